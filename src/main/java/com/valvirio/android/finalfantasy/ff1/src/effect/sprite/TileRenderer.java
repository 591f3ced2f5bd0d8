/*
 * Draws up to 128 sprite cells per frame from a table in shared memory, combining each cell with
 * per-slot parameters that callers queue through setSlot. Each slot index has a parameter record,
 * an ObjectRenderer and an AnimationController, which resetEffects loads with the context's shadow
 * sprite. update reads a 16-bit flag word, swaps between two window buffers, releases every
 * renderer and stops every controller. Then, when bit12 is set, it walks the cell table,
 * configures renderers, positions controllers and finally clears the slot records with reset, so
 * slots must be filled again before the next drawing update.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectTimelineNode;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectTimer;
import com.valvirio.android.finalfantasy.ff1.src.animation2.Linkable;
import com.valvirio.android.finalfantasy.ff1.src.animation2.RenderParams;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TileSource;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import msf.core.ByteCursor;

/**
 * 图集/图块渲染器，管理精灵渲染相关缓冲和状态。
 */

public final class TileRenderer implements BufferSizes
{
	private SpriteEffect[] windows = new SpriteEffect[2];
	private ObjectRenderer[] sprites = new ObjectRenderer[128];

	private ObjectParams[] slotsState = new ObjectParams[128];

	private AnimationController[] effects = new AnimationController[128];

	private TaskManager target;

	private int frameA, frameB;
	private int activeBuffer;
	private boolean active;

	public TileRenderer()
	{
		for (int i = 0; i < 128; i++)
		{
			sprites[i] = new ObjectRenderer();
			slotsState[i] = new ObjectParams();
			effects[i] = new AnimationController();
		}

		this.target = null;

		frameA = -1;
		frameB = -1;

		this.windows[0] = null;
		this.windows[1] = null;
		activeBuffer = 0;

		reset();
		active = false;
	}

	private void reset()
	{
		for (int i = 0; i < this.slotsState.length; i++)
		{
			slotsState[i].sprite = null;
			slotsState[i].overlayGroup = null;
			slotsState[i].color = 0;
			slotsState[i].type = 0;
			slotsState[i].useColor = false;
			slotsState[i].timer = 0;
		}
	}

	public void resetEffects()
	{
		for (int i = 0; i < this.effects.length; i++)
		{
			// Every controller is pointed at the shared shadow sprite with id 6, stopped and
			// untiled; update later only sets bounds and restarts the ones it needs.
			effects[i].setFrames(GameContext.getInstance().getShadowSprite());
			effects[i].setCurrentId(6);
			effects[i].setRunning(false);
			effects[i].disableTiling();
		}
	}

	public void setSlot(int slot, SpriteEffect effect, TileSource source, MapData map, int posX, int posY,
			boolean active, int palette, boolean flipX, boolean flipY, int layer, boolean fixed, int doubleSize,
			int priority, int frame, RenderParams params, int type, Linkable link, int blend, int timer, boolean shown,
			int speed, int kind, int offset, int mode)
	{
		// Fields are filled under names that differ from the parameters: palette goes to
		// frameIndex, layer to tileShift, priority to specialObject, frame to paletteOverride,
		// mode to color, shown to useColor and speed to slot, while active becomes startFrame,
		// which update checks before drawing.
		this.slotsState[slot].sprite = effect;

		this.slotsState[slot].frame = map;

		this.slotsState[slot].x = posX;
		this.slotsState[slot].y = posY;

		this.slotsState[slot].startFrame = active;

		this.slotsState[slot].frameIndex = palette;
		this.slotsState[slot].mirrorX = flipX;
		this.slotsState[slot].mirrorY = flipY;

		this.slotsState[slot].tileShift = layer;
		this.slotsState[slot].multiPart = fixed;
		this.slotsState[slot].quadMode = doubleSize;
		this.slotsState[slot].specialObject = priority;

		this.slotsState[slot].paletteOverride = frame;
		this.slotsState[slot].overlay = params;

		this.slotsState[slot].overlayGroup = source;

		this.slotsState[slot].blendMode = blend;

		this.slotsState[slot].kind = kind;
		this.slotsState[slot].offsetY = offset;

		this.slotsState[slot].color = mode;

		this.slotsState[slot].type = type;
		this.slotsState[slot].link = link;

		this.slotsState[slot].timer = timer;
		this.slotsState[slot].useColor = shown;

		this.slotsState[slot].slot = speed;
	}

	public void setTarget(TaskManager target)
	{
		this.target = target;
	}

	public void setSpriteSource(ConfigState source)
	{
		for (int i = 0; i < this.sprites.length; i++)
		{
			this.sprites[i].setPalette(source);
		}
	}

	public void setLayers(EncounterState[] layers)
	{
		for (int i = 0; i < this.sprites.length; i++)
		{
			this.sprites[i].setTileSets(layers);
		}
	}

