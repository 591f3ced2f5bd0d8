/*
 * Drives per-frame work around one Camera2: update refreshes its projection and then calls update
 * on each Updatable in the active list, while flush applies it and then runs every TaskGroup.
 * Groups are keyed by integer id and must exist via createGroup before tasks can be added to or
 * removed from them. The camera and matrix accessors all read that same Camera2.
 */
package com.valvirio.android.finalfantasy.texture;

import com.valvirio.android.finalfantasy.math.Matrix;

public final class TaskManager {
	private NodeList pendingList;
	private NodeList activeList;
	private NodeList updateList;
	private NodeList groupList;
	
	private Camera2 updater;

	public final void update() {
		updater.updateProjection();
		ListNode front = activeList.first();
		ListNode guard  = activeList.sentinel();
		while (front != guard) {
			ObjectHandle task = (ObjectHandle) front.owner;
			Updatable source = (Updatable) task.getValue();
			source.update();
			front = front.next;
		}
	}

	public final void createGroup(int groupId) {
		// A new TaskGroup is built only as a search key, and find matches it by id through
		// isCompatibleWith.
		TaskGroup group = new TaskGroup(groupId);
		NodeList list = groupList;
		ListNode node = list.find(group);
		// Adding only when absent keeps one group per id.
		if (node == null) {
			list.add(group);
		} 
	}

	public final void addTaskToGroup(int groupId, ObjectHandle handle) {
		TaskGroup group = new TaskGroup(groupId);
		NodeList list = groupList;
		ListNode node = list.find(group);
		// With no group of this id, the handle is dropped silently.
		if (node != null && node.owner != null) {
			TaskGroup target = (TaskGroup) node.owner;
			target.addTask(handle);
		}
	}

	public final void addPending(ObjectHandle handle) {
		// The handle goes into the active list, which is the one update walks.
		NodeList list = activeList;
		list.add(handle);
	}

	public final void flush() {
		// The camera runs first, then the groups in list order.
		updater.apply();
		ListNode context = groupList.first();
		ListNode head = groupList.sentinel();
		while (context != head) {
			TaskGroup instance = (TaskGroup) context.owner;
			instance.runAll();
			context = context.next;
		}
	}

	public final void removeTaskFromGroup(int groupId, ObjectHandle handle) {
		TaskGroup group = new TaskGroup(groupId);
		NodeList list = groupList;
		ListNode node = list.find(group);
		if (node != null && node.owner != null) {
			TaskGroup target = (TaskGroup) node.owner;
			target.removeTask(handle);
		}
	}

	public final void removePending(ObjectHandle handle) {
		NodeList list = activeList;
		list.removeMatch(handle);
	}

	public final Camera2 getUpdater() {
		return updater;
	}

	public final Camera getCamera() {
		Camera2 sys = updater;
		Camera camera = sys.getCamera();
		return camera;
	}

	public final Matrix getViewMatrix() {
		Camera camera = updater.getCamera();
		Matrix viewMatrix = camera.getViewMatrix();
		return viewMatrix;
	}

	public final Matrix getView() {
		Camera2 camera = updater;
		Matrix matrix = camera.getView();
		return matrix;
	}

	public TaskManager() {
		updater = new Camera2();
		pendingList = new NodeList();
		activeList = new NodeList();
		updateList = new NodeList();
		groupList = new NodeList();
	}

	// Names the battle scene controller calls.
	public final void addLayer(int groupId, ObjectHandle handle) {
		addTaskToGroup(groupId, handle);
	}

	public final void addTask(ObjectHandle handle) {
		addPending(handle);
	}

	public final void removeLayer(int groupId, ObjectHandle handle) {
		removeTaskFromGroup(groupId, handle);
	}

	public final void removeTask(ObjectHandle handle) {
		removePending(handle);
	}
}
