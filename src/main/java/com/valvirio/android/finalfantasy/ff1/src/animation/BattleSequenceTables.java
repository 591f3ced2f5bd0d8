package com.valvirio.android.finalfantasy.ff1.src.animation;

/**
 * Root of the static script tables: the packing helpers and header constants that the tables
 * call unqualified. Each helper fills exactly one int of a script.
 * <p>
 * A pair is packed into one word with the first value in the high half and the second in the
 * low half, each as 16 bits: {@code (a << 16) | (b & 0xFFFF)}. The script players read it back
 * with {@link Color15#unpackX}/{@link Color15#unpackY} (signed) or
 * {@link Color15#getHighHalf}/{@link Color15#getLowHalf} (unsigned), and a mode word's first
 * value (its blend) with {@link Color15#unpackMode}/{@link Color15#getHighByte}.
 * <p>
 * Angles are in degrees and become 8.8 fixed point of a 256-step turn, the form that the players
 * shift right by 8 before indexing the sine table. Values above 360 are kept as written.
 */
public class BattleSequenceTables {
    /** Mode word of command 17 (17, 0, mode, ...): 0 fades the layer colour to black. */
    public static final int BLACK = 0;
    public static final int ATTR_PRIMARY = 1;
    public static final int ATTR_SECONDARY = 2;
    // The same opening mode under the names the tables use for it.
    public static final int defaultColor = BLACK;
    public static final int fadeColor = BLACK;
    public static final int baseValue = BLACK;
    public static final int baseParam = BLACK;
    public static final int DEFAULT_ARG = BLACK;
    public static final int DEFAULT_OPERAND = BLACK;
    public static final int actorIndex = BLACK;

    public static int packHalves(int high, int low) {
        return (high << 16) | (low & 0xFFFF);
    }

    public static int toFixedAngle(int degrees) {
        return (degrees << 16) / 360;
    }

    // Positions, offsets and sizes (x, y).
    public static int offset(int x, int y) { return packHalves(x, y); }
    public static int extraOffset(int x, int y) { return packHalves(x, y); }
    public static int position(int x, int y) { return packHalves(x, y); }
    public static int packPosition(int x, int y) { return packHalves(x, y); }
    public static int packOffset(int x, int y) { return packHalves(x, y); }
    public static int packPoint(int x, int y) { return packHalves(x, y); }
    public static int packAnchor(int x, int y) { return packHalves(x, y); }
    public static int packValues(int x, int y) { return packHalves(x, y); }
    public static int screenPoint(int x, int y) { return packHalves(x, y); }
    public static int point(int x, int y) { return packHalves(x, y); }
    public static int center(int x, int y) { return packHalves(x, y); }
    public static int size(int width, int height) { return packHalves(width, height); }
    public static int extent(int width, int height) { return packHalves(width, height); }
    public static int radius(int x, int y) { return packHalves(x, y); }
    public static int color(int x, int y) { return packHalves(x, y); }

    // Steps and speeds, in 8.8 fixed point per half.
    public static int velocity(int x, int y) { return packHalves(x, y); }
    public static int packMotion(int x, int y) { return packHalves(x, y); }
    public static int fixedPair(int x, int y) { return packHalves(x, y); }
    public static int packScale(int x, int y) { return packHalves(x, y); }
    public static int packShorts(int a, int b) { return packHalves(a, b); }
    public static int packWords(int a, int b) { return packHalves(a, b); }
    public static int packRange(int from, int to) { return packHalves(from, to); }

    // Mode words: blend in the high half, its argument in the low half.
    public static int makeTag1(int mode, int arg) { return packHalves(mode, arg); }
    public static int makeTag2(int mode, int arg) { return packHalves(mode, arg); }
    public static int makeTag3(int mode, int arg) { return packHalves(mode, arg); }
    public static int makeTag4(int mode, int arg) { return packHalves(mode, arg); }
    public static int makeTag5(int mode, int arg) { return packHalves(mode, arg); }
    public static int makeAltTag(int mode, int arg) { return packHalves(mode, arg); }
    public static int makeFlagTag(int mode, int arg) { return packHalves(mode, arg); }
    public static int animation(int mode, int arg) { return packHalves(mode, arg); }
    public static int heldAnimation(int mode, int arg) { return packHalves(mode, arg); }
    public static int loopedAnimation(int mode, int arg) { return packHalves(mode, arg); }
    public static int mirroredAnimation(int mode, int arg) { return packHalves(mode, arg); }
    public static int flippedAnimation(int mode, int arg) { return packHalves(mode, arg); }
    public static int singleAnimation(int mode) { return packHalves(mode, 0); }
    public static int argPair(int mode, int arg) { return packHalves(mode, arg); }
    public static int flagPair(int mode, int arg) { return packHalves(mode, arg); }
    public static int stepPair(int mode, int arg) { return packHalves(mode, arg); }
    public static int packPair(int mode, int arg) { return packHalves(mode, arg); }
    public static int packFlags(int mode, int arg) { return packHalves(mode, arg); }
    public static int packParams(int mode, int arg) { return packHalves(mode, arg); }
    public static int packParam(int mode) { return packHalves(mode, 0); }
    public static int packMode(int mode, int arg) { return packHalves(mode, arg); }
    public static int packTiming(int mode, int arg) { return packHalves(mode, arg); }
    public static int packByteIndex(int mode, int arg) { return packHalves(mode, arg); }
    public static int packDrawArgs(int mode, int arg) { return packHalves(mode, arg); }
    public static int packFrameArgs(int mode, int arg) { return packHalves(mode, arg); }
    public static int packFadeArgs(int mode, int arg) { return packHalves(mode, arg); }
    public static int packSpriteArgs(int mode, int arg) { return packHalves(mode, arg); }
    public static int packTargetArgs(int mode, int arg) { return packHalves(mode, arg); }
    public static int duration(int mode, int arg) { return packHalves(mode, arg); }
    public static int ratio(int mode, int arg) { return packHalves(mode, arg); }
    public static int damage(int mode, int arg) { return packHalves(mode, arg); }
    public static int hitMoment(int mode, int arg) { return packHalves(mode, arg); }
    public static int shake(int mode, int arg) { return packHalves(mode, arg); }
    public static int extraColor(int mode, int arg) { return packHalves(mode, arg); }

    // Angles in degrees.
    public static int angle(int degrees) { return toFixedAngle(degrees); }
    public static int packAngle(int degrees) { return toFixedAngle(degrees); }
}
