/*
 * Holds the one game-wide state object: battle and party state, the save record with its packed
 * settings byte, a 186-entry item table, the formation slot tables and the play clock.
 * ensureInstance builds it once, and getInstance or getSharedInstance hand it out. Settings live
 * as bit fields in saveData.record.category and are written only through the private setters,
 * which also mirror bit 5 into InputState.frameCount. The static draw helpers look ids up in
 * range-checked tables and forward them to BattleSystem, and do nothing while no BattleSystem
 * exists.
 */
package com.valvirio.android.finalfantasy.ff1.src.gamestate;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.constants.EngineControl;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleSaveData;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleState;
import com.valvirio.android.finalfantasy.ff1.src.event.script.EffectTables;
import com.valvirio.android.finalfantasy.ff1.src.event.script.EffectUtils;
import com.valvirio.android.finalfantasy.ff1.src.event.script.TurnEntry;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Formation;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Lookup;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.SaveState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Slot;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatCalculator;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Tables;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Vector3;
import com.valvirio.android.finalfantasy.texture.FrameTimer;

import msf.core.IoUtils;

import java.io.IOException;

/**
 * The unqualified tables used below (turnTables, secondaryTable, dataTable2, dataTable3) can only
 * come from the implemented interfaces, since the class extends nothing and has no static imports.
 */
public final class GameState implements EffectTables, Tables, Lookup, ExpTable {
	public BattleState party = new BattleState();
	public BattleSaveData inventory = new BattleSaveData();
	public SaveState saveData = new SaveState();
	public Formation partyTables = new Formation();
	/**
	 * The constructor sets this to -1 before anything else reads it.
	 */
	public int selectedIndex;
	private byte randomSeed;
	public int stepCount;
	public long playTime;
	public boolean menuFlag;

	/**
	 * Private, so ensureInstance is the only way to build one. resetModes runs first, so the
	 * category bits and InputState.frameCount are settled before the item and formation data is
	 * cleared.
	 */
	private GameState() {
		resetModes();
		EffectUtils.reset(this.inventory);

		this.party.actionCount = 0;
		this.party.ready = false;
		this.selectedIndex = -1;

		// === 清除以下数据 ===
		clearItems();    //  道具数据
		resetParty();
		// ======================

		partyTables.duration = 0;
		partyTables.repeat = 0;

		// 设置面板的颜色
		int[] hpColors = new int[] { 0xFFFF0000, 0xFF800000, 0xFF400000, 0xFF800000 };
		MemoryUtils.copyIntArray(saveData.record.params, hpColors);

		// Sets bits 0 and 2 of flagA with OR, so its other bits keep whatever SaveState started
		// with.
		saveData.record.flagA |= 0x01;
		saveData.record.flagA |= 0x04;

		// Sets only bit 1 of sequence, leaving the rest untouched.
		saveData.record.sequence |= 0x0002;

		// 随机种子只保留计时器值的低 8 位
		this.randomSeed = (byte) FrameTimer.getFps();

		// 游戏时间统计
		this.playTime = 0;

		this.menuFlag = false;
	}

	/**
	 * The calls before the switch are repeated inside it, so only the switch's writes decide the
	 * result. Engine modes 0 and 1 keep bit 0 set, and every other mode clears it. Worked example:
	 * for mode 0 the low six category bits end as 1 | (1 << 3) = 0x09, and for mode 2 they end as
	 * 0x08. Each setAutoBattle(0) call also leaves InputState.frameCount at 0.
	 */
	public final void resetModes() {
		setFlagBit(1);
		setModeBits(0);

		setDifficulty(1);
		setAutoBattle(0);

		switch (EngineControl.getMode()) {
		case 0:
		case 1:
			setFlagBit(1);
			setModeBits(0);

			setDifficulty(1);
			setAutoBattle(0);
			break;

		default:
			setFlagBit(0);
			setModeBits(0);

			setDifficulty(1);
			setAutoBattle(0);
			break;
		}
	}

