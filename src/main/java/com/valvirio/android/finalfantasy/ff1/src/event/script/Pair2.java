/*
 * Holds two shorts; GroupState keeps eight of these as members.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class Pair2 {
    public short first;
    public short second;
}
