/*
 * Holds a label, a two-entry frames array and a corner rectangle; the default constructor leaves
 * both frames null and the corner at Vector4's default.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.math.Vector4;

public final class LabelSprite {
    public String label;
    public Vector4[] frames;
    public Vector4 cornerFrame;

    public LabelSprite() {
        this.init();
    }

    /**
     * The two frames differ only in their second value, 0 and 10.
     */
    public LabelSprite(String name) {
        this.init();
        this.label = name;
        this.frames[0] = new Vector4(0.0f, 0.0f, 13.0f, 9.0f);
        this.frames[1] = new Vector4(0.0f, 10.0f, 13.0f, 9.0f);
        this.cornerFrame = new Vector4(460.0f, 256.0f, 13.0f, 9.0f);
    }

    private void init() {
        this.frames = new Vector4[2];
        this.cornerFrame = new Vector4();
    }
}
