/*
 * Static battle sprite data: nineteen sets of five-int rows, nineteen int lists grouped in
 * spriteGroups, and a flat spriteCodes table. getSpriteSet turns one set into an array of
 * BattleRecord objects, one per row in row order, while spriteGroups and spriteCodes are public
 * and read directly.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action;

public final class SpriteTables {
    
    /**
     * n is zero-based, so 0 selects set1 and 18 selects set19; any value outside 0 to 18 throws
     * ArrayIndexOutOfBoundsException. Each call builds a new array and new BattleRecord objects,
     * so getSpriteSet(1) returns two fresh records from set2's two rows.
     */
    public static BattleRecord[] getSpriteSet( int n ) {
        int count = sets[n].length;
        BattleRecord sprites[] = new BattleRecord[count];
        for ( int i = 0; i < count; i++ ) {
            sprites[i] = new BattleRecord( sets[n][i] );
        }
        return sprites;
    }
    
    /**
     * Each row holds five ints and becomes one BattleRecord; in every set the last row is the only
     * one whose fourth value is negative.
     */
    private static int[][] set1 = {
            { 0, 0, 0, 0, 0 },
            { 0, 0, 0, -4, 0 }
    };
    
    private static int[][] set2 = { 
        { 0, 0, 8, 0, 0 }, { 0, 0, 8, -4, 0 } 
    };
    
    private static int[][] set3 = { 
        { 0, 0, 10, 0, 0 }, { 0, 0, 10, -4, 0 } 
    };
    
    private static int[][] set4 = { 
        { 0, 0, 1, 0, 0 }, { 0, 0, 1, -4, 0 } 
    };
    
    /**
     * The four leading rows differ only in their third value, 2, 0, 4, 0, before the closing row;
     * set6, set11 and set12 repeat that same 2, 0, 4, 0 sequence.
     */
    private static int[][] set5 = {
            { -3, 0, 2, 2, 0 },
            { -3, 0, 0, 2, 0 },
            { -3, 0, 4, 2, 0 },
            { -3, 0, 0, 2, 0 },
            { 0, 0, 0, -4, 0 }
    };
    
    private static int[][] set6 = {
            { 3, 0, 2, 2, 1 },
            { 3, 0, 0, 2, 1 },
            { 3, 0, 4, 2, 1 },
            { 3, 0, 0, 2, 1 },
            { 0, 0, 0, -2, 0 }
    };
    
    /**
     * Opens with one row whose first value is positive, then alternates -1 and 1 in the first
     * value; set7 has six alternating rows, set17 and set18 have five.
     */
    private static int[][] set7 = {
            { 8, 0, 9, 1, 0 },
            { -1, 0, 9, 4, 0 },
            { 1, 0, 9, 4, 0 },
            { -1, 0, 9, 4, 0 },
            { 1, 0, 9, 4, 0 },
            { -1, 0, 9, 4, 0 },
            { 1, 0, 9, 4, 0 },
            { 0, 0, 1, -3, 0 }
    };
    
    private static int[][] set8 = {
            { -2, 0, 3, 4, 0 },
            { -2, -2, 3, 3, 0 },
            { -2, 2, 3, 3, 0 },
            { -2, 0, 3, 2, 0 },
            { 0, 0, 4, 4, 0 },
            { 0, 0, 4, -4, 0 }
    };
    
    private static int[][] set9 = {
            { 0, 0, 5, 10, 0 }, { 0, 0, 6, 10, 0 },
            { 0, 0, 0, -3, 0 }
    };
    
    private static int[][] set10 = {
            { 0, 0, 7, 40, 0 }, { 0, 0, 7, -4, 0 }
    };
    
    private static int[][] set11 = {
            { 0, 0, 2, 4, 0 },
            { 0, 0, 0, 4, 0 },
            { 0, 0, 4, 4, 0 },
            { 0, 0, 0, 4, 0 },
            { 0, 0, 0, -3, 0 }
    };
    
    private static int[][] set12 = {
            { 0, 0, 2, 4, 1 },
            { 0, 0, 0, 4, 1 },
            { 0, 0, 4, 4, 1 },
            { 0, 0, 0, 4, 1 },
            { 0, 0, 0, -3, 1 }
    };
    
    private static int[][] set13 = {
            { 0, 0, 3, 10, 0 },
            { 0, 0, 4, 6, 0 },
            { 0, 0, 4, -4, 0 }
    };
    
    private static int[][] set14 = {
            { 0, -1, 7, 1, 0 },
            { 0, 0, 7, 9, 0 },
            { 0, 1, 0, 1, 0 },
            { 0, 0, 0, 9, 0 },
            { 0, 0, 0, -3, 0 }
    };
    
    private static int[][] set15 = {
            { -2, 0, 3, 4, 0 },
            { -2, -2, 3, 3, 0 },
            { -2, 2, 3, 3, 0 },
            { -2, 0, 3, 2, 0 },
            { 0, 0, 3, 4, 0 },
            { 0, 0, 3, -4, 0 }
    };
    
    private static int[][] set16 = {
            { 0, 0, 3, 10, 0 },
            { 0, 0, 3, 6, 0 },
            { 0, 0, 3, -4, 0 }
    };
    
    private static int[][] set17 = {
            { 8, 0, 9, 1, 0 },
            { -1, 0, 9, 4, 0 },
            { 1, 0, 9, 4, 0 },
            { -1, 0, 9, 4, 0 },
            { 1, 0, 9, 4, 0 },
            { -1, 0, 9, 4, 0 },
            { 0, 0, 0, -4, 0 }
    };
    
    private static int[][] set18 = {
            { 4, 0, 9, 1, 0 },
            { -1, 0, 9, 4, 0 },
            { 1, 0, 9, 4, 0 },
            { -1, 0, 9, 4, 0 },
            { 1, 0, 9, 4, 0 },
            { -1, 0, 9, 4, 0 },
            { 0, 0, 0, -4, 0 }
    };
    
    private static int[][] set19 = {
            { 0, 0, 9, 0, 0 }, { 0, 0, 9, -4, 0 } 
    };
    
    /**
     * Position i holds set(i+1), which is the index getSpriteSet takes, so reordering or inserting
     * a set shifts the meaning of every caller's n.
     */
    private static int[][][] sets = {
        set1, set2, set3, set4, set5, set6, set7, set8, set9, set10, set11, set12,
        set13, set14, set15, set16, set17, set18, set19
    };

    /**
     * Every list ends with 255; list1 also holds 254 just before it.
     */
    private static int[] list1 = { 22, 254, 255 }; 
    private static int[] list2 = { 20, 255 };
    private static int[] list3 = { 19, 255 };
    private static int[] list4 = { 21, 26, 25, 255 };
    private static int[] list5 = { 21, 22, 23, 255 };
    private static int[] list6 = { 21, 29, 28, 255 };
    private static int[] list7 = { 21, 22, 23, 255 };
    private static int[] list8 = { 21, 22, 255 };
    private static int[] list9 = { 8, 255 };
    private static int[] list10 = { 9, 255 };
    private static int[] list11 = { 10, 255 };
    private static int[] list12 = { 11, 255 };
    private static int[] list13 = { 12, 255 };
    private static int[] list14 = { 21, 32, 31, 255 };
    private static int[] list15 = { 21, 22, 23, 255 };
    private static int[] list16 = { 21, 34, 33, 255 };
    private static int[] list17 = { 21, 22, 23, 255 };
    private static int[] list18 = { 21, 29, 28, 255 };
    private static int[] list19 = { 21, 35, 255 };

    /**
     * Nineteen entries, the same count as sets; positions 4, 6 and 14 share the list5 array, so a
     * change to list5's contents shows at all three. Final fixes only the reference, so callers
     * can still write into these arrays.
     */
    public static final int[][] spriteGroups = new int[][] { 
        list1, list2, list3, list4, list5, list6, list5, list8, list9, list10,
        list11, list12, list13, list14, list5, list16, list17, list18, list19
    };

    /**
     * Indexed directly; of the 43 entries, indices 14 to 17 and 35 to 42 hold 255.
     */
    public static final int[] spriteCodes = new int[] { 
        103, 104, 105, 106, 107, 108, 109, 110, 18, 111, 
        13, 21, 5, 16, ( 255 ), ( 255 ), ( 255 ), ( 255 ), 40, 48, 
        41, 43, 31, 11, 15, 7, 27, 46, 42, 58, 
        112, 113, 114, 115, 116, ( 255 ), ( 255 ), ( 255 ), ( 255 ), ( 255 ), 
        ( 255 ), ( 255 ), ( 255 )
    };
    
 }
