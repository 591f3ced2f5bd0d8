package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.texture.ModelComponent;
import com.valvirio.android.finalfantasy.texture.ResourceCache;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.constants.RenderQueue;
import com.valvirio.android.finalfantasy.ff1.src.ending.EndingScene;
import com.valvirio.android.finalfantasy.ff1.src.animation.ScriptTable;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset.SpriteOffsets;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.a.g.trig.SineTable;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.Rect;
import com.valvirio.android.finalfantasy.ff1.src.system.scene.EffectHandle;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectNames;
import com.valvirio.android.finalfantasy.ff1.src.system.scene.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectTimelineNode;
import com.valvirio.android.finalfantasy.ff1.src.animation2.Linkable;
import msf.core.ByteCursor;

/**
 * Runs the timed commands of battle effect scripts. Each command slot waits out its delay,
 * then animates widget scales, music, screen overlays, effect sprites, palettes or actor movement,
 * and clears itself when it is done.
 */
public final class BattleEffect
    extends ScriptTable
    implements BufferSizes, TableDefinitions, EffectNames {

    /**
     * Set to 128 when a volume or scale ramp completes.
     */
    public long scaleX;
    public long scaleY;
    public long scaleZ;
    /**
     * Mode 6 of the scale commands acts on this slot's actor.
     */
    private int activeSlot;
    private int dataSize;
    private short actorCount;
    private SpriteManager spriteSet;
    private short activeSlot2;
    private short column;
    /**
     * Holds 255 command slots; resetTrack(-1) walks all of them.
     */
    private ActiveCommand[] effectSlots = new ActiveCommand[255];
    /**
     * Holds 128 sprite slots; a handle of 255 marks one as free for spawnSprite.
     */
    private SubEffectState[] slots = new SubEffectState[128];
    private EffectRenderer effectGroup = new EffectRenderer();
    private EffectRenderer flashGroup = new EffectRenderer();
    private EffectRenderer flashGroupAlt = new EffectRenderer();
    public RenderQueue ambientLight = new RenderQueue();
    private BattleController battle;

    /**
     * Clears one command slot, or every slot when the index is negative.
     *
     * @param indexA slot index, or a negative value to clear all slots
     */
    private void resetTrack(int indexA) {
        // A cleared slot's actorIndex is set to column, not 0. All 10 values return to 0, which
        // stage-0 checks and frame counters rely on.
        if (indexA >= 0) {
            effectSlots[indexA].stage = 0;
            effectSlots[indexA].actorIndex = column;
            effectSlots[indexA].data = null;
            for (short i = 0; i < 10; i++) {
                effectSlots[indexA].values[i] = 0;
            }
        } else {
            // Clearing all slots also zeroes dataSize and actorCount, which clearing a single slot
            // leaves untouched.
            dataSize = 0;
            actorCount = 0;
            for (int i = 0; i < 255; i++) {
                effectSlots[i].stage = 0;
                effectSlots[i].actorIndex = column;
                effectSlots[i].data = null;
                for (short j = 0; j < 10; j++) {
                    effectSlots[i].values[j] = 0;
                }
            }
        }
    }

    /**
     * Returns the curve table with the given index.
     *
     * @param index Curve table index (0-32)
     * @return Curve table data, or null if invalid index
     */
    private static int[] getCurveTable(int index) {
        // Only indices 0 to 32 give a table; any other index returns null, which callers must
        // check.
        switch (index) {
        case 0:
            return curve0;
        case 1:
            return curve1;
        case 2:
            return curve2;
        case 3:
            return curve3;
        case 4:
            return curve4;
        case 5:
            return curve5;
        case 6:
            return curve6;
        case 7:
            return curve7;
        case 8:
            return curve8;
        case 9:
            return curve9;
        case 10:
            return curve10;
        case 11:
            return curve11;
        case 12:
            return curve12;
        case 13:
            return curve13;
        case 14:
            return curve14;
        case 15:
            return curve15;
        case 16:
            return curve16;
        case 17:
            return curve17;
        case 18:
            return curve18;
        case 19:
            return curve19;
        case 20:
            return curve20;
        case 21:
            return curve21;
        case 22:
            return curve22;
        case 23:
            return curve23;
        case 24:
            return curve24;
        case 25:
            return curve25;
        case 26:
            return curve26;
        case 27:
            return curve27;
        case 28:
            return curve28;
        case 29:
            return curve29;
        case 30:
            return curve30;
        case 31:
            return curve31;
        case 32:
            return curve32;
        default:
            return null;
        }
    }

    /**
     * Ramps a level from 0 up to 1 over the command's duration and applies it to the music
     * (mode 0), the party and status widgets (1), the status widgets only (8), the damage
     * displays (2), the active slot's actor (6) or all of them (5). Once the ramp is complete
     * the targets are restored and the slot is cleared.
     *
     * @param indexA Effect slot index
     */
    private void updateVolume(int indexA) {
        SlotView command = SlotView.bind(effectSlots[indexA].data);
        ActiveCommand cmd = effectSlots[indexA];
        if (command.getRemaining() > 0) {
            command.tick();
        } else {
            if (cmd.stage == 0) {
                // 8192 is 32 in 8.8 fixed point, so level reaches 32 (full) after getSlot3()
                // frames. With 16 frames the step is 512 and level rises by 2 per frame.
                // getSlot3() must be non-zero, since integer division by zero throws.
                cmd.values[1] = 8192 / command.getSlot3();
                cmd.stage++;
            }
            cmd.values[0] += cmd.values[1];
            // level runs 0 to 32, and dividing by 32 below maps it to a 0.0 to 1.0 scale or
            // volume.
            int level = (cmd.values[0] >> 8);
            level = (short)level;
            if (command.getSlot2() == 0) {
                GameContext.current().audio().music().setVolume((level)/32.0f);
            }
            else if (command.getSlot2() == 1) {
                float scale;
                scale = (float)level;
                scale /= 32.0f;
                for (int i = 0; i < 4; i++) {
                    // Party widgets whose unit has flag bit 1 set are scaled on both axes; others
                    // are scaled on X only. Status widgets are always scaled on X.
                    if ((battle.getUnit(i).flags & 2) != 0) {
                        battle.getPartyWidget(i).getTransform().setScaleX(scale);
                        battle.getPartyWidget(i).getTransform().setScaleY(scale);
                    }
                    else {
                        battle.getPartyWidget(i).getTransform().setScaleX(scale);
                    }
                    battle.getStatusWidget(i).getTransform().setScaleX(scale);
                }
            }
            else if (command.getSlot2() == 8) {
                float scale;
                scale = (float)level;
                scale /= 32.0f;
                for (int i = 0; i < 4; i++) {
                    battle.getStatusWidget(i).getTransform().setScaleX(scale);
                }
            }
            else if (command.getSlot2() == 2) {
                float scale;
                scale = (float)level;
                scale /= 32.0f;
                // Both damage arrays hold 9 entries; only active ones are touched.
                for (int i = 0; i < 9; i++) {
                    if (battle.damageA[i].isActive()) {
                        battle.damageA[i].getSprite().setScaleX(scale);
                    }
                    if (battle.damageB[i].isActive()) {
                        battle.damageB[i].getSprite().setScaleX(scale);
                    }
                }
            }
            else if (command.getSlot2() == 6) {
                float scale;
                scale = (float)level;
                scale /= 32.0f;
                // Mode 6 targets the actor of activeSlot, not of indexA. Indices below 4 are party
                // members; index n from 4 up maps to damage display n-4, so enemies occupy 4 to
                // 12.
                if (effectSlots[activeSlot].actorIndex < 4) {
                    if ((battle.getUnit(effectSlots[activeSlot].actorIndex).flags & 2) != 0) {
                        battle.getPartyWidget(effectSlots[activeSlot].actorIndex).getTransform().setScaleX(scale);
                        battle.getPartyWidget(effectSlots[activeSlot].actorIndex).getTransform().setScaleY(scale);
                    }
                    else {
                        battle.getPartyWidget(effectSlots[activeSlot].actorIndex).getTransform().setScaleX(scale);
                    }
                    battle.getStatusWidget(effectSlots[activeSlot].actorIndex).getTransform().setScaleX(scale);
                }
                else {
                    short enemyIndex;
                    enemyIndex = (short)(effectSlots[activeSlot].actorIndex - 4);
                    if (battle.damageA[enemyIndex].isActive()) {
                        battle.damageA[enemyIndex].getSprite().setScaleX(scale);
                    }
                    if (battle.damageB[enemyIndex].isActive()) {
                        battle.damageB[enemyIndex].getSprite().setScaleX(scale);
                    }
                }
            }
            else if (command.getSlot2() == 5) {
                float scale;
                scale = (float)level;
                scale /= 32.0f;
                GameContext.current().audio().music().setVolume((scale));
                for (int i = 0; i < 4; i++) {
                        if ((battle.getUnit(i).flags & 2) != 0) {
                                battle.getPartyWidget(i).getTransform().setScaleX(scale);
                                battle.getPartyWidget(i).getTransform().setScaleY(scale);
                        }
                        else {
                                battle.getPartyWidget(i).getTransform().setScaleX(scale);
                        }
                        battle.getStatusWidget(i).getTransform().setScaleX(scale);
                }
                for (int i = 0; i < 9; i++) {
                        if (battle.damageA[i].isActive()) {
                                battle.damageA[i].getSprite().setScaleX(scale);
                        }
                        if (battle.damageB[i].isActive()) {
                                battle.damageB[i].getSprite().setScaleX(scale);
                        }
                }
            }
            // Ends the ramp: the public scale fields return to 128 and the targets of modes 0, 1,
            // 2, 5 and 6 are set back to full before the slot is cleared.
            if (level >= 32) {
                scaleX = 128;
                scaleZ = 128;
                scaleY = 128;
                if (command.getSlot2() == 0) {
                        GameContext.current().audio().music().resume();
                }
                if (command.getSlot2() == 1) {
                        for (int i = 0; i < 4; i++) {
                                if ((battle.getUnit(i).flags & 2) != 0) {
                                        battle.getPartyWidget(i).getTransform().setScaleX(1.0f);
                                        battle.getPartyWidget(i).getTransform().setBaseScale(1.0f);
                                }
                                else {
                                        battle.getPartyWidget(i).getTransform().setScaleX(1.0f);
                                }
                                battle.getStatusWidget(i).getTransform().setScaleX(1.0f);
                        }
                }
                else if (command.getSlot2() == 2) {
                        for (int i = 0; i < 9; i++) {
                                if (battle.damageA[i].isActive()) {
                                        battle.damageA[i].getSprite().setScaleX(1.0f);
                                }
                                if (battle.damageB[i].isActive()) {
                                        battle.damageB[i].getSprite().setScaleX(1.0f);
                                }
                        }
                }
                else if (command.getSlot2() == 6) {
                        if (effectSlots[activeSlot].actorIndex < 4) {
                                if ((battle.getUnit(effectSlots[activeSlot].actorIndex).flags & 2) != 0) {
                                        battle.getPartyWidget(effectSlots[activeSlot].actorIndex).getTransform().setScaleX(1.0f);
                                        battle.getPartyWidget(effectSlots[activeSlot].actorIndex).getTransform().setScaleY(1.0f);
                                }
                                else {
                                        battle.getPartyWidget(effectSlots[activeSlot].actorIndex).getTransform().setScaleX(1.0f);
                                }
                                battle.getStatusWidget(effectSlots[activeSlot].actorIndex).getTransform().setScaleX(1.0f);
                        }
                        else {
                                short enemyIndex;
                                enemyIndex = (short)(effectSlots[activeSlot].actorIndex - 4);
                                if (battle.damageA[enemyIndex].isActive()) {
                                        battle.damageA[enemyIndex].getSprite().setScaleX(1.0f);
                                }
                                if (battle.damageB[enemyIndex].isActive()) {
                                        battle.damageB[enemyIndex].getSprite().setScaleX(1.0f);
                                }
                        }
                }
                else if (command.getSlot2() == 5) {
                        GameContext.current().audio().music().resume();
                        for (int i = 0; i < 4; i++) {
                                if ((battle.getUnit(i).flags & 2) != 0) {
                                        battle.getPartyWidget(i).getTransform().setScaleX(1.0f);
                                        battle.getPartyWidget(i).getTransform().setBaseScale(1.0f);
                                }
                                else {
                                        battle.getPartyWidget(i).getTransform().setScaleX(1.0f);
                                }
                                battle.getStatusWidget(i).getTransform().setScaleX(1.0f);
                        }
                        for (int i = 0; i < 9; i++) {
                                if (battle.damageA[i].isActive()) {
                                        battle.damageA[i].getSprite().setScaleX(1.0f);
                                }
                                if (battle.damageB[i].isActive()) {
                                        battle.damageB[i].getSprite().setScaleX(1.0f);
                                }
                        }
                }
                resetTrack(indexA);
            }

        }
    }

    /**
     * After the delay, stops the music (mode 0) and/or resets the scales of the party and
     * status widgets (1), the damage displays (2), the active slot's actor (6) or all of
     * them (5), then clears the slot.
     *
     * @param indexA Effect slot index
     */
    private void resetColor(int indexA) {
        Animator command = Animator.bind(effectSlots[indexA].data);
        // Each command first counts down its delay one tick per frame and acts only once the delay
        // reaches 0.
        if (command.getRemaining() > 0) {
            command.tick();
        }
        else {
            // Unlike resetGlow, this stops the music and uses resetScale rather than clearScale.
            if (command.getSlot2() == 0) {
                GameContext.current().audio().music().stop();
            }
            else if (command.getSlot2() == 1) {
                for (int i = 0; i < 4; i++) {
                        battle.getPartyWidget(i).getTransform().resetScale();
                        battle.getStatusWidget(i).getTransform().resetScale();
                }
            }
            else if (command.getSlot2() == 2) {
                for (int i = 0; i < 9; i++) {
                        if (battle.damageA[i].isActive()) {
                                battle.damageA[i].getSprite().resetScale();
                        }
                        if (battle.damageB[i].isActive()) {
                                battle.damageB[i].getSprite().resetScale();
                        }
                }
            }
            else if (command.getSlot2() == 6) {
                if (effectSlots[activeSlot].actorIndex < 4) {
                        battle.getPartyWidget(effectSlots[activeSlot].actorIndex).getTransform().resetScale();
                        battle.getStatusWidget(effectSlots[activeSlot].actorIndex).getTransform().resetScale();
                }
                else {
                        short enemyIndex;
                        enemyIndex = (short)(effectSlots[activeSlot].actorIndex - 4);
                        if (battle.damageA[enemyIndex].isActive()) {
                                battle.damageA[enemyIndex].getSprite().resetScale();
                        }
                        if (battle.damageB[enemyIndex].isActive()) {
                                battle.damageB[enemyIndex].getSprite().resetScale();
                        }
                }
            }
            else if (command.getSlot2() == 5) {
                GameContext.current().audio().music().stop();
                for (int i = 0; i < 4; i++) {
                        battle.getPartyWidget(i).getTransform().resetScale();
                        battle.getStatusWidget(i).getTransform().resetScale();
                }
                for (int i = 0; i < 9; i++) {
                        if (battle.damageA[i].isActive()) {
                                battle.damageA[i].getSprite().resetScale();
                        }
                        if (battle.damageB[i].isActive()) {
                                battle.damageB[i].getSprite().resetScale();
                        }
                }
            }
            resetTrack(indexA);
        }
    }

    /**
     * After the delay, pauses the music (mode 0) and/or clears the scales of the party and
     * status widgets (1), the damage displays (2), the active slot's actor (6) or all of
     * them (5), then clears the slot.
     *
     * @param indexA Effect slot index
     */
    private void resetGlow(int indexA) {
        Animator command = Animator.bind(effectSlots[indexA].data);
        if (command.getRemaining() > 0) {
            command.tick();
        }
        else {
            // Unlike resetColor, this pauses the music and uses clearScale rather than resetScale.
            if (command.getSlot2() == 0) {
                GameContext.current().audio().music().pause();
            }
            else if (command.getSlot2() == 1) {
                for (int i = 0; i < 4; i++) {
                        battle.getPartyWidget(i).getTransform().clearScale();
                        battle.getStatusWidget(i).getTransform().clearScale();
                }
            }
            else if (command.getSlot2() == 2) {
                for (int i = 0; i < 9; i++) {
                        if (battle.damageA[i].isActive()) {
                                battle.damageA[i].getSprite().clearScale();
                        }
                        if (battle.damageB[i].isActive()) {
                                battle.damageB[i].getSprite().clearScale();
                        }
                }
            }
            else if (command.getSlot2() == 6) {
                if (effectSlots[activeSlot].actorIndex < 4) {
                        battle.getPartyWidget(effectSlots[activeSlot].actorIndex).getTransform().clearScale();
                        battle.getStatusWidget(effectSlots[activeSlot].actorIndex).getTransform().clearScale();
                }
                else {
                        short enemyIndex;
                        enemyIndex = (short)(effectSlots[activeSlot].actorIndex - 4);
                        if (battle.damageA[enemyIndex].isActive()) {
                                battle.damageA[enemyIndex].getSprite().clearScale();
                        }
                        if (battle.damageB[enemyIndex].isActive()) {
                                battle.damageB[enemyIndex].getSprite().clearScale();
                        }
                }
            }
            else if (command.getSlot2() == 5) {
                GameContext.current().audio().music().pause();
                for (int i = 0; i < 4; i++) {
                        battle.getPartyWidget(i).getTransform().clearScale();
                        battle.getStatusWidget(i).getTransform().clearScale();
                }
                for (int i = 0; i < 9; i++) {
                        if (battle.damageA[i].isActive()) {
                                battle.damageA[i].getSprite().clearScale();
                        }
                        if (battle.damageB[i].isActive()) {
                                battle.damageB[i].getSprite().clearScale();
                        }
                }
            }
            resetTrack(indexA);
        }
    }

    /**
     * Each frame after the delay, inverts the palette entries (from the second on) of the
     * actor's first track and rebuilds its model, until the ramp over the command's
     * duration is complete.
     *
     * @param indexA Effect slot index
     */
    private void animatePalette(int indexA) {
        ScrollState command = ScrollState.obtain(effectSlots[indexA].data);
        ActiveCommand slot = effectSlots[indexA];
        if (command.getRemaining() > 0) {
                command.tick();
        }
        else {
                if (slot.stage == 0) {
                        slot.values[0] = 0;
                        slot.values[1] = 8192;
                        // Unlike the other ramps, a zero duration is guarded. The step stays 8192,
                        // so level hits 32 on the first frame and the command finishes after one
                        // pass.
                        if (command.getDelay() > 0) {
                            slot.values[1] = slot.values[1]/command.getDelay();
                        }
                        slot.stage++;
                }
                slot.values[0] += slot.values[1];
                int level;
                level = (slot.values[0] >> 8);
                level = (short)level;
            EffectTimelineNode node;
            // When the actor has no slot, the palette is left alone but the ramp still runs to
            // completion.
            node = findActorSlot(command.getFrame());
            Rect[] pal;
            if (node != null) {
                ByteCursor cur;
                cur = node.timeline.getTrack(0).getCursor(0);
                int cnt;
                cnt = node.timeline.getTrack(0).getCount();
                pal = EndingScene.loadPalette(cur, cnt);
                // Entry 0 is skipped. Each later entry has its three channels inverted, so 200
                // becomes 55.
                for (int i = 1; i < cnt; i++) {
                    pal[i].left = 255 - pal[i].left;
                    pal[i].top = 255 - pal[i].top;
                    pal[i].right = 255 - pal[i].right;
                }
                ModelComponent woo;
                // The model is rebuilt from track 0 and reattached so the changed palette shows.
                woo = ResourceCache.peekInstance().update(node.timeline.getTrack(0));
                node.timeline.getTrack(0).attach(woo);
            }
            if (level >= 32) {
                resetTrack(indexA);
            }
        }
    }

    /**
     * After the delay, adds an effect to the battle, places, scales and rotates it, binds it
     * to the highest free sprite slot and starts it, then clears the command slot.
     *
     * @param indexA Effect slot index
     */
    private void spawnSprite(int indexA) {
        ScanState command = ScanState.wrap(effectSlots[indexA].data);
        if (command.getRemaining() > 0) {
            command.tick();
        }
        else {
            battle.effects.addEffect(command.getSlot8(),command.getSlot2(),command.getSlot3());
            EffectHandle handle;
            handle = battle.effects.getEffect(command.getSlot8());
            // Positions are stored in tenths, so 125 becomes 12.5.
            handle.transform.setPosition(((command.getSlot4())/10.0f), (command.getSlot5()/10.0f), (command.getSlot6()/10.0f));
            handle.transform.setScale(command.getSlot9());
            handle.transform.setRotation(command.getSlot7());
            handle.transform.apply();
            // Searches from slot 127 downward for a free slot, marked by handle 255. If none is
            // free, the effect stays added but no sprite is bound, and the command slot is still
            // cleared.
            for (int i = 127; i >= 0; i--) {
                if (slots[i].handle == 255) {
                    // The effect keeps its sprite slot index so removeSprite can find the sprite
                    // again.
                    handle.index = i;
                    slots[i].handle = (short)spriteSet.addBlankSprite(2);
                    slots[i].active = 1;
                    slots[i].level = 128;
                    slots[i].mode = 2;
                    slots[i].timer = 0;
                    playEffectSound((short)i, (short)2);
                    spriteSet.getSprite(slots[i].handle).attach(handle);
                    spriteSet.getSprite(slots[i].handle).start();
                    // Remembers the last sprite slot bound here.
                    activeSlot2 = (short)i;
                    break;
                }
            }
            resetTrack(indexA);
        }
    }

    /**
     * Removes a sprite effect from the battle: stops and resets its sprite, unlinks it,
     * marks its sprite slot inactive and removes the effect.
     *
     * @param indexA Effect slot index
     */
    private void removeSprite(int indexA) {
        TargetStatsView command = TargetStatsView.obtain(effectSlots[indexA].data);
        if (command.getRemaining() > 0) {
            command.tick();
        }
        else {
            // Relies on handle.index having been set when the effect was spawned.
            EffectHandle handle = battle.effects.getEffect(command.getEffectIndex());
            spriteSet.getSprite(slots[handle.index].handle).stop();
            spriteSet.getSprite(slots[handle.index].handle).reset();
            spriteSet.getSprite(slots[handle.index].handle).setFrame(0);
            spriteSet.getSprite(slots[handle.index].handle).setLink((Linkable)null);
            spriteSet.getSprite(slots[handle.index].handle).getState().timer = 0;
            slots[handle.index].active = 0;
            // The sprite is stopped and unlinked, and the transform reset, before the effect is
            // removed from the battle.
            handle.transform.reset();
            handle.transform.commit();
            battle.effects.removeEffect(command.getEffectIndex());
            resetTrack(indexA);
        }
    }

    /**
     * Ramps the alpha of the three effect renderers from the start level to the target
     * level over the command's duration, clamped to 0-255.
     *
     * @param indexA Effect slot index
     */
    private void interpolateMove(int indexA) {
        LoopState command = LoopState.obtain(effectSlots[indexA].data);
        ActiveCommand slot = effectSlots[indexA];
        if (command.getRemaining() > 0) {
                command.tick();
        }
        else {
                if (slot.stage == 0) {
                        // A total of 3 ends the command at once without touching the renderers.
                        if (command.getTotal() == 3) {
                                resetTrack(indexA);
                                return;
                        }
                        // Stage 0 reads the limit as the divisor only once; later frames count it
                        // down. The step is computed from a non-negative difference and then
                        // negated, so the shift never sees a negative operand.
                        if (command.getLimit() != 0) {
                                if (command.getDelay() >= command.getIndex()) {
                                        // Example: start index 0, target 16, limit 8 gives a step
                                        // of (16<<8)/8 = 512. Alpha (values[0]/16) rises by 32 per
                                        // frame and reaches 256 after 8 frames, clamped to 255.
                                        slot.values[1] = ((command.getDelay() - command.getIndex()) << 8) / command.getLimit();
                                }
                                else {
                                        slot.values[1] = ((command.getIndex() - command.getDelay()) << 8) / command.getLimit();
                                        slot.values[1] *= -1;
                                }
                        }
                        slot.values[0] = (command.getIndex()) << 8;
                        // With a limit of 0 the level jumps straight to the target. The decrement
                        // below makes the limit -1, so the slot clears on that same frame.
                        if (command.getLimit() == 0) {
                                slot.values[0] = (command.getDelay()) << 8;
                                slot.values[1] = 0;
                        }
                        slot.stage++;
                }
                // The step is added before the first use, so the first frame is already one step
                // past the start level.
                slot.values[0] += slot.values[1];
                slot.values[2] = slot.values[0] / 16;
                if (slot.values[2] < 0) {
                        slot.values[2] = 0;
                }
                if (slot.values[2] > 255) {
                        slot.values[2] = 255;
                }
                if (effectGroup.isActive()) {
                        effectGroup.getEffect().setAlphaLevel((slot.values[2]));
                        effectGroup.setAlpha(slot.values[2]);
                }
                if (flashGroup.isActive()) {
                        flashGroup.getEffect().setAlphaLevel((slot.values[2]));
                        flashGroup.setAlpha(slot.values[2]);
                }
                if (flashGroupAlt.isActive()) {
                        flashGroupAlt.getEffect().setAlphaLevel((slot.values[2]));
                        flashGroupAlt.setAlpha(slot.values[2]);
                }
                // The command's own limit is the remaining frame count, and it reaches 0 exactly
                // at the target level.
                command.decrementLimit();
                if (command.getLimit() <= 0) {
                        resetTrack(indexA);
                }
        }
    }

    /**
     * Sets the master volume to the command's percentage, or to 0.55 when it is zero.
     */
    private void setMasterVolume(int proc) {
        Animator command = Animator.bind(effectSlots[proc].data);
        if (command.getRemaining() > 0) {
            command.tick();
        }
        else {
            if (command.getSlot2() == 0)
            {
                // Zero means the default level of 0.55. Otherwise the value is a percentage, so 80
                // gives 0.8.
                GameContext.current().setMasterVolume(0.55f);
            }
            else
            {
                float percent;
                percent = (float)command.getSlot2();
                GameContext.current().setMasterVolume(percent/100.0f);
            }
            resetTrack(proc);
        }
    }

    /**
     * Shows a colored screen overlay for the command's duration. On the first frame any
     * overlay still shown is removed, the overlay is registered again, colored and set to
     * fade in (mode 0) or out over the given step count; when the duration has passed the
     * overlay is removed and the slot is cleared.
     *
     * @param indexA Effect slot index
     */
    private void fadeScreen(int indexA) {
        ColorCommand command = ColorCommand.obtain(effectSlots[indexA].data);
        ActiveCommand slot = effectSlots[indexA];
        if (command.getRemaining() > 0) {
            command.tick();
        }
        else {
            TaskManager tasks;
            tasks = GameContext.current().tasks();
            if (slot.stage == 0) {
                // getStep() must be non-zero because it is a divisor.
                slot.values[1] = 8192 / command.getStep();
                // Any overlay still showing is taken out of task group 20 and the pending list
                // first, so it is never registered twice.
                if (ambientLight.isActive()) {
                        tasks.removeTaskFromGroup(20,ambientLight.getPrimaryId());
                        tasks.removePending(ambientLight.getSecondaryId());
                        ambientLight.clear();
                }
                tasks.addTaskToGroup(20, ambientLight.getPrimaryId());
                tasks.addPending(ambientLight.getSecondaryId());
                ambientLight.setColor((command.getRed() / 255.0f), (command.getGreen() / 255.0f), (command.getBlue() / 255.0f));
                if (command.getMode() == 0) {
                        ambientLight.setAlphaStart(command.getStep());
                }
                else {
                        ambientLight.setAlpha(command.getStep());
                }
                slot.values[0] = 0;
                slot.stage++;
            }
            // values[0] counts frames from the first active frame. A duration of 0 or 1 removes
            // the overlay on that same frame.
            slot.values[0]++;
            if (slot.values[0] >= command.getDuration()) {
                tasks.removeTaskFromGroup(20,ambientLight.getPrimaryId());
                tasks.removePending(ambientLight.getSecondaryId());
                ambientLight.clear();
                resetTrack(indexA);
            }
        }
    }

    /**
     * Sets the actor's animation speed to the command's percentage.
     */
    private void setSpriteScale(int indexA) {
        AdjustState command = AdjustState.wrap(effectSlots[indexA].data);
        if (command.getRemaining() > 0) {
            command.tick();
        }
        else {
            EffectTimelineNode node;
            float speed;
            // The actor must have a slot; the result is used without a null check. 50 gives half
            // speed.
            node = findActorSlot(command.getSlot2());
            speed = command.getSlot3();
            node.timeline.setSpeed(speed / 100.0f);
            resetTrack(indexA);
        }
    }

    /**
     * After the delay, applies the battle's pending colors once and clears the slot.
     */
    private void refreshScene(int indexA) {
        Animator command = Animator.bind(effectSlots[indexA].data);
        if (command.getRemaining() > 0) {
            command.tick();
        }
        else {
            battle.applyPendingColors();
            resetTrack(indexA);
        }
    }

    /**
     * Moves an actor through a three-phase motion over 92 frames. values[0] holds the actor,
     * values[1] the angle step and values[2] the frame counter.
     *
     * 1. On the first frame the start position and the rotated arc centre are stored.
     * 2. Frames 0-47: the actor follows a rotated arc around that centre.
     * 3. Frames 48-74: the actor stands at its start position, offset by 64 units
     *    (party members, index below 4) or -64 units (enemies), with animation 1.
     * 4. Frames 75-91: the actor steps 4 units per frame in the offset's direction,
     *    with animation 2.
     *
     * @param slot Effect slot index
     */
    private void moveAlongPath(int slot) {
        long horizOffset;
        // The side is taken from this slot's own actorIndex. Index 4 and above count as enemies.
        if (effectSlots[slot].actorIndex >= 4) {
                horizOffset = -64;
        }
        else {
                horizOffset = 64;
        }
        // The frame counter is 0 only on the first call, because resetTrack zeroes values.
        // values[0] (actor) and values[1] (angle step) must already be set when this runs.
        if (effectSlots[slot].values[2] == 0) {
                // Angle for the sine table. For example, an angle step of 3 gives 126.
                effectSlots[slot].values[9] = effectSlots[slot].values[1] * 42;
                Vector2 pos1;
                pos1 = findSpriteById(effectSlots[slot].values[0]);
                effectSlots[slot].values[3] = (int) pos1.posX;
                effectSlots[slot].values[4] = (int) pos1.posY;
                findActorSlot(effectSlots[slot].values[0]).timeline.setOpcode(92);
                effectSlots[slot].values[7] = SineTable.cos(effectSlots[slot].values[9]);
                effectSlots[slot].values[8] = SineTable.sin(effectSlots[slot].values[9]);
                // Rotates the vector (48, 0) by the stored angle with 8.8 fixed-point sine and
                // cosine, giving the arc centre relative to the start position.
                short b0 = (short) ((effectSlots[slot].values[7] * 48 + effectSlots[slot].values[8] * 0) >> 8);
                short b1 = (short) ((effectSlots[slot].values[7] * 0 - effectSlots[slot].values[8] * 48) >> 8);
                // Sign-extends bit 7 into the high byte, so the result is read as a signed byte:
                // 0x00C8 (200) becomes 0xFFC8 (-56). Any value from 128 to 255 turns negative.
                if ((b0 & 0x80) != 0) {
                        b0 = (short)(b0 | 0xFF00);
                }
                if ((b1 & 0x80) != 0) {
                        b1 = (short)(b1 | 0xFF00);
                }
                effectSlots[slot].values[5] = (int) (b0 + effectSlots[slot].values[3] - horizOffset);
                effectSlots[slot].values[6] = (int)(b1 + effectSlots[slot].values[4]);
        }
        short[] b0Out = {0};
        short[] b1Out = {0};
        if ((effectSlots[slot].values[2] < 48)) {
                // The arc angle starts at 0xC0 and advances 4 per frame, wrapping at 256. Frame 0
                // gives 192, frame 16 gives 0 and frame 47 gives 124. The arc radii are 48 and 24.
                SpriteOffsets.computeOffsets(b0Out, b1Out, 0, 0, ((short)(((effectSlots[slot].values[2] << 2) + 0xC0) & 0xFF)), 48, 24);
                // Rotates the arc point by the same cosine and sine as the centre, so the whole
                // arc turns with the angle chosen on the first frame.
                short b0PackTemp = (short) ((b0Out[0] * effectSlots[slot].values[7] + b1Out[0] * effectSlots[slot].values[8]) >> 8);
                short b1PackTemp = (short) ((b1Out[0] * effectSlots[slot].values[7] - b0Out[0] * effectSlots[slot].values[8]) >> 8);
                // Same signed-byte extension as for the centre, applied to both rotated
                // components.
                if ((b1PackTemp & 0x80) != 0) {
                        b1PackTemp = (short)(b1PackTemp | 0xFF00);
                }
                if ((b0PackTemp & 0x80) != 0) {
                        b0PackTemp = (short)(b0PackTemp | 0xFF00);
                }
                b0Out[0] = (short)(b0PackTemp + effectSlots[slot].values[5]);
                b1Out[0] = (short)(effectSlots[slot].values[6] + b1PackTemp);
        }
        else if (effectSlots[slot].values[2] < 75) {
            // horizOffset is subtracted. Party members therefore stand 64 units below their start
            // x and enemies 64 units above it.
            b0Out[0] = (short) (effectSlots[slot].values[3] - horizOffset);
                b1Out[0] = (short) effectSlots[slot].values[4];
                // Set animation
                if (effectSlots[slot].values[2] == 48) {
                            EffectTimelineNode node;
                            node = findActorSlot(effectSlots[slot].values[0]);
                            if (node != null) {
                                    node.timeline.setKeyframe(1, 0);
                                    node.timeline.playMode = 1;
                            }
                }
        }
        else if (effectSlots[slot].values[2] < 92) {
                b0Out[0] = (short)(effectSlots[slot].values[3] - horizOffset);
            b1Out[0] = (short) effectSlots[slot].values[4];
            // The step follows the sign of horizOffset, and the position is drawn before the step
            // is applied. Frame 75 draws at start-64 (for a party member) and frame 91 draws at
            // start-64+16*4, which is exactly the start position.
            if (horizOffset < 0) {
                effectSlots[slot].values[3] -= 4;
            } else {
                effectSlots[slot].values[3] += 4;
            }
            // Set animation
            if (effectSlots[slot].values[2] == 75) {
                EffectTimelineNode node;
                node = findActorSlot(effectSlots[slot].values[0]);
                if (node != null) {
                    node.timeline.setKeyframe(2, 0);
                    node.timeline.playMode = 4;
                }
            }
        }
        // The actor is moved every frame, including the hold phase where the position does not
        // change.
        moveActor((short) effectSlots[slot].values[0], b0Out[0], b1Out[0]);
        // The counter advances after the move, so frames 0 to 91 are drawn and the slot clears
        // after frame 91.
        effectSlots[slot].values[2]++;
        if (effectSlots[slot].values[2] >= 92)
            resetTrack(slot);
    }

}
