package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The script context's status block (PlayerState.status): the field session's start value, the
 * scene mode, the input flag bits and the current map music.
 */
public final class ScriptStatus {
    public int value;
    public int mode;
    public int flags;
    public short bgmId;
}
