package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.engine.AnimFrame;
import com.valvirio.android.finalfantasy.engine.Animator;
import com.valvirio.android.finalfantasy.engine.ArrowWindow;
import com.valvirio.android.finalfantasy.battle.BattleInputController;
import com.valvirio.android.finalfantasy.battle.BattleUiLayouts;
import com.valvirio.android.finalfantasy.engine.CommandPanel;
import com.valvirio.android.finalfantasy.engine.EffectFrame;
import com.valvirio.android.finalfantasy.engine.EffectPlayer;
import com.valvirio.android.finalfantasy.engine.EquipPanel;
import com.valvirio.android.finalfantasy.engine.FrameSet;
import com.valvirio.android.finalfantasy.engine.InfoBlock;
import com.valvirio.android.finalfantasy.engine.ItemPanel;
import com.valvirio.android.finalfantasy.engine.MessagePanel;
import com.valvirio.android.finalfantasy.engine.StatusPanel;
import com.valvirio.android.finalfantasy.engine.TargetPanel;
import com.valvirio.android.finalfantasy.engine.TileLayer;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.game.GraphicsState;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectManager;
import com.valvirio.android.finalfantasy.ff1.src.game.effect.PositionEffect;
import com.valvirio.android.finalfantasy.ff1.src.game.scene.model.DamageSprite;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset.BattleTables;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Lookup;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatCalculator;
import com.valvirio.android.finalfantasy.ff1.src.game.scene.battle.core.data.party.Vector3;
import com.valvirio.android.finalfantasy.ff1.src.window.layout.render.WindowLayoutRenderer;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath;
import com.valvirio.android.finalfantasy.ff1.src.game.scene.battle.system.DrawRequest;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TaskList;
import com.valvirio.android.finalfantasy.ff1.src.game.scene.battle.system.input.keys.KeyState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.game.scene.battle.system.render.BattleTimer;
import com.valvirio.android.finalfantasy.ff1.src.game.scene.battle.system.render.DrawBuffer;
import com.valvirio.android.finalfantasy.ff1.src.game.scene.battle.system.render.InputHandler;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;

// Handles battle layout setup, target selection, and per-slot sprite and effect bookkeeping.
public final class BattleController implements BufferSizes, Lookup {

	// Cursor route tables, picked by formation type
	private static ByteRecord[] drawStatusCompare;
	private static ByteRecord[] drawFormationGrid;
	private static ByteRecord[] drawMagicSlots;
	private static ByteRecord[] drawStatsPanel;
	private static ByteRecord[] drawEnemyGrid;
	private static final byte[][] byteTableA;
	private static final byte[][] byteTableB;
	private static final byte[][] byteTableC;
	private static final byte[][] byteTableD;
	private static DrawBuffer drawBuffer;
	public WindowLayoutRenderer renderer;
	public int statusValue;
	private int currentIndex;
	private BattleInputController actionState;
	public int activeCount2;
	public int activeCount;
	public BattleSlot[] partyMembers;
	public ExtendedRecord[] effects;
	private TaskList battleRandom;
	private Vector3[] cellTargets;
	public int phase;
	public CharacterStats[] actionEntries;
	public Vector3[] colorTargets;
	public int formationType;
	private BattleSpriteList battleLog;
	public EnemySprite[] enemySprites;
	private EnemySprite[] enemyBackup;
	public BattleState[] actors;
	public Vector3[] colorStates;
	public EnemyUnit[] enemies;
	public DamageSprite[] damageA;
	public DamageSprite[] damageB;
	private CommandMenu commandMenu;
	public ExtendedRecord focus;
	private GraphicsState graphicsState;
	public PositionEffect positionA;
	public PositionEffect positionB;
	public EffectManager effectManager2;
	private DrawRequest drawRequest;
	private StatusPanel statusPanel;
	private CommandPanel commandPanel;
	private MessagePanel messagePanel;
	private TargetPanel targetPanel;
	private EquipPanel equipPanel;
	private Animator animator;
	private ItemPanel itemPanel;
	private InfoBlock infoBlock;
	private EffectFrame[] effectFrames;
	private EffectPlayer[] effectPlayersB;
	private AnimFrame[] animFramesA;
	private FrameSet[] animFramesB;
	private TileLayer[] backgroundSlots;
	private TileLayer[] backgroundTiles;
	private TileLayer[] overlaySlots;
	private ArrowWindow[] arrowWindows;
	public boolean[] enabledFlags;
	public int[] hitCounts;
	public int depthA;
	public int depthB;
	public int enemyCursor;
	public int columnCount;
	public int maxCount;
	public int maxSlots;
	public int[] itemIds;
	public int[] delayValues;
	public int[] rightIds;
	public int lastTileY;
	private int alphaLevel;
	public int brightness;
	private int blendLevel;
	private int fadeCounter;
	public int offsetU;
	public int offsetV;
	public int offsetX;
	public int offsetY;
	public int baseZ;
	public int extraOffset;
	public int partySpriteBase;
	private int batchCount;
	public int angle;
	public int selectedTarget;
	public int commandCount;
	private int animStep;
	private int fadeFrames;
	private boolean animating;
	public int[] baseTimers;
	private ColorVector[] colorParams;
	public int displayMode;
	public BattleTimer battleTimer;
	public InputHandler battleInput;

