package com.valvirio.android.finalfantasy.ff1.src.event.script;

import msf.core.ByteCursor;

public final class MapObject {
    public int id;
    public short state;
    public int flags;
    public ByteCursor cursor;
    public byte layer;
    public byte group;
    public byte facing;
    public short x;
    public short y;
    public short z;
    public int timeout;
    public int counter;
    public byte[] data;
    public ByteCursor[] cursors;
    public CharacterState script;
    /** The second number a message prints on maps 218, 235 and 241, and the saved entry a message names. */
    public int altSequenceId;
    public int actionIndex;
    /** The last sound effect a script played, the music it saved to bring back, and its loop counter. */
    public short soundId;
    public short savedMusic;
    public byte loopCount;

    /**
     * data has 16 bytes. The 8 cursors, sprite and script all start null.
     */
    public MapObject()
    {
        data = new byte[16];
        cursors = new ByteCursor[8];
    }
}
