/*
 * Host set-up (Robolectric shadow) for android.media.MediaPlayer: Robolectric's player, which
 * prepares a source only when the host gives it the media's length (its media info), as a device
 * reads it from the file. lengths() gives each raw resource (res/raw/*.wav) the length that its
 * WAV header gives (data bytes / bytes a second), so MediaPlayer.create(context, R.raw.x) loads it
 * and, as the host's clock passes, it ends (or loops) after that time. A player holds one pending
 * playback event, as a device's player has one position: Robolectric's own adds another each time
 * a looping track comes round (or start() is called again), so a looping track's events doubled
 * until the host ran out of memory. Named in @Config(shadows) by the runs that play the game's
 * sound: StartRun and SoundStartTest.
 */
package device;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.valvirio.android.finalfantasy.SoundIds;

@Implements(MediaPlayer.class)
public class DeviceMedia extends ShadowMediaPlayer {
    @Override
    public void postEventDelayed(MediaEvent e, long delay) {
        getHandler().removeMessages(MEDIA_EVENT);
        super.postEventDelayed(e, delay);
    }

    public static void lengths(Context context) throws IOException, IllegalAccessException {
        for (Field raw : SoundIds.class.getFields()) {
            int id = raw.getInt(null);
            byte[] header = new byte[44];
            try (InputStream in = context.getResources().openRawResource(id)) {
                new DataInputStream(in).readFully(header);
            }
            int milliseconds = (int) (le(header, 40) * 1000L / le(header, 28));
            addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id),
                    new MediaInfo(milliseconds, 0));
        }
    }

    private static long le(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (long) (b[at + 3] & 0xff) << 24;
    }
}
