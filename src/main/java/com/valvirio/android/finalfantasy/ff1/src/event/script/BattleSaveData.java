/*
 * Restores a saved battle snapshot from a DataInputStream into preallocated records: 38 effect
 * records, 48 flag bytes, 32 item bytes and a 64-slot pool plus its count. read must consume
 * fields in exactly the order they were written; any IOException stops it midway and leaves
 * earlier fields overwritten. system is created but never filled by read.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

import java.io.DataInputStream;
import java.io.IOException;

public final class BattleSaveData
{
    public Point2 info;
    public int hp;
    public EffectRecord primary;
    public EffectRecord secondary;
    public EffectRecord[] slots;
    public byte[] flags;
    public byte[] itemData;
    public SlotPool inventory;
    public EffectManager system;

    public BattleSaveData()
    {
        this.info = new Point2();
        this.primary = new EffectRecord();
        this.secondary = new EffectRecord();
        this.slots = new EffectRecord['&'];
        for (int i = 0; i < '&'; i++) {
            this.slots[i] = new EffectRecord();
        }
        this.flags = new byte['0'];
        this.itemData = new byte[' '];
        this.inventory = new SlotPool();
        this.system = new EffectManager();
    }

    public final void read(DataInputStream stream)
            throws IOException
    {
        this.info.readFrom(stream);
        this.hp = stream.readInt();
        this.primary.readFrom(stream);
        this.secondary.readFrom(stream);
        for (int i = 0; i < '&'; i++) {
            this.slots[i].readFrom(stream);
        }
        for (int i = 0; i < '0'; i++) {
            this.flags[i] = stream.readByte();
        }
        for (int i = 0; i < ' '; i++) {
            this.itemData[i] = stream.readByte();
        }
        SlotPool pool = this.inventory;
        // Assumes the pool holds at least 64 slots.
        for (int i = 0; i < '@'; i++) {
            pool.slots[i].readFrom(stream);
        }
        pool.count = stream.readInt();
    }
}
