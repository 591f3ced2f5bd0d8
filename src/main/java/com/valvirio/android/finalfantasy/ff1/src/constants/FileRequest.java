/*
 * Plain holder for one file request; slot starts at -1 and loaded at false, with no behaviour of
 * its own.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants;

import msf.core.ByteCursor;

public final class FileRequest {
    public ByteCursor buffer;
    public ByteCursor data = null;
    public boolean loaded = false;
    public String path;
    public int size = 0;
    public int offset = 0;
    public int slot = -1;
}
