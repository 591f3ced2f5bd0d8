/*
 * Runs the new-game party setup screen: four party slots each get one of six jobs and a name of up
 * to six characters picked from a paged character grid, and a final confirmation writes the party
 * into the save slots and resets the game state. prepare loads the message windows and character
 * table through load, which ends by calling onResume to build the layer sprites, then afterPass
 * runs a per-frame loop. Each pass handles the touched item for the current state (0 overview, 1
 * job choice, 2 name entry, 3 confirm dialog, 4 empty-name warning), runs the one-shot redraw
 * queued in nextState, places the highlight and cursor sprites and renders. The loop ends on back
 * or on a confirmed yes, leaving mode5 for getExitCode, and finishPass then tears everything down
 * through onPause.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.enemy;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.ActorSprite;
import com.valvirio.android.finalfantasy.battle.Animation;
import com.valvirio.android.finalfantasy.battle.Buffers;
import com.valvirio.android.finalfantasy.battle.PageScroller;
import com.valvirio.android.finalfantasy.battle.SpriteBatchRenderer;
import com.valvirio.android.finalfantasy.battle.ThreeQuadSprite;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.layout.AnimatedSprite;
import com.valvirio.android.finalfantasy.layout.ItemList;
import com.valvirio.android.finalfantasy.layout.UiResources;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.DrawRequest;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.LowerPanel;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.UpperPanel;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.MemorySegments;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.event.script.EffectUtils;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.JobScene;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.ShortPair;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.SpriteArrays;
import com.valvirio.android.finalfantasy.ff1.src.window.layout.render.WindowLayout;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Directory;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Tables;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.AnimEntry;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.ActionEffect;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SharedHolder;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;
import msf.core.ByteCursor;
import msf.core.IoUtils;
import msf.core.ShortAccessor;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Extends JobScene, whose layers, batch, jobSprites, slots, lineBuffer and position fields (slotX,
 * gridX, cellBaseX and the like) are used throughout without being declared here.
 */
public final class NewGameScreen extends JobScene implements BufferSizes, BattleConstants, EnemyTable, Tables, ExpTable {
  /**
   * Text ids drawn as each job's label, indexed by job 0..5; for example job 2 draws entry 7.
   */
  private short[] jobIconIds;
  /**
   * Pass counter that wraps from 59 back to 0 at the end of each loop pass; it is mixed into the
   * preset-name pick.
   */
  private short frameCounter;
  /**
   * Static pair that keeps a slot's job while the job list is open: pendingSelect becomes 1 on the
   * first job-choice pass and savedJob holds the job to restore on cancel or slot switch. Being
   * static, both outlive one screen instance, so each exit from job choice sets pendingSelect back
   * to 0.
   */
  private static short pendingSelect;
  private static short savedJob;
  /**
   * Current screen mode: 0 party overview, 1 job choice, 2 name entry, 3 confirm dialog, 4
   * empty-name warning.
   */
  private int state;
  private short[] slotRow;
  /**
   * Job of each of the four slots, seeded from the save slots' race field in prepare and written
   * back on confirm.
   */
  private short[] jobIds;
  private int[] slotMarks;
  /**
   * Name of each slot as seven character ids: positions 0..5 hold characters or the filler
   * cellIds[5], and 0xFFFF marks an unused tail; position 6 starts as 0xFFFF.
   */
  private int[][] slotContents;
  /**
   * Four text windows: 0 carries the three screen message files, 1 the small name font, 2 the
   * large name font and the character grid, 3 the check messages; onPause releases and nulls them.
   */
  private SpriteWrapper[] windows;
  private ActionEffect[] layouts;
  /**
   * Character grid shape, replaced in load according to IndexCounter.getLevel(): attackPower
   * serves as the row count, maxLevel+1 as the entries per row and defense as the highest page
   * offset.
   */
  private EnemyStats grid;
  private UpperPanel topPanel;
  private LowerPanel bottomPanel;
  private PageScroller scroller;
  private SpriteBatchRenderer actorPool;
  private ActorSprite[] actorSprites;
  private ThreeQuadSprite spriteLoader;
  private boolean[] slotLocked;
  private CharacterStats[] slots3;
  private Animation[] cursorSprites;
  private ItemList menuController;
  private static SpriteState drawParams;
  /**
   * Constructor argument: 0 and 2 reset the slots' jobs to defaults in prepare, and only 0 also
   * clears the flag tables on confirm.
   */
  private short startMode;
  /**
   * One-shot redraw request handled after input each pass by the switch near the end of afterPass;
   * most cases move it to 12, which then settles at -1 so nothing repeats.
   */
  private short nextState;
  private int timer;
  /**
   * Write position 0..5 in the name being edited; taps store there and advance it, delete steps it
   * back.
   */
  private int cellIndex;
  /**
   * Grid column of the last tapped cell, 0..4 for the left half and 5..9 for the right half.
   */
  private int selectedSlot;
  /**
   * Grid row of the last tapped cell within the visible page, 0..4.
   */
  private int cursorY;
  /**
   * Packs slot and target: slotSelection>>1 is the slot 0..3, and the low bit is 1 when the name
   * field was picked and 0 when the job field was.
   */
  private int slotSelection;
  private int menuIndex;
  /**
   * First grid row shown; kept within 0..grid.defense and in step with the scroller's page.
   */
  private int pageOffset;
  /**
   * Per-character pixel offsets inside a grid cell, in the same row-major order as cellIds.
   */
  private ShortPair[] cells;
  /**
   * Character ids read from the grid table in load; cellIds[5] doubles as the blank filler that
   * isEmpty, lastFilledIndex and the name editor test for.
   */
  private int[] cellIds;
  /**
   * Item chosen by menuController in the current pass, or null.
   */
  private AnimatedSprite touch;
  /**
   * Exit code returned by getExitCode: 1 after confirming the party, 0 after backing out.
   */
  private short mode5;
  /**
   * Id of the item last pressed or hovered, used to place highlight sprite 20; -1 means no
   * highlight.
   */
  private int lastAction;
  
  static {
    savedJob = 0;
    drawParams = new SpriteState();
    pendingSelect = 0;
  }
  
  /**
   * Returns true when all seven entries are the filler cellIds[5] or 0xFFFF, so a name of only
   * blanks counts as empty. It reads cellIds, so it only works between load and onPause.
   */
  private boolean isEmpty(int[] slots) {
	  int cellId = this.cellIds[5];
	  boolean result;
	  for (int i=0; i<7; i++) {
		  if (slots[i] == cellId || slots[i] == 0xFFFF)
			  continue;
		  result = false;
		  return result;
	  }
	  result = true;
	  return result;
  }
  
  /**
   * Returns one past the last entry that is neither filler nor 0xFFFF, or 0 for an empty name; for
   * {A, B, filler, C, filler, filler, 0xFFFF} it returns 4, since gaps before the last character
   * still count.
   */
  private short lastFilledIndex(int[] slots) {
	  short last = 0;
	  for (int i=0; i<7; i++) {
		  if (slots[i] != this.cellIds[5] && slots[i] != 0xFFFF)
			  last = (short)(i+1);
	  }
	  return last;
  }
  
  /**
   * Shows a job's portrait in both halves of a slot: sprite slot takes the normal frame and sprite
   * slot+4 the selected one, the same pairing placeSlotSprites positions.
   */
  private void applySlotIcon(short slot, short frame) {
    layers.getSprite(slot).setEffect(jobSprites.normalSprites[frame]);
    layers.getSprite(slot+4).setEffect(jobSprites.selectedSprites[frame]);
  }
  
  /**
   * Redraws the edit header for one slot: its sprite moves to slotX/slotY, the name goes in the
   * large font at (190,44) on layer 1 and the job text at (190,66) on layer 2. An empty name shows
   * placeholder text 4, except in name entry (state 2), where the field stays blank for typing.
   */
  private void refreshSlot(int index) {
    layers.getSprite(index+0).setCurX(slotX);
    layers.getSprite(index+0).setCurY(slotY);
    layers.getSprite(index+0).activate();
    SharedHolder.updateTarget(0, 1, 0, this.windows[2]);
    this.windows[2].setTargetIndex(0);
    this.windows[2].setQueueIndex(0);
    this.batch.selectLayer(1);
    if (!isEmpty(this.slotContents[index])) {
    	this.windows[2].isReady();
    	drawParams.set(32, batch.getFont((short)0), 1, -1, 0, 7);
    	this.windows[2].createEffect(190, 44, MemoryUtils.packIntArray(this.slotContents[index]), drawParams);
    }
    else if (this.state != 2) {
    	this.windows[3].isReady();
    	batch.drawText(4, 190, 44);
    }

    this.windows[3].isReady();
    SharedHolder.updateTarget(0, 2, 1, this.windows[3]);
    this.batch.selectLayer(2);
    short job = this.jobIds[index];
    this.batch.drawText(this.jobIconIds[job], 190, 66);
    this.windows[0].clearByType(0);
  }
  
