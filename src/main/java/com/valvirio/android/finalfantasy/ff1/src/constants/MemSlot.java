package com.valvirio.android.finalfantasy.ff1.src.constants;

import msf.core.ByteCursor;

/**
 * One slot of a MemSlotManager region: state 0 free, 1 filled, 2 locked; loadHandle is the
 * EffectLoader request still pending, or -1.
 */
final class MemSlot {
    int state;
    boolean locked;
    int size;
    ByteCursor data;
    ByteCursor writeCursor;
    int loadHandle;
    String fileName;
}
