/*
 * Receives one divide-by-ten result from ColorMath.splitDigits.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

public final class DigitSplit {

    public int quotient;
    public int remainder;
    public int magnitude; //abs
}
