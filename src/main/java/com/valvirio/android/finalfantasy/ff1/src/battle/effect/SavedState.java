package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * The fade settings PrologueScene saves in prepare and puts back when it finishes.
 */
final class SavedState {
    int colorDepth;
    int color;
    int mode;
    private PrologueScene owner;

    SavedState(PrologueScene owner) {
        this.owner = owner;
    }
}
