/*
 * Single-method callback that ProgressHelper invokes when the user cancels its progress dialog.
 */
package net.ixvatro.sqmk.android.lib.utils;

public interface DoneCallback {
	/**
	 * キャンセル時に呼ばれる
	 */
	public void onFinished();
}
