package com.valvirio.android.finalfantasy.ff1.src.game;

/**
 * Marker interface of the save and load menu (PartyMenuScene implements it); nothing is called
 * through it.
 */
public interface Screen {
}
