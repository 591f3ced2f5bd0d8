/*
 * Runs the game on a GL view. onCreateGL sets up sound, the game context, the timer and the glyph
 * cache, then starts the license screen. onLoad reads logicData.bin into EffectTable, loads shared
 * resources and sets initialized before running GameFlow; until then onDrawFrame only calls
 * EngineControl.tick. onSurfaceChanged picks a drawing scale against a 480x320 logical screen. The
 * back key opens a confirmation whose OK calls returnToTitle, and onSuspend also ends there; both
 * save interrupt data before exiting.
 */
package com.valvirio.android.finalfantasy.ff1.src;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.GameStateManager;
import com.valvirio.android.finalfantasy.ff1.src.codes.EffectTable;
import com.valvirio.android.finalfantasy.ff1.src.constants.EngineControl;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameFlow;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.ui.clearsave.flow.ClearSaveFlow;
import com.valvirio.android.finalfantasy.input.touch.TouchHelper;
import com.valvirio.android.finalfantasy.texture.AssetReader;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.ResourceCache;
import com.valvirio.android.finalfantasy.timing.Stopwatch;

import dalvik.system.VMRuntime;

import javax.microedition.khronos.opengles.GL10;

import msf.core.ByteCursor;
import msf.core.IntAccessor;
import msf.core.SoundManager;
import msf.font.GlyphCache;
import msf.lib.MActivityGL;

/**
 * アプリのメインアクティビティ
 * 
 */
public class main extends MActivityGL {

	/**
	 * スケールテーブル
	 */
	private static final float[] SCALE_STEPS = { 1.0F, 1.5F, 2.0F };
	
	/**
	 * タイマー
	 */
	private static Stopwatch sceneManager;
	
	/**
	 * 描画スケール
	 */
	private static float scale;
	
	/**
	 * フェーズ
	 */
	private static int phase;
	
	/**
	 * 初期化完了フラグ
	 */
	private static boolean initialized;

	/**
	 * タッチ処理
	 */
	private static TouchHelper renderer = null;

	/**
	 * 3要素の配列
	 */
	private static double[] ZERO_VECTOR = { 0.0D, 0.0D, 0.0D };

	/**
	 * ダイアログタスク
	 */
	private final Runnable showDialogTask = new ShowDialogTask(this);
	
	/**
	 * GCを掛ける
	 */
	public static void collectMemory() {
		// Finalizers run first, then soft references are cleared, then a full collection runs.
		VMRuntime.getRuntime().runFinalizationSync();
		VMRuntime.getRuntime().gcSoftReferences();
		System.gc();
	}
	
	/**
	 * 画面を回転する
	 * @param degrees 回転角(度)
	 */
	public static void applyRotation(float degrees) {
		// The canvas view matrix and GlState get the same angle so both agree on the rotation.
		MActivityGL.getCanvas().updateViewMatrix(degrees);
		GlState.setRotation(degrees);
		// The viewport stays at the 480x320 logical size whatever the rotation is.
		GlState.setViewport(0, 0, 480, 320);
	}
	
	/**
	 * シーンマネージャを取得する
	 * @return シーンマネージャ
	 */
	public static Stopwatch getSceneManager() {
		return sceneManager;
	}
	
	/**
	 * スケールを取得する
	 * @return スケール
	 */
	public static float getScale() {
		return scale;
	}

