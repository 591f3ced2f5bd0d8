package com.valvirio.android.finalfantasy.ff1.src.engine;

/**
 * Constants shared by the engine's memory helpers (MemoryUtils implements it); it defines none yet.
 */
public interface EngineConstants {
}
