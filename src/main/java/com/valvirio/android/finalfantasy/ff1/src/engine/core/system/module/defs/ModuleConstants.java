package com.valvirio.android.finalfantasy.ff1.src.engine.core.system.module.defs;

/**
 * Module constants implemented by MemoryUtils; it defines none yet.
 */
public interface ModuleConstants {
}
