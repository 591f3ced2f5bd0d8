package msf.lib.disp.dialog;

/**
 * ダイアログ結果を受け取るリスナー
 * <p><hr>
 */
public interface DialogResultListener {
	/**
	 * 結果を受け取ります
	 * <p>
	 * @param result 結果(DIALOG_RESULT_BUTTONなら何番目のボタンが押されたかは第二引数で)
	 * @param number 選択肢ボタンの番号(それ以外は0)
	 */
	void onDialogResult(DialogResult result, int number);
}
