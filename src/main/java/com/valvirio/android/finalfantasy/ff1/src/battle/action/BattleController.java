package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.battle.BattleBackground;
import com.valvirio.android.finalfantasy.battle.BattleCursor;
import com.valvirio.android.finalfantasy.battle.BattleUiLayouts;
import com.valvirio.android.finalfantasy.battle.CharacterPanel;
import com.valvirio.android.finalfantasy.battle.ChoiceList;
import com.valvirio.android.finalfantasy.battle.CommandIcon;
import com.valvirio.android.finalfantasy.battle.CommandMenu;
import com.valvirio.android.finalfantasy.battle.DamageLabel;
import com.valvirio.android.finalfantasy.battle.DialogHandler;
import com.valvirio.android.finalfantasy.battle.EffectLayer;
import com.valvirio.android.finalfantasy.battle.GaugeBar;
import com.valvirio.android.finalfantasy.battle.ItemMenu;
import com.valvirio.android.finalfantasy.battle.MagicMenu;
import com.valvirio.android.finalfantasy.battle.MessageWindow;
import com.valvirio.android.finalfantasy.battle.NumberSprite;
import com.valvirio.android.finalfantasy.battle.StatusMenu;
import com.valvirio.android.finalfantasy.battle.TargetMenu;
import com.valvirio.android.finalfantasy.ff1.src.game.BattleClock;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.game.core.battle.sprite.SpriteQueue;
import com.valvirio.android.finalfantasy.ff1.src.game.core.battle.sprite.SpriteSet;
import com.valvirio.android.finalfantasy.ff1.src.game.core.battle.sprite.draw.BattleTimer;
import com.valvirio.android.finalfantasy.ff1.src.game.core.battle.sprite.draw.DrawList;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.window.layout.render.WindowLayoutRenderer;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ActionTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Lookup;
import com.valvirio.android.finalfantasy.ff1.src.game.core.battle.system.ui.widget.PlayerRecord;
import com.valvirio.android.finalfantasy.ff1.src.game.core.battle.system.ui.widget.ScreenPoint;
import com.valvirio.android.finalfantasy.ff1.src.game.core.graphics.SpriteNode;
import com.valvirio.android.finalfantasy.ff1.src.game.core.graphics.SpriteTexture;
import com.valvirio.android.finalfantasy.ff1.src.game.geometry.Rect;
import com.valvirio.android.finalfantasy.ff1.src.game.math.Transform;
import com.valvirio.android.finalfantasy.ff1.src.game.math.Vector3;

