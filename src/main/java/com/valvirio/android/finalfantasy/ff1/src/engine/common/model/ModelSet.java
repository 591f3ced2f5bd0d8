package com.valvirio.android.finalfantasy.ff1.src.engine.common.model;

public class ModelSet {
}
