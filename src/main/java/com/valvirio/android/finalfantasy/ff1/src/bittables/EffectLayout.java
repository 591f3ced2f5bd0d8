/*
 * Defines 116 named integer values for layout code. All but two come from calling one of two
 * GlStateSetup helpers with a literal argument, so the argument and the helper choice are the only
 * data each field carries. Because each value comes from a method call rather than a constant
 * expression, the compiler inlines none of them. The first read of any field initializes the
 * interface, which runs every helper call in declaration order. For the same reason, none of these
 * fields can serve as a switch case label or an annotation argument.
 */
package com.valvirio.android.finalfantasy.ff1.src.bittables;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;

/**
 * Interface fields are implicitly public, static and final, so the modifiers written below change
 * nothing. Any class that implements this interface inherits these names and can use them
 * unqualified.
 */
public interface EffectLayout {
	/**
	 * If any helper call throws during initialization, the interface fails to initialize with
	 * ExceptionInInitializerError, and any later access to its fields throws NoClassDefFoundError,
	 * so every argument here must be one the helpers accept.
	 */
	static final int layoutConst1 = GlStateSetup.divideByTwoOffset(26);
	static final int layoutConst2 = GlStateSetup.divideByTwo(34);
	static final int layoutConst3 = GlStateSetup.divideByTwo(456);
	static final int layoutConst4 = GlStateSetup.divideByTwoOffset(60);
	static final int layoutConst5 = GlStateSetup.divideByTwoOffset(46);
	static final int layoutConst6 = GlStateSetup.divideByTwo(10);
	static final int layoutConst7 = GlStateSetup.divideByTwo(241);
	/**
	 * The same divideByTwo(308) call also initializes layoutConst15. The two fields are computed
	 * independently and stay equal only while both literals match.
	 */
	static final int layoutConst8 = GlStateSetup.divideByTwo(308);
	static final int layoutConst9 = GlStateSetup.divideByTwoOffset(288);
	static final int layoutConst10 = GlStateSetup.divideByTwo(72);
	/**
	 * layoutConst11 through layoutConst14 pass the offsets 18, 82, 146 and 210, a step of 64
	 * between neighbours. Keeping that even spacing means editing all four together.
	 */
	static final int layoutConst11 = GlStateSetup.divideByTwoOffset(18);
	static final int layoutConst12 = GlStateSetup.divideByTwoOffset(82);
	static final int layoutConst13 = GlStateSetup.divideByTwoOffset(146);
	static final int layoutConst14 = GlStateSetup.divideByTwoOffset(210);
	static final int layoutConst15 = GlStateSetup.divideByTwo(308);
	static final int layoutConst16 = GlStateSetup.divideByTwoOffset(22);
	static final int layoutConst17 = GlStateSetup.divideByTwo(54);
	static final int layoutConst18 = GlStateSetup.divideByTwoOffset(100);
	static final int layoutConst19 = GlStateSetup.divideByTwo(100);
	/**
	 * divideByTwo(310) recurs for layoutConst22, layoutConst75 and layoutConst109. Each is a
	 * separate call, so editing one literal leaves the others unchanged.
	 */
	static final int layoutConst20 = GlStateSetup.divideByTwo(310);
	static final int layoutConst21 = GlStateSetup.divideByTwoOffset(212);
	static final int layoutConst22 = GlStateSetup.divideByTwo(310);
	static final int layoutConst23 = GlStateSetup.divideByTwoOffset(232);
	static final int layoutConst24 = GlStateSetup.divideByTwo(24);
	static final int layoutConst25 = GlStateSetup.divideByTwo(116);
	static final int layoutConst26 = GlStateSetup.divideByTwo(196);
	static final int layoutConst27 = GlStateSetup.divideByTwo(6);
	static final int layoutConst28 = GlStateSetup.divideByTwo(140);
	static final int layoutConst29 = GlStateSetup.divideByTwoOffset(80);
	static final int layoutConst30 = GlStateSetup.divideByTwo(6);
	static final int layoutConst31 = GlStateSetup.divideByTwo(200);
	static final int layoutConst32 = GlStateSetup.divideByTwoOffset(60);
	static final int layoutConst33 = GlStateSetup.divideByTwo(386);
	static final int layoutConst34 = GlStateSetup.divideByTwoOffset(48);
	/**
	 * layoutConst35 copies layoutConst33 instead of calling a helper, so it always holds that
	 * value. It must stay declared after layoutConst33, because reading a later field by simple
	 * name in an initializer is an illegal forward reference.
	 */
	static final int layoutConst35 = layoutConst33;
	static final int layoutConst36 = GlStateSetup.divideByTwoOffset(200);
	static final int layoutConst37 = GlStateSetup.divideByTwo(34);
	static final int layoutConst38 = GlStateSetup.divideByTwoOffset(58);
	static final int layoutConst39 = GlStateSetup.divideByTwo(60);
	static final int layoutConst40 = GlStateSetup.divideByTwoOffset(140);
	static final int layoutConst41 = GlStateSetup.divideByTwo(384);
	static final int layoutConst42 = GlStateSetup.divideByTwoOffset(214);
	static final int layoutConst43 = GlStateSetup.divideByTwo(24);
	static final int layoutConst44 = GlStateSetup.divideByTwo(196);
	static final int layoutConst45 = GlStateSetup.divideByTwo(72);
	static final int layoutConst46 = GlStateSetup.divideByTwo(184);
	static final int layoutConst47 = GlStateSetup.divideByTwo(296);
	static final int layoutConst48 = GlStateSetup.divideByTwoOffset(108);
	static final int layoutConst49 = GlStateSetup.divideByTwo(74);
	static final int layoutConst50 = GlStateSetup.divideByTwoOffset(82);
	static final int layoutConst51 = GlStateSetup.divideByTwo(184);
	static final int layoutConst52 = GlStateSetup.divideByTwoOffset(138);
	static final int layoutConst53 = GlStateSetup.divideByTwo(6);
	static final int layoutConst54 = GlStateSetup.divideByTwoOffset(142);
	static final int layoutConst55 = GlStateSetup.divideByTwo(28);
	static final int layoutConst56 = GlStateSetup.divideByTwoOffset(142);
	static final int layoutConst57 = GlStateSetup.divideByTwo(70);
	static final int layoutConst58 = GlStateSetup.divideByTwoOffset(80);
	static final int layoutConst59 = GlStateSetup.divideByTwo(24);
	static final int layoutConst60 = GlStateSetup.divideByTwo(128);
	static final int layoutConst61 = GlStateSetup.divideByTwo(232);
	static final int layoutConst62 = GlStateSetup.divideByTwo(188);
	static final int layoutConst63 = GlStateSetup.divideByTwoOffset(132);
	static final int layoutConst64 = GlStateSetup.divideByTwo(188);
	static final int layoutConst65 = GlStateSetup.divideByTwoOffset(212);
	static final int layoutConst66 = GlStateSetup.divideByTwo(384);
	/**
	 * layoutConst67 to layoutConst70 pass the offsets 53, 67, 81 and 95, evenly spaced by 14, so
	 * they should be adjusted as a series.
	 */
	static final int layoutConst67 = GlStateSetup.divideByTwoOffset(53);
	static final int layoutConst68 = GlStateSetup.divideByTwoOffset(67);
	static final int layoutConst69 = GlStateSetup.divideByTwoOffset(81);
	static final int layoutConst70 = GlStateSetup.divideByTwoOffset(95);
	static final int layoutConst71 = GlStateSetup.divideByTwo(10);
	static final int layoutConst72 = GlStateSetup.divideByTwo(70);
	static final int layoutConst73 = GlStateSetup.divideByTwoOffset(60);
	static final int layoutConst74 = GlStateSetup.divideByTwo(6);
	static final int layoutConst75 = GlStateSetup.divideByTwo(310);
	static final int layoutConst76 = GlStateSetup.divideByTwoOffset(110);
	/**
	 * layoutConst77, layoutConst79 and layoutConst89 each call divideByTwo(352) on their own. They
	 * are equal only by matching literals, unlike layoutConst35 and layoutConst93, which are equal
	 * by aliasing.
	 */
	static final int layoutConst77 = GlStateSetup.divideByTwo(352);
	static final int layoutConst78 = GlStateSetup.divideByTwoOffset(204);
	static final int layoutConst79 = GlStateSetup.divideByTwo(352);
	static final int layoutConst80 = GlStateSetup.divideByTwoOffset(224);
	static final int layoutConst81 = GlStateSetup.divideByTwo(26);
	static final int layoutConst82 = GlStateSetup.divideByTwoOffset(64);
	static final int layoutConst83 = GlStateSetup.divideByTwo(188);
	static final int layoutConst84 = GlStateSetup.divideByTwo(238);
	static final int layoutConst85 = GlStateSetup.divideByTwoOffset(90);
	static final int layoutConst86 = GlStateSetup.divideByTwoOffset(136);
	static final int layoutConst87 = GlStateSetup.divideByTwo(100);
	static final int layoutConst88 = GlStateSetup.divideByTwoOffset(164);
	static final int layoutConst89 = GlStateSetup.divideByTwo(352);
	static final int layoutConst90 = GlStateSetup.divideByTwoOffset(162);
	static final int layoutConst91 = GlStateSetup.divideByTwoOffset(182);
	static final int layoutConst92 = GlStateSetup.divideByTwo(136);
	/**
	 * layoutConst93 aliases layoutConst92 in the same way, so it always holds the result of
	 * divideByTwo(136) and has to stay below layoutConst92.
	 */
	static final int layoutConst93 = layoutConst92;
	static final int layoutConst94 = GlStateSetup.divideByTwo(26);
	static final int layoutConst95 = GlStateSetup.divideByTwo(152);
	static final int layoutConst96 = GlStateSetup.divideByTwo(258);
	static final int layoutConst97 = GlStateSetup.divideByTwo(114);
	static final int layoutConst98 = GlStateSetup.divideByTwoOffset(60);
	static final int layoutConst99 = GlStateSetup.divideByTwoOffset(118);
	static final int layoutConst100 = GlStateSetup.divideByTwo(72);
	static final int layoutConst101 = GlStateSetup.divideByTwoOffset(136);
	static final int layoutConst102 = GlStateSetup.divideByTwo(68);
	/**
	 * The literal 68 is passed to divideByTwoOffset for layoutConst103, layoutConst108 and
	 * layoutConst114, but to divideByTwo for layoutConst102. The same literal going through
	 * different helpers is kept as separate fields.
	 */
	static final int layoutConst103 = GlStateSetup.divideByTwoOffset(68);
	static final int layoutConst104 = GlStateSetup.divideByTwo(52);
	static final int layoutConst105 = GlStateSetup.divideByTwoOffset(50);
	static final int layoutConst106 = GlStateSetup.divideByTwo(52);
	static final int layoutConst107 = GlStateSetup.divideByTwoOffset(174);
	static final int layoutConst108 = GlStateSetup.divideByTwoOffset(68);
	static final int layoutConst109 = GlStateSetup.divideByTwo(310);
	static final int layoutConst110 = GlStateSetup.divideByTwo(290);
	static final int layoutConst111 = GlStateSetup.divideByTwo(328);
	static final int layoutConst112 = GlStateSetup.divideByTwo(362);
	static final int layoutConst113 = GlStateSetup.divideByTwo(260);
	static final int layoutConst114 = GlStateSetup.divideByTwoOffset(68);
	static final int layoutConst115 = GlStateSetup.divideByTwoOffset(28);
	/**
	 * New fields may be appended after this one. Any initializer that reads another field here
	 * must name a field declared above it.
	 */
	static final int layoutConst116 = GlStateSetup.divideByTwoOffset(16);
}
