package com.valvirio.android.finalfantasy.ff1.src.constants.component;

/**
 * Empty common base of Vector3 and Buffer2.
 */
public abstract class Slot {
}
