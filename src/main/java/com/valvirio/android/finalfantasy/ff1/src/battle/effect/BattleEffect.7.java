package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.ff1.src.animation.Color15;
import com.valvirio.android.finalfantasy.ff1.src.animation.ScriptTable;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectNames;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectTimelineNode;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleSprite;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset.SpriteOffsets;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.Rect;
import com.valvirio.android.finalfantasy.ff1.src.ending.EndingScene;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.a.g.trig.SineTable;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;
import com.valvirio.android.finalfantasy.texture.MipmapTexture;
import com.valvirio.android.finalfantasy.texture.ModelComponent;
import com.valvirio.android.finalfantasy.texture.ResourceCache;
import msf.core.ByteCursor;

/**
 * Runs the commands of a battle effect script and moves the effect's sprites.
 */
public final class BattleEffect extends ScriptTable implements BufferSizes, Animatable, EffectNames
{
    private SpriteManager spriteSet;
    private int counterB;
    private int counterC;
    private int activeId;
    private int activeSlot;

    /** Palette entries saved before palette cycling starts. */
    private Rect[] poolBuffer = new Rect[256];

    /**
     * Shakes the coordinates back and forth along the command's axis and
     * restores them once the shake count is reached.
     */
    private void stepPan(int slot, short[] xs, short[] ys) {
        Lookup snap = Lookup.from(effectSlots[slot].data);
        ActiveCommand track = effectSlots[slot];
        // The delay counts down before phase 0 runs, so the start position is saved only once the
        // delay is over.
        if (snap.getDelay() > 0) { snap.tickDelay(); return; }

        if (track.phase == 0) {
            track.work[2] = xs[0]; track.work[3] = ys[0];
            switch (snap.getAxis()) {
            // The multiply binds before the shift, so this is (amplitude * 2) >> 1, which is one
            // amplitude. With amplitude 4 and x 100, x starts at 96.
            case 0: xs[0] -= snap.getAmplitude() * 2 >> 1; break;
            case 1: ys[0] -= snap.getAmplitude() * 2 >> 1; break;
            case 2: xs[0] -= (snap.getAmplitude() * 2) >> 1; ys[0] -= snap.getAmplitude() * 2 >> 1; break;
            }
            track.phase++;
        }
        // The post-increment compares the old value, so a step happens every interval + 1 frames.
        if (track.work[0]++ >= snap.getInterval()) {
            track.work[0] = 0;
            track.work[1]++;
            long step = (long)(snap.getAmplitude());
            // Odd steps undo the first shift and even steps repeat it, so the coordinate swings
            // between start minus amplitude and start: 96, 100, 96 and so on.
            if ((track.work[1] & 0x01) != 0) step *= -1;
            switch (snap.getAxis()) {
            case 0: xs[0] = (short)(xs[0] - step); break;
            case 1: ys[0] = (short)(ys[0] - step); break;
            case 2: xs[0] = (short)(xs[0] - step); ys[0] = (short)(ys[0] - step); break;
            }

            // Restore the start position when done
            if ((track.work[1]>>1) >= snap.getCount()) {
                xs[0] = (short)track.work[2];
                ys[0] = (short)track.work[3];
                resetTrack(slot);
            }
        }
    }

    /** Default display position */
    private static final float EFFECT_DISP_POS_X = 120.0f;
    private static final float EFFECT_DISP_POS_Y = 64.0f;

    private long frameId;
    private short actorIndex;
    private int formation;
    private short column;

    /** Running commands */
    private ActiveCommand[] effectSlots = new ActiveCommand[255];
    private SubEffectState[] slots = new SubEffectState[128];

    private short baseOffset;

    private BattleController battle;

