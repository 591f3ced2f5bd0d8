/*
 * Shows a full-screen minimap with a list of destinations: up to three tracked positions followed
 * by one entry per set flag in 100..128. prepare copies positions from GameState into
 * playerPositions and fills slotIds. afterPass then runs one pass per frame: it reads list and
 * touch input and turns a chosen entry into currentPos through applyCommand. drawCursors then
 * places the cursor sprites, marker sprites and map panels from currentPos, scrollPos and flags.
 * Bit 0 of flags follows bit 0x20 of the saved record category and picks a fixed 256 pixel map or
 * a scrollable, wrapping 512 pixel map. applyCommand(4095) reads from the pack handle that prepare
 * opens, so prepare must run first.
 */
package com.valvirio.android.finalfantasy.ff1.src.minimap;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.layout.AnimatedSprite;
import com.valvirio.android.finalfantasy.layout.ItemList;
import com.valvirio.android.finalfantasy.layout.UiResources;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.battle.ActorSprite;
import com.valvirio.android.finalfantasy.battle.Buffers;
import com.valvirio.android.finalfantasy.battle.PageScroller;
import com.valvirio.android.finalfantasy.battle.SpriteBatchRenderer;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.AnimationController;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.event.script.EffectUtils;
import com.valvirio.android.finalfantasy.ff1.src.window.layout.render.WindowLayoutRenderer;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.AnimEntry;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatCalculator;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.RowTask;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.ActionEffect;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.ff1.src.main;

import java.io.IOException;
import java.lang.reflect.Array;

import msf.core.ByteCursor;

/**
 * Full-screen minimap. prepare loads the map packs, sprites and list UI, and afterPass runs frames
 * until the exit item is chosen. finishPass and reset release what the constructor and prepare
 * acquired.
 */
public final class MiniMapScreen extends EffectRenderer implements BufferSizes, IntConstants, ShortTable, ExpTable, ByteTableHolder {
    /**
     * Passed to setClearColor in prepare before the map is drawn.
     */
    private static final int COL_BLACK = -16777216;
    /**
     * Item returned by commandList.chooseItem on the current frame, or null. afterPass reads its
     * sprite id and flags to decide between highlighting and running an entry.
     */
    private AnimatedSprite selected;
    /**
     * Id of the highlighted item. drawCursors places cursor sprite 3 for 156, 166 and 157..163.
     * Any other value, including the 0 and -1 set by afterPass, leaves sprite 3 off, because
     * updateSprites deactivates every sprite earlier in each frame.
     */
    private int currentCommand;
    /**
     * Advanced once per afterPass frame and wrapped back to 0 after 59.
     */
    private int frameCounter;
    /**
     * Sound effect id queued during a frame, with 0xffff meaning none. afterPass plays it after
     * drawCursors, and applyCommand(4095) plays it at once and clears it.
     */
    private int pendingEvent;
    /**
     * Only bit 0 is ever set, by prepare or afterPass, and it asks for the list labels to be
     * rebuilt. drawCursors calls drawSlots and then decrements, which brings the value from 1 back
     * to 0.
     */
    private short dirtyFlags;
    /**
     * Number of list rows drawSlots labels. loadMiniMap sets it to 7 in both modes, matching the
     * seven row items 157..163.
     */
    private int slotCount;
    /**
     * Sprite and texture returned by getButtons in prepare, shared by sprites 0 through 6.
     */
    private SpriteEffect miniMapSprite;
    private ByteCursor miniMapTexture;
    /**
     * Layout and animation data loaded from miniMap.pck, used with minicoSprite by marker sprites
     * 7..9.
     */
    private ByteCursor otiFile;
    private ByteCursor aobFile;
    /**
     * Holds ten sprites by index. Sprite 3 is the list cursor, sprite 4 is the position cursor,
     * and sprites 7, 9 and 8 mark the first, second and third tracked positions.
     */
    private SpriteManager sprites;
    /**
     * Each entry of layers gets a one-element row array pointing at one of these refs. prepare
     * fills both, and reset detaches the layers.
     */
    private BufferRef[] mapTiles;
    private RowTask[] layers;
    /**
     * Owns the localized text. prepare loads it, drawSlots refills its queue 1, and reset releases
     * it.
     */
    private SpriteWrapper window;
    private ActionEffect cursor;
    /**
     * Four blit panels over the map image. The 256 map uses only panel 0; the 512 map uses up to
     * four so a view that crosses an edge wraps to the other side.
     */
    private AnimationController[] mapPanels;
    /**
     * Three x,y rows in map cells, each a header offset divided by 16. prepare fills them, and
     * applyCommand and drawCursors read them.
     */
    private int[][] playerPositions;
    /**
     * 33 list entries, empty ones 0xffff. Entry 0 is always 8191, 12287 and 16383 may follow, and
     * then come scan indices 0..28. That is at most 32 entries, and a page of seven rows from the
     * highest cursorIndex of 25 reads no further than entry 31.
     */
    private int[] slotIds;
    /**
     * Target position in map cells. applyCommand sets it, and afterPass scrolls scrollPos towards
     * it in enlarged mode.
     */
    private short[] currentPos;
    /**
     * Map cell at the center of the enlarged view. Dragging keeps it in 0..255.
     */
    private short[] scrollPos;
    private WindowLayoutRenderer effects;
    private ItemList commandList;
    private PageScroller scrollList;
    private SpriteBatchRenderer iconList;
    private ActorSprite[] icons;
    private int exitFlag;
    /**
     * Highlighted row within the current page, 0..6, equal to the item id minus 157.
     */
    private short cursorOffset;
    /**
     * Index in slotIds of the first row on screen, kept between 0 and max(0, slotTotal - 7).
     */
    private short cursorIndex;
    /**
     * Number of filled entries in slotIds, set once by prepare.
     */
    private int slotTotal;
    // bit 0: enlarged map, bit 1: scrolling to a position, bit 2: position reached
    private short flags;
    /**
     * Loader handle of miniMap.pck. It stays -1 until prepare loads the pack, and reset only
     * clears a handle that is 0 or more.
     */
    private int minicoHandle;
    private SpriteEffect minicoSprite;
    /**
     * Loader handle of the miniMapN.pck chosen in prepare. loadMiniMap reads both map image sizes
     * from it.
     */
    private int mapHandle;
    private SpriteEffect mapSprite;

