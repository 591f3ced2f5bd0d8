/*
 * A bordered panel that also owns a list of WindowEntry items. onEvent appends entries or toggles
 * their visibility by line index, apply draws the visible ones offset by the panel's top-left
 * corner when flag bit 8 is set, and release frees each entry's quad before emptying the list.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.window;

import java.util.ArrayList;

public final class MessagePanel extends LowerPanel {

  private ArrayList<WindowEntry> items;
  private int addedCount;

  public MessagePanel() {
    this.items = new ArrayList<WindowEntry>();
  }

  @Override
  public final void release() {
    super.release();
    for (int u = 0; u < this.items.size(); u++) {
      this.items.get(u).release();
    }
    this.items.clear();
  }

  @Override
  public final void onEvent(Event event) {
    // Every Event sets flag bit 4, so any event reaching here is cast to WindowEvent. The ADD bit
    // is tested first, so a type carrying both bits only adds.
    if ((event.getFlags() & 4) != 0) {
      WindowEvent wef = (WindowEvent)event;
      if ((wef.getType() & WindowEvent.TYPE_ADD) != 0) {
        this.items.add(wef.getEntry());
        this.addedCount++;
      } else if ((wef.getType() & WindowEvent.TYPE_UPDATE) != 0) {
        // An entry with this line index must already be in the list; the first match wins.
        int index = wef.getIndex();
        WindowEntry entry = null;
        for (WindowEntry candidate : this.items) {
          if (candidate.getLine().index == index) {
            entry = candidate;
            break;
          }
        }
        entry.setVisible(wef.isFlagged());
      }
    }
  }

  @Override
  public final void apply() {
    if (this.visible) {
      super.apply();
      // Entries are drawn after the frame, so they appear on top of it.
      if ((this.flags & 8) != 0) {
        for (WindowEntry entry : this.items) {
          if (entry.isVisible()) {
            entry.draw(this.rect.x, this.rect.y);
          }
        }
      }
    }
  }
}
