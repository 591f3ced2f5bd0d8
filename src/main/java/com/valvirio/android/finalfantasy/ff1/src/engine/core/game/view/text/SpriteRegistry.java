package com.valvirio.android.finalfantasy.ff1.src.engine.core.game.view.text;

public class SpriteRegistry {
}
