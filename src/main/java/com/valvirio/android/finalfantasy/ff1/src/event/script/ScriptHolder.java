/*
 * Holds one ListNode reference, which starts null until something assigns it.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class ScriptHolder {
    public ListNode script;

    public ScriptHolder() {
        script = null;
    }
}
