/*
 * Runs one battle as a scene. prepare loads fonts, windows, sprites and effect flags, and copies
 * each party member's slot rectangles into the battle actors. afterPass then loops frame by frame
 * through a two-level state machine until battle.autoBattle is set: battle.itemIds[1] holds the
 * mode and battle.itemIds[2] holds the sub-state. finishPass writes hp, mp, lasting status and the
 * slot rectangles back to the save data. Every controller shares one BattleController, and the
 * input handler is pushed at construction and popped in reset. onSuspend copies six battle
 * counters into cursors that the static buffer table registers with the row task.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.BattleUiLayouts;
import com.valvirio.android.finalfantasy.battle.BattleInputController;
import com.valvirio.android.finalfantasy.texture.ParticleManager;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.BattleEffect;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.EffectTables;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Slot;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatCalculator;
import com.valvirio.android.finalfantasy.ff1.src.window.layout.render.WindowLayoutRenderer;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.RowTask;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.ff1.src.main;

import msf.core.ByteCursor;

import java.io.IOException;

/** Battle scene: sets up the battle, runs its state machine and writes the results back. */
public final class BattleScene
    extends EffectRenderer
    implements BufferSizes
{
    // Effect ids with their enable flags, and the buffer table registered with the row task.
    private static int[] effectIds = {100, 103, 104, 105, 106, 107, 108, 101, 102};
    /**
     * Parallel to effectIds by index. prepare's loop stops two entries short, so the two false
     * entries (ids 101 and 102) are never passed to setEffectEnabled.
     */
    private static boolean[] effectEnabled = {
        true, true, true, true, true, true, true, false, false
    };
    /**
     * Nineteen entries, static and so shared by every instance, handed to the row task in prepare.
     * Entries 6 to 11 use the same cursors (refAt20 to refAt30) that onSuspend overwrites with
     * battle counters.
     */
    private static BufferRef[] bufferTable = {
        new BufferRef(MemoryUtils.refAt8(), 7680),   new BufferRef(MemoryUtils.refAt10(), 7429),
        new BufferRef(MemoryUtils.refAt12(), 7174),  new BufferRef(MemoryUtils.refAt14(), 6923),
        new BufferRef(MemoryUtils.refAt16(), 0),     new BufferRef(MemoryUtils.refAt18(), 0),
        new BufferRef(MemoryUtils.refAt20(), 0),     new BufferRef(MemoryUtils.refAt22(), 0),
        new BufferRef(MemoryUtils.refAt24(), 0),     new BufferRef(MemoryUtils.refAt26(), 0),
        new BufferRef(MemoryUtils.refAt28(), 8),     new BufferRef(MemoryUtils.refAt30(), 8),
        new BufferRef(MemoryUtils.refAt0(), 32576), new BufferRef(MemoryUtils.refAt74(), 63),
        new BufferRef(MemoryUtils.refAt72(), 16141), new BufferRef(MemoryUtils.refAt64(), 0),
        new BufferRef(MemoryUtils.refAt68(), 0),     new BufferRef(MemoryUtils.refAt80(), 0),
        new BufferRef(MemoryUtils.refAt84(), 0),
    };
    /** Shared battle state. */
    public BattleController battle = new BattleController();

    /** Controller handling the command menu overlay. */
    private BattleSceneController commandMenu = new BattleSceneController(battle);

    /** Controller managing the actor's action sequence. */
    private BattleActionController actionMenu = new BattleActionController(battle);

    /** Turn and state controller. */
    private BattleTurnController turnTimer = new BattleTurnController(battle);

    /** Input handler registered with the input state. */
    private BattleInputController eventHandler = new BattleInputController(this);

    /** Battle camera and effect controller. */
    private BattleEffect cameraController = new BattleEffect(battle);

    /** Row task registered with the task list. */
    private RowTask viewport = new RowTask();

    /** Window layout state used by the battle renderer. */
    private WindowLayoutRenderer spriteBatch = new WindowLayoutRenderer();

    /** Stored into the battle state during prepare. */
    private int partyLevel;

    /** Stored into the battle state during prepare. */
    private int partyMode;

    /** Result code set when the battle ends. */
    public int phase;

    /** Battle configuration flags. */
    private int battleFlags;

    private EffectTables sceneState;
    private boolean finished;

    /**
     * Construct a new scene controller and register its input handler.
     *
     * @param level    value stored into the battle state
     * @param actions  value stored into the battle state
     * @param flags    battle configuration flags
     */
    public BattleScene(int level, int actions, int flags)
    {
        // Only stored here; prepare copies level into battle.lastTileY, actions into
        // battle.actionId and flags into battle.statusFlags, before battle.initialize runs.
        this.partyLevel = level;
        this.partyMode = actions;
        phase = 0;
        battleFlags = flags;
        // The handler pushed here is popped in reset, so each constructed scene must be reset once
        // to keep the input stack balanced.
        InputState.push(eventHandler);
        battle.setBattleInput(eventHandler);
    }

    /**
     * Tears the scene down by releasing each controller and nulling its field. The null checks
     * skip parts already gone, but afterwards prepare, afterPass and finishPass would meet null
     * fields, so the instance must not be used again.
     */
    @Override
    public final void reset()
    {
        InputState.pop();
        if (commandMenu != null)
        {
            commandMenu.releaseAll();
            commandMenu = null;
        }
        if (actionMenu != null)
        {
            actionMenu.release();
            actionMenu = null;
        }
        if (eventHandler != null)
        {
            eventHandler.dispose();
            eventHandler = null;
        }
        if (turnTimer != null)
        {
            turnTimer.release();
            turnTimer = null;
        }
        if (cameraController != null)
        {
            cameraController.flushGraphics();
            cameraController = null;
        }
        if (viewport != null)
        {
            viewport.detach();
            viewport = null;
        }
        if (spriteBatch != null)
        {
            spriteBatch.release();
            spriteBatch = null;
        }
        if (battle != null)
        {
            battle.release();
            battle = null;
        }
        // Dropping the last references before collectMemory lets the released controllers be
        // reclaimed in that pass.
        sceneState = null;
        main.collectMemory();
    }

    /**
     * Set up the battle scene and load its resources.
     *
     * @throws IOException if loading resources fails
     */
    @Override
    public final void prepare()
        throws IOException
    {
        // Mirrors finishPass, which sets the flag that clearFlag4 clears here.
        super.prepare();
        FrameTimer.clearFlag4();
        GameContext.getGameState().getSpriteSlot(6);
        // Enables ids 100 and 103 to 108, each with its flag from effectEnabled. finishPass later
        // revives all nine ids, including 101 and 102, which are set below as flags instead.
        for (int i = 0; i < (effectIds.length - 2); i++)
        {
            GameContext.getGameState().setEffectEnabled(effectIds[i], effectEnabled[i]);
        }
        // count is the table length, 19, so the row task sees every entry.
        viewport.rows = bufferTable;
        viewport.count = bufferTable.length;
        taskList.add(viewport);
        battle.actionId = partyMode;
        battle.lastTileY = partyLevel;
        battle.statusFlags = battleFlags;
        finished = false;
        battle.initialize(spriteBatch, taskList);
        battle.playActionSound();
        actionMenu.attach(cameraController);
        turnTimer.resetRound();
        cameraController.initialize();
        // The three scales share one value, so the camera starts uniformly scaled with no
        // rotation.
        cameraController.baseAlpha = 128;
        cameraController.scaleX = 0x80L;
        cameraController.scaleY = 0x80L;
        cameraController.scaleZ = 0x80L;
        cameraController.rotation = 0;
        {
            BlendOps.cpuClear(0, MemoryUtils.secondaryBufferRef(), 0x18000, 0x10);
            MemoryUtils.clearShorts64(lineBuffer);
        }
        GameContext.getInstance().setSpriteFlag(31, true);
        GameContext.getInstance().setSpriteFlag(30, true);
        GameContext.getInstance().hideSprite(29);
        GameContext.getInstance().hideSprite(28);
        // initWindow is given 4, matching the four setValue indices 0 to 3 that follow.
        spriteBatch.initWindow((short) 4);
        spriteBatch.setValue((short) 0, (short) 0x15);
        spriteBatch.setValue((short) 1, (short) 0x15);
        spriteBatch.setValue((short) 2, (short) 0x17);
        spriteBatch.setValue((short) 3, (short) 0x18);
        // Fresh Rect objects are built from the layout's fields, so the shared BattleUiLayouts
        // entries are not handed to the window. Button 1's area opens at position 0 and button 0's
        // at 0x15.
        Rect area1 = new Rect(
            BattleUiLayouts.buttonRects[1].rect.xValue,
            BattleUiLayouts.buttonRects[1].rect.yValue,
            BattleUiLayouts.buttonRects[1].rect.zValue,
            BattleUiLayouts.buttonRects[1].rect.wValue);
        Rect area0 = new Rect(
            BattleUiLayouts.buttonRects[0].rect.xValue,
            BattleUiLayouts.buttonRects[0].rect.yValue,
            BattleUiLayouts.buttonRects[0].rect.zValue,
            BattleUiLayouts.buttonRects[0].rect.wValue);
        spriteBatch.openWindow((short) 0, (short) 0,
            GameState.getInstance().saveData.record.params, area1);
        spriteBatch.openWindow((short) 0, (short) 0x15,
            GameState.getInstance().saveData.record.params, area0);
        final String data1 = "battle_msg.msg";
        final String data3 = "battle_command.msg";
        final String data5 = "battle_status.msg";
        final String data7 = "monster_name.msg";
        final String dataA = "monster_attack.msg";
        // Each font case below passes this same five-file list with its length of 5.
        String[] messageFiles = {data1, data3, data5, data7, dataA};
        // Selects one of six font sets by the value of getLevel, from 0 to 5. Any other value
        // matches no case, and no fonts are loaded.
        switch (IndexCounter.getLevel())
        {
        case 0:
            battle.battleTimer.loadFonts(0x04, "font_battleJ1.pck", "font_battleJ1.png", "font_battleJ1.fif", messageFiles, messageFiles.length);
            break;
        case 1:
            battle.battleTimer.loadFonts(0x04, "font_battleJ2.pck", "font_battleJ2.png", "font_battleJ2.fif", messageFiles, messageFiles.length);
            break;
        case 2:
            battle.battleTimer.loadFonts(0x04, "font_battleUS.pck", "font_battleUS.png", "font_battleUS.fif", messageFiles, messageFiles.length);
            break;
        case 3:
            battle.battleTimer.loadFonts(0x04, "font_battleFr.pck", "font_battleFr.png", "font_battleFr.fif", messageFiles, messageFiles.length);
            break;
        case 4:
            battle.battleTimer.loadFonts(0x04, "font_battleKt.pck", "font_battleKt.png", "font_battleKt.fif", messageFiles, messageFiles.length);
            break;
        case 5:
            battle.battleTimer.loadFonts(0x04, "font_battleHt.pck", "font_battleHt.png", "font_battleHt.fif", messageFiles, messageFiles.length);
            break;
        }
        battle.battleTimer.reset();
        battle.battleTimer.setStyle(0);
        battle.battleInput.cached = 0;
        battle.battleInput.setCursorOffset(0);
        battle.battleTimer.load(battle.battleInput);
        commandMenu.enter(cameraController);
        eventHandler.initialize();
        // Seeds each of the four party slots' target from that actor's current status.
        for (int i = 0; i < 4; i++)
        {
            battle.setTarget(i, battle.actors[i].status);
        }
        battle.updateVisibility();
        commandMenu.animateSprites();
        battle.render();
        battle.runScript();
        battle.resetSprites();
        battle.resetEvents();
        battle.drawHpBars();
        battle.refreshStatus();
        // prepare yields once here after the first render and event setup. The item, flag and slot
        // setup below runs only after that.
        suspend();

        // Clearing the mode (index 1) and sub-state (index 2) makes afterPass start in mode 0,
        // sub-state 0, which runs the intro.
        battle.itemIds[1] = 0;
        battle.itemIds[2] = 0;
        battle.itemIds[3] = 0;
        // Category 0 sets flag 101, and categories 1 to 5, 7 and 8 set flag 102. Category 6 or any
        // other value sets neither.
        switch (battle.getActionCategory())
        {
        case 0:
            GameContext.getGameState().setFlag(101);
            break;
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 7:
        case 8:
            GameContext.getGameState().setFlag(102);
            break;
        }
        // finishPass makes the same check before writing these rectangles back, so the copy made
        // here round-trips only when the bit is set at both times.
        if (StatCalculator.isBitSet1(GameState.getInstance().saveData.record.category))
        {
            for (int i = 0; i < 4; i++)
            {
                int k = GameState.getInstance().saveData.members[i].characterId;
                BattleState actor = battle.actors[i];
                Slot slot = GameState.getInstance().getPaletteSlot(k);
                {
                    // The field pairing is the same for all five slot kinds: right comes from
                    // width, left from x, top from y and bottom from height. The write-back in
                    // finishPass relies on the same statusOne to statusFive mapping.
                    var paletteEntry = actor.statusFour;
                    paletteEntry.right = slot.width;
                    paletteEntry.left = slot.x;
                    paletteEntry.top = slot.y;
                    paletteEntry.bottom = slot.height;
                }
                // finishPass writes the palette width back from actor.attack, not from
                // statusFour.right. Any change to attack during the battle therefore reaches the
                // palette slot.
                actor.attack = slot.width;
                var spriteEntry = actor.statusOne;
                slot = GameState.getInstance().getSpriteSlot(k);
                spriteEntry.right = slot.width;
                spriteEntry.left = slot.x;
                spriteEntry.top = slot.y;
                spriteEntry.bottom = slot.height;
                var effectEntry = actor.statusTwo;
                slot = GameState.getInstance().getEffectSlot(k);
                effectEntry.right = slot.width;
                effectEntry.left = slot.x;
                effectEntry.top = slot.y;
                effectEntry.bottom = slot.height;
                var overlayEntry = actor.statusFive;
                slot = GameState.getInstance().getOverlaySlot(k);
                overlayEntry.right = slot.width;
                overlayEntry.left = slot.x;
                overlayEntry.top = slot.y;
                overlayEntry.bottom = slot.height;
                var auraEntry = actor.statusThree;
                slot = GameState.getInstance().getAuraSlot(k);
                auraEntry.right = slot.width;
                auraEntry.left = slot.x;
                auraEntry.top = slot.y;
                auraEntry.bottom = slot.height;
            }
        }
        battle.positionA.reset();
        ParticleManager em = ParticleManager.getInstance();
        em.allocatePool(12616);
        em.setViewMatrix(GameContext.getGameState().getSharedInstance().getViewMatrix());
        em.setWorldMatrix(GameContext.getGameState().getSharedInstance().getWorldMatrix());
        // positionA is reset just above, so the message window starts from its first position.
        // finishPass ends it with positionA.finish.
        battle.messageWindow.setMessage(battle.positionA.current());
        battle.leaderIndex[0] = 0;
        battle.leaderIndex[1] = 0;
    }

    /**
     * Sets bit value 2 in the int at refAt512. It then publishes column count, enemy cursor, both
     * depths, max count and max slots into the cursors that bufferTable entries 6 to 11 point at.
     * If paused, the task list is cleared first.
     */
    @Override
    public final void onSuspend()
    {
        super.onSuspend();
        ByteCursor cursor;
        cursor = MemoryUtils.refAt512();
        cursor.setInt(0, cursor.getInt(0) | 2);
        if (paused)
        {
            taskList.clear();
        }
        cursor = MemoryUtils.refAt20();
        cursor.setInt(0, battle.columnCount);
        cursor = MemoryUtils.refAt22();
        cursor.setInt(0, battle.enemyCursor);
        cursor = MemoryUtils.refAt24();
        cursor.setInt(0, battle.depthA);
        cursor = MemoryUtils.refAt26();
        cursor.setInt(0, battle.depthB);
        cursor = MemoryUtils.refAt28();
        cursor.setInt(0, battle.maxCount);
        cursor = MemoryUtils.refAt30();
        cursor.setInt(0, battle.maxSlots);
        GameState.getInstance().updateClock();
    }

    /**
     * Each outer pass reads input and checks escape, then runs the state machine FrameTimer.scale
     * times. After that it renders once, yields with suspend and counts the pass in battle.bonusB.
     * The loop stops after the first pass in which any state sets autoBattle, which also fixes the
     * result in phase.
     */
    @Override
    public final void afterPass()
    {
        // Any Throwable ends the loop and is passed on to the caller.
        try {
        int step;
        int frame;
        do {
            // One trigger a frame: the poll lets one through after arm(), which nothing called,
            // so only the battle's first confirm ever passed (cross-part addition).
            InputState.arm();
            InputState.update();
            spriteBatch.reset();
            battle.stepAnimation();
            {
                // An exact comparison: escapeFlag is set only when held equals 768, so any other
                // bit held as well prevents it.
                if (InputState.held == 768)
                {
                    battle.escapeFlag = true;
                }
            }
            // The scale is read before pushScale, and popScale after the loop restores it. Its
            // value is the number of logic steps in this pass, so with a scale of 2 the state
            // machine advances twice for each render.
            step = FrameTimer.scale;
            FrameTimer.pushScale();
            cameraController.markStartTime();
            for (frame = 0; frame < step; frame++)
            {

                // Mode 0 runs the battle sub-states. Mode 1 ends with phase 2 after the result
                // phase, mode 2 ends with phase 0 after retreat, and mode 3 ends at once with
                // phase 1.
                switch (battle.itemIds[1])
                {
                case 0:
                    stateSwitch:
                    {
                        switch (battle.itemIds[2])
                        {
                        case 0:
                            // Sub-state 0 waits for the intro to finish, then moves to 1.
                            if (turnTimer.updateIntro())
                            {
                                battle.itemIds[2] = 1;
                            }
                            break stateSwitch;
                        case 1:
                            // Sub-state 1 runs once. It advances the turn, ticks the delay and
                            // refreshes the timers of units whose flag bit 0 is set and whose job
                            // widget is active. It then moves to 2 if startBattle returns true,
                            // otherwise to 3.
                            battle.advanceTurn();
                            {
                                battle.tickDelay();
                                int delay = battle.getDelay();
                                // statusFlags, which came from the constructor's flags, is cleared
                                // only when the delay has run out and the action category is 8.
                                if (delay == 0)
                                {
                                    if (battle.getActionCategory() == 8)
                                    {
                                        battle.statusFlags = 0;
                                    }
                                }
                                for (int i = 0; i < 4; i++)
                                {
                                    if ((battle.getUnit(i).flags & 1) != 0)
                                    {
                                        if (battle.getJobWidget(i).isActive())
                                        {
                                            battle.getWidgetTable().setTimerState(i, battle.baseTimers[i], false);
                                        }
                                    }
                                }
                            }
                            actionMenu.prepareEnemyTurns();
                            if (turnTimer.startBattle())
                            {
                                battle.itemIds[2] = 2;
                                break stateSwitch;
                            }
                            battle.itemIds[2] = 3;
                            break stateSwitch;
                        case 2:
                            // An unlabeled break leaves only the inner switch, so a true result
                            // drops into the command setup after it. A false result skips that
                            // setup and retries on the next step.
                            if (turnTimer.updateBattle())
                            {
                                break;
                            }
                            break stateSwitch;
                        case 3:
                            // Goes straight to the command setup after the switch.
                            break;
                        case 4:
                            // Sub-state 4 moves to 5 when the action menu has an action, otherwise
                            // to 6.
                            battle.showMenuIcons();
                            if (actionMenu.hasAction())
                            {
                                battle.itemIds[2] = 5;
                                break stateSwitch;
                            }
                            battle.itemIds[2] = 6;
                            break stateSwitch;
                        case 5:
                            // Sub-state 5 waits for the menu to finish its update, then resets
                            // effects and chooses an action for each of the four slots. It moves
                            // to 8 if a target exists, otherwise to 6.
                            if (actionMenu.update())
                            {
                                cameraController.resetEffects();
                                if (actionMenu.hasTarget())
                                {
                                    battle.itemIds[2] = 8;
                                }
                                else
                                {
                                    battle.itemIds[2] = 6;
                                }
                                for (int i = 0; i < 4; i++)
                                {
                                    battle.chooseAction(i);
                                }
                            }
                            break stateSwitch;
                        case 6:
                            // Sub-state 6 waits for the menu to report done, then moves to 7.
                            if (actionMenu.isDone())
                            {
                                battle.itemIds[2] = 7;
                            }
                            break stateSwitch;
                        case 7:
                            // Sub-state 7 has no break, so after updating timers and showing
                            // target icons it falls into sub-state 8 on the same step.
                            battle.updateTimers();
                            battle.showTargetIcons();
                            battle.itemIds[2] = 8;
                        case 8:
                            // Sub-state 8 waits until allDone, compacts slots and acts on the menu
                            // selection.
                            if (battle.allDone())
                            {
                                battle.compactSlots();
                                {
                                    int selection = actionMenu.getSelection();
                                    // Reset to 0 before the switch. A selection other than 0, 1 or
                                    // 2 therefore sends the machine back to the intro sub-state.
                                    battle.itemIds[2] = 0;
                                    switch (selection)
                                    {
                                    case 0:
                                        // Selection 0 continues the battle: with a target it goes
                                        // back to command choice (4); without one it restarts the
                                        // turn at 1 with battle.phase cleared. Selections 1 and 2
                                        // hide the count widgets and switch to mode 1 or 2.
                                        if (actionMenu.hasTarget())
                                        {
                                            battle.itemIds[2] = 4;
                                        }
                                        else
                                        {
                                            battle.itemIds[2] = 1;
                                            battle.phase = 0;
                                        }
                                        break;
                                    case 1:
                                        battle.itemIds[1] = 1;
                                        battle.getCountWidget(0).hide();
                                        battle.getCountWidget(1).hide();
                                        battle.getCountWidget(2).hide();
                                        battle.hideAll();
                                        break;
                                    case 2:
                                        battle.itemIds[1] = 2;
                                        battle.getCountWidget(0).hide();
                                        battle.getCountWidget(1).hide();
                                        battle.getCountWidget(2).hide();
                                        battle.hideAll();
                                        break;
                                    }
                                }
                            }
                            break stateSwitch;
                        default:
                            break stateSwitch;
                        }
                        // Reached from states 2 and 3: switch to command input.
                        actionMenu.sortActorOrder();
                        // The command setup ends by hiding the command and target widgets and the
                        // menu window, then resetting the cursor to its first entry, ready for
                        // sub-state 4.
                        battle.itemIds[2] = 4;
                        battle.getCommandWidget().hide();
                        battle.getTargetWidget().hide();
                        battle.getMenuWindow().setVisible(false);
                        battle.getCursor().reset();
                        battle.getCursor().select(0);
                    }
                    // Every mode 0 path leaves the labeled block and reaches this call, so finish
                    // runs once per step whatever the sub-state.
                    actionMenu.finish();
                    break;
                case 1:
                    // With action category 0 the battle ends at once with phase 2, skipping the
                    // result phase, the counter and the sound.
                    if (battle.getActionCategory() == 0)
                    {
                        battle.autoBattle = true;
                        phase = 2;
                        break;
                    }
                    if (turnTimer.updateResultPhase())
                    {
                        battle.autoBattle = true;
                        phase = 2;
                            {
                                // Runs at most once. The count is raised only when fileCount is
                                // above 211 and is capped at 500: a count of 499 becomes 500, and
                                // 500 stays 500.
                                while (true)
                                {
                                    if (GameState.getSharedInstance().saveData.directory.fileCount > 211)
                                    {
                                        if (GameState.getSharedInstance().party.battleInfo.count >= 500)
                                        {
                                            break;
                                        }
                                        GameState.getSharedInstance().party.battleInfo.count++;
                                        break;
                                    }
                                    break;
                                }
                            }
                        GameContext.getGameState().playSound(0x12, 2.0f);
                    }
                    break;
                case 2:
                    if (turnTimer.updateRetreat())
                    {
                        battle.autoBattle = true;
                        phase = 0;
                        GameContext.getGameState().playSound(0x14, 2.0f);
                    }
                    break;
                case 3:
                    battle.autoBattle = true;
                    phase = 1;
                    GameContext.getGameState().playSound(0x11, 2.0f);
                    break;
                }
                // Events are flushed after each step and polled once per pass, both only while
                // FrameTimer flag 2 is clear.
                if (!FrameTimer.isFlagSet(2))
                {
                    GameContext.getGameState().flushEvents();
                }
                InputState.tick();
            }
            if (!FrameTimer.isFlagSet(2))
            {
                GameContext.getGameState().pollEvents();
            }
            FrameTimer.popScale();
            commandMenu.animateSprites();
            battle.runScript();
            battle.render();
            if (battle.autoBattle)
            {
                // Once the battle is over, every non-negative leader index is set to -1. Negative
                // ones are left as they are.
                for (frame = 0; frame < battle.leaderIndex.length; frame++)
                {
                    if (battle.leaderIndex[frame] >= 0)
                    {
                        battle.leaderIndex[frame] = -1;
                    }
                }
            }
            suspend();
            battle.bonusB++;
        } while (!battle.autoBattle);
        } catch (Throwable t) {
            // Unchecked throwables are rethrown unchanged, and checked ones are wrapped, so
            // afterPass needs no throws clause.
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            throw new RuntimeException(t);
        }
    }

    /**
     * Writes results back. For each of the four members it restores the party widget, releases its
     * camera slot and saves status, hp and mp. It then releases fonts and battle layers, revives
     * all nine effect ids and, if the category bit is set, returns the slot rectangles to the save
     * data.
     */
    @Override
    public final void finishPass()
    {
        CharacterStats[] stats = battle.actionEntries;
        BattleState[] actors = battle.actors;
        FrameTimer.setFlag4();
        GameContext.getGameState().getSpriteSlot(7);
        for (int i = 0; i < 4; i++)
        {
            {
                battle.getPartyWidget(i).refresh();
                battle.getPartyWidget(i).getColor().setAlpha(255);
                cameraController.releaseSlot((short) i);
                // The lasting statuses (1 down, 2 stone, 4 poison: the low 3 bits) go back to the
                // member's save entry; the others end with the battle.
                stats[i].status = (byte) (actors[i].status & 0x7);
                // hp and mp are clamped to the maxima computed from the saved stats. An actor
                // ending with 350 hp against a maximum of 300 is saved with 300; one ending with
                // 120 is saved with 120.
                int mhp = StatCalculator.calcMaxHp(stats[i]);
                int mmp = StatCalculator.calcMaxMp(stats[i]);
                if (actors[i].hp > mhp)
                {
                    stats[i].hp = (short) mhp;
                }
                else
                {
                    stats[i].hp = (short) actors[i].hp;
                }
                if (actors[i].mp > mmp)
                {
                    stats[i].mp = (short) mmp;
                }
                else
                {
                    stats[i].mp = (short) actors[i].mp;
                }
            }
        }
        spriteBatch.arrangeCells();
        // Releases the fonts that prepare loaded through loadFonts.
        battle.battleTimer.release();
        BattleSystem.get().clearAll();
        BattleSystem.get().resetLayers();
        battle.positionA.finish();
        // Covers all nine ids, including 101 and 102, which prepare skipped in its enable loop and
        // may have set as flags.
        for (int i = 0; i < effectIds.length; i++)
        {
            GameContext.getGameState().reviveCharacter(effectIds[i]);
        }
        if (StatCalculator.isBitSet1(GameState.getInstance().saveData.record.category))
        {
            for (int i = 0; i < 4; i++)
            {
                int k = GameState.getInstance().saveData.members[i].characterId;
                BattleState actor = battle.actors[i];
                {
                    var slotD = actor.statusFour;
                    // The width comes from actor.attack, which prepare set from the palette slot's
                    // width. The other four kinds pass their stored right value instead.
                    GameState.getInstance().setPaletteSlot(k, actor.attack, slotD.left, slotD.top, slotD.bottom);
                }
                {
                    var slotA = actor.statusOne;
                    GameState.getInstance().setSpriteSlot(k, slotA.right, slotA.left, slotA.top, slotA.bottom);
                }
                {
                    var slotB = actor.statusTwo;
                    GameState.getInstance().setEffectSlot(k, slotB.right, slotB.left, slotB.top, slotB.bottom);
                }
                {
                    var slotC = actor.statusFive;
                    GameState.getInstance().setOverlaySlot(k, slotC.right, slotC.left, slotC.top, slotC.bottom);
                }
                {
                    var slotE = actor.statusThree;
                    GameState.getInstance().setAuraSlot(k, slotE.right, slotE.left, slotE.top, slotE.bottom);
                }
            }
        }
    }
}
