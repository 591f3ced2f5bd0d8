/*
 * Drives one mover along a path held in a MoveTween and keeps the shared GameState and FieldMap in
 * step with it. start must run before move: it zeroes the tween, sets a duration of 1 so move
 * never divides by zero, stores the facing in GameState and centres the map scroll on the target.
 * Each move call advances the tween, records how far the target moved, wraps the target on the map
 * and, while the GameState hp is 0, picks the cursor animation frame from the tween progress.
 * Hold-count state is static and therefore shared by every instance.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap;

public final class BattleMover
{
    public EffectPlayer cursor;
    public MoveTween movement;
    public ShortPoint position;
    public short speed;
    public byte direction;
    public byte facing;
    public byte animation;
    /** The player's field state BattleScene keeps here: flag bits, flash timer, sprite and frame counters. */
    public int flags;
    public int timer;
    public int spriteId;
    public int animationId;
    public int stepCounter;
    public int frameCount;
    /**
     * Static, so all movers share one input history; two movers calling move in the same frame
     * each advance holdCount.
     */
    private static int lastInput = 0;
    private static int holdCount = 0;

    public BattleMover()
    {
        this.cursor = new EffectPlayer();
        this.movement = new MoveTween();
        this.position = new ShortPoint();
    }

    public final void reset()
    {
        this.cursor.release();
    }

    /**
     * The target passed in is copied into the GameState header, not kept, so later changes to it
     * do not move the scroll origin.
     */
    public final void start(ShortPoint target, int direction, FieldMap map)
    {
        this.movement.delta.yOffset = 0;
        this.movement.delta.xOffset = 0;
        this.movement.step.yOffset = 0;
        this.movement.step.xOffset = 0;
        this.movement.origin.yOffset = 0;
        this.movement.origin.xOffset = 0;
        this.movement.frame = 0;
        this.movement.duration = 1;
        // Target and previous tile both come from the position divided by 16, truncating toward
        // zero, so (40,-20) gives (2,-1).
        this.movement.previous.xOffset = (this.movement.target.xOffset = (short)(target.xOffset / 16));
        this.movement.previous.yOffset = (this.movement.target.yOffset = (short)(target.yOffset / 16));
        this.movement.segment = 0;
        this.movement.segmentCount = 1;
        this.movement.direction = direction;
        GameState state = GameState.getSharedInstance();
        this.position.xOffset = (this.position.yOffset = 0);
        // The facing animation restarts only when the direction really changes, so repeated start
        // calls with the same direction keep the current animation running.
        if (state.inventory.info.extra.value != direction)
        {
            state.inventory.info.extra.value = direction;
            this.cursor.setAnimation(direction, 3);
        }
        if (state.inventory.hp == 0) {
            this.cursor.animation.seek(0);
        }
        state.inventory.info.extra.header.copyFrom(target);
        // The scroll origin sits 120 left of and 80 above the mover's stored position.
        map.setScrollOrigin(state.inventory.info.extra.header.xOffset - 120, state.inventory.info.extra.header.yOffset - 80);
    }

    public final boolean move(ShortPoint target, FieldMap map)
    {
        GameState state = GameState.getSharedInstance();
        short x = target.xOffset;
        short y = target.yOffset;
        // stepPath may rewrite target, so x and y are saved first; position then holds this call's
        // movement before the map wrap.
        boolean moved = this.movement.stepPath(target, map);
        this.position.xOffset = ((short)(target.xOffset - x));
        this.position.yOffset = ((short)(target.yOffset - y));
        target.xOffset = ((short)map.wrapTileX(target.xOffset));
        target.yOffset = ((short)map.wrapTileY(target.yOffset));
        // frames the same input has been held, capped at 8
        if (++holdCount > 8) {
            holdCount = 8;
        }
        int input = InputState.held;
        // The increment runs before the change check, so a new input leaves holdCount at 0 and it
        // takes eight more unchanged calls to reach the cap of 8.
        if (input != lastInput)
        {
            lastInput = input;
            holdCount = 0;
        }
        if (moved)
        {
            if (state.inventory.hp == 0)
            {
                // The frame is scaled by tween progress: with a record value of 2, frame 5 and
                // duration 8, alpha is 2*5/8 = 1.
                int alpha = (this.cursor.animation.copyPrimary().getUnsignedShort(4) * this.movement.frame) / this.movement.duration;
                short[] steps = { 0, 0, 1, 1, 0, 0, 1, 1 };
                // With value 2, duration 8, held input of at least 6 and a full hold count, the
                // frame follows the steps pattern instead; frame 2 then gives 1 where the scaled
                // formula gives 0. steps has eight entries, so frame must stay below 8.
                if ((this.cursor.animation.copyPrimary().getUnsignedShort(4) == 2) && (this.movement.duration == 8) && (input >= 6) && (holdCount == 8)) {
                    alpha = steps[this.movement.frame] & 0x1;
                }
                this.cursor.animation.seek(alpha);
            }
        }
        else if (state.inventory.hp == 0) {
            this.cursor.animation.seek(0);
        }
        return moved;
    }
}