	public void update()
	{
		PackedFlags flags = new PackedFlags(MemoryUtils.refAt0().getShort(0));

		// Toggles between windows 0 and 1; the one being switched to is cleared and dropped, so
		// this frame starts it empty while the other keeps the previous frame's window.
		activeBuffer = 1 - activeBuffer;

		if (windows[activeBuffer] != null)
		{
			windows[activeBuffer].clear();
			windows[activeBuffer] = null;
		}

		frameB = flags.bit6;

		frameA = flags.mode;

		boolean isActive = (flags.bit12 != 0) ? true : false;

		// All 128 renderers are released to the target and all controllers stopped every frame, so
		// anything not reconfigured below disappears, even when bit12 is clear.
		for (int i = 0; i < this.sprites.length; i++)
		{
			this.sprites[i].release(this.target);
		}

		for (int i = 0; i < this.effects.length; i++)
		{
			this.effects[i].setRunning(false);
		}

		if (isActive)
		{
			if (this.active == true)
			{
				this.windows[activeBuffer].invalidateFrame();
			}

			int spriteCount = 0, effectCount = 0;

			ByteCursor cursor = MemoryUtils.tertiaryBufferRef();
			// The cursor starts at the table end, 1024 bytes = 128 cells of 8 bytes. Stepping back
			// 8 before each read visits cell 127 down to 0, and loop index i pairs that cell with
			// slot 127 - i.
			cursor.advance(1024);

			// 从表尾向前逐条读取 8 字节的单元，对应槽位从 127 递减
			for (int i = 0; i < 128; i++)
			{
				cursor.advance(-8);
				CellEntry cell = new CellEntry(cursor);

				ObjectParams slotState = this.slotsState[127 - i];

				// Type 1 and type 2 slots only drive their link and never draw. A type 1 timeline
				// is started once and marked with index 1; a type 2 timer is ticked and finished
				// when its remaining count reaches 0.
				if (slotState.type == 1)
				{
					EffectTimelineNode node = (EffectTimelineNode) slotState.link;
					if (node != null)
					{
						if (node.timeline.getIndex() == 0)
						{
							node.timeline.start();
							node.timeline.setIndex(1);
						}
					}
				}
				else if (slotState.type == 2)
				{
					EffectTimer timer = (EffectTimer) slotState.link;
					if (timer != null)
					{
						timer.clock.tick();
						if (timer.clock.remaining() == 0)
							timer.clock.finish();
					}
				}
				else if (cell.attrs.cellFlipX != 0 || cell.attrs.cellFlipY != 1)
				{
					int tileKey = cell.tileAttrs.tileIndex;
					// Cells with a tile index below 0x200 are drawn only when the flags' mode is 2
					// or less. Slots holding a sprite or overlay group also need startFrame set,
					// and empty slots are drawn only while this renderer's active flag is set.
					if (frameA <= 2 || tileKey >= 0x200)
					{
						if (slotState.sprite != null || slotState.overlayGroup != null)
						{
							if (slotState.startFrame == false)
								continue;
						}
						else
						{
							if (active == false)
								continue;
						}

						// spriteCount and effectCount advance independently, so renderer n and
						// controller n need not belong to the same slot.
						this.sprites[spriteCount++].configure(frameB, this.windows[activeBuffer], cell, this.target,
								slotState);

						if (slotState.sprite != null)
						{
							// Only slots with a sprite and a non-zero kind get a controller, and
							// slot positions are doubled. Take kind 1, quadMode 0, x 40, y 50,
							// frame offsetX 4 and offsetY 2, and slot offsetY 0: left = 84 and top
							// = 102, then left becomes 100 and top 131, giving bounds at (90,
							// 131). With mirrorX and a frame width of 16, left instead starts at
							// 80 - 4 - 16 = 60.
							if (slotState.kind != 0)
							{
								if (slotState.quadMode == 0)
								{
									int left = 0, top = 0;

									left = slotState.x * 2 + slotState.frame.offsetX;

									if (slotState.mirrorX)
										left = slotState.x * 2 - slotState.frame.offsetX - slotState.frame.width;
									top = slotState.y * 2 - 0;

									top += slotState.frame.offsetY;
									if (slotState.mirrorY)
										top = (slotState.y * 2 - 0) - slotState.frame.offsetY - slotState.frame.height;

									switch (slotState.kind)
									{
									case 1:
										left += 16;
										top += 32 - 3;
										top += slotState.offsetY;
										this.effects[effectCount].setBounds(left - 10, top, 6, 0, 20, 5);

										break;
									case 2:
										// Kind 2 removes the frame's X offset again, so when
										// unmirrored, left becomes x * 2 - 24 and top becomes y *
										// 2 + 28 plus the slot's offsetY.
										left -= slotState.frame.offsetX + 24;
										top = (top - slotState.frame.offsetY) + 32 - 4;
										top += slotState.offsetY;
										this.effects[effectCount].setBounds(left, top, 8, 6, 48, 10);

										break;
									}
								}
								else
								{
									// With quadMode set, the frame offsets are not used: the
									// controller gets the doubled position and a fixed height of
									// 13 or 44, each raised by the slot's offsetY, as tiled
									// bounds.
									int left = 0, top = 0, height = 0;
									left = slotState.x * 2;
									top = slotState.y * 2 - 0;
									switch (slotState.kind)
									{
									case 1:
										height = 13;
										height += slotState.offsetY;
										this.effects[effectCount].setTiledBounds(left, top, -10, height, 6, 0, 20, 5);

										break;
									case 2:
										height = 44;
										height += slotState.offsetY;
										this.effects[effectCount].setTiledBounds(left, top, -8, height, 8, 6, 48, 10);

										break;
									}
								}

								this.effects[effectCount++].setRunning(true);
							}
						}
					}
				}
			}

			// This is reached only when bit12 is set, so slot records carry over through frames in
			// which nothing is drawn.
			reset();
		}
	}

	/** The field input handler's name for resetEffects (the map overlay it refreshes). */
	public void refresh()
	{
		resetEffects();
	}
}
