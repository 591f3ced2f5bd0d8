/*
 * Builds the static tables for field maps and their screens during class initialisation; there are
 * no methods to call. Animation data for each map is built from the bottom up: IntPair arrays and
 * GridPosition arrays feed Frame tracks, and an ItemGroup pairs the cells with the tracks inside a
 * NamedEntry under a name string. Palette sets join a file-name list with FrameSequence entries in
 * a TextBlock. Door data pairs a StringPair of file names with DoorLink arrays. The public mapDefs
 * array gathers the per-map pieces, and mapChunks lists screens whose second number matches the
 * mapDefs position of the map that shares their file prefix.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

/**
 * Every member is static and final, so each table exists once and every reader sees the same one;
 * no methods are declared here. Java rejects a static initialiser that names a later static field
 * by its simple name. Each array must therefore stay declared above whatever wraps it, and mapDefs
 * and mapChunks must stay last. Final fixes only the field's reference, so array elements can
 * still be reassigned by any code that reaches them.
 */
public class MapDataTables implements DataTables {

   /**
    * Twenty-eight pairs in three runs. The first four start 32 apart (0, 32, 64, 96) and carry 24.
    * The next four start 16 apart (128 to 176) and carry 10. The last twenty start 4 apart and
    * carry 4, so position p in that run has first value 192 + 4 × (p − 8); position 24, for
    * example, gives 256. The first values of the four GridPosition arrays below run 0 to 27, one
    * for each position here.
    */
   private static final IntPair[] map00Cells = new IntPair[] {
            new IntPair(0, 24), new IntPair(32, 24), new IntPair(64, 24), new IntPair(96, 24), new IntPair(128, 10),
            new IntPair(144, 10), new IntPair(160, 10), new IntPair(176, 10), new IntPair(192, 4),
            new IntPair(196, 4), new IntPair(200, 4), new IntPair(204, 4), new IntPair(208, 4), new IntPair(212, 4),
            new IntPair(216, 4), new IntPair(220, 4), new IntPair(224, 4), new IntPair(228, 4), new IntPair(232, 4),
            new IntPair(236, 4), new IntPair(240, 4), new IntPair(244, 4), new IntPair(248, 4), new IntPair(252, 4),
            new IntPair(256, 4), new IntPair(260, 4), new IntPair(264, 4), new IntPair(268, 4) };
   /**
    * First values 0 to 3 line up with the first run of map00Cells, the four pairs carrying 24.
    * Each entry here carries 12 as its second value.
    */
   private static final GridPosition map00FramesA[] = new GridPosition[] { new GridPosition(0, 12), new GridPosition(1, 12),
            new GridPosition(2, 12), new GridPosition(3, 12) };
   /**
    * First values 4 to 7 line up with the 16-apart run of map00Cells (128 to 176). Each second
    * value is 6, half the 12 used in map00FramesA.
    */
   private static final GridPosition map00FramesB[] = new GridPosition[] { new GridPosition(4, 6), new GridPosition(5, 6),
            new GridPosition(6, 6), new GridPosition(7, 6) };
   /**
    * Sixteen entries with first values 8 to 23, each carrying 16. By the formula given for
    * map00Cells they line up with the pairs starting at 192 through 252 (192 + 4 × 15 = 252). That
    * is the first sixteen of the twenty-entry run; the remaining four go to map00FramesD.
    */
   private static final GridPosition map00FramesC[] = new GridPosition[] { new GridPosition(8, 16), new GridPosition(9, 16),
            new GridPosition(10, 16), new GridPosition(11, 16), new GridPosition(12, 16), new GridPosition(13, 16),
            new GridPosition(14, 16), new GridPosition(15, 16), new GridPosition(16, 16), new GridPosition(17, 16),
            new GridPosition(18, 16), new GridPosition(19, 16), new GridPosition(20, 16), new GridPosition(21, 16),
            new GridPosition(22, 16), new GridPosition(23, 16) };
   /**
    * First values 24 to 27 finish the 4-apart run of map00Cells, the pairs starting at 256, 260,
    * 264 and 268. Their second values are 8, against 16 in map00FramesC for pairs of the same
    * width, so that run is split across two tracks with different second values.
    */
   private static final GridPosition map00FramesD[] = new GridPosition[] { new GridPosition(24, 8), new GridPosition(25, 8),
            new GridPosition(26, 8), new GridPosition(27, 8) };
   /**
    * Four tracks, one per GridPosition array, in the order A, B, C, D. Their first Frame values
    * 218, 242, 252 and 505 rise with that order, while most other track arrays in this class start
    * at 0. mapEx03R54Tracks uses 218 again.
    */
   private static final Frame map00Tracks[] = new Frame[] { new Frame(218, map00FramesA), new Frame(242, map00FramesB),
            new Frame(252, map00FramesC), new Frame(505, map00FramesD) };
   /**
    * Every mapDefs row takes seven arguments: an asc file name, a short name, an att file name, an
    * animation NamedEntry, a CountedArray, a TextBlock and a door StringPair, with null where a
    * map has none. This entry goes into the first row, map_00, which also takes paletteSet00 and
    * has no door pair. Each NamedEntry in this class hands its ItemGroup the cell array first and
    * the track array second.
    */
   private static final NamedEntry map00Anim = new NamedEntry("map_00_anm", new ItemGroup(map00Cells, map00Tracks));

   /**
    * Two runs of pairs placed end to end: 0 to 24 stepping by 8 with 8, then 32 to 38 stepping by
    * 2 with 2. Each start equals the previous start plus its second value, and 24 + 8 = 32 joins
    * the two runs. map09_00Cells repeats the first run but follows it with 16-wide pairs.
    */
   private static final IntPair[] map02_00Cells = new IntPair[] { new IntPair(0, 8), new IntPair(8, 8), new IntPair(16, 8),
            new IntPair(24, 8), new IntPair(32, 2), new IntPair(34, 2), new IntPair(36, 2), new IntPair(38, 2) };
   /**
    * Positions 0 to 3, the 8-wide pairs, each with 14.
    */
   private static final GridPosition map02_00FramesA[] = new GridPosition[] { new GridPosition(0, 14), new GridPosition(1, 14),
            new GridPosition(2, 14), new GridPosition(3, 14) };
   /**
    * Positions 4 to 7, the 2-wide pairs, also with 14. The second values are the same as in
    * map02_00FramesA; only the widths of the matching cells differ.
    */
   private static final GridPosition map02_00FramesB[] = new GridPosition[] { new GridPosition(4, 14), new GridPosition(5, 14),
            new GridPosition(6, 14), new GridPosition(7, 14) };
   /**
    * Two tracks with first values 0 and 8. map09_00Tracks uses the same two values over a cell
    * array whose second run is 16 wide instead of 2.
    */
   private static final Frame map02_00Tracks[] = new Frame[] { new Frame(0, map02_00FramesA), new Frame(8, map02_00FramesB) };
   /**
    * Goes into the map_02_00 row of mapDefs alongside map02_00DoorFile. The screen
    * map_02_00_00_amd.bin has second value 2, this row's position, and carries map02_00DoorLinks.
    */
   private static final NamedEntry map02_00Anim = new NamedEntry("map_02_00_anm", new ItemGroup(map02_00Cells, map02_00Tracks));

   /**
    * Four 24-wide pairs 32 apart. map0c_00Cells holds the same values, and so do the first four
    * pairs of map00Cells, but each is a separate array, so editing one leaves the others
    * unchanged.
    */
   private static final IntPair[] map02_01Cells = new IntPair[] {
            new IntPair(0, 24), new IntPair(32, 24), new IntPair(64, 24), new IntPair(96, 24) };
   /**
    * Positions 0 to 3 with 12, the same entries as map0c_00Frames and map00FramesA.
    */
   private static final GridPosition map02_01Frames[] = new GridPosition[] { new GridPosition(0, 12), new GridPosition(1, 12),
            new GridPosition(2, 12), new GridPosition(3, 12) };
   /**
    * A single track starting at 0, so map02_01Frames alone covers all four cell positions.
    */
   private static final Frame map02_01Tracks[] = new Frame[] { new Frame(0, map02_01Frames) };
   /**
    * Goes into the map_02_01 row. Its screen map_02_01_00 has second value 3 and carries
    * map02_01DoorLinks.
    */
   private static final NamedEntry map02_01Anim = new NamedEntry("map_02_01_anm", new ItemGroup(map02_01Cells, map02_01Tracks));

   /**
    * Eight 16-wide pairs placed end to end from 0 to 112, each start being the previous one plus
    * 16. map16_02Cells has the same values, and its frames and tracks match too, so the two groups
    * differ only in name.
    */
   private static final IntPair[] map02_03Cells = new IntPair[] { new IntPair(0, 16), new IntPair(16, 16), new IntPair(32, 16),
            new IntPair(48, 16), new IntPair(64, 16), new IntPair(80, 16), new IntPair(96, 16), new IntPair(112, 16) };
   /**
    * Positions 0 to 3 with 9. This array and the next one recur with the same values for map03_01,
    * map08_02, map0a_03, map0c_02 and map16_02.
    */
   private static final GridPosition map02_03FramesA[] = new GridPosition[] { new GridPosition(0, 9), new GridPosition(1, 9),
            new GridPosition(2, 9), new GridPosition(3, 9) };
   /**
    * Positions 4 to 7 with 1, the smallest second value used by any frame array in this class.
    */
   private static final GridPosition map02_03FramesB[] = new GridPosition[] { new GridPosition(4, 1), new GridPosition(5, 1),
            new GridPosition(6, 1), new GridPosition(7, 1) };
   /**
    * Tracks start at 0 and 16. Pairing 0 with the 9 array and 16 with the 1 array is the pattern
    * shared by the six lookalike groups.
    */
   private static final Frame map02_03Tracks[] = new Frame[] { new Frame(0, map02_03FramesA), new Frame(16, map02_03FramesB) };
   /**
    * Goes into the map_02_03 row, which has no door pair. Its five screens carry second value 5
    * and no DoorLink arrays, and their tenth values fall 4, 4, 3, 3, 2.
    */
   private static final NamedEntry map02_03Anim = new NamedEntry("map_02_03_anm", new ItemGroup(map02_03Cells, map02_03Tracks));

   /**
    * Four 26-wide pairs 32 apart, so each leaves a gap of 6 before the next start (0 + 26 = 26,
    * next start 32). map08_00Cells opens with the same four pairs.
    */
   private static final IntPair[] map03_00Cells = new IntPair[] {
            new IntPair(0, 26), new IntPair(32, 26), new IntPair(64, 26), new IntPair(96, 26) };
   /**
    * Positions 0 to 3 with 12.
    */
   private static final GridPosition map03_00Frames[] = new GridPosition[] { new GridPosition(0, 12), new GridPosition(1, 12),
            new GridPosition(2, 12), new GridPosition(3, 12) };
   /**
    * A single track starting at 0, covering all four cell positions.
    */
   private static final Frame map03_00Tracks[] = new Frame[] { new Frame(0, map03_00Frames) };
   /**
    * Goes into the map_03_00 row, the only mapDefs row that passes markerSequence in its fifth
    * slot. Its screen map_03_00_00 carries map03_00DoorLinks.
    */
   private static final NamedEntry map03_00Anim = new NamedEntry("map_03_00_anm", new ItemGroup(map03_00Cells, map03_00Tracks));

   /**
    * Twelve pairs in three runs. The first is 16 wide and placed end to end from 0 to 48. The
    * second is 15 wide, starting 16 apart from 64 to 112, which leaves a gap of one after each
    * pair. The third is 2 wide, placed end to end from 128 to 134. The first eight pairs match
    * map08_02Cells, map0a_03Cells and map0c_02Cells exactly; only this array has the third run.
    */
   private static final IntPair[] map03_01Cells = new IntPair[] { new IntPair(0, 16), new IntPair(16, 16), new IntPair(32, 16),
            new IntPair(48, 16), new IntPair(64, 15), new IntPair(80, 15), new IntPair(96, 15), new IntPair(112, 15),
            new IntPair(128, 2), new IntPair(130, 2), new IntPair(132, 2), new IntPair(134, 2) };
   /**
    * Positions 0 to 3 with 9.
    */
   private static final GridPosition map03_01FramesA[] = new GridPosition[] { new GridPosition(0, 9), new GridPosition(1, 9),
            new GridPosition(2, 9), new GridPosition(3, 9) };
   /**
    * Positions 4 to 7 with 1.
    */
   private static final GridPosition map03_01FramesB[] = new GridPosition[] { new GridPosition(4, 1), new GridPosition(5, 1),
            new GridPosition(6, 1), new GridPosition(7, 1) };
   /**
    * Positions 8 to 11, the 2-wide third run, with 12. This is the array the three lookalike
    * groups lack.
    */
   private static final GridPosition map03_01FramesC[] = new GridPosition[] { new GridPosition(8, 12), new GridPosition(9, 12),
            new GridPosition(10, 12), new GridPosition(11, 12) };
   /**
    * Three tracks at 0, 16 and 32. The first two match the two-track groups that share the first
    * eight cells.
    */
   private static final Frame map03_01Tracks[] = new Frame[] { new Frame(0, map03_01FramesA), new Frame(16, map03_01FramesB),
            new Frame(32, map03_01FramesC) };
   /**
    * map03_01Anim and map03_02Anim are both built from the map03_01Cells and map03_01Tracks
    * fields, so an edit to those declarations changes both map_03_01 and map_03_02. Each entry
    * still gets its own ItemGroup object.
    */
   private static final NamedEntry map03_01Anim = new NamedEntry("map_03_01_anm", new ItemGroup(map03_01Cells, map03_01Tracks));
   /**
    * Goes into the map_03_02 row. Its screens map_03_02_00 to 02 have tenth values 4, 3 and 2.
    */
   private static final NamedEntry map03_02Anim = new NamedEntry("map_03_02_anm", new ItemGroup(map03_01Cells, map03_01Tracks));

   /**
    * Two runs. First come four 30-wide pairs 32 apart. Then come 12-wide pairs in couples placed
    * end to end, 128 + 12 = 140 and 160 + 12 = 172, with the couples 32 apart. map0a_01Cells has
    * the same shape with widths 31 and 14.
    */
   private static final IntPair[] map04_00Cells = new IntPair[] { new IntPair(0, 30), new IntPair(32, 30), new IntPair(64, 30),
            new IntPair(96, 30), new IntPair(128, 12), new IntPair(140, 12), new IntPair(160, 12), new IntPair(172, 12) };
   /**
    * Positions 0 to 3, the 30-wide pairs, with 24.
    */
   private static final GridPosition map04_00FramesA[] = new GridPosition[] { new GridPosition(0, 24), new GridPosition(1, 24),
            new GridPosition(2, 24), new GridPosition(3, 24) };
   /**
    * Positions 4 to 7, the 12-wide couples, also with 24.
    */
   private static final GridPosition map04_00FramesB[] = new GridPosition[] { new GridPosition(4, 24), new GridPosition(5, 24),
            new GridPosition(6, 24), new GridPosition(7, 24) };
   /**
    * Tracks at 0 and 32. The same two values recur for map07_00, map08_00, map0a_01, map17_00 and
    * map19_00.
    */
   private static final Frame map04_00Tracks[] = new Frame[] { new Frame(0, map04_00FramesA), new Frame(32, map04_00FramesB) };
   /**
    * mapEx01R02Anim is built from the same two arrays, so map_04_00 and map_ex01_r02 change
    * together.
    */
   private static final NamedEntry map04_00Anim = new NamedEntry("map_04_00_anm", new ItemGroup(map04_00Cells, map04_00Tracks));
   /**
    * The map_ex01_r02 row also reuses map_04_00_asc.bin and map_04_00_att.bin. Its door pair
    * mapEx01R02DoorFile names map_04_00_door.aob, so this variant draws every file from map_04_00.
    */
   private static final NamedEntry mapEx01R02Anim = new NamedEntry("map_ex01_r02_anm", new ItemGroup(map04_00Cells, map04_00Tracks));

   /**
    * Two interleaved runs: 12-wide pairs at 0, 32, 64 and 96, and 20-wide pairs at 12, 44, 76 and
    * 108. Each 20-wide pair starts where a 12-wide one ends (32 + 12 = 44) and ends where the next
    * begins (44 + 20 = 64). Together they tile 0 to 128 with no gaps or overlap. map11_00Cells
    * holds the same values.
    */
   private static final IntPair[] map05_01Cells = new IntPair[] { new IntPair(0, 12), new IntPair(32, 12), new IntPair(64, 12),
            new IntPair(96, 12), new IntPair(12, 20), new IntPair(44, 20), new IntPair(76, 20), new IntPair(108, 20) };
   /**
    * Positions 0 to 3, the 12-wide pairs, with 9.
    */
   private static final GridPosition map05_01FramesA[] = new GridPosition[] { new GridPosition(0, 9), new GridPosition(1, 9),
            new GridPosition(2, 9), new GridPosition(3, 9) };
   /**
    * Positions 4 to 7, the 20-wide pairs, also with 9.
    */
   private static final GridPosition map05_01FramesB[] = new GridPosition[] { new GridPosition(4, 9), new GridPosition(5, 9),
            new GridPosition(6, 9), new GridPosition(7, 9) };
   /**
    * Tracks at 0 and 12. The second value equals the width of the first run's pairs, both here and
    * in map11_00Tracks.
    */
   private static final Frame map05_01Tracks[] = new Frame[] { new Frame(0, map05_01FramesA), new Frame(12, map05_01FramesB) };
   /**
    * Goes into the map_05_01 row. Its eight screens map_05_01_00 to 07 take map05_01DoorLinks1 to
    * 8 in that order.
    */
   private static final NamedEntry map05_01Anim = new NamedEntry("map_05_01_anm", new ItemGroup(map05_01Cells, map05_01Tracks));

   /**
    * Four 20-wide pairs 32 apart, then four 16-wide pairs placed end to end from 128 to 176 (128 +
    * 16 = 144).
    */
   private static final IntPair[] map07_00Cells = new IntPair[] { new IntPair(0, 20), new IntPair(32, 20), new IntPair(64, 20),
            new IntPair(96, 20), new IntPair(128, 16), new IntPair(144, 16), new IntPair(160, 16), new IntPair(176, 16) };
   /**
    * Positions 0 to 3 with 9.
    */
   private static final GridPosition map07_00FramesA[] = new GridPosition[] { new GridPosition(0, 9), new GridPosition(1, 9),
            new GridPosition(2, 9), new GridPosition(3, 9) };
   /**
    * Positions 4 to 7 with 21, the only frame second value of 21 in this class.
    */
   private static final GridPosition map07_00FramesB[] = new GridPosition[] { new GridPosition(4, 21), new GridPosition(5, 21),
            new GridPosition(6, 21), new GridPosition(7, 21) };
   /**
    * Tracks at 0 and 32.
    */
   private static final Frame map07_00Tracks[] = new Frame[] { new Frame(0, map07_00FramesA), new Frame(32, map07_00FramesB) };
   /**
    * mapEx03EntrAnim below is built from the same two arrays.
    */
   private static final NamedEntry map07_00Anim = new NamedEntry("map_07_00_anm", new ItemGroup(map07_00Cells, map07_00Tracks));
   /**
    * The map_ex03_entr row reuses map_07_00_asc.bin and map_07_00_att.bin. Its door pair
    * mapEx03Ent07DoorFile names map_07_00_door.aob. Unlike map_07_00, it gets no palette set.
    */
   private static final NamedEntry mapEx03EntrAnim = new NamedEntry("map_ex03_entr_anm", new ItemGroup(map07_00Cells, map07_00Tracks));

   /**
    * Four 26-wide pairs 32 apart (the same as map03_00Cells), then 10-wide pairs at 128, 138, 148
    * and 160. The first three are placed end to end (128 + 10 = 138, 138 + 10 = 148), but the last
    * starts at 160, two past 148 + 10 = 158.
    */
   private static final IntPair[] map08_00Cells = new IntPair[] { new IntPair(0, 26), new IntPair(32, 26), new IntPair(64, 26),
            new IntPair(96, 26), new IntPair(128, 10), new IntPair(138, 10), new IntPair(148, 10), new IntPair(160, 10) };
   /**
    * Positions 0 to 3 with 12.
    */
   private static final GridPosition map08_00FramesA[] = new GridPosition[] { new GridPosition(0, 12), new GridPosition(1, 12),
            new GridPosition(2, 12), new GridPosition(3, 12) };
   /**
    * Positions 4 to 7, the 10-wide pairs, also with 12.
    */
   private static final GridPosition map08_00FramesB[] = new GridPosition[] { new GridPosition(4, 12), new GridPosition(5, 12),
            new GridPosition(6, 12), new GridPosition(7, 12) };
   /**
    * Tracks at 0 and 32.
    */
   private static final Frame map08_00Tracks[] = new Frame[] { new Frame(0, map08_00FramesA), new Frame(32, map08_00FramesB) };
   /**
    * map08_00Anim, mapEx00R02Anim and mapEx03R20Anim all wrap map08_00Cells and map08_00Tracks:
    * three names over one set of arrays.
    */
   private static final NamedEntry map08_00Anim = new NamedEntry("map_08_00_anm", new ItemGroup(map08_00Cells, map08_00Tracks));
   /**
    * The map_ex00_r02 row reuses map_08_00_asc.bin and map_08_00_att.bin, and mapEx00R02DoorFile
    * names map_08_00_door.aob.
    */
   private static final NamedEntry mapEx00R02Anim = new NamedEntry("map_ex00_r02_anm", new ItemGroup(map08_00Cells, map08_00Tracks));
   /**
    * The map_ex03_r20 row pairs the same files with mapEx03R20DoorFile. Its screen
    * map_ex03_r20_amd.bin carries no DoorLink array.
    */
   private static final NamedEntry mapEx03R20Anim = new NamedEntry("map_ex03_r20_anm", new ItemGroup(map08_00Cells, map08_00Tracks));

