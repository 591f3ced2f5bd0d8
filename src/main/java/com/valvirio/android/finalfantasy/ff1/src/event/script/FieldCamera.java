package com.valvirio.android.finalfantasy.ff1.src.event.script;

/** The field view's zoom and offset, as updateViewport sets them from the view scale. */
public final class FieldCamera {
    public float zoom = 1.0f;
    public float offsetX;
    public float offsetY;

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }
}
