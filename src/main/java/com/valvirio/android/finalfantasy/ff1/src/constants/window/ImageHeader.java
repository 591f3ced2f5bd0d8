/*
 * Reads and writes the 16-byte header of a message table: two ints, a language count and a 24-bit
 * message count sharing the int at offset 8, and a total length that MessageTable uses to size the
 * last message.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.window;

import msf.core.ByteCursor;

public final class ImageHeader {

  private int id; //  0x00
  private int magic; // 0x04
  int langCount; // 0x08, LSB
  int msgCount; // 0x09, low 24 bits
  int length; // 0x0C

  public ImageHeader(int length) {
    this.id = 0;
    this.magic = 0x54455854;
    this.langCount = 1;
    this.msgCount = 5;
    this.length = length;
  }

  public ImageHeader(ByteCursor cursor) {
    this.id = cursor.getInt(0);
    this.magic = cursor.getInt(4);
    this.langCount = cursor.getUnsignedByte(8);
    // Reads four bytes starting at offset 9 and keeps only the low 24 bits.
    this.msgCount = cursor.getInt(9) & 0xffffff;
    this.length = cursor.getInt(12);
  }

  public final void write(ByteCursor cursor) {
    cursor.setInt(0, this.id);
    cursor.setInt(4, this.magic);
    // langCount takes the low 8 bits and msgCount the bits above; msgCount bits beyond 24 are lost
    // in the shift.
    cursor.setInt(8, (this.langCount & 0xff) | (this.msgCount << 8));
    cursor.setInt(12, this.length);
  }
}