	/** Draws the current member's equipment and derived stats. */
	final void setupLayout() {
		CharacterStats stats = getCurrentStats();

		byte itemId = 0;
		BattleSystem.get().setStatus(1, 4);
		BattleSystem.get().getItemWindow().clear();

		renderer.setSlotValue((short) 1, 4);
		battleTimer.setSpan(1, 4);
		battleTimer.setMode(1);
		renderer.setSlot(1);
		battleTimer.isReady();
		battleTimer.setOrder(1);
		renderer.setLayer(4);

		BattleSystem.get().getItemWindow().reset();
		// Icon spacing is taken from the gap between two adjacent layout entries, so it follows
		// the layout table.
		BattleSystem.get().getItemWindow().setSpacing(
				BattleUiLayouts.itemIconPositions[10].position.x - BattleUiLayouts.itemIconPositions[9].position.x);

		// Each equipment slot owns three position entries from index 9: the icon at 9 + 3*slot and
		// the label at 11 + 3*slot. Slot 0 uses index 2 and the others use 3.
		for (int slot = 0; 5 > slot; slot = (byte) (slot + 1)) {
			int index = slot == 0 ? 2 : 3;

			switch (slot) {
			case 0:
				itemId = stats.weapon;
				break;
			case 1:
				itemId = stats.helmet;
				break;
			case 2:
				itemId = stats.armor;
				break;
			case 3:
				itemId = stats.shield;
				break;
			case 4:
				itemId = stats.accessory;
				break;
			}

			// An empty weapon slot draws a placeholder image in place of the icon.
			if (0 == itemId && 0 == slot)
				renderer.createImageCommand(19, (int) BattleUiLayouts.itemIconPositions[9].position.x,
						(int) BattleUiLayouts.itemIconPositions[9].position.y, -1);

			if (itemId > 0) {
				drawBuffer.configure(1, renderer.getValue(1), 4, -1);
				GameState.showSpriteEffect((int) BattleUiLayouts.itemIconPositions[9 + 3 * slot].position.x,
						(int) BattleUiLayouts.itemIconPositions[9 + 3 * slot].position.y, 1, drawBuffer, index, itemId,
						0);
			}

			int eventType = 0;
			switch (slot) {
			case 0:
				eventType = 27;
				break;
			case 1:
				eventType = 30;
				break;
			case 2:
				eventType = 29;
				break;
			case 3:
				eventType = 28;
				break;
			case 4:
				eventType = 31;
				break;
			}

			renderer.drawEffect(eventType, (int) BattleUiLayouts.itemIconPositions[11 + slot * 3].position.x,
					(int) BattleUiLayouts.itemIconPositions[11 + slot * 3].position.y, 0);
		}

		// Stat labels use odd entries 1-7 and the matching values use even entries 2-8.
		renderer.createImageCommand(5, (int) BattleUiLayouts.itemIconPositions[1].position.x,
				(int) BattleUiLayouts.itemIconPositions[1].position.y, -1);
		renderer.createImageCommand(6, (int) BattleUiLayouts.itemIconPositions[3].position.x,
				(int) BattleUiLayouts.itemIconPositions[3].position.y, -1);
		renderer.createImageCommand(7, (int) BattleUiLayouts.itemIconPositions[5].position.x,
				(int) BattleUiLayouts.itemIconPositions[5].position.y, -1);
		renderer.createImageCommand(8, (int) BattleUiLayouts.itemIconPositions[7].position.x,
				(int) BattleUiLayouts.itemIconPositions[7].position.y, -1);

		renderer.createSpriteCommand(StatCalculator.calcAttack(stats),
				(int) BattleUiLayouts.itemIconPositions[2].position.x,
				(int) BattleUiLayouts.itemIconPositions[2].position.y, -1, (short) 3, (short) 9, (short) 1);
		renderer.createSpriteCommand(StatCalculator.calcHit(stats),
				(int) BattleUiLayouts.itemIconPositions[4].position.x,
				(int) BattleUiLayouts.itemIconPositions[4].position.y, -1, (short) 3, (short) 9, (short) 1);
		renderer.createSpriteCommand(StatCalculator.calcMagicPower(stats),
				(int) BattleUiLayouts.itemIconPositions[6].position.x,
				(int) BattleUiLayouts.itemIconPositions[6].position.y, -1, (short) 3, (short) 9, (short) 1);
		renderer.createSpriteCommand(StatCalculator.calcEvasion(stats),
				(int) BattleUiLayouts.itemIconPositions[8].position.x,
				(int) BattleUiLayouts.itemIconPositions[8].position.y, -1, (short) 3, (short) 9, (short) 1);
	}

