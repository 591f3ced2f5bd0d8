/*
 * Marker interface with no members; EffectTimelineNode implements it.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

public interface Linkable {
}
