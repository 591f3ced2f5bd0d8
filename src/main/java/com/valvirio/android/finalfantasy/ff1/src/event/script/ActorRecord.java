package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class ActorRecord {
    public int id;
    public byte kind;
    public int count;
    public ActorDetail detail;

    /**
     * Each record builds its own detail, which holds a back reference to this record.
     */
    public ActorRecord() {
        detail = new ActorDetail(this);
    }
}
