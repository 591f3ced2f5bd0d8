/*
 * Draws the screens shown while the license check runs and records touch input for them. init
 * resets the shared static state and then starts the license check on the activity. onTouch
 * records the action as a bit in a mask and keeps the latest coordinates once init has run, then
 * passes the event to the touch manager if one exists. drawLoadingMessage and clearScreen prepare
 * the frame the same way before drawing centered text with cycling dots or a filled quad. All
 * state is static, so every caller shares one copy.
 */
package com.valvirio.android.finalfantasy.ff1.src;

import android.graphics.Point;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.RenderSetup;
import com.valvirio.android.finalfantasy.input.touch.TouchManager;
import com.valvirio.android.finalfantasy.input.touch.TouchPad;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;

import msf.font.GlyphCache;
import msf.lib.MActivityGL;
import msf.lib.resource.ResourceStrings;

/* ***************** ロジック外のクラス ******************************
 * クラス名		:TouchScene
 * 機能			:ライセンスチェック中の画面描画とタッチ入力の処理
 * ***************** ロジック外のクラス ******************************/
public final class TouchScene {

	/**
	 * アニメーション用ティック
	 */
	private static int animTick;
	
	/**
	 * 状態
	 */
	private static int state;
	
	/**
	 * アクション
	 */
	private static int action;
	
	/**
	 * アクティビティ
	 */
	private static MActivityGL activity;
	
	/**
	 * 準備完了
	 */
	private static boolean ready;
	
	/**
	 * タッチ
	 */
	private static int touch;
	
	/**
	 * タッチ座標
	 */
	private static Point touchPoint;
	
	/**
	 * タッチインデックス
	 */
	private static int touchIndex;
	
	/**
	 * 前回のタッチ座標
	 */
	private static Point lastTouchPoint;
	
	/**
	 * ライセンスチェックの結果文字列
	 */
	private static final String[] RESULT_NAMES = {
		"doLicenseCheck",
		"SUCCESS",	
		"FAILED",
		"ERROR"	
	};
	
	/**
	 * ロード画面を展開する
	 */
	public static void drawLoadingMessage() {
		RenderSetup.setupFrame();
		RenderSetup.enableDefaults();
		// 2929 is GL_DEPTH_TEST and 33071 is GL_CLAMP_TO_EDGE, so depth testing is off and
		// textures clamp on both axes.
		GlState.disable(2929);
		GlState.setTexEnvModulate();
		GlState.setTextureWrap(33071, 33071);
		GameContext.getInstance().getSpriteSystem().getUpdater().getCamera();
		String msg = ResourceStrings.getString2(R.string.loading);
		String dot = ResourceStrings.getString2(R.string.dot);
		// Centers the text on the 480x320 logical screen; a message 100 pixels wide gives tx =
		// (480 - 100) / 2 = 190.
		int tx = (480 - GlyphCache.measureText(msg)) / 2;
		int ty = (320 - GlyphCache.getTextSize()) / 2;
		// Appends animTick % 4 dots, so successive frames show 0, 1, 2, 3, then 0 dots again.
		for (int i = 0; i < animTick % 4; i++) {
			msg = msg + dot;
		}
		// Keeps animTick within 0 to 3 so the counter cannot overflow.
		animTick = (animTick + 1) % 4;
		GlState.setColor(-1);
		GlState.drawText(msg, tx, ty);
	}
	
	/**
	 * 画面を初期化しライセンスチェックをさせる
	 * @param activity アクティビティ
	 */
	public static void init(MActivityGL activity) {
		animTick = 0;
		state = -1;
		action = 0;
		TouchScene.activity = activity;
		touch = 0;
		touchPoint = new Point();
		touchIndex = 0;
		lastTouchPoint = new Point();
		// Set before checkLicense so touches that arrive during the check are recorded.
		ready = true;
		TouchScene.activity.checkLicense();
	}
	
	/**
	 * タッチイベントを処理する
	 * @param event MotionEvent
	 * @return 常にfalseが返る
	 */
	public static boolean onTouch(MotionEvent event) {
		// Before init, ready is false and touchPoint is null, so this guard keeps the coordinate
		// writes from failing.
		if(ready) {
			switch (event.getAction()) {
			// Actions 0 to 3 are MotionEvent DOWN, UP, MOVE and CANCEL; each ORs in its own bit,
			// so a down followed by a move leaves touch at 0x05.
			case 0:
				touch |= 0x01;
				break;
			case 1:
				touch |= 0x02;
				break;
			case 2:
				touch |= 0x04;
				break;
			case 3:
				touch |= 0x08;
				break;
			default:
				break;
			}
			// Only the latest position is kept; earlier points are overwritten.
			touchPoint.x = (int) event.getX();
			touchPoint.y = (int) event.getY();
		}
		TouchManager touchMgr = TouchPad.getState();
		if (touchMgr != null) {
			// Every branch, including cancel, ends by returning false.
			switch (event.getAction()) {
				case 0:
					touchMgr.onTouchDown(event);
					return false;
				case 1:
					touchMgr.onTouchUp(event);
					return false;
				case 2:
					touchMgr.onTouchMove(event);
					return false;
				case 3:
					touchMgr.onTouchCancel(event);
					break;
			}
		}
		return false;
	}
	
	/**
	 * 画面をクリアする
	 */
	public static void clearScreen() {
		RenderSetup.setupFrame();
		RenderSetup.enableDefaults();
		GlState.disable(2929);
		GlState.setTexEnvModulate();
		GlState.setTextureWrap(33071, 33071);
		GameContext.getInstance().getSpriteSystem().getUpdater().getCamera();
		GlState.setColor(-16777216);
		GlState.drawQuad();
	}
}
