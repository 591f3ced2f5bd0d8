/*
 * Holds an x and y short pair plus the PlayerState it was built for.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class Pair {
    public short x;
    public short y;
    private PlayerState playerState;

    public Pair(PlayerState playerState) {
        this.playerState = playerState;
    }
}
