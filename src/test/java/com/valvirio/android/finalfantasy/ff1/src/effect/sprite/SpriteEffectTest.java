package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import static org.junit.Assert.assertArrayEquals;

import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.ResourceCache;
import device.GlDevice;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import msf.core.ByteCursor;
import org.junit.Test;

public class SpriteEffectTest {
    /**
     * A tinted sprite's tint pass colours the channel the tint names: a red tint, added (positive)
     * or taken away (negative, drawn with GL_ONE_MINUS_SRC_COLOR), sets red and leaves blue at 0.
     */
    @Test
    public void aTintActsOnTheChannelItNames() {
        List<float[]> colours = new ArrayList<>();
        GlDevice device = new GlDevice();
        GlState.setGlContext((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] { GL10.class, GL11.class }, (proxy, call, args) -> {
                    if (call.getName().equals("glColor4f")) {
                        colours.add(new float[] { (Float) args[0], (Float) args[1], (Float) args[2] });
                    }
                    return call.invoke(device.gl, args);
                }));
        GlState.initBuffers();
        ResourceCache.getInstance();
        // An 8 x 8 image of palette entry 0 (one 24-bit entry).
        ByteCursor image = new ByteCursor(new byte[18 + 3 + 64], 0);
        image.setValue(1, 1);
        image.setValue(2, 1);
        image.setValue(5, 1);
        image.setValue(7, 24);
        image.setValue(12, 8);
        image.setValue(14, 8);
        image.setValue(16, 8);
        SpriteEffect sprite = new SpriteEffect(image, 3, 4);
        // At alpha 255 and no fade, the first colour the draw sets is its tint pass's.
        sprite.setTint(100, 0, 0);
        sprite.drawRect(0, 0, 0, 0, 8, 8);
        assertArrayEquals(new float[] { 100 / 255f, 0, 0 }, colours.get(0), 1e-6f);
        colours.clear();
        sprite.setTint(-100, 0, 0);
        sprite.drawRect(0, 0, 0, 0, 8, 8);
        assertArrayEquals(new float[] { 100 / 255f, 0, 0 }, colours.get(0), 1.5f / 255);
    }
}
