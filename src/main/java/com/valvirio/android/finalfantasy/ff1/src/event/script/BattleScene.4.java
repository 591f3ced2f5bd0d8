package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.codes.TextWindowA;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.MenuCallRecord;
import com.valvirio.android.finalfantasy.ff1.src.event.script.FieldUpdatable;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.NearbyCheckRecord;
import com.valvirio.android.finalfantasy.ff1.src.codes.EffectTable;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DataTables;

/**
 * Script command handlers: each reads a record at runner.cursor and then advances by its length
 * from readFirst or jumps to a target; returning false leaves the cursor on the current record.
 */
public final class BattleScene extends com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer implements FieldUpdatable, ScriptHandler, ScriptTables, DataTables, com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable, com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder
{
	private static ItemEntry[] actorSlots2 = new ItemEntry[48];
	private static final short[][] tileTable;
	static private com.valvirio.android.finalfantasy.ff1.src.engine.core.game.sprite.anim.SpriteState battleState2;
	private int frameCounter;
	private short minX;
	private short minY;
	private boolean commandDirty;
	public int state;

	// Command slot buffer
	private ActorRecord pendingCommand = new ActorRecord();

	public com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap mapData = new com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap();

	private com.valvirio.android.finalfantasy.ff1.src.constants.effect.scene.field.event.PaletteFader effects = new com.valvirio.android.finalfantasy.ff1.src.constants.effect.scene.field.event.PaletteFader();

	/**
	 * Slot kind 255 marks a free entry.
	 */
	private PositionState[] effectSlots = new PositionState[64];
	private FieldSpriteManager animData = new FieldSpriteManager();
	private BattleMover playerState = new BattleMover();
	private Point2 callStack = new Point2();

	/**
	 * Entries 32 to 35 hold the four party members.
	 */
	private CharacterState[] actorSlots = new CharacterState[38];

	private BattleSlot[] actors = new BattleSlot[32];

	private com.valvirio.android.finalfantasy.ff1.src.constants.window.LowerPanel soundPlayer = new com.valvirio.android.finalfantasy.ff1.src.constants.window.LowerPanel();
	private com.valvirio.android.finalfantasy.ff1.src.constants.window.LowerPanel bgLayer3 = new com.valvirio.android.finalfantasy.ff1.src.constants.window.LowerPanel();

	private com.valvirio.android.finalfantasy.ff1.src.battle.action2.CommandEffect cameraTrack = new com.valvirio.android.finalfantasy.ff1.src.battle.action2.CommandEffect();

	// player state
	public PlayerState context;

	private int lastOp;

	private boolean animating;

	private com.valvirio.android.finalfantasy.ff1.src.animation2.TextCursor renderer;

	private boolean runPlaceEntity() {
		com.valvirio.android.finalfantasy.ff1.src.codes.TwoFieldRecord payload = new com.valvirio.android.finalfantasy.ff1.src.codes.TwoFieldRecord(context.runner.cursor);
		// Two-phase command: the first call picks the destination and sets bit 1 plus bit 0x10,
		// which checkStepGate waits on; only the next call advances the cursor.
		if((context.runner.flags & 1) == 0) {
			context.runner.flags |= 0x10;
			Offset off = ENTRY_POINTS[payload.readSecond()];
			if(payload.readSecond() == 37) {
				com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
				BattleState battleState = gameState.battleState;
				// Entry 37 is offset by the battle variant, e.g. variant 2 reads ENTRY_POINTS[39].
				off = ENTRY_POINTS[payload.readSecond() + battleState.variant];
			}
			pendingCommand.destination.x = off.x;
			pendingCommand.destination.y = off.y;
			pendingCommand.mode = 3;
			state = 3;
			context.runner.flags |= 1;
		} else {
			context.runner.cursor.advance(payload.readFirst());
		}
		return true;
	}

