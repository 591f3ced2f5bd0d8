/*
 * Saves and restores an interrupted game through the menu state's save manager. loadState reads
 * the interrupt file, checks it with SaveDataAccessor, puts slot 0 into the GameState singleton
 * and rebuilds button resources and the two name layers. backupState copies the live GameState
 * into slot 0 of pendingData and sets state to 1. writeInterruptData must then be called
 * repeatedly; each call moves state on through reading the file, patching slot 0 and its
 * checksums, and waiting for the write, until state is back at 0.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleSaveData;
import com.valvirio.android.finalfantasy.ff1.src.event.script.SlotPool;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Directory;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.FlagTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Header;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Record;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.SaveState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Vector3;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveCounters;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveFile;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveHeader;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveSlot;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.util.checksum.crc.Crc32;

import msf.core.ByteCursor;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class GameStateManager implements ExpTable {
    /**
     * Progress of writeInterruptData: 0 means nothing to write, 1 is set by backupState, 2 waits
     * for the read to finish, 4 waits for the write.
     */
    private int state = 0;
    /**
     * Kept for the object's lifetime, so the backup made by backupState is still there for the
     * later writeInterruptData calls.
     */
    private SaveFile pendingData = new SaveFile();

    /**
     * Loads the interrupted game from the interrupt save file,
     * rebuilding the game context and name-select layers accordingly.
     *
     * @return 1 on success,
     *         2 if the saved location is 260,
     *         0 on a read error, broken save data or no interrupted game
     */
    public static int loadState() throws IOException {
        SaveManager io = GameContext.getInstance().getMenuState();
        SaveFile saveFile = new SaveFile();
        io.prepare(2, null);
        io.begin();
        io.process();
        ByteCursor cursor = new ByteCursor(io.getData(), 0);
        saveFile.load(cursor);
        SaveDataAccessor accessor = new SaveDataAccessor(saveFile);
        // A non-zero read result stops here, before anything in GameState has changed.
        if (io.getResult() != 0) {
            System.err.println("call[InterruptLoad]:error\n");
            return 0;
        }
        // verify returns true when the header or a flagged regular slot fails its CRC.
        if (accessor.verify()) {
            return 0;
        }
        SaveSlot slot0 = accessor.getSlot(0);
        if (!slot0.flag) {
            return 0;
        }
        IndexCounter.setLevel(IndexCounter.getLevel());
        // GameState now holds the parsed slot's own objects, not copies of them.
        GameState.getInstance().saveData = slot0.stats;
        GameState.getInstance().inventory = slot0.progress;
        GameState.applyStatusFlags(slot0.stats.record.flagA);
        // Location 260 returns after the save data is installed but before any resource reload or
        // name layer is built.
        if (slot0.progress.info.x == 260) {
            return 2;
        }
        GameContext.getInstance().unloadButtonResources();
        BattleSystem.get().reloadAll();
        GameContext.getInstance().loadButtonResources();
        BattleSystem.get().loadMessages();
        // Four rows of seven ints, one row per exp value: each member's values go into the row its
        // exp selects. So exp must be 0 to 3 or the index throws, a later member with the same exp
        // overwrites an earlier one, and unused rows stay zero; a member with exp 2 fills
        // expValues[2].
        int[][] expValues = new int[4][7];
        for (int i = 0; i < 4; i++) {
            CharacterStats ch = GameState.getInstance().saveData.slots[i];
            int[] expRow = expValues[ch.exp];
            int[] chValues = ch.values;
            MemoryUtils.copyIntArray(expRow, chValues);
        }
        // Layer 0 is built from the small name-select assets and layer 1 from the large ones, both
        // from the same expValues.
        SpriteWrapper[] renderers = new SpriteWrapper[2];
        for (int i = 0; i < renderers.length; i++) {
            renderers[i] = new SpriteWrapper();
        }
        String[] msgs0 = {"name_select.msg"};
        renderers[0].load(3, "fm_name_sel.pck", "fm_name_sel.png", "fm_name_sel.fif", msgs0, 1);
        String[] msgs1 = {"name_select.msg"};
        renderers[1].load(3, "fm_name_large.pck", "fm_name_large.png", "fm_name_large.fif", msgs1, 1);
        BattleSystem.get().loadLayer(renderers[0], expValues, 0);
        BattleSystem.get().loadLayer(renderers[1], expValues, 1);
        renderers[0].release();
        renderers[1].release();
        return 1;
    }

    /**
     * Returns the slot object inside pendingData itself, so backupState's writes land in
     * pendingData and writeInterruptData later reads them.
     */
    private SaveSlot readSaveData() {
        SaveDataAccessor accessor = new SaveDataAccessor(pendingData);
        return accessor.getSlot(0);
    }

    /**
     * Creates an in-memory backup of the current game state, copying all
     * character stats, inventory, and directory data into the pending save
     * file slot. Transitions the state machine to write mode.
     */
    public final void backupState() {
        final int MAX_SLOTS = 4;

        SaveSlot saveSlot = readSaveData();
        // writeInterruptData copies and checksums slot 0 only when this flag is set.
        saveSlot.flag = true;

        SaveState saveState = saveSlot.stats;
        SaveState gameState = GameState.getInstance().saveData;

        // Fields are copied one by one and arrays are copied into dst's existing arrays, so the
        // backup shares no arrays with the live state.
        for (int i = 0; i < MAX_SLOTS; i++) {
            CharacterStats dst = saveState.slots[i];
            CharacterStats src = gameState.slots[i];

            dst.name = src.name;
            dst.exp = src.exp;
            dst.experience = src.experience;
            dst.race = src.race;
            dst.job = src.job;
            dst.status = src.status;
            dst.level = src.level;
            dst.hp = src.hp;
            dst.hpMultiplier = src.hpMultiplier;
            dst.mp = src.mp;
            dst.mpMultiplier = src.mpMultiplier;
            dst.attack = src.attack;
            dst.defense = src.defense;
            dst.agility = src.agility;
            dst.intelligence = src.intelligence;
            dst.magicDefense = src.magicDefense;
            dst.spirit = src.spirit;
            dst.accuracy = src.accuracy;
            dst.evade = src.evade;
            dst.luck = src.luck;
            dst.weapon = src.weapon;
            dst.helmet = src.helmet;
            dst.armor = src.armor;
            dst.shield = src.shield;
            dst.accessory = src.accessory;

            for (int j = 0; j < dst.table.length; j++) {
                MemoryUtils.copyByteArray(dst.table[j], src.table[j]);
            }
            MemoryUtils.copyIntArray(dst.values, src.values);
        }

        Directory dstDir = saveState.directory;
        Directory srcDir = gameState.directory;

        // All 186 entries are copied; the directory and record checksums are copied as they are,
        // not recomputed.
        for (int i = 0; i < 186; i++) {
            Vector3 dstEntry = dstDir.entries[i];
            Vector3 srcEntry = srcDir.entries[i];
            dstEntry.x = srcEntry.x;
            dstEntry.y = srcEntry.y;
            dstEntry.z = srcEntry.z;
        }
        dstDir.fileCount = srcDir.fileCount;
        dstDir.dataSize = srcDir.dataSize;
        dstDir.checksum = srcDir.checksum;

        Record dstRecord = saveState.record;
        Record srcRecord = gameState.record;

        dstRecord.category = srcRecord.category;
        dstRecord.subcategory = srcRecord.subcategory;
        dstRecord.sequence = srcRecord.sequence;
        dstRecord.flagA = srcRecord.flagA;
        dstRecord.flagB = srcRecord.flagB;
        dstRecord.checksum = srcRecord.checksum;
        MemoryUtils.copyIntArray(dstRecord.params, srcRecord.params);

        Header dstHeader = saveState.header;
        Header srcHeader = gameState.header;

        MemoryUtils.copyIntArray(dstHeader.offsets, srcHeader.offsets);
        dstHeader.major = srcHeader.major;
        dstHeader.minor = srcHeader.minor;

        FlagTable dstFlags = saveState.flags;
        FlagTable srcFlags = gameState.flags;
        MemoryUtils.copyShortArray(dstFlags.values, srcFlags.values);
        MemoryUtils.copyByteArray(dstFlags.extra, srcFlags.extra);

        // The fixed counts below (38, 48, 32, 64) are copied by index, so both sides need arrays
        // at least that long.
        BattleSaveData dstProgress = saveSlot.progress;
        BattleSaveData srcProgress = GameState.getInstance().inventory;

        dstProgress.hp = srcProgress.hp;
        dstProgress.info.copyFrom(srcProgress.info);
        dstProgress.primary.copyFrom(srcProgress.primary);
        dstProgress.secondary.copyFrom(srcProgress.secondary);

        for (int i = 0; i < 38; i++) {
            dstProgress.slots[i].copyFrom(srcProgress.slots[i]);
        }

        for (int i = 0; i < 48; i++) {
            dstProgress.flags[i] = srcProgress.flags[i];
        }

        for (int i = 0; i < 32; i++) {
            dstProgress.itemData[i] = srcProgress.itemData[i];
        }

        SlotPool dstInventory = dstProgress.inventory;
        SlotPool srcInventory = srcProgress.inventory;

        for (int i = 0; i < 64; i++) {
            dstInventory.slots[i].copyFrom(srcInventory.slots[i]);
        }
        dstInventory.count = srcInventory.count;

        state = 1;
    }

    /**
     * Writes the backed-up game state to the interrupt save file on storage.
     * Each call advances the state machine: read the existing file, copy the
     * pending slot into it and update its checksums, write it back, then wait
     * for the write to finish.
     */
    public final void writeInterruptData() {
        // A new SaveFile is made on every call, so a read started in an earlier call is parsed
        // again from io.getData() once it has finished.
        SaveManager io = GameContext.getInstance().getMenuState();
        SaveFile ioData = new SaveFile();
        Crc32 crcCalculator = new Crc32();
        // state 3 resumes at the slot update, state 4 only waits for the write
        finish:
        {
            SaveDataAccessor saveData;
            update:
            {
                // State 1 starts the read and goes on to the idle check in the same call; state 2
                // polls; any state other than 1 to 4 returns at once.
                switch (state) {
                    case 1:
                        io.prepare(2, null);
                        io.begin();
                        io.process();
                        ioData.load(new ByteCursor(io.getData(), 0));
                        saveData = new SaveDataAccessor(ioData);
                        state = 2;
                        break;
                    case 2:
                        saveData = null;
                        break;
                    case 3:
                        saveData = null;
                        break update;
                    case 4:
                        break finish;
                    default:
                        return;
                }
                // A read still in progress leaves state unchanged, so the next call polls again.
                if (!io.isIdle()) {
                    return;
                }
                // A failed read ends the attempt and leaves pendingData as it is.
                if (io.getResult() != 0) {
                    state = 0;
                    return;
                }
                state = 3;
                if (saveData == null) {
                    ioData.load(new ByteCursor(io.getData(), 0));
                    saveData = new SaveDataAccessor(ioData);
                }
            }
            SaveCounters saveTrailer = saveData.getCheckInfo();
            SaveHeader saveHeader = saveData.getHeader();
            for (int i = 0; i <= 0; i += 1) {
                SaveSlot saveSlot;
                saveSlot = saveData.getSlot(0);
                SaveSlot newSlot = readSaveData();
                if (newSlot.flag) {
                    // The pending slot is serialized and read back into the file's slot 0, so the
                    // file gets its own copy.
                    byte[] buf = newSlot.toBytes();
                    ByteArrayInputStream bais = null;
                    DataInputStream dis = null;
                    try {
                        bais = new ByteArrayInputStream(buf);
                        dis = new DataInputStream(bais);
                        saveSlot.read(dis);
                    } catch (Exception e) {
                    } finally {
                        try {
                            if (dis != null) {
                                dis.close();
                            }
                            if (bais != null) {
                                bais.close();
                            }
                        } catch (Exception e) {
                        }
                    }
                    // This CRC goes into extra[0], the value verify compares slot 0 against.
                    crcCalculator.reset();
                    byte[] packingData = newSlot.toBytes();
                    crcCalculator.update(packingData, packingData.length);
                    saveTrailer.extra[0] = crcCalculator.getValue();

                    // The version byte is the low 8 bits of stepCount (300 becomes 44). It must be
                    // set before the header CRC below, because verify checks count against a CRC
                    // of the whole header.
                    saveHeader.setVersion((byte) GameState.getInstance().stepCount);
                    byte[] headerData = saveHeader.toBytes();
                    crcCalculator.reset();
                    crcCalculator.update(headerData, headerData.length);
                    saveTrailer.count = crcCalculator.getValue();
                }
            }
            // The whole file, regular slots included, is serialized and handed back to the manager
            // to write.
            io.prepare(1, ioData.toBytes());
            io.begin();
            io.process();
            state = 4;
        }
        // A write still in progress leaves state at 4; once the manager is idle, state goes back
        // to 0 whether the write succeeded or not.
        if (io.isIdle()) {
            if (io.getResult() != 0) {
                System.err.println("rInterruptionGameDataFile.Write()[Error:" + io.getResult() + "]\n");
            }
            state = 0;
        }
    }

    /**
     * The name layers built from the party as loadState builds them (each member's name in the
     * row of its exp), for a new game's party: NewGameScreen's release drops the layers it built.
     */
    public static void loadNameLayers() throws IOException {
        int[][] expValues = new int[4][7];
        for (int i = 0; i < 4; i++) {
            CharacterStats ch = GameState.getInstance().saveData.slots[i];
            MemoryUtils.copyIntArray(expValues[ch.exp], ch.values);
        }
        SpriteWrapper[] renderers = { new SpriteWrapper(), new SpriteWrapper() };
        String[] msgs = {"name_select.msg"};
        renderers[0].load(3, "fm_name_sel.pck", "fm_name_sel.png", "fm_name_sel.fif", msgs, 1);
        renderers[1].load(3, "fm_name_large.pck", "fm_name_large.png", "fm_name_large.fif", msgs, 1);
        BattleSystem.get().loadLayer(renderers[0], expValues, 0);
        BattleSystem.get().loadLayer(renderers[1], expValues, 1);
        renderers[0].release();
        renderers[1].release();
    }
}
