/*
 * Drives a short motion over several equal legs, one frame per call. Calling startMove and then
 * stepPath repeatedly walks a caller's position one 16-pixel tile per leg, with target holding the
 * wrapped tile that each leg ends on. Calling startDelay and then advance repeatedly moves the
 * delta offset vertically out and back. Both pairs share frame, segment, duration, step and
 * origin, so starting either one discards any motion in progress, and each per-frame call returns
 * false once segmentCount legs have run.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap;

public final class MoveTween {
    public ShortPoint delta;
    public int segment;
    public short frame;
    public ShortPoint step;
    public ShortPoint origin;
    public ShortPoint previous;
    public int segmentCount;
    public int direction;
    public ShortPoint target;
    public short duration;
    
    // One 16-pixel step for each direction id
    private final static ShortPoint[] DIRECTIONS = new ShortPoint[] {
        new ShortPoint(   0,  16),
        new ShortPoint(   0, -16),
        new ShortPoint(  16,   0),
        new ShortPoint( -16,   0)
    };


    public MoveTween()
    {
        delta = new ShortPoint();
        step = new ShortPoint();
        origin = new ShortPoint();
        previous = new ShortPoint();
        target = new ShortPoint();
    }
    
    /**
     * directionID must be 0 to 3 to index DIRECTIONS; steps becomes the number of frames per leg
     * and must not be 0, since stepPath divides by it.
     */
    public final void startMove(ShortPoint position, int directionID, int steps, int segmentCount, FieldMap fieldMap) {
        step.copyFrom(DIRECTIONS[directionID]);
        origin.xOffset = position.xOffset;
        origin.yOffset = position.yOffset;
        frame = 0;
        duration = (short) steps;
        target.xOffset = (short) (fieldMap.wrapTileX(origin.xOffset + step.xOffset) / 16);
        target.yOffset = (short) (fieldMap.wrapTileY(origin.yOffset + step.yOffset) / 16);
        segment = 0;
        this.segmentCount = segmentCount;
        direction = directionID;
    }
    
    /**
     * Sets up a two-leg vertical bounce that starts from the current delta; it leaves target,
     * previous and direction untouched.
     */
    public final void startDelay(short stepY, int steps)
    {
        step.xOffset = 0;
        step.yOffset = stepY;
        origin.copyFrom(delta);
        frame = 0;
        duration = (short)steps;
        segment = 0;
        segmentCount = 2;
    }
    
    /**
     * Leg 0 moves delta by stepY per frame and leg 1 brings it back: with stepY -2, 4 frames and a
     * zero origin, delta goes -2, -4, -6, -8, then -6, -4, -2, 0. Legs from 2 onward leave delta
     * unchanged.
     */
    public final boolean advance()
    {
        boolean returnValue;
        short currentFrame;
        short totalFrames;

        currentFrame = ++frame;
        totalFrames = duration;

        switch (segment)
        {
            case 0:
                delta.xOffset = (short)(origin.xOffset + currentFrame * step.xOffset);
                delta.yOffset = (short)(origin.yOffset + currentFrame * step.yOffset);
                break;
            case 1:
                delta.xOffset = (short)(origin.xOffset + (totalFrames - currentFrame) * step.xOffset);
                delta.yOffset = (short)(origin.yOffset + (totalFrames - currentFrame) * step.yOffset);
                break;
            default:
                break;
        }

        if (currentFrame < totalFrames)
        {
            returnValue = true;
        }
        else
        {
            segment++;

            if (segment < segmentCount)
            {
                frame = 0;
                returnValue = true;
            }
            else
            {
                returnValue = false;
            }
        }

        return returnValue;
    }
    
    /**
     * Moves position by frame times step divided by duration, truncated, so a 16-pixel step over 3
     * frames gives +5, then +10, then exactly +16 on the last frame. At the end of each leg the
     * finished target is saved in previous, and the next leg starts from position.
     */
    public final boolean stepPath(ShortPoint position, FieldMap fieldMap) {
        boolean result;
        short frameCount = this.frame;
        ++frameCount;
        this.frame = frameCount;
        short steps = this.duration;
        position.xOffset = (short)(this.origin.xOffset + frameCount * this.step.xOffset / steps);
        position.yOffset = (short)(this.origin.yOffset + frameCount * this.step.yOffset / steps);

        if(frameCount < steps) {
            result = true;
        } else {
            this.previous.xOffset = this.target.xOffset;
            this.previous.yOffset = this.target.yOffset;
            int segment = this.segment;
            ++segment;
            this.segment = segment;
            int segmentCount = this.segmentCount;

            if(segment < segmentCount) {
                this.frame = 0;
                this.origin.xOffset = position.xOffset;
                this.origin.yOffset = position.yOffset;
                this.target.xOffset = (short)(fieldMap.wrapTileX(this.origin.xOffset + this.step.xOffset) / 16);
                this.target.yOffset = (short)(fieldMap.wrapTileY(this.origin.yOffset + this.step.yOffset) / 16);
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }
}