	// 重置队形数据，并为每个队列创建新的格子
	public final void resetParty() {
		partyTables.kind = 0;
		partyTables.phase = 0;
		partyTables.step = 0;
		partyTables.interval = 0;
		partyTables.count = 0;
		partyTables.width = 0;
		partyTables.height = 0;
		partyTables.flags = 0;
		partyTables.xs[0] = 0;
		partyTables.xs[1] = 0;
		partyTables.xs[2] = 0;
		partyTables.xs[3] = 0;
		partyTables.slot = 0;
		partyTables.ys[0] = 0;
		partyTables.ys[1] = 0;
		partyTables.ys[2] = 0;
		partyTables.ys[3] = 0;
		partyTables.repeat = 0;
		partyTables.delay = 0;
		partyTables.speed = 0;
		partyTables.size = 0;
		partyTables.fade = 0;
		partyTables.angle = 0;
		partyTables.range = 0;
		partyTables.pattern = 0;
		for (int i = 0; i < 4; i++) {
			partyTables.frontRows[i] = new Slot();
			partyTables.backRows[i] = new Slot();
			partyTables.leftRows[i] = new Slot();
			partyTables.rightRows[i] = new Slot();
			partyTables.cells[i] = new Slot();
		}
	}

	// 设置字节的第 0 位
	private void setFlagBit(int value) {
		saveData.record.category &= ~0x01;
		saveData.record.category |= (value & 0x01);
	}

	// 设置字节的第 1-2 位
	private void setModeBits(int value) {
		// The value is not masked, so only 0 to 3 stay inside bits 1-2. applyStatusFlags masks its
		// input before calling.
		saveData.record.category &= ~0x06;
		saveData.record.category |= (value << 1);
	}

	// 设置字节的第 3-4 位
	private void setDifficulty(int value) {
		// As with setModeBits, only 0 to 3 fit bits 3-4 without spilling into bit 5.
		saveData.record.category &= ~0x18;
		saveData.record.category |= (value << 3);
	}

	// 设置字节的第 5 位，同时同步输入状态
	private void setAutoBattle(int value) {
		// Expects 0 or 1. After the write, frameCount is set from the new bit 5, so it always
		// matches getNightFlag.
		saveData.record.category &= ~0x20;
		saveData.record.category |= (value << 5);

		if (getNightFlag() == 1) {
			InputState.frameCount = 1;
		} else {
			InputState.frameCount = 0;
		}
	}

	/**
	 * Applies one script operation to the inventory count. 0x7FFF empties the count. A negative op
	 * lowers the count by its size, with a floor of 0: count 3 with op -5 gives -2, which becomes
	 * 0. Otherwise the entry for op is found in turnTables[effect], and its target either lowers
	 * the count the same way or, unless it is 0x7FFF, chains into another table. The returned
	 * entry is null for 0x7FFF and for negative ops.
	 */
	public final TurnEntry applyScriptOp(int op, int effect) {
		TurnEntry slot = null;

		if (op == 0x7FFF) {
			inventory.inventory.count = 0;
		} else {
			if (op < 0) {
				inventory.inventory.count += op;
				if (inventory.inventory.count < 0) {
					inventory.inventory.count = 0;
				}
			} else {
				slot = turnTables[effect].find(op);

				if (slot.target < 0) {
					inventory.inventory.count += slot.target;
					if (inventory.inventory.count < 0) {
						inventory.inventory.count = 0;
					}
				} else if (slot.target != 0x7FFF) {
					// The chained table index comes from the first entry's action. The chained
					// entry's action is appended at the current count, and the count then grows by
					// one.
					TurnEntry chain = turnTables[slot.action.extra.value].find(slot.target);
					inventory.inventory.slots[inventory.inventory.count++] = chain.action;
				}
			}
		}

		return slot;
	}

	/**
	 * The total is kept in directory.fileCount, with 999999 passed as the limit to IoUtils.clamp.
	 */
	public final void addGold(int amount) {
		saveData.directory.fileCount = IoUtils.clamp(saveData.directory.fileCount + amount, 999999);
	}

	public final void spendGold(int amount) {
		saveData.directory.fileCount = IoUtils.clamp(saveData.directory.fileCount - amount, 999999);
	}

	/**
	 * Reads the same bit 5 that setAutoBattle writes.
	 */
	public final byte getNightFlag() {
		return (byte) ((saveData.record.category & 0x20) >> 5);
	}
	
