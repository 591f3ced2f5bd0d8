/*
 * Wraps an animated model so it can be registered in, and removed from, the sprite system's task
 * manager. attach puts the front state into the current group and the back state on the pending
 * list, and sets state to 1; detach undoes both and sets state to 0. start attaches and then
 * resets the pose, while stop detaches only when attached and then resets. The alias methods map
 * effect-script calls onto these.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

import com.valvirio.android.finalfantasy.math.Matrix;
import com.valvirio.android.finalfantasy.texture.AnimDataBase;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;

public final class ModelTask extends AnimDataBase {
	private int group;
	private int state;
	private int flags;
	private int slot;

	public ModelTask() {
		// The default task group is 9, and slot -1 means no slot is assigned.
		this.group = 9;
		this.state = 0;
		this.flags = 0;
		this.slot = -1;
	}

	public void attach() {
		TaskManager tm = GameContext.getInstance().getSpriteSystem();
		tm.addTaskToGroup(this.group, this.getFrontState());
		tm.addPending(this.getBackState());
		this.state = 1;
	}

	public void detach() {
		TaskManager tm = GameContext.getInstance().getSpriteSystem();
		// Removes from whichever group is current, so the group should only change while the model
		// is detached.
		tm.removeTaskFromGroup(this.group, this.getFrontState());
		tm.removePending(this.getBackState());
		this.state = 0;
	}

	public void start() {
		this.attach();
		this.resetPose();
	}

	public void stop() {
		// Guarded by state, so calling stop twice detaches only once.
		if (this.state == 1) {
			this.detach();
		}
		this.reset();
	}

	public void setTranslation(float x, float y, float z) {
		Matrix matrix = this.getBaseMatrix();
		matrix.translation.xValue = x;
		matrix.translation.yValue = y;
		matrix.translation.zValue = z;
		this.setBaseMatrix(matrix);
	}

	public void setGroup(int group) {
		this.group = group;
	}
	public int getState() {
		return this.state;
	}
	public void markActive() {
		this.state = 1;
	}
	public int getFlags() {
		return this.flags;
	}
	public void addFlags(int flags) {
		// Flags accumulate by OR and are not cleared here: adding 1 and then 4 gives 5.
		this.flags |= flags;
	}
	public int getSlot() {
		return this.slot;
	}
	public void setSlot(int slot) {
		this.slot = slot;
	}

	// Names the battle effect script (battle.effect.BattleEffect) calls on an effect model.
	public void setPosition(float x, float y, float z) {
		this.setTranslation(x, y, z);
	}

	/** The draw layer is the task group the model joins. */
	public void setLayer(int group) {
		this.setGroup(group);
	}

	public void setKind(int group) {
		this.setGroup(group);
	}

	public void setMode(int flags) {
		this.addFlags(flags);
	}

	public boolean isFinished() {
		return !this.isAnyBoneActive();
	}

	public void finish() {
		this.finishBones();
	}

	public void release() {
		this.stop();
	}

	public void close() {
		this.updateBones();
	}

	public void commit() {
		this.stop();
	}

	/** Turns the base matrix about the screen axis by the given degrees. */
	public void setRotation(int degrees) {
		Matrix matrix = this.getBaseMatrix();
		// Degrees become radians, so 90 gives about 1.5708, and the base matrix is passed as both
		// source and destination.
		com.valvirio.android.finalfantasy.texture.MatrixMath.rotateZ(matrix, matrix, (float) Math.toRadians(degrees));
		this.setBaseMatrix(matrix);
	}
}
