/*
 * Declares an empty final class with no fields or methods.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

public final class Placeholder {
}
