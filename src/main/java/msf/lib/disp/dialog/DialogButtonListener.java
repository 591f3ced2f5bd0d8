/*
 * Handles taps on the touchable views of the choice layout. It looks up the tapped view's ID in
 * the builder's ID-to-index table, reports DIALOG_RESULT_BUTTON with that index, then dismisses
 * the shown dialog and clears the reference.
 */
package msf.lib.disp.dialog;

import android.graphics.Point;
import android.view.View;

/**
 * 選択肢のリスナー
 *
 */
final class DialogButtonListener implements View.OnClickListener
{
  private DialogBuilder dialog;
  
  /**
   * コンストラクタ
   * <p>
   * @param dialog 結果取得用親クラス
   */
  DialogButtonListener(DialogBuilder dialog)
  {
    super();
    this.dialog = dialog;
  }

  @Override
	public final void onClick(View view)
  {
    if(dialog.listener != null)
    {
      // There is no break, so every entry that shares the tapped ID produces its own callback.
      for(int i = 0; i < dialog.buttonPoints.size(); i++){
        if( ((Point)dialog.buttonPoints.get(i)).x == view.getId() ){
          dialog.listener.onDialogResult(DialogResult.DIALOG_RESULT_BUTTON, ((Point)dialog.buttonPoints.get(i)).y);
        }
      }
    }
    // This is null until ShowDialogTask has run; clearing it keeps a second tap from dismissing
    // the dialog again.
    if(dialog.dialog != null)
    {
      dialog.dialog.dismiss();
      dialog.dialog = null;
    }
  }
}
