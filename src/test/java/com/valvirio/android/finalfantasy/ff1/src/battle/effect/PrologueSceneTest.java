package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "device") // a sandbox of its own: the game's statics are not shared with other tests
public class PrologueSceneTest {
    /** The prologue as GameFlow runs it for transform 2: its pictures and lines load, the lines scroll, the title shows, it ends. */
    @Test(timeout = 300000)
    public void prologueRunsToItsEnd() throws Exception {
        assertNull(SceneRun.run(() -> {
            PrologueScene prologue = new PrologueScene();
            prologue.runFade();
            prologue.reset();
        }, 8000));
    }

    /** The ten birds (PathAnimator) are placed and fly within the screen while they show: from their curve's start to its end, then hidden. */
    @Test(timeout = 300000)
    @Config(instrumentedPackages = {"device", "prologue.birds"})
    public void theBirdsFlyWithinTheScreen() throws Exception {
        AtomicReference<PrologueScene> prologue = new AtomicReference<>();
        Field birds = PrologueScene.class.getDeclaredField("sceneGraph");
        birds.setAccessible(true);
        List<String> off = new ArrayList<>();
        assertNull(SceneRun.run(() -> {
            prologue.set(new PrologueScene());
            prologue.get().runFade();
            prologue.get().reset();
        }, 8000, frame -> {
            try {
                SpriteManager sprites = prologue.get() == null ? null : (SpriteManager) birds.get(prologue.get());
                for (int i = 0; sprites != null && i < 10 && i < sprites.getCount(); i++) {
                    int x = sprites.getSprite(i).getCurX(), y = sprites.getSprite(i).getCurY();
                    if (sprites.getSprite(i).isActive() && (x < 0 || x > 480 || y < 0 || y > 320)) {
                        off.add("frame " + frame + " bird " + i + " at " + x + "," + y);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        assertEquals("[]", off.subList(0, Math.min(3, off.size())).toString());
    }
}
