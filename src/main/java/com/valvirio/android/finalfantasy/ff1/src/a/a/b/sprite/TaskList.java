/*
 * Doubly linked list of render tasks that is itself a task: execute runs each task in order,
 * unlinks any that return false, and returns whether any remain.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

public final class TaskList extends RenderTask
{
  private RenderTask head = null;
  private RenderTask tail = null;

  public final void add(RenderTask task) {
    // A task already in a list is run once and unlinked from that list before it is appended here.
    if (task.isQueued()) {
      task.execute();
      task.owner.unlink(task);
    }
    if (tail == null)
      head = task;
    else
      tail.next = task;
    task.previous = tail;
    tail = task;
    task.owner = this;
  }

  @Override
  public final boolean execute()
  {
    RenderTask following;
    for (RenderTask current = head; current != null; current = following) {
      // next is read before execute because unlink clears the current task's links.
      following = current.next;
      if (!current.execute())
        unlink(current);
    }
    return head != null;
  }

  /**
   * The task must belong to this list; its links and owner are cleared so it can be added again.
   */
  public final void unlink(RenderTask task)
  {
    if (task.previous == null)
      head = task.next;
    else
      task.previous.next = task.next;
    if (task.next != null)
      task.next.previous = task.previous;
    else
      tail = task.previous;
    task.owner = null;
    task.previous = null;
    task.next = null;
  }

  /** Unlinks every task (the battle scene clears its list on suspend). */
  public final void clear() {
    while (head != null) {
      unlink(head);
    }
  }

  /** add under the name the field scene queues its tasks by. */
  public final void submit(RenderTask task) {
    add(task);
  }
}
