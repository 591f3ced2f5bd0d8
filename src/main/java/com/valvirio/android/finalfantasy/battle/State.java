/*
 * Keeps the owning PartyStatusPanel with a new ForwardingSprite and Position made for each
 * instance.
 */
package com.valvirio.android.finalfantasy.battle;

final class State {
    private PartyStatusPanel owner;

    ForwardingSprite scroll;

    Position offset;

    public State(PartyStatusPanel parent) {
        owner = parent;
        scroll = new ForwardingSprite();
        offset = new Position();
    }
}
