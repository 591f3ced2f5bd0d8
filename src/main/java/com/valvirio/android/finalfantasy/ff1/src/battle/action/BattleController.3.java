package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.battle.ActorSprite;
import com.valvirio.android.finalfantasy.battle.AttackAnimation;
import com.valvirio.android.finalfantasy.battle.BattleInputController;
import com.valvirio.android.finalfantasy.battle.BattleUiLayouts;
import com.valvirio.android.finalfantasy.battle.PageScroller;
import com.valvirio.android.finalfantasy.battle.ScrollingActor;
import com.valvirio.android.finalfantasy.battle.WalkingActor;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Lookup;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatCalculator;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatTables;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Vector3;
import com.valvirio.android.finalfantasy.ff1.src.window.layout.render.WindowLayoutRenderer;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.DamageCalc;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.ff1.src.game.geometry.Rect;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;

/**
 * Battle controller: per-actor state, party display widgets, stat recalculation
 * and the paged selection cursor.
 */
public final class BattleController implements BufferSizes, Lookup {
    private static ByteRecord[] drawFormationGrid;
    private static ByteRecord[] drawStatsPanel;
    private static SpriteState drawBuffer;
    public WindowLayoutRenderer renderer;
    public int menuFlags;
    private int currentIndex;
    private BattleInputController actionState;
    public BattleSlot[] partyMembers;
    private Vector3[] cellTargets;
    public CharacterStats[] actionEntries;
    public Vector3[] cellArray;
    public int[] candidateIndices;
    public BattleState[] actors;
    public Vector3[] colorStates;
    public ExtendedRecord focus;
    private AttackAnimation attackAnimation;
    private PageScroller pageScroller;
    private ScrollingActor[] effectFrames;
    private WalkingActor[] equipPlayers;
    private ActorSprite[] arrowWindows;
    public boolean[] enabledFlags;
    public int frameIndex;
    public int activeIndex;
    public int actionId;
    public int cursorX;
    public int cursorY;
    public int columnCount;
    public int columnIndex;
    public int statusFlags;
    public int battleState;
    private int batchCount;
    public int spriteSlot;
    public int hitCount;
    public int tileIndex;
    public int tileIndexC;
    public int baseZ;

    /**
     * Lays out the count in partyMembers[0].value as digit widgets. Widget 2 holds the tens,
     * widget 1 the ones, and widget 0 sits 3 px left of the ones. All three are hidden first, so a
     * value of 0 leaves nothing visible.
     */
    final void updateDisplayLayout(int actorIndex) {
        int spriteType = partyMembers[0].value;
        int curHP = partyMembers[0].rank;
        int defStat = partyMembers[0].facing;
        getCountWidget(0).deactivate();
        getCountWidget(1).deactivate();
        getCountWidget(2).deactivate();
        if (spriteType != 0) {
            int baseX = computeX(actorIndex, 4);
            int baseY = computeY(actorIndex, 4);
            int w = 0;
            // For two digits, 27 puts 2 in widget 2, 4 px left of the ones, and leaves 7 for
            // widget 1.
            if (spriteType > 9) {
                // A facing of 4 or more selects frame 1 and a lower one selects frame 2. All three
                // widgets follow the same rule.
                if (defStat >= 4) {
                    getCountWidget(2).setDataFrame(1);
                } else {
                    getCountWidget(2).setDataFrame(2);
                }
                int div = spriteType / 10;
                getCountWidget(2).setCurX(baseX - 4);
                getCountWidget(2).setCurY(baseY);
                getCountWidget(2).setDataOffset(div);
                getCountWidget(2).setBaseY(div);
                spriteType -= div * 10;
                w = 0 + 1;
            }
            if (defStat >= 4) {
                getCountWidget(1).setDataFrame(1);
            } else {
                getCountWidget(1).setDataFrame(2);
            }
            getCountWidget(1).setCurX(baseX);
            getCountWidget(1).setCurY(baseY);
            getCountWidget(1).setDataOffset(spriteType);
            getCountWidget(1).setBaseY(spriteType);
            int w1 = w + 1;
            if (defStat >= 4) {
                getCountWidget(0).setDataFrame(1);
            } else {
                getCountWidget(0).setDataFrame(2);
            }
            getCountWidget(0).setCurX(baseX - 3);
            getCountWidget(0).setCurY(baseY);
            // digitCount ends as 2 for one digit and 3 for two, counting widget 0.
            w1++;
            focus.spacing = -3;
            // Width grows by 15 per rank above 1: rank 1 gives 75 and rank 3 gives 105.
            focus.width = (curHP - 1) * 15 + 75;
            focus.y = baseY;
            focus.x = baseX;
            focus.digitCount = w1;
        }
    }