   /**
    * Same values as the first eight pairs of map03_01Cells. With the matching frames and tracks
    * below, this group equals map03_01's without the 2-wide third run.
    */
   private static final IntPair[] map08_02Cells = new IntPair[] { new IntPair(0, 16), new IntPair(16, 16), new IntPair(32, 16),
            new IntPair(48, 16), new IntPair(64, 15), new IntPair(80, 15), new IntPair(96, 15), new IntPair(112, 15) };
   /**
    * Positions 0 to 3 with 9.
    */
   private static final GridPosition map08_02FramesA[] = new GridPosition[] { new GridPosition(0, 9), new GridPosition(1, 9),
            new GridPosition(2, 9), new GridPosition(3, 9) };
   /**
    * Positions 4 to 7 with 1.
    */
   private static final GridPosition map08_02FramesB[] = new GridPosition[] { new GridPosition(4, 1), new GridPosition(5, 1),
            new GridPosition(6, 1), new GridPosition(7, 1) };
   /**
    * Tracks at 0 and 16.
    */
   private static final Frame map08_02Tracks[] = new Frame[] { new Frame(0, map08_02FramesA), new Frame(16, map08_02FramesB) };
   /**
    * Goes into the map_08_02 row. Its screens map_08_02_00 to 02 have tenth values 4, 3 and 2 and
    * carry no DoorLink arrays.
    */
   private static final NamedEntry map08_02Anim = new NamedEntry("map_08_02_anm", new ItemGroup(map08_02Cells, map08_02Tracks));

   /**
    * Four 8-wide pairs placed end to end from 0, then four 16-wide pairs placed end to end from 32
    * to 80. The sum 24 + 8 = 32 joins the runs.
    */
   private static final IntPair[] map09_00Cells = new IntPair[] { new IntPair(0, 8), new IntPair(8, 8), new IntPair(16, 8),
            new IntPair(24, 8), new IntPair(32, 16), new IntPair(48, 16), new IntPair(64, 16), new IntPair(80, 16) };
   /**
    * Positions 0 to 3 with 14.
    */
   private static final GridPosition map09_00FramesA[] =
            new GridPosition[] { new GridPosition(0, 14), new GridPosition(1, 14), new GridPosition(2, 14),
                     new GridPosition(3, 14) };
   /**
    * Positions 4 to 7, the 16-wide pairs, also with 14.
    */
   private static final GridPosition map09_00FramesB[] =
            new GridPosition[] { new GridPosition(4, 14), new GridPosition(5, 14), new GridPosition(6, 14),
                     new GridPosition(7, 14) };
   /**
    * Tracks at 0 and 8, the same values as map02_00Tracks.
    */
   private static final Frame map09_00Tracks[] = new Frame[] { new Frame(0, map09_00FramesA), new Frame(8, map09_00FramesB) };
   /**
    * Goes into the map_09_00 row with map09DoorFile. Its single screen map_09_00_00 carries
    * map09DoorLinks.
    */
   private static final NamedEntry map09_00Anim = new NamedEntry("map_09_00_anm", new ItemGroup(map09_00Cells, map09_00Tracks));

   /**
    * Four 2-wide pairs placed end to end from 0 to 6. mapEx02R40Cells opens with the same four
    * pairs.
    */
   private static final IntPair[] map0a_00Cells = new IntPair[] { new IntPair(0, 2), new IntPair(2, 2), new IntPair(4, 2),
            new IntPair(6, 2) };
   /**
    * Positions 0 to 3 with 7, the same entries as mapEx02R40FramesA.
    */
   private static final GridPosition map0a_00Frames[] = new GridPosition[] { new GridPosition(0, 7), new GridPosition(1, 7),
            new GridPosition(2, 7), new GridPosition(3, 7) };
   /**
    * A single track starting at 0.
    */
   private static final Frame map0a_00Tracks[] = new Frame[] { new Frame(0, map0a_00Frames) };
   /**
    * Goes into the map_0a_00 row. map_ex02_r40 borrows map_0a_00_att.bin and map_0a_00_door.aob,
    * but it has its own animation group, mapEx02R40Anim.
    */
   private static final NamedEntry map0a_00Anim = new NamedEntry("map_0a_00_anm", new ItemGroup(map0a_00Cells, map0a_00Tracks));

   /**
    * Same shape as map04_00Cells: four 31-wide pairs 32 apart, then 14-wide couples placed end to
    * end, 128 + 14 = 142 and 160 + 14 = 174.
    */
   private static final IntPair[] map0a_01Cells = new IntPair[] { new IntPair(0, 31), new IntPair(32, 31), new IntPair(64, 31),
            new IntPair(96, 31), new IntPair(128, 14), new IntPair(142, 14), new IntPair(160, 14), new IntPair(174, 14) };
   /**
    * Positions 0 to 3 with 12.
    */
   private static final GridPosition map0a_01FramesA[] =
            new GridPosition[] { new GridPosition(0, 12), new GridPosition(1, 12), new GridPosition(2, 12),
                     new GridPosition(3, 12) };
   /**
    * Positions 4 to 7, the 14-wide couples, also with 12.
    */
   private static final GridPosition map0a_01FramesB[] =
            new GridPosition[] { new GridPosition(4, 12), new GridPosition(5, 12), new GridPosition(6, 12),
                     new GridPosition(7, 12) };
   /**
    * Tracks at 0 and 32.
    */
   private static final Frame map0a_01Tracks[] = new Frame[] { new Frame(0, map0a_01FramesA), new Frame(32, map0a_01FramesB) };
   /**
    * Goes into the map_0a_01 row with map0a_01DoorFile. Its screen map_0a_01_00 carries
    * map0a_01DoorLinks.
    */
   private static final NamedEntry map0a_01Anim = new NamedEntry("map_0a_01_anm", new ItemGroup(map0a_01Cells, map0a_01Tracks));

   /**
    * Same values as map08_02Cells: 16-wide pairs placed end to end, then 15-wide pairs 16 apart.
    */
   private static final IntPair[] map0a_03Cells = new IntPair[] { new IntPair(0, 16), new IntPair(16, 16), new IntPair(32, 16),
            new IntPair(48, 16), new IntPair(64, 15), new IntPair(80, 15), new IntPair(96, 15), new IntPair(112, 15) };
   /**
    * Positions 0 to 3 with 9.
    */
   private static final GridPosition map0a_03FramesA[] = new GridPosition[] { new GridPosition(0, 9), new GridPosition(1, 9),
            new GridPosition(2, 9), new GridPosition(3, 9) };
   /**
    * Positions 4 to 7 with 1.
    */
   private static final GridPosition map0a_03FramesB[] = new GridPosition[] { new GridPosition(4, 1), new GridPosition(5, 1),
            new GridPosition(6, 1), new GridPosition(7, 1) };
   /**
    * Tracks at 0 and 16.
    */
   private static final Frame map0a_03Tracks[] = new Frame[] { new Frame(0, map0a_03FramesA), new Frame(16, map0a_03FramesB) };
   /**
    * Goes into the map_0a_03 row. Its screens 00 to 02 have tenth values 4, 3 and 2.
    */
   private static final NamedEntry map0a_03Anim = new NamedEntry("map_0a_03_anm", new ItemGroup(map0a_03Cells, map0a_03Tracks));

   /**
    * Four 16-wide pairs placed end to end. mapEx03R00Cells, map17_02Cells and map18_01Cells hold
    * the same values in separate arrays.
    */
   private static final IntPair[] map0b_00Cells = new IntPair[] { new IntPair(0, 16), new IntPair(16, 16), new IntPair(32, 16),
            new IntPair(48, 16) };
   /**
    * Positions 0 to 3 with 8. mapEx03R00Frames uses 12 over the same cell values.
    */
   private static final GridPosition map0b_00Frames[] = new GridPosition[] { new GridPosition(0, 8), new GridPosition(1, 8),
            new GridPosition(2, 8), new GridPosition(3, 8) };
   /**
    * A single track starting at 0.
    */
   private static final Frame map0b_00Tracks[] = new Frame[] { new Frame(0, map0b_00Frames) };
   /**
    * Goes into the map_0b_00 row. Its five screens share second value 22 and carry, in order:
    * map0bDoorLinks1, none, map0bDoorLinks2, none, map0bDoorLinks3.
    */
   private static final NamedEntry map0b_00Anim = new NamedEntry("map_0b_00_anm", new ItemGroup(map0b_00Cells, map0b_00Tracks));

   /**
    * Same values as map02_01Cells: four 24-wide pairs 32 apart.
    */
   private static final IntPair[] map0c_00Cells = new IntPair[] { new IntPair(0, 24), new IntPair(32, 24), new IntPair(64, 24),
            new IntPair(96, 24) };
   /**
    * Positions 0 to 3 with 12.
    */
   private static final GridPosition map0c_00Frames[] = new GridPosition[] { new GridPosition(0, 12), new GridPosition(1, 12),
            new GridPosition(2, 12), new GridPosition(3, 12) };
   /**
    * A single track starting at 0.
    */
   private static final Frame map0c_00Tracks[] = new Frame[] { new Frame(0, map0c_00Frames) };
   /**
    * mapEx03R40Anim below wraps the same two arrays.
    */
   private static final NamedEntry map0c_00Anim = new NamedEntry("map_0c_00_anm", new ItemGroup(map0c_00Cells, map0c_00Tracks));
   /**
    * The map_ex03_r40 row reuses map_0c_00_asc.bin and map_0c_00_att.bin, and mapEx03R40DoorFile
    * names map_0c_00_door.aob.
    */
   private static final NamedEntry mapEx03R40Anim = new NamedEntry("map_ex03_r40_anm", new ItemGroup(map0c_00Cells, map0c_00Tracks));

   /**
    * Same values as map08_02Cells and map0a_03Cells, kept in a separate array.
    */
   private static final IntPair[] map0c_02Cells = new IntPair[] { new IntPair(0, 16), new IntPair(16, 16), new IntPair(32, 16),
            new IntPair(48, 16), new IntPair(64, 15), new IntPair(80, 15), new IntPair(96, 15), new IntPair(112, 15) };
   /**
    * Positions 0 to 3 with 9.
    */
   private static final GridPosition map0c_02FramesA[] = new GridPosition[] { new GridPosition(0, 9), new GridPosition(1, 9),
            new GridPosition(2, 9), new GridPosition(3, 9) };
   /**
    * Positions 4 to 7 with 1.
    */
   private static final GridPosition map0c_02FramesB[] = new GridPosition[] { new GridPosition(4, 1), new GridPosition(5, 1),
            new GridPosition(6, 1), new GridPosition(7, 1) };
   /**
    * Tracks at 0 and 16.
    */
   private static final Frame map0c_02Tracks[] = new Frame[] { new Frame(0, map0c_02FramesA), new Frame(16, map0c_02FramesB) };
   /**
    * Goes into the map_0c_02 row. Screens map_0c_02_00 and 01 (tenth values 6 and 2) carry second
    * value 25. So do map_0c_02_02 and 03 further down mapChunks (tenth values 4 and 3).
    */
   private static final NamedEntry map0c_02Anim = new NamedEntry("map_0c_02_anm", new ItemGroup(map0c_02Cells, map0c_02Tracks));

   /**
    * Eight 4-wide pairs placed end to end from 0 to 28.
    */
   private static final IntPair[] map0d_00Cells =
            new IntPair[] { new IntPair(0, 4), new IntPair(4, 4), new IntPair(8, 4), new IntPair(12, 4),
                     new IntPair(16, 4), new IntPair(20, 4), new IntPair(24, 4), new IntPair(28, 4) };
   /**
    * Forty-eight entries, all with second value 1, in four blocks of twelve. In the first block
    * positions 0 and 1 alternate six times; the next blocks do the same with 2 and 3, then 4 and
    * 5, then 6 and 7. Each of the eight cell positions therefore appears exactly six times.
    * Entries 12 to 15, for example, read 2, 3, 2, 3.
    */
   private static final GridPosition map0d_00Frames[] =
            new GridPosition[] {
                     new GridPosition(0, 1), new GridPosition(1, 1),
                     new GridPosition(0, 1), new GridPosition(1, 1), new GridPosition(0, 1), new GridPosition(1, 1),
                     new GridPosition(0, 1), new GridPosition(1, 1), new GridPosition(0, 1), new GridPosition(1, 1),
                     new GridPosition(0, 1), new GridPosition(1, 1), new GridPosition(2, 1), new GridPosition(3, 1),
                     new GridPosition(2, 1), new GridPosition(3, 1), new GridPosition(2, 1), new GridPosition(3, 1),
                     new GridPosition(2, 1), new GridPosition(3, 1), new GridPosition(2, 1), new GridPosition(3, 1),
                     new GridPosition(2, 1), new GridPosition(3, 1), new GridPosition(4, 1), new GridPosition(5, 1),
                     new GridPosition(4, 1), new GridPosition(5, 1), new GridPosition(4, 1), new GridPosition(5, 1),
                     new GridPosition(4, 1), new GridPosition(5, 1), new GridPosition(4, 1), new GridPosition(5, 1),
                     new GridPosition(4, 1), new GridPosition(5, 1), new GridPosition(6, 1), new GridPosition(7, 1),
                     new GridPosition(6, 1), new GridPosition(7, 1), new GridPosition(6, 1), new GridPosition(7, 1),
                     new GridPosition(6, 1), new GridPosition(7, 1), new GridPosition(6, 1), new GridPosition(7, 1),
                     new GridPosition(6, 1), new GridPosition(7, 1) };
   /**
    * One track starting at 0 over all forty-eight entries.
    */
   private static final Frame map0d_00Tracks[] = new Frame[] { new Frame(0, map0d_00Frames) };
   /**
    * Goes into the map_0d_00 row with map0dDoorFile. Its screens 00 to 02 carry map0dDoorLinks1 to
    * 3.
    */
   private static final NamedEntry map0d_00Anim = new NamedEntry("map_0d_00_anm", new ItemGroup(map0d_00Cells, map0d_00Tracks));

   /**
    * Four 28-wide pairs 32 apart, leaving a gap of 4 after each (0 + 28 = 28, next start 32).
    */
   private static final IntPair[] map0e_00Cells = new IntPair[] { new IntPair(0, 28), new IntPair(32, 28), new IntPair(64, 28),
            new IntPair(96, 28) };
   /**
    * Positions 0 to 3 with 16.
    */
   private static final GridPosition map0e_00Frames[] = new GridPosition[] { new GridPosition(0, 16), new GridPosition(1, 16),
            new GridPosition(2, 16), new GridPosition(3, 16) };
   /**
    * A single track starting at 0.
    */
   private static final Frame map0e_00Tracks[] = new Frame[] { new Frame(0, map0e_00Frames) };
   /**
    * Goes into the map_0e_00 row. Its three screens take map0eDoorLinks1 to 3 in order.
    */
   private static final NamedEntry map0e_00Anim = new NamedEntry("map_0e_00_anm", new ItemGroup(map0e_00Cells, map0e_00Tracks));

   /**
    * Four 12-wide pairs placed end to end from 0 to 36.
    */
   private static final IntPair[] map0f_00Cells = new IntPair[] { new IntPair(0, 12), new IntPair(12, 12), new IntPair(24, 12),
            new IntPair(36, 12) };
   /**
    * Eight entries that visit positions 0 to 3 twice. On the first pass position 0 carries 100; on
    * the second it carries 5. Position 1 carries 5 and positions 2 and 3 carry 7 on both passes,
    * so the two passes differ only in the opening entry.
    */
   private static final GridPosition map0f_00Frames[] = new GridPosition[] { new GridPosition(0, 100), new GridPosition(1, 5),
            new GridPosition(2, 7), new GridPosition(3, 7), new GridPosition(0, 5), new GridPosition(1, 5),
            new GridPosition(2, 7), new GridPosition(3, 7) };
   /**
    * A single track starting at 0 over both passes.
    */
   private static final Frame map0f_00Tracks[] = new Frame[] { new Frame(0, map0f_00Frames) };
   /**
    * Goes into the map_0f_00 row with map0fDoorFile. The screen map_0f_00_00 carries
    * map0fDoorLinks.
    */
   private static final NamedEntry map0f_00Anim = new NamedEntry("map_0f_00_anm", new ItemGroup(map0f_00Cells, map0f_00Tracks));

   /**
    * Same values as map05_01Cells: 12-wide pairs at 0, 32, 64 and 96 interleaved with 20-wide
    * pairs at 12, 44, 76 and 108, tiling 0 to 128.
    */
   private static final IntPair[] map11_00Cells = new IntPair[] { new IntPair(0, 12), new IntPair(32, 12), new IntPair(64, 12),
            new IntPair(96, 12), new IntPair(12, 20), new IntPair(44, 20), new IntPair(76, 20), new IntPair(108, 20) };
   /**
    * Positions 0 to 3 with 14.
    */
   private static final GridPosition map11_00FramesA[] =
            new GridPosition[] { new GridPosition(0, 14), new GridPosition(1, 14), new GridPosition(2, 14),
                     new GridPosition(3, 14) };
   /**
    * Positions 4 to 7 with 14.
    */
   private static final GridPosition map11_00FramesB[] =
            new GridPosition[] { new GridPosition(4, 14), new GridPosition(5, 14), new GridPosition(6, 14),
                     new GridPosition(7, 14) };
   /**
    * Tracks at 0 and 12, as in map05_01Tracks. The two groups differ only in their second values,
    * 14 here against 9 there.
    */
   private static final Frame map11_00Tracks[] = new Frame[] { new Frame(0, map11_00FramesA), new Frame(12, map11_00FramesB) };
   /**
    * Goes into the map_11_00 row. The EX_map rows 005, 008, 009, 012, 015 and 041 also carry
    * second value 30 and name map_11_00 in their thirteenth argument.
    */
   private static final NamedEntry map11_00Anim = new NamedEntry("map_11_00_anm", new ItemGroup(map11_00Cells, map11_00Tracks));

   /**
    * Four 6-wide pairs placed end to end from 0 to 18, then four 28-wide pairs 32 apart from 32 to
    * 128. The second run starts 8 past the end of the first (18 + 6 = 24).
    */
   private static final IntPair[] map14_00Cells = new IntPair[] { new IntPair(0, 6), new IntPair(6, 6), new IntPair(12, 6),
            new IntPair(18, 6), new IntPair(32, 28), new IntPair(64, 28), new IntPair(96, 28), new IntPair(128, 28) };
   /**
    * Positions 0 to 3, the 6-wide pairs, with 1.
    */
   private static final GridPosition map14_00FramesA[] =
            new GridPosition[] { new GridPosition(0, 1), new GridPosition(1, 1), new GridPosition(2, 1),
                     new GridPosition(3, 1) };
   /**
    * Positions 4 to 7, the 28-wide pairs, with 16.
    */
   private static final GridPosition map14_00FramesB[] =
            new GridPosition[] { new GridPosition(4, 16), new GridPosition(5, 16), new GridPosition(6, 16),
                     new GridPosition(7, 16) };
   /**
    * The only multi-track array in this class whose first values fall (32, then 0); every other
    * one lists them rising. The 32 goes with the 6-wide positions and the 0 with the 28-wide ones.
    */
   private static final Frame map14_00Tracks[] = new Frame[] { new Frame(32, map14_00FramesA), new Frame(0, map14_00FramesB) };
   /**
    * map_14_00 is one of three mapDefs rows with a palette set, here paletteSet14. Its screens 00
    * to 02 carry map14DoorLinks1 to 3, while 03 and 04 carry none.
    */
   private static final NamedEntry map14_00Anim = new NamedEntry("map_14_00_anm", new ItemGroup(map14_00Cells, map14_00Tracks));

   /**
    * Four 16-wide pairs placed end to end from 0, then four 4-wide pairs placed end to end from 64
    * to 76. The sum 48 + 16 = 64 joins the runs.
    */
   private static final IntPair[] map15_00Cells = new IntPair[] { new IntPair(0, 16), new IntPair(16, 16), new IntPair(32, 16),
            new IntPair(48, 16), new IntPair(64, 4), new IntPair(68, 4), new IntPair(72, 4), new IntPair(76, 4) };
   /**
    * Positions 0 to 3 with 9.
    */
   private static final GridPosition map15_00FramesA[] = new GridPosition[] { new GridPosition(0, 9), new GridPosition(1, 9),
            new GridPosition(2, 9), new GridPosition(3, 9) };
   /**
    * Positions 4 to 7, the 4-wide pairs, also with 9.
    */
   private static final GridPosition map15_00FramesB[] = new GridPosition[] { new GridPosition(4, 9), new GridPosition(5, 9),
            new GridPosition(6, 9), new GridPosition(7, 9) };
   /**
    * Tracks at 0 and 16.
    */
   private static final Frame map15_00Tracks[] = new Frame[] { new Frame(0, map15_00FramesA), new Frame(16, map15_00FramesB) };
   /**
    * Goes into the map_15_00 row with map15DoorFile. Its screen map_15_00_00 carries
    * map15DoorLinks.
    */
   private static final NamedEntry map15_00Anim = new NamedEntry("map_15_00_anm", new ItemGroup(map15_00Cells, map15_00Tracks));

