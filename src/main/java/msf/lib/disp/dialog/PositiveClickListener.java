/*
 * Reports the single button of modes 1 and 2 as DIALOG_RESULT_OK with number 0 to the builder's
 * result listener, if one is set.
 */
package msf.lib.disp.dialog;

import android.content.DialogInterface;

/**
 * 結果通知用リスナー(OKボタン用)
 *
 */
final class PositiveClickListener implements DialogInterface.OnClickListener
{
  private DialogBuilder dialog;
  
  /**
   * コンストラクタ
   * <p>
   * @param dialog 結果取得用親クラス
   */
  PositiveClickListener(DialogBuilder dialog)
  {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if(this.dialog.listener != null)
    {
      this.dialog.listener.onDialogResult(DialogResult.DIALOG_RESULT_OK, 0);
    }
  }
}
