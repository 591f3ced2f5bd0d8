package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.ff1.src.animation.ScriptTable;
import com.valvirio.android.finalfantasy.ff1.src.animation.Color15;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectNames;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectHandle;
import com.valvirio.android.finalfantasy.ff1.src.animation2.Linkable;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleSprite;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;

/**
 * Runs battle effect tracks kept in effectSlots, one step per call for a given slot. Most steppers
 * use data[0] as a tick or phase counter and end with resetTrack.
 */
public final class BattleEffect extends ScriptTable implements BufferSizes, Animatable, EffectNames {

    private ActiveCommand[] effectSlots = new ActiveCommand[255];
    /**
     * Sub-effect pool searched from the top down, where a spriteIndex of 255 marks a free entry.
     */
    private SubEffectState[] slots = new SubEffectState[128];
    private short actorCount;
    private BattleController battle;
    private SpriteManager spriteSet;
    private short activeSlot2;

    private void stepHitFlash(int slot) {

        // Record initial offsets on first tick
        if (effectSlots[slot].data[0] == 0) {

            // Set action for each present actor
            for (int i = 0; i < 4; i++) {
                if (isConditionMet((short) 1, (short) i))
                    battle.setAction(i, 6);
            }

            // Record actor 1 offsets
            effectSlots[slot].data[1] = (((battle.computeX(0, 0) - 120) << 8) / 16) * -1;
            effectSlots[slot].data[2] = (((battle.computeY(0, 0) - 60) << 8) / 16) * -1;

            // Record actor 2 offsets
            effectSlots[slot].data[3] = (((battle.computeX(1, 0) - 120) << 8) / 16) * -1;
            effectSlots[slot].data[4] = (((battle.computeY(1, 0) - 60) << 8) / 16) * -1;

            // Record actor 3 offsets
            effectSlots[slot].data[5] = (((battle.computeX(2, 0) - 120) << 8) / 16) * -1;
            // Same value as the negated form used above, since Java division truncates toward zero
            // for either sign.
            effectSlots[slot].data[6] = ((60 - battle.computeY(2, 0)) << 8) / 16;

            // Record actor 4 offsets
            effectSlots[slot].data[7] = (((battle.computeX(3, 0) - 120) << 8) / 16) * -1;
            effectSlots[slot].data[8] = ((60 - battle.computeY(3, 0)) << 8) / 16;
        }

        // Move actor one toward target
        if (effectSlots[slot].data[0] >= 16 && effectSlots[slot].data[0] < 32) {
            int aX = battle.partyHomes[0].homeX + ((effectSlots[slot].data[1] * (effectSlots[slot].data[0] - 16)) >> 8);
            int aY = battle.partyHomes[0].homeY + ((effectSlots[slot].data[2] * (effectSlots[slot].data[0] - 16)) >> 8);
            spriteSet.getSprite(0).setCurX(aX);
            spriteSet.getSprite(0).setCurY(aY);
            battle.getStatusWidget(0).setCurX(aX);
            battle.getStatusWidget(0).setCurY(aY);
            if (effectSlots[slot].data[0] == 16) SoundEffects.playSound(364);
        }

        // Move actor two toward target
        if (effectSlots[slot].data[0] >= 32 && effectSlots[slot].data[0] < 46) {
            int aX = battle.partyHomes[1].homeX + ((effectSlots[slot].data[3] * (effectSlots[slot].data[0] - 32)) >> 8);
            int aY = battle.partyHomes[1].homeY + ((effectSlots[slot].data[4] * (effectSlots[slot].data[0] - 32)) >> 8);
            spriteSet.getSprite(1).setCurX(aX);
            spriteSet.getSprite(1).setCurY(aY);
            battle.getStatusWidget(1).setCurX(aX);
            battle.getStatusWidget(1).setCurY(aY);
            if (effectSlots[slot].data[0] == 32) SoundEffects.playSound(364);
        }

        // Move actor three toward target
        if (effectSlots[slot].data[0] >= 48 && effectSlots[slot].data[0] < 64) {
            int aX = battle.partyHomes[2].homeX + ((effectSlots[slot].data[5] * (effectSlots[slot].data[0] - 48)) >> 8);
            int aY = battle.partyHomes[2].homeY + ((effectSlots[slot].data[6] * (effectSlots[slot].data[0] - 48)) >> 8);
            spriteSet.getSprite(2).setCurX(aX);
            spriteSet.getSprite(2).setCurY(aY);
            battle.getStatusWidget(2).setCurX(aX);
            battle.getStatusWidget(2).setCurY(aY);
            if (effectSlots[slot].data[0] == 48) SoundEffects.playSound(364);
        }

        // Move actor four toward target
        if (effectSlots[slot].data[0] >= 64 && effectSlots[slot].data[0] < 80) {
            int aX = battle.partyHomes[3].homeX + ((effectSlots[slot].data[7] * (effectSlots[slot].data[0] - 64)) >> 8);
            int aY = battle.partyHomes[3].homeY + ((effectSlots[slot].data[8] * (effectSlots[slot].data[0] - 64)) >> 8);
            spriteSet.getSprite(3).setCurX(aX);
            spriteSet.getSprite(3).setCurY(aY);
            battle.getStatusWidget(3).setCurX(aX);
            battle.getStatusWidget(3).setCurY(aY);
            if (effectSlots[slot].data[0] == 64) SoundEffects.playSound(364);
        }

        // The move blocks run before these snaps. On tick 32, actor two takes its first step
        // (offset zero) and actor one is set to its raised place in the same tick.
        if (effectSlots[slot].data[0] == 32) {
            // Each actor ends 32 pixels higher than the one before: 56, 88, 120 and 152 above
            // home.
            spriteSet.getSprite(0).setCurX(battle.partyHomes[0].homeX);
            spriteSet.getSprite(0).setCurY(battle.partyHomes[0].homeY - 56);
            battle.getStatusWidget(0).setCurX(battle.partyHomes[0].homeX);
            battle.getStatusWidget(0).setCurY(battle.partyHomes[0].homeY - 56);
            castSpell(58, 57, 0, 1, 2.0F, -2.0F, 1, 1, 1, 0, 0);
            battle.getPartyWidget(0).getTexture().setColor(255L, 255L, 255L);
            battle.getStatusWidget(0).getTexture().setColor(255L, 255L, 255L);
        }

        if (effectSlots[slot].data[0] == 48) {
            spriteSet.getSprite(1).setCurX(battle.partyHomes[1].homeX);
            spriteSet.getSprite(1).setCurY(battle.partyHomes[1].homeY - 88);
            battle.getStatusWidget(1).setCurX(battle.partyHomes[0].homeX);
            battle.getStatusWidget(1).setCurY(battle.partyHomes[0].homeY - 88);
            castSpell(58, 57, 0, 1, 2.0F, -2.0F, 1, 1, 1, 0, 0);
            battle.getPartyWidget(1).getTexture().setColor(255L, 255L, 255L);
            battle.getStatusWidget(1).getTexture().setColor(255L, 255L, 255L);
        }

        if (effectSlots[slot].data[0] == 64) {
            spriteSet.getSprite(2).setCurX(battle.partyHomes[2].homeX);
            spriteSet.getSprite(2).setCurY(battle.partyHomes[2].homeY - 120);
            battle.getStatusWidget(2).setCurX(battle.partyHomes[0].homeX);
            battle.getStatusWidget(2).setCurY(battle.partyHomes[0].homeY - 120);
            castSpell(58, 57, 0, 1, 2.0F, -2.0F, 1, 1, 1, 0, 0);
            battle.getPartyWidget(2).getTexture().setColor(255L, 255L, 255L);
            battle.getStatusWidget(2).getTexture().setColor(255L, 255L, 255L);
        }

        if (effectSlots[slot].data[0] == 80) {
            spriteSet.getSprite(3).setCurX(battle.partyHomes[3].homeX);
            spriteSet.getSprite(3).setCurY(battle.partyHomes[3].homeY - 152);
            battle.getStatusWidget(3).setCurX(battle.partyHomes[0].homeX);
            battle.getStatusWidget(3).setCurY(battle.partyHomes[0].homeY - 152);
            castSpell(58, 57, 0, 1, 2.0F, -2.0F, 1, 1, 1, 0, 0);
            battle.getPartyWidget(3).getTexture().setColor(255L, 255L, 255L);
            battle.getStatusWidget(3).getTexture().setColor(255L, 255L, 255L);
            // Tick 80 is the last action, and the counter still increments after the reset.
            resetTrack(slot);
        }

        // Advance frame counter
        effectSlots[slot].data[0]++;
    }

