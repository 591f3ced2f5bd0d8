package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The header of a MapBuffer; MapBuffer's constructor leaves it unset.
 */
public final class BufferHeader {
}