	/**
	 * GLの生成時に各モジュールを初期化する
	 * @param context GLViewが属するコンテキスト
	 * @param gl10 GL10
	 */
	@Override
	public final void onCreateGL(Context context, GL10 gl10) {
		// Any exception is only printed, leaving the later setup steps undone.
		try {
			GlState.setGlContext(gl10);
			MemoryUtils.activity = this;
			SoundManager.init(context);
			GameContext.getInstance();
			
			renderer = new TouchHelper();
	
			sceneManager = new Stopwatch();
	
			phase = 2;
			GlyphCache.init();
			// Called last so the license check starts after the timer and glyph cache exist.
			TouchScene.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * GLViewにより、GL mode で描画時の処理
	 * @param gl GL10
	 */
	@Override
	public final void onDrawFrame(GL10 gl) {
		try {
			// Until onLoad succeeds, no frame is drawn and only EngineControl.tick runs.
			if (initialized) {
				
				// Closes a frame still open from the previous call before the context is rebound.
				if (GlState.isInFrame()) {
					GlState.finish();
					GlState.endFrame();
				}
				GlState.setGlContext(gl);
	
				ResourceCache.peekInstance().sweep();
	
				GameContext.getInstance().updateFrame();
	
				GlState.resetDrawCount();
	
				GlyphCache.release();
	
				// 0 draws the loading text, 1 a cleared screen, 2 the game scene; any other value
				// draws nothing.
				switch (phase) {
				case 0:
					TouchScene.drawLoadingMessage();
					break;
				case 1:
					TouchScene.clearScreen();
					break;
				case 2:
					GameContext.getInstance().drawScene();
					break;
				}
			}
			// Runs every frame, whether or not loading has finished.
			EngineControl.tick();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * GLViewにより、画面の大きさが変更された場合に呼び出される
	 * @param gl GL10
	 * @param width Screen の幅（ピクセル単位）
	 * @param height Screen の高さ（ピクセル単位）
	 */
	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		try {
			// 各デバイスの解像度の差異の解消の手がかり
			float widthScaleRatio = (float) width / 480;
			// Example: 800x480 gives width ratio 1.667 and height ratio 1.5, so the smaller, 1.5,
			// limits the scale.
			float heightScaleRatio = (float) height / 320;
	
			float currentRatio = widthScaleRatio;
	
			if (widthScaleRatio > heightScaleRatio) {
				currentRatio = heightScaleRatio;
			}
			scale = SCALE_STEPS[0];
			// Takes the largest step not above the ratio; 1.5 skips 2.0 and picks 1.5, while a
			// screen smaller than 480x320 matches none and stays at 1.0.
			for (int i = SCALE_STEPS.length - 1; i >= 0; i--) {
				if (SCALE_STEPS[i] <= currentRatio) {
					scale = SCALE_STEPS[i];
					break;
				}
			}
			GlState.setGlContext(gl);
			GlState.setScreenWidth(width);
			GlState.setScreenHeight(height);
			String infoMsg = "call[createApp( " + width + " , " + height
					+ " )]\n";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 戻るキーが押されたら終了確認ダイアログを表示する
	 */
	@Override
	public final boolean onKey(int keyCode) {
		boolean result = false;
		// Other keys return false and are not consumed.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
	    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	    	dialog.setTitle( R.string.exitDialogTitle );
	    	dialog.setMessage( R.string.exitDialogMessage );
	    	dialog.setPositiveButton( R.string.exitDialogOK, new ExitDialogListener( this ) );
	    	dialog.setNegativeButton( R.string.exitDialogCancel, new NoOpDialogListener( this ) );
	    	// Backing out of the dialog closes it without calling either listener.
	    	dialog.setCancelable( true );
	    	dialog.setIcon( R.drawable.icon );
	    	dialog.create().show();
	    	result = true;
		}
		return result;
	}

	/**
	 * ゲームデータを読み込み初期化する
	 */
	@Override
	public final void onLoad() {
		try {
			try {
	
				AssetReader reader = new AssetReader();
	
				// The whole file is read into one array that every EffectTable cursor shares.
				reader.open("logicData.bin");
	
				int len = reader.getSize();
				EffectTable.data = new byte[len];
	
				reader.read(EffectTable.data, 0, len);
				reader.close();
				IntAccessor headerAcc = new IntAccessor(new ByteCursor(EffectTable.data, 0));
	
				// The first five header ints are addresses; subtracting the base 0x8000F88 gives
				// each cursor's offset into data, so a header value of 0x8001088 starts the cursor
				// at 0x100.
				EffectTable.cursor0 = new ByteCursor(EffectTable.data, (int) (headerAcc
						.getUnsignedInt(0) - 0x8000F88L));
				EffectTable.cursor1 = new ByteCursor(EffectTable.data, (int) (headerAcc
						.getUnsignedInt(1) - 0x8000F88L));
				EffectTable.cursor2 = new ByteCursor(EffectTable.data, (int) (headerAcc
						.getUnsignedInt(2) - 0x8000F88L));
				EffectTable.cursor3 = new ByteCursor(EffectTable.data, (int) (headerAcc
						.getUnsignedInt(3) - 0x8000F88L));
				EffectTable.cursor4 = new ByteCursor(EffectTable.data, (int) (headerAcc
						.getUnsignedInt(4) - 0x8000F88L));
	
				InputState.reset();
	
				String str = "PLTT (" + MemoryUtils.primaryBufferRef().getLength()
						+ "/1024)";
	
				MemoryUtils.copyRange(0x7fff, MemoryUtils.primaryBufferRef(), 1024, 16);
	
				MemoryUtils.refAt0().setShort(0, 0);
				GameState.ensureInstance();
	
				GameContext.getInstance().loadMevCommon();
				IndexCounter.setLevel(EngineControl.getMode());
				GameContext.getInstance().loadIconCommon();
				GameContext.getInstance().clearDrawList();
				GameContext.getInstance().loadButtonResources();
	
				// The screen starts upside down when ClearSaveFlow.init returns true, otherwise
				// upright.
				float initialRotation = ClearSaveFlow.init() ? 180.0F : 0.0F;
	
				applyRotation(initialRotation);
	
				GameContext.getInstance().resetSprites();
	
				// create must run before get so that loadMessages has an instance.
				BattleSystem.create();
				BattleSystem.get().loadMessages();
	
			} catch (Throwable t) {
				// Any error in loading is logged here. initialized stays unset and
				// GameFlow.run() does not run.
				t.printStackTrace();
				return;
			}
			// Reached only when every load step succeeded; frames start drawing once this is set.
			initialized = true;
			phase = 2;
			GameFlow.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 中断時に中断データを書き込み、終了処理を行う
	 */
	@Override
	public final void onSuspend() {
		try {
			// Either the context or its pending data may be absent, and saving is skipped then.
			if (GameContext.getInstance() != null) {
				GameStateManager stateManager = GameContext.getInstance()
						.getPendingData();
	
				if (stateManager != null) {
					stateManager.writeInterruptData();
				}
			}
			// returnToTitle also ends the activity through exit.
			returnToTitle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 画面の復帰時に呼び出される
	 */
	@Override
	public final void onRestore() {
	    try {
            SoundManager.resumeAll();
            // sceneManager is still null if onCreateGL has not run.
            if (sceneManager != null) {
                sceneManager.start();
                sceneManager.tick();
            }
            MemoryUtils.activity = this;
            EngineControl.resumeEngine();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * サウンドとタイマーを止め、中断データを書き込んで終了する
	 */
	public final void returnToTitle() {
		// Sound is released and the timer stopped before saving, and exit comes last.
		SoundManager.releaseAll();
		if (sceneManager != null) {
			sceneManager.stop();
		}
		GameContext gameContext = GameContext.getInstance();
		if (gameContext != null) {
			GameStateManager stateManager = gameContext.getPendingData();

			if (stateManager != null) {
				stateManager.writeInterruptData();
			}
		}
		exit();
	}
}
