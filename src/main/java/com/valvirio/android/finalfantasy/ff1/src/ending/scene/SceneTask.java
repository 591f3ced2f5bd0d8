/*
 * Abstract base for the animations ObserveScene plays. ObserveScene.prepare fills the four
 * package-private fields before calling load, then drives the task through advance, setStage,
 * pause, init and release.
 */
package com.valvirio.android.finalfantasy.ff1.src.ending.scene;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.RowTask;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TaskList;

import java.io.IOException;

/**
 * Base class for the animations played by ObserveScene.
 */
public abstract class SceneTask {
    TaskList context;
    RowTask screen;
    short[] indices;
    SpriteList list;

    public abstract void release();
    public abstract void setStage(int line);
    public abstract boolean advance();
    public abstract void load() throws IOException;
    public abstract void init();
    public abstract void pause();

    public SceneTask() {
        this.context = null;
        this.screen = null;
        this.indices = null;
        this.list = null;
    }
}
