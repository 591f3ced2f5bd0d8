package com.valvirio.android.finalfantasy.ff1.src.battle.action;

public final class StatusBlock {
	
    /**
     * Reads the fields in order from the specified array.
     * @param data A reference to the local data array.
     */
    public StatusBlock( int[] data ) {
        
        first = data[0];
        second = data[1];
        third = data[2];
        fourth = data[3];
        fifth = data[4];
        sixth = data[5];
        seventh = data[6];
        eighth = data[7];
        ninth = data[8];
        tenth = data[9];
        eleventh = data[10];
        twelfth = data[11];
        thirteenth = data[12];
        fourteenth = data[13];
        fifteenth = data[14];
        sixteenth = data[15];
        seventeenth = data[16];
        eighteenth = data[17];
        nineteenth = data[18];
        twentieth = data[19];
        twentyFirst = data[20];
        twentySecond = data[21];
        twentyThird = data[22];
        // The same values under the names their readers use, in MonsterTable's order; a
        // 24th value, where the row holds one, is the morale (cross-part addition).
        attack = first; hitRate = second; posX = third; posY = fourth; sizeA = fifth;
        scaleA = sixth; scaleB = seventh; spriteX = eighth; spriteY = ninth; hp = tenth;
        mp = eleventh; defense = twelfth; flags = thirteenth; magicDefense = fourteenth;
        evade2 = fifteenth; agility2 = sixteenth; statusFlag = seventeenth; fieldA = eighteenth;
        fieldB = nineteenth; chance = twentieth; itemA = twentyFirst; itemB = twentySecond;
        power = twentyThird; fieldD = data.length > 23 ? data[23] : 0;
        
    }

    public int first;
    public int second;
    public int third;
    public int fourth;
    private int fifth;
    public int sixth;
    public int seventh;
    public int eighth;
    public int ninth;
    public int tenth;
    public int eleventh;
    public int twelfth;
    public int thirteenth;
    public int fourteenth;
    public int fifteenth;
    public int sixteenth;
    public int seventeenth;
    public int eighteenth;
    public int nineteenth;
    public int twentieth;
    public int twentyFirst;
    public int twentySecond;
    public int twentyThird;
    

    // The record's values under the names BattleSceneController and BattleActionController read
    // (cross-part addition).
    public int attack;
    public int hitRate;
    public int posX;
    public int posY;
    public int sizeA;
    public int scaleA;
    public int scaleB;
    public int spriteX;
    public int spriteY;
    public int hp;
    public int mp;
    public int defense;
    public int flags;
    public int magicDefense;
    public int evade2;
    public int agility2;
    public int statusFlag;
    public int fieldA;
    public int fieldB;
    public int chance;
    public int itemA;
    public int itemB;
    public int power;
    public int fieldD;
}
