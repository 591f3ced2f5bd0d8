/*
 * Keeps two fixed tables: spriteNames, 120 name strings whose trailing comments number their
 * positions 0 to 119, and spriteEntries, rows of four ints each wrapped in a SpriteInfo. Both
 * arrays are built once, when the interface is first initialised. Because final fixes only the
 * array reference, any element a caller replaces changes for every reader.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public interface SpriteTable {
    /**
     * Position is the only key, so inserting or removing a name shifts every later index. Entry 0
     * is pc10_aob, positions 1 to 91 hold npc_ names, and positions 92 onward hold other names,
     * all ending in _aob. The npc_ suffixes rise but skip values, with npc_31_aob at 50 followed
     * by npc_33_aob at 51, so an index cannot be worked out from a suffix.
     */
    public static final String[] spriteNames = {
        "pc10_aob",                           //   0
        "npc_00_aob",                         //   1
        "npc_01_aob",                         //   2
        "npc_02_aob",                         //   3
        "npc_03_aob",                         //   4
        "npc_04_aob",                         //   5
        "npc_05_aob",                         //   6
        "npc_06_aob",                         //   7
        "npc_07_aob",                         //   8
        "npc_08_aob",                         //   9
        "npc_09_aob",                         //  10
        "npc_0a_aob",                         //  11
        "npc_0b_aob",                         //  12
        "npc_0c_aob",                         //  13
        "npc_0d_aob",                         //  14
        "npc_0e_aob",                         //  15
        "npc_0f_aob",                         //  16
        "npc_10_aob",                         //  17
        "npc_11_aob",                         //  18
        "npc_12_aob",                         //  19
        "npc_13_aob",                         //  20
        "npc_14_aob",                         //  21
        "npc_15_aob",                         //  22
        "npc_16_aob",                         //  23
        "npc_17_aob",                         //  24
        "npc_18_aob",                         //  25
        "npc_19_aob",                         //  26
        "npc_1a_aob",                         //  27
        "npc_1b_aob",                         //  28
        "npc_1c_aob",                         //  29
        "npc_1d_aob",                         //  30
        "npc_1e_aob",                         //  31
        "npc_1f_aob",                         //  32
        "npc_20_aob",                         //  33
        "npc_21_aob",                         //  34
        "npc_22_aob",                         //  35
        "npc_23_aob",                         //  36
        "npc_24_aob",                         //  37
        "npc_25_aob",                         //  38
        "npc_26_aob",                         //  39
        "npc_27_aob",                         //  40
        "npc_28_aob",                         //  41
        "npc_29_aob",                         //  42
        "npc_2a_aob",                         //  43
        "npc_2b_aob",                         //  44
        "npc_2c_aob",                         //  45
        "npc_2d_aob",                         //  46
        "npc_2e_aob",                         //  47
        "npc_2f_aob",                         //  48
        "npc_30_aob",                         //  49
        "npc_31_aob",                         //  50
        "npc_33_aob",                         //  51
        "npc_34_aob",                         //  52
        "npc_35_aob",                         //  53
        "npc_36_aob",                         //  54
        "npc_37_aob",                         //  55
        "npc_3a_aob",                         //  56
        "npc_3b_aob",                         //  57
        "npc_3c_aob",                         //  58
        "npc_3d_aob",                         //  59
        "npc_3e_aob",                         //  60
        "npc_3f_aob",                         //  61
        "npc_40_aob",                         //  62
        "npc_43_aob",                         //  63
        "npc_44_aob",                         //  64
        "npc_45_aob",                         //  65
        "npc_46_aob",                         //  66
        "npc_47_aob",                         //  67
        "npc_48_aob",                         //  68
        "npc_49_aob",                         //  69
        "npc_50_aob",                         //  70
        "npc_51_aob",                         //  71
        "npc_52_aob",                         //  72
        "npc_53_aob",                         //  73
        "npc_54_aob",                         //  74
        "npc_55_aob",                         //  75
        "npc_56_aob",                         //  76
        "npc_57_aob",                         //  77
        "npc_58_aob",                         //  78
        "npc_59_aob",                         //  79
        "npc_5a_aob",                         //  80
        "npc_5b_aob",                         //  81
        "npc_5c_aob",                         //  82
        "npc_5d_aob",                         //  83
        "npc_5e_aob",                         //  84
        "npc_5f_aob",                         //  85
        "npc_60_aob",                         //  86
        "npc_7f_aob",                         //  87
        "npc_89_aob",                         //  88
        "npc_8c_aob",                         //  89
        "npc_8d_aob",                         //  90
        "npc_8e_aob",                         //  91
        "aship_aob",                          //  92
        "aship2_aob",                         //  93
        "aship3_aob",                         //  94
        "aship4_aob",                         //  95
        "canoe_aob",                          //  96
        "canoe2_aob",                         //  97
        "ship_aob",                           //  98
        "ship2_aob",                          //  99
        "bikkuri_aob",                        // 100
        "clschg1_aob",                        // 101
        "clschg2_aob",                        // 102
        "clschg3_aob",                        // 103
        "kakera4b_aob",                       // 104
        "kakera4g_aob",                       // 105
        "kakera4r_aob",                       // 106
        "kakera4y_aob",                       // 107
        "layz_aob",                           // 108
        "tere_aob",                           // 109
        "trap_aob",                           // 110
        "w_effect_aob",                       // 111
        "F_ED_obj_aob",                       // 112
        "hkumo_obj_aob",                      // 113
        "world_obj00_aob",                    // 114
        "world_obj01_aob",                    // 115
        "world_obj02_aob",                    // 116
        "world_obj03_aob",                    // 117
        "world_obj04_aob",                    // 118
        "world_obj05_aob"                     // 119
    };
    
    /**
     * Rows that share a third argument also share their first two and number their fourth from 0;
     * for example, the six rows with third argument 105 all start 99, 0 and count 0 to 5. Most
     * rows come in rising third order, but later variants of 1, 7, 9, 10 and 11 follow the row for
     * 86, so a row's position is not its third argument. The second argument is only ever 0 or 1,
     * every first argument lies between 0 and 119, and a first argument of 0 always comes with a
     * second of 0.
     */
    public static final SpriteInfo[] spriteEntries = {
        new SpriteInfo(1, 1, 0, 0),
        new SpriteInfo(2, 1, 1, 0),
        new SpriteInfo(2, 1, 1, 1),
        new SpriteInfo(3, 1, 2, 0),
        new SpriteInfo(4, 1, 3, 0),
        new SpriteInfo(4, 1, 3, 1),
        new SpriteInfo(4, 1, 3, 2),
        new SpriteInfo(4, 1, 3, 3),
        new SpriteInfo(4, 1, 3, 4),
        new SpriteInfo(4, 1, 3, 5),
        new SpriteInfo(5, 1, 4, 0),
        new SpriteInfo(6, 1, 5, 0),
        new SpriteInfo(7, 1, 6, 0),
        new SpriteInfo(8, 1, 7, 0),
        new SpriteInfo(9, 1, 8, 0),
        new SpriteInfo(9, 1, 8, 1),
        new SpriteInfo(9, 1, 8, 2),
        new SpriteInfo(9, 1, 8, 3),
        new SpriteInfo(9, 1, 8, 4),
        new SpriteInfo(9, 1, 8, 5),
        new SpriteInfo(10, 1, 9, 0),
        new SpriteInfo(10, 1, 9, 1),
        new SpriteInfo(10, 1, 9, 2),
        new SpriteInfo(11, 1, 10, 0),
        new SpriteInfo(12, 1, 11, 0),
        new SpriteInfo(13, 1, 12, 0),
        new SpriteInfo(14, 1, 13, 0),
        new SpriteInfo(14, 1, 13, 1),
        new SpriteInfo(14, 1, 13, 2),
        new SpriteInfo(14, 1, 13, 3),
        new SpriteInfo(14, 1, 13, 4),
        new SpriteInfo(14, 1, 13, 5),
        new SpriteInfo(88, 1, 14, 0),
        new SpriteInfo(15, 1, 15, 0),
        new SpriteInfo(16, 1, 16, 0),
        new SpriteInfo(16, 1, 16, 1),
        new SpriteInfo(17, 1, 17, 0),
        new SpriteInfo(18, 1, 18, 0),
        new SpriteInfo(19, 1, 19, 0),
        new SpriteInfo(20, 1, 20, 0),
        new SpriteInfo(20, 1, 20, 1),
        new SpriteInfo(21, 1, 21, 0),
        new SpriteInfo(21, 1, 21, 1),
        new SpriteInfo(22, 1, 22, 0),
        new SpriteInfo(22, 1, 22, 1),
        new SpriteInfo(23, 1, 23, 0),
        new SpriteInfo(24, 1, 24, 0),
        new SpriteInfo(25, 1, 25, 0),
        new SpriteInfo(26, 1, 26, 0),
        new SpriteInfo(27, 1, 27, 0),
        new SpriteInfo(28, 1, 28, 0),
        new SpriteInfo(29, 1, 29, 0),
        new SpriteInfo(30, 1, 30, 0),
        new SpriteInfo(31, 1, 31, 0),
        new SpriteInfo(32, 1, 32, 0),
        new SpriteInfo(33, 1, 33, 0),
        new SpriteInfo(34, 1, 34, 0),
        new SpriteInfo(35, 1, 35, 0),
        new SpriteInfo(36, 1, 36, 0),
        new SpriteInfo(37, 1, 37, 0),
        new SpriteInfo(38, 1, 38, 0),
        new SpriteInfo(39, 1, 39, 0),
        new SpriteInfo(40, 1, 40, 0),
        new SpriteInfo(40, 1, 40, 1),
        new SpriteInfo(41, 1, 41, 0),
        new SpriteInfo(42, 1, 42, 0),
        new SpriteInfo(43, 1, 43, 0),
        new SpriteInfo(44, 1, 44, 0),
        new SpriteInfo(45, 1, 45, 0),
        new SpriteInfo(46, 1, 46, 0),
        new SpriteInfo(47, 1, 47, 0),
        new SpriteInfo(48, 1, 48, 0),
        new SpriteInfo(49, 1, 49, 0),
        new SpriteInfo(50, 1, 50, 0),
        new SpriteInfo(51, 1, 51, 0),
        new SpriteInfo(52, 1, 52, 0),
        new SpriteInfo(53, 1, 53, 0),
        new SpriteInfo(54, 1, 54, 0),
        new SpriteInfo(55, 1, 55, 0),
        new SpriteInfo(56, 1, 56, 0),
        new SpriteInfo(56, 1, 56, 1),
        new SpriteInfo(56, 1, 56, 2),
        new SpriteInfo(56, 1, 56, 3),
        new SpriteInfo(56, 1, 56, 4),
        new SpriteInfo(56, 1, 56, 5),
        new SpriteInfo(56, 1, 56, 6),
        new SpriteInfo(56, 1, 56, 7),
        new SpriteInfo(57, 1, 57, 0),
        new SpriteInfo(58, 1, 58, 0),
        new SpriteInfo(59, 1, 59, 0),
        new SpriteInfo(60, 1, 60, 0),
        new SpriteInfo(61, 1, 61, 0),
        new SpriteInfo(62, 1, 62, 0),
        new SpriteInfo(63, 1, 63, 0),
        new SpriteInfo(64, 1, 64, 0),
        new SpriteInfo(65, 1, 65, 0),
        new SpriteInfo(66, 1, 66, 0),
        new SpriteInfo(67, 0, 67, 0),
        new SpriteInfo(68, 0, 68, 0),
        new SpriteInfo(69, 0, 69, 0),
        new SpriteInfo(70, 1, 70, 0),
        new SpriteInfo(70, 1, 70, 1),
        new SpriteInfo(71, 1, 71, 0),
        new SpriteInfo(72, 1, 72, 0),
        new SpriteInfo(73, 1, 73, 0),
        new SpriteInfo(74, 1, 74, 0),
        new SpriteInfo(75, 1, 75, 0),
        new SpriteInfo(76, 1, 76, 0),
        new SpriteInfo(77, 1, 77, 0),
        new SpriteInfo(78, 1, 78, 0),
        new SpriteInfo(79, 1, 79, 0),
        new SpriteInfo(80, 1, 80, 0),
        new SpriteInfo(77, 1, 77, 1),
        new SpriteInfo(78, 1, 78, 1),
        new SpriteInfo(79, 1, 79, 1),
        new SpriteInfo(80, 1, 80, 1),
        new SpriteInfo(81, 1, 81, 0),
        new SpriteInfo(81, 1, 81, 1),
        new SpriteInfo(81, 1, 81, 2),
        new SpriteInfo(81, 1, 81, 3),
        new SpriteInfo(81, 1, 81, 4),
        new SpriteInfo(81, 1, 81, 5),
        new SpriteInfo(81, 1, 81, 6),
        new SpriteInfo(81, 1, 81, 7),
        new SpriteInfo(82, 1, 82, 0),
        new SpriteInfo(82, 1, 82, 1),
        new SpriteInfo(83, 1, 83, 0),
        new SpriteInfo(84, 1, 84, 0),
        new SpriteInfo(84, 1, 84, 1),
        new SpriteInfo(84, 1, 84, 2),
        new SpriteInfo(84, 1, 84, 3),
        new SpriteInfo(84, 1, 84, 4),
        new SpriteInfo(84, 1, 84, 5),
        new SpriteInfo(85, 1, 85, 0),
        new SpriteInfo(86, 1, 86, 0),
        new SpriteInfo(2, 1, 1, 2),
        new SpriteInfo(8, 1, 7, 1),
        new SpriteInfo(10, 1, 9, 3),
        new SpriteInfo(11, 1, 10, 1),
        new SpriteInfo(12, 1, 11, 1),
        new SpriteInfo(2, 1, 1, 3),
        new SpriteInfo(11, 1, 10, 2),
        new SpriteInfo(8, 1, 7, 2),
        new SpriteInfo(87, 1, 87, 0),
        new SpriteInfo(87, 1, 87, 1),
        new SpriteInfo(87, 1, 88, 0),
        new SpriteInfo(87, 1, 88, 1),
        new SpriteInfo(87, 1, 89, 0),
        new SpriteInfo(87, 1, 89, 1),
        new SpriteInfo(0, 0, 90, 0),
        new SpriteInfo(0, 0, 91, 0),
        new SpriteInfo(0, 0, 92, 0),
        new SpriteInfo(0, 0, 93, 0),
        new SpriteInfo(0, 0, 94, 0),
        new SpriteInfo(0, 0, 95, 0),
        new SpriteInfo(0, 0, 96, 0),
        new SpriteInfo(0, 0, 97, 0),
        new SpriteInfo(0, 0, 98, 0),
        new SpriteInfo(0, 0, 99, 0),
        new SpriteInfo(0, 0, 100, 0),
        new SpriteInfo(0, 0, 101, 0),
        new SpriteInfo(96, 0, 102, 0),
        new SpriteInfo(96, 0, 102, 1),
        new SpriteInfo(97, 0, 103, 0),
        new SpriteInfo(98, 0, 104, 0),
        new SpriteInfo(98, 0, 104, 1),
        new SpriteInfo(99, 0, 105, 0),
        new SpriteInfo(99, 0, 105, 1),
        new SpriteInfo(99, 0, 105, 2),
        new SpriteInfo(99, 0, 105, 3),
        new SpriteInfo(99, 0, 105, 4),
        new SpriteInfo(99, 0, 105, 5),
        new SpriteInfo(92, 0, 106, 0),
        new SpriteInfo(93, 0, 107, 0),
        new SpriteInfo(94, 0, 108, 0),
        new SpriteInfo(95, 0, 109, 0),
        new SpriteInfo(104, 1, 110, 0),
        new SpriteInfo(106, 1, 111, 0),
        new SpriteInfo(105, 1, 112, 0),
        new SpriteInfo(107, 1, 113, 0),
        new SpriteInfo(100, 0, 114, 0),
        new SpriteInfo(108, 1, 115, 0),
        new SpriteInfo(111, 0, 116, 0),
        new SpriteInfo(110, 1, 117, 0),
        new SpriteInfo(109, 0, 118, 0),
        new SpriteInfo(101, 1, 119, 0),
        new SpriteInfo(102, 1, 120, 0),
        new SpriteInfo(103, 1, 121, 0),
        new SpriteInfo(114, 1, 122, 0),
        new SpriteInfo(115, 1, 123, 0),
        new SpriteInfo(116, 1, 124, 0),
        new SpriteInfo(117, 1, 125, 0),
        new SpriteInfo(118, 1, 126, 0),
        new SpriteInfo(119, 1, 127, 0),
        new SpriteInfo(113, 1, 128, 0),
        new SpriteInfo(113, 1, 128, 1),
        new SpriteInfo(112, 1, 129, 0),
        new SpriteInfo(89, 1, 130, 0),
        new SpriteInfo(90, 1, 131, 0),
        new SpriteInfo(91, 1, 132, 0),
        new SpriteInfo(0, 0, 133, 0),
        new SpriteInfo(33, 1, 134, 0),
        new SpriteInfo(0, 0, 135, 0),
        new SpriteInfo(0, 0, 136, 0),
        new SpriteInfo(15, 1, 137, 0),
        new SpriteInfo(0, 0, 138, 0),
        new SpriteInfo(0, 0, 139, 0),
        new SpriteInfo(23, 1, 140, 0),
        new SpriteInfo(14, 1, 141, 0),
        new SpriteInfo(18, 1, 142, 0),
        new SpriteInfo(21, 1, 143, 0),
        new SpriteInfo(0, 0, 144, 0),
        new SpriteInfo(0, 0, 145, 0),
        new SpriteInfo(0, 0, 146, 0),
        new SpriteInfo(22, 1, 147, 0),
        new SpriteInfo(22, 1, 148, 0),
        new SpriteInfo(23, 1, 149, 0),
        new SpriteInfo(23, 1, 150, 0),
        new SpriteInfo(23, 1, 151, 0),
        new SpriteInfo(23, 1, 152, 0),
        new SpriteInfo(23, 1, 153, 0),
        new SpriteInfo(23, 1, 154, 0),
        new SpriteInfo(23, 1, 155, 0),
        new SpriteInfo(23, 1, 156, 0),
        new SpriteInfo(23, 1, 157, 0),
        new SpriteInfo(0, 0, 158, 0),
        new SpriteInfo(0, 0, 159, 0),
        new SpriteInfo(0, 0, 160, 0),
        new SpriteInfo(82, 1, 161, 0),
        new SpriteInfo(0, 0, 162, 0),
        new SpriteInfo(46, 1, 163, 0)
    };
}
