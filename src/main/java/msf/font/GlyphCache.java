package msf.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

import com.valvirio.android.finalfantasy.texture.GlState;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import msf.lib.disp.geom.Rect;

/**
 * Glyphs for GlState.drawText: each character is drawn in white with android.graphics into its
 * own GL texture. A glyph Rect holds the texture name in x, the pen advance in z and the texture
 * size in width and height. release drops every texture, so glyphs are made again on next use.
 */
public final class GlyphCache {
	private static final int TEXT_SIZE = 16;
	private static Paint paint;
	private static HashMap<Character, Rect> glyphs = new HashMap<Character, Rect>();

	public static void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(TEXT_SIZE);
		paint.setColor(0xFFFFFFFF);
	}

	public static int getTextSize() {
		return TEXT_SIZE;
	}

	public static int measureText(String text) {
		return (int) Math.ceil(paint.measureText(text));
	}

	public static Rect getGlyph(char ch) {
		Rect glyph = glyphs.get(ch);
		if (glyph == null) {
			String text = String.valueOf(ch);
			int advance = measureText(text);
			int width = 1;
			while (width < advance) {
				width <<= 1;
			}
			int height = 1;
			while (height < TEXT_SIZE) {
				height <<= 1;
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			new Canvas(bitmap).drawText(text, 0, -paint.ascent(), paint);
			int[] texture = new int[1];
			GlState.genTextures(texture);
			GlState.bindTexture(texture[0]);
			GlState.setTextureFilter(GL10.GL_LINEAR, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
			glyph = new Rect(texture[0], 0, advance, width, height);
			glyphs.put(ch, glyph);
		}
		return glyph;
	}

	public static void release() {
		for (Rect glyph : glyphs.values()) {
			GlState.deleteTextures(1, new int[] { glyph.x });
		}
		glyphs.clear();
	}
}
