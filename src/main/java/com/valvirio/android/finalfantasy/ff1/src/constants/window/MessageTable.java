/*
 * Finds one message by message and language number in a table made of an ImageHeader, an offset
 * table and the message bytes, then walks that message character by character. setSource must come
 * first and select before any read, because data stays null until select runs. The counts are
 * parsed from the header again on every call.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.window;

import msf.core.ByteAccessor;
import msf.core.ByteCursor;

/**
 * Reads messages from a message table, decoding UTF-8 characters.
 */
public final class MessageTable {

  private ByteCursor source;
  private ByteAccessor data;
  private int msgNo;
  private int langNo;
  private int length;
  private int offset;
  private int index;

  public MessageTable() {
    setSource(null);
  }

  private boolean hasSource() {
    return this.source != null;
  }

  private int getLangCount() {
    return this.hasSource() ? new ImageHeader(this.source).langCount : 0;
  }

  public final void setSource(ByteCursor cursor) {
    this.source = cursor;
    this.data = null;
    this.msgNo = -1;
    this.langNo = -1;
    this.index = 0;
    this.offset = 0;
    this.length = 0;
  }

  public final int getIndex() {
    return this.index;
  }

  public final int getLength() {
    return this.length;
  }

  final int getMessageCount() {
    return this.hasSource() ? new ImageHeader(this.source).msgCount : 0;
  }

  /**
   * Always restarts at byte 0 and walks count characters by lead byte, stopping before any step
   * that would reach length, so the last character is never passed. Example: length 5 holding 'A',
   * a two-byte character, 'B', 'C' with count 3 ends at offset 4, index 3. Returns the index from
   * before the call.
   */
  final int skip(int count) {
    int origIndex = this.index;
    
    int offset = 0;
    int index = 0;
    while (index < count) {
      int canon = this.data.getUnsignedByte(offset);
      int step = 0;
      if (canon >= 0x80) {
        if (canon < 0xE0) step = 2;
        else if (canon < 0xF0) step = 3;
      } else {
        step = 1;
      }
      if (offset + step >= this.length) {
        break;
      }
      offset += step;
      index++;
    }

    this.offset = offset;
    this.index = index;
    return origIndex;
  }

  /**
   * Decodes one UTF-8 character of one to three bytes; lead bytes of 0xF0 and above come back as
   * the raw byte with step 1. Example: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9. With isAtomic
   * false it only peeks.
   */
  final int readChar(boolean isAtomic) {
    int canon = this.data.getUnsignedByte(this.offset);
    int step = 0;
    if (canon < 0x80) {
      step = 1;
    } else if (canon < 0xE0) {
      step = 2;
      int a = canon & 0x1f;
      int b = this.data.getUnsignedByte(this.offset + 1) & 0x3f;
      canon = (a << 6) | b;
    } else if (canon < 0xF0) {
      step = 3;
      int a = canon & 0x0f;
      int b = this.data.getUnsignedByte(this.offset + 1) & 0x3f;
      int c = this.data.getUnsignedByte(this.offset + 2) & 0x3f;
      canon = (a << 12) | (b << 6) | c;
    } else {
      step = 1;
    }

    // Advances only while another character follows, so at the last character repeated reads keep
    // returning it.
    if (isAtomic) {
      if (this.offset + step < this.length) {
        this.offset += step;
        this.index++;
      }
    }
    return canon;
  }

  /**
   * Numbers past the end are clamped to the last message or language, not rejected.
   */
  final void select(int msgNo, int langNo) {
    if (msgNo >= this.getMessageCount()) {
      String fmt = "Over MsgNo : %d : LimitMsgNo is %d";
      fmt = fmt.replaceFirst("%d", Integer.toString(msgNo));
      fmt = fmt.replaceFirst("%d", Integer.toString(this.getMessageCount() - 1));
      msgNo = this.getMessageCount() - 1;
    }
    if (langNo >= this.getLangCount()) {
      String fmt = "Over LangNo : %d : LimitLangNo is %d";
      fmt = fmt.replaceFirst("%d", Integer.toString(langNo));
      fmt = fmt.replaceFirst("%d", Integer.toString(this.getLangCount() - 1));
      langNo = this.getLangCount() - 1;
    }

    ImageHeader header = new ImageHeader(this.source);
    int langCount = header.langCount;
    // One int offset per message and language follows the 16-byte header, message-major. With 2
    // languages, message 3 language 1 gives stride 7, and the offset is read at 0x10 + 28 = 0x2C,
    // measured from the table start.
    int stride = msgNo * langCount + langNo;
    int msgOfs = this.source.getInt((stride * 4) + 0x10);
    this.data = new ByteAccessor(this.source);
    this.data.advance(msgOfs);
    this.msgNo = msgNo;
    this.langNo = langNo;

    // The length is the gap to the next entry's offset; the final entry runs to the header's total
    // length instead.
    if (stride + 1 < header.msgCount * langCount) {
      int nextMsgOfs = this.source.getInt(((stride * 4) + 0x10) + 4);
      this.length = nextMsgOfs - msgOfs;
    } else {
      this.length = header.length - msgOfs;
    }
    this.offset = 0;
    this.index = 0;
  }
}
