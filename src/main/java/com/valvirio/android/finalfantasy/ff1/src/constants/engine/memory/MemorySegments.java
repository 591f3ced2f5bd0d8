/*
 * Adds nothing to TextureBuffers; it only gives that type a name in this package.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.TextureBuffers;

public final class MemorySegments extends TextureBuffers {
}