	/** Resets the color state of the current member. */
	final void resetSelectedColor() {
		Vector3 color = colorStates[currentIndex];
		color.x = 255;
		color.y = 0;
		color.z = 255;
	}

	/** Resets the color state of all four party members. */
	final void resetAllColors() {
		Vector3 color;
		for (int slot = 0; 4 > slot; slot++) {
			color = colorStates[slot];
			color.x = 255;
			color.y = 0;
			color.z = 255;
		}
	}

	/** Compacts the enemy kind list, keeping only kinds still present, with their counts. */
	final void compactSlots() {
		int actorIdx = 0;

		// Compacts in place: the write index never passes the read index, so unread kinds are not
		// overwritten. For example, kinds [3,5,7,255] with no kind-5 enemy left become
		// [3,7,255,255], and each kept kind gets its live count in rightIds.
		for (int slot = 0; 4 > slot; slot++) {
			int kind = delayValues[slot];
			delayValues[slot] = 255;
			rightIds[slot] = 0;

			int idx = 0;

			for (int enemyIdx = 0; 9 > enemyIdx; enemyIdx++)
				if (kind == enemies[enemyIdx].index)
					idx++;

			if (0 < idx) {
				delayValues[actorIdx] = kind;
				rightIds[actorIdx] = idx;
				actorIdx++;
			}

		}

		handleBattleStep(20);
	}

	final void resetEventCount() {
		alphaLevel = 0;
	}

	/** Removes the recorded sprite batch and re-links active party job widgets. */
	final void flushPending() {
		// Removes the batch counted since beginRecording, then relinks party job widgets to their
		// base sprites. That link was replaced when batch sprites were attached to party slots.
		battleLog.removeSprites(angle, batchCount);
		angle = 0;
		batchCount = 0;

		for (int slot = 0; 4 > slot; slot = (byte) (slot + 1))
			if ((1 & getUnit(slot).state) != 0 && getJobWidget(slot).isActive())
				battleLog.moveSprite(slot, baseTimers[slot], false);
	}