  /**
   * Builds the party overview in a 2x2 layout where slot i sits at x 50 + (i&1)*230 and y 54 +
   * (i/2)*96, so slot 3 lands at (280,150), with its job text 60 right and 46 lower. Empty names
   * draw placeholder text 5. It then places the portrait sprites, the bottom prompt, two bottom
   * labels and the title, and ends with resetLayers(35).
   */
  private void drawGrid() {
	    batch.setLayerMode((short)0, (short)1);
	    // The layer-mode calls on each side bracket this backdrop rebuild from the save record's
	    // params; drawPartyEdit and drawCharSelect use the same sequence with view ids 23 and 22.
	    WindowLayout.resetBattleView((short)20, (short)0, GameState.getInstance().saveData.record.params, windows, batch);
	    
	    batch.setLayerMode((short)0, (short)7);
	    SharedHolder.updateTarget(0, 1, 0, this.windows[0]);
	    this.windows[1].setTargetIndex(0);
	    this.windows[1].setQueueIndex(0);
	    this.batch.selectLayer(1);
	    
	    // Party grid
	    for (int i=0; i<4; i++) {
	    	if (isEmpty(this.slotContents[i])) {
	    		windows[0].isReady();
	    		batch.drawText(5, 50 + (i & 1) * 230, 54 + (i/2) * 96);
	    	}	    		
	    	else {
	    		windows[1].isReady();
	    		drawParams.set(32, batch.getFont((short)0), 1, -1, 0, 7);
	    		windows[1].createEffect(50 + (i & 1) * 230, 54 + (i/2) * 96, MemoryUtils.packIntArray(slotContents[i]), drawParams);
	    	}
    	}
	    
	    windows[0].isReady();
	    SharedHolder.updateTarget(0, 2, 1, this.windows[0]);
	    batch.selectLayer(2);
	    // Party Icons
	    for (int i=0; i<4; i++) {
	      short job = this.jobIds[i];
	      batch.drawText(this.jobIconIds[job], 110 + (i & 1) * 230, 100 + (i/2) * 96);
	    }
	    
	    windows[0].clearByType(0);
	    placeSlotSprites();
	    drawConfirm();
	    
	    batch.selectLayer(6);
	    batch.drawLabel(26, 90, 294, 2);
	    batch.drawLabel(9, 390, 294, 2);
	    
	    SharedHolder.updateTarget(0, 0, 0, this.windows[0]);
	    batch.selectLayer(0);
	    batch.drawLabel(0, 240, 12, 2);
	    resetLayers(35);
  }
  
  /**
   * Switches to the name-entry layout: view 23, four bottom labels 112 pixels apart, the character
   * grid, and the scroll controls in their page-0 state (up sprite 0 and item 91 off, down sprite
   * 1 and item 92 on), the same result the arrow update in afterPass gives for pageOffset 0.
   */
  private void drawPartyEdit() {
	resetLayers(35);
    batch.setLayerMode((short)0, (short)1);
    WindowLayout.resetBattleView((short)23, (short)6, GameState.getInstance().saveData.record.params, windows, batch);
    batch.setLayerMode((short)0, (short)7);
    
    batch.drawLabel(8, 72, 294, 2);
    batch.drawLabel(15, 184, 294, 2);
    batch.drawLabel(10, 296, 294, 2);
    batch.drawLabel(7, 408, 294, 2);
    
    // buildCellGrid runs before pageOffset is set to 0, so it draws whichever page was current;
    // the slot-switch cases in afterPass call buildCellGrid again afterwards with page 0.
    buildCellGrid();
    pageOffset = 0;
    selectedSlot = 0;
    cursorY = 0;
    
    scroller.goToFirstPage();
    scroller.setActive(true);
    actorSprites[2].setActive(true);
    actorSprites[3].setActive(true);
    actorSprites[0].setActive(false);
    actorSprites[1].setActive(true);
    menuController.setItemDisabled(91, true);
    menuController.setItemDisabled(92, false);
    
    windows[0].isReady();
    SharedHolder.updateTarget(0, 0, 0, this.windows[0]);
    batch.selectLayer(0);
    batch.drawTitle(18, 10, 10, -1);
  }

  /**
   * Switches to the job-choice layout: view 22, two bottom labels, the six job texts and
   * portraits, the left and right arrow sprites 2 and 3, and title 17.
   */
  private void drawCharSelect() {
	resetLayers(35);
    batch.setLayerMode((short)0, (short)1);
    WindowLayout.resetBattleView((short)22, (short)6, GameState.getInstance().saveData.record.params, windows, batch);
    batch.setLayerMode((short)0, (short)7);
    
    batch.drawLabel(7, 390, 294, 2);
    batch.drawLabel(8, 90, 294, 2);
    
    drawJobList();
    placeJobSprites();
    actorSprites[2].setActive(true);
    actorSprites[3].setActive(true);
    SharedHolder.updateTarget(0, 0, 0, this.windows[0]);
    batch.selectLayer(0);
    batch.drawTitle(17, 10, 10, -1);
  }

  /**
   * Draws the six job texts in a 3x2 layout at x 90 + (i%3)*154, y 128 + (i/3)*68, so job 4 lands
   * at (244,196); placeJobSprites uses the same column and row steps for the portraits.
   */
  private void drawJobList() {
    SharedHolder.updateTarget(1, 3, 1, this.windows[0]);
    this.batch.selectLayer(3);
    for (int i=0; i<6; i++) {
    	this.batch.drawTextAligned(this.jobIconIds[i], 90 + (i % 3) * 154, 128 + (i/3) * 68, -1);
    }
    this.windows[0].clearByType(0);
  }

  /**
   * While an item is hovered (lastAction not -1) it draws menuIndex as a number at (10,248) on
   * layer 5; the two branches differ only in the first argument to drawParams.set.
   */
  private void drawHighlight() {
	SharedHolder.updateTarget(1, 5, 2, this.windows[0]);
	
    if (lastAction != -1) {
      if (-1 != menuIndex) {
        drawParams.set(2, batch.getFont((short)1), 5);
        int value = menuIndex;
        windows[0].createEffect(10, 248, MemoryUtils.packIntBytes(value), drawParams);
      }
      else {
        drawParams.set(1, batch.getFont((short)1), 5);
        int value = menuIndex;
        windows[0].createEffect(10, 248, MemoryUtils.packIntBytes(value), drawParams);
      }
      windows[0].clearByType(0);
    }
  }
  
  /**
   * Draws one page of the character grid into window 2: rows 34 pixels apart from y 110, each with
   * a left and a right half of five cells 38 pixels apart starting at x 24 and 234. cellOffset
   * walks cells 11 per row (5, one skipped entry, 5) and base walks 12 per row, both starting at
   * the page's first row, so pageOffset 2 starts them at 22 and 24. Each cell adds its entry's
   * offsets from cells to its position.
   */
  private void buildCellGrid() {
	//offsets for left and right half
	short[] offsets = {24, 234};
	int base;
    
	windows[2].isReady();
    windows[2].setTargetIndex(1);
    windows[2].setQueueIndex(1);
    windows[2].clearByType(60);
	// Beyond grid.defense only the attackPower - pageOffset rows that remain are drawn; otherwise
	// a full page of five rows.
	if (pageOffset > grid.defense) {
      base = (12*pageOffset);
      int remaining = grid.attackPower - pageOffset;
      int cellOffset = (11*pageOffset);
      short rowY = 110;
      
	  for (int row=0; row<remaining; row++) {
		for (int half=0; half<2; half++) {
		  for (int col=0; col<5; col++) {
			drawParams.set(32769, 7, 4, -1);
			drawParams.currentValue = base;
			drawParams.extraValue = 1;
			windows[2].createEffect(
				offsets[half] + 38*col + cells[cellOffset].first, 
				rowY + cells[cellOffset].second, 
				MemoryUtils.packIntBytes(60), drawParams
			);
			++base;
			++cellOffset;
          }
		  // After the left half one extra entry is skipped, so the right half of row r starts at
		  // cell 11*r + 6, matching the selIndex step in the name-entry tap code.
		  if (half == 0)
			++cellOffset;
		  // base grows by 6 per half, one more than the cells drawn, giving the 12 per row.
		  ++base;
        }
        rowY += 34;
      }
    }
	else {
      windows[2].update();
      base = (12*this.pageOffset);
      int cellOffset = (11*pageOffset);
      
      short rowY = 110;
      for (int row=0; row<5; row++) {
    	for (int half=0; half<2; half++) {
    	  for (int col=0; col<5; col++) {
    		drawParams.set(32769, 7, 4, -1);
    		drawParams.currentValue = base;
    		drawParams.extraValue = 1;
    		windows[2].createEffect(
    			offsets[half] + 38*col + cells[cellOffset].first,
    			rowY + cells[cellOffset].second, 
    			MemoryUtils.packIntBytes(60), drawParams
    		);
    		++cellOffset;
    		++base;
    	  }
    	  // Same stepping as the shorter branch: base +6 per half, cellOffset +1 only between the
    	  // halves.
    	  ++base;
    	  if (half == 0)
    		++cellOffset;
      	}
    	rowY += 34;
      }
    }
	
	windows[1].isReady();
	windows[1].setTargetIndex(0);
  }
  
  /**
   * Moves portrait sprites 0..3 to the 2x2 slot layout with steps of 230 across and 96 down, and
   * their paired sprites 4..7 one pixel further right and down; the steps pass through
   * GlStateSetup before being added to gridX and gridY.
   */
  private void placeSlotSprites() {
    for (int i=0; i<4; i++) {
      layers.getSprite(i+0).setCurX(gridX + GlStateSetup.divideByTwo((i & 1) * 230));
      layers.getSprite(i+0).setCurY(gridY + GlStateSetup.divideByTwoOffset((i/2) * 96));
      layers.getSprite(i+0).activate();
      layers.getSprite(i+4).setCurX(1 + (gridX + GlStateSetup.divideByTwo((i & 1) * 230)));
      layers.getSprite(i+4).setCurY(1 + (gridY + GlStateSetup.divideByTwoOffset((i/2) * 96)));
      layers.getSprite(i+4).activate();
    }
  }
  
