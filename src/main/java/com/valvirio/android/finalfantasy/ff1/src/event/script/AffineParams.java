package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * One scanline's rotation/scaling parameters of backgrounds 2 and 3, laid out as the registers
 * hold them: four 8.8 matrix entries and a 20.8 reference point each (32 bytes in all).
 */
public final class AffineParams {
    public short bg2Pa;
    public short bg2Pb;
    public short bg2Pc;
    public short bg2Pd;
    public int bg2X;
    public int bg2Y;
    public short bg3Pa;
    public short bg3Pb;
    public short bg3Pc;
    public short bg3Pd;
    public int bg3X;
    public int bg3Y;

    public final void copyFrom(AffineParams other) {
        bg2Pa = other.bg2Pa;
        bg2Pb = other.bg2Pb;
        bg2Pc = other.bg2Pc;
        bg2Pd = other.bg2Pd;
        bg2X = other.bg2X;
        bg2Y = other.bg2Y;
        bg3Pa = other.bg3Pa;
        bg3Pb = other.bg3Pb;
        bg3Pc = other.bg3Pc;
        bg3Pd = other.bg3Pd;
        bg3X = other.bg3X;
        bg3Y = other.bg3Y;
    }
}
