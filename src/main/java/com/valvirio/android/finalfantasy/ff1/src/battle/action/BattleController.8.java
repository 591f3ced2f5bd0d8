package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.BattleInputController;
import com.valvirio.android.finalfantasy.battle.BattleUiLayouts;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Lookup;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.battle.data.model.UnitData;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.RowTask;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TaskList;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import msf.core.IoUtils;

public final class BattleController implements BufferSizes, Lookup {

    private int currentIndex;
    private BattleInputController actionState;
    public int columnCount;
    public BattleSlot[] partyMembers;
    public ExtendedRecord[] effects;
    private TaskList battleRandom;
    public CharacterStats[] actionEntries;
    public UnitData[] unitData;
    private SpriteManager battleLog;
    public int[] candidateIndices;
    public EnemySprite[] enemySprites;
    public BattleState[] actors;
    public SpriteSize[] enemies;
    private CounterArray commandMenu;
    public ExtendedRecord focus;
    private RowTask drawRequest;
    public boolean[] enabledFlags;
    public int maxSlots;
    public int maxCount;
    public int activeCount;
    public int[] rightIds;
    public boolean autoBattle;
    public boolean escapeFlag;
    public int actionId;
    public int partyIndex;
    public int columnIndex;
    public int targetIndex;
    public int mainIndex;
    public int hpIndex;
    public int itemIndex;
    public int extraIndex;
    public int headerIndex;
    public int countIndex;
    public int baseIndex;
    public int menuIndex;
    public int flashIndex;
    public int cursorY;
    private int animCounter;
    private int animStep;
    private int animPhase;
    private boolean animating;
    public int effectIndex;
    public int activeIndex;
    public int frameIndex;
    private Vector3[] colorParams;

    /**
     * Assumes partyMembers holds at least 13 entries. Alpha and state are set after reset, so
     * whatever reset assigns to them is overridden.
     */
    public final void resetSlots() {
        for (int i = 0; i < 13; i++) {
            partyMembers[i].reset();
            partyMembers[i].alpha = 255;
            partyMembers[i].state = 1;
        }
    }

    // ---- Sprite slot accessors ------------------------------------------------

    public final SpriteSlot getPartyWidget(int i) {
        // Every widget accessor adds its base index to the caller's offset. The base fields must
        // be set so that each range fits inside the battleLog sprite table.
        return battleLog.getSprite(partyIndex + i);
    }

    public final SpriteSlot getDetailWidget(int i) {
        return battleLog.getSprite(baseIndex + i);
    }

    public final SpriteSlot getJobWidget(int i) {
        return battleLog.getSprite(activeIndex + i);
    }

    public final SpriteSlot getStatusWidget(int i) {
        return battleLog.getSprite(columnIndex + i);
    }

    public final SpriteSlot getMainWidget() {
        return battleLog.getSprite(mainIndex);
    }

    public final SpriteSlot getHpWidget() {
        return battleLog.getSprite(hpIndex);
    }

    public final SpriteSlot getExtraWidget() {
        return battleLog.getSprite(extraIndex);
    }

    public final SpriteSlot getMenuWidget() {
        return battleLog.getSprite(menuIndex);
    }

    public final SpriteSlot getFlashWidget() {
        return battleLog.getSprite(flashIndex);
    }

    public final SpriteSlot getLabelWidget() {
        return battleLog.getSprite(frameIndex + 0);
    }

    public final SpriteSlot getTargetWidget() {
        return battleLog.getSprite(targetIndex);
    }

    public final SpriteSlot getCountWidget(int i) {
        return battleLog.getSprite(countIndex + i);
    }

    public final SpriteSlot getItemWidget(int i) {
        return battleLog.getSprite(itemIndex + i);
    }

    public final SpriteSlot getHeaderWidget() {
        return battleLog.getSprite(headerIndex);
    }

    public final SpriteSlot getEffectWidget() {
        return battleLog.getSprite(effectIndex);
    }

    // ---- Lookup methods -------------------------------------------------------

    public final BattleState getCurrentCharacter() {
        return actors[currentIndex];
    }

    public final BattleState getPlayer(int i) {
        return actors[i];
    }

    /**
     * Slots 0..3 are party members and 4..12 are enemies stored from enemies[0]. For example, slot
     * 6 maps to enemies[2]. Slots 13 and up return null, and a negative slot throws from the
     * actors index.
     */
    public final BattleEffect getUnit(int i) {
        if (i < 4) return actors[i];
        if (i < 13) return enemies[i - 4];
        return null;
    }