	private boolean runUpdateObject() {
		com.valvirio.android.finalfantasy.ff1.src.codes.EntrySixValues d = new com.valvirio.android.finalfantasy.ff1.src.codes.EntrySixValues(context.runner.cursor);
		PositionState[] ctrlgroup = new PositionState[1];

		int x = 0;
		// 255 selects the first free slot
		if(d.getValueAt4() == 255) {
			ctrlgroup = effectSlots;
			// With no free slot the scan stops at x == 64; in the direct case ctrlgroup holds only
			// the chosen slot and x stays 0, so both branches write through ctrlgroup[x].
			for (x = 0;(x < 64)&&(ctrlgroup[x].position.kind != 255); ++x);
		} else {
			ctrlgroup[0] = effectSlots[d.getValueAt4()];
		}
		setTurnState(ctrlgroup[x].position, d.getValueAt7(), d.getValueAt2());
		ctrlgroup[x].tileX = (short) d.getValueAt5();
		ctrlgroup[x].tileY = (short) d.getValueAt6();

		context.runner.cursor.advance(d.getValueAt1());
		return true;
	}

	private boolean runUpdateEntityFlags() {
		com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.EntityFlagsRecord d = new com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.EntityFlagsRecord(context.runner.cursor);
		CharacterState s = actorSlots[d.readThird()];
		boolean isActive = s.flags != 0;
		// An inactive slot (flags 0) ignores the command, but the cursor still advances.
		if(isActive) {
			switch(d.readSecond()) {
				case 0:
					s.direction = (byte) d.readFourth();
					break;
				case 9:
					// Speed doubles per step, e.g. 1 gives 32768 and 2 gives 65536.
					s.spriteState.motion.setSpeed(16384 << d.readFourth());
					break;
				case 1:
					setTurnState(s.trigger, s.trigger.kind, d.readFourthHalf());
					break;
				case 2:
					s.flags &= ~2;
					break;
				case 3:
					s.flags |= 2;
					break;
				case 4:
					s.flags &= ~0x20;
					break;
				case 5:
					s.flags |= 0x20;
					break;
				case 7:
					s.visible = true;
					s.boundsX = (short) d.view.getX();
					s.boundsY = (short) d.view.getY();
					s.boundsWidth = (short) d.view.getWidth();
					s.boundsHeight = (short) d.view.getHeight();
					break;
				case 10:
					// Swaps bits 0x08 and 0x10 only when exactly one is set, e.g. 0x28 becomes
					// 0x30; with both or neither set the flags are left unchanged.
					switch(s.flags & 0x0018) {
						case 8:
							s.flags = (short)(s.flags & ~8 | 0x10);
							break;
						case 16:
							s.flags = (short)(s.flags & ~0x10 | 8);
							break;
						default:
							break;
					}
					break;
			}
		}
		context.runner.cursor.advance(d.readFirst());
		return true;
	}

	private boolean runResetBattleFlags() {
		com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.ResetRecord d = new com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.ResetRecord(context.runner.cursor);
		animating = false;
		effects.setEnabled(false);
		clearTargetState();
		context.runner.cursor.advance(d.readFirst());
		return true;
	}

	private boolean runClearEntities() {
		com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.ClearRecord d = new com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.ClearRecord(context.runner.cursor);
		CharacterState f;
		PositionState s;
		while(( s = findActorAt(d.readSecond())) != null) {
			// Kind 255 is the free marker that runUpdateObject scans for.
			s.position.kind = 255;
			s.position.arg = 0;
			s.position.counter = 0;
		}
		while((f = findEffectAt(d.readSecond())) != null) {
			applyStatus(f.slot);
		}
		context.runner.cursor.advance(d.readFirst());
		return true;
	}

