/*
 * Host set-up (Robolectric shadow) for android.graphics.Bitmap: Robolectric's bitmap as it is,
 * except that an ARGB_4444 bitmap is held as ARGB_8888, as a device's Bitmap does (4444 is
 * deprecated there and made as 8888), so that copyPixelsToBuffer takes the game's 16-bit
 * textures (Robolectric's own copy takes 4 bytes a pixel only). Named in @Config(shadows) by the
 * runs that upload them: StartRun and the vehicle cut-scene tests.
 */
package device;

import android.graphics.Bitmap;

import java.nio.Buffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

@Implements(Bitmap.class)
public class DeviceBitmap extends ShadowLegacyBitmap {
    @Override
    @Implementation
    protected void copyPixelsToBuffer(Buffer dst) {
        if (getConfig() == Bitmap.Config.ARGB_4444) {
            setConfig(Bitmap.Config.ARGB_8888);
        }
        super.copyPixelsToBuffer(dst);
    }
}