    private void waitAndFinish(int slot) {

        if (effectSlots[slot].data[0] == 0) {
            // At most one sound plays, on the first tick only, and only if some actor meets both
            // conditions.
            for (int i = 0; i < 4; i++) {
                if (isConditionMet((short) 4, (short) i) && isConditionMet((short) 1, (short) i)) {
                    SoundEffects.playSound(281);
                    break;
                }
            }
        }

        // Finish once 60 ticks have passed
        if (effectSlots[slot].data[0]++ > 60) {
            actorCount = 0;
            resetTrack(slot);
        }
    }

    private void spawnParticles(int slot) {

        int slot1;
        EffectHandle handle;
        short kind = effectSlots[slot].kind;

        switch (effectSlots[slot].data[0]) {
            case 0:
                effectSlots[slot].data[1] = 0;
                battle.effectLayer.spawn(1, 78, 208);
                handle = battle.effectLayer.getEffect(1);
                // Kinds other than 0 to 3 leave the position as spawn set it.
                if (kind == 0) {
                    handle.pos.setPosition(49.0F, 15.0F, -20.0F);
                } else if (kind == 1) {
                    handle.pos.setPosition(54.0F, 6.0F, -20.0F);
                } else if (kind == 2) {
                    handle.pos.setPosition(60.0F, -5.0F, -20.0F);
                } else if (kind == 3) {
                    handle.pos.setPosition(64.0F, -14.0F, -20.0F);
                }
                handle.pos.setMode(0);
                handle.pos.setKind(9);

                handle.pos.reset();
                int i = 127;
                // The scan runs from 127 down, and a spriteIndex of 255 marks a free entry. If
                // none is free, handle.slot is not set here and the phase still advances.
                while (i >= 0) {

                    // Find a free slot
                    if (slots[i].spriteIndex != 255)
                        i--;
                    else {
                        handle.slot = i;

                        slots[i].spriteIndex = (short) spriteSet.addBlankSprite(2);
                        slots[i].active = 1;
                        slots[i].alpha = 128;
                        slots[i].type = 2;
                        slots[i].flags = 0;
                        playEffectSound((short) i, (short) 2);
                        spriteSet.getSprite(slots[i].spriteIndex).attach(handle);
                        spriteSet.getSprite(slots[i].spriteIndex).markReady();
                        activeSlot2 = (short) i;

                        break;
                    }
                }
                effectSlots[slot].data[0]++;
                break;
            case 1:
                effectSlots[slot].data[1]++;
                // The counter must pass 100, so this phase lasts 101 ticks.
                if (effectSlots[slot].data[1] > 100)
                    effectSlots[slot].data[0]++;
                break;
            case 2:
                handle = battle.effectLayer.getEffect(1);

                // Releases the sub-effect entry claimed in phase 0, found through the index stored
                // on the handle.
                slot1 = handle.slot;
                spriteSet.getSprite(slots[slot1].spriteIndex).clearReady();
                spriteSet.getSprite(slots[slot1].spriteIndex).deactivate();
                spriteSet.getSprite(slots[slot1].spriteIndex).setPattern(0);
                spriteSet.getSprite(slots[slot1].spriteIndex).setLink((Linkable) null);
                spriteSet.getSprite(slots[slot1].spriteIndex).getData().flags = 0;

                // Release slot
                slots[slot1].active = 0;

                handle.pos.release();
                handle.pos.close();
                battle.effectLayer.remove(1);
                resetTrack(slot);
                break;
        }
    }

