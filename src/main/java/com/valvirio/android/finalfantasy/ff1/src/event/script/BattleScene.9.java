package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.battle.EffectBatch;
import com.valvirio.android.finalfantasy.battle.PartyStatusPanel;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.animation2.RenderParams;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TextCursor;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TileSource;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.LowerPanel;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.codes.DataProvider;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DataTables;
import com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TextureTable;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.CommandEffect;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.AnimationController;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;
import msf.core.ByteCursor;
import msf.core.ShortAccessor;

import java.io.IOException;

public final class BattleScene extends EffectRenderer implements DataProvider, BattleLayouts, EffectTables, DataTables, ExpTable, ByteTableHolder {
	private static RenderParams battleState;
	public static TileSource soundPlayer2;
	private static final short[][] SHORT_TABLES;

	private short sectionCount;
	private byte bitIndex;
	private boolean autoBattle;
	private SpriteEffect cursor;
	private ByteCursor mouse;
	private boolean bgmActive;

	public int state;

	public FieldMap mapData = new FieldMap();

	private TextureTable cloudTable = new TextureTable((byte)0);
	private HostedRecord[] actorArray = new HostedRecord[6];
	private TextureTable clock = new TextureTable((byte)0);
	private TextureTable actorBuffer = new TextureTable((byte)0); 

	private FieldSpriteManager animData = new FieldSpriteManager();
	private BattleMover playerState = new BattleMover();

	private CharacterState[] actorSlots = new CharacterState[38];
	private BattleSlot[] actors = new BattleSlot[32];
	private AnimationController[] mapSprites = new AnimationController[6];

	private LowerPanel actionBuffer = new LowerPanel();
	private LowerPanel soundPlayer = new LowerPanel();
	private LowerPanel bgLayer2 = new LowerPanel();
	private LowerPanel bgLayer3 = new LowerPanel();

	private CommandEffect cameraTrack = new CommandEffect();
	private SpriteWrapper animMap = new SpriteWrapper();
	private SpriteWrapper battleEvent = new SpriteWrapper();
	private SpriteWrapper cmnLayer12 = new SpriteWrapper();
	private SpriteWrapper cmnLayer18 = new SpriteWrapper();
	private SpriteWrapper[] mapLayers = new SpriteWrapper[2];

	private LowerPanel bufferG = new LowerPanel();
	private LowerPanel bufferK = new LowerPanel();

	private AnimationController[] barSprites = new AnimationController[2];

	public PartyStatusPanel inputHandler = new PartyStatusPanel();

	private EffectBatch effectBatch = new EffectBatch();

	private int fieldPck;
	private int cloudPck;

	private TextCursor renderer;

	private int chaosPck;

	private SpriteEffect entitySprite;
	private ByteCursor cameraTarget;
	private SpriteEffect entitySprite2;
	private SpriteEffect actorD;
	private ByteCursor actorE;

	private int activeCount;

	private SpriteEffect barTextureA;
	private SpriteEffect barTextureB;
	private SpriteEffect barTextureC;
	private SpriteEffect barTextureD;
	private SpriteEffect fogSprite;

	private int animationLeft;

