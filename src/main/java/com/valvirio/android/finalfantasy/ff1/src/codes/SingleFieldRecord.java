/*
 * Wraps a ByteCursor and exposes one value, the unsigned byte at offset 1; offset 0 is never read.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class SingleFieldRecord extends ByteCursor
{
    public SingleFieldRecord(ByteCursor cursor)
    {
        super(cursor);
    }

    public final int readFirst()
    {
        return super.getUnsignedByte(1);
    }
}
