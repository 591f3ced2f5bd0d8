package com.valvirio.android.finalfantasy.ff1.src.animation2;

import com.valvirio.android.finalfantasy.math.Matrix;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectLoader;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectInfo;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectUtil;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.texture.Texture;
import msf.core.ByteCursor;

/**
 * Keeps two doubly linked lists behind sentinel heads: cached effect data keyed by index, and slot
 * nodes that each hold one model. New nodes always go at the tail.
 */
public final class EffectManager2 implements BufferSizes, EffectNames {
   private ModelNode slots;
   private EffectNode cache;
   private int[] pointers;
   /**
    * -1 means idle. load sets it to 1, and clear or resetState put it back to -1.
    */
   private int state;

   public EffectManager2() {
      this.slots = new ModelNode();
      this.cache = new EffectNode();
      this.pointers = new int[4];
      this.state = -1;
      this.slots.next = null;
      this.slots.prev = null;
      this.cache.next = null;
      this.cache.prev = null;
      this.cache.data = null;
      this.cache.index = 0;
      // -1 marks a pack pointer as unset until setPointers supplies all four.
      this.pointers[0] = -1;
      this.pointers[1] = -1;
      this.pointers[2] = -1;
      this.pointers[3] = -1;
   }

   private EffectNode findCache(int index) {
      EffectNode l;
      int i;
      for(l = this.cache.next; l != null; l = l.next) {
         i = l.index;
         if(i == index) {
            return l;
         }
      }

      return null;
   }

   /**
    * Models with status 1 are stopped before any model is released.
    */
   public final void clear() {
      for(ModelNode n = this.slots.next; n != null; n = n.next) {
         n.model.updateBones();
         if(n.model.getState() == 1) {
            n.model.stop();
         }
      }

      ModelNode following;
      for(ModelNode node = this.slots.next; node != null; node = following) {
         node.model.reset();
         // The successor is saved before this node's links are cleared. Reading it afterwards
         // would end the walk at the first node.
         following = node.next;
         node.next = null;
         node.prev = null;
      }

      this.slots.next = null;
      this.slots.prev = null;

      EffectNode nextEntry;
      // Cached data is dropped. Entries come back only through load.
      for(EffectNode entry = this.cache.next; entry != null; entry = nextEntry) {
         nextEntry = entry.next;
         if(entry.data != null) {
            entry.data = null;
         }

         entry.next = null;
         entry.prev = null;
      }

      this.cache.next = null;
      this.cache.prev = null;
      this.state = -1;
   }

   /**
    * Removes only the first node with this id, and does nothing if none matches. Because the head
    * is a sentinel, s.prev is never null here.
    */
   public final void removeSlot(int slot) {
      ModelNode s;
      for(s = this.slots.next; s != null; s = s.next) {
         int id = s.model.getSlot();
         if(id == slot) {
            s.model.reset();
            if(s.next == null) {
               s.prev.next = null;
               break;
            }

            s.prev.next = s.next;
            s.next.prev = s.prev;
            break;
         }
      }

   }

   /**
    * ptrs must hold at least four entries, one per pack group.
    */
   public final void setPointers(int[] ptrs) {
      this.pointers[0] = ptrs[0];
      this.pointers[1] = ptrs[1];
      this.pointers[2] = ptrs[2];
      this.pointers[3] = ptrs[3];
   }

