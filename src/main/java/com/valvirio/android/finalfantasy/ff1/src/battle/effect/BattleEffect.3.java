package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.JobScene;
import com.valvirio.android.finalfantasy.ff1.src.animation.ScriptTable;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.game.graphics.EffectInstance;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectNames;
import com.valvirio.android.finalfantasy.ff1.src.game.graphics.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.animation2.Linkable;

import java.io.IOException;

import msf.image.ImageData;

// Battle effect script player: per-slot update routines that drive battle effect steps,
// sprite movement and timed fades.
public final class BattleEffect extends ScriptTable implements BufferSizes, Animatable, EffectNames {
	
	private BulletTrack[] effectSlots = new BulletTrack[255]; 
	
	/**
	 * runBossEntrance searches this table from index 127 downward for a free entry.
	 */
	private EffectTrack[] slots = new EffectTrack[128]; 
	private SpriteEffect mainSprite;
	private SpriteEffect pendingGraphic;
	private int lastIndex;
	private EffectRenderer flashGroup = new EffectRenderer();
	private EffectRenderer flashGroupAlt = new EffectRenderer();
	private SpriteManager spriteSet;
	private short activeSlot2;

	private BattleController battle;
	
	private void updateTask(int i) throws IOException {		
		// While the command still has wait ticks left, a call only consumes one tick. The opcode
		// step runs after the wait reaches 0.
		ValueCommand command = ValueCommand.forCode(effectSlots[i].commandCode);
		
		if (command.remaining() > 0) {
			command.consume();	
		} else {
			switch (command.opcode()) {
			case 0x1: // Load the enemy sprite and slide it across the screen
				if (effectSlots[i].params[0] == 0) {
					// Enemy actors are numbered from 4, while damageA is indexed from 0. That is
					// why 4 is subtracted here and added back when calling getEnemy.
					short actorIndex = (short)(effectSlots[i].actorIndex - 4); 
					short type = (short)battle.getEnemy(actorIndex + 4).spriteId; 
					
					ImageData image = null;
					ImageData smallMapImage = null;
					
					int sizes[] = new int[1];
					int sizes2[] = new int[1];
					
					int handle;
					
					// Boss types 0x80 to 0x90, inclusive, are named by type - 0x80 in two hex
					// digits, so 0x85 gives "boss_05".
					if (type >= 0x80 && type <= 0x90) { // Packed boss sprites
						handle = GameContext.getInstance().openPack(4, "boss_" + JobScene.toPaddedHex(type - 0x80, 2) + ".pck");

						image = GameContext.getInstance().loadImage(handle, "boss_" + JobScene.toPaddedHex(type - 0x80, 2) + ".png", sizes);
						smallMapImage = GameContext.getInstance().loadImage(handle, "boss_" + JobScene.toPaddedHex(type - 0x80, 2) + "_s.png", sizes2);
					} else if (type < 0x80) { // Packed monster sprites
						handle = GameContext.getInstance().openPack(4, "ms2_" + JobScene.toPaddedHex(battle.actionId, 3) + ".pck");	
						
						image = GameContext.getInstance().loadImage(handle, "ms_" + JobScene.toPaddedHex(type, 2) + ".png", sizes);
						smallMapImage = GameContext.getInstance().loadImage(handle, "ms_" + JobScene.toPaddedHex(type, 2) + "_s.png", sizes2);
					} else { // Packed monster sprites above the boss range
						handle = GameContext.getInstance().openPack(4, "ms2_" + JobScene.toPaddedHex(battle.actionId, 3) + ".pck");	
						
						// Types above 0x90 drop 17 so they follow the monster numbering: 0x91
						// gives "ms_80".
						image = GameContext.getInstance().loadImage(handle, "ms_" + JobScene.toPaddedHex(type - 17, 2) + ".png", sizes);
						smallMapImage = GameContext.getInstance().loadImage(handle, "ms_" + JobScene.toPaddedHex(type - 17, 2) + "_s.png", sizes2);
					}
					
					// The pack is closed only when the open returned a non-negative handle.
					if (handle >= 0) {
						GameContext.getInstance().closePack(handle, false);
					}
					
					mainSprite = new SpriteEffect(image, 3, 4, 32819);
					
					flashGroup.setLayer(8);
					flashGroup.start(mainSprite);
					
					flashGroup.getEffect().setAlpha(128);
					flashGroup.getEffect().setFrameAlpha(128);
					
					if ((battle.getEnemy(actorIndex + 4).flags & 0x80) != 0) {
						flashGroup.markDone();
					}
					
					if (smallMapImage != null) {
						pendingGraphic = new SpriteEffect(smallMapImage, 3, 4, 32819);
		
						// This is the vertical offset of the second graphic from the main sprite:
						// 8 for types 0x7d and 0x7e, plus 12 for special codes. It is applied each
						// frame below.
						effectSlots[i].params[5] = 0;
						
						if (type < 0x80) {
							switch (type) {
							case 0x7d:
							case 0x7e:
								effectSlots[i].params[5] += 8;
								break;	
							}
						}
						
						if (BattleController.isSpecialCode(type)) {
							effectSlots[i].params[5] += 12;
						}
						
						flashGroupAlt.setLayer(3);
						flashGroupAlt.start(pendingGraphic);

						flashGroupAlt.getEffect().setAlpha(128);
						
						if ((battle.getEnemy(actorIndex + 4).flags & 0x80) != 0) {
							flashGroupAlt.markDone();
						}
					}
					
					int spriteWidth = battle.damageA[actorIndex].getFrame().getWidth();
					int spriteHeight = battle.damageA[actorIndex].getFrame().getHeight();
					
					flashGroup.setOffset(battle.damageA[actorIndex].getPosition().x, battle.damageA[actorIndex].getPosition().y);
					
					effectSlots[i].params[1] = (int)battle.damageA[actorIndex].getPosition().x;
					effectSlots[i].params[2] = (int)battle.damageA[actorIndex].getPosition().y;
					
					if (battle.getActionCategory() == 0x8) {
						// Java binds minus tighter than <<, so this is (target - x - width) << 8,
						// an 8.8 fixed-point step spread over 50 frames. With x = 100 and width
						// 34: (334 - 100 - 34) << 8 / 50 = 1024, which is 4 px per frame.
						effectSlots[i].params[3] = (334 - effectSlots[i].params[1] - spriteWidth << 8) / 50;
						effectSlots[i].params[4] = (224 - effectSlots[i].params[2] - spriteHeight << 8) / 50;
					} else if (battle.getActionCategory() == 0x6) {
						effectSlots[i].params[3] = (304 - effectSlots[i].params[1] - spriteWidth << 8) / 50;
						effectSlots[i].params[4] = (164 - effectSlots[i].params[2] - spriteHeight << 8) / 50;
					} else {
						effectSlots[i].params[3] = (324 - effectSlots[i].params[1] - spriteWidth << 8) / 50;
						effectSlots[i].params[4] = (204 - effectSlots[i].params[2] - spriteHeight << 8) / 50;
					}
					
					// Positions are shifted to 8.8 only after the steps are computed, because
					// those steps must be worked out from whole-pixel coordinates.
					effectSlots[i].params[1] <<= 8;
					effectSlots[i].params[2] <<= 8;
				}
				
				// The sprite only moves on frames 20 to 69. That is exactly 50 steps, which
				// matches the divisor of 50 used when the step was computed.
				if (effectSlots[i].params[0] >= 20 && effectSlots[i].params[0] < 70) {
					effectSlots[i].params[1] += effectSlots[i].params[3];
					effectSlots[i].params[2] += effectSlots[i].params[4];
				} 
				
				// The 8.8 position is shifted back to pixels for drawing.
				flashGroup.setOffset(effectSlots[i].params[1] >> 8, effectSlots[i].params[2] >> 8);
				flashGroupAlt.setOffset(flashGroup.getPrimary().x, flashGroup.getPrimary().y + effectSlots[i].params[5]);
				
				if (++effectSlots[i].params[0] >= 70) { 
					resetTrack(i);		
				}
				break;
			case 0x2: 
				stepSpin(i);
				break;
			case 0x3: 
				waitAndFinish(i);
				break;
			case 0x5: 
				slideParty(i);
				break;
			case 0x6: 
				runBossEntrance(i);
				break;
			case 0x8: 
				short mainIdA = effectSlots[i].actorIndex;

				if (effectSlots[i].params[0] == 0) { 
					if (isConditionMet((short)1, mainIdA)) {
						battle.setAction(mainIdA, 0x6);
					}
					
					effectSlots[i].params[1] = battle.computeX(mainIdA, 0); 
					effectSlots[i].params[2] = battle.computeY(mainIdA, 0);
					
					// This is the per-frame step toward x = 40 over 16 frames, negated so the
					// sprite moves left when it starts right of 40. With x = 200: -(160 << 8) / 16
					// = -2560, which is -10 px per frame.
					effectSlots[i].params[3] = (effectSlots[i].params[1] - 40 << 8) / 16;
					effectSlots[i].params[3] *= -1;	
					
					if (effectSlots[i].params[2] < 78) {
						effectSlots[i].params[4] = (78 - effectSlots[i].params[2] << 8) / 16;
					} else {
						effectSlots[i].params[4] = (effectSlots[i].params[2] - 78 << 8) / 16;
						effectSlots[i].params[4] *= -1;	
					}
					
					effectSlots[i].params[1] <<= 8;
					effectSlots[i].params[2] <<= 8;
				}

				// Frames 0 to 15 hold the sprite in place, and frames 16 to 31 apply the 16 steps.
				if (effectSlots[i].params[0] >= 16) { 
					effectSlots[i].params[1] += effectSlots[i].params[3];	 
					effectSlots[i].params[2] += effectSlots[i].params[4];
			
					spriteSet.getSprite(mainIdA).setX((short)(effectSlots[i].params[1] >> 8));
					spriteSet.getSprite(mainIdA).setY((short)(effectSlots[i].params[2] >> 8));
				}
				
				if (++effectSlots[i].params[0] >= 32) { 
					// When the move ends, the sprite is parked at its home X with Y at -32.
					spriteSet.getSprite(mainIdA).setX(battle.actors[mainIdA].homeX);
					spriteSet.getSprite(mainIdA).setY(-32);
					
					resetTrack(i);
				}
				break;
			case 0xa: 
				scrollEnemies(i);
				break;
			case 0xb: 
				mainIdA = effectSlots[i].actorIndex;
				
				if (effectSlots[i].params[0] == 0) { 
					// The frame count equals dropOffset / 4, because the sprite falls 4 px per
					// frame. For index 2 the sprite starts 120 px up and lands after 30 frames.
					effectSlots[i].params[1] = 14 + (mainIdA * 8);  
					short dropOffset = (short)(mainIdA * 32 + 56); // Start height above the home position
					
					spriteSet.getSprite(mainIdA).setX(battle.actors[mainIdA].homeX);
					spriteSet.getSprite(mainIdA).setY(battle.actors[mainIdA].homeY - dropOffset);
					
					battle.getStatusWidget(mainIdA).setX(battle.actors[mainIdA].homeX);
					battle.getStatusWidget(mainIdA).setY(battle.actors[mainIdA].homeY - dropOffset);

					if (isConditionMet((short)1, mainIdA)) {
						battle.setAction(mainIdA, 0x2);
					}						
				} 

				if (effectSlots[i].params[0] < effectSlots[i].params[1]) {
					spriteSet.getSprite(mainIdA).setX(spriteSet.getSprite(mainIdA).getX());
					spriteSet.getSprite(mainIdA).setY(spriteSet.getSprite(mainIdA).getY() + 4);
				}
				
				// The post-increment compares the old value, so the snap home and the sound happen
				// one frame after the last 4 px step.
				if (effectSlots[i].params[0]++ > effectSlots[i].params[1]) {
					lastIndex = 334;
					SoundEffects.playSound(334);
					
					spriteSet.getSprite(mainIdA).setX(battle.actors[mainIdA].homeX);
					spriteSet.getSprite(mainIdA).setY(battle.actors[mainIdA].homeY);
					
					battle.getStatusWidget(mainIdA).setX(battle.actors[mainIdA].homeX);
					battle.getStatusWidget(mainIdA).setY(battle.actors[mainIdA].homeY);
					
					resetTrack(i);
				}
				break;
			case 0xd: 
				spawnParticles(i);
				break;
			case 0xe: 
				short targetIdB = effectSlots[i].actorIndex;

				switch (effectSlots[i].params[0]) { 
				case 0:
					effectSlots[i].params[1] = 0; 
					effectSlots[i].params[2] = 0;
					effectSlots[i].params[3] = 0;
					effectSlots[i].params[6] = 0;
					effectSlots[i].params[7] = 0xb2;
					effectSlots[i].params[8] = 1;
					
					effectSlots[i].params[2] = spriteSet.getCount(); 
					// params[1] is still 0 here, so params[3] equals the sprite count.
					effectSlots[i].params[3] = effectSlots[i].params[2] + effectSlots[i].params[1];
					
					effectSlots[i].params[4] = battle.getPartyWidget(targetIdB).getX();
					effectSlots[i].params[5] = battle.getPartyWidget(targetIdB).getY();
					
					battle.getJobWidget(targetIdB).setX(battle.getPartyWidget(targetIdB).getX());
					battle.getJobWidget(targetIdB).setY(battle.getPartyWidget(targetIdB).getY());
					
					battle.getJobWidget(targetIdB).getEffect().setTint(10L, -25L, 32L);
					battle.getJobWidget(targetIdB).getEffect().setAlpha(effectSlots[i].params[7]);
					battle.getJobWidget(targetIdB).setFrame(81);
					battle.getJobWidget(targetIdB).start();	
					battle.getJobWidget(targetIdB).setPriority(1);
					
					// The sprite is moved to spriteBase + target for the effect. Phase 4 moves it
					// to baseTimers[target].
					spriteSet.moveSprite(targetIdB, battle.spriteBase + targetIdB, true); 
					effectSlots[i].params[1]++;	
					effectSlots[i].params[0]++;
					break;
				case 1: 
					battle.getJobWidget(targetIdB).step();
					
					battle.getJobWidget(targetIdB).setX(effectSlots[i].params[4] + effectSlots[i].params[8] / 2);
					effectSlots[i].params[8]++;

					// The check comes before the increment, so this phase runs 29 calls (counter 0
					// to 28). Each call drifts the widget right by params[8] / 2.
					if (effectSlots[i].params[6] == 28) {
						effectSlots[i].params[0]++;
						effectSlots[i].params[6] = 0;
					}
					
					effectSlots[i].params[6]++;
					break;
				case 2:
					// The counter restarts at 0 here, so this hold lasts 13 calls.
					if (effectSlots[i].params[6] == 12) {
						effectSlots[i].params[0]++;
						effectSlots[i].params[6] = 0;
					}
					
					effectSlots[i].params[6]++;
					break;
				case 3: 
					battle.getJobWidget(targetIdB).setY(effectSlots[i].params[5]);
					effectSlots[i].params[5]--;
					
					// Alpha starts at 0xb2 and drops by 5 per call while the widget rises 1 px.
					// Phase 2 leaves the counter at 1, so this phase runs 20 calls and ends at
					// alpha 78.
					battle.getJobWidget(targetIdB).getEffect().setAlpha(effectSlots[i].params[7]);
								
					if (effectSlots[i].params[6] == 20) {
						effectSlots[i].params[0]++;
					}
					
					effectSlots[i].params[6]++;
					
					if (effectSlots[i].params[7] > 5) {
						effectSlots[i].params[7] -= 5;
					}
					break;
				case 4: 
					battle.getJobWidget(targetIdB).reset();
					battle.getJobWidget(targetIdB).finish();
					battle.getJobWidget(targetIdB).getEffect().setAlpha(0x9a);
					
					spriteSet.moveSprite(targetIdB, battle.baseTimers[targetIdB], false); 
					effectSlots[i].params[0]++;
					break;
				case 5: // reset
					resetTrack(i);
					break;
				}
				break;
			case 0xf: 
				animateFormation(i);
				break;	
			}
		}
	}
	
