package com.valvirio.android.finalfantasy.ff1.src.constants;

import com.valvirio.android.finalfantasy.config.ConfigHelper;
import com.valvirio.android.finalfantasy.config.StateFlag;
import com.valvirio.android.finalfantasy.timing.FrameTimer;

import java.io.IOException;

import msf.lib.MActivityGL;
import msf.lib.disp.MCanvasGL;

public class EngineControl {
    private static StateFlag state = new StateFlag();
    private static ConfigHelper config = new ConfigHelper();
    private static volatile boolean paused = false;
    public static boolean ready = false;
    public static byte mode = 2;
    private static final Object frameLock = new Object();
    private static int framesDrawn;

    /**
     * Does nothing when no game context exists, and the paused flag is then left unchanged.
     */
    public static void pauseEngine() throws IOException {
        if (GameContext.getExistingInstance() != null) {
            GameContext.getExistingInstance().pause();
            paused = true;
            MActivityGL.getCanvas().onPause();
        }
    }

    public static void resumeEngine() {
        GameContext.getExistingInstance().resume();
        paused = false;
    }

    /**
     * Busy-waits until resumeEngine clears the flag, and returns at once if not paused.
     */
    public static void awaitResume() {
        while (paused) {
            Thread.yield();
        }
    }

    public static byte getMode() {
        return mode;
    }

    public static int getFrameRate() {
        // Scales the frame time against 60, so a frame time of 2 gives 30.
        return (int) (60.0f / FrameTimer.scale);
    }

    /**
     * Called on the GL thread after each drawn frame; wakes the game loop in waitNextFrame.
     */
    public static void tick() {
        synchronized (frameLock) {
            framesDrawn++;
            frameLock.notifyAll();
        }
    }

    /**
     * Called on the game-loop thread: asks the canvas to draw and waits until tick reports the
     * frame drawn. Without a canvas there is no frame to wait for.
     */
    public static void waitNextFrame() {
        MCanvasGL canvas = MActivityGL.getCanvas();
        if (canvas == null) {
            return;
        }
        synchronized (frameLock) {
            int target = framesDrawn + 1;
            canvas.scheduleRedraw();
            while (framesDrawn < target) {
                try {
                    frameLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public static void processEvents() {
        tick();
    }

    public static void processFrame() throws IOException {
        GameContext.getInstance().renderFrame();
    }

    /** The suspend point's frame (Suspendable.suspend): the engine's frame step, which waits for the frame drawn. */
    public static void prepareSuspend() throws IOException {
        processFrame();
    }

    public static void finishSuspend() {
        awaitResume();
    }

    /** The frames run per engine step, under the name the field input handler calls. */
    public static int getFrameDelta() {
        return GameContext.getInstance().getCurrentFrameRate();
    }
}
