package com.valvirio.android.finalfantasy.ff1.src.bittables;

public class Assets {
}
