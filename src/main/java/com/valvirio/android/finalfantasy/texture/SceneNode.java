/*
 * Overridable base node with empty update and apply hooks. It builds two ObjectHandle objects
 * around itself at construction and exposes them through getters.
 */
package com.valvirio.android.finalfantasy.texture;

public class SceneNode implements Updatable, Updatable2 {
	private ObjectHandle frontState;
	private ObjectHandle backState;

	public SceneNode() {
		this.frontState = new ObjectHandle(this);
		this.backState = new ObjectHandle(this);
	}

	@Override
	public void update() {
	}

	@Override
	public void apply() {
	}

	public final ObjectHandle getFrontState() {
		return this.frontState;
	}

	public final ObjectHandle getBackState() {
		return this.backState;
	}
}
