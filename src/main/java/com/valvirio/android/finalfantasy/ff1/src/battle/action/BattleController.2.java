package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.battle.ActorSprite;
import com.valvirio.android.finalfantasy.battle.AnimationStep;
import com.valvirio.android.finalfantasy.battle.BaseScene;
import com.valvirio.android.finalfantasy.battle.BattleInputController;
import com.valvirio.android.finalfantasy.battle.BattleUiLayouts;
import com.valvirio.android.finalfantasy.battle.SpriteGroup2;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectManager;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.BattleEffect;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ActionTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Lookup;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatCalculator;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatTables;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Vector3;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;
import com.valvirio.android.finalfantasy.ff1.src.window.layout.render.WindowLayoutRenderer;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.MatrixMath;

/**
 * Builds the battle menu panels (equipment comparison, item, ability and stat grids) into the
 * renderer and the shared draw buffer, and steps enemy sprite animations and damageA blinks.
 */
public final class BattleController implements BufferSizes, Lookup
{
	private static SlotEntry[] fifthSlots;
	private static SlotEntry[] firstSlots;
	private static SlotEntry[] secondSlots;
	private static SlotEntry[] thirdSlots;
	private static SlotEntry[] fourthSlots;
	private static final byte[][] byteTableA;
	private static final byte[][] byteTableB;
	private static final byte[][] byteTableC;
	private static final byte[][] byteTableD;
	private static final byte[][] byteTableE;
	/**
	 * drawBuffer is static, so every instance appends to and draws from the same buffer.
	 */
	private static SpriteState drawBuffer;
	public SpriteWrapper battleTimer;
	public WindowLayoutRenderer renderer;
	private int currentIndex;
	public int activeSlot;
	private BaseScene currentWindow;
	public int statusFlags;
	private BattleInputController actionState;
	public ActionRecord[] partyMembers;
	public ExtendedRecord[] effects;
	public CharacterStats[] actionEntries;
	public Vector3[] cellArray;
	private static int[] equipmentTable;
	private static int[] delayTable;
	public BattleState[] actors;
	private Vector3[] cellTargets;
	public Vector3[] colorStates;
	public BattleEffect[] damageA;
	public EffectManager positionA;
	private SpriteGroup2 animator;
	private AnimationStep[] backgroundTiles;
	private AnimationStep[] overlaySlots;
	private ActorSprite[] arrowWindows;
	public boolean[] enabledFlags;
	public int[] candidateIndices;
	public int columnCount;
	public int maxCount;
	public int baseIndex;
	public int hoverIndex;
	public int offsetC;
	public int offsetB;
	public EnemySprite[] enemySprites;
	public int maxZ;
	public int cursorX;
	public int angle;
	private int alphaLevel;
	private int fadeCounter;

