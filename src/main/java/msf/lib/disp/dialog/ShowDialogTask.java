/*
 * Runs on the activity's handler thread, shows the built dialog and keeps the returned AlertDialog
 * so DialogButtonListener can dismiss it later.
 */
package msf.lib.disp.dialog;

/**
 * ダイアログ表示タスク
 *
 */
final class ShowDialogTask implements Runnable
{
  private DialogBuilder dialog;
  
  /**
   * コンストラクタ
   * <p>
   * @param dialog 親クラス
   */
  ShowDialogTask(DialogBuilder dialog)
  {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void run()
  {
    dialog.dialog = dialog.builder.show();
  }
}
