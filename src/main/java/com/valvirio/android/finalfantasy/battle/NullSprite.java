/*
 * Gives a concrete, final BaseSprite2 that adds nothing and keeps all inherited behavior.
 */
package com.valvirio.android.finalfantasy.battle;

public final class NullSprite extends BaseSprite2 {
}
