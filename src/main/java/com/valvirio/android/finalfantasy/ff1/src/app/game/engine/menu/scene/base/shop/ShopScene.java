/*
 * Runs a touch-driven shop scene: prepare() loads sprites, windows and buttons, afterPass() loops
 * frame by frame until finished is set, and reset() releases everything through onResume(). Each
 * frame polls one input from menuList, lets handleInput() (or, in modes 5 and 6, an inline copy in
 * afterPass()) move between phases 0 to 4 and set bits in pendingFlags, then updateCursorLayout()
 * places cursors and markers and drawWindows() redraws only the flagged window parts. A confirmed
 * purchase or sale is not applied at once: subPhase starts a wait of calcScrollDelay() steps, and
 * afterPass() changes money and inventory when it ends. Modes 5 and 6 write the bought id into a
 * party member's table instead of the inventory, and specialMode 38 sells one fixed slot that sets
 * a game flag and ends the scene.
 */
package com.valvirio.android.finalfantasy.ff1.src.app.game.engine.menu.scene.base.shop;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.ActorSprite;
import com.valvirio.android.finalfantasy.battle.Animation;
import com.valvirio.android.finalfantasy.battle.BaseScene;
import com.valvirio.android.finalfantasy.battle.Buffers;
import com.valvirio.android.finalfantasy.battle.PageScroller;
import com.valvirio.android.finalfantasy.battle.Rect2;
import com.valvirio.android.finalfantasy.battle.SpriteBatchRenderer;
import com.valvirio.android.finalfantasy.battle.ThreeQuadSprite;
import com.valvirio.android.finalfantasy.battle.TileSprite;
import com.valvirio.android.finalfantasy.texture.Sprite;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.layout.AnimatedSprite;
import com.valvirio.android.finalfantasy.layout.ItemList;
import com.valvirio.android.finalfantasy.layout.MessageWindow;
import com.valvirio.android.finalfantasy.layout.UiResources;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;
import com.valvirio.android.finalfantasy.ff1.src.app.GameConstants;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.AnimEntry;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Directory;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Lookup;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Tables;
import com.valvirio.android.finalfantasy.ff1.src.shop.ByteTables;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene;
import com.valvirio.android.finalfantasy.ff1.src.event.script.EffectUtils;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.JobScene;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.SpriteArrays;
import com.valvirio.android.finalfantasy.ff1.src.bittables.Assets;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SharedHolder;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import msf.core.ByteCursor;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The unqualified tables and position constants used below, such as primaryTable, dataTable2,
 * weaponTable, equipTable, tertiaryTable, scriptEntries, menuX and itemOriginX, come from these
 * interfaces or from JobScene, as do layers, taskList and slots.
 */
