package com.valvirio.android.finalfantasy.math;

/**
 * Vector4 model
 *
 */
public final class Vector4
{
	/**
	 * The default constructor leaves all four components at 0, including w.
	 */
	public float xValue, yValue, zValue, wValue;

	/**
	 * Copy the given vector into this vector
	 */
	public final Vector4 copyFrom(Vector4 source)
	{
		xValue = source.xValue;
		yValue = source.yValue;
		zValue = source.zValue;
		wValue = source.wValue;

		// Returns this so calls can be chained.
		return this;
	}

	/**
	 * Sets the elements of the vector
	 * @param x the x element
	 * @param y the y element
	 * @param z the z element
	 * @param w the w element
	 */
	public final void set(float x, float y, float z, float w)
	{
		this.xValue = x;
		this.yValue = y;
		this.zValue = z;
		this.wValue = w;
	}

	/**
	 * Constructor
	 */
	public Vector4()
	{
	}

	/**
	 * Constructor
	 * @param x the x element
	 * @param y the y element
	 * @param z the z element
	 * @param w the w element
	 */
	public Vector4(float x, float y, float z, float w)
	{
		set(x, y, z, w);
	}
}
