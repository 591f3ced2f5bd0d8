package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

// 16 位属性标志解包器
// 把 16 位标志值拆解为各个位字段。

public final class AttributeFlags
{
	/** bits 0-1 */
	public int mode;
	/** bits 2-3 */
	public int layer;
	/** bits 4-5 */
	public int priority;
	/** bit 6 */
	public int flipX;
	/** bit 7 */
	public int flipY;
	/** 先取 bits 8-12，随后被 bits 14-15 覆盖 */
	public int palette;
	/** bit 13 */
	public int blend;

	/**
	 * Example: 0x00C5 gives mode 1, layer 1, priority 0, flipX 1, flipY 1. A negative short still
	 * decodes correctly because every field is masked.
	 */
	public AttributeFlags(short flags)
	{
		mode = flags & 0x03;
		layer = (flags >> 2) & 0x03;
		priority = (flags >> 4) & 0x03;
		flipX = (flags >> 6) & 0x01;
		flipY = (flags >> 7) & 0x01;
		palette = (flags >> 8) & 0x1F;
		blend = (flags >> 13) & 0x01;
		palette = (flags >> 14) & 0x03;
	}
}
