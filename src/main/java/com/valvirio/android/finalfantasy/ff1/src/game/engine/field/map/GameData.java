package com.valvirio.android.finalfantasy.ff1.src.game.engine.field.map;

public class GameData {
}
