/*
 * Pairs a name with a numeric code; the constructor casts the int to short, so 40000 is stored as
 * -25536.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

public final class CodeEntry {
    public CodeEntry(String codeName, int codeNum) {
        this.name = codeName;
        this.code = (short) codeNum;
    }

    public short code;

    public String name;
}
