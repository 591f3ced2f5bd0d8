package com.valvirio.android.finalfantasy.ff1.src.bittables;

/**
 * Script opcode 2 of a BitTables effect script, ten words: word 2 is the start delay in wait
 * ticks, words 4 and 5 the x and y offsets (y steps 56 between party rows), word 8 the flag set
 * on the second sprite of a mirrored pair.
 */
public final class SpriteCommand
{
  public long delay;
  public long x;
  public long y;
  public long flag;

  public SpriteCommand(long[] script, int pc)
  {
    this.delay = script[pc + 2];
    this.x = script[pc + 4];
    this.y = script[pc + 5];
    this.flag = script[pc + 8];
  }
}
