package com.valvirio.android.finalfantasy.battle;

/**
 * Holds the resource that a SceneStarter drives: the link screen. unload lets the screen take
 * itself down (onCreate) and drops it.
 */
final class ResourceLoader {
	private SceneStarter owner;
	private Resource resource;

	public ResourceLoader(SceneStarter parent) {
		owner = parent;
		resource = new BattleScreen();
	}

	public final Resource getResource() {
		return resource;
	}

	public final void unload() {
		resource.onCreate();
		resource = null;
	}
}
