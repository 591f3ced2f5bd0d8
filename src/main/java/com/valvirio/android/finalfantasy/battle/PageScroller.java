/*
 * Turns touch events into page changes on a scroll bar. A press on the thumb starts a drag that
 * maps the finger's movement along the track to a page index. A press on the track before or after
 * the thumb steps one page, then repeats while held. onTouchEvent is the entry point: it
 * classifies points with hitTestPage and moves the cursor index and sprite offset of target
 * through setPage, prevPage or nextPage. Drag and repeat state live in dragState, touchStart,
 * scrollOrigin, pendingRelease and holdCount, and an event with bit 4 clears them; the remaining
 * public methods forward to WindowScene members under other names.
 */
package com.valvirio.android.finalfantasy.battle;

public final class PageScroller extends WindowScene {
    /**
     * -1 while no drag is under way; 0 once a press lands on the thumb, which lets move events
     * drag it.
     */
    private int dragState;
    private Rect2 hitArea = new Rect2((byte) 0);
    /**
     * Events left before a held track press steps again; reset to 3 on each step.
     */
    private int holdCount;
    /**
     * Thumb rectangle, relative to the target's sprite offset; it starts at 20 by 34.
     */
    private Rect2 pageArea;
    /**
     * True from a press before or after the thumb until a bit-4 event, or until a repeat step
     * misses the track.
     */
    private boolean pendingRelease;
    /**
     * Target's sprite offset captured at drag start; move events add the finger's movement to it.
     */
    private Position scrollOrigin;
    private WindowScene target;
    private Position touchStart;

    public PageScroller() {
        this.touchStart = new Position();
        this.scrollOrigin = new Position();
        this.pageArea = new Rect2((byte) 0);
        this.holdCount = 0;
        this.dragState = -1;
        this.pendingRelease = false;
        // With target set to this, the cursor and sprite getters and setters below act on this
        // scroll bar's own state.
        this.target = this;
        this.touchStart.offsetX = 0.0f;
        this.touchStart.offsetY = 0.0f;
        this.scrollOrigin.offsetX = 0.0f;
        this.scrollOrigin.offsetY = 0.0f;
        this.hitArea.x = 0.0f;
        this.hitArea.y = 0.0f;
        this.hitArea.width = 0.0f;
        this.hitArea.height = 0.0f;
        this.pageArea.x = 0.0f;
        this.pageArea.y = 0.0f;
        this.pageArea.width = 20.0f;
        this.pageArea.height = 34.0f;
    }

    /**
     * Track rectangle that hitTestPage checks only when the point misses the thumb, in the same
     * target-relative coordinates as pageArea.
     */
    public final void setHitArea(int x, int y, int width, int height) {
        this.hitArea.x = x;
        this.hitArea.y = y;
        this.hitArea.width = width;
        this.hitArea.height = height;
    }

    @Override
    public final boolean containsPoint(int x, int y) {
        // Any nonzero class (thumb, before or after the thumb) counts as inside.
        return hitTestPage(this.pageArea, x, y, this.hitArea) != 0;
    }

