/*
 * Runs the save and load slot screen as a per-frame state machine: update() reads touch input,
 * drives storage operations through the GameContext status and SaveManager, shows dialogs, and
 * returns a nonzero outcome once the scene is done. The three slots live in a SaveFile that
 * reset() creates and state 0 fills from storage, and drawMenu and drawDetailPage redraw the
 * buttons, the slot list and the chosen slot's party, play time and location from it. Picking a
 * slot either copies it into GameState (party type 1) or writes the current GameState into it with
 * fresh CRC-32 checks and saves every slot back (other types). Failures go through isResultPending
 * or a storage error code to pick a dialog, which states 10, 11 and 16 show and answer. Callers
 * run init, then reset (init clears saveSlots), then update each frame, reading getResult,
 * isItemUsed and the sound id in the shared pendingSound array, and end with release or dispose.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.Utils;
import com.valvirio.android.finalfantasy.battle.ThreeQuadSprite;
import com.valvirio.android.finalfantasy.battle.SaveDataAccessor;
import com.valvirio.android.finalfantasy.battle.SaveManager;
import com.valvirio.android.finalfantasy.battle.Animation;
import com.valvirio.android.finalfantasy.layout.AnimatedSprite;
import com.valvirio.android.finalfantasy.layout.MessageWindow;
import com.valvirio.android.finalfantasy.layout.StateHolder;
import com.valvirio.android.finalfantasy.layout.ItemList;
import com.valvirio.android.finalfantasy.layout.UiResources;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.util.checksum.crc.Crc32;
import com.valvirio.android.finalfantasy.ff1.src.constants.EngineControl;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.game.Screen;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.AnimationController;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleSaveData;
import com.valvirio.android.finalfantasy.ff1.src.map.field.MapDataTables;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.JobSpriteSet;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.ScreenSprite;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.SpriteArrays;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.SaveState;
import com.valvirio.android.finalfantasy.ff1.src.game.view.menu.main.party.info.PartyInfoLayout;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.ActionHandler;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SharedHolder;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TaskList;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.DrawRequest;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.LowerPanel;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;
import com.valvirio.android.finalfantasy.ff1.src.animation2.AnimationPlayer;
import com.valvirio.android.finalfantasy.ff1.src.constants.component.Status;
import com.valvirio.android.finalfantasy.ff1.src.constants.component.Counter;
import com.valvirio.android.finalfantasy.ff1.src.constants.component.Buffer2;

import java.io.IOException;

import msf.core.ByteCursor;

public final class PartyMenuScene implements Screen, SaveMenuLayout, PartyInfoLayout {

   /**
    * Holds record.subcategory while a forced save runs so state 7 can put it back if the save
    * fails; both this and keyStateSaved are static, so every instance of the scene shares them.
    */
   private static byte savedKeyState = 0;
   private static boolean keyStateSaved = false;
   /**
    * Static text style reconfigured by drawDetailPage before each character name is drawn, shared
    * by all instances.
    */
   private static SpriteState renderer = new SpriteState();
   private ActionHandler callback;
   private JobSpriteSet spriteCache;

   private int memoryLimit;
   private int bufferSize;
   private int transitionFlag;
   /**
    * Screen variant from init, 0 to 3: it decides which buttons and title drawMenu shows, which
    * menu entries are disabled, and whether picking a slot loads it (type 1) or saves into it (0,
    * 2, 3).
    */
   private short partyType;
   /**
    * One-shot redraw request run by processPendingAction at the end of update: 1 redraws the whole
    * menu, 2 a plain two-choice prompt, 16 only re-shows layer 3, 64 redraws the detail page;
    * other values are just cleared.
    */
   private short pendingAction;
   /**
    * Read by the caller through getResult: 0 when the screen is left by button 1 or 3, 1 when a
    * slot was chosen, 2 when the loaded slot's progress.info.x is 260.
    */
   private int result;
   /**
    * init() replaces this with the caller's array, so the sound ids written to pendingSound[0]
    * (100, 101, 102, 111) reach the caller, which plays them.
    */
   private int[] pendingSound = new int[1];
   /**
    * Three text colours copied from savedata.flags in init: [0] body text, [1] titles and labels,
    * [2] the location line.
    */
   private short[] colors = new short[3];
   private AnimationController effects = new AnimationController();
   private LowerPanel windowBatch = new LowerPanel();
   private LowerPanel messageWindows = new LowerPanel();
   private ThreeQuadSprite spriteBatch = new ThreeQuadSprite();
   /**
    * The two choice buttons of yes/no prompts, built in the constructor and shown by
    * setupCharacterWindow; touch ids 46 and 47 in state 16 highlight and press them.
    */
   private Animation[] memberSprites = new Animation[2];
   private SpriteManager sprites = null;
   private MessageWindow drawer = null;
   private TaskList overlay = null;
   /**
    * Taken from the high nibble of record.subcategory and added to slotOffsets[0] to give the slot
    * index; drawDetailPage also uses it to number the three rows.
    */
   private short partyOffset = 0;
   /**
    * Current step of update's state machine; init sets it to 0 so the first update starts reading
    * the slots from storage.
    */
   private short state = 0;
   /**
    * State to go back to when a step finds no window state or counter, usually the state that
    * started the operation so it is retried.
    */
   private short returnState = 0;
   /**
    * Set only when state 5 copies a slot into GameState, telling the caller a save was loaded.
    */
   private boolean itemUsed = false;
   /**
    * Sprite index bases copied from savedata.items: [0] and [1] start the two sprite rows per
    * character, [2] is the button cursor, [3] + 1 the prompt arrow.
    */
   private short[] slotIndices = new short[7];
   /**
    * Element 0 is the highlighted row, 0 to 2, from the low nibble of record.subcategory; touch
    * ids 42 to 44 set it to id minus 42.
    */
   private short[] slotOffsets = new short[2];
   /**
    * Value update returns; it stays 0 while the scene runs and becomes 1 or 2 in state 17 (2 only
    * after button 1).
    */
   private int outcome = 0;
   private SaveFile saveSlots = null;
   private SpriteWrapper[] windowPanels = null;
   private ScreenSprite[] portraits = null;
   /**
    * Doubles as the dialog selector: state 10 picks the message from it, state 11 what follows the
    * message, and state 16 how prompt answers are handled.
    */
   private int nextScreen = 0;
   private int transitionTime = 0;
   /**
    * Set to 1 in state 11 as soon as a dialog finishes, before its follow-up is chosen.
    */
   private int dialogClosed = 0;
   private int spareCounter = 0;
   private SpriteEffect battleEffect = null;
   private short spareTimer = 0;
   private short fadeNextState = 0;
   private short fadeFrame = 0;
   /**
    * True when a save must write the current GameState into the chosen slot and rebuild the
    * header; false after a delete, so state 6 rewrites the slots as they stand.
    */
   private boolean forceRecovery = false;
   private AnimationPlayer panels = null;
   private boolean confirmed = false;
   /**
    * Up to four old sprite effects replaced by drawDetailPage, handed to SpriteArrays.releaseAll
    * at the start of the next update and on release.
    */
   private SpriteEffect[] itemIcons = new SpriteEffect[4];
   private ItemList menuWindow;
   private AnimatedSprite touchSprite;
   /**
    * Two-tap state of touch id 45: 0 means the next press only selects the current row, 1 means
    * the next press confirms it.
    */
   private int selectedIndex;

   /**
    * Builds the two prompt buttons from the first button sprite sheet; they stay hidden until
    * setupCharacterWindow shows a two-choice prompt.
    */
   public PartyMenuScene() {
      for (int i = 0; i < 4; i++) {
         itemIcons[i] = null;
      }
      menuWindow = null;
      touchSprite = null;
      spriteBatch.load(GameContext.getInstance().loadFileIntoSlot(UiResources.buttonSprites[0].name, null), 1);
      for (short i = 0; i < 2; i++) {
         memberSprites[i] = spriteBatch.createAnimation();
         memberSprites[i].setVisible(false);
      }
      // Both buttons sit on y 180 with centres 156 pixels apart at x 130 and 286, which
      // setupCharacterWindow matches when it places labels 57 and 58 at x 162 and 318.
      memberSprites[0].setPosition(130.0F, 180.0F);
      memberSprites[0].setSize(64.0F);
      memberSprites[1].setPosition(286.0F, 180.0F);
      memberSprites[1].setSize(64.0F);
      selectedIndex = 0;
   }


   public final int getResult()
   {
      return this.result;
   }


   public final void setInput(AnimatedSprite input)
   {
      touchSprite = input;
   }



   public final void setMenuWindow(ItemList list)
   {
      menuWindow = list;
   }

   /**
    * Redraws the whole menu for slot index group: the message window, the bottom buttons for this
    * party type, the title, then the detail page of that slot.
    */
   private void drawMenu(int group) {
      MessageWindow.showMessage((short) 16, (short) 0,
            GameState.getInstance().saveData.record.params, windowPanels, drawer);
      windowPanels[0].setColor(colors[1]);

      // Type 2 has no button 12 and type 1 no button 5; button 6 in the centre is drawn for every
      // type.
      if (partyType != 2) {
         drawer.drawWithFlags(12, 90, 294, -1, 2);
      }

      if (partyType != 1) {
         drawer.drawWithFlags(5, 390, 294, -1, 2);
      }

      drawer.drawWithFlags(6, 241, 294, -1, 2);
      // Type 1 gets title 7, types 0, 2 and 3 title 0; any other type draws no title.
      switch (partyType) {
      case 0:
      case 2:
      case 3:
         windowPanels[0].setColor(colors[1]);
         drawer.drawAt(0, 10, 14);
         break;
      case 1:
         windowPanels[0].setColor(colors[1]);
         drawer.drawAt(7, 10, 14);
         break;
      }

      // Sends event ids 240, 241 and 242 to the drawer, one per slot row.
      for (int i = 0; i < 3; i++) {
         drawer.onEvent((short) 1, (short) (i + 240), GameState.getInstance().saveData.record.params,
               false, false);
      }

      // Hides everything, then shows the three drawer entries tied to the highlighted row (row,
      // row + 5, row + 10); drawDetailPage repeats this before drawing.
      drawer.hide();
      drawer.showIndex(slotOffsets[0] + 5);
      drawer.showIndex(slotOffsets[0]);
      drawer.showIndex(slotOffsets[0] + 10);
      drawDetailPage(group);
   }

   // Mode 0 shows a plain message, any other mode a two-choice prompt.
   private void setupCharacterWindow(int mode, int title) {
      // Always lays the full-screen backdrop first, then a smaller message box on top of it in
      // messageWindows.
      createMessageWindow();
      new Rect();
      DrawRequest batch = new DrawRequest();
      Rect rect;
      // A message-only box is 42 high at y 124; a prompt needs room for the buttons, so it is 120
      // high starting at y 100.
      if (mode == 0) {
         rect = new Rect(100, 124, 280, 42);
      } else {
         rect = new Rect(100, 100, 280, 120);
      }

      DrawRequest.initWithData(batch, GameContext.getInstance().loadSlotDefault("window.png"), 22,
            rect, GameState.getInstance().saveData.record.params, 1);
      messageWindows.add(batch, 1, 1);
      messageWindows.activate();
      if (mode != 0) {
         TaskManager taskManager = GameContext.getInstance().getSpriteSystem();

         // The buttons get priority 22, the same as the window layers, and are attached to the
         // sprite system so they draw and animate over the box.
         for (short i = 0; i < 2; i++) {
            memberSprites[i].setPriority(22);
            memberSprites[i].attach(taskManager);
            memberSprites[i].start();
            memberSprites[i].setVisible(true);
         }

         windowPanels[0].setColor(colors[1]);
         drawer.setMode(3);
         drawer.drawAt(title, 120, 120);
         // Labels sit half a button height below the button row at y 180; a 64 high button puts
         // them at y 212.
         int spriteHalfSize = (int) (memberSprites[0].getHeight() / 2.0F);
         windowPanels[0].setColor(colors[0]);
         drawer.drawWithFlags(57, 162, spriteHalfSize + 180, -1, 38);
         drawer.drawWithFlags(58, 318, spriteHalfSize + 180, -1, 38);
      } else {
         windowPanels[0].setColor(colors[1]);
         drawer.setMode(4);
         // At level 3 the message starts at x 120 instead of 180, giving longer text more width.
         if (3 == IndexCounter.getLevel()) {
            drawer.drawAt(title, 120, 140);
         } else {
            drawer.drawAt(title, 180, 140);
         }

         // Shows the prompt arrow, which init placed at PROMPT_ARROW_X and PROMPT_ARROW_Y.
         sprites.getSprite(slotIndices[3] + 1).show();
      }
   }

   /**
    * Records the dialog to show next; a true flag uses the long delay of 272, false a delay of 1.
    * The caller must also move the state to 10 for the dialog to appear.
    */
   private void setTransition(int nextScreen, boolean flag) {
      if (flag) {
         this.transitionTime =
               272;
      } else {
         this.transitionTime = 1;
      }

      this.nextScreen = nextScreen;
      this.transitionFlag = 1;
   }

   private void createSlot(short slot) {
      this.saveSlots.slots[slot] = new SaveSlot();
   }

   /**
    * Picks the dialog after certain storage errors: type 1 gets 21 or 16 by flag; other types get
    * 21 when flag is set outside a forced save, otherwise 5 if called from state 1 and 12 from any
    * other state; it then moves to state 10 itself.
    */
   private void setNextScreen(boolean flag) {
      if (this.partyType == 1) {
         if (flag) {
            this.nextScreen = 21;
         } else {
            this.nextScreen = 16;
         }
      } else if (!this.forceRecovery && flag) {
         this.nextScreen = 21;
      } else if (this.state == 1) {
         this.nextScreen = 5;
      } else {
         this.nextScreen = 12;
      }

      this.transitionTime = 1;
      this.transitionFlag = 1;
      this.state = 10;
   }

   /**
    * Direct index into the three slots; callers pass partyOffset + row, so the sum must stay below
    * 3.
    */
   private SaveSlot getSlot(short slot) {
      return this.saveSlots.slots[slot];
   }

   /**
    * Redraws the slot at pageIndex: for a used slot its four characters with level, HP and MP,
    * play time, save count, location and four event icons; for an empty slot a placeholder; then
    * the three row headers and portraits.
    */
   private void drawDetailPage(int pageIndex)
   {
      SaveSlot slot;
      SaveState header;
      int i;
      short x;
      int label;
      int isCommanderBattle;
      int z;
      StateHolder holder;

      // Clears the drawer and panels and re-shows the highlighted row's three entries so old text
      // from another slot does not remain.
      this.drawer.hide();
      this.drawer.showIndex(this.slotOffsets[0] + 5);
      this.drawer.showIndex(this.slotOffsets[0]);
      this.drawer.showIndex(this.slotOffsets[0] + 10);
      this.windowPanels[1].clear();
      this.windowPanels[0].setLayer(1);
      BattleSystem.get().clearAll();
      SharedHolder.updateTarget(1, 2, this.colors[0], this.windowPanels[0]);
      this.drawer.setMode(2);
      slot = this.getSlot((short) pageIndex);
      this.windowPanels[0].reset();
      this.windowPanels[0].setColor(this.colors[0]);

      if (slot.flag)
      {
         //Есть такой слот
         header = slot.stats;
         this.windowPanels[0].reset();
         this.windowPanels[0].setColor(this.colors[0]);
         this.drawer.setMode(2);
         this.windowPanels[1].clear();
         // Text style for names: size 32 in the drawer's slot 1 font.
         renderer.configure(32, this.drawer.getSlotId((short) 1), 0, -1, 0, 7);
         // Character columns start at x 148 and step 82, so the four columns sit at 148, 230, 312
         // and 394.
         x = 148;
         i = 0;

         while (i < 4)
         {
            CharacterStats stats;
            stats = header.slots[i];
            this.windowPanels[1].reset();
            this.windowPanels[1].setColor(0);
            this.windowPanels[1].drawText(x, 60, Utils.toText(stats.values), renderer);
            this.windowPanels[0].reset();

            // The old effect is faded to full and queued in itemIcons for release next frame
            // before a new one is built from the race's normal sprite.
            if (this.spriteCache.extraSprites[i] != null)
            {
               this.spriteCache.extraSprites[i].setFade(1.0F);
            }
            SpriteArrays.addSprite(this.itemIcons, 4, this.spriteCache.extraSprites[i]);
            this.spriteCache.extraSprites[i] = new SpriteEffect(this.spriteCache.normalSprites[stats.race]);
            // Sprite x is 178 + 82 * i in scaled units, 30 pixels right of the column's text; the
            // second sprite row sits one unit right and down, drawn with the race's selected
            // sprite.
            this.sprites.getSprite(this.slotIndices[0] + i)
                  .setX(GlStateSetup.scaleX(i * 82 + 178));
            this.sprites.getSprite(this.slotIndices[0] + i)
                  .setY(GlStateSetup.scaleY(98));
            this.sprites.getSprite(this.slotIndices[0] + i).show();
            this.sprites.getSprite(this.slotIndices[0] + i)
                  .setEffect(this.spriteCache.extraSprites[i]);
            this.sprites.getSprite(this.slotIndices[1] + i)
                  .setX(GlStateSetup.scaleX(i * 82 + 178) + 1);
            this.sprites.getSprite(this.slotIndices[1] + i)
                  .setY(GlStateSetup.scaleY(98) + 1);
            this.sprites.getSprite(this.slotIndices[1] + i).show();
            this.sprites.getSprite(this.slotIndices[1] + i)
                  .setEffect(this.spriteCache.selectedSprites[stats.race]);

            // Status picks a rotation: 1 turns the figure 90, 4 and 2 turn it 72, and 2 also
            // darkens the base sprite; any other status leaves angle 0.
            isCommanderBattle = 0;
            switch (stats.status)
            {
               case 1:
                  isCommanderBattle = 90;
                  break;

               case 4:
                  isCommanderBattle = 72;
                  break;

               case 2:
                  isCommanderBattle = 72;
                  this.sprites.getSprite(this.slotIndices[0] + i).darken();
                  break;
            }

            this.sprites.getSprite(this.slotIndices[0] + i).setAngle(isCommanderBattle);
            this.sprites.getSprite(this.slotIndices[1] + i).setAngle(isCommanderBattle);
            this.sprites.getSprite(this.slotIndices[0] + i).setFrame(0);
            this.sprites.getSprite(this.slotIndices[1] + i).setFrame(0);
            // Labels 10, 11 and 12 with level (2 digits), HP and MP (3 digits) are stacked at y
            // 126, 136 and 146 under each column.
            this.drawer.drawAt(10, x + 4, 126);
            this.drawer.drawWithStyle(stats.level, x + 46, 126, -1, (short) 2, (short) 9);
            this.drawer.drawAt(11, x + 4, 136);
            this.drawer.drawWithStyle(stats.hp, x + 56, 136, -1, (short) 3, (short) 9);
            this.drawer.drawAt(12, x + 4, 146);
            this.drawer.drawWithStyle(stats.mp, x + 56, 146, -1, (short) 3, (short) 9);

            i++;
            x += 82;
            }

         header = slot.stats;
         this.windowPanels[0].setColor(this.colors[0]);
         this.drawer.setMode(2);
         this.drawer.drawAt(7, 174, 214);
         // fileCount is drawn with 6 digits; dataSize is in seconds and split into hours and
         // minutes, so 7384 shows as 2 and 3 (7384 / 3600 = 2, 7384 % 3600 / 60 = 3).
         this.drawer.drawWithStyle(header.directory.fileCount, 284, 214, -1, (short) 6, (short) 9);
         this.drawer.drawAt(8, 174, 204);
         this.drawer.drawWithStyle(header.directory.dataSize / 3600, 254, 204, -1, (short) 2, (short) 8);
         this.drawer.drawWithStyle(header.directory.dataSize % 3600 / 60, 284, 204, -1, (short) 2, (short) 8);
         i = 0;

         // The separator between hours and minutes moves 2 pixels right at levels 2 and 3.
         if ((IndexCounter.getLevel() == 2) || (IndexCounter.getLevel() == 3))
         {
            i = 2;
         }

         this.drawer.drawAt(63, 254 + i, 204);
         // Gives the drawer the slot's own parameters for the highlighted row and enables its two
         // holders; the empty branch below uses the live game's parameters and disables them.
         this.drawer.setSlotParams(this.slotOffsets[0], slot.stats.record.params);

         holder = new StateHolder();

         for (i = 0; i < 2; ++i)
         {
            holder.setIndex(i);
            holder.reset();
            holder.setEnabled(true);
            this.drawer.bindHolder(this.slotOffsets[0], holder);
         }

         BattleSaveData battleData = slot.progress;
         this.windowPanels[0].setColor(this.colors[2]);
         this.drawer.setMode(2);
         label = 0;
         isCommanderBattle = -1;

         // Location label: x 0 gives label 1 when hp is 2, else 77; x 260 uses label 0 in a
         // distinct colour; any other x uses the map chunk's secondIndex, and a chunk with
         // secondIndex 0 leaves label 0.
         if (battleData.info.x == 0)
         {
            if (battleData.hp == 2)
            {
               label = 1;
               isCommanderBattle = -1;
            }
            else
            {
               label = 77;
               isCommanderBattle = -1;
            }
         }
         else if (battleData.info.x == 260)
         {
            isCommanderBattle = -16711681;
            label = 0;
         }
         else if (MapDataTables.mapChunks[battleData.info.x].secondIndex != 0)
         {
            if (MapDataTables.mapChunks[battleData.info.x].secondIndex <= 75)
            {
               label = MapDataTables.mapChunks[battleData.info.x].secondIndex;
               isCommanderBattle = -1;
            }
            else if (GameState.getInstance().inventory.info.y == 0)
            {
               label = 76;
               isCommanderBattle = -1;
            }
            else
            {
               label = (GameState.getInstance().inventory.info.y - 1) + 78;
               isCommanderBattle = -1;
            }
         }
         // Single-line labels move 5 pixels lower (y 239 instead of 234) so they centre in the
         // space a two-line label uses.
         short labelOffsetY = 30;
         if (this.windowPanels[0].getLineCount(this.colors[2], label) == 1)
         {
            labelOffsetY = 35;
         }

         this.drawer.drawWithFlags(label, 240, labelOffsetY + 204, isCommanderBattle, 2);
         byte[] eventFlags = slot.progress.flags;
         int[] data = new int[] {19, 17, 34, 29};

         // All eight icon animations are stopped, locked and rewound first, so only the four
         // chosen below play.
         for (i = 0; i < 8; ++i)
         {
            this.panels.pause(i);
            this.panels.lock(i);
            this.panels.rewind(i);
         }

         // Each of the four event bits 19, 17, 34 and 29 chooses between icon i (bit clear) and
         // icon i + 4 (bit set); icons sit 32 apart from x 74, so bit 17 set puts icon 5 at x 106.
         for (i = 0; i < 4; ++i)
         {
            if (ColorMath.getBit(eventFlags, data[i]))
            {
               z = i + 4;
            }
            else
            {
               z = i;
            }

            this.panels.setOffset(z, i * 32 + 314 - 240, 48.0F);
            this.panels.unlock(z);
            this.panels.resume(z);
         }
      }
      else
      {
         //Такого слота нет
         for (i = 0; i < 4; ++i)
         {
            this.sprites.getSprite(this.slotIndices[0] + i).hide();
            this.sprites.getSprite(this.slotIndices[1] + i).hide();
         }

         // The empty-slot placeholder 49 is drawn in every state but the two load states 0 and 1.
         if ((this.state != 0) && (this.state != 1))
         {
            this.drawer.drawAt(49, 274, 152);
         }

         this.drawer.setSlotParams(this.slotOffsets[0], GameState.getInstance().saveData.record.params);

         holder = new StateHolder();

         for (i = 0; i < 2; ++i)
         {
            holder.setIndex(i);
            holder.reset();
            holder.setEnabled(false);
            this.drawer.bindHolder(this.slotOffsets[0], holder);
         }

         for (i = 0; i < 8; ++i)
         {
            this.panels.pause(i);
            this.panels.lock(i);
            this.panels.rewind(i);
         }
      }

      this.windowPanels[0].reset();
      this.windowPanels[0].setColor(this.colors[0]);
      this.drawer.setMode(1);

      // Row headers at y 82, 150 and 218 show label 46 and the number partyOffset + i + 1.
      for (i = 0, z = 82; i < 3; ++i)
      {
         label = this.partyOffset + i + 1;
         this.drawer.drawWithFlags(46, 50, z, -1, 2);
         this.drawer.drawWithStyle(label, 102, z, -1, (short) 2, (short) 8);

         slot = this.getSlot((short)(partyOffset + i));

         if (this.portraits[i] != null)
         {
            // A portrait is attached only when the low 15 bits of the slot's flag value 127 are
            // nonzero; otherwise it is reset.
            if ((slot.stats.flags.values[127] & 0x7fff) != 0)
            {
               this.portraits[i].attach();
               this.portraits[i].setBounds(64, i * 68 + 70, 32, 16);
            }
            else
            {
               this.portraits[i].reset();
            }
         }

         z += 68;
      }
   }

   /**
    * Slot index from the two nibbles of record.subcategory: subcategory 0x02 gives partyOffset 0,
    * row 2, slot 2.
    */
   private short getCurrentSlot() {
      return (short) (this.partyOffset + this.slotOffsets[0]);
   }

   /**
    * Starts storage operation 3 after beginFormat with the serialized slots and moves to state 9
    * to wait; with no window state nothing starts and the state is unchanged.
    */
   private void loadSave() throws IOException {
      syncSaveFile();
      GameContext.getInstance().beginFormat();
      if (GameContext.getInstance().getWindowState() != null) {
         new Buffer2();
         this.saveSlots.toBytes();
         SaveManager saveManager = GameContext.getInstance()
               .getMenuState();
         saveManager.prepare(3, this.saveSlots.toBytes());
         saveManager.begin();
         this.state = 9;
         this.returnState = 8;
      }

   }

   /**
    * Replaces all three slots with new empty SaveSlot objects in memory only.
    */
   private void resetSlots() {
      for (int i = 0; i < 3; i++) {
         createSlot((short) i);
      }
   }

   /**
    * Runs the redraw requested during this frame and clears the request, so each request is drawn
    * once.
    */
   private void processPendingAction() {
      switch (pendingAction) {
      case 1:
         drawMenu((int) getCurrentSlot());
         drawer.showLayer((short) 3);
         windowPanels[0].setLayer(3);
         break;
      case 2:
         MessageWindow.showPlain(GameState.getInstance().saveData.record.params,
               windowPanels, drawer);
         windowPanels[0].setColor(colors[1]);
         drawer.setMode(3);
         drawer.drawAt(19, 132, 120);
         windowPanels[0].setColor(colors[0]);
         drawer.drawAt(57, 216, 164);
         drawer.drawAt(58, 216, 184);
         break;
      case 16:
         drawer.showLayer((short) 3);
         windowPanels[0].setLayer(3);
         break;
      case 64:
         drawDetailPage((int) getCurrentSlot());
         drawer.showLayer((short) 3);
         windowPanels[0].setLayer(3);
         break;
      }

      pendingAction = 0;
   }

   // Waits for a running storage operation to finish and releases it.
   private void syncSaveFile() throws IOException
   {
      // Loops on the engine's event and frame pumps until the operation ends, then hands the
      // handle back through setPending and flushState and resets outcome.
      Status status = GameContext.getInstance().getWindowState();
      if (status != null) {
         while (status.isBusy())
         {
            EngineControl.processEvents();
            EngineControl.processFrame();
         }

         outcome = 0;
         GameContext.getInstance().setPending(status.getHandle());
         GameContext.getInstance().flushState();
      }
   }

   private void releaseWindows() {
      windowBatch.close();
      messageWindows.close();
   }

   /**
    * Full 480 by 320 backdrop at priority 22, with all four colour entries set to
    * Integer.MIN_VALUE.
    */
   private void createMessageWindow() {
      Rect rect = new Rect(0, 0, 480, (int) 320);
      DrawRequest batch = new DrawRequest();
      int[] colors = { Integer.MIN_VALUE, Integer.MIN_VALUE,
            Integer.MIN_VALUE, Integer.MIN_VALUE };
      DrawRequest.initWithData(batch, GameContext.getInstance().loadSlotDefault("window.png"), 22,
            rect, colors, 2);
      windowBatch.add(batch, 1, 1);
      windowBatch.activate();
   }

   /**
    * Maps the SaveManager result to a dialog: -3 gives 14, -2 gives 9, and 0 with slots passing
    * SaveDataAccessor.verify gives 8 (types 0, 2, 3) or 13 (type 1), each returning false; any
    * other result, or a failed verify, returns true with nextScreen unchanged.
    */
   private boolean isResultPending() {
      boolean flag = true;
      switch (GameContext.getInstance().getMenuState().getResult()) {
      case -3:
         nextScreen = 14;
         flag = false;
         break;
      case -2:
         nextScreen = 9;
         flag = false;
         break;
      case 0:
         SaveDataAccessor savefileverify = new SaveDataAccessor(saveSlots);
         if (savefileverify.verify()) {
            if (partyType == 0 || partyType == 2 || partyType == 3) {
               nextScreen = 8;
            } else if (partyType == 1) {
               nextScreen = 13;
            }
            flag = false;
         }
      default:
         break;
      }
      return flag;
   }

   /**
    * Takes the shared sprites, drawer, panels, sound array and sprite sets from savedata, restores
    * the highlighted row and page from record.subcategory, and sets up the menu list for types 1
    * to 3.
    */
   public final void init(SaveSlotData savedata)
   {
      this.partyType = savedata.index;
      this.sprites = savedata.location;
      this.drawer = savedata.info;
      this.overlay = savedata.party;
      this.windowPanels = savedata.chests;
      this.callback = savedata.config;
      this.pendingSound = savedata.pendingSound;
      this.spriteCache = savedata.encounters;
      this.portraits = savedata.characters;
      this.panels = savedata.map;

      this.state = 0;
      this.outcome = 0;
      // Drops any SaveFile, so reset must run after init and before the first update, whose state
      // 0 serializes saveSlots.
      this.saveSlots = null;
      // Low nibble is the row, high nibble the page offset; state 5 and state 7 write them back as
      // partyOffset << 4 | row.
      this.slotOffsets[0] = (short)((GameState.getInstance().saveData.record.subcategory) & 0x0F);
      this.partyOffset = (short)((GameState.getInstance().saveData.record.subcategory & 0xF0) >> 4);

      this.windowPanels[0].reset();
      MemoryUtils.copyShortArray(this.slotIndices, savedata.items);
      MemoryUtils.copyShortArray(this.colors, savedata.flags);
      for (int i = 0; i < 4; ++i)
      {
         itemIcons[i] = null;
      }

      // Type 0 gets no list here; update neither polls nor updates menuWindow for it, so its
      // touchSprite is whatever setInput stored.
      if (partyType == 1 || partyType == 2 || partyType == 3)
      {
         if (menuWindow == null)
         {
            menuWindow = new ItemList();
         }

         TaskManager manager = GameContext.getInstance().getSpriteSystem();
         menuWindow.init(16);
         menuWindow.attach(manager, 11);
         // Type 2 disables entry 1, type 1 entry 3, type 3 neither.
         if (partyType == 2)
         {
            menuWindow.setDisabled(1, true);
         }
         else
         {
            menuWindow.setDisabled(1, false);
            if (partyType == 1)
            {
               menuWindow.setDisabled(3, true);
            }
            else
            {
               menuWindow.setDisabled(3, false);
            }
         }
      }

      // Places the prompt arrow used by message-only dialogs at depth 24, above the window layers
      // at 22.
      this.sprites.getSprite(slotIndices[3] + 1).setX(PROMPT_ARROW_X);
      this.sprites.getSprite(slotIndices[3] + 1).setY(PROMPT_ARROW_Y);
      this.sprites.getSprite(slotIndices[3] + 1).setDepth(24);
   }

   public final boolean isItemUsed()
   {
      return this.itemUsed;
   }

   /**
    * Frees the prompt buttons and their sprite sheet, then everything release frees, then both
    * window batches.
    */
   public final void dispose() throws IOException {
      if (this.memberSprites != null) {
         for (short i = 0; i < 2; i++) {
            if (this.memberSprites[i] != null) {
               this.memberSprites[i].dispose();
               this.memberSprites[i] = null;
            }
         }
      }

      this.spriteBatch.stopAll();
      this.spriteBatch.dispose();
      this.release();
      this.windowBatch.dispose();
      this.messageWindows.dispose();
   }

   /**
    * Waits out any storage operation before flushing, so a running save finishes before the scene
    * lets go of its data.
    */
   public final void release() throws IOException {
      if ((partyType == 1 || partyType == 2 || partyType == 3) && menuWindow != null)
      {
         menuWindow.dispose();
         menuWindow = null;
      }

      syncSaveFile();
      GameContext.getInstance().flushState();

      if (portraits != null)
      {
         for (int i = 0; i < 3; ++i)
         {
            if (portraits[i] != null)
            {
               portraits[i].reset();
               portraits[i] = null;
            }
         }
         portraits = null;
      }

      if (panels != null)
      {
         panels = null;
      }

      // Releases effects still queued by drawDetailPage.
      SpriteArrays.releaseAll(itemIcons, 4);
      if (battleEffect != null)
      {
         effects.stop();
         effects.reset();
         battleEffect = null;
      }

      if (saveSlots != null)
      {
         saveSlots = null;
      }
   }

   /**
    * Creates the empty SaveFile the state machine reads into and writes from.
    */
   public final void reset()
   {
      if (saveSlots != null)
      {
         saveSlots = null;
      }

      memoryLimit = 33792;
      saveSlots = new SaveFile();
      bufferSize = 1024;
   }

   /**
    * Advances the state machine one frame and returns outcome: 0 while running, nonzero when the
    * caller should leave the scene.
    */
   public final int update() throws IOException {
      int flags;
      int totalItems;
      boolean resultFlag;

      // Releases sprite effects queued by the previous frame's drawDetailPage.
      SpriteArrays.releaseAll(itemIcons, 4);

      // Types 1 to 3 take this frame's touch from the menu list before the state is handled.
      if (partyType == 1 || partyType == 2 || partyType == 3)
      {
         touchSprite = menuWindow.poll();
         menuWindow.update();
      }
      stateSwitch:
      switch (state)
      {
      // State 0 starts the read: operation 2 with no data after beginLoad, then state 1 waits;
      // without a window state it retries next frame.
      case 0:
      {
         syncSaveFile();
         GameContext.getInstance().beginLoad();
         if (GameContext.getInstance().getWindowState() != null)
         {
            new Buffer2();
            saveSlots.toBytes();

            SaveManager saveManager = GameContext.getInstance().getMenuState();
            saveManager.prepare(2, null);
            saveManager.begin();
            state = 1;
            returnState = 0;
         }
      }
      break;

      // State 1 polls the read, parsing the data returned so far into saveSlots each frame.
      case 1:
      {
         Status status = GameContext.getInstance().getWindowState();
         if (status == null) {
            state = returnState;
            break;
         }

         SaveManager saveManager = GameContext.getInstance().getMenuState();
         saveManager.process();
         byte[] data = saveManager.getData();
         saveSlots.load(new ByteCursor(data, 0));
         // Finishes only when both the manager is idle and the status is no longer busy.
         if (saveManager.isIdle() && status.isBusy() == false)
         {
            // A failed read shows the dialog chosen by isResultPending; an unrecognised failure
            // stays in this state with result 0.
            if (saveManager.getResult() != 0) {
               resultFlag = isResultPending();
               if (!resultFlag)
               {
                  state = 10;
               } else {
                  this.result = 0;
               }
            } else {
               // A good read requests a full menu redraw and goes to state 3, which moves on to
               // input.
               this.pendingAction = 0x0001;
               this.state = 3;
            }

            // Hands the operation handle back so the next storage step can start.
            outcome = 0;
            GameContext.getInstance().setPending(status.getHandle());
            GameContext.getInstance().flushState();
         }
      }
      break;

      // State 3 makes sure no operation is still running before input is accepted in state 4.
      case 3:
         syncSaveFile();

         state = 4;
         returnState = 3;
         break;

      // State 4: slot and button input. Flag 0x20 moves the cursor and sets sound 100. Flag
      // 0x40 moves it without a sound. Flag 0x80 activates. An id of 16777216 is ignored.
      case 4:
         if (menuWindow.getTouchedId() == 16777216) {
            sprites.getSprite(slotIndices[2]).hide();
         }

         if (touchSprite != null) {
            flags = touchSprite.getFlags();
            if ((flags & 0x20) != 0) {
               totalItems = touchSprite.getId();
               if (totalItems != 16777216) {
                  pendingSound[0] = 100;
                  switch (totalItems) {
                  case 1:
                     sprites.getSprite(slotIndices[2]).setX(
                           BUTTON1_CURSOR_X);
                     sprites.getSprite(slotIndices[2]).setY(
                           BUTTON_CURSOR_Y);
                     sprites.getSprite(slotIndices[2]).show();
                     selectedIndex = 0;
                     break;
                  case 2:
                     sprites.getSprite(slotIndices[2]).setX(
                           BUTTON2_CURSOR_X);
                     sprites.getSprite(slotIndices[2]).setY(
                           BUTTON_CURSOR_Y);
                     sprites.getSprite(slotIndices[2]).show();
                     selectedIndex = 0;
                     break;
                  case 3:
                     sprites.getSprite(slotIndices[2]).setX(
                           BUTTON3_CURSOR_X);
                     sprites.getSprite(slotIndices[2]).setY(
                           BUTTON_CURSOR_Y);
                     sprites.getSprite(slotIndices[2]).show();
                     selectedIndex = 0;
                     break;
                  // Id 45 moves the cursor like the rows do; if a row was already selected it is
                  // re-marked in the list and selectedIndex drops back to 0.
                  case 45:
                     sprites.getSprite(slotIndices[2]).hide();
                     if (selectedIndex != 0) {
                        totalItems = slotOffsets[0] + 42;
                        menuWindow.setSelected(45, false);
                        menuWindow.setSelected(totalItems, true);
                        pendingAction = 1;
                        selectedIndex = 0;
                     }
                     break;
                  // Rows 42 to 44 select row 0 to 2 on hover and redraw that slot's details.
                  case 42:
                  case 43:
                  case 44:
                     slotOffsets[0] = (short) (totalItems - 42);
                     pendingAction = 1;
                     selectedIndex = 0;
                     sprites.getSprite(slotIndices[2]).hide();
                     break;
                  }
               }
            } else if ((flags & 0x40) != 0) {
               totalItems = touchSprite.getId();
               if (totalItems != 16777216) {
                  switch (totalItems) {
                  case 1:
                     sprites.getSprite(slotIndices[2]).setX(
                           BUTTON1_CURSOR_X);
                     sprites.getSprite(slotIndices[2]).setY(
                           BUTTON_CURSOR_Y);
                     sprites.getSprite(slotIndices[2]).show();
                     selectedIndex = 0;
                     break;
                  case 2:
                     sprites.getSprite(slotIndices[2]).setX(
                           BUTTON2_CURSOR_X);
                     sprites.getSprite(slotIndices[2]).setY(
                           BUTTON_CURSOR_Y);
                     sprites.getSprite(slotIndices[2]).show();
                     selectedIndex = 0;
                     break;
                  case 3:
                     sprites.getSprite(slotIndices[2]).setX(
                           BUTTON3_CURSOR_X);
                     sprites.getSprite(slotIndices[2]).setY(
                           BUTTON_CURSOR_Y);
                     sprites.getSprite(slotIndices[2]).show();
                     selectedIndex = 0;
                     break;
                  }
               }
            } else if ((flags & 0x80) != 0) {
               totalItems = touchSprite.getId();
               if (totalItems != 16777216) {
                  switch (totalItems) {
                  case 1:
                     this.result = 0;
                     state = 17;
                     outcome = 2;
                     break;
                  // Button 2 on a used slot opens the two-choice dialog 6 after the long delay; on
                  // an empty slot only the error sound 102 plays.
                  case 2:
                     if (((SaveSlot) getSlot(this.getCurrentSlot())).flag) {
                        sprites.getSprite(slotIndices[2]).hide();
                        state = 10;
                        transitionTime = 272;
                        nextScreen = 6;
                        transitionFlag = 1;
                        pendingSound[0] = 101;
                     } else {
                        pendingSound[0] = 102;
                     }
                     break;
                  case 3:
                     this.result = 0;
                     state = 17;
                     pendingSound[0] = 111;
                     outcome = 1;
                     break;
                  // Id 45 needs two presses: the first marks the current row in the list, the
                  // second acts like pressing that row.
                  case 45:
                     if (selectedIndex == 0) {
                        totalItems = slotOffsets[0] + 42;
                        menuWindow.setSelected(45, false);
                        menuWindow.setSelected(totalItems, true);
                        pendingAction = 1;
                        selectedIndex = 1;
                     } else {
                        this.result = 1;
                        if (((SaveSlot) getSlot(this.getCurrentSlot())).flag) {
                           switch (partyType) {
                           case 0:
                           case 2:
                           case 3:
                              transitionTime = 272;
                              nextScreen = 3;
                              transitionFlag = 1;
                              state = 10;
                              pendingSound[0] = 101;
                              break;
                           case 1:
                              state = 5;
                              pendingSound[0] = 101;
                              break;
                           }
                        } else {
                           switch (partyType) {
                           case 0:
                           case 2:
                           case 3:
                              pendingAction = 32;
                              state = 6;
                              forceRecovery = true;
                              pendingSound[0] = 101;
                              break;
                           case 1:
                              pendingSound[0] = 102;
                              break;
                           }
                        }
                     }
                     break;
                  // Pressing a row sets result 1; a used slot asks before overwriting (dialog 3)
                  // for types 0, 2, 3 and loads in state 5 for type 1; an empty slot saves at once
                  // in state 6 for types 0, 2, 3, and type 1 only plays 102.
                  case 42:
                  case 43:
                  case 44:
                     this.result = 1;
                     if (((SaveSlot) getSlot(this.getCurrentSlot())).flag) {
                        switch (partyType) {
                        case 0:
                        case 2:
                        case 3:
                           transitionTime = 272;
                           nextScreen = 3;
                           transitionFlag = 1;
                           state = 10;
                           pendingSound[0] = 101;
                           break;
                        case 1:
                           state = 5;
                           pendingSound[0] = 101;
                           break;
                        }
                     } else {
                        switch (partyType) {
                        case 0:
                        case 2:
                        case 3:
                           pendingAction = 32;
                           state = 6;
                           forceRecovery = true;
                           pendingSound[0] = 101;
                           break;
                        case 1:
                           pendingSound[0] = 102;
                           break;
                        }
                     }
                     break;
                  }
               }
            }
         }
         processPendingAction();
         break;
      // State 5 copies the chosen slot into GameState, takes the settings from the file header and
      // stores the slot position back in subcategory; an empty slot plays 102 and returns to state
      // 3.
      case 5:
      {
         SaveHeader header = saveSlots.header;
         SaveSlot slot = getSlot(this.getCurrentSlot());
         if (slot.flag) {
            IndexCounter
                  .setLevel(IndexCounter.getLevel());
            GameState.getInstance().saveData = slot.stats;
            GameState.getInstance().inventory = slot.progress;
            // Settings come from the shared header rather than the slot, then applyOption
            // reapplies them from the loaded record.
            GameState.getInstance().saveData.record.category = header.getSettings();
            GameState.applyOption(slot.stats.record.category);
            itemUsed = true;
            GameState.getInstance().saveData.record.subcategory = (byte) (partyOffset << 4 | slotOffsets[0]);
            // A slot whose progress.info.x is 260 sets result 2 so the caller can tell it apart.
            if (slot.progress.info.x == 260) {
               this.result = 2;
            }
            state = 17;
         } else {
            pendingSound[0] = 102;
            state = 3;
         }
         break;
      }
      // State 6 builds the file to write, computes its checks and starts operation 1 after
      // beginSave; without a window state it retries next frame.
      case 6:
         syncSaveFile();
         GameContext.getInstance().beginSave();
         if (GameContext.getInstance().getWindowState() != null) {
            new Buffer2();
            saveSlots.toBytes();
            // In a forced save the header is rebuilt (flag true only for type 2), type 2 marks the
            // live inventory with x 260, and the current game is placed into the chosen slot
            // before any check is taken.
            if (forceRecovery) {
               SaveHeader header = saveSlots.header;
               header.init(partyType == 2 ? true : false);
               if (partyType == 2) {
                  GameState.getInstance().inventory.info.x = 260;
               }

               SaveSlot[] slots = saveSlots.slots;
               short current = getCurrentSlot();
               slots[current].flag = true;
               slots[current].stats = GameState.getInstance().saveData;
               slots[current].progress = GameState.getInstance().inventory;
               SaveDataAccessor saveHeaderAccessor = new SaveDataAccessor(
                     saveSlots);
               // The header's CRC-32 goes to the check info count and each slot's CRC to values[0]
               // to values[2]; the slot is filled first so its check covers the new contents.
               Crc32 crc = new Crc32();
               byte[] saveHeaderBytesForCrc = header.toBytes();
               crc.reset();
               crc.update(saveHeaderBytesForCrc, saveHeaderBytesForCrc.length);
               saveHeaderAccessor.getCheckInfo().count = crc.getValue();
               int iter = 0;
               for (; iter < 3; iter++) {
                  byte[] slotBytesForCrc = slots[iter].toBytes();
                  crc.reset();
                  crc.update(slotBytesForCrc, slotBytesForCrc.length);
                  saveHeaderAccessor.getCheckInfo().values[iter] = crc.getValue();
               }
            } else {
               // Without a forced save the slots are written as they stand, as after a delete
               // cleared the current one.
               SaveSlot[] slots = saveSlots.slots;
               SaveDataAccessor saveHeaderAccessor = new SaveDataAccessor(
                     saveSlots);
               Crc32 crc = new Crc32();
               byte[] saveHeaderBytesForCrc = saveSlots.header.toBytes();
               crc.reset();
               crc.update(saveHeaderBytesForCrc, saveHeaderBytesForCrc.length);
               saveHeaderAccessor.getCheckInfo().count = crc.getValue();
               int iter = 0;
               for (; iter < 3; iter++) {
                  byte[] slotBytesForCrc = slots[iter].toBytes();
                  crc.reset();
                  crc.update(slotBytesForCrc, slotBytesForCrc.length);
                  saveHeaderAccessor.getCheckInfo().values[iter] = crc.getValue();
               }
            }

            SaveManager saveManager = GameContext.getInstance()
                  .getMenuState();
            saveManager.prepare(1, saveSlots.toBytes());
            saveManager.begin();
            state = 7;
            returnState = 6;
         }
         break;
      // State 7 polls the write and decides on success, retry or an error dialog once it ends.
      case 7:
      {
         Status status = GameContext.getInstance().getWindowState();
         if (status == null) {
            state = returnState;
            break;
         }
         // On the first poll of a forced save the old subcategory is kept and the new slot
         // position stored, once per save thanks to keyStateSaved.
         if (forceRecovery && !keyStateSaved) {
            savedKeyState = GameState.getInstance().saveData.record.subcategory;
            GameState.getInstance().saveData.record.subcategory = (byte) (partyOffset << 4 | slotOffsets[0]);
            keyStateSaved = true;
         }
         processPendingAction();
         SaveManager saveManager = GameContext.getInstance()
               .getMenuState();
         saveManager.process();
         if (saveManager.isIdle() && status.isBusy() == false)
         {
            // On failure the kept subcategory is restored before a dialog is chosen.
            if (saveManager.getResult() != 0) {
               GameState.getInstance().saveData.record.subcategory = savedKeyState;
               resultFlag = isResultPending();
               if (!resultFlag) {
                  state = 10;
                  // A failure with retries left starts the write again in state 6; error
                  // -2146368637 empties the current slot in memory and re-shows layer 3.
                  if (status.getRetryCount() != 0) {
                     state = 6;
                     resultFlag = false;
                  } else if (status.getErrorCode() == -2146368637) {
                     createSlot(this.getCurrentSlot());
                     pendingAction = 16;
                     resultFlag = false;
                  } else {
                     resultFlag = false;
                  }
               } else {
                  // An unrecognised failure empties the current slot in memory and re-shows layer
                  // 3 without a dialog.
                  createSlot(this.getCurrentSlot());
                  pendingAction = 16;
                  resultFlag = false;
               }
            } else {
               resultFlag = true;
            }

            // Success ends on dialog 4 after a forced save,
            // and on dialog 7 otherwise.
            if (resultFlag) {
               state = 10;
               if (forceRecovery) {
                  nextScreen = 4;
               } else {
                  nextScreen = 7;
               }
            }

            // Clears the kept subcategory so the next forced save records afresh, then hands the
            // handle back.
            outcome = 0;
            savedKeyState = 0;
            keyStateSaved = false;
            GameContext.getInstance().setPending(status.getHandle());
            GameContext.getInstance().flushState();
         }
      }
      break;

      // State 8 starts operation 3; it stays here until a window state is available.
      case 8:
         this.loadSave();
         break;

      // State 9 waits for operation 3, then goes to state 14 to reset the slots and fade back to
      // state 0 to read them again.
      case 9:
      {
         Status status = GameContext.getInstance().getWindowState();
         if (status == null) {
            state = returnState;
            break;
         }

         SaveManager saveManager = GameContext.getInstance().getMenuState();
         saveManager.process();
         if (saveManager.isIdle() && status.isBusy() == false) {
            state = 14;
            fadeNextState = 0;
            pendingAction = 1;
            outcome = 0;
         }
      }
      break;

      // State 10 closes the backdrop and opens the message for nextScreen: 3 and 6 are two-choice
      // prompts, the listed others plain messages; any other value opens no window but still goes
      // to state 11.
      case 10:
         windowBatch.close();
         switch (nextScreen) {
         case 3:
            setupCharacterWindow(1, 19);
            break;

         case 4:
            setupCharacterWindow(0, 17);
            break;

         case 6:
            setupCharacterWindow(1, 18);
            break;

         case 7:
            setupCharacterWindow(0, 15);
            break;

         case 8:
         case 13:
            setupCharacterWindow(0, 23);
            break;

         case 9:
            setupCharacterWindow(0, 20);
            break;

         case 14:
            setupCharacterWindow(0, 21);
            break;

         case 18:
            setupCharacterWindow(0, 22);
         }

         state = 11;
         returnState = 10;
         break;

      // State 11 waits for the dialog counter, then picks the follow-up; without a counter it goes
      // back to state 10.
      case 11:
      {
         Counter counter = GameContext
               .getInstance().getCounter();
         if (counter == null) {
            state = returnState;
            break;
         }

         if (counter.isBusy() == false)
         {
            if (confirmed) {
               if (nextScreen == 3) {
                  setTransition(11, false);
               } else if (nextScreen == 6) {
                  setTransition(20, false);
               }

               confirmed = false;
               break;
            }

            // Counter result 2 reopens the same dialog.
            if (counter.getResult() == 2) {
               state = 10;
               break;
            }

            dialogClosed = 1;
            // Prompts 3 and 6 switch the list to set 18 (the two buttons), plain messages to set
            // 17, and state 16 waits for the answer.
            switch (nextScreen) {
            case 3:
               menuWindow.switchTo(18);
               state = 16;
               break;

            // After a forced save's success message, types 0 and 2 wait for a tap; types 1 and 3
            // leave at once with result 1.
            case 4:
               if (partyType == 0 || partyType == 2) {
                  menuWindow.switchTo(17);
                  state = 16;
               } else {
                  this.result = 1;
                  state = 17;
               }
               break;
            case 7:
            case 8:
            case 9:
            case 13:
            case 14:
            case 18: {
               menuWindow.switchTo(17);
               state = 16;
               break;
            }
            case 6: {
               menuWindow.switchTo(18);
               state = 16;
               break;
            }
            // dialogClosed was set to 1 just above, so these four final dialogs end the scene
            // through state 17.
            case 22:
            case 23:
            case 24:
            case 25:
               if (dialogClosed == 1) {
                  state = 17;
               } else {
                  state = 0;
               }
               break;
            // Any other screen shows the type's final dialog: 22 for type 0, 23 for type 1, 25 for
            // type 2, 24 for type 3; an unknown type leaves through state 17 straight away.
            default:
               switch (partyType) {
               case 0:
                  nextScreen = 22;
                  break;

               case 1:
                  nextScreen = 23;
                  break;

               case 2:
                  nextScreen = 25;
                  break;

               case 3:
                  nextScreen = 24;
                  break;

               default:
                  state = 17;
                  break stateSwitch;
               }
               state = 10;
               transitionTime = 272;
               transitionFlag = 1;
               this.result = 0;
            }
         }
         break;
      }
      // State 12 starts a storage check with beginCheck and state 13 watches it.
      case 12:
         syncSaveFile();
         GameContext.getInstance().beginCheck();
         if (GameContext.getInstance().getWindowState() != null) {
            new Buffer2();
            saveSlots.toBytes();
            state = 13;
            returnState = 12;
         }
         break;

      // State 13 maps the check's error code to a dialog with setTransition or setNextScreen.
      case 13:
      {
         Status status = GameContext.getInstance().getWindowState();
         if (status == null) {
            state = returnState;
            break;
         }

         if (status.isBusy() == false) {
            this.outcome = 0;
            if (status.getErrorCode() != 0) {
               resultFlag = true;
               // Codes that set a dialog keep resultFlag true and go to state 10 at once.
               switch (status.getErrorCode()) {
               case -2146368767:
                  this.setNextScreen(false);
                  break;

               case -2146368766:
                  this.setTransition(15, false);
                  break;

               case -2146368763:
                  this.setTransition(14, false);
                  break;

               case -2146368762:
                  this.setTransition(13, true);
                  break;

               case -2146368761:
               case -2146368697:
                  // For these codes type 1 gets dialog 17; other types start with three empty
                  // slots.
                  if (this.partyType == 1) {
                     this.setTransition(17, false);
                  } else {
                     this.resetSlots();
                     resultFlag = false;
                  }
                  break;

               case -2146368760:
               case -2146368757:
                  this.setTransition(27, false);
                  break;

               case -2146368759:
                  this.setTransition(13, true);
                  break;

               case -2146368703:
               case -2146368575:
                  this.setNextScreen(false);
                  break;

               case -2146368702:
                  this.setTransition(20, false);
                  break;

               case -2146368700:
                  this.setTransition(19, false);
                  break;

               case -2146368699:
                  this.setTransition(18, false);
                  break;

               case -2146368696:
               case -2146368693:
                  this.setTransition(28, false);
                  break;

               case -2146368639:
                  this.setNextScreen(true);
                  break;

               // In a forced save this code shows dialog 11, otherwise 20; the next two codes
               // choose between 10 and 19, and 9 and 18, the same way.
               case -2146368638:
                  if (this.forceRecovery) {
                     this.setTransition(11, false);
                  } else {
                     this.setTransition(20, false);
                  }
                  break;

               case -2146368637:
                  this.state = 12;
                  resultFlag = false;
                  break;

               case -2146368636:
                  if (this.forceRecovery) {
                     this.setTransition(10, false);
                  } else {
                     this.setTransition(19, false);
                  }
                  break;

               case -2146368635:
                  if (this.forceRecovery) {
                     this.setTransition(9, false);
                  } else {
                     this.setTransition(18, false);
                  }
                  break;

               case -2146368634:
                  this.setTransition(8, true);
                  break;

               case -2146368632:
               case -2146368629:
                  if (this.forceRecovery) {
                     this.setTransition(26, false);
                  } else {
                     this.setTransition(28, false);
                  }
                  break;

               case -2146368574:
                  this.setTransition(15, false);
                  break;

               case -2146368571:
                  this.setTransition(14, false);
                  break;

               case -2146368570:
                  this.setTransition(13, true);
                  break;

               case -2146368569:
                  resultFlag = false;
                  break;

               case -2146368568:
               case -2146368565:
                  this.setTransition(27, false);
                  break;

               // Code 2 falls to the generic path below like the other codes that clear
               // resultFlag.
               case 2:
                  if (status.getRetryCount() != 0) {
                     this.state = this.returnState;
                  }

                  resultFlag = false;
                  break;

               default:
                  resultFlag = false;
                  break;
               }

               if (resultFlag) {
                  this.state = 10;
               }

               if (resultFlag) {
                  this.state = 10;
                  GameContext.getInstance().setPending(status.getHandle());
                  GameContext.getInstance().flushState();
                  break;
               }
            }

            // A zero code, and any code that cleared resultFlag, ends here with dialog 1 after the
            // long delay.
            this.transitionTime = 272;
            this.nextScreen = 1;
            this.transitionFlag = 1;
            this.state = 10;
            GameContext.getInstance().setPending(status.getHandle());
            GameContext.getInstance().flushState();
         }
      }
      break;

      // State 14 makes three empty slots and redraws on its first frame, starts a 30-frame primary
      // transition, then moves to fadeNextState once the engine reports it ready.
      case 14:
         if (fadeFrame == 0)
         {
            for (int slotIndex = 0; slotIndex < 3; ++slotIndex)
            {
               createSlot((short) slotIndex);
            }

            drawMenu((int) getCurrentSlot());
            GameContext.getInstance().setCameraPosition(0.0F, 0.0F, 0.0F);
            GameContext.getInstance().releasePrimary(30);
         }

         // The ready check is skipped on the first frame so the transition just started gets at
         // least one frame.
         if (fadeFrame != 0 && GameContext.getInstance().isPrimaryReady() == true)
         {
            fadeFrame = 0;
            state = fadeNextState;
            break;
         }
         ++fadeFrame;
         break;

      // State 15 starts a 30-frame camera move, then once ready starts operation 3 through
      // loadSave and clears the panels and drawer.
      case 15:
         if (fadeFrame == 0) {
            GameContext.getInstance().setCameraPosition(0.0F, 0.0F, 0.0F);
            GameContext.getInstance().setPrimaryCameraX(30);
            ++fadeFrame;
         }

         if (GameContext.getInstance().isPrimaryReady() == true) {
            this.loadSave();
            windowPanels[0].clear();
            BattleSystem.get().clearAll();
            drawer.clear();
            fadeFrame = 0;
         }
         break;

      // State 16 answers the open dialog: hover highlights a prompt button, a press acts on the
      // answer for the current nextScreen.
      case 16:
         if (menuWindow.getTouchedId() == 16777216) {
            memberSprites[0].clearHighlight();
            memberSprites[1].clearHighlight();
         }
         if (touchSprite != null) {
            flags = touchSprite.getFlags();
            if ((flags & 0x20) != 0) {
               totalItems = touchSprite.getId();
               if (totalItems != 16777216) {
                  // Only the two-choice prompts 3 and 6 react to hover, on ids 46 and 47.
                  switch (nextScreen) {
                  case 3:
                  case 6:
                     switch (totalItems) {
                     case 46:
                        pendingSound[0] = 100;
                        memberSprites[0].highlight();
                        break;
                     case 47:
                        pendingSound[0] = 100;
                        memberSprites[1].highlight();
                        break;
                     }
                  }
               }
            } else if ((flags & 0x80) != 0) {
               totalItems = touchSprite.getId();
               if (totalItems != 16777216) {
                  switch (nextScreen) {
                  // Overwrite prompt: 46 confirms, hides the buttons and starts a forced save of
                  // the current game in state 6; 47 cancels back to state 0 with sound 111.
                  case 3:
                     switch (totalItems) {
                     case 46:
                        state = 6;
                        forceRecovery = true;
                        windowPanels[0].clear();
                        for (short iter = 0; iter < 2; iter++) {
                           memberSprites[iter].setVisible(false);
                           memberSprites[iter].stop();
                        }
                        drawMenu((int) getCurrentSlot());
                        createMessageWindow();
                        pendingSound[0] = 101;
                        break;

                     case 47:
                        releaseWindows();
                        windowPanels[0].clear();
                        for (short iter = 0; iter < 2; iter++) {
                           memberSprites[iter].setVisible(false);
                           memberSprites[iter].stop();
                        }
                        drawMenu((int) getCurrentSlot());
                        menuWindow.switchTo(16);
                        state = 0;
                        pendingSound[0] = 111;
                        selectedIndex = 0;
                        break;
                     }
                     break;

                  case 4:
                  case 7:
                     // After a save message (4 or 7) a tap on id 0 closes it; for type 2 a
                     // forced-save message ends the scene, otherwise the slots are read again from
                     // state 0.
                     if (totalItems == 0) {
                        releaseWindows();
                        windowPanels[0].clear();
                        sprites.getSprite(slotIndices[3] + 1).hide();
                        menuWindow.switchTo(16);
                        drawMenu(this.getCurrentSlot());
                        if (nextScreen == 4 && partyType == 2) {
                           state = 17;
                        } else {
                           state = 0;
                        }
                        pendingSound[0] = 101;
                     }
                     break;
                  case 6:
                     switch (totalItems) {
                     // Delete prompt: 46 empties the current slot, redraws it and saves the slots
                     // without the current game (forceRecovery false); 47 cancels like the
                     // overwrite prompt.
                     case 46:
                        createSlot(getCurrentSlot());
                        drawDetailPage((int) getCurrentSlot());
                        state = 6;
                        forceRecovery = false;
                        windowPanels[0].clear();
                        for (short iter = 0; iter < 2; iter++) {
                           memberSprites[iter].setVisible(false);
                           memberSprites[iter].stop();
                        }
                        drawMenu((int) getCurrentSlot());
                        createMessageWindow();
                        menuWindow.switchTo(16);
                        pendingSound[0] = 101;
                        break;

                     case 47:
                        releaseWindows();
                        windowPanels[0].clear();
                        for (short iter = 0; iter < 2; iter++) {
                           memberSprites[iter].setVisible(false);
                           memberSprites[iter].stop();
                        }
                        drawMenu((int) getCurrentSlot());
                        menuWindow.switchTo(16);
                        state = 0;
                        pendingSound[0] = 111;
                        selectedIndex = 0;
                        break;
                     }
                     break;

                  case 8:
                  case 9:
                  case 13:
                  case 14:
                  case 18:
                     // After an error message a tap empties all three slots, submits them as
                     // operation 1 and returns to input in state 4 with the next save set to write
                     // the current game.
                     if (totalItems == 0) {
                        releaseWindows();
                        windowPanels[0].clear();
                        sprites.getSprite(slotIndices[3] + 1).hide();
                        menuWindow.switchTo(16);
                        resetSlots();
                        SaveManager saveManager = GameContext.getInstance()
                              .getMenuState();
                        saveManager.prepare(1, saveSlots.toBytes());
                        saveManager.begin();
                        saveManager.process();
                        drawMenu(this.getCurrentSlot());
                        state = 4;
                        forceRecovery = true;
                        pendingSound[0] = 101;
                     }
                     break;
                  }
               }
            }
         }
         break;

      // State 17 ends the scene: outcome becomes 1 unless button 1 already set 2, and stays
      // nonzero on every later call.
      case 17:
         pendingAction = 5;
         if (outcome == 0) {
            outcome = 1;
         }
         break;
      }
      // Runs any redraw requested by this frame's state before returning.
      processPendingAction();

      return outcome;
   }

   /**
    * Draws the menu for slot 0 without touching the state machine.
    */
   public final void startMenu()
   {
      drawMenu(0);
   }
}