    /**
     * Adds the optional random offset and the display position selected by
     * {@code index} to the sprite's coordinates, flipping the sprite if needed.
     *
     * @param offset sprite whose coordinates are moved
     * @param index display position type
     */
    private void applyOffset(BattleSprite offset, int index)
    {
        if (baseOffset != 0) {
            switch (baseOffset) {
            case 1:
                // Java's % keeps the sign of the dividend, so a negative random value gives a
                // negative offset. A counterB or counterC of zero throws ArithmeticException.
                offset.posX += MersenneTwister.nextInt() % counterB;
                offset.posY += MersenneTwister.nextInt() % counterC;
                break;
            case 2:
                short angle = (short)MersenneTwister.nextInt();
                // k falls between counterB and counterC only if the random value is not negative.
                // The sine product is divided by 256.
                int k = counterB + (MersenneTwister.nextInt() % (counterC - counterB));
                offset.posX += ((long)SineTable.cos(angle) * k) >> 8;
                offset.posY += ((long)k * SineTable.sin(angle)) >> 8;
                break;
            default:
                break;
            }
        }

        // an alias
        final IndexedValues[] Regulations = Animatable.allTables[formation];

        if (Regulations[activeId].count == 0) {
            // The mirror happens before the display position is added below, so only the relative
            // offset is flipped, not the screen position. Bit 0x40000000 blocks the flip.
            if ((effectSlots[activeSlot].target < 4)
                && ((offset.frameIndex & 0x40000000) != 0x40000000)) {
                offset.frameIndex ^= 0x10000000;
                offset.posX *= -1;
            }
        } else if (Regulations[activeId].count == 1) {
            if ((effectSlots[activeSlot].target >= 4)
                && ((offset.frameIndex & 0x40000000) != 0x40000000)) {
                offset.frameIndex ^= 0x10000000;
                offset.posX *= -1;
            }
        }

        switch (index) {
        case 1:
            offset.posX += EFFECT_DISP_POS_X;
            offset.posY += EFFECT_DISP_POS_Y;
            break;
        case 2:
            if (effectSlots[activeSlot].target < 4) {
                offset.posX += 184;
                offset.posY += 64;
            } else {
                offset.posX += 56;
                offset.posY += 64;
            }
            break;
        case 3:
            offset.posX += battle.computeX(actorIndex, 0);
            offset.posY += battle.computeY(actorIndex, 0);
            break;
        case 4:
            offset.posX += battle.computeX(actorIndex, 1);
            offset.posY += battle.computeY(actorIndex, 1);
            break;
        case 5:
            offset.posX += battle.computeX(effectSlots[activeSlot].target, 0);
            offset.posY += battle.computeY(effectSlots[activeSlot].target, 0);
            break;
        case 6:
            offset.posX += battle.computeX(effectSlots[activeSlot].target, 1);
            offset.posY += battle.computeY(effectSlots[activeSlot].target, 1);
            break;
        case 7:
            // Offsets for particular enemy types, ended by 0xff
            final short[][] BSD = {
                {8, 18, -20},
                {19, 14, -37},
                {20, 14, -37},
                {50, 6, -29},
                {51, 6, -29},
                {52, 9, -22},
                {53, 9, -22},
                {60, 8, -25},
                {61, 8, -25},
                {82, 13, -15},
                {159, 14, -37},
                {160, 6, -29},
                {181, 18, -20},
                {123, 6, -79},
                {124, 6, -79},
                {127, -1, -77},
                {134, 31, -19},
                {135, 33, -50},
                {141, 14, -49},
                {142, 0, -24},
                {198, 13, -48},
                {201, 13, -51},
                {202, 20, -50},
                {0xff, 0, 0},
            };

            // Enemies are indexed from actor 4, so this case needs actorIndex of 4 or more.
            int n = battle.enemies[actorIndex - 4].typeId;
            // The 0xff row ends the search, so new rows must go above it. A match returns at once
            // and is based on computeX/computeY type 1, not type 0.
            for (int i=0; BSD[i][0] != 0xff; i++) {
                if (BSD[i][0] == n) {
                    offset.posX += (BSD[i][1] + battle.computeX(actorIndex, 1));
                    offset.posY += (BSD[i][2] + battle.computeY(actorIndex, 1));
                    return;
                }
            }
            offset.posX += battle.computeX(actorIndex, 0);
            offset.posY += battle.computeY(actorIndex, 0);
            break;
        default:
            // Bit 0x8000 is tested before 0x4000, so an index with both set follows the sprite.
            if ((index & 0x8000) != 0x0000) {
                // Follow another sprite
                short id = (short)(index & 0x00ff);
                offset.posX += (short)spriteSet.getSprite(slots[id].spriteIndex).getX();
                offset.posY += (short)spriteSet.getSprite(slots[id].spriteIndex).getY();
            } else if ((index & 0x4000) != 0x0000) {
                // Halfway from the screen origin to the found sprite
                Vector2 coord = findSpriteById( (index & 0x00ff) + 1 );
                offset.posX += (coord.posX + 240) / 2;
                offset.posY += (coord.posY + 160) / 2;
            }
            break;
        }
    }

