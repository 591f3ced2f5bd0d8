/*
 * Pairs two Vector2 corners, min and max, built together with the AttackAnimation that owns them.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;

final class PointPair {
	private AttackAnimation owner;
	public Vector2 min;
	public Vector2 max;

	public PointPair(AttackAnimation owner) {
		this.owner = owner;
		this.min = new Vector2();
		this.max = new Vector2();
	}
}
