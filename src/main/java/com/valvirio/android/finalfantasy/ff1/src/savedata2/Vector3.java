/*
 * Plain holder of three ints; Directory fills one for each table entry.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata2;

import java.io.Serializable;

public final class Vector3 implements Serializable
{
	public int x;
	public int y;
	public int z;
}