  /**
   * Same pairing for the job list: sprites 8..13 show the normal frames of jobs 0..5 and sprites
   * 14..19 the selected frames one pixel off, on the 154 and 68 steps drawJobList uses.
   */
  private void placeJobSprites() {
    for (int i=0; i<6; i++) {
      layers.getSprite(i+8).setEffect(jobSprites.normalSprites[i]);
      layers.getSprite(i+8).setCurX(cellBaseX + GlStateSetup.divideByTwo((i % 3) * 154));
      layers.getSprite(i+8).setCurY(cellBaseY + GlStateSetup.divideByTwoOffset((i/3) * 68));
      layers.getSprite(i+8).activate();
      layers.getSprite(i+14).setEffect(jobSprites.selectedSprites[i]);
      layers.getSprite(i+14).setCurX(1 + (cellBaseX + GlStateSetup.divideByTwo((i % 3) * 154)));
      layers.getSprite(i+14).setCurY(1 + (cellBaseY + GlStateSetup.divideByTwoOffset((i/3) * 68)));
      layers.getSprite(i+14).activate();
    }
  }
  
  /**
   * Draws bottom prompt text 6 at (10,248) on layer 5; the empty-name warning replaces it with
   * text 11 through nextState 3, and nextState 4 puts it back.
   */
  private void drawConfirm() {
    SharedHolder.updateTarget(1, 5, 0, this.windows[0]);
    this.batch.selectLayer(5);
    this.batch.drawText(6, 10, 248);
  }
  
  /**
   * Loads the four text windows, chooses the grid size, reads the character table and resets the
   * four names; it finishes by calling onResume, so the layer sprites exist once it returns
   * normally.
   */
  @Override
  protected final void load() throws IOException {
	batch.clear();
	batch.setLayerMode((short)0, (short)1);
    batch.setLayerMode((short)1, (short)1);
    batch.setLayerMode((short)2, (short)1);
    batch.setLayerMode((short)3, (short)1);
	
	String[] files = new String[3];
	files[0] = "new_game.msg";
	files[1] = "job_name.msg";
	files[2] = "job_exp.msg";
	SpriteArrays.loadSpritePack(windows[0], "fm_newgame", files, (short)3);
	windows[0].setEffect(this.layouts[0]);
	    
	String[] nameFile = new String[1];
	nameFile[0] = "name_select.msg";
    // A false return from either name-font load leaves through here before the grid, cellIds and
    // layer sprites are built.
    if (!windows[1].load(3, "fm_name_sel.pck", "fm_name_sel.png", "fm_name_sel.fif", nameFile, 1))
      return;
    windows[1].isReady();
    windows[1].clearByType(0);
    windows[1].setEffect(layouts[1]);
    layouts[1].setSpeedBonus(34);
    
    if (!windows[2].load(3, "fm_name_large.pck", "fm_name_large.png", "fm_name_large.fif", nameFile, 1))
      return;
    
    windows[2].setEffect(layouts[2]);
    layouts[2].setSpeedBonus(34);
    
    String[] checkFile = new String[1];
	checkFile[0] = "chk_rom_lg.msg";
    SpriteArrays.loadSpritePack(windows[3], "fm_check_lng", checkFile, (short)1);
    windows[3].setEffect(layouts[3]);
    
    // The same level test in prepare sets the scroller to 6 pages for the first grid and 21 for
    // the second.
    if (IndexCounter.getLevel() >= 2) {
    	this.grid = new EnemyStats((short)10, (short)5, (short)5);
    } else {
    	this.grid = new EnemyStats((short)25, (short)20, (short)20);
    }
    
    // count holds every grid entry plus two; a grid read as 5 rows of 11 gives 57.
    int count = (this.grid.maxLevel+1) * this.grid.attackPower + 2;
    cellIds = new int[count];
    cells = new ShortPair[count];
    for (int i=0; i<count; i++)
    	this.cells[i] = new ShortPair();
    
    SpriteWrapper window = this.windows[2];
    if (this.cells != null && this.cellIds != null) {
	    if (IndexCounter.getLevel() >= 2) {
	    	for (int i=0; i<66; i++) {
	    		cells[i].second = 0;
	    	}
	    	cells[40].second = 0;
	    	cells[43].second = 0;
	    	cells[50].second = 0;
	    	cells[51].second = 0;
	    	cells[59].second = 0;
	    }
	    else {
	    	for (int i=0; i<198; i++) {
	    		cells[i].second = 0;
	    	}
	    	for (int i=198; i<253; i++) {
	    		cells[i].second = 0;
	    	}
	    	cells[216].second = 0;
	    	cells[219].second = 0;
	    	cells[237].second = 0;
	    	cells[238].second = 0;
	    	cells[252].second = 0;
	    	cells[253].second = 0;
	    	cells[263].second = 0;
	    }
		// Reads message 60 of window 2 row by row: maxLevel+1 character ids per row go into
		// cellIds and the one readNext after each row is dropped, so cellIds holds no separators.
		window.setFrameOffset(IndexCounter.getLevel());
		window.seekTarget(60);
		int cellNo = 0;
	    for (int i=0; i<this.grid.attackPower; i++) {
	      for (int j=0; j<this.grid.maxLevel+1; j++) {
	    	int value = window.readNext(true);
	    	this.cellIds[cellNo] = value;
	    	// centre the character in an 18 pixel cell
	    	this.cells[cellNo].first = (short)(18-window.getSpanAt(value)>>1);
	    	cellNo++;
	      }
	      window.readNext(true);
	    }
	    
	    //party slots for new game
	    for (int i=0; i<4; i++) {
	      for (int j=0; j<6; j++) {
	    	// Every name starts as six fillers; position 6 gets 0xFFFF in the loop below.
	    	slotContents[i][j] = this.cellIds[5];
	      }
	    }
    }
    // load runs from prepare after slots3 is taken from the save data, so slots3 is set by this
    // point.
    MemoryUtils.fillInts(slots3[0].values, this.cellIds[5]);
    for (int i=0; i<4; i++) {
      slots3[0].exp = i;
      slotContents[i][6] = 0xFFFF;
    }
    this.windows[0].isReady();
    // onResume builds the layer sprites that drawGrid and placeSlotSprites in prepare work on.
    onResume();
  }
  
  /**
   * Pops the input state pushed in the constructor, releases windows and batch through onPause and
   * frees the two dialog panels.
   */
  @Override
  public final void reset() throws IOException {
    super.reset();
    InputState.pop();
    onPause();
    topPanel.release();
    bottomPanel.release();
  }

  /**
   * Runs once before afterPass: clears shared memory shorts, fills lineBuffer with 0xFFFF, resets
   * all 128 sprites, takes the save slots, loads and draws the overview, then sets up the
   * scroller, arrow sprites and confirm cursors. load must come before drawGrid, because drawGrid
   * needs the windows, cellIds and layers that load builds.
   */
  @Override
  protected final void prepare() throws IOException {
	MemoryUtils.refAt0().setShort(0, 0);
	MemoryUtils.refAt16().setShort(0, 0);
	MemoryUtils.refAt18().setShort(0, 0);
	MemoryUtils.refAt20().setShort(0, 0);
	MemoryUtils.refAt22().setShort(0, 0);
	MemoryUtils.refAt24().setShort(0, 0);
	MemoryUtils.refAt26().setShort(0, 0);
	MemoryUtils.refAt28().setShort(0, 0);
	MemoryUtils.refAt30().setShort(0, 0);
	
	fillCells(0xFFFF);
	for (int i=0; i<128; i++)
	  layers.getSprite(i).reset();
	
	this.slots3 = GameState.getInstance().saveData.slots;
	// Start modes 0 and 2 give the slots jobs 0, 1, 4 and 5; other modes keep the jobs already in
	// the save slots.
	if (this.startMode == 0 || this.startMode == 2) {
	  this.slots3[0].race = 0;
	  this.slots3[1].race = 1;
	  this.slots3[2].race = 4;
	  this.slots3[3].race = 5;
	}
	for (int i=0; i<4; i++) {
	  this.jobIds[i] = this.slots3[i].race;
	}
	
	this.state = 0;
	this.resetLayers(35);	
    
	this.slotRow[1] = 0;
	load();
	this.drawGrid();
	this.placeSlotSprites();
	this.suspend();
	
	MemoryUtils.refAt0().setShort(0, 0x1340);
	
	TaskManager taskList = GameContext.getInstance().getSpriteSystem();
	this.menuController.loadScreen(20);
	this.menuController.setTarget(taskList, 2);
	this.scroller.setPosition(0, 0);
	this.scroller.setSpeed(7);
	this.scroller.setState(taskList);
	this.scroller.init();
	this.scroller.setOffset(450.0f, 110.0f);
	this.scroller.setHeight(156.0f);
	this.scroller.setHitArea(0, 0, 20, 156);
	
	// Page counts follow the grid load chose with the same level test.
	if (IndexCounter.getLevel() >= 2) {
		this.scroller.setPageCount(6);
	}
	else {
		this.scroller.setPageCount(21);
	}
	
	this.scroller.goToFirstPage();
	this.scroller.setActive(false);
	ByteCursor iconBytes = GameContext.getInstance().loadFileIntoSlot(UiResources.buttonSprites[1].name, null);
	this.actorPool.setup(iconBytes, 1);
	
	// Four arrow sprites, all starting inactive: 2 and 3 at the left and right edges, turned on by
	// drawCharSelect and drawPartyEdit; 0 and 1 at x 420, which the page-change code in afterPass
	// switches together with items 91 and 92.
	for (short i=0; i<4; i++) {
		this.actorSprites[i] = this.actorPool.createSprite((int)i);
		this.actorSprites[i].setLayer(7);
		this.actorSprites[i].setState(taskList);
		this.actorSprites[i].reset();
		this.actorSprites[i].init();
		this.actorSprites[i].setActive(false);
		this.actorSprites[i].setFrame(0);
		this.actorSprites[i].start();
		this.actorSprites[i].setVisible(true);
	}
	
	this.actorSprites[2].setOffset(0.0f, 54.0f);
	this.actorSprites[3].setOffset(460.0f, 54.0f);
	this.actorSprites[0].setOffset(420.0f, 98.0f);
	this.actorSprites[1].setOffset(420.0f, 258.0f);
	ByteCursor frameBytes = GameContext.getInstance().loadFileIntoSlot(UiResources.buttonSprites[0].name, null);
	this.spriteLoader.load(frameBytes, 1);
	
	// Two cursor sprites at (130,180) and (286,180), highlighted by items 113 and 114 in the
	// confirm dialog.
	for (short i=0; i<2; i++) {
		this.cursorSprites[i] = this.spriteLoader.createRenderer();
		this.cursorSprites[i].setActive(false);
	}
	
	this.cursorSprites[0].setOffset(130.0f, 180.0f);
	this.cursorSprites[0].setSpeed(64.0f);
	this.cursorSprites[1].setOffset(286.0f, 180.0f);
	this.cursorSprites[1].setSpeed(64.0f);
	// No name is locked until confirmed with item 97.
	for (short i=0; i<4; i++) {
		this.slotLocked[i] = false;
	}
  }
  
