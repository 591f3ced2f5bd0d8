package com.valvirio.android.finalfantasy.texture;

import msf.core.ByteCursor;

/**
 * Draw-item helper that caches a resolved model and its raw dataset cursor.
 *
 * <p>Also owns a GL texture handle, which {@link #releaseHandle()} deletes.
 */
public class ModelComponent implements Chainable
{
	/** Resolved model instance for this draw item */
	protected Texture model = null;

	/** Cached GL texture handle (0 = none). */
	protected int handle = 0;

	/** Draw-item flags */
	private int flags = 0;

	/** Cached model kind */
	private int kind = 0;

	/** Cached model buffer */
	private ByteCursor buffer = null;

	/** Cached resolved slot index */
	private int slot = 0;

	/**
	 * Constructor
	 */
	public ModelComponent()
	{
	}

	/**
	 * Constructor
	 */
	public ModelComponent(Texture model)
	{
		// kind, buffer and slot are cached now, and later changes to the model are not picked up.
		// A null model leaves them at 0, null and 0.
		this.model = model;

		if (model != null)
		{
			kind = model.getFormat();
			buffer = model.getPixels();
			slot = model.resolveFormat();
		}
	}

	/**
	 * Is the node visible (default: false—override in draw-able subclasses)
	 */
	public boolean isVisible()
	{
		return false;
	}

	/**
	 * Checks whether another item uses the same buffer, model and slot.
	 */
	@Override
	public final boolean isCompatibleWith(Chainable other)
	{
		boolean result = false;

		if (other instanceof ModelComponent)
		{
			ModelComponent component = (ModelComponent) other;

			// Compares by reference, so equal-looking buffers or models held in different objects
			// do not match.
			if ((buffer == component.buffer) && (model == component.model) && (slot == component.slot))
			{
				result = true;
			}
		}
		else
		{
			// Call the base class implementation
			result = super.equals(other);
		}

		return result;
	}

	/**
	 * Is the model node active? (default: false—override in subclasses)
	 */
	public boolean isActive()
	{
		return false;
	}

	/**
	 * @return resolved model node
	 */
	public final Texture getModel()
	{
		return model;
	}

	/**
	 * @param modelBuffer raw dataset cursor
	 */
	public final void setBuffer(ByteCursor modelBuffer)
	{
		buffer = modelBuffer;
	}

	/**
	 * Cached GL texture handle, or 0 if there is none.
	 *
	 * @return the GL texture ID (non-zero) or 0.
	 */
	public final int getHandle()
	{
		return handle;
	}

	/**
	 * @return cached model buffer
	 */
	public final ByteCursor getBuffer()
	{
		return buffer;
	}

	/**
	 * Resets the model component (does nothing)
	 */
	@Override
	public final void reset()
	{
	}

	/**
	 * @return cached model flags
	 */
	public final int getFlags()
	{
		return flags;
	}

	/**
	 * Stores the GL texture handle.
	 */
	public final void setHandle(int newHandle)
	{
		handle = newHandle;
	}

	/**
	 * Stores the draw-item flags.
	 */
	public final void setFlags(int newFlags)
	{
		flags = newFlags;
	}

	/**
	 * Drops the cached model reference. Does not delete the GL handle.
	 */
	public final void detachModel()
	{
		// kind, buffer and slot keep their cached values after the model is dropped.
		model = null;
	}

	/**
	 * Clear one or more bits in the flags.
	 */
	public final void clearFlagBits(int bits)
	{
		flags &= ~bits;
	}

	public final int getSlot()
	{
		return slot;
	}

	public final void setDirtyFlag()
	{
		// releaseHandle() clears bit 1 again.
		flags |= 1;
	}

	/**
	 * Delete the GL texture handle held by this component, if any,
	 * clear the local field and flag bits 1 and 4.  No-op when
	 * the handle is already 0.
	 *
	 * @return true if a handle was actually released, false if 0.
	 */
	public final boolean releaseHandle()
	{
		boolean released = false;

		if (handle != 0)
		{
			int[] buf = {handle};
			GlState.deleteTextures(1, buf);
			handle = 0;
			// 5 is binary 101, so this clears bits 1 and 4 and leaves the other bits as they were.
			clearFlagBits(5);
			released = true;
		}

		return released;
	}
}
