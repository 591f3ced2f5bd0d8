/*
 * Drives a battle's party command input, and the opening, result and retreat sequences, as step
 * machines that advance one step per call and keep their place in fields between calls.
 * startBattle puts the members who take input into actorOrder; updateBattle then serves them one
 * by one through doneCount, switching on host.stages[3], while updateSlot and the three sub-turn
 * methods advance through the single shared phase field. In every sub-turn, applyCommand sets the
 * first target of a pick and executeCommand polls it, and selectCommand moves the command cursor
 * over two pages. Several paths fake a confirm press by overwriting InputState.trigger and
 * restoring it afterwards. updateResultPhase and updateRetreat switch on host.stages[2] instead
 * and reuse phase, waitFrames and pendingEffects.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.battle.BattleUiLayouts;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ActionTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatCalculator;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;

/**
 * Keeps only counters, the member order and a small buffer of its own; every screen, actor and
 * input change goes through the BattleController given to the constructor.
 */
final class BattleTurnController {
    /**
     * Slots of the members taking input this round, in the order they are served; entries from
     * activeCount onward hold 255, the marker that startBattle and resetRound write for an empty
     * place.
     */
    private int[] actorOrder;
    /**
     * Number of filled entries at the front of actorOrder; updateBattle treats the round as
     * complete when doneCount reaches it.
     */
    private int activeCount;
    /**
     * When set, updateSlot keeps a member's cursor, targets and status rects from earlier input
     * instead of clearing them; resetRound reads it from a bit of the save record's category.
     */
    private boolean autoMode;
    /**
     * Index in actorOrder of the member now taking input, which is also the count already
     * finished; stage 10 raises it, stage 11 lowers it to step back, and tryLaunchRound sets it
     * straight to activeCount.
     */
    private int doneCount;
    private BattleController host;
    /**
     * Step counter for the opening of updateResultPhase: it starts at 21, or at 0 for action
     * categories 5 and 6, and the sequence moves on once it passes 42.
     */
    private int introFrame;
    private int lastCommand;
    /**
     * Step within the current stage, shared by updateSlot, the three sub-turns, updateIntro and
     * updateResultPhase; updateSlot is often run with phase set by hand to 0 and then 2 so that
     * its first and last steps happen in one call.
     */
    private int phase;
    /**
     * Seven reusable pairs filled by the growth display: posX holds an index into the gains array
     * and posY the gain, in the fixed order of the groups table, so nothing is allocated per
     * message.
     */
    private Point3[] pendingEffects;
    /**
     * Party member, 0 to 3, whose growth updateResultPhase is checking; reaching 4 ends that part
     * of the sequence.
     */
    private int targetIndex;
    /**
     * Number of pairs filled in pendingEffects for the member being shown; entryIndex is the next
     * one to display, and the display ends when the two match.
     */
    private int entryCount;
    private int entryIndex;
    private int extraCount;
    /**
     * Calls left in updateIntro's wait and in the delay of updateBattle stages 5 and 6.
     */
    private int frameCountdown;
    /**
     * Delay counter for updateResultPhase and updateRetreat; in updateResultPhase the value 255 is
     * kept as a marker that lets the next wait for a press go on without one.
     */
    private int waitFrames;
    /**
     * Nine ids passed in turn to GameContext.setSpriteState when a retreat starts.
     */
    private static int[] soundIds = {
        100, 101, 102, 103, 104, 105, 106, 107, 108
    };

    /**
     * Allocates the buffers once and marks every actorOrder entry empty; startBattle sets phase,
     * the countdown and both counters again before each battle, so the constructor only needs a
     * consistent start.
     */
    public BattleTurnController(BattleController host) {
        this.host = host;
        pendingEffects = new Point3[7];
        actorOrder = new int[4];
        // The seven pairs are created here and only reused later, so updateResultPhase can write
        // posX and posY into them directly.
        for (int i = 0; i < 7; i++) {
            pendingEffects[i] = new Point3();
        }
        waitFrames = 0;
        lastCommand = 0;
        frameCountdown = 0;
        phase = 0;
        extraCount = 0;
        actorOrder[0] = 255;
        actorOrder[1] = 255;
        actorOrder[2] = 255;
        actorOrder[3] = 255;
        doneCount = 0;
        activeCount = 0;
        introFrame = 0;
    }

    /**
     * Polls one frame of target picking for commandType (1 and 8 through the host's enemy and
     * party group touch polls, 2 through host.selectTarget, 4 for the single member given by
     * args[0], 16 through host.handleSelection) and returns 0 to keep polling, 1 when confirmed
     * and 2 when cancelled. args is a one-element array so the host can move the target and the
     * caller can copy it back into the member's stored target.
     */
    private int executeCommand(int commandType, int[] args) {
        int result;
        switch (commandType) {
        case 1:
        case 8:
            switch (commandType) {
            case 1: {
                int[] cursorPosition = {-1};
                int uiState = host.getActionState().pollEnemyGroupTouch(cursorPosition);
                int savedCursor = host.getActionState().getHeldTarget();
                // Bit 4 of the touch state confirms the pick at once.
                if ((uiState & 4) != 0) {
                    result = 1;
                    break;
                }
                // Bits 1 or 2 mean the group is being held: the sound and the name list appear
                // only on the first such frame, found by getHeldTarget still being -1, and the
                // cursor stays at 2 while holding.
                if ((uiState & 3) != 0) {
                    if (savedCursor == -1) {
                        SoundEffects.playSe(100);
                        host.drawSlotNames(254);
                    }
                    host.getActionState().setEnemyGroupCursor(2);
                    host.getActionState().setHoldIndex(0);
                    result = 0;
                    break;
                }
                // Nothing held this frame: if a hold was active before, put the cursor back to 0
                // and clear the sprites drawn for it.
                if (savedCursor != -1) {
                    host.getActionState().setEnemyGroupCursor(0);
                    host.resetSprites();
                }
                host.getActionState().setHoldIndex(-1);
                result = 0;
                break;
            }
            case 8: {
                int[] partyMenuPosition = {-1};
                int menuState = host.getActionState().pollPartyGroupTouch(partyMenuPosition);
                int selection = host.getActionState().getHeldTarget();
                // Same touch handling for the party group, with drawPartyMenu and resetEvents in
                // place of the name list and the sprite reset.
                if ((menuState & 4) != 0) {
                    result = 1;
                } else {
                    if ((menuState & 3) != 0) {
                        if (selection == -1) {
                            SoundEffects.playSe(100);
                            host.drawPartyMenu(254);
                        }
                        host.getActionState().setPartyGroupCursor(2);
                        host.getActionState().setHoldIndex(0);
                        result = 0;
                        break;
                    }
                    if (selection != -1) {
                        host.getActionState().setPartyGroupCursor(0);
                        host.resetEvents();
                    }
                    result = 0;
                }
                // Runs for the confirm and the release paths only; the hold path breaks out
                // earlier so its hold index of 0 survives.
                host.getActionState().setHoldIndex(-1);
                break;
            }
            default:
                result = 0;
                break;
            }
            // Buttons are checked after the touch poll and override it: bit 1 confirms with sound
            // 101, and bit 2, checked last, cancels with sound 111, so a frame with trigger 3
            // returns 2.
            if ((InputState.trigger & 1) != 0) {
                SoundEffects.playSe(101);
                result = 1;
            }
            if ((InputState.trigger & 2) != 0) {
                SoundEffects.playSe(111);
                result = 2;
            }
            // Only the two group types flush pending host work on a result; types 2, 4 and 16 skip
            // this.
            if (result != 0) {
                host.flushPending();
            }
            break;

        case 2:
            // Single enemy picking is left wholly to host.selectTarget, whose return value is used
            // as the result without the button checks.
            result = host.selectTarget(args);
            break;

        case 4: {
            // Same touch pattern as the groups, but polling the one member in args[0]; there is no
            // flush for this type.
            int resultCode2 = host.getActionState().pollMemberTouch(args[0]);
            int activeId = host.getActionState().getHeldTarget();
            if ((resultCode2 & 4) != 0) {
                result = 1;
            } else if ((resultCode2 & 3) != 0) {
                if (activeId == -1) {
                    SoundEffects.playSe(100);
                    host.drawPartyMenu(args[0]);
                }
                host.getActionState().setPartyGroupCursor(2);
                host.getActionState().setHoldIndex(0);
                result = 0;
            } else {
                if (activeId != -1) {
                    host.getActionState().setPartyGroupCursor(0);
                    host.resetEvents();
                }
                host.getActionState().setHoldIndex(-1);
                result = 0;
            }
            if ((InputState.trigger & 1) != 0) {
                SoundEffects.playSe(101);
                result = 1;
            }
            if ((InputState.trigger & 2) != 0) {
                SoundEffects.playSe(111);
                result = 2;
            }
            break;
        }

        case 16:
            result = host.handleSelection(args);
            break;

        default:
            result = 0;
            break;
        }
        // Any finished pick, confirmed or cancelled, clears the picking sprites, events and both
        // widgets before the caller changes phase.
        if (result != 0) {
            host.resetEvents();
            host.resetSprites();
            host.getExtraWidget().hide();
            host.getMainWidget().hide();
        }
        return result;
    }

