/*
 * Holds four fixed lookup tables, each an array that pairs a small integer with a reference to a
 * field of ScriptTable, plus one array of hexadecimal integers. The four tables are gathered, in a
 * set order, into a two-level array, so a caller picks a table by its position there and then an
 * entry by its position inside that table. Slot 0 of every table holds a null script reference, so
 * real entries start at index 1. All the data is built once, when the interface is initialized,
 * and nothing here computes or changes it. The last two constants give the same arrays a second
 * name.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.ff1.src.animation.ScriptTable;

/**
 * Every field of an interface is implicitly public, static and final. Any class that implements
 * this interface can therefore name the tables without qualification, and there are no methods to
 * implement. Note that final fixes only the array reference, not the elements: a write into one of
 * these arrays is seen by every class that reads it.
 */
public interface TableDefinitions
{
	/**
	 * 117 slots, indices 0 to 116. The blank lines that split the entries into groups of five are
	 * layout only. An entry's index is its position, so the first entry after a group of k full
	 * groups sits at 5k+1. For example, the last entry, scriptEntrycg, sits at 5·23+1 = 116.
	 * Unlike the other tables, the leading numbers here range from 0 to 3. Seven script fields
	 * appear at two indices, each time with the same leading number: cX at 1 and 103, dj at 9 and
	 * 104, dP at 17 and 105, di at 36 and 91, cI at 67 and 93, cH at 66 and 70, and cJ at 68 and
	 * 88. Removing one copy would shift every later index.
	 */
	public static final IndexedValues[] primaryTable2 = {
	        // empty entry at index 0
	        new IndexedValues(0, null),
	        
	        new IndexedValues(1, ScriptTable.scriptEntrycX),
	        new IndexedValues(2, ScriptTable.scriptEntrycY),
	        new IndexedValues(1, ScriptTable.scriptEntrycZ),
	        new IndexedValues(1, ScriptTable.scriptEntrydc),
	        new IndexedValues(1, ScriptTable.scriptEntrydx),
	        
	        new IndexedValues(2, ScriptTable.scriptEntrydy),
	        new IndexedValues(2, ScriptTable.scriptEntrydz),
	        new IndexedValues(1, ScriptTable.scriptEntrydA),
	        new IndexedValues(1, ScriptTable.scriptEntrydj),
	        new IndexedValues(2, ScriptTable.scriptEntrydk),
	        
	        new IndexedValues(2, ScriptTable.scriptEntrydn),
	        new IndexedValues(1, ScriptTable.scriptEntrydo),
	        new IndexedValues(1, ScriptTable.scriptEntrydF),
	        new IndexedValues(2, ScriptTable.scriptEntrydG),
	        new IndexedValues(2, ScriptTable.scriptEntrydH),
	        
	        new IndexedValues(1, ScriptTable.scriptEntrydI),
	        new IndexedValues(1, ScriptTable.scriptEntrydP),
	        new IndexedValues(3, ScriptTable.scriptEntrydQ),
	        new IndexedValues(2, ScriptTable.scriptEntrydR),
	        new IndexedValues(1, ScriptTable.scriptEntrydS),
	        
	        new IndexedValues(1, ScriptTable.scriptEntrydZ),
	        new IndexedValues(1, ScriptTable.scriptEntryea),
	        new IndexedValues(1, ScriptTable.scriptEntryeb),
	        new IndexedValues(2, ScriptTable.scriptEntryec),
	        new IndexedValues(1, ScriptTable.scriptEntryel),
	        
	        new IndexedValues(2, ScriptTable.scriptEntryem),
	        new IndexedValues(2, ScriptTable.scriptEntryen),
	        new IndexedValues(1, ScriptTable.scriptEntryeo),
	        new IndexedValues(3, ScriptTable.scriptEntryex),
	        new IndexedValues(2, ScriptTable.scriptEntryeA),
	        
	        new IndexedValues(1, ScriptTable.scriptEntryeB),
	        new IndexedValues(1, ScriptTable.scriptEntryeC),
	        new IndexedValues(0, ScriptTable.scriptEntrydd),
	        new IndexedValues(2, ScriptTable.scriptEntryde),
	        new IndexedValues(0, ScriptTable.scriptEntrydh),
	        
	        new IndexedValues(0, ScriptTable.scriptEntrydi),
	        new IndexedValues(3, ScriptTable.scriptEntrydB),
	        new IndexedValues(0, ScriptTable.scriptEntrydC),
	        new IndexedValues(1, ScriptTable.scriptEntrydD),
	        new IndexedValues(2, ScriptTable.scriptEntrydE),
	        
	        new IndexedValues(2, ScriptTable.scriptEntrydr),
	        new IndexedValues(0, ScriptTable.scriptEntryds),
	        new IndexedValues(2, ScriptTable.scriptEntrydv),
	        new IndexedValues(2, ScriptTable.scriptEntrydw),
	        new IndexedValues(0, ScriptTable.scriptEntrydJ),
	        
	        new IndexedValues(3, ScriptTable.scriptEntrydK),
	        new IndexedValues(2, ScriptTable.scriptEntrydL),
	        new IndexedValues(2, ScriptTable.scriptEntrydO),
	        new IndexedValues(2, ScriptTable.scriptEntrydV),
	        new IndexedValues(2, ScriptTable.scriptEntrydW),
	        
	        new IndexedValues(0, ScriptTable.scriptEntrydX),
	        new IndexedValues(3, ScriptTable.scriptEntrydY),
	        new IndexedValues(2, ScriptTable.scriptEntryef),
	        new IndexedValues(3, ScriptTable.scriptEntryei),
	        new IndexedValues(2, ScriptTable.scriptEntryej),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryek),
	        new IndexedValues(2, ScriptTable.scriptEntryer),
	        new IndexedValues(3, ScriptTable.scriptEntryeu),
	        new IndexedValues(1, ScriptTable.scriptEntryev),
	        new IndexedValues(0, ScriptTable.scriptEntryew),
	        