	public final byte getMode() {
		return (byte) ((saveData.record.category & 0x06) >> 1);
	}
	
	public final boolean isFlagEnabled() {
		return (saveData.record.category & 0x01) != 0;
	}

	/**
	 * Type 2 always gives 0, so the difficulty bits are never reported here. Types outside 0 to 3
	 * also give 0.
	 */
	public final byte getSettingValue(int type) {
		switch (type) {
		case 0: return isFlagEnabled() ? (byte) 1 : 0;
		case 1: return getMode();
		case 2: return 0;
		case 3: return getNightFlag();
		}
		return 0;
	}

	public final boolean isMenuOpen() {
		// Any nonzero flagB counts as open, but setMenuOpen only ever writes 0 or 1.
		return saveData.record.flagB != 0x00;
	}

	public final void setMenuOpen(boolean isOpen) {
		saveData.record.flagB = (byte) (isOpen ? 1 : 0);
	}

	/**
	 * The parameters land in differently named fields: offset goes to width, width to x, height to
	 * y and duration to height. Each is cut to a byte. The four setters below follow the same
	 * mapping on backRows, leftRows, rightRows and cells.
	 */
	public final void setPaletteSlot(int slotIndex, int offset, int width, int height, int duration) {
		Slot slot = partyTables.frontRows[slotIndex];
		slot.width = (byte) offset;
		slot.x = (byte) width;
		slot.y = (byte) height;
		slot.height = (byte) duration;
	}

	public final Slot getPaletteSlot(int slotIndex) {
		// Returns the live Slot, so writes through it change the table directly until resetParty
		// replaces it.
		return partyTables.frontRows[slotIndex];
	}

	public final void setSpriteSlot(int slotIndex, int offset, int width, int height, int duration) {
		Slot slot = partyTables.backRows[slotIndex];
		slot.width = (byte) offset;
		slot.x = (byte) width;
		slot.y = (byte) height;
		slot.height = (byte) duration;
	}

	public final Slot getSpriteSlot(int slotIndex) {
		return partyTables.backRows[slotIndex];
	}

	public final void setEffectSlot(int slotIndex, int offset, int width, int height, int duration) {
		Slot slot = partyTables.leftRows[slotIndex];
		slot.width = (byte) offset;
		slot.x = (byte) width;
		slot.y = (byte) height;
		slot.height = (byte) duration;
	}

	public final Slot getEffectSlot(int slotIndex) {
		return partyTables.leftRows[slotIndex];
	}

	public final void setOverlaySlot(int slotIndex, int offset, int width, int height, int duration) {
		Slot slot = partyTables.rightRows[slotIndex];
		slot.width = (byte) offset;
		slot.x = (byte) width;
		slot.y = (byte) height;
		slot.height = (byte) duration;
	}

	public final Slot getOverlaySlot(int slotIndex) {
		return partyTables.rightRows[slotIndex];
	}

	public final void setAuraSlot(int slotIndex, int offset, int width, int height, int duration) {
		Slot slot = partyTables.cells[slotIndex];
		slot.width = (byte) offset;
		slot.x = (byte) width;
		slot.y = (byte) height;
		slot.height = (byte) duration;
	}

	public final Slot getAuraSlot(int slotIndex) {
		return partyTables.cells[slotIndex];
	}

	/**
	 * Static, so the clock baseline is shared across instances. 0 means no call has happened yet.
	 */
	private static int lastTimeSeconds = 0;

	/**
	 * The first call only records the baseline, so it adds nothing. Later calls add the whole
	 * seconds elapsed since the previous call. Worked example: two calls 2 seconds apart add 2 to
	 * directory.dataSize and 120 to playTime. Updating lastTimeSeconds to now means each second is
	 * counted once. The return value is always 0.
	 */
	public final int updateClock() {
		// 这里的时间精度保留秒而已
		int now = (int) (System.currentTimeMillis() / 1000L);
		if (lastTimeSeconds == 0) {
			lastTimeSeconds = now;
		}
		int delta = now - lastTimeSeconds;

		// 更新时间
		saveData.directory.dataSize += delta;
		// The stored seconds stop at 359959 however long the game runs.
		if (saveData.directory.dataSize > 359959) {
			saveData.directory.dataSize = 359959;
		}

		// 累计游戏时间（秒数乘以 60）
		if (playTime + Long.MIN_VALUE > (-1L - (now - lastTimeSeconds) * 60L) + Long.MIN_VALUE) {
			playTime = -1;
		} else {
			playTime += (now - lastTimeSeconds) * 60;
		}

		lastTimeSeconds += delta;
		return 0;
	}

