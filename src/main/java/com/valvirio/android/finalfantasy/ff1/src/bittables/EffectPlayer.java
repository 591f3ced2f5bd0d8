/*
 * Plays one effect at a time by interpreting a script of long words from BitTables and driving an
 * AnimationPlayer built from a decompressed pack entry. The expected order of calls is
 * loadEffectPack, setSoundIds, startEffect, start, and then repeated calls to step. Each step call
 * runs commands until a wait and saves programCounter, so the next call resumes from there. The
 * spawn, schedule and wait commands share the sprite states, the timed slots and soundIds[0]. The
 * script's end opcode calls reset; stop drops the animation, and release also frees the pack.
 */
package com.valvirio.android.finalfantasy.ff1.src.bittables;

import com.valvirio.android.finalfantasy.ff1.src.constants.EffectLoader;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectUtil;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;

import msf.core.ByteCursor;

import java.io.IOException;

final class EffectPlayer implements SoundTable
{
    /**
     * Indexed by effectId - 1, so its 22 rows match ids 1 to 22. Appending ".ana" to a row names
     * the animation entry; for example, id 20 gives "m_hpup.ana".
     */
    private static final String[][] spellNames = {
            {"m_mkearu"}, {"m_mkearua"}, {"m_mkearuda"}, {"m_mkearuga"},
            {"m_heal"}, {"m_heala"}, {"m_laheala"}, {"m_alayz"},
            {"m_alayz"}, {"m_poiz"}, {"m_stona"}, {"m_mkearu"},
            {"m_mkearu"}, {"m_ether"}, {"m_ether_t"}, {"m_ether_d"},
            {"m_erikusa"}, {"m_lerikusa"}, {"m_bann"}, {"m_hpup"},
            {"m_mpup"}, {"m_stup"}};
    /**
     * Row of soundOffsets used for the y position of spawned sprites. startEffect sets it from
     * target; opcode 1 sets it from step's argument, or forces it to 0 for effects 5, 6, 7 and 18.
     */
    private int scriptParam;
    /**
     * Number of sprites spawned so far. Opcode 2 uses it as the next animation index, and opcode 4
     * uses it as the scan bound.
     */
    private int activeCount;
    /**
     * Held by reference: opcode 3 reads element 0, and expiring slots write element 0, so the
     * caller's array sees these writes.
     */
    private int[] soundIds;
    /**
     * The current script; programCounter indexes it in words, and word 1 holds the animation
     * count.
     */
    private long[] scriptData;
    private int programCounter;
    private com.valvirio.android.finalfantasy.ff1.src.bittables.SpriteState[] sprites = new com.valvirio.android.finalfantasy.ff1.src.bittables.SpriteState[16];
    private com.valvirio.android.finalfantasy.ff1.src.bittables.EffectSlot[] slots;
    private int effectId;
    private int packId;
    /**
     * True only after loadEffectPack got a non-zero id, so release frees only a pack this object
     * loaded.
     */
    private boolean packLoaded;
    private boolean running;
    private ByteCursor buffer;
    private com.valvirio.android.finalfantasy.ff1.src.animation2.AnimationPlayer player;
    private short frameCount;

    public EffectPlayer()
    {
        int i;
        for(i = 0; i < sprites.length; i++)
            sprites[i] = new com.valvirio.android.finalfantasy.ff1.src.bittables.SpriteState();

        slots = new com.valvirio.android.finalfantasy.ff1.src.bittables.EffectSlot[16];
        for(i = 0; i < slots.length; i++)
            slots[i] = new com.valvirio.android.finalfantasy.ff1.src.bittables.EffectSlot();

        effectId = 0;
        packId = 0;
        packLoaded = false;
        running = false;
        buffer = null;
        player = null;
        frameCount = 0;
    }