    private void animateFormation(int slot) {
        switch (effectSlots[slot].data[0]) {
            case 0:

                // Set one random flash flag for action category 8
                if (battle.getActionCategory() == 8) {
                    switch ((short) BattleController.randomInt(3)) {
                        case 0:
                            battle.statusFlags |= 1;
                            battle.resetDelay();
                            break;
                        case 1:
                            battle.statusFlags |= 2;
                            battle.resetDelay();
                            break;
                        case 2:
                            battle.statusFlags |= 0x10;
                            battle.resetDelay();
                            break;
                        default:
                            break;
                    }
                }

                // data[1] is the phase timer, data[2] to data[5] hold each member's slide
                // distance, and data[6] is the next member index to reveal.
                effectSlots[slot].data[1] = 0;
                effectSlots[slot].data[2] = 0;
                effectSlots[slot].data[3] = 0;
                effectSlots[slot].data[4] = 0;
                effectSlots[slot].data[5] = 0;
                effectSlots[slot].data[6] = 0;
                // data[7] is the rotation angle. It starts at 178 and drops by 5 per tick in phase
                // 3 while above 5.
                effectSlots[slot].data[7] = 178;
                short i;

                for (i = 0; i < 4; i++) {
                    if (isConditionMet((short) 1, i)) {
                        battle.getJobWidget(i).setCurX(battle.getPartyWidget(i).getCurX());
                        battle.getJobWidget(i).setCurY(battle.getPartyWidget(i).getCurY());
                        battle.getJobWidget(i).getTexture().setOffset(-100L, -40L, 0L);
                        battle.getJobWidget(i).getTexture().setAngle(effectSlots[slot].data[7]);
                        battle.getJobWidget(i).setBaseY(81);
                        battle.getJobWidget(i).playLoop();
                        battle.getJobWidget(i).setPixelY(1);
                        spriteSet.moveSprite(i, battle.activeIndex, true);
                    }
                }

                // Show the first present party member
                for (i = 0; i < 4; i++) {
                    if (isConditionMet((short) 1, i)) {
                        battle.getJobWidget(i).activate();
                        effectSlots[slot].data[6]++;
                        SoundEffects.playSound(304);
                        break;
                    } else
                        effectSlots[slot].data[6]++;
                }

                effectSlots[slot].data[0]++;
                break;
            case 1:

                // Slide shown party members right by up to 8 pixels
                for (i = 0; i < effectSlots[slot].data[6]; i++) {
                    if (isConditionMet((short) 1, i)) {
                        int pos = battle.getJobWidget(i).getCurX();
                        if (effectSlots[slot].data[i + 2] < 8) {
                            battle.getJobWidget(i).setCurX(++pos);
                            effectSlots[slot].data[i + 2]++;
                        }
                    }
                }

                // Wait 50 ticks
                if (effectSlots[slot].data[1] == 50) {
                    effectSlots[slot].data[0]++;
                    effectSlots[slot].data[1] = 0;
                }

                // Show the next party member every 10 ticks
                effectSlots[slot].data[1]++;
                if (effectSlots[slot].data[1] % 10 == 0 && effectSlots[slot].data[6] < 4) {
                    // i and data[6] advance together, so the widget activated is always the
                    // present member i.
                    for (i = (short) effectSlots[slot].data[6]; i < 4; i++) {
                        if (isConditionMet((short) 1, i)) {
                            battle.getJobWidget(effectSlots[slot].data[6]).activate();
                            effectSlots[slot].data[6]++;
                            SoundEffects.playSound(304);
                            break;
                        } else
                            effectSlots[slot].data[6]++;
                    }
                }

                break;
            case 2:

                // Wait 12 ticks
                if (effectSlots[slot].data[1] == 12) {
                    effectSlots[slot].data[0]++;
                    effectSlots[slot].data[1] = 0;
                }

                effectSlots[slot].data[1]++;
                break;
            case 3:

                // Move shown members up and update their angle for 20 ticks
                for (i = 0; i < 4; i++) {
                    if (isConditionMet((short) 1, i)) {
                        battle.getJobWidget(i).setCurY(battle.getJobWidget(i).getCurY() - 1);
                        battle.getJobWidget(i).getTexture().setAngle(effectSlots[slot].data[7]);
                    }
                }

                if (effectSlots[slot].data[1] == 20)
                    effectSlots[slot].data[0]++;

                effectSlots[slot].data[1]++;
                if (effectSlots[slot].data[7] > 5) effectSlots[slot].data[7] -= 5;

                break;
            case 4:

                // All four widgets are reset, present or not, and the angle is set to 154.
                for (i = 0; i < 4; i++) {
                    battle.getJobWidget(i).deactivate();
                    battle.getJobWidget(i).slowDown();
                    battle.getJobWidget(i).getTexture().setAngle(154);
                    spriteSet.moveSprite(i, battle.baseTimers[i], false);
                }
                effectSlots[slot].data[0]++;
                break;
            case 5:
                resetTrack(slot);
                break;
        }
    }

