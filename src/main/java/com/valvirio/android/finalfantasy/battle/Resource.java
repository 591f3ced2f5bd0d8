/*
 * Base for a unit of work run through execute, update, render and release, with started and
 * finished flags kept as 0 or 1 ints.
 */
package com.valvirio.android.finalfantasy.battle;

import java.io.IOException;

public abstract class Resource {
    /**
     * Both flags only move from 0 to 1; nothing here clears them.
     */
    private int started = 0;

    private int finished = 0;

    public void onCreate() {
    }

    public final void markStarted() {
        started = 1;
    }

    public final int isStarted() {
        return started;
    }

    public final void markFinished() {
        finished = 1;
    }

    public final int isFinished() {
        return finished;
    }

    public abstract void execute() throws IOException;

    public abstract void update();

    public abstract void render();

    public abstract void release();
}
