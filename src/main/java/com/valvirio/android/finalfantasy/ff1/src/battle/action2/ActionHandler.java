/*
 * Extends the base code handling with more relative codes. Code 12 draws actionIndex as digits,
 * and code 13 lays out target set phase, entry sequenceEntry, from the first panel's pending
 * sequencer. Codes 40–43 and 48 go to the panel's effect, shifted by the panel count and drawn
 * with y raised by 2.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

public final class ActionHandler extends ActionEffect {
	private int phase=0;
	private int sequenceEntry=0;
	private int actionIndex=0;
	
	public final void startPhase(int entry)
	{
		// Phase 7 becomes the target set index for relative code 13.
		phase=7;
		sequenceEntry=entry;
	}
	
	@Override
	public final int getCost(int nEffectCode)
	{
		// Relative code 12 costs a width of 10 in EffectSequencer.countEffectsFor; every other
		// code costs 0.
		switch(nEffectCode - scene.getUnsignedShort(2))
		{
		case 12:
			return 10;
		}
		return 0;
	}
	
	@Override
	public final boolean dispatch(int eventCode,SpriteActor sprite,RangeCoder rangeCoder)
	{
		if(scene==null||sprite==null)
		{
			return true;
		}
		final int slotOffset=scene.getUnsignedShort(2);
		switch(eventCode-slotOffset)
		{
		case 1:
			applyMoveStep(sprite, rangeCoder);
			break;
		case 3:
			beginSequence(rangeCoder);
			break;
		case 12:
			{
				DamageCalc panel=BattleSystem.get().getFirstPanel();
				// digitCount makes the pattern length match the number of decimal digits in
				// actionIndex.
				applyHitEffects(sprite,rangeCoder,actionIndex,digitCount(actionIndex),panel.getPending());
			}
			break;
		case 13:
			rangeCoder.x=addBattleEffects(sprite,BattleSystem.get().getFirstPanel().getPending(), rangeCoder.x, rangeCoder.y,phase,sequenceEntry);
			break;
		case 40:
		case 41:
		case 42:
		case 43:
		case 48:
			{
				DamageCalc panel=BattleSystem.get().getFirstPanel();
				// Drawn two pixels higher by the delegated effect
				rangeCoder.y-=2;
				panel.getEffect().dispatch(
						(eventCode-slotOffset) + panel.getCount(),
						sprite,
						rangeCoder);
				// Restores y so later codes are not shifted.
				rangeCoder.y+=2;
			}
			break;
		}
		return false;
	}
}