	        new IndexedValues(2, ScriptTable.scriptEntryeF),
	        new IndexedValues(2, ScriptTable.scriptEntryeG),
	        new IndexedValues(2, ScriptTable.scriptEntryeJ),
	        new IndexedValues(3, ScriptTable.scriptEntryeM),
	        new IndexedValues(2, ScriptTable.scriptEntrycF),
	        
	        new IndexedValues(2, ScriptTable.scriptEntrycH),
	        new IndexedValues(3, ScriptTable.scriptEntrycI),
	        new IndexedValues(3, ScriptTable.scriptEntrycJ),
	        new IndexedValues(3, ScriptTable.scriptEntrycK),
	        new IndexedValues(2, ScriptTable.scriptEntrycH),
	        
	        new IndexedValues(3, ScriptTable.scriptEntrycL),
	        new IndexedValues(3, ScriptTable.scriptEntrycO),
	        new IndexedValues(3, ScriptTable.scriptEntrycP),
	        new IndexedValues(3, ScriptTable.scriptEntrycQ),
	        new IndexedValues(2, ScriptTable.scriptEntrycR),
	        
	        new IndexedValues(2, ScriptTable.scriptEntrycS),
	        new IndexedValues(2, ScriptTable.scriptEntrycT),
	        new IndexedValues(2, ScriptTable.scriptEntrycU),
	        new IndexedValues(2, ScriptTable.scriptEntrycV),
	        new IndexedValues(3, ScriptTable.scriptEntrycW),
	        
	        new IndexedValues(2, ScriptTable.scriptEntrycs),
	        new IndexedValues(2, ScriptTable.scriptEntryct),
	        new IndexedValues(2, ScriptTable.scriptEntrycu),
	        new IndexedValues(3, ScriptTable.scriptEntrycv),
	        new IndexedValues(2, ScriptTable.scriptEntrycw),
	        
