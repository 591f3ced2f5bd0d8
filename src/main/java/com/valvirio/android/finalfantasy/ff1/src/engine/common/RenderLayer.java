package com.valvirio.android.finalfantasy.ff1.src.engine.common;

public class RenderLayer {
}
