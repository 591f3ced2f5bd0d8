/*
 * Works out how much one stat grows when a character gains a level. The caller passes the
 * character's stats, a level index and a stat index; a per-job bit table marks fixed gains, and a
 * MersenneTwister draw gives other stats a 1 in 7 chance. Stats 0 and 1 grow by a base taken from
 * another stat, plus a random bonus, and are capped at 999. Stats 2 to 6 grow by 0 or 1 and are
 * capped at 99, and stat 7 follows only the table and the race. Some paths draw from the shared
 * generator, so the order of calls changes later results.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;

/**
 * Holds no state of its own; the table below is read-only and the single method is static.
 */
public final class StatGrowthTable
{
    /**
     * One row per job group (job % 6), one entry per level (starting at level 2).
     * Bit (statIndex * 4) marks a guaranteed gain for that stat at that level.
     */
    private static final int masks[][] = {
        {
            257, 1052672, 16777473, 1052672, 16843009, 4096,
            257, 1052672, 16777473, 1052672, 16843009, 4096,
            257, 269488128, 16777473, 1052672, 16843009, 4096,
            257, 1052672, 16777472, 1052672, 16843009, 4096,
            257, 1052672, 16777472, 1052688, 16843009, 4096,
            257, 1052688, 16777472, 1052672, 16843009, 4112,
            257, 1052672, 16777472, 1048592, 16843009, 4096,
            257, 1052688, 16777472, 1048576, 16843008, 4112,
            257, 1052672, 16777472, 1048592, 16843008, 4096,
            257, 1052688, 16777472, 1048576, 16843008, 4112,
            257, 1048576, 16777472, 4112, 65792, 1048576,
            16777473, 4112, 256, 1048576, 16843008, 4112,
            257, 1048576, 16777472, 4112, 65792, 1048576,
            257, 4112, 256, 0, 65792, 4112,
            257, 0, 256, 4112, 256, 0,
            257, 4112, 256, 0, 256, 4112,
            257, 0
        }, {
            16777473, 4096, 16843009, 1048576, 16777473, 4096,
            16843009, 0, 16777472, 1052672, 16843009, 0,
            16777472, 268439552, 16777473, 1048576, 16843008, 4096,
            16777217, 0, 16777472, 1052672, 16843009, 0,
            16777216, 4096, 16777473, 1048592, 16843008, 4096,
            16777216, 4112, 16777473, 1048592, 16843008, 4096,
            16777216, 4112, 16777473, 1048592, 16843008, 4096,
            16777216, 4112, 16777473, 1048592, 16843008, 4096,
            16777216, 4112, 16777473, 1048592, 16843008, 4096,
            16777216, 4112, 16777217, 1048592, 16843008, 4096,
            16777216, 4112, 16777473, 1052688, 16843008, 4096,
            16777216, 4112, 16777472, 1052688, 16843009, 4096,
            16777216, 4112, 16777472, 1052688, 16843008, 4096,
            16777217, 4112, 16777472, 1048592, 16842752, 4096,
            16777472, 16, 16777216, 1052688, 16843009, 0,
            16777216, 4112, 16777472, 1048592, 16842752, 4096,
            16777472, 16
        }, {
            16777217, 1052672, 16843008, 1048576, 1, 1052672,
            16843008, 1048576, 16777216, 1052672, 65793, 1048576,
            16777216, 1052672, 16843008, 1048576, 1, 1052672,
            16843008, 1048576, 16777216, 1052672, 65793, 1048576,
            16777216, 1052672, 16843008, 1048576, 1, 1052672,
            16843009, 1048576, 16777216, 1052672, 65793, 1048576,
            16777216, 1052672, 16843008, 1048576, 1, 1052672,
            16843008, 1048576, 16777216, 1052672, 65793, 1048576,
            16777216, 1052672, 16843008, 1048576, 1, 1052672,
            16843008, 1048576, 16777216, 1052672, 65793, 1048576,
            16777217, 1052672, 16843008, 1048576, 1, 1052672,
            16843008, 1048576, 16777216, 1052672, 65793, 1048576,
            16777216, 1052672, 16843008, 1048576, 1, 1052672,
            16843008, 1048576, 16777216, 1052672, 65793, 1048576,
            0, 1052672, 16843008, 1048576, 1, 1052672,
            65793, 1048576, 16777216, 1052672, 65793, 1048576,
            0, 1052672
        }, {
            256, 4112, 286261504, 65536, 1048833, 65552,
            16777472, 268439568, 0, 1114112, 16781585, 1048576,
            272, 269549568, 16777489, 1048576, 4112, 65536,
            16777489, 1052672, 268435712, 1114128, 16777217, 0,
            17825808, 69632, 272, 268435456, 16842768, 1,
            17826064, 69632, 0, 17825808, 4352, 268500993,
            17826048, 65536, 16, 17825792, 4353, 65536,
            16777232, 4096, 0, 1114113, 16781568, 16,
            17825792, 256, 17, 69632, 1048832, 0,
            16777232, 0, 1118464, 1, 16, 16777216,
            65536, 1048576, 4369, 0, 65536, 16777472,
            0, 65536, 0, 272, 1048576, 16781313,
            0, 65536, 0, 272, 16777216, 65536,
            0, 4096, 0, 16843024, 0, 0,
            16777216, 65552, 256, 0, 16777232, 0,
            65536, 4096, 1048576, 16777472, 16, 65536,
            16777216, 1048576
        }, {
            65553, 269484032, 16777472, 4096, 17, 1048832,
            285278209, 0, 16, 1118208, 16777217, 268501264,
            1, 1048592, 16777216, 4113, 65536, 269484304,
            16777217, 16, 65537, 16781328, 1114113, 272,
            285212673, 1048592, 65537, 4112, 0, 272,
            16842753, 269484048, 65536, 4112, 1048576, 273,
            16842752, 268435472, 65536, 4112, 1114113, 65808,
            16777216, 65552, 0, 69649, 1048576, 65808,
            16777216, 16, 65536, 1052688, 0, 16777488,
            65536, 4112, 0, 1048848, 16777216, 69648,
            0, 1048832, 16, 16846848, 16, 65792,
            1052688, 65536, 272, 16842752, 4112, 1114112,
            272, 16777216, 65552, 1052672, 272, 65536,
            16777232, 0, 69904, 0, 16, 16842752,
            272, 1048576, 65552, 4096, 16, 16842752,
            16, 0, 1114128, 0, 16777232, 0,
            65536, 0
        }, {
            65552, 268435456, 65553, 0, 16846864, 1048576,
            268501009, 0, 16843024, 0, 1118224, 268435456,
            65553, 0, 1114128, 0, 16846865, 268435712,
            65552, 0, 16842768, 0, 1118224, 256,
            268501009, 0, 65552, 0, 16846864, 256,
            1114128, 268435456, 16842768, 1, 1118224, 256,
            65552, 268435456, 65552, 1, 16842768, 0,
            1114128, 4096, 65552, 256, 65553, 0,
            16842768, 1048576, 65552, 0, 65809, 4096,
            16842768, 0, 1114128, 0, 65552, 0,
            65809, 0, 16846864, 0, 65552, 0,
            65552, 4096, 1114128, 256, 16842768, 0,
            65553, 4096, 17891344, 0, 65808, 0,
            65552, 16777216, 1114128, 0, 65552, 0,
            65552, 4352, 65552, 1, 16842768, 0,
            1114128, 0, 65552, 0, 16846864, 256,
            65552, 1048576
        }
    };

