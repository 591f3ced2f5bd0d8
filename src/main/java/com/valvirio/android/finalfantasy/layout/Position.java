/*
 * Wraps one Vector4. The three-float constructor puts x and y first, fixes the third component at
 * 20.0 and stores z as the fourth.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.math.Vector4;

public final class Position 
{
    public Vector4 position;
    
    public Position() {
        position = new Vector4();
    }
    
    public Position(float x, float y, float z) {
        position = new Vector4(x, y, 20.0f, z);
    }
}
