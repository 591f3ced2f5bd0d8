package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.ff1.src.animation.Color15;
import com.valvirio.android.finalfantasy.ff1.src.animation.ScriptTable;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectNames;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectInfo;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectLoader;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectUtil;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.constants.RenderQueue;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.TileLayerRenderer;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import msf.core.ByteCursor;

import java.io.IOException;

/**
 * This class contains code related to the battle effects.
 */
public final class BattleEffect extends ScriptTable implements BufferSizes, Animatable, EffectNames {
    /**
     * Single-element out parameters for stepPan. They are static and so shared by every instance.
     */
    private static short[] scratchX = new short[1];
    private static short[] scratchY = new short[1];

    public int baseAlpha;
    public long scaleX;
    public long scaleY;
    public long scaleZ;

    private int counterC;
    private int counterB;
    private ByteCursor currentSprite;
    private SpriteEffect mainSprite;
    private SpriteEffect currentGraphic;
    private SpriteEffect pendingGraphic;
    /**
     * Blend layer entries are indexed by number, up to 8. Only indices 1, 2, 3 and 5 are used
     * here.
     */
    private BufferRef[] blendLayers = new BufferRef[8];
    private int[] script;
    private int currentStep;
    private int lastIndex;
    private short actorCount;
    private int activeSlot;
    private boolean blendDirty;
    private short baseOffset;
    /**
     * One entry per track, 255 in all. Entries are indexed by slotIndex and by activeSlot.
     */
    private ActiveCommand[] effectSlots = new ActiveCommand[255];
    private EffectRenderer effectGroup = new EffectRenderer();
    private SpriteManager spriteSet;
    private EffectRenderer flashGroup = new EffectRenderer();
    private EffectRenderer flashGroupAlt = new EffectRenderer();
    public RenderQueue ambientLight = new RenderQueue();

    private BattleController battle;