    /**
     * Steps chosenCommand 1: phase 0 opens a list, 1 waits on it, 2 and 3 pick a target in the
     * style given by ActionTable.commands, 4 waits for the blink to end, and 10 to 14 leave the
     * list after a transition. commandType is read once on entry, so on the call where phase 1
     * confirms it still reflects the old classId; phases 2 and 3 run on later calls and read the
     * new one.
     */
    private void updateActorTurn(BattleState actor) {
        int actorType = actor.classId;
        int cachedSpeed = actor.spellTarget;
        int commandType = ActionTable.commands[actorType][1];
        switch (phase) {
        case 0: {
            // canUseAbility compares the member's MP (mp, which the cast spends) with the cost under
            // the name level (cross-part join: nothing set level).
            actor.level = actor.mp;
            // Opening the list: button rects 5 and 4 become the renderer regions, the command menu
            // is hidden and target mode is switched on, so the list owns the screen until a later
            // phase restores the command layout.
            host.setSlot(3);
            phase++;
            Rect attackRectRed = new Rect(BattleUiLayouts.buttonRects[5].bounds.x, BattleUiLayouts.buttonRects[5].bounds.y,
                    BattleUiLayouts.buttonRects[5].bounds.width, BattleUiLayouts.buttonRects[5].bounds.height);
            Rect attackRectWhite = new Rect(BattleUiLayouts.buttonRects[4].bounds.x, BattleUiLayouts.buttonRects[4].bounds.y,
                    BattleUiLayouts.buttonRects[4].bounds.width, BattleUiLayouts.buttonRects[4].bounds.height);
            host.renderer.setRegion(0, 21, attackRectRed);
            host.renderer.setRegion(0, 0, attackRectWhite);
            host.battleTimer.setMenuLayout(0);
            BattleSystem.get().setStatus(0, 24);
            BattleSystem.get().setStatus(0, 25);
            BattleSystem.get().setStatus(0, 22);
            BattleSystem.get().setStatus(0, 23);
            host.battleTimer.removeEffectsOfType(2, 19);
            host.showTargetWindow(6);
            host.getActionState().setCommandVisible(false);
            host.getCommandMenu().clear();
            host.getSoundEffects().setVisible(false);
            host.getActionState().setTargetMode(true);
            host.getActionState().setListType(0);
            host.getActionState().setListMode(0);
            break;
        }

        case 1: {
            // stepMovement returns 0 while the list is still open; 1 confirms, 2 cancels, and 250,
            // 251, 253 and 254 send the turn to phases 14, 13, 11 and 10 to wait for a transition.
            int inputResult1 = host.stepMovement();
            if (inputResult1 != 0) {
                // The 250 to 254 codes keep slot and widgets as they are, because phases 10 to 14
                // do the same teardown once the transition ends.
                switch (inputResult1) {
                case 250:
                case 251:
                case 252:
                case 253:
                case 254:
                    break;
                default:
                    host.setSlot(4);
                    host.getMainWidget().hide();
                    host.getExtraWidget().hide();
                    break;
                }
                switch (inputResult1) {
                case 1: {
                    // The spell picked (the list's tileIndex) is the action the round runs (actionCode)
                    // and the row of ActionTable.commands that gives its selection style (classId)
                    // (cross-part join: one value under three names).
                    actor.classId = actor.actionCode = actor.tileIndex;
                    // cachedSpeed holds the member's spellTarget as read on entry, so that value
                    // is what the host receives here.
                    host.maxAlpha = cachedSpeed;
                    phase++;
                    host.battleTimer.setMenuLayout(1);
                    Rect messageOne1 = createMessageOne();
                    Rect messageZero1 = createMessageZero();
                    host.renderer.setRegion(0, 0, messageOne1);
                    host.renderer.setRegion(0, 21, messageZero1);
                    host.battleTimer.removeEffectsOfType(0, 2);
                    BattleSystem.get().setStatus(0, 2);
                    BattleSystem.get().hideGroup(3);
                    BattleSystem.get().hideGroup(1);
                    host.battleTimer.removeEffectsOfType(0, 25);
                    BattleSystem.get().setStatus(0, 25);
                    BattleSystem.get().getCommandLayout().refresh();
                    host.getActionState().setCommandVisible(true);
                    host.getCommandMenu().bind(host.renderer);
                    host.getSoundEffects().setVisible(true);
                    host.getActionState().setTargetMode(false);
                    host.getActionState().clearList();
                    host.getActionState().clearTouch();
                    host.getActionState().setHoldIndex(-1);
                    host.renderer.setMode((short) 1);
                    break;
                }
                // Cancel: stage 0 restarts this member's command input, and phase 0 lets
                // updateSlot run from its first step.
                case 2: {
                    host.stages[3] = 0;
                    phase = 0;
                    host.battleTimer.setMenuLayout(1);
                    host.battleTimer.removeEffectsOfType(0, 2);
                    BattleSystem.get().setStatus(0, 2);
                    BattleSystem.get().hideGroup(3);
                    BattleSystem.get().hideGroup(1);
                    host.battleTimer.removeEffectsOfType(0, 25);
                    BattleSystem.get().setStatus(0, 25);
                    Rect messageOne2 = createMessageOne();
                    Rect messageZero2 = createMessageZero();
                    host.renderer.setRegion(0, 0, messageOne2);
                    host.renderer.setRegion(0, 21, messageZero2);
                    BattleSystem.get().getCommandLayout().refresh();
                    host.getActionState().setCommandVisible(true);
                    host.getCommandMenu().bind(host.renderer);
                    host.getSoundEffects().setVisible(true);
                    host.getActionState().setTargetMode(false);
                    host.getActionState().clearList();
                    host.getActionState().clearTouch();
                    host.getActionState().setHoldIndex(-1);
                    host.renderer.setMode((short) 1);
                    break;
                }
                // 252 has no case in this switch, so it reaches the default and the list stays in
                // phase 1 with the widgets still shown.
                case 250:
                    phase = 14;
                    break;
                case 251:
                    phase = 13;
                    break;
                case 253:
                    phase = 11;
                    break;
                case 254:
                    phase = 10;
                    break;
                default:
                    break;
                }
            }
            break;
        }

        // The target goes in and out through a one-element array so applyCommand can clamp it;
        // copying it back keeps the clamped value in spellTarget for later turns.
        case 2: {
            int[] args1 = {actor.spellTarget};
            applyCommand(commandType, args1);
            actor.spellTarget = args1[0];
            phase++;
        }
        // falls through to run the first selection step at once

        case 3: {
            // Polls the pick on each call until executeCommand reports 1 or 2; any other result
            // leaves phase at 3.
            int[] args2 = {actor.spellTarget};
            int inputResult2 = executeCommand(commandType, args2);
            actor.spellTarget = args2[0];
            switch (inputResult2) {
            case 1:
                phase++;
                host.getActionState().setCommandVisible(true);
                host.getActionState().setEnemyGroupHighlight(false);
                host.getActionState().setPartyGroupHighlight(false);
                host.getActionState().setHoldIndex(-1);
                host.getSoundEffects().setVisible(true);
                host.getActionState().setTargetMode(false);
                host.getActionState().clearList();
                host.getActionState().clearTouch();
                // The confirmed target gets its own highlight and cursor: member targets 0 to 3
                // are used as they are, while single enemy targets are stored as 4 to 12 and shown
                // at index target minus 4, so a target of 6 lights enemy 2.
                switch (commandType) {
                case 16:
                    host.getActionState().setMemberHighlight(actor.spellTarget, true);
                    host.getActionState().setMemberCursor(actor.spellTarget, 1);
                    break;
                case 4:
                    host.getActionState().setMemberHighlight(actor.spellTarget, true);
                    host.getActionState().setMemberCursor(actor.spellTarget, 1);
                    break;
                case 2:
                    host.getActionState().setEnemyHighlight(actor.spellTarget - 4, true);
                    host.getActionState().setEnemyCursor(actor.spellTarget - 4, 1);
                    break;
                case 1:
                    host.getActionState().setEnemyGroupHighlight(true);
                    host.getActionState().setEnemyGroupCursor(1);
                    break;
                case 8:
                    host.getActionState().setPartyGroupHighlight(true);
                    host.getActionState().setPartyGroupCursor(1);
                    break;
                default:
                    break;
                }
                break;

            // Cancel goes back a member through stage 11; the two updateSlot calls with phase
            // forced to 0 and then 2 run its first and last steps at once, resetting chosenCommand
            // and rebuilding the command menu's enabled entries without waiting for movement.
            case 2:
                phase = 0;
                host.getActionState().setEnemyGroupHighlight(false);
                host.getActionState().setPartyGroupHighlight(false);
                host.getActionState().setHoldIndex(-1);
                host.stages[3] = 11;
                updateSlot(host.getSelectedIndex());
                phase = 2;
                updateSlot(host.getSelectedIndex());
                phase = 0;
                host.getActionState().hideCursor();
                // Bit 0x100 of flags is set only by command 2 in updateBattle; the paths that
                // restart or abandon a member's input clear it.
                actor.flags &= ~0x100;
                break;

            // A command button tapped during the pick: leave the pick, return to the command menu
            // (stage 1) with the cursor on this command, 1, call confirmCommand, and play 100 only
            // when the tap hit that same command.
            default: {
                int resultCode = host.getActionState().getTappedCommand();
                if (resultCode != -1) {
                    host.getMainWidget().hide();
                    host.getExtraWidget().hide();
                    host.stages[3] = 1;
                    phase = 0;
                    host.getActionState().setEnemyGroupHighlight(false);
                    host.getActionState().setPartyGroupHighlight(false);
                    host.getActionState().setHoldIndex(-1);
                    updateSlot(host.getSelectedIndex());
                    phase = 2;
                    updateSlot(host.getSelectedIndex());
                    phase = 0;
                    host.getActionState().setCommandCursor(1);
                    host.getActionState().confirmCommand();
                    if (resultCode == 1) {
                        SoundEffects.playSe(100);
                    }
                    actor.flags &= ~0x100;
                }
                break;
            }
            }
            break;
        }

        // Ends the turn only after both blink counters reach 0, then marks the member done through
        // stage 10 and plays the confirm sound.
        case 4:
            if (host.getActionState().getEnemyBlink() == 0 && host.getActionState().getPartyBlink() == 0) {
                host.stages[3] = 10;
                phase = 0;
                Rect messageOne3 = createMessageOne();
                Rect messageZero3 = createMessageZero();
                host.renderer.setRegion(0, 0, messageOne3);
                host.renderer.setRegion(0, 21, messageZero3);
                host.getCommandMenu().bind(host.renderer);
                SoundEffects.playSe(101);
            }
            break;

        // Leaving for a transition: nothing happens until getTransition() returns 0; then the
        // command layout comes back, and 10 and 11 also play the cancel sound.
        case 10:
        case 11:
        case 12:
        case 13:
        case 14: {
            int phaseTmp = phase;
            if (host.getActionState().getTransition() == 0) {
                if (phaseTmp == 10 || phaseTmp == 11) {
                    SoundEffects.playSe(111);
                }
                host.setSlot(4);
                host.getMainWidget().hide();
                host.getExtraWidget().hide();
                host.stages[3] = 0;
                phase = 0;
                host.battleTimer.setMenuLayout(1);
                host.battleTimer.removeEffectsOfType(0, 2);
                BattleSystem.get().setStatus(0, 2);
                BattleSystem.get().hideGroup(3);
                BattleSystem.get().hideGroup(1);
                host.battleTimer.removeEffectsOfType(0, 25);
                BattleSystem.get().setStatus(0, 25);
                Rect messageOne4 = createMessageOne();
                Rect messageZero4 = createMessageZero();
                host.renderer.setRegion(0, 0, messageOne4);
                host.renderer.setRegion(0, 21, messageZero4);
                BattleSystem.get().getCommandLayout().refresh();
                host.getActionState().setCommandVisible(true);
                host.getCommandMenu().bind(host.renderer);
                host.getSoundEffects().setVisible(true);
                host.getActionState().setTargetMode(false);
                host.getActionState().clearList();
                host.getActionState().clearTouch();
                host.getActionState().setHoldIndex(-1);
                host.renderer.setMode((short) 1);
                if (phaseTmp == 12 || phaseTmp == 13 || phaseTmp == 14) {
                    // reopen the command menu on the chosen command and confirm it at once
                    int[] cmds = {1, 3, 4};
                    updateSlot(host.getSelectedIndex());
                    phase = 2;
                    updateSlot(host.getSelectedIndex());
                    phase = 0;
                    actor.flags &= ~0x100;
                    // phaseTmp minus 12 indexes cmds, so 12, 13 and 14 pick commands 1, 3 and 4;
                    // phase 13 puts the cursor and the member's commandCursor on 3 and the faked
                    // confirm below opens the item turn.
                    host.getActionState().setCommandCursor(cmds[phaseTmp - 12]);
                    // Both the trigger and commandCursor are saved: the trigger is forced to 1 for
                    // selectCommand and restored after it on every outcome, while commandCursor is
                    // put back only when the confirm is neither accepted nor cancelled.
                    int savedTrigger = InputState.trigger;
                    int savedCommand = host.getCurrentCharacter().commandCursor;
                    InputState.trigger = 1;
                    host.getCurrentCharacter().commandCursor = cmds[phaseTmp - 12];
                    int menuResult = selectCommand();
                    switch (menuResult) {
                    case 1:
                        host.maxAlpha = 0;
                        host.stages[3] = 2;
                        phase = 0;
                        host.getActionState().clearTouch();
                        SoundEffects.playSe(101);
                        // On success the chosen sub-turn runs its phase 0 now, within this same
                        // call; for command 1 that is a call back into this method.
                        switch (actor.chosenCommand) {
                        case 1:
                            updateActorTurn(actor);
                            break;
                        case 3:
                            updateItemTurn(actor);
                            break;
                        case 4:
                            updateSpecialTurn(actor);
                            break;
                        default:
                            break;
                        }
                        break;
                    case 2:
                        host.stages[3] = 11;
                        phase = 0;
                        break;
                    default:
                        // A refused confirm, such as a command disabled by statusFlags, returns 0,
                        // so the old cursor comes back and the member is left on the command menu
                        // of stage 1.
                        host.getCurrentCharacter().commandCursor = savedCommand;
                        host.stages[3] = 1;
                        phase = 0;
                        break;
                    }
                    InputState.trigger = savedTrigger;
                } else {
                    phase = 0;
                }
            }
            break;
        }

        default:
            break;
        }
    }

    /**
     * Prepares slotIndex for command input over several calls and returns true only from its last
     * step. Step 0 resets the member and starts it moving unless it is off screen, step 1 waits
     * for the movement, and step 2 sets up targets and the enabled commands, then sets phase back
     * to 0 for the caller.
     */
    private boolean updateSlot(int slotIndex) {
        BattleState actor = host.actors[slotIndex];
        switch (phase) {
        default:
            return false;

        case 0:
            // 255 marks that no command has been chosen yet.
            actor.chosenCommand = 255;
            host.resetSelectedColor();
            host.resetSprites();
            host.resetEvents();
            // An off screen member skips straight to step 2 on the next call, without the movement
            // of steps 0 and 1.
            if (host.isOffscreen(slotIndex)) {
                phase = 2;
                return false;
            }
            host.refreshPosition(slotIndex);
            host.setAction(slotIndex, 4);
            phase++;
            return false;

        case 1:
            // Waits while the host reports the member active or any movement running; once both
            // are clear it falls through into step 2 in the same call.
            if (host.isActive(slotIndex) || host.getActionState().getMovement() != 0) {
                return false;
            }
            phase++;

        case 2:
            host.resetTarget(slotIndex);
            host.getActionState().setMemberActive(slotIndex, true);
            host.launchRequested = false;
            // Without autoMode each round starts fresh: the cursor on command 0, the five status
            // rects cleared and all three stored targets set to 12, which applyCommand keeps for
            // type 2 and turns into member 0 for type 16.
            if (!autoMode) {
                actor.commandCursor = 0;
                actor.statusOne.clear();
                actor.statusTwo.clear();
                actor.statusThree.clear();
                actor.statusFour.clear();
                actor.statusFive.clear();
                actor.attackTarget = 12;
                actor.itemTarget = 12;
                actor.spellTarget = 12;
                actor.commandCursor = 0;
            }
            int statusIndex = actor.commandCursor;
            // The command menu has two pages chosen by statusFive.top: page 0 holds commands 0 to
            // 3 and page 1 commands 4 and 5. Bits 1, 2, 0x10 and 0x80 of statusFlags disable
            // commands 0, 1, 3 and 5; commands 2 and 4 are enabled whenever their page is built.
            host.getActionState().setDisabledCommands(host.statusFlags);
            if (actor.statusFive.top == 0) {
                if ((host.statusFlags & 1) != 0) {
                    host.getActionState().setCommandEnabled(0, false);
                } else {
                    host.getActionState().setCommandEnabled(0, true);
                }
                if ((host.statusFlags & 2) != 0) {
                    host.getActionState().setCommandEnabled(1, false);
                } else {
                    host.getActionState().setCommandEnabled(1, true);
                }
                host.getActionState().setCommandEnabled(2, true);
                if ((host.statusFlags & 0x10) != 0) {
                    host.getActionState().setCommandEnabled(3, false);
                } else {
                    host.getActionState().setCommandEnabled(3, true);
                }
                // The widget goes to the cursor's column on its page; on page 1 that is the
                // command index minus 4, so commandCursor 5 is column 1.
                host.getMainWidget().setCurX(host.computeX(statusIndex, 5));
                host.getMainWidget().setCurY(host.computeY(statusIndex, 5));
            } else {
                host.getActionState().setCommandEnabled(4, true);
                if ((host.statusFlags & 0x80) != 0) {
                    host.getActionState().setCommandEnabled(5, false);
                } else {
                    host.getActionState().setCommandEnabled(5, true);
                }
                host.getMainWidget().setCurX(host.computeX(statusIndex - 4, 5));
                host.getMainWidget().setCurY(host.computeY(statusIndex - 4, 5));
            }
            // Leaves phase at 0 so the caller's own step machine starts from its first step.
            phase = 0;
            return true;
        }
    }

