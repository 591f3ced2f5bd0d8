/*
 * When the shared sprite controller is loaded, drawSprite applies states[0], passes key as a
 * 2-byte argument to createEffect, and then copies the controller's state back into states. It
 * returns 0 in every case.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import msf.core.ByteCursor;

public class Renderer {

    private ByteCursor buffer = null;

    public static int drawSprite(int key, int target, int type1, SpriteState[] states) {
        if (SharedHolder.getShared().isLoaded()) {
            SharedHolder.getShared().setState(states[0]);
            ByteCursor buf = new ByteCursor(new byte[2], 0);
            buf.setShort(0, key);
            SharedHolder.getShared().createEffect(target, type1, buf);
            SharedHolder.getShared().getState(states);
        }
        return 0;
    }
}
