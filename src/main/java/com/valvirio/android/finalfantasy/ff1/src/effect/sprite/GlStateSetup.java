/*
 * Static helpers that put the shared GlState into one fixed setup before sprite draws, switch fog
 * on with a stored colour, and halve coordinates. setupGl disables the same capability that
 * enableFog enables, so fog stays on only until the next setupGl.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import com.valvirio.android.finalfantasy.texture.GlState;

public final class GlStateSetup
{
    /**
     * The low 24 bits are all set. enableFog reads this value on every call, so a change here
     * affects only later calls.
     */
    public static int fogColor;
    
    static {
        GlStateSetup.fogColor = 16777215;
    }
    
    /**
     * Integer division truncates toward zero: 7 gives 3 and -7 gives -3.
     */
    public static int divideByTwo(final int n) {
        return n / 2;
    }
    
    public static void setupGl() {
        GlState.disable(2912);
        GlState.disable(3008);
        GlState.disable(2929);
        GlState.enable(3042);
        GlState.enable(3553);
        GlState.disable(2884);
        GlState.setTextureFilter(9728, 9729);
        GlState.setTexEnvModulate();
        GlState.setTextureWrap(33071, 33071);
        // This is the same blend function that ObjectRenderer selects for blendMode 0.
        GlState.setBlendFunc(770, 771);
    }
    
    public static int divideByTwoOffset(final int n) {
        return (n + 0) / 2;
    }
    
    public static void enableFog() {
        GlState.setFog(GlStateSetup.fogColor);
        GlState.enable(2912);
    }

    /** divideByTwo and divideByTwoOffset under the names AnimEntry and the party menu use. */
    public static int scaleX(final int x) {
        return divideByTwo(x);
    }

    public static int scaleY(final int y) {
        return divideByTwoOffset(y);
    }
}
