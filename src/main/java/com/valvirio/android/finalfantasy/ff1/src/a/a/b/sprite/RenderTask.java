/*
 * Base for tasks kept in a TaskList's doubly linked list; owner is non-null while the task is
 * queued, and an execute that returns false gets it unlinked.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

public abstract class RenderTask
{
  protected TaskList owner = null;
  protected RenderTask previous = null;
  protected RenderTask next = null;

  public abstract boolean execute();

  public final void detach()
  {
    if (isQueued())
      owner.unlink(this);
  }

  public final boolean isQueued() {
    return owner != null;
  }
}
