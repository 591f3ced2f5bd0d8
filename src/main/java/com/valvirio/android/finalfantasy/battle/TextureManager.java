/*
 * Lazily created single instance that loads textures through a keyed ResultCache and hands back
 * cache entries.
 */
package com.valvirio.android.finalfantasy.battle;

public final class TextureManager {
	private static TextureManager instance = null;
	private ResultCache cache;

	private TextureManager() {
		this.cache = new ResultCache(this);
	}

	public static TextureManager getInstance() {
		if (instance == null) {
			instance = new TextureManager();
		}
		return instance;
	}

	public final HashedEntry load(String key, int flags, HashedEntry entry) {
		boolean added = this.cache.add(key, entry);
		HashedEntry current = this.cache.find(key);
		// The passed entry is loaded only when its key was newly added and find returned nothing;
		// otherwise find's result is returned as it is.
		if (added && current == null) {
			entry.load(key, flags);
			current = entry;
		}
		return current;
	}

	public final void release(HashedEntry entry) {
		this.cache.remove(entry);
	}

	public final void clear() {
		this.cache.markInitialized();
	}
}
