/*
 * Loads a field map from its pack and keeps it scrolling and animated. enterMap opens the pack
 * through loadMapPack, which releases the previous assets and reads the tile grid in
 * loadMapBundle. loadMapAssets then loads pictures, palettes, overlays and the ambient effect for
 * the definition's effect row. Each frame, moveView or setLayerFrame wraps the scroll origin,
 * renderLayers steps the tile and palette animations and passes the viewport on, and moveView
 * repositions the effect sprites. Handles, pictures, effect players and particle arrays are static
 * and shared; releaseMapAssets saves sprite frame times so reloadMap resumes effects where they
 * stopped.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.texture.ParticleManager;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.animation2.AnimationPlayer;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectLoader;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.DrawBuffers;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.Rect;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorAnimator;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TaskList;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TextureTable;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleState;
import com.valvirio.android.finalfantasy.ff1.src.event.script.EffectUtils;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import msf.core.ByteCursor;
import msf.core.IdTable;
import msf.core.ShortAccessor;

import java.io.IOException;

/**
 * The constructor overwrites the static instance reference, and most map, effect and particle
 * state is static, so a second instance would share that state with the first rather than own a
 * copy.
 */
public final class FieldMap implements BufferSizes, DataTables
{
	/**
	 * Pool size handed to ParticleManager.allocatePool whenever the effects of rows 13, 15 and 16
	 * are set up, and again when they are torn down by exitMap or a forced release.
	 */
	private static final int FIELD_EFFECTS_BUFFER_SIZE = 50416;
	private static final int MAX_MAPBG = 2;
	private static final int MAX_OBJECTS = 16;
	private static final int MAX_FADEMODE = 4;
	private static final int MAX_SCROLL_LAYERS_LOGICAL = 4;
	private static final int PICTURE_NUM = 4;
	/**
	 * Size of the visible task area. Sprite offsets subtract it so positions are measured from the
	 * centre of the view, and twice this size is the window used by every visibility test in the
	 * per-frame code.
	 */
	private static final int TASK_WIDTH = 240;
	private static final int TASK_HEIGHT = 160;
	/**
	 * Picture pixels per map unit. A map w units wide draws a w*32 pixel picture, twice the w*16
	 * pixel scroll space, which is why moveView doubles the scroll origin before comparing it with
	 * particle positions.
	 */
	private static final int LAYER_WIDTH = 32;
	private static final int LAYER_HEIGHT = 32;
	/**
	 * Last constructed FieldMap, returned by getInstance; null until the constructor has run once.
	 */
	private static FieldMap instance = null;
	private static final byte PAL_MAX = 16;
	/**
	 * Modulus applied to the sub-tile scroll position in renderLayers before it is handed to the
	 * viewport.
	 */
	private static int DISPLAY_DATA_WIDTH = 512;
	private static int DISPLAY_DATA_HEIGHT = 512;
	/**
	 * Thirteen fixed offsets for the hot overlay sprites. updateHotOverlay sizes hotEffect from
	 * this array's length and indexes particlesFlicker with the same index, so the two must stay
	 * in step.
	 */
	private static int[][] field_effectdata = { 
		{-204, -155}, {-62, -142}, {110, -137}, {231, -177},
		{-251, -24},  {-125, -4},  {13, -25},    {141, 12},
		{273, -42},  {-206, 124},  {-40, 127},    {109, 123},
		{258, 104} };

	/**
	 * Indexed by the effect row (0 to 24); the entry becomes the main player's file "mpeff" +
	 * entry + ".ana", except for maps 32, 77, 88 and 33 to 39, which load fixed files instead.
	 */
	private static final String[] FIELD_EFFECT_FILENAME_TABLE = {
		"cloud", "mist", "candle", "torchb", "torchw", "sunlight",
		"torchb", "sunlight3", "darka", "darka", "darka", "darka",
		"darka", "darka", "darka",
		"darka", "darka", "darka", "darka", "mistb", "mistc",
		"darka", "mistc", "darka", "sunlight3"};

	/**
	 * Second file per effect row, loaded into subEffect as "mpeff" + entry + ".ana" for the rows
	 * listed in loadMapAssets' second switch; null entries belong to rows that do not take that
	 * path.
	 */
	private static final String[] FIELD_EFFECT_FILENAME_TABLE2 = {
		null, null,
		"stndglss",
		null, null, null,
		"torchw",
		"cloud",
		"cloud",
		null,
		"torchw",
		"torchw",
		"wave",
		null,
		"sunlight3",
		null, null,
		"torchb",
		"mistb",
		null, null, null,
		"sunlight3",
		"darkm",
		"cloud"
	};

	/**
	 * Handle of the open map pack, or -1 when none is open. Every resource load goes through it,
	 * so loadMapPack must set it before loadMapBundle or loadMapAssets runs.
	 */
	private static int mapPackHandle = -1;
	/**
	 * Render stage slot returned by addActorData, or -1. releaseMapAssets does its release work
	 * only while this is valid, and resets it to -1 at the end.
	 */
	private static int renderHandle = -1;
	/**
	 * Four picture strips named 0 to 3 + the level background; setLayerFlip reads every entry
	 * without a null check, so they must be loaded before it is called.
	 */
	private static SpriteEffect[] primaryPictures = new SpriteEffect[PICTURE_NUM];
	private static SpriteEffect[] secondaryPictures = new SpriteEffect[MAX_MAPBG];
	/**
	 * Collision data (.cli) and attribute data (.ati), both handed to the render stage in
	 * addActorData; attribute data stays null for maps without a second background.
	 */
	private static ByteCursor collisionData = null;
	private static ByteCursor attributeData = null;
	/**
	 * Window overlay: frames[1] is the outside picture and frames[0] the optional inside picture,
	 * while spritesA and spritesB hold the .act and .acd data for the "in" (index 0) and "out"
	 * (index 1) sets.
	 */
	private static DrawBuffers overlay = new DrawBuffers();
	/**
	 * Three fixed pools of 185 particle records. Every layout writes manyX * manyY entries
	 * starting at 0, so a map whose grid exceeds 185 cells would index past the end.
	 */
	private static CharacterStats[] particlesMain = new CharacterStats[185];
	private static CharacterStats[] particlesAlt = new CharacterStats[185];
	private static CharacterStats[] particlesFlicker = new CharacterStats[185];

	static
	{
		// Each record is created once here and reused across maps; layouts overwrite fields in
		// place instead of allocating.
		for( int i = 0; i < 185; i++ )
		{
			particlesMain[i] = new CharacterStats();
			particlesAlt[i] = new CharacterStats();
			particlesFlicker[i] = new CharacterStats();
		}
	}

	/**
	 * Effect players for the current row. Which of the four exist depends on the row chosen in
	 * loadMapAssets, and releaseMapAssets releases and nulls all of them.
	 */
	private static AnimationPlayer mainEffect = null;
	private static AnimationPlayer subEffect = null;
	private static AnimationPlayer subEffect2 = null;
	private static AnimationPlayer hotEffect = null;
	/**
	 * Effect row currently loaded, or -1. It selects the per-frame branch in moveView and the
	 * frame-time save in releaseMapAssets.
	 */
	private static int effectType = -1;
	/**
	 * Map number the particle layout was last built for; 260 means none. Init helpers regenerate
	 * random layouts only when the new map differs, so a reload of the same map keeps positions,
	 * and setEffectFrame does nothing while it is 260.
	 */
	private static int lastEffect = 260;
	/**
	 * Same role as lastEffect for the hot overlay, whose flicker phases are redrawn only when the
	 * map number changes.
	 */
	private static int lastHotEffect = 260;
	/**
	 * Drift accumulators added to particle positions each frame; they wrap at wrapWidth and
	 * wrapHeight, and are reset to 0 when a new layout is generated.
	 */
	private static float scrollOffsetX = 0, scrollOffsetY = 0;
	/**
	 * Layout scale of the current particle grid, 1.0 or 1.5; moveView multiplies its visibility
	 * margins and recentring offsets by it.
	 */
	private static float effectScale = 1.0f;
	/**
	 * Fire-style effect for rows 13, 15 and 16. It is stopped, not released, by
	 * releaseMapAssets(false), so a reload can resume it; a forced release or exitMap frees it.
	 */
	private static EffectLoader fireEffect = null;
	/**
	 * Float positions for map 95's drifting sprites, seeded in initSceneSprites and moved in
	 * drawCloudLayer. With 55 entries, that map's grid must stay at 55 cells or fewer.
	 */
	private static float[] scrollXs = new float[55];
	private static float[] scrollYs = new float[55];
	/**
	 * Width and height of the wrap-around strip particles drift across: the picture size plus a
	 * margin, so sprites can leave one edge and re-enter at the other.
	 */
	private static int wrapWidth, wrapHeight;
	/**
	 * View origin of map 95 on the previous frame; a jump of more than 1016 pixels means the view
	 * wrapped, and drawCloudLayer shifts the stored positions by a whole picture.
	 */
	private static short lastScrollX, lastScrollY;
	/**
	 * Counts updateEffectTick calls for row 13; at 600 the running fire effect is rewound and the
	 * count restarts.
	 */
	private static short flashCounter = 0;
	private ByteCursor objectTable;
	/**
	 * Tile cycle set from the map bundle. Its payload frames drive scrollStates in renderLayers,
	 * and its name, when present, is the second background loaded by loadMapAssets.
	 */
	private NamedEntry cycleSet;
	/**
	 * Palette fade set; each item's spriteSize is the number of calls between steps of the
	 * matching fadeStates entry.
	 */
	private CountedArray fadeSet;
	/**
	 * Tile image swap records stepped by layerStates. Its strings name the images loaded into
	 * tileImages, so stringCount and recordCount must stay at 16 or fewer.
	 */
	private TextBlock scrollSet;
	/**
	 * Optional remap applied by getTileAt to every tile index; null means indices pass through
	 * unchanged. It is shared with the render stage through setScriptData.
	 */
	private short[] tileRemap;
	/**
	 * tileBaseX and tileBaseY feed the viewport words built in updateViewport; mapVariant is 1 for
	 * maps whose definition height is 0, and 0 otherwise.
	 */
	private byte tileBaseX, tileBaseY, mapVariant;
	private boolean animating;
	/**
	 * Viewport mode. enterMap takes it from the caller only for variant 1 maps and forces 0
	 * otherwise; setLayerFrame overwrites it with its layer argument.
	 */
	private int scrollMode;
	/**
	 * Active layer, 0 or 1. It is set from layerIndex only when mapType is 1, toggled by moveView,
	 * and selects both the picture format and the tile image bytes.
	 */
	private int paletteIndex;
	/**
	 * Map size in units, read from the first two header values of the map data. The scroll space
	 * is 16 pixels per unit and the picture 32.
	 */
	private int mapWidthTiles;
	private int mapHeightTiles;
	/**
	 * Row-major tile grid starting 8 bytes into the map data; getTileAt reads entry width * y + x.
	 */
	private ShortAccessor tileLookup;
	/**
	 * Per-tile value table read by getTileValue and isBlocked; loaded from the bundle's label file
	 * in loadMapPack.
	 */
	private ShortAccessor pageTable;
	/**
	 * Definition height of the current map. The value 1 enables the two-layer toggle in moveView,
	 * and 0 enables the IdTable override in getTileAt and the isBlocked test.
	 */
	private int mapType;
	/**
	 * Scroll origin in scroll pixels, kept in 0 up to mapWidthTiles*16 (and the height equivalent)
	 * by every setter; cachedTileX and cachedTileY mirror each write.
	 */
	private int scrollTileX;
	private int scrollTileY;
	private int cachedTileX;
	private int cachedTileY;
	/**
	 * Position inside the current 16-pixel block, derived from the scroll origin by updateSubTile
	 * and passed to the viewport by renderLayers.
	 */
	private int subTileX;
	private int subTileY;
	private int viewWidth;
	private int viewHeight;
	private ColorAnimator tileState = new ColorAnimator((byte) 0);
	private ByteCursor[] tileImages = new ByteCursor[16];
	private TextureTable _Buffer = new TextureTable((byte) 0);
	/**
	 * Per cycle frame countdown: start is the current frame and end the steps left on it. Four
	 * entries, so the cycle payload must hold four items or fewer.
	 */
	private IntRange[] scrollStates = new IntRange[MAX_SCROLL_LAYERS_LOGICAL];
	/**
	 * Per fade item countdown (index) and step (total, 0 to 15), plus four palette slots; handed
	 * to the render stage by reference, so renderLayers' updates reach it without another call.
	 */
	private SlotTable[] fadeStates = new SlotTable[MAX_FADEMODE];
	/**
	 * Per tile-image record state: row is the current frame, column the steps left, offset the
	 * image read position.
	 */
	private Cursor[] layerStates = new Cursor[MAX_OBJECTS];
	/**
	 * Viewport words. updateViewport sets the third and fourth, renderLayers the first and second,
	 * and the object is queued on a task list or written out directly.
	 */
	private CounterSync viewport = new CounterSync();
	/**
	 * Set when the tile-image rectangles must be rebuilt; renderLayers clears it only while
	 * animating with a scroll set loaded.
	 */
	private boolean dirty;
	/**
	 * One flag per map number from 0 to 259, set true by the static block below.
	 */
	private static final boolean[] MapW64 = new boolean[260];

	static
	{
		// Inclusive index ranges flagged in the table.
		int[][] ranges = {
			{1, 5}, {16, 16}, {22, 46}, {54, 55}, {65, 70},
			{76, 86}, {88, 96}, {105, 105}, {118, 259}};
		// Each pair is inclusive at both ends, so {22, 46} flags 25 entries and {118, 259} reaches
		// the last index.
		for( int r = 0; r < ranges.length; r++ )
		{
			for( int i = ranges[r][0]; i <= ranges[r][1]; i++ )
			{
				MapW64[i] = true;
			}
		}
	}

	/**
	 * Indexed by the bundle id (definition width); loadMapPack opens "map_" + entry + ".pck", so
	 * the id must lie within the table's 60 entries.
	 */
	private static final String[] MapDataTable = {
		"00", "01_00", "02_00", "02_01", "02_02", "02_03", "03_00", "03_01",
		"03_02", "04_00", "05_00", "05_01", "06_00", "07_00", "08_00", "08_01",
		"08_02", "09_00", "0a_00", "0a_01", "0a_02", "0a_03", "0b_00", "0c_00",
		"0c_01", "0c_02", "0d_00", "0e_00", "0f_00", "10_00", "11_00", "12_00",
		"13_00", "14_00", "15_00", "16_00", "16_01", "16_02", "17_00", "17_01",
		"17_02", "18_00", "18_01", "19_00", "19_01", "1a_00", "ex03_entr", "ex03_sh04",
		"ex00_r02", "ex01_r02", "ex02_r20", "ex02_r40", "ex03_fx02", "ex03_r00", "ex03_r20",
		"ex03_r30", "ex03_r40", "ex03_r45", "ex03_r54", "ex03_r73"};

	/**
	 * amd files for map 217, chosen by the battle state's amdIndex, which must therefore be 0 to
	 * 2; map 215 uses the four-entry table below and allows 0 to 3.
	 */
	private static final String[] SURVEILLANCE_CAMERA_DATA_NAME = {
		"EX_map006_amd.bin",
		"EX_map006_2_amd.bin",
		"EX_map006_3_amd.bin"};

	private static final String[] DARKNESS_DATA_NAME = {
		"EX_map004_amd.bin",
		"EX_map004_2_amd.bin",
		"EX_map004_3_amd.bin",
		"EX_map004_4_amd.bin"};

	/**
	 * Picture and overlay base names paired index for index with the amd tables above;
	 * loadMapAssets and loadMapBundle pick from them with the same amdIndex.
	 */
	private static final String[] EX_MAPDATA_NAME = {
		"EX_map006",
		"EX_map006_2",
		"EX_map006_3"};

	private static final String[] EX_MAPDATA_NAME2 = {
		"EX_map004",
		"EX_map004_2",
		"EX_map004_3",
		"EX_map004_4"};

	/**
	 * Shared slot table refilled on each cycle step in renderLayers with the current frame and
	 * frame count per cycle item, then handed to the render stage.
	 */
	private static com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SlotTable scrollTable = new com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SlotTable();
	/**
	 * Static sprite sets with the same cells as the local sets in loadAltSpriteGroup. Each cell
	 * carries a picture position, an active flag copied into a particle's enabled field, and an
	 * animation number passed to play.
	 */
	private static final SpriteCell[] spritesSetA = {
		new SpriteCell(608, 352, false, 0), new SpriteCell(1024, 352, false, 0),
		new SpriteCell(1504, 512, false, 0), new SpriteCell(1056, 608, false, 0),
		new SpriteCell(704, 768, false, 0), new SpriteCell(1440, 1248, false, 0),
		new SpriteCell(896, 1056, false, 0), new SpriteCell(1760, 1248, false, 0),
		new SpriteCell(608, 352, true, 1), new SpriteCell(1024, 352, true, 1),
		new SpriteCell(1504, 512, true, 1), new SpriteCell(1056, 608, true, 1),
		new SpriteCell(704, 768, true, 1), new SpriteCell(1440, 1248, true, 1),
		new SpriteCell(896, 1056, true, 1), new SpriteCell(1760, 1248, true, 1)};

	private static SpriteCell[] spritesSetB = {
		new SpriteCell(896, 384, false, 0), new SpriteCell(1536, 384, false, 0),
		new SpriteCell(896, 384, true, 1), new SpriteCell(1536, 384, true, 1),
		new SpriteCell(816, 512, true, 0), new SpriteCell(912, 512, true, 0),
		new SpriteCell(1520, 512, true, 0), new SpriteCell(1616, 512, true, 0),
		new SpriteCell(688, 768, true, 0), new SpriteCell(1776, 768, true, 0),
		new SpriteCell(976, 1120, true, 0), new SpriteCell(1488, 1184, true, 0)};

	private static SpriteCell[] spritesSetC = {
		new SpriteCell(640, 224, false, 0), new SpriteCell(1056, 224, false, 0),
		new SpriteCell(640, 224, true, 1), new SpriteCell(1056, 224, true, 1)};

	private static SpriteCell[] spritesSetD = {
		new SpriteCell(608, 480, false, 0), new SpriteCell(672, 480, false, 0),
		new SpriteCell(960, 288, false, 0), new SpriteCell(1088, 288, false, 0),
		new SpriteCell(960, 416, false, 0), new SpriteCell(992, 544, false, 0),
		new SpriteCell(608, 480, true, 1), new SpriteCell(672, 480, true, 1),
		new SpriteCell(960, 288, true, 1), new SpriteCell(1088, 288, true, 1),
		new SpriteCell(960, 416, true, 1), new SpriteCell(992, 544, true, 1),
		new SpriteCell(544, 128, true, 0), new SpriteCell(1024, 128, true, 0)};

	private static SpriteCell[] spritesSetE = {
		new SpriteCell(672, 320, false, 0), new SpriteCell(960, 352, false, 0),
		new SpriteCell(1120, 352, false, 0), new SpriteCell(992, 736, false, 0),
		new SpriteCell(512, 768, false, 0), new SpriteCell(608, 1344, false, 0),
		new SpriteCell(896, 1376, false, 0), new SpriteCell(480, 1696, false, 0),
		new SpriteCell(800, 1632, false, 0), new SpriteCell(672, 320, true, 1),
		new SpriteCell(960, 352, true, 1), new SpriteCell(1120, 352, true, 1),
		new SpriteCell(992, 736, true, 1), new SpriteCell(512, 768, true, 1),
		new SpriteCell(608, 1344, true, 1), new SpriteCell(896, 1376, true, 1),
		new SpriteCell(480, 1696, true, 1), new SpriteCell(800, 1632, true, 1),
		new SpriteCell(608, 160, true, 0), new SpriteCell(1056, 192, true, 0),
		new SpriteCell(512, 1472, true, 0), new SpriteCell(672, 1504, true, 0)};

