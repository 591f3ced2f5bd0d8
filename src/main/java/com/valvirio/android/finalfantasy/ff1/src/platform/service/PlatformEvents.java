package com.valvirio.android.finalfantasy.ff1.src.platform.service;

public class PlatformEvents {
}