	/**
	 * Adds a batch of five sprites (an effect or damage digits) above the target
	 * and returns the sprite count before the batch.
	 */
	public final int addEffectSprites(int slot, int effectFlags, int value) {
		byte[] valueArray = new byte[5];
		for (int i = 0; 5 > i; i++)
			valueArray[i] = -1;

		int x = computeX(slot, 3);
		int y = computeY(slot, 3);

		int animeCount = battleLog.getCount();
		int battebleIndex = 0;

		int count = 0;

		if ((0x10 & effectFlags) != 0) {
			for (int part = 0; 5 > part; part++) {
				SpriteSlot node = getMenuWidget();
				AnimEntry anim = new AnimEntry(x, y, 0);

				count = baseZ + batchCount;

				battleLog.addSprite(node.getTexture(), node.getOrigin(), node.getTarget(), anim, 11);

				battleLog.getSprite(count).activate();
				battleLog.getSprite(count).setCurX(x);
				battleLog.getSprite(count).setCurY(y);

				// Only the first of the five effect sprites starts visible; the rest are added to
				// keep the batch at five.
				if (part != 0)
					battleLog.getSprite(count).deactivate();

				// Sprites for party slots are linked to that member's sprite so they follow it.
				if (0x4 > slot)
					battleLog.moveSprite(partySpriteBase + slot, count, true);

				batchCount++;
			}

			battebleIndex = batchCount / 5 - 1;

		} else {
			int digitBase;
			if ((0x20 & effectFlags) != 0)
				digitBase = 0 + 40;
			else
				digitBase = 0 + 20;

			// The returned value only picks the horizontal shift for enemy targets below. The loop
			// then reuses the variable as its counter.
			value = ColorMath.packDigits(valueArray, value);

			if (4 <= slot) {
				switch (value) {
				case 1:
					x -= 13;
					break;
				case 2:
					x -= 12;
					break;
				case 3:
					x -= 10;
					break;
				case 4:
					x -= 8;
					break;
				}
				y -= 8;
			} else {
				y -= 8;
				// For party targets this is a net shift of x by -4.
				x = x - 16 + 4 + 8;
			}

			// Digits are read from the end of valueArray and laid out 4 pixels apart. Entries left
			// at -1 stay hidden, which blanks the unused places.
			for (value = 0; 5 > value; value++) {
				byte digit = valueArray[4 - value];
				SpriteSlot node = getMenuWidget();
				AnimEntry anim = new AnimEntry(value * 4 + x, y, 0);

				count = baseZ + batchCount;

				battleLog.addSprite(node.getTexture(), node.getOrigin(), node.getTarget(), anim, 23);

				if (0 > digit)
					battleLog.getSprite(count).deactivate();
				else {
					battleLog.getSprite(count).activate();
					battleLog.getSprite(count).setDataOffset(digitBase + digit);

					if ((0x20 & effectFlags) != 0)
						battleLog.getSprite(count).setBaseY(digit + 10);
					else
						battleLog.getSprite(count).setBaseY(digit - 10);
				}

				if (0x4 > slot)
					battleLog.moveSprite(partySpriteBase + slot, count, true);

				batchCount++;
			}

			battebleIndex = batchCount / 5 - 1;
		}

		// Each call adds exactly five sprites, so batchCount / 5 - 1 is this batch's effect
		// record. For example, the second batch since recording began takes batchCount from 5 to
		// 10, giving record 1.
		effects[battebleIndex].speedY = -2;
		effects[battebleIndex].lifetime = 50;
		effects[battebleIndex].y = y;
		effects[battebleIndex].x = x;
		effects[battebleIndex].active = 1;

		// This is the sprite count before the batch, so callers can find its first sprite.
		return animeCount;
	}