  /**
   * Per-pass loop of the screen: read input, handle the chosen item for the state, run the queued
   * nextState redraw, position highlight sprite 20 and the state's cursors, render and suspend. It
   * leaves only when flag turns false: back from the overview (mode5 0) or yes in the confirm
   * dialog (mode5 1).
   */
  @Override
  protected final void afterPass() throws IOException {
    boolean flag = true;
    while (flag) {
      InputState.update();
      this.timer++;
      batch.beginFrame();
      // A touched item's flag 0x20 only records lastAction and moves the highlight, while flag
      // 0x80 carries out the item's action.
      this.touch = this.menuController.chooseItem();
      this.menuController.updateItems();
      this.windows[0].isReady();
      // party overview
      if (this.state == 0) {
        placeSlotSprites();
        // getSelectedId() equal to 0x1000000 clears the highlight; the same value as a touched
        // item's id means no item.
        if (this.menuController.getSelectedId() == 0x1000000)
          this.lastAction = -1;
        boolean flag2 = false;
        if (this.touch != null) {
          int spriteId = this.touch.getSpriteId();
          // Overview items: 1 back, 98 done, 99..102 the name fields and 103..106 the job fields
          // of slots 0..3.
          if (spriteId != 0x1000000) {
            int flags = this.touch.getFlags();
            if ((flags & 0x20) != 0) {
              SoundEffects.playSe(0x64);
              this.lastAction = spriteId;
              switch (spriteId) {
              	case 99:
              	case 100:
              	case 101:
              	case 102: {
              		// A name field gives an odd slotSelection: item 101 gives (2<<1)+1 = 5, slot
              		// 2.
              		this.slotSelection = ((spriteId - 99) << 1) + 1;
              	} break;
              	case 103:
              	case 104:
              	case 105:
              	case 106: {
              		// A job field gives an even slotSelection: item 105 gives 2<<1 = 4, slot 2.
              		this.slotSelection = (spriteId - 103) << 1;
              	} break;
              }
            } else if ((flags & 0x80) != 0) {
            	switch (spriteId) {
            		case 1: {
            			SoundEffects.playSe(0x6f);
            			mode5 = 0;
            			// Back: flag2 ends the loop with mode5 0.
            			flag2 = true;
            		} break;
            		case 98: {
            			// Done: any empty name sends the screen to state 4 with message 11
            			// (nextState 3) and sound 0x66; otherwise state 3 opens the confirm dialog
            			// through nextState 2.
            			this.state = 3;
            			this.menuIndex = 0;
            			for (int i=0; i<4; i++) {
            				if (this.isEmpty(this.slotContents[i])) {
	            				this.state = 0x0004;
	            				this.timer = 0;
	            				break;
            				}
            			}
            			
        				if (this.state == 0x0003) {
        					this.nextState = 0x0002;
        					SoundEffects.playSe(0x65);
        				} else {
        					SoundEffects.playSe(0x66);
        					this.nextState = 0x0003;
        				}
            		} break;
              	// edit the name of this slot
              	case 99:
              	case 100:
              	case 101:
              	case 102: {
              		this.slotSelection = ((spriteId - 99) << 1) + 1;
              		// Reopening a name unlocks it, so leaving with item 93 clears it again unless
              		// it is confirmed with 97.
              		this.slotLocked[this.slotSelection>>1] = false;
              		this.state = 0x0002;
              		this.nextState = 0x0007;
              		SoundEffects.playSe(0x65);
              	} break;
              	// choose the job of this slot
              	case 103:
              	case 104:
              	case 105:
              	case 106: {
              		this.slotSelection = (spriteId - 103) << 1;
              		this.state = 0x0001;
              		this.menuIndex = 0;
              		this.pageOffset = 0;
              		// nextState 9 switches the menu and draws the job list later in this same
              		// pass.
              		this.nextState = 0x0009;
              		SoundEffects.playSe(0x65);
              	} break;
            	}
            }
          }
        }
        flag = !flag2;
      }     
      // job selection
      else if (this.state == 1) {
	      // The job in effect when the list opened is saved once, until an exit sets pendingSelect
	      // back to 0.
	      if (pendingSelect == 0) {
	    	  savedJob = this.jobIds[this.slotSelection>>1];
	    	  pendingSelect = 1;
	      }
	      if (this.menuController.getSelectedId() == 0x1000000) {
	        // With nothing selected, the highlight stays only while some item still has flag 0x20.
	        ArrayList items = this.menuController.getItems();
	        boolean flag2 = false;
	        for (int i=0; i<items.size(); i++) {
	          if ((((AnimatedSprite)items.get(i)).getFlags() & 0x20) != 0) {
	            flag2 = true;
	            break;
	          }
	        }
	        if (!flag2)
	          this.lastAction = -1;
	      }
	      
	      if (this.touch == null) {
	    	// With no item chosen, a touch in buffer 0 with bit 1 or 2 drops flag 32 from each
	    	// item not containing the point; lastAction becomes -1 only when no item was outside
	    	// it.
	    	TouchPoint data = Buffers.getInstance().getBuffer(0);
	        if ((data.flags & 1) != 0 || (data.flags & 2) != 0) {
	          ArrayList items = this.menuController.getItems();
	          boolean flag2 = false;
	          for (int i=0; i<items.size(); i++) {
	            AnimatedSprite sprite = (AnimatedSprite)items.get(i);
	            if (!sprite.containsPoint((int)data.posX, (int)data.posY)) {
	              sprite.clearFlags(32);
	              flag2 = true;
	            }
	          }
	          if (!flag2)
	            this.lastAction = -1;
	        }
	      } else {
	        int spriteId = this.touch.getSpriteId();
	        if (spriteId != 0x1000000) {
	          int flags = this.touch.getFlags();
	          if ((flags & 0x20) != 0) {
	            SoundEffects.playSe(0x64);
	            this.lastAction = spriteId;
	            switch (spriteId) {
	            	case 107:
	          		case 108:
	          		case 109:
	          		case 110:
	          		case 111:
	          		case 112: {
	          			// Items 107..112 map to jobs 0..5; drawHighlight shows menuIndex.
	          			this.menuIndex = spriteId - 107;
	          			this.drawHighlight();
	          		} break;
	            }
	          } else if ((flags & 0x80) != 0) {
	        	switch (spriteId) {
	        		case 1:
	        			// Cancel puts back the job saved when the list opened and returns to the
	        			// overview.
	        			pendingSelect = 0;
	        			this.jobIds[this.slotSelection>>1] = savedJob;
	        			this.applySlotIcon((short)(this.slotSelection>>1), this.jobIds[this.slotSelection>>1]);
	        			this.state = 0;
	        			this.nextState = 0x0001;
	        			SoundEffects.playSe(0x6f);
	        			break;
	        		case 3:
	        			// OK keeps the browsed job and returns to the overview.
	        			pendingSelect = 0;
	        			this.state = 0;
	        			this.nextState = 0x0001;
	        			SoundEffects.playSe(0x65);
	        			break;
	        		// previous slot
	            	case 89: {
	            		pendingSelect = 0;
	        			this.jobIds[this.slotSelection>>1] = savedJob;
	        			this.applySlotIcon((short)(this.slotSelection>>1), this.jobIds[this.slotSelection>>1]);
	        			// Switching slots first restores the current slot's saved job, then wraps:
	        			// previous from slot 0 gives 3, next from 3 gives 0. With pendingSelect at
	        			// 0, the next pass saves the new slot's job.
	        			int slot = (this.slotSelection>>1) - 1;
	        			if (slot < 0)
	        				slot = 3;
	            		this.slotSelection = slot << 1;
	            		this.drawCharSelect();
	            		this.refreshSlot(slot);
	            		SoundEffects.playSe(0x64);
	            	} break;
	            	// next slot
	            	case 90: {
	            		pendingSelect = 0;
	        			this.jobIds[this.slotSelection>>1] = savedJob;
	        			this.applySlotIcon((short)(this.slotSelection>>1), this.jobIds[this.slotSelection>>1]);
	        			int slot = (this.slotSelection>>1) + 1;
	        			if (slot > 3)
	        				slot = 0;
	            		this.slotSelection = slot << 1;
	            		this.drawCharSelect();
	            		this.refreshSlot(slot);
	            		SoundEffects.playSe(0x64);
	            	} break;
	            	// pick a job
	        		case 107:
	          		case 108:
	          		case 109:
	          		case 110:
	          		case 111:
	          		case 112: {
	        			// Picking a job applies it at once; savedJob still holds the one cancel
	        			// restores.
	        			this.jobIds[this.slotSelection>>1] = (short)(spriteId-107);
	        			this.drawCharSelect();
	        			this.applySlotIcon((short)(this.slotSelection>>1), this.jobIds[this.slotSelection>>1]);
	        			this.refreshSlot(this.slotSelection>>1);
	        			this.drawHighlight();
	             		SoundEffects.playSe(0x65);
	        		} break;
	            }
	          }
	        }
	      }
      }     
      // name entry
      else if (this.state == 2) {
	      boolean actioned = true;
	      TouchPoint point = Buffers.getInstance().getBuffer(0);
          // A scroller drag that lands on another page takes precedence: the page is adopted,
          // nextState 8 redraws the grid, and the rest of this pass's input is skipped.
          if (this.scroller.onTouchEvent((int)point.posX, (int)point.posY, point.flags) != 0 && this.scroller.getPage() != this.pageOffset) {
        	this.pageOffset = this.scroller.getPage();
        	this.nextState = 0x0008;
    		actioned = false;
        	this.lastAction = 0;
          }
	      
	      if (actioned) {
	    	if (this.menuController.getSelectedId()  == 0x1000000) {
	            this.lastAction = -1;
	    	}
	    	if (touch != null) {
	    	  int spriteId = this.touch.getSpriteId();
	          if (spriteId != 0x1000000) {
	            int flags = this.touch.getFlags();
	            if ((flags & 0x20) != 0) {
	              SoundEffects.playSe(0x64);
	              this.lastAction = spriteId;
	              // Grid cells are items 10000..10050; value v maps to column v%5 and row v/5 in
	              // the left half, and for v >= 25 to column v%5+5 and row v/5-5, so v 27 gives
	              // column 7, row 0.
	              if (spriteId >= 10000 && spriteId <= 10050) {
	            	int value = spriteId - 10000;        	  
	        		this.selectedSlot = (value % 5 + (value >= 25 ? 5 : 0));
	            	this.cursorY = (value / 5 - (value >= 25 ? 5 : 0));
	              }
	            }
	            else if ((flags & 0x80) != 0) {
	            	int value = spriteId - 10000;        	  
	        		this.selectedSlot = (value % 5 + (value >= 25 ? 5 : 0));
	            	this.cursorY = (value / 5 - (value >= 25 ? 5 : 0));
	            	if (spriteId >= 10000 && spriteId <= 10050) {
		            	// row is the table row, wrapped past the last one: with attackPower 20,
		            	// cursorY 3 at pageOffset 18 gives 21, wrapped to 1.
		            	int row = cursorY + pageOffset;
		            	if (row > (this.grid.attackPower-1)) {
		            		row -= this.grid.attackPower;
		            	}
		            	short selIndex = (short)(selectedSlot >= 5 ? 1 : 0);
		            	// cellPos equals row*(maxLevel+1) + selectedSlot + selIndex, the row-major
		            	// layout of cellIds; the extra 1 on the right half skips the entry between
		            	// halves, so with 11 entries per row, row 2 column 7 gives 22 + 7 + 1 =
		            	// 30.
		            	int cellPos = row + (selIndex + (this.grid.maxLevel * row + selectedSlot));
		            	this.slotContents[this.slotSelection>>1][this.cellIndex] = this.cellIds[cellPos];
		            	// Each new character also blanks the next position, so the name keeps a
		            	// filler after its end up to position 5.
		            	if (this.cellIndex < 5) {
		            	  this.slotContents[this.slotSelection>>1][this.cellIndex+1] = this.cellIds[5];
		            	}
		            	// With 5 as the clamp bound, once the sixth position is reached further
		            	// taps keep writing there.
		            	this.cellIndex = (short)IoUtils.clamp(this.cellIndex + 1, 5);
		            	
		            	this.refreshSlot(this.slotSelection>>1);
		            	SoundEffects.playSe(0x65);
		            }
	            	// Control items in name entry: 89 and 90 switch slots, 91 and 92 page, 93
	            	// leaves, 94 deletes, 95 picks a preset, 97 confirms.
	            	switch(spriteId) {
		            	// previous slot
		            	case 89: {
		            		int slot = (this.slotSelection>>1) - 1;
		            		if (slot < 0)
		            			slot = 3;
		            		this.slotSelection = slot << 1;
		            		this.drawPartyEdit();
		            		// The new slot resumes typing after its last character, at most at
		            		// position 5.
		            		this.cellIndex = (short)IoUtils.clamp(this.lastFilledIndex(this.slotContents[this.slotSelection>>1]), 5);
		            		this.slotLocked[this.slotSelection>>1] = false;
		            		SoundEffects.playSe(0x64);
		            		this.buildCellGrid();
		            		this.refreshSlot(slot);
		            	} break;
		            	// next slot
		            	case 90: {
		            		int slot = (this.slotSelection>>1) + 1;
		            		if (slot > 3)
		            			slot = 0;
		            		this.slotSelection = slot << 1;
		            		this.drawPartyEdit();
		            		this.cellIndex = (short)IoUtils.clamp(this.lastFilledIndex(this.slotContents[this.slotSelection>>1]), 5);
		            		this.slotLocked[this.slotSelection>>1] = false;
		            		SoundEffects.playSe(0x64);
		            		this.buildCellGrid();
		            		this.refreshSlot(slot);
		            	} break;
		            	// previous page
		            	case 91: {
		            		// Page arrows move one row and stay within 0..grid.defense; the
		            		// scroller is stepped too so its page matches pageOffset.
		            		this.pageOffset--;
		            		if (this.pageOffset < 0)
		            		  this.pageOffset = 0;
		            		this.scroller.prevPage();
		            		actioned = false;
		            		this.nextState = 0x0008;
		        			SoundEffects.playSe(0x64);
		            	} break;
		            	// next page
		            	case 92: {
		            		this.pageOffset++;
		            		if (this.pageOffset > this.grid.defense)
		            			this.pageOffset = this.grid.defense;
		            		this.scroller.nextPage();
		            		actioned = false;
		            		this.nextState = 0x0008;
		        			SoundEffects.playSe(0x64);
		            	} break;
		            	// leave, clearing the names that were not confirmed
		            	case 93: {
		            		// Leaving clears every unlocked slot, so names typed since the last
		            		// confirm are discarded.
		            		for (byte i=0; i<4; i++) {
		            			if (this.slotLocked[i])
		            			  continue;
		            			for (byte j=0; j<7; j++) {
		            			  this.slotContents[i][j] = this.cellIds[5];
		            			}
		            		}
		            		this.state = 0x0000;
		            		this.scroller.goToFirstPage();
		            		this.nextState = 0x0001;
		        			SoundEffects.playSe(0x6f);
		            	} break;
		            	// delete a character
		            	case 94: {
		            		// When the write position already holds a filler the cursor first
		            		// steps back, so delete removes the last typed character: with "ABC"
		            		// and cellIndex 3, the C at 2 is cleared and cellIndex becomes 2.
		            		if (this.cellIndex > 0)
		                    	if (this.slotContents[this.slotSelection>>1][this.cellIndex] == this.cellIds[5]) {
		                    		this.cellIndex--;
		                    	}
		            		this.slotContents[this.slotSelection>>1][this.cellIndex] = this.cellIds[5];
		            		this.refreshSlot(this.slotSelection>>1);
		        			SoundEffects.playSe(0x65);     	
		            	} break;
		            	// pick a preset name for the slot's job
		            	case 95: {
		            		int slot = this.slotSelection>>1;
		            		// Adding 10 and taking % 10 again keeps the pick in 0..9 even when the
		            		// sum is negative: -13 gives -3, then 7, and for job 2 that is target
		            		// 27, so each job draws from ten targets.
		            		int seed = ((((MersenneTwister.nextInt() + this.frameCounter) % 10) + 10) % 10) + (this.jobIds[slot] * 10);
		            		int count = this.windows[2].countTargetEffects(seed, true);
		                    // One less than countTargetEffects is read; the name is filled with
		                    // 0xffff first, so positions past the copied characters stay unused.
		                    --count;
		                    MemoryUtils.fillInts(this.slotContents[slot], 0xffff);
		                    this.windows[2].clearByType(0);
		                    this.windows[2].seekTarget(seed);
		                    for (int i=0; i<count; i++) {      
		                	  int ch = this.windows[2].readNext(true);
		                      this.slotContents[slot][i] = ch;
		                    }
		                    // A name of six or more keeps cellIndex at 5; a shorter one gets a
		                    // filler at its end, where typing resumes.
		                    this.cellIndex = count;
		                    if (this.cellIndex <= 5)
		                    	this.slotContents[slot][this.cellIndex] = this.cellIds[5];
		                    else
		                    	this.cellIndex = 5;
		                	this.refreshSlot(this.slotSelection>>1);
		        			SoundEffects.playSe(0x65);
		            	} break;
		            	// confirm the names
		            	case 97: {
		            		// Only slots with at least one character are locked; empty ones stay
		            		// unlocked.
		            		for (byte i=0; i<4; i++) {
		                      if (this.lastFilledIndex(this.slotContents[i]) != 0)
		                        this.slotLocked[i] = true;
		                      else
		                        this.slotLocked[i] = false;
		            		}
		            		this.state = 0;
		            		this.scroller.goToFirstPage();
		            		this.nextState = 0x0001;
		        			SoundEffects.playSe(0x65);
		            	} break;
		            }
	            }
	    	  }
	    	}
	      }
	      // page changed: update the scroll arrows
	      if (!actioned) {
	    	// Arrow state follows the page: at 0 only down is live, at grid.defense only up, in
	    	// between both, with items 91 and 92 disabled to match.
	    	if (this.pageOffset <= 0) {
	    		this.actorSprites[0].setActive(false);
	    		this.actorSprites[1].setActive(true);
	    		this.menuController.setItemDisabled(91, true);
	    		this.menuController.setItemDisabled(92, false);
	    	} else if (this.pageOffset >= this.grid.defense) {
	    		this.actorSprites[0].setActive(true);
	    		this.actorSprites[1].setActive(false);
	    		this.menuController.setItemDisabled(91, false);
	    		this.menuController.setItemDisabled(92, true);
	    	} else {
	    		this.actorSprites[0].setActive(true);
	    		this.actorSprites[1].setActive(true);
	    		this.menuController.setItemDisabled(91, false);
	    		this.menuController.setItemDisabled(92, false);
	    	}
	      }
      }
      //Confirm?
      else if (this.state == 3) {
        // With nothing selected both confirm cursors drop their highlight.
        if (this.menuController.getSelectedId() == 0x1000000) {
          this.cursorSprites[0].unhighlight();
          this.cursorSprites[1].unhighlight();
        }
        boolean flag2 = false;
        if (this.touch != null) {
          int spriteId = this.touch.getSpriteId();
          if (spriteId != 0x1000000) {
            int flags = this.touch.getFlags();
            if ((flags & 0x20) != 0) {
              SoundEffects.playSe(0x64);
              switch (spriteId) {
          		case 113: {
          			this.menuIndex = 0;
          			this.cursorSprites[0].highlight();
          		} break;
          		case 114: {
          			this.menuIndex = 1;
          			this.cursorSprites[1].highlight();
          		} break;
              }
            }
            else if ((flags & 0x80) != 0) {
              switch (spriteId) {
          		case 113: {
          			// Yes: mode5 1 and flag2 run the party write below, and the loop then ends.
          			this.mode5 = 1;
          			SoundEffects.playSe(0x65);
          			flag2 = true;
          		} break;
          		case 114: {
          			this.state = 0;
          			this.nextState = 0x0001;
          			SoundEffects.playSe(0x6f);
          		} break;
              }
            }
          }
        }
        // Result
        if (flag2) {
        	// Pads each name with 0xffff after its last character, so interior fillers stay and
        	// the tail becomes unused.
        	for (int i=0; i<4; i++) {
        		int filled = this.lastFilledIndex(this.slotContents[i]);
        		if (filled < 7) {
        			//fill any unused slots
        			for (int index = filled; index < 7; index++)
        				slotContents[i][index] = 0xffff;
        		}
        	}
            
        	// Both name fonts receive the final names, the large one (window 2) as index 1 and the
        	// small one (window 1) as index 0.
        	BattleSystem.get().loadLayer(windows[2], slotContents, 1);
        	BattleSystem.get().loadLayer(windows[1], slotContents, 0);
            
        	// exp receives the slot number and race the chosen job.
        	for (int i=0; i<4; i++) {
        		MemoryUtils.copyIntArray(slots3[i].values, slotContents[i]);
        		slots3[i].exp = i;
        		slots3[i].race = (byte)this.jobIds[i];
        	}
        	for (int i=0; i<4; i++) {
        		for (int index = 6; index >= 0; index--) {
        			if (slots3[i].values[index] == this.cellIds[5] || slots3[i].values[index] == 0xffff)
        				slots3[i].values[index] = 0xffff;
        			else
        				break;
        		}
        	}
        	for (int i=0; i<4; i++) {
        		slots3[i].experience = 0;
        		slots3[i].level = 1;
        		slots3[i].helmet = 0;
        		slots3[i].armor = 0;
        		slots3[i].status = 0;
        		slots3[i].accessory = 0;
        		for (int j = 0; j < 8; j++) {
        			for (int k = 0; k < 3; k++) {
        				slots3[i].table[j][k] = 0;
        			}
        		}
        		// Starting stats come from enemyTable by job; hp and mp also set their multiplier
        		// fields to the same value.
        		EnemyRecord entry = enemyTable[this.jobIds[i]];
        		slots3[i].attack = entry.attack;
        		slots3[i].hp = slots3[i].hpMultiplier = entry.hp;
        		slots3[i].mp = slots3[i].mpMultiplier = entry.mp;
        		slots3[i].defense = entry.defense;
        		slots3[i].agility = entry.agility;
        		slots3[i].intelligence = entry.intelligence;
        		slots3[i].magicDefense = entry.magicDefense;
        		slots3[i].spirit = entry.spirit;
        		slots3[i].accuracy = entry.accuracy;
        		slots3[i].evade = entry.evade;
        		slots3[i].luck = entry.luck;
        		slots3[i].weapon = entry.weapon;
        		slots3[i].shield = entry.shield;
        	}
        	// GameState.reset runs after the slots are written and before the directory, record
        	// and header values below are set.
        	GameState.getInstance().reset();
        	//fill new game vars
        	Directory directory = GameState.getInstance().saveData.directory;
        	directory.fileCount = 500;
        	directory.dataSize = 0;
        	directory.checksum = 0;
        	
        	GameState.getInstance().saveData.record.sequence = 64;
        	GameState.getInstance().saveData.record.params[0] = 0xffff0000;
        	GameState.getInstance().saveData.record.params[1] = 0xff800000;
        	GameState.getInstance().saveData.record.params[2] = 0xff400000;
        	GameState.getInstance().saveData.record.params[3] = 0xff800000;
        	GameState.getInstance().saveData.header.offsets[0] = 1800;
        	GameState.getInstance().saveData.header.offsets[1] = 3600;
        	GameState.getInstance().saveData.header.offsets[2] = 7200;
        	GameState.getInstance().saveData.header.major = 0;
        	GameState.getInstance().saveData.header.minor = 0;
        	EffectUtils.reset(GameState.getInstance().inventory);
        	
        	GameState.getInstance().party.gold = 0;
        	// Only start mode 0 clears the 203 flag values and the 10 extra flags.
        	if (startMode == 0) {
        		for (int i=0; i<203; i++)
        			GameState.getInstance().saveData.flags.values[i] = 0;
        		for (int i=0; i<10; i++)
        			GameState.getInstance().saveData.flags.extra[i] = 0;
        	}
        	
        	GameState.getInstance().resetParty();
        	
        	// Ends the loop; finishPass then loads battle messages because mode5 is 1.
        	flag = false;
        }
      }
      // some names are still empty
      else if (this.state == 4) {
        // timer also rises at the top of each pass, so here it grows by two per pass: with no
        // press the warning returns to the overview on the 16th pass (32 > 30). While it shows,
        // the menu stays locked.
        if (InputState.pressed != 0 || ++this.timer > 30) {
          this.menuController.setLocked(false);
          this.state = 0;
          for (int i=0; i<4; i++)
            layers.getSprite(i+20).hide();
          this.lastAction = -1;
          // nextState 4 redraws prompt text 6 over message 11.
          this.nextState = 0x0004;
        }
        else {
          this.menuController.setLocked(true);
        }
      }
      
      // One-shot redraws queued by the input handling above; each case moves nextState on (to 12,
      // 11 or 0), so its work runs once.
      switch (this.nextState) {
      	// Back to the overview: hide the scroller, confirm cursors and arrows, reset both dialog
      	// panels and redraw the grid.
      	case 1:
      	case 13: {
      		this.scroller.setActive(false);
      		for (short i = 0; i < 2; i++) {
      			this.cursorSprites[i].setActive(false);
      			this.cursorSprites[i].release();
      		}
      		for (short i=0; i<4; i++)
      			this.actorSprites[i].setActive(false);
      		this.spriteLoader.release();
      		this.topPanel.reset();
      		this.bottomPanel.reset();
      		this.menuController.switchScreen(20);
      		this.drawGrid();
      		this.placeSlotSprites();
      		this.nextState = 0xc;
      	} break;
      	// Opens the confirm dialog: a full-screen panel with four equal colour values behind a
      	// 280x120 box at (100,100) drawn with the record params, plus the two cursors and three
      	// labels.
      	case 2: {
      		this.menuController.switchScreen(23);
      		Rect rect = new Rect(0, 0, 480, 320);
      		DrawRequest drawBatch = new DrawRequest();
      		int[] colors = new int[4];
      		colors[0] = 0x80000000;
      		colors[1] = 0x80000000;
      		colors[2] = 0x80000000;
      		colors[3] = 0x80000000;
      		DrawRequest.initWithData(drawBatch, GameContext.getInstance().loadSlotDefault("window.png"), 22, rect, colors, 2);
      		this.topPanel.load(drawBatch, 1, 1);
      		this.topPanel.register();
      		
      		rect = new Rect(100, 100, 280, 120);
      		drawBatch = new DrawRequest();
      		DrawRequest.initWithData(drawBatch, GameContext.getInstance().loadSlotDefault("window.png"), 22, rect, GameState.getInstance().saveData.record.params, 1);
      		this.bottomPanel.load(drawBatch, 1, 1);
      		this.bottomPanel.register();
      		
      		TaskManager taskList = GameContext.getInstance().getSpriteSystem();
      		for (short i = 0; i < 2; i++) {
      			// Only cursors not yet prepared are set up, so a dialog opened again does not set
      			// them up twice.
      			if (!this.cursorSprites[i].isPrepared()) {
      				this.cursorSprites[i].setIndex(22);
      				this.cursorSprites[i].setState(taskList);
      				this.cursorSprites[i].init();
      				this.cursorSprites[i].setActive(true);
      			}
      		}
      		
      		this.batch.openLayer(23);
      		this.batch.setLayerMode((short)23, (short)24);
      		this.batch.selectLayer(5);
      		this.batch.drawLabel(13, 162, 185, 2);
      		this.batch.drawLabel(14, 318, 185, 2);
      		this.batch.drawLabel(12, 240, 120, 2);
      		this.nextState = 0xc;
      	} break;
      	case 3: {
        	SharedHolder.updateTarget(1, 5, 0, this.windows[0]);
            this.batch.selectLayer(5);
            this.batch.drawText(11, 10, 248);
            this.nextState = 0xc;
      	} break;
      	case 4: {
        	this.drawConfirm();
        	this.nextState = 0xc;
      	} break;
      	// Enters name entry: grid from page 0, cursor on the first cell, typing resumes after the
      	// last character, and the positions from there up to 5 become fillers.
      	case 7: {
        	this.pageOffset = 0;
        	this.selectedSlot = 0;
        	this.cursorY = 0;
        	int index = this.lastFilledIndex(this.slotContents[this.slotSelection>>1]);
        	this.cellIndex = (short)IoUtils.clamp(index, 5);
        	while (index < 6) {
        	    this.slotContents[this.slotSelection>>1][index] = this.cellIds[5];
        	    index++;
        	}
        	
        	this.menuController.switchScreen(21);
        	this.scroller.goToFirstPage();
        	this.drawPartyEdit();
        	this.refreshSlot(this.slotSelection>>1);
          	this.nextState = 0xc;
    	} break;
    	// A page change redraws the grid and header; 0 has no case in this switch, so nothing more
    	// runs.
    	case 8: {
        	this.buildCellGrid();
        	this.refreshSlot(this.slotSelection>>1);
        	this.nextState = 0;
    	} break;
    	case 9: {
    		this.menuController.switchScreen(22);
    		this.drawCharSelect();
    		this.refreshSlot(this.slotSelection>>1);
    		this.nextState = 0xb;
    	} break;
    	// Cases 10, 11 and 12 have no break, so 10 draws the job list and then the highlight, and
    	// all three end with nextState -1.
    	case 10: {
    		this.drawJobList();
    	}
    	case 11: {
    		this.drawHighlight();
    		this.nextState = 0xc;
    	}
    	case 12: {
    		this.nextState = -1;
    	}
      }
      
      // Positions highlight sprite 20 on the item in lastAction for the current state; ids not
      // listed hide it.
      switch (this.state) {
      	case 1: {
	      	switch (this.lastAction) {
		      case 1:
		        this.layers.getSprite(20).setCurX(this.cursorBaseX);
		        this.layers.getSprite(20).setCurY(this.cursorBaseY);
		        this.layers.getSprite(20).setVisible(false);
		        this.layers.getSprite(20).activate();
		        break;
		    case 3:
		        this.layers.getSprite(20).setCurX(this.cancelX);
		        this.layers.getSprite(20).setCurY(this.cancelY);
		        this.layers.getSprite(20).setVisible(false);
		        this.layers.getSprite(20).activate();
		        break;
		      case 107:
		      case 108:
		      case 109:
		      case 110:
		      case 111:
		      case 112:
		        this.layers.getSprite(20).setCurX(this.jobBaseX + GlStateSetup.divideByTwo((this.menuIndex % 3) * 154));
		        this.layers.getSprite(20).setCurY(this.jobBaseY + GlStateSetup.divideByTwoOffset((this.menuIndex / 3) * 68));
		        this.layers.getSprite(20).activate();
		        break;
		      default:
		        this.layers.getSprite(20).hide();
      		}
      	} break;
      	case 0: {
      		switch (this.lastAction) {
      		  case 1:
              this.layers.getSprite(20).setCurX(this.cursorBaseX);
              this.layers.getSprite(20).setCurY(this.cursorBaseY);
              this.layers.getSprite(20).setVisible(false);
              this.layers.getSprite(20).activate();   
              break;
              case 98:
              this.layers.getSprite(20).setCurX(this.cancelX);
              this.layers.getSprite(20).setCurY(this.cancelY);
              this.layers.getSprite(20).setVisible(false);
              this.layers.getSprite(20).activate();
              break;
              case 99:
              case 100:
              case 101:
              case 102:
              // The slot highlight uses the overview's 230 and 96 steps, with slot =
              // slotSelection>>1 giving column slot&1 and row slot>>1.
              this.layers.getSprite(20).setCurX(this.slotBaseX + GlStateSetup.divideByTwo((this.slotSelection>>1 & 1) * 230));
              this.layers.getSprite(20).setCurY(this.slotBaseY + GlStateSetup.divideByTwoOffset((this.slotSelection>>1>>1) * 96));
              this.layers.getSprite(20).setVisible(false);
              this.layers.getSprite(20).activate();
              break;
              case 103:
              case 104:
              case 105:
              case 106:
              this.layers.getSprite(20).setCurX(this.highlightX + GlStateSetup.divideByTwo((this.slotSelection>>1 & 1) * 230));
              this.layers.getSprite(20).setCurY(this.highlightY + GlStateSetup.divideByTwoOffset((this.slotSelection>>1>>1) * 96));
              this.layers.getSprite(20).setVisible(false);
              this.layers.getSprite(20).activate();
              break;
              default:
                // In the overview the default also hides sprites 21..23, which state 4 may have
                // shown.
                for (int i = 0; i < 4; i++) {
                  this.layers.getSprite(i+20).setVisible(false);
                  this.layers.getSprite(i+20).hide();
                }
              break;
      		}
      	} break;
      	case 2: {
      		switch (this.lastAction) {
      	      case 93:
              this.layers.getSprite(20).setCurX(this.editX);
              this.layers.getSprite(20).setCurY(this.editY);
              this.layers.getSprite(20).setVisible(false);
              this.layers.getSprite(20).activate();
              break;
              case 94:
              this.layers.getSprite(20).setCurX(this.addX);
              this.layers.getSprite(20).setCurY(this.addY);
              this.layers.getSprite(20).setVisible(false);
              this.layers.getSprite(20).activate();
              break;
              case 95:
              this.layers.getSprite(20).setCurX(this.delX);
              this.layers.getSprite(20).setCurY(this.delY);
              this.layers.getSprite(20).setVisible(false);
              this.layers.getSprite(20).activate();
              break;
              case 97:
              this.layers.getSprite(20).setCurX(this.extraX);
              this.layers.getSprite(20).setCurY(this.extraY);
              this.layers.getSprite(20).setVisible(false);
              this.layers.getSprite(20).activate();
              break;
              default:
                this.layers.getSprite(20).hide();
              break;
      		}
      	} break;
      	case 3: {
      	  this.layers.getSprite(20).hide();
      	} break;
      	default: {
      	  this.layers.getSprite(20).hide();
      	} break;
      }
      
      if (this.state == 1) {
      	placeJobSprites();
      } else if (this.state == 2) {
        if (this.state == 2) {
          // Text cursor sprite 33 sits after the typed characters: the large-font spans of the
          // first cellIndex characters are summed and passed through divideByTwo.
          int row = this.slotSelection>>1;
          int baseX = NewGameScreen.sectionBaseX;
          int baseY = sectionBaseY;
          int width = 0;
          for (int i=0; i<this.cellIndex; i++) {
        	width += this.windows[2].getSpanAt(this.slotContents[row][i]);
          }
          this.layers.getSprite(33).setCurX(baseX + GlStateSetup.divideByTwo(width) + 1);
          this.layers.getSprite(33).setCurY(baseY);
          this.layers.getSprite(33).activate();
        } else {
          this.layers.getSprite(33).hide();
        }
        this.layers.getSprite(34).hide();
        
        // Grid cursor sprite 31: right-half columns add 21 to the 38-pixel step, so column 6 gives
        // 228 + 21 = 249 before divideByTwo; rows step by 34.
        int x = GlStateSetup.divideByTwo((this.selectedSlot < 5 ? this.selectedSlot * 38 : ((this.selectedSlot * 38) + 21) )) + this.cursorOffsetX;
        this.layers.getSprite(31).setCurX(x);
        this.layers.getSprite(31).setCurY((GlStateSetup.divideByTwoOffset(this.cursorY * 34) + this.cursorOffsetY));
        this.layers.getSprite(31).activate();
        
        this.layers.getSprite(32).hide();
      } else if (this.state == 4) {
        // State 4 marks each empty name with one of sprites 20..23 at its slot and hides the rest.
        this.layers.getSprite(20).hide();
    	for (int i = 0; i < 4; i++) {
    	    if (isEmpty(slotContents[i])) {
    	      this.layers.getSprite(i+20).setCurX(this.highlightX + GlStateSetup.divideByTwo((i & 1) * 230));
    	      this.layers.getSprite(i+20).setCurY(this.highlightY + GlStateSetup.divideByTwoOffset((i>>1) * 96));
    	      this.layers.getSprite(i+20).activate();
    	      this.layers.getSprite(i + 20).setVisible(true);
    	    }
            else {
              this.layers.getSprite(i + 20).setVisible(false);
              this.layers.getSprite(i + 20).hide();
    	    }
      	}
      }
      
      this.layers.render(this.taskList);
      // frameCounter cycles 0..59 and feeds the preset-name pick.
      if (++this.frameCounter > 59)
    	  this.frameCounter = 0;
      this.suspend();
    }
    
    // This runs once after the loop, on both exits. It copies 256 shorts read through a cursor at
    // 0x200 of MemorySegments.palette into lineBuffer[256..511].
    ByteCursor cursorBytes = new ByteCursor(MemorySegments.palette, 0x200);
    ShortAccessor shorts = new ShortAccessor(cursorBytes);
    for (int i=0; i<256; i++) {
      int value = shorts.getValue(i);
      lineBuffer[256 + i] = (short)value;
    }
  }
  