    /**
     * Shared scratch state, reset with set() before each group of createEffect calls. Being
     * static, it is shared by every instance.
     */
    private static SpriteState spriteState = new SpriteState();
    /**
     * Touch sample of the previous frame, used for the drag delta. Being static, it carries over
     * from one screen to the next.
     */
    private static TouchPoint prevTouch = null;

    /**
     * Allocates every helper object and fills slotIds with the empty marker. It also takes bit 0
     * of flags from the save record, so the screen reopens in the mode last chosen. The
     * InputState.push here is matched by the InputState.pop in reset.
     */
    public MiniMapScreen() {
        sprites = new SpriteManager();

        mapTiles = new BufferRef[2];
        for (int idx = 0; idx < mapTiles.length; idx++) {
            mapTiles[idx] = new BufferRef();
        }

        layers = new RowTask[2];
        for (int idx = 0; idx < layers.length; idx++) {
            layers[idx] = new RowTask();
        }

        window = new SpriteWrapper();
        cursor = new ActionEffect();
        mapPanels = new AnimationController[4];
        for (int idx = 0; idx < mapPanels.length; idx++) {
            mapPanels[idx] = new AnimationController();
        }

        final int[] dims = new int[] {3, 2};
        // Builds an int[3][2]: one x,y pair for each tracked position.
        playerPositions = (int[][])Array.newInstance(int.class, dims);
        slotIds = new int[33];

        currentPos = new short[2];
        scrollPos = new short[2];

        effects = new WindowLayoutRenderer();

        commandList = new ItemList();
        scrollList = new PageScroller();
        iconList = new SpriteBatchRenderer();

        icons = new ActorSprite[2];

        exitFlag = 0;
        cursorOffset = 0;
        cursorIndex = 0;
        slotTotal = 0;
        scrollPos[0] = 0;
        scrollPos[1] = 0;

        for (int i = 0; i < 33; i++) {
            slotIds[i] = 0xffff;
        }

        // The same save bit that applyCommand(4095) flips. Bits 1 and 2 start clear.
        flags = (short)(StatCalculator.isBitSet5(GameState.getInstance().saveData.record.category) ? 1 : 0);
        minicoHandle = -1;
        minicoSprite = null;
        mapHandle = -1;
        mapSprite = null;
        for (int idx = 0; idx < mapPanels.length; idx++) {
            // Every panel starts with id 1. loadMiniMap later gives the panels their frames.
            mapPanels[idx].setCurrentId(1);
        }

        InputState.push(null);
    }

    // Sets the minimap flag of the current map when its table entry asks for it
    public static void unlockCurrentMap() {
        final int mapId = GameState.getInstance().inventory.info.x;
        // mapId is 1-based into lookupTable, so 0 and ids past the table do nothing. Example: an
        // entry of 0x83 has bit 7 set and sets flag 103. prepare scans flags 100..128 and turns
        // that flag into list entry 3.
        if (mapId != 0 && mapId - 1 < lookupTable.length) {
            final short mapFlags = lookupTable[mapId - 1];
            if ((mapFlags & 0x80) != 0) {
                EffectUtils.setFlag((short)(mapFlags & 0x7f) + 100, true);
            }
        }
    }

    /**
     * Runs one list entry. 8191, 12287 and 16383 move currentPos to the matching playerPositions
     * row, 4095 toggles enlarged mode, and any other value is a flag scan index looked up in
     * dataValues. In enlarged mode a move also sets bit 1 and activates commandList, and afterPass
     * scrolls until scrollPos meets currentPos and then deactivates it again.
     */
    private void applyCommand(final int cmd) throws IOException {
        switch (cmd) {
        default:
            // Any other value indexes dataValues in x,y pairs; for example, entry 3 reads
            // elements 6 and 7.
            currentPos[0] = dataValues[(cmd << 1) + 0];
            currentPos[1] = dataValues[(cmd << 1) + 1];
            if ((flags & 1) == 1) {
                flags |= 2;
                commandList.setActive(true);
            }
            break;
        case 8191:
            // Reads the snapshot taken in prepare, not live game state.
            currentPos[0] = (short)playerPositions[0][0];
            currentPos[1] = (short)playerPositions[0][1];
            if ((flags & 1) == 1) {
                flags |= 2;
                commandList.setActive(true);
            }
            break;
        case 12287:
            currentPos[0] = (short)playerPositions[1][0];
            currentPos[1] = (short)playerPositions[1][1];
            if ((flags & 1) == 1) {
                flags |= 2;
                commandList.setActive(true);
            }
            break;
        case 16383:
            currentPos[0] = (short)playerPositions[2][0];
            currentPos[1] = (short)playerPositions[2][1];
            if ((flags & 1) == 1) {
                flags |= 2;
                commandList.setActive(true);
            }
            break;
        case 4095:
            // Toggle map enlargement
            SoundEffects.playSe(pendingEvent);
            // Cleared after playing so the end of the frame in afterPass does not play the same
            // sound a second time.
            pendingEvent = 0xffff;
            // The color depth is switched to 16 around the redraw, with renderPass(1) before the
            // reload and renderPass(0) after. The previous depth is restored last.
            final int savedDepth = getColorDepth();
            setColorDepth(16);
            renderPass(1);
            if ((flags & 1) == 1) {
                GameState.getInstance().saveData.record.category &= ~0x20;
            } else {
                GameState.getInstance().saveData.record.category |= 0x20;
                // On entering enlarged mode the view starts centered on the current target, so no
                // scroll is needed.
                scrollPos[0] = currentPos[0];
                scrollPos[1] = currentPos[1];
            }
            flags &= ~1;
            // Bit 0 is read back from the save bit just changed, so flags and the save record
            // cannot drift apart.
            flags |= StatCalculator.isBitSet5(GameState.getInstance().saveData.record.category) ? 1 : 0;
            loadMiniMap();
            drawCursors();
            renderPass(0);
            setColorDepth(savedDepth);
            break;
        }
    }

