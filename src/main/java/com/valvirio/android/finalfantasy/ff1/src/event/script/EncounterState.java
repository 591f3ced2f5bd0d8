/*
 * Records a kind, group, flags and step count for a PlayerState, with twelve zeroed short slots
 * created up front.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class EncounterState {
    private PlayerState owner;
    public byte kind;
    public byte group;
    public byte flags;
    public short steps;
    public short[] slots;

    public EncounterState(PlayerState owner) {
        this.owner = owner;
        this.slots = new short[12];
    }
}
