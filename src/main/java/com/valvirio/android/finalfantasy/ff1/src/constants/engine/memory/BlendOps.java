/*
 * Fills and copies raw byte ranges addressed by ByteCursor, where each cursor supplies a backing
 * array and a start offset; fill simply forwards to cpuClear.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory;

import java.util.Arrays;
import msf.core.ByteCursor;

public final class BlendOps {

  /**
   * size counts bytes, not elements: with bits 16 and size 6 the loop writes shorts at u = 0, 2
   * and 4. Any bits value other than 8, 16 or 32 writes nothing.
   */
  public static void cpuClear(int value, ByteCursor dst, int size, int bits) {
    if (bits == 8) {
      Arrays.fill(dst.getData(), dst.getOffset(), dst.getOffset() + size, (byte)value);
    } else if (bits == 16) {
      int step = bits / 8;
      for (int u = 0; u < size; u += step) {
        dst.setShort(u, (short)value);
      }
    } else if (bits == 32) {
      int step = bits / 8;
      for (int u = 0; u < size; u += step) {
        dst.setInt(u, value);
      }
    } else {
      String fmt = "Can't CpuClear %d";
      fmt = fmt.replace("%d", Integer.toString(bits));
    }
  }

  /**
   * Copies size bytes from one cursor's offset to the other's; System.arraycopy handles overlap
   * within one array as if through a temporary copy.
   */
  public static void cpuCopy(
      ByteCursor from,
      ByteCursor to,
      int size) {
    System.arraycopy(
        from.getData(),
        from.getOffset(),
        to.getData(),
        to.getOffset(),
        size);
  }

  public static void fill(int value, ByteCursor dst, int size, int bits) {
    cpuClear(value, dst, size, bits);
  }
}
