package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.battle.HighlightCursor;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TextCursor;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.app.system.SystemState;
import com.valvirio.android.finalfantasy.ff1.src.codes.DataProvider;
import com.valvirio.android.finalfantasy.ff1.src.codes.EffectTable;
import com.valvirio.android.finalfantasy.ff1.src.codes.FourFieldRecord;
import com.valvirio.android.finalfantasy.ff1.src.engine.TextureBank;
import com.valvirio.android.finalfantasy.ff1.src.engine.common.BitFlags;
import com.valvirio.android.finalfantasy.ff1.src.event.script.EffectQueue;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.OamEncoder;
import com.valvirio.android.finalfantasy.ff1.src.engine.common.RenderLayer;
import com.valvirio.android.finalfantasy.ff1.src.engine.common.audio.Audio;
import com.valvirio.android.finalfantasy.ff1.src.engine.common.model.ModelSet;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.engine.scene.window.MenuWindow;
import com.valvirio.android.finalfantasy.ff1.src.graphics.Color;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DataTables;
import com.valvirio.android.finalfantasy.ff1.src.map.field.MapData;
import com.valvirio.android.finalfantasy.ff1.src.platform.RandomSource;
import com.valvirio.android.finalfantasy.ff1.src.render.TextureUploader;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.texture.Texture;

