/*
 * Keeps one list of panel renderers per window index and a 48-entry pool of released renderers.
 * init sizes the lists, and create builds a panel from a draw request, loads and registers it, and
 * appends it to a list. The remove and release methods release renderers and hand them to the
 * pool, and dispose releases everything and drops the lists. Calls made before init see count 0
 * and return early.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.window;

import java.util.ArrayList;
import java.util.Iterator;

public final class WindowManager {
	private Renderer[] pool;
	private ArrayList[] lists;
	private int count;

	public WindowManager() {
		this.pool = new Renderer[48];
	}

	private void returnToPool(Renderer renderer) {
		// The renderer goes into the first empty slot; when all 48 are taken it is not kept.
		for (int i = 0; i < 48; i++) {
			if (this.pool[i] == null) {
				this.pool[i] = renderer;
				return;
			}
		}
	}

	public Renderer create(int index, DrawRequest batch) {
		if (index >= this.count) {
			return null;
		}
		Renderer renderer = null;
		// The low three flag bits select the panel type
		switch (batch.flags & 7) {
			case 1:
				renderer = new LowerPanel();
				break;
			case 2:
				renderer = new UpperPanel();
				break;
			case 4:
				renderer = new MessagePanel();
				break;
		}
		// Other type values such as 0, 3 or 5 make no panel: flags 0x0A gives 2 and an UpperPanel,
		// while flags 0x0B gives 3 and null.
		if (renderer == null) {
			return null;
		}
		renderer.load(batch, 1, 1);
		renderer.register();
		this.lists[index].add(renderer);
		return renderer;
	}

	public void dispose() {
		// releaseAll sends renderers to the pool, then releasePool releases and drops them, which
		// leaves an empty 48-entry pool.
		this.releaseAll();
		this.releasePool();
		this.pool = null;
		this.pool = new Renderer[48];
		if (this.lists == null) {
			return;
		}
		for (int i = 0; i < this.lists.length; i++) {
			if (this.lists[i] != null) {
				for (int j = 0; j < this.lists[i].size(); j++) {
					((Renderer)this.lists[i].get(j)).release();
				}
				this.lists[i].clear();
			}
		}
		this.lists = null;
		this.count = 0;
	}

	public void removeByType(int index, int type) {
		if (index >= this.count) {
			return;
		}
		for (int i = 0; i < this.lists[index].size(); i++) {
			Renderer renderer = (Renderer)this.lists[index].get(i);
			if (renderer.getIndex() != type) continue;
			renderer.release();
			this.returnToPool(renderer);
			this.lists[index].remove(i);
			// Stepping back keeps the element that slid into position i from being skipped.
			--i;
		}
	}

	public void applyRect(int index, int type, Rect rect) {
		if (index >= this.count) {
			return;
		}
		Iterator iterator = this.lists[index].iterator();
		while (iterator.hasNext()) {
			Renderer renderer = (Renderer)iterator.next();
			if (renderer.getIndex() != type) continue;
			renderer.setRect(rect);
		}
	}

	public void setEnabled(int index, boolean enabled) {
		if (index >= this.count) {
			return;
		}
		Iterator iterator = this.lists[index].iterator();
		while (iterator.hasNext()) {
			Renderer renderer = (Renderer)iterator.next();
			renderer.setVisible(enabled);
		}
	}

	public boolean init(int count) {
		try {
			int i;
			// Replaces any earlier lists without releasing their renderers, so call releaseAll or
			// dispose first.
			this.lists = new ArrayList[count];
			for (i = 0; i < this.lists.length; ++i) {
				this.lists[i] = new ArrayList();
			}
			this.count = count;
			return true;
		}
		catch (Exception e) {
			// A negative count throws NegativeArraySizeException before lists is assigned, so the
			// previous lists and count stay in place.
			return false;
		}
	}

	public void releaseAll() {
		int i;
		if (this.lists == null) {
			return;
		}
		for (i = 0; i < this.count; ++i) {
			for (int j = 0; j < this.lists[i].size(); ++j) {
				Renderer r = (Renderer)this.lists[i].get(j);
				r.release();
				this.returnToPool(r);
			}
			this.lists[i].clear();
		}
	}

	public void releaseIndex(int index) {
		if (index >= this.count) {
			return;
		}
		for (int j = 0; j < this.lists[index].size(); ++j) {
			Renderer r = (Renderer)this.lists[index].get(j);
			r.release();
			this.returnToPool(r);
		}
		this.lists[index].clear();
	}

	public void releasePool() {
		for (int i = 0; i < 48; ++i) {
			if (this.pool[i] == null) continue;
			// Pooled renderers receive one more release call here before they are dropped.
			this.pool[i].release();
			this.pool[i] = null;
		}
	}

	public Renderer addWindow(int index, DrawRequest batch) {
		return create(index, batch);
	}

	public void drawRect(int index, int type, Rect rect) {
		applyRect(index, type, rect);
	}

	public void setFlag(int index, boolean enabled) {
		setEnabled(index, enabled);
	}

	public void flushAll() {
		dispose();
	}

	public void resetAll() {
		releaseAll();
	}

	public void resetTo(short index) {
		releaseIndex(index);
	}

	// Names WindowLayoutRenderer calls.

	public void flush() {
		dispose();
	}

	public boolean isOpen(short count) {
		return init(count);
	}

	public void setSlotValue(short index, int type) {
		removeByType(index, type);
	}
}