	private void drawStatusCompare() {
		Rect cursor = this.getCurrentCharacter().statusThree;
		int candidate = this.candidateIndices[cursor.left + cursor.top * 3];
		int[] newPrimary = new int[1];
		int[] newSecondary = new int[1];
		this.battleTimer.setRange(0, 4);
		this.battleTimer.setMode(0);
		this.renderer.setSlot(0);
		this.battleTimer.isReady();
		this.battleTimer.setSlot(1);
		this.renderer.setLayer(4);
		BattleSystem.getInstance().setStatus(0, 4);
		drawBuffer.addCommand(65537, this.renderer.getValue(0), 4, -1);
		GameState.showSpriteEffect((int) BattleUiLayouts.itemIconPositions[26].pos.x,
				(int) BattleUiLayouts.itemIconPositions[26].pos.y, 0, drawBuffer,
				cursor.right, cursor.bottom, 0);
		if (this.actionState != null) {
			this.actionState.refreshDisplay();
		}
		if (drawBuffer.sprite != null) {
			int sceneIndex = drawBuffer.sprite.getModel().getFrameCount(false)
					- BattleSystem.getInstance().getPanel(1).getSprite().getBaseY();
			// Only scene indices 14 to 33 open a window, mapped to item windows 0 to 19; a scene
			// index of 20 opens window 6.
			if (sceneIndex >= 14 && sceneIndex <= 33) {
				this.currentWindow = BattleSystem.getInstance().getItemWindow().getWindow(
						sceneIndex - 14);
				if (this.currentWindow != null) {
					this.currentWindow.setContext(GameContext.getInstance()
							.getSharedInstance());
					this.currentWindow.setFrameRate(24);
					this.currentWindow.setActive(true);
					this.currentWindow.setPosition(
							BattleUiLayouts.itemIconPositions[27].pos.x,
							BattleUiLayouts.itemIconPositions[27].pos.y);
					this.currentWindow.start();
				}
			}
		}

		int itemId;
		// 240 compares against item 0 without reading cellTargets.
		if (candidate == 240) {
			itemId = 0;
		} else {
			itemId = this.cellTargets[candidate].y;
		}

		// cursor.right 2 compares attack and hit with the candidate as weapon. Any other value
		// compares magic power and evasion with the candidate in the slot chosen by activeSlot.
		if (cursor.right == 2) {
			if (cursor.bottom == 0) {
				this.renderer.createImageCommand(19,
						(int) BattleUiLayouts.itemIconPositions[28].pos.x,
						(int) BattleUiLayouts.itemIconPositions[28].pos.y, -1);
			}
			// The current values must be read before the temporary swap below, since the swap
			// writes into the same stats object.
			int oldAttack = StatCalculator.calcAttack(this.getCurrentStats());
			int oldHit = StatCalculator.calcHit(this.getCurrentStats());
			CharacterStats stats = this.getCurrentStats();
			// Equip the candidate only long enough to compute the resulting stats.
			byte savedWeapon = stats.weapon;
			stats.weapon = (byte) itemId;
			newPrimary[0] = StatCalculator.calcAttack(stats);
			newSecondary[0] = StatCalculator.calcHit(stats);
			stats.weapon = savedWeapon;
			this.renderer.createImageCommand(5,
					(int) BattleUiLayouts.itemIconPositions[29].pos.x,
					(int) BattleUiLayouts.itemIconPositions[29].pos.y, -1);
			this.renderer.createImageCommand(6,
					(int) BattleUiLayouts.itemIconPositions[31].pos.x,
					(int) BattleUiLayouts.itemIconPositions[31].pos.y, -1);
			// Gray when the value drops, cyan when it rises, white when unchanged.
			int attackColor;
			if (oldAttack > newPrimary[0]) {
				this.renderer.createImageCommand(21,
						(int) BattleUiLayouts.itemIconPositions[37].pos.x,
						(int) BattleUiLayouts.itemIconPositions[37].pos.y,
						-6250336);
				attackColor = -6250336;
			} else if (oldAttack < newPrimary[0]) {
				this.renderer.createImageCommand(20,
						(int) BattleUiLayouts.itemIconPositions[38].pos.x,
						(int) BattleUiLayouts.itemIconPositions[38].pos.y,
						-16711681);
				attackColor = -16711681;
			} else {
				attackColor = -1;
			}

			this.renderer.createSpriteCommand(
					newPrimary[0],
					(int) BattleUiLayouts.itemIconPositions[30].pos.x,
					(int) BattleUiLayouts.itemIconPositions[30].pos.y,
					attackColor, (short) 3, (short) 9, (short) 0);
			int hitColor;
			if (oldHit > newSecondary[0]) {
				this.renderer.createImageCommand(21,
						(int) BattleUiLayouts.itemIconPositions[39].pos.x,
						(int) BattleUiLayouts.itemIconPositions[39].pos.y,
						-6250336);
				hitColor = -6250336;
			} else if (oldHit < newSecondary[0]) {
				this.renderer.createImageCommand(20,
						(int) BattleUiLayouts.itemIconPositions[40].pos.x,
						(int) BattleUiLayouts.itemIconPositions[40].pos.y,
						-16711681);
				hitColor = -16711681;
			} else {
				hitColor = -1;
			}

			this.renderer.createSpriteCommand(
					newSecondary[0],
					(int) BattleUiLayouts.itemIconPositions[32].pos.x,
					(int) BattleUiLayouts.itemIconPositions[32].pos.y,
					hitColor, (short) 3, (short) 9, (short) 0);
		} else {
			int oldMagic = StatCalculator.calcMagicPower(this.getCurrentStats());
			int oldEvasion = StatCalculator.calcEvasion(this.getCurrentStats());
			// If activeSlot is not 1 to 4, all three switches do nothing, so the new values equal
			// the old and both numbers show in the unchanged color.
			int slot = this.activeSlot;
			CharacterStats stats = this.getCurrentStats();
			byte savedItem = 0;
			switch (slot) {
			case 1:
				savedItem = stats.helmet;
				break;
			case 2:
				savedItem = stats.armor;
				break;
			case 3:
				savedItem = stats.shield;
				break;
			case 4:
				savedItem = stats.accessory;
				break;
			default:
				break;
			}

			switch (slot) {
			case 1:
				stats.helmet = (byte) itemId;
				break;
			case 2:
				stats.armor = (byte) itemId;
				break;
			case 3:
				stats.shield = (byte) itemId;
				break;
			case 4:
				stats.accessory = (byte) itemId;
				break;
			default:
				break;
			}

			newPrimary[0] = StatCalculator.calcMagicPower(stats);
			newSecondary[0] = StatCalculator.calcEvasion(stats);
			// This restore must list the same cases as the save above, or a slot would keep the
			// candidate.
			switch (slot) {
			case 1:
				stats.helmet = savedItem;
				break;
			case 2:
				stats.armor = savedItem;
				break;
			case 3:
				stats.shield = savedItem;
				break;
			case 4:
				stats.accessory = savedItem;
				break;
			default:
				break;
			}

			this.renderer.createImageCommand(7,
					(int) BattleUiLayouts.itemIconPositions[33].pos.x,
					(int) BattleUiLayouts.itemIconPositions[33].pos.y, -1);
			this.renderer.createImageCommand(8,
					(int) BattleUiLayouts.itemIconPositions[35].pos.x,
					(int) BattleUiLayouts.itemIconPositions[35].pos.y, -1);
			int magicColor;
			if (oldMagic > newPrimary[0]) {
				this.renderer.createImageCommand(21,
						(int) BattleUiLayouts.itemIconPositions[37].pos.x,
						(int) BattleUiLayouts.itemIconPositions[37].pos.y,
						-6250336);
				magicColor = -6250336;
			} else if (oldMagic < newPrimary[0]) {
				this.renderer.createImageCommand(20,
						(int) BattleUiLayouts.itemIconPositions[38].pos.x,
						(int) BattleUiLayouts.itemIconPositions[38].pos.y,
						-16711681);
				magicColor = -16711681;
			} else {
				magicColor = -1;
			}

			this.renderer.createSpriteCommand(
					newPrimary[0],
					(int) BattleUiLayouts.itemIconPositions[34].pos.x,
					(int) BattleUiLayouts.itemIconPositions[34].pos.y,
					magicColor, (short) 3, (short) 9, (short) 0);
			int evasionColor;
			if (oldEvasion > newSecondary[0]) {
				this.renderer.createImageCommand(21,
						(int) BattleUiLayouts.itemIconPositions[39].pos.x,
						(int) BattleUiLayouts.itemIconPositions[39].pos.y,
						-6250336);
				evasionColor = -6250336;
			} else if (oldEvasion < newSecondary[0]) {
				this.renderer.createImageCommand(20,
						(int) BattleUiLayouts.itemIconPositions[40].pos.x,
						(int) BattleUiLayouts.itemIconPositions[40].pos.y,
						-16711681);
				evasionColor = -16711681;
			} else {
				evasionColor = -1;
			}

			this.renderer.createSpriteCommand(
					newSecondary[0],
					(int) BattleUiLayouts.itemIconPositions[36].pos.x,
					(int) BattleUiLayouts.itemIconPositions[36].pos.y,
					evasionColor, (short) 3, (short) 9, (short) 0);
		}

	}

