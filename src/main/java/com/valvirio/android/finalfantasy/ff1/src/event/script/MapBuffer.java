/*
 * Pairs an EffectManager with a header field and a private 38-byte array allocated on
 * construction.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class MapBuffer
{
    private EffectManager source;
    public BufferHeader header;
    private byte[] data;

    public MapBuffer(EffectManager source)
    {
        this.source = source;
        this.data = new byte[38];
    }
}
