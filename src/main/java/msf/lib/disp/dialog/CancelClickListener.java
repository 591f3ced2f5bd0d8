/*
 * Reports a cancelled dialog to the builder's result listener as DIALOG_RESULT_CANCEL with number
 * 0, and does nothing when no listener is set.
 */
package msf.lib.disp.dialog;

import android.content.DialogInterface;

/**
 * 結果通知用リスナー(キャンセル用)
 *
 */
final class CancelClickListener implements DialogInterface.OnCancelListener
{
  private DialogBuilder dialog;
  
  /**
   * コンストラクタ
   * <p>
   * @param dialog 結果取得用親クラス
   */
  CancelClickListener(DialogBuilder dialog)
  {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if(this.dialog.listener != null)
    {
      this.dialog.listener.onDialogResult(DialogResult.DIALOG_RESULT_CANCEL, 0);
    }
  }
}
