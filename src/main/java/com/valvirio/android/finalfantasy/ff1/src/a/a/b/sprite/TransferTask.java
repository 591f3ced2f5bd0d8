/*
 * Render task that copies count units from source to target with BlendOps.cpuCopy and returns
 * false, so its list unlinks it after one run.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;

import msf.core.ByteCursor;

public final class TransferTask extends RenderTask
{
  public ByteCursor source;
  public ByteCursor target;
  public int count;

  @Override
  public final boolean execute() {
    BlendOps.cpuCopy(target, source, count);
    return false;
  }
}
