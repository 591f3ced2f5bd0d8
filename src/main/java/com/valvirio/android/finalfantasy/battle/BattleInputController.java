/*
 * Turns the battle screen's touches into command choices, menu picks and target picks, and drives
 * the highlight animations of the sprites involved. Six command slots, a target button, five menu
 * sprite groups, four party windows and nine enemy cells share one gestureOwner value: a press is
 * claimed only while it is -1, drags and releases go to the owner, and a release hands the gesture
 * back. update reads buffer 0 each frame, dispatches on the battle's itemIds levels to the slot or
 * menu handler, and ends by storing kind in savedKind and calling setState. The window and cell
 * pollers read the same touch afterwards, the constructor and setup must run before touches
 * arrive, and layoutMenu and clearMenu fill and empty the menu groups; the trailing one-line
 * methods are alternate names for these members.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.math.Vector4;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleScene;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatCalculator;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.layout.BattleAssets;

import java.util.ArrayList;

public final class BattleInputController extends BaseState implements BufferSizes {
    /**
     * Static, so every instance shares it. setup calls set(65, 21, 10) right before the slot icons
     * and set(65, 17, 9) right before the command button icons, so each setIcon call is made while
     * the table holds the values set just before it.
     */
    private static SpriteState sharedCursorTable;
    /**
     * Scene that owns the battle data; every battle lookup goes through host.battle. dispose sets
     * it to null and clearMenu reads it, so no method that reads it may run after dispose, dispose
     * included.
     */
    private BattleScene host;
    /**
     * Six holders built in the constructor; each pairs a region Effect whose isActive gates hits,
     * a listener WalkingActor and a model label sprite, all bound from the battle's arrays in
     * setup.
     */
    private ListenerHolder[] slots;
    /**
     * 0 until setup sets it to 6, so every slot loop does nothing before setup; the array length
     * caps it at 6.
     */
    private int slotCount;
    /**
     * The battle's animator group, set in setup; while it is null refreshSlotLabel changes no
     * label.
     */
    private SpriteGroup2 sink;
    /**
     * Highlighted element inside the current owner: a slot, a menu sprite, or 0 for the target. -1
     * when none. All owners share it, so it only means something together with gestureOwner.
     */
    private int focusIndex;
    /**
     * Gesture owner: -1 none, 0 target button, 1 slot, 2 window, 3 cell, 4 to 8 menu group gestureOwner
     * - 4. Presses are accepted only at -1, and the 0x4 bit returns it to -1.
     */
    private int gestureOwner;
    /**
     * 1 after a menu release started a press animation on current; update then skips
     * handleMenuTouch and sets this back to 0 only on a frame where isCurrentAnimating returns 0,
     * so the next menu touch is handled after the animation ends.
     */
    private int pending;
    /**
     * Menu view whose animation is watched: either the sprite whose press animation pending waits
     * on, or the list entry marked by pendingIndex, which a cancel returns to animation 2.
     */
    private Timer current;
    /**
     * Index of a list entry (animation states 7 to 15) marked by a first release, -1 when none. A
     * second release on the same index confirms it; a release on another entry, or a press
     * elsewhere, cancels it.
     */
    private int pendingIndex;
    /**
     * 17 views tagged 0 to 16. layoutMenu puts 0 and 1 in group 0, 4 to 6 in group 2 and 7 to 15
     * in group 3; setup styles them all 21, then 0 and 1 as 22 and 4 to 6 as 16.
     */
    private SpriteView[] slotSprites;
    /**
     * Five groups indexed by gestureOwner - 4; group 1 receives the battle's arrow windows and
     * group 4 the stats scroller, both attached by layoutMenu.
     */
    private SpriteGroup2[] spriteGroups;
    /**
     * Four party windows, all given the same bounds centered on portraitRect in the constructor;
     * pollWindow hit-tests them, and their offsets place the window markers and cursor.
     */
    private ArrayList<ViewSprite> windows;
    /**
     * Nine enemy cells whose sources setup takes from battle.enemies; a cell counts for hits and
     * group markers only while battle.isCellActive reports it.
     */
    private ArrayList<ScaledSprite> cells;
    /**
     * The target button from the battle, null until setup; update hit-tests it before slots and
     * menus and switches it between its alt frame and its reset frame.
     */
    private AnimatedSprite target;
    /**
     * A placeholder TouchPoint from the constructor, replaced in every update by buffer 0, so the
     * pollers and getters called between updates read the touch of the last update.
     */
    private TouchPoint input;
    /**
     * Starts at -1 and is only stored by setPhase and returned by getPhase; nothing here reads it
     * otherwise.
     */
    private int phase;
    /**
     * Result of the last menu touch: the animation state of the menu sprite pressed, dragged over
     * or released on, 18 when a marked list entry is cancelled, 0 for a press when itemIds[1] is 1
     * or 2, and -1 when nothing happened; update resets it at the start of each frame.
     */
    public int kind;
    /**
     * Only stored and returned; no code here acts on it.
     */
    private boolean paused;
    /**
     * Copy of kind taken at the end of each update, so it keeps that frame's value after clearKind
     * or resetKind set kind to -1.
     */
    private int savedKind;

    /**
     * Runs one touch against the command slots and returns 1 only for a release on an active slot
     * while a slot owns the gesture; every other case returns 0. A press claims the gesture for
     * the first active slot under the finger, a drag moves the focus to the slot under the finger,
     * and a release stores the chosen slot in the current character's commandCursor. Focusing runs
     * onEnd, sets the label frame to -1, and sets effect animation 1 and actor animation 0;
     * unfocusing runs onUpdate, sets the label frame to the slot's own index, and sets effect
     * animation 2 and actor animation 1.
     */
    private int handleSlotTouch(final TouchPoint touch) {
        int result;
        int sound;
        // The release bit is tested first, so a touch with 0x4 set is never treated as a press or
        // a drag even when other bits are present.
        if ((touch.flags & 0x4) == 0x0) {
            sound = -1;
            if ((touch.flags & 0x1) != 0x0) {
                // A press is ignored unless no owner holds the gesture.
                if (this.gestureOwner == -1) {
                    for (int i = 0; i < this.slotCount; ++i) {
                        final Effect effect = this.slots[i].getRegion();
                        if (effect.isActive() && this.slots[i].containsPoint((int)touch.posX, (int)touch.posY)) {
                            // Sound 100 plays when focus lands on a slot that was not focused, or
                            // on the focused slot whose effect is no longer at animation 1.
                            // Example: focusIndex 2 from selectSlot and a press on slot 2 with its
                            // effect at target 1 stays silent; a press on slot 4 unfocuses slot 2
                            // and plays 100.
                            if (this.focusIndex != -1) {
                                if (this.focusIndex != i) {
                                    final Effect previous = this.slots[this.focusIndex].getRegion();
                                    previous.onUpdate();
                                    this.refreshSlotLabel(this.focusIndex, this.focusIndex);
                                    if (previous.getTarget() != 2) {
                                        previous.setTarget(2);
                                        previous.start();
                                    }
                                    final WalkingActor previousActor = this.slots[this.focusIndex].getListener();
                                    if (previousActor.getTarget() != 1) {
                                        previousActor.setTarget(1);
                                        previousActor.start();
                                    }
                                    sound = 100;
                                }
                                else if (effect.getTarget() == 1) {
                                    sound = -1;
                                }
                                else {
                                    sound = 100;
                                }
                            }
                            else {
                                sound = 100;
                            }
                            // Claiming sets both focus and owner; the getTarget checks below keep
                            // an animation that is already at its target from restarting.
                            this.focusIndex = i;
                            this.gestureOwner = 1;
                            effect.onEnd();
                            this.refreshSlotLabel(i, -1);
                            if (effect.getTarget() != 1) {
                                effect.setTarget(1);
                                effect.start();
                            }
                            final WalkingActor actor = this.slots[i].getListener();
                            if (actor.getTarget() != 0) {
                                actor.setTarget(0);
                                actor.start();
                            }
                            // Only the first active slot in index order is taken when slot regions
                            // overlap.
                            break;
                        }
                    }
                }
            }
            else if ((touch.flags & 0x2) != 0x0 && this.gestureOwner == 1) {
                // Saved because the loop may replace focusIndex with the new slot.
                final int previousIndex = this.focusIndex;
                int i;
                // i is declared outside the loop so the check after it can tell a miss (i equals
                // slotCount) from a hit.
                for (i = 0; i < this.slotCount; ++i) {
                    final Effect effect = this.slots[i].getRegion();
                    if (effect.isActive() && this.slots[i].containsPoint((int)touch.posX, (int)touch.posY)) {
                        // A hit on the focused slot plays sound 100 only when its effect is no
                        // longer at animation 1, which is the case after the finger left every
                        // slot and came back.
                        if (this.focusIndex != i) {
                            final Effect previous = this.slots[this.focusIndex].getRegion();
                            previous.onUpdate();
                            this.refreshSlotLabel(this.focusIndex, this.focusIndex);
                            if (previous.getTarget() != 2) {
                                previous.setTarget(2);
                                previous.start();
                            }
                            final WalkingActor previousActor = this.slots[this.focusIndex].getListener();
                            if (previousActor.getTarget() != 1) {
                                previousActor.setTarget(1);
                                previousActor.start();
                            }
                            sound = 100;
                        }
                        else if (effect.getTarget() != 1) {
                            sound = 100;
                        }
                        // Only focusIndex follows the finger; gestureOwner stays 1, so the release
                        // still reaches this handler.
                        this.focusIndex = i;
                        effect.onEnd();
                        this.refreshSlotLabel(i, -1);
                        if (effect.getTarget() != 1) {
                            effect.setTarget(1);
                            effect.start();
                        }
                        final WalkingActor actor = this.slots[i].getListener();
                        if (actor.getTarget() != 0) {
                            actor.setTarget(0);
                            actor.start();
                        }
                        break;
                    }
                }
                // the slot held before the drag loses its highlight, also when nothing is hit
                if (previousIndex != i) {
                    // Example: focus 2 and the finger leaves every slot, so i is 6 and slot 2 is
                    // unfocused while focusIndex stays 2; dragging back onto slot 2 finds its
                    // effect at target 2, so it is refocused with sound 100. When the drag hits
                    // slot 4 instead, slot 2 is unfocused inside the loop and again here, and the
                    // target checks keep its animations from restarting.
                    final Effect previous = this.slots[previousIndex].getRegion();
                    previous.onUpdate();
                    this.refreshSlotLabel(previousIndex, previousIndex);
                    if (previous.getTarget() != 2) {
                        previous.setTarget(2);
                        previous.start();
                    }
                    final WalkingActor previousActor = this.slots[previousIndex].getListener();
                    if (previousActor.getTarget() != 1) {
                        previousActor.setTarget(1);
                        previousActor.start();
                    }
                }
            }
            result = 0;
        }
        else if (this.gestureOwner == 1) {
            // Only the slot owner reacts to a release; with any other owner the release returns 0
            // and leaves all slot state alone.
            result = 0;
            if (this.focusIndex != -1) {
                int i;
                for (i = 0; i < this.slotCount; ++i) {
                    final Effect effect = this.slots[i].getRegion();
                    if (effect.isActive() && this.slots[i].containsPoint((int)touch.posX, (int)touch.posY)) {
                        // Maps the effect's own slot index, not the loop index i, to the
                        // commandCursor value; the table is the identity for 0 to 5, and any other
                        // slot index throws ArrayIndexOutOfBoundsException.
                        final short[] slotIds = { 0, 1, 2, 3, 4, 5 };
                        this.host.battle.getCurrentCharacter().commandCursor = slotIds[effect.getSlotIndex()];
                        effect.onEnd();
                        this.refreshSlotLabel(i, -1);
                        if (effect.getTarget() != 1) {
                            effect.setTarget(1);
                            effect.start();
                        }
                        final WalkingActor actor = this.slots[i].getListener();
                        if (actor.getTarget() != 0) {
                            actor.setTarget(0);
                            actor.start();
                        }
                        // update ORs this 1 into the bits it passes to setState, next to 2 for a
                        // release on the target button.
                        result = 1;
                        break;
                    }
                }
                // A release away from the focused slot unfocuses it: off every slot i equals
                // slotCount, and on another slot that slot has just been focused and chosen above.
                if (this.focusIndex != i) {
                    final Effect previous = this.slots[this.focusIndex].getRegion();
                    previous.onUpdate();
                    this.refreshSlotLabel(this.focusIndex, this.focusIndex);
                    if (previous.getTarget() != 2) {
                        previous.setTarget(2);
                        previous.start();
                    }
                    final WalkingActor previousActor = this.slots[this.focusIndex].getListener();
                    if (previousActor.getTarget() != 1) {
                        previousActor.setTarget(1);
                        previousActor.start();
                    }
                }
            }
            // A release by the slot owner ends the gesture whether or not it hit a slot, so the
            // next press can be claimed by any target.
            this.focusIndex = -1;
            this.gestureOwner = -1;
            sound = -1;
        }
        else {
            sound = -1;
            result = 0;
        }
        // At most one sound per call; -1 means none, and the release branch never sets one.
        if (sound != -1) {
            SoundEffects.playSe(sound);
        }
        return result;
    }

    /**
     * Runs one touch against the five menu groups and always returns 0; its results are kind,
     * current, pending and pendingIndex, which update and the battle read afterwards. A press
     * scans groups 0 to 4 and claims the gesture for the first active child under the finger,
     * setting gestureOwner to group + 4. A drag moves focus within the owning group only. A
     * release acts on the sprite under the finger by its animation state: 0 and 1 start animation
     * 1, 4 to 6 start animation 2, 7 to 15 use a two-tap mark and confirm, 16 forwards to the
     * stats scroller, and others start animation 2.
     */
    private int handleMenuTouch(final TouchPoint touch) {
        int sound;
        if ((touch.flags & 0x4) != 0x0) {
            // Only a menu owner (4 to 8) resolves a release here; with any other owner nothing
            // changes.
            if (this.gestureOwner >= 4 && this.gestureOwner <= 8) {
                if (this.focusIndex != -1) {
                    // The owner picks the group, so a release over a sprite of another group
                    // counts as a miss.
                    final SpriteGroup2 group = this.spriteGroups[this.gestureOwner - 4];
                    final int count = group.getChildCount();
                    int i = 0;
                    while (i < count) {
                        final BaseSprite2 sprite = group.getChild(i);
                        if (!sprite.isActive() || !sprite.containsPoint((int)touch.posX, (int)touch.posY)) {
                            ++i;
                            continue;
                        }
                        // kind becomes the released sprite's animation state and keeps it unless a
                        // list cancel below turns it into 18.
                        this.kind = sprite.getAnimState();
                        switch (this.kind) {
                            case 0:
                            case 1: {
                                final SpriteView view = (SpriteView)sprite;
                                if (view.getTarget() != 1) {
                                    view.setTarget(1);
                                    view.start();
                                }
                                // pending 1 makes update skip handleMenuTouch until this view's
                                // animation ends, so no other menu touch is taken meanwhile.
                                this.current = view;
                                this.pending = 1;
                                break;
                            }
                            // States 2 and 3 start no animation; the caller learns of the hit only
                            // through kind.
                            case 2: {
                                this.current = null;
                                break;
                            }
                            case 3: {
                                this.current = null;
                                break;
                            }
                            case 4:
                            case 5:
                            case 6: {
                                final SpriteView view = (SpriteView)sprite;
                                if (view.getTarget() != 2) {
                                    view.setTarget(2);
                                    view.start();
                                }
                                this.current = view;
                                this.pending = 1;
                                break;
                            }
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15: {
                                final SpriteView view = (SpriteView)sprite;
                                // First release on a list entry with none marked: the entry goes
                                // to animation 0 and becomes the mark, and kind reports its state
                                // without pending being set.
                                if (this.pendingIndex == -1) {
                                    if (view.getTarget() != 0) {
                                        view.setTarget(0);
                                        view.start();
                                    }
                                    this.pendingIndex = i;
                                    this.current = view;
                                    // the first tap only marks the entry, the previous one stays as it is
                                    i = this.focusIndex;
                                    break;
                                }
                                // Example: a release on entry 3 marks it (pendingIndex 3); a later
                                // press and release on entry 3 starts animation 1 and sets
                                // pending, which confirms it; pressing entry 3 and dragging to
                                // entry 5 before releasing returns the marked view to animation 2
                                // and reports kind 18. Either way the mark is cleared.
                                if (this.pendingIndex == i) {
                                    if (view.getTarget() != 1) {
                                        view.setTarget(1);
                                        view.start();
                                    }
                                    this.current = view;
                                    this.pending = 1;
                                }
                                else {
                                    if (this.current.getTarget() != 2) {
                                        this.current.setTarget(2);
                                        this.current.start();
                                    }
                                    this.kind = 18;
                                    this.current = null;
                                }
                                this.pendingIndex = -1;
                                break;
                            }
                            case 16: {
                                // State 16 is the one setup gives the stats scroller, so releasing
                                // on it calls the scroller's onTouchEvent(0, 0, 4).
                                this.host.battle.getBattleStats().onTouchEvent(0, 0, 4);
                                this.current = null;
                                break;
                            }
                            // Any other state returns to animation 2 with nothing pending.
                            default: {
                                final SpriteView view = (SpriteView)sprite;
                                if (view.getTarget() != 2) {
                                    view.setTarget(2);
                                    view.start();
                                }
                                this.current = null;
                                break;
                            }
                        }
                        // Leaves the child loop at the first hit; a miss leaves i equal to count.
                        break;
                    }
                    // Runs when the release missed every child or landed on a sprite other than
                    // the focused one: an open mark is dropped with its view returned to animation
                    // 2, and the focused sprite is restored according to its own state.
                    if (this.focusIndex != i) {
                        if (this.pendingIndex != -1) {
                            if (this.current != null) {
                                if (this.current.getTarget() != 2) {
                                    this.current.setTarget(2);
                                    this.current.start();
                                }
                                this.current = null;
                            }
                            this.pendingIndex = -1;
                        }
                        final BaseSprite2 previous = group.getChild(this.focusIndex);
                        // States 2 and 3 are left as they are, list states return to animation 2,
                        // 16 sends the scroller the same onTouchEvent(0, 0, 4) as a release on it,
                        // and others return to animation 2.
                        switch (previous.getAnimState()) {
                            case 2:
                            case 3: {
                                break;
                            }
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15: {
                                final SpriteView view = (SpriteView)previous;
                                if (view.getTarget() != 2) {
                                    view.setTarget(2);
                                    view.start();
                                }
                                if (this.pendingIndex != -1) {
                                    this.kind = 18;
                                }
                                this.current = null;
                                this.pendingIndex = -1;
                                break;
                            }
                            case 16: {
                                this.host.battle.getBattleStats().onTouchEvent(0, 0, 4);
                                break;
                            }
                            default: {
                                final SpriteView view = (SpriteView)previous;
                                if (view.getTarget() != 2) {
                                    view.setTarget(2);
                                    view.start();
                                }
                                break;
                            }
                        }
                    }
                }
                // Every release by a menu owner ends the gesture, hit or miss.
                this.focusIndex = -1;
                this.gestureOwner = -1;
            }
            sound = -1;
        }
        else if ((touch.flags & 0x1) != 0x0) {
            // Press branch: a press is claimed only while no owner holds the gesture.
            sound = -1;
            if (this.gestureOwner == -1) {
                // Groups are tried in order 0 to 4 and children in index order, so the first
                // active hit wins.
                for (int group = 0; group < 5; ++group) {
                    final SpriteGroup2 spriteGroup = this.spriteGroups[group];
                    final int count = spriteGroup.getChildCount();
                    for (int i = 0; i < count; ++i) {
                        final BaseSprite2 sprite = spriteGroup.getChild(i);
                        if (!sprite.isActive() || !sprite.containsPoint((int)touch.posX, (int)touch.posY)) {
                            continue;
                        }
                        // A focus index left over from earlier calls that differs from the hit
                        // index is restored in this group to animation 2 (states 2, 3 and 16
                        // excepted); the press is then not claimed and the scan moves on to the
                        // next group.
                        if (this.focusIndex != -1 && this.focusIndex != i) {
                            final BaseSprite2 previous = spriteGroup.getChild(this.focusIndex);
                            switch (previous.getAnimState()) {
                                case 2:
                                case 3:
                                case 16: {
                                    break;
                                }
                                default: {
                                    final SpriteView view = (SpriteView)previous;
                                    if (view.getTarget() != 2) {
                                        view.setTarget(2);
                                        view.start();
                                    }
                                    break;
                                }
                            }
                        }
                        else {
                            // A mark survives a press only when the press lands on the marked
                            // index in group 3, so that the release can confirm it; any other hit
                            // cancels it and returns its view to animation 2.
                            if (this.pendingIndex != -1) {
                                if (group == 3) {
                                    if (i != this.pendingIndex) {
                                        if (this.current != null) {
                                            if (this.current.getTarget() != 2) {
                                                this.current.setTarget(2);
                                                this.current.start();
                                            }
                                            this.current = null;
                                        }
                                        this.pendingIndex = -1;
                                    }
                                }
                                else {
                                    if (this.current != null) {
                                        if (this.current.getTarget() != 2) {
                                            this.current.setTarget(2);
                                            this.current.start();
                                        }
                                        this.current = null;
                                    }
                                    this.pendingIndex = -1;
                                }
                            }
                            this.focusIndex = i;
                            this.gestureOwner = group + 4;
                            this.kind = sprite.getAnimState();
                            // Only states 0, 1 and 4 to 6 show a press animation and play sound
                            // 100; list entries, states 2 and 3, and the scroller wait for the
                            // release.
                            switch (this.kind) {
                                case 0:
                                case 1:
                                case 4:
                                case 5:
                                case 6: {
                                    final SpriteView view = (SpriteView)sprite;
                                    if (view.getTarget() != 0) {
                                        view.setTarget(0);
                                        view.start();
                                    }
                                    sound = 100;
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            // a hit ends the scan of all groups
                            group = 5;
                        }
                        break;
                    }
                }
                // A press that claimed nothing also cancels an open mark. Example: entry 4 marked,
                // press on empty space, so focusIndex stays -1, entry 4 returns to animation 2 and
                // pendingIndex becomes -1.
                if (this.focusIndex == -1 && this.pendingIndex != -1) {
                    if (this.current != null) {
                        if (this.current.getTarget() != 2) {
                            this.current.setTarget(2);
                            this.current.start();
                        }
                        this.current = null;
                    }
                    this.pendingIndex = -1;
                }
            }
        }
        else if ((touch.flags & 0x2) != 0x0 && this.gestureOwner >= 4 && this.gestureOwner <= 8) {
            // Drag branch: only a menu owner follows the finger, and only within its own group.
            final int previousIndex = this.focusIndex;
            final SpriteGroup2 group = this.spriteGroups[this.gestureOwner - 4];
            final int count = group.getChildCount();
            sound = -1;
            int i;
            for (i = 0; i < count; ++i) {
                final BaseSprite2 sprite = group.getChild(i);
                if (sprite.isActive()) {
                    if (sprite.containsPoint((int)touch.posX, (int)touch.posY)) {
                        if (this.focusIndex != i) {
                            // When focus moves, the old sprite returns to animation 2 with sound
                            // 100 unless its state is 2, 3, 7 to 15 or 16, which drags leave
                            // untouched.
                            final BaseSprite2 previous = group.getChild(this.focusIndex);
                            switch (previous.getAnimState()) {
                                case 2:
                                case 3:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16: {
                                    sound = -1;
                                    break;
                                }
                                default: {
                                    final SpriteView view = (SpriteView)previous;
                                    if (view.getTarget() != 2) {
                                        view.setTarget(2);
                                        view.start();
                                    }
                                    sound = 100;
                                    break;
                                }
                            }
                        }
                        else {
                            sound = -1;
                        }
                        // The new sprite takes animation 0 and sound 100 only for states 0, 1 and
                        // 4 to 6, and only when not already at animation 0; kind takes its state
                        // either way.
                        this.focusIndex = i;
                        this.kind = sprite.getAnimState();
                        switch (this.kind) {
                            case 0:
                            case 1:
                            case 4:
                            case 5:
                            case 6: {
                                final SpriteView view = (SpriteView)sprite;
                                if (view.getTarget() != 0) {
                                    view.setTarget(0);
                                    view.start();
                                    sound = 100;
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        break;
                    }
                    // An active sprite in state 16 that the scan passes without a hit sets kind to
                    // 16, so kind can report the scroller's state during a drag over other sprites
                    // or over none.
                    if (sprite.getAnimState() == 16) {
                        this.kind = sprite.getAnimState();
                    }
                }
            }
            // A miss leaves i equal to count, so leaving every sprite restores the previously
            // focused one while focusIndex keeps pointing at it; dragging back refocuses it
            // through the branch above.
            if (previousIndex != i) {
                final BaseSprite2 previous = group.getChild(previousIndex);
                switch (previous.getAnimState()) {
                    case 2:
                    case 3:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16: {
                        break;
                    }
                    default: {
                        final SpriteView view = (SpriteView)previous;
                        if (view.getTarget() != 2) {
                            view.setTarget(2);
                            view.start();
                        }
                        break;
                    }
                }
            }
        }
        else {
            sound = -1;
        }
        if (sound != -1) {
            SoundEffects.playSe(sound);
        }
        // The constant 0 keeps update's result bits from menu touches at zero; menu outcomes
        // travel only through fields.
        return 0;
    }
    
    /**
     * Sets the label frame of a slot's model sprite, then removes it from sink and adds it back.
     * Focusing passes -1 and unfocusing passes the slot's own index; while sink is null, before
     * setup, nothing changes.
     */
    private void refreshSlotLabel(final int index, final int frameIndex) {
        if (this.sink != null) {
            final BaseSprite2 label = this.slots[index].getModel();
            label.setLabelIndex(frameIndex);
            this.sink.removeChild(label);
            this.sink.addChild(label);
        }
    }
    
    /**
     * Reads the save record's category through StatCalculator.isBitSet1; it uses no instance
     * state, so it needs no controller.
     */
    public static boolean checkSavedSetting() {
        return StatCalculator.isBitSet1(GameState.getInstance().saveData.record.category);
    }
    
    public final int getPhase() {
        return this.phase;
    }
    
    /**
     * Returns 1 while the slot's region animation runs and 0 otherwise; index must be 0 to 5.
     */
    public final int isSlotAnimating(final int index) {
        return this.slots[index].getRegion().isRunning() ? 1 : 0;
    }
    
    /**
     * Tries windows 0 to 3 through pollWindow, resetting gestureOwner to its starting value before
     * each try so one window's claim or release does not change how the next one is judged. The
     * first nonzero result ends the loop: its index goes to array[0], its flags are returned, and
     * gestureOwner keeps what that try left. Example: owner -1 and a press inside window 2 give 0,
     * 0, then the press flags with owner 2 and array[0] 2. With no hit the owner is what window 3
     * left, which is -1 after any release.
     */
    public final int pollWindowTouch(final int[] array) {
        final int savedState = this.gestureOwner;
        int lastState = 0;
        int result = 0;
        for (int i = 0; i < 4; ++i) {
            this.gestureOwner = savedState;
            result = this.pollWindow(i);
            lastState = this.gestureOwner;
            if (result != 0) {
                // 0x100000 marks a press while a window is already held
                if ((result & 0x100000) != 0x0) {
                    // The held-press marker is stripped before returning and array[0] is not
                    // written, so the caller gets plain flags without an index.
                    result &= 0xFFEFFFFF;
                    break;
                }
                array[0] = i;
                break;
            }
        }
        this.gestureOwner = lastState;
        return result;
    }
    
    /**
     * Per-frame entry. Takes buffer 0 as the current touch, resets kind, and dispatches on
     * the battle state levels itemIds[1], [2] and [3]. Every path copies kind to savedKind and passes the result
     * bits to setState: 2 for a release on the target button, 1 for a chosen slot.
     */
    @Override
    public final void update() {
        // Buffer 0 is fetched again every frame, replacing the object the pollers read since the
        // last update.
        this.input = Buffers.getInstance().getBuffer(0);
        // kind is cleared so that only a touch handled in this frame reports a value.
        this.kind = -1;
        int result = 0;
        switch (this.host.battle.itemIds[1]) {
            default: {
                break;
            }
            case 0: {
                switch (this.host.battle.itemIds[2]) {
                    default: {
                        break;
                    }
                    case 2: {
                        final BattleState battleState = this.host.battle.getCurrentCharacter();
                        int pressed = 0;
                        final int action = this.input.flags;
                        // The target button is handled before slots and menus. A press on it sets
                        // gestureOwner to 0, and the slot and menu handlers then reject that press
                        // because they accept presses only at -1.
                        if ((action & 0x4) != 0x0) {
                            // A release undoes the button's alt frame whenever any focus is set,
                            // since focusIndex is shared by all owners; only the button's own
                            // owner value turns a release into a result.
                            if (this.focusIndex != -1) {
                                this.target.resetFrame();
                            }
                            if (this.gestureOwner == 0) {
                                int released = 0;
                                // Example: press on the button (owner 0, focus 0), drag off and
                                // back, release on it, so released is 2; releasing off it gives 0.
                                // Either way the gesture ends.
                                if (this.focusIndex != -1 && this.target.containsPoint((int) this.input.posX, (int) this.input.posY)) {
                                    released = 2;
                                }
                                this.focusIndex = -1;
                                this.gestureOwner = -1;
                                pressed = released;
                            }
                        }
                        else if ((action & 0x1) != 0x0) {
                            // Claiming needs an active button and a free gesture; focusIndex 0
                            // here stands for the button, not for slot 0.
                            if (this.gestureOwner == -1 && this.target.isActive() && this.target.containsPoint((int) this.input.posX, (int) this.input.posY)) {
                                this.focusIndex = 0;
                                this.target.useAltFrame();
                                this.gestureOwner = 0;
                            }
                        }
                        else if ((action & 0x2) != 0x0 && this.gestureOwner == 0) {
                            // While dragging, the alt frame shows only while the finger is over
                            // the button.
                            if (this.target.containsPoint((int) this.input.posX, (int) this.input.posY)) {
                                this.target.useAltFrame();
                            }
                            else {
                                this.target.resetFrame();
                            }
                        }
                        // The result so far holds only the target-button bit; the slot handler may
                        // add 1 below.
                        result = (pressed | 0);
                        // itemIds[3] 1 sends the touch to the command slots and 2 to the menu
                        // handler by the character's chosenCommand; other values handle no slot or
                        // menu touch.
                        switch (this.host.battle.itemIds[3]) {
                            case 1: {
                                result = (this.handleSlotTouch(this.input) | result);
                                break;
                            }
                            case 2: {
                                // Commands 1, 3 and 4 use the menu; each waits out a pending press
                                // animation before taking new menu touches, and command 4 leaves
                                // update here after the same savedKind and setState steps as the
                                // common exit.
                                switch (battleState.chosenCommand) {
                                    case 3: {
                                        switch (this.pending) {
                                            case 0: {
                                                result = (this.handleMenuTouch(this.input) | result);
                                                break;
                                            }
                                            case 1: {
                                                // Once the watched animation has ended, pending
                                                // drops to 0; this frame's touch is still not
                                                // handled, so menu touches resume with the next
                                                // frame.
                                                if (this.isCurrentAnimating() == 0) {
                                                    this.pending = 0;
                                                    break;
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    case 1: {
                                        switch (this.pending) {
                                            case 0: {
                                                result = (this.handleMenuTouch(this.input) | result);
                                                break;
                                            }
                                            case 1: {
                                                if (this.isCurrentAnimating() == 0) {
                                                    this.pending = 0;
                                                    break;
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    case 4: {
                                        switch (this.pending) {
                                            default: {
                                                break;
                                            }
                                            case 0: {
                                                result = (this.handleMenuTouch(this.input) | result);
                                                this.savedKind = this.kind;
                                                this.setState(result);
                                                return;
                                            }
                                            case 1: {
                                                if (this.isCurrentAnimating() == 0) {
                                                    this.pending = 0;
                                                    break;
                                                }
                                                break;
                                            }
                                        }
                                        this.savedKind = this.kind;
                                        this.setState(result);
                                        return;
                                    }
                                    case 0: {
                                        break;
                                    }
                                }
                                break;
                            }
                            case 10: {
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // When itemIds[1] is 1 or 2, only a tap is reported, as kind 0, and the touch flags
            // are cleared so later readers in this frame see no touch.
            case 1: {
                switch (this.host.battle.itemIds[2]) {
                    default: {
                        break;
                    }
                    case 2: {
                        // kind 0 comes from a press or the 0x1000 bit, and never from a touch that
                        // carries the release bit.
                        if ((this.input.flags & 0x4) == 0x0) {
                            if ((this.input.flags & 0x1) != 0x0) {
                                this.kind = 0;
                            }
                            else if ((this.input.flags & 0x1000) != 0x0) {
                                this.kind = 0;
                            }
                        }
                        break;
                    }
                    case 4: {
                        if ((this.input.flags & 0x4) == 0x0) {
                            if ((this.input.flags & 0x1) != 0x0) {
                                this.kind = 0;
                            }
                            else if ((this.input.flags & 0x1000) != 0x0) {
                                this.kind = 0;
                            }
                        }
                        this.input.flags = 0;
                        break;
                    }
                    case 7: {
                        if ((this.input.flags & 0x4) == 0x0) {
                            if ((this.input.flags & 0x1) != 0x0) {
                                this.kind = 0;
                            }
                            else if ((this.input.flags & 0x1000) != 0x0) {
                                this.kind = 0;
                            }
                        }
                        this.input.flags = 0;
                        break;
                    }
                }
                this.input.flags = 0;
                break;
            }
            case 2: {
                switch (this.host.battle.itemIds[2]) {
                    default: {
                        break;
                    }
                    case 2: {
                        // At this level only a press counts; the 0x1000 bit is ignored.
                        if ((this.input.flags & 0x4) == 0x0 && (this.input.flags & 0x1) != 0x0) {
                            this.kind = 0;
                        }
                        break;
                    }
                }
                this.input.flags = 0;
                break;
            }
        }
        this.savedKind = this.kind;
        this.setState(result);
    }

    /**
     * Indexes the battle's cell markers directly, without the isCellActive check that
     * setCellMarkersAnimation applies.
     */
    public final void setCellMarkerAnimation(final int index, final int animation) {
        final AnimationStep[] markers = this.host.battle.getCellMarkers();
        markers[index].setTarget(animation);
        markers[index].start();
    }
    
    /**
     * Shows or hides one slot's region and actor together; the label model is not changed.
     */
    public final void setSlotEnabled(final int index, final boolean enabled) {
        this.slots[index].getRegion().setVisible(enabled);
        this.slots[index].getListener().setVisible(enabled);
    }
    
    /**
     * Hiding hides and stops every actor and hides regions and labels; showing makes an actor
     * visible, and stopped, only for a slot whose effect is at animation 1, the focused look, and
     * keeps the other actors hidden.
     */
    public final void setSlotsVisible(final boolean visible) {
        for (int i = 0; i < this.slotCount; ++i) {
            final Effect effect = this.slots[i].getRegion();
            effect.setVisible(visible);
            this.slots[i].getModel().setVisible(visible);
            final WalkingActor actor = this.slots[i].getListener();
            if (!visible) {
                actor.setVisible(visible);
                actor.stop();
            }
            else if (effect.getTarget() == 1) {
                actor.setVisible(visible);
                actor.stop();
            }
            else {
                actor.setVisible(false);
            }
        }
    }
    
    /**
     * Returns the gesture owner code described at the field; -1 means no gesture.
     */
    public final int getTouchState() {
        return this.gestureOwner;
    }
    
    /**
     * Works like pollWindowTouch over the nine enemy cells with owner code 3, but also skips cells
     * that battle.isCellActive rejects. Each try starts from the saved owner: a release ends any
     * owner, a press on an active cell claims 3, a press while 3 holds returns the flags with
     * 0x100000, and a drag or release inside an active cell under owner 3 returns the flags.
     * Example: owner 3 and a release inside active cell 4 give 0 for cells 0 to 3, then the
     * release flags with array[0] 4.
     */
    public final int pollCellTouch(final int[] array) {
        final int savedState = this.gestureOwner;
        int lastState = this.gestureOwner;
        int result = 0;
        for (int i = 0; i < 9; ++i) {
            this.gestureOwner = savedState;
            final TouchPoint input = this.input;
            final int action = input.flags;
            if ((action & 0x4) != 0x0) {
                if (this.gestureOwner == 3) {
                    final ScaledSprite cell = this.cells.get(i);
                    if (this.host.battle.isCellActive(i) && cell.containsPoint((int)input.posX, (int)input.posY)) {
                        result = input.flags;
                    }
                    else {
                        result = 0;
                    }
                }
                else {
                    result = 0;
                }
                // A release resets the owner to -1 whatever it held, slot and menu owners
                // included.
                this.gestureOwner = -1;
            }
            else if ((action & 0x1) != 0x0) {
                if (this.gestureOwner == -1) {
                    final ScaledSprite cell = this.cells.get(i);
                    if (this.host.battle.isCellActive(i) && cell.containsPoint((int)input.posX, (int)input.posY)) {
                        result = input.flags;
                        this.gestureOwner = 3;
                    }
                    else {
                        result = 0;
                    }
                }
                else if (this.gestureOwner == 3) {
                    // A second press while a cell owns the gesture is flagged with 0x100000 on the
                    // first cell tried, so the loop stops there without writing an index.
                    result = (input.flags | 0x100000);
                }
                else {
                    result = 0;
                }
            }
            else if ((action & 0x2) != 0x0 && this.gestureOwner == 3) {
                final ScaledSprite cell = this.cells.get(i);
                if (this.host.battle.isCellActive(i) && cell.containsPoint((int)input.posX, (int)input.posY)) {
                    result = input.flags;
                }
                else {
                    result = 0;
                }
            }
            else {
                result = 0;
            }
            lastState = this.gestureOwner;
            if (result == 0) {
                continue;
            }
            if ((result & 0x100000) != 0x0) {
                result &= 0xFFEFFFFF;
                break;
            }
            array[0] = i;
            break;
        }
        this.gestureOwner = lastState;
        return result;
    }
    
    /**
     * Focuses one slot and unfocuses the other active ones. Every other actor's animation 1 is
     * restarted even if already playing. focusIndex is set, but gestureOwner is left alone.
     */
    public final void selectSlot(final int index) {
        for (int i = 0; i < this.slotCount; ++i) {
            if (i != index) {
                final Effect effect = this.slots[i].getRegion();
                if (effect.isActive()) {
                    effect.onUpdate();
                    this.refreshSlotLabel(i, i);
                    if (effect.getTarget() != 2) {
                        effect.setTarget(2);
                        effect.start();
                    }
                }
                final WalkingActor actor = this.slots[i].getListener();
                actor.setTarget(1);
                actor.start();
            }
        }
        // The chosen slot gets the focus look even when its region is inactive; its actor restarts
        // only when not already at animation 0.
        final Effect selected = this.slots[index].getRegion();
        selected.onEnd();
        this.refreshSlotLabel(index, -1);
        if (selected.getTarget() != 1) {
            selected.setTarget(1);
            selected.start();
        }
        final WalkingActor selectedActor = this.slots[index].getListener();
        if (selectedActor.getTarget() != 0) {
            selectedActor.setTarget(0);
            selectedActor.start();
        }
        this.focusIndex = index;
    }
    
    /**
     * Same as setCellMarkerAnimation for the four window markers, with no activity check.
     */
    public final void setWindowMarkerAnimation(final int index, final int animation) {
        final AnimationStep[] markers = this.host.battle.getWindowMarkers();
        markers[index].setTarget(animation);
        markers[index].start();
    }
    
    /**
     * Only cursor 0 of the battle's window cursors is used, moved to the window's x offset and its
     * y offset plus half its height. It restarts from animation 0, frame 0 on every call, and
     * hiding also stops it.
     */
    public final void showWindowCursor(final int index, final boolean visible) {
        final AnimationStep[] cursors = this.host.battle.getWindowCursors();
        final ViewSprite viewSprite = this.windows.get(index);
        final Position position = viewSprite.getOffset();
        final Rect2 size = viewSprite.getSize();
        cursors[0].setOffset(position.offsetX, position.offsetY + size.height / 2.0f);
        cursors[0].setVisible(visible);
        cursors[0].setTarget(0);
        cursors[0].setFrame(0);
        if (!visible) {
            cursors[0].stop();
            return;
        }
        cursors[0].start();
    }
    
    /**
     * Inactive cells are skipped, so their markers keep whatever visibility they had.
     */
    public final void showCellMarkers(final boolean visible) {
        for (int i = 0; i < 9; ++i) {
            if (this.host.battle.isCellActive(i)) {
                this.showCellMarker(i, visible);
            }
        }
    }
    
    /**
     * Releases everything the controller built: menus first through clearMenu, which still needs
     * host and slotSprites, then the windows, cells and groups, and last all references.
     * Afterwards any method that reads host or these arrays, dispose itself included, throws
     * NullPointerException.
     */
    public final void dispose() {
        this.clearMenu();
        if (this.windows != null) {
            for (int i = 0; i < this.windows.size(); ++i) {
                this.windows.get(i).destroy();
            }
            this.windows.clear();
        }
        if (this.cells != null) {
            for (int j = 0; j < this.cells.size(); ++j) {
                this.cells.get(j).destroy();
            }
            this.cells.clear();
        }
        for (int k = 0; k < this.spriteGroups.length; ++k) {
            this.spriteGroups[k].destroy();
        }
        this.host = null;
        this.target = null;
        this.slots = null;
        this.sink = null;
        this.input = null;
        this.slotSprites = null;
        this.spriteGroups = null;
        this.current = null;
        this.windows = null;
        this.cells = null;
    }
    
    /**
     * Gives one slot animation 3 instead of the focus animation 1 and leaves its actor and the
     * other slots alone; focusIndex is set, gestureOwner is not.
     */
    public final void highlightSlot(final int index) {
        final Effect effect = this.slots[index].getRegion();
        effect.onEnd();
        this.refreshSlotLabel(index, -1);
        if (effect.getTarget() != 3) {
            effect.setTarget(3);
            effect.start();
        }
        this.focusIndex = index;
    }
    
    /**
     * Places cell marker index at the cell's x and at its y plus half its height, scaled by the
     * cell's width over BattleUiLayouts.footerPos.posY times the cell's own scale. Example: width
     * 64, footerPos.posY 32 and scale 1.5 give 3.0. The marker restarts from animation 2, frame 0,
     * and hiding also stops it.
     */
    public final void showCellMarker(final int index, final boolean visible) {
        final AnimationStep[] markers = this.host.battle.getCellMarkers();
        final ScaledSprite scaledSprite = this.cells.get(index);
        final Position position = scaledSprite.getPosition();
        final Rect2 size = scaledSprite.getSize();
        final float scale = size.width / BattleUiLayouts.footerPos.posY * scaledSprite.getScale();
        markers[index].setOffset(position.offsetX, position.offsetY + size.height / 2.0f);
        markers[index].setScale(scale);
        markers[index].setVisible(visible);
        markers[index].setTarget(2);
        markers[index].setFrame(0);
        if (!visible) {
            markers[index].stop();
            return;
        }
        markers[index].start();
    }
    
    /**
     * Unlike showCellMarkers, all four windows get markers, with no activity check.
     */
    public final void showWindowMarkers(final boolean visible) {
        for (int i = 0; i < 4; ++i) {
            this.showWindowMarker(i, visible);
        }
    }
    
    /**
     * Binds the controller to the battle's sprites and lays out the fixed parts; it must run after
     * the constructor and before update, since slotCount, target and sink stay empty until here.
     * Slots take their effect, equip frame and action sprite from the battle arrays, the three
     * command buttons get positions, a shared size and icons, the menu views get styles, and
     * windows and cells get their sources.
     */
    public final void setup() {
        this.slotCount = 6;
        for (int i = 0; i < this.slotCount; ++i) {
            // Slot i takes index i of each battle array, so those arrays need at least six
            // entries.
            this.slots[i].setRegion(this.host.battle.getEffects()[i]);
            this.slots[i].setListener(this.host.battle.getEquipFrames()[i]);
            this.slots[i].setModel(this.host.battle.getActionSprites()[i]);
        }
        this.target = this.host.battle.getTarget();
        this.sink = this.host.battle.getAnimator();
        // The offset is applied only when the battle has a target button.
        if (this.target != null) {
            // The button's place (setPosition sets a sprite's size: it made the button 410 x 230 from
            // the corner, over the enemies, once it takes touches).
            this.target.setOffset(BattleAssets.screenSize.posX, BattleAssets.screenSize.posY);
        }
        if (this.slotCount > 0) {
            int iconIndex = 5;
            final Vector2 position = new Vector2();
            // buttonRects[14] supplies the origin that the slot icon offsets below are measured
            // from.
            final Vector4 rect = BattleUiLayouts.buttonRects[14].rect;
            BattleInputController.sharedCursorTable.set(65, 21, 10);
            final int[] icons = { 0, 1, 24, 2, 3, 4 };
            // j and iconIndex both start at 5 and fall together, so slot j gets icons[j]: slot 2
            // gets 24 and slots 3 to 5 get 2 to 4.
            for (int j = this.slotCount - 1; j >= 0; --j, --iconIndex) {
                final Effect effect = this.slots[j].getRegion();
                position.posX = BattleUiLayouts.menuOrigin.posX;
                position.posY = BattleUiLayouts.menuOrigin.posY;
                // Every slot region gets the same offset, menuOrigin.
                effect.setOffset(position.posX, position.posY);
                final WalkingActor actor = this.slots[j].getListener();
                // The actor follows its slot's region, with tailOffset as its own offset.
                actor.follow(effect);
                actor.setOffset(BattleUiLayouts.tailOffset.posX, BattleUiLayouts.tailOffset.posY);
                actor.setIcon((int)(BattleUiLayouts.damageTextPositions[5].size.posX - rect.xValue), (int)(BattleUiLayouts.damageTextPositions[5].size.posY - rect.yValue), icons[iconIndex], BattleInputController.sharedCursorTable);
            }
        }
        final ScrollingActor[] buttons = this.host.battle.getEffectFrames();
        BattleInputController.sharedCursorTable.set(65, 17, 9);
        final int[] buttonIcons = { 1, 2, 3 };
        this.host.battle.battleTimer.setMode(1);
        for (int k = 0; k < 3; ++k) {
            // Button k takes buttonRects 11 to 13 for its offset and damageTextPositions 2 to 4
            // for its icon, while all three share windowRect's size.
            buttons[k].setOffset(BattleUiLayouts.buttonRects[k + 11].rect.xValue, BattleUiLayouts.buttonRects[k + 11].rect.yValue);
            buttons[k].setSize((int)BattleUiLayouts.windowRect.zValue, (int)BattleUiLayouts.windowRect.wValue);
            buttons[k].setIcon((int)BattleUiLayouts.damageTextPositions[k + 2].size.posX, (int)BattleUiLayouts.damageTextPositions[k + 2].size.posY, buttonIcons[k], BattleInputController.sharedCursorTable);
        }
        // All 17 views first get style 21 and the sprite system as listener; the two loops below
        // then override views 0 and 1 with 22 and 4 to 6 with 16, so this order must stay.
        for (int l = 0; l < 17; ++l) {
            final SpriteView spriteView = this.slotSprites[l];
            spriteView.setListener(GameContext.getInstance().getSpriteSystem());
            spriteView.setStyle(21);
        }
        int index = 0;
        while (index < 2) {
            this.slotSprites[index].setStyle(22);
            ++index;
        }
        for (int j = 4; j < 7; ++j) {
            this.slotSprites[j].setStyle(16);
        }
        final ActorSprite[] actorSprites = this.host.battle.getArrowWindows();
        int spriteIndex = 0;
        while (spriteIndex < 2) {
            // Arrow windows 0 and 1 are tagged 2 and 3.
            actorSprites[spriteIndex].setTag(spriteIndex + 2);
            ++spriteIndex;
        }
        // Giving the scroller animation state 16 lets handleMenuTouch recognise it by state and
        // forward releases to its onTouchEvent.
        this.host.battle.getBattleStats().setAnimState(16);
        for (int windowIndex = 0; windowIndex < 4; ++windowIndex) {
            this.windows.get(windowIndex).setSource(this.host.battle.getWindowSource(windowIndex));
        }
        for (int cellIndex = 0; cellIndex < 9; ++cellIndex) {
            this.cells.get(cellIndex).setSource(this.host.battle.enemies[cellIndex]);
        }
    }
    
    /**
     * Applies one animation to the markers of active cells only.
     */
    public final void setCellMarkersAnimation(final int animation) {
        for (int i = 0; i < 9; ++i) {
            if (this.host.battle.isCellActive(i)) {
                this.setCellMarkerAnimation(i, animation);
            }
        }
    }
    
    /**
     * Same placement as showCellMarker, but the scale is only the window width over
     * footerPos.posY, since it multiplies in no sprite scale.
     */
    public final void showWindowMarker(final int index, final boolean visible) {
        final AnimationStep[] markers = this.host.battle.getWindowMarkers();
        final ViewSprite viewSprite = this.windows.get(index);
        final Position position = viewSprite.getOffset();
        final Rect2 size = viewSprite.getSize();
        final float scale = size.width / BattleUiLayouts.footerPos.posY;
        markers[index].setOffset(position.offsetX, position.offsetY + size.height / 2.0f);
        markers[index].setScale(scale);
        markers[index].setVisible(visible);
        markers[index].setTarget(2);
        markers[index].setFrame(0);
        if (!visible) {
            markers[index].stop();
            return;
        }
        markers[index].start();
    }
    
    /**
     * Sets visibility and color for the three command buttons together: each starts at color -1,
     * statusFlags bit 0x2 gives button 0 and bit 0x10 gives button 1 the value -6250336, and
     * button 2 always keeps -1.
     */
    public final void showCommandButtons(final boolean visible) {
        final ScrollingActor[] buttons = this.host.battle.getEffectFrames();
        final int[] colors = { -1, -1, -1 };
        final int disabled = this.host.battle.statusFlags;
        if ((disabled & 0x2) != 0x0) {
            colors[0] = -6250336;
        }
        if ((disabled & 0x10) != 0x0) {
            colors[1] = -6250336;
        }
        for (int n = 0; n < 3; ++n) {
            buttons[n].setColor(colors[n]);
            buttons[n].setVisible(visible);
        }
    }
    
    /**
     * Returns 1 as soon as any slot region animation runs, and 0 when none does or before setup.
     */
    public final int isAnySlotAnimating() {
        for (int i = 0; i < this.slotCount; ++i) {
            if (this.slots[i].getRegion().isRunning()) {
                return 1;
            }
        }
        return 0;
    }
    
    public final void setWindowMarkersAnimation(final int animation) {
        for (int i = 0; i < 4; ++i) {
            this.setWindowMarkerAnimation(i, animation);
        }
    }
    
    public final void setPaused(final boolean paused) {
        this.paused = paused;
    }
    
    /**
     * Starts animation 5 + i on slot i, from the last slot down, and the battle's sprite table
     * animation 6 - (slotCount - 1). Example: with six slots the slots get 5 to 10 and the table
     * gets 1. A slot already at its target is not restarted.
     */
    public final void startSlotEntrance() {
        final AttackAnimation animation = this.host.battle.getSpriteTable();
        for (int i = this.slotCount - 1; i >= 0; --i) {
            final Effect effect = this.slots[i].getRegion();
            if (effect.getTarget() != 5 + i) {
                effect.setTarget(5 + i);
                effect.start();
            }
        }
        animation.setTarget(6 - (this.slotCount - 1));
        animation.start();
    }
    
    /**
     * The chosen button gets animation 0 and the other two animation 1; index must be 0 to 2, and
     * buttons already at their target are not restarted.
     */
    public final void selectCommandButton(final int index) {
        final ScrollingActor[] buttons = this.host.battle.getEffectFrames();
        for (int j = 0; j < 3; ++j) {
            if (j != index && buttons[j].getTarget() != 1) {
                buttons[j].setTarget(1);
                buttons[j].start();
            }
        }
        if (buttons[index].getTarget() != 0) {
            buttons[index].setTarget(0);
            buttons[index].start();
        }
    }
    
    /**
     * Every slot region gets animation 11 and the sprite table animation 7; regions already at 11
     * are not restarted.
     */
    public final void startSlotExit() {
        final AttackAnimation animation = this.host.battle.getSpriteTable();
        for (int i = 0; i < this.slotCount; ++i) {
            final Effect effect = this.slots[i].getRegion();
            if (effect.getTarget() != 11) {
                effect.setTarget(11);
                effect.start();
            }
        }
        animation.setTarget(7);
        animation.start();
    }
    
    /**
     * A set mask bit hides a slot: 0x1 slot 0, 0x2 slot 1, 0x10 slot 3, 0x80 slot 5, while slots 2
     * and 4 are always shown. Example: mask 0x12 hides slots 1 and 3 and shows the rest; only
     * region and actor change, not the label.
     */
    public final void applySlotMask(final int mask) {
        final boolean b = (mask & 0x1) == 0x0;
        this.slots[0].getRegion().setVisible(b);
        this.slots[0].getListener().setVisible(b);
        final boolean b2 = (mask & 0x2) == 0x0;
        this.slots[1].getRegion().setVisible(b2);
        this.slots[1].getListener().setVisible(b2);
        this.slots[2].getRegion().setVisible(true);
        this.slots[2].getListener().setVisible(true);
        final boolean b3 = (mask & 0x10) == 0x0;
        this.slots[3].getRegion().setVisible(b3);
        this.slots[3].getListener().setVisible(b3);
        this.slots[4].getRegion().setVisible(true);
        this.slots[4].getListener().setVisible(true);
        final boolean b4 = (mask & 0x80) == 0x0;
        this.slots[5].getRegion().setVisible(b4);
        this.slots[5].getListener().setVisible(b4);
    }
    
    /**
     * Judges the current touch against one window with owner code 2 and returns the touch flags
     * when it counts, 0 otherwise. A release always sets the owner to -1 and returns its flags
     * only if a window owned the gesture and the release is inside this window; a press inside
     * claims owner 2; a press while 2 holds returns the flags with 0x100000 for any index; a drag
     * inside while owned returns the flags.
     */
    public final int pollWindow(final int index) {
        final TouchPoint input = this.input;
        final int action = input.flags;
        if ((action & 0x4) != 0x0) {
            int released = 0;
            if (this.gestureOwner == 2 && this.windows.get(index).containsPoint((int)input.posX, (int)input.posY)) {
                released = input.flags;
            }
            this.gestureOwner = -1;
            return released;
        }
        if ((action & 0x1) != 0x0) {
            if (this.gestureOwner == -1) {
                if (this.windows.get(index).containsPoint((int)input.posX, (int)input.posY)) {
                    final int pressed = input.flags;
                    this.gestureOwner = 2;
                    return pressed;
                }
            }
            else if (this.gestureOwner == 2) {
                return input.flags | 0x100000;
            }
        }
        else if ((action & 0x2) != 0x0 && this.gestureOwner == 2 && this.windows.get(index).containsPoint((int)input.posX, (int)input.posY)) {
            return input.flags;
        }
        return 0;
    }
    
    /**
     * Unfocuses every active slot and restarts animation 1 on all actors, inactive slots included;
     * focusIndex and gestureOwner stay unchanged.
     */
    public final void resetSlots() {
        for (int i = 0; i < this.slotCount; ++i) {
            final Effect effect = this.slots[i].getRegion();
            if (effect.isActive()) {
                effect.onUpdate();
                this.refreshSlotLabel(i, i);
                if (effect.getTarget() != 2) {
                    effect.setTarget(2);
                    effect.start();
                }
            }
            final WalkingActor actor = this.slots[i].getListener();
            actor.setTarget(1);
            actor.start();
        }
    }
    
    /**
     * Unfocuses with the same steps as resetSlots, so every actor's animation 1 restarts here too,
     * inactive slots included.
     */
    public final void clearSlotSelection() {
        for (int i = 0; i < this.slotCount; ++i) {
            final Effect effect = this.slots[i].getRegion();
            if (effect.isActive()) {
                effect.onUpdate();
                this.refreshSlotLabel(i, i);
                if (effect.getTarget() != 2) {
                    effect.setTarget(2);
                    effect.start();
                }
            }
            final WalkingActor actor = this.slots[i].getListener();
            actor.setTarget(1);
            actor.start();
        }
    }
    
    /**
     * Attaches the menu views to groups 0 to 3, and for some layouts the scroller to group 4, at
     * positions from BattleUiLayouts.menuButtonRects, with a different set of rects for each
     * layout 0 to 4; other values attach nothing. Each view is made visible, notified to begin and
     * start, then given the rect's x and y as offset and its z and w through setPosition. Arrow
     * windows instead get bounds at the rect minus an icon position, with zero size, before
     * setPosition. clearMenu undoes any layout.
     */
    public final void layoutMenu(final int layout) {
        final ActorSprite[] actorSprites = this.host.battle.getArrowWindows();
        final PageScroller scroller = this.host.battle.getBattleStats();
        switch (layout) {
            // Layout 0: view 0 at rect 0, arrows at rects 2 and 3 less statusIconPositions 50 and
            // 51, command views 4 to 6 at rects 4 to 6, list views 7 to 15 at rects 7 to 15.
            case 0: {
                final SpriteView firstView = this.slotSprites[0];
                final Vector4 firstRect = BattleUiLayouts.menuButtonRects[0].rect;
                this.spriteGroups[0].addChild(firstView);
                firstView.setVisible(true);
                firstView.notifyFrameBegin();
                firstView.notifyStart();
                firstView.setOffset(firstRect.xValue, firstRect.yValue);
                firstView.setPosition((int)firstRect.zValue, (int)firstRect.wValue);
                int offset = 0;
                int i = 2;
                // i only limits the loop to two passes; offset picks arrow 0 or 1 and its rect.
                while (i < 4) {
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[offset + 2].rect;
                    final Vector2 point = BattleUiLayouts.statusIconPositions[offset + 50].position;
                    this.spriteGroups[1].addChild(actorSprites[offset]);
                    actorSprites[offset].setBounds((int)(rect.xValue - point.posX), (int)(rect.yValue - point.posY), 0, 0);
                    actorSprites[offset].setPosition((int)rect.zValue, (int)rect.wValue);
                    ++i;
                    ++offset;
                }
                int commandOffset = 0;
                int j = 4;
                while (j < 7) {
                    final SpriteView view = this.slotSprites[j];
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[commandOffset + 4].rect;
                    this.spriteGroups[2].addChild(view);
                    view.setVisible(true);
                    view.notifyFrameBegin();
                    view.notifyStart();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int)rect.zValue, (int)rect.wValue);
                    ++j;
                    ++commandOffset;
                }
                int listOffset = 0;
                int k = 7;
                while (k < 16) {
                    final SpriteView view = this.slotSprites[k];
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[listOffset + 7].rect;
                    this.spriteGroups[3].addChild(view);
                    view.setVisible(true);
                    view.notifyFrameBegin();
                    view.notifyStart();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int)rect.zValue, (int)rect.wValue);
                    ++k;
                    ++listOffset;
                }
                break;
            }
            // Layout 1: view 0 at rect 0, arrows at rects 16 and 17 less abilityIconPositions 45
            // and 46, command views at rects 18 to 20, list views 7 to 15 at rects 21 to 29.
            case 1: {
                final SpriteView firstView = this.slotSprites[0];
                final Vector4 firstRect = BattleUiLayouts.menuButtonRects[0].rect;
                this.spriteGroups[0].addChild(firstView);
                firstView.setVisible(true);
                firstView.notifyFrameBegin();
                firstView.notifyStart();
                firstView.setOffset(firstRect.xValue, firstRect.yValue);
                firstView.setPosition((int)firstRect.zValue, (int)firstRect.wValue);
                int offset = 0;
                int i = 2;
                while (i < 4) {
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[offset + 16].rect;
                    final Vector2 point = BattleUiLayouts.abilityIconPositions[offset + 45].position;
                    this.spriteGroups[1].addChild(actorSprites[offset]);
                    actorSprites[offset].setBounds((int)(rect.xValue - point.posX), (int)(rect.yValue - point.posY), 0, 0);
                    actorSprites[offset].setPosition((int)rect.zValue, (int)rect.wValue);
                    ++i;
                    ++offset;
                }
                int commandOffset = 0;
                int j = 4;
                while (j < 7) {
                    final SpriteView view = this.slotSprites[j];
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[commandOffset + 18].rect;
                    this.spriteGroups[2].addChild(view);
                    view.setVisible(true);
                    view.notifyFrameBegin();
                    view.notifyStart();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int)rect.zValue, (int)rect.wValue);
                    ++j;
                    ++commandOffset;
                }
                int listOffset = 0;
                int k = 7;
                while (k < 16) {
                    final SpriteView view = this.slotSprites[k];
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[listOffset + 21].rect;
                    this.spriteGroups[3].addChild(view);
                    view.setVisible(true);
                    view.notifyFrameBegin();
                    view.notifyStart();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int)rect.zValue, (int)rect.wValue);
                    ++k;
                    ++listOffset;
                }
                break;
            }
            // Layout 2: views 0 and 1 at rects 0 and 1, arrows at rects 30 and 31 less the sizes
            // of itemIconPositions 24 and 25, command views at rects 18 to 20, and only list views
            // 7 to 11 at rects 35 to 39.
            case 2: {
                int firstOffset = 0;
                int h = 0;
                while (h < 2) {
                    final SpriteView view = this.slotSprites[h];
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[firstOffset + 0].rect;
                    this.spriteGroups[0].addChild(view);
                    view.setVisible(true);
                    view.notifyFrameBegin();
                    view.notifyStart();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int)rect.zValue, (int)rect.wValue);
                    ++h;
                    ++firstOffset;
                }
                int offset = 0;
                int i = 2;
                while (i < 4) {
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[offset + 30].rect;
                    final Vector2 point = BattleUiLayouts.itemIconPositions[offset + 24].size;
                    this.spriteGroups[1].addChild(actorSprites[offset]);
                    actorSprites[offset].setBounds((int)(rect.xValue - point.posX), (int)(rect.yValue - point.posY), 0, 0);
                    actorSprites[offset].setPosition((int)rect.zValue, (int)rect.wValue);
                    ++i;
                    ++offset;
                }
                int commandOffset = 0;
                int j = 4;
                while (j < 7) {
                    final SpriteView view = this.slotSprites[j];
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[commandOffset + 18].rect;
                    this.spriteGroups[2].addChild(view);
                    view.setVisible(true);
                    view.notifyFrameBegin();
                    view.notifyStart();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int)rect.zValue, (int)rect.wValue);
                    ++j;
                    ++commandOffset;
                }
                int listOffset = 0;
                int k = 7;
                while (k < 12) {
                    final SpriteView view = this.slotSprites[k];
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[listOffset + 35].rect;
                    this.spriteGroups[3].addChild(view);
                    view.setVisible(true);
                    view.notifyFrameBegin();
                    view.notifyStart();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int)rect.zValue, (int)rect.wValue);
                    ++k;
                    ++listOffset;
                }
                // Returns before the scroller is attached, so group 4 stays empty in this layout.
                return;
            }
            // Layout 3: like layout 2, but with only view 0 in group 0 and the command views at
            // rects 32 to 34.
            case 3: {
                final SpriteView firstView = this.slotSprites[0];
                final Vector4 firstRect = BattleUiLayouts.menuButtonRects[0].rect;
                this.spriteGroups[0].addChild(firstView);
                firstView.setVisible(true);
                firstView.notifyFrameBegin();
                firstView.notifyStart();
                firstView.setOffset(firstRect.xValue, firstRect.yValue);
                firstView.setPosition((int)firstRect.zValue, (int)firstRect.wValue);
                int offset = 0;
                int i = 2;
                while (i < 4) {
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[offset + 30].rect;
                    final Vector2 point = BattleUiLayouts.itemIconPositions[offset + 24].size;
                    this.spriteGroups[1].addChild(actorSprites[offset]);
                    actorSprites[offset].setBounds((int)(rect.xValue - point.posX), (int)(rect.yValue - point.posY), 0, 0);
                    actorSprites[offset].setPosition((int)rect.zValue, (int)rect.wValue);
                    ++i;
                    ++offset;
                }
                int commandOffset = 0;
                int j = 4;
                while (j < 7) {
                    final SpriteView view = this.slotSprites[j];
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[commandOffset + 32].rect;
                    this.spriteGroups[2].addChild(view);
                    view.setVisible(true);
                    view.notifyFrameBegin();
                    view.notifyStart();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int)rect.zValue, (int)rect.wValue);
                    ++j;
                    ++commandOffset;
                }
                int listOffset = 0;
                int k = 7;
                while (k < 12) {
                    final SpriteView view = this.slotSprites[k];
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[listOffset + 35].rect;
                    this.spriteGroups[3].addChild(view);
                    view.setVisible(true);
                    view.notifyFrameBegin();
                    view.notifyStart();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int)rect.zValue, (int)rect.wValue);
                    ++k;
                    ++listOffset;
                }
                // As in layout 2, no scroller is attached.
                return;
            }
            // Layout 4: views 0 and 1 at rects 0 and 1, arrows at rects 40 and 41 less the sizes
            // of itemIconPositions 24 and 25, command views at rects 32 to 34, and a list sized by
            // the battle's candidateCount.
            case 4: {
                int firstOffset = 0;
                int h = 0;
                while (h < 2) {
                    final SpriteView view = this.slotSprites[h];
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[firstOffset + 0].rect;
                    this.spriteGroups[0].addChild(view);
                    view.setVisible(true);
                    view.notifyFrameBegin();
                    view.notifyStart();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int)rect.zValue, (int)rect.wValue);
                    ++h;
                    ++firstOffset;
                }
                int offset = 0;
                int i = 2;
                while (i < 4) {
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[offset + 40].rect;
                    final Vector2 point = BattleUiLayouts.itemIconPositions[offset + 24].size;
                    this.spriteGroups[1].addChild(actorSprites[offset]);
                    actorSprites[offset].setBounds((int)(rect.xValue - point.posX), (int)(rect.yValue - point.posY), 0, 0);
                    actorSprites[offset].setPosition((int)rect.zValue, (int)rect.wValue);
                    ++i;
                    ++offset;
                }
                int commandOffset = 0;
                int j = 4;
                while (j < 7) {
                    final SpriteView view = this.slotSprites[j];
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[commandOffset + 32].rect;
                    this.spriteGroups[2].addChild(view);
                    view.setVisible(true);
                    view.notifyFrameBegin();
                    view.notifyStart();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int)rect.zValue, (int)rect.wValue);
                    ++j;
                    ++commandOffset;
                }
                int listOffset = 0;
                int k = 7;
                // At most six list views, 7 to 12, at rects 45 onward. Example: candidateCount 4
                // attaches views 7 to 10 at rects 45 to 48, and 9 is capped at six.
                while (listOffset < this.host.battle.candidateCount && k < 13) {
                    final SpriteView view = this.slotSprites[k];
                    final Vector4 rect = BattleUiLayouts.menuButtonRects[listOffset + 45].rect;
                    this.spriteGroups[3].addChild(view);
                    view.setVisible(true);
                    view.notifyFrameBegin();
                    view.notifyStart();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int)rect.zValue, (int)rect.wValue);
                    ++k;
                    ++listOffset;
                }
                break;
            }
            default: {
                return;
            }
        }
        // Reached only by layouts 0, 1 and 4.
        this.spriteGroups[4].addChild(scroller);
    }
    
    /**
     * Only active cells count; a running marker of an inactive cell is ignored.
     */
    public final int isAnyCellMarkerAnimating() {
        final AnimationStep[] markers = this.host.battle.getCellMarkers();
        for (int i = 0; i < 9; ++i) {
            if (this.host.battle.isCellActive(i) && markers[i].isRunning()) {
                return 1;
            }
        }
        return 0;
    }
    
    /**
     * Sets or clears the list mark from outside the touch handlers. A value of 0 or more marks
     * that child of group 3 with animation 0 and makes it current; a negative value clears the
     * index but leaves current and its animation as they are.
     */
    public final void setPendingIndex(final int pendingIndex) {
        this.pendingIndex = pendingIndex;
        if (pendingIndex >= 0) {
            final SpriteView view = (SpriteView)this.spriteGroups[3].getChild(pendingIndex);
            if (view.getTarget() != 0) {
                view.setTarget(0);
                view.start();
            }
            this.current = view;
        }
    }
    
    /**
     * Checks all four window markers, with no activity test.
     */
    public final int isAnyWindowMarkerAnimating() {
        final AnimationStep[] markers = this.host.battle.getWindowMarkers();
        for (int i = 0; i < 4; ++i) {
            if (markers[i].isRunning()) {
                return 1;
            }
        }
        return 0;
    }
    
    public final void setPhase(final int phase) {
        this.phase = phase;
    }
    
    public final TouchPoint getInput() {
        return this.input;
    }
    
    public final int getInputAction() {
        return this.input.flags;
    }
    
    /**
     * Reports which active slot a fresh press hits without changing any state: -1 for a release, a
     * drag, a press while some owner holds the gesture, or a press over no active slot.
     */
    public final int findTouchedSlot() {
        final TouchPoint input = this.input;
        if ((input.flags & 0x4) != 0x0) {
            return -1;
        }
        if ((input.flags & 0x1) != 0x0 && this.gestureOwner == -1) {
            for (int i = 0; i < this.slotCount; ++i) {
                if (this.slots[i].getRegion().isActive() && this.slots[i].containsPoint((int)input.posX, (int)input.posY)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }
    
    /**
     * Runs handleSlotTouch on the current input, returning 1 for a chosen slot.
     */
    public final int processSlotTouch() {
        return this.handleSlotTouch(this.input);
    }
    
    public final boolean isPaused() {
        return this.paused;
    }
    
    public final int getSavedKind() {
        return this.savedKind;
    }
    
    /**
     * Stops and detaches the battle's current window scene when there is one; with none nothing
     * happens.
     */
    public final void resetSubMenu() {
        final BaseScene subScene = this.host.battle.getCurrentWindow();
        if (subScene != null) {
            subScene.notifyStop();
            subScene.detach();
        }
    }
    
    /**
     * Removes every sprite any layout can attach, whichever layout ran: views 0 and 1, the two
     * arrows, command views 4 to 6, list views 7 to 15 and the scroller. The views are hidden,
     * notified to stop and to end their frame, and set back to animation 2. Arrows are skipped
     * when the battle returns no arrow array.
     */
    public final void clearMenu() {
        final ActorSprite[] actorSprites = this.host.battle.getArrowWindows();
        final PageScroller scroller = this.host.battle.getBattleStats();
        for (int i = 0; i < 2; ++i) {
            final SpriteView view = this.slotSprites[i];
            this.spriteGroups[0].removeChild(view);
            view.setVisible(false);
            view.notifyStop();
            view.notifyFrameEnd();
            view.setTarget(2);
            view.start();
        }
        int offset = 0;
        int j = 2;
        while (j < 4) {
            if (actorSprites != null) {
                this.spriteGroups[1].removeChild(actorSprites[offset]);
            }
            ++j;
            ++offset;
        }
        for (int k = 4; k < 7; ++k) {
            final SpriteView view = this.slotSprites[k];
            this.spriteGroups[2].removeChild(view);
            view.setVisible(false);
            view.notifyStop();
            view.notifyFrameEnd();
            view.setTarget(2);
            view.start();
        }
        for (int l = 7; l < 16; ++l) {
            final SpriteView view = this.slotSprites[l];
            this.spriteGroups[3].removeChild(view);
            view.setVisible(false);
            view.notifyStop();
            view.notifyFrameEnd();
            view.setTarget(2);
            view.start();
        }
        this.spriteGroups[4].removeChild(scroller);
    }
    
    /**
     * Rebuilds the visible list rows for the current character's page: it detaches rows 7 to 15,
     * counts the non-empty entries among the six in candidateIndices starting at statusThree.top
     * times 3, and attaches that many rows, at most six, at rects 45 onward. Example: top 2 reads
     * entries 6 to 11; with three non-empty ones, views 7 to 9 go to rects 45 to 47. Rows are
     * placed one after another, so an empty entry in the middle leaves no gap.
     */
    public final void refreshListRows() {
        for (int i = 7; i < 16; ++i) {
            final SpriteView view = this.slotSprites[i];
            this.spriteGroups[3].removeChild(view);
            view.setVisible(false);
            view.notifyStop();
            view.notifyFrameEnd();
            view.setTarget(2);
            view.start();
        }
        // top times 3 is cut to a short before it is used as the first index.
        short itemIndex = (short)(this.host.battle.getCurrentCharacter().statusThree.top * 3);
        int count = 0;
        for (int row = 0; row < 2; ++row) {
            for (int column = 0; column < 3; ++column) {
                final int[] items = this.host.battle.candidateIndices;
                final short next = (short)(itemIndex + 1);
                // 255 marks an empty entry
                if ((short)items[itemIndex] != 255) {
                    ++count;
                }
                itemIndex = next;
            }
        }
        int k = 7;
        int listOffset = 0;
        while (listOffset < count && k < 13) {
            final SpriteView view = this.slotSprites[k];
            final Vector4 rect = BattleUiLayouts.menuButtonRects[listOffset + 45].rect;
            this.spriteGroups[3].addChild(view);
            view.setVisible(true);
            view.notifyFrameBegin();
            view.notifyStart();
            view.setOffset(rect.xValue, rect.yValue);
            view.setPosition((int)rect.zValue, (int)rect.wValue);
            ++k;
            ++listOffset;
        }
    }
    
    public final int getKind() {
        return this.kind;
    }
    
    public final void clearKind() {
        this.kind = -1;
    }
    
    /**
     * Drops all gesture and menu state at once but starts no animation, so sprites keep their
     * current look.
     */
    public final void resetSelection() {
        this.focusIndex = -1;
        this.gestureOwner = -1;
        this.pending = 0;
        this.current = null;
        this.pendingIndex = -1;
    }
    
    /**
     * 1 while the watched menu view's animation runs, 0 when there is none or it has stopped.
     */
    public final int isCurrentAnimating() {
        return (this.current != null && this.current.isRunning()) ? 1 : 0;
    }
    
    public final int getPendingIndex() {
        return this.pendingIndex;
    }
    
    static {
        BattleInputController.sharedCursorTable = new SpriteState();
    }
    
    /**
     * Builds all containers and sprites the controller owns, tags the 17 menu views with their
     * index, and gives each slot holder a reference to this controller; slotCount stays 0 and
     * target and sink stay null until setup. The four windows share bounds centered on
     * portraitRect: x minus half the width, y minus half the height. Example: a rect of 100, 200,
     * 80, 60 gives bounds 60, 170, 80, 60.
     */
    public BattleInputController(final BattleScene host) {
        this.slots = new ListenerHolder[6];
        this.slotSprites = new SpriteView[17];
        this.spriteGroups = new SpriteGroup2[5];
        this.windows = new ArrayList<>(4);
        this.cells = new ArrayList<>(9);
        this.host = host;
        this.target = null;
        this.slotCount = 0;
        this.sink = null;
        this.focusIndex = -1;
        this.gestureOwner = -1;
        this.kind = -1;
        this.pending = 0;
        this.current = null;
        this.pendingIndex = -1;
        this.phase = -1;
        this.paused = false;
        this.savedKind = -1;
        for (int i = 0; i < 5; ++i) {
            this.spriteGroups[i] = new SpriteGroup2();
        }
        for (int j = 0; j < 17; ++j) {
            (this.slotSprites[j] = new SpriteView()).setTag(j);
        }
        for (int k = 0; k < 4; ++k) {
            this.windows.add(new ViewSprite());
        }
        for (int l = 0; l < 9; ++l) {
            this.cells.add(new ScaledSprite());
        }
        for (int index = 0; index < this.slots.length; ++index) {
            this.slots[index] = new ListenerHolder(this);
        }
        for (int index = 0; index < 4; ++index) {
            this.windows.get(index).setBounds((int)(BattleUiLayouts.portraitRect.xValue - BattleUiLayouts.portraitRect.zValue / 2.0f), (int)(BattleUiLayouts.portraitRect.yValue - BattleUiLayouts.portraitRect.wValue / 2.0f), (int)BattleUiLayouts.portraitRect.zValue, (int)BattleUiLayouts.portraitRect.wValue);
        }
        // Gives the getters a touch object before the first update replaces it with buffer 0.
        this.input = new TouchPoint();
    }

    // Names BattleTurnController calls, delegating to the members above.
    public final int pollEnemyGroupTouch(final int[] array) {
        // Same as findHitCell: both run pollCellTouch, so each call may change gestureOwner.
        return this.pollCellTouch(array);
    }

    public final int pollPartyGroupTouch(final int[] array) {
        // Same as findHitSlot: both run pollWindowTouch over the four windows.
        return this.pollWindowTouch(array);
    }

    public final int pollMemberTouch(final int index) {
        // One window only, under the owner rules of pollWindow.
        return this.pollWindow(index);
    }

    public final int getHeldTarget() {
        // Returns phase, the value setHoldIndex and setPhase store.
        return this.getPhase();
    }

    public final void setHoldIndex(final int phase) {
        this.setPhase(phase);
    }

    public final void setEnemyGroupCursor(final int animation) {
        // Only active cells get the animation.
        this.setCellMarkersAnimation(animation);
    }

    public final void setPartyGroupCursor(final int animation) {
        // All four window markers get the animation.
        this.setWindowMarkersAnimation(animation);
    }

    public final void setEnemyCursor(final int index, final int animation) {
        this.setCellMarkerAnimation(index, animation);
    }

    public final void setMemberCursor(final int index, final int animation) {
        this.setWindowMarkerAnimation(index, animation);
    }

    public final void setEnemyGroupHighlight(final boolean visible) {
        // Shows or hides the markers of active cells only.
        this.showCellMarkers(visible);
    }

    public final void setPartyGroupHighlight(final boolean visible) {
        this.showWindowMarkers(visible);
    }

    public final void setEnemyHighlight(final int index, final boolean visible) {
        this.showCellMarker(index, visible);
    }

    public final void setMemberHighlight(final int index, final boolean visible) {
        this.showWindowMarker(index, visible);
    }

    public final void setMemberActive(final int index, final boolean visible) {
        // Moves the single window cursor to window index and shows or hides it.
        this.showWindowCursor(index, visible);
    }

    public final void setCommandVisible(final boolean visible) {
        // When shown, only actors of focused slots become visible.
        this.setSlotsVisible(visible);
    }

    public final void setTargetMode(final boolean visible) {
        // Shows or hides the three command buttons and reapplies their colors from statusFlags.
        this.showCommandButtons(visible);
    }

    public final void setCommandEnabled(final int index, final boolean enabled) {
        this.setSlotEnabled(index, enabled);
    }

    public final void setDisabledCommands(final int mask) {
        // Bits 0x1, 0x2, 0x10 and 0x80 hide slots 0, 1, 3 and 5.
        this.applySlotMask(mask);
    }

    public final void setCommandCursor(final int index) {
        // Focuses the slot without claiming the gesture.
        this.selectSlot(index);
    }

    public final void highlightCommand(final int index) {
        // Uses animation 3 and sets focusIndex.
        this.highlightSlot(index);
    }

    public final int animateCommand(final int index) {
        // 1 while that slot's region animates.
        return this.isSlotAnimating(index);
    }

    public final int getTransition() {
        // 1 while any slot region animates.
        return this.isAnySlotAnimating();
    }

    public final int getEnemyBlink() {
        // 1 while any active cell's marker animates.
        return this.isAnyCellMarkerAnimating();
    }

    public final int getPartyBlink() {
        // 1 while any window marker animates.
        return this.isAnyWindowMarkerAnimating();
    }

    public final int getMovement() {
        // 1 while the watched menu view animates.
        return this.isCurrentAnimating();
    }

    // A command slot held (the touch state, 1 while a slot owns the gesture): the command stage
    // waits on it rather than falling back to the fight (it read a fresh press).
    public final int getPressedCommand() {
        return this.getTouchState();
    }

    // A press on a command slot while a member picks a target: the slot takes the gesture, as in
    // the command stage, so its release there picks the command (a guess; it
    // read the last handled kind, which no command slot sets outside the command stage).
    public final int getTappedCommand() {
        // An index of -1 leaves all state untouched; otherwise processSlotTouch handles the same
        // press, so the slot claims the gesture (owner 1) and takes focus before its index is
        // returned.
        final int slot = this.findTouchedSlot();
        if (slot != -1) {
            this.processSlotTouch();
        }
        return slot;
    }

    public final int pollTap() {
        // The kind from the last handled touch, -1 once cleared.
        return this.getKind();
    }

    public final void clearTap() {
        this.clearKind();
    }

    public final void clearTouch() {
        // Clears gesture, focus and menu marks without starting animations.
        this.resetSelection();
    }

    public final void confirmCommand() {
        // Same call as show: both start the slot entrance animations.
        this.startSlotEntrance();
    }

    public final void show() {
        this.startSlotEntrance();
    }

    public final void hideCommands() {
        // Gives every slot region animation 11.
        this.startSlotExit();
    }

    public final void reset() {
        // Same steps as hideCursor.
        this.resetSlots();
    }

    public final void hideCursor() {
        this.clearSlotSelection();
    }

    public final void clearList() {
        // Detaches every menu sprite.
        this.clearMenu();
    }

    // The turns call setListType with the command button (0 to 2) and setListMode with the list's
    // layout (0 to 4, as layoutMenu takes them).
    public final void setListType(final int index) {
        this.selectCommandButton(index);
    }

    public final void setListMode(final int layout) {
        this.layoutMenu(layout);
    }

    public final void resetScroll() {
        // Stops and detaches the battle's current window scene.
        this.resetSubMenu();
    }

    /** Name BattleController calls for the saved setting that checkSavedSetting reads. */
    public static boolean isSaveAllowed() {
        return checkSavedSetting();
    }

    // Names BattleController calls for the touch kind and the enemy-cell / party-window cursors.
    public final void resetKind() {
        // Sets kind to -1; savedKind keeps the last frame's value.
        this.clearKind();
    }

    public final int findHitCell(final int[] array) {
        // Same as pollEnemyGroupTouch.
        return this.pollCellTouch(array);
    }

    public final int findHitSlot(final int[] array) {
        // Same as pollPartyGroupTouch.
        return this.pollWindowTouch(array);
    }

    public final void setSlotValue(final int index, final int animation) {
        // Sets one cell marker's animation, with no activity check.
        this.setCellMarkerAnimation(index, animation);
    }

    public final void setBarValue(final int index, final int animation) {
        // Sets one window marker's animation.
        this.setWindowMarkerAnimation(index, animation);
    }

    /** Name BattleController calls to wait for the touched button's press animation. */
    public final int hasSelectedTarget() {
        return this.isCurrentAnimating();
    }

    // Names the battle scene calls: set up the command buttons, select a slot.
    public final void initialize() {
        // Must run before the first update; see setup.
        this.setup();
    }

    public final void select(final int index) {
        // Focuses the slot without claiming the gesture.
        this.selectSlot(index);
    }

    // Names BattleController and the battle scene call (the touch's flags beside the kind that
    // handleMenuTouch reports: 1 a press, 4 a release, 0x1000 a repeat, as the lists read them;
    // the pending press animation, the gesture owner and the list rows).
    public final int getInputState() {
        // Raw flag bits of the last input.
        return this.getInputAction();
    }

    public final int getSelectedTarget() {
        // Same as getPhaseStep and getMovement: all return isCurrentAnimating.
        return this.isCurrentAnimating();
    }

    public final int getPhaseStep() {
        return this.isCurrentAnimating();
    }

    public final int getHeldIndex() {
        // The gesture owner, -1 when no gesture is held.
        return this.getTouchState();
    }

    public final void layoutEnemies() {
        // Same as refreshDisplay: both rebuild the list rows.
        this.refreshListRows();
    }

    public final void refreshDisplay() {
        this.refreshListRows();
    }
}
