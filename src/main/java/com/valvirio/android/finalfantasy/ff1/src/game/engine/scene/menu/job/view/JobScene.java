/*
 * Loads one of three job sprite packs and builds two SpriteEffects per job id: a normal one and a
 * "selected" one with its alpha lowered by 70. layoutSprites then registers both sets with a
 * SpriteManager, and setSprite copies a normal sprite into one of four extra slots. loadJobs must
 * run before layoutSprites or setSprite, because both read normalSprites. unloadJobs, which reset
 * also calls after the base reset, clears every sprite and clears the loader flag of the pack
 * slot.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view;

import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.AnimEntry;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;

import java.io.IOException;

import msf.core.ByteCursor;

public class JobScene extends JobSceneBase {
   /**
    * Set by layoutSprites to the number of jobs laid out, and zeroed by unloadJobs.
    */
   private short activeCount = 0;
   /**
    * Number of entries that loadJobs filled. unloadJobs walks exactly this many.
    */
   private short jobCount;
   private boolean loaded = false;
   protected JobSpriteSet jobSprites = new JobSpriteSet();

   /**
    * Lowercase hex, left-padded with zeros. For example, 10 with width 2 becomes "a" and then
    * "0a". A value longer than width is returned whole, without truncation.
    */
   public static String toPaddedHex(int value, int width) {
      String hex = Integer.toString(value, 16);
      String padding = "";

      for(int index = 0; index < width - hex.length(); ++index) {
         padding = padding + "0";
      }

      return padding + hex;
   }

   /**
    * Slot ranges from 0 to 3 and may hold null until setSprite fills it.
    */
   public final SpriteEffect getSprite(short slot) {
      return this.jobSprites.extraSprites[slot];
   }

   public final void setSprite(short slot, short job) {
      // The previous occupant is tinted and handed to the base sprites array at its first free
      // index. If all 32 entries are taken, it is dropped from both arrays.
      if(this.jobSprites.extraSprites[slot] != null) {
         this.jobSprites.extraSprites[slot].lerpTint(1.0F);
         SpriteArrays.addSprite(this.sprites, 32, this.jobSprites.extraSprites[slot]);
         this.jobSprites.extraSprites[slot] = null;
      }

      // Job is a position in the order loadJobs loaded, not a job id.
      this.jobSprites.extraSprites[slot] = new SpriteEffect(this.jobSprites.normalSprites[job]);
   }

   public final void layoutSprites(AnimEntry[] entries, short first, short count, SpriteManager manager) {
      // A count above 6 lays out nothing and leaves activeCount unchanged.
      if(count <= 6) {
         // Normal sprites take manager indices first to first+count-1. Selected sprites take the
         // next count indices, so entries needs at least first+2*count elements. With first=0 and
         // count=4, normal sprites land at 0-3 and selected sprites at 4-7.
         for(int index = first; index < first + count; ++index) {
            manager.addSpriteWithParent(this.jobSprites.normalSprites[index - first], this.jobSprites.texturePrimary, this.jobSprites.textureSecondary, entries[index], 0, index, true);
            manager.getSprite(index).setEffect(this.jobSprites.normalSprites[index - first]);
            manager.getSprite(index).setOrigin(this.jobSprites.texturePrimary);
            manager.getSprite(index).setTarget(this.jobSprites.textureSecondary);
            // Each sprite is rewound to frame 0 and deactivated, then started and updated once, so
            // it begins hidden at its first frame.
            manager.getSprite(index).setDataFrame(0);
            manager.getSprite(index).deactivate();
            manager.getSprite(index).start();
            manager.getSprite(index).update();
         }

         int start = first + count;
         int end = start + count;

         for(int index = start; index < end; ++index) {
            manager.addSpriteWithParent(this.jobSprites.selectedSprites[index - start], this.jobSprites.texturePrimary, this.jobSprites.textureSecondary, entries[index], 0, index, true);
            manager.getSprite(index).setEffect(this.jobSprites.selectedSprites[index - start]);
            manager.getSprite(index).setOrigin(this.jobSprites.texturePrimary);
            manager.getSprite(index).setTarget(this.jobSprites.textureSecondary);
            manager.getSprite(index).setDataFrame(0);
            manager.getSprite(index).deactivate();
            manager.getSprite(index).start();
            manager.getSprite(index).update();
         }

         this.activeCount = count;
      }
   }

   public final boolean loadJobs(short type, short count, short[] jobIds) throws IOException {
      boolean result = false;
      // type picks one of the three pack names. A count above 12 would overrun the 12-entry sprite
      // arrays, so that case returns false and loads nothing.
      if(count <= 12 && type < 3) {
         String[] packNames = new String[]{"m_Job_Normal.pck", "m_Job_Change.pck", "Job_All.pck"};
         // The slot number that loadFile returns is kept in jobSprites.count. Both textures and
         // every image below are read from that slot, and unloadJobs later clears its loader flag.
         this.jobSprites.count = GameContext.getInstance().loadFile(3, packNames[type]);
         this.jobSprites.texturePrimary = GameContext.getInstance().loadSlotSimple(this.jobSprites.count, "Job.oti");
         this.jobSprites.textureSecondary = GameContext.getInstance().loadSlotSimple(this.jobSprites.count, "Job.aob");

         for(int index = 0; index < count; ++index) {
            new String();
            // For job id 10 this builds "JOB0a.png"; the selected variant on the next lines is
            // "JOB0a_s.png".
            String normalName = "JOB" + toPaddedHex(jobIds[index], 2) + ".png";
            int[] info = new int[1];
            ByteCursor normalData = GameContext.getInstance().loadSlotResource(this.jobSprites.count, normalName, info);
            this.jobSprites.normalSprites[index] = new SpriteEffect(normalData, 3, 3);
            String selectedName = "JOB" + toPaddedHex(jobIds[index], 2) + "_s.png";
            ByteCursor selectedData = GameContext.getInstance().loadSlotResource(this.jobSprites.count, selectedName, info);
            this.jobSprites.selectedSprites[index] = new SpriteEffect(selectedData, 3, 3);
            // Only the selected variant is faded, which sets it apart from the normal sprite.
            this.jobSprites.selectedSprites[index].addAlpha(-70);
         }

         // These values gate unloadJobs and bound its loop.
         this.loaded = true;
         this.jobCount = count;
         result = true;
      }

      return result;
   }

   @Override
   public void reset() throws IOException {
      super.reset();
      this.unloadJobs();
   }

   public final void unloadJobs() {
      // Does nothing when nothing is loaded, so repeated calls and a reset before any load are
      // harmless.
      if(this.loaded) {
         for(int index = 0; index < this.jobCount; ++index) {
            // The selected sprite is cleared only when its normal partner at the same position
            // exists, because loadJobs creates the two together.
            if(this.jobSprites.normalSprites[index] != null) {
               this.jobSprites.normalSprites[index].lerpTint(1.0F);
               this.jobSprites.normalSprites[index].clear();
               this.jobSprites.normalSprites[index] = null;
               this.jobSprites.selectedSprites[index].clearTint();
               this.jobSprites.selectedSprites[index].clear();
               this.jobSprites.selectedSprites[index] = null;
            }
         }

         for(int slot = 0; slot < 4; ++slot) {
            if(this.jobSprites.extraSprites[slot] != null) {
               this.jobSprites.extraSprites[slot].lerpTint(1.0F);
               this.jobSprites.extraSprites[slot].clear();
               this.jobSprites.extraSprites[slot] = null;
            }
         }

         this.jobCount = 0;
         this.activeCount = 0;
         // Runs after every sprite that references the pack has been cleared.
         GameContext.getInstance().setLoaderFlag(this.jobSprites.count, false);
         this.loaded = false;
      }

   }
}