	private void slideParty(final int i) {
        BulletTrack track = effectSlots[i];
    
        switch (track.params[0]) {
        case 0: 
            track.params[0] = 0;
            track.params[1] = 0;
            track.params[2] = 0;
            track.params[3] = 0;
            
            track.params[0]++;
            break;
        case 1: 
            // params[3] keeps counting through phases 1 to 3 and is never cleared, so 90 and 170
            // are cumulative frame counts. Phase 1 gives 21 steps of 8 px before params[2] turns
            // to 1 and the snap to home + 64 runs.
            if (track.params[3] > 20) {
            	track.params[2]++;
            } else {
            	track.params[3]++;
            }
                    
            switch (track.params[2]) {
            case 0: 
                for (short actorIndex = 0; actorIndex < 4; actorIndex++) {
                    short sprite_id = (short)(battle.getPartyWidget(actorIndex).getX());
                    
                    battle.getPartyWidget(actorIndex).setX(sprite_id + 8);
                    battle.getStatusWidget(actorIndex).setX(sprite_id + 8);
                    
                    if (isConditionMet((short)1, actorIndex)) {
						battle.setAction(actorIndex, 18);
					}
                }
                      
                break;
            case 1: 
                for (short actorIndex = 0; actorIndex < 4; actorIndex++) {
                    short sprite_id = (short)(battle.actors[actorIndex].homeX);
                    
                    battle.getPartyWidget(actorIndex).setX(sprite_id + 64);
                    battle.getStatusWidget(actorIndex).setX(sprite_id + 64);
                    
                    if (isConditionMet((short)1, actorIndex)) {
						battle.setAction(actorIndex, 2);
					}
                }
                            
                track.params[0]++;
                break;
            default: 
                break;
            }
            break;
        case 2: 
            // The wait ends once the shared counter, already at 21 from phase 1, reaches 90.
            if (track.params[3] >= 90) {
            	track.params[0]++;
            }
            
            track.params[3]++;
            break;
        case 3: 
            for (short actorIndex = 0; actorIndex < 4; actorIndex++) {
                short sprite_id = (short)(battle.getPartyWidget(actorIndex).getX() - 2);
            
                // Each step moves 2 px left, clamped so no member goes past its home X.
                if (battle.actors[actorIndex].homeX >= sprite_id) {
                    sprite_id = (short)battle.actors[actorIndex].homeX;
                }
                
                battle.getPartyWidget(actorIndex).setX(sprite_id);
                battle.getStatusWidget(actorIndex).setX(sprite_id);
            }
            
            if (track.params[3] >= 170) {
                track.params[0]++;
            }
            
            track.params[3]++;
            break;
        case 4: 
        	for (short actorIndex = 0; actorIndex < 4; actorIndex++) {
        		battle.refreshPosition(actorIndex);
        		battle.resetTarget(actorIndex);
        	}
        	
        	// Jumping to 0xff lets the refresh above run once, and the next call resets the track.
        	track.params[0] = 0xff;
            break;
        case 0xff: 
            resetTrack(i);
            break;
        }
    }
	
