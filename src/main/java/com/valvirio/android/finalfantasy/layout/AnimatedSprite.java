/*
 * A touchable button node that turns touch input into a bitmask of state flags and turns those
 * flags into vertex colors. The four touch handlers and onTouchTap read a TouchPoint's position
 * and flag bits, then set or clear bits in flags; they return true only when the touch is
 * accepted. update() reads flags each frame and writes vertexColors, including a three-step
 * selection animation. apply() then draws two color-graded strips over bounds from vertexColors,
 * so update must run before apply for new colors to show. The owning ItemList's previous id widens
 * the hit area for the last-used button, and notifyPrimary and notifySecondary add or remove this
 * node's front state in a TaskManager group.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;
import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.texture.Chainable;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.SceneNode;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;
import javax.microedition.khronos.opengles.GL10;
import msf.core.StrideAccessor8;

/**
 * Manages an animated button.
 */
public class AnimatedSprite extends SceneNode implements Chainable {

    //----------------------------------------------------------------------------------
    // CONSTANTS
    //----------------------------------------------------------------------------------
    
    /** Preset vertex color data for highlighted frames. */
    private final static int[] highlightColors = { 0x08ffff88, 0x08ffff88, 0x44ffff88, 0x44ffff88, 0x44ffff88, 0x44ffff88, 0x08ffff88, 0x08ffff88 };
    
    /** Preset vertex color data for idle frames. */
    private final static int[] idleColors = { 0x00ffff88, 0x00ffff88, 0x00ffff88, 0x00ffff88, 0x00ffff88, 0x00ffff88, 0x00ffff88, 0x00ffff88 };
    
    //----------------------------------------------------------------------------------
    // FIELDS
    //----------------------------------------------------------------------------------

    /** Holds the bounds of the button. */
    private Rect bounds;

    /** Holds the vertex colors for the button background. */
    private int[] vertexColors = new int[8];

    /** Holds the anchor coordinates for the button. */
    private Point2 anchor = new Point2(0, 0);

    /** Holds the offset coordinates for the button. */
    private Point2 offset = new Point2(0, 0);

    /** Holds the press coordinates for the button. */
    private Point2 press = new Point2(0, 0);
    
    /** Holds the sprite id for the button. */
    private int spriteId = -1;

    /** Holds the type id for the button. */
    protected int type = 0;
    
    /** Holds the state flags for the button. */
    private int flags = 0;
    
    /** Holds the tap count for the button. */
    private int tapCount = 0;
    
    /** The index of the current phase for the button. */
    protected int phase = 0;
    

    /** The parent list for the button. */
    private ItemList owner = null;
    
    /**
     * Set only by the placement constructor from the cell mode: 1 for modes 1, 3 and 4, 2 for mode
     * 2, and 0 for anything else.
     */
    private int animMode = 0;
    
    private boolean active = false;
    
    
    
    //----------------------------------------------------------------------------------
    // CTOR
    //----------------------------------------------------------------------------------
    
    /**
     * Creates a new button display object.
     */
    public AnimatedSprite() {
        // Leaves spriteId at -1 and type at 0, so update() and apply() treat the empty rect as a
        // type-0 button.
        bounds = new Rect();
    }
    
    /**
     * Creates a new button display object.
     */
    public AnimatedSprite(int spriteId, Cell placement) {
        // Takes the cell's rect by reference, so later changes to placement.rect move the hit area
        // and the drawn quad as well.
        this.spriteId = spriteId;
        
        this.bounds = placement.rect;
        this.type = placement.mode;
        
        // For example, a WindowLayout row with mode 0x04 gives type 4 and animMode 1, while the
        // 0x06 full-screen row falls to the default of 0.
        switch (type) {
	        case 1:
	        case 3:
	        case 4:
	        	animMode = 1;
	        	break;
	        case 2:
	        	animMode = 2;
	        	break;
	        default:
	        	animMode = 0;
	        	break;
        }
    }
    
    
    //----------------------------------------------------------------------------------
    // METHODS
    //----------------------------------------------------------------------------------
    
    public final void setFlags(int flags) {
        // Replaces the whole mask, including the 0x10000000 disable bit that every touch handler
        // and apply() check.
        this.flags = flags;
    }
    
    /**
     * ORs bits in and leaves the other bits as they are.
     */
    public final void addFlags(int flags) {
        this.flags |= flags;
    }
    
