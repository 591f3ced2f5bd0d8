package com.valvirio.android.finalfantasy.ff1.src.a.a.b.a.g.trig;

public final class SineTable {
    // Sine scaled so that 256 = 1.0, 256 steps per turn; the first quarter is repeated at the end
    private static final short[] sineTable = {
             0,   6,   12,   18,   25,   31,   37,   43,
            49,  56,   62,   68,   74,   80,   86,   92,
            97, 103,  109,  115,  120,  126,  131,  136,
           142, 147,  152,  157,  162,  167,  171,  176,
           181, 185,  189,  193,  197,  201,  205,  209,
           212, 216,  219,  222,  225,  228,  231,  234,
           236, 238,  241,  243,  244,  246,  248,  249,
           251, 252,  253,  254,  254,  255,  255,  255,
           256, 255,  255,  255,  254,  254,  253,  252,
           251, 249,  248,  246,  244,  243,  241,  238,
           236, 234,  231,  228,  225,  222,  219,  216,
           212, 209,  205,  201,  197,  193,  189,  185,
           181, 176,  171,  167,  162,  157,  152,  147,
           142, 136,  131,  126,  120,  115,  109,  103,
            97,  92,   86,   80,   74,   68,   62,   56,
            49,  43,   37,   31,   25,   18,   12,    6,
             0,  -6,  -12,  -18,  -25,  -31,  -37,  -43,
           -49, -56,  -62,  -68,  -74,  -80,  -86,  -92,
           -97,-103, -109, -115, -120, -126, -131, -136,
          -142,-147, -152, -157, -162, -167, -171, -176,
          -181,-185, -189, -193, -197, -201, -205, -209,
          -212,-216, -219, -222, -225, -228, -231, -234,
          -236,-238, -241, -243, -244, -246, -248, -249,
          -251,-252, -253, -254, -254, -255, -255, -255,
          -256,-255, -255, -255, -254, -254, -253, -252,
          -251,-249, -248, -246, -244, -243, -241, -238,
          -236,-234, -231, -228, -225, -222, -219, -216,
          -212,-209, -205, -201, -197, -193, -189, -185,
          -181,-176, -171, -167, -162, -157, -152, -147,
          -142,-136, -131, -126, -120, -115, -109, -103,
           -97, -92,  -86,  -80,  -74,  -68,  -62,  -56,
           -49, -43,  -37,  -31,  -25,  -18,  -12,   -6,
             0,   6,   12,   18,   25,   31,   37,   43,
            49,  56,   62,   68,   74,   80,   86,   92,
            97, 103,  109,  115,  120,  126,  131,  136,
           142, 147,  152,  157,  162,  167,  171,  176,
           181, 185,  189,  193,  197,  201,  205,  209,
           212, 216,  219,  222,  225,  228,  231,  234,
           236, 238,  241,  243,  244,  246,  248,  249,
           251, 252,  253,  254,  254,  255,  255,  255,
    };

    // Wraps the index into the table by its full length
    private static int wrapIndex(int i) {
        // Negative indices are raised by whole table lengths, then reduced modulo the length. For
        // example, -5 becomes 315 and 330 becomes 10.
        int n = sineTable.length;
        while (i < 0) {
            i += n;
        }
        return i % n;
    }

    /**
     * Returns sine scaled by 256, in the range -256 to 256; sin(64) is 256.
     */
    public static int sin(int i) {
        return sineTable[wrapIndex(i)];
    }

    public static int cos(int i) {
        try {
            // Adding 64 steps moves a quarter turn ahead, which gives cosine. For i from 192 to
            // 255 the sum lands in the repeated quarter at the end of the table rather than
            // wrapping.
            return sineTable[wrapIndex(i + 64)]; 
        } catch (Exception e) {
            String str = "_Cos x=" + i;
        }
        return -1;
    }
}
