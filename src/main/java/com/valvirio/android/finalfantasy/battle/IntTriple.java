/*
 * Groups three package-private int fields with no behavior; each starts at zero.
 */
package com.valvirio.android.finalfantasy.battle;

public final class IntTriple
{
	int first;
	int second;
	int third;
}
