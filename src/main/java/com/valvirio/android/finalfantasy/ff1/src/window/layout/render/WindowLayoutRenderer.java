/*
 * Builds window layouts and sprite draw commands for the game's UI. It keeps a 27-entry settings
 * table, a current slot and a layer, and feeds the slot's value and the layer into every sprite
 * command it submits. showWindowLayout turns a layout number into fixed rectangles, which it hands
 * to WindowManager through one reused DrawRequest, plus top and bottom window-line textures for
 * some layouts. The sprite methods reconfigure a single static SpriteState and submit it through
 * EmptyEffectA.drawSprite or BattleSystem.drawOverlay. They do so only when the shared holder or
 * the battle system reports it is created, and return null otherwise. The alias methods at the end
 * forward to the core members under the names other screens call.
 */
package com.valvirio.android.finalfantasy.ff1.src.window.layout.render;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.EmptyEffectA;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.EmptyEffectB;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SharedHolder;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteActor;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.DrawRequest;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.Renderer;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.WindowLine;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.WindowManager;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.TextureBuffers;
import msf.core.ByteCursor;

/**
 * Per-instance state is the settings table, slot, layer and window manager; the two static
 * SpriteState fields are shared by every instance, so each draw call overwrites what the previous
 * one configured.
 */
public final class WindowLayoutRenderer implements BufferSizes {
   private EmptyEffectA batchA;
   private EmptyEffectB cameraState;
   /**
    * Passed as the layer argument of every configure call made here; it is 0 after construction
    * and after initWindow.
    */
   private int layer;
   /**
    * Twenty-seven per-slot values; setValue, setSlot and getValueAt all ignore or zero indices of
    * 27 or more. initWindow can fill it with 1 and initDefaults seeds entry 0.
    */
   private int[] settings;
   /**
    * Index into settings read by getCurrentValue; it is only ever assigned 0 or a value setSlot
    * accepted, so it stays below 27.
    */
   private int slot;
   private EmptyEffectA batchB;
   private int[] colorBuffer;
   /**
    * Receives every window, rectangle, flag and slot request; flush and resetAll on it are reached
    * through several aliases below.
    */
   private WindowManager windowManager;
   private EmptyEffectA batchC;
   /**
    * One command object reused by every draw method of every instance; it is reconfigured right
    * before each submission, so its actor is only meaningful until the next draw.
    */
   private static SpriteState sharedCommand = new SpriteState();
   /**
    * drawSprite takes an array, so this single element carries the command in and the resulting
    * actor is read back from element 0 afterwards.
    */
   private static SpriteState[] slotCommands = new SpriteState[1];

   public WindowLayoutRenderer() {
      super();

      this.colorBuffer = new int[4];
      this.windowManager = new WindowManager();
      this.settings = new int[27];
      this.cameraState = new EmptyEffectB();
      this.batchA = new EmptyEffectA();
      this.batchB = new EmptyEffectA();
      this.batchC = new EmptyEffectA();

      // Settings start at 0, so getCurrentValue returns 0 until setValue, initDefaults or
      // initWindow change an entry.
      MemoryUtils.fillInts(this.settings, 0);

      this.layer = 0;
      this.slot = 0;
   }

   private int getCurrentValue() {
      // Reads the value for the current slot; this is the second configure argument of drawImage,
      // createImageCommand and drawEffect.
      return this.settings[this.slot];
   }

   /**
    * Submits a caller-owned command instead of sharedCommand, but still parks it in the static
    * slot array. It returns the actor the draw left in element 0, or null without drawing when the
    * shared holder is not created.
    */
   public static SpriteActor renderToCommand(int x, int y, int z, SpriteState command) {
      SpriteActor actor = null;

      slotCommands[0] = command;
      if(SharedHolder.getShared().isCreated()) {
         EmptyEffectA.drawSprite(x, y, z, slotCommands);
         actor = slotCommands[0].actor;
      }

      return actor;
   }

   /**
    * Builds a battle overlay sprite; it returns null and draws nothing unless
    * BattleSystem.isCreated. The settings value comes from slotIndex rather than the current slot.
    */
   public final SpriteActor createSpriteCommand(int spriteId, int x, int y, int order, short param, short options, short slotIndex) {
      int flags = 8;
      SpriteActor actor = null;

      if(BattleSystem.isCreated()) {
         // Translate the option bits into sprite command flags
         if((options & 128) != 0) {
            // 520 is 512 plus the base bit 8, so options bit 128 adds 512 to the flags rather than
            // dropping the default.
            flags = 520;
         }

         if((options & 1) != 0) {
            flags |= 4096;
         }

         // An order of 0 is turned into -1, the same mapping drawImage and createImageCommand use.
         if(order == 0) {
            order = -1;
         }

         if((options & 8) != 0) {
            flags |= 256;
         }

         // Bit 65536 is set on every command built here, whatever the options are.
         flags |= 65536;

         // Options bit 4 selects overlay mode 3, otherwise 2. For example, options 0x89 gives
         // flags 520|4096|256|65536 = 70408 with mode 2.
         int mode = (options & 4) != 0 ? 3 : 2;

         // getValueAt returns 0 for a slotIndex of 27 or more, so such overlays are configured
         // with value 0.
         this.sharedCommand.configure(flags, this.getValueAt(slotIndex), this.layer, order, 0, param);
         BattleSystem.get().drawOverlay(x, y, slotIndex, spriteId, mode, this.sharedCommand);
         // The actor must be taken from the shared command now, because the next draw call
         // reconfigures the same object.
         actor = this.sharedCommand.actor;
      }

      return actor;
   }