	/**
	 * Groups pair a cell set with a map number. The lookups compare a group's count field with the
	 * map number and read startIndex cells from it.
	 */
	private static VertexGroup[] spriteGroups = {
		new VertexGroup(spritesSetA, spritesSetA.length, 158),
		new VertexGroup(spritesSetB, spritesSetB.length, 159),
		new VertexGroup(spritesSetC, spritesSetC.length, 160),
		new VertexGroup(spritesSetD, spritesSetD.length, 55),
		new VertexGroup(spritesSetE, spritesSetE.length, 87)};

	/**
	 * Creates the per-map state holders and publishes this object as the shared instance; mapIndex
	 * starts at 260, meaning no map is loaded yet.
	 */
	public FieldMap()
	{
		for( int i = 0; i < MAX_SCROLL_LAYERS_LOGICAL; i++ )
		{
			this.scrollStates[i] = new IntRange();
		}
		for( int i = 0; i < MAX_FADEMODE; i++ )
		{
			this.fadeStates[i] = new SlotTable();
		}
		for( int i = 0; i < MAX_OBJECTS; i++ )
		{
			this.layerStates[i] = new Cursor();
		}
		this.dirty = false;
		this.mapIndex = 260;
		this.mapData = null;
		this.objectPicture = null;
		instance = this;
	}

	public static FieldMap getInstance()
	{
		return instance;
	}

	/**
	 * Lays out a drifting particle grid in mainEffect for row 0. A new map draws random positions
	 * and sizes into particlesMain, while the same map reuses the stored layout, then the sizes
	 * are applied to the player.
	 */
	private static void initParticleField(int effectNo, int pictureWidth, int pictureHeight)
	{
		int manyX = 0;
		int manyY = 0;
		double scale = 1.0;
		// Grid size example: pictureWidth 1280 gives wrapWidth 2660 and manyX 2660/690 - 1 = 2;
		// pictureHeight 960 gives wrapHeight 1650 and manyY 4, so 8 particles.
		wrapWidth = pictureWidth + 690 * 2;
		manyX = wrapWidth / 690 - 1;
		wrapHeight = pictureHeight + 345 * 2;
		manyY = wrapHeight / 345;
		// Maps 71 and 98 use a sparser, 1.5 times larger grid: for the same 1280 by 960 picture,
		// wrapWidth 3350 gives manyX 4 and wrapHeight 1995 gives manyY 4, so 16 particles.
		switch( effectNo )
		{
			case 71:
			case 98:
				wrapWidth = pictureWidth + 690 * 3;
				manyX = (int) (wrapWidth / (690 * 1.5) + 1);
				wrapHeight = pictureHeight + 345 * 3;
				manyY = (int) (wrapHeight / (345 * 1.5) + 1);
				scale = 1.5;
				break;
		}
		int manyPaticle = manyX * manyY;

		// The player is sized before positions are written, and its count is what moveView later
		// iterates.
		mainEffect.init(manyPaticle, 12);

		// Only a map change redraws the layout; on a reload the previous positions stay and the
		// drift offsets are not reset, so particles continue from where they were.
		if( effectNo != lastEffect )
		{
			CharacterStats[] ptrCharAdrs = particlesMain;
			int chri = 0;
			int posy = 57, posx, maxRandY;
			for( int j = 0; j < manyY; j++ )
			{
				// Each row starts at a random x within one cell width, and each particle is
				// jittered within a third of the cell horizontally and a third of the cell
				// vertically, rows starting at y 57.
				posx = MersenneTwister.nextInt() % (int) (690 * scale);
				for( int i = 0; i < manyX; i++ )
				{
					maxRandY = (int) (230 * scale);
					ptrCharAdrs[chri].level = (short) (posx + MersenneTwister.nextInt() % maxRandY);
					maxRandY = (int) (115 * scale);
					ptrCharAdrs[chri].rank = (short) (posy + MersenneTwister.nextInt() % maxRandY);
					// For a non-negative draw the size factor runs from 1.8 to about 2.69 at scale
					// 1, and half as much again at scale 1.5.
					ptrCharAdrs[chri].rate = (float) ((120 + MersenneTwister.nextInt() % 60) / 100f * 1.5f * scale);
					posx += 690 * scale;
					chri++;
				}
				posy += 345 * scale;
			}
			scrollOffsetX = 0;
			scrollOffsetY = 0;
		}
		lastEffect = effectNo;
		CharacterStats[] ptrCharAdrs = particlesMain;
		// Sizes are reapplied on every call because init resets the player; map 58 also makes
		// every particle 65 percent opaque.
		for( int i = 0; i < manyPaticle; i++ )
		{
			mainEffect.setUniformScale(i, ptrCharAdrs[i].rate);
			if( lastEffect == 58 )
				mainEffect.setAlpha(i, 0.65f);
		}
		effectScale = (float) scale;
	}

	/**
	 * Positions the sprites of rows 1 and 20, which drift horizontally by 0.8 pixels per call in
	 * each particle's own direction. x and y are the view origin in picture pixels, already
	 * doubled by moveView.
	 */
	private static void drawScrollingParticles(int x, int y, int pictureWidth, int pictureHeight)
	{
		int x2 = 0;
		int y2 = 0;
		// Near the right or bottom edge the origin is moved one picture back, so a view straddling
		// the seam still matches particles stored near coordinate 0.
		if( pictureWidth - x < TASK_WIDTH )
		{
			x -= pictureWidth;
		}

		if( pictureHeight - y < TASK_HEIGHT )
		{
			y -= pictureHeight;
		}

		// x2 and y2 end a window twice the task size, so particles up to a screen beyond the view
		// are still positioned.
		x2 += x + TASK_WIDTH * 2;
		y2 += y + TASK_HEIGHT * 2;

		scrollOffsetX += 0.8f;
		if( (int) scrollOffsetX >= wrapWidth )
		{
			scrollOffsetX -= wrapWidth;
		}

		CharacterStats[] ptrCharAdrs = particlesMain;
		int chri = 0;

		for( int i = 0; i < mainEffect.getCount(); i++, chri++ )
		{
			// Example: level 500, drift 100, direction -1 and wrapWidth 2816 give (500 - 100 +
			// 2816) % 2816 - 768 = -368; adding wrapWidth first keeps the modulo operand positive.
			int posx = (int) (ptrCharAdrs[chri].level + scrollOffsetX * ptrCharAdrs[chri].baseValue + wrapWidth) % wrapWidth - 768;
			// Margins of 288 and 99 pixels let a sprite partly inside the window still be placed.
			if( posx + 288 >= x && posx - 288 <= x2 && ptrCharAdrs[chri].rank + 99 >= y && ptrCharAdrs[chri].rank - 99 <= y2 )
			{
				mainEffect.setOffset(i, posx - x - TASK_WIDTH, ptrCharAdrs[chri].rank - y - TASK_HEIGHT);
				FieldMap.setEffectFrame(mainEffect, i);
			} else
			{
				// A particle outside the window keeps its previous offset and only has unlock
				// called on it.
				mainEffect.unlock(i);
			}
		}
	}

	/**
	 * Loads every picture and effect for one map and registers them with the render stage. Old
	 * assets go first through releaseMapAssets(false); the pictures must be loaded before
	 * addActorData, whose handle the effect setup and later calls rely on.
	 */
	private static void loadMapAssets(int effectNo, String levelBg, String gplOtherBg, int w8x8, int h8x8, ShortAccessor attrPtr,
			int type, ByteCursor selectData, int mapVariant, boolean hasWindow, String windowBG1, int index, String palBgOverlay, boolean forceFire)
	{
		int[] size = new int[1];
		// Releasing here, before anything new is loaded, keeps the static picture arrays from
		// mixing two maps.
		FieldMap.releaseMapAssets(false);

		String name;

		// Four strips are loaded, each with an optional .gpl palette file whose extra palettes
		// become picture levels 1 and up.
		for( int i = 0; i < PICTURE_NUM; i++ )
		{
			name = i + levelBg + ".png";
			ByteCursor data = GameContext.getInstance().loadSlotResource(mapPackHandle, name, size);
			String pictureLog = name + " AgbPicture\n";

			primaryPictures[i] = new SpriteEffect(data, 3, 1);

			name = i + levelBg + ".gpl";
			int[] gplsize = new int[1];
			ByteCursor gplfile = GameContext.getInstance().loadSlotResource(mapPackHandle, name, gplsize);
			if( gplfile != null )
			{
				SpriteEffect picture = primaryPictures[i];
				// The palette count is an unsigned 32-bit value at byte 4; level 0 is left to the
				// picture itself, so only palNum - 1 palettes are read.
				int palNum = (int) gplfile.getUnsignedInt(4);
				String paletteLog = "MapLoad1[" + mapPackHandle + "] - gpl " + levelBg + " palette num : " + palNum;
				picture.setLevelCount(palNum);

				for( int j = 0; j < palNum - 1; j++ )
				{
					ByteCursor palData;
					// Each palette takes PAL_MAX * 64 = 1024 bytes after an 8-byte header: with
					// palNum 3, palettes at bytes 8 and 1032 become levels 1 and 2.
					palData = new ByteCursor(gplfile, j * PAL_MAX * 64 + 8);
					picture.setLevel(palData, j + 1);
					picture.setFormat(j + 1);
				}
			}
		}

		name = levelBg + ".cli";
		collisionData = GameContext.getInstance().loadSlotResource(mapPackHandle, name, size);

		// The overlay picture is named after windowBG1 for maps above 211 and after the level
		// background otherwise, and palBgOverlay, when given, replaces both.
		if( hasWindow )
		{
			String filename;
			if( effectNo > 211 )
			{
				filename = windowBG1;
			} else
			{
				filename = levelBg;
			}
			if( palBgOverlay != null )
			{
				filename = palBgOverlay;
			}

			// windowBG1 is defaulted only after the picture name was chosen, so it affects the
			// .acd and .act sprite names, not the picture.
			if( windowBG1 == null )
			{
				windowBG1 = levelBg;
			}
			// Map 31 with flag 46 set uses the map_05_00 sprite data, matching the amd override in
			// loadMapBundle; maps 217 and 215 take their names from the battle state's amdIndex.
			if( effectNo == 31 && EffectUtils.getFlag(46) )
			{
				windowBG1 = "map_05_00";
			} else if( effectNo == 217 )
			{
				BattleState btl = GameState.getSharedInstance().party;
				windowBG1 = FieldMap.EX_MAPDATA_NAME[btl.amdIndex];
			} else if( effectNo == 215 )
			{
				BattleState btl = GameState.getSharedInstance().party;
				windowBG1 = FieldMap.EX_MAPDATA_NAME2[btl.amdIndex];
			}

			// The outside picture always fills frames[1]; the inside picture goes to frames[0]
			// only when an "_in" file exists in the pack.
			filename += ".png";
			ByteCursor windowPicture = GameContext.getInstance().loadSlotResource(mapPackHandle, filename, size);
			String pictureLog = filename + " AgbPicture\n";
			overlay.frames[1] = null;
			overlay.frames[1] = new SpriteEffect(windowPicture, 3, 1);

			filename = filename.substring(0, filename.lastIndexOf(".png"));
			filename = filename + "_in.png";
			windowPicture = GameContext.getInstance().loadSlotResource(mapPackHandle, filename, size);
			if( windowPicture != null )
			{
				String insidePictureLog = filename + " AgbPicture\n";
				overlay.frames[0] = null;
				overlay.frames[0] = new SpriteEffect(windowPicture, 3, 1);
			}

			// Both the in and out sets are loaded first, and the fallbacks after the loop copy
			// whichever set was found into the missing slot.
			for( int i = 0; i < 2; i++ )
			{
				overlay.spritesB[i] = overlay.spritesA[i] = null;

				String[] strings = {"in", "out"};
				filename = windowBG1 + "_" + strings[i] + ".acd";
				overlay.spritesB[i] = GameContext.getInstance().loadSlotResource(mapPackHandle, filename, size);

				filename = windowBG1 + "_" + strings[i] + ".act";
				overlay.spritesA[i] = GameContext.getInstance().loadSlotResource(mapPackHandle, filename, size);
			}

			// A missing inside/outside set falls back to a copy of the other one.
			if( overlay.spritesB[0] == null )
			{
				overlay.spritesB[0] = new ByteCursor(overlay.spritesB[1]);
			}
			if( overlay.spritesA[0] == null )
			{
				overlay.spritesA[0] = new ByteCursor(overlay.spritesA[1]);
			}

			if( overlay.spritesB[1] == null )
			{
				overlay.spritesB[1] = new ByteCursor(overlay.spritesB[0]);
			}
			if( overlay.spritesA[1] == null )
			{
				overlay.spritesA[1] = new ByteCursor(overlay.spritesA[0]);
			}
		}

		// Second background: with a nonzero mode, except on map 198, two strips named 0 and 1 are
		// loaded; otherwise one picture with optional palettes, and the second slot is cleared.
		if( gplOtherBg != null )
		{
			if( type != 0 && effectNo != 198 )
			{
				for( int i = 0; i < MAX_MAPBG; i++ )
				{
					name = i + gplOtherBg + ".png";
					ByteCursor data = GameContext.getInstance().loadSlotResource(mapPackHandle, name, size);
					String pictureLog = name + " AgbPicture\n";
					secondaryPictures[i] = new SpriteEffect(data, 3, 1);
				}
			} else
			{
				name = gplOtherBg + ".png";
				ByteCursor data = GameContext.getInstance().loadSlotResource(mapPackHandle, name, size);
				String pictureLog = name + " AgbPicture\n";
				secondaryPictures[0] = new SpriteEffect(data, 3, 1);
				secondaryPictures[1] = null;

				name = gplOtherBg + ".gpl";
				int[] gplsize = new int[1];
				ByteCursor gplfile = GameContext.getInstance().loadSlotResource(mapPackHandle, name, gplsize);
				if( gplfile != null )
				{
					int palNum = (int) gplfile.getUnsignedInt(4);
					String paletteLog = "MapLoad2[s_MapChipLoadId] - gpl " + levelBg + " palette num : " + palNum;
					SpriteEffect picture = secondaryPictures[0];
					picture.setLevelCount(palNum);

					ByteCursor palData;
					for( int j = 0; j < palNum - 1; j++ )
					{
						palData = new ByteCursor(gplfile, j * PAL_MAX * 64 + 8);
						picture.setLevel(palData, j + 1);
						picture.setFormat(j + 1);
					}
				}
			}
			// Attribute data comes from the second background's name, so maps without one keep it
			// null.
			name = gplOtherBg + ".ati";
			attributeData = GameContext.getInstance().loadSlotResource(mapPackHandle, name, size);
		}

		// Registers all pictures, collision and attributes, grid size and tile grid, mode, select
		// data and overlay in one call; the returned handle names this map's slot in every later
		// render stage call.
		renderHandle = GameContext.getInstance().getRenderStage().addActorData(primaryPictures, secondaryPictures, collisionData, attributeData,
				w8x8, h8x8, attrPtr, type, new ShortAccessor(selectData), mapVariant, overlay);

		// A negative effect row means the map has no ambient effect and skips straight to the hot
		// overlay check.
		if( index >= 0 )
		{
			// Map 106 with flag 17 set is switched to effect row 1 before any file is chosen.
			if( effectNo == 106 && EffectUtils.getFlag(17) )
			{
				index = 1;
			}

			String filename;
			// Maps 32, 77 and 88 and maps 33 to 39 take fixed main files; every other map uses the
			// row's table entry.
			switch( effectNo )
			{
				case 32:
				case 77:
				case 88:
					filename = "mpeffdarkm.ana";
					break;
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
				case 39:
					filename = "mpeffdarkb.ana";
					break;
				default:
					filename = "mpeff" + FIELD_EFFECT_FILENAME_TABLE[index] + ".ana";
					break;
			}

			ByteCursor effectImage = GameContext.getInstance().loadSlotResource(mapPackHandle, filename, size);
			mainEffect = new AnimationPlayer(effectImage, size[0]);

			// effectType is recorded before the row-specific setup, and the second switch below
			// dispatches on it.
			effectType = index;
			// Rows in this list load a second player; rows 13, 15 and 16 instead set up the
			// particle pool and fire effect.
			switch( index )
			{
				case 2:
				case 6:
				case 7:
				case 8:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 21:
				case 22:
				case 23:
				case 24:
				{
					int[] filesize = new int[1];
					if( index != 13 && index != 15 && index != 16 )
					{
						name = "mpeff" + FIELD_EFFECT_FILENAME_TABLE2[index] + ".ana";
						ByteCursor effectImage2 = GameContext.getInstance().loadSlotResource(mapPackHandle, name, filesize);

						// Rows other than 11, 21 and 24, and row 6 on maps other than 157, need
						// only subEffect; this break leaves the row switch. The rest go on to load
						// a third player, subEffect2.
						if( index != 11 && index != 21 && index != 24 && (index != 6 || effectNo != 157) )
						{
							subEffect = new AnimationPlayer(effectImage2, filesize[0]);
							break;
						}

						// Here subEffect stays null when its file is missing, so the later drawing
						// code for these rows checks it before use.
						if( effectImage2 == null )
						{
							String errorText = "cannot load effect " + name;
							subEffect = null;
						} else
						{
							subEffect = new AnimationPlayer(effectImage2, filesize[0]);
						}
						// Chooses subEffect2's file by row; row 6 on map 157 and row 24 share one
						// file.
						switch( index )
						{
							case 6:
								filename = "mpeffdarka.ana";
								break;
							case 11:
								filename = "mpeffmist.ana";
								break;
							case 21:
								filename = "mpeffmistc.ana";
								break;
							case 24:
								filename = "mpeffdarka.ana";
								break;
							default:
								filename = null;
								break;
						}

						effectImage2 = GameContext.getInstance().loadSlotResource(mapPackHandle, filename, filesize);
						subEffect2 = new AnimationPlayer(effectImage2, filesize[0]);
						break;
					}

					// Rows 13, 15 and 16 size the shared particle pool and take the particle count
					// and vertical offset from the game configuration.
					ParticleManager particleMgr = ParticleManager.getInstance();
					particleMgr.allocatePool(FIELD_EFFECTS_BUFFER_SIZE, !forceFire);
					particleMgr.setParticleCount(GameContext.getInstance().getConfig().getParticleCount());
					particleMgr.setOffsetY(GameContext.getInstance().getConfig().getParticleOffset());
					// On a reload the existing fire effect is resumed when running instead of
					// reloaded, and the flash counter keeps its value.
					if( forceFire )
					{
						if( fireEffect != null && fireEffect.isRunning() )
						{
							fireEffect.resume();
						}
						break;
					}
					String fileEffect = null;
					switch( index )
					{
						case 13:
							fileEffect = "sajin.efa";
							break;
						case 15:
							fileEffect = "d_dust.efa";
							break;
						case 16:
							fileEffect = "fire.efa";
							break;
						default:
							break;
					}

					ByteCursor fluidEffect = GameContext.getInstance().loadSlotByName(fileEffect, filesize);
					fireEffect = new EffectLoader(fluidEffect, filesize[0], 12);
					// Row 13 calls show before play; rows 15 and 16 only play.
					if( index == 13 )
					{
						fireEffect.show();
					}
					fireEffect.play();
					flashCounter = 0;
					break;
				}

				default:
					break;
			}

			// Second dispatch builds each row's sprite layout after all players exist; each helper
			// compares the map number with lastEffect to decide whether to keep the saved layout.
			switch( effectType )
			{
				case 0:
					initParticleField(effectNo, w8x8 * LAYER_WIDTH, h8x8 * LAYER_HEIGHT);
					break;

				case 1:
					initCloudField(effectNo, w8x8 * LAYER_WIDTH, h8x8 * LAYER_HEIGHT);
					break;

				// Row 2: one sprite in each of mainEffect and subEffect, both placed at fixed
				// picture positions by moveView case 2.
				case 2:
					mainEffect.init(1, 12);
					lastEffect = effectNo;
					subEffect.init(1, 12);
					break;

				// Row 3 counts must match moveView case 3's position tables: 4 sprites on map 21,
				// 3 on map 117, 2 elsewhere.
				case 3:
				{
					int manyPaticle = 2;
					if( effectNo == 21 )
						manyPaticle = 4;
					else if( effectNo == 117 )
						manyPaticle = 3;
					mainEffect.init(manyPaticle, 12);
					lastEffect = effectNo;
					break;
				}

				case 4:
					FieldMap.loadSpriteGroup(effectNo);
					break;

				case 5:
					FieldMap.initFixedSprites(effectNo);
					break;

				// Row 6 counts must match moveView case 6's tables: two and two by default and on
				// maps 75 and 113, six and seven on map 157, which also starts subEffect2's single
				// sprite.
				case 6:
				{
					int mainCount = 2;
					int subCount = 2;
					switch( effectNo )
					{
						case 75:
						case 113:
							mainCount = 2;
							subCount = 2;
							break;
						case 157:
							mainCount = 6;
							subCount = 7;
							subEffect2.init(1, 14);
							break;
						default:
							break;
					}
					mainEffect.init(mainCount, 12);
					subEffect.init(subCount, 12);
					lastEffect = effectNo;
					break;
				}

				case 7:
					initFogLayer(effectNo, w8x8 * LAYER_WIDTH, h8x8 * LAYER_HEIGHT);
					break;

				case 8:
					initMistLayer(effectNo, w8x8 * LAYER_WIDTH, h8x8 * LAYER_HEIGHT);
					break;

				case 9:
					mainEffect.init(1, 12);
					lastEffect = effectNo;
					setEffectFrame(mainEffect, 0);
					break;

				case 10:
					FieldMap.loadAltSpriteGroup(effectNo);
					break;

				case 11:
					initSceneSprites(effectNo, w8x8 * LAYER_WIDTH, h8x8 * LAYER_HEIGHT);
					break;

				// Row 12 resumes subEffect at the frame time saved in particlesMain[0].scale,
				// which is zeroed first when the map changes.
				case 12:
					mainEffect.init(1, 14);
					setEffectFrame(mainEffect, 0);
					subEffect.init(1, 13);
					setEffectFrame(subEffect, 0);

					// The comparison runs before lastEffect is overwritten, so it sees the
					// previous map number.
					if( effectNo != lastEffect )
						particlesMain[0].scale = 0;
					lastEffect = effectNo;
					subEffect.seek(0, particlesMain[0].scale);
					break;

				// Rows 13, 15 and 16 only need the one main sprite; their fire effect was started
				// in the first switch.
				case 13:
					FieldMap.resetEffectMode(effectNo);
					break;

				case 14:
					FieldMap.initFixedSpritesB(effectNo);
					break;

				case 15:
					FieldMap.resetEffectMode(effectNo);
					break;

				case 16:
					FieldMap.resetEffectMode(effectNo);
					break;

				case 17:
					mainEffect.init(1, 14);
					setEffectFrame(mainEffect, 0);
					subEffect.init(4, 12);
					lastEffect = effectNo;
					break;

				case 18:
					initSnowfall(effectNo, w8x8 * LAYER_WIDTH, h8x8 * LAYER_HEIGHT);
					break;

				case 19:
					initLeaves(effectNo, w8x8 * LAYER_WIDTH, h8x8 * LAYER_HEIGHT);
					break;

				case 20:
					initCloudField(effectNo, w8x8 * LAYER_WIDTH, h8x8 * LAYER_HEIGHT);
					break;

				case 21:
					initSceneSprites(effectNo, w8x8 * LAYER_WIDTH, h8x8 * LAYER_HEIGHT);
					break;

				case 22:
					FieldMap.initDriftLayer(effectNo, w8x8 * LAYER_WIDTH, h8x8 * LAYER_HEIGHT);
					break;

				case 23:
					mainEffect.init(1, 14);
					subEffect.init(1, 12);
					lastEffect = effectNo;

					setEffectFrame(mainEffect, 0);
					setEffectFrame(subEffect, 0);
					break;

				case 24:
					FieldMap.initFogWithParticles(effectNo, w8x8 * LAYER_WIDTH, h8x8 * LAYER_HEIGHT);
					break;

				default:
					break;
			}
		}

		// Maps 212 to 241 add the hot overlay on top of whatever row they use.
		if( effectNo > 211 && effectNo <= 241 ) //hot overlay type
		{
			ByteCursor effectImage = GameContext.getInstance().loadSlotResource(mapPackHandle, "mpeffhot.ana", size);
			hotEffect = new AnimationPlayer(effectImage, size[0]);

			FieldMap.updateHotOverlay(effectNo);
		}
	}

