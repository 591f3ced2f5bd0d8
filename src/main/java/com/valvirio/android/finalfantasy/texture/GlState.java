/*
 * Static wrapper around one GL10 context that the game uses to set the viewport, textures,
 * matrices and render state, and to draw interleaved vertex data. setGlContext must run before any
 * other call here, and the screen size set through setScreenWidth/setScreenHeight feeds
 * resetViewport, setViewport and setScissor. The draw methods decode a packed format int into a GL
 * type and byte size for each attribute through vertexFormats. They point the client arrays at a
 * NativeCursor with one shared stride, push projection and modelview from the stored matrices,
 * draw, then pop and disable the arrays. allocBuffer hands out slices of one native pool made by
 * initBuffers until resetViewport rewinds it.
 */
package com.valvirio.android.finalfantasy.texture;

import com.valvirio.android.finalfantasy.ff1.src.main;
import com.valvirio.android.finalfantasy.input.touch.TouchManager;
import com.valvirio.android.finalfantasy.input.touch.TouchPad;
import com.valvirio.android.finalfantasy.math.Matrix;
import msf.core.ByteCursor;
import msf.core.NativeCursor;
import msf.font.GlyphCache;
import msf.lib.disp.geom.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class GlState {
	private static GL10 glContext;
	private static int screenWidth;
	private static int screenHeight;
	private static float rotation;
	private static float lastScale;
	private static boolean inFrame;
	private static int drawCount;
	private static int textureCount;
	private static int bufferOffset;
	private static NativeCursor bufferPool;
	private static int bufferLimit;
	private static ByteBuffer directBuffer;

	/**
	 * Indexed as [attribute row][2-bit type code] to give {GL type, byte size}. Rows 3 to 6 are
	 * picked by 3 + fmtIdx and match vertexSizes. A size of 0 means the attribute is absent and
	 * its array is never pointed. For example, row 4 with code 2 gives GL_SHORT at 4 bytes, which
	 * is two shorts.
	 */
	private static final int[][][] vertexFormats = new int[][][] {
		// 0: Texture coordinates
		new int[][] {
			{0, 0}, {GL10.GL_BYTE, 2}, {GL10.GL_SHORT, 4},
			{GL10.GL_FLOAT, 8}, {0, 0}
		},
		// 1: Color
		new int[][] {
			{0, 0}, {GL10.GL_UNSIGNED_BYTE, 4}, {GL10.GL_UNSIGNED_BYTE, 4},
			{GL10.GL_UNSIGNED_BYTE, 4}, {GL10.GL_UNSIGNED_BYTE, 4}
		},
		// 2: Normal
		new int[][] {
			{0, 0}, {GL10.GL_BYTE, 3}, {GL10.GL_SHORT, 6},
			{GL10.GL_FLOAT, 12}, {0, 0}
		},
		// 3: Vertex position (vec3)
		new int[][] {
			{0, 0}, {GL10.GL_BYTE, 3}, {GL10.GL_SHORT, 6},
			{GL10.GL_FLOAT, 12}, {0, 0}
		},
		// 4: Vertex position (vec2)
		new int[][] {
			{0, 0}, {GL10.GL_BYTE, 2}, {GL10.GL_SHORT, 4},
			{GL10.GL_FLOAT, 8}, {0, 0}
		},
		// 5: Vertex position (vec1)
		new int[][] {
			{0, 0}, {GL10.GL_BYTE, 1}, {GL10.GL_SHORT, 2},
			{GL10.GL_FLOAT, 4}, {0, 0}
		},
		// 6: Vertex position (vec4)
		new int[][] {
			{0, 0}, {GL10.GL_BYTE, 4}, {GL10.GL_SHORT, 8},
			{GL10.GL_FLOAT, 16}, {0, 0}
		}
	};

	/**
	 * Component count passed to glVertexPointer, indexed by fmtIdx (format bits 21-22) in the same
	 * order as position rows 3 to 6.
	 */
	private static final int[] vertexSizes = new int[] { 3, 2, 1, 4 };

	private static Matrix projectionMatrix = new Matrix();
	private static Matrix cameraMatrix = new Matrix();
	private static Matrix worldMatrix = new Matrix();
	private static Matrix localMatrix = new Matrix();

	private static TextureStub[][] slotTables = new TextureStub[2][128];
	private static int[] slotCounts = new int[2];
	private static int slotCursor = 0;
	private static int slotCursorB = 0;
	private static int tableDepth = 0;
	private static int tableDepthB = 0;

	public static final void resetDrawCount() {
		drawCount = 0;
	}

	public static final void setGlContext(GL10 gl) {
		glContext = gl;
	}

	public static final void setColor(float r, float g, float b, float a) {
		glContext.glColor4f(r, g, b, a);
	}

	/**
	 * Red is the lowest byte and alpha the highest, so 0xFF0000FF gives r=1, g=0, b=0, a=1. The &
	 * 0xFF after each shift keeps the sign bit of a negative packed value out of the channel.
	 */
	public static final void setColor(int packed) {
		glContext.glColor4f((packed & 0xFF) / 255.0f, (packed >> 8 & 0xFF) / 255.0f, (packed >> 16 & 0xFF) / 255.0f,
				(packed >> 24 & 0xFF) / 255.0f);
	}

	public static final void setRotation(float degrees) {
		rotation = degrees;
	}

	public static final float getRotation() {
		return rotation;
	}

	public static final boolean isInFrame() {
		return inFrame;
	}

	/**
	 * Must run before allocBuffer. It gives a pool of 0x80000 (524288) bytes with the allocation
	 * offset back at 0.
	 */
	public static final void initBuffers() {
		bufferLimit = 0x80000;
		bufferOffset = 0;
		bufferPool = new NativeCursor(bufferLimit);
	}

	/**
	 * Bump allocator: each call returns the next count bytes of the pool, and nothing is freed on
	 * its own. If the request would pass the limit, it returns null and leaves the offset
	 * unchanged. For example, at offset 0x7FF00 a request of 0x200 reaches 0x80100, which is over
	 * 0x80000, so the result is null.
	 */
	public static final NativeCursor allocBuffer(int count) {
		int newOffset = bufferOffset + count;
		if (newOffset > bufferLimit) {
			return null;
		}
		NativeCursor cursor = new NativeCursor(bufferPool.getBuffer(), bufferOffset, count);
		bufferOffset = newOffset;
		return cursor;
	}

	public static final int getError() {
		return glContext.glGetError();
	}

	/**
	 * Covers the whole screen with both viewport and scissor and rewinds the allocator, so slices
	 * handed out before this call overlap any handed out after it.
	 */
	public static final void resetViewport() {
		glContext.glViewport(0, 0, screenWidth, screenHeight);
		glContext.glScissor(0, 0, screenWidth, screenHeight);
		bufferOffset = 0;
	}

	/**
	 * width and height are logical sizes scaled by main.getScale() and centered on the screen. For
	 * example, a 1280x720 screen at scale 2 with 480x320 gives a 960x640 viewport at (160, 40).
	 * The camera matrix is then rebuilt as an orthographic projection over the logical size.
	 */
	public static final void setViewport(int offsetX, int offsetY, int width, int height) {
		float scale = main.getScale();
		int scaledHeight = (int) ((float) height * scale);
		int scaledWidth = (int) ((float) width * scale);
		int vx = (GlState.screenWidth - scaledWidth) / 2;
		int vy = (GlState.screenHeight - scaledHeight) / 2;
		glContext.glViewport(vx, vy, scaledWidth, scaledHeight);

		MatrixMath.orthoMatrix(cameraMatrix, offsetX, width, height, offsetY);

		// rotation goes through toRadians, so it is an angle in degrees that rotates the camera about
		// Z. initRenderState zeroes it first.
		MatrixMath.rotateZ(cameraMatrix, cameraMatrix, MatrixMath.toRadians(rotation));
		lastScale = main.getScale();
	}

	/**
	 * Uses the same scaling and centering as setViewport, so the scissor box lines up with the
	 * letterboxed viewport.
	 */
	public static final void setScissor(int width, int height) {
		float scale = main.getScale();
		height = (int) ((float) height * scale);
		width = (int) ((float) width * scale);
		int vx = (GlState.screenWidth - width) / 2;
		int vy = (GlState.screenHeight - height) / 2;
		glContext.glScissor(vx, vy, width, height);
	}

	public static final void bindTexture(int handle) {
		glContext.glBindTexture(GL10.GL_TEXTURE_2D, handle);
	}

	public static final void texImage2D(int internalFormat, int width, int height, int format, int type, ByteBuffer data) {
		glContext.glTexImage2D(GL10.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, data);
	}

	/**
	 * Copies every byte from the cursor's offset to the end of its backing array into the shared
	 * direct buffer, so that remainder must fit in its 1 MiB. A null cursor passes null to
	 * glTexImage2D, which allocates the texture without uploading pixels.
	 */
	public static final void loadTexture(int internalFormat, int width, int height, int format, int type, ByteCursor cursor) {
		ByteBuffer buffer = null;
		if (cursor != null) {
			byte[] data = cursor.getData();
			int offset = cursor.getOffset();
			int total = data.length - offset;
			buffer = getDirectBuffer();
			buffer.put(data, offset, total);
			buffer.position(0);
		}
		texImage2D(internalFormat, width, height, format, type, buffer);
	}

	public static final void texSubImage2D(int width, int height, int format, int type, ByteBuffer data) {
		glContext.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, width, height, format, type, data);
	}

	public static final void compressedTexImage2D(int internalFormat, int width, int height, int dataSize, ByteBuffer data) {
		glContext.glCompressedTexImage2D(GL10.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, dataSize, data);
	}

	public static final void setTextureWrap(int repeat, int clamp) {
		glContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, repeat);
		glContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, clamp);
	}

	public static final void setTextureFilter(int minFilter, int magFilter) {
		glContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
		glContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter);
	}

	/*
	 * Vertex format flags:
	 *   bits 0-1:   Texture coordinate type
	 *   bits 2-4:   Color type
	 *   bits 5-6:   Normal type
	 *   bits 7-8:   Vertex position type
	 *   bits 21-22: Vertex component count index (3, 2, 1, 4)
	 *   bit 23:     Use the camera matrix instead of projection * world * local
	 */
	public static final void drawRepeated(int drawMode, int format, int vertexCount, int instanceCount, NativeCursor data) {
		// scratch walks the attributes inside one instance, while sourceCursor keeps the start of
		// the current instance.
		NativeCursor scratch = new NativeCursor(data);
		scratch.resetToMark();

		// Bits 21-22 select both the position row (3 + fmtIdx) and its component count from
		// vertexSizes.
		int fmtIdx = (format & 0x600000) >> 21;
		NativeCursor sourceCursor = new NativeCursor(scratch);
		int totalStride = 0;

		int posType = (format & 0x3) >> 0;
		int[] posFmt = vertexFormats[0][posType];
		totalStride += posFmt[1];

		// The extra & 0xF leaves only bits 2-3, so the color code is always 0 to 3.
		int colorType = (format & 0x1C & 0xF) >> 2;
		int[] colorFmt = vertexFormats[1][colorType];
		totalStride += colorFmt[1];

		int normalType = (format & 0x60) >> 5;
		int[] normalFmt = vertexFormats[2][normalType];
		totalStride += normalFmt[1];

		int texType = (format & 0x180) >> 7;
		int[] texFmt = vertexFormats[3 + fmtIdx][texType];
		totalStride += texFmt[1];

		// Bytes taken by one instance. For example, with format 0xA00103 the stride is 8 (float
		// u,v) + 4 (short x,y) = 12, so 4 vertices take 48 bytes.
		int totalBytes = totalStride * vertexCount;

		// Only attributes with a nonzero size get their array enabled.
		if (posFmt[1] > 0) {
			glContext.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		}
		if (colorFmt[1] > 0) {
			glContext.glEnableClientState(GL11.GL_COLOR_ARRAY);
		}
		if (normalFmt[1] > 0) {
			glContext.glEnableClientState(GL11.GL_NORMAL_ARRAY);
		}
		if (texFmt[1] > 0) {
			glContext.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		}

		// The modelview matrix is pushed and reset to identity so the matrices loaded below
		// replace it only for this draw.
		glContext.glMatrixMode(GL10.GL_MODELVIEW);
		glContext.glPushMatrix();
		loadIdentity();

		// With bit 23 clear, projectionMatrix becomes the projection and the modelview is world *
		// local, so local is applied to vertices first. With bit 23 set, the camera matrix is the
		// projection and the modelview stays identity.
		if ((format & 0x800000) == 0) {
			glContext.glMatrixMode(GL10.GL_PROJECTION);
			glContext.glPushMatrix();
			glContext.glLoadMatrixf(projectionMatrix.toArray(), 0);
			glContext.glMatrixMode(GL10.GL_MODELVIEW);
			glContext.glMultMatrixf(worldMatrix.toArray(), 0);
			glContext.glMultMatrixf(localMatrix.toArray(), 0);
		} else {
			glContext.glMatrixMode(GL10.GL_PROJECTION);
			glContext.glPushMatrix();
			glContext.glLoadMatrixf(cameraMatrix.toArray(), 0);
			glContext.glMatrixMode(GL10.GL_MODELVIEW);
		}

		sourceCursor.copyState(scratch);
		// Instances lie back to back, each totalBytes long, and all arrays are pointed again for
		// each one. With a 48-byte instance, instance 2 starts at byte 96.
		for (int i = 0; i < instanceCount; i++) {
			int stride;
			int size;

			int type = posFmt[0];
			size = posFmt[1];
			if (size > 0) {
				stride = totalStride;
				// Each attribute starts size bytes after the one before it within the vertex, and
				// all of them use totalStride to reach the next vertex.
				scratch.applyPosition();
				glContext.glTexCoordPointer(2, type, stride, scratch.getBuffer());
				scratch.skip(size);
			}

			type = colorFmt[0];
			size = colorFmt[1];
			if (size > 0) {
				stride = totalStride;
				scratch.applyPosition();
				glContext.glColorPointer(4, type, stride, scratch.getBuffer());
				scratch.skip(size);
			}

			type = normalFmt[0];
			size = normalFmt[1];
			if (size > 0) {
				stride = totalStride;
				scratch.applyPosition();
				glContext.glNormalPointer(type, stride, scratch.getBuffer());
				scratch.skip(size);
			}

			type = texFmt[0];
			size = texFmt[1];
			if (size > 0) {
				stride = totalStride;
				scratch.applyPosition();
				glContext.glVertexPointer(vertexSizes[fmtIdx], type, stride, scratch.getBuffer());
				scratch.skip(size);
			}

			glContext.glDrawArrays(drawMode, 0, vertexCount);
			sourceCursor.skip(totalBytes);
			scratch.copyState(sourceCursor);
		}

		// Pops happen in reverse order of the pushes, which restores both stacks and leaves the
		// mode on MODELVIEW.
		glContext.glMatrixMode(GL10.GL_PROJECTION);
		glContext.glPopMatrix();
		glContext.glMatrixMode(GL10.GL_MODELVIEW);
		glContext.glPopMatrix();

		// Arrays are disabled by testing the raw format bits. A nonzero code here always maps to a
		// nonzero size, so this matches what was enabled.
		if ((format & 3) != 0) {
			glContext.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		}
		if ((format & 0x1C) != 0) {
			glContext.glDisableClientState(GL11.GL_COLOR_ARRAY);
		}
		if ((format & 0x60) != 0) {
			glContext.glDisableClientState(GL11.GL_NORMAL_ARRAY);
		}
		if ((format & 0x180) != 0) {
			glContext.glDisableClientState(GL11.GL_VERTEX_ARRAY);
		}

		// Counts one draw per instance.
		drawCount += instanceCount;
	}

	public static final void loadSubTexture(int width, int height, int format, int type, ByteCursor data) {
		byte[] bytes = data.getData();
		int off = data.getOffset();
		int total = bytes.length - off;
		ByteBuffer buffer = getDirectBuffer();
		buffer.put(bytes, off, total);
		buffer.position(0);
		texSubImage2D(width, height, format, type, buffer);
	}

	/**
	 * Single-instance form of drawRepeated with the same format decoding. Here each array is
	 * enabled at the point it is pointed.
	 */
	public static final void drawBuffer(int drawMode, int format, int vertexCount, NativeCursor data) {
		int fmtIdx = (format & 0x600000) >> 21;
		NativeCursor scratch = new NativeCursor(data);
		scratch.resetToMark();
		int totalStride = 0;

		int posType = (format & 0x3) >> 0;
		int[] posFmt = vertexFormats[0][posType];
		totalStride += posFmt[1];

		int colorType = (format & 0x1C & 0xF) >> 2;
		int[] colorFmt = vertexFormats[1][colorType];
		totalStride += colorFmt[1];

		int normalType = (format & 0x60) >> 5;
		int[] normalFmt = vertexFormats[2][normalType];
		totalStride += normalFmt[1];

		int texType = (format & 0x180) >> 7;
		int[] texFmt = vertexFormats[3 + fmtIdx][texType];
		totalStride += texFmt[1];

		int stride;
		int type = posFmt[0];
		int size = posFmt[1];
		if (size > 0) {
			glContext.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			stride = totalStride;
			scratch.applyPosition();
			glContext.glTexCoordPointer(2, type, stride, scratch.getBuffer());
			scratch.skip(size);
		}

		type = colorFmt[0];
		size = colorFmt[1];
		if (size > 0) {
			glContext.glEnableClientState(GL11.GL_COLOR_ARRAY);
			stride = totalStride;
			scratch.applyPosition();
			glContext.glColorPointer(4, type, stride, scratch.getBuffer());
			scratch.skip(size);
		}

		type = normalFmt[0];
		size = normalFmt[1];
		if (size > 0) {
			glContext.glEnableClientState(GL11.GL_NORMAL_ARRAY);
			stride = totalStride;
			scratch.applyPosition();
			glContext.glNormalPointer(type, stride, scratch.getBuffer());
			scratch.skip(size);
		}

		type = texFmt[0];
		size = texFmt[1];
		if (size > 0) {
			glContext.glEnableClientState(GL11.GL_VERTEX_ARRAY);
			stride = totalStride;
			scratch.applyPosition();
			glContext.glVertexPointer(vertexSizes[fmtIdx], type, stride, scratch.getBuffer());
			scratch.skip(size);
		}

		glContext.glMatrixMode(GL10.GL_MODELVIEW);
		glContext.glPushMatrix();
		loadIdentity();

		if ((format & 0x800000) == 0) {
			glContext.glMatrixMode(GL10.GL_PROJECTION);
			glContext.glPushMatrix();
			glContext.glLoadMatrixf(projectionMatrix.toArray(), 0);
			glContext.glMatrixMode(GL10.GL_MODELVIEW);
			glContext.glMultMatrixf(worldMatrix.toArray(), 0);
			glContext.glMultMatrixf(localMatrix.toArray(), 0);
		} else {
			glContext.glMatrixMode(GL10.GL_PROJECTION);
			glContext.glPushMatrix();
			glContext.glLoadMatrixf(cameraMatrix.toArray(), 0);
			glContext.glMatrixMode(GL10.GL_MODELVIEW);
		}

		glContext.glDrawArrays(drawMode, 0, vertexCount);

		glContext.glMatrixMode(GL10.GL_PROJECTION);
		glContext.glPopMatrix();
		glContext.glMatrixMode(GL10.GL_MODELVIEW);
		glContext.glPopMatrix();

		if ((format & 3) != 0) {
			glContext.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		}
		if ((format & 0x1C) != 0) {
			glContext.glDisableClientState(GL11.GL_COLOR_ARRAY);
		}
		if ((format & 0x60) != 0) {
			glContext.glDisableClientState(GL11.GL_NORMAL_ARRAY);
		}
		if ((format & 0x180) != 0) {
			glContext.glDisableClientState(GL11.GL_VERTEX_ARRAY);
		}

		// Cleared only by resetDrawCount.
		drawCount++;
	}

	private static void loadIdentity() {
		glContext.glLoadIdentity();
	}

	/**
	 * Types 0 to 2 are stored and only take effect on the next draw. Type 3 loads the GL texture
	 * matrix at once and returns to MODELVIEW mode. Any other type is ignored.
	 */
	public static final void setMatrix(int type, Matrix matrix) {
		switch (type) {
			case 0:
				projectionMatrix.copyFrom(matrix);
				break;
			case 1:
				worldMatrix.copyFrom(matrix);
				break;
			case 2:
				localMatrix.copyFrom(matrix);
				break;
			case 3:
				glContext.glMatrixMode(GL11.GL_TEXTURE);
				glContext.glLoadMatrixf(matrix.toArray(), 0);
				glContext.glMatrixMode(GL10.GL_MODELVIEW);
				break;
		}
	}

	public static final void setAlphaFunc(int func, int ref) {
		glContext.glAlphaFunc(func, ref);
	}

	public static final void setDepthFunc(int func) {
		glContext.glDepthFunc(func);
	}

	public static final void setDepthMask(boolean mask) {
		glContext.glDepthMask(mask);
	}

	public static final void setClearDepth() {
		glContext.glClearDepthf(0.0f);
	}

	public static final void setDepthRange(int near, int far) {
		glContext.glDepthRangef(near, far);
	}

	public static final void setBlendFunc(int src, int dst) {
		glContext.glBlendFunc(src, dst);
	}

	public static final void setStencilFunc(int func, int ref, int mask) {
		glContext.glStencilFunc(func, ref, mask);
	}

	/**
	 * Arguments map to GL's stencil-fail and depth-fail slots, while the depth-pass operation is
	 * fixed.
	 */
	public static final void setStencilOp(int fail, int pass) {
		glContext.glStencilOp(fail, pass, 7682);
	}

	public static final void setFrontFace(int mode) {
		glContext.glFrontFace(mode);
	}

	public static final void setShadeSmooth() {
		glContext.glShadeModel(GL10.GL_SMOOTH);
	}

	public static final void setColorMask(boolean r, boolean g, boolean b) {
		glContext.glColorMask(r, g, b, true);
	}

	/**
	 * Uses the same byte order as setColor(int), with red in the low byte.
	 */
	public static final void setClearColor(int packed) {
		float r = (float) ((packed >> 0) & 0xFF) / 255.0f;
		float g = (float) ((packed >> 8) & 0xFF) / 255.0f;
		float b = (float) ((packed >> 16) & 0xFF) / 255.0f;
		float a = (float) ((packed >> 24) & 0xFF) / 255.0f;
		glContext.glClearColor(r, g, b, a);
	}

	// Linear fog from 50 to 65 in the given packed color.
	public static final void setFog(int packed) {
		FloatBuffer color = FloatBuffer.allocate(4);
		color.put(((packed & 0xFF) >>> 0) / 255.0f);
		color.put(((0xFF00 & packed) >>> 8) / 255.0f);
		color.put(((0xFF0000 & packed) >>> 16) / 255.0f);
		// The unsigned shift keeps alpha non-negative when the top bit is set, so 0xFF000000 gives
		// 255 / 255 = 1.0.
		color.put(((~0xFFFFFF & packed) >>> 24) / 255.0f);
		color.position(0);
		glContext.glFogf(GL10.GL_FOG_MODE, 9729.0f);
		glContext.glFogf(GL10.GL_FOG_START, 50.0f);
		glContext.glFogf(GL10.GL_FOG_END, 65.0f);
		glContext.glFogfv(GL10.GL_FOG_COLOR, color);
	}

	public static final void clear(int mask) {
		glContext.glClear(mask);
	}

	public static final void clearStencil() {
		glContext.glClearStencil(0);
	}

	public static final void enable(int cap) {
		glContext.glEnable(cap);
	}

	public static final void disable(int cap) {
		glContext.glDisable(cap);
	}

	public static final void setTexEnvModulate() {
		glContext.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, 8448.0f);
	}

	/**
	 * Always generates exactly one name into textures[0], whatever the array length. textureCount
	 * goes up by one here and down by n in deleteTextures.
	 */
	public static final void genTextures(int[] textures) {
		glContext.glGenTextures(1, textures, 0);
		textureCount++;
	}

	public static final void deleteTextures(int n, int[] textures) {
		glContext.glDeleteTextures(n, textures, 0);
		textureCount -= n;
	}

	public static final void beginFrame() {
		inFrame = true;
	}

	public static final void endFrame() {
		inFrame = false;
	}

	public static final void finish() {
		glContext.glFinish();
	}

	/**
	 * One 1 MiB native-order direct buffer, created on first use and shared by loadTexture and
	 * loadSubTexture. It is rewound on each call, so each caller overwrites it from byte 0.
	 */
	public static final ByteBuffer getDirectBuffer() {
		int size = 0x100000;
		if (directBuffer == null) {
			directBuffer = ByteBuffer.allocateDirect(size);
		}
		directBuffer.order(ByteOrder.nativeOrder());
		directBuffer.rewind();
		return directBuffer;
	}

	public static final void setTouchState(TouchManager state) {
		TouchPad.setTouchState(state);
	}

	/**
	 * Needs the context to be a GL11. It writes the current color's four components into
	 * values[0..3].
	 */
	public static final void readFloatState(float[] values) {
		((GL11) glContext).glGetFloatv(GL11.GL_CURRENT_COLOR, values, 0);
	}

	public static final void releaseTextures(int n, int[] textures) {
		deleteTextures(n, textures);
	}

	public static final int getScreenWidth() {
		return screenWidth;
	}

	public static final void setScreenWidth(int width) {
		screenWidth = width;
	}

	public static final int getScreenHeight() {
		return screenHeight;
	}

	public static final void setScreenHeight(int height) {
		screenHeight = height;
	}

	/**
	 * rotation is zeroed before setViewport so the camera gets no rotation. Always returns 0.
	 */
	public static final int initRenderState() {
		rotation = 0.0f;
		// Sets the 480x320 logical space that RenderSetup and drawQuad also use.
		setViewport(0, 0, 480, 320);
		glContext.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_FASTEST);
		return 0;
	}

	/**
	 * Holds the x,y pairs of the four corners of the 480x320 screen in triangle-strip order.
	 */
	private static short[] quadVertices = new short[8];
	/**
	 * 48 bytes is one quad for drawText: 4 vertices of 12 bytes each.
	 */
	private static NativeCursor quadBuffer = new NativeCursor(48);

	/**
	 * Draws each character as its own textured quad with one draw call per glyph. glyph.x is bound
	 * as the texture handle. Texturing is enabled and left enabled afterwards.
	 */
	public static final void drawText(String text, int startX, int startY) {
		ByteBuffer buffer = quadBuffer.getBuffer();
		quadBuffer.resetToMark();
		enable(GL10.GL_TEXTURE_2D);
		int posX = startX;
		int posY = startY;
		int len = text.length();
		for (int i = 0; i < len; i++) {
			char ch = text.charAt(i);
			Rect glyph = GlyphCache.getGlyph(ch);
			// Every glyph overwrites the same 48 bytes using fixed offsets, so only the current
			// quad is ever held.
			quadBuffer.rewindToStart();
			buffer.position(0);
			int x1 = posX;
			int y1 = posY;
			int x2 = glyph.width + x1;
			int y2 = glyph.height + y1;
			float u1 = 0.0f;
			float v1 = 0.0f;
			float v2 = 0.0f;
			float u2 = 1.0f;
			float v3 = 1.0f;
			float u3 = 0.0f;
			float u4 = 1.0f;
			float v4 = 1.0f;
			quadBuffer.putFloat(0, u1);
			quadBuffer.putFloat(4, v1);
			// Each vertex is two floats (u,v) at +0 and +4 followed by two shorts (x,y) at +8 and
			// +10, with 12 bytes per vertex. This matches format 0xA00103.
			quadBuffer.putShort(8, (short) x1);
			quadBuffer.putShort(10, (short) y1);
			quadBuffer.putFloat(12, u2);
			quadBuffer.putFloat(16, v2);
			quadBuffer.putShort(20, (short) x2);
			quadBuffer.putShort(22, (short) y1);
			quadBuffer.putFloat(24, u3);
			quadBuffer.putFloat(28, v3);
			quadBuffer.putShort(32, (short) x1);
			quadBuffer.putShort(34, (short) y2);
			quadBuffer.putFloat(36, u4);
			quadBuffer.putFloat(40, v4);
			quadBuffer.putShort(44, (short) x2);
			quadBuffer.putShort(46, (short) y2);
			bindTexture(glyph.x);
			// 0xA00103 decodes as texture code 3 (float, 8 bytes), no color or normal, fmtIdx 1
			// with code 2 (two shorts, 4 bytes) for a 12-byte stride, and bit 23 set for the
			// camera matrix.
			drawBuffer(GL10.GL_TRIANGLE_STRIP, 0xA00103, 4, quadBuffer);
			// Advances by glyph.z, the advance, which may differ from glyph.width.
			posX += glyph.z;
		}
	}

	/**
	 * Fills the whole logical screen with the current color, with texturing turned off.
	 */
	public static final void drawQuad() {
		quadVertices[0] = 0;
		quadVertices[1] = 0;
		quadVertices[2] = 0;
		quadVertices[3] = 320;
		quadVertices[4] = 480;
		quadVertices[5] = 0;
		quadVertices[6] = 480;
		quadVertices[7] = 320;
		quadBuffer.resetToMark();
		int len = quadVertices.length;
		for (int i = 0; i < len; i++) {
			int offset = i * 2;
			// Shorts are packed at i*2, giving four 4-byte (x,y) vertices.
			quadBuffer.putShort(offset, quadVertices[i]);
		}
		disable(GL10.GL_TEXTURE_2D);
		// 0xA00100 means position only, as two shorts at a 4-byte stride, drawn with the camera
		// matrix.
		drawBuffer(GL10.GL_TRIANGLE_STRIP, 0xA00100, 4, quadBuffer);
	}
}
