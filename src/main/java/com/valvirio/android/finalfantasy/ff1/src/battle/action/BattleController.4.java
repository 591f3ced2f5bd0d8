package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Lookup;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatTables;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Vector3;
import com.valvirio.android.finalfantasy.ff1.src.window.layout.render.WindowLayoutRenderer;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.battle.BattleInputController;
import com.valvirio.android.finalfantasy.battle.BattleUiLayouts;

/**
 * Holds the battle-menu state: the enemy slots, the five-slot category cursor, and the candidate
 * lists built from StatTables.
 */
public final class BattleController implements BufferSizes, Lookup {

    public int activeSlot;

    public CharacterStats[] actionEntries;

    public int baseX;
    public int baseY;
    public int candidateCount;
    public int[] candidateIndices;
    public Vector3[] cellArray;
    private Vector3[] cellTargets;
    public Vector3[] colorStates;
    private int currentIndex;
    public boolean[] enabledFlags;
    public SpriteSize[] enemies;
    public int[] itemIds;
    public int offsetFrac;
    public int menuMode;
    public int menuStep;

    public int screenCenterX;
    public int screenCenterY;
    public WindowLayoutRenderer renderer;
    /**
     * The buffer is static, so every BattleController shares it.
     */
    private static SpriteState drawBuffer;
    public SpriteWrapper battleTimer;
    public int statusFlags;
    private BattleInputController actionState;

    final void applyUnitData(int unitIndex) {
        SpriteSize u = this.enemies[unitIndex];
        // Index 255 marks a slot with nothing to load, and its fields are left as they are.
        if (u.index == 255) {
            return;
        }
        StatusBlock rec = MonsterTable.getRecord(u.index);
        u.posX = rec.baseX;
        u.posY = rec.baseY;
        u.cols = rec.cols;
        u.rows = rec.rows;
        u.tileX = rec.tileX;
        u.frameX = rec.frameX;
        u.frameY = rec.frameY;
        u.resetValue = 0;
        u.speed = rec.speed;
        u.offsetQ = rec.offsetQ;
        u.flags = rec.flags;
        u.attr = rec.attr;
        // The per-unit offsets are added only after the record values are copied in. Added
        // earlier, they would be overwritten.
        u.tileX += u.offW;
        u.rows += u.offN;
        u.posY += u.offY;
        u.posX += u.offX;
        // The set mask is applied before the clear mask, so a bit present in both setMask and
        // clearMask ends up cleared.
        u.flags |= u.setMask;
        u.flags &= ~u.clearMask;
    }