public final class BattleController implements BufferSizes, Lookup {
    private static ByteRecord[] singleSlotLinks;
    private static ByteRecord[] nineSlotGridLinks;
    private static ByteRecord[] nineSlotCycleLinks;
    private static ByteRecord[] eightSlotLinks;
    private static ByteRecord[] fourSlotLinks;
    private static final byte[][] nineSlotGridTable;
    private static final byte[][] nineSlotCycleTable;
    private static final byte[][] eightSlotTable;
    private static final byte[][] fourSlotTable;
    private static final byte[][] singleSlotTable;
    private static int[] slotCountTable;
    private static int[] delayTable;
    private static SpriteState drawBuffer;
    public WindowLayoutRenderer renderer;
    public int blockFlags;
    private int selectedIndex;
    private DialogHandler dialogHandler;
    private ChoiceList choiceList;
    public int battlePhase;
    public int battleSubPhase;
    public BattleSlot[] battleSlots;
    public CommandData[] commandList;
    private SpriteSet spriteSet;
    private ScreenPoint[] cellTargets;
    public int commandCursor;
    public PlayerRecord[] playerRecords;
    public ScreenPoint[] menuPoints;
    public int enemyCount;
    public int partyCount;
    public int turnCount;
    private BattleStatus battleStatus;
    public int[] flagBuffer;
    public MemberState[] memberStates;
    private MemberState[] savedMemberStates;
    public CharacterState[] characterStates;
    public ScreenPoint[] memberPoints;
    public EnemyState[] enemyStates;
    public SpriteNode[] enemyNodes;
    public SpriteNode[] enemyShadowNodes;
    private BattleWork battleWork;
    public CommandData currentCommand;
    private BattleClock battleClock;
    public Vector3 cameraPosition;
    public Vector3 cameraTarget;
    public Transform cameraTransform;
    private SpriteQueue spriteQueue;
    private MessageWindow messageWindow;
    private CommandMenu commandMenu;
    private StatusMenu statusMenu;
    private TargetMenu targetMenu;
    private ItemMenu itemMenu;
    private MagicMenu magicMenu;
    private BattleCursor battleCursor;
    private BattleBackground background;
    private GaugeBar[] gaugeBars;
    private DamageLabel[] damageLabels;
    private CharacterPanel[] characterPanels;
    private CommandIcon[] commandIcons;
    private NumberSprite[] singleNumbers;
    private NumberSprite[] enemyNumbers;
    private NumberSprite[] partyNumbers;
    private EffectLayer[] effectLayers;
    public boolean[] enemyActive;
    public int[] enemyTimers;
    public int[] selectedTargets;
    public int viewX;
    public int viewY;
    public int originX;
    public int originY;
    public int shiftX;
    public int shiftY;
    public int[] memberActions;
    public int[] memberTargets;
    public int[] memberItems;
    public boolean inputLocked;
    public boolean menuOpen;
    public int frameCounter;
    public int waitCounter;
    private int fadeAlpha;
    public int menuAlpha;
    private int pendingState;
    private int previousState;
    private int currentState;
    public int textAlpha;
    private int animFrame;
    private int animTimer;
    private int animStep;
    private int animWait;
    private int effectFrame;
    private int effectTimer;
    private int effectStep;
    private int effectWait;
    public int cursorX;
    public int cursorY;
    public int cursorIndex;
    public int cursorPage;
    public int cursorTimer;
    public int cursorMode;
    private int flashTimer;
    private int flashColor;
    private int flashCount;
    public int damageValue;
    public int damageTarget;
    public int damageType;
    public int healValue;
    public int healTarget;
    public int healType;
    private int messageTimer;
    public int messageIndex;
    public int messageCount;
    public int resultExp;
    public int resultGold;
    private int shakeTimer;
    private int shakePower;
    private int shakeOffsetX;
    private int shakeOffsetY;
    private boolean drawEnabled;
    private int escapeChance;
    private int escapeCount;
    public int actorIndex;
    public int targetIndex;
    public int actionIndex;
    public SpriteTexture[] memberTextures;
    public int[] memberTargetSlots;
    private MemberAnimation[] memberAnimations;
    public int activeMember;
    private boolean battleEnded;
    private boolean victory;
    private boolean defeat;
    private boolean escaped;
    private boolean canceled;
    private int endTimer;
    private boolean endHandled;
    public BattleTimer battleTimer;
    public DrawList drawList;
    private boolean initialized;

	static {
	    // Each row has four bytes, and every byte is a row index of the same table: 0–8 in the
	    // nine-row tables, 0–7 in the eight-row table, 0–3 in the four-row table. The single row
	    // points only at itself.
	    nineSlotGridTable = new byte[][]{new byte[]{1,2,7,3},new byte[]{8,0,8,4},new byte[]{0,4,6,5},new byte[]{4,5,0,6},new byte[]{2,3,1,7},new byte[]{3,7,2,8},new byte[]{7,8,3,2},new byte[]{5,6,4,0},new byte[]{6,1,5,1}};
	    nineSlotCycleTable = new byte[][]{new byte[]{8,1,8,3},new byte[]{0,2,6,4},new byte[]{1,3,7,5},new byte[]{2,4,0,6},new byte[]{3,5,1,7},new byte[]{4,6,2,8},new byte[]{5,7,3,1},new byte[]{6,8,4,2},new byte[]{7,0,5,0}};
	    eightSlotTable = new byte[][]{new byte[]{7,1,6,2},new byte[]{0,3,5,4},new byte[]{3,4,0,5},new byte[]{1,2,7,6},new byte[]{2,6,1,7},new byte[]{6,7,2,1},new byte[]{4,5,3,0},new byte[]{5,0,4,3}};
	    fourSlotTable = new byte[][]{new byte[]{3,1,3,2},new byte[]{0,2,2,3},new byte[]{1,3,0,1},new byte[]{2,0,1,0}};
	    singleSlotTable = new byte[][]{new byte[]{0,0,0,0}};
		// Both tables hold 12 entries, so indices 0–11 are valid for either.
		slotCountTable = new int[]{3, 5, 3, 3, 1, 2, 4, 5, 3, 3, 2, 2};
		delayTable = new int[]{2, 2, 1, 3, 4, 4, 3, 3, 2, 3, 5, 5};
		// This one buffer is shared by every instance and refilled before each use, so its
		// contents cannot be relied on between calls.
		drawBuffer = new SpriteState();
    }

