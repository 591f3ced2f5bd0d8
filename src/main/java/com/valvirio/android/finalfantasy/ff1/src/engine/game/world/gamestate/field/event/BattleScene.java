package com.valvirio.android.finalfantasy.ff1.src.engine.game.world.gamestate.field.event;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.EffectLayer;
import com.valvirio.android.finalfantasy.battle.FadeEffect;
import com.valvirio.android.finalfantasy.battle.FieldInputHandler;
import com.valvirio.android.finalfantasy.battle.HighlightCursor;
import com.valvirio.android.finalfantasy.battle.MenuSprite;
import com.valvirio.android.finalfantasy.battle.PartyStatusPanel;
import com.valvirio.android.finalfantasy.battle.SpriteDrawer;
import com.valvirio.android.finalfantasy.battle.SpriteGroup;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectInfo;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectLoader;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectUtil;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.animation2.RenderParams;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TextCursor;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.BattleState;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.ff1.src.render.address.TileAddress;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.engine.game.world.gamestate.battle.scene.EncounterBattle;
import com.valvirio.android.finalfantasy.ff1.src.ending.scene.ObserveScene;
import com.valvirio.android.finalfantasy.ff1.src.constants.effect.scene.field.event.PaletteFader;
import com.valvirio.android.finalfantasy.ff1.src.codes.DataProvider;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryOneInt;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryThreeIntsA;
import com.valvirio.android.finalfantasy.ff1.src.codes.PairFieldRecordC;
import com.valvirio.android.finalfantasy.ff1.src.engine.game.world.gamestate.field.event.codes.PositionEntry;
import com.valvirio.android.finalfantasy.ff1.src.engine.game.world.gamestate.field.event.codes.StatusCode;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DataTables;
import com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap;
import com.valvirio.android.finalfantasy.ff1.src.bittables.Assets;
import com.valvirio.android.finalfantasy.ff1.src.minimap.MiniMapScreen;
import com.valvirio.android.finalfantasy.ff1.src.engine.game.world.gamestate.menu.screen.shop.ShopScreen;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TextureTable;
import com.valvirio.android.finalfantasy.ff1.src.engine.game.world.sprite.effect.EffectBatch;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.LowerPanel;
import com.valvirio.android.finalfantasy.ff1.src.main;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;
import msf.core.BufferPool;
import msf.core.ByteCursor;

import java.io.IOException;

public final class BattleScene extends EffectRenderer implements DataProvider, BattleLayouts, EffectTables, DataTables, ExpTable, ByteTableHolder {

	private static ItemEntry[] itemEntries = new ItemEntry[0x30]; 

	private static short[][] tileRows;

	private int stepCount;
	private boolean dirtyBr;
	private short cooldown;
	public int state;

	private Animatable pendingCommand = new Animatable();
	public FieldMap mapData = new FieldMap();
	private BufferRef enemySprites[] = new BufferRef[7];
	private SceneState fadeState     = new SceneState();
	private PaletteFader effects      = new PaletteFader();
	private SoundState airshipRig       = new SoundState();
	private EffectState cameraState       = new EffectState();
	private TextureTable cursorA    = new TextureTable((byte) 0);
	private TextureTable cloudTable = new TextureTable((byte) 0);
	private HostedRecord[] actorArray  = new HostedRecord[6];
	private AnimationData animData = new AnimationData();
	private PlayerState playerState = new PlayerState();
	private CharacterState[] actorSlots  = new CharacterState[38];
	private LowerPanel soundPlayer
	= new LowerPanel();
	private EffectBatch effectBatch = new EffectBatch();
	public PartyStatusPanel statusPanel = new PartyStatusPanel();
	public HighlightCursor highlightCursor = new HighlightCursor();
	private EffectLayer effectLayer = new EffectLayer();
	public SpriteDrawer spriteDrawer = new SpriteDrawer();
	private SpriteGroup spriteGroup = new SpriteGroup();
	public MenuSprite menuSprite = new MenuSprite();

	public MapObject context;
	private FieldInputHandler eventHandler;

