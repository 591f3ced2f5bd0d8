package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * computeOrigin sets the size by type, then sets the origin to the centre of that size. Unknown
 * types keep the previous width and height.
 */
public final class SpriteSize extends BattleUnit {
    private static byte[] sizeTableX =
        {8, 10, 12, 15, 7, 9, 12, 9, 8, 9, 9, 11, 10, 8, 9, 14, 10};
    private static byte[] sizeTableY =
        {13, 10, 12, 9, 6, 10, 9, 10, 13, 10, 8, 12, 13, 11, 7, 12, 10};

    public int index;
    public int width;
    public int height;
    public int originX;
    public int originY;
    public int pivotX;
    public int pivotY;
    public int type;

    SpriteSize() {
    }

    public final void computeOrigin(int x, int y) {
        switch (type) {
        case 1:
            width = 96;
            height = 96;
            break;
        case 2:
            width = 224;
            height = 192;
            break;
        case 0:
            width = 64;
            height = 64;
            break;
        case 3:
            width = 224;
            height = 224;
            break;
        default:
            break;
        }
        // The centre uses the size before the table lookup. For type 3 with index 128, the origin
        // is x+112, width is 8<<4 = 128, and height is 13<<4 = 208.
        originX = x + (width >> 1);
        originY = y + (height >> 1);
        // Type 3 takes its size from the tables, indexed from 128, in units of 16
        if (type == 3) {
            // index must be 128 to 144, since the tables have 17 entries.
            width = sizeTableX[index - 128] << 4;
            height = sizeTableY[index - 128] << 4;
        }
    }

    // Name BattleSceneController calls when it places an enemy (cross-part addition).
    public final void setPosition(int x, int y) {
        computeOrigin(x, y);
    }

    // Values BattleSceneController.setupSlot copies from the monster record and
    // BattleActionController reads (cross-part addition).
    public int moveX;
    public int moveY;
    public int animX;
    public int animY;
    public int hitRate;
    public int hitRateBase;
    public int posX;
    public int posY;
    public int sizeA;
    public int scaleA;
    public int scaleB;
    public int spriteX;
    public int spriteY;
    public int frame;
    public int evade2;
    public int agility2;
    public int randomOffset;
    public int statusFlag;
    public int scaleBBonus;
    public int scaleABonus;
    public int posYBonus;
    public int posXBonus;
    public int flagMask;
    public int flagClear;
    public int slotNum;
    /**
     * The enemy's opacity, which ScaledSprite reads to drop a faded-out enemy from touch tests
     * (cross-part addition). Nothing in the tree fades enemies through it, so it stays opaque.
     */
    public int alpha = 255;
}