   /**
    * Four 15-wide pairs 16 apart, each ending one short of the next start. mapEx03R73Cells holds
    * the same values in a separate array.
    */
   private static final IntPair[] map16_00Cells = new IntPair[] { new IntPair(0, 15), new IntPair(16, 15), new IntPair(32, 15),
            new IntPair(48, 15) };
   /**
    * Positions 0 to 3 with 17, matched entry for entry by mapEx03R73Frames.
    */
   private static final GridPosition map16_00Frames[] =
            new GridPosition[] { new GridPosition(0, 17), new GridPosition(1, 17), new GridPosition(2, 17),
                     new GridPosition(3, 17) };
   /**
    * A single track starting at 0.
    */
   private static final Frame map16_00Tracks[] = new Frame[] { new Frame(0, map16_00Frames) };
   /**
    * Goes into the map_16_00 row. map_ex03_r73 borrows map_16_00_att.bin and map_16_00_door.aob
    * but builds its animation from its own copies of these values, so editing one group leaves the
    * other unchanged.
    */
   private static final NamedEntry map16_00Anim = new NamedEntry("map_16_00_anm", new ItemGroup(map16_00Cells, map16_00Tracks));

   /**
    * Same values as map02_03Cells: eight 16-wide pairs placed end to end.
    */
   private static final IntPair[] map16_02Cells = new IntPair[] { new IntPair(0, 16), new IntPair(16, 16), new IntPair(32, 16),
            new IntPair(48, 16), new IntPair(64, 16), new IntPair(80, 16), new IntPair(96, 16), new IntPair(112, 16) };
   /**
    * Positions 0 to 3 with 9.
    */
   private static final GridPosition map16_02FramesA[] = new GridPosition[] { new GridPosition(0, 9), new GridPosition(1, 9),
            new GridPosition(2, 9), new GridPosition(3, 9) };
   /**
    * Positions 4 to 7 with 1.
    */
   private static final GridPosition map16_02FramesB[] = new GridPosition[] { new GridPosition(4, 1), new GridPosition(5, 1),
            new GridPosition(6, 1), new GridPosition(7, 1) };
   /**
    * Tracks at 0 and 16.
    */
   private static final Frame map16_02Tracks[] = new Frame[] { new Frame(0, map16_02FramesA), new Frame(16, map16_02FramesB) };
   /**
    * Goes into the map_16_02 row. Its three screens carry second value 37, repeat their twelfth
    * argument as the thirteenth, and have tenth values 4, 3 and 2.
    */
   private static final NamedEntry map16_02Anim = new NamedEntry("map_16_02_anm", new ItemGroup(map16_02Cells, map16_02Tracks));

   /**
    * Four 32-wide pairs placed end to end from 0 to 96, then four 27-wide pairs 32 apart from 128
    * to 224.
    */
   private static final IntPair[] map17_00Cells = new IntPair[] { new IntPair(0, 32), new IntPair(32, 32), new IntPair(64, 32),
            new IntPair(96, 32), new IntPair(128, 27), new IntPair(160, 27), new IntPair(192, 27), new IntPair(224, 27) };
   /**
    * Positions 0 to 3 with 12.
    */
   private static final GridPosition map17_00FramesA[] = new GridPosition[] { new GridPosition(0, 12), new GridPosition(1, 12),
            new GridPosition(2, 12), new GridPosition(3, 12) };
   /**
    * Positions 4 to 7 with 12.
    */
   private static final GridPosition map17_00FramesB[] = new GridPosition[] { new GridPosition(4, 12), new GridPosition(5, 12),
            new GridPosition(6, 12), new GridPosition(7, 12) };
   /**
    * Tracks at 0 and 32.
    */
   private static final Frame map17_00Tracks[] = new Frame[] { new Frame(0, map17_00FramesA), new Frame(32, map17_00FramesB) };
   /**
    * Four names share one set of arrays: map_17_00, map_ex03_sh04, map_ex02_r20 and map_ex03_fx02.
    */
   private static final NamedEntry map17_00Anim = new NamedEntry("map_17_00_anm", new ItemGroup(map17_00Cells, map17_00Tracks));
   /**
    * The map_ex03_sh04 row has its own asc file, map_ex03_sh04_asc.bin, but takes
    * map_17_00_att.bin and a door pair that names map_17_00_door.aob.
    */
   private static final NamedEntry mapEx03Sh04Anim = new NamedEntry("map_ex03_sh04_anm", new ItemGroup(map17_00Cells, map17_00Tracks));
   /**
    * The map_ex02_r20 row reuses map_17_00_asc.bin as well as the att and aob files.
    */
   private static final NamedEntry mapEx02R20Anim = new NamedEntry("map_ex02_r20_anm", new ItemGroup(map17_00Cells, map17_00Tracks));
   /**
    * map_ex03_fx02 also reuses map_17_00_asc.bin. map_ex03_r45, the fifth mapDefs row built on
    * map_17_00 files, has no animation group.
    */
   private static final NamedEntry mapEx03Fx02Anim = new NamedEntry("map_ex03_fx02_anm", new ItemGroup(map17_00Cells, map17_00Tracks));

   /**
    * Four 16-wide pairs placed end to end, the same values as map18_01Cells, map0b_00Cells and
    * mapEx03R00Cells.
    */
   private static final IntPair[] map17_02Cells = new IntPair[] { new IntPair(0, 16), new IntPair(16, 16), new IntPair(32, 16),
            new IntPair(48, 16) };
   /**
    * Positions 0 to 3 with 9, the same entries as map18_01Frames.
    */
   private static final GridPosition map17_02Frames[] = new GridPosition[] { new GridPosition(0, 9), new GridPosition(1, 9),
            new GridPosition(2, 9), new GridPosition(3, 9) };
   /**
    * A single track starting at 0.
    */
   private static final Frame map17_02Tracks[] = new Frame[] { new Frame(0, map17_02Frames) };
   /**
    * Goes into the map_17_02 row. Its two screens have tenth values 4 and 3.
    */
   private static final NamedEntry map17_02Anim = new NamedEntry("map_17_02_anm", new ItemGroup(map17_02Cells, map17_02Tracks));

   /**
    * Twelve pairs: four 31-wide pairs 32 apart, then eight 4-wide pairs placed end to end from 128
    * to 156.
    */
   private static final IntPair[] map18_00Cells = new IntPair[] { new IntPair(0, 31), new IntPair(32, 31), new IntPair(64, 31),
            new IntPair(96, 31), new IntPair(128, 4), new IntPair(132, 4), new IntPair(136, 4), new IntPair(140, 4),
            new IntPair(144, 4), new IntPair(148, 4), new IntPair(152, 4), new IntPair(156, 4) };
   /**
    * Positions 0 to 3 with 12.
    */
   private static final GridPosition map18_00FramesA[] = new GridPosition[] { new GridPosition(0, 12), new GridPosition(1, 12),
            new GridPosition(2, 12), new GridPosition(3, 12) };
   /**
    * Positions 4 to 7, the 4-wide pairs at 128 to 140, with 8.
    */
   private static final GridPosition map18_00FramesB[] = new GridPosition[] { new GridPosition(4, 8), new GridPosition(5, 8),
            new GridPosition(6, 8), new GridPosition(7, 8) };
   /**
    * Positions 8 to 11, the 4-wide pairs at 144 to 156, with uneven second values 60, 6, 4 and 6.
    * The first entry's 60 is ten times the largest of the others.
    */
   private static final GridPosition map18_00FramesC[] = new GridPosition[] { new GridPosition(8, 60), new GridPosition(9, 6),
            new GridPosition(10, 4), new GridPosition(11, 6) };
   /**
    * Three tracks at 0, 32 and 36.
    */
   private static final Frame map18_00Tracks[] = new Frame[] { new Frame(0, map18_00FramesA), new Frame(32, map18_00FramesB),
            new Frame(36, map18_00FramesC) };
   /**
    * mapEx03R30Anim below wraps the same two arrays.
    */
   private static final NamedEntry map18_00Anim = new NamedEntry("map_18_00_anm", new ItemGroup(map18_00Cells, map18_00Tracks));
   /**
    * The map_ex03_r30 row reuses map_18_00_asc.bin and map_18_00_att.bin, with mapEx03R30DoorFile
    * naming map_18_00_door.aob.
    */
   private static final NamedEntry mapEx03R30Anim = new NamedEntry("map_ex03_r30_anm", new ItemGroup(map18_00Cells, map18_00Tracks));

   /**
    * Same values as map17_02Cells, kept in a separate array.
    */
   private static final IntPair[] map18_01Cells = new IntPair[] { new IntPair(0, 16), new IntPair(16, 16), new IntPair(32, 16),
            new IntPair(48, 16) };
   /**
    * Positions 0 to 3 with 9.
    */
   private static final GridPosition map18_01Frames[] = new GridPosition[] { new GridPosition(0, 9), new GridPosition(1, 9),
            new GridPosition(2, 9), new GridPosition(3, 9) };
   /**
    * A single track starting at 0.
    */
   private static final Frame map18_01Tracks[] = new Frame[] { new Frame(0, map18_01Frames) };
   /**
    * Goes into the map_18_01 row. Its single screen has tenth value 6.
    */
   private static final NamedEntry map18_01Anim = new NamedEntry("map_18_01_anm", new ItemGroup(map18_01Cells, map18_01Tracks));

   /**
    * Four 30-wide pairs 32 apart, then four 22-wide pairs 32 apart from 128 to 224.
    */
   private static final IntPair[] map19_00Cells = new IntPair[] { new IntPair(0, 30), new IntPair(32, 30), new IntPair(64, 30),
            new IntPair(96, 30), new IntPair(128, 22), new IntPair(160, 22), new IntPair(192, 22), new IntPair(224, 22) };
   /**
    * Positions 0 to 3 with 12.
    */
   private static final GridPosition map19_00FramesA[] = new GridPosition[] { new GridPosition(0, 12), new GridPosition(1, 12),
            new GridPosition(2, 12), new GridPosition(3, 12) };
   /**
    * Positions 4 to 7 with 12.
    */
   private static final GridPosition map19_00FramesB[] = new GridPosition[] { new GridPosition(4, 12), new GridPosition(5, 12),
            new GridPosition(6, 12), new GridPosition(7, 12) };
   /**
    * Tracks at 0 and 32.
    */
   private static final Frame map19_00Tracks[] = new Frame[] { new Frame(0, map19_00FramesA), new Frame(32, map19_00FramesB) };
   /**
    * Goes into the map_19_00 row, which has no door pair. Its screen map_19_00_00 carries no
    * DoorLink array.
    */
   private static final NamedEntry map19_00Anim = new NamedEntry("map_19_00_anm", new ItemGroup(map19_00Cells, map19_00Tracks));

   /**
    * Two runs of four 6-wide pairs placed end to end, one from 0 to 18 and one from 32 to 50. The
    * second run starts 8 past the end of the first (18 + 6 = 24).
    */
   private static final IntPair[] map1a_00Cells = new IntPair[] { new IntPair(0, 6), new IntPair(6, 6), new IntPair(12, 6),
            new IntPair(18, 6), new IntPair(32, 6), new IntPair(38, 6), new IntPair(44, 6), new IntPair(50, 6) };
   /**
    * Positions 0 to 3 with 14.
    */
   private static final GridPosition map1a_00FramesA[] =
            new GridPosition[] { new GridPosition(0, 14), new GridPosition(1, 14), new GridPosition(2, 14),
                     new GridPosition(3, 14) };
   /**
    * Positions 4 to 7 with 12.
    */
   private static final GridPosition map1a_00FramesB[] =
            new GridPosition[] { new GridPosition(4, 12), new GridPosition(5, 12), new GridPosition(6, 12),
                     new GridPosition(7, 12) };
   /**
    * Tracks at 0 and 6.
    */
   private static final Frame map1a_00Tracks[] = new Frame[] { new Frame(0, map1a_00FramesA), new Frame(6, map1a_00FramesB) };
   /**
    * Goes into the map_1a_00 row with map1aDoorFile. Its screen map_1a_00_00 carries
    * map1aDoorLinks1.
    */
   private static final NamedEntry map1a_00Anim = new NamedEntry("map_1a_00_anm", new ItemGroup(map1a_00Cells, map1a_00Tracks));

   /**
    * Fourteen pairs. The first four are 2-wide and placed end to end from 0 to 6, as in
    * map0a_00Cells. The next ten are 4-wide and placed end to end from 8 to 44. Position p in the
    * second run has first value 8 + 4 × (p − 4); position 13, for example, gives 44.
    */
   private static final IntPair[] mapEx02R40Cells =
            new IntPair[] { new IntPair(0, 2), new IntPair(2, 2), new IntPair(4, 2), new IntPair(6, 2),
                     new IntPair(8, 4), new IntPair(12, 4), new IntPair(16, 4), new IntPair(20, 4), new IntPair(24, 4),
                     new IntPair(28, 4), new IntPair(32, 4), new IntPair(36, 4), new IntPair(40, 4),
                     new IntPair(44, 4) };
   /**
    * Positions 0 to 3 with 7, the same entries as map0a_00Frames.
    */
   private static final GridPosition mapEx02R40FramesA[] =
            new GridPosition[] { new GridPosition(0, 7), new GridPosition(1, 7), new GridPosition(2, 7),
                     new GridPosition(3, 7) };
   /**
    * Ten entries for positions 4 to 13, one per 4-wide pair, with uneven second values. Two stand
    * out: 80 on position 4 and 30 on position 8. The rest fall between 2 and 6.
    */
   private static final GridPosition mapEx02R40FramesB[] =
            new GridPosition[] { new GridPosition(4, 80), new GridPosition(5, 6), new GridPosition(6, 3),
                     new GridPosition(7, 4), new GridPosition(8, 30), new GridPosition(9, 4), new GridPosition(10, 3),
                     new GridPosition(11, 3), new GridPosition(12, 2), new GridPosition(13, 3) };
   /**
    * Tracks at 0 and 2.
    */
   private static final Frame mapEx02R40Tracks[] = new Frame[] { new Frame(0, mapEx02R40FramesA), new Frame(2, mapEx02R40FramesB) };
   /**
    * The map_ex02_r40 row pairs its own asc file with map_0a_00_att.bin. Its screen
    * map_ex02_r40_amd.bin has second value 51, this row's position in mapDefs.
    */
   private static final NamedEntry mapEx02R40Anim = new NamedEntry("map_ex02_r40_anm", new ItemGroup(mapEx02R40Cells, mapEx02R40Tracks));

   /**
    * Four 16-wide pairs placed end to end. map0b_00Cells has the same values but pairs them with
    * frames carrying 8 instead of 12.
    */
   private static final IntPair[] mapEx03R00Cells = new IntPair[] { new IntPair(0, 16), new IntPair(16, 16), new IntPair(32, 16),
            new IntPair(48, 16) };
   /**
    * Positions 0 to 3 with 12.
    */
   private static final GridPosition mapEx03R00Frames[] =
            new GridPosition[] { new GridPosition(0, 12), new GridPosition(1, 12), new GridPosition(2, 12),
                     new GridPosition(3, 12) };
   /**
    * A single track starting at 0.
    */
   private static final Frame mapEx03R00Tracks[] = new Frame[] { new Frame(0, mapEx03R00Frames) };
   /**
    * The map_ex03_r00 row uses its own asc file with map_12_00_att.bin, and mapEx03R00DoorFile
    * names map_12_00_door.aob.
    */
   private static final NamedEntry mapEx03R00Anim = new NamedEntry("map_ex03_r00_anm", new ItemGroup(mapEx03R00Cells, mapEx03R00Tracks));

   /**
    * Four 4-wide pairs placed end to end from 0 to 12.
    */
   private static final IntPair[] mapEx03R54Cells = new IntPair[] { new IntPair(0, 4), new IntPair(4, 4), new IntPair(8, 4),
            new IntPair(12, 4) };
   /**
    * Positions 0 to 3 with 12.
    */
   private static final GridPosition mapEx03R54Frames[] =
            new GridPosition[] { new GridPosition(0, 12), new GridPosition(1, 12), new GridPosition(2, 12),
                     new GridPosition(3, 12) };
   /**
    * A single track starting at 218, the same first value as the first track in map00Tracks.
    */
   private static final Frame mapEx03R54Tracks[] = new Frame[] { new Frame(218, mapEx03R54Frames) };
   /**
    * The map_ex03_r54 row takes map_00_att.bin, the same att file as map_00, and no door pair.
    * Like map_00's screen, its screen has third value 0 and false.
    */
   private static final NamedEntry mapEx03R54Anim = new NamedEntry("map_ex03_r54_anm", new ItemGroup(mapEx03R54Cells, mapEx03R54Tracks));

   /**
    * Same values as map16_00Cells: four 15-wide pairs 16 apart.
    */
   private static final IntPair[] mapEx03R73Cells = new IntPair[] { new IntPair(0, 15), new IntPair(16, 15), new IntPair(32, 15),
            new IntPair(48, 15) };
   /**
    * Positions 0 to 3 with 17.
    */
   private static final GridPosition mapEx03R73Frames[] =
            new GridPosition[] { new GridPosition(0, 17), new GridPosition(1, 17), new GridPosition(2, 17),
                     new GridPosition(3, 17) };
   /**
    * A single track starting at 0.
    */
   private static final Frame mapEx03R73Tracks[] = new Frame[] { new Frame(0, mapEx03R73Frames) };
   /**
    * The map_ex03_r73 row pairs its own asc file with map_16_00_att.bin and mapEx03R73DoorFile,
    * which names map_16_00_door.aob.
    */
   private static final NamedEntry mapEx03R73Anim = new NamedEntry("map_ex03_r73_anm", new ItemGroup(mapEx03R73Cells, mapEx03R73Tracks));

   /**
    * One SpriteDefaults built with its no-argument constructor. Its field values are not set here.
    */
   private static final SpriteDefaults frameMarkers[] = new SpriteDefaults[] { new SpriteDefaults() };
   /**
    * Wraps frameMarkers in a CountedArray. map_03_00 is the only mapDefs row that passes it, in
    * the fifth slot, which every other row leaves null.
    */
   private static final CountedArray markerSequence = new CountedArray(frameMarkers);

   /**
    * The two palette files for map_00. The FrameSequence entries below take 0 and 1 as their first
    * value, the two positions of this array.
    */
   private static final String map00PaletteFiles[] = new String[] { "map_00_plt1.bin", "map_00_plt2.bin" };
   /**
    * Sixteen pairs (n, 1) for n from 0 to 15. paletteCells07 and paletteCells14 hold the same
    * values in separate arrays.
    */
   private static final IntPair[] paletteCells00 = new IntPair[] {
            new IntPair(0, 1), new IntPair(1, 1), new IntPair(2, 1), new IntPair(3, 1),
            new IntPair(4, 1), new IntPair(5, 1), new IntPair(6, 1), new IntPair(7, 1), new IntPair(8, 1),
            new IntPair(9, 1), new IntPair(10, 1), new IntPair(11, 1), new IntPair(12, 1), new IntPair(13, 1),
            new IntPair(14, 1), new IntPair(15, 1) };
   /**
    * Sixteen entries for positions 0 to 15, each with 8.
    */
   private static final GridPosition[] paletteFrames00 = new GridPosition[] {
            new GridPosition(0, 8), new GridPosition(1, 8), new GridPosition(2, 8), new GridPosition(3, 8),
            new GridPosition(4, 8), new GridPosition(5, 8), new GridPosition(6, 8), new GridPosition(7, 8),
            new GridPosition(8, 8), new GridPosition(9, 8), new GridPosition(10, 8), new GridPosition(11, 8),
            new GridPosition(12, 8), new GridPosition(13, 8), new GridPosition(14, 8), new GridPosition(15, 8) };
   /**
    * Two sequences over the same cell and frame arrays: (0, 0) with a Frame starting at 0, and (1,
    * 1) with a Frame starting at 6. Each sequence gets its own Frame object around
    * paletteFrames00.
    */
   private static final FrameSequence paletteEntries00[] =
            new FrameSequence[] {
                     new FrameSequence(0, 0, paletteCells00, new Frame(0, paletteFrames00)),
                     new FrameSequence(1, 1, paletteCells00, new Frame(6, paletteFrames00)) };
   /**
    * Joins the file list with the two sequences. The map_00 row is the only mapDefs row that uses
    * it, in the sixth slot.
    */
   private static final TextBlock paletteSet00 =
            new TextBlock(map00PaletteFiles, paletteEntries00);

