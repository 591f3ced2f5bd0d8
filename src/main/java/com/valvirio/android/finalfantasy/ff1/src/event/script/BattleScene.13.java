package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.battle.FieldInputHandler;
import com.valvirio.android.finalfantasy.battle.HighlightCursor;
import com.valvirio.android.finalfantasy.battle.MenuSprite;
import com.valvirio.android.finalfantasy.battle.PartyStatusPanel;
import com.valvirio.android.finalfantasy.battle.SpriteDrawer;
import com.valvirio.android.finalfantasy.battle.SpriteGroup;
import com.valvirio.android.finalfantasy.battle.StatusWindow;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.CopyTask;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.CommandEffect;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.constants.effect.scene.field.event.PaletteFader;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DataTables;
import com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.CommandCursor;
import com.valvirio.android.finalfantasy.ff1.src.codes.DataProvider;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TextCursor;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.LowerPanel;
import com.valvirio.android.finalfantasy.ff1.src.main;

import java.io.IOException;

/**
 * Battle scene renderer that owns fixed pools of 64 positions, 38 characters and 32 battle slots.
 * The lookups and reset walk every entry, so all pool elements must be filled before use.
 */
public final class BattleScene extends EffectRenderer implements DataProvider, BattleLayouts, EffectTables, DataTables, ExpTable, ByteTableHolder 
{
	private static float initialOffset = -21.5f;
	private static ItemEntry[] itemEntries = new ItemEntry[48];
	private static final short[][] frameTable;
	public int mode;
	private CopyTask copyTask = new CopyTask();
	private EffectQueue effectQueue = new EffectQueue();
	public FieldMap mapData = new FieldMap();
	private PaletteFader paletteFader = new PaletteFader();
	private EffectTable objectList = new EffectTable();
	private PositionState[] positions = new PositionState[64];
	private BattleMover mover = new BattleMover();
	private Point2 anchorPoint = new Point2();
	private CharacterState[] characters = new CharacterState[38];
	private BattleSlot[] battleSlots = new BattleSlot[32];
	private LowerPanel basePanel = new LowerPanel();
	private LowerPanel mapPanel = new LowerPanel();
	private LowerPanel eventPanel = new LowerPanel();
	private LowerPanel menuPanel = new LowerPanel();
	private CommandEffect commandEffect = new CommandEffect();
	private SpriteWrapper spriteWrapper = new SpriteWrapper();
	private LowerPanel effectPanel = new LowerPanel();
	private LowerPanel overlayPanel = new LowerPanel();
	public SpriteGroup audioConfig = new SpriteGroup();
	public PartyStatusPanel partyStatusPanel = new PartyStatusPanel();
	private StatusWindow statusWindow = new StatusWindow();
	public SpriteDrawer spriteDrawer = new SpriteDrawer();
	private MenuSprite menuSprite = new MenuSprite();
	public HighlightCursor highlightCursor = new HighlightCursor();
	public PlayerState context;
	private FieldInputHandler inputHandler;
	private int callbackId;
	private boolean fading;
	private TextCursor textCursor;
	
	/**
	 * Moves the current script past its current command. This needs context.script.current to be
	 * non-null, and it always returns true.
	 */
	private boolean flushPending()
	{
		CommandCursor cursor = new CommandCursor(this.context.script.current);
		this.context.script.current.setPosition(cursor.nextPosition());
		return true;
	}
	
	/**
	 * Resumes the calling script if the stack holds one. Otherwise it ends script execution. It
	 * always returns false.
	 */
	private boolean popState()
	{
		if (this.context.script.eventCount > 0)
		{
			// eventCount is the stack depth, so the top entry sits at eventCount - 1, and the
			// pre-decrement pops it.
			this.context.script.current = this.context.script.stack[--this.context.script.eventCount];
		}
		else
		{
			this.context.script.current = null;
			if (this.context.script.owner != null)
			{
				// The owner's frame is restored from its inventory entry only when bit 0x4000 is
				// set. The bit is cleared as part of the restore.
				if ((this.context.script.owner.flags & 0x4000) != 0)
				{
					this.context.script.owner.flags &= ~0x4000;
					EffectRecord rec = GameState.getSharedInstance().inventory.items[this.context.script.owner.index];
					this.context.script.owner.sprite.setFrame(rec.value, 3);
				}
				this.context.script.owner = null;
			}
			// Flags are reset only when the stack empties, so returning from a nested script keeps
			// them.
			this.context.script.flags = 0;
		}
		return false;
	}