	/**
	 * Loads the current map's event layers, packs, textures and optional cloud scenery. The flag
	 * is passed to loadMap and also decides whether existing sprites are rebound to the new map.
	 */
	private void drawScene(boolean flag) throws IOException {
		GameContext.getInstance().setClearColor(0xFF000000);
		int mapId = GameState.getSharedInstance().inventory.header.mapId;
		ByteCursor h;
		SpriteEffect[] map = new SpriteEffect[1];
		ByteCursor[] cur = new ByteCursor[1];
		GameContext.getInstance().fetchSlots(map, cur);
		actorD = map[0];
		actorE = cur[0];

		clock.setBuffer(new ByteCursor(sourceData, 0));
		animData.loadMap(mapIndexTable[mapId], flag);
		int ua = 0;
		int t = IndexCounter.getLevel();

		switch(t) {
		case 0:
			ua = 0;
			break;
		case 1:
			ua = 1;
			break;
		case 2:
			ua = 2;
			break;
		case 3:
			ua = 3;
			break;
		case 4:
			ua = 4;
			break;
		case 5:
			ua = 5;
			break;
		}

		// The level picked above selects the prefix for each event pack name. A level outside 0..5
		// leaves the index at 0.
		String[] ts = { "", "J2", "us", "fr", "kt", "ht" };
		for (int i = 0; i < mapLayers.length; i++) {
			if (DEFINITIONS[mapId].mapCodes[i] != null) {
				String mnp = ts[ua] + "evm"
						+ DEFINITIONS[mapId].mapCodes[i] + ".pck";
				String mnpi;
				String msg;
				String fif;
				// From map 212 up, the file names drop the first three characters of the map code
				// and use the ext prefix. A code of "abc07" yields "_ext07.png", "_ext07.fif" and
				// "ext07.msg". A code shorter than three characters throws
				// StringIndexOutOfBoundsException.
				if (mapId >= 212) {
					mnpi = "_ext"
							+ DEFINITIONS[mapId].mapCodes[i].substring(3)
							+ ".png";
					fif = "_ext"
							+ DEFINITIONS[mapId].mapCodes[i].substring(3)
							+ ".fif";
					msg = "ext"
							+ DEFINITIONS[mapId].mapCodes[i].substring(3)
							+ ".msg";
				} else {
					mnpi = "_map" + DEFINITIONS[mapId].mapCodes[i]
							+ ".png";
					fif = "_map"
							+ DEFINITIONS[mapId].mapCodes[i]
							+ ".fif";
					msg = "map" + DEFINITIONS[mapId].mapCodes[i]
							+ ".msg";
				}

				if (!mapLayers[i].load(2, mnp, mnpi, fif, new String[] { msg }, 1)) {
					String s = mnp + " 読み込み失敗";
				}
				mapLayers[i].attach(cameraTrack);
				// After the loop this holds the highest layer index that had a map code.
				activeCount = i;
			} else {
				mapLayers[i].clear();
			}
		}

		loadSoundIds();

		String pckName = ts[ua] + "evmcmn.pck";
		if (!animMap.load(2, pckName, "_cmnmsg.png",
				"_cmnmsg.fif", new String[] { "cmnmsg.msg" }, 1)) {
			String s2 = pckName + " 読み込み失敗\n";
		}
		animMap.attach(cameraTrack);
		
		pckName = ts[ua] + "evmcmn12.pck";
		if (!battleEvent.load(2, pckName, "_cmnmsg12.png",
				"_cmnmsg12.fif", new String[] { "cmnmsg12.msg" }, 1)) {
			String s2 = pckName + " 読み込み失敗\n";
		}
		battleEvent.attach(cameraTrack);

		pckName = ts[ua] + "evmcmn12.pck";
		if (!cmnLayer12.load(2, pckName, "_cmnmsg12.png",
				"_cmnmsg12.fif", new String[] { "cmnmsg12.msg" }, 1)) {
			String s2 = pckName + " 読み込み失敗\n";
		}

		pckName = ts[ua] + "evmcmn18.pck";
		if (!cmnLayer18.load(2, pckName, "_cmnmsg18.png",
				"_cmnmsg18.fif", new String[] { "cmnmsg18.msg" }, 1)) {
			String s2 = pckName + " 読み込み失敗\n";
		}

		if (mapId == 31) {
			chaosPck = GameContext.getInstance().openPack(2, "chaos.pck");
			int[] size = new int[1];
			h = GameContext.getInstance().openCursorWithSize(chaosPck, "shoki.ana", size);
			
			battleState = new RenderParams(h, size[0]);
			battleState.setMode(7);
		}

		
		fieldPck = GameContext.getInstance().openPack(2, "field.pck");
		int[] takaraSize = new int[1];
		h = GameContext.getInstance().openCursorWithSize(fieldPck, "takara.png", takaraSize);

		entitySprite = new SpriteEffect(h, 3, 3);
		cameraTarget = GameContext.getInstance().openCursor(fieldPck, "takara.oti");
		actorBuffer.setBuffer(GameContext.getInstance().openCursor(fieldPck, "takara.aob"));

		// The sky, cloud and fog textures are created only for layout type 0. On other layouts
		// they stay null, and releaseMap checks for that.
		if (DEFINITIONS[mapId].layoutType == 0) {
			int[] skySize = new int[1];
			h = GameContext.getInstance().openCursorWithSize(fieldPck, "sky.png", skySize);
			barTextureA = new SpriteEffect(h, 3, 3);
			h = GameContext.getInstance().openCursorWithSize(fieldPck, "cloud_a.png", skySize);
			barTextureB = new SpriteEffect(h, 3, 3);
			h = GameContext.getInstance().openCursorWithSize(fieldPck, "cloud_b.png", skySize);
			barTextureC = new SpriteEffect(h, 3, 3);
			h = GameContext.getInstance().openCursorWithSize(fieldPck, "cloud_c.png", skySize);
			barTextureD = new SpriteEffect(h, 3, 3);
			h = GameContext.getInstance().openCursorWithSize(fieldPck, "wm_fog.png", skySize);
			fogSprite = new SpriteEffect(h, 3, 3);
		}

		int[] size = new int[1];
		h = GameContext.getInstance().openCursorWithSize(fieldPck, "terepo.ana", size);
		soundPlayer2 = new TileSource(h, size[0]);

		// All 30 tiles of the terepo animation start with the same values (0, 9).
		for(int i5 = 0; i5 < 30; i5++) {
			soundPlayer2.setTile(i5, 0, 9);
		}

		// Cloud scenery is set up only for scene type 33 and for maps 169 and 198. Map 198 uses
		// image 195 and flip mode 1; the others use image 194 and no flip.
		autoBattle = DEFINITIONS[mapId].sceneType == 33 || mapId == 169 || mapId == 198;
		if (autoBattle) {
			ActorStatus cs = new ActorStatus();
			int imgi = mapId == 198 ? 195 : 194;
			animData.acquire(imgi);
			animData.getSprite(cs, imgi);
			cloudTable.setBuffer(cs.sprite);
			sectionCount = (short) cs.frame;
			bitIndex = (byte) cs.delay;
			cursor = cs.sequence;
			mouse = cs.effect;

			for(int id1 = (byte) 0; id1 < 6; id1++) {
				// width = (r >> 23) * 256 and height = ((r >> 16) % 160) * 256. With r >> 16 equal
				// to 1000, the height is 40 * 256 = 10240. Because >> and % keep the sign, a
				// negative r gives negative offsets.
				long timeNow = MersenneTwister.nextInt();
				HostedRecord cbb = actorArray[id1];
				cbb.width = (int) ((timeNow >> 23) * 256);
				long y = (timeNow >> 16) % 160;
				y *= 256;
				cbb.height = (int) y;

				cbb.content.frameIndex = 0;
				cbb.content.paletteIndex = bitIndex;
				cbb.content.layer = sectionCount;
				cbb.content.flags = 1 | 2 | 0x10000;
				cbb.content.pixelBuffer = new ShortAccessor(cloudTable.copyFrame(ANIM_DATA_BASE[id1]));
			}

			cloudPck = GameContext.getInstance().openPack(2, "fieldhkumo.pck");
			size = new int[]{0};
			h = GameContext.getInstance().openCursorWithSize(cloudPck, "hkumobg.png", size);
			entitySprite2 = new SpriteEffect(h, 3, 3);
			entitySprite2.setFlipMode(mapId == 198 ? 1 : 0);

			for(int f = 0; f < mapSprites.length; f++) {
				mapSprites[f].setFrames(entitySprite2);
				mapSprites[f].setCurrentId(1);
			}

			layoutScrollLayers();
		}

		// When flag is set, the player cursor and every actor whose low flag bit is set are
		// rebound to the newly loaded map data and moved back to their base position.
		if (flag) {
			playerState.cursor.bindTo(animData, playerState.cursor.offsetY);
			playerState.cursor.setPosition(playerState.cursor.baseX, playerState.cursor.baseY);

			CharacterState[] o = this.actorSlots;
			for(int id1 = 0, _id = 0; id1 < 38; id1++, _id++) {
				if ((o[_id].mapX & 1) != 0) {
					o[_id].spriteState.bindTo(animData, o[_id].spriteState.offsetY);
					o[_id].spriteState.setPosition(o[_id].spriteState.baseX, o[_id].spriteState.baseY);
				}
			}

			BattleSlot[] p = this.actors;
			for(int id1 = 0, _id = 0; id1 < 32; id1++, _id++) {
				if ((p[_id].screenY & 1) != 0) {
					p[_id].state.bindTo(animData, p[_id].state.offsetY);
					p[_id].state.setPosition(p[_id].state.baseX, p[_id].state.baseY);
				}
			}
		}

		// Panels are reset after loading so nothing queued under the previous map is carried over.
		actionBuffer.reset();
		soundPlayer.reset();

		bgLayer2.reset();
		bgLayer3.reset();
		bufferG.reset();
		bufferK.reset();
		inputHandler.getTarget().reset();
		inputHandler.setListener(cmnLayer12);

		effectBatch.getTarget().reset();
	}