	private boolean runSetMapTile() {
		com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
		com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.ItemRecord d = new com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.ItemRecord(context.runner.cursor);
		int i = d.readThird();
		int x = ITEM_PAIRS[i][0];
		int y = ITEM_PAIRS[i][1];
		// The top bit of the operation byte is ignored.
		switch(d.readSecond() & 0x7F) {
			case 0:
				gameState.addItem(x, y, 1);
				context.notice.itemId = x;
				context.notice.itemName = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSpellRange(x, y);
				context.notice.pending = 1;
				break;
			case 1:
				gameState.removeItem(x, y, 1);
				break;
			case 2:
				// Jumps without advancing when the item is absent; otherwise falls through to the
				// normal advance.
				if(gameState.countItem(x, y) <= 0) {
					context.runner.cursor.jump(EffectTable.toOffset(d.readFourth()));
					return true;
				}
				break;
			default:
				break;
		}
		context.runner.cursor.advance(d.readFirst());
		return true;
	}

	private boolean runSetBattleCosts() {
		TextWindowA d = new TextWindowA(context.runner.cursor);
		com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
		switch(d.readSecond()) {
			case 2:
				int[] hpValues = { 999, 999, 200, 100 };
				int[] mpValues = { 999, 999, 100, 0 };
				// readThird indexes both tables, e.g. 2 heals 200 HP and restores 100 MP; members
				// with status bit 0x01 or 0x02 set are skipped.
				for(int i = 0; i < 4; ++i) {
					if(((gameState.saveData.characters[i].status & 0x03) == 0)) {
						gameState.healCharacter(i, hpValues[d.readThird()]);
						gameState.restoreMagic(i, mpValues[d.readThird()]);
					}
				}
				break;
			case 4:
				switch(d.readThird()) {
					case 0:
						for(int i = 0; i < 4; ++i) {
							if((gameState.saveData.characters[i].status & 0x03) == 0) {
								gameState.healCharacter(i, 999);
							}
						}
						break;
					case 1:
						for(int i = 0; i < 4; ++i) {
							if((gameState.saveData.characters[i].status & 0x03) == 0) {
								gameState.restoreMagic(i, 999);
							}
						}
						break;
					case 2:
						for(int i = 0; i < 4; ++i) {
							if((gameState.saveData.characters[i].status & 0x03) == 0) {
								gameState.revertHp(i);
							}
						}
						break;
					case 3:
						for(int i = 0; i < 4; ++i) {
							if((gameState.saveData.characters[i].status & 0x03) == 0) {
								gameState.resetCharacterValue(i);
							}
						}
						break;
					default:
						break;
				}
				break;
			case 3:
				// 255 targets the running member without the status check; any other index is
				// revived only while its status bit 0x01 is set.
				if(d.readThird() != 255) {
					if((gameState.saveData.characters[d.readThird()].status & 1) != 0)
						gameState.reviveCharacter(d.readThird());
				} else
					gameState.reviveCharacter(context.runner.memberIndex);
				break;
			case 5:
				for(int i = 0; i < 4; ++i)
					if((gameState.saveData.characters[i].status & 0x03) == 0)
						gameState.halveCounter(i);
				break;
			case 6:
				// Clears status for all four members regardless of prior state, then fills HP and
				// MP.
				for(int i = 0; i < 4; ++i) {
					gameState.saveData.characters[i].status = 0;
					gameState.healCharacter(i, 999);
					gameState.restoreMagic(i, 999);
				}
				break;
		}
		context.runner.cursor.advance(d.readFirst());
		return true;
	}

	private boolean runHoldWhileFlag() {
		com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.HoldRecord d = new com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.HoldRecord(context.runner.cursor);
		boolean result;
		// While bit 0x4000 is set this returns false and leaves the cursor on the record.
		if((context.runner.flags & 0x4000) != 0) {
			result = false;
		} else {
			context.runner.cursor.advance(d.readFirst());
			result = true;
		}
		return result;
	}

