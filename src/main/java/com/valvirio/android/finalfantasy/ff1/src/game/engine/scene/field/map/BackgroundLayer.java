package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.map;

/** The backdrop layer behind the field: which backdrop is loaded, whether it shows, and the frames it has been shown. */
public final class BackgroundLayer {
    private int backdropId = -1;
    private boolean visible;
    private int frame;

    public void load(int id) {
        backdropId = id;
    }

    public void reset() {
        frame = 0;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Counts a shown frame unless the scene is paused. */
    public void update(boolean paused) {
        if (visible && backdropId >= 0 && !paused) {
            frame++;
        }
    }
}
