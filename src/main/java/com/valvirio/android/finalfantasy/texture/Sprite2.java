/*
 * Plain data record for one sprite: placement, origin, scale, rotation, alpha, velocity and
 * acceleration, blend factors, size, frame index and owning Pose, with links to the neighbouring
 * sprites.
 */
package com.valvirio.android.finalfantasy.texture;

import com.valvirio.android.finalfantasy.math.Color;
import com.valvirio.android.finalfantasy.math.Matrix;
import com.valvirio.android.finalfantasy.math.Vector4;

public final class Sprite2 {
	public Sprite2 nextSprite;
	public Sprite2 prevSprite;
	public Vector4 position;
	public Matrix colorTable;
	public Matrix scaleTable;
	public Vector4 offset;
	public Color animation;
	public int frameIndex;
	public float originX;
	public float originY;
	public float scaleX;
	public float scaleY;
	public float rotation;
	public float alpha;
	public float velocityX;
	public float velocityY;
	public float accelX;
	public float accelY;

	public int blendSrc;
	public int blendDst;
	public Pose owner;

	public float width;
	public float height;

	EffectPlayer effect;
	
	/**
	 * Only the vector, matrix and colour fields are allocated here, and other fields start at zero
	 * or null.
	 */
	public Sprite2() {
		position = new Vector4();
		colorTable = new Matrix();
		scaleTable = new Matrix();
		offset = new Vector4();
		animation = new Color();
	}
}
