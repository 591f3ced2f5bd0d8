/*
 * Holds a byte cursor reference, initially null, plus zeroed frame and index counters.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset;

import msf.core.ByteCursor;

public final class SpriteState {

    private ByteCursor target = null;
    private int frame = 0;
    private int index = 0;
}
