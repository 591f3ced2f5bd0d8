/*
 * Empty final class with no state or behaviour.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class Reserved {
}
