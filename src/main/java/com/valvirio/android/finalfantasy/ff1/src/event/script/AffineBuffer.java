package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The per-scanline affine transfer: each line moves the 32-byte parameter block of backgrounds 2
 * and 3 (AffineParams), which the DMA control word gives in 4-byte units.
 */
public final class AffineBuffer {
    public static final int address = 32;

    private AffineBuffer() {
    }
}
