package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.SystemBridge;
import com.valvirio.android.finalfantasy.battle.FieldInputHandler;
import com.valvirio.android.finalfantasy.battle.HighlightCursor;
import com.valvirio.android.finalfantasy.battle.SpriteGroup;
import com.valvirio.android.finalfantasy.device.app.clock.frame.FrameClock;
import com.valvirio.android.finalfantasy.ff1.src.core.task.TaskRunner;
import com.valvirio.android.finalfantasy.ff1.src.game.AudioManager;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.audio.event.AudioEventListener;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.EventFlags;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.common.BitFlags;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.CopyTask;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.OamEncoder;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.RenderTask;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TextureTable;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.common.input.Input;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.common.sound.GameWrapper;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.CommandEffect;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.map.GameData;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.effect.scene.field.event.PaletteFader;
import com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.map.scene.data.GameStateListener;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.map.scene.data.TileMarker;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.map.scene.data.TileMarkerList;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.map.scene.data.TileMath;
import com.valvirio.android.finalfantasy.ff1.src.event.script.FieldUpdatable;
import com.valvirio.android.finalfantasy.ff1.src.animation2.RenderParams;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.Renderer;
import com.valvirio.android.finalfantasy.ff1.src.game.sound.SoundChannel;
import msf.core.ByteCursor;

import java.io.IOException;

/**
 * Field state machine. 0 reads input, 1 steps, 2 runs scripts, 3 runs the command menu, 4 leaves
 * the map, 5 lifts off, 6 lands, 7 waits for a choice, 8 pauses and 9 waits for a button.
 */