public final class BattleScene extends EffectRenderer implements DataProvider,
        BattleLayouts, EffectTables, DataTables, ExpTable, ByteTableHolder {
    private static final short[][] tileTable;
    private int damageTotal;
    private short lastTarget;
    private short lastAttacker;
    private boolean autoBattle;
    private boolean commandDirty;
    public int state;
    private OamEncoder commandBuffer = new OamEncoder();
    private EffectQueue eventQueue = new EffectQueue();
    private CommandMenu commandMenu = new CommandMenu();
    public MapData mapData = new MapData();
    private FadeState fadeState = new FadeState();
    private TouchInput touchInput = new TouchInput();
    private RenderLayer renderLayer = new RenderLayer();
    private AnimationBank animationBank = new AnimationBank();
    private PlayerState playerState = new PlayerState();
    private CallStack callStack = new CallStack();
    private CharacterState[] actorSlots = new CharacterState[38];
    private BattleSlot[] objects = new BattleSlot[32];
    private SystemState systemState = new SystemState();
    private ModelSet modelSet = new ModelSet();
    public HighlightCursor animationPlayer = new HighlightCursor();
    public FieldContext context;
    private int battleResult;
    private int battleMode;
    private int lastOp;
    private MenuWindow menuWindow;
    private TextCursor renderer;

    /** Counts down the player's entry animation, then checks the tile the player stands on. */
    private boolean updateFadeIn() {
        GameState gs = GameState.getSharedInstance();
        // Until the counter reaches 0 the entry animation plays; then the tile under the player
        // decides between the landing path and the fallback.
        if (fadeState.counter == 0) {
            // Pixel offsets become tile coordinates, 16 pixels per tile.
            short x = (short) (gs.inventory.player.location.header.xOffset / 16);
            short y = (short) (gs.inventory.player.location.header.yOffset / 16);
            int tile = mapData.getTileIndex(x, y);
            if ((mapData.getTileAttribute(tile) & 0xff) == 3) {
                CharacterState occupant = findActorAt(x, y);
                // Landing needs either no actor on the tile or one whose bit 2 is clear.
                if (occupant == null || (occupant.flags & 2) == 0) {
                    loadPlayerSprite(playerTypes[gs.inventory.player.typeIndex].getSpriteSet());
                    // The view origin is 120 and 80 pixels up and left of the player, so the
                    // player sits at that point in the view.
                    mapData.setView(spriteRenderer, 0, gs.inventory.player.location.header.xOffset - 120,
                            gs.inventory.player.location.header.yOffset - 80);
                    fadeState.active = false;
                    touchInput.setEnabled(false);
                    paletteRequest.data = defaultPalette;
                    paletteRequest.length = defaultPalette.length;
                    spriteRenderer.submit(paletteRequest);
                    gs.inventory.moveMode = 0;
                    playerState.cursor.setAnimation(animationBank, playerState.animationId);
                    playerState.cursor.setValue(gs.inventory.player.location.value, 3);
                    // Slot 37 is placed on the player's tile and marked with bit 2.
                    CharacterState marker = actorSlots[37];
                    marker.place(x, y, gs.inventory.player.location.value);
                    marker.spriteState.setValue(gs.inventory.player.location.value, 3);
                    marker.flags |= 2;
                    // Only map 0 records the player's location as a return point.
                    if (mapData.getMapId() == 0) {
                        gs.inventory.returnPoints.add(gs.inventory.player.location);
                    }
                    state = 7;
                    return false;
                }
            }
            // Fallback when the tile attribute is not 3 or the tile is occupied.
            Audio.play(120);
            playerState.cursor.setAnimation(animationBank, 174);
            playerState.cursor.setValue(gs.inventory.player.location.value, 3);
            state = 5;
        } else {
            fadeState.counter--;
            // The frame moves forward as the counter falls from 36; at 18 it shows half the frame
            // count.
            playerState.cursor.sprite.setFrame(
                    playerState.cursor.sprite.getFrame().getValueAt(4) * (36 - fadeState.counter) / 36);
        }
        // Every path returns false; progress is reported through state.
        return false;
    }

    private void flushPendingMessages() {
        GameState gs = GameState.getSharedInstance();
        // Only the first pending item is pushed; setting count to 0 drops the rest.
        if (gs.inventory.pending.count <= 0) return;
        callStack.push(gs.inventory.pending.items[0]);
        gs.inventory.pending.count = 0;
    }

    /** Reloads the field textures when needed and resets the view and palette. */
    private void resetFieldView() {
        GameState gs = GameState.getSharedInstance();
        // autoBattle skips the texture uploads and only resets state and palette.
        if (!autoBattle) {
            TextureUploader.upload(511, TextureBank.get(21), 2048, 16);
            Texture texture = TextureBank.create(2);
            texture.setFormat(16352);
            TextureUploader.upload(0, texture, 32, 32);
        }
        damageTotal = 5387;
        lastTarget = 0;
        lastAttacker = 0;
        resetView();
        CharacterState[] actors = this.actorSlots;
        for (int i = 0; i < 38; i++) {
            // Only actors with both bit 1 and bit 0x800 set get their effect intensity reset to 1.
            if ((actors[i].flags & 1) != 0 && (actors[i].flags & 0x800) != 0) {
                actors[i].spriteState.effect.setIntensity(1.0F);
            }
        }
        // moveMode 3 selects altPalette; every other mode uses defaultPalette.
        if (gs.inventory.moveMode != 3) {
            paletteRequest.data = defaultPalette;
            paletteRequest.length = defaultPalette.length;
        } else {
            paletteRequest.data = altPalette;
            paletteRequest.length = altPalette.length;
        }
        spriteRenderer.submit(paletteRequest);
    }

    /** Steps the scripted palette fade, or the player's flash tint when no fade runs. */
    private void updateScreenEffects() {
        if ((context.battleState.flags & 0x10) != 0) {
            if ((context.battleState.flags & 0x60) != 0) {
                switch (context.effect.mode) {
                    case 0: {
                        short[] tmp = new short[32];
                        context.effect.step++;
                        int j = 1;
                        for (int i = 0; i < 32; i++, j <<= 1) {
                            if ((context.effect.mask & j) != 0) {
                                // Each bit of mask selects one of the 32 entries; selected entries
                                // move linearly from their value to base. For a value of 32, base
                                // 0 and duration 8, step 4 gives 32 - 32*4/8 = 16.
                                int diff = context.effect.values[i] - context.effect.base;
                                tmp[i] = (short) (context.effect.values[i] - diff * context.effect.step / context.effect.duration);
                            } else tmp[i] = context.effect.values[i];
                        }
                        renderLine(context.effect.group, context.effect.slot, tmp);
                        // On the last step the selected entries take base for good, so later
                        // frames start from the faded values.
                        if (context.effect.step == context.effect.duration) {
                            j = 1;
                            for (int i = 0; i < 32; i++, j <<= 1)
                                if ((context.effect.mask & j) != 0)
                                    context.effect.values[i] = context.effect.base;
                            context.effect.mask = 0;
                            if (context.effect.base == 0 && context.effect.mask == -1) {
                                context.battleState.flags &= -113;
                                return;
                            }
                            break;
                        }
                        return;
                    }
                    case 1: {
                        short[] tmp = new short[32];
                        context.effect.step++;
                        int j = 1;
                        for (int i = 0; i < 32; i++, j <<= 1) {
                            if ((context.effect.mask & j) != 0) {
                                // The same linear blend as mode 0, written as value + (base -
                                // value) * step / duration.
                                tmp[i] = (short) ((context.effect.base - context.effect.values[i]) * context.effect.step
                                        / context.effect.duration + context.effect.values[i]);
                            } else tmp[i] = context.effect.values[i];
                        }
                        renderLine(context.effect.group, context.effect.slot, tmp);
                        if (context.effect.step == context.effect.duration) {
                            j = 1;
                            for (int i = 0; i < 32; i++, j <<= 1)
                                if ((context.effect.mask & j) != 0)
                                    context.effect.values[i] = context.effect.base;
                            context.effect.mask = 0;
                            if (context.effect.base == 32 && context.effect.mask == -1) {
                                context.battleState.flags &= -65;
                                return;
                            }
                            break;
                        }
                        return;
                    }
                    case 2:
                        renderLine(context.effect.group, context.effect.slot, context.effect.values);
                        break;
                    default:
                        break;
                }
                // After a fade completes: if every entry is zero the fade flags 0x70 are cleared;
                // otherwise mode 2 keeps redrawing the stored values each frame.
                short bits = 0;
                for (int i = 0; i < 32; i++) bits |= context.effect.values[i];
                if (bits == 0) { context.battleState.flags &= -113; return; }
                context.effect.mode = 2;
                context.battleState.flags |= 0x70;
                return;
            }
        } else {
            /* Flash: tint rises for 10 frames and falls for the next 10. */
            if ((playerState.flags & 0x38) != 0) {
                if (++playerState.timer < 20) {
                    // The tint climbs to 32 at timer 10 and falls back; timers 5 and 15 both give
                    // 16.
                    short tempDarkness = playerState.timer < 10
                            ? (short) (playerState.timer * 32 / 10)
                            : (short) ((20 - playerState.timer) * 32 / 10);
                    Color color = new Color();
                    // Flag bits 0x30 give a yellow tint; bit 0x08 alone gives green.
                    if ((playerState.flags & 0x30) != 0) {
                        color.red = 197; color.green = 197; color.blue = 0; color.alpha = 255;
                    } else {
                        color.red = 0; color.green = 197; color.blue = 0; color.alpha = 255;
                    }
                    playerState.cursor.effect.setOverlay(color, tempDarkness);
                    return;
                }
                // After 20 frames the flash bits 0x38 are cleared and the tint is removed below.
                playerState.timer = 0;
                playerState.flags &= -57;
            }
            playerState.cursor.effect.clearTint();
            GameContext.getInstance().flush();
        }
    }

    private void updateActors() {
        EffectRecord[] recs = GameState.getSharedInstance().inventory.records;
        CharacterState[] actors = this.actorSlots;
        // j advances with i, so actor slot i is always driven by record i of the inventory
        // records; actors without bit 1 set are skipped entirely.
        for (int i = 0, j = 0; i < 38; i++, j++) {
            if ((actors[i].flags & 1) == 0) continue;

            if ((actors[i].flags & 4) != 0) {
                if ((actors[i].flags & 512) != 0) {
                    if (!actors[i].moveState.isDone()) {
                        // Clears bits 4 and 512 and restarts the idle delay for the actor's speed
                        // class.
                        actors[i].flags &= -517;
                        actors[i].timer = (short) delayTable[actors[i].direction];
                    }
                } else if (!actors[i].moveState.move(recs[j].header, mapData)) {
                    // When the step finishes, bits 4, 256 and 1024 are cleared and the idle delay
                    // restarts.
                    actors[i].flags &= -1285;
                    actors[i].timer = (short) delayTable[actors[i].direction];
                }
            } else if ((actors[i].flags & 32960) == 0) {
                if (actors[i].direction != 0) {
                    if (actors[i] != context.battleState.self) {
                        if ((actors[i].flags & 4096) != 0) {
                            byte direction = -1;
                            short x = (short) (recs[j].header.xOffset / 16);
                            short y = (short) (recs[j].header.yOffset / 16);
                            // direction stays -1 unless a case below sets it, for example when a
                            // pattern 0 or 1 actor stands off the edges of its x0,y0 / x1,y1
                            // rectangle.
                            SWITCH:
                            switch (actors[i].movePattern) {
                                // Patterns 0 and 1 walk the rectangle's edges, turning at the
                                // corners, and run in opposite directions.
                                case 0:
                                    if (x == actors[i].x0) { direction = (byte) (y == actors[i].y0 ? 2 : 1); }
                                    else if (x == actors[i].x1) { direction = (byte) (y == actors[i].y1 ? 3 : 0); }
                                    else if (y == actors[i].y0) { direction = (byte) (x == actors[i].x1 ? 0 : 2); }
                                    else if (y == actors[i].y1) { direction = (byte) (x == actors[i].x0 ? 1 : 3); }
                                    break;
                                case 1:
                                    if (x == actors[i].x0) { direction = (byte) (y == actors[i].y1 ? 2 : 0); }
                                    else if (x == actors[i].x1) { direction = (byte) (y == actors[i].y0 ? 3 : 1); }
                                    else if (y == actors[i].y0) { direction = (byte) (x == actors[i].x0 ? 0 : 3); }
                                    else if (y == actors[i].y1) { direction = (byte) (x == actors[i].x0 ? 1 : 2); }
                                    break;
                                // Pattern 2 paces horizontally between x0 and x1; lane remembers
                                // the last heading, so the actor keeps going that way between the
                                // ends.
                                case 2:
                                    if (x == actors[i].x0) { direction = 2; actors[i].lane = 2; }
                                    else if (x == actors[i].x1) { direction = 3; actors[i].lane = 3; }
                                    else {
                                        switch (actors[i].lane) {
                                            case 2:
                                            case 3:
                                                direction = actors[i].lane;
                                                // Leaves the outer pattern switch, not just this
                                                // inner one.
                                                break SWITCH;
                                            default:
                                                direction = 2; actors[i].lane = 2;
                                                break SWITCH;
                                        }
                                    }
                                    break;
                                // Pattern 3 is the vertical form of pattern 2, pacing between y0
                                // and y1 with lane holding 0 or 1.
                                case 3:
                                    if (y == actors[i].y0) { direction = 0; actors[i].lane = 0; }
                                    else if (y == actors[i].y1) { direction = 1; actors[i].lane = 1; }
                                    else {
                                        switch (actors[i].lane) {
                                            case 0:
                                            case 1:
                                                direction = actors[i].lane;
                                                break;
                                            default:
                                                direction = 0; actors[i].lane = 0;
                                                break;
                                        }
                                    }
                                    break;
                            }
                            // The stored facing changes only while it is below 4, and only when it
                            // differs, so the sprite animation is not restarted every frame.
                            if (recs[j].value < 4 && recs[j].value != direction) {
                                recs[j].value = direction;
                                actors[i].spriteState.setValue(direction, 3);
                            }
                            if (tryMove(new ShortPoint(), direction, recs[j].header, actors[i])) {
                                actors[i].moveState.start(recs[j].header, direction, moveTable[actors[i].direction], 1, mapData);
                                actors[i].flags |= 4;
                            }
                        } else if (actors[i].timer == 0) {
                            /* Random direction when idle. */
                            int len = actors[i].spriteState.animation.getFrameCount();
                            if (len > 4) len = 4;
                            // Picks a facing from 0 to len-1 by splitting a 0..99 roll into equal
                            // bands; with 4 frames each band is 100/4 = 25 wide, so a roll of 60
                            // gives facing 2.
                            int index = (int) (RandomSource.nextInt() % 100L / (100 / len));
                            // On map 233 the facing and sprite are reset on every roll, even when
                            // the facing is unchanged.
                            if (mapData.getMapId() == 233) {
                                recs[j].value = index;
                                actors[i].spriteState.setValue(index, 3);
                            } else if (recs[j].value != index) {
                                recs[j].value = index;
                                actors[i].spriteState.setValue(index, 3);
                            }

                            // Flag 1024 uses moveTable[4] for this one attempt; it is cleared
                            // below whether or not the move starts.
                            byte moveDir = (actors[i].flags & 1024) != 0 ? 4 : actors[i].direction;
                            if (tryMove(new ShortPoint(), index, recs[j].header, actors[i])) {
                                actors[i].moveState.start(recs[j].header, index, moveTable[moveDir], 1, mapData);
                                actors[i].flags |= 4;
                            } else if (mapData.getMapId() == 236) {
                                actors[i].timer = 0;
                            } else {
                                actors[i].timer = (short) delayTable[moveDir];
                            }
                            actors[i].flags &= -1025;
                        } else {
                            actors[i].timer--;
                        }
                    } else {
                        actors[i].timer = (short) delayTable[actors[i].direction];
                    }
                } else if ((actors[i].flags & 2) != 0 && (actors[i].flags & 4096) != 0) {
                    switch (actors[i].movePattern) {
                        case 8: {
                            // The first step of a sequence waits the actor's own delay; later
                            // steps wait 10 ticks each.
                            short threshold = actors[i].seqIndex == 0 ? actors[i].delay : 10;
                            if (actors[i].tick++ >= threshold) {
                                actors[i].tick = 0;
                                int[][] dirs = {
                                        {2, 3, 2, 1, 0},
                                        {2, 1, 2, 3, 0},
                                        {2, 3, 2, 3, 0},
                                        {2, 3, 1, 2, 0},
                                        {2, 1, 3, 2, 0},
                                };
                                // cycle must be 1 to 5 to select a row; seqIndex wraps to 0 after
                                // the fifth entry.
                                int dir = dirs[actors[i].cycle - 1][actors[i].seqIndex++];
                                if (recs[j].value != dir) {
                                    recs[j].value = dir;
                                    actors[i].spriteState.setValue(dir, 3);
                                }
                                if (actors[i].seqIndex >= 5) actors[i].seqIndex = 0;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }

            /* Sprite animation advance (bit6 clear). */
            if ((actors[i].flags & 64) == 0) {
                if ((actors[i].flags & 256) != 0) {
                    // The frame follows the move's progress, moveState.direction out of
                    // moveState.speed; halfway through a move the sprite shows half of its frame
                    // count.
                    int frameIdx = actors[i].spriteState.sprite.getFrame().getValueAt(4) * actors[i].moveState.direction
                            / actors[i].moveState.speed;
                    actors[i].spriteState.sprite.setFrame(frameIdx);
                } else if (!actors[i].spriteState.flipped) {
                    actors[i].spriteState.sprite.play();
                    actors[i].spriteState.flipped = true;
                } else {
                    actors[i].spriteState.flipped = false;
                }
            }

            /* Arc movement (bit13). */
            if ((actors[i].flags & 8192) != 0) {
                if (actors[i].stepIndex < actors[i].stepCount) {
                    actors[i].stepIndex++;
                    switch (actors[i].moveMode) {
                        case 0: {
                            // t grows linearly with stepIndex; x moves t/256 pixels, so a stepSize
                            // of 256 at step 4 is 4 pixels from the origin, while y is lifted by
                            // MatrixMath.sqrt of t << 8, shifted down 8.
                            int t = actors[i].stepSize * actors[i].stepIndex;
                            actors[i].moveState.cursor.xOffset = (short) (actors[i].origin.xOffset + t / 256);
                            actors[i].moveState.cursor.yOffset = (short) (actors[i].origin.yOffset
                                    - ((int) MatrixMath.sqrt(t << 8) >> 8));
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    // The arc ends once stepIndex reaches stepCount.
                    actors[i].flags &= -8193;
                }
            }
        }
    }

    /** Advances object sprites and releases finished ones. */
    private void updateProjectiles() {
        for (int i = 0; i < 32; i++) {
            BattleSlot item = objects[i];
            // Slots with bit 1 clear or bit 4 set are skipped.
            if ((item.flags & 1) == 0 || (item.flags & 4) != 0) continue;
            // A sprite keeps advancing while playing; once it stops, the slot is released only if
            // bit 8 is set.
            if ((item.state.sprite.isPlaying() & 1) != 0) item.state.sprite.play();
            else if ((item.flags & 8) != 0) releaseObject(i);
        }
    }

    private void refreshScreen() {
        updateCommandWindow();
    }

    /** Runs one flag command from the script queue; conditional ones jump when the test fails. */
    private boolean runScriptCommand() {
        GameState gs = GameState.getSharedInstance();
        FourFieldRecord rec = new FourFieldRecord(context.battleState.queue);

        // The third field is the opcode, the second a flag or bit index, and the wide fourth field
        // the effect to jump to.
        switch (rec.readThird()) {
            case 0: EffectUtils.setFlag(rec.readSecond(), true); break;
            case 1: EffectUtils.setFlag(rec.readSecond(), false); break;
            case 2:
                if (!EffectUtils.getFlag(rec.readSecond())) {
                    // A taken jump enqueues the target and returns without calling end, so the
                    // current command is not finished here.
                    context.battleState.queue.enqueue(EffectTable.lookupEffect(rec.readFourthWide()));
                    return true;
                }
                break;
            case 3:
                if (EffectUtils.getFlag(rec.readSecond())) {
                    context.battleState.queue.enqueue(EffectTable.lookupEffect(rec.readFourthWide()));
                    return true;
                }
                break;
            case 4: setCursor(rec.readSecond(), true); break;
            case 5: setCursor(rec.readSecond(), false); break;
            case 6:
                if (!checkPartyFlag(rec.readSecond())) {
                    context.battleState.queue.enqueue(EffectTable.lookupEffect(rec.readFourthWide()));
                    return true;
                }
                break;
            case 7:
                if (checkPartyFlag(rec.readSecond())) {
                    context.battleState.queue.enqueue(EffectTable.lookupEffect(rec.readFourthWide()));
                    return true;
                }
                break;
            case 12: BitFlags.setBit(gs.party.partyBits, rec.readSecond(), true); break;
            case 13: BitFlags.setBit(gs.party.partyBits, rec.readSecond(), false); break;
            case 14:
                if (!BitFlags.getBit(gs.party.partyBits, rec.readSecond())) {
                    context.battleState.queue.enqueue(EffectTable.lookupEffect(rec.readFourthWide()));
                    return true;
                }
                break;
            case 15:
                if (BitFlags.getBit(gs.party.partyBits, rec.readSecond())) {
                    context.battleState.queue.enqueue(EffectTable.lookupEffect(rec.readFourthWide()));
                    return true;
                }
                break;
            // Opcodes 8 to 11 and any unlisted value do nothing and fall through to end.
            default:
                break;
        }
        // Every command that does not jump finishes here, and the method always returns true.
        context.battleState.queue.end(rec.readFirst());
        return true;
    }
}