    /**
     * ANDs with the complement; for example, flags 0x25 with 0x20 cleared becomes 0x05.
     */
    public final void clearFlags(int flags) {
        this.flags &= ~(flags);
    }

    /**
     * Determines if the specified coordinates
     * are within the bounds of the button.
     * 
     * @param x The x-coordinate to use.
     * @param y The y-coordinate to use.
     * @return Returns true if the coodinate is within the button's
     * bounds, otherwise false.
     */
    public final boolean containsPoint(final int x, final int y) {
        // Uses the same inclusive edge test as the touch handlers, with no 20-pixel margin.
        return hitTest(x, y);
    }

    /**
     * Adds this node's state to the given group of the directory.
     */
    public final void notifyPrimary(final TaskManager directory, final int token) {
    	if (directory != null) {
    		// The token selects the group; a null directory is skipped quietly.
    		directory.addTaskToGroup(token, getFrontState());
    	}
    }
    
    /**
     * Removes this node's state from the given group of the directory.
     */
    public final void notifySecondary(final TaskManager directory, final int token) {
    	if (directory != null) {
    		directory.removeTaskFromGroup(token, getFrontState());
    	}
    }
    
    @Override
    public final boolean isCompatibleWith(final Chainable editor) {
        // Returns false for every editor, so this node never chains with another.
        return false;
    }

    /**
     * Handles the first contact of a touch and returns true only when the button accepts it.
     */
    public final boolean onTouchDown(final TouchPoint p) {
        
        // While the disable bit is set, the handler drops the interaction bits and falls through
        // to return false.
        if ((flags & 0x10000000) != 0) {
            // disabled: clear the interaction flags
            this.clearFlags(0x80);
            this.clearFlags(0x40);
            this.clearFlags(0x20);
            this.clearFlags(0x01);
            this.clearFlags(0x02);
            this.clearFlags(0x04);
        }
        else {
            final int x = (int)p.posX;
            final int y = (int)p.posY;
            
            // The touch flag bits are checked in priority order 0x04, then 0x01, then 0x02; only
            // the first match applies.
            if (this.hitTest(x, y)) {
                // the touch falls inside the button
                
                if ((p.flags & 0x04) != 0) {
                    this.clearFlags(0x20);
                    this.clearFlags(0x02);
                    // Setting 0x40 starts the selection animation in update() on the next frame.
                    this.addFlags(0x40);
                    this.addFlags(0x04);
                }             
                else if ((p.flags & 0x01) != 0) {
                    this.addFlags(0x01);
                    this.addFlags(0x20);
                }
                else if ((p.flags & 0x02) != 0) {
                    this.clearFlags(0x01);
                    this.addFlags(0x20);
                    this.addFlags(0x02);
                } 
                else {
                    // A touch carrying none of the three bits resets all six interaction bits and
                    // is refused.
                    this.clearFlags(0x80);
                    this.clearFlags(0x40);
                    this.clearFlags(0x20);
                    this.clearFlags(0x01);
                    this.clearFlags(0x02);
                    this.clearFlags(0x04);
                    
                    return false;
                }
                
                return true;
            }
            else {
                // the touch falls outside the button
                if (owner.getPreviousId() == this.spriteId) {
                    if (this.isNear(x, y)) {
                        if ((p.flags & 0x04) != 0) {
                            this.clearFlags(0x20);
                            this.clearFlags(0x02);
                            this.addFlags(0x40);
                            this.addFlags(0x04);
                            
                            return true;
                        }
                    }
                }
                
                // Only 0x80 and 0x20 are dropped, so a 0x40 animation already running keeps going.
                this.clearFlags(0x80);
                this.clearFlags(0x20);

                return false;
            }
        }

        return false;
    }
    
