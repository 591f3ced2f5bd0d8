package com.valvirio.android.finalfantasy.ff1.src.constants;

import com.valvirio.android.finalfantasy.battle.LoadingIndicator;
import com.valvirio.android.finalfantasy.battle.TextureManager;
import com.valvirio.android.finalfantasy.battle.GameStateManager;
import com.valvirio.android.finalfantasy.battle.SaveManager;
import com.valvirio.android.finalfantasy.battle.Buffers;
import com.valvirio.android.finalfantasy.texture.TextureDefaults;
import com.valvirio.android.finalfantasy.texture.NodeList;
import com.valvirio.android.finalfantasy.texture.ListNode;
import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.texture.ObjectHandle;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import com.valvirio.android.finalfantasy.texture.Updatable;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.RenderSetup;
import com.valvirio.android.finalfantasy.texture.ResourceCache;
import com.valvirio.android.finalfantasy.math.Color;
import com.valvirio.android.finalfantasy.math.Vector3;
import com.valvirio.android.finalfantasy.input.stick.StickController;
import com.valvirio.android.finalfantasy.config.LanguageDetector;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.BattleState;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.ConfigState;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.EncounterState;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.TileRenderer;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.constants.effect.scene.field.sprite.SpriteRegistry;
import com.valvirio.android.finalfantasy.ff1.src.constants.component.Curse;
import com.valvirio.android.finalfantasy.ff1.src.constants.component.Spell;
import com.valvirio.android.finalfantasy.ff1.src.constants.component.Counter;
import com.valvirio.android.finalfantasy.ff1.src.constants.component.Buff;
import com.valvirio.android.finalfantasy.ff1.src.constants.component.Debuff;
import com.valvirio.android.finalfantasy.ff1.src.constants.component.Handle;
import com.valvirio.android.finalfantasy.ff1.src.constants.component.Status;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;
import com.valvirio.android.finalfantasy.ff1.src.main;

import java.io.IOException;

import msf.core.ByteAccessor;
import msf.core.ByteCursor;
import msf.core.BufferPool;

/**
 * Process-wide engine hub: it owns the task manager, cameras, loaders and sprite controller, and
 * drives the per-frame update and draw. The pack slot fields hold -1 until their pack is loaded.
 */
public final class GameContext extends EngineControl implements BufferSizes {
	private static GameContext instance = null;
	private boolean batchEnabled = false;
	private float viewDistance = 50.0f;
	private float fieldOfView = 60.0f;
	private GameStateManager pendingData = new GameStateManager();
	private SoundEffects spriteRenderer = null;
	private EffectUtil dataLoader = null;
	private int iconSlot = -1;
	private int buttonSlot = -1;
	private int mevSlot = -1;
	private int loadState = 0;
	private SpriteEffect buttonSprite = null;
	private ByteCursor buttonData = null;
	private SpriteEffect shadowSprite = null;
	private int clearColor = -16777216;
	private boolean resumePending;
	private boolean suspended = false;
	private boolean batchDisabled;

	private Status mode = null;

	private Handle viewState;
	private NodeList drawList;

	private int maxFrameRate;
	private int currentFrameRate;

	private EmptyNode overlayCamera;

	private EffectLoader memManager;

	private TaskManager spriteSystem;

	private BattleState renderStage;
	private TileRenderer effectStage;
	private ConfigState effectHolder;
	private EncounterState[] layers;

	private SlotManager fileLoader;

	private RenderQueue primaryCamera;
	private RenderQueue secondaryCamera;
	private int renderMode;
	private boolean loading;

	private float aspectScale;

	private Buffers audioManager;
	private TextureManager inputManager;
	private LoadingIndicator batchRenderer;
	private Counter stickController;
	private SaveManager menuState;

