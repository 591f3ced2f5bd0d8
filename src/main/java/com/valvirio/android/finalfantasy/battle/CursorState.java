package com.valvirio.android.finalfantasy.battle;

/**
 * A WindowScene's page cursor: the first page (column), the page count (row) and the current
 * page (index).
 */
final class CursorState {
	int column;
	int row;
	int index;
}
