package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;

public final class CharacterState {
    public short state;
    public byte kind;
    public byte slot;
    public short speed;
    public short timer;
    public int value;
    public int flags;
    public short mapY;
    public short tileX;
    public short tileY;
    public boolean visible;
    public byte direction;
    public byte talkTarget;
    public byte talkFlag;
    public short animOffsetX;
    public short animOffsetY;
    public short animFrame;
    public Reserved2 reserved;
    public short stepCount;
    public short tileId;
    public short hp;
    public short mp;
    public EffectPlayer spriteState = new EffectPlayer();
    public MoveTween moveState = new MoveTween();
    public Vec3 turnState = new Vec3();
    public ShortPoint actionState = new ShortPoint();
    /**
     * The wander area a script gives the actor (inclusive tile limits, kept while visible is set),
     * its wander pattern state, its timed animation and its scripted motion.
     */
    public short boundsX;
    public short boundsY;
    public short boundsWidth;
    public short boundsHeight;
    public int movePattern;
    public int moveMode;
    public short x0;
    public short y0;
    public short x1;
    public short y1;
    public byte lane;
    public int cycle;
    public int seqIndex;
    public short delay;
    public int tick;
    public int stepIndex;
    public int stepSize;
    public ShortPoint origin = new ShortPoint();
    public int waitCount;
    public int waitFrames;
    public int motionPhase;
    public byte motionType;
    public short startX;
    public short startY;
    public short endX;
    public short endY;
    public int talkId;
    /** The frame drawn while flag 64 holds the actor on one frame. */
    public int fixedFrame;
    /** The motion-table cell whose tile index is drawn while flag 0x4000 is set. */
    public int cellIndex;
    /** The vehicle record (GameState.inventory.slots) an attached sprite is drawn relative to. */
    public int recordIndex;

    /**
     * Places the character on the given tile and stores the layer value in its effect record.
     *
     * @param mapX  The map X position
     * @param mapY  The map Y position
     * @param layer The layer value
     */
    final void setPositionOnLayer(short mapX, short mapY, int layer) {
        // slot indexes the shared effectRecords. The layer goes into the same record whose header
        // setPosition writes next.
        GameState.getSharedInstance().inventory.slots[slot].value = layer;
        setPosition(mapX, mapY);
    }

    /**
     * Places the character on the given tile and resets its movement.
     *
     * @param mapX The map X position
     * @param mapY The map Y position
     */
    public final void setPosition(short mapX, short mapY) {
        final EffectRecord rec = GameState.getSharedInstance().inventory.slots[slot];
        // tile to pixel: 16 pixels per tile, centred on the tile
        rec.header.xOffset = (short) ((mapX * 2 * 8) + 8);
        // Example: mapY 3 gives 3*16+8 = 56. The short cast wraps for a coordinate above 2047.
        rec.header.yOffset = (short) ((mapY * 2 * 8) + 8);

        // Zeroing the delta and setting previous and target to the same tile drops any move that
        // was under way.
        moveState.delta.xOffset = 0;
        moveState.delta.yOffset = 0;
        moveState.previous.xOffset = mapX;
        moveState.previous.yOffset = mapY;
        moveState.target.xOffset = mapX;
        moveState.target.yOffset = mapY;
    }

    /** The airship landing's name for setPositionOnLayer (tile and facing). */
    final void place(short mapX, short mapY, int layer) {
        setPositionOnLayer(mapX, mapY, layer);
    }

    /** The id script command 46 hands to computeDamage for the actor it finds. */
    public int id;
}
