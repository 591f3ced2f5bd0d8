package com.valvirio.android.finalfantasy.ff1.src.event.script;

public class EffectState {
}
