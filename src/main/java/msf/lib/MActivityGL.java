package msf.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import javax.microedition.khronos.opengles.GL10;

import msf.core.SoundManager;
import msf.lib.disp.MCanvasGL;
import msf.lib.disp.dialog.DialogBuilder;
import msf.lib.input.KeyInput;
import msf.lib.resource.ResourceStrings;
import msf.lib.storage.FileStorage;
import msf.lib.storage.UrlLauncher;

/**
 * Base of the game activity: its content view is one MCanvasGL, whose callbacks it hands on.
 * onCreateGL, onSurfaceChanged and onDrawFrame run on the GL thread, onLoad on the canvas's
 * RenderThread, onKey on the UI thread; onSuspend runs when the activity pauses and onRestore
 * when it comes back after that. After each frame drawn it runs SoundManager.updateAll, which
 * carries out the channels' timed fades (a track's stop or pause) and loop points.
 */
public abstract class MActivityGL extends Activity {
	private static MCanvasGL canvas;
	private Handler handler;
	private boolean suspended;

	public abstract void onCreateGL(Context context, GL10 gl);

	public abstract void onSurfaceChanged(GL10 gl, int width, int height);

	public abstract void onLoad();

	public abstract void onDrawFrame(GL10 gl);

	public abstract boolean onKey(int keyCode);

	public abstract void onSuspend();

	public abstract void onRestore();

	public static MCanvasGL getCanvas() {
		return canvas;
	}

	public final Handler getHandler() {
		return handler;
	}

	public final void exit() {
		finish();
	}

	/**
	 * The game runs only when the licence launcher started it: that activity puts "type" =
	 * "execute()" into the intent once the licence check has passed. Otherwise the activity exits.
	 */
	public final void checkLicense() {
		if (!"execute()".equals(getIntent().getStringExtra("type"))) {
			exit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		ResourceStrings.setContext(this);
		FileStorage.setContext(this);
		DialogBuilder.setActivity(this);
		UrlLauncher.setContext(this);
		canvas = new MCanvasGL(this) {
			@Override
			protected void onSurfaceInit(GL10 gl) {
				onCreateGL(getContext(), gl);
			}

			@Override
			protected void onSurfaceSized(GL10 gl, int width, int height) {
				MActivityGL.this.onSurfaceChanged(gl, width, height);
			}

			@Override
			protected void renderFrame() {
				onLoad();
			}

			@Override
			protected void drawScene(GL10 gl) {
				MActivityGL.this.onDrawFrame(gl);
				SoundManager.updateAll();
			}
		};
		setContentView(canvas);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		KeyInput.updateKeyFlags(keyCode, event);
		return onKey(keyCode) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MCanvasGL.setSuspended(true);
		canvas.onPause();
		suspended = true;
		onSuspend();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MCanvasGL.setSuspended(false);
		canvas.onResume();
		if (suspended) {
			suspended = false;
			onRestore();
		}
	}
}
