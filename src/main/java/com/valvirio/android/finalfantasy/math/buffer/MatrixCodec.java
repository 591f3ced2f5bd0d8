package com.valvirio.android.finalfantasy.math.buffer;

import com.valvirio.android.finalfantasy.math.Color;
import com.valvirio.android.finalfantasy.math.Vector4;
import msf.core.ByteCursor;

/**
 * Encodes and decodes frame records holding four vector4 rows and a color.
 *
 * A record has a 16-byte integer header, four vector4 rows (xAxis, yAxis,
 * zAxis, translation) from byte 16 and an RGBA color from byte 80.
 */
public final class MatrixCodec
{
	/**
	 * Reads the row stored at bytes 16–28 of a frame node.
	 *
	 * @param frameNode  cursor positioned at the start of a frame node
	 * @return           the vector read from bytes 16–28
	 */
	public static Vector4 readWorldMatrix(ByteCursor frameNode)
	{
		// Reads the xAxis row that writeFrame stores at byte 16.
		Vector4 position = new Vector4();
		position.set(
			frameNode.getFloat(16),
			frameNode.getFloat(20),
			frameNode.getFloat(24),
			frameNode.getFloat(28));
		return position;
	}

	/**
	 * Encodes a full frame into a frame node (header + matrix + color).
	 *
	 * @param frameNode    cursor to write into
	 * @param stepLabel    byte 0
	 * @param stepIndex    byte 4
	 * @param savedSlot    byte 8
	 * @param sequenceId   byte 12
	 * @param xAxis        byte 16 — x-axis row
	 * @param yAxis        byte 32 — y-axis row
	 * @param zAxis        byte 48 — z-axis row
	 * @param translation  byte 64 — translation row
	 * @param color        bytes 80–92 — RGBA tint
	 */
	public static void writeFrame(ByteCursor frameNode,
		int stepLabel, int stepIndex, int savedSlot, int sequenceId,
		Vector4 xAxis, Vector4 yAxis, Vector4 zAxis, Vector4 translation, Color color)
	{
		// Header
		frameNode.setInt(0,  stepLabel);
		frameNode.setInt(4,  stepIndex);
		frameNode.setInt(8,  savedSlot);
		frameNode.setInt(12, sequenceId);

		// xAxis — bytes 16–28
		frameNode.setFloat(16, xAxis.xValue);
		frameNode.setFloat(20, xAxis.yValue);
		frameNode.setFloat(24, xAxis.zValue);
		frameNode.setFloat(28, xAxis.wValue);

		// yAxis — bytes 32–44
		frameNode.setFloat(32, yAxis.xValue);
		frameNode.setFloat(36, yAxis.yValue);
		frameNode.setFloat(40, yAxis.zValue);
		frameNode.setFloat(44, yAxis.wValue);

		// zAxis — bytes 48–60
		frameNode.setFloat(48, zAxis.xValue);
		frameNode.setFloat(52, zAxis.yValue);
		frameNode.setFloat(56, zAxis.zValue);
		frameNode.setFloat(60, zAxis.wValue);

		// translation — bytes 64–76
		frameNode.setFloat(64, translation.xValue);
		frameNode.setFloat(68, translation.yValue);
		frameNode.setFloat(72, translation.zValue);
		frameNode.setFloat(76, translation.wValue);

		// color — bytes 80–92
		frameNode.setFloat(80, color.red);
		frameNode.setFloat(84, color.green);
		frameNode.setFloat(88, color.blue);
		// The last float starts at byte 92, so a record needs 96 bytes: a 16-byte header, 64 bytes
		// of rows and 16 bytes of color.
		frameNode.setFloat(92, color.alpha);
	}

	/**
	 * Reads the row stored at bytes 32–44 of a frame node.
	 */
	public static Vector4 readMatrix32(ByteCursor frameNode)
	{
		// Each reader returns a new object, so callers may keep or change it freely.
		Vector4 row = new Vector4();
		row.set(frameNode.getFloat(32), frameNode.getFloat(36),
				frameNode.getFloat(40), frameNode.getFloat(44));
		return row;
	}

	/**
	 * Reads the row stored at bytes 48–60 of a frame node.
	 */
	public static Vector4 readMatrix48(ByteCursor frameNode)
	{
		Vector4 row = new Vector4();
		row.set(frameNode.getFloat(48), frameNode.getFloat(52),
				frameNode.getFloat(56), frameNode.getFloat(60));
		return row;
	}

	/**
	 * Reads the row stored at bytes 64–76 of a frame node.
	 */
	public static Vector4 readMatrix64(ByteCursor frameNode)
	{
		Vector4 row = new Vector4();
		row.set(frameNode.getFloat(64), frameNode.getFloat(68),
				frameNode.getFloat(72), frameNode.getFloat(76));
		return row;
	}

	/**
	 * Reads the RGBA color stored at bytes 80–92 of a frame node.
	 */
	public static Color readColor80(ByteCursor frameNode)
	{
		// Returns the tint exactly as stored, with no clamping.
		Color color = new Color();
		color.red   = frameNode.getFloat(80);
		color.green = frameNode.getFloat(84);
		color.blue  = frameNode.getFloat(88);
		color.alpha = frameNode.getFloat(92);
		return color;
	}
}