public final class BattleScene extends RenderTask implements FieldUpdatable, BattleLayouts, TileAddress,
		GameStateListener, BufferSizes, AudioEventListener {
	private static RenderParams renderParams;
	private static final short[][] tileTable;
	private static short currentAnimId;
	private int lastState;
	private short minX;
	private short minY;
	private short maxX;
	private short maxY;
	private boolean bounded;
	private boolean cursorMoved;
	private short cooldown;
	private int encounterId;
	public int state;
	private OamEncoder commandBuffer = new OamEncoder();
	private CopyTask eventQueue = new CopyTask();
	private EffectQueue commandMenu = new EffectQueue();
	private ActorRecord pendingCommand = new ActorRecord();
	public FieldMap mapData = new FieldMap();
	private SceneState fadeState = new SceneState();
	private PaletteFader effects = new PaletteFader();
	private SoundState airshipRig = new SoundState();
	private TextureTable actorBuffer = new TextureTable((byte) 0);
	private FieldSpriteManager animData = new FieldSpriteManager();
	private BattleMover playerState = new BattleMover();
	private Point2 callStack = new Point2();
	/**
	 * Slots 36 and 37 pair with field.vehicles[36] and [37], the ship and the airship.
	 */
	private CharacterState[] actorSlots = new CharacterState[38];
	private SoundChannel soundPlayer = new SoundChannel();
	private CommandEffect vignetteHandle = new CommandEffect();
	private SpriteWrapper vignette = new SpriteWrapper();
	private SpriteWrapper[] vignetteParts = new SpriteWrapper[2];
	public SpriteGroup audioConfig = new SpriteGroup();
	public HighlightCursor animationPlayer = new HighlightCursor();
	public PlayerState context;
	private FieldInputHandler eventHandler;
	private int battleResult;
	private int lastOp;
	private boolean animating;
	private Renderer renderer;
	private ByteCursor actorE;

	/** Runs the field state machine for every pending frame, then redraws. */
	@Override
	public final void afterPass() throws IOException {
		// Each pass clears the drawn marks, runs every pending frame, then draws once; state 4 is
		// the only exit.
		while (true) {
			releaseSpriteSlots(false);
			Input.poll();
			CharacterState[] slots = this.actorSlots;
			for (int i = 0; i < 38; i++) {
				slots[i].sprite.drawn = false;
			}
			TilePoint playerPos = GameData.getInstance().field.location.player.position;
			// Baseline for the scroll offset computed after each frame.
			short startX = playerPos.x;
			short startY = playerPos.y;
			int run = FrameClock.pendingFrames;
			FrameClock.begin();
			lastState = state;
			for (int frame = 0; frame < run; frame++) {
				TaskRunner.tick();
				boolean brk;
				// Each pass with brk true reruns the switch in the same frame, so a transition set
				// by one state is handled by the next state without waiting a frame.
				do {
					// The cooldown counts down once per pass of the switch, so reruns within one
					// frame shorten it too.
					if (cooldown > 0) {
						cooldown--;
					}
					switch (state) {
						case 0: {
							switch (GameData.getInstance().field.vehicle) {
								case 0:
								case 1:
									// currentAnimId is static and runs 0 to 4, so these volumes
									// are reset on one pass out of every five in state 0. Vehicles
									// 0 and 1 reset both sounds, vehicle 2 only 107, and vehicle 3
									// only 106.
									if (currentAnimId++ == 0) {
										if (AudioManager.getInstance().isPlaying(106)) {
											AudioManager.getInstance().setVolume(106, 1.0F);
										}
										if (AudioManager.getInstance().isPlaying(107)) {
											AudioManager.getInstance().setVolume(107, 1.0F);
										}
									}
									break;
								case 2:
									if (currentAnimId++ == 0 && AudioManager.getInstance().isPlaying(107)) {
										AudioManager.getInstance().setVolume(107, 1.0F);
									}
									break;
								case 3:
									if (currentAnimId++ == 0 && AudioManager.getInstance().isPlaying(106)) {
										AudioManager.getInstance().setVolume(106, 1.0F);
									}
									break;
								default:
									break;
							}
							// Wraps the counter back to 0 after it reaches 5, so the reset above
							// runs again on the next pass.
							currentAnimId %= 5;

							GameData game = GameData.getInstance();
							BattleState events = GameData.getInstance().events;
							BattleState events2 = GameData.getInstance().events;
							boolean special;
							if (events2.enabled && !events2.suspended) {
								switch (GameData.getInstance().field.location.mapId) {
									case 234:
									case 238:
									case 240: {
										boolean solved;
										// The puzzle is unsolved while any checked slot has flag 4
										// set. On maps 234 and 238 it is also unsolved while a
										// slot lacks flag 2. Map 234 checks slots 1 to 13, 238
										// checks 12 to 15, and 240 checks 7 to 24. While unsolved,
										// the whole input and trigger handling below is skipped.
										scan: switch (GameData.getInstance().field.location.mapId) {
											case 234:
												for (int i = 0; i < 13; i++) {
													CharacterState entity = this.actorSlots[i + 1];
													if ((entity.flags & 4) != 0) {
														solved = false;
														break scan;
													}
													if ((entity.flags & 2) == 0) {
														solved = false;
														break scan;
													}
												}
												solved = true;
												break;
											case 238:
												for (int i = 0; i < 4; i++) {
													CharacterState entity = this.actorSlots[i + 12];
													if ((entity.flags & 4) != 0) {
														solved = false;
														break scan;
													}
													if ((entity.flags & 2) == 0) {
														solved = false;
														break scan;
													}
												}
												solved = true;
												break;
											case 240:
												for (int i = 0; i < 18; i++) {
													if ((this.actorSlots[i + 7].flags & 4) != 0) {
														solved = false;
														break scan;
													}
												}
												solved = true;
												break;
											default:
												solved = true;
												break;
										}
										special = !solved;
										break;
									}
									default:
										special = false;
										break;
								}
							} else {
								special = false;
							}

							// Leaving through "break idle" reaches the brk = false below and ends
							// this frame's state work; "break finish" keeps whatever brk was set,
							// so a new state runs again in the same frame.
							finish: {
								idle: {
									if (!special) {
										int mapId = mapData.getMapId();
										switch (mapId) {
											case 31:
											case 244:
											case 245:
											case 246:
											case 247:
											case 248:
												if (events.menuRequested) {
													state = 9;
													audioConfig.setVisible(false);
													animationPlayer.setVisible(false);
													brk = true;
													break finish;
												}
												break;
											case 222:
												// Flag 5 makes the step effect fire once. The
												// handlers on maps 223 and 224 clear it again.
												if (!BitFlags.get(game.events.flags, 5)
														&& 9 <= events.stepIndex && events.stepIndex <= 16) {
													switch (events.stepIndex) {
														case 9: spawnEffectForId(9722); break;
														case 10: spawnEffectForId(9723); break;
														case 11: spawnEffectForId(9724); break;
														case 12: spawnEffectForId(9725); break;
														case 13: spawnEffectForId(9754); break;
														case 14: spawnEffectForId(9755); break;
														case 15: spawnEffectForId(9756); break;
														case 16: spawnEffectForId(9757); break;
														default: break;
													}
													state = 2;
													BitFlags.set(game.events.flags, 5, true);
													brk = true;
													break finish;
												}
												// values[1] == 255 is checked before pendingMessage.
												// A pendingMessage of -1 means none, and any other
												// value is offset, so message 2 spawns effect 9768.
												break;
											case 223:
												if (events.enabled && !events.suspended) {
													// Flags are checked in order and all of them are
													// cleared, so only the first set flag plays its
													// effect.
													if (BitFlags.get(game.events.flags, 5)) {
														spawnEffectForId(9714);
														state = 2;
														BitFlags.set(game.events.flags, 5, false);
														BitFlags.set(game.events.flags, 6, false);
														brk = true;
														break finish;
													}
													if (BitFlags.get(game.events.flags, 6)) {
														spawnEffectForId(9707);
														state = 2;
														BitFlags.set(game.events.flags, 5, false);
														BitFlags.set(game.events.flags, 6, false);
														brk = true;
														break finish;
													}
												}
												break;
											case 224:
												if (events.enabled && !events.suspended) {
													if (BitFlags.get(game.events.flags, 5)) {
														spawnEffectForId(9732);
														state = 2;
														BitFlags.set(game.events.flags, 5, false);
														BitFlags.set(game.events.flags, 6, false);
														BitFlags.set(game.events.flags, 7, false);
														brk = true;
														break finish;
													}
													if (BitFlags.get(game.events.flags, 6)) {
														spawnEffectForId(9731);
														state = 2;
														BitFlags.set(game.events.flags, 5, false);
														BitFlags.set(game.events.flags, 6, false);
														BitFlags.set(game.events.flags, 7, false);
														brk = true;
														break finish;
													}
													if (BitFlags.get(game.events.flags, 7)) {
														spawnEffectForId(9730);
														state = 2;
														BitFlags.set(game.events.flags, 5, false);
														BitFlags.set(game.events.flags, 6, false);
														BitFlags.set(game.events.flags, 7, false);
														brk = true;
														break finish;
													}
												}
												break;
											case 225:
												if (events.enabled && !events.suspended) {
													events.counter--;
												}
												break;
											case 229:
												if (events.enabled && !events.suspended) {
													if (events.values[1] == 1) {
														spawnEffectForId(9632);
														state = 2; events.values[1] = 0; brk = true;
														break finish;
													}
													if (events.values[1] == 2) {
														spawnEffectForId(9633);
														state = 2; events.values[1] = 0; brk = true;
														break finish;
													}
													if (events.values[1] == 3) {
														spawnEffectForId(9634);
														state = 2; events.values[1] = 0; brk = true;
														break finish;
													}
												}
												break;
											case 233:
												if (events.enabled && !events.suspended) {
													if (events.values[1] == 255) {
														spawnEffectForId(9599);
														state = 2; events.values[1] = 0; brk = true;
														break finish;
													}
													if (events.pendingMessage != -1) {
														spawnEffectForId(events.pendingMessage + 9766);
														state = 2; events.pendingMessage = -1; brk = true;
														break finish;
													}
												}
												break;
											case 237:
												if (state == 2) {
													brk = true;
													break finish;
												}
												break;
											case 238:
												if (events.enabled && !events.suspended) {
													if (events.values[1] == 1) {
														spawnEffectForId(9692);
														state = 2; events.values[1] = 0; brk = true;
														break finish;
													}
													if (events.values[1] == 2) {
														spawnEffectForId(9693);
														state = 2; events.values[1] = 0; brk = true;
														break finish;
													}
													if (events.values[1] == 3) {
														spawnEffectForId(9694);
														state = 2; events.values[1] = 0; brk = true;
														break finish;
													}
												}
												break;
											default:
												break;
										}

										// Maps 212 to 241 index switchStates at mapId - 212, which
										// is 0 to 29 and fits the 30 entries. For example, map 217
										// is index 5 and goes back to 0, while map 218 is index 6
										// and goes to 2.
										if (212 <= mapId && mapId <= 241 && events.switchStates[mapId - 212] == 1) {
											spawnEffectForId(9736);
											state = 2;
											// Switches marked here go back to 0, the others to 2.
											byte[] resetToOff = new byte[30];
											resetToOff[5] = 1;
											resetToOff[7] = 1;
											resetToOff[9] = 1;
											resetToOff[11] = 1;
											resetToOff[16] = 1;
											resetToOff[18] = 1;
											resetToOff[19] = 1;
											resetToOff[22] = 1;
											resetToOff[23] = 1;
											resetToOff[25] = 1;
											resetToOff[26] = 1;
											resetToOff[28] = 1;
											resetToOff[29] = 1;
											if (resetToOff[mapId - 212] == 0) {
												events.switchStates[mapId - 212] = 2;
											} else {
												events.switchStates[mapId - 212] = 0;
											}
											brk = true;
											// This plain break leaves the state switch directly
											// with brk still true, skipping the brk = false that
											// "break idle" would reach; the same holds for the
											// breaks in the interaction checks below.
											break;
										}

										eventHandler.update();
										switch (Input.pressed) {
											case 1:
												break;
											case 2:
												break idle;
											case 4:
												if ((Input.held & 2) != 0) {
													if (GameData.getInstance().events.locked) {
														spawnEffectForId(9679);
														state = 2;
														brk = true;
														break finish;
													}
													state = 3;
													pendingCommand.mode = 2;
													brk = true;
													break finish;
												}
												break;
											case 8:
											case 1024:
											case 2048: {
												int wanted = game.getConfig(1);
												// Config 1 picks which of the three buttons opens
												// the menu: 0 picks 1024, 1 picks 2048 and 2 picks
												// 8. Any other config value is compared as it
												// stands.
												switch (wanted) {
													case 0: wanted = 1024; break;
													case 1: wanted = 2048; break;
													case 2: wanted = 8; break;
													default: break;
												}
												if (Input.pressed == wanted && cooldown <= 0) {
													cooldown = 0;
													GameWrapper.playSound(162);
													state = 3;
													pendingCommand.mode = 0;
													brk = true;
													break finish;
												}
												break idle;
											}
											default: {
												int dir;
												// Only the upper four held bits steer. 16 alone
												// gives 2 and 32 alone gives 3. When 64 or 128 is
												// held, alone or with 16 or 32, it wins, so 80 (64 |
												// 16) gives 1. Any other mix, such as 64 | 128,
												// gives -1 and no move.
												switch (Input.held & 0xf0) {
													case 16: dir = 2; break;
													case 32: dir = 3; break;
													case 64:
													case 80:
													case 96:
														dir = 1; break;
													case 128:
													case 144:
													case 160:
														dir = 0; break;
													default:
														dir = -1; break;
												}
												if (dir != -1) {
													TilePoint movePos = new TilePoint();
													GameData current = GameData.getInstance();
													int vehicle = current.field.vehicle;
													int mapId2 = mapData.getMapId();
													int tileKind = mapData.getMapType();
													int tileX = current.field.location.player.position.x / 16;
													int tileY = current.field.location.player.position.y / 16;
													int fromAttr = mapData.tileAttributes(mapData.tileIndexAt(tileX, tileY));
													int nextX = directionOffsets[dir].x + tileX;
													int nextY = directionOffsets[dir].y + tileY;
													int nextIndex = mapData.tileIndexAt(nextX, nextY);
													int nextAttr = mapData.tileAttributes(nextIndex);
													boolean ok;
													check: {
														CharacterState actor3;
														// The airship ignores entities. A solid entity (flag
														// 0x20) with a talkId is flagged 0x400 even when the
														// move is refused.
														if (vehicle != 3 && (actor3 = findEntity(nextX, nextY)) != null
																&& (actor3.flags & 0x20) != 0) {
															if (actor3.talkId != 0) {
																actor3.flags |= 0x400;
															}
															CharacterState[] all = this.actorSlots;
															// Finds the slot whose mover starts on the next
															// tile, or whose flag-4 mover is headed there. The
															// result is -1 when none matches, and -1 is never
															// pushable.
															int select = 0;
															while (true) {
																if (select >= 38) {
																	select = -1;
																	break;
																}
																if ((all[select].flags & 1) != 0) {
																	if (all[select].mover.origin.x == nextX && all[select].mover.origin.y == nextY) {
																		break;
																	}
																	if ((all[select].flags & 4) != 0 && all[select].mover.target.x == nextX
																			&& all[select].mover.target.y == nextY) {
																		break;
																	}
																}
																select++;
															}
															// Pushing is allowed only for slots 2 to 9 on map
															// 223 and slots 1 to 8 on map 233.
															boolean pushable;
															switch (GameData.getInstance().field.location.mapId) {
																case 223:
																	pushable = 2 <= select && select <= 9;
																	break;
																case 233:
																	pushable = select > 0 && select <= 8;
																	break;
																default:
																	pushable = false;
																	break;
															}
															if (pushable && isBlockedFor(dir)) {
																if (mapId2 == 233 || mapId2 == 223) {
																	BattleState bs3 = GameData.getInstance().events;
																	if (!bs3.enabled) {
																		ok = false;
																	} else {
																		TilePoint dest = new TilePoint();
																		dest.x = (short) TileMath.toPixel(nextX);
																		dest.y = (short) TileMath.toPixel(nextY);
																		actor3.mover.begin(dest, dir, entitySpeeds[4], 1, mapData);
																		actor3.flags |= 0x104;
																		// values[0] = 1 turns off dashing on maps 223 and
																		// 233 while it stays set; see the dash checks in
																		// states 0 and 1.
																		bs3.values[0] = 1;
																		ok = true;
																	}
																} else {
																	ok = true;
																}
															} else {
																ok = false;
															}
														} else {
															// On foot, event tiles can always be entered. A wall
															// on the current tile blocks only off an event tile.
															// A wall on the next tile blocks except on map type
															// 0, where low bytes 9 to 11 need item 18 and 15
															// needs isAtPosition plus a current low byte of 0.
															switch (vehicle) {
																case 0:
																	if (isEventTile(nextX, nextY)) {
																		ok = true;
																		break check;
																	}
																	if ((directionBits[dir] & fromAttr) != 0 && !isEventTile(tileX, tileY)) {
																		ok = false;
																		break check;
																	}
																	if ((directionBitsAlt[dir] & nextAttr) != 0) {
																		if (tileKind != 0) {
																			ok = false;
																			break check;
																		}
																		switch (nextAttr & 0xff) {
																			case 9:
																			case 10:
																			case 11:
																				if (Inventory.has(18)) {
																					break;
																				}
																				ok = false;
																				break check;
																			case 15:
																				if (isAtPosition(nextX, nextY) && (fromAttr & 0xff) == 0) {
																					break;
																				}
																				ok = false;
																				break check;
																			default:
																				ok = false;
																				break check;
																		}
																	}
																	if (findSprite(nextX, nextY, 2) != null) {
																		ok = false;
																		break check;
																	}
																	if (findTrigger(nextX, nextY) != null) {
																		ok = false;
																		break check;
																	}
																	// Flag 2 is cleared when the next tile is not hidden
																	// and set again in state 1 after stepping onto a
																	// hidden one.
																	if (!mapData.isHiddenTile(nextIndex)) {
																		playerState.flags &= ~2;
																	}
																	break;
																// In vehicle 1 on map type 0, tiles 9 to 11 keep the
																// vehicle; any other tile it can enter calls
																// releaseMap. On other maps, leaving the 19-tiles of
																// map 123, or tiles 1, 18 and 19 of map 174, calls
																// releaseMap; stepping onto them in state 1 sets
																// vehicle 1.
																case 1:
																	if (tileKind == 0) {
																		switch (nextAttr & 0xff) {
																			case 9:
																			case 10:
																			case 11:
																				break;
																			case 15:
																				if (isAtPosition(nextX, nextY)) {
																					releaseMap(dir);
																					break;
																				}
																				ok = false;
																				break check;
																			default:
																				if ((directionBitsAlt[dir] & nextAttr) != 0) {
																					ok = false;
																					break check;
																				}
																				releaseMap(dir);
																				break;
																		}
																		break;
																	}
																	if ((directionBits[dir] & fromAttr) != 0) {
																		ok = false;
																		break check;
																	}
																	if ((directionBitsAlt[dir] & nextAttr) != 0) {
																		ok = false;
																		break check;
																	}
																	if (findSprite(nextX, nextY, 2) != null) {
																		ok = false;
																		break check;
																	}
																	if (findTrigger(nextX, nextY) != null) {
																		ok = false;
																		break check;
																	}
																	switch (mapId2) {
																		case 123:
																			if ((nextAttr & 0xff) != 19) {
																				releaseMap(dir);
																			}
																			break;
																		case 174:
																			switch (nextIndex) {
																				case 1:
																				case 18:
																				case 19:
																					break;
																				default:
																					releaseMap(dir);
																					break;
																			}
																			break;
																		default:
																			break;
																	}
																	break;
																// In vehicle 2 on map type 0, low byte 0 calls
																// releaseMap, 9 to 11 need item 18, 15 stays aboard
																// and 17 sets flag 4; anything else blocks. Other
																// map types apply no checks.
																case 2:
																	if (tileKind == 0) {
																		switch (nextAttr & 0xff) {
																			case 0:
																				releaseMap(dir);
																				break;
																			case 9:
																			case 10:
																			case 11:
																				if (Inventory.has(18)) {
																					releaseMap(dir);
																					break;
																				}
																				ok = false;
																				break check;
																			case 15:
																				break;
																			case 17:
																				playerState.flags |= 4;
																				break;
																			default:
																				ok = false;
																				break check;
																		}
																	}
																	break;
																default:
																	break;
															}
															if (tileKind == 1) {
																boolean startedBridge = (fromAttr & 0xf00) == 0 && (nextAttr & 0xf00) != 0;
																if (startedBridge) {
																	current.field.location.bridge = 0;
																}
																// This equals cursorMoved XOR startedBridge: true
																// and true give false, and any other pair gives
																// their OR.
																cursorMoved = cursorMoved && startedBridge ? false : cursorMoved || startedBridge;
															}
															movePos.x = (short) nextX;
															movePos.y = (short) nextY;
															ok = true;
														}
													}
													if (ok) {
														TileMarkerList icon = mapData.getMarkers();
														if (icon != null) {
															TileMarker[] markers = icon.markers;
															for (int j = 0; j < icon.count; j++) {
																if (markers[j].x == movePos.x && markers[j].y == movePos.y) {
																	GameWrapper.playSound(103);
																	break;
																}
															}
														}
														switch (game.field.vehicle) {
															case 1:
																if (playerState.animator.animId != 163) {
																	playerState.animator.setAnimation(animData, 163);
																}
																break;
															case 2:
																if (playerState.animator.animId != 166) {
																	playerState.animator.setAnimation(animData, 166);
																}
																break;
															default:
																break;
														}
														playerState.motion.begin(game.field.location.player.position, dir,
																speedSteps[game.field.vehicle], 1, mapData);
														// A dash needs held bit 2, a nonzero map and travel
														// on foot. It is refused on maps above 211 when
														// option 0x100 is set, and on maps 223 and 233 while
														// a push holds values[0] at 1.
														if ((Input.held & 2) != 0) {
															int currentMap = mapData.getMapId();
															if (currentMap != 0) {
																boolean dash = true;
																if (currentMap > 211 && (game.events.options & 0x100) != 0) {
																	dash = false;
																}
																if ((currentMap != 233 && currentMap != 223
																		|| GameData.getInstance().events.values[0] != 1) && dash
																		&& game.field.vehicle == 0) {
																	scaleDamageDown();
																}
															}
														}
														// Without party flag 1 or held bit 2, the airship
														// moves at two thirds of the on-foot speed; a base
														// of 16 gives 32 / 3 = 10.
														if (game.field.vehicle == 3 && (game.party.status.flags & 1) == 0
																&& (Input.held & 2) == 0) {
															playerState.motion.speed = (short) (speedSteps[0] * 2 / 3);
														}
														// The target wraps around the map in tiles. Java's %
														// keeps the sign of a negative operand, so a
														// negative remainder gets the size added. With a
														// width of 1024, xTile is 64 and a target x of -1
														// becomes 63.
														int xTile = mapData.getWidth() / 16;
														int xMod = playerState.motion.target.x % xTile;
														TilePoint target = playerState.motion.target;
														if (xMod < 0) {
															xMod += xTile;
														}
														target.x = (short) xMod;
														int yTile = mapData.getHeight() / 16;
														int yMod = playerState.motion.target.y % yTile;
														playerState.motion.target.y = (short) (yMod < 0 ? yTile + yMod : yMod);
														state = 1;
													}
													// Facing is updated even when the move is refused,
													// so pushing against a wall still turns the player.
													if (game.field.location.player.direction != dir) {
														game.field.location.player.direction = dir;
														playerState.animator.setDirection(dir, 3);
													}
												}
												// When no move started, the boat and canoe fall back
												// from their moving animations (163, 166) to their
												// standing ones (161, 164).
												if (state != 1) {
													switch (game.field.vehicle) {
														case 1:
															if (playerState.animator.animId != 161) {
																playerState.animator.setAnimation(animData, 161);
																playerState.animator.setDirection(game.field.location.player.direction, 3);
															}
															break;
														case 2:
															if (playerState.animator.animId != 164) {
																playerState.animator.setAnimation(animData, 164);
																playerState.animator.setDirection(game.field.location.player.direction, 3);
															}
															break;
														default:
															break;
													}
												}
												break idle;
											}
										}

										// Reached only when Input.pressed is 1, or is 4 without
										// held bit 2; every other press has already left through
										// idle or finish.
										int facing = game.field.location.player.direction;
										if (mapData.getMapType() == 0) {
											switch (game.field.vehicle) {
												case 0:
													if ((this.actorSlots[37].flags & 2) != 0) {
														VehicleState airship = game.field.vehicles[37];
														short airshipX = airship.position.x;
														short airshipY = airship.position.y;
														short playerX = game.field.location.player.position.x;
														short playerY = game.field.location.player.position.y;
														if (playerX == airshipX && playerY == airshipY) {
															animating = false;
															AudioManager.getInstance().setVolume(context.session.musicId, 2.25F);
															GameWrapper.playSound(120);
															mapData.openWindow(dialogWindow, 1, game.field.location.player.position.x - 120,
																	game.field.location.player.position.y - 80);
															fadeState.visible = true;
															airshipRig.setActive(true);
															dialogMessage.text = boardPrompt;
															dialogMessage.length = boardPrompt.length;
															dialogWindow.show(dialogMessage);
															state = 7;
															break idle;
														}
													}
													break;
												case 3:
													AudioManager.getInstance().setVolume(context.session.musicId, 2.25F);
													if (AudioManager.getInstance().isPlaying(107)) {
														AudioManager.getInstance().stop(107);
													}
													GameWrapper.playSound(112);
													playerState.animator.setAnimation(animData, 175);
													playerState.animator.setDirection(game.field.location.player.direction, 3);
													state = 6;
													break idle;
												default:
													break;
											}
										}
										int tileX = game.field.location.player.position.x / 16;
										int tileY = game.field.location.player.position.y / 16;
										int fromAttr = mapData.tileAttributes(mapData.tileIndexAt(tileX, tileY));
										int frontX = directionOffsets[facing].x + tileX;
										int frontY = directionOffsets[facing].y + tileY;
										int frontAttr = mapData.tileAttributes(mapData.tileIndexAt(frontX, frontY));
										// Interaction with the front tile needs no wall between
										// the two tiles. That check is waived in a vehicle, on
										// maps 231, 218 and 239, and at tile (38, 13) on map 31
										// when facing 1.
										if (game.field.vehicle != 0 || mapData.getMapId() == 231 || mapData.getMapId() == 218
												|| mapData.getMapId() == 239
												|| mapData.getMapId() == 31 && tileX == 38 && tileY == 13 && facing == 1
												|| ((fromAttr & directionBits[facing]) == 0 || isEventTile(tileX, tileY))
												&& (directionBitsAlt[facing] & frontAttr) == 0) {
											// Priority order: a kind-2 sprite callback, then a
											// trigger, then a non-moving solid entity, then the
											// map-218 fallback. The first one that takes over ends
											// the search.
											SpriteRef sprite = findSprite(frontX, frontY, 2);
											if (sprite != null && sprite.event.kind == 2) {
												Trigger spriteTrigger = findTrigger(frontX, frontY);
												if (spriteTrigger != null) {
													context.session.eventId = spriteTrigger.eventId;
												}
												if (registerCallback(sprite.event)) {
													brk = true;
													break;
												}
											}
											Trigger trigger = findTrigger(frontX, frontY);
											if (trigger != null) {
												context.session.eventId = trigger.eventId;
												spawnEffectForId(5000);
												state = 2;
												brk = true;
												break;
											}
											// The entity is turned to face the player and marked
											// with 0x4000 before it becomes the session target.
											CharacterState entity = findEntity(frontX, frontY);
											if (entity != null && (entity.flags & 4) == 0 && (entity.flags & 0x20) != 0
													&& registerCallback(entity.script)) {
												entity.facing = directionFacings[facing];
												entity.flags |= 0x4000;
												context.session.target = entity;
												brk = true;
												break;
											}
											if (game.field.location.mapId == 218 && game.events.enabled && !game.events.suspended) {
												spawnEffectForId(9473);
												state = 2;
												brk = true;
												break;
											}
										}
									}
								}
								brk = false;
							}
							break;
						}

						case 1: {
							GameData gs3 = GameData.getInstance();
							if ((Input.held & 2) != 0) {
								boolean dash = true;
								if (gs3.field.vehicle != 0) {
									dash = false;
								}
								// Dashing applies only from the normal speed of 16.
								if (playerState.motion.speed != 16) {
									dash = false;
								}
								if ((gs3.field.location.mapId == 233 || gs3.field.location.mapId == 223)
										&& gs3.events.values[0] == 1) {
									dash = false;
								}
								int currentMap = mapData.getMapId();
								if (currentMap == 0) {
									dash = false;
								}
								if (currentMap > 211 && (gs3.events.options & 0x100) != 0) {
									dash = false;
								}
								if (dash) {
									// This keeps a dash from jumping the step forward. The
									// fraction done before the call is kept by lowering progress
									// until progress / speed no longer exceeds it. For example, if
									// the speed after the call is 8 with progress 8, the fraction
									// falls from 1.0 to the old 0.5 at progress 4. Progress is
									// only ever lowered here, then clamped below speed.
									float before = (float) playerState.motion.progress / playerState.motion.speed;
									scaleDamageDown();
									if (playerState.motion.progress > 0) {
										short progress = playerState.motion.progress;
										float after = (float) progress / playerState.motion.speed;
										int steps = progress;
										for (; before < after; after = (float) steps / playerState.motion.speed) {
											steps--;
										}
										playerState.motion.progress = (short) steps;
										if (playerState.motion.progress >= playerState.motion.speed) {
											playerState.motion.progress = (short) (playerState.motion.speed - 1);
										}
									}
								}
							}
							// A true result means the step is still in progress; the rest runs
							// once the step ends.
							if (playerState.advance(gs3.field.location.player.position, mapData)) {
								brk = false;
							} else {
								int mapId = mapData.getMapId();
								int previousVehicle = gs3.field.vehicle;
								short x3 = (short) (playerState.motion.current.x / 16);
								short y3 = (short) (playerState.motion.current.y / 16);
								short px = (short) (gs3.field.location.player.position.x / 16);
								short py = (short) (gs3.field.location.player.position.y / 16);
								int tileIndex = mapData.tileIndexAt(px, py);
								int tileAttr = mapData.tileAttributes(tileIndex);
								gs3.onStep();
								if (mapData.getMapType() == 1) {
									cursorMoved = (mapData.tileAttributes(mapData.tileIndexAt(x3, y3)) & 0xf00) != 0
											&& (tileAttr & 0xf00) == 0;
									if (cursorMoved) {
										gs3.field.location.bridge = 1;
									}
								}
								TileMarkerList icon3 = mapData.getMarkers();
								if (icon3 != null) {
									TileMarker[] markers = icon3.markers;
									int k = 0;
									for (int j = 0; j < icon3.count; j++) {
										if (markers[k].x == x3 && markers[k].y == y3) {
											GameWrapper.playSound(103);
											break;
										}
										k++;
									}
								}
								done: {
									if (gs3.field.vehicle != 3) {
										int tileKind = mapData.getMapType();
										terrain: {
											if (tileKind == 0) {
												switch (tileAttr & 0xff) {
													case 9:
													case 10:
													case 11:
														if (gs3.field.vehicle != 1) {
															gs3.field.vehicle = 1;
															playerState.animator.setAnimation(animData, 161);
															playerState.animator.setDirection(gs3.field.location.player.direction, 3);
														}
														break;
													// Boarding needs isAtPosition; it hides slot 36 and
													// takes the ship's facing. Already aboard, it clears
													// flag 4, which was set when moving onto attribute
													// 17.
													case 15:
														if (gs3.field.vehicle != 2) {
															if (isAtPosition(px, py)) {
																CharacterState ship = this.actorSlots[36];
																ship.flags = (short) (ship.flags & ~2);
																gs3.field.vehicle = 2;
																VehicleState shipState = gs3.field.vehicles[36];
																gs3.field.location.player.direction = shipState.direction;
																playerState.animator.setAnimation(animData, 164);
																playerState.animator.setDirection(shipState.direction, 3);
																changeMapMusic(10);
																GameWrapper.playSound(106);
															}
															break;
														}
														if ((playerState.flags & 4) != 0) {
															playerState.flags = (byte) (playerState.flags & ~4);
														}
														break;
													default:
														if (mapData.isHiddenTile(tileIndex)) {
															playerState.flags = (byte) (playerState.flags | 2);
														}
														break;
												}
											} else {
												switch (mapId) {
													case 123:
														if ((tileAttr & 0xff) == 19 && gs3.field.vehicle != 1) {
															gs3.field.vehicle = 1;
															playerState.animator.setAnimation(animData, 161);
															playerState.animator.setDirection(gs3.field.location.player.direction, 3);
														}
														break;
													case 142:
														break;
													case 174:
														switch (tileIndex) {
															case 1:
															case 18:
															case 19:
																if (gs3.field.vehicle != 1) {
																	gs3.field.vehicle = 1;
																	playerState.animator.setAnimation(animData, 161);
																	playerState.animator.setDirection(gs3.field.location.player.direction, 3);
																}
																break;
															default:
																break;
														}
														break terrain;
													default:
														break terrain;
												}
												// Only maps 123 and 142 reach this; map 174 and all
												// other non-zero types leave through "break
												// terrain". "break done" skips the checks below but
												// still sets the next state.
												if (9 <= tileIndex && tileIndex <= 14) {
													pickEncounter(true);
													break done;
												}
											}
										}
										// A sprite callback that is not mode 3 reruns the switch
										// at once, unless state is 4. Both breaks here skip the
										// state assignment below.
										SpriteRef sp2 = findSprite(px, py, 8);
										if (sp2 != null && registerCallback(sp2.event)) {
											if (state != 4 && sp2.event.mode != 3) {
												brk = true;
												break;
											}
											if (lastOp == 1 && mapId == 0 && gs3.field.vehicle == 2) {
												gs3.field.history.push(gs3.field.location.player);
											}
											brk = false;
											break;
										}
										// Leaving the bounded rectangle ends the map through state
										// 4 with lastOp 1.
										if (bounded && (px < minX || px > maxX || py < minY || py > maxY)) {
											flushPendingMessages();
											state = 4;
											lastOp = 1;
											brk = false;
											break;
										}
										BattleState bs = gs3.events;
										// Encounters are skipped on map 142, and on maps from 212
										// up while encountersOff is set.
										if (!(gs3.field.location.mapId >= 212 && bs.encountersOff) && mapId != 142
												&& pickEncounter(false)) {
											brk = false;
											break;
										}
										// On foot, tile low byte 19 hurts each member whose
										// condition bits 0 and 1 are clear, except on map 123 and
										// on map type 0. Condition bit 2 hurts members likewise.
										// Either one sets a flag that can trigger sound 108.
										if (gs3.field.vehicle == 0) {
											if (tileKind != 0 && mapId != 123 && (tileAttr & 0xff) == 19) {
												playerState.flags |= 0x10;
												for (int i = 0; i < 4; i++) {
													if ((gs3.party.members[i].condition & 3) == 0) {
														gs3.hurtMember(i);
													}
												}
											}
											for (int i = 0; i < 4; i++) {
												if ((gs3.party.members[i].condition & 4) != 0
														&& (gs3.party.members[i].condition & 3) == 0) {
													playerState.flags |= 8;
													gs3.hurtMember(i);
												}
											}
											if ((playerState.flags & 0x20) == 0 && playerState.stepCounter == 0
													&& (playerState.flags & 0x18) != 0) {
												GameWrapper.playSound(108);
												playerState.stepCounter = 0;
											}
										}
									}
									// Stepping off on foot into any vehicle parks in state 8 with
									// encounterId 8. State 8 spends one frame per decrement and
									// one more to return, so nine frames pass before input is read
									// again.
									if (previousVehicle == 0 && previousVehicle != gs3.field.vehicle) {
										state = 8;
										encounterId = 8;
									} else {
										state = 0;
									}
								}
								brk = true;
							}
							break;
						}

						case 2: {
							short beforeX = playerPos.x;
							short beforeY = playerPos.y;
							boolean locked = (context.session.flags & 0x4000) != 0;
							brk = updateEvent();
							if (context.session.script == null) {
								state = 0;
							}
							// Without session flag 0x4000, a scripted move shifts the baseline, so
							// scrollOffset stays 0 and the view jumps instead of scrolling.
							if (!locked && (playerPos.x != beforeX || beforeY != playerPos.y)) {
								startX = playerPos.x;
								startY = playerPos.y;
							}
							break;
						}

						case 3:
							brk = updateCommandMenu(new boolean[1]);
							startX = playerPos.x;
							startY = playerPos.y;
							// Setting frame to run ends this pass's remaining frames after the
							// menu update.
							frame = run;
							break;

						// The only way out of afterPass; this pass draws nothing. Unless session
						// flag 0x1000 is set, music volume is restored, but on lastOp 1 only when
						// the next map's track differs.
						case 4: {
							if ((context.session.flags & 0x1000) == 0) {
								switch (lastOp) {
									case 1:
										beginTransition(8);
										setTile(EventFlags.check(0, 0, 0));
										if (mapTracks[callStack.index].getMusicId() != context.session.musicId) {
											AudioManager.getInstance().setVolume(context.session.musicId, 1.0F);
										}
										break;
									default:
										AudioManager.getInstance().setVolume(context.session.musicId, 1.0F);
										break;
								}
							}
							leaveMap();
							return;
						}

						// The boarding lift lasts 36 frames. The offset is size * frame / 36, so
						// frame 18 lifts by half the frame size.
						case 5: {
							GameData gs4 = GameData.getInstance();
							if (fadeState.frame == 36) {
								playerState.animator.setAnimation(animData, 173);
								playerState.animator.setDirection(gs4.field.location.player.direction, 3);
								changeMapMusic(14);
								GameWrapper.playSound(107);
								state = 0;
							} else {
								fadeState.frame++;
								playerState.animator.body.setOffset(
										playerState.animator.body.getFrame().getSize(4) * fadeState.frame / 36);
							}
							brk = false;
							break;
						}

						case 6:
							brk = checkEncounter();
							break;

						case 7: {
							GameData gs5 = GameData.getInstance();
							// 0 declines, 1 boards the airship and hides slot 37; any other value
							// keeps waiting in state 7.
							switch (mapData.getChoice()) {
								case 0:
									state = 0;
									break;
								case 1: {
									gs5.field.vehicle = 3;
									VehicleState airship = gs5.field.vehicles[37];
									gs5.field.location.player.direction = airship.direction;
									playerState.animator.setAnimation(animData, 174);
									playerState.animator.setDirection(gs5.field.location.player.direction, 3);
									this.actorSlots[37].flags &= ~2;
									state = 5;
									break;
								}
								default:
									break;
							}
							brk = false;
							break;
						}

						case 8:
							if (encounterId > 0) {
								encounterId--;
							} else {
								state = 0;
							}
							brk = false;
							break;

						// Waits for a press with bit 1, then restores the hidden vignette.
						case 9: {
							GameData gs6 = GameData.getInstance();
							if ((Input.pressed & 1) != 0) {
								gs6.events.menuRequested = false;
								state = 0;
								soundPlayer.stop();
								vignetteParts[0].setMode(5);
								vignetteParts[0].attach(vignetteHandle);
							}
							brk = false;
							break;
						}

						default:
							brk = true;
							break;
					}
					if (state == 7) {
						lastState = state;
					}
				} while (brk);
				updateProjectiles();
				updateActors();
				// Offset is the player's movement since the baseline taken at the start of this
				// pass, or as moved by states 2 and 3.
				playerState.scrollOffset.x = (short) (playerPos.x - startX);
				playerState.scrollOffset.y = (short) (playerPos.y - startY);
				Input.clear();
			}
			FrameClock.end();
			drawFrame();
			updateScreenEffects();
			updateWindows();
		}
	}

	@Override
	public final void endFrame() throws IOException {
		// While a script runs with flag 0x10, bits 0x20 and 0x40 are cleared each frame.
		if (context.session.script != null && (context.session.flags & 0x10) != 0) {
			context.session.flags &= ~0x60;
		}
		if (effects.isPending()) {
			startRound();
			effects.setPending(false);
			updateWindows();
		}
		if (fadeState.finished) {
			fadeState.visible = false;
			airshipRig.setActive(false);
			updateWindows();
		}
		SystemBridge.flush();
		SystemBridge.flush();
		AudioManager.getInstance().update();
		GameData.getSession().update(animationPlayer.getCursor());
	}
}
