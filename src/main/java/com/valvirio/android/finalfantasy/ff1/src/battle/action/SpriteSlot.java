package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.ff1.src.animation2.Linkable;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.DrawState;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TextureTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TileCursor;
import msf.core.ByteCursor;

/**
 * One sprite's state. reset runs from the constructor, so a new slot is inactive with frame and
 * layer at -1.
 */
public final class SpriteSlot {
    private DrawState data;
    private SpriteEffect texture;
    private ByteCursor origin;
    private ByteCursor target;
    private boolean active;
    private boolean ready;
    private boolean paused;
    private int frame;
    private int pixelX;
    private int pixelY;
    private boolean pending;
    private TextureTable buffer;
    private TileCursor control;
    private int curX;
    private int curY;
    private int baseX;
    private int baseY;
    private int stepX;
    private int stepY;
    private int offset;
    private int layer;
    private int kind;
    private boolean flipped;
    private Linkable pattern;
    private boolean visible;

    public SpriteSlot() {
        data = new DrawState();
        control = new TileCursor();
        reset();
    }

    public final TextureTable getBuffer() {
        return buffer;
    }

    public final ByteCursor getTarget() {
        return new ByteCursor(target);
    }

    public final SpriteEffect getTexture() {
        return texture;
    }

    public final ByteCursor getOrigin() {
        // A slot that reset cleared has no origin: none (a cursor over no data made the draw throw).
        if (origin == null) {
            return null;
        }
        return new ByteCursor(origin);
    }

    public final int getBaseX() {
        return baseX;
    }

    public final int getBaseY() {
        return baseY;
    }

    public final int getFrame() {
        return frame;
    }

    /**
     * texture is null after reset, so this and slowDown throw unless setEffect supplied an effect.
     */
    public final void speedUp() {
        texture.blendFrames(1.0f);
    }

    public final void slowDown() {
        texture.lerpTint(1.0f);
    }

    public final boolean isFlipped() {
        return flipped;
    }

    public final int getLayer() {
        return layer;
    }

    public final int getOffset() {
        return offset;
    }

    public final Linkable getPattern() {
        return pattern;
    }