    /**
     * Follows the same rules as onTouchDown, except that an accepted 0x04 touch sets 0x80 rather
     * than 0x40, so dragging onto the button does not start the animation.
     */
    public final boolean onTouchDrag(final TouchPoint p) {

        if ((flags & 0x10000000) != 0) {
            // disabled: clear the interaction flags
            this.clearFlags(0x80);
            this.clearFlags(0x20);
            this.clearFlags(0x01);
            this.clearFlags(0x02);
            this.clearFlags(0x04);
        }
        else {
            final int x = (int)p.posX;
            final int y = (int)p.posY;
            
            if (this.hitTest(x, y)) {
                // the touch falls inside the button
                
                if ((p.flags & 0x04) != 0) {
                    this.clearFlags(0x20);
                    this.clearFlags(0x02);
                    this.addFlags(0x80);
                    this.addFlags(0x04);
                }             
                else if ((p.flags & 0x01) != 0) {
                    this.addFlags(0x01);
                    this.addFlags(0x20);
                }
                else if ((p.flags & 0x02) != 0) {
                    this.clearFlags(0x01);
                    this.addFlags(0x20);
                    this.addFlags(0x02);
                } 
                else {
                    this.clearFlags(0x80);
                    this.clearFlags(0x20);
                    this.clearFlags(0x01);
                    this.clearFlags(0x02);
                    this.clearFlags(0x04);
                    
                    return false;
                }
                
                return true;
            }
            else {
                // the touch falls outside the button
                if (owner.getPreviousId() == this.spriteId) {
                    if (this.isNear(x, y)) {
                        if ((p.flags & 0x04) != 0) {
                            this.clearFlags(0x20);
                            this.clearFlags(0x02);
                            this.addFlags(0x80);
                            this.addFlags(0x04);
                            
                            return true;
                        }
                    }
                }
                
                this.clearFlags(0x80);
                this.clearFlags(0x20);
                
                return false;
            }
        }
        
        return false;
    }
    
    /**
     * Like onTouchDrag inside the bounds, but it also records the coordinates of the accepted
     * touch, and outside the bounds there is no near-miss margin.
     */
    public final boolean onTouchMove(final TouchPoint p) {
        if ((flags & 0x10000000) != 0) {
            // disabled: clear the interaction flags
            this.clearFlags(0x80);
            this.clearFlags(0x20);
            this.clearFlags(0x01);
            this.clearFlags(0x02);
            this.clearFlags(0x04);           
        }
        else {
            final int x = (int)p.posX;
            final int y = (int)p.posY;
            
            if (this.hitTest(x, y)) {
                // the touch falls inside the button
                
                if ((p.flags & 0x04) != 0) {
                    this.clearFlags(0x20);
                    this.clearFlags(0x02);
                    this.addFlags(0x80);
                    this.addFlags(0x04);
                    // Keeps the last inside position of an 0x04 touch, as anchor and offset do
                    // below for 0x01 and 0x02.
                    this.press.x = x;
                    this.press.y = y;
                }             
                else if ((p.flags & 0x01) != 0) {
                    this.addFlags(0x01);
                    this.addFlags(0x20);
                    this.anchor.x = x;
                    this.anchor.y = y;
                }
                else if ((p.flags & 0x02) != 0) {
                    this.clearFlags(0x01);
                    this.addFlags(0x20);
                    this.addFlags(0x02);
                    this.offset.x = x;
                    this.offset.y = y;
                } 
                else {
                    this.clearFlags(0x80);
                    this.clearFlags(0x20);
                    this.clearFlags(0x01);
                    this.clearFlags(0x02);
                    this.clearFlags(0x04);
                    
                    return false;
                }
                
                return true;
            }
            else {
                // the touch falls outside the button

                this.clearFlags(0x80);
                this.clearFlags(0x20);

                return false;
            }
        }

        return false;
    }
    
    /**
     * On release, bit 0x01 or 0x1000 accepts the touch; an 0x04 release alone falls through to the
     * reset branch.
     */
    public final boolean onTouchRelease(final TouchPoint p) {

        if ((flags & 0x10000000) != 0) {
            // disabled: clear the interaction flags
            this.clearFlags(0x80);
            this.clearFlags(0x20);
            this.clearFlags(0x01);
            this.clearFlags(0x02);
            this.clearFlags(0x04);
        }
        else {
            final int x = (int)p.posX;
            final int y = (int)p.posY;
            
            if (this.hitTest(x, y)) {
                // the touch falls inside the button
                
                if (((p.flags & 0x01) != 0) || ((p.flags & 0x1000) != 0)) {
                    this.clearFlags(0x20);
                    this.clearFlags(0x02);
                    this.addFlags(0x80);
                    this.addFlags(0x01);
                }             
                else if ((p.flags & 0x02) != 0) {
                    // Unlike the other handlers, 0x02 here does not add 0x20.
                    this.clearFlags(0x01);
                    this.addFlags(0x02);
                } 
                else {
                    this.clearFlags(0x80);
                    this.clearFlags(0x20);
                    this.clearFlags(0x01);
                    this.clearFlags(0x02);
                    this.clearFlags(0x04);
                    
                    return false;
                }
                
                return true;
            }
            else {
                // the touch falls outside the button
                this.clearFlags(0x80);
                this.clearFlags(0x20);

                return false;
            }
        }

        return false;
    }
    
