/*
 * Unpacks a three-row short table into an x/y pair, a nine-entry idx array and a five-entry offset
 * array.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action;

public final class ArrayTable {
    
    public short idx[] = new short[9];
    public short offset[] = new short[5];
    public short x;
    public short y;
    
    /**
     * tbl needs at least two entries in row 0, nine in row 1 and five in row 2, or indexing
     * throws; entries beyond those counts are ignored.
     */
    public ArrayTable(short tbl[][]) {
        
        this.x = tbl[0][0];
        this.y = tbl[0][1];
        
        for ( int i = 0; i < 9; i++ ) {
            this.idx[i] = tbl[1][i];
        }
        
        for ( int i = 0; i < 5; i++ ) {
            this.offset[i] = tbl[2][i];
        }

    }
    
}
