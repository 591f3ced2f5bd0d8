package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The event tables of BattleTables, seen by the classes that implement this interface.
 */
public interface EffectTables {
}
