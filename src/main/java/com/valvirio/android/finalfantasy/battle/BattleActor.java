package com.valvirio.android.finalfantasy.battle;

import static android.opengl.GLES10.GL_BLEND;
import static android.opengl.GLES10.GL_DEPTH_TEST;
import static android.opengl.GLES10.GL_LINEAR;
import static android.opengl.GLES10.GL_NEAREST;
import static android.opengl.GLES10.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES10.GL_SRC_ALPHA;
import static android.opengl.GLES10.GL_TEXTURE_2D;

import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import msf.core.StrideAccessor12;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Texture;

// Battle sprite that slides between positions and draws one textured quad.
//
// Movement modes set via setTarget(mode):
//   1 = slide to the command position, 2 = slide back to the origin,
//   3 = jump to the command position in one frame, 4 = wait,
//   5-10 = slide to a slot's x position, 11 = slide back to x = 0
public final class BattleActor extends Effect
{
	/**
	 * Mode 3 runs for one frame, then switches to mode 4. Mode 4 then switches to mode 1, which
	 * finds the actor already at the command position and computes a zero step.
	 */
	private int sceneIndex;     // value given at construction, returned by getDuration()

	// -- Sprite frame bounds --
	private Rect2 idleFrame;
	private Rect2 fallbackFrame;
	private Rect2 activeFrame;
	private Rect2 guardFrame;

	// -- External resources --
	private Texture sprite;

	// -- Render state --
	private DrawState drawState;

	// -- Movement state: offset moved so far and per-frame step --
	private PositionPair moveState;

	/**
	 * Starts on the idle frame with no movement. setTarget(0) only resets progress, because mode 0
	 * sets no limit or step.
	 */
	public BattleActor(
		int statusFlags,
		Rect2 idleFrame,
		Rect2 activeFrame,
		Rect2 fallbackFrame,
		Rect2 guardFrame,
		Texture sprite
	)
	{
		sceneIndex = statusFlags;

		this.idleFrame = idleFrame;
		this.activeFrame = activeFrame;
		this.fallbackFrame = fallbackFrame;
		this.guardFrame = guardFrame;
		this.sprite = sprite;

		// The draw state is filled from the idle frame here, so the first apply() draws correctly
		// even before onUpdate() runs.
		drawState = new DrawState(this);
		drawState.srcX = this.idleFrame.x;
		drawState.srcY = this.idleFrame.y;
		drawState.srcWidth = this.idleFrame.width;
		drawState.srcHeight = this.idleFrame.height;
		drawState.offsetX = 0.0f;
		drawState.offsetY = 0.0f;
		drawState.drawWidth = this.idleFrame.width;
		drawState.drawHeight = this.idleFrame.height;

		// origin holds the distance moved so far. setTarget() subtracts it from each destination,
		// so a new slide starts from wherever the actor stopped.
		moveState = new PositionPair(this);
		moveState.origin.posX = 0.0f;
		moveState.origin.posY = 0.0f;
		moveState.size.posX = 0.0f;
		moveState.size.posY = 0.0f;

		setAnimState(0);
		setTarget(0);
		setValue(0);

		setBounds((int)BattleUiLayouts.cursorRect.xValue,
			(int)BattleUiLayouts.cursorRect.yValue,
			(int)BattleUiLayouts.cursorRect.zValue,
			(int)BattleUiLayouts.cursorRect.wValue);
	}

	@Override
	public void onStart()
	{
		super.reset();
	}

