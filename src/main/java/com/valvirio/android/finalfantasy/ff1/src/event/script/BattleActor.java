/*
 * Holds a short delay, a byte phase and an ActorStatus created together with it, bound to the
 * PlayerState passed in.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class BattleActor
{
    public short delay;
    public ActorStatus status;
    private PlayerState owner;
    public byte phase;

    public BattleActor(PlayerState owner)
    {
        this.owner = owner;
        status = new ActorStatus();
    }
}
