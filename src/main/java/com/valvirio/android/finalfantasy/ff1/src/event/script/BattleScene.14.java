package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.Hardware;
import com.valvirio.android.finalfantasy.ff1.src.game.Game;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.common.Backdrop;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.data.world.names.table.WorldNameTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.base.SceneTask;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.base.audio.Sound;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.base.motion.CameraPan;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.base.motion.PathWalker;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.FieldSession;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.ScreenEffect;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.map.BackgroundLayer;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DataTables;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.map.model.MapData;
import com.valvirio.android.finalfantasy.ff1.src.codes.DataProvider;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.map.stage.data.ScriptData;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.sound.ambient.loop.AmbientLoop;
import com.valvirio.android.finalfantasy.ff1.src.game.graphics.Rect;
import com.valvirio.android.finalfantasy.ff1.src.game.graphics.SpriteAnimation;
import com.valvirio.android.finalfantasy.ff1.src.game.graphics.SpriteSheet;
import com.valvirio.android.finalfantasy.ff1.src.game.save.SaveSlot;
import com.valvirio.android.finalfantasy.texture.AssetReader;
import com.valvirio.android.finalfantasy.text.message.MessageIds;
import com.valvirio.android.finalfantasy.ui.HelpWindow;
import com.valvirio.android.finalfantasy.ui.LocationWindow;
import com.valvirio.android.finalfantasy.ui.MenuWindow;
import com.valvirio.android.finalfantasy.ui.MessageWindow;
import com.valvirio.android.finalfantasy.ui.ScreenOverlay;
import com.valvirio.android.finalfantasy.ui.StatusWindow;
import com.valvirio.android.finalfantasy.ui.TextLabel;

import msf.memory.MemoryRegion;
import msf.memory.RegisterBlock;

import java.io.IOException;

