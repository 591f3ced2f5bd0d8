package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.MathUtils;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.CopyTask;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.OamEncoder;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TextureTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TileCursor;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.CommandEffect;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.AdpcmPlayer;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.state.effect.screen.EncounterEffect;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.EndingScene;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.ScreenEffect;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.state.event.map.FieldListener;
import com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap;
import com.valvirio.android.finalfantasy.ff1.src.codes.DataProvider;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryFourFields;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.state.event.script.command.EntryFourFieldsB;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryFourInts;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.state.event.script.command.EntryOneField;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryThreeIntsB;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryThreeValuesB;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryThreeValuesC;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.state.event.script.command.EntryTwoFields;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.state.event.script.command.EntryTwoFieldsB;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryTwoInts;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.state.event.script.command.JumpTable;
import com.valvirio.android.finalfantasy.ff1.src.codes.OneFieldRecordC;
import com.valvirio.android.finalfantasy.ff1.src.codes.OneFieldRecordD;
import com.valvirio.android.finalfantasy.ff1.src.codes.PairFieldRecordB;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordSummaryView;
import com.valvirio.android.finalfantasy.ff1.src.codes.ThreeFieldRecordB;
import com.valvirio.android.finalfantasy.ff1.src.codes.ThreeFieldSixRecord;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.a.g.trig.SineTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TextCursor;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.LowerPanel;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import msf.core.ByteCursor;
import msf.core.IntMath;
import msf.core.ShortAccessor;

import java.io.IOException;

