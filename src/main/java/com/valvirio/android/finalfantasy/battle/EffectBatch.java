package com.valvirio.android.finalfantasy.battle;

public class EffectBatch {
}