    public BattleController() {
        // The link records are shared by all instances and built once.
        if (nineSlotGridLinks == null) {
            nineSlotGridLinks = new ByteRecord[nineSlotGridTable.length];
            nineSlotCycleLinks = new ByteRecord[nineSlotCycleTable.length];
            eightSlotLinks = new ByteRecord[eightSlotTable.length];
            fourSlotLinks = new ByteRecord[fourSlotTable.length];
            singleSlotLinks = new ByteRecord[singleSlotTable.length];
            for (int i = 0; i < nineSlotGridTable.length; i++) {
                nineSlotGridLinks[i] = new ByteRecord(nineSlotGridTable[i]);
            }
            for (int i = 0; i < nineSlotCycleTable.length; i++) {
                nineSlotCycleLinks[i] = new ByteRecord(nineSlotCycleTable[i]);
            }
            for (int i = 0; i < eightSlotTable.length; i++) {
                eightSlotLinks[i] = new ByteRecord(eightSlotTable[i]);
            }
            for (int i = 0; i < fourSlotTable.length; i++) {
                fourSlotLinks[i] = new ByteRecord(fourSlotTable[i]);
            }
            for (int i = 0; i < singleSlotTable.length; i++) {
                singleSlotLinks[i] = new ByteRecord(singleSlotTable[i]);
            }
        }
        battleStatus = new BattleStatus();
        flagBuffer = new int[64];
        // These run before the member, enemy and menu arrays below are created, so they must not
        // use those fields.
        initLayout();
        initSprites();
        initWindows();
        // Party arrays are fixed at four members and enemy arrays at nine; indices outside these
        // ranges fail.
        memberStates = new MemberState[4];
        savedMemberStates = new MemberState[4];
        characterStates = new CharacterState[4];
        memberPoints = new ScreenPoint[4];
        for (int i = 0; i < 4; i++) {
            memberStates[i] = new MemberState();
            savedMemberStates[i] = new MemberState();
            characterStates[i] = new CharacterState();
            memberPoints[i] = new ScreenPoint();
        }
        enemyStates = new EnemyState[9];
        enemyNodes = new SpriteNode[9];
        enemyShadowNodes = new SpriteNode[9];
        for (int i = 0; i < 9; i++) {
            enemyNodes[i] = new SpriteNode();
            enemyShadowNodes[i] = new SpriteNode();
            enemyStates[i] = new EnemyState();
        }
        battleWork = new BattleWork();
        currentCommand = new CommandData();
        battleClock = new BattleClock();
        cameraPosition = new Vector3();
        cameraTarget = new Vector3();
        cameraTransform = new Transform();
        spriteQueue = new SpriteQueue();
        messageWindow = new MessageWindow();
        commandMenu = new CommandMenu();
        statusMenu = new StatusMenu();
        targetMenu = new TargetMenu();
        itemMenu = new ItemMenu();
        magicMenu = new MagicMenu();
        battleCursor = new BattleCursor();
        background = new BattleBackground();
        gaugeBars = new GaugeBar[3];
        damageLabels = new DamageLabel[6];
        characterPanels = new CharacterPanel[6];
        commandIcons = new CommandIcon[6];
        singleNumbers = new NumberSprite[1];
        enemyNumbers = new NumberSprite[9];
        partyNumbers = new NumberSprite[4];
        effectLayers = new EffectLayer[2];
        for (int i = 0; i < 3; i++) {
            gaugeBars[i] = new GaugeBar();
        }
        for (int i = 0; i < 6; i++) {
            damageLabels[i] = new DamageLabel();
        }
        enemyActive = new boolean[9];
        enemyTimers = new int[9];
        selectedTargets = new int[2];
        // -1 marks an empty selection, since no target index takes that value.
        selectedTargets[0] = -1;
        selectedTargets[1] = -1;
        viewX = 0;
        viewY = 0;
        originX = 0;
        originY = 0;
        shiftX = 0;
        shiftY = 0;
        memberActions = new int[4];
        memberTargets = new int[4];
        memberItems = new int[4];
        inputLocked = false;
        menuOpen = false;
        frameCounter = 0;
        waitCounter = 0;
        fadeAlpha = 255;
        menuAlpha = 255;
        pendingState = 0;
        previousState = 0;
        currentState = 0;
        textAlpha = 255;
        animFrame = 0;
        animTimer = 0;
        animStep = 0;
        animWait = 0;
        effectFrame = 0;
        effectTimer = 0;
        effectStep = 0;
        effectWait = 0;
        cursorX = 0;
        cursorY = 0;
        cursorIndex = 0;
        cursorPage = 0;
        cursorTimer = 0;
        cursorMode = 0;
        flashTimer = 0;
        flashColor = 0;
        flashCount = 0;
        damageValue = 0;
        damageTarget = 0;
        damageType = 0;
        healValue = 0;
        healTarget = 0;
        healType = 0;
        messageTimer = 0;
        messageIndex = 0;
        messageCount = 0;
        resultExp = 0;
        resultGold = 0;
        shakeTimer = 0;
        shakePower = 0;
        shakeOffsetX = 0;
        shakeOffsetY = 0;
        drawEnabled = true;
        escapeChance = 0;
        escapeCount = 0;
        actorIndex = 0;
        targetIndex = 0;
        actionIndex = 0;
        memberTextures = new SpriteTexture[4];
        memberTargetSlots = new int[4];
        memberAnimations = new MemberAnimation[4];
        for (int i = 0; i < 4; i++) {
            // Every member starts with no target slot; -1 is outside all slot indices.
            memberTargetSlots[i] = -1;
            memberAnimations[i] = new MemberAnimation();
        }
        // -1 means no member is active until one is chosen.
        activeMember = -1;
        battleEnded = false;
        victory = false;
        defeat = false;
        escaped = false;
        canceled = false;
        endTimer = 0;
        endHandled = false;
        battleTimer = new BattleTimer();
        drawList = new DrawList();
        initialized = false;
    }