	private int lastOp;
	private int battleMode;
	private boolean animating;
	private int fieldPck;

	private TextCursor renderer;

	/**
	 * Returns true only when a battle leaves the event thread with priority 0. That path skips
	 * restoring the fade speed, color and mode saved below. Every other path restores them and
	 * returns false. hasContinuation is always cleared here.
	 */
	private boolean updateState(final boolean[] hasContinuation) throws IOException {
		hasContinuation[0] = false;

		GameState gs = GameState.getInstance();
		int lvlidx = this.mapData.getAreaId();

		gs.layer = this.context.thread.layer;

		switch (this.pendingCommand.state) {
		case 3:
		case 5: {
			this.refreshDirty();  
			GameContext.getInstance().startTrack(this.context.thread.layer, 1.0f, true);
			break;
		}
		case 0:
		case 6:
		case 7:
			this.refreshDirty();
		}

		boolean soundon = this.checkSpecialAttack();  
		// These three values are saved here and restored at the end, so the fade settings each
		// case changes only last for this command.
		int savcsr = this.getFadeSpeed();
		int savcsg = this.getFadeColor();
		int savcsb = this.getMode();

		// State 3 runs the whole encounter transition inside this switch, including suspending and
		// releasing the map. That is why the common suspend below skips state 3.
		switch (this.pendingCommand.state) {
		case 1:
			this.refreshDirty();
			stopMotion();
			this.animating = false;
			this.clearTargetState();
			this.startRound();
			menuSprite.setActive(false);
			spriteGroup.setActive(false);
			spriteDrawer.setActive(false);
			statusPanel.setActive(false);
			highlightCursor.setActive(false);
			effectLayer.setActive(false);
			break;
		case 5:
		case 7:
			setFadeSpeed(8);
			setFadeColor(TileAddress.packTile(31, 31, 31));
			setMode(0x00000000);
			renderPass(1);
			break;
		case 2:
			setFadeSpeed(8);
			setFadeColor(TileAddress.packTile(31, 31, 31));
			setMode(0x00000000);
			renderPass(1);
			break;
		case 4:
			switch (this.pendingCommand.subState) {
			case 2:
				setFadeSpeed(60);
				setFadeColor(TileAddress.packTile(31, 31, 31));
				setMode(0x00000000);
				break;
			default:
				setFadeSpeed(60);
				setFadeColor(TileAddress.packTile(0, 0, 0));
				setMode(0x00000000);
				break;
			}
			break;
		case 0:
		case 6:
			menuSprite.setActive(false);
			spriteGroup.setActive(false);
			spriteDrawer.setActive(false);
			statusPanel.setActive(false);
			highlightCursor.setActive(false);
			effectLayer.setActive(false);
			break;
		case 3: {
			// Encounter transition
			BattleState gsBattle = GameContext.getInstance().getRenderStage();
			if (this.dirtyBr) {
				this.clearMagicState();
			}

			stopMotion();
			this.animating = false;
			this.clearTargetState();
			this.startRound();
			menuSprite.setActive(false);
			spriteGroup.setActive(false);
			spriteDrawer.setActive(false);
			statusPanel.setActive(false);
			highlightCursor.setActive(false);
			effectLayer.setActive(false);

			int[] indi = new int[1];
			ByteCursor encountPck = GameContext.getInstance().loadSlotByName("encount.pck", indi);
			int unpackedSize = encountPck.getInt(4);
			main.collectMemory();
			// The buffer size is the int at offset 4 of the pack. collectMemory runs first so this
			// allocation sees the freed heap.
			byte[] unpacked = new byte[unpackedSize];
			ByteCursor encountData = new ByteCursor(unpacked, 0);
			EffectUtil.copyData(encountPck, encountData);
			String[] infoName = new String[1];
			int infoIndex = EffectLoader.findInfo("encount.ana", infoName);
			EffectInfo ep = EffectLoader.loadInfo(infoName[0], infoIndex, encountData);
			// Moves the cursor past the info block so the render params read the data that follows
			// it.
			encountData.setOffset(ep.size);
			RenderParams asset = new RenderParams(encountData, ep.flags, false);
			asset.setFrames(25);
			asset.setOffset(0.0f, 0.0f);
			// Uses the low random bit to pick a scale of 0 or 1, each equally likely.
			asset.setScale((MersenneTwister.nextInt() & 1L) != 0L ? 0.0f : 1.0f);
			asset.setAlpha(1.0f);
			asset.begin();
			int k = GameContext.getInstance().getFrameStep();
			// The frame step is held at no less than 2, so k >> 1 gives a speed of at least 1.
			if (k < 2) k = 2;
			asset.setSpeed(k >> 1);
			asset.finish();

			GameContext.getInstance().loadData("effect01.pck");
			GameContext.getInstance().loadData("effect02.pck");
			GameContext.getInstance().loadData("effect03.pck");
			GameContext.getInstance().loadData("weapon.pck");
			GameContext.getInstance().loadData("JobMagic.pck");
			GameContext.getInstance().loadData("BattleIcon.pck");

			GameContext.getInstance().setPaused(true);
			SoundEffects.playSe(105);

			boolean fadeStarted = false;
			FadeEffect trailEff = new FadeEffect();
			trailEff.advance(GameContext.getInstance().getFadeStep());
			trailEff.setDuration(25);
			trailEff.setActive(true);
			trailEff.begin();
			trailEff.prepare();
			trailEff.setOffset(0.0f, 0.0f);
			trailEff.setPosition(480, 320);
			trailEff.setTint(16777215);
			trailEff.resetDuration();
			trailEff.setTarget(1);
			int elapsed = 0;
			int frame = 0;
			// Runs the encounter animation for 15 frames
			for (;;) {
				// frame counts 1 to 15. Frames 1 to 14 just draw. On frame 15 running is false and
				// the teardown branch runs, then the loop exits.
				boolean running = ++frame < 15;
				int step = GameContext.getInstance().getFrameStep();
				if (step < 2) {
					step = 2;
				}
				asset.setSpeed(step);
				// The fade is triggered on the first pass where elapsed > 0, which is the second
				// pass. After that it steps by 3x once elapsed passes 5 and by 4x once it passes
				// 10. Example with step 2: elapsed 2 triggers, 4 does nothing, 6 and 8 step 6, 12
				// and later step 8.
				if (elapsed > 0) {
					if (!fadeStarted) {
						fadeStarted = true;
						trailEff.trigger();
					} else if (elapsed > 10) {
						trailEff.step(step * 4);
					} else if (elapsed > 5) {
						trailEff.step(step * 3);
					}
				}
				elapsed += step;
				if (!running) {
					GameContext.getInstance().setCameraPosition(1.0f, 1.0f, 1.0f);
					GameContext.getInstance().setTransition(1);
					drawFrame();
					advanceFrame();
					trailEff.prepareFrame();
					trailEff.resetFade();
					for (int i = 0; i < 4; i++) {
						gsBattle.setEnabled(i, true);
					}
					asset.update();
					this.mapData.suspend();
					this.releaseMap(true);
					this.restoreField();
					break;
				}
				drawFrame();
				advanceFrame();
			}
			break;
		}
		}

		// Running effects are paused while the command's screen is up. They are resumed at the
		// end, or restarted with the party tint in state 0.
		boolean savedFlag = this.effects.isRunning();
		if (savedFlag) {
			this.effects.setRunning(false);
		}

		if (this.pendingCommand.state != 3) {
			if (this.pendingCommand.state == 4) {
				switch (this.pendingCommand.subState) {
				case 2:
				case 3:
					GameContext.getInstance().playCue(139, 1.0f);
					break;
				}
			}

			// The shop (state 1) keeps the map attached. At the end it gets the effect batch
			// listener instead of a redraw.
			if (this.pendingCommand.state != 1) {
				this.mapData.suspend();
				this.releaseMap(true);
			}
		}
		menuSprite.setActive(false);
		spriteGroup.setActive(false);
		spriteDrawer.setActive(false);
		statusPanel.setActive(false);
		this.eventHandler.reset();
		highlightCursor.setActive(false);
		effectLayer.setActive(false);
		highlightCursor.setListener((EffectBatch) null);
		if (this.pendingCommand.state != 1) {
			this.mapData.detach();
		}

		switch (this.pendingCommand.state) {
		case 0: {
			// While active, the lock is cleared and the rig disabled around the dialog, then both
			// are restored afterward.
			boolean has_airship = this.fadeState.isActive;
			if (has_airship) {
				this.fadeState.isLocked = false;
				this.airshipRig.setEnabled(false);
			}

			// Bit 0: area id from 124 up, bit 1: area id above 211
			int li;
			if (lvlidx < 124) {
				li = 0;
			} else {
				li = 1;
			}
			int landFlags = lvlidx > 211 ? li | 2 : li;

			Assets land_dat = new Assets(landFlags);
			land_dat.show();
			short choice = land_dat.getResult();
			land_dat.reset();
			main.collectMemory();

			switch (choice) {
			case 1: spawnEffectForId(5046); break;
			case 2: spawnEffectForId(5050); break;
			case 3: spawnEffectForId(5015); break;
			case 4: spawnEffectForId(5061); break;
			case 5: spawnEffectForId(5060); break;
			}

			if (savedFlag) {
				this.effects.start(gs.party.tint.value);
			}

			if (has_airship) {
				this.fadeState.isLocked = true;
				this.airshipRig.setEnabled(true);
			}

			GameContext.getInstance().setBusy(true);
			break;
		}
		case 1: {
			ShopScreen.open(this.pendingCommand.target, this);
			GameContext.getInstance().setBusy(true);
			break;
		}
		case 2: {
			boolean has_airship = this.fadeState.isActive;
			if (has_airship) {
				this.fadeState.isLocked = false;
				this.airshipRig.setEnabled(false);
				this.advanceFrame();
			}

			MiniMapScreen map_dialog = new MiniMapScreen();
			map_dialog.show();
			map_dialog.reset();

			if (has_airship) {
				this.fadeState.isLocked = true;
				this.airshipRig.setEnabled(true);
				this.advanceFrame();
			}
			break;
		}
		case 3: {
			boolean[] heal_flags = new boolean[4];
			for (int hi = 0; hi < 4; hi++) {
				heal_flags[hi] = (gs.party.members[hi].status & 0x01) == 0;
			}

			int level = gs.progress.level;
			// 0xd3 is 211, so the progress level is passed only for areas above 211, matching bit
			// 1 of landFlags.
			int map_vflag = lvlidx <= 0xd3 ? 0 : level;

			EventThread mo = this.context.thread;
			byte p0 = this.pendingCommand.params.flags;
			int p1 = this.pendingCommand.params.level;

			main.collectMemory();
			BufferPool.getInstance().clear();

			EncounterBattle battle = new EncounterBattle(p0, p1, map_vflag);
			battle.load();
			battle.run();

			// The battle's phase is kept as the thread priority. Priority 0 ends the event here.
			mo.priority = (byte) battle.phase;

			if (this.context.thread.priority == 0) {
				// Range 124 to 211 inclusive, the areas where landFlags is exactly 1. Only there
				// is the script dropped and the party's status and HP reset.
				if (lvlidx >= 124 && lvlidx <= 211) {
					this.context.thread.phase = 0;
					this.context.thread.script = null;
					this.popState();
					for (int i = 0; i < 4; i++) {
						gs.party.members[i].status = 0;
						gs.revertHp(i);
					}
				}
				this.state = 4;
				this.lastOp = 3;
				EffectRenderer.setMode(-1);
				return true;
			}
			break;
		}
		case 4: {
			switch (this.pendingCommand.subState) {
			case 0:
				ObserveScene.launch(3);
				break;
			case 1:
				ObserveScene.launch(4);
				break;
			case 2:
				ObserveScene.launch(2);
				break;
			case 3:
				ObserveScene.launch(1);
				break;
			case 4:
				ObserveScene.launch(0);
				break;
			}
			break;
		}
		default:
			break;
		}

		if (savedFlag) {
			this.effects.setRunning(true);
		}

		if (this.pendingCommand.state != 1) {
			GameState gRef = GameState.getInstance();

			BlendOps.fill(0, MemoryUtils.secondaryBufferRef(), 0x18000, 16);
			this.mapData.resume();
			this.drawScene(true);
			short facing = indexMap[gRef.party.members[0].graphic];
			// The facing is looked up from the lead member's graphic. The old entry is released
			// before speed is overwritten, or its index would be lost.
			if (facing != this.playerState.speed) {
				this.animData.release(this.playerState.speed);
				this.playerState.speed = facing;
				if (gRef.fieldState.type == 0) {
					this.playerState.cursor.setVisible(false);
					this.playerState.cursor.bind(this.animData, facing);
					this.playerState.cursor.place(gRef.fieldState.player.location.layer, 3);
				} else {
					this.animData.load(facing);
				}
			}
			this.prepareBattle();
		} else {
			this.highlightCursor.setListener(this.effectBatch);
		}

		GameContext.getInstance().setBusy(false);
		// Thread flag 0x1000 suppresses both the track resume and the follow-up sound effect.
		if ((this.context.thread.flags & 0x1000) == 0) {
			switch (this.pendingCommand.state) {
			case 0:
			case 3:
			case 5:
			case 7:
				GameContext.getInstance().resumeTrack(this.context.thread.layer, 1.0f);
				break;
			}
			if (soundon) {
				switch (gs.fieldState.type) {
				case 2: SoundEffects.playSe(106); break;
				case 3: SoundEffects.playSe(107); break;
				default: SoundEffects.playSe(133); break;
				}
			}
		}

		// Flag 0x8000 sets every one of the 32 palette values to 32 and hands off to state 2.
		// Otherwise states 0, 1 and 6 wait a cooldown of 2 and the rest render at once.
		if ((this.context.thread.flags & 0x8000) != 0) {
			this.context.thread.flags |= 0x10;
			for (int i = 0; i < 32; i++) {
				this.context.palette.index = (short) this.getFadeColor();
				this.context.palette.values[i] = 32;
			}
			this.state = 2;
		} else {
			switch (this.pendingCommand.state) {
			case 0:
			case 1:
			case 6:
				this.cooldown = 2;
				break;
			default:
				this.renderPass(0);
				break;
			}
			this.state = 0;
		}

		this.setFadeSpeed(savcsr);
		this.setFadeColor(savcsg);
		this.setMode(savcsb);
		return false;
	}

