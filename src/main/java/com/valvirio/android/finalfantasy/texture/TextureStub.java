/*
 * Declares an empty final class with no fields or methods.
 */
package com.valvirio.android.finalfantasy.texture;

public final class TextureStub {
}
