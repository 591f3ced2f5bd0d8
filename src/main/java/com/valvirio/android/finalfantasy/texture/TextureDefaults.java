package com.valvirio.android.finalfantasy.texture;

import msf.core.ByteCursor;

/**
 * Holds the default texture format (GL_RGBA) and dimensions, and a staged buffer.
 */
public final class TextureDefaults {

    private static ByteCursor pending;

    private static int format = 6408, width = 480, height = 320;

    private static ByteCursor previous;


    /** Moves the pending buffer to the previous slot; always returns null. */
    public static ByteCursor takePending()

    {
        previous = pending;
        pending = null;
        return null;
    }


    /**
     * Restores format, width and height to their starting values; the pending and previous buffers
     * are left unchanged.
     */
    public static void reset()

    {
        format = 6408;
        width = 480;
        height = 320;
    }
}
