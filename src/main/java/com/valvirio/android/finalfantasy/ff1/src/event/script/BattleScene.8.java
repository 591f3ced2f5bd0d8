package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.GameApp;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.constants.effect.scene.field.event.PaletteFader;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DataTables;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.menu.MapData;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.ActorMotionCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.ApplyItemCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.BattleSoundCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.CommandAnimationCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.EndSceneCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.EnemyTurnCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.FadeScreenCommand;
import com.valvirio.android.finalfantasy.ff1.src.event.script.FieldUpdatable;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.GaugeCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.MagicAnimationCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.ResetMenuCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.SelectTargetCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.SetAnimationCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.TransitionCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.WaitAnimationCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.math.trig.FixedTrig;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.ui.list.ListListener;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.render.BlendLayer;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.render.DrawCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.render.DrawQueue;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.render.ImageLoader;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.render.SceneBase;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.system.event.SystemListener;
import com.valvirio.android.finalfantasy.ff1.src.game.sound.SoundPlayer;
import com.valvirio.android.finalfantasy.ff1.src.game.view.ViewState;
import com.valvirio.android.finalfantasy.ff1.src.platform.service.PlatformEvents;
import msf.graphics.TextureRef;

public final class BattleScene extends SceneBase
	implements FieldUpdatable, BattleLayouts, EffectTables, DataTables, ListListener, SystemListener {
	private static SpriteCacheEntry[] slotCache = new SpriteCacheEntry[48];
	private static final short[][] tileTable;
	private short minX;
	private short minY;
	private boolean bounded;
	private byte mode;
	private int scrollX;
	private boolean frameLoaded;
	private int dirtyFlags;
	private int buttonFlags;
	private boolean needsLock;
	public int state;
	private DrawQueue commandBuffer = new DrawQueue();
	public MapData mapData = new MapData();
	private BlendLayer[] enemySprites = new BlendLayer[7];
	private FadeController fadeState = new FadeController();
	private PaletteFader paletteFader = new PaletteFader();
	private AudioState soundState = new AudioState();
	private ImageLoader cursorA = new ImageLoader((byte) 0);
	private EventSlot[] effectSlots = new EventSlot[64];
	private AnimationBank animData = new AnimationBank();
	private PlayerState playerState = new PlayerState();
	private Entity[] actorSlots = new Entity[38];
	private Actor[] actors = new Actor[32];
	private SoundPlayer soundPlayer = new SoundPlayer();
	public ScriptContext context;
	private int battleResult;
	private int lastOp;
	private ViewState viewState;

	/**
	 * Always returns false; the script moves on only through reader.jump when the chosen style's
	 * last step ends. Style 0 runs steps 3-5, style 1 runs 0-2, style 2 jumps from 6 to 9-12, and
	 * style 3 runs 7-12 with extra sound and a counter.
	 */
	private boolean hasEnded() {
		TransitionCommand cmd = new TransitionCommand(this.context.command.reader);

		// Bit 1 of the command flags marks setup as done. The first call only picks the starting
		// step and returns, so animation starts on the next frame.
		if((this.context.command.flags & 1) == 0) {
			switch(cmd.style()) {
				case 0:
					this.context.transition.step = 3;
					break;

				case 1:
					this.context.transition.step = 0;
					break;

				case 2:
					this.context.transition.step = 6;
					break;

				case 3:
					this.context.transition.step = 7;
					break;
			}

			// actorIndex 255 means the player. An entity is spawned in slot 32 at the player's
			// tile (pixel position / 16), using the first party member's job sprite.
			if(cmd.actorIndex() == 255) {
				GameState gameState = GameState.getInstance();
				int tileX = gameState.world.scene.player.position.x / 16;
				int tileY = gameState.world.scene.player.position.y / 16;
				Entity spawned = spawnEntity(32, jobSpriteIds[gameState.party.members[0].jobId], tileX, tileY, 0, 0, 3, 2);
				{
					spawned.flags |= 32792;
					spawned.flags &= ~2;
				}
			}

			this.context.command.flags |= 1;
		}
		else {
			// Slot 32 is where the first call spawned the entity for actorIndex 255.
			short slot = 32;

			if(cmd.actorIndex() != 255) {
				slot = (short)cmd.actorIndex();
			}

			switch(this.context.transition.step) {
				case 0:
					SoundEffects.play(301);
					spawnActor(0, 184, 0, 0, 8, 128, 1, actorSlots[slot]);
					this.context.transition.step = 1;
					break;

				case 1:
					if((this.actors[0].sprite.animation.getFlags() & 1) == 0) {
						this.playerState.flags &= ~1;
						this.actors[0].sprite.play(9, 1);
						this.context.transition.step = 2;
					}

					break;

				case 2:
					if((this.actors[0].sprite.animation.getFlags() & 1) == 0) {
						releaseActor(0);
						this.context.command.reader.jump(cmd.next());
					}

					break;

				case 3:
					SoundEffects.play(302);
					spawnActor(0, 184, 0, 0, 0, 128, 1, actorSlots[slot]);
					this.context.transition.step = 4;
					break;

				case 4:
					if((this.actors[0].sprite.animation.getFlags() & 1) == 0) {
						this.playerState.flags &= ~1;
						this.actors[0].sprite.play(7, 1);
						this.context.transition.step = 5;
					}

					break;

				case 5:
					if((this.actors[0].sprite.animation.getFlags() & 1) == 0) {
						releaseActor(0);
						this.context.command.reader.jump(cmd.next());
					}

					break;

				case 6:
					spawnActor(0, 184, 0, 0, 0, 128, 1, actorSlots[slot]);
					this.context.transition.step = 9;
					return false;

				case 7:
					this.context.transition.radius = 250;
					short angle = 0;
					short j;

					// Steps of 21, 22 and 21 add 64 per group. The twelve angles are therefore 0,
					// 21, 43, 64, 85, 107, 128 ... 235, spread over the 0..255 range the mask
					// keeps them in.
					for(j = 0; j < 4; ++j) {
						this.context.transition.angles[j * 3 + 0] = (short)(angle & 255);
						angle += 21;
						this.context.transition.angles[j * 3 + 1] = (short)(angle & 255);
						angle += 22;
						this.context.transition.angles[j * 3 + 2] = (short)(angle & 255);
						angle += 21;
					}

					for(j = 0; j < 12; ++j) {
						spawnActor(j, 184, 0, 0, 6, 128, 1, actorSlots[slot]);
					}

					this.context.transition.step = 8;

					if(cmd.style() == 3) {
						SoundEffects.play(363);
					}

					// falls through: the ring starts shrinking on the same frame

				case 8:
					// The radius drops 5 per frame from 250 and reaches 0 after 50 frames. Each
					// actor's position is the cos/sin of its angle scaled by radius/256.
					if(this.context.transition.radius > 0) {
						this.context.transition.radius -= 5;
						int x = 0;
						Actor[] slots = this.actors;

						for(int i = 0; i < 12; ++i) {
							slots[x].position.x = (short)(FixedTrig.cos(this.context.transition.angles[i])
								* this.context.transition.radius / 256);
							slots[x].position.y = (short)(FixedTrig.sin(this.context.transition.angles[i])
								* this.context.transition.radius / 256);
							// Adding 2 to every angle each frame turns the ring while it closes;
							// the mask wraps 256 back to 0.
							this.context.transition.angles[i] = (short)(this.context.transition.angles[i] + 2 & 255);
							++x;
						}

						return false;
					}

					// Actor 0 is kept for the steps that follow, so only 1 to 11 are released.
					for(int i = 1; i < 12; ++i) {
						releaseActor(i);
					}

					this.actors[0].statusFlags &= ~4;
					this.actors[0].sprite.play(0, 1);
					spawnActor(15, 184, 0, 0, 2, 136, 1, actorSlots[slot]);
					this.context.transition.timer = 0;
					this.context.transition.counter = 0;

					if(cmd.style() != 3) {
						SoundEffects.play(297);
					}

					this.context.transition.step = 9;
					return false;

				case 9:
					if((this.actors[0].sprite.animation.getFlags() & 1) == 0) {
						this.actors[0].sprite.play(1, 1);
						this.context.transition.step = 10;
					}

					break;

				case 10:
					if((this.actors[0].sprite.animation.getFlags() & 1) == 0) {
						if(cmd.actorIndex() == 255) {
							// For the player the flag is cleared on playerState; otherwise it is
							// cleared on the scripted entity.
							this.playerState.flags &= ~1;
						}
						else {
							actorSlots[slot].flags &= ~2;
						}

						this.actors[0].sprite.play(10, 1);
						this.context.transition.step = 11;
					}

					break;

				case 11:
					if((this.actors[0].sprite.animation.getFlags() & 1) != 0) {
						this.actors[0].position.y -= 8;
					}
					else {
						// When the rising animation ends, actor 0 is detached from its owner and
						// set at (120, -16), and six more actors are spawned around it.
						this.actors[0].position.x = 120;
						this.actors[0].position.y = -16;
						this.actors[0].sprite.play(4, 3);
						this.actors[0].owner = null;
						spawnActor(1, 184, 108, 0, 4, 144, 1, null);
						spawnActor(2, 184, 136, 0, 3, 144, 1, null);
						spawnActor(3, 184, 120, -16, 3, 144, 1, null);
						spawnActor(4, 184, 124, -16, 5, 128, 1, null);
						spawnActor(5, 184, 112, 0, 5, 128, 1, null);
						spawnActor(6, 184, 120, 0, 5, 128, 1, null);
						this.context.transition.timer = 40;
						SoundEffects.play(298);
						this.context.transition.step = 12;
						return false;
					}

					break;

				case 12:
					// Runs for 40 frames. With the fixed per-frame steps, actor 0 ends 40 left of
					// and 80 below (120, -16).
					if(this.context.transition.timer > 0) {
						if(this.context.transition.timer <= 10) {
							// Dividing by 11 rather than 10 keeps the ratio below 1: timer 10
							// gives about 0.91, timer 1 about 0.09.
							float ratio = (float)this.context.transition.timer / (float)(10 + 1);

							for(int i = 0; i < 7; ++i) {
								this.actors[i].sprite.tint.blender.apply(this.actors[i].sprite.tint.color, ratio);
							}
						}

						--this.context.transition.timer;
						--this.actors[0].position.x;
						this.actors[0].position.y += 2;
						this.actors[1].position.x += 0;
						++this.actors[1].position.y;
						this.actors[2].position.x += 0;
						this.actors[2].position.y += 2;
						++this.actors[3].position.x;
						++this.actors[3].position.y;
						--this.actors[4].position.x;
						++this.actors[4].position.y;
						this.actors[5].position.x += 0;
						this.actors[5].position.y += 2;
						++this.actors[6].position.x;
						this.actors[6].position.y += 2;
						return false;
					}

					// All seven actors, 0 to 6, were spawned for this step, so all are released
					// before the jump.
					for(int i = 0; i < 7; ++i) {
						releaseActor(i);
					}

					this.context.command.reader.jump(cmd.next());
					return false;
			}

			// Only steps that break out of the switch reach this. Once the timer is positive, the
			// counter cycles 0..15.
			if(cmd.style() == 3) {
				if(this.context.transition.timer <= 0) {
					++this.context.transition.timer;
				}
				else {
					this.context.transition.counter = (byte)(++this.context.transition.counter & 15);
				}
			}
		}

		return false;
	}

	private boolean waitForUnitIdle() {
		WaitAnimationCommand cmd = new WaitAnimationCommand(this.context.command.reader);
		boolean flag;
		Actor unit = this.actors[cmd.actorIndex()];
		flag = false;

		if((unit.statusFlags & 1) != 0) {
			int flags = unit.sprite.animation.getFlags();

			// Waits only while the unit is active, its animation flag bit 1 is set and bit 2 is
			// clear. Any other case, an inactive unit included, advances at once.
			if(((flags & 2) == 0) && ((flags & 1) != 0)) {
				flag = true;
			}

		}

		if(!flag) {
			this.context.command.reader.jump(cmd.next());
			return true;
		}

		return false;
	}

	private boolean applyItemEffect() {
		ApplyItemCommand cmd = new ApplyItemCommand(this.context.command.reader);
		GameState gameState = GameState.getInstance();
		gameState.applyItem(cmd.itemId(), cmd.count());
		this.context.command.reader.jump(cmd.next());
		return true;
	}

	private boolean animateHpGauge() {
		GaugeCommand cmd = new GaugeCommand(this.context.command.reader);
		boolean flag;
		Entity actor = this.actorSlots[cmd.actorIndex()];

		if((this.context.command.flags & 1) == 0) {
			actor.flags |= 2048;
			this.context.gauge.savedAlpha = (byte)actor.model.color.alpha;
			this.context.gauge.remaining = (byte)cmd.duration();
			this.context.command.flags |= 1;
		}

		if(cmd.duration() > 0) {
			// The ratio rises from 0 to 1 as remaining counts down. With duration 20 it is 0 on
			// the first frame, 0.5 at remaining 10 and 1 at 0, so the command takes duration + 1
			// frames. Duration 0 goes straight to 1.
			float ratio = (float)(cmd.duration() - this.context.gauge.remaining) / (float)cmd.duration();
			actor.model.fader.setLevel(ratio);
		}
		else {
			actor.model.fader.setLevel(1.0F);
		}

		// Bits 32 and 64 are set together, so status mode switches to 2 only once per command.
		if((this.context.command.flags & 16) != 0 && (this.context.command.flags & 96) == 0) {
			this.context.status.mode = 2;
			this.context.command.flags |= 96;
		}

		if(this.context.gauge.remaining > 0) {
			--this.context.gauge.remaining;
			flag = false;
		}
		else {
			this.context.command.reader.jump(cmd.next());
			flag = true;
		}

		return flag;
	}

	private boolean runEnemyTurn() {
		EnemyTurnCommand cmd = new EnemyTurnCommand(this.context.command.reader);
		boolean flag;

		// Two-phase command. The first call hides the cursor, hands control to state 4 with lastOp
		// 4, and stays on this command. The next call restores the cursor and advances. The
		// restore needs bit 16 on that call as well.
		if((this.context.command.flags & 1) == 0) {
			if((this.context.command.flags & 16) != 0) {
				this.context.savedCursor = captureCursor();
				setCursor(-1);
			}

			this.state = 4;
			this.lastOp = 4;
			this.context.command.flags |= 1;
			flag = false;
			return false;
		}

		if((this.context.command.flags & 16) != 0) {
			setCursor(this.context.savedCursor);
		}

		this.context.command.reader.jump(cmd.next());
		flag = true;

		return flag;
	}

	private boolean runCommandAnimation() {
		CommandAnimationCommand cmd = new CommandAnimationCommand(this.context.command.reader);
		boolean flag;

		// Same two-phase pattern as runEnemyTurn, with lastOp 5.
		if((this.context.command.flags & 1) == 0) {
			if((this.context.command.flags & 16) != 0) {
				this.context.savedCursor = captureCursor();
				setCursor(-1);
			}

			this.state = 4;
			this.lastOp = 5;
			this.context.command.flags |= 1;
			flag = false;
		}
		else {
			if((this.context.command.flags & 16) != 0) {
				setCursor(this.context.savedCursor);
			}

			this.context.command.reader.jump(cmd.next());
			flag = true;
		}

		return flag;
	}

	private boolean endScene() {
		EndSceneCommand cmd = new EndSceneCommand(this.context.command.reader);
		this.context.command.reader.jump(cmd.next());
		return true;
	}

	private boolean fadeScreen() {
		FadeScreenCommand cmd = new FadeScreenCommand(this.context.command.reader);
		boolean flag;

		if((this.context.command.flags & 1) == 0) {
			this.animData.load(196);
			this.animData.loadFrom(this.context.picture.image, 196);
			this.context.picture.phase = 0;
			this.context.picture.timer = 0;
			this.cursorA.load(this.context.picture.image.data);
			this.enemySprites[0].buffer = GameApp.getBackTexture();
			this.enemySprites[0].count = 4096;
			this.enemySprites[1].buffer = GameApp.getFrontTexture();
			this.enemySprites[1].count = 256;
			this.textCursor.layers = this.enemySprites;
			this.textCursor.layerCount = 2;
			this.taskList.submit(this.textCursor);
			this.context.command.flags |= 1;
			flag = false;
			return false;
		}
		else {
			switch(this.context.picture.phase) {
				case 0:

					if(++this.context.picture.timer < 60) {
						int blend = this.context.picture.timer * 16 / 60;
						// The weights always sum to 16: the high byte is 16 - blend and the low
						// byte is blend. At timer 30, blend is 8 and count is 0x0808. The starting
						// 4096 is the blend-0 case, 16 << 8.
						this.enemySprites[0].count = 16 - blend << 8 | blend;
					}
					else {
						// Weight 0 in the high byte and 16 in the low byte, the end point of the
						// ramp above.
						this.enemySprites[0].count = 16;
						this.context.picture.phase = 1;
						this.context.picture.timer = 0;
					}

					break;

				case 1:

					// Holds the fully blended picture for 120 frames before phase 2.
					if(++this.context.picture.timer == 120) {
						this.context.picture.phase = 2;
						this.context.picture.timer = 0;
					}

					break;

				case 2:

					if(++this.context.picture.timer < 60) {
						// The same 60-frame ramp with the bytes swapped, running the blend back
						// the other way.
						int blend = this.context.picture.timer * 16 / 60;
						this.enemySprites[0].count = blend << 8 | 16 - blend;
					}
					else {
						// Reached on frame 60 of phase 2. It releases what the first call loaded
						// and returns before a draw command is queued for that texture.
						this.cursorA.load(null);
						this.animData.release(196);
						this.context.command.reader.jump(cmd.next());
						return true;
					}

				default:
					break;
			}

			this.textCursor.layers = this.enemySprites;
			// Both layers are submitted only on the first call; each later frame submits layer 0
			// alone.
			this.textCursor.layerCount = 1;
			this.taskList.submit(this.textCursor);
			DrawCommand drawState = new DrawCommand(this.context.picture.image.width, this.context.picture.image.height,
				new TextureRef(this.cursorA.getTexture(0)));
			this.commandBuffer.add(drawState);
			flag = false;
		}

		return flag;
	}

	private boolean updateMapData() {
		ResetMenuCommand cmd = new ResetMenuCommand(this.context.command.reader);
		this.mapData.update();
		this.context.command.reader.jump(cmd.next());
		return true;
	}

	private boolean runMagicAnimation() {
		MagicAnimationCommand cmd = new MagicAnimationCommand(this.context.command.reader);
		boolean flag;

		// Same two-phase pattern as runEnemyTurn, with lastOp 6.
		if((this.context.command.flags & 1) == 0) {
			if((this.context.command.flags & 16) != 0) {
				this.context.savedCursor = captureCursor();
				setCursor(-1);
			}

			this.state = 4;
			this.lastOp = 6;
			this.context.command.flags |= 1;
			flag = false;
			return false;
		}

		if((this.context.command.flags & 16) != 0) {
			setCursor(this.context.savedCursor);
		}

		this.context.command.reader.jump(cmd.next());
		flag = true;

		return flag;
	}

	private boolean isVisible() {
		ActorMotionCommand cmd = new ActorMotionCommand(this.context.command.reader);
		Entity actor = this.actorSlots[cmd.actorIndex()];
		actor.motionType = (byte)cmd.motionType();

		// Motion type 2 starts at phase 2; every other type starts at 0.
		switch(cmd.motionType()) {
			case 2:
				actor.motionPhase = 2;
				break;

			case 3:
				actor.motionPhase = 0;
				break;

			default:
				actor.motionPhase = 0;
				break;
		}

		actor.startX = (short)cmd.startX();
		actor.startY = (short)cmd.startY();
		actor.endX = (short)cmd.endX();
		actor.endY = (short)cmd.endY();
		actor.flags |= 4096;
		this.context.command.reader.jump(cmd.next());
		return true;
	}

	private boolean playBattleSound() {
		BattleSoundCommand cmd = new BattleSoundCommand(this.context.command.reader);

		// The event fires only for map ids in the 135..211 range, a non-zero entry count, and
		// battleResult still 0. The script advances either way.
		if(GameApp.inRange(this.mapData.getMapId(), 135, 211) && (gameData[cmd.entryIndex()].count > 0
			&& battleResult == 0)) {
			PlatformEvents.fire();
		}

		this.context.command.reader.jump(cmd.next());
		return true;
	}

	private boolean resetMenu() {
		ResetMenuCommand cmd = new ResetMenuCommand(this.context.command.reader);
		this.mapData.reset();
		this.context.command.reader.jump(cmd.next());
		return true;
	}

	private boolean setUnitAnimation() {
		SetAnimationCommand cmd = new SetAnimationCommand(this.context.command.reader);
		Entity actor;

		switch(cmd.source()) {
			case 0:
				actor = this.actorSlots[cmd.index()];
				break;

			case 1:
				actor = this.findEffectAt(cmd.index());
				break;

			default:
				actor = null;
		}

		// The old animation is released before the new one is bound. The model's own coordinates
		// are then passed back so its position is reapplied after the switch.
		this.animData.release(actor.model.animationId);
		actor.model.setActive(false);
		actor.model.setAnimation(this.animData, cmd.animation());
		actor.model.setPosition(actor.model.x, actor.model.y);
		this.context.command.reader.jump(cmd.next());
		return true;
	}

	private boolean selectTarget() {
		EventSlot target;
		SelectTargetCommand cmd = new SelectTargetCommand(this.context.command.reader);

		// 65535 means no action id, so the slot is found by position alone.
		if(cmd.actionId() != 65535) {
			int actionData = cmd.actionId();
			short x = (short)cmd.x();
			short y = (short)cmd.y();
			EventKey encoded = new EventKey();
			encodeAction(encoded, 0, actionData);
			EventSlot[] slots = this.effectSlots;
			EventSlot slot = null;

			// First match wins. A slot needs the same encoded group and index, the same x and y,
			// and flag 8. Slots whose key flags are 255 are skipped. If nothing matches, no key is
			// written but the script still advances.
			for(int i = 0; i < 64; ++i) {
				if(slots[i].key.flags != 255 && ((slots[i].key.group) == (encoded.group) && ((slots[i].key.index) == (encoded.index))
					&& ((slots[i].x) == (x) && (slots[i].y) == (y) && (slots[i].key.flags & 8) != 0))) {
					slot = slots[i];
					break;
				}
			}

			target = slot;
		}
		else {
			target = findEventSlot(cmd.x(), cmd.y(), 8);
		}

		if(target != null) {
			encodeAction(target.key, 8, cmd.value());
		}

		this.context.command.reader.jump(cmd.next());
		return true;
	}

	/**
	 * Shifts power by one range toward elem when the two are more than half a range apart, so the
	 * result lies within half a range of elem. With range 256: power 10, elem 250 gives d = -240,
	 * beyond 128, so 266; power 250, elem 10 gives -6. A gap of exactly range/2 leaves power
	 * unchanged.
	 */
	private static int calcHitChance(int power, int elem, int range) {
		int d = power - elem;
		return d < 0 ? (-d > range / 2 ? power + range : power)
			: (d > range / 2 ? (power - range) : power);
	}

	private static void releaseSpriteSlots(boolean force) {
		for(int i = 0; i < BattleScene.slotCache.length; ++i) {
			// Without force, a handle is disposed only on its second pass. The first pass bumps
			// idleFrames from 0 to 1 and keeps the handle. A null handle short-circuits the test,
			// so empty entries are never counted.
			if(force ||
				BattleScene.slotCache[i].handle != null && BattleScene.slotCache[i].idleFrames++ > 0) {
				if(BattleScene.slotCache[i].handle != null) {
					BattleScene.slotCache[i].handle.dispose();
					BattleScene.slotCache[i].handle = null;
				}

				BattleScene.slotCache[i].idleFrames = 0;
			}
		}
	}
}