    /**
     * True for exactly six codes: 62, 63, 81, 82, 162 and 187. Every other value, including
     * negatives, gives false.
     */
    public static boolean isSpecialCode(int code) {
        return (code == 81) ? true : (code == 82) ? true : (code == 162) ? true : (code == 62) ? true : (code == 63) ? true : code == 187;
    }

    private void showStatusIcons(int param1) {
                // The left and top edges are narrowed to short before the rect is built, so they
                // must fit in 16 bits; right and bottom are passed as they are.
                Rect _loc25_ = new Rect((short) (int) BattleUiLayouts.buttonRects[2].area.left, (short) (int) BattleUiLayouts.buttonRects[2].area.top, BattleUiLayouts.buttonRects[2].area.right, BattleUiLayouts.buttonRects[2].area.bottom);

        	this.renderer.drawWindow((short)1, (short)11, GameState.getInstance().saveData.clock.value, _loc25_);
        	// The frame count and restart come before the step is set, so the step applies to the
        	// restarted timer.
        	this.battleTimer.setFrames(1);
            this.renderer.setSlot(1);
            this.battleTimer.restart();
    		this.battleTimer.setStep(1);
        	this.renderer.setMode(11);
            // Both render calls below read this same buffer, so entry 26 is drawn with the values
            // set here for entry 25.
            drawBuffer.set(1089,23,11,-1,10);
            WindowLayoutRenderer.renderToCommand(25, ((int)BattleUiLayouts.damageTextPositions[0].area.left), (int)BattleUiLayouts.damageTextPositions[0].area.top, drawBuffer);

            // The second entry is drawn for every mode except these six.
            if( ( param1 != 11 ) &&
            	( param1 != 12 ) &&
            	( param1 != 13 ) &&
            	( param1 != 6 ) &&
            	( param1 != 7 ) &&
            	( param1 != 8 ) ){
            	WindowLayoutRenderer.renderToCommand(26, ((int)BattleUiLayouts.damageTextPositions[1].area.left), (int)BattleUiLayouts.damageTextPositions[1].area.top, drawBuffer);
            }

    }

