package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The script context's status block (PlayerState.status): the field session's start value, the
 * scene mode, the state and input flag bits, the current map music and 256 script flag bits (bit n
 * is bit n % 8 of byte n / 8, a command's byte operand addresses any of them).
 */
public final class ScriptStatus {
    public int value;
    public int mode;
    public int stateFlags;
    public int flags;
    public short bgmId;
    public byte[] eventFlags = new byte[32];
}
