package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The script context's action record (PlayerState.record): the action code looked up for the
 * chosen command, its step and targets, and the outcome flags cleared before it runs.
 */
public final class ActionRecord {
    public int actionCode;
    public int step;
    public int targetIndex;
    public int secondaryTarget;
    public boolean specialAction;
    public boolean consumed;
    public boolean blocked;
    public boolean countered;
    public boolean areaInUse;
    public boolean evaded;
    public boolean skipKnockout;
    public boolean reflected;
}