    private void stepLinearEffect(int slot) {
        EffectTable table = EffectTable.forId(effectSlots[slot].id);
        // Waits out the table's delay, then casts once and ends.
        if (table.getRemaining() > 0)
            table.tick();
        else {
            castSpell(table.getSourceSlot(), table.getTargetSlot(), table.getSpellId(), table.getPower(),
                    Color15.unpackX(table.getPacked1()), Color15.unpackY(table.getPacked1()), table.getExtra(),
                    table.getFlags(), table.getPacked2(), Color15.unpackMode(table.getPacked2()), table.getLevel());
            resetTrack(slot);
        }
    }

    private void stepCurveEffect(int slot) {
        CurveEffectView view = CurveEffectView.forId(effectSlots[slot].id);
        ActiveCommand cmd = effectSlots[slot];

        if (view.getRemaining() > 0) {
            view.tick();
        } else {
            // The first tick after the delay casts and records the start. Position is kept in
            // whole pixels, and each later tick adds twice the unpacked velocity.
            if (cmd.count == 0) {
                view.setSlot3(castSpell(view.getSourceSlot(), view.getTargetSlot(), view.getSpellId(), view.getPower(),
                        Color15.unpackX(view.getPacked1()), Color15.unpackY(view.getPacked1()), view.getExtra(), view.getFlags(),
                        view.getLevel(), Color15.unpackMode(view.getLevel()), view.getCurve()));
                Vector2 vec = findSpriteById(view.getSourceSlot());
                cmd.data[0] = (int) vec.posX;
                cmd.data[1] = (int) vec.posY;
                cmd.data[2] = Color15.unpackX(view.getPacked2());
                cmd.data[3] = Color15.unpackY(view.getPacked2());
                cmd.count++;
            } else {
                cmd.data[0] += cmd.data[2] * 2;
                cmd.data[1] += cmd.data[3] * 2;
            }

            short x = (short) cmd.data[0];
            short y = (short) cmd.data[1];
            moveActor((short) view.getSourceSlot(), x, y);
            view.decrement();
            // The track runs until the view's curve value is no longer positive.
            if (view.getCurve() <= 0)
                resetTrack(slot);
        }
    }