	private void runBossEntrance(final int i) {
		switch (effectSlots[i].params[0]) {
		case 0: 
			effectSlots[i].params[1] = 0;
			effectSlots[i].params[2] = 100;
			effectSlots[i].params[3] = 0;
			effectSlots[i].params[4] = 1;
			
			battle.effectLayers.create(2, 82, 210);

			EffectInstance instance = battle.effectLayers.get(2);
			instance.transform.setPosition(0.0F, effectSlots[i].params[2], -20.0F);
			instance.transform.setMode(0); 
			instance.transform.setLayer(10);
			instance.transform.apply();
			instance.transform.update();
			
			// Attach the effect to the highest free track
			for (int j = 127; j >= 0; j--) {
				// A handle of 0xff marks a free track.
				if (slots[j].handle == 0xff) {
					instance.slot = j;
					
					slots[j].handle = (short)spriteSet.addBlankSprite(2);
					slots[j].active = 1;
				    slots[j].alpha = 0x80;
				    slots[j].mode = 2;
				    slots[j].pass = 0;
				    
				    playEffectSound((short)j, (short)2);
				    
				    spriteSet.getSprite(slots[j].handle).attachEffect(instance);
				    spriteSet.getSprite(slots[j].handle).apply();
				    
				    activeSlot2 = (short)j; 
					break;
				}
			}
			
			effectSlots[i].params[0]++;
			break;
		case 1: 
			instance = battle.effectLayers.get(2);
			
			if (instance != null) {
				// The integer division runs before the sine, so the angle changes only every 7
				// frames for x and every 2 frames for z.
				float x = MatrixMath.sin(effectSlots[i].params[1] / 7);
				float y = MatrixMath.cos(effectSlots[i].params[1] / 2);
			
				instance.transform.setPosition(x + 51.0F, effectSlots[i].params[2], y + -20.0F);
		
				// Height drops by 1 per frame from 100 and stays at 0 for the rest of the
				// 160-frame phase.
				if (effectSlots[i].params[2] != 0) {
					effectSlots[i].params[2]--;
				}
				
				effectSlots[i].params[1]++;
				
				if (effectSlots[i].params[1] == 160) {
					effectSlots[i].params[0]++;
				
					effectSlots[i].params[1] = 0;
					effectSlots[i].params[2] = 0;
					
					for(int actorIndex = 0; actorIndex < 4; actorIndex++) {
			    		if (isConditionMet((short)1, (short)actorIndex)) {
							battle.setAction(actorIndex, 18);
						}
			    	}
				}
			}
			break;
		case 2: 
			instance = battle.effectLayers.get(2);
			
			if (instance != null) {			
				float x = MatrixMath.sin(effectSlots[i].params[1] / 7) * 3.0F;
				float y = MatrixMath.cos(effectSlots[i].params[1] / 2) * 3.0F;

				instance.transform.setPosition(x + (effectSlots[i].params[4] / 3 + 51.0F), effectSlots[i].params[2] / 5, y + (effectSlots[i].params[3] - 20.0F));
		
				effectSlots[i].params[1]++;
				
				// Height rises 1 per frame until frame 120, then falls 2 per frame until frame
				// 240, then rises 2 per frame while the effect drifts in x and z. It is divided by
				// 5 when applied.
				if (effectSlots[i].params[1] < 120) {
					effectSlots[i].params[2]++;
				} else if (effectSlots[i].params[1] < 240) {
					effectSlots[i].params[2] -= 2;
				} else {
					effectSlots[i].params[2] += 2;
					effectSlots[i].params[3]++;
					effectSlots[i].params[4] -= 2;
				}
			}

			// Party sprites leave one after another, starting at frames 140, 180, 200 and 220.
			// Each stops once it is past -25, or past 240 for sprite 3, which moves downward.
			if (effectSlots[i].params[1] >= 140) {
				if (spriteSet.getSprite(0).getY() > -25) {
					spriteSet.getSprite(0).setX(spriteSet.getSprite(0).getX() - 3);
					spriteSet.getSprite(0).setY(spriteSet.getSprite(0).getY() - 4);
				
					battle.getStatusWidget(0).setX(spriteSet.getSprite(0).getX());
					battle.getStatusWidget(0).setY(spriteSet.getSprite(0).getY());
				}
			}
					
			if (effectSlots[i].params[1] >= 180) {
				if (spriteSet.getSprite(1).getX() > -25) {
					spriteSet.getSprite(1).setX(spriteSet.getSprite(1).getX() - 4);
					spriteSet.getSprite(1).setY(spriteSet.getSprite(1).getY());
				
					battle.getStatusWidget(1).setX(spriteSet.getSprite(1).getX());
					battle.getStatusWidget(1).setY(spriteSet.getSprite(1).getY());
				}
			}
			
			if (effectSlots[i].params[1] >= 200) {
				if (spriteSet.getSprite(2).getX() > -25) {
					spriteSet.getSprite(2).setX(spriteSet.getSprite(2).getX() - 1);
					spriteSet.getSprite(2).setY(spriteSet.getSprite(2).getY() - 3);
				
					battle.getStatusWidget(2).setX(spriteSet.getSprite(2).getX());
					battle.getStatusWidget(2).setY(spriteSet.getSprite(2).getY());
				}
			} 
			
			if (effectSlots[i].params[1] >= 220) {
				if (spriteSet.getSprite(3).getY() < 240) {
					spriteSet.getSprite(3).setX(spriteSet.getSprite(3).getX() + 2);
					spriteSet.getSprite(3).setY(spriteSet.getSprite(3).getY() + 4);
				
					battle.getStatusWidget(3).setX(spriteSet.getSprite(3).getX());
					battle.getStatusWidget(3).setY(spriteSet.getSprite(3).getY());
				}
			}
			
			if (effectSlots[i].params[1] == 390) {
				effectSlots[i].params[0]++;
			}
			break;
		case 3: 
			instance = battle.effectLayers.get(2);
			
			if (instance != null) {
				// The sprite is detached and the track deactivated before layer 2 is released.
				spriteSet.getSprite(slots[instance.slot].handle).detach();
				spriteSet.getSprite(slots[instance.slot].handle).clearEffect();
				spriteSet.getSprite(slots[instance.slot].handle).setState(0);
				spriteSet.getSprite(slots[instance.slot].handle).setLink((Linkable)null);
				spriteSet.getSprite(slots[instance.slot].handle).getLinkState().pass = 0;
				
				slots[instance.slot].active = 0;
				
				instance.transform.reset();
				instance.transform.finish();
				
				battle.effectLayers.release(2);
			}
			
			effectSlots[i].params[0]++;
			break;
		case 4: /* reset */
			resetTrack(i);
			break;
		}
	}
	
