package net.ixvatro.sqmk.android.lib.utils;

public interface BooleanCallback {
	/**
	 * 論理値を返す。
	 * @param result 論理値
	 */
	public void onResult(boolean result);
}
