/*
 * Runs a paged screen of link entries, with an arrow sprite at each edge, a page scroller, a title
 * effect and a cursor sprite for each label. The constructor pushes turnState onto InputState.
 * execute builds and starts every sprite and loads two sprite packs. release places the sprites
 * from StageConfig and sets visibility for the first page. render turns the pending command and
 * the input flags into a page change, a link open or a start, each with a sound. update tears down
 * what execute built, and onCreate pops the input state. Effects are made through the shared
 * static spriteState, and each createEffect leaves its actor there for the caller to read.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.SpriteArrays;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.layout.UiResources;
import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.math.Vector4;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;

import java.io.IOException;
import java.util.ArrayList;

public final class BattleScreen extends Resource
{
	/**
	 * Shared by every createEffect call in this class. Each createEffect is followed at once by
	 * reading spriteState.actor for the offset, so a createEffect and its getPosition must stay together.
	 */
	private static SpriteState spriteState;
	private ScreenState screen;
	protected AnimatedSprite animatedSprite;
	private SpriteBatchRenderer batchRenderer;
	/**
	 * Two arrow sprites: slot 0 is shown only while the page is above 0, and slot 1 only while it
	 * is below the last page. They are null until execute fills them, and null again after update.
	 */
	protected ActorSprite[] actorSprites;
	protected PageScroller pageScroller;
	private SpriteWrapper[] spriteWrappers;
	private ForwardingSprite titleSprite;
	/**
	 * Holds one UrlLink per text entry of StageConfig.groupSets[0], in group-then-entry order.
	 * execute builds the list, release places each link, and render opens entry n for command n +
	 * 5.
	 */
	protected ArrayList urlLinks;
	/**
	 * Holds one ForwardingSprite per label, rebuilt by layoutSprites in group-then-label order.
	 */
	protected ArrayList cursorSprites;
	/**
	 * Receives this screen at construction and is pushed onto InputState in the constructor. It
	 * supplies the pending command, flags, touch point and saved index that render reads.
	 */
	private BattleTurnState turnState;
	
	static
	{
		BattleScreen.spriteState = new SpriteState();
	}
	
	public BattleScreen() {
		this.screen = new ScreenState();
		this.animatedSprite = new AnimatedSprite();
		this.batchRenderer = new SpriteBatchRenderer();
		this.actorSprites = new ActorSprite[2];
		this.pageScroller = new PageScroller();
		this.spriteWrappers = new SpriteWrapper[2];
		for (int i = 0; i < this.spriteWrappers.length; ++i) {
			this.spriteWrappers[i] = new SpriteWrapper();
		}
		this.titleSprite = new ForwardingSprite();
		this.urlLinks = new ArrayList();
		this.cursorSprites = new ArrayList();
		this.turnState = new BattleTurnState(this);
		// Both arrow slots stay null until execute runs; update checks for null before freeing
		// them.
		for (int j = 0; j < 2; ++j) {
			this.actorSprites[j] = null;
		}
		// Undone by InputState.pop in onCreate, so the push and the pop must stay paired.
		InputState.push(this.turnState);
	}
	
	/**
	 * Builds one cursor sprite per label and anchors each one to an effect created at that label's
	 * position. execute runs this after the wrappers have their packs loaded.
	 */
	private void layoutSprites() {
		final FrameSet frameSet = StageConfig.groupSets[0];
		final int[] offsetX = { 0 };
		final int[] offsetY = { 0 };
		// Sets the shared state before the effects below are made. execute uses the same first two
		// values, with 0 as the last.
		BattleScreen.spriteState.set(65, 21, 1);
		int total = 0;
		for (int i = 0; i < frameSet.count; ++i) {
			total += frameSet.items[i].labelCount;
		}
		// Creates a fresh list sized to the label total and fills it up front, so the running
		// index below can fetch each sprite by position.
		this.cursorSprites = new ArrayList(total);
		for (int j = 0; j < total; ++j) {
			this.cursorSprites.add(new ForwardingSprite());
		}
		// Both wrappers are updated and their queues reset to 0 before new effects go in, as
		// execute also does after loading.
		this.spriteWrappers[0].update();
		this.spriteWrappers[0].setQueueIndex(0);
		this.spriteWrappers[1].update();
		this.spriteWrappers[1].setQueueIndex(0);
		int index = 0;
		for (int k = 0; k < frameSet.count; ++k) {
			final BannerGroup bannerGroup = frameSet.items[k];
			for (int l = 0; l < bannerGroup.labelCount; ++l) {
				final LabelPosition labelPosition = bannerGroup.labels[l];
				final ForwardingSprite forwardingSprite = (ForwardingSprite)this.cursorSprites.get(index++);
				final Vector2 position = labelPosition.position;
				int priority = labelPosition.priority;
				boolean enabled = false;
				// An enabled label takes its effect from wrapper 1; any other label takes it from
				// wrapper 0.
				if (labelPosition.enabled) {
					enabled = true;
				}
				// createEffect leaves the new actor in the shared spriteState.actor, and the next
				// two lines read it, so no other createEffect may come between them.
				this.spriteWrappers[enabled ? 1 : 0].createEffect((int)position.posX, (int)position.posY, MemoryUtils.packIntBytes(priority), BattleScreen.spriteState);
				forwardingSprite.setListener(BattleScreen.spriteState.actor);
				// The one-element arrays are out-parameters that receive the actor's position,
				// which then becomes the sprite's offset.
				BattleScreen.spriteState.actor.getPosition(offsetX, offsetY);
				forwardingSprite.setOffset((float)offsetX[0], (float)offsetY[0]);
			}
		}
	}
	
	/**
	 * Hides and then re-highlights turnState's targets. render calls this after each page change,
	 * and release calls it at its end.
	 */
	private void refreshTargets() {
		this.turnState.hideTargets();
		this.turnState.highlightTarget();
	}
	
	/**
	 * Does the same hide-then-highlight for commands, and is always called right after
	 * refreshTargets.
	 */
	private void refreshCommands() {
		this.turnState.hideCommands();
		this.turnState.highlightCommands();
	}
	
	/**
	 * Reverses the setup: pops the InputState pushed in the constructor, disposes turnState, then
	 * stops, releases and resets the screen sprite.
	 */
	@Override
	public final void onCreate() {
		InputState.pop();
		this.turnState.dispose();
		this.screen.stop();
		this.screen.release();
		this.screen.reset();
	}
	
	@Override
	public final void execute() throws IOException {
		final TaskManager taskManager = GameContext.getInstance().getSpriteSystem();
		this.screen.setIndex(21);
		this.screen.setListener(taskManager);
		this.screen.setPriority(21);
		this.screen.setVisible(false);
		this.screen.notifyStart();
		this.screen.notifyFrameBegin();
		this.animatedSprite.restart();
		this.animatedSprite.setListener(taskManager);
		this.animatedSprite.setPriority(21);
		this.animatedSprite.setVisible(false);
		this.animatedSprite.notifyStart();
		this.animatedSprite.notifyFrameBegin();
		this.pageScroller.load(3, 1);
		this.pageScroller.setListener(taskManager);
		this.pageScroller.setPriority(21);
		this.pageScroller.setVisible(false);
		this.pageScroller.notifyStart();
		this.pageScroller.notifyFrameBegin();
		this.batchRenderer.setup(GameContext.getInstance().loadFileIntoSlot(UiResources.buttonSprites[1].name, null), 3);
		// Makes the two arrow sprites, indexes 0 and 1, from the batch renderer. Each is reset,
		// set to frame 0 with setReverse(true), which ActorSprite's setLooping forwards to, and
		// started while still hidden.
		for (int i = 0; i < 2; ++i) {
			this.actorSprites[i] = this.batchRenderer.createSprite(i + 0);
			this.actorSprites[i].setListener(taskManager);
			this.actorSprites[i].setPriority(21);
			this.actorSprites[i].setVisible(false);
			this.actorSprites[i].reset();
			this.actorSprites[i].notifyStart();
			this.actorSprites[i].notifyFrameBegin();
			this.actorSprites[i].setValue(0);
			this.actorSprites[i].setReverse(true);
			this.actorSprites[i].start();
		}
		final Vector2 gauge = StageConfig.gauges[0].vector;
		final int[] offsetX = { 0 };
		final int[] offsetY = { 0 };
		BattleScreen.spriteState.set(65, 21, 0);
		final String[] files = { "link.msg" };
		// Wrapper 0 loads the pack under the current level.
		SpriteArrays.loadSpritePack(this.spriteWrappers[0], "fm_link", files, (short)files.length);
		// the second pack is loaded with level 2 active, then the previous level is restored
		final int savedLevel = IndexCounter.getLevel();
		IndexCounter.setLevel(2);
		SpriteArrays.loadSpritePack(this.spriteWrappers[1], "fm_link", files, (short)files.length);
		IndexCounter.setLevel(savedLevel);
		this.spriteWrappers[0].update();
		this.spriteWrappers[0].setQueueIndex(0);
		this.spriteWrappers[1].update();
		this.spriteWrappers[1].setQueueIndex(0);
		// Levels 0 and 1 take the title effect from wrapper 0. Any other level uses wrapper 1, the
		// one loaded with level 2 active, so level 2 picks wrapper 1.
		final int level = IndexCounter.getLevel();
		if (level == 0 || level == 1) {
			this.spriteWrappers[0].createEffect((int)gauge.posX, (int)gauge.posY, MemoryUtils.packIntBytes(0), BattleScreen.spriteState);
		}
		else {
			this.spriteWrappers[1].createEffect((int)gauge.posX, (int)gauge.posY, MemoryUtils.packIntBytes(0), BattleScreen.spriteState);
		}
		// Reads the actor that the createEffect just above left in spriteState.
		this.titleSprite.setListener(BattleScreen.spriteState.actor);
		BattleScreen.spriteState.actor.getPosition(offsetX, offsetY);
		this.titleSprite.setOffset((float)offsetX[0], (float)offsetY[0]);
		final TaskManager linkTaskManager = GameContext.getInstance().getSpriteSystem();
		final FrameSet frameSet = StageConfig.groupSets[0];
		// Counts entries, not labels, across all groups, so urlLinks gets one slot per text entry.
		int total = 0;
		for (int n = 0; n < frameSet.count; ++n) {
			total += frameSet.items[n].entryCount;
		}
		this.urlLinks = new ArrayList(total);
		for (int j = 0; j < total; ++j) {
			this.urlLinks.add(new UrlLink());
		}
		int index = 0;
		for (int k = 0; k < frameSet.count; ++k) {
			final BannerGroup bannerGroup = frameSet.items[k];
			for (int l = 0; l < bannerGroup.entryCount; ++l) {
				final TextEntry textEntry = bannerGroup.entries[l];
				final UrlLink urlLink = (UrlLink)this.urlLinks.get(index++);
				// A named entry first releases the link's current texture and then sets the named
				// one; an unnamed entry leaves the texture untouched.
				if (textEntry.name != null) {
					urlLink.releaseTexture();
					urlLink.setTexture(textEntry.name);
				}
				urlLink.setListener(linkTaskManager);
				urlLink.setPriority(21);
				urlLink.setVisible(false);
				int lineIndex;
				// Level 2 takes the entry's second line as the URL and any other level takes the
				// first; a null line leaves the URL unset.
				if (IndexCounter.getLevel() == 2) {
					lineIndex = 1;
				}
				else {
					lineIndex = 0;
				}
				if (textEntry.lines[lineIndex] != null) {
					urlLink.setUrl(textEntry.lines[lineIndex]);
				}
			}
		}
		// Cursor sprites are built after the links. turnState then assigns layers and attaches
		// sprites, which update undoes first with detachSprites.
		this.layoutSprites();
		this.turnState.assignLayers();
		this.turnState.attachSprites();
	}
	
	/**
	 * Tears down what execute built. turnState's sprites are detached first, then each link is
	 * stopped, released and loses its texture, and both lists are emptied. Each existing arrow is
	 * stopped, released, freed and nulled, and finally the scroller, animated sprite, batch and
	 * both wrappers are released.
	 */
	@Override
	public final void update() {
		this.turnState.detachSprites();
		for (int i = 0; i < this.urlLinks.size(); ++i) {
			final UrlLink urlLink = (UrlLink)this.urlLinks.get(i);
			urlLink.stop();
			urlLink.release();
			urlLink.releaseTexture();
		}
		this.urlLinks.clear();
		this.cursorSprites.clear();
		for (int j = 0; j < 2; ++j) {
			// The null check lets teardown run even when execute never made the arrows.
			if (this.actorSprites[j] != null) {
				this.actorSprites[j].stop();
				this.actorSprites[j].release();
				this.actorSprites[j].freeResources();
				this.actorSprites[j] = null;
			}
		}
		this.pageScroller.notifyStop();
		this.pageScroller.release();
		this.animatedSprite.notifyStop();
		this.animatedSprite.notifyFrameEnd();
		this.batchRenderer.resetBatch();
		this.animatedSprite.dispose();
		this.spriteWrappers[0].release();
		this.spriteWrappers[1].release();
	}
	
	@Override
	public final void render() {
		int pressed = InputState.pressed;
		// Starts from the raw InputState values; some cases below overwrite them.
		int trigger = InputState.trigger;
		final int currentPage = this.pageScroller.getCursorIndex();
		final int[] pageOffset = { 0 };
		final int[] lastPage = { 0 };
		final TouchPoint input = this.turnState.getInput();
		final int flags = this.turnState.getFlags();
		int pendingCommand = this.turnState.getPendingCommand();
		this.pageScroller.getCursorPos(pageOffset, lastPage);
		// page count to highest page index
		lastPage[0]--;
		if (lastPage[0] < 0) {
			lastPage[0] = 0;
		}
		int nextPage;
		int touched;
		selection: switch (pendingCommand) {
			case 0: {
				// Command 0 turns into a press of kind 2 only when flag bit 0x4 is set; otherwise
				// the raw press and trigger stand.
				if ((flags & 0x4) != 0x0) {
					nextPage = currentPage;
					pressed = 2;
					touched = 0;
					break;
				}
				nextPage = currentPage;
				touched = 0;
				break;
			}
			case 1: {
				// Command 1 always sets a trigger. When either bit of 0x1001 is set it also steps
				// back a page but never below 0: page 3 gives 2, page 1 gives 0 and page 0 stays
				// 0.
				trigger = 64;
				nextPage = (flags & 0x1001) != 0x0 ? currentPage > 1 ? currentPage - 1 : 0 : currentPage;
				touched = 0;
				break;
			}
			case 2: {
				// Command 2 steps forward but stops at the last index. With 4 pages (last index
				// 3), page 1 gives 2 and page 3 stays 3. Without the flag bits, neither the page
				// nor the trigger changes.
				if ((flags & 0x1001) != 0x0) {
					final int following = currentPage + 1;
					nextPage = following > lastPage[0] ? lastPage[0] : following;
					trigger = 128;
					touched = 0;
					break;
				}
				nextPage = currentPage;
				touched = 0;
				break;
			}
			case 3: {
				// Command 3 passes the touch to the scroller, and only a handled touch that moved
				// its cursor counts. touched is then 1 because the scroller is already on the new
				// page, so setPage and the page sound are skipped below.
				if (this.pageScroller.onTouchEvent((int)input.posX, (int)input.posY, input.flags) > 0) {
					nextPage = this.pageScroller.getCursorIndex();
					if (nextPage != currentPage) {
						trigger = 128;
						touched = 1;
						break;
					}
				}
				nextPage = currentPage;
				touched = 0;
				break;
			}
			default: {
				// Commands 5 and up become press 1 only when flag bit 0x4 is set. Command 4 and
				// negative commands fall back to the saved index.
				if (pendingCommand >= 5) {
					if ((flags & 0x4) == 0x0) {
						nextPage = currentPage;
						touched = 0;
						break;
					}
				}
				else {
					// A saved index of -1, or a turnState that is not done, leads to nothing.
					// Saved index 0 becomes press 2, and any other becomes press 1 with the saved
					// index carried on as the command, so saved index 7 opens link 2.
					pendingCommand = this.turnState.getSavedIndex();
					if (pendingCommand == -1 || this.turnState.isDone() == 0) {
						touched = 0;
						nextPage = currentPage;
						break;
					}
					switch (pendingCommand) {
						case 0: {
							pressed = 2;
							touched = 0;
							nextPage = currentPage;
							break selection;
						}
						default: {
							break;
						}
					}
				}
				nextPage = currentPage;
				pressed = 1;
				touched = 0;
				break;
			}
		}
		// Cleared whatever the outcome, so each command is acted on only once.
		this.turnState.clearPendingCommand();
		int sound;
		// A press wins over a trigger; the trigger path moves the page only when pressed is 0.
		if (pressed != 0) {
			switch (pressed) {
				case 1: {
					// commands from 5 upward select a link entry
					if (pendingCommand >= 5) {
						pendingCommand -= 5;
						// Command 5 opens urlLinks[0], command 6 opens [1], and so on. A nonzero
						// openUrl result plays 101 and marks the screen both started and finished.
						// A zero result, or a command below 5, plays 102.
						if (((UrlLink)this.urlLinks.get(pendingCommand)).openUrl() != 0) {
							sound = -1;
							SoundEffects.playSe(101);
							this.markStarted();
							this.markFinished();
							break;
						}
					}
					sound = 102;
					break;
				}
				case 2: {
					// Press 2 marks the screen started without finishing it and plays 111; any
					// other press value plays nothing.
					this.markStarted();
					sound = 111;
					break;
				}
				default: {
					sound = -1;
					break;
				}
			}
		}
		else if (trigger != 0) {
			// Arrow visibility follows nextPage even when it equals the current page: arrow 1
			// hides at the last index and arrow 0 hides at page 0.
			if (nextPage == lastPage[0]) {
				this.actorSprites[1].setVisible(false);
			}
			else if (nextPage < lastPage[0]) {
				this.actorSprites[1].setVisible(true);
			}
			if (nextPage == 0) {
				this.actorSprites[0].setVisible(false);
			}
			else if (nextPage > 0) {
				this.actorSprites[0].setVisible(true);
			}
			if (currentPage != nextPage) {
				// A change the scroller made itself (touched) gets no setPage and no sound; in
				// either case targets and commands are refreshed.
				if (touched == 0) {
					sound = 100;
					this.pageScroller.setPage(nextPage);
				}
				else {
					sound = -1;
				}
				this.refreshTargets();
				this.refreshCommands();
			}
			else {
				sound = -1;
			}
		}
		else {
			sound = -1;
		}
		if (sound != -1) {
			SoundEffects.playSe(sound);
		}
	}
	
	/**
	 * Places every sprite from the StageConfig tables. The screen goes to positions[0], the
	 * animated sprite to cursors[0] with rects[0], and the scroller to paths[0] with rects[3].
	 * Arrow i goes to cursors[i + 1] with rects[i + 1]. The scroller is set to page 0 and stays
	 * hidden, and the links are placed but left hidden.
	 */
	@Override
	public final void release() {
		final int[] pageOffset = { 0 };
		final int[] lastPage = { 0 };
		final FrameSet frameSet = StageConfig.groupSets[0];
		final Vector4 rect = StageConfig.positions[0].rect;
		this.screen.setOffset(rect.xValue, rect.yValue);
		this.screen.setBounds(0, 0, (int)rect.zValue, (int)rect.wValue);
		this.screen.setVisible(true);
		final Vector2 position = StageConfig.cursors[0].position;
		final Vector4 rect2 = StageConfig.rects[0].rect;
		this.animatedSprite.setOffset(position.posX, position.posY);
		// Bounds are relative to the sprite's own offset: a rect at x 100 with the sprite at x 80
		// gives a local x of 20. The rect's third and fourth values pass through unchanged.
		this.animatedSprite.setBounds((int)(rect2.xValue - position.posX), (int)(rect2.yValue - position.posY), (int)rect2.zValue, (int)rect2.wValue);
		this.animatedSprite.setVisible(true);
		final Vector4 first = StageConfig.paths[0].rect;
		final Vector4 rect3 = StageConfig.rects[3].rect;
		this.pageScroller.setOffset(first.xValue, first.yValue);
		this.pageScroller.setBarHeight(first.wValue);
		// The scroller gets the group count; render and the check below read the page range back
		// through getCursorPos.
		this.pageScroller.setCursorValue(frameSet.count);
		this.pageScroller.setHitArea((int)(rect3.xValue - first.xValue), (int)(rect3.yValue - first.yValue), (int)rect3.zValue, (int)rect3.wValue);
		this.pageScroller.setPage(0);
		this.pageScroller.setVisible(false);
		for (int i = 0; i < 2; ++i) {
			if (this.actorSprites[i] != null) {
				final Vector2 position2 = StageConfig.cursors[i + 1].position;
				final Vector4 rect4 = StageConfig.rects[i + 1].rect;
				this.actorSprites[i].setOffset(position2.posX, position2.posY);
				this.actorSprites[i].setBounds((int)(rect4.xValue - position2.posX), (int)(rect4.yValue - position2.posY), (int)rect4.zValue, (int)rect4.wValue);
				this.actorSprites[i].setVisible(false);
			}
		}
		final int page = this.pageScroller.getCursorIndex();
		this.pageScroller.getCursorPos(pageOffset, lastPage);
		// page count to highest page index
		lastPage[0]--;
		if (lastPage[0] < 0) {
			lastPage[0] = 0;
		}
		// Uses the same edge rule as render's trigger path: arrow 0 is hidden on page 0, arrow 1
		// on the last index, and otherwise each is shown. With a single page, at index 0, both are
		// hidden.
		if (page == 0) {
			this.actorSprites[0].setVisible(false);
		}
		else {
			this.actorSprites[0].setVisible(true);
		}
		if (page == lastPage[0]) {
			this.actorSprites[1].setVisible(false);
		}
		else {
			this.actorSprites[1].setVisible(true);
		}
		int index = 0;
		for (int groupIndex = 0; groupIndex < frameSet.count; ++groupIndex) {
			final BannerGroup bannerGroup = frameSet.items[groupIndex];
			// The index advances with each entry, so it walks urlLinks in the same
			// group-then-entry order that execute filled it in.
			for (int j = 0; j < bannerGroup.entryCount; ++j, ++index) {
				final TextEntry textEntry = bannerGroup.entries[j];
				final Vector2 position3 = textEntry.position;
				final Vector4 rect5 = textEntry.size;
				final UrlLink urlLink = (UrlLink)this.urlLinks.get(index);
				urlLink.setOffset(position3.posX, position3.posY);
				urlLink.setBounds((int)(rect5.xValue - position3.posX), (int)(rect5.yValue - position3.posY), (int)rect5.zValue, (int)rect5.wValue);
				urlLink.setVisible(false);
			}
		}
		this.refreshTargets();
		this.refreshCommands();
	}
}