   /**
    * Calls flushAll on the manager, whereas flushFrame, release and initWindow call its plain
    * flush.
    */
   public final void flush() {
      this.windowManager.flushAll();
   }

   public final void setLayer(int l) {
      this.layer = l;
   }

   /**
    * Passes -1 as the order; drawImage treats 0 the same way, so drawSprite and drawSpriteLayered
    * with 0 behave alike.
    */
   public final void drawSprite(int x, int y, int z) {
      this.drawImage(x, y, z, -1);
   }

   public final void drawSpriteLayered(int x, int y, int z, int layer) {
      this.drawImage(x, y, z, layer);
   }

   public final void drawRect(int x, int y, Rect r) {
      this.windowManager.drawRect(x, y, r);
   }

   public final void setFlag(int index, boolean enabled) {
      this.windowManager.setFlag(index, enabled);
   }

   public final void resetTo(short i) {
      this.windowManager.resetTo(i);
   }

   public final void setSlotValue(short slot, int value) {
      this.windowManager.setSlotValue(slot, value);
   }

   /**
    * Writes a short value into settings; indices of 27 or more are dropped without any effect.
    */
   public final void setValue(short index, short value) {
      if(index < 27) {
         this.settings[index] = value;
      }
   }

   /**
    * windowId is used directly as a settings index, so it must be below 27. It also becomes the
    * current slot, which later sprite commands read.
    */
   public final void openWindow(short windowId, short textureIndex, int[] values, Rect area) {
      this.setSlot(((int)windowId));

      DrawRequest batch = new DrawRequest();
      MemoryUtils.copyIntArray(batch.palette, values);

      batch.id = this.settings[windowId];
      batch.index = textureIndex;
      batch.flags = 1;
      batch.rect = area;
      // Every window this method opens uses the window.png texture slot with flags 1 and the
      // caller's texture index and rectangle.
      batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

      this.windowManager.addWindow(windowId, batch);
   }

   /**
    * Adds the windows of one fixed layout using a single DrawRequest that each case mutates
    * between addWindow and WindowLayout calls, so each call sees the fields set just before it.
    */
   public final void showWindowLayout(short layoutId, int[] values) {
      // Layout numbers of 55 or more do nothing. Numbers with no case below, such as 4, 19, 30 to
      // 36 and 42 to 45, fall to default and add no window.
      if (layoutId < 55) {
         // Slot 0 is selected here, so batch.id comes from settings[0] and sprite calls made after
         // the layout also use slot 0.
         this.setSlot(0);

         DrawRequest batch = new DrawRequest();
         // Cases that overwrite palette entries change them for every window added later in the
         // same case, since the batch object is never replaced.
         MemoryUtils.copyIntArray(batch.palette, values);
         batch.id = this.settings[0];
         batch.index = layoutId;

         WindowManager windows = this.windowManager;
         switch (layoutId) {
            case 0: {
               // All four palette entries become opaque white before the flags 50 window is added.
               batch.palette[0] = 0xFFFFFFFF;
               batch.palette[1] = 0xFFFFFFFF;
               batch.palette[2] = 0xFFFFFFFF;
               batch.palette[3] = 0xFFFFFFFF;
               // This window is added before any buffer is assigned, so it carries whatever buffer
               // a new DrawRequest starts with.
               batch.flags = 50;
               batch.rect = new Rect(306, 22, 136, 228);
               windows.addWindow(0, batch);

               // The same batch is changed and added again as the full 416x240 frame with flags
               // 204 and the window.png buffer.
               batch.flags = 204;
               batch.rect = new Rect(32, 16, 416, 240);
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Renderer renderer = windows.addWindow(0, batch);

               // A null renderer means there is nothing to draw the lines into, so the line
               // drawing is skipped and the layout ends here.
               if(renderer == null) {
                  break;
               }

               WindowLine line = new WindowLine(0, 20, 57, 234, 8, 8, 8);

               int i;
               // Three top lines, each 56 pixels below the previous one.
               for(i = 0; i < 3; ++i) {
                  WindowLayout.drawWindowLine(GameContext.getExistingInstance().loadSlotDefault("winline_top.png"), line, renderer);
                  line.y += 56;
               }

               // Bottom lines restart at y 64 and step by 56, giving 64, 120 and 176.
               line.y = 64;

               for(i = 0; i < 3; ++i) {
                  WindowLayout.drawWindowLine(GameContext.getExistingInstance().loadSlotDefault("winline_bt.png"), line, renderer);
                  line.y += 56;
               }

               break;
            }

            case 1: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");
               // Four panes in one 148-wide column at x 300, listed out of vertical order; their
               // heights 100, 60, 40 and 40 cover y 16 to 256.
               Rect[] areas = new Rect[4];
               areas[0] = new Rect(((short)300), ((short)16), ((short)148), ((short)100));
               areas[1] = new Rect(((short)300), ((short)216), ((short)148), ((short)40));
               areas[2] = new Rect(((short)300), ((short)116), ((short)148), ((short)60));
               areas[3] = new Rect(((short)300), ((short)176), ((short)148), ((short)40));
               WindowLayout.showRects(windows, batch, ((short)0), areas, 4);

               break;
            }

            case 2: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[4];
               areas[0] = new Rect(((short)336), ((short)16), ((short)112), ((short)36));
               areas[1] = new Rect(((short)32), ((short)16), ((short)304), ((short)36));
               areas[2] = new Rect(((short)32), ((short)212), ((short)416), ((short)44));
               // areas[3] is an empty Rect, and the count passed on is 3.
               areas[3] = new Rect();

               WindowLayout.showRects(windows, batch, ((short)0), areas, 3);
               // The middle pane between the two header rows and the bottom bar uses flags 4, and
               // the lines are drawn into its renderer.
               batch.flags = 4;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");
               batch.rect = new Rect(32, 52, 416, 160);
               Renderer renderer = windows.addWindow(0, batch);

               if (renderer == null) {
                  break;
               }

               WindowLine line = new WindowLine(0, 22, 23, 372, 8, 8, 8);

               int i;
               // Two top lines, 68 pixels apart.
               for (i = 0; i < 2; ++i) {
                  WindowLayout.drawWindowLine(GameContext.getExistingInstance().loadSlotDefault("winline_top.png"), line, renderer);
                  line.y += 68;
               }

               // Bottom lines restart at y 30 and step by 68, giving 30 and 98.
               line.y = 30;

               for (i = 0; i < 2; ++i) {
                  WindowLayout.drawWindowLine(GameContext.getExistingInstance().loadSlotDefault("winline_bt.png"), line, renderer);
                  line.y += 68;
               }

               break;
            }

            case 3: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");
               Rect[] areas = new Rect[3];
               // Three stacked panes at x 300 with heights 52, 136 and 52, covering y 16 to 256.
               areas[0] = new Rect(300, 16, 148, 52);
               areas[1] = new Rect(300, 68, 148, 136);
               areas[2] = new Rect(300, 204, 148, 52);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 3);

