package com.valvirio.android.finalfantasy;

import android.app.Activity;

import com.valvirio.android.finalfantasy.ff1.src.engine.EngineConstants;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.memory.MemoryRegions;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.system.module.defs.ModuleConstants;
import com.valvirio.android.finalfantasy.ff1.src.map.field.IndexMath;

import java.util.Arrays;

import msf.core.ByteCursor;
import msf.memory.MemoryRef;

/**
 * Every member is static; activity and the two URL fields are shared by the whole process and
 * start as null.
 */
public final class MemoryUtils implements EngineConstants, ModuleConstants {
    public static Activity activity;
    public static String contentTopUrl;
    public static String topUrl;

    public static ByteCursor primaryBufferRef() {
        return new ByteCursor(MemoryRegions.primaryBuffer, 0);
    }

    // References into the work area at the byte offset named in the method
    public static ByteCursor refAt8() {
        return new ByteCursor(MemoryRegions.workArea, 8);
    }

    public static MemoryRef refAt0() {
        return new MemoryRef(MemoryRegions.workArea, 0);
    }

    public static ByteCursor secondaryBufferRef() {
        return new ByteCursor(MemoryRegions.secondaryBuffer, 0);
    }

    public static ByteCursor refAt10() {
        return new ByteCursor(MemoryRegions.workArea, 10);
    }

    public static ByteCursor refAt12() {
        return new ByteCursor(MemoryRegions.workArea, 12);
    }

    public static ByteCursor refAt14() {
        return new ByteCursor(MemoryRegions.workArea, 14);
    }

    public static ByteCursor refAt16() {
        return new ByteCursor(MemoryRegions.workArea, 16);
    }

    public static ByteCursor refAt18() {
        return new ByteCursor(MemoryRegions.workArea, 18);
    }

    public static ByteCursor refAt20() {
        return new ByteCursor(MemoryRegions.workArea, 20);
    }

    public static ByteCursor refAt22() {
        return new ByteCursor(MemoryRegions.workArea, 22);
    }

    public static ByteCursor refAt24() {
        return new ByteCursor(MemoryRegions.workArea, 24);
    }

    public static ByteCursor refAt26() {
        return new ByteCursor(MemoryRegions.workArea, 26);
    }

    public static ByteCursor refAt28() {
        return new ByteCursor(MemoryRegions.workArea, 28);
    }

    public static ByteCursor refAt30() {
        return new ByteCursor(MemoryRegions.workArea, 30);
    }

    public static ByteCursor refAt32() {
        return new ByteCursor(MemoryRegions.workArea, 32);
    }

    public static ByteCursor refAt64() {
        return new ByteCursor(MemoryRegions.workArea, 64);
    }

    public static ByteCursor refAt66() {
        return new ByteCursor(MemoryRegions.workArea, 66);
    }

    public static ByteCursor refAt68() {
        return new ByteCursor(MemoryRegions.workArea, 68);
    }

    public static ByteCursor refAt70() {
        return new ByteCursor(MemoryRegions.workArea, 70);
    }

    public static ByteCursor refAt72() {
        return new ByteCursor(MemoryRegions.workArea, 72);
    }

    public static ByteCursor refAt74() {
        return new ByteCursor(MemoryRegions.workArea, 74);
    }

    public static ByteCursor refAt80() {
        return new ByteCursor(MemoryRegions.workArea, 80);
    }

    public static ByteCursor refAt82() {
        return new ByteCursor(MemoryRegions.workArea, 82);
    }

    public static ByteCursor refAt84() {
        return new ByteCursor(MemoryRegions.workArea, 84);
    }

    public static ByteCursor refAt176() {
        return new ByteCursor(MemoryRegions.workArea, 176);
    }

    public static ByteCursor refAt186() {
        return new ByteCursor(MemoryRegions.workArea, 186);
    }

    public static ByteCursor tertiaryBufferRef() {
        return new ByteCursor(MemoryRegions.tertiaryBuffer, 0);
    }

    public static ByteCursor refAt512() {
        return new ByteCursor(MemoryRegions.workArea, 512);
    }

    public static int mapIndexA(int index) {
        return IndexMath.toRowIndex(index);
    }

    public static int mapIndexB(int index) {
        return IndexMath.toColumnIndex(index);
    }

    // Little-endian bytes of a single int
    public static ByteCursor packIntBytes(int value) {
        // Lowest byte first: 258 gives {2, 1, 0, 0} and -1 gives four bytes of -1, because each
        // mask keeps only that byte's bits.
        byte[] bytes = {(byte) (value & 255), (byte) ((value >> 8) & 255), (byte) ((value >> 16) & 255), (byte) ((value >> 24) & 255)};
        return new ByteCursor(bytes, 0);
    }