    /**
     * Counts 0x04 taps so that two accepted taps start the selection animation.
     */
    public final boolean onTouchTap(final TouchPoint p) {

        if ((flags & 0x10000000) != 0) {
            // disabled: clear the interaction flags
            this.clearFlags(0x80);
            this.clearFlags(0x20);
            this.clearFlags(0x01);
            this.clearFlags(0x02);
            this.clearFlags(0x04);
        }
        else {
            final int x = (int)p.posX;
            final int y = (int)p.posY;
            
            if (this.hitTest(x, y)) {
                // the touch falls inside the button
                
                if ((p.flags & 0x04) != 0) {
                    // Trace from tapCount 0: the first tap makes it 1 and sets 0x20 (highlight).
                    // The second makes it 2, swaps 0x20 for 0x40 and resets the count to 0. Both
                    // taps also set 0x04 and clear 0x02.
                    this.incrementTapCount();
                    
                    // the second tap completes the cycle
                    switch (this.tapCount) {
                        case 1:
                            this.addFlags(0x20);
                            break;
                        case 2:
                            this.clearFlags(0x20);
                            this.addFlags(0x40);
                                                    
                            this.tapCount = 0;
                            break;
                        default:
                            break;
                    }
                       
                    this.clearFlags(0x02);
                    this.addFlags(0x04);
                    return true;
                }
                
                // A tap inside the bounds without 0x04 changes nothing and is refused.
                return false;
            }
            else {
                // the touch falls outside the button
                if (owner.getPreviousId() == this.spriteId) {
                    if (this.isNear(x, y)) {
                        if ((p.flags & 0x04) != 0) {
                            this.incrementTapCount();
                            
                            // the second tap completes the cycle
                            switch (this.tapCount) {
                                case 1:
                                    this.addFlags(0x20);
                                    break;
                                case 2:
                                    this.clearFlags(0x20);
                                    this.addFlags(0x40);
                                                            
                                    this.tapCount = 0;
                                    break;
                                default:
                                    break;
                            }
                               
                            this.clearFlags(0x02);
                            this.addFlags(0x04);
                            return true;
                        }
                    }
                }
                
                // A button still waiting for its second tap (0x20 set) keeps its count and
                // highlight when a tap lands elsewhere; otherwise the count is zeroed.
                if ((this.flags & 0x20) == 0) {
                    this.tapCount = 0;
                    this.clearFlags(0x80);
                    this.clearFlags(0x20);
                }
                
                return false;
            }
        }
        
        return false;
    }
    
    /**
     * Turns flags into colors: 0x40 runs the animation, otherwise 0x20 selects the highlight
     * preset and no bit selects the idle preset.
     */
    @Override
    public final void update() {

        if ((flags & 0x40) != 0) {
            // The animation has priority and keeps 0x20 cleared on every frame it runs.
            this.clearFlags(0x20);
            
            // animate selection          
            switch (phase) {
                // Phase 0 starts the animation from the highlight preset.
                case 0:
                    // reset the vertex colors to the highlighted preset
                    MemoryUtils.copyIntArray(vertexColors, highlightColors);
                    
                    // advance to next state
                    this.incrementPhase();
                    break;
                case 1:
                    // raise the alpha of the middle vertices
                    boolean saturated = false;

                    // Only the four middle vertices change. From the preset alpha 0x44, the step
                    // gives 0x44 + 0x95 = 0xd9, which is at least 0x6a and is clamped to 0xff, so
                    // this phase ends after one frame. The whole animation therefore takes three
                    // update() calls.
                    for (int i = 2; i < 6; ++i) {
                        int alpha = ((vertexColors[i] & 0xff000000) >> 24) + 0x95;
                        if (alpha >= 0x6a) {
                            alpha = 0xff;
                            saturated = true;
                        }
                        
                        // Writes the new alpha into the top byte and keeps the low three color
                        // bytes.
                        vertexColors[i] = (alpha << 24) | (vertexColors[i] & 0x00ffffff);
                    }
                    
                    if (saturated) {
                        // advance to next state   
                        this.incrementPhase();
                    }
                    break;
                // The final phase resets phase for the next run and marks completion by swapping
                // 0x40 for 0x80.
                case 2:
                    // reset the state count
                    this.phase = 0;
                    
                    this.clearFlags(0x40);
                    this.addFlags(0x80);
                    break;
                default:
                    break;
            }
        }
        else if ((flags & 0x20) != 0) {
            // Types 3, 5 and 6 keep whatever colors they last had when not animating, so after an
            // animation they stay at the saturated middle alpha.
            if ((this.type != 6) && (this.type != 3) && (this.type != 5)) {
                MemoryUtils.copyIntArray(vertexColors, highlightColors);
            }
        }
        else {
            if ((this.type != 6) && (this.type != 3) && (this.type != 5)) {
                // reset the vertex colors to the idle preset
                MemoryUtils.copyIntArray(vertexColors, idleColors);
            }
        }
    }
    
