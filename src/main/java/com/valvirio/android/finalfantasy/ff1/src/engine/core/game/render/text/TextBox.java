package com.valvirio.android.finalfantasy.ff1.src.engine.core.game.render.text;

public class TextBox {
}
