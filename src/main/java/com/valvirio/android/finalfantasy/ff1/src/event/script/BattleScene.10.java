package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.HighlightCursor;
import com.valvirio.android.finalfantasy.battle.SpriteGroup;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.common.BitFlags;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.common.SoundSystem;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TextCursor;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DataTables;
import com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap;
import com.valvirio.android.finalfantasy.ff1.src.codes.DataProvider;
import com.valvirio.android.finalfantasy.ff1.src.codes.EffectTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.graphics.MapSpriteController;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.resources.tables.world.map.WorldMapData;
import com.valvirio.android.finalfantasy.ff1.src.game.scene.Battler;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.LowerPanel;
import com.valvirio.android.finalfantasy.ff1.src.util.math.RandomSource;
import msf.core.ByteCursor;

public final class BattleScene extends EffectRenderer
		implements DataProvider, BattleLayouts, EffectTables, DataTables, ExpTable, ByteTableHolder {
	private static final short[][] tileTable;
	private short minX;
	private short minY;
	private short lastTarget;
	private short maxX;
	private short maxY;
	private boolean bounded;
	private boolean commandDirty;
	public int state;
	private ActorRecord pendingCommand = new ActorRecord();
	public FieldMap mapData = new FieldMap();
	private PositionState[] effectSlots = new PositionState[64];
	private FieldSpriteManager animData = new FieldSpriteManager();
	private BattleMover playerState = new BattleMover();
	private CharacterState[] actorSlots = new CharacterState[38];
	private BattleSlot[] actors = new BattleSlot[32];
	private MapSpriteController[] mapSprites = new MapSpriteController[6];
	private int[] moveCounts = new int[2];
	private LowerPanel soundPlayer = new LowerPanel();
	private TextCursor cursor = new TextCursor();
	public SpriteGroup audioConfig = new SpriteGroup();
	public HighlightCursor animationPlayer = new HighlightCursor();
	public PlayerState context;
	private Battler renderer;

	private boolean pickEncounter(boolean force) {
		GameState gs = GameState.getSharedInstance();
		int mapID = mapData.getMapId();
		short x = playerState.movement.cell.x;
		short y = playerState.movement.cell.y;
		if (mapID == 0) {
			HeaderReader worldMap = new HeaderReader(WorldMapData.DATA);
			int tile = (short) worldMap.valueAt(worldMap.firstValue * y + x);
			if (tile <= 0 || tile > 12) {
				return false;
			}
			OffsetPair[] zones = TERRAIN_ZONES;
			// World tiles 1 and 2 map to zone slots 2 and 4, and tiles 3 to 12 map to slots 6 to
			// 15.
			if (tile < 3) {
				tile <<= 1;
			} else {
				tile += 3;
			}
			OffsetPair entry = zones[tile];
			pendingCommand.encounter.zone = entry.zone;
			// The zone is written before the roll, so it changes even when no battle follows.
			// Passing force skips the roll.
			if (!force && !updateState(ZONE_RATES[entry.zone])) {
				return false;
			}
			// the world map is split into 32x32 areas, 8 per row
			short area = (short) ((x + 7 >> 5) + (y + 7 >> 5) * 8);
			short[] table;
			switch (entry.tableKind) {
			case 0:
				table = AREA_GROUPS[area];
				break;
			case 1:
				table = SEA_GROUPS[0];
				break;
			case 2:
				table = RIVER_GROUPS[0];
				break;
			case 3:
				table = AREA_GROUPS_ALT[area];
				break;
			case 4:
				table = AREA_GROUPS_EXTRA[area];
				break;
			default:
				table = null;
				break;
			}
			// For a non-negative roll this picks entry 0 to 63 of SLOT_ROLLS.
			final int encounterID = (int) (RandomSource.next() % 128L / 2L);
			pendingCommand.encounter.groupId = table[SLOT_ROLLS[encounterID]];
		} else if (mapID > 211) {
			int mapId = mapData.getMapId();
			boolean encountered;
			check: {
				// Maps from 242 up never start a random battle.
				if (mapId < 242) {
					// Safe spots only apply while encounterLevel is above 0. Otherwise every cell
					// goes straight to the rate roll.
					if (GameState.getSharedInstance().settings.encounterLevel > 0) {
						int px = playerState.movement.cell.x;
						int py = playerState.movement.cell.y;
						// Wraps the cell into 0..width-1 before the safe-spot lookup. With width
						// 64, -70 becomes 58, -5 becomes 59 and 70 becomes 6. Rows are wrapped the
						// same way below.
						if (px < 0) {
							if (px < -mapData.getMapWidth()) {
								px %= mapData.getMapWidth();
							}
							px += mapData.getMapWidth();
						} else if (px >= mapData.getMapWidth()) {
							px %= mapData.getMapWidth();
						}
						short cx = (short) px;
						if (py < 0) {
							if (py < -mapData.getMapHeight()) {
								py %= mapData.getMapHeight();
							}
							py += mapData.getMapHeight();
						} else if (py >= mapData.getMapHeight()) {
							py %= mapData.getMapHeight();
						}
						short cy = (short) py;

						// spots of each map where no random battle starts
						boolean safe;
						// mapId is 212 to 241 here, so the offset is 0 to 29 and each of those
						// maps has its own case.
						switch (mapId - 212) {
						case 0:
							safe = isInsideRect(cx, cy, new Point4(10, 17, 32, 27));
							break;
						case 1:
							safe = isInsideRect(cx, cy, new Point4(7, 7, 34, 37)) || cx == 35 && cy < 15;
							break;
						case 2: {
							final Point4 p0 = new Point4(15, 13, 52, 49);
							final Point4 p1 = new Point4(15, 13, 41, 53);
							final Point4 p2 = new Point4(8, 26, 17, 38);
							safe = isInsideRect(cx, cy, p0) || isInsideRect(cx, cy, p1) || isInsideRect(cx, cy, p2);
							break;
						}
						case 3:
							safe = isInsideRect(cx, cy, new Point4(20, 11, 66, 72));
							break;
						case 4:
							safe = cx >= 41 || cx == 40 && cy == 21;
							break;
						case 5:
							safe = cx >= 22 || cx >= 20 && cy < 17 || cx == 19 && cy == 16;
							break;
						case 6:
							safe = cx >= 31;
							break;
						case 7:
							safe = isInsideRect(cx, cy, new Point4(15, 15, 26, 31))
									|| cy == 14 && MemoryUtils.inIntRange(cx, 19, 22);
							break;
						case 8:
							safe = isInsideRect(cx, cy, new Point4(15, 16, 33, 35));
							break;
						case 9: {
							final Point4 p0 = new Point4(11, 30, 27, 41);
							final Point4 p1 = new Point4(16, 27, 18, 29);
							safe = isInsideRect(cx, cy, p0) || isInsideRect(cx, cy, p1) || cx == 16 && cy == 26;
							break;
						}
						case 10:
							safe = isInsideRect(cx, cy, new Point4(13, 23, 23, 36));
							break;
						case 11: {
							final Point4 p0 = new Point4(19, 13, 23, 16);
							final Point4 p1 = new Point4(16, 19, 30, 38);
							final Point4 p2 = new Point4(22, 40, 26, 45);
							safe = isInsideRect(cx, cy, p0) || isInsideRect(cx, cy, p1) || isInsideRect(cx, cy, p2);
							break;
						}
						case 12: {
							final Point4 p0 = new Point4(8, 40, 40, 47);
							final Point4 p1 = new Point4(23, 29, 25, 39);
							safe = isInsideRect(cx, cy, p0) || isInsideRect(cx, cy, p1);
							break;
						}
						case 13:
							safe = isInsideRect(cx, cy, new Point4(15, 30, 33, 36));
							break;
						case 14: {
							final Point4 p0 = new Point4(14, 18, 34, 38);
							final Point4 p1 = new Point4(12, 23, 13, 33);
							final Point4 p2 = new Point4(22, 12, 25, 17);
							safe = isInsideRect(cx, cy, p0) || isInsideRect(cx, cy, p1) || isInsideRect(cx, cy, p2);
							break;
						}
						case 15:
							safe = isInsideRect(cx, cy, new Point4(23, 15, 43, 35)) || cx == 33 && cy == 14;
							break;
						case 16:
							safe = isInsideRect(cx, cy, new Point4(4, 22, 19, 34))
									&& !BitFlags.getBit(GameState.getInstance().settings.flags, 2);
							break;
						case 17:
							safe = isInsideRect(cx, cy, new Point4(17, 17, 71, 72));
							break;
						case 18:
							safe = isInsideRect(cx, cy, new Point4(15, 10, 39, 22))
									|| MemoryUtils.inIntRange(cx, 20, 39);
							break;
						case 19:
							safe = isInsideRect(cx, cy, new Point4(0, 9, 27, 56));
							break;
						case 20:
							safe = isInsideRect(cx, cy, new Point4(10, 9, 44, 47));
							break;
						case 21:
							safe = isInsideRect(cx, cy, new Point4(14, 16, 36, 34));
							break;
						case 22:
							safe = isInsideRect(cx, cy, new Point4(12, 16, 42, 40));
							break;
						case 23:
							safe = isInsideRect(cx, cy, new Point4(14, 19, 34, 38));
							break;
						case 24:
							safe = MemoryUtils.inIntRange(cx, 18, 64) || cx == 17 && cy > 10;
							break;
						case 25:
							safe = isInsideRect(cx, cy, new Point4(20, 31, 34, 63));
							break;
						case 26:
							safe = isInsideRect(cx, cy, new Point4(26, 7, 46, 40));
							break;
						case 27:
							safe = false;
							break;
						case 28:
							safe = isInsideRect(cx, cy, new Point4(33, 7, 59, 36));
							break;
						case 29:
							safe = cx > 27;
							break;
						default:
							safe = true;
							break;
						}
						if (safe) {
							encountered = false;
							break check;
						}
					}
					// These maps all roll against the fixed MAP_RATES[3], not their MAP_INFO rate.
					if (force || updateState(MAP_RATES[3])) {
						pendingCommand.encounter.zone = MAP_ZONES[mapId];
						final int[] v0s = new int[] { 18000, 36000, 54000, 72000, 90000, 108000, 126000 };
						long playTime = GameState.getSharedInstance().playTime;
						int v0 = 0;
						for (int i = 0; i < v0s.length; i++) {
							if (playTime <= v0s[i]) {
								break;
							}
							v0++;
						}
						final int v1 = (int) (RandomSource.next() % 80L / 10L);
						// Group ids here run from 512 to 575. v0 counts the play-time thresholds
						// already passed (0 to 7; a value equal to a threshold does not count) and
						// v1 is 0 to 7. Play time 40000 with v1 of 3 gives 512 + 2 * 8 + 3 = 531.
						pendingCommand.encounter.groupId = v0 * 8 + v1 + 512;
						encountered = true;
					} else {
						encountered = false;
					}
				} else {
					encountered = false;
				}
			}
			if (!encountered) {
				return false;
			}
		} else if (mapData.getMapType() == 0) {
			final int tm = mapData.getTileAt(x, y);
			final short tile = (short) (mapData.getTileValue(tm) & 0xff);
			// Unlike on the world map, raw tiles 2 to 15 index TERRAIN_ZONES directly.
			if (tile < 2 || tile > 15) {
				return false;
			}
			final OffsetPair entry = TERRAIN_ZONES[tile];
			if (!force && !updateState(ZONE_RATES[entry.zone])) {
				return false;
			}
			short[] table;
			switch (mapID) {
			case 149:
			case 210:
			case 211:
				pendingCommand.encounter.zone = entry.zone;
				// tableKind 2 selects the second floor table, and every other kind selects the
				// first.
				table = FLOOR_GROUPS[entry.tableKind != 2 ? 0 : 1];
				break;
			case 198:
				pendingCommand.encounter.zone = ALT_TERRAIN_ZONES[tile].zone;
				table = null;
				break;
			default:
				table = null;
				break;
			}
			pendingCommand.encounter.groupId = table[SLOT_ROLLS[(int) (RandomSource.next() % 128L / 2L)]];
		} else {
			final int count = MAP_INFO[mapID].encounterRate();
			// A rate of 0 or less turns random battles off for the map. Rates from 1 up index
			// MAP_RATES from 0.
			if (count <= 0) {
				return false;
			}
			final int tm = mapData.getTileAt(x, y);
			final int oldValue = mapData.getTileValue(tm) & 0xff;
			// Raw tiles 0 to 5 are halved and raw tiles 6 to 15 drop by 3, so only raw 2 to 15
			// pass the 1..12 check. Raw 7 becomes 4.
			final short tile = (short) (oldValue < 6 ? oldValue >> 1 : oldValue - 3);
			if (tile <= 0 || tile > 12) {
				return false;
			}
			if (!force && !updateState(MAP_RATES[count - 1])) {
				return false;
			}
			if (mapID != 174) {
				pendingCommand.encounter.zone = MAP_ZONES[mapID];
			} else {
				// Other modes keep whatever zone was set before.
				switch (gs.inventory.player.mode) {
				case 0:
					pendingCommand.encounter.zone = 26;
					break;
				case 1:
					pendingCommand.encounter.zone = 16;
					break;
				default:
					break;
				}
			}
			byte actor = SLOT_ROLLS[(int) (RandomSource.next() % 128L / 2L)];
			// From map 135 up, the group id keeps its previous value.
			if (mapID < 135) {
				pendingCommand.encounter.groupId = MAP_GROUPS[mapID][actor];
			}
		}

		// Reached only when a battle was picked.
		pendingCommand.mode = 3;
		state = 3;
		return true;
	}

	/**
	 * The result is truncated toward zero: 3 gives 4, 5 gives 7 and -3 gives -4.
	 */
	public static int scaleUp(int value) {
		return (int) (value * 1.5f);
	}

	private PositionState findActorAt(int x) {
		PositionState s = null;
		Vec3 pos = new Vec3();
		encodeAction(pos, 0, x);
		PositionState[] arr = effectSlots;
		for (int i = 0; i < arr.length; i++) {
			// A position.x of 255 marks a free slot. Only y and z are compared, the first match
			// wins, and null is returned when nothing matches.
			if (arr[i].position.x != 255 && arr[i].position.y == pos.y
					&& arr[i].position.z == pos.z) {
				s = arr[i];
				break;
			}
		}
		return s;
	}

	public static void updateBgm() {
		if (GameState.getSharedInstance().settings.maskEnabled) {
			FieldSpriteManager.maskData.enable();
		} else {
			FieldSpriteManager.maskData.disable();
		}
	}

	private void layoutScrollLayers() {
		// For a non-negative lastTarget, x is 1 to 256. lastTarget 300 gives x 212 and w 268, so
		// layers 4 and 5 cover the last 12 columns and w is capped at 256. lastTarget 0 gives x
		// 256 and w 224, and layers 4 and 5 are switched off.
		int x = (256 - lastTarget % 256);
		int w = 480 - x;
		if (w >= 256) {
			mapSprites[4].setBounds(x + 256, 0, 0, 0, 480 - (x + 256), 256);
			mapSprites[4].setRunning(true);
			mapSprites[5].setBounds(x + 256, 256, 0, 0, 480 - (x + 256), 64);
			mapSprites[5].setRunning(true);
			w = 256;
		} else {
			mapSprites[4].setRunning(false);
			mapSprites[5].setRunning(false);
		}
		mapSprites[0].setBounds(x, 0, 0, 0, w, 256);
		mapSprites[0].setRunning(true);
		mapSprites[1].setBounds(x, 256, 0, 0, w, 64);
		mapSprites[1].setRunning(true);
		mapSprites[2].setBounds(0, 0, 256 - x, 0, x, 256);
		mapSprites[2].setRunning(true);
		mapSprites[3].setBounds(0, 256, 256 - x, 0, x, 64);
		mapSprites[3].setRunning(true);
	}

	private void spawnEffectForId(int slot) {
		ByteCursor cursor = null;
		// Id ranges are 4000-4499, 5000-7999, 8000-8999 and 9000 up, each entry 4 bytes long. Ids
		// below 4000 and in 4500-4999 load nothing and leave stateFlags unchanged.
		if (slot < 9000) {
			if (slot < 8000) {
				if (slot < 5000) {
					if (slot >= 4000 && slot < 4500) {
						cursor = new ByteCursor(EffectTable.SCRIPTS_4000);
						cursor.advance((slot - 4000) * 4);
						context.loadFromBuffer(cursor);
						context.status.stateFlags |= 32768;
					}
				} else {
					cursor = new ByteCursor(EffectTable.SCRIPTS_5000);
					cursor.advance((slot - 5000) * 4);
					context.loadFromBuffer(cursor);
					context.status.stateFlags |= 32768;
				}
			} else {
				cursor = new ByteCursor(EffectTable.SCRIPTS_8000);
				cursor.advance((slot - 8000) * 4);
				context.loadFromBuffer(cursor);
				context.status.stateFlags |= 32768;
			}
		} else {
			cursor = new ByteCursor(EffectTable.SCRIPTS_9000);
			cursor.advance((slot - 9000) * 4);
			context.loadFromBuffer(cursor);
			context.status.stateFlags |= 32768;
		}
	}

	private void loadSoundIds() {
		final int localMapID = GameState.getSharedInstance().inventory.player.mapId;
		for (int i = 0; i < moveCounts.length; i++) {
			// There is one id per moveCounts entry. A negative id means no sound and is stored as
			// it is, so releaseSoundIds skips it.
			final short id = tileTable[localMapID][i];
			if (id >= 0) {
				GameContext.getInstance().loadSound(id);
			}
			moveCounts[i] = id;
		}
	}

	// true when the party may step two tiles toward the given direction
	private boolean isBlockedFor(int direction) {
		int tx, ty, ttile;
		{
			final GameState gs = GameState.getSharedInstance();

			tx = gs.inventory.player.location.pixel.x / 16;
			ty = gs.inventory.player.location.pixel.y / 16;

			final int addr = mapData.getTileAt(tx, ty);

			ttile = mapData.getTileValue(addr);
		}

		tx += DIRECTION_STEPS[direction].dx;
		// The step is applied twice, so the checked tile is two tiles away.
		tx += DIRECTION_STEPS[direction].dx;
		ty += DIRECTION_STEPS[direction].dy;
		ty += DIRECTION_STEPS[direction].dy;

		int fromAddr = mapData.getTileAt(tx, ty);

		int tile = mapData.getTileValue(fromAddr);

		// On map type 0, standing on tile 15 only requires tile 15 at the target, and the exit and
		// entry masks are not checked.
		if (mapData.getMapType() == 0 && (ttile & 0xff) == 15) {
			if ((tile & 0xff) != 15) {
				return false;
			}
		} else {
			if ((ttile & EXIT_MASKS[direction]) != 0) {
				return false;
			}
			if ((ENTRY_MASKS[direction] & tile) != 0) {
				return false;
			}
		}

		CharacterState object = findEntity(tx, ty);

		if (object != null && 0 != (object.mapX & 32)) {
			return false;
		}

		// This compares the tile address, not the tile value.
		if (2 <= fromAddr && fromAddr < 16) {
			return false;
		}

		// The bound box is inclusive on all four sides.
		if (bounded && !(tx >= minX && tx <= maxX && ty >= minY && ty <= maxY)) {
			return false;
		}

		PositionState otherEvent = findSprite(tx, ty, 10);
		if (otherEvent != null) {
			return false;
		}

		return true;
	}

	private void applyPendingAction(int mapID) {

		final GameState gs = GameState.getSharedInstance();

		switch (gs.inventory.vehicle) {
			case 0: {
				// Without a vehicle nothing changes, not even the direction or the music.
				return;
			}
			case 2: {
				// The vehicle position is saved only on the world map.
				if(mapData.getMapId() == 0) {
					gs.inventory.ship.set(gs.inventory.player.location);
				}
				CharacterState object = actorSlots[36];
				object.mapX |= 2;
				object.mp = (short) (gs.inventory.player.location.direction * 2);
				object.setPositionOnLayer(
					(short) (gs.inventory.player.location.pixel.x / 16),
					(short) (gs.inventory.player.location.pixel.y / 16),
					gs.inventory.player.location.direction);
				object.spriteState.setDirection(gs.inventory.player.location.direction, 3);
				// Only the ship plays a sound when left.
				GameContext.getInstance().playSound(106);
				break;
			}
			case 3: {
				if(mapData.getMapId() == 0) {
					gs.inventory.airship.set(gs.inventory.player.location);
				}
				CharacterState object = actorSlots[37];
				object.mapX |= 2;
				object.setPositionOnLayer(
					(short) (gs.inventory.player.location.pixel.x / 16),
					(short) (gs.inventory.player.location.pixel.y / 16),
					gs.inventory.player.location.direction);
				object.spriteState.setDirection(gs.inventory.player.location.direction, 3);
				break;
			}
			default:
				break;
		}
		gs.inventory.vehicle = 0;
		// The parameter is stored as the facing direction.
		gs.inventory.player.location.direction = mapID;
		playerState.cursor.bind(animData, playerState.speed);
		playerState.cursor.setDirection(mapID, 3);
		changeMapMusic(MAP_INFO[gs.inventory.player.mapId].bgm());
	}

	private CharacterState findEffectAt(int px) {
		CharacterState closest = null;
		Vec3 pos = new Vec3();
		CharacterState[] arr = actorSlots;
		encodeAction(pos, 0, px);
		for (int i = 0; i < 38; i++) {
			// Only slots with bit 1 of mapX set are matched. The loop bound of 38 equals the
			// actorSlots length.
			if (0 != (arr[i].mapX & 1) && arr[i].position.x != 255
					&& arr[i].position.y == pos.y && arr[i].position.z == pos.z) {
				closest = arr[i];
				break;
			}
		}
		return closest;
	}

	private void releaseSoundIds() {
		for (int i = 0; i < moveCounts.length; i++) {
			if (moveCounts[i] >= 0) {
				GameContext.getInstance().unloadSound(moveCounts[i]);
				// Resetting to -1 makes a second release unload nothing.
				moveCounts[i] = -1;
			}
		}
	}

	private void releaseObject(int x) {
		BattleSlot object = actors[x];
		// Bit 1 of screenY marks a live object, and zeroing the field clears its other bits too.
		if (0 != (object.screenY & 1)) {
			object.screenY = 0;
			animData.release(object.state.spriteId);
			object.state.setActive(false);
		}
	}

	private boolean checkPartyFlag(int id2) {
		return BitFlags.getBit(context.status.eventFlags, id2);
	}

	private void changeMapMusic(int id2) {
		// While bit 4096 of stateFlags is set, nothing plays and bgmId keeps its old value.
		if ((context.status.stateFlags & 4096) == 0) {
			SoundSystem.bgm.play(id2);
			context.status.bgmId = (short) id2;
		}
	}
}
