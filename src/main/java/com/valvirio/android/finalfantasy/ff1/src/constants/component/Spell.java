package com.valvirio.android.finalfantasy.ff1.src.constants.component;

/**
 * Adds nothing to Status. Type and value come from there.
 */
public final class Spell extends Status {
}
