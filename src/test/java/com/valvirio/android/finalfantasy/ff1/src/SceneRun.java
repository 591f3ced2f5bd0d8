package com.valvirio.android.finalfantasy.ff1.src;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.codes.EffectTable;
import com.valvirio.android.finalfantasy.ff1.src.constants.EngineControl;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;

import device.GlDevice;

import java.lang.reflect.Field;

import msf.core.ByteCursor;

import msf.lib.MActivityGL;

import org.robolectric.Robolectric;

/**
 * Runs one scene as the game starts it, for the scene job tests: main up to its GL callbacks,
 * main.onLoad's loading steps and then the scene on a game thread, each frame it asks for drawn.
 */
public final class SceneRun {
    public interface Job {
        void run() throws Exception;
    }

    /** Returns what the game thread threw, or null; fails when it has not ended after maxFrames. */
    public static Throwable run(Job scene, int maxFrames) throws Exception {
        return run(scene, maxFrames, frame -> { });
    }

    /** As run, with input: input is given each frame's number before the frame is drawn. */
    public static Throwable run(Job scene, int maxFrames, java.util.function.IntConsumer input) throws Exception {
        GlDevice device = new GlDevice();
        main activity = Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup().get();
        MActivityGL.getCanvas().layout(0, 0, 480, 320);
        activity.onCreateGL(activity, device.gl);
        activity.onSurfaceChanged(device.gl, 480, 320);
        GameState.ensureInstance();
        // As onLoad leaves it: frames update and draw the game.
        Field initialized = main.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, true);
        Throwable[] thrown = new Throwable[1];
        Thread game = new Thread(() -> {
            try {
                // onLoad's first step: the script data (logicData.bin) behind EffectTable's cursors.
                com.valvirio.android.finalfantasy.texture.AssetReader reader = new com.valvirio.android.finalfantasy.texture.AssetReader();
                reader.open("logicData.bin");
                byte[] logic = new byte[reader.getSize()];
                reader.read(logic, 0, logic.length);
                reader.close();
                EffectTable.data = logic;
                ByteCursor[] cursors = new ByteCursor[5];
                for (int i = 0; i < 5; i++) {
                    cursors[i] = new ByteCursor(logic, (int) (new ByteCursor(logic, 0).getUnsignedInt(4 * i) - 0x8000F88L));
                }
                EffectTable.cursor0 = cursors[0];
                EffectTable.cursor1 = cursors[1];
                EffectTable.cursor2 = cursors[2];
                EffectTable.cursor3 = cursors[3];
                EffectTable.cursor4 = cursors[4];
                GameContext context = GameContext.getInstance();
                context.loadMevCommon();
                IndexCounter.setLevel(EngineControl.getMode());
                context.loadIconCommon();
                context.clearDrawList();
                context.loadButtonResources();
                context.resetSprites();
                BattleSystem.create();
                BattleSystem.get().loadMessages();
                scene.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        try {
            game.start();
            for (int frame = 0; frame < maxFrames && game.isAlive(); frame++) {
                // Lockstep: the game thread has reached its wait for this frame.
                while (game.getState() == Thread.State.RUNNABLE || game.getState() == Thread.State.BLOCKED
                        || game.getState() == Thread.State.NEW) {
                    Thread.sleep(0, 100000);
                }
                long waits = waits(game);
                input.accept(frame);
                shadowOf(Looper.getMainLooper()).idle();
                // The frame clock: each frame is measured as a 60 fps device's 16 ms, so the engine
                // steps per frame (GameContext.updateFrame) do not follow the host's speed.
                com.valvirio.android.finalfantasy.timing.FrameTimer.delta = 1.0 / 16;
                MActivityGL.getCanvas().onDrawFrame(gl == null ? device.gl : gl.apply(device.gl));
                // ... and has woken for it (or waited again): a wait for the frame is waited out,
                // up to a second however slow the host; any other wait for 20 ms.
                for (long start = System.nanoTime(); game.getState() == Thread.State.WAITING
                        && waits(game) == waits
                        && (System.nanoTime() - start < 20000000L
                        || System.nanoTime() - start < 1000000000L && waitsForFrame(game)); ) {
                    Thread.yield();
                }
            }
            if (game.isAlive()) {
                StringBuilder where = new StringBuilder();
                for (StackTraceElement call : game.getStackTrace()) {
                    where.append("\n  ").append(call);
                }
                throw new AssertionError("scene still running after " + maxFrames + " frames (" + game.getState() + ")" + where);
            }
        } finally {
            initialized.set(null, false);
        }
        return thrown[0];
    }

    /** The times the thread has waited so far (0 once it has ended). */
    private static long waits(Thread game) {
        java.lang.management.ThreadInfo info = java.lang.management.ManagementFactory.getThreadMXBean().getThreadInfo(game.getId());
        return info == null ? 0 : info.getWaitedCount();
    }

    private static boolean waitsForFrame(Thread game) {
        for (StackTraceElement call : game.getStackTrace()) {
            if (call.getMethodName().equals("waitNextFrame")) {
                return true;
            }
        }
        return false;
    }

    /** When set, the frames are drawn through the GL device that it makes of the stand-in's. */
    public static java.util.function.UnaryOperator<javax.microedition.khronos.opengles.GL10> gl;

    /** A touch on the canvas (MotionEvent ACTION_DOWN or ACTION_UP) at the centre of a layout cell. */
    public static void touch(int action, com.valvirio.android.finalfantasy.layout.Cell cell) {
        long now = SystemClock.uptimeMillis();
        MActivityGL.getCanvas().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                cell.rect.x + cell.rect.width / 2, cell.rect.y + cell.rect.height / 2, 0));
    }
}
