package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * The fade settings TitleScene saves when it starts and puts back when it ends.
 */
final class SavedDisplay {
    short screenMode;
    short layerMask;
    int overlayColor;
}
