package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.battle.ActorSprite;
import com.valvirio.android.finalfantasy.battle.BattleInputController;
import com.valvirio.android.finalfantasy.battle.BattleUiLayouts;
import com.valvirio.android.finalfantasy.battle.PageScroller;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Lookup;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Vector3;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;

/**
 * Equipment picker driven by a grid of three cells per row. Each call handles one input step and
 * returns 0 for nothing, 1 for an equip or unequip, 2 for close, or 251 to 254 from the touch
 * buttons.
 */
public final class BattleController implements BufferSizes, Lookup
{
    private static ByteRecord[] statusCompareRecords;
    private static ByteRecord[] statsPanelRecords;
    private static ByteRecord[] enemyGridRecords;
    private static final byte[][] byteTable;
    private static int[] accuracyGrowth;
    private static int[] luckGrowth;
    public int statusFlags;
    private int currentIndex;
    private BattleInputController battleInput;
    private Vector3[] cellTargets;
    public CharacterStats[] actionEntries;
    public Vector3[] cellArray;
    public int candidateCount;
    public int activeSlot;
    public int[] candidateIndices;
    private CounterArray commandMenu;
    private PageScroller pageScroller;
    private ActorSprite[] arrowWindows;
    public boolean[] enabledFlags;
    public int selectedX;
    public int selectedY;
    public int cursorIndex;
    public int cursorX;
    public int cursorState;
    public SpriteWrapper battleTimer;