	/**
	 * Moves the enemy cursor from touch and key input. Returns 1 when a target is
	 * confirmed, 2 on cancel, else 0.
	 */
	final int selectTarget(int[] array) {
		SpriteSlot node = getExtraWidget();

		// array[0] is a combined slot number where 4 and up are enemies, so the route tables use
		// 0-8 and 4 is added back before returning.
		int index = array[0] - 4;
		int value = KeyState.current;
		int[] flagPtr = new int[] { -1 };

		int hit = actionState.findHitCell(flagPtr);

		int phase = actionState.getPhase();

		// A 0x4 hit is treated as a confirm press, so it takes the same path as key bit 0x1 below.
		if ((hit & 0x4) != 0) {
			value = 1;
			actionState.setPhase(-1);

		} else if ((hit & 0x3) != 0) {
			if (flagPtr[0] != -1) {
				actionState.setSlotValue(index, 0);
				actionState.setSlotValue(flagPtr[0], 2);

				if (phase != flagPtr[0]) {
					actionState.setPhase(flagPtr[0]);

					SoundEffects.play(100);

					if (flagPtr[0] == index)
						drawSlotNames(enemies[flagPtr[0]].index);
				}

				if (flagPtr[0] != index) {
					index = flagPtr[0];
					drawSlotNames(enemies[flagPtr[0]].index);
				}
			}

		} else {
			if (phase != -1) {
				actionState.setSlotValue(phase, 0);
				drawSlotNames(255);
			}

			actionState.setPhase(-1);
		}

		ByteRecord[] routeTable = null;

		switch (formationType) {
		case 4:
			routeTable = drawStatusCompare;
			break;
		case 6:
			routeTable = drawStatusCompare;
			break;
		case 3:
			routeTable = drawStatusCompare;
			break;
		case 5:
			routeTable = drawMagicSlots;
			break;
		case 2:
			routeTable = drawEnemyGrid;
			break;
		case 0:
			routeTable = drawFormationGrid;
			break;
		case 1:
			routeTable = drawStatsPanel;
			break;

		default:
		}

		// Loops until the cursor lands on a targetable enemy, so at least one of the nine must be
		// targetable or this never returns. A direction key repeats its route step from each
		// skipped cell; with no direction bit the index steps down instead, wrapping from 0 to 8.
		do {
			// Bits 0x10, 0x20, 0x40 and 0x80 are down, up, left and right. Mixed values resolve to
			// one axis: 96 (left and up) and 80 (left and down) move left, while 160 and 144 move
			// right.
			switch (value) {
			case 96:
				index = routeTable[index].left;
				break;

			case 80:
				index = routeTable[index].left;
				break;

			case 160:
			case 144:
			case 128:
				index = routeTable[index].right;
				break;

			case 16:
				index = routeTable[index].down;
				break;

			case 32:
				index = routeTable[index].up;
				break;
			case 64:
				index = routeTable[index].left;
				break;

			default:
				break;
			}

			if (isEnemyTargetable(index))
				break;

			if ((value & 0xf0) == 0) {
				if (0 < index)
					index--;
				else
					index = 8;
			}

		} while (true);

		if (0 != value)
			drawSlotNames(enemies[index].index);

		index += 4;
		array[0] = index;

		int intStatus = 0;

		// Confirm takes priority over cancel when both bits are set. The stored target keeps the
		// 4-based enemy slot.
		if ((value & 0x1) != 0) {
			getCurrentCharacter().targetSlot = array[0];
			intStatus = 1;

		} else if ((value & 0x2) != 0) {
			SoundEffects.play(111);
			intStatus = 2;

		} else {
			if ((value & 0xf0) != 0) {
				SoundEffects.play(100);
			}
		}

		node.setCurX(computeX(array[0], 2));
		node.setCurY(computeY(array[0], 2));

		return intStatus;
	}

	public final void release() {
		if (null != positionA) {
			positionA.reset();
			positionA = null;
		}

		if (null != positionB) {
			positionB.reset();
			positionB = null;
		}

		if (null != effectManager2) {
			effectManager2.clear();
			effectManager2 = null;
		}

		if (null != battleTimer) {
			battleTimer.release();
			battleTimer = null;
		}

		if (null != drawRequest) {
			drawRequest.detach();
			drawRequest = null;
		}

		if (null != effectFrames) {
			for (int i = 0; 3 > i; i++) {
				if (null != effectFrames[i]) {
					effectFrames[i].release();
					effectFrames[i] = null;
				}
			}
		}

		if (null != effectPlayersB) {
			for (int i = 0; 6 > i; i++) {
				if (null != effectPlayersB[i]) {
					effectPlayersB[i].release();
					effectPlayersB[i] = null;
				}
			}
		}

		// These route tables are static, so clearing them affects every instance until they are
		// rebuilt.
		drawFormationGrid = null;
		drawMagicSlots = null;
		drawStatsPanel = null;
		drawEnemyGrid = null;
		drawStatusCompare = null;
		enemySprites = null;
		enemyBackup = null;
		actors = null;
		colorStates = null;
		itemIds = null;
		delayValues = null;
		rightIds = null;
		enemies = null;
		damageA = null;
		damageB = null;
		commandMenu = null;
		focus = null;
		graphicsState = null;
		statusPanel = null;
		commandPanel = null;
		messagePanel = null;
		targetPanel = null;
		equipPanel = null;
		animator = null;
		itemPanel = null;
		infoBlock = null;
		effectFrames = null;
		effectPlayersB = null;
		animFramesA = null;
		animFramesB = null;
		backgroundSlots = null;
		backgroundTiles = null;
		overlaySlots = null;
		arrowWindows = null;
		battleInput = null;
	}

	public final void setSlot(int slot) {
		setState(slot, 0);
	}