public final class BattleScene extends EffectRenderer
		implements DataProvider, BattleLayouts, EffectTables,
				FieldListener, ExpTable, ByteTableHolder {

	private static final short[][] tileTable;

	private int healTotal;
	private int loopCount;
	private short lastTarget;
	private short lastAttacker;
	private short fieldSeed;
	private byte bitIndex;
	private boolean autoBattle;
	private SpriteEffect cameraFocus;
	private ByteCursor currentTimer;
	private boolean battleFlag;
	private int scrollX;
	private int scrollY;
	private boolean commandDirty;
	public int state;
	private OamEncoder commandBuffer = new OamEncoder();
	private CopyTask eventQueue = new CopyTask();
	private EffectQueue commandMenu = new EffectQueue();
	public FieldMap mapData = new FieldMap();
	private TextureTable clock = new TextureTable((byte) 0);
	private TileCursor actorQueue = new TileCursor();
	private TextureTable actorBuffer = new TextureTable((byte) 0);
	private FieldSpriteManager animData = new FieldSpriteManager();
	private BattleMover playerState = new BattleMover();
	private CharacterState[] actorSlots = new CharacterState[38];
	private BattleSlot[] actors = new BattleSlot[32];
	private LowerPanel soundPlayer = new LowerPanel();
	private CommandEffect cameraTrack = new CommandEffect();
	public PlayerState context;
	private int lastOp;
	public int battleMode;
	private ScreenEffect animTask;
	private AdpcmPlayer battleResult2;
	private boolean animating;
	private TextCursor renderer;
	private int opResult;

	private boolean applyEffectFlag() {
		EntryFourInts entry = new EntryFourInts(context.script.cursor);
		// Sets frame bit 0x400 on the chosen slot and returns false after advancing past the
		// command.
		actorSlots[entry.actorIndex()].spriteState.flags.frame.bits |= 0x400;
		context.script.cursor.advance(entry.size());
		battleFlag = true;
		scrollX = entry.scrollX();
		scrollY = entry.scrollY();
		return false;
	}


	private boolean runAnimation() throws IOException {
		EntryTwoFields entry = new EntryTwoFields(context.script.cursor);
		short kind = (short)entry.kind();
		short slot = (short)entry.slot();
		CharacterState actor = actorSlots[slot];

		// The effect only plays when actor bit 0x1 is set; otherwise the command is skipped, but
		// the cursor still advances.
		if ((actor.mapX & 0x1) != 0) {
			actor.mapX = actor.mapX & ~0x2;
			animTask = new ScreenEffect();
			new ShortAccessor();

			animTask.start(taskList, kind, actor.spriteState.flags.frame, animData.getPackIndex(), actor.spriteState.zOrder);


			while (true) {
				InputState.update();
				// Covers all 38 slots, the size of actorSlots.
				for (int i = 0; i < 38; i++) {
					actorSlots[i].spriteState.dirtyFlag = false;
				}

				// FrameTimer.scale logic steps run per drawn frame; pushScale and popScale bracket
				// them so the steps themselves run unscaled.
				int steps = FrameTimer.scale;
				FrameTimer.pushScale();
				for (int i = 0; i < steps; i++) {
					updateActors();
					updateProjectiles();
					InputState.tick();
				}
				FrameTimer.popScale();
				updateScreenEffects();
				drawFrame();
				int status = animTask.update();

				// Status 1 sets actor bit 0x2 and status 2 ends the effect with one final update,
				// draw and render before release.
				if (status == 1) {
					actor.mapX = actor.mapX | 0x2;
				}

				flushEvents();
				if (status == 2) {
					updateActors();
					updateProjectiles();
					updateScreenEffects();
					drawFrame();
					animTask.render();
					flushEvents();
					animTask.release();
					animTask = null;
					break;
				}
			}
		}

		context.script.cursor.advance(entry.size());
		return true;
	}


	private boolean runMovementScript() throws IOException {
		EntryThreeIntsB entry = new EntryThreeIntsB(context.script.cursor);
		short kind = (short)entry.kind();
		short slot = (short)entry.slot();
		CharacterState actor = actorSlots[slot];

		if ((actor.mapX & 0x1) != 0) {
			switch(kind) {
			case 0:
				battleResult2 = new EncounterEffect();
				break;

			case 1:
				battleResult2 = new EndingScene();
				break;
			}

			battleResult2.start(taskList, lineBuffer, actor.spriteState.flags.frame, animData.getPackIndex());

			while (true) {
				InputState.update();
				int steps = FrameTimer.scale;
				FrameTimer.pushScale();
				for (int i = 0; i < steps; i++) {
					updateActors();
					updateProjectiles();
					updateScreenEffects();
				}
				FrameTimer.popScale();
				drawFrame();
				int status = battleResult2.getState();

				// The switch compares the whole low byte, so a combined status such as 0x22 runs
				// no case here, though bit 0x20 below still ends the loop.
				switch (status & 0xff) {
				case 2:
					actor.mapX = actor.mapX | 0x2;
					break;

				case 4:
					actor.mapX = actor.mapX & ~0x2;
					break;

				case 8:
					// bytes 1 and 2 hold signed 8-bit offsets
					short dx = (short)((status >> 8) & 0xff);
					short dy = (short)((status >> 16) & 0xff);

					// Sign-extend each byte by hand, e.g. 0xFE becomes 0xFFFE, which is -2 as a
					// short.
					if ((dx & 0x80) != 0) {
						dx |= 0xff00;
					}
					if ((dy & 0x80) != 0) {
						dy |= 0xff00;
					}

					actor.moveState.cursor.xOffset += dx;
					actor.moveState.cursor.yOffset += dy;
					break;

				case 0x10:
					actor.spriteState.flags.frame.bits &= ~0x3;
					actor.spriteState.flags.frame.bits |= (status >> 8) & 0x3;
					break;

				case 0x40:
					context.script.flags |= 0x10;
					break;

				case 0x80:
					context.script.flags &= ~0x10;
					break;
				}


				flushEvents();
				// On the end bit one last update and draw runs before the effect renders and is
				// released.
				if ((status & 0x20) != 0) {
					updateActors();
					updateProjectiles();
					updateScreenEffects();
					drawFrame();
					battleResult2.render();
					flushEvents();
					battleResult2.release();
					animTask = null;
					break;
				}
			}
		}

		context.script.cursor.advance(entry.size());
		return true;
	}



	private boolean endScriptStep() {
		EntryOneField entry = new EntryOneField(context.script.cursor);
		context.script.cursor.advance(entry.size());
		return true;
	}


	private boolean showWindow() {
		EntryFourFields entry = new EntryFourFields(context.script.cursor);
		ShortPoint row = new ShortPoint();
		// Tiles are 16 pixels, plus 8 to reach the tile centre, e.g. tile 3 gives 56.
		row.xOffset = (short)(entry.width()*2*8+8);
		row.yOffset = (short)(entry.height()*2*8+8);
		playerState.start(row, entry.flag(), mapData);
		context.script.cursor.advance(entry.size());
		return true;
	}


	private boolean setColorFade() {
		ThreeFieldSixRecord entry = new ThreeFieldSixRecord(context.script.cursor);

		// Kind 1 fades in from black, 2 fades out to white, 3 fades in from white, and any other
		// kind fades out to black.
		switch(entry.kind()) {
		case 1:
			GameContext.getScreen().setFadeColor(0,0,0);
			GameContext.getScreen().setFadeIn(entry.value());
			break;

		case 2:
			GameContext.getScreen().setFadeColor(1,1,1);
			GameContext.getScreen().setFadeOut(entry.value());
			break;

		case 3:
			GameContext.getScreen().setFadeColor(1,1,1);
			GameContext.getScreen().setFadeIn(entry.value());
			break;

		default:
			GameContext.getScreen().setFadeColor(0,0,0);
			GameContext.getScreen().setFadeOut(entry.value());
			break;
		}

		// Fade is in 32nds, e.g. 16 gives a level of 0.5.
		float level = entry.fade() / 32.0F;
		GameContext.getScreen().setFadeLevel(level);

		context.script.cursor.advance(entry.size());
		return true;
	}


	private boolean playMusicOrWait() {
		PairFieldRecordB entry = new PairFieldRecordB(context.script.cursor);

		// Flag 1 clears the fade and moves on; any other flag returns false without advancing
		// until the fade finishes, so the same command is retried.
		if (entry.flag() == 1) {
			GameContext.getScreen().clearFade();
		}
		else if (!GameContext.getScreen().isFadeDone()) {
			return false;
		}

		context.script.cursor.advance(entry.size());
		return true;
	}


	private boolean moveActor() {
		EntryThreeValuesC entry = new EntryThreeValuesC(context.script.cursor);
		GameState gameState = GameState.getSharedInstance();
		ShortPoint target = new ShortPoint();
		boolean result = false;

		// Bit 0x1 of the script flags splits the move into a setup call and per-call steps; the
		// cursor only advances once the last step is placed.
		if ((context.script.flags & 0x1) == 0) {
			// first call: set up a straight-line move to the target tile
			target.xOffset = (short)(entry.x() * 2*8+8);
			target.yOffset = (short)(entry.y() * 2*8+8);

			context.moveTrack.targetX = target.xOffset;
			context.moveTrack.targetY = target.yOffset;
			context.moveTrack.startX = gameState.inventory.worldState.party.pos.xOffset;
			context.moveTrack.startY = gameState.inventory.worldState.party.pos.yOffset;

			int distX = MathUtils.abs(target.xOffset - gameState.inventory.worldState.party.pos.xOffset);
			int distY = MathUtils.abs(target.yOffset - gameState.inventory.worldState.party.pos.yOffset);
			int steps;

			if (distX > distY) {
				steps = distX;
			}
			else {
				steps = distY;
			}

			// Steps is the larger axis distance, so a move onto the current position finishes at
			// once without setting the phase bit.
			if (steps <= 0) {
				context.script.cursor.advance(entry.size());
				result = true;
			}
			else {
				// Integer division truncates, so a short axis can get a zero step: from (8,8) to
				// (56,24) gives 48 steps, stepX 1 and stepY 0, and y only reaches 24 when the last
				// step snaps to the target.
				context.moveTrack.stepX = (target.xOffset - gameState.inventory.worldState.party.pos.xOffset)/steps;
				context.moveTrack.stepY = (target.yOffset - gameState.inventory.worldState.party.pos.yOffset)/steps;
				context.moveTrack.stepCount = steps;
				context.moveTrack.step = 0;
				context.script.flags |= 0x1;
			}
		}
		else {
			context.moveTrack.step++;

			if (context.moveTrack.step >= context.moveTrack.stepCount) {
				target.xOffset = (short)context.moveTrack.targetX;
				target.yOffset = (short)context.moveTrack.targetY;
			}
			else {
				target.xOffset = (short)(context.moveTrack.startX + context.moveTrack.stepX * context.moveTrack.step);
				target.yOffset = (short)(context.moveTrack.startY + context.moveTrack.stepY * context.moveTrack.step);
			}

			playerState.start(target, gameState.inventory.worldState.party.dir, mapData);

			if (context.moveTrack.step >= context.moveTrack.stepCount) {
				context.script.cursor.advance(entry.size());
				result = true;
			}
		}

		return result;
	}


	private boolean branchOnFlag() {
		EntryTwoFieldsB entry = new EntryTwoFieldsB(context.script.cursor);

		// Jumps only when the party's current facing is blocked; otherwise it moves to the next
		// command.
		if (isBlockedFor(GameState.getSharedInstance().inventory.worldState.party.dir)) {
			context.script.cursor.branch(JumpTable.lookup(entry.value()));
		}
		else {
			context.script.cursor.advance(entry.size());
		}

		return true;
	}


	private boolean setActorGraphic() {
		EntryFourFieldsB entry = new EntryFourFieldsB(context.script.cursor);
		int index = entry.actorIndex();
		GameState gameState = GameState.getSharedInstance();
		CharacterState actor = actorSlots[index];
		EffectRecord record = gameState.inventory.effectRecords[entry.actorIndex()];

		actor.moveState.startWithDelay(record.header,
			gameState.inventory.worldState.party.dir,
			moveTable[entry.moveIndex()],
			entry.duration(), mapData);
		actor.mapX = actor.mapX | 0x104;

		int turn;
		// On maps 220 and 240 the actor keeps its stored facing instead of turning to the party
		// direction.
		switch(GameState.getSharedInstance().inventory.worldState.mapId) {
		case 220:
		case 240:
			turn = 0;
			break;

		default:
			turn = 1;
			break;
		}

		// The frame is only reset when the stored facing differs, and the record is updated to
		// match.
		if (turn != 0 && record.value != gameState.inventory.worldState.party.dir) {
			record.value = gameState.inventory.worldState.party.dir;
			actor.spriteState.setFrame(gameState.inventory.worldState.party.dir, 3);
		}

		context.script.cursor.advance(entry.size());
		return true;
	}


	private boolean setPriority() {
		RecordSummaryView entry = new RecordSummaryView(context.script.cursor);
		int index = entry.slot();
		CharacterState actor = actorSlots[index];

		// Bit 0x1000 with a 12-frame wait.
		actor.mapX = actor.mapX|0x1000;
		actor.waitFrames = 12;

		context.script.cursor.advance(entry.size());
		return true;
	}


	private boolean checkBattleCondition() {
		int currentMap = mapData.getMapId();
		opResult = getSlotCommand(currentMap);

		boolean mapChanged = currentMap != battleMode;

		if (mapChanged) {
			// A previous mode of 0 or 260 always counts as a change; maps 125 and 175 count as one
			// area, as do 127 with 172 or 128.
			if ((battleMode == 0) || (battleMode == 260)) {
				mapChanged = true;
			}
			else if ((battleMode == 125) && (currentMap == 175)) {
				mapChanged = false;
			}
			else if ((battleMode == 175) && (currentMap == 125)) {
				mapChanged = false;
			}
			else if (battleMode == 125) {
				mapChanged = true;
			}
			else if ((battleMode == 127) && ((currentMap == 172) || (currentMap == 128))) {
				mapChanged = false;
			}
			else if (battleMode == 127) {
				mapChanged = true;
			}
			else if (battleMode < 135) {
				mapChanged = getSlotCommand(battleMode) >= 0;
			}
			else {
				mapChanged = true;
			}
		}

		// Both the current map must have a slot command and the move must count as a change.
		return (opResult >= 0) && mapChanged;
	}


	private boolean checkSpecialAttack() {
		// Type 2 tests flag 106 and type 3 flag 107; other types only test flag 133, and only on
		// map 87. A set flag gets its value set to 1.0 before returning true.
		switch(GameState.getSharedInstance().inventory.encounterType) {
		case 0x02:
			if (GameContext.getScreen().isFlagSet(106)) {
				GameContext.getScreen().setValue(106, 1.0F);
				return true;
			}
			break;

		case 0x03:
			if (GameContext.getScreen().isFlagSet(107)) {
				GameContext.getScreen().setValue(107, 1.0F);
				return true;
			}
			break;

		default:
			if (mapData.getMapId() == 87) {
				if (GameContext.getScreen().isFlagSet(133)) {
					GameContext.getScreen().setValue(133, 1.0F);
					return true;
				}
			}
		}


		return false;
	}


	private boolean canAct() {
		EntryTwoInts entry = new EntryTwoInts(context.script.cursor);
		int direction = sideOffsets[context.script.actor.gold];
		GameState gameState = GameState.getSharedInstance();

		// Facing comes from sideOffsets indexed by the actor's gold; the frame is reset only on an
		// actual change.
		if (gameState.inventory.worldState.party.dir != direction) {
			gameState.inventory.worldState.party.dir = direction;
			playerState.cursor.setFrame(direction, 3);
		}

		context.script.cursor.advance(entry.size());
		return true;
	}


	private boolean branchOnParty() {

		GameState gameState = GameState.getSharedInstance();
		EntryThreeValuesB entry = new EntryThreeValuesB(context.script.cursor);
		boolean matches;

		switch(entry.kind()) {
		case 0:
			matches = (gameState.inventory.encounterType == 0);
			break;

		case 1:
			// Kinds 1 and 2 map to encounter types 2 and 1; they are crossed, not equal to the
			// kind. Any kind above 3 always matches.
			matches = (gameState.inventory.encounterType == 2);
			break;

		case 2:
			matches = (gameState.inventory.encounterType == 1);
			break;

		case 3:
			matches = (gameState.inventory.encounterType == 3);
			break;

		default:
			matches = true;
			break;
		}

		// A match falls through to the next command; a mismatch jumps through the jump table.
		if (matches) {
			context.script.cursor.advance(entry.size());
		}
		else {
			context.script.cursor.branch(JumpTable.lookup(entry.value()));
		}

		return true;
	}


	private boolean updateSprites() {
		ThreeFieldRecordB entry = new ThreeFieldRecordB(context.script.cursor);

		if ((context.script.flags & 0x1) != 0) {

			BattleSlot[] slots = actors;
			int slotIndex = 0;

			// spin active slots inward around their centre until the radius drops below 30
			for (int i = 0; i < 32; i++) {
				if (((slots[slotIndex].screenY & 0x1) != 0) && ((slots[slotIndex].screenY & 0x40) != 0)) {
					// Angle width wraps to 0..255 and radius height scales a sine value divided by
					// 0x100, so a radius of 0x40 places the slot at most about 0x40 from its
					// centre.
					slots[slotIndex].position.xOffset = (short)((SineTable.cos(IntMath.wrap(slots[slotIndex].width,0xff)) * slots[slotIndex].height) / 0x100);
					slots[slotIndex].position.yOffset = (short)((SineTable.sin(IntMath.wrap(slots[slotIndex].width,0xff)) * slots[slotIndex].height) / 0x100);
					slots[slotIndex].width += 1;

					// Slots whose radius has fallen below 30 are released instead of shrinking
					// further.
					if (slots[slotIndex].height < 0x1e) {
						releaseObject(i);
					}
					else {
						slots[slotIndex].height -= entry.delta();
					}
				}
				slotIndex++;
			}

			// The decrement runs before the test, so a starting value of 0 does not end after one
			// pass.
			context.pauseTimer--;

			if (context.pauseTimer == 0) {
				context.script.cursor.advance(entry.size());
			}

			return false;
		}

		// First call only stores the pass count and sets bit 0x1; the spin starts on the next
		// call.
		context.pauseTimer = (short)entry.value();
		context.script.flags |= 0x1;
		return true;
	}


	private boolean setSpriteFlag() {
		OneFieldRecordD entry = new OneFieldRecordD(context.script.cursor);

		// A null actor skips the flag change but the command is still consumed.
		if (context.script.actor != null) {
			switch(entry.kind()) {
			case 0:
				// Clearing bit 0x4000 restores the frame from the actor's effect record; kind 1
				// only sets the bit.
				if ((context.script.actor.mapX & 0x4000) != 0) {
					context.script.actor.mapX = context.script.actor.mapX & ~0x4000;
					EffectRecord record = GameState.getSharedInstance().inventory.effectRecords[context.script.actor.slot];
					context.script.actor.spriteState.setFrame(record.value, 3);
				}
				break;

			case 1:
				context.script.actor.mapX = context.script.actor.mapX | 0x4000;
				break;
			}
		}

		context.script.cursor.advance(entry.size());
		return true;
	}


	private boolean initScene() {
		OneFieldRecordC entry = new OneFieldRecordC(context.script.cursor);
		boolean result = false;

		// Bit 0x1 splits this into two calls; with bit 0x10 set, the first call saves a value and
		// picks with -1, and the second picks again with the saved value.
		if ((context.script.flags & 0x1) == 0) {

			if ((context.script.flags & 0x10) != 0) {
				context.savedValue = readSavedValue();
				pickEncounter(-1);
			}

			state = 4;
			lastOp = 0x02;
			context.script.flags |= 0x1;
		}
		else {
			if ((context.script.flags & 0x10) != 0) {
				pickEncounter(context.savedValue);
			}

			context.script.cursor.advance(entry.size());
			result = true;
		}

		return result;
	}


}
