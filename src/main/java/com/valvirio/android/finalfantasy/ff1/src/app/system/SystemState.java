package com.valvirio.android.finalfantasy.ff1.src.app.system;

public class SystemState {
}
