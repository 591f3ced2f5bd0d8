package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TextureTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TileCursor;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;

/**
 * Plays one field actor's sprite: the texture and motion table FieldSpriteManager loaded for its
 * sprite id, and a cursor over one animation of that table. Flags 1 play an animation once and 3
 * loop it; the cursor reports flags 0 once a single play has ended.
 */
public final class EffectPlayer {
    /** The animation cursor; its primary block holds the animation's column count at byte 4. */
    public TileCursor animation = new TileCursor();
    /** The motion table of the loaded sprite. */
    public TextureTable frames = new TextureTable((byte) 0);
    public SpriteEffect texture;
    /** The draw node the field queues each frame: position and flags in its DrawState, the
     * depth it sorts by in right and the frame in middle. */
    public ListNode node = new ListNode();
    public int animIndex;
    public int animationMode;
    /** The draw class script command 28 gives the actor with its priority bits (0 to 3). */
    public int pose;
    /** Toggled each frame by the idle animation, which advances only on every other frame. */
    public boolean flipped;
    /** Cleared for every actor at the start of each field frame. */
    public boolean drawn;
    /** The sprite id acquired from the manager, or -1. */
    public int animId = -1;
    private ActorStatus status = new ActorStatus();

    /**
     * Takes the sprite's resources from the manager, loading them if no actor holds them yet.
     */
    public final void setup(FieldSpriteManager data, int spriteId) {
        data.acquire(spriteId);
        data.getSprite(status, spriteId);
        texture = status.sequence;
        frames.setBuffer(status.sprite);
        animId = spriteId;
    }

    /**
     * Starts animation index with the given play flags (1 once, 3 looping).
     */
    public final void setAnimation(int index, int flags) {
        animIndex = index;
        animationMode = flags;
        animation.begin(frames, index, flags);
    }

    /**
     * Stops the animation and drops the sprite; the manager's slot is released by its owner.
     */
    public final void release() {
        animation.setFlags(0);
        texture = null;
        animId = -1;
    }

    /** setup under the name the landing calls it by (the manager, then the sprite id). */
    public final void setAnimation(FieldSpriteManager data, int spriteId) {
        setup(data, spriteId);
    }

    /** false drops the sprite as release does; true starts the last animation again once the map is loaded. */
    public final void setActive(boolean active) {
        if (!active) {
            release();
        } else if (animId >= 0) {
            animation.begin(frames, animIndex, animationMode);
        }
    }

    /** The frame address that script command runMovementScript hands its screen effect as the driver (AdpcmPlayer.start keeps it). */
    public final Flags flags = new Flags();

    public static final class Flags {
        public com.valvirio.android.finalfantasy.ff1.src.render.address.TileAddress frame;
    }
}
