package msf.lib.disp.dialog;

/**
 * ダイアログのボタンの種類
 * <p><hr>
 */
public enum DialogResult {
	/** 「はい」ボタン*/
	DIALOG_RESULT_YES,
	/** 「いいえ」ボタン*/
	DIALOG_RESULT_NO,
	/** OKボタン*/
	DIALOG_RESULT_OK,
	/** キャンセルが返ってきました*/
	DIALOG_RESULT_CANCEL,
	/** 投票ボタン(numberをチェックしてください)*/
	DIALOG_RESULT_BUTTON
}
