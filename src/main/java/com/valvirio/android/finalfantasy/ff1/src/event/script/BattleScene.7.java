package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.EffectBatch;
import com.valvirio.android.finalfantasy.battle.FieldInputHandler;
import com.valvirio.android.finalfantasy.battle.UiLayouts;
import com.valvirio.android.finalfantasy.ff1.src.game.control.SceneController;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DataTables;
import com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap;
import com.valvirio.android.finalfantasy.ff1.src.codes.DataProvider;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.EffectTable;
import com.valvirio.android.finalfantasy.ff1.src.codes.MagicCommand;
import com.valvirio.android.finalfantasy.ff1.src.codes.MapIndexReader;
import com.valvirio.android.finalfantasy.ff1.src.codes.MoveCommand;
import com.valvirio.android.finalfantasy.ff1.src.codes.StepCommand;
import com.valvirio.android.finalfantasy.ff1.src.codes.TargetCommand;
import com.valvirio.android.finalfantasy.ff1.src.codes.WarpCommand;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.sprite.layer.LayerManager;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteHolder;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.sprite.layer.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.LowerPanel;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;

public final class BattleScene extends EffectRenderer implements DataProvider,
		BattleLayouts, EffectTables, DataTables, ExpTable, ByteTableHolder {
	public int state;
	public PlayerState context;

	private Animatable pendingCommand = new Animatable();

	public FieldMap mapData = new FieldMap();
	private SpriteWrapper renderer = new SpriteWrapper();
	private LowerPanel soundPlayer = new LowerPanel();
	private LowerPanel bgLayer3 = new LowerPanel();
	private SpriteWrapper animMap = new SpriteWrapper();
	private EffectBatch effectBatch = new EffectBatch();
	private FieldInputHandler eventHandler;
	private SceneController controller;
	private boolean panelInitialized;

	private static SpriteState emptyTable;

	private static final short[][] tileTable;

	/**
	 * Loads the field map for the current map index. Indices 6 and 7 pick
	 * one of several EX map variants and store the choice in
	 * {@link BattleState#mapVariant}; index 8 resets it.
	 */
	private boolean loadRandomMap() {
		String[] baseNames = { "map_1a_00_01_amd.bin", "map_1a_00_02_amd.bin",
				"map_1a_00_03_amd.bin", "map_1a_00_04_amd.bin",
				"map_05_00_99_amd.bin", "map_05_00_00_amd.bin", null, null,
				"EX_map004_amd.bin" };
		String[] mapDirs = { "map_1a_00_01", "map_1a_00_02", "map_1a_00_03",
				"map_1a_00_04", "map_05_00", "map_05_00", null, null, null };
		String[] bossMaps = { "EX_map006_amd.bin", "EX_map006_2_amd.bin",
				"EX_map006_3_amd.bin" };
		String[] wizardMaps = { "EX_map004_amd.bin", "EX_map004_2_amd.bin",
				"EX_map004_3_amd.bin", "EX_map004_4_amd.bin" };

		MapIndexReader idxReader = new MapIndexReader(context.actor.spriteState);
		String mapFileName = baseNames[idxReader.getIndex()];

		switch (idxReader.getIndex()) {
		case 6: {
			BattleState bs = GameState.getSharedInstance().battleState;
			// For a non-negative draw this yields 0..2. For example, 75 % 90 = 75 and 75 / 30 = 2,
			// so every bossMaps entry can be picked.
			int rnd = (int) (MersenneTwister.nextInt() % 90L / 30L);
			bs.mapVariant = (short) rnd;
			mapFileName = bossMaps[rnd];
			break;
		}
		case 7: {
			BattleState bs = GameState.getSharedInstance().battleState;
			// The +1 moves the range to 1..3, so wizardMaps[0] is never picked here. That entry is
			// the same file index 8 loads, and index 8 stores variant 0 to match.
			int rnd = (int) (MersenneTwister.nextInt() % 90L / 30L + 1L);
			bs.mapVariant = (short) rnd;
			mapFileName = wizardMaps[rnd];
			break;
		}
		case 8:
			GameState.getSharedInstance().battleState.mapVariant = 0;
			break;
		}

		// mapDirs holds null for indices 6 to 8, so those maps load with a null directory. An
		// index above 8 already throws at the baseNames lookup.
		mapData.loadMapBundle(mapFileName, mapDirs[idxReader.getIndex()]);
		mapData.updateSubTile();
		context.actor.spriteState.playFrame(idxReader.getFrame());
		return false;
	}

	/**
	 * Shows a two-option window and continues with the command's frame for
	 * the first option or with its effect target for the second.
	 */
	private boolean isAnimating() {
		MoveCommand cmd = new MoveCommand(context.actor.spriteState);

		// Bit 1 of visible marks this command's window as set up. The first call draws the window
		// and returns; later calls run the phases below.
		if ((context.actor.visible & 1) == 0) {
			emptyTable.addSprite(1, 0x16, 2);

			int[][] numTable = { { 0, 1 }, { 2, 3 }, { 5, 6 } };
			int mod = cmd.getFlags();
			int maxWidth = 0;

			for (int i = 0; i < 2; i++) {
				// The low seven flag bits pick a row of numTable, so they must be 0..2. The high
				// bit is read separately in phase 2 as the default choice.
				int sprW = animMap.measureWidth(numTable[mod & 0x7F][i]);
				if (sprW > maxWidth)
					maxWidth = sprW;
			}

			// Centers the wider label in a 0x46 (70) pixel column: a widest label of 30 gives an
			// offset of 20 from the anchor.
			int offsetX = (int) (UiLayouts.anchors[0].rect.x + (0x46 - maxWidth) / 2);

			for (int i = 0; i < 2; i++) {
				int numIdx = numTable[mod & 0x7F][i];
				animMap.drawSprite(offsetX, (int) (UiLayouts.anchors[0].rect.y + i * 48),
						MemoryUtils.packIntBytes(numIdx), emptyTable);
			}
			enqueueEvent((short) (int) UiLayouts.frames[6].rect.x,
					(short) (int) UiLayouts.frames[6].rect.y, (short) (int) UiLayouts.frames[6].rect.width,
					(short) (int) UiLayouts.frames[6].rect.height);
			context.turn.timer = 0;
			// Bit 0x80 stays set while the window is open and is cleared in phase 5.
			context.actor.visible |= 0x80;
			context.turn.phase = 0;
			context.actor.visible = (short) (context.actor.visible | 1);
			return false;
		} else {
			switch (context.turn.phase) {
			case 0:
				context.turn.phase = 1;
				break;
			case 1:
				break;
			case 2:
				if ((cmd.getFlags() & 0x80) != 0) {
					context.turn.choice = 1;
				} else {
					context.turn.choice = 0;
				}
				context.turn.phase = 3;
				eventHandler.setFormation(0);
				return false;
			case 3:
				int action = BattleSystem.pressedDefault;
				int inputKey = eventHandler.getInputFlags();
				int touchState = eventHandler.getLastAction();
				int timerVal = 0;

				// Touches 0..4 move the choice to the touched option, and 5 leaves it unchanged.
				// Either one triggers an action only when input flag 4 is also set.
				switch (touchState) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					context.turn.choice = (short) (touchState - 0);
					timerVal = 1;
					if ((inputKey & 4) != 0)
						action = 1;
					break;
				case 5:
					timerVal = 1;
					if ((inputKey & 4) != 0)
						action = 2;
					break;
				default:
					// If neither this touch nor the previous one produced an action, input is
					// disabled again.
					if (eventHandler.getPrevAction() == -1)
						timerVal = 2;
					break;
				}

				eventHandler.clearLastAction();

				if (timerVal == 1)
					eventHandler.setEnabled(true);
				if (timerVal == 2)
					eventHandler.setEnabled(false);

				switch (action) {
				case 1:
					eventHandler.setMode(101);
					context.turn.phase = 4;
					break;

				case 2:
					// Action 2 counts only when the low flag bits are 0. Otherwise the call
					// returns and phase 3 runs again on the next call.
					if ((cmd.getFlags() & 0x7F) == 0) {
						eventHandler.setMode(111);
						context.turn.choice = 1;
						context.turn.phase = 4;
						break;
					} else {
						return false;
					}

				default:
					// Both direction groups flip the choice, since this window has exactly two
					// options.
					switch (BattleSystem.keyState & 0xF0) {
					case 0x40:
					case 0x50:
					case 0x60:
						SoundEffects.play(100);
						context.turn.choice = (short) (context.turn.choice != 0 ? 0
								: 1);
						return false;

					case 0x80:
					case 0x90:
					case 0xA0:
						SoundEffects.play(100);
						context.turn.choice = (short) (context.turn.choice != 0 ? 0
								: 1);
						return false;
					}
					return false;
				}

				context.turn.phase = 4;
				context.turn.timer = 8;
				return false;
			case 4:
				// Phase 4 waits while the handler still reports a running target. The pending mode
				// sound plays once, then the mode resets to -1. After 8 calls the phase moves to
				// 5.
				if (eventHandler.isTargetFinished() != 0) {
					return false;
				}
				if (eventHandler.getMode() != -1) {
					SoundEffects.play(eventHandler.getMode());
					eventHandler.setMode(-1);
				}
				if (--context.turn.timer <= 0) {
					context.turn.phase = 5;
					eventHandler.hideSprites();
					eventHandler.clearSelection();
					eventHandler.setEnabled(false);
					return false;
				}
				return false;
			case 5:
				context.actor.visible &= (short) ~0x80;
				clearEffects();

				// Choice 0 continues at the command's frame; any other choice continues at its
				// effect target.
				if (context.turn.choice == 0) {
					context.actor.spriteState.playFrame(cmd.getFrame());
				} else {
					context.actor.spriteState.playFrameAlt(EffectTable.lookup(cmd.getEffect()));
				}

				effectBatch.setActive(false);
				return false;
			default:
				return false;
			}

			// Only phases 0 and 1 reach this counter, since every other phase returns first. Phase
			// 2 starts after 8 calls.
			if (++context.turn.timer >= 8) {
				context.turn.phase = 2;
			}
			return false;
		}
	}

	/**
	 * On the first call with flags set, shows the warp panel. On the next call it returns true
	 * while flags are still set; otherwise it clears bit 0x100 and effects and returns false. Both
	 * paths continue at the command's frame.
	 */
	private boolean updateWarp() {
		WarpCommand cmd = new WarpCommand(context.actor.spriteState);

		if ((context.actor.visible & 1) == 0) {
			if (cmd.getFlags() != 0) {
				GameState state = GameState.getSharedInstance();
				resetSprites();

				emptyTable.addSprite(0x1108, 0x16, 3, -1, 0, 6);
				GameState.showSprite(state.saveData.layout.id, 396, 296,
						emptyTable);

				emptyTable.addSprite(1, 0x16, 3);
				int imgIdx = 4;
				renderer.drawSprite(396, 296,
						MemoryUtils.packIntBytes(imgIdx), emptyTable);

				// Bit 0x100 stops the panel bounds from being set again while the panel is up.
				// Only the no-flags branch below clears it.
				if ((context.actor.visible & 0x100) == 0) {
					short x = (short) (int) UiLayouts.frames[3].rect.x;
					short y = (short) (int) UiLayouts.frames[3].rect.y;
					short w = (short) (int) UiLayouts.frames[3].rect.width;
					short h = (short) (int) UiLayouts.frames[3].rect.height;

					Rect rect = new Rect();
					rect.x = x;
					rect.y = y;
					rect.width = w;
					rect.height = h;

					bgLayer3.setBounds(rect);

					// These methods only ever set panelInitialized, never clear it. The target and
					// item state are therefore cleared, and the panel rendered, once per
					// BattleScene.
					if (!panelInitialized) {
						clearTargetState();
						clearItemUsage();
						panelInitialized = true;
						bgLayer3.render();
					}
				}

				context.actor.visible |= 0x100;
			}

			context.actor.visible = (short) (context.actor.visible | 1);
			return false;
		} else {
			if (cmd.getFlags() != 0) {
				context.actor.spriteState.playFrame(cmd.getFrame());
				return true;
			} else {
				context.actor.visible = (short) (context.actor.visible & ~0x100);
				clearEffects();
				context.actor.spriteState.playFrame(cmd.getFrame());
				return false;
			}
		}
	}

	/**
	 * Chooses the target from party members with flag bit 1. Exactly one such member puts its
	 * index in actor.hp and goes to the first effect. Several put -1 there and go to the second
	 * effect. None put -1 there and go to the command's frame. Always returns true.
	 */
	private boolean updateItemTarget() {
		int[] activeCharIndices = new int[4];
		TargetCommand cmd = new TargetCommand(context.actor.spriteState);
		GameState gameState = GameState.getSharedInstance();
		int activeCount = 0;

		for (int i = 0; i < 4; i++) {
			if ((gameState.saveData.members[i].flags & 1) != 0) {
				// Active indices are packed in order: members 0 and 2 active give {0, 2} with
				// activeCount 2.
				activeCharIndices[activeCount] = i;
				activeCount++;
			}
		}

		if (activeCount > 0) {
			if (activeCount > 1) {
				context.actor.hp = -1;
				context.actor.spriteState.playFrameAlt(EffectTable.lookup(cmd.getSecond()));
			} else {
				context.actor.hp = (byte) activeCharIndices[0];
				context.actor.spriteState.playFrameAlt(EffectTable.lookup(cmd.getFirst()));
			}
		} else {
			context.actor.hp = -1;
			context.actor.spriteState.playFrame(cmd.getFrame());
		}
		return true;
	}

	/**
	 * Lets the player pick one of the active party members; a choice of 255
	 * stands for the window's last option instead of a member.
	 */
	private boolean updateMagicTarget() {
		int[] spellIndices = new int[4];
		MagicCommand cmd = new MagicCommand(context.actor.spriteState);
		GameState gameState = GameState.getSharedInstance();
		int spellCount = 0;

		for (int i = 0; i < 4; i++) {
			if ((gameState.saveData.members[i].flags & 1) != 0) {
				spellIndices[spellCount] = i;
				spellCount++;
			}
		}

		if ((context.actor.visible & 1) == 0) {

			// Only two or three members get the extra frame; with one or four members none is
			// queued.
			if (spellCount == 2) {
				enqueueEvent((short) (int) UiLayouts.frames[7].rect.x,
						(short) (int) UiLayouts.frames[7].rect.y, (short) (int) UiLayouts.frames[7].rect.width,
						(short) (int) UiLayouts.frames[7].rect.height);
				effectBatch.setActive(true);
				effectBatch.setOffset(UiLayouts.frames[4].rect.x, UiLayouts.frames[4].rect.y);
			}
			if (spellCount == 3) {
				enqueueEvent((short) (int) UiLayouts.frames[8].rect.x,
						(short) (int) UiLayouts.frames[8].rect.y, (short) (int) UiLayouts.frames[8].rect.width,
						(short) (int) UiLayouts.frames[8].rect.height);
				effectBatch.setActive(true);
				effectBatch.setOffset(UiLayouts.frames[4].rect.x, UiLayouts.frames[4].rect.y);
			}

			SpriteHolder layer = LayerManager.get().getLayer(1);
			layer.setPriority(0);

			for (int i = 0; i < spellCount; i++) {
				int srcIndex = spellIndices[i];
				// Each row shows a member's slot sprite, 48 pixels below the previous one, in
				// party order.
				int charSlot = GameState.getCurrent().saveData.members[srcIndex].slot;
				layer.setSpriteIndex(charSlot);
				emptyTable.addSprite(1, 0x16, 2);
				layer.addAt((int) UiLayouts.anchors[2].rect.x,
						(int) (UiLayouts.anchors[2].rect.y + i * 48),
						MemoryUtils.packIntBytes(charSlot), emptyTable);
			}

			emptyTable.addSprite(65, 0x16, 2);
			renderer.drawSprite((int) UiLayouts.anchors[20].rect.x, (int) UiLayouts.anchors[20].rect.y,
					MemoryUtils.packIntBytes(23), emptyTable);
			context.turn.timer = 0;
			context.actor.visible |= 0x200;
			context.turn.phase = 0;
			context.actor.visible = (short) (context.actor.visible | 1);
			return false;
		} else {
			switch (context.turn.phase) {
			case 0:
				context.turn.phase = 1;
				break;
			case 1:
				break;
			case 2:
				context.turn.choice = 0;
				context.turn.phase = 3;
				eventHandler.setFormation(1);
				return false;
			case 3:
				int action = BattleSystem.pressedDefault;
				int dpadState = eventHandler.getInputFlags();
				int touchState = eventHandler.getLastAction();
				int timerVal = 0;

				switch (touchState) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					context.turn.choice = (short) (touchState - 0);
					timerVal = 1;
					if ((dpadState & 4) != 0)
						action = 1;
					break;
				case 5:
					// Touch 5 selects the extra option, stored as 255 instead of a member
					// position.
					context.turn.choice = 255;
					timerVal = 1;
					if ((dpadState & 4) != 0)
						action = 2;
					break;
				default:
					if (eventHandler.getPrevAction() == -1)
						timerVal = 2;
					break;
				}

				eventHandler.clearLastAction();

				if (timerVal == 1)
					eventHandler.setEnabled(true);
				if (timerVal == 2)
					eventHandler.setEnabled(false);

				switch (action) {
				case 1:
					eventHandler.setMode(101);
					context.turn.phase = 4;
					break;

				case 2:
					eventHandler.setMode(111);
					context.turn.choice = 255;
					context.turn.phase = 4;
					break;

				default:
					switch (BattleSystem.keyState & 0xF0) {
					case 0x40:
					case 0x50:
					case 0x60: {
						// When leaving the 255 option, the step starts from the last member
						// position.
						if (context.turn.choice == 255) {
							context.turn.choice = (short) (spellCount - 1);
						}
						SoundEffects.play(100);
						context.turn.choice = (short) ColorMath.wrapIndex(
								context.turn.choice, spellCount, -1);
						return false;
					}
					case 0x80:
					case 0x90:
					case 0xA0: {
						if (context.turn.choice == 255) {
							context.turn.choice = (short) (spellCount - 1);
						}
						SoundEffects.play(100);
						context.turn.choice = (short) ColorMath.wrapIndex(
								context.turn.choice, spellCount, 1);
						return false;
					}
					default:
						return false;
					}
				}

				context.turn.phase = 4;
				context.turn.timer = 8;
				return false;
			case 4:
				if (eventHandler.isTargetFinished() != 0) {
					return false;
				}
				if (eventHandler.getMode() != -1) {
					SoundEffects.play(eventHandler.getMode());
					eventHandler.setMode(-1);
				}
				if (--context.turn.timer <= 0) {
					context.turn.phase = 5;
					eventHandler.hideSprites();
					eventHandler.clearSelection();
					eventHandler.setEnabled(false);
					return false;
				}
				return false;
			case 5:
				// Clears the 0x200 bit set during setup.
				context.actor.visible &= (short) ~0x200;
				clearEffects();

				if (context.turn.choice != 255) {
					// Here choice indexes spellIndices, so it must be below spellCount. actor.hp
					// receives the member index: choice 1 with members {0, 2} active gives 2.
					int selIdx = spellIndices[context.turn.choice];
					context.actor.hp = (byte) selIdx;
					context.actor.spriteState.playFrame(cmd.getFrame());
				} else {
					context.actor.hp = -1;
					context.actor.spriteState.playFrameAlt(EffectTable.lookup(cmd.getOther()));
				}

				effectBatch.setActive(false);
				return false;
			default:
				return false;
			}

			if (++context.turn.timer >= 8) {
				context.turn.phase = 2;
			}
			return false;
		}
	}

	/**
	 * The first call queues a type 4 command carrying the step and switches state to 3. The next
	 * call continues at the command's frame. Returns true both times.
	 */
	private boolean updateStep() {
		StepCommand cmd = new StepCommand(context.actor.spriteState);

		if ((context.actor.visible & 1) == 0) {
			pendingCommand.type = 4;
			pendingCommand.param = cmd.getStep();
			state = 3;

			context.actor.visible = (short) (context.actor.visible | 1);
		} else {
			context.actor.spriteState.playFrame(cmd.getFrame());
		}
		return true;
	}
}