   /**
    * Six files whose middle digits run 0, 1, 2, 4, 5, 6, skipping 3. The Frame first values in
    * paletteEntries07 use the same six numbers in the same order.
    */
   private static final String map07PaletteFiles[] =
            new String[] {
                     "map_07_00_0_plt.bin", "map_07_00_1_plt.bin", "map_07_00_2_plt.bin",
                     "map_07_00_4_plt.bin", "map_07_00_5_plt.bin", "map_07_00_6_plt.bin" };
   /**
    * Same (n, 1) values as paletteCells00, in a separate array.
    */
   private static final IntPair[] paletteCells07 = new IntPair[] {
            new IntPair(0, 1), new IntPair(1, 1), new IntPair(2, 1), new IntPair(3, 1),
            new IntPair(4, 1), new IntPair(5, 1), new IntPair(6, 1), new IntPair(7, 1), new IntPair(8, 1),
            new IntPair(9, 1), new IntPair(10, 1), new IntPair(11, 1), new IntPair(12, 1), new IntPair(13, 1),
            new IntPair(14, 1), new IntPair(15, 1) };
   /**
    * Sixteen entries in two halves. The first half gives position 0 the value 64, position 1 the
    * value 6, and positions 2 to 7 the value 4. The second half gives position 8 the value 58 and
    * positions 9 to 15 the value 4. Each half opens with one long value; the first half totals 94
    * and the second 86.
    */
   private static final GridPosition[] paletteFrames07 = new GridPosition[] {
            new GridPosition(0, 64), new GridPosition(1, 6), new GridPosition(2, 4), new GridPosition(3, 4),
            new GridPosition(4, 4), new GridPosition(5, 4), new GridPosition(6, 4), new GridPosition(7, 4),
            new GridPosition(8, 58), new GridPosition(9, 4), new GridPosition(10, 4), new GridPosition(11, 4),
            new GridPosition(12, 4), new GridPosition(13, 4), new GridPosition(14, 4), new GridPosition(15, 4) };
   /**
    * First values run 0 to 5, the six positions of map07PaletteFiles. Second values cycle 3, 4, 5
    * twice, and the Frame first values are 0, 1, 2, 4, 5, 6. All six entries share paletteCells07
    * and paletteFrames07.
    */
   private static final FrameSequence paletteEntries07[] = new FrameSequence[] {
            new FrameSequence(0, 3, paletteCells07, new Frame(0, paletteFrames07)),
            new FrameSequence(1, 4, paletteCells07, new Frame(1, paletteFrames07)),
            new FrameSequence(2, 5, paletteCells07, new Frame(2, paletteFrames07)),
            new FrameSequence(3, 3, paletteCells07, new Frame(4, paletteFrames07)),
            new FrameSequence(4, 4, paletteCells07, new Frame(5, paletteFrames07)),
            new FrameSequence(5, 5, paletteCells07, new Frame(6, paletteFrames07)) };
   /**
    * Used only by the map_07_00 row.
    */
   private static final TextBlock paletteSet07 =
            new TextBlock(map07PaletteFiles, paletteEntries07);

   /**
    * Three files for map_14_00.
    */
   private static final String map14PaletteFiles[] =
            new String[] { "map_14_00_0in.bin", "map_14_00_0out.bin", "map_14_00_3.bin" };
   /**
    * Same (n, 1) values as paletteCells00, in a separate array.
    */
   private static final IntPair[] paletteCells14 = new IntPair[] {
            new IntPair(0, 1), new IntPair(1, 1), new IntPair(2, 1), new IntPair(3, 1),
            new IntPair(4, 1), new IntPair(5, 1), new IntPair(6, 1), new IntPair(7, 1), new IntPair(8, 1),
            new IntPair(9, 1), new IntPair(10, 1), new IntPair(11, 1), new IntPair(12, 1), new IntPair(13, 1),
            new IntPair(14, 1), new IntPair(15, 1) };
   /**
    * Fifteen entries covering positions 0 to 14, each with 13. The first sequence of
    * paletteEntries14 uses them.
    */
   private static final GridPosition[] paletteFramesA14 = new GridPosition[] {
            new GridPosition(0, 13), new GridPosition(1, 13), new GridPosition(2, 13),
            new GridPosition(3, 13), new GridPosition(4, 13), new GridPosition(5, 13), new GridPosition(6, 13),
            new GridPosition(7, 13), new GridPosition(8, 13), new GridPosition(9, 13), new GridPosition(10, 13),
            new GridPosition(11, 13), new GridPosition(12, 13), new GridPosition(13, 13), new GridPosition(14, 13) };
   /**
    * Sixteen entries for positions 0 to 15 with widely varying second values, from 16 up to 204 on
    * position 5 and 188 on position 10.
    */
   private static final GridPosition[] paletteFramesB14 = new GridPosition[] {
            new GridPosition(0, 160), new GridPosition(1, 16), new GridPosition(2, 36),
            new GridPosition(3, 56), new GridPosition(4, 80), new GridPosition(5, 204), new GridPosition(6, 24),
            new GridPosition(7, 16), new GridPosition(8, 48), new GridPosition(9, 40), new GridPosition(10, 188),
            new GridPosition(11, 64), new GridPosition(12, 40), new GridPosition(13, 24), new GridPosition(14, 32),
            new GridPosition(15, 56) };
   /**
    * Two sequences: (0, 1) with paletteFramesA14 and a Frame at 0, and (2, 2) with
    * paletteFramesB14 and a Frame at 3. The values 0 to 2 stay within the three positions of
    * map14PaletteFiles.
    */
   private static final FrameSequence paletteEntries14[] = new FrameSequence[] {
            new FrameSequence(0, 1, paletteCells14, new Frame(0, paletteFramesA14)),
            new FrameSequence(2, 2, paletteCells14, new Frame(3, paletteFramesB14)) };
   /**
    * Used only by the map_14_00 row.
    */
   private static final TextBlock paletteSet14 =
            new TextBlock(map14PaletteFiles, paletteEntries14);

   /**
    * Door data lives in two tables. This StringPair, an aob file name plus a shorter name, goes
    * into the seventh slot of the map_01_00 row of mapDefs. The DoorLink arrays below go to the
    * mapChunks screens whose second value, 1, is that row's position.
    */
   private static final StringPair map01DoorFile = new StringPair("map_01_00_door.aob", "map_01_00_dr");
   /**
    * Each DoorLink takes three ints. The five map01 arrays go to screens map_01_00_00 to 04 in
    * order, and the third value is 0 in every one of their entries.
    */
   private static final DoorLink[] map01DoorLinks1 =
            new DoorLink[] { new DoorLink(41, 17, 0), new DoorLink(47, 48, 0), new DoorLink(35, 54, 0) };
   /**
    * Two entries for screen map_01_00_01.
    */
   private static final DoorLink[] map01DoorLinks2 = new DoorLink[] { new DoorLink(48, 19, 0), new DoorLink(27, 54, 0) };
   /**
    * Seven entries for map_01_00_02, ordered by second value and then by first. At 29, 19 comes
    * before 60; at 42, 31 comes before 57.
    */
   private static final DoorLink[] map01DoorLinks3 = new DoorLink[] {
            new DoorLink(12, 12, 0), new DoorLink(36, 16, 0), new DoorLink(19, 29, 0), new DoorLink(60, 29, 0),
            new DoorLink(36, 39, 0), new DoorLink(31, 42, 0), new DoorLink(57, 42, 0) };
   /**
    * Two entries for screen map_01_00_03.
    */
   private static final DoorLink[] map01DoorLinks4 = new DoorLink[] { new DoorLink(48, 14, 0), new DoorLink(19, 45, 0) };
   /**
    * A single entry for screen map_01_00_04.
    */
   private static final DoorLink[] map01DoorLinks5 = new DoorLink[] { new DoorLink(13, 35, 0) };

   /**
    * Used by the map_02_00 row.
    */
   private static final StringPair map02_00DoorFile = new StringPair("map_02_00_door.aob", "map_02_00_dr");
   /**
    * One entry with third value 1 at (33, 11) and one with 0 at (18, 20).
    */
   private static final DoorLink[] map02_00DoorLinks = new DoorLink[] { new DoorLink(33, 11, 1), new DoorLink(18, 20, 0) };

   /**
    * Used by the map_02_01 row.
    */
   private static final StringPair map02_01DoorFile = new StringPair("map_02_01_door.aob", "map_02_01_dr");
   /**
    * Nine entries, all with third value 1 except (32, 31), which has 0.
    */
   private static final DoorLink[] map02_01DoorLinks = new DoorLink[] {
            new DoorLink(12, 11, 1), new DoorLink(23, 11, 1), new DoorLink(38, 21, 1), new DoorLink(26, 23, 1),
            new DoorLink(38, 26, 1), new DoorLink(46, 27, 1), new DoorLink(32, 31, 0), new DoorLink(22, 34, 1),
            new DoorLink(45, 36, 1) };

   /**
    * Used by the map_03_00 row.
    */
   private static final StringPair map03_00DoorFile = new StringPair("map_03_00_door.aob", "map_03_00_dr");
   /**
    * Five entries: (26, 14) and (15, 27) have third value 0, the other three have 1.
    */
   private static final DoorLink[] map03_00DoorLinks = new DoorLink[] {
            new DoorLink(15, 13, 1), new DoorLink(26, 14, 0), new DoorLink(15, 27, 0), new DoorLink(29, 27, 1),
            new DoorLink(35, 27, 1) };

   /**
    * map_04_00 and map_ex01_r02 use the same aob file with different second names.
    */
   private static final StringPair map04_00DoorFile = new StringPair("map_04_00_door.aob", "map_04_00_dr");
   private static final StringPair mapEx01R02DoorFile = new StringPair("map_04_00_door.aob", "map_ex01_r02_dr");
   /**
    * For screen map_04_00_00. map04_00DoorLinks1 to 7 go to screens 00, 01, 02, 03, 05, 06 and 07;
    * screen 04 carries none. Across those eight rows the ninth value stays six above the fifth: 10
    * and 16, 11 and 17, 12 and 18 three times, 13 and 19 twice, then 14 and 20.
    */
   private static final DoorLink[] map04_00DoorLinks1 = new DoorLink[] {
            new DoorLink(20, 15, 0), new DoorLink(48, 29, 0), new DoorLink(63, 29, 0), new DoorLink(17, 35, 0),
            new DoorLink(48, 45, 0), new DoorLink(20, 54, 0), new DoorLink(34, 69, 0) };
   /**
    * Four entries for screen map_04_00_01.
    */
   private static final DoorLink[] map04_00DoorLinks2 =
            new DoorLink[] { new DoorLink(42, 15, 0), new DoorLink(17, 17, 0), new DoorLink(12, 33, 0),
                     new DoorLink(51, 33, 0) };
   /**
    * Five entries for screen map_04_00_02.
    */
   private static final DoorLink[] map04_00DoorLinks3 =
            new DoorLink[] { new DoorLink(21, 9, 0), new DoorLink(39, 9, 0), new DoorLink(13, 25, 0),
                     new DoorLink(39, 27, 0), new DoorLink(47, 38, 0) };
   /**
    * Two entries for screen map_04_00_03.
    */
   private static final DoorLink[] map04_00DoorLinks4 = new DoorLink[] { new DoorLink(10, 10, 0), new DoorLink(13, 31, 0) };
   /**
    * Six entries for screen map_04_00_05, skipping screen 04.
    */
   private static final DoorLink[] map04_00DoorLinks5 =
            new DoorLink[] {
                     new DoorLink(26, 10, 0), new DoorLink(29, 28, 0), new DoorLink(51, 29, 0), new DoorLink(32, 52, 0),
                     new DoorLink(11, 55, 0), new DoorLink(47, 59, 0) };
   /**
    * A single entry for screen map_04_00_06.
    */
   private static final DoorLink[] map04_00DoorLinks6 = new DoorLink[] { new DoorLink(14, 13, 0) };
   /**
    * Fifteen entries on a grid: first values 12, 21, 30 and 39 across second values 15, 24, 33 and
    * 42, with (21, 42) absent from the last row. extraMapDoorLinks38 uses eight points from this
    * same grid.
    */
   private static final DoorLink[] map04_00DoorLinks7 = new DoorLink[] {
            new DoorLink(12, 15, 0), new DoorLink(21, 15, 0), new DoorLink(30, 15, 0), new DoorLink(39, 15, 0),
            new DoorLink(12, 24, 0), new DoorLink(21, 24, 0), new DoorLink(30, 24, 0), new DoorLink(39, 24, 0),
            new DoorLink(12, 33, 0), new DoorLink(21, 33, 0), new DoorLink(30, 33, 0), new DoorLink(39, 33, 0),
            new DoorLink(12, 42, 0), new DoorLink(30, 42, 0), new DoorLink(39, 42, 0) };

   /**
    * Used by the map_05_00 row.
    */
   private static final StringPair map05_00DoorFile = new StringPair("map_05_00_door.aob", "map_05_00_dr");
   /**
    * Six entries. The last, (38, 12), follows entries with second value 49, and (38, 35) is the
    * only entry with third value 1. The two outer couples mirror around 38.5: 13 + 64 = 77 at 12,
    * and 12 + 65 = 77 at 49.
    */
   private static final DoorLink[] map05_00DoorLinks = new DoorLink[] {
            new DoorLink(13, 12, 0), new DoorLink(64, 12, 0), new DoorLink(38, 35, 1), new DoorLink(12, 49, 0),
            new DoorLink(65, 49, 0), new DoorLink(38, 12, 0) };

   /**
    * Used by the map_05_01 row, whose screens 00 to 07 take map05_01DoorLinks1 to 8 in order.
    */
   private static final StringPair map05_01DoorFile = new StringPair("map_05_01_door.aob", "map_05_01_dr");
   /**
    * A single entry for screen map_05_01_00.
    */
   private static final DoorLink[] map05_01DoorLinks1 = new DoorLink[] { new DoorLink(38, 33, 0) };
   /**
    * Five entries for screen 01; the middle one, (38, 31), is the only one with third value 1.
    */
   private static final DoorLink[] map05_01DoorLinks2 = new DoorLink[] {
            new DoorLink(24, 23, 0), new DoorLink(52, 23, 0), new DoorLink(38, 31, 1), new DoorLink(24, 39, 0),
            new DoorLink(52, 39, 0) };
   /**
    * A single entry for screen 02.
    */
   private static final DoorLink[] map05_01DoorLinks3 = new DoorLink[] { new DoorLink(38, 34, 0) };
   /**
    * Two entries for screen 03, mirrored around 38 (21 + 55 = 76).
    */
   private static final DoorLink[] map05_01DoorLinks4 = new DoorLink[] { new DoorLink(21, 41, 0), new DoorLink(55, 41, 0) };
   /**
    * Eight entries for screen 04.
    */
   private static final DoorLink[] map05_01DoorLinks5 =
            new DoorLink[] {
                     new DoorLink(17, 24, 0), new DoorLink(41, 24, 0), new DoorLink(25, 50, 0), new DoorLink(33, 50, 0),
                     new DoorLink(10, 57, 0), new DoorLink(69, 57, 0), new DoorLink(79, 57, 0), new DoorLink(43, 77, 0) };
   /**
    * Twelve entries for screen 05, mirrored around first value 27: 14 and 40, 18 and 36, and 16
    * and 38 each sum to 54. (27, 13) and (27, 28) sit on the centre.
    */
   private static final DoorLink[] map05_01DoorLinks6 =
            new DoorLink[] {
                     new DoorLink(14, 9, 0), new DoorLink(18, 9, 0), new DoorLink(36, 9, 0), new DoorLink(40, 9, 0),
                     new DoorLink(27, 13, 0), new DoorLink(18, 17, 0), new DoorLink(36, 17, 0), new DoorLink(16, 28, 0),
                     new DoorLink(27, 28, 0), new DoorLink(38, 28, 0), new DoorLink(18, 36, 0), new DoorLink(36, 36, 0) };
   /**
    * A single entry for screen 06.
    */
   private static final DoorLink[] map05_01DoorLinks7 = new DoorLink[] { new DoorLink(60, 43, 0) };
   /**
    * A single entry for screen 07.
    */
   private static final DoorLink[] map05_01DoorLinks8 = new DoorLink[] { new DoorLink(27, 29, 0) };

   /**
    * Used by the map_06_00 row.
    */
   private static final StringPair map06DoorFile = new StringPair("map_06_00_door.aob", "map_06_00_dr");
   /**
    * A single entry for screen map_06_00_00.
    */
   private static final DoorLink[] map06DoorLinks = new DoorLink[] { new DoorLink(17, 28, 0) };

   /**
    * map_07_00 and map_ex03_entr share this aob file.
    */
   private static final StringPair map07DoorFile = new StringPair("map_07_00_door.aob", "map_07_00_dr");
   private static final StringPair mapEx03Ent07DoorFile = new StringPair("map_07_00_door.aob", "map_ex03_ent_dr");
   /**
    * For screen map_07_00_01, with four entries on second value 37. Screens 00, 02 and 03 carry
    * none; 04 takes map07DoorLinks2 and 05 takes map07DoorLinks3. Over the six map_07_00 screens
    * the fifth values 25, 26, 27, 27, 28, 29 move in step with ninth values 6, 7, 8, 8, 9, 10.
    */
   private static final DoorLink[] map07DoorLinks1 =
            new DoorLink[] { new DoorLink(10, 37, 0), new DoorLink(22, 37, 0), new DoorLink(25, 37, 0),
                     new DoorLink(37, 37, 0) };
   /**
    * Six entries for screen map_07_00_04.
    */
   private static final DoorLink[] map07DoorLinks2 =
            new DoorLink[] {
                     new DoorLink(45, 11, 0), new DoorLink(11, 13, 0), new DoorLink(29, 21, 0), new DoorLink(61, 21, 0),
                     new DoorLink(45, 31, 0), new DoorLink(60, 43, 0) };
   /**
    * Eight entries for screen map_07_00_05.
    */
   private static final DoorLink[] map07DoorLinks3 =
            new DoorLink[] {
                     new DoorLink(37, 12, 0), new DoorLink(10, 13, 0), new DoorLink(65, 13, 0), new DoorLink(16, 32, 0),
                     new DoorLink(59, 32, 0), new DoorLink(31, 60, 0), new DoorLink(12, 61, 0), new DoorLink(60, 61, 0) };

   /**
    * One aob file serves three mapDefs rows: map_08_00, map_ex00_r02 and map_ex03_r20.
    */
   private static final StringPair map08_00DoorFile = new StringPair("map_08_00_door.aob", "map_08_00_dr");
   private static final StringPair mapEx00R02DoorFile = new StringPair("map_08_00_door.aob", "map_ex00_r02_dr");
   private static final StringPair mapEx03R20DoorFile = new StringPair("map_08_00_door.aob", "map_ex03_r20_dr");
   /**
    * Seven entries, three with third value 1. Only screen map_08_00_00 carries this array.
    */
   private static final DoorLink map08_00DoorLinks[] = new DoorLink[] {
            new DoorLink(21, 14, 1), new DoorLink(25, 14, 1), new DoorLink(12, 15, 0), new DoorLink(13, 22, 0),
            new DoorLink(23, 23, 1), new DoorLink(12, 28, 0), new DoorLink(19, 29, 0) };

   /**
    * Used by the map_09_00 row.
    */
   private static final StringPair map09DoorFile = new StringPair("map_09_00_door.aob", "map_09_00_dr");
   /**
    * Two entries for screen map_09_00_00.
    */
   private static final DoorLink[] map09DoorLinks = new DoorLink[] { new DoorLink(32, 9, 0), new DoorLink(20, 15, 0) };

   /**
    * map_0a_00 and map_ex02_r40 share this aob file.
    */
   private static final StringPair map0a_00DoorFile = new StringPair("map_0a_00_door.aob", "map_0a_00_dr");
   private static final StringPair mapEx02R40DoorFile = new StringPair("map_0a_00_door.aob", "map_ex02_r40_dr");
   /**
    * Four entries, each with third value 1, for screen map_0a_00_00.
    */
   private static final DoorLink[] map0a_00DoorLinks1 =
            new DoorLink[] {
                     new DoorLink(26, 17, 1), new DoorLink(33, 17, 1), new DoorLink(18, 33, 1), new DoorLink(34, 33, 1) };
   /**
    * A single entry for screen map_0a_00_01, whose tenth value is −1.
    */
   private static final DoorLink[] map0a_00DoorLinks2 = new DoorLink[] { new DoorLink(20, 12, 0) };

   /**
    * Used by the map_0a_01 row.
    */
   private static final StringPair map0a_01DoorFile = new StringPair("map_0a_01_door.aob", "map_0a_01_dr");
   /**
    * Seven entries: three with third value 0, then four with 1.
    */
   private static final DoorLink[] map0a_01DoorLinks =
            new DoorLink[] {
                     new DoorLink(11, 10, 0), new DoorLink(15, 10, 0), new DoorLink(32, 10, 0), new DoorLink(14, 16, 1),
                     new DoorLink(19, 16, 1), new DoorLink(35, 16, 1), new DoorLink(19, 24, 1) };