	private void drawEquipment() {
		Rect cursor = this.getCurrentCharacter().statusThree;
		int candidate = this.candidateIndices[cursor.top * 3 + cursor.left];
		// 255 draws nothing; 240 shows kind 0, item 0 without reading cellTargets.
		if (candidate != 255) {
			int kind;
			int itemId;
			if (candidate == 240) {
				kind = 0;
				itemId = 0;
			} else {
				kind = this.cellTargets[candidate].x;
				itemId = this.cellTargets[candidate].y;
			}

			BattleSystem.getInstance().setStatus(1, 5);
			drawBuffer.addCommand(1, this.renderer.getValue(1), 5, -1);
			GameState.showSpriteDelayed(
					(int) BattleUiLayouts.itemIconPositions[0].pos.x,
					(int) BattleUiLayouts.itemIconPositions[0].pos.y, 1, drawBuffer,
					kind, itemId);
		}
	}

	private void drawDelay() {
		int actionCode = this.actors[this.currentIndex].actionCode;
		BattleSystem.getInstance().setStatus(1, 5);
		drawBuffer.addCommand(1, this.renderer.getValue(1), 5, -1);
		GameState.showSpriteTimed(
				(int) BattleUiLayouts.statusIconPositions[0].pos.x,
				(int) BattleUiLayouts.statusIconPositions[0].pos.y, 1, drawBuffer, actionCode);
	}

