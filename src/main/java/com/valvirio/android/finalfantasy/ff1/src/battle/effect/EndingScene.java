package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public class EndingScene {
}
