/*
 * Holds the battle stage: four TileLayerRenderer units, eight ObjectData sprite slots, a cursor
 * selection, a colour and scale vector, and a view offset. Callers claim a slot with addActor or
 * addActorData, tune it through the setSlot methods using the returned index, and free it with
 * clearSlot. load reads a packed settings word and per-unit words from fixed memory refs and
 * configures every unit from them. It also passes each unit the menu and encounter objects that
 * were set beforehand. The same object serves as its own camera and answers to several alias
 * names.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.FrameTable2;
import com.valvirio.android.finalfantasy.math.Vector3;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DataTables;

public final class BattleState implements BufferSizes, DataTables {
    /**
     * Every slot starts with a null first sprite, so all eight are free, and the colour starts
     * white (1,1,1). All four units start allowed, so load decides enabling from the memory flags
     * alone; currentIndex stays -1 until load runs.
     */
    public BattleState() {
        color = new Vector3();
        units = new TileLayerRenderer[4];
        for(int i = 0; i < 4; i++)
            units[i] = new TileLayerRenderer();

        slots = new ObjectData[8];
        for(int i = 0; i < 8; i++)
            slots[i] = new ObjectData();

        cursor = new Selection();
        enabledFlags = new boolean[4];
        state = 0;
        currentIndex = -1;
        menuState = null;
        encounterState = null;
        for(int i = 0; i < slots.length; i++)
            for(int j = 0; j < 4; j++)
                slots[i].spritesA[j] = null;

        color.zComponent = 1.0F;
        color.yComponent = 1.0F;
        color.xComponent = 1.0F;
        offsetX = 0.0F;
        offsetY = 0.0F;
        for(int i = 0; i < enabledFlags.length; i++)
            enabledFlags[i] = true;

    }

    // A slot is free when its first sprite is null; returns -1 when all are in use.
    private int findFreeSlot() {
        for(int i = 0; i < slots.length; i++)
            if(slots[i].spritesA[0] == null)
                return i;

        return -1;
    }

    /**
     * Requires a free slot: with all eight in use the index is -1 and slots[index] throws. Clears
     * every sprite and data reference and tags the slot with kind 2, which getSlotByKind can then
     * find.
     */
    public int addActor(SpriteEffect actor) {
        int index = findFreeSlot();
        ObjectData _s = slots[index];
        _s.spritesA[0] = actor;
        _s.spritesA[3] = null;
        _s.spritesA[2] = null;
        _s.spritesA[1] = null;
        _s.spritesB[1] = null;
        _s.spritesB[0] = null;
        _s.typeId = 2;
        _s.shape = null;
        _s.positionA = null;
        _s.positionB = null;
        _s.imageA = null;
        _s.count = 0;
        _s.textures = null;
        _s.frames = null;
        _s.buffers = null;
        return index;
    }

    /**
     * Claims a slot the same way as addActor, but copies the caller's sprite references and stores
     * zIndex as the slot kind. Both given arrays must be at least as long as the slot's own.
     * Palette indices reset to 0 and palettes to null until setSlotPalette runs.
     */
    public int addActorData(SpriteEffect spritesA[], SpriteEffect spritesB[], msf.core.ByteCursor byteStream, msf.core.ByteCursor byteStream2, int encodedWidth, int encodedHeight, msf.core.ByteCursor positions, int spriteCount, msf.core.ShortAccessor animationSeq, int zIndex, DrawBuffers _b)
    {
        int index = findFreeSlot();
        ObjectData slot = slots[index];
        for(int i = 0; i < slot.spritesA.length; i++)
            slot.spritesA[i] = spritesA[i];

        for(int i = 0; i < slot.spritesB.length; i++)
            slot.spritesB[i] = spritesB[i];

        slot.typeId = zIndex;
        slot.shape = null;
        slot.positionA = byteStream;
        slot.positionB = byteStream2;
        slot.width = encodedWidth;
        slot.height = encodedHeight;
        slot.imageA = positions;
        slot.count = spriteCount;
        slot.textures = animationSeq;
        slot.frames = null;
        slot.buffers = _b;
        for(int i = 0; i < slot.indices.length; i++)
            slot.indices[i] = 0;

        slot.palettes = null;
        return index;
    }

    /**
     * Returns the first occupied slot of that kind in index order, or null. Freed slots keep their
     * kind but are skipped because their first sprite is null.
     */
    public ObjectData getSlotByKind(int kind) {
        for(int i = 0; i < slots.length; i++)
            if(slots[i].spritesA[0] != null && slots[i].typeId == kind)
                return slots[i];

        return null;
    }

    public TileLayerRenderer getTrailerUnit() {
        return units[3];
    }

    public void setScale(float scale) {
        // Scales only x and y; z keeps the 1.0 set in the constructor.
        color.yComponent = color.xComponent = scale;
    }

    public void setOffset(float bx, float by)
    {
        offsetX = bx;
        offsetY = by;
    }

    public void setSlotSpeed(int slot, int sp)
    {
        // This shares the count field that addActorData fills with spriteCount.
        slots[slot].count = sp;
    }

    public void setSlotPalette(int slot, int num, int index, int fr, int fi)
    {
        ObjectData _s = slots[slot];
        _s.indices[num] = index;
        // num picks which palette index to set, while fr and fi pick one FrameTable2 entry for the
        // whole slot.
        _s.palettes = FrameTable2.frames[fr][fi];
    }

    public void setSlotPosition(int slot, int index, int shiftX, msf.core.ByteCursor positions)
    {
        slots[slot].width = index;
        slots[slot].height = shiftX;
        // Stores a new cursor object built from positions rather than the caller's own instance.
        slots[slot].imageA = new msf.core.ByteCursor(positions);
    }

    public void setCursor(int battler, int target, boolean visible) {
        cursor.row = battler;
        cursor.column = target;
        cursor.visible = visible;
    }

    public void setSlotTarget(int slot, SlotTable table)
    {
        slots[slot].shape = table;
    }

    public void setUnitEnabled(int unit, boolean enabled)
    {
        enabledFlags[unit] = enabled;
    }

    public void setSlotEffects(int slot, com.valvirio.android.finalfantasy.ff1.src.map.field.SlotTable effects[])
    {
        slots[slot].frames = effects;
    }

    public void setEncounterState(TaskManager state) {
        encounterState = state;
    }

    public void setMenuState(ConfigState state)
    {
        menuState = state;
    }

    public void setScriptData(short script[])
    {
        scriptData = script;
    }

    /**
     * Call setMenuState and setEncounterState first, because both are handed to every unit here
     * and unset ones arrive as null.
     */
    public void load() {
        PackedFlags settings = new PackedFlags(MemoryUtils.refAt0().getShort(0));
        // The mode selects the f_cell row, so it must be 0 to 2.
        currentIndex = settings.mode;
        // A unit is enabled only if its settings flag (bit8 to bit11) is set and setUnitEnabled
        // has not turned it off.
        units[0].setEnabled(settings.bit8 != 0 && enabledFlags[0]);
        units[1].setEnabled(settings.bit9 != 0 && enabledFlags[1]);
        units[2].setEnabled(settings.bit10 != 0 && enabledFlags[2]);
        units[3].setEnabled(settings.bit11 != 0 && enabledFlags[3]);
        // Maps a unit's cell, which must be 0 to 3, to the slot number passed to setSlot.
        int btl2_cell[] = {10, 8, 3, 1};
        int f_cell[][] = {
            {
                1, 1, 1, 1
            },
            {
                1, 1, 2, 0
            },
            {
                0, 0, 2, 2
            }
        };
        boolean btl_reg[] = new boolean[16];
        for(int i = 0; i < btl_reg.length; i++)
            btl_reg[i] = false;

        msf.core.ByteCursor p0[] = {
            MemoryUtils.refAt8(), MemoryUtils.refAt10(), MemoryUtils.refAt12(), MemoryUtils.refAt14()
        };
        msf.core.ByteCursor p1[][] = {
            {
                MemoryUtils.refAt16(), MemoryUtils.refAt18()
            }, {
                MemoryUtils.refAt20(), MemoryUtils.refAt22()
            }, {
                MemoryUtils.refAt24(), MemoryUtils.refAt26()
            }, {
                MemoryUtils.refAt28(), MemoryUtils.refAt30()
            }
        };
        for(int i = 0; i < units.length; i++) {
            units[i].setCell(i, f_cell[currentIndex][i], new AttributeFlags(p0[i].getShort(0)), menuState);
            // Each coordinate keeps only the low 9 bits, 0 to 511; a stored 0x0234 gives 52.
            units[i].setOffset(p1[i][0].getUnsignedShort(0) & 0x1ff, p1[i][1].getUnsignedShort(0) & 0x1ff);
            units[i].setSlot(btl2_cell[units[i].getCell()], encounterState);
        }

        if(state != 0)
            state = 1;
    }

    public void clearSlot(int slot)
    {
        // Frees the slot by nulling only its first sprite; its other fields stay until the next
        // add overwrites them.
        slots[slot].spritesA[0] = null;
    }

    public Selection getCursor() {
        return cursor;
    }

    public short[] getScriptData() {
        return scriptData;
    }

    public Vector3 getColor() {
        return color;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    private Vector3 color;
    private TileLayerRenderer units[];
    private ObjectData slots[];
    private Selection cursor;
    private short scriptData[];
    private boolean enabledFlags[];
    private int state;
    /**
     * Mode read by load; -1 before the first load.
     */
    private int currentIndex;
    private ConfigState menuState;
    private TaskManager encounterState;
    private float offsetX;
    private float offsetY;

    // Names the battle scene controller calls.
    public int addSprite(SpriteEffect actor) {
        return addActor(actor);
    }

    public void removeSprite(int slot) {
        clearSlot(slot);
    }

    /** The stage is its own camera: setOffset moves the whole view. */
    public BattleState getCamera() {
        return this;
    }

    /** setUnitEnabled under the name ShopScene calls (through GameContext.getAudio). */
    public void setEnabled(int unit, boolean enabled)
    {
        setUnitEnabled(unit, enabled);
    }
}