    /**
     * Executes the script command {@code value} for the track in {@code slotIndex}.
     * A command whose wait counter is still positive only counts it down.
     */
    private void executeCommand(int value, int slotIndex) throws IOException {
        // Most commands count their wait down first, then act once it reaches 0 or below. Stage 0
        // runs one-time setup, and resetTrack ends the command. Commands 29 and above delegate to
        // helpers.
        switch (value) {
            case 6: {
                PlayerStatsView stats = PlayerStatsView.of(effectSlots[slotIndex].cursor);

                if (stats.getWait() <= 0) {
                    // Once the wait ends, the whole script is swapped for one of two curve tables
                    // chosen by the condition. Every track is then reset and the new script starts
                    // from step 0 in this same call.
                    script = this.isConditionMet(
                            (short) stats.getFieldA(),
                            (short) stats.getFieldB()
                    )
                            ? getCurveTable(stats.getFieldC())
                            : getCurveTable(stats.getFieldD());

                    currentStep = 0;
                    resetTrack(-1);
                    activeSlot = 0;
                    runScript();
                    break;
                }
                stats.tickWait();
                break;
            }
            case 7: {
                ViewBinder binder = ViewBinder.bind(effectSlots[slotIndex].cursor);
                // Unlike the other commands, the wait is ticked before the test, so a wait of 1
                // ends on this tick.
                binder.tickWait();

                if (binder.getWait() <= 0) {
                    this.resetTrack(slotIndex);
                } else {
                    // While still waiting, activeSlot is set to actorCount.
                    this.activeSlot = this.actorCount;
                }
                break;
            }
            case 8: {
                ValueCommand valueCmd = ValueCommand.of(effectSlots[slotIndex].cursor);

                if (valueCmd.getWait() <= 0) {
                    lastIndex = valueCmd.getValue();
                    SoundEffects.play(lastIndex);
                    this.resetTrack(slotIndex);
                } else
                    valueCmd.tickWait();
                break;
            }
            case 9: {
                Rect rect = new Rect(effectSlots[slotIndex].cursor);

                this.baseOffset = (short) rect.bottom;
                this.counterB = Color15.getHighHalf(rect.right);
                this.counterC = Color15.getLowHalf(rect.right);
                this.resetTrack(slotIndex);
                break;
            }
            case 10: {
                TimerState2 timer = TimerState2.obtain(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];

                if (timer.getWait() <= 0) {
                    if (track.stage == 0) {
                        // Target range is [values[0], values[1]). A negative step covers party
                        // slots 0 to 3, a step below 4 covers that single slot, and anything
                        // larger covers the active track's slot.
                        if (timer.getStep() < 0) {
                            track.values[0] = 0;
                            track.values[1] = 4;
                        } else {
                            if (timer.getStep() < 4) {
                                track.values[0] = timer.getStep();
                                track.values[1] = timer.getStep() + 1;
                            } else {
                                track.values[0] = effectSlots[this.activeSlot].slot;
                                track.values[1] = effectSlots[this.activeSlot].slot + 1;
                            }
                        }
                        for (int index = track.values[0]; index < track.values[1]; index++) {
                            if (isConditionMet((short) 1, (short) index)) {
                                // A negative delay applies the passive and position at once
                                // instead of scheduling an action.
                                if (timer.getDelay() < 0) {
                                    battle.applyPassive(index);
                                    battle.refreshPosition(index);
                                } else {
                                    battle.setAction(index, timer.getDelay());
                                }
                            }
                        }
                        // A zero count ends the command straight after the one-time apply.
                        // Otherwise the count is decremented each tick.
                        if (timer.getCount() == 0) {
                            resetTrack(slotIndex);
                            break;
                        }
                        track.stage++;
                    }
                    timer.decrementCount();

                    // When the count runs out, the passive and position are reapplied for the same
                    // range before the track ends.
                    if (timer.getCount() < 0) {
                        for (int index = track.values[0]; index < track.values[1]; index++) {
                            battle.applyPassive(index);
                            battle.refreshPosition(index);
                        }
                        resetTrack(slotIndex);
                    }
                } else
                    timer.tickWait();
                break;
            }
            case 11: {
                ViewportRect viewport = new ViewportRect(effectSlots[slotIndex].cursor);
                int animationSet;
                int[] cursorData = new int[1];

                // The previous graphic is finished before it is replaced, so effectGroup never
                // keeps a stale one.
                if (currentGraphic != null) {
                    currentGraphic = null;
                    effectGroup.finish();
                }
                if (currentSprite != null)
                    currentSprite = null;

                // packNames is indexed before the range checks below, so width must be a valid
                // index into it.
                String packName = packNames[viewport.width];
                // Widths 33, 34 and 86 to 89 fall through to set 0. Width 58 matches set 1 first.
                if ((viewport.width >= 0) && (viewport.width <= 32))
                    animationSet = 0;
                else if ((viewport.width >= 35) && (viewport.width <= 58))
                    animationSet = 1;
                else if ((viewport.width >= 58) && (viewport.width <= 85))
                    animationSet = 2;
                else if (viewport.width >= 90)
                    animationSet = 3;
                else
                    animationSet = 0;

                ByteCursor srcCursor = GameContext.getInstance().openCursor(
                        battle.positionA.getEntry(animationSet),
                        packName,
                        cursorData);

                // The destination buffer is sized from the int stored at offset 4 of the source.
                int length = srcCursor.getInt(4);
                currentSprite = new ByteCursor(new byte[length], 0);
                EffectUtil.transfer(srcCursor, currentSprite);

                String[] names = new String[1];
                int nameIndex = EffectLoader.resolveName(animNames[viewport.height], names);
                EffectInfo info = EffectLoader.resolve(names[0], nameIndex, currentSprite);
                ByteCursor animCursor = new ByteCursor(currentSprite.getData(), info.offset);
                currentGraphic = new SpriteEffect(animCursor, 3, 2, 32819);
                effectGroup.setOffset(0.0F, 0.0F);
                effectGroup.start(currentGraphic);
                // The graphic is loaded inactive. Command 12 or 23 turns it on.
                effectGroup.setActive(false);
                this.resetTrack(slotIndex);
                break;
            }
            case 12: {
                FieldView field = FieldView.of(effectSlots[slotIndex].cursor);

                if (field.getWait() <= 0) {
                    // A scale of 0 leaves the current scale unchanged.
                    if (field.getSlot4() != 0)
                        effectGroup.setScale((float) field.getSlot4());
                    // slot3 packs both offsets, split by Color15 into a high half and a low half.
                    effectGroup.setOffset(
                            Color15.getHighHalf(field.getSlot3()), Color15.getLowHalf(field.getSlot3())
                    );
                    effectGroup.setActive(true);
                    effectGroup.setPass(field.getSlot5());
                    this.resetTrack(slotIndex);
                } else
                    field.tickWait();
                break;
            }
            case 13: {
                BlendResetCommand resetCmd = BlendResetCommand.of(effectSlots[slotIndex].cursor);

                if (resetCmd.getWait() <= 0) {
                    for (int index = 0; index < 4; index++) {
                        // Clears the two low flag bits and sets them to 1 for all four party
                        // sprites.
                        int flags = spriteSet.getSprite(index).getFlags() & ~3 | 1;
                        spriteSet.getSprite(index).setFlags(flags);
                    }
                    // At most one group is finished per tick. The track is reset only when no
                    // group is still active, so this command repeats until everything has finished
                    // and then drops its references.
                    if (effectGroup.isActive())
                        effectGroup.finish();
                    else if (flashGroup.isActive()) {
                        flashGroup.finish();
                        // flashGroupAlt is finished only together with flashGroup.
                        if (flashGroupAlt.isActive())
                            flashGroupAlt.finish();
                    } else {
                        if (currentGraphic != null)
                            currentGraphic = null;
                        if (currentSprite != null)
                            currentSprite = null;
                        if (mainSprite != null)
                            mainSprite = null;
                        if (pendingGraphic != null)
                            pendingGraphic = null;
                        this.resetTrack(slotIndex);
                    }
                } else
                    resetCmd.tickWait();
                break;
            }
            case 14: {
                ValueCommand valueCmd = ValueCommand.of(effectSlots[slotIndex].cursor);

                if (valueCmd.getWait() <= 0) {
                    for (int index = 0; index < 4; index++)
                        spriteSet.getSprite(index).reset();
                    switch (valueCmd.getValue()) {
                        case 0:
                            // Textures are unbound before the layer changes and rebound after it,
                            // so they end up on the new layer.
                            effectGroup.unbindTextures();
                            effectGroup.setLayer(1);
                            effectGroup.bindTextures();
                            break;
                        case 1:
                            effectGroup.unbindTextures();
                            effectGroup.setLayer(10);
                            effectGroup.bindTextures();
                            break;
                        case 2:
                            effectGroup.unbindTextures();
                            effectGroup.setLayer(8);
                            effectGroup.bindTextures();
                            break;
                        case 3:
                            for (int index = 0; index < 4; index++)
                                spriteSet.getSprite(index).restore();
                            blendLayers[1].count |= 3;
                            break;
                    }
                    // blendDirty is set for every value, including values that match no case.
                    this.blendDirty = true;
                    this.resetTrack(slotIndex);
                } else
                    valueCmd.tickWait();
                break;
            }
            case 15: {
                ValueCommand valueCmd = ValueCommand.of(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];

                if (valueCmd.getWait() <= 0) {
                    if (track.stage == 0) {
                        // Fixed-point progress: 0x2000 is 32 in 8.8 form, so values[0] >> 8
                        // reaches 32 after exactly `value` ticks. For example, value 16 gives 512
                        // per tick. The value must be non-zero, or the division throws
                        // ArithmeticException.
                        track.values[1] = 0x2000 / valueCmd.getValue();
                        track.stage++;
                        int index = 0xff - (this.baseAlpha);
                        // This packing keeps alpha at 0xff, with the red channel in bits 16 to 23,
                        // green in bits 8 to 15 and blue in bits 0 to 7.
                        track.values[2] = index | (index << 0x10) | (index << 0x08) | 0xff000000;
                        track.values[3] = (this.baseAlpha) / valueCmd.getValue();
                        track.values[2] = (int) (
                                ((long) (0xff - scaleY) << 0x10) |
                                        ((long) (0xff - scaleZ) << 0x08) |
                                        (0xff - scaleX) | 0xff000000
                        );
                        // Per-tick channel increments: scaleY drives red, scaleZ drives green and
                        // scaleX drives blue.
                        track.values[4] = (int) (scaleY / valueCmd.getValue());
                        track.values[5] = (int) (scaleZ / valueCmd.getValue());
                        track.values[6] = (int) (scaleX / valueCmd.getValue());
                        GameContext.getInstance().getRenderer().getLayer().reset();
                    }
                    track.values[0] += track.values[1];
                    short step = (short) (track.values[0] >> 8);

                    float fraction = step / 32f;
                    int r = (track.values[2] & 0x00ff0000) >> 0x10;
                    int g = (track.values[2] & 0x0000ff00) >> 0x08;
                    int b = (track.values[2] & 0x000000ff);
                    // A channel stops growing once it is 0xff or more.
                    int gNext = (g < 0xff) ? (g + track.values[5]) : 0xff;
                    int rNext = (r < 0xff) ? (r + track.values[4]) : 0xff;
                    int bNext = (b < 0xff) ? (b + track.values[6]) : 0xff;

                    track.values[2] = ((rNext << 0x10) | (gNext << 0x08) | bNext) | 0xff000000;
                    TileLayerRenderer layer = GameContext.getInstance().getRenderer().getLayer();
                    layer.lerpTint(fraction);

                    // The tint is cleared only when the ramp completes.
                    if (step >= 32) {
                        layer.clearTint();
                        resetTrack(slotIndex);
                    }
                } else
                    valueCmd.tickWait();
                break;
            }
            case 16: {
                ColorFadeCommand fadeCmd = ColorFadeCommand.of(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];
                TaskManager taskManager = GameContext.getInstance().getTaskManager();

                if (fadeCmd.getWait() <= 0) {
                    // The ambient light is registered in task group 20 once, on the first tick. It
                    // must be removed with the same handle and count when the fade ends.
                    if (track.stage == 0) {
                        ambientLight.setAmbient(
                                fadeCmd.getRed() / 255.0f,
                                fadeCmd.getGreen() / 255.0f,
                                fadeCmd.getBlue() / 255.0f
                        );
                        ambientLight.setMode(1);
                        taskManager.addTaskToGroup(20, ambientLight.getHandle());
                        taskManager.addPending(ambientLight.getRenderCount());
                        track.stage++;
                    }
                    fadeCmd.tick();

                    // getRemaining is checked after tick, so the last tick both advances and
                    // finishes.
                    if (fadeCmd.getRemaining() <= 0) {
                        ambientLight.setLayerIndex(1);
                        taskManager.removeTaskFromGroup(20, ambientLight.getHandle());
                        taskManager.removePending(ambientLight.getRenderCount());
                        ambientLight.clear();
                        this.resetTrack(slotIndex);
                    }
                } else
                    fadeCmd.tickWait();
                break;
            }
            case 17: {
                ScaleCommand scaleCmd = ScaleCommand.of(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];

                if (scaleCmd.getWait() <= 0) {
                    if (track.stage == 0) {
                        if (scaleCmd.getDuration() == 0)
                            scaleCmd.setDefaultDuration();
                        track.values[0] = 0;
                        // Step per tick in 8.8 fixed point. For example, target 32 over duration 4
                        // gives 2048, so the step runs 8, 16, 24, 32. A zero duration was replaced
                        // by the default above, so this division cannot divide by zero.
                        track.values[1] = (scaleCmd.getTarget() << 8) / scaleCmd.getDuration();
                        if (scaleCmd.getMode() == 0) {
                            // A target of 0x20 scales by 8 and any other target by 4. For example,
                            // 0x20 gives 256 and 16 gives 64.
                            if (scaleCmd.getTarget() == 0x20) {
                                scaleX = scaleCmd.getTarget() * 8;
                                scaleZ = scaleCmd.getTarget() * 8;
                                scaleY = scaleCmd.getTarget() * 8;
                            } else {
                                scaleX = scaleCmd.getTarget() * 4;
                                scaleZ = scaleCmd.getTarget() * 4;
                                scaleY = scaleCmd.getTarget() * 4;
                            }
                            TileLayerRenderer layer = GameContext.getInstance().getRenderer().getLayer();
                            track.values[2] = layer.getLayerId();
                            track.values[3] = (this.baseAlpha) / scaleCmd.getDuration();
                            track.values[4] = (int) (scaleX / scaleCmd.getDuration());
                            track.values[5] = (int) (scaleZ / scaleCmd.getDuration());
                            track.values[6] = (int) (scaleY / scaleCmd.getDuration());
                        }
                        track.stage++;
                    }
                    track.values[0] += track.values[1];
                    // Masking to 0xff keeps the step within 0..255, and the clamp below caps it at
                    // the target. This keeps the end test below true once the target is reached.
                    short step = (short) ((track.values[0] >> 0x08) & 0xff);

                    if (step > scaleCmd.getTarget())
                        step = (short) scaleCmd.getTarget();
                    if (scaleCmd.getMode() == 0) {
                        int r = (track.values[2] & 0x00ff0000) >> 0x10;
                        int g = (track.values[2] & 0x0000ff00) >> 0x08;
                        int b = (track.values[2] & 0x000000ff);
                        track.values[2] = ((r << 0x10) | (g << 0x08) | b) | 0xff000000;
                        // values[7] to values[9] accumulate the per-tick increments. They are
                        // passed negated, so the layer color moves down as the command runs.
                        track.values[7] += track.values[4];
                        track.values[8] += track.values[5];
                        track.values[9] += track.values[6];
                        GameContext.getInstance().getRenderer().getLayer().offsetColor(
                                -(track.values[7]),
                                -(track.values[8]),
                                -(track.values[9]));
                    }
                    if (step >= scaleCmd.getTarget())
                        this.resetTrack(slotIndex);
                } else
                    scaleCmd.tickWait();
                break;
            }
            case 18: {
                ActorStatusView actorCmd = ActorStatusView.of(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];

                if (actorCmd.getWait() <= 0) {
                    if (track.stage == 0) {
                        // The layer and party tints are reset once before the ramp so that offsets
                        // start from zero.
                        GameContext.getInstance().getRenderer().getLayer().reset();
                        for (int index = 0; index < 4; index++)
                            battle.getPartyWidget(index).getEffect().resetTint();
                        battle.applyPendingColors();
                        if (actorCmd.getDuration() == 0)
                            actorCmd.setDefaultDuration();
                        track.values[0] = 0;
                        // 8192 / duration reaches step 32 after `duration` ticks. A zero duration
                        // was replaced by the default just above.
                        track.values[1] = 8192 / actorCmd.getDuration();
                        track.stage++;

                        // Colors are stored times 8. For example, an input of 31 becomes 248.
                        scaleY = actorCmd.getScaleY() * 8;
                        scaleZ = actorCmd.getScaleZ() * 8;
                        scaleX = actorCmd.getScaleX() * 8;
                        track.values[4] = (int) (scaleX / actorCmd.getDuration());
                        track.values[5] = (int) (scaleZ / actorCmd.getDuration());
                        track.values[6] = (int) (scaleY / actorCmd.getDuration());
                    }
                    track.values[0] += track.values[1];
                    short step = (short) ((track.values[0] >> 0x08) & 0xff);

                    // Mode 0 fades the layer toward an absolute color. The other modes accumulate
                    // offsets on their own targets.
                    if (actorCmd.getMode() == 0)
                        GameContext.getInstance().getRenderer().getLayer().fadeToColor(
                                actorCmd.getScaleY() * 8,
                                actorCmd.getScaleZ() * 8,
                                actorCmd.getScaleX() * 8,
                                step / 32.0F
                        );
                    else if (actorCmd.getMode() == 1) {
                        // values[7] accumulates from scaleY, values[8] from scaleZ and values[9]
                        // from scaleX.
                        track.values[7] += track.values[6];
                        track.values[8] += track.values[5];
                        track.values[9] += track.values[4];
                        for (int index = 0; index < 4; index++) {
                            battle.getPartyWidget(index).getEffect().setTintOffset(
                                    track.values[9],
                                    track.values[8],
                                    track.values[7]
                            );
                            battle.getStatusWidget(index).getEffect().setColorOffset(
                                    (long) track.values[9],
                                    (long) track.values[8],
                                    (long) track.values[7]
                            );
                        }
                    } else if (actorCmd.getMode() == 2) {
                        track.values[7] += track.values[6];
                        track.values[8] += track.values[5];
                        track.values[9] += track.values[4];
                        for (int index = 0; index < 9; index++) {
                            if (battle.damageA[index].isActive()) {
                                battle.damageA[index].getEffect().setColorOffset(
                                        (long) track.values[9],
                                        (long) track.values[8],
                                        (long) track.values[7]
                                );
                            }
                            if (battle.damageB[index].isActive()) {
                                battle.damageB[index].getEffect().setColorOffset(
                                        (long) track.values[9],
                                        (long) track.values[8],
                                        (long) track.values[7]
                                );
                            }
                        }
                    } else if (actorCmd.getMode() == 6) {
                        track.values[7] += track.values[6];
                        track.values[8] += track.values[5];
                        track.values[9] += track.values[4];
                        // Slots below 4 are party members. Enemy slots are offset by 4 into the
                        // damage arrays.
                        if (effectSlots[this.activeSlot].slot < 4) {
                            battle.getPartyWidget(effectSlots[this.activeSlot].slot).getEffect().setTintOffset(
                                    track.values[7],
                                    track.values[8],
                                    track.values[9]
                            );
                            battle.getStatusWidget(effectSlots[this.activeSlot].slot).getEffect().setColorOffset(
                                    (long) track.values[7],
                                    (long) track.values[8],
                                    (long) track.values[9]
                            );
                        } else {
                            if (battle.damageA[effectSlots[this.activeSlot].slot - 4].isActive()) {
                                battle.damageA[effectSlots[this.activeSlot].slot - 4].getEffect().setColorOffset(
                                        (long) track.values[9],
                                        (long) track.values[8],
                                        (long) track.values[7]
                                );
                            }
                            if (battle.damageB[effectSlots[this.activeSlot].slot - 4].isActive()) {
                                battle.damageB[effectSlots[this.activeSlot].slot - 4].getEffect().setColorOffset(
                                        (long) track.values[9],
                                        (long) track.values[8],
                                        (long) track.values[7]
                                );
                            }
                        }
                    } else if (actorCmd.getMode() == 7) {
                        track.values[7] += track.values[6];
                        track.values[8] += track.values[5];
                        track.values[9] += track.values[4];
                        if (effectSlots[this.activeSlot].slot < 4) {
                            for (int index = 0; index < 4; index++) {
                                if (effectSlots[this.activeSlot].slot != index) {
                                    battle.getPartyWidget(index).getEffect().setTintOffset(
                                            track.values[9],
                                            track.values[8],
                                            track.values[7]
                                    );
                                    battle.getStatusWidget(index).getEffect().setColorOffset(
                                            (long) track.values[9],
                                            (long) track.values[8],
                                            (long) track.values[7]
                                    );
                                }
                            }
                        } else {
                            for (int index = 0; index < 9; index++) {
                                // The active track's own target is skipped, so only the others
                                // change.
                                if (effectSlots[this.activeSlot].slot - 4 != index) {
                                    if (battle.damageA[index].isActive()) {
                                        battle.damageA[index].getEffect().setColorOffset(
                                                (long) track.values[9],
                                                (long) track.values[8],
                                                (long) track.values[7]
                                        );
                                    }
                                    if (battle.damageB[index].isActive()) {
                                        battle.damageB[index].getEffect().setColorOffset(
                                                (long) track.values[9],
                                                (long) track.values[8],
                                                (long) track.values[7]
                                        );
                                    }
                                }
                            }
                        }
                    } else if (actorCmd.getMode() == 3) {
                        track.values[7] += track.values[6];
                        track.values[8] += track.values[5];
                        track.values[9] += track.values[4];
                        if (effectGroup.isActive())
                            effectGroup.getEffect().setColorOffset((long) track.values[9], (long) track.values[8], (long) track.values[7]);
                    } else if (actorCmd.getMode() == 5) {
                        track.values[7] += track.values[6];
                        track.values[8] += track.values[5];
                        track.values[9] += track.values[4];
                        GameContext.getInstance().getRenderer().getLayer().offsetColor(track.values[9], track.values[8], track.values[7]);
                        for (int index = 0; index < 4; index++) {
                            battle.getPartyWidget(index).getEffect().setTintOffset(
                                    track.values[9],
                                    track.values[8],
                                    track.values[7]
                            );
                            battle.getStatusWidget(index).getEffect().setColorOffset(
                                    (long) track.values[9],
                                    (long) track.values[8],
                                    (long) track.values[7]
                            );
                        }
                        for (int index = 0; index < 9; index++) {
                            if (battle.damageA[index].isActive()) {
                                battle.damageA[index].getEffect().setColorOffset(
                                        (long) track.values[9],
                                        (long) track.values[8],
                                        (long) track.values[7]
                                );
                            }
                            if (battle.damageB[index].isActive()) {
                                battle.damageB[index].getEffect().setColorOffset(
                                        (long) track.values[9],
                                        (long) track.values[8],
                                        (long) track.values[7]
                                );
                            }
                        }
                        if (effectGroup.isActive())
                            effectGroup.getEffect().setColorOffset((long) track.values[9], (long) track.values[8], (long) track.values[7]);
                    }
                    // The command ends at step 32, whichever mode ran.
                    if (step >= 32) {
                        this.resetTrack(slotIndex);
                    }
                } else
                    actorCmd.tickWait();
                break;
            }
            case 19: {
                ScrollState scroll = ScrollState.obtain(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];

                if (scroll.getWait() <= 0) {
                    if (track.stage == 0) {
                        track.values[0] = 0;
                        // 0x2000 is 32 << 8, so with no delay the fade reaches step 32 on the
                        // first tick. With delay 8 each tick adds 1024, and step 32 is reached on
                        // the eighth tick.
                        track.values[1] = 0x2000;
                        if (scroll.getDelay() > 0)
                            track.values[1] = track.values[1] / scroll.getDelay();
                        track.stage++;
                    }
                    track.values[0] += track.values[1];
                    short step = (short) (track.values[0] >> 0x08);
                    // Pending colors are applied on every tick of the fade, not only at its start.
                    battle.applyPendingColors();

                    // Frame 0 fades the layer, 1 the party, 6 the active target, 2 the enemies,
                    // and 5 all of these. Other frames only advance the timer.
                    if (scroll.getFrame() == 0)
                        GameContext.getInstance().getRenderer().getLayer().setFade(step / 32f);
                    else if (scroll.getFrame() == 1) {
                        float fraction = step / 32f;
                        for (int index = 0; index < 4; index++) {
                            battle.getPartyWidget(index).getEffect().setOpacity(fraction);
                            battle.getStatusWidget(index).getEffect().setOpacity(fraction);
                        }
                    } else if (scroll.getFrame() == 6) {
                        float fraction = step / 32f;
                        if (effectSlots[this.activeSlot].slot < 4) {
                            battle.getPartyWidget(effectSlots[this.activeSlot].slot).getEffect().setOpacity(fraction);
                            battle.getStatusWidget(effectSlots[this.activeSlot].slot).getEffect().setOpacity(fraction);
                        } else {
                            if (battle.damageA[effectSlots[this.activeSlot].slot - 4].isActive())
                                battle.damageA[effectSlots[this.activeSlot].slot - 4].getEffect().setOpacity(fraction);
                            if (battle.damageB[effectSlots[this.activeSlot].slot - 4].isActive())
                                battle.damageB[effectSlots[this.activeSlot].slot - 4].getEffect().setOpacity(fraction);
                        }
                    } else if (scroll.getFrame() == 2) {
                        float fraction = step / 32f;
                        for (int index = 0; index < 9; index++) {
                            if (battle.damageA[index].isActive())
                                battle.damageA[index].getEffect().setOpacity(fraction);
                            if (battle.damageB[index].isActive())
                                battle.damageB[index].getEffect().setOpacity(fraction);
                        }
                    } else if (scroll.getFrame() == 5) {
                        float fraction = step / 32f;
                        GameContext.getInstance().getRenderer().getLayer().setFade(fraction);
                        for (int index = 0; index < 4; index++) {
                            battle.getPartyWidget(index).getEffect().setOpacity(fraction);
                            battle.getStatusWidget(index).getEffect().setOpacity(fraction);
                        }
                        for (int index = 0; index < 9; index++) {
                            if (battle.damageA[index].isActive())
                                battle.damageA[index].getEffect().setOpacity(fraction);
                            if (battle.damageB[index].isActive())
                                battle.damageB[index].getEffect().setOpacity(fraction);
                        }
                    }
                    if (step >= 32)
                        this.resetTrack(slotIndex);
                } else
                    scroll.tickWait();
                break;
            }
            case 20: {
                TileLayerRenderer layer = GameContext.getInstance().getRenderer().getLayer();
                // stepPan writes its result into the shared static scratch arrays, which are read
                // straight back here.
                stepPan(slotIndex, scratchX, scratchY);

                layer.setTranslation((float) scratchX[0], (float) scratchY[0]);
                break;
            }
            case 21: {
                if (effectSlots[slotIndex].slot >= 4) {
                    // Enemy slot: shift every active enemy sprite by the pan step.
                    short[] xs = new short[1];
                    short[] ys = new short[1];

                    xs[0] = (short) battle.damageA[effectSlots[slotIndex].slot].getPosition().originX;
                    ys[0] = (short) battle.damageA[effectSlots[slotIndex].slot].getPosition().originY;
                    stepPan(slotIndex, xs, ys);
                    // Delta between the target's origin before and after stepPan. The same delta
                    // is applied to every active enemy, so the whole group moves together.
                    short dx = (short) (battle.damageA[effectSlots[slotIndex].slot].getPosition().originX - xs[0]);
                    short dy = (short) (battle.damageA[effectSlots[slotIndex].slot].getPosition().originY - ys[0]);
                    for (int index = 0; index < 9; index++) {
                        if (battle.damageA[index].isActive()) {
                            xs[0] = (short) (battle.damageA[index].getPosition().originX - dx);
                            ys[0] = (short) (battle.damageA[index].getPosition().originY - dy);
                            battle.damageA[index].setOffset(xs[0], ys[0]);
                            // The damageB entry gets the same offset as damageA so the pair stays
                            // aligned. Only the activity of damageA is checked.
                            battle.damageB[index].setOffset(xs[0], ys[0]);
                        }
                    }
                } else {
                    // Party slot: shake the party along the command's axis.
                    ItemStatsView itemStats = ItemStatsView.of(effectSlots[slotIndex].cursor);
                    ActiveCommand track = effectSlots[slotIndex];

                    if (itemStats.getWait() <= 0) {
                        if (track.stage == 0) {
                            track.stage++;
                            for (int index = 0; index < 4; index++) {
                                int posX = battle.actors[index].posX;
                                int posY = battle.actors[index].posY;
                                switch (itemStats.getAxis()) {
                                    case 0:
                                        posX += (itemStats.getAmount() >> 1);
                                        break;
                                    case 1:
                                        posY += (itemStats.getAmount() >> 1);
                                        break;
                                    case 2:
                                        posX += (itemStats.getAmount() >> 1);
                                        posY += (itemStats.getAmount() >> 1);
                                        break;
                                }
                                battle.getPartyWidget(index).setPosX(posX);
                                battle.getPartyWidget(index).setPosY(posY);
                                battle.getStatusWidget(index).setPosX(posX);
                                battle.getStatusWidget(index).setPosY(posY);
                            }
                        }
                        // The post-increment means a swing happens every period + 1 ticks. For
                        // example, with period 2 it happens on the third tick.
                        if (track.values[0]++ >= itemStats.getPeriod()) {
                            track.values[0] = 0;
                            track.values[1]++;
                            long offset = (itemStats.getAmount() >> 1);
                            // An odd swing count moves the party the negative way, so positions
                            // alternate +amount/2 and -amount/2 around the actor base.
                            if ((track.values[1] & 1) != 0)
                                offset *= -1L;
                            for (int index = 0; index < 4; index++) {
                                int posX = battle.actors[index].posX;
                                int posY = battle.actors[index].posY;

                                switch (itemStats.getAxis()) {
                                    case 0:
                                        posX = (int) (posX + offset);
                                        break;
                                    case 1:
                                        posY = (int) (posY + offset);
                                        break;
                                    case 2:
                                        posX = (int) (posX + offset);
                                        posY = (int) (posY + offset);
                                        break;
                                }
                                battle.getPartyWidget(index).setPosX(posX);
                                battle.getPartyWidget(index).setPosY(posY);
                                battle.getStatusWidget(index).setPosX(posX);
                                battle.getStatusWidget(index).setPosY(posY);
                            }
                            // Two swings make one cycle. After `cycles` full cycles the widgets
                            // are put back at the actors' stored positions.
                            if ((track.values[1] >> 1) >= itemStats.getCycles()) {
                                for (int index = 0; index < 4; index++)
                                    battle.refreshPosition(index);
                                this.resetTrack(slotIndex);
                            }
                        }
                    } else
                        itemStats.tickWait();
                }
                break;
            }
            case 22: {
                BlendModeCommand modeCmd = BlendModeCommand.of(effectSlots[slotIndex].cursor);

                if (modeCmd.getWait() <= 0) {
                    // Only mode 3 changes blend state. Every other mode just ends the track once
                    // the wait is over.
                    switch (modeCmd.getMode()) {
                        case 3:
                            // Sets 0x202 on layer 2 and clears bit 1 on layer 3.
                            blendLayers[2].count = blendLayers[2].count | 0x202;
                            blendLayers[3].count = blendLayers[3].count & 0xfffd;
                            blendLayers[5].count = 0xff;
                            this.blendDirty = true;
                            break;
                        default:
                            break;
                    }
                    this.resetTrack(slotIndex);
                } else
                    modeCmd.tickWait();
                break;
            }
            // Fades a wave distortion in on the selected target.
            case 23: {
                FieldStatus status = FieldStatus.bind(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];

                if (status.getWait() <= 0) {
                    if (track.stage == 0) {
                        // Progress runs from 0 to 32 over slot2 ticks. For example, slot2 4 gives
                        // 2048 per tick. slot2 must be non-zero, or the division throws
                        // ArithmeticException.
                        track.values[1] = 0x2000 / status.getSlot2();
                        track.stage++;
                        // The group is activated only when it holds an effect.
                        if (effectGroup.getEffect() != null)
                            effectGroup.setActive(true);
                    }
                    track.values[0] += track.values[1];
                    // This holds the whole step (0..32) as a float, not a 0..1 fraction. It is
                    // divided by 32 where the amplitude is scaled.
                    float fraction = track.values[0] >> 8;
                    // slot3 picks the target: 2 is sprite 0 of layer 2, 1 is the active enemies,
                    // and 0 is the effect group.
                    if (status.getSlot3() == 2)
                        GameContext.getInstance().getRenderer().getLayer(2).sprites[0].setWave(
                                (int) (status.getSlot4() * (fraction / 32f)),
                                status.getSlot5(),
                                status.getSlot6() / 10f
                        );
                    else if (status.getSlot3() == 1) {
                        for (int index = 0; index < 9; index++) {
                            if (battle.damageA[index].isActive())
                                battle.damageA[index].getEffect().setWave(
                                        (int) (status.getSlot4() * (fraction / 32f)),
                                        status.getSlot5(),
                                        status.getSlot6() / 10f
                                );
                            if (battle.damageB[index].isActive())
                                battle.damageB[index].getEffect().setWave(
                                        (int) (status.getSlot4() * (fraction / 32f)),
                                        status.getSlot5(),
                                        status.getSlot6() / 10f
                                );
                        }
                    } else if (status.getSlot3() == 0) {
                        effectGroup.getEffect().setWave(
                                (int) (status.getSlot4() * (fraction / 32f)),
                                status.getSlot5(),
                                status.getSlot6() / 10f
                        );
                    }
                    if (fraction >= 32f)
                        this.resetTrack(slotIndex);
                } else
                    status.tickWait();
                break;
            }
            // Fades the wave distortion out again and then disables it.
            case 24: {
                FieldStatus status = FieldStatus.bind(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];

                if (status.getWait() <= 0) {
                    if (track.stage == 0) {
                        // Same timing as the fade-in: slot2 ticks to reach step 32. slot2 must be
                        // non-zero.
                        track.values[1] = 0x2000 / status.getSlot2();
                        track.stage++;
                    }
                    track.values[0] += track.values[1];
                    float fraction = track.values[0] >> 8;
                    if (status.getSlot3() == 2)
                        GameContext.getInstance().getRenderer().getLayer(2).sprites[0].setWave(
                                (int) (status.getSlot4() * (1f - (fraction / 32f))),
                                status.getSlot5(),
                                status.getSlot6() / 10f
                        );
                    else if (status.getSlot3() == 1) {
                        for (int index = 0; index < 9; index++) {
                            if (battle.damageA[index].isActive())
                                battle.damageA[index].getEffect().setWave(
                                        (int) (status.getSlot4() * (1f - (fraction / 32f))),
                                        status.getSlot5(),
                                        status.getSlot6() / 10f
                                );
                            if (battle.damageB[index].isActive())
                                battle.damageB[index].getEffect().setWave(
                                        (int) (status.getSlot4() * (1f - (fraction / 32f))),
                                        status.getSlot5(),
                                        status.getSlot6() / 10f
                                );
                        }
                    } else if (status.getSlot3() == 0)
                        effectGroup.getEffect().setWave(
                                (int) (status.getSlot4() * (1f - (fraction / 32f))),
                                status.getSlot5(),
                                status.getSlot6() / 10f
                        );
                    if (fraction >= 32f) {
                        // When the fade ends, waves are disabled on layer 2 and all active enemies
                        // whatever slot3 was. The effect group is disabled only when it was the
                        // target.
                        GameContext.getInstance().getRenderer().getLayer(2).sprites[0].disableWave();
                        for (int index = 0; index < 9; index++) {
                            if (battle.damageA[index].isActive())
                                battle.damageA[index].getEffect().disableWave();
                            if (battle.damageB[index].isActive())
                                battle.damageB[index].getEffect().disableWave();
                        }
                        if (status.getSlot3() == 0)
                            effectGroup.getEffect().disableWave();
                        this.resetTrack(slotIndex);
                    }
                } else
                    status.tickWait();
                break;
            }
            case 25: {
                ParticleState particle = ParticleState.of(effectSlots[slotIndex].cursor);
                ActiveCommand track = effectSlots[slotIndex];

                if (particle.getWait() <= 0) {
                    if (track.stage == 0) {
                        track.values[0] = particle.getSlot2();
                        // The per-tick change is signed to match the direction from slot2 to
                        // slot3. Integer division truncates, so the ramp can stop short of slot3.
                        // slot4 is both the divisor and the countdown, and it must be non-zero at
                        // this point.
                        if (particle.getSlot3() > particle.getSlot2())
                            track.values[1] = (particle.getSlot3() - particle.getSlot2()) / particle.getSlot4();
                        else {
                            track.values[1] = (particle.getSlot2() - particle.getSlot3()) / particle.getSlot4();
                            track.values[1] *= -1;
                        }
                        track.stage++;
                    }
                    track.values[0] += track.values[1];
                    SpriteEffect effect = effectGroup.getEffect();
                    float scale = particle.getSlot5();

                    // 4096 in values[0] means an amplitude of exactly slot5. For example, slot2 0,
                    // slot3 4096 and slot4 4 step by 1024 and give the full slot5 on the fourth
                    // tick.
                    effect.setWave(
                            (int) ((track.values[0] / 4096f) * scale),
                            particle.getSlot6(),
                            particle.getSlot7() / 10f
                    );
                    particle.decrementSlot4();
                    if (particle.getSlot4() <= 0)
                        this.resetTrack(slotIndex);
                } else
                    particle.tickWait();
                break;
            }
            case 26: {
                ValueCommand valueCmd = ValueCommand.of(effectSlots[slotIndex].cursor);

                if (valueCmd.getWait() <= 0) {
                    // Pure delay: nothing happens except ending the track.
                    this.resetTrack(slotIndex);
                } else
                    valueCmd.tickWait();
                break;
            }
            case 27: {
                ValueCommand valueCmd = ValueCommand.of(effectSlots[slotIndex].cursor);

                if (valueCmd.getWait() <= 0) {
                    effectGroup.setOffset(
                            Color15.getHighHalf(valueCmd.getValue()), Color15.getLowHalf(valueCmd.getValue())
                    );
                    this.resetTrack(slotIndex);
                } else
                    valueCmd.tickWait();
                break;
            }
            case 28: {
                ValueCommand valueCmd = ValueCommand.of(effectSlots[slotIndex].cursor);

                if (valueCmd.getWait() <= 0) {
                    // The target's coordinates are doubled before the packed offset from the value
                    // is added.
                    int x = battle.computeX(effectSlots[slotIndex].slot, 1) * 2;
                    int y = battle.computeY(effectSlots[slotIndex].slot, 1) * 2;
                    x += Color15.getHighHalf(valueCmd.getValue());
                    y += Color15.getLowHalf(valueCmd.getValue());

                    effectGroup.setOffset(x, y);
                    // The two low bits of layer 1 are cleared and then set to 1.
                    blendLayers[1].count = blendLayers[1].count & 0xfffc;
                    blendLayers[1].count = blendLayers[1].count | 1;

                    if (effectSlots[slotIndex].slot < 4) {
                        for (int index = 0; index < 4; index++) {
                            int flags = spriteSet.getSprite(index).getFlags() & ~3;
                            // For a party target, sprites after the target get flag 1, while the
                            // target and the sprites before it get flag 2.
                            int flagsNext = (index > effectSlots[slotIndex].slot) ? flags | 1 : flags | 2;

                            spriteSet.getSprite(index).setFlags(flagsNext);
                        }
                    }
                    this.resetTrack(slotIndex);
                } else
                    valueCmd.tickWait();
                break;
            }
            case 29: {
                updateTask(slotIndex);
                break;
            }
            case 30: {
                updateVolume(slotIndex);
                break;
            }
            case 31: {
                stepLinearEffect(slotIndex);
                break;
            }
            case 32: {
                stepCurveEffect(slotIndex);
                break;
            }
            case 33: {
                stepLineEffect(slotIndex);
                break;
            }
            case 34: {
                stepBounceEffect(slotIndex);
                break;
            }
            case 35: {
                advanceSlot(slotIndex);
                break;
            }
            case 36: {
                stepScroll(slotIndex);
                break;
            }
            case 37: {
                updateSlot(slotIndex, false);
                break;
            }
            case 38: {
                stepLine(slotIndex);
                break;
            }
            case 39: {
                stepFlash(slotIndex);
                break;
            }
            case 40: {
                stepZoom(slotIndex);
                break;
            }
            case 41: {
                animatePalette(slotIndex);
                break;
            }
            case 42: {
                stepPalette(slotIndex);
                break;
            }
            case 43: {
                stepAttackSlot(slotIndex);
                break;
            }
            case 44: {
                stepEffectSlot(slotIndex);
                break;
            }
            case 45: {
                spawnSprite(slotIndex);
                break;
            }
            case 46: {
                removeSprite(slotIndex);
                break;
            }
            case 47: {
                resetColor(slotIndex);
                break;
            }
            case 48: {
                resetGlow(slotIndex);
                break;
            }
            case 49: {
                interpolateMove(slotIndex);
                break;
            }
            case 50: {
                setMasterVolume(slotIndex);
                break;
            }
            case 51: {
                ValueCommand valueCmd = ValueCommand.of(effectSlots[slotIndex].cursor);

                if (valueCmd.getWait() <= 0) {
                    GameContext.getInstance().flush();
                    resetTrack(slotIndex);
                } else
                    valueCmd.tickWait();
                break;
            }
            case 52: {
                fadeScreen(slotIndex);
                break;
            }
            case 53: {
                setSpriteScale(slotIndex);
                break;
            }
            case 54: {
                refreshScene(slotIndex);
                break;
            }
            case 55: {
                updateSlot(slotIndex, true);
                break;
            }
            default: {
                // Unknown commands do nothing and the track is not reset, so it stays on this
                // command.
                break;
            }
        }
    }
}