	/**
	 * Opens the pack for a bundle id and reads the map grid, page table and tile state from it.
	 * The pack handle must be valid before loadMapBundle and the two slot loads, since they all
	 * read through it.
	 */
	private void loadMapPack(int s_MapChipLoadId, String levelBg, String palBgOverlay, String palOtherBg, boolean forceFire)
			throws IOException
	{
		String name;

		// A pack already open is released first. enterMap passes forceFire false, which becomes a
		// full release of the fire effect, while reloadMap passes true, which only stops it.
		if( mapPackHandle >= 0 )
		{
			releaseMapAssets(!forceFire);
			GameContext.getInstance().setLoaderFlag(mapPackHandle, false);
		}

		// Example: bundle id 2 opens "map_02_00.pck".
		name = "map_" + FieldMap.MapDataTable[s_MapChipLoadId] + ".pck";
		mapPackHandle = GameContext.getInstance().loadFile(2, name);
		String errorText = "_LoadMapChip[" + name + "] is not found!";

		// levelBg carries the amd file name here; with no overlay base name, loadMapBundle skips
		// the in/out sprite loads.
		loadMapBundle(levelBg, null);
		// The two remaining names are slot files in the pack: the first fills the page table read
		// by getTileValue, the second the tile state whose select data loadMapAssets passes on.
		ByteCursor data = GameContext.getInstance().loadSlotSimple(mapPackHandle, palBgOverlay);
		pageTable = new ShortAccessor(data);

		data = GameContext.getInstance().loadSlotSimple(mapPackHandle, palOtherBg);
		tileState.setBuffer(data);

	}

	/**
	 * Loads the object picture, its .oti table and the buffer named by the entry's key from the
	 * current pack.
	 */
	private void loadObjectPicture(StringPair entry)
	{
		String name = entry.value + ".png";

		int[] sizeOut = new int[1];
		ByteCursor data = GameContext.getInstance().loadSlotResource(mapPackHandle, name, sizeOut);

		// The old picture is cleared only after the new data has been read, and just before the
		// new one is assigned.
		releaseObjectPicture();
		objectPicture = new SpriteEffect(data, 3, 3);

		name = entry.value + ".oti";
		objectTable = GameContext.getInstance().loadSlotSimple(mapPackHandle, name);

		data = GameContext.getInstance().loadSlotSimple(mapPackHandle, entry.key);
		_Buffer.setBuffer(data);
	}

	/**
	 * Steps the map's tile, palette and tile-image animations, then sends the viewport either
	 * through the task list or straight to memory when the list is null.
	 */
	private void renderLayers(TaskList pair)
	{
		int x = 0;
		int y = 0;
		if( animating )
		{
			// Only even iterations step the cycle set, so a timer scale of 1 or 2 gives one step
			// and 3 or 4 give two.
			int count = FrameTimer.scale;
			for( int i = 0; i < count; i++ )
			{
				if( (i & 1) == 0 )
				{
					if( cycleSet != null )
					{
						FieldMap.scrollTable.index = (short) cycleSet.payload.itemCount;
						for( int j = 0; j < cycleSet.payload.itemCount; j++ )
						{
							Frame frame = cycleSet.payload.items[j];
							IntRange state = scrollStates[j];
							// end counts steps left on the current frame; at 0, start moves to the
							// next frame, wrapping at frame.count, and end reloads from that
							// frame's duration. The seed of start -1 and end 1 makes the first
							// step show frame 0.
							if( --state.end == 0 )
							{
								if( ++state.start == frame.count )
								{
									state.start = 0;
								}
								state.end = frame.parts[state.start].column;
							}
							FieldMap.scrollTable.slots[j].first = (short) state.start;
							FieldMap.scrollTable.slots[j].second = (short) frame.count;
						}
						GameContext.getInstance().getRenderStage().setSlotTarget(renderHandle, FieldMap.scrollTable);
					}
				}
			}

			// Fades step once per call, not per timer tick: with spriteSize 5 the step in total
			// advances on every fifth call and wraps from 15 back to 0.
			if( fadeSet != null )
			{
				for( int i = 0; i < fadeSet.count; i++ )
				{
					SpriteDefaults pfad = fadeSet.items[i];
					--fadeStates[i].index;
					if( fadeStates[i].index == 0 )
					{
						fadeStates[i].index = pfad.spriteSize;
						fadeStates[i].total++;
						fadeStates[i].total %= 16;
					}
				}
			}

			if( scrollSet != null )
			{
				for( int i = 0; i < scrollSet.recordCount; i++ )
				{
					Cursor pescr = layerStates[i];
					FrameSequence pevsa = scrollSet.records[i];

					// Same countdown as the cycle set: when column reaches 0 the record moves to
					// its next frame and copies that frame's image offset into the state.
					if( --pescr.column == 0 )
					{
						if( ++pescr.row == pevsa.frame.count )
						{
							pescr.row = 0;
						}

						GridPosition pevsp = pevsa.frame.parts[pescr.row];
						pescr.column = pevsp.column;
						IntPair offsetDst = pescr.offset;
						IntPair offsetSrc = pevsa.pairs[pevsp.row];
						offsetDst.first = offsetSrc.first;
						offsetDst.second = offsetSrc.second;
					}

					// When dirty, 64 rectangles are unpacked from the tile image chosen by the
					// active layer, starting at the stored offset.
					if( dirty )
					{
						Rect[] rects = new Rect[64];

						int readBase = pescr.offset.first;
						ByteCursor img = tileImages[pevsa.bytes[paletteIndex]];

						for( int j = 0; j < 64; j++ )
						{
							rects[j] = new Rect();
							Rect r = rects[j];
							// Each 32-bit entry holds left, top, right and bottom from its high
							// byte down, so 0x01020304 gives 1, 2, 3, 4.
							int ptr = img.getInt(4 * (readBase + j));
							r.left = (ptr >> 24) & 0xFF;
							r.top = (ptr >> 16) & 0xFF;
							r.right = (ptr >> 8) & 0xFF;
							r.bottom = (ptr >> 0) & 0xFF;
						}
					}

					// Each record's current frame is pushed to the render stage with the screen
					// definition's width and the active layer on every call.
					ScreenDefinition pldh = FieldMap.definitions[mapIndex];
					GameContext.getInstance().getRenderStage().setSlotPalette(renderHandle, pevsa.frame.id, pescr.row, pldh.width, paletteIndex);
				}

				// dirty is cleared only here, so while animation is stopped or no scroll set
				// exists, a markDirty request stays pending.
				dirty = false;
			}
		}

		// Modes 0 and 1 pass the sub-tile scroll position; any other mode passes 0, 0.
		switch( scrollMode )
		{
			default:
				x = y = 0;
				break;
			case 0:
				x = subTileX % DISPLAY_DATA_WIDTH;
				y = subTileY % DISPLAY_DATA_HEIGHT;
				break;
			case 1:
				x = subTileX % DISPLAY_DATA_WIDTH;
				y = subTileY % DISPLAY_DATA_HEIGHT;
				break;
		}

		// With a task list the viewport is queued. Without one, as from enterMap and reloadMap, x
		// goes to the 24 and 28 slots, y to 26 and 30, and the two viewport words to 12 and 14.
		if( pair != null )
		{
			viewport.firstCounter = x;
			viewport.secondCounter = y;
			pair.add(viewport);
		} else
		{
			MemoryUtils.refAt24().setShort(0, x);
			MemoryUtils.refAt28().setShort(0, x);
			MemoryUtils.refAt26().setShort(0, y);
			MemoryUtils.refAt30().setShort(0, y);
			MemoryUtils.refAt12().setShort(0, viewport.thirdCounter);
			MemoryUtils.refAt14().setShort(0, viewport.fourthCounter);
		}
	}

	/**
	 * Wraps a requested origin into the map, stores it, and renders; Java's remainder keeps the
	 * sign, hence the separate fix-up for negatives.
	 */
	private void updateFrame(TaskList pair, int _x, int _y)
	{
		int _mapW = mapWidthTiles * 2;
		int _mapH = mapHeightTiles * 2;
		// Example: with mapWidthTiles 40 the scroll width is 640, so -10 becomes 630 and 700
		// becomes 60.
		_x = _x % (_mapW * 8);
		_y = _y % (_mapH * 8);
		scrollTileX = _x < 0 ? (_mapW * 8) + _x : _x;
		scrollTileY = _y < 0 ? (_mapH * 8) + _y : _y;
		cachedTileX = scrollTileX;
		cachedTileY = scrollTileY;
		updateSubTile();

		renderLayers(pair);
	}

	/**
	 * Leaves the sprite untouched while no layout has been built (lastEffect 260).
	 */
	private static void setEffectFrame(AnimationPlayer sprite, int index)
	{
		if( lastEffect != 260 )
			sprite.unlock(index);
	}

	/**
	 * Copies each sprite's current frame time into the records' scale fields, so the init helpers
	 * can seek back to it after a reload.
	 */
	private static void setParticlesValue(AnimationPlayer sspr, CharacterStats[] particleinfo)
	{
		if( sspr != null )
			for( int i = 0; i < sspr.getCount(); i++ )
				particleinfo[i].scale = sspr.getFrameTime(i);
	}

	/**
	 * Frees the current map's pictures and effect players. With forceFire the fire effect is
	 * released and the pool reallocated; without it a running fire effect is only stopped. The
	 * effect row and render handle are reset either way.
	 */
	private static void releaseMapAssets(boolean forceFire)
	{
		if( renderHandle >= 0 )
		{
			// Frame times are saved before the players are released; each row's save pairs a
			// player with the record array its init helper seeks from, so a reload resumes
			// animation mid-cycle.
			FieldMap.setParticlesValue(hotEffect, particlesFlicker);

			switch( effectType )
			{
				case 1:
				case 5:
				case 7:
				case 13:
				case 16:
				case 20:
				case 24:
					FieldMap.setParticlesValue(mainEffect, particlesMain);
					break;

				case 11:
				case 21:
					FieldMap.setParticlesValue(subEffect2, particlesAlt);
					break;

				case 12:
				case 14:
				case 15:
					FieldMap.setParticlesValue(subEffect, particlesMain);
					break;

				case 18:
					FieldMap.setParticlesValue(subEffect, particlesAlt);
					break;

				case 19:
					FieldMap.setParticlesValue(mainEffect, particlesAlt);
					break;

				case 22:
					FieldMap.setParticlesValue(subEffect, particlesMain);
					FieldMap.setParticlesValue(mainEffect, particlesAlt);
					break;

				default:
					break;
			}

			// The render slot is cleared before the pictures it refers to are released.
			GameContext.getInstance().getRenderStage().clearSlot(renderHandle);

			for( int i = 0; i < FieldMap.primaryPictures.length; i++ )
			{
				if( FieldMap.primaryPictures[i] != null )
				{
					FieldMap.primaryPictures[i].clear();
					FieldMap.primaryPictures[i] = null;
				}
			}

			for( int i = 0; i < FieldMap.secondaryPictures.length; i++ )
			{
				if( FieldMap.secondaryPictures[i] != null )
				{
					FieldMap.secondaryPictures[i].clear();
					FieldMap.secondaryPictures[i] = null;
				}
			}
			if( FieldMap.overlay.frames[0] != null )
			{
				FieldMap.overlay.frames[0].clear();
				FieldMap.overlay.frames[0] = null;
			}
			if( FieldMap.overlay.frames[1] != null )
			{
				FieldMap.overlay.frames[1].clear();
				FieldMap.overlay.frames[1] = null;
			}

			if( FieldMap.mainEffect != null )
			{
				FieldMap.mainEffect.release();
				FieldMap.mainEffect = null;
			}
			if( FieldMap.subEffect != null )
			{
				FieldMap.subEffect.release();
				FieldMap.subEffect = null;
			}

			if( FieldMap.subEffect2 != null )
			{
				FieldMap.subEffect2.release();
				FieldMap.subEffect2 = null;
			}

			if( FieldMap.hotEffect != null )
			{
				FieldMap.hotEffect.release();
				FieldMap.hotEffect = null;
			}

			// The forced branch also reallocates the pool with false, the same call exitMap makes
			// when no pack is open.
			if( forceFire )
			{
				ParticleManager particleMgr = ParticleManager.getInstance();
				particleMgr.allocatePool(FIELD_EFFECTS_BUFFER_SIZE, false);
				if( FieldMap.fireEffect != null )
				{
					FieldMap.fireEffect.release();
					FieldMap.fireEffect = null;
				}
			} else if( FieldMap.fireEffect != null && FieldMap.fireEffect.isRunning() )
			{
				fireEffect.stop();
			}
		}
		// These resets run even when no slot was registered, so calling this twice in a row is
		// harmless.
		attributeData = null;
		renderHandle = -1;
		effectType = -1;
	}

	/**
	 * Lays out a grid of clouds for rows 1 and 20 in mainEffect. Each particle gets a drift
	 * direction, a start phase flag and an animation; the same map keeps its layout and frame
	 * times.
	 */
	private static void initCloudField(int effectNo, int pictureWidth, int pictureHeight)
	{
		// Example: pictureWidth 1280 gives wrapWidth 2816 and manyX 2816/768 + 1 = 4;
		// pictureHeight 960 gives manyY 960/198 + 1 = 5, so 20 clouds.
		wrapWidth = pictureWidth + 1536;
		int manyX = wrapWidth / 768 + 1;
		int manyY = pictureHeight / 198 + 1;
		int manyPaticle = manyX * manyY;
		int offsetX = 0;
		int offsetY = 0;

		mainEffect.init(manyPaticle, 12);

		if( effectNo != lastEffect )
		{
			CharacterStats[] ptrCharAdrs = particlesMain;
			offsetY = 33;
			int chri = 0;

			for( int j = 0; j < manyY; j++ )
			{
				// Rows start at y 33 and step 198; each row begins at a random x shifted 192 left,
				// then steps 768 with up to 384 of jitter.
				offsetX = MersenneTwister.nextInt() % 768;
				offsetX -= 192;
				for( int i = 0; i < manyX; i++ )
				{
					int maxRandOSet = 384;
					ptrCharAdrs[chri].level = (short) (offsetX + MersenneTwister.nextInt() % maxRandOSet);
					maxRandOSet = 66 * 2;
					ptrCharAdrs[chri].rank = (short) (offsetY + MersenneTwister.nextInt() % maxRandOSet);
					ptrCharAdrs[chri].rate = (100 + MersenneTwister.nextInt() % 40) / 100f;

					// Each coin flip takes a draw mod 100 of 50 or more: baseValue picks the drift
					// direction, enabled calls initPhase, and flags is the animation number given
					// to play.
					ptrCharAdrs[chri].baseValue = (MersenneTwister.nextInt() % 100 >= 50) ? 1 : -1;
					ptrCharAdrs[chri].enabled = MersenneTwister.nextInt() % 100 >= 50;
					ptrCharAdrs[chri].flags = (MersenneTwister.nextInt() % 100 >= 50) ? 0 : 1;
					ptrCharAdrs[chri].scale = 0.0f;
					offsetX += 768;
					chri++;
				}
				offsetY += 198;
			}
			// Only the horizontal drift is reset; cloud rows do not drift vertically.
			scrollOffsetX = 0;
		}
		lastEffect = effectNo;

		CharacterStats[] ptrCharAdrs = particlesMain;
		// Scale, phase, animation and saved frame time are reapplied on every call, because init
		// resets the player; map 47 makes clouds 80 percent opaque.
		for( int i = 0; i < manyPaticle; i++ )
		{
			mainEffect.setUniformScale(i, particlesMain[i].rate);
			if( particlesMain[i].enabled )
				mainEffect.initPhase(i);
			mainEffect.play(i, ptrCharAdrs[i].flags);
			mainEffect.seek(i, ptrCharAdrs[i].scale);
			if( lastEffect == 47 )
				mainEffect.setAlpha(i, 0.8f);
		}
	}