    /**
     * Returns the amount to add to the chosen stat, or 0, and never changes playerData itself.
     */
    public static int calculateStatGain(CharacterStats playerData, int levelIndex, int statIndex)
    {
        // The race value picks the table row through charClass % 6, so races 0 and 6 share row 0
        // and races 1 and 7 share row 1.
        byte charClass = playerData.race;
        // Shift binds tighter than &, so this masks the entry with 1 << (statIndex * 4); stat 2,
        // for example, tests bit 8 (value 256). levelIndex 2 reads entry 0, and each row has 98
        // entries, so only levelIndex 2 to 99 stays inside the array.
        int tableBit = masks[charClass % 6][levelIndex - 2] & 1 << statIndex * 4;
        // Any nonzero value here means the stat grows; the exact bit value does not matter to the
        // cases below.
        int hasBonusWeapon = tableBit;
        // Without a table entry there is still a 1 in 7 chance to grow
        if(tableBit == 0 && MersenneTwister.nextInt() % 7L == 0L)
            hasBonusWeapon = 1;
        // The random fallback above has already run, whatever stat index is given.
        switch(statIndex)
        {
        // Any stat index outside 0 to 7 falls through to the final return of 0.
        default:
            break;

        case 0:
            // The base is magicDefense / 4 + 1, so magicDefense 10 gives 3 even when the growth
            // check fails.
            int totalGain = playerData.magicDefense / 4 + 1;
            // A bonus adds the draw modulo 6 and then 20; with a draw of 4 the gain becomes 3 + 4
            // + 20 = 27.
            if(hasBonusWeapon != 0)
                totalGain = (int)(totalGain + (MersenneTwister.nextInt() % 6L)) + 20;
            // The sum is capped at 999: with hpMultiplier 990, a gain of 27 is cut to 9.
            if(playerData.hpMultiplier + totalGain > 999)
                totalGain = 999 - playerData.hpMultiplier;
            return totalGain;

        case 1:
            // These races get no gain for stat 1, and the early return skips the extra draw below.
            if(charClass == 0 || charClass == 1 || charClass == 2 || charClass == 8)
                return 0;
            // The base is intelligence / 4 + 1, so intelligence 20 gives 6.
            int gain = playerData.intelligence / 4 + 1;
            // A bonus adds the draw modulo 3 and then 10, so a base of 6 with a draw of 2 becomes
            // 18.
            if(hasBonusWeapon != 0)
                gain = (int)(gain + (MersenneTwister.nextInt() % 3L)) + 10;
            // Capped like stat 0, but against mpMultiplier.
            if(playerData.mpMultiplier + gain > 999)
                gain = 999 - playerData.mpMultiplier;
            return gain;

        case 2:
            // Stats 2 to 6 share this pattern: one point on a table bit or a won draw, otherwise
            // none.
            gain = hasBonusWeapon != 0 ? 1 : 0;
            // A defense of 99 yields 0 here, so the stat never passes 99 through this method.
            if(playerData.defense + gain > 99)
                gain = 99 - playerData.defense;
            return gain;

        case 3:
            // Same one-point rule as stat 2, capped against agility.
            gain = hasBonusWeapon != 0 ? 1 : 0;
            if(playerData.agility + gain > 99)
                gain = 99 - playerData.agility;
            return gain;

        case 4:
            // Same one-point rule, capped against intelligence.
            gain = hasBonusWeapon != 0 ? 1 : 0;
            if(playerData.intelligence + gain > 99)
                gain = 99 - playerData.intelligence;
            return gain;

        case 5:
            // Same one-point rule, capped against magicDefense.
            gain = hasBonusWeapon != 0 ? 1 : 0;
            if(playerData.magicDefense + gain > 99)
                gain = 99 - playerData.magicDefense;
            return gain;

        case 6:
            // Same one-point rule, capped against spirit.
            gain = hasBonusWeapon != 0 ? 1 : 0;
            if(playerData.spirit + gain > 99)
                gain = 99 - playerData.spirit;
            return gain;

        // This reads tableBit rather than hasBonusWeapon, so a won 1 in 7 draw gives nothing for
        // stat 7.
        case 7:
            // Only the table decides here, the random chance does not apply
            if(tableBit != 0)
            {
                // The size of the gain depends on the race value itself, not on the table row, so
                // races 0 and 6 get 3, races 1 and 7 get 4, and every other race gets 1.
                if(charClass == 0 || charClass == 6)
                    return 3;
                if(charClass == 1 || charClass == 7)
                    return 4;
                else
                    return 1;
            }
            // With no table bit, stat 7 leaves the switch and returns 0.
            break;
        }
        // Reached only by the default case and by stat 7 without a table bit.
        return 0;
    }
}
