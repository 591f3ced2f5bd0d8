package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Fade state attached to a prologue scene.
 */
public final class SceneFader {

    /**
     * Owning prologue scene.
     */
    private PrologueScene owner;

    public int delay;

    public int step;

    public int frame;

    /**
     * Initializes a fader for a prologue scene.
     */
    public SceneFader(PrologueScene scene) {
        // The owner is set once. delay, step and frame start at 0.
        this.owner = scene;
    }
}
