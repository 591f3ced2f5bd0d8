package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The script context's message state (PlayerState.script): the counters and byte tables that
 * PlayerState.copyFrom carries from one context to another, and the text position, inserted texts
 * and numbers that BattleScene's message printer steps through. The tables are allocated here, so
 * a copy never meets null.
 */
public final class SaveState {
    public int mode;
    public int phase;
    public int step;
    public int timer;
    public int counter;
    public byte[] flags = new byte[32];
    public int index;
    public int target;
    public int source;
    // -1: no inserted text (count) or number (seqIndex) in progress, as the message printer tests them.
    public int count = -1;
    public int limit;
    public int offset;
    public int length;
    public int cursor;
    public byte[] values = new byte[32];
    public byte[] results = new byte[32];
    public int selection;
    public byte[] entries = new byte[32];
    public byte[] history = new byte[32];
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int scrollX;
    public int scrollY;
    public int speed;
    public int delay;
    public int waitTime;
    public int status;
    public int result;
    public int option;
    public int level;
    public int state;
    public int x;
    public int y;
    public short position;
    public int layerIndex;
    public int altLayer;
    public int seqIndex = -1;
    public int seqLength;
    public int indexA;
    public int indexB;
    public int subIndex;
    public int subOffset;
    public int pendingCount;
    public int mapIdA;
    public int mapIdB;
    public boolean pendingSkip;
    public boolean mainLayer;
    public boolean useItemsA;
    public boolean useItemsC;
    public boolean useSlotQ;
    public boolean useSlotR;
    public boolean useAltLayer;
    public boolean useAltMap;
    public int[] itemsA = new int[8];
    public int[] itemsB = new int[8];
    public int[] itemsC = new int[8];
    public int[] itemsD = new int[8];
}