	/**
	 * Order matters here. The task manager gets its 27 layers before any camera binds a layer
	 * task, and both stages receive the task manager and config before use.
	 */
	private GameContext() {
		MersenneTwister.seed(System.currentTimeMillis());
		LanguageDetector.detectLanguage();
		this.viewState = new Handle();
		this.drawList = new NodeList();
		ColorMath.setPage(0);
		this.maxFrameRate = 7;
		this.currentFrameRate = 1;

		this.memManager = new EffectLoader();
		this.memManager.init();
		StickController.resetStick();
		StickController.updateStick();
		GlState.initBuffers();
		RenderSetup.initGl();
		main.applyRotation(0.0F);

		TextureDefaults.reset();
		com.valvirio.android.finalfantasy.texture.FrameTimer.getInstance().reset();
		com.valvirio.android.finalfantasy.texture.FrameTimer.getInstance().tick();

		this.spriteSystem = new TaskManager();
		// Layers 0 to 26 must exist before setLayerTask below binds layers 0, 20 and 26.
		for (int i = 0; i < 27; i++) {
			this.spriteSystem.createGroup(i);
		}

		this.effectHolder = new ConfigState();

		this.layers = new EncounterState[2];
		this.layers[0] = new EncounterState();
		this.layers[1] = new EncounterState();
		this.layers[0].setMode(0);
		this.layers[1].setMode(1);

		this.renderStage = new BattleState();
		this.effectStage = new TileRenderer();

		this.renderStage.setEncounterState(this.spriteSystem);
		this.effectStage.setTarget(this.spriteSystem);
		this.renderStage.setMenuState(this.effectHolder);
		this.effectStage.setSpriteSource(this.effectHolder);
		this.effectStage.setLayers(this.layers);

		Vector3 eye = new Vector3(0.0F);
		eye.zComponent = this.viewDistance;

		this.spriteSystem.getCamera().setPosition(eye);

		Vector3 target = new Vector3(-1.0F);
		this.spriteSystem.getCamera().setDirection(target);

		this.spriteSystem.getCamera().setFov(this.fieldOfView);

		this.fileLoader = new SlotManager();
		this.primaryCamera = new RenderQueue();
		this.spriteSystem.addPending(this.primaryCamera.getBackState());
		this.spriteSystem.addTaskToGroup(26, this.primaryCamera.getFrontState());
		this.secondaryCamera = new RenderQueue();
		this.spriteSystem.addPending(this.secondaryCamera.getBackState());
		this.spriteSystem.addTaskToGroup(20, this.secondaryCamera.getFrontState());
		this.overlayCamera = new EmptyNode();
		this.spriteSystem.addPending(this.overlayCamera.getBackState());
		this.spriteSystem.addTaskToGroup(0, this.overlayCamera.getFrontState());
		// Visible height at the camera distance for the given field of view
		this.aspectScale = ((float) (this.viewDistance * 2.0D * Math.tan(this.fieldOfView / 180.0F * 3.1415927F / 2.0F)));

		// With viewDistance 50 and fieldOfView 60, aspectScale is 2 * 50 * tan(30°) ≈ 57.74, so
		// the stage scale is 57.74 / 320 ≈ 0.18.
		this.renderStage.setScale((this.aspectScale / 320.0F));
		this.dataLoader = new EffectUtil();
		new SpriteRegistry();
		this.spriteRenderer = new SoundEffects();
		ResourceCache.getInstance();
		ResourceCache.allocateBuffer();

		this.audioManager = Buffers.getInstance();
		this.audioManager.init();
		Buffers.destroy();

		this.inputManager = TextureManager.getInstance();
		this.inputManager.clear();
		this.batchRenderer = new LoadingIndicator();
		this.batchRenderer.loadTexture();
		this.batchRenderer.setRunning(false);

		switch (LanguageDetector.getLanguageId()) {
			case 0:
				this.renderMode = 0;
				break;
			case 1:
				this.renderMode = 2;
				break;
			case 102:
				this.renderMode = 4;
				break;
			case 101:
				this.renderMode = 5;
				break;
			case 2:
				this.renderMode = 3;
				break;
			default:
				this.renderMode = 2;
		}

		this.stickController = new Counter();
		this.menuState = new SaveManager();
		BufferPool.getInstance().init();
	}

