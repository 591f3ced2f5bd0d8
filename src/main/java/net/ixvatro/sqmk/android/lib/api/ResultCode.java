/*
 * Item outcomes; the first five ordinals match server result numbers.
 */
package net.ixvatro.sqmk.android.lib.api;

public enum ResultCode {
	OK,
	INCORRECT,
	BOUGHT,
	SHORT_INTERVAL,
	NOT_ENOUGH,
	SESSION_NG,
	SESSION_NG2,
	MAINTENANCE,
	NG;
}
