/*
 * Runs a screen with two touch choices: load builds two text sprite packs, a slot layer, a menu, a
 * touch item list and two cursor animations, and afterPass loops until exitRequested is set. Each
 * pass reads touch items, steps the choice field, lets applyPhase redraw the text the phase field
 * asks for, and plays any sound queued in soundId. Confirming from choice 0 runs an outgoing
 * transition, tears the scene down through onResume, calls CampLauncher.run(2), then exits or
 * reloads and runs a return transition. load must precede applyPhase, which moves the layer sprite
 * 0 that load adds.
 */
package com.valvirio.android.finalfantasy.ff1.src.ui.clearsave.constants;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.Animation;
import com.valvirio.android.finalfantasy.battle.ThreeQuadSprite;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.AnimEntry;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.JobSceneBase;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.SpriteArrays;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.save.camp.CampLauncher;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.ActionEffect;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.layout.AnimatedSprite;
import com.valvirio.android.finalfantasy.layout.ItemList;
import com.valvirio.android.finalfantasy.layout.MessageWindow;
import com.valvirio.android.finalfantasy.layout.UiResources;
import com.valvirio.android.finalfantasy.texture.TaskManager;

import java.io.IOException;

import msf.core.ByteCursor;

public final class ClearSaveScreen extends JobSceneBase implements BufferSizes, LayoutConstants {

   private short slotIndex;
   /**
    * 0 means nothing to redraw, 1 draws the menu and two clearTitleText strings, and 2 draws two
    * saveTitleText strings; applyPhase consumes it and sets it back to 0.
    */
   private int phase;
   /**
    * 0 and 1 are the idle states read from touch input, 2 steps the outgoing transition and 3 the
    * return one.
    */
   private int choice = 0;
   private int previousChoice = 0;
   /**
    * 255 means no sound is pending; any other value is played once per pass and set back to 255.
    */
   private int soundId = 255;
   private ActionEffect saveTitleView;
   private SpriteWrapper clearTitleText;
   private SpriteWrapper saveTitleText;
   private MessageWindow menu;
   /**
    * Static, so all instances share it; applyPhase reconfigures it before each group of drawText
    * calls.
    */
   private static SpriteState messageWindow = new SpriteState();
   private ItemList touchInput;
   private ThreeQuadSprite cursorSprite;
   /**
    * Index 0 answers sprite id 48 and index 1 sprite id 49; onResume nulls both so the next load
    * creates new renderers.
    */
   private Animation[] cursors;
   /**
    * Set once the outgoing transition reports ready; later in the same pass the loop tears the
    * scene down and runs the camp launcher.
    */
   private boolean needsReset;
   private int frameCounter;
   /**
    * Nonzero ends the afterPass loop; set by sprite 48 while choice is nonzero or by a nonzero
    * CampLauncher result.
    */
   private int exitRequested;
   private ActionEffect clearTitleView;

   public ClearSaveScreen() {
      this.saveTitleText = new SpriteWrapper();
      this.saveTitleView = new ActionEffect();
      this.clearTitleText = new SpriteWrapper();
      this.clearTitleView = new ActionEffect();
      this.menu = new MessageWindow();
      this.touchInput = new ItemList();
      this.cursorSprite = new ThreeQuadSprite();
      this.cursors = new Animation[2];
   }

   // Redraws the text layers for the pending phase, then repositions the slot layer.
   private void applyPhase() {
      switch(this.phase) {
      case 1:
         this.menu.onEvent((short)0, (short)17, GameState.getInstance().saveData.record.params, false, false);
         messageWindow.configure(65, 22, 1);
         this.clearTitleText.removeEffectsOfType(0, 1);
         this.clearTitleText.isReady();
         this.clearTitleText.beginLayer(0);
         this.clearTitleText.drawText(162, 135, MemoryUtils.packIntBytes(0), messageWindow);
         this.clearTitleText.drawText(318, 135, MemoryUtils.packIntBytes(1), messageWindow);
         break;
      case 2:
         this.saveTitleText.removeEffectsOfType(0, 1);
         this.menu.select(1);
         // Example: a nonzero choice draws message index 3 at (12, 256) instead of index 1.
         int messageIndex = 1;
         if(this.choice != 0) {
            messageIndex = 3;
         }

         messageWindow.configure(2, 10, 1);
         this.saveTitleText.drawText(12, 256, MemoryUtils.packIntBytes(messageIndex), messageWindow);
         messageWindow.configure(65, 22, 1);
         this.saveTitleText.drawText(240, 12, MemoryUtils.packIntBytes(0), messageWindow);
      }

      this.phase = 0;
      // The slot layer is repositioned on every call: slotIndex 0 puts it at originX, and
      // slotIndex 1 would put it at originX + 78.
      this.layers.getSprite(0).setCurX(originX + this.slotIndex * 78);
      this.layers.getSprite(0).setCurY(originY);
      this.layers.getSprite(0).update();
   }