	public final void setColor(int slot, float r, float g, float b) {
		colorParams[slot].x = r;
		colorParams[slot].y = g;
		colorParams[slot].z = b;
	}

	public final void setState(int brightness, int blend) {
		this.brightness = brightness;
		blendLevel = blend;
	}

	public final void setEnabled(int slot, boolean flipped) {
		// Takes a 4-based enemy slot; the damage arrays are indexed from the first enemy.
		slot -= 4;
		if (flipped) {
			damageA[slot].setFlipped(true);
			damageB[slot].setFlipped(true);
		} else {
			damageA[slot].setFlipped(false);
			damageB[slot].setFlipped(false);
		}
	}

	/**
	 * Picks a random target: flag 0 picks a party member (0-3), weighted toward
	 * the front; flag 1 picks an enemy and returns it as 4 + enemy index.
	 */
	final void pickRandom(int flag, int[] ary) {

		if (flag == 0) {
			// randomInt(200) gives 0 a 50% share, 1 a 25% share, and 2 and 3 a 12.5% share each
			// before rerolling. Rerolls repeat until the member is ready, so one must be ready.
			do {
				ary[0] = randomInt(200);
				if (ary[0] >= 100)
					ary[0] = 0;
				else if (ary[0] >= 50)
					ary[0] = 1;
				else if (ary[0] >= 25)
					ary[0] = 2;
				else
					ary[0] = 3;
			} while (!isReady(ary[0]));

		} else if (flag == 1) {

			// Uniform over the nine enemy slots, rerolled until one is targetable.
			do {
				ary[0] = randomInt(9);
			} while (!isEnemyTargetable(ary[0]));

			ary[0] += 4;
		}
	}

	public final void setBattleInput(BattleInputController api) {
		actionState = api;
	}

	final void initialize(WindowLayoutRenderer ctx, TaskList random) {
		battleLog.reset();
		actionEntries = GameState.getInstance().saveData.characterStats;

		cellTargets = GameState.getInstance().saveData.cellData.vectors;
		MersenneTwister.seed(MersenneTwister.nextInt());
		currentIndex = 0;

		renderer = ctx;
		battleRandom = random;
		depthB = depthA = 0;
		columnCount = enemyCursor = 0;
		maxCount = 8;
		maxSlots = 8;

		focus = new ExtendedRecord();
		// Nine entries, one per enemy slot, matching the nine-slot loops elsewhere.
		enabledFlags = new boolean[9];
		hitCounts = new int[9];
		initDefaults();
		initTables();
		initSlots();

		phase = 0;
		activeCount = 0;
		activeCount2 = 0;
	}

	final void updateAttackRoll(EquipQuery query, int slot) {
		CharacterStats stats = actionEntries[slot];

		switch (query.equipSlot) {
		case 0:
			// The weapon slot uses kind 2 and armor slots use kind 3. Any other equipSlot leaves
			// the query unchanged.
			query.kind = 2;
			query.itemId = stats.weapon;
			break;

		case 1:
			query.kind = 3;
			query.itemId = stats.helmet;
			break;

		case 2:
			query.kind = 3;
			query.itemId = stats.armor;
			break;

		case 3:
			query.kind = 3;
			query.itemId = stats.shield;
			break;

		case 4:
			query.kind = 3;
			query.itemId = stats.accessory;
			break;

		default:
			break;
		}
	}

	final void setBlend(boolean flag) {

		TaskManager tm = GameContext.getCurrent().getUpdater();
		if (flag) {
			graphicsState.setColor(255.0F, 255.0F, 255.0F);
			graphicsState.setBlendMode(1);

			// Adds these states to group 2 and to the pending list. The false branch removes the
			// same objects, so calls should alternate.
			tm.addTaskToGroup(2, graphicsState.getBlendState());
			tm.addPending(graphicsState.getDepthState());

		} else {
			graphicsState.setMode(1);

			tm.removeTaskFromGroup(2, graphicsState.getBlendState());
			tm.removePending(graphicsState.getDepthState());
			graphicsState.reset();
		}
	}

