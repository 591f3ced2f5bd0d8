package com.valvirio.android.finalfantasy.ff1.src.event.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.math.Color;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The field as it opens after a new game: the opening leaves its display control (0x1240, the
 * map's layers off); the field sets its own, draws the map and fades its overlay away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "field.display"})
public class FieldDisplayTest {
    /** How many of the map's layers (tile layers 2 and 3, whose control FieldMap writes) the renderer draws. */
    private static int layersDrawn() throws ReflectiveOperationException {
        Field stage = GameContext.class.getDeclaredField("renderStage");
        stage.setAccessible(true);
        Object renderStage = stage.get(GameContext.getInstance());
        Field units = renderStage.getClass().getDeclaredField("units");
        units.setAccessible(true);
        int n = 0;
        for (int i = 2; i < 4; i++) {
            Object layer = ((Object[]) units.get(renderStage))[i];
            Field enabled = layer.getClass().getDeclaredField("enabled"), state = layer.getClass().getDeclaredField("state");
            enabled.setAccessible(true);
            state.setAccessible(true);
            if (enabled.getBoolean(layer) && state.getInt(layer) != 0) n++;
        }
        return n;
    }

    @Test(timeout = 120000)
    public void theFieldAfterTheOpeningDrawsItsMapWithTheOverlayClear() throws Exception {
        float[] alpha = { -1 };
        int[] layers = { -1 };
        try {
            SceneRun.run(() -> {
                MemoryUtils.refAt0().setShort(0, 0x1240);
                new BattleScene(new PlayerState(), 0, 260).runFade();
            }, 100, frame -> {
                if (frame == 99) {
                    Color overlay = new Color();
                    GameContext.getScreen().copyColor(overlay);
                    alpha[0] = overlay.alpha;
                    try {
                        layers[0] = layersDrawn();
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
            });
        } catch (AssertionError e) {
            if (!String.valueOf(e.getMessage()).contains("still running")) throw e;
        }
        assertEquals("the full-screen overlay's alpha", 0f, alpha[0], 0f);
        assertTrue("map layers drawn: " + layers[0], layers[0] > 0);
    }
}