   @Override
   protected final void load() throws IOException {
      // Phase 1 makes the next applyPhase draw the menu and clearTitleText strings, both here and
      // when the loop reloads after the camp launcher.
      this.phase = 1;
      this.slotIndex = 0;
      this.frameCounter = 0;
      this.needsReset = false;
      String[] saveMessages = new String[]{"clear_save.msg"};
      SpriteArrays.loadSpritePack(this.saveTitleText, "fm_clear_save", saveMessages, (short)1);
      this.saveTitleText.setEffect(this.saveTitleView);
      String[] clearMessages = new String[]{"clear_save10.msg"};
      SpriteArrays.loadSpritePack(this.clearTitleText, "fm_clear_save10", clearMessages, (short)1);
      this.clearTitleText.setEffect(this.clearTitleView);
      this.initSlots();
      AnimEntry entry = new AnimEntry(originX, originY, 0);
      this.layers.addSprite(this.slots.sprite, this.slots.texture, this.slots.cursorTexture, entry, 20);
      this.layers.getSprite(0).update();
      this.menu.reset();
      this.menu.setItemState((short)0, (short)1);
      this.menu.setItemState((short)1, (short)1);
      this.menu.setItemState((short)2, (short)1);
      this.menu.setItemState((short)3, (short)1);
      TaskManager touchTasks = GameContext.getInstance().getSpriteSystem();
      this.touchInput.setTarget(touchTasks, 3);
      this.touchInput.loadScreen(19);
      ByteCursor buttonData = GameContext.getInstance().loadFileIntoSlot(UiResources.buttonSprites[0].name, null);
      this.cursorSprite.load(buttonData, 1);
      TaskManager cursorTasks = GameContext.getInstance().getSpriteSystem();

      // A renderer is created only when null, as after onResume; each then goes on layer 22, is
      // attached to the sprite system and activated.
      for(int index = 0; index < 2; ++index) {
         if(this.cursors[index] == null) {
            this.cursors[index] = this.cursorSprite.createRenderer();
         }

         this.cursors[index].setLayer(22);
         this.cursors[index].attach(cursorTasks);
         this.cursors[index].reset();
         this.cursors[index].setActive(true);
      }

      this.cursors[0].setOffset(130.0F, 130.0F);
      this.cursors[0].setSpeed(64.0F);
      this.cursors[1].setOffset(286.0F, 130.0F);
      this.cursors[1].setSpeed(64.0F);
   }

   @Override
   public final void reset() throws IOException {
      super.reset();
      this.onResume();
   }

   @Override
   protected final void prepare() throws IOException {
      // Zeros nine shared short slots; the last step of prepare writes 4416 back into the first.
      MemoryUtils.refAt0().setShort(0, 0);
      MemoryUtils.refAt16().setShort(0, 0);
      MemoryUtils.refAt18().setShort(0, 0);
      MemoryUtils.refAt20().setShort(0, 0);
      MemoryUtils.refAt22().setShort(0, 0);
      MemoryUtils.refAt24().setShort(0, 0);
      MemoryUtils.refAt26().setShort(0, 0);
      MemoryUtils.refAt28().setShort(0, 0);
      MemoryUtils.refAt30().setShort(0, 0);
      this.exitRequested = 0;
      BlendOps.cpuClear(0, MemoryUtils.secondaryBufferRef(), 98304, 16);
      MemoryUtils.clearShorts64(this.lineBuffer);
      // Order matters: load adds layer sprite 0 and sets phase 1, applyPhase draws that phase and
      // moves the sprite, and only after suspend returns is phase 2 queued for the next
      // applyPhase.
      this.load();
      this.applyPhase();
      this.suspend();
      this.phase = 2;
      MemoryUtils.refAt0().setShort(0, 4416);
   }

