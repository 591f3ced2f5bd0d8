package com.valvirio.android.finalfantasy.ff1.src.event.script;

/** One band of the field's split view (top, left, height, width) and whether it is drawn. */
public final class FieldViewport {
    public float top;
    public float left;
    public float height;
    public float width;
    public boolean enabled;

    public void setBounds(float top, float left, float height, float width) {
        this.top = top;
        this.left = left;
        this.height = height;
        this.width = width;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
