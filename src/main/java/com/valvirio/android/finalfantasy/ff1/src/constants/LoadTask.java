/*
 * One EffectUtil inflate task: its source and target cursors, chain link and state.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants;

import msf.core.ByteCursor;

public final class LoadTask {
    public int next;
    public int state;

    public ByteCursor source;
    public ByteCursor target;
}
