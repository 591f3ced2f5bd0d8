package com.valvirio.android.finalfantasy.ff1.src.savedata;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.layout.WindowLayout;

/**
 * Where PartyMenuScene puts its cursor on the three bottom buttons (touch ids 1..3 of screen 16).
 * The source lacks these positions; the cursor is put at each button's top-left corner, taken
 * from the buttons' rectangles in WindowLayout and halved like the other layout positions.
 */
interface SaveMenuLayout {
   int BUTTON1_CURSOR_X = GlStateSetup.scaleX(WindowLayout.layouts[1].rect.x);
   int BUTTON2_CURSOR_X = GlStateSetup.scaleX(WindowLayout.layouts[2].rect.x);
   int BUTTON3_CURSOR_X = GlStateSetup.scaleX(WindowLayout.layouts[3].rect.x);
   int BUTTON_CURSOR_Y = GlStateSetup.scaleY(WindowLayout.layouts[1].rect.y);
}
