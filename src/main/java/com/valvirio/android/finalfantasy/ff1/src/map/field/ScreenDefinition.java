/*
 * Holds one screen record: its title, four world bounds, door links, two labels, two short
 * indices, a visibility flag, a name key and an optional file name.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class ScreenDefinition {

	public ScreenDefinition(String name, int worldLeft, int worldTop, int worldRight,
			int worldBottom, DoorLink[] doorLinks, String startUpScript,
			String locationName, int locationID, int localizeTag,
			boolean isOverworld, String displayName) {
		// Delegates with a null file name, so description stays null.
		this(name, worldLeft, worldTop, worldRight, worldBottom, doorLinks,
				startUpScript, locationName, locationID, localizeTag,
				isOverworld, displayName, null);
	}

	public ScreenDefinition(String name, int worldLeft, int worldTop, int worldRight,
			int worldBottom, DoorLink[] doorLinks, String startUpScript,
			String locationName, int locationID, int localizeTag,
			boolean isOverworld, String displayName, String fileName) {
		this.title = name;
		// The four world bounds are stored, in order, in width, height, depth and layer.
		this.width = worldLeft;
		this.height = worldTop;
		this.depth = worldRight;
		this.layer = worldBottom;
		// Null door links leave items null; otherwise the count equals the array length.
		if (doorLinks != null) {
			this.items = new ItemList(doorLinks, doorLinks.length);
		} else {
			this.items = null;
		}
		this.labels = new String[2];
		this.labels[0] = startUpScript;
		this.labels[1] = locationName;
		// Casting to short keeps the low 16 bits, so 70000 is stored as 4464.
		this.firstIndex = (short) locationID;
		this.secondIndex = (short) localizeTag;
		this.visible = isOverworld;
		this.nameKey = displayName;
		this.description = fileName;
	}

	public String title;

	public int width;

	public int height;

	private int depth;

	public int layer;

	public ItemList items;

	public String[] labels;

	public short firstIndex;

	public short secondIndex;

	public boolean visible;

	public String nameKey;

	public String description;
}
