/*
 * Makes a GLSurfaceView that is its own renderer and draws only on request. requestFrame marks a
 * frame as wanted and calls requestRender. scheduleRedraw posts a RenderRequester to a handler, so
 * that call runs on the handler's thread, unless rendering is suspended. onDrawFrame hands each
 * frame to the subclass hook drawScene. onSurfaceCreated runs onSurfaceInit and then starts a
 * RenderThread that calls renderFrame. When a rotation is set, touch events are mirrored against
 * the size saved by updateViewMatrix before they go to TouchScene and TouchInput. Rotation, size,
 * matrix and render state are static, so every instance shares them.
 */
package msf.lib.disp;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.valvirio.android.finalfantasy.ff1.src.TouchScene;
import com.valvirio.android.finalfantasy.math.Matrix;
import com.valvirio.android.finalfantasy.math.Vector4;
import com.valvirio.android.finalfantasy.texture.MatrixMath;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import msf.lib.input.TouchInput;

public abstract class MCanvasGL extends GLSurfaceView implements GLSurfaceView.Renderer
{
  /**
   * Render progress as this class sets it: 2 after requestFrame, 3 while drawScene runs, and 0
   * once it returns.
   */
  private static int      renderState = 0;
  private static boolean  suspended   = false;

  /**
   * The handler is created with the view, so it posts to the looper of the thread that constructs
   * the view.
   */
  private        Handler  handler     = new Handler();
  private final Runnable redrawTask   = new RenderRequester(this);

  private static float    rotation = 0;
  private static int      viewWidth;
  private static int      viewHeight;

  private static Matrix   matrix           = new Matrix();
  private static Vector4  touchOffset      = new Vector4();
  
  private        RenderThread renderThread;

  //実行中一時停止
  public static void setSuspended(boolean suspended)
  {
    MCanvasGL.suspended = suspended;
  }

  public MCanvasGL(Context context)
  {
    super(context);
    init();
  }

  public MCanvasGL(Context context, AttributeSet attributes)
  {
    super(context, attributes);
    init();
  }

  private void init()
  {
    setClickable(true);
    setFocusable(true);
    setFocusableInTouchMode(true);

    setFocusable(true);
    setRenderer(this);
    // This call must follow setRenderer, which creates the render thread that this call
    // configures; in this mode a frame is drawn only after requestRender.
    setRenderMode(RENDERMODE_WHEN_DIRTY);
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    super.surfaceDestroyed(holder);
  }
  
  protected void renderFrame()
  {
  }

  protected void drawScene(GL10 gl)
  {
  }

  protected void onSurfaceSized(GL10 gl, int width, int height)
  {
  }

  protected void onSurfaceInit(GL10 gl)
  {
  }

  @Override
  public void onDrawFrame(GL10 gl)
  {
    renderState = 3;

    drawScene(gl);

    renderState = 0;
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
    onSurfaceSized(gl, width, height);
    String message = "MCanvasGL#onSurfaceChanged width=" + width + " height=" + height;
  }
  
  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    onSurfaceInit(gl);
    // This runs each time the surface is created, so every re-creation starts another
    // RenderThread.
    renderThread = new RenderThread(this);
    renderThread.start();
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    //回転時はタッチ座標を反転
    if(rotation != 0)
    {
      // Any nonzero rotation mirrors both axes, using the size saved by updateViewMatrix; with a
      // width of 480, x = 100 becomes 380.
      touchOffset.xValue = viewWidth  - event.getX();
      touchOffset.yValue = viewHeight - event.getY();
      event.setLocation(touchOffset.xValue, touchOffset.yValue);
    }

    TouchScene.onTouch(event);
    TouchInput.recordTouch(event);
    return super.onTouchEvent(event);
  }

  public final void updateViewMatrix(float degrees)
  {
    float radian = MatrixMath.toRadians(degrees);

    viewWidth  = getWidth ();
    viewHeight = getHeight();

    MCanvasGL.rotation = degrees;

    Matrix base     = new Matrix();
    Matrix rotate   = new Matrix();
    Matrix transUp  = new Matrix();
    Matrix transDown= new Matrix();

    Vector4 up      = new Vector4(getWidth(),getHeight(),0, 0);
    Vector4 down    = new Vector4(-getWidth(),-getHeight(),0, 0);

    MatrixMath.rotateZ   (rotate   , rotate , radian);
    MatrixMath.translate (transUp  , base, up);
    MatrixMath.translate (transDown, base, down);

    // The result is identity × translate(w, h) × rotateZ × translate(−w, −h), multiplied in that
    // order into the shared static matrix.
    matrix.setIdentity();
    MatrixMath.multiplyMatrix(matrix, matrix, transUp);
    MatrixMath.multiplyMatrix(matrix, matrix, rotate);
    MatrixMath.multiplyMatrix(matrix, matrix, transDown);
  }

  //描画リクエスト
  public final void requestFrame()
  {
    renderState = 2;
    requestRender();
  }

  //描画リクエストをハンドラへ投入
  public final void scheduleRedraw()
  {
    // While suspended, the request is dropped, not queued for later.
    if(suspended == false)
    {
      handler.post(redrawTask);
    }
  }

}