    public final BattleInputController getActionState() {
        return actionState;
    }

    final void resetFrame(int slot) {
        updateTarget(slot, 0);
    }

    public final AttackAnimation getSpriteTable() {
        return attackAnimation;
    }

    /**
     * Snaps both the party widget and the status widget back to the actor's home position.
     */
    public final void refreshPosition(int actorSlot) {
        getPartyWidget(actorSlot).setCurX(actors[actorSlot].homeX);
        getPartyWidget(actorSlot).setCurY(actors[actorSlot].homeY);
        getStatusWidget(actorSlot).setCurX(actors[actorSlot].homeX);
        getStatusWidget(actorSlot).setCurY(actors[actorSlot].homeY);
    }

    public final PageScroller getBattleStats() {
        return pageScroller;
    }

    /**
     * True only when the party widget sits exactly 24 px left of its home x. Any other offset
     * returns false.
     */
    final boolean isOffscreen(int slotIndex) {
        int baseX = actors[slotIndex].homeX;
        if (baseX - 24 == getPartyWidget(slotIndex).getCurX()) {
            return true;
        }
        return false;
    }

    /**
     * Fades one effect channel by y. Nothing happens unless some member 0..3 is ready and no enemy
     * 0..8 is targetable.
     */
    final void playEffectSound(int y) {
        int member;
        for (member = 0; member < 4 && !isReady(member); member++) {
        }
        if (member != 4) {
            for (int enemy = 0; enemy < 9; enemy++) {
                if (isEnemyTargetable(enemy)) {
                    return;
                }
            }

            // A y below 1 is treated as 1, so the scaled value is at most 250 out of 256. Over y
            // 1..42 the value falls linearly to 0: for example, 21 gives 256 - 128 = 128, half
            // volume.
            y = y <= 0 ? 1 : y;
            y = 256 - y * 256 / 42;
            switch (getActionCategory()) {
                case 0:
                case 8:
                    // The channel is stopped only when the scaled value divided by 256 is nonzero.
                    // Otherwise its volume is set to value/256.
                    if (y / 256 == 0) {
                        GameContext.get().setVolume(26, (float) y / 256.0F);
                        return;
                    }

                    GameContext.get().stop(26);
                    return;
                case 1:
                case 2:
                    if (y / 256 == 0) {
                        GameContext.get().setVolume(24, (float) y / 256.0F);
                        return;
                    }

                    GameContext.get().stop(24);
                    return;
                case 3:
                case 4:
                    if (y / 256 == 0) {
                        GameContext.get().setVolume(25, (float) y / 256.0F);
                        return;
                    }

                    GameContext.get().stop(25);
                    return;
                case 5:
                    if (y / 256 == 0) {
                        GameContext.get().setVolume(23, (float) y / 256.0F);
                        return;
                    }

                    GameContext.get().stop(23);
                    return;
                case 6:
                    if (y / 256 == 0) {
                        GameContext.get().setVolume(17, (float) y / 256.0F);
                        return;
                    }

                    GameContext.get().stop(17);
                    return;
                case 7:
                    // Category 7 picks the channel by actionId in 256..272. Any other id leaves
                    // every channel as it is.
                    switch (actionId) {
                        case 256:
                        case 257:
                        case 258:
                        case 259:
                            if (y / 256 == 0) {
                                GameContext.get().setVolume(62, (float) y / 256.0F);
                                return;
                            }

                            GameContext.get().stop(62);
                            return;
                        case 260:
                        case 261:
                        case 262:
                        case 263:
                        case 264:
                            if (y / 256 == 0) {
                                GameContext.get().setVolume(63, (float) y / 256.0F);
                                return;
                            }

                            GameContext.get().stop(63);
                            return;
                        case 265:
                            if (y / 256 == 0) {
                                GameContext.get().setVolume(66, (float) y / 256.0F);
                                return;
                            }

                            GameContext.get().stop(66);
                            return;
                        case 266:
                        case 267:
                        case 268:
                            if (y / 256 == 0) {
                                GameContext.get().setVolume(64, (float) y / 256.0F);
                                return;
                            }

                            GameContext.get().stop(64);
                            return;
                        case 269:
                        case 270:
                        case 271:
                        case 272:
                            if (y / 256 == 0) {
                                GameContext.get().setVolume(65, (float) y / 256.0F);
                                return;
                            }

                            GameContext.get().stop(65);
                            return;
                        default:
                            return;
                    }
                default:
                    return;
            }
        }
    }

