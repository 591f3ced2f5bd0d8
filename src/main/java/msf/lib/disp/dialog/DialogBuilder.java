/*
 * Builds an AlertDialog on the activity registered through setActivity, and shows it by posting a
 * ShowDialogTask to that activity's handler. show chooses the dialog's content from buttonMode and
 * attaches listener objects that hold the builder and call its DialogResultListener. The fields
 * are package-visible so that those listeners can read the result listener, the button table and
 * the shown dialog. setActivity must be called before show, or activity.getHandler() throws a
 * NullPointerException.
 */
package msf.lib.disp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

import msf.lib.MActivityGL;

/**
 * 選択肢を持ったダイアログを構築します。
 *
 */
public final class DialogBuilder
{

  /** 選択肢ボタンリスナー*/
  DialogResultListener listener;
  /** ダイアログビルダー*/
  AlertDialog.Builder  builder;
  /** ダイアログ*/
  AlertDialog          dialog;
  
  /** タイトル*/
  private String title;
  /** メッセージ*/
  private String message;
  /** ボタン文字列*/
  private String[] buttonLabels = new String[3];
  /** ボタン種(0:ボタン2つ、1:ボタン1つ(タイトル付き)、2:ボタン1つ(タイトル無し)、3:選択肢)*/
  private int    buttonMode;
  /** 選択肢レイアウトID*/
  private int    layoutId;
  /** ボタンIDとボタン番号の組*/
  ArrayList buttonPoints = new ArrayList();
  
  private Context context;
  private Handler handler;
  
  private DialogBuilder self;              //自身への参照
  
  /**
   * コンストラクタ(隠蔽)
   * <p>
   * @param context コンテクスト
   * @param handler ハンドラ
   */
  private DialogBuilder(Context context, Handler handler)
  {
    super();
    this.context   = context;
    this.handler   = handler;
    this.self      = this;
  }

  private static MActivityGL activity;
  
  public static void setActivity(MActivityGL activity)
  {
    DialogBuilder.activity = activity;
  }
  
  //選択肢を持ったダイアログを表示します
  public final static void show(DialogResultListener  listener)
  {
    //ダイアログ構築
    DialogBuilder     dialog = new DialogBuilder(activity, activity.getHandler());
    
    dialog.listener      = listener;
    dialog.layoutId      = 2130903040;  //選択肢レイアウト
    dialog.buttonLabels[0] = "0";
    dialog.buttonLabels[1] = "1";
    dialog.buttonMode      = 3;
  
    //ダイアログビルダー作成
    AlertDialog.Builder builder= new AlertDialog.Builder(dialog.context);
    // setCancelable(false) stops the back key from cancelling, so the cancel listener is reached
    // only through an explicit cancel.
    builder.setMessage(dialog.message)
           .setCancelable     (false)
           .setOnCancelListener(new CancelClickListener(dialog));
    
    //ボタン押下リスナー
    switch(dialog.buttonMode)
    {
      //はい/いいえ
    case BUTTON_MODE_YES_NO:
      builder.setTitle(dialog.title)
             .setPositiveButton(dialog.buttonLabels[0], new YesClickListener(dialog))
             .setNegativeButton(dialog.buttonLabels[1], new NegativeClickListener(dialog));
      break;
      //閉じる/OK
    case BUTTON_MODE_CLOSE:
    case BUTTON_MODE_OK:
      // Modes 1 and 2 share this branch, and only mode 1 gets a title.
      if(dialog.buttonMode == 1) builder.setTitle(dialog.title);
      builder.setPositiveButton(dialog.buttonLabels[0], new PositiveClickListener(dialog));
      break;
      //選択肢
    case BUTTON_MODE_VOTE:
      // buttonMode is set to 3 above, so this is the branch taken: the layout is inflated and each
      // touchable view in it is paired with its position.
      LayoutInflater layoutInflater = LayoutInflater.from(activity);
      View alertView       = layoutInflater.inflate(dialog.layoutId, null);
      
      //ボタンIDと番号の取得
      dialog.buttonPoints.clear();

      ArrayList<View> touches = alertView.getTouchables();
      
      int touchableCount = touches.size();
      
      for(int i = 0; i < touchableCount; i++){
        // Each entry pairs a view ID (x) with its index (y); touchables with IDs A, B, C give
        // (A,0), (B,1), (C,2), and a tap on B reports 1.
        dialog.buttonPoints.add(new Point( ((View)touches.get(i)).getId(), i));
        ((View)touches.get(i)).setOnClickListener(new DialogButtonListener(dialog));
      }
      
      
      builder.setView(alertView);
      break;
    }

    // The builder is stored before posting because ShowDialogTask reads it when it runs.
    dialog.builder = builder;
    
    //表示
    dialog.handler.post(new ShowDialogTask(dialog));
  }
  
  /** ボタン2つのダイアログ*/
  public final static int BUTTON_MODE_YES_NO = 0;
  /** ボタン1つのダイアログ(タイトル付き)*/
  public final static int BUTTON_MODE_OK     = 1;
  /** ボタン1つのダイアログ(タイトル無し)*/
  public final static int BUTTON_MODE_CLOSE  = 2;
  /** 選択肢付きダイアログ*/
  public final static int BUTTON_MODE_VOTE   = 3;
}
