/*
 * Groups a start index, a count and a per-instance Sprite2.
 */
package com.valvirio.android.finalfantasy.texture;

/**
 * Pose data
 */
public final class Pose
{
	public int startIndex;

	public int count;

	public Sprite2 transform = new Sprite2();
}
