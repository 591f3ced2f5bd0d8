/*
 * Package-private holder of six floats: four edges plus a width and a height.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

final class Rect {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float width;
    public float height;
}
