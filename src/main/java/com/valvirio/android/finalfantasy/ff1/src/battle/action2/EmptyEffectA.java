package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

/**
 * Adds one static name for Renderer.drawSprite; all other behaviour is inherited from EffectBase.
 */
public final class EmptyEffectA extends ActionEffect {
    /** Renderer.drawSprite under the name WindowLayoutRenderer calls. */
    public static int drawSprite(int key, int x, int y, SpriteState[] states) {
        return Renderer.drawSprite(key, x, y, states);
    }
}
