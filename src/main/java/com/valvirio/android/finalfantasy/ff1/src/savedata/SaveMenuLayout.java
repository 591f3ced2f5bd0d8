package com.valvirio.android.finalfantasy.ff1.src.savedata;

import com.valvirio.android.finalfantasy.ff1.src.bittables.EffectLayout;

/**
 * Where PartyMenuScene puts its cursor on the three bottom buttons (touch ids 1..3 of screen 16,
 * WindowLayout rects at x 40, 186 and 340, row 284). The values are bittables.EffectLayout's, whose
 * names the source scrambles: the cursor x values 6, 152 and 308 lie 34, 34 and 32 left of the
 * buttons and y 288 lies 4 below their row, as the shop's button cursor does (32 left, 4 below).
 */
interface SaveMenuLayout extends EffectLayout {
   int BUTTON1_CURSOR_X = layoutConst27;
   int BUTTON2_CURSOR_X = layoutConst95;
   int BUTTON3_CURSOR_X = layoutConst8;
   int BUTTON_CURSOR_Y = layoutConst9;
}