    /**
     * Sets the first target of a pick before executeCommand polls it, and records commandType in
     * lastCommand. Types 4, 8 and 1 set the member's targetCode to its own slot, to 8 and to 1,
     * while types 2 and 16 clamp args[0] into range and pass it to the host.
     */
    private void applyCommand(int commandType, int[] args) {
        int selectedIndex = host.getSelectedIndex();
        host.getMainWidget().hide();
        host.getExtraWidget().hide();
        switch (commandType) {
        case 4:
            // Type 4 always starts on the acting member itself, ignoring the stored target passed
            // in.
            args[0] = host.getSelectedIndex();
            host.handleSelection(args);
            host.actors[selectedIndex].targetCode = selectedIndex;
            host.getActionState().setMemberHighlight(selectedIndex, true);
            host.getActionState().setPartyGroupCursor(0);
            break;

        case 8:
            host.actors[selectedIndex].targetCode = 8;
            host.getActionState().setPartyGroupHighlight(true);
            host.getActionState().setPartyGroupCursor(0);
            break;

        case 1:
            host.actors[selectedIndex].targetCode = 1;
            host.getActionState().setEnemyGroupHighlight(true);
            host.getActionState().setEnemyGroupCursor(0);
            break;

        case 2:
            // Single enemy targets live in 4 to 12; anything outside, such as 3 or 255, restarts
            // on 12.
            if (args[0] < 4 || args[0] >= 13) {
                args[0] = 12;
            }
            host.selectTarget(args);
            host.getActionState().setEnemyGroupHighlight(true);
            host.getActionState().setEnemyGroupCursor(0);
            break;

        case 16:
            // Member picks start on member 0 when the stored target is 255 or any value of 4 or
            // more; 0 to 3 are kept.
            if (args[0] == 255) {
                args[0] = 0;
            }
            if (args[0] >= 4) {
                args[0] = 0;
            }
            host.handleSelection(args);
            host.getActionState().setPartyGroupHighlight(true);
            host.getActionState().setPartyGroupCursor(0);
            break;

        default:
            break;
        }
        lastCommand = commandType;
    }