  /**
   * Tears down in order: menu, scroller, arrow pool and sprites, cursor sprites, layers 0..34,
   * then the shared memory short set in prepare, then windows through onPause. A confirmed party
   * (mode5 1) then gets the battle messages loaded.
   */
  @Override
  protected final void finishPass() throws IOException {
    this.menuController.release();
    this.scroller.release();
    this.scroller.unload();
    this.actorPool.unload();
    
    for (short i=0; i<4; i++) {
      this.actorSprites[i].dispose();
      this.actorSprites[i] = null;
    }
    this.actorPool.release();
    this.spriteLoader.unload();
    for (short i=0; i<2; i++) {
        if (this.cursorSprites[i] != null) {
          this.cursorSprites[i].setActive(false);
          this.cursorSprites[i].release();
          this.cursorSprites[i].dispose();
          this.cursorSprites[i] = null;
        }
    }
    this.spriteLoader.release();
    this.layers.removeSprites(0, 35);
    
    MemoryUtils.refAt0().setShort(0, 0);
    onPause();
    if (this.mode5 == 1) {
      BattleSystem.get().loadMessages();
    }
  }
  
  /**
   * Releases slot and job sprites, drops the grid tables, windows and batch, and clears and
   * reloads BattleSystem when it is loaded. Each release is guarded by a null check, so both reset
   * and finishPass can call it.
   */
  @Override
  protected final void onPause() {
    releaseSlots();
    unloadJobs();
    if (this.cellIds != null) {
      this.cellIds = null;
    }
    
    if (this.cells != null) {
      this.cells = null;
    }
    
    if (this.windows != null) {
      for (int i=0; i<4; i++) {
    	if (this.windows[i] != null) {
    	  this.windows[i].update();
    	  this.windows[i].release();
    	  this.windows[i] = null;
    	}
      }
      this.windows = null;
    }
    
    if (this.batch != null) {
      this.batch.release();
      this.batch = null;
    }
    
    if (BattleSystem.isLoaded()) {
      BattleSystem.get().clearAll();
      BattleSystem.get().reloadAll();
    }
  }

