/*
 * Manages one memory region shared by 16 slots that hold loaded packs. loadSlot picks the smallest
 * free gap that fits, which computeSlotOffsets measures from the occupied slots' offsets and
 * sizes. It then marks the slot state 2, queues the read through GameContext.loadIntoMemory and
 * pushes the slot onto a 16-entry ring; evictOldest later clears the load handle of the slot at
 * the ring head once that load is released. unlockSlot moves a slot to state 1, and the release
 * methods return slots to state 0, resetting the manager state once nothing remains. init must run
 * before any slot work, since the constructor leaves the region unset.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants;

import msf.core.ByteCursor;

public final class MemSlotManager
{
    /**
     * Slot records, reused across loads; init gives each its own data and write cursors over the
     * region.
     */
    private MemSlot[] slots;
    /**
     * FIFO of slot indexes whose load handle is still set, in start order, with -1 for an empty
     * entry; head is the oldest entry and tail the next one to fill, both wrapping at 16.
     */
    private int[] ring;
    private int head;
    private int tail;
    private int state;
    private ByteCursor memory;
    /**
     * Region length in bytes, counted from the memory cursor's offset.
     */
    private int capacity;
    
    public MemSlotManager() {
        this.slots = new MemSlot[16];
        this.ring = new int[16];
        this.state = 0;
        for (int i = 0; i < this.slots.length; ++i) {
            this.slots[i] = new MemSlot();
        }
        for (int i = 0; i < this.ring.length; ++i) {
            this.ring[i] = -1;
        }
        this.head = 0;
        this.tail = 0;
    }
    
    private boolean hasActiveSlot() {
        return this.getActiveSlotIndex() >= 0;
    }
    
    /**
     * The ring head entry, which is -1 when no load is waiting to be retired.
     */
    private int getActiveSlotIndex() {
        return this.ring[this.head];
    }
    
    private int findFreeSlot(final int requiredSize, final int[] availableSize) {
        final int[] sizes = new int[this.slots.length];
        this.computeSlotOffsets(sizes);
        int bestSize = -1;
        int bestIndex = -1;
        // Smallest free gap that still fits the requested size
        for (int i = 0; i < sizes.length; ++i) {
            // Example: sizes {-1, 500, -1, 2796} with 400 required picks slot 1 (500); with 600
            // required it picks slot 3.
            if (sizes[i] >= requiredSize && (bestSize < 0 || bestSize > sizes[i])) {
                bestSize = sizes[i];
                bestIndex = i;
            }
        }
        // Both availableSize[0] and the return value are -1 when no gap is large enough.
        availableSize[0] = bestSize;
        return (bestIndex >= 0) ? bestIndex : -1;
    }
    
    /**
     * Relies on occupied slots lying in memory in index order. Only the first free slot of a run
     * gets a size; later free slots in the same run stay -1. Example: memory offset 1000,
     * capacity 4096, all slots free: slot 0 gets 4096 and a writeCursor at 1000, and the rest
     * stay -1.
     */
    private void computeSlotOffsets(final int[] sizes) {
        for (int i = 0; i < this.slots.length; ++i) {
            sizes[i] = -1;
        }
        int offset = this.memory.getOffset();
        // capacity acts as the region length: the region ends at the memory cursor's offset plus
        // capacity.
        final int end = this.capacity + offset;
        int j = 0;
        // Each free slot gets the size of the gap up to the next occupied slot
        while (j < this.slots.length) {
            // Example: offset 1000, capacity 4096, slot 0 occupied at 1000 with size 500, slot 2
            // at 2000 with size 300, others free; slot 0 moves offset to 1500, slot 1 gets 500 and
            // a write cursor at 1500, offset jumps to 2300, and slot 3 gets 5096 - 2300 = 2796.
            if (this.slots[j].state == 0) {
                this.slots[j].writeCursor.setOffset(offset);
                int next = -1;
                for (int k = j + 1; k < this.slots.length; ++k) {
                    if (this.slots[k].state != 0) {
                        next = k;
                        break;
                    }
                }
                if (next < 0) {
                    sizes[j] = end - offset;
                    break;
                }
                sizes[j] = this.slots[next].data.getOffset() - offset;
                offset = this.slots[next].data.getOffset() + this.slots[next].size;
                // Jumps to the occupied slot; the ++j below then moves past it.
                j = next;
            }
            else {
                offset = this.slots[j].data.getOffset() + this.slots[j].size;
            }
            ++j;
        }
    }
    
    public final int getState() {
        return this.state;
    }
    
    /**
     * Returns the first non-free slot with this name, or -1; loaded[0] is true only when that
     * slot's load handle is still set, meaning evictOldest has not yet retired its load.
     */
    public final int findSlotByName(final String name, final boolean[] loaded) {
        loaded[0] = false;
        for (int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i].state != 0) {
                if (this.slots[i].loadHandle >= 0) {
                    if (this.slots[i].fileName.equals(name)) {
                        loaded[0] = true;
                        return i;
                    }
                }
                else if (this.slots[i].fileName.equals(name)) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    public final ByteCursor searchSlot(final int index, final String name, final int[] sizes, final int[] originalSizes) {
        final String label = "MemSlot#Search(" + index + "," + name + ")";
        final String[] baseName = new String[1];
        final int hash = EffectLoader.hash(name, baseName);
        // Only an occupied slot whose load is retired is searched; otherwise the result is null.
        // The entry's offset is applied with advance to a new cursor built from the slot's data.
        if (this.slots[index].state != 0 && this.slots[index].loadHandle < 0) {
            final EffectInfo info = EffectLoader.findEntry(baseName[0], hash, this.slots[index].data);
            if (info != null) {
                if (sizes != null) {
                    sizes[0] = info.size;
                }
                if (originalSizes != null) {
                    originalSizes[0] = info.unpackedSize;
                }
                final ByteCursor cursor = new ByteCursor(this.slots[index].data);
                cursor.advance(info.offset);
                return cursor;
            }
        }
        return null;
    }
    
    public final void setState(final int state) {
        this.state = state;
    }
    
    public final void loadSlot(final String name, final int requiredSize, final int[] result, final int size) {
        final String label = "MemSlot.Load: " + name + "/" + requiredSize + "/" + size;
        final int[] available = new int[1];
        int slot = this.findFreeSlot(requiredSize, available);
        // When no gap fits, unlocked state 1 slots are freed and the gaps are measured again, so
        // such slots stay findable by name until a load needs their space.
        if (slot == -1) {
            this.releaseUnused();
            slot = this.findFreeSlot(requiredSize, available);
        }
        // State 2 plus locked keeps the slot out of releaseUnused and releaseUnlocked until
        // unlockSlot runs.
        this.slots[slot].state = 2;
        this.slots[slot].locked = true;
        // This size, not requiredSize, is what later gap measurements treat as the slot's extent.
        this.slots[slot].size = size;
        this.ring[this.tail++] = slot;
        if (this.tail >= this.ring.length) {
            this.tail = 0;
        }
        // findFreeSlot has just moved writeCursor to the gap start; copying it into data records
        // where the slot begins, which computeSlotOffsets reads later, so this must follow the
        // search.
        this.slots[slot].data.copyState(this.slots[slot].writeCursor);
        // Needs GameContext.getInstance to have run, since getExistingInstance returns null before
        // that; available[0], the whole gap, goes with the request.
        this.slots[slot].loadHandle = GameContext.getExistingInstance().loadIntoMemory(name, this.slots[slot].writeCursor, available[0]);
        this.slots[slot].fileName = name;
        result[0] = slot;
    }
    
    public final void init(final ByteCursor memory, final int capacity) {
        this.state = 0;
        this.memory = memory;
        this.capacity = capacity;
        for (int i = 0; i < this.slots.length; ++i) {
            // Every slot's cursors start at the region's own position, so offsets read later are
            // positions within memory.
            this.slots[i].data = new ByteCursor(memory);
            this.slots[i].state = 0;
            this.slots[i].writeCursor = new ByteCursor(memory);
            this.slots[i].loadHandle = -1;
            this.slots[i].locked = false;
        }
        for (int j = 0; j < this.ring.length; ++j) {
            this.ring[j] = -1;
        }
        this.head = 0;
        this.tail = 0;
    }
    
    public final int getCapacity() {
        return this.capacity;
    }
    
    public final void lockSlot(final int index) {
        this.slots[index].state = 2;
        this.slots[index].locked = true;
    }
    
    public final void unlockSlot(final int index) {
        this.slots[index].state = 1;
        this.slots[index].locked = false;
    }
    
    /**
     * True only when no load waits at the ring head and every slot is free.
     */
    public final boolean isIdle() {
        if (!this.hasActiveSlot()) {
            for (int i = 0; i < this.slots.length; ++i) {
                if (this.slots[i].state != 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    public final void releaseSlot(final int index) {
        this.slots[index].data.setOffset(0);
        this.slots[index].state = 0;
        this.slots[index].locked = false;
        // The manager state drops to 0 only once the last slot is free and no load waits.
        if (this.isIdle()) {
            this.state = 0;
        }
    }
    
    /**
     * Any slot in state 2 makes the result false at once; otherwise it is true when at least one
     * slot is in state 1.
     */
    public final boolean hasPendingReady() {
        if (!this.hasActiveSlot()) {
            boolean ready = false;
            for (int i = 0; i < this.slots.length; ++i) {
                if (this.slots[i].state == 2) {
                    return false;
                }
                if (this.slots[i].state == 1) {
                    ready = true;
                }
            }
            return ready;
        }
        return false;
    }
    
    /**
     * Frees every unlocked slot whatever its state; the manager state resets only if no slot is
     * locked.
     */
    public final void releaseUnlocked() {
        boolean allReleased = true;
        for (int i = 0; i < this.slots.length; ++i) {
            if (!this.slots[i].locked) {
                this.slots[i].data.setOffset(0);
                this.slots[i].state = 0;
                this.slots[i].locked = false;
            }
            else {
                allReleased = false;
            }
        }
        if (allReleased) {
            this.state = 0;
        }
    }
    
    public final boolean isLoadPending(final int index) {
        return this.slots[index].loadHandle >= 0;
    }
    
    /**
     * Returns 0 when no free gap exists, since the -1 entries never exceed it.
     */
    public final int getLargestFreeSize() {
        final int[] sizes = new int[this.slots.length];
        this.computeSlotOffsets(sizes);
        int largest = 0;
        for (int i = 0; i < sizes.length; ++i) {
            if (largest < sizes[i]) {
                largest = sizes[i];
            }
        }
        return largest;
    }
    
    public final boolean hasSlotInUse() {
        for (int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i].locked) {
                return true;
            }
        }
        return false;
    }
    
    public final void releaseUnused() {
        boolean allReleased = true;
        for (int i = 0; i < this.slots.length; ++i) {
            // Any non-free slot left behind, locked or in state 2, blocks the reset of the manager
            // state.
            if (this.slots[i].state == 1 && !this.slots[i].locked) {
                this.slots[i].data.setOffset(0);
                this.slots[i].state = 0;
                this.slots[i].locked = false;
            }
            else if (this.slots[i].state != 0) {
                allReleased = false;
            }
        }
        if (allReleased) {
            this.state = 0;
        }
    }
    
    public final void evictOldest() {
        // Only the head is checked, so loads retire strictly in start order: a later load that
        // finishes first waits until the older handle is released by isSlotLoaded, and each call
        // retires at most one.
        if (this.getActiveSlotIndex() >= 0 && GameContext.getExistingInstance().isSlotLoaded(this.slots[this.getActiveSlotIndex()].loadHandle)) {
            this.slots[this.getActiveSlotIndex()].loadHandle = -1;
            this.ring[this.head++] = -1;
            if (this.head >= this.ring.length) {
                this.head = 0;
            }
        }
    }
}
