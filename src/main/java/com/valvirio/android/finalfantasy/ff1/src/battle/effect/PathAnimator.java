/*
 * Moves ten sprites of a SpriteManager along ten fixed cubic Bezier curves in 12-bit fixed point,
 * where a progress of 4096 is the end of a curve. start must run first: it puts each sprite on its
 * curve's first point, gives every sprite the same progress and picks the direction. Each advance
 * call then steps progress, repositions and activates the sprites still inside 0..4096, hides the
 * rest and cycles their animation frames. Sprites 0 to 9 are read directly, so the manager must
 * hold ten.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.DrawState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import msf.core.IoUtils;

public final class PathAnimator {
    /**
     * Nonzero makes advance subtract steps from progress instead of adding them.
     */
    private short reverse;
    private int frameCounter;
    /**
     * Each sprite's last position in whole units, kept in the width and height fields.
     */
    private DrawState[] nodes = new DrawState[10];
    private int[] progress;
    private int[] cursor;
    /**
     * Four control points per curve; all ten curves share one first point and one final x.
     */
    private static FixedPoint[][] curvePoints = {
        {new FixedPoint(551000, 526930), new FixedPoint(246848, 59566), new FixedPoint(863968, 522348), new FixedPoint(982984, 91640)}, 
        {new FixedPoint(551000, 526930), new FixedPoint(176320, 22910), new FixedPoint(718504, 329904), new FixedPoint(982984, 41238)}, 
        {new FixedPoint(551000, 526930), new FixedPoint(282112, 316158), new FixedPoint(647976, 403216), new FixedPoint(982984, 73312)}, 
        {new FixedPoint(551000, 526930), new FixedPoint(127832, 320740), new FixedPoint(718504, 412380), new FixedPoint(982984, 73312)}, 
        {new FixedPoint(551000, 526930), new FixedPoint(57304, 361978), new FixedPoint(718504, 302412), new FixedPoint(982984, 100804)}, 
        {new FixedPoint(551000, 526930), new FixedPoint(233624, 68730), new FixedPoint(506920, 375724), new FixedPoint(982984, 45820)}, 
        {new FixedPoint(551000, 526930), new FixedPoint(57304, 361978), new FixedPoint(718504, 119132), new FixedPoint(982984, 64148)}, 
        {new FixedPoint(551000, 526930), new FixedPoint(268888, 361978), new FixedPoint(506920, 339068), new FixedPoint(982984, 45820)}, 
        {new FixedPoint(551000, 526930), new FixedPoint(304152, 0), new FixedPoint(753768, 641480), new FixedPoint(982984, 54984)}, 
        {new FixedPoint(551000, 526930), new FixedPoint(110200, 242846), new FixedPoint(489288, 453618), new FixedPoint(982984, 45820)}
    };
    /**
     * Per sprite, value times four is the progress step, and tag is the number of advance calls
     * between frame changes.
     */
    private static TaggedValue[] frameSteps = {
        new TaggedValue(8, 6), new TaggedValue(9, 3), new TaggedValue(10, 5), new TaggedValue(8, 3), new TaggedValue(9, 4), new TaggedValue(10, 5), new TaggedValue(8, 4), new TaggedValue(9, 4), new TaggedValue(10, 3), new TaggedValue(8, 6)
    };

    public PathAnimator() {
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new DrawState();
        }
        progress = new int[10];
        cursor = new int[10];
    }

    public final void advance(SpriteManager sg) {
        for (int i = 0; i < 10; i++) {
            // With a readCount of n, the cursor cycles from 0 to n - 2.
            int frames = sg.getSprite(i).getBuffer().readCount() - 1;
            if (reverse != 0) {
                progress[i] -= (frameSteps[i].value << 2);
            } else {
                progress[i] += (frameSteps[i].value << 2);
            }
            // Nodes stay visible while progress is within 0..4096. For example, value 6 adds 24 per
            // call and hides the node after 171 calls.
            if (progress[i] >= 0 && progress[i] <= 4096) {
                FixedPoint result = new FixedPoint(nodes[i].width, nodes[i].height);
                FixedPoint[] pts = curvePoints[i];
                int t = progress[i];
                // Cubic Bezier weights in 12-bit fixed point
                long t1 = 4096 - t;
                // b1 = (1-t)^3, b0 = (1-t)^2 t, b2 = (1-t) t^2 and b3 = t^3; the factor 3 for the
                // inner points is applied in the products below. At t = 2048 each weight is 512,
                // and 512 + 3*512 + 3*512 + 512 = 4096.
                long adv_b0 = (((((t1 * t1) >> 12) * t) >> 12));
                long adv_b1 = ((((t1 * t1) >> 12) * t1) >> 12);
                long adv_b2 = (t1 * ((t * t) >> 12)) >> 12;
                long adv_b3 = ((t) * (((t * t) >> 12))) >> 12;
                // Each term drops 12 bits, which leaves a 12-bit fixed-point coordinate; at t = 0
                // only b1 is nonzero, so the result is the first control point.
                result.x = (int) ((IoUtils.toUint32(pts[0].x * adv_b1) >> 12) + (IoUtils.toUint32(pts[1].x * 3 * adv_b0) >> 12) + ((IoUtils.toUint32(pts[2].x * 3 * adv_b2) >> 12) + (IoUtils.toUint32(pts[3].x * adv_b3) >> 12)));
                result.y = (int) ((IoUtils.toUint32(adv_b1 * pts[0].y) >> 12) + ((IoUtils.toUint32(pts[1].y * 3 * adv_b0) >> 12) + (IoUtils.toUint32(pts[2].y * 3 * adv_b2) >> 12) + (IoUtils.toUint32(pts[3].y * adv_b3) >> 12)));

                // At t = 0 this gives 551000 >> 12 = 134 and 526930 >> 12 = 128.
                nodes[i].width = result.x >> 12;
                nodes[i].height = result.y >> 12;
                sg.getSprite(i).setCurX(GlStateSetup.divideByTwo(nodes[i].width << 1));
                sg.getSprite(i).setCurY(GlStateSetup.divideByTwoOffset(nodes[i].height << 1));
                sg.getSprite(i).activate();
                // With tag 8, the frame changes on calls 0, 8, 16 and so on.
                if (frameCounter % frameSteps[i].tag == 0) {
                    if (++cursor[i] >= frames) {
                        cursor[i] = 0;
                    }
                    sg.getSprite(i).setSlot(cursor[i]);
                }
            } else {
                sg.getSprite(i).hide();
            }
        }
        frameCounter++;
    }

    /**
     * A startProgress of 0 runs the curves forward; any nonzero value runs them backward.
     */
    public final void start(SpriteManager sg, int startProgress) {
        frameCounter = 0;
        int frames = sg.getSprite(0).getBuffer().readCount() - 1;
        int i = 0;

        while (true) {
            if (i < 10) {
                // Staggers the starting frames. The frame count of sprite 0 is used for all ten,
                // so it must be at least 1 or the modulo divides by zero. With tag 8 and frames 3,
                // sprite 5 starts at 5 % 24 = 5, which resets to 0 at its first frame change.
                cursor[i] = i % (frameSteps[i].tag * frames);
                nodes[i].width = curvePoints[i][0].x >> 12;
                nodes[i].height = curvePoints[i][0].y >> 12;
                sg.getSprite(i).setCurX(GlStateSetup.divideByTwo(nodes[i].width << 1));
                sg.getSprite(i).setCurY(GlStateSetup.divideByTwoOffset(nodes[i].height << 1));
                progress[i] = startProgress;
                i++;
            } else {
                if (startProgress != 0) {
                    reverse = 1;
                } else {
                    reverse = 0;
                }
                return;
            }
        }
    }
}
