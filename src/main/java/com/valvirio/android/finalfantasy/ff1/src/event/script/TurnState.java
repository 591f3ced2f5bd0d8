package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * The script context's menu turn block (PlayerState.turn): the choice made in a command's menu,
 * the command's phase and its frame timer.
 */
public final class TurnState {
    public int choice;
    public int phase;
    public int timer;
}
