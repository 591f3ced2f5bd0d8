/*
 * Reports the positive button of the two-button mode as DIALOG_RESULT_YES with number 0 to the
 * builder's result listener, if one is set.
 */
package msf.lib.disp.dialog;

import android.content.DialogInterface;

/**
 * 結果通知用リスナー(「はい」ボタン用)
 *
 */
final class YesClickListener implements DialogInterface.OnClickListener
{
  private DialogBuilder dialog;
  
  /**
   * コンストラクタ
   * <p>
   * @param dialog 結果取得用親クラス
   */
  YesClickListener(DialogBuilder dialog)
  {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if(this.dialog.listener != null)
    {
      this.dialog.listener.onDialogResult(DialogResult.DIALOG_RESULT_YES, 0);
    }
  }
}