	public final void incrementCounter() {
		// The counter stops at 99999999 and never wraps.
		if (saveData.directory.checksum < 99999999L) {
			saveData.directory.checksum++;
		}
	}

	// HP 减半，奇数时向上取整
	public final void halveCounter(int characterIndex) {
		// Worked example: HP 7 is halved to 3, and because the saved value 7 is odd, 1 is added to
		// give 4. HP 8 gives 4.
		short index = saveData.slots[characterIndex].hp;
		saveData.slots[characterIndex].hp /= 2;
		if ((index & 1) != 0) {
			saveData.slots[characterIndex].hp += 1;
		}
	}

	public final void resetCharacterValue(int index) {
		// A negative mpMultiplier is copied into mp as is. Zero or positive values leave mp at 0.
		if (saveData.slots[index].mpMultiplier < 0) {
			saveData.slots[index].mp = saveData.slots[index].mpMultiplier;
		} else {
			saveData.slots[index].mp = 0;
		}
	}

	public final void healCharacter(int characterIndex, int amount) {
		// The new HP is capped by StatCalculator.calcMaxHp for that slot. Worked example: HP 90
		// with amount 30 and a maximum of 100 ends at 100.
		saveData.slots[characterIndex].hp += amount;
		if (saveData.slots[characterIndex].hp > StatCalculator.calcMaxHp(saveData.slots[characterIndex])) {
			saveData.slots[characterIndex].hp = (short) StatCalculator.calcMaxHp(saveData.slots[characterIndex]);
		}
	}

	public final void revertHp(int characterIndex) {
		// A zero or negative hpMultiplier is copied into hp. Positive values set hp to 1.
		if (saveData.slots[characterIndex].hpMultiplier <= 0) {
			saveData.slots[characterIndex].hp = saveData.slots[characterIndex].hpMultiplier;
		} else {
			saveData.slots[characterIndex].hp = 1;
		}
	}

	public final void restoreMagic(int characterIndex, int amount) {
		// The same cap as healCharacter, using StatCalculator.calcMaxMp.
		saveData.slots[characterIndex].mp += amount;
		if (saveData.slots[characterIndex].mp > StatCalculator.calcMaxMp(saveData.slots[characterIndex])) {
			saveData.slots[characterIndex].mp = (short) StatCalculator.calcMaxMp(saveData.slots[characterIndex]);
		}
	}

	// 复活角色
	public final void reviveCharacter(int characterIndex) {
		// Clears only status bit 0 and sets HP to 1 whatever the maximum is. Other status bits
		// stay.
		saveData.slots[characterIndex].status &= ~1;
		saveData.slots[characterIndex].hp = 1; // 血量设置为 1
	}

	// HP 减 1，但不低于 1
	public final void tickStatusTimer(int characterIndex) {
		// HP 0 is left at 0, so this never revives anyone. HP 1 stays 1, and HP 5 becomes 4.
		if (saveData.slots[characterIndex].hp != 0) {
			int delta = saveData.slots[characterIndex].hp - 1;
			if (delta <= 0) {
				saveData.slots[characterIndex].hp = (short) 1;
			} else {
				saveData.slots[characterIndex].hp = (short) delta;
			}
		}
	}

	public final void syncMode() {
		// Performs the same sync that setAutoBattle does, without changing the category byte.
		InputState.frameCount = getNightFlag();
	}

