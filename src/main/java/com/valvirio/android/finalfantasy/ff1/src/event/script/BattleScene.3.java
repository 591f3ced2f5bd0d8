package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TextCursor;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DataTables;
import com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap;
import com.valvirio.android.finalfantasy.ff1.src.codes.DataProvider;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryOneValueB;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatCalculator;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TextureTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TileCursor;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.view.text.DigitTable;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.view.text.FontManager;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.view.text.SpriteRegistry;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.view.text.TextLayer;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.view.text.TextPanel;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.AdpcmPlayer;
import com.valvirio.android.finalfantasy.ff1.src.engine.sound.SoundPlayer;

/**
 * Draws scripted message text into a window one character per step. Control codes in the text
 * insert numbers and other texts, break lines and pages, and pause for input. All progress lives
 * in context.script and context.battle, so each call can resume exactly where the previous one
 * returned.
 */
public final class BattleScene extends EffectRenderer
implements DataProvider, BattleLayouts, EffectTables, DataTables, ExpTable, ByteTableHolder
{
    private static final short[][] tileTable;

    public FieldMap mapData = new FieldMap();
    private TextureTable clock = new TextureTable((byte) 0);
    private TileCursor actorQueue = new TileCursor();
    private SoundPlayer soundPlayer = new SoundPlayer();
    private SpriteWrapper cmnLayer = new SpriteWrapper();
    private SpriteWrapper[] mapLayers = new SpriteWrapper[2];

    private static SpriteState spriteTableA;
    private static SpriteState spriteTableB;

    private int activeCount;
    private TextCursor renderer;
    private AdpcmPlayer battleResult2;

    private static SpriteState battleState2;
    public PlayerState context;

    /**
     * Returns true after the first-call setup and after drawing a character that starts a delay.
     * Returns false while a delay counts down, while a full window waits for input, and when the
     * text has ended and the battle cursor has moved on.
     */
    private boolean advanceScript() {
        boolean scriptContinues;

        int alignmentMode;
        // alignmentMode is the extra spacing added after each character: 0 at levels 2 and 3, and
        // 2 otherwise.
        if (IndexCounter.getLevel() != 2 && IndexCounter.getLevel() != 3) {
            alignmentMode = 2;
        } else {
            alignmentMode = 0;
        }

        // targetOffset and panelHeight are added to every draw position; loadWidth is the width
        // that lines are centred in.
        byte targetOffset = 52;
        byte rowHeight = 20;
        int loadWidth = 480;

        // Built from the battle cursor; its getValueAt1() is how far the cursor advances when the
        // text ends.
        EntryOneValueB refTable = new EntryOneValueB(context.battle.cursor);

        GameState gameState;
        gameState = GameState.getSharedInstance();

        // Flag bit 1 marks that setup has run. The first call only resets phase and delay and
        // returns true, without drawing anything.
        if ((context.battle.flags & 1) == 0) {
            context.script.phase = 0;
            context.script.delay = 0;
            context.battle.flags |= 1;

            BattleState party = GameState.getSharedInstance().party;
            int eventId = GameState.getSharedInstance().inventory.data.id;
            // This arms line centring for the first line of this layer and event.
            if (context.script.layerIndex == 5 && eventId == 243) {
                party.alive = true;
            }
            scriptContinues = true;
        } else {
            int panelHeight;
            // Flag bit 4 selects the vertical origin of the window.
            if ((context.battle.flags & 4) != 0) {
                panelHeight = 252;
            } else {
                panelHeight = 10;
            }

            // Drawing happens only once the delay has run out. Otherwise the block after this one
            // counts the delay down.
            if (context.script.delay <= 0) {
                // The sprite tables are set up again on every resume, before any character of this
                // step is drawn.
                spriteTableA.setSpriteFull(131080, 22, 1, -1, 2, 1);
                spriteTableB.setSpriteFull(131080, 22, 1, -1, 2, 1);
                battleState2.setSprite(131088, 22, 1, -1, 2);
                SpriteRegistry.getInstance().register(battleState2);
                SpriteWrapper layer;
                // mainLayer selects cmnLayer; otherwise the text comes from the mapLayers entry at
                // activeCount.
                if (context.script.mainLayer) {
                    layer = cmnLayer;
                } else {
                    layer = mapLayers[activeCount];
                }

                // A delay return may have left an insertion half drawn, so the read point is
                // rebuilt from the active flag: the inserted text's id and its own count. With no
                // insertion active, the read point is the main text and position.
                int textId = context.script.layerIndex;
                if (context.script.useItemsA) {
                    textId = context.script.itemsA[context.script.indexA];
                } else if (context.script.useItemsC) {
                    textId = context.script.itemsC[context.script.indexB];
                } else if (context.script.useSlotQ) {
                    textId = GameState.getSharedInstance().party.countA;
                } else if (context.script.useSlotR) {
                    textId = GameState.getSharedInstance().party.countB;
                } else if (context.script.useAltLayer) {
                    textId = context.script.altLayer;
                }

                layer.reset();
                layer.setMode(0);
                // frameCount always measures the main text, even while an insertion is active. The
                // end-of-text test compares position against it.
                int frameCount = layer.countFrames(context.script.layerIndex);
                // Character codes from here on are control codes
                int codeBase = layer.getCodeBase();
                layer.seek(textId);
                if (context.script.useItemsA) {
                    layer.setCount(context.script.count);
                } else if (context.script.useItemsC) {
                    layer.setCount(context.script.count);
                } else if (context.script.useSlotQ) {
                    layer.setCount(context.script.count);
                } else if (context.script.useSlotR) {
                    layer.setCount(context.script.count);
                } else if (context.script.useAltLayer) {
                    layer.setCount(context.script.count);
                } else {
                    layer.setCount(context.script.position);
                }

                // Loops until a return. A continue restarts it at once and skips the delay check.
                // A break out of the inner switch falls through to that check.
                while (true) {
                    switch (context.script.phase) {
                        case 0:
                            // Work is picked in this order: trailing state-3 text, a number in
                            // progress (seqIndex >= 0), an inserted text in progress (count >= 0),
                            // and only then the next main-text character. A main-text code never
                            // runs while an insertion is still unfinished.
                            if (context.script.state == 3) {
                                layer = cmnLayer;
                                layer.reset();
                                layer.setMode(0);
                                // count < 0 marks that the trailing text has not started yet. Its
                                // length is taken and reading begins at its first character.
                                if (context.script.count < 0) {
                                    context.script.limit = (short) layer.countFrames(4);
                                    context.script.count = 0;
                                }

                                layer.seek(4);
                                // The read position is set from count on every step rather than
                                // kept in the layer, so it survives returns.
                                layer.setCount(context.script.count++);
                                int charCode = layer.readNext(true);
                                int width = layer.widthOf(charCode) + alignmentMode;
                                layer.draw(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                context.script.x += width;
                                // When the trailing text ends, the state machine goes back to
                                // state 0 and the read point returns to the main text at position.
                                if (context.script.count >= context.script.limit) {
                                    context.script.count = -1;
                                    context.script.state = 0;
                                    if (context.script.mainLayer) {
                                        layer = cmnLayer;
                                    } else {
                                        layer = mapLayers[activeCount];
                                    }

                                    layer.reset();
                                    layer.setMode(0);
                                    frameCount = layer.countFrames(context.script.layerIndex);
                                    layer.seek(context.script.layerIndex);
                                    layer.setCount(context.script.position);
                                }
                            } else if (context.script.seqIndex >= 0) {
                                // On these three maps the digits come from altSequenceId instead
                                // of sequenceId.
                                if (mapData.getMapId() != 218 && mapData.getMapId() != 235 && mapData.getMapId() != 241) {
                                    int charCode = DigitTable.digitAt(context.battle.sequenceId, context.script.seqLength, context.script.seqIndex);
                                    GameState.showSpriteLate(charCode, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                    context.script.x += FontManager.get().getPanel(1).calcTotalDamage(charCode, 1);
                                    context.script.seqIndex++;
                                    // A state-2 number continues with the state-3 trailing text.
                                    // Other numbers end here by clearing useAltMap and stepping
                                    // both item indices.
                                    if (context.script.seqIndex >= context.script.seqLength) {
                                        context.script.seqIndex = -1;
                                        if (context.script.state == 2) {
                                            context.script.state = 3;
                                            context.script.count = -1;
                                        } else {
                                            context.script.useAltMap = false;
                                            context.script.indexA++;
                                            context.script.indexB++;
                                        }
                                    }
                                } else {
                                    int charCode = DigitTable.digitAt(context.battle.altSequenceId, context.script.seqLength, context.script.seqIndex);
                                    GameState.showSpriteLate(charCode, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                    context.script.x += FontManager.get().getPanel(1).calcTotalDamage(charCode, 1);
                                    context.script.seqIndex++;
                                    if (context.script.seqIndex >= context.script.seqLength) {
                                        context.script.seqIndex = -1;
                                        if (context.script.state == 2) {
                                            context.script.state = 3;
                                            context.script.count = -1;
                                        } else {
                                            context.script.useAltMap = false;
                                            context.script.indexA++;
                                            context.script.indexB++;
                                        }
                                    }
                                }
                            } else if (context.script.count >= 0) {
                                // State 1 continues a text taken from panel 1 with subIndex and
                                // subOffset, as started by control code 4.
                                if (context.script.state == 1) {
                                    TextPanel panel = FontManager.get().getPanel(1);
                                    panel.setMode(context.script.subIndex);
                                    panel.seek(context.script.subOffset);
                                    panel.setCount(context.script.count++);
                                    int charCode = panel.readNext(true);
                                    int width = panel.widthOf(charCode) + alignmentMode;
                                    panel.draw(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                    context.script.x += width;
                                    if (context.script.count >= context.script.limit) {
                                        context.script.count = -1;
                                        context.script.state = 0;
                                    }
                                } else if (context.script.useItemsA) {
                                    layer.seek(context.script.itemsA[context.script.indexA]);
                                    layer.setCount(context.script.count++);
                                    int charCode = layer.readNext(true);
                                    int width = layer.widthOf(charCode) + alignmentMode;
                                    layer.draw(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                    context.script.x += width;
                                    if (context.script.count >= context.script.limit) {
                                        context.script.count = -1;
                                        context.script.useItemsA = false;
                                        frameCount = layer.countFrames(context.script.layerIndex);
                                        layer.seek(context.script.layerIndex);
                                        layer.setCount(context.script.position);
                                    }
                                } else if (context.script.useItemsC) {
                                    layer.seek(context.script.itemsC[context.script.indexB]);
                                    layer.setCount(context.script.count++);
                                    int charCode = layer.readNext(true);
                                    // A line-break code inside this inserted text moves to the
                                    // next row and draws nothing.
                                    if (charCode - codeBase == 1) {
                                        context.script.x = 0;
                                        context.script.y += rowHeight;
                                        continue;
                                    }

                                    int width = layer.widthOf(charCode) + alignmentMode;
                                    layer.draw(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                    context.script.x += width;
                                    if (context.script.count >= context.script.limit) {
                                        context.script.count = -1;
                                        context.script.useItemsC = false;
                                        frameCount = layer.countFrames(context.script.layerIndex);
                                        layer.seek(context.script.layerIndex);
                                        layer.setCount(context.script.position);
                                    }
                                } else if (context.script.useSlotQ) {
                                    layer.seek(GameState.getSharedInstance().party.countA);
                                    layer.setCount(context.script.count++);
                                    int charCode = layer.readNext(true);
                                    int width = layer.widthOf(charCode) + alignmentMode;
                                    layer.draw(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                    context.script.x += width;
                                    if (context.script.count >= context.script.limit) {
                                        context.script.count = -1;
                                        context.script.useSlotQ = false;
                                        frameCount = layer.countFrames(context.script.layerIndex);
                                        layer.seek(context.script.layerIndex);
                                        layer.setCount(context.script.position);
                                    }
                                } else if (context.script.useSlotR) {
                                    layer.seek(GameState.getSharedInstance().party.countB);
                                    layer.setCount(context.script.count++);
                                    int charCode = layer.readNext(true);
                                    int width = layer.widthOf(charCode) + alignmentMode;
                                    layer.draw(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                    context.script.x += width;
                                    if (context.script.count >= context.script.limit) {
                                        context.script.count = -1;
                                        context.script.useSlotR = false;
                                        frameCount = layer.countFrames(context.script.layerIndex);
                                        layer.seek(context.script.layerIndex);
                                        layer.setCount(context.script.position);
                                    }
                                } else if (context.script.useAltLayer) {
                                    layer.seek(context.script.altLayer);
                                    layer.setCount(context.script.count++);
                                    int charCode = layer.readNext(true);
                                    int width = layer.widthOf(charCode) + alignmentMode;
                                    layer.draw(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                    context.script.x += width;
                                    if (context.script.count >= context.script.limit) {
                                        context.script.count = -1;
                                        context.script.useAltLayer = false;
                                        frameCount = layer.countFrames(context.script.layerIndex);
                                        layer.seek(context.script.layerIndex);
                                        layer.setCount(context.script.position);
                                    }
                                } else {
                                    battleState2.setSprite(131088, 22, 1, -1, 2);
                                    TextLayer textLayer = FontManager.get().getLayer(1);
                                    // actionIndex selects the save entry whose id names the
                                    // message text.
                                    int messageId = GameState.getInstance().saveData.entries[context.battle.actionIndex].id;
                                    textLayer.setMode(0);
                                    textLayer.seek(messageId);
                                    textLayer.setCount(context.script.count++);
                                    int charCode = textLayer.readNext(true);
                                    int width = textLayer.widthOf(charCode) + alignmentMode;
                                    textLayer.draw(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                    context.script.x += width;
                                    // Only count is reset here; the next step goes back to reading
                                    // the main text.
                                    if (context.script.count >= context.script.limit) {
                                        context.script.count = -1;
                                    }
                                }
                            } else {
                                // The main text is finished. The skip flag is cleared and the
                                // battle cursor moves past this command by refTable's value.
                                if (context.script.position >= frameCount) {
                                    context.battle.flags &= ~0x400;
                                    context.battle.cursor.advance(refTable.getValueAt1());
                                    return false;
                                }

                                int eventId = GameState.getSharedInstance().inventory.data.id;
                                BattleState party = GameState.getSharedInstance().party;
                                // The whole line is measured before anything is drawn so that x
                                // can be centred. party.alive is cleared below, so this runs once
                                // per line. The first call and the line and page breaks re-arm it
                                // for the same layer and event. Position and layerIndex are saved
                                // and restored because measuring walks the same read position as
                                // drawing.
                                if (context.script.layerIndex == 5 && eventId == 243 && party.alive) {
                                    // Measure the whole line first so that it can be drawn centred
                                    short savedPosition = context.script.position;
                                    int savedLayer = context.script.layerIndex;
                                    int totalWidth = 0;
                                    int done = 0;
                                    while (done == 0) {
                                        int charCode = layer.readNext(true);
                                        // playTime is divided by 60 to give seconds. Example:
                                        // 216000 gives 3600 seconds, 60 minutes and 1 hour.
                                        int totalSeconds = (int) (GameState.getInstance().playTime / 60L);
                                        int totalMinutes = totalSeconds / 60;
                                        int hours = totalMinutes / 60;
                                        int shownHours = hours;
                                        int shownMinutes;
                                        int shownSeconds;
                                        // Past 99 hours the time is shown as 99:59:59. Example:
                                        // 22,500,000 gives 375,000 seconds and 104 hours, which is
                                        // capped.
                                        if (hours > 99) {
                                            shownHours = 99;
                                            shownMinutes = 59;
                                            shownSeconds = 59;
                                        } else {
                                            shownMinutes = totalMinutes % 60;
                                            shownSeconds = totalSeconds % 60;
                                        }

                                        // Measuring advances position past every character it
                                        // reads. The saved value is restored afterwards.
                                        context.script.position++;
                                        // Codes 1 and 3 end the measured line. Number and text
                                        // codes add the width of what they will insert, and other
                                        // codes add nothing.
                                        if (charCode >= codeBase) {
                                            switch (charCode - codeBase) {
                                                case 1:
                                                    done = 1;
                                                    break;
                                                case 3:
                                                    done = 1;
                                                    break;
                                                case 49:
                                                    context.battle.sequenceId = shownHours;
                                                    context.script.seqIndex = 0;
                                                    context.script.seqLength = 2;
                                                    // Play-time fields are always two digits wide,
                                                    // matching how codes 49 to 51 draw them.
                                                    for (int n = 0; n < context.script.seqLength; n++) {
                                                        int digitChar = DigitTable.digitAt(context.battle.sequenceId, context.script.seqLength, context.script.seqIndex);
                                                        totalWidth += FontManager.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                                        context.script.seqIndex++;
                                                    }
                                                    break;
                                                case 50:
                                                    context.battle.sequenceId = shownMinutes;
                                                    context.script.seqIndex = 0;
                                                    context.script.seqLength = 2;
                                                    for (int n = 0; n < context.script.seqLength; n++) {
                                                        int digitChar = DigitTable.digitAt(context.battle.sequenceId, context.script.seqLength, context.script.seqIndex);
                                                        totalWidth += FontManager.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                                        context.script.seqIndex++;
                                                    }
                                                    break;
                                                case 51:
                                                    context.battle.sequenceId = shownSeconds;
                                                    context.script.seqIndex = 0;
                                                    context.script.seqLength = 2;
                                                    for (int n = 0; n < context.script.seqLength; n++) {
                                                        int digitChar = DigitTable.digitAt(context.battle.sequenceId, context.script.seqLength, context.script.seqIndex);
                                                        totalWidth += FontManager.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                                        context.script.seqIndex++;
                                                    }
                                                    break;
                                                case 52:
                                                    context.battle.sequenceId = party.battleInfo.id;
                                                    context.script.seqIndex = 0;
                                                    // The party battleInfo id uses as many digits as it
                                                    // has.
                                                    context.script.seqLength = (short) DigitTable.digitCount(context.battle.sequenceId);
                                                    for (int n = 0; n < context.script.seqLength; n++) {
                                                        int digitChar = DigitTable.digitAt(context.battle.sequenceId, context.script.seqLength, context.script.seqIndex);
                                                        totalWidth += FontManager.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                                        context.script.seqIndex++;
                                                    }
                                                    break;
                                                case 53: {
                                                    short slotText = party.countA;
                                                    context.script.limit = (short) layer.countFrames(slotText);
                                                    layer.seek(slotText);
                                                    // Only the first limit - 1 characters of the
                                                    // inserted text are measured.
                                                    for (int n = 0; n < context.script.limit - 1; n++) {
                                                        int charWidth = layer.widthOf(layer.readNext(true));
                                                        // Zero-width characters add no spacing to the
                                                        // measurement.
                                                        if (charWidth != 0) {
                                                            totalWidth += charWidth + alignmentMode;
                                                        }
                                                    }
                                                    // Measuring an inserted text moves the layer's read
                                                    // point, so it is put back at the main text.
                                                    layer.seek(context.script.layerIndex);
                                                    layer.setCount(context.script.position);
                                                    break;
                                                }
                                                case 54:
                                                    // With countB at 0, code 54 draws nothing, so
                                                    // nothing is measured.
                                                    if (party.countB != 0) {
                                                        short slotText = party.countB;
                                                        context.script.limit = (short) layer.countFrames(slotText);
                                                        layer.seek(slotText);
                                                        for (int n = 0; n < context.script.limit - 1; n++) {
                                                            int charWidth = layer.widthOf(layer.readNext(true));
                                                            if (charWidth != 0) {
                                                                totalWidth += charWidth + alignmentMode;
                                                            }
                                                        }
                                                    }
                                                    layer.seek(context.script.layerIndex);
                                                    layer.setCount(context.script.position);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else {
                                            int charWidth = layer.widthOf(charCode);
                                            if (charWidth != 0) {
                                                totalWidth += charWidth + alignmentMode;
                                            }
                                        }

                                        // Measurement also stops at the end of the main text when
                                        // no break code follows.
                                        if (context.script.position >= frameCount) {
                                            done = 1;
                                        }
                                    }

                                    context.script.position = savedPosition;
                                    context.script.layerIndex = savedLayer;
                                    // Centres the measured line in loadWidth and removes
                                    // targetOffset, which every draw adds back. totalWidth
                                    // includes a trailing alignmentMode gap after the last
                                    // character, so that gap is subtracted first. Example:
                                    // totalWidth 200, alignmentMode 2 gives (480 - 198) / 2 - 52 =
                                    // 89, and the line is drawn from 141.
                                    context.script.x = (loadWidth - (totalWidth - alignmentMode)) / 2 - targetOffset;
                                    // Clearing this stops the line from being measured again on
                                    // later steps.
                                    party.alive = false;
                                    layer.seek(context.script.layerIndex);
                                    layer.setCount(context.script.position);
                                }

                                int charCode = layer.readNext(true);
                                context.script.position++;
                                // Any character at or above codeBase is a control code, numbered
                                // from codeBase.
                                if (charCode >= codeBase) {
                                    switch (charCode - codeBase) {
                                        // Line break; a full window waits for input
                                        case 1: {
                                            BattleState currentParty = GameState.getSharedInstance().party;
                                            int currentEvent = GameState.getSharedInstance().inventory.data.id;
                                            // This re-arms centring so that the next line is
                                            // measured before it is drawn.
                                            if (context.script.layerIndex == 5 && currentEvent == 243) {
                                                currentParty.alive = true;
                                            }

                                            // pendingSkip is set by a page break. It makes any
                                            // line breaks that directly follow it do nothing, so a
                                            // new page does not start with an empty row. Only a
                                            // drawn character or another control code clears it.
                                            if (!context.script.pendingSkip) {
                                                context.script.pendingSkip = false;
                                                context.script.x = 0;
                                                context.script.y += rowHeight;
                                                // Rows are rowHeight apart, so y values 0, 20 and 40
                                                // fit and reaching 60 means the window is full. The
                                                // window is cleared to the top and input is awaited.
                                                if (context.script.y >= 60) {
                                                    context.script.y = 0;
                                                    context.battle.flags |= 8;
                                                    // This starts actorQueue, which phase 1 steps on
                                                    // each call while it waits for input.
                                                    actorQueue.begin(clock, 7, 3);
                                                    context.script.phase = 1;
                                                    // The skip flag is cleared here so that the next
                                                    // page is revealed with normal delays again.
                                                    context.battle.flags &= ~0x400;
                                                    return false;
                                                }
                                            }
                                            continue;
                                        }
                                        // Page break
                                        case 3: {
                                            BattleState currentParty = GameState.getSharedInstance().party;
                                            int currentEvent = GameState.getSharedInstance().inventory.data.id;
                                            if (context.script.layerIndex == 5 && currentEvent == 243) {
                                                currentParty.alive = true;
                                            }

                                            context.script.x = 0;
                                            context.script.y = 0;
                                            // pendingSkip makes the line breaks that directly
                                            // follow this page break do nothing.
                                            context.script.pendingSkip = true;
                                            context.battle.flags |= 8;
                                            actorQueue.begin(clock, 7, 3);
                                            context.script.phase = 1;
                                            context.battle.flags &= ~0x400;
                                            return false;
                                        }
                                        case 4:
                                            context.script.pendingSkip = false;
                                            // Code 4 inserts what the current state has prepared.
                                            // State 1 inserts a panel text, and state 2 inserts a
                                            // number followed by the state-3 trailing text. States
                                            // 0 and 3 draw nothing.
                                            switch (context.script.state) {
                                                case 0:
                                                case 3: {
                                                    String errorMsg = "TAKARA control code, but itemState illegal " + (int) context.script.state + "\n";
                                                    break;
                                                }
                                                case 1: {
                                                    TextPanel panel = FontManager.get().getPanel(1);
                                                    panel.setMode(context.script.subIndex);
                                                    panel.seek(context.script.subOffset);
                                                    int itemChar = panel.readNext(true);
                                                    // With subIndex above 0, the first character is
                                                    // skipped. count is then set to 2 so that the
                                                    // continuation stays aligned with what has already
                                                    // been read.
                                                    if (context.script.subIndex > 0) {
                                                        itemChar = panel.readNext(true);
                                                    }

                                                    int width = panel.widthOf(itemChar) + alignmentMode;
                                                    panel.draw(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(itemChar), battleState2);
                                                    context.script.x += width;
                                                    context.script.limit = (short) panel.countFrames(context.script.subOffset);
                                                    // If the text is no longer than what was just drawn,
                                                    // the insertion ends at once and the state returns
                                                    // to 0.
                                                    context.script.count = (short) (context.script.subIndex > 0 ? 2 : 1);
                                                    if (context.script.count >= context.script.limit) {
                                                        context.script.count = -1;
                                                        context.script.state = 0;
                                                    }
                                                    break;
                                                }
                                                case 2: {
                                                    // The first digit is drawn now and the rest on later
                                                    // steps. A one-digit number moves straight on to
                                                    // state 3.
                                                    context.script.seqIndex = 0;
                                                    context.script.seqLength = (short) DigitTable.digitCount(context.battle.sequenceId);
                                                    int digitChar = DigitTable.digitAt(context.battle.sequenceId, context.script.seqLength, context.script.seqIndex);
                                                    GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                                    context.script.x += FontManager.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                                    context.script.seqIndex++;
                                                    if (context.script.seqIndex >= context.script.seqLength) {
                                                        context.script.seqIndex = -1;
                                                        context.script.state = 3;
                                                        context.script.count = -1;
                                                    }
                                                    break;
                                                }
                                                default:
                                                    break;
                                            }
                                            break;
                                        case 5: {
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = (short) DigitTable.digitCount(context.battle.sequenceId);
                                            // Every number code draws its first digit at once.
                                            // seqIndex then holds the next digit, or -1 if the
                                            // number was a single digit.
                                            int digitChar = DigitTable.digitAt(context.battle.sequenceId, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                            context.script.x += FontManager.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                            }
                                            break;
                                        }
                                        case 6: {
                                            context.script.state = 0;
                                            // Codes 6 and 8 onward reset the state to 0, so any
                                            // pending code-4 state is dropped.
                                            battleState2.setSprite(131088, 22, 1, -1, 2);
                                            context.script.pendingSkip = false;
                                            TextLayer textLayer = FontManager.get().getLayer(1);
                                            // The inserted message is the text of the save entry
                                            // at actionIndex.
                                            int messageId = GameState.getInstance().saveData.entries[context.battle.actionIndex].id;
                                            textLayer.setMode(0);
                                            textLayer.seek(messageId);
                                            int startId = textLayer.readNext(true);
                                            int width = textLayer.widthOf(startId) + alignmentMode;
                                            textLayer.draw(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(startId), battleState2);
                                            context.script.x += width;
                                            // count starts at 1 because the first character has
                                            // already been drawn.
                                            context.script.limit = (short) textLayer.countFrames(messageId);
                                            context.script.count = 1;
                                            if (context.script.count >= context.script.limit) {
                                                context.script.count = -1;
                                            }
                                            break;
                                        }
                                        case 7: {
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            // useAltMap chooses mapIdA over mapIdB. It is cleared
                                            // once the number is finished.
                                            context.battle.sequenceId = context.script.useAltMap ? (int) context.script.mapIdA : (int) context.script.mapIdB;
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = (short) DigitTable.digitCount(context.battle.sequenceId);
                                            int digitChar = DigitTable.digitAt(context.battle.sequenceId, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                            context.script.x += FontManager.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                                context.script.useAltMap = false;
                                            }
                                            break;
                                        }
                                        case 8: {
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.script.useItemsA = true;
                                            // The item text is chosen by indexA, which numbers
                                            // ending through the digit path also advance.
                                            int itemText = context.script.itemsA[context.script.indexA];
                                            layer.seek(itemText);
                                            int startId = layer.readNext(true);
                                            int width = layer.widthOf(startId) + alignmentMode;
                                            layer.draw(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(startId), battleState2);
                                            context.script.x += width;
                                            context.script.limit = (short) layer.countFrames(itemText);
                                            context.script.count = 1;
                                            // A text of one character or fewer ends the insertion
                                            // right away and re-seeks the main text at position.
                                            if (context.script.count >= context.script.limit) {
                                                context.script.count = -1;
                                                context.script.useItemsA = false;
                                                layer.seek(context.script.layerIndex);
                                                layer.setCount(context.script.position);
                                            }
                                            break;
                                        }
                                        case 9: {
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            // The number at indexA in itemsB is inserted. A
                                            // single-digit value steps indexA here.
                                            context.battle.sequenceId = context.script.itemsB[context.script.indexA];
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = (short) DigitTable.digitCount(context.battle.sequenceId);
                                            int digitChar = DigitTable.digitAt(context.battle.sequenceId, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                            context.script.x += FontManager.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                                context.script.indexA++;
                                            }
                                            break;
                                        }
                                        case 10:
                                        case 11:
                                        case 12:
                                        case 13: {
                                            String errorMsg = "制御コード:" + (charCode - codeBase) + " 未処理\n";
                                            break;
                                        }
                                        case 44: {
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = (short) DigitTable.digitCount(context.battle.altSequenceId);
                                            int digitChar = DigitTable.digitAt(context.battle.altSequenceId, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                            context.script.x += FontManager.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                            }
                                            break;
                                        }
                                        case 45: {
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.script.useAltLayer = true;
                                            int altText = context.script.altLayer;
                                            layer.seek(altText);
                                            int startId = layer.readNext(true);
                                            int width = layer.widthOf(startId) + alignmentMode;
                                            layer.draw(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(startId), battleState2);
                                            context.script.x += width;
                                            context.script.limit = (short) layer.countFrames(altText);
                                            context.script.count = 1;
                                            if (context.script.count >= context.script.limit) {
                                                context.script.useAltLayer = false;
                                                context.script.count = -1;
                                                layer.seek(context.script.layerIndex);
                                                layer.setCount(context.script.position);
                                            }
                                            break;
                                        }
                                        case 46: {
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.script.useItemsC = true;
                                            // Code 46 uses indexB for the text, and code 47 uses
                                            // it for the matching number.
                                            int itemText = context.script.itemsC[context.script.indexB];
                                            layer.seek(itemText);
                                            int startId = layer.readNext(true);
                                            int width = layer.widthOf(startId) + alignmentMode;
                                            layer.draw(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(startId), battleState2);
                                            context.script.x += width;
                                            // The last character of this text is not drawn,
                                            // because its limit is one short of the text length.
                                            context.script.limit = (short) (layer.countFrames(itemText) - 1);
                                            context.script.count = 1;
                                            if (context.script.count >= context.script.limit) {
                                                context.script.count = -1;
                                                context.script.useItemsC = false;
                                                layer.seek(context.script.layerIndex);
                                                layer.setCount(context.script.position);
                                            }
                                            break;
                                        }
                                        case 47: {
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.battle.sequenceId = context.script.itemsD[context.script.indexB];
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = (short) DigitTable.digitCount(context.battle.sequenceId);
                                            int digitChar = DigitTable.digitAt(context.battle.sequenceId, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                            context.script.x += FontManager.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                                context.script.indexB++;
                                            }
                                            break;
                                        }
                                        // Play time: hours
                                        case 49: {
                                            // Hours are capped at 99, and codes 50 and 51 show 59
                                            // once the hours pass 99. Example: playTime 18,000,000
                                            // gives 83 hours, so the minutes and seconds show
                                            // their real values.
                                            int hours = (int) (GameState.getInstance().playTime / 60L) / 60 / 60;
                                            if (hours > 99) {
                                                hours = 99;
                                            }

                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.battle.sequenceId = hours;
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = 2;
                                            int digitChar = DigitTable.digitAt(context.battle.sequenceId, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableB);
                                            context.script.x += FontManager.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                                context.script.pendingCount++;
                                            }
                                            break;
                                        }
                                        // Play time: minutes
                                        case 50: {
                                            int totalMinutes = (int) (GameState.getInstance().playTime / 60L) / 60;
                                            // Example: 5,000 total minutes is 83 hours, so 5,000 %
                                            // 60 = 20 is shown.
                                            int minutes = totalMinutes / 60 > 99 ? 59 : totalMinutes % 60;
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.battle.sequenceId = minutes;
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = 2;
                                            int digitChar = DigitTable.digitAt(context.battle.sequenceId, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableB);
                                            context.script.x += FontManager.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                                context.script.pendingCount++;
                                            }
                                            break;
                                        }
                                        // Play time: seconds
                                        case 51: {
                                            int totalSeconds = (int) (GameState.getInstance().playTime / 60L);
                                            // The cap tests hours derived from the same total, so
                                            // all three fields switch to their capped values
                                            // together.
                                            int seconds = totalSeconds / 60 / 60 > 99 ? 59 : totalSeconds % 60;
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.battle.sequenceId = seconds;
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = 2;
                                            int digitChar = DigitTable.digitAt(context.battle.sequenceId, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableB);
                                            context.script.x += FontManager.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                                context.script.pendingCount++;
                                            }
                                            break;
                                        }
                                        // Inserts the party battleInfo id, with as many digits as
                                        // it has.
                                        case 52: {
                                            BattleState currentParty = GameState.getSharedInstance().party;
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.battle.sequenceId = currentParty.battleInfo.id;
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = (short) DigitTable.digitCount(context.battle.sequenceId);
                                            int digitChar = DigitTable.digitAt(context.battle.sequenceId, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                            context.script.x += FontManager.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                                context.script.pendingCount++;
                                            }
                                            break;
                                        }
                                        case 53: {
                                            BattleState currentParty = GameState.getSharedInstance().party;
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.script.useSlotQ = true;
                                            // The text id comes from party.countA. Code 54 uses
                                            // countB the same way.
                                            short slotText = currentParty.countA;
                                            layer.seek(slotText);
                                            int startId = layer.readNext(true);
                                            int width = layer.widthOf(startId) + alignmentMode;
                                            layer.draw(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(startId), battleState2);
                                            context.script.x += width;
                                            context.script.limit = (short) layer.countFrames(slotText);
                                            context.script.count = 1;
                                            if (context.script.count >= context.script.limit) {
                                                context.script.count = -1;
                                                context.script.useSlotQ = false;
                                                layer.seek(context.script.layerIndex);
                                                layer.setCount(context.script.position);
                                            }
                                            break;
                                        }
                                        case 54: {
                                            BattleState currentParty = GameState.getSharedInstance().party;
                                            // countB of 0 means there is nothing to insert; this
                                            // code then changes no state.
                                            if (currentParty.countB != 0) {
                                                context.script.state = 0;
                                                context.script.pendingSkip = false;
                                                context.script.useSlotR = true;
                                                short slotText = currentParty.countB;
                                                layer.seek(slotText);
                                                int startId = layer.readNext(true);
                                                int width = layer.widthOf(startId) + alignmentMode;
                                                layer.draw(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(startId), battleState2);
                                                context.script.x += width;
                                                context.script.limit = (short) layer.countFrames(slotText);
                                                context.script.count = 1;
                                                if (context.script.count >= context.script.limit) {
                                                    context.script.count = -1;
                                                    context.script.useSlotR = false;
                                                    layer.seek(context.script.layerIndex);
                                                    layer.setCount(context.script.position);
                                                }
                                            }
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                } else {
                                    // A drawn character ends any pendingSkip, so line breaks after
                                    // it count again.
                                    context.script.pendingSkip = false;
                                    int width = layer.widthOf(charCode) + alignmentMode;
                                    layer.draw(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                    context.script.x += width;
                                }
                            }

                            // Unless skipping (flag 0x400), every step sets a delay from
                            // TEXT_DELAYS, indexed by six bits of the save record id. A positive
                            // delay returns here, and drawing resumes once it has counted down. A
                            // zero delay keeps drawing within this call.
                            if ((context.battle.flags & 0x400) == 0) {
                                context.script.delay = TEXT_DELAYS[StatCalculator.getBits6(gameState.saveData.record.id)];
                                if (context.script.delay > 0) {
                                    return true;
                                }
                            }
                            continue;
                        case 1:
                            // Phase 1 waits at a full window. A press redraws the screen, clears
                            // flag 8 and resumes drawing; otherwise actorQueue steps. Every call
                            // in this phase returns false.
                            if (InputState.pressed == 1) {
                                refreshScreen();
                                context.battle.flags &= ~8;
                                context.script.phase = 0;
                            } else {
                                actorQueue.advance();
                            }
                            return false;
                        default:
                            continue;
                    }
                }
            }

            // A press during a countdown sets the skip flag and zeroes the delay. The next call
            // then draws everything up to the next window wait or the text end with no pauses.
            if (InputState.pressed == 1) {
                context.battle.flags |= 0x400;
                context.script.delay = 0;
            } else {
                --context.script.delay;
            }
            // A call that only counts the delay down, or that only notes a press, reports false.
            scriptContinues = false;
        }

        return scriptContinues;
    }

}