	private CharacterStats getCurrentStats() {
		return this.actionEntries[this.currentIndex];
	}

	private void initPartyMembers() {
		// All 13 entries are filled, so callers can index any slot without a null check.
		this.partyMembers = new ActionRecord[13];

		for (int index = 0; index < 13; ++index) {
			this.partyMembers[index] = new ActionRecord();
		}

	}

	private void initEffects() {
		this.effects = new ExtendedRecord[13];

		for (int index = 0; index < 13; ++index) {
			this.effects[index] = new ExtendedRecord();
		}

	}

	private void initCellArray() {
		this.cellArray = new Vector3[9];

		for (int index = 0; index < 9; ++index) {
			this.cellArray[index] = new Vector3();
		}

	}

	private void refreshPartyPanel() {
		Rect cursor = this.getCurrentCharacter().statusThree;
		this.updateAttackRoll(cursor, this.currentIndex);
		this.getMainWidget().setCurX(this.computeX(cursor.left, 8));
		this.getMainWidget().setCurY(this.computeY(cursor.left, 8));
		this.arrowWindows[1].setVisible(true);
		this.arrowWindows[1].refresh();
		this.getFlashWidget().setCurX(156);
		this.arrowWindows[0].setPosition(
				BattleUiLayouts.itemIconPositions[24].pos.x,
				BattleUiLayouts.itemIconPositions[24].pos.y);
		this.arrowWindows[1].setPosition(
				BattleUiLayouts.itemIconPositions[25].pos.x,
				BattleUiLayouts.itemIconPositions[25].pos.y);
		// Widget state, the ability icon and the pause all follow isSaveAllowed. When allowed, the
		// pending index is the cursor column.
		if (BattleInputController.isSaveAllowed()) {
			this.getMainWidget().activate();
		} else {
			this.getMainWidget().deactivate();
		}

		BattleSystem.getInstance().setStatus(1, 5);
		if (BattleInputController.isSaveAllowed()) {
			drawBuffer.addCommand(1, this.renderer.getValueAt((short) 1),
					5, -1);
			GameState.showSpriteDelayed(
					(int) BattleUiLayouts.abilityIconPositions[0].pos.x,
					(int) BattleUiLayouts.abilityIconPositions[0].pos.y, 1, drawBuffer,
					cursor.right, cursor.bottom);
		}

		if (BattleInputController.isSaveAllowed()) {
			// Unlike drawStatusCompare, actionState is used here without a null check, so it must
			// be set before this runs.
			this.actionState.setPaused(true);
			this.actionState.setPendingIndex(cursor.left);
		} else {
			this.actionState.setPaused(false);
		}

	}

