/*
 * Builds a static lookup of BattleEntrySet tables once, when the class loads. The tables nest four
 * deep: a 60-slot outer array, then two variants, then six rows, each row an array taken from
 * another table's static field. Only slots 0, 13 and 33 are filled, with the stage, battle and
 * menu sets, and every other slot is null, so a lookup must check for null before indexing
 * further. The three sets are also exposed directly as public fields.
 */
package com.valvirio.android.finalfantasy.battle;

public final class AnimationTable2
{	private static BattleEntrySet[ ][ ] stageRows;
	public static BattleEntrySet[ ][ ][ ] stageFrames;
	private static BattleEntrySet[ ][ ] battleRows0;
	private static BattleEntrySet[ ][ ] battleRows1;
	public static BattleEntrySet[ ][ ][ ] battleFrames;
	private static BattleEntrySet[ ][ ] menuRows0;
	private static BattleEntrySet[ ][ ] menuRows1;
	public static BattleEntrySet[ ][ ][ ] menuFrames;	
	private static BattleEntrySet[ ][ ][ ][ ] frameSets;
	
	

	static {	


		// Only rows 1 and 3 of the stage set carry entries; rows 0, 2, 4 and 5 stay null.
		stageRows = new BattleEntrySet[ 6 ][];
		stageRows[ 0 ] = null;
		// Each row holds whatever the other table's field refers to when this class loads;
		// reassigning that field later does not change what is stored here.
		stageRows[ 1 ] = TransitionTable2.rows;
		stageRows[ 2 ] = null;
		stageRows[ 3 ] = StateTable3.states;
		stageRows[ 4 ] = null;
		stageRows[ 5 ] = null;
		stageFrames = new BattleEntrySet[ 2 ][ ][ ];
		// Both stage variants point at the same rows array, so a change made through
		// stageFrames[0] is also seen through stageFrames[1]. The battle and menu sets instead
		// have a separate array per variant.
		stageFrames[ 0 ] = stageRows;
		stageFrames[ 1 ] = stageRows;		
		// Row 5 is null in every row array, battle and menu included, so only rows 0 to 4 can
		// yield entries.
		battleRows0 = new BattleEntrySet[ 6 ][ ];
		battleRows0[ 0 ] = TextStateTable.rows;
		battleRows0[ 1 ] = ActionTable2.rows;
		battleRows0[ 2 ] = StateTable.states;
		battleRows0[ 3 ] = ButtonTable.entries;
		battleRows0[ 4 ] = ActionTable3.entries;
		battleRows0[ 5 ] = null;
		battleRows1 = new BattleEntrySet[ 6 ][ ];
		battleRows1[ 0 ] = TransitionTable.states;
		battleRows1[ 1 ] = CodeTable.rows;
		battleRows1[ 2 ] = StateTable2.entries;
		battleRows1[ 3 ] = TransitionTable5.states;
		battleRows1[ 4 ] = FrameTable.frames;
		battleRows1[ 5 ] = null;
		battleFrames = new BattleEntrySet[ 2 ][ ][ ];
		battleFrames[ 0 ] = battleRows0;
		battleFrames[ 1 ] = battleRows1;		
		menuRows0 = new BattleEntrySet[ 6 ][ ];
		menuRows0[ 0 ] = TransitionTable4.states;
		menuRows0[ 1 ] = LookupTable.entries;
		menuRows0[ 2 ] = ChunkTable.chunks;
		menuRows0[ 3 ] = KeyTable.rows;
		menuRows0[ 4 ] = AnimationTable.frames;
		menuRows0[ 5 ] = null;
		menuRows1 = new BattleEntrySet[ 6 ][ ];
		menuRows1[ 0 ] = GlyphTable.rows;
		menuRows1[ 1 ] = CodeTable2.entries;
		menuRows1[ 2 ] = TransitionTable3.rows;
		menuRows1[ 3 ] = ActionTable.entries;
		menuRows1[ 4 ] = GlyphTable2.rows;
		menuRows1[ 5 ] = null;
		menuFrames = new BattleEntrySet[ 2 ][ ][ ];
		menuFrames[ 0 ] = menuRows0;
		menuFrames[ 1 ] = menuRows1;		
		// Valid outer indices run 0 to 59; an index of 60 or more throws
		// ArrayIndexOutOfBoundsException rather than giving null.
		frameSets = new BattleEntrySet[ 60 ][ ][ ][ ];
		frameSets[ 0 ] = stageFrames;
		frameSets[ 1 ] = null;
		frameSets[ 2 ] = null;
		frameSets[ 3 ] = null;
		frameSets[ 4 ] = null;
		frameSets[ 5 ] = null;
		frameSets[ 6 ] = null;
		frameSets[ 7 ] = null;
		frameSets[ 8 ] = null;
		frameSets[ 9 ] = null;
		frameSets[ 10 ] = null;
		frameSets[ 11 ] = null;
		frameSets[ 12 ] = null;
		frameSets[ 13 ] = battleFrames;
		frameSets[ 14 ] = null;
		frameSets[ 15 ] = null;
		frameSets[ 16 ] = null;
		frameSets[ 17 ] = null;
		frameSets[ 18 ] = null;
		frameSets[ 19 ] = null;
		frameSets[ 20 ] = null;
		frameSets[ 21 ] = null;
		frameSets[ 22 ] = null;
		frameSets[ 23 ] = null;
		frameSets[ 24 ] = null;
		frameSets[ 25 ] = null;
		frameSets[ 26 ] = null;
		frameSets[ 27 ] = null;
		frameSets[ 28 ] = null;
		frameSets[ 29 ] = null;
		frameSets[ 30 ] = null;
		frameSets[ 31 ] = null;
		frameSets[ 32 ] = null;
		frameSets[ 33 ] = menuFrames;
		frameSets[ 34 ] = null;
		frameSets[ 35 ] = null;
		frameSets[ 36 ] = null;
		frameSets[ 37 ] = null;
		frameSets[ 38 ] = null;
		frameSets[ 39 ] = null;
		frameSets[ 40 ] = null;
		frameSets[ 41 ] = null;
		frameSets[ 42 ] = null;
		frameSets[ 43 ] = null;
		frameSets[ 44 ] = null;
		frameSets[ 45 ] = null;
		frameSets[ 46 ] = null;
		frameSets[ 47 ] = null;
		frameSets[ 48 ] = null;
		frameSets[ 49 ] = null;
		frameSets[ 50 ] = null;
		frameSets[ 51 ] = null;
		frameSets[ 52 ] = null;
		frameSets[ 53 ] = null;
		frameSets[ 54 ] = null;
		frameSets[ 55 ] = null;
		frameSets[ 56 ] = null;
		frameSets[ 57 ] = null;
		frameSets[ 58 ] = null;
		frameSets[ 59 ] = null;
		
	}	



}