	/**
	 * Does nothing when there is no mode, when the timer is not running or when it is done.
	 */
	@Override
	public void advance(int delta)
	{
		int mode = getTarget();
		// cur is read before super.advance(), so it is the progress at the start of this frame.
		int cur  = getValue();

		if (mode == -1)                     return;
		if (isRunning() != true)          return;
		if (isDone() == true)         return;

		super.advance(delta);

		// Clamps the last step so the actor lands exactly on the target. With limit 4, cur 3 and
		// delta 2, delta becomes 1.
		if (cur + delta >= limit
			&& isReverse() != true)
		{
			delta = limit - cur;
		}

		switch (mode)
		{
		case 4:
			// Wait: once the timer stops, switch to mode 1
			if (isRunning() != true)
			{
				setTarget(1);
				stop();
			}
			break;

		case 1:
		case 2:
		case 3:
		case 5: case 6: case 7:
		case 8: case 9: case 10:
		case 11:
			// Linear movement toward target position using the per-frame step
			Position pos = getOffset();
			// The per-frame step is scaled by the frames elapsed. origin and the drawn offset move
			// together, so they stay equal.
			Vector2 step = new Vector2(
				moveState.size.posX,
				moveState.size.posY);
			step.posX *= delta;
			step.posY *= delta;
			moveState.origin.posX += step.posX;
			moveState.origin.posY += step.posY;
			pos.offsetX += step.posX;
			pos.offsetY += step.posY;

			// Mode 3: switch to waiting after reaching the target
			if (!isRunning() && mode == 3)
			{
				setTarget(4);
				start();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void apply()
	{
		if (isActive() != true) return;

		StrideAccessor12 verts = new StrideAccessor12(GlState.allocBuffer(48));

		GlState.enable(GL_BLEND);
		GlState.setBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		GlState.setTextureFilter(GL_NEAREST, GL_LINEAR);
		GlState.disable(GL_DEPTH_TEST);
		GlState.enable(GL_TEXTURE_2D);

		sprite.bindHandle();
		// -1 has every bit set: alpha byte 255 and all color bits on.
		GlState.setColor(-1);

		// World position: draw state origin + current offset
		DrawState g = drawState;
		Position p = getOffset();
		// The drawn position is the frame offset plus the movement offset.
		float worldX = g.offsetX + p.offsetX;
		float yPos = g.offsetY;
		float worldY = p.offsetY + yPos;

		float handleWidth  = sprite.getWidth();
		float handleHeight = sprite.getHeight();

		float uv;
		float vv;

		// Vertex 0: top-left
		uv = g.srcX / handleWidth;
		vv = g.srcY / handleHeight;
		verts.setX(0, uv);
		verts.setY(0, vv);
		verts.setU(0, (short)worldX);
		verts.setV(0, (short)worldY);

		// Vertex 1: top-right
		uv = (g.srcX + g.srcWidth) / handleWidth;
		vv = g.srcY / handleHeight;
		verts.setX(1, uv);
		verts.setY(1, vv);
		verts.setU(1, (short)(worldX + g.drawWidth));
		verts.setV(1, (short)worldY);

		// Vertex 2: bottom-left
		uv = g.srcX / handleWidth;
		vv = (g.srcY + g.srcHeight) / handleHeight;
		verts.setX(2, uv);
		verts.setY(2, vv);
		verts.setU(2, (short)worldX);
		verts.setV(2, (short)(g.drawHeight + worldY));

		// Vertex 3: bottom-right
		uv = (g.srcX + g.srcWidth) / handleWidth;
		vv = (g.srcY + g.srcHeight) / handleHeight;
		verts.setX(3, uv);
		verts.setY(3, vv);
		verts.setU(3, (short)(g.drawWidth + worldX));
		verts.setV(3, (short)(g.drawHeight + worldY));

		GlState.drawBuffer(5, 10486019, 4, verts);
	}

	/**
	 * drawWidth and drawHeight copy the source size, so the frame is drawn at 1:1.
	 */
	@Override
	public void onUpdate()
	{
		// Idle frame, or the fallback frame when not available
		DrawState g = drawState;
		Rect2 r = idleFrame;

		if (!isEnabled())
			r = fallbackFrame;

		g.srcX = r.x;
		g.srcY = r.y;
		g.srcWidth = r.width;
		g.srcHeight = r.height;
		g.drawWidth = r.width;
		g.drawHeight = r.height;

		setAnimState(0);
	}

	@Override
	public void setTarget(int newMode)
	{
		// Negative modes are ignored entirely: the limit, step and progress are all left as they
		// were.
		if (newMode < 0) return;
		super.setTarget(newMode);

		// Speeds above 4 act as 4 and speed 3 acts as 2. 4/d gives 4, 2, 2 or 1 frames for speeds
		// 1 to 4; 16/d gives 16, 8, 8 or 4.
		int d = GameContext.getInstance().getBattleSpeed();
		if (d > 4) d = 4;
		if (d == 3) d = 2;

		switch (newMode)
		{
		case 4:
			// Wait
			limit = BattleUiLayouts.visibleSlotCount / d;
			break;

		case 1:
		{
			// Animate from current offset to (0, menuDist)
			float menuDist = BattleUiLayouts.commandOrigin.posY - BattleUiLayouts.menuOrigin.posY;
			limit = (int)(4.0f / d);
			moveState.size.posX = 0.0f;
			// Dividing the remaining distance by limit makes the slide end on target from any
			// start. menuDist 40, origin 10 and limit 4 give 7.5 per frame.
			moveState.size.posY = (menuDist - moveState.origin.posY) / limit;
			break;
		}

		case 2:
			// Animate back to (0, 0)
			limit = (int)(4.0f / d);
			moveState.size.posX = 0.0f;
			moveState.size.posY = (0.0f - moveState.origin.posY) / limit;
			break;

		case 3:
		{
			// Move to the menu distance in a single frame
			float menuDist = BattleUiLayouts.commandOrigin.posY - BattleUiLayouts.menuOrigin.posY;
			limit = 1;
			moveState.size.posX = 0.0f;
			moveState.size.posY = (menuDist - moveState.origin.posY) / limit;
			break;
		}

		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		{
			// Slide to the slot's x position
			float slotOffset = BattleUiLayouts.slotLayouts[newMode - 5].position.posX - BattleUiLayouts.slotLayouts[5].position.posX;
			limit = (int)(16.0f / d);
			moveState.size.posX = (slotOffset - moveState.origin.posX) / limit;
			moveState.size.posY = 0.0f;
			break;
		}

		case 11:
			// Slide back to x = 0
			limit = (int)(16.0f / d);
			moveState.size.posX = (0.0f - moveState.origin.posX) / limit;
			moveState.size.posY = 0.0f;
			break;

		default:
			break;
		}

		// Every accepted mode restarts progress from 0.
		setValue(0);
	}

	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Drawn (apply) and touched (the battle's slot touch) only while active: one flag for both,
		// as the battle shows and hides its command slots through setVisible.
		setActive(visible);

		// State index 0 selects the idle frames; any other value selects the active frames.
		if (getAnimState() != 0)
		{
			onEnd();
		}
		else
		{
			onUpdate();
		}
	}

	@Override
	public void onEnd()
	{
		// Active frame, or the guard frame when not available
		DrawState g = drawState;
		Rect2 r = activeFrame;

		if (!isEnabled())
			r = guardFrame;

		g.srcX = r.x;
		g.srcY = r.y;
		g.srcWidth = r.width;
		g.srcHeight = r.height;
		g.drawWidth = r.width;
		g.drawHeight = r.height;

		setAnimState(1);
	}

	@Override
	public int getDuration() { return sceneIndex; }
}