	private void drawFormationGrid() {
		// Draws nine consecutive cells, row-major, from row statusTwo.top; top 2 covers cells 6 to
		// 14. Columns are 140 apart and rows 58.
		int cell = this.getCurrentCharacter().statusTwo.top * 3;
		this.battleTimer.setRange(1, 1);
		BattleSystem.getInstance().setStatus(1, 1);
		BattleSystem.getInstance().getItemWindow().beginBatch();
		this.battleTimer.setMode(1);
		this.renderer.setSlot(1);
		BattleSystem.getInstance().getItemWindow().endBatch();
		BattleSystem.getInstance().getItemWindow().setSpacing(
				BattleUiLayouts.abilityIconPositions[10].pos.x - BattleUiLayouts.abilityIconPositions[9].pos.x);

		for (int row = 0; row < 3; ++row) {
			for (int column = 0; column < 3; ++column) {
				// The cell index is passed as the column with row 0, so countFreeSlots reads this
				// cell directly.
				int remaining = this.countFreeSlots(cell, 0);
				int kind = this.cellTargets[cell].x;
				int itemId = this.cellTargets[cell].y;
				// Nothing is drawn for kind 0 or less, nor for kind 1 once none remain. Other
				// kinds still draw at zero, grayed.
				if (kind > 0 && (remaining != 0 || kind != 1)) {
					int color;
					if (this.getSlotIcon(kind, itemId) == 255) {
						color = -6250336;
					} else if (remaining == 0) {
						color = -6250336;
					} else {
						color = -1;
					}

					this.battleTimer.isReady();
					this.battleTimer.setSlot(1);
					this.renderer.setLayer(1);
					this.renderer.createImageCommand(18,
							(int) BattleUiLayouts.abilityIconPositions[11].pos.x + column * 140,
							(int) BattleUiLayouts.abilityIconPositions[11].pos.y + row * 58,
							color);
					this.renderer.createSpriteCommand(remaining, (int) BattleUiLayouts.abilityIconPositions[12].pos.x
							+ column * 140, (int) BattleUiLayouts.abilityIconPositions[12].pos.y + row * 58, (short) color, (short) 2, (short) 9, (short) 1);
					drawBuffer.addCommand(1, this.renderer.getValue(1), 1,
							color);
					GameState.showSpriteEffect((int) BattleUiLayouts.abilityIconPositions[9].pos.x + column * 140,
							(int) BattleUiLayouts.abilityIconPositions[9].pos.y + row * 58, 1, drawBuffer, kind,
							itemId, 0);
				}

				++cell;
			}
		}

	}

	private void drawMagicSlots() {
		int firstRow = this.getCurrentCharacter().statusOne.top;
		BattleSystem.getInstance().setStatus(0, 2);
		BattleSystem.getInstance().getItemWindow().beginBatch();
		this.battleTimer.setMode(0);
		this.renderer.setSlot(0);
		BattleSystem.getInstance().getItemWindow().endBatch();
		BattleSystem.getInstance().getItemWindow().setSpacing(
				BattleUiLayouts.statusIconPositions[6].pos.x - BattleUiLayouts.statusIconPositions[5].pos.x);

		for (int row = 0; row < 3; ++row) {
			for (int column = 0; column < 3; ++column) {
				// Three rows from firstRow. Ids of 0 or less, including negatives from the byte,
				// are skipped, though their color is still computed.
				byte abilityId = this.actionEntries[this.currentIndex].table[row
						+ firstRow][column];
				int color;
				if (this.canUseAbility(abilityId)) {
					color = -1;
				} else {
					color = -6250336;
				}

				if (abilityId > 0) {
					drawBuffer.addCommand(1, this.renderer.getValue(0), 2,
							color);
					GameState.showSpriteAt(
							(int) BattleUiLayouts.statusIconPositions[5].pos.x + column * 136,
							(int) BattleUiLayouts.statusIconPositions[5].pos.y + row * 58, 0, drawBuffer,
							abilityId);
				}
			}
		}

	}

