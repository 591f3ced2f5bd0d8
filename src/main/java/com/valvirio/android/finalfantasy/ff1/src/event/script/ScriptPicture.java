package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The picture a script fades in and out (PlayerState.picture): the image taken from the sprite
 * manager, and the fade's phase (0 in, 1 hold, 2 out) and frame timer.
 */
public final class ScriptPicture {
    public ScriptImage image = new ScriptImage();
    public int phase;
    public int timer;
}
