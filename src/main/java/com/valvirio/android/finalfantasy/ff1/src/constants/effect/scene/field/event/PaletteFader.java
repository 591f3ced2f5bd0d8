/*
 * Builds a 32-step ramp of 15-bit colours around one colour, fades it with ColorMath.blendFade and
 * spreads it over a 228-entry palette through indexTable. buildGradient fills paletteBuffer and
 * sets the target slot, loadPalette turns that buffer into sourcePalette and marks it dirty, and
 * flush(true) copies it into outputPalette and writes to shared memory. Requests to run are stored
 * in pending and only become enabled on a flush(true), so the state changes in step with that
 * call.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.effect.scene.field.event;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath;

import java.util.Arrays;

import msf.core.IntAccessor;

/** Palette gradient fader -- builds interpolated palette entries and uploads them. */
public final class PaletteFader {

    /**
     * Ramp from buildGradient: index 0 holds its top end, index 31 its low end.
     */
    private final short[] paletteBuffer;
    /**
     * Gradient position for each of the 228 palette entries; entries that initIndexTable does not
     * set stay 0.
     */
    private final int[] indexTable;
    /**
     * Halfword index into the primary buffer; it stays 0 until buildGradient sets 445.
     */
    private int paletteSlot;
    private short[] sourcePalette;
    private short[] outputPalette;
    private boolean dirty;
    private boolean pending;
    private boolean enabled;

    public PaletteFader() {
        this.paletteBuffer = new short[32];
        this.indexTable = new int[228];
        this.sourcePalette = new short[228];
        this.outputPalette = new short[228];
        this.dirty = false;
        this.pending = false;
        this.enabled = false;
        Arrays.fill(paletteBuffer, 0, paletteBuffer.length, (short) 0);
        Arrays.fill(indexTable, 0, indexTable.length, 0);
    }

    public final void initIndexTable() {
        for (int i = 0; i < 16; i++) {
            // Entries 12 to 27 take every second gradient position, 0, 2, ... 30; e.g. i = 5 sets
            // entry 17 to position 10.
            this.indexTable[i + 12] = (i * 32) / 16;
        }
    }

    public final void buildGradient(int colorVal) {
        this.paletteSlot = 445;
        short[] result = this.paletteBuffer;

        // Extract the three 5-bit color channels
        int[][] components = new int[3][3];
        int[] interpolated = new int[3];

        components[0][0] = colorVal & 0x1F;
        components[0][1] = (colorVal >> 5) & 0x1F;
        components[0][2] = (colorVal >> 10) & 0x1F;

        // For each component, compute low/high range centered on the value
        for (int ch = 0; ch < 3; ch++) {
            // The range is 8 either side of the value, clipped to 0..31: 20 gives 12..28, 3 gives
            // 0..11 and 30 gives 22..31.
            if (components[0][ch] >= 8 && components[0][ch] <= 23) {
                components[1][ch] = components[0][ch] - 8;
                components[2][ch] = components[0][ch] + 8;
            } else if (components[0][ch] < 8) {
                components[1][ch] = 0;
                components[2][ch] = components[0][ch] + 8;
            } else {
                components[1][ch] = components[0][ch] - 8;
                components[2][ch] = 31;
            }
        }

        for (int i = 0; i < 32; i++) {
            for (int j = 0; j < 3; j++) {
                // i stops at 31, so the high end is never reached: for 12..28, i = 31 gives 12 +
                // 16*31/32 = 27.
                interpolated[j] = components[1][j] + ((components[2][j] - components[1][j]) * i) / 32;
            }
            // Stored in reverse, so result[31] gets the low end; each channel is at most 31, so
            // bit 15 stays clear.
            result[31 - i] = (short) (interpolated[0] + (interpolated[1] << 5) + (interpolated[2] << 10));
        }
    }

    public final void loadPalette(int flags, int level) {
        short[] result = new short[32];
        // The fade is written to a fresh buffer, so paletteBuffer keeps the unfaded ramp for later
        // levels.
        ColorMath.blendFade(result, (short) flags, this.paletteBuffer, 32, level);
        for (int i = 0; i < 228; i++) {
            this.sourcePalette[i] = result[this.indexTable[i]];
        }
        // The new colours reach outputPalette only at the next flush(true).
        this.dirty = true;
    }

    public final void flush(boolean secondPass) {
        // Clears bits 9, 11, 12 and 13 of the control halfword; the second read-modify-write also
        // clears bit 15.
        int ctrl = MemoryUtils.refAt186().getUnsignedShort(0);
        MemoryUtils.refAt186().setShort(0, ctrl & 0xC5FF);

        ctrl = MemoryUtils.refAt186().getUnsignedShort(0);
        MemoryUtils.refAt186().setShort(0, ctrl & 0x45FF);

        // Only the second pass copies pending into enabled, so setPending, setRunning and
        // setEnabled take effect here.
        if (secondPass) {
            this.enabled = this.pending;
        }

        if (this.enabled) {
            if (secondPass && this.dirty) {
                MemoryUtils.copyBytes(this.sourcePalette, this.outputPalette, 228);
                this.dirty = false;
            }

            // Writes outputPalette[0] at byte offset paletteSlot*2, e.g. 890 for slot 445.
            MemoryUtils.primaryBufferRef().setShort(paletteSlot * 2, this.outputPalette[0]);

            IntAccessor cmd = new IntAccessor(MemoryUtils.refAt176());
            // Word 0 is 1, word 1 the absolute address of the halfword just written, word 2 a
            // fixed constant.
            cmd.setValue(0, 1);
            cmd.setValue(1, MemoryUtils.primaryBufferRef().getOffset() + paletteSlot * 2);
            cmd.setValue(2, 0xA2400001);
        }
    }

    public final void setPending(boolean flag) {
        this.pending = flag;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isRunning() {
        return isEnabled();
    }

    public final void setRunning(boolean flag) {
        // Only records the request; enabled follows at the next flush(true).
        setPending(flag);
    }

    /**
     * enabled is not set here, only pending.
     */
    public final void setEnabled(boolean flag) {
        setPending(flag);
    }

    public final boolean isPending() {
        return this.pending;
    }

    // The event field scene restarts its palette effects with the party tint: the
    // gradient is built around that colour and the fader runs again.
    public final void start(int colorVal) {
        buildGradient(colorVal);
        // The ramp is rebuilt but not faded; loadPalette must run before the new colours reach
        // sourcePalette.
        setRunning(true);
    }
}