	private void drawStatsPanel() {
		BattleState character = this.getCurrentCharacter();
		this.battleTimer.setRange(0, 25);
		BattleSystem.getInstance().setStatus(0, 25);
		this.battleTimer.setMode(0);
		this.renderer.setSlot(0);
		this.battleTimer.isReady();
		this.battleTimer.setSlot(1);
		this.renderer.setLayer(25);
		this.renderer.createImageCommand(9,
				(int) BattleUiLayouts.statusIconPositions[1].pos.x,
				(int) BattleUiLayouts.statusIconPositions[1].pos.y, -1);
		this.renderer.createSpriteCommand(character.hp,
				(int) BattleUiLayouts.statusIconPositions[2].pos.x,
				(int) BattleUiLayouts.statusIconPositions[2].pos.y, -1, (short) 3,
				(short) 8, (short) 0);
		this.renderer.createImageCommand(17,
				(int) BattleUiLayouts.statusIconPositions[3].pos.x,
				(int) BattleUiLayouts.statusIconPositions[3].pos.y, -1);
		this.renderer.createSpriteCommand(character.mp,
				(int) BattleUiLayouts.statusIconPositions[4].pos.x,
				(int) BattleUiLayouts.statusIconPositions[4].pos.y, -1, (short) 3,
				(short) 8, (short) 0);
		byte[] packed = this.getCurrentStats().packTable();

		for (int index = 0; index < 9; ++index) {
			// Nine entries starting at row statusOne.top of the packed table, three per row.
			byte abilityId = packed[character.statusOne.top * 3 + index];
			if (abilityId > 0) {
				int cost = ActionTable.entries[abilityId][8];
				// Each entry uses five layout slots starting at 7; index 2 uses 17, 18 and 19.
				this.renderer.createImageCommand(10,
						(int) BattleUiLayouts.statusIconPositions[index * 5 + 7].pos.x,
						(int) BattleUiLayouts.statusIconPositions[index * 5 + 7].pos.y, -1);
				this.renderer.createImageCommand(22,
						(int) BattleUiLayouts.statusIconPositions[index * 5 + 8].pos.x,
						(int) BattleUiLayouts.statusIconPositions[index * 5 + 8].pos.y, -1);
				// A cost of zero or less draws image 23, shifted 18 pixels left, in place of a
				// number.
				if (cost > 0) {
					this.renderer.createSpriteCommand(
							cost,
							(int) BattleUiLayouts.statusIconPositions[index * 5 + 9].pos.x,
							(int) BattleUiLayouts.statusIconPositions[index * 5 + 9].pos.y,
							-1, (short) 2, (short) 9, (short) 0);
				} else {
					this.renderer.createImageCommand(23,
							(int) (BattleUiLayouts.statusIconPositions[index * 5 + 9].pos.x - 18.0F),
							(int) BattleUiLayouts.statusIconPositions[index * 5 + 9].pos.y, -1);
				}
			}
		}

	}

