/*
 * Static tables that map a window layout id to the parts MessageWindow.onEvent creates.
 * getPartRefs turns a layout id into a list of part ids; getPart splits each part id at 26 between
 * UiLayout.tiles and this class's parts, and getFrameSet splits frame set ids the same way at 3
 * between UiLayout.frames and the local frame sets. Every table is filled once in the static
 * initializer, and no method here changes it afterwards.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;

public final class WindowLayouts {
    /**
     * 29 local placements, reached by part ids 26 to 54.
     */
    private static Placement[] parts;
    /**
     * Row 0 is UiLayout.tiles and row 1 the local parts, matching the idx getPart computes.
     */
    private static Placement[][] partTable;

    /**
     * Allocated in its declaration, which runs before the static block below, so the block can
     * fill slots 0 and 1 directly; the other slot arrays are allocated inside the block.
     */
    private static Link[] frameSlotsA = new Link[2];
    private static Link[] frameSlotsB;
    private static Link[] frameSlotsC;
    private static Link[] frameSlotsD;
    private static Link[] frameSlotsE;
    private static FrameSet[] frameSets;
    private static FrameSet[][] frameSetTable;

    private static int[] indexSetA;
    private static int[] indexSetB;
    /**
     * Indexed directly by layout id, 0 to 24; each entry holds part ids and how many of them to
     * use.
     */
    private static PartRefs[] partRefs;
    private static int[] indexSetC;
    private static int[] indexSetD;
    private static int[] indexSetE;
    private static int[] indexSetF;
    private static int[] indexSetG;
    private static int[] indexSetH;
    private static int[] indexSetI;
    private static int[] indexSetJ;
    private static int[] indexSetK;
    private static int[] indexSetL;
    private static int[] indexSetM;
    private static int[] indexSetN;
    private static int[] indexSetO;
    private static int[] indexSetP;
    private static int[] indexSetQ;
    private static int[] indexSetR;
    private static int[] indexSetS;
    private static int[] indexSetT;
    private static int[] indexSetU;
    private static int[] indexSetV;
    private static int[] indexSetW;
    private static int[] indexSetX;
    private static int[] indexSetY;
    private static int[] indexSetZ;

    /**
     * Layout ids run 0 to 24; MessageWindow handles 240 to 242 before reaching here.
     */
    public static PartRefs getPartRefs(int partId) {
        return partRefs[partId];
    }

    // Ids below 26 address the shared UiLayout tiles, higher ids the parts of this class.
    public static Placement getPart(int partId) {
        // Example: part id 41 becomes 15 and reads parts[15]; 54, the largest id in the local
        // index sets, reads parts[28], the last entry.
        int idx = 0;
        if (partId >= 0x1A) {
            idx = 1;
            partId -= 0x1A;
        }
        return WindowLayouts.partTable[idx][partId];
    }

    // Ids below 3 address the shared UiLayout frames, higher ids the frame sets of this class.
    public static FrameSet getFrameSet(int setId) {
        // Example: set id 3 reads frameSets[0], built on frameSlotsB; 7, the last local id, reads
        // frameSets[4] on frameSlotsE.
        int idx = 0;
        if (setId >= 3) {
            idx = 1;
            setId -= 3;
        }
        return WindowLayouts.frameSetTable[idx][setId];
    }

    static {
        WindowLayouts.frameSlotsA[0] = new Link(new Rect(0x36, 0xAA, 0xBE, 0x08), new Rect(0, 0, 8, 8), 0);
        WindowLayouts.frameSlotsA[1] = new Link(new Rect(0x11C, 0xAA, 0x8E, 0x08), new Rect(0, 0, 8, 8), 0);

        WindowLayouts.frameSlotsB = new Link[1];
        WindowLayouts.frameSlotsB[0] = new Link(new Rect(0x0C, 0x3E, 0x19A, 0x08), new Rect(0, 0, 8, 8), 0);

        WindowLayouts.frameSlotsC = new Link[2];
        WindowLayouts.frameSlotsC[0] = new Link(new Rect(0x1E, 0x2C, 0x1AE, 0x08), new Rect(0, 0, 8, 8), 0);
        WindowLayouts.frameSlotsC[1] = new Link(new Rect(0x1E, 0x80, 0x1AE, 0x08), new Rect(0, 0, 8, 8), 0);

        WindowLayouts.frameSlotsD = new Link[1];
        // D and E end in 1 rather than 0 and use a different second rect from A to C.
        WindowLayouts.frameSlotsD[0] = new Link(new Rect(0xAA, 0x15, 0x16, 0x08), new Rect(0, 8, 8, 0), 1);

        WindowLayouts.frameSlotsE = new Link[1];
        WindowLayouts.frameSlotsE[0] = new Link(new Rect(0xB6, 0x42, 0x42, 0x08), new Rect(0, 8, 8, 0), 1);

        // The order is B, A, C, D, E, so local set 0 is frameSlotsB. Each count equals its slot
        // array's length, which keeps a loop bounded by count inside the array.
        WindowLayouts.frameSets = new FrameSet[] {
                new FrameSet(WindowLayouts.frameSlotsB, 1),
                new FrameSet(WindowLayouts.frameSlotsA, 2),
                new FrameSet(WindowLayouts.frameSlotsC, 2),
                new FrameSet(WindowLayouts.frameSlotsD, 1),
                new FrameSet(WindowLayouts.frameSlotsE, 1)
        };
        // Row 0 is UiLayout.frames and row 1 the local sets, matching the idx getFrameSet
        // computes.
        WindowLayouts.frameSetTable = new FrameSet[][]{UiLayout.frames, WindowLayouts.frameSets};

        // Some entries repeat the bounds of another with different trailing numbers, such as local
        // indices 19 and 20, and 26 and 27.
        WindowLayouts.parts = new Placement[] {
                new Placement(new Rect(0x00000000, 0x00000000, 0x00000174, 0x000000BA), 0, 0x10000000),
                new Placement(new Rect(0x00000174, 0x00000000, 0x0000006C, 0x00000140), 0, 0x10000000),
                new Placement(new Rect(0x00000000, 0x000000BA, 0x000000B8, 0x0000005C), 0, 0x10000000),
                new Placement(new Rect(0x000000B8, 0x000000BA, 0x000000BC, 0x0000002E), 0, 0x10000000),
                new Placement(new Rect(0x000000B8, 0x000000E8, 0x000000BC, 0x0000002E), 0, 0x10000000),
                new Placement(new Rect(0x00000000, 0x00000116, 0x00000174, 0x0000002A), 0, 0x10000000),
                new Placement(new Rect(0x0000015E, 0x00000000, 0x00000082, 0x0000001E), 0, 0x10000000),
                new Placement(new Rect(0x0000015E, 0x0000001E, 0x00000082, 0x00000030), 0, 0x10000000),
                new Placement(new Rect(0x0000015E, 0x0000004E, 0x00000082, 0x000000C8), 0, 0x10000000),
                new Placement(new Rect(0x00000000, 0x0000006E, 0x000001E0, 0x00000080), 2, 3),
                new Placement(new Rect(0x0000015E, 0x00000000, 0x00000082, 0x0000001E), 0, 0x10000000),
                new Placement(new Rect(0x0000015E, 0x0000001E, 0x00000082, 0x00000030), 0, 0x10000000),
                new Placement(new Rect(0x0000015E, 0x0000004E, 0x00000082, 0x00000064), 0, 0x10000000),
                new Placement(new Rect(0x0000015E, 0x000000B2, 0x00000082, 0x00000064), 0, 0x10000000),
                new Placement(new Rect(0x00000000, 0x00000000, 0x000001E0, 0x00000116), 2, 4),
                new Placement(new Rect(0x00000000, 0x00000000, 0x000001E0, 0x000000EE), 2, 5),
                new Placement(new Rect(0x00000000, 0x00000000, 0x00000180, 0x0000001A), 0, 0x10000000),
                new Placement(new Rect(0x0000015C, 0x0000011A, 0x00000084, 0x00000026), 0, 0x10000000),
                new Placement(new Rect(0x00000180, 0x00000000, 0x00000060, 0x0000001A), 0, 0x10000000),
                new Placement(new Rect(0x00000000, 0x0000001A, 0x00000158, 0x00000026), 0, 0x10000000),
                new Placement(new Rect(0x00000000, 0x0000001A, 0x00000158, 0x00000026), 2, 6),
                new Placement(new Rect(0x00000158, 0x0000001A, 0x00000088, 0x00000026), 0, 0x10000000),
                new Placement(new Rect(0x00000000, 0x00000040, 0x000001E0, 0x000000AE), 0, 0x10000000),
                new Placement(new Rect(0x00000000, 0x0000001A, 0x000001E0, 0x000000D4), 0, 0x10000000),
                new Placement(new Rect(0x00000000, 0x000000EE, 0x000001E0, 0x00000028), 0, 0x10000000),
                new Placement(new Rect(0x00000000, 0x00000040, 0x000000C4, 0x00000052), 0, 0x10000000),
                new Placement(new Rect(0x000000C4, 0x00000040, 0x0000011C, 0x00000052), 0, 0x10000000),
                new Placement(new Rect(0x000000C4, 0x00000040, 0x0000011C, 0x00000052), 2, 7),
                new Placement(new Rect(0x00000000, 0x00000092, 0x000001E0, 0x0000005C), 0, 0x10000000)
        };
        WindowLayouts.partTable = new Placement[][]{UiLayout.tiles, WindowLayouts.parts};

        WindowLayouts.indexSetA = new int[]{0x10000000};
        // Ids 26 to 31, so layout 0 uses only local parts[0] to parts[5].
        WindowLayouts.indexSetB = new int[]{0x0000001A, 0x0000001B, 0x0000001C, 0x0000001D, 0x0000001E, 0x0000001F};

        // Sets C, D and E differ only in their first three ids, and all six ids are below 26, so
        // these layouts use only UiLayout tiles.
        WindowLayouts.indexSetC = new int[] {
                0x00000016, 0x00000013, 0x00000014, 0x00000002, 0x00000003, 0x00000000
        };
        WindowLayouts.indexSetD = new int[] {
                0x00000012, 0x00000017, 0x00000014, 0x00000002, 0x00000003, 0x00000000
        };
        WindowLayouts.indexSetE = new int[] {
                0x00000012, 0x00000013, 0x00000018, 0x00000002, 0x00000003, 0x00000000
        };
        // Mixes sources: 41 reads parts[15], while 3 and 0 read UiLayout tiles.
        WindowLayouts.indexSetF = new int[] { 41, 3, 0 };
        WindowLayouts.indexSetG = new int[] { 7, 0x00000000, 0x00000020, 0x00000021, 0x00000022 };
        WindowLayouts.indexSetH = new int[] { 7, 0, 1 };
        WindowLayouts.indexSetI = new int[] {
                0x00000016, 0x00000013, 0x00000005, 0x00000023, 0x00000003, 0x00000000
        };
        WindowLayouts.indexSetJ = new int[] {
                0x00000012, 0x00000017, 0x00000005, 0x00000023, 0x00000003, 0x00000000
        };
        WindowLayouts.indexSetK = new int[] {
                0x00000007, 0x00000024, 0x00000025, 0x00000026, 0x00000027, 0x00000000
        };
        WindowLayouts.indexSetL = new int[] {
                0x00000012, 0x00000017, 0x00000005, 0x00000004, 0x00000003, 0x00000000
        };
        WindowLayouts.indexSetM = new int[] {
                0x00000016, 0x00000013, 0x00000014, 0x00000006, 0x00000004, 0x00000003, 0x00000000
        };
        WindowLayouts.indexSetN = new int[] {
                0x00000012, 0x00000017, 0x00000014, 0x00000006, 0x00000004, 0x00000003, 0x00000000
        };
        WindowLayouts.indexSetO = new int[] {
                0x00000012, 0x00000013, 0x00000018, 0x00000006, 0x00000004, 0x00000003, 0x00000000
        };
        WindowLayouts.indexSetP = new int[] {
                0x00000028, 0x00000000
        };
        WindowLayouts.indexSetQ = new int[] {
                0x00000008, 0x0000000A, 0x00000009, 0x00000000
        };
        WindowLayouts.indexSetR = new int[] {
                0x0000000B, 0x00000000
        };
        WindowLayouts.indexSetS = new int[] {
                0x0000000B, 0x00000011
        };
        WindowLayouts.indexSetT = new int[] {
                0x00000010
        };
        WindowLayouts.indexSetU = new int[] {
                0x0000000F
        };
        WindowLayouts.indexSetV = new int[] {
                0x0000002A, 0x0000002B, 0x0000002C, 0x0000002D, 0x0000002F
        };
        WindowLayouts.indexSetW = new int[] {
                0x0000002A, 0x0000002C, 0x0000002D, 0x0000002F, 0x00000030,
                0x00000032, 0x00000000
        };
        WindowLayouts.indexSetX = new int[] { 42, 44, 49, 50, 0 };
        WindowLayouts.indexSetY = new int[] {
                0x0000002A, 0x0000002C, 0x0000002D, 0x0000002F, 0x00000033,
                0x00000035, 0x00000036, 0x00000032, 0x00000000
        };
        WindowLayouts.indexSetZ = new int[] {
                0x0000002A, 0x0000002C, 0x0000002E, 0x0000002F, 0x00000033,
                0x00000035, 0x00000036, 0x00000032, 0x00000000
        };

        // Position in this array is the layout id: index 9 holds set L and index 10 set K. Each
        // count matches its set's length, so sets Y and Z use all nine ids. Example: layout 4 is
        // set F with three parts.
        WindowLayouts.partRefs = new PartRefs[] {
                new PartRefs(WindowLayouts.indexSetB, 6),
                new PartRefs(WindowLayouts.indexSetC, 6),
                new PartRefs(WindowLayouts.indexSetD, 6),
                new PartRefs(WindowLayouts.indexSetE, 6),
                new PartRefs(WindowLayouts.indexSetF, 3),
                new PartRefs(WindowLayouts.indexSetG, 5),
                new PartRefs(WindowLayouts.indexSetH, 3),
                new PartRefs(WindowLayouts.indexSetI, 6),
                new PartRefs(WindowLayouts.indexSetJ, 6),
                new PartRefs(WindowLayouts.indexSetL, 6),
                new PartRefs(WindowLayouts.indexSetK, 6),
                new PartRefs(WindowLayouts.indexSetM, 7),
                new PartRefs(WindowLayouts.indexSetN, 7),
                new PartRefs(WindowLayouts.indexSetO, 7),
                new PartRefs(WindowLayouts.indexSetP, 2),
                new PartRefs(WindowLayouts.indexSetQ, 4),
                new PartRefs(WindowLayouts.indexSetR, 2),
                new PartRefs(WindowLayouts.indexSetS, 2),
                new PartRefs(WindowLayouts.indexSetT, 1),
                new PartRefs(WindowLayouts.indexSetU, 1),
                new PartRefs(WindowLayouts.indexSetV, 5),
                new PartRefs(WindowLayouts.indexSetW, 7),
                new PartRefs(WindowLayouts.indexSetX, 5),
                new PartRefs(WindowLayouts.indexSetY, 9),
                new PartRefs(WindowLayouts.indexSetZ, 9)
        };
    }
}
