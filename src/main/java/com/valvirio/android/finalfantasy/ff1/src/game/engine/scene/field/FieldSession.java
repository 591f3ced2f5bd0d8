package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field;

public class FieldSession {
}