    /**
     * Moves the timeline with the given id to the given position.
     * @param id timeline id
     * @param x new x position
     * @param y new y position
     */
    private void moveActor(short id, float x, float y)
    {
        EffectTimelineNode node;
        // The search starts at next, skipping the list head. Only the first timeline with the id
        // is moved, and a missing id does nothing.
        for (node = battle.timelines.next; node != null && node.timeline.id != id; node = node.next) {}
        if (node != null) {
            node.timeline.setPosition(x, y);
        }
    }

    /**
     * Returns true if a given condition is met
     * @param type condition type
     * @param n condition value
     * @return true or false
     */
    private boolean isConditionMet(short type, short n)
    {
        switch (type) {
        case 0:
            return true;
        case 1:
            return battle.isSlotUsable(n);
        case 2:
            if (actorIndex < 4) {
                return true;
            }
            break;
        case 3:
            if (column < 4) {
                return true;
            }
            break;
        case 4:
            short target = (short)(n & 0x00ff);
            // Only exactly 0x00ff picks the column. Other values lose their high byte.
            if (n == 0x00ff) {
                target = column;
            }
            for (int i=0; i<9; i++) {
                // A target of 13 or more matches any member with flag 0x04. partyMembers needs at
                // least 9 entries.
                if (((battle.partyMembers[i].actorIndex == target) || (target >= 13))
                    && ((battle.partyMembers[i].flags & 0x04) != 0)) {
                    return true;
                }
            }
            break;
        case 5:
            return battle.isSlotUsable(n);
        case 6:
            if (battle.getActionCategory() == n) {
                return true;
            }
            break;
        }
        // Unknown condition types are never met.
        return false;
    }

    /**
     * Moves a sprite along a step table, one step per interval, until its
     * frame count runs out.
     * @param slot index in {@link #effectSlots} of the running command
     */
    private void stepScroll(int slot)
    {
        StatusTimerView snap = StatusTimerView.from(effectSlots[slot].data);
        ActiveCommand track = effectSlots[slot];
        if (snap.getDelay() > 0) { snap.tickDelay(); return; }

        if (track.phase == 0) {
            track.work[5] = snap.getSlot10() * snap.getSlot11();
            snap.setSlot3(castSpell(
               snap.getSlot3(), snap.getSlot2(), snap.getSlot4(),
               snap.getSlot6(), Color15.getHighHalf(snap.getSlot7()),
               Color15.getLowHalf(snap.getSlot7()), snap.getSlot8(), snap.getSlot5(),
               snap.getSlot12(), executeCommand(snap.getSlot12()),
               track.work[5]));
            Vector2 coord = findSpriteById(snap.getSlot3());
            track.work[1] = (int)(coord.posX + 240) / 2;
            track.work[2] = (int)(coord.posY + 160) / 2;
            track.phase++;
        }

        // work[5] starts at slot10 * slot11. The rest of this call still runs after the reset.
        if (track.work[5]-- <= 0) {
            resetTrack(slot);
        }

        if (track.work[3]++ >= snap.getSlot10()) {
            track.work[3] = 0;
            // Each entry packs an x step in its high half and a y step in its low half. The short
            // casts make them signed. work[4] walks forward without a bound, so the table needs
            // one entry per step.
            int angle = BattleEffect.getCurveTable(snap.getSlot9())[track.work[4]];
            track.work[1] += (short)Color15.getHighHalf(angle);
            track.work[2] += (short)Color15.getLowHalf(angle);
            track.work[4]++;
            // This undoes (x + 240) / 2 from phase 0: x 160 becomes 160 * 2 - 240 = 80.
            moveActor((short)snap.getSlot3(), track.work[1] * 2.0f - 240.0f, track.work[2] * 2.0f - 160.0f);
        }
    }