  /**
   * Builds the 35 layer sprites from the animations table: job portraits load for jobs 0..5 in
   * order, slots 0..3 and jobs 0..5 get their laid-out sprites, each slot shows its current job,
   * and sprites 20..34 are then added from the shared slots resources.
   */
  @Override
  protected final void onResume() throws IOException {
    // Layer plan: 0..3 and 4..7 are the left and right halves of the party portraits, and 8..13
    // and 14..19 those of the job list. 20 is the main highlight, and 20..23 also mark empty names
    // in state 4. 25..26 and 31..34 are tiled, with 31 as the grid cursor and 33 as the text
    // cursor. 27..30 use frames 3, 5, 10 and 11. resetLayers(35) and layers.removeSprites(0, 35) cover
    // exactly these.
    AnimEntry[] animations = {
       new AnimEntry(24, 20, 0),
       new AnimEntry(24, 64, 0),
       new AnimEntry(24, 104, 0),
       new AnimEntry(24, 144, 0),   
       new AnimEntry(24, 20, 1),
       new AnimEntry(24, 64, 1),
       new AnimEntry(24, 104, 1),
       new AnimEntry(24, 144, 1),   
       
       new AnimEntry(24, 22, 0),
       new AnimEntry(48, 22, 0),
       new AnimEntry(24, 72, 0),
       new AnimEntry(48, 72, 0),   
       new AnimEntry(24, 128, 0),
       new AnimEntry(48, 128, 0),
       
       new AnimEntry(24, 22, 1),
       new AnimEntry(48, 22, 1),
       new AnimEntry(24, 72, 1),
       new AnimEntry(48, 72, 1),   
       new AnimEntry(24, 128, 1),
       new AnimEntry(48, 128, 1),

       new AnimEntry(176, 22, 0),
       new AnimEntry(176, 22, 1),
       new AnimEntry(176, 22, 0),
       new AnimEntry(176, 22, 0),
       new AnimEntry(176, 22, 0),
       new AnimEntry(200, 20, 0),
       new AnimEntry(200, 120, 0),
       new AnimEntry(labelX, labelTopY, 0),
       new AnimEntry(labelRightX, labelTopY, 0),
       
       new AnimEntry(labelX, labelMidY, 0),
       new AnimEntry(labelX, labelBottomY, 0),
       new AnimEntry(0, 0, 0b00000000000000000000000000000001),
       new AnimEntry(232, 0, 0),
       new AnimEntry(232, 0, 0),
       new AnimEntry(232, 0, 0b00000000000000000000000000000010)};
    
    // initSlots comes before the sprites below that read slots.sprite, slots.texture and
    // slots.cursorTexture.
    this.initSlots();
    
    short[] order = new short[6];
    for (int i=0; i<6; i++)
      order[i] = (short)i;
    this.loadJobs((short)0, (short)6, order);
    this.layoutSprites(animations, (short)0, (short)4, this.layers);
    this.layoutSprites(animations, (short)8, (short)6, this.layers);

    // Sprite i shows the normal frame of its slot's job and i+4 the selected one, as applySlotIcon
    // does later.
    for (int i=0; i<=3; i++) {
      this.layers.getSprite(i).setEffect(jobSprites.normalSprites[this.jobIds[i-0]]);
      this.layers.getSprite(i+4).setEffect(jobSprites.selectedSprites[this.jobIds[i]]);
    }
    
    this.layers.addSprite(slots.sprite, slots.texture, slots.cursorTexture, animations[20], 20);
    this.layers.getSprite(20).setEffect(slots.sprite);
    this.layers.getSprite(20).setOrigin(slots.texture);
    this.layers.getSprite(20).setTarget(slots.cursorTexture);
    this.layers.getSprite(20).setPixelX(0xa0ffffff);
    
    // Sprites 21..24 repeat sprite 20's setup, with frame 20 and the same pixel value.
    for (int i=21; i<=24; i++) {
      this.layers.addSprite(slots.sprite, slots.texture, slots.cursorTexture, animations[i], 20);
      this.layers.getSprite(i).setEffect(slots.sprite);
      this.layers.getSprite(i).setOrigin(slots.texture);
      this.layers.getSprite(i).setTarget(slots.cursorTexture);
      this.layers.getSprite(i).setPixelX(0xa0ffffff);
    }
    
    for (int i=25; i<=26; i++) {
      // Sprites 25 and 26 take frames 6 and 7.
      this.layers.addSpriteUnparented(slots.sprite, slots.texture, slots.cursorTexture, animations[i], i-25+6);
      this.layers.getSprite(i).setEffect(slots.sprite);
      this.layers.getSprite(i).setOrigin(slots.texture);
      this.layers.getSprite(i).setTarget(slots.cursorTexture);
      this.layers.getSprite(i).setVisible(true);
      this.layers.getSprite(i).setFlipped(true);
    }
    
    short[] frames = {3, 5, 10, 11};
    
    for (int i=27; i<=30; i++) {
      this.layers.addSprite(slots.sprite, slots.texture, slots.cursorTexture, animations[i], frames[i-27]);
      this.layers.getSprite(i).setEffect(slots.sprite);
      this.layers.getSprite(i).setOrigin(slots.texture);
      this.layers.getSprite(i).setTarget(slots.cursorTexture);
    }
    
    // Sprites 31..34 take frames 20, 21, 19 and 22 in that order.
    short[] cellOrder = {20, 21, 19, 22};
    for (int i=31; i<=34; i++) {
      this.layers.addSpriteUnparented(slots.sprite, slots.texture, slots.cursorTexture, animations[i], cellOrder[i-31]);
      this.layers.getSprite(i).setEffect(slots.sprite);
      this.layers.getSprite(i).setOrigin(slots.texture);
      this.layers.getSprite(i).setTarget(slots.cursorTexture);
      this.layers.getSprite(i).setVisible(true);
    }
    
    resetLayers(35);
  }
  
