package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.Suspendable;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.StatBlock;
import com.valvirio.android.finalfantasy.ff1.src.main;

import device.GlDevice;

import msf.lib.MActivityGL;
import msf.lib.disp.MCanvasGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The title's prompt, a message of fm_titleUS.pck, is laid out with the glyphs of its font. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "text"}) // a sandbox of its own
public class TitleTextTest {
    @Test
    public void thePromptIsLaidOutWithItsGlyphs() throws Exception {
        GlDevice device = new GlDevice();
        Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup();
        MCanvasGL canvas = MActivityGL.getCanvas();
        canvas.layout(0, 0, 480, 320);
        canvas.onSurfaceCreated(device.gl, null);
        canvas.onSurfaceChanged(device.gl, 480, 320);
        for (int frame = 0; frame < 1000 && !(current() instanceof TitleScene && ((TitleScene) current()).stage == 4); frame++) {
            for (int wait = 0; wait < 5000 && shadowOf(Looper.getMainLooper()).isIdle(); wait++) {
                Thread.sleep(1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            canvas.onDrawFrame(device.gl);
        }
        SpriteWrapper window = ((TitleScene) current()).titleWindow;
        // Message 3 of new_game.msg, read as the sprites read it: glyph codes up to the end (code 0).
        window.seekTarget(3);
        StringBuilder text = new StringBuilder();
        int width = 0;
        for (int code = window.readNext(true); code != 0; code = window.readNext(true)) {
            assertTrue(window.getSpanAt(code) > 0);
            text.append((char) code);
            width += window.getSpanAt(code);
        }
        assertEquals("TOUCH THE SCREEN", text.toString());
        assertEquals(width, window.getTextWidth(3));
        // Drawn centred on x 240 at y 208 (TitleScene stage 3).
        StatBlock[] prompt = { new StatBlock() };
        assertTrue(window.readEffectState(0, prompt));
        assertEquals(240 - (width >> 1), prompt[0].baseX);
        assertEquals(208, prompt[0].baseY);
        // Its colour, whose alpha the prompt blinks (stage 4), is read back as set: blue.
        assertEquals(0xff, prompt[0].spacing & 0xffffff);
    }

    private static Suspendable current() {
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        return current;
    }
}
