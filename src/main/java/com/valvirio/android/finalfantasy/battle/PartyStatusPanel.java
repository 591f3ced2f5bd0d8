/*
 * Shows values for the four party members as 20 sprites, five per member, inside a window anchored
 * at textRects[0]. setActive() marks the panel for a rebuild. On the next update(), the panel
 * reads each member's save slot, creates a sprite per value through the battle system or
 * GameState, and attaches each sprite to a slot through updatePanel(). Each slot keeps its
 * position relative to the panel, so setOffset() moves all 20 sprites and the optional overlay
 * together. drawWindow() reapplies the window's origin and size.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.math.Vector4;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteActor;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatCalculator;
import com.valvirio.android.finalfantasy.layout.MenuAssets;

import java.util.ArrayList;

// Panel showing values of the four party members, one sprite per value (5 per member).
public final class PartyStatusPanel extends ScreenState implements ExpTable
{
	/**
	 * Shared by every draw call in update(). After each call, its actor is passed to updatePanel
	 * before the next call reuses the object.
	 */
	private static SpriteState sharedDrawParams = new SpriteState();
	private SpriteWrapper target2;
	private boolean needsRedraw;
	private MenuSprite overlay;
	// 20 panel slots (5 per party member)
	private ArrayList panels;

	public PartyStatusPanel()
	{
		this.target2 = null;
		this.needsRedraw = false;
		this.overlay = null;
		this.panels = new ArrayList(20);

		// Init all 20 slots (5 rows x 4 characters)
		for (int i = 0; i < 20; ++i)
			panels.add(new State(this));
		// Init all 20 slot offsets
		for (int i = 0; i < 20; ++i)
		{
			((State)panels.get(i)).offset.offsetX = 0.0f;
			((State)panels.get(i)).offset.offsetY = 0.0f;
		}
	}

	/**
	 * Example: with the panel at (40, 100) and the source reporting (8, 3), the slot sprite goes
	 * to (48, 103), and (8, 3) is stored for later moves.
	 */
	private void updatePanel(int index, SpriteActor source)
	{
		ForwardingSprite panel = ((State)panels.get(index)).scroll;
		Position pos = ((State)panels.get(index)).offset;
		int[] fa = new int[1];
		int[] fb = new int[1];
		Position sb = getOffset();
		panel.setListener(source);
		source.getPosition(fa, fb);
		panel.setOffset(sb.offsetX + fa[0], sb.offsetY + fb[0]);
		panel.setActive(isActive());
		pos.offsetX = fa[0];
		pos.offsetY = fb[0];
	}

	@Override
	public final void setOffset(float sL, float sT)
	{
		Position fb = new Position();
		super.setOffset(sL, sT);
		// Each slot's stored relative offset is added to the new origin, so the slots keep their
		// layout inside the panel.
		for (int i = 0; i < 20; ++i)
		{
			fb.offsetX = ((State)panels.get(i)).offset.offsetX + sL;
			fb.offsetY = ((State)panels.get(i)).offset.offsetY + sT;
			((State)panels.get(i)).scroll.setOffset(fb.offsetX, fb.offsetY);
		}
		if (overlay != null)
		{
			Vector4 menu = MenuAssets.menuMark.cornerFrame;
			Vector4 rect = UiLayouts.textRects[0].rect;
			// The overlay sits at the menu mark's corner measured from the banner's origin,
			// shifted by the same origin as the slots.
			fb.offsetX = menu.xValue - rect.xValue + sL;
			fb.offsetY = menu.yValue - rect.yValue + sT;
			overlay.setOffset(fb.offsetX, fb.offsetY);
		}
	}

	public final void setOverlay(MenuSprite overlay)
	{
		this.overlay = overlay;
	}

	public final void setListener(SpriteWrapper target)
	{
		target2 = target;
	}

	@Override
	public final void setActive(boolean active)
	{
		super.setActive(active);
		// Activating schedules a full rebuild on the next update(). Deactivating only clears the
		// flag, but still calls setStatus(0, 100) and clearByType(100).
		needsRedraw = active;
		BattleSystem.get().setStatus(0, 100);
		if (target2 != null)
			target2.clearByType(100);
		if (overlay != null)
			overlay.setActive(active);
	}

	@Override public void update()
	{
		super.update();
		// Rebuild all 20 panels
		if (needsRedraw)
		{
			BattleSystem battle = BattleSystem.get();
			CharacterStats[] dataCdd = GameState.getSharedInstance().saveData.slots;
			Vector4 banner = UiLayouts.textRects[0].rect;
			if (target2 != null)
			{
				target2.isReady();
				target2.setQueueIndex(0);
			}
			for (int i = 0; i < 4; ++i)
			{
				sharedDrawParams.set(1, 19, 100, -1, 10);
				CharacterStats cdd = dataCdd[i];
				byte flags = cdd.status;
				short hp = cdd.hp;
				int maxHp = StatCalculator.calcMaxHp(cdd);
				short mp = cdd.mp;
				int si;
				// A set status bit 0 or an hp of 0 picks the first colour, and -1 is used
				// otherwise; any of bits 1 to 6 (mask 126) overrides both.
				si = (flags & 1) != 0 || hp == 0 ? -6250336 : -1;
				if ((flags & 126) != 0) si = -16711681;
				sharedDrawParams.mode = 513;
				sharedDrawParams.frameIndex = si;
				// Positions are taken relative to the banner's top-left because setOffset() adds
				// the panel origin back. Member i uses imageRects i*5 to i*5+4, so member 2 uses
				// 10 to 14.
				float ax_0f = UiLayouts.imageRects[i * 5 + 0].vector.posX - banner.xValue;
				float ay_0f = UiLayouts.imageRects[i * 5 + 0].vector.posY - banner.yValue;
				battle.drawEffect((int)ax_0f, (int)ay_0f, 0, 0, cdd.exp, 0, sharedDrawParams);
				updatePanel(i * 5 + 0, sharedDrawParams.actor);
				// Slots 1 to 4 (the createEffect sprite, hp, max hp and mp) are built only when a
				// listener is set; otherwise only slot 0 is refreshed.
				if (target2 != null)
				{
					sharedDrawParams.mode = 1;
					target2.createEffect((int)(UiLayouts.imageRects[i * 5 + 2].vector.posX - banner.xValue), (int)(UiLayouts.imageRects[i * 5 + 2].vector.posY - banner.yValue), MemoryUtils.packIntBytes(24), sharedDrawParams);
					updatePanel(i * 5 + 2, sharedDrawParams.actor);
					sharedDrawParams.mode = 0x1108;
					sharedDrawParams.extraValue = 3;
					GameState.showSprite(hp, (int)(UiLayouts.imageRects[i * 5 + 1].vector.posX - banner.xValue), (int)(UiLayouts.imageRects[i * 5 + 1].vector.posY - banner.yValue), sharedDrawParams);
					updatePanel(i * 5 + 1, sharedDrawParams.actor);
					GameState.showSprite(maxHp, (int)(UiLayouts.imageRects[i * 5 + 3].vector.posX - banner.xValue), (int)(UiLayouts.imageRects[i * 5 + 3].vector.posY - banner.yValue), sharedDrawParams);
					updatePanel(i * 5 + 3, sharedDrawParams.actor);
					GameState.showSprite(mp, (int)(UiLayouts.imageRects[i * 5 + 4].vector.posX - banner.xValue), (int)(UiLayouts.imageRects[i * 5 + 4].vector.posY - banner.yValue), sharedDrawParams);
					updatePanel(i * 5 + 4, sharedDrawParams.actor);
				}
			}
			// Cleared only after the whole loop, so the rebuild runs once per activation.
			this.needsRedraw = false;
		}
		if (overlay != null)
			overlay.update();
	}

	@Override public void apply()
	{
		super.apply();
		if (overlay != null)
			overlay.apply();
	}

	@Override public void drawWindow(int nTime)
	{
		Vector4 vc = UiLayouts.textRects[0].rect;
		super.drawWindow(nTime);
		// The origin and size come from the first text rect on every draw, and setOffset() then
		// repositions all slots and the overlay.
		setOffset(vc.xValue, vc.yValue);
		setPosition((int)vc.zValue, (int)vc.wValue);
	}

}
