/*
 * Three short coordinates, used by CharacterState for its turn state.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class Vec3 {
    public short x;
    public short y;
    public short z;
}
