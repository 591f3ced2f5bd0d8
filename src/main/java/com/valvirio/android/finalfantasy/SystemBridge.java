package com.valvirio.android.finalfantasy;

/** The field scene's name for the system's memory collection, which it runs as it ends. */
public class SystemBridge {
    public static void flush() {
        com.valvirio.android.finalfantasy.ff1.src.main.collectMemory();
    }
}
