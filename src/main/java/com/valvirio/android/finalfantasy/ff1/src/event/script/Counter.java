/*
 * Wraps one mutable short count so holders can share it.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class Counter {
    public short count;
}