	/**
	 * Creates the single instance on the first call. There is no locking, so that first call is
	 * expected from one thread.
	 */
	public static GameContext getInstance() {
		if (instance == null) {
			instance = new GameContext();
		}
		return instance;
	}

	/**
	 * Returns null until getInstance has run once. MemSlotManager calls this and needs the
	 * instance to exist already.
	 */
	public static GameContext getExistingInstance() {
		return instance;
	}

	/**
	 * Limits below 1 are raised to 1. The value goes to FrameTimer.scale and is mirrored in
	 * currentFrameRate.
	 */
	private void setFrameRateLimit(int limit) {
		if (limit <= 0)
			limit = 1;
		FrameTimer.scale = limit;
		this.currentFrameRate = limit;
	}

	/**
	 * Each mode setter drops the previous Status before creating the new one.
	 */
	public void setModeA() {
		clearMode();
		this.mode = new Buff();
	}

	public void setModeB() {
		clearMode();
		this.mode = new Curse();
	}

	public void setModeC() {
		clearMode();
		this.mode = new Debuff();
	}

	public void setCompactMode() {
		clearMode();
		this.mode = new Spell();
	}

	public void clearMode() {
		if (this.mode != null) {
			this.mode = null;
		}
	}

	public SaveManager getMenuState() {
		return this.menuState;
	}

	public GameStateManager getPendingData() {
		return this.pendingData;
	}

	private ByteCursor loadSlotWithOffsets(int slot, String name, int[] sizes, int[] originalSizes) {
		return this.fileLoader.loadInto(slot, name, sizes, originalSizes);
	}

	public ByteCursor loadSlotResource(int i, String name, int[] playing) {
		return fileLoader.loadInto(i, name, null, playing);
	}

	/**
	 * Loaders without a slot argument use iconSlot or buttonSlot. These stay -1 until
	 * loadIconCommon or loadButtonResources has run, so earlier calls look up slot -1.
	 */
	public ByteCursor loadSlotByName(String name, int[] playing) {
		return loadSlotWithOffsets(iconSlot, name, null, playing);
	}

	public ByteCursor loadSlotSimple(int i, String name) {
		return fileLoader.loadInto(i, name, null, null);
	}

	public ByteCursor loadSlotIndexed(String name, int[] sizes) {
		return loadSlotWithOffsets(iconSlot, name, sizes, null);
	}

	public ByteCursor loadSlotSimpleByName(String name) {
		return loadSlotIndexed(name, null);
	}

	public ByteCursor loadFileIntoSlot(String name, int[] playing) {
		return loadSlotWithOffsets(buttonSlot, name, playing, null);
	}

	public ByteCursor loadSlotDefault(String name) {
		return loadFileIntoSlot(name, null);
	}

	private void setSpriteOffset(int i, float value1, float value2) {
		spriteRenderer.setPan(i, value1, value2);
	}

	private int loadFileWithFlags(int fileType, String name, int i) {
		return fileLoader.load(fileType, name, i);
	}

	public int loadIntoMemory(String name, ByteCursor c, int i) {
		return this.memManager.enqueue(name, c, i);
	}

	/**
	 * Blocks like the three-argument form, with size 1024.
	 */
	public int loadFile(int i, String name) throws IOException {
		return loadFile(i, name, 1024);
	}

	public int loadData(String name) {
		return loadFileWithFlags(4, name, 1024);
	}

	public int checkBounds(ByteCursor source, ByteCursor target) {
		return dataLoader.enqueue(source, target);
	}

	public boolean checkCollision(int id) {
		return this.dataLoader.consume(id);
	}

	public void setLoaderFlag(int slot, boolean flag) {
		this.fileLoader.setLocked(slot, flag);
	}

