package com.valvirio.android.finalfantasy;

public final class R {

    public static final class xml {
        public static final int sqmk = 2130968576;
    }
}