    // Little-endian bytes of each short, in order
    public static ByteCursor packShortArray(short[] values) {
        // Two bytes per short, low byte first: {513} gives {1, 2}, and an empty array gives an
        // empty buffer.
        byte[] outputBytes = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            outputBytes[(i * 2) + 0] = (byte) (values[i] & 255);
            outputBytes[(i * 2) + 1] = (byte) ((values[i] >> 8) & 255);
        }
        return new ByteCursor(outputBytes, 0);
    }

    // Little-endian bytes of each int, in order
    public static ByteCursor packIntArray(int[] values) {
        // Four bytes per int, low byte first, so n ints give 4n bytes: {256} gives {0, 1, 0, 0}.
        byte[] outputBytes = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            outputBytes[(i * 4) + 0] = (byte) (values[i] & 255);
            outputBytes[(i * 4) + 1] = (byte) ((values[i] >> 8) & 255);
            outputBytes[(i * 4) + 2] = (byte) ((values[i] >> 16) & 255);
            outputBytes[(i * 4) + 3] = (byte) ((values[i] >> 24) & 255);
        }
        return new ByteCursor(outputBytes, 0);
    }

    public static void copyBytes(Object from, Object to, int byteCount) {
        // Copies from index 0 in both arrays; throws if either holds fewer than byteCount elements
        // or the array types differ.
        System.arraycopy(from, 0, to, 0, byteCount);
    }

    public static void copyHalfShorts(Object from, Object to, int byteCount) {
        // Copies byteCount / 2 elements, which turns a byte size into a short count: 10 gives 5,
        // and an odd 7 rounds down to 3.
        System.arraycopy(from, 0, to, 0, byteCount / 2);
    }

    public static void copyShortArray(short[] to, short[] from) {
        // Copies from.length elements; to must be at least that long or this throws.
        for (int i = 0; i < from.length; i++) {
            to[i] = from[i];
        }
    }

    public static boolean inIntRange(int value, int min, int max) {
        // Both bounds are inclusive: inIntRange(5, 1, 5) is true.
        if (value < min || value > max) {
            return false;
        }
        return true;
    }

    public static boolean inFloatRange(float value, float max) {
        // The lower bound is fixed at 0. NaN fails both comparisons, so it counts as in range.
        if (value < 0.0f || value > max) {
            return false;
        }
        return true;
    }

    public static void clearBytes(byte[] a) {
        Arrays.fill(a, 0, a.length, (byte) 0);
    }

    public static int absInt(int value) {
        // Integer.MIN_VALUE comes back unchanged, since its negation overflows.
        return value < 0 ? -value : value;
    }

    public static float absFloat(float value) {
        // -0.0f comes back as -0.0f, since it is not less than 0.0f.
        return value < 0.0f ? -value : value;
    }

    public static void clearShorts(short[] a) {
        Arrays.fill(a, 0, a.length, (short) 0);
    }

    public static void fillShorts(int value, short[] a) {
        // Always fills the first 512 elements whatever the length, so a shorter array throws. The
        // value keeps only its low 16 bits: 65537 stores 1.
        Arrays.fill(a, 0, 512, (short) value);
    }

    public static void clearShorts64(short[] a) {
        // Clears only the first 64 elements; a shorter array throws.
        Arrays.fill(a, 0, 64, (short) 0);
    }

    public static void copyByteArray(byte[] to, byte[] from) {
        // Same rule as copyShortArray: to must hold at least from.length elements.
        for (int i = 0; i < from.length; i++) {
            to[i] = from[i];
        }
    }

    public static void copyIntArray(int[] to, int[] from) {
        for (int i = 0; i < from.length; i++) {
            to[i] = from[i];
        }
    }

    public static void fillInts(int[] a, int value) {
        for (int i = 0; i < a.length; i++) {
            a[i] = value;
        }
    }

    public static void copyRange(int start, ByteCursor source, int sourceStart, int length) {
        BlendOps.cpuClear(start, source, sourceStart, length);
    }

    // The eight layer registers the battle effect script blends, in the
    // order of the work area's first registers.
    public static ByteCursor mainLayer() {
        return refAt8();
    }

    public static ByteCursor subLayer() {
        return refAt10();
    }

    public static ByteCursor bgLayer() {
        return refAt12();
    }

    public static ByteCursor fgLayer() {
        return refAt14();
    }

    public static ByteCursor spriteLayer() {
        return refAt16();
    }

    public static ByteCursor effectLayer() {
        return refAt18();
    }

    public static ByteCursor overlayLayer() {
        return refAt20();
    }

    public static ByteCursor windowLayer() {
        return refAt22();
    }
}
