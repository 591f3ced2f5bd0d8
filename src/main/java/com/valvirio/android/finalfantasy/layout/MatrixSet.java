/*
 * Groups three Vector4 rows named top, middle and bottom. The empty constructor gives each row a
 * default Vector4. The twelve-float constructor fills them four values at a time: x0 to w0 into
 * top, x1 to w1 into middle, and x2 to w2 into bottom.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.math.Vector4;

public final class MatrixSet 
{
    public Vector4 top;
    public Vector4 middle;
    public Vector4 bottom;
    
    public MatrixSet() 
    {
        top      = new Vector4();
        middle   = new Vector4();
        bottom   = new Vector4();
    }
    
    public MatrixSet(float x0, float y0, float z0, float w0,
                     float x1, float y1, float z1, float w1,
                     float x2, float y2, float z2, float w2)
    {
        top      = new Vector4(x0, y0, z0, w0);
        middle   = new Vector4(x1, y1, z1, w1);
        bottom   = new Vector4(x2, y2, z2, w2);
    }
    
}