    /**
     * Moves a sprite by an offset that is interpolated and rotated over the
     * command's frames.
     * @param slot index in {@link #effectSlots} of the running command
     */
    private void stepLine(int slot)
    {
        CounterState wp = CounterState.from(effectSlots[slot].data);
        ActiveCommand track = effectSlots[slot];

        if (wp.getDelay() > 0) { wp.tickDelay(); return; }
        if (track.phase == 0) {
            wp.setSlot3(castSpell(
               wp.getSlot3(), wp.getSlot2(), wp.getSlot4(),
               wp.getSlot6(), Color15.getHighHalf(wp.getSlot7()),
               Color15.getLowHalf(wp.getSlot7()), wp.getSlot12(), wp.getSlot5(),
               wp.getSlot13(), Color15.getHighByte(wp.getSlot13()), wp.getSlot14()));
            Vector2 coord = findSpriteById(wp.getSlot3());
            track.work[0] = (int)coord.posX;
            track.work[1] = (int)coord.posY;
            int from_vx = Color15.getHighHalf(wp.getSlot8()) * 2;
            int from_vy = Color15.getLowHalf(wp.getSlot8()) * 2;
            int to_vx = Color15.getHighHalf(wp.getSlot9()) * 2;
            int to_vy = Color15.getLowHalf(wp.getSlot9()) * 2;
            int from_r = wp.getSlot10();
            int to_r = wp.getSlot11();
            // Sign-extend
            if ((from_vx & 0x8000) != 0) from_vx |= 0xffff0000;
            if ((from_vy & 0x8000) != 0) from_vy |= 0xffff0000;
            if ((to_vx & 0x8000) != 0) to_vx |= 0xffff0000;
            if ((to_vy & 0x8000) != 0) to_vy |= 0xffff0000;

            // Velocities are kept in 8.8 fixed point. They are doubled first because positions
            // here are at half scale.
            track.work[2] = from_vx << 8;
            track.work[3] = from_vy << 8;
            track.work[6] = from_r;
            if (from_vx < to_vx) {
                // slot14 is the frame count and the divisor. Zero throws ArithmeticException.
                track.work[4] = ((to_vx - from_vx) << 8) / wp.getSlot14();
            } else {
                track.work[4] = ((from_vx - to_vx) << 8) / wp.getSlot14();
                track.work[4] *= -1;
            }
            if (from_vy < to_vy) {
                track.work[5] = ((to_vy - from_vy) << 8) / wp.getSlot14();
            } else {
                track.work[5] = ((from_vy - to_vy) << 8) / wp.getSlot14();
                track.work[5] *= -1;
            }
            if (from_r < to_r) {
                track.work[7] = (to_r - from_r) / wp.getSlot14();
                track.work[7] *= -1;
            } else {
                track.work[7] = (from_r - to_r) / wp.getSlot14();
            }
            track.phase++;
        } else {
            // The first frame uses the start values, so increments only apply from the second
            // frame on.
            track.work[2] += track.work[4];
            track.work[3] += track.work[5];
            track.work[6] += track.work[7];
        }

        short[] px = new short[1];
        short[] py = new short[1];
        int ptrx = (int)((track.work[2]>>8) & 0xffff) ;
        int ptry = (int)((track.work[3]>>8) & 0xffff) ;
        short angle = (short)((track.work[6]>>8) & 0xff);
        SpriteOffsets.computeOffsets(px, py, track.work[0], track.work[1], angle, ptrx, ptry);
        moveActor((short)wp.getSlot3(), px[0], py[0]);
        // The command ends after slot14 frames.
        wp.decrementSlot14();
        if (wp.getSlot14() <= 0) {
            resetTrack(slot);
        }
    }