	/**
	 * Positions the sprites of rows 11 and 21: fixed scene sprites in subEffect and drifting
	 * clouds in subEffect2. Map 95 moves its clouds through the float arrays so they can cross the
	 * wrap seam.
	 */
	private static void drawCloudLayer(int _xScroll, int _yScroll, int pictureWidth, int pictureHeight)
	{
		// The single main sprite has unlock called directly, whatever lastEffect holds.
		FieldMap.mainEffect.unlock(0);
		int x = _xScroll, y = _yScroll;

		// The origin is folded into the picture once, assuming it lies no more than one picture
		// below 0.
		x = (x < 0) ? (x + pictureWidth) : x;
		x %= pictureWidth;

		y += 0;
		y = (y < 0) ? (y + pictureHeight) : y;
		y %= pictureHeight;

		// Fixed sprites take their picture positions from particlesMain, as written by
		// initSceneSprites, shifted by the view origin and task centre.
		if( FieldMap.subEffect != null )
		{
			int chri = 0;
			CharacterStats[] ptrCharAdrs = particlesMain;
			for( int i = 0; i < FieldMap.subEffect.getCount(); i++, chri++ )
			{
				FieldMap.subEffect.setOffset(i, ptrCharAdrs[chri].level - x - TASK_WIDTH, ptrCharAdrs[chri].rank - y - TASK_HEIGHT);
				FieldMap.subEffect.unlock(i);
			}
		}

		// For every map except 95, clouds move by the shared drift offset times each one's
		// direction, as in drawScrollingParticles, with wider 576 and 198 margins.
		if( lastEffect != 95 )
		{
			if( pictureWidth - x < TASK_WIDTH )
			{
				x -= pictureWidth;
			}

			if( pictureHeight - y < TASK_HEIGHT )
			{
				y -= pictureHeight;
			}

			int x2 = x + TASK_WIDTH * 2;
			int y2 = y + TASK_HEIGHT * 2;

			scrollOffsetX += 0.8f;
			if( (int) scrollOffsetX >= wrapWidth )
			{
				scrollOffsetX -= wrapWidth;
			}

			CharacterStats[] ptrCharAdrs = particlesAlt;
			int chri = 0;
			for( int i = 0; i < FieldMap.subEffect2.getCount(); i++, chri++ )
			{
				int posx = (int) (ptrCharAdrs[chri].level + scrollOffsetX * ptrCharAdrs[chri].baseValue + wrapWidth) % wrapWidth - 768;

				// Only the offset is guarded by the visibility test; unlock runs for every cloud.
				if( posx + 576 >= x && posx - 576 <= x2 && ptrCharAdrs[chri].rank + 198 >= y
						&& ptrCharAdrs[chri].rank - 198 <= y2 )
				{
					FieldMap.subEffect2.setOffset(i, posx - x - TASK_WIDTH, ptrCharAdrs[chri].rank - y - TASK_HEIGHT);
				}
				FieldMap.subEffect2.unlock(i);
			}
		} else
		{
			// Map 95: the edge fold is the same, but each cloud keeps its own float position
			// instead of using the shared offset.
			if( pictureWidth - x < TASK_WIDTH )
			{
				x -= pictureWidth;
			}

			if( pictureHeight - y < TASK_HEIGHT )
			{
				y -= pictureHeight;
			}

			// Shift the stored positions by a whole map when the view has wrapped around.
			float farx = +pictureWidth;
			// Example: last origin 1270 and new origin 10 differ by 1260, more than 1016, so the
			// view wrapped forward and every stored x moves back by pictureWidth.
			if( lastScrollX - x < -1016 )
			{
				farx = +pictureWidth;
			} else if( lastScrollX - x > 1016 )
			{
				farx = -pictureWidth;
			} else
			{
				farx = 0;
			}

			float fary = +pictureHeight;
			if( lastScrollY - y < -1016 )
			{
				fary = +pictureHeight;
			} else if( lastScrollY - y > 1016 )
			{
				fary = -pictureHeight;
			} else
			{
				fary = 0;
			}

			// The folded origin is stored for the next frame's jump test; initSceneSprites seeds
			// 784 for map 95.
			lastScrollX = (short) x;
			lastScrollY = (short) y;

			int x2 = x + TASK_WIDTH * 2;
			int y2 = y + TASK_HEIGHT * 2;

			CharacterStats[] ptrCharAdrs = particlesAlt;
			float[] backupCharAdrsX = scrollXs;
			float[] backupCharAdrsY = scrollYs;
			int backupChrX = 0;
			int backupChrY = 0;
			int chri = 0;
			for( int i = 0; i < FieldMap.subEffect2.getCount(); i++, chri++ )
			{
				// Each cloud moves 0.8 pixels per call in its own direction, plus any
				// whole-picture shift from a wrap.
				backupCharAdrsX[backupChrX] += 0.8f * ptrCharAdrs[chri].baseValue;
				backupCharAdrsX[backupChrX] += farx;
				int posx = (int) (backupCharAdrsX[backupChrX] + wrapWidth) % wrapWidth - 768;

				backupCharAdrsY[backupChrY] += fary;
				int posy = (int) backupCharAdrsY[backupChrY];

				if( posx + 576 >= x && posx - 576 <= x2 && posy + 198 >= y
						&& posy - 198 <= y2 )
				{
					FieldMap.subEffect2.setOffset(i, posx - x - TASK_WIDTH, posy - y - TASK_HEIGHT);
				} else
				{
					// Clouds out of view are folded back into the wrap strip, by wrapWidth
					// horizontally and wrapHeight vertically, so the float positions stay bounded.
					if( (int) backupCharAdrsX[backupChrX] >= wrapWidth - 768 )
					{
						backupCharAdrsX[backupChrX] -= wrapWidth;
					} else if( (int) backupCharAdrsX[backupChrX] < -768 )
					{
						backupCharAdrsX[backupChrX] += wrapWidth;
					}
					if( (int) backupCharAdrsY[backupChrY] >= wrapHeight - 198 )
					{
						backupCharAdrsY[backupChrY] -= wrapHeight;
					} else if( (int) backupCharAdrsY[backupChrY] < -198 )
					{
						backupCharAdrsY[backupChrY] += wrapHeight;
					}
				}

				FieldMap.subEffect2.unlock(i);
				backupChrX++;
				backupChrY++;
			}
		}
	}

	/**
	 * Row 7: three fixed fog sprites in mainEffect with a drifting particle grid in subEffect; map
	 * 112 uses the 1.5 scale grid.
	 */
	private static void initFogLayer(int effectNo, int pictureWidth, int pictureHeight)
	{
		// Fixed fog offsets from the view centre; sprite i plays animation i.
		int fogPosition[][] = {
			{-209, -65}, {-102, -195}, {106, -190}};
		int manyPaticle = 3;
		mainEffect.init(manyPaticle, 14);

		for( int i = 0; i < manyPaticle; i++ )
		{
			mainEffect.play(i, i);
			mainEffect.setOffset(i, fogPosition[i][0], fogPosition[i][1]);
			FieldMap.setEffectFrame(mainEffect, i);
		}

		int manyX = 0;
		int manyY = 0;
		double scale = 1.0;
		wrapWidth = pictureWidth + 690 * 2;
		manyX = wrapWidth / 690 - 1;
		wrapHeight = pictureHeight + 345 * 2;
		manyY = wrapHeight / 345;
		switch( effectNo )
		{
			case 112:
				wrapWidth = pictureWidth + 690 * 3;
				manyX = (int) (wrapWidth / (690 * 1.5) + 1);
				wrapHeight = pictureHeight + 345 * 3;
				manyY = (int) (wrapHeight / (345 * 1.5) + 1);
				scale = 1.5;
				break;
		}
		manyPaticle = manyX * manyY;

		subEffect.init(manyPaticle, 12);

		// A new map zeroes the fog sprites' saved frame times and redraws the grid into
		// particlesAlt.
		if( effectNo != lastEffect )
		{
			for( int i = 0; i < mainEffect.getCount(); i++ )
				particlesMain[i].scale = 0.0f;

			CharacterStats[] ptrCharAdrs = particlesAlt;
			int chri = 0;
			int posy = 57, posx;
			int maxRandY;
			for( int j = 0; j < manyY; j++ )
			{
				posx = MersenneTwister.nextInt() % (int) (690 * scale);
				for( int i = 0; i < manyX; i++ )
				{
					maxRandY = (int) (230 * scale);
					ptrCharAdrs[chri].level = (short) (posx + MersenneTwister.nextInt() % maxRandY);
					maxRandY = (int) (115 * scale);
					ptrCharAdrs[chri].rank = (short) (posy + MersenneTwister.nextInt() % maxRandY);
					ptrCharAdrs[chri].rate = (float) ((120 + MersenneTwister.nextInt() % 60) / 100f * 1.5f * scale);
					posx += 690 * scale;
					chri++;
				}

				posy += 345 * scale;
			}

			scrollOffsetX = 0;
			scrollOffsetY = 0;
		}
		lastEffect = effectNo;

		// The fog sprites resume at their saved frame times, which releaseMapAssets stored for
		// this row.
		for( int i = 0; i < mainEffect.getCount(); i++ )
		{
			mainEffect.seek(i, particlesMain[i].scale);
		}

		for( int i = 0; i < subEffect.getCount(); i++ )
		{
			subEffect.setUniformScale(i, particlesAlt[i].rate);
			if( lastEffect == 153 )
				subEffect.setAlpha(i, 0.65f);
		}
		effectScale = (float) scale;
	}

	/**
	 * Row 8: one main sprite with a drifting grid in subEffect; maps 17 and 112 use the 1.5 scale
	 * grid.
	 */
	private static void initMistLayer(int effectNo, int pictureWidth, int pictureHeight)
	{
		mainEffect.init(1, 14);
		FieldMap.setEffectFrame(mainEffect, 0);

		int manyX = 0;
		int manyY = 0;
		double scale = 1.0;
		wrapWidth = pictureWidth + 690 * 2;
		manyX = wrapWidth / 690 - 1;
		wrapHeight = pictureHeight + 345 * 2;
		manyY = wrapHeight / 345;
		switch( effectNo )
		{
			case 17:
			case 112:
				wrapWidth = pictureWidth + 690 * 3;
				manyX = (int) (wrapWidth / (690 * 1.5) + 1);
				wrapHeight = pictureHeight + 345 * 3;
				manyY = (int) (wrapHeight / (345 * 1.5) + 1);
				scale = 1.5;
				break;
		}
		int manyPaticle = manyX * manyY;

		subEffect.init(manyPaticle, 12);

		if( effectNo != lastEffect )
		{
			CharacterStats[] ptrCharAdrs = particlesAlt;
			int chri = 0;
			int posy = 57, posx;
			int maxRandY;
			for( int j = 0; j < manyY; j++ )
			{
				posx = MersenneTwister.nextInt() % (int) (690 * scale);
				for( int i = 0; i < manyX; i++ )
				{
					maxRandY = (int) (230 * scale);
					ptrCharAdrs[chri].level = (short) (posx + MersenneTwister.nextInt() % maxRandY);
					maxRandY = (int) (115 * scale);
					ptrCharAdrs[chri].rank = (short) (posy + MersenneTwister.nextInt() % maxRandY);
					ptrCharAdrs[chri].rate = (float) ((120 + MersenneTwister.nextInt() % 60) / 100f * 1.5f * scale);
					posx += 690 * scale;
					chri++;
				}

				posy += 345 * scale;
			}
			scrollOffsetX = 0;
			scrollOffsetY = 0;
		}
		lastEffect = effectNo;

		for( int i = 0; i < subEffect.getCount(); i++ )
		{
			subEffect.setUniformScale(i, particlesAlt[i].rate);
			if( lastEffect == 58 )
				subEffect.setAlpha(i, 0.65f);
		}
		effectScale = (float) scale;

		// Maps 17, 98 and 58 make the main sprite 60 percent opaque, after the particles are set
		// up.
		switch( lastEffect )
		{
			case 17:
			case 98:
			case 58:
				mainEffect.setAlpha(0, 0.6f);
				break;
		}
	}

	/**
	 * Sets the picture format of every strip for the active layer: layer 0 selects format 1 and
	 * any other layer format 0. Primary strips must all be loaded; secondary strips may be null.
	 */
	private static void setLayerFlip(int mode)
	{
		int flip = (mode == 0) ? 1 : 0;
		for( int i = 0; i < FieldMap.primaryPictures.length; i++ )
		{
			FieldMap.primaryPictures[i].setFormat(flip);
		}

		for( int i = 0; i < FieldMap.secondaryPictures.length; i++ )
		{
			if( FieldMap.secondaryPictures[i] != null )
			{
				FieldMap.secondaryPictures[i].setFormat(flip);
			}
		}
	}

