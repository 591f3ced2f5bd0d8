/*
 * Static layout tables of points, spans and rectangles, plus banner data that pairs image entries
 * with text labels. groupSets is the public entry point for the banners and holds three sets built
 * from the private arrays. All of the arrays are static and mutable, so any change is seen by
 * every caller.
 */
package com.valvirio.android.finalfantasy.battle;

public final class StageConfig {
	public static PointHolder3[] gauges = {
	     new PointHolder3(10),
	     new PointHolder3(10),
	     new PointHolder3(116),
	     new PointHolder3(60)
	};

	/**
	 * The spans fit together: 106 plus 214 is 320, the second value of the first entry.
	 */
	public static ViewRect[] positions = {
	    new ViewRect(0, 320),
	    new ViewRect(106, 214),
	    new ViewRect(0, 106),
	};

	/**
	 * Cursor 0 is rects[0]'s first two values plus 4 each (406,272 becomes 410,276).
	 */
	public static CursorPoint[] cursors = {
	    new CursorPoint(410, 276),
	    new CursorPoint(20, 0),
	    new CursorPoint(20, 300),
	    new CursorPoint(20, 108),
	    new CursorPoint(20, 300)
	};

	/**
	 * These pairs repeat the last two values of rects[3] (40,240) and rects[6] (140,140).
	 */
	public static MarginRect[] paths = {
	    new MarginRect(40, 240),
	    new MarginRect(140, 140),
	};

	/**
	 * Rects 1-3 and rects 4-6 form two sets. In each set the third rect's second value is where
	 * the first rect ends (0+40=40, 100+40=140), and adding its fourth value (40+240, 140+140)
	 * reaches 280, the second rect's second value.
	 */
	public static RectHolder[] rects = {
	     new RectHolder(406, 272, 68, 42),
	     new RectHolder(10, 0, 40, 40),
	     new RectHolder(10, 280, 40, 40),
	     new RectHolder(20, 40, 20, 240),
	     new RectHolder(10, 100, 40, 40),
	     new RectHolder(10, 280, 40, 40),
	     new RectHolder(20, 140, 20, 140)
	};

	private static TextEntry linksA[] = {
	     new TextEntry("Crystal_Defenders.png", 211, 131,
	    		 205, 125, 70,
	    		 "market://details?id=com.squareenix.android.crystaldefenders_r",
	    		 "market://details?id=com.squareenix.android.crystaldefenders_r"),
	};
	
	/**
	 * Matches linksA field for field except for the two target strings.
	 */
	private static TextEntry linksB[] = {
	     new TextEntry("Crystal_Defenders.png", 211, 131,
	    		 205, 125, 70,
	    		 "auonemkt://details?id=9684500000001",
	    		 "auonemkt://details?id=9684500000001"),
	};

	private static LabelPosition labelsA[] = {
	    new LabelPosition("CRYSTAL DEFENDERS", 235, 100, 8, true),
	};

	private static BannerGroup bannersA[] = {
	    new BannerGroup(linksA, linksA.length, labelsA, labelsA.length),
	};
	
	/**
	 * Reuses labelsA, so both banner groups share the same label array.
	 */
	private static BannerGroup bannersB[] = {
	    new BannerGroup(linksB, linksB.length, labelsA, labelsA.length),
	};

	/**
	 * Each entry takes an image file name, a coordinate pair, a second pair 6 and 4 smaller (6 and
	 * 6 in the single-entry arrays), another number and two target strings. The entries form one
	 * top entry, then rows of four at y 140 and y 230.
	 */
	private static TextEntry summonLinks[] = {
	   new TextEntry("FINALFANTASYlogo.png", 210, 24,
			   204, 20, 66,
			   "http://www.yahoo.co.jp",
			   "http://www.yahoo.co.jp"),
	   new TextEntry("FINALFANTASY2logo.png", 80, 140,
			   74, 136, 66,
			   "http://www.yahoo.co.jp",
			   "http://www.yahoo.co.jp"),
	   new TextEntry("FINALFANTASY2logo_Lite.png", 162, 140,
			   156, 136, 66,
			   "http://www.yahoo.co.jp",
			   "http://www.yahoo.co.jp"),
	   new TextEntry("SONG_SUMMONER.png", 260, 140,
			   254, 136, 66,
			   "http://itunes.apple.com/jp/app/id340350697?mt=8",
			   "http://itunes.apple.com/us/app/song-summoner-the-unsung-heroes/id340350697?mt=8"),
	   new TextEntry("SONG_SUMMONER_Lite.png", 342, 140,
			   336, 136, 66,
			   "http://itunes.apple.com/jp/app/id340358512?mt=8",
			   "http://itunes.apple.com/us/app/song-summoner-the-unsung-heroes/id340358512?mt=8"),
	   new TextEntry("Hills_&_Rivers_Remain.png", 80, 230,
			   74, 226, 66,
			   "http://itunes.apple.com/jp/app/id334825813?mt=8",
			   "http://itunes.apple.com/us/app/hills-and-rivers-remain/id334825813?mt=8"),
	   new TextEntry("Hills_&_Rivers_Remain_Lite.png", 162, 230,
			   156, 226, 66,
			   "http://itunes.apple.com/jp/app/id338528080?mt=8",
			   "http://itunes.apple.com/us/app/hills-and-rivers-remain-lite/id338528080?mt=8"),
	   new TextEntry("Sliding_Heroes.png", 260, 230,
			   254, 226, 66,
			   "http://itunes.apple.com/jp/app/sliding-heroes/id329996579?mt=8",
			   "http://itunes.apple.com/us/app/sliding-heroes/id329996579?mt=8"),
	   new TextEntry("Sliding_Heroes_Lite.png", 342, 230,
			   336, 226, 66,
			   "http://itunes.apple.com/jp/app/sliding-heroes-lite/id330000622?mt=8",
			   "http://itunes.apple.com/us/app/sliding-heroes-lite/id330000622?mt=8"),
	};