    private boolean canUseAbility(int arg1) {
    	// return: true means ok to use
    	int requiredLevel = ActionTable.entries[arg1][8];
    	int actionFlags = ActionTable.entries[arg1][0];
        int requiredRank = ActionTable.entries[arg1][7];
    	int level = this.getCurrentCharacter().level;
    	int status = this.getCurrentCharacter().status;
    	byte rank = this.getPlayerRecord().rank;
    	int usable = 0;

     	// Entry 0 is never usable. After that, the level, rank, flag bit 2 and status bit 0x40
     	// checks run in order, and the first that fails decides.
     	if(arg1 == 0)
    	{
    		usable = 0;
    	}
    	else if(level < requiredLevel)
    	{
    		usable = 0;
    	}
    	else if(rank < requiredRank)
    	{
    		usable = 0;
    	}
    	else if ( (actionFlags & 2) == 0 )
    	{
    		usable = 0;
    	}
    	else if( ((status & 0x40) != 0) )
    	{
    		usable = 0;
    	}
    	else   // abilities up to 0x20 and those above are blocked by separate flags
    	{
    		usable = 1;
    		// The bound is inclusive, so ability 0x20 checks block bit 0x4 and ability 0x21 checks
    		// bit 0x8.
    		if( arg1 <= 0x20 )
    		{
    			if( (this.blockFlags & 0x4) != 0 )
    			{
    	    		usable = 0;
    			}
    		} else {
    			if( (this.blockFlags & 0x8) != 0 )
    			{
    	    		usable = 0;
    			}
    		}
    	}

    	return usable != 0;
    }

    private void resetActor(int param1) {
    	// param1 - target index
        setColor( param1, 0f, 0f, 0f);

        SpriteTexture target = getPartyWidget(param1).getTexture();

        target.reset();
        target.setAlpha(0xff);

        // The marker is cleared before the flags are zeroed; checking bit 1 after the reset would
        // always see zero and leave the marker drawn.
        if((getUnit(param1).flags & 1) != 0)
        {
        	getJobWidget(param1).clearMarker();
        	getUnit(param1).flags &= (~1);
        }
        // State and all flags are cleared together, so no bit set earlier survives the reset.
        getUnit(param1).state = 0;
        getUnit(param1).flags = 0;

        target.setScale(1.0f);

    }

    /**
     * Only the single bits 0x04, 0x08, 0x10, 0x20 and 0x40 map to poses 4, 3, 2, 1 and 0. Any
     * other value, including zero or several bits together, becomes 0xff, and then the pose,
     * position and direction stay unchanged.
     */
    private void setFacing(int slot, int facing, boolean flag) {
		int requested = facing;
		if(facing != 0x04) {
			if(facing != 0x08) {
				if(facing != 0x10) {
					if(facing != 0x20) {
						if(facing != 0x40)
							facing = 0xff;
						else
							facing = 0;
					} else {
						facing = 1;
					}
				} else {
					facing = 2;
				}
			} else {
				facing = 3;
			}
		} else {
			facing = 4;
		}

		if(facing != 0xff) {
			if(slot < 4) {
   				getDetailWidget(slot).getControl().setPose(facing + 0, 3);
				getDetailWidget(slot).setX(computeX(slot, 9));
				getDetailWidget(slot).setY(computeY(slot, 9));
				getDetailWidget(slot).updatePartyPose();
			} else {
   				// Slots 4 and up take poses offset by 8 from the party poses and sit 16 pixels
   				// left of the computed point, with the enemy pose update instead of the party one.
   				getDetailWidget(slot).getControl().setPose(facing + 8, 3);
				getDetailWidget(slot).setX(computeX(slot, 9) - 16);
				getDetailWidget(slot).setY(computeY(slot, 9));
				getDetailWidget(slot).updateEnemyPose();
			}
			// The raw bit value is stored here, not the 0–4 pose index, so a later call with the
			// same value gives the same pose.
			getUnit(slot).direction = requested;
	        // The flag can only set the lock; a false flag leaves an earlier lock in place.
	        if(flag) {
	        	getUnit(slot).directionLocked = true;
	        }
		}
    }

    private void applyTilePosition(GridCell param1) {
		// Cells sit in rows of three; row 129 keeps its current position.
		int index = param1.column + param1.row*3;
		// The index is only used when the row is not 129; for that row it would be 387 plus the
		// column, which is why it is never read. Row 2, column 1 gives index 7.
		if (param1.row != 129) {
			param1.y = cellTargets[index].y;
			param1.x = cellTargets[index].x;
		}
	}
}