	/**
	 * Rows 11 and 21: one main sprite, a set of fixed scene sprites chosen by map number (33 to
	 * 39), and a cloud grid in subEffect2.
	 */
	private static void initSceneSprites(int effectNo, int pictureWidth, int pictureHeight)
	{
		mainEffect.init(1, 14);
		FieldMap.setEffectFrame(mainEffect, 0);

		SpriteCell[] spritesSetA = {
			new SpriteCell(416, 160, false, 0), new SpriteCell(1022, 384, false, 0),
			new SpriteCell(736, 384, false, 0), new SpriteCell(1408, 384, false, 0),
			new SpriteCell(1696, 384, false, 0), new SpriteCell(2080, 160, false, 0),
			new SpriteCell(1088, 1088, false, 0), new SpriteCell(1344, 1088, false, 0),
			new SpriteCell(352, 1344, false, 0), new SpriteCell(2112, 1344, false, 0),
			new SpriteCell(416, 160, true, 1), new SpriteCell(1022, 384, true, 1),
			new SpriteCell(736, 384, true, 1), new SpriteCell(1408, 384, true, 1),
			new SpriteCell(1696, 384, true, 1), new SpriteCell(2080, 160, true, 1),
			new SpriteCell(1088, 1088, true, 1), new SpriteCell(1344, 1088, true, 1),
			new SpriteCell(352, 1344, true, 1), new SpriteCell(2112, 1344, true, 1),
			new SpriteCell(782, 576, true, 0), new SpriteCell(1648, 576, true, 0),
			new SpriteCell(782, 1088, true, 0), new SpriteCell(1648, 1088, true, 0)};

		SpriteCell[] spritesSetB = {
			new SpriteCell(416, 160, false, 0), new SpriteCell(992, 384, false, 0),
			new SpriteCell(768, 384, false, 0), new SpriteCell(1440, 384, false, 0),
			new SpriteCell(1664, 384, false, 0), new SpriteCell(2080, 160, false, 0),
			new SpriteCell(768, 576, false, 0), new SpriteCell(1664, 576, false, 0),
			new SpriteCell(768, 1088, false, 0), new SpriteCell(1088, 1088, false, 0),
			new SpriteCell(1344, 1088, false, 0), new SpriteCell(1664, 1088, false, 0),
			new SpriteCell(352, 1344, false, 0), new SpriteCell(2112, 1344, false, 0),
			new SpriteCell(416, 160, true, 1), new SpriteCell(992, 384, true, 1),
			new SpriteCell(768, 384, true, 1), new SpriteCell(1440, 384, true, 1),
			new SpriteCell(1664, 384, true, 1), new SpriteCell(2080, 160, true, 1),
			new SpriteCell(768, 576, true, 1), new SpriteCell(1664, 576, true, 1),
			new SpriteCell(768, 1088, true, 1), new SpriteCell(1088, 1088, true, 1),
			new SpriteCell(1344, 1088, true, 1), new SpriteCell(1664, 1088, true, 1),
			new SpriteCell(352, 1344, true, 1), new SpriteCell(2112, 1344, true, 1),
			new SpriteCell(1136, 736, true, 0), new SpriteCell(1296, 736, true, 0)};

		SpriteCell[] spritesSetC = {
			new SpriteCell(896, 384, false, 0), new SpriteCell(1536, 384, false, 0),
			new SpriteCell(896, 384, true, 1), new SpriteCell(1536, 384, true, 1),
			new SpriteCell(816, 512, true, 0), new SpriteCell(912, 512, true, 0),
			new SpriteCell(1520, 512, true, 0), new SpriteCell(1616, 512, true, 0)};

		SpriteCell[] spritesSetD = {
			new SpriteCell(448, 768, false, 0), new SpriteCell(672, 768, false, 0),
			new SpriteCell(1184, 768, false, 0), new SpriteCell(1440, 768, false, 0),
			new SpriteCell(544, 2144, false, 0), new SpriteCell(832, 2144, false, 0),
			new SpriteCell(1120, 2144, false, 0), new SpriteCell(1408, 2144, false, 0),
			new SpriteCell(2368, 1824, false, 0), new SpriteCell(704, 1312, false, 0),
			new SpriteCell(1152, 1312, false, 0), new SpriteCell(448, 768, true, 1),
			new SpriteCell(672, 768, true, 1), new SpriteCell(1184, 768, true, 1),
			new SpriteCell(1440, 768, true, 1), new SpriteCell(544, 2144, true, 1),
			new SpriteCell(832, 2144, true, 1), new SpriteCell(1120, 2144, true, 1),
			new SpriteCell(1408, 2144, true, 1), new SpriteCell(2368, 1824, true, 1),
			new SpriteCell(704, 1312, true, 1), new SpriteCell(1152, 1312, true, 1),
			new SpriteCell(368, 160, true, 0), new SpriteCell(720, 160, true, 0),
			new SpriteCell(1136, 160, true, 0), new SpriteCell(1488, 160, true, 0),
			new SpriteCell(368, 1472, true, 0), new SpriteCell(752, 1472, true, 0),
			new SpriteCell(1104, 1472, true, 0), new SpriteCell(1488, 1472, true, 0),
			new SpriteCell(1712, 1728, true, 0), new SpriteCell(1936, 1728, true, 0),
			new SpriteCell(2160, 1728, true, 0)};

		SpriteCell[] spritesSetE = {
			new SpriteCell(864, 160, false, 0), new SpriteCell(640, 1280, false, 0),
			new SpriteCell(1088, 1280, false, 0), new SpriteCell(864, 160, true, 1),
			new SpriteCell(640, 1280, true, 1), new SpriteCell(1088, 1280, true, 1),
			new SpriteCell(400, 416, true, 0), new SpriteCell(1328, 416, true, 0),
			new SpriteCell(496, 1024, true, 0), new SpriteCell(1232, 1024, true, 0)};

		SpriteCell[] spritesSetF = {
			new SpriteCell(544, 224, false, 0), new SpriteCell(960, 224, false, 0),
			new SpriteCell(512, 576, false, 0), new SpriteCell(992, 576, false, 0),
			new SpriteCell(736, 1024, false, 0), new SpriteCell(992, 1152, false, 0),
			new SpriteCell(1632, 1472, false, 0), new SpriteCell(544, 224, true, 1),
			new SpriteCell(960, 224, true, 1), new SpriteCell(512, 576, true, 1),
			new SpriteCell(992, 576, true, 1), new SpriteCell(736, 1024, true, 1),
			new SpriteCell(992, 1152, true, 1), new SpriteCell(1632, 1472, true, 1)};

		SpriteCell[] spritesSetG = {
			new SpriteCell(736, 672, true, 0), new SpriteCell(768, 608, true, 0),
			new SpriteCell(800, 576, true, 0), new SpriteCell(928, 576, true, 0),
			new SpriteCell(960, 608, true, 0), new SpriteCell(992, 672, true, 0)};

		// Local groups keyed by map number; a map with no matching group gets no scene sprites and
		// subEffect is not initialised here.
		VertexGroup[] spriteGroups = {
			new VertexGroup(spritesSetA, spritesSetA.length, 33),
			new VertexGroup(spritesSetB, spritesSetB.length, 34),
			new VertexGroup(spritesSetC, spritesSetC.length, 35),
			new VertexGroup(spritesSetD, spritesSetD.length, 36),
			new VertexGroup(spritesSetE, spritesSetE.length, 37),
			new VertexGroup(spritesSetF, spritesSetF.length, 38),
			new VertexGroup(spritesSetG, spritesSetG.length, 39)};

		VertexGroup spriteSet = null;
		for( int i = 0; i < spriteGroups.length; i++ )
		{
			if( spriteGroups[i].count == effectNo )
			{
				spriteSet = spriteGroups[i];
				break;
			}
		}

		// Scene positions go into particlesMain, where drawCloudLayer reads them each frame.
		if( spriteSet != null )
		{
			subEffect.init(spriteSet.startIndex, 12);
			for( int i = 0; i < spriteSet.startIndex; i++ )
			{
				particlesMain[i].level = spriteSet.vertices[i].x;
				particlesMain[i].rank = spriteSet.vertices[i].y;
				particlesMain[i].enabled = spriteSet.vertices[i].active;
				subEffect.play(i, spriteSet.vertices[i].color);
			}
		}

		// Map 47 uses rows 396 apart with up to 264 of vertical jitter; other maps use 198 and
		// 132.
		if( effectNo != 95 )
		{
			wrapWidth = pictureWidth + 1536;
			int sety, offsetY = 0;
			if( effectNo == 47 )
			{
				sety = 396;
				offsetY = 4;
			} else
			{
				sety = 198;
				offsetY = 2;
			}
			// The grid count uses the row step: pictureHeight 960 gives 960/198 + 1 = 5 rows, or
			// 960/396 + 1 = 3 on map 47.
			int manyX = wrapWidth / 768 + 1;
			int manyY = pictureHeight / sety + 1;
			int manyPaticle = manyX * manyY;
			subEffect2.init(manyPaticle, 13);

			if( effectNo != lastEffect )
			{
				int posy = 33, posx;
				int chri = 0;
				int maxRandOSet;
				for( int j = 0; j < manyY; j++ )
				{
					posx = MersenneTwister.nextInt() % 768;
					posx -= 192;
					for( int i = 0; i < manyX; i++ )
					{
						maxRandOSet = 384;
						particlesAlt[chri].level = (short) (posx + MersenneTwister.nextInt() % maxRandOSet);
						maxRandOSet = 66 * offsetY;
						particlesAlt[chri].rank = (short) (posy + MersenneTwister.nextInt() % maxRandOSet);
						particlesAlt[chri].rate = (150 + MersenneTwister.nextInt() % 50) / 100f * 1.5f * 0.7f;
						particlesAlt[chri].baseValue = (MersenneTwister.nextInt() % 100 >= 50) ? 1 : -1;
						particlesAlt[chri].enabled = MersenneTwister.nextInt() % 100 >= 50;
						particlesAlt[chri].flags = (MersenneTwister.nextInt() % 100 >= 50) ? 0 : 1;
						particlesAlt[chri].scale = 0.0f;
						chri++;
						posx += 768;
					}
					posy += sety;
				}
				scrollOffsetX = 0;
			}
		} else
		{
			// Map 95 also sets wrapHeight to the picture height plus 396, and copies each position
			// into the float arrays drawCloudLayer moves.
			wrapWidth = pictureWidth + 1536;
			wrapHeight = pictureHeight + 396;
			int manyX = wrapWidth / 768 + 1;
			int manyY = pictureHeight / 198 + 1;
			int manyPaticle = manyX * manyY;
			int offsetX = 0;
			int offsetY = 0;

			subEffect2.init(manyPaticle, 13);

			if( effectNo != lastEffect )
			{
				float[] backupCharAdrsX = scrollXs;
				float[] backupCharAdrsY = scrollYs;
				CharacterStats[] ptrCharAdrs = particlesAlt;
				offsetY = 33;
				int chri = 0;
				for( int j = 0; j < manyY; j++ )
				{
					offsetX = MersenneTwister.nextInt() % 768 - 192;
					for( int i = 0; i < manyX; i++ )
					{
						int maxRandOSet = 384;
						ptrCharAdrs[chri].level = (short) (offsetX + MersenneTwister.nextInt() % maxRandOSet);
						backupCharAdrsX[chri] = ptrCharAdrs[chri].level;
						maxRandOSet = 66 * 2;
						ptrCharAdrs[chri].rank = (short) (offsetY + MersenneTwister.nextInt() % maxRandOSet);
						backupCharAdrsY[chri] = ptrCharAdrs[chri].rank;
						ptrCharAdrs[chri].rate = (150 + MersenneTwister.nextInt() % 50) / 100f * 1.5f * 0.7f;
						ptrCharAdrs[chri].baseValue = (MersenneTwister.nextInt() % 100 >= 50) ? 1 : -1;
						ptrCharAdrs[chri].enabled = MersenneTwister.nextInt() % 100 >= 50;
						ptrCharAdrs[chri].flags = (MersenneTwister.nextInt() % 100 >= 50) ? 0 : 1;
						ptrCharAdrs[chri].scale = 0.0f;
						chri++;
						offsetX += 768;
					}
					offsetY += 198;
				}
				scrollOffsetX = 0;
			}
		}
		lastEffect = effectNo;

		// Scale, phase, animation and saved frame time are reapplied per cloud, followed by the
		// map's opacity.
		for( int i = 0; i < subEffect2.getCount(); i++ )
		{
			subEffect2.setUniformScale(i, particlesAlt[i].rate);
			if( particlesAlt[i].enabled )
				subEffect2.initPhase(i);
			subEffect2.play(i, particlesAlt[i].flags);
			subEffect2.seek(i, particlesAlt[i].scale);
			// The maps listed here draw their clouds 80 percent opaque.
			switch( lastEffect )
			{
				case 175:
				case 243:
				case 244:
				case 245:
				case 246:
				case 247:
				case 248:
				case 77:
				case 78:
				case 79:
				case 158:
				case 159:
				case 160:
				case 88:
				case 95:
				case 161:
				case 92:
				case 93:
				case 94:
				case 83:
				case 96:
					subEffect2.setAlpha(i, 0.8f);
					break;
			}
		}
		switch( lastEffect )
		{
			case 77:
				mainEffect.setAlpha(0, 0.6f);
				break;
		}

		// The seed of 784 for the previous origin keeps the first drawCloudLayer frame from
		// reading a large jump.
		if( lastEffect == 95 )
		{
			lastScrollX = 784;
			lastScrollY = 784;
		}
	}

	/**
	 * Plays the thirteen hot overlay sprites at their fixed offsets, each with a randomly chosen
	 * animation.
	 */
	private static void updateHotOverlay(int effectNo)
	{
		hotEffect.init(FieldMap.field_effectdata.length, 12);

		if( effectNo != FieldMap.lastHotEffect )
		{
			// Only a new map redraws the animation numbers; for a non-negative draw the result is
			// 0 to 3.
			for( int i = 0; i < FieldMap.field_effectdata.length; i++ )
				particlesFlicker[i].flags = MersenneTwister.nextInt() % 100 / 25;
		}
		lastHotEffect = effectNo;

		for( int i = 0; i < hotEffect.getCount(); i++ )
		{
			hotEffect.play(i, particlesFlicker[i].flags);
			hotEffect.setOffset(i, field_effectdata[i][0], field_effectdata[i][1]);
			hotEffect.unlock(i);
		}
	}

	/**
	 * Row 18: one main sprite plus a grid in subEffect drifting horizontally, on 600 by 150 cells.
	 */
	private static void initSnowfall(int effectNo, int pictureWidth, int pictureHeight)
	{
		mainEffect.init(1, 14);
		FieldMap.setEffectFrame(mainEffect, 0);

		// Example: pictureWidth 1280 gives wrapWidth 2480 and manyX 5; pictureHeight 960 gives
		// manyY 7, so 35 particles.
		wrapWidth = pictureWidth + TASK_WIDTH * 5;
		int manyX = wrapWidth / 600 + 1;
		int manyY = pictureHeight / 150 + 1;
		int chri = 0;
		int manyPaticle = manyX * manyY;
		subEffect.init(manyPaticle, 13);

		if( effectNo != lastEffect )
		{
			int maxRandY, posx;
			int posy = 25;
			for( int j = 0; j < manyY; j++ )
			{
				posx = MersenneTwister.nextInt() % 600 - 150;
				for( int i = 0; i < manyX; i++ )
				{
					maxRandY = 300;
					particlesAlt[chri].level = (short) (posx + MersenneTwister.nextInt() % maxRandY);
					maxRandY = 100;
					particlesAlt[chri].rank = (short) (posy + MersenneTwister.nextInt() % maxRandY);
					particlesAlt[chri].rate = (150 + MersenneTwister.nextInt() % 50) / 100f * 0.75f;
					particlesAlt[chri].baseValue = (MersenneTwister.nextInt() % 100 >= 50) ? 1 : -1;
					particlesAlt[chri].enabled = MersenneTwister.nextInt() % 100 >= 50;
					particlesAlt[chri].flags = (MersenneTwister.nextInt() % 100 >= 50) ? 0 : 1;
					particlesAlt[chri].scale = 0.0f;
					posx += 600;
					chri++;
				}
				posy += 150;
			}
			scrollOffsetX = 0;
		}
		lastEffect = effectNo;

		for( int i = 0; i < manyPaticle; i++ )
		{
			subEffect.setUniformScale(i, particlesAlt[i].rate);
			if( particlesAlt[i].enabled )
				subEffect.initPhase(i);
			subEffect.play(i, particlesAlt[i].flags);
			subEffect.seek(i, particlesAlt[i].scale);
		}
	}

	/**
	 * Rows 13, 15 and 16 only need one main sprite; the fire effect is managed by
	 * updateEffectTick.
	 */
	private static void resetEffectMode(int effectNo)
	{
		mainEffect.init(1, 14);
		FieldMap.setEffectFrame(mainEffect, 0);
		lastEffect = effectNo;
	}

	/**
	 * Row 19: the same 600 by 150 grid as initSnowfall, but placed in mainEffect, with no extra
	 * sprite.
	 */
	private static void initLeaves(int effectNo, int pictureWidth, int pictureHeight)
	{
		wrapWidth = pictureWidth + TASK_WIDTH * 5;
		int manyX = wrapWidth / 600 + 1;
		int manyY = pictureHeight / 150 + 1;
		int manyPaticle = manyX * manyY;

		mainEffect.init(manyPaticle, 13);

		if( effectNo != lastEffect )
		{
			int maxRandY, posx;
			int chri = 0;
			int posy = 25;
			for( int j = 0; j < manyY; j++ )
			{
				posx = MersenneTwister.nextInt() % 600;
				posx -= 150;
				for( int i = 0; i < manyX; i++ )
				{
					maxRandY = 300;
					particlesAlt[chri].level = (short) (posx + MersenneTwister.nextInt() % maxRandY);
					maxRandY = 100;
					particlesAlt[chri].rank = (short) (posy + MersenneTwister.nextInt() % maxRandY);
					particlesAlt[chri].rate = (150 + MersenneTwister.nextInt() % 50) / 100f * 0.75f;
					particlesAlt[chri].baseValue = (MersenneTwister.nextInt() % 100 >= 50) ? 1 : -1;
					particlesAlt[chri].enabled = MersenneTwister.nextInt() % 100 >= 50;
					particlesAlt[chri].flags = (MersenneTwister.nextInt() % 100 >= 50) ? 0 : 1;
					particlesAlt[chri].scale = 0.0f;
					chri++;
					posx += 600;
				}
				posy += 150;
			}
			scrollOffsetX = 0;
		}
		lastEffect = effectNo;

		for( int i = 0; i < manyPaticle; i++ )
		{
			mainEffect.setUniformScale(i, particlesAlt[i].rate);
			if( particlesAlt[i].enabled )
				mainEffect.initPhase(i);
			mainEffect.play(i, particlesAlt[i].flags);
			mainEffect.seek(i, particlesAlt[i].scale);
		}
	}

	/**
	 * Row 5: three fixed sprites in mainEffect that resume at their saved frame times; a new map
	 * restarts them from 0.
	 */
	private static void initFixedSprites(int effectNo)
	{
		int fogPosition[][] = {
			{-209, -65}, {-102, -195}, {106, -190}};

		int manyPaticle = 3;
		mainEffect.init(manyPaticle, 12);

		for( int i = 0; i < manyPaticle; i++ )
		{
			mainEffect.play(i, i);
			mainEffect.setOffset(i, fogPosition[i][0], fogPosition[i][1]);
			FieldMap.setEffectFrame(mainEffect, i);
		}

		if( effectNo != lastEffect )
		{
			for( int i = 0; i < mainEffect.getCount(); i++ )
				particlesMain[i].scale = 0.0f;
		}

		for( int i = 0; i < mainEffect.getCount(); i++ )
		{
			mainEffect.seek(i, particlesMain[i].scale);
		}

		lastEffect = effectNo;
	}

	/**
	 * Row 22: a cloud grid in mainEffect, with positions in particlesAlt, and three fixed sprites
	 * in subEffect, with frame times in particlesMain.
	 */
	private static void initDriftLayer(int effectNo, int pictureWidth, int pictureHeight)
	{
		int fogPosition[][] = {
			{-209, -65}, {-102, -195}, {106, -190}};

		wrapWidth = pictureWidth + 1536;
		int manyX = wrapWidth / 768 + 1;
		int manyY = pictureHeight / 198 + 1;

		int manyPaticle = manyX * manyY;
		mainEffect.init(manyPaticle, 14);

		manyPaticle = 3;
		subEffect.init(manyPaticle, 13);
		for( int i = 0; i < manyPaticle; i++ )
		{
			subEffect.play(i, i);
			subEffect.setOffset(i, fogPosition[i][0], fogPosition[i][1]);
			FieldMap.setEffectFrame(subEffect, i);
		}

		// A new map zeroes the fixed sprites' frame times and redraws the grid; the same map keeps
		// both.
		if( effectNo != lastEffect )
		{
			for( int i = 0; i < subEffect.getCount(); i++ )
				particlesMain[i].scale = 0.0f;
			int chri = 0;
			int offsetY = 33;
			for( int j = 0; j < manyY; j++ )
			{
				int offsetX = MersenneTwister.nextInt() % 768 - 192;

				for( int i = 0; i < manyX; i++ )
				{
					int maxRandOSet = 384;
					particlesAlt[chri].level = (short) (offsetX + MersenneTwister.nextInt() % maxRandOSet);
					maxRandOSet = 66 * 2;
					particlesAlt[chri].rank = (short) (offsetY + MersenneTwister.nextInt() % maxRandOSet);
					particlesAlt[chri].rate = (150 + MersenneTwister.nextInt() % 50) / 100f * 1.5f * 0.7f;
					particlesAlt[chri].baseValue = (MersenneTwister.nextInt() % 100 >= 50) ? 1 : -1;
					particlesAlt[chri].enabled = MersenneTwister.nextInt() % 100 >= 50;
					particlesAlt[chri].flags = (MersenneTwister.nextInt() % 100 >= 50) ? 0 : 1;
					particlesAlt[chri].scale = 0.0f;
					offsetX += 768;
					chri++;
				}
				offsetY += 198;
			}
			scrollOffsetX = 0;
		}
		lastEffect = effectNo;

		for( int i = 0; i < mainEffect.getCount(); i++ )
		{
			mainEffect.setUniformScale(i, particlesAlt[i].rate);
			if( particlesAlt[i].enabled )
				mainEffect.initPhase(i);
			mainEffect.play(i, particlesAlt[i].flags);
			mainEffect.seek(i, particlesAlt[i].scale);
		}

		for( int i = 0; i < subEffect.getCount(); i++ )
		{
			subEffect.seek(i, particlesMain[i].scale);
		}
	}

	/**
	 * Row 14: one main sprite plus three fixed sprites in subEffect that resume from particlesMain
	 * frame times.
	 */
	private static void initFixedSpritesB(int effectNo)
	{
		int fogPosition[][] = {
			{-209, -65}, {-102, -195}, {106, -190}};
		int manyPaticle;
		manyPaticle = 1;
		mainEffect.init(manyPaticle, 12);
		FieldMap.setEffectFrame(mainEffect, 0);

		manyPaticle = 3;
		subEffect.init(manyPaticle, 13);
		for( int i = 0; i < manyPaticle; i++ )
		{
			subEffect.play(i, i);
			subEffect.setOffset(i, fogPosition[i][0], fogPosition[i][1]);
			FieldMap.setEffectFrame(subEffect, i);
		}

		if( effectNo != lastEffect )
		{
			for( int i = 0; i < subEffect.getCount(); i++ )
				particlesMain[i].scale = 0.0f;
		}
		lastEffect = effectNo;
		for( int i = 0; i < subEffect.getCount(); i++ )
		{
			subEffect.seek(i, particlesMain[i].scale);
		}
	}

