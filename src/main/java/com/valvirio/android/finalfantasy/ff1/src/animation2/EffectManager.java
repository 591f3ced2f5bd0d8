/*
 * Loads battle effect animations out of four pack archives and keeps two doubly linked lists, each
 * headed by a sentinel node: loaded effect slots and playing timelines. loadPacks opens the
 * archives into packHandles, or setHandles copies another manager's handles, and one of these must
 * run before spawnEffect. spawnEffect picks an archive by pack index, copies the named entry into
 * a pooled buffer and parses its chunk table. spawn loads effect 194 from pack 85 on first use,
 * builds an EffectPlayer from the chunk entry chosen by subPhase, registers it for drawing and
 * appends it to the timeline list, which update then steps. clearAll frees the slots; releasePacks
 * lets go of the archives.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectInfo;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectLoader;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectUtil;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.texture.MipmapTexture;
import msf.core.BufferPool;
import msf.core.ByteCursor;

import java.io.IOException;

public final class EffectManager implements BufferSizes, EffectNames {
    /**
     * Sentinel head of the slot list: its own id, data and chunks are not read here, and findSlot
     * and clearAll start at its next node.
     */
    private EffectSlot effectList;
    /**
     * Sentinel head of the timeline list; spawn appends after it, and stopTimelines and update
     * start at its next node.
     */
    public EffectTimelineNode head;
    /**
     * One handle per archive, in loadPacks order: effect01, effect02, effect03, weapon. -1 means
     * not open, and the constructor starts all four at -1 so the first loadPacks opens every one.
     */
    private int[] packHandles;
    /**
     * spawn sets this to 1; apart from that it is only stored and returned for callers.
     */
    private int phase;
    /**
     * Selects the chunk entry that spawn reads its timeline and parts from.
     */
    private int subPhase;

    public EffectManager() {
        this.effectList = new EffectSlot();
        this.head = new EffectTimelineNode();
        this.packHandles = new int[4];
        MemoryUtils.fillInts(this.packHandles, -1);
    }

    /**
     * Linear scan from the first real slot that returns the first slot with that id, or null.
     * Because spawnEffect never checks for an existing id, loading an effect twice links two
     * slots, and only the earlier one is ever found.
     */
    public final EffectSlot findSlot(int id) {
        EffectSlot slot = this.effectList.next;
        while (slot != null) {
            if (slot.id == id) {
                return slot;
            }
            slot = slot.next;
        }
        slot = null;
        return slot;
    }

    public final void reset() {
        this.clearAll();
    }

    /**
     * Copies the values of the first four elements, so later changes to the caller's array are not
     * seen here; an array shorter than four throws ArrayIndexOutOfBoundsException.
     */
    public final void setHandles(int[] array) {
        this.packHandles[0] = array[0];
        this.packHandles[1] = array[1];
        this.packHandles[2] = array[2];
        this.packHandles[3] = array[3];
    }

    /**
     * packIndex must be a valid packNames index and effectIndex a valid animNames index. Returns
     * false, linking nothing, when the int that getInt(4) reads from the opened pack is zero or
     * when the chunk table fails to load.
     */
    public final boolean spawnEffect(int packIndex, int effectIndex) {
        // Selects which of the four loaded pack archives holds this entry
        int bucket;
        // Ranges are tested in order, so 58 lands in bucket 1. Index 85 (cdel_pck.pck) reaches
        // bucket 2 and index 90 (shield_kawa.pck) bucket 3, the weapon.pck handle. Indices 33, 34
        // and 86 to 89 fall through to the else branch and use bucket 0.
        if (packIndex >= 0 && packIndex <= 32) {
            bucket = 0;
        }
        else if (packIndex >= 35 && packIndex <= 58) {
            bucket = 1;
        }
        else if (packIndex >= 58 && packIndex <= 85) {
            bucket = 2;
        }
        else if (packIndex >= 90) {
            bucket = 3;
        }
        else {
            bucket = 0;
        }
        final String packName = EffectNames.packNames[packIndex];
        final int[] packInfo = new int[1];
        // The pack name selects an entry inside the archive opened under the chosen bucket's
        // handle, so that handle has to be loaded first.
        final ByteCursor openPack = GameContext.getInstance().loadSlotResource(this.packHandles[bucket], packName, packInfo);
        final int size = openPack.getInt(4);
        if (size != 0) {
            final EffectSlot effectSlot = new EffectSlot();
            // The buffer comes from the shared BufferPool, and clearAll releases it back.
            effectSlot.data = BufferPool.getInstance().allocate(size);
            effectSlot.id = effectIndex;
            EffectUtil.copyData(openPack, effectSlot.data);
            final ByteCursor state = new ByteCursor(effectSlot.data);
            final String[] animName = new String[1];
            // hash returns the lookup key and writes a name into animName[0]; findEntry takes both
            // and locates the animation within the copied data.
            final int lookupAnim = EffectLoader.hash(EffectNames.animNames[effectIndex], animName);
            final EffectInfo loadInfo = EffectLoader.findEntry(animName[0], lookupAnim, state);
            final ByteCursor cursor = new ByteCursor(state);
            // Parsing of the chunk table starts at the entry's offset inside the copied buffer.
            cursor.advance(loadInfo.offset);
            if (effectSlot.chunks.load(cursor)) {
                EffectSlot tail;
                // The slot is appended after the last one, so slots stay in load order and
                // findSlot prefers the earliest.
                for (tail = this.effectList; tail.next != null; tail = tail.next) {}
                tail.next = effectSlot;
                effectSlot.prev = tail;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false only when effect 194 is absent and cannot be loaded from pack 85. Otherwise it
     * always links a new timeline node and returns true.
     */
    public final boolean spawn(final int frame, final int handle, final float offset, final float rate, final int delay, final int slot) {
        this.phase = 1;
        final EffectTimelineNode effectTimelineNode = new EffectTimelineNode();
        EffectSlot effectSlot;
        // The first call pays for spawnEffect(85, 194); later calls reuse that slot until clearAll
        // removes it.
        if ((effectSlot = this.findSlot(194)) == null) {
            this.spawnEffect(85, 194);
            effectSlot = this.findSlot(194);
            if (effectSlot == null) {
                return false;
            }
        }
        // subPhase picks the chunk entry, so setSubPhase has to be called before spawn to choose
        // which sequence plays.
        effectTimelineNode.timeline.load(effectSlot.chunks.getEntryData(this.subPhase), true);
        final MipmapTexture mipmapTexture = new MipmapTexture();
        // One part is built per sub-record of the entry: each record is decoded into the texture
        // and handed to the timeline at index i.
        for (int i = 0; i < effectSlot.chunks.getEntryOffset(this.subPhase); ++i) {
            final ByteCursor record = effectSlot.chunks.getRecord(effectSlot.chunks.getSubOffset(this.subPhase, i));
            effectSlot.chunks.getRecordSize(effectSlot.chunks.getSubOffset(this.subPhase, i));
            mipmapTexture.loadFromBuffer(record, 3, 32819);
            effectTimelineNode.timeline.setPart(i, mipmapTexture);
        }
        effectTimelineNode.timeline.setOffset(offset, rate);
        effectTimelineNode.timeline.play(frame, 0.0f);
        effectTimelineNode.timeline.setFrame(0.0f);
        effectTimelineNode.timeline.setDelay(delay);
        // In mode 4, EffectPlayer.update restarts the sequence whenever a loop completes while the
        // delay counts down, and pauses, stops and resets it once the delay is used up.
        effectTimelineNode.timeline.mode = 4;
        effectTimelineNode.timeline.setIndex(0);
        effectTimelineNode.timeline.setSlot(slot);
        // This registers the player in the sprite task group named by its slot and in the draw
        // list, so setSlot has to run first; stopTimelines undoes the registration.
        effectTimelineNode.timeline.applyLinearFilter();
        EffectTimelineNode tail;
        // The node goes to the end of the list, so update steps timelines in spawn order.
        for (tail = this.head; tail.next != null; tail = tail.next) {}
        effectTimelineNode.timeline.handle = handle;
        effectTimelineNode.prev = tail;
        tail.next = effectTimelineNode;
        return true;
    }

    /** getHandle under the name the battle effect script calls when it opens a pack. */
    public final int getEntry(final int n) {
        return this.getHandle(n);
    }

    /**
     * n must be 0 to 3; a result of -1 means that archive is not open.
     */
    public final int getHandle(final int n) {
        return this.packHandles[n];
    }

    /**
     * Frees each slot's chunk table and pool buffer, then detaches every slot from the sentinel
     * and clears the pool. The timeline list and the pack handles are left as they are.
     */
    public final void clearAll() {
        EffectSlot next;
        for (EffectSlot effectSlot = this.effectList.next; effectSlot != null; effectSlot = next) {
            // next is saved before the slot is torn down so the walk can carry on.
            next = effectSlot.next;
            effectSlot.chunks.unload();
            if (effectSlot.data != null) {
                BufferPool.getInstance().release(effectSlot.data);
                effectSlot.data = null;
            }
        }
        this.effectList.next = null;
        this.effectList.prev = null;
        BufferPool.getInstance().clear();
    }

    /**
     * Each player leaves its task group and the draw list, and its index goes back to 0. The nodes
     * stay linked, so update still steps them.
     */
    public final void stopTimelines() {
        for (EffectTimelineNode node = this.head.next; node != null; node = node.next) {
            node.timeline.unregister();
            node.timeline.setIndex(0);
        }
    }

    public final void setPhase(final int phase) {
        this.phase = phase;
    }

    public final void setSubPhase(final int subPhase) {
        this.subPhase = subPhase;
    }

    /**
     * Opens only the archives whose handle is negative and returns false at the first failure.
     * Handles opened before that failure keep their values, so a later call retries only the rest.
     */
    public final boolean loadPacks() throws IOException {
        if (this.packHandles[0] < 0) {
            this.packHandles[0] = GameContext.getInstance().loadFile(4, "effect01.pck");
            if (this.packHandles[0] < 0) {
                return false;
            }
        }
        if (this.packHandles[1] < 0) {
            this.packHandles[1] = GameContext.getInstance().loadFile(4, "effect02.pck");
            if (this.packHandles[1] < 0) {
                return false;
            }
        }
        if (this.packHandles[2] < 0) {
            this.packHandles[2] = GameContext.getInstance().loadFile(4, "effect03.pck");
            if (this.packHandles[2] < 0) {
                return false;
            }
        }
        if (this.packHandles[3] < 0) {
            this.packHandles[3] = GameContext.getInstance().loadFile(4, "weapon.pck");
            if (this.packHandles[3] < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the loader flag of each open archive and sets its handle to -1 so loadPacks opens it
     * again. The array returned by getHandles sees the -1 values, but a manager that copied the
     * handles through setHandles keeps the old ones.
     */
    public final void releasePacks() {
        for (int i = 0; i < 4; ++i) {
            if (this.packHandles[i] >= 0) {
                GameContext.getInstance().setLoaderFlag(this.packHandles[i], false);
                this.packHandles[i] = -1;
            }
        }
    }

    /**
     * Returns the live array, not a copy.
     */
    public final int[] getHandles() {
        return this.packHandles;
    }

    public final int getPhase() {
        return this.phase;
    }

    public final int getSubPhase() {
        return this.subPhase;
    }

    // Names the battle code calls these members by.
    public final boolean load(final int packIndex, final int effectIndex) {
        return this.spawnEffect(packIndex, effectIndex);
    }

    public final void setMode(final int phase) {
        this.setPhase(phase);
    }

    public final int getStatus() {
        return this.getPhase();
    }

    public final void setVariant(final int subPhase) {
        this.setSubPhase(subPhase);
    }

    public final int getIndex() {
        return this.getSubPhase();
    }

    public final void clear() {
        this.clearAll();
    }

    public final void setTargets(final int[] handles) {
        this.setHandles(handles);
    }

    /** Steps every linked timeline once (name the battle effect script calls). */
    public final void update() {
        // Each call steps every timeline once, in list order. EffectPlayer.update itself runs
        // FrameTimer.scale sub-steps and returns at once for a player whose flags do not let it
        // play.
        for (EffectTimelineNode node = this.head.next; node != null; node = node.next) {
            node.timeline.update();
        }
    }

    // Names the battle scene and BattleSceneController call: the
    // battle loads the effect archives when it starts and releases them when it ends; the second
    // manager takes over the first one's handles.
    public final boolean current() throws IOException {
        return this.loadPacks();
    }

    public final void finish() {
        this.releasePacks();
    }

    public final int[] getCurrent() {
        return this.getHandles();
    }

    public final void load(final int[] handles) {
        this.setHandles(handles);
    }
}
