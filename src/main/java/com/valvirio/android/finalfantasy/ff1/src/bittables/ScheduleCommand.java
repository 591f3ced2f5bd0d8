package com.valvirio.android.finalfantasy.ff1.src.bittables;

/**
 * Script opcode 3 of a BitTables effect script: the word after the opcode is the sound to queue,
 * the next its delay in wait ticks. The command takes three script words (size bytes / 4).
 */
public final class ScheduleCommand
{
  public static final int size = 12;
  public long value;
  public long delay;

  public ScheduleCommand(long[] script, int pc)
  {
    this.value = script[pc + 1];
    this.delay = script[pc + 2];
  }
}
