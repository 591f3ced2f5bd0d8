package com.valvirio.android.finalfantasy.texture;

/**
 * Thin wrapper holding an arbitrary object reference.
 */
public final class ObjectHandle implements Chainable
{
	private Object value;

	/**
	 * Creates an empty handle with no value assigned.
	 */
	public ObjectHandle()
	{
		value = null;
	}

	/**
	 * Creates a handle wrapping the given object.
	 *
	 * @param obj the object to hold
	 */
	public ObjectHandle(Object obj)
	{
		value = obj;
	}

	/**
	 * Holds no state besides the reference, so there is nothing to reset.
	 */
	@Override
	public final void reset()
	{
	}

	/**
	 * Returns the wrapped object.
	 *
	 * @return the object held by this handle, or null if none was set
	 */
	public final Object getValue()
	{
		return value;
	}

	/**
	 * Compatible only with the same instance, never with another handle that wraps an equal
	 * object.
	 */
	@Override
	public final boolean isCompatibleWith(Chainable component)
	{
		return this == component;
	}
}
