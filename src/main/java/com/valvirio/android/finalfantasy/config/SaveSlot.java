/*
 * Holds a TouchManager reference and three int fields, all private and starting at null or 0, with
 * no methods.
 */
package com.valvirio.android.finalfantasy.config;

import com.valvirio.android.finalfantasy.input.touch.TouchManager;

public final class SaveSlot {
	private TouchManager   cursor = null;
	private int           index = 0;
	private int           count = 0;
	private int           flags = 0;
}
