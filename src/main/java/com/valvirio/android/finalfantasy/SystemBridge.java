package com.valvirio.android.finalfantasy;

public class SystemBridge {
}
