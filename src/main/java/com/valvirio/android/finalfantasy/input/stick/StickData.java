package com.valvirio.android.finalfantasy.input.stick;

/**
 * Button and direction state kept by StickController between updates; stick holds the raw
 * values read in each update.
 */
final class StickData {
	final StickState stick = new StickState(this);
	int pressed;
	int buttons;
	int edge;
	int prevButtons;
	int adjustedX;
	int adjustedY;
	float holdTimer;
	float holdThreshold;
	int deadZone;
	int boostEnabled;
	int dirDeadZone;
	int dirBits;
	int dirPressed;
	int dirEdge;
	int prevDirBits;
	float dirTimer;
	float dirThreshold;
}
