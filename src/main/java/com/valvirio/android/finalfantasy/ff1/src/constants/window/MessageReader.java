/*
 * Thin wrapper that holds the current source cursor and forwards reading, positioning and
 * selection to a MessageTable it owns.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.window;

import msf.core.ByteCursor;

public final class MessageReader {

  private ByteCursor cursor;
  private MessageTable table;

  public MessageReader() {
    this.cursor = null;
    this.table = new MessageTable();
  }

  /**
   * A null cursor is refused and the previous source stays in place. Otherwise the table is reset
   * and message 0, language 0 is selected, so reads can start at once.
   */
  public final boolean setSource(ByteCursor cursor) {
     if (cursor == null) {
       return false;
     }
     this.cursor = cursor;

     this.table.setSource(this.cursor);
     this.table.select(0, 0);
     return true;
  }

  public final int getMessageCount() {
    return this.table.getMessageCount();
  }

  public final int getIndex() {
    return this.table.getIndex();
  }

  public final int getLength() {
    return this.table.getLength();
  }

  public final int readChar(boolean isAtomic) {
    return this.table.readChar(isAtomic);
  }

  /**
   * Moves to the given character count measured from the start of the message, not from the
   * current position.
   */
  public final void advance(int skip) {
    this.table.skip(skip);
  }

  public final void select(int stringId, int index) {
    this.table.select(stringId, index);
  }

  /**
   * Only detaches when a source is set; after this the table needs a new setSource before any
   * select or read.
   */
  public final void clear() {
    if (this.cursor != null) {
      this.cursor = null;
      this.table.setSource(null);
    }
  }
}
