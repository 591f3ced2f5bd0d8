package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.base.motion;

public class PathWalker {
}
