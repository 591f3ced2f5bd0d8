package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.base;

public class SceneTask {
}
