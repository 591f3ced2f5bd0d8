/*
 * Each record builds its own ActorDetail and passes itself in, so params starts linked back to
 * this record.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class ActorRecord {
    public int target;
    public int state;
    public int subState;
    public ActorDetail params;

    public ActorRecord() {
        params = new ActorDetail(this);
    }
}