	/**
	 * Loads the pack only once; later calls return at once while mevSlot is 0 or more.
	 */
	public void loadMevCommon() throws IOException {
		if (mevSlot < 0) {
			mevSlot = loadFile(5, "mev_cmn.pck");
		}
	}

	/**
	 * Runs once. It loads the pack, builds the shadow sprite from FO_SDW.png inside it, and only
	 * then initialises the effect stage.
	 */
	public void loadIconCommon() throws IOException {
		if (iconSlot < 0) {
			iconSlot = loadFile(5, "icommon.pck");
			int[] playing = new int[1];
			ByteAccessor readCur = new ByteAccessor(loadSlotIndexed("FO_SDW.png", playing));
			this.shadowSprite = new SpriteEffect(readCur, 0, 3);
			this.effectStage.resetEffects();
		}
	}

	/**
	 * The config picks common.pck or common2.pck; button.png and button.oti are read from
	 * whichever one was loaded.
	 */
	public void loadButtonResources() throws IOException {
		if (buttonSlot < 0) {
			GameState cfgNode = GameState.getInstance();
			String[] name = new String[]{"common.pck", "common2.pck"};
			int index = cfgNode.isFlagEnabled() ? 1 : 0;
			this.buttonSlot = loadFile(5, name[index]);
			int[] playing = new int[1];
			ByteCursor readCur = loadFileIntoSlot("button.png", playing);
			this.buttonSprite = new SpriteEffect(readCur, 0, 3);
			this.buttonData = loadFileIntoSlot("button.oti", null);
		}
	}

	/**
	 * Resetting buttonSlot to -1 is what lets loadButtonResources run again, so
	 * reloadButtonResources depends on this order.
	 */
	public void unloadButtonResources() {
		if (buttonSlot >= 0) {
			if (this.buttonSprite != null) {
				this.buttonSprite.clear();
				this.buttonSprite = null;
			}
			this.buttonData = null;
			setLoaderFlag(buttonSlot, true);
			buttonSlot = -1;
		}
	}

	public void reloadButtonResources() throws IOException {
		unloadButtonResources();
		loadButtonResources();
	}

	public void setClearColor(int color) {
		this.clearColor = color;
	}

	public void setSpriteSpeed(int index, float speed) {
		// Example: a speed of 1.5 passes 16 * 1.5 / 60 = 0.4.
		spriteRenderer.fadeOut(index, 16.0F * speed / 60.0F);
	}

	public void fadeSprite(int index, float seconds, boolean flag) {
		// Seconds are scaled by 30, so 2 seconds passes 60.
		spriteRenderer.fadeOut(index, 30.0F * seconds, flag);
	}

	public void setSpriteFlag(int index, boolean flag) {
		spriteRenderer.load(index, flag);
	}

	public void addDrawCommand(ObjectHandle handle) {
		this.drawList.add(handle);
	}

	public void removeDrawCommand(ObjectHandle handle) {
		// Removal happens only while FrameTimer flag 2 is set, the same condition under which
		// renderFrame walks the list. At other times the call does nothing.
		if (FrameTimer.isFlagSet(2)) {
			this.drawList.removeMatch(handle);
		}
	}

	public void setViewState(Handle state) {
		this.viewState = state;
	}

	public SpriteEffect getShadowSprite() {
		return this.shadowSprite;
	}

	public void setSpritesVisible(boolean visible) {
		spriteRenderer.stopAll(visible);
	}

	/**
	 * Callers must pass arrays of at least one element. Index 0 gets null while button resources
	 * are not loaded.
	 */
	public void getButtons(SpriteEffect[] sprites, ByteCursor[] data) {
		sprites[0] = buttonSprite;
		data[0] = buttonData;
	}

	public final void setCameraX(float value) {
		this.primaryCamera.setTarget(value);
	}