	private void drawEnemyGrid() {
		int cell = this.getCurrentCharacter().statusThree.top * 3;
		BattleSystem.getInstance().setStatus(1, 2);
		BattleSystem.getInstance().getItemWindow().beginBatch();
		this.battleTimer.setRange(1, 2);
		this.battleTimer.setMode(1);
		this.renderer.setSlot(1);
		this.renderer.setLayer(2);
		this.battleTimer.isReady();
		this.battleTimer.setSlot(1);
		BattleSystem.getInstance().getItemWindow().endBatch();
		BattleSystem.getInstance().getItemWindow().setSpacing(
				BattleUiLayouts.itemIconPositions[42].pos.x - BattleUiLayouts.itemIconPositions[41].pos.x);

		for (int row = 0; row < 2; ++row) {
			for (int column = 0; column < 3; ++column) {
				// The counter advances for every slot, including skipped 255 entries, so positions
				// stay aligned with the six cells from row statusThree.top. 240 draws only image
				// 16 at the slot.
				int candidate = this.candidateIndices[cell++];
				if (candidate != 255) {
					if (candidate == 240) {
						this.renderer
								.createImageCommand(16, (int) BattleUiLayouts.itemIconPositions[41].pos.x + column
										* 140, (int) BattleUiLayouts.itemIconPositions[41].pos.y + row * 58, -1);
					} else {
						int kind = this.cellTargets[candidate].x;
						int itemId = this.cellTargets[candidate].y;
						int count = this.cellTargets[candidate].z;
						this.renderer
								.createImageCommand(18, (int) BattleUiLayouts.itemIconPositions[43].pos.x + column
										* 140, (int) BattleUiLayouts.itemIconPositions[43].pos.y + row * 58, -1);
						this.renderer.createSpriteCommand(count,
								(int) BattleUiLayouts.itemIconPositions[44].pos.x + column * 140,
								(int) BattleUiLayouts.itemIconPositions[44].pos.y + row * 58,
								-1, (short) 2, (short) 9, (short) 1);
						drawBuffer.addCommand(1, this.renderer.getValue(1), 2,
								-1);
						GameState.showSpriteEffect((int) BattleUiLayouts.itemIconPositions[41].pos.x + column * 140,
								(int) BattleUiLayouts.itemIconPositions[41].pos.y + row * 58, 1, drawBuffer, kind,
								itemId, 0);
					}
				}
			}
		}

	}

	private int getSlotIcon(int kind, int itemId) {
		int icon;
		switch (kind) {
		case 1:
			// Kind 1 reads spriteCodes[itemId - 1], so itemId must be at least 1. Flag bit 32
			// blocks ids 1 to 14 and bit 64 blocks ids 19 to 30; both return 255.
			if ((this.statusFlags & 32) != 0 && itemId - 1 >= 0 && itemId - 1 <= 13) {
				icon = 255;
			} else if ((this.statusFlags & 64) == 0
					|| itemId - 1 < 18 || itemId - 1 > 29) {
				icon = SpriteTables.spriteCodes[itemId - 1];
			} else {
				icon = 255;
			}
			break;
		case 2:
			icon = StatTables.weapons[itemId][5];
			break;
		case 3:
			icon = StatTables.armors[itemId][5];
			break;
		default:
			icon = 255;
			break;
		}

		return icon;
	}

	/**
	 * A zero bound is treated as 1, giving 0. Java's % keeps the sign of the dividend, so the
	 * result lies strictly between -bound and bound unless nextInt never returns negatives.
	 */
	public static int randomInt(int bound) {
		int divisor = bound == 0 ? 1 : bound;
		int value = MersenneTwister.nextInt() % divisor;
		return value;
	}

	private int countFreeSlots(int column, int row) {
		int cell = row * 3 + column;
		int count = this.cellTargets[cell].z;

		for (int index = 0; index < 4; ++index) {
			// Each of the four colorStates whose z names this cell takes one off the stored count.
			// For example, z of 3 with two matches leaves 1.
			if (cell == this.colorStates[index].z) {
				--count;
			}
		}

		return count;
	}

	private static int getColumnOffset(int count, int skip) {
		// ceil(count / 3) columns minus skip, never below 0; count 10 and skip 3 gives 1.
		int columns = (int) MatrixMath.ceil(count / 3.0F);
		int offset;
		if (columns < skip) {
			offset = 0;
		} else {
			offset = columns - skip;
		}

		return offset;
	}

	public final void applyPassive(int index) {
		int passive = this.actors[index].magicPoints;
		// 255 in magicPoints means no passive. The action is also set only when the actor is
		// ready.
		if (this.isReady(index) && passive != 255) {
			this.setAction(index, passive);
		}

	}

	public final AnimationStep[] getBackgroundTiles() {
		return this.backgroundTiles;
	}

	public final boolean isActive(int index) {
		return this.enemySprites[index].active;
	}

	public final AnimationStep[] getOverlaySlots() {
		return this.overlaySlots;
	}

