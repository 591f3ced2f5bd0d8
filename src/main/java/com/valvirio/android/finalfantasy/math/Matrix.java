package com.valvirio.android.finalfantasy.math;

/**
 * 4x4 matrix model
 *
 */
public final class Matrix
{
	/**
	 * Each row is a Vector4; in the identity, translation has w = 1 and the axes have w = 0.
	 */
	public Vector4 xAxis = new Vector4();
	public Vector4 yAxis = new Vector4();
	public Vector4 zAxis = new Vector4();
	public Vector4 translation = new Vector4();

	/** Shared scratch buffer filled and returned by toArray(). */
	private static float[] scratch = new float[16];

	/**
	 * Constructor
	 */
	public Matrix()
	{
		// Set the identity matrix
		setIdentity();
	}

	/**
	 * Copy the given matrix into this matrix
	 */
	public final Matrix copyFrom(Matrix source)
	{
		// Copies component values, so source and this matrix stay independent afterwards.
		xAxis.copyFrom(source.xAxis);
		yAxis.copyFrom(source.yAxis);
		zAxis.copyFrom(source.zAxis);
		translation.copyFrom(source.translation);

		return this;
	}

	/**
	 * Set the identity matrix (the matrix is set to 1s on the diagonal, 0s everywhere else)
	 */
	public final void setIdentity()
	{
		xAxis.xValue = 1.0f;
		xAxis.yValue = 0.0f;
		xAxis.zValue = 0.0f;
		xAxis.wValue = 0.0f;

		yAxis.xValue = 0.0f;
		yAxis.yValue = 1.0f;
		yAxis.zValue = 0.0f;
		yAxis.wValue = 0.0f;

		zAxis.xValue = 0.0f;
		zAxis.yValue = 0.0f;
		zAxis.zValue = 1.0f;
		zAxis.wValue = 0.0f;

		translation.xValue = 0.0f;
		translation.yValue = 0.0f;
		translation.zValue = 0.0f;
		translation.wValue = 1.0f;
	}

	/**
	 * Convert the matrix into array form and return an array of size 16 containing all 16 matrix elements
	 */
	public final float[] toArray()
	{
		// Row order: the index is row * 4 + component; for example, translation.x lands at 12.
		scratch[0] = xAxis.xValue;
		scratch[1] = xAxis.yValue;
		scratch[2] = xAxis.zValue;
		scratch[3] = xAxis.wValue;
		scratch[4] = yAxis.xValue;
		scratch[5] = yAxis.yValue;
		scratch[6] = yAxis.zValue;
		scratch[7] = yAxis.wValue;
		scratch[8] = zAxis.xValue;
		scratch[9] = zAxis.yValue;
		scratch[10] = zAxis.zValue;
		scratch[11] = zAxis.wValue;
		scratch[12] = translation.xValue;
		scratch[13] = translation.yValue;
		scratch[14] = translation.zValue;
		scratch[15] = translation.wValue;

		// Every call returns the same static array and the next call overwrites it, so copy it to
		// keep the values.
		return scratch;
	}
}
