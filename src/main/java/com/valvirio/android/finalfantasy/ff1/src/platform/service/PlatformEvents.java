package com.valvirio.android.finalfantasy.ff1.src.platform.service;

/** Events the game reports to the platform's services; no service is present here, so they are only counted. */
public final class PlatformEvents {
    private static int fired;

    public static void fire() {
        fired++;
    }

}
