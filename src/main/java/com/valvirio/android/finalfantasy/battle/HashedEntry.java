/*
 * Base for loaded resources that keep an MD5 digest of the file name they were loaded from; a
 * cache compares that digest to find them, while subclasses do the loading and freeing.
 */
package com.valvirio.android.finalfantasy.battle;

import java.security.MessageDigest;

public abstract class HashedEntry {
	private byte[] digest;

	protected HashedEntry() {
	}

	protected abstract void releaseResources();

	protected abstract void loadData(String filename, int height);

	public abstract Object getPayload();

	/**
	 * loadData runs first either way, and the digest is left null if hashing throws.
	 */
	public final void load(String filename, int height) {
		this.loadData(filename, height);
		try {
			MessageDigest md;

			md = MessageDigest.getInstance("MD5");
			md.update(filename.getBytes());
			this.digest = md.digest();
		} catch (Exception e) {
			this.digest = null;
		}
	}

	public final void reset() {
		this.releaseResources();
		this.digest = null;
	}

	public final byte[] getDigest() {
		return this.digest;
	}
}
