/*
 * Turns each frame's touch input into a result code that update hands to setMode, driven by the
 * scene's state and by a small input state machine of its own. In field state 0, update runs a
 * virtual pad. State 0 waits for a press, states 1 and 2 follow a drag through updateMovement, and
 * state 3 tracks a press held on the scene's inputHandler button. While a script command runs
 * (scene state 2), pickSprite handles taps on up to six SpriteView buttons in two groups;
 * setupButtons lays those buttons out and detachButtons or releaseButtons takes them down. A state
 * change is staged in lastState and committed only at the end of update, so each branch decides
 * the next state without disturbing the current one.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.ff1.src.codes.DataProvider;
import com.valvirio.android.finalfantasy.ff1.src.codes.EffectTable;
import com.valvirio.android.finalfantasy.ff1.src.codes.EventCommand;
import com.valvirio.android.finalfantasy.ff1.src.codes.ScriptCommand;
import com.valvirio.android.finalfantasy.ff1.src.constants.EngineControl;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleLayouts;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleState;
import com.valvirio.android.finalfantasy.ff1.src.event.script.CharacterState;
import com.valvirio.android.finalfantasy.ff1.src.event.script.PositionState;
import com.valvirio.android.finalfantasy.ff1.src.event.script.Vec3;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.TileRenderer;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;
import com.valvirio.android.finalfantasy.layout.MenuAssets;
import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.math.Vector3;
import com.valvirio.android.finalfantasy.math.Vector4;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import com.valvirio.android.finalfantasy.texture.MatrixMath;
import msf.core.ByteAccessor;

public final class FieldInputHandler extends BaseState implements DataProvider, BattleLayouts, ExpTable {
    /**
     * Result bit added to the movement mode for each drag sector 0 to 3, indexed by direction.
     */
    private static final int[] DIRECTION_FLAGS = {16, 128, 32, 64};
    /**
     * Pad part passed to setPartVisible for each drag sector; setPartVisible(0) is used elsewhere
     * to show no direction part.
     */
    private static final int[] DIRECTION_BITS = {1, 2, 4, 8};
    /**
     * Index into spriteGroups of the group holding the pressed button, or -1 when no button is
     * pressed; pickSprite only acts on 0 or 1.
     */
    private int activeGroup;
    /**
     * Child index of the pressed button within its group, or -1; set on touch-down and cleared on
     * release, by clearTarget and by reset.
     */
    private int activeSprite;
    /**
     * Recomputed at the start of every update from the map and party state; when true, the idle
     * timer widget is shown and updateMovement also watches the previous touch buffer.
     */
    private boolean autoMove;
    /**
     * Input sub-state: 0 waiting, 1 drag just started, 2 dragging, 3 pressing the inputHandler
     * button, 5 waiting for a released button's animation to end.
     */
    private int currentState;
    /**
     * Touch buffer 0 as read by the latest update; getTouchFlags reports its flags.
     */
    private TouchPoint currentTouch;
    /**
     * Drag sector 0 to 3 from the last updateMovement, or -1 when the drag is outside the pad or
     * has not started.
     */
    private int direction;
    /**
     * Length of the current drag from touchOrigin, reset to 0 whenever the sector changes or the
     * finger leaves the pad.
     */
    private float dragDistance;
    private boolean enabled;
    /**
     * Scaled frame time accumulated while a touch lasts; 16 makes the pad appear and 60 completes
     * a long press on the button in state 3.
     */
    private float holdDuration;
    /**
     * Scaled frame time accumulated while the touch is idle in state 0; at 15 the inputHandler
     * button is shown again.
     */
    private float idleTimer;
    /**
     * Animation state of the button touched in this frame, or -1; cleared at the start of each
     * update so getLastAction reports only this frame.
     */
    private int lastAction;
    /**
     * Pending next value of currentState, with -1 meaning no change; update copies it over at its
     * end.
     */
    private int lastState;
    /**
     * The lastAction value left by the previous update, kept after lastAction is cleared for the
     * new frame.
     */
    private int previousAction;
    private BattleScene scene;
    /**
     * Stored by setSelection and returned by getSelection; nothing else here reads it.
     */
    private int selection;
    private SpriteGroup2[] spriteGroups;
    private SpriteView[] sprites;
    /**
     * Stored by setSubSelection (also through trigger) and returned by getSubSelection.
     */
    private int subSelection;
    /**
     * Button released on in pickSprite; getTargetBusy polls its animation so state 5 can return to
     * 0.
     */
    private Timer target;
    /**
     * Screen position where the current press began.
     */
    private Vector2 touchMove = new Vector2();
    /**
     * Centre of the pad, set on each press; every drag vector and distance is measured from here.
     */
    private Vector2 touchOrigin = new Vector2();
    private Vector3 unused = new Vector3();

    /**
     * Builds the six button views and the two groups that hold them, then starts in state 0 with
     * no press, no pending state and autoMove on. enabled starts false until setEnabled changes
     * it.
     */
    public FieldInputHandler(BattleScene scene) {
        this.currentTouch = new TouchPoint();
        this.sprites = new SpriteView[6];
        for (int i = 0; i < this.sprites.length; i++) {
            this.sprites[i] = new SpriteView();
        }
        this.spriteGroups = new SpriteGroup2[2];
        for (int i2 = 0; i2 < this.spriteGroups.length; i2++) {
            this.spriteGroups[i2] = new SpriteGroup2();
        }
        this.scene = scene;
        this.currentState = 0;
        this.lastState = -1;
        this.holdDuration = 0.0f;
        this.direction = -1;
        this.dragDistance = 0.0f;
        this.idleTimer = 0.0f;
        this.activeSprite = -1;
        this.activeGroup = -1;
        this.lastAction = -1;
        this.target = null;
        this.previousAction = -1;
        this.selection = -1;
        this.subSelection = -1;
        this.enabled = false;
        this.autoMove = true;
        this.touchMove.posX = 0.0f;
        this.touchMove.posY = 0.0f;
        this.touchOrigin.posX = 0.0f;
        this.touchOrigin.posY = 0.0f;
        this.unused.xComponent = 0.0f;
        this.unused.yComponent = 0.0f;
        this.unused.zComponent = 0.0f;
        // Each view's tag is its own array index, 0 to 5.
        for (int i3 = 0; i3 < 6; i3++) {
            this.sprites[i3].setTag(i3);
        }
    }

    /**
     * Handles a touch on the button groups in three phases, tested in a fixed order: release (flag
     * bit 4), then down (bit 1), then move (bit 2). A touch carrying bit 4 is therefore treated as
     * a release whatever other bits it has. Animation target 0 marks a button as pressed, 1 as
     * chosen and 2 as reverted. Plays sound 100 when a press lands or moves, and returns 0 in
     * every case.
     */
    private int pickSprite(TouchPoint touch) {
        int mode = -1;
        // On release, the button still under the finger is chosen, the earlier pressed one reverts
        // if the finger ended elsewhere, and the press is then cleared.
        if ((touch.flags & 4) != 0) {
            if (this.activeGroup >= 0 && this.activeGroup <= 1) {
                if (this.activeSprite != -1) {
                    SpriteGroup2 group = this.spriteGroups[this.activeGroup - 0];
                    int count = group.getChildCount();
                    int i = 0;
                    while (true) {
                        if (i >= count) {
                            break;
                        }
                        BaseSprite2 sprite = group.getChild(i);
                        // Skips inactive buttons and ones not under the finger; the loop stops at
                        // the first hit, so i is either the hit index or count when nothing was
                        // hit.
                        if (!sprite.isActive() || !sprite.containsPoint((int) touch.posX, (int) touch.posY)) {
                            i++;
                        } else {
                            // lastAction takes the button's animation state even when that state
                            // is outside 0 to 5 and the button is not chosen.
                            this.lastAction = sprite.getAnimState();
                            switch (this.lastAction) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    SpriteView view = (SpriteView) sprite;
                                    // The animation is restarted only when the target actually
                                    // changes, so repeated frames do not restart it.
                                    if (view.getTarget() != 1) {
                                        view.setTarget(1);
                                        view.start();
                                    }
                                    this.target = view;
                                    // State 5 makes update wait until getTargetBusy returns 0
                                    // before going back to state 0.
                                    this.currentState = 5;
                                    break;
                            }
                            break;
                        }
                    }
                    // When the finger was released off every button, i equals count, which never
                    // matches activeSprite, so the pressed button reverts to target 2.
                    if (this.activeSprite != i) {
                        BaseSprite2 lastItem = group.getChild(this.activeSprite);
                        switch (lastItem.getAnimState()) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                SpriteView view2 = (SpriteView) lastItem;
                                if (view2.getTarget() != 2) {
                                    view2.setTarget(2);
                                    view2.start();
                                    break;
                                }
                                break;
                        }
                    }
                }
                // The press is cleared whether or not a button was chosen.
                this.activeSprite = -1;
                this.activeGroup = -1;
            }
        } else if ((touch.flags & 1) != 0) {
            // A new press starts only when no group is active; later down events during a press
            // are ignored.
            if (this.activeGroup == -1) {
                for (int i2 = 0; i2 < 2; i2++) {
                    SpriteGroup2 group2 = this.spriteGroups[i2];
                    int count2 = group2.getChildCount();
                    int index = 0;
                    while (true) {
                        if (index >= count2) {
                            break;
                        }
                        BaseSprite2 sprite2 = group2.getChild(index);
                        if (!sprite2.isActive() || !sprite2.containsPoint((int) touch.posX, (int) touch.posY)) {
                            index++;
                        } else {
                            // A hit is taken when activeSprite is unset or already equals this
                            // index. Otherwise the child at the old index in this group reverts to
                            // target 2, and the break below leaves only this group's loop, so the
                            // next group is still scanned.
                            if (this.activeSprite == -1 || this.activeSprite == index) {
                                this.activeSprite = index;
                                this.activeGroup = i2 - 0;
                                this.lastAction = sprite2.getAnimState();
                                switch (this.lastAction) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                        SpriteView view3 = (SpriteView) sprite2;
                                        if (view3.getTarget() != 0) {
                                            view3.setTarget(0);
                                            view3.start();
                                        }
                                        // 100 is the sound id passed to SoundEffects.playSe at the
                                        // end.
                                        mode = 100;
                                        break;
                                }
                                // Stop scanning the remaining groups
                                i2 = 2;
                            } else {
                                BaseSprite2 sprite3 = group2.getChild(this.activeSprite);
                                switch (sprite3.getAnimState()) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                        SpriteView view4 = (SpriteView) sprite3;
                                        if (view4.getTarget() != 2) {
                                            view4.setTarget(2);
                                            view4.start();
                                            break;
                                        }
                                        break;
                                }
                            }
                            break;
                        }
                    }
                }
            }
        } else if ((touch.flags & 2) != 0 && this.activeGroup >= 0 && this.activeGroup <= 1) {
            // Remembers the index pressed before the scan so it can be reverted afterwards.
            int last = this.activeSprite;
            SpriteGroup2 group3 = this.spriteGroups[this.activeGroup - 0];
            int count3 = group3.getChildCount();
            int i3 = 0;
            while (true) {
                if (i3 >= count3) {
                    break;
                }
                BaseSprite2 sprite4 = group3.getChild(i3);
                if (!sprite4.isActive() || !sprite4.containsPoint((int) touch.posX, (int) touch.posY)) {
                    i3++;
                } else {
                    // The finger moved onto a different button, so the old one reverts and a sound
                    // is queued.
                    if (this.activeSprite != i3) {
                        BaseSprite2 lastItem2 = group3.getChild(this.activeSprite);
                        switch (lastItem2.getAnimState()) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                SpriteView view5 = (SpriteView) lastItem2;
                                if (view5.getTarget() != 2) {
                                    view5.setTarget(2);
                                    view5.start();
                                }
                                mode = 100;
                                break;
                        }
                    }
                    // The button under the finger becomes the pressed one even when its animation
                    // state is outside 0 to 5.
                    this.activeSprite = i3;
                    this.lastAction = sprite4.getAnimState();
                    switch (this.lastAction) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            SpriteView view6 = (SpriteView) sprite4;
                            if (view6.getTarget() != 0) {
                                view6.setTarget(0);
                                view6.start();
                                mode = 100;
                                break;
                            }
                            break;
                    }
                    break;
                }
            }
            // Also reverts when the finger left every button, because i3 then equals count3. For
            // example, with button 1 pressed and the finger moving onto button 3, the loop already
            // set button 1 to target 2. This check finds target 2 and restarts nothing.
            if (last != i3) {
                BaseSprite2 lastItem3 = group3.getChild(last);
                switch (lastItem3.getAnimState()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        SpriteView view7 = (SpriteView) lastItem3;
                        if (view7.getTarget() != 2) {
                            view7.setTarget(2);
                            view7.start();
                            break;
                        }
                        break;
                }
            }
        }
        // The sound plays at most once per call; the return value is 0 either way.
        if (mode != -1) {
            SoundEffects.playSe(mode);
            return 0;
        }
        return 0;
    }

    /**
     * Returns the pad result for one frame. Bit 2 comes from the idle timer's playback or from a
     * save flag, and the DIRECTION_FLAGS bits come from the drag sector. The pad widget is updated
     * to match. start is true only in state 1, where actionMask 5 lets a release without bit 1 end
     * the drag. When the touch (or, with autoMove, the previous touch) is released, lastState is
     * set to 0 so update drops back to waiting.
     */
    private int updateMovement(TouchPoint touch, TouchPoint compare, boolean start) {
        boolean follow = this.autoMove;
        boolean released;
        boolean finished;
        int mode;
        int actionMask = start ? 5 : 4;
        // The touch counts as still active if it is down or held and not idle. With follow on, an
        // active previous touch also keeps it alive.
        if (((touch.isHeld() || touch.isDown()) && !touch.isIdle()) || (follow && ((compare.isHeld() || compare.isDown()) && !compare.isIdle()))) {
            released = false;
        } else {
            released = true;
        }
        float width = MenuAssets.offsets[2].position.posX;
        float height = MenuAssets.offsets[2].position.posY;
        if (released) {
            this.lastState = 0;
            follow = false;
        } else {
            // While the finger is still down, the mask is cleared, so the test below can only
            // finish on an idle touch.
            actionMask = 0;
        }
        // With mask 5 this is true only for bit 4 without bit 1; with mask 4, for any touch with
        // bit 4. When follow is on, the previous touch must also have ended.
        if ((touch.flags & actionMask) == 4 || touch.isIdle()) {
            if (!follow) {
                finished = true;
            } else if (compare.isReleased() || compare.isIdle()) {
                finished = true;
            } else {
                finished = false;
            }
        } else {
            finished = false;
        }
        // Finishing re-anchors the pad, hides every direction part and returns 0.
        if (finished) {
            this.lastState = 0;
            this.scene.audioConfig.setOffset(width, height);
            this.scene.audioConfig.setPartVisible(0);
            mode = 0;
        } else {
            if (this.scene.idleTimer.isPlaying()) {
                mode = 2;
            } else {
                mode = 0;
            }
            this.holdDuration += (float) FrameTimer.scaleInt(EngineControl.getFrameDelta());
            // The pad appears only after 16 units of scaled hold time, so a short tap does not
            // show it.
            if (!this.scene.audioConfig.isActive() && this.holdDuration >= 16.0f) {
                this.scene.audioConfig.setOffset(width, height);
                this.scene.audioConfig.setActive(true);
                this.scene.audioConfig.setPartVisible(0);
            }
            // Selects which touch bits trigger direction tracking. mask 0 gives 4|2 = 6, mask 5
            // gives 1|2 = 3, and mask 4 gives 0|2 = 2.
            if ((((actionMask ^ 4) | 2) & touch.flags) != 0) {
                Vector2 move = new Vector2(touch.posX - this.touchOrigin.posX, touch.posY - this.touchOrigin.posY);
                int dir = -1;
                boolean moved = true;
                // A touch exactly on the pad centre has no direction; dir stays -1 and the
                // distance is 0.
                if (move.posX == 0.0f && move.posY == 0.0f) {
                    moved = false;
                    this.dragDistance = 0.0f;
                }
                float dist;
                if (moved) {
                    dist = MatrixMath.sqrt((move.posX * move.posX) + (move.posY * move.posY));
                    // Quantize the drag angle into four 90-degree sectors
                    int angle = (int) (MatrixMath.toDegrees(MatrixMath.atan2(move.posY, move.posX)) + 45.0f);
                    // Adds 45 and wraps into 0 to 359, so each sector spans 90 degrees. For
                    // example, an angle of -90 becomes -45, wraps to 315 and gives sector 3; an
                    // angle of 100 becomes 145 and gives sector 1.
                    dir = (angle < 0 ? angle + 360 : angle) % 360 / 90;
                } else {
                    dist = 0.0f;
                }
                // Only drags within half the pad width minus 10 steer. Farther out, the direction
                // is dropped and no part is shown.
                if (dist <= (this.scene.audioConfig.getWidth() / 2.0f) - 10.0f) {
                    if (dist >= 0.0f) {
                        // Entering a new sector restarts the distance before it is set to the
                        // current length.
                        if (dir != this.direction) {
                            this.direction = dir;
                            this.dragDistance = 0.0f;
                        }
                        if (dist >= 0.0f) {
                            this.dragDistance = dist;
                        }
                    } else {
                        this.direction = -1;
                        this.dragDistance = 0.0f;
                    }
                    // When bit 0 of the save record's category is set, mode is overwritten with 2.
                    // This discards any bit 2 already set, and the direction flag below is added
                    // on top.
                    if (this.dragDistance >= 0.0f && (GameState.getSharedInstance().saveData.record.category & 1) != 0) {
                        mode = 2;
                    }
                    // Adds the sector's flag and lights its pad part. For example, sector 2 ORs in
                    // 32 and shows part 4.
                    if (this.dragDistance >= 0.0f && this.direction >= 0) {
                        mode |= DIRECTION_FLAGS[this.direction];
                        this.scene.audioConfig.setOffset(width, height);
                        this.scene.audioConfig.setActive(true);
                        this.scene.audioConfig.setPartVisible(DIRECTION_BITS[this.direction]);
                    } else {
                        this.scene.audioConfig.setPartVisible(0);
                    }
                } else {
                    this.direction = -1;
                    this.dragDistance = 0.0f;
                    this.scene.audioConfig.setPartVisible(0);
                }
            }
        }
        return mode;
    }

    /**
     * Picks one of four EffectTable cursors by id range and advances 4 bytes per entry past the
     * range start. For example, 8003 uses cursor3 advanced by 12. Ids below 4000 or from 4500 to
     * 4999 return null. On a hit, the unsigned int at the entry is resolved through
     * EffectTable.lookup and becomes the accessor's base.
     */
    private static ByteAccessor createEffect(int id) {
        ByteAccessor effect = null;
        if (id >= 9000) {
            effect = new ByteAccessor(EffectTable.cursor4);
            effect.advance((id - 9000) * 4);
        } else if (id >= 8000) {
            effect = new ByteAccessor(EffectTable.cursor3);
            effect.advance((id - 8000) * 4);
        } else if (id >= 5000) {
            effect = new ByteAccessor(EffectTable.cursor2);
            effect.advance((id - 5000) * 4);
        } else if (id >= 4000 && id < 4500) {
            effect = new ByteAccessor(EffectTable.cursor1);
            effect.advance((id - 4000) * 4);
        }
        if (effect != null) {
            effect.setBase(EffectTable.lookup(effect.getUnsignedInt(0)));
            return effect;
        }
        return effect;
    }

    /**
     * Runs once per frame: works out the result for the current scene state and input sub-state,
     * commits any staged state change, and passes the result to setMode.
     */
    @Override
    public final void update() {
        this.currentTouch = Buffers.getInstance().getBuffer(0);
        this.lastAction = -1;
        int mapId = this.scene.mapData.getMapId();
        GameState state = GameState.getSharedInstance();
        // triggerOK and defaultRule combine into autoMove. It is false on map 0, on maps above 211
        // when party option bit 256 is set, or when inventory.hp is not 0. For example, map 220
        // with bit 256 set gives false.
        boolean triggerOK = state.inventory.hp == 0;
        boolean defaultRule = (mapId == 0 || (mapId > 211 && (state.party.options & 256) != 0)) ? false : true;
        if (!defaultRule || !triggerOK) {
            defaultRule = false;
        }
        this.autoMove = defaultRule;
        // The idle timer widget is hidden by default; branches below switch it back on when
        // autoMove allows.
        this.scene.idleTimer.setActive(false);
        TouchPoint current = Buffers.getInstance().getBuffer(0);
        TouchPoint last = Buffers.getInstance().getBuffer(1);
        int result = 0;
        switch (this.scene.state) {
            case 0: {
                GameState state2 = GameState.getSharedInstance();
                // Reads the facing and the tile position in 16-pixel units, plus the flags of the
                // current tile and of the tile in front.
                int dir = state2.inventory.info.extra.value;
                int tileX = state2.inventory.info.extra.header.xOffset / 16;
                int tileY = state2.inventory.info.extra.header.yOffset / 16;
                int flags = this.scene.mapData.getTileFlags(this.scene.mapData.getTileIndex(tileX, tileY));
                int nextX = directionOffsets[dir].xOffset + tileX;
                int nextY = directionOffsets[dir].yOffset + tileY;
                int nextFlags = this.scene.mapData.getTileFlags(this.scene.mapData.getTileIndex(nextX, nextY));
                boolean runScript;
                // The marker is considered only when one of these holds: hp is not 0; one of maps
                // 231, 218 or 239; the listed tile on map 31 facing 1; or an edge that the flags
                // leave open. The edge counts as open when the current tile lacks the facing bit
                // or is an event tile, and the tile in front lacks the alternate bit.
                if (state2.inventory.hp != 0 || this.scene.mapData.getMapId() == 231 || this.scene.mapData.getMapId() == 218 || this.scene.mapData.getMapId() == 239
                        || (this.scene.mapData.getMapId() == 31 && tileX == 38 && tileY == 13 && dir == 1)
                        || (((directionBits[dir] & flags) == 0 || BattleScene.isEventTile(tileX, tileY)) && (directionBitsAlt[dir] & nextFlags) == 0)) {
                    PositionState trigger = this.scene.findSprite(nextX, nextY, 2);
                    // A kind-2 sprite ahead with position.x 2 shows the marker either when
                    // position.y is 5, or when its effect resolves to a command with opcode 42.
                    if (trigger != null && trigger.position.x == 2) {
                        if (5 == trigger.position.y) {
                            runScript = true;
                        } else {
                            ByteAccessor script = createEffect(trigger.position.z);
                            runScript = script != null && script.getOffset() >= 0 && script.getOffset() < script.getLength()
                                    && new EventCommand(script).getOpcode() == 42;
                        }
                    } else if (this.scene.findTrigger(nextX, nextY) == null) {
                        CharacterState entity = this.scene.findEntity(nextX, nextY);
                        // With no trigger ahead, an entity with flag 2 set, flag 4 clear and flag
                        // 32 set can show the marker. Turn state 5 always does; turn state 4 does
                        // when its effect id resolves, with 20000 subtracted from ids of 20000 and
                        // above.
                        if (entity != null && (entity.flags & 2) != 0 && (entity.flags & 4) == 0 && (entity.flags & 32) != 0) {
                            Vec3 turnState = entity.turnState;
                            switch (turnState.y) {
                                case 4:
                                    if (turnState.z < 20000 ? createEffect(turnState.z) != null : createEffect(turnState.z - 20000) != null) {
                                        runScript = true;
                                        break;
                                    }
                                    runScript = false;
                                    break;
                                case 5:
                                    runScript = true;
                                    break;
                                default:
                                    runScript = false;
                                    break;
                            }
                        } else {
                            runScript = false;
                        }
                    } else {
                        runScript = false;
                    }
                } else {
                    runScript = false;
                }
                if (runScript) {
                    this.scene.mapMarker.setOffset(224.0f, 128.0f);
                    this.scene.mapMarker.setActive(true);
                } else {
                    this.scene.mapMarker.setActive(false);
                }
                float marker_x = MenuAssets.offsets[2].position.posX;
                float marker_y = MenuAssets.offsets[2].position.posY;
                // The pad is re-anchored every frame with no direction part; later branches light
                // a part only while a drag is in range.
                this.scene.audioConfig.setActive(true);
                this.scene.audioConfig.setOffset(marker_x, marker_y);
                this.scene.audioConfig.setPartVisible(0);
                switch (this.currentState) {
                    case 0:
                        if (this.autoMove) {
                            this.scene.idleTimer.setActive(true);
                        }
                        if (current.isDown()) {
                            boolean onButton;
                            // A press on the visible inputHandler button goes to state 3 instead
                            // of starting a drag.
                            if (this.scene.inputHandler.isActive() && this.scene.inputHandler.containsPoint((int) current.posX, (int) current.posY)) {
                                this.lastState = 3;
                                onButton = true;
                            } else {
                                onButton = false;
                            }
                            if (!onButton) {
                                this.scene.inputHandler.setActive(false);
                                this.touchMove.posX = current.posX;
                                this.touchMove.posY = current.posY;
                                // The drag origin is the centre of the pad widget, not the point
                                // touched.
                                this.touchOrigin.posX = MenuAssets.offsets[2].position.posX + (this.scene.audioConfig.getWidth() / 2.0f);
                                this.touchOrigin.posY = MenuAssets.offsets[2].position.posY + (this.scene.audioConfig.getHeight() / 2.0f);
                                this.direction = -1;
                                this.dragDistance = 0.0f;
                                this.lastState = 1;
                                this.scene.idleTimer.advance();
                                if ((current.flags & 1) != 0 && this.scene.idleTimer.isActive() && this.scene.idleTimer.containsPoint((int) current.posX, (int) current.posY)) {
                                    this.scene.idleTimer.select();
                                }
                            }
                            this.holdDuration = 0.0f;
                            this.idleTimer = 0.0f;
                            // Entering state 1 commits at once and calls update again, so this
                            // same frame is processed as a drag. The outer call then finishes with
                            // result 0 and calls setMode a second time.
                            if (this.lastState == 1) {
                                this.currentState = this.lastState;
                                this.lastState = -1;
                                update();
                            }
                            result = 0;
                            break;
                        }
                        // While nothing touches the screen, the idle time grows; at 15 the
                        // inputHandler button comes back. The idle timer widget is stepped and
                        // advanced.
                        if (current.isIdle()) {
                            this.idleTimer += (float) FrameTimer.scaleInt(EngineControl.getFrameDelta());
                            if (this.idleTimer >= 15.0f) {
                                this.scene.inputHandler.setActive(true);
                            }
                            if (this.scene.idleTimer.getStep() == 1) {
                                this.scene.idleTimer.nextStep();
                            }
                            this.scene.idleTimer.advance();
                        }
                        result = 0;
                        break;
                    case 1:
                        if (!current.isIdle()) {
                            // Any result bit other than 2 (mask -3) means a direction or release
                            // was reported. The drag then moves on to state 2 while still
                            // touching, or back to 0 if released.
                            result = 0 | updateMovement(current, last, true);
                            boolean hasMoveTouch = (result & 2) != 0;
                            if ((result & -3) != 0) {
                                if (!current.isReleased()) {
                                    this.lastState = 2;
                                    break;
                                }
                                this.lastState = 0;
                                break;
                            }
                            if (this.autoMove && !hasMoveTouch) {
                                this.scene.idleTimer.setActive(true);
                            }
                            this.holdDuration = 0.0f;
                        } else {
                            result = 0;
                        }
                        // The rest runs only once the touch is released or idle, ending the drag.
                        if (!current.isReleased() && !current.isIdle()) {
                            break;
                        }
                        Vector2 v = new Vector2(current.posX - this.touchOrigin.posX, current.posY - this.touchOrigin.posY);
                        boolean moved = true;
                        if (v.posX == 0.0f && v.posY == 0.0f) {
                            moved = false;
                            this.dragDistance = 0.0f;
                        }
                        float dist;
                        if (moved) {
                            dist = MatrixMath.sqrt((v.posY * v.posY) + (v.posX * v.posX));
                        } else {
                            dist = 0.0f;
                        }
                        // Releasing farther than half the pad width minus 10 from the centre adds
                        // bit 1 to the result.
                        if (dist > (this.scene.audioConfig.getWidth() / 2.0f) - 10.0f) {
                            result |= 1;
                        }
                        this.lastState = 0;
                        break;
                    case 2:
                        // Continues a drag; updateMovement sets lastState to 0 on release.
                        result = 0 | updateMovement(current, last, false);
                        if (this.autoMove && (result & (-3)) == 0) {
                            this.scene.idleTimer.setActive(true);
                        }
                        break;
                    case 3:
                        int buttons;
                        GameState state3 = GameState.getSharedInstance();
                        if (!current.isReleased() && !current.isIdle()) {
                            BattleState battleState = state3.party;
                            float frameDelta = FrameTimer.scaleInt(EngineControl.getFrameDelta());
                            boolean triggered;
                            // The hold counts only while the finger stays on the button. When the
                            // party's ambush flag is set, the previous touch must also be on it.
                            if ((current.isDown() || current.isHeld()) && this.scene.inputHandler.containsPoint((int) current.posX, (int) current.posY)) {
                                if (!battleState.ambush) {
                                    triggered = true;
                                } else if (last.isDown() || last.isHeld()) {
                                    triggered = this.scene.inputHandler.containsPoint((int) last.posX, (int) last.posY);
                                } else {
                                    triggered = false;
                                }
                            } else {
                                triggered = false;
                            }
                            if (triggered) {
                                this.holdDuration += frameDelta;
                            }
                            int action;
                            // After 60 units of hold, the action completes with bit 4, the
                            // counters reset, the button hides and the state returns to 0.
                            if (this.holdDuration >= 60.0f) {
                                action = 4;
                                this.holdDuration = 0.0f;
                                this.idleTimer = 0.0f;
                                this.lastState = 0;
                                this.scene.inputHandler.setActive(false);
                            } else {
                                action = 0;
                            }
                            // Bit 2 is reported for every frame the button is still being touched.
                            buttons = action | 2;
                        } else {
                            // A release on the button maps mode 1 of the game state to 1024, 2048
                            // or 8; any other mode, or a release off the button, gives 0.
                            if (this.scene.inputHandler.containsPoint((int) current.posX, (int) current.posY)) {
                                switch (state3.getMode(1)) {
                                    case 0:
                                        buttons = 1024;
                                        break;
                                    case 1:
                                        buttons = 2048;
                                        break;
                                    case 2:
                                        buttons = 8;
                                        break;
                                    default:
                                        buttons = 0;
                                        break;
                                }
                            } else {
                                buttons = 0;
                            }
                            this.lastState = 0;
                        }
                        result = buttons | 0;
                        break;
                    default:
                        result = 0;
                        break;
                }
                break;
            }
            case 1:
                this.scene.mapMarker.setActive(false);
                // Outside the field, only an ongoing drag keeps producing movement bits.
                if (this.currentState == 2) {
                    result = 0 | updateMovement(current, last, false);
                } else {
                    result = 0;
                }
                break;
            case 2: {
                EventCommand command2 = new EventCommand(this.scene.context.runner.cursor);
                // Map 232 running opcode 9 with parameter 4 keeps the pad, timer and marker and
                // leaves the sub-state as it is. Every other command hides them.
                if (this.scene.mapData.getMapId() != 232 || command2.getOpcode() != 9 || command2.getParam() != 4) {
                    this.scene.audioConfig.setActive(false);
                    this.scene.audioConfig.setPartVisible(0);
                    this.scene.idleTimer.setActive(false);
                    this.scene.mapMarker.setActive(false);
                }
                // Any sub-state except 0 and 5 is forced back to 0; state 5 is kept so a chosen
                // button's animation can finish.
                switch (this.currentState) {
                    case -1:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if (this.scene.mapData.getMapId() != 232 || command2.getOpcode() != 9 || command2.getParam() != 4) {
                            this.currentState = 0;
                            break;
                        }
                        break;
                }
                switch (command2.getOpcode()) {
                    // Opcodes 99, 102, 195 and 207, and 177 with script opcode 19, let the buttons
                    // be tapped when the context cursor mode is 3. In state 5, they wait for the
                    // target animation to stop before returning to 0.
                    case 99:
                        switch (this.currentState) {
                            case 0:
                                switch (this.scene.context.cursor.mode) {
                                    case 3:
                                        pickSprite(current);
                                        break;
                                }
                                break;
                            case 5:
                                if (getTargetBusy() == 0) {
                                    this.currentState = 0;
                                }
                                break;
                        }
                        result = 0;
                        break;
                    case 102:
                        switch (this.currentState) {
                            case 0:
                                switch (this.scene.context.cursor.mode) {
                                    case 3:
                                        pickSprite(current);
                                        break;
                                }
                                break;
                            case 5:
                                if (getTargetBusy() == 0) {
                                    this.currentState = 0;
                                }
                                break;
                        }
                        result = 0;
                        break;
                    case 177:
                        switch (new ScriptCommand(this.scene.context.runner.cursor).getOpcode()) {
                            case 19:
                                switch (this.currentState) {
                                    case 0:
                                        switch (this.scene.context.cursor.mode) {
                                            case 3:
                                                pickSprite(current);
                                                break;
                                        }
                                        break;
                                    case 5:
                                        if (getTargetBusy() == 0) {
                                            this.currentState = 0;
                                        }
                                        break;
                                }
                                result = 0;
                                break;
                            default:
                                result = 0;
                                break;
                        }
                        break;
                    case 195:
                        switch (this.currentState) {
                            case 0:
                                switch (this.scene.context.cursor.mode) {
                                    case 3:
                                        pickSprite(current);
                                        break;
                                }
                                break;
                            case 5:
                                if (getTargetBusy() == 0) {
                                    this.currentState = 0;
                                }
                                break;
                        }
                        result = 0;
                        break;
                    case 207:
                        switch (this.currentState) {
                            case 0:
                                switch (this.scene.context.cursor.mode) {
                                    case 3:
                                        pickSprite(current);
                                        break;
                                }
                                break;
                            case 5:
                                if (getTargetBusy() == 0) {
                                    this.currentState = 0;
                                }
                                break;
                        }
                        result = 0;
                        break;
                    default:
                        // For any other command, a fresh touch-down reports 1.
                        if (current.isDown()) {
                            result = 1;
                        } else {
                            result = 0;
                        }
                        break;
                }
                break;
            }
            case 8:
                result = 0;
                break;
            // Scene state 9 reports 1 on a touch-down and 0 otherwise.
            case 9:
                if (current.isDown()) {
                    result = 1;
                } else {
                    result = 0;
                }
                break;
            default:
                // Unknown scene states also drop the input sub-state back to 0.
                result = 0;
                this.lastState = 0;
                break;
        }
        // Commits the state staged during this frame; -1 leaves currentState unchanged.
        if (this.lastState != -1) {
            this.currentState = this.lastState;
            this.lastState = -1;
        }
        this.previousAction = this.lastAction;
        setMode(result);
    }

    /**
     * Places buttons in their groups for a layout. Each one is activated, notified, and positioned
     * from a window rect: x and y become the offset, z and w truncated become the position. Layout
     * 0 uses buttons 0 and 1 at rects 0 and 1. Layout 1 uses one button per party slot with status
     * bit 1, plus button 5 in group 1. Layout 2 uses five buttons at rects 5 to 9, and layout 4
     * uses five at rects 10 to 14. Layout 3 uses buttons 0 and 1 plus button 5 at rect 21. Other
     * values place nothing.
     */
    public final void setupButtons(int layout) {
        switch (layout) {
            case 0: {
                for (int i = 0; i < 2; i++) {
                    SpriteView view = this.sprites[i];
                    Vector4 rect = UiLayouts.windowRects[i + 0].rect;
                    this.spriteGroups[0].addChild(view);
                    view.setActive(true);
                    view.notifyStart();
                    view.notifyFrameBegin();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int) rect.zValue, (int) rect.wValue);
                }
                break;
            }
            case 1: {
                GameState state = GameState.getSharedInstance();
                int memberCount = 0;
                // Only the count of flagged slots matters. For example, slots 0 and 3 flagged give
                // buttons 0 and 1 at rects 2 and 3.
                for (int i = 0; i < 4; i++) {
                    if ((state.saveData.slots[i].status & 1) != 0) {
                        memberCount++;
                    }
                }
                for (int i = 0; i < memberCount; i++) {
                    SpriteView view = this.sprites[i];
                    Vector4 rect = UiLayouts.windowRects[i + 2].rect;
                    this.spriteGroups[0].addChild(view);
                    view.setActive(true);
                    view.notifyStart();
                    view.notifyFrameBegin();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int) rect.zValue, (int) rect.wValue);
                }
                // Runs once, placing button 5 at rect 20 in the second group.
                for (int i = 5; i < 6; i++) {
                    SpriteView view = this.sprites[i];
                    Vector4 rect = UiLayouts.windowRects[i - 5 + 20].rect;
                    this.spriteGroups[1].addChild(view);
                    view.setActive(true);
                    view.notifyStart();
                    view.notifyFrameBegin();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int) rect.zValue, (int) rect.wValue);
                }
                break;
            }
            case 2: {
                for (int i = 0; i < 5; i++) {
                    SpriteView view = this.sprites[i];
                    Vector4 rect = UiLayouts.windowRects[i + 5].rect;
                    this.spriteGroups[0].addChild(view);
                    view.setActive(true);
                    view.notifyStart();
                    view.notifyFrameBegin();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int) rect.zValue, (int) rect.wValue);
                }
                break;
            }
            case 3: {
                for (int i = 0; i < 2; i++) {
                    SpriteView view = this.sprites[i];
                    Vector4 rect = UiLayouts.windowRects[i + 0].rect;
                    this.spriteGroups[0].addChild(view);
                    view.setActive(true);
                    view.notifyStart();
                    view.notifyFrameBegin();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int) rect.zValue, (int) rect.wValue);
                }
                // Runs once, placing button 5 at rect 21 in the second group.
                for (int i = 5; i < 6; i++) {
                    SpriteView view = this.sprites[5];
                    Vector4 rect = UiLayouts.windowRects[21].rect;
                    this.spriteGroups[1].addChild(view);
                    view.setActive(true);
                    view.notifyStart();
                    view.notifyFrameBegin();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int) rect.zValue, (int) rect.wValue);
                }
                break;
            }
            case 4: {
                for (int i = 0; i < 5; i++) {
                    SpriteView view = this.sprites[i];
                    Vector4 rect = UiLayouts.windowRects[i + 10].rect;
                    this.spriteGroups[0].addChild(view);
                    view.setActive(true);
                    view.notifyStart();
                    view.notifyFrameBegin();
                    view.setOffset(rect.xValue, rect.yValue);
                    view.setPosition((int) rect.zValue, (int) rect.wValue);
                }
                break;
            }
            default:
                break;
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Takes all buttons out, then resets both groups.
     */
    public final void releaseButtons() {
        detachButtons();
        for (int i = 0; i < this.spriteGroups.length; i++) {
            this.spriteGroups[i].reset();
        }
    }

    public final void setSelection(int selection) {
        this.selection = selection;
    }

    /**
     * Clears the input state machine, press, drag and timers. It leaves lastAction, target, the
     * selections, enabled and autoMove as they are.
     */
    public final void reset() {
        this.currentState = 0;
        this.lastState = -1;
        this.holdDuration = 0.0f;
        this.direction = -1;
        this.dragDistance = 0.0f;
        this.activeSprite = -1;
        this.activeGroup = -1;
        this.touchMove.posX = 0.0f;
        this.touchMove.posY = 0.0f;
        this.touchOrigin.posX = 0.0f;
        this.touchOrigin.posY = 0.0f;
        this.unused.xComponent = 0.0f;
        this.unused.yComponent = 0.0f;
        this.unused.zComponent = 0.0f;
        this.idleTimer = 0.0f;
    }

    public final void setSubSelection(int subSelection) {
        this.subSelection = subSelection;
    }

    /**
     * Registers every button with the sprite system at priority 21. It then places the
     * inputHandler button at cursor point 0, or at point 1 on maps 212 to 241. The idle timer
     * widget is anchored at the pressed rect, with margins equal to the disabled rect's offset
     * from it and its size taken from the disabled rect.
     */
    public final void initLayout() {
        int mapId = this.scene.mapData.getMapId();
        for (int i = 0; i < 6; i++) {
            SpriteView view = this.sprites[i];
            view.setListener(GameContext.getInstance().getSpriteSystem());
            view.setPriority(21);
        }
        Vector2 origin = UiLayouts.cursorPoints[0].position;
        this.scene.inputHandler.setOffset(origin.posX, origin.posY);
        if (mapId > 211 && mapId < 242) {
            Vector2 altOrigin = UiLayouts.cursorPoints[1].position;
            this.scene.inputHandler.setOffset(altOrigin.posX, altOrigin.posY);
        }
        Vector4 frame = MenuAssets.dButton.disabledRect;
        Vector4 anchor = MenuAssets.dButton.pressedRect;
        this.scene.idleTimer.setOffset(anchor.xValue, anchor.yValue);
        this.scene.idleTimer.setMargins((int) (frame.xValue - anchor.xValue), (int) (frame.yValue - anchor.yValue), 0, 0);
        this.scene.idleTimer.setSize((int) frame.zValue, (int) frame.wValue);
    }

    /**
     * Flags of the touch read by the latest update; before the first update, those of the
     * TouchPoint made in the constructor.
     */
    public final int getTouchFlags() {
        return this.currentTouch.flags;
    }

    /**
     * Removes all six buttons whatever layout placed them: buttons 0 to 4 from the first group and
     * button 5 from the second. Each one is deactivated, notified and restarted toward target 2.
     * activeSprite and activeGroup are left unchanged.
     */
    public final void detachButtons() {
        for (int i = 0; i < 5; i++) {
            SpriteView view = this.sprites[i];
            this.spriteGroups[0].removeChild(view);
            view.setActive(false);
            view.notifyFrameEnd();
            view.notifyStop();
            view.setTarget(2);
            view.start();
        }
        for (int i = 5; i < 6; i++) {
            SpriteView view = this.sprites[5];
            this.spriteGroups[1].removeChild(view);
            view.setActive(false);
            view.notifyFrameEnd();
            view.notifyStop();
            view.setTarget(2);
            view.start();
        }
    }

    public final int getLastAction() {
        return this.lastAction;
    }

    public final void clearLastAction() {
        this.lastAction = -1;
    }

    /**
     * Drops the press and the chosen button and returns to state 0, without touching any button's
     * animation.
     */
    public final void clearTarget() {
        this.activeSprite = -1;
        this.activeGroup = -1;
        this.currentState = 0;
        this.target = null;
    }

    /**
     * Returns 1 while the chosen button's animation is running and 0 otherwise, including when
     * none is chosen.
     */
    public final int getTargetBusy() {
        return this.target != null && this.target.isRunning() ? 1 : 0;
    }

    public final int getPreviousAction() {
        return this.previousAction;
    }

    public final int getSelection() {
        return this.selection;
    }

    public final int getSubSelection() {
        return this.subSelection;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Refreshes the effect stage only on maps up to 211 or from 244 to 248.
     */
    public final void refreshMapOverlay() {
        int mapId = this.scene.mapData.getMapId();
        TileRenderer overlay = GameContext.getInstance().getEffectStage();
        if (mapId <= 211 || (mapId >= 244 && mapId <= 248)) {
            overlay.refresh();
        }
    }

    /**
     * Name the field scene calls when a runner's motion passes 20000: the sub mode that
     * prepareAction then consumes once (its action-code remap).
     */
    public final void trigger(int subSelection) {
        // Only stores the value; getSubSelection returns it.
        setSubSelection(subSelection);
    }
}
