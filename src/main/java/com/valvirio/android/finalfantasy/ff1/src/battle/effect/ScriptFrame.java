/*
 * Package-private holder for an active flag, two cursor slots and a counter.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import msf.core.ByteCursor;

public final class ScriptFrame {

	boolean active;

	/**
	 * Both entries start null until set.
	 */
	ByteCursor[] handles = new ByteCursor[2];

	int counter;
}
