package com.valvirio.android.finalfantasy.ff1.src.constants;

import com.valvirio.android.finalfantasy.config.ConfigHelper;
import com.valvirio.android.finalfantasy.config.StateFlag;
import com.valvirio.android.finalfantasy.texture.FrameTimer;

import java.io.IOException;

import msf.lib.MActivityGL;

public class EngineControl {
    private static StateFlag state = new StateFlag();
    private static ConfigHelper config = new ConfigHelper();
    private static boolean paused = false;
    public static boolean ready = false;
    public static byte mode = 2;

    /**
     * Does nothing when no game context exists, and the paused flag is then left unchanged.
     */
    public static void pauseEngine() throws IOException {
        if (GameContext.get() != null) {
            GameContext.get().pause();
            paused = true;
            MActivityGL.getCanvas().pause();
        }
    }

    public static void resumeEngine() {
        GameContext.get().resume();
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
        return (int) (60.0f / FrameTimer.getFrameTime());
    }
}
