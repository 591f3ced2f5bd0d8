package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * Record of four values read from bytes.
 */
public final class ByteRecord
{
    /**
     * The default constructor leaves all four fields at 0.
     */
    public int firstByte;
    public int secondByte;
    public int thirdByte;
    public int fourthByte;

    /**
     * Default constructor.
     */
    public ByteRecord()
    {
    }

    /**
     * Constructs a ByteRecord from a 4-byte array.
     *
     * @param byaValue the source byte array
     */
    public ByteRecord(byte[] byaValue)
    {
        // Java bytes are signed, so stored values 128 to 255 arrive as -128 to -1.
        firstByte = byaValue[0];
        secondByte = byaValue[1];
        thirdByte = byaValue[2];
        fourthByte = byaValue[3];
    }
}