    /**
     * Returns 1 when a press steps a page or a drag changes the index, the hit class from
     * handleTouchState on a repeat step, and 0 otherwise. Bits are checked in order 4, 1, pending
     * repeat, then 2.
     */
    public final int onTouchEvent(int x, int y, int event) {
        int result = 0;
        // Checked before everything, so while inactive even bit 4 leaves drag and repeat state in
        // place.
        if (!isActive()) {
            return 0;
        }
        int state;
        // Bit 4 ends the gesture; it wins over every other bit.
        if ((event & 4) != 0) {
            this.dragState = -1;
            this.touchStart.offsetX = 0.0f;
            this.touchStart.offsetY = 0.0f;
            this.scrollOrigin.offsetX = 0.0f;
            this.scrollOrigin.offsetY = 0.0f;
            if (!this.pendingRelease) {
                return 0;
            }
            this.pendingRelease = false;
            return 0;
        } else if ((event & 1) != 0) {
            // A second press during a drag is ignored.
            if (this.dragState != -1) {
                return 0;
            }
            state = hitTestPage(this.pageArea, x, y, this.hitArea);
            if (state == 1) {
                this.dragState = 0;
                this.touchStart.offsetX = x;
                this.touchStart.offsetY = y;
                // Saving the thumb's current offset lets move events place it relative to where it
                // started.
                getSpritePos(this.scrollOrigin);
                return 0;
            } else if (state == 2 || state == 3) {
                // Only the first press of a held step acts; further presses wait for the bit-4
                // release.
                if (this.pendingRelease) {
                    return 0;
                }
                this.pendingRelease = true;
                // The press steps at once and arms the repeat counter.
                this.holdCount = 3;
                return handleTouchState(x, y, false) != 0 ? 1 : 0;
            } else {
                return 0;
            }
        } else if (this.pendingRelease) {
            // While a track press is held, each event that reaches here counts holdCount down, and
            // the page steps again on the fourth event, or at once when bit 0x1000 is set. For
            // example, from 3 three events leave 2, 1 and 0, and the next one steps and resets to
            // 3.
            if ((0x1000 & event) == 0 && this.holdCount > 0) {
                this.holdCount--;
            } else {
                result = handleTouchState(x, y, true);
                this.holdCount = 3;
            }
            return result;
        } else if ((event & 2) == 0 || this.dragState != 0) {
            return 0;
        } else {
            Position targetPos = new Position();
            targetPos.offsetX = 0.0f;
            // The along-track offset is the start offset plus the finger's vertical movement; the
            // cross-axis offset is forced to 0.
            targetPos.offsetY = this.scrollOrigin.offsetY + (y - this.touchStart.offsetY);
            float targetX = targetPos.offsetX;
            float targetY = targetPos.offsetY;
            if (this.target == null) {
                return 0;
            }
            int minIndex;
            int[] cursorIndex = new int[1];
            int[] pageCountArr = new int[1];
            Position targetPos2 = new Position();
            float trackLength = this.target.getTrackLength();
            float thumbLength = this.target.getThumbLength();
            this.target.getCursorPos(cursorIndex, pageCountArr);
            this.target.getSpritePos(targetPos2);
            int cursorIndexValue = this.target.getCursorIndex();
            switch (this.target.getMode()) {
                case 0:
                    // Mode 0 uses horizontal movement instead, matching the axis swap in
                    // hitTestPage. For example, start offset 10, a touch begun at x 50 and now at
                    // x 85 give offset 45.
                    targetY = this.scrollOrigin.offsetY + (x - this.touchStart.offsetX);
                    break;
            }
            targetPos2.offsetX = targetX;
            targetPos2.offsetY = targetY;
            // The offset is clamped to [0, track - thumb length], and each end pins the index to the
            // first or last page.
            if (targetPos2.offsetY <= 0.0f) {
                targetPos2.offsetY = 0.0f;
                // cursorIndex[0] is the lower bound getCursorPos reports; prevPage and
                // goToFirstPage use the same bound.
                minIndex = cursorIndex[0];
            } else if (targetPos2.offsetY >= trackLength - thumbLength) {
                targetPos2.offsetY = trackLength - thumbLength;
                minIndex = pageCountArr[0] > 1 ? pageCountArr[0] - 1 : 0;
            } else if (pageCountArr[0] > 1) {
                // The clamped offset maps to a page by the step between page positions. For
                // example, track 120, thumb length 20 and 6 pages give a step of 20, so offset 45
                // selects index 2.
                minIndex = (int) (targetPos2.offsetY / ((trackLength - thumbLength) / (pageCountArr[0] - 1)));
            } else {
                minIndex = 0;
            }
            // The index and the thumb offset are both written so they stay in step.
            this.target.setCursorIndex(minIndex);
            this.target.setSpritePos(targetPos2.offsetX, targetPos2.offsetY);
            // Dragging within one page leaves the index as it was and returns 0.
            if (cursorIndexValue == minIndex) {
                return 0;
            }
            return 1;
        }
    }

    @Override
    public final void release() {
        super.release();
    }

    @Override
    public final void apply() {
        super.apply();
    }

    public final void prevPage() {
        // Steps back one index, not below the lower bound from getCursorPos, then lets setPage
        // recompute the thumb offset.
        if (this.target != null) {
            int[] cursorIndex = new int[1];
            int[] pageCount = new int[1];
            int currentIndex = this.target.getCursorIndex();
            this.target.getCursorPos(cursorIndex, pageCount);
            int prevIndex = currentIndex - 1;
            if (prevIndex < cursorIndex[0]) {
                prevIndex = cursorIndex[0];
            }
            setPage(prevIndex);
        }
    }