	/**
	 * Returns whether tile (x, y) is an event tile on the current map. Only maps 139 and 225 have
	 * any.
	 */
	public static boolean isEventTile(int x, int y) {
		Party ma = GameState.getSharedInstance().party;
		int mapId = GameState.getSharedInstance().inventory.header.mapId;

		switch(mapId) {
		case 139:
			// Each entry is an {x, y} tile pair. The {-1, -1} entry ends the scan, so it has to
			// stay last or the loop reads past the end of the array.
			int[][] tiles = {
					{55, 30}, {59, 29}, {60, 29}, {61, 29},
					{12, 10}, {14, 12}, {16, 10}, {36, 23}, {29, 31},
					{14, 45}, {14, 49}, {17, 47}, {40, 47}, {42, 49}, {44, 47},
					{22, 61},
					{53, 11}, {56, 9}, {56, 13}, {62, 8}, {62, 12}, {65, 10},
					{82, 21}, {85, 54}, {82, 56}, {85, 58}, {88, 69},
					{58, 55}, {56, 57}, {60, 57},
					{55, 69},
					{40, 89}, {43, 91}, {40, 93},
					{81, 90}, {79, 92}, {83, 92},
					{90, 35}, {91, 35}, {92, 35},
					{-1, -1}
			};

			int index = 0;
			do {
				if (tiles[index][0] == -1) {
					break;
				} else if (x == tiles[index][0] && y == tiles[index][1]) {
					return true;
				} else {
					index++;
				}
			} while (true);

			// A miss on map 139 does not return here. It falls through to the hidden-party check,
			// which has no case for 139, so the result is false.
			break;
		}

		// The map 225 check applies only while the party is hidden and not active. Otherwise every
		// tile except the listed map 139 tiles returns false.
		if (ma.hidden && !ma.active) {
			switch(mapId) {
			case 225:
				// Map 225 uses an inclusive rectangle from (14,30) to (30,37). A tile inside it
				// counts as an event tile unless it is in the exclusion list. For example, (20,33)
				// returns true, (30,31) returns false, and (13,30) is outside the rectangle and
				// returns false.
				int[][] bounds = {{14, 30}, {30, 37}};
				int[][] exclusions = {{30, 31}, {30, 32}, {30, 34}, {30, 35}, {14, 32}, {14, 34}, {-1, -1}};

				int x1 = bounds[0][0];
				int x2 = bounds[1][0];
				int y1 = bounds[0][1];
				int y2 = bounds[1][1];
				if (x1 <= x && x <= x2 && y1 <= y && y <= y2) {
					int k = 0;

					while(true) {
						if (exclusions[k][0] == -1)
							return true;
						else if (exclusions[k][0] == x && exclusions[k][1] == y)
							return false;

						k++;
					}
				}
				break;
			}
		}

		return false;
	}

