package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.ff1.src.common.random.RandomSource;
import com.valvirio.android.finalfantasy.ff1.src.engine.EngineComponent;
import com.valvirio.android.finalfantasy.ff1.src.animation.Color15;
import com.valvirio.android.finalfantasy.ff1.src.animation.ScriptTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.a.g.trig.SineTable;
import com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset.SpriteOffsets;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectTimelineNode;
import com.valvirio.android.finalfantasy.ff1.src.engine.sprite.SpriteListener;
import com.valvirio.android.finalfantasy.math.Vector2;
import msf.core.IoUtils;

/**
 * Battle visual effects.
 *
 * Slot data layout:
 *   BulletTrack.step    – set once the slot has been resolved
 *   BulletTrack.work[0] – target actor index
 *   BulletTrack.work[1] – param 1
 *   BulletTrack.work[2] – frame counter
 *   BulletTrack.work[3..9] – working storage per effect
 */
public final class BattleEffect extends ScriptTable implements EngineComponent, Animatable, SpriteListener {

    /**
     * Columns below 4 and columns from 4 up get opposite directions or offsets in effects 5, 17
     * and 19.
     */
    private short column;

    // Dynamic state
    private int frameCounter;
    private int counterB;
    private int counterC;

    /**
     * Effect 11 reads script on all 255 entries, so each must hold a BulletTrack.
     */
    private BulletTrack[] effectSlots = new BulletTrack[255];

    private BattleController battle;

    // ---------------------------------------------------------------
    // Static tables
    // ---------------------------------------------------------------

    // Frame sequence stepped through by effect type 0
    private static final short[] bounceTable = {1, 2, 3, 4, 5, 4, 3, 2, 1};

    // Keyframe rows for effect type 7
    private static short[][] keyframeTable;

    // Radius tables for effect type 8
    private static int[] angleTableA;

    private static int[] angleTableB;

    // Frame ids and angle steps for effect type 9
    private static short[] spriteIdA;

    /**
     * Indexed by effect param, like spriteIdA.
     */
    private static short[] spriteIdB;

    /**
     * Indexed by frame/8 during the first 80 frames of effect 9.
     */
    private static int[] stepTable;

    // Frame ids and angle steps for effect type 12
    private static short[] frameIdA;

    private static short[] frameIdB;

    /**
     * Read at indices 0 to 6.
     */
    private static int[] accelTable;

    // Packed x/y offsets for effect type 16 (low byte x, high byte y)
    private static int[] swirlTable;

    // Screen targets for effect type 17, per side
    private static final int screenTargetX0;
    private static final int screenTargetY0;
    private static final int screenTargetX1;
    private static final int screenTargetY1;

    // Paths for effect type 18: {target_x, target_y, frame_count}
    private static int[][] pathTable;

    // Vertical wave offsets for effect type 19
    private static short[] waveTable;

