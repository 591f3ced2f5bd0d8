package com.valvirio.android.finalfantasy.ff1.src.app;

/**
 * Constants interface that ShopScene implements; ShopScene reads none of its names through it.
 */
public interface GameConstants {
}
