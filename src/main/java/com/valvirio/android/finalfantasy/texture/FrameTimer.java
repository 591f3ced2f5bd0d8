package com.valvirio.android.finalfantasy.texture;

/**
 * Frame timing controller singleton.
 */
public final class FrameTimer
{
	private static FrameTimer instance;

	private long currentTime;
	private long previousTime;
	private float fps;
	private float frameTime;
	private int divisor;

	private FrameTimer()
	{
		reset();
	}

	/**
	 * Lazy creation with no locking; the first call on any thread creates the instance.
	 */
	public static FrameTimer getInstance()
	{
		if (instance == null)
		{
			instance = new FrameTimer();
		}
		return instance;
	}

	public static float getFps()
	{
		return getInstance().fps;
	}

	/**
	 * Advances the timer to the current time.
	 */
	public final void tick()
	{
		previousTime = currentTime;
		currentTime = System.currentTimeMillis();
	}

	/**
	 * Resets timing state to default values.
	 */
	public final void reset()
	{
		// Divisor 1 gives 60 fps and a frame time of 1/60, about 0.0167 seconds.
		divisor = 1;
		fps = 60.0f / divisor;
		frameTime = 1.0f / fps;
	}

}