    /**
     * Draws nothing while the disable bit is set; otherwise texturing is turned off and the colors
     * come only from vertexColors.
     */
    @Override
    public final void apply() {
        // skip if disabled
        if ((flags & 0x10000000) == 0x0) {
            
            // disable texturing
            GlState.disable(GL10.GL_TEXTURE_2D);
            
            {
                // allocate quad data
                StrideAccessor8 strideVertex = new StrideAccessor8(GlState.allocBuffer(64));
                
                // upper-left corner
                strideVertex.setId(0, vertexColors[0]);
                // First strip: vertices go left-right in rows at the top, middle, middle again and
                // bottom, taking vertexColors 0 to 7 in that order. With the highlight preset,
                // this fades from alpha 0x08 at the edges to 0x44 through the middle rows. Each
                // coordinate is cast to short, so the half-height is truncated: y=284 and
                // height=30 give 299.
                strideVertex.setWidth(0, (short)bounds.x);
                strideVertex.setHeight(0, (short)bounds.y);
            
                // upper-right corner
                strideVertex.setId(1, vertexColors[1]);
                strideVertex.setWidth(1, (short)(bounds.x + bounds.width));
                strideVertex.setHeight(1, (short)bounds.y);
    
                // middle left
                strideVertex.setId(2, vertexColors[2]);
                strideVertex.setWidth(2, (short)bounds.x);
                // The middle pair is repeated as vertices 4 and 5, so triangles (2,3,4) and
                // (3,4,5) have zero area and the strip draws as an upper band and a lower band.
                strideVertex.setHeight(2, (short)(bounds.y + (bounds.height * 0.5f)));
    
                // middle right
                strideVertex.setId(3, vertexColors[3]);
                strideVertex.setWidth(3, (short)(bounds.x + bounds.width));
                strideVertex.setHeight(3, (short)(bounds.y + (bounds.height * 0.5f)));
    
                // middle left
                strideVertex.setId(4, vertexColors[4]);
                strideVertex.setWidth(4, (short)bounds.x);
                strideVertex.setHeight(4, (short)(bounds.y + (bounds.height * 0.5f)));
                
                // middle right
                strideVertex.setId(5, vertexColors[5]);
                strideVertex.setWidth(5, (short)(bounds.x + bounds.width));
                strideVertex.setHeight(5, (short)(bounds.y + (bounds.height * 0.5f)));
    
                // lower-left corner
                strideVertex.setId(6, vertexColors[6]);
                strideVertex.setWidth(6, (short)bounds.x);
                strideVertex.setHeight(6, (short)(bounds.y + bounds.height));
                
                // lower-right corner
                strideVertex.setId(7, vertexColors[7]);
                strideVertex.setWidth(7, (short)(bounds.x + bounds.width));
                strideVertex.setHeight(7, (short)(bounds.y + bounds.height));
                
                // draw the vertex array
                GlState.drawBuffer(GL10.GL_TRIANGLE_STRIP, 10486044, 8, strideVertex);
            }
            
            {
                // allocate quad data
                StrideAccessor8 strideVertex = new StrideAccessor8(GlState.allocBuffer(64));
                
                // upper-left corner
                strideVertex.setId(0, vertexColors[0]);
                // Second strip: the same eight colors go to columns at the left, middle, middle
                // again and right edges, top then bottom. This adds a left-to-right fade over the
                // first strip, with the same zero-area pair at the middle.
                strideVertex.setWidth(0, (short)bounds.x);
                strideVertex.setHeight(0, (short)bounds.y);
            
                // lower-left corner
                strideVertex.setId(1, vertexColors[1]);
                strideVertex.setWidth(1, (short)bounds.x);
                strideVertex.setHeight(1, (short)(bounds.y + bounds.height));
                
                // upper middle
                strideVertex.setId(2, vertexColors[2]);
                strideVertex.setWidth(2, (short)(bounds.x + (bounds.width * 0.5f)));
                strideVertex.setHeight(2, (short)bounds.y);
            
                // lower middle
                strideVertex.setId(3, vertexColors[3]);
                strideVertex.setWidth(3, (short)(bounds.x + (bounds.width * 0.5f)));
                strideVertex.setHeight(3, (short)(bounds.y + bounds.height));
                
                // upper middle
                strideVertex.setId(4, vertexColors[4]);
                strideVertex.setWidth(4, (short)(bounds.x + (bounds.width * 0.5f)));
                strideVertex.setHeight(4, (short)bounds.y);
            
                // lower middle
                strideVertex.setId(5, vertexColors[5]);
                strideVertex.setWidth(5, (short)(bounds.x + (bounds.width * 0.5f)));
                strideVertex.setHeight(5, (short)(bounds.y + bounds.height));
                                
                // upper-right corner
                strideVertex.setId(6, vertexColors[6]);
                strideVertex.setWidth(6, (short)(bounds.x + bounds.width));
                strideVertex.setHeight(6, (short)bounds.y);
                
                // lower-right corner
                strideVertex.setId(7, vertexColors[7]);
                strideVertex.setWidth(7, (short)(bounds.x + bounds.width));
                strideVertex.setHeight(7, (short)(bounds.y + bounds.height));
                
                // draw the vertex array
                GlState.drawBuffer(GL10.GL_TRIANGLE_STRIP, 10486044, 8, strideVertex);
            }
        }
    }
    
