package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.battle.FieldInputHandler;
import com.valvirio.android.finalfantasy.ff1.src.codes.DataProvider;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DataTables;

public final class BattleScene
    extends com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer
    implements DataProvider, BattleLayouts, EffectTables, DataTables,
               com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable,
               com.valvirio.android.finalfantasy.ff1.src.engine.app.system.callback.SceneCallback
{
    private static final short[][] tables;

    public int state;

    private ActorRecord actorRecord = new ActorRecord();

    public com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap fieldMap = new com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap();

    private com.valvirio.android.finalfantasy.ff1.src.constants.effect.scene.field.event.PaletteFader paletteFader = new com.valvirio.android.finalfantasy.ff1.src.constants.effect.scene.field.event.PaletteFader();

    private FieldSpriteManager spriteManager = new FieldSpriteManager();

    private BattleMover mover = new BattleMover();

    private EventRunner eventRunner = new EventRunner();

    private CharacterState characters[] = new CharacterState[38];

    private int coords[] = new int[2];

    private com.valvirio.android.finalfantasy.ff1.src.engine.util.EventQueue pendingEvents = new com.valvirio.android.finalfantasy.ff1.src.engine.util.EventQueue();

    private com.valvirio.android.finalfantasy.ff1.src.engine.util.EventQueue queuedEvents = new com.valvirio.android.finalfantasy.ff1.src.engine.util.EventQueue();

    public PlayerState player;

    private FieldInputHandler inputHandler;

    private int pendingStep;

    private boolean syncPlayerPalette;

    private com.valvirio.android.finalfantasy.ff1.src.engine.animation.Animator animator;

    private byte encounterStep;

    private int stepCounter;

    private short areaMinX;

    private short areaMinY;

    private short areaMaxX;

    private short areaMaxY;

    private boolean areaLimited;

    private boolean eventsStarted;

    /** Encode action type to command struct. */
    private static void encodeAction(Vec3 v, int actionType, int rawCode)
    {
        byte actionByte;
        short encoded;

        v.source = (byte) actionType;

        // Codes 4000-4499 and 5000 and up fall to kind 4 with the raw value; codes below 4000
        // other than the four listed become kind 2 with value rawCode - 1, so 10 gives 9.
        if(rawCode < 4000)
        {
            switch (rawCode)
            {
                case 0:
                {
                    actionByte = 0;
                    encoded = 0;
                    break;
                }
                case 3997:
                {
                    actionByte = 7;
                    encoded = 0;
                    break;
                }
                case 3998:
                {
                    actionByte = 6;
                    encoded = 0;
                    break;
                }
                case 3999:
                {
                    actionByte = 1;
                    encoded = 0;
                    break;
                }
                default:
                {
                    actionByte = 2;
                    encoded = (short) (rawCode - 1);
                    break;
                }
            }

            v.kind = actionByte;
            v.value = encoded;
        }
        else if (rawCode >= 4500 && rawCode < 5000)
        {
            v.kind = 3;
            v.value = (short) (rawCode - 4500);
        }
        else
        {
            v.kind = 4;
            v.value = (short) rawCode;
        }
    }

    private void applyStatus(short entityId)
    {
        CharacterState state = this.characters[entityId];
        // Only entities with bit 0x01 set are touched; all their flags are cleared and the sprite
        // is removed and hidden together.
        if((state.flags & 0x01) != 0)
        {
            state.flags = 0x00;
            this.spriteManager.remove(state.sprite.id);
            state.sprite.setVisible(false);
        }
    }

    private void enqueueEvent(short x, short y, short w, short h)
    {
        com.valvirio.android.finalfantasy.ff1.src.engine.util.QueuedEvent ev = new com.valvirio.android.finalfantasy.ff1.src.engine.util.QueuedEvent();
        ev.x = x;
        ev.y = y;
        ev.width = w;
        ev.height = h;
        this.queuedEvents.add(ev);

        // The first event queued while eventsStarted is false clears target and item state and
        // starts the queue; later events only append.
        if (!this.eventsStarted)
        {
            clearTargetState();
            clearItemUsage();
            this.eventsStarted = true;
            this.queuedEvents.start();
        }
    }

    public static void updateViewport(boolean immediate)
    {
        com.valvirio.android.finalfantasy.ff1.src.engine.app.scene.field.GameContext ctx = com.valvirio.android.finalfantasy.ff1.src.engine.app.scene.field.GameContext.getInstance();
        BattleState battle = ctx.battleState;

        int activeCount = 0;
        // Only the first 13 slots are counted; no active slot gives 96, and three or more give
        // 240.
        for (int i = 0; i < 13; i++)
        {
            if (battle.slots[i].active)
                activeCount++;
        }

        float[] sizes = {96.0f, 144.0f, 192.0f, 240.0f};
        float rowHeight = sizes[activeCount >= sizes.length ? sizes.length - 1 : activeCount];

        // This reduces to rowHeight / 118, so a row of 240 gives a scale of about 2.03, and
        // viewHeight = 118 * scale restores the row height.
        battle.targetScale = 128.0f / 118.0f * rowHeight / 128.0f;

        if (immediate)
        {
            battle.scale = battle.targetScale;
            battle.viewHeight = rowHeight;
        }
        else
        {
            if (battle.targetScale > battle.scale)
            {
                // Gradual mode moves 0.1 per call and clamps, so the scale settles exactly on the
                // target without overshoot.
                battle.scale += 0.1f;
                if (battle.scale > battle.targetScale)
                    battle.scale = battle.targetScale;
            }
            else if (battle.targetScale < battle.scale)
            {
                battle.scale -= 0.1f;
                if (battle.targetScale > battle.scale)
                    battle.scale = battle.targetScale;
            }

            battle.viewHeight = 118.0f * battle.scale;
        }

        if (FieldSpriteManager.viewports[0] != null)
        {
            com.valvirio.android.finalfantasy.ff1.src.engine.app.scene.field.GameContext gameCtx = com.valvirio.android.finalfantasy.ff1.src.engine.app.scene.field.GameContext.getInstance();
            BattleState bs = gameCtx.battleState;
            boolean fullscreen = bs.splitScreen;

            Rect[] rects = new Rect[4];
            for (int n = 0; n < rects.length; n++)
                rects[n] = new Rect();

            rects[0].top = 0.0f;
            // The four rects frame a viewHeight-sized square centred at x 158 and y 240; with
            // viewHeight 118 the top band is 181 high, the bottom starts at 299, and the side
            // bands are 99 and 103 wide.
            rects[0].height = 240.0f - bs.viewHeight / 2.0f + 0.0f;
            rects[0].left = 0.0f;
            rects[0].width = 320.0f;

            rects[1].top = 240.0f + bs.viewHeight / 2.0f + 0.0f;
            rects[1].height = rects[0].height - 0.0f;
            rects[1].left = 0.0f;
            rects[1].width = 320.0f;

            rects[2].top = rects[0].height;
            rects[2].height = bs.viewHeight;
            rects[2].left = 0.0f;
            rects[2].width = 158.0f - bs.viewHeight / 2.0f;

            rects[3].top = rects[2].top;
            rects[3].height = rects[2].height;
            rects[3].left = bs.viewHeight / 2.0f + 158.0f;
            rects[3].width = 320.0f - rects[3].left;

            int i = 0;
            // Viewport i takes rect i; i and j advance together, so each of the four rects goes to
            // the viewport at the same index, with setBounds taking top, left, height, width in
            // that order.
            for(int j = 0; i < FieldSpriteManager.viewports.length; j++)
            {
                FieldSpriteManager.viewports[i].setBounds(rects[j].top, rects[j].left, rects[j].height, rects[j].width);
                // Viewports are enabled only while splitScreen is set.
                if (fullscreen)
                    FieldSpriteManager.viewports[i].setEnabled(true);
                else
                    FieldSpriteManager.viewports[i].setEnabled(false);
                i++;
            }
        }

        FieldSpriteManager.camera.setZoom(battle.scale);
        FieldSpriteManager.camera.setOffset(0.0f, -4.0f);
    }

    private void blendPalette(short[] outputBuf, short blendWeight, short[] bpTable)
    {
        short[] hi = this.paletteBuffer;
        int targetOffset = 0;
        int sourceOffset = 0;

        // The palette is 32 rows of 16 entries; rows with a positive weight blend both buffers in
        // place, other rows are copied straight from paletteBuffer.
        for (int row = 0; row < 32; row++)
        {
            short alpha = bpTable[row];

            if (alpha > 0)
            {
                short r[] = new short[16];
                short dst[] = new short[16];

                for (int k = 0; k < 16; k++)
                {
                    r[k] = outputBuf[targetOffset + k];
                    dst[k] = hi[sourceOffset + k];
                }

                com.valvirio.android.finalfantasy.ff1.src.engine.app.scene.sprite.PaletteMath.blend(r, blendWeight, dst, 16, alpha);

                for (int k = 0; k < 16; k++)
                {
                    outputBuf[targetOffset + k] = r[k];
                    hi[sourceOffset + k] = dst[k];
                }

                // Row 27 also drives the player's own palette fade when syncPlayerPalette is set,
                // keeping it at the same weight.
                if (row == 27 && this.syncPlayerPalette)
                    paletteFader.fade(this.player.appearance.palette, alpha);
            }
            else
            {
                for (int k = 0; k < 16; k++)
                    outputBuf[targetOffset + k] = hi[sourceOffset + k];
            }

            targetOffset += 16;
            sourceOffset += 16;
        }
    }

    /** Check if coordinate is within rectangle. */
    private static boolean isInsideRect(int x, int y, Point4 rect)
    {
        if(!com.valvirio.android.finalfantasy.RangeCheck.between(x, rect.left, rect.right))
        {
            return false;
        }
        else
        {
            return com.valvirio.android.finalfantasy.RangeCheck.between(y, rect.top, rect.bottom);
        }
    }

    /** Try to move entity — validates tile collision, entity overlap, party blocking, area bounds. */
    private boolean tryMove(ShortPoint dest, int dir, ShortPoint src, CharacterState entity)
    {
        // Positions arrive in pixels and are turned into 16-pixel tiles, so a pixel x of 40 is
        // tile 2; dest is written in tile units and only when every check passes.
        int curX = src.x / 16;
        int curY = src.y / 16;

        int curTile = fieldMap.getTile(curX, curY);
        int curData = fieldMap.getAttributes(curTile);
        int destX = curX + directionOffsets[dir].x;
        int destY = curY + directionOffsets[dir].y;
        int destTile = fieldMap.getTile(destX, destY);
        int destData = fieldMap.getAttributes(destTile);

        // On layer 0, a tile whose low attribute byte is 0x0F only leads to another 0x0F tile, and
        // that path skips the exit and entry mask checks.
        if (fieldMap.getLayer() == 0 && (curData & 0xFF) == 0x0F)
        {
            if ((destData & 0xFF) != 0x0F)
            {
                return false;
            }
        }
        else if ((curData & exitMasks[dir]) != 0)
        {
            return false;
        }
        else if ((entryMasks[dir] & destData) != 0)
        {
            return false;
        }


        // The follower's tile blocks movement only while state is 1.
        if (this.mover.party.leader.x == destX && this.mover.party.leader.y == destY)
        {
            return false;
        }
        else if (this.state == 1 && this.mover.party.follower.x == destX && this.mover.party.follower.y == destY)
        {
            return false;
        }

        CharacterState collidingEntity = findEntity(destX, destY);
        // An entity on the destination blocks only when its 0x20 flag is set.
        if (collidingEntity != null && (collidingEntity.flags & 0x20) != 0)
            return false;
        // Tile ids 2 through 15 always block, whatever their attributes.
        if (2 <= destTile && destTile < 16)
            return false;
        if (entity.bounded)
        {
            // Entity and area limits are inclusive, so a destination exactly on minX or maxX is
            // still allowed.
            if (destX < entity.minX || destX > entity.maxX || destY < entity.minY || destY > entity.maxY)
                return false;
        }
        if (this.areaLimited)
        {
            if (destX < this.areaMinX || destX > this.areaMaxX || destY < this.areaMinY || destY > this.areaMaxY)
                return false;
        }

        if (findSprite(destX, destY, 10) != null)
            return false;

        dest.x = (short) destX;
        dest.y = (short) destY;
        return true;
    }

    /** Execute a decoded event script action. Returns whether the action was handled. */
    private boolean executeAction(Vec3 action)
    {
        com.valvirio.android.finalfantasy.ff1.src.engine.app.scene.field.GameContext ctx = com.valvirio.android.finalfantasy.ff1.src.engine.app.scene.field.GameContext.getInstance();
        boolean result;

        switch (action.kind)
        {
            case 4:
            {
                // Values above 20000 carry the same id with an extra input mode switch
                if(action.value < 20000)
                {
                    spawnEffectForId(action.value);
                }
                else
                {
                    spawnEffectForId(action.value - 20000);
                }

                // Success depends on the spawn having set event data on the player; without it the
                // state stays as it was.
                if(this.player.event.data != null)
                {
                    this.state = 2;
                    if(action.value > 20000)
                    {
                        this.inputHandler.setMode(1);
                    }

                    result = true;
                }
                else
                {
                    result = false;
                }
                break;
            }
            // Kinds 6 and 7 count as handled without changing state; kind 0 falls to the default
            // and is reported unhandled.
            case 6:
            {
                result = true;
                break;
            }
            case 7:
            {
                result = true;
                break;
            }
            case 3:
            {
                BattleState battle = ctx.battleState;
                // Kind 3 is refused only on maps with id 212 or more while the battle is
                // restricted.
                if(ctx.session.location.mapId < 212 || !battle.restricted)
                {
                    this.actorRecord.target.code = this.actorCodes[this.fieldMap.getMapId()];
                    this.actorRecord.target.id = action.value;
                    this.actorRecord.mode = 3;
                    this.state = 3;
                    result = true;
                }
                else
                {
                    result = false;
                }
                break;
            }
            case 1:
            {
                flushPendingMessages();
                // Kinds 1 and 2 both set pendingStep to 1 along with state 4.
                this.state = 4;
                this.pendingStep = 1;
                result = true;
                break;
            }
            case 5:
            {
                this.actorRecord.mode = 1;
                if(action.value != 65535)
                {
                    this.actorRecord.param = (byte) action.value;
                }

                this.state = 3;
                result = true;
                break;
            }
            case 2:
            {
                TurnEntry entry = this.turnEntries[this.fieldMap.getMapId()].get(action.value);
                this.eventRunner.start(entry.script);
                // Short.MAX_VALUE marks an entry with no link; a negative link pops that many
                // scripts, and a non-negative one pushes the linked entry's script.
                if(entry.link != Short.MAX_VALUE)
                {
                    if(entry.link < 0)
                    {
                        Party party = ctx.session.scriptStack;
                        int count = party.count;
                        party.count = entry.link + count;
                        // The pop is clamped at zero, so a count of 3 with a link of -5 leaves 0.
                        if(ctx.session.scriptStack.count < 0)
                        {
                            ctx.session.scriptStack.count = 0;
                        }
                    }
                    else
                    {
                        entry = this.turnEntries[entry.script.index].get(entry.link);
                        ctx.session.scriptStack.entries[ctx.session.scriptStack.count++] = entry.script;
                    }
                }

                this.state = 4;
                this.pendingStep = 1;
                result = true;
                break;
            }
            default:
            {
                result = false;
                break;
            }
        }

        return result;
    }

    /** Random trigger whose chance out of 1024 comes from the table entry for the current step count. */
    private boolean rollChance(short[] patterns)
    {
        // The step counter saturates at 15 and is raised before the roll, so patterns is read at
        // index 0-14 and needs at least 15 entries.
        if(this.encounterStep < 15)
        {
            this.encounterStep++;
        }

        // A table value of 32 gives a 32-in-1024 chance, one in 32; a hit resets the counter so
        // the next chance starts from the first entry.
        if((int)(com.valvirio.android.finalfantasy.ff1.src.platform.device.RandomSource.next() % 1024L) < patterns[this.encounterStep - 1])
        {
            this.encounterStep = 0;
            return true;
        }
        return false;
    }
}
