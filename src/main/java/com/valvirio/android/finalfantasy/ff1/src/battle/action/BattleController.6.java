package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.battle.ActorSprite;
import com.valvirio.android.finalfantasy.battle.BattleInputController;
import com.valvirio.android.finalfantasy.battle.BattleUiLayouts;
import com.valvirio.android.finalfantasy.battle.PageScroller;
import com.valvirio.android.finalfantasy.math.Vector4;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectManager;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectManager2;
import com.valvirio.android.finalfantasy.ff1.src.game.core.effect.BattleEffect;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Lookup;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Vector3;
import com.valvirio.android.finalfantasy.ff1.src.window.layout.render.WindowLayoutRenderer;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.ActionSlot;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.DamageCalc;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.game.ui.DrawArea;

/**
 * Battle menu controller: moves the grid cursor and handles touch input, draws the party hp and mp
 * rows, and runs the menu UI scripts one opcode per call.
 */
public final class BattleController implements BufferSizes, Lookup {
    public ActionSlot battleInput;
    public BattleState[] actors;
    public int candidateCount;
    public int[] candidateIndices;
    public int currentIndex;
    public int statusFlags;
    public int columnIndex;
    private PageScroller pageScroller;
    public EffectManager positionA;
    public EffectManager positionB;
    /**
     * Current script row for runScript; 255 when no script is running.
     */
    public int brightness;

    private BattleInputController actionState;

    public EffectManager2 effectBank;
    private int selectedSlot;
    private ActorSprite[] arrowWindows;
    /**
     * Read position within the current script row.
     */
    private int fadeStep;
    /**
     * Calls left to wait after opcode 254.
     */
    private int wipeStep;
    private int blendLevel;

    private static ByteRecord[] statusCompareRecords;
    public int lastTileY;
    public CharacterStats[] actionEntries;

    private static ByteRecord[] formationRecords;
    private static ByteRecord[] magicSlotRecords;
    private static ByteRecord[] statsPanelRecords;
    private static ByteRecord[] enemyGridRecords;
    public BattleEffect[] damageA;
    public boolean[] enabledFlags;

    public int[] baseTimers;
    public int columnCount;
    public SpriteEffect[] actorSlots;
    public int maxSlots;
    public int cursorX;
    public int cursorY;
    private static final byte[][] byteTableA;
    private static final byte[][] byteTableB;
    private static int[] intTableA;
    private static int[] intTableB;
    private static SpriteWrapper drawBuffer;
    public WindowLayoutRenderer renderer;
    public Vector3[] vectors;
    public int[] rowValues;
    public SpriteState battleTimer;
    public int baseZ;
    private int fadeCounter;

