/*
 * Manages field sprite resources: 164 entries, one per name in spriteNames2, each holding an
 * inflated image, a palette effect, .oti data and per-map .bin data, plus a pool of 32 slots that
 * link actor indices to those entries. loadMap opens the map's pack and reloads every entry still
 * in use; acquire gives an actor a slot and loads its entry, getSprite and loadFrom read through
 * that slot, and release gives it back. A slot's range counts acquires by its actor and an entry's
 * offsetY counts the slots using it, and resources are freed only when these reach 0. reset must
 * run before acquire, because the actor table starts at 0, which reads as slot 0, instead of -1.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.codes.DataProvider;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectInfo;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectLoader;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectUtil;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.animation2.RenderParams;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.texture.Sprite;

import java.io.IOException;

import msf.core.BufferPool;
import msf.core.ByteCursor;

public final class FieldSpriteManager implements BufferSizes, DataProvider, SpriteTable {

    /**
     * Slot number per actor index, -1 when the actor holds none.
     */
    private byte[] slotIndex;
    /**
     * A slot is free when baseX is 255; otherwise baseX is the actor, baseY the map, width the
     * entry, height the layer and range the acquire count.
     */
    private TurnCounters[] slots;
    /**
     * index 2 marks an unused entry; other values record the load type, with offsetX the map whose
     * .bin was loaded and offsetY the number of slots using the entry.
     */
    private BattleSprite[] entries;
    /**
     * Value from loadFile for the open map pack, -1 when none; entries of non-zero type load from
     * it.
     */
    private int packIndex;
    private int currentMap;
    /**
     * Type 0 entries read their .pck from this value instead of the map pack.
     */
    private int archiveHandle;
    /**
     * Four sprites, made only for maps 82 and 105; static, and replaced with an empty array by
     * each new manager.
     */
    public static Sprite[] palettes;
    public static RenderParams maskData = null;
    /**
     * Indexed by map; loadMap opens "mev_" plus the name plus ".pck".
     */
    private static final String[] mapNames = { "00", "01_00", "02_00", "02_01", "03_00", "04_00", "05_00", "06_00", "07_00", "08_00", "09_00", "0a_00", "0a_01", "0b_00", "0c_00", "0d_00", "0e_00", "0f_00", "10_00", "11_00", "12_00", "13_00", "14_00", "15_00", "16_00", "17_00", "18_00", "19_00", "1a_00", "1b_00", "ex00_ent", "ex00_f00", "ex00_r02", "ex01_ent", "ex01_f00", "ex01_f01", "ex01_r00", "ex01_r02", "ex01_r13", "ex01_r14", "ex01_r15", "ex02_ent", "ex02_f00", "ex02_f01", "ex02_f02", "ex02_r00", "ex02_r10", "ex02_r23", "ex02_r32", "ex02_r40", "ex03_ent", "ex03_f00", "ex03_f01", "ex03_f02", "ex03_f03", "ex03_r00", "ex03_r20", "ex03_r30", "ex03_r31", "ex03_r40", "ex03_r41", "ex03_r42", "ex03_r43", "ex03_r44", "ex03_r45", "ex03_r54", "ex03_r60", "ex03_r73", "ex03_s00", "ex03_s01", "ex03_s02", "ex03_s03", "ex03_s04", "ex03_s05", "ex03_s06", "ex03_s07", "ex03_s08", "ex03_s09", "ex03_s10", "new01", "new02", "new03", "new04", "new05", "new06", "new07", "new08", "new09", "new10", "new11", "new12", "new13", "new14", "new15", "new16", "new17", "new18", "new19", "new20", "new21", "new22", "new23", "new24", "new25", "new26", "new27", "new28", "new29", "new30", "new31", "new32" };
    /**
     * Indexed by entry number; gives the base name for the .pck, .png, .gpl and .oti lookups.
     */
    private static final String[] spriteNames2 = { "SERA", "WOMAN", "G_MOTHER", "DANCER", "B_CRYSTAL", "WITCH", "MERMAID_SPIRIT", "GUARD", "SCHOLAR", "STRONG", "MAN", "OLDMAN", "DOWAHU", "MERMAID", "MERMAID_EX", "RUFEIN", "KING", "BROOM", "BAT", "GARLAND", "PIRATE", "FAIRY", "ROBOT", "DRAGON", "B_MAGICIAN", "ELF_DOCTOR", "ELF", "ELF_PRINCE", "LITHOGRAPH", "W_MAGICIAN", "VAMPIRE", "ITEM", "B_MAGICIAN2", "MATOYA", "RUKAN", "SADA", "UNE", "NERIKU", "SUMISU", "IMOUTO", "OUHI", "BUKIYA", "BOUGU", "YADOYA", "SINPU", "CARAVAN", "BIKE", "W_MAGICIAN2", "ASUTOSU1", "ASUTOSU2", "TENSI", "TENSI_BALL", "ROPE", "HAMMER", "ELECT", "ELF_FORETELLER", "KAOS_BALL", "FLOAT", "STAR", "ADAMAN", "EXCALIBUR", "SUBMARINE", "DAIJIN", "EARTH_MONUMENT", "WATER_MONUMENT", "FIRE_MONUMENT", "WIND_MONUMENT", "BEDROLL", "TENT", "COTTAGE", "KING_DRAGON", "GIANT", "RICH", "MALILITH", "KURAKEN", "THIAMAT", "KAOS", "CRYSTAL_Y", "CRYSTAL_R", "CRYSTAL_B", "CRYSTAL_G", "CRYSTAL_HOLE", "HITODAMA", "TREE", "CHILD", "BROKEN_ROBOT", "GIANT_BEAVER", "AKA", "SHIRO", "KURO", "PC10", "PC11", "PC20", "PC21", "PC30", "PC31", "PC40", "PC41", "PC50", "PC51", "PC60", "PC61", "CANOE_STOP", "CANOE_MOVE", "SHIP_STOP", "SHIP_MOVE", "AIR_STOP", "AIR_MOVE", "AIR_UP", "AIR_DOWN", "KAKERA_BLUE", "KAKERA_RED", "KAKERA_GREEN", "KAKERA_YELLOW", "BIKKURI", "LAYZ", "WATER", "TRAP", "TEREPO", "CLASS_CHANGE1", "CLASS_CHANGE2", "CLASS_CHANGE3", "EXTRA_KONERIA", "EXTRA_KAOSU", "EXTRA_ELF", "EXTRA_SIREN", "EXTRA_SINKIRO", "EXTRA_GIRUMON", "EXTRA_CLOUD", "ENDING_LOGO", "CRYSTAL_HOLE_K0", "CHAPON", "TAKARABAKO", "PC10", "MATOYA2", "PC10", "PC10", "KURONO", "PC10", "PC10", "STONE_DRAGON", "STONE_MERMAID", "STONE_BAT", "STONE_FAIRY", "PC10", "PC10", "PC10", "ROBOT2", "PC10", "DRAGON1", "DRAGON3", "DRAGON5", "DRAGON9", "DRAGON10", "DRAGON11", "DRAGON15", "DRAGON16", "DRAGON17", "PC10", "PC10", "PC10", "HIKARI", "PC10", "BIKE02" };

    public FieldSpriteManager() {
        palettes = new Sprite[4];
        this.slotIndex = new byte[231];
        this.slots = new TurnCounters[32];
        for (int i = 0; i < 32; i++) {
            this.slots[i] = new TurnCounters();
        }
        this.entries = new BattleSprite[164];
        for (int i = 0; i < 164; i++) {
            this.entries[i] = new BattleSprite();
        }
        this.packIndex = -1;
        // 111 marks that no map is loaded
        this.currentMap = 111;
        this.archiveHandle = GameContext.getInstance().getMevSlot();
        for (int i = 0; i < this.entries.length; i++) {
            // 2 marks each entry unused until loadEntry sets its type.
            this.entries[i].index = 2;
            this.entries[i].image = null;
            this.entries[i].palette = null;
            this.entries[i].shadow = null;
            this.entries[i].overlay = null;
            this.entries[i].offsetX = 0;
            this.entries[i].offsetY = 0;
        }
    }

    /**
     * If the entry already has .bin data, only the layer format is applied again; otherwise the
     * entry is loaded for the given type and map. loadMap passes reload as true so that its
     * reloads do not change the use count.
     */
    private BattleSprite loadEntry(int type, int index, int mapIndex, int layer, boolean reload) {
        BattleSprite sprite = this.entries[index];
        if (!reload) {
            // One more slot now uses this entry; reloads from loadMap skip this, so the counts
            // survive a map reload.
            sprite.offsetY++;
        }
        // overlay serves as the loaded marker, so once releaseEntry clears it the next call does a
        // full load.
        if (sprite.overlay != null) {
            if (sprite.palette != null) {
                sprite.palette.setFormat(layer);
            }
        } else {
            sprite.index = type;
            sprite.layer = layer;
            if (type == 0) {
                String name = new StringBuilder(String.valueOf(spriteNames2[index])).append(".pck").toString();
                // The inflated image survives releaseEntry and is cleared only by unloadMap, so it
                // is reused where possible.
                if (sprite.image == null) {
                    int[] sz = new int[1];
                    ByteCursor buf = GameContext.getInstance().loadSlotResource(this.archiveHandle, name, sz);
                    // The int at byte 4 gives the inflated size.
                    int len = buf.getInt(4);
                    sprite.image = BufferPool.getInstance().allocate(len);
                    EffectUtil.inflate(buf, sprite.image);
                }
                int base = sprite.image.getOffset();
                String[] type2 = new String[1];
                // Entry 118 gets no palette effect and no .oti data, only the .bin lookup below.
                if (index == 118) {
                    sprite.palette = null;
                    sprite.shadow = null;
                } else {
                    // Members of the inflated image are found by a hash of their name; their
                    // offsets count from the image start, so base is added.
                    int res = EffectLoader.hash(new StringBuilder(String.valueOf(spriteNames2[index])).append(".png").toString(), type2);
                    EffectInfo info = EffectLoader.findEntry(type2[0], res, sprite.image);
                    if (info != null) {
                        ByteCursor buf = new ByteCursor(sprite.image);
                        buf.setOffset(info.offset + base);
                        sprite.palette = new SpriteEffect(buf, 3, 3);
                    }
                    int res2 = EffectLoader.hash(new StringBuilder(String.valueOf(spriteNames2[index])).append(".oti").toString(), type2);
                    ByteCursor buf2 = new ByteCursor(sprite.image);
                    buf2.setOffset(base);
                    EffectInfo info2 = EffectLoader.findEntry(type2[0], res2, buf2);
                    if (info2 != null) {
                        buf2.setOffset(info2.offset + base);
                        sprite.shadow = buf2;
                    }
                }
                // The .bin name comes from the map, so one sprite has different data per map; if
                // none is found, overlay stays null and the next call loads again.
                int res3 = EffectLoader.hash(new StringBuilder(String.valueOf(spriteNames[mapIndex])).append(".bin").toString(), type2);
                ByteCursor buf3 = new ByteCursor(sprite.image);
                buf3.setOffset(base);
                EffectInfo info3 = EffectLoader.findEntry(type2[0], res3, buf3);
                if (info3 != null) {
                    buf3.setOffset(base + info3.offset);
                    sprite.overlay = buf3;
                }
            } else {
                // Other types read loose files from the current map pack.
                String name2 = new StringBuilder(String.valueOf(spriteNames2[index])).append(".png").toString();
                int[] sz2 = new int[1];
                ByteCursor tex_buf = GameContext.getInstance().loadSlotResource(this.packIndex, name2, sz2);
                sprite.palette = new SpriteEffect(tex_buf, 3, 3);
                String name3 = new StringBuilder(String.valueOf(spriteNames2[index])).append(".gpl").toString();
                ByteCursor gpl = GameContext.getInstance().loadSlotSimple(this.packIndex, name3);
                if (gpl != null) {
                    // The .gpl holds a count at byte 4, then count-1 palettes of 1024 bytes
                    // starting at byte 8, set as levels 1 to count-1; e.g. count 3 puts level 1 at
                    // byte 8 and level 2 at byte 1032.
                    int count = (int) gpl.getUnsignedInt(4);
                    String message = "cFF1FldSprRes::LoadGim " + name3 + " palette num : " + count;
                    SpriteEffect alloc = sprite.palette;
                    alloc.setLevelCount(count);
                    for (int i = 0; i < count - 1; i++) {
                        alloc.setLevel(new ByteCursor(gpl, (i * 1024) + 8), i + 1);
                        alloc.setFormat(i + 1);
                    }
                } else {
                    String message2 = "cFF1FldSprRes::LoadGim " + name3 + " not found\n";
                }
                String name4 = new StringBuilder(String.valueOf(spriteNames2[index])).append(".oti").toString();
                sprite.shadow = GameContext.getInstance().loadSlotSimple(this.packIndex, name4);
                String name5 = new StringBuilder(String.valueOf(spriteNames[mapIndex])).append(".bin").toString();
                sprite.overlay = GameContext.getInstance().loadSlotSimple(this.packIndex, name5);
                // Entry 128 is drawn with alpha 128.
                if (index == 128) {
                    sprite.palette.setAlpha(128);
                }
            }
            // Recorded so that loadMap can reload the .bin for the same map.
            sprite.offsetX = mapIndex;
            if (sprite.palette != null) {
                sprite.palette.setFormat(layer);
            }
        }
        return sprite;
    }

    private static void releaseEntry(BattleSprite sprite) {
        // The image and .oti data are kept; clearing overlay makes loadEntry treat the entry as
        // unloaded.
        if (sprite.palette != null) {
            sprite.palette.clear();
            sprite.palette = null;
        }
        sprite.overlay = null;
    }

    public final void reset() {
        // Clears every actor link and frees every slot; entries and their counts are left as they
        // are.
        for (int i = 0; i < 231; i++) {
            this.slotIndex[i] = -1;
        }
        for (int i2 = 0; i2 < 32; i2++) {
            this.slots[i2].baseX = 255;
            this.slots[i2].baseY = 255;
            this.slots[i2].width = 255;
            this.slots[i2].height = 255;
            this.slots[i2].range = 0;
        }
    }

    public final void loadMap(int mapIndex, boolean reload) throws IOException {
        // A different map drops all entries, because unloadMap(false) marks them unused; when the
        // current value is 111 there is nothing to unload.
        if (this.currentMap != mapIndex && this.currentMap != 111) {
            unloadMap(false);
        }
        // The pack is opened on a map change, or when reload is set, for example after
        // unloadMap(true) kept the same map; 111 opens nothing.
        if ((this.currentMap != mapIndex || reload) && mapIndex != 111) {
            String name = new StringBuilder("mev_").append(mapNames[mapIndex]).append(".pck").toString();
            this.packIndex = GameContext.getInstance().loadFile(2, name);
            // Maps 82 and 105 also register four sprites in sprite group 4 and load the s_mask.ana
            // data.
            if (mapIndex == 82 || mapIndex == 105) {
                for (int i = 0; i < palettes.length; i++) {
                    palettes[i] = new Sprite();
                    palettes[i].setTextureId(-16777216);
                    GameContext.getInstance().getSpriteSystem().addPending(palettes[i].getSize());
                    GameContext.getInstance().getSpriteSystem().addTaskToGroup(4, palettes[i].getPosition());
                }
                int[] sz = new int[1];
                ByteCursor data = GameContext.getInstance().loadSlotResource(this.packIndex, "s_mask.ana", sz);
                maskData = new RenderParams(data, sz[0]);
                maskData.load(4);
                BattleScene.updateBgm();
                // The viewport flag is true on a first load and false on a reload.
                BattleScene.updateViewport(!reload);
            }
        }
        this.currentMap = mapIndex;
        // Reloads entries still in use with reload set, so their counts stay the same; after a map
        // change none are left, and without an earlier unloadMap(true) each one only gets its
        // layer format again.
        for (int i2 = 0; i2 < this.entries.length; i2++) {
            BattleSprite entry = this.entries[i2];
            if (entry.index != 2) {
                loadEntry(entry.index, i2, entry.offsetX, entry.layer, true);
            }
        }
    }

    /**
     * With keepEntries true, resources are freed but entry types, counts and currentMap stay, so
     * loadMap(currentMap, true) can restore them.
     */
    public final void unloadMap(boolean keepEntries) {
        if (maskData != null) {
            maskData.release();
            maskData = null;
        }
        for (int i = 0; i < palettes.length; i++) {
            if (palettes[i] != null) {
                GameContext.getInstance().getSpriteSystem().removePending(palettes[i].getSize());
                GameContext.getInstance().getSpriteSystem().removeTaskFromGroup(4, palettes[i].getPosition());
                palettes[i].clear();
                palettes[i] = null;
            }
        }
        if (this.packIndex >= 0) {
            GameContext.getInstance().setLoaderFlag(this.packIndex, false);
            this.packIndex = -1;
        }
        for (int i2 = 0; i2 < this.entries.length; i2++) {
            if (this.entries[i2].index != 2) {
                releaseEntry(this.entries[i2]);
                if (!keepEntries) {
                    this.entries[i2].index = 2;
                }
            }
            // Every image is dropped, including unused entries, so type 0 entries inflate again on
            // their next load.
            this.entries[i2].image = null;
        }
        if (!keepEntries) {
            this.currentMap = 111;
        }
    }

    /**
     * Returns false and loads nothing when all 32 slots are taken.
     */
    public final boolean acquire(int actorIndex) {
        boolean result = true;
        byte idx = this.slotIndex[actorIndex];
        if (idx == -1) {
            TurnCounters[] slotTable = this.slots;
            int i = 0;
            int slotIdx = 0;
            while (true) {
                if (i >= this.slots.length) {
                    result = false;
                    break;
                }
                // The first free slot is taken; i and slotIdx advance together, so either one
                // indexes it.
                if (slotTable[slotIdx].baseX == 255) {
                    this.slotIndex[actorIndex] = (byte) i;
                    // The slot copies the actor's SpriteInfo, and loadEntry raises the entry's
                    // count; two actors sharing one entry take two slots and bring offsetY to 2.
                    SpriteInfo info = spriteEntries[actorIndex];
                    slotTable[slotIdx].baseX = actorIndex;
                    slotTable[slotIdx].baseY = info.mapIndex;
                    slotTable[slotIdx].width = info.index;
                    slotTable[slotIdx].height = info.layer;
                    slotTable[slotIdx].range = 1;
                    loadEntry(info.type, info.index, info.mapIndex, info.layer, false);
                    break;
                }
                i++;
                slotIdx++;
            }
        } else {
            // A repeat acquire by the same actor only raises range; the entry count does not
            // change.
            this.slots[idx].range++;
        }
        return result;
    }

    /**
     * Returns false when the actor holds no slot, clearing sprite, sequence and effect but leaving
     * frame and delay as they were.
     */
    public final boolean getSprite(ActorStatus status, int actorId) {
        boolean result = true;
        byte idx = this.slotIndex[actorId];
        if (idx != -1) {
            TurnCounters slot = this.slots[idx];
            BattleSprite entry = this.entries[slot.width];
            status.sprite = entry.overlay;
            status.frame = 0;
            // delay takes the slot's layer.
            status.delay = slot.height;
            status.sequence = entry.palette;
            status.effect = entry.shadow;
        } else {
            result = false;
            status.sprite = null;
            status.sequence = null;
            status.effect = null;
        }
        return result;
    }

    public final int getPackIndex() {
        return this.packIndex;
    }

    public final void release(int actorIndex) {
        byte idx = this.slotIndex[actorIndex];
        // Releasing an actor that holds no slot does nothing.
        if (idx != -1) {
            TurnCounters slot = this.slots[idx];
            // E.g. after two acquires, one release leaves range at 1 and keeps the slot.
            slot.range--;
            if (slot.range <= 0) {
                int entryIdx = slot.width;
                BattleSprite entry = this.entries[entryIdx];
                entry.offsetY--;
                // The entry is freed only when no slot uses it, and is then marked unused.
                if (entry.offsetY <= 0) {
                    releaseEntry(entry);
                    entry.index = 2;
                }
                slot.baseX = 255;
                slot.baseY = 255;
                slot.width = 255;
                slot.height = 255;
                // The actor can acquire again later and may get a different slot.
                this.slotIndex[actorIndex] = -1;
            }
        }
    }

    /**
     * Hands the frame table of an acquired actor's sprite to a script picture; the picture keeps
     * no data when the actor holds no slot.
     */
    public final void loadFrom(ScriptImage image, int actorIndex) {
        byte idx = this.slotIndex[actorIndex];
        image.data = idx != -1 ? this.entries[this.slots[idx].width].overlay : null;
    }

    /** release under the name the field scene drops an actor's sprite by. */
    public final void remove(int actorIndex) {
        release(actorIndex);
    }

    /** The four bands of the split field view; none is made until a split view is set up. */
    public static FieldViewport[] viewports = new FieldViewport[4];

    /**
     * Shared by all managers and created when the class loads.
     */
    public static FieldCamera camera = new FieldCamera();
}