	final void advanceAnimation(int index) {
		EnemySprite sprite = this.enemySprites[index];
		BattleRecord[] steps = SpriteTables.getSpriteSet(sprite.kind);
		// Kind 2 shows party frame 4 and leaves the job widget alone; other kinds reset both to 0.
		if (sprite.kind == 2) {
			this.getPartyWidget(index).show(4);
		} else {
			this.getPartyWidget(index).show(0);
			this.getJobWidget(index).show(0);
		}

		// The step advances before it is read, so steps must hold an entry at step + 1.
		++sprite.step;
		// running is cleared only when the next step changes thirdValue or enabled. The comparison
		// must happen before those fields are overwritten below.
		if (sprite.thirdValue != steps[sprite.step].thirdValue
				|| sprite.enabled != steps[sprite.step].enabled) {
			sprite.running = false;
		}

		sprite.firstValue = steps[sprite.step].firstValue;
		sprite.secondValue = steps[sprite.step].secondValue;
		sprite.thirdValue = steps[sprite.step].thirdValue;
		sprite.fourthValue = steps[sprite.step].fourthValue;
		sprite.enabled = steps[sprite.step].enabled;
		// Negative values are step commands; positive ones count down.
		switch (sprite.fourthValue) {
		case -6:
			this.getPartyWidget(index).activate();
			break;
		case -5:
			this.getPartyWidget(index).deactivate();
			break;
		case -4:
			sprite.active = false;
			break;
		case -3:
			sprite.active = false;
			sprite.reversed = true;
			// Jumping sets step to thirdValue - 1 because the recursive call increments first, so
			// it lands on step thirdValue. That step's own command also runs, so a -3 there jumps
			// again.
			sprite.step = sprite.thirdValue - 1;
			this.advanceAnimation(index);
			break;
		case -2:
			sprite.active = false;
			this.applyPassive(index);
			this.refreshPosition(index);
			break;
		case -1:
			sprite.active = false;
			this.setAction(index, sprite.kind);
			break;
		default:
			break;
		}

		// A positive count is decremented in the same call that loads it, so a table value of 5 is
		// stored as 4.
		if (sprite.fourthValue > 0) {
			--sprite.fourthValue;
		}

	}

	public final ActorSprite[] getArrowWindows() {
		return this.arrowWindows;
	}

	public final BaseScene getCurrentWindow() {
		return this.currentWindow;
	}

	final boolean updateFade(int index) {
		// Indices from 4 up map to damageA from 0. Only the overlay path checks bounds, so while
		// blinking, index must be at least 4 and within damageA.
		int effectIndex = index - 4;
		boolean running = true;
		// alphaLevel runs 0 to 16, one per call. Visibility toggles at 0, 4, 8 and 12. At 16 it
		// jumps to 255, so the overlay is drawn in that same call and false is returned. From 0
		// that is 16 calls returning true, then false on the 17th. Values 17 to 254 pass both
		// blocks untouched and return true on every call, so the level must be reset to 0 before a
		// new fade.
		if (this.alphaLevel <= 16) {
			// Blink the effect on and off every four frames.
			switch (this.alphaLevel) {
			case 0:
				this.damageA[effectIndex].setVisible(false);
				GlState.beginFrame();
				break;
			case 4:
				this.damageA[effectIndex].setVisible(true);
				GlState.beginFrame();
				break;
			case 8:
				this.damageA[effectIndex].setVisible(false);
				GlState.beginFrame();
				break;
			case 12:
				this.damageA[effectIndex].setVisible(true);
				GlState.beginFrame();
				break;
			case 16:
				this.alphaLevel = 255;
				break;
			default:
				break;
			}

			if (this.alphaLevel != 255) {
				++this.alphaLevel;
			}
		}

		if (this.alphaLevel == 255) {
			if (this.damageA.length > effectIndex && effectIndex >= 0) {
				this.damageA[effectIndex].drawOverlay();
				GlState.beginFrame();
			}

			running = false;
		}

		return running;
	}

	public final SpriteGroup2 getAnimator() {
		return this.animator;
	}
}
