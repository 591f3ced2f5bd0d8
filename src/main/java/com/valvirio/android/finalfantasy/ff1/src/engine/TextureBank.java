package com.valvirio.android.finalfantasy.ff1.src.engine;

public class TextureBank {
}