	private void scrollEnemies(final int i) {
		// On the first frame, each of the four sprites is placed 56 + 32j px above home.
		if (effectSlots[i].params[0] == 0) {
			for (int j = 0; j < 4; j++) {
				spriteSet.getSprite(j).setX(battle.actors[j].homeX);
				spriteSet.getSprite(j).setY(battle.actors[j].homeY - (j * 32 + 56));
				
				if (isConditionMet((short)1, (short)j)) {
					battle.setAction(j, 0x2);
				}	
			}
		}
		
		boolean playSfx = false;
		
		if (effectSlots[i].params[0] >= 0 && effectSlots[i].params[0] <= 14) {
			if (effectSlots[i].params[0] == 14) {
				playSfx = true;
			}
			
			if (battle.actors[0].homeY > spriteSet.getSprite(0).getY()) {
				spriteSet.getSprite(0).setX(spriteSet.getSprite(0).getX());
				spriteSet.getSprite(0).setY(spriteSet.getSprite(0).getY() + 4);
			} else {
				spriteSet.getSprite(0).setX(battle.actors[0].homeX);
				spriteSet.getSprite(0).setY(battle.actors[0].homeY);
				
				battle.getStatusWidget(0).setX(battle.actors[0].homeX);
				battle.getStatusWidget(0).setY(battle.actors[0].homeY);
			}
		}
		
		// Each window opens 4 frames after the previous one. Sprite j needs 14 + 8j frames to fall
		// 56 + 32j px at 4 px per frame. The frame after that, it snaps home, so the sound at 14,
		// 26, 38 or 50 lands with each sprite.
		if (effectSlots[i].params[0] >= 4 && effectSlots[i].params[0] <= 26) {
			if (effectSlots[i].params[0] == 26) {
				playSfx = true;
			}
				
			if (battle.actors[1].homeY > spriteSet.getSprite(1).getY()) {
				spriteSet.getSprite(1).setX(spriteSet.getSprite(1).getX());
				spriteSet.getSprite(1).setY(spriteSet.getSprite(1).getY() + 4);
			} else {
				spriteSet.getSprite(1).setX(battle.actors[1].homeX);
				spriteSet.getSprite(1).setY(battle.actors[1].homeY);
				
				battle.getStatusWidget(1).setX(battle.actors[1].homeX);
				battle.getStatusWidget(1).setY(battle.actors[1].homeY);
			}
		}
		
		if (effectSlots[i].params[0] >= 8 && effectSlots[i].params[0] <= 38) {
			if (effectSlots[i].params[0] == 38) {
				playSfx = true;
			}
			
			if (battle.actors[2].homeY > spriteSet.getSprite(2).getY()) {
				spriteSet.getSprite(2).setX(spriteSet.getSprite(2).getX());
				spriteSet.getSprite(2).setY(spriteSet.getSprite(2).getY() + 4);
			} else {
				spriteSet.getSprite(2).setX(battle.actors[2].homeX);
				spriteSet.getSprite(2).setY(battle.actors[2].homeY);
				
				battle.getStatusWidget(2).setX(battle.actors[2].homeX);
				battle.getStatusWidget(2).setY(battle.actors[2].homeY);
			}
		}
		
		if (effectSlots[i].params[0] >= 12 && effectSlots[i].params[0] <= 50) {
			if (effectSlots[i].params[0] == 50) {
				playSfx = true;
			}
			
			if (battle.actors[3].homeY > spriteSet.getSprite(3).getY()) {
				spriteSet.getSprite(3).setX(spriteSet.getSprite(3).getX());
				spriteSet.getSprite(3).setY(spriteSet.getSprite(3).getY() + 4);
			} else {
				spriteSet.getSprite(3).setX(battle.actors[3].homeX);
				spriteSet.getSprite(3).setY(battle.actors[3].homeY);
				
				battle.getStatusWidget(3).setX(battle.actors[3].homeX);
				battle.getStatusWidget(3).setY(battle.actors[3].homeY);
			}
		}
		
		if (playSfx) {
			lastIndex = 334;
			SoundEffects.playSound(334);
		}
		
		// The post-increment means the track resets on the call where the old value is 51, which
		// is the 52nd call.
		if (effectSlots[i].params[0]++ > 50) { 
			resetTrack(i);
		}
	}	

}