	/**
	 * Runs in two calls. The first, with flag bit 0 clear, picks an encounter and queues state 3.
	 * The next advances the script. It always returns true.
	 */
	private boolean startTurn() {
		StatusCode statusOp = new StatusCode(this.context.thread.code);
		if ((this.context.thread.flags & 0x0001) == 0) {
			this.context.thread.flags |= 0x10;
			this.pickEncounter(true);
			this.pendingCommand.state = 3;
			this.state = 3;
			this.context.thread.flags |= 0x0001;
		} else {
			this.context.thread.code.setAction(statusOp.getValue());
		}
		return true;
	}

	/**
	 * The first call saves the 16-entry palette at index * 16 + 0x100 and sends a mode 2 transfer.
	 * Each later call advances the fade one step until the counter reaches the duration (value 3).
	 */
	private boolean fadeEffect() {
		EntryThreeIntsA fadeOp = new EntryThreeIntsA(this.context.thread.code);
		CharacterState spChar = this.actorSlots[fadeOp.getValueAt2()];
		short[] lineBuffer = this.lineBuffer;
		if ((this.context.thread.flags & 0x0001) == 0) {
			this.context.fade.counter = 0;
			System.arraycopy(lineBuffer, spChar.variantGroup.palette.index * 0x10 + 0x100,
					this.context.fade.buffer, 0, 0x10);
			spChar.variantGroup.spriteGroup.sprite.flags |= 0x400;
			enemySprites[0].address = MemoryUtils.refAt82();
			enemySprites[0].value = 16;
			enemySprites[1].address = MemoryUtils.refAt80();
			enemySprites[1].value = 0xc00;
			transfers.buffers = enemySprites;
			transfers.mode = 2;
			transferList.enqueue(transfers);
			this.context.thread.flags |= 0x0001;
		}
		else {
			// A duration of 0 or 1 ends on the first step, so neither divide by it below.
			if (++this.context.fade.counter
					< fadeOp.getValueAt3()) {
				// level runs 0 to 16. Example: duration 8 and counter 4 give level 8, so value is
				// 0x808 and the blend amount is 16 of 32.
				int level = this.context.fade.counter
						* 0x10 / fadeOp.getValueAt3();
				// Shift binds tighter than OR and minus tighter than shift, so this is (level <<
				// 8) | (16 - level). The pair always sums to 16.
				enemySprites[0].value = level << 8 | 16 -
						level;
				short[] temp = new short[16];
				System.arraycopy(lineBuffer, spChar.variantGroup.palette.index * 0x10 + 0x100,
						temp, 0, 0x10);
				// A copy of the live palette is blended toward 32767 (all 15 bits set) by counter
				// * 32 / duration, then written back.
				ColorMath.blend(temp, (short) 32767,
						this.context.fade.buffer, 16, this.context.fade.counter
						* 32 / fadeOp.getValueAt3());
				System.arraycopy(temp, 0, lineBuffer, spChar.variantGroup.palette.index * 0x10 + 0x100,
						0x10);
			} else {
				// 0x1000 is 16 << 8 | 0, the end of the ramp computed above.
				enemySprites[0].value = 0x1000;
				spChar.flags &= ~2;
				spChar.variantGroup.spriteGroup.sprite.flags &= ~0x400;
				this.context.thread.code.setAction(
						fadeOp.getValueAt1());
			}
			transfers.buffers = enemySprites;
			transfers.mode = 1;
			transferList.enqueue(transfers);
		}
		return false;
	}

