package com.valvirio.android.finalfantasy.ff1.src.game.sprite;

/**
 * Something that drops what it holds when release() is called.
 */
public interface Disposable {
    void release();
}