	        new IndexedValues(3, ScriptTable.scriptEntrycx),
	        new IndexedValues(2, ScriptTable.scriptEntrycy),
	        new IndexedValues(3, ScriptTable.scriptEntrycJ),
	        new IndexedValues(2, ScriptTable.scriptEntrycz),
	        new IndexedValues(2, ScriptTable.scriptEntrycA),
	        
	        new IndexedValues(0, ScriptTable.scriptEntrydi),
	        new IndexedValues(2, ScriptTable.scriptEntrycB),
	        new IndexedValues(3, ScriptTable.scriptEntrycI),
	        new IndexedValues(0, ScriptTable.scriptEntrycC),
	        new IndexedValues(2, ScriptTable.scriptEntrycD),
	        
	        new IndexedValues(2, ScriptTable.scriptEntrycE),
	        new IndexedValues(2, ScriptTable.scriptEntrycm),
	        new IndexedValues(3, ScriptTable.scriptEntrycn),
	        new IndexedValues(0, ScriptTable.scriptEntryco),
	        new IndexedValues(3, ScriptTable.scriptEntrycp),
	        
	        new IndexedValues(2, ScriptTable.scriptEntrycq),
	        new IndexedValues(2, ScriptTable.scriptEntrycr),
	        new IndexedValues(1, ScriptTable.scriptEntrycX),
	        new IndexedValues(1, ScriptTable.scriptEntrydj),
	        new IndexedValues(1, ScriptTable.scriptEntrydP),
	        
	        new IndexedValues(1, ScriptTable.scriptEntrych),
	        new IndexedValues(1, ScriptTable.scriptEntryci),
	        new IndexedValues(1, ScriptTable.scriptEntrycj),
	        new IndexedValues(1, ScriptTable.scriptEntryck),
	        new IndexedValues(1, ScriptTable.scriptEntrycl),
	        
	        new IndexedValues(1, ScriptTable.scriptEntrycb),
	        new IndexedValues(1, ScriptTable.scriptEntrycc),
	        new IndexedValues(1, ScriptTable.scriptEntrycd),
	        new IndexedValues(1, ScriptTable.scriptEntryce),
	        new IndexedValues(1, ScriptTable.scriptEntrycf),
	        
