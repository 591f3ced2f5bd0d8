package com.valvirio.android.finalfantasy.ff1.src.constants.effect.scene.field.sprite;

/**
 * Created once while GameContext starts up; it holds nothing.
 */
public final class SpriteRegistry {
}
