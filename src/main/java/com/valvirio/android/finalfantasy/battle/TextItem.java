package com.valvirio.android.finalfantasy.battle;

/**
 * Simple data holder wrapping a text string.
 */
public final class TextItem {
    /**
     * Stores the reference as given. null is not rejected.
     */
    public String text;

    public TextItem(String text) {
        this.text = text;
    }
}