   /**
    * Used by the map_0b_00 row.
    */
   private static final StringPair map0bDoorFile = new StringPair("map_0b_00_door.aob", "map_0b_00_dr");
   /**
    * For screen map_0b_00_00. Screens 01 and 03 carry none, 02 takes map0bDoorLinks2 and 04 takes
    * map0bDoorLinks3. Over the five screens the fifth values 35, 36, 36, 37, 37 move in step with
    * ninth values 1, 2, 2, 3, 3.
    */
   private static final DoorLink[] map0bDoorLinks1 =
            new DoorLink[] { new DoorLink(13, 26, 0), new DoorLink(16, 33, 0), new DoorLink(16, 40, 0),
                     new DoorLink(30, 40, 0) };
   /**
    * A single entry for screen map_0b_00_02.
    */
   private static final DoorLink[] map0bDoorLinks2 = new DoorLink[] { new DoorLink(23, 24, 0) };
   /**
    * Three entries for screen map_0b_00_04.
    */
   private static final DoorLink[] map0bDoorLinks3 =
            new DoorLink[] { new DoorLink(21, 9, 0), new DoorLink(11, 13, 0), new DoorLink(18, 48, 0) };

   /**
    * map_0c_00 and map_ex03_r40 share this aob file.
    */
   private static final StringPair map0c_00DoorFile = new StringPair("map_0c_00_door.aob", "map_0c_00_dr");
   /**
    * Used by the map_ex03_r40 row, whose screen carries no DoorLink array.
    */
   private static final StringPair mapEx03R40DoorFile = new StringPair("map_0c_00_door.aob", "map_ex03_r40_dr");
   /**
    * Nine entries: the first, (24, 14), has third value 0 and the other eight have 1.
    */
   private static final DoorLink[] map0c_00DoorLinks =
            new DoorLink[] {
                     new DoorLink(24, 14, 0), new DoorLink(14, 32, 1), new DoorLink(39, 38, 1), new DoorLink(41, 38, 1),
                     new DoorLink(21, 49, 1), new DoorLink(27, 49, 1), new DoorLink(35, 49, 1), new DoorLink(49, 49, 1),
                     new DoorLink(58, 49, 1) };

   /**
    * Used by the map_0d_00 row.
    */
   private static final StringPair map0dDoorFile = new StringPair("map_0d_00_door.aob", "map_0d_00_dr");
   /**
    * A single entry for screen map_0d_00_00.
    */
   private static final DoorLink[] map0dDoorLinks1 = new DoorLink[] { new DoorLink(12, 11, 0) };
   /**
    * For screen 01. Both this array and map0dDoorLinks3 hold (33, 11, 0); this one adds (23, 23,
    * 0).
    */
   private static final DoorLink[] map0dDoorLinks2 = new DoorLink[] { new DoorLink(33, 11, 0), new DoorLink(23, 23, 0) };
   /**
    * A single entry for screen 02, in its own array.
    */
   private static final DoorLink[] map0dDoorLinks3 = new DoorLink[] { new DoorLink(33, 11, 0) };

   /**
    * Used by the map_0e_00 row.
    */
   private static final StringPair map0eDoorFile = new StringPair("map_0e_00_door.aob", "map_0e_00_dr");
   /**
    * Two points on second value 44 (28 and 33), for screen map_0e_00_00.
    */
   private static final DoorLink[] map0eDoorLinks1 = new DoorLink[] { new DoorLink(28, 44, 0), new DoorLink(33, 44, 0) };
   /**
    * Two points on second value 38 (26 and 35), for screen 01.
    */
   private static final DoorLink[] map0eDoorLinks2 = new DoorLink[] { new DoorLink(26, 38, 0), new DoorLink(35, 38, 0) };
   /**
    * A single entry for screen 02.
    */
   private static final DoorLink[] map0eDoorLinks3 = new DoorLink[] { new DoorLink(17, 20, 0) };

   /**
    * Used by the map_0f_00 row.
    */
   private static final StringPair map0fDoorFile = new StringPair("map_0f_00_door.aob", "map_0f_00_dr");
   /**
    * A single entry for screen map_0f_00_00.
    */
   private static final DoorLink[] map0fDoorLinks = new DoorLink[] { new DoorLink(24, 59, 0) };

   /**
    * Used by the map_10_00 row.
    */
   private static final StringPair map10DoorFile = new StringPair("map_10_00_door.aob", "map_10_00_dr");
   /**
    * For screen map_10_00_00. Screen 01 carries none and screen 02 takes map10DoorLinks2.
    */
   private static final DoorLink[] map10DoorLinks1 = new DoorLink[] { new DoorLink(14, 57, 0) };
   /**
    * Seven entries for screen map_10_00_02.
    */
   private static final DoorLink[] map10DoorLinks2 =
            new DoorLink[] {
                     new DoorLink(12, 14, 0), new DoorLink(12, 26, 0), new DoorLink(20, 52, 0), new DoorLink(26, 52, 0),
                     new DoorLink(67, 55, 0), new DoorLink(61, 59, 0), new DoorLink(45, 61, 0) };

   /**
    * Used by the map_11_00 row.
    */
   private static final StringPair map11DoorFile = new StringPair("map_11_00_door.aob", "map_11_00_dr");
   /**
    * Four entries for screen map_11_00_00.
    */
   private static final DoorLink[] map11DoorLinks =
            new DoorLink[] { new DoorLink(19, 10, 0), new DoorLink(34, 11, 0), new DoorLink(29, 23, 0),
                     new DoorLink(14, 53, 0) };

   /**
    * map_12_00 and map_ex03_r00 share this aob file.
    */
   private static final StringPair map12DoorFile = new StringPair("map_12_00_door.aob", "map_12_00_dr");
   private static final StringPair mapEx03R00DoorFile = new StringPair("map_12_00_door.aob", "map_ex03_r00_dr");
   /**
    * Two entries for screen map_12_00_00.
    */
   private static final DoorLink[] map12DoorLinks = new DoorLink[] { new DoorLink(25, 19, 0), new DoorLink(18, 28, 0) };

   /**
    * Used by the map_13_00 row, whose screens 00 to 02 take map13DoorLinks1 to 3.
    */
   private static final StringPair map13DoorFile = new StringPair("map_13_00_door.aob", "map_13_00_dr");
   /**
    * A single entry for screen 00.
    */
   private static final DoorLink[] map13DoorLinks1 = new DoorLink[] { new DoorLink(44, 62, 0) };
   /**
    * Twelve entries for screen 01; five of them sit on second value 86.
    */
   private static final DoorLink[] map13DoorLinks2 =
            new DoorLink[] {
                     new DoorLink(41, 17, 0), new DoorLink(17, 18, 0), new DoorLink(17, 40, 0), new DoorLink(59, 61, 0),
                     new DoorLink(41, 66, 0), new DoorLink(50, 66, 0), new DoorLink(36, 67, 0), new DoorLink(15, 86, 0),
                     new DoorLink(29, 86, 0), new DoorLink(43, 86, 0), new DoorLink(59, 86, 0), new DoorLink(64, 86, 0) };
   /**
    * Seventeen entries: first values 17, 33, 49 and 65 on each of second values 17, 34 and 51,
    * then 16, 32, 48, 63 and 69 on 66.
    */
   private static final DoorLink[] map13DoorLinks3 =
            new DoorLink[] { new DoorLink(17, 17, 0), new DoorLink(33, 17, 0), new DoorLink(49, 17, 0),
                     new DoorLink(65, 17, 0),
                     new DoorLink(17, 34, 0), new DoorLink(33, 34, 0), new DoorLink(49, 34, 0), new DoorLink(65, 34, 0),
                     new DoorLink(17, 51, 0), new DoorLink(33, 51, 0), new DoorLink(49, 51, 0), new DoorLink(65, 51, 0),
                     new DoorLink(16, 66, 0), new DoorLink(32, 66, 0), new DoorLink(48, 66, 0), new DoorLink(63, 66, 0),
                     new DoorLink(69, 66, 0) };

   /**
    * Used by the map_14_00 row.
    */
   private static final StringPair map14DoorFile = new StringPair("map_14_00_door.aob", "map_14_00_dr");
   /**
    * Four entries for screen map_14_00_00.
    */
   private static final DoorLink[] map14DoorLinks1 =
            new DoorLink[] { new DoorLink(12, 32, 0), new DoorLink(29, 32, 0), new DoorLink(46, 32, 0),
                     new DoorLink(29, 52, 0) };
   /**
    * Six entries for screen 01, in pairs on second values 14, 31 and 44.
    */
   private static final DoorLink[] map14DoorLinks2 = new DoorLink[] {
            new DoorLink(17, 14, 0), new DoorLink(43, 14, 0), new DoorLink(12, 31, 0), new DoorLink(46, 31, 0),
            new DoorLink(16, 44, 0), new DoorLink(43, 44, 0) };
   /**
    * Five entries for screen 02.
    */
   private static final DoorLink[] map14DoorLinks3 = new DoorLink[] { new DoorLink(27, 15, 0), new DoorLink(51, 30, 0),
            new DoorLink(13, 31, 0), new DoorLink(28, 53, 0), new DoorLink(36, 67, 0) };

   /**
    * Used by the map_15_00 row.
    */
   private static final StringPair map15DoorFile = new StringPair("map_15_00_door.aob", "map_15_00_dr");
   /**
    * A single entry for screen map_15_00_00.
    */
   private static final DoorLink[] map15DoorLinks = new DoorLink[] { new DoorLink(17, 18, 0) };

   /**
    * map_16_00 and map_ex03_r73 share this aob file.
    */
   private static final StringPair map16DoorFile = new StringPair("map_16_00_door.aob", "map_16_00_dr");
   private static final StringPair mapEx03R73DoorFile = new StringPair("map_16_00_door.aob", "map_ex03_r73_dr");
   /**
    * Seven entries, three with third value 1. extraMapDoorLinks24 repeats four of them unchanged:
    * (41, 10, 1), (43, 22, 1), (23, 24, 0) and (13, 28, 0).
    */
   private static final DoorLink[] map16DoorLinks =
            new DoorLink[] {
                     new DoorLink(27, 9, 0), new DoorLink(41, 10, 1), new DoorLink(34, 15, 1), new DoorLink(43, 22, 1),
                     new DoorLink(23, 24, 0), new DoorLink(39, 24, 0), new DoorLink(13, 28, 0) };

   /**
    * Five door pairs name map_17_00_door.aob: map_17_00 and four variants, map_ex03_sh04,
    * map_ex02_r20, map_ex03_fx02 and map_ex03_r45, each with its own second name.
    */
   private static final StringPair map17DoorFile = new StringPair("map_17_00_door.aob", "map_17_00_dr");
   private static final StringPair mapEx03Sh04DoorFile = new StringPair("map_17_00_door.aob", "map_ex03_s04_dr");
   private static final StringPair mapEx02R20DoorFile = new StringPair("map_17_00_door.aob", "map_ex02_r20_dr");
   private static final StringPair mapEx03Fx02DoorFile = new StringPair("map_17_00_door.aob", "map_ex03_f02_dr");
   private static final StringPair mapEx03R45DoorFile = new StringPair("map_17_00_door.aob", "map_ex03_r45_dr");
   /**
    * Holds third value 2 at (17, 19). That value appears in only four DoorLink arrays here: this
    * one, map1aDoorLinks6, extraMapDoorLinks36 and extraMapDoorLinks48.
    */
   private static final DoorLink[] map17DoorLinks = new DoorLink[] {
            new DoorLink(23, 9, 0), new DoorLink(28, 17, 0), new DoorLink(17, 19, 2), new DoorLink(23, 26, 1),
            new DoorLink(28, 31, 1) };

   /**
    * map_18_00 and map_ex03_r30 share this aob file.
    */
   private static final StringPair map18DoorFile = new StringPair("map_18_00_door.aob", "map_18_00_dr");
   private static final StringPair mapEx03R30DoorFile = new StringPair("map_18_00_door.aob", "map_ex03_r30_dr");
   /**
    * Adjacent first values 60 and 61 on the same second value 8, differing only in the third value
    * (0 and 1).
    */
   private static final DoorLink[] map18DoorLinks = new DoorLink[] { new DoorLink(60, 8, 0), new DoorLink(61, 8, 1) };

   /**
    * Used by the map_1a_00 row.
    */
   private static final StringPair map1aDoorFile = new StringPair("map_1a_00_door.aob", "map_1a_00_dr");
   /**
    * map1aDoorLinks1 goes to map_1a_00_00. Arrays 2 to 5 go to the entrance screens map_ex00_ent,
    * map_ex01_ent, map_ex02_ent and map_ex03_ent in order, and array 6 goes to map_ex03_s04.
    */
   private static final DoorLink[] map1aDoorLinks1 =
            new DoorLink[] { new DoorLink(3, 16, 0), new DoorLink(11, 16, 0), new DoorLink(18, 16, 0),
                     new DoorLink(26, 16, 0) };
   /**
    * map1aDoorLinks2 and map1aDoorLinks3 hold the same single entry, (11, 5, 0), in separate
    * arrays, so editing one leaves the other unchanged.
    */
   private static final DoorLink[] map1aDoorLinks2 = new DoorLink[] { new DoorLink(11, 5, 0) };
   private static final DoorLink[] map1aDoorLinks3 = new DoorLink[] { new DoorLink(11, 5, 0) };
   /**
    * A single entry for map_ex02_ent.
    */
   private static final DoorLink[] map1aDoorLinks4 = new DoorLink[] { new DoorLink(11, 8, 0) };
   /**
    * A single entry for map_ex03_ent.
    */
   private static final DoorLink[] map1aDoorLinks5 = new DoorLink[] { new DoorLink(11, 6, 0) };
   /**
    * Same contents as extraMapDoorLinks48, in a separate array. This one goes to map_ex03_s04 and
    * that one to map_ex03_f02; both screens use group string ex03 and eighth argument ex03s03.
    */
   private static final DoorLink[] map1aDoorLinks6 = new DoorLink[] { new DoorLink(37, 10, 2), new DoorLink(27, 35, 1) };

   /**
    * Twenty-two entries for screen map_ex03_s07, ordered by neither value; only the last, (17,
    * 34), has third value 1. Each extraMapDoorLinks array from 1 to 50 appears in one mapChunks
    * row, and the numbering does not follow the row order.
    */
   private static final DoorLink[] extraMapDoorLinks1 =
            new DoorLink[] {
                     new DoorLink(9, 10, 0), new DoorLink(21, 10, 0), new DoorLink(33, 9, 0), new DoorLink(38, 8, 0),
                     new DoorLink(52, 5, 0), new DoorLink(60, 8, 0), new DoorLink(45, 11, 0), new DoorLink(40, 13, 0),
                     new DoorLink(29, 17, 0), new DoorLink(67, 17, 0), new DoorLink(36, 20, 0), new DoorLink(39, 20, 0),
                     new DoorLink(29, 23, 0), new DoorLink(14, 28, 0), new DoorLink(18, 29, 0), new DoorLink(53, 26, 0),
                     new DoorLink(63, 26, 0), new DoorLink(58, 29, 0), new DoorLink(22, 33, 0), new DoorLink(57, 35, 0),
                     new DoorLink(63, 36, 0), new DoorLink(17, 34, 1) };
   /**
    * For map_ex00_f00. The four points mirror in pairs around first value 16: 8 and 24 at 13, 10
    * and 22 at 36. From this row on, the fifth value of mapChunks rows groups by block: 72 for the
    * ex00 rows, 73 for the next block, 74 and 75 after that. Within each block the group string is
    * ex00, ex01, ex02 or ex03 to match, whatever the file's own prefix.
    */
   private static final DoorLink[] extraMapDoorLinks2 =
            new DoorLink[] { new DoorLink(8, 13, 0), new DoorLink(24, 13, 0), new DoorLink(10, 36, 0),
                     new DoorLink(22, 36, 0) };
   /**
    * For map_ex01_r02.
    */
   private static final DoorLink[] extraMapDoorLinks3 = new DoorLink[] { new DoorLink(17, 17, 0), new DoorLink(42, 15, 0) };
   /**
    * For map_ex01_r10, which sits in the block with fifth value 74.
    */
   private static final DoorLink[] extraMapDoorLinks4 = new DoorLink[] { new DoorLink(11, 13, 0), new DoorLink(12, 46, 0) };
   /**
    * For map_ex01_r11.
    */
   private static final DoorLink[] extraMapDoorLinks5 = new DoorLink[] { new DoorLink(18, 10, 0) };
   /**
    * For map_ex01_r12.
    */
   private static final DoorLink[] extraMapDoorLinks6 = new DoorLink[] { new DoorLink(26, 10, 0) };
   /**
    * For map_ex01_f00, two points on first value 14.
    */
   private static final DoorLink[] extraMapDoorLinks7 = new DoorLink[] { new DoorLink(14, 16, 0), new DoorLink(14, 39, 0) };
   /**
    * For map_ex01_f01, two points on second value 25.
    */
   private static final DoorLink[] extraMapDoorLinks8 = new DoorLink[] { new DoorLink(14, 25, 0), new DoorLink(40, 25, 0) };
   /**
    * For map_ex02_r01, which sits in the block with fifth value 75.
    */
   private static final DoorLink[] extraMapDoorLinks9 =
            new DoorLink[] { new DoorLink(33, 46, 0), new DoorLink(25, 56, 0), new DoorLink(46, 54, 0) };
   /**
    * For map_ex02_r02.
    */
   private static final DoorLink[] extraMapDoorLinks10 = new DoorLink[] { new DoorLink(38, 18, 0) };
   /**
    * For map_ex02_r11.
    */
   private static final DoorLink[] extraMapDoorLinks11 = new DoorLink[] { new DoorLink(61, 15, 0) };
   /**
    * Six entries for map_ex02_r12; (55, 21) and (55, 41) share first value 55, and (20, 21) and
    * (55, 21) share second value 21.
    */
   private static final DoorLink[] extraMapDoorLinks12 = new DoorLink[] {
            new DoorLink(20, 21, 0), new DoorLink(21, 39, 0), new DoorLink(35, 41, 0), new DoorLink(42, 28, 0),
            new DoorLink(55, 21, 0), new DoorLink(55, 41, 0) };
   /**
    * For map_ex02_r13.
    */
   private static final DoorLink[] extraMapDoorLinks13 =
            new DoorLink[] { new DoorLink(16, 14, 0), new DoorLink(35, 20, 0) };
   /**
    * For map_ex02_r21: two couples five apart, 25 and 30 on second value 46, and 45 and 50 on 45.
    */
   private static final DoorLink[] extraMapDoorLinks14 =
            new DoorLink[] { new DoorLink(25, 46, 0), new DoorLink(30, 46, 0), new DoorLink(45, 45, 0),
                     new DoorLink(50, 45, 0) };
   /**
    * For map_ex02_r23.
    */
   private static final DoorLink[] extraMapDoorLinks15 = new DoorLink[] { new DoorLink(15, 32, 0) };
   /**
    * Holds the first two entries of map01DoorLinks1 and goes to map_ex02_r31, which, like the
    * map_01_00 screens, has second value 1.
    */
   private static final DoorLink[] extraMapDoorLinks16 =
            new DoorLink[] { new DoorLink(41, 17, 0), new DoorLink(47, 48, 0) };
   /**
    * For map_ex02_r32.
    */
   private static final DoorLink[] extraMapDoorLinks17 =
            new DoorLink[] { new DoorLink(51, 28, 0), new DoorLink(27, 53, 0) };
   /**
    * For map_ex02_r33.
    */
   private static final DoorLink[] extraMapDoorLinks18 =
            new DoorLink[] { new DoorLink(42, 15, 0), new DoorLink(46, 50, 0), new DoorLink(85, 23, 0) };
   /**
    * Ten entries for map_ex02_r40, including first value 70 on second values 20, 31 and 42, each
    * 11 apart.
    */
   private static final DoorLink[] extraMapDoorLinks19 =
            new DoorLink[] { new DoorLink(19, 33, 0), new DoorLink(19, 51, 0), new DoorLink(56, 17, 0),
                     new DoorLink(52, 33, 0), new DoorLink(53, 47, 0), new DoorLink(49, 56, 0),
                     new DoorLink(70, 20, 0),
                     new DoorLink(70, 31, 0), new DoorLink(70, 42, 0), new DoorLink(87, 27, 0) };
   /**
    * For map_ex02_f00.
    */
   private static final DoorLink[] extraMapDoorLinks20 =
            new DoorLink[] { new DoorLink(13, 25, 0), new DoorLink(20, 54, 0), new DoorLink(55, 24, 0),
                     new DoorLink(47, 24, 0) };
   /**
    * For map_ex02_f01.
    */
   private static final DoorLink[] extraMapDoorLinks21 = new DoorLink[] { new DoorLink(25, 29, 0), new DoorLink(34, 48, 0) };
   /**
    * For map_ex02_f02, two points on second value 16.
    */
   private static final DoorLink[] extraMapDoorLinks22 = new DoorLink[] { new DoorLink(17, 16, 0), new DoorLink(45, 16, 0) };
   /**
    * For map_ex03_r00.
    */
   private static final DoorLink[] extraMapDoorLinks23 =
            new DoorLink[] { new DoorLink(14, 18, 0), new DoorLink(25, 14, 0), new DoorLink(36, 18, 0) };
   /**
    * For map_ex03_r10, whose second value 35 is the mapDefs position of map_16_00. Four of its
    * seven entries also appear in map16DoorLinks.
    */
   private static final DoorLink[] extraMapDoorLinks24 = new DoorLink[] {
            new DoorLink(38, 24, 0), new DoorLink(27, 7, 0), new DoorLink(11, 23, 1), new DoorLink(23, 24, 0),
            new DoorLink(13, 28, 0), new DoorLink(41, 10, 1), new DoorLink(43, 22, 1) };
   /**
    * For map_ex03_r22.
    */
   private static final DoorLink[] extraMapDoorLinks25 = new DoorLink[] { new DoorLink(62, 14, 0) };
   /**
    * For map_ex03_r25, three points on second value 47.
    */
   private static final DoorLink[] extraMapDoorLinks26 =
            new DoorLink[] { new DoorLink(19, 47, 0), new DoorLink(24, 47, 0), new DoorLink(43, 47, 0) };
   /**
    * For map_ex03_r30.
    */
   private static final DoorLink[] extraMapDoorLinks27 = new DoorLink[] { new DoorLink(13, 14, 0) };
   /**
    * For map_ex03_r31; four entries form a rectangle, 23 and 38 across second values 22 and 35.
    */
   private static final DoorLink[] extraMapDoorLinks28 =
            new DoorLink[] { new DoorLink(23, 22, 0), new DoorLink(38, 22, 0), new DoorLink(23, 35, 0),
                     new DoorLink(38, 35, 0), new DoorLink(27, 54, 0) };
   /**
    * For map_ex03_r32.
    */
   private static final DoorLink[] extraMapDoorLinks29 = new DoorLink[] { new DoorLink(32, 27, 0) };
   /**
    * For map_ex03_r34.
    */
   private static final DoorLink[] extraMapDoorLinks30 =
            new DoorLink[] { new DoorLink(17, 28, 0), new DoorLink(22, 25, 0), new DoorLink(33, 18, 0) };
   /**
    * For map_ex03_r35.
    */
   private static final DoorLink[] extraMapDoorLinks31 = new DoorLink[] { new DoorLink(21, 17, 0) };
   /**
    * For map_ex03_r41.
    */
   private static final DoorLink[] extraMapDoorLinks32 = new DoorLink[] { new DoorLink(20, 37, 0), new DoorLink(23, 56, 0) };
   /**
    * For map_ex03_r42.
    */
   private static final DoorLink[] extraMapDoorLinks33 = new DoorLink[] {
            new DoorLink(18, 17, 0), new DoorLink(47, 30, 0), new DoorLink(24, 53, 0), new DoorLink(72, 19, 0) };
   /**
    * For map_ex03_r43.
    */
   private static final DoorLink[] extraMapDoorLinks34 = new DoorLink[] { new DoorLink(48, 15, 0), new DoorLink(12, 42, 0) };
   /**
    * For map_ex03_r44.
    */
   private static final DoorLink[] extraMapDoorLinks35 = new DoorLink[] { new DoorLink(12, 16, 0), new DoorLink(10, 50, 0) };
   /**
    * For map_ex03_r45. The first entry has third value 2 and the other three have 1; no entry here
    * has 0.
    */
   private static final DoorLink[] extraMapDoorLinks36 = new DoorLink[] {
            new DoorLink(18, 12, 2), new DoorLink(35, 18, 1), new DoorLink(17, 19, 1), new DoorLink(7, 25, 1) };
   /**
    * For map_ex03_r50.
    */
   private static final DoorLink[] extraMapDoorLinks37 =
            new DoorLink[] { new DoorLink(15, 36, 0), new DoorLink(51, 29, 0), new DoorLink(29, 47, 0) };
   /**
    * For map_ex03_r51. Each of its eight points also appears in map04_00DoorLinks7.
    */
   private static final DoorLink[] extraMapDoorLinks38 = new DoorLink[] {
            new DoorLink(39, 15, 0), new DoorLink(12, 24, 0), new DoorLink(30, 24, 0), new DoorLink(21, 33, 0),
            new DoorLink(39, 33, 0), new DoorLink(12, 42, 0), new DoorLink(30, 42, 0), new DoorLink(39, 42, 0) };
   /**
    * For map_ex03_r52.
    */
   private static final DoorLink[] extraMapDoorLinks39 = new DoorLink[] { new DoorLink(33, 27, 0) };
   /**
    * For map_ex03_r53.
    */
   private static final DoorLink[] extraMapDoorLinks40 =
            new DoorLink[] { new DoorLink(13, 31, 0), new DoorLink(48, 33, 0), new DoorLink(47, 51, 0) };
   /**
    * For map_ex03_r55.
    */
   private static final DoorLink[] extraMapDoorLinks41 = new DoorLink[] { new DoorLink(46, 31, 0), new DoorLink(11, 41, 0) };
   /**
    * For map_ex03_r61.
    */
   private static final DoorLink[] extraMapDoorLinks42 = new DoorLink[] { new DoorLink(37, 33, 0) };
   /**
    * For map_ex03_r62.
    */
   private static final DoorLink[] extraMapDoorLinks43 =
            new DoorLink[] { new DoorLink(23, 24, 0), new DoorLink(34, 28, 0), new DoorLink(24, 47, 0) };
   /**
    * For map_ex03_r63.
    */
   private static final DoorLink[] extraMapDoorLinks44 = new DoorLink[] { new DoorLink(30, 34, 0), new DoorLink(53, 40, 0) };
   /**
    * For map_ex03_r65, two points on first value 10.
    */
   private static final DoorLink[] extraMapDoorLinks45 = new DoorLink[] { new DoorLink(10, 15, 0), new DoorLink(10, 48, 0) };
   /**
    * For map_ex03_r71: first values 14, 30, 46 and 62, stepping by 16 on second value 19.
    */
   private static final DoorLink[] extraMapDoorLinks46 =
            new DoorLink[] { new DoorLink(14, 19, 0), new DoorLink(30, 19, 0), new DoorLink(46, 19, 0),
                     new DoorLink(62, 19, 0) };
   /**
    * For map_ex03_r72.
    */
   private static final DoorLink[] extraMapDoorLinks47 = new DoorLink[] { new DoorLink(41, 17, 0), new DoorLink(17, 40, 0) };
   /**
    * For map_ex03_f02, the twin of map1aDoorLinks6.
    */
   private static final DoorLink[] extraMapDoorLinks48 = new DoorLink[] { new DoorLink(37, 10, 2), new DoorLink(27, 35, 1) };
   /**
    * For map_ex03_f03.
    */
   private static final DoorLink[] extraMapDoorLinks49 = new DoorLink[] { new DoorLink(18, 41, 0) };
   /**
    * For EX_map031, the only EX_map row with a DoorLink array and the only one whose thirteenth
    * argument repeats its twelfth. The EX_map rows run 241 to 288 in their fourth value. EX_map039
    * to EX_map043 appear twice, at 279 to 283 and again at 284 to 288, with all other arguments
    * equal.
    */
   private static final DoorLink[] extraMapDoorLinks50 = new DoorLink[] { new DoorLink(12, 17, 0) };