    /**
     * Prepares an effect without running it. It rewinds the script, clears the slots, decompresses
     * the effect's resource and builds a player whose animations all start stopped and hidden.
     * Unmapped actions, and actions that map to 12 or 13, return before touching the script or
     * player.
     */
    public final void startEffect(int action, int target)
    {
        // Map the action id to a 1-based effect index (0 = no effect)
        byte id;
        switch(action)
        {
        default:
            id = 0;
            break;

        case 29: // '\035'
            id = 9;
            break;

        case 20: // '\024'
            id = 6;
            break;

        case 28: // '\034'
            id = 7;
            break;

        case 17: // '\021'
            id = 3;
            break;

        case 18: // '\022'
            id = 8;
            break;

        case 22: // '\026'
            id = 12;
            break;

        case 13: // '\r'
            id = 10;
            break;

        case 21: // '\025'
            id = 11;
            break;

        case 25: // '\031'
            id = 4;
            break;

        case 100: // 'd'
            id = 20;
            break;

        case 1: // '\001'
            id = 1;
            break;

        case 9: // '\t'
            id = 2;
            break;

        case 12: // '\f'
            id = 5;
            break;

        case 104: 
            id = 22;
            break;

        case 103: 
            id = 21;
            break;

        case 94: // '^'
            id = 14;
            break;

        case 95: // '_'
            id = 15;
            break;

        case 96: // '`'
            id = 16;
            break;

        case 97: // 'a'
            id = 17;
            break;

        case 98: // 'b'
            id = 18;
            break;

        case 99: // 'c'
            id = 19;
            break;

        case 51: // '3'
            id = 13;
            break;
        }
        effectId = id;
        // Effect indices 12 and 13 are not played
        if(effectId == 0 || effectId == 12 || effectId == 13)
            return;
        programCounter = 0;
        scriptData = BitTables.allTables[effectId - 1];
        scriptParam = target;
        activeCount = 0;
        for(int k = 0; k < 16; k++)
        {
            slots[k].counter = 0;
            slots[k].value = 0;
        }

        int[] intRef = new int[1];

        // Reads from the pack opened by loadEffectPack, so packId must be set first.
        ByteCursor byteCursor = GameContext.getInstance().loadSlotResource(packId, (soundFileNames[effectId - 1]), intRef);
        // The int at byte offset 4 sizes the buffer that decompress fills.
        int size = byteCursor.getInt(4);
        buffer = new ByteCursor(new byte[size], 0);
        EffectUtil.decompress(byteCursor, buffer);
        player = null;
        long cnt = scriptData[programCounter + 1];
        frameCount = (short)(int)cnt;
        String fileName = (new StringBuilder(String.valueOf(spellNames[effectId - 1][0]))).append(".ana").toString();
        int[] intRef1 = new int[1];

        String[] stringRef = new String[1];
        // hash returns a lookup index and, through stringRef, the key that findEntry needs to
        // locate the file's offset and size inside buffer.
        int index = EffectLoader.hash(fileName, stringRef);
        com.valvirio.android.finalfantasy.ff1.src.constants.EffectInfo effectInfo = EffectLoader.findEntry(stringRef[0], index, buffer);
        intRef1[0] = effectInfo.size;
        ByteCursor byteCursor1 = new ByteCursor(buffer.getData(), effectInfo.offset);
        player = new com.valvirio.android.finalfantasy.ff1.src.animation2.AnimationPlayer(byteCursor1, intRef1[0]);

        // Per-effect tables passed to the player setup
        int data[][] = new int[22][];
        data[0] = new int[1];
        data[1] = new int[1];
        data[2] = new int[1];
        data[3] = new int[1];
        int table4[] = new int[8];
        table4[4] = 1;
        table4[5] = 1;
        table4[6] = 1;
        table4[7] = 1;
        data[4] = table4;
        int table5[] = new int[8];
        table5[4] = 1;
        table5[5] = 1;
        table5[6] = 1;
        table5[7] = 1;
        data[5] = table5;
        int table6[] = new int[12];
        table6[8] = 1;
        table6[9] = 1;
        table6[10] = 1;
        table6[11] = 1;
        data[6] = table6;
        int table7[] = new int[4];
        table7[1] = 1;
        table7[2] = 2;
        table7[3] = 2;
        data[7] = table7;
        int table8[] = new int[13];
        table8[2] = 1;
        table8[3] = 2;
        table8[4] = 3;
        table8[5] = 2;
        table8[6] = 3;
        table8[7] = 4;
        table8[8] = 4;
        table8[9] = 4;
        table8[10] = 4;
        table8[11] = 4;
        table8[12] = 4;
        data[8] = table8;
        int table9[] = new int[4];
        table9[2] = 1;
        table9[3] = 1;
        data[9] = table9;
        int table10[] = new int[4];
        table10[0] = 1;
        table10[1] = 1;
        table10[2] = 1;
        data[10] = table10;
        data[11] = new int[1];
        data[12] = new int[1];
        data[13] = new int[1];
        data[14] = new int[1];
        data[15] = new int[1];
        data[16] = new int[1];
        int table17[] = new int[12];
        table17[1] = 1;
        table17[3] = 1;
        table17[5] = 1;
        table17[7] = 1;
        table17[8] = 2;
        table17[9] = 2;
        table17[10] = 2;
        table17[11] = 2;
        data[17] = table17;
        int table18[] = new int[4];
        table18[2] = 1;
        table18[3] = 1;
        data[18] = table18;
        data[19] = new int[1];
        data[20] = new int[1];
        data[21] = new int[1];
        player.setup((int)cnt, data[effectId - 1], 12);
        for(int frame = 0; frame < cnt; frame++)
        {
            player.hide(frame);
            player.stop(frame);
        }

    }