    public final void nextPage() {
        // Steps forward one index, capped at the page count minus one.
        if (this.target != null) {
            int[] cursorIndex = new int[1];
            int[] pageCount = new int[1];
            int currentIndex = this.target.getCursorIndex();
            this.target.getCursorPos(cursorIndex, pageCount);
            int nextIndex = currentIndex + 1;
            if (nextIndex > pageCount[0] - 1) {
                nextIndex = pageCount[0] - 1;
            }
            setPage(nextIndex);
        }
    }

    public final void goToFirstPage() {
        // Jumps to the first index getCursorPos reports.
        if (this.target != null) {
            int[] cursorIndex = new int[1];
            int[] pageCount = new int[1];
            this.target.getCursorPos(cursorIndex, pageCount);
            setPage(cursorIndex[0]);
        }
    }

    public final void setPage(int page) {
        // page is used as given, without clamping; prevPage and nextPage clamp before calling. The
        // cross-axis offset keeps the target's current value.
        if (this.target != null) {
            int[] cursorIndex = new int[1];
            int[] pageCount = new int[1];
            Position targetPos = new Position();
            this.target.getCursorPos(cursorIndex, pageCount);
            this.target.getSpritePos(targetPos);
            targetPos.offsetY = 0.0f;
            if (pageCount[0] > 1) {
                // This is the inverse of the drag mapping. Track 120, thumb 20, 6 pages and page 3
                // give offset 60; one page or none keeps offset 0 and avoids dividing by zero.
                targetPos.offsetY = (this.target.getTrackLength() - this.target.getThumbLength()) / (pageCount[0] - 1) * page;
            }
            this.target.setCursorIndex(page);
            this.target.setSpritePos(targetPos.offsetX, targetPos.offsetY);
        }
    }

    // Returns 0 for a miss, 1 on the thumb, 2 before the thumb and 3 after it.
    private int hitTestPage(Rect2 baseRect, float x, float y, Rect2 hitRect) {
        int hit = 0;
        if (this.target != null) {
            float contentX;
            float contentY;
            // Mode 0 swaps x and y, so on that bar screen x becomes the along-track coordinate
            // compared with the rectangles' y and height.
            switch (this.target.getMode()) {
                case 0:
                    contentX = x;
                    contentY = y;
                    break;
                default:
                    contentX = y;
                    contentY = x;
                    break;
            }
            // The point is made relative to the target's offset to match the pageArea and hitArea
            // coordinates.
            Position origin = this.target.getOffset();
            Position targetPos = new Position();
            Rect2 rect = new Rect2((byte) 0);
            float contentX2 = contentY - origin.offsetX;
            float contentY2 = contentX - origin.offsetY;
            this.target.getSpritePos(targetPos);
            // The thumb rectangle moves with the sprite offset, and its edges count as inside.
            rect.x = baseRect.x + targetPos.offsetX;
            rect.y = baseRect.y + targetPos.offsetY;
            rect.width = baseRect.width;
            rect.height = baseRect.height;
            hit = (rect.x <= contentX2 && rect.x + rect.width >= contentX2 && rect.y <= contentY2 && rect.y + rect.height >= contentY2) ? 1 : 0;
        }
        if (hit == 0 && this.target != null) {
            float contentX;
            float contentY;
            switch (this.target.getMode()) {
                case 0:
                    contentX = x;
                    contentY = y;
                    break;
                default:
                    contentX = y;
                    contentY = x;
                    break;
            }
            Position origin = this.target.getOffset();
            Rect2 rect = new Rect2((byte) 0);
            float contentX2 = contentY - origin.offsetX;
            float contentY2 = contentX - origin.offsetY;
            rect.x = hitRect.x;
            rect.y = hitRect.y;
            rect.width = hitRect.width;
            rect.height = hitRect.height;
            if (rect.x <= contentX2 && rect.x + rect.width >= contentX2 && rect.y <= contentY2 && rect.y + rect.height >= contentY2) {
                Position targetPos = new Position();
                this.target.getSpritePos(targetPos);
                float top = targetPos.offsetY + baseRect.y;
                float thumbLength = baseRect.width;
                // Along the track, a point at or before top is class 2, at or beyond top plus
                // baseRect.width class 3, else 1. For example, top 40 and width 20 give 2 for 30,
                // 3 for 65 and 1 for 50.
                if (contentY2 <= top) {
                    hit = 2;
                } else if (contentY2 >= top + thumbLength) {
                    hit = 3;
                } else {
                    hit = 1;
                }
            }
        }
        return hit;
    }