   // @formatter:off
    public static final MapDefinition mapDefs[] = new MapDefinition[] {
     new MapDefinition("map_00_asc.bin",        "map_00",       "map_00_att.bin",        map00Anim        , null, paletteSet00 , null),
     new MapDefinition("map_01_00_asc.bin",     "map_01_00",    "map_01_00_att.bin",     null             , null, null         , map01DoorFile),
     new MapDefinition("map_02_00_asc.bin",     "map_02_00",    "map_02_00_att.bin",     map02_00Anim     , null, null         , map02_00DoorFile),
     new MapDefinition("map_02_01_asc.bin",     "map_02_01",    "map_02_01_att.bin",     map02_01Anim     , null, null         , map02_01DoorFile),
     new MapDefinition("map_02_02_asc.bin",     "map_02_02",    "map_02_02_att.bin",     null             , null, null         , null),
     new MapDefinition("map_02_03_asc.bin",     "map_02_03",    "map_02_03_att.bin",     map02_03Anim     , null, null         , null),
     new MapDefinition("map_03_00_asc.bin",     "map_03_00",    "map_03_00_att.bin",     map03_00Anim     , markerSequence, null , map03_00DoorFile),
     new MapDefinition("map_03_01_asc.bin",     "map_03_01",    "map_03_01_att.bin",     map03_01Anim     , null, null         , null),
     new MapDefinition("map_03_02_asc.bin",     "map_03_02",    "map_03_02_att.bin",     map03_02Anim     , null, null         , null),
     new MapDefinition("map_04_00_asc.bin",     "map_04_00",    "map_04_00_att.bin",     map04_00Anim     , null, null         , map04_00DoorFile),
     new MapDefinition("map_05_00_asc.bin",     "map_05_00",    "map_05_00_att.bin",     null             , null, null         , map05_00DoorFile),
     new MapDefinition("map_05_01_asc.bin",     "map_05_01",    "map_05_01_att.bin",     map05_01Anim     , null, null         , map05_01DoorFile),
     new MapDefinition("map_06_00_asc.bin",     "map_06_00",    "map_06_00_att.bin",     null             , null, null         , map06DoorFile),
     new MapDefinition("map_07_00_asc.bin",     "map_07_00",    "map_07_00_att.bin",     map07_00Anim     , null, paletteSet07 , map07DoorFile),
     new MapDefinition("map_08_00_asc.bin",     "map_08_00",    "map_08_00_att.bin",     map08_00Anim     , null, null         , map08_00DoorFile),
     new MapDefinition("map_08_01_asc.bin",     "map_08_01",    "map_08_01_att.bin",     null             , null, null         , null),
     new MapDefinition("map_08_02_asc.bin",     "map_08_02",    "map_08_02_att.bin",     map08_02Anim     , null, null         , null),
     new MapDefinition("map_09_00_asc.bin",     "map_09_00",    "map_09_00_att.bin",     map09_00Anim     , null, null         , map09DoorFile),
     new MapDefinition("map_0a_00_asc.bin",     "map_0a_00",    "map_0a_00_att.bin",     map0a_00Anim     , null, null         , map0a_00DoorFile),
     new MapDefinition("map_0a_01_asc.bin",     "map_0a_01",    "map_0a_01_att.bin",     map0a_01Anim     , null, null         , map0a_01DoorFile),
     new MapDefinition("map_0a_02_asc.bin",     "map_0a_02",    "map_0a_02_att.bin",     null             , null, null         , null),
     new MapDefinition("map_0a_03_asc.bin",     "map_0a_03",    "map_0a_03_att.bin",     map0a_03Anim     , null, null         , null),
     new MapDefinition("map_0b_00_asc.bin",     "map_0b_00",    "map_0b_00_att.bin",     map0b_00Anim     , null, null         , map0bDoorFile),
     new MapDefinition("map_0c_00_asc.bin",     "map_0c_00",    "map_0c_00_att.bin",     map0c_00Anim     , null, null         , map0c_00DoorFile),
     new MapDefinition("map_0c_01_asc.bin",     "map_0c_01",    "map_0c_01_att.bin",     null             , null, null         , null),
     new MapDefinition("map_0c_02_asc.bin",     "map_0c_02",    "map_0c_02_att.bin",     map0c_02Anim     , null, null         , null),
     new MapDefinition("map_0d_00_asc.bin",     "map_0d_00",    "map_0d_00_att.bin",     map0d_00Anim     , null, null         , map0dDoorFile),
     new MapDefinition("map_0e_00_asc.bin",     "map_0e_00",    "map_0e_00_att.bin",     map0e_00Anim     , null, null         , map0eDoorFile),
     new MapDefinition("map_0f_00_asc.bin",     "map_0f_00",    "map_0f_00_att.bin",     map0f_00Anim     , null, null         , map0fDoorFile),
     new MapDefinition("map_10_00_asc.bin",     "map_10_00",    "map_10_00_att.bin",     null             , null, null         , map10DoorFile),
     new MapDefinition("map_11_00_asc.bin",     "map_11_00",    "map_11_00_att.bin",     map11_00Anim     , null, null         , map11DoorFile),
     new MapDefinition("map_12_00_asc.bin",     "map_12_00",    "map_12_00_att.bin",     null             , null, null         , map12DoorFile),
     new MapDefinition("map_13_00_asc.bin",     "map_13_00",    "map_13_00_att.bin",     null             , null, null         , map13DoorFile),
     new MapDefinition("map_14_00_asc.bin",     "map_14_00",    "map_14_00_att.bin",     map14_00Anim     , null, paletteSet14 , map14DoorFile),
     new MapDefinition("map_15_00_asc.bin",     "map_15_00",    "map_15_00_att.bin",     map15_00Anim     , null, null         , map15DoorFile),
     new MapDefinition("map_16_00_asc.bin",     "map_16_00",    "map_16_00_att.bin",     map16_00Anim     , null, null         , map16DoorFile),
     new MapDefinition("map_16_01_asc.bin",     "map_16_01",    "map_16_01_att.bin",     null             , null, null         , null),
     new MapDefinition("map_16_02_asc.bin",     "map_16_02",    "map_16_02_att.bin",     map16_02Anim     , null, null         , null),
     new MapDefinition("map_17_00_asc.bin",     "map_17_00",    "map_17_00_att.bin",     map17_00Anim     , null, null         , map17DoorFile),
     new MapDefinition("map_17_01_asc.bin",     "map_17_01",    "map_17_01_att.bin",     null             , null, null         , null),
     new MapDefinition("map_17_02_asc.bin",     "map_17_02",    "map_17_02_att.bin",     map17_02Anim     , null, null         , null),
     new MapDefinition("map_18_00_asc.bin",     "map_18_00",    "map_18_00_att.bin",     map18_00Anim     , null, null         , map18DoorFile),
     new MapDefinition("map_18_01_asc.bin",     "map_18_01",    "map_18_01_att.bin",     map18_01Anim     , null, null         , null),
     new MapDefinition("map_19_00_asc.bin",     "map_19_00",    "map_19_00_att.bin",     map19_00Anim     , null, null         , null),
     new MapDefinition("map_19_01_asc.bin",     "map_19_01",    "map_19_01_att.bin",     null             , null, null         , null),
     new MapDefinition("map_1a_00_asc.bin",     "map_1a_00",    "map_1a_00_att.bin",     map1a_00Anim     , null, null         , map1aDoorFile),
     new MapDefinition("map_07_00_asc.bin",     "map_ex03_entr","map_07_00_att.bin",     mapEx03EntrAnim  , null, null         , mapEx03Ent07DoorFile),
     new MapDefinition("map_ex03_sh04_asc.bin", "map_ex03_sh04","map_17_00_att.bin",     mapEx03Sh04Anim  , null, null         , mapEx03Sh04DoorFile),
     new MapDefinition("map_08_00_asc.bin",     "map_ex00_r02", "map_08_00_att.bin",     mapEx00R02Anim   , null, null         , mapEx00R02DoorFile),
     new MapDefinition("map_04_00_asc.bin",     "map_ex01_r02", "map_04_00_att.bin",     mapEx01R02Anim   , null, null         , mapEx01R02DoorFile),
     new MapDefinition("map_17_00_asc.bin",     "map_ex02_r20", "map_17_00_att.bin",     mapEx02R20Anim   , null, null         , mapEx02R20DoorFile),
     new MapDefinition("map_ex02_r40_asc.bin",  "map_ex02_r40", "map_0a_00_att.bin",     mapEx02R40Anim   , null, null         , mapEx02R40DoorFile),
     new MapDefinition("map_17_00_asc.bin",     "map_ex03_fx02","map_17_00_att.bin",     mapEx03Fx02Anim  , null, null         , mapEx03Fx02DoorFile),
     new MapDefinition("map_ex03_r00_asc.bin",  "map_ex03_r00", "map_12_00_att.bin",     mapEx03R00Anim   , null, null         , mapEx03R00DoorFile),
     new MapDefinition("map_08_00_asc.bin",     "map_ex03_r20", "map_08_00_att.bin",     mapEx03R20Anim   , null, null         , mapEx03R20DoorFile),
     new MapDefinition("map_18_00_asc.bin",     "map_ex03_r30", "map_18_00_att.bin",     mapEx03R30Anim   , null, null         , mapEx03R30DoorFile),
     new MapDefinition("map_0c_00_asc.bin",     "map_ex03_r40", "map_0c_00_att.bin",     mapEx03R40Anim   , null, null         , mapEx03R40DoorFile),
     new MapDefinition("map_17_00_asc.bin",     "map_ex03_r45", "map_17_00_att.bin",     null             , null, null         , mapEx03R45DoorFile),
     new MapDefinition("map_ex03_r54_asc.bin",  "map_ex03_r54", "map_00_att.bin",        mapEx03R54Anim   , null, null         , null),
     new MapDefinition("map_ex03_r73_asc.bin",  "map_ex03_r73", "map_16_00_att.bin",     mapEx03R73Anim   , null, null         , mapEx03R73DoorFile)};