    /**
     * Moves a sprite and switches it back on after updateSprites turned it off earlier in the
     * frame.
     */
    private void setSlot(final int slot, final int x, final int y) {
        sprites.getSprite(slot).setCurX(x);
        sprites.getSprite(slot).setCurY(y);
        sprites.getSprite(slot).activate();
    }

    /**
     * Places the sprites for the current frame and then queues them all into taskList. In normal
     * mode the position cursor and markers follow raw map coordinates. In enlarged mode they are
     * offset from scrollPos and doubled, and the four map panels are recomputed from scrollPos.
     */
    private void drawCursors() {
        if ((flags & 1) == 0) {
            // The +7 shift wraps inside 0..255 before the border is added. Example: x 100 gives
            // (107 & 0xff) + 8 - 32 = 83.
            int tmp = ((currentPos[0] + 7) & 0xff) + 8 - 32;
            short tmpY = currentPos[1];
            setSlot(4, GlStateSetup.divideByTwo(tmp), GlStateSetup.divideByTwoOffset(tmpY));
        } else if ((flags & 2) == 0 && (flags & 4) != 0) {
            setSlot(4, GlStateSetup.divideByTwo(111), GlStateSetup.divideByTwoOffset(128));
        }

        switch (currentCommand) {
        default:
            break;
        case 156:
            setSlot(3, half306, halfOffset52);
            break;
        case 166:
            setSlot(3, half68, halfOffset288);
            break;
        case 157:
        case 158:
        case 159:
        case 160:
        case 161:
        case 162:
        case 163:
            // Row y matches the labels in drawSlots, idx * 30 + 106, raised by 2. Example: row 2
            // gives 60 + 106 - 2 = 164.
            setSlot(3, GlStateSetup.divideByTwo(274), GlStateSetup.divideByTwoOffset(cursorOffset * 30 + 106 - 2));
            break;
        }

        if ((flags & 1) == 0) {
            // Marker 7 is always placed. Markers 9 and 8 need 12287 in slotIds[1] and 16383 in
            // slotIds[2], and an inventory.hp value other than 2 or 3.
            int tmpU = (playerPositions[0][0] + 7) % 256 + 8;
            int tmpV = playerPositions[0][1] + 8;
            setSlot(7, GlStateSetup.divideByTwo(tmpU), GlStateSetup.divideByTwoOffset(tmpV));
            if (slotIds[1] == 12287 && GameState.getInstance().inventory.hp != 2) {
                tmpU = (playerPositions[1][0] + 7) % 256 + 8;
                tmpV = playerPositions[1][1] + 8;
                setSlot(9, GlStateSetup.divideByTwo(tmpU), GlStateSetup.divideByTwoOffset(tmpV));
            }
            if (slotIds[2] == 16383 && GameState.getInstance().inventory.hp != 3) {
                tmpU = (playerPositions[2][0] + 7) % 256 + 8;
                tmpV = playerPositions[2][1] + 8;
                setSlot(8, GlStateSetup.divideByTwo(tmpU), GlStateSetup.divideByTwoOffset(tmpV));
            }
        } else {
            // Marker positions relative to the scrolled, doubled map
            int imp = ((playerPositions[0][0] - scrollPos[0]) * 2 + 128 + 512) % 512;
            int oot = ((playerPositions[0][1] - scrollPos[1]) * 2 + 128 + 512) % 512;
            if (MemoryUtils.inIntRange(imp, 0, 255) && MemoryUtils.inIntRange(oot, 0, 255)) {
                setSlot(7, GlStateSetup.divideByTwo(imp + 8), GlStateSetup.divideByTwoOffset(oot + 8));
            }
            if (slotIds[1] == 12287 && GameState.getInstance().inventory.hp != 2) {
                imp = ((playerPositions[1][0] - scrollPos[0]) * 2 + 128 + 512) % 512;
                oot = ((playerPositions[1][1] - scrollPos[1]) * 2 + 128 + 512) % 512;
                if (MemoryUtils.inIntRange(imp, 0, 255) && MemoryUtils.inIntRange(oot, 0, 255)) {
                    setSlot(9, GlStateSetup.divideByTwo(imp + 8), GlStateSetup.divideByTwoOffset(oot + 8));
                }
            }
            if (slotIds[2] == 16383 && GameState.getInstance().inventory.hp != 3) {
                imp = ((playerPositions[2][0] - scrollPos[0]) * 2 + 128 + 512) % 512;
                oot = ((playerPositions[2][1] - scrollPos[1]) * 2 + 128 + 512) % 512;
                if (MemoryUtils.inIntRange(imp, 0, 255) && MemoryUtils.inIntRange(oot, 0, 255)) {
                    setSlot(8, GlStateSetup.divideByTwo(imp + 8), GlStateSetup.divideByTwoOffset(oot + 8));
                }
            }
        }

        // drawSlots runs only when a frame asked for a redraw, not on every call.
        if ((dirtyFlags & 1) != 0) {
            drawSlots();
            dirtyFlags--;
        }

        if ((flags & 1) != 0) {
            // The 512x512 map wraps around, so up to four panels cover the view
            int srcLeft = (scrollPos[0] + 7) * 2 - 128;
            int srcTop = scrollPos[1] * 2 - 128;
            int destX = 8;
            int height = 256;
            int srcX;
            int width;
            if (srcLeft < 0) {
                destX = -srcLeft + 8;
                srcLeft += 256;
                srcX = 0;
                width = srcLeft;
            } else if (srcLeft + 256 > 512) {
                width = 512 - srcLeft;
                srcX = srcLeft;
            } else {
                width = 256;
                srcX = srcLeft;
            }
            int srcY;
            int destY;
            if (srcTop < 0) {
                destY = -srcTop + 8;
                srcTop += 256;
                srcY = 0;
                height = srcTop;
            } else if (srcTop + 256 > 512) {
                height = 512 - srcTop;
                srcY = srcTop;
                destY = 8;
            } else {
                srcY = srcTop;
                destY = 8;
            }

            mapPanels[0].setBounds(destX, destY, srcX, srcY, width, height);
            mapPanels[0].setRunning(true);

            int wrapWidth;
            int wrapSrcX;
            int wrapDestX;
            if (destX != 8) {
                wrapWidth = destX - 8;
                wrapSrcX = 512 - wrapWidth;
                mapPanels[1].setBounds(8, destY, wrapSrcX, srcY, wrapWidth, height);
                mapPanels[1].setRunning(true);
                wrapDestX = 8;
            } else if (width < 256) {
                wrapDestX = width + 8;
                wrapWidth = 256 - width;
                mapPanels[1].setBounds(wrapDestX, destY, 0, srcY, wrapWidth, height);
                mapPanels[1].setRunning(true);
                wrapSrcX = 0;
            } else {
                mapPanels[1].setRunning(false);
                // A value of -1 marks that there is no horizontal wrap. The panel 3 test below
                // relies on it.
                wrapDestX = -1;
                wrapWidth = -1;
                wrapSrcX = -1;
            }

            int wrapSrcY = -1;
            int wrapHeight;
            int wrapDestY;
            if (destY != 8) {
                wrapHeight = destY - 8;
                wrapSrcY = 512 - wrapHeight;
                mapPanels[2].setBounds(destX, 8, srcX, wrapSrcY, width, wrapHeight);
                mapPanels[2].setRunning(true);
                wrapDestY = 8;
            } else if (height < 256) {
                wrapDestY = height + 8;
                wrapHeight = 256 - height;
                mapPanels[2].setBounds(destX, wrapDestY, srcX, 0, width, wrapHeight);
                mapPanels[2].setRunning(true);
                wrapSrcY = 0;
            } else {
                mapPanels[2].setRunning(false);
                wrapHeight = -1;
                wrapDestY = -1;
            }

            // The corner panel takes its x values from the horizontal wrap and its y values from
            // the vertical wrap. It is needed only when the view wraps on both axes.
            if (wrapDestX >= 0 && wrapDestY >= 0) {
                mapPanels[3].setBounds(wrapDestX, wrapDestY, wrapSrcX, wrapSrcY, wrapWidth, wrapHeight);
                mapPanels[3].setRunning(true);
            } else {
                mapPanels[3].setRunning(false);
            }
        }

        sprites.render(taskList);
    }

