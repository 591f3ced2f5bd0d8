package com.valvirio.android.finalfantasy.ff1.src.constants.component;

/**
 * Empty type returned by Component.getHandle.
 */
public final class Handle {
}