    /**
     * Sets the rate and scale of a sprite's timeline once, then ends.
     *
     * @param slot index in {@link #effectSlots} of the running command
     */
    private void stepFlash(int slot)
    {
        FlashEffect ep = FlashEffect.from(effectSlots[slot].data);
        if (ep.getDelay() > 0) { ep.tickDelay(); return; }
        ep.setSlot3(castSpell(
            ep.getSlot3(), ep.getSlot2(), ep.getSlot4(),
            ep.getSlot6(), Color15.getHighHalf(ep.getSlot7()),
            Color15.getLowHalf(ep.getSlot7()), ep.getSlot10(), ep.getSlot5(),
            ep.getSlot11(), Color15.getHighByte(ep.getSlot11()), ep.getSlot12()));
        EffectTimelineNode proxy = findActorSlot(ep.getSlot3());
        if (proxy != null) {
            // The timeline is updated once and the command ends on the same frame, even when no
            // timeline is found.
            float rate = ep.getSlot8();
            proxy.timeline.setRate(rate);
            // The scale is given in percent: 150 gives 1.5.
            proxy.timeline.setScale((float)(ep.getSlot9()) / 100);
            proxy.timeline.update();
        }
        resetTrack(slot);
    }

    /**
     * Moves a sprite toward a display position while circling around its path.
     * @param slot index in {@link #effectSlots} of the running command
     */
    private void stepZoom(int slot)
    {
        BattleParamsView vn = BattleParamsView.from(effectSlots[slot].data);
        ActiveCommand track = effectSlots[slot];

        if (vn.getDelay() > 0) { vn.tickDelay(); return; }
        if (track.phase == 0) {
            vn.setSlot3(castSpell(
               vn.getSlot3(), vn.getSlot2(), vn.getSlot4(),
               vn.getSlot6(), Color15.getHighHalf(vn.getSlot7()), Color15.getLowHalf(vn.getSlot7()),
               vn.getSlot13(), vn.getSlot5(), vn.getSlot14(),
               Color15.getHighByte(vn.getSlot14()), vn.getSlot15()));
            // No frame count given: use the timeline's length
            if (vn.getSlot15() == 0) {
                EffectTimelineNode sub = findActorSlot(vn.getSlot3());
                vn.setSlot15(sub.timeline.getLength());
            }
            BattleSprite offr = new BattleSprite(
                    null,
                    Color15.getHighHalf(vn.getSlot9()),
                    Color15.getLowHalf(vn.getSlot9()), 0);
            applyOffset(offr, (int)vn.getSlot8());

            Vector2 coord = findSpriteById(vn.getSlot3());
            track.work[0] = (int)coord.posX + 240;
            track.work[1] = (int)coord.posY + 160;
            track.work[2] = (int)(offr.posX * 2);
            track.work[3] = (int)(offr.posY * 2);

            if (track.work[0] < track.work[2]) {
                // Both sides are in doubled space: coord + 240 and offset * 2. Example: coord.posX
                // -40 gives 200 and target 120 gives 240. Over 20 frames the step is (40 << 8) /
                // 20 = 512, which is 2 pixels per frame.
                track.work[2] = ((track.work[2] - track.work[0]) << 8) / vn.getSlot15();
            } else {
                track.work[2] = ((track.work[0] - track.work[2]) << 8) / vn.getSlot15();
                track.work[2] *= -1;
            }
            if (track.work[1] < track.work[3]) {
                track.work[3] = ((track.work[3] - track.work[1]) << 8) / vn.getSlot15();
            } else {
                track.work[3] = ((track.work[1] - track.work[3]) << 8) / vn.getSlot15();
                track.work[3] *= -1;
            }

            // work[0] and work[1] were scratch above. They are reloaded as the 8.8 start position.
            Vector2 coord2 = findSpriteById(vn.getSlot3());
            track.work[0] = ((int)coord2.posX + 240) << 8;
            track.work[1] = ((int)coord2.posY + 160) << 8;
            track.work[4] = Color15.getHighHalf(vn.getSlot12());
            track.work[5] = Color15.getLowHalf(vn.getSlot12());
            // Both angles start at slot11 but step separately, so the x and y swings can drift
            // apart.
            track.work[6] = vn.getSlot11();
            track.work[7] = vn.getSlot11();
            // Sign-extend
            if ((track.work[4] & 0x8000) != 0) track.work[4] |= 0xffff0000;
            if ((track.work[5] & 0x8000) != 0) track.work[5] |= 0xffff0000;

            track.phase++;
        }
        track.work[0] += track.work[2];
        track.work[1] += track.work[3];
        track.work[6] += track.work[4];
        track.work[7] += track.work[5];
        // The cosine times the radius is added in 8.8 and then shifted back. Subtracting 240 and
        // 160 returns to centred coordinates.
        int px = (int)((((long)SineTable.cos((short)(track.work[6]>>8))
                      * Color15.getHighHalf(vn.getSlot10() * 2)) + track.work[0]) >> 8);
        int py = (int)((((long)SineTable.sin((short)(track.work[7]>>8))
                      * Color15.getLowHalf(vn.getSlot10() * 2)) + track.work[1]) >> 8);
        moveActor((short)vn.getSlot3(), px - 240, py - 160);
        vn.decrementSlot15();
        if (vn.getSlot15() <= 0) {
            resetTrack(slot);
        }
    }