    /**
     * Steps chosenCommand 3 through a first list (phase 1), an optional second list (phase 4),
     * target picking (2 and 3) and the blink wait (5). The labelled blocks route each call: break
     * done ends it, break confirm goes on to the target poll after the switch, and a plain break
     * out of the switch (phases 10 to 14, or 20 to 24 after subtracting 10) runs the shared leave
     * code.
     */
    private void updateItemTurn(BattleState actor) {
        com.valvirio.android.finalfantasy.ff1.src.battle.action.Rect selection = actor.statusTwo;
        int actorType = actor.classId;
        int commandType = ActionTable.commands[actorType][1];
        done: {
            confirm: {
                switch (phase) {
                case 0:
                    // statusThree is saved into statusFour on entry; the check at the end copies
                    // it back whenever this call leaves stage 2, so cursor moves made during a
                    // turn that ends or is left are undone.
                    actor.statusFour.copyFrom(actor.statusThree);
                    // Bit 0x80 of statusTwo.top marks a remembered pick from the second list; its
                    // low seven bits and statusTwo.left restore the cursor there, and the turn
                    // opens on phase 4 without showing the first list.
                    if ((selection.top & 0x80) != 0) {
                        actor.statusThree.top = selection.top & 0x7f;
                        actor.statusThree.left = selection.left;
                        host.setState(5, 1);
                        phase = 4;
                        Rect listRect = new Rect(BattleUiLayouts.buttonRects[10].bounds.x, BattleUiLayouts.buttonRects[10].bounds.y,
                                BattleUiLayouts.buttonRects[10].bounds.width, BattleUiLayouts.buttonRects[10].bounds.height);
                        Rect infoRect = new Rect(BattleUiLayouts.buttonRects[9].bounds.x, BattleUiLayouts.buttonRects[9].bounds.y,
                                BattleUiLayouts.buttonRects[9].bounds.width, BattleUiLayouts.buttonRects[9].bounds.height);
                        host.renderer.setRegion(0, 0, listRect);
                        host.renderer.setRegion(0, 21, infoRect);
                        host.battleTimer.setMenuLayout(0);
                        BattleSystem.get().setStatus(0, 24);
                        BattleSystem.get().setStatus(0, 25);
                        BattleSystem.get().setStatus(0, 22);
                        host.battleTimer.removeEffectsOfType(0, 23);
                        BattleSystem.get().setStatus(0, 23);
                        BattleSystem.get().setStatus(2, 19);
                        host.getCommandMenu().clear();
                    } else {
                        host.setState(5, 0);
                        phase++;
                        Rect itemRect = new Rect(BattleUiLayouts.buttonRects[7].bounds.x, BattleUiLayouts.buttonRects[7].bounds.y,
                                BattleUiLayouts.buttonRects[7].bounds.width, BattleUiLayouts.buttonRects[7].bounds.height);
                        // The first list is laid out from the save record's params.
                        host.renderer.setListRegion((short) 1, (short) 1, GameState.getInstance().saveData.record.params, itemRect);
                        host.renderer.setLayerVisible(0, false);
                        host.battleTimer.setMenuLayout(0);
                        BattleSystem.get().setStatus(0, 24);
                        BattleSystem.get().setStatus(0, 25);
                        BattleSystem.get().setStatus(0, 22);
                        BattleSystem.get().setStatus(2, 19);
                        host.battleTimer.removeEffectsOfType(0, 23);
                        BattleSystem.get().setStatus(0, 23);
                    }
                    host.showTargetWindow(7);
                    host.getActionState().setCommandVisible(false);
                    host.getCommandMenu().clear();
                    host.getSoundEffects().setVisible(false);
                    host.getActionState().setTargetMode(true);
                    host.getActionState().setListType(1);
                    // List mode 2 serves the second list and mode 1 the first, matching the phase
                    // just chosen.
                    if ((selection.top & 0x80) != 0) {
                        host.getActionState().setListMode(2);
                        break done;
                    }
                    host.getActionState().setListMode(1);
                    break done;

                case 1: {
                    // 255 from stepItemMenu opens the second list with its cursor at row 0, column
                    // 0; other nonzero codes end or redirect the list.
                    int resultCode = host.stepItemMenu();
                    if (resultCode == 255) {
                        actor.statusThree.top = 0;
                        actor.statusThree.left = 0;
                        host.setState(5, 1);
                        phase = 4;
                        host.renderer.setLayerVisible(0, true);
                        Rect attackRectRed_1 = new Rect(BattleUiLayouts.buttonRects[10].bounds.x, BattleUiLayouts.buttonRects[10].bounds.y,
                                BattleUiLayouts.buttonRects[10].bounds.width, BattleUiLayouts.buttonRects[10].bounds.height);
                        Rect attackRectWhite_1 = new Rect(BattleUiLayouts.buttonRects[9].bounds.x, BattleUiLayouts.buttonRects[9].bounds.y,
                                BattleUiLayouts.buttonRects[9].bounds.width, BattleUiLayouts.buttonRects[9].bounds.height);
                        host.renderer.setRegion(0, 0, attackRectRed_1);
                        host.renderer.setRegion(0, 21, attackRectWhite_1);
                        host.renderer.setLayerMode((short) 1, 1);
                        host.battleTimer.removeEffectsOfType(0, 23);
                        BattleSystem.get().setStatus(1, 1);
                        host.battleTimer.removeEffectsOfType(1, 1);
                        BattleSystem.get().setStatus(1, 5);
                        BattleSystem.get().getCommandLayout().refresh();
                        host.getActionState().clearList();
                        host.getActionState().clearTouch();
                        host.getActionState().setListMode(2);
                        break done;
                    }
                    // As in updateActorTurn, codes 250 to 254 leave slot and widgets for the
                    // transition phases, while any nonzero code hides both cursor states.
                    if (resultCode != 0) {
                        switch (resultCode) {
                        case 250:
                        case 251:
                        case 252:
                        case 253:
                        case 254:
                            break;
                        default:
                            host.setSlot(6);
                            host.getMainWidget().hide();
                            host.getExtraWidget().hide();
                            break;
                        }
                        host.getCursorState()[0].setVisible(false);
                        host.getCursorState()[1].setVisible(false);
                        switch (resultCode) {
                        case 1:
                            // The item picked: its action (stepItemMenu's slotIcon) is the action the
                            // round runs and the @commands row of its selection style (cross-part join).
                            actor.classId = actor.actionCode = actor.slotIcon;
                            // An entry whose action is 0 needs no target, so the turn ends at once
                            // through stage 10; any other action goes on to target picking in
                            // phase 2.
                            if (actor.classId == 0) {
                                host.stages[3] = 10;
                                phase = 0;
                                Rect messageOne = createMessageOne();
                                Rect messageZero = createMessageZero();
                                host.renderer.setRegion(0, 0, messageOne);
                                host.renderer.setRegion(0, 21, messageZero);
                                host.renderer.setMode((short) 1);
                                host.renderer.setLayerVisible(0, true);
                                host.battleTimer.setMenuLayout(1);
                            } else {
                                phase++;
                                Rect messageOne = createMessageOne();
                                Rect messageZero = createMessageZero();
                                host.renderer.setRegion(0, 0, messageOne);
                                host.renderer.setRegion(0, 21, messageZero);
                                host.renderer.setLayerVisible(0, true);
                                host.renderer.setLayerVisible(1, false);
                                host.battleTimer.setMenuLayout(1);
                            }
                            BattleSystem.get().hideGroup(1);
                            host.battleTimer.removeEffectsOfType(0, 1);
                            BattleSystem.get().setStatus(0, 1);
                            BattleSystem.get().getCommandLayout().refresh();
                            host.getActionState().setCommandVisible(true);
                            host.getCommandMenu().bind(host.renderer);
                            host.getSoundEffects().setVisible(true);
                            host.getActionState().setTargetMode(false);
                            host.getActionState().clearList();
                            host.getActionState().clearTouch();
                            host.getActionState().setHoldIndex(-1);
                            host.battleTimer.removeEffectsOfType(0, 2);
                            BattleSystem.get().setStatus(0, 2);
                            BattleSystem.get().hideGroup(3);
                            BattleSystem.get().hideGroup(1);
                            host.battleTimer.removeEffectsOfType(0, 25);
                            BattleSystem.get().setStatus(0, 25);
                            break;

                        case 2: {
                            host.stages[3] = 0;
                            phase = 0;
                            Rect messageOne = createMessageOne();
                            Rect messageZero = createMessageZero();
                            host.renderer.setRegion(0, 0, messageOne);
                            host.renderer.setRegion(0, 21, messageZero);
                            host.renderer.setMode((short) 1);
                            host.renderer.setLayerVisible(0, true);
                            host.battleTimer.setMenuLayout(1);
                            BattleSystem.get().hideGroup(1);
                            host.battleTimer.removeEffectsOfType(0, 1);
                            BattleSystem.get().setStatus(0, 1);
                            BattleSystem.get().getCommandLayout().refresh();
                            host.getActionState().setCommandVisible(true);
                            host.getCommandMenu().bind(host.renderer);
                            host.getSoundEffects().setVisible(true);
                            host.getActionState().setTargetMode(false);
                            host.getActionState().clearList();
                            host.getActionState().clearTouch();
                            host.getActionState().setHoldIndex(-1);
                            break;
                        }

                        // 251 has no case here, so the list stays in phase 1.
                        case 250:
                            phase = 14;
                            break;

                        case 252:
                            phase = 12;
                            break;

                        case 253:
                            phase = 11;
                            break;

                        case 254:
                            phase = 10;
                            break;

                        default:
                            break;
                        }
                    }
                    break done;
                }

                // Sets the first target, then break confirm runs the first poll in this same call.
                case 2: {
                    int[] args2 = {actor.itemTarget};
                    applyCommand(commandType, args2);
                    actor.itemTarget = args2[0];
                    phase++;
                    break confirm;
                }

                // Each later call during the pick goes straight to the poll after the switch.
                case 3:
                    break confirm;

                // The second list: its cursor is the current member's statusThree, and a change of
                // row rebuilds the layout through setupLayout.
                case 4: {
                    com.valvirio.android.finalfantasy.ff1.src.battle.action.Rect cursor = host.getCurrentCharacter().statusThree;
                    int previousRow = cursor.top;
                    int resultCode = host.stepItemTarget();
                    if (previousRow != cursor.top) {
                        host.setupLayout();
                    }
                    if (resultCode != 0) {
                        switch (resultCode) {
                        case 250:
                        case 251:
                        case 252:
                        case 253:
                        case 254:
                            break;
                        default:
                            host.getMainWidget().hide();
                            host.getExtraWidget().hide();
                            break;
                        }
                        switch (resultCode) {
                        // Picking from the second list works like the first: action 0 finishes at
                        // once, and any other action goes to target picking in phase 2.
                        case 1: {
                            host.setSlot(6);
                            // The piece picked: its action (stepItemTarget's slotIcon) as the item list's.
                            actor.classId = actor.actionCode = actor.slotIcon;
                            if (actor.classId == 0) {
                                host.stages[3] = 10;
                                phase = 0;
                            } else {
                                phase = 2;
                            }
                            host.renderer.setLayerVisible(0, true);
                            host.battleTimer.setMenuLayout(1);
                            Rect messageOne = createMessageOne();
                            Rect messageZero = createMessageZero();
                            host.renderer.setRegion(0, 0, messageOne);
                            host.renderer.setRegion(0, 21, messageZero);
                            host.renderer.setLayerMode((short) 0, 4);
                            host.battleTimer.removeEffectsOfType(0, 4);
                            host.renderer.setLayerMode((short) 3, 4);
                            BattleSystem.get().setStatus(1, 4);
                            host.renderer.setLayerMode((short) 1, 4);
                            host.battleTimer.removeEffectsOfType(1, 4);
                            host.battleTimer.removeEffectsOfType(1, 5);
                            BattleSystem.get().setStatus(1, 5);
                            BattleSystem.get().getCommandLayout().refresh();
                            host.getActionState().setCommandVisible(true);
                            host.getCommandMenu().bind(host.renderer);
                            host.getSoundEffects().setVisible(true);
                            host.getActionState().setTargetMode(false);
                            host.getActionState().clearList();
                            host.getActionState().clearTouch();
                            host.getActionState().setHoldIndex(-1);
                            host.renderer.setMode((short) 1);
                            break;
                        }

                        // Back out of the second list into the first: the layers and the list
                        // region are restored and phase returns to 1.
                        case 2: {
                            host.setState(5, 0);
                            phase = 1;
                            host.renderer.setLayerVisible(0, false);
                            host.battleTimer.removeEffectsOfType(0, 4);
                            host.renderer.setLayerMode((short) 3, 4);
                            host.battleTimer.removeEffectsOfType(1, 5);
                            BattleSystem.get().setStatus(1, 5);
                            host.renderer.setLayerMode((short) 0, 4);
                            host.battleTimer.removeEffectsOfType(0, 4);
                            BattleSystem.get().setStatus(1, 4);
                            host.battleTimer.removeEffectsOfType(1, 4);
                            Rect itemRect = new Rect(BattleUiLayouts.buttonRects[7].bounds.x, BattleUiLayouts.buttonRects[7].bounds.y,
                                    BattleUiLayouts.buttonRects[7].bounds.width, BattleUiLayouts.buttonRects[7].bounds.height);
                            host.renderer.setListRegion((short) 1, (short) 1, GameState.getInstance().saveData.record.params, itemRect);
                            BattleSystem.get().getCommandLayout().refresh();
                            host.getActionState().clearList();
                            host.getActionState().clearTouch();
                            host.getActionState().setListMode(1);
                            host.getActionState().setHoldIndex(-1);
                            break;
                        }

                        // The second list maps its redirect codes to 20 to 24 so those phases can
                        // first tear the second list down before running the matching 10 to 14
                        // handling.
                        case 250:
                            phase = 24;
                            break;

                        case 252:
                            phase = 22;
                            break;

                        case 253:
                            phase = 21;
                            break;

                        case 254:
                            phase = 20;
                            break;

                        default:
                            break;
                        }
                        // remember the chosen list entry, flagged so the list reopens on it
                        if (phase == 0 || phase == 2) {
                            // Row 2, column 1 is stored as top 0x82 and left 1, which phase 0
                            // turns back into row 2 when the turn reopens.
                            selection.top = actor.statusThree.top | 0x80;
                            selection.left = actor.statusThree.left;
                        }
                    }
                    break done;
                }

                // Ends the turn once both blink counters are 0, then marks the member done through
                // stage 10.
                case 5:
                    if (host.getActionState().getEnemyBlink() == 0 && host.getActionState().getPartyBlink() == 0) {
                        host.stages[3] = 10;
                        phase = 0;
                        host.renderer.setMode((short) 1);
                        SoundEffects.playSe(101);
                    }
                    break done;

                // Transitions out of the first list go straight to the shared leave code after the
                // switch.
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    break;

                // Out of the second list: once the transition ends, forget the remembered pick and
                // rebuild the first list's layout; 21 stops in the first list with the cancel
                // sound, while 20, 22, 23 and 24 drop to 10, 12, 13 and 14.
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                    if (host.getActionState().getTransition() == 0) {
                        actor.statusTwo.left = 0;
                        actor.statusTwo.top = 0;
                        host.getMainWidget().hide();
                        host.getExtraWidget().hide();
                        host.setState(5, 0);
                        host.renderer.setLayerVisible(0, false);
                        host.battleTimer.removeEffectsOfType(0, 4);
                        host.renderer.setLayerMode((short) 3, 4);
                        host.battleTimer.removeEffectsOfType(1, 5);
                        BattleSystem.get().setStatus(1, 5);
                        host.renderer.setLayerMode((short) 0, 4);
                        host.battleTimer.removeEffectsOfType(0, 4);
                        BattleSystem.get().setStatus(1, 4);
                        host.battleTimer.removeEffectsOfType(1, 4);
                        Rect itemRect = new Rect(BattleUiLayouts.buttonRects[7].bounds.x, BattleUiLayouts.buttonRects[7].bounds.y,
                                BattleUiLayouts.buttonRects[7].bounds.width, BattleUiLayouts.buttonRects[7].bounds.height);
                        host.renderer.setListRegion((short) 1, (short) 1, GameState.getInstance().saveData.record.params, itemRect);
                        BattleSystem.get().getCommandLayout().refresh();
                        if (phase != 21) {
                            // continue with the matching 10..14 cancel handling below
                            phase -= 10;
                            break;
                        }
                        host.getActionState().clearList();
                        host.getActionState().clearTouch();
                        host.getActionState().setListMode(1);
                        phase = 1;
                        SoundEffects.playSe(111);
                    }
                    break done;

                default:
                    break done;
                }
                // Shared leave code: wait for the transition, restore the command layout, and for
                // 12 to 14 fake a confirm on command 1, 3 or 4 as updateActorTurn does; 10 and 11
                // play the cancel sound and leave the member on stage 0.
                int phaseTmp = phase;
                if (host.getActionState().getTransition() == 0) {
                    if (phaseTmp == 10 || phaseTmp == 11) {
                        SoundEffects.playSe(111);
                    }
                    host.setSlot(6);
                    host.getMainWidget().hide();
                    host.getExtraWidget().hide();
                    host.stages[3] = 0;
                    phase = 0;
                    Rect messageOne = createMessageOne();
                    Rect messageZero = createMessageZero();
                    host.renderer.setRegion(0, 0, messageOne);
                    host.renderer.setRegion(0, 21, messageZero);
                    host.renderer.setLayerVisible(0, true);
                    host.battleTimer.setMenuLayout(1);
                    host.battleTimer.removeEffectsOfType(0, 1);
                    BattleSystem.get().setStatus(0, 1);
                    BattleSystem.get().hideGroup(1);
                    BattleSystem.get().hideGroup(2);
                    BattleSystem.get().hideGroup(3);
                    BattleSystem.get().getCommandLayout().refresh();
                    host.renderer.setMode((short) 1);
                    host.getActionState().setCommandVisible(true);
                    host.getCommandMenu().bind(host.renderer);
                    host.getSoundEffects().setVisible(true);
                    host.getActionState().setTargetMode(false);
                    host.getActionState().clearList();
                    host.getActionState().clearTouch();
                    host.getActionState().setHoldIndex(-1);
                    if (phaseTmp == 12 || phaseTmp == 13 || phaseTmp == 14) {
                        // reopen the command menu on the chosen command and confirm it at once
                        int[] cmds = {1, 3, 4};
                        updateSlot(host.getSelectedIndex());
                        phase = 2;
                        updateSlot(host.getSelectedIndex());
                        phase = 0;
                        actor.flags &= ~0x100;
                        // Phase 12 gives cmds[0], command 1, so leaving the item turn this way
                        // opens the list turn of updateActorTurn within the same call.
                        host.getActionState().setCommandCursor(cmds[phaseTmp - 12]);
                        int savedTrigger = InputState.trigger;
                        int savedCommand = host.getCurrentCharacter().commandCursor;
                        InputState.trigger = 1;
                        host.getCurrentCharacter().commandCursor = cmds[phaseTmp - 12];
                        int menuResult = selectCommand();
                        switch (menuResult) {
                        case 1:
                            host.maxAlpha = 0;
                            host.stages[3] = 2;
                            phase = 0;
                            host.getActionState().clearTouch();
                            SoundEffects.playSe(101);
                            switch (actor.chosenCommand) {
                            case 1:
                                updateActorTurn(actor);
                                break;
                            case 3:
                                updateItemTurn(actor);
                                break;
                            case 4:
                                updateSpecialTurn(actor);
                                break;
                            default:
                                break;
                            }
                            break;
                        case 2:
                            host.stages[3] = 11;
                            phase = 0;
                            break;
                        default:
                            host.getCurrentCharacter().commandCursor = savedCommand;
                            host.stages[3] = 1;
                            phase = 0;
                            break;
                        }
                        InputState.trigger = savedTrigger;
                    } else {
                        phase = 0;
                    }
                }
                break done;
            }
            // Target polling, reached through break confirm from phases 2 and 3; the pick reads
            // and writes itemTarget, the item turn's own stored target.
            int[] args = {actor.itemTarget};
            int inputResult = executeCommand(commandType, args);
            actor.itemTarget = args[0];
            switch (inputResult) {
            case 1:
                // A confirmed target moves to phase 5, which waits for the blink before finishing.
                phase = 5;
                host.getActionState().setEnemyGroupHighlight(false);
                host.getActionState().setPartyGroupHighlight(false);
                host.getActionState().setHoldIndex(-1);
                switch (commandType) {
                case 16:
                    host.getActionState().setMemberHighlight(actor.itemTarget, true);
                    host.getActionState().setMemberCursor(actor.itemTarget, 1);
                    break;
                case 4:
                    host.getActionState().setMemberHighlight(actor.itemTarget, true);
                    host.getActionState().setMemberCursor(actor.itemTarget, 1);
                    break;
                case 2:
                    host.getActionState().setEnemyHighlight(actor.itemTarget - 4, true);
                    host.getActionState().setEnemyCursor(actor.itemTarget - 4, 1);
                    break;
                case 1:
                    host.getActionState().setEnemyGroupHighlight(true);
                    host.getActionState().setEnemyGroupCursor(1);
                    break;
                case 8:
                    host.getActionState().setPartyGroupHighlight(true);
                    host.getActionState().setPartyGroupCursor(1);
                    break;
                default:
                    break;
                }
                break;

            // Cancel goes back a member as the list turn does, but also resets the selected color
            // and the renderer mode first.
            case 2:
                host.resetSelectedColor();
                phase = 0;
                host.renderer.setMode((short) 1);
                host.getActionState().setEnemyGroupHighlight(false);
                host.getActionState().setPartyGroupHighlight(false);
                host.getActionState().setHoldIndex(-1);
                host.stages[3] = 11;
                updateSlot(host.getSelectedIndex());
                phase = 2;
                updateSlot(host.getSelectedIndex());
                phase = 0;
                host.getActionState().hideCursor();
                actor.flags &= ~0x100;
                break;

            // A command tapped during the pick: as in the list turn, but with the cursor on 3,
            // this command, and sound 100 only if the tap hit 3.
            default: {
                int resultCode = host.getActionState().getTappedCommand();
                if (resultCode != -1) {
                    host.getMainWidget().hide();
                    host.getExtraWidget().hide();
                    host.stages[3] = 1;
                    phase = 0;
                    host.getActionState().setEnemyGroupHighlight(false);
                    host.getActionState().setPartyGroupHighlight(false);
                    host.getActionState().setHoldIndex(-1);
                    updateSlot(host.getSelectedIndex());
                    phase = 2;
                    updateSlot(host.getSelectedIndex());
                    phase = 0;
                    host.getActionState().setCommandCursor(3);
                    host.getActionState().confirmCommand();
                    if (resultCode == 3) {
                        SoundEffects.playSe(100);
                    }
                    actor.flags &= ~0x100;
                }
                break;
            }
            }
        }
        // Only stage 2 keeps the cursor moves made in this call; any other stage means the turn
        // ended or was left, so statusThree is put back to statusFour, saved in phase 0.
        if (host.stages[3] != 2) {
            actor.statusThree.copyFrom(actor.statusFour);
        }
    }

