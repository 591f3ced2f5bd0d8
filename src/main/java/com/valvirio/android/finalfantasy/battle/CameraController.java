package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.layout.AnimatedSprite;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;

// Sprite whose bounds can be moved to a position or set directly.
final class CameraController extends AnimatedSprite
{
	private CharacterSprite host;

	public CameraController(CharacterSprite host)
	{
		this.host = host;
		this.type = 1;
	}

	// Move to (x, y), keeping the current width and height
	public final void moveTo(float x, float y)
	{
		Rect r = getBounds();
		setRect((int)x, (int)y, r.width, r.height);
	}

	/**
	 * Mutates the object returned by getBounds() in place.
	 */
	public final void setRect(int x, int y, int width, int height)
	{
		Rect r = getBounds();
		r.x = (short) x;
		r.y = (short) y;
		r.width = (short) width;
		r.height = (short) height;
	}

	// Reset the phase to 0
	public final void incrementTapCount()
	{
		phase = 0;
	}

}
