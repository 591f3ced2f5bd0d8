/*
 * Worker that drains the owner's LoadTask queue, inflating each task's source into its target
 * under EffectUtil.lock and marking it state 2.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants;

final class UncompressThread implements Runnable {
	private long threadId;
	private EffectUtil owner;

	public UncompressThread(EffectUtil owner, long id) {
		this.owner = owner;
		String message = "UncompThread start[" + id + "]";
		this.threadId = id;
	}

	@Override
	public final void run() {
		boolean flag = true;
		while (flag) {
			synchronized (EffectUtil.lock) {
				if (this.owner.count > 0) {
					LoadTask task = this.owner.tasks[this.owner.head];
					EffectUtil.inflate(task.source, task.target);
					task.state = 2;
					// Tasks are linked by next; a negative next ends the chain and advanceQueue
					// moves the owner on.
					this.owner.head = task.next;
					if (this.owner.head < 0) {
						EffectUtil.advanceQueue(this.owner);
					}
					owner.count--;
				}
				if (this.owner.count <= 0) {
					flag = false;
				}
			}
		}
		String message = "UncompThread finish[" + this.threadId + "]";
	}
}
