package com.valvirio.android.finalfantasy.ff1.src;

import android.content.DialogInterface;

/* ***************** ロジック外のクラス ******************************
 * クラス名		:ExitDialogListener
 * 機能			:ダイアログの「OK」ボタンを処理する
 * ***************** ロジック外のクラス ******************************/
final class ExitDialogListener implements DialogInterface.OnClickListener {

	/**
	 * メインアクティビティ
	 */
	private main activity;
	
	/**
	 * ダイアログの「OK」ボタンを処理するクラスのコンストラクタ
	 * @param activity	メインアクティビティ
	 */
	ExitDialogListener(main activity) {
		// The activity is kept so the OK button can reach returnToTitle().
		this.activity = activity;
	}
	
	/*
	 * 「OK」ボタンを押したときの処理
	 * @param dialog ダイアログ
	 * @param which ボタンの状態
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Stops sound and the timer, writes interrupt data if a state manager exists, then exits
		// the app.
		activity.returnToTitle();
	}
}