   @Override
   protected final void afterPass() throws IOException {
      while(this.exitRequested == 0) {
         InputState.update();
         this.menu.update();
         this.saveTitleText.isReady();
         this.saveTitleText.beginLayer(0);
         switch(this.choice) {
         case 2:
            // First frame starts the transition, later frames wait for it to finish.
            int fadeOutFrame = this.frameCounter++;
            if(fadeOutFrame == 0) {
               GameContext.getInstance().setPrimaryCameraX(8);
            } else if(GameContext.getInstance().isPrimaryReady()) {
               this.needsReset = true;
               this.choice = 2;
               this.frameCounter = 0;
            } else {
               ++this.frameCounter;
            }
            break;
         case 3:
            // Return transition: frame 0 queues phase 1 and calls releasePrimary(8); once ready,
            // choice returns to 0 and phase 2 redraws the saveTitleText strings with message index
            // 1.
            int fadeInFrame = this.frameCounter++;
            if(fadeInFrame == 0) {
               this.phase = 1;
               GameContext.getInstance().releasePrimary(8);
            } else if(GameContext.getInstance().isPrimaryReady()) {
               this.choice = 0;
               this.phase = 2;
               this.frameCounter = 0;
            } else {
               ++this.frameCounter;
            }
            break;
         default:
            // Flag 32 items queue sound 100 and stop the matching cursor, and flag 128 items act
            // on the choice; flag 32 is tested first, so an item with both bits takes only that
            // path.
            AnimatedSprite item = this.touchInput.chooseItem();
            if(this.touchInput.getSelectedId() == 16777216) {
               this.cursors[0].start();
               this.cursors[1].start();
            }

            if(item != null) {
               int flags = item.getFlags();
               int spriteId = item.getSpriteId();
               if(spriteId != 16777216) {
                  if((flags & 32) != 0) {
                     this.soundId = 100;
                     switch(spriteId) {
                     case 48:
                        this.cursors[0].stop();
                        break;
                     case 49:
                        this.cursors[1].stop();
                     }
                  } else if((flags & 128) != 0) {
                     switch(spriteId) {
                     case 48:
                        // From choice 0, sprite 48 starts the outgoing transition; otherwise it
                        // sets exitRequested. Both paths queue sound 101 and deactivate both
                        // cursors.
                        if(this.choice == 0) {
                           this.soundId = 101;
                           this.choice = 2;
                        } else {
                           this.exitRequested = 1;
                           this.soundId = 101;
                        }

                        this.cursors[0].setActive(false);
                        this.cursors[1].setActive(false);
                        break;
                     case 49:
                        // Sprite 49 toggles choice between 0 and 1 and queues phase 2 so the
                        // message switches; only entering choice 1 queues sound 111.
                        if(this.choice == 0) {
                           this.phase = 2;
                           this.choice = 1;
                           this.soundId = 111;
                        } else {
                           this.phase = 2;
                           this.choice = 0;
                        }
                     }
                  }
               }
            }
         }

         this.applyPhase();
         if(this.soundId != 255) {
            SoundEffects.playSe(this.soundId);
            this.soundId = 255;
         }

         if(this.needsReset) {
            this.onResume();
            // A nonzero result exits; zero reloads, which resets phase to 1 and frameCounter to 0,
            // so choice 3 runs the return transition from frame 0.
            if(CampLauncher.run((short)2) != 0) {
               this.exitRequested = 1;
            } else {
               this.load();
               this.choice = 3;
            }

            this.needsReset = false;
         }

         this.suspend();
      }

   }

   @Override
   protected final void finishPass() {
   }

   @Override
   protected final void onResume() {
      // Releases what load built: layer sprite 0, both text packs, the menu and touch items, then
      // calls advance() on each cursor and nulls it.
      this.layers.removeSprites(0, 1);
      this.saveTitleText.release();
      this.clearTitleText.release();
      this.menu.close();
      this.touchInput.clearItems();

      for(int index = 0; index < 2; ++index) {
         if(this.cursors[index] != null) {
            this.cursors[index].advance();
            this.cursors[index] = null;
         }
      }

      this.cursorSprite.detachRenderers();
      this.cursorSprite.resetState();
   }
}