    private void stepLineEffect(int slot) {
        StatusCounterView view = StatusCounterView.forId(effectSlots[slot].id);
        ActiveCommand cmd = effectSlots[slot];

        if (view.getRemaining() > 0) {
            view.tick();
        } else {
            if (cmd.count == 0) {
                view.setSlot3(castSpell(view.getSourceSlot(), view.getTargetSlot(), view.getSpellId(), view.getPower(),
                        Color15.unpackX(view.getPacked1()), Color15.unpackY(view.getPacked1()), view.getSlot8(), view.getSlot5(),
                        view.getSlot9(), Color15.unpackMode(view.getSlot9()), view.getSlot11()));

                // A zero duration is replaced here, before it is used as the divisor of the
                // per-tick step.
                if (view.getSlot11() == 0)
                    view.setSlot11((int) getActor(view.getSourceSlot()).sprite.computeDelay(view.getSlot5()));

                Vector2 vec = findSpriteById(view.getSourceSlot());
                cmd.data[0] = (int) vec.posX << 8;
                cmd.data[1] = (int) vec.posY << 8;
                // y holds the source X and x the source Y, while y2 and x2 hold the destination X
                // and Y.
                short y = (short) (int) vec.posX;
                short y2 = (short) (Color15.unpackX(view.getPacked1()) + Color15.unpackX(view.getSlot7()));
                short x = (short) (int) vec.posY;
                short x2 = (short) (Color15.unpackY(view.getPacked1()) + Color15.unpackY(view.getSlot7()));
                BattleSprite sprite = new BattleSprite(null, y2, x2, 0);
                applyOffset(sprite, view.getPower());
                // Maps the destination into coordinates centred on the screen: values are doubled,
                // then shifted so (120, 80) becomes (0, 0).
                sprite.posX = sprite.posX * 2.0F - 240.0F;
                sprite.posY = sprite.posY * 2.0F - 160.0F;
                y2 = (short) (int) sprite.posX;
                x2 = (short) (int) sprite.posY;

                // Per-tick step toward the destination in 8.8 fixed point
                if (y <= y2) {
                    // Example: going from X 0 to 100 over 20 ticks gives (100 << 8) / 20 = 1280, a
                    // step of 5 pixels per tick.
                    cmd.data[2] = (int) ((((long) (y2 - y) << 8) / view.getSlot11()));
                } else {
                    cmd.data[2] = (int) ((((long) (y - y2) << 8) / view.getSlot11()));
                    cmd.data[2] *= -1;
                }

                if (x <= x2) {
                    cmd.data[3] = (int) ((((long) (x2 - x) << 8) / view.getSlot11()));
                } else {
                    cmd.data[3] = (int) ((((long) (x - x2) << 8) / view.getSlot11()));
                    cmd.data[3] *= -1;
                }

                cmd.count++;
            } else {
                cmd.data[0] += cmd.data[2];
                cmd.data[1] += cmd.data[3];
            }

            // Drops the 8 fractional bits to get whole pixels.
            short x = (short) (cmd.data[0] >> 8);
            short y = (short) (cmd.data[1] >> 8);
            moveActor((short) view.getSourceSlot(), x, y);
            view.decrementSlot11();

            if (view.getSlot11() <= 0)
                resetTrack(slot);
        }
    }