	/**
	 * Same layout as summonLinks: one top entry, then rows at y 140 and y 230 with x at 80, 162,
	 * 260 and 342.
	 */
	private static TextEntry heroLinks[] = {
	   new TextEntry("FINALFANTASYlogo.png", 210, 24,
			   204, 20, 66,
			   "http://www.yahoo.co.jp",
			   "http://www.yahoo.co.jp"),
	   new TextEntry("Hills_&_Rivers_Remain.png", 80, 140,
			   74, 136, 66,
			   "http://itunes.apple.com/jp/app/id334825813?mt=8",
			   "http://itunes.apple.com/us/app/hills-and-rivers-remain/id334825813?mt=8"),
	   new TextEntry("Hills_&_Rivers_Remain_Lite.png", 162, 140,
			   156, 136, 66,
			   "http://itunes.apple.com/jp/app/id338528080?mt=8",
			   "http://itunes.apple.com/us/app/hills-and-rivers-remain-lite/id338528080?mt=8"),
	   new TextEntry("Sliding_Heroes.png", 260, 140,
			   254, 136, 66,
			   "http://itunes.apple.com/jp/app/sliding-heroes/id329996579?mt=8",
			   "http://itunes.apple.com/us/app/sliding-heroes/id329996579?mt=8"),
	   new TextEntry("Sliding_Heroes_Lite.png", 342, 140,
			   336, 136, 66,
			   "http://itunes.apple.com/jp/app/sliding-heroes-lite/id330000622?mt=8",
			   "http://itunes.apple.com/us/app/sliding-heroes-lite/id330000622?mt=8"),
	   new TextEntry("Vanguard_Storm.png", 80, 230,
			   74, 226, 66,
			   "http://itunes.apple.com/jp/app/vanguard-storm/id313457759?mt=8",
			   "http://itunes.apple.com/us/app/vanguard-storm/id313457759?mt=8"),
	   new TextEntry("Vanguard_Storm_Lite.png", 162, 230,
			   156, 226, 66,
			   "http://itunes.apple.com/jp/app/vanguard-storm-lite/id313624655?mt=8",
			   "http://itunes.apple.com/us/app/vanguard-storm-lite/id313624655?mt=8"),
	   new TextEntry("Crystal_Defenders.png", 260, 230,
			   254, 226, 66,
			   "http://itunes.apple.com/jp/app/crystal-defenders/id300186798?mt=8",
			   "http://itunes.apple.com/us/app/crystal-defenders/id300186798?mt=8"),
	   new TextEntry("Crystal_Defenders_Lite.png", 342, 230,
			   336, 226, 66,
			   "http://itunes.apple.com/jp/app/crystal-defenders-lite/id300188043?mt=8",
			   "http://itunes.apple.com/us/app/crystal-defenders-lite/id300188043?mt=8"),
	};

	/**
	 * Each label lists its text, a coordinate pair, a number and a flag; there are five labels for
	 * nine entries, so labels do not map one per entry.
	 */
	private static LabelPosition summonLabels[] = {
	    new LabelPosition("Final Fantasy", 240, 86, 2, true),
	    new LabelPosition("Final Fantasy II", 149, 202, 3, true),
	    new LabelPosition("SONG SUMMONER", 329, 202, 4, false),
	    new LabelPosition("\u56fd\u7834\u308c\u3066\u5c71\u6cb3\u3042\u308a", 149, 292, 5, false),
	    new LabelPosition("SLIDING HEROES", 329, 292, 6, true),
	};

	/**
	 * The numbers here (2, 5, 6, 7, 8) leave out 3 and 4, which only summonLabels uses.
	 */
	private static LabelPosition heroLabels[] = {
	    new LabelPosition("Final Fantasy", 240, 86, 2, true),
	    new LabelPosition("\u56fd\u7834\u308c\u3066\u5c71\u6cb3\u3042\u308a", 149, 202, 5, false),
	    new LabelPosition("SLIDING HEROES", 329, 202, 6, true),
	    new LabelPosition("CRYSTAL DEFENDERS Vanguard Storm", 149, 292, 7, true),
	    new LabelPosition("CRYSTAL DEFENDERS", 329, 292, 8, true),
	};

	/**
	 * Counts come from array lengths, so they follow any entry added to these arrays.
	 */
	private static BannerGroup groups[] = {
	    new BannerGroup(summonLinks, summonLinks.length, summonLabels, summonLabels.length),
	    new BannerGroup(heroLinks, heroLinks.length, heroLabels, heroLabels.length),
	};

	/**
	 * Same image and x values as the first summonLinks entry, but with y values 130 and 126
	 * instead of 24 and 20.
	 */
	private static TextEntry finalLinks[] = {
	    new TextEntry("FINALFANTASYlogo.png", 210, 130, 204, 126, 66,
			"http://www.yahoo.co.jp",
			"http://www.yahoo.co.jp"),
	};

	private static LabelPosition finalLabels[] = {
	    new LabelPosition("Final Fantasy", 240, 192, 2, true),
	};

	private static BannerGroup finalGroups[] = {
	    new BannerGroup(finalLinks, finalLinks.length, finalLabels, finalLabels.length),
	};

	/**
	 * Index 0 wraps bannersB, index 1 holds both grid groups and index 2 holds the single-entry
	 * group.
	 */
	public static FrameSet[] groupSets = {
	    new FrameSet(bannersB, bannersB.length),
	    new FrameSet(groups, groups.length),
	    new FrameSet(finalGroups, finalGroups.length),
	};
}
