/*
 * Buffers up to 128 sprite draw requests in pooled entries, linked into four lists chosen by the
 * low two bits of the draw state's zoom. Flush passes every entry to an OamEncoder, bucket 0
 * first, then empties the queue.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import com.valvirio.android.finalfantasy.ff1.src.animation2.Linkable;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;

import msf.core.ByteCursor;

public final class CommandQueue
{
  private int count;
  private QueueEntry[] buckets = new QueueEntry[4];
  private QueueEntry[] pool = new QueueEntry[128];

  public CommandQueue() {
    reset();
  }

  /**
   * Allocates 128 new entries each time, so requests after a flush never overwrite entries from
   * before it.
   */
  private void reset() {
    for (int i = 0; i < 4; i++)
      buckets[i] = null;
    for (int i = 0; i < 128; i++)
      pool[i] = new QueueEntry();
    count = 0;
  }

  public final void flush(OamEncoder encoder) {
    for (int i = 0; i < 4; i++) {
      QueueEntry entry = buckets[i];
      while (true) {
        if (entry == null)
          break;
        // The encoder takes y after scaleX, which is not the argument order enqueue uses.
        encoder.encodeWithOptions(entry.drawState, entry.palette, entry.buffer, entry.x, entry.z, entry.flipped, entry.scaleX, entry.y, entry.scaleY, entry.texture, entry.layer, entry.blend, entry.alpha);
        entry = entry.nextEntry;
      }
    }
    reset();
  }

  public final boolean enqueue(DrawState drawState, SpriteEffect palette, ByteCursor buffer, int x, int z, boolean flipped, int scaleX, int scaleY, Linkable texture, int y, int layer, boolean blend, int alpha) {
    // When all 128 entries are in use, the request is dropped and false is returned until the next
    // flush.
    if (count < 128) {
      QueueEntry entry = pool[count++];
      entry.sequence = 0;
      // Copies the caller's draw state into the entry's own, so later changes by the caller don't
      // alter the queued draw.
      entry.drawState.copyFrom(drawState);
      entry.palette = palette;
      entry.buffer = buffer;
      entry.x = x;
      entry.y = y;
      entry.z = z;
      entry.flipped = flipped;
      entry.scaleX = scaleX;
      entry.scaleY = scaleY;
      entry.texture = texture;
      entry.layer = layer;
      entry.blend = blend;
      entry.alpha = alpha;

      QueueEntry previous = null;
      // The bucket is zoom & 3, so the default zoom of 1024 lands in bucket 0.
      QueueEntry current = buckets[drawState.zoom & 3];

      // walk past entries with a non-negative sequence and insert after them
      while (current != null && current.sequence >= 0) {
        previous = current;
        current = current.nextEntry;
      }

      // Every entry gets sequence 0, so the walk always reaches the end of the list, and draws
      // within a bucket keep their submission order.
      entry.nextEntry = current;
      if (previous != null) {
        previous.nextEntry = entry;
      } else {
        buckets[(drawState.zoom & 3)] = entry;
      }

      return true;
    }
    return false;
  }
}
