/*
 * Routes single-touch input to three lanes of sprites, which setFormation fills: lane 0 with slot
 * views, lane 1 with the two choice animations and lane 2 with the cursor sprite. Each update
 * reads touch buffer 0 and, in the stages it handles, runs a three-phase cycle. Phase 0 hands the
 * touch to dispatchEvent, which highlights the sprite under the finger on press or drag and
 * confirms it on release. Phase 1 waits for the confirmed sprite's timer to stop, and phase 2
 * returns to 0 on the next update. cursorIndex and activeLane carry the held sprite from call to
 * call, while lastKind, prevKind and lastAction report the anim states of touched and confirmed
 * sprites to callers.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.math.Vector4;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteActor;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;

public final class BattleTouchController extends BaseState {

	/**
	 * Static, so every controller shares one SpriteState; setVisible resets it with set before
	 * each group of createEffect calls and reads its actor afterwards.
	 */
	private static SpriteState sharedBuffer = new SpriteState();
	
	private com.valvirio.android.finalfantasy.ff1.src.battle.effect.TitleScene context;

	/**
	 * Anim state of the sprite touched during the current update, or -1; update clears it first
	 * and copies it to prevKind at the end.
	 */
	private int lastKind;
	/**
	 * Six slot views whose anim states are 0 to 5 from construction; setFormation attaches some of
	 * them to lane 0.
	 */
	private SpriteView[] slots;
	/**
	 * Confirmed slot whose timer phase 1 waits on; null lets phase 1 end on the next update.
	 */
	private Timer activeSprite;
	/**
	 * Child index of the held sprite within activeLane, or -1 when nothing is held.
	 */
	private int cursorIndex;
	/**
	 * Lane 0 to 2 where the current press began, or -1; a press is only handled while it is -1.
	 */
	private int activeLane;
	/**
	 * Lane 0 holds slot views, lane 1 the two choice animations, lane 2 the cursor sprite.
	 */
	private SpriteGroup2[] lanes;
	/**
	 * 0 accepts touches, 1 waits for activeSprite to stop, 2 lasts one update before returning to
	 * 0.
	 */
	private int phase;
	/**
	 * Anim state 0 to 3 of the last confirmed slot, or -1 after resetInput.
	 */
	private int lastAction;
	/**
	 * lastKind from the previous update, used by the drag case for kind 7 to detect that the
	 * finger has just reached that sprite.
	 */
	private int prevKind;

	/**
	 * Touch read at the last update; starts as a fresh TouchPoint so getStateFlags has an object
	 * to read before the first update.
	 */
	private TouchPoint currentState;
	
	public BattleTouchController(com.valvirio.android.finalfantasy.ff1.src.battle.effect.TitleScene context)
        {
        this.currentState = new TouchPoint();
		this.slots = new SpriteView[6];
		this.lanes = new SpriteGroup2[3];
		this.context = context;
		this.cursorIndex = -1;
		this.activeLane = -1;
		this.lastKind = -1;
		this.phase = 0;
		this.activeSprite = null;
		this.lastAction = -1;
		this.prevKind = -1;
		
		// Slot i gets anim state i, so slots 0 to 3 fall in dispatchEvent's SpriteView cases 0 to
		// 3.
		for (int i = 0; i < 6; i++)
		{
			this.slots[i] = new SpriteView();
			this.slots[i].setAnimState(i);
		}
		
		for (int i = 0; i < 3; i++)
		{
			this.lanes[i] = new SpriteGroup2();
		}
	}
	
	/**
	 * Handles one touch in phase 0. Highlighted slot views get target 0, confirmed ones target 1
	 * and left ones target 2, each restarted with start only when the target changes; animations
	 * start on press unless already at frame 1 and advance on leave unless at frame 0.
	 */
	private int dispatchEvent(TouchPoint state) {
		int soundId;
		
		// Flags are tested in the order release, press, drag, so a touch carrying several bits is
		// handled only as the first that matches.
		if((state.flags & 4) != 0) {
			// Release: confirm the sprite under the touch point
			if(this.activeLane >= 0 && this.activeLane <= 2) {
				// Only a press that landed on a sprite is confirmed; otherwise the release just
				// clears activeLane and cursorIndex.
				if(this.cursorIndex != -1) {
					SpriteGroup2 lane = this.lanes[this.activeLane - 0];
					int childCount = lane.getChildCount();
					int index = 0;
					// Scans for the first active child under the touch; with no hit, index ends at
					// childCount.
					while(index < childCount) {
						BaseSprite2 spr = lane.getChild(index);
						if(!spr.isActive() || !spr.containsPoint((int)state.posX, (int)state.posY)) {
							++index;
							continue;
						}
						
						this.lastKind = spr.getAnimState();
						switch(this.lastKind) {
							case 0:
							case 1:
							case 2:
							case 3: {
								SpriteView view = (SpriteView)spr;
								if(view.getTarget() != 1) {
									view.setTarget(1);
									view.start();
								}
								// Setting activeSprite makes update hold phase 1 until this view's
								// timer stops; lastAction keeps the confirmed kind for callers.
								this.activeSprite = view;
								this.phase = 1;
								this.lastAction = this.lastKind;
								break;
							}
							case 4:
							case 5: {
								Animation anim = (Animation)spr;
								if(anim.getFrame() != 0) {
									anim.advance();
								}
								// With no sprite to wait on, phase 1 passes to 2 on the next
								// update.
								this.activeSprite = null;
								this.phase = 1;
								break;
							}
							case 7: {
								SpriteView view = (SpriteView)spr;
								if(view.getTarget() != 2) {
									view.setTarget(2);
									view.start();
								}
								this.activeSprite = null;
								// Releasing on the cursor sprite restarts it but leaves phase at
								// 0, so touches keep being dispatched.
								break;
							}
							default:
								break;
						}
						break;
					}
					
					// If the release landed on another sprite or on none, the sprite pressed
					// earlier is set back: target 2 for views, one advance for animations.
					if(this.cursorIndex != index) {
						BaseSprite2 oldSprite = lane.getChild(this.cursorIndex);
						switch(oldSprite.getAnimState()) {
							case 0:
							case 1:
							case 2:
							case 3:
							case 7: {
								SpriteView view = (SpriteView)oldSprite;
								if(view.getTarget() != 2) {
									view.setTarget(2);
									view.start();
								}
								break;
							}
							case 4:
							case 5: {
								Animation anim = (Animation)oldSprite;
								if(anim.getFrame() != 0) {
									anim.advance();
								}
								break;
							}
							default:
								break;
						}
					}
				}
				
				// Every release inside a valid lane drops the selection, whether or not a sprite
				// was confirmed.
				this.cursorIndex = -1;
				this.activeLane = -1;
				soundId = -1;
			} else {
				soundId = -1;
			}
		} else if((state.flags & 1) != 0) {
			// Press: pick the lane and sprite under the touch point
			if(this.activeLane == -1) {
				soundId = -1;
				
				// Lanes are scanned 0, 1, 2 and every selecting path sets laneIndex to 3, so the
				// first lane with a sprite under the touch wins and later lanes are skipped.
				for(int laneIndex = 0; laneIndex < 3; ++laneIndex) {
					SpriteGroup2 lane = this.lanes[laneIndex];
					int childCount = lane.getChildCount();
					int index = 0;
					search: while(index < childCount) {
						BaseSprite2 spr = lane.getChild(index);
						if(!spr.isActive() || !spr.containsPoint((int)state.posX, (int)state.posY)) {
							++index;
							continue;
						}
						
						// With a cursor still recorded for another index, the press only sets that
						// sprite back and selects nothing; the scan then moves on to the next
						// lane.
						if(this.cursorIndex != -1 && this.cursorIndex != index) {
							BaseSprite2 oldSprite = lane.getChild(this.cursorIndex);
							switch(oldSprite.getAnimState()) {
								case 0:
								case 1:
								case 2:
								case 3:
								case 7: {
									SpriteView view = (SpriteView)oldSprite;
									if(view.getTarget() != 2) {
										view.setTarget(2);
										view.start();
									}
									break;
								}
								case 4:
								case 5: {
									Animation anim = (Animation)oldSprite;
									if(anim.getFrame() != 0) {
										anim.advance();
									}
									break;
								}
								default:
									break;
							}
						} else {
							// Records the hit as the held sprite; activeLane now blocks further
							// presses until a release clears it.
							this.cursorIndex = index;
							laneIndex += 0;
							this.activeLane = laneIndex;
							this.lastKind = spr.getAnimState();
							switch(this.lastKind) {
								case 0:
								case 1:
								case 2:
								case 3: {
									SpriteView view = (SpriteView)spr;
									if(view.getTarget() != 0) {
										view.setTarget(0);
										view.start();
									}
									laneIndex = 3;
									// Sound 100 is queued for kinds 0 to 5 and 7; any other kind
									// stays silent.
									soundId = 100;
									break search;
								}
								case 4:
								case 5: {
									Animation anim = (Animation)spr;
									if(anim.getFrame() != 1) {
										anim.start();
									}
									laneIndex = 3;
									soundId = 100;
									break search;
								}
								// The cursor sprite is given target 2 rather than 0 on press.
								case 7: {
									SpriteView view = (SpriteView)spr;
									if(view.getTarget() != 2) {
										view.setTarget(2);
										view.start();
									}
									soundId = 100;
									break;
								}
								default:
									break;
							}
							laneIndex = 3;
						}
						break;
					}
				}
			} else {
				soundId = -1;
			}
		} else if((state.flags & 2) != 0 && this.activeLane >= 0 && this.activeLane <= 2) {
			// Drag: move the cursor within the active lane
			int previousIndex = this.cursorIndex;
			SpriteGroup2 lane = this.lanes[this.activeLane - 0];
			int childCount = lane.getChildCount();
			int index = 0;
			while(true) {
				// Finger over no sprite: cursorIndex keeps its old value and no sound is queued,
				// but the previously held sprite is still set back below.
				if(index >= childCount) {
					soundId = -1;
					break;
				}
				
				BaseSprite2 spr = lane.getChild(index);
				if(!spr.isActive() || !spr.containsPoint((int)state.posX, (int)state.posY)) {
					++index;
					continue;
				}
				
				// Moving onto a different sprite sets the old one back and queues sound 100;
				// staying on the same one queues nothing yet.
				if(this.cursorIndex != index) {
					BaseSprite2 oldSprite = lane.getChild(this.cursorIndex);
					switch(oldSprite.getAnimState()) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 7: {
							SpriteView view = (SpriteView)oldSprite;
							if(view.getTarget() != 2) {
								view.setTarget(2);
								view.start();
							}
							soundId = 100;
							break;
						}
						case 4:
						case 5: {
							Animation anim = (Animation)oldSprite;
							if(anim.getFrame() != 0) {
								anim.advance();
							}
							soundId = 100;
							break;
						}
						default:
							soundId = -1;
							break;
					}
				} else {
					soundId = -1;
				}
				
				// The sprite under the finger becomes the held one; sound 100 is queued only when
				// it is actually restarted.
				this.cursorIndex = index;
				this.lastKind = spr.getAnimState();
				switch(this.lastKind) {
					case 0:
					case 1:
					case 2:
					case 3: {
						SpriteView view = (SpriteView)spr;
						if(view.getTarget() != 0) {
							view.setTarget(0);
							view.start();
							soundId = 100;
						}
						break;
					}
					case 4:
					case 5: {
						Animation anim = (Animation)spr;
						if(anim.getFrame() != 1) {
							anim.start();
							soundId = 100;
						}
						break;
					}
					case 7: {
						SpriteView view = (SpriteView)spr;
						if(view.getTarget() != 2) {
							view.setTarget(2);
							view.start();
							soundId = 100;
							break;
						}
						// With target already 2, the sound still plays when the previous update
						// reported another kind. Example: the finger returns onto the cursor after
						// an update over nothing, prevKind is -1, so sound 100 plays; on later
						// updates held there prevKind is 7 and nothing plays.
						if(this.prevKind != this.lastKind) {
							soundId = 100;
						}
						break;
					}
					default:
						break;
				}
				break;
			}
			
			// Sets back the sprite held before this drag whenever the finger left it, including
			// the no-hit case where index equals childCount; for a move onto another sprite this
			// runs in addition to the reset above.
			if(previousIndex != index) {
				BaseSprite2 oldSprite = lane.getChild(previousIndex);
				switch(oldSprite.getAnimState()) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 7: {
						SpriteView view = (SpriteView)oldSprite;
						if(view.getTarget() != 2) {
							view.setTarget(2);
							view.start();
						}
						break;
					}
					case 4:
					case 5: {
						Animation anim = (Animation)oldSprite;
						if(anim.getFrame() != 0) {
							anim.advance();
						}
						break;
					}
					default:
						break;
				}
			}
		} else {
			soundId = -1;
		}
		
		// At most one sound plays per event, after all highlighting is done.
		if(soundId != -1) {
			SoundEffects.playSe(soundId);
		}
			
		// Returns 0 on every path; update ignores the result.
		return 0;
	}
	
	/**
	 * 1 while the confirmed slot's timer runs, 0 when there is none or it has stopped; update uses
	 * it to leave phase 1.
	 */
	private int isSpriteBusy() {
		return this.activeSprite != null && this.activeSprite.isRunning() ? 1 : 0;
	}
	
	/**
	 * Reads touch buffer 0, drives the phase cycle in stages 7, 9, 11, 13 and 15, and requests
	 * state 1 on a release in stage 4 or any unlisted stage; every other path passes 0 to
	 * setState.
	 */
	@Override
	public final void update() {
		int nextState = 0;
		TouchPoint input = Buffers.getInstance().getBuffer(0);
		this.currentState = input;
		// Cleared first so getLastKind and prevKind reflect only a sprite touched during this
		// update.
		this.lastKind = -1;
		switch(this.context.stage) {
			case 4:
				if((input.flags & 4) != 0) {
					nextState = 1;
				}
				break;
			// Example cycle: a release confirms a slot and sets phase 1; updates wait while its
			// timer runs; the first update that finds it stopped sets phase 2, when isWaiting
			// reports 1; the next returns to 0, and the update after that dispatches touches
			// again. Touches read in phases 1 and 2 are not dispatched, and nothing advances while
			// isPrimaryReady is false.
			case 7:
				if(GameContext.getInstance().isPrimaryReady()) {
					switch(this.phase) {
						case 0:
							this.dispatchEvent(input);
							break;
						case 1:
							if(this.isSpriteBusy() == 0) {
								this.phase = 2;
							}
							break;
						case 2:
							this.phase = 0;
					}
				}
				break;
			case 9:
				if(GameContext.getInstance().isPrimaryReady()) {
					switch(this.phase) {
						case 0:
							this.dispatchEvent(input);
							break;
						case 1:
							if(this.isSpriteBusy() == 0) {
								this.phase = 2;
							}
							break;
						case 2:
							this.phase = 0;
					}
				}
				break;
			case 11:
				if(GameContext.getInstance().isPrimaryReady()) {
					switch(this.phase) {
						case 0:
							this.dispatchEvent(input);
							break;
						case 1:
							if(this.isSpriteBusy() == 0) {
								this.phase = 2;
							}
							break;
						case 2:
							this.phase = 0;
					}
				}
				break;
			case 13:
				if(GameContext.getInstance().isPrimaryReady()) {
					switch(this.phase) {
						case 0:
							this.dispatchEvent(input);
							break;
						case 1:
							if(this.isSpriteBusy() == 0) {
								this.phase = 2;
							}
							break;
						case 2:
							this.phase = 0;
					}
				}
				break;
			// Stage 15 runs the same cycle without checking isPrimaryReady.
			case 15:
				switch(this.phase) {
					case 0:
						this.dispatchEvent(input);
						break;
					case 1:
						if(this.isSpriteBusy() == 0) {
							this.phase = 2;
						}
						break;
					case 2:
						this.phase = 0;
				}
				break;
			default:
				if((input.flags & 4) != 0) {
					nextState = 1;
				}
		}
		
		this.prevKind = this.lastKind;
		this.setState(nextState);
	}

	/**
	 * Attaches sprites for one layout. Formation 0 puts choiceCount slots in lane 0 at buttons 0
	 * onward, 1 and 2 put three slots at buttons 4 to 6, and 3 puts four at buttons 4 to 7; each
	 * of these also adds the cursor to lane 2. Formation 4 puts the two choice animations in lane
	 * 1 at buttons 8 and 9, and other values attach nothing.
	 */
	public final void setFormation(int formation) {
		Animation[] choiceAnims = this.context.choiceSprites;
		
		switch(formation) {
			case 0: {
				int slotIndex = 0;
				int layoutIndex = 0;
				
				while(slotIndex < this.context.choiceCount){
					SpriteView slot = this.slots[slotIndex];
					// Each slot is switched on, registered for touch and drawing, offset to the
					// rect's x and y and given its z and w through setPosition.
					Vector4 viewBounds = Layout.buttons[layoutIndex + 0].rect;
					this.lanes[0].addChild(slot);
					slot.setActive(true);
					slot.registerTouch();
					slot.registerDraw();
					slot.setOffset(viewBounds.xValue, viewBounds.yValue);
					slot.setPosition((int)viewBounds.zValue, (int)viewBounds.wValue);
					++slotIndex;
					++layoutIndex;
				}
				CursorSprite cursor = this.context.buttonSprite;
				this.lanes[2].addChild(cursor);
				break;
			}
			case 1: {
				int slotIndex = 0;
				int layoutIndex = 0;
				
				while(slotIndex < 3){
					SpriteView slot = this.slots[slotIndex];
					Vector4 viewBounds = Layout.buttons[layoutIndex + 4].rect;
					this.lanes[0].addChild(slot);
					slot.setActive(true);
					slot.registerTouch();
					slot.registerDraw();
					slot.setOffset(viewBounds.xValue, viewBounds.yValue);
					slot.setPosition((int)viewBounds.zValue, (int)viewBounds.wValue);
					++slotIndex;
					++layoutIndex;
				}
				CursorSprite cursor = this.context.buttonSprite;
				this.lanes[2].addChild(cursor);
				break;
			}
			case 2: {
				int slotIndex = 0;
				int layoutIndex = 0;
				
				while(slotIndex < 3){
					SpriteView slot = this.slots[slotIndex];
					Vector4 viewBounds = Layout.buttons[layoutIndex + 4].rect;
					this.lanes[0].addChild(slot);
					slot.setActive(true);
					slot.registerTouch();
					slot.registerDraw();
					slot.setOffset(viewBounds.xValue, viewBounds.yValue);
					slot.setPosition((int)viewBounds.zValue, (int)viewBounds.wValue);
					++slotIndex;
					++layoutIndex;
				}
				CursorSprite cursor = this.context.buttonSprite;
				this.lanes[2].addChild(cursor);
				break;
			}
			case 3: {
				int slotIndex = 0;
				int layoutIndex = 0;
				
				while(slotIndex < 4){
					SpriteView slot = this.slots[slotIndex];
					Vector4 viewBounds = Layout.buttons[layoutIndex + 4].rect;
					this.lanes[0].addChild(slot);
					slot.setActive(true);
					slot.registerTouch();
					slot.registerDraw();
					slot.setOffset(viewBounds.xValue, viewBounds.yValue);
					slot.setPosition((int)viewBounds.zValue, (int)viewBounds.wValue);
					++slotIndex;
					++layoutIndex;
				}
				CursorSprite cursor = this.context.buttonSprite;
				this.lanes[2].addChild(cursor);
				break;
			}
			default:
				break;
			case 4:
				int animIndex = 0;
				
				// i runs 4 to 5 only to count two; animIndex picks choice animations 0 and 1 and
				// buttons 8 and 9.
				for(int i = 4; i < 6; ++i){
					Vector4 buttonRect = Layout.buttons[animIndex + 8].rect;
					this.lanes[1].addChild(choiceAnims[animIndex]);
					choiceAnims[animIndex].setPosition((int)buttonRect.zValue, (int)buttonRect.wValue);
					++animIndex;
				}
		}
	}

	/**
	 * Shows or hides the two menu windows, the two choice animations and their effect sprites. The
	 * title window's effects matching (0, 2) are removed first; then, only when showing, one
	 * effect is created at anchor 2 and one per choice.
	 */
	public final void setVisible(boolean isVisible) {
		Animation[] choiceAnims = this.context.choiceSprites;
		this.context.titleWindow.removeEffectsOfType(0, 2);
		this.context.newGameWindow.setVisible(isVisible);
		this.context.saveLoadWindow.setVisible(isVisible);

		for(int i = 0; i < 2; ++i) {
			choiceAnims[i].setActive(isVisible);
		}

		if(isVisible) {
			// sharedBuffer is set before each createEffect group, since the same static object
			// feeds every call.
			sharedBuffer.set(1, 12, 2);
			this.context.titleWindow.isReady();
			this.context.titleWindow.setTargetIndex(1);
			this.context.titleWindow.createEffect((int)Layout.anchors[2].position.posX, (int)Layout.anchors[2].position.posY, MemoryUtils.packIntBytes(16), sharedBuffer);
		}

		sharedBuffer.set(193, 12, 2);
		int[] messageIds = new int[]{13, 14};

		for(int i = 0; i < 2; ++i) {
			if(isVisible) {
				Position pos = choiceAnims[i].getOffset();
				float time = choiceAnims[i].getTime();
				this.context.titleWindow.isReady();
				this.context.titleWindow.setTargetIndex(0);
				// Choice i's effect goes at anchor i's x and at the animation's y offset plus half
				// its time, with message id 13 or 14; offsetY 100 and time 20 give y 110.
				this.context.titleWindow.createEffect((int)Layout.anchors[i + 0].position.posX, (int)(pos.offsetY + time / 2.0F), MemoryUtils.packIntBytes(messageIds[i]), sharedBuffer);
				// Read right after createEffect, so effect sprite i listens to whatever actor the
				// buffer holds at that moment.
				this.context.effectSprites[i].setListener(sharedBuffer.actor);
			} else {
				// Hiding detaches the listener instead.
				this.context.effectSprites[i].setListener((SpriteActor)null);
			}

			this.context.effectSprites[i].setVisible(isVisible);
		}
	}

	/**
	 * Detaches the attached sprites first, then releases all three lanes.
	 */
	public final void release() {
		this.detachSprites();

		for(int i = 0; i < this.lanes.length; ++i) {
			this.lanes[i].release();
		}

	}

	/**
	 * Prepares sprites ahead of setFormation. Slots get the sprite system as listener and index 0,
	 * the two windows take bounds from Layout.windows 0 and 1, and the choice animations get their
	 * button geometry and anim states 4 and 5. The cursor gets state 7; dispatchEvent's switches
	 * depend on these states.
	 */
	public final void initLayout() {
		Animation[] frames = this.context.choiceSprites;

		for(int i = 0; i < 6; ++i) {
			SpriteView slot = this.slots[i];
			slot.setListener(GameContext.getInstance().getSpriteSystem());
			slot.setIndex(0);
		}

		Vector4 windowRect0 = Layout.windows[0].rect;
		this.context.newGameWindow.setBounds((int)windowRect0.xValue, (int)windowRect0.yValue, (int)windowRect0.zValue, (int)windowRect0.wValue);
		this.context.newGameWindow.getRenderer().setCoords(-2147483648, -2147483648, -2147483648, -2147483648);
		Vector4 windowRect1 = Layout.windows[1].rect;
		this.context.saveLoadWindow.setBounds((int)windowRect1.xValue, (int)windowRect1.yValue, (int)windowRect1.zValue, (int)windowRect1.wValue);

		for(int i = 0; i < 2; ++i) {
			Vector4 buttonRect = Layout.buttons[i + 8].rect;
			frames[i].setOffset(buttonRect.xValue, buttonRect.yValue);
			// The vertical bound is the button's y minus anchor i's y, the anchor setVisible also
			// uses for that choice; button y 300 and anchor y 280 give 20.
			frames[i].setBounds(0, (int)(buttonRect.yValue - Layout.anchors[i + 0].position.posY), 0, 0);
			frames[i].setPosition((int)buttonRect.zValue, (int)buttonRect.wValue);
			frames[i].setSpeed(buttonRect.zValue);
			frames[i].setAnimState(i + 4);
		}

		Vector2 pos0 = Layout.panels[0].screenSize;
		Vector4 buttonRect = Layout.buttons[10].rect;
		// Cursor offset comes from panel 0's screen size, and its bounds are button 10 measured
		// from that offset: button x 200 with offset x 40 gives 160.
		this.context.buttonSprite.setOffset(pos0.posX, pos0.posY);
		this.context.buttonSprite.setBounds((int)(buttonRect.xValue - pos0.posX), (int)(buttonRect.yValue - pos0.posY), (int)buttonRect.zValue, (int)buttonRect.wValue);
		this.context.buttonSprite.setAnimState(7);
	}

	/**
	 * Flags of the touch read by the last update.
	 */
	public final int getStateFlags() {
		return this.currentState.flags;
	}

	/**
	 * Undoes setFormation. Slots 0 to 3 leave lane 0 and are switched off, unregistered and
	 * restarted with target 2; the two choice animations leave lane 1 and the cursor leaves lane
	 * 2.
	 */
	public final void detachSprites() {
		Animation[] frames = this.context.choiceSprites;

		for(int i = 0; i < 4; ++i) {
			SpriteView slot = this.slots[i];
			this.lanes[0].removeChild(slot);
			slot.setActive(false);
			slot.unregisterDraw();
			slot.unregisterTouch();
			slot.setTarget(2);
			slot.start();
		}

		int animIndex = 0;

		// As in setFormation, i only counts two and animIndex selects the animation.
		for(int i = 4; i < 6; ++i) {
			this.lanes[1].removeChild(frames[animIndex]);
			++animIndex;
		}

		CursorSprite cursor = this.context.buttonSprite;
		this.lanes[2].removeChild(cursor);
	}

	/**
	 * Anim state touched in the current update, or -1 once cleared.
	 */
	public final int getLastKind() {
		return this.lastKind;
	}

	public final void clearLastKind() {
		this.lastKind = -1;
	}

	/**
	 * Returns input handling to phase 0 with nothing held; lastKind and prevKind are left as they
	 * are.
	 */
	public final void resetInput() {
		this.cursorIndex = -1;
		this.activeLane = -1;
		this.phase = 0;
		this.activeSprite = null;
		this.lastAction = -1;
	}

	/**
	 * 1 only during the single update spent in phase 2.
	 */
	public final int isWaiting() {
		return this.phase == 2 ? 1 : 0;
	}

	/**
	 * Kind 0 to 3 of the last confirmed slot; releases on animations or the cursor do not change
	 * it.
	 */
	public final int getLastAction() {
		return this.lastAction;
	}

	public final int getPrevKind() {
		return this.prevKind;
	}
	
	/**
	 * Sizes each of the first choiceCount slots to the text width of an input id, keeping the
	 * slot's own x, y and height. Without the continue option the ids come from groupA; with it
	 * they come from groupB for two choices or groupC otherwise, and slot i reads the group's i-th
	 * id. Example: continue with three choices reads groupC ids 0, 1 and 25.
	 */
	public final void layoutSprites() {
		int[] groupA = new int[]{0, 1, 19, 21, 22, 23, 24, 8};
		int[] groupB = new int[]{0, 25};
		int[] groupC = new int[]{0, 1, 25, 19};
		int[][] inputGroups = new int[][]{groupA, groupB, groupC};
		Rect2 rect = new Rect2((byte)0);
		int count = this.context.choiceCount;
		int group;
		if(this.context.hasContinue) {
			if(this.context.choiceCount == 2) {
				group = 1;
			} else {
				group = 2;
			}
		} else {
			group = 0;
		}

		rect.x = IndexCounter.getLevel() == 3?202:190;
		int tableCol = 0;

		for(int i = 0; i < count; ++i) {
			SpriteView slot = this.slots[i];
			Rect2 baseRect = slot.getBounds();
			int inputId = inputGroups[group][tableCol + 0 + 0];
			rect.y = 174 + tableCol * 36;
			// Width comes from the title window's measure of the id's text and is truncated to int
			// in setBounds.
			rect.width = this.context.titleWindow.getTextWidth(inputId);
			rect.height = 10.0F;
			slot.setBounds((int)baseRect.x, (int)baseRect.y, (int)rect.width, (int)baseRect.height);
			++tableCol;
		}
	}
}