	public void setCameraPosition(float red, float green, float blue) {
		this.primaryCamera.setRgb(red, green, blue);
	}

	public int loadSystemFile(String name) throws IOException {
		return loadFile(3, name, 0);
	}

	public void setSecondaryCameraX(float value) {
		this.secondaryCamera.setTarget(value);
	}

	public void setSecondaryCameraPosition(float red, float green, float blue) {
		this.secondaryCamera.setRgb(red, green, blue);
	}

	public void setPrimaryCameraX(int frames) {
		this.primaryCamera.fadeIn(frames);
	}

	public void moveSprite(int index, float value) {
		setSpriteOffset(index, value, 0.0F);
	}
	
	/**
	 * Blocks the caller until the pack is ready, drawing a loading frame and waiting one frame per
	 * turn. loading stays true meanwhile, so drawScene shows the indicator and renderFrame skips
	 * game updates.
	 */
	public int loadFile(int fileType, String name, int size) throws IOException {
		int slot = loadFileWithFlags(fileType, name, size);
		// Keep drawing loading frames until the pack is available
		while (!this.fileLoader.isReady(slot)) {
			this.loading = true;
			renderFrame();
			EngineControl.waitNextFrame();
		}
		this.loading = false;
		return slot;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setBatchDisabled(boolean disabled) {
		this.batchDisabled = disabled;
	}
	
	public void drawScene() {
		RenderSetup.setupFrame();
		RenderSetup.enableDefaults();
		GlState.disable(2929);
		GlState.beginFrame();
		GlState.setTextureWrap(33071, 33071);
		// While loading, the indicator replaces the whole scene unless batchDisabled is set.
		if (this.loading && (!this.batchDisabled)) {
			this.batchRenderer.advance();
			this.batchRenderer.draw();
		} else
			this.spriteSystem.flush();
	}

	public void setAllSpritesX(float offsetX) {
		setSpriteOffset(-1, offsetX, 1.0F);
	}

	public void setSpriteIndex(int index) {
		this.spriteRenderer.play(index);
	}

	public void clearDrawList() {
		NodeList list = drawList;
		ListNode node = list.first();
		ListNode end = list.sentinel();
		while ((node != end) && (node != null)) {
			node = NodeList.unlink(node);
		}
	}

	public TaskManager getSpriteSystem() {
		return this.spriteSystem;
	}

	public void setSpriteLayer(int layer) {
		this.spriteRenderer.release(layer);
	}

	/**
	 * Per-frame step. While loading, stage and task updates are skipped and the frame is marked
	 * skipped, but loaders, timers and frame sync still run.
	 */
	public void renderFrame() throws IOException {
		com.valvirio.android.finalfantasy.texture.FrameTimer timer = com.valvirio.android.finalfantasy.texture.FrameTimer.getInstance();
		this.spriteRenderer.update();
		if (!this.loading) {
			if (this.loadState == 0) {
				this.layers[0].load();
				this.layers[1].load();
				this.effectHolder.load();
				this.renderStage.load();
				this.effectStage.update();
			}
			this.spriteSystem.update();
			if (FrameTimer.isFlagSet(2)) {
				this.updateDrawList();
			}
			Color localCamera = new Color();
			// When the primary camera reports a colour, it overrides clearColor for this frame.
			if (this.primaryCamera.copyColor(localCamera)) {
				RenderSetup.setClearColor(MatrixMath.toColorInt(localCamera));
			} else {
				RenderSetup.setClearColor(this.clearColor);
			}
		} else {
			FrameTimer.clearFlag4();
		}
		if (this.loadState == 0) {
			this.memManager.update();
			this.fileLoader.tick();
		}
		timer.tick();
		ResourceCache.getInstance().markDirty();
		// When suspended, the frame is neither flushed nor ended, but frame sync and the timers
		// still run.
		if (!this.suspended) {
			TextureDefaults.takePending();
			RenderSetup.toggleFlag();
		}
		waitNextFrame();
		main.getSceneManager().tick();
		FrameTimer.delta = main.getSceneManager().getFps();
	}

	public void pause() {
		setSuspended(true);
	}

	public void resume() {
		setSuspended(false);
		this.resumePending = true;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public final boolean isSpriteActive(int index) {
		return this.spriteRenderer.isPlaying(index);
	}

	public boolean isPrimaryReady() {
		return this.primaryCamera.isIdle();
	}

	public void clearPendingRefresh() {
		if (resumePending) {
			resumePending = false;
		}
	}

	public void setSpriteState(int state) {
		this.spriteRenderer.stop(state);
	}

	public void updatePrimary() {
		this.primaryCamera.update();
	}

	public final boolean isSlotLoaded(int handle) {
		return this.memManager.release(handle);
	}

	public boolean isSecondaryReady() {
		return this.secondaryCamera.isIdle();
	}

	public boolean isSpriteBusy() {
		return !this.spriteRenderer.isIdle();
	}

	public void setSecondaryCamera(int frames) {
		this.secondaryCamera.fadeIn(frames);
	}

	public void releasePrimary(int frames) {
		this.primaryCamera.fadeOut(frames);
	}

	public void updateSecondary() {
		this.secondaryCamera.update();
	}

	public void releaseSecondary(int frames) {
		this.secondaryCamera.fadeOut(frames);
	}

	/**
	 * Goes through fadeSprite, so x is scaled by 30 and the flag is always false.
	 */
	public void moveSpriteX(int index, float x) {
		fadeSprite(index, x, false);
	}

	public void setMaxFrameRate(int rate) {
		this.maxFrameRate = rate;
	}

	public void resetSprites() {
		this.spriteRenderer.preloadAll();
	}

	public void disableSprites() {
		setSpritesVisible(false);
	}

	public void hideSprite(int index) {
		setSpriteFlag(index, false);
	}

	public void resetAllSprites() {
		setSpriteOffset(-1, 1.0F, 1.0F);
	}
	
	/**
	 * Each node value must be an ObjectHandle whose target implements Updatable, or the casts
	 * throw ClassCastException. A list whose first node is null is skipped.
	 */
	public void updateDrawList() {
		ListNode node = this.drawList.first();
		ListNode end = this.drawList.sentinel();
		if (node != null) {
			while (node != end) {
				((Updatable) ((ObjectHandle) node.owner).getValue()).update();
				node = node.next;
			}
		}
	}
	
	public Counter getCounter() {
		return this.stickController;
	}
	
	/**
	 * Moves the frame skip at most one step per call toward the measured frame count, so the rate
	 * changes gradually.
	 */
	public void updateFrame() {
		InputState.update();
		double interval = FrameTimer.getDelta();
		double frames;
		if (interval != 0.0) {
			// Frames elapsed since the last update, carrying the fraction over
			frames = 0.05999999865889549 / interval + FrameTimer.elapsed;
			// Example: an interval of 0.02 with remainder 0.5 gives about 3.5 frames, and about
			// 0.5 is carried into the next call.
			FrameTimer.elapsed = (frames - (int) frames);
		} else {
			frames = 0.0;
		}
		int i;
		if (frames == 0.0) {
			i = 0;
		} else {
			i = (int) frames;
			// A fraction above 0.8 rounds away from zero, so 2.85 becomes 3 while 2.5 stays 2.
			if (Math.abs(frames - i) > 0.8)
				i = i > 0 ? i + 1 : i - 1;
		}
		// The lower bound is applied last, so the target is never below 2 even when maxFrameRate
		// is smaller.
		if (i > this.maxFrameRate)
			i = this.maxFrameRate;
		if (i < 2)
			i = 2;
		if (this.currentFrameRate > i) {
			setFrameRateLimit(this.currentFrameRate - 1);
		} else if (this.currentFrameRate < i) {
			setFrameRateLimit(this.currentFrameRate + 1);
		}
		// Without FrameTimer flag 0, the limit is forced back to 1 regardless of the measurement.
		if (!FrameTimer.isFlagSet(0)) {
			setFrameRateLimit(1);
		}
		FrameTimer.setFlag4();
		this.audioManager.release();

		StickController.updateStick();
	}

	public final int getMaxFrameRate() {
		return this.maxFrameRate;
	}

	public final int getCurrentFrameRate() {
		return this.currentFrameRate;
	}

	public final LoadingIndicator getBatchRenderer() {
		return this.batchRenderer;
	}

	public BattleState getRenderStage() {
		return this.renderStage;
	}

	public TileRenderer getEffectStage() {
		return this.effectStage;
	}

	public final int getMevSlot() {
		return this.mevSlot;
	}

	public final Status getWindowState() {
		return this.mode;
	}

	// Names other parts call, kept as delegates to the members above.
	public static GameContext get() {
		return getExistingInstance();
	}

	public static GameContext current() {
		return getInstance();
	}

	public static GameContext getSharedInstance() {
		return getInstance();
	}

	// The screen's fade out of the fade colour (mode 0: EffectRenderer's first pass, the field's
	// fade command with option bit 1) clears the overlay; the fade in covers the screen with it.
	public void fadeOut(int frames) {
		releasePrimary(frames);
	}

	public void fadeIn(int frames) {
		setPrimaryCameraX(frames);
	}

	public void stopSound(int id) {
		setSpriteState(id);
	}

	public void setPaused(boolean paused) {
		setSuspended(paused);
	}

	public void setPending(Handle state) {
		setViewState(state);
	}

	public int getSpeed() {
		return getCurrentFrameRate();
	}

	public int getBattleSpeed() {
		return getCurrentFrameRate();
	}

	public int getMaxSpeed() {
		return getMaxFrameRate();
	}

	public com.valvirio.android.finalfantasy.texture.ParticleManager getRenderer() {
		return com.valvirio.android.finalfantasy.texture.ParticleManager.getInstance();
	}

	public void beginCheck() {
		setModeA();
	}

	public void beginFormat() {
		setModeB();
	}

	public void beginLoad() {
		setModeC();
	}

	public void beginSave() {
		setCompactMode();
	}

	public void startSync() {
		setModeA();
	}

	public void startCommit() {
		setModeB();
	}

	public void startRead() {
		setModeC();
	}

	public void startWrite() {
		setCompactMode();
	}

	public void endSaveSession() {
		clearMode();
	}

	/** Drops the finished storage operation, as endSaveSession does (PartyMenuScene.syncSaveFile). */
	public void flushState() {
		clearMode();
	}

	public void loadAll() throws IOException {
		loadButtonResources();
	}

	public void releaseAll() {
		unloadButtonResources();
	}

	public void clearScreen(int color) {
		setClearColor(color);
	}

	public void applyStatus(int bits) {
		GameState.applyStatusFlags(bits);
	}

	public TaskManager tasks() {
		return getSpriteSystem();
	}

	public void stop(int id) {
		setSpriteState(id);
	}

	// Name the battle scene controller calls for a file of a loaded pack.
	public ByteCursor loadData(int slot, String name) {
		return loadSlotSimple(slot, name);
	}

	// Name BattleController calls for a channel's volume; setPan with no fade.
	public void setVolume(int id, float volume) {
		setSpriteOffset(id, 0.0F, volume);
	}

	// Names the battle effect script (battle.effect.BattleEffect) calls.
	/** The sound system; its music() is the BGM players. */
	public SoundEffects audio() {
		return this.spriteRenderer;
	}

	/** Every BGM channel's volume (track -1 is all of them). */
	public void setMasterVolume(float volume) {
		setVolume(-1, volume);
	}

	/**
	 * Every track back at full volume (op 51 ends what op 50's setMasterVolume lowered). The field
	 * calls it on each frame that draws the party without a flash, so it stops nothing: joined to
	 * stopAll, it stopped each track and sound effect that the field started.
	 */
	public void flush() {
		resetAllSprites();
	}

	// Names ShopScene calls.
	/** The field's four background layers, which the shop turns off while its own views show. */
	public BattleState getAudio() {
		return getRenderStage();
	}

	/** Loads sound pack id for a scene, as AirshipTakeoff does with hideSprite. */
	public void enterMode(int id) {
		hideSprite(id);
	}

	/** Releases the scene's sound pack again (setSpriteLayer). */
	public void exitMode(int id) {
		setSpriteLayer(id);
	}

	public void resetTimer() {
		FrameTimer.resetElapsed();
	}

	/** While set, the scene is drawn during loading instead of the loading indicator. */
	public void setBusy(boolean busy) {
		setBatchDisabled(busy);
	}

	// The battle scene reaches the engine context as GameContext.getGameState() and calls its
	// sound packs and draw list under these names: the battle's
	// sound packs are loaded (persistent as given) and released again, the closing sound fades
	// over the given seconds, and while the battle keeps FrameTimer flag 2 clear it updates the
	// draw list itself on every logic tick.
	public static GameContext getGameState() {
		return getInstance();
	}

	public void setEffectEnabled(int id, boolean persistent) {
		setSpriteFlag(id, persistent);
	}

	public void setFlag(int id) {
		hideSprite(id);
	}

	public void reviveCharacter(int id) {
		setSpriteLayer(id);
	}

	public void playSound(int id, float seconds) {
		moveSpriteX(id, seconds);
	}

	public void flushEvents() {
		updateDrawList();
	}

	/** The camera's view matrix and the render matrix of the task manager, which the battle hands to ParticleManager. */
	public com.valvirio.android.finalfantasy.math.Matrix getViewMatrix() {
		return getSpriteSystem().getViewMatrix();
	}

	public com.valvirio.android.finalfantasy.math.Matrix getWorldMatrix() {
		return getSpriteSystem().getView();
	}

	// The event field scene's names for its music track calls (fade the field track
	// out over seconds when a battle or scene starts; restore it with setSpriteSpeed).
	public void startTrack(int index, float seconds, boolean flag) {
		fadeSprite(index, seconds, flag);
	}

	public void resumeTrack(int index, float speed) {
		setSpriteSpeed(index, speed);
	}

	// Names the event field scene and FieldMap call.
	/** The screen fade the field's fade commands drive (the primary overlay). */
	public static RenderQueue getScreen() {
		return getInstance().primaryCamera;
	}

	/** Script opcode 15: sets the volume of sound effect id (the channel volume setVolume sets). */
	public void setSoundVolume(int id, int volume) {
		setVolume(id, (float) volume);
	}

	/** A whole-screen script fade: the fade's target level, as setCameraX sets it. */
	public void setFadeSpeed(float speed) {
		setCameraX(speed);
	}

	/** The 3D camera the sprite system draws through (the one the constructor places). */
	public com.valvirio.android.finalfantasy.texture.Camera getCamera() {
		return this.spriteSystem.getCamera();
	}

	/** The encounter's last frame: the screen is covered in the fade colour over frames, as fadeOut does. */
	public void setTransition(int frames) {
		fadeOut(frames);
	}

	private final ParticleConfig particleConfig = new ParticleConfig();

	/** The particle settings the field's weather effects read. */
	public ParticleConfig getConfig() {
		return particleConfig;
	}

	// The battle scene lowers the frame-skip cap to 6 when it starts and
	// sets it back to the default 7 (the constructor's value) when it ends.
	public void getSpriteSlot(int rate) {
		setMaxFrameRate(rate);
	}

	/** Once a frame while the battle keeps FrameTimer flag 2 clear: takes a pending resume refresh. */
	public void pollEvents() {
		clearPendingRefresh();
	}
}
