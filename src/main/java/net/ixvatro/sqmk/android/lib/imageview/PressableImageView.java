/*
 * Image view that swaps between two bitmaps as it is touched. onTouchEvent records whether a
 * finger is down and whether it is still over the view, and updateImage turns those two flags into
 * the bitmap shown. setBitmaps stores both images and refreshes at once. onMeasure sizes the view
 * to the normal bitmap's pixels when one is set.
 */
package net.ixvatro.sqmk.android.lib.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * タッチすると反応するImageView
 */
public final class PressableImageView extends ImageView {
	private Bitmap normalBitmap;
	private Bitmap pressedBitmap;
	
	/**
	 * True from a down event until an up or cancel event.
	 */
	private boolean pressed;
	/**
	 * Whether the last move stayed within the view's bounds; cleared together with pressed.
	 */
	private boolean inside;
	
	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public PressableImageView(final Context context) {
		super(context);
		// Transparent background and no padding, so only the bitmap shows and the measured size
		// matches it.
		this.setBackgroundColor(0);
		this.setPadding(0, 0, 0, 0);
		this.pressed = false;
		this.inside = false;
	}
	
	/**
	 * 画像表示更新
	 */
	private void updateImage() {
		// The pressed image shows only while the finger is both down and over the view, so sliding
		// off shows the normal image without ending the press.
		if ((true & this.pressed)&this.inside) {
			this.setImageBitmap(this.pressedBitmap);
		} else {
			this.setImageBitmap(this.normalBitmap);
		}
	}
	
	/**
	 * 画像設定
	 * @param normal 通常画像
	 * @param pressed 押した状態の画像
	 */
	public void setBitmaps(final Bitmap normal, final Bitmap pressed) {
		this.normalBitmap = normal;
		this.pressedBitmap = pressed;
		this.updateImage();
	}
	
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		if (this.normalBitmap==null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// Uses the bitmap's pixel size and ignores the parent's measure specs.
			this.setMeasuredDimension(this.normalBitmap.getWidth(), this.normalBitmap.getHeight());
		}
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				this.pressed = true;
				this.inside = true;
				break;
			case MotionEvent.ACTION_UP: 
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				this.pressed = false;
				this.inside = false;
				break;
			case MotionEvent.ACTION_MOVE:
				final float x = event.getX();
				final float y = event.getY();
				// Coordinates are relative to the view and the bounds are inclusive: with width
				// 100, x=100 counts as inside and x=120 does not, so the normal image returns
				// until the finger slides back.
				this.inside = ((x>=0f)&(x<=this.getWidth())) & ((y>=0f)&(y<=this.getHeight()));
				break;
		}
		this.updateImage();
		// The press state is updated before delegating, so the image follows every event whatever
		// super returns.
		return super.onTouchEvent(event);
	}
}