    /**
     * Loads mini256.png or mini512.png from mapHandle, depending on bit 0, and hands the image to
     * the panels. Normal mode runs only panel 0. Enlarged mode gives every panel the image but
     * leaves them stopped until drawCursors sets their bounds. Needs the handle that prepare
     * opens.
     */
    private void loadMiniMap() {
        mapSprite = null;
        if ((flags & 1) == 0) {
            int[] sizeOut = new int[1];
            ByteCursor image = GameContext.getInstance().loadSlotResource(mapHandle, "mini256.png", sizeOut);
            mapSprite = new SpriteEffect(image, 3, 3);
            mapPanels[0].setFrames(mapSprite);
            mapPanels[0].setBounds(8, 8, 0, 0, 0, 0);
            mapPanels[0].setRunning(true);
            for (int idx = 1; idx < mapPanels.length; idx++) {
                mapPanels[idx].setRunning(false);
            }
            slotCount = 7;
        } else {
            int[] sizeOut = new int[1];
            ByteCursor image = GameContext.getInstance().loadSlotResource(mapHandle, "mini512.png", sizeOut);
            mapSprite = new SpriteEffect(image, 3, 3);
            for (int idx = 0; idx < mapPanels.length; idx++) {
                mapPanels[idx].setFrames(mapSprite);
                mapPanels[idx].setBounds(8, 8, 0, 0, 256, 256);
                mapPanels[idx].setRunning(false);
            }
            slotCount = 7;
        }
        for (int idx = 0; idx < 16; idx++) {
            // Zeroes entries 224..239 of lineBuffer before the labels are rebuilt.
            lineBuffer[idx + 224] = 0;
        }
        drawSlots();
    }

    /**
     * Rebuilds label queue 1: a fixed label, the mode toggle label (2 when enlarged, 1 otherwise)
     * and one label per visible row. Tracked positions use labels 3, 4 and 5, and a scan index n
     * uses label n + 6, so scan 3 shows label 9. Empty and 4095 entries get no label.
     */
    private void drawSlots() {
        window.clearQueue(1);

        spriteState.set(65, 7, 1);
        window.createEffect(136, 290, MemoryUtils.packIntBytes(39), spriteState);

        spriteState.set(65, 7, 1, -16711681);
        if ((flags & 1) == 1) {
            window.createEffect(380, 56, MemoryUtils.packIntBytes(2), spriteState);
        } else {
            window.createEffect(380, 56, MemoryUtils.packIntBytes(1), spriteState);
        }

        spriteState.set(1, 7, 1);
        for (int idx = 0; idx < slotCount; idx++) {
            switch (slotIds[cursorIndex + idx]) {
            case 4095:
            case 65535:
                break;
            case 8191:
                window.createEffect(306, idx * 30 + 106, MemoryUtils.packIntBytes(3), spriteState);
                break;
            case 12287:
                window.createEffect(306, idx * 30 + 106, MemoryUtils.packIntBytes(4), spriteState);
                break;
            case 16383:
                window.createEffect(306, idx * 30 + 106, MemoryUtils.packIntBytes(5), spriteState);
                break;
            default: {
                // Unlocked map entry
                int tmp = slotIds[cursorIndex + idx] + 6;
                window.createEffect(306, idx * 30 + 106, MemoryUtils.packIntBytes(tmp), spriteState);
                break;
            }
            }
        }
    }

