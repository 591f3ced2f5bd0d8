/*
 * Caches HashedEntry objects keyed by the MD5 digest of their path, the same digest
 * HashedEntry.load stores from its filename, so a path finds an entry loaded from an equal string.
 * find and add hash the path and scan the entries in order for an equal digest, while remove
 * matches on the entry's own digest. If hashing throws, find returns null and add returns false.
 */
package com.valvirio.android.finalfantasy.battle;

import java.security.MessageDigest;
import java.util.ArrayList;

final class ResultCache {
	private TextureManager parent;
	private ArrayList entries;
	private int flags;

	public ResultCache(TextureManager parent) {
		this.parent = parent;
		this.entries = new ArrayList();
		this.flags = 0;
	}

	public final HashedEntry find(String path) {
		byte[] digest;
		HashedEntry e;

		e = null;
		try {
			MessageDigest md;

			md = MessageDigest.getInstance("MD5");
			md.update(path.getBytes());
			digest = md.digest();
			// The scan is linear, and the first matching entry wins when several share a digest.
			for (int i = 0; i < this.entries.size(); ++i) {
				if (MessageDigest.isEqual(digest, ((HashedEntry)this.entries.get(i)).getDigest())) {
					e = (HashedEntry)this.entries.get(i);
					break;
				}
			}
		} catch (Exception ex) {
			e = null;
		}
		return e;
	}

	public final void markInitialized() {
		if (!((this.flags & 1) != 0)) {
			this.flags |= 1;
		}
	}

	/**
	 * Removes only the first entry with an equal digest, resets the entry passed in, and returns
	 * whether a match was found.
	 */
	public final boolean remove(HashedEntry e) {
		boolean b;

		b = false;
		if (e != null) {
			for (int i = 0; i < this.entries.size(); ++i) {
				if (MessageDigest.isEqual(((HashedEntry)this.entries.get(i)).getDigest(), e.getDigest())) {
					this.entries.remove(i);
					e.reset();
					b = true;
					break;
				}
			}
		}
		return b;
	}

	/**
	 * Returns true only when entry is non-null and no cached entry already has the path's digest.
	 */
	public final boolean add(String path, HashedEntry entry) {
		byte[] digest;
		HashedEntry e;
		boolean b;

		e = null;
		b = false;
		try {
			MessageDigest md;

			// an entry whose path is already cached is not replaced by the new one
			if (entry != null) {
				md = MessageDigest.getInstance("MD5");
				md.update(path.getBytes());
				digest = md.digest();
				for (int i = 0; i < this.entries.size(); ++i) {
					if (MessageDigest.isEqual(digest, ((HashedEntry)this.entries.get(i)).getDigest())) {
						e = (HashedEntry)this.entries.get(i);
						break;
					}
				}
				if (e == null) {
					e = entry;
					b = true;
				}
			}
		} catch (Exception ex) {
		}
		this.entries.add(e);
		return b;
	}
}