	/**
	 * Row 24: one sprite in subEffect2, three fixed sprites in mainEffect, and a scale-1 drifting
	 * grid in subEffect.
	 */
	private static void initFogWithParticles(int effectNo, int pictureWidth, int pictureHeight)
	{
		int fogPosition[][] = {
			{-209, -65}, {-102, -195}, {106, -190}};
		int manyPaticle;
		manyPaticle = 1;
		subEffect2.init(manyPaticle, 14);
		FieldMap.setEffectFrame(subEffect2, 0);

		manyPaticle = 3;
		mainEffect.init(manyPaticle, 13);
		for( int i = 0; i < manyPaticle; i++ )
		{
			mainEffect.play(i, i);
			mainEffect.setOffset(i, fogPosition[i][0], fogPosition[i][1]);
			FieldMap.setEffectFrame(mainEffect, i);
		}

		int manyX = 0;
		int manyY = 0;
		double scale = 1.0;
		wrapWidth = pictureWidth + 690 * 2;
		manyX = wrapWidth / 690 - 1;
		wrapHeight = pictureHeight + 345 * 2;
		manyY = wrapHeight / 345;
		manyPaticle = manyX * manyY;
		subEffect.init(manyPaticle, 12);

		if( effectNo != lastEffect )
		{
			for( int i = 0; i < mainEffect.getCount(); i++ )
				particlesMain[i].scale = 0.0f;

			CharacterStats[] ptrCharAdrs = particlesAlt;
			int chri = 0;
			int posy = 57, posx;
			int maxRandY;
			for( int j = 0; j < manyY; j++ )
			{
				posx = MersenneTwister.nextInt() % (int) (690 * scale);
				for( int i = 0; i < manyX; i++ )
				{
					maxRandY = (int) (230 * scale);
					ptrCharAdrs[chri].level = (short) (posx + MersenneTwister.nextInt() % maxRandY);
					maxRandY = (int) (115 * scale);
					ptrCharAdrs[chri].rank = (short) (posy + MersenneTwister.nextInt() % maxRandY);
					ptrCharAdrs[chri].rate = (float) ((120 + MersenneTwister.nextInt() % 60) / 100f * 1.5f * scale);
					posx += 690 * scale;
					chri++;
				}
				posy += 345 * scale;
			}
			scrollOffsetX = 0;
			scrollOffsetY = 0;
		}
		lastEffect = effectNo;
		for( int i = 0; i < mainEffect.getCount(); i++ )
		{
			mainEffect.seek(i, particlesMain[i].scale);
		}

		for( int i = 0; i < subEffect.getCount(); i++ )
		{
			subEffect.setUniformScale(i, particlesAlt[i].rate);
			if( lastEffect == 153 )
				subEffect.setAlpha(i, 0.65f);
		}
		// This row's grid is always built at scale 1, so the moveView margins use the unscaled
		// values.
		effectScale = 1.0f;
	}

	/**
	 * Row 4: places two to four fixed sprites for maps 20, 116, 63, 12, 13, 52, 103 and 110. The
	 * map number must match one of the groups, as the result is used without a null test.
	 */
	private static void loadSpriteGroup(int effectNo)
	{
		SpriteCell[] spritesSetA = {
			new SpriteCell(352, 160, true, 0), new SpriteCell(416, 160, true, 0)};

		SpriteCell[] spritesSetB = {
			new SpriteCell(328, 160, true, 0), new SpriteCell(344, 160, true, 0),
			new SpriteCell(424, 160, true, 0), new SpriteCell(440, 160, true, 0)};

		SpriteCell[] spritesSetC = {
			new SpriteCell(352, 160, true, 0), new SpriteCell(416, 160, true, 0),
			new SpriteCell(528, 160, true, 0)};

		VertexGroup[] spriteGroups = {
			new VertexGroup(spritesSetB, spritesSetB.length, 20),
			new VertexGroup(spritesSetC, spritesSetC.length, 116),
			new VertexGroup(spritesSetA, spritesSetA.length, 63),
			new VertexGroup(spritesSetA, spritesSetA.length, 12),
			new VertexGroup(spritesSetA, spritesSetA.length, 13),
			new VertexGroup(spritesSetA, spritesSetA.length, 52),
			new VertexGroup(spritesSetA, spritesSetA.length, 103),
			new VertexGroup(spritesSetA, spritesSetA.length, 110)};

		VertexGroup spriteSet = null;
		for( int i = 0; i < spriteGroups.length; i++ )
		{
			if( spriteGroups[i].count == effectNo )
			{
				spriteSet = spriteGroups[i];
				break;
			}
		}

		// No random layout is drawn, so lastEffect is updated up front.
		lastEffect = effectNo;

		mainEffect.init(spriteSet.startIndex, 12);

		int i = 0;
		for( ; i < spriteSet.startIndex; i++ )
		{
			particlesMain[i].level = spriteSet.vertices[i].x;
			particlesMain[i].rank = spriteSet.vertices[i].y;
			particlesMain[i].enabled = spriteSet.vertices[i].active;
			mainEffect.play(i, spriteSet.vertices[i].color);
		}
	}

	/**
	 * Row 10: one main sprite plus fixed sprites in subEffect for maps 158, 159, 160, 55 and 87;
	 * other maps leave subEffect uninitialised.
	 */
	private static void loadAltSpriteGroup(int effectNo)
	{
		mainEffect.init(1, 14);
		lastEffect = effectNo;
		FieldMap.setEffectFrame(mainEffect, 0);

		SpriteCell[] spritesSetA = {
			new SpriteCell(608, 352, false, 0), new SpriteCell(1024, 352, false, 0),
			new SpriteCell(1504, 512, false, 0), new SpriteCell(1056, 608, false, 0),
			new SpriteCell(704, 768, false, 0), new SpriteCell(1440, 1248, false, 0),
			new SpriteCell(896, 1056, false, 0), new SpriteCell(1760, 1248, false, 0),
			new SpriteCell(608, 352, true, 1), new SpriteCell(1024, 352, true, 1),
			new SpriteCell(1504, 512, true, 1), new SpriteCell(1056, 608, true, 1),
			new SpriteCell(704, 768, true, 1), new SpriteCell(1440, 1248, true, 1),
			new SpriteCell(896, 1056, true, 1), new SpriteCell(1760, 1248, true, 1)};

		SpriteCell[] spritesSetB = {
			new SpriteCell(896, 384, false, 0), new SpriteCell(1536, 384, false, 0),
			new SpriteCell(896, 384, true, 1), new SpriteCell(1536, 384, true, 1),
			new SpriteCell(816, 512, true, 0), new SpriteCell(912, 512, true, 0),
			new SpriteCell(1520, 512, true, 0), new SpriteCell(1616, 512, true, 0),
			new SpriteCell(688, 768, true, 0), new SpriteCell(1776, 768, true, 0),
			new SpriteCell(976, 1120, true, 0), new SpriteCell(1488, 1184, true, 0)};

		SpriteCell[] spritesSetC = {
			new SpriteCell(640, 224, false, 0), new SpriteCell(1056, 224, false, 0),
			new SpriteCell(640, 224, true, 1), new SpriteCell(1056, 224, true, 1)};

		SpriteCell[] spritesSetD = {
			new SpriteCell(608, 480, false, 0), new SpriteCell(672, 480, false, 0),
			new SpriteCell(960, 288, false, 0), new SpriteCell(1088, 288, false, 0),
			new SpriteCell(960, 416, false, 0), new SpriteCell(992, 544, false, 0),
			new SpriteCell(608, 480, true, 1), new SpriteCell(672, 480, true, 1),
			new SpriteCell(960, 288, true, 1), new SpriteCell(1088, 288, true, 1),
			new SpriteCell(960, 416, true, 1), new SpriteCell(992, 544, true, 1),
			new SpriteCell(544, 128, true, 0), new SpriteCell(1024, 128, true, 0)};

		SpriteCell[] spritesSetE = {
			new SpriteCell(672, 320, false, 0), new SpriteCell(960, 352, false, 0),
			new SpriteCell(1120, 352, false, 0), new SpriteCell(992, 736, false, 0),
			new SpriteCell(512, 768, false, 0), new SpriteCell(608, 1344, false, 0),
			new SpriteCell(896, 1376, false, 0), new SpriteCell(480, 1696, false, 0),
			new SpriteCell(800, 1632, false, 0), new SpriteCell(672, 320, true, 1),
			new SpriteCell(960, 352, true, 1), new SpriteCell(1120, 352, true, 1),
			new SpriteCell(992, 736, true, 1), new SpriteCell(512, 768, true, 1),
			new SpriteCell(608, 1344, true, 1), new SpriteCell(896, 1376, true, 1),
			new SpriteCell(480, 1696, true, 1), new SpriteCell(800, 1632, true, 1),
			new SpriteCell(608, 160, true, 0), new SpriteCell(1056, 192, true, 0),
			new SpriteCell(512, 1472, true, 0), new SpriteCell(672, 1504, true, 0)};

		VertexGroup[] spriteGroups = {
			new VertexGroup(spritesSetA, spritesSetA.length, 158),
			new VertexGroup(spritesSetB, spritesSetB.length, 159),
			new VertexGroup(spritesSetC, spritesSetC.length, 160),
			new VertexGroup(spritesSetD, spritesSetD.length, 55),
			new VertexGroup(spritesSetE, spritesSetE.length, 87)};

		VertexGroup spriteSet = null;
		for( int i = 0; i < spriteGroups.length; i++ )
		{
			if( spriteGroups[i].count == effectNo )
			{
				spriteSet = spriteGroups[i];
				break;
			}
		}
		if( spriteSet != null )
		{
			subEffect.init(spriteSet.startIndex, 12);
			int i = 0;
			for( ; i < spriteSet.startIndex; i++ )
			{
				particlesMain[i].level = spriteSet.vertices[i].x;
				particlesMain[i].rank = spriteSet.vertices[i].y;
				particlesMain[i].enabled = spriteSet.vertices[i].active;
				subEffect.play(i, spriteSet.vertices[i].color);
			}
		}
	}

	/**
	 * Clears and drops the object picture, if any; safe to call when none is loaded.
	 */
	private void releaseObjectPicture()
	{
		if( objectPicture != null )
		{
			objectPicture.clear();
			objectPicture = null;
		}
	}

	/**
	 * Builds the two viewport words for modes 0 and 1; any other mode leaves the previous words in
	 * place.
	 */
	private void updateViewport()
	{
		int baseX;
		switch( scrollMode )
		{
			case 0:
			{
				viewport.firstCounter = 0;
				viewport.secondCounter = 0;
				baseX = (mapVariant == 0) ? 0 : 0x80;
				// With tileBaseX 16, tileBaseY 0 and variant 0, the words come out as 0x1101 and
				// 0x1002; variant 1 adds 0x80 to both.
				viewport.thirdCounter = baseX | 0x0001 | (tileBaseX + 1 << 8) | tileBaseY << 2;
				viewport.fourthCounter = baseX | 0x0002 | (tileBaseX << 8) | tileBaseY << 2;
				break;
			}

			case 1:
			{
				viewport.firstCounter = 0;
				viewport.secondCounter = 0;
				// Precedence groups (tileBaseX + 2) << 8 and (tileBaseY + 1) << 2: with 16 and 0
				// this gives 0xB285, and the fourth word 0xB082.
				viewport.thirdCounter = 0xA081 | (tileBaseX + 2 << 8) | tileBaseY + 1 << 2;
				viewport.fourthCounter = 0xA082 | (tileBaseX << 8) | tileBaseY << 2;
				break;
			}
		}
	}

	/**
	 * Steps the fire effect for rows 13, 15 and 16. showEffect is false while lastEffect is
	 * 260 or 80. On maps above 211 it is also cleared once the battle turn is below 0 and progress has
	 * reached 1. While shown, the effect plays until done; for row 13 a finished effect rewinds
	 * every 600 calls.
	 */
	private static void updateEffectTick()
	{
		boolean showEffect = true;
		if( lastEffect == 260 )
			showEffect = false;
		if( lastEffect == 80 )
			showEffect = false;

		if( showEffect )
			setEffectFrame(mainEffect, 0);
		else
			mainEffect.unlock(0);

		// The main sprite is handled before this check, so the battle condition only pauses the
		// fire effect and does not affect the sprite.
		if( lastEffect > 211 )
		{
			BattleState btl = GameState.getSharedInstance().party;
			if( btl.turn < 0 && btl.progress >= 1.0f )
			{
				showEffect = false;
			}
		}

		if( showEffect )
		{
			if( !fireEffect.isRunning() )
			{
				fireEffect.play();
			} else if( effectType == 13 && ++flashCounter >= 600 )
			{
				fireEffect.rewind();
				flashCounter = 0;
			}
		} else
		{
			fireEffect.pause();
		}
	}

	/**
	 * Reads the page table entry for a tile value; the index is not range-checked here.
	 */
	public final int getTileValue(int index)
	{
		return pageTable.getValue(index);
	}

	/**
	 * Returns the tile at unit coordinates (x, y), wrapped into the map, after the optional
	 * IdTable override and the remap.
	 */
	public final int getTileAt(int x, int y)
	{
		// Wrap the coordinates into the map bounds.
		if( x < 0 )
		{
			// Example with width 40: x -45 becomes -5 and then 35; x -40 skips the first step and
			// becomes 0.
			x = ((x < -mapWidthTiles) ? (x % mapWidthTiles) : x);
			x = (x + mapWidthTiles) % mapWidthTiles;
		} else
		{
			if( x >= mapWidthTiles )
				x %= mapWidthTiles;
		}

		if( y < 0 )
		{
			y = ((y < -mapHeightTiles) ? (y % mapHeightTiles) : y);
			y = (y + mapHeightTiles) % mapHeightTiles;
		} else
		{
			if( y >= mapHeightTiles )
				y %= mapHeightTiles;
		}
		// Row-major index: with width 40, unit (3, 2) reads entry 83.
		int needle = mapWidthTiles * y + x;
		int idx = tileLookup.getValue(needle);
		int mismatched;
		// Only maps of type 0 consult IdTable; a result of -1 there keeps the grid's value.
		if( mapType != 0 || (mismatched = IdTable.lookupByPair(x, y)) == -1 )
		{
			mismatched = idx;
		}
		// The remap, when set, must cover every tile index the grid or IdTable can return.
		return tileRemap != null ? tileRemap[mismatched] : mismatched;
	}

	/**
	 * Enters a map: it sets the scroll mode and variant, loads the pack and assets, seeds the
	 * animation counters, registers fades, tile images and the object picture, then renders at the
	 * initial origin. Order matters here, as later steps read state the earlier ones set.
	 */
	public final void enterMap(int mapIndex, int layerIndex, int scrollMode, int initX, int initY, short[] remap)
			throws IOException
	{
		boolean ambiguous;
		ScreenDefinition _Map;
		MapDefinition _MapChip;

		// A definition height of 0 marks a variant 1 map that honours the requested scroll mode;
		// any other height forces mode 0.
		if( definitions[mapIndex].height == 0 )
		{
			this.scrollMode = scrollMode;
			viewWidth = TASK_WIDTH;
			viewHeight = TASK_HEIGHT;
			mapVariant = 1;
		} else
		{
			this.scrollMode = 0;
			viewWidth = TASK_WIDTH;
			viewHeight = TASK_HEIGHT;
			mapVariant = 0;
		}
		// The remap is shared with the render stage before any loading, so the first frames use
		// it.
		tileRemap = remap;
		GameContext.getInstance().getRenderStage().setScriptData(tileRemap);

		_Map = definitions[mapIndex];
		_MapChip = bundles[_Map.width];
		// mapIndex must be set before loadMapPack, because loadMapBundle checks it for maps 215
		// and 217.
		this.mapIndex = mapIndex;
		loadMapPack(_Map.width, _Map.title, _MapChip.label, _MapChip.name, false);
		mapType = _Map.height;
		// Only two-layer maps (type 1) take the requested layer; others stay on layer 0.
		paletteIndex = (mapType == 1) ? layerIndex : 0;
		tileBaseX = 16;
		tileBaseY = 0;

		animating = true;
		cycleSet = _MapChip.entry;
		// Seeding start -1 and end 1 makes the first renderLayers step land on frame 0 of each
		// cycle.
		if( cycleSet != null )
		{
			for( int i = 0; i < MAX_SCROLL_LAYERS_LOGICAL; i++ )
			{
				scrollStates[i].start = -1;
				scrollStates[i].end = 1;
			}
		}
		ambiguous = mapVariant == 1;
		int mode;
		// Render mode: 2 for scroll mode 1, otherwise 1 on variant 1 maps and 0 on variant 0 maps.
		if( this.scrollMode == 1 )
		{
			mode = 0x02;
		} else
		{
			mode = ambiguous ? 0x01 : 0x00;
		}
		String otherOverlay = cycleSet != null ? cycleSet.name : null;
		// Runs after loadMapPack, so the grid size and tile lookup come from the new map data;
		// tileBaseY (0 here) is passed as the variant argument.
		FieldMap.loadMapAssets(mapIndex, _MapChip.description, otherOverlay, mapWidthTiles, mapHeightTiles, tileLookup, mode, tileState.next(),
				tileBaseY, _Map.visible, _Map.nameKey, _Map.secondIndex, _Map.description, false);

		fadeSet = _MapChip.data;
		if( fadeSet != null )
		{
			// Each fade starts its countdown afresh and copies its four palette slots; the fade
			// set must hold four items or fewer.
			for( int i = 0; i < fadeSet.count; i++ )
			{
				SpriteDefaults pfad = fadeSet.items[i];
				fadeStates[i].index = pfad.spriteSize;
				fadeStates[i].total = 0;

				for( int j = 0; j < MAX_FADEMODE; j++ )
					fadeStates[i].slots[j] = pfad.paletteIndices[j];
			}
			GameContext.getInstance().getRenderStage().setSlotEffects(renderHandle, fadeStates);
		}

		scrollSet = _MapChip.text;
		// Tile images are indexed by the record bytes in renderLayers; row -1 and column 1 make
		// the first step show frame 0.
		if( scrollSet != null )
		{
			for( int i = 0; i < scrollSet.stringCount; i++ )
			{
				tileImages[i] = GameContext.getInstance().loadSlotSimple(mapPackHandle, scrollSet.strings[i]);
			}
			for( int i = 0; i < MAX_OBJECTS; i++ )
			{
				layerStates[i].row = -1;
				layerStates[i].column = 1;
			}
		}
		// Flipping needs the four primary strips, which loadMapAssets has just created.
		setLayerFlip(paletteIndex);
		if( _MapChip.pair != null )
		{
			loadObjectPicture(_MapChip.pair);
		} else
		{
			releaseObjectPicture();
		}

		// The viewport words must be ready before updateFrame, which writes them out directly on
		// this first render.
		updateViewport();
		// Forces the tile-image rectangles to be built on the first animated render.
		dirty = true;

		updateFrame(null, initX, initY);
	}

	/**
	 * Switches the viewport mode to the given layer and renders at the given origin; on variant 1
	 * maps the slot speed becomes 2 in mode 1 and 1 otherwise.
	 */
	public final void setLayerFrame(TaskList pair, int layerIndex, int tilemapX, int tilemapY)
	{
		int x = tilemapX, y = tilemapY;

		scrollMode = layerIndex;

		if( renderHandle >= 0 )
		{
			if( mapVariant == 1 )
			{
				GameContext.getInstance().getRenderStage().setSlotSpeed(renderHandle, (scrollMode == 1) ? 2 : 1);
			}
		}

		updateViewport();
		updateFrame(pair, x, y);
	}

