package com.valvirio.android.finalfantasy.ff1.src.ui.clearsave.constants;

import static org.junit.Assert.assertNull;

import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.layout.LayoutTable;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "device") // a sandbox of its own: the game's statics are not shared with other tests
public class ClearSaveScreenTest {
    /**
     * As GameFlow's reset runs it: No on the first prompt, then Yes on the second, ends the screen
     * without the save menu. A tap is given again while its prompt is still up (a release falls
     * between two of the screen's polls when the engine steps twice in a frame).
     */
    @Test
    public void declinedSaveEndsTheScreen() throws Exception {
        ClearSaveScreen[] clear = new ClearSaveScreen[1];
        Field choice = ClearSaveScreen.class.getDeclaredField("choice");
        choice.setAccessible(true);
        int[] button = new int[1];
        assertNull(SceneRun.run(() -> {
            clear[0] = new ClearSaveScreen();
            clear[0].runFade();
            clear[0].reset();
        }, 1000, frame -> {
            try {
                if (clear[0] != null && frame >= 100 && frame % 20 == 0) {
                    // 49 (No) on the first prompt, 48 (Yes) on the second.
                    button[0] = choice.getInt(clear[0]) == 0 ? 49 : 48;
                    SceneRun.touch(MotionEvent.ACTION_DOWN, LayoutTable.getRect(button[0]));
                } else if (button[0] != 0 && frame % 20 == 8) {
                    SceneRun.touch(MotionEvent.ACTION_UP, LayoutTable.getRect(button[0]));
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
    }
}
