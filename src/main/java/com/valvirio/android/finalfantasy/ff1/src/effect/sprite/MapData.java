/*
 * Holds a map header and its entry list. The no-argument constructor makes 200 blank entries and
 * leaves entryCount 0, while the cursor constructor parses a packed record.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

public final class MapData {
    public MapData() {
        entries = new MapEntry[200];
        for(int i = 0; i < 200; i++)
            entries[i] = new MapEntry();

    }

    public MapData(msf.core.ByteCursor p) {
        // The header is seven 16-bit words in the order offsetX, width, offsetY, texX, texY,
        // height, entryCount, so entries start at byte 14.
        int byte_pos = 0;
        offsetX = p.getShort(byte_pos);
        byte_pos += 2;
        width = p.getShort(byte_pos);
        byte_pos += 2;
        offsetY = p.getShort(byte_pos);
        byte_pos += 2;
        texX = p.getShort(byte_pos);
        byte_pos += 2;
        texY = p.getShort(byte_pos);
        byte_pos += 2;
        height = p.getShort(byte_pos);
        byte_pos += 2;
        entryCount = p.getShort(byte_pos);
        byte_pos += 2;
        entries = new MapEntry[entryCount];
        // Each entry: six 16-bit words followed by two unsigned bytes.
        for(int i = 0; i < entryCount; i++) {
            // Each entry takes 14 bytes, so entry i starts at byte 14 + 14*i; entry 2 begins at
            // byte 42.
            entries[i] = new MapEntry();
            entries[i].offsetX = p.getShort(byte_pos);
            byte_pos += 2;
            entries[i].offsetY = p.getShort(byte_pos);
            byte_pos += 2;
            entries[i].tileIndex = p.getShort(byte_pos);
            byte_pos += 2;
            entries[i].texX = p.getShort(byte_pos);
            byte_pos += 2;
            entries[i].texY = p.getShort(byte_pos);
            byte_pos += 2;
            entries[i].word5 = p.getShort(byte_pos);
            byte_pos += 2;
            // width and height are unsigned bytes, 0 to 255.
            entries[i].width = p.getUnsignedByte(byte_pos);
            byte_pos++;
            entries[i].height = p.getUnsignedByte(byte_pos);
            byte_pos++;
        }

    }

    public int offsetX;
    public int width;
    public int offsetY;
    public int texX;
    public int texY;
    public int height;
    public int entryCount;
    public MapEntry entries[];
}
