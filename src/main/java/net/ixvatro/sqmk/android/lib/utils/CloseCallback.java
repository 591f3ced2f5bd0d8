package net.ixvatro.sqmk.android.lib.utils;

/**
 * ダイアログ閉じるイベント処理。<br>
 * ボタン・もしくはキャンセルしたタイミングにて通知。
 */
public interface CloseCallback {
	/**
	 * 閉じた時に被呼出
	 */
	public void onClosed();
}
