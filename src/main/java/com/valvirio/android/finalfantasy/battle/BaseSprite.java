/*
 * Ties Timer state to a Renderer that each subclass supplies through getRenderer. The geometry and
 * visibility setters update the timer through super, then copy the values into the renderer. Rect
 * changes read the renderer's rect, edit it and hand it back with setRect, so the renderer sees
 * them only after that last call.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.DrawRequest;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.Renderer;

public abstract class BaseSprite extends Timer {
	public BaseSprite() {
		super(1);
	}

	@Override
	public void setOffset(float x, float y) {
		Renderer r = getRenderer();
		Rect cr = r.getRect();
		super.setOffset(x, y);
		// Narrowing to short truncates fractions toward zero and wraps values outside
		// -32768..32767; for example, 40000 becomes -25536.
		cr.x = (short) x;
		cr.y = (short) y;
		r.setRect(cr);
	}

	@Override
	public final void setPosition(int x, int y) {
		Renderer r = getRenderer();
		Rect cr = r.getRect();
		super.setPosition(x, y);
		cr.width = (short) x;
		cr.height = (short) y;
		r.setRect(cr);
	}

	@Override
	public final void setBounds(int x, int y, int w, int h) {
		Renderer r = getRenderer();
		Rect cr = r.getRect();
		super.setBounds(x, y, w, h);
		cr.x = (short) x;
		cr.y = (short) y;
		cr.width = (short) w;
		cr.height = (short) h;
		r.setRect(cr);
	}

	@Override
	public void setActive(boolean on) {
		Renderer r = getRenderer();
		super.setActive(on);
		r.setVisible(on);
	}

	@Override
	public void apply() {
		// An inactive sprite never calls the renderer's apply, so setActive(false) both hides the
		// renderer and skips its drawing.
		if (isActive())
			getRenderer().apply();
	}

	@Override
	public final void setPriority(int priority) {
		Renderer r = getRenderer();
		super.setPriority(priority);
		r.setCoords(priority, priority, priority, priority);
	}
	
	public abstract Renderer getRenderer();

	public void drawWindow(int id) {
		DrawRequest batch = new DrawRequest();
		// The window is always 112 by 36 at the origin; the same id goes to initWindow and then to
		// setIndex.
		Rect r = new Rect((short) 0, (short) 0, (short) 112, (short) 36);
		Renderer renderer = getRenderer();
		DrawRequest.initWindow(batch, id, r);
		renderer.load(batch, 1, 1);
		setIndex(id);
	}
	
	public final void setIndex2(int index) {
		Renderer renderer = getRenderer();
		renderer.setIndex(index);
	}

}
