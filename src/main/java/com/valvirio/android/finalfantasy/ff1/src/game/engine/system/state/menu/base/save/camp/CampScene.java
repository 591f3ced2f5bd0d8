/*
 * A camp and save menu scene built on JobScene. prepare zeroes shared engine values and buffers,
 * then load builds three window packs, the crystal animation and the cursor texture. It hands
 * these, along with the layer list and a shared sound slot, to a PartyMenuScene sequencer through
 * SaveSlotData. afterPass loops one frame at a time until the sequencer yields a result.
 * finishPass reloads party data when an item was used, and reset releases every resource through
 * onResume.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.save.camp;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.texture.Sprite;
import com.valvirio.android.finalfantasy.layout.MessageWindow;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.animation2.AnimationPlayer;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.TextureBuffers;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.ActionHandler;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.AnimEntry;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteSlot;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.JobScene;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.ScreenSprite;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.SlotState;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.SpriteArrays;
import com.valvirio.android.finalfantasy.ff1.src.savedata.PartyMenuScene;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveLimits;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveSlotData;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;

import java.io.IOException;
import java.lang.reflect.Array;

import msf.core.ByteCursor;
import msf.core.ShortAccessor;

public final class CampScene extends JobScene implements BufferSizes, SaveLimits, ExpTable {
	/**
	 * Top-level step in afterPass: 0 starts the menu, 1 drives the sequencer, 2 ends the loop.
	 */
	private short phase;
	/**
	 * Sub-step of phase 1: 0 waits for the first non-zero sequencer.update, 1 waits for a second
	 * one and then takes the result.
	 */
	private int subPhase;
	/**
	 * Result read from the sequencer; stays 0 until afterPass reaches phase 2.
	 */
	private short result;
	/**
	 * The constructor argument. It goes into SaveSlotData; 3 enables sound effects in prepare, and
	 * 0 gets its own touch list in handMenuList.
	 */
	private short mode4;
	private short lastCommand;
	private short menuIndex;
	private int frame;
	private short cursorState;
	private AnimationPlayer effect;
	private PartyMenuScene sequencer;
	private MessageWindow messageWindow;
	private SpriteWrapper[] windows;
	private ActionHandler textData;
	private SlotState clearPack;
	private Sprite clearEffect;
	private ScreenSprite[] cursors;
	/**
	 * Loop flag for afterPass; prepare clears it and phase 2 sets it to 1.
	 */
	private int finished;
	/**
	 * One-element slot that the sequencer receives through SaveSlotData; 0xFF means no sound is
	 * pending.
	 */
	private int[] pendingSound;
	/**
	 * Loader slot of the crystal pack. 0 means nothing is loaded, so onResume skips releasing the
	 * animation and the slot.
	 */
	private int musicId;
	
	/**
	 * Allocates the three window wrappers and three cursor sprites that load fills by index.
	 */
	public CampScene(final short imageId) {
		super();
		windows = new SpriteWrapper[3];
		for (int i = 0; i < windows.length; i++)
			windows[i] = new SpriteWrapper();
		pendingSound = new int[1];
		textData = new ActionHandler();
		sequencer = new PartyMenuScene();
		clearPack = new SlotState();
		clearEffect = new Sprite();
		cursors = new ScreenSprite[3];
		for (int i = 0; i < cursors.length; i++)
			cursors[i] = new ScreenSprite();
		messageWindow = new MessageWindow();
		frame = 0;
		menuIndex = 0;
		cursorState = 0;
		result = 0;
		musicId = 0;
		mode4 = imageId;
		lastCommand = 1;
	}
	
	private SpriteSlot findSprite(final int slot) {
		return layers.getSprite(slot);
	}
	
	/**
	 * Window packs are loaded first, then onPause builds the layer sprites, and only then is
	 * SaveSlotData built from layers. handMenuList follows sequencer.init, so the list is handed
	 * over before sequencer.reset.
	 */
	@Override
	protected final void load() throws IOException {
		final String[] scope0 = new String[3];
		scope0[0] = "camp_cmd.msg";
		scope0[1] = "save_load.msg";
		scope0[2] = "place_name.msg";
		SpriteArrays.loadSpritePack(windows[0], "fm_save_load", scope0, (short) 3);
		windows[0].setHandler(textData);
		final String[] scope1 = { "name_select.msg" };
		windows[1].load(3, "fm_name_sel.pck", "fm_name_sel.png", "fm_name_sel.fif", scope1, 1);
		final String[] scope2 = { "name_select.msg" };
		windows[2].load(3, "fm_name_large.pck", "fm_name_large.png", "fm_name_large.fif", scope2, 1);
		onPause();
		effect = null;
		musicId = GameContext.getInstance().loadFile(3, "mu_clystal.pck");
		// Out parameter that receives the animation's offset inside the loaded resource.
		int[] effectOffsetRef = new int[1];
		final ByteCursor eptr = GameContext.getInstance().loadSlotResource(musicId, "clyst_rt.ana", effectOffsetRef);
		effect = new AnimationPlayer(eptr, effectOffsetRef[0]);
		// Eight entries: 4 to 7 hold 1 to 4 and the rest stay 0; play receives the array between 8
		// and 11.
		final int[] effectInputData = new int[8];
		effectInputData[4] = 1;
		effectInputData[5] = 2;
		effectInputData[6] = 3;
		effectInputData[7] = 4;
		effect.play(8, effectInputData, 11);
		clearPack.index = GameContext.getInstance().loadFile(3, "clear.pck");
		clearPack.texture = GameContext.getInstance().loadSlotSimple(clearPack.index, "clear.png");
		clearEffect.loadTextureFrom(clearPack.texture, 3);
		// Each cursor draws the 32 by 16 region at the clear texture's origin on layer index 8.
		for (int i = 0; i < 3; i++) {
			cursors[i].setLayer(GameContext.getInstance().getSpriteSystem());
			cursors[i].setLayerIndex(8);
			cursors[i].setBuffer(clearEffect);
			cursors[i].setTexCoords(0, 0, 32, 16);
		}
		final short[] choiceMap = new short[6];
		choiceMap[1] = 4;
		choiceMap[2] = 8;
		choiceMap[3] = 12;
		choiceMap[4] = 10;
		choiceMap[5] = 11;
		final short[] slotMap = new short[3];
		slotMap[1] = 1;
		slotMap[2] = 2;
		final SaveSlotData param = new SaveSlotData(
			mode4, messageWindow, layers, taskList, choiceMap, windows, textData, slotMap, pendingSound, jobSprites, cursors, effect
		);
		sequencer.init(param);
		handMenuList();
		sequencer.reset();
	}
	
	/**
	 * super.reset runs first; onResume then frees the slots, jobs, windows, animation and clear
	 * texture before the sequencer is disposed and the message window released.
	 */
	@Override
	public final void reset() throws IOException {
		super.reset();
		onResume();
		layers.removeSprites(0, 14);
		sequencer.dispose();
		releaseMenuList();
		messageWindow.release();
	}
	
	/**
	 * phase and finished are reset here, so a scene reused after reset starts its loop from phase
	 * 0. One frame is rendered and suspended before afterPass begins.
	 */
	@Override
	public final void prepare() throws IOException {
		MemoryUtils.refAt0().setValue(0, 0);
		MemoryUtils.refAt16().setValue(0, 0);
		MemoryUtils.refAt18().setValue(0, 0);
		MemoryUtils.refAt20().setValue(0, 0);
		MemoryUtils.refAt22().setValue(0, 0);
		MemoryUtils.refAt24().setValue(0, 0);
		MemoryUtils.refAt26().setValue(0, 0);
		MemoryUtils.refAt28().setValue(0, 0);
		MemoryUtils.refAt30().setValue(0, 0);
		// Only mode 3 switches sound effects on.
		if (mode4 == 3)
			SoundEffects.setEnabled(1);
		finished = 0;
		BlendOps.cpuClear(0, MemoryUtils.secondaryBufferRef(), 98304, 16);
		MemoryUtils.clearShorts64(lineBuffer);
		messageWindow.clear();
		messageWindow.setParam((short) 0, (short) 1);
		messageWindow.setParam((short) 1, (short) 1);
		messageWindow.setParam((short) 2, (short) 10);
		messageWindow.setParam((short) 3, (short) 10);
		resetLayers(14);
		phase = 0;
		messageWindow.setValue((short) 0, 0);
		load();
		sequencer.startMenu();
		layers.render(taskList);
		suspend();
		MemoryUtils.refAt0().setValue(0, 0x1140);
	}
	
	/**
	 * Trace: frame 1 moves phase 0 to 1. Once update returns non-zero, subPhase becomes 1, and the
	 * next non-zero return stores the result and sets phase 2. The following frame sets finished,
	 * so the loop renders at least three frames.
	 */
	@Override
	public final void afterPass() throws IOException {
		// Runs the menu until the sequencer has produced a result
		while (finished == 0) {
			InputState.update();
			messageWindow.update();
			// pendingSound is shared with the sequencer through SaveSlotData, so it is reset each
			// frame before the sequencer may write a sound id into it.
			pendingSound[0] = 0xFF;
			windows[0].isReady();
			// Polled before the switch, so sequencer.update sees this frame's touch input.
			pollMenuList();
			switch (phase) {
			case 0:
				subPhase = 0;
				phase = 1;
				break;
			case 1:
				switch (subPhase) {
				case 0:
					if (sequencer.update() != 0)
						subPhase = 1;
					break;
				case 1:
					if (sequencer.update() != 0) {
						result = (short)sequencer.getResult();
						phase = 2;
					}
					break;
				}
				break;
			case 2:
				finished = 1;
				break;
			}
			// 0xFF marks "no sound requested" for this frame
			if (pendingSound[0] != 0xFF) {
				SoundEffects.playSe(pendingSound[0]);
				pendingSound[0] = 0xFF;
			}
			layers.render(taskList);
			suspend();
		}
		// This copies 256 shorts, read from tileMap starting at byte 512, into lineBuffer
		// entries 256 to 511.
		final ShortAccessor eptr = new ShortAccessor(new ByteCursor(TextureBuffers.tileMap, 512));
		for (int i = 0; i < 256; i++)
			lineBuffer[256 + i] = (short)eptr.getValue(i);
		// A result of 1 also moves the sprite system by -1 on X with 1.0F.
		if (result == 1)
			GameContext.getInstance().moveSpriteX(-1, 1.0F);
	}
	
	/**
	 * Sprites 0 to 3 are slowed every time; the data reload runs only when the sequencer reports
	 * an item was used.
	 */
	@Override
	public final void finishPass() throws IOException {
		for (int i = 0; i <= 3; i++)
			findSprite(i).slowDown();
		if (sequencer.isItemUsed()) {
			GameContext.getInstance().releaseAll();
			BattleSystem.get().reloadAll();
			GameContext.getInstance().loadAll();
			BattleSystem.get().loadMessages();
			final int dimA = 4;
			final int dimB = 7;
			final int[][] layer0 = (int[][]) Array.newInstance(int.class, dimA, dimB);
			// The row used is each slot's exp value. An exp outside 0 to 3 throws
			// ArrayIndexOutOfBoundsException, and two slots sharing an exp use the same row.
			for (int i = 0; i < 4; i++)
				MemoryUtils.copyIntArray(
					layer0[GameState.getInstance().saveData.slots[i].exp],
					GameState.getInstance().saveData.slots[i].values
				);
			BattleSystem.get().loadLayer(windows[1], layer0, 0);
			BattleSystem.get().loadLayer(windows[2], layer0, 1);
		}
	}
	
	/**
	 * Each release is guarded or nulled, so calling this again does nothing more. Resetting
	 * musicId to 0 and replacing clearPack with a fresh SlotState makes the later checks fail.
	 */
	@Override
	protected final void onResume() throws IOException {
		releaseSlots();
		unloadJobs();
		for (int i = 0; i < 3; i++)
			windows[i].release();
		if (BattleSystem.isCreated()) {
			BattleSystem.get().clearAll();
			BattleSystem.get().resetLayers();
		}
		sequencer.release();
		if (musicId != 0) {
			if (effect != null) {
				effect.release();
				effect = null;
			}
			GameContext.getInstance().setLoaderFlag(musicId, false);
			musicId = 0;
		}
		if (clearPack.texture != null) {
			clearEffect.clear();
			GameContext.getInstance().setLoaderFlag(clearPack.index, false);
			clearPack = new SlotState();
		}
	}

	/**
	 * Despite its name, this builds the 14 layer sprites; load calls it.
	 */
	@Override
	protected final void onPause() throws IOException {
		// Entries 0 to 3 and 4 to 7 share x 24 at y 20, 64, 104 and 144, with the last value 1 or
		// 2; entries 8 to 13 all sit at 168, 14 with 0.
		final AnimEntry[] layout = {
			new AnimEntry(24, 20, 1),
			new AnimEntry(24, 64, 1),
			new AnimEntry(24, 104, 1),
			new AnimEntry(24, 144, 1),
			new AnimEntry(24, 20, 2),
			new AnimEntry(24, 64, 2),
			new AnimEntry(24, 104, 2),
			new AnimEntry(24, 144, 2),
			new AnimEntry(168, 14, 0),
			new AnimEntry(168, 14, 0),
			new AnimEntry(168, 14, 0),
			new AnimEntry(168, 14, 0),
			new AnimEntry(168, 14, 0),
			new AnimEntry(168, 14, 0)
		};
		// loadJobs receives slot ids 0 to 11.
		initSlots();
		final short[] slotIds = new short[12];
		for (short i = 0; i < 12; i++)
			slotIds[i] = i;
		loadJobs((short)2, (short)12, slotIds);
		layoutSprites(layout, (short)0, (short)4, layers);
		for (int i = 8; i <= 9; i++) {
			layers.addSprite(slots.sprite, slots.texture, slots.cursorTexture, layout[i], 20);
			findSprite(i).setEffect(slots.sprite);
			findSprite(i).setOrigin(slots.texture);
			findSprite(i).setTarget(slots.cursorTexture);
		}
		for (int i = 10; i <= 11; i++) {
			// The last argument is 3 for i = 10 and 5 for i = 11.
			layers.addSprite(slots.sprite, slots.texture, slots.cursorTexture, layout[i], ((i - 10) << 1) + 3);
			findSprite(i).setEffect(slots.sprite);
			findSprite(i).setOrigin(slots.texture);
			findSprite(i).setTarget(slots.cursorTexture);
		}
		// Sprites 12 and 13 are added unparented with 6 and 7, then started looping and paused at
		// once.
		for (int i = 12; i <= 13; i++) {
			layers.addSpriteUnparented(slots.sprite, slots.texture, slots.cursorTexture, layout[i], (i - 12) + 6);
			findSprite(i).playLoop();
			findSprite(i).pause();
		}
		resetLayers(14);
	}
	
	/**
	 * Valid only after afterPass has finished; CampLauncher reads it before reset.
	 */
	public final short getResult() { return result; }

	/**
	 * Party type 0 (the field's menu below map 124) builds no touch list of its own:
	 * PartyMenuScene.init leaves it to setMenuWindow, and its update reads the touched item from
	 * setInput. Nothing handed them on; the scene does, with the list set up as init sets it up
	 * for type 3 (screen 16, both bottom buttons taking part), and polls it each frame.
	 */
	private com.valvirio.android.finalfantasy.layout.ItemList menuList;

	/**
	 * For any other mode menuList stays null, so pollMenuList and releaseMenuList do nothing.
	 */
	private void handMenuList() {
		if (mode4 != 0)
			return;
		menuList = new com.valvirio.android.finalfantasy.layout.ItemList();
		menuList.init(16);
		menuList.attach(GameContext.getInstance().getSpriteSystem(), 11);
		menuList.setDisabled(1, false);
		menuList.setDisabled(3, false);
		sequencer.setMenuWindow(menuList);
	}

	/**
	 * Runs once per frame in afterPass, handing the list's poll result to the sequencer before the
	 * list updates.
	 */
	private void pollMenuList() {
		if (menuList != null) {
			sequencer.setInput(menuList.poll());
			menuList.update();
		}
	}

	/**
	 * Nulling the field keeps later polls and a repeated release from touching the disposed list.
	 */
	private void releaseMenuList() {
		if (menuList != null) {
			menuList.dispose();
			menuList = null;
		}
	}
}
