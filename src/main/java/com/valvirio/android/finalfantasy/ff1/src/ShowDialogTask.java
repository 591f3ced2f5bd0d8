package com.valvirio.android.finalfantasy.ff1.src;

/* ***************** ロジック外のクラス ******************************
 * クラス名		:ShowDialogTask
 * 機能			:ダイアログを表示する
 * ***************** ロジック外のクラス ******************************/
final class ShowDialogTask implements Runnable {

	/**
	 * メインアクティビティ
	 */
	private main activity;
	
	/**
	 * ダイアログを表示するクラスのコンストラクタ
	 * @param activity	メインアクティビティ
	 */
	ShowDialogTask(main activity) {
		// Only the activity is kept; nothing is shown until run() is called.
		this.activity = activity;
	}
	
	/**
	 * ダイアログ表示を行う
	 */
	@Override
	public final void run() {
		// Dialog id 0. Activity.showDialog belongs on the UI thread, and as a Runnable this can be
		// posted there.
		activity.showDialog(0);
	}
}