	// 种类 0 表示事件标志，其余种类在道具表中查找，并加上队员身上的装备
	public final int countItem(int kind, int target) {
		Vector3[] items = saveData.directory.entries;

		if (kind != 0) {
			// i 186 is past the table: no bag entry, but what the party has equipped still counts.
			for (int i = 0; i <= 186; ++i) {
				if (i == 186 || items[i].x == kind && items[i].y == target) {
					int count = i == 186 ? 0 : items[i].z;
					// Worked example: the bag holds 2 of armor 5 and one member wears armor 5, so
					// a kind 3 count gives 3. Kinds other than 2 and 3 count only the bag.
					switch (kind) {
					case 2:
						for (int j = 0; j < 4; ++j) {
							if (saveData.slots[j].weapon == target) {
								count += 1;
							}
						}
						break;
					case 3:
						for (int j = 0; j < 4; ++j) {
							if (saveData.slots[j].helmet == target) {
								count += 1;
							}
							if (saveData.slots[j].armor == target) {
								count += 1;
							}
							if (saveData.slots[j].shield == target) {
								count += 1;
							}
							if (saveData.slots[j].accessory == target) {
								count += 1;
							}
						}
						break;
					default:
						break;
					}
					return count;
				}
			}
			return 0;
		}

		// Event flags are numbered downward from 256. setFlag and removeItem use the same 256 -
		// index mapping, so all three agree on which flag an index names.
		boolean hasFlag = EffectUtils.getFlag(256 - target);
		return hasFlag ? 1 : 0;
	}

	public final void clearItems() {
		// Clears only the first 186 entries, the same range that countItem and addItem's lookup
		// scan.
		for (int i = 0; i < 186; ++i) {
			saveData.directory.entries[i].y = 0;
			saveData.directory.entries[i].x = 0;
			saveData.directory.entries[i].z = 0;
		}
	}

	// 返回 1 表示数量已达上限 99
	public final int addItem(int kind, int index, int quantity) {
		Vector3[] items = saveData.directory.entries;

		int cond = kind;

		// Kind 0 sets an event flag and ignores the quantity.
		if (cond == 0) {
			setFlag(index);
			return 0;
		}

		// 检查是否存在
		boolean exists = false;
		int i = 0;
		while (i < 186) {
			if (items[i].x == cond && items[i].y == index) {
				exists = true;
				break;
			}
			++i;
		}

		// 如果不存在，则找一个位置写入
		if (!exists) {
			i = 0;
			do {
				if (items[i].x != 0 && items[i].y != 0) {
					i++;
				} else {
					items[i].x = cond;
					items[i].y = index;
					items[i].z = 0;
					break;
				}
			} while (i < items.length);
		}

		// 剩下的事情只剩下添加数量了
		int count = quantity + items[i].z;
		if (count > 99) {
			items[i].z = 99;
			return 1;
		}

		items[i].z = (byte) count;

		return 0;
	}

	public final int removeItem(int kind, int index, int quantity) {
		Vector3[] items = saveData.directory.entries;

		int cond = kind;
		int target = index;

		// Clearing an event flag always reports 1, the same result as an item entry running out.
		if (cond == 0) {
			EffectUtils.setFlag(256 - target, false);
			return 1;
		}

		int i = 0;
		// Unlike addItem, this lookup runs to items.length rather than 186. Returning 0 means no
		// matching entry was found.
		while (!(items[i].x == cond && items[i].y == target)) {
			i++;
			if (i >= items.length) {
				break;
			}
		}
		if (i >= items.length) {
			return 0;
		}

		// 减少数量
		int count = items[i].z - quantity;
		// Worked example: 3 minus 5 gives -2, so the entry is emptied and 1 is returned. 5 minus 3
		// stores 2 and returns 0.
		if (count <= 0) { // 物品数量为零了
			items[i].x = 0;
			items[i].y = 0;
			items[i].z = 0;
			return 1;
		}

		items[i].z = (byte) count;
		return 0;
	}

	public static void setFlag(int index) {
		EffectUtils.setFlag(256 - index, true);
	}

	public static int getMagicLevel(int index) {
		// Reads column 0 of secondaryTable with no bounds check on index.
		return secondaryTable[index][0];
	}

