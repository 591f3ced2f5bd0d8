/*
 * Holds the slot layer origin, both coordinates derived from 130 by the GlStateSetup helpers.
 */
package com.valvirio.android.finalfantasy.ff1.src.ui.clearsave.constants;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;

public interface LayoutConstants {
   int originX = GlStateSetup.divideByTwo(130);
   int originY = GlStateSetup.divideByTwoOffset(130);
}