public final class ShopScene extends JobScene implements GameConstants, ByteTables, ShopPositions, Tables, Lookup, ExpTable {
    // Maps a stage to the id drawn by drawIcon().
    private static final int[] SHOW_TABLE = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
            10, 11, 13, 14, 15, 16, 17, 18, 19, 12, 20 };

    /**
     * Cursor positions for the three top tabs, indexed by tabIndex 0..2. Both coordinates are
     * doubled when used. Modes 5 and 6 have two tabs and keep their own two-entry table in afterPass().
     */
    private static final int[][] CURSOR_OFFSETS = {
        { offsetX0, offsetY0 },
        { offsetX1, offsetY0 },
        { offsetX2, offsetY2 }
    };

    /**
     * One SpriteState reused by every draw call in this class; each caller sets it with set()
     * right before the draw that reads it. Being static, it is shared by every instance of the
     * scene.
     */
    private static SpriteState sharedBuffer = new SpriteState();

    /**
     * Party member 0..3 chosen in modes 5 and 6 through items 140..143; the learn checks and the
     * table write in afterPass() read party[partyIndex]. It is set back to 0 each time the
     * quantity view is opened from the list.
     */
    private int partyIndex;
    /**
     * Quantity confirm panel created in load() from listPanel, so it is null until load() runs;
     * shown in both quantity views, and its pressed look follows item 139 through setPressed() and
     * setReleased().
     */
    private Animation itemWindow;
    /**
     * Animated effect for the selected entry in modes 5 and 6, created by the 0x100000 section of
     * drawWindows(); releaseOverlay() stops it and clears this field.
     */
    private BaseScene effectSprite;
    /**
     * Tab highlight, placed from CURSOR_OFFSETS or the two-entry table in afterPass() and hidden
     * whenever lastAction is not a tab id.
     */
    private BaseScene cursorSprite;
    /**
     * Scene drawn behind the tab view: drawWindows() calls its render() while phase is 0 and draws
     * this scene's own layers in every other phase.
     */
    private BattleScene callback;
    private short[] shortValues;
    /**
     * X positions for the header drawn by drawWithFlags(costIndex[mode], costs[mode], 8, ...);
     * index 0 holds 0 and indexes 1..6 hold 432, so the array is indexed by mode.
     */
    private int[] costs;
    /**
     * Goods on sale; the constructor fills only the first slotCount of the 16 entries. Lookups use
     * selectedSlot + slotOffset in the ordinary modes and selectedSlot alone in modes 5 and 6 and
     * the specialMode 38 purchase.
     */
    private ShopItem[] slots2;
    private int[] rowValues;
    /**
     * Scratch values whose meaning depends on the flow: the buy view uses [0] owned and [1]
     * equipped counts; the sell view adds [2] unit sale price, [3] kind and [4], [5] two table
     * stats; modes 5 and 6 use [0] as a five-bit job mask and [1..4] as each member's packed row
     * bits.
     */
    private int[] statValues;
    /**
     * Surface for window text and icons; cleared at the start of every frame in afterPass() and of
     * every drawWindows() pass.
     */
    private SpriteWrapper canvas;
    private MessageWindow textRenderer;
    /**
     * Touch button list whose layout number selects the buttons of each view; poll() gives the one
     * input handled per frame and getTouchedId() the touch being tracked.
     */
    private ItemList menuList;
    /**
     * Input polled at the start of each frame; only the first step sees it, since every step sets
     * it back to null.
     */
    private AnimatedSprite pendingInput;
    /**
     * Vertical bar for the sell list with 60 pages, one for each value of itemPage 0..59.
     */
    private PageScroller scrollBar;
    /**
     * Sprite source for the six buttons; buttons[0] and [1] are shown and hidden together with
     * list items 133 and 134 by updateScrollButtons(), and buttons[2..5] belong to the quantity
     * views.
     */
    private SpriteBatchRenderer commandPanel;
    private ActorSprite[] buttons;
    /**
     * Sprite source from which load() creates itemWindow.
     */
    private ThreeQuadSprite listPanel;
    /**
     * Image from frame.png that load() adds to task group 22 and onResume() removes; shown beside
     * itemWindow in the buy quantity view.
     */
    private Sprite frame;
    /**
     * Index into scriptEntries whose bytes list the goods; in mode 4 the value 38 selects the
     * one-slot flow of specialMode 38 instead.
     */
    private int locationId;
    /**
     * Shop type fixed at construction: 1 to 3 parse kind markers, 4 sells kind 1 goods, 5 and 6
     * run the table-learning flow. The costIndex arrays in drawWindows() are indexed by it, so it
     * must stay in 0..6.
     */
    private int mode;
    /**
     * Number of goods; the constructor fills this many slots, so it must not exceed 16, and the
     * goods list has button ids 118..123 for at most six of them.
     */
    private int slotCount;
    // Bit mask of the window parts that drawWindows() redraws on its next pass.
    private int pendingFlags;
    /**
     * Message and icon index drawn through SHOW_TABLE by the 0x8 and 0x800000 sections of
     * drawWindows(); every value assigned in this class lies in 0..20, the table's range.
     */
    private int stage;
    /**
     * 0 for ordinary shops, 1 for modes 5 and 6, 38 for the one-slot sale at location 38 in mode
     * 4, which skips the 99-copy checks and ends the scene after buying.
     */
    private int specialMode;
    /**
     * The four party members taken from the save data; read for equipped counts and written
     * directly when an entry is learned in modes 5 and 6.
     */
    private CharacterStats[] party;
    /**
     * Save data directory: each entry holds kind x, id y and count z, and fileCount is the balance
     * that prices are compared with and that purchases lower.
     */
    private Directory inventory;
    /**
     * Counts 0..59 and wraps once per frame; blinking sprites get brightness 63 for 0..14 and
     * 31..44 and brightness 0 for 15..30 and 45..59, two blinks per cycle.
     */
    private short blinkTimer;
    /**
     * Ends the do-while loop of afterPass() once set; close buttons and the specialMode 38
     * purchase set it.
     */
    private boolean finished;
    /**
     * View state: 0 tabs, 1 goods list, 2 buy quantity, 3 sell list, 4 sell quantity; modes 5 and
     * 6 use only 0 to 2.
     */
    private int phase;
    /**
     * 0 accepts input; any other value makes afterPass() run a timed wait instead of input.
     * Ordinary shops use 1 after a buy or a refusal and 2 after a sale; modes 5 and 6 use 1 for a
     * learn or a list refusal, 2 and 3 for quantity-view refusals.
     */
    private int subPhase;
    /**
     * Steps spent in the current wait, compared with calcScrollDelay() and set back to 0 when the
     * wait ends.
     */
    private int waitTimer;
    private int pendingSound;
    /**
     * Highlighted tab: 0..2 in ordinary modes and 0..1 in modes 5 and 6, matching the length of
     * the cursor table used for each.
     */
    private int tabIndex;
    /**
     * Slot under the cursor in the goods list; items 118..122 give 0..4 and item 123 also gives 0.
     */
    private int selectedSlot;
    /**
     * Added to selectedSlot in slot lookups; every assignment in this class sets it to 0.
     */
    private int slotOffset;
    /**
     * Cell 0..8 of the visible 3 x 3 sell grid; the inventory entry is itemRow + itemPage * 3. Set
     * to -1 after a sale or a back press so no cell is selected.
     */
    private int itemRow;
    /**
     * First visible row of the sell grid, 0..59; with nine cells in view the last page reaches
     * entry 59 * 3 + 8 = 185, the last of the 186 entries that findInventoryCount() scans.
     */
    private int itemPage;
    /**
     * Units to buy or sell; on buying it is kept from 1 up to 99 minus the copies held, on selling
     * up to the entry's count z.
     */
    private int quantity;
    /**
     * Last button id touched, 0 after a reset, or -1 when menuList reports the sentinel id
     * 16777216; updateCursorLayout() and the inline layout in afterPass() place the highlight from
     * it.
     */
    private int lastAction;

    /**
     * Builds the goods list from the script bytes of locationId according to mode and sets the
     * first redraw flags; no resource is loaded here, which prepare() does later through load().
     */
    public ShopScene(int locationId, int mode, int slotCount,
            BattleScene callback) {
        this.callback = callback;
        this.shortValues = new short[2];
        this.costs = new int[7];
        this.slots2 = new ShopItem[16];
        for (int i = 0; i < this.slots2.length; ++i) {
            this.slots2[i] = new ShopItem();
        }
        this.rowValues = new int[16];
        this.statValues = new int[6];
        this.canvas = new SpriteWrapper();
        this.textRenderer = new MessageWindow();
        this.menuList = new ItemList();
        this.pendingInput = new AnimatedSprite();
        this.scrollBar = new PageScroller();
        this.commandPanel = new SpriteBatchRenderer();
        this.buttons = new ActorSprite[6];
        this.listPanel = new ThreeQuadSprite();
        this.frame = new Sprite();
        // Kind given to the goods read in modes 1 to 3; it starts at 1, so ids before any marker
        // byte become kind 1.
        int flagValue = 1;
        this.locationId = locationId;
        this.mode = mode;
        this.slotCount = slotCount;
        // 0x1C asks the first drawWindows() pass for the balance (0x10), the stage icon (0x8) and
        // the header (0x4); the branches below add 0x1 or 0x10000 to pick the tab view.
        this.pendingFlags = 0x1C;
        // In modes 5 and 6 every slot gets kind 4, with its price from column 9 of primaryTable.
        // stage 10 and specialMode 1 select that flow's messages.
        if (this.mode == 6 || this.mode == 5) {
            this.stage = 10;
            this.specialMode = 1;
            for (int i = 0; i < slotCount; ++i) {
                this.slots2[i].kind = 4;
                this.slots2[i].itemId = scriptEntries[this.locationId].bytes[i];
                this.slots2[i].price = primaryTable[scriptEntries[this.locationId].bytes[i]][9];
                this.slots2[i].name = new String();
                this.slots2[i].detail = new String();
            }
            // Modes 5 and 6 start through the 0x10000 tab setup, which hides item 116, instead of
            // the 0x1 tab view.
            this.pendingFlags |= 65536;
        } else {
            this.pendingFlags |= 1;
            this.stage = 0;
            this.specialMode = 0;
            switch (this.mode) {
            case 1:
            case 2:
            case 3: {
                int i = 0;
                // Negative bytes -4, -3, -2 and -1 are markers that switch the kind of the
                // following ids to 3, 2, 1 and 0 and fill no slot; every other byte fills one
                // slot. Example: bytes {-3, 5, 7, -4, 2} with slotCount 3 give kind 2 ids 5 and 7,
                // then kind 3 id 2.
                byte[] members = scriptEntries[this.locationId].bytes;
                int j = 0;
                // The loop stops after slotCount goods, so the byte list must hold at least that
                // many non-marker bytes; bytes after the last needed good are never read.
                while ( i < slotCount ) {
                    switch (members[j]) {
                        case -4: {
                            flagValue = 3;
                            ++j;
                            continue;
                        }
                        case -3: {
                            flagValue = 2;
                            ++j;
                            continue;
                        }
                        case -2: {
                            flagValue = 1;
                            ++j;
                            continue;
                        }
                        case -1: {
                            flagValue = 0;
                            ++j;
                            continue;
                        }
                        default: {
                            this.slots2[i].kind = (short) flagValue;
                            this.slots2[i].itemId = members[j];
                            // Buy prices come from column 6, 16 or 14 of the kind's table, and
                            // kind 0 goods get no price here; the sale prices read in
                            // drawWindows() and afterPass() use columns 7, 17 and 15 instead.
                            if (flagValue == 1) {
                                this.slots2[i].price = dataTable2[members[j]][6];
                            } else if (flagValue == 2) {
                                this.slots2[i].price = weaponTable[members[j]][16];
                            } else if (flagValue == 3) {
                                this.slots2[i].price = equipTable[members[j]][14];
                            }
                            ++j;
                            ++i;
                            continue;
                        }
                    }
                }
                break;
            }
            case 4: {
                // Location 38 fills only slot 0 with kind 0 id 15 at 40000 and switches to
                // specialMode 38; other mode 4 locations take kind 1 goods priced from column 6 of
                // dataTable2.
                if (this.locationId == 38) {
                    this.specialMode = 38;
                    this.slots2[0].kind = 0;
                    this.slots2[0].itemId = 15;
                    this.slots2[0].price = 40000L;
                } else {
                    for (int i = 0; i < slotCount; ++i) {
                        this.slots2[i].kind = 1;
                        this.slots2[i].itemId = scriptEntries[this.locationId].bytes[i];
                        this.slots2[i].price = dataTable2[scriptEntries[this.locationId].bytes[i]][6];
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        }
        // Party and inventory are references into the save data, so every purchase, sale and
        // learned entry changes the save state directly.
        this.party = GameState.getInstance().saveData.slots;
        this.inventory = GameState.getInstance().saveData.directory;
        this.blinkTimer = 0;
        this.finished = false;
        this.phase = 0;
        this.subPhase = 0;
        this.waitTimer = 0;
        this.costs[0] = 0;
        this.costs[1] = 432;
        this.costs[2] = 432;
        this.costs[3] = 432;
        this.costs[4] = 432;
        this.costs[5] = 432;
        this.costs[6] = 432;
        MemoryUtils.fillInts(this.rowValues, 0);
        // 65535 means no sound is queued. afterPass() plays pendingSound at most once per step and then
        // puts this value back.
        this.pendingSound = 65535;
        this.tabIndex = 0;
        this.selectedSlot = 0;
        this.slotOffset = 0;
        this.itemRow = 0;
        this.itemPage = 0;
        this.quantity = 0;
        // reset() calls InputState.clear() when the scene is torn down.
        InputState.push(null);
        this.lastAction = 0;
    }

    /**
     * Positions layer sprite id at (x, y) and shows it; used for cursors 8 and 9, member sprites
     * 0..7 and markers 13..16.
     */
    private void setSpritePosition(int id, int x, int y) {
        this.layers.getSprite(id).setCurX(x);
        this.layers.getSprite(id).setCurY(y);
        this.layers.getSprite(id).show();
    }

    /**
     * Shows marker sprite id + 13 for member id 0..3 with a frame picked by type: 1 gives frame
     * 50, 2 frame 56, 3 frame 48; any other type leaves the marker as it is. updateCursorLayout()
     * passes 1, 2, 3 for a weaker, equal or stronger item, and modes 5 and 6 pass 2 for an id
     * already in the member's row.
     */
    private void setItemSprite(int id, int type, int x, int y) {
        switch (type) {
            case 1: {
                this.layers.getSprite(id + 13).setDataFrame(50);
                setSpritePosition(id + 13, x, y);
                break;
            }
            case 2: {
                this.layers.getSprite(id + 13).setDataFrame(56);
                setSpritePosition(id + 13, x, y);
                break;
            }
            case 3: {
                this.layers.getSprite(id + 13).setDataFrame(48);
                setSpritePosition(id + 13, x, y);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Turns all four audio channels on or off together; drawWindows() passes phase == 0, so the
     * channels play only while the tab view is shown, and reset() turns them back on.
     */
    private static void setSoundsEnabled(boolean enabled) {
        for (int channel = 0; channel < 4; ++channel) {
            GameContext.getExistingInstance().getAudio().setEnabled(channel, enabled);
        }
    }

    /**
     * Linear scan of the 186 inventory entries for the first one with matching kind and id;
     * returns its count z, or 0 when none matches. Added to countEquipped() it gives the total
     * held, which the buy checks keep at or below 99.
     */
    private int findInventoryCount(int kind, int itemId) {
        int count;
        int i = 0;
        while (true) {
            if (i < 186) {
                if (this.inventory.entries[i].x == kind
                        && this.inventory.entries[i].y == itemId) {
                    count = this.inventory.entries[i].z;
                    break;
                }
                ++i;
                continue;
            }
            count = 0;
            break;
        }
        return count;
    }

    /**
     * Clears window 1 and draws entry SHOW_TABLE[typeIndex] through the shared buffer set to (x,
     * y, 1); both callers pass stage as typeIndex, which must lie in 0..20.
     */
    private void drawIcon(int typeIndex, int x, int y) {
        int spriteId = SHOW_TABLE[typeIndex];
        SharedHolder.clearWindow(0, 1, 1, this.canvas);
        sharedBuffer.set(x, y, 1);
        this.canvas.draw(8, 8, MemoryUtils.packIntBytes(spriteId), sharedBuffer);
        this.canvas.setLayer(0);
    }

    /**
     * Counts copies worn by the four party members: for kind 2 each member's weapon, for kind 3
     * the four equip slots 1..4 read through Assets.getEquipped(); any other kind counts 0.
     * Example: two members holding weapon 7 give 2 for (2, 7).
     */
    private int countEquipped(int kind, int value) {
        int count;
        switch (kind) {
            case 2: {
                count = 0;
                for (int member = 0; member < 4; ++member) {
                    if (this.party[member].weapon == value) {
                        ++count;
                    }
                }
                break;
            }
            case 3: {
                count = 0;
                for (int member = 0; member < 4; ++member) {
                    for (int slot = 0; slot < 4; ++slot) {
                        if (Assets.getEquipped(this.party[member], slot + 1) == value) {
                            ++count;
                        }
                    }
                }
                break;
            }
            default: {
                count = 0;
                break;
            }
        }
        return count;
    }

    /**
     * Tests one flag in tertiaryTable[index]. Flag numbers are packed six to a byte: flag n sits at bit
     * n % 6 + (n / 6) * 8, so this method never tests bits 6 and 7 of a byte. Examples: flag 3 is
     * bit 3, flag 9 is bit 3 + 8 = 11, and flag 11 is bit 5 + 8 = 13. updateCursorLayout() uses
     * the same packing to turn a member's race into a mask.
     */
    private static int isBitSet(int bit, int index) {
        return (tertiaryTable[index] & 1 << bit % 6 + bit / 6 * 8) != 0 ? 1 : 0;
    }

    /**
     * Detaches and stops effectSprite and clears the field, so a second call does nothing; called
     * before a new effect is made, when the goods list is redrawn and when the scene is torn down.
     */
    private void releaseOverlay() {
        if (this.effectSprite != null) {
            this.effectSprite.detach();
            this.effectSprite.stop();
            this.effectSprite = null;
        }
    }

    /**
     * Redraws the window parts whose bits are set in pendingFlags, clearing each bit once drawn.
     * Sections that request other parts (0x1, 0x2, 0x800, 0x4000, 0x20000) come before the
     * sections they request, so both are drawn in the same pass; moving a section above the one
     * that sets its bit would delay it by a frame. The background comes first: the callback scene
     * on the tab view, this scene's layers elsewhere.
     */
    private void drawWindows() {
        if (this.phase == 0) {
            this.callback.render();
        } else {
            this.layers.render(this.taskList);
        }
        setSoundsEnabled(this.phase == 0);
        this.canvas.clear();
        this.canvas.setLayer(0);
        // Tab view: shows message 20, hides every panel and button and cancels pending 0x2000,
        // 0x100 and 0x80 redraws, which belong to other views, before switching menuList to the
        // tab layout.
        if ((this.pendingFlags & 0x1) != 0) {
            SpriteWrapper[] texts = { this.canvas };
            MessageWindow.showMessage((short) 20, (short) 0, GameState.getInstance().saveData.record.params, texts, this.textRenderer);
            this.canvas.setLayer(0);
            this.pendingFlags |= 0x4;
            this.pendingFlags |= 0x10;
            sharedBuffer.set(1, 0, 0);
            BattleSystem.get().getLayer(1).draw(0, 0, MemoryUtils.packIntBytes(0), sharedBuffer);
            this.pendingFlags &= ~0x2180;
            this.pendingFlags &= ~0x1;
            this.scrollBar.setVisible(false);
            this.itemWindow.setVisible(false);
            this.frame.setVisible(false);
            this.buttons[0].setVisible(false);
            this.buttons[1].setVisible(false);
            this.buttons[2].setVisible(false);
            this.buttons[3].setVisible(false);
            this.buttons[4].setVisible(false);
            this.buttons[5].setVisible(false);
            // Modes 5 and 6 use layout 38 and the others layout 24, matching load(); item 116 is
            // shown here, while the 0x10000 setup hides it.
            if (this.mode != 6 && this.mode != 5) {
                this.menuList.setLayout(24);
            } else {
                this.menuList.setLayout(38);
            }
            this.menuList.setHidden(116, false);
        }
        // Goods list view: message 21 and layout 25, then 0x20 draws the grid later in this pass.
        // Buttons 118 + slot are hidden for slot 5 down to slotCount: slotCount 4 hides 123 and
        // 122, slotCount 6 hides none.
        if ((this.pendingFlags & 0x2) != 0) {
            this.pendingFlags &= ~0x2;
            SpriteWrapper[] texts = { this.canvas };
            MessageWindow.showMessage((short) 21, (short) 0, GameState.getInstance().saveData.record.params, texts, this.textRenderer);
            this.canvas.setLayer(0);
            this.pendingFlags |= 0x4;
            this.pendingFlags |= 0x10;
            this.pendingFlags |= 0x20;
            this.scrollBar.setVisible(false);
            this.itemWindow.setVisible(false);
            this.frame.setVisible(false);
            this.buttons[0].setVisible(false);
            this.buttons[1].setVisible(false);
            this.buttons[2].setVisible(false);
            this.buttons[3].setVisible(false);
            this.buttons[4].setVisible(false);
            this.buttons[5].setVisible(false);
            this.menuList.setLayout(25);
            for (int slot = 5; slot >= this.slotCount; --slot) {
                this.menuList.setHidden(slot + 118, true);
            }
            this.releaseOverlay();
        }
        // Owned and equipped counts from statValues[0] and [1], which updateCursorLayout() fills
        // earlier in the same frame while 0x40 is still set. The equipped line is skipped for
        // kinds 0 and 1, for which countEquipped() returns 0.
        if ((this.pendingFlags & 0x40) != 0) {
            SharedHolder.clearWindow(0, 4, 0, this.canvas);
            this.textRenderer.setWindow(4);
            this.textRenderer.drawAt(10, 20, 34);
            this.textRenderer.drawWithStyle(this.statValues[0], 152, 34, -1, (short) 2, (short) 9);
            this.textRenderer.drawAt(16, 110, 34);
            if (this.slots2[this.selectedSlot + this.slotOffset].kind != 1 && this.slots2[this.selectedSlot + this.slotOffset].kind != 0) {
                this.textRenderer.drawAt(11, 20, 46);
                this.textRenderer.drawWithStyle(this.statValues[1], 152, 46, -1, (short) 2, (short) 9);
                this.textRenderer.drawAt(16, 110, 46);
            }
            this.pendingFlags &= ~0x40;
        }
        // Buy quantity view: message 23 for modes 3, 5 and 6 and 24 otherwise, with layout 28.
        // Kind 0 goods draw text 20 instead of an icon; the total is quantity times price cast to
        // int, so 3 at 150 shows 450. Weapons add columns 2 and 3 of weaponTable, other equipment
        // columns 2 and 3 of equipTable.
        if ((this.pendingFlags & 0x200) != 0) {
            if (this.mode == 5 || this.mode == 6 || this.mode == 3) {
                this.textRenderer.showPage((short) 0, (short) 23, GameState.getInstance().saveData.record.params, true, true);
            } else {
                this.textRenderer.showPage((short) 0, (short) 24, GameState.getInstance().saveData.record.params, true, true);
            }
            this.menuList.setLayout(28);
            SharedHolder.clearWindow(0, 0, 0, this.canvas);
            SharedHolder.clearWindow(0, 3, 0, this.canvas);
            this.canvas.setLayer(0);
            this.textRenderer.setWindow(3);
            BattleSystem.get().getEffects().clear();
            BattleSystem.get().getEffects().setTime(0.0f);
            if (this.slots2[this.selectedSlot + this.slotOffset].kind == 0) {
                this.textRenderer.drawAt(20, 30, 84);
            } else {
                sharedBuffer.set(1, this.textRenderer.getHandle((short) 0), 3);
                GameState.drawItemIcon(30, 80, sharedBuffer, this.slots2[this.selectedSlot + this.slotOffset].kind, this.slots2[this.selectedSlot + this.slotOffset].itemId);
            }
            this.textRenderer.drawWithStyle(this.quantity, 302, 100, -1, (short) 2, (short) 9);
            this.textRenderer.drawWithStyle((int) (this.quantity * this.slots2[this.selectedSlot + this.slotOffset].price), 146, 108, -1, (short) 7, (short) 9);
            this.textRenderer.drawAt(6, 146, 108);
            switch (this.slots2[this.selectedSlot + this.slotOffset].kind) {
                case 2: {
                    this.textRenderer.drawAt(12, 190, 34);
                    this.textRenderer.drawWithStyle(weaponTable[this.slots2[this.selectedSlot + this.slotOffset].itemId][2], 330, 34, -1, (short) 3, (short) 9);
                    this.textRenderer.drawAt(16, 280, 34);
                    this.textRenderer.drawAt(13, 190, 46);
                    this.textRenderer.drawWithStyle(weaponTable[this.slots2[this.selectedSlot + this.slotOffset].itemId][3], 330, 46, -1, (short) 3, (short) 9);
                    this.textRenderer.drawAt(16, 280, 46);
                    break;
                }
                case 3: {
                    this.textRenderer.drawAt(14, 190, 34);
                    this.textRenderer.drawWithStyle(equipTable[this.slots2[this.selectedSlot + this.slotOffset].itemId][2], 330, 34, -1, (short) 3, (short) 9);
                    this.textRenderer.drawAt(16, 280, 34);
                    this.textRenderer.drawAt(15, 190, 46);
                    this.textRenderer.drawWithStyle(equipTable[this.slots2[this.selectedSlot + this.slotOffset].itemId][3], 330, 46, -1, (short) 3, (short) 9);
                    this.textRenderer.drawAt(16, 280, 46);
                    break;
                }
                default: {
                    break;
                }
            }
            this.textRenderer.drawWithFlags(7, 432, 98, -1, 2);
            this.scrollBar.setVisible(false);
            this.itemWindow.setVisible(true);
            this.frame.setVisible(true);
            this.buttons[0].setVisible(false);
            this.buttons[1].setVisible(false);
            this.buttons[2].setVisible(true);
            this.buttons[3].setVisible(true);
            this.buttons[4].setVisible(true);
            this.buttons[5].setVisible(true);
            this.pendingFlags &= ~0x200;
        }
        // Clears range 0..8 in both BattleSystem and canvas; modes 5 and 6 set this bit when going
        // back from the quantity view to the list.
        if ((this.pendingFlags & 0x80000) != 0) {
            BattleSystem.get().clearRange(0, 8);
            this.canvas.clearRange(0, 8);
            this.pendingFlags &= ~0x80000;
        }
        // Detail view for modes 5 and 6. For each member and each of three columns,
        // statValues[member + 1] is tested with bit, which starts at 17 and doubles: its low bit
        // marks an occupied column and its high bit an id of 33 or more. Occupied columns draw
        // icon 33 or 1, empty ones text 19. Example: value 0x13 has columns 0 and 1 occupied, only
        // column 0 at 33 or above.
        if ((this.pendingFlags & 0x100000) != 0) {
            SpriteWrapper[] texts = { this.canvas };
            MessageWindow.showMessage((short) 23, (short) 0, GameState.getInstance().saveData.record.params, texts, this.textRenderer);
            this.menuList.setLayout(29);
            BattleSystem.get().clearRange(0, 8);
            this.canvas.clearRange(0, 8);
            sharedBuffer.set(32769, this.textRenderer.getHandle((short) 0), 8, -1);
            sharedBuffer.valueY = 1;
            BattleSystem.get().getEffects().reset();
            for (int memberIndex = 0; memberIndex < 4; ++memberIndex) {
                int bit = 17;
                for (int row = 0; row < 3; ++row) {
                    if ((this.statValues[memberIndex + 1] & bit & 15) != 0) {
                        if ((this.statValues[memberIndex + 1] & bit & 240) != 0) {
                            GameState.drawSpellIcon(memberIndex * 104 + 112, row * 16 + 172, 0, sharedBuffer, 33);
                        } else {
                            GameState.drawSpellIcon(memberIndex * 104 + 112, row * 16 + 172, 0, sharedBuffer, 1);
                        }
                    } else {
                        this.textRenderer.setWindow(8);
                        this.textRenderer.drawAt(19, memberIndex * 104 + 112, row * 16 + 172);
                    }
                    bit <<= 1;
                }
            }
            SharedHolder.clearWindow(0, 3, 0, this.canvas);
            this.canvas.setLayer(0);
            this.textRenderer.setWindow(3);
            // Reads selectedSlot without slotOffset, like the other lookups in modes 5 and 6.
            int current = this.selectedSlot;
            this.releaseOverlay();
            sharedBuffer.set(65537, this.textRenderer.getHandle((short) 0), 3);
            GameState.drawSpellIcon(30, 80, 0, sharedBuffer, this.slots2[current].itemId);
            // After drawSpellIcon() the actor held by sharedBuffer is checked: its texture id
            // minus the first id of bank 1 picks effect 0..19 when it lies in 14..33, e.g. 20
            // gives effect 6, and no effect is made outside that range.
            if (sharedBuffer.actor != null) {
                int spriteIndex = sharedBuffer.actor.getTexture().getId(false) - BattleSystem.get().getBank(1).getImage().getFirstId();
                if (spriteIndex >= 14 && spriteIndex <= 33) {
                    this.effectSprite = BattleSystem.get().getEffects().createEffect((short) (spriteIndex - 14));
                    if (this.effectSprite != null) {
                        this.effectSprite.attach(GameContext.getExistingInstance().getSpriteSystem());
                        this.effectSprite.setLayer(24);
                        this.effectSprite.setVisible(true);
                        this.effectSprite.setPosition(30.0f, 94.0f);
                        this.effectSprite.start();
                    }
                }
            }
            this.textRenderer.drawAt(17, 80, 96);
            // The number drawn is (itemId - 1) % 32 / 4 + 1, which equals the table row + 1 that
            // the learn checks compare with attack: id 10 gives 3 and id 45 gives 4.
            this.textRenderer.drawWithStyleExt((this.slots2[current].itemId - 1) % 32 / 4 + 1, 104, 96, -1, (short) 1, (short) 0, (short) 0);
            this.textRenderer.drawWithStyleExt((int) this.slots2[current].price, 138, 110, -1, (short) 5, (short) 9, (short) 0);
            this.textRenderer.drawAt(6, 138, 110);
            // Maps mode to the header entry: modes 0 and 1 to 0, 2 to 1, 3 to 2, 4 to 5, 5 to 3, 6
            // to 4. The same array appears in the 0x4 and 0x400 sections and the three must stay
            // equal.
            final int[] costIndex = { 0, 0, 1, 2, 5, 3, 4 };
            this.textRenderer.drawWithFlags(costIndex[this.mode], this.costs[this.mode], 8, -1, 2);
            this.textRenderer.drawWithFlags(7, 432, 98, -1, 2);
            this.textRenderer.drawWithFlags(21, 390, 294, -1, 2);
            this.textRenderer.drawWithFlags(22, 90, 294, -1, 2);
            this.textRenderer.drawAt(7, 66, 40);
            this.itemWindow.setVisible(true);
            this.buttons[0].setVisible(false);
            this.buttons[1].setVisible(false);
            this.buttons[2].setVisible(true);
            this.buttons[3].setVisible(true);
            this.buttons[4].setVisible(false);
            this.buttons[5].setVisible(false);
            this.pendingFlags &= ~0x100000;
        }
        // In the goods list 0x80 follows a touch on a new slot and 0x200000 a repeated touch on
        // the same one; both only redraw name window 7 through drawTarget().
        if ((this.pendingFlags & 0x80) != 0) {
            this.drawTarget();
            this.pendingFlags &= ~0x80;
        }
        if ((this.pendingFlags & 0x200000) != 0) {
            this.drawTarget();
            this.pendingFlags &= ~0x200000;
        }
        // Sell list view: message 22, layout 27 and the scroll bar. itemPage goes back to 0, and
        // 0x1000 and 0x400 make the grid and header follow in this pass. When itemRow is -1, as
        // after a sale or a back press, the entry index below is -1 and the entry >= 0 guards skip
        // the name.
        if ((this.pendingFlags & 0x800) != 0) {
            SpriteWrapper[] texts = { this.canvas };
            MessageWindow.showMessage((short) 22, (short) 3, GameState.getInstance().saveData.record.params, texts, this.textRenderer);
            this.pendingFlags &= ~0x800;
            this.pendingFlags |= 0x1000;
            this.pendingFlags |= 0x400;
            this.frame.setVisible(false);
            this.itemWindow.setVisible(false);
            this.scrollBar.setVisible(true);
            this.itemPage = 0;
            this.updateScrollButtons();
            this.buttons[2].setVisible(false);
            this.buttons[3].setVisible(false);
            this.buttons[4].setVisible(false);
            this.buttons[5].setVisible(false);
            this.menuList.setLayout(27);
            this.buttons[0].setVisible(false);
            this.buttons[1].setVisible(true);
            this.menuList.setHidden(133, true);
            this.menuList.setHidden(134, false);
        }
        // Nine cells from entry itemPage * 3 in a 3 x 3 grid, 140 wide and 62 high: cell 4 on page
        // 2 is entry 10, drawn at x 140, y 62. Entries with id 0 are left blank.
        if ((this.pendingFlags & 0x1000) != 0) {
            SharedHolder.clearWindow(0, 3, 0, this.canvas);
            this.textRenderer.setWindow(3);
            BattleSystem.get().getEffects().clear();
            for (int cell = 0; cell < 9; ++cell) {
                int entry = cell + this.itemPage * 3;
                if (this.inventory.entries[entry].y != 0) {
                    final int x = cell % 3 * 140;
                    final int y = cell / 3 * 62;
                    sharedBuffer.set(1, 22, 3);
                    GameState.drawItemIcon(x + 20, y + 44, sharedBuffer, this.inventory.entries[entry].x, this.inventory.entries[entry].y);
                    this.textRenderer.drawAt(18, x + 100, y + 76);
                    this.textRenderer.drawWithStyle(this.inventory.entries[entry].z, x + 130, y + 76, -1, (short) 2, (short) 9);
                }
            }
            this.pendingFlags &= ~0x1000;
        }
        // 0x2000 (a new cell) and 0x400000 (the same cell touched again) draw the selected entry's
        // name and differ only in the first value given to sharedBuffer.set().
        if ((this.pendingFlags & 0x2000) != 0) {
            int entry = this.itemPage * 3 + this.itemRow;
            if (entry >= 0) {
                SharedHolder.clearWindow(0, 7, 0, null);
                sharedBuffer.set(2, 22, 7);
                GameState.drawItemName(10, 248, 0, sharedBuffer, this.inventory.entries[entry].x, this.inventory.entries[entry].y);
            }
            this.pendingFlags &= ~0x2000;
        }
        if ((this.pendingFlags & 0x400000) != 0) {
            int entry = this.itemPage * 3 + this.itemRow;
            if (entry >= 0) {
                SharedHolder.clearWindow(0, 7, 0, null);
                sharedBuffer.set(1, 22, 7);
                GameState.drawItemName(10, 248, 0, sharedBuffer, this.inventory.entries[entry].x, this.inventory.entries[entry].y);
            }
            this.pendingFlags &= ~0x400000;
        }
        // Opening the sell quantity view: draws the name, stores the entry kind in statValues[3]
        // and its sale price and two stats in [2], [4] and [5], then sets 0x8000 so the view is
        // drawn next in this pass. Items of kind 1 leave [4] and [5] from an earlier entry, which
        // this view draws only for kinds 2 and 3.
        if ((this.pendingFlags & 0x4000) != 0) {
            int entry = this.itemPage * 3 + this.itemRow;
            if (entry >= 0) {
                SharedHolder.clearWindow(0, 7, 0, null);
                sharedBuffer.set(1, 22, 7);
                GameState.drawItemName(10, 248, 0, sharedBuffer, this.inventory.entries[entry].x, this.inventory.entries[entry].y);
            }
            this.pendingFlags |= 0x10;
            entry = this.itemPage * 3 + this.itemRow;
            if (entry >= 0) {
                this.statValues[3] = this.inventory.entries[entry].x;
                switch (this.statValues[3]) {
                    case 1: {
                        this.statValues[2] = dataTable2[this.inventory.entries[entry].y][7];
                        break;
                    }
                    case 2: {
                        this.statValues[2] = weaponTable[this.inventory.entries[entry].y][17];
                        this.statValues[4] = weaponTable[this.inventory.entries[entry].y][2];
                        this.statValues[5] = weaponTable[this.inventory.entries[entry].y][3];
                        break;
                    }
                    case 3: {
                        this.statValues[2] = equipTable[this.inventory.entries[entry].y][15];
                        this.statValues[4] = equipTable[this.inventory.entries[entry].y][2];
                        this.statValues[5] = equipTable[this.inventory.entries[entry].y][3];
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            this.pendingFlags &= ~0x4000;
            this.pendingFlags |= 0x8000;
        }
        // Sell quantity view for entry itemPage * 3 + itemRow; statValues[0] and [1] come from
        // updateCursorLayout(), which ran while 0x4000 was set, and the equipped line is skipped
        // for kind 1.
        if ((this.pendingFlags & 0x8000) != 0) {
            SharedHolder.clearWindow(0, 3, 0, this.canvas);
            this.textRenderer.setWindow(3);
            int entry = this.itemPage * 3 + this.itemRow;
            if (entry >= 0) {
                sharedBuffer.set(1, this.textRenderer.getHandle((short) 0), 3);
                GameState.drawItemIcon(30, 80, sharedBuffer, this.inventory.entries[entry].x, this.inventory.entries[entry].y);
            }
            this.textRenderer.drawWithStyle(this.quantity, 302, 100, -1, (short) 2, (short) 9);
            // The total is quantity times the cached unit price in statValues[2], the same value
            // afterPass() pays out.
            this.textRenderer.drawWithStyle(this.quantity * this.statValues[2], 146, 108, -1, (short) 7, (short) 9);
            this.textRenderer.drawAt(6, 146, 108);
            this.textRenderer.drawAt(10, 20, 34);
            this.textRenderer.drawAt(16, 110, 34);
            this.textRenderer.drawWithStyle(this.statValues[0], 152, 34, -1, (short) 2, (short) 9);
            if (this.inventory.entries[entry].x != 1) {
                this.textRenderer.drawAt(11, 20, 46);
                this.textRenderer.drawAt(16, 110, 46);
                this.textRenderer.drawWithStyle(this.statValues[1], 152, 46, -1, (short) 2, (short) 9);
            }
            switch (this.statValues[3]) {
                case 2: {
                    this.textRenderer.drawAt(12, 190, 34);
                    this.textRenderer.drawWithStyle(this.statValues[4], 330, 34, -1, (short) 3, (short) 9);
                    this.textRenderer.drawAt(16, 280, 34);
                    this.textRenderer.drawAt(13, 190, 46);
                    this.textRenderer.drawWithStyle(this.statValues[5], 330, 46, -1, (short) 3, (short) 9);
                    this.textRenderer.drawAt(16, 280, 46);
                    break;
                }
                case 3: {
                    this.textRenderer.drawAt(14, 190, 34);
                    this.textRenderer.drawWithStyle(this.statValues[4], 330, 34, -1, (short) 3, (short) 9);
                    this.textRenderer.drawAt(16, 280, 34);
                    this.textRenderer.drawAt(15, 190, 46);
                    this.textRenderer.drawWithStyle(this.statValues[5], 330, 46, -1, (short) 3, (short) 9);
                    this.textRenderer.drawAt(16, 280, 46);
                    break;
                }
                default: {
                    break;
                }
            }
            this.textRenderer.drawWithFlags(8, 432, 98, -1, 2);
            this.itemWindow.setVisible(true);
            this.pendingFlags &= ~0x8000;
        }
        // Tab setup for modes 5 and 6, requested only by the constructor: message 20 and the tab
        // layout with item 116 hidden.
        if ((this.pendingFlags & 0x10000) != 0) {
            SpriteWrapper[] texts = { this.canvas };
            MessageWindow.showMessage((short) 20, (short) 0, GameState.getInstance().saveData.record.params, texts, this.textRenderer);
            if (this.mode != 6 && this.mode != 5) {
                this.menuList.setLayout(24);
            } else {
                this.menuList.setLayout(38);
            }
            this.menuList.setHidden(116, true);
            this.pendingFlags &= ~0x10000;
        }
        if ((this.pendingFlags & 0x20000) != 0) {
            this.pendingFlags |= 0x40004;
            this.pendingFlags &= ~0x20000;
        }
        // Five job names are drawn, full white when bit j of statValues[0] is set and greyed
        // otherwise. availableMap[j] picks both the name drawn and the flag that afterPass() tested to
        // set bit j. glyphsA and glyphsB must stay equal to the flag lists in afterPass() for modes 5
        // and other modes.
        if ((this.pendingFlags & 0x40000) != 0) {
            this.textRenderer.setWindow(5);
            SharedHolder.clearWindow(0, 5, 2, this.canvas);
            final short[] offsetsY = { 0, 12, 24, 36, 48 };
            final short[] glyphsA = { 3, 4, 6, 9, 10 };
            final short[] glyphsB = { 3, 5, 7, 9, 11 };
            this.canvas.setLayer(2);
            final short[] availableMap = this.mode == 5 ? glyphsA : glyphsB;
            for (int job = 0; job < 5; ++job) {
                if ((this.statValues[0] & 1 << job) != 0x0) {
                    this.textRenderer.drawString(Assets.jobNames[availableMap[job]], 220, offsetsY[job] + 72, -1);
                } else {
                    this.textRenderer.drawString(Assets.jobNames[availableMap[job]], 220, offsetsY[job] + 72, -6250336);
                }
            }
            this.canvas.setLayer(0);
            this.pendingFlags &= ~0x40000;
        }
        // Header: entry costIndex[mode] at x costs[mode]. On the tab view entry 9 is added, plus
        // entry 8 outside modes 5 and 6; in every other phase entries 21 and 22 are drawn at y
        // 294.
        if ((this.pendingFlags & 0x4) != 0) {
            SharedHolder.clearWindow(0, 0, 0, this.canvas);
            this.textRenderer.setWindow(0);
            final int[] costIndex = { 0, 0, 1, 2, 5, 3, 4 };
            this.textRenderer.drawWithFlags(costIndex[this.mode], this.costs[this.mode], 8, -1, 2);
            if (this.mode == 5 || this.mode == 6) {
                this.textRenderer.drawWithFlags(7, 66, 40, -1, 2);
                if (this.phase == 0) {
                    this.textRenderer.drawWithFlags(9, 414, 296, -1, 2);
                }
            } else {
                this.textRenderer.drawWithFlags(7, 66, 40, -1, 2);
                if (this.phase == 0) {
                    this.textRenderer.drawWithFlags(8, 278, 40, -1, 2);
                    this.textRenderer.drawWithFlags(9, 414, 296, -1, 2);
                }
            }
            if (this.phase != 0) {
                this.textRenderer.drawWithFlags(21, 390, 294, -1, 2);
                this.textRenderer.drawWithFlags(22, 90, 294, -1, 2);
            }
            this.pendingFlags &= ~0x4;
        }
        // The same header for the sell list, always with entries 21 and 22.
        if ((this.pendingFlags & 0x400) != 0) {
            SharedHolder.clearWindow(0, 0, 0, this.canvas);
            this.textRenderer.setWindow(0);
            final int[] costIndex = { 0, 0, 1, 2, 5, 3, 4 };
            this.textRenderer.drawWithFlags(costIndex[this.mode], this.costs[this.mode], 8, -1, 2);
            this.textRenderer.drawWithFlags(21, 390, 294, -1, 2);
            this.textRenderer.drawWithFlags(22, 90, 294, -1, 2);
            this.pendingFlags &= ~0x400;
        }
        // Stage icon; 0x8 passes 2 and 0x800000 passes 1 as the second argument of drawIcon(),
        // with the text handle as the third.
        if ((this.pendingFlags & 0x8) != 0) {
            this.drawIcon(this.stage, 2, this.textRenderer.getHandle((short) 0));
            this.pendingFlags &= ~0x8;
        }
        if ((this.pendingFlags & 0x800000) != 0) {
            this.drawIcon(this.stage, 1, this.textRenderer.getHandle((short) 0));
            this.pendingFlags &= ~0x800000;
        }
        // Balance line: inventory.fileCount drawn at x 432, y 40, followed by text 6.
        if ((this.pendingFlags & 0x10) != 0) {
            SharedHolder.clearWindow(0, 2, 0, this.canvas);
            this.textRenderer.setWindow(2);
            this.textRenderer.drawWithStyle(this.inventory.fileCount, 432, 40, -1, (short) 7, (short) 9);
            this.textRenderer.drawAt(6, 432, 40);
            this.pendingFlags &= ~0x10;
        }
        // Goods grid. Ordinary shops show at most five slots at x = slot % 3 * 156 + 30, y = slot
        // / 3 * 84 + 84, so slot 4 is at 186, 168; a kind 0 slot switches to layout 26 and draws
        // text 20 and its price instead. Modes 5 and 6 draw every slot with its icon, the row
        // number and the price.
        if ((this.pendingFlags & 0x20) != 0) {
            SharedHolder.clearWindow(0, 3, 0, this.canvas);
            this.canvas.setLayer(0);
            this.textRenderer.setWindow(3);
            BattleSystem.get().getEffects().clear();
            BattleSystem.get().getEffects().setTime(0.0f);
            if (this.mode != 6 && this.mode != 5) {
                sharedBuffer.set(1, 22, 3);
                for (int slot = 0; slot < this.slotCount && slot < 5; ++slot) {
                    if (this.slots2[slot].kind == 0) {
                        this.menuList.setLayout(26);
                        this.textRenderer.drawAt(20, 30, 100);
                        this.textRenderer.drawWithStyle((int) this.slots2[this.slotOffset + slot].price, 180, 100, -1, (short) 5, (short) 9);
                        this.textRenderer.drawAt(6, 180, 100);
                    } else {
                        GameState.drawItemIcon(slot % 3 * 156 + 30, slot / 3 * 84 + 84, sharedBuffer, this.slots2[this.slotOffset + slot].kind, this.slots2[this.slotOffset + slot].itemId);
                        this.textRenderer.drawWithStyle((int) this.slots2[this.slotOffset + slot].price, slot % 3 * 156 + 120, slot / 3 * 84 + 114, -1, (short) 5, (short) 9);
                        this.textRenderer.drawAt(6, slot % 3 * 156 + 120, slot / 3 * 84 + 114);
                    }
                }
            } else {
                sharedBuffer.set(1, 22, 3);
                for (int slot = 0; slot < this.slotCount; ++slot) {
                    final short rowY = (short) (slot / 3 * 84);
                    GameState.drawSpellIcon(slot % 3 * 156 + 30, rowY + 84, 0, sharedBuffer, this.slots2[slot].itemId);
                    this.textRenderer.drawAt(17, slot % 3 * 156 + 80, rowY + 96);
                    this.textRenderer.drawWithStyle((this.slots2[slot].itemId - 1) % 32 / 4 + 1, slot % 3 * 156 + 104, rowY + 96, -1, (short) 1, (short) 0);
                    this.textRenderer.drawWithStyle((int) this.slots2[slot].price, slot % 3 * 156 + 128, rowY + 110, -1, (short) 5, (short) 9);
                    this.textRenderer.drawAt(6, slot % 3 * 156 + 128, rowY + 110);
                }
            }
            this.pendingFlags &= ~0x20;
        }
        if ((this.pendingFlags & 0x100) != 0) {
            this.pendingFlags &= ~0x100;
        }
    }

    /**
     * Redraws name window 7 for the selected good: entry names in modes 5 and 6, a name row from
     * GameState.getNameIndex() for kind 0 goods on tab 0 of mode 4, and item names otherwise.
     */
    private void drawTarget() {
        SharedHolder.clearWindow(0, 7, 3, this.canvas);
        sharedBuffer.set(2, this.textRenderer.getHandle((short) 0), 7);
        if (this.mode == 5 || this.mode == 6) {
            GameState.drawSpellName(10, 248, 0, sharedBuffer, this.slots2[this.selectedSlot + this.slotOffset].itemId);
        } else if (this.mode == 4 && this.tabIndex == 0 && this.slots2[this.selectedSlot + this.slotOffset].kind == 0) {
            int rowIndex = GameState.getNameIndex(this.slots2[this.selectedSlot + this.slotOffset].kind, this.slots2[this.selectedSlot + this.slotOffset].itemId);
            this.canvas.draw(10, 248, MemoryUtils.packIntBytes(rowIndex), sharedBuffer);
        } else {
            GameState.drawItemName(10, 248, 0, sharedBuffer, this.slots2[this.selectedSlot + this.slotOffset].kind, this.slots2[this.selectedSlot + this.slotOffset].itemId);
        }
    }

    /**
     * Wait length in steps: (maxSpeed - speed) * 15, or 15 when that is 0 or less. Example:
     * maximum 4 and current 2 give 30 steps; equal values give 15.
     */
    private static int calcScrollDelay() {
        int delay = (GameContext.getExistingInstance().getMaxSpeed() - GameContext.getExistingInstance().getSpeed()) * 15;
        return (delay <= 0) ? 15 : delay;
    }

    /**
     * Handles the input of one step for the ordinary modes. State bit 0x20 only moves the
     * highlight and plays sound 100, bit 0x80 performs the action. pendingInput is cleared at the
     * end on every path, so later steps of the same frame see no input.
     */
    private void handleInput() {
        switch (this.phase) {
            // Top-level tabs
            case 0: {
                // When menuList reports the sentinel id 16777216, lastAction -1 matches no tab, so
                // updateCursorLayout() hides the tab cursor.
                if (this.menuList.getTouchedId() == 16777216) {
                    this.lastAction = -1;
                }
                if (this.pendingInput != null) {
                    final int touchId = this.pendingInput.getId();
                    if (touchId != 16777216) {
                        final int flagsIn = this.pendingInput.getState();
                        if ((flagsIn & 0x20) != 0x0) {
                            this.pendingSound = 100;
                            switch (touchId) {
                                case 115: {
                                    this.tabIndex = 0;
                                    this.lastAction = touchId;
                                    break;
                                }
                                case 116: {
                                    this.tabIndex = 1;
                                    this.lastAction = touchId;
                                    break;
                                }
                                case 117: {
                                    this.tabIndex = 2;
                                    this.lastAction = touchId;
                                    break;
                                }
                            }
                        } else if ((flagsIn & 0x80) != 0x0) {
                            switch (touchId) {
                                case 115: {
                                    this.tabIndex = 0;
                                    this.selectedSlot = 0;
                                    this.slotOffset = 0;
                                    this.phase = 1;
                                    this.stage = 2;
                                    this.pendingSound = 101;
                                    this.pendingFlags |= 0xA;
                                    break;
                                }
                                case 116: {
                                    this.phase = 3;
                                    this.stage = 7;
                                    this.pendingSound = 101;
                                    this.tabIndex = 1;
                                    this.pendingFlags |= 2056;
                                    break;
                                }
                                case 117: {
                                    this.tabIndex = 2;
                                    this.finished = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Shop item list
            case 1: {
                if (this.menuList.getTouchedId() == 16777216) {
                    this.lastAction = -1;
                }
                if (this.pendingInput != null) {
                    final int touchId = this.pendingInput.getId();
                    if (touchId != 16777216) {
                        final int flagsIn = this.pendingInput.getState();
                        if ((flagsIn & 0x20) != 0x0) {
                            this.pendingSound = 100;
                            this.lastAction = 0;
                            switch (touchId) {
                                case 1:
                                case 3: {
                                    this.lastAction = touchId;
                                    break;
                                }
                                case 118:
                                case 119:
                                case 120:
                                case 121:
                                case 122:
                                case 123: {
                                    int index;
                                    if (touchId == 123) {
                                        index = 0;
                                    } else {
                                        index = touchId - 118;
                                    }
                                    // A new slot requests 0x80 and the same slot 0x200000; both
                                    // only redraw the name. Item 123 is treated as slot 0.
                                    if (index != this.selectedSlot) {
                                        this.pendingFlags |= 128;
                                    } else {
                                        this.pendingFlags |= 2097152;
                                    }
                                    this.selectedSlot = index;
                                    this.lastAction = touchId;
                                    break;
                                }
                            }
                        } else if ((flagsIn & 0x80) != 0x0) {
                            switch (touchId) {
                                case 1: {
                                    this.finished = true;
                                    break;
                                }
                                case 3: {
                                    // Back to the tabs: flags 0x8 and 0x1 redraw the stage icon
                                    // and the tab view.
                                    this.phase = 0;
                                    this.stage = 1;
                                    this.pendingSound = 111;
                                    this.lastAction = 0;
                                    this.pendingFlags |= 9;
                                    for (int i = 5; i > this.slotCount; --i) {
                                        this.menuList.setHidden(i + 118, true);
                                    }
                                    break;
                                }
                                case 118:
                                case 119:
                                case 120:
                                case 121:
                                case 122:
                                case 123: {
                                    if (touchId == 123) {
                                        this.selectedSlot = 0;
                                    } else {
                                        this.selectedSlot = touchId - 118;
                                    }
                                    if (this.specialMode != 38) {
                                        // A refusal sets subPhase 1 and locks the list. afterPass()
                                        // shows the message for calcScrollDelay() frames, then
                                        // unlocks the list without buying, because phase is still
                                        // 1.
                                        if (this.inventory.fileCount < this.slots2[this.selectedSlot + this.slotOffset].price) {
                                            this.subPhase = 1;
                                            this.stage = 4;
                                            this.pendingSound = 102;
                                            this.pendingFlags |= 8;
                                            this.menuList.setLocked(true);
                                            break;
                                        }
                                        // Refuses with stage 3 when owned plus equipped copies
                                        // already reach 99; the money check before it refuses with
                                        // stage 4.
                                        if (this.findInventoryCount(this.slots2[this.selectedSlot + this.slotOffset].kind, this.slots2[this.selectedSlot + this.slotOffset].itemId) + this.countEquipped(this.slots2[this.selectedSlot + this.slotOffset].kind, this.slots2[this.selectedSlot + this.slotOffset].itemId) >= 99) {
                                            this.subPhase = 1;
                                            this.stage = 3;
                                            this.pendingSound = 102;
                                            this.pendingFlags |= 8;
                                            this.menuList.setLocked(true);
                                            break;
                                        }
                                        // Accepted: quantity starts at 1, and flags 0x400, 0x200,
                                        // 0x80, 0x40 and 0x8 draw the header, quantity view, name,
                                        // counts and stage icon.
                                        this.quantity = 1;
                                        this.phase = 2;
                                        this.stage = 5;
                                        this.pendingSound = 101;
                                        this.pendingFlags |= 1736;
                                        break;
                                    } else {
                                        if (this.inventory.fileCount < this.slots2[this.selectedSlot + this.slotOffset].price) {
                                            this.subPhase = 1;
                                            this.stage = 4;
                                            this.pendingSound = 102;
                                            this.pendingFlags |= 8;
                                            this.menuList.setLocked(true);
                                            break;
                                        }
                                        this.quantity = 1;
                                        this.phase = 2;
                                        this.stage = 5;
                                        this.pendingSound = 101;
                                        this.pendingFlags |= 1736;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Buy quantity
            case 2: {
                if (this.menuList.getTouchedId() == 16777216) {
                    this.lastAction = -1;
                    // Releasing the touch also lifts the confirm button image.
                    this.itemWindow.setReleased();
                }
                if (this.pendingInput != null) {
                    final int touchId = this.pendingInput.getId();
                    if (touchId != 16777216) {
                        final int flagsIn = this.pendingInput.getState();
                        if ((flagsIn & 0x20) != 0x0) {
                            this.lastAction = 0;
                            switch (touchId) {
                                case 1:
                                case 3: {
                                    this.pendingSound = 100;
                                    this.lastAction = touchId;
                                    break;
                                }
                                case 139: {
                                    this.pendingSound = 100;
                                    this.itemWindow.setPressed();
                                    break;
                                }
                            }
                        } else if ((flagsIn & 0x80) != 0x0) {
                            switch (touchId) {
                                case 1: {
                                    this.finished = true;
                                    break;
                                }
                                case 3: {
                                    this.stage = 2;
                                    this.phase = 1;
                                    this.pendingSound = 111;
                                    this.lastAction = 0;
                                    // Back to the list: 0x100, 0x8 and 0x2 redraw the list view
                                    // and stage icon.
                                    this.pendingFlags |= 266;
                                    break;
                                }
                                case 135: {
                                    boolean found = false;
                                    // Moves to the previous slot that can still be bought,
                                    // wrapping from 0 to slotCount - 1. A normal shop needs the
                                    // price to be within inventory.fileCount and the owned plus
                                    // equipped count to be under 99. specialMode 38 checks only
                                    // the price. The loop ends only because the current slot
                                    // passed these same checks on the way into phase 2, and afterPass()
                                    // leaves phase 2 once it no longer does.
                                    while (!found) {
                                        --this.selectedSlot;
                                        if (this.selectedSlot < 0) {
                                            this.selectedSlot = this.slotCount - 1;
                                        }
                                        if (this.specialMode != 38) {
                                            if (this.inventory.fileCount >= this.slots2[this.selectedSlot + this.slotOffset].price && this.findInventoryCount(this.slots2[this.selectedSlot + this.slotOffset].kind, this.slots2[this.selectedSlot + this.slotOffset].itemId) + this.countEquipped(this.slots2[this.selectedSlot + this.slotOffset].kind, this.slots2[this.selectedSlot + this.slotOffset].itemId) < 99) {
                                                found = true;
                                            }
                                        } else if (this.inventory.fileCount >= this.slots2[this.selectedSlot + this.slotOffset].price) {
                                            found = true;
                                        }
                                    }
                                    this.quantity = 1;
                                    // 0x800000, 0x200000, 0x200 and 0x40 redraw the stage icon,
                                    // name, quantity view and counts for the new slot.
                                    this.pendingFlags |= 10486336;
                                    this.pendingSound = 100;
                                    break;
                                }
                                case 136: {
                                    boolean found = false;
                                    while (!found) {
                                        ++this.selectedSlot;
                                        if (this.selectedSlot > this.slotCount - 1) {
                                            this.selectedSlot = 0;
                                        }
                                        if (this.specialMode != 38) {
                                            if (this.inventory.fileCount >= this.slots2[this.selectedSlot + this.slotOffset].price && this.findInventoryCount(this.slots2[this.selectedSlot + this.slotOffset].kind, this.slots2[this.selectedSlot + this.slotOffset].itemId) + this.countEquipped(this.slots2[this.selectedSlot + this.slotOffset].kind, this.slots2[this.selectedSlot + this.slotOffset].itemId) < 99) {
                                                found = true;
                                            }
                                        } else if (this.inventory.fileCount >= this.slots2[this.selectedSlot + this.slotOffset].price) {
                                            found = true;
                                        }
                                    }
                                    this.quantity = 1;
                                    this.pendingFlags |= 10486336;
                                    this.pendingSound = 100;
                                    break;
                                }
                                case 137: {
                                    // Steps quantity down, wrapping from 1 to 99, until owned +
                                    // equipped + quantity <= 99 and the total fits the balance.
                                    // Example: 95 held, price 100, balance 250: from 1 it wraps to
                                    // 99, falls to 4, which fits the cap but costs 400, then to 2,
                                    // which costs 200. specialMode 38 leaves quantity unchanged.
                                    boolean found = false;
                                    while (!found) {
                                        if (this.specialMode != 38) {
                                            --this.quantity;
                                            if (this.quantity <= 0) {
                                                this.quantity = 99;
                                            }
                                            if (this.findInventoryCount(this.slots2[this.selectedSlot + this.slotOffset].kind, this.slots2[this.selectedSlot + this.slotOffset].itemId) + this.countEquipped(this.slots2[this.selectedSlot + this.slotOffset].kind, this.slots2[this.selectedSlot + this.slotOffset].itemId) + this.quantity <= 99 && this.slots2[this.selectedSlot + this.slotOffset].price * this.quantity <= this.inventory.fileCount) {
                                                found = true;
                                            }
                                        } else {
                                            found = true;
                                        }
                                    }
                                    // 0x800000, 0x200000 and 0x200 redraw the stage icon, name and
                                    // quantity view.
                                    this.pendingFlags |= 10486272;
                                    this.pendingSound = 100;
                                    break;
                                }
                                case 138: {
                                    // Steps quantity up; past the cap it becomes quantity + owned
                                    // - 99, which is 1 when stepping by one from the cap, and a
                                    // total above the balance resets it to 1. Example: 97 held and
                                    // quantity 2 gives 3, then 3 + 97 - 99 = 1. specialMode 38
                                    // keeps quantity fixed.
                                    if (this.specialMode != 38) {
                                        ++this.quantity;
                                        final int owned = this.findInventoryCount(this.slots2[this.selectedSlot + this.slotOffset].kind, this.slots2[this.selectedSlot + this.slotOffset].itemId) + this.countEquipped(this.slots2[this.selectedSlot + this.slotOffset].kind, this.slots2[this.selectedSlot + this.slotOffset].itemId);
                                        if (this.quantity + owned > 99) {
                                            this.quantity = this.quantity + owned - 99;
                                        }
                                        if (this.slots2[this.selectedSlot + this.slotOffset].price * this.quantity > this.inventory.fileCount) {
                                            this.quantity = 1;
                                        }
                                        this.pendingFlags |= 10486272;
                                    }
                                    this.pendingSound = 100;
                                    break;
                                }
                                case 139: {
                                    // Confirm only starts the wait; afterPass() applies the purchase
                                    // when it ends.
                                    if (this.specialMode != 38) {
                                        this.subPhase = 1;
                                        this.stage = 6;
                                    } else {
                                        this.subPhase = 1;
                                        this.stage = 9;
                                    }
                                    this.pendingSound = 116;
                                    // 0x8 draws the stage icon of the confirm message, and sound
                                    // 116 plays at the end of this step.
                                    this.pendingFlags |= 8;
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Inventory list for selling
            case 3: {
                // In the sell list the sentinel id clears lastAction only when no list button is
                // in state 0x20, so a held button keeps its highlight.
                if (this.menuList.getTouchedId() == 16777216) {
                    final ArrayList list = this.menuList.getButtons();
                    boolean pressed = false;
                    for (int i = 0; i < list.size(); ++i) {
                        if ((((AnimatedSprite) list.get(i)).getState() & 0x20) != 0x0) {
                            pressed = true;
                            break;
                        }
                    }
                    if (!pressed) {
                        this.lastAction = -1;
                    }
                }
                final TouchPoint touch = Buffers.getInstance().getTouch(0);
                // The scroll bar gets the raw touch first; a page change redraws the grid
                // (0x1000), resets the list buttons and updates the arrows, and any input polled
                // this frame is then left unhandled.
                if (this.scrollBar.handleTouch((int) touch.posX, (int) touch.posY, touch.flags) != 0) {
                    if (this.scrollBar.getPage() != this.itemPage) {
                        this.itemPage = this.scrollBar.getPage();
                        this.pendingFlags |= 4096;
                        this.menuList.resetState();
                        this.updateScrollButtons();
                        this.lastAction = 0;
                    }
                } else if (this.pendingInput == null) {
                    final TouchPoint current = Buffers.getInstance().getTouch(0);
                    if ((current.flags & 1) != 0 || (current.flags & 2) != 0) {
                        final ArrayList list = this.menuList.getButtons();
                        boolean outside = false;
                        for (int i = 0; i < list.size(); ++i) {
                            final AnimatedSprite btn = (AnimatedSprite) list.get(i);
                            if (!btn.contains((int) current.posX, (int) current.posY)) {
                                btn.clearState(32);
                                outside = true;
                            }
                        }
                        if (!outside) {
                            this.layers.getSprite(8).hide();
                        }
                    }
                } else {
                    final int touchId = this.pendingInput.getId();
                    if (touchId != 16777216) {
                        final int flagsIn = this.pendingInput.getState();
                        if ((flagsIn & 0x20) != 0x0) {
                            this.pendingSound = 100;
                            this.lastAction = 0;
                            switch (touchId) {
                                case 1:
                                case 3: {
                                    this.lastAction = touchId;
                                    break;
                                }
                                case 124:
                                case 125:
                                case 126:
                                case 127:
                                case 128:
                                case 129:
                                case 130:
                                case 131:
                                case 132: {
                                    // Items 124..132 are the nine grid cells, itemRow 0..8.
                                    final int index = touchId - 124;
                                    if (index != this.itemRow) {
                                        this.pendingFlags |= 8192;
                                    } else {
                                        this.pendingFlags |= 4194304;
                                    }
                                    this.itemRow = index;
                                    this.lastAction = touchId;
                                    break;
                                }
                            }
                        } else if ((flagsIn & 0x80) != 0x0) {
                            switch (touchId) {
                                case 1: {
                                    this.finished = true;
                                    break;
                                }
                                case 3: {
                                    this.phase = 0;
                                    this.stage = 1;
                                    this.pendingSound = 111;
                                    this.lastAction = 0;
                                    this.pendingFlags |= 9;
                                    this.scrollBar.releaseTouch();
                                    break;
                                }
                                case 124:
                                case 125:
                                case 126:
                                case 127:
                                case 128:
                                case 129:
                                case 130:
                                case 131:
                                case 132: {
                                    // Only a non-empty entry opens the sell quantity view, with
                                    // flags 0x4000, 0x400, 0x200 and 0x8; an empty cell plays
                                    // sound 102 and nothing changes.
                                    if (this.inventory.entries[this.itemRow + this.itemPage * 3].y != 0) {
                                        this.phase = 4;
                                        this.stage = 8;
                                        this.quantity = 1;
                                        this.pendingSound = 101;
                                        this.pendingFlags |= 0x4608;
                                        break;
                                    }
                                    this.pendingSound = 102;
                                    break;
                                }
                                case 133: {
                                    // Arrows 133 and 134 move one row, clamped to 0..59, and keep
                                    // the scroll bar and arrow buttons in step.
                                    --this.itemPage;
                                    if (this.itemPage < 0) {
                                        this.itemPage = 0;
                                    }
                                    this.scrollBar.scrollUp();
                                    this.pendingFlags |= 4096;
                                    this.updateScrollButtons();
                                    this.pendingSound = 100;
                                    break;
                                }
                                case 134: {
                                    ++this.itemPage;
                                    if (this.itemPage > 59) {
                                        this.itemPage = 59;
                                    }
                                    this.scrollBar.scrollDown();
                                    this.pendingFlags |= 4096;
                                    this.updateScrollButtons();
                                    this.pendingSound = 100;
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Sell quantity
            case 4: {
                if (this.menuList.getTouchedId() == 16777216) {
                    this.itemWindow.setReleased();
                    this.lastAction = -1;
                }
                if (this.pendingInput != null) {
                    final int touchId = this.pendingInput.getId();
                    if (touchId != 16777216) {
                        final int flagsIn = this.pendingInput.getState();
                        if ((flagsIn & 0x20) != 0x0) {
                            this.lastAction = 0;
                            switch (touchId) {
                                case 1:
                                case 3: {
                                    this.lastAction = touchId;
                                    this.pendingSound = 100;
                                    break;
                                }
                                case 139: {
                                    this.itemWindow.setPressed();
                                    this.pendingSound = 100;
                                    break;
                                }
                            }
                        } else if ((flagsIn & 0x80) != 0x0) {
                            switch (touchId) {
                                case 1: {
                                    this.finished = true;
                                    break;
                                }
                                case 3: {
                                    this.lastAction = 0;
                                    this.stage = 7;
                                    this.phase = 3;
                                    this.pendingSound = 111;
                                    this.pendingFlags |= 2056;
                                    // itemRow -1 marks no selected cell, so the 0x800 redraw skips
                                    // the name because the entry index is negative.
                                    this.itemRow = -1;
                                    this.scrollBar.releaseTouch();
                                    break;
                                }
                                // Moves to the previous non-empty entry. Leaving row 0 goes to row
                                // 2 of the page above, which is the entry just before, since (p -
                                // 1) * 3 + 2 = p * 3 - 1; before page 0 it wraps to page 59 row 8,
                                // entry 185. The loop ends only when it reaches an entry with a
                                // non-zero id.
                                case 135: {
                                    do {
                                        --this.itemRow;
                                        if (this.itemRow < 0) {
                                            this.itemRow = 2;
                                            --this.itemPage;
                                            if (this.itemPage < 0) {
                                                this.itemPage = 59;
                                                this.itemRow = 8;
                                            }
                                            this.scrollBar.setPage(this.itemPage);
                                        }
                                    } while (this.inventory.entries[this.itemRow + this.itemPage * 3].y == 0);
                                    this.quantity = 1;
                                    // 0xE000 sets 0x8000, 0x4000 and 0x2000: the quantity view,
                                    // the cached price and stats, and the name.
                                    this.pendingFlags |= 57344;
                                    this.pendingSound = 100;
                                    break;
                                }
                                // Moves to the next non-empty entry: past row 8, row 6 of the next
                                // page is entry (p + 1) * 3 + 6 = p * 3 + 9, the one after p * 3 +
                                // 8; past page 59 it wraps to entry 0.
                                case 136: {
                                    do {
                                        ++this.itemRow;
                                        if (this.itemRow > 8) {
                                            this.itemRow = 6;
                                            ++this.itemPage;
                                            if (this.itemPage > 59) {
                                                this.itemPage = 0;
                                                this.itemRow = 0;
                                            }
                                            this.scrollBar.setPage(this.itemPage);
                                        }
                                    } while (this.inventory.entries[this.itemRow + this.itemPage * 3].y == 0);
                                    this.quantity = 1;
                                    this.pendingFlags |= 57344;
                                    this.pendingSound = 100;
                                    break;
                                }
                                // Quantity cycles through 1..z of the entry: down from 1 gives z
                                // and up from z gives 1.
                                case 137: {
                                    final int entry = this.itemRow + this.itemPage * 3;
                                    --this.quantity;
                                    if (this.quantity <= 0) {
                                        this.quantity = this.inventory.entries[entry].z;
                                    }
                                    this.pendingFlags |= 32768;
                                    this.pendingSound = 100;
                                    break;
                                }
                                case 138: {
                                    final int entry = this.itemRow + this.itemPage * 3;
                                    final int max = this.inventory.entries[entry].z;
                                    ++this.quantity;
                                    if (this.quantity > max) {
                                        this.quantity = 1;
                                    }
                                    this.pendingFlags |= 32768;
                                    this.pendingSound = 100;
                                    break;
                                }
                                case 139: {
                                    // Sales use subPhase 2; afterPass() applies them after the wait.
                                    this.subPhase = 2;
                                    this.stage = 6;
                                    this.pendingSound = 116;
                                    this.pendingFlags |= 8;
                                    // The list stays locked during the wait; afterPass() unlocks
                                    // it when the sale is applied.
                                    this.menuList.setLocked(true);
                                    this.scrollBar.releaseTouch();
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
        this.pendingInput = null;
    }

    /**
     * Places cursor sprites 8 and 9 and the tab cursor from phase and lastAction, then in the buy
     * quantity view compares the selected weapon or armor with what each member wears, and last
     * fills statValues[0] and [1] while 0x40 or 0x4000 is pending. It runs after the input of each
     * step and before drawWindows() reads those values.
     */
    private void updateCursorLayout() {
        ShopItem slot;
        int x;
        int y;
        switch (this.phase) {
            case 0: {
                switch (this.lastAction) {
                    case 115:
                    case 116:
                    case 117: {
                        this.cursorSprite.setVisible(true);
                        this.cursorSprite.setPosition((float) (CURSOR_OFFSETS[this.tabIndex][0] * 2), (float) (CURSOR_OFFSETS[this.tabIndex][1] * 2));
                        break;
                    }
                    default: {
                        this.cursorSprite.setVisible(false);
                        this.layers.getSprite(8).hide();
                        break;
                    }
                }
                break;
            }
            case 1: {
                this.layers.getSprite(8).hide();
                this.cursorSprite.setVisible(false);
                switch (this.lastAction) {
                    case 1: {
                        this.setSpritePosition(9, menuX, menuY);
                        break;
                    }
                    case 3: {
                        this.setSpritePosition(9, menuAltX, menuY);
                        break;
                    }
                    case 118:
                    case 119:
                    case 120:
                    case 121:
                    case 122: {
                        // Cursor 9 follows the goods grid: slot 3 sits 0 across and 84 down before
                        // scaling.
                        this.setSpritePosition(9, scrollX + AnimEntry.scaleX(this.selectedSlot % 3 * 156), scrollY + AnimEntry.scaleY(this.selectedSlot / 3 * 84));
                        break;
                    }
                }
                break;
            }
            case 2: {
                this.layers.getSprite(8).hide();
                this.cursorSprite.setVisible(false);
                if (this.lastAction == 1) {
                    this.setSpritePosition(9, menuX, menuY);
                } else if (this.lastAction == 3) {
                    this.setSpritePosition(9, menuAltX, menuY);
                }
                break;
            }
            case 3: {
                this.layers.getSprite(8).hide();
                this.cursorSprite.setVisible(false);
                switch (this.lastAction) {
                    case 1: {
                        this.setSpritePosition(9, menuX, menuY);
                        break;
                    }
                    case 3: {
                        this.setSpritePosition(9, menuAltX, menuY);
                        break;
                    }
                    case 124:
                    case 125:
                    case 126:
                    case 127:
                    case 128:
                    case 129:
                    case 130:
                    case 131:
                    case 132: {
                        // Cursor 9 follows the 140 x 62 sell grid: itemRow 5 sits 280 across and
                        // 62 down before scaling.
                        this.setSpritePosition(9, itemOriginX + AnimEntry.scaleX(this.itemRow % 3 * 140), itemOriginY + AnimEntry.scaleY(this.itemRow / 3 * 62));
                        break;
                    }
                }
                break;
            }
            case 4: {
                this.layers.getSprite(8).hide();
                this.cursorSprite.setVisible(false);
                if (this.lastAction == 1) {
                    this.setSpritePosition(9, menuX, menuY);
                } else if (this.lastAction == 3) {
                    this.setSpritePosition(9, menuAltX, menuY);
                }
                break;
            }
        }
        slot = this.slots2[this.selectedSlot + this.slotOffset];
        // Markers are drawn only in the buy quantity view and only for goods of kinds 2 and 3.
        if (slot.kind != 1 && slot.kind != 0 && this.phase == 2) {
            for (int i = 0; i < 4; ++i) {
                x = baseX + stepX * i;
                y = baseY;
                short kind = slot.kind;
                short item = slot.itemId;
                CharacterStats member = this.party[i];
                // The member's race becomes a bit with the packing of isBitSet(): race 7 gives 1 +
                // 8 = bit 9. It is tested against column 1 of the weapon or equipment row, and a
                // clear bit gives result 0.
                final int bit = 1 << member.race % 6 + member.race / 6 * 8;
                int result;
                if (kind == 2) {
                    if ((weaponTable[item][1] & bit) != 0x0) {
                        // Compares column 2 with the member's current weapon, counted as 0 when
                        // none is worn: result 1 if weaker, 2 if equal, 3 if stronger.
                        final int current = (member.weapon == 0) ? 0 : weaponTable[member.weapon][2];
                        final int candidate = weaponTable[item][2];
                        result = ((candidate < current) ? 1 : ((candidate == current) ? 2 : ((candidate > current) ? 3 : 0)));
                    } else {
                        result = 0;
                    }
                } else if (kind == 3 && (equipTable[item][1] & bit) != 0x0) {
                    // The armor id picks the equip slot read for comparison: 31..45 slot 1, 46..62
                    // slot 2, 1..30 slot 3, 63..75 slot 4, else 0; result is then replaced by the
                    // same weaker, equal or stronger code from column 2.
                    if (item >= 31 && item <= 45) {
                        result = 1;
                    } else if (item >= 46 && item <= 62) {
                        result = 2;
                    } else if (item > 0 && item <= 30) {
                        result = 3;
                    } else if (item >= 63 && item <= 75) {
                        result = 4;
                    } else {
                        result = 0;
                    }
                    final int current = (Assets.getEquipped(member, result) == 0) ? 0 : equipTable[Assets.getEquipped(member, result)][2];
                    final int candidate = equipTable[item][2];
                    result = ((candidate < current) ? 1 : ((candidate == current) ? 2 : ((candidate > current) ? 3 : result)));
                } else {
                    result = 0;
                }
                // Result 0 shows the member sprites at brightness 0 with no marker; otherwise they
                // blink with blinkTimer and the marker is placed (3 - result) * 8 lower, 16 for a
                // weaker item and 0 for a stronger one.
                int tint = 0;
                if (result == 0) {
                    this.layers.getSprite(i + 0).setBrightness(tint);
                    this.setSpritePosition(i + 0, x + 24, y + 12);
                    this.layers.getSprite(i + 4).setBrightness(tint);
                    x += 24;
                    y += 12;
                    this.setSpritePosition(i + 4, x, y);
                } else {
                    if (this.blinkTimer >= 15 && (this.blinkTimer <= 30 || this.blinkTimer >= 45)) {
                        tint = 0;
                    } else {
                        tint = 63;
                    }
                    this.layers.getSprite(i + 0).setBrightness(tint);
                    this.setSpritePosition(i + 0, x + 24, y + 12);
                    this.layers.getSprite(i + 4).setBrightness(tint);
                    this.setSpritePosition(i + 4, x + 24, y + 12);
                    this.setItemSprite(i, result, x, y + (3 - result) * 8);
                }
            }
        }
        // Counts for the selected good, or for the selected sell entry when only 0x4000 is
        // pending; 0x40 wins when both are set.
        if ((this.pendingFlags & 0x40) != 0x0) {
            final short kind2 = this.slots2[this.selectedSlot + this.slotOffset].kind;
            final short item2 = this.slots2[this.selectedSlot + this.slotOffset].itemId;
            this.statValues[0] = this.findInventoryCount(kind2, item2);
            this.statValues[1] = this.countEquipped(kind2, item2);
        } else if ((this.pendingFlags & 0x4000) != 0x0) {
            final int kind2 = this.inventory.entries[this.itemRow + this.itemPage * 3].x;
            final int item2 = this.inventory.entries[this.itemRow + this.itemPage * 3].y;
            this.statValues[0] = this.findInventoryCount(kind2, item2);
            this.statValues[1] = this.countEquipped(kind2, item2);
        }
    }

    /**
     * Shows buttons[0] and item 133, which lower itemPage, only above page 0, and buttons[1] and
     * item 134, which raise it, only below page 59.
     */
    private void updateScrollButtons() {
        if (this.itemPage <= 0) {
            this.buttons[0].setVisible(false);
            this.buttons[1].setVisible(true);
            this.menuList.setHidden(133, true);
            this.menuList.setHidden(134, false);
        } else if (this.itemPage >= 59) {
            this.buttons[0].setVisible(true);
            this.buttons[1].setVisible(false);
            this.menuList.setHidden(133, false);
            this.menuList.setHidden(134, true);
        } else {
            this.buttons[0].setVisible(true);
            this.buttons[1].setVisible(true);
            this.menuList.setHidden(133, false);
            this.menuList.setHidden(134, false);
        }
    }

    /**
     * Builds all scene resources. The 17 layout entries become sprites 0..16: 0..7 are per-member
     * sprites at two priorities, 8..10 come from one template and act as cursors, 11..12 are
     * animated icons, and 13..16 are the markers of setItemSprite(). refreshSprites(17) and
     * freeRange(0, 17) in onResume() rely on that count.
     */
    @Override
    protected final void load() throws IOException {
        String[] messageFiles = { "shop_index.msg", "shop_msg.msg",
                "job_name.msg", "key_exp.msg" };
        SpriteArrays.loadSpritePack(this.canvas, "fm_shop", messageFiles,
                (short) 4);
        // Positions of the 17 layer sprites in index order; entries 13..16 are moved later by
        // setItemSprite().
        final AnimEntry[] layout = {
                new AnimEntry(24, 20, 0),
                new AnimEntry(24, 64, 0),
                new AnimEntry(24, 104, 0),
                new AnimEntry(24, 144, 0),
                new AnimEntry(24, 20, 1),
                new AnimEntry(24, 64, 1),
                new AnimEntry(24, 104, 1),
                new AnimEntry(24, 144, 1),
                new AnimEntry(offsetX0, offsetY0, 0),
                new AnimEntry(scrollX, scrollY, 0),
                new AnimEntry(offsetX0, offsetY0, 0),
                new AnimEntry(spriteBase, 0, 0),
                new AnimEntry(spriteBase, 0, 0),
                new AnimEntry(200, 20, 1),
                new AnimEntry(200, 120, 1),
                new AnimEntry(200, 20, 1),
                new AnimEntry(200, 120, 1) };
        this.initSlots();
        final short[] statIndices = new short[4];
        for (int i = 0; i < 4; ++i) {
            statIndices[i] = GameState.getInstance().saveData.slots[i].race;
        }
        // Each member's race goes to loadJobs(); the first argument is 1 when member 0's race is 6
        // or more.
        this.loadJobs((short) ((GameState.getInstance().saveData.slots[0].race >= 6) ? 1 : 0), (short) 4, statIndices);
        this.layoutSprites(layout, (short) 0, (short) 4, this.layers);
        for (int i = 8; i <= 10; ++i) {
            this.layers.addSprite(slots.sprite, slots.texture, slots.cursorTexture, layout[i], 20);
            this.layers.getSprite(i).setEffect(slots.sprite);
            this.layers.getSprite(i).setOrigin(slots.texture);
            this.layers.getSprite(i).setTarget(slots.cursorTexture);
            this.layers.getSprite(i).setColor(-1593835521);
        }
        for (int i = 11; i <= 12; ++i) {
            // Sprites 11 and 12 go to groups 6 and 7 and start animating at once.
            this.layers.addSpriteUnparented(slots.sprite, slots.texture, slots.cursorTexture, layout[i], i - 11 + 6);
            this.layers.getSprite(i).setEffect(slots.sprite);
            this.layers.getSprite(i).setOrigin(slots.texture);
            this.layers.getSprite(i).setTarget(slots.cursorTexture);
            this.layers.getSprite(i).resetAnimation();
            this.layers.getSprite(i).startAnimation();
        }
        for (int i = 13; i <= 16; ++i) {
            this.layers.addSprite(slots.sprite, slots.texture, slots.cursorTexture, layout[i], 49);
            this.layers.getSprite(i).setEffect(slots.sprite);
            this.layers.getSprite(i).setOrigin(slots.texture);
            this.layers.getSprite(i).setTarget(slots.cursorTexture);
        }
        // Sprites 0..3 and 8..12 sit on layer 25, 4..7 and 13..16 on layer 24, so each member has
        // one sprite on each of the two layers.
        this.layers.getSprite(0).setLayer(25);
        this.layers.getSprite(1).setLayer(25);
        this.layers.getSprite(2).setLayer(25);
        this.layers.getSprite(3).setLayer(25);
        this.layers.getSprite(4).setLayer(24);
        this.layers.getSprite(5).setLayer(24);
        this.layers.getSprite(6).setLayer(24);
        this.layers.getSprite(7).setLayer(24);
        this.layers.getSprite(8).setLayer(25);
        this.layers.getSprite(9).setLayer(25);
        this.layers.getSprite(10).setLayer(25);
        this.layers.getSprite(11).setLayer(25);
        this.layers.getSprite(12).setLayer(25);
        this.layers.getSprite(13).setLayer(24);
        this.layers.getSprite(14).setLayer(24);
        this.layers.getSprite(15).setLayer(24);
        this.layers.getSprite(16).setLayer(24);
        final TaskManager taskManager = GameContext.getExistingInstance().getSpriteSystem();
        this.frame.loadTexture("frame.png");
        // The frame is 30 x 22 at (276, 94) and clamped to its own size.
        this.frame.setRect(276.0f, 94.0f, 30.0f, 22.0f);
        this.frame.clampToBounds(0.0f, 0.0f, 30.0f, 22.0f);
        this.frame.setVisible(false);
        taskManager.addTaskToGroup(22, this.frame.getPosition());
        // menuList starts with the tab layout of the mode, 38 for modes 5 and 6 and 24 otherwise,
        // the same choice drawWindows() makes.
        if (this.mode != 6 && this.mode != 5) {
            this.menuList.load(24);
        } else {
            this.menuList.load(38);
        }
        this.menuList.attach(taskManager, 22);
        this.scrollBar.setOrigin(0, 0);
        this.scrollBar.setLayer(22);
        this.scrollBar.attach(taskManager);
        this.scrollBar.start();
        this.scrollBar.setPosition(450.0f, 38.0f);
        this.scrollBar.setLength(188.0f);
        this.scrollBar.setTouchArea(0, 0, 20, 188);
        // 60 pages match itemPage 0..59.
        this.scrollBar.setPageCount(60);
        this.scrollBar.setVisible(false);
        // Buttons 4 and 5 reuse the images of buttons 2 and 3.
        final short[] spriteIds = { 0, 1, 2, 3, 2, 3 };
        final ByteCursor cursor = GameContext.getExistingInstance().loadFileIntoSlot(UiResources.buttonSprites[1].name, null);
        this.commandPanel.load(cursor, 1);
        for (int i = 0; i < 6; ++i) {
            this.buttons[i] = this.commandPanel.createActor(spriteIds[i]);
            this.buttons[i].setLayer(22);
            this.buttons[i].attach(taskManager);
            this.buttons[i].prepare();
            this.buttons[i].start();
            this.buttons[i].setFrame(0);
            this.buttons[i].resetFrame();
            this.buttons[i].setLooping(true);
            this.buttons[i].setVisible(false);
        }
        // buttons[0] and [1] share x 420 at the top and bottom of the list; buttons[2..5] line the
        // quantity row at y 98.
        this.buttons[0].setPosition(420.0f, 26.0f);
        this.buttons[1].setPosition(420.0f, 218.0f);
        this.buttons[2].setPosition(0.0f, 98.0f);
        this.buttons[3].setPosition(176.0f, 98.0f);
        this.buttons[4].setPosition(222.0f, 98.0f);
        this.buttons[5].setPosition(340.0f, 98.0f);
        final ByteCursor cursor2 = GameContext.getExistingInstance().loadFileIntoSlot(UiResources.buttonSprites[0].name, null);
        this.listPanel.load(cursor2, 1);
        // itemWindow, which drawWindows() and handleInput() use without a null check, exists only
        // from here on.
        this.itemWindow = this.listPanel.createAnimation();
        this.itemWindow.setLayer(22);
        this.itemWindow.attach(taskManager);
        this.itemWindow.start();
        this.itemWindow.setPosition(400.0f, 94.0f);
        this.itemWindow.setWidth(64.0f);
        this.itemWindow.setVisible(false);
        this.pendingInput = null;
        this.effectSprite = null;
        this.lastAction = 0;
        final Rect2 rect = new Rect2();
        this.cursorSprite = new TileSprite(rect, slots.sprite);
        if (this.cursorSprite != null) {
            this.cursorSprite.attach(GameContext.getExistingInstance().getSpriteSystem());
            this.cursorSprite.setLayer(24);
            this.cursorSprite.setVisible(false);
            this.cursorSprite.start();
        }
        // 17 matches the number of layer sprites built above.
        this.refreshSprites(17);
    }

    /**
     * Undoes prepare(): clears input, frees every resource, turns the sound channels back on and
     * leaves mode 2, which prepare() entered.
     */
    @Override
    public final void reset() throws IOException {
        super.reset();
        InputState.clear();
        // onResume() checks each field for null and clears it after releasing it, so fields
        // already released are skipped; releaseOverlay() and the shared releases at its end still
        // run.
        this.onResume();
        setSoundsEnabled(true);
        GameContext.getExistingInstance().exitMode(2);
    }

    /**
     * The loading and busy flags bracket the whole setup. drawWindows() runs once with the
     * constructor's flags, so the tab view is ready before afterPass() starts.
     */
    @Override
    protected final void prepare() throws IOException {
        GameContext.getExistingInstance().setLoading(true);
        GameContext.getExistingInstance().setBusy(true);
        BlendOps.cpuClear(0, MemoryUtils.secondaryBufferRef(), 98304, 16);
        MemoryUtils.clearShorts64(lineBuffer);
        this.textRenderer.reset();
        for (int i = 0; i < 4; ++i) {
            this.textRenderer.configure((short) i, 21);
        }
        this.shortValues[1] = 0;
        // load() creates itemWindow and the buttons that drawWindows() touches, so it must run
        // before the drawWindows() call below.
        this.load();
        GameContext.getExistingInstance().enterMode(2);
        GameContext.getExistingInstance().resetTimer();
        this.notifyState(-1);
        this.drawWindows();
        this.callback.render();
        GameContext.getExistingInstance().setBusy(false);
        GameContext.getExistingInstance().setLoading(false);
    }

    /**
     * Main loop, one iteration per displayed frame until finished: frame setup, one input poll,
     * FrameTimer.scale logic steps, then menuList update, drawWindows() and updateWindows(). Each
     * step runs input for the current flow, advances a running wait, places the cursors and plays
     * at most one queued sound; input is handled only in the first step because every step clears
     * pendingInput.
     */
    @Override
    protected final void afterPass() throws IOException {
        do {
            GameState.getInstance().updateClock();
            InputState.beginFrame();
            this.textRenderer.update();
            this.canvas.clear();
            this.canvas.setLayer(0);
            this.refreshSprites(17);
            this.pendingSound = 65535;
            if (++this.blinkTimer > 59) {
                this.blinkTimer = 0;
            }
            this.pendingInput = this.menuList.poll();
            // frames is read before pushScale(); popScale() after the loop closes the pair.
            final int frames = FrameTimer.scale;
            FrameTimer.pushScale();
            for (int step = 0; step < frames; ++step) {
                // Ordinary modes; specialMode 38 has its own copy of the wait handling below.
                if (this.mode != 6 && this.mode != 5) {
                    if (this.specialMode != 38) {
                        if (this.subPhase == 0) {
                            this.handleInput();
                        } else if (this.subPhase == 1) {
                            // Buy or refusal wait: after calcScrollDelay() steps the list is
                            // unlocked, the stage icon redrawn through 0x800000 and the unused
                            // buttons hidden as the list view does; the purchase is applied only
                            // when phase is 2.
                            final int waitLimit = calcScrollDelay();
                            if (++this.waitTimer > waitLimit) {
                                this.stage = 5;
                                this.pendingFlags |= 8388608;
                                this.subPhase = 0;
                                this.waitTimer = 0;
                                this.menuList.setLocked(false);
                                for (int i = 5; i >= this.slotCount; --i) {
                                    this.menuList.setHidden(i + 118, true);
                                }
                                if (this.phase == 2) {
                                    // Money is taken first and the goods added second. The view
                                    // stays in phase 2 with quantity 1 if another unit can still
                                    // be bought, otherwise it returns to the list with 0x100, 0x8
                                    // and 0x2.
                                    GameState.getInstance().spendGold((int) (this.slots2[this.selectedSlot + this.slotOffset].price * this.quantity));
                                    GameState.getInstance().addItem(this.slots2[this.selectedSlot + this.slotOffset].kind, this.slots2[this.selectedSlot + this.slotOffset].itemId, this.quantity);
                                    if (this.specialMode != 38) {
                                        if (this.inventory.fileCount < this.slots2[this.selectedSlot + this.slotOffset].price) {
                                            this.phase = 1;
                                            this.pendingFlags |= 266;
                                        } else if (this.findInventoryCount(this.slots2[this.selectedSlot + this.slotOffset].kind, this.slots2[this.selectedSlot + this.slotOffset].itemId) + this.countEquipped(this.slots2[this.selectedSlot + this.slotOffset].kind, this.slots2[this.selectedSlot + this.slotOffset].itemId) >= 99) {
                                            this.phase = 1;
                                            this.pendingFlags |= 266;
                                        } else {
                                            this.quantity = 1;
                                            // 0x200000, 0x200, 0x40, 0x10 and 0x8: name, quantity
                                            // view, counts, balance and stage icon.
                                            this.pendingFlags |= 2097752;
                                        }
                                    }
                                }
                            }
                        } else if (this.subPhase == 2) {
                            // Sale wait: at the end the view returns to the sell list with stage
                            // 7, money from the cached unit price in statValues[2] is added and
                            // the items are removed.
                            final int waitLimit = calcScrollDelay();
                            if (++this.waitTimer > waitLimit) {
                                this.stage = 7;
                                this.pendingFlags |= 8;
                                this.phase = 3;
                                this.subPhase = 0;
                                this.waitTimer = 0;
                                this.menuList.setLocked(false);
                                final int entry = this.itemRow + this.itemPage * 3;
                                // entry is read before itemRow becomes -1, so the sold entry is
                                // still the one removed below.
                                this.itemRow = -1;
                                GameState.getInstance().addGold(this.statValues[2] * this.quantity);
                                if (GameState.getInstance().removeItem(this.inventory.entries[entry].x, this.inventory.entries[entry].y, this.quantity) != 0) {
                                    // Both results redraw the sell list through 0x800; a non-zero
                                    // return adds 0x2000 and a zero return 0x100.
                                    this.pendingFlags |= 10240;
                                } else {
                                    this.pendingFlags |= 2304;
                                }
                            }
                        }
                        this.updateCursorLayout();
                    } else {
                        // specialMode 38 copy: only the price is checked, and a completed purchase
                        // writes flags instead of adding items.
                        if (this.subPhase == 0) {
                            this.handleInput();
                        } else if (this.subPhase == 1) {
                            // On the first step of the wait in phase 2 the stage becomes 9 and its
                            // icon is requested.
                            if (this.waitTimer == 0 && this.phase == 2) {
                                this.stage = 9;
                                this.pendingFlags |= 8;
                            }
                            final int waitLimit = calcScrollDelay();
                            if (++this.waitTimer > waitLimit) {
                                // A refusal, where phase is not 2, returns the stage to 2.
                                if (this.phase != 2) {
                                    this.stage = 2;
                                    this.pendingFlags |= 8;
                                }
                                this.subPhase = 0;
                                this.waitTimer = 0;
                                this.menuList.setLocked(false);
                                if (this.phase == 2) {
                                    this.stage = 9;
                                    this.pendingFlags |= 8388608;
                                    // The purchase sets game flag itemId and effect flag 42, then
                                    // sets finished, which ends afterPass() once this frame has
                                    // been drawn.
                                    GameState.getInstance().spendGold((int) this.slots2[this.selectedSlot].price);
                                    GameState.setFlag(this.slots2[this.selectedSlot].itemId);
                                    EffectUtils.setFlag(42, true);
                                    this.finished = true;
                                }
                            }
                        } else if (this.subPhase == 2) {
                            // The sale recomputes the price from columns 7, 17 and 15 by kind, 0
                            // for other kinds, and multiplies as long before the cast.
                            final int waitLimit = calcScrollDelay();
                            if (++this.waitTimer > waitLimit) {
                                this.stage = 7;
                                this.pendingFlags |= 8;
                                this.phase = 3;
                                this.subPhase = 0;
                                this.waitTimer = 0;
                                this.menuList.setLocked(false);
                                final int entry = this.itemRow + this.itemPage * 3;
                                final GameState self = GameState.getInstance();
                                final int kind = this.inventory.entries[entry].x;
                                final int itemId = this.inventory.entries[entry].y;
                                int price;
                                switch (kind) {
                                    case 1: {
                                        price = dataTable2[itemId][7];
                                        break;
                                    }
                                    case 2: {
                                        price = weaponTable[itemId][17];
                                        break;
                                    }
                                    case 3: {
                                        price = equipTable[itemId][15];
                                        break;
                                    }
                                    default: {
                                        price = 0;
                                        break;
                                    }
                                }
                                self.addGold((int) (price * (long) this.quantity));
                                if (GameState.getInstance().removeItem(this.inventory.entries[entry].x, this.inventory.entries[entry].y, this.quantity) != 0) {
                                    this.pendingFlags |= 10240;
                                } else {
                                    this.pendingFlags |= 2304;
                                }
                            }
                        }
                        this.updateCursorLayout();
                    }
                } else {
                    // Modes 5 and 6: input is handled inline here instead of in handleInput(),
                    // with two tabs, four goods (items 118..121) and four member buttons
                    // (140..143).
                    if (this.subPhase == 0) {
                        switch (this.phase) {
                            case 0: {
                                if (this.menuList.getTouchedId() == 16777216) {
                                    this.lastAction = -1;
                                }
                                if (this.pendingInput != null) {
                                    final int touchId = this.pendingInput.getId();
                                    if (touchId != 16777216) {
                                        final int flagsIn = this.pendingInput.getState();
                                        if ((flagsIn & 0x20) != 0x0) {
                                            this.pendingSound = 100;
                                            this.lastAction = 0;
                                            switch (touchId) {
                                                case 115: {
                                                    this.tabIndex = 0;
                                                    this.lastAction = touchId;
                                                    break;
                                                }
                                                case 117: {
                                                    this.tabIndex = 1;
                                                    this.lastAction = touchId;
                                                    break;
                                                }
                                            }
                                        } else if ((flagsIn & 0x80) != 0x0) {
                                            // Tab 115 opens the list with stage 19 and tab 117
                                            // ends the scene; these modes have no sell tab.
                                            switch (touchId) {
                                                case 115: {
                                                    this.selectedSlot = 0;
                                                    this.phase = 1;
                                                    this.stage = 19;
                                                    this.pendingSound = 101;
                                                    this.pendingFlags |= 10;
                                                    break;
                                                }
                                                case 117: {
                                                    this.finished = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            case 1: {
                                if (this.menuList.getTouchedId() == 16777216) {
                                    this.lastAction = -1;
                                }
                                if (this.pendingInput != null) {
                                    final int touchId = this.pendingInput.getId();
                                    if (touchId != 16777216) {
                                        final int flagsIn = this.pendingInput.getState();
                                        if ((flagsIn & 0x20) != 0x0) {
                                            this.pendingSound = 100;
                                            this.lastAction = 0;
                                            switch (touchId) {
                                                case 1:
                                                case 3: {
                                                    this.lastAction = touchId;
                                                    break;
                                                }
                                                case 118:
                                                case 119:
                                                case 120:
                                                case 121: {
                                                    this.selectedSlot = touchId - 118;
                                                    this.lastAction = touchId;
                                                    // 384 sets 0x100 and 0x80, which redraw the name of
                                                    // the touched good.
                                                    this.pendingFlags |= 384;
                                                    break;
                                                }
                                            }
                                        } else if ((flagsIn & 0x80) != 0x0) {
                                            switch (touchId) {
                                                case 1: {
                                                    this.finished = true;
                                                    break;
                                                }
                                                case 3: {
                                                    this.phase = 0;
                                                    this.stage = 11;
                                                    this.pendingSound = 111;
                                                    this.lastAction = 0;
                                                    // Back to the tabs with 0x8, 0x4 and 0x1, and any
                                                    // pending 0x100 dropped.
                                                    this.pendingFlags |= 13;
                                                    this.pendingFlags &= ~0x100;
                                                    break;
                                                }
                                                case 118:
                                                case 119:
                                                case 120:
                                                case 121: {
                                                    this.selectedSlot = touchId - 118;
                                                    // A shortfall shows stage 13 through subPhase 1;
                                                    // phase is still 1, so the wait ends without a
                                                    // purchase.
                                                    if (this.inventory.fileCount < this.slots2[this.selectedSlot].price) {
                                                        this.subPhase = 1;
                                                        this.stage = 13;
                                                        this.pendingSound = 102;
                                                        this.pendingFlags |= 8;
                                                        break;
                                                    }
                                                    this.partyIndex = 0;
                                                    this.phase = 2;
                                                    this.stage = 14;
                                                    this.pendingSound = 101;
                                                    // Opens phase 2 with member 0; the flags are
                                                    // 0x100000 detail view, 0x40000 job names, 0x80
                                                    // name, 0x40, 0x10 balance and 0x8 stage icon.
                                                    this.pendingFlags |= 1310936;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            case 2: {
                                if (this.subPhase == 0) {
                                    if (this.menuList.getTouchedId() == 16777216) {
                                        this.lastAction = -1;
                                        this.itemWindow.setReleased();
                                    }
                                    if (this.pendingInput != null) {
                                        final int touchId = this.pendingInput.getId();
                                        if (touchId != 16777216) {
                                            final int flagsIn = this.pendingInput.getState();
                                            if ((flagsIn & 0x20) != 0x0) {
                                                this.lastAction = 0;
                                                switch (touchId) {
                                                    case 1:
                                                    case 3: {
                                                        this.lastAction = touchId;
                                                        this.pendingSound = 100;
                                                        break;
                                                    }
                                                    case 139: {
                                                        this.itemWindow.setPressed();
                                                        this.lastAction = touchId;
                                                        this.pendingSound = 100;
                                                        break;
                                                    }
                                                    case 140:
                                                    case 141:
                                                    case 142:
                                                    case 143: {
                                                        this.partyIndex = touchId - 140;
                                                        this.lastAction = touchId;
                                                        this.pendingSound = 100;
                                                        break;
                                                    }
                                                }
                                            } else if ((flagsIn & 0x80) != 0x0) {
                                                switch (touchId) {
                                                    case 1: {
                                                        this.finished = true;
                                                        break;
                                                    }
                                                    case 3: {
                                                        this.phase = 1;
                                                        this.stage = 19;
                                                        this.pendingSound = 111;
                                                        this.lastAction = 0;
                                                        // Back to the list: 0x80000 clears drawn range 0..8,
                                                        // with 0x80, 0x8 and 0x2.
                                                        this.pendingFlags |= 524426;
                                                        break;
                                                    }
                                                    case 135: {
                                                        --this.selectedSlot;
                                                        if (this.selectedSlot < 0) {
                                                            this.selectedSlot = this.slotCount - 1;
                                                        }
                                                        // Changing good sets 0x800000, 0x200000, 0x100000,
                                                        // 0x40000, 0x40 and 0x10 to redraw icon, name,
                                                        // detail, job names and balance; there is no price
                                                        // check here, since confirm does it.
                                                        this.pendingFlags |= 11796560;
                                                        this.pendingSound = 100;
                                                        break;
                                                    }
                                                    case 136: {
                                                        ++this.selectedSlot;
                                                        if (this.selectedSlot > this.slotCount - 1) {
                                                            this.selectedSlot = 0;
                                                        }
                                                        this.pendingFlags |= 11796560;
                                                        this.pendingSound = 100;
                                                        break;
                                                    }
                                                    case 139: {
                                                        if (this.inventory.fileCount < this.slots2[this.selectedSlot].price) {
                                                            this.subPhase = 3;
                                                            this.stage = 13;
                                                            this.pendingSound = 102;
                                                            this.pendingFlags |= 8;
                                                            break;
                                                        }
                                                        // Every refusal below leaves subPhase 2, a message
                                                        // wait that returns to stage 14 with nothing
                                                        // learned. Only the success branch switches to
                                                        // subPhase 1, where afterPass() takes the price and writes
                                                        // the id.
                                                        this.subPhase = 2;
                                                        final short itemId = this.slots2[this.selectedSlot].itemId;
                                                        int row;
                                                        // Row is (itemId - 1) / 4 below id 33 and (itemId -
                                                        // 33) / 4 from 33 on, so ids 1..32 and 33..64 share
                                                        // rows 0..7: id 10 and id 42 both give row 2.
                                                        if (itemId < 33) {
                                                            row = (itemId - 1) / 4;
                                                        } else {
                                                            row = (itemId - 33) / 4;
                                                        }
                                                        int col;
                                                        // Refusals in order: id already in the row (stage
                                                        // 18), member's race flag clear (17), attack below
                                                        // row + 1 (20), row full (16). The break inside this
                                                        // loop leaves only the loop, so col stays below 3
                                                        // and the later checks are skipped.
                                                        for (col = 0; col < 3; ++col) {
                                                            if (this.party[this.partyIndex].table[row][col] == itemId) {
                                                                this.stage = 18;
                                                                this.pendingSound = 102;
                                                                this.pendingFlags |= 8;
                                                                break;
                                                            }
                                                        }
                                                        if (col == 3) {
                                                            if (isBitSet(this.party[this.partyIndex].race, itemId) == 0) {
                                                                this.stage = 17;
                                                                this.pendingSound = 102;
                                                                this.pendingFlags |= 8;
                                                                break;
                                                            }
                                                            if (this.party[this.partyIndex].attack < row + 1) {
                                                                this.stage = 20;
                                                                this.pendingSound = 102;
                                                                this.pendingFlags |= 8;
                                                                break;
                                                            }
                                                            int free;
                                                            for (free = 0; free < 3 && this.party[this.partyIndex].table[row][free] != 0; ++free) {
                                                            }
                                                            if (free == 3) {
                                                                this.stage = 16;
                                                                this.pendingSound = 102;
                                                                this.pendingFlags |= 8;
                                                            } else {
                                                                // Success: subPhase 1 with stage 15; the price is
                                                                // taken and the id written when the wait ends.
                                                                this.subPhase = 1;
                                                                this.stage = 15;
                                                                this.pendingSound = 116;
                                                                this.pendingFlags |= 8;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    case 140:
                                                    case 141:
                                                    case 142:
                                                    case 143: {
                                                        // Activating a member button selects that member and
                                                        // plays sound 101 without any redraw flag.
                                                        this.partyIndex = touchId - 140;
                                                        this.pendingSound = 101;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    } else if (this.subPhase == 1) {
                        // Success wait: returns to stage 19 and sets 0x80000, 0x10 and 0x8; in
                        // phase 2 it subtracts the price and writes the id into the first free
                        // column of the row, which the confirm checks found, then sets 0x340040 to
                        // redraw detail, job names and name.
                        final int waitLimit = calcScrollDelay();
                        if (++this.waitTimer > waitLimit) {
                            this.subPhase = 0;
                            this.waitTimer = 0;
                            this.stage = 19;
                            this.pendingFlags |= 524312;
                            if (this.phase == 2) {
                                // Modes 5 and 6 subtract the price straight from
                                // inventory.fileCount instead of calling spendGold().
                                this.inventory.fileCount = (int) (this.inventory.fileCount - this.slots2[this.selectedSlot].price);
                                final short itemId = this.slots2[this.selectedSlot].itemId;
                                int row;
                                if (itemId < 33) {
                                    row = itemId - 1 >> 2;
                                } else {
                                    row = itemId - 33 >> 2;
                                }
                                int free;
                                for (free = 0; free < 3 && this.party[this.partyIndex].table[row][free] != 0; ++free) {
                                }
                                this.party[this.partyIndex].table[row][free] = (byte) itemId;
                                this.pendingFlags |= 0x340040;
                            }
                        }
                    } else if (this.subPhase == 2) {
                        // Refusal waits return to stage 14 without changing anything else.
                        final int waitLimit = calcScrollDelay();
                        if (++this.waitTimer > waitLimit) {
                            this.subPhase = 0;
                            this.waitTimer = 0;
                            this.stage = 14;
                            this.pendingFlags |= 8;
                        }
                    } else if (this.subPhase == 3) {
                        final int waitLimit = calcScrollDelay();
                        if (++this.waitTimer > waitLimit) {
                            this.subPhase = 0;
                            this.waitTimer = 0;
                            this.stage = 14;
                            this.pendingFlags |= 8;
                        }
                    }
                    // Cursor table for the two tabs of modes 5 and 6; the second entry reuses the
                    // third tab's position from CURSOR_OFFSETS.
                    int[][] offsets = { { offsetX0, offsetY0 }, { offsetX2, offsetY2 } };
                    switch (this.phase) {
                        case 0: {
                            if (this.lastAction != 115 && this.lastAction != 117) {
                                this.layers.getSprite(8).hide();
                                this.cursorSprite.setVisible(false);
                                break;
                            }
                            this.cursorSprite.setVisible(true);
                            this.cursorSprite.setPosition((float) (offsets[this.tabIndex][0] * 2), (float) (offsets[this.tabIndex][1] * 2));
                            break;
                        }
                        case 1: {
                            this.layers.getSprite(8).hide();
                            this.cursorSprite.setVisible(false);
                            switch (this.lastAction) {
                                case 1: {
                                    this.setSpritePosition(8, menuX, menuY);
                                    break;
                                }
                                case 3: {
                                    this.setSpritePosition(8, menuAltX, menuY);
                                    break;
                                }
                                case 118:
                                case 119:
                                case 120:
                                case 121: {
                                    this.setSpritePosition(8, scrollX + AnimEntry.scaleX(this.selectedSlot % 3 * 156), scrollY + AnimEntry.scaleY(this.selectedSlot / 3 * 84));
                                    break;
                                }
                            }
                            break;
                        }
                        case 2: {
                            this.layers.getSprite(8).hide();
                            this.cursorSprite.setVisible(false);
                            // Cursor 9 marks the chosen member at listX + partyIndex * rowStride;
                            // cursor 8 moves to buttons 1 and 3 when they are touched.
                            this.setSpritePosition(9, listX + this.partyIndex * rowStride, listY);
                            switch (this.lastAction) {
                                case 1: {
                                    this.setSpritePosition(8, menuX, menuY);
                                    break;
                                }
                                case 3: {
                                    this.setSpritePosition(8, menuAltX, menuY);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    // The mask is filled here, before drawWindows() clears 0x40000 at the end of
                    // the frame.
                    if ((this.pendingFlags & 0x40000) != 0x0) {
                        final short itemId = this.slots2[this.selectedSlot].itemId;
                        this.statValues[0] = 0;
                        if (this.mode == 5) {
                            if (isBitSet(3, itemId) != 0) {
                                this.statValues[0] |= 0x1;
                            }
                            if (isBitSet(4, itemId) != 0) {
                                this.statValues[0] |= 0x2;
                            }
                            if (isBitSet(6, itemId) != 0) {
                                this.statValues[0] |= 0x4;
                            }
                            if (isBitSet(9, itemId) != 0) {
                                this.statValues[0] |= 0x8;
                            }
                            if (isBitSet(10, itemId) != 0) {
                                this.statValues[0] |= 0x10;
                            }
                        } else {
                            if (isBitSet(3, itemId) != 0) {
                                this.statValues[0] |= 0x1;
                            }
                            if (isBitSet(5, itemId) != 0) {
                                this.statValues[0] |= 0x2;
                            }
                            if (isBitSet(7, itemId) != 0) {
                                this.statValues[0] |= 0x4;
                            }
                            if (isBitSet(9, itemId) != 0) {
                                this.statValues[0] |= 0x8;
                            }
                            if (isBitSet(11, itemId) != 0) {
                                this.statValues[0] |= 0x10;
                            }
                        }
                    }
                    // In phase 2 each member's row for the selected id is packed into
                    // statValues[member + 1]: bit col for an occupied column and bit col + 4 when
                    // it holds 33 or more. Example: row {5, 40, 0} gives 0x1 | 0x2 | 0x20 = 0x23.
                    if (this.phase != 0 && this.phase != 1) {
                        for (int i = 0; i < 4; ++i) {
                            int x = baseX + stepX * i;
                            int y = baseY;
                            final short itemId = this.slots2[this.selectedSlot].itemId;
                            final CharacterStats member = this.party[i];
                            int row;
                            if (itemId < 33) {
                                row = (itemId - 1) / 4;
                            } else {
                                row = (itemId - 33) / 4;
                            }
                            if (this.phase == 2) {
                                this.statValues[i + 1] = 0;
                                for (int col = 0; col < 3; ++col) {
                                    if (member.table[row][col] != 0) {
                                        final int flag = (member.table[row][col] >= 33) ? 1 : 0;
                                        this.statValues[i + 1] |= flag * 16 << col | 1 << col;
                                    }
                                }
                            }
                            // Marker type 2 marks a member who already has the id in that row.
                            for (int col = 0; col < 3; ++col) {
                                if (member.table[row][col] == itemId) {
                                    this.setItemSprite(i, 2, x + 4, y + 8);
                                    break;
                                }
                            }
                            // Members with the race flag set and attack of at least row + 1 blink;
                            // the others stay at brightness 0.
                            if (isBitSet(member.race, itemId) != 0 && member.attack >= row + 1) {
                                int tint;
                                if (this.blinkTimer >= 15 && (this.blinkTimer <= 30 || this.blinkTimer >= 45)) {
                                    tint = 0;
                                } else {
                                    tint = 63;
                                }
                                this.layers.getSprite(i + 0).setBrightness(tint);
                                this.setSpritePosition(i + 0, x + 24, y + 12);
                                this.layers.getSprite(i + 4).setBrightness(tint);
                                x += 24;
                                y += 12;
                                this.setSpritePosition(i + 4, x, y);
                            } else {
                                this.layers.getSprite(i + 0).setBrightness(0);
                                this.setSpritePosition(i + 0, x + 24, y + 12);
                                this.layers.getSprite(i + 4).setBrightness(0);
                                x += 24;
                                y += 12;
                                this.setSpritePosition(i + 4, x, y);
                            }
                        }
                    }
                    // The inline input is consumed here, as handleInput() does at its end.
                    this.pendingInput = null;
                }
                InputState.endFrame();
                if (this.pendingSound != 65535) {
                    SoundEffects.playSe(this.pendingSound);
                    this.pendingSound = 65535;
                }
                this.pendingInput = null;
            }
            FrameTimer.popScale();
            this.menuList.update();
            // drawWindows() runs once per frame after all steps, so flags set in any step are
            // drawn together.
            this.drawWindows();
            this.updateWindows();
        } while (!this.finished);
        GameContext.getExistingInstance().resetTimer();
        this.notifyState(-1);
    }

    /**
     * Left empty; the scene's resources are released through onResume(), which reset() calls.
     */
    @Override
    protected final void onPause() {}

    /**
     * Releases what load() built, checking each field for null first and clearing it after
     * release, then releases the shared SharedHolder and BattleSystem resources on every call.
     */
    @Override
    protected final void onResume() {
        final TaskManager taskManager = GameContext.getExistingInstance().getSpriteSystem();
        if (this.frame != null) {
            // Removes the frame from task group 22, where load() added it.
            taskManager.removeTaskFromGroup(22, this.frame.getPosition());
            this.frame.setVisible(false);
            this.frame.clear();
            this.frame = null;
        }
        if (this.menuList != null) {
            this.menuList.dispose();
            this.menuList = null;
        }
        if (this.buttons != null) {
            for (int i = 0; i < 6; ++i) {
                if (this.buttons[i] != null) {
                    this.buttons[i].stop();
                    this.buttons[i].detach();
                    this.buttons[i].destroy();
                    this.buttons[i] = null;
                }
            }
            this.buttons = null;
        }
        if (this.itemWindow != null) {
            this.itemWindow.stop();
            this.itemWindow.detach();
            this.itemWindow.destroy();
            this.itemWindow = null;
        }
        if (this.scrollBar != null) {
            this.scrollBar.stop();
            this.scrollBar.detach();
            this.scrollBar.dispose();
            this.scrollBar = null;
        }
        if (this.commandPanel != null) {
            this.commandPanel.stop();
            this.commandPanel.detach();
            this.commandPanel.dispose();
            this.commandPanel = null;
        }
        if (this.listPanel != null) {
            this.listPanel.stop();
            this.listPanel.detach();
            this.listPanel.dispose();
            this.listPanel = null;
        }
        if (this.canvas != null) {
            this.canvas.unload();
            this.canvas.dispose();
            this.canvas = null;
        }
        if (this.textRenderer != null) {
            this.textRenderer.unload();
            this.textRenderer.dispose();
            this.textRenderer = null;
        }
        if (this.layers != null) {
            this.layers.flush(this.taskList);
            // Removes the 17 layer sprites built in load().
            this.layers.removeSprites(0, 17);
            this.layers.release();
            this.layers = null;
        }
        this.releaseOverlay();
        if (this.cursorSprite != null) {
            this.cursorSprite.detach();
            this.cursorSprite.stop();
            this.cursorSprite = null;
        }
        SharedHolder.shared.release();
        BattleSystem.get().releaseResources();
        BattleSystem.get().dispose();
    }

    /**
     * Called with -1 after setup and after the last frame: renderPass(-1) runs neither fade and
     * waits, uploading the palette each frame, until a running fade has finished.
     */
    private void notifyState(int pass) throws IOException {
        this.renderPass(pass);
    }
}
