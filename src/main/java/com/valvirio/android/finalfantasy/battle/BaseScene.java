package com.valvirio.android.finalfantasy.battle;

/**
 * apply is overridden to draw nothing; any drawing has to come from a subclass.
 */
public abstract class BaseScene extends BaseSprite2 {
    protected BaseScene() {
    }

    @Override
    public void apply() {
    }
}