	/**
	 * Tears down what drawScene built. Pack handles and static renderers are set to -1 or null
	 * after release, so the checks in a later call skip them.
	 */
	private void releaseMap(boolean flag) {
		inputHandler.setActive(false);

		BattleSystem.get().resetLayers();
		battleEvent.setDepth(6);
		BattleSystem.get().setStatus(0, 6);
		clearItemUsage();
		clearMagicState();
		clearTargetState();
		startRound();
		mapLayers[0].clear();
		mapLayers[1].clear();

		battleEvent.clear();
		cmnLayer12.clear();
		cmnLayer18.clear();
		animMap.clear();

		int id;
		for(id = 0; id < mapSprites.length; id++) {
			mapSprites[id].releaseCurrent();
			mapSprites[id].release();
		}

		// Sprites are reactivated before releaseSpriteSlots runs and before animData unloads the
		// map.
		playerState.cursor.setActive(true);

		CharacterState[] o = this.actorSlots;
		for(id = 0; id < 38; id++) {
			o[id].spriteState.setActive(true);
		}

		BattleSlot[] p = this.actors;
		for(id = 0; id < 32; id++) {
			p[id].state.setActive(true);
		}

		releaseSpriteSlots(true);
		animData.unloadMap(flag);

		if (battleState != null) {
			battleState.release();
			battleState = null;
		}

		if (chaosPck >= 0) {
			GameContext.getInstance().releasePack(chaosPck, false);
			chaosPck = -1;
		}

		releaseSoundIds();

		if (soundPlayer2 != null) {
			soundPlayer2.release();
			soundPlayer2 = null;
		}

		if (entitySprite2 != null) {
			entitySprite2.clear();
			entitySprite2 = null;
		}

		if (entitySprite != null) {
			entitySprite.clear();
			entitySprite = null;
		}

		barSprites[0].releaseCurrent();
		barSprites[0].release();
		barSprites[1].releaseCurrent();
		barSprites[1].release();


		barLeft.releaseCurrent();
		barLeft.release();
		barRight.releaseCurrent();
		barRight.release();
		barTop.releaseCurrent();
		barTop.release();
		barBottom.releaseCurrent();
		barBottom.release();

		if (barTextureA != null) {
			barTextureA.clear();
			barTextureA = null;
		}

		if (barTextureB != null) {
			barTextureB.clear();
			barTextureB = null;
		}

		if (barTextureC != null) {
			barTextureC.clear();
			barTextureC = null;
		}

		if (barTextureD != null) {
			barTextureD.clear();
			barTextureD = null;
		}

		if (fogSprite != null) {
			fogSprite.clear();
			fogSprite = null;
		}

		animationLeft = 0;

		if (fieldPck >= 0) {
			GameContext.getInstance().releasePack(fieldPck, false);
			fieldPck = -1;
		}

		if (cloudPck >= 0) {
			GameContext.getInstance().releasePack(cloudPck, false);
			cloudPck = -1;
		}
	}

	/**
	 * Returns whether the slot 36 record stands on tile (x, y).
	 */
	private boolean isAtPosition(int x, int y) {
		GameState ft = GameState.getSharedInstance();

		switch(mapData.getMapType()) {
		case 0:
			// Only map type 0 is checked, and only when bit 0x2 of slot 36 is set. Every other
			// case returns false.
			if ((actorSlots[36].mapX & 0x2) != 0) {
				EffectRecord eib = ft.inventory.records[36];
				// Record coordinates are divided by 16 to get tile coordinates, so x = 487 gives
				// tile 30. Integer division truncates toward zero.
				int targetX = eib.header.x / 16;
				int targetY = eib.header.y / 16;

				if (targetX == x && targetY == y) {
					return true;
				}
			}
			break;
		}

		return false;
	}
}
