package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.battle.FieldInputHandler;
import com.valvirio.android.finalfantasy.battle.HighlightCursor;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.ColorUtil;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.constants.effect.scene.field.event.PaletteFader;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DataTables;
import com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.data.TileMath;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.ActorCommand;
import com.valvirio.android.finalfantasy.ff1.src.codes.BattleEntryRecord;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.ClearCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.DelayCommand;
import com.valvirio.android.finalfantasy.ff1.src.codes.EffectTable;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryFlagPair;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryFourMixed;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryFourValuesB;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryIntAndShort;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryThreeMixed;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryThreeValues;
import com.valvirio.android.finalfantasy.ff1.src.codes.EventCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.FadeCommand;
import com.valvirio.android.finalfantasy.ff1.src.event.script.FieldUpdatable;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.FlagCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.ItemCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.JumpCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.MapChangeCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.ObjectCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.OffsetCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.PaletteCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.PlaceCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.PositionCommand;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordBodyView;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordHeaderView;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.ScrollCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.SpawnCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.SpellCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.SpriteCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.StatusCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.SwitchCommand;
import com.valvirio.android.finalfantasy.ff1.src.codes.ThreeFieldRecord;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.TileCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.WaitForActorsCommand;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.AdpcmPlayer;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.ScreenEffect;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.graphics.BitFlags;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.graphics.SceneBase;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TextureTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TileCursor;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.CommandEffect;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TextCursor;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.LowerPanel;
import com.valvirio.android.finalfantasy.ff1.src.game.ui.Rect;
import msf.core.ByteCursor;

import java.io.IOException;

/**
 * Scene that steps the event script one command at a time over actor slots, sprites, fades,
 * windows and sound, keeping per-command progress in the runner flags.
 */
public final class BattleScene extends SceneBase implements FieldUpdatable, BattleLayouts, CommandEffects, DataTables, ExpTable, ByteTableHolder {
    private Animatable pendingCommand = new Animatable();
    public FieldMap mapData = new FieldMap();
    private BufferRef[] enemySprites = new BufferRef[7];
    private SceneState fadeState = new SceneState();
    private PaletteFader effects = new PaletteFader();
    private SoundState airshipRig = new SoundState();
    private EffectState cameraState = new EffectState();
    private TextureTable cursorA = new TextureTable((byte) 0);
    private TextureTable cloudTable = new TextureTable((byte) 0);
    private HostedRecord[] actorArray = new HostedRecord[6];
    private TextureTable clock = new TextureTable((byte) 0);
    private TileCursor actorQueue = new TileCursor();
    private BattleMover playerState = new BattleMover();
    private Point2 callStack = new Point2();
    /**
     * Entries from 32 up belong to party members: case 18 spawns member n in slot n + 32, and case
     * 20 kind 1 adds 32 to its index. With 38 entries, member indexes above 5 would run past the
     * array.
     */
    private CharacterState[] actorSlots = new CharacterState[38];
    /**
     * Case 35 picks a free entry here by scanning for the first slot whose bit 1 is clear.
     */
    private BattleSlot[] actors = new BattleSlot[32];
    private LowerPanel soundPlayer = new LowerPanel();
    private CommandEffect cameraTrack = new CommandEffect();
    public HighlightCursor animationPlayer = new HighlightCursor();
    private static float arpCounter = -21.5F;
    private static ItemEntry[] attackingActor = new ItemEntry[48];
    public PlayerState context;
    private FieldInputHandler eventHandler;
    private static final short[][] tileTable;
    private int battleResult;
    private static short currentAnimId;
    private int lastOp;
    private ScreenEffect animTask;
    private AdpcmPlayer battleResult2;
    private boolean animating;
    private TextCursor renderer;
    private int frameCounter;
    private short minX;
    private short minY;
    private int damageTotal;
    private int healTotal;
    private int loopCount;
    private short lastTarget;
    private short lastAttacker;
    private short fieldSeed;
    private byte bitIndex;
    private boolean autoBattle;
    private SpriteEffect cameraFocus;
    private ByteCursor currentTimer;
    private short maxX;
    private short maxY;
    private boolean bounded;
    private byte frameIndex;
    private int fadeTimer;
    private boolean battleFlag;
    private int scrollX;
    private int scrollY;
    private boolean commandDirty;
    public int state;

