/*
 * Makes a Timer whose limit is 1, so its value can only ever be 0.
 */
package com.valvirio.android.finalfantasy.battle;

public class OneShotTimer extends Timer {
    public OneShotTimer() {
        super(1);
    }
}
