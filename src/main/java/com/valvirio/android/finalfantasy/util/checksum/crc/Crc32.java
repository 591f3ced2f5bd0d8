/*
 * Computes a 32-bit checksum over byte arrays with a 256-entry lookup table, keeping the running
 * register in each instance so that one input can be fed through several update calls. The table
 * is static and filled once when the class loads, so all instances share it. update folds each
 * byte into the register through the table, getValue returns the register's bitwise complement
 * without changing it, and both the constructor and reset restart from all ones.
 */
package com.valvirio.android.finalfantasy.util.checksum.crc;

/**
 * An instance holds only its int register, so separate instances can checksum separate inputs side
 * by side; reusing one instance for a new input needs reset first.
 */
public final class Crc32 {
    /**
     * Has to match the mask in update: (crc ^ byte) & 0xff yields 0 to 255, exactly the valid
     * indices of a 256-entry table.
     */
    private static final int DATA_SIZE = 256;
    /**
     * Private and written only in the static block, then only read by update.
     */
    private static final int[] table;
    /**
     * 0xFFFFFFFF is -1 as a Java int; the field initializer, the constructor and reset all set
     * this same value.
     */
    private int crc = 0xFFFFFFFF;

    static {
    	// Every index from 0 to 255 is assigned below, so no entry is left at the array default;
    	// index 0 is set to zero explicitly.
    	table = new int[DATA_SIZE];
        table[0]   = 0x00000000;
        table[1]   = 0x77073096;
        table[2]   = 0xEE0E612C;
        table[3]   = 0x990951BA;
        table[4]   = 0x076DC419;
        table[5]   = 0x706AF48F;
        table[6]   = 0xE963A535;
        table[7]   = 0x9E6495A3;
        table[8]   = 0x0EDB8832;
        table[9]   = 0x79DCB8A4;
        table[10]  = 0xE0D5E91E;
        table[11]  = 0x97D2D988;
        table[12]  = 0x09B64C2B;
        table[13]  = 0x7EB17CBD;
        table[14]  = 0xE7B82D07;
        table[15]  = 0x90BF1D91;
        table[16]  = 0x1DB71064;
        table[17]  = 0x6AB020F2;
        table[18]  = 0xF3B97148;
        table[19]  = 0x84BE41DE;
        table[20]  = 0x1ADAD47D;
        table[21]  = 0x6DDDE4EB;
        table[22]  = 0xF4D4B551;
        table[23]  = 0x83D385C7;
        table[24]  = 0x136C9856;
        table[25]  = 0x646BA8C0;
        table[26]  = 0xFD62F97A;
        table[27]  = 0x8A65C9EC;
        table[28]  = 0x14015C4F;
        table[29]  = 0x63066CD9;
        table[30]  = 0xFA0F3D63;
        table[31]  = 0x8D080DF5;
        table[32]  = 0x3B6E20C8;
        table[33]  = 0x4C69105E;
        table[34]  = 0xD56041E4;
        table[35]  = 0xA2677172;
        table[36]  = 0x3C03E4D1;
        table[37]  = 0x4B04D447;
        table[38]  = 0xD20D85FD;
        table[39]  = 0xA50AB56B;
        table[40]  = 0x35B5A8FA;
        table[41]  = 0x42B2986C;
        table[42]  = 0xDBBBC9D6;
        table[43]  = 0xACBCF940;
        table[44]  = 0x32D86CE3;
        table[45]  = 0x45DF5C75;
        table[46]  = 0xDCD60DCF;
        table[47]  = 0xABD13D59;
        table[48]  = 0x26D930AC;
        table[49]  = 0x51DE003A;
        table[50]  = 0xC8D75180;
        table[51]  = 0xBFD06116;
        table[52]  = 0x21B4F4B5;
        table[53]  = 0x56B3C423;
        table[54]  = 0xCFBA9599;
        table[55]  = 0xB8BDA50F;
        table[56]  = 0x2802B89E;
        table[57]  = 0x5F058808;
        table[58]  = 0xC60CD9B2;
        table[59]  = 0xB10BE924;
        table[60]  = 0x2F6F7C87;
        table[61]  = 0x58684C11;
        table[62]  = 0xC1611DAB;
        table[63]  = 0xB6662D3D;
        table[64]  = 0x76DC4190;
        table[65]  = 0x01DB7106;
        table[66]  = 0x98D220BC;
        table[67]  = 0xEFD5102A;
        table[68]  = 0x71B18589;
        table[69]  = 0x06B6B51F;
        table[70]  = 0x9FBFE4A5;
        table[71]  = 0xE8B8D433;
        table[72]  = 0x7807C9A2;
        table[73]  = 0x0F00F934;
        table[74]  = 0x9609A88E;
        table[75]  = 0xE10E9818;
        table[76]  = 0x7F6A0DBB;
        table[77]  = 0x086D3D2D;
        table[78]  = 0x91646C97;
        table[79]  = 0xE6635C01;
        table[80]  = 0x6B6B51F4;
        table[81]  = 0x1C6C6162;
        table[82]  = 0x856530D8;
        table[83]  = 0xF262004E;
        table[84]  = 0x6C0695ED;
        table[85]  = 0x1B01A57B;
        table[86]  = 0x8208F4C1;
        table[87]  = 0xF50FC457;
        table[88]  = 0x65B0D9C6;
        table[89]  = 0x12B7E950;
        table[90]  = 0x8BBEB8EA;
        table[91]  = 0xFCB9887C;
        table[92]  = 0x62DD1DDF;
        table[93]  = 0x15DA2D49;
        table[94]  = 0x8CD37CF3;
        table[95]  = 0xFBD44C65;
        table[96]  = 0x4DB26158;
        table[97]  = 0x3AB551CE;
        table[98]  = 0xA3BC0074;
        table[99]  = 0xD4BB30E2;
        table[100] = 0x4ADFA541;
        table[101] = 0x3DD895D7;
        table[102] = 0xA4D1C46D;
        table[103] = 0xD3D6F4FB;
        table[104] = 0x4369E96A;
        table[105] = 0x346ED9FC;
        table[106] = 0xAD678846;
        table[107] = 0xDA60B8D0;
        table[108] = 0x44042D73;
        table[109] = 0x33031DE5;
        table[110] = 0xAA0A4C5F;
        table[111] = 0xDD0D7CC9;
        table[112] = 0x5005713C;
        table[113] = 0x270241AA;
        table[114] = 0xBE0B1010;
        table[115] = 0xC90C2086;
        table[116] = 0x5768B525;
        table[117] = 0x206F85B3;
        table[118] = 0xB966D409;
        table[119] = 0xCE61E49F;
        table[120] = 0x5EDEF90E;
        table[121] = 0x29D9C998;
        table[122] = 0xB0D09822;
        table[123] = 0xC7D7A8B4;
        table[124] = 0x59B33D17;
        table[125] = 0x2EB40D81;
        table[126] = 0xB7BD5C3B;
        table[127] = 0xC0BA6CAD;
        table[128] = 0xEDB88320;
        table[129] = 0x9ABFB3B6;
        table[130] = 0x03B6E20C;
        table[131] = 0x74B1D29A;
        table[132] = 0xEAD54739;
        table[133] = 0x9DD277AF;
        table[134] = 0x04DB2615;
        table[135] = 0x73DC1683;
        table[136] = 0xE3630B12;
        table[137] = 0x94643B84;
        table[138] = 0x0D6D6A3E;
        table[139] = 0x7A6A5AA8;
        table[140] = 0xE40ECF0B;
        table[141] = 0x9309FF9D;
        table[142] = 0x0A00AE27;
        table[143] = 0x7D079EB1;
        table[144] = 0xF00F9344;
        table[145] = 0x8708A3D2;
        table[146] = 0x1E01F268;
        table[147] = 0x6906C2FE;
        table[148] = 0xF762575D;
        table[149] = 0x806567CB;
        table[150] = 0x196C3671;
        table[151] = 0x6E6B06E7;
        table[152] = 0xFED41B76;
        table[153] = 0x89D32BE0;
        table[154] = 0x10DA7A5A;
        table[155] = 0x67DD4ACC;
        table[156] = 0xF9B9DF6F;
        table[157] = 0x8EBEEFF9;
        table[158] = 0x17B7BE43;
        table[159] = 0x60B08ED5;
        table[160] = 0xD6D6A3E8;
        table[161] = 0xA1D1937E;
        table[162] = 0x38D8C2C4;
        table[163] = 0x4FDFF252;
        table[164] = 0xD1BB67F1;
        table[165] = 0xA6BC5767;
        table[166] = 0x3FB506DD;
        table[167] = 0x48B2364B;
        table[168] = 0xD80D2BDA;
        table[169] = 0xAF0A1B4C;
        table[170] = 0x36034AF6;
        table[171] = 0x41047A60;
        table[172] = 0xDF60EFC3;
        table[173] = 0xA867DF55;
        table[174] = 0x316E8EEF;
        table[175] = 0x4669BE79;
        table[176] = 0xCB61B38C;
        table[177] = 0xBC66831A;
        table[178] = 0x256FD2A0;
        table[179] = 0x5268E236;
        table[180] = 0xCC0C7795;
        table[181] = 0xBB0B4703;
        table[182] = 0x220216B9;
        table[183] = 0x5505262F;
        table[184] = 0xC5BA3BBE;
        table[185] = 0xB2BD0B28;
        table[186] = 0x2BB45A92;
        table[187] = 0x5CB36A04;
        table[188] = 0xC2D7FFA7;
        table[189] = 0xB5D0CF31;
        table[190] = 0x2CD99E8B;
        table[191] = 0x5BDEAE1D;
        table[192] = 0x9B64C2B0;
        table[193] = 0xEC63F226;
        table[194] = 0x756AA39C;
        table[195] = 0x026D930A;
        table[196] = 0x9C0906A9;
        table[197] = 0xEB0E363F;
        table[198] = 0x72076785;
        table[199] = 0x05005713;
        table[200] = 0x95BF4A82;
        table[201] = 0xE2B87A14;
        table[202] = 0x7BB12BAE;
        table[203] = 0x0CB61B38;
        table[204] = 0x92D28E9B;
        table[205] = 0xE5D5BE0D;
        table[206] = 0x7CDCEFB7;
        table[207] = 0x0BDBDF21;
        table[208] = 0x86D3D2D4;
        table[209] = 0xF1D4E242;
        table[210] = 0x68DDB3F8;
        table[211] = 0x1FDA836E;
        table[212] = 0x81BE16CD;
        table[213] = 0xF6B9265B;
        table[214] = 0x6FB077E1;
        table[215] = 0x18B74777;
        table[216] = 0x88085AE6;
        table[217] = 0xFF0F6A70;
        table[218] = 0x66063BCA;
        table[219] = 0x11010B5C;
        table[220] = 0x8F659EFF;
        table[221] = 0xF862AE69;
        table[222] = 0x616BFFD3;
        table[223] = 0x166CCF45;
        table[224] = 0xA00AE278;
        table[225] = 0xD70DD2EE;
        table[226] = 0x4E048354;
        table[227] = 0x3903B3C2;
        table[228] = 0xA7672661;
        table[229] = 0xD06016F7;
        table[230] = 0x4969474D;
        table[231] = 0x3E6E77DB;
        table[232] = 0xAED16A4A;
        table[233] = 0xD9D65ADC;
        table[234] = 0x40DF0B66;
        table[235] = 0x37D83BF0;
        table[236] = 0xA9BCAE53;
        table[237] = 0xDEBB9EC5;
        table[238] = 0x47B2CF7F;
        table[239] = 0x30B5FFE9;
        table[240] = 0xBDBDF21C;
        table[241] = 0xCABAC28A;
        table[242] = 0x53B39330;
        table[243] = 0x24B4A3A6;
        table[244] = 0xBAD03605;
        table[245] = 0xCDD70693;
        table[246] = 0x54DE5729;
        table[247] = 0x23D967BF;
        table[248] = 0xB3667A2E;
        table[249] = 0xC4614AB8;
        table[250] = 0x5D681B02;
        table[251] = 0x2A6F2B94;
        table[252] = 0xB40BBE37;
        table[253] = 0xC30C8EA1;
        table[254] = 0x5A05DF1B;
        table[255] = 0x2D02EF8D;

    }