	/**
	 * Moves the scroll origin by a delta, renders, pushes the cursor to the render stage, then
	 * repositions the active row's effect sprites and any hot overlay for the new origin.
	 */
	public final void moveView(TaskList pair, int moveX, int moveY, boolean preserveScrollState)
	{
		int x, y;
		int _mapW = mapWidthTiles * 2;
		int _mapH = mapHeightTiles * 2;
		// Reducing the delta first keeps x within (-width, 2*width), so a single add or remainder
		// folds it back into range.
		moveX = moveX % (_mapW * 8);
		moveY = moveY % (_mapH * 8);
		x = this.scrollTileX + moveX;
		y = this.scrollTileY + moveY;

		// When set, the new origin is stored and, on two-layer maps, the layer toggles between 0
		// and 1 and the map renders; other map types store the origin without a render pass.
		if( preserveScrollState )
		{
			scrollTileX = x < 0 ? (_mapW * 8) + x : x % (_mapW * 8);
			scrollTileY = y < 0 ? (_mapH * 8) + y : y % (_mapH * 8);
			cachedTileX = scrollTileX;
			cachedTileY = scrollTileY;

			if( mapType == 1 )
			{
				switch( paletteIndex )
				{
					case 0:
						paletteIndex = 1;
						break;

					case 1:
						paletteIndex = 0;
						break;
				}

				if( primaryPictures[0] != null )
				{
					setLayerFlip(paletteIndex);
				}

				dirty = true;
				updateFrame(pair, scrollTileX, scrollTileY);
			}
		} else
		{
			// Otherwise the delta is applied through updateFrame, which wraps the origin and
			// renders.
			updateFrame(pair, x, y);
		}

		GameState gameState = GameState.getSharedInstance();
		// While inventory.info.x is 237 and an active, unfinished battle has a nonzero flagValue,
		// the origin is pinned to (320, 760) before the cursor and effects read it.
		if( gameState.inventory.info.x == 237 )
		{
			BattleState btl = gameState.party;
			if( btl.active && !btl.finished )
			{
				if( btl.flagValue != 0 )
				{
					scrollTileX = (10 * 32);
					scrollTileY = (23 * 32) + 24;
					cachedTileX = scrollTileX;
					cachedTileY = scrollTileY;
				}
			}
		}

		boolean isInverted;
		// Layer 1 of a two-layer map counts as inverted, both for the cursor and for the enabled
		// tests in cases 4 and 10.
		if( mapType == 1 && paletteIndex == 1 )
		{
			isInverted = true;
		} else
		{
			isInverted = false;
		}
		GameContext.getInstance().getRenderStage().setCursor(scrollTileX, scrollTileY, isInverted);

		// The effect code reads the stored origin, so it sees the wrapped and possibly pinned
		// value rather than the raw sum.
		x = scrollTileX;
		y = scrollTileY;
		int _MapW = mapWidthTiles;
		int _MapH = mapHeightTiles;

		if( effectType >= 0 )
		{
			switch( effectType )
			{
				case 0:
				{
					// Scroll pixels are doubled to picture pixels; particle positions are stored
					// in picture space.
					x *= 2;
					y *= 2;
					int xcol = (int) (414.0F * effectScale);
					int ycol = (int) (207.0F * effectScale);
					int x2 = x + TASK_WIDTH * 2;
					int y2 = y + TASK_HEIGHT * 2;

					// The vertical step is the horizontal step times the tangent factor, about
					// 0.308 per call, so the grid drifts diagonally and wraps upward.
					float addY = 0.53333336F * (float) Math.tan(0.5235987901687622);
					scrollOffsetX += 0.53333336F;
					scrollOffsetY -= addY;
					if( (int) scrollOffsetX >= wrapWidth )
					{
						scrollOffsetX -= wrapWidth;
					}
					if( scrollOffsetY < 0.0F )
					{
						scrollOffsetY += wrapHeight;
					}

					CharacterStats[] ptrCharAdrs = particlesMain;
					int chri = 0;

					for( int i = 0; i < mainEffect.getCount(); i++, chri++ )
					{
						// Example at scale 1: level 300, drift 2000.5 and wrapWidth 2660 give 2300
						// % 2660 - 690 = 1610.
						int posx = (int) ((int) (ptrCharAdrs[chri].level + scrollOffsetX) % wrapWidth - 690.0F * effectScale);
						int posy = (int) ((int) (ptrCharAdrs[chri].rank + scrollOffsetY) % wrapHeight - 345.0F * effectScale);
						// Margins of 414 by 207 pixels, scaled with the grid, keep large sprites
						// placed while partly in view.
						if( posx + xcol >= x && posx - xcol <= x2 && posy + ycol >= y && posy - ycol <= y2 )
						{
							mainEffect.setOffset(i, posx - x - TASK_WIDTH, posy - y - TASK_HEIGHT);
							FieldMap.setEffectFrame(mainEffect, i);
						} else
						{
							mainEffect.unlock(i);
						}
					}
					break;
				}

				case 1:
				{
					drawScrollingParticles(x * 2, y * 2, _MapW * LAYER_WIDTH, _MapH * LAYER_HEIGHT);
					break;
				}

				case 2:
				{
					int x2 = x * 2;
					int y2 = y * 2;
					int pictureWidth = _MapW * LAYER_WIDTH, pictureHeight = _MapH * LAYER_HEIGHT;

					x = (x2 < 0) ? (x2 + pictureWidth) : x2;
					x %= pictureWidth;
					x2 = x;

					// The first sprite is placed 24 pixels lower in the view and uses 136 rather
					// than 160 as its vertical centre.
					y2 += 24;
					y = (y2 < 0) ? (y2 + pictureHeight) : y2;
					y %= pictureHeight;
					y2 = y;

					mainEffect.setOffset(0, 352 - x - TASK_WIDTH, 256 - y - 136);
					FieldMap.setEffectFrame(mainEffect, 0);

					x = (x2 < 0) ? (x2 + pictureWidth) : x2;
					x %= pictureWidth;
					x2 = x;

					// The offset is added again to the already folded y, so the second sprite sits
					// 48 pixels lower in total before the same fold.
					y2 += 24;
					y = (y2 < 0) ? (y2 + pictureHeight) : y2;
					y %= pictureHeight;
					y2 = y;

					subEffect.setOffset(0, 288 - x - TASK_WIDTH, 224 - y - 8 - 136);
					FieldMap.setEffectFrame(subEffect, 0);
					break;
				}

				case 3:
				{
					int x2 = x * 2;
					int y2 = y * 2;
					int pictureWidth = _MapW * LAYER_WIDTH, pictureHeight = _MapH * LAYER_HEIGHT;

					x = (x2 < 0) ? (x2 + pictureWidth) : x2;
					x %= pictureWidth;
					x2 = x;

					y2 += 0;
					y = (y2 < 0) ? (y2 + pictureHeight) : y2;
					y %= pictureHeight;
					y2 = y;

					// The tables here must match the counts row 3 set up: 4 on map 21, 3 on map
					// 117, 2 otherwise.
					switch( lastEffect )
					{
						case 21:
							for( int i = 0; i < 4; i++ )
							{
								short sloseposx[] = {328, 344, 424, 440};
								short signposty[] = {160, 160, 160, 160};
								int posx = sloseposx[i] - x;
								int posy = signposty[i] - y;
								mainEffect.setOffset(i, posx - TASK_WIDTH, posy - TASK_HEIGHT);
								FieldMap.setEffectFrame(mainEffect, i);
							}
							break;
						case 117:
							for( int i = 0; i < 3; i++ )
							{
								short sloseposx[] = {304, 416, 480};
								short signposty[] = {160, 160, 160};
								int posx = sloseposx[i] - x;
								int posy = signposty[i] - y;
								mainEffect.setOffset(i, posx - TASK_WIDTH, posy - TASK_HEIGHT);
								FieldMap.setEffectFrame(mainEffect, i);
							}
							break;
						default:
							for( int i = 0; i < 2; i++ )
							{
								short sloseposx[] = {352, 416};
								short signposty[] = {160, 160};
								int posx = sloseposx[i] - x;
								int posy = signposty[i] - y;
								mainEffect.setOffset(i, posx - TASK_WIDTH, posy - TASK_HEIGHT);
								FieldMap.setEffectFrame(mainEffect, i);
							}
							break;
					}
					break;
				}

				case 4:
				{
					int manyPaticle;
					int x2 = x * 2;
					int y2 = y * 2;
					int pictureWidth = _MapW * LAYER_WIDTH, pictureHeight = _MapH * LAYER_HEIGHT;

					x = (x2 < 0) ? (x2 + pictureWidth) : x2;
					x %= pictureWidth;
					x2 = x;

					y2 += 0;
					y = (y2 < 0) ? (y2 + pictureHeight) : y2;
					y %= pictureHeight;
					y2 = y;

					CharacterStats[] ptrCharAdrs = particlesMain;
					int chri = 0;
					manyPaticle = mainEffect.getCount();
					for( int i = 0; i < manyPaticle; i++, chri++ )
					{
						mainEffect.setOffset(i, ptrCharAdrs[chri].level - x - TASK_WIDTH, ptrCharAdrs[chri].rank - y - TASK_HEIGHT);
						// A sprite is shown when its enabled flag differs from the inversion, so
						// the two halves of the set alternate between layers; the others get
						// unlock only.
						if( ptrCharAdrs[chri].enabled != isInverted )
						{
							FieldMap.setEffectFrame(mainEffect, i);
						} else
						{
							mainEffect.unlock(i);
						}
					}
					break;
				}

				// Row 5 sprites stay at their fixed offsets from initFixedSprites and only get
				// their frame set.
				case 5:
				{
					int manyPaticle;
					manyPaticle = mainEffect.getCount();
					for( int i = 0; i < manyPaticle; i++ )
					{
						FieldMap.setEffectFrame(mainEffect, i);
					}
					break;
				}

				case 6:
				{
					int x2 = x * 2;
					int y2 = y * 2;
					int pictureWidth = _MapW * LAYER_WIDTH, pictureHeight = _MapH * LAYER_HEIGHT;

					x = (x2 < 0) ? (x2 + pictureWidth) : x2;
					x %= pictureWidth;
					x2 = x;

					y2 += 0;
					y = (y2 < 0) ? (y2 + pictureHeight) : y2;
					y %= pictureHeight;
					y2 = y;

					// Table sizes must match the counts row 6 set up: two and two on maps 75 and
					// 113, six and seven on map 157; other maps place nothing.
					switch( lastEffect )
					{
						case 75:
						case 113:
						{
							short signposty[] = {160, 160};
							short losex[] = {544, 608};
							for( int i = 0; i < 2; i++ )
							{
								int posx = losex[i] - x;
								// When a position shifted by one picture falls in the inIntRange
								// band, it is drawn one picture further on, so a view near the
								// seam still shows sprites from the other side.
								if( MemoryUtils.inIntRange((posx + pictureWidth), LAYER_WIDTH * -1, LAYER_WIDTH * 16) )
									posx += pictureWidth;
								int posy = signposty[i] - y;
								if( MemoryUtils.inIntRange((posy + pictureHeight), LAYER_HEIGHT * -1, LAYER_HEIGHT * 11) )
									posy += pictureHeight;

								mainEffect.setOffset(i, posx - TASK_WIDTH, posy - TASK_HEIGHT);
								FieldMap.setEffectFrame(mainEffect, i);
							}
							short signposty2[] = {160, 160};
							short losex2[] = {320, 384};
							for( int i = 0; i < 2; i++ )
							{
								int posx = losex2[i] - x;
								if( MemoryUtils.inIntRange((posx + pictureWidth), LAYER_WIDTH * -1, LAYER_WIDTH * 16) )
									posx += pictureWidth;

								int posy = signposty2[i] - y;
								if( MemoryUtils.inIntRange((posy + pictureHeight), LAYER_HEIGHT * -1, LAYER_HEIGHT * 11) )
									posy += pictureHeight;

								subEffect.setOffset(i, posx - TASK_WIDTH, posy - TASK_HEIGHT);
								FieldMap.setEffectFrame(subEffect, i);
							}
							break;
						}
						case 157:
						{
							short signposty[] = {192, 192, 192, 192, 192, 192};
							short sloseposx[] = {256, 288, 448, 480, 640, 672};
							for( int i = 0; i < 6; i++ )
							{
								int posx = sloseposx[i] - x;
								if( MemoryUtils.inIntRange(posx + pictureWidth, LAYER_WIDTH * -1, LAYER_WIDTH * 16) )
									posx += pictureWidth;
								int posy = signposty[i] - y;
								if( MemoryUtils.inIntRange((posy + pictureHeight), LAYER_HEIGHT * -1, LAYER_HEIGHT * 11) )
									posy += pictureHeight;
								mainEffect.setOffset(i, posx - TASK_WIDTH, posy - TASK_HEIGHT);
								FieldMap.setEffectFrame(mainEffect, i);
							}
							short signposty2[] = {192, 192, 192, 192, 288, 288, 320};
							short losex2[] = {832, 864, 1024, 1056, 1152, 1248, 1344};
							for( int i = 0; i < 7; i++ )
							{
								int posx = losex2[i] - x;
								if( MemoryUtils.inIntRange((posx + pictureWidth), LAYER_WIDTH * -1, LAYER_WIDTH * 16) )
									posx += pictureWidth;
								int posy = signposty2[i] - y;
								if( MemoryUtils.inIntRange((posy + pictureHeight), LAYER_HEIGHT * -1, LAYER_HEIGHT * 11) )
									posy += pictureHeight;
								subEffect.setOffset(i, posx - TASK_WIDTH, posy - TASK_HEIGHT);
								FieldMap.setEffectFrame(subEffect, i);
							}
							break;
						}
						default:
							break;
					}
					break;
				}

				case 7:
				{
					x *= 2;
					y *= 2;
					int xcol = (int) (414.0F * effectScale);
					int ycol = (int) (207.0F * effectScale);
					int x2 = x + TASK_WIDTH * 2;
					int y2 = y + TASK_HEIGHT * 2;

					float addY = 0.53333336F * (float) Math.tan(0.5235987901687622);
					scrollOffsetX += 0.53333336F;
					scrollOffsetY -= addY;
					if( (int) scrollOffsetX >= wrapWidth )
					{
						scrollOffsetX -= wrapWidth;
					}
					if( scrollOffsetY < 0.0F )
					{
						scrollOffsetY += wrapHeight;
					}

					CharacterStats[] ptrCharAdrs = particlesAlt;
					int chri = 0;
					for( int i = 0; i < subEffect.getCount(); i++, chri++ )
					{
						int posx = (int) ((int) (ptrCharAdrs[chri].level + scrollOffsetX) % wrapWidth - 690.0F * effectScale);
						int posy = (int) ((int) (ptrCharAdrs[chri].rank + scrollOffsetY) % wrapHeight - 345.0F * effectScale);
						if( posx + xcol >= x && posx - xcol <= x2 && posy + ycol >= y && posy - ycol <= y2 )
						{
							subEffect.setOffset(i, posx - x - TASK_WIDTH, posy - y - TASK_HEIGHT);
							FieldMap.setEffectFrame(subEffect, i);
						} else
						{
							subEffect.unlock(i);
						}
					}
					break;
				}

				case 8:
				{
					int pictureWidth;
					int pictureHeight;
					// Row 8 folds the origin only at the far edges: within 240 pixels of the right
					// edge x becomes x - pictureWidth, and likewise for y.
					x *= 2;
					y *= 2;
					pictureWidth = _MapW * LAYER_WIDTH;
					pictureHeight = _MapH * LAYER_HEIGHT;
					if( pictureWidth - x < TASK_WIDTH )
					{
						x = -(pictureWidth - x);
					}
					if( pictureHeight - y < TASK_HEIGHT )
					{
						y = -(pictureHeight - y);
					}
					FieldMap.setEffectFrame(mainEffect, 0);

					int xcol = (int) (414.0F * effectScale);
					int ycol = (int) (207.0F * effectScale);
					int x2 = x + TASK_WIDTH * 2;
					int y2 = y + TASK_HEIGHT * 2;

					float addY = 0.53333336F * (float) Math.tan(0.5235987901687622);
					scrollOffsetX += 0.53333336F;
					scrollOffsetY -= addY;
					if( (int) scrollOffsetX >= wrapWidth )
					{
						scrollOffsetX -= wrapWidth;
					}
					if( scrollOffsetY < 0.0F )
					{
						scrollOffsetY += wrapHeight;
					}

					CharacterStats[] ptrCharAdrs = particlesAlt;
					int chri = 0;
					for( int i = 0; i < subEffect.getCount(); i++, chri++ )
					{
						int posx = (int) ((int) (ptrCharAdrs[chri].level + scrollOffsetX) % wrapWidth - 690.0F * effectScale);
						int posy = (int) ((int) (ptrCharAdrs[chri].rank + scrollOffsetY) % wrapHeight - 345.0F * effectScale);
						if( posx + xcol >= x && posx - xcol <= x2 && posy + ycol >= y && posy - ycol <= y2 )
						{
							subEffect.setOffset(i, posx - x - TASK_WIDTH, posy - y - TASK_HEIGHT);
							FieldMap.setEffectFrame(subEffect, i);
						} else
						{
							subEffect.unlock(i);
						}
					}
					break;
				}

				case 9:
					FieldMap.setEffectFrame(mainEffect, 0);
					break;

				// Same as case 4, but for the fixed sprites in subEffect.
				case 10:
				{
					int manyPaticle;
					int pictureWidth;
					int pictureHeight;
					int x2 = x * 2;
					int y2 = y * 2;
					pictureWidth = _MapW * LAYER_WIDTH;
					pictureHeight = _MapH * LAYER_HEIGHT;

					x = (x2 < 0) ? (x2 + pictureWidth) : x2;
					x %= pictureWidth;
					x2 = x;

					y2 += 0;
					y = (y2 < 0) ? (y2 + pictureHeight) : y2;
					y %= pictureHeight;
					y2 = y;

					CharacterStats[] ptrCharAdrs = particlesMain;
					int chri = 0;
					manyPaticle = subEffect.getCount();
					for( int i = 0; i < manyPaticle; i++, chri++ )
					{
						subEffect.setOffset(i, ptrCharAdrs[chri].level - x - TASK_WIDTH, ptrCharAdrs[chri].rank - y - TASK_HEIGHT);
						if( ptrCharAdrs[chri].enabled != isInverted )
						{
							FieldMap.setEffectFrame(subEffect, i);
						} else
						{
							subEffect.unlock(i);
						}
					}
					break;
				}

				case 11:
					drawCloudLayer(x * 2, y * 2, _MapW * LAYER_WIDTH, _MapH * LAYER_HEIGHT);
					break;

				case 12:
					FieldMap.setEffectFrame(mainEffect, 0);
					FieldMap.setEffectFrame(subEffect, 0);
					break;

				// Rows 13, 15 and 16 share the fire effect tick and have no position work.
				case 13:
					updateEffectTick();
					break;

				case 14:
				{
					FieldMap.setEffectFrame(mainEffect, 0);
					for( int i = 0; i < subEffect.getCount(); i++ )
					{
						FieldMap.setEffectFrame(subEffect, i);
					}
					break;
				}

				case 15:
					updateEffectTick();
					break;

				case 16:
					updateEffectTick();
					break;

				// Row 17 places four subEffect sprites at fixed picture positions after folding
				// the origin.
				case 17:
				{
					int pictureWidth;
					int pictureHeight;
					int x2 = x * 2;
					int y2 = y * 2;
					pictureWidth = _MapW * LAYER_WIDTH;
					pictureHeight = _MapH * LAYER_HEIGHT;

					FieldMap.setEffectFrame(mainEffect, 0);

					x = (x2 < 0) ? (x2 + pictureWidth) : x2;
					x %= pictureWidth;
					x2 = x;
					y2 += 0;
					y = (y2 < 0) ? (y2 + pictureHeight) : y2;
					y %= pictureHeight;
					y2 = y;

					for( int i = 0; i < 4; i++ )
					{
						short sloseposx[] = {480, 608, 768, 384};
						short signposty[] = {576, 576, 512, 160};
						int posx = sloseposx[i] - x;
						int posy = signposty[i] - y;

						subEffect.setOffset(i, posx - TASK_WIDTH, posy - TASK_HEIGHT);
						FieldMap.setEffectFrame(subEffect, i);
					}
					break;
				}

				// Row 18 drifts the subEffect grid by 0.8 pixels per call on the 600-pixel strip.
				case 18:
				{
					int pictureWidth;
					int pictureHeight;
					int x2 = x * 2;
					int y2 = y * 2;
					pictureWidth = _MapW * LAYER_WIDTH;
					pictureHeight = _MapH * LAYER_HEIGHT;

					FieldMap.setEffectFrame(mainEffect, 0);

					x = (x2 < 0) ? (x2 + pictureWidth) : x2;
					x %= pictureWidth;
					x2 = x;

					y2 += 0;
					y = (y2 < 0) ? (y2 + pictureHeight) : y2;
					y %= pictureHeight;
					y2 = y;

					if( pictureWidth - x < TASK_WIDTH )
					{
						x -= pictureWidth;
					}

					if( pictureHeight - y < TASK_HEIGHT )
					{
						y -= pictureHeight;
					}

					int x3 = x + TASK_WIDTH * 2;
					int y3 = y + TASK_HEIGHT * 2;

					scrollOffsetX += 0.8f;
					if( (int) scrollOffsetX >= wrapWidth )
					{
						scrollOffsetX -= wrapWidth;
					}

					CharacterStats[] ptrCharAdrs = particlesAlt;
					int chri = 0;
					for( int i = 0; i < subEffect.getCount(); i++, chri++ )
					{
						// Example: level 200, drift 50, direction 1 and wrapWidth 2480 give (200 +
						// 50 + 2480) % 2480 - 600 = -350.
						int posx = (int) (ptrCharAdrs[chri].level + scrollOffsetX * ptrCharAdrs[chri].baseValue + wrapWidth) % wrapWidth - 600;
						if( posx + 375 >= x && posx - 375 <= x3 && ptrCharAdrs[chri].rank + 125 >= y
								&& ptrCharAdrs[chri].rank - 125 <= y3 )
						{
							subEffect.setOffset(i, posx - x - TASK_WIDTH, ptrCharAdrs[chri].rank - y - TASK_HEIGHT);
						}
						// Only the offset is guarded by the visibility test; unlock runs for every
						// particle.
						subEffect.unlock(i);
					}
					break;
				}

				// Row 19 repeats row 18's drift for the mainEffect grid built by initLeaves.
				case 19:
				{
					int pictureWidth;
					int pictureHeight;
					int x2 = x * 2;
					int y2 = y * 2;
					pictureWidth = _MapW * LAYER_WIDTH;
					pictureHeight = _MapH * LAYER_HEIGHT;

					x = (x2 < 0) ? (x2 + pictureWidth) : x2;
					x %= pictureWidth;
					x2 = x;

					y2 += 0;
					y = (y2 < 0) ? (y2 + pictureHeight) : y2;
					y %= pictureHeight;
					y2 = y;

					if( pictureWidth - x < TASK_WIDTH )
					{
						x -= pictureWidth;
					}

					if( pictureHeight - y < TASK_HEIGHT )
					{
						y -= pictureHeight;
					}

					int x3 = x + TASK_WIDTH * 2;
					int y3 = y + TASK_HEIGHT * 2;

					scrollOffsetX += 0.8f;
					if( (int) scrollOffsetX >= wrapWidth )
					{
						scrollOffsetX -= wrapWidth;
					}

					CharacterStats[] ptrCharAdrs = particlesAlt;
					int chri = 0;
					for( int i = 0; i < mainEffect.getCount(); i++, chri++ )
					{
						int posx = (int) (ptrCharAdrs[chri].level + scrollOffsetX * ptrCharAdrs[chri].baseValue + wrapWidth) % wrapWidth - 600;
						if( posx + 375 >= x && posx - 375 <= x3 && ptrCharAdrs[chri].rank + 125 >= y
								&& ptrCharAdrs[chri].rank - 125 <= y3 )
						{
							mainEffect.setOffset(i, posx - x - TASK_WIDTH, ptrCharAdrs[chri].rank - y - TASK_HEIGHT);
						}

						mainEffect.unlock(i);
					}
					break;
				}

				case 20:
					drawScrollingParticles(x * 2, y * 2, _MapW * LAYER_WIDTH, _MapH * LAYER_HEIGHT);
					break;

				case 21:
					drawCloudLayer(x * 2, y * 2, _MapW * LAYER_WIDTH, _MapH * LAYER_HEIGHT);
					break;

				// Row 22 sets the frames of the fixed subEffect sprites, then drifts the
				// mainEffect clouds on the 768-pixel strip with the 576 and 198 margins.
				case 22:
				{
					int manyPaticle;
					int pictureWidth;
					int pictureHeight;
					int x2 = x * 2;
					int y2 = y * 2;
					pictureWidth = _MapW * LAYER_WIDTH;
					pictureHeight = _MapH * LAYER_HEIGHT;

					manyPaticle = subEffect.getCount();
					for( int i = 0; i < manyPaticle; i++ )
					{
						FieldMap.setEffectFrame(subEffect, i);
					}

					x = (x2 < 0) ? (x2 + pictureWidth) : x2;
					x %= pictureWidth;
					x2 = x;

					y2 += 0;
					y = (y2 < 0) ? (y2 + pictureHeight) : y2;
					y %= pictureHeight;
					y2 = y;

					if( pictureWidth - x < TASK_WIDTH )
					{
						x -= pictureWidth;
					}

					if( pictureHeight - y < TASK_HEIGHT )
					{
						y -= pictureHeight;
					}

					int x3 = x + TASK_WIDTH * 2;
					int y3 = y + TASK_HEIGHT * 2;

					scrollOffsetX += 0.8f;
					if( (int) scrollOffsetX >= wrapWidth )
					{
						scrollOffsetX -= wrapWidth;
					}

					CharacterStats[] ptrCharAdrs = particlesAlt;
					int chri = 0;
					for( int i = 0; i < mainEffect.getCount(); i++, chri++ )
					{
						int posx = (int) (ptrCharAdrs[chri].level + scrollOffsetX * ptrCharAdrs[chri].baseValue + wrapWidth) % wrapWidth - 768;
						if( posx + 576 >= x && posx - 576 <= x3 && ptrCharAdrs[chri].rank + 198 >= y
								&& ptrCharAdrs[chri].rank - 198 <= y3 )
						{
							mainEffect.setOffset(i, posx - x - TASK_WIDTH, ptrCharAdrs[chri].rank - y - TASK_HEIGHT);
							FieldMap.setEffectFrame(mainEffect, i);
						} else
						{
							mainEffect.unlock(i);
						}
					}
					break;
				}

				case 23:
					FieldMap.setEffectFrame(mainEffect, 0);
					FieldMap.setEffectFrame(subEffect, 0);
					break;

				// Row 24 combines the single subEffect2 sprite, the three fixed mainEffect sprites
				// and case 7's diagonal drift for the subEffect grid.
				case 24:
				{
					x *= 2;
					y *= 2;
					FieldMap.setEffectFrame(subEffect2, 0);
					for( int i = 0; i < mainEffect.getCount(); i++ )
					{
						FieldMap.setEffectFrame(mainEffect, i);
					}

					int xcol = (int) (414.0F * effectScale);
					int ycol = (int) (207.0F * effectScale);
					int x2 = x + TASK_WIDTH * 2;
					int y2 = y + TASK_HEIGHT * 2;

					float addY = 0.53333336F * (float) Math.tan(0.5235987901687622);
					scrollOffsetX += 0.53333336F;
					scrollOffsetY -= addY;
					if( (int) scrollOffsetX >= wrapWidth )
					{
						scrollOffsetX -= wrapWidth;
					}
					if( scrollOffsetY < 0.0F )
					{
						scrollOffsetY += wrapHeight;
					}

					CharacterStats[] ptrCharAdrs = particlesAlt;
					int chri = 0;
					for( int i = 0; i < subEffect.getCount(); i++, chri++ )
					{
						int posx = (int) ((int) (ptrCharAdrs[chri].level + scrollOffsetX) % wrapWidth - 690.0F * effectScale);
						int posy = (int) ((int) (ptrCharAdrs[chri].rank + scrollOffsetY) % wrapHeight - 345.0F * effectScale);
						if( posx + xcol >= x && posx - xcol <= x2 && posy + ycol >= y && posy - ycol <= y2 )
						{
							subEffect.setOffset(i, posx - x - TASK_WIDTH, posy - y - TASK_HEIGHT);
							FieldMap.setEffectFrame(subEffect, i);
						} else
						{
							subEffect.unlock(i);
						}
					}
					break;
				}

				default:
					break;
			}
		}

		// The hot overlay sprites stay at their fixed offsets and only get unlock on each move.
		if( hotEffect != null )
		{
			for( int i = 0; i < hotEffect.getCount(); i++ )
			{
				hotEffect.unlock(i);
			}
		}
	}