	/**
	 * Upper bounds are inclusive and differ by type: 0x25 (37), 0x2c (44), 0x44 (68) and 0x4c (76)
	 * for types 0 to 3. Anything past the bound, or any other type, gives 0 without touching the
	 * table. Negative indexes are not checked. Column 0 of dataTable3 is returned, while
	 * getSpellAt reads column 1 behind the same bounds.
	 */
	public static int getSpellRange(int type, int index) {
		// 每种类型都有各自的有效索引上限
		boolean checkRangeInit = false;

		switch (type) {
		case 0: {
			checkRangeInit = index <= 0x25;
			break;
		}

		case 1: {
			checkRangeInit = index <= 0x2c;
			break;
		}

		case 2: {
			checkRangeInit = index <= 0x44;
			break;
		}

		case 3: {
			checkRangeInit = index <= 0x4c;
			break;
		}

		default:
			checkRangeInit = false;
			break;
		}

		int value = 0;
		if (checkRangeInit) {
			value = dataTable3[type][index][0];
		}

		return value;
	}

	public static int getSpellValue(int type, int index) {
		return getSpellRange(type, index);
	}

	public static int getSpellSecondary(int type, int index) {
		// The public route to getSpellAt, which is private.
		return getSpellAt(type, index);
	}

	public static void ensureInstance() {
		// Builds the instance on the first call only. getInstance and getSharedInstance return
		// null until then.
		if (instance == null) {
			instance = new GameState();
		}
	}

	public static GameState getInstance() {
		return instance;
	}

	public static GameState getSharedInstance() {
		return instance;
	}

	/**
	 * Gives 0 to 3 from the dataTable2 row. When column 1 is 18, the listed column 5 codes give 1
	 * or 2 and any other code gives 0. Otherwise, column 3 equal to 4 gives 1, and column 3 equal
	 * to 1 gives 3 when the low four bits of column 1 are zero and 1 when they are not. Worked
	 * example: column 1 at 0x20 and column 3 at 1 give 3.
	 */
	public static int getEquipSlotCount(short id) {
		int result = 0;

		if (dataTable2[id][1] == 18) {
			switch (dataTable2[id][5]) {
			case 0x0001:
			case 0x0009:
			case 0x000C:
			case 0x000D:
			case 0x0011:
			case 0x0012:
			case 0x0014:
			case 0x0015:
			case 0x0019:
			case 0x001C:
			case 0x001D:
				result = 1;
				break;
			case 0x0016:
			case 0x0033:
				result = 2;
				break;
			}
		} else if (dataTable2[id][3] == 0x0004) {
			result = 1;
		} else if (dataTable2[id][3] == 0x0001) {
			if ((dataTable2[id][1] & 0x000F) == 0) {
				result = 3;
			} else {
				result = 1;
			}
		}

		return result;
	}

	public static void showSprite(int battleIndex, int x, int y, SpriteState state) {
		// When no BattleSystem exists, nothing is drawn and state keeps its flags. When one
		// exists, bit 16 of state.flags is set before drawing and is never cleared here.
		if (BattleSystem.isCreated()) {
			state.flags |= 0x10000;
			BattleSystem.get().drawPanelEffect(x, y, 0, battleIndex, 2, state);
		}
	}

	public static void showSpriteLate(int battleIndex, int x, int y, SpriteState state) {
		if (BattleSystem.isCreated()) {
			state.flags |= 0x10000;
			// Matches showSprite except that 3 is passed in place of 2.
			BattleSystem.get().drawPanelEffect(x, y, 0, battleIndex, 3, state);
		}
	}

	private static void showSpriteBase(int battleIndex, int x, int y, SpriteState state, int idx) {
		// idx must be positive. The id comes from column 0 of secondaryTable and is drawn with
		// kind 7. showSpriteTimed uses column 1 and kind 8.
		if (BattleSystem.isCreated() && idx > 0) {
			int id = secondaryTable[idx][0];
			BattleSystem.get().drawEffect(battleIndex, x, y, 7, id, 2, state);
		}
	}

	public static void showSpriteTimed(int battleIndex, int x, int y, SpriteState state, int idx) {
		if (BattleSystem.isCreated()) {
			if (idx > 0) {
				int id = secondaryTable[idx][1];
				BattleSystem.get().drawEffect(battleIndex, x, y, 8, id, 2, state);
			}
		}
	}

