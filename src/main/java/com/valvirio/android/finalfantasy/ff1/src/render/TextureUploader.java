package com.valvirio.android.finalfantasy.ff1.src.render;

public class TextureUploader {
}
