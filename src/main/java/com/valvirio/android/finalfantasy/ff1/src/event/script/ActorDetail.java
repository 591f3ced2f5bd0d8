/*
 * Holds a level and a flag byte, plus the ActorRecord passed to its constructor.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class ActorDetail {
    private ActorRecord owner;
    public int level;
    public byte flags;

    public ActorDetail(ActorRecord actorRecord) {
        this.owner = actorRecord;
    }
}