	private boolean runRefreshSprites() {
		com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.RefreshRecord d = new com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.RefreshRecord(context.runner.cursor);
		int s;
		animData.release(playerState.spriteId);
		playerState.sprite.setVisible(false);
		CharacterState[] actorSlots = this.actorSlots;
		int idx = 32;
		// All old sprites are released before any new one is set up.
		for(s = 0; s < 4; ++s) {
			if((actorSlots[idx].flags & 1) != 0) {
				animData.release(actorSlots[idx].spriteState.resourceId);
				actorSlots[idx].spriteState.setVisible(false);
			}
			++idx;
		}
		com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
		com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats[] members = gameState.saveData.characters;
		actorSlots = this.actorSlots;
		s = 0;
		idx = 32;
		// Slots 32 to 35 mirror party members 0 to 3. The job class is rewritten in save data each
		// run, so running this twice applies CLASS_UPGRADES twice.
		for(int i = 0; i < 4; ++i) {
			byte jobClass = CLASS_UPGRADES[members[s].jobClass];
			members[s].jobClass = (byte) jobClass;
			short spriteId = CLASS_SPRITES[jobClass];
			if(i == 0) {
				playerState.spriteId = spriteId;
				// Member 0's sprite is always loaded but only set up on the player sprite when
				// partyMode is 0.
				if(gameState.inventory.partyMode == 0) {
					playerState.sprite.setup(animData, spriteId);
					playerState.sprite.setAnimation(playerState.sprite.animation, playerState.sprite.animationMode);
				} else animData.load(spriteId);
			}
			if((actorSlots[idx].flags & 1) != 0) {
				actorSlots[idx].spriteState.setup(animData, spriteId);
				actorSlots[idx].spriteState.setAnimation(actorSlots[idx].spriteState.animation, actorSlots[idx].spriteState.animationMode);
			}
			++s;
			++idx;
		}
		context.runner.cursor.advance(d.readFirst());
		return true;
	}

