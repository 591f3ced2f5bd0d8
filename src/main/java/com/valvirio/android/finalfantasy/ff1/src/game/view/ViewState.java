package com.valvirio.android.finalfantasy.ff1.src.game.view;

public class ViewState {
}
