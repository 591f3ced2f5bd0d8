/*
 * Keeps an image loaded from a file path or a ByteCursor together with a ModelComponent handle
 * obtained from the shared ResourceCache, which bindHandle passes to GlState. Every load begins
 * with clear, which releases any held handle and resets the base image, so a Texture holds at most
 * one cached handle. Format, data type and a ready state are carried as plain fields.
 */
package com.valvirio.android.finalfantasy.texture;

import android.opengl.GLES20;

import msf.core.ByteCursor;

/**
 * テクスチャーをファイルまたはバッファから読み出してOpenGLで使える形で保持するクラス。
 */
public class Texture extends TgaImage {
	protected ModelComponent handle;
	protected int state;
	protected int format;

	protected int dataType;

	/**
	 * Returns the ready flag, which is 0 from the constructor and 1 after markReady.
	 */
	public int resolveFormat() {
		return state;
	}

	public final Texture copyFrom(Texture src, int added) {
		// Clearing first releases this texture's own handle, and afterwards both textures refer to
		// the same ModelComponent.
		clear();
		super.copyFrom(src, added);
		handle = src.handle;
		state = src.state;
		format = src.format;
		dataType = src.dataType;
		return this;
	}

	public final void setHandle(ModelComponent h) {
		handle = h;
	}

	public boolean loadFromPath(String path, int idx) {
		boolean flag;
		if (path == null) {
			flag = false;
		} else {
			clear();
			index = idx;
			// Path loads always use unsigned bytes, unlike loadFromCanvas, which takes the type as
			// a parameter.
			dataType = GLES20.GL_UNSIGNED_BYTE;
			boolean res = loadFile(path);
			if (!res) {
				flag = false;
			} else {
				ResourceCache cache = ResourceCache.peekInstance();
				handle = cache.acquire(this);
				// This succeeds whenever the file loads, even if acquire returns null, whereas the
				// buffer path checks the handle.
				flag = true;
			}
		}
		return flag;
	}

	public boolean loadFromBuffer(ByteCursor in, int idx, int param) {
		return loadFromCanvas(in, idx, param);
	}

	public final boolean loadFromCanvas(ByteCursor in, int idx) {
		return loadFromCanvas(in, idx, GLES20.GL_UNSIGNED_BYTE);
	}

	public boolean loadFromCanvas(ByteCursor in, int idx, int param) {
		boolean flag;
		if (in == null) {
			flag = false;
		} else {
			clear();
			index = idx;
			dataType = param;

			boolean res = load(in);
			if (!res) {
				flag = false;
			} else {
				ResourceCache cache = ResourceCache.peekInstance();
				handle = cache.acquire(this);
				flag = handle != null;
			}
		}
		return flag;
	}

	public void setFormat(int fmt) {
		format = fmt;
	}

	public ByteCursor getLevel(int param) {
		return super.getImageDataPointer();
	}

	public final ModelComponent getHandle() {
		return handle;
	}

	public final void markReady() {
		state = 1;
	}

	public void clear() {
		if (handle != null) {
			ResourceCache cache = ResourceCache.peekInstance();
			cache.release(handle);
			handle = null;
		}
		// The base image is reset only when something is loaded.
		if (isLoaded()) {
			super.reset();
		}
	}

	@Override
	public boolean reset() {
		clear();
		return true;
	}

	public final boolean bindHandle() {
		boolean flag;
		if (handle == null) {
			flag = false;
		} else {
			ModelComponent model = handle;
			int id = model.getHandle();
			GlState.bindTexture(id);
			flag = true;
		}
		return flag;
	}

	public int getPriority() {
		return 1;
	}

	public final int getFormat() {
		return format;
	}

	public final int getDataType() {
		return dataType;
	}

	public Texture () {
		format = 0;
		dataType =  GLES20.GL_UNSIGNED_BYTE;
		state = 0;
		handle = null;
	}


	/** The palette of the loaded image (called as getPalette(0)). */
	public final ByteCursor getPalette(int index) {
		return getPaletteOffset();
	}
}