    private void stepBounceEffect(int slot) {

        StatusAltView view = StatusAltView.forId(effectSlots[slot].id);
        ActiveCommand cmd = effectSlots[slot];

        if (view.getRemaining() > 0) {
            view.tick();
        } else {
            if (cmd.count == 0) {

                view.setSlot3(castSpell(view.getSourceSlot(), view.getTargetSlot(), view.getSpellId(), view.getPower(),
                        Color15.unpackX(view.getPacked1()), Color15.unpackY(view.getPacked1()), view.getSlot9(), view.getSlot5(),
                        view.getSlot10(), Color15.unpackMode(view.getSlot10()), 0xFFFF & view.getSlot12()));

                // Start at source position
                Vector2 vec = findSpriteById(view.getSourceSlot());
                cmd.data[0] = (int) vec.posX << 8;
                cmd.data[1] = (int) vec.posY << 8;
                cmd.data[2] = Color15.unpackX(view.getSlot8()) * 2;
                cmd.data[3] = Color15.unpackY(view.getSlot8()) * 2;
                cmd.data[4] = Color15.unpackX(view.getAccel()) * 2;
                cmd.data[5] = Color15.unpackY(view.getAccel()) * 2;

                // Unpacked values are doubled, then read as signed 16-bit numbers: if bit 15 is
                // set, the upper 16 bits are filled, so an unpacked 0x7FFF doubles to 0xFFFE and
                // becomes -2.
                if ((cmd.data[2] & 0x8000) != 0)
                    cmd.data[2] |= 0xFFFF0000;
                if ((cmd.data[3] & 0x8000) != 0)
                    cmd.data[3] |= 0xFFFF0000;
                if ((cmd.data[4] & 0x8000) != 0)
                    cmd.data[4] |= 0xFFFF0000;
                if ((cmd.data[5] & 0x8000) != 0)
                    cmd.data[5] |= 0xFFFF0000;

                // Save starting position
                cmd.data[6] = cmd.data[0];
                cmd.data[7] = cmd.data[1];

                cmd.data[8] = view.getSlot12() & 0xFFFF;
                // The low 16 bits of slot 12 hold the tick count and the high bits the end mode.
                // Clearing the low half leaves only the mode for the switch below, which matches a
                // single mode bit on its own; combined bits fall to default.
                view.setSlot12(view.getSlot12() & ~0xFFFF);

                // A zero duration falls back to the source sprite's frame count.
                if (cmd.data[8] == 0)
                    cmd.data[8] = getActor(view.getSourceSlot()).sprite.getFrameCount();

                cmd.count++;
            }

            // Apply movement deltas
            cmd.data[0] += cmd.data[2];
            cmd.data[1] += cmd.data[3];
            cmd.data[2] += cmd.data[4];
            cmd.data[3] += cmd.data[5];

            short x = (short) (cmd.data[0] >> 8);
            short y = (short) (cmd.data[1] >> 8);

            moveActor((short) view.getSourceSlot(), x, y);

            switch (view.getSlot12()) {
                // Restart restores the saved position and the starting velocity, but the remaining
                // count keeps running down.
                case 0x80000000: // Restart from the saved start when far outside the screen
                    if (x < -340 || x > 784 || y < -260 || y > 480) {
                        cmd.data[0] = cmd.data[6];
                        cmd.data[1] = cmd.data[7];
                        cmd.data[2] = Color15.unpackX(view.getSlot8()) * 2;
                        cmd.data[3] = Color15.unpackY(view.getSlot8()) * 2;
                    }
                    break;
                case 0x40000000: // Stop when leaving the screen
                    if (x < -240 || x > 240 || y < -184 || y > 184) {
                        // Zeroing the count makes the check at the end of this tick finish the
                        // track.
                        cmd.data[8] = 0;
                        moveActor((short) view.getSourceSlot(), x, y);
                    }
                    break;
                default:
                    break;
            }

            // Post-decrement compares the old value, so a count of N runs N + 1 ticks, counting
            // the start tick.
            if (cmd.data[8]-- <= 0)
                resetTrack(slot);
        }
    }
}