    /**
     * Advances one effect slot by one frame. While the script timer has pending frames, the slot
     * only counts one down and nothing else runs, including its frame counter.
     */
    private void updateSlot(int bulletId, boolean coordScale) {
        BulletTrack bt = effectSlots[bulletId];
        TimerState tcb = TimerState.wrap(bt.script);
        if (tcb.getPendingFrames() > 0) {
            tcb.consumeFrame();
            return;
        }

        // Resolve the slot once
        if (bt.step == 0) {
            // slot7 packs x in its high half and y in its low half.
            float x, y;
            if (coordScale) {
                // Coordinates are stored scaled by ten.
                x = Color15.getHighHalf(tcb.getSlot7()) / 10.0f;
                y = Color15.getLowHalf(tcb.getSlot7()) / 10.0f;
            } else {
                x = Color15.getHighHalf(tcb.getSlot7());
                y = Color15.getLowHalf(tcb.getSlot7());
            }
            // castSpell's result becomes the target actor index that every effect below reads from
            // work[0].
            tcb.setSlot3(castSpell(tcb.getSlot3(), tcb.getSlot2(), tcb.getSlot4(), tcb.getSlot6(),
                    x, y, tcb.getSlot8(), tcb.getSlot5(), tcb.getSlot9(), Color15.getHighByte(tcb.getSlot9()), 0));
            bt.work[0] = tcb.getSlot3();
            bt.work[1] = tcb.getSlot11();
            ++bt.step;
        }

        // slot10 picks the effect type. Unlisted types only get the one-time setup.
        switch (tcb.getSlot10()) {
            case 0: {
                if (bt.work[2] == 0) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    Vector2 entity = findSpriteById(bt.work[0]);
                    bt.work[3] = (int) entity.posX;
                    bt.work[4] = (int) entity.posY;
                    // Angles are 8.8 fixed point here: param 3 starts at angle 3, and radius 64 is
                    // stored as 16384.
                    bt.work[5] = (bt.work[1] << 8);
                    bt.work[6] = 256 * 64;
                    actor.timeline.setDelay(30 * 3);
                    bt.work[7] = 0;
                    bt.work[8] = 0;
                    actor.timeline.setFrame(bounceTable[0]);
                }
                if (bt.work[2] > 45) {
                    // After frame 45 the radius shrinks by 364, about 1.4 px, per frame.
                    if (bt.work[6] > 0) bt.work[6] -= 364;
                }
                // 728 adds about 2.84 angle units per frame.
                bt.work[5] += 728;
                short[] outX = new short[1];
                short[] outY = new short[1];
                SpriteOffsets.computeOffsets(outX, outY, (short) bt.work[3], (short) bt.work[4], (short) (bt.work[5] >> 8), bt.work[6] >> 8);
                moveActor((short) bt.work[0], outX[0], outY[0]);
                EffectTimelineNode actor = findActorSlot(bt.work[0]);
                ++bt.work[7];
                // The first 24 ticks advance the pose every five ticks, then every 13 ticks from
                // tick 25. work[8] stops at 8, the last index of bounceTable.
                if (bt.work[7] <= 24) {
                    if (bt.work[7] % 5 == 0 && actor != null) {
                        if (bt.work[8] < 8) ++bt.work[8];
                        actor.timeline.setFrame(bounceTable[bt.work[8]]);
                    }
                } else if ((bt.work[7] - 25) % 13 == 0 && actor != null) {
                    if (bt.work[8] < 8) ++bt.work[8];
                    actor.timeline.setFrame(bounceTable[bt.work[8]]);
                }
                // Ends after 92 updates.
                if (bt.work[2]++ > 45 * 2) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 1: {
                BulletTrack sl = bt;
                if (bt.work[2] == 0) {
                    sl.work[3] = 0;
                    sl.work[4] = 0;
                    sl.work[5] = 1;
                    findActorSlot(sl.work[0]).timeline.setDelay(18);
                }
                // Position updates only on odd frames.
                if ((sl.work[2] & 1) != 0) {
                    Vector2 mob2 = findSpriteById(sl.work[0]);
                    short xnew = (short) (int) mob2.posX;
                    short rise = (short) sl.work[3];
                    short ynew = (short) ((int) mob2.posY - rise);
                    moveActor((short) sl.work[0], xnew, ynew);
                }
                // Every sixth frame the rise speed grows by 2, so the total rise goes 3, 8, 15, 24
                // at frames 0, 6, 12, 18.
                if (sl.work[4]-- == 0) {
                    sl.work[5] += 2;
                    sl.work[3] += sl.work[5];
                    sl.work[4] = 5;
                }
                if (bt.work[2] == 9) findActorSlot(sl.work[0]).timeline.setFrame(1);
                // Ends after 20 updates.
                if (bt.work[2]++ > 18) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 2: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX;
                    sl.work[4] = (int) mob.posY;
                    // Param times 32 picks one of eight directions on a 256-unit circle. This
                    // effect uses whole angle units, not 8.8.
                    sl.work[5] = sl.work[1] << 5;
                    sl.work[6] = 0;
                    findActorSlot(bt.work[0]).timeline.setDelay(20 * 5);
                }
                // The radius grows 2 per frame and holds at 64 from frame 32.
                if (sl.work[6] < 64) sl.work[6] += 2;
                sl.work[5] += 3;
                short[] outX = new short[1];
                short[] outY = new short[1];
                SpriteOffsets.computeOffsets(outX, outY, (short) sl.work[3], (short) sl.work[4], (short) ((sl.work[5]) & 0xFF), (sl.work[6]) & 0xFFFF);
                moveActor((short) sl.work[0], outX[0], outY[0]);
                if (sl.work[2]++ > 102 - 2) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 3: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX;
                    sl.work[4] = (int) mob.posY;
                    // The starting angle is param times 32 in 8.8. 49152 is a radius of 192 px and
                    // 3840 an angular speed of 15 units per frame.
                    sl.work[5] = (sl.work[1] * 32) << 8;
                    sl.work[6] = 49152;
                    sl.work[7] = 3840;
                    findActorSlot(bt.work[0]).timeline.setDelay(20 * 8 - 2);
                } else {
                    // The radius shrinks by 460 per frame until it is at or below 70 px (17920).
                    if (sl.work[6] > 70 * 256) {
                        sl.work[6] -= 460;
                        if (bt.work[2] > (71 * 2)) sl.work[6] -= 0;
                    }
                    // Angular speed drops by 26 per frame, taking about 148 frames to reach zero.
                    if (sl.work[7] > 0) sl.work[7] -= 26;
                    else sl.work[7] = 0;
                    sl.work[5] += sl.work[7];
                }
                // 0xFF means no pose change this frame. Even and odd params use different pose
                // sequences.
                int posePhase = 0xFF;
                if ((sl.work[1] & 1) == 0) {
                    switch (bt.work[2]) {
                        case 122:
                            posePhase = 9;
                            break;
                        case 126:
                            posePhase = 5;
                            break;
                        case 130:
                            posePhase = 0xA;
                            break;
                        case 134:
                            posePhase = 7;
                            break;
                        case 138:
                            posePhase = 7;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (bt.work[2]) {
                        case 122:
                            posePhase = 0xA;
                            break;
                        case 130:
                            posePhase = 7;
                            break;
                        case 138:
                            posePhase = 7;
                            break;
                        default:
                            break;
                    }
                }
                if (posePhase != 0xFF) findActorSlot(
                        bt.work[0]).timeline.setFrame(posePhase + 2);
                short angle = (short) ((sl.work[5] >> 8) & 0xFF);
                short radius = (short) ((sl.work[6] >> 8) & 0xFF);
                short[] outX = new short[1];
                short[] outY = new short[1];
                SpriteOffsets.computeOffsets(outX, outY, (short) sl.work[3], (short) sl.work[4], angle, radius);
                moveActor((short) sl.work[0], outX[0], outY[0]);
                if (sl.work[2] > 61 * 2) {
                    // Alpha is 1.0 at frame 142 and falls by 1/16 per frame to 0 at frame 158.
                    findActorSlot(sl.work[0]).timeline.setAlpha((float) (20 * 8 - 2 - sl.work[2]) / 16.0f);
                }
                if (sl.work[2]++ > 20 * 8 - 2) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 5: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    Vector2 mob = findSpriteById(sl.work[0]);
                    // Position is kept in 8.8 so the sub-pixel steps accumulate.
                    sl.work[3] = (int) mob.posX << 8;
                    sl.work[4] = (int) mob.posY << 8;
                    sl.work[5] = 0;
                    // Higher params end sooner: param 2 gives 33 frames and a delay of 84.
                    sl.work[7] = (39 - sl.work[1] * 3);
                    findActorSlot(bt.work[0]).timeline.setDelay(30 * 3 - sl.work[1] * 3);
                    // With the second increment below, the counter skips one on the first frame.
                    sl.work[2]++;
                }
                sl.work[6] = SineTable.sin((short) sl.work[5]) * 40;
                // Low columns drift right and high columns left, with the sine phase turning the
                // other way. y falls about 4.2 px per frame (1074 / 256).
                if (column < 4) {
                    sl.work[3] += 1330;
                    sl.work[5] -= 15;
                } else {
                    sl.work[3] -= 1330;
                    sl.work[5] += 15;
                }
                sl.work[4] += 1074;
                short lx = (short) ((sl.work[3] - sl.work[6]) >> 8);
                short ly = (short) ((sl.work[4]) >> 8);
                moveActor((short) sl.work[0], lx, ly);
                if (sl.work[2]++ > sl.work[7]) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    if (actor != null) actor.timeline.setDelay(0);
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 7: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    findActorSlot(bt.work[0]).timeline.setDelay(16 * 3);
                    Vector2 mob = findSpriteById(sl.work[0]);
                    short highHalf = (short) (Color15.getHighHalf(sl.work[1]));
                    short lowHalf = (short) (Color15.getLowHalf(sl.work[1]));
                    ++sl.work[2];
                    sl.work[3] = (short) ((int) mob.posX) * 2 - 240;
                    sl.work[4] = (short) ((int) mob.posY) * 2 - 160;
                    sl.work[5] = 0;
                    sl.work[6] = keyframeTable[0][0];
                    sl.work[7] = lowHalf + battle.computeY(column, 0);
                    sl.work[8] = highHalf + battle.computeX(column, 0);
                    sl.work[9] = keyframeTable[0][6] - 16;
                    sl.work[8] = sl.work[8] + keyframeTable[0][5];
                }
                // work[2] is one past the row being played; setup leaves it at 1 for row 0.
                int row = sl.work[2] - 1;
                // A row ends only when work[5] equals column 4 exactly, so column 3 plus a whole
                // number of column-2 steps must land on it, or the row never advances.
                if (sl.work[5] == keyframeTable[row][4]) {
                    ++sl.work[2];
                    // Rows 0 to 2 are played and the slot resets when a fourth would start, so
                    // keyframeTable needs at least three rows.
                    if (bt.work[2] > 3) {
                        resetTrack(bulletId);
                        break;
                    }
                    ++row;
                    sl.work[5] = keyframeTable[row][3];
                    sl.work[6] = keyframeTable[row][0];
                    sl.work[7] = keyframeTable[row][1];
                    // From row 1 the centre is relative to the actor's last half-resolution
                    // position; row 0 used the column base from battle instead.
                    sl.work[8] = sl.work[3] + keyframeTable[row][5];
                    sl.work[9] = sl.work[4] + keyframeTable[row][6];
                }
                sl.work[5] += keyframeTable[row][2];
                short[] outX = new short[1];
                short[] outY = new short[1];
                SpriteOffsets.computeOffsets(outX, outY, (short) sl.work[8], (short) sl.work[9], (short) sl.work[5], sl.work[6], sl.work[7]);
                sl.work[3] = outX[0];
                sl.work[4] = outY[0];
                short xo = (short) sl.work[3];
                short yo = (short) sl.work[4];
                // Half-resolution to screen coordinates: 120,80 maps to 0,0.
                moveActor((short) sl.work[0], xo * 2 - 240,
                        yo * 2 - 160);
                break;
            }

            case 8: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX;
                    sl.work[4] = (int) mob.posY;
                    sl.work[2] = 1;
                    sl.work[5] = 32 * (sl.work[1] & 0xFF);
                    findActorSlot(bt.work[0]).timeline.setDelay(18 * 3);
                }
                // The table entry changes every six frames, and a negative param selects
                // angleTableB. Distance is 32 plus twice the entry.
                int tableIndex = IoUtils.clamp(sl.work[2] / 6, angleTableB.length - 1);
                int distance;
                if (sl.work[1] < 0) {
                    distance = 32 + angleTableB[tableIndex] * 2;
                } else {
                    distance = 32 + angleTableA[tableIndex] * 2;
                }
                short[] outX = new short[1];
                short[] outY = new short[1];
                SpriteOffsets.computeOffsets(outX, outY, sl.work[3], sl.work[4], sl.work[5], distance);
                moveActor((short) bt.work[0], outX[0], outY[0]);
                // Frame 34 sets pose 3 for negative params and pose 2 otherwise.
                if (sl.work[2] == 0x22) {
                    if (sl.work[1] < 0) {
                        EffectTimelineNode actor = findActorSlot(bt.work[0]);
                        if (actor != null) actor.timeline.setFrame(3);
                    } else {
                        EffectTimelineNode actor = findActorSlot(bt.work[0]);
                        if (actor != null) actor.timeline.setFrame(2);
                    }
                }
                // work[2] starts at 1 and is pre-incremented here, so the actor is cleared and the
                // slot reset once it passes 54.
                if (++sl.work[2] > 18 * 3) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    if (actor != null) {
                        actor.timeline.stop();
                        actor.timeline.setDelay(0);
                        actor.timeline.clearFrame();
                        actor.timeline.setAlpha(0.0f);
                    }
                    resetTrack(bulletId);
                }
                if (sl.work[2] >= 20 && sl.work[2] < 52) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    if (actor != null) {
                        // Over frames 20 to 51 alpha is 1 - 1/(52 - frame): 0.5 at frame 50 and 0
                        // at frame 51.
                        float fade = 1.0f - (1.0f / (18 * 3 - (sl.work[2] + 2)));
                        actor.timeline.setAlpha(fade);
                    }
                }
                break;
            }

            case 9: {
                BulletTrack sl = bt;
                short variant = (short) sl.work[1];
                if (sl.work[2] == 0) {
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX;
                    sl.work[4] = (int) mob.posY;
                    findActorSlot(bt.work[0]).
                            timeline.setDelay(29 * 3 + 7);
                    // The angle is in 8.8 and the radius starts at 46.
                    sl.work[5] = variant * 32 << 8;
                    sl.work[6] = 23 * 2;
                    sl.work[7] = 0;
                }
                // For the first 80 frames the angular speed comes from stepTable by frame/8. Poses
                // change at frames 16 and 32.
                if (sl.work[2] <= 10 * 8) {
                    if (sl.work[2] == 2 * 8) {
                        EffectTimelineNode actor = findActorSlot(bt.work[0]);
                        if (actor != null) actor.timeline.setFrame(spriteIdA[variant]);
                    } else if (sl.work[2] == 4 * 8) {
                        EffectTimelineNode actor = findActorSlot(bt.work[0]);
                        if (actor != null) actor.timeline.setFrame(spriteIdB[variant]);
                    }
                    if (sl.work[2] == 10 * 8) {
                        sl.work[6] += 2 * 4;
                        sl.work[7] += 10 * 64;
                    }
                    int stepIndex = IoUtils.clamp(sl.work[2] >> 3, 5 + 1);
                    sl.work[5] += stepTable[stepIndex];
                    sl.work[7] = stepTable[stepIndex];
                } else {
                    // After frame 80 the angular speed grows by one each frame and the radius by
                    // 6. The radius is masked to 8 bits.
                    if ((sl.work[2] & 1) == 0) {
                        sl.work[7] += 0;
                    }
                    sl.work[5] += sl.work[7];
                    sl.work[6] += 6;
                    ++sl.work[7];
                }
                short[] outX = new short[1];
                short[] outY = new short[1];
                short angle = (short) ((sl.work[5] >> 8) & 0xFF);
                short radius = (short) (sl.work[6] & 0xFF);
                SpriteOffsets.computeOffsets(outX, outY, (short) sl.work[3], (short) sl.work[4], angle, radius);
                moveActor((short) sl.work[0], outX[0], outY[0]);
                // Ends after 96 updates.
                if (bt.work[2]++ > 94) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 11: {
                BulletTrack sl = bt;
                // The post-increment already leaves work[2] at 1 on the first frame.
                if (sl.work[2]++ == 0) {
                    sl.work[2] = 1;
                    // The radius starts at 40 and shrinks 2 per frame down to 8. After that the
                    // angle steps 16 instead of 8 per frame.
                    sl.work[5] = 5 * 8;
                    sl.work[6] = sl.work[1] * 8 * 4;
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX;
                    sl.work[4] = (int) mob.posY;
                    findActorSlot(bt.work[0]).timeline.setDelay(2 * 10);

                    // Only the highest slot running script 37 clears the group.
                    int lastSlot;
                    // If no slot runs script 37, lastSlot ends at -1 and no slot leads, so the
                    // group is never cleared by this effect.
                    for (lastSlot = 254; lastSlot >= 0
                            && (effectSlots[lastSlot].script == null || effectSlots[lastSlot].script[0] != 0x25); lastSlot--) {
                    }
                    sl.work[7] = (lastSlot == bulletId ? 1 : 0);
                }
                sl.work[6] += (2 * 4);
                if (sl.work[5] > 8) {
                    sl.work[5] -= 2;
                } else {
                    sl.work[6] += 2 * 4;
                }
                short[] outX = new short[1];
                short[] outY = new short[1];
                SpriteOffsets.computeOffsets(outX, outY, (short) sl.work[3], (short) sl.work[4], (short) sl.work[6], sl.work[5]);
                moveActor((short) sl.work[0], outX[0], outY[0]);
                // Followers push their actor delay out by one each frame so their timelines do not
                // run out before the leader clears the group.
                if (sl.work[7] == 0) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    actor.timeline.setDelay(actor.timeline.getDelay() + 1);
                } else {
                    // From frame 20 the leader resets every slot running script 37, itself
                    // included, and zeroes each actor's delay.
                    if (sl.work[2] >= 10 * 2) {
                        for (int ix = 0; ix < 255; ++ix) {
                            if (effectSlots[ix].script != null &&
                                    effectSlots[ix].script[0] == 0x25) {
                                EffectTimelineNode actor = findActorSlot(effectSlots[ix].work[0]);
                                actor.timeline.setDelay(0);
                                resetTrack(ix);
                            }
                        }
                    }
                }
                break;
            }

            case 12: {
                BulletTrack sl = bt;
                short variant = (short) sl.work[1];
                if (sl.work[2] == 0) {
                    sl.work[5] = variant * 32 << 8;
                    // Radius 48 and angular speed 1536 (6 units per frame) until frame 64.
                    sl.work[6] = 48;
                    sl.work[7] = 1536;
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX;
                    sl.work[4] = (int) mob.posY;
                    findActorSlot(sl.work[0]).timeline.setDelay(152);
                }
                // The poses at frames 8 and 16 take priority. While the radius is 28, the frameIdA
                // pose is set every frame.
                if (sl.work[2] == 8) {
                    findActorSlot(sl.work[0]).timeline.setFrame(frameIdA[variant]);
                } else if (sl.work[2] == 16) {
                    findActorSlot(sl.work[0]).timeline.setFrame(frameIdB[variant]);
                } else if (sl.work[6] == 28) {
                    findActorSlot(sl.work[0]).timeline.setFrame(frameIdA[variant]);
                } else if (sl.work[6] == 20) {
                    findActorSlot(sl.work[0]).timeline.setFrame(11);
                }
                // From frame 64 the radius drops 2 every eight frames, reaching 28 at frame 136.
                // The speed comes from accelTable and holds at entry 6 from frame 70.
                if (sl.work[2] >= 64) {
                    int elapsed = sl.work[2] - 64;
                    if ((elapsed & 7) == 0) {
                        sl.work[6] -= 2;
                    }
                    if (elapsed < 0) {
                        elapsed = 0;
                    }
                    int accelIndex = elapsed > 6 ? 6 : elapsed;
                    sl.work[7] = accelTable[accelIndex];
                }
                sl.work[5] += sl.work[7];
                short[] outX = new short[1];
                short[] outY = new short[1];
                short angle = (short) ((sl.work[5] >> 8) & 0xFF);
                short radius = (short) (sl.work[6] & 0xFF);
                SpriteOffsets.computeOffsets(outX, outY, (short) sl.work[3], (short) sl.work[4], angle, radius);
                moveActor((short) sl.work[0], outX[0], outY[0]);
                if (sl.work[2]++ > 152) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 14: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    sl.work[2] = 1;
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX;
                    sl.work[4] = (int) mob.posY;
                    sl.work[7] = 0;
                    // Params 0 and 1 use extents 64 and 24; higher params use 96 and 48.
                    if ((sl.work[1]) < 2) {
                        sl.work[5] = 8 * 8;
                        sl.work[6] = 3 * 8;

                    } else {
                        sl.work[5] = 4 * 8 * 3;
                        sl.work[6] = 6 * 8;
                    }

                    findActorSlot(bt.work[0]).timeline.setDelay(20 * 4 + 14);
                }
                // The angle advances 2 per frame from param times 64. Odd params negate it and
                // subtract the offset, mirroring the orbit through sprite 1.
                int angle = (sl.work[2] << 1) + (sl.work[1] << 6);
                if ((sl.work[1] & 1) != 0) {
                    angle = -angle;
                }

                short[] outX = new short[1];
                short[] outY = new short[1];
                SpriteOffsets.computeOffsets(outX, outY, 0, 0, (short) angle, sl.work[5], sl.work[6]);
                if (((sl.work[1]) & 1) == 0) {
                    Vector2 mobB = findSpriteById(1);
                    outX[0] = (short) (int) (mobB.posX + outX[0]);
                    outY[0] = (short) (int) (mobB.posY + outY[0]);
                } else {
                    Vector2 mobA = findSpriteById(1);
                    outX[0] = (short) (int) (mobA.posX - outX[0]);
                    outY[0] = (short) (int) (mobA.posY - outY[0]);
                }
                moveActor((short) bt.work[0], outX[0], outY[0]);
                // Ends after 94 updates, matching the 94-frame delay.
                if (sl.work[2]++ >= 20 * 4 + 14) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    if (actor != null) {
                        actor.timeline.setDelay(0);
                        actor.timeline.stop();
                    }
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 15: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    Vector2 mob = findSpriteById(sl.work[0]);
                    // This is half-resolution space: sprite position plus 240,160, halved.
                    // moveActor gets it back through x*2-240.
                    sl.work[3] = (int) ((mob.posX + 240.0f) / 2.0f);
                    sl.work[4] = (int) ((mob.posY + 160.0f) / 2.0f);
                    TimerState timer = TimerState.wrap(sl.script);
                    sl.work[5] = timer.getSlot5();
                    sl.work[6] = timer.getSlot6();
                    sl.work[7] = Color15.getHighHalf(timer.getSlot7());
                    sl.work[8] = Color15.getLowHalf(timer.getSlot7());
                    EffectTimelineNode actor = findActorSlot(sl.work[0]);
                    if (actor != null) {
                        actor.timeline.setDelay(sl.work[1]);
                        actor.timeline.setScale(1.3f);
                    }
                }
                // Follow sprite 1 when flagged
                if ((sl.work[6] & 0x8000) != 0) {
                    Vector2 anchor = findSpriteById(1);
                    sl.work[3] = (int) ((anchor.posX + 240.0f) / 2.0f + sl.work[7]);
                    sl.work[4] = (int) ((anchor.posY + 160.0f) / 2.0f + sl.work[8]);
                }
                EffectTimelineNode actor = findActorSlot(sl.work[0]);
                // Repositioned on the first frame and whenever the timeline reports state 1, then
                // the animation in work[5] restarts there.
                if (actor != null && (sl.work[2] == 0 || actor.timeline.getState() == 1)) {
                    // counterB and counterC must be non-zero, as a zero divisor throws
                    // ArithmeticException; a negative random value gives a negative offset under
                    // Java's remainder.
                    short x = (short) (sl.work[3] + RandomSource.next() % counterB);
                    short y = (short) (sl.work[4] + RandomSource.next() % counterC);
                    moveActor((short) sl.work[0], x * 2 - 240, y * 2 - 160);
                    actor.timeline.setAnimation(sl.work[5], 0.0f);
                    actor.timeline.mode = 1;
                }
                // Lasts param plus two updates; param is also the actor delay.
                if (sl.work[2]++ > sl.work[1]) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 16: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) mob.posX;
                    sl.work[4] = (int) mob.posY;
                    findActorSlot(sl.work[0]).timeline.setDelay(128);
                }
                // Cycles through the 64-entry swirl table.
                int swirlIndex = sl.work[2] & 0x3f;
                // Bytes are scaled by 275/256 for x and 286/256 for y, then doubled. An x byte of
                // 100 gives 107, then 214 px. Offsets are never negative.
                short dx = (short) (((swirlTable[swirlIndex] & 0xff) >> 0) * 275 >> 8);
                short dy = (short) (((swirlTable[swirlIndex] & 0xff00) >> 8) * 286 >> 8);
                short x = (short) (dx * 2 + sl.work[3]);
                short y = (short) (dy * 2 + sl.work[4]);
                moveActor((short) sl.work[0], x, y);
                if (sl.work[2]++ > 128) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 17: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    Vector2 mob = findSpriteById(sl.work[0]);
                    sl.work[3] = (int) (mob.posX + 240.0f);
                    sl.work[4] = (int) (mob.posY + 160.0f);
                    sl.work[7] = sl.work[1] * 32;
                    sl.work[8] = 42;
                    if (column < 4) {
                        sl.work[5] = (screenTargetX0 - sl.work[3]) << 8;
                        sl.work[6] = (screenTargetY0 - sl.work[4]) << 8;
                    } else {
                        sl.work[5] = (screenTargetX1 - sl.work[3]) << 8;
                        sl.work[6] = (screenTargetY1 - sl.work[4]) << 8;
                    }
                    sl.work[3] = sl.work[3] << 8;
                    sl.work[4] = sl.work[4] << 8;
                    // The distance is spread over 50 frames and movement starts at frame 20, so
                    // the target is reached at frame 69. A 100 px gap gives 25600 / 50 = 512, two
                    // pixels per frame.
                    sl.work[5] = sl.work[5] / 50;
                    sl.work[6] = sl.work[6] / 50;
                    findActorSlot(bt.work[0]).timeline.setDelay(10 * 7);
                }
                short[] outX = new short[1];
                short[] outY = new short[1];
                outX[0] = (short) (sl.work[3] >> 8);
                outY[0] = (short) (sl.work[4] >> 8);
                if (sl.work[2] >= 20) {
                    sl.work[3] += sl.work[5];
                    sl.work[4] += sl.work[6];
                    // The orbit radius 42 drops by 2 on odd frames from 21 and reaches 0 at frame
                    // 61.
                    if ((sl.work[2] & 1) != 0 && sl.work[8] > 0) sl.work[8] -= 2;
                }
                // Once the radius is zero, a positive param ends the effect; param 0 plays
                // animation 1, then animation 4 twenty-one frames later.
                if (sl.work[8] == 0) {
                    if (sl.work[1] > 0) {
                        findActorSlot(bt.work[0]).timeline.setDelay(0);
                        resetTrack(bulletId);
                        break;
                    }
                    if (sl.work[9] == 0) {
                        EffectTimelineNode actor = findActorSlot(bt.work[0]);
                        actor.timeline.setAnimation(1, 0.0f);
                        actor.timeline.mode = 1;
                    } else if (sl.work[9] == 7 * 3) {
                        EffectTimelineNode actor = findActorSlot(bt.work[0]);
                        actor.timeline.setAnimation(4, 0.0f);
                        actor.timeline.mode = 4;
                    }
                    ++sl.work[9];
                }
                sl.work[7] += 2;
                SpriteOffsets.computeOffsets(outX, outY, (short) (sl.work[3] >> 8), (short) (sl.work[4] >> 8), (short) ((sl.work[7]) & 0xFF), (sl.work[8]) & 0xFFFF);
                // Positions here are offset by 240,160 rather than halved, so only the offset is
                // removed.
                moveActor((short) bt.work[0], outX[0] - 240, outY[0] - 160);
                if (sl.work[2]++ > 10 * 7) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 18: {
                int path = bt.work[1];
                if (bt.work[2] == 0) {
                    Vector2 mob = findSpriteById(bt.work[0]);
                    bt.work[3] = (int) ((mob.posX + 240.0f) / 2.0f);
                    bt.work[4] = (int) ((mob.posY + 160.0f) / 2.0f);
                    bt.work[5] = (pathTable[path][0] - bt.work[3]) << 8;
                    bt.work[6] = (pathTable[path][1] - bt.work[4]) << 8;
                    bt.work[3] = bt.work[3] << 8;
                    bt.work[4] = bt.work[4] << 8;
                    // Integer division truncates, so the path can fall slightly short: a 10 px gap
                    // over 30 frames gives 2560 / 30 = 85, and 30 steps cover 2550, about 9.96 px.
                    // pathTable[path][2] must be non-zero.
                    bt.work[5] = bt.work[5] / pathTable[path][2];
                    bt.work[6] = bt.work[6] / pathTable[path][2];
                    findActorSlot(bt.work[0]).timeline.setDelay(pathTable[path][2] + 31);
                }
                // The sine value is shifted into 8.8 precision and added to y only. Its phase
                // steps 2 per frame for the first 16 frames, 5 in the middle and 10 in the last
                // 16.
                long wave = (long) SineTable.sin((short) bt.work[7]) << 4;
                bt.work[3] += bt.work[5];
                bt.work[4] += bt.work[6];
                short x = (short) (bt.work[3] >> 8);
                short y = (short) (int) (wave + bt.work[4] >> 8);
                moveActor((short) bt.work[0], x * 2 - 240, y * 2 - 160);
                if (bt.work[2] < 16) {
                    bt.work[7] += 2;
                } else if (bt.work[2] < pathTable[path][2] - 16) {
                    bt.work[7] += 5;
                } else {
                    bt.work[7] += 10;
                }
                // Runs for frame count plus two updates; the actor delay of frame count plus 31
                // outlasts it.
                if (bt.work[2]++ > pathTable[path][2]) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    if (actor != null) {
                        actor.timeline.setAnimation(0, 0.0f);
                        actor.timeline.mode = 1;
                        actor.timeline.setDelay(0);
                    }
                    resetTrack(bulletId);
                }
                break;
            }

            case 19: {
                if (bt.work[2] == 0) {
                    Vector2 mob = findSpriteById(bt.work[0]);
                    bt.work[3] = (int) mob.posX;
                    bt.work[4] = (int) mob.posY;
                    bt.work[5] = bt.work[1];
                    bt.work[3] += bt.work[5];
                    // The base is pre-shifted by the first offset, so the first frame lands
                    // exactly on the sprite's position.
                    bt.work[4] += waveTable[bt.work[5] >> 1];
                    bt.work[2]++;
                    findActorSlot(bt.work[0]).timeline.setDelay(66);
                    if (column >= 4) {
                        bt.work[4] -= 8;
                    }
                }
                EffectTimelineNode actor = findActorSlot(bt.work[0]);
                if (actor != null && actor.timeline.getState() == 1) {
                    actor.timeline.restart();
                    actor.timeline.setFrame(10);
                    actor.timeline.mode = 2;
                }
                short x = (short) (bt.work[3] - bt.work[5]);
                short y = (short) (bt.work[4] - waveTable[bt.work[5] >> 1]);
                moveActor((short) bt.work[0], x, y);
                // The wave only advances while frameCounter is at least 36; before that the actor
                // holds its start point.
                if (frameCounter >= 36) {
                    bt.work[5] += 2;
                    // work[5] steps 0, 2, ..., 38, so waveTable is read at indices 0 to 19.
                    if (bt.work[5] >= 40) {
                        bt.work[5] = 0;
                    }
                    if (bt.work[2]++ > 30) {
                        resetTrack(bulletId);
                    }
                }
                break;
            }

            case 20:
                updateEffectType20(bulletId);
                break;
            case 21:
                updateEffectType21(bulletId);
                break;
            case 23:
                updateEffectType23(bulletId);
                break;
            case 24:
                updateEffectType24(bulletId);
                break;
            case 25:
                updateEffectType25(bulletId);
                break;
            case 29:
                updateEffectType29(bulletId);
                break;
            case 31:
                updateEffectType31(bulletId);
                break;
            case 32:
                updateEffectType32(bulletId);
                break;
            case 33:
                updateEffectType33(bulletId);
                break;
            case 34:
                updateEffectType34(bulletId);
                break;
            case 35:
                updateEffectType35(bulletId);
                break;

            case 36: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    Vector2 caster = findSpriteById(bt.work[0]);
                    sl.work[3] = (int) caster.posX;
                    sl.work[4] = (int) caster.posY;
                    actor.timeline.setDelay(7 * 3 + 6);
                    // Param is the scale factor itself, so 2 doubles the size.
                    actor.timeline.setScale((float) sl.work[1]);
                }
                if (sl.work[2]++ > 7 * 3 + 6) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 37:
                updateEffectType37(bulletId);
                break;

            case 38: {
                BulletTrack sl = bt;
                if (sl.work[2] == 0) {
                    EffectTimelineNode actor = findActorSlot(bt.work[0]);
                    if (actor != null) {
                        actor.timeline.setAlpha(0.6f);
                        // Param is a percentage, so 150 gives 1.5.
                        actor.timeline.setScale(sl.work[1] / 100.0f);
                        actor.timeline.setDelay(23);
                    }
                }
                if (sl.work[2]++ > 23) {
                    resetTrack(bulletId);
                    break;
                }
                break;
            }

            case 39:
                updateEffectType39(bulletId);
                break;
            case 40:
                updateEffectType40(bulletId);
                break;
            case 41:
                updateEffectType41(bulletId);
                break;
            default:
                break;
        }
    }

}
