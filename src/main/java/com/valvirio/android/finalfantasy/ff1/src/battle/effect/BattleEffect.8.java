package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectNames;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectTimelineNode;
import com.valvirio.android.finalfantasy.ff1.src.animation.Color15;
import com.valvirio.android.finalfantasy.ff1.src.animation.ScriptTable;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.math.Vector2;

// Per-frame steps that drive attack and fade effect slots, the lookup of a
// timeline position by actor id, and the sprite moves tied to an effect slot.
public final class BattleEffect extends ScriptTable
        implements BufferSizes, Animatable, EffectNames {

    private boolean blendDirty;

    private int activeSlot;

    private SpriteManager spriteSet;

    private short activeSlot2;

    private BulletTrack[] effectSlots = new BulletTrack[255];

    private EffectTrack[] slots = new EffectTrack[128];

    private BattleController battle;

    private void stepAttackSlot(int i1) {
            EffectCounter counter = EffectCounter.forKey(effectSlots[i1].key);
            BulletTrack slot = effectSlots[i1];
            // While a delay is pending, the slot only counts it down and nothing is drawn.
            if (counter.pending() <= 0) {
                short short2 = (short) battle.partyMembers[0].slot;
                // The spell is cast only once, on the first active frame. The offset from
                // colorPacked2 is kept in values[0] and values[1] for every later frame.
                if (slot.step == 0) {
                    counter.setHandle(castSpell(counter.actor(), counter.frames(), counter.offsetA(), counter.stepDelay(), Color15.unpackX(counter.colorPacked1())
                            , Color15.unpackY(counter.colorPacked1()), counter.power(), counter.offsetB(), counter.hitCount(), counter.power() & 0xf, counter.remaining()));
                    slot.values[0] = Color15.unpackX(counter.colorPacked2());
                    slot.values[1] = Color15.unpackY(counter.colorPacked2());
                    slot.step++;
                    EffectTimelineNode entry = findActorSlot(counter.actor());
                    if (entry != null) {
                        spriteSet.moveSprite(short2, slots[entry.timeline.slotIndex].spriteIndex, false);
                    }
                }
                // The anchor is recomputed every frame, so the effect follows the first party
                // member. A computeX of 150 gives 300 - 240 = 60.
                slot.values[2] = battle.computeX(short2, 3) * 2 - 240;
                slot.values[3] = battle.computeY(short2, 3) * 2 - 160;
                // The sum is cast to short, so values above 32767 wrap to negative.
                short short3 = (short) ((short) slot.values[2] + slot.values[0]);
                short short4 = (short) ((short) slot.values[3] + slot.values[1]);
                moveActor((short) counter.actor(), short3, short4);
                counter.tick();
                if (counter.remaining() <= 0) {
                    resetTrack(i1);
                }
            } else {
                counter.advance();
            }
        }

    private void stepEffectSlot(int i1) {
            BulletTrack slot = effectSlots[i1];
            CounterState2 state2 = CounterState2.forKey(slot.key);
            if (state2.pending() <= 0) {
                if (slot.step == 0) {
                    EffectTimelineNode target = findActorSlot(state2.actorId());
                    target.timeline.setValue((float) state2.startLevel());
                    // A zero-length fade jumps straight to its end level and frees the slot.
                    if (state2.framesLeft() == 0) {
                        target.timeline.setValue((float) state2.endLevel());
                        resetTrack(i1);
                    } else {
                        // Clamp the start level to the range 0..1
                        if (state2.startLevel() > 1) {
                            state2.setDelay(1);
                        } else if (state2.startLevel() < 0) {
                            state2.setDelay(0);
                        }
                        int i2 = state2.framesLeft();
                        slot.values[2] = i2;
                        slot.values[3] = 0;
                        slot.step++;
                    }
                    // Interpolation starts on the next frame, not on this one.
                    return;
                }
                EffectTimelineNode entry = findActorSlot(state2.actorId());
                // If the actor has gone, the track is dropped instead of animated.
                if (entry == null) {
                    resetTrack(i1);
                    return;
                }
                // values[2] holds the total frame count and is nonzero here, because step 0 only
                // advances when framesLeft was nonzero. With 4 frames the scale is 0.25.
                float scale = 1f / slot.values[2];
                if (state2.framesLeft() > 0) {
                    if (state2.endLevel() == 0) {
                        // With endLevel 0 and startLevel 1 over 4 frames, this sets 1, 0.75, 0.5,
                        // 0.25, and the final frame then snaps to 0.
                        findActorSlot(state2.actorId()).timeline.setValue(state2.startLevel() - slot.values[3] * scale);
                        slot.values[3]++;
                    } else {
                        // For any nonzero endLevel the ramp starts at 0, giving 0, 0.25, 0.5, 0.75
                        // over 4 frames, and then snaps to endLevel.
                        findActorSlot(state2.actorId()).timeline.setValue(0 + scale * slot.values[3]);
                        slot.values[3]++;
                    }
                }
                state2.countDown();
                // The last frame writes endLevel exactly, so the ramp never leaves a rounded value
                // behind.
                if (state2.framesLeft() <= 0) {
                    findActorSlot(state2.actorId()).timeline.setValue((float) state2.endLevel());
                    resetTrack(i1);
                }
            } else {
                state2.advance();
            }
        }

    /**
     * Returns the position of the first node in positionA whose actorId matches.
     */
    private Vector2 findSpriteById(int i1) {
            EffectTimelineNode entry = battle.positionA.head;
            while (entry != null) {
                if (entry.timeline.actorId == i1) {
                    break;
                }
                entry = entry.next;
            }
            return entry.timeline.position();
        }

    private void playEffectSound(short s1, short s2) {
            short short3 = effectSlots[activeSlot].soundId;
            if (short3 < 4) {
                switch (s2) {
                    case 0:
                        spriteSet.moveSprite(short3, slots[s1].spriteIndex, true);
                        break;

                    case 1:
                        spriteSet.moveSprite(short3, slots[s1].spriteIndex, false);
                        break;

                    case 2:
                        // A value of 255 in activeSlot2 is treated as no slot. The source sprite
                        // is used only when it differs from the target.
                        if (activeSlot2 != 255 && activeSlot2 != s1) {
                            spriteSet.moveSprite(slots[activeSlot2].spriteIndex, slots[s1].spriteIndex, true);
                        } else {
                            spriteSet.moveSprite(short3, slots[s1].spriteIndex, true);
                        }
                        break;

                    case 3:
                        spriteSet.moveSprite(3, slots[s1].spriteIndex, true);
                        break;

                    case 5:
                        spriteSet.moveSprite(0, slots[s1].spriteIndex, false);
                        break;

                    default:
                        break;
                }
            } else if (activeSlot2 != 255 && activeSlot2 != s1) {
                spriteSet.moveSprite(slots[activeSlot2].spriteIndex, slots[s1].spriteIndex, true);
            } else {
                spriteSet.moveSprite(3, slots[s1].spriteIndex, true);
            }
        }

    private void resetDirty() {
            if (blendDirty) {
                blendDirty = false;
            }
        }
}
