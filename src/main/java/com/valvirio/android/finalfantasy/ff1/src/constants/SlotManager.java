/*
 * Splits two fixed byte buffers into seven MemSlotManager pools and hands out packed handles for
 * named resources loaded into them. Type 1 requests go to pools 0–1, type 5 to pool 2 and every
 * other type to pools 3–6. load reuses an entry that already holds the name; otherwise it picks
 * the tightest-fitting pool and frees space when needed. loadInto, setLocked and isReady take the
 * returned handle and decode it back into a pool and an entry. The required size comes from
 * EffectLoader.lookup, so EffectLoader.init must have run first.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants;

import msf.core.ByteCursor;

public final class SlotManager {
    /**
     * Holds pools 0 to 2; pools 3 to 6 share extraBuffer, which initExtraSlots creates.
     */
    private byte[] buffer = new byte[921600];
    private byte[] extraBuffer;
    private MemSlotManager[] slots = new MemSlotManager[7];

    public SlotManager() {
        int offset = 0;
        int remaining = 921600;
        for (int i = 0; i < 3; i++) {
            // Pools 0 and 1 get 8 bytes each. The size listed for pool 2 is replaced by what
            // remains, 921600 - 16 = 921584.
            int size = new int[]{8, 8, 153600}[i];
            if (i == 2) {
                size = remaining;
            }
            this.slots[i] = new MemSlotManager();
            this.slots[i].init(new ByteCursor(this.buffer, offset, size), size);
            offset += size;
            remaining -= size;
            String.valueOf(new StringBuilder("#").append(i).append(" slot size=").append(size));
        }
        initExtraSlots();
    }

    /**
     * Calls evictOldest on all seven pools on every call.
     */
    public final void tick() {
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i].evictOldest();
        }
    }

    private void initExtraSlots() {
        this.extraBuffer = new byte[3685888];
        int remaining = 3685888;
        int offset = 0;
        for (int i = 3; i < this.slots.length; i++) {
            // Pools 3 to 5 take their sizes from BufferSizes, and pool 6 takes whatever is left of
            // the 3685888 bytes.
            int size = BufferSizes.bufferSizes[i - 3];
            if (i == this.slots.length - 1) {
                size = remaining;
            }
            this.slots[i] = new MemSlotManager();
            this.slots[i].init(new ByteCursor(this.extraBuffer, offset, size), size);
            offset += size;
            remaining -= size;
            String.valueOf(new StringBuilder("#").append(i).append(" slot size=").append(size));
        }
    }

    /**
     * Releases unused entries in pools already set to this type: pools 0–1 for type 1 and pools
     * 3–6 otherwise, so type 5's pool 2 is never reached here.
     */
    private void releaseType(int type) {
        int start = 3;
        int end = this.slots.length;
        if (type == 1) {
            start = 0;
            end = 2;
        }
        for (int i = start; i < end; i++) {
            if (this.slots[i].getState() == type) {
                this.slots[i].releaseUnused();
            }
        }
    }

    // a handle keeps the slot number above the low byte and the entry index in it
    private static int decodeHandle(int handle, int[] outIndex) {
        // Example: handle 1031 gives index 7 and pool 4. The index must fit in one byte for the
        // handle to round-trip.
        outIndex[0] = handle & 255;
        return handle >> 8;
    }

    public final int load(int type, String name, int reserve) {
        int i;
        int start;
        int end;
        int index;
        switch (type) {
            case 1:
                start = 0;
                end = 2;
                break;
            case 5:
                start = 2;
                end = 3;
                break;
            default:
                start = 3;
                end = this.slots.length;
                break;
        }
        // A name already loaded in a pool of this type is reused: its entry is unlocked and its
        // handle returned without loading again.
        for (i = start; i < end; i++) {
            if (this.slots[i].getState() == type) {
                boolean[] hit = new boolean[1];
                index = this.slots[i].findSlotByName(name, hit);
                if (index >= 0) {
                    this.slots[i].unlockSlot(index);
                    String.valueOf(new StringBuilder("///////////////////// SlotManager::Load() ").append(name).append(" FOUND in #").append(i).append(" slot"));
                    return (i << 8) | index;
                }
            }
        }
        int[] lenOut = new int[1];
        EffectLoader.lookup(name, new int[1], lenOut);
        // The room needed is the unpacked size from the archive table plus reserve; an unknown
        // name counts as 0 bytes.
        int required = lenOut[0] + reserve;
        int bestSlot = -1;
        int bestFreeSize = -1;
        // Best fit: the usable pool whose largest free block is smallest yet still fits. If the
        // first pass finds none, unused entries of this type are released and the scan runs once
        // more.
        for (int attempt = 0; attempt < 2; attempt++) {
            for (i = start; i < end; i++) {
                if (this.slots[i].isIdle() || this.slots[i].getState() == type) {
                    int freeSize = this.slots[i].getLargestFreeSize();
                    if (freeSize >= required && (bestFreeSize < 0 || bestFreeSize > freeSize)) {
                        bestFreeSize = freeSize;
                        bestSlot = i;
                    }
                }
            }
            if (bestSlot < 0) {
                releaseType(type);
            }
        }
        // Fallbacks when no free block fits: first idle pools with nothing in use or of this type,
        // then idle pools with nothing in use whose whole capacity fits. The chosen pool has its
        // unlocked entries released to make room, and -1 means no pool can take the load.
        if (bestSlot < 0) {
            for (i = start; i < end; i++) {
                if (this.slots[i].isIdle()) {
                    if (!this.slots[i].hasSlotInUse() || this.slots[i].getState() == type) {
                        int maxFree = this.slots[i].getLargestFreeSize();
                        if (maxFree >= required && (bestFreeSize < 0 || bestFreeSize > maxFree)) {
                            bestFreeSize = maxFree;
                            bestSlot = i;
                        }
                    }
                }
            }
            if (bestSlot < 0) {
                for (i = start; i < end; i++) {
                    if (this.slots[i].isIdle() && !this.slots[i].hasSlotInUse() && this.slots[i].getCapacity() >= required && (bestFreeSize < 0 || bestFreeSize > this.slots[i].getCapacity())) {
                        bestFreeSize = this.slots[i].getCapacity();
                        bestSlot = i;
                    }
                }
            }
            if (bestSlot < 0) {
                return -1;
            }
            this.slots[bestSlot].releaseUnlocked();
        }
        String.valueOf(new StringBuilder(">>>>>>>>>>>>>>>>>>>>> SlotManager::Load() ").append(name).append("(type=").append(type).append(") in #").append(bestSlot).append(" slot\n"));
        this.slots[bestSlot].setState(type);
        int[] handle = new int[1];
        // The last argument is required - reserve, which is the unpacked size alone. The entry
        // index comes back in handle[0] and is packed with the pool number.
        this.slots[bestSlot].loadSlot(name, required, handle, required - reserve);
        return (bestSlot << 8) | handle[0];
    }

    public final ByteCursor loadInto(int handle, String name, int[] request, int[] outData) {
        int[] index = new int[1];
        int slot = decodeHandle(handle, index);
        // A found entry is unlocked before its cursor is returned; a null result leaves the lock
        // state as it was.
        ByteCursor cursor = this.slots[slot].searchSlot(index[0], name, request, outData);
        if (cursor != null) {
            this.slots[slot].unlockSlot(index[0]);
        }
        return cursor;
    }

    public final void setLocked(int handle, boolean locked) {
        int[] index = new int[1];
        int slot = decodeHandle(handle, index);
        if (locked) {
            this.slots[slot].lockSlot(index[0]);
        } else {
            this.slots[slot].unlockSlot(index[0]);
        }
    }

    /**
     * A negative handle, such as the -1 from a failed load, is never ready; otherwise ready means
     * the entry has no load pending.
     */
    public final boolean isReady(int handle) {
        if (handle < 0) {
            return false;
        }
        int[] index = new int[1];
        return !this.slots[decodeHandle(handle, index)].isLoadPending(index[0]);
    }
}
