package net.ixvatro.sqmk.android.lib.utils;

import java.util.List;

/**
 * ブラウザのイベントリスナ。
 */
public interface BrowserListener {
	/** 遷移実行前に呼び出される */
	public boolean shouldLoad(BrowserDialog dialog, String url);
	/** 読み込み失敗時 */
	public void onError(BrowserDialog dialog);
	/** クッキーを設定する */
	public void onCookies(BrowserDialog dialog, List cookies);
	/** ユーザによるキャンセル処理時 */
	public void onCancel(BrowserDialog dialog);
	/** ホワイトリストにない場合のエラー時 */
	public void onBlocked(BrowserDialog dialog, String url);
}