               break;
            }

            case 5: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");
               Rect[] areas = new Rect[6];
               // Two header boxes, a main band, two side-by-side panes at y 136 and a bottom bar.
               areas[0] = new Rect(336, 16, 112, 36);
               areas[1] = new Rect(32, 16, 304, 36);
               areas[2] = new Rect(254, 136, 194, 88);
               areas[3] = new Rect(32, 136, 222, 88);
               areas[4] = new Rect(32, 52, 416, 84);
               areas[5] = new Rect(32, 224, 416, 32);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 6);

               break;
            }
            case 6: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[4];
               areas[0] = new Rect(336, 16, 112, 36);
               areas[1] = new Rect(32, 16, 304, 36);
               areas[2] = new Rect(32, 224, 416, 32);
               areas[3] = new Rect(32, 52, 416, 172);

               WindowLayout.showRects(windows, batch, ((short)0), areas, 4);

               break;
            }
            case 7: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");
               Rect[] areas = new Rect[3];
               // Column layout like case 3, but with middle and bottom heights 88 and 100, still
               // ending at y 256.
               areas[0] = new Rect(300, 16, 148, 52);
               areas[1] = new Rect(300, 68, 148, 88);
               areas[2] = new Rect(300, 156, 148, 100);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 3);

               break;
            }
            case 8: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");
               Rect[] areas = new Rect[1];
               // A single centred 240x76 box.
               areas[0] = new Rect(120, 108, 240, 76);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 1);

               break;
            }

            case 9: {
               batch.palette[0] = 0xFFFFFFFF;
               batch.palette[1] = 0xFFFFFFFF;
               batch.palette[2] = 0xFFFFFFFF;
               batch.palette[3] = 0xFFFFFFFF;
               batch.flags = 50;
               // A small white-palette window with flags 50 is followed by the flags 204 frame, as
               // in case 0.
               batch.rect = new Rect(342, 22, 100, 24);
               windows.addWindow(0, batch);

               batch.flags = 204;
               batch.rect = new Rect(32, 16, 416, 240);
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");
               Renderer renderer = windows.addWindow(0, batch);

               WindowLine line = new WindowLine(0, 14, 145, 186, 8, 8, 8);
               WindowLayout.drawWindowLine(GameContext.getExistingInstance().loadSlotDefault("winline_top.png"), line, renderer);

               // The left pair's bottom line sits at y 152; the right pair built next uses the
               // same y for its bottom line.
               line.y = 152;
               WindowLayout.drawWindowLine(GameContext.getExistingInstance().loadSlotDefault("winline_bt.png"), line, renderer);

               WindowLine rightLine = new WindowLine(0, 240, 145, 160, 8, 8, 8);
               WindowLayout.drawWindowLine(GameContext.getExistingInstance().loadSlotDefault("winline_top.png"), rightLine, renderer);

               rightLine.y = 152;
               WindowLayout.drawWindowLine(GameContext.getExistingInstance().loadSlotDefault("winline_bt.png"), rightLine, renderer);

               // The final header box still carries the white palette and window.png buffer left
               // on the batch.
               batch.flags = 1;
               batch.rect = new Rect(336, 16, 112, 36);
               windows.addWindow(0, batch);

               break;
            }

            case 10: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[5];
               areas[0] = new Rect(336, 16, 112, 36);
               areas[1] = new Rect(32, 16, 304, 36);
               areas[2] = new Rect(32, 52, 416, 136);
               areas[3] = new Rect(32, 188, 304, 68);
               areas[4] = new Rect(336, 188, 112, 68);

               WindowLayout.showRects(windows, batch, ((short)0), areas, 5);

               break;
            }

            case 11: {
               batch.palette[0] = 0xFFFFFFFF;
               batch.palette[1] = 0xFFFFFFFF;
               batch.palette[2] = 0xFFFFFFFF;
               batch.palette[3] = 0xFFFFFFFF;
               // Two white-palette windows, with flags 50 and 34, are added before the flags 204
               // frame.
               batch.flags = 50;
               batch.rect = new Rect(182, 68, 108, 60);
               windows.addWindow(0, batch);

               batch.flags = 34;
               batch.rect = new Rect(350, 162, 92, 56);
               windows.addWindow(0, batch);

               batch.flags = 204;
               batch.rect = new Rect(32, 52, 416, 172);
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");
               Renderer renderer = windows.addWindow(0, batch);

               if (renderer == null) {
                  break;
               }

               WindowLine line = new WindowLine(0, 92, 99, 214, 8, 8, 8);
               WindowLayout.drawWindowLine(GameContext.getExistingInstance().loadSlotDefault("winline_top.png"), line, renderer);

               // The single bottom line for this layout is drawn at y 106.
               line.y = 106;
               WindowLayout.drawWindowLine(GameContext.getExistingInstance().loadSlotDefault("winline_bt.png"), line, renderer);

               batch.flags = 1;
               Rect[] centerArea = new Rect[1];
               centerArea[0] = new Rect(176, 62, 120, 72);
               // The centre box is shown with texture index 1, and the index is set back to 0
               // before the remaining areas.
               batch.index = 1;
               WindowLayout.showRects(windows, batch, ((short)0), centerArea, 1);

               batch.index = 0;
               // The palette is still the white set written above, so these four areas are also
               // drawn with it.
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[4];
               areas[0] = new Rect(336, 16, 112, 36);
               areas[1] = new Rect(32, 16, 304, 36);
               areas[2] = new Rect(32, 224, 416, 32);
               areas[3] = new Rect(344, 156, 104, 68);

               WindowLayout.showRects(windows, batch, ((short)0), areas, 4);

               break;
            }
            case 12: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");
               Rect[] areas = new Rect[3];
               areas[0] = new Rect(336, 16, 112, 36);
               areas[1] = new Rect(32, 16, 304, 36);
               areas[2] = new Rect(32, 224, 416, 32);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 3);

               break;
            }
            case 13: {
               // Cases 13 to 17 differ by 30 pixels per step. The top rect's height grows 10, 40,
               // 70, 100, 130, the 26-high middle rect moves from y 62 to 182, and the bottom rect
               // shrinks from 136 to 16, so all three always end at y 224. The last argument
               // counts 0 to 4.
               WindowLayout.drawWindow(new Rect(38, 58, 94, 10), new Rect(38, 62, 96, 26), new Rect(38, 88, 94, 136), windows, batch, ((short)0));

               break;
            }

            case 14: {
               WindowLayout.drawWindow(new Rect(38, 58, 94, 40), new Rect(38, 92, 96, 26), new Rect(38, 118, 94, 106), windows, batch, ((short)1));

               break;
            }

            case 15: {
               WindowLayout.drawWindow(new Rect(38, 58, 94, 70), new Rect(38, 122, 96, 26), new Rect(38, 148, 94, 76), windows, batch, ((short)2));

               break;
            }

            case 16: {
               WindowLayout.drawWindow(new Rect(38, 58, 94, 100), new Rect(38, 152, 96, 26), new Rect(38, 178, 94, 46), windows, batch, ((short)3));

               break;
            }
            case 17: {
               WindowLayout.drawWindow(new Rect(38, 58, 94, 130), new Rect(38, 182, 96, 26), new Rect(38, 208, 94, 16), windows, batch, ((short)4));

               break;
            }
            case 18: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[1];
               // Same single box as case 8, but 100 pixels high instead of 76.
               areas[0] = new Rect(120, 108, 240, 100);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 1);

               break;
            }

            case 20: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[4];
               // Full-width bands with heights 30, 208, 40 and 42, which sum to 320.
               areas[0] = new Rect(0, 0, 480, 30);
               areas[1] = new Rect(0, 30, 480, 208);
               areas[2] = new Rect(0, 238, 480, 40);
               areas[3] = new Rect(0, 278, 480, 42);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 4);

               break;
            }

            case 21: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");
               Rect[] areas = new Rect[2];
               areas[0] = new Rect(220, 44, 228, 140);
               areas[1] = new Rect(220, 184, 228, 72);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 2);

               break;
            }

            case 22: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");
               Rect[] areas = new Rect[5];
               // Same bands as case 20, with the 208 band split into 68 and 140; the heights still
               // sum to 320.
               areas[0] = new Rect(0, 0, 480, 30);
               areas[1] = new Rect(0, 30, 480, 68);
               areas[2] = new Rect(0, 98, 480, 140);
               areas[3] = new Rect(0, 238, 480, 40);
               areas[4] = new Rect(0, 278, 480, 42);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 5);

               break;
            }

            case 23: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[4];
               // Like case 22, with the 140 and 40 bands merged into one 180-high band.
               areas[0] = new Rect(0, 0, 480, 30);
               areas[1] = new Rect(0, 30, 480, 68);
               areas[2] = new Rect(0, 98, 480, 180);
               areas[3] = new Rect(0, 278, 480, 42);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 4);

               break;
            }
            case 24: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[3];
               // Right column at x 220 with heights 120, 60 and 32, from y 44 down to 256.
               areas[0] = new Rect(220, 44, 228, 120);
               areas[1] = new Rect(220, 164, 228, 60);
               areas[2] = new Rect(220, 224, 228, 32);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 3);
               break;
            }
            case 25: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[5];
               // A full-width header over two panes split at x 312 and a bottom pair split at x
               // 336.
               areas[0] = new Rect(32, 16, 416, 36);
               areas[1] = new Rect(32, 52, 280, 136);
               areas[2] = new Rect(312, 52, 136, 136);
               areas[3] = new Rect(32, 188, 304, 68);
               areas[4] = new Rect(336, 188, 112, 68);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 5);
               break;
            }
            case 26: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[5];
               areas[0] = new Rect(336, 16, 112, 36);
               areas[1] = new Rect(32, 16, 304, 36);
               areas[2] = new Rect(32, 52, 280, 32);
               areas[3] = new Rect(312, 52, 136, 32);
               areas[4] = new Rect(32, 84, 416, 172);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 5);
               break;
            }
            case 27: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[8];
               // Eight areas; this case differs from case 28 only in where the middle row splits,
               // x 294 here against 318 there.
               areas[0] = new Rect(336, 16, 112, 36);
               areas[1] = new Rect(32, 16, 304, 36);
               areas[2] = new Rect(32, 52, 280, 32);
               areas[3] = new Rect(312, 52, 136, 32);
               areas[4] = new Rect(32, 162, 416, 60);
               areas[5] = new Rect(32, 84, 262, 84);
               areas[6] = new Rect(294, 84, 154, 84);
               areas[7] = new Rect(32, 216, 416, 40);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 8);

               break;
            }
            case 28: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[8];
               areas[0] = new Rect(336, 16, 112, 36);
               areas[1] = new Rect(32, 16, 304, 36);
               areas[2] = new Rect(32, 52, 280, 32);
               areas[3] = new Rect(312, 52, 136, 32);
               areas[4] = new Rect(32, 162, 416, 60);
               areas[5] = new Rect(32, 84, 286, 84);
               areas[6] = new Rect(318, 84, 130, 84);
               areas[7] = new Rect(32, 216, 416, 40);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 8);

               break;
            }
            case 29: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[6];
               areas[0] = new Rect(336, 16, 112, 36);
               areas[1] = new Rect(32, 16, 304, 36);
               areas[2] = new Rect(32, 52, 280, 32);
               areas[3] = new Rect(312, 52, 136, 32);
               areas[4] = new Rect(32, 84, 416, 132);
               areas[5] = new Rect(32, 216, 416, 40);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 6);

               break;
            }
            case 37: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[4];
               // A right-hand column at x 272, plus a bottom-left 272x48 bar.
               areas[0] = new Rect(272, 0, 208, 44);
               areas[1] = new Rect(272, 40, 208, 42);
               areas[2] = new Rect(272, 82, 208, 238);
               areas[3] = new Rect(0, 272, 272, 48);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 4);

               break;
            }
            case 38: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[9];
               areas[0] = new Rect(276, 20, 180, 30);
               areas[1] = new Rect(356, 110, 100, 80);
               areas[2] = new Rect(276, 60, 180, 40);
               areas[3] = new Rect(24, 260, 432, 40);
               areas[4] = new Rect(276, 150, 180, 70);
               areas[5] = new Rect(276, 60, 180, 70);
               areas[6] = new Rect(344, 270, 112, 30);
               areas[7] = new Rect(46, 20, 180, 40);
               areas[8] = new Rect(126, 70, 100, 80);

               // These nine windows are added directly instead of through showRects, with
               // batch.index counting 0 to 8 in array order.
               batch.index = 0;
               for(int i = 0; i < 9; ++i) {
                  batch.rect = areas[i];
                  windows.addWindow(0, batch);
                  ++batch.index;
               }

               break;
            }
            case 39: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[4];
               // Same rectangles in the same order as case 53.
               areas[0] = new Rect(0, 84, 480, 194);
               areas[1] = new Rect(0, 0, 480, 42);
               areas[2] = new Rect(0, 42, 480, 42);
               areas[3] = new Rect(0, 278, 480, 42);

               WindowLayout.showRects(windows, batch, ((short)0), areas, 4);
               break;
            }
            case 40: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[3];
               areas[0] = new Rect(0, 0, 256, 34);
               areas[1] = new Rect(0, 278, 480, 42);
               // areas[2] is empty and only a count of 2 is passed on.
               areas[2] = new Rect();

               WindowLayout.showRects(windows, batch, ((short)0), areas, 2);

               // The right panel with flags 12 receives the line pair.
               batch.flags = 12;
               batch.rect = new Rect(256, 0, 224, 278);
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");
               Renderer renderer = windows.addWindow(0, batch);

               if (renderer == null) {
                  break;
               }

               WindowLine line = new WindowLine(0, 20, 95, 184, 8, 8, 8);
               WindowLayout.drawWindowLine(GameContext.getExistingInstance().loadSlotDefault("winline_top.png"), line, renderer);

               // The bottom line is drawn at y 102.
               line.y = 102;
               WindowLayout.drawWindowLine(GameContext.getExistingInstance().loadSlotDefault("winline_bt.png"), line, renderer);
               break;
            }
            case 41: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[3];
               areas[0] = new Rect(0, 0, 480, 42);
               areas[1] = new Rect(0, 194, 480, 78);
               areas[2] = new Rect(170, 84, 140, 68);

               WindowLayout.showRects(windows, batch, ((short)0), areas, 3);

               break;
            }
            case 46: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[6];
               areas[0] = new Rect(336, 16, 112, 36);
               areas[1] = new Rect(32, 16, 304, 36);
               areas[2] = new Rect(32, 52, 304, 136);
               areas[3] = new Rect(336, 52, 112, 136);
               areas[4] = new Rect(32, 188, 304, 68);
               areas[5] = new Rect(336, 188, 112, 68);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 6);

               break;
            }
            case 47: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[5];
               // Five 60x20 rows at x 224, each 22 pixels below the last (66, 88, 110, 132, 154),
               // with batch.index set to the row number.
               areas[0] = new Rect(224, 66, 60, 20);
               areas[1] = new Rect(224, 88, 60, 20);
               areas[2] = new Rect(224, 110, 60, 20);
               areas[3] = new Rect(224, 132, 60, 20);
               areas[4] = new Rect(224, 154, 60, 20);

               for(int i = 0; i < 5; ++i) {
                  batch.rect = areas[i];
                  batch.index = i;
                  windows.addWindow(0, batch);
               }

               break;
            }
            case 48: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[1];
               areas[0] = new Rect(62, 96, 356, 72);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 1);
               break;
            }
            case 49: {
               batch.flags = 1;
               batch.rect = new Rect(238, 34, 242, 216);
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");
               // If the first window yields no renderer, none of the other areas are added.
               if (windows.addWindow(0, batch) == null) {
                  break;
               }

               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");
               Rect[] areas = new Rect[9];
               areas[0] = new Rect(368, 0, 112, 34);
               areas[1] = new Rect(0, 0, 368, 34);
               areas[2] = new Rect(244, 282, 236, 38);
               areas[3] = new Rect(0, 34, 244, 216);
               areas[4] = new Rect(0, 282, 244, 38);
               areas[5] = new Rect(0, 244, 244, 38);
               areas[6] = new Rect(244, 244, 236, 38);
               areas[7] = new Rect(100, 100, 280, 120);
               areas[8] = new Rect();

               // Nine areas exist but a count of 7 is passed, so areas[7] is not part of this
               // call; it is shown separately below.
               WindowLayout.showRects(windows, batch, ((short)0), areas, 7);

               // The overlay replaces the settings-derived id with 14 and passes 1 as the short
               // argument.
               batch.id = 14;
               Rect[] overlay = new Rect[1];
               overlay[0] = areas[7];
               WindowLayout.showRects(windows, batch, ((short)1), overlay, 1);

               break;
            }

            case 50: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[3];
               areas[0] = new Rect(0, 0, 480, 42);
               areas[1] = new Rect(170, 84, 140, 68);
               areas[2] = new Rect(0, 194, 480, 78);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 3);
               break;
            }

            case 51: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[3];
               areas[0] = new Rect(0, 0, 480, 320);
               areas[1] = new Rect(178, 28, 122, 42);
               areas[2] = new Rect(28, 218, 424, 42);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 3);

               break;
            }
            case 52: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[4];
               areas[0] = new Rect(0, 0, 480, 42);
               areas[1] = new Rect(0, 78, 480, 166);
               areas[2] = new Rect(0, 42, 480, 42);
               areas[3] = new Rect(0, 236, 480, 36);
               // Only a count of 3 is passed here; areas[3] is then shown alone with 1 as the
               // short argument.
               WindowLayout.showRects(windows, batch, ((short)0), areas, 3);
               WindowLayout.showRects(windows, batch, ((short)1), new Rect[]{areas[3]}, 1);

               break;
            }

            case 53: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[4];
               areas[0] = new Rect(0, 84, 480, 194);
               areas[1] = new Rect(0, 0, 480, 42);
               areas[2] = new Rect(0, 42, 480, 42);
               areas[3] = new Rect(0, 278, 480, 42);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 4);
               break;
            }
            case 54: {
               batch.flags = 1;
               batch.buffer = GameContext.getExistingInstance().loadSlotDefault("window.png");

               Rect[] areas = new Rect[2];
               // Two full-width areas split at y 278.
               areas[0] = new Rect(0, 0, 480, 278);
               areas[1] = new Rect(0, 278, 480, 42);
               WindowLayout.showRects(windows, batch, ((short)0), areas, 2);

               break;
            }

            // Unlisted layout numbers add no window.
            default:
               break;
         }
      }
   }

   /**
    * Clears every window in the manager; clear delegates here.
    */
   public final void reset() {
      this.windowManager.resetAll();
   }

   /**
    * Values of 27 or more leave the current slot unchanged.
    */
   public final void setSlot(int slotId) {
      if(slotId < 27) {
         this.slot = slotId;
      }
   }

   /**
    * Draws through the shared command with flags 1, the current slot's value and the current
    * layer. It does nothing when the shared holder is not created.
    */
   public final void drawImage(int x, int y, int z, int curIdx) {
      SpriteState command;

      if(SharedHolder.getShared().isCreated()) {
         // An index of 0 is treated as -1.
         if(curIdx == 0) {
            curIdx = -1;
         }
         command = this.sharedCommand;
         command.configure(1, this.getCurrentValue(), this.layer, curIdx);

         this.slotCommands[0] = command;
         EmptyEffectA.drawSprite(x, y, z, this.slotCommands);
      }
   }

   /**
    * Resets the layer and slot to 0 and flushes the manager before checking the window. The
    * settings are only overwritten when that window is open.
    */
   public final void initWindow(short curIdx) {
      this.layer = 0;
      this.slot = 0;
      this.windowManager.flush();

      if (curIdx == 0) {
         // 0 stands for window 4, so resetWindow and arrangeCells end up checking window 4.
         curIdx = 4;
      }

      if (this.windowManager.isOpen(curIdx)) {
         // When the window is open every settings entry becomes 1; otherwise they keep their
         // previous values.
         MemoryUtils.fillInts(this.settings, 1);
      }
   }

   public final int getValue(int index) {
      // The int is narrowed to short before the bounds check, so an index such as 65536 becomes 0
      // and reads settings[0].
      return this.getValueAt(((short)index));
   }

   /**
    * Same submission as drawImage, but it returns the actor from the slot array. An order of 0
    * becomes -1, and null is returned when the shared holder is not created.
    */
   public final SpriteActor createImageCommand(int x, int y, int z, int order) {
      SpriteActor actor = null;
      SpriteState command;

      if(SharedHolder.getShared().isCreated()) {
         if(order == 0) {
            order = -1;
         }

         command = this.sharedCommand;
         command.configure(1, this.getCurrentValue(), this.layer, order);

         this.slotCommands[0] = command;

         EmptyEffectA.drawSprite(x, y, z, this.slotCommands);
         actor = this.slotCommands[0].actor;
      }

      return actor;
   }

   public final short getValueAt(short index) {
      short value;
      // The stored int is narrowed to short on the way out, and indices of 27 or more yield 0.
      if(index < 27) {
         value = ((short)this.settings[index]);
      } else {
         value = 0;
      }

      return value;
   }

   /**
    * Identical to flushFrame: both call the manager's plain flush.
    */
   public final void release() {
      this.windowManager.flush();
   }

   public final void resetWindow() {
      this.initWindow(((short)0));
   }

   /**
    * Builds command flags from mode bits: bit 2 gives 65, bit 4 adds 128, bit 128 adds 512 and bit
    * 8 adds 256. Bit 16 chooses between the two submissions below.
    */
   public final void drawEffect(int x, int y, int z, int mode) {
      if(SharedHolder.getShared().isCreated()) {
         int cmdFlags = 1;

         if((mode & 2) != 0) {
            cmdFlags = 65;
         }

         if((mode & 4) != 0) {
            cmdFlags |= 128;
         }

         if((mode & 128) != 0) {
            cmdFlags |= 512;
         }

         if((mode & 8) != 0) {
            cmdFlags |= 256;
         }

         if((mode & 16) != 0) {
            // With mode bit 16, 2048 is added and 18 is passed as the fifth argument. For example,
            // mode 18 gives 65|2048 = 2113.
            this.sharedCommand.configure(cmdFlags | 2048, this.getCurrentValue(), this.layer, -1, 18);

            this.slotCommands[0] = this.sharedCommand;
            EmptyEffectA.drawSprite(x, y, z, this.slotCommands);
         }
         else {
            // Without bit 16, 1024 is added and 10 is passed. For example, mode 4 gives 1|128|1024
            // = 1153.
            this.sharedCommand.configure(cmdFlags | 1024, this.getCurrentValue(), this.layer, -1, 10);
            this.slotCommands[0] = this.sharedCommand;

            EmptyEffectA.drawSprite(x, y, z, this.slotCommands);
         }
      }
   }

   public final void initDefaults() {
      // Writes a fixed short into TextureBuffers.palette through a ByteCursor before seeding the
      // settings.
      new ByteCursor(TextureBuffers.palette, 8).setShort(0, 3073);

      int[] defaults = new int[4];
      defaults[0] = 10;
      defaults[1] = 8;
      defaults[2] = 3;
      defaults[3] = 1;

      // Only settings[0] is seeded, and it becomes 8.
      this.settings[0] = defaults[1];
   }

   /**
    * Flushes the manager without resetting slot, layer or settings.
    */
   public final void flushFrame() {
      this.windowManager.flush();
   }

   // Names the battle action controller calls (cross-part additions).
   public final int getBank(int index) {
      // Returns the settings value for index through getValue, or 0 when the index is 27 or more.
      return this.getValue(index);
   }

   public final void clearLayer(int slotId) {
      // Selects the slot only; nothing is cleared, and values of 27 or more are ignored.
      this.setSlot(slotId);
   }

   public final void startLayer(int l) {
      this.setLayer(l);
   }

   public final void startLayerAt(short slot, int value) {
      this.setSlotValue(slot, value);
   }

   public final void drawLayer(int x, int y, int z, int mode) {
      // Forwards the mode unchanged, so the mode bits described at drawEffect apply.
      this.drawEffect(x, y, z, mode);

   }

   // Names BattleTurnController calls, delegating to the members above.
   public final void setRegion(int x, int y, Rect r) {
      // The region is drawn immediately through the manager's drawRect.
      this.drawRect(x, y, r);
   }

   public final void setMode(short i) {
      this.resetTo(i);
   }

   public final void setLayerMode(short slot, int value) {
      this.setSlotValue(slot, value);
   }

   public final void setLayerVisible(int index, boolean enabled) {
      this.setFlag(index, enabled);
   }

   public final void selectPlane(int l) {
      this.setLayer(l);
   }

   public final void setMessageStyle(int slotId) {
      this.setSlot(slotId);
   }

   public final void showMessage(int x, int y, int z, int layer) {
      this.drawSpriteLayered(x, y, z, layer);
   }

   public final void setListRegion(short windowId, short textureIndex, int[] values, Rect area) {
      // Opens the window with flags 1 and window.png; windowId must be below 27, as in openWindow.
      this.openWindow(windowId, textureIndex, values, area);
   }

    // Names BattleController calls (cross-part additions). Its drawing sequences mirror
    // drawHpBars: slot, then layer, then the command whose colour goes in the order argument.
    public final void showWindow(short slot, int value) {
        this.setSlotValue(slot, value);
    }

    public final void setPalette(int slotId) {
        this.setSlot(slotId);
    }

    public final void selectWindow(int l) {
        this.setLayer(l);
    }

    public final int getFont(int index) {
        return this.getValue(index);
    }

    public final void drawWindow(short windowId, short textureIndex, int[] values, Rect area) {
        this.openWindow(windowId, textureIndex, values, area);
    }

    public final SpriteActor drawStatusIcon(int iconId, int x, int y, int color) {
        // Arguments are forwarded by position, so iconId becomes createImageCommand's x, x becomes
        // y, y becomes z and color becomes the order, where 0 maps to -1.
        return this.createImageCommand(iconId, x, y, color);
    }

    public final SpriteActor drawName(int nameId, int x, int y, int color) {
        // Forwards by position in the same way as drawStatusIcon.
        return this.createImageCommand(nameId, x, y, color);
    }

    public final SpriteActor drawNumber(int value, int x, int y, int order, short param, short options, short slotIndex) {
        // Forwards every argument unchanged, so the option bits described at createSpriteCommand
        // apply, and it returns null when the battle system is not created.
        return this.createSpriteCommand(value, x, y, order, param, options, slotIndex);
    }
   // Names NewGameScreen calls, delegating to the members above.
   public final void selectLayer(int l) {
      this.setLayer(l);
   }

   public final short getFont(short index) {
      // Overload of the int version; it returns the short from getValueAt without widening.
      return this.getValueAt(index);
   }

   public final void drawText(int id, int x, int y) {
      // Arguments are forwarded by position, so id lands in drawSprite's x, x in y and y in z.
      this.drawSprite(id, x, y);
   }

   public final void drawLabel(int id, int x, int y, int mode) {
      // Forwards by position like drawText, with mode passed through as drawEffect's mode bits.
      this.drawEffect(id, x, y, mode);
   }

   public final void drawTitle(int id, int x, int y, int order) {
      // Forwards by position; an order of 0 becomes -1 inside drawImage.
      this.drawSpriteLayered(id, x, y, order);
   }

   public final void drawTextAligned(short id, int x, int y, int order) {
      this.drawSpriteLayered(id, x, y, order);
   }

   public final void clear() {
      // Reaches resetAll on the manager through reset.
      this.reset();
   }

   public final void beginFrame() {
      // Only flushes the manager; it does not touch the layer or the slot.
      this.flushFrame();
   }

   public final void openLayer(int slotId) {
      this.setSlot(slotId);
   }

   // Name the battle scene calls when it closes (cross-part addition, battle4).
   public final void arrangeCells() {
      // Runs initWindow with 0: layer and slot return to 0, the manager is flushed, and settings
      // become all 1 if window 4 is open.
      this.resetWindow();
   }
}