    private void updateSprites() {
        // Switches off all ten sprites. afterPass calls this before drawCursors on each frame, so
        // a sprite is on only when setSlot placed it again.
        for (short idx = 0; idx < 10; idx++) {
            sprites.getSprite(idx).deactivate();
        }
    }

    @Override
    public final void reset() throws IOException {
        super.reset();
        // Matches the InputState.push in the constructor.
        InputState.pop();
        if (window != null) {
            window.release();
            window = null;
        }
        if (effects != null) {
            effects.resetTo((short)0);
            effects.release();
            effects = null;
        }
        if (miniMapSprite != null) {
            miniMapSprite = null;
        }
        if (minicoSprite != null) {
            minicoSprite.clear();
            minicoSprite = null;
        }
        if (minicoHandle >= 0) {
            GameContext.getInstance().setLoaderFlag(minicoHandle, false);
        }
        if (mapSprite != null) {
            mapSprite.clear();
            mapSprite = null;
        }
        if (mapHandle >= 0) {
            GameContext.getInstance().setLoaderFlag(mapHandle, false);
        }
        if (layers != null) {
            for (int idx = 0; idx < layers.length; idx++) {
                if (layers[idx] != null) {
                    layers[idx].detach();
                    layers[idx] = null;
                }
            }
            layers = null;
        }

        main.collectMemory();
    }
    
