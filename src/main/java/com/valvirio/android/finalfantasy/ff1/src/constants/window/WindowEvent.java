/*
 * Event sent to a MessagePanel: the entry constructor makes an ADD event carrying that entry, and
 * the TYPE bits choose the branch in MessagePanel.onEvent.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.window;

public final class WindowEvent extends Event {

  /**
   * Bit values that onEvent tests with &, not compared for equality.
   */
  public static int TYPE_ADD = 2;
  public static int TYPE_UPDATE = 4;

  private WindowEntry entry = null;
  private int index = 0;
  private boolean flagged = false;

  /**
   * Type 0 sets neither bit, so MessagePanel.onEvent ignores this event.
   */
  public WindowEvent() {
    super(0);
  }

  public WindowEvent(WindowEntry entry) {
    super(TYPE_ADD);
    this.entry = entry;
  }

  final int getIndex() {
    return this.index;
  }

  final boolean isFlagged() {
    return this.flagged;
  }

  final WindowEntry getEntry() {
    return this.entry;
  }
}