    // Runs script commands until a wait (4) or the end of the script (0)
    public final void step(short param)
    {
        // Returns on opcode 0 after calling reset, after one opcode 4, or on an unknown opcode
        // without advancing, so later calls stop at that same word. Does nothing until both
        // startEffect and start have run.
        if(effectId == 0 || !running)
            return;
        do
        {
            switch((int)scriptData[programCounter])
            {
            default:
                return;

            case 0: // '\0'
                reset();
                return;

            case 1: // '\001'
                scriptParam = param;
                switch(effectId)
                {
                case 5: // '\005'
                case 6: // '\006'
                case 7: // '\007'
                case 18: // '\022'
                    scriptParam = 0;
                    break;
                }
                programCounter++;
                programCounter++;
                break;

            // Opcode 3 applies the current soundIds[0] at once, then puts its value in the first
            // free slot. If all 16 slots are busy, the value is dropped.
            case 3: // '\003'
                GameContext.getInstance().setSpriteIndex(soundIds[0]);
                com.valvirio.android.finalfantasy.ff1.src.bittables.ScheduleCommand command = new com.valvirio.android.finalfantasy.ff1.src.bittables.ScheduleCommand(scriptData, programCounter);
                for(int k = 0; k < 16; k++)
                {
                    if(slots[k].counter != 0)
                        continue;
                    // Storing delay + 1 means delay 0 fires on the next wait. For example, delay 2
                    // gives counter 3, which ticks to 2, then 1, and fires on the third wait.
                    slots[k].counter = (int)(command.delay + 1L);
                    slots[k].value = (int)command.value;
                    break;
                }

                programCounter += com.valvirio.android.finalfantasy.ff1.src.bittables.ScheduleCommand.size / 4;
                break;

            // Opcode 4 ticks every spawned sprite, newest first, and then ticks the slots.
            // programCounter moves past it only once no sprite is still waiting or playing, so the
            // same wait repeats across calls.
            case 4: // '\004'
                int l = activeCount - 1;
                boolean flag = false;
                while(l >= 0)
                {
                    // The delay counts down before the animation starts, so delay 2 starts the
                    // animation on the third wait.
                    if(sprites[l].delay != 0)
                    {
                        sprites[l].delay--;
                    } else
                    if(sprites[l].started == 0 && player != null)
                    {
                        player.play(l);
                        player.show(l);
                        sprites[l].started = 1;
                    }
                    // Finished sprites are stopped and hidden again on every later tick of this
                    // wait.
                    if(sprites[l].started == 0 || !player.isFinished(l))
                        flag = true;
                    else
                    {
                        player.stop(l);
                        player.hide(l);
                    }
                    l--;
                }

                for(int l1 = 0; l1 < 16; l1++)
                {
                    if(slots[l1].counter == 0)
                        continue;
                    if(slots[l1].counter == 1)
                    {
                        // If several slots expire in one tick, the highest slot index writes last
                        // and wins.
                        soundIds[0] = slots[l1].value;
                        slots[l1].counter = 0;
                    } else
                    {
                        slots[l1].counter--;
                    }
                }

                if(!flag)
                    programCounter++;
                return;

            // Opcode 2 is ten words long: it places animation activeCount and records its start
            // delay.
            case 2: // '\002'
                SpriteCommand spriteCommand = new SpriteCommand(scriptData, programCounter);
                player.prepare(activeCount);
                // x = spriteCommand.x + 72 - 240, so an x of 0 lands at -168. For y, the chosen
                // soundOffsets row plus 26 is added before subtracting 160.
                float x = -240.0F + (spriteCommand.x + 50L + 22L);
                float y = -160.0F + (soundOffsets[scriptParam] + spriteCommand.y + 26L);
                player.setPosition(activeCount, x, y);
                player.commit(activeCount);
                if(spriteCommand.flag != 0L)
                    player.enableFlag(activeCount);
                sprites[activeCount].delay = (int)spriteCommand.delay;
                sprites[activeCount].started = 0;
                activeCount++;
                programCounter += 10;
                break;
            }
        } while(true);
    }

    /**
     * Must be called before step reaches opcode 3 or before any slot fires.
     */
    public final void setSoundIds(int[] ids)
    {
        soundIds = ids;
    }

    public final boolean isRunning()
    {
        return running;
    }

    public final void start()
    {
        running = true;
    }

    /**
     * Leaves packId at 0, so the next effect needs loadEffectPack again.
     */
    public final void release()
    {
        stop();
        if(packLoaded)
        {
            GameContext.getInstance().setLoaderFlag(packId, false);
            packId = 0;
            packLoaded = false;
        }
    }

    /**
     * Rewinds the script but keeps effectId and player, so calling start and then step runs the
     * same script again from word 0.
     */
    public final void reset()
    {
        if(player != null)
        {
            for(int i = 0; i < frameCount; i++)
            {
                player.stop(i);
                player.hide(i);
            }

        }
        activeCount = 0;
        programCounter = 0;
        running = false;
    }

    public final void stop()
    {
        // With effectId at 0, step returns at once until startEffect chooses a new effect.
        effectId = 0;
        if(player != null)
        {
            player.release();
            player = null;
        }
        if(buffer != null)
            buffer = null;
    }

    public final void loadEffectPack() throws IOException
    {
        packId = GameContext.getInstance().loadFile(3, "muef_effect.pck");
        if(packId != 0)
            packLoaded = true;
    }

}
