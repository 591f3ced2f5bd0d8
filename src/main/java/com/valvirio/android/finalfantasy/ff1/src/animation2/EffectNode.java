/*
 * A doubly linked list node that carries an index, a byte cursor and a ModelTable that each new
 * node creates for itself.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

import com.valvirio.android.finalfantasy.texture.ModelTable;
import msf.core.ByteCursor;

public final class EffectNode {
    public int index;
    public ByteCursor data;
    public EffectNode prev;
    public EffectNode next;
    public ModelTable lock;

    public EffectNode() {
        this.lock = new ModelTable();
    }
}