	private boolean checkStepGate() {
		com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.StepGateRecord d = new com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.StepGateRecord(context.runner.cursor);
		boolean result;
		// Passes when bit 0x10 is clear or the timer has reached its limit.
		if(((context.runner.flags & 0x10) == 0) || (context.timer.elapsed >= context.timer.limit)) {
			context.runner.cursor.advance(d.readFirst());
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	private boolean runJumpByState() {
		com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.BranchRecord d = new com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.BranchRecord(
				context.runner.cursor);
		com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
		// Vehicles 1 to 3 each pick their own jump target; any other value continues with the next
		// record.
		switch(gameState.inventory.location.leader.vehicle) {
			case 1:
				context.runner.cursor.jump(EffectTable.toOffset(d.readSecond()));
				break;
			case 2:
				context.runner.cursor.jump(EffectTable.toOffset(d.readThird()));
				break;
			case 3:
				context.runner.cursor.jump(EffectTable.toOffset(d.readFourth()));
				break;
			default:
				context.runner.cursor.advance(d.readFirst());
				break;
		}
		return true;
	}

	private boolean runSetEntityFrame() {
		com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.EntityFrameRecord d = new com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.EntityFrameRecord(context.runner.cursor);
		// The same index selects both the live actor and its saved record.
		CharacterState actor = actorSlots[d.readSecond()];
		com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
		EffectRecord record = gameState.inventory.actorRecords[d.readSecond()];
		actor.setPosition((short)d.readFourth(), (short)d.readFifth());
		// A facing of 0 leaves facing and animation unchanged; the animation is restarted only
		// when the facing actually changes.
		if((d.readThird() != 0) && (record.facing != d.readThird())) {
			record.facing = d.readThird();
			actor.spriteState.setAnimation(d.readThird(), 3);
		}
		context.runner.cursor.advance(d.readFirst());
		return true;
	}

	private boolean checkPartyLeader() {
		com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.LeaderCheckRecord d = new com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.LeaderCheckRecord(context.runner.cursor);
		com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
		// Compares the current map id; a mismatch jumps to the given target.
		if(gameState.inventory.location.mapId == d.readSecond()) {
			context.runner.cursor.advance(d.readFirst());
		} else {
			context.runner.cursor.jump(EffectTable.toOffset(d.readThird()));
		}
		return true;
	}

	private boolean runPushReturn() {
		com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.PushReturnRecord d = new com.valvirio.android.finalfantasy.ff1.src.engine.core.game.field.event.script.codes.PushReturnRecord(context.runner.cursor);
		// The saved cursor points just past this record, so returning resumes after it.
		context.runner.returnStack[context.runner.returnDepth++] = new msf.core.ByteCursor(context.runner.cursor.getBuffer(), (context.runner.cursor.getOffset() + d.readFirst()));
		context.runner.cursor.jump(EffectTable.toOffset(d.readSecondWide()));
		return true;
	}

	private boolean runMenuCall() {
		MenuCallRecord d = new MenuCallRecord(context.runner.cursor);
		boolean result;
		// Two-phase command: the first call saves state, sets bit 1 and returns false without
		// advancing; the second call undoes the mode change and advances. Both calls must read the
		// same record.
		if((context.runner.flags & 1) == 0) {
			com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
			switch(d.readSecond()) {
				case 1:
					context.savedMode = getActiveMode();
					setActiveMode(-1);
					break;
			}
			// Only the top menu-stack entry is moved onto callStack, and only when the stack is
			// not empty.
			if(gameState.inventory.menuStack.count > 0) callStack.push(gameState.inventory.menuStack.entries[--gameState.inventory.menuStack.count]);
			state = 4;
			lastOp = 1;
			context.runner.flags |= 1;
			result = false;
		} else {
			switch(d.readSecond()) {
				case 1:
					setActiveMode(context.savedMode);
					break;
				default:
					break;
			}
			context.runner.cursor.advance(d.readFirst());
			result = true;
		}
		return result;
	}

	private boolean checkNearbyObject() {
		com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
		NearbyCheckRecord d = new NearbyCheckRecord(context.runner.cursor);
		// Pixel position to 16-pixel tile, e.g. 40 becomes tile 2.
		int x = gameState.inventory.location.leader.position.x / 16;
		int y = gameState.inventory.location.leader.position.y / 16;
		if(findSprite(x, y, 0) != null) {
			PositionState[] slots = effectSlots;
			int i = 0;
			do {
				if(i >= 64) {
					i = -1;
					break;
				}
				if((slots[i].position.kind != 255) &&
						(slots[i].tileX == x) &&
						(slots[i].tileY == y)) {
					break;
				}
				++i;
			} while(true);
			// the slot after the matching one is run; with no match this is slot 0
			++i;
			// On success with state 2 the cursor is not advanced, so this record stays current.
			if(executeAction(effectSlots[i].position) && (state == 2))
				return true;
		}
		context.runner.cursor.advance(d.readFirst());
		return true;
	}

	public static int computeDamage(int baseDamage) {
		// Truncates toward zero, e.g. 7 gives 10 and -3 gives -4.
		float d = (baseDamage * 1.5f);
		return (int)(d);
	}

	private BattleSlot spawnSprite(int id, int type, int x, int y, int anim, int flags, int mode, CharacterState nextInstr) {
		BattleSlot save = actors[id];
		save.position.x = (short) x;
		save.position.y = (short) y;
		save.state.setup(animData, type);
		// Type 184 sprites carry their slot id in the renderer tag.
		if(type == 184) {
			save.state.renderer.tag = id;
		}
		if(mode == 1) {
			int animMode = 1;
			if((flags & 0x10) != 0) {
				animMode = 3;
			}
			save.state.setAnimation(anim, animMode);
		}
		save.state.renderer.params.offset = 0;
		// Bit 0x80 puts the sprite on layer 0; on maps 121, 122, 123 and 23 a type 184 sprite gets
		// 65536 instead of 65537.
		if((flags & 0x80) != 0) {
			save.state.layer = 0;
			save.state.renderer.params.flags = 65537;
			com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
			int mapId = gameState.inventory.location.mapId;
			if(
					((mapId == 121) ||
							(mapId == 122) ||
							(mapId == 123) ||
							(mapId == 23)
					) && (type == 184)
					) {
				save.state.renderer.params.flags = 65536;
			}
		} else {
			save.state.layer = 2;
			save.state.renderer.params.flags = 65536 | ((mapData.getMapType() == 0) ? 1 : 2);
		}
		// Base value 3; flag bit 0x08 adds 0x08 and mode 0 adds 4, e.g. flags 0x08 with mode 0
		// gives 15.
		save.screenY = 3;
		if((flags & 0x08) != 0) {
			save.screenY |= 0x08;
		}
		// In mode 0 the anim argument is stored as screenX instead of starting an animation.
		if(mode == 0) {
			save.screenX = anim;
			save.screenY |= (1 << 2);
		}
		save.sprite = nextInstr;
		return save;
	}

	private CharacterState initEntity(int slot, int spriteType, int x, int y, int flag1, int direction, int position, int visible) {
		CharacterState leader = actorSlots[slot];
		com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
		EffectRecord p = gameState.inventory.actorRecords[slot];
		// Tile to pixel position at the middle of a 16-pixel tile, e.g. tile 3 gives 56.
		p.header.x = (short) (x * 2 * 8 + 8);
		p.header.y = (short) (y * 2 * 8 + 8);
		p.facing = flag1;
		// prev and moveState.offset are the same object, so both lines clear one point.
		ShortPoint prev = leader.moveState.offset;
		leader.moveState.offset.y = 0;
		prev.x = 0;
		leader.moveState.current.x = leader.moveState.target.x = (short) x;
		leader.moveState.current.y = leader.moveState.target.y = (short) y;
		leader.spriteState.setup(animData, spriteType);
		leader.spriteState.setAnimation(p.facing, 3);
		leader.spriteState.renderer.params.offset = 0;
		leader.spriteState.renderer.params.flags = 65536 | ((mapData.getMapType() == 0) ? 1 : 2);
		leader.spriteState.layer = 2;
		setTurnState(leader.trigger, 2, direction);
		// Base flags 0x23; position adds 0x08, 0x10 or both, and values above 3 add neither.
		leader.flags = 35;
		switch(position) {
			case 0:
				leader.flags |= 8;
				break;
			case 1:
				leader.flags |= 0x10;
				break;
			case 2:
				leader.flags |= 0x18;
				break;
			case 3:
				// Position 3 depends on the map: type 1 uses layer 0 for 0x10 and other layers for
				// 0x08, and any other type sets both bits.
				if(mapData.getMapType() == 1) {
					if(mapData.getLayerIndex() == 0) {
						leader.flags |= 0x10;
					} else leader.flags |= 8;
				} else {
					leader.flags |= 0x18;
				}
				break;
		}
		// The visible argument sets both direction and hp through DIRECTION_VALUES.
		leader.direction = (byte) visible;
		leader.slot = (byte) slot;
		leader.hp = (short) DIRECTION_VALUES[visible];
		leader.visible = false;
		leader.pendingAction = null;
		leader.waitCount = 0;
		leader.stepCount = 0;
		return leader;
	}

	private void setCursor(int shiftAmount, boolean x) {
		com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath.setBit(context.runner.switches, shiftAmount, x);
	}

	public static void registerCallback(com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect sObject) {
		// Takes the first slot with no effect and resets its timer; when every slot is taken the
		// effect is dropped. The slots are static and shared by all instances.
		for(int i = 0; i < actorSlots2.length; i++) {
			if(actorSlots2[i].effect == null) {
				actorSlots2[i].effect = sObject;
				actorSlots2[i].timer = 0;
				break;
			}
		}
	}
}