    /**
     * Repeats the field initializer, so a new instance and one just reset start from the same
     * register.
     */
    public Crc32() {
        crc = 0xFFFFFFFF;
    }

    /**
     * Without this between inputs, update continues from the previous input's register and
     * getValue covers both inputs joined together.
     */
    public final void reset() {
        crc = 0xFFFFFFFF;
    }

    /**
     * CRC値を更新する.
     * @param buffer  データ
     * @param length  データ長
     */
    public final void update(final byte[] buffer, final int length) {
        // Reads buffer[0] to buffer[length - 1] only. A length of 0 or below leaves the register
        // unchanged, even with a null buffer. A length above buffer.length throws
        // ArrayIndexOutOfBoundsException when i reaches buffer.length, after the earlier bytes
        // were already folded in, leaving the register partly updated.
        for (int i = 0; i < length; i++) {
            // The byte is sign-extended to int before the XOR, but & 0xff keeps only the low eight
            // bits, so the index is the register's low byte XOR the data byte. With a fresh
            // register of 0xFFFFFFFF, byte 0xFF (-1 in Java) gives index 0 and byte 0x00 gives
            // index 255. The table entry is then XORed with the register shifted right by eight
            // bits, so each byte costs one lookup.
            crc = table[(crc ^ buffer[i]) & 0xff] ^ (crc >> 8);
        }
    }

    /**
     * CRC値 取得.
     * @return   CRC値
     */
    public final int getValue() {
        // The complement is computed on the fly and crc keeps its value, so calling getValue
        // between update calls does not disturb the running checksum. With no data the register is
        // still 0xFFFFFFFF and the result is 0.
        return ~crc;
    }
}
