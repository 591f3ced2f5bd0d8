/*
 * Keeps up to 48 byte buffers, one per level, each with a recorded byte size. Loading from a path
 * or a buffer first clears the object, then loads the image through the base class. It then copies
 * that image into level 0 at 4 bytes per pixel and takes a handle from ResourceCache. clear()
 * releases that handle and empties every slot. The format value picks which level
 * getCurrentLevel() and getStride() return, so it must stay between 0 and 47.
 */
package com.valvirio.android.finalfantasy.texture;

import msf.core.ByteCursor;

public class MipmapTexture extends Texture {
    protected int levelCount = 1;
    private ByteCursor[] levels = new ByteCursor[48];
    private int[] levelSizes = new int[48];


    public MipmapTexture() {
        markReady();
    }


    /** Copies the loaded image into level 0 with 4 bytes per pixel. */
    public final void convertToRgba() {
        // Without a palette nothing is copied, so level 0 stays null and its size stays 0.
        if (hasPalette()) {
            int pixelCount = super.getColorMapLength();
            int totalSize = pixelCount * 4;
            ByteCursor src = super.getImageDataPointer();

            int i;
            // The source has 3 bytes per pixel here, and bytes 0 and 2 swap. Pixel 1 reads source
            // bytes 3, 4 and 5 and writes 5, 4 and 3 into bytes 4 to 6, then writes alpha into
            // byte 7.
            if (isFlipped()) {
                ByteCursor alpha = super.getPaletteOffset();
                levels[0] = new ByteCursor(new byte[totalSize], 0);
                for (i = 0; i < pixelCount; i++) {
                    int rgbIndex = i * 3;
                    int rgbaIndex = i * 4;
                    levels[0].setValue(rgbaIndex, src.getValue(rgbIndex + 2));
                    levels[0].setValue(rgbaIndex + 1, src.getValue(rgbIndex + 1));
                    levels[0].setValue(rgbaIndex + 2, src.getValue(rgbIndex));
                    // Alpha is read from the palette-offset cursor per pixel when isRle() holds,
                    // otherwise it is 255.
                    levels[0].setValue(rgbaIndex + 3, isRle() ? alpha.getValue(i) : 255);
                }
            } else {
                levels[0] = new ByteCursor(new byte[totalSize], 0);
                // The source must already hold 4 bytes per pixel, because totalSize bytes are
                // copied unchanged.
                for (i = 0; i < totalSize; i++)
                    levels[0].setValue(i, src.getValue(i));
            }
            levelSizes[0] = totalSize;
        }
    }


    public final MipmapTexture copyFrom(MipmapTexture source) {
        // clear() nulls every level, so the loop below reallocates each one at the source's size
        // before copying.
        clear();
        super.copyFrom((Texture) source, 3);

        state = source.state;
        this.dataType = source.dataType;
        this.format = source.format;
        levelCount = source.levelCount;

        for (int level = 0; level < levelCount; level++) {
            if (levels[level] == null) {
                levelSizes[level] = source.levelSizes[level];
                levels[level] = new ByteCursor(new byte[levelSizes[level]], 0);
            }
            ByteCursor dstData = levels[level];
            ByteCursor srcData = source.levels[level];
            int size = levelSizes[level];
            for (int i = 0; i < size; i++)
                dstData.setValue(i, srcData.getValue(i));
        }
        // The handle is acquired only after all level data has been copied.
        handle = ResourceCache.peekInstance().acquire(this);
        return this;
    }


    /**
     * Copies getColorMapLength() * 4 bytes into the level. An existing buffer in that slot is
     * reused, and levelSizes is left unchanged.
     */
    public void setLevel(ByteCursor data, int lvl) {
        int size = super.getColorMapLength() * 4;
        if (levels[lvl] == null)
            levels[lvl] = new ByteCursor(new byte[size], 0);
        for (int i = 0; i < size; i++)
            levels[lvl].setValue(i, data.getValue(i));
    }


    @Override
    public final boolean loadFromPath(String path, int dataType) {
        if (path == null) return false;
        clear();
        this.index = dataType;
        this.dataType = 5121;
        if (loadFile(path) == false) return false;
        convertToRgba();
        handle = ResourceCache.peekInstance().acquire(this);
        return true;
    }


    @Override
    public final boolean loadFromBuffer(ByteCursor src, int index, int dataType) {
        return loadFromCanvas(src, index, dataType);
    }


    @Override
    public final boolean loadFromCanvas(ByteCursor src, int index, int dataType) {
        if (src == null) return false;
        clear();
        this.index = index;
        this.dataType = dataType;
        if (load(src) == false) return false;
        convertToRgba();
        handle = ResourceCache.peekInstance().acquire(this);
        return true;
    }


    @Override
    public void setFormat(int fmt) {
        // A negative format is ignored. The cache is told to update only when the value actually
        // changes.
        if (fmt < 0) return;
        if (format != fmt) {
            format = fmt;
            handle = ResourceCache.peekInstance().update(this);
        }
    }


    public void setLevelCount(int count) { this.levelCount = count; }


    @Override
    public final ByteCursor getLevel(int lvl) { return levels[lvl]; }


    /**
     * Sets a fixed size of 1024 bytes, whatever the level holds.
     */
    public final void setLevelSize(int lvl) { levelSizes[lvl] = 1024; }


    @Override
    public final void clear() {
        for (int i = 0; i < 48; i++) {
            levels[i] = null;
            levelSizes[i] = 0;
        }
        // The handle is released to the cache and then itself, and nulled so that a second clear()
        // skips this step.
        if (handle != null) {
            ResourceCache.peekInstance().release(handle);
            handle.releaseHandle();
            handle = null;
        }
        // The base reset runs only when the base reports a loaded image.
        if (super.isLoaded()) super.reset();
    }


    @Override
    public final boolean reset() { clear(); return true; }


    @Override
    public final int getPriority() { return this.levelCount; }


    /**
     * Uses format as a level index.
     */
    public final ByteCursor getCurrentLevel() { return levels[format]; }


    @Override
    public final int getStride() { return levelSizes[format]; }

    public final ByteCursor getData(int lvl) { return getLevel(lvl); }
}