    /**
     * Steps chosenCommand 4: phase 0 opens a list, 1 waits on it through stepAlternateTurn, 2 runs
     * a second step through advanceWalk, and 10 to 14 and 20 to 24 leave for a transition as the
     * item turn does. It has no target pick of its own.
     */
    private void updateSpecialTurn(BattleState actor) {
        switch (phase) {
        case 0: {
            // Phase 0 sets slot 13 for the open list; the paths that return to the command menu
            // set slot 14.
            host.maxAlpha = 0;
            host.setSlot(13);
            phase++;
            Rect attackRectOne = new Rect(BattleUiLayouts.buttonRects[10].bounds.x, BattleUiLayouts.buttonRects[10].bounds.y,
                    BattleUiLayouts.buttonRects[10].bounds.width, BattleUiLayouts.buttonRects[10].bounds.height);
            Rect attackRectZero = new Rect(BattleUiLayouts.buttonRects[9].bounds.x, BattleUiLayouts.buttonRects[9].bounds.y,
                    BattleUiLayouts.buttonRects[9].bounds.width, BattleUiLayouts.buttonRects[9].bounds.height);
            host.renderer.setRegion(0, 0, attackRectOne);
            host.renderer.setRegion(0, 21, attackRectZero);
            host.battleTimer.setMenuLayout(0);
            BattleSystem.get().setStatus(0, 24);
            BattleSystem.get().setStatus(0, 25);
            BattleSystem.get().setStatus(0, 22);
            host.battleTimer.removeEffectsOfType(0, 23);
            BattleSystem.get().setStatus(0, 23);
            host.showTargetWindow(8);
            host.getActionState().setCommandVisible(false);
            host.getCommandMenu().clear();
            host.getSoundEffects().setVisible(false);
            host.getActionState().setTargetMode(true);
            host.getActionState().setListType(2);
            host.getActionState().setListMode(3);
            return;
        }

        case 1: {
            // A change of row while stepAlternateTurn runs rebuilds the layout.
            com.valvirio.android.finalfantasy.ff1.src.battle.action.Rect cursor = host.getCurrentCharacter().statusThree;
            int previousRow = cursor.top;
            int resultCode = host.stepAlternateTurn();
            if (previousRow != cursor.top) {
                host.setupLayout();
            }
            if (resultCode != 0) {
                switch (resultCode) {
                case 250:
                case 251:
                case 252:
                case 253:
                case 254:
                    break;
                default:
                    host.getMainWidget().hide();
                    host.getExtraWidget().hide();
                    break;
                }
                switch (resultCode) {
                // Confirm moves to phase 2: the cursor is saved in statusFour so phase 2 can
                // restore it, the host gets state 15 with the active slot, and the main widget
                // goes to column 0.
                case 1: {
                    Rect listRect = new Rect(BattleUiLayouts.buttonRects[10].bounds.x, BattleUiLayouts.buttonRects[10].bounds.y,
                            BattleUiLayouts.buttonRects[10].bounds.width, BattleUiLayouts.buttonRects[10].bounds.height);
                    Rect infoRect = new Rect(BattleUiLayouts.buttonRects[9].bounds.x, BattleUiLayouts.buttonRects[9].bounds.y,
                            BattleUiLayouts.buttonRects[9].bounds.width, BattleUiLayouts.buttonRects[9].bounds.height);
                    host.renderer.setRegion(0, 0, listRect);
                    host.renderer.setRegion(0, 21, infoRect);
                    BattleSystem.get().setStatus(1, 4);
                    host.battleTimer.removeEffectsOfType(1, 4);
                    host.battleTimer.removeEffectsOfType(1, 5);
                    BattleSystem.get().setStatus(1, 5);
                    host.getCurrentCharacter().statusFour.copyFrom(host.getCurrentCharacter().statusThree);
                    host.setState(15, host.activeSlot);
                    host.getMainWidget().setCurX(host.computeX(0, 10));
                    host.getMainWidget().setCurY(host.computeY(0, 10));
                    phase++;
                    BattleSystem.get().getCommandLayout().refresh();
                    host.getActionState().clearList();
                    host.getActionState().clearTouch();
                    host.getActionState().setListMode(4);
                    host.getActionState().setHoldIndex(-1);
                    return;
                }

                case 2: {
                    host.setSlot(14);
                    host.stages[3] = 0;
                    phase = 0;
                    host.battleTimer.setMenuLayout(1);
                    Rect messageOne = createMessageOne();
                    Rect messageZero = createMessageZero();
                    host.renderer.setRegion(0, 0, messageOne);
                    host.renderer.setRegion(0, 21, messageZero);
                    host.renderer.setLayerMode((short) 0, 4);
                    host.battleTimer.removeEffectsOfType(0, 4);
                    BattleSystem.get().setStatus(1, 4);
                    host.battleTimer.removeEffectsOfType(1, 4);
                    host.battleTimer.removeEffectsOfType(1, 5);
                    BattleSystem.get().setStatus(1, 5);
                    BattleSystem.get().getCommandLayout().refresh();
                    host.getActionState().setCommandVisible(true);
                    host.getCommandMenu().bind(host.renderer);
                    host.getSoundEffects().setVisible(true);
                    host.getActionState().setTargetMode(false);
                    host.getActionState().clearList();
                    host.getActionState().clearTouch();
                    host.getActionState().setHoldIndex(-1);
                    host.renderer.setMode((short) 1);
                    return;
                }

                // 250 has no case here, so the list stays in phase 1.
                case 251:
                    phase = 13;
                    return;

                case 252:
                    phase = 12;
                    return;

                case 253:
                    phase = 11;
                    return;

                case 254:
                    phase = 10;
                    return;

                default:
                    return;
                }
            }
            return;
        }

        case 2: {
            // advanceWalk returns 0 while its step runs; 1 returns to the command menu on stage 0,
            // 2 goes back to the list in phase 1, and 251, 252, 253 and 254 go to transition
            // phases 23, 22, 21 and 20.
            int resultCode = host.advanceWalk();
            if (resultCode != 0) {
                switch (resultCode) {
                case 1: {
                    host.battleTimer.setMenuLayout(1);
                    Rect messageOne = createMessageOne();
                    Rect messageZero = createMessageZero();
                    host.renderer.setRegion(0, 0, messageOne);
                    host.renderer.setRegion(0, 21, messageZero);
                    host.battleTimer.removeEffectsOfType(0, 4);
                    host.battleTimer.removeEffectsOfType(1, 2);
                    BattleSystem.get().setStatus(0, 4);
                    BattleSystem.get().setStatus(1, 2);
                    host.battleTimer.removeEffectsOfType(1, 5);
                    BattleSystem.get().setStatus(1, 5);
                    // The cursor is put back from the copy saved on entry to phase 2 before the
                    // member returns to the command menu.
                    host.getCurrentCharacter().statusThree.copyFrom(host.getCurrentCharacter().statusFour);
                    host.setSlot(14);
                    host.stages[3] = 0;
                    phase = 0;
                    BattleSystem.get().getCommandLayout().refresh();
                    host.getActionState().setCommandVisible(true);
                    host.getCommandMenu().bind(host.renderer);
                    host.getSoundEffects().setVisible(true);
                    host.getActionState().resetScroll();
                    host.getActionState().setTargetMode(false);
                    host.getActionState().clearList();
                    host.getActionState().clearTouch();
                    host.getActionState().setHoldIndex(-1);
                    host.renderer.setMode((short) 1);
                    return;
                }

                case 2: {
                    phase = 0;
                    com.valvirio.android.finalfantasy.ff1.src.battle.action.Rect cursor = host.getCurrentCharacter().statusThree;
                    cursor.copyFrom(host.getCurrentCharacter().statusFour);
                    // Before reopening the list, updateAttackRoll receives the restored cursor and
                    // the selected member.
                    host.updateAttackRoll(cursor, host.getSelectedIndex());
                    host.maxAlpha = 0;
                    host.setSlot(13);
                    phase = 1;
                    Rect listRect = new Rect(BattleUiLayouts.buttonRects[10].bounds.x, BattleUiLayouts.buttonRects[10].bounds.y,
                            BattleUiLayouts.buttonRects[10].bounds.width, BattleUiLayouts.buttonRects[10].bounds.height);
                    Rect infoRect = new Rect(BattleUiLayouts.buttonRects[9].bounds.x, BattleUiLayouts.buttonRects[9].bounds.y,
                            BattleUiLayouts.buttonRects[9].bounds.width, BattleUiLayouts.buttonRects[9].bounds.height);
                    host.renderer.setRegion(0, 0, listRect);
                    host.renderer.setRegion(0, 21, infoRect);
                    host.battleTimer.removeEffectsOfType(0, 4);
                    host.battleTimer.removeEffectsOfType(1, 2);
                    BattleSystem.get().setStatus(0, 4);
                    BattleSystem.get().setStatus(1, 2);
                    host.battleTimer.removeEffectsOfType(1, 5);
                    BattleSystem.get().setStatus(1, 5);
                    BattleSystem.get().getCommandLayout().refresh();
                    host.getActionState().resetScroll();
                    host.getActionState().clearList();
                    host.getActionState().clearTouch();
                    host.getActionState().setListMode(3);
                    host.getActionState().setHoldIndex(-1);
                    return;
                }

                case 251:
                    phase = 23;
                    return;

                case 252:
                    phase = 22;
                    return;

                case 253:
                    phase = 21;
                    return;

                case 254:
                    phase = 20;
                    return;

                default:
                    return;
                }
            }
            return;
        }

        // Ends the turn once both blink counters are 0 and marks the member done through stage 10.
        case 5:
            if (host.getActionState().getEnemyBlink() == 0 && host.getActionState().getPartyBlink() == 0) {
                host.stages[3] = 10;
                phase = 0;
                host.renderer.setMode((short) 1);
            }
            return;

        // Transitions that started in phase 1 go straight to the shared leave code below.
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
            break;

        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
            // Back out of phase 2 after a transition: restore the cursor and reopen the list
            // layout as phase 2's cancel does; 21 then stays in the list with the cancel sound,
            // while 20, 22, 23 and 24 drop to 10, 12, 13 and 14.
            if (host.getActionState().getTransition() == 0) {
                com.valvirio.android.finalfantasy.ff1.src.battle.action.Rect cursor = host.getCurrentCharacter().statusThree;
                cursor.copyFrom(host.getCurrentCharacter().statusFour);
                host.updateAttackRoll(cursor, host.getSelectedIndex());
                host.maxAlpha = 0;
                host.setSlot(13);
                Rect listRect = new Rect(BattleUiLayouts.buttonRects[10].bounds.x, BattleUiLayouts.buttonRects[10].bounds.y,
                        BattleUiLayouts.buttonRects[10].bounds.width, BattleUiLayouts.buttonRects[10].bounds.height);
                Rect infoRect = new Rect(BattleUiLayouts.buttonRects[9].bounds.x, BattleUiLayouts.buttonRects[9].bounds.y,
                        BattleUiLayouts.buttonRects[9].bounds.width, BattleUiLayouts.buttonRects[9].bounds.height);
                host.renderer.setRegion(0, 0, listRect);
                host.renderer.setRegion(0, 21, infoRect);
                host.battleTimer.removeEffectsOfType(0, 4);
                host.battleTimer.removeEffectsOfType(1, 2);
                BattleSystem.get().setStatus(0, 4);
                BattleSystem.get().setStatus(1, 2);
                host.battleTimer.removeEffectsOfType(1, 5);
                BattleSystem.get().setStatus(1, 5);
                BattleSystem.get().getCommandLayout().refresh();
                host.getActionState().resetScroll();
                if (phase == 21) {
                    host.getActionState().clearList();
                    host.getActionState().clearTouch();
                    host.getActionState().setListMode(3);
                }
                if (phase == 21) {
                    phase = 1;
                    SoundEffects.playSe(111);
                    return;
                }
                // continue with the matching 10..14 cancel handling below
                phase -= 10;
                break;
            }
            return;

        default:
            return;
        }
        // Shared leave code, the same as the item turn's but with slot 14: after the transition,
        // restore the command layout, and for 12 to 14 fake a confirm on command 1, 3 or 4.
        int phaseTmp = phase;
        if (host.getActionState().getTransition() == 0) {
            if (phaseTmp == 10 || phaseTmp == 11) {
                SoundEffects.playSe(111);
            }
            host.getMainWidget().hide();
            host.getExtraWidget().hide();
            host.setSlot(14);
            host.stages[3] = 0;
            phase = 0;
            host.battleTimer.setMenuLayout(1);
            Rect messageOne = createMessageOne();
            Rect messageZero = createMessageZero();
            host.renderer.setRegion(0, 0, messageOne);
            host.renderer.setRegion(0, 21, messageZero);
            host.renderer.setLayerMode((short) 0, 4);
            host.battleTimer.removeEffectsOfType(0, 4);
            BattleSystem.get().setStatus(1, 4);
            host.battleTimer.removeEffectsOfType(1, 4);
            host.battleTimer.removeEffectsOfType(1, 5);
            BattleSystem.get().setStatus(1, 5);
            BattleSystem.get().getCommandLayout().refresh();
            host.getActionState().setCommandVisible(true);
            host.getCommandMenu().bind(host.renderer);
            host.getSoundEffects().setVisible(true);
            host.getActionState().setTargetMode(false);
            host.getActionState().clearList();
            host.getActionState().clearTouch();
            host.getActionState().setHoldIndex(-1);
            host.renderer.setMode((short) 1);
            if (phaseTmp == 12 || phaseTmp == 13 || phaseTmp == 14) {
                // reopen the command menu on the chosen command and confirm it at once
                int[] cmds = {1, 3, 4};
                updateSlot(host.getSelectedIndex());
                phase = 2;
                updateSlot(host.getSelectedIndex());
                phase = 0;
                actor.flags &= ~0x100;
                // Phase 12 gives cmds[0], command 1, so the confirm below opens updateActorTurn's
                // list from within this call.
                host.getActionState().setCommandCursor(cmds[phaseTmp - 12]);
                int savedTrigger = InputState.trigger;
                int savedCommand = host.getCurrentCharacter().commandCursor;
                InputState.trigger = 1;
                host.getCurrentCharacter().commandCursor = cmds[phaseTmp - 12];
                int menuResult = selectCommand();
                switch (menuResult) {
                case 1:
                    host.maxAlpha = 0;
                    host.stages[3] = 2;
                    phase = 0;
                    host.getActionState().clearTouch();
                    SoundEffects.playSe(101);
                    switch (actor.chosenCommand) {
                    case 1:
                        updateActorTurn(actor);
                        break;
                    case 3:
                        updateItemTurn(actor);
                        break;
                    case 4:
                        updateSpecialTurn(actor);
                        break;
                    default:
                        break;
                    }
                    break;
                case 2:
                    host.stages[3] = 11;
                    phase = 0;
                    break;
                default:
                    host.getCurrentCharacter().commandCursor = savedCommand;
                    host.stages[3] = 1;
                    phase = 0;
                    break;
                }
                InputState.trigger = savedTrigger;
            } else {
                phase = 0;
            }
        }
    }

