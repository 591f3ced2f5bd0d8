/*
 * Pairs an id with a Point2 created along with the transform.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class Transform {
    public int id;
    public Point2 point = new Point2();
}
