package com.valvirio.android.finalfantasy.ff1.src.event.script;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import msf.lib.MActivityGL;

/**
 * The vehicle job tests' player: runs map 0 as GameFlow starts it (SceneRun, the party at tile
 * (0, 0)) and walks the route on the touch pad as a finger does - a press at the pad's centre
 * dragged 40 pixels toward the next tile and held until the party reaches it ("x,y"), or a tap
 * away from the pad ("tap", the confirm). It waits while a cut-scene or the field's command runs,
 * and keeps the names of the cut-scenes it saw.
 */
final class VehicleRoute {
    /** The pad's centre: MenuAssets.offsets[2] (-20, 112) and half the 128-pixel pad. */
    private static final float PAD_X = 44, PAD_Y = 176;
    private static final float[][] DRAG = { { 40, 0 }, { -40, 0 }, { 0, 40 }, { 0, -40 } };

    final Set<String> scenes = new LinkedHashSet<>();
    /** Each change of how the party travels (0 on foot, 2 the ship, 3 the airship) or of its tile: "vehicle@x,y". */
    final List<String> trail = new ArrayList<>();
    private final String[] steps;
    private int step;
    private int pause;
    private int drag = -1;
    private boolean tapping;
    private BattleScene field;

    private VehicleRoute(String... steps) {
        this.steps = steps;
    }

    /** Runs the field for at most maxFrames frames along the route; returns it once walked. */
    static VehicleRoute walk(int maxFrames, String... steps) throws Exception {
        VehicleRoute route = new VehicleRoute(steps);
        Throwable thrown = null;
        try {
            thrown = SceneRun.run(() -> {
                GameState.getSharedInstance().inventory.info.extra.header.xOffset = 8;
                GameState.getSharedInstance().inventory.info.extra.header.yOffset = 8;
                route.field = new BattleScene(new PlayerState(), 0, 260);
                route.field.runFade();
            }, maxFrames, route::frame);
        } catch (AssertionError stillRunning) {
            // the field runs until it is left; the route ends it here
        }
        if (thrown != null) {
            throw new AssertionError("the field threw", thrown);
        }
        if (route.step < steps.length) {
            throw new AssertionError("route stopped at " + steps[route.step] + ": " + route.trail);
        }
        return route;
    }

    static String tile() {
        BattleSaveData save = GameState.getSharedInstance().inventory;
        return save.info.extra.header.xOffset / 16 + "," + save.info.extra.header.yOffset / 16;
    }

    private void frame(int frame) {
        boolean cutScene = false;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement call : thread.getValue()) {
                String name = call.getClassName();
                if (name.endsWith(".ObserveScene")) cutScene = true;
                if (name.matches(".*\\.src\\.(marine|canal|airship)\\..*")) scenes.add(name.substring(name.lastIndexOf('.') + 1));
            }
        }
        String now = GameState.getSharedInstance().inventory.hp + "@" + tile();
        if (trail.isEmpty() || !trail.get(trail.size() - 1).equals(now)) trail.add(now);
        if (frame < 40 || field == null || cutScene || field.state != 0 && field.state != 1 || step >= steps.length || pause-- > 0) return;
        ShortPoint at = GameState.getSharedInstance().inventory.info.extra.header;
        boolean centred = at.xOffset % 16 == 8 && at.yOffset % 16 == 8;
        if (steps[step].equals("tap")) {
            touch(tapping ? MotionEvent.ACTION_UP : MotionEvent.ACTION_DOWN, 300, 160);
            pause = tapping ? 0 : 4;
            if (tapping) next(60);
            tapping = !tapping;
            return;
        }
        String[] xy = steps[step].split(",");
        int dx = Integer.parseInt(xy[0]) - at.xOffset / 16, dy = Integer.parseInt(xy[1]) - at.yOffset / 16;
        int dir = dx > 0 ? 0 : dx < 0 ? 1 : dy > 0 ? 2 : dy < 0 ? 3 : -1;
        if (dir != drag && drag >= 0) {
            touch(MotionEvent.ACTION_UP, PAD_X + DRAG[drag][0], PAD_Y + DRAG[drag][1]);
            drag = -1;
            pause = 2;
        } else if (dir >= 0 && drag < 0 && centred && field.state == 0) {
            touch(MotionEvent.ACTION_DOWN, PAD_X, PAD_Y);
            drag = dir;
        } else if (dir >= 0 && drag >= 0) {
            touch(MotionEvent.ACTION_MOVE, PAD_X + DRAG[dir][0], PAD_Y + DRAG[dir][1]);
        } else if (dir < 0 && centred && field.state == 0) {
            next(10);
        }
    }

    private void next(int frames) {
        step++;
        pause = frames;
    }

    private static void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MActivityGL.getCanvas().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
