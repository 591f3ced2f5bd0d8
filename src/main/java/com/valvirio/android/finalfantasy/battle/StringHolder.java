/*
 * Wraps one String in a mutable object so callers can share it and replace the text in place.
 */
package com.valvirio.android.finalfantasy.battle;

public final class StringHolder {
    public String text;

    public StringHolder(String text) {
        this.text = text;
    }
}
