/*
 * Named set of object handles, where runAll walks the list from the first node to the sentinel,
 * casts each node's owner to ObjectHandle and calls apply on the Updatable2 it holds.
 */
package com.valvirio.android.finalfantasy.texture;

public final class TaskGroup implements Chainable {
	private int groupId;
	private NodeList tasks;

	public TaskGroup(int groupId) {
		this.groupId = groupId;
		this.tasks = new NodeList();
	}

	public final void runAll() {
		ListNode front = tasks.first();
		ListNode guard = tasks.sentinel();
		while (front != guard) {
			ObjectHandle task = (ObjectHandle) front.owner;
			Updatable2 system = (Updatable2) task.getValue();
			system.apply();
			front = front.next;
		}
	}

	public final void addTask(ObjectHandle handle) {
		tasks.add(handle);
	}

	public final void removeTask(ObjectHandle handle) {
		tasks.removeMatch(handle);
	}

	@Override
	public final void reset() {
	}

	@Override
	public final boolean isCompatibleWith(Chainable other) {
		boolean flag;
		if (other instanceof TaskGroup) {
			TaskGroup group = (TaskGroup) other;
			flag = groupId == group.groupId;
		} else {
			flag = super.equals(other);
		}
		return flag;
	}
}
