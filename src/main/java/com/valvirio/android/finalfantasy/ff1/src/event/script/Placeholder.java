/*
 * Declares no members, so an instance carries no state of its own.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class Placeholder {
}
