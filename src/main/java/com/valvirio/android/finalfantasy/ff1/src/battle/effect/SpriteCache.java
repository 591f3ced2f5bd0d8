/*
 * Caches ActionHandle entries keyed by originX, originY and layer in a list, creating one from the
 * given cursor only when no entry matches. releaseAll clears every entry's handle and empties the
 * list, after which lookups create fresh entries.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import java.util.ArrayList;

import msf.core.ByteCursor;

public final class SpriteCache {
    private ArrayList entries;

    public SpriteCache() {
        entries = new ArrayList();
    }

    /**
     * Linear search where the first match wins; on a hit btd is ignored, so a different cursor
     * under the same key returns the old entry.
     */
    public final ActionHandle obtainEntry(ByteCursor btd, int originX, int originY, int layer) {
        int i = 0;
        ActionHandle entry = null;
        while (true) {
            if (i >= entries.size()) {
                break;
            }
            ActionHandle item = (ActionHandle) entries.get(i);
            if (item.originX == originX && item.originY == originY) {
                if (item.layer == layer) {
                    entry = item;
                    break;
                }
                i++;
            } else {
                i++;
            }
        }
        if (entry == null) {
            entry = new ActionHandle(btd, originX, originY, layer);
            entries.add(entry);
        }
        return entry;
    }

    public final void releaseAll() {
        for (int i = 0; i < entries.size(); i++) {
            ActionHandle entry = (ActionHandle) entries.get(i);
            // Entries without a handle are skipped.
            if (entry.handle != null) {
                entry.handle.clear();
            }
        }
        entries.clear();
    }

    /** obtainEntry under the name the effect loader calls. */
    public final ActionHandle load(ByteCursor btd, int originX, int originY, int layer) {
        return obtainEntry(btd, originX, originY, layer);
    }

    /** releaseAll under the name the effect loader calls. */
    public final void clear() {
        releaseAll();
    }
}