    /**
     * Each row describes one screen file in twelve or thirteen arguments; both forms are used, so
     * ScreenDefinition has a constructor for each. The second value matches the mapDefs position
     * of the file's map: map_04_00_00_amd.bin has 9, and mapDefs[9] is map_04_00. The fourth value
     * equals the row's position for rows 0 to 211. Every row with false has null as its twelfth
     * argument and no thirteenth. Rows sharing a second value also share the third; every row with
     * 9, for example, has 1.
     */
    public static final ScreenDefinition mapChunks[] = new ScreenDefinition[] {
     new ScreenDefinition("map_00_amd.bin",         0,  0,   0, 0,    null, null,       null,                             -1,-1, false, null ),
     new ScreenDefinition("map_01_00_00_amd.bin",   1,  1,   1, 2,    map01DoorLinks1,  "01",     null,                 9,18, true,  "map_01_00_00" ),
     new ScreenDefinition("map_01_00_01_amd.bin",   1,  1,   2, 3,    map01DoorLinks2,  "01",     null,                10,18, true,  "map_01_00_01" ),
     new ScreenDefinition("map_01_00_02_amd.bin",   1,  1,   3, 4,    map01DoorLinks3,  "01",     null,                11,18, true,  "map_01_00_02" ),
     new ScreenDefinition("map_01_00_03_amd.bin",   1,  1,   4, 5,    map01DoorLinks4,  "01",     null,                12,18, true,  "map_01_00_03" ),
     new ScreenDefinition("map_01_00_04_amd.bin",   1,  1,   5, 6,    map01DoorLinks5,  "01",     null,                13,18, true,  "map_01_00_04" ),
     new ScreenDefinition("map_02_00_00_amd.bin",   2,  1,   6, 7,    map02_00DoorLinks,"0200",   null,                18, 9, true,  null),
     new ScreenDefinition("map_02_01_00_amd.bin",   3,  2,   7, 8,    map02_01DoorLinks,"0201",   null,                23,22, true,  null),
     new ScreenDefinition("map_02_02_00_amd.bin",   4,  2,   8, 8,    null,             "0201",   null,                -1,-1, true,  "map_02_02_00" ),
     new ScreenDefinition("map_02_02_01_amd.bin",   4,  2,   9, 8,    null,             "0201",   null,                -1,-1, true,  "map_02_02_01" ),
     new ScreenDefinition("map_02_02_02_amd.bin",   4,  2,  10, 8,    null,             "0201",   null,                -1,-1, true,  "map_02_02_02" ),
     new ScreenDefinition("map_02_02_03_amd.bin",   4,  2,  11, 8,    null,             "0201",   null,                -1,-1, true,  "map_02_02_03" ),
     new ScreenDefinition("map_02_03_00_amd.bin",   5,  2,  12, 8,    null,             "0201",   null,                -1, 4, true,  "map_02_03_00" ),
     new ScreenDefinition("map_02_03_01_amd.bin",   5,  2,  13, 8,    null,             "0201",   null,                -1, 4, true,  "map_02_03_01" ),
     new ScreenDefinition("map_02_03_02_amd.bin",   5,  2,  14, 8,    null,             "0201",   null,                -1, 3, true,  "map_02_03_02" ),
     new ScreenDefinition("map_02_03_03_amd.bin",   5,  2,  15, 8,    null,             "0201",   null,                -1, 3, true,  "map_02_03_03" ),
     new ScreenDefinition("map_02_03_04_amd.bin",   5,  2,  16, 8,    null,             "0201",   null,                -1, 2, true,  "map_02_03_04" ),
     new ScreenDefinition("map_03_00_00_amd.bin",   6,  2,  17, 9,    map03_00DoorLinks,"03",     null,                34, 8, true,  null),
     new ScreenDefinition("map_03_01_00_amd.bin",   7,  2,  18, 9,    null,             "03",     null,                -1,-1, false, null),
     new ScreenDefinition("map_03_01_01_amd.bin",   7,  2,  19, 9,    null,             "03",     null,                -1,-1, false, null),
     new ScreenDefinition("map_03_02_00_amd.bin",   8,  2,  20, 9,    null,             "03",     null,                -1, 4, true,  "map_03_02_00" ),
     new ScreenDefinition("map_03_02_01_amd.bin",   8,  2,  21, 9,    null,             "03",     null,                -1, 3, true,  "map_03_02_01" ),
     new ScreenDefinition("map_03_02_02_amd.bin",   8,  2,  22, 9,    null,             "03",     null,                -1, 2, true,  "map_03_02_02" ),
     new ScreenDefinition("map_04_00_00_amd.bin",   9,  1,  23,10,    map04_00DoorLinks1,"04",    null,                16,12, true,  "map_04_00_00" ),
     new ScreenDefinition("map_04_00_01_amd.bin",   9,  1,  24,11,    map04_00DoorLinks2,"04",    null,                17,12, true,  "map_04_00_01" ),
     new ScreenDefinition("map_04_00_02_amd.bin",   9,  1,  25,12,    map04_00DoorLinks3,"04",    null,                18,12, true,  "map_04_00_02" ),
     new ScreenDefinition("map_04_00_03_amd.bin",   9,  1,  26,12,    map04_00DoorLinks4,"04",    null,                18,12, true,  "map_04_00_03" ),
     new ScreenDefinition("map_04_00_04_amd.bin",   9,  1,  27,12,    null,              "04",    null,                18,12, true,  "map_04_00_04" ),
     new ScreenDefinition("map_04_00_05_amd.bin",   9,  1,  28,13,    map04_00DoorLinks5,"04",    null,                19,12, true,  "map_04_00_05" ),
     new ScreenDefinition("map_04_00_06_amd.bin",   9,  1,  29,13,    map04_00DoorLinks6,"04",    null,                19,12, true,  "map_04_00_06" ),
     new ScreenDefinition("map_04_00_07_amd.bin",   9,  1,  30,14,    map04_00DoorLinks7,"04",    null,                20,12, true,  "map_04_00_07" ),
     new ScreenDefinition("map_05_00_00_amd.bin",  10,  1,  31,15,    map05_00DoorLinks, "05",    null,                21,11, true,  null),
     new ScreenDefinition("map_05_01_00_amd.bin",  11,  1,  32,16,    map05_01DoorLinks1,"05",    null,                22,11, true,  "map05_01_00" ),
     new ScreenDefinition("map_05_01_01_amd.bin",  11,  1,  33,17,    map05_01DoorLinks2,"05",    null,                23,11, true,  "map05_01_01" ),
     new ScreenDefinition("map_05_01_02_amd.bin",  11,  1,  34,18,    map05_01DoorLinks3,"05",    null,                24,11, true,  "map05_01_02" ),
     new ScreenDefinition("map_05_01_03_amd.bin",  11,  1,  35,19,    map05_01DoorLinks4,"05",    null,                25,11, true,  "map05_01_03" ),
     new ScreenDefinition("map_05_01_04_amd.bin",  11,  1,  36,20,    map05_01DoorLinks5,"05",    null,                26,11, true,  "map05_01_04" ),
     new ScreenDefinition("map_05_01_05_amd.bin",  11,  1,  37,21,    map05_01DoorLinks6,"05",    null,                27,11, true,  "map05_01_05" ),
     new ScreenDefinition("map_05_01_06_amd.bin",  11,  1,  38,22,    map05_01DoorLinks7,"05",    null,                28,11, true,  "map05_01_06" ),
     new ScreenDefinition("map_05_01_07_amd.bin",  11,  1,  39,23,    map05_01DoorLinks8,"05",    null,                29,11, true,  "map05_01_07" ),
     new ScreenDefinition("map_06_00_00_amd.bin",  12,  1,  40,24,    map06DoorLinks,    "06",    null,                 3,13, true,  "map_06_00_00" ),
     new ScreenDefinition("map_07_00_00_amd.bin",  13,  1,  41,25,    null,              "07",    null,                 6,16, true,  "map_07_00_00" ),
     new ScreenDefinition("map_07_00_01_amd.bin",  13,  1,  42,26,    map07DoorLinks1,   "07",    null,                 7,16, true,  "map_07_00_01" ),
     new ScreenDefinition("map_07_00_02_amd.bin",  13,  1,  43,27,    null,              "07",    null,                 8,16, true,  "map_07_00_02" ),
     new ScreenDefinition("map_07_00_03_amd.bin",  13,  1,  44,27,    null,              "07",    null,                 8,16, true,  "map_07_00_03" ),
     new ScreenDefinition("map_07_00_04_amd.bin",  13,  1,  45,28,    map07DoorLinks2,   "07",    null,                 9,16, true,  "map_07_00_04" ),
     new ScreenDefinition("map_07_00_05_amd.bin",  13,  1,  46,29,    map07DoorLinks3,   "07",    null,                10,16, true,  "map_07_00_05" ),
     new ScreenDefinition("map_08_00_00_amd.bin",  14,  2,  47,30,    map08_00DoorLinks, "08",    null,                35,11, true,  "map_08_00_00" ),
     new ScreenDefinition("map_08_01_00_amd.bin",  15,  2,  48,30,    null,              "08",    null,                -1,-1, true,  "map_08_01_00",  "map_08_01_00" ),
     new ScreenDefinition("map_08_01_01_amd.bin",  15,  2,  49,30,    null,              "08",    null,                -1,-1, true,  "map_08_01_01",  "map_08_01_01" ),
     new ScreenDefinition("map_08_01_02_amd.bin",  15,  2,  50,30,    null,              "08",    null,                -1,-1, true,  "map_08_01_02",  "map_08_01_02" ),
     new ScreenDefinition("map_08_01_03_amd.bin",  15,  2,  51,30,    null,              "08",    null,                -1,-1, true,  "map_08_01_03",  "map_08_01_03" ),
     new ScreenDefinition("map_08_02_00_amd.bin",  16,  2,  52,30,    null,              "08",    null,                -1, 4, true,  "map_08_02_00"  ),
     new ScreenDefinition("map_08_02_01_amd.bin",  16,  2,  53,30,    null,              "08",    null,                -1, 3, true,  "map_08_02_01"  ),
     new ScreenDefinition("map_08_02_02_amd.bin",  16,  2,  54,30,    null,              "08",    null,                -1, 2, true,  "map_08_02_02"  ),
     new ScreenDefinition("map_09_00_00_amd.bin",  17,  1,  55,31,    map09DoorLinks,    "09",    null,                 3,10, true,  null),
     new ScreenDefinition("map_0a_00_00_amd.bin",  18,  1,  56,32,    map0a_00DoorLinks1,"0a00",  null,                34, 9, true,  "map_0a_00_00" ),
     new ScreenDefinition("map_0a_00_01_amd.bin",  18,  1,  57,33,    map0a_00DoorLinks2,"0a00",  null,                35,-1, true,  "map_0a_00_01" ),
     new ScreenDefinition("map_0a_01_00_amd.bin",  19,  2,  58,34,    map0a_01DoorLinks, "0a01",  null,                48, 8, true,  null),
     new ScreenDefinition("map_0a_02_00_amd.bin",  20,  2,  59,34,    null,              "0a01",  null,                -1,-1, true,  "map_0a_02_00" ),
     new ScreenDefinition("map_0a_02_01_amd.bin",  20,  2,  60,34,    null,              "0a01",  null,                -1,-1, true,  "map_0a_02_01" ),
     new ScreenDefinition("map_0a_02_02_amd.bin",  20,  2,  61,34,    null,              "0a01",  null,                -1,-1, true,  "map_0a_02_02" ),
     new ScreenDefinition("map_0a_02_03_amd.bin",  20,  2,  62,34,    null,              "0a01",  null,                -1,-1, true,  "map_0a_02_03" ),
     new ScreenDefinition("map_0a_03_00_amd.bin",  21,  2,  63,34,    null,              "0a01",  null,                -1, 4, true,  "map_0a_03_00" ),
     new ScreenDefinition("map_0a_03_01_amd.bin",  21,  2,  64,34,    null,              "0a01",  null,                -1, 3, true,  "map_0a_03_01" ),
     new ScreenDefinition("map_0a_03_02_amd.bin",  21,  2,  65,34,    null,              "0a01",  null,                -1, 2, true,  "map_0a_03_02" ),
     new ScreenDefinition("map_0b_00_00_amd.bin",  22,  1,  66,35,    map0bDoorLinks1,   "0b",    null,                 1,15, true,  "map_0b_00_00" ),
     new ScreenDefinition("map_0b_00_01_amd.bin",  22,  1,  67,36,    null,              "0b",    null,                 2,15, true,  "map_0b_00_01" ),
     new ScreenDefinition("map_0b_00_02_amd.bin",  22,  1,  68,36,    map0bDoorLinks2,   "0b",    null,                 2,15, true,  "map_0b_00_02" ),
     new ScreenDefinition("map_0b_00_03_amd.bin",  22,  1,  69,37,    null,              "0b",    null,                 3,15, true,  "map_0b_00_03" ),
     new ScreenDefinition("map_0b_00_04_amd.bin",  22,  1,  70,37,    map0bDoorLinks3,   "0b",    null,                 3,15, true,  "map_0b_00_04" ),
     new ScreenDefinition("map_0c_00_00_amd.bin",  23,  2,  71,38,    map0c_00DoorLinks, "0c",    null,                27, 8, true,  "map_0c_00_00" ),
     new ScreenDefinition("map_0c_01_00_amd.bin",  24,  2,  72,38,    null,              "0c",    null,                -1,-1, false, null),
     new ScreenDefinition("map_0c_01_01_amd.bin",  24,  2,  73,38,    null,              "0c",    null,                -1,-1, false, null),
     new ScreenDefinition("map_0c_01_02_amd.bin",  24,  2,  74,38,    null,              "0c",    null,                -1,-1, false, null),
     new ScreenDefinition("map_0c_02_00_amd.bin",  25,  2,  75,38,    null,              "0c",    null,                -1, 6, true,  "map_0c_02_00" ),
     new ScreenDefinition("map_0c_02_01_amd.bin",  25,  2,  76,38,    null,              "0c",    null,                -1, 2, true,  "map_0c_02_01" ),
     new ScreenDefinition("map_0d_00_00_amd.bin",  26,  1,  77,39,    map0dDoorLinks1,   "0d",    null,                 3,11, true,  "map_0d_00_00" ),
     new ScreenDefinition("map_0d_00_01_amd.bin",  26,  1,  78,40,    map0dDoorLinks2,   "0d",    null,                 4,11, true,  "map_0d_00_01" ),
     new ScreenDefinition("map_0d_00_02_amd.bin",  26,  1,  79,41,    map0dDoorLinks3,   "0d",    null,                 5,11, true,  "map_0d_00_02" ),
     new ScreenDefinition("map_0e_00_00_amd.bin",  27,  1,  80,42,    map0eDoorLinks1,   "0e",    null,                 3,13, true,  null ),
     new ScreenDefinition("map_0e_00_01_amd.bin",  27,  1,  81,43,    map0eDoorLinks2,   "0e",    null,                 4,13, true,  "map_0e_01" ),
     new ScreenDefinition("map_0e_00_02_amd.bin",  27,  1,  82,44,    map0eDoorLinks3,   "0e",    null,                 5,13, true,  "map_0e_02" ),
     new ScreenDefinition("map_0f_00_00_amd.bin",  28,  1,  83,45,    map0fDoorLinks,    "0f",    null,                 4,11, true,  "map_0f_00_00" ),
     new ScreenDefinition("map_10_00_00_amd.bin",  29,  1,  84,46,    map10DoorLinks1,   "10",    null,                16,21, true,  "map_10_00_00" ),
     new ScreenDefinition("map_10_00_01_amd.bin",  29,  1,  85,47,    null,              "10",    null,                17,21, true,  "map_10_00_01" ),
     new ScreenDefinition("map_10_00_02_amd.bin",  29,  1,  86,47,    map10DoorLinks2,   "10",    null,                17,21, true,  "map_10_00_02" ),
     new ScreenDefinition("map_11_00_00_amd.bin",  30,  1,  87,48,    map11DoorLinks,    "11",    null,                26,13, true,  null ),
     new ScreenDefinition("map_12_00_00_amd.bin",  31,  1,  88,49,    map12DoorLinks,    "12",    null,                 8,11, true,  "map_12_00_00" ),
     new ScreenDefinition("map_13_00_00_amd.bin",  32,  1,  89,50,    map13DoorLinks1,   "13",    null,                 3,18, true,  "map_13_00_00" ),
     new ScreenDefinition("map_13_00_01_amd.bin",  32,  1,  90,51,    map13DoorLinks2,   "13",    null,                 4,18, true,  "map_13_00_01" ),
     new ScreenDefinition("map_13_00_02_amd.bin",  32,  1,  91,52,    map13DoorLinks3,   "13",    null,                 5,18, true,  "map_13_00_02" ),
     new ScreenDefinition("map_14_00_00_amd.bin",  33,  1,  92,53,    map14DoorLinks1,   "14",    null,                10,11, true,  "map_14_00_00" ),
     new ScreenDefinition("map_14_00_01_amd.bin",  33,  1,  93,54,    map14DoorLinks2,   "14",    null,                11,11, true,  "map_14_00_01" ),
     new ScreenDefinition("map_14_00_02_amd.bin",  33,  1,  94,55,    map14DoorLinks3,   "14",    null,                12,11, true,  "map_14_00_02" ),
     new ScreenDefinition("map_14_00_03_amd.bin",  33,  1,  95,56,    null,              "14",    null,                13,11, true,  "map_14_00_03" ),
     new ScreenDefinition("map_14_00_04_amd.bin",  33,  1,  96,57,    null,              "14",    null,                14,11, true,  "map_14_00_04" ),
     new ScreenDefinition("map_15_00_00_amd.bin",  34,  1,  97,58,    map15DoorLinks,    "15",    null,                10,17, true,  null ),
     new ScreenDefinition("map_16_00_00_amd.bin",  35,  2,  98,59,    map16DoorLinks,    "16",    null,                23, 8, true,  "map_16_00_00" ),
     new ScreenDefinition("map_16_01_00_amd.bin",  36,  2,  99,59,    null,              "16",    null,                -1,-1, true,  "map_16_01_00",  "map_16_01_00"),
     new ScreenDefinition("map_16_01_01_amd.bin",  36,  2, 100,59,    null,              "16",    null,                -1,-1, true,  "map_16_01_01",  "map_16_01_01"),
     new ScreenDefinition("map_16_01_02_amd.bin",  36,  2, 101,59,    null,              "16",    null,                -1,-1, true,  "map_16_01_02",  "map_16_01_02"),
     new ScreenDefinition("map_16_01_03_amd.bin",  36,  2, 102,59,    null,              "16",    null,                -1,-1, true,  "map_16_01_03",  "map_16_01_03"),
     new ScreenDefinition("map_16_02_00_amd.bin",  37,  2, 103,59,    null,              "16",    null,                -1, 4, true,  "map_16_02_00",  "map_16_02_00"),
     new ScreenDefinition("map_16_02_01_amd.bin",  37,  2, 104,59,    null,              "16",    null,                -1, 3, true,  "map_16_02_01",  "map_16_02_01"),
     new ScreenDefinition("map_16_02_02_amd.bin",  37,  2, 105,59,    null,              "16",    null,                -1, 2, true,  "map_16_02_02",  "map_16_02_02"),
     new ScreenDefinition("map_17_00_00_amd.bin",  38,  2, 106,60,    map17DoorLinks,    "17",    null,                33,19, true,  "map_17_00_00"),
     new ScreenDefinition("map_17_01_00_amd.bin",  39,  2, 107,60,    null,              "17",    null,                -1,-1, true,  "map_17_01_00",  "map_17_01_00"),
     new ScreenDefinition("map_17_01_01_amd.bin",  39,  2, 108,60,    null,              "17",    null,                -1,-1, true,  "map_17_01_01",  "map_17_01_01"),
     new ScreenDefinition("map_17_01_02_amd.bin",  39,  2, 109,60,    null,              "17",    null,                -1,-1, true,  "map_17_01_02",  "map_17_01_02"),
     new ScreenDefinition("map_17_02_00_amd.bin",  40,  2, 110,60,    null,              "17",    null,                -1, 4, true,  "map_17_02_00" ),
     new ScreenDefinition("map_17_02_01_amd.bin",  40,  2, 111,60,    null,              "17",    null,                -1, 3, true,  "map_17_02_01" ),
     new ScreenDefinition("map_18_00_00_amd.bin",  41,  2, 112,61,    map18DoorLinks,    "18",    null,                18,14, true,  null ),
     new ScreenDefinition("map_18_01_00_amd.bin",  42,  2, 113,61,    null,              "18",    null,                -1, 6, true,  "map_18_01_00" ),
     new ScreenDefinition("map_19_00_00_amd.bin",  43,  2, 114,62,    null,              "19",    null,                 0,9, true,  null),
     new ScreenDefinition("map_19_01_00_amd.bin",  44,  2, 115,62,    null,              "19",    null,                 0,-1,false, null ),
     new ScreenDefinition("map_0c_02_02_amd.bin",  25,  2, 116,63,    null,              "0c",    null,                -1, 4, true, "map_0c_02_02" ),
     new ScreenDefinition("map_0c_02_03_amd.bin",  25,  2, 117,63,    null,              "0c",    null,                -1, 3, true, "map_0c_02_03" ),
     new ScreenDefinition("map_1a_00_00_amd.bin",  45,  2, 118,64,    map1aDoorLinks1,   "1a",    null,                 3, 0, true, "map_1a_00_00" ),
     new ScreenDefinition("map_1c_00_00_amd.bin",  43,  2, 119,65,    null,              "1b",    null,                 1,5,  false, null ),
     new ScreenDefinition("map_ex00_ent_amd.bin",  12,  1, 120,66,    map1aDoorLinks2,   "ex00",  "ex00ent",            0,13, true, "map_ex00_e" ),
     new ScreenDefinition("map_ex01_ent_amd.bin",  13,  1, 121,67,    map1aDoorLinks3,   "ex01",  "ex01ent",            0,16, true, "map_ex01_e" ),
     new ScreenDefinition("map_ex02_ent_amd.bin",   9,  1, 122,68,    map1aDoorLinks4,   "ex02",  "ex02ent",            0,12, true, "map_ex02_e" ),
     new ScreenDefinition("map_ex03_ent_amd.bin",  46,  1, 123,69,    map1aDoorLinks5,   "ex03",  "ex03ent",            0,11, true, "map_ex03_e", "map_ex03_e"),
     new ScreenDefinition("map_ex03_s00_amd.bin",  36,  2, 124,75,    null,              null,    null,                -1,-1, true, "map_ex03_s00",  "map_16_01_02"),
     new ScreenDefinition("map_ex03_s01_amd.bin",  36,  2, 125,75,    null,              "ex03s01",null,               -1,-1, true, "map_ex03_s01",  "map_16_01_00"),
     new ScreenDefinition("map_ex03_s02_amd.bin",  37,  2, 126,75,    null,              "ex03s02",null,               -1, 2, true, "map_ex03_s02",  "map_16_02_02"),
     new ScreenDefinition("map_ex03_s03_amd.bin",  33,  1, 127,75,    null,              "ex03",   "ex03s03",          -1,11, true, "map_ex03_s03" ),
     new ScreenDefinition("map_ex03_s04_amd.bin",  47,  2, 128,75,    map1aDoorLinks6,   "ex03",  "ex03s03",          -1, 8, true, "map_ex03_sh04" ),
     new ScreenDefinition("map_ex03_s05_amd.bin",  39,  2, 129,75,    null,              "ex03r45", null,               -1,-1, true, "map_ex03_s05",  "map_17_01_00"),
     new ScreenDefinition("map_ex03_s06_amd.bin",  39,  2, 130,75,    null,              "ex03r45", null,               -1,-1, true, "map_ex03_s06",  "map_17_01_00"),
     new ScreenDefinition("map_ex03_s07_amd.bin",  59,  2, 131,75,    extraMapDoorLinks1,"ex03s07", null,               -1,23, true, "map_ex03_r73",  "map_ex03_r73"),
     new ScreenDefinition("map_ex03_s08_amd.bin",  39,  2, 132,75,    null,              "ex03r45", null,               -1,-1, true, "map_ex03_s08",  "map_17_01_00"),
     new ScreenDefinition("map_ex03_s09_amd.bin",  39,  2, 133,75,    null,              "ex03r45", null,               -1,-1, true, "map_ex03_s09",  "map_17_01_00"),
     new ScreenDefinition("map_ex03_s10_amd.bin",  20,  2, 134,75,    null,              "ex03s10", null,               -1,-1, true, "map_ex03_s10",  "map_0a_02"),
     new ScreenDefinition("map_ex00_f00_amd.bin",  1,  1,  135,72,    extraMapDoorLinks2,"ex00",  "ex00f00",            1,18, true, "map_ex_00_f00" ),
     new ScreenDefinition("map_ex00_r00_amd.bin",  1,  1,  136,72,    null,              "ex00",  null,                 1,18, true, "map_ex_00_r00" ),
     new ScreenDefinition("map_ex00_r01_amd.bin",  1,  1,  137,72,    null,              "ex00",  null,                 1,18, true, "map_ex_00_r01" ),
     new ScreenDefinition("map_ex00_r02_amd.bin",  48,  2, 138,72,    null,              "ex00",  null,                 1,19, true, "map_ex00_r02" ),
     new ScreenDefinition("map_ex00_r03_amd.bin",  43,  2, 139,72,    null,              "ex00",  null,                 1,9,  true, "map_ex00_r03" ),
     new ScreenDefinition("map_ex01_f00_amd.bin",  13,  1, 140,73,    extraMapDoorLinks7,"ex01",  "ex01f00",           1,16, true, "map_ex01_f00" ),
     new ScreenDefinition("map_ex01_f01_amd.bin",  13,  1, 141,73,   extraMapDoorLinks8,"ex01",  "ex01f01",           1,16, true, "map_ex01_f01" ),
     new ScreenDefinition("map_ex01_r00_amd.bin",  28,  1, 142,73,    null,              "ex01",  "ex01r00",           1,11, true, "map_ex01_r00" ),
     new ScreenDefinition("map_ex01_r01_amd.bin",  28,  1, 143,73,    null,              "ex01",  null,                1,11, true, "map_ex01_r01" ),
     new ScreenDefinition("map_ex01_r02_amd.bin",  49,  1, 144,73,    extraMapDoorLinks3,"ex01",  "ex01r02",           1,16, true, "map_ex01_r02" ),
     new ScreenDefinition("map_ex03_r25_amd.bin",  13,  1, 145,73,    extraMapDoorLinks26,"ex01", null,                1,16, true, "map_ex03_r25" ),
     new ScreenDefinition("map_ex02_r30_amd.bin",  13,  1, 146,73,    null,              "ex01",  null,                1,16, true, "map_ex02_r30" ),
     new ScreenDefinition("map_ex03_r22_amd.bin",  13,  1, 147,73,    extraMapDoorLinks25,"ex01", null,                1,16, true, "map_ex03_r22" ),
     new ScreenDefinition("map_ex03_r23_amd.bin",  13,  1, 148,73,    null,              "ex01",  null,                1,16, true, "map_ex03_r23" ),
     new ScreenDefinition("map_ex01_r13_amd.bin",   0,  0, 149,73,    null,              "ex01",  "ex01r13",           1,-1, false, null),
     new ScreenDefinition("map_ex02_f00_amd.bin",   9,  1, 150,74,    extraMapDoorLinks20,"ex02",  "ex02f00",           1,12, true, "map_ex02_f00" ),
     new ScreenDefinition("map_ex02_f01_amd.bin",   9,  1, 151,74,    extraMapDoorLinks21,"ex02",  "ex02f01",           1,12, true, "map_ex02_f01" ),
     new ScreenDefinition("map_ex02_f02_amd.bin",   9,  1, 152,74,    extraMapDoorLinks22,"ex02",  "ex02f02",           1,12, true, "map_ex02_f02" ),
     new ScreenDefinition("map_ex02_r00_amd.bin",  41,  2, 153,74,    null,              "ex02",  "ex02r00",           1,24, true, "map_ex02_r00", "map_ex02_r00"),
     new ScreenDefinition("map_ex03_r50_amd.bin",   9,  1, 154,74,    extraMapDoorLinks37,"ex02", null,                1,12, true, "map_ex03_r50" ),
     new ScreenDefinition("map_ex03_r51_amd.bin",   9,  1, 155,74,    extraMapDoorLinks38,"ex02", null,                1,12, true, "map_ex03_r51" ),
     new ScreenDefinition("map_ex03_r52_amd.bin",   9,  1, 156,74,    extraMapDoorLinks39,"ex02", null,                1,12, true, "map_ex03_r52" ),
     new ScreenDefinition("map_ex02_r10_amd.bin",   5,  2, 157,74,    null,              "ex02",  "ex02r10",           1,6,  true, "map_ex02_r10", "map_02_03"),
     new ScreenDefinition("map_ex02_r11_amd.bin",  11,  1, 158,74,    extraMapDoorLinks11, "ex02", null,               1,11, true, "map_ex_02_r11" ),
     new ScreenDefinition("map_ex02_r12_amd.bin",  11,  1, 159,74,    extraMapDoorLinks12, "ex02", null,               1,11, true, "map_ex_02_r12" ),
     new ScreenDefinition("map_ex02_r13_amd.bin",  11,  1, 160,74,    extraMapDoorLinks13, "ex02", null,               1,11, true, "map_ex_02_r13" ),
     new ScreenDefinition("map_ex02_r20_amd.bin",  50,  2, 161,74,    null,              "ex02", null,                 1,11, true, "map_ex02_r20" ),
     new ScreenDefinition("map_ex02_r21_amd.bin",  32,  1,  162,74,   extraMapDoorLinks14,"ex02", null,                1,18, true,  "map_ex02_r21" ),
     new ScreenDefinition("map_ex03_r53_amd.bin",   9,  1,  163,74,   extraMapDoorLinks40,"ex02", null,                1,12, true,  "map_ex03_r53" ),
     new ScreenDefinition("map_ex02_r23_amd.bin",  29,  1,  164,74,   extraMapDoorLinks15,"ex02", "ex02r23",           1,21, true,  "map_ex02_r23" ),
     new ScreenDefinition("map_ex01_r10_amd.bin",  22,  1,  165,74,   extraMapDoorLinks4, "ex02", null,                1,15, true,  "map_ex01_r10" ),
     new ScreenDefinition("map_ex03_r55_amd.bin",   9,  1,  166,74,   extraMapDoorLinks41,"ex02", null,                1,12, true,  "map_ex03_r55" ),
     new ScreenDefinition("map_ex02_r32_amd.bin",  33,  1,  167,74,   extraMapDoorLinks17,"ex02", null,                1,11, true,  "map_ex02_r32" ),
     new ScreenDefinition("map_ex02_r33_amd.bin",   9,  1,  168,74,   extraMapDoorLinks18,"ex02", null,                1,12, true,  "map_ex02_r33" ),
     new ScreenDefinition("map_ex02_r40_amd.bin",  51,  1,  169,74,   extraMapDoorLinks19,"ex02", null,                1,9,  true,  "map_ex02_r40" ),
     new ScreenDefinition("map_ex03_f00_amd.bin",  33,  1,  170,75,   null,             "ex03", "ex03f00",              1,11, true,  "map_ex03_f00" ),
     new ScreenDefinition("map_ex03_f01_amd.bin",  33,  1,  171,75,   null,             "ex03", "ex03f01",              1,11, true,  "map_ex03_f01" ),
     new ScreenDefinition("map_ex03_f02_amd.bin",  52,  2,  172,75,   extraMapDoorLinks48,"ex03", "ex03s03",            1,19, true,  "map_ex03_fx02" ),
     new ScreenDefinition("map_ex03_f03_amd.bin",  33,  1,  173,75,   extraMapDoorLinks49,"ex03", "ex03f03",            1,11, true,  "map_ex03_f03" ),
     new ScreenDefinition("map_ex03_r00_amd.bin",  53,  1,  174,75,   extraMapDoorLinks23,"ex03", "ex03r00",            1,18, true,  "map_ex03_r00" ),
     new ScreenDefinition("map_ex03_r10_amd.bin",  35,  2,  175,75,   extraMapDoorLinks24,"ex03", null,                 1,11, true,  "map_ex_03_r10", "map_ex_03_r10" ),
     new ScreenDefinition("map_ex03_r20_amd.bin",  54,  2,  176,75,   null,             "ex03", "ex03r20",              1,1,  true,  "map_ex03_r20" ),
     new ScreenDefinition("map_ex03_r21_amd.bin",  13,  1,  177,75,   null,             "ex03", null,                   1,16, true,  "map_ex03_r21" ),
     new ScreenDefinition("map_ex01_r11_amd.bin",  22,  1,  178,75,   extraMapDoorLinks5,"ex03",null,                   1,15, true,  "map_ex01_r11" ),
     new ScreenDefinition("map_ex01_r12_amd.bin",  22,  1,  179,75,   extraMapDoorLinks6,"ex03",null,                   1,15, true,  "map_ex01_r12" ),
     new ScreenDefinition("map_ex03_r24_amd.bin",  13,  1,  180,75,   null,             "ex03", null,                   1,16, true,  "map_ex03_r24" ),
     new ScreenDefinition("map_ex01_r03_amd.bin",  28,  1,  181,75,   null,             "ex03", null,                   1,11, true,  "map_ex01_r03" ),
     new ScreenDefinition("map_ex03_r30_amd.bin",  55,  2,  182,75,   extraMapDoorLinks27,"ex03", "ex03r30",            1,22, true,  "map_ex03_r30" ),
     new ScreenDefinition("map_ex03_r31_amd.bin",   1,  1,  183,75,   extraMapDoorLinks28,"ex03", "ex03r31",            1,13, true,  "map_ex_03_r31" ),
     new ScreenDefinition("map_ex03_r32_amd.bin",   1,  1,  184,75,   extraMapDoorLinks29,"ex03", null,                 1,18, true,  "map_ex_03_r32" ),
     new ScreenDefinition("map_ex03_r33_amd.bin",   1,  1,  185,75,   null,             "ex03", null,                   1,18, true,  "map_ex_03_r33" ),
     new ScreenDefinition("map_ex03_r34_amd.bin",   1,  1,  186,75,   extraMapDoorLinks30,"ex03", null,                 1,18, true,  "map_ex_03_r34" ),
     new ScreenDefinition("map_ex03_r35_amd.bin",   1,  1,  187,75,   extraMapDoorLinks31,"ex03", null,                 1,18, true,  "map_ex_03_r35" ),
     new ScreenDefinition("map_ex03_r40_amd.bin",  56,  2,  188,75,   null,             "ex03", "ex03r40",    1,22, true,  "map_ex03_r40" ),
     new ScreenDefinition("map_ex03_r41_amd.bin",  33,  1,  189,75,   extraMapDoorLinks32,"ex03", null,                 1,11, true,  "map_ex03_r41" ),
     new ScreenDefinition("map_ex03_r42_amd.bin",  33,  1,  190,75,   extraMapDoorLinks33,"ex03", null,                 1,11, true,  "map_ex03_r42" ),
     new ScreenDefinition("map_ex03_r43_amd.bin",  33,  1,  191,75,  extraMapDoorLinks34,"ex03", null,                 1,11, true,  "map_ex03_r43" ),
     new ScreenDefinition("map_ex03_r44_amd.bin",  33,  1,  192,75,   extraMapDoorLinks35,"ex03", null,                1,11, true,  "map_ex03_r44" ),
     new ScreenDefinition("map_ex03_r45_amd.bin",  57,  2,  193,75,   extraMapDoorLinks36,"ex03", "ex03r45",           1,9,  true,  "map_ex03_r45" ),
     new ScreenDefinition("map_ex02_r01_amd.bin",  28,  1,  194,75,   extraMapDoorLinks9, "ex03", null,                1,11, true, "map_ex02_r01" ),
     new ScreenDefinition("map_ex02_r02_amd.bin",  12,  1,  195,75,   extraMapDoorLinks10,"ex03", null,                1,13, true, "map_ex02_r02" ),
     new ScreenDefinition("map_ex02_r03_amd.bin",  12,  1,  196,75,   null,             "ex03", null,                  1,13, true, "map_ex02_r03" ),
     new ScreenDefinition("map_ex02_r22_amd.bin",  32,  1,  197,75,   null,             "ex03", null,                  1,11, true, "map_ex02_r22" ),
     new ScreenDefinition("map_ex03_r54_amd.bin",  58,  0,  198,75,   null,             "ex03", null,                  1,-1, false, null),
     new ScreenDefinition("map_ex02_r31_amd.bin",   1,  1,  199,75,   extraMapDoorLinks16,"ex03", null,                  1,13, true,  "map_ex_02_r31" ),
     new ScreenDefinition("map_ex03_r60_amd.bin",  22,  1,  200,75,   null,              "ex03", "ex03r60",             1,15, true,  "map_ex03_r60" ),
     new ScreenDefinition("map_ex03_r61_amd.bin",  22,  1,  201,75,   extraMapDoorLinks42,"ex03", null,                 1,15, true,  "map_ex03_r61" ),
     new ScreenDefinition("map_ex03_r62_amd.bin",  22,  1,  202,75,   extraMapDoorLinks43,"ex03", null,                 1,15, true,  "map_ex03_r62" ),
     new ScreenDefinition("map_ex03_r63_amd.bin",  22,  1,  203,75,   extraMapDoorLinks44,"ex03", null,                 1,15, true,  "map_ex03_r63" ),
     new ScreenDefinition("map_ex03_r64_amd.bin",  22,  1,  204,75,   null,              "ex03", null,                  1,15, true,  "map_ex03_r64" ),
     new ScreenDefinition("map_ex03_r65_amd.bin",  22,  1,  205,75,   extraMapDoorLinks45,"ex03", null,                 1,15, true,  "map_ex03_r65" ),
     new ScreenDefinition("map_ex03_r70_amd.bin",  32,  1,  206,75,   null,              "ex03", null,                 1,18, true,  "map_ex03_r70" ),
     new ScreenDefinition("map_ex03_r71_amd.bin",  32,  1,  207,75,   extraMapDoorLinks46,"ex03", null,                1,18, true,  "map_ex03_r71" ),
     new ScreenDefinition("map_ex03_r72_amd.bin",  32,  1,  208,75,   extraMapDoorLinks47,"ex03", null,                1,18, true,  "map_ex03_r72" ),
     new ScreenDefinition("map_ex03_r73_amd.bin",  36,  2,  209,75,   null,              "ex03", "ex03r73",            1,-1,true,   "map_ex03_r73", "map_16_01_00" ),
     new ScreenDefinition("map_ex01_r14_amd.bin",   0,  0,  210,73,   null,              "ex01", "ex01r14",            1,-1, false, null),
     new ScreenDefinition("map_ex01_r15_amd.bin",   0,  0,  211,73,   null,              "ex01", "ex01r15",            1,-1, false, null),
     
     new ScreenDefinition("EX_map001_amd.bin",      1, 1, 241,76, null, "new01", null, 0, 18, true, "ex_map001", "map_01_00"),
     new ScreenDefinition("EX_map002_amd.bin",      1, 1, 242,76, null, "new02", null, 0, 18, true, "ex_map002", "map_01_00"),
     new ScreenDefinition("EX_map003_amd.bin",      1, 1, 243,76, null, "new03", null, 0, 18, true, "ex_map003", "map_01_00"),
     new ScreenDefinition("EX_map004_amd.bin",      1, 1, 244,76, null, "new04", null, 0, 18, true, "ex_map004", "map_01_00"),
     new ScreenDefinition("EX_map005_amd.bin",     30, 1, 245,76, null, "new05", null, 0, 13, true, "ex_map005", "map_11_00"),
     new ScreenDefinition("EX_map006_amd.bin",     32, 1, 246,76, null, "new06", null, 0, 18, true, "ex_map006", "map_13_00"),
     new ScreenDefinition("EX_map007_amd.bin",     32, 1, 247,76, null, "new07", null, 0, 18, true, "ex_map007", "map_13_00"),
     new ScreenDefinition("EX_map008_amd.bin",     30, 1, 248,76, null, "new08", null, 0, 13, true, "ex_map008", "map_11_00"),
     new ScreenDefinition("EX_map009_amd.bin",     30, 1, 249,76, null, "new09", null, 0, 13, true, "ex_map009", "map_11_00"),
     new ScreenDefinition("EX_map010_amd.bin",     32, 1, 250,76, null, "new10", null, 0, 18, true, "ex_map010", "map_13_00"),
     new ScreenDefinition("EX_map011_amd.bin",     32, 1, 251,76, null, "new11", null, 0, 18, true, "ex_map011", "map_13_00"),
     new ScreenDefinition("EX_map012_amd.bin",     30, 1, 252,76, null, "new12", null, 0, 13, true, "ex_map012", "map_11_00"),
     new ScreenDefinition("EX_map013_amd.bin",     26, 1, 253,76, null, "new13", null, 0, 11, true, "ex_map013", "map_0d_00" ),
     new ScreenDefinition("EX_map014_amd.bin",     49, 1, 254,76, null, "new14", null, 0, 16, true, "ex_map014", "map_ex01_r02"),
     new ScreenDefinition("EX_map015_amd.bin",     30, 1, 255,76, null, "new15", null, 0, 13, true, "ex_map015", "map_11_00" ),
     new ScreenDefinition("EX_map016_amd.bin",     26, 1, 256,76, null, "new16", null, 0, 11, true, "ex_map016", "map_0d_00" ),
     new ScreenDefinition("EX_map017_amd.bin",     26, 1, 257,76, null, "new17", null, 0, 11, true, "ex_map017", "map_0d_00" ),
     new ScreenDefinition("EX_map018_amd.bin",     31, 1, 258,76, null, "new18", null, 0, 11, true, "ex_map018", "map_12_00" ),
     new ScreenDefinition("EX_map019_amd.bin",     32, 1, 259,76, null, "new19", null, 0, 18, true, "ex_map019", "map_13_00" ),
     new ScreenDefinition("EX_map020_amd.bin",     31, 1, 260,76, null, "new20", null, 0, 11, true, "ex_map020", "map_12_00" ),
     new ScreenDefinition("EX_map021_amd.bin",     26, 1, 261,76, null, "new21", null, 0, 11, true, "ex_map021", "map_0d_00" ),
     new ScreenDefinition("EX_map022_amd.bin",     33, 1, 262,76, null, "new22", null, 0, 11, true, "ex_map022", "map_14_00" ),
     new ScreenDefinition("EX_map023_amd.bin",     31, 1, 263,76, null, "new23", null, 0, 11, true, "ex_map023", "map_12_00" ),
     new ScreenDefinition("EX_map024_amd.bin",     31, 1, 264,76, null, "new24", null, 0, 11, true, "ex_map024", "map_12_00" ),
     new ScreenDefinition("EX_map025_amd.bin",     31, 1, 265,76, null, "new25", null, 0, 11, true, "ex_map025", "map_12_00" ),
     new ScreenDefinition("EX_map026_amd.bin",     31, 1, 266,76, null, "new26", null, 0, 11, true, "ex_map026", "map_12_00" ),
     new ScreenDefinition("EX_map027_amd.bin",     26, 1, 267,76, null, "new27", null, 0, 11, true, "ex_map027", "map_0d_00" ),
     new ScreenDefinition("EX_map028_amd.bin",     26, 1, 268,76, null, "new28", null, 0, 11, true, "ex_map028", "map_0d_00" ),
     new ScreenDefinition("EX_map029_amd.bin",     26, 1, 269,76, null, "new29", null, 0, 11, true, "ex_map029", "map_0d_00" ),
     new ScreenDefinition("EX_map030_amd.bin",     26, 1, 270,76, null, "new30", null, 0, 11, true, "ex_map030", "map_0d_00" ),
     new ScreenDefinition("EX_map031_amd.bin",     10, 1, 271,76, extraMapDoorLinks50, "new31", null, 0, 11, true, "ex_map031", "ex_map031" ),
     new ScreenDefinition("EX_map032_amd.bin",     11, 1, 272,76, null, "new32", null, 0, 11, true, "ex_map032", "map_05_01" ),
     new ScreenDefinition("EX_map033_amd.bin",     10, 1, 273,76, null, "new33", null, 0, 11, false, null),
     new ScreenDefinition("EX_map034_amd.bin",     11, 1, 274,76, null, "new33", null, 0, 11, true, "ex_map034", "map_05_01" ),
     new ScreenDefinition("EX_map035_amd.bin",     11, 1, 275,76, null, "new33", null, 0, 11, true, "ex_map035", "map_05_01" ),
     new ScreenDefinition("EX_map036_amd.bin",     11, 1, 276,76, null, "new33", null, 0, 11, true, "ex_map036", "map_05_01" ),
     new ScreenDefinition("EX_map037_amd.bin",     11, 1, 277,76, null, "new33", null, 0, 11, true, "ex_map037", "map_05_01" ),
     new ScreenDefinition("EX_map038_amd.bin",      1, 1, 278,76, null, "new38", null, 0, 18, true, "ex_map038", "map_01_00" ),
     new ScreenDefinition("EX_map039_amd.bin",     32, 1, 279,76, null, "new38", null, 2, 18, false, null),
     new ScreenDefinition("EX_map040_amd.bin",     31, 1, 280,76, null, "new38", null, 4, 11, true, "ex_map040", "map_12_00" ),
     new ScreenDefinition("EX_map041_amd.bin",     30, 1, 281,76, null, "new38", null, 1, 13, true, "ex_map041", "map_11_00" ),    
     new ScreenDefinition("EX_map042_amd.bin",     26,  1,  282,76, null, "new38",null,5,11, true, "ex_map042", "map_0d_00" ),
     new ScreenDefinition("EX_map043_amd.bin",     31,  1,  283,76, null, "new38",null,3,11, true, "ex_map043", "map_12_00" ),

     new ScreenDefinition("EX_map039_amd.bin",     32, 1, 284,76, null, "new38", null, 2, 18, false, null),
     new ScreenDefinition("EX_map040_amd.bin",     31, 1, 285,76, null, "new38", null, 4, 11, true, "ex_map040", "map_12_00" ),
     new ScreenDefinition("EX_map041_amd.bin",     30, 1, 286,76, null, "new38", null, 1, 13, true, "ex_map041", "map_11_00" ),
     new ScreenDefinition("EX_map042_amd.bin",     26, 1, 287,76, null, "new38", null, 5, 11, true, "ex_map042", "map_0d_00" ),
     new ScreenDefinition("EX_map043_amd.bin",     31, 1, 288,76, null, "new38", null, 3, 11, true, "ex_map043", "map_12_00" )    };
}
//@formatter:on
