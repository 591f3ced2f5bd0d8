package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The save data's system block. The buffers that belong to it (EffectByteBuffer, IntTable,
 * IntBuffer2, MapBuffer, MapBuffers) each keep a reference to it.
 */
public final class EffectManager {
}
