/*
 * Holds a vertex array with a start index and count, stored as given; nothing here checks them
 * against the array length.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class VertexGroup {

	public VertexGroup(SpriteCell[] vertices, int startIndex, int count) {
		this.vertices = vertices;
		this.startIndex = startIndex;
		this.count = count;
	}

	public SpriteCell[] vertices;

	public int startIndex;

	public int count;
}
