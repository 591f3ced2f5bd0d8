/*
 * A group position and active flag with eight Pair2 members, each created up front so none is
 * null.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class GroupState {
    public short groupX;
    public short groupY;
    public Pair2[] members;
    public boolean active;

    public GroupState() {
        members = new Pair2[8];
        for (int i = 0; i < 8; i++) {
            members[i] = new Pair2();
        }
    }
}
