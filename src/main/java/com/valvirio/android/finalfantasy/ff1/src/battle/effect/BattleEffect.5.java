package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.engine.geom.Position;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.animation.Color15;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectNames;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleSprite;
import com.valvirio.android.finalfantasy.ff1.src.animation.ScriptTable;

public final class BattleEffect extends ScriptTable implements BufferSizes, TableDefinitions, EffectNames
{
	private BulletTrack[] effectSlots = new BulletTrack[255];
	private short actorCount;
	private int dataSize;

	private void advanceSlot(int slot)
	{
		StatusView bullet = StatusView.bind(this.effectSlots[slot].script);
		BulletTrack track = this.effectSlots[slot];

		// Nothing moves until the delay has counted down to zero.
		if (bullet.getDelay() > 0)
		{
			bullet.tickDelay();
			return;
		}

		int departureTicks;

		if (track.phase == 0 || track.phase == 2)
		{
			departureTicks = (int)(bullet.getMoveFlags() & 0xFFFF);

			if (track.phase == 0)
				bullet.setEffectHandle(castSpell(bullet.getActorId(), bullet.getEffectType(), bullet.getGraphicId(),
						bullet.getPaletteId(), Color15.getHighHalf(bullet.getSourcePos()),
						Color15.getLowHalf(bullet.getSourcePos()), bullet.getLayer(), bullet.getDrawFlags(),
						bullet.getColor(), Color15.getHighByte(bullet.getColor()),
						2 + departureTicks));

			if (departureTicks == 0)
				bullet.setMoveFlags(bullet.getMoveFlags()
						| findActorSlot(bullet.getActorId()).motion.getMoveTicks());

			final Position actorPos = findSpriteById(bullet.getActorId());

			// motion[0..1]: current position, 8 bits of fraction
			track.motion[0] = ((int)actorPos.x) << 8;
			track.motion[1] = ((int)actorPos.y) << 8;
			track.motion[5] = (int)actorPos.x;
			track.motion[6] = (int)actorPos.y;

			final BattleSprite target = new BattleSprite(null,
					Color15.getHighHalf(bullet.getTargetPos()),
					Color15.getLowHalf(bullet.getTargetPos()), bullet.getLayer());
			applyOffset(target, bullet.getTargetOffset());
			// With this mapping, a target at 120,80 becomes 0,0.
			target.x = (2.0f * target.x) - 240.0f;
			target.y = (2.0f * target.y) - 160.0f;
			final short x1 = (short)actorPos.x;
			final short x2 = (short)target.x;
			final short y1 = (short)actorPos.y;
			final short y2 = (short)target.y;

			// motion[2..3]: per-tick step towards the target
			if (x1 <= x2)
			{
				// Step with 8 fraction bits; x1=10, x2=50 over 8 ticks gives (40<<8)/8 = 1280,
				// five pixels per tick.
				track.motion[2] = ((x2 - x1) << 8) / departureTicks;
			} else
			{
				track.motion[2] = ((x1 - x2) << 8) / departureTicks;
				track.motion[2] *= -1;
			}

			if (y1 <= y2)
			{
				track.motion[3] = ((y2 - y1) << 8) / departureTicks;
			} else
			{
				track.motion[3] = ((y1 - y2) << 8) / departureTicks;
				track.motion[3] *= -1;
			}

			track.motion[4] = departureTicks;
			track.phase++;
		}
		else
		{
			track.motion[0] += track.motion[2];
			track.motion[1] += track.motion[3];
		}

		int castingTicks;
		short actorX;
		short actorY;

		actorX = (short)(track.motion[0] >> 8);
		actorY = (short)(track.motion[1] >> 8);

		moveActor((short)bullet.getActorId(), actorX, actorY);

		// Post-decrement: once setup stores N, exactly N more stepping calls run before the return
		// logic, so the actor covers N steps towards the target.
		if (track.motion[4]-- > 0)
		{
			return;
		}

		if ((bullet.getMoveFlags() & 0x80000000) != 0) // test for returning
		{
			castingTicks = (bullet.getMoveFlags() & 0x00FF0000) >> 16;

			// Bits 16..23 count the remaining repeats. Each repeat restarts from the saved start
			// position in phase 2, which skips castSpell.
			if (--castingTicks >= 0)
			{
				track.phase = 2;
				bullet.setMoveFlags((castingTicks << 16) | (bullet.getMoveFlags() & ~0x00FF0000));
				moveActor((short)bullet.getActorId(), track.motion[5], track.motion[6]);
				departureTicks = (int)(bullet.getMoveFlags() & 0xFFFF);
				// This is the same length as the cast duration passed in phase 0.
				findActorSlot(bullet.getActorId()).motion.setBusyTicks(2 + departureTicks);
				return;
			} else
				findActorSlot(bullet.getActorId()).motion.setBusyTicks(0);
		}

		resetTrack(slot);
	}

	private int loadSlotData(int[] scriptBuffer, int scriptPosition)
	{
		int l;

		l = scriptBuffer[scriptPosition];
		// The table entry is in bytes and the shift turns it into an int count, so an entry of 24
		// copies 6 ints, including the leading type word.
		l = TableDefinitions.tableOffsets[l] >> 2;
		this.effectSlots[this.actorCount].script = new int[l];
		System.arraycopy(scriptBuffer, scriptPosition, this.effectSlots[this.actorCount].script, 0, l);
		this.dataSize += l;

		this.actorCount++;
		// The caller advances its script position by this count.
		return l;
	}

}