    // Runs the event script command at the cursor; returns true when the script may go on with the next one.
    private boolean runNextCommand() throws IOException {
        // The command's start position is kept so that the step after the switch can tell whether
        // the cursor moved.
        EventCommand cmd = new EventCommand(this.context.runner.cursor);
        // Stays false unless a handler finishes its command. The caller sees false as "call again
        // next frame with the same cursor".
        boolean advance1 = false;
        switch (cmd.opcode()) {
        case 0:
            // Returns whatever popState reports, so the end of a script may or may not let the
            // runner continue.
            advance1 = this.popState();
            break;
        case 1: {
            DelayCommand stepCmd = new DelayCommand(this.context.runner.cursor);
            this.context.runner.cursor.skip(stepCmd.size());
            break;
        }
        case 2: {
            RecordHeaderView foo = new RecordHeaderView(this.context.runner.cursor);
            // Runner flag bit 1 means this command has already done its setup. The first call does
            // the work and sets it; a later call, with the cursor still here, finishes the
            // command.
            if ((this.context.runner.flags & 1) == 0) {
                this.flushPendingMessages();
                this.state = 4;
                this.lastOp = 1;
                this.context.runner.flags |= 1;
            } else {
                this.context.runner.cursor.skip(foo.size());
                advance1 = true;
            }
            break;
        }
        case 3: {
            SwitchCommand effect = new SwitchCommand(this.context.runner.cursor);
            // Same two-pass pattern as case 2. Setup fills in the call target and switches to
            // state 4; the return pass restores what mode 1 saved.
            if ((this.context.runner.flags & 1) == 0) {
                switch (effect.mode()) {
                case 1:
                    // Mode 1 saves the current slot and forces encounter mode -1 until the return
                    // pass.
                    this.context.savedMode = this.getCurrentSlot();
                    this.applyEncounterMode(-1);
                    break;
                default:
                    break;
                }
                this.callStack.x = effect.mapId();
                this.callStack.y = effect.entryPoint();
                this.callStack.extra.direction = effect.direction();
                // Tile to pixel: each tile is 16 pixels and 8 moves to its centre. For example,
                // tile 5 becomes 8 + 5 * 16 = 88.
                this.callStack.extra.position.x = (short) (8 +
                    effect.tileX() * 2 * 8);
                this.callStack.extra.position.y = (short) (8 +
                    effect.tileY() * 2 * 8);
                this.state = 4;
                this.lastOp = 1;
                this.context.runner.flags |= 1;
            } else {
                switch (effect.mode()) {
                case 1:
                    this.applyEncounterMode(this.context.savedMode);
                    break;
                default:
                    break;
                }
                this.context.runner.cursor.skip(effect.size());
                advance1 = true;
            }
            break;
        }
        case 4: {
            WaitForActorsCommand waitCmd = new WaitForActorsCommand(this.context.runner.cursor);
            boolean busy = false;
            // Blocks until no actor slot has both bit 1 and 0x100 set. Case 11 sets 0x100 but case
            // 8 sets 0x200, so only case 11 moves are waited for.
            for (int i = 0; i < 38; i++) {
                if ((this.actorSlots[i].flags & 1) != 0 && (this.actorSlots[i].flags & 0x100) != 0) {
                    busy = true;
                    break;
                }
            }
            // The cursor is left in place while busy, so this check repeats on every call.
            if (!busy) {
                this.context.runner.cursor.skip(waitCmd.size());
                advance1 = true;
            }
            break;
        }
        case 5: {
            EntryThreeValues use = new EntryThreeValues(
                this.context.runner.cursor);
            if ((this.context.runner.flags & 1) == 0) {
                // An action id of 65535 opens the window without preparing any action.
                if (use.actionId() != 65535) {
                    this.prepareAction(use.actionId());
                }
                this.context.window.offsetY = 0;
                this.context.window.offsetX = 0;
                this.context.window.phase = 1;
                this.context.window.counter = 0;
                // Bit 2 marks the window open and bit 4 its lower placement. Case 6 clears both
                // with ~6 when the window closes.
                this.context.runner.flags |= 2;
                if (use.placement() != 0) {
                    this.context.runner.flags |= 4;
                }
                this.refreshScreen();
                // A non-zero placement puts the 78-pixel-high panel at y = 242 instead of at the
                // top.
                short var = (short) ((use.placement() != 0) ? 242 : 0);
                Rect hpb = new Rect();
                hpb.x = 24;
                hpb.y = var;
                hpb.width = 432;
                hpb.height = 78;
                this.soundPlayer.setRect(hpb);
                // Target and item state are cleared only once until commandDirty is reset
                // elsewhere, so a second window in a row keeps them.
                if (!this.commandDirty) {
                    this.clearTargetState();
                    this.clearItemUsage();
                    this.commandDirty = true;
                    this.soundPlayer.refresh();
                }
                this.animating = false;
                this.context.runner.flags |= 1;
            } else {
                // Opening animation: phase 1 counts 4 calls, phase 2 consumes the command. Any
                // other phase returns true without moving the cursor.
                switch (this.context.window.phase) {
                case 1:
                    if (++this.context.window.counter >= 4) {
                        this.context.window.phase = 2;
                    }
                    break;
                case 2:
                    this.context.runner.cursor.skip(use.size());
                    advance1 = true;
                    break;
                default:
                    advance1 = true;
                    break;
                }
            }
            break;
        }
        case 6: {
            EntryFlagPair jmpCmd = new EntryFlagPair(
                this.context.runner.cursor);
            if ((this.context.runner.flags & 1) == 0) {
                // Bit 8 holds the script on the cursor animation until a key press clears it.
                if (jmpCmd.waitForInput()) {
                    this.context.runner.flags |= 8;
                    this.actorQueue.begin(this.clock, 7, 3);
                    this.context.runner.flags |= 8;
                }
                this.context.window.phase = 0;
                this.context.runner.flags |= 1;
            } else if ((this.context.runner.flags & 8) != 0) {
                // Only a pressed value of exactly 1 ends the wait; any other value keeps the
                // cursor animating.
                if (InputState.pressed == 1) {
                    this.context.runner.flags &= ~8;
                } else {
                    this.actorQueue.advance();
                }
            } else {
                // Closing: phase 0 loads a 4-call countdown, phase 1 counts it down and releases
                // the palette fader, and phase 2 removes the window bits and starts the round.
                switch (this.context.window.phase) {
                case 0:
                    this.context.window.phase = 1;
                    this.context.window.counter = 4;
                    break;
                case 1:
                    if (--this.context.window.counter <= 0) {
                        this.context.window.phase = 2;
                        this.effects.setPending(false);
                    }
                    break;
                case 2:
                    // Returns false even after skipping. Because the cursor moved, bit 1 is
                    // cleared below and the next command starts on the next call.
                    this.context.runner.flags &= ~6;
                    this.context.runner.cursor.skip(jmpCmd.size());
                    this.startRound();
                    break;
                default:
                    break;
                }
            }
            break;
        }
        case 7:
        case 10:
        case 14:
        case 15:
        case 23:
        case 26:
        case 30:
        case 34:
        case 36:
        case 37:
        case 44:
        case 49:
        case 50:
        case 51:
        case 53:
        case 56:
        case 58:
        case 60:
        case 62:
        case 64:
        case 65:
        case 67:
        case 68:
        case 71:
        case 74:
        case 75:
        case 79:
        case 81:
        case 82:
        case 83:
        case 84:
        case 85:
        case 86:
        case 87:
        case 88:
        case 89:
        case 90:
        case 91:
        case 92:
        case 93:
        case 94:
        case 95:
        case 126:
        case 127:
            // These opcodes do nothing in this scene beyond what skipCommand does.
            advance1 = this.skipCommand();
            break;
        case 8: {
            EntryFourValuesB entryValues = new EntryFourValuesB(this.context.runner.cursor);
            CharacterState localSlot = this.actorSlots[entryValues.actorIndex()];
            localSlot.mover.setTarget((short) entryValues.target(), entryValues.speed());
            // 516 sets 0x200 and 4, leaving 0x100 clear, so case 4 does not wait on this move.
            localSlot.flags |= 516;
            this.context.runner.cursor.skip(entryValues.size());
            advance1 = true;
            break;
        }
        case 9: {
            PlaceCommand jmp = new PlaceCommand(this.context.runner.cursor);
            if ((this.context.runner.flags & 1) == 0) {
                // A frame count of 0 still costs one extra call: the first decrement takes
                // waitFrames to -1 and then the command advances.
                this.context.waitFrames = (short) jmp.frames();
                this.context.runner.flags |= 1;
            } else if (--this.context.waitFrames <= 0) {
                this.context.runner.cursor.skip(jmp.size());
                advance1 = true;
            }
            break;
        }
        case 11: {
            ObjectCommand npc = new ObjectCommand(this.context.runner.cursor);
            int idx = npc.actorIndex();
            CharacterState slot = this.actorSlots[idx];
            NpcState item = GameState.getSharedInstance().inventory.npcs[idx];
            // The NPC's stored position is the path's origin; offsetTable supplies the path for
            // pathIndex.
            slot.mover.moveAlong(item.position, npc.direction(), offsetTable[npc.pathIndex()], npc.speed(), this.mapData);
            // 260 sets 0x100 and 4, so case 4 waits for this move to end.
            slot.flags |= 260;
            // A fixedFacing value other than 0 moves the NPC without turning its sprite.
            if (npc.fixedFacing() == 0 && item.direction != npc.direction()) {
                item.direction = npc.direction();
                slot.sprite.setDirection(npc.direction(), 3);
            }
            this.context.runner.cursor.skip(npc.size());
            advance1 = true;
            break;
        }
        case 12: {
            JumpCommand jump = new JumpCommand(this.context.runner.cursor);
            // Labels go through EffectTable.offsetOf; the cursor is placed there directly and the
            // command is not skipped.
            this.context.runner.cursor.jump(EffectTable.offsetOf(jump.target()));
            advance1 = true;
            break;
        }
        case 13: {
            GameState state = GameState.getSharedInstance();
            SpellCommand worldSpawn = new SpellCommand(
                this.context.runner.cursor);
            // Only the low 15 bits of the event id pick the treasure flag and the spellCodes
            // entry.
            int index = this.context.runner.eventId & 32767;
            switch (worldSpawn.mode()) {
            case 0:
                // An already opened chest branches to openedLabel instead of giving the reward
                // again.
                if (BitFlags.get(state.inventory.treasureFlags, index)) {
                    this.context.runner.cursor.jump(EffectTable.offsetOf(worldSpawn.openedLabel()));
                    break;
                }
                BitFlags.set(state.inventory.treasureFlags, index, true);
                int data = spellCodes[index];
                // High bit set: item kind and id in the low bytes; otherwise an amount of gold.
                if ((0x80000000 & data) != 0) {
                    // For example, data 0x80000305 gives id 5 and kind 3.
                    short br = (short) (data & 0xff);
                    short sr = (short) (data >> 8 & 0xff);
                    this.context.window.rewardId = br;
                    this.context.window.rewardRange = GameState.getSpellRange(br, sr);
                    this.context.window.rewardType = 1;
                    // An item already at 99 is not added. The script branches to fullLabel when
                    // that is non-zero, and otherwise the cursor stays where it is.
                    if (state.countItem(br, sr) >= 99) {
                        if (worldSpawn.fullLabel() != 0) {
                            this.context.runner.cursor
                                .jump(EffectTable
                                    .offsetOf(worldSpawn
                                        .fullLabel()));
                        }
                        break;
                    }
                    state.addItem(br, sr, 1);
                } else {
                    this.context.window.rewardType = 2;
                    // The gold amount is also stored in runner.amount, where later commands can
                    // read it.
                    this.context.runner.amount = data;
                    state.addGold(data);
                }
                this.context.runner.cursor.skip(worldSpawn.size());
                break;
            case 1:
                // Mode 1 clears the chest's flag so it can be opened again.
                BitFlags.set(state.inventory.treasureFlags, index, false);
                this.context.runner.cursor.skip(worldSpawn.size());
                break;
            default:
                break;
            }
            // Every mode reports done, including unknown ones that leave the cursor unmoved.
            advance1 = true;
            break;
        }
        case 16: {
            // Generic header read only to learn the size, so this opcode is skipped.
            EventCommand tmp = new EventCommand(
                this.context.runner.cursor);
            this.context.runner.cursor.skip(tmp.size());
            advance1 = true;
            break;
        }
        case 17: {
            BattleEntryRecord timeout = new BattleEntryRecord(
                this.context.runner.cursor);
            boolean waiting = false;
            switch (timeout.op()) {
            case 0:
                short id = (short) timeout.soundId();
                SoundEffects.play(id);
                // The id is kept so that ops 9, 14 and 15 can later refer to the last sound effect
                // played.
                this.context.runner.soundId = id;
                break;
            case 1:
                this.changeMapMusic((short) timeout.soundId());
                break;
            case 2:
                // Op 2 saves the current music and op 3 brings it back. -1 then marks the slot
                // empty, and a second op 3 would pass -1 to changeMapMusic.
                this.context.runner.savedMusic = this.context.runner.currentMusic;
                this.changeMapMusic((short) timeout.soundId());
                break;
            case 3:
                this.changeMapMusic(this.context.runner.savedMusic);
                this.context.runner.savedMusic = -1;
                break;
            case 4:
                (GameContext.getInstance()).playSound(this.context.runner.currentMusic,
                    timeout.param());
                break;
            case 5:
                (GameContext.getInstance()).playSoundLooped(this.context.runner.currentMusic,
                    timeout.param(), true);
                break;
            case 6:
            // Ops 6 and 10 hold the script until the music stops, ops 9 until the last effect
            // stops, by leaving the cursor in place.
            case 10:
                if ((GameContext.getInstance()).isSoundPlaying(this.context.runner.currentMusic)) {
                    waiting = true;
                }
                break;
            case 9:
                if ((GameContext.getInstance()).isSoundPlaying(this.context.runner.soundId)) {
                    waiting = true;
                }
                break;
            case 12:
                this.context.runner.flags |= 4096;
                break;
            case 13:
                // -4097 is ~4096, which clears the bit that op 12 sets.
                this.context.runner.flags &= -4097;
                break;
            case 14:
                // 65535 means "stop the last played sound effect" instead of a literal id.
                if (timeout.soundId() == 65535) {
                    (GameContext.getInstance()).stopSound(this.context.runner.soundId);
                    break;
                }
                (GameContext.getInstance()).stopSound(timeout.soundId());
                break;
            case 15:
                (GameContext.getInstance()).setSoundVolume(this.context.runner.soundId,
                    timeout.param());
                break;
            default:
                break;
            }
            if (!waiting) {
                this.context.runner.cursor.skip(timeout.size());
                advance1 = true;
            }
            break;
        }
        case 18: {
            RecordBodyView def = new RecordBodyView(
                this.context.runner.cursor);
            GameState state3 = GameState.getSharedInstance();
            short y;
            short x;
            // Mode 0 uses the given tile, mode 1 the player's tile and facing, and any other mode
            // tile 0,0 facing 0.
            switch (def.placeMode()) {
            case 0:
                x = (short) def.tileX();
                y = (short) def.tileY();
                break;
            case 1:
                x = (short) TileMath.toTileX(state3.inventory.location.placement.position.x);
                y = (short) TileMath.toTileY(state3.inventory.location.placement.position.y);
                break;
            default:
                y = 0;
                x = 0;
                break;
            }
            // Party member n is spawned into actor slot n + 32, with the sprite chosen by that
            // member's job.
            this.spawnActor(def.memberIndex() + 32,
                spriteIndexTable[state3.saveData.members[def.memberIndex()].job], x,
                y, (def.placeMode() == 0) ? 0
                    : state3.inventory.location.placement.direction, 0, 3, 2).flags |= 32792;
            // If a fade is running (bit 16) but neither its 32 nor its 64 bit is set, mode 2 is
            // forced and both bits are set. This happens once per fade, so later spawns leave the
            // mode alone.
            if ((this.context.runner.flags & 16) != 0 &&
                (this.context.runner.flags & 96) == 0) {
                this.context.fade.mode = 2;
                this.context.runner.flags |= 96;
            }
            this.context.runner.cursor.skip(def.size());
            advance1 = true;
            break;
        }
        case 19: {
            ShortPoint shortPoint = new ShortPoint();
            GameState gst = GameState.getSharedInstance();
            PositionCommand bar = new PositionCommand(this.context.runner.cursor);
            switch (bar.anchor()) {
            // Anchor 253 reads the NPC's live tile only when battleResult is 1; otherwise it falls
            // back to the fixed tile in the command.
            case 253:
                if (this.battleResult == 1) {
                    NpcState inv = gst.inventory.npcs[bar.actorIndex()];
                    shortPoint.xOffset = (short) TileMath.toTileX(inv.position.x);
                    shortPoint.yOffset = (short) TileMath.toTileY(inv.position.y);
                } else {
                    shortPoint = bar.tile();
                }
                break;
            case 254:
                shortPoint.xOffset = (short) TileMath.toTileX(gst.inventory.location.placement.position.x);
                shortPoint.yOffset = (short) TileMath.toTileY(gst.inventory.location.placement.position.y);
                break;
            // Anchor 254 uses the player's tile, 255 the fixed tile, and any other value is an NPC
            // index whose tile is used.
            case 255:
                shortPoint = bar.tile();
                break;
            default:
                NpcState inv = gst.inventory.npcs[bar.anchor()];
                shortPoint.xOffset = (short) TileMath.toTileX(inv.position.x);
                shortPoint.yOffset = (short) TileMath.toTileY(inv.position.y);
                break;
            }
            this.spawnActor(bar.actorIndex(), bar.spriteId(), shortPoint.xOffset,
                shortPoint.yOffset, 0, bar.animation(), 3, bar.layer());
            if ((this.context.runner.flags & 16) != 0 &&
                (this.context.runner.flags & 96) == 0) {
                this.context.fade.mode = 2;
                this.context.runner.flags |= 96;
            }
            this.context.runner.cursor.skip(bar.size());
            advance1 = true;
            break;
        }
        case 20: {
            StatusCommand status = new StatusCommand(
                this.context.runner.cursor);
            switch (status.kind()) {
            case 0:
                this.applyStatus((short) status.index());
                break;
            case 1:
                // Kind 1 targets the party range of actor slots, which starts at 32.
                this.applyStatus((short) (status.index() + 32));
                break;
            default:
                break;
            }
            this.context.runner.cursor.skip(status.size());
            advance1 = true;
            break;
        }
        case 21: {
            TileCommand cmd2 = new TileCommand(
                this.context.runner.cursor);
            BattleMover charB = this.playerState;
            GameState state2 = GameState.getSharedInstance();
            // Moves the player, not an actor slot, using playerOffsetTable for the path.
            charB.movement.moveAlong(state2.inventory.location.placement.position, cmd2.direction(),
                playerOffsetTable[cmd2.pathIndex()], cmd2.speed(), this.mapData);
            if (state2.inventory.location.placement.direction != cmd2.direction()) {
                state2.inventory.location.placement.direction = cmd2.direction();
                charB.cursor.setDirection(cmd2.direction(), 3);
            }
            // Bit 16384 tells the step at the end of this method to watch the player's move until
            // it stops.
            this.context.runner.flags |= 16384;
            this.context.runner.cursor.skip(cmd2.size());
            advance1 = true;
            break;
        }
        case 22: {
            FlagCommand jmp2 = new FlagCommand(this.context.runner.cursor);
            if (jmp2.value() != 0) {
                this.playerState.direction |= 1;
            } else {
                // -2 is ~1: only bit 0 of playerState.direction is changed.
                this.playerState.direction &= -2;
            }
            this.context.runner.cursor.skip(jmp2.size());
            advance1 = true;
            break;
        }
        case 24: {
            OffsetCommand pos = new OffsetCommand(
                this.context.runner.cursor);
            CharacterState ent = this.actorSlots[pos.actorIndex()];
            switch (pos.axis()) {
            case 0:
                // The delta is added in pixels to the actor's current position, and does not snap
                // it to a tile.
                ent.mover.position.x += pos.delta();
                break;
            case 1:
                ent.mover.position.y += pos.delta();
                break;
            default:
                break;
            }
            this.context.runner.cursor.skip(pos.size());
            advance1 = true;
            break;
        }
        case 25: {
            EntryFourMixed arg = new EntryFourMixed(this.context.runner.cursor);
            boolean jumped = false;
            switch (arg.mode()) {
            case 0:
                // The count is stored in a byte. Values above 127 turn negative, so mode 1's first
                // decrement fails and the body runs once.
                this.context.runner.loopCount = (byte) arg.count();
                break;
            case 1:
                // With count 3 the body runs 3 times: the jump back is taken at 2 and 1, and falls
                // through at 0. A count of 0 also runs the body once.
                if (--this.context.runner.loopCount > 0) {
                    this.context.runner.cursor.jump(EffectTable.offsetOf(arg.loopLabel()));
                    jumped = true;
                }
                break;
            default:
                break;
            }
            // After a jump the cursor is already at the label and must not be skipped past it.
            if (!jumped) {
                this.context.runner.cursor.skip(arg.size());
            }
            advance1 = true;
            break;
        }
        case 27: {
            FadeCommand fadeCmd = new FadeCommand(this.context.runner.cursor);
            if ((this.context.runner.flags & 1) == 0) {
                this.context.fade.elapsed = 0;
                // Duration is doubled with a minimum of 1. For example, 5 gives 10 and 0 gives 1.
                this.context.fade.duration = (short) (fadeCmd.duration() * 8 / 4 > 0 ? fadeCmd.duration() * 8 / 4 : 1);
                // Per-slot levels start from 0 only when no fade is already active, so a running
                // fade keeps its levels.
                if ((this.context.runner.flags & 16) == 0) {
                    for (int i = 0; i < 32; i++) {
                        this.context.fade.levels[i] = 0;
                    }
                }
                // A mask of 65535 fades the whole screen.
                boolean global = fadeCmd.mask() == 65535;
                this.context.fade.mask = this.buildTargetMask(fadeCmd.mask());
                if ((fadeCmd.options() & 1) != 0) {
                    // Option bit 1 is a fade-out. The level is stored inverted against 32, so
                    // level 8 is stored as 24.
                    this.context.fade.level = (byte) (32 - fadeCmd.level());
                    this.context.fade.mode = 0;
                    this.context.runner.flags |= 32;
                    if (global) {
                        GameContext.getInstance().fadeOut(this.context.fade.duration);
                    }
                } else {
                    this.context.fade.level = (byte) fadeCmd.level();
                    this.context.fade.mode = 1;
                    this.context.runner.flags |= 64;
                    if (global) {
                        GameContext.getInstance().fadeIn(this.context.fade.duration);
                    }
                }
                // Option bit 2 fades to white, otherwise to black.
                if ((fadeCmd.options() & 2) != 0) {
                    this.context.fade.color = (short) ColorUtil.rgb(31, 31, 31);
                    if (global) {
                        GameContext.getInstance().setFadeColor(1.0F, 1.0F, 1.0F);
                    }
                } else {
                    this.context.fade.color = (short) ColorUtil.rgb(0, 0, 0);
                    if (global) {
                        GameContext.getInstance().setFadeColor(0.0F, 0.0F, 0.0F);
                    }
                }
                if (global) {
                    // Speed is 32 / level, so level 8 gives 4.0. Level 0 gives an infinite float
                    // rather than an exception.
                    float f1 = 32.0F / fadeCmd.level();
                    GameContext.getInstance().setFadeSpeed(f1);
                }
                this.context.runner.flags |= 16;
                // Option bit 4 starts the fade and moves on without waiting for it.
                if ((fadeCmd.options() & 4) != 0) {
                    this.context.runner.cursor.skip(fadeCmd.size());
                    advance1 = true;
                    break;
                }
                this.context.runner.flags |= 1;
                // The setup call never checks elapsed, so a waited fade takes at least one more
                // call.
                break;
            }
            // elapsed is not advanced here; the command only checks it against duration.
            if (this.context.fade.elapsed >= this.context.fade.duration) {
                this.context.runner.cursor.skip(fadeCmd.size());
                advance1 = true;
            }
            break;
        }
        case 28: {
            ThreeFieldRecord dw2 = new ThreeFieldRecord(
                this.context.runner.cursor);
            CharacterState fl = this.actorSlots[dw2.actorIndex()];
            if (dw2.pose() == 1) {
                // Only the low two attribute bits are replaced: 1 or 2, chosen by pose or map
                // layer mode.
                fl.sprite.frame.attr.flags = fl.sprite.frame.attr.flags & ~3 | 1;
                fl.sprite.pose = 0;
            } else if (dw2.pose() == 4) {
                // Pose 4 changes the attribute bits only when bit 4 of the player's direction is
                // set; otherwise it changes the pose alone.
                if ((this.playerState.direction & 0x4) != 0) {
                    fl.sprite.frame.attr.flags = fl.sprite.frame.attr.flags & ~3 | 2;
                    fl.sprite.pose = 2;
                } else {
                    fl.sprite.pose = 2;
                }
            } else {
                fl.sprite.frame.attr.flags = fl.sprite.frame.attr.flags & ~3 | ((this.mapData.layerMode() == 0) ? 1
                    : 2);
                switch (dw2.pose()) {
                case 0:
                    fl.sprite.pose = 2;
                    break;
                case 2:
                    fl.sprite.pose = 1;
                    break;
                case 3:
                    fl.sprite.pose = 3;
                    break;
                default:
                    break;
                }
            }
            this.context.runner.cursor.skip(dw2.size());
            advance1 = true;
            break;
        }
        case 29: {
            EntryThreeMixed var2 = new EntryThreeMixed(
                this.context.runner.cursor);
            // Bit 7 of the level chooses the colour: -1 sets every colour bit and 0 clears them.
            this.context.fade.color = (short) (((var2.level() & 0x80) != 0)
                ? -1 : 0);
            // The mask keeps every bit except bit 7, so 0x88 gives level 8.
            this.context.fade.level = (byte) (var2.level() & 0xFFFFFF7F);
            this.context.fade.mask = 0;
            int bl = this.buildTargetMask(var2.mask());
            int bits = 1;
            // Slots in the mask get the new level at once. Other slots are zeroed only when no
            // fade is active, so a running fade keeps its other levels.
            for (int i = 0; i < 32; ++i, bits <<= 1) {
                if ((bl & bits) != 0) {
                    this.context.fade.levels[i] = this.context.fade.level;
                } else if ((this.context.runner.flags & 16) == 0) {
                    this.context.fade.levels[i] = 0;
                }
            }
            this.context.fade.mode = 2;
            // 112 sets 16, 32 and 64 together, marking an immediate fade in mode 2 as active.
            this.context.runner.flags |= 112;
            this.context.runner.cursor.skip(var2.size());
            advance1 = true;
            break;
        }
        case 31: {
            SpriteCommand flag = new SpriteCommand(
                this.context.runner.cursor);
            CharacterState characterState2 = this.actorSlots[flag.actorIndex()];
            characterState2.layer = (short) flag.value();
            // Bit 64 is the one that case 32 clears with -65 (~64).
            characterState2.flags |= 64;
            this.context.runner.cursor.skip(flag.size());
            advance1 = true;
            break;
        }
        case 32: {
            ClearCommand bsCreate = new ClearCommand(
                this.context.runner.cursor);
            this.actorSlots[bsCreate.actorIndex()].flags &= -65;
            this.context.runner.cursor.skip(bsCreate.size());
            advance1 = true;
            break;
        }
        case 33: {
            PaletteCommand done2 = new PaletteCommand(
                this.context.runner.cursor);
            CharacterState done3 = this.actorSlots[done2.actorIndex()];
            NpcState cs = GameState.getSharedInstance().inventory.npcs[done2.actorIndex()];
            if (cs.direction != done2.direction()) {
                cs.direction = done2.direction();
                done3.sprite.setDirection(done2.direction(), 3);
            }
            this.context.runner.cursor.skip(done2.size());
            advance1 = true;
            break;
        }
        case 35: {
            short slotIdx;
            SpawnCommand sprite = new SpawnCommand(
                this.context.runner.cursor);
            // Slot 255 means "first slot whose bit 1 is clear". If none is clear, the index
            // becomes 32.
            if (sprite.slot() == 255) {
                // First free sprite slot.
                int c = 0;
                for (BattleSlot bs : this.actors) {
                    if (c < 32 && (bs.flags & 1) != 0) {
                        ++c;
                    } else {
                        break;
                    }
                }
                slotIdx = (short) c;
            } else {
                slotIdx = (short) sprite.slot();
            }
            CharacterState follow;
            // Anchor 254 follows the actor running this script, 255 follows nothing, and any other
            // value is an actor slot index.
            switch (sprite.anchor()) {
            case 254:
                follow = this.context.runner.actor;
                break;
            case 255:
                follow = null;
                break;
            default:
                follow = this.actorSlots[sprite.anchor()];
                break;
            }
            // Kinds 0 and 1 create an entity at x,y. Higher kinds create a sprite at 0,0 that uses
            // x as its target, with a 250 timer.
            if (sprite.kind() < 2) {
                this.initEntity(slotIdx, (short) sprite.spriteId(),
                    (short) sprite.x(),
                    (short) sprite.y(), sprite.param(),
                    (short) sprite.frame(),
                    (short) sprite.kind(), follow);
            } else {
                BattleSlot bsSprite = this.spawnSprite(slotIdx,
                    sprite.spriteId(), 0, 0,
                    sprite.param(), sprite.frame(), 1, follow);
                bsSprite.target = sprite.x();
                bsSprite.timer = 250;
                bsSprite.flags |= 64;
            }
            if ((this.context.runner.flags & 16) != 0 &&
                (this.context.runner.flags & 96) == 0) {
                this.context.fade.mode = 2;
                this.context.runner.flags |= 96;
            }
            this.context.runner.cursor.skip(sprite.size());
            advance1 = true;
            break;
        }
        case 38: {
            ScrollCommand tut = new ScrollCommand(this.context.runner.cursor);
            GameState rs = GameState.getSharedInstance();
            if (rs.inventory.location.placement.direction != tut.direction()) {
                rs.inventory.location.placement.direction = tut.direction();
                this.playerState.cursor.setDirection(tut.direction(), 3);
            }
            this.context.runner.cursor.skip(tut.size());
            advance1 = true;
            break;
        }
        case 39:
            advance1 = this.isEnabledCheck();
            break;
        case 40: {
            ActorCommand boss = new ActorCommand(this.context.runner.cursor);
            this.triggerActor(boss.actorIndex());
            this.context.runner.cursor.skip(boss.size());
            advance1 = true;
            break;
        }
        case 41: {
            MapChangeCommand change = new MapChangeCommand(this.context.runner.cursor);
            if ((this.context.runner.flags & 1) == 0) {
                // Same key wait as case 6, but the key press itself ends the call with true. The
                // cursor has not moved, so bit 1 stays set and the next call does the map part.
                if (change.waitForInput()) {
                    this.context.runner.flags |= 8;
                    this.actorQueue.begin(this.clock, 7, 3);
                    this.context.runner.flags |= 8;
                }
                this.context.runner.flags |= 1;
                break;
            }
            if ((this.context.runner.flags & 8) != 0) {
                if (InputState.pressed == 1) {
                    this.context.runner.flags &= ~8;
                    advance1 = true;
                    break;
                }
                this.actorQueue.advance();
                break;
            }
            // A runner actor that has moved more than 20000 fires event handler 1 before the
            // action is prepared.
            if (this.context.runner.actor != null && this.context.runner.actor.motion.distance > 20000) {
                this.eventHandler.trigger(1);
            }
            this.prepareAction(change.mapId());
            this.context.window.offsetY = 0;
            this.context.window.offsetX = 0;
            this.refreshScreen();
            // Returns false after skipping; the next command starts on the next call.
            this.context.runner.cursor.skip(change.size());
            break;
        }
        case 42: {
            ItemCommand item2 = new ItemCommand(
                this.context.runner.cursor);
            boolean jumped = false;
            switch (item2.mode()) {
            case 0:
                // Mode 0 sets a price from the command. Modes 1 and 2 pick one by current map id,
                // and any map not listed gives 0.
                this.context.runner.amount = item2.amount();
                break;
            case 1:
                switch (GameState.getSharedInstance().inventory.location.mapId) {
                case 8:
                    this.context.runner.amount = 100;
                    break;
                case 18:
                    this.context.runner.amount = 300;
                    break;
                case 48:
                    this.context.runner.amount = 200;
                    break;
                case 59:
                    this.context.runner.amount = 30;
                    break;
                case 72:
                    this.context.runner.amount = 500;
                    break;
                case 99:
                    this.context.runner.amount = 50;
                    break;
                case 107:
                    this.context.runner.amount = 100;
                    break;
                case 125:
                    this.context.runner.amount = 1000;
                    break;
                case 134:
                    this.context.runner.amount = 1000;
                    break;
                default:
                    this.context.runner.amount = 0;
                    break;
                }
                break;
            case 2:
                switch (GameState.getSharedInstance().inventory.location.mapId) {
                case 16:
                    this.context.runner.amount = 200;
                    break;
                case 22:
                    this.context.runner.amount = 750;
                    break;
                case 54:
                    this.context.runner.amount = 400;
                    break;
                case 65:
                    this.context.runner.amount = 40;
                    break;
                case 76:
                    this.context.runner.amount = 750;
                    break;
                case 105:
                    this.context.runner.amount = 80;
                    break;
                case 126:
                    this.context.runner.amount = 1000;
                    break;
                default:
                    this.context.runner.amount = 0;
                    break;
                }
                break;
            case 3:
                // Mode 3 branches to failLabel when the party cannot pay runner.amount. Modes 4
                // and 5 do not check and just spend or add the amount.
                if ((GameState.getSharedInstance()).saveData.party.gold < this.context.runner.amount) {
                    this.context.runner.cursor.jump(EffectTable.offsetOf(item2.failLabel()));
                    jumped = true;
                }
                break;
            case 4:
                (GameState.getSharedInstance()).spendGold(this.context.runner.amount);
                break;
            case 5:
                (GameState.getSharedInstance()).addGold(this.context.runner.amount);
                break;
            default:
                break;
            }
            // A taken branch has already placed the cursor, so the command must not be skipped.
            if (!jumped) {
                this.context.runner.cursor.skip(item2.size());
            }
            advance1 = true;
            break;
        }
        case 43:
            advance1 = this.checkBattleCondition();
            break;
        case 45:
            advance1 = this.runUpdateEntityFlagsAlt();
            break;
        case 46: {
            EntryIntAndShort g2 = new EntryIntAndShort(
                this.context.runner.cursor);
            // A match from findActorAt is tinted pure red; otherwise an effect with that id takes
            // the damage path.
            PositionState sprite2 = this.findActorAt(g2.actorId());
            if (sprite2 != null) {
                sprite2.tint.red = 255;
                sprite2.tint.green = 0;
                sprite2.tint.blue = 0;
            } else {
                CharacterState ent2 = this.findEffectAt(g2.actorId());
                if (ent2 != null) {
                    this.computeDamage(ent2.id);
                }
            }
            this.context.runner.cursor.skip(g2.size());
            advance1 = true;
            break;
        }
        case 47:
            advance1 = this.runAnimation();
            break;
        case 48:
            advance1 = this.runMovementScript();
            break;
        case 52:
            advance1 = this.runNextCommandStep();
            break;
        case 54:
            advance1 = this.runJumpByState();
            break;
        case 55:
            advance1 = this.runSetEntityFrame();
            break;
        case 57:
            advance1 = this.runPushReturn();
            break;
        case 59:
            advance1 = this.runMenuCall();
            break;
        case 61:
            advance1 = this.runRefreshSprites();
            break;
        case 63:
            advance1 = this.checkNearbyObject();
            break;
        case 66:
            advance1 = this.updateMapTiles();
            break;
        case 69:
            advance1 = this.runPlaceEntity();
            break;
        case 70:
            advance1 = this.runUpdateObject();
            break;
        case 72:
            advance1 = this.checkStepGate();
            break;
        case 73:
            advance1 = this.runClearEntities();
            break;
        case 76:
            advance1 = this.checkPartyLeader();
            break;
        case 77:
            advance1 = this.canAct();
            break;
        case 78:
            advance1 = this.branchOnParty();
            break;
        case 80:
            advance1 = this.updateSprites();
            break;
        case 96:
            advance1 = this.setSpriteFlag();
            break;
        case 97:
            advance1 = this.initScene();
            break;
        case 98:
            advance1 = this.waitForEffect();
            break;
        case 99:
            advance1 = this.isAnimating();
            break;
        case 100:
            advance1 = this.updateWarp();
            break;
        case 101:
            advance1 = this.updateItemTarget();
            break;
        case 102:
            advance1 = this.updateMagicTarget();
            break;
        case 103:
            advance1 = this.runMessageStep();
            break;
        case 104:
            advance1 = this.hasEnded();
            break;
        case 105:
            advance1 = this.waitForUnitIdle();
            break;
        case 106:
            advance1 = this.applyItemEffect();
            break;
        case 107:
            advance1 = this.animateHpGauge();
            break;
        case 108:
            advance1 = this.runEnemyTurn();
            break;
        case 109:
            advance1 = this.runCommandAnimation();
            break;
        case 110:
            advance1 = this.endScene();
            break;
        case 111:
            advance1 = this.runSceneStep();
            break;
        case 112:
            // Opcode 112 never advances, so the script stays on it until something else moves the
            // cursor.
            advance1 = false;
            break;
        case 113:
            advance1 = this.updateMenu();
            break;
        case 114:
            advance1 = this.runMagicAnimation();
            break;
        case 115:
            advance1 = this.runEffectStep();
            break;
        case 116:
            advance1 = this.playBattleSound();
            break;
        case 117:
            advance1 = this.resetMenu();
            break;
        case 118:
            advance1 = this.setUnitAnimation();
            break;
        case 119:
            advance1 = this.updateActorTarget();
            break;
        case 120:
            advance1 = this.startTurn();
            break;
        case 121:
            advance1 = this.fadeEffect();
            break;
        case 122:
            advance1 = this.flashScreen();
            break;
        case 123:
            advance1 = this.queueAction();
            break;
        case 124:
            advance1 = this.shakeScreen();
            break;
        case 125:
            advance1 = this.applyEffectFlag();
            break;
        case 170:
            advance1 = this.playAnimation();
            break;
        case 171:
            advance1 = this.stopAnimation();
            break;
        case 186:
            advance1 = this.showWindow();
            break;
        case 187:
            advance1 = this.hideWindow();
            break;
        case 188:
            advance1 = this.playMusicOrWait();
            break;
        case 189:
            advance1 = this.moveActor();
            break;
        case 190:
            advance1 = this.turnActor();
            break;
        case 191:
            advance1 = this.setActorGraphic();
            break;
        case 211:
            advance1 = this.runSpecialEvent();
            break;
        case 239:
            advance1 = this.setPriority();
            break;
        // Unknown opcodes leave the cursor in place, so the same byte is read again on the next
        // call.
        default:
            break;
        }
        // A moved or dropped cursor means a new command is next, so its setup bit is cleared. A
        // handler that kept the cursor keeps bit 1, and its command resumes in its waiting phase.
        if (this.context.runner.cursor == null ||
            cmd.position() != this.context.runner.cursor.position()) {
            this.context.runner.flags &= -2;
        }
        // While a case 21 move is active and the command is not done, bit 16384 is kept until the
        // player stops moving.
        if ((this.context.runner.flags & 16384) != 0 && !advance1) {
            GameState rs = GameState.getSharedInstance();
            if (!this.playerState.isMoving(rs.inventory.location.placement.position,
                this.mapData)) {
                this.context.runner.flags &= -16385;
            }
        }
        return advance1;
    }
}