    @Override
    protected final void prepare() throws IOException {
        InputState.frameCount = 0;
        effects.initDefaults();
        MemoryUtils.refAt10().setShort(0, 3330);
        MemoryUtils.refAt12().setShort(0, 3595);
        if ((short)GameState.getInstance().inventory.info.x == 0) {
            // Offsets are divided by 16 to get map cells. Example: xOffset 1600 gives cell 100.
            playerPositions[0][0] = GameState.getInstance().inventory.info.extra.header.xOffset / 16;
            playerPositions[0][1] = GameState.getInstance().inventory.info.extra.header.yOffset / 16;
        } else {
            playerPositions[0][0] = GameState.getInstance().inventory.slots[0].header.xOffset / 16;
            playerPositions[0][1] = GameState.getInstance().inventory.slots[0].header.yOffset / 16;
        }
        if (GameState.getInstance().inventory.hp != 2) {
            playerPositions[1][0] = GameState.getInstance().inventory.primary.header.xOffset / 16;
            playerPositions[1][1] = GameState.getInstance().inventory.primary.header.yOffset / 16;
        } else {
            // With hp equal to 2 or 3, the second or third row copies the first.
            playerPositions[1][0] = playerPositions[0][0];
            playerPositions[1][1] = playerPositions[0][1];
        }
        if (GameState.getInstance().inventory.hp != 3) {
            playerPositions[2][0] = GameState.getInstance().inventory.secondary.header.xOffset / 16;
            playerPositions[2][1] = GameState.getInstance().inventory.secondary.header.yOffset / 16;
        } else {
            playerPositions[2][0] = playerPositions[0][0];
            playerPositions[2][1] = playerPositions[0][1];
        }
        slotIds[0] = 8191;
        // Slots fill in order: 8191, then 12287 if bit 5 of flags[0] is set, then 16383 if bit 5
        // of flags[2] is set, then scan indices. Example: flags[0] bit set, flags[2] bit clear,
        // and flags 100 and 103 set give 8191, 12287, 0, 3 with slotTotal 4.
        short slot = 1;
        if ((GameState.getInstance().inventory.flags[0] & 32) != 0) {
            slotIds[slot] = 12287;
            slot = 2;
        }
        if ((GameState.getInstance().inventory.flags[2] & 32) != 0) {
            slotIds[slot] = 16383;
            slot = (short)(slot + 1);
        }
        for (short scan = 0; scan < 29; scan++) {
            if (EffectUtils.getFlag(scan + 100)) {
                slotIds[slot] = scan;
                slot = (short)(slot + 1);
            }
        }
        slotTotal = slot;
        mapTiles[0].buffer = MemoryUtils.refAt24();
        BufferRef[] rows0 = new BufferRef[] {mapTiles[0]};
        layers[0].rows = rows0;
        layers[0].count = 1;
        mapTiles[1].buffer = MemoryUtils.refAt26();
        BufferRef[] rows1 = new BufferRef[] {mapTiles[1]};
        layers[1].rows = rows1;
        layers[1].count = 1;
        // Makes the first drawCursors rebuild the labels.
        dirtyFlags = 1;
        // Normal mode starts with bit 2 set. Enlarged mode gets it once afterPass sees that the
        // scroll has arrived.
        if ((flags & 1) == 0) {
            flags |= 4;
        }
        final AnimEntry[] entries = new AnimEntry[] {
            new AnimEntry(0, 0, 0),
            new AnimEntry(0, 0, 0),
            new AnimEntry(0, 0, 0),
            new AnimEntry(0, 0, 0),
            new AnimEntry(0, 0, 1),
            new AnimEntry(0, 0, 0),
            new AnimEntry(0, 0, 0),
            new AnimEntry(0, 0, 3),
            new AnimEntry(0, 0, 3),
            new AnimEntry(0, 0, 3)
        };
        BlendOps.cpuClear(0, MemoryUtils.secondaryBufferRef(), 0x00018000, 16);
        MemoryUtils.clearShorts(lineBuffer);
        effects.resetWindow();
        int mapBase;
        // Bit 3 of flags[1] outranks bit 3 of flags[0]. When both are set, miniMap2.pck is used.
        if ((GameState.getInstance().inventory.flags[0] & 8) != 0) {
            mapBase = 1;
        } else {
            mapBase = 0;
        }
        if ((GameState.getInstance().inventory.flags[1] & 8) != 0) {
            mapBase = 2;
        }
        String packName = null;
        switch (mapBase) {
        default:
            break;
        case 0:
            packName = "miniMap0.pck";
            break;
        case 1:
            packName = "miniMap1.pck";
            break;
        case 2:
            packName = "miniMap2.pck";
            break;
        }
        // Must be loaded before loadMiniMap, which reads images through this handle.
        mapHandle = GameContext.getInstance().loadFile(3, packName);
        loadMiniMap();
        GameContext.getInstance().setClearColor(COL_BLACK);
        SpriteEffect[] spriteOut = new SpriteEffect[1];
        ByteCursor[] cursorOut = new ByteCursor[1];
        GameContext.getInstance().getButtons(spriteOut, cursorOut);
        miniMapSprite = spriteOut[0];
        miniMapTexture = cursorOut[0];
        final short[] slots = new short[] {3, 5, 8};
        // Sprites 0..2 go to sprite slots 3, 5 and 8, and sprite 2 also gets slot 1.
        for (int idx = 0; idx <= 2; idx++) {
            sprites.addSprite(miniMapSprite, miniMapTexture, new ByteCursor(table, 0), entries[idx], slots[idx]);
            sprites.getSprite(idx).setEffect(miniMapSprite);
            sprites.getSprite(idx).setOrigin(miniMapTexture);
            sprites.getSprite(idx).setTarget(new ByteCursor(table, 0));
            if (idx == 2) {
                sprites.getSprite(2).setSlot(1);
            }
        }
        for (int idx = 3; idx <= 4; idx++) {
            sprites.addSprite(miniMapSprite, miniMapTexture, new ByteCursor(table, 0), entries[idx], 20);
            sprites.getSprite(idx).setEffect(miniMapSprite);
            sprites.getSprite(idx).setOrigin(miniMapTexture);
            sprites.getSprite(idx).setTarget(new ByteCursor(table, 0));
        }
        int countdown = 0;
        for (int idx = 5; idx <= 6; idx++) {
            // Sprites 5 and 6 go to slots 12 and 14.
            sprites.addSprite(miniMapSprite, miniMapTexture, new ByteCursor(table, 0), entries[idx], countdown * 2 + 12);
            sprites.getSprite(idx).setEffect(miniMapSprite);
            sprites.getSprite(idx).setOrigin(miniMapTexture);
            sprites.getSprite(idx).setTarget(new ByteCursor(table, 0));
            countdown++;
        }
        minicoHandle = GameContext.getInstance().loadFile(3, "miniMap.pck");
        int[] sizeOut = new int[1];
        ByteCursor minicoImage = GameContext.getInstance().loadSlotResource(minicoHandle, "minico.png", sizeOut);
        minicoSprite = new SpriteEffect(minicoImage, 3, 3);
        otiFile = GameContext.getInstance().loadSlotSimple(minicoHandle, "minico.oti");
        aobFile = GameContext.getInstance().loadSlotSimple(minicoHandle, "minico_aob.bin");
        // Marker sprites 7..9 use the minico image with indices 0, 1 and 2.
        for (int idx = 7; idx <= 9; idx++) {
            sprites.addSpriteUnparented(minicoSprite, otiFile, aobFile, entries[idx], idx - 7);
            sprites.getSprite(idx).activate();
            sprites.getSprite(idx).setEffect(minicoSprite);
            sprites.getSprite(idx).setOrigin(otiFile);
            sprites.getSprite(idx).setTarget(aobFile);
        }
        boolean isLoaded = false;
        String tmpX;
        // Window resources for the current language
        switch (IndexCounter.getLevel()) {
        default:
            break;
        case 0:
            tmpX = "fm_miniMapJ1";
            isLoaded = window.load(3, tmpX + ".pck", tmpX + ".png", tmpX + ".fif", new String[] {"miniMap.msg"}, 1);
            break;
        case 1:
            tmpX = "fm_miniMapJ2";
            isLoaded = window.load(3, tmpX + ".pck", tmpX + ".png", tmpX + ".fif", new String[] {"miniMap.msg"}, 1);
            break;
        case 2:
            tmpX = "fm_miniMapUS";
            isLoaded = window.load(3, tmpX + ".pck", tmpX + ".png", tmpX + ".fif", new String[] {"miniMap.msg"}, 1);
            break;
        case 3:
            tmpX = "fm_miniMapFr";
            isLoaded = window.load(3, tmpX + ".pck", tmpX + ".png", tmpX + ".fif", new String[] {"miniMap.msg"}, 1);
            break;
        case 4:
            tmpX = "fm_miniMapKt";
            isLoaded = window.load(3, tmpX + ".pck", tmpX + ".png", tmpX + ".fif", new String[] {"miniMap.msg"}, 1);
            break;
        case 5:
            tmpX = "fm_miniMapHt";
            isLoaded = window.load(3, tmpX + ".pck", tmpX + ".png", tmpX + ".fif", new String[] {"miniMap.msg"}, 1);
            break;
        }
        if (isLoaded) {
            window.isReady();
            window.setTargetIndex(0);
            window.setEffect(cursor);
            effects.setValue((short)0, (short)3);
            effects.setValue((short)1, (short)3);
            effects.setValue((short)2, (short)3);
            effects.setValue((short)3, (short)3);
            effects.setValue((short)37, GameState.getInstance().saveData.record.subcategory);
            spriteState.set(1, 7, 0);
            window.createEffect(282, 10, MemoryUtils.packIntBytes(0), spriteState);

            final TaskManager taskManager = GameContext.getInstance().getSpriteSystem();
            commandList.loadScreen(32);
            commandList.setTarget(taskManager, 3);
            commandList.setActive(false);
            // Disables the items past the end of the list. Example: slotTotal 4 disables 164, 163,
            // 162 and 161, meaning item 164 and rows 4..6. With eight or more entries the loop
            // does not run.
            for (int idx = 7; idx >= slotTotal; idx--) {
                commandList.setItemDisabled(idx + 157, true);
            }

            scrollList.setPosition(0, 0);
            scrollList.setIndex(7);
            scrollList.setListener(taskManager);
            scrollList.notifyFrameBegin();
            scrollList.setOffset(450.0f, 94.0f);
            scrollList.setBarHeight(214.0f);
            scrollList.setHitArea(0, 0, 20, 214);

            // Gives max(0, slotTotal - 7) + 1. Example: 10 entries give 4 and 3 entries give 1.
            int tmpMath = slotTotal - 7;
            if (tmpMath < 0) {
                tmpMath = 0;
            }
            tmpMath++;
            scrollList.setCursorValue(tmpMath);

            scrollList.goToFirstPage();
            scrollList.setActive(true);
            ByteCursor iconTexture = GameContext.getInstance().loadFileIntoSlot(UiResources.buttonSprites[1].name, null);
            iconList.setup(iconTexture, 1);
            for (int idx = 0; idx < 2; idx++) {
                icons[idx] = iconList.createSprite(idx);
                icons[idx].setGroup(7);
                icons[idx].setListener(taskManager);
                icons[idx].notifyFrameBegin();
                icons[idx].reset();
                icons[idx].setValue(0);
                icons[idx].start();
                icons[idx].setVisible(true);
                icons[idx].setActive(true);
            }
            icons[0].setOffset(424.0f, 82.0f);
            icons[1].setOffset(424.0f, 300.0f);
            // With fewer than seven entries everything fits on one page, so both page buttons and
            // items 164 and 165 are turned off.
            if (slotTotal < 7) {
                icons[0].setActive(false);
                icons[1].setActive(false);
                commandList.setItemDisabled(164, true);
                commandList.setItemDisabled(165, true);
            }
            updateSprites();
        }

        suspend();
        // The first tracked position becomes the target, and scrollPos is set to it right away so
        // the first frame does not scroll.
        applyCommand(8191);
        scrollPos[0] = currentPos[0];
        scrollPos[1] = currentPos[1];
        drawCursors();
        suspend();
        MemoryUtils.refAt0().setShort(0, 5952);
    }