    /**
     * Steps one frame of the five-slot cursor held in statusThree, plus any actionState input.
     * Returns 0 when nothing was decided, 1 after a confirmed pick, and 2 when bit 2 is set or
     * slot 4 is advanced past. It returns 254, 253, 252 or 250 for actionState kinds 0, 1, 4 and
     * 6.
     */
    final int stepBattleTurn() {
        BattleState bs = getCurrentCharacter();
        SpriteSlot ctrl = getMainWidget();
        int changed = 0;
        Rect sel = bs.statusThree;
        int prevColor = sel.left;
        int trigger = InputState.trigger;

        switch (trigger) {
            case 64:
            case 80:
            case 96:
                // sel.left never goes below 0, and sel.top returns to 0 only on reaching slot 0.
                if (sel.left > 0) {
                    sel.left--;
                }
                if (sel.left == 0) {
                    sel.top = 0;
                }
                break;
            case 128:
            case 144:
            case 160:
                // At slot 4 this trigger does not advance. It sets status (1, 4) on both the
                // battle system and battleTimer, and the turn returns 2.
                if (sel.left == 4) {
                    BattleSystem.get().setStatus(1, 4);
                    battleTimer.setStatus(1, 4);
                    changed = 2;
                    SoundEffects.play(100);
                    break;
                }
                // sel.left never goes past 4, and sel.top becomes 1 on reaching slot 2.
                if (sel.left < 4) {
                    sel.left++;
                }
                if (sel.left == 2) {
                    sel.top = 1;
                }
                break;
            // Trigger 16 moves slot 0 to 2 and slot 1 to 3, setting sel.top to 1. Other slots stay
            // where they are.
            case 16:
                if (sel.left == 0) {
                    sel.left = 2;
                    sel.top = 1;
                    break;
                }
                if (sel.left == 1) {
                    sel.left = 3;
                    sel.top = 1;
                    break;
                }
                break;
            // Trigger 32 moves slot 2 to 0 and slots 3 and 4 to 1, with sel.top set to 0.
            case 32:
                if (sel.left == 2) {
                    sel.left = 0;
                    sel.top = 0;
                    break;
                }
                if (sel.left == 3) {
                    sel.left = 1;
                    sel.top = 0;
                    break;
                }
                if (sel.left == 4) {
                    sel.left = 1;
                    sel.top = 0;
                    break;
                }
                break;
            default:
                break;
        }

        int modalActive = 1;
        int mcBase;
        int phaseHint = 0;
        // 1 = move the cursor to (mcBase, phaseHint), 2 = hide it
        int cursorMode;

        // With no actionState, the cursor is left as it is (mode 0) and modalActive stays 1, so
        // navigation always redraws the icon.
        if (this.actionState != null) {
            int inputBits = this.actionState.getInputState();
            int inputKind = this.actionState.getKind();
            switch (inputKind) {
                case 0:
                    if ((inputBits & 4) != 0) {
                        changed = 254;
                    }
                    mcBase = GlStateSetup.divideByTwo((int) BattleUiLayouts.timerLayouts[0].origin.x);
                    phaseHint = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.timerLayouts[0].origin.y);
                    cursorMode = 1;
                    break;
                case 1:
                    if ((inputBits & 4) != 0) {
                        changed = 253;
                    }
                    mcBase = GlStateSetup.divideByTwo((int) BattleUiLayouts.timerLayouts[1].origin.x);
                    phaseHint = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.timerLayouts[1].origin.y);
                    cursorMode = 1;
                    break;
                case 3:
                    if ((inputBits & 4097) != 0) {
                        BattleSystem.get().setStatus(1, 4);
                        battleTimer.setStatus(1, 4);
                        changed = 2;
                        SoundEffects.play(100);
                    }
                    phaseHint = 0;
                    cursorMode = 2;
                    mcBase = 0;
                    break;
                case 4:
                    // If bit 2 of statusFlags is set, the press only plays sound 102. If it is
                    // clear, the turn returns 252.
                    boolean canUse = (statusFlags & 2) != 0;
                    if ((inputBits & 4) != 0) {
                        if (canUse) {
                            SoundEffects.play(102);
                        } else {
                            changed = 252;
                        }
                    }
                    phaseHint = 0;
                    cursorMode = 2;
                    mcBase = 0;
                    break;
                case 5:
                    // Both outcomes here only play a sound, 102 when bit 16 of statusFlags is set
                    // and 101 otherwise. The result is not changed.
                    boolean denied = (statusFlags & 16) != 0;
                    if ((inputBits & 4) != 0) {
                        if (denied) {
                            SoundEffects.play(102);
                        } else {
                            SoundEffects.play(101);
                        }
                    }
                    phaseHint = 0;
                    cursorMode = 2;
                    mcBase = 0;
                    break;
                case 6:
                    if ((inputBits & 4) != 0) {
                        changed = 250;
                    }
                    phaseHint = 0;
                    cursorMode = 2;
                    mcBase = 0;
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
                    int idx = this.actionState.getPendingIndex();
                    if ((inputBits & 4) != 0) {
                        // With no pending index, the press opens phase inputKind and leaves the
                        // cursor untouched.
                        if (idx == -1) {
                            this.actionState.setPhase(inputKind);
                            phaseHint = 0;
                            cursorMode = 0;
                            mcBase = 0;
                            break;
                        }
                        // 255 differs from every slot 0 to 4, so jumping to the slot that is
                        // already selected still plays sound 100 rather than 102.
                        if (prevColor == idx) {
                            prevColor = 255;
                        }
                        sel.left = idx;
                        // The pause set here is lifted further down once no index and no phase are
                        // pending.
                        this.actionState.setPaused(true);
                        mcBase = computeX(sel.left, 8);
                        phaseHint = computeY(sel.left, 8);
                        // Forcing trigger to 64 sends this jump through the (trigger & 240) block
                        // below, which redraws the icon and plays a sound. The navigation switch
                        // has already run, so the cursor does not move a second time.
                        trigger = 64;
                        cursorMode = 1;
                        break;
                    }
                    if (idx == -1) {
                        phaseHint = 0;
                        cursorMode = 2;
                        mcBase = 0;
                        break;
                    }
                    phaseHint = 0;
                    cursorMode = 0;
                    mcBase = 0;
                    break;
                }
                case 18:
                    phaseHint = 0;
                    cursorMode = 2;
                    mcBase = 0;
                    break;
                default: {
                    int phase = this.actionState.getPhase();
                    if (phase != -1) {
                        if (this.actionState.hasSelectedTarget() == 0) {
                            switch (phase) {
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                    // When a phase from 7 to 15 ends without a selected target,
                                    // trigger 1 sends this frame through the confirm branch below.
                                    trigger = 1;
                                    break;
                                default:
                                    break;
                            }
                            this.actionState.setPhase(-1);
                        }
                        phaseHint = 0;
                        cursorMode = 0;
                        mcBase = 0;
                        break;
                    }
                    // The cursor is hidden only when no index and no saved kind are pending.
                    if (this.actionState.getPendingIndex() == -1 && this.actionState.getSavedKind() == -1) {
                        phaseHint = 0;
                        cursorMode = 2;
                        mcBase = 0;
                        break;
                    }
                    phaseHint = 0;
                    cursorMode = 0;
                    mcBase = 0;
                    break;
                }
            }

            // Only when no index is pending and no phase is open is a pause lifted with status (1,
            // 5). In that case modalActive drops to 0, which stops the icon drawing below.
            if (this.actionState.getPendingIndex() == -1 && this.actionState.getPhase() == -1) {
                if (this.actionState.isPaused()) {
                    BattleSystem.get().setStatus(1, 5);
                    this.actionState.setPaused(false);
                }
                modalActive = 0;
            }

            // The kind is reset after every frame's handling, including frames where it matched no
            // case.
            this.actionState.resetKind();
        } else {
            mcBase = 0;
            cursorMode = 0;
            modalActive = 1;
        }

        this.updateAttackRoll(sel, this.currentIndex);
        bs.slotIcon = getSlotIcon(sel.right, sel.bottom);

        // Mask 240 covers bits 16 to 128. Every navigation trigger above (16, 32, 64, 80, 96, 128,
        // 144, 160) passes it, and so does the forced 64.
        if ((trigger & 240) != 0) {
            BattleSystem.get().setStatus(1, 5);
            if (modalActive != 0) {
                drawBuffer.setFrame(1, renderer.getValue(1), 5, -1);
                GameState.showSpriteDelayed((int) BattleUiLayouts.abilityIconPositions[0].origin.x, (int) BattleUiLayouts.abilityIconPositions[0].origin.y, 1, drawBuffer, sel.right, sel.bottom);
            }
            // Sound 100 plays when the slot moved or the turn ended with 2. Otherwise sound 102
            // plays.
            if (prevColor != sel.left) {
                SoundEffects.play(100);
            } else if (changed == 2) {
                SoundEffects.play(100);
            } else {
                SoundEffects.play(102);
            }
        }

        // A pick whose sel.bottom is 0 is refused with sound 102. Otherwise the pick is stored for
        // currentIndex, with z set to 255.
        if ((trigger & 1) != 0) {
            if (sel.bottom == 0) {
                SoundEffects.play(102);
                changed = 0;
            } else {
                this.colorStates[this.currentIndex].x = sel.right;
                this.colorStates[this.currentIndex].y = sel.bottom;
                this.colorStates[this.currentIndex].z = 255;
                SoundEffects.play(101);
                changed = 1;
            }
        }

        // This check comes after the confirm branch, so bit 2 overrides a result of 0 or 1 with 2.
        if ((trigger & 2) != 0) {
            SoundEffects.play(111);
            changed = 2;
        }

        switch (cursorMode) {
            default:
                break;
            case 1:
                ctrl.activate();
                ctrl.setCurX(mcBase);
                ctrl.setCurY(phaseHint);
                break;
            case 2:
                ctrl.deactivate();
                break;
        }

        // statusTwo is reset whenever the result is 2, whichever path produced it.
        if (changed == 2) {
            bs.statusTwo.left = 0;
            bs.statusTwo.top = 0;
        }
        return changed;
    }

    /**
     * Works like stepBattleTurn with these differences: slot 4 is a plain upper bound, and kind 3
     * falls to the default branch. Kind 5 can return 251, kind 6 only plays a sound, and a confirm
     * builds candidateIndices from cellTargets instead of storing a pick.
     */
    final int stepAlternateTurn() {
        BattleState bs = getCurrentCharacter();
        SpriteSlot ctrl = getMainWidget();
        int changed = 0;
        Rect sel = bs.statusThree;
        int prevColor = sel.left;
        int trigger = InputState.trigger;

        switch (trigger) {
            case 64:
            case 80:
            case 96:
                if (sel.left > 0) {
                    sel.left--;
                }
                if (sel.left == 0) {
                    sel.top = 0;
                }
                break;
            case 128:
            case 144:
            case 160:
                if (sel.left < 4) {
                    sel.left++;
                }
                if (sel.left == 2) {
                    sel.top = 1;
                }
                break;
            // Trigger 16 moves slot 0 to 2 and slot 1 to 3, setting sel.top to 1. Other slots stay
            // where they are.
            case 16:
                if (sel.left == 0) {
                    sel.left = 2;
                    sel.top = 1;
                } else if (sel.left == 1) {
                    sel.left = 3;
                    sel.top = 1;
                }
                break;
            // Trigger 32 moves slot 2 to 0 and slots 3 and 4 to 1, with sel.top set to 0.
            case 32:
                if (sel.left == 2) {
                    sel.left = 0;
                    sel.top = 0;
                    break;
                }
                if (sel.left == 3) {
                    sel.left = 1;
                    sel.top = 0;
                    break;
                }
                if (sel.left == 4) {
                    sel.left = 1;
                    sel.top = 0;
                }
                break;
            default:
                break;
        }

        int modalActive = 1;
        int mcBase;
        int phaseHint = 0;
        // 1 = move the cursor to (mcBase, phaseHint), 2 = hide it
        int cursorMode;

        // With no actionState, the cursor is left as it is (mode 0) and modalActive stays 1, so
        // navigation always redraws the icon.
        if (this.actionState != null) {
            int inputBits = this.actionState.getInputState();
            int inputKind = this.actionState.getKind();
            switch (inputKind) {
                case 0:
                    if ((inputBits & 4) != 0) {
                        changed = 254;
                    }
                    mcBase = GlStateSetup.divideByTwo((int) BattleUiLayouts.timerLayouts[0].origin.x);
                    phaseHint = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.timerLayouts[0].origin.y);
                    cursorMode = 1;
                    break;
                case 1:
                    if ((inputBits & 4) != 0) {
                        changed = 253;
                    }
                    mcBase = GlStateSetup.divideByTwo((int) BattleUiLayouts.timerLayouts[1].origin.x);
                    phaseHint = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.timerLayouts[1].origin.y);
                    cursorMode = 1;
                    break;
                case 4:
                    // If bit 2 of statusFlags is set, the press only plays sound 102. If it is
                    // clear, the turn returns 252.
                    boolean canUse = (statusFlags & 2) != 0;
                    if ((inputBits & 4) != 0) {
                        if (canUse) {
                            SoundEffects.play(102);
                        } else {
                            changed = 252;
                        }
                    }
                    mcBase = 0;
                    phaseHint = 0;
                    cursorMode = 2;
                    break;
                case 5:
                    // If bit 16 of statusFlags is set, the press plays sound 102. If it is clear,
                    // the turn returns 251.
                    boolean denied = (statusFlags & 16) != 0;
                    if ((inputBits & 4) != 0) {
                        if (denied) {
                            SoundEffects.play(102);
                        } else {
                            changed = 251;
                        }
                    }
                    mcBase = 0;
                    phaseHint = 0;
                    cursorMode = 2;
                    break;
                case 6:
                    if ((inputBits & 4) != 0) {
                        SoundEffects.play(101);
                    }
                    changed = 0;
                    mcBase = 0;
                    phaseHint = 0;
                    cursorMode = 2;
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
                    int idx = this.actionState.getPendingIndex();
                    if ((inputBits & 4) != 0) {
                        if (idx == -1) {
                            this.actionState.setPhase(inputKind);
                            changed = 0;
                            mcBase = 0;
                            phaseHint = 0;
                            cursorMode = 0;
                            break;
                        }
                        // 255 differs from every slot 0 to 4, so jumping to the slot that is
                        // already selected still plays sound 100.
                        if (prevColor == idx) {
                            prevColor = 255;
                        }
                        sel.left = idx;
                        this.actionState.setPaused(true);
                        mcBase = computeX(sel.left, 8);
                        phaseHint = computeY(sel.left, 8);
                        changed = 0;
                        // Forcing trigger to 64 sends this jump through the (trigger & 240) block
                        // below for the redraw and sound. The navigation switch does not run
                        // again.
                        trigger = 64;
                        cursorMode = 1;
                        break;
                    }
                    if (idx == -1) {
                        changed = 0;
                        mcBase = 0;
                        phaseHint = 0;
                        cursorMode = 2;
                        break;
                    }
                    changed = 0;
                    mcBase = 0;
                    phaseHint = 0;
                    cursorMode = 0;
                    break;
                }
                case 18:
                    changed = 0;
                    mcBase = 0;
                    phaseHint = 0;
                    cursorMode = 2;
                    break;
                default: {
                    int phase = this.actionState.getPhase();
                    if (phase != -1) {
                        if (this.actionState.hasSelectedTarget() == 0) {
                            switch (phase) {
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                    // When a phase from 7 to 15 ends without a selected target,
                                    // trigger 1 sends this frame through the confirm branch below.
                                    trigger = 1;
                                    break;
                                default:
                                    break;
                            }
                            this.actionState.setPhase(-1);
                        }
                    } else if (this.actionState.getPendingIndex() == -1 && this.actionState.getSavedKind() == -1) {
                        changed = 0;
                        mcBase = 0;
                        phaseHint = 0;
                        cursorMode = 2;
                        break;
                    }
                    changed = 0;
                    mcBase = 0;
                    phaseHint = 0;
                    cursorMode = 0;
                    break;
                }
            }

            if (this.actionState.getPendingIndex() == -1 && this.actionState.getPhase() == -1) {
                if (this.actionState.isPaused()) {
                    BattleSystem.get().setStatus(1, 5);
                    this.actionState.setPaused(false);
                }
                modalActive = 0;
            }

            this.actionState.resetKind();
        } else {
            mcBase = 0;
            cursorMode = 0;
            changed = 0;
            modalActive = 1;
        }

        this.updateAttackRoll(sel, this.currentIndex);

        if ((trigger & 240) != 0) {
            BattleSystem.get().setStatus(1, 5);
            if (modalActive != 0) {
                drawBuffer.setFrame(1, renderer.getValue(1), 5, -1);
                GameState.showSpriteDelayed((int) BattleUiLayouts.itemIconPositions[0].origin.x, (int) BattleUiLayouts.itemIconPositions[0].origin.y, 1, drawBuffer, sel.right, sel.bottom);
            }
            // Unlike stepBattleTurn, a result of 2 does not change the sound here.
            if (prevColor != sel.left) {
                SoundEffects.play(100);
            } else {
                SoundEffects.play(102);
            }
        }

        if ((trigger & 1) != 0) {
            // Bit of the current entry's type in column 1 of the tables
            int memberMask;
            // Types 0 to 5 map to bits 0 to 5, and types 6 to 11 map to bits 8 to 13, skipping
            // bits 6 and 7. For example, type 7 gives 0x200. Any other type gives 255, which
            // matches bits 0 to 7.
            switch (actionEntries[currentIndex].type) {
                case 0x0:
                    memberMask = 1;
                    break;
                case 0x1:
                    memberMask = 0x2;
                    break;
                case 0x2:
                    memberMask = 0x4;
                    break;
                case 0x3:
                    memberMask = 0x8;
                    break;
                case 0x4:
                    memberMask = 0x10;
                    break;
                case 0x5:
                    memberMask = 0x20;
                    break;
                case 0x6:
                    memberMask = 0x100;
                    break;
                case 0x7:
                    memberMask = 0x200;
                    break;
                case 0x8:
                    memberMask = 0x400;
                    break;
                case 0x9:
                    memberMask = 0x800;
                    break;
                case 0xa:
                    memberMask = 0x1000;
                    break;
                case 0xb:
                    memberMask = 0x2000;
                    break;
                default:
                    memberMask = 255;
                    break;
            }

            int filterIdx = 0;
            // All 64 slots are reset to 255 before refilling, whatever the previous count was.
            for (int k = 0; k < 64; k++) {
                this.candidateIndices[k] = 255;
            }
            this.candidateCount = 0;
            // activeSlot keeps the slot the candidate list was built for.
            activeSlot = sel.left;

            switch (sel.left) {
                case 0:
                    // Entries of kind 2 matching the mask
                    for (int i = 0; i < 186; i++) {
                        // cellTargets[i].x is the kind and .y is the row into the table. Entries
                        // where countFreeSlots(i, 0) is 0 are skipped.
                        int v = countFreeSlots(i, 0);
                        if (v != 0) {
                            int ci = cellTargets[i].x;
                            int ri = cellTargets[i].y;
                            if (ci == 2) {
                                if ((StatTables.equipMasks[ri][1] & memberMask) != 0) {
                                    candidateIndices[candidateCount++] = i;
                                }
                            }
                        }
                    }
                    break;

                case 3:
                    // Entries of kind 3 with rows 1 to 30 matching the mask
                    for (int i = 0; i < 186; i++) {
                        int v = countFreeSlots(i, 0);
                        if (v != 0) {
                            int ci = cellTargets[i].x;
                            int ri = cellTargets[i].y;
                            if (ci == 3) {
                                if (ri <= 0 || ri > 0x1e) {
                                    continue;
                                }
                                int idx = cellTargets[i].y;
                                if ((StatTables.spellMasks[idx][1] & memberMask) != 0) {
                                    candidateIndices[candidateCount++] = i;
                                }
                            }
                        }
                    }
                    break;

                default:
                    // Entries of kind 3 within the row range of the selected category
                    switch (sel.left) {
                        // The filterIdx values 0x18 to 0x1a only label the row range used below.
                        // Slot 1 takes rows 31 to 45, slot 2 rows 46 to 62, and slot 4 rows 63 to
                        // 75. Any other slot leaves filterIdx at 0 and keeps every kind-3 row.
                        case 0x1:
                            filterIdx = 0x18;
                            break;
                        case 0x2:
                            filterIdx = 0x19;
                            break;
                        case 0x4:
                            filterIdx = 0x1a;
                            break;
                        default:
                            break;
                    }

                    for (int i = 0; i < 186; i++) {
                        int v = countFreeSlots(i, 0);
                        if (v != 0) {
                            int ci = cellTargets[i].x;
                            int ri = cellTargets[i].y;
                            if (ci == 3) {
                                switch (filterIdx) {
                                    case 0x18:
                                        if (ri < 0x1f || ri > 0x2d) {
                                            continue;
                                        }
                                        break;

                                    case 0x19:
                                        if (ri < 0x2e || ri > 0x3e) {
                                            continue;
                                        }
                                        break;

                                    case 0x1a:
                                        if (ri < 0x3f || ri > 0x4b) {
                                            continue;
                                        }
                                        break;

                                    default:
                                        break;
                                }

                                int idx = cellTargets[i].y;
                                if ((StatTables.spellMasks[idx][1] & memberMask) != 0) {
                                    candidateIndices[candidateCount++] = i;
                                }
                            }
                        }
                    }
                    break;
            }

            if (sel.left == 0) {
                /*
                 * Sort by:
                 * - column 2 (desc)
                 * - column 3 (desc)
                 * - column 0 (asc)
                 */
                int[][] attackData = StatTables.equipMasks;
                // This is an exchange sort: each later entry that ranks higher is swapped into
                // position i at once. It is quadratic in candidateCount, and the order among rows
                // equal in all three columns is not kept.
                for (int i = 0; i < candidateCount; i++) {
                    for (int j = i + 1; j < candidateCount; j++) {
                        // ci is reread inside the inner loop for the same reason: after a swap,
                        // position i holds a different candidate.
                        int ci = this.cellTargets[this.candidateIndices[i]].y;
                        int cj = this.cellTargets[this.candidateIndices[j]].y;
                        boolean swapped = false;

                        if (attackData[cj][2] > attackData[ci][2]) swapped = true;
                        else if (attackData[cj][2] == attackData[ci][2]) {
                            if (attackData[cj][3] > attackData[ci][3]) {
                                swapped = true;
                            } else if (attackData[cj][3] == attackData[ci][3]) {
                                if (attackData[cj][0] < attackData[ci][0]) swapped = true;
                            }
                        }
                        if (swapped) {
                            int temp = candidateIndices[j];
                            candidateIndices[j] = candidateIndices[i];
                            candidateIndices[i] = temp;
                        }
                    }
                }
            } else {
                /*
                 * Sort by:
                 * - column 2 (desc)
                 * - column 3 (asc)
                 * - column 0 (asc)
                 */
                int[][] mag = StatTables.spellMasks;
                for (int i = 0; i < candidateCount; i++) {
                    for (int j = i + 1; j < candidateCount; j++) {
                        // ci is read again on every pass of j because a swap replaces the entry at
                        // position i. Reading it once per i would compare against the row that was
                        // just swapped away.
                        int ci = this.cellTargets[this.candidateIndices[i]].y;
                        int cj = this.cellTargets[this.candidateIndices[j]].y;
                        boolean swapped = false;

                        if (mag[cj][2] > mag[ci][2]) swapped = true;
                        else if (mag[cj][2] == mag[ci][2]) {
                            if (mag[cj][3] < mag[ci][3]) {
                                swapped = true;
                            } else if (mag[cj][3] == mag[ci][3]) {
                                if (mag[cj][0] < mag[ci][0])
                                    swapped = true;
                            }
                        }
                        if (swapped) {
                            int temp = candidateIndices[j];
                            candidateIndices[j] = candidateIndices[i];
                            candidateIndices[i] = temp;
                        }
                    }
                }
            }
            // Closing entry after the candidates
            candidateIndices[candidateCount++] = 240;

            if (candidateCount == 0) {
                SoundEffects.play(102);
                changed = 0;
            } else {
                SoundEffects.play(101);
                changed = 1;
            }
        }

        // This check comes after the confirm branch, so bit 2 overrides a result of 0 or 1 with 2.
        if ((trigger & 2) != 0) {
            SoundEffects.play(111);
            changed = 2;
        }

        switch (cursorMode) {
            default:
                break;
            case 1:
                ctrl.activate();
                ctrl.setCurX(mcBase);
                ctrl.setCurY(phaseHint);
                break;
            case 2:
                ctrl.deactivate();
                break;
        }

        return changed;
    }

    public final CharacterStats getActionEntry(int unitType) {
        return this.actionEntries[unitType];
    }
}
