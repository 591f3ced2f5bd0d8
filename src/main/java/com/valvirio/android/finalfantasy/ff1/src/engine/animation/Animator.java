package com.valvirio.android.finalfantasy.ff1.src.engine.animation;

public class Animator {
}
