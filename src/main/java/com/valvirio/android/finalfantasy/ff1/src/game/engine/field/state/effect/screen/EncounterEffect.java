package com.valvirio.android.finalfantasy.ff1.src.game.engine.field.state.effect.screen;

public class EncounterEffect {
}