    /**
     * Cycles a texture's palette at the command's interval and restores the
     * saved palette once the timeline node's kind is 2.
     * @param slot index in {@link #effectSlots} of the running command
     */
    private void stepPalette(int slot)
    {
        StatusReadView pp = StatusReadView.from(effectSlots[slot].data);
        ActiveCommand track = effectSlots[slot];
        if (pp.getDelay() > 0) { pp.tickDelay(); return; }

        if (track.phase == 0) {
            track.work[0] = 0;
            track.work[1] = 0;
            // Store origin palette
            if ((pp.getPaletteMode() == 0)
                || (pp.getPaletteMode() == 1)) {
                EffectTimelineNode ac = findActorSlot(pp.getActorId());
                if (ac != null) {
                    EndingScene.readPalette(poolBuffer, ac.timeline.getTexture(pp.getTextureIndex()).getData(0));
                }
            }
            track.phase++;
        }
        EffectTimelineNode proxy = findActorSlot(pp.getActorId());

        // Update palette
        boolean update = false;
        // The post-increment makes the first frame update at once. After that an update happens
        // every interval * 2 frames.
        if ((track.work[0]++ % (pp.getInterval()<<1)) == 0) {
            // With interval 3 the colours run 0, 2, 4 and so on, because the counter has already
            // advanced by 7, 13 and so on. Reaching colorCount wraps both colour and counter.
            short color = (short)(track.work[0] / pp.getInterval());
            if (color >= pp.getColorCount()) {
                color -= pp.getColorCount();
                track.work[0] = 0;
            }
            MipmapTexture tex = proxy.timeline.getTexture(pp.getTextureIndex());
            if (tex != null) {
                ByteCursor buf = tex.getData(0);
                if (buf != null) {
                    // Get whole palette page
                    Rect[] palette = EndingScene.loadPalette( (ByteCursor)buf, 256);
                    if (pp.getPaletteMode() == 0) {	// 16 color palette
                        // The colour selects a starting offset of color * 16 into the saved
                        // palette. Colour 2 gives 32.
                        EndingScene.writePalette( (ByteCursor)buf, poolBuffer, color<<4, 16);
                    } else if (pp.getPaletteMode() == 1) { // 32 color palette
                        EndingScene.writePalette( (ByteCursor)buf, poolBuffer, color<<5, 32);
                    }
                    palette[0].alpha = 0;
                    update = true;
                }
            }
        }

        // Restore origin
        if (proxy.kind == 2) {
            resetTrack(slot);
            // The full 256-entry page saved in phase 0 is written back.
            EndingScene.writePalette(proxy.timeline.getTexture(pp.getTextureIndex()).getData(0), poolBuffer, 0, 256);
            // A time of 0 differs from frameId, so the restored palette is always uploaded.
            proxy.time = 0;
            update = true;
        }

        if (update) {
            // This allows at most one texture upload per node per frame.
            if (proxy.time != frameId){
                ModelComponent mat = ResourceCache.peekInstance().update(proxy.timeline.getTexture(pp.getTextureIndex()));
                proxy.timeline.getTexture(pp.getTextureIndex()).setHandle(mat);
                proxy.time = frameId;
            }
        }
    }

}