	private boolean setActorStatus() {
		PositionEntry moveOp = new PositionEntry(this.context.thread.code);
		CharacterState spChar = this.actorSlots[moveOp.getSlot()];
		spChar.animFrame = (byte) moveOp.getX();
		spChar.animSpeed = (short) moveOp.getY();
		spChar.animTimer = 0;
		spChar.animTarget = (short) moveOp.getFlags();
		spChar.actionState.set(spChar.moveState.value);
		spChar.flags |= 0x2000;
		this.context.thread.code.setAction(moveOp.getCode());
		return true;
	}

	private boolean queueAction() {
		EntryOneInt playOp = new EntryOneInt(this.context.thread.code);
		GameState gs = GameState.getInstance();
		// History holds at most 0x40 entries. Further entries are dropped, but the script still
		// advances.
		if (gs.fieldState.history.count < 0x40) {
			gs.fieldState.history.entries[gs.fieldState.history.count++] = gs.fieldState.player;
		}
		this.context.thread.code.setAction(playOp.getValueAt1());
		return true;
	}

	private boolean handleMenuAction() {
		GameState gs
		= GameState.getInstance();
		PairFieldRecordC interactOp
		= new PairFieldRecordC(this.context.thread.code);
		switch (interactOp.readSecond()) {
		case 0:
			gs.fieldState.companion.sprite.attach(gs.fieldState.objects[36]);
			break;
		case 1:
			// Pixel position / 16 gives tile coordinates. Integer division truncates toward zero.
			this.actorSlots[36].setPositionOnLayer(
					(short) (gs.fieldState.companion.sprite.pos.x / 16),
					(short) (gs.fieldState.companion.sprite.pos.y / 16),
					gs.fieldState.player.location.layer);
			break;
		}
		// Values other than 0 and 1 change nothing but still advance the script.
		this.context.thread.code.setAction(interactOp.readFirst());
		return true;
	}

}
