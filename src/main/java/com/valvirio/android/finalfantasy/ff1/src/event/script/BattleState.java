package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class BattleState {
    public boolean alive;
    public boolean hasTarget;
    public int turn;
    public boolean active;
    public boolean hidden;
    public boolean dead;
    public boolean poisoned;
    public int actionCount;
    public float posX;
    public float posY;
    public float scale;
    public boolean flipped;
    public short targetIndex;
    public short speed;
    public short delay;
    public float fade;
    public short cursor;
    public boolean ready;
    public short frame;
    public byte mode;
    public short level;
    public int timer;
    public int counter;
    public byte[] statusFlags;
    private int[] hpValues;
    public byte[] itemSlots;
    public int[] spellSlots;
    public Flag[] enemies;
    private Marker[][] grid;
    public Counter battleInfo;
    /** The map variant of maps 215 and 217 and the state of the map 237 battle, as FieldMap reads them. */
    // The field's event block (GameState.party as the field scripts read it): the extra
    // dungeons' switches and flags, the pending window message and the menu request.
    public boolean enabled;
    public boolean suspended;
    public boolean locked;
    public boolean menuRequested;
    public boolean encountersOff;
    public int stepIndex;
    public int options;
    public int pendingMessage = -1;
    public int[] values = new int[4];
    public byte[] flags = new byte[4];
    public byte[] switchStates = new byte[30];
    // The view the field draws through: split-screen flag, target zoom and the square's height.
    public boolean splitScreen;
    public float targetScale = 1.0f;
    public float viewHeight = 118.0f;

    public short amdIndex;
    public float progress;
    public boolean finished;
    public int flagValue;
    /** The texts a message inserts for the party's two named slots. */
    public short countA;
    public short countB;
    /** Party bits the script's flag commands 12 to 15 set and test (bit n is bit n % 8 of byte n / 8). */
    public byte[] partyBits = new byte[32];
    private byte[] enemyData;
    private byte[] slotData;
    private short[] stats;

    /**
     * enemies and all 14 grid cells are filled at construction, so none starts null. Every other
     * array starts zeroed, with statusFlags, hpValues and enemies each sized 30 and itemSlots
     * holding one byte. Changing a size here changes every index range that code may rely on.
     */
    public BattleState()
    {
        statusFlags = new byte[30]; 
        hpValues = new int[30];
        itemSlots = new byte[1];
        spellSlots = new int[4];
        enemies = new Flag[30];
        for (int i = 0; i < 30; i++)
            enemies[i] = new Flag();
        grid = new Marker[7][2];
        for (int x = 0; x < 7; x++)
            for (int y = 0; y < 2; y++)
                grid[x][y] = new Marker();
        battleInfo = new Counter();
        enemyData = new byte[32];
        slotData = new byte[9];
        stats = new short[5];
    }

    /** The party's gold, which the new game sets to 0 (NewGameScreen). */
    public int gold;

    /**
     * Set while a touch must stay on the field button from one frame to the next to count (read by
     * FieldInputHandler). Nothing in the tree sets it yet.
     */
    public boolean ambush;
    /** The field's view groups; updateViewport widens the view by how many of the first 13 are active. */
    public GroupState[] slots = new GroupState[13];
    {
        for (int i = 0; i < slots.length; i++)
            slots[i] = new GroupState();
    }

    public void setEnabled(int index, boolean on)
    {
        slots[index].active = on;
    }

    /** The field's party blocks: its backdrop, status bits and palette tint. */
    public final FieldBlocks.Backdrop backdrop = new FieldBlocks.Backdrop();
    public final FieldBlocks.Status status = new FieldBlocks.Status();
    public final FieldBlocks.Tint tint = new FieldBlocks.Tint();
}