	final void getSpriteIndex(int[] array1, int[] array2) {
		int heroIndex = partyMembers[0].actorIndex;
		int speed = partyMembers[0].speed;

		// Priority bands by speed: exactly 1 gives 1, any other speed under 8 (including 0 or
		// negatives) gives 2, 8-16 gives 3, 17-32 gives 4, and 33 or more gives 5.
		if (speed == 1) {
			partyMembers[0].priority = 1;
		} else if (speed < 8) {
			partyMembers[0].priority = 2;
		} else if (speed < 17) {
			partyMembers[0].priority = 3;
		} else if (speed < 33) {
			partyMembers[0].priority = 4;
		} else {
			partyMembers[0].priority = 5;
		}

		if (heroIndex < 4) {
			byte weapon = actionEntries[heroIndex].weapon;

			array1[0] = BattleTables.indices[weapon];

		} else {
			array1[0] = BattleTables.counts[enemies[heroIndex - 4].index];
			array1[0] += 45;

			int pc = enemies[heroIndex - 4].partyIndex;

			// array2 is only written here. In every other case the caller's value is left as it
			// was.
			if (pc < 4) {
				if ((partyMembers[0].flags & 0x40) != 0) {
					byte helmet = actionEntries[pc].helmet;
					array2[0] = 293;
					if (helmet == 0x27 || helmet == 0x2B || helmet == 0x2C)
						array2[0] = 307;
				}
			}
		}
	}

	// ------------------
	// UI / Rendering
	// ------------------

	public final void hideAll() {
		for (int slot = 0; 13 > slot; slot = (byte) (slot + 1)) {
			getDetailWidget(slot).deactivate();
		}
	}

	public final void updateVisibility() {
		for (int slot = 0; 13 > slot; slot = (byte) (slot + 1))
			if (0 < getUnit(slot).count) {
				getDetailWidget(slot).activate();
				getDetailWidget(slot).showWith(255, false);
				getDetailWidget(slot).playLoop();

			} else
				getDetailWidget(slot).deactivate();
	}

	final void updateTimers() {
		BattleEffect ch;

		for (int slot = 0; 13 > slot; slot = (byte) (slot + 1)) {
			ch = getUnit(slot);

			// A set skipUpdate costs exactly one tick and is then reset.
			if (ch.skipUpdate)
				ch.skipUpdate = false;
			else {
				if ((0x20 & ch.flags) != 0) {

					// The 0x20 flag clears only while timer is above a roll of 0-80, so a higher
					// timer clears it sooner. The else-if means at most one of the two flags
					// clears per tick.
					if (ch.timer - randomInt(81) > 0) {
						ch.flags &= ~0x20;
						updateTarget(slot, 32);
					}

				} else if ((0x10 & ch.flags) != 0 && randomInt(100) < 25) {
					ch.flags &= ~0x10;

					updateTarget(slot, 16);
				}

				// Only party slots 0-3 re-choose an action each tick.
				if (slot < 4) {
					resetTarget(slot);
					chooseAction(slot);
				}
			}
		}

		drawPartyMenu(255);
	}

	public final void beginRecording() {
		batchCount = 0;
		// Marks where the batch starts so it can be removed as one run later.
		angle = battleLog.getCount();
	}

	public final void endRecording() {
		// Must follow beginRecording so that angle and batchCount span only this batch's sprites.
		battleLog.removeSprites(angle, batchCount);

		batchCount = 0;
		angle = 0;

		for (int slot = 0; 4 > slot; slot = (byte) (slot + 1))
			if ((1 & getUnit(slot).state) != 0 && getJobWidget(slot).isActive())
				battleLog.moveSprite(slot, baseTimers[slot], false);
	}

	final boolean allDone() {
		int count = 0;

		for (int enemyIdx = 0; 9 > enemyIdx; enemyIdx++) {
			if (!enabledFlags[enemyIdx])
				count++;
		}

		// True only when none of the nine enemy slots is enabled.
		return count == 9;
	}

	public final void setSpeed() {
		fadeFrames = 100;
		// Integer division gives a step of 2, so 100 frames add up to 200 rather than 255.
		animStep = 255 / fadeFrames;
	}

	public final void applyPendingColors() {
		// Runs once per set of the animating flag, then waits for the next set.
		if (animating) {
			animating = false;

			for (int slot = 0; 4 > slot; slot++) {
				SpriteEffect pal = getPartyWidget(slot).getTexture();

				if ((getUnit(slot).flags & 2) != 0)
					pal.lerpTint(1.0F);

				if ((1 & getUnit(slot).state) != 0)
					getJobWidget(slot).deactivate();
			}
		}
	}
}
