/*
 * Reports the negative button as DIALOG_RESULT_NO with number 0 to the builder's result listener;
 * with no listener set, the click is ignored.
 */
package msf.lib.disp.dialog;

import android.content.DialogInterface;

/**
 * 結果通知用リスナー(ネガティブボタン用)
 *
 */
final class NegativeClickListener implements DialogInterface.OnClickListener
{
  private DialogBuilder dialog;
  
  /**
   * コンストラクタ
   * <p>
   * @param dialog 結果取得用親クラス
   */
  NegativeClickListener(DialogBuilder dialog)
  {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // this.dialog is the builder; the parameter of the same name is the platform's dialog.
    if(this.dialog.listener != null)
    {
      this.dialog.listener.onDialogResult(DialogResult.DIALOG_RESULT_NO, 0);

    }
  }
}
