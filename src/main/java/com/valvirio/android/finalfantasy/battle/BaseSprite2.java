/*
 * Base scene node for battle sprites. It keeps a local offset, a bounds rectangle and an optional
 * parent group whose offset is added for hit tests. It also holds active, enabled, priority, group
 * and animation-state values that subclasses and callers read back. Work is scheduled through an
 * optional TaskManager: notifyStart and notifyStop add and remove the back state as pending, while
 * notifyFrameBegin and notifyFrameEnd add and remove the front state in the task group named by
 * index. With no listener set, all four notify calls do nothing.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.texture.Chainable;
import com.valvirio.android.finalfantasy.texture.SceneNode;
import com.valvirio.android.finalfantasy.texture.TaskManager;

public class BaseSprite2 extends SceneNode implements Chainable {
	private boolean unused = false;
	private TaskManager listener = null;
	private int index = 0;
	private boolean active = false;
	private boolean enabled = true;
	/**
	 * -1 has every bit set; SpriteBatch writes this value as each vertex colour.
	 */
	private int priority = -1;
	private int group = 0;
	private int flags = 0;
	private int animState = 0;
	private SpriteGroup2 parent = null;
	private Position offset = new Position();
	private Rect2 bounds;

	protected BaseSprite2() {
		this.offset.offsetX = 0.0f;
		this.offset.offsetY = 0.0f;
		this.bounds = new Rect2((byte) 0);
		this.bounds.x = 0.0f;
		this.bounds.y = 0.0f;
		this.bounds.width = 0.0f;
		this.bounds.height = 0.0f;
	}

	/**
	 * Sets only the local offset; the parent's offset is added later in computeOffset.
	 */
	public void setOffset(float x, float y) {
		this.offset.offsetX = x;
		this.offset.offsetY = y;
	}

	public void setPosition(int x, int y) {
		// Keeps the bounds origin and writes x and y into width and height.
		this.setBounds((int) this.bounds.x, (int) this.bounds.y, x, y);
	}

	public void setBounds(int x, int y, int width, int height) {
		this.bounds.x = x;
		this.bounds.y = y;
		this.bounds.width = width;
		this.bounds.height = height;
	}

	public final void setParent(SpriteGroup2 group) {
		this.parent = group;
	}

	/**
	 * Adds only the direct parent's offset as its getOffset returns it; with no parent the result
	 * is the local offset. Example: local (4, 6) under a parent at (100, 50) gives (104, 56).
	 */
	public final void computeOffset(Position out) {
		out.offsetX = this.offset.offsetX;
		out.offsetY = this.offset.offsetY;
		if (this.parent != null) {
			Position parentOffset = this.parent.getOffset();
			out.offsetX += parentOffset.offsetX;
			out.offsetY += parentOffset.offsetY;
		}
	}

	/**
	 * notifyFrameBegin and notifyFrameEnd both read index when called, so changing it between them
	 * removes from a different group than the one joined.
	 */
	public final void setListener(TaskManager manager) {
		this.listener = manager;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public final boolean isCompatibleWith(Chainable chainable) {
		return false;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean containsPoint(int x, int y) {
		Rect2 rect = new Rect2((byte) 0);
		Position offset = new Position();
		this.computeOffset(offset);
		rect.x = this.bounds.x + offset.offsetX;
		rect.y = this.bounds.y + offset.offsetY;
		rect.width = this.bounds.width;
		rect.height = this.bounds.height;
		// Edges count as inside. Example: bounds x 10 and width 20 under a total offset of 5
		// accept X from 15 to 35.
		if (rect.x <= x && rect.x + rect.width >= x && rect.y <= y && rect.y + rect.height >= y) {
			return true;
		}
		return false;
	}

	public void setVisible(boolean visible) {
		this.enabled = visible;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	@Override
	public void reset() {}

	public final void setGroup(int group) {
		this.group = group;
	}

	/**
	 * Leaves the frame group first, then drops the pending entry.
	 */
	public void release() {
		this.notifyFrameEnd();
		this.notifyStop();
	}

	public final void setAnimState(int state) {
		this.animState = state;
	}

	protected final void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Returns the stored Position itself, so callers that write to it move this sprite.
	 */
	public Position getOffset() {
		return this.offset;
	}

	public Rect2 getBounds() {
		return this.bounds;
	}

	public boolean isActive() {
		return this.active;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final int getPriority() {
		return this.priority;
	}

	public final int getGroup() {
		return this.group;
	}

	public final int getAnimState() {
		return this.animState;
	}

	public final SpriteGroup2 getParent() {
		return this.parent;
	}

	public final void notifyStart() {
		if (this.listener != null) {
			this.listener.addPending(this.getBackState());
		}
	}

	public final void notifyStop() {
		if (this.listener != null) {
			this.listener.removePending(this.getBackState());
		}
	}

	public final void notifyFrameBegin() {
		if (this.listener != null) {
			this.listener.addTaskToGroup(this.index, this.getFrontState());
		}
	}

	public final void notifyFrameEnd() {
		if (this.listener != null) {
			this.listener.removeTaskFromGroup(this.index, this.getFrontState());
		}
	}

	protected final int getFlags() {
		return this.flags;
	}

	// Names the battle scene controller calls.
	public final void setTaskManager(TaskManager manager) {
		this.setListener(manager);
	}

	// The layer is the task group that notifyFrameBegin() joins.
	public void setLayer(int layer) {
		this.setIndex(layer);
	}

	public final void activate() {
		this.notifyStart();
	}

	public final void deactivate() {
		this.notifyStop();
	}

	public final void register() {
		this.notifyFrameBegin();
	}

	public final void unregister() {
		this.notifyFrameEnd();
	}

	// Names the battle input controller calls: a tag is the animation state that its touch
	// handlers read back, a label index is the group that SpriteGroup2.addChild orders by, and the
	// slot index is the one set by setIndex.
	public final void setTag(int tag) {
		this.setAnimState(tag);
	}

	public final void setLabelIndex(int index) {
		this.setGroup(index);
	}

	public final int getSlotIndex() {
		return this.index;
	}

	// Names BattleTouchController calls for the title's row views (their listener is the game's
	// sprite system, from initLayout): updated each frame (touch) and run in their group (draw).
	public final void registerTouch() {
		this.notifyStart();
	}

	public final void registerDraw() {
		this.notifyFrameBegin();
	}

	public final void unregisterDraw() {
		this.notifyFrameEnd();
	}

	public final void unregisterTouch() {
		this.notifyStop();
	}
}
