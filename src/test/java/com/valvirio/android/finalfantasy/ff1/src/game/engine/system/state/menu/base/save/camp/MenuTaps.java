package com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.save.camp;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.Suspendable;
import com.valvirio.android.finalfantasy.layout.Cell;
import com.valvirio.android.finalfantasy.layout.LayoutTable;

import java.lang.reflect.Field;

import msf.lib.MActivityGL;

/**
 * The menu tests' input, given each frame by what the game shows (not by frame numbers, which a
 * busy machine shifts): taps of a layout id (or a point), at most one each 30 frames.
 */
final class MenuTaps {
    int downAt = -100;
    /** Taps started. */
    int count;
    private int[] at;
    private int hold;

    /** The scene running its frames. */
    static Suspendable current() {
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        return current;
    }

    /** The save menu's state (PartyMenuScene), or -1 when no menu runs. */
    static int menuState() throws ReflectiveOperationException {
        if (!(current() instanceof CampScene)) return -1;
        Field sequencer = CampScene.class.getDeclaredField("sequencer");
        sequencer.setAccessible(true);
        Object menu = sequencer.get(current());
        Field state = menu.getClass().getDeclaredField("state");
        state.setAccessible(true);
        return state.getShort(menu);
    }

    /** Releases a tap 4 frames after its press; starts a tap of id when none ran for 30 frames (id -1: none). */
    void tap(int frame, int id) {
        if (id < 0 && at == null) return;
        Cell cell = id < 0 ? null : LayoutTable.getRect(id);
        tap(frame, cell == null ? null : new int[] { cell.rect.x + cell.rect.width / 2, cell.rect.y + cell.rect.height / 2 }, 4);
    }

    /**
     * A point is released the next frame: the field counts a hold in its engine steps, which a
     * slow frame makes many, and a long hold is another command (the map).
     */
    void tap(int frame, int[] point) {
        tap(frame, point, 1);
    }

    private void tap(int frame, int[] point, int frames) {
        if (at != null && frame >= downAt + hold) {
            send(MotionEvent.ACTION_UP, at);
            at = null;
        } else if (at == null && point != null && frame >= downAt + 30) {
            at = point;
            hold = frames;
            downAt = frame;
            count++;
            send(MotionEvent.ACTION_DOWN, at);
        }
    }

    private static void send(int action, int[] p) {
        long now = SystemClock.uptimeMillis();
        MActivityGL.getCanvas().dispatchTouchEvent(MotionEvent.obtain(now, now, action, p[0], p[1], 0));
    }
}