    // Moves the cursor over the 3x3 slot grid (left = cell, top = scrolled row) and handles touch controls.
    final int stepMovement() {
        BattleState currentCharacterState = getCurrentCharacter();
        SpriteSlot mainWidget = getMainWidget();
        // Result codes: 0 means nothing, 1 a confirm on a usable tile, 2 a cancel. 250 and 251
        // come from kinds 6 and 5, and 253 and 254 from the buttons of kinds 1 and 0.
        int resultCode = 0;

        byte[] tileTable = getCharacterStats().packTable();
        Rect pos = currentCharacterState.statusOne;
        int prevTop = pos.top;
        int prevLeft = pos.left;

        int triggerButtons = InputState.trigger;

        switch (triggerButtons) {
            case 16:
                if (pos.left < 8) {
                    // Stepping right off cell 8 scrolls one row and lands on cell 6, which is the
                    // next table entry: top 2, left 8 is index 14, and top 3, left 6 is index 15.
                    pos.left++;
                } else if (pos.top < 5) {
                    pos.top++;
                    pos.left -= 2;
                }
                break;
            case 32:
                if (pos.left > 0) {
                    pos.left--;
                } else if (pos.top > 0) {
                    // Stepping left off cell 0 scrolls back one row and lands on cell 2, which is
                    // the previous entry: top 3, left 0 is index 9, and top 2, left 2 is index 8.
                    pos.top--;
                    pos.left += 2;
                }
                break;
            case 64:
            // 80 and 96 are up combined with right or left (64 | 16, 64 | 32), so a diagonal
            // counts as plain up.
            case 80:
            case 96:
                // While left > 2, up moves one row within the page. In the top page row it scrolls
                // instead and keeps left. Either way the table index drops by 3.
                if (pos.left > 2) {
                    pos.left -= 3;
                } else if (pos.top > 0) {
                    pos.top--;
                }
                if (pos.top == 4) {
                    arrowWindows[1].setActive(true);
                }
                if (pos.top == 0) {
                    arrowWindows[0].setActive(false);
                }
                break;
            case 128:
            // 144 and 160 are down combined with right or left (128 | 16, 128 | 32), so a diagonal
            // counts as plain down.
            case 144:
            case 160:
                // Down mirrors up: it moves within the page while left < 6, otherwise it scrolls,
                // so the index always rises by 3.
                if (pos.left < 6) {
                    pos.left += 3;
                } else if (pos.top < 5) {
                    pos.top++;
                }
                if (pos.top == 5) {
                    arrowWindows[1].setActive(false);
                }
                if (pos.top == 1) {
                    arrowWindows[0].setActive(true);
                }
                break;
            case 256:
                pos.top += 3;
                if (pos.top > 5) {
                    pos.top = 5;
                }
                // The code is rewritten to a down step so the refresh block below (mask 240) runs.
                // left returns to the first cell of the page.
                triggerButtons = 128;
                pos.left = 0;
                break;
            case 512:
                pos.top -= 3;
                if (pos.top < 0) {
                    pos.top = 0;
                }
                // The code is rewritten to an up step for the same refresh, and left returns to
                // the first cell.
                triggerButtons = 64;
                pos.left = 0;
                break;
        }

        PageScroller pageScroller = this.pageScroller;
        TouchPoint activeTouch = actionState.getInput();
        boolean restoreWindowVisible = true;
        int mode = 0;
        boolean highlightsBlockTouch = false;
        int buttonX = 0;
        int buttonY = 0;

        if (actionState != null) {
            int integerAction = actionState.getInputState();
            int n = actionState.getKind();
            switch (n) {
                default:
                    int startIndex = actionState.getPhase();
                    if (startIndex != -1) {
                        if (actionState.hasSelectedTarget() == 0) {
                            switch (startIndex) {
                                default:
                                    break;
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15: {
                                    triggerButtons = 1;
                                    break;
                                }
                            }
                            // The phase is cleared whether or not it was in 7..15, so a stored
                            // phase acts only once.
                            actionState.setPhase(-1);
                            mode = 0;
                            resultCode = 0;
                            buttonX = 0;
                            buttonY = 0;
                            break;
                        }
                        break;
                    } else if ((actionState.getPendingIndex() == -1) && (actionState.getSavedKind() == -1)) {
                        mode = 2;
                        break;
                    }
                    break;
                case 0:
                    if ((integerAction & 4) != 0) {
                        resultCode = 254;
                    }
                    mode = 1;
                    buttonX = GlStateSetup.divideByTwo((int) BattleUiLayouts.timerLayouts[0].area.xValue);
                    buttonY = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.timerLayouts[0].area.yValue);
                    break;
                case 1:
                    if ((integerAction & 4) != 0) {
                        resultCode = 253;
                    }
                    mode = 1;
                    buttonX = GlStateSetup.divideByTwo((int) BattleUiLayouts.timerLayouts[1].area.xValue);
                    buttonY = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.timerLayouts[1].area.yValue);
                    break;
                case 2:
                    // 4097 is 1 | 4096; either bit steps the page, clamped to 0..5.
                    if ((integerAction & 4097) != 0) {
                        pos.top--;
                        if (pos.top < 0) {
                            pos.top = 0;
                        }
                        triggerButtons = 64;
                    }
                    mode = 2;
                    break;
                case 3:
                    if ((integerAction & 4097) != 0) {
                        pos.top++;
                        if (pos.top > 5) {
                            pos.top = 5;
                        }
                        triggerButtons = 128;
                    }
                    mode = 2;
                    break;
                case 16:
                    // Only a page change counts. A scroll that stays on the current page does
                    // nothing beyond hiding the cursor.
                    if (pageScroller.onTouchEvent((int) activeTouch.posX, (int) activeTouch.posY, activeTouch.flags) > 0) {
                        if (pageScroller.getPage() != pos.top) {
                            pos.top = pageScroller.getPage();
                            triggerButtons = 128;
                            highlightsBlockTouch = true;
                        }
                    }
                    mode = 2;
                    break;
                case 4:
                    if ((integerAction & 4) != 0) {
                        // Kind 4 only plays a sound: 102 when statusFlags bit 0x2 is set, 101
                        // otherwise. It never sets a result.
                        if ((statusFlags & 0x2) != 0) {
                            SoundEffects.play(102);
                        } else {
                            SoundEffects.play(101);
                        }
                    }
                    mode = 2;
                    break;
                case 5:
                    if ((integerAction & 4) != 0) {
                        // Kind 5 yields 251 unless statusFlags bit 0x10 is set, in which case only
                        // 102 plays.
                        if ((statusFlags & 0x10) != 0) {
                            SoundEffects.play(102);
                        } else {
                            resultCode = 251;
                        }
                    }
                    mode = 2;
                    break;
                case 6:
                    if ((integerAction & 4) != 0) {
                        resultCode = 250;
                    }
                    mode = 2;
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15: {
                    int targetIndex = actionState.getPendingIndex();
                    if ((integerAction & 4) != 0) {
                        if (targetIndex == -1) {
                            // A press with no pending index stores the touched kind as the phase.
                            // On a later call the default branch turns it into a confirm (trigger
                            // 1) once hasSelectedTarget() returns 0.
                            actionState.setPhase(n);
                            mode = 0;
                            resultCode = 0;
                            buttonX = 0;
                            buttonY = 0;
                        } else {
                            if (prevLeft == targetIndex) {
                                // Touching the cell already under the cursor would otherwise count
                                // as no movement and play 102. 255 forces the move sound 100.
                                prevLeft = 255;
                            }
                            pos.left = targetIndex;
                            actionState.setPaused(true);
                            // 64 only triggers the refresh block here, because the movement switch
                            // above has already run for this call.
                            triggerButtons = 64;
                            buttonX = computeX(pos.left, 6);
                            buttonY = computeY(pos.left, 6);
                            mode = 1;
                        }
                    } else if (targetIndex == -1) {
                        mode = 2;
                        resultCode = 0;
                        buttonX = 0;
                        buttonY = 0;
                    } else {
                        mode = 0;
                        resultCode = 0;
                        buttonX = 0;
                        buttonY = 0;
                    }
                    break;
                }
                case 18:
                    mode = 2;
                    break;
            }
            // Once neither an index nor a phase is pending, the pause set by the script is lifted
            // and status (1, 5) is set again. The timers are then not redrawn below.
            if ((actionState.getPendingIndex() == -1) && (actionState.getPhase() == -1)) {
                if (actionState.isPaused()) {
                    BattleSystem.get().setStatus(1, 5);
                    actionState.setPaused(false);
                }
                restoreWindowVisible = false;
            }
            // The touch kind is consumed on every call, so each touch event is handled once.
            actionState.resetKind();
        }

        // The index is top * 3 + left, with top 0..5 and left 0..8. The packed table must
        // therefore hold at least 24 entries; 5 * 3 + 8 = 23 is the last one.
        currentCharacterState.tileIndex = tileTable[(pos.top * 3) + pos.left];

        // any cursor movement: refresh the scroll arrows and the panels
        if ((triggerButtons & 240) != 0) {
            // arrowWindows[1] is the down arrow and is shown while top < 5. arrowWindows[0] is the
            // up arrow and is shown while top > 0.
            if (pos.top == 5) {
                arrowWindows[1].setActive(false);
            } else if (pos.top < 5) {
                arrowWindows[1].setActive(true);
            }
            if (pos.top == 0) {
                arrowWindows[0].setActive(false);
            } else if (pos.top > 0) {
                arrowWindows[0].setActive(true);
            }

            if (prevTop != pos.top) {
                drawMagicSlots();
                // After a scroller swipe the scroller already shows this page, so it is not set
                // again and the move sound is not played.
                if (!highlightsBlockTouch) {
                    SoundEffects.play(100);
                    pageScroller.setPage(pos.top);
                }
            } else if (prevLeft != pos.left) {
                SoundEffects.play(100);
            } else {
                SoundEffects.play(102);
            }
            drawStatsPanel();
            if (restoreWindowVisible) {
                drawTimers();
            }
        }

        // The confirm checks the tile computed above, so it uses the cell after any move made on
        // this call.
        if ((triggerButtons & 1) != 0) {
            if (!canUseAbility(currentCharacterState.tileIndex)) {
                SoundEffects.play(102);
            } else {
                SoundEffects.play(101);
                resultCode = 1;
            }
        }

        // This is checked after the confirm, so if both bits are set the result is 2.
        if ((triggerButtons & 2) != 0) {
            SoundEffects.play(111);
            resultCode = 2;
        }
        // Mode 0 leaves the cursor widget as it is, 1 shows it at buttonX/buttonY, and 2 hides it.
        switch (mode) {
            case 1:
                mainWidget.activate();
                mainWidget.setCurX(buttonX);
                mainWidget.setCurY(buttonY);
                break;
            case 2:
                mainWidget.deactivate();
                break;
        }
        return resultCode;
    }

    /**
     * Draws current and max hp for the four party rows at y = 270, 280, 290 and 300 (270 + i *
     * 10). actors needs at least four entries.
     */
    public final void drawHpBars() {
        battleTimer.configure(0, 24);
        BattleSystem.get().setStatus(0, 24);
        for (int i = 0; i < 4; i++) {
            Combatant ch = actors[i];
            // The row colour is -1 by default, one value when hp is 0, and another when hp is at
            // most maxHp / 10 by integer division. For maxHp 95 the limit is 9. With maxHp under
            // 10 the limit is 0, so only the hp == 0 colour can apply.
            int c = -1;
            if (ch.hp == 0) {
                c = -6250336;
            } else if (ch.hp <= ch.maxHp / 10) {
                c = -16711681;
            }
            battleTimer.setLayer(0);
            renderer.setSlot(0);
            battleTimer.restart();
            battleTimer.setSpeed(1);
            renderer.setLayer(24);
            renderer.createSpriteCommand(ch.hp, 398, 270 + (i * 10), c,
                    (short) 3, (short) 9, (short) 0);
            renderer.createImageCommand(17, 398, 270 + (i * 10), c);
            renderer.createSpriteCommand(ch.maxHp, 436, 270 + (i * 10), c,
                    (short) 3, (short) 9, (short) 0);
        }
    }

    /**
     * Draws mp for the same four rows at x = 470 on layer 25. The colour is chosen from hp exactly
     * as in drawHpBars.
     */
    public final void drawMpBars() {
        BattleSystem.get().setStatus(0, 25);
        renderer.setSlotValue((short) 0, 25);
        for (int i = 0; i < 4; i++) {
            Combatant ch = actors[i];
            int c = -1;
            if (ch.hp == 0) {
                c = -6250336;
            } else if (ch.hp <= ch.maxHp / 10) {
                c = -16711681;
            }

            battleTimer.setLayer(0);
            renderer.setSlot(0);
            battleTimer.restart();
            battleTimer.setSpeed(1);
            renderer.setLayer(25);
            renderer.createSpriteCommand(ch.mp, 470, 270 + (i * 10), c,
                    (short) 3, (short) 9, (short) 0);
        }
    }

    public final void resetEvents() {
        drawPartyMenu(255);
    }

    final void resetSprites() {
        drawSlotNames(255);
    }

    // Runs one opcode of the current UI script; opcode 254 waits six frames, 255 ends the script.
    final void runScript() {
        if (brightness != 255) {
            if (wipeStep > 0) {
                wipeStep--;
            } else {
                // fadeStep advances before the opcode runs, and a row must end in 255 or the read
                // runs past it. Opcodes with no case are skipped but still use up a call.
                switch (ScriptTables.spriteGroups[brightness][fadeStep++]) {
                    case 255:
                        // At the end of a script all three counters return to idle, so the next
                        // row starts at its first opcode.
                        fadeStep = 0;
                        wipeStep = 0;
                        brightness = 255;
                        break;
                    case 8:
                        drawHpBars();
                        break;
                    case 9:
                        drawMpBars();
                        break;
                    case 10:
                        drawPartyMenu(255);
                        break;
                    case 11:
                        drawSlotNames(255);
                        break;
                    case 35:
                        drawEquipment();
                        refreshPartyPanel();
                        playCue(11);
                        showTargetWindow(13);
                        playCue(19);
                        break;
                    case 22:
                        drawPartyMenu(255);
                        drawHpBars();
                        drawMpBars();
                        drawSlotNames(255);
                        break;
                    case 21:
                        // Opcode 21 hides every widget, the page scroller and both arrows.
                        getEffectWidget().deactivate();
                        getFlashWidget().deactivate();
                        getMainWidget().deactivate();
                        getExtraWidget().deactivate();
                        this.pageScroller.setEnabled(false);
                        arrowWindows[0].setActive(false);
                        arrowWindows[1].setActive(false);
                        break;
                    case 26:
                        playCue(11);
                        showTargetWindow(11);
                        break;
                    case 29:
                        playCue(11);
                        if (blendLevel == 0) {
                            showTargetWindow(12);
                        } else {
                            showTargetWindow(13);
                        }
                        break;
                    case 32:
                        playCue(11);
                        showTargetWindow(13);
                        break;
                    case 34:
                        playCue(11);
                        // blendLevel 2 maps to window 17 and 3 maps to 16. Values outside 0..4
                        // open no window, although cue 11 still plays.
                        switch (blendLevel) {
                            case 0: {
                                showTargetWindow(14);
                                break;
                            }
                            case 1: {
                                showTargetWindow(15);
                                break;
                            }
                            case 2: {
                                showTargetWindow(17);
                                break;
                            }
                            case 3: {
                                showTargetWindow(16);
                                break;
                            }
                            case 4: {
                                showTargetWindow(18);
                                break;
                            }
                        }
                        break;
                    case 23:
                        playCue(11);
                        playCue(19);
                        playCue(5);
                        break;
                    case 254:
                        // The next six calls only count down, and the following opcode runs on the
                        // seventh call.
                        wipeStep = 6;
                        break;
                    case 19:
                        showTargetWindow(19);
                        break;
                    case 20:
                        playCue(19);
                        getMainWidget().deactivate();
                        break;
                    case 33: {
                        BattleState currentCharacterState =
                                getCurrentCharacter();
                        Rect pos = currentCharacterState.statusThree;
                        PageScroller pageScroller = this.pageScroller;

                        // The item list always reopens at its first cell and first page, so the up
                        // arrow is off.
                        pos.left = 0;
                        pos.top = 0;
                        arrowWindows[0].setPosition(BattleUiLayouts.itemIconPositions[24].area.xValue, BattleUiLayouts.itemIconPositions[24].area.yValue);
                        arrowWindows[1].setPosition(BattleUiLayouts.itemIconPositions[25].area.xValue, BattleUiLayouts.itemIconPositions[25].area.yValue);
                        getMainWidget().setCurX(computeX(0, 10));
                        getMainWidget().setCurY(computeY(0, 10));
                        // The down arrow starts active only when candidateCount > 6.
                        if (candidateCount > 6) {
                            arrowWindows[1].setActive(true);
                            arrowWindows[1].notifyFrameBegin();
                        } else {
                            arrowWindows[1].setActive(false);
                        }
                        arrowWindows[0].setActive(false);
                        if (BattleInputController.isSaveAllowed()) {
                            getMainWidget().activate();
                        } else {
                            getMainWidget().deactivate();
                        }
                        if (BattleInputController.isSaveAllowed()) {
                            drawItemList();
                        }
                        Vector4 bounds =
                                BattleUiLayouts.summaryPanelLayouts[2].area;
                        pageScroller.setEnabled(true);
                        pageScroller.setOffset(bounds.xValue, bounds.yValue);
                        pageScroller.setScale(bounds.wValue);
                        pageScroller.setColumns(getColumnOffset(candidateCount, 2) + 1);
                        pageScroller.setHitArea(0, 0, (int) bounds.zValue,
                                (int) bounds.wValue);
                        pageScroller.setPage(pos.top);
                        pageScroller.refresh();

                        // When saving is allowed, the input controller is paused on the cursor
                        // cell. stepMovement lifts the pause once no index or phase is pending.
                        if (BattleInputController.isSaveAllowed()) {
                            actionState.setPaused(true);
                            actionState.setPendingIndex(pos.left);
                        } else {
                            actionState.setPaused(false);
                        }
                        drawEnemyGrid();
                        drawStatusCompare();
                        break;
                    }
                    case 31: {
                        BattleState currentCharacterState =
                                getCurrentCharacter();
                        Rect pos = currentCharacterState.statusThree;
                        // pos is filled from selectedSlot first. The cursor coordinates and the
                        // sprite's pos.right/pos.bottom all read it afterwards.
                        applySlotPosition(pos, selectedSlot);
                        getMainWidget().setCurX(computeX(pos.left, 8));
                        getMainWidget().setCurY(computeY(pos.left, 8));
                        arrowWindows[0].setPosition(BattleUiLayouts.itemIconPositions[24].area.xValue, BattleUiLayouts.itemIconPositions[24].area.yValue);
                        arrowWindows[1].setPosition(BattleUiLayouts.itemIconPositions[25].area.xValue, BattleUiLayouts.itemIconPositions[25].area.yValue);
                        if (BattleInputController.isSaveAllowed()) {
                            getMainWidget().activate();
                        } else {
                            getMainWidget().deactivate();
                        }
                        // Status (1, 5) is set before the sprite for renderer value 1 is prepared.
                        BattleSystem.get().setStatus(1, 5);
                        if (BattleInputController.isSaveAllowed()) {
                            drawBuffer.setSprite(1, renderer.getValue(1), 5, -1);
                            GameState.showSpriteDelayed(
                                    (int) BattleUiLayouts.itemIconPositions[0].area.xValue,
                                    (int) BattleUiLayouts.itemIconPositions[0].area.yValue,
                                    1, drawBuffer,
                                    pos.right, pos.bottom);
                        }
                        if (BattleInputController.isSaveAllowed()) {
                            actionState.setPaused(true);
                            actionState.setPendingIndex(pos.left);
                        } else {
                            actionState.setPaused(false);
                        }
                        drawEquipment();
                        playCue(19);
                        break;
                    }
                    case 28: {
                        if (blendLevel == 0) {
                            BattleState currentCharacterState =
                                    getCurrentCharacter();
                            Rect pos = currentCharacterState.statusTwo;
                            Vector4 bounds;
                            // maxRow is the last page. The scroller gets maxRow + 1 pages, so top
                            // runs 0..maxRow and the down arrow hides on the last one.
                            int maxRow = getColumnOffset(186, 3);
                            PageScroller pageScroller = this.pageScroller;
                            arrowWindows[0].setPosition(BattleUiLayouts.abilityIconPositions[45].area.xValue, BattleUiLayouts.abilityIconPositions[45].area.yValue);
                            arrowWindows[1].setPosition(BattleUiLayouts.abilityIconPositions[46].area.xValue, BattleUiLayouts.abilityIconPositions[46].area.yValue);
                            getMainWidget().setCurX(computeX(pos.left, 7));
                            getMainWidget().setCurY(computeY(pos.left, 7));
                            // The up arrow is made active here without checking top.
                            arrowWindows[0].setActive(true);
                            arrowWindows[0].notifyFrameBegin();
                            if (pos.top == maxRow) {
                                arrowWindows[1].setActive(false);
                            } else {
                                arrowWindows[1].setActive(true);
                                arrowWindows[1].notifyFrameBegin();
                            }

                            if (BattleInputController.isSaveAllowed()) {
                                getMainWidget().activate();
                            } else {
                                getMainWidget().deactivate();
                            }
                            // applyTilePosition fills pos before the grid is drawn and before
                            // pos.right/pos.bottom are read below.
                            applyTilePosition(pos);
                            drawFormationGrid();
                            DamageCalc miscBit = BattleSystem.get().getFirstPanel();

                            int spellPresence = GameState.getSpellSecondary(pos.right, pos.bottom);
                            // With a count of 2 or more at pos.right + 3, that entry is cleared
                            // and the entry for the spell's secondary value is set. The text rect
                            // is drawn in both branches.
                            if (miscBit.countAt(pos.right + 3, spellPresence) >= 2) {
                                DrawArea drawArea = new DrawArea(BattleUiLayouts.textRects[6].area.xValue, BattleUiLayouts.textRects[6].area.yValue, BattleUiLayouts.textRects[6].area.zValue, BattleUiLayouts.textRects[6].area.wValue);
                                renderer.drawRect(1, 5, drawArea);
                                miscBit.clearAt(pos.right + 3);
                                miscBit.setAt(GameState.getSpellSecondary(pos.right, pos.bottom), true);
                            } else {
                                DrawArea drawArea = new DrawArea(BattleUiLayouts.textRects[6].area.xValue, BattleUiLayouts.textRects[6].area.yValue, BattleUiLayouts.textRects[6].area.zValue, BattleUiLayouts.textRects[6].area.wValue);
                                renderer.drawRect(1, 5, drawArea);
                            }
                            BattleSystem.get().setStatus(1, 5);
                            if (BattleInputController.isSaveAllowed()) {
                                drawBuffer.setSprite(1, renderer.getValue(1), 5, -1);
                                GameState.showSpriteDelayed(
                                        (int) BattleUiLayouts.abilityIconPositions[0].area.xValue,
                                        (int) BattleUiLayouts.abilityIconPositions[0].area.yValue,
                                        1, drawBuffer, pos.right, pos.bottom);
                            }
                            bounds =
                                    BattleUiLayouts.summaryPanelLayouts[1].area;
                            pageScroller.setEnabled(true);
                            pageScroller.setOffset(bounds.xValue,
                                    bounds.yValue);
                            pageScroller.setScale(bounds.wValue);
                            pageScroller.setColumns(getColumnOffset(186, 3) + 1);
                            pageScroller.setHitArea(0, 0, (int) bounds.zValue,
                                    (int) bounds.wValue);
                            pageScroller.setPage(pos.top);
                            pageScroller.refresh();
                            if (BattleInputController.isSaveAllowed()) {
                                actionState.setPaused(true);
                                actionState.setPendingIndex(pos.left);
                            } else {
                                actionState.setPaused(false);
                            }
                        } else {
                            drawEquipment();
                            refreshPartyPanel();
                        }
                        playCue(19);
                        break;
                    }
                    case 25: {
                        BattleState currentCharacterState =
                                getCurrentCharacter();
                        byte[] activeSlots =
                                getCharacterStats().packTable();
                        Rect pos = currentCharacterState.statusOne;
                        Vector4 bounds;
                        PageScroller pageScroller = this.pageScroller;

                        arrowWindows[0].setPosition(BattleUiLayouts.buttonRects[50].area.xValue, BattleUiLayouts.buttonRects[50].area.yValue);
                        arrowWindows[1].setPosition(BattleUiLayouts.buttonRects[51].area.xValue, BattleUiLayouts.buttonRects[51].area.yValue);
                        getMainWidget().setCurX(computeX(pos.left, 6));
                        getMainWidget().setCurY(computeY(pos.left, 6));
                        // Arrow state follows the same 0..5 top range that stepMovement keeps.
                        if (pos.top == 0) {
                            arrowWindows[0].setActive(false);
                        } else {
                            arrowWindows[0].setActive(true);
                            arrowWindows[0].notifyFrameBegin();
                        }
                        if (pos.top == 5) {
                            arrowWindows[1].setActive(false);
                        } else {
                            arrowWindows[1].setActive(true);
                            arrowWindows[1].notifyFrameBegin();
                        }
                        if (BattleInputController.isSaveAllowed()) {
                            getMainWidget().activate();
                        } else {
                            getMainWidget().deactivate();
                        }
                        // Any exception in the lookup or scroller setup is printed and skips the
                        // rest of this block. tileIndex then keeps its old value, and the panels
                        // below are still drawn.
                        try {
                            currentCharacterState.tileIndex =
                                    activeSlots[(pos.top * 3) + pos.left];
                            bounds =
                                    BattleUiLayouts.summaryPanelLayouts[0].area;
                            pageScroller.setEnabled(true);
                            pageScroller.setOffset(bounds.xValue,
                                    bounds.yValue);
                            pageScroller.setScale(bounds.wValue);
                            // Six pages, matching the top range 0..5 used by stepMovement.
                            pageScroller.setColumns(6);
                            pageScroller.setHitArea(0, 0, (int) bounds.zValue,
                                    (int) bounds.wValue);
                            pageScroller.setPage(pos.top);
                            pageScroller.refresh();
                            if (BattleInputController.isSaveAllowed()) {
                                actionState.setPaused(true);
                                actionState.setPendingIndex(pos.left);
                            } else {
                                actionState.setPaused(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        drawMagicSlots();
                        drawStatsPanel();
                        if (BattleInputController.isSaveAllowed()) {
                            drawTimers();
                        }
                        playCue(19);
                        break;
                    }
                }
            }
        }
    }

}
