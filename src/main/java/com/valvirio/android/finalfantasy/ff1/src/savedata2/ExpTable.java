/*
 * Builds a 99-entry table of rising experience thresholds, indexed 0 to 98, once when the
 * interface is initialized. Classes that implement the interface, such as StatCalculator, read it
 * as expThresholds.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata2;

public interface ExpTable
{
	/**
	 * One array is shared by every implementer, so a write through any reference is seen by all of
	 * them.
	 */
	public static final int[] expThresholds = ExpTable.buildThresholds();
	
	static int[] buildThresholds()
	{
		final int[] result = new int[99];
		// Index 0 stays 0. The first gaps are 14, 28, 56, 98 and 154, and through index 9 each gap
		// grows by 14 more than the previous one did.
		result[1] = 14;
		result[2] = 42;
		result[3] = 98;
		result[4] = 196;
		result[5] = 350;
		result[6] = 574;
		result[7] = 882;
		result[8] = 1288;
		result[9] = 1806;
		result[10] = 2675;
		result[11] = 3851;
		result[12] = 5258;
		result[13] = 6917;
		result[14] = 8849;
		result[15] = 11075;
		result[16] = 13616;
		result[17] = 16493;
		result[18] = 19727;
		result[19] = 23339;
		result[20] = 27350;
		result[21] = 31781;
		result[22] = 36653;
		result[23] = 41987;
		result[24] = 47804;
		result[25] = 54125;
		result[26] = 60971;
		result[27] = 68363;
		result[28] = 76322;
		result[29] = 84869;
		result[30] = 94025;
		result[31] = 103811;
		result[32] = 114248;
		result[33] = 125357;
		result[34] = 137159;
		result[35] = 149675;
		result[36] = 162926;
		result[37] = 176933;
		result[38] = 191717;
		result[39] = 207299;
		result[40] = 223700;
		result[41] = 240941;
		result[42] = 259043;
		result[43] = 278027;
		result[44] = 297914;
		result[45] = 318725;
		// From index 46 on, each entry is about 21,750 above the one before it.
		result[46] = 340475;
		result[47] = 362225;
		result[48] = 383975;
		result[49] = 405723;
		result[50] = 427473;
		result[51] = 449223;
		result[52] = 470973;
		result[53] = 492722;
		result[54] = 514472;
		result[55] = 536222;
		result[56] = 557972;
		result[57] = 579720;
		result[58] = 601470;
		result[59] = 623220;
		result[60] = 644970;
		result[61] = 666719;
		result[62] = 688469;
		result[63] = 710219;
		result[64] = 731969;
		result[65] = 753717;
		result[66] = 775467;
		result[67] = 797217;
		result[68] = 818967;
		result[69] = 840716;
		result[70] = 862466;
		result[71] = 884216;
		result[72] = 905966;
		result[73] = 927714;
		result[74] = 949464;
		result[75] = 971214;
		result[76] = 992964;
		result[77] = 1014713;
		result[78] = 1036463;
		result[79] = 1058213;
		result[80] = 1079963;
		result[81] = 1101711;
		result[82] = 1123461;
		result[83] = 1145211;
		result[84] = 1166961;
		result[85] = 1188710;
		result[86] = 1210460;
		result[87] = 1232210;
		result[88] = 1253960;
		result[89] = 1275708;
		result[90] = 1297458;
		result[91] = 1319208;
		result[92] = 1340958;
		result[93] = 1362707;
		result[94] = 1384457;
		result[95] = 1406207;
		result[96] = 1427957;
		result[97] = 1449705;
		result[98] = 1471455;
		return result;
	}
}
