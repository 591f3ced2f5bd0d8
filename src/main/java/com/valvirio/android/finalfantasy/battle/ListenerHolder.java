/*
 * Actor that keeps its owning input controller and one WalkingActor listener, which is null until
 * setListener is called.
 */
package com.valvirio.android.finalfantasy.battle;

final class ListenerHolder extends Actor {
	private BattleInputController owner;
	private WalkingActor listener3 = null;

	public ListenerHolder(BattleInputController owner) {
		this.owner = owner;
	}

	public final void setListener(WalkingActor listener) {
		this.listener3 = listener;
	}

	public final WalkingActor getListener() {
		return this.listener3;
	}
}