public final class BattleScene extends EffectRenderer implements DataProvider, BattleLayouts, EffectTables, DataTables,
        ExpTable, ByteTableHolder {
    private static final short[][] tileTable;
    private short minX;
    private short minY;
    private int screenControl;
    private short scrollX;
    private short scrollY;
    private short maxX;
    private short maxY;
    private boolean bounded;
    private boolean mapChanged;
    private byte stepCounter;
    private int framesSinceRefresh;
    private boolean windowEnabled;
    private int windowEnd;
    private int windowBegin;
    private boolean rightIndicatorShown;
    private boolean confirmIndicatorShown;
    private short cancelIndicatorFrame;
    private int selectedIndex;
    private boolean upIndicatorShown;
    private boolean downIndicatorShown;
    private boolean leftIndicatorShown;
    public int mode;
    public MapData mapData = new MapData();
    private AffineLayer affineLayer = new AffineLayer();
    private BackgroundLayer backgroundLayer = new BackgroundLayer();
    private BlendEffect blendEffect = new BlendEffect();
    private BrightnessEffect brightnessEffect = new BrightnessEffect();
    private SceneTask sceneTask = new SceneTask();
    private TriggerList triggers = new TriggerList();
    private PlacedObject[] objects = new PlacedObject[64];
    private SpriteBank spriteBank = new SpriteBank();
    private Player player = new Player();
    private MapActor[] actors = new MapActor[38];
    private EventTrigger[] eventTriggers = new EventTrigger[32];
    private SpriteAnimation upIndicator = new SpriteAnimation();
    private SpriteAnimation downIndicator = new SpriteAnimation();
    private SpriteAnimation leftIndicator = new SpriteAnimation();
    private SpriteAnimation rightIndicator = new SpriteAnimation();
    private PathWalker pathWalker = new PathWalker();
    private CameraPan cameraPan = new CameraPan();
    private SpriteAnimation confirmIndicator = new SpriteAnimation();
    private SpriteAnimation cancelIndicator = new SpriteAnimation();
    public StatusWindow statusWindow = new StatusWindow();
    public MessageWindow messageWindow = new MessageWindow();
    private HelpWindow helpWindow = new HelpWindow();
    public MenuWindow menuWindow = new MenuWindow();
    private TextLabel messageLabel = new TextLabel();
    public LocationWindow locationWindow = new LocationWindow();
    public Script script;
    private ScreenOverlay overlay;
    private int entryMode;
    private int pendingMode;
    private ScreenEffect screenEffect;
    private boolean backgroundShown;
    private SaveSlot saveSlot;

    @Override
    public final void initialize() throws IOException {
        // The loading screen shows only for entry modes 0 and 1, and is always hidden at the end
        // of this method.
        if (entryMode != 1 && entryMode != 0) {
            Game.getInstance().getLoadingScreen().setVisible(false);
        } else {
            Game.getInstance().getLoadingScreen().setVisible(true);
        }
        selectedIndex = -1;
        SpriteSheet sheet = new SpriteSheet();
        SpriteSheet.define(sheet, 21, new Rect(24, 0, 432, 38));
        upIndicator.init(sheet, 1, 1);
        upIndicatorShown = false;
        downIndicator.init(sheet, 1, 1);
        downIndicatorShown = false;
        leftIndicator.init(sheet, 1, 1);
        leftIndicatorShown = false;
        rightIndicator.init(sheet, 1, 1);
        rightIndicatorShown = false;
        confirmIndicator.init(sheet, 1, 1);
        confirmIndicatorShown = false;
        cancelIndicator.init(sheet, 1, 1);
        cancelIndicatorFrame = 0;
        // Clear video memory
        MemoryRegion vram = Hardware.videoMemory();
        // This zeroes 98304 bytes, one int at a time (24576 writes).
        for (int offset = 0; offset < 98304; offset += 4) {
            vram.setInt(offset, 0);
        }
        FieldSession session = FieldSession.get();
        int mapId = session.world.current.mapId;
        int category = mapTable[mapId].category;
        if (category == 0) {
            // Map 198 gets its own backdrop colour; every other category-0 map uses 16777215
            // (0xFFFFFF).
            Backdrop.color = mapId == 198 ? 3263999 : 16777215;
        }
        // The collision patch is used only on map 0 while event flag 11 is unset; flag 3 selects
        // the flagged overlay.
        short[] collisionPatch = mapId == 0 && !EventFlags.isSet(11) ? EventFlags.isSet(3) ? flaggedOverlay : defaultOverlay : null;
        int originX;
        int originY;
        int layer;
        // Both branches put the origin 120 by 80 pixels up and left of the party, matching the
        // fixed player placement below. For example, position (400, 320) gives origin (280, 240).
        // Only vehicle 3 on a category-0 map requests the affine layer with 36 steps and uses
        // layer 1.
        if (category == 0 && session.world.vehicle == 3) {
            originX = session.world.current.position.point.x - 120;
            originY = session.world.current.position.point.y - 80;
            affineLayer.stepCount = 36;
            affineLayer.requested = true;
            blendEffect.setEnabled(true);
            layer = 1;
        } else {
            originX = session.world.current.position.point.x - 120;
            originY = session.world.current.position.point.y - 80;
            layer = 0;
        }
        mapData.load(session.world.current.mapId, session.world.current.variant, layer, originX, originY, collisionPatch);
        mapChanged = false;
        spriteBank.clear();
        update(false);
        FieldSession entrySession = FieldSession.get();
        int entryMapId = entrySession.world.current.mapId;
        stepCounter = 0;
        FieldSession spawnSession = FieldSession.get();
        // Pixel to tile is a divide by 16, for example 400 gives tile 25.
        int tileX = spawnSession.world.current.position.point.x / 16;
        int tileY = spawnSession.world.current.position.point.y / 16;
        player.jobSprite = classSprites[spawnSession.party.members[0].jobId];
        spriteBank.load(player.jobSprite);
        player.velocity.x = 0;
        player.velocity.y = 0;
        player.flags = 1;
        if (mapData.getKind() == 0) {
            spriteBank.load(161);
            spriteBank.load(163);
            spriteBank.load(164);
            spriteBank.load(166);
            spriteBank.load(172);
            spriteBank.load(173);
            spriteBank.load(174);
            spriteBank.load(175);
            switch (spawnSession.world.vehicle) {
                case 0:
                case 1:
                case 2:
                    // Vehicles 0 to 2 are corrected from the attribute of the tile under the
                    // player: 9 to 11 give 1, 15 gives 2, and 17 keeps the current vehicle,
                    // setting player flag 4 if it is 2. Any other attribute gives 0. Vehicle 3 is
                    // never changed here.
                    switch (mapData.tileAttribute(mapData.tileIndex(tileX, tileY)) & 0xff) {
                        case 9:
                        case 10:
                        case 11:
                            spawnSession.world.vehicle = 1;
                            break;
                        case 15:
                            spawnSession.world.vehicle = 2;
                            break;
                        case 17:
                            if (spawnSession.world.vehicle == 2) {
                                player.flags |= 4;
                            }
                            break;
                        default:
                            spawnSession.world.vehicle = 0;
                            break;
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (mapData.getTilesetId()) {
                case 123:
                    {
                        spriteBank.load(161);
                        spriteBank.load(163);
                        if ((mapData.tileAttribute(mapData.tileIndex(tileX, tileY)) & 0xff) == 19) {
                            spawnSession.world.vehicle = 1;
                            break;
                        }
                        spawnSession.world.vehicle = 0;
                        break;
                    }
                case 161:
                    {
                        spriteBank.load(161);
                        spriteBank.load(163);
                        spawnSession.world.vehicle = 1;
                        break;
                    }
                case 174:
                    {
                        spriteBank.load(161);
                        spriteBank.load(163);
                        // Tileset 174 tests the raw tile index, not its attribute.
                        switch (mapData.tileIndex(tileX, tileY)) {
                            case 1:
                            case 18:
                            case 19:
                                spawnSession.world.vehicle = 1;
                                break;
                            default:
                                spawnSession.world.vehicle = 0;
                                break;
                        }
                        break;
                    }
                default:
                    spawnSession.world.vehicle = 0;
                    break;
            }
        }
        // Current and previous tiles start equal, so the spawn itself does not register as a move.
        player.tile.current.x = player.tile.previous.x = (short) (spawnSession.world.current.position.point.x / 16);
        player.tile.current.y = player.tile.previous.y = (short) (spawnSession.world.current.position.point.y / 16);
        // A vehicle value outside 0 to 3 leaves the player sprite unset.
        switch (spawnSession.world.vehicle) {
            case 0:
                player.actor.setSprite(spriteBank, player.jobSprite);
                break;
            case 1:
                player.actor.setSprite(spriteBank, 161);
                break;
            case 2:
                player.actor.setSprite(spriteBank, 164);
                break;
            case 3:
                player.actor.setSprite(spriteBank, 173);
                break;
            default:
                break;
        }
        player.actor.setDirection(spawnSession.world.current.position.direction, 3);
        player.actor.display.placement.x = 120;
        player.actor.display.placement.y = 77;
        player.actor.display.placement.z = 0;
        player.actor.display.placement.priority = mapData.getKind() == 0 ? 1 : 2;
        player.actor.drawMode = 2;
        if (mapData.isCovered(mapData.tileIndex(tileX, tileY))) {
            player.flags |= 2;
        }
        player.state = 0;
        FieldSession objectSession = FieldSession.get();
        triggers.count = 0;
        // Every object slot is reset to sprite type 255 before the layout fills slots from 0
        // upward.
        for (int index = 0; index < 64; index++) {
            this.objects[index].sprite.type = 255;
        }
        for (int index = 0; index < 38; index++) {
            actors[index].flags = 0;
        }
        for (int index = 0; index < 32; index++) {
            eventTriggers[index].state = 0;
        }
        int actorIndex = 0;
        // Walk the map's layout commands until the -1 terminator
        short[] layout = objectLayouts[objectSession.world.current.mapId];
        int pos = 0;
        int objectSlot = 0;
        while (true) {
            short command = layout[pos];
            if (command == -1) {
                break;
            }
            // Layout commands: 0 sets the scroll bounds (5 words), 2 spawns an actor (8 words),
            // and 1, 3, 4 and 5 take 4 words each. Commands 1, 3, 4 and 5 each consume one object
            // slot, including trigger command 3, which never uses it.
            switch (command) {
                case 0:
                    minX = layout[pos + 1];
                    minY = layout[pos + 2];
                    maxX = layout[pos + 3];
                    maxY = layout[pos + 4];
                    // Bounds apply only when min is strictly below max on both axes; an empty or
                    // inverted box leaves the map unbounded.
                    bounded = minX < maxX && minY < maxY;
                    pos += 5;
                    continue;
                case 2:
                    {
                        int direction;
                        short y;
                        short x;
                        // Entry mode 1 takes actor positions from the saved objects in actor
                        // order, converting pixels to tiles. Other modes use the layout's tile
                        // values.
                        if (entryMode == 1) {
                            SavedObject saved = objectSession.world.savedObjects[actorIndex];
                            x = (short) (saved.point.x / 16);
                            y = (short) (saved.point.y / 16);
                            direction = saved.direction;
                        } else {
                            x = layout[pos + 2];
                            y = layout[pos + 3];
                            direction = layout[pos + 6];
                        }
                        spawnActor(actorIndex, layout[pos + 4], x, y, direction, layout[pos + 1], layout[pos + 7], layout[pos + 5]);
                        pos += 8;
                        actorIndex++;
                        continue;
                    }
                default:
                    {
                        PlacedObject[] objects = this.objects;
                        int nextSlot = objectSlot + 1;
                        PlacedObject object = objects[objectSlot];
                        switch (command) {
                            case 1:
                                initSprite(object.sprite, 8, layout[pos + 1]);
                                object.x = layout[pos + 2];
                                object.y = layout[pos + 3];
                                pos += 4;
                                objectSlot = nextSlot;
                                continue;
                            case 3:
                                {
                                    Trigger trigger = triggers.entries[triggers.count++];
                                    trigger.x = layout[pos + 1];
                                    trigger.y = layout[pos + 2];
                                    trigger.eventId = layout[pos + 3];
                                    pos += 4;
                                    objectSlot = nextSlot;
                                    continue;
                                }
                            case 4:
                                initSprite(object.sprite, 2, layout[pos + 1]);
                                object.x = layout[pos + 2];
                                object.y = layout[pos + 3];
                                pos += 4;
                                objectSlot = nextSlot;
                                continue;
                            case 5:
                                object.sprite.type = 2;
                                object.sprite.bank = 5;
                                object.sprite.frame = layout[pos + 1];
                                object.x = layout[pos + 2];
                                object.y = layout[pos + 3];
                                pos += 4;
                                objectSlot = nextSlot;
                                continue;
                            default:
                                objectSlot = nextSlot;
                                continue;
                        }
                    }
            }
        }
        // Run the map's entry script to completion, then restore the previous script state
        Script savedScript = new Script();
        savedScript.copyFrom(script);
        MemoryRegion scriptData = new MemoryRegion(ScriptData.mapScripts);
        // Each map has one 4-byte entry in the script table, so map 5 seeks to byte 20.
        scriptData.seek(objectSession.world.current.mapId * 4);
        script.load(scriptData);
        do {
            stepScript();
        } while (script.state.program != null);
        script.copyFrom(savedScript);
        objectSession.status.busy = false;
        if (entryMapId == 0) {
            // Actor slots 36 and 37 are used for the ship and airship on map 0, so layout actors
            // there must stay below index 36. Facing is the direction doubled, for example
            // direction 3 gives 6.
            MapActor ship = spawnActor(36, 164, (short) (entrySession.world.ship.point.x / 16), (short) (entrySession.world.ship.point.y / 16), entrySession.world.ship.direction, 0, 2, 0);
            ship.actor.drawMode = 3;
            ship.flags &= ~0x20;
            ship.flags |= 0x40;
            ship.facing = (short) (entrySession.world.ship.direction * 2);
            // Bit 2 is cleared while the party is aboard the ship (vehicle 2) or event flag 5 is
            // unset. For the airship the conditions are vehicle 3 and flag 21.
            if (entrySession.world.vehicle == 2) {
                ship.flags &= ~2;
            }
            if (!EventFlags.isSet(5)) {
                ship.flags &= ~2;
            }
            MapActor airship = spawnActor(37, 172, entrySession.world.airship.point.x / 16, entrySession.world.airship.point.y / 16, entrySession.world.airship.direction, 0, 2, 0);
            airship.actor.drawMode = 3;
            airship.flags &= ~0x20;
            if (entrySession.world.vehicle == 3) {
                airship.flags &= ~2;
            }
            if (!EventFlags.isSet(21)) {
                airship.flags &= ~2;
            }
        }
        // This tests the restored script, so mode 2 means a script was already in progress before
        // entry.
        if (script.state.program == null) {
            mode = 0;
        } else {
            mode = 2;
        }
        // The battle backdrop layer is considered only for entry mode 0.
        if (entryMode == 0) {
            backgroundShown = shouldShowBackground();
            if (backgroundShown) {
                backgroundLayer.load(entrySession.party.backdrop.id);
                backgroundLayer.reset();
                backgroundLayer.setVisible(true);
            }
        }
        // Ambient loops stop only on tilesets below 124.
        if (mapData.getTilesetId() < 124) {
            AmbientLoop.stop();
        }
        // Script flag 0x1000 keeps the current music. Otherwise the ship and airship override the
        // map's own track.
        if ((script.state.flags & 0x1000) == 0) {
            switch (entrySession.world.vehicle) {
                case 2:
                    changeMapMusic(10);
                    Sound.play(106);
                    break;
                case 3:
                    changeMapMusic(14);
                    Sound.play(107);
                    break;
                default:
                    changeMapMusic(mapMusic[entrySession.world.current.mapId].trackId());
                    break;
            }
        }
        locationWindow.clear();
        locationWindow.setFont(Game.getInstance().getFont());
        locationWindow.setLayer(15);
        locationWindow.setVisible(false);
        locationWindow.refresh();
        // Map 0 hides the HUD instead of showing a location title.
        if (entryMapId != 0) {
            locationWindow.setTitle(FieldSession.getHud().getLocationName());
        } else {
            FieldSession.getHud().setVisible(false);
        }
        menuWindow.clear();
        menuWindow.setFont(Game.getInstance().getFont());
        menuWindow.setLayer(15);
        menuWindow.setVisible(false);
        menuWindow.refresh();
        statusWindow.clear();
        statusWindow.setFont(Game.getInstance().getFont());
        statusWindow.setLayer(15);
        statusWindow.setVisible(false);
        statusWindow.refresh();
        messageWindow.setStyle(21);
        messageWindow.setFont(Game.getInstance().getFont());
        messageWindow.setLayer(18);
        messageWindow.setVisible(false);
        messageWindow.resetText();
        messageWindow.refresh();
        messageWindow.setLabel(messageLabel);
        messageLabel.setText(Game.getInstance().getText(MessageIds.FIELD_MESSAGE));
        messageLabel.setFont(Game.getInstance().getFont());
        messageLabel.setLayer(18);
        messageLabel.setVisible(false);
        messageLabel.setAlignment(0);
        messageLabel.setWrap(true);
        messageLabel.layout();
        helpWindow.setStyle(21);
        helpWindow.setFont(Game.getInstance().getFont());
        helpWindow.setLayer(21);
        helpWindow.setVisible(false);
        helpWindow.refresh();
        overlay.reset();
        setupHud();
        // The world name table is loaded only once
        if (WorldNameTable.bytes == null) {
            AssetReader reader = new AssetReader();
            reader.open("worldBnm.bin");
            int size = reader.length();
            WorldNameTable.bytes = new byte[size];
            reader.read(WorldNameTable.bytes, 0, size);
            reader.close();
        }
        Game.getInstance().getLoadingScreen().setVisible(false);
    }

    /**
     * Pushes buffered display state to the hardware each frame. Pending values move into the
     * active ones only on a refresh frame; on other frames the active values are sent again
     * unchanged.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (!affineLayer.active && !affineLayer.requested) {
            backgroundLayer.update(this.refreshPending);
        } else {
            AffineLayer layer = affineLayer;
            boolean refresh = this.refreshPending;
            // Two masked writes. The first clears bits 9, 11, 12 and 13 of display control; the
            // second also clears bit 15.
            int control = Hardware.displayControl().get(0);
            Hardware.displayControl().set(0, control & 0xc5ff);
            int updatedControl = Hardware.displayControl().get(0);
            Hardware.displayControl().set(0, updatedControl & 0x45ff);
            if (refresh) {
                // A requested affine layer becomes active only on a refresh frame.
                layer.active = layer.requested;
            }
            if (layer.active) {
                RegisterBlock dma = new RegisterBlock(Hardware.dmaControl());
                // Pending parameters are copied only when a refresh coincides with a change, and
                // clearing dirty stops the copy repeating.
                if (refresh && layer.dirty) {
                    for (int index = 0; index < layer.current.length; index++) {
                        layer.current[index].copyFrom(layer.pending[index]);
                    }
                    layer.dirty = false;
                }
                // Read back the live affine parameters of both rotation backgrounds
                RegisterBlock params = new RegisterBlock(Hardware.affineParameters());
                layer.current[0].bg2Pa = params.getShort(0);
                layer.current[0].bg2Pb = params.getShort(2);
                layer.current[0].bg2Pc = params.getShort(4);
                layer.current[0].bg2Pd = params.getShort(6);
                layer.current[0].bg2X = params.getInt(8);
                layer.current[0].bg2Y = params.getInt(12);
                layer.current[0].bg3Pa = params.getShort(16);
                layer.current[0].bg3Pb = params.getShort(18);
                layer.current[0].bg3Pc = params.getShort(20);
                layer.current[0].bg3Pd = params.getShort(22);
                layer.current[0].bg3X = params.getInt(24);
                layer.current[0].bg3Y = params.getInt(28);
                dma.set(0, 1);
                dma.set(1, Hardware.affineParameters().address());
                // The DMA destination combines a fixed control word with the buffer address given
                // in 4-byte units.
                dma.set(2, 0xa6600000 | AffineBuffer.address / 4);
            }
        }
        BlendEffect blend = blendEffect;
        boolean blendRefresh = this.refreshPending;
        if (blendRefresh) {
            blend.active.enabled = blend.pending.enabled;
        }
        if (blend.active.enabled) {
            // Same latch rule as the affine layer: enable state moves on any refresh, values only
            // on a refresh with dirty set.
            if (blendRefresh && blend.dirty) {
                blend.active.control = blend.pending.control;
                Hardware.copy(blend.pending.values, blend.active.values, blend.pending.values.length);
                blend.dirty = false;
            }
            Hardware.blendControl().set(0, blend.active.control);
            Hardware.blendAlpha().set(0, blend.active.values[0]);
            BlendEffect.currentValues = blend.active.values;
            MemoryRegion flags = Hardware.updateFlags();
            // Bit value 2 of the update flags is raised whenever blend or brightness registers
            // were written this frame.
            flags.set(0, flags.get(0) | 2);
        }
        BrightnessEffect brightness = this.brightnessEffect;
        boolean brightnessRefresh = this.refreshPending;
        if (brightnessRefresh) {
            brightness.active.enabled = brightness.pending.enabled;
        }
        if (brightness.active.enabled) {
            if (brightnessRefresh && brightness.dirty) {
                brightness.active.count = brightness.pending.count;
                brightness.active.control = brightness.pending.control;
                Hardware.copy(brightness.pending.entries, brightness.active.entries, brightness.pending.entries.length);
                brightness.dirty = false;
            }
            // Brightness writes the same blend control register after the blend step above, so
            // when both effects are enabled the brightness control value is the one that stays.
            Hardware.blendControl().set(0, brightness.active.control);
            // The brightness level is written only when there is at least one entry and the first
            // has type 0.
            if (brightness.active.count > 0 && brightness.active.entries[0].type == 0) {
                Hardware.blendBrightness().set(0, brightness.active.entries[0].level);
            }
            MemoryRegion flags = Hardware.updateFlags();
            flags.set(0, flags.get(0) | 2);
        }
        if (screenEffect != null) {
            screenEffect.apply();
        }
        if (this.refreshPending) {
            Hardware.backgroundControl().set(0, screenControl);
            Hardware.scrollX().set(0, scrollX);
            Hardware.scrollY().set(0, scrollY);
            if (windowEnabled) {
                Hardware.windowControl().set(0, 3072);
                // Begin goes in the high byte and end in the low byte, for example 16 and 144 give
                // 4240. An end above 255 would spill into the begin byte.
                Hardware.windowBounds().set(0, windowBegin << 8 | windowEnd);
            }
            framesSinceRefresh = 0;
            frameTimer.reset();
        } else {
            // This counts frames since the last refresh and returns to 0 on each refresh.
            framesSinceRefresh++;
        }
        FieldSession.get().flush();
    }
}