	/**
	 * Returns the first entry at (x, y) whose state is not 255, or null. A priority of 0 matches
	 * any state. Otherwise the entry needs a shared bit: priority 0x6 matches state 0x2 or 0x4.
	 */
	public final PositionState findSprite(int x, int y, int priority)
	{
		for (int index = 0; index < 64; index++)
		{
			PositionState entry = this.positions[index];
			if ((entry.position.state == 255) || (entry.x != x))
				continue;
			if (entry.y != y)
				continue;
			if (priority == 0)
				return entry;
			PositionState match = this.positions[index];
			if ((match.position.state & priority) != 0)
			{
				return match;
			}
		}
		return null;
	}

	/**
	 * Only characters with bit 1 set in mapX are searched. When bit 4 is also set, a character is
	 * found at both its slot and its target.
	 */
	public final CharacterState findEntity(int x, int y)
	{
		for (int index = 0; index < 38; index++)
		{
			if ((this.characters[index].mapX & 1) == 0)
				continue;
			if (this.characters[index].moveState.slot.x == x && this.characters[index].moveState.slot.y == y)
				return this.characters[index];
			if ((this.characters[index].mapX & 4) != 0 && this.characters[index].moveState.target.x == x && this.characters[index].moveState.target.y == y)
				return this.characters[index];
		}
		return null;
	}
	
	public final void registerCallback(Transform t)
	{
		// t takes the current callbackId and anchorPoint values.
		t.id = this.callbackId;
		t.point.copyFrom(this.anchorPoint);
	}

	@Override
	public final void renderLine(short[] buffer, int fadeMode, int step)
	{
		if (this.fading)
		{
			short level;
			// scale the fade progress to a 0..32 palette level
			switch (fadeMode)
			{
				// The multiply comes before the divide to keep integer precision. With a fade
				// length of 16 and step 4, mode 0 gives 24 and mode 1 gives 8. Any other mode
				// gives level 0.
				case 0:
					level = (short) (32 - step * 32 / EffectRenderer.getFadeLength());
					break;
				case 1:
					level = (short) (step * 32 / EffectRenderer.getFadeLength());
					break;
				default:
					level = (short) 0;
					break;
			}
			this.paletteFader.loadPalette(EffectRenderer.getFadeTarget(), level);
		}
		// Actors and projectiles move before drawing, so the frame shows this step's positions.
		this.updateActors();
		this.updateProjectiles();
		this.drawFrame();
		if ((this.context.script.flags & 0x10) != 0 && (this.context.script.flags & 0x60) != 0)
		{
			this.renderLine(buffer, this.context.scroll.offsetX, this.context.scroll.offsetY);
		}
	}

	/**
	 * Searches only the first count slots and returns the first one where both delay and flags
	 * match, or null.
	 */
	public final EffectSlot findTrigger(int tt, int fg)
	{
		EffectSlot[] slotList = this.objectList.slots;
		for (int index = 0; index < this.objectList.count; index++)
		{
			if (slotList[index].delay != tt)
				continue;
			if (slotList[index].flags != fg)
				continue;
			return slotList[index];
		}
		return null;
	}

	/**
	 * Releases the collaborators and nulls them, so the scene cannot be used again and reset must
	 * run at most once.
	 */
	@Override
	public final void reset() throws IOException
	{
		super.reset();
		InputState.pop();
		this.mapData.exitMap();
		this.mapData = null;
		this.audioConfig.onInit();
		this.audioConfig = null;
		this.spriteDrawer.release();
		this.spriteDrawer = null;
		this.menuSprite.onRelease();
		this.menuSprite = null;
		this.highlightCursor.refresh();
		this.highlightCursor = null;
		this.inputHandler.deactivate();
		this.inputHandler = null;
		this.statusWindow.release();
		this.partyStatusPanel.release();
		this.releaseMap(false);
		// Owner is dropped here without popState's frame restore.
		this.context.script.owner = null;
		this.mover.reset();
		for (int index = 0; index < this.battleSlots.length; index++)
		{
			this.battleSlots[index].state.reset();
		}
		for (int index = 0; index < this.characters.length; index++)
		{
			this.characters[index].spriteState.clear();
		}
		this.basePanel.clear();
		this.mapPanel.clear();
		this.eventPanel.clear();
		this.menuPanel.clear();
		this.effectPanel.clear();
		this.overlayPanel.clear();
		// Runs last, after all references have been dropped.
		main.collectMemory();
	}
}