   /**
    * Reuses cached data for index if present, otherwise loads and caches it, then builds a slot
    * model. Any failure returns false, but a cache entry already appended stays.
    */
   public final boolean load(int slot, int pack, int index) {
      boolean isLoaded = true;
      this.state = 1;
      EffectNode e = this.findCache(index);
      if(e == null) {
         isLoaded = false;
         int size = 1;
         char pk = 0;
         // Groups are 0–32 → 0, 35–58 → 1, 59–85 → 2 and 90+ → 3. 58 matches the second test
         // first. Values in no range keep group 0.
         if(pack >= 0 && pack <= 32) {
            pk = 0;
         } else if(pack >= 35 && pack <= 58) {
            pk = 1;
         } else if(pack >= 58 && pack <= 85) {
            pk = 2;
         } else if(pack >= 90) {
            pk = 3;
         }

         String name = packNames[pack];
         int[] sizeBuff = new int[size];
         ByteCursor cursor = GameContext.getInstance().loadSlotResource(this.pointers[pk], name, sizeBuff);
         // The data size is the int at byte offset 4 of the loaded pack. Zero means there is
         // nothing to cache.
         size = cursor.getInt(4);
         if(size == 0) {
            isLoaded = false;
         } else {
            EffectNode node = new EffectNode();
            node.index = index;
            node.data = new ByteCursor(new byte[size], 0);
            EffectUtil.inflate(cursor, node.data);
            ByteCursor data = new ByteCursor(node.data);
            String[] buff = new String[1];
            int idx = EffectLoader.hash(animNames[index], buff);
            EffectInfo afs = EffectLoader.findEntry(buff[0], idx, data);
            ByteCursor c = new ByteCursor(data);
            c.advance(afs.offset);
            // The node joins the cache only if link succeeds.
            isLoaded = node.lock.load(c);
            if(isLoaded) {
               EffectNode end;
               for(end = this.cache; end.next != null; end = end.next) {
                  ;
               }

               end.next = node;
               node.prev = end;
               isLoaded = true;
            }
         }

         if(!isLoaded) {
            return false;
         }

         // Looks up the node appended just above.
         e = this.findCache(index);
         if(e == null) {
            return false;
         }
      }

      // The slot node is linked only after every texture loads, so a failure leaves the slot list
      // unchanged.
      ModelNode n = new ModelNode();
      n.next = null;
      n.model.setSlot(slot);
      isLoaded = n.model.load(e.lock.getExtra(0));
      if(!isLoaded) {
         return false;
      } else {
         for(int i = 0; i < n.model.getBoneCount(); ++i) {
            Texture tex = new Texture();
            ByteCursor cursor = e.lock.getEntry(n.model.getBoneId(i));
            e.lock.getEntryOffset(n.model.getBoneId(i));
            isLoaded = tex.loadFromCanvas(cursor, 3, 32819);
            if(!isLoaded) {
               return false;
            }

            n.model.setBoneModel(i, tex);
         }

         n.model.lockOrientation();
         n.model.unlockOrientation();
         Matrix matrix = new Matrix();
         MatrixMath.identity(matrix);
         n.model.setBaseMatrix(matrix);
         n.model.refreshBones();

         ModelNode end1;
         for(end1 = this.slots; end1.next != null; end1 = end1.next) {
            ;
         }

         end1.next = n;
         n.prev = end1;
         return true;
      }
   }

   /**
    * Returns the first node with this id, or null.
    */
   public final ModelNode findSlot(int slot) {
      for(ModelNode node = this.slots.next; node != null; node = node.next) {
         if(node.model.getSlot() == slot) {
            return node;
         }
      }

      return null;
   }

   public final void resetState() {
      this.state = -1;
   }

   public final int getState() {
      return this.state;
   }

   /**
    * Returns the sentinel head. Real entries start at its next.
    */
   public final ModelNode getSlots() {
      return this.slots;
   }

   // Names the battle effect script (battle.effect.BattleEffect) calls on the battle's effect
   // model bank: a model is loaded into a slot, found by it and removed.
   public final boolean create(int slot, int pack, int index) {
      return this.load(slot, pack, index);
   }

   public final boolean spawn(int slot, int pack, int index) {
      return this.load(slot, pack, index);
   }

   public final boolean addEffect(int slot, int pack, int index) {
      return this.load(slot, pack, index);
   }

   /** The handle on the model in this slot, or null when the slot holds none. */
   public final EffectTimer getEffect(int slot) {
      ModelNode node = this.findSlot(slot);
      if(node == null) {
         return null;
      }
      if(node.handle == null) {
         node.handle = new EffectTimer();
         node.handle.pos = node.model;
         node.handle.transform = node.model;
      }
      return node.handle;
   }

   public final EffectTimer get(int slot) {
      return this.getEffect(slot);
   }

   public final void release(int slot) {
      this.removeSlot(slot);
   }

   public final void remove(int slot) {
      this.removeSlot(slot);
   }

   public final void removeEffect(int slot) {
      this.removeSlot(slot);
   }

   public final int getStatus() {
      return this.getState();
   }

   public final void reset() {
      this.resetState();
   }
}
