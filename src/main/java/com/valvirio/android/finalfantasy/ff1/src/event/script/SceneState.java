package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class SceneState {
    public byte phase;
    public boolean isActive;
    public boolean isLocked;
    public boolean isReady;
    public int sceneIndex;
    public int timer;
    public int scrollX;
    public int scrollY;

    public PartyStatus[] currentSprites;
    public PartyStatus[] nextSprites;

    public SceneState() {
        currentSprites = new PartyStatus[228];
        nextSprites = new PartyStatus[228];
        // Both arrays get distinct objects in every slot, so no entry is null and the current and
        // next arrays never share an instance.
        for (int i = 0; i < 228; i++) {
            currentSprites[i] = new PartyStatus();
            nextSprites[i] = new PartyStatus();
        }
    }

    /**
     * The airship's tilt, 0 on the ground to 36 aloft: the take-off counts it up (the field's state
     * 5, frame), the landing down (state 6, counter), the view's rotation reads it (angle); the
     * field's constructor zeroes it (effectTimer). timer stays the scroll half the constructor sets.
     */
    public int angle;
}
