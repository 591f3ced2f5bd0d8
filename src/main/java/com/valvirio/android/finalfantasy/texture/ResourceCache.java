/*
 * Lazily created singleton that tracks TextureImage entries in a NodeList. acquire reuses a
 * matching entry or adds a new one with flag 2. release gives a matched component flag 4 and adds
 * it back, and sweep later unlinks flag-4 entries and clears bit 2 or 8 on the rest. update copies
 * a texture's size, format and pixel data into its matching image. A separate static 1 MiB zeroed
 * byte array is shared through getBuffer.
 */
package com.valvirio.android.finalfantasy.texture;

import java.util.Arrays;

public final class ResourceCache {
	private static ResourceCache instance;
	private static byte[] buffer;
	private static int bufferSize;

	private boolean dirty;
	private NodeList nodes;

	private ResourceCache() {
		dirty = true;
		nodes = new NodeList();
	}

	/**
	 * Each call replaces the array with a new zeroed 0x100000-byte one. Arrays obtained earlier
	 * from getBuffer keep pointing at the old array.
	 */
	public static void allocateBuffer() {
		bufferSize = 0x100000;
		if (buffer != null) {
			buffer = null;
		}
		buffer = new byte[bufferSize];
		Arrays.fill(buffer, (byte) 0);
	}

	public static byte[] getBuffer() {
		return buffer;
	}

	public static ResourceCache getInstance() {
		if (instance == null) {
			instance = new ResourceCache();
		}
		return instance;
	}

	public static ResourceCache peekInstance() {
		return instance;
	}

	/**
	 * Always returns texture.getHandle(), or null for a null texture, whether or not a node
	 * matched. The fields are copied only when the handle is nonzero.
	 */
	public final ModelComponent update(Texture texture) {
		ModelComponent model;
		ListNode resultNode;
		if (texture == null) {
			model = null;
		} else {
			model = texture.getHandle();
			if (!nodes.isEmpty()
					&& (resultNode = nodes.find(model)) != null) {
				int handle = model.getHandle();
				TextureImage image = (TextureImage) resultNode.owner;
				if (handle != 0) {
					image.setHandle(handle);
					image.setFlags(8);
					image.setWidth(texture.getWidth());
					image.setHeight(texture.getHeight());
					image.setGlFormat(texture.getGlFormat());
					image.setBytesPerPixel(texture.getBytesPerPixel());
					image.setByteCount(texture.getByteCount());
					image.setPixelData(texture.getPixels());
					image.setFlags(texture.getPriority());
				}
				// A nonzero slot requires the texture to be a MipmapTexture, because it is cast
				// here to read the current level.
				if (image.getSlot() == 0) {
					image.setStride(texture.getStride());
					image.setPaletteData(texture.getImageDataPointer());
				} else {
					MipmapTexture resMipmapCrypt = (MipmapTexture) texture;
					image.setStride(resMipmapCrypt.getStride());
					image.setPaletteData(resMipmapCrypt.getCurrentLevel());
				}
			}
		}
		return model;
	}

	/**
	 * Returns false without walking when the list is empty. Each node takes at most one branch,
	 * checked in the order flag bit 4, then 2, then 8.
	 */
	public final boolean sweep() {
		if (nodes.isEmpty()) {
			dirty = false;
			return false;
		}
		ListNode current = nodes.first();
		ListNode last = nodes.sentinel();
		while (current != last) {
			TextureImage image = (TextureImage) current.owner;
			if ((image.getFlags() & 0x4) != 0) {
				image.releaseHandle();
				// next is saved before unlinking so the walk can continue past the removed node.
				ListNode copy = current.next;
				NodeList.unlink(current);
				current.release();
				current = copy;
				continue;
			} else if ((image.getFlags() & 0x2) != 0) {
				image.isVisible();
				image.clearFlagBits(2);
			} else if ((image.getFlags() & 0x8) != 0) {
				image.isActive();
				image.clearFlagBits(8);
			}
			current = current.next;
		}
		dirty = false;
		return true;
	}

	public final ModelComponent acquire(Texture texture) {
		TextureImage result;
		if (texture == null) {
			result = null;
		} else {
			// An existing entry is reused only when resolveFormat() returns 0. Otherwise a new
			// TextureImage is always added, even if a matching entry exists.
			if (texture.resolveFormat() == 0 && !nodes.isEmpty()) {
				ModelComponent search = new ModelComponent(texture);
				ListNode node = nodes.find(search);
				if (node != null) {
					result = (TextureImage) node.owner;
					result.setPaletteData(texture.getImageDataPointer());
					// A reused entry gets flag 2 only while its bit 1 is clear.
					if ((result.getFlags() & 1) == 0) {
						result.setFlags(2);
					}
					return result;
				}
			}
			result = new TextureImage(texture);
			result.setFlags(2);
			nodes.add(result);
		}
		return result;
	}

	public final void release(ModelComponent component) {
		if (component == null) {
			return;
		}
		ListNode node = nodes.find(component);
		if (node != null) {
			// The component is removed, flagged 4, detached and added back, so the next sweep
			// releases and unlinks it.
			nodes.removeMatch(component);
			component.setFlags(4);
			component.detachModel();
			nodes.add(component);
		}
	}

	public final void markDirty() {
		dirty = true;
	}
}