	public static void showSpriteAt(int battleIndex, int x, int y, SpriteState state, int idx) {
		showSpriteBase(battleIndex, x, y, state, idx);
	}

	public static void showSpriteDefault(SpriteState state, int idx) {
		// Fixed arguments: battle index 240, x 8, y 1.
		showSpriteBase(240, 8, 1, state, idx);
	}

	public static void showSpriteDelayed(int battleIndex, int x, int y, SpriteState state, int tag, int idx) {
		if (BattleSystem.isCreated()) {
			if (idx > 0) {
				// The kind passed on is 4 + tag - 1, so tag 2 draws with kind 5. A tag outside 0
				// to 3 still draws, with id 0 from getSpellAt.
				int id = getSpellAt(tag, idx);
				tag = tag - 1;
				BattleSystem.get().drawEffect(battleIndex, x, y, 4 + tag, id, 2, state);
			}
		}
	}

	public static void showSpriteRange(int battleIndex, int x, int y, SpriteState state, int tag, int idx) {
		showSpriteDelayed(battleIndex, x, y, state, tag, idx);
	}

	public static void showSpriteEffect(int battleIndex, int x, int y, SpriteState state, int tag, int idx, int mode) {
		showSpriteEffectFull(battleIndex, x, y, state, tag, idx, mode, false);
	}

	public static void showSpriteSimple(int battleIndex, int x, SpriteState state, int tag, int idx) {
		// y is 0, mode 0 and flag false, so state.mode is left as it was.
		showSpriteEffectFull(battleIndex, x, 0, state, tag, idx, 0, false);
	}

	public static void showSpriteEffectFull(int battleIndex, int x, int y, SpriteState state, int tag, int idx, int mode, boolean flag) {
		if (BattleSystem.isCreated()) {
			if (idx > 0) {
				// The id comes from column 0 of dataTable3 through getSpellRange, and tag itself
				// is passed as the draw kind. Mode 1 forces state.mode to 1, and other modes leave
				// it unchanged. flag picks 3 over 2.
				int id = getSpellRange(tag, idx);
				if (mode == 1) {
					state.mode = 1;
				}

				int drawType = flag ? 3 : 2;
				BattleSystem.get().drawEffect(battleIndex, x, y, tag, id, drawType, state);
			}
		}
	}

	private static int getSpellAt(int type, int index) {
		// 每种类型都有各自的有效索引上限
		boolean checkRangeSecondary = false;

		switch (type) {
		case 0: {
			checkRangeSecondary = index <= 0x25;
			break;
		}

		case 1: {
			checkRangeSecondary = index <= 0x2c;
			break;
		}

		case 2: {
			checkRangeSecondary = index <= 0x44;
			break;
		}

		case 3: {
			checkRangeSecondary = index <= 0x4c;
			break;
		}

		default:
			checkRangeSecondary = false;
		}

		int value = 0;
		if (checkRangeSecondary) {
			value = dataTable3[type][index][1];
		}

		return value;
	}

	private static GameState instance = null;

	public static void reloadState() throws IOException {
		// Panels reload first. The button resources are then unloaded and reloaded while the
		// loading flag is up, and messages load before the flag is lowered. If either load throws,
		// the exception reaches the caller before setLoading(false) runs.
		BattleSystem.get().reloadPanels();

		GameContext.getInstance().unloadButtonResources();

		GameContext.getInstance().setLoading(true);
		GameContext.getInstance().loadButtonResources();

		BattleSystem.get().loadMessages();
		GameContext.getInstance().setLoading(false);
	}

	// 把打包的设置位拆开写回存档
	public static void applyStatusFlags(int bits) {
		// Uses the shared instance, so ensureInstance must have run. Worked example: 0x29 gives
		// flag 1, mode 0, difficulty 1 and bit 5 set. Bits above bit 5 are ignored.
		instance.setFlagBit(bits & 0x0001);
		instance.setModeBits((bits & 0x0006) >> 1);
		instance.setDifficulty((bits & 0x0018) >> 3);
		instance.setAutoBattle((bits & 0x0020) >> 5);
	}