  /**
   * 0 when the player backed out of the overview, 1 after confirming the party.
   */
  public final short getExitCode() {
    return this.mode5;
  }
  
  /**
   * Allocates every array and helper; cells and cellIds stay null until load. The InputState push
   * at the end is popped in reset.
   */
  public NewGameScreen(int startMode) {
	this.jobIconIds = new short[] {5, 6, 7, 8, 9, 10};
	this.slotRow = new short[2];
	this.jobIds = new short[4];
	this.slotMarks = new int[4];
	this.slotContents = new int[4][7];
	this.windows = new SpriteWrapper[4];
	for (int i = 0; i < this.windows.length; i++)
		this.windows[i] = new SpriteWrapper();
	this.layouts = new ActionEffect[4];
	for (int i = 0; i < this.layouts.length; i++)
		this.layouts[i] = new ActionEffect();
	this.grid = new EnemyStats();
	this.topPanel = new UpperPanel();
	this.bottomPanel = new LowerPanel();
	this.scroller = new PageScroller();
	this.actorPool = new SpriteBatchRenderer();
	this.actorSprites = new ActorSprite[4];
	this.spriteLoader = new ThreeQuadSprite();
	this.cursorSprites = new Animation[2];
	this.spriteLoader = new ThreeQuadSprite();
	this.menuController = new ItemList();
	this.slotLocked = new boolean[4];
	this.startMode = (short)startMode;
    this.nextState = 0;
    this.timer = 0;
    this.cellIndex = 0;
    this.selectedSlot = 0;
    this.cursorY = 0;
    this.slotSelection = 0;
    this.menuIndex = 0;
    this.pageOffset = 0;
    this.cells = null;
    this.cellIds = null;
    slotMarks[0] = 0xFFFF;
    slotMarks[1] = 0xFFFF;
    slotMarks[2] = 0xFFFF;
    slotMarks[3] = 0xFFFF;
    InputState.push(null);
  }

  /** Fills the palette line buffer with one colour (0xFFFF: white) before the screen is built. */
  private void fillCells(int value) {
    MemoryUtils.fillShorts(value, this.lineBuffer);
  }
}