    /**
     * Does nothing, so the flags, tap count and phase survive a reset.
     */
    @Override
    public final void reset() {
    }
    
    /**
     * Counts a tap on the button.
     */
    private void incrementTapCount() {
        tapCount++;
    }
    
    /**
     * Advances the animation phase.
     */
    private void incrementPhase() {
        phase++;
    }
    
    /**
     * Determines if the specified coordinates are within
     * the nearby threshold of the button.
     * 
     * @param x The x-coordinate to use.
     * @param y The y-coordinate to use.
     * @return Returns true if the coordinate is within
     * the nearby threshold of the button's bounds, otherwise false.
     */
    private boolean isNear(final int x, final int y) {
        // Uses the bounds widened by 20 pixels on each side, with inclusive edges.
        return (x >= (bounds.x - 20)) && 
                (x <= (bounds.x + bounds.width + 20)) && 
                (y >= (bounds.y - 20)) && 
                (y <= (bounds.y + bounds.height + 20));
    }
    
    /**
     * Determines if the specified coordinates
     * are within the bounds of the button.
     * 
     * @param x The x-coordinate to use.
     * @param y The y-coordinate to use.
     * @return Returns true if the coodinate is within the button's
     * bounds, otherwise false.
     */
    private boolean hitTest(final int x, final int y) {
        // Both edges count: x=40 and width=100 accept x from 40 to 140.
        return (x >= bounds.x) && 
                (x <= (bounds.x + bounds.width)) && 
                (y >= bounds.y) && 
                (y <= (bounds.y + bounds.height));
    }
    

    //----------------------------------------------------------------------------------
    // ACCESSORS
    //----------------------------------------------------------------------------------

    public final int getSpriteId() {
        return this.spriteId;
    }
    
    public final int getFlags() {
        return this.flags;
    }
    
    /**
     * Lets a caller restart or preset the two-tap cycle used by onTouchTap.
     */
    public final void setTapCount(final int value) {
        this.tapCount = value;
    }
    
    public final int getTapCount() {
        return this.tapCount;
    }
    
    /**
     * Returns the live rect, so changing it moves both the hit test and the drawing.
     */
    public final Rect getBounds() {
        return this.bounds;
    }

    /**
     * Returns the type of the button.
     * 
     * @return The type of the button.
     */
    public final int getType() {
        return type;
    }
    
    /**
     * Needed before any touch outside the bounds reaches onTouchDown, onTouchDrag or onTouchTap,
     * which read the owner's previous id.
     */
    public final void setOwner(final ItemList list) {
    	this.owner = list;
    }

    // Names the scenes call.

    public final int getId() {
        // The aliases below forward to the sprite id, flags, clearFlags and containsPoint.
        return getSpriteId();
    }

    public final int getState() {
        return getFlags();
    }

    public final void clearState(final int flags) {
        clearFlags(flags);
    }

    public final boolean contains(final int x, final int y) {
        return containsPoint(x, y);
    }
}