    public final SpriteSize getEnemy(int i) {
        // Expects an enemy slot of 4 or more. Slot 4 is enemies[0], and a lower slot throws.
        return enemies[i - 4];
    }

    public final SpriteManager getWidgetTable() {
        return battleLog;
    }

    public final int getSelectedIndex() {
        return currentIndex;
    }

    public final void setSelectedIndex(int i) {
        currentIndex = i;
    }

    public final void setAction(int actorSlot, int actionId) {
        // Only party slots 0..3 have enemySprites entries. The sprite set must hold at least one
        // record, because its first record seeds the entry and animation restarts at frame and
        // step 0.
        if (actorSlot >= 4) return;
        EnemySprite entry = enemySprites[actorSlot];
        BattleRecord[] records = SpriteTables.getSpriteSet(actionId);
        entry.spriteSet = actionId;
        entry.done = false;
        entry.frame = 0;
        entry.first = records[0].firstValue;
        entry.second = records[0].secondValue;
        entry.third = records[0].thirdValue;
        entry.fourth = records[0].fourthValue;
        entry.enabled = records[0].enabled;
        entry.visible = true;
        entry.moving = false;
        entry.step = 0;
    }

    // ---- Layout coordinate calculators ---------------------------------------

    public final int computeX(int actorSlot, int index) {
        int result;
        switch (index) {
            case 5:
                result = 54;
                break;
            case 6:
                // Slots are laid out three per row. Slot 4 is column 1, so it is shifted 136 here,
                // while computeY shifts it one row of 58.
                result = GlStateSetup.divideByTwo((int) (BattleUiLayouts.statusIconPositions[6].position.x - 32.0F + actorSlot % 3 * 136));
                break;
            case 7:
                result = GlStateSetup.divideByTwo((int) (BattleUiLayouts.abilityIconPositions[10].position.x - 32.0F + actorSlot % 3 * 140));
                break;
            case 8:
                // Each slot uses every third layout entry. Slot 2 reads itemIconPositions[16].
                result = GlStateSetup.divideByTwo((int) (BattleUiLayouts.itemIconPositions[actorSlot * 3 + 10].position.x - 32.0F));
                break;
            case 10:
                result = GlStateSetup.divideByTwo((int) (BattleUiLayouts.itemIconPositions[42].position.x - 32.0F + actorSlot % 3 * 140));
                break;
            case 11:
                result = GlStateSetup.divideByTwo((int) BattleUiLayouts.statusIconPositions[50].position.x);
                break;
            case 12:
                result = GlStateSetup.divideByTwo((int) BattleUiLayouts.abilityIconPositions[45].position.x);
                break;
            case 13:
                result = GlStateSetup.divideByTwo((int) BattleUiLayouts.itemIconPositions[24].position.x);
                break;
            case 15:
                result = GlStateSetup.divideByTwo((int) BattleUiLayouts.itemIconPositions[65].position.x);
                break;
            default: {
                // Party members are placed from their sprite, enemies from their own layout data
                int halfWidth;
                // A party sprite position is used unconverted with a fixed half width of 12. An
                // enemy origin is passed through divideByTwo in every branch below.
                if (actorSlot < 4) {
                    result = getPartyWidget(actorSlot).getCurX();
                    halfWidth = 12;
                } else {
                    SpriteSize enemy = enemies[actorSlot - 4];
                    result = enemy.originX;
                    halfWidth = enemy.width >> 1;
                }
                switch (index) {
                    case 0:
                        if (actorSlot >= 4) {
                            result = GlStateSetup.divideByTwo(result);
                        }
                        break;
                    case 1:
                        if (actorSlot >= 4) {
                            result = GlStateSetup.divideByTwo(result);
                        }
                        break;
                    case 2:
                        if (actorSlot < 4) {
                            result = result - halfWidth - 16;
                            break;
                        }
                        result = GlStateSetup.divideByTwo(result + halfWidth);
                        break;
                    case 3:
                        if (actorSlot < 4) {
                            result -= halfWidth;
                            break;
                        }
                        result = GlStateSetup.divideByTwo(result);
                        break;
                    case 4:
                        if (actorSlot < 4) {
                            result = result - 24 - halfWidth;
                            break;
                        }
                        result = GlStateSetup.divideByTwo(result);
                        break;
                    case 9: {
                        if (actorSlot < 4) {
                            result = result - halfWidth + 8;
                            break;
                        }
                        // The enemy X is floored at 32 before the category 7 shift. Origin 20 and
                        // width 40 give 20 - 20 + 8 = 8, which becomes 32, then 64 for category 7,
                        // before divideByTwo.
                        int adjustedX = result - halfWidth + 8;
                        if (adjustedX < 32) {
                            adjustedX = 32;
                        }
                        result = GlStateSetup.divideByTwo(getActionCategory() == 7 ? adjustedX + 32 : adjustedX);
                        break;
                    }
                    case 14:
                        if (actorSlot < 4) {
                            result -= halfWidth;
                            break;
                        }
                        result = GlStateSetup.divideByTwo(result - halfWidth);
                        break;
                    default:
                        result = 255;
                        break;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Mirrors computeX, using the same index meanings and the same 255 for unknown indices. Enemy
     * Y values go through divideByTwoOffset.
     */
    public final int computeY(int actorSlot, int index) {
        int result;
        switch (index) {
            case 5:
                // Rows are 10 apart from 262. Slot 2 gives 282 before conversion.
                result = GlStateSetup.divideByTwoOffset(actorSlot * 10 + 262);
                break;
            case 6:
                result = GlStateSetup.divideByTwoOffset((int) (BattleUiLayouts.statusIconPositions[6].position.y + actorSlot / 3 * 58));
                break;
            case 7:
                result = GlStateSetup.divideByTwoOffset((int) (BattleUiLayouts.abilityIconPositions[10].position.y + actorSlot / 3 * 58));
                break;
            case 8:
                result = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.itemIconPositions[actorSlot * 3 + 10].position.y);
                break;
            case 10:
                result = GlStateSetup.divideByTwoOffset((int) (BattleUiLayouts.itemIconPositions[42].position.y + actorSlot / 3 * 58));
                break;
            case 11:
                // Slot 0 reads the entry after the one used by every other slot.
                result = actorSlot != 0 ? GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.statusIconPositions[50].position.y)
                        : GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.statusIconPositions[51].position.y);
                break;
            case 12:
                result = actorSlot != 0 ? GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.abilityIconPositions[45].position.y)
                        : GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.abilityIconPositions[46].position.y);
                break;
            case 13:
                result = actorSlot != 0 ? GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.itemIconPositions[24].position.y)
                        : GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.itemIconPositions[25].position.y);
                break;
            case 15:
                result = actorSlot != 0 ? GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.itemIconPositions[65].position.y)
                        : GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.itemIconPositions[66].position.y);
                break;
            default: {
                // Party members are placed from their sprite, enemies from their own layout data
                int enemyHalfHeight;
                int enemyType;
                int y;
                if (actorSlot < 4) {
                    y = getPartyWidget(actorSlot).getCurY();
                    enemyHalfHeight = 12;
                    enemyType = 255;
                } else {
                    SpriteSize enemy = enemies[actorSlot - 4];
                    y = enemy.originY;
                    enemyHalfHeight = enemy.height >> 1;
                    enemyType = enemy.type;
                }
                switch (index) {
                    case 0:
                        result = actorSlot < 4 ? y : GlStateSetup.divideByTwoOffset(y);
                        break;
                    case 1:
                        if (actorSlot < 4) {
                            result = y + enemyHalfHeight;
                            break;
                        }
                        // Category 7 actions raise the enemy anchor by an amount specific to each
                        // actionId. Ids without a case keep the plain centre.
                        if (getActionCategory() == 7) {
                            switch (actionId) {
                                case 256:
                                    y -= 70;
                                    break;
                                case 258:
                                    y -= 40;
                                    break;
                                case 263: case 269:
                                    y -= 20;
                                    break;
                                case 264:
                                    y -= 10;
                                    break;
                                case 272:
                                    y -= 50;
                                    break;
                                default:
                                    break;
                            }
                        }
                        result = GlStateSetup.divideByTwoOffset(y + enemyHalfHeight);
                        break;
                    case 2:
                        if (actorSlot < 4) {
                            result = y - 4;
                            break;
                        }
                        // Only enemy types 0..3 have a position here. Any other type yields 255.
                        switch (enemyType) {
                            case 0:
                            case 1:
                                result = GlStateSetup.divideByTwoOffset(y - 8);
                                break;
                            case 2:
                            case 3:
                                result = GlStateSetup.divideByTwoOffset(y);
                                break;
                            default:
                                result = 255;
                                break;
                        }
                        break;
                    case 3: {
                        if (actorSlot < 4) {
                            result = y + enemyHalfHeight;
                            break;
                        }
                        int type = getActionCategory();
                        switch (type) {
                            case 0: case 1: case 2: case 3: case 4:
                                y -= 8;
                                break;
                            case 7:
                                switch (actionId) {
                                    case 256: case 264: case 268:
                                        y -= 20;
                                        break;
                                    case 258: case 267: case 271:
                                        y -= 12;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 8:
                                switch (actionId) {
                                    case 608: case 609: case 610: case 611:
                                    case 612: case 613: case 614: case 615:
                                        y -= 15;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        result = GlStateSetup.divideByTwoOffset(y + enemyHalfHeight);
                        break;
                    }
                    case 4:
                        result = actorSlot < 4 ? y - 8 - enemyHalfHeight : GlStateSetup.divideByTwoOffset(y - enemyHalfHeight);
                        break;
                    case 9: {
                        if (actorSlot < 4) {
                            result = y - enemyHalfHeight;
                            break;
                        }
                        // The top edge is floored at 16 before the category 7 shift of 15.
                        int centered = y - enemyHalfHeight;
                        if (centered < 16) {
                            centered = 16;
                        }
                        if (getActionCategory() == 7) {
                            centered += 15;
                        }
                        result = GlStateSetup.divideByTwoOffset(centered);
                        break;
                    }
                    case 14:
                        result = actorSlot < 4 ? y - enemyHalfHeight : GlStateSetup.divideByTwoOffset(y - enemyHalfHeight);
                        break;
                    default:
                        result = 255;
                        break;
                }
                break;
            }
        }
        return result;
    }

    final CounterArray getCommandMenu() {
        return commandMenu;
    }

    // ---- Display mode controls -----------------------------------------------

    public final void setTarget(int slot, int value) {
        setFacing(slot, value, true);
    }

    /**
     * Restarts the pulse from 0 in the rising phase. It also activates the job widget for party
     * members with state bit 1 and blends the textures of those with flag bit 2.
     */
    public final void resetAnimation() {
        animating = true;
        animCounter = 0;
        animPhase = 0;
        for (int i = 0; i < 4; i++) {
            if ((getUnit(i).state & 1) != 0) {
                getJobWidget(i).activate();
            }
            if ((getUnit(i).flags & 2) != 0) {
                getPartyWidget(i).getTexture().lerpTint(1.0f);
                getPartyWidget(i).getTexture().blendToSavedFrame(1.0f);
            }
        }
    }

    final void render() {
        battleLog.render(battleRandom);
    }

    /**
     * Does nothing until resetAnimation sets animating. The tint of units with flag bit 2 is left
     * alone because resetAnimation already blended those textures.
     */
    final void stepAnimation() {
        if (animating) {
            int clamped = animCounter < 255 ? animCounter : 255;
            for (int i = 0; i < 4; i++) {
                Vector3 color = colorParams[i];
                SpriteEffect texture = getPartyWidget(i).getTexture();
                if ((getUnit(i).flags & 2) != 2) {
                    // The colour components go to setTint in z, y, x order, each scaled by the
                    // counter in 0..255.
                    texture.setTint((long) (color.z * clamped), (long) (color.y * clamped), (long) (color.x * clamped));
                }
                if ((getUnit(i).state & 1) != 0) {
                    int alpha = IoUtils.clamp(clamped + 100, 154);
                    getJobWidget(i).getTexture().setAlpha(alpha);
                }
            }
            // Pulse the counter up to 255 and back down to animStep
            switch (animPhase) {
                case 0:
                    animCounter += animStep;
                    if (animCounter >= 255) {
                        animCounter = 255 - animStep;
                        animPhase = 1;
                    }
                    break;
                case 1:
                    if (animCounter <= animStep) {
                        animCounter = animStep;
                        animPhase = 0;
                    } else {
                        animCounter -= animStep;
                    }
                    break;
            }
        }
    }

    /**
     * The category drives sounds and the enemy Y offsets in computeY. New action ids in 256..272
     * or 608..615 must stay consistent with the actionId cases used there. Ids not listed, such as
     * 126, fall into category 6.
     */
    public final int getActionCategory() {
        int result;
        switch (actionId) {
            case 115: case 122: result = 2; break;
            case 116: case 121: result = 3; break;
            case 117: case 120: result = 1; break;
            case 118: case 119: result = 4; break;
            case 123:          result = 0; break;
            case 124: case 125: case 127: result = 5; break;
            case 256: case 257: case 258: case 259:
            case 260: case 261: case 262: case 263:
            case 264: case 265: case 266: case 267:
            case 268: case 269: case 270: case 271:
            case 272:          result = 7; break;
            case 608: case 609: case 610: case 611:
            case 612: case 613: case 614: case 615:
                                result = 8; break;
            default:           result = 6; break;
        }
        return result;
    }

    /**
     * Every category 0..8 has a sound, so any actionId plays one.
     */
    final void playActionSound() {
        switch (getActionCategory()) {
            case 0: case 8: SoundEffects.playSound(26); break;
            case 1: case 2: SoundEffects.playSound(24); break;
            case 3: case 4: SoundEffects.playSound(25); break;
            case 5: case 7: SoundEffects.playSound(23); break;
            case 6: SoundEffects.playSound(17); break;
        }
    }

    /**
     * The single drawRequest object is reused. Its rows and count are replaced before each
     * queueing, so count must match the length of the rows array.
     */
    final void showMenuIcons() {
        BufferRef entry0 = new BufferRef(MemoryUtils.refAt64(), 0xf8);
        BufferRef entry1 = new BufferRef(MemoryUtils.refAt68(), 0x78a0);
        BufferRef entry2 = new BufferRef(MemoryUtils.refAt74(), 0x3f);
        BufferRef entry3 = new BufferRef(MemoryUtils.refAt72(), 0x3f0d);
        BufferRef[] records = {entry0, entry1, entry2, entry3};
        drawRequest.rows = records;
        drawRequest.count = 4;
        battleRandom.add(drawRequest);
    }

    final void showTargetIcons() {
        BufferRef iconOn = new BufferRef(MemoryUtils.refAt64(), 0);
        BufferRef iconOff = new BufferRef(MemoryUtils.refAt68(), 0);
        BufferRef[] records = {iconOn, iconOff};
        drawRequest.rows = records;
        drawRequest.count = 2;
        battleRandom.add(drawRequest);
    }

    /**
     * Moves only the party widget's X by delta. Adding 0 to Y leaves it in place.
     */
    final void adjustStat(int statIndex, int delta) {
        int index = partyIndex + statIndex;
        battleLog.getSprite(index).setCurX(battleLog.getSprite(index).getCurX() + delta);
        battleLog.getSprite(index).setCurY(battleLog.getSprite(index).getCurY() + 0);
    }

    /**
     * The cap is checked only after the addition. A sum that overflows int wraps negative and is
     * stored as is. A negative amount has no lower bound.
     */
    final void addGauge(int entryIndex, int amount) {
        int resolved = actionEntries[entryIndex].level + amount;
        if (resolved > 2000000) {
            resolved = 2000000;
        }
        actionEntries[entryIndex].level = resolved;
    }

    final void setBaseStat(int actorSlot, int stat) {
        actors[actorSlot].magicPoints = stat;
    }

    /**
     * A value of 0, or a unit with none of flag bits 2..64, hides the detail widget and clears
     * effectId. When effectId already equals value, setFacing gets the highest of those flag bits
     * that is set. Any other value leaves the unit unchanged.
     */
    final void updateTarget(int slot, int value) {
        BattleEffect unit = getUnit(slot);
        int flags = unit.effectId;
        if (value == 0 || (unit.flags & 0x7e) == 0) {
            getDetailWidget(slot).deactivate();
            unit.effectId = 0;
        } else if (flags == value) {
            if ((unit.flags & 64) != 0) {
                setFacing(slot, 64, false);
                return;
            }
            if ((unit.flags & 32) != 0) {
                setFacing(slot, 32, false);
                return;
            }
            if ((unit.flags & 16) != 0) {
                setFacing(slot, 16, false);
                return;
            }
            if ((unit.flags & 8) != 0) {
                setFacing(slot, 8, false);
                return;
            }
            if ((unit.flags & 4) != 0) {
                setFacing(slot, 4, false);
                return;
            }
            if ((unit.flags & 2) != 0) {
                setFacing(slot, 2, false);
                return;
            }
            setFacing(slot, 0, false);
        }
    }

    /**
     * Picks a default action by priority. Flag bit 1 wins, then bit 2, then an explicit targetSlot
     * (255 means none), then kind 5, then any of flag bits 4..64, then low HP, then a per-kind
     * default. Slots 4 and up are ignored.
     */
    final void chooseAction(int slot, int targetSlot) {
        if (slot >= 4) return;
        int maxHp = actors[slot].maxHp;
        int curHp = actors[slot].hp;
        int flags = actors[slot].flags;
        int mode = actors[slot].kind;
        if ((flags & 1) != 0) {
            setAction(slot, 2);
        } else if ((flags & 2) != 0) {
            setAction(slot, 1);
        } else if (targetSlot != 255) {
            setAction(slot, targetSlot);
        } else if (mode == 5) {
            setAction(slot, 11);
        } else if ((flags & 0x7c) != 0) {
            setAction(slot, 1);
        } else if (curHp <= maxHp / 10) {
            setAction(slot, 1);
        } else {
            switch (mode) {
                case 1: setAction(slot, 8); break;
                case 4: setAction(slot, 0); break;
                case 255: setAction(slot, 0); break;
                default: setAction(slot, 3); break;
            }
        }
    }

    /**
     * Runs one input step of the party cursor. outMode is a one-element in/out holding the cursor
     * row, kept in 0..3. Returns 1 on confirm, 2 on cancel (cancel wins if both bits are set) and
     * 0 otherwise.
     */
    final int handleSelection(int[] outMode) {
        SpriteSlot targetSlot = getTargetWidget();
        int characterIndex = currentIndex;
        int trigger = InputState.trigger;
        int[] physicalSlot = {-1};
        int hit = actionState.findHitSlot(physicalSlot);
        int oldPhysical = actionState.getPhase();
        // Bit 4 of the hit result forces a confirm. Because trigger becomes exactly 1, none of the
        // directional cases below can match in the same step.
        if ((hit & 4) != 0) {
            trigger = 1;
            actionState.setPhase(-1);
        }
        else if ((hit & 3) != 0) {
            if (physicalSlot[0] != -1) {
                actionState.setBarValue(outMode[0], 0);
                actionState.setBarValue(physicalSlot[0], 2);
                if (oldPhysical != physicalSlot[0]) {
                    actionState.setPhase(physicalSlot[0]);
                    SoundEffects.playMenuSound(100);
                    // When the touched row already equals outMode, the check below will not
                    // redraw, so the menu is redrawn here once the highlighted row changes.
                    if (physicalSlot[0] == outMode[0]) {
                        drawPartyMenu(outMode[0]);
                    }
                }
                if (physicalSlot[0] != outMode[0]) {
                    outMode[0] = physicalSlot[0];
                    drawPartyMenu(outMode[0]);
                }
            }
        }
        else {
            // Nothing is under the touch, so any bar still highlighted is cleared before the phase
            // is reset to -1.
            if (oldPhysical != -1) {
                actionState.setBarValue(oldPhysical, 0);
                drawPartyMenu(255);
            }
            actionState.setPhase(-1);
        }
        int direction = trigger;
        switch (direction) {
            case 64:
            case 80:
            case 96:
                // Up wraps from row 0 to row 3 and down wraps from row 3 to row 0, so the cursor
                // never leaves 0..3.
                outMode[0] = outMode[0] == 0 ? 3 : outMode[0] - 1;
                drawPartyMenu(outMode[0]);
                SoundEffects.playMenuSound(100);
                break;
            case 128:
            case 144:
            case 160:
                outMode[0] = outMode[0] == 3 ? 0 : outMode[0] + 1;
                drawPartyMenu(outMode[0]);
                SoundEffects.playMenuSound(100);
                break;
            default:
                break;
        }
        int result;
        if ((trigger & 1) != 0) {
            actors[characterIndex].selectedIndex = outMode[0];
            result = 1;
        } else {
            result = 0;
        }
        if ((trigger & 2) != 0) {
            SoundEffects.playMenuSound(111);
            result = 2;
        }
        // Index 2 on a party row takes the party branch of computeX and computeY. A sprite at
        // (100, 80) puts the cursor at (100 - 12 - 16, 80 - 4) = (72, 76).
        targetSlot.setCurX(computeX(outMode[0], 2));
        targetSlot.setCurY(computeY(outMode[0], 2));
        return result;
    }
}