    public final int getKind() {
        return kind;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final int getPixelX() {
        return pixelX;
    }

    public final int getPixelY() {
        return pixelY;
    }

    /**
     * Gives the slot a new TextureTable each time; paused and the step values are not touched
     * here.
     */
    public final void reset() {
        curX = 0;
        curY = 0;
        active = false;
        ready = false;
        pending = false;
        buffer = new TextureTable((byte) 0);
        texture = null;
        origin = null;
        target = null;
        baseX = 0;
        baseY = 0;
        frame = -1;
        flipped = false;
        layer = -1;
        offset = 0;
        pattern = null;
        kind = 0;
        visible = false;
        pixelX = 0;
        pixelY = 0;
    }

    public final void hide() {
        // A slot that SpriteManager.addSprite filled has no track to play: it is hidden (as restart shows it again).
        if (control.getTable() == null) { deactivate(); return; }
        showWith(0, false);
    }

    public final void show(int slot) {
        showWith(slot, true);
    }

    /**
     * ready is set so the next updateSprite advances the cursor. playOnce writes flags 1 and
     * playLoop writes 3; updateSprite deactivates the slot once the cursor reports flags 0 after
     * advancing.
     */
    public final void showWith(int slot, boolean loop) {
        // A slot that SpriteManager.addSprite filled has no track: it shows its one cell.
        if (control.getTable() == null) { activate(); return; }
        // 255 keeps the current animation and only rewinds it
        if (slot == 255) {
            control.seek(0);
        } else {
            control.start(slot, 0);
            control.seek(0);
        }
        ready = true;
        if (loop)
            playLoop();
        else
            playOnce();
    }

    public final void setEffect(SpriteEffect fx) {
        texture = fx;
    }

    public final void setPatternLink(Linkable link) {
        pattern = link;
    }

    public final void setTarget(ByteCursor tgt) {
        target = tgt == null ? null : new ByteCursor(tgt);
    }

    public final void setFlipped(boolean flip) {
        flipped = flip;
    }

    public final void markReady() {
        ready = true;
    }

    public final void setCurX(int x) {
        curX = x;
    }

    public final void setOrigin(ByteCursor pal) {
        origin = pal == null ? null : new ByteCursor(pal);
    }

    public final void setVisible(boolean val) {
        visible = val;
    }

    public final void clearReady() {
        ready = false;
    }

    public final void setCurY(int y) {
        curY = y;
    }

    public final void setDataOffset(int y) {
        data.offsetY = y;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void playOnce() {
        control.setFlags(1);
    }

    public final void setBaseX(int x) {
        baseX = x;
    }

    public final void playLoop() {
        control.setFlags(3);
    }

    /**
     * data.zoom is the field behind both data frame accessors and behind bit 28 used by
     * enableFlag.
     */
    public final void setDataFrame(int frame) {
        data.zoom = frame;
    }

    public final int getMotionState() {
        return control.getFlags();
    }

    public final void setBaseY(int y) {
        baseY = y;
    }

    public final void markPending() {
        pending = true;
    }

    /**
     * Writes frame, which drawSprite passes to the encoder; reset puts it back to -1.
     */
    public final void setSlot(int slot) {
        frame = slot;
    }

    public final boolean isPending() {
        return pending;
    }

    public final void setLayer(int lyr) {
        layer = lyr;
    }

    public final void pause() {
        paused = true;
    }

    public final void setOffset(int off) {
        offset = off;
    }

    public final void resume() {
        paused = false;
    }

    /**
     * Writes kind, which drawSprite switches on; reset puts it back to 0.
     */
    public final void setPattern(int pat) {
        kind = pat;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void setPixelX(int x) {
        pixelX = x;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setPixelY(int y) {
        pixelY = y;
    }

    public final void activate() {
        active = true;
    }

    public final void deactivate() {
        active = false;
    }

    public final int getCurX() {
        return curX;
    }

    public final int getCurY() {
        return curY;
    }

    public final void resetStepX() {
        stepX = 0;
    }

    public final void resetStepY() {
        stepY = 0;
    }

    public final int getStepX() {
        return stepX;
    }

    public final int getStepY() {
        return stepY;
    }

    public final int getDataFrame() {
        return data.zoom;
    }

    /**
     * Sets bit 28 of zoom and leaves the other bits unchanged.
     */
    public final void enableFlag() {
        data.zoom |= 0x10000000;
    }

    /**
     * 0xEFFFFFFF is the complement of 0x10000000, so only bit 28 is cleared.
     */
    public final void disableFlag() {
        data.zoom &= 0xEFFFFFFF;
    }

    public final DrawState getData() {
        return data;
    }

    public final TileCursor getControl() {
        return control;
    }

    // The names below are the ones this class's callers use for the members above.

    public final void setX(int x) {
        setCurX(x);
    }

    public final void setY(int y) {
        setCurY(y);
    }

    public final int getX() {
        return getCurX();
    }

    public final int getY() {
        return getCurY();
    }

    public final void setSprite(SpriteEffect fx) {
        setEffect(fx);
    }

    public final SpriteEffect getEffect() {
        return getTexture();
    }

    public final void setFrame(int slot) {
        setSlot(slot);
    }

    public final void setTable(ByteCursor pal) {
        setOrigin(pal);
    }

    public final void setPrimaryData(ByteCursor pal) {
        setOrigin(pal);
    }

    public final void setFrameTable(ByteCursor pal) {
        setOrigin(pal);
    }

    public final void setAnimData(ByteCursor tgt) {
        setTarget(tgt);
    }

    public final void setSecondaryData(ByteCursor tgt) {
        setTarget(tgt);
    }

    public final void setAnimationData(ByteCursor tgt) {
        setTarget(tgt);
    }

    public final void show() {
        activate();
    }

    public final void update() {
        activate();
    }

    public final void start() {
        resume();
    }

    public final void setAnimation(int slot) {
        showWith(slot, false);
    }

    public final void play() {
        playLoop();
    }

    public final void setLink(Linkable link) {
        setPatternLink(link);
    }

    public final DrawState getDrawState() {
        return getData();
    }

    public final void setFlags(int frame) {
        setDataFrame(frame);
    }

    public final int getFlags() {
        return getDataFrame();
    }

    public final void setColor(int x) {
        setPixelX(x);
    }

    // Names the party menu calls (cross-part additions).

    public final void setDepth(int lyr) {
        setLayer(lyr);
    }

    /** The draw state's angle, which SpriteManager.addSprite starts at 0. */
    public final void setAngle(int angle) {
        data.angle = angle;
    }

    // Names BattleSceneController calls (cross-part additions).
    public final void setPriority(int lyr) {
        setLayer(lyr);
    }

    public final void stop() {
        pause();
    }

    /** SpriteManager.drawSprite hands the visible flag to CommandQueue.enqueue as its blend flag. */
    public final void setBlendMode(int mode) {
        setVisible(mode != 0);
    }

    /** BattleSceneController marks each widget it sets up; the mark is bit 28 of the draw state. */
    public final void setFixed() {
        enableFlag();
    }

    /** BattleSceneController mirrors a party sprite by bit 28 and reads it back to place the sprites beside it. */
    public final void flip() {
        enableFlag();
    }

    public final void unflip() {
        disableFlag();
    }

    /** Kind 2 shows frame 4, other kinds frame 0, as BattleController.advanceAnimation does with show. */
    public final void setDirection(int slot) {
        show(slot);
    }

    /** The effect's colour state, whose alpha BattleController.resetMemberSprite sets through getTexture. */
    public final SpriteEffect getColorState() {
        return getTexture();
    }

    // Names BattleController calls (cross-part additions).
    /** The marker that BattleSceneController sets is bit 28; clearing it takes it off. */
    public final void clearMarker() {
        disableFlag();
    }

    /** After a new pose the next update advances the cursor. */
    public final void updatePartyPose() {
        markReady();
    }

    public final void updateEnemyPose() {
        markReady();
    }

    /** Sprite set 2 (the fallen pose) shows frame 4, as advanceAnimation does for kind 2. */
    public final void setDeadPose() {
        show(4);
    }

    /** The other sets show frame 0. */
    public final void setStonePose() {
        show(0);
    }

    // Names the battle effect script (battle.effect.BattleEffect) calls (cross-part additions).

    public final void setTile(int y) {
        setBaseY(y);
    }

    /** The ready flag makes the next updateSprite advance the cursor; hold clears it for a frame. */
    public final void advance() {
        markReady();
    }

    public final void step() {
        markReady();
    }

    public final void hold() {
        clearReady();
    }

    /** False once a play-once cursor has run out (flags 0). */
    public final boolean isPlaying() {
        return getMotionState() != 0;
    }

    public final void setLoop(int loop) {
        if (loop != 0)
            playLoop();
        else
            playOnce();
    }

    public final void apply() {
        activate();
    }

    public final void restore() {
        activate();
    }

    public final void finish() {
        deactivate();
    }

    public final void detach() {
        deactivate();
    }

    public final void clearEffect() {
        setEffect(null);
    }

    public final void setState(int pat) {
        setPattern(pat);
    }

    public final void setCounter(int off) {
        setOffset(off);
    }

    public final void resetPosition() {
        resetStepX();
        resetStepY();
    }

    public final void clearRotation() {
        setAngle(0);
    }

    public final void clearScale() {
        data.resetScale();
    }

    public final void setPosX(int x) {
        setCurX(x);
    }

    public final void setPosY(int y) {
        setCurY(y);
    }

    public final void bind(Linkable link) {
        setPatternLink(link);
    }

    public final DrawState getTransform() {
        return getData();
    }

    public final DrawState getState() {
        return getData();
    }

    public final DrawState getLinkState() {
        return getData();
    }

    /** The slot plays its own animations (show). */
    public final SpriteSlot getAnimator() {
        return this;
    }

    public final void play(int slot) {
        show(slot);
    }

    /** An effect model handle bound to the slot is its pattern link. */
    public final void attach(Linkable link) {
        setPatternLink(link);
    }

    public final void attachEffect(Linkable link) {
        setPatternLink(link);
    }

    // Names the battle scene and BattleSceneController call (cross-part additions, battle4).
    /** Clears the tint a status left on the sprite. */
    public final void refresh() {
        if (texture != null) {
            texture.clearTint();
        }
    }

    public final SpriteEffect getColor() {
        return getTexture();
    }

    /** Tile cursor flags: bit 0 animates, bit 1 loops. */
    public final void setRepeat(int mode) {
        control.setFlags(mode);
    }

    // Names ShopScene and PartyMenuScene call (cross-part additions).
    /** The value SpriteManager hands the encoder beside the colour (pixelY). */
    public final void setBrightness(int level) {
        setPixelY(level);
    }

    public final void resetAnimation() {
        hide();
    }

    public final void startAnimation() {
        playLoop();
    }

    /** A stone member (status 2) is held still. */
    public final void darken() {
        pause();
    }

    /**
     * Rewinds the current animation (show(255)). A slot that SpriteManager.addSprite filled has no
     * track: it keeps its one frame and is shown again.
     */
    public final void restart() {
        if (control.getTable() != null) {
            show(255);
        } else {
            activate();
        }
    }
}
