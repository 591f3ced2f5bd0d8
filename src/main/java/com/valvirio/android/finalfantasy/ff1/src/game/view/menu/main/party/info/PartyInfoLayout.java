package com.valvirio.android.finalfantasy.ff1.src.game.view.menu.main.party.info;

/**
 * Position of the prompt arrow that PartyMenuScene shows under its message. The source lacks it;
 * the arrow stays at the origin.
 */
public interface PartyInfoLayout {
   int PROMPT_ARROW_X = 0;
   int PROMPT_ARROW_Y = 0;
}
