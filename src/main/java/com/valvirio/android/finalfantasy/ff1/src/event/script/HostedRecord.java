/*
 * Holds a width and a height, plus a DrawState that the constructor creates, so content starts
 * non-null.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.DrawState;

public final class HostedRecord {
    public int width;
    public int height;
    public DrawState content;

    public HostedRecord() {
        content = new DrawState();
    }
}
