/*
 * Keeps a byte array, a length and a flag for a PlayerState; bytes starts null, and nothing here
 * ties it to length.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class PlayerByteBuffer {
    public byte[] bytes;
    public short length;
    public byte flag;
    private PlayerState state;

    public PlayerByteBuffer(PlayerState playerState)
    {
        state = playerState;
    }
}