	public static void resetMode() {
		// The value 2 does not come from the category byte, and the next setAutoBattle or syncMode
		// overwrites it.
		InputState.frameCount = 2;
	}

	// Names the menus call for the shop's item and spell lines; they draw through the sprites above.
	public static void drawItemIcon(int x, int y, SpriteState state, int kind, int id) {
		// The arguments shift one place: x goes in as the battle index, y as x, and the sprite is
		// drawn at y 0. drawItemName and the two spell wrappers below pass x, y and z on as battle
		// index, x and y.
		showSpriteSimple(x, y, state, kind, id);
	}

	public static void drawItemName(int x, int y, int z, SpriteState state, int kind, int id) {
		showSpriteRange(x, y, z, state, kind, id);
	}

	public static void drawSpellName(int x, int y, int z, SpriteState state, int id) {
		showSpriteAt(x, y, z, state, id);
	}

	public static void drawSpellIcon(int x, int y, int z, SpriteState state, int id) {
		showSpriteTimed(x, y, z, state, id);
	}

	public final void onStep() {
		incrementCounter();
		// Each step also backs the game up for an interruption: main.onSuspend writes that backup
		// (GameStateManager.writeInterruptData) and the title's continue row reads it back
		// (GameFlow case 8, GameStateManager.loadState). Nothing called backupState; a step, where
		// the party stands still on a map, is a GUESS at where the field took it.
		GameContext.getInstance().getPendingData().backupState();
	}

	public final void hurtMember(int characterIndex) {
		// Lowers HP by one, never below 1, and leaves HP 0 alone.
		tickStatusTimer(characterIndex);
	}

	/** The label id of item (type, index), as the reward window gets it. */
	public static int getItemLabel(int type, int index) {
		return getSpellRange(type, index);
	}

	/** The field scene's name for getSettingValue (setting 1 picks the menu button). */
	public final int getConfig(int type) {
		return getSettingValue(type);
	}

	/** getItemLabel under the name ShopScene calls. */
	public static int getNameIndex(short kind, short index) {
		return getItemLabel(kind, index);
	}

	/** applyStatusFlags under the name PartyMenuScene calls with a loaded save's settings byte. */
	public static void applyOption(int bits) {
		applyStatusFlags(bits);
	}

	/** Puts the settings and the item list back to their start, as the constructor does (new game). */
	public final void reset() {
		// Only the settings bits and the first 186 item entries are touched. Formation slots,
		// gold, event flags and selectedIndex keep their values.
		resetModes();
		clearItems();
	}

	/** The field input handler's name for getSettingValue (setting 1 picks the field button's action). */
	public final byte getMode(int type) {
		// getMode(1) gives the same value as getMode().
		return getSettingValue(type);
	}

	// The field scene's blocks (cross-part additions, event): its settings, status, where the party
	// stands, the story progress and the current music layer.
	public final com.valvirio.android.finalfantasy.ff1.src.event.script.FieldBlocks.Settings settings = new com.valvirio.android.finalfantasy.ff1.src.event.script.FieldBlocks.Settings();
	public final com.valvirio.android.finalfantasy.ff1.src.event.script.FieldBlocks.Status status = new com.valvirio.android.finalfantasy.ff1.src.event.script.FieldBlocks.Status();
	public final com.valvirio.android.finalfantasy.ff1.src.event.script.FieldBlocks.Field field = new com.valvirio.android.finalfantasy.ff1.src.event.script.FieldBlocks.Field();
	public final com.valvirio.android.finalfantasy.ff1.src.event.script.FieldBlocks.Progress progress = new com.valvirio.android.finalfantasy.ff1.src.event.script.FieldBlocks.Progress();
	public int layer;

	/** The field's end-of-frame call: the play clock advances, as every other scene's frame does (updateClock). */
	public final void flush() {
		// The result of updateClock, which is always 0, is discarded.
		updateClock();
	}

	/** Script command 106: count of item itemId (kind 1, the item kind) goes into the inventory. */
	public final void applyItem(int itemId, int count) {
		// The return value of addItem is dropped, so a caller cannot tell when the quantity was
		// capped at 99.
		addItem(1, itemId, count);
	}
}