	        new IndexedValues(1, ScriptTable.scriptEntrycg),
	};

	/**
	 * 61 slots, indices 0 to 60, and every leading number is 0. The field suffixes do not follow
	 * alphabetical order: fz to fG come straight after fc, and fO to fV come before ff. Only
	 * position decides an entry's index, so inserting or deleting a line moves every entry after
	 * it. scriptEntryfg appears twice, at index 34 and at index 51, so both indices reach the same
	 * ScriptTable field.
	 */
	public static final IndexedValues[] secondaryTable2 = {
	        // empty entry at index 0
	        new IndexedValues(0, null),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryeN),
	        new IndexedValues(0, ScriptTable.scriptEntryeO),
	        new IndexedValues(0, ScriptTable.scriptEntryeP),
	        new IndexedValues(0, ScriptTable.scriptEntryeQ),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryeR),
	        new IndexedValues(0, ScriptTable.scriptEntryeS),
	        new IndexedValues(0, ScriptTable.scriptEntryeT),
	        new IndexedValues(0, ScriptTable.scriptEntryeU),
	        new IndexedValues(0, ScriptTable.scriptEntryeV),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryeW),
	        new IndexedValues(0, ScriptTable.scriptEntryeX),
	        new IndexedValues(0, ScriptTable.scriptEntryeY),
	        new IndexedValues(0, ScriptTable.scriptEntryeZ),
	        new IndexedValues(0, ScriptTable.scriptEntryfa),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryfb),
	        new IndexedValues(0, ScriptTable.scriptEntryfc),
	        new IndexedValues(0, ScriptTable.scriptEntryfz),
	        new IndexedValues(0, ScriptTable.scriptEntryfA),
	        new IndexedValues(0, ScriptTable.scriptEntryfB),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryfC),
	        new IndexedValues(0, ScriptTable.scriptEntryfD),
	        new IndexedValues(0, ScriptTable.scriptEntryfE),
	        new IndexedValues(0, ScriptTable.scriptEntryfF),
	        new IndexedValues(0, ScriptTable.scriptEntryfG),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryfO),
	        new IndexedValues(0, ScriptTable.scriptEntryfP),
	        new IndexedValues(0, ScriptTable.scriptEntryfQ),
	        new IndexedValues(0, ScriptTable.scriptEntryfR),
	        new IndexedValues(0, ScriptTable.scriptEntryfS),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryfT),
	        new IndexedValues(0, ScriptTable.scriptEntryfU),
	        new IndexedValues(0, ScriptTable.scriptEntryfV),
	        new IndexedValues(0, ScriptTable.scriptEntryff),
	        new IndexedValues(0, ScriptTable.scriptEntryfg),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryfh),
	        new IndexedValues(0, ScriptTable.scriptEntryfi),
	        new IndexedValues(0, ScriptTable.scriptEntryfj),
	        new IndexedValues(0, ScriptTable.scriptEntryfk),
	        new IndexedValues(0, ScriptTable.scriptEntryfl),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryfm),
	        new IndexedValues(0, ScriptTable.scriptEntryfn),
	        new IndexedValues(0, ScriptTable.scriptEntryfo),
	        new IndexedValues(0, ScriptTable.scriptEntryfp),
	        new IndexedValues(0, ScriptTable.scriptEntryfq),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryfH),
	        new IndexedValues(0, ScriptTable.scriptEntryfI),
	        new IndexedValues(0, ScriptTable.scriptEntryfJ),
	        new IndexedValues(0, ScriptTable.scriptEntryfK),
	        new IndexedValues(0, ScriptTable.scriptEntryfL),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryfM),
	        new IndexedValues(0, ScriptTable.scriptEntryfg),
	        new IndexedValues(0, ScriptTable.scriptEntryfN),
	        new IndexedValues(0, ScriptTable.scriptEntryfr),
	        new IndexedValues(0, ScriptTable.scriptEntryfs),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryft),
	        new IndexedValues(0, ScriptTable.scriptEntryfu),
	        new IndexedValues(0, ScriptTable.scriptEntryfv),
	        new IndexedValues(0, ScriptTable.scriptEntryfw),
	        new IndexedValues(0, ScriptTable.scriptEntryfx),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryfy),
	};
	
	/**
	 * 84 slots, indices 0 to 83. The leading number is 0 for indices 1 to 68 and 3 for the 15
	 * entries at indices 69 to 83, which run from scriptEntrybM to scriptEntryca. As a check, bM
	 * opens the group that covers indices 65 to 69 and is its fifth entry, so it sits at index 69.
	 * ca closes the table at 83. Any edit that moves an entry across index 69 changes which
	 * leading number it is found next to, so keep the two runs in order.
	 */
	public static final IndexedValues[] tertiaryTable2 = {
	        // empty entry at index 0
	        new IndexedValues(0, null),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryaw),
	        new IndexedValues(0, ScriptTable.scriptEntryax),
	        new IndexedValues(0, ScriptTable.scriptEntryay),
	        new IndexedValues(0, ScriptTable.scriptEntryaz),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryaA),
	        new IndexedValues(0, ScriptTable.scriptEntryaB),
	        new IndexedValues(0, ScriptTable.scriptEntryaC),
	        new IndexedValues(0, ScriptTable.scriptEntryaD),
	        new IndexedValues(0, ScriptTable.scriptEntryaE),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryaF),
	        new IndexedValues(0, ScriptTable.scriptEntryaG),
	        new IndexedValues(0, ScriptTable.scriptEntryaH),
	        new IndexedValues(0, ScriptTable.scriptEntryaI),
	        new IndexedValues(0, ScriptTable.scriptEntryaJ),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryaK),
	        new IndexedValues(0, ScriptTable.scriptEntryaL),
	        new IndexedValues(0, ScriptTable.scriptEntryaM),
	        new IndexedValues(0, ScriptTable.scriptEntryaN),
	        new IndexedValues(0, ScriptTable.scriptEntryaO),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryaP),
	        new IndexedValues(0, ScriptTable.scriptEntryaQ),
	        new IndexedValues(0, ScriptTable.scriptEntryaR),
	        new IndexedValues(0, ScriptTable.scriptEntryaS),
	        new IndexedValues(0, ScriptTable.scriptEntryaT),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryaU),
	        new IndexedValues(0, ScriptTable.scriptEntryaV),
	        new IndexedValues(0, ScriptTable.scriptEntryaW),
	        new IndexedValues(0, ScriptTable.scriptEntryaX),
	        new IndexedValues(0, ScriptTable.scriptEntryaY),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryaZ),
	        new IndexedValues(0, ScriptTable.scriptEntryba),
	        new IndexedValues(0, ScriptTable.scriptEntrybb),
	        new IndexedValues(0, ScriptTable.scriptEntrybc),
	        new IndexedValues(0, ScriptTable.scriptEntrybd),
	        
	        new IndexedValues(0, ScriptTable.scriptEntrybe),
	        new IndexedValues(0, ScriptTable.scriptEntrybf),
	        new IndexedValues(0, ScriptTable.scriptEntrybg),
	        new IndexedValues(0, ScriptTable.scriptEntrybh),
	        new IndexedValues(0, ScriptTable.scriptEntrybi),
	        
	        new IndexedValues(0, ScriptTable.scriptEntrybj),
	        new IndexedValues(0, ScriptTable.scriptEntrybk),
	        new IndexedValues(0, ScriptTable.scriptEntrybl),
	        new IndexedValues(0, ScriptTable.scriptEntrybm),
	        new IndexedValues(0, ScriptTable.scriptEntrybn),
	        
	        new IndexedValues(0, ScriptTable.scriptEntrybo),
	        new IndexedValues(0, ScriptTable.scriptEntrybp),
	        new IndexedValues(0, ScriptTable.scriptEntrybq),
	        new IndexedValues(0, ScriptTable.scriptEntrybr),
	        new IndexedValues(0, ScriptTable.scriptEntrybs),
	        
	        new IndexedValues(0, ScriptTable.scriptEntrybt),
	        new IndexedValues(0, ScriptTable.scriptEntrybu),
	        new IndexedValues(0, ScriptTable.scriptEntrybv),
	        new IndexedValues(0, ScriptTable.scriptEntrybw),
	        new IndexedValues(0, ScriptTable.scriptEntrybx),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryby),
	        new IndexedValues(0, ScriptTable.scriptEntrybz),
	        new IndexedValues(0, ScriptTable.scriptEntrybA),
	        new IndexedValues(0, ScriptTable.scriptEntrybB),
	        new IndexedValues(0, ScriptTable.scriptEntrybC),
	        
	        new IndexedValues(0, ScriptTable.scriptEntrybD),
	        new IndexedValues(0, ScriptTable.scriptEntrybE),
	        new IndexedValues(0, ScriptTable.scriptEntrybF),
	        new IndexedValues(0, ScriptTable.scriptEntrybG),
	        new IndexedValues(0, ScriptTable.scriptEntrybH),
	        
	        new IndexedValues(0, ScriptTable.scriptEntrybI),
	        new IndexedValues(0, ScriptTable.scriptEntrybJ),
	        new IndexedValues(0, ScriptTable.scriptEntrybK),
	        new IndexedValues(0, ScriptTable.scriptEntrybL),
	        new IndexedValues(3, ScriptTable.scriptEntrybM),
	        
	        new IndexedValues(3, ScriptTable.scriptEntrybN),
	        new IndexedValues(3, ScriptTable.scriptEntrybO),
	        new IndexedValues(3, ScriptTable.scriptEntrybP),
	        new IndexedValues(3, ScriptTable.scriptEntrybQ),
	        new IndexedValues(3, ScriptTable.scriptEntrybR),
	        
	        new IndexedValues(3, ScriptTable.scriptEntrybS),
	        new IndexedValues(3, ScriptTable.scriptEntrybT),
	        new IndexedValues(3, ScriptTable.scriptEntrybU),
	        new IndexedValues(3, ScriptTable.scriptEntrybV),
	        new IndexedValues(3, ScriptTable.scriptEntrybW),
	        
	        new IndexedValues(3, ScriptTable.scriptEntrybX),
	        new IndexedValues(3, ScriptTable.scriptEntrybY),
	        new IndexedValues(3, ScriptTable.scriptEntrybZ),
	        new IndexedValues(3, ScriptTable.scriptEntryca),
	};
	
	/**
	 * 69 slots, indices 0 to 68, every leading number 0. The entries run from scriptEntryg to
	 * scriptEntryav, and no field appears twice. For example, scriptEntryz opens the fifth group
	 * and so sits at index 21 = 5·4+1, and scriptEntryav closes the table at index 68.
	 */
	public static final IndexedValues[] extraTable = {
	        // empty entry at index 0
	        new IndexedValues(0, null),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryg),
	        new IndexedValues(0, ScriptTable.scriptEntryh),
	        new IndexedValues(0, ScriptTable.scriptEntryi),
	        new IndexedValues(0, ScriptTable.scriptEntryj),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryk),
	        new IndexedValues(0, ScriptTable.scriptEntryl),
	        new IndexedValues(0, ScriptTable.scriptEntrym),
	        new IndexedValues(0, ScriptTable.scriptEntryn),
	        new IndexedValues(0, ScriptTable.scriptEntryo),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryp),
	        new IndexedValues(0, ScriptTable.scriptEntryq),
	        new IndexedValues(0, ScriptTable.scriptEntryr),
	        new IndexedValues(0, ScriptTable.scriptEntrys),
	        new IndexedValues(0, ScriptTable.scriptEntryt),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryu),
	        new IndexedValues(0, ScriptTable.scriptEntryv),
	        new IndexedValues(0, ScriptTable.scriptEntryw),
	        new IndexedValues(0, ScriptTable.scriptEntryx),
	        new IndexedValues(0, ScriptTable.scriptEntryy),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryz),
	        new IndexedValues(0, ScriptTable.scriptEntryA),
	        new IndexedValues(0, ScriptTable.scriptEntryB),
	        new IndexedValues(0, ScriptTable.scriptEntryC),
	        new IndexedValues(0, ScriptTable.scriptEntryD),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryE),
	        new IndexedValues(0, ScriptTable.scriptEntryF),
	        new IndexedValues(0, ScriptTable.scriptEntryG),
	        new IndexedValues(0, ScriptTable.scriptEntryH),
	        new IndexedValues(0, ScriptTable.scriptEntryI),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryJ),
	        new IndexedValues(0, ScriptTable.scriptEntryK),
	        new IndexedValues(0, ScriptTable.scriptEntryL),
	        new IndexedValues(0, ScriptTable.scriptEntryM),
	        new IndexedValues(0, ScriptTable.scriptEntryN),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryO),
	        new IndexedValues(0, ScriptTable.scriptEntryP),
	        new IndexedValues(0, ScriptTable.scriptEntryQ),
	        new IndexedValues(0, ScriptTable.scriptEntryR),
	        new IndexedValues(0, ScriptTable.scriptEntryS),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryT),
	        new IndexedValues(0, ScriptTable.scriptEntryU),
	        new IndexedValues(0, ScriptTable.scriptEntryV),
	        new IndexedValues(0, ScriptTable.scriptEntryW),
	        new IndexedValues(0, ScriptTable.scriptEntryX),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryY),
	        new IndexedValues(0, ScriptTable.scriptEntryZ),
	        new IndexedValues(0, ScriptTable.scriptEntryaa),
	        new IndexedValues(0, ScriptTable.scriptEntryab),
	        new IndexedValues(0, ScriptTable.scriptEntryac),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryad),
	        new IndexedValues(0, ScriptTable.scriptEntryae),
	        new IndexedValues(0, ScriptTable.scriptEntryaf),
	        new IndexedValues(0, ScriptTable.scriptEntryag),
	        new IndexedValues(0, ScriptTable.scriptEntryah),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryai),
	        new IndexedValues(0, ScriptTable.scriptEntryaj),
	        new IndexedValues(0, ScriptTable.scriptEntryak),
	        new IndexedValues(0, ScriptTable.scriptEntryal),
	        new IndexedValues(0, ScriptTable.scriptEntryam),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryan),
	        new IndexedValues(0, ScriptTable.scriptEntryao),
	        new IndexedValues(0, ScriptTable.scriptEntryap),
	        new IndexedValues(0, ScriptTable.scriptEntryaq),
	        new IndexedValues(0, ScriptTable.scriptEntryar),
	        
	        new IndexedValues(0, ScriptTable.scriptEntryas),
	        new IndexedValues(0, ScriptTable.scriptEntryat),
	        new IndexedValues(0, ScriptTable.scriptEntryau),
	        new IndexedValues(0, ScriptTable.scriptEntryav),
	};
	
	/**
	 * Position in this array picks a table: 0 is primaryTable2 (117 slots), 1 is secondaryTable2
	 * (61), 2 is tertiaryTable2 (84) and 3 is extraTable (69). For example, allTables[2][69] is
	 * the entry (3, scriptEntrybM). The array stores references to those same four arrays, not
	 * copies, so a change made through either path is seen by both. This declaration must stay
	 * below the four tables, because Java rejects an initializer that reads a field declared later
	 * in the same type by simple name. The alias SCRIPTS at the bottom depends on the same
	 * ordering rule with respect to this field.
	 */
	public static final IndexedValues[][] allTables = {
	        primaryTable2, secondaryTable2, tertiaryTable2, extraTable
	};
	
	/**
	 * 57 values, indices 0 to 56, written in hexadecimal. Each value is a multiple of four, from
	 * 0x4 (4, at indices 0, 3 and 4) up to 0x40 (64, at index 41). The rows hold 11, 10, 11, 9, 10
	 * and 6 values, so a value's row does not show its index. Count across the rows instead: the
	 * fifth row starts at 11+10+11+9 = 41, which is where 0x40 sits. COMMAND_SIZES below points at
	 * this same array, so a change made under either name shows under both.
	 */
	public static final int[] tableOffsets = {
	        0x4, 0x8, 0xC, 0x4, 0x4, 0x10, 0x18, 0x8, 0xC, 0x10, 0x14,
	        0x10, 0x18, 0x8, 0xC, 0xC, 0x18, 0x18, 0x1C, 0x10, 0x18,
	        0x18, 0x18, 0x1C, 0x1C, 0x20, 0xC, 0xC, 0xC, 0xC, 0x10,
	        0x2C, 0x30, 0x30, 0x34, 0x34, 0x34, 0x30, 0x3C, 0x34,
	        0x40, 0x10, 0x1C, 0x30, 0x18, 0x28, 0xC, 0xC, 0xC, 0x18,
	        0xC, 0xC, 0x24, 0x10, 0xC, 0x30
	};

	/** Byte size of each command type, the name the script runner reads tableOffsets by. */
	public static final int[] COMMAND_SIZES = tableOffsets;

	/** The effect script tables, the name the script runner reads allTables by. */
	public static final IndexedValues[][] SCRIPTS = allTables;
}