	/**
	 * Loads a map data file from the open pack, reads its size and tile grid, and optionally the
	 * in/out overlay sprites for gfxData. The pack must already be open.
	 */
	public final void loadMapBundle(String remapData, String gfxData)
	{
		String overridebin = remapData;
		String name = gfxData;

		BattleState btl = GameState.getSharedInstance().party;
		// One map with flag 46 set swaps to an alternate amd file and overlay set; maps 217 and
		// 215 pick both by the battle state's amdIndex.
		if( "map_05_00_00_amd.bin".equals(overridebin) && EffectUtils.getFlag(46) )
		{
			name = "map_05_00";
			overridebin = "map_05_00_99_amd.bin";
		} else
		{
			if( mapIndex == 217 )
			{
				String message = "SetAmd bat amd=" + (int) btl.amdIndex;
				overridebin = SURVEILLANCE_CAMERA_DATA_NAME[btl.amdIndex];
				name = EX_MAPDATA_NAME[btl.amdIndex];
			} else if( mapIndex == 215 )
			{
				String message = "SetAmd dark amd=" + (int) btl.amdIndex;
				overridebin = DARKNESS_DATA_NAME[btl.amdIndex];
				name = EX_MAPDATA_NAME2[btl.amdIndex];
			}
		}

		ByteCursor amd = GameContext.getInstance().loadSlotSimple(mapPackHandle, overridebin);

		// Overlay sprites are loaded only when a base name is known, with the same in/out
		// fallbacks as loadMapAssets.
		if( name != null )
		{
			for( int p = 0; p < 2; p++ )
			{
				overlay.spritesB[p] = overlay.spritesA[p] = null;

				String[] strings = {"in", "out"};
				String filename = name + "_" + strings[p] + ".acd";

				int[] sizeOut = new int[1];
				overlay.spritesB[p] = GameContext.getInstance().loadSlotResource(mapPackHandle, filename, sizeOut);

				filename = name + "_" + strings[p] + ".act";
				overlay.spritesA[p] = GameContext.getInstance().loadSlotResource(mapPackHandle, filename, sizeOut);
			}

			if( overlay.spritesB[0] == null )
			{
				overlay.spritesB[0] = new ByteCursor(overlay.spritesB[1]);
			}
			if( overlay.spritesA[0] == null )
			{
				overlay.spritesA[0] = new ByteCursor(overlay.spritesA[1]);
			}

			if( overlay.spritesB[1] == null )
			{
				overlay.spritesB[1] = new ByteCursor(overlay.spritesB[0]);
			}
			if( overlay.spritesA[1] == null )
			{
				overlay.spritesA[1] = new ByteCursor(overlay.spritesA[0]);
			}
		}

		int offset = 0;
		// The header holds the width and height; the grid of shorts starts at byte 8. Example:
		// width 40 and height 30 give 1200 entries.
		mapData = new ByteCursor(amd);
		mapWidthTiles = new EntryView(mapData).getFirstValue();
		mapHeightTiles = new EntryView(mapData).getSecondValue();

		offset = 8;
		ByteCursor mapData2 = new ByteCursor(mapData);
		mapData2.advance(offset);
		tileLookup = new ShortAccessor(mapData2);

		String dispHeightScreen = "AMD mapW=" + mapWidthTiles + " mapH=" + mapHeightTiles;
		// During enterMap the slot has just been released, so this update only reaches the render
		// stage when the method is called while a map is already shown.
		if( renderHandle >= 0 )
		{
			GameContext.getInstance().getRenderStage().setSlotPosition(renderHandle, mapWidthTiles, mapHeightTiles, tileLookup);
		}
	}

	/**
	 * Leaves the field: frees the object picture and all map assets including the fire effect,
	 * closes the pack and detaches the viewport. Without an open pack, only the pool and fire
	 * effect are reset.
	 */
	public final void exitMap()
	{
		releaseObjectPicture();

		if( mapPackHandle >= 0 )
		{
			// forceFire true here releases the fire effect outright instead of stopping it.
			releaseMapAssets(true);
			GameContext.getInstance().setLoaderFlag(mapPackHandle, false);
			mapPackHandle = -1;
		} else
		{
			ParticleManager particleMgr = ParticleManager.getInstance();
			particleMgr.allocatePool(FIELD_EFFECTS_BUFFER_SIZE, false);
			if( fireEffect != null )
			{
				fireEffect.release();
				fireEffect = null;
			}
		}
		// Detaching runs on both paths, so the viewport leaves the task list even when no pack was
		// open.
		viewport.detach();
	}

	/**
	 * Wraps and stores an origin like updateFrame, including the sub-tile values, but does not
	 * render.
	 */
	public final void setScrollOrigin(int x, int y)
	{
		int _mapW = mapWidthTiles * 2;
		int _mapH = mapHeightTiles * 2;
		x = x % (_mapW * 8);
		y = y % (_mapH * 8);
		scrollTileX = x < 0 ? (_mapW * 8) + x : x;
		scrollTileY = y < 0 ? (_mapH * 8) + y : y;
		cachedTileX = scrollTileX;
		cachedTileY = scrollTileY;
		subTileX = scrollTileX % 16;
		subTileY = scrollTileY % 16;
	}

	/**
	 * Type 0 maps test the low byte of the tile's page value against 6; every other map type
	 * reports false.
	 */
	public final boolean isBlocked(int index)
	{
		return mapType == 0 ? (getTileValue(index) & 0xFF) == 6 : false;
	}

	/**
	 * Wraps a scroll-pixel x into the map: with width 640, -1 gives 639. A zero-width map makes
	 * the remainder throw ArithmeticException.
	 */
	public final int wrapTileX(int x)
	{
		int h1 = getPixelWidth();
		int m1 = x % h1;
		return m1 < 0 ? h1 + m1 : m1;
	}

	/**
	 * Position inside the current 16-pixel block; recomputed whenever the origin changes.
	 */
	public final void updateSubTile()
	{
		subTileX = scrollTileX % 16;
		subTileY = scrollTileY % 16;
	}

	public final int wrapTileY(int y)
	{
		int h2 = getPixelHeight();
		int m2 = y % h2;
		return m2 < 0 ? h2 + m2 : m2;
	}

	/**
	 * Drops the remap here and in the render stage, so getTileAt returns raw grid indices again.
	 */
	public final void resetTileRemap()
	{
		tileRemap = null;
		GameContext.getInstance().getRenderStage().setScriptData(tileRemap);
		updateSubTile();
	}

	public final int getMapId()
	{
		return mapIndex;
	}

	public final int getMapWidth()
	{
		return mapWidthTiles;
	}

	public final int getMapHeight()
	{
		return mapHeightTiles;
	}

	/**
	 * Scroll-space size: 16 pixels per map unit, half the picture width the effects use.
	 */
	public final int getPixelWidth()
	{
		return mapWidthTiles * 2 * 8;
	}

	public final int getPixelHeight()
	{
		return mapHeightTiles * 2 * 8;
	}

	public final int getSubTileX()
	{
		return subTileX;
	}

	public final int getSubTileY()
	{
		return subTileY;
	}

	public final int getMapType()
	{
		return mapType;
	}

	/**
	 * The tile set (map chip bundle) the current map draws with, definitions[mapId].width; the field
	 * tests it for the tile sets from 123 on that carry their own sprites and ambient sound.
	 */
	public final int getTilesetId()
	{
		return definitions[mapIndex].width;
	}

	public final int getLayerIndex()
	{
		return paletteIndex;
	}

	/**
	 * Rebuilds the current map's assets with forceFire set, keeping the scroll position, layer,
	 * animation counters and particle layouts, then renders once with direct writes.
	 */
	public final void reloadMap() throws IOException
	{
		ScreenDefinition _Map = definitions[mapIndex];
		MapDefinition _MapChip = bundles[_Map.width];

		// The forced path only stops the fire effect during release, and loadMapAssets then
		// resumes it if it is running instead of reloading it.
		loadMapPack(_Map.width, _Map.title, _MapChip.label, _MapChip.name, true);

		boolean ambiguous = mapVariant == 1;
		int mode;
		if( this.scrollMode == 1 )
		{
			mode = 0x02;
		} else
		{
			mode = ambiguous ? 0x01 : 0x00;
		}
		String otherOverlay = cycleSet != null ? cycleSet.name : null;
		FieldMap.loadMapAssets(mapIndex, _MapChip.description, otherOverlay, mapWidthTiles, mapHeightTiles, tileLookup, mode, tileState.next(),
				tileBaseY, _Map.visible, _Map.nameKey, _Map.secondIndex, _Map.description, true);

		// Reattaches the existing fade states without resetting them, or clears the slot's fades
		// when the map has none.
		GameContext.getInstance().getRenderStage().setSlotEffects(renderHandle, fadeSet != null ? fadeStates : null);
		setLayerFlip(paletteIndex);
		if( scrollSet != null )
		{
			for( int i = 0; i < scrollSet.stringCount; i++ )
			{
				tileImages[i] = GameContext.getInstance().loadSlotSimple(mapPackHandle, scrollSet.strings[i]);
			}
		}
		if( _MapChip.pair != null )
		{
			loadObjectPicture(_MapChip.pair);
		} else
		{
			releaseObjectPicture();
		}
		// Renders without a task list, so the viewport is written straight out as in enterMap.
		renderLayers(null);
	}

	/**
	 * Drops the map data and assets but keeps the fire effect, stopped, and marks the pack with
	 * loader flag true, unlike exitMap's false.
	 */
	public final void unloadMap()
	{
		mapData = null;
		releaseObjectPicture();

		if( mapPackHandle >= 0 )
		{
			releaseMapAssets(false);
			GameContext.getInstance().setLoaderFlag(mapPackHandle, true);
			mapPackHandle = -1;
		}
	}

	public final int getScrollMode()
	{
		return scrollMode;
	}

	public final TextureTable getTileBuffer()
	{
		return _Buffer;
	}

	public final SpriteEffect getObjectPicture()
	{
		return objectPicture;
	}

	public final ByteCursor getObjectTable()
	{
		return objectTable;
	}

	public final ItemList getMapEvents()
	{
		return definitions[mapIndex].items;
	}

	/**
	 * Freezes the tile, fade and tile-image animations; dirty then stays pending until animation
	 * restarts on the next enterMap.
	 */
	public final void stopAnimating()
	{
		animating = false;
	}

	/**
	 * Requests a rebuild of the tile-image rectangles on the next animated render.
	 */
	public final void markDirty()
	{
		dirty = true;
	}

	/**
	 * Map number of the loaded map; 260 until enterMap runs. definitions lookups in renderLayers
	 * and the getters use it as an index.
	 */
	private int mapIndex;
	/**
	 * Map data read by loadMapBundle; the tile lookup reads from a copy of it starting at byte 8.
	 */
	private ByteCursor mapData;
	/**
	 * Object picture from the bundle's pair entry, or null when the map has none.
	 */
	private SpriteEffect objectPicture;

	// Names the field input handler calls.
	public final int getTileIndex(int x, int y)
	{
		return getTileAt(x, y);
	}

	public final int getTileFlags(int index)
	{
		return getTileValue(index);
	}


	/** setLayerFrame under the name the field scene's landing calls (task list, layer, view origin x and y). */
	public final void setView(TaskList pair, int layerIndex, int tilemapX, int tilemapY)
	{
		setLayerFrame(pair, layerIndex, tilemapX, tilemapY);
	}

	/** The field's airship state 7 reads the view mode setView last set: 0 on foot, 1 aboard. */
	public final int getChoice()
	{
		return getScrollMode();
	}
}
