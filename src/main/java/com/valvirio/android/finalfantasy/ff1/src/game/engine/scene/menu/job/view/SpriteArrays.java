/*
 * Static helpers that free or fill SpriteEffect arrays, and that load a language-specific sprite
 * pack through a SpriteWrapper.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view;

import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;

import java.io.IOException;

public final class SpriteArrays {
   /**
    * count must not exceed the array length. Null entries are skipped.
    */
   public static void releaseAll(SpriteEffect[] sprites, int count) {
      for(int index = 0; index < count; ++index) {
         if(sprites[index] != null) {
            String message = "DblBufDel " + index + ":" + sprites[index] + "\n";
            // Each sprite is cleared before its reference is dropped, so no array entry is left
            // pointing at a cleared sprite.
            sprites[index].clear();
            sprites[index] = null;
         }
      }

   }

   // Stores the sprite in the first free slot, if any.
   public static void addSprite(SpriteEffect[] sprites, int count, SpriteEffect sprite) {
      // The search stops at count rather than the array length. JobScene passes 32, the full size
      // of its array.
      for(int index = 0; index < count; ++index) {
         if(sprites[index] == null) {
            sprites[index] = sprite;
            break;
         }
      }

   }

   public static boolean loadSpritePack(SpriteWrapper loader, String baseName, String[] names, short mode) throws IOException {
      String pckName;
      String pngName;
      String fifName;
      // The level picks a two-letter suffix added to baseName for all three file names. For
      // example, baseName "X" at level 2 loads "XUS.pck", "XUS.png" and "XUS.fif" through slot 3.
      // The loader's result is returned unchanged.
      switch(IndexCounter.getLevel()) {
      case 0:
         pckName = baseName + "J1" + ".pck";
         pngName = baseName + "J1" + ".png";
         fifName = baseName + "J1" + ".fif";
         return loader.load(3, pckName, pngName, fifName, names, mode);
      case 1:
         pckName = baseName + "J2" + ".pck";
         pngName = baseName + "J2" + ".png";
         fifName = baseName + "J2" + ".fif";
         return loader.load(3, pckName, pngName, fifName, names, mode);
      case 2:
         pckName = baseName + "US" + ".pck";
         pngName = baseName + "US" + ".png";
         fifName = baseName + "US" + ".fif";
         return loader.load(3, pckName, pngName, fifName, names, mode);
      case 3:
         pckName = baseName + "Fr" + ".pck";
         pngName = baseName + "Fr" + ".png";
         fifName = baseName + "Fr" + ".fif";
         return loader.load(3, pckName, pngName, fifName, names, mode);
      case 4:
         pckName = baseName + "Kt" + ".pck";
         pngName = baseName + "Kt" + ".png";
         fifName = baseName + "Kt" + ".fif";
         return loader.load(3, pckName, pngName, fifName, names, mode);
      case 5:
         pckName = baseName + "Ht" + ".pck";
         pngName = baseName + "Ht" + ".png";
         fifName = baseName + "Ht" + ".fif";
         return loader.load(3, pckName, pngName, fifName, names, mode);
      default:
         // A level outside 0 to 5 passes empty file names to the loader.
         return loader.load(3, "", "", "", names, mode);
      }
   }
}