    @Override
    protected final void afterPass() throws IOException {
        while (exitFlag == 0) {
            GameState.getInstance().updateClock();
            InputState.update();
            effects.reset();
            selected = commandList.chooseItem();
            commandList.updateItems();
            updateSprites();
            pendingEvent = 0xffff;
            // Step the enlarged map towards the chosen position
            if ((flags & 1) == 1 && (flags & 2) != 0) {
                // Each axis moves by one cell per frame towards currentPos, with no wrap. Example:
                // a distance of (3, -5) takes five frames.
                short imp = (short)(currentPos[0] - scrollPos[0]);
                short oot = (short)(currentPos[1] - scrollPos[1]);
                boolean isPO;
                if (imp != 0) {
                    if (imp < 0) {
                        scrollPos[0]--;
                    } else {
                        scrollPos[0]++;
                    }
                    isPO = false;
                } else {
                    isPO = true;
                }
                if (oot != 0) {
                    if (oot < 0) {
                        scrollPos[1]--;
                    } else {
                        scrollPos[1]++;
                    }
                    isPO = false;
                }
                // On arrival bit 1 is cleared, bit 2 set and commandList deactivated, and the rows
                // past the list end are disabled again.
                if (isPO) {
                    flags &= ~2;
                    flags |= 4;
                    commandList.setActive(false);
                    for (short idx = 7; idx >= slotTotal; idx--) {
                        commandList.setItemDisabled(idx + 157, true);
                    }
                } else {
                    flags &= ~4;
                }
            }
            boolean sound2;
            if ((flags & 2) == 0) {
                TouchPoint touchNow = Buffers.getInstance().getBuffer(0);
                // A scroll bar move to a new page changes cursorIndex, asks for a label redraw and
                // clears the list cursor. It also sets sound2 so the page buttons are updated.
                int tmp = scrollList.onTouchEvent((int)touchNow.posX, (int)touchNow.posY, touchNow.flags);
                if (tmp != 0 && scrollList.getCursorIndex() != cursorIndex) {
                    cursorIndex = (short)scrollList.getCursorIndex();
                    dirtyFlags |= 1;
                    currentCommand = 0;
                    sound2 = true;
                } else {
                    sound2 = false;
                }
                TouchPoint touchCurrent = Buffers.getInstance().getBuffer(0);
                final TouchPoint touchPrev = prevTouch;
                prevTouch = touchCurrent;
                boolean sound1;
                if (touchCurrent != null && touchPrev != null) {
                    // 8..264 matches the map panel area, which starts at x 8 and is 256 wide.
                    if (touchCurrent.posX >= 8.0f && touchCurrent.posX <= 264.0f && touchCurrent.posY >= 8.0f && touchCurrent.posY <= 264.0f) {
                        // Dragging inside the enlarged map pans it
                        if ((flags & 1) != 0 && (touchCurrent.flags & 2) != 0) {
                            if (touchCurrent.posX - touchPrev.posX != 0.0f) {
                                // The drag delta is halved and reversed. A finger moving right by
                                // 10 pixels lowers scrollPos by 5. The result is at least -128, so
                                // one addition of 256 wraps it. Example: 2 - 5 = -3 becomes 253.
                                scrollPos[0] = (short)(int)(scrollPos[0] + (touchPrev.posX - touchCurrent.posX) / 2.0f);
                                if (scrollPos[0] < 0) {
                                    scrollPos[0] += 256;
                                } else {
                                    scrollPos[0] = (short)(scrollPos[0] % 256);
                                }
                            }
                            if (touchCurrent.posY - touchPrev.posY != 0.0f) {
                                scrollPos[1] = (short)(int)(scrollPos[1] + (touchPrev.posY - touchCurrent.posY) / 2.0f);
                                if (scrollPos[1] < 0) {
                                    scrollPos[1] += 256;
                                } else {
                                    scrollPos[1] = (short)(scrollPos[1] % 256);
                                }
                            }
                            // Panning hides the fixed position cursor and the list cursor.
                            flags &= ~4;
                            currentCommand = 0;
                            sound1 = true;
                        } else {
                            sound1 = false;
                        }
                    } else if ((flags & 1) == 1 && (touchCurrent.flags & 2) != 0) {
                        sound1 = true;
                    } else {
                        sound1 = false;
                    }
                } else {
                    sound1 = false;
                }
                // While sound1 is set, a selected item with flag 32 is only highlighted: its id
                // goes into currentCommand with sound 100. Items are activated only in the branch
                // below, when neither sound1 nor sound2 is set.
                if (sound1) {
                    if (selected != null) {
                        tmp = selected.getSpriteId();
                        if (tmp != 16777216 && (selected.getFlags() & 32) != 0) {
                            pendingEvent = 100;
                            currentCommand = tmp;
                            switch (tmp) {
                            default:
                                break;
                            case 157:
                            case 158:
                            case 159:
                            case 160:
                            case 161:
                            case 162:
                            case 163:
                                cursorOffset = (short)(tmp - 157);
                                break;
                            }
                        }
                    }
                } else if (!sound2) {
                    // A selected id of 16777216 sets currentCommand to -1, which hides cursor
                    // sprite 3.
                    if (commandList.getSelectedId() == 16777216) {
                        currentCommand = -1;
                    }
                    if (selected != null) {
                        tmp = selected.getSpriteId();
                        if (tmp != 16777216) {
                            int tmpY = selected.getFlags();
                            if ((tmpY & 32) != 0) {
                                pendingEvent = 100;
                                currentCommand = tmp;
                                switch (tmp) {
                                default:
                                    break;
                                case 157:
                                case 158:
                                case 159:
                                case 160:
                                case 161:
                                case 162:
                                case 163:
                                    cursorOffset = (short)(tmp - 157);
                                    break;
                                }
                            } else if ((tmpY & 128) != 0) {
                                switch (tmp) {
                                case 156:
                                    currentCommand = 0;
                                    pendingEvent = 101;
                                    applyCommand(4095);
                                    break;
                                case 157:
                                case 158:
                                case 159:
                                case 160:
                                case 161:
                                case 162:
                                case 163:
                                    cursorOffset = (short)(tmp - 157);
                                    pendingEvent = 101;
                                    // The row's entry is cursorIndex + cursorOffset. Example:
                                    // cursorIndex 2 and item 160 give slotIds[5].
                                    applyCommand(slotIds[cursorOffset + cursorIndex]);
                                    break;
                                case 164:
                                    // Paging moves by one entry, clamped at 0.
                                    cursorIndex--;
                                    if (cursorIndex < 0) {
                                        cursorIndex = 0;
                                    }
                                    scrollList.prevPage();
                                    dirtyFlags |= 1;
                                    pendingEvent = 100;
                                    sound2 = true;
                                    break;
                                case 165:
                                    cursorIndex++;
                                    // Clamped to max(0, slotTotal - 7). Example: with 10 entries
                                    // the highest index is 3.
                                    if (cursorIndex > slotTotal - 7) {
                                        cursorIndex = (short)(slotTotal - 7 < 0 ? 0 : slotTotal - 7);
                                    }
                                    scrollList.nextPage();
                                    dirtyFlags |= 1;
                                    pendingEvent = 100;
                                    sound2 = true;
                                    break;
                                case 166:
                                    // Leave map screen
                                    exitFlag = 1;
                                    break;
                                default:
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                sound2 = false;
            }
            // Update the page buttons after a page change
            if (sound2) {
                // Example with 10 entries: cursorIndex 0 enables only page down, 3 enables only
                // page up, and 1 or 2 enable both.
                if (slotTotal - 7 < 0) {
                    icons[0].setActive(false);
                    icons[1].setActive(false);
                    commandList.setItemDisabled(164, true);
                    commandList.setItemDisabled(165, true);
                } else if (cursorIndex <= 0) {
                    icons[0].setActive(false);
                    icons[1].setActive(true);
                    commandList.setItemDisabled(164, true);
                    commandList.setItemDisabled(165, false);
                } else if (cursorIndex >= slotTotal - 7) {
                    icons[0].setActive(true);
                    icons[1].setActive(false);
                    commandList.setItemDisabled(164, false);
                    commandList.setItemDisabled(165, true);
                } else {
                    icons[0].setActive(true);
                    icons[1].setActive(true);
                    commandList.setItemDisabled(164, false);
                    commandList.setItemDisabled(165, false);
                }
            }
            drawCursors();
            // The sound is played after drawCursors, so the sounds queued by highlighting and
            // paging play once, at the end of the frame.
            if (pendingEvent != 0xffff) {
                SoundEffects.playSe(pendingEvent);
                pendingEvent = 0xffff;
            }
            frameCounter++;
            if (frameCounter > 59) {
                frameCounter = 0;
            }
            // Yields until the next frame.
            suspend();
        }
    }

    @Override
    protected final void finishPass() {
        if (commandList != null) {
            commandList.setActive(false);
            commandList.clearItems();
            commandList = null;
        }
        if (scrollList != null) {
            scrollList.notifyFrameEnd();
            scrollList.release();
            scrollList = null;
        }
        if (icons != null) {
            for (short idx = 0; idx < 2; idx++) {
                if (icons[idx] != null) {
                    icons[idx].release();
                    icons[idx] = null;
                }
            }
        }
        if (iconList != null) {
            iconList.release();
            iconList.resetBatch();
            iconList = null;
        }
        if (sprites != null) {
            sprites.removeSprites(7, 3);
            sprites.release();
            sprites = null;
        }
        InputState.frameCount = GameState.getSharedInstance().getSettingValue(3) == 0 ? 0 : 1;
        if (mapPanels != null) {
            for (int idx = 0; idx < mapPanels.length; idx++) {
                if (mapPanels[idx] != null) {
                    mapPanels[idx].release();
                    mapPanels[idx] = null;
                }
            }
            mapPanels = null;
        }
    }
}