    final int advanceWalk() {
        BattleState gState = getCurrentCharacter();
        SpriteSlot mainSlot = getMainWidget();
        int result = 0;

        //Store the cursor rect
        Rect cursorRect = gState.statusThree;
        int y  = cursorRect.top,
            x = cursorRect.left;

        // get the maximum y cursor position
        int yMax            = getColumnOffset(candidateCount, 2);

        // The key bits are 16 to 160 for movement (mask 240), 1 for select and 2 for close. The
        // touch handling below may overwrite key so the same redraw and select paths run.
        int key = InputState.trigger;
        switch(key)
        {
            // At column 5 the cursor moves to the next row and column 3, which is the very next
            // cell. With top 0 at index 5 (5 + 0*3), it lands on 3 + 1*3 = 6.
            case 16:
                //if the x cursor is not on the last visible cell then just increment it
                if(cursorRect.left < 5)
                    cursorRect.left++;

                //Else we might want to change the row
                else if(cursorRect.top < yMax)
                {
                    //Increment to the next row
                    cursorRect.top++;

                    //And move the column back by one row of the page
                    cursorRect.left -= 2;
                }
                break;
            // The reverse wrap: column 0 of row top goes to column 2 of row top-1. With top 1 at
            // index 3, it lands on 2 + 0*3 = 2.
            case 32:
                //if the x cursor is more than 0 then just decrement it
                if(cursorRect.left > 0)
                    cursorRect.left--;

                //Else we might want to change the row
                else if(cursorRect.top > 0)
                {
                    //Goto the previous row
                    cursorRect.top--;

                    //And move the column forward by one row of the page
                    cursorRect.left += 2;
                }
                break;
            // Columns 3 to 5 step back three cells within the page. Columns 0 to 2 scroll the page
            // back a row instead, keeping the column.
            case 64:
            case 80:
            case 96:
                if(cursorRect.left > 2)
                    cursorRect.left -= 3;
                else if(cursorRect.top > 0)
                    cursorRect.top--;
                break;
            // Mirror of the case above. Columns 0 to 2 step forward three cells, and the last
            // visible row scrolls the page, stopping at yMax.
            case 128:
            case 144:
            case 160:
                if(cursorRect.left < 3)
                    cursorRect.left += 3;
                else if(cursorRect.top < yMax)
                    cursorRect.top++;
                break;
        }

        PageScroller scroller = pageScroller;
        TouchPoint in = battleInput.getInput();
        int pageChanged = 0;
        int redrawDetail = 1;
        int redrawList = 1;
        int world = 0,
            mouseX  = 0,
            mouseY  = 0;

        if(battleInput != null)
        {
            final int inputState    = battleInput.getInputState();
            final int processedKind = battleInput.getKind();
            switch(processedKind)
            {
                case 0:
                    if((inputState & 4) != 0)
                        result = 254;
                    mouseX  = GlStateSetup.divideByTwo((int)BattleUiLayouts.timerLayouts[0].position.x);
                    mouseY  = GlStateSetup.divideByTwoOffset((int)BattleUiLayouts.timerLayouts[0].position.y);
                    world   = 1;
                    break;
                case 1:
                    if((inputState & 4) != 0)
                        result = 253;
                    mouseX  = GlStateSetup.divideByTwo((int)BattleUiLayouts.timerLayouts[1].position.x);
                    mouseY  = GlStateSetup.divideByTwoOffset((int)BattleUiLayouts.timerLayouts[1].position.y);
                    world   = 1;
                    break;
                case 2:
                    if((inputState &  4096) != 0 || (inputState &  1) != 0)
                    {
                        // A touch step up by one row, never below 0. Setting key to 64 forces the
                        // redraw and sound path.
                        cursorRect.top = cursorRect.top > 1 ? cursorRect.top - 1 : 0;
                        key = 64;
                    }
                    world = 2;
                    break;
                case 3:
                    if((inputState &  4096) != 0 || (inputState &  1) != 0)
                    {
                        // A touch step down by one row, clamped to yMax. Setting key to 128 forces
                        // the redraw path.
                        cursorRect.top++;
                        if(cursorRect.top > yMax)
                            cursorRect.top = yMax;

                        key = 128;
                    }
                    world = 2;
                    break;
                case 4:
                    // When statusFlags has bit 2 set, only the refusal sound plays and no result
                    // is returned. Bit 16 does the same below.
                    if((inputState & 4) != 0)
                    {
                        if((statusFlags & 2) != 0)
                            SoundEffects.play(102);
                        else
                            result = 252;
                    }
                    world = 2;
                    break;
                case 5:
                    if((inputState & 4) != 0)
                    {
                        if((statusFlags & 16) != 0)
                            SoundEffects.play(102);
                        else
                            result = 251;
                    }
                    world = 2;
                    break;
                case 6:
                    if((inputState & 4) != 0)
                        SoundEffects.play(101);
                    world = 2;
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                {
                    //Get the pending item index
                    final int pendingIndex = battleInput.getPendingIndex();

                    //If this is a regular selection then process the current selection for this inventory type
                    if((inputState &  4) != 0)
                    {
                        //If the pending index is -1 then this is the start of the selection
                        if(pendingIndex == -1)
                        {
                            // The first touch on an item starts a phase. The default branch sets
                            // key to 1 for these phases once getPhaseStep reaches 0, which
                            // confirms the selection on a later call.
                            battleInput.setPhase(processedKind);
                            world = 0;
                        }
                        else
                        {
                            //Take this item and move the cursor onto it
                            x = (x == pendingIndex) ? (255) : (x);
                            // Setting x to 255 when the touched cell is already the cursor cell
                            // keeps x different from left, so the move sound plays instead of the
                            // blocked sound.
                            cursorRect.left   = pendingIndex;
                            battleInput.setPaused(true);

                            world = 1;
                            mouseX  = computeX(cursorRect.left, 10);
                            mouseY  = computeY(cursorRect.left, 10);

                            //Now set the key press
                            key = 64;
                        }
                    }
                    else if(pendingIndex == -1)
                        world = 2;
                    else
                        world = 0;

                    // Item touches skip the enemy layout and draw the status comparison instead.
                    redrawList = 0;
                    break;
                }
                case 16:
                    //If the page was scrolled to another page then move the cursor row there
                    if(scroller.onTouchEvent((int)in.posX, (int)in.posY, in.flags) > 0 && scroller.getCurrentPage() != cursorRect.top)
                    {
                        cursorRect.top = scroller.getCurrentPage();
                        key = 128;
                        // Marks that the scroller already shows the new page, so the page sound
                        // and setPage below are skipped.
                        pageChanged = 1;
                    }
                    world = 2;
                    break;
                case 18:
                    world = 2;
                    break;
                default:
                {
                    final int phase = battleInput.getPhase();
                    if(phase != -1)
                    {
                        //Once the phase has finished, confirm the item selection
                        if(battleInput.getPhaseStep() == 0)
                        {
                            switch(phase)
                            {
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                    key = 1;
                                    break;
                            }
                            battleInput.setPhase(-1);
                        }
                        world = 0;
                    }
                    else if(battleInput.getPendingIndex() == -1 && battleInput.getHeldIndex() == -1)
                        world = 2;
                    else
                        world = 0;
                    break;
                }
            }

            // With nothing pending and no phase running, a paused input is released once, and the
            // equipment detail is not redrawn.
            if(battleInput.getPendingIndex() == -1 && battleInput.getPhase() == -1)
            {
                if(battleInput.isPaused())
                {
                    //Set the state
                    BattleSystem.get().setStatus(1, 5);

                    //And clear the hold
                    battleInput.setPaused(false);
                }
                redrawDetail = 0;
            }
            // Clears the kind so one touch is not handled again on the next call.
            battleInput.resetKind();
        }

        //Update the arrow cursors
        arrowWindows[0].setPosition(BattleUiLayouts.itemIconPositions[65].position.x, BattleUiLayouts.itemIconPositions[65].position.y);
        arrowWindows[1].setPosition(BattleUiLayouts.itemIconPositions[66].position.x, BattleUiLayouts.itemIconPositions[66].position.y);

        //If a key press was found then we process from the initial switch
        if((key & 240) != 0)
        {
            //Ensure that the cursor is not on an empty cell
            Rect cursor       = getCurrentCharacter().statusThree;
            // Steps left until the cell isn't 255 (empty). This needs a filled cell at or before
            // the cursor on its row, because the loop has no other stop.
            while(candidateIndices[cursor.left + (cursor.top * 3)] == 255)
                cursor.left--;

            //Update the arrow cursors
            if(cursorRect.top == 0)                           arrowWindows[0].setActive(false);
            else if(cursorRect.top > 0)                       arrowWindows[0].setActive(true);

            //Update the arrow cursors
            if(cursorRect.top == yMax)                        arrowWindows[1].setActive(false);
            else if(cursorRect.top < yMax)                    arrowWindows[1].setActive(true);

            //Redraw the stuff
            if(redrawList != 0)                               battleInput.layoutEnemies();
            drawEnemyGrid();
            // drawEnemyGrid always runs. Only one of the layout and status comparison runs, chosen
            // by redrawList.
            if(redrawList == 0)                               drawStatusCompare();
            if(redrawDetail != 0)                             drawEquipment();

            //Play sounds
            if(y != cursorRect.top)
            {
                // A row change plays the move sound and syncs the scroller. A column change plays
                // the same sound. If nothing moved, the blocked sound plays.
                if(pageChanged == 0)
                {
                    SoundEffects.play(100);
                    scroller.setPage(cursorRect.top);
                }
            }
            else if(x != cursorRect.left)
                SoundEffects.play(100);
            else
                SoundEffects.play(102);
        }

        //Or we had a selection, so lets do that
        if((key & 1) != 0)
        {
            Rect cursor = getCurrentCharacter().statusThree;
            CharacterStats gr           = getEquipEntry();
            int     mValue  = candidateIndices[cursor.left + (cursor.top * 3)];
            byte    oValue	= 0;
            switch(activeSlot)
            {
                case 0:
                    oValue	= gr.weapon; break;
                case 1:
                    oValue	= gr.helmet; break;
                case 2:
                    oValue	= gr.armor ; break;
                case 3:
                    oValue	= gr.shield; break;
                case 4:
                    oValue	= gr.accessory; break;
            }

            // eValue is the item id written into the slot. The grid value 240 means unequip, which
            // writes 0.
            int eValue;

            //If this is an unequip command then process it
            if(mValue == 240)
            {
                //Play unequip sound
                SoundEffects.play(115);

                //Set the inventory type
                int itemType = (activeSlot == 0) ? (2) : (3);
                //Give the old item back
                if(oValue != 0)
                    GameState.getInstance().addItem(itemType, oValue, 1);

                // Slot 0 returns items as inventory type 2 and the other slots as type 3. An old
                // value of 0 is an empty slot, so nothing is returned.
                eValue = 0;
            }
            else
            {
                //Play equip selection sound
                SoundEffects.play(114);

                //Remove this item and give the old one back
                int itemType = cellTargets[mValue].x;
                // cellTargets maps a grid value to an item: x is the inventory type and y is the
                // item id.
                eValue = cellTargets[mValue].y;
                GameState.getInstance().removeItem(itemType, eValue, 1);
                // The displaced item goes back under the same inventory type as the new one.
                if(oValue != 0)
                    GameState.getInstance().addItem(itemType, oValue, 1);
            }

            //Set the new value
            switch(activeSlot)
            {
                case 0:
                    gr.weapon = (byte)eValue; break;
                case 1:
                    gr.helmet = (byte)eValue; break;
                case 2:
                    gr.armor = (byte)eValue	; break;
                case 3:
                    gr.shield = (byte)eValue; break;
                case 4:
                    gr.accessory = (byte)eValue; break;
            }

            //Update the stats for this character
            this.recalculateStats(currentIndex);

            //Finally lets select this slot again
            cursor.left = activeSlot;
            // The cursor goes back to the row of the slot just changed.
            result = 1;
        }

        //Close this menu if thats what we want
        if((key & 2) != 0)
        {
            SoundEffects.play(111);
            result = 2;
        }

        // world 1 shows the pointer at mouseX and mouseY, world 2 hides it, and world 0 leaves it
        // as it was.
        switch(world)
        {
            case 0:
                break;
            case 1:
                mainSlot.activate();
                mainSlot.setCurX(mouseX);
                mainSlot.setCurY(mouseY);
                break;
            case 2:
                mainSlot.deactivate();
                break;
        }

        return result;
    }

