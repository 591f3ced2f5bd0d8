package com.valvirio.android.finalfantasy.ff1.src.engine.core.memory;

/**
 * The emulated memory blocks that MemoryUtils hands out references into: the 1024-byte register
 * block (workArea), palette memory (primaryBuffer, 1024 bytes), video memory (secondaryBuffer,
 * 0x18000 bytes, what the callers clear as 98304 bytes) and sprite attribute memory
 * (tertiaryBuffer, 1024 bytes).
 */
public final class MemoryRegions {
	public static final byte[] workArea = new byte[1024];
	public static final byte[] primaryBuffer = new byte[1024];
	public static final byte[] secondaryBuffer = new byte[0x18000];
	public static final byte[] tertiaryBuffer = new byte[1024];
}