    private int handleTouchState(int x, int y, boolean pressed) {
        // A hit before or after the thumb steps a page and returns 1. During a repeat (pressed
        // true), a thumb hit or a miss ends the repeat and returns that class, 1 or 0.
        int hit = hitTestPage(this.pageArea, x, y, this.hitArea);
        if (hit == 2) {
            prevPage();
        } else if (hit == 3) {
            nextPage();
        } else if (pressed) {
            this.pendingRelease = false;
        }
        return (hit == 2 || hit == 3) ? 1 : hit;
    }

    // Names the shop scene calls; MiniMapScreen sets up its scroll list
    // with the members these delegate to, in the same order.

    public final void setOrigin(int x, int y) {
        setPosition(x, y);
    }

    public final void setLayer(int index) {
        setIndex(index);
    }

    public final void attach(com.valvirio.android.finalfantasy.texture.TaskManager manager) {
        setListener(manager);
    }

    public final void detach() {
        // The frame ends before the stop notice, matching stop followed by notifyStop.
        notifyFrameEnd();
        notifyStop();
    }

    public final void start() {
        notifyFrameBegin();
    }

    public final void stop() {
        notifyFrameEnd();
    }

    public final void dispose() {
        // Same call as unload; both go to release.
        release();
    }

    public final void setPosition(float x, float y) {
        setOffset(x, y);
    }

    public final void setLength(float length) {
        // One of three names for setBarHeight, with setScale and setHeight.
        setBarHeight(length);
    }

    public final void setTouchArea(int x, int y, int width, int height) {
        setHitArea(x, y, width, height);
    }

    public final void setPageCount(int count) {
        // setPageCount and setColumns both forward to setCursorValue.
        setCursorValue(count);
    }

    public final int getPage() {
        return getCursorIndex();
    }

    public final void scrollUp() {
        // scrollUp and scrollDown step one page with the same clamping as prevPage and nextPage,
        // without wrapping.
        prevPage();
    }

    public final void scrollDown() {
        nextPage();
    }

    public final int handleTouch(int x, int y, int event) {
        // Returns onTouchEvent's result unchanged, so 1 signals a page change.
        return onTouchEvent(x, y, event);
    }

    /** Ends any drag or pending page step (event bit 4). */
    public final void releaseTouch() {
        onTouchEvent(0, 0, 4);
    }

    // Names BattleController calls when it sets up its scroll bar; MiniMapScreen
    // sets up its scroll list with the members these delegate to.

    public final void setEnabled(boolean enabled) {
        setActive(enabled);
    }

    public final void setScale(float length) {
        setBarHeight(length);
    }

    public final void setColumns(int count) {
        setCursorValue(count);
    }

    public final void refresh() {
        apply();
    }

    // Names the new-game screen and BattleController call; MiniMapScreen sets up its scroll list
    // with the members these delegate to, in the same order (setIndex, setListener,
    // notifyFrameBegin, setBarHeight).

    public final void setSpeed(int index) {
        setIndex(index);
    }

    public final void setState(com.valvirio.android.finalfantasy.texture.TaskManager manager) {
        setListener(manager);
    }

    public final void init() {
        // Same call as start.
        notifyFrameBegin();
    }

    public final void setHeight(float length) {
        setBarHeight(length);
    }

    public final int getCurrentPage() {
        // Same as getPage.
        return getCursorIndex();
    }

    /** The battle scene controller's name for load (texture 3). */
    public final void setup(int textureId, int unused) {
        load(textureId, unused);
    }

    public final void unload() {
        release();
    }

    /**
     * The new game's and the minimap's name for load, with int arguments (texture 0, then the
     * offset through setOffset); setPosition(float, float) is the offset.
     */
    public final void setPosition(int textureId, int unused) {
        load(textureId, unused);
    }
}