    /**
     * Raises actionEntries[idx] by one step when level has reached the threshold for its status.
     * It returns false, with nothing changed, when status is 99 or more or the threshold is not
     * met. Only one step is applied per call.
     */
    final boolean growStats(int idx) {
        CharacterStats gState = actionEntries[idx];
        CharacterStats gr	  = actionEntries[idx];
        boolean enoughExp   = gr.status < 99
            ? ExpTable.expThresholds[gr.status] <= gr.level
            : false;

        if(!enoughExp)
            return false;

        // mType is the new status value. race selects the accuracy and luck growth rows.
        int mType       = actionEntries[idx].status + 1;
        byte mLock       = actionEntries[idx].race;

        //Get the stat increase rates
        int saK  = StatGrowthTable.calculateStatGain(actionEntries[idx], mType, 0),
            saBl = StatGrowthTable.calculateStatGain(actionEntries[idx], mType, 1),
            saV  = StatGrowthTable.calculateStatGain(actionEntries[idx], mType, 2),
            saW  = StatGrowthTable.calculateStatGain(actionEntries[idx], mType, 3),
            saMp = StatGrowthTable.calculateStatGain(actionEntries[idx], mType, 4),
            saG  = StatGrowthTable.calculateStatGain(actionEntries[idx], mType, 5),
            saR  = StatGrowthTable.calculateStatGain(actionEntries[idx], mType, 6),
            saQ  = StatGrowthTable.calculateStatGain(actionEntries[idx], mType, 7);

        //Apply all those increases
        actionEntries[idx].status           = (byte)mType;
        // All eight gains are computed before status or any stat is written. Each gain is added
        // without a cap.
        actionEntries[idx].hpMultiplier    += saK          ;
        actionEntries[idx].mpMultiplier    += saBl         ;
        actionEntries[idx].defense          += saV          ;
        actionEntries[idx].agility          += saW          ;
        actionEntries[idx].intelligence     += saMp         ;
        actionEntries[idx].magicDefense      += saG          ;
        actionEntries[idx].spirit           += saR          ;
        actionEntries[idx].attack           += saQ          ;

        //Now apply acc/lck/evd, capped at 255
        int m = gState.accuracy + accuracyGrowth[mLock];
        gState.accuracy    = (short)(m > 255 ? 255 : m);
        m               = gState.luck       + luckGrowth[mLock];
        gState.luck        = (short)(m > 255 ? 255 : m);
        // Evade grows by the same amount as agility (saW).
        m               = gState.evade      +       saW;
        gState.evade       = (short)(m > 255 ? 255 : m);

        // Stores the gains for display. Entries 2 to 4 are not written here.
        commandMenu.counts[0] = saK;
        commandMenu.counts[1] = saBl;
        commandMenu.counts[5] = saV;
        commandMenu.counts[6] = saW;
        commandMenu.counts[7] = saMp;
        commandMenu.counts[8] = saG;
        commandMenu.counts[9] = saR;
        commandMenu.counts[10] = saQ;

        return true;
    }
}
