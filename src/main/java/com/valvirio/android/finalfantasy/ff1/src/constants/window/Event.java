/*
 * Base event carrying a type, plus a flags word that the constructor always sets to 4, the bit
 * MessagePanel.onEvent tests before handling an event.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.window;

public class Event {

  private int type;
  private int flags;

  public Event(int type) {
    this.flags = 4;
    this.type = type;
  }

  public final int getFlags() {
    return this.flags;
  }

  public final int getType() {
    return this.type;
  }
}