    /**
     * Copies the bounds of button rect 1 into a new Rect; the sub-turns pass it to setRegion with
     * 0 and 0 whenever they restore the command layout.
     */
    private static Rect createMessageOne() {
        return new Rect(BattleUiLayouts.buttonRects[1].bounds.x, BattleUiLayouts.buttonRects[1].bounds.y,
                BattleUiLayouts.buttonRects[1].bounds.width, BattleUiLayouts.buttonRects[1].bounds.height);
    }

    /**
     * Same for button rect 0, passed to setRegion with 0 and 21.
     */
    private static Rect createMessageZero() {
        return new Rect(BattleUiLayouts.buttonRects[0].bounds.x, BattleUiLayouts.buttonRects[0].bounds.y,
                BattleUiLayouts.buttonRects[0].bounds.width, BattleUiLayouts.buttonRects[0].bounds.height);
    }

    /**
     * Lets the whole party skip input: when the host has requested it and no member has finished
     * yet, each listed member gets command 5, and true tells the caller to go to stage 12. With
     * order {0, 2, 3}, member 0 gets action 5 and members 2 and 3 action 11, and doneCount becomes
     * 3 so stage 12 sees the round complete.
     */
    private boolean tryLaunchRound() {
        if (!host.launchRequested) {
            return false;
        }
        // Once any member has finished input, nothing happens here and launchRequested stays set.
        if (doneCount == 0) {
            for (int i = 0; i < activeCount; i++) {
                int j = actorOrder[i];
                host.actors[j].chosenCommand = 5;
                if (i == 0) {
                    host.setAction(j, 5);
                } else {
                    host.setAction(j, 11);
                }
                host.setBaseStat(j, 11);
            }
            host.getMainWidget().hide();
            host.getExtraWidget().hide();
            host.playCue(19);
            host.launchRequested = false;
            doneCount = activeCount;
            host.getEffectWidget().hide();
            host.getFlashWidget().hide();
            host.battleTimer.removeEffectsOfType(2, 19);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles one frame of the command menu for the current member and returns 1 on a confirmed
     * enabled command, 2 on cancel and 0 otherwise. The cursor lives in statusFive: top is the
     * page and left the column, and the command index is top * 4 + left, so page 1 column 1 is
     * command 5. Left and right moves wrap the six commands as one ring, 0 to 5.
     */
    private int selectCommand() {
        BattleState actor = host.getCurrentCharacter();
        int selectedAction = actor.commandCursor;
        com.valvirio.android.finalfantasy.ff1.src.battle.action.Rect pendingSelection = actor.statusFive;
        // The switch compares the whole trigger word, so only the listed combinations move the
        // cursor; 80 and 96 (left plus a page bit) move left, and a direction pressed together
        // with confirm, such as 65, moves nothing.
        switch (InputState.trigger) {
        default:
            break;

        // Page switch: from page 1 the column is kept, while from page 0 columns 2 and 3 clamp to
        // 1 because page 1 has two entries; page 0 column 3 thus becomes command 5.
        case 16:
            if (pendingSelection.top == 1) {
                pendingSelection.top = 0;
                selectedAction = pendingSelection.left;
            } else if (pendingSelection.top == 0) {
                pendingSelection.top = 1;
                if (pendingSelection.left >= 2) {
                    pendingSelection.left = 1;
                }
                selectedAction = pendingSelection.top * 4 + pendingSelection.left;
            }
            SoundEffects.playSe(100);
            break;

        // Left on page 0: from column 0 wrap to page 1 column 1, command 5; otherwise the command
        // index and the column both step down by one.
        case 64:
        case 80:
        case 96:
            if (pendingSelection.top == 0) {
                if (selectedAction > 0) {
                    selectedAction--;
                } else {
                    selectedAction = 3;
                }
                if (pendingSelection.left == 0) {
                    pendingSelection.left = 1;
                    pendingSelection.top = 1;
                    selectedAction = pendingSelection.top * 4 + pendingSelection.left;
                    SoundEffects.playSe(100);
                    break;
                }
                if (pendingSelection.left > 0) {
                    pendingSelection.left--;
                }
                SoundEffects.playSe(100);
                break;
            }
            // Left on page 1: from column 0 wrap back to page 0 column 3, command 3; from column 1
            // step to column 0, command 4.
            if (selectedAction > 4) {
                selectedAction--;
            } else {
                selectedAction = 5;
            }
            if (pendingSelection.left == 0) {
                pendingSelection.left = 3;
                pendingSelection.top = 0;
                selectedAction = pendingSelection.left;
                SoundEffects.playSe(100);
                break;
            }
            if (pendingSelection.left > 0) {
                pendingSelection.left--;
            }
            SoundEffects.playSe(100);
            break;

        // Same page switch as trigger 16.
        case 32:
            if (pendingSelection.top == 1) {
                pendingSelection.top = 0;
                selectedAction = pendingSelection.left;
            } else if (pendingSelection.top == 0) {
                pendingSelection.top = 1;
                if (pendingSelection.left >= 2) {
                    pendingSelection.left = 1;
                }
                selectedAction = pendingSelection.top * 4 + pendingSelection.left;
            }
            SoundEffects.playSe(100);
            break;

        // Right on page 0: column 3 wraps onto page 1 column 0, command 4; other columns step up
        // by one.
        case 128:
        case 144:
        case 160:
            if (pendingSelection.top == 0) {
                if (selectedAction < 3) {
                    selectedAction++;
                } else {
                    selectedAction = 0;
                }
                if (pendingSelection.left == 3) {
                    pendingSelection.left = 0;
                    pendingSelection.top = 1;
                    selectedAction = pendingSelection.top * 4 + pendingSelection.left;
                    SoundEffects.playSe(100);
                    break;
                }
                if (pendingSelection.left < 3) {
                    pendingSelection.left++;
                }
                SoundEffects.playSe(100);
                break;
            }
            // Right on page 1: column 1 wraps to page 0 column 0, command 0; column 0 steps to
            // column 1, command 5.
            if (selectedAction < 5) {
                selectedAction++;
            } else {
                selectedAction = 4;
            }
            if (pendingSelection.left == 1) {
                pendingSelection.left = 0;
                pendingSelection.top = 0;
                selectedAction = pendingSelection.left;
                SoundEffects.playSe(100);
                break;
            }
            if (pendingSelection.left <= 0) {
                pendingSelection.left++;
            }
            SoundEffects.playSe(100);
            break;
        }
        // Confirm is refused with sound 102 and a hidden cursor for commands 0, 1, 3 and 5 when
        // statusFlags bits 1, 2, 0x10 and 0x80 disable them; every refused case returns 0.
        if ((InputState.trigger & 1) != 0) {
            if (selectedAction == 0 && (host.statusFlags & 1) != 0) {
                SoundEffects.playSe(102);
                host.getActionState().hideCursor();
            } else if (selectedAction == 1 && (host.statusFlags & 2) != 0) {
                SoundEffects.playSe(102);
                host.getActionState().hideCursor();
            } else if (selectedAction == 3 && (host.statusFlags & 0x10) != 0) {
                SoundEffects.playSe(102);
                host.getActionState().hideCursor();
            } else if (selectedAction == 5 && (host.statusFlags & 0x80) != 0) {
                SoundEffects.playSe(102);
                host.getActionState().hideCursor();
                return 0;
            } else {
                // The accepted command is stored both in statusFive.right and as chosenCommand,
                // which updateBattle stage 2 dispatches on.
                pendingSelection.right = selectedAction;
                actor.chosenCommand = selectedAction;
                return 1;
            }
            return 0;
        }
        // Cancel clears chosenCommand to 255; the callers answer 2 by moving to stage 11, back one
        // member.
        if ((InputState.trigger & 2) != 0) {
            actor.chosenCommand = 255;
            SoundEffects.playSe(111);
            return 2;
        } else {
            // With neither confirm nor cancel, refresh the enabled entries for the page on show,
            // move the widget to the column and keep the cursor in commandCursor.
            host.getActionState().setDisabledCommands(host.statusFlags);
            if (pendingSelection.top == 0) {
                if ((host.statusFlags & 1) != 0) {
                    host.getActionState().setCommandEnabled(0, false);
                } else {
                    host.getActionState().setCommandEnabled(0, true);
                }
                if ((host.statusFlags & 2) != 0) {
                    host.getActionState().setCommandEnabled(1, false);
                } else {
                    host.getActionState().setCommandEnabled(1, true);
                }
                host.getActionState().setCommandEnabled(2, true);
                if ((host.statusFlags & 0x10) != 0) {
                    host.getActionState().setCommandEnabled(3, false);
                } else {
                    host.getActionState().setCommandEnabled(3, true);
                }
            } else if (pendingSelection.top == 1) {
                host.getActionState().setCommandEnabled(4, true);
                if ((host.statusFlags & 0x80) != 0) {
                    host.getActionState().setCommandEnabled(5, false);
                } else {
                    host.getActionState().setCommandEnabled(5, true);
                }
            }
            host.getMainWidget().setX(host.computeX(pendingSelection.left, 5));
            host.getMainWidget().setY(host.computeY(pendingSelection.left, 5));
            actor.commandCursor = selectedAction;
            // When no command button is pressed and no trigger came this frame,
            // returnToCommandMenu sets stage 2 with command 0; stage 1, the only caller that
            // passes the real trigger, changes nothing on the 0 returned, so that stage stays set.
            if (host.getActionState().getPressedCommand() == -1 && InputState.trigger == 0) {
                returnToCommandMenu();
            }
            return 0;
        }
    }

    /**
     * Starts command 0 for the current member: stage 2 with chosenCommand 0, phase 0 and the menu
     * cursor on 0, which updateBattle stage 2 then runs as a single enemy pick.
     */
    private void returnToCommandMenu() {
        BattleState actor = host.getCurrentCharacter();
        host.maxAlpha = 0;
        host.stages[3] = 2;
        phase = 0;
        host.getActionState().clearTouch();
        host.getActionState().setCommandCursor(0);
        host.getActionState().confirmCommand();
        actor.statusTwo.right = 0;
        actor.chosenCommand = 0;
    }

    /**
     * Drops the host and both arrays; any later call here that reads them throws
     * NullPointerException.
     */
    public final void release() {
        actorOrder = null;
        pendingEffects = null;
        host = null;
    }

    /**
     * Empties the order and the counters before a round and reloads autoMode from the save
     * record's category.
     */
    final void resetRound() {
        for (int i = 0; i < 4; i++) {
            actorOrder[i] = 255;
        }
        doneCount = 0;
        activeCount = 0;
        autoMode = StatCalculator.isBitSet1(GameState.getInstance().saveData.record.category);
    }

    /**
     * Opening of a battle: step 0 shows message 3 or 2 for 60 calls when host.phase is 2 or 1, or
     * waits 20 calls silently otherwise; step 1 counts down and returns true at 0, leaving phase
     * at 0 for updateBattle.
     */
    final boolean updateIntro() {
        switch (phase) {
        case 0:
            if (host.phase == 2) {
                host.showTargetWindow(5);
                frameCountdown = 60;
                host.battleTimer.openWindow(1);
                host.renderer.selectPlane(1);
                host.battleTimer.clearText();
                host.battleTimer.setTextOffset(0);
                host.renderer.setMessageStyle(5);
                host.renderer.showMessage(3, 240, 8, 2);
            } else if (host.phase == 1) {
                host.showTargetWindow(5);
                frameCountdown = 60;
                host.battleTimer.openWindow(1);
                host.renderer.selectPlane(1);
                host.battleTimer.clearText();
                host.battleTimer.setTextOffset(0);
                host.renderer.setMessageStyle(5);
                host.renderer.showMessage(2, 240, 8, 2);
            } else {
                frameCountdown = 20;
            }
            phase++;
            break;

        case 1:
            // Pre-decrement: a countdown of 60 returns true on the 60th call of step 1.
            if (--frameCountdown == 0) {
                host.playCue(5);
                host.battleTimer.removeEffectsOfType(1, 5);
                BattleSystem.get().setStatus(1, 5);
                phase = 0;
                frameCountdown = 0;
                return true;
            }
            break;

        default:
            break;
        }
        return false;
    }

    /**
     * Resets the host and the four members, builds actorOrder from the members that take input and
     * selects the first of them. Returns false, after hiding the menus, when no member qualifies;
     * otherwise the host is left on stage 6 with a short delay before updateBattle starts the
     * first member.
     */
    final boolean startBattle() {
        host.prepareBattle();
        host.resetSprites();
        host.resetEvents();
        host.clearQueue();
        host.clearTargets();
        host.resetAllColors();
        // Stage 6 with frameCountdown 8 holds for 9 calls of updateBattle, because its check
        // decrements after comparing.
        host.stages[3] = 6;
        frameCountdown = 8;
        phase = 0;
        activeCount = 0;
        doneCount = 0;
        for (int i = 0; i < 4; i++) {
            BattleState actor = host.actors[i];
            actor.slot = i;
            actor.chosenCommand = 255;
            actor.classId = 0;
            actor.targetCode = 13;
            host.recalculateStats(i);
            host.resetTarget(i);
            host.chooseAction(i);
            actorOrder[i] = 255;
            // A member is listed only when host.isDisabled(i) returns true and host.phase is not
            // 2; with host.phase 2 no member is listed and the method returns false.
            if (host.phase != 2 && host.isDisabled(i)) {
                actorOrder[activeCount] = i;
                activeCount++;
                actor.flags &= ~0x100;
            }
        }

        if (activeCount == 0) {
            host.getMenuWidget().hide();
            host.getHpWidget().hide();
            host.getSoundEffects().setVisible(false);
            host.getActionState().reset();
            host.getActionState().setDisabledCommands(0);
            return false;
        } else {
            // doneCount is 0 here, so this selects the first listed member.
            host.setSelectedIndex(actorOrder[doneCount]);
            host.getSoundEffects().setVisible(true);
            host.getSoundEffects().refresh();
            host.getActionState().show();
            return true;
        }
    }

    /**
     * One frame of the command phase, switching on host.stages[3]: 0 prepares the selected member,
     * 1 is the command menu, 2 runs the chosen command, 10 finishes a member and 11 steps back, 12
     * waits for the last movement, and 14 and 15 prepare a member and confirm command 0 without
     * input. Returns true only from stage 12 once every listed member has finished.
     */
    final boolean updateBattle() {
        int slot = host.getSelectedIndex();
        BattleState actor = host.getCurrentCharacter();
        // Nothing runs until the host brightness is 255.
        if (host.brightness != 255) {
            return false;
        }

        switch (host.stages[3]) {
        // Stage 15 first animates the cursor's command until animateCommand returns 0, then offers
        // the skip through tryLaunchRound and otherwise fakes a confirm on commandCursor.
        case 15:
            switch (phase) {
            case 0:
                if (host.getActionState().animateCommand(actor.commandCursor) == 0) {
                    phase++;
                }
                break;

            case 1: {
                if ((host.statusFlags & 0x80) == 0 && tryLaunchRound()) {
                    host.stages[3] = 12;
                    phase = 0;
                    break;
                }
                // The real trigger is saved and put back after selectCommand on every outcome; a
                // refused command returns 0 and leaves the member on the command menu of stage 1.
                int savedTrigger = InputState.trigger;
                InputState.trigger = 1;
                switch (selectCommand()) {
                case 1:
                    host.maxAlpha = 0;
                    host.stages[3] = 2;
                    phase = 0;
                    host.getActionState().clearTouch();
                    break;

                case 2:
                    host.stages[3] = 11;
                    phase = 0;
                    break;

                default:
                    host.stages[3] = 1;
                    phase = 0;
                    break;
                }
                InputState.trigger = savedTrigger;
                break;
            }

            default:
                break;
            }
            break;

        // When updateSlot finishes, the member goes straight into command 0 through
        // returnToCommandMenu rather than waiting on the menu.
        case 0:
            if (updateSlot(slot)) {
                host.stages[3] = 2;
                actor.chosenCommand = 0;
                returnToCommandMenu();
            }
            // Cleared on every call of stage 0, including the calls that are still waiting.
            actor.flags &= ~0x100;
            break;

        // Command menu: the skip is offered first unless statusFlags bit 0x80 is set, then
        // selectCommand runs; a confirmed command lights its button and goes through stage 16's
        // animation before stage 2 runs it.
        case 1:
            if ((host.statusFlags & 0x80) == 0 && tryLaunchRound()) {
                host.stages[3] = 12;
                break;
            }
            switch (selectCommand()) {
            default:
                break;

            case 1:
                host.maxAlpha = 0;
                host.stages[3] = 16;
                host.getActionState().setCommandVisible(true);
                host.getActionState().highlightCommand(actor.commandCursor);
                phase = 0;
                host.getActionState().clearTouch();
                break;

            // Cancel steps back to the previous member through stage 11.
            case 2:
                host.stages[3] = 11;
                phase = 0;
                break;
            }
            break;

        // Dispatches on chosenCommand: 0 is a single enemy pick run inline, 1, 3 and 4 are the
        // sub-turns, and 2 and 5 finish at once through stage 10, with 2 also setting bit 0x100 of
        // flags.
        case 2:
            switch (actor.chosenCommand) {
            case 0:
                switch (phase) {
                // Step 0 plays cue 19 and sets the first enemy target from attackTarget; step 1
                // polls the pick; step 2 waits for the enemy blink alone.
                case 0: {
                    host.playCue(19);
                    int[] cmdArgs = {actor.attackTarget};
                    applyCommand(2, cmdArgs);
                    actor.attackTarget = cmdArgs[0];
                    phase++;
                    break;
                }

                case 1: {
                    int[] cmdArgs = {actor.attackTarget};
                    int result = executeCommand(2, cmdArgs);
                    actor.attackTarget = cmdArgs[0];
                    switch (result) {
                    case 1:
                        phase++;
                        host.getActionState().setEnemyGroupHighlight(false);
                        // attackTarget is held as 4 to 12, so the enemy shown is attackTarget
                        // minus 4; 12 lights enemy 8.
                        host.getActionState().setEnemyHighlight(actor.attackTarget - 4, true);
                        host.getActionState().setEnemyCursor(actor.attackTarget - 4, 1);
                        host.getActionState().setHoldIndex(-1);
                        break;

                    // Cancel backs up through stage 11, and the updateSlot pair rebuilds the
                    // command menu's entries as in the sub-turns.
                    case 2:
                        host.getMainWidget().hide();
                        host.getExtraWidget().hide();
                        host.stages[3] = 0;
                        phase = 0;
                        host.getActionState().setEnemyGroupHighlight(false);
                        host.getActionState().setHoldIndex(-1);
                        host.stages[3] = 11;
                        updateSlot(host.getSelectedIndex());
                        phase = 2;
                        updateSlot(host.getSelectedIndex());
                        phase = 0;
                        host.getActionState().hideCursor();
                        actor.flags &= ~0x100;
                        break;

                    default: {
                        // A command tapped during the pick returns to stage 1 with the cursor on
                        // 0, playing 100 only if the tap hit command 0.
                        int resultCode = host.getActionState().getTappedCommand();
                        if (resultCode != -1) {
                            host.getMainWidget().hide();
                            host.getExtraWidget().hide();
                            host.stages[3] = 1;
                            phase = 0;
                            host.getActionState().setEnemyGroupHighlight(false);
                            host.getActionState().setHoldIndex(-1);
                            updateSlot(host.getSelectedIndex());
                            phase = 2;
                            updateSlot(host.getSelectedIndex());
                            phase = 0;
                            host.getActionState().setCommandCursor(0);
                            host.getActionState().confirmCommand();
                            if (resultCode == 0) {
                                SoundEffects.playSe(100);
                            }
                            actor.flags &= ~0x100;
                        }
                        break;
                    }
                    }
                    break;
                }

                case 2:
                    if (host.getActionState().getEnemyBlink() == 0) {
                        host.stages[3] = 10;
                        phase = 0;
                        SoundEffects.playSe(101);
                    }
                    break;

                default:
                    break;
                }
                break;

            case 1:
                updateActorTurn(actor);
                break;

            case 2:
                actor.flags |= 0x100;
                host.stages[3] = 10;
                break;

            case 3:
                updateItemTurn(actor);
                break;

            case 4:
                updateSpecialTurn(actor);
                break;

            case 5:
                host.stages[3] = 10;
                break;

            default:
                break;
            }

            // After the sub-turn: a return to stage 0 hides the cursor, and finishing with stage
            // 10 hides the commands.
            switch (host.stages[3]) {
            case 0:
                host.getActionState().hideCursor();
                break;

            case 10:
                host.getActionState().hideCommands();
                break;

            default:
                break;
            }
            break;

        // Post-decrement: a frameCountdown of n keeps the stage for n + 1 calls and leaves the
        // counter at -1.
        case 5:
            if (frameCountdown-- == 0) {
                host.stages[3] = 0;
            }
            break;

        case 6:
            if (frameCountdown-- == 0) {
                host.stages[3] = 0;
            }
            break;

        // Waits for the confirmed command's animation, then runs it in stage 2 from the next call.
        case 16:
            if (host.getActionState().animateCommand(actor.commandCursor) == 0) {
                host.stages[3] = 2;
                SoundEffects.playSe(101);
            }
            break;

        // Finishing a member: after the animation, set action 5 and call chooseAction for the
        // member, hide the input screen, and move to the next listed member on stage 0, or to
        // stage 12 after the last.
        case 10:
            if (host.getActionState().animateCommand(actor.commandCursor) == 0) {
                host.getActionState().setMemberActive(slot, false);
                host.getActionState().hideCursor();
                host.setAction(slot, 5);
                host.chooseAction(slot);
                host.resetSprites();
                host.getMainWidget().hide();
                host.getExtraWidget().hide();
                host.playCue(19);
                host.getEffectWidget().hide();
                host.getFlashWidget().hide();
                // With three listed members and doneCount 1, this makes 2 and selects
                // actorOrder[2]; from 2 it makes 3, equal to activeCount, so stage 12 follows.
                doneCount++;
                if (doneCount < activeCount) {
                    host.setSelectedIndex(actorOrder[doneCount]);
                    host.stages[3] = 0;
                } else {
                    host.stages[3] = 12;
                }
            }
            break;

        // Stepping back: from the first member (doneCount 0) this goes to stage 12, which restarts
        // that same member on stage 0 once it stops moving; otherwise the previous listed member
        // is selected again.
        case 11:
            host.getActionState().setMemberActive(slot, false);
            host.getActionState().hideCursor();
            host.setAction(slot, 5);
            host.chooseAction(slot);
            host.playCue(19);
            host.getMainWidget().hide();
            host.getExtraWidget().hide();
            host.getEffectWidget().hide();
            host.getFlashWidget().hide();
            if (doneCount == 0) {
                host.stages[3] = 12;
            } else {
                doneCount--;
                host.setSelectedIndex(actorOrder[doneCount]);
                host.stages[3] = 0;
            }
            break;

        // Waits until the selected member is no longer active; then either the round is complete
        // and true is returned, or input resumes on stage 0.
        case 12:
            if (!host.isActive(slot)) {
                if (doneCount == activeCount) {
                    host.refreshPosition(slot);
                    host.resetTarget(slot);
                    return true;
                }
                host.stages[3] = 0;
            }
            break;

        // Sets chosenCommand 12 and restarts the member's input on stage 0.
        case 13:
            actor.chosenCommand = 12;
            host.stages[3] = 0;
            break;

        // Prepares the member as stage 0 does but moves to stage 15 with the cursor set to command
        // 0, so that command is confirmed without input.
        case 14:
            if (updateSlot(slot)) {
                host.stages[3] = 15;
                actor.commandCursor = 0;
                host.getActionState().setCommandCursor(actor.commandCursor);
            }
            actor.flags &= ~0x100;
            break;

        default:
            break;
        }
        return false;
    }

    /**
     * Runs a closing sequence of a battle, one step per call, switching on host.stages[2]: a timed
     * effect, sharing host.hitCount2 among usable members, a message with the host's activeCount,
     * growth messages for each member, the entries of cellArray, and finally battleOver. Returns
     * true only from stage 5.
     */
    final boolean updateResultPhase() {
        switch (host.stages[2]) {
        case 0: {
            int[] target_filtered = new int[4];

            // introFrame 0 marks a fresh start: categories 5 and 6 play effect frames 0 to 42 (43
            // calls), others start at 21 and play 21 to 42 (22 calls).
            if (introFrame == 0) {
                switch (host.getActionCategory()) {
                case 5:
                case 6:
                    introFrame = 0;
                    break;

                default:
                    introFrame = 21;
                    break;
                }
            }
            if (introFrame <= 42) {
                host.playEffectSound(introFrame);
                introFrame++;
                break;
            }
            // The usable members, found by host.isSlotUsable, are packed at the front of
            // target_filtered and each given action 13.
            host.leaderIndex[1] = -1;
            SoundEffects.playSe(18);
            host.playCue(19);
            host.showTargetWindow(0);
            host.getMainWidget().hide();
            host.getExtraWidget().hide();
            int view_active_count = 0;
            for (int i = 0; i < 4; i++) {
                target_filtered[i] = 255;
                if (host.isSlotUsable(i)) {
                    host.setAction(i, 13);
                    target_filtered[view_active_count] = i;
                    view_active_count++;
                }
            }

            // Except in category 7, hitCount2 is split evenly with integer division and each
            // usable member gets the share through addGauge; 100 over 3 members gives 33 each, and
            // a share or total of 0 becomes 1.
            if (host.getActionCategory() != 7) {
                if (host.hitCount2 > 0) {
                    host.hitCount2 /= view_active_count;
                }
                if (host.hitCount2 == 0) {
                    host.hitCount2 = 1;
                }
                for (int j = 0; j < view_active_count; j++) {
                    host.addGauge(target_filtered[j], host.hitCount2);
                }
            }
            // 30 calls of waiting follow in stage 1.
            waitFrames = 30;
            host.stages[2]++;
            break;
        }

        case 1:
            // After 30 calls the next stage begins; a hitCount2 of 0, which stage 0 raises to at
            // least 1 outside category 7, shows no message and sets waitFrames to 255 so stage 2
            // goes on without a press.
            if (--waitFrames == 0) {
                host.stages[2]++;
                if (host.hitCount2 == 0) {
                    waitFrames = 255;
                    break;
                }
                host.showTargetWindow(5);
                host.battleInput.index = host.hitCount2;
                host.battleTimer.openWindow(1);
                host.renderer.selectPlane(1);
                host.battleTimer.clearText();
                host.battleTimer.setTextOffset(0);
                host.renderer.setMessageStyle(5);
                host.renderer.showMessage(4, 240, 8, 2);
            }
            break;

        case 2: {
            // A tap anywhere counts as the confirm bit; the wait ends on it unless waitFrames is
            // 255.
            int buttons = InputState.trigger;
            if (host.getActionState().pollTap() != -1) {
                buttons |= 1;
            }
            host.getActionState().clearTap();
            if ((buttons & 1) == 0 && waitFrames != 255) {
                break;
            }
            waitFrames = 0;
            host.battleTimer.removeEffectsOfType(1, 5);
            // The host's activeCount, not this class's, decides the message: 0 skips it and marks
            // the next wait as needing no press, otherwise addGold receives it and message 5 shows
            // it.
            if (host.activeCount == 0) {
                host.stages[2]++;
                waitFrames = 255;
                targetIndex = 0;
                break;
            }
            GameState.getInstance().addGold(host.activeCount);
            host.stages[2]++;
            targetIndex = 0;
            host.battleInput.index = host.activeCount;
            host.battleTimer.openWindow(1);
            host.renderer.selectPlane(1);
            host.battleTimer.clearText();
            host.battleTimer.setTextOffset(0);
            host.renderer.showMessage(5, 240, 8, 2);
            break;
        }

        case 3:
            // Checks members 0 to 3 in turn; when growStats reports true the member's messages run
            // in stage 4, which returns here without advancing targetIndex, so the same member is
            // asked again.
            if (targetIndex == 4) {
                host.stages[2] = 7;
                phase = 0;
                break;
            }
            if (host.growStats(targetIndex)) {
                phase = 0;
                host.stages[2] = 4;
                break;
            }
            targetIndex++;
            break;

        case 4: {
            // Each press shows one more growth message for targetIndex; once all are shown the
            // stage returns to 3.
            int buttons = InputState.trigger;
            if (host.getActionState().pollTap() != -1) {
                buttons |= 1;
            }
            host.getActionState().clearTap();
            boolean advance;
            // The labels route each press: break wait ends the call still waiting, break finish
            // ends it with advance true, and break statGains skips to the message for gains from
            // index 5 upward.
            finish: {
                wait: {
                    if ((buttons & 1) != 0) {
                        statGains: {
                            int amount;
                            switch (phase) {
                            case 0: {
                                // groups lists the gain indices reported, 0, 1 and 5 to 9 in that
                                // order; groups[0] is left at its default 0.
                                int[] groups = new int[7];
                                groups[1] = 1;
                                groups[2] = 5;
                                groups[3] = 6;
                                groups[4] = 7;
                                groups[5] = 8;
                                groups[6] = 9;
                                int[] gains = host.getLevelUpResult().gains;
                                entryIndex = 0;
                                entryCount = 0;
                                // Only positive gains are kept, so pendingEffects holds them in
                                // groups order and entryCount counts them.
                                for (int j = 0; j < 7; j++) {
                                    if (gains[groups[j]] > 0) {
                                        pendingEffects[entryCount].posX = groups[j];
                                        pendingEffects[entryCount].posY = gains[groups[j]];
                                        entryCount++;
                                    }
                                }
                                host.battleTimer.removeEffectsOfType(1, 5);
                                // The first press shows message 6 with the member's exp; with no
                                // gains the stage ends there.
                                host.battleInput.value = host.actionEntries[targetIndex].exp;
                                host.battleInput.mode = 2;
                                host.battleTimer.openWindow(1);
                                host.renderer.selectPlane(1);
                                host.battleTimer.clearText();
                                host.battleTimer.setTextOffset(0);
                                host.renderer.showMessage(6, 240, 8, 2);
                                phase++;
                                if (entryCount == 0) {
                                    advance = true;
                                    break finish;
                                }
                                break wait;
                            }

                            case 1:
                                // Phase 1 shows index 0's gain as message 7 when it is the next
                                // entry; when it is absent the press falls through to index 1, so
                                // each press shows one message.
                                if (pendingEffects[entryIndex].posX == 0) {
                                    amount = pendingEffects[entryIndex++].posY;
                                    if (amount > 0) {
                                        host.battleInput.index = amount;
                                        host.battleTimer.removeEffectsOfType(1, 5);
                                        host.battleTimer.openWindow(1);
                                        host.renderer.selectPlane(1);
                                        host.battleTimer.clearText();
                                        host.battleTimer.setTextOffset(0);
                                        host.renderer.showMessage(7, 240, 8, 2);
                                    }
                                } else {
                                    amount = 0;
                                }
                                phase++;
                                if (entryIndex == entryCount) {
                                    advance = true;
                                    break finish;
                                }
                                if (amount <= 0) {
                                    break;
                                }
                                break wait;

                            case 2:
                                amount = 0;
                                break;

                            case 3:
                                break statGains;

                            default:
                                break wait;
                            }
                            // Phase 2 handles index 1 the same way with message 8; from phase 3
                            // on, entries from index 5 up are shown, one per press.
                            if (pendingEffects[entryIndex].posX == 1) {
                                amount = pendingEffects[entryIndex++].posY;
                                if (amount > 0) {
                                    host.battleInput.index = amount;
                                    host.battleTimer.removeEffectsOfType(1, 5);
                                    host.battleTimer.openWindow(1);
                                    host.renderer.selectPlane(1);
                                    host.battleTimer.clearText();
                                    host.battleTimer.setTextOffset(0);
                                    host.renderer.showMessage(8, 240, 8, 2);
                                }
                            }
                            phase++;
                            if (entryIndex == entryCount) {
                                advance = true;
                                break finish;
                            }
                            if (amount > 0) {
                                break wait;
                            }
                        }
                        // Indices 5 to 9 map to messages 9 to 13; a gain at index 7 shows message
                        // 11.
                        int messageIndex = pendingEffects[entryIndex++].posX - 5;
                        host.battleTimer.removeEffectsOfType(1, 5);
                        host.battleTimer.openWindow(1);
                        host.renderer.selectPlane(1);
                        host.battleTimer.clearText();
                        host.battleTimer.setTextOffset(0);
                        host.renderer.showMessage(messageIndex + 9, 240, 8, 2);
                        if (entryIndex == entryCount) {
                            advance = true;
                            break finish;
                        }
                    }
                }
                advance = false;
            }
            if (advance) {
                host.stages[2] = 3;
            }
            break;
        }

        // battleOver ends the battle for the host; this is the only true this method returns.
        case 5:
            host.battleOver = true;
            return true;

        case 6:
        // Each press adds one entry from cellArray, with phase as the index into its nine cells;
        // the first entry needs no press when waitFrames is 255.
        case 7: {
            boolean finished;
            scan: {
                if (waitFrames != 255) {
                    int buttons = InputState.trigger;
                    if (host.getActionState().pollTap() != -1) {
                        buttons |= 1;
                    }
                    host.getActionState().clearTap();
                    if ((buttons & 1) == 0) {
                        finished = false;
                        break scan;
                    }
                }
                waitFrames = 0;
                while (true) {
                    // Nine cells are scanned; once phase reaches 9 the list is done and stage 5
                    // follows.
                    if (phase >= 9) {
                        finished = true;
                        break;
                    }
                    // Cells with an x of 0 or less are skipped without a press; later cells with
                    // the same x and y are counted into this one and zeroed so they are not shown
                    // again. Cells with x values 3, 0, 3 and equal y give one entry with count 2.
                    int qty = host.cellArray[phase].x;
                    int dq = host.cellArray[phase].y;
                    phase++;
                    if (qty > 0) {
                        // merge identical drops further down the list into one entry
                        int count = 1;
                        for (int i = phase; i < 9; i++) {
                            if (qty == host.cellArray[i].x && dq == host.cellArray[i].y) {
                                count++;
                                host.cellArray[i].x = 0;
                            }
                        }
                        host.battleTimer.removeEffectsOfType(1, 5);
                        host.renderer.setLayerMode((short) 1, 5);
                        host.showTargetWindow(5);
                        // The merged count goes to addItem, and message 14 shows the label from
                        // getItemLabel with x as the value.
                        GameState.getInstance().addItem(qty, dq, count);
                        int itemLabel = GameState.getItemLabel(qty, dq);
                        host.battleInput.param = itemLabel;
                        host.battleInput.value = qty;
                        host.battleInput.mode = 1;
                        host.battleTimer.openWindow(1);
                        host.renderer.selectPlane(1);
                        host.battleTimer.clearText();
                        host.battleTimer.setTextOffset(0);
                        host.renderer.showMessage(14, 240, 8, 2);
                        finished = false;
                        break;
                    }
                }
            }
            if (finished) {
                host.stages[2] = 5;
                phase = 0;
            }
            break;
        }

        default:
            break;
        }
        return false;
    }

    /**
     * Retreat sequence: stage 0 moves and resets sprites and plays sound 20, stage 1 waits 30
     * calls and shows message 15, and stage 2 ends the battle on a confirm. Returns true only when
     * battleOver is set.
     */
    final boolean updateRetreat() {
        switch (host.stages[2]) {
        default:
            break;

        case 0:
            // setSpriteState runs once for each id in soundIds.
            GameContext.getInstance().moveSpriteX(-1, 1.0F);
            for (int i = 0; i < soundIds.length; i++) {
                GameContext.getInstance().setSpriteState(soundIds[i]);
            }
            host.leaderIndex[0] = -1;
            SoundEffects.playSe(20);
            host.playCue(19);
            host.showTargetWindow(0);
            host.stages[2]++;
            waitFrames = 30;
            break;

        case 1:
            // Counts 30 down, then shows the message on the 31st call.
            if (waitFrames > 0) {
                waitFrames--;
                break;
            }
            host.showTargetWindow(5);
            host.battleTimer.clearText();
            host.battleTimer.setTextOffset(0);
            host.battleTimer.openWindow(1);
            host.renderer.selectPlane(1);
            host.renderer.setMessageStyle(5);
            host.renderer.showMessage(15, 240, 8, 2);
            host.stages[2]++;
            break;

        case 2: {
            // This wait reads InputState.pressed rather than trigger; a tap also counts.
            int trig = InputState.pressed;
            if (host.getActionState().pollTap() != -1) {
                trig |= 1;
            }
            host.getActionState().clearTap();
            if ((trig & 1) != 0) {
                host.battleOver = true;
                return true;
            }
            break;
        }
        }
        return false;
    }
}
