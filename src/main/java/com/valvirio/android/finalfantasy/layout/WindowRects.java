/*
 * Three fixed rectangles per instance; the first two differ only in their second value, 1 and 39.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.math.Vector4;

public final class WindowRects {
    public Vector4 frameRect = new Vector4(2.0f, 1.0f, 60.0f, 36.0f);
    public Vector4 cursorRect = new Vector4(2.0f, 39.0f, 60.0f, 36.0f);
    public Vector4 arrowRect = new Vector4(410.0f, 230.0f, 60.0f, 36.0f);
}
