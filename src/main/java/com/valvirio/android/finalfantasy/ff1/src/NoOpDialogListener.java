package com.valvirio.android.finalfantasy.ff1.src;

import android.content.DialogInterface;

/* ***************** ロジック外のクラス ******************************
 * クラス名		:NoOpDialogListener
 * 機能			:ダイアログの「CANCEL」ボタンを処理する
 * ***************** ロジック外のクラス ******************************/
final class NoOpDialogListener implements DialogInterface.OnClickListener {

	/**
	 * メインアクティビティ
	 */
	private main activity;
	
	/**
	 * ダイアログの「CANCEL」ボタンを処理するクラスのコンストラクタ
	 * @param activity	メインアクティビティ
	 */
	NoOpDialogListener(main activity) {
		// The activity is only stored; onClick does not use it.
		this.activity = activity;
	}
	
	/*
	 * 「CANCEL」ボタンを押したときの処理
	 * @param dialog ダイアログ
	 * @param which ボタンの状態
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
