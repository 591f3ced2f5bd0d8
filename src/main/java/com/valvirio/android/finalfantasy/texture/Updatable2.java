package com.valvirio.android.finalfantasy.texture;

/**
 * Extendable interface for updatable resources
 *
 */
public interface Updatable2
{
    /**
     * Takes no arguments, so implementers work from their own stored state.
     */
    void apply();
}
