package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.render;

public class DrawCommand {
}