    public final ScrollingActor[] getEffectFrames() {
        return effectFrames;
    }

    /**
     * Rebuilds one slot's derived stats from its CharacterStats, then layers the per-battle
     * bonuses on top.
     */
    final void recalculateStats(int slot) {
        BattleState state = actors[slot];
        CharacterStats stats = actionEntries[slot];
        state.maxHp = StatCalculator.calcMaxHp(stats);
        state.maxMp = StatCalculator.calcMaxMp(stats);
        state.evasion = StatCalculator.calcEvasion(stats);
        state.magicPower = StatCalculator.calcMagicPower(stats);
        state.hit = StatCalculator.calcHit(stats);
        state.attack = StatCalculator.calcAttack(stats);
        state.intelligence = StatCalculator.calcIntelligence(stats);
        state.agility = StatCalculator.calcAgility(stats);
        state.magicDefense = StatCalculator.calcMagicDefenseRaw(stats);
        // elementMask is only cleared here. resistMask is rebuilt as the OR of column 6 of each
        // equipped armor piece; a slot id of 0 means empty and is skipped.
        state.elementMask = 0;
        state.resistMask = 0;
        if (stats.helmet != 0) {
            state.resistMask |= StatTables.armorTable[stats.helmet][6];
        }

        if (stats.armor != 0) {
            state.resistMask |= StatTables.armorTable[stats.armor][6];
        }

        if (stats.shield != 0) {
            state.resistMask |= StatTables.armorTable[stats.shield][6];
        }

        if (stats.accessory != 0) {
            state.resistMask |= StatTables.armorTable[stats.accessory][6];
        }

        state.luck = stats.luck;
        // Bonuses are added after the base values, so hitFactor below already includes bonusHit.
        state.attack += state.bonusAttack;
        state.hit += state.bonusHit;
        state.magicPower += state.bonusMagic;
        state.evasion += state.bonusDefense;
        // setMask is applied before clearMask, so a bit present in both ends up cleared.
        state.resistMask |= state.setMask;
        state.resistMask &= ~state.clearMask;
        // For example, a hit of 70 gives 70/32 + 1 = 3.
        state.hitFactor = state.hit / 32 + 1;
        state.maxHp += state.bonusMaxHp;
        state.maxMp += state.bonusMaxMp;
        // The caps apply after the bonuses. hp and mp are only lowered to the new maxima, never
        // raised.
        if (state.maxHp > 999) {
            state.maxHp = 999;
        }

        if (state.maxMp > 999) {
            state.maxMp = 999;
        }

        if (state.hp > state.maxHp) {
            state.hp = state.maxHp;
        }

        if (state.mp > state.maxMp) {
            state.mp = state.maxMp;
        }

        // When unarmed, race 2 or 8 takes equipRank from magicDefense and doubles hitFactor (3
        // becomes 6), while other races get rank 0. All frames are cleared.
        if (stats.weapon == 0) {
            if (stats.race == 2 || stats.race == 8) {
                state.equipRank = stats.magicDefense;
                state.hitFactor <<= 1;
            } else {
                state.equipRank = 0;
            }

            state.frameB = 0;
            state.frameA = 0;
            state.frameC = 0;
        } else {
            // When armed, the rank comes from weaponTable column 12, frameA from column 6 and
            // frameB from column 7. frameC is always 0.
            state.equipRank = StatTables.weaponTable[stats.weapon][12];
            state.frameB = StatTables.weaponTable[stats.weapon][7];
            state.frameA = StatTables.weaponTable[stats.weapon][6];
            state.frameC = 0;
        }
    }

