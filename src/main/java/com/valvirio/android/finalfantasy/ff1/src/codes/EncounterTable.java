/*
 * Holds two static lookup tables of 120 entries each: a byte array of values from 0 to 29, and an
 * array gathering the short arrays row0 to row119 inherited from ShortTables. Both are set once
 * when the class is initialized, and an instance adds nothing because every member is static.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

public final class EncounterTable extends ShortTables {
    /**
     * All values lie between 0 and 29, so the signed byte type loses nothing and entries can be
     * read as they are.
     */
    public static final byte[] levelTable;
    /**
     * Slot i holds row i by reference, so reordering this initializer shifts every lookup made by
     * index.
     */
    public static final short rowTables[][] = {
        row0, row1, row2, row3, row4, row5, row6, row7, row8, row9,
        row10, row11, row12, row13, row14, row15, row16, row17, row18, row19,
        row20, row21, row22, row23, row24, row25, row26, row27, row28, row29,
        row30, row31, row32, row33, row34, row35, row36, row37, row38, row39,
        row40, row41, row42, row43, row44, row45, row46, row47, row48, row49,
        row50, row51, row52, row53, row54, row55, row56, row57, row58, row59,
        row60, row61, row62, row63, row64, row65, row66, row67, row68, row69,
        row70, row71, row72, row73, row74, row75, row76, row77, row78, row79,
        row80, row81, row82, row83, row84, row85, row86, row87, row88, row89,
        row90, row91, row92, row93, row94, row95, row96, row97, row98, row99,
        row100, row101, row102, row103, row104, row105, row106, row107, row108, row109,
        row110, row111, row112, row113, row114, row115, row116, row117, row118, row119
    };

    public EncounterTable()
    {
    }

    static 
    {
        // Six rows of 20 give 120 entries, the same length as rowTables.
        levelTable = (new byte[] {
            0,    1,    1,    1,    1,    1,    2,    3,    3,    3,    3,    3,    3,    3,    3,    3,    3,    4,    4,    4,
            4,    4,    4,    5,    5,    5,    5,    5,    5,    5,    5,    6,    6,    6,    6,    6,    6,    6,    6,    6,
            7,    8,    8,    8,    8,    8,    8,    9,    9,    9,    9,    9,    9,    9,    9,    10,   11,   11,   12,   12,
            12,   12,   12,   12,   12,   12,   13,   13,   13,   13,   13,   14,   14,   14,   14,   14,   14,   15,   15,   15,
            16,   16,   16,   17,   18,   18,   18,   19,   20,   21,   21,   21,   22,   22,   22,   22,   22,   23,   24,   24,
            24,   24,   24,   24,   24,   24,   25,   25,   25,   25,   25,   25,   26,   26,   27,   27,   14,   14,   28,   29
        });
    }
}
