/*
 * Steps through an animation stored in a TextureTable block, where each column holds a frame index
 * and a duration. begin and start pick the block and reset to column 0 with scale 65536. Each
 * advance call adds a timer-scaled amount to phase and moves past every column whose duration
 * phase has covered. It wraps at the column count stored at byte 4 and returns that frame's
 * cursor. begin must come first, since table starts null.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import com.valvirio.android.finalfantasy.timing.FrameTimer;

import msf.core.ByteCursor;

public final class TileCursor
{
  /**
   * Null until begin; start, seek and advance all read it.
   */
  private TextureTable table = null;
  private int primaryOffset = 0;
  private int index = 0;
  private ByteCursor primaryBuffer = null;
  private ByteCursor secondaryBuffer = null;
  private int column = 0;
  private int flags = 0;
  private int scale = 0;
  private int phase = 0;

  public final TextureTable getTable() {
    return table;
  }

  public final void setFlags(int flags) {
    this.flags = flags;
  }

  public final void start(int index, int flags)
  {
    this.index = index;
    this.primaryBuffer = table.copyBlock(index);
    // Block entries start at byte 6, four bytes per column, frame index then duration; for column
    // 2, readTileIndex reads bytes 14 and 16.
    this.primaryOffset = TileMath.readTileIndex(primaryBuffer, 0, 0);
    this.secondaryBuffer = table.copyFrame(primaryOffset);
    this.flags = flags;
    this.column = 0;
    this.phase = 0;
    this.scale = 65536;
  }

  public final void begin(TextureTable table, int index, int flags) {
    this.table = table;
    start(index, flags);
  }

  public final int getOffset() {
    return primaryOffset;
  }

  public final void setScale(int scale) {
    this.scale = scale;
  }

  public final ByteCursor copyPrimary() {
    return new ByteCursor(primaryBuffer);
  }

  public final ByteCursor seek(int target) {
    // Targets past the last column (the count at byte 4, minus 1) clamp to it; phase restarts and
    // the new frame is returned.
    int bufferLimit = primaryBuffer.getUnsignedShort(4) - 1;
    column = (target <= bufferLimit ? target : bufferLimit);
    phase = 0;
    primaryOffset = TileMath.readTileIndex(primaryBuffer, column, 0);
    secondaryBuffer = table.copyFrame(primaryOffset);
    return secondaryBuffer;
  }

  public final ByteCursor copySecondary() {
    return new ByteCursor(secondaryBuffer);
  }

  public final int getFlags() {
    return flags;
  }

  public final int getScale() {
    return scale;
  }

  public final ByteCursor advance()
  {
    ByteCursor result = null;
    for (int pass = 0; pass <= 0; pass++) {
      // bit 0: animating, bit 1: looping
      if ((flags & 0x1) != 0) {
        // The frame is read before stepping, so a column change shows on the next call.
        primaryOffset = TileMath.readTileIndex(primaryBuffer, column, 0);
        secondaryBuffer = table.copyFrame(primaryOffset);
        phase += FrameTimer.scaleInt(scale);
        while (true) {
          // Durations are shifted left 16 bits to compare with phase, and a zero duration holds
          // the column. For example, duration 3 becomes 196608, so if each call adds 65536, the
          // column changes on the third call.
          int duration = TileMath.readTileIndex(primaryBuffer, column, 1) << 16;
          if ((duration == 0) || (phase < duration))
            break;
          phase -= duration;
          column = (1 + column);
          if (column == primaryBuffer.getUnsignedShort(4)) {
            column = 0;
            // Without the loop bit, reaching the end resets to column 0 and clears bit 0, so later
            // calls keep returning the last frame shown.
            if ((flags & 0x2) == 0) {
              phase = 0;
              flags &= -2;
              break;
            }
          }
        }
      }
      result = secondaryBuffer;
    }
    return result;
  }

    /** BattleController.setFacing starts a pose under this name. */
    public final void setPose(int index, int flags) {
        start(index, flags);
    }
}
