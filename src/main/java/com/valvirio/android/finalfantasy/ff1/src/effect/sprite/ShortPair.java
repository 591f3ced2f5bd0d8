package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

// 一对 short 的容器。

public final class ShortPair
{
	/**
	 * Plain mutable holder; both fields stay zero until assigned.
	 */
	public short first;
	public short second;
}