    public final WalkingActor[] getEquipFrames() {
        return equipPlayers;
    }

    /**
     * Moves the paged 3x3 selection cursor from pad and touch input and
     * returns the resulting command code.
     */
    final int performTurn() {
        // Return codes are 0 for nothing, 1 for a confirmed action, 2 for trigger bit 2,
        // 254/253/252/250 for button kinds 0/1/4/6, and 255 when the cursor leaves the grid. Later
        // blocks overwrite result, so the last matching one wins.
        BattleState current = getCurrentCharacter();
        SpriteWidget cursorWidget = getMainWidget();
        int result = 0;
        // cell runs 0..8 in a 3x3 grid in row order, and page runs 0..lastPage.
        CursorPosition cursor = current.cursor;
        int lastPage = getColumnOffset(186, 3);
        int oldPage = cursor.page;
        int oldCell = cursor.cell;
        int trigger = InputState.trigger;
        switch (trigger) {
            case 16:
                // Stepping past cell 8 moves to the next page at cell 6; on the last page the
                // cursor stays put. For example, page 0 cell 8 becomes page 1 cell 6.
                if (cursor.cell < 8) {
                    ++cursor.cell;
                } else if (cursor.page < lastPage) {
                    ++cursor.page;
                    cursor.cell -= 2;
                }
                break;
            case 32:
                // Stepping before cell 0 moves to the previous page at cell 2.
                if (cursor.cell > 0) {
                    --cursor.cell;
                } else if (cursor.page > 0) {
                    --cursor.page;
                    cursor.cell += 2;
                }
                break;
            case 64:
            case 80:
            case 96:
                // From the top row of page 0 the cursor leaves the grid. Page 129 with cell 4
                // marks that state, and result 255 reports it.
                if (cursor.cell < 3 && cursor.page == 0) {
                    cursor.page = 129;
                    cursor.cell = 4;
                    result = 255;
                } else if (cursor.cell > 2) {
                    cursor.cell -= 3;
                } else if (cursor.page > 0) {
                    --cursor.page;
                }
                break;
            case 128:
            case 144:
            case 160:
                // From the bottom row the next page opens with the cell unchanged.
                if (cursor.cell < 6) {
                    cursor.cell += 3;
                } else if (cursor.page < lastPage) {
                    ++cursor.page;
                }
                break;
            default:
                break;
        }
        // Page jumps
        switch (trigger) {
            case 256:
                // Page jumps rewrite trigger to a row move (128 or 64) so the refresh block below
                // runs. The row move itself is not repeated, because the first switch has already
                // run.
                cursor.page += 3;
                if (cursor.page > lastPage) {
                    cursor.page = lastPage;
                }
                trigger = 128;
                break;
            case 512:
                cursor.page = cursor.page > 3 ? cursor.page - 3 : 0;
                trigger = 64;
                break;
            default:
                break;
        }
        // pageTouched means the scroller itself changed the page. The page is then not pushed back
        // to it, and the move sound is skipped.
        boolean pageTouched = false;
        PageScroller scroller = this.pageScroller;
        TouchPoint touch = actionState.getInput();
        boolean drawTip = true;
        // 1: show the cursor widget at drawX/drawY, 2: hide it
        int widgetMode = 0;
        int drawY;
        int drawX;
        if (actionState != null) {
            int inputState = actionState.getInputState();
            int kind = actionState.getKind();
            switch (kind) {
                case 0:
                    // Bit 4 of inputState fires the button. The cursor widget is shown at the
                    // button's top-left, halved by GlStateSetup.
                    result = (inputState & 4) != 0 ? 254 : result;
                    drawX = GlStateSetup.divideByTwo((int) BattleUiLayouts.arrowButtons[0].rect.left);
                    drawY = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.arrowButtons[0].rect.top);
                    widgetMode = 1;
                    break;
                case 1:
                    result = (inputState & 4) != 0 ? 253 : result;
                    drawX = GlStateSetup.divideByTwo((int) BattleUiLayouts.arrowButtons[1].rect.left);
                    drawY = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.arrowButtons[1].rect.top);
                    widgetMode = 1;
                    break;
                case 2:
                    if ((inputState & 0x1001) != 0) {
                        // On page 0 this touch leaves the grid, just like moving up from the top
                        // row.
                        if (cursor.page == 0) {
                            cursor.page = 129;
                            cursor.cell = 4;
                            SoundEffects.play(100);
                            widgetMode = 0;
                            drawX = 0;
                            result = 255;
                            drawY = 0;
                            break;
                        }
                        cursor.page = cursor.page > 1 ? cursor.page - 1 : 0;
                        trigger = 64;
                    }
                    drawX = 0;
                    drawY = 0;
                    widgetMode = 2;
                    break;
                case 3:
                    if ((inputState & 0x1001) != 0) {
                        ++cursor.page;
                        if (cursor.page > lastPage) {
                            cursor.page = lastPage;
                        }
                        trigger = 128;
                    }
                    drawX = 0;
                    drawY = 0;
                    widgetMode = 2;
                    break;
                case 4:
                    if ((inputState & 4) != 0) {
                        // With menuFlags bit 2 set, the button is refused with sound 102 and
                        // result stays unchanged.
                        if ((menuFlags & 2) != 0) {
                            SoundEffects.play(102);
                        } else {
                            result = 252;
                        }
                    }
                    drawX = 0;
                    drawY = 0;
                    widgetMode = 2;
                    break;
                case 5:
                    if ((inputState & 4) != 0) {
                        if ((menuFlags & 0x10) != 0) {
                            SoundEffects.play(102);
                        } else {
                            SoundEffects.play(101);
                        }
                    }
                    drawX = 0;
                    drawY = 0;
                    widgetMode = 2;
                    break;
                case 6:
                    drawX = 0;
                    result = (inputState & 4) != 0 ? 250 : result;
                    drawY = 0;
                    widgetMode = 2;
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
                    // These are grid cell touches. With nothing pending, the kind is stored as the
                    // phase and handled in a later call. Otherwise the cursor jumps to the pending
                    // cell and actionState stays paused until nothing is pending.
                    int pendingIndex = actionState.getPendingIndex();
                    if ((inputState & 4) != 0) {
                        if (pendingIndex == -1) {
                            actionState.setPhase(kind);
                            widgetMode = 0;
                            drawX = 0;
                            drawY = 0;
                            break;
                        }
                        // Touching the already selected cell sets oldCell to 255, so it still
                        // counts as a cell change and plays sound 100 rather than 102.
                        oldCell = oldCell == pendingIndex ? 255 : oldCell;
                        cursor.cell = pendingIndex;
                        actionState.setPaused(true);
                        drawX = computeX(cursor.cell, 7);
                        drawY = computeY(cursor.cell, 7);
                        trigger = 64;
                        widgetMode = 1;
                        break;
                    }
                    if (pendingIndex == -1) {
                        drawX = 0;
                        drawY = 0;
                        widgetMode = 2;
                        break;
                    }
                    widgetMode = 0;
                    drawX = 0;
                    drawY = 0;
                    break;
                }
                case 16:
                    if (scroller.onTouchEvent((int) touch.posX, (int) touch.posY, touch.flags) > 0
                            && scroller.getPage() != cursor.page) {
                        cursor.page = scroller.getPage();
                        trigger = 128;
                        pageTouched = true;
                    } else {
                        pageTouched = false;
                    }
                    drawX = 0;
                    drawY = 0;
                    widgetMode = 2;
                    break;
                case 18:
                    drawX = 0;
                    drawY = 0;
                    widgetMode = 2;
                    break;
                default: {
                    // While getSelectedTarget() is nonzero the phase is kept for a later call.
                    // Once it returns 0 the phase is cleared, and a stored cell kind 7..15 becomes
                    // a confirm (trigger 1).
                    int phase = actionState.getPhase();
                    if (phase != -1) {
                        if (actionState.getSelectedTarget() == 0) {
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
                                    trigger = 1;
                                    break;
                                default:
                                    break;
                            }
                            actionState.setPhase(-1);
                        }
                        widgetMode = 0;
                        drawX = 0;
                        drawY = 0;
                        break;
                    }
                    if (actionState.getPendingIndex() == -1 && actionState.getSavedKind() == -1) {
                        drawX = 0;
                        drawY = 0;
                        widgetMode = 2;
                        break;
                    }
                    widgetMode = 0;
                    drawX = 0;
                    drawY = 0;
                    break;
                }
            }

            // With nothing pending, the pause is lifted, status 1,5 is set, and the tip sprite is
            // not redrawn this call.
            if (actionState.getPendingIndex() == -1 && actionState.getPhase() == -1) {
                if (actionState.isPaused()) {
                    BattleSystem.get().setStatus(1, 5);
                    actionState.setPaused(false);
                }
                drawTip = false;
            }

            // The kind is reset after every call, whichever branch ran.
            actionState.resetKind();
        } else {
            drawY = 0;
            drawTip = true;
            drawX = 0;
            pageTouched = false;
        }
        // Bits 0xf0 cover the four move triggers and their combinations (80, 96, 144, 160), plus
        // the rewrites from page jumps and touches.
        if ((trigger & 0xf0) != 0) {
            if (oldPage != cursor.page) {
                // Arrow window 1 is hidden on the last page, and window 0 is switched on at every
                // page change.
                if (cursor.page == lastPage) {
                    arrowWindows[1].setActive(false);
                } else if (cursor.page < lastPage) {
                    arrowWindows[1].setActive(true);
                }
                arrowWindows[0].setActive(true);
                if (!pageTouched) {
                    scroller.setPage(cursor.page);
                }
            }
            applyTilePosition(cursor);
            int itemId = cursor.itemId;
            int itemIndex = cursor.itemIndex;
            DamageCalc panel = BattleSystem.get().getFirstPanel();
            // When countHits reaches 2, the hit count is reset and the secondary flag is set. The
            // button rect is redrawn either way.
            if (panel.countHits(itemId + 3, GameState.getSpellSecondary(itemId, itemIndex)) >= 2) {
                Rect bounds = new Rect(BattleUiLayouts.buttonRects[6].rect.left, BattleUiLayouts.buttonRects[6].rect.top,
                        BattleUiLayouts.buttonRects[6].rect.right, BattleUiLayouts.buttonRects[6].rect.bottom);
                renderer.drawRect(1, 5, bounds);
                panel.resetHits(itemId + 3);
                panel.setFlag(GameState.getSpellSecondary(itemId, itemIndex), true);
            } else {
                Rect bounds = new Rect(BattleUiLayouts.buttonRects[6].rect.left, BattleUiLayouts.buttonRects[6].rect.top,
                        BattleUiLayouts.buttonRects[6].rect.right, BattleUiLayouts.buttonRects[6].rect.bottom);
                renderer.drawRect(1, 5, bounds);
            }

            // All three branches set status 1,5. The tip shows the cursor's item, except when no
            // slot is free and itemId is 1, where it shows item 0,0.
            if (countFreeSlots(cursor.cell, cursor.page) != 0) {
                BattleSystem.get().setStatus(1, 5);
                if (drawTip) {
                    drawBuffer.configure(1, renderer.getValue(1), 5, -1);
                    GameState.showSpriteDelayed((int) BattleUiLayouts.abilityIconPositions[0].rect.left,
                            (int) BattleUiLayouts.abilityIconPositions[0].rect.top, 1, drawBuffer, itemId, itemIndex);
                }
            } else if (itemId != 1) {
                BattleSystem.get().setStatus(1, 5);
                if (drawTip) {
                    drawBuffer.configure(1, renderer.getValue(1), 5, -1);
                    GameState.showSpriteDelayed((int) BattleUiLayouts.abilityIconPositions[0].rect.left,
                            (int) BattleUiLayouts.abilityIconPositions[0].rect.top, 1, drawBuffer, itemId, itemIndex);
                }
            } else {
                BattleSystem.get().setStatus(1, 5);
                if (drawTip) {
                    drawBuffer.configure(1, renderer.getValue(1), 5, -1);
                    GameState.showSpriteDelayed((int) BattleUiLayouts.abilityIconPositions[0].rect.left,
                            (int) BattleUiLayouts.abilityIconPositions[0].rect.top, 1, drawBuffer, 0, 0);
                }
            }

            // Sound 100 plays for a page change (unless the scroller made it), a cell change or
            // leaving the grid. Sound 102 plays when a move hit an edge and nothing changed.
            if (oldPage != cursor.page) {
                refreshFormation();
                if (!pageTouched) {
                    SoundEffects.play(100);
                }
            } else if (oldCell != cursor.cell) {
                SoundEffects.play(100);
            } else if (result == 255) {
                SoundEffects.play(100);
            } else {
                SoundEffects.play(102);
            }
        }

        // A confirm is refused with sound 102 and result 0 when the slot icon is 255 or no slot is
        // free at the cursor.
        if ((trigger & 1) != 0) {
            applyTilePosition(cursor);
            int slotIcon = getSlotIcon(cursor.itemId, cursor.itemIndex);
            switch (slotIcon) {
                case 255:
                    SoundEffects.play(102);
                    result = 0;
                    break;
                default:
                    if (countFreeSlots(cursor.cell, cursor.page) == 0) {
                        SoundEffects.play(102);
                        result = 0;
                        break;
                    }
                    current.selectedAction = slotIcon;
                    Vector3 target = colorStates[currentIndex];
                    CursorPosition selected = getCurrentCharacter().cursor;
                    int cell = selected.cell;
                    // The index is page*3 + cell, so page 2 cell 4 reads entry 10. cellTargets
                    // therefore needs at least lastPage*3 + 9 entries.
                    int targetIndex = selected.page * 3 + cell;
                    target.x = cellTargets[targetIndex].x;
                    target.y = cellTargets[targetIndex].y;
                    // The index is stored as a byte, so values above 127 read back negative.
                    target.index = (byte) targetIndex;
                    SoundEffects.play(101);
                    result = 1;
                    break;
            }
        }

        if ((trigger & 2) != 0) {
            SoundEffects.play(111);
            result = 2;
        }

        // Mode 0 leaves the cursor widget as it was.
        switch (widgetMode) {
            case 1:
                cursorWidget.activate();
                cursorWidget.setCurX(drawX);
                cursorWidget.setCurY(drawY);
                break;
            case 2:
                cursorWidget.deactivate();
                break;
            default:
                break;
        }

        return result;
    }
}
