/*
 * Runs the battle screen's menus and displays for one battle. It holds the party units (actors,
 * backed by the save slots in actionEntries) and up to nine enemies (enemies). It has cursor
 * steppers for abilities, the inventory grid, equipment slots, the equipment candidate list and
 * targets, and it draws status windows, stat comparisons, damage digits and poses. Each stepper
 * runs once per frame: it reads InputState.trigger and, when one is set, the touch controller in
 * actionState, moves a Rect cursor kept in the current member's BattleState (statusOne, statusTwo
 * or statusThree), redraws through the renderer and the shared drawBuffer, and returns a code.
 * That code is 1 for confirm, 2 for cancel and 250 to 255 for touch buttons. initialize must run
 * before any stepper or draw method, and runScript plays queued window scripts one opcode per
 * call.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.ff1.src.event.script.CharacterState;
import com.valvirio.android.finalfantasy.battle.UiLayouts;
import com.valvirio.android.finalfantasy.battle.BattleBackground;
import com.valvirio.android.finalfantasy.battle.BattleCursor;
import com.valvirio.android.finalfantasy.battle.BattleUiLayouts;
import com.valvirio.android.finalfantasy.battle.CharacterPanel;
import com.valvirio.android.finalfantasy.battle.ChoiceList;
import com.valvirio.android.finalfantasy.battle.CommandIcon;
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
import com.valvirio.android.finalfantasy.ff1.src.game.core.battle.sprite.draw.DrawList;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.window.layout.render.WindowLayoutRenderer;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ActionTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Lookup;
import com.valvirio.android.finalfantasy.ff1.src.game.core.battle.system.ui.widget.PlayerRecord;
import com.valvirio.android.finalfantasy.ff1.src.game.core.battle.system.ui.widget.ScreenPoint;
import com.valvirio.android.finalfantasy.ff1.src.ending.scene.SpriteNode;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.Rect;
import com.valvirio.android.finalfantasy.battle.Transform;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Vector3;
import com.valvirio.android.finalfantasy.battle.ActorSprite;
import com.valvirio.android.finalfantasy.battle.AnimationStep;
import com.valvirio.android.finalfantasy.battle.BaseScene;
import com.valvirio.android.finalfantasy.battle.BattleInputController;
import com.valvirio.android.finalfantasy.battle.SpriteGroup2;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectManager;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.BattleEffect;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatCalculator;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatTables;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Vector3;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.battle.AttackAnimation;
import com.valvirio.android.finalfantasy.battle.PageScroller;
import com.valvirio.android.finalfantasy.battle.ScrollingActor;
import com.valvirio.android.finalfantasy.battle.WalkingActor;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.DamageCalc;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.math.Vector4;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectManager2;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.ActionSlot;
import com.valvirio.android.finalfantasy.engine.AnimFrame;
import com.valvirio.android.finalfantasy.engine.CommandPanel;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectPlayer;
import com.valvirio.android.finalfantasy.engine.EquipPanel;
import com.valvirio.android.finalfantasy.battle.FrameSet;
import com.valvirio.android.finalfantasy.engine.InfoBlock;
import com.valvirio.android.finalfantasy.engine.ItemPanel;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.MessagePanel;
import com.valvirio.android.finalfantasy.engine.StatusPanel;
import com.valvirio.android.finalfantasy.engine.TargetPanel;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset.BattleTables;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Vector3;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.DrawRequest;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TaskList;
import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.battle.data.model.UnitData;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.RowTask;
import msf.core.IoUtils;
import com.valvirio.android.finalfantasy.battle.ActionSprite;
import com.valvirio.android.finalfantasy.battle.AnimatedSprite;
import com.valvirio.android.finalfantasy.battle.BattleRenderer;
import com.valvirio.android.finalfantasy.battle.BattleScene;
import com.valvirio.android.finalfantasy.battle.Effect;
import com.valvirio.android.finalfantasy.battle.SpriteRenderer;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.ActionEntry;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.battle.menu.data.QueuedAction;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.draw.core.OverlayContext;
import com.valvirio.android.finalfantasy.ff1.src.constants.RenderQueue;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteActor;
import com.valvirio.android.finalfantasy.ff1.src.game.platform.PlatformController;
import com.valvirio.android.finalfantasy.ff1.src.game.platform.PlatformView;

/**
 * Per-battle state lives in instance fields. The route tables, their link records, the growth and
 * int tables and drawBuffer are static, so every instance shares them.
 */
public final class BattleController implements BufferSizes, Lookup {
    /**
     * Each link record wraps one four-byte row of the route tables below. The first constructor
     * call builds them and every later instance reuses them.
     */
    private static ByteRecord[] singleSlotLinks;
    private static ByteRecord[] nineSlotGridLinks;
    private static ByteRecord[] nineSlotCycleLinks;
    private static ByteRecord[] eightSlotLinks;
    private static ByteRecord[] fourSlotLinks;
    /**
     * Each row belongs to one enemy index and holds four next indices. selectTarget follows
     * firstByte on trigger 32, secondByte on 16, thirdByte on 64, 80 or 96, and fourthByte on 128,
     * 144 or 160. In the nine-slot grid, row 0 is {1,2,7,3}, so trigger 16 from enemy 0 leads to
     * enemy 2.
     */
    private static final byte[][] nineSlotGridTable;
    private static final byte[][] nineSlotCycleTable;
    private static final byte[][] eightSlotTable;
    private static final byte[][] fourSlotTable;
    private static final byte[][] singleSlotTable;
    private static int[] slotCountTable;
    private static int[] delayTable;

    /**
     * One SpriteState shared by every instance. Each draw path reconfigures it (set, addCommand,
     * configure, setFrame or setSprite) right before handing it to a GameState draw call, so no
     * draw may rely on settings an earlier one left behind.
     */
    private static SpriteState drawBuffer;
    /**
     * The layout renderer bound by initialize. Every window, image and number command goes through
     * it, so no draw method may run before initialize has set it.
     */
    public WindowLayoutRenderer renderer;
    /**
     * canUseAbility reads bit 0x4 to block ability ids up to 0x20 and bit 0x8 to block the ids
     * above 0x20.
     */
    public int blockFlags;
    private int selectedIndex;
    private DialogHandler dialogHandler;
    private ChoiceList choiceList;
    public int battlePhase;
    public int battleSubPhase;
    public BattleSlot[] battleSlots;
    public CommandData[] commandList;
    private SpriteSet spriteSet;
	/**
	 * The inventory cells from the save directory, bound in initialize. x is the item kind as
	 * getSlotIcon reads it (1, 2 or 3), y the item id and z the count. candidateIndices and the
	 * grid cursors index this array, and colorStates refers to its cells by index.
	 */
	private Vector3[] cellTargets;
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
    public MessageWindow messageWindow;
    /**
     * growStats writes each level's stat gains into counts, and getLevelUpResult hands out this
     * same object.
     */
    private CounterArray commandMenu;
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
    public EffectLayer[] effectLayers;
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
    public SpriteEffect[] memberTextures;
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
	/**
	 * A sprite wrapper that most draw paths set up (range, mode, slot, layer) alongside the
	 * renderer before they issue commands. release clears it.
	 */
	public SpriteWrapper battleTimer;
    public DrawList drawList;
    private boolean initialized;

	static {
	    // Row counts fit the five formations: nine rows for the grid and the cycle, then eight,
	    // four and one. Every byte in a table must stay below that table's own row count, because
	    // selectTarget uses it as the next row index.
	    nineSlotGridTable = new byte[][]{new byte[]{1,2,7,3},new byte[]{8,0,8,4},new byte[]{0,4,6,5},new byte[]{4,5,0,6},new byte[]{2,3,1,7},new byte[]{3,7,2,8},new byte[]{7,8,3,2},new byte[]{5,6,4,0},new byte[]{6,1,5,1}};
	    nineSlotCycleTable = new byte[][]{new byte[]{8,1,8,3},new byte[]{0,2,6,4},new byte[]{1,3,7,5},new byte[]{2,4,0,6},new byte[]{3,5,1,7},new byte[]{4,6,2,8},new byte[]{5,7,3,1},new byte[]{6,8,4,2},new byte[]{7,0,5,0}};
	    eightSlotTable = new byte[][]{new byte[]{7,1,6,2},new byte[]{0,3,5,4},new byte[]{3,4,0,5},new byte[]{1,2,7,6},new byte[]{2,6,1,7},new byte[]{6,7,2,1},new byte[]{4,5,3,0},new byte[]{5,0,4,3}};
	    fourSlotTable = new byte[][]{new byte[]{3,1,3,2},new byte[]{0,2,2,3},new byte[]{1,3,0,1},new byte[]{2,0,1,0}};
	    singleSlotTable = new byte[][]{new byte[]{0,0,0,0}};
	    // The other pieces name the same five route tables byteTableA to byteTableE.
	    byteTableA = nineSlotGridTable;
	    byteTableB = nineSlotCycleTable;
	    byteTableC = eightSlotTable;
	    byteTableD = fourSlotTable;
	    byteTableE = singleSlotTable;
	    // The accuracy and luck gains per level, by class (growStats indexes them by race). The
	    // source lacks these tables; here every class gains 0.
	    accuracyGrowth = new int[12];
	    luckGrowth = new int[12];
		slotCountTable = new int[]{3, 5, 3, 3, 1, 2, 4, 5, 3, 3, 2, 2};
		delayTable = new int[]{2, 2, 1, 3, 4, 4, 3, 3, 2, 3, 5, 5};
		// Built once when the class loads; instances never replace it.
		drawBuffer = new SpriteState();
    }

    /**
     * Builds every array and helper that the steppers and draw methods index, so none of them
     * needs a null check later. The save data, renderer and task list are bound afterwards by
     * initialize.
     */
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
        // selectTarget reads the route links under these names, by formation (activeCount2): 0 the
        // small grid, 5 the other small layout, 1 mixed (8), 2 large (4), 3/4/6 one enemy.
        drawFormationGrid = nineSlotGridLinks;
        drawMagicSlots = nineSlotCycleLinks;
        drawStatsPanel = eightSlotLinks;
        drawEnemyGrid = fourSlotLinks;
        drawStatusCompare = singleSlotLinks;
        battleStatus = new BattleStatus();
        // Sixty-four ints, all zero at the start.
        flagBuffer = new int[64];
        // The battle state levels: BattleScene reads them as itemIds (1 outer, 2 inner), the turn
        // controller as stages (2 the result sequences, 3 its own step); both name one array.
        itemIds = new int[4];
        stages = itemIds;
        // These three create partyMembers (13 slots), effects (13 records) and cellArray (9
        // vectors). initialize runs the same steps again, so those arrays are replaced at that
        // point.
        initLayout();
        initSprites();
        initWindows();
        // memberStates, savedMemberStates, characterStates and memberPoints each get one entry per
        // party slot, 0 to 3.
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
        // Nine entries each, one per enemy index 0 to 8.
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
        commandMenu = new CounterArray();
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
        // fadeAlpha, menuAlpha and textAlpha start fully opaque at 255; the other counters start
        // at 0.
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
        memberTextures = new SpriteEffect[4];
        memberTargetSlots = new int[4];
        // enemySprites holds the pose animation of each of the four party members, which setAction
        // and advanceAnimation read and write. memberTargetSlots all start at -1.
        enemySprites = new EnemySprite[4];
        for (int i = 0; i < 4; i++) {
            memberTargetSlots[i] = -1;
            enemySprites[i] = new EnemySprite();
        }
        activeMember = -1;
        battleEnded = false;
        victory = false;
        defeat = false;
        escaped = false;
        canceled = false;
        endTimer = 0;
        endHandled = false;
        battleTimer = new SpriteWrapper();
        // The message slot that the battle scene loads into the message wrapper; no piece creates it.
        battleInput = new ActionSlot();
        drawList = new DrawList();
        // No piece creates the battle's units, effect managers and display objects that the rest of
        // this class, BattleSceneController and the battle scene use; they are created here, sized as
        // those index them: 4 party members and 9 enemies, and the display lists BattleSceneController
        // fills (6 item icons and frames, 1 message, 9 enemy and 4 party labels, 2 arrows, 3 command
        // buttons and 6 labels).
        actors = new BattleState[4];
        colorStates = new Vector3[4];
        pendingActions = new QueuedAction[4];
        colorParams = new com.valvirio.android.finalfantasy.ff1.src.battle.action.Vector3[4];
        for (int i = 0; i < 4; i++) {
            actors[i] = new BattleState();
            colorStates[i] = new Vector3();
            pendingActions[i] = new QueuedAction();
            colorParams[i] = new com.valvirio.android.finalfantasy.ff1.src.battle.action.Vector3();
        }
        enemies = new SpriteSize[9];
        damageA = new BattleEffect[9];
        damageB = new BattleEffect[9];
        for (int i = 0; i < 9; i++) {
            enemies[i] = new SpriteSize();
            damageA[i] = new BattleEffect();
            damageB[i] = new BattleEffect();
        }
        positionA = new EffectManager();
        positionB = new EffectManager();
        effectManager2 = new EffectManager();
        effectBank = new EffectManager2();
        graphicsState = new RenderQueue();
        battleLog = new SpriteManager();
        drawRequest = new RowTask();
        animatedSprite = new AnimatedSprite();
        spriteRenderer = new SpriteRenderer();
        battleRenderer = new BattleRenderer();
        battleScene = new BattleScene();
        animator = new SpriteGroup2();
        attackAnimation = new AttackAnimation();
        pageScroller = new PageScroller();
        effectWidgets = new Effect[6];
        actionSprites = new ActionSprite[6];
        backgroundSlots = new AnimationStep[1];
        backgroundTiles = new AnimationStep[9];
        overlaySlots = new AnimationStep[4];
        arrowWindows = new ActorSprite[2];
        effectFrames = new ScrollingActor[3];
        for (int i = 0; i < 3; i++) {
            effectFrames[i] = new ScrollingActor();
        }
        equipPlayers = new WalkingActor[6];
        for (int i = 0; i < 6; i++) {
            equipPlayers[i] = new WalkingActor();
        }
        // The enemy kinds and their counts (4 groups), the equipment candidate list (64 entries)
        // and each member's effect sprite (-1: none).
        delayValues = new int[4];
        rightIds = new int[4];
        candidateIndices = new int[64];
        baseTimers = new int[4];
        // updateStatus checks this value before it stops a member's effect sprite, so a member
        // without one is skipped.
        for (int i = 0; i < 4; i++) {
            baseTimers[i] = -1;
        }
        // Each member's effect sprite, which BattleSceneController.loadJobSprites makes.
        actorSlots = new SpriteEffect[4];
        initialized = false;
    }

    /**
     * Only the six listed codes give true. Every other value, negative ones included, gives false.
     */
    public static boolean isSpecialCode(int code) {
        return (code == 81) ? true : (code == 82) ? true : (code == 162) ? true : (code == 62) ? true : (code == 63) ? true : code == 187;
    }

    /**
     * Draws the status window frame from buttonRects[2] and restarts battleTimer on slot 1, layer
     * 11. It then renders text entry 25 at the first damage text position, and entry 26 at the
     * second for window ids other than the six excluded below.
     */
    private void showStatusIcons(int windowId) {
                com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect windowRect = new com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect((short) (int) BattleUiLayouts.buttonRects[2].rect.xValue, (short) (int) BattleUiLayouts.buttonRects[2].rect.yValue, BattleUiLayouts.buttonRects[2].rect.zValue, BattleUiLayouts.buttonRects[2].rect.wValue);

        	// The frame uses the save record's params, as every window frame in this class does.
        	this.renderer.drawWindow((short)1, (short)11, GameState.getInstance().saveData.record.params, windowRect);
        	this.battleTimer.setFrames(1);
            this.renderer.setSlot(1);
            this.battleTimer.restart();
    		this.battleTimer.setStep(1);
        	this.renderer.setLayer(11);
            // drawBuffer is reconfigured here because it is shared. Both renderToCommand calls
            // below use these settings.
            drawBuffer.set(1089,23,11,-1,10);
            WindowLayoutRenderer.renderToCommand(25, ((int)BattleUiLayouts.damageTextPositions[0].size.posX), (int)BattleUiLayouts.damageTextPositions[0].size.posY, drawBuffer);

            // The second entry is drawn for every mode except these six.
            if( ( windowId != 11 ) &&
            	( windowId != 12 ) &&
            	( windowId != 13 ) &&
            	( windowId != 6 ) &&
            	( windowId != 7 ) &&
            	( windowId != 8 ) ){
            	WindowLayoutRenderer.renderToCommand(26, ((int)BattleUiLayouts.damageTextPositions[1].size.posX), (int)BattleUiLayouts.damageTextPositions[1].size.posY, drawBuffer);
            }

    }

    /**
     * The checks run in order and the first failing one denies the ability. They are: id 0, the
     * current member's level below column 8, its race below column 7, bit 2 of column 0 clear,
     * status bit 0x40 set, and then the blockFlags split at id 0x20. Example: id 0x21 with level
     * and race high enough, bit 2 set, no status 0x40 and blockFlags 0x8 gives false; the same
     * with blockFlags 0x4 gives true.
     */
    private boolean canUseAbility(int abilityId) {
    	// return: true means ok to use
    	int requiredLevel = ActionTable.entries[abilityId][8];
    	int actionFlags = ActionTable.entries[abilityId][0];
        int requiredRank = ActionTable.entries[abilityId][7];
    	int level = this.getCurrentCharacter().level;
    	int status = this.getCurrentCharacter().status;
    	// race is a byte, so it compares as a signed value against the table's required rank.
    	byte rank = this.getCurrentStats().race;
    	int usable = 0;

     	if(abilityId == 0)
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
    		if( abilityId <= 0x20 )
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

    /**
     * Returns a party member's sprite to neutral. The tint parameters go to zero, the texture is
     * reset, made opaque and scaled to 1, and the unit's state and flags are cleared.
     */
    private void resetMemberSprite(int slot) {
    	// slot - target index
        setColor( slot, 0f, 0f, 0f);

        SpriteEffect target = getPartyWidget(slot).getTexture();

        target.reset();
        target.setAlpha(0xff);

        // The marker check must come before flags are zeroed, because it reads bit 1 of flags.
        if((getUnit(slot).flags & 1) != 0)
        {
        	getJobWidget(slot).clearMarker();
        	getUnit(slot).flags &= (~1);
        }
        getUnit(slot).state = 0;
        getUnit(slot).flags = 0;

        target.setScale(1.0f);

    }

    /**
     * Maps a single status bit to a pose row: 0x40 to 0, 0x20 to 1, 0x10 to 2, 0x08 to 3 and 0x04
     * to 4. Any other value becomes 0xff and changes nothing. Party slots use rows 0 to 4; enemy
     * slots use rows 8 to 12 and sit 16 pixels further left. Example: facing 0x10 on slot 5 sets
     * pose 10.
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
				getDetailWidget(slot).setCurX(computeX(slot, 9));
				getDetailWidget(slot).setCurY(computeY(slot, 9));
				getDetailWidget(slot).updatePartyPose();
			} else {
   				getDetailWidget(slot).getControl().setPose(facing + 8, 3);
				getDetailWidget(slot).setCurX(computeX(slot, 9) - 16);
				getDetailWidget(slot).setCurY(computeY(slot, 9));
				getDetailWidget(slot).updateEnemyPose();
			}
			// direction keeps the raw bit that was asked for, not the row. A true flag also locks
			// it, as setTarget requests.
			getUnit(slot).direction = requested;
	        if(flag) {
	        	getUnit(slot).directionLocked = true;
	        }
		}
    }

    /**
     * Fills right with the cell's kind and bottom with its item id from cellTargets. Example: left
     * 2, top 1 reads cell 5. stepItemMenu sets top to 129 when the cursor leaves the grid upward,
     * and this method then leaves the rect unchanged.
     */
    private void applyTilePosition(Rect cell) {
		// Cells sit in rows of three; row 129 keeps its current position.
		int index = cell.left + cell.top*3;
		if (cell.top != 129) {
			cell.bottom = cellTargets[index].y;
			cell.right = cellTargets[index].x;
		}
	}

	private static SlotEntry[] fifthSlots;
	private static SlotEntry[] firstSlots;
	private static SlotEntry[] secondSlots;
	private static SlotEntry[] thirdSlots;
	private static SlotEntry[] fourthSlots;
	private static final byte[][] byteTableA;
	private static final byte[][] byteTableB;
	private static final byte[][] byteTableC;
	private static final byte[][] byteTableD;
	private static final byte[][] byteTableE;
	/**
	 * Party slot (0-3) of the member whose menus are active. getCurrentCharacter and
	 * getCurrentStats read it, and initialize sets it to 0.
	 */
	private int currentIndex;
	/**
	 * Equipment slot (0 weapon up to 4 accessory) whose candidate list stepAlternateTurn built.
	 * drawStatusCompare and advanceWalk read it to know which field to swap.
	 */
	public int activeSlot;
	private BaseScene currentWindow;
	/**
	 * getSlotIcon reads bits 32 and 64 to refuse item ranges. The menu steppers read bit 2 and bit
	 * 16 to refuse touch buttons 4 and 5.
	 */
	public int statusFlags;
	/**
	 * Optional touch controller set by setBattleInput. Every stepper treats null as pad-only input
	 * and skips all touch handling.
	 */
	private BattleInputController actionState;
	public ExtendedRecord[] effects;
	/**
	 * The save slots' stats, bound in initialize and indexed by party slot. Equipment changes and
	 * level gains are written into these objects directly.
	 */
	public CharacterStats[] actionEntries;
	/**
	 * Nine vectors that clearTargets zeroes.
	 */
	public Vector3[] cellArray;
	private static int[] equipmentTable;
	/**
	 * Party units indexed 0-3; getUnit returns these for slots below 4.
	 */
	public BattleState[] actors;
	/**
	 * Each member's pick this turn: x the kind, y the id and z the inventory cell, or 255 for
	 * none. countFreeSlots compares z with a cell to reserve that cell's count.
	 */
	public Vector3[] colorStates;
	public BattleEffect[] damageA;
	public EffectManager positionA;
	private SpriteGroup2 animator;
	private AnimationStep[] backgroundTiles;
	private AnimationStep[] overlaySlots;
	private ActorSprite[] arrowWindows;
	public boolean[] enabledFlags;
	/**
	 * Filtered equipment candidates built by stepAlternateTurn. Each entry indexes cellTargets,
	 * 240 marks the closing remove entry and 255 an empty position.
	 */
	public int[] candidateIndices;
	public int columnCount;
	public int maxCount;
	public int baseIndex;
	public int hoverIndex;
	public int offsetC;
	public int offsetB;
	/**
	 * Pose animation state, four entries, one per party member; setAction ignores any slot from 4
	 * up.
	 */
	public EnemySprite[] enemySprites;
	public int maxZ;
	/**
	 * angle and batchCount track the sprite batch between beginRecording and endRecording. angle
	 * is the sprite count at the start and batchCount the number of sprites added since.
	 */
	public int angle;
	/**
	 * The blink step of isFadeActive: 0 to 16 while blinking, 255 once done. resetEventCount
	 * starts it at 0.
	 */
	private int alphaLevel;
	private int fadeCounter;

	/**
	 * Draws the comparison for the equipment candidate under statusThree. It shows the current
	 * item's icon, then the old against the new values: attack and hit for the weapon slot, or
	 * magic power and evasion for armor. The new values come from equipping the candidate only for
	 * the calculation.
	 */
	private void drawStatusCompare() {
		Rect cursor = this.getCurrentCharacter().statusThree;
		// statusThree.left and top index the six visible candidate positions. The value read is a
		// cellTargets index, or 240 for the remove entry.
		int candidate = this.candidateIndices[cursor.left + cursor.top * 3];
		// One-element arrays hold the new values computed below.
		int[] newPrimary = new int[1];
		int[] newSecondary = new int[1];
		this.battleTimer.setRange(0, 4);
		this.battleTimer.setMode(0);
		this.renderer.setSlot(0);
		this.battleTimer.isReady();
		this.battleTimer.setSlot(1);
		this.renderer.setLayer(4);
		BattleSystem.get().setStatus(0, 4);
		drawBuffer.addCommand(65537, this.renderer.getValue(0), 4, -1);
		GameState.showSpriteEffect((int) BattleUiLayouts.itemIconPositions[26].size.posX,
				(int) BattleUiLayouts.itemIconPositions[26].size.posY, 0, drawBuffer,
				cursor.right, cursor.bottom, 0);
		if (this.actionState != null) {
			this.actionState.refreshDisplay();
		}
		// When the drawn sprite's color index, minus panel 1's root code, falls in 14 to 33, the
		// matching item window (that value minus 14) is started at position 27. Example: a
		// difference of 20 opens window 6.
		if (drawBuffer.actor != null) {
			int sceneIndex = drawBuffer.actor.getColorIndex()
					- BattleSystem.get().getPanel(1).getRootCode();
			if (sceneIndex >= 14 && sceneIndex <= 33) {
				this.currentWindow = BattleSystem.get().getItemWindow().getWindow(
						sceneIndex - 14);
				if (this.currentWindow != null) {
					this.currentWindow.setContext(GameContext.getInstance()
							.getSharedInstance());
					this.currentWindow.setFrameRate(24);
					this.currentWindow.setActive(true);
					this.currentWindow.setPosition(
							BattleUiLayouts.itemIconPositions[27].size.posX,
							BattleUiLayouts.itemIconPositions[27].size.posY);
					this.currentWindow.start();
				}
			}
		}

		int itemId;
		// The remove entry is compared as the slot left empty, item id 0.
		if (candidate == 240) {
			itemId = 0;
		} else {
			itemId = this.cellTargets[candidate].y;
		}

		// right is 2 for the weapon slot, as updateAttackRoll sets it. Armor slots have right 3
		// and take the else branch.
		if (cursor.right == 2) {
			// bottom 0 means no weapon is held, so image 19 marks the empty slot, as setupLayout
			// does.
			if (cursor.bottom == 0) {
				this.renderer.createImageCommand(19,
						(int) BattleUiLayouts.itemIconPositions[28].size.posX,
						(int) BattleUiLayouts.itemIconPositions[28].size.posY, -1);
			}
			int oldAttack = StatCalculator.calcAttack(this.getCurrentStats());
			int oldHit = StatCalculator.calcHit(this.getCurrentStats());
			CharacterStats stats = this.getCurrentStats();
			// Equip the candidate only long enough to compute the resulting stats.
			byte savedWeapon = stats.weapon;
			stats.weapon = (byte) itemId;
			newPrimary[0] = StatCalculator.calcAttack(stats);
			newSecondary[0] = StatCalculator.calcHit(stats);
			// Restoring the saved weapon keeps the comparison from changing the member's real
			// equipment.
			stats.weapon = savedWeapon;
			this.renderer.createImageCommand(5,
					(int) BattleUiLayouts.itemIconPositions[29].size.posX,
					(int) BattleUiLayouts.itemIconPositions[29].size.posY, -1);
			this.renderer.createImageCommand(6,
					(int) BattleUiLayouts.itemIconPositions[31].size.posX,
					(int) BattleUiLayouts.itemIconPositions[31].size.posY, -1);
			// Gray when the value drops, cyan when it rises, white when unchanged.
			int attackColor;
			if (oldAttack > newPrimary[0]) {
				this.renderer.createImageCommand(21,
						(int) BattleUiLayouts.itemIconPositions[37].size.posX,
						(int) BattleUiLayouts.itemIconPositions[37].size.posY,
						-6250336);
				attackColor = -6250336;
			} else if (oldAttack < newPrimary[0]) {
				this.renderer.createImageCommand(20,
						(int) BattleUiLayouts.itemIconPositions[38].size.posX,
						(int) BattleUiLayouts.itemIconPositions[38].size.posY,
						-16711681);
				attackColor = -16711681;
			} else {
				attackColor = -1;
			}

			// The number takes the same color as its arrow, so a drop reads gray and a rise cyan.
			// Example: old attack 20 and new 25 draws arrow image 20 and the value 25 in cyan.
			this.renderer.createSpriteCommand(
					newPrimary[0],
					(int) BattleUiLayouts.itemIconPositions[30].size.posX,
					(int) BattleUiLayouts.itemIconPositions[30].size.posY,
					attackColor, (short) 3, (short) 9, (short) 0);
			int hitColor;
			if (oldHit > newSecondary[0]) {
				this.renderer.createImageCommand(21,
						(int) BattleUiLayouts.itemIconPositions[39].size.posX,
						(int) BattleUiLayouts.itemIconPositions[39].size.posY,
						-6250336);
				hitColor = -6250336;
			} else if (oldHit < newSecondary[0]) {
				this.renderer.createImageCommand(20,
						(int) BattleUiLayouts.itemIconPositions[40].size.posX,
						(int) BattleUiLayouts.itemIconPositions[40].size.posY,
						-16711681);
				hitColor = -16711681;
			} else {
				hitColor = -1;
			}

			this.renderer.createSpriteCommand(
					newSecondary[0],
					(int) BattleUiLayouts.itemIconPositions[32].size.posX,
					(int) BattleUiLayouts.itemIconPositions[32].size.posY,
					hitColor, (short) 3, (short) 9, (short) 0);
		} else {
			int oldMagic = StatCalculator.calcMagicPower(this.getCurrentStats());
			int oldEvasion = StatCalculator.calcEvasion(this.getCurrentStats());
			// activeSlot picks the armor field to swap. A value outside 1 to 4 swaps nothing, so
			// the new values equal the old ones.
			int slot = this.activeSlot;
			CharacterStats stats = this.getCurrentStats();
			byte savedItem = 0;
			switch (slot) {
			case 1:
				savedItem = stats.helmet;
				break;
			case 2:
				savedItem = stats.armor;
				break;
			case 3:
				savedItem = stats.shield;
				break;
			case 4:
				savedItem = stats.accessory;
				break;
			default:
				break;
			}

			// The candidate is equipped only while the two values are computed. The third switch
			// puts the saved item back.
			switch (slot) {
			case 1:
				stats.helmet = (byte) itemId;
				break;
			case 2:
				stats.armor = (byte) itemId;
				break;
			case 3:
				stats.shield = (byte) itemId;
				break;
			case 4:
				stats.accessory = (byte) itemId;
				break;
			default:
				break;
			}

			newPrimary[0] = StatCalculator.calcMagicPower(stats);
			newSecondary[0] = StatCalculator.calcEvasion(stats);
			switch (slot) {
			case 1:
				stats.helmet = savedItem;
				break;
			case 2:
				stats.armor = savedItem;
				break;
			case 3:
				stats.shield = savedItem;
				break;
			case 4:
				stats.accessory = savedItem;
				break;
			default:
				break;
			}

			this.renderer.createImageCommand(7,
					(int) BattleUiLayouts.itemIconPositions[33].size.posX,
					(int) BattleUiLayouts.itemIconPositions[33].size.posY, -1);
			this.renderer.createImageCommand(8,
					(int) BattleUiLayouts.itemIconPositions[35].size.posX,
					(int) BattleUiLayouts.itemIconPositions[35].size.posY, -1);
			int magicColor;
			if (oldMagic > newPrimary[0]) {
				this.renderer.createImageCommand(21,
						(int) BattleUiLayouts.itemIconPositions[37].size.posX,
						(int) BattleUiLayouts.itemIconPositions[37].size.posY,
						-6250336);
				magicColor = -6250336;
			} else if (oldMagic < newPrimary[0]) {
				this.renderer.createImageCommand(20,
						(int) BattleUiLayouts.itemIconPositions[38].size.posX,
						(int) BattleUiLayouts.itemIconPositions[38].size.posY,
						-16711681);
				magicColor = -16711681;
			} else {
				magicColor = -1;
			}

			this.renderer.createSpriteCommand(
					newPrimary[0],
					(int) BattleUiLayouts.itemIconPositions[34].size.posX,
					(int) BattleUiLayouts.itemIconPositions[34].size.posY,
					magicColor, (short) 3, (short) 9, (short) 0);
			int evasionColor;
			if (oldEvasion > newSecondary[0]) {
				this.renderer.createImageCommand(21,
						(int) BattleUiLayouts.itemIconPositions[39].size.posX,
						(int) BattleUiLayouts.itemIconPositions[39].size.posY,
						-6250336);
				evasionColor = -6250336;
			} else if (oldEvasion < newSecondary[0]) {
				this.renderer.createImageCommand(20,
						(int) BattleUiLayouts.itemIconPositions[40].size.posX,
						(int) BattleUiLayouts.itemIconPositions[40].size.posY,
						-16711681);
				evasionColor = -16711681;
			} else {
				evasionColor = -1;
			}

			this.renderer.createSpriteCommand(
					newSecondary[0],
					(int) BattleUiLayouts.itemIconPositions[36].size.posX,
					(int) BattleUiLayouts.itemIconPositions[36].size.posY,
					evasionColor, (short) 3, (short) 9, (short) 0);
		}

	}

	/**
	 * Shows the detail sprite of the candidate under statusThree at itemIconPositions[0]. An empty
	 * position (255) draws nothing, and the remove entry (240) draws kind 0, item 0.
	 */
	private void drawEquipment() {
		Rect cursor = this.getCurrentCharacter().statusThree;
		int candidate = this.candidateIndices[cursor.top * 3 + cursor.left];
		if (candidate != 255) {
			int kind;
			int itemId;
			if (candidate == 240) {
				kind = 0;
				itemId = 0;
			} else {
				kind = this.cellTargets[candidate].x;
				itemId = this.cellTargets[candidate].y;
			}

			BattleSystem.get().setStatus(1, 5);
			drawBuffer.addCommand(1, this.renderer.getValue(1), 5, -1);
			GameState.showSpriteDelayed(
					(int) BattleUiLayouts.itemIconPositions[0].size.posX,
					(int) BattleUiLayouts.itemIconPositions[0].size.posY, 1, drawBuffer,
					kind, itemId);
		}
	}

	/**
	 * Draws the current member's actionCode at the first status icon position through the layer 5
	 * buffer.
	 */
	private void drawTimers() {
		int actionCode = this.actors[this.currentIndex].actionCode;
		BattleSystem.get().setStatus(1, 5);
		drawBuffer.addCommand(1, this.renderer.getValue(1), 5, -1);
		GameState.showSpriteTimed(
				(int) BattleUiLayouts.statusIconPositions[0].position.posX,
				(int) BattleUiLayouts.statusIconPositions[0].position.posY, 1, drawBuffer, actionCode);
	}

	private CharacterStats getCurrentStats() {
		return this.actionEntries[this.currentIndex];
	}

	private CharacterStats getCharacterStats() {
		return this.getCurrentStats();
	}

	/**
	 * Thirteen slots: party 0-3 and enemies 4-12, matching getUnit's numbering.
	 * updateDisplayLayout and getSpriteIndex read slot 0.
	 */
	private void initLayout() {
		this.partyMembers = new BattleSlot[13];

		for (int index = 0; index < 13; ++index) {
			this.partyMembers[index] = new BattleSlot();
		}

	}

	/**
	 * Thirteen floating records. addEffectSprites drives record batchCount / 5 - 1.
	 */
	private void initSprites() {
		this.effects = new ExtendedRecord[13];

		for (int index = 0; index < 13; ++index) {
			this.effects[index] = new ExtendedRecord();
		}

	}

	private void initWindows() {
		this.cellArray = new Vector3[9];

		for (int index = 0; index < 9; ++index) {
			this.cellArray[index] = new Vector3();
		}

	}

	/**
	 * Redraws the equipment slot view. It fills statusThree with the selected slot's kind and item
	 * and places the cursor at layout 8. When the controller allows it, it also shows the slot's
	 * detail and pauses touch input on that slot.
	 */
	private void refreshPartyPanel() {
		Rect cursor = this.getCurrentCharacter().statusThree;
		this.updateAttackRoll(cursor, this.currentIndex);
		this.getMainWidget().setCurX(this.computeX(cursor.left, 8));
		this.getMainWidget().setCurY(this.computeY(cursor.left, 8));
		this.arrowWindows[1].setVisible(true);
		this.arrowWindows[1].refresh();
		this.getFlashWidget().setCurX(156);
		this.arrowWindows[0].setPosition(
				BattleUiLayouts.itemIconPositions[24].size.posX,
				BattleUiLayouts.itemIconPositions[24].size.posY);
		this.arrowWindows[1].setPosition(
				BattleUiLayouts.itemIconPositions[25].size.posX,
				BattleUiLayouts.itemIconPositions[25].size.posY);
		// The same static check decides three things below: cursor visibility, the detail sprite,
		// and whether input is paused on the current slot.
		if (BattleInputController.isSaveAllowed()) {
			this.getMainWidget().activate();
		} else {
			this.getMainWidget().deactivate();
		}

		BattleSystem.get().setStatus(1, 5);
		if (BattleInputController.isSaveAllowed()) {
			drawBuffer.addCommand(1, this.renderer.getValueAt((short) 1),
					5, -1);
			GameState.showSpriteDelayed(
					(int) BattleUiLayouts.abilityIconPositions[0].position.posX,
					(int) BattleUiLayouts.abilityIconPositions[0].position.posY, 1, drawBuffer,
					cursor.right, cursor.bottom);
		}

		if (BattleInputController.isSaveAllowed()) {
			this.actionState.setPaused(true);
			this.actionState.setPendingIndex(cursor.left);
		} else {
			this.actionState.setPaused(false);
		}

	}

	/**
	 * Draws the nine visible inventory cells starting at row statusTwo.top, 140 pixels per column
	 * and 58 per row. Example: top 2 draws cells 6 to 14.
	 */
	private void drawFormationGrid() {
		int cell = this.getCurrentCharacter().statusTwo.top * 3;
		// The item window batch is opened and closed before drawing, and its spacing comes from
		// the gap between two icon positions.
		this.battleTimer.setRange(1, 1);
		BattleSystem.get().setStatus(1, 1);
		BattleSystem.get().getItemWindow().beginBatch();
		this.battleTimer.setMode(1);
		this.renderer.setSlot(1);
		BattleSystem.get().getItemWindow().endBatch();
		BattleSystem.get().getItemWindow().setSpacing(
				BattleUiLayouts.abilityIconPositions[10].position.posX - BattleUiLayouts.abilityIconPositions[9].position.posX);

		for (int row = 0; row < 3; ++row) {
			for (int column = 0; column < 3; ++column) {
				// countFreeSlots gets the cell as its column with row 0, so it reads
				// cellTargets[cell] directly and subtracts the members who already picked that
				// cell.
				int remaining = this.countFreeSlots(cell, 0);
				int kind = this.cellTargets[cell].x;
				int itemId = this.cellTargets[cell].y;
				// A cell is drawn when it holds something, unless it is a consumable (kind 1)
				// whose whole count is already claimed. It turns gray when getSlotIcon refuses it
				// or nothing of it remains.
				if (kind > 0 && (remaining != 0 || kind != 1)) {
					int color;
					if (this.getSlotIcon(kind, itemId) == 255) {
						color = -6250336;
					} else if (remaining == 0) {
						color = -6250336;
					} else {
						color = -1;
					}

					this.battleTimer.isReady();
					this.battleTimer.setSlot(1);
					this.renderer.setLayer(1);
					this.renderer.createImageCommand(18,
							(int) BattleUiLayouts.abilityIconPositions[11].position.posX + column * 140,
							(int) BattleUiLayouts.abilityIconPositions[11].position.posY + row * 58,
							color);
					this.renderer.createSpriteCommand(remaining, (int) BattleUiLayouts.abilityIconPositions[12].position.posX
							+ column * 140, (int) BattleUiLayouts.abilityIconPositions[12].position.posY + row * 58, color, (short) 2, (short) 9, (short) 1);
					drawBuffer.addCommand(1, this.renderer.getValue(1), 1,
							color);
					GameState.showSpriteEffect((int) BattleUiLayouts.abilityIconPositions[9].position.posX + column * 140,
							(int) BattleUiLayouts.abilityIconPositions[9].position.posY + row * 58, 1, drawBuffer, kind,
							itemId, 0);
				}

				++cell;
			}
		}

	}

	/**
	 * Draws three rows of three abilities from the member's table, starting at row statusOne.top,
	 * 136 pixels per column. Each is white when canUseAbility allows it and gray otherwise.
	 */
	private void drawMagicSlots() {
		int firstRow = this.getCurrentCharacter().statusOne.top;
		BattleSystem.get().setStatus(0, 2);
		BattleSystem.get().getItemWindow().beginBatch();
		this.battleTimer.setMode(0);
		this.renderer.setSlot(0);
		BattleSystem.get().getItemWindow().endBatch();
		BattleSystem.get().getItemWindow().setSpacing(
				BattleUiLayouts.statusIconPositions[6].position.posX - BattleUiLayouts.statusIconPositions[5].position.posX);

		for (int row = 0; row < 3; ++row) {
			for (int column = 0; column < 3; ++column) {
				byte abilityId = this.actionEntries[this.currentIndex].table[row
						+ firstRow][column];
				int color;
				if (this.canUseAbility(abilityId)) {
					color = -1;
				} else {
					color = -6250336;
				}

				// Ids of 0 or below are skipped, so empty table entries leave a gap.
				if (abilityId > 0) {
					drawBuffer.addCommand(1, this.renderer.getValue(0), 2,
							color);
					GameState.showSpriteAt(
							(int) BattleUiLayouts.statusIconPositions[5].position.posX + column * 136,
							(int) BattleUiLayouts.statusIconPositions[5].position.posY + row * 58, 0, drawBuffer,
							abilityId);
				}
			}
		}

	}

	/**
	 * Draws HP and MP, then the nine visible packed ability entries with their column 8 value, or
	 * image 23 when that value is 0. Entry index uses statusIconPositions index*5+7 to index*5+9.
	 * Example: index 2 uses positions 17, 18 and 19.
	 */
	private void drawStatsPanel() {
		BattleState character = this.getCurrentCharacter();
		this.battleTimer.setRange(0, 25);
		BattleSystem.get().setStatus(0, 25);
		this.battleTimer.setMode(0);
		this.renderer.setSlot(0);
		this.battleTimer.isReady();
		this.battleTimer.setSlot(1);
		this.renderer.setLayer(25);
		this.renderer.createImageCommand(9,
				(int) BattleUiLayouts.statusIconPositions[1].position.posX,
				(int) BattleUiLayouts.statusIconPositions[1].position.posY, -1);
		this.renderer.createSpriteCommand(character.hp,
				(int) BattleUiLayouts.statusIconPositions[2].position.posX,
				(int) BattleUiLayouts.statusIconPositions[2].position.posY, -1, (short) 3,
				(short) 8, (short) 0);
		this.renderer.createImageCommand(17,
				(int) BattleUiLayouts.statusIconPositions[3].position.posX,
				(int) BattleUiLayouts.statusIconPositions[3].position.posY, -1);
		this.renderer.createSpriteCommand(character.mp,
				(int) BattleUiLayouts.statusIconPositions[4].position.posX,
				(int) BattleUiLayouts.statusIconPositions[4].position.posY, -1, (short) 3,
				(short) 8, (short) 0);
		byte[] packed = this.getCurrentStats().packTable();

		for (int index = 0; index < 9; ++index) {
			// The packed table is read from row statusOne.top, so this panel follows the same page
			// as drawMagicSlots.
			byte abilityId = packed[character.statusOne.top * 3 + index];
			if (abilityId > 0) {
				// Column 8 is the same column canUseAbility compares with the member's level.
				int cost = ActionTable.entries[abilityId][8];
				this.renderer.createImageCommand(10,
						(int) BattleUiLayouts.statusIconPositions[index * 5 + 7].position.posX,
						(int) BattleUiLayouts.statusIconPositions[index * 5 + 7].position.posY, -1);
				this.renderer.createImageCommand(22,
						(int) BattleUiLayouts.statusIconPositions[index * 5 + 8].position.posX,
						(int) BattleUiLayouts.statusIconPositions[index * 5 + 8].position.posY, -1);
				if (cost > 0) {
					this.renderer.createSpriteCommand(
							cost,
							(int) BattleUiLayouts.statusIconPositions[index * 5 + 9].position.posX,
							(int) BattleUiLayouts.statusIconPositions[index * 5 + 9].position.posY,
							-1, (short) 2, (short) 9, (short) 0);
				} else {
					this.renderer.createImageCommand(23,
							(int) (BattleUiLayouts.statusIconPositions[index * 5 + 9].position.posX - 18.0F),
							(int) BattleUiLayouts.statusIconPositions[index * 5 + 9].position.posY, -1);
				}
			}
		}

	}

	/**
	 * Draws the six visible candidates, two rows of three, starting at row statusThree.top of
	 * candidateIndices. Empty positions (255) are skipped, 240 draws the remove image 16, and the
	 * rest draw the item with its count.
	 */
	private void drawEnemyGrid() {
		int cell = this.getCurrentCharacter().statusThree.top * 3;
		BattleSystem.get().setStatus(1, 2);
		BattleSystem.get().getItemWindow().beginBatch();
		this.battleTimer.setRange(1, 2);
		this.battleTimer.setMode(1);
		this.renderer.setSlot(1);
		this.renderer.setLayer(2);
		this.battleTimer.isReady();
		this.battleTimer.setSlot(1);
		BattleSystem.get().getItemWindow().endBatch();
		BattleSystem.get().getItemWindow().setSpacing(
				BattleUiLayouts.itemIconPositions[42].size.posX - BattleUiLayouts.itemIconPositions[41].size.posX);

		for (int row = 0; row < 2; ++row) {
			for (int column = 0; column < 3; ++column) {
				int candidate = this.candidateIndices[cell++];
				if (candidate != 255) {
					if (candidate == 240) {
						this.renderer
								.createImageCommand(16, (int) BattleUiLayouts.itemIconPositions[41].size.posX + column
										* 140, (int) BattleUiLayouts.itemIconPositions[41].size.posY + row * 58, -1);
					} else {
						int kind = this.cellTargets[candidate].x;
						int itemId = this.cellTargets[candidate].y;
						int count = this.cellTargets[candidate].z;
						this.renderer
								.createImageCommand(18, (int) BattleUiLayouts.itemIconPositions[43].size.posX + column
										* 140, (int) BattleUiLayouts.itemIconPositions[43].size.posY + row * 58, -1);
						this.renderer.createSpriteCommand(count,
								(int) BattleUiLayouts.itemIconPositions[44].size.posX + column * 140,
								(int) BattleUiLayouts.itemIconPositions[44].size.posY + row * 58,
								-1, (short) 2, (short) 9, (short) 1);
						drawBuffer.addCommand(1, this.renderer.getValue(1), 2,
								-1);
						GameState.showSpriteEffect((int) BattleUiLayouts.itemIconPositions[41].size.posX + column * 140,
								(int) BattleUiLayouts.itemIconPositions[41].size.posY + row * 58, 1, drawBuffer, kind,
								itemId, 0);
					}
				}
			}
		}

	}

	/**
	 * Returns the icon for an inventory entry, or 255 when it cannot be used. Kind 1 reads
	 * SpriteTables at itemId - 1 and is refused for ids 1-14 when statusFlags bit 32 is set and
	 * for ids 19-30 when bit 64 is set. Kinds 2 and 3 read column 5 of the weapon or armor table.
	 * Example: statusFlags 32 and item 5 gives 255.
	 */
	private int getSlotIcon(int kind, int itemId) {
		int icon;
		switch (kind) {
		case 1:
			if ((this.statusFlags & 32) != 0 && itemId - 1 >= 0 && itemId - 1 <= 13) {
				icon = 255;
			} else if ((this.statusFlags & 64) == 0
					|| itemId - 1 < 18 || itemId - 1 > 29) {
				icon = SpriteTables.spriteCodes[itemId - 1];
			} else {
				icon = 255;
			}
			break;
		case 2:
			icon = StatTables.weapons[itemId][5];
			break;
		case 3:
			icon = StatTables.armors[itemId][5];
			break;
		default:
			icon = 255;
			break;
		}

		return icon;
	}

	/**
	 * Returns the remainder of the next generator value divided by bound. A bound of 0 is replaced
	 * by 1, so the call returns 0 instead of throwing ArithmeticException.
	 */
	public static int randomInt(int bound) {
		int divisor = bound == 0 ? 1 : bound;
		int value = MersenneTwister.nextInt() % divisor;
		return value;
	}

	/**
	 * Returns the cell's count minus the members who picked it this turn. Example: count 3 with
	 * two members whose colorStates z equals the cell gives 1. Picks with z 255 never match a
	 * cell.
	 */
	private int countFreeSlots(int column, int row) {
		int cell = row * 3 + column;
		int count = this.cellTargets[cell].z;

		for (int index = 0; index < 4; ++index) {
			if (cell == this.colorStates[index].z) {
				--count;
			}
		}

		return count;
	}

	/**
	 * Returns the index of the last page row, never below 0: ceil(count / 3) minus skip. Example:
	 * 186 cells with skip 3 gives 59; 8 list entries with skip 2 gives 1.
	 */
	private static int getColumnOffset(int count, int skip) {
		int columns = (int) MatrixMath.ceil(count / 3.0F);
		int offset;
		if (columns < skip) {
			offset = 0;
		} else {
			offset = columns - skip;
		}

		return offset;
	}

	/**
	 * magicPoints holds a pose set id stored by setBaseStat. 255 means none, and a member who
	 * cannot act keeps its current pose.
	 */
	public final void applyPassive(int index) {
		int passive = this.actors[index].magicPoints;
		if (this.isReady(index) && passive != 255) {
			this.setAction(index, passive);
		}

	}

	public final AnimationStep[] getBackgroundTiles() {
		return this.backgroundTiles;
	}

	public final boolean isActive(int index) {
		return this.enemySprites[index].active;
	}

	public final AnimationStep[] getOverlaySlots() {
		return this.overlaySlots;
	}

	/**
	 * Advances a party member's pose animation by one record. It copies the next record of its
	 * sprite set into the entry and acts on negative fourthValue commands. running clears when the
	 * third value or the enabled flag differs from the previous record.
	 */
	final void advanceAnimation(int index) {
		EnemySprite sprite = this.enemySprites[index];
		BattleRecord[] steps = SpriteTables.getSpriteSet(sprite.kind);
		// Set 2 shows frame 4 on the party widget; every other set shows frame 0 on the party and
		// job widgets.
		if (sprite.kind == 2) {
			this.getPartyWidget(index).show(4);
		} else {
			this.getPartyWidget(index).show(0);
			this.getJobWidget(index).show(0);
		}

		++sprite.step;
		if (sprite.thirdValue != steps[sprite.step].thirdValue
				|| sprite.enabled != steps[sprite.step].enabled) {
			sprite.running = false;
		}

		sprite.firstValue = steps[sprite.step].firstValue;
		sprite.secondValue = steps[sprite.step].secondValue;
		sprite.thirdValue = steps[sprite.step].thirdValue;
		sprite.fourthValue = steps[sprite.step].fourthValue;
		sprite.enabled = steps[sprite.step].enabled;
		// Negative values are step commands; positive ones count down.
		switch (sprite.fourthValue) {
		case -6:
			this.getPartyWidget(index).activate();
			break;
		case -5:
			this.getPartyWidget(index).deactivate();
			break;
		case -4:
			sprite.active = false;
			break;
		case -3:
			sprite.active = false;
			sprite.reversed = true;
			// Command -3 restarts from the third value. The step is set one short because the
			// recursive call increments it first. Example: thirdValue 4 resumes at record 4 with
			// reversed set.
			sprite.step = sprite.thirdValue - 1;
			this.advanceAnimation(index);
			break;
		case -2:
			sprite.active = false;
			this.applyPassive(index);
			this.refreshPosition(index);
			break;
		case -1:
			sprite.active = false;
			this.setAction(index, sprite.kind);
			break;
		default:
			break;
		}

		// A positive value is a frame count, and each call counts it down by one.
		if (sprite.fourthValue > 0) {
			--sprite.fourthValue;
		}

	}

	public final ActorSprite[] getArrowWindows() {
		return this.arrowWindows;
	}

	public final BaseScene getCurrentWindow() {
		return this.currentWindow;
	}

	/**
	 * Blinks an enemy's damage effect on a 16-step schedule, then draws its overlay and reports
	 * done. It takes a unit slot (4-12). After resetEventCount, calls at steps 0 to 15 return
	 * true, and the seventeenth call sets 255, draws the overlay and returns false.
	 */
	final boolean isFadeActive(int index) {
		int effectIndex = index - 4;
		boolean running = true;
		if (this.alphaLevel <= 16) {
			// Blink the effect on and off every four frames.
			switch (this.alphaLevel) {
			case 0:
				this.damageA[effectIndex].setVisible(false);
				GlState.beginFrame();
				break;
			case 4:
				this.damageA[effectIndex].setVisible(true);
				GlState.beginFrame();
				break;
			case 8:
				this.damageA[effectIndex].setVisible(false);
				GlState.beginFrame();
				break;
			case 12:
				this.damageA[effectIndex].setVisible(true);
				GlState.beginFrame();
				break;
			case 16:
				this.alphaLevel = 255;
				break;
			default:
				break;
			}

			if (this.alphaLevel != 255) {
				++this.alphaLevel;
			}
		}

		if (this.alphaLevel == 255) {
			// The bounds check keeps a party slot, whose index minus 4 is negative, from indexing
			// damageA.
			if (this.damageA.length > effectIndex && effectIndex >= 0) {
				this.damageA[effectIndex].drawOverlay();
				GlState.beginFrame();
			}

			running = false;
		}

		return running;
	}

	public final SpriteGroup2 getAnimator() {
		return this.animator;
	}

/*
 * Battle controller: per-actor state, party display widgets, stat recalculation
 * and the paged selection cursor.
 */
    private static ByteRecord[] drawFormationGrid;
    private static ByteRecord[] drawStatsPanel;
    /**
     * stepItemMenu reads bit 2 to refuse touch button 4 and bit 0x10 to choose the sound of button
     * 5.
     */
    public int menuFlags;
    /**
     * Thirteen per-unit slots. Slot 0 carries the current action's figures (hits, priority, speed,
     * from, flags) that updateDisplayLayout and getSpriteIndex read.
     */
    public BattleSlot[] partyMembers;
    public ExtendedRecord focus;
    private AttackAnimation attackAnimation;
    private PageScroller pageScroller;
    private ScrollingActor[] effectFrames;
    private WalkingActor[] equipPlayers;
    /**
     * frameIndex, activeIndex, columnIndex and similar index fields are base positions in
     * battleLog. The widget getters add their offset to these bases.
     */
    public int frameIndex;
    public int activeIndex;
    public int actionId;
    public int columnIndex;
    public int battleState;
    private int batchCount;
    public int spriteSlot;
    public int hitCount;
    public int tileIndex;
    public int tileIndexC;
    public int baseZ;

    /**
     * Shows the current action's hit count in up to two digit widgets above the actor at layout 4
     * and sizes focus from priority. Example: hits 23 puts 2 on widget 2 at baseX - 4 and 3 on
     * widget 1, giving digitCount 3. Hits 7 leaves widget 2 hidden and gives digitCount 2.
     */
    final void updateDisplayLayout(int actorIndex) {
        int spriteType = partyMembers[0].hits;
        int curHP = partyMembers[0].priority;
        int defStat = partyMembers[0].to;
        getCountWidget(0).deactivate();
        getCountWidget(1).deactivate();
        getCountWidget(2).deactivate();
        // All three widgets are hidden first, so a count of 0 leaves nothing shown.
        if (spriteType != 0) {
            int baseX = computeX(actorIndex, 4);
            int baseY = computeY(actorIndex, 4);
            int w = 0;
            if (spriteType > 9) {
                if (defStat >= 4) {
                    getCountWidget(2).setDataFrame(1);
                } else {
                    getCountWidget(2).setDataFrame(2);
                }
                int div = spriteType / 10;
                getCountWidget(2).setCurX(baseX - 4);
                getCountWidget(2).setCurY(baseY);
                getCountWidget(2).setDataOffset(div);
                getCountWidget(2).setBaseY(div);
                spriteType -= div * 10;
                w = 0 + 1;
            }
            if (defStat >= 4) {
                getCountWidget(1).setDataFrame(1);
            } else {
                getCountWidget(1).setDataFrame(2);
            }
            getCountWidget(1).setCurX(baseX);
            getCountWidget(1).setCurY(baseY);
            getCountWidget(1).setDataOffset(spriteType);
            getCountWidget(1).setBaseY(spriteType);
            int w1 = w + 1;
            if (defStat >= 4) {
                getCountWidget(0).setDataFrame(1);
            } else {
                getCountWidget(0).setDataFrame(2);
            }
            getCountWidget(0).setCurX(baseX - 3);
            getCountWidget(0).setCurY(baseY);
            w1++;
            focus.spacing = -3;
            // The width grows 15 pixels per priority level above 1. Example: priority 3 gives 105.
            focus.width = (curHP - 1) * 15 + 75;
            focus.y = baseY;
            focus.x = baseX;
            focus.digitCount = w1;
            focus.join(focus.digitCount, focus.spacing, focus.width);
        }
    }

    public final BattleInputController getActionState() {
        return actionState;
    }

    /**
     * Value 0 makes updateTarget hide the detail widget and clear the unit's effectId.
     */
    final void resetFrame(int slot) {
        updateTarget(slot, 0);
    }

    public final AttackAnimation getSpriteTable() {
        return attackAnimation;
    }

    public final void refreshPosition(int actorSlot) {
        getPartyWidget(actorSlot).setCurX(actors[actorSlot].homeX);
        getPartyWidget(actorSlot).setCurY(actors[actorSlot].homeY);
        getStatusWidget(actorSlot).setCurX(actors[actorSlot].homeX);
        getStatusWidget(actorSlot).setCurY(actors[actorSlot].homeY);
    }

    public final PageScroller getBattleStats() {
        return pageScroller;
    }

    /**
     * True only when the party widget sits exactly 24 pixels left of its home x; any other offset
     * gives false.
     */
    final boolean isOffscreen(int slotIndex) {
        int baseX = actors[slotIndex].homeX;
        if (baseX - 24 == getPartyWidget(slotIndex).getCurX()) {
            return true;
        }
        return false;
    }

    /**
     * Sets the volume of the current action's category sound from y, but only while some member
     * can act and no enemy can be targeted. y is raised to at least 1 and scaled as 256 - y * 256
     * / 42. Example: y 21 gives 128, a volume of 0.5, and y 1 gives 250. From y 84 on, the
     * quotient by 256 is nonzero and the sound is stopped instead.
     */
    final void playEffectSound(int y) {
        int member;
        // Scans for the first member who can act. Reaching 4 means none can, and the method does
        // nothing.
        for (member = 0; member < 4 && !isReady(member); member++) {
        }
        if (member != 4) {
            for (int enemy = 0; enemy < 9; enemy++) {
                if (isEnemyTargetable(enemy)) {
                    return;
                }
            }

            y = y <= 0 ? 1 : y;
            y = 256 - y * 256 / 42;
            switch (getActionCategory()) {
                case 0:
                case 8:
                    if (y / 256 == 0) {
                        GameContext.get().setVolume(26, (float) y / 256.0F);
                        return;
                    }

                    GameContext.get().stop(26);
                    return;
                case 1:
                case 2:
                    if (y / 256 == 0) {
                        GameContext.get().setVolume(24, (float) y / 256.0F);
                        return;
                    }

                    GameContext.get().stop(24);
                    return;
                case 3:
                case 4:
                    if (y / 256 == 0) {
                        GameContext.get().setVolume(25, (float) y / 256.0F);
                        return;
                    }

                    GameContext.get().stop(25);
                    return;
                case 5:
                    if (y / 256 == 0) {
                        GameContext.get().setVolume(23, (float) y / 256.0F);
                        return;
                    }

                    GameContext.get().stop(23);
                    return;
                case 6:
                    if (y / 256 == 0) {
                        GameContext.get().setVolume(17, (float) y / 256.0F);
                        return;
                    }

                    GameContext.get().stop(17);
                    return;
                case 7:
                    // Category 7 picks its sound from the action id ranges 256-259, 260-264, 265,
                    // 266-268 and 269-272; other ids in it play nothing.
                    switch (actionId) {
                        case 256:
                        case 257:
                        case 258:
                        case 259:
                            if (y / 256 == 0) {
                                GameContext.get().setVolume(62, (float) y / 256.0F);
                                return;
                            }

                            GameContext.get().stop(62);
                            return;
                        case 260:
                        case 261:
                        case 262:
                        case 263:
                        case 264:
                            if (y / 256 == 0) {
                                GameContext.get().setVolume(63, (float) y / 256.0F);
                                return;
                            }

                            GameContext.get().stop(63);
                            return;
                        case 265:
                            if (y / 256 == 0) {
                                GameContext.get().setVolume(66, (float) y / 256.0F);
                                return;
                            }

                            GameContext.get().stop(66);
                            return;
                        case 266:
                        case 267:
                        case 268:
                            if (y / 256 == 0) {
                                GameContext.get().setVolume(64, (float) y / 256.0F);
                                return;
                            }

                            GameContext.get().stop(64);
                            return;
                        case 269:
                        case 270:
                        case 271:
                        case 272:
                            if (y / 256 == 0) {
                                GameContext.get().setVolume(65, (float) y / 256.0F);
                                return;
                            }

                            GameContext.get().stop(65);
                            return;
                        default:
                            return;
                    }
                default:
                    return;
            }
        }
    }

    public final ScrollingActor[] getEffectFrames() {
        return effectFrames;
    }

    /**
     * Rebuilds a member's battle values from its save stats. It takes the StatCalculator results,
     * ORs in the resist bits (column 6) of each worn armor piece, then adds the member's bonuses
     * and applies its set and clear masks. hitFactor is taken after bonusHit is added. Example:
     * hitRate 70 gives hitFactor 3.
     */
    final void recalculateStats(int slot) {
        BattleState state = actors[slot];
        CharacterStats stats = actionEntries[slot];
        state.maxHp = StatCalculator.calcMaxHp(stats);
        state.maxMp = StatCalculator.calcMaxMp(stats);
        state.evasion = StatCalculator.calcEvasion(stats);
        state.magicPower = StatCalculator.calcMagicPower(stats);
        state.hitRate = StatCalculator.calcHit(stats);
        state.attack = StatCalculator.calcAttack(stats);
        state.intelligence = StatCalculator.calcIntelligence(stats);
        state.agility = StatCalculator.calcAgility(stats);
        state.magicDefense = StatCalculator.calcMagicDefenseRaw(stats);
        state.elementMask = 0;
        state.resistMask = 0;
        if (stats.helmet != 0) {
            state.resistMask |= StatTables.armorTable[stats.helmet][6];
        }

        if (stats.armor != 0) {
            state.resistMask |= StatTables.armorTable[stats.armor][6];
        }

        if (stats.shield != 0) {
            state.resistMask |= StatTables.armorTable[stats.shield][6];
        }

        if (stats.accessory != 0) {
            state.resistMask |= StatTables.armorTable[stats.accessory][6];
        }

        state.luck = stats.luck;
        state.attack += state.bonusAttack;
        state.hitRate += state.bonusHit;
        state.magicPower += state.bonusMagic;
        state.evasion += state.bonusDefense;
        state.resistMask |= state.setMask;
        state.resistMask &= ~state.clearMask;
        state.hitFactor = state.hitRate / 32 + 1;
        state.maxHp += state.bonusMaxHp;
        state.maxMp += state.bonusMaxMp;
        // The caps come after the max bonuses, so a bonus cannot push past 999. Current HP and MP
        // are then pulled down to the new maxima.
        if (state.maxHp > 999) {
            state.maxHp = 999;
        }

        if (state.maxMp > 999) {
            state.maxMp = 999;
        }

        if (state.hp > state.maxHp) {
            state.hp = state.maxHp;
        }

        if (state.mp > state.maxMp) {
            state.mp = state.maxMp;
        }

        // Unarmed members of race 2 or 8 take magicDefense as their rank and double hitFactor.
        // Other unarmed members get rank 0. All unarmed members clear the three frames.
        if (stats.weapon == 0) {
            if (stats.race == 2 || stats.race == 8) {
                state.equipRank = stats.magicDefense;
                state.hitFactor <<= 1;
            } else {
                state.equipRank = 0;
            }

            state.frameB = 0;
            state.frameA = 0;
            state.frameC = 0;
        } else {
            state.equipRank = StatTables.weaponTable[stats.weapon][12];
            state.frameB = StatTables.weaponTable[stats.weapon][7];
            state.frameA = StatTables.weaponTable[stats.weapon][6];
            state.frameC = 0;
        }
    }

    public final WalkingActor[] getEquipFrames() {
        return equipPlayers;
    }

    /**
     * Moves the paged 3x3 selection cursor from pad and touch input and
     * returns the resulting command code.
     */
    final int stepItemMenu() {
        BattleState current = getCurrentCharacter();
        SpriteSlot cursorWidget = getMainWidget();
        int result = 0;
        Rect cursor = current.statusTwo;
        // The last page row of the 186-cell inventory: ceil(186 / 3) - 3 = 59.
        int lastPage = getColumnOffset(186, 3);
        int oldPage = cursor.top;
        int oldCell = cursor.left;
        int trigger = InputState.trigger;
        // Trigger bits: 16 and 32 step the cell, 64/80/96 and 128/144/160 move a row, 256 and 512
        // jump three rows, 1 confirms and 2 cancels.
        switch (trigger) {
            case 16:
                // Stepping past cell 8 scrolls one row and moves back two cells, so the cursor
                // lands on the next inventory cell. Example: top 4, left 8 is cell 20; after the
                // move, top 5 and left 6 is cell 21.
                if (cursor.left < 8) {
                    ++cursor.left;
                } else if (cursor.top < lastPage) {
                    ++cursor.top;
                    cursor.left -= 2;
                }
                break;
            case 32:
                if (cursor.left > 0) {
                    --cursor.left;
                } else if (cursor.top > 0) {
                    --cursor.top;
                    cursor.left += 2;
                }
                break;
            case 64:
            case 80:
            case 96:
                // Moving up from the first row of page 0 leaves the grid. top becomes the marker
                // 129, and the result 255 tells the caller.
                if (cursor.left < 3 && cursor.top == 0) {
                    cursor.top = 129;
                    cursor.left = 4;
                    result = 255;
                } else if (cursor.left > 2) {
                    cursor.left -= 3;
                } else if (cursor.top > 0) {
                    --cursor.top;
                }
                break;
            case 128:
            case 144:
            case 160:
                if (cursor.left < 6) {
                    cursor.left += 3;
                } else if (cursor.top < lastPage) {
                    ++cursor.top;
                }
                break;
            default:
                break;
        }
        // Page jumps
        switch (trigger) {
            // Page jumps are turned into down and up triggers, so the movement block below redraws
            // and plays the sound.
            case 256:
                cursor.top += 3;
                if (cursor.top > lastPage) {
                    cursor.top = lastPage;
                }
                trigger = 128;
                break;
            case 512:
                cursor.top = cursor.top > 3 ? cursor.top - 3 : 0;
                trigger = 64;
                break;
            default:
                break;
        }
        boolean pageTouched = false;
        PageScroller scroller = this.pageScroller;
        // touch stays null without a controller; only touch kind 16 reads it.
        TouchPoint touch = actionState != null ? actionState.getInput() : null;
        boolean drawTip = true;
        // 1: show the cursor widget at drawX/drawY, 2: hide it
        int widgetMode = 0;
        int drawY;
        int drawX;
        if (actionState != null) {
            int inputState = actionState.getInputState();
            int kind = actionState.getKind();
            // Touch kinds: 0 and 1 are buttons returning 254 and 253, 2 and 3 the scroll arrows, 4
            // to 6 further buttons, 7 to 15 the cells, 16 the page scroller and 18 an area that
            // only hides the cursor. Any other kind checks for a cell tap in progress.
            switch (kind) {
                case 0:
                    result = (inputState & 4) != 0 ? 254 : result;
                    drawX = GlStateSetup.divideByTwo((int) BattleUiLayouts.menuButtonRects[0].rect.xValue);
                    drawY = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.menuButtonRects[0].rect.yValue);
                    widgetMode = 1;
                    break;
                case 1:
                    result = (inputState & 4) != 0 ? 253 : result;
                    drawX = GlStateSetup.divideByTwo((int) BattleUiLayouts.menuButtonRects[1].rect.xValue);
                    drawY = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.menuButtonRects[1].rect.yValue);
                    widgetMode = 1;
                    break;
                case 2:
                    // Mask 0x1001 accepts either of two input bits as a press of the up arrow. On
                    // page 0 that press leaves the grid just like the pad.
                    if ((inputState & 0x1001) != 0) {
                        if (cursor.top == 0) {
                            cursor.top = 129;
                            cursor.left = 4;
                            SoundEffects.playSe(100);
                            widgetMode = 0;
                            drawX = 0;
                            result = 255;
                            drawY = 0;
                            break;
                        }
                        cursor.top = cursor.top > 1 ? cursor.top - 1 : 0;
                        trigger = 64;
                    }
                    drawX = 0;
                    drawY = 0;
                    widgetMode = 2;
                    break;
                case 3:
                    if ((inputState & 0x1001) != 0) {
                        ++cursor.top;
                        if (cursor.top > lastPage) {
                            cursor.top = lastPage;
                        }
                        trigger = 128;
                    }
                    drawX = 0;
                    drawY = 0;
                    widgetMode = 2;
                    break;
                case 4:
                    if ((inputState & 4) != 0) {
                        if ((menuFlags & 2) != 0) {
                            SoundEffects.playSe(102);
                        } else {
                            result = 252;
                        }
                    }
                    drawX = 0;
                    drawY = 0;
                    widgetMode = 2;
                    break;
                case 5:
                    if ((inputState & 4) != 0) {
                        if ((menuFlags & 0x10) != 0) {
                            SoundEffects.playSe(102);
                        } else {
                            SoundEffects.playSe(101);
                        }
                    }
                    drawX = 0;
                    drawY = 0;
                    widgetMode = 2;
                    break;
                case 6:
                    drawX = 0;
                    result = (inputState & 4) != 0 ? 250 : result;
                    drawY = 0;
                    widgetMode = 2;
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15: {
                    // The first tap on a cell only records the phase. A tap on the pending cell
                    // moves the cursor there and acts as an up trigger. oldCell becomes 255 so the
                    // move sound plays even when the cell did not change.
                    int pendingIndex = actionState.getPendingIndex();
                    if ((inputState & 4) != 0) {
                        if (pendingIndex == -1) {
                            actionState.setPhase(kind);
                            widgetMode = 0;
                            drawX = 0;
                            drawY = 0;
                            break;
                        }
                        oldCell = oldCell == pendingIndex ? 255 : oldCell;
                        cursor.left = pendingIndex;
                        actionState.setPaused(true);
                        drawX = computeX(cursor.left, 7);
                        drawY = computeY(cursor.left, 7);
                        trigger = 64;
                        widgetMode = 1;
                        break;
                    }
                    if (pendingIndex == -1) {
                        drawX = 0;
                        drawY = 0;
                        widgetMode = 2;
                        break;
                    }
                    widgetMode = 0;
                    drawX = 0;
                    drawY = 0;
                    break;
                }
                case 16:
                    if (scroller.onTouchEvent((int) touch.posX, (int) touch.posY, touch.flags) > 0
                            && scroller.getPage() != cursor.top) {
                        cursor.top = scroller.getPage();
                        trigger = 128;
                        pageTouched = true;
                    } else {
                        pageTouched = false;
                    }
                    drawX = 0;
                    drawY = 0;
                    widgetMode = 2;
                    break;
                case 18:
                    drawX = 0;
                    drawY = 0;
                    widgetMode = 2;
                    break;
                default: {
                    // A finished cell tap, with no selected target left, becomes a confirm for
                    // cell kinds 7 to 15.
                    int phase = actionState.getPhase();
                    if (phase != -1) {
                        if (actionState.getSelectedTarget() == 0) {
                            switch (phase) {
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                    trigger = 1;
                                    break;
                                default:
                                    break;
                            }
                            actionState.setPhase(-1);
                        }
                        widgetMode = 0;
                        drawX = 0;
                        drawY = 0;
                        break;
                    }
                    if (actionState.getPendingIndex() == -1 && actionState.getSavedKind() == -1) {
                        drawX = 0;
                        drawY = 0;
                        widgetMode = 2;
                        break;
                    }
                    widgetMode = 0;
                    drawX = 0;
                    drawY = 0;
                    break;
                }
            }

            // With nothing pending, the pause a cell tap set is lifted and the detail sprite is
            // not redrawn this frame.
            if (actionState.getPendingIndex() == -1 && actionState.getPhase() == -1) {
                if (actionState.isPaused()) {
                    BattleSystem.get().setStatus(1, 5);
                    actionState.setPaused(false);
                }
                drawTip = false;
            }

            actionState.resetKind();
        } else {
            drawY = 0;
            drawTip = true;
            drawX = 0;
            pageTouched = false;
        }
        // On any movement bit this block updates the arrows, the cursor cell's kind and id, the
        // info highlight and the detail, then chooses the sound.
        if ((trigger & 0xf0) != 0) {
            if (oldPage != cursor.top) {
                if (cursor.top == lastPage) {
                    arrowWindows[1].setActive(false);
                } else if (cursor.top < lastPage) {
                    arrowWindows[1].setActive(true);
                }
                arrowWindows[0].setActive(true);
                if (!pageTouched) {
                    scroller.setPage(cursor.top);
                }
            }
            applyTilePosition(cursor);
            int itemId = cursor.right;
            int itemIndex = cursor.bottom;
            DamageCalc panel = BattleSystem.get().getFirstPanel();
            // When the panel's hits for this kind reach 2, the info area is redrawn, the hit count
            // reset and the item's flag set.
            if (panel.countHits(itemId + 3, GameState.getSpellSecondary(itemId, itemIndex)) >= 2) {
                com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect bounds = new com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect(BattleUiLayouts.buttonRects[6].rect.xValue, BattleUiLayouts.buttonRects[6].rect.yValue,
                        BattleUiLayouts.buttonRects[6].rect.zValue, BattleUiLayouts.buttonRects[6].rect.wValue);
                renderer.drawRect(1, 5, bounds);
                panel.resetHits(itemId + 3);
                panel.setFlag(GameState.getSpellSecondary(itemId, itemIndex), true);
            } else {
                com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect bounds = new com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect(BattleUiLayouts.buttonRects[6].rect.xValue, BattleUiLayouts.buttonRects[6].rect.yValue,
                        BattleUiLayouts.buttonRects[6].rect.zValue, BattleUiLayouts.buttonRects[6].rect.wValue);
                renderer.drawRect(1, 5, bounds);
            }

            // Three branches: a cell with a free count shows its item, a non-consumable (kind not
            // 1) shows it even when used up, and a used-up consumable shows an empty detail.
            if (cursor.top != 129 && countFreeSlots(cursor.left, cursor.top) != 0) {
                BattleSystem.get().setStatus(1, 5);
                if (drawTip) {
                    drawBuffer.configure(1, renderer.getValue(1), 5, -1);
                    GameState.showSpriteDelayed((int) BattleUiLayouts.abilityIconPositions[0].position.posX,
                            (int) BattleUiLayouts.abilityIconPositions[0].position.posY, 1, drawBuffer, itemId, itemIndex);
                }
            } else if (itemId != 1) {
                BattleSystem.get().setStatus(1, 5);
                if (drawTip) {
                    drawBuffer.configure(1, renderer.getValue(1), 5, -1);
                    GameState.showSpriteDelayed((int) BattleUiLayouts.abilityIconPositions[0].position.posX,
                            (int) BattleUiLayouts.abilityIconPositions[0].position.posY, 1, drawBuffer, itemId, itemIndex);
                }
            } else {
                BattleSystem.get().setStatus(1, 5);
                if (drawTip) {
                    drawBuffer.configure(1, renderer.getValue(1), 5, -1);
                    GameState.showSpriteDelayed((int) BattleUiLayouts.abilityIconPositions[0].position.posX,
                            (int) BattleUiLayouts.abilityIconPositions[0].position.posY, 1, drawBuffer, 0, 0);
                }
            }

            // A page change, other than to the marker row, redraws the grid. Otherwise sound 100
            // marks a cell move or grid exit and sound 102 a blocked move.
            if (oldPage != cursor.top && cursor.top != 129) {
                refreshFormation();
                if (!pageTouched) {
                    SoundEffects.playSe(100);
                }
            } else if (oldCell != cursor.left) {
                SoundEffects.playSe(100);
            } else if (result == 255) {
                SoundEffects.playSe(100);
            } else {
                SoundEffects.playSe(102);
            }
        }

        // Confirm is refused with sound 102 and result 0 when getSlotIcon gives 255 or the cell
        // has nothing free. Otherwise the pick is stored in colorStates and the result is 1.
        if ((trigger & 1) != 0) {
            applyTilePosition(cursor);
            int slotIcon = getSlotIcon(cursor.right, cursor.bottom);
            switch (slotIcon) {
                case 255:
                    SoundEffects.playSe(102);
                    result = 0;
                    break;
                default:
                    if (countFreeSlots(cursor.left, cursor.top) == 0) {
                        SoundEffects.playSe(102);
                        result = 0;
                        break;
                    }
                    current.slotIcon = slotIcon;
                    Vector3 target = colorStates[currentIndex];
                    Rect selected = getCurrentCharacter().statusTwo;
                    int cell = selected.left;
                    int targetIndex = selected.top * 3 + cell;
                    target.x = cellTargets[targetIndex].x;
                    target.y = cellTargets[targetIndex].y;
                    // The index is stored whole, so countFreeSlots can match it for every cell.
                    target.z = targetIndex;
                    SoundEffects.playSe(101);
                    result = 1;
                    break;
            }
        }

        if ((trigger & 2) != 0) {
            SoundEffects.playSe(111);
            result = 2;
        }

        // widgetMode 0 leaves the cursor widget as it was.
        switch (widgetMode) {
            case 1:
                cursorWidget.activate();
                cursorWidget.setCurX(drawX);
                cursorWidget.setCurY(drawY);
                break;
            case 2:
                cursorWidget.deactivate();
                break;
            default:
                break;
        }

        return result;
    }


    public int baseX;
    public int baseY;
    public int candidateCount;
    public SpriteSize[] enemies;
    public int[] itemIds;
    public int[] stages;
    public int offsetFrac;
    public int menuMode;
    public int menuStep;

    public int screenCenterX;
    public int screenCenterY;

    /**
     * Loads an enemy's display and defense values from its monster record and adds its bonuses.
     * Slots whose index is 255 are empty and left alone. The flag masks are applied last, so their
     * set and clear bits win over the record.
     */
    final void applyUnitData(int unitIndex) {
        SpriteSize u = this.enemies[unitIndex];
        if (u.index == 255) {
            return;
        }
        StatusBlock rec = MonsterTable.getRecord(u.index);
        u.posX = rec.posX;
        u.posY = rec.posY;
        u.sizeA = rec.sizeA;
        u.scaleA = rec.scaleA;
        u.scaleB = rec.scaleB;
        u.spriteX = rec.spriteX;
        u.spriteY = rec.spriteY;
        u.frame = 0;
        u.agility2 = rec.agility2;
        u.defense = rec.defense;
        u.flags = rec.flags;
        u.magicDefense = rec.magicDefense;
        u.scaleB += u.scaleBBonus;
        u.scaleA += u.scaleABonus;
        u.posY += u.posYBonus;
        u.posX += u.posXBonus;
        u.flags |= u.setMask;
        u.flags &= ~u.clearMask;
    }

    /**
     * The item-target step the turn controller calls: the five-slot cursor held in statusThree.
     */
    final int stepItemTarget() {
        return stepBattleTurn();
    }

    /**
     * Steps the five-slot equipment cursor in statusThree: left 0 and 1 sit in column 0 (top 0),
     * and 2 to 4 in column 1 (top 1). Returns 1 when an equipped slot is confirmed, 2 on cancel or
     * on moving down past slot 4, and 250 to 254 for touch buttons.
     */
    final int stepBattleTurn() {
        BattleState bs = getCurrentCharacter();
        SpriteSlot ctrl = getMainWidget();
        int changed = 0;
        Rect sel = bs.statusThree;
        int prevColor = sel.left;
        int trigger = InputState.trigger;

        // Trigger 16 crosses from 0 to 2 and from 1 to 3. Trigger 32 crosses back, and from 4 to
        // 1.
        switch (trigger) {
            case 64:
            case 80:
            case 96:
                if (sel.left > 0) {
                    sel.left--;
                }
                if (sel.left == 0) {
                    sel.top = 0;
                }
                break;
            case 128:
            case 144:
            case 160:
                // Moving down from slot 4 closes this cursor with result 2 instead of moving.
                if (sel.left == 4) {
                    BattleSystem.get().setStatus(1, 4);
                    battleTimer.setStatus(1, 4);
                    changed = 2;
                    SoundEffects.playSe(100);
                    break;
                }
                if (sel.left < 4) {
                    sel.left++;
                }
                if (sel.left == 2) {
                    sel.top = 1;
                }
                break;
            case 16:
                if (sel.left == 0) {
                    sel.left = 2;
                    sel.top = 1;
                    break;
                }
                if (sel.left == 1) {
                    sel.left = 3;
                    sel.top = 1;
                    break;
                }
                break;
            case 32:
                if (sel.left == 2) {
                    sel.left = 0;
                    sel.top = 0;
                    break;
                }
                if (sel.left == 3) {
                    sel.left = 1;
                    sel.top = 0;
                    break;
                }
                if (sel.left == 4) {
                    sel.left = 1;
                    sel.top = 0;
                    break;
                }
                break;
            default:
                break;
        }

        int modalActive = 1;
        int mcBase;
        int phaseHint = 0;
        // 1 = move the cursor to (mcBase, phaseHint), 2 = hide it
        int cursorMode;

        // Touch kind 2 is not handled here and falls to the default branch; kind 3 acts as the
        // down move past slot 4.
        if (this.actionState != null) {
            int inputBits = this.actionState.getInputState();
            int inputKind = this.actionState.getKind();
            switch (inputKind) {
                case 0:
                    if ((inputBits & 4) != 0) {
                        changed = 254;
                    }
                    mcBase = GlStateSetup.divideByTwo((int) BattleUiLayouts.timerLayouts[0].size.posX);
                    phaseHint = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.timerLayouts[0].size.posY);
                    cursorMode = 1;
                    break;
                case 1:
                    if ((inputBits & 4) != 0) {
                        changed = 253;
                    }
                    mcBase = GlStateSetup.divideByTwo((int) BattleUiLayouts.timerLayouts[1].size.posX);
                    phaseHint = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.timerLayouts[1].size.posY);
                    cursorMode = 1;
                    break;
                case 3:
                    if ((inputBits & 4097) != 0) {
                        BattleSystem.get().setStatus(1, 4);
                        battleTimer.setStatus(1, 4);
                        changed = 2;
                        SoundEffects.playSe(100);
                    }
                    phaseHint = 0;
                    cursorMode = 2;
                    mcBase = 0;
                    break;
                case 4:
                    boolean canUse = (statusFlags & 2) != 0;
                    if ((inputBits & 4) != 0) {
                        if (canUse) {
                            SoundEffects.playSe(102);
                        } else {
                            changed = 252;
                        }
                    }
                    phaseHint = 0;
                    cursorMode = 2;
                    mcBase = 0;
                    break;
                case 5:
                    boolean denied = (statusFlags & 16) != 0;
                    if ((inputBits & 4) != 0) {
                        if (denied) {
                            SoundEffects.playSe(102);
                        } else {
                            SoundEffects.playSe(101);
                        }
                    }
                    phaseHint = 0;
                    cursorMode = 2;
                    mcBase = 0;
                    break;
                case 6:
                    if ((inputBits & 4) != 0) {
                        changed = 250;
                    }
                    phaseHint = 0;
                    cursorMode = 2;
                    mcBase = 0;
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15: {
                    int idx = this.actionState.getPendingIndex();
                    if ((inputBits & 4) != 0) {
                        if (idx == -1) {
                            this.actionState.setPhase(inputKind);
                            phaseHint = 0;
                            cursorMode = 0;
                            mcBase = 0;
                            break;
                        }
                        if (prevColor == idx) {
                            prevColor = 255;
                        }
                        sel.left = idx;
                        this.actionState.setPaused(true);
                        mcBase = computeX(sel.left, 8);
                        phaseHint = computeY(sel.left, 8);
                        trigger = 64;
                        cursorMode = 1;
                        break;
                    }
                    if (idx == -1) {
                        phaseHint = 0;
                        cursorMode = 2;
                        mcBase = 0;
                        break;
                    }
                    phaseHint = 0;
                    cursorMode = 0;
                    mcBase = 0;
                    break;
                }
                case 18:
                    phaseHint = 0;
                    cursorMode = 2;
                    mcBase = 0;
                    break;
                default: {
                    int phase = this.actionState.getPhase();
                    if (phase != -1) {
                        if (this.actionState.hasSelectedTarget() == 0) {
                            switch (phase) {
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                    trigger = 1;
                                    break;
                                default:
                                    break;
                            }
                            this.actionState.setPhase(-1);
                        }
                        phaseHint = 0;
                        cursorMode = 0;
                        mcBase = 0;
                        break;
                    }
                    if (this.actionState.getPendingIndex() == -1 && this.actionState.getSavedKind() == -1) {
                        phaseHint = 0;
                        cursorMode = 2;
                        mcBase = 0;
                        break;
                    }
                    phaseHint = 0;
                    cursorMode = 0;
                    mcBase = 0;
                    break;
                }
            }

            // With nothing pending, the pause is lifted and the detail sprite is not redrawn this
            // frame.
            if (this.actionState.getPendingIndex() == -1 && this.actionState.getPhase() == -1) {
                if (this.actionState.isPaused()) {
                    BattleSystem.get().setStatus(1, 5);
                    this.actionState.setPaused(false);
                }
                modalActive = 0;
            }

            this.actionState.resetKind();
        } else {
            mcBase = 0;
            cursorMode = 0;
            modalActive = 1;
        }

        // Fills right and bottom from the slot's equipment after any move, so slotIcon and the
        // detail below follow the new slot.
        this.updateAttackRoll(sel, this.currentIndex);
        bs.slotIcon = getSlotIcon(sel.right, sel.bottom);

        if ((trigger & 240) != 0) {
            BattleSystem.get().setStatus(1, 5);
            if (modalActive != 0) {
                drawBuffer.setFrame(1, renderer.getValue(1), 5, -1);
                GameState.showSpriteDelayed((int) BattleUiLayouts.abilityIconPositions[0].position.posX, (int) BattleUiLayouts.abilityIconPositions[0].position.posY, 1, drawBuffer, sel.right, sel.bottom);
            }
            if (prevColor != sel.left) {
                SoundEffects.playSe(100);
            } else if (changed == 2) {
                SoundEffects.playSe(100);
            } else {
                SoundEffects.playSe(102);
            }
        }

        if ((trigger & 1) != 0) {
            // An empty slot (item 0) cannot be picked. z 255 matches no cell, so this pick
            // reserves no inventory count.
            if (sel.bottom == 0) {
                SoundEffects.playSe(102);
                changed = 0;
            } else {
                this.colorStates[this.currentIndex].x = sel.right;
                this.colorStates[this.currentIndex].y = sel.bottom;
                this.colorStates[this.currentIndex].z = 255;
                SoundEffects.playSe(101);
                changed = 1;
            }
        }

        if ((trigger & 2) != 0) {
            SoundEffects.playSe(111);
            changed = 2;
        }

        switch (cursorMode) {
            default:
                break;
            case 1:
                ctrl.activate();
                ctrl.setCurX(mcBase);
                ctrl.setCurY(phaseHint);
                break;
            case 2:
                ctrl.deactivate();
                break;
        }

        // Leaving this cursor resets the inventory grid cursor to its first cell.
        if (changed == 2) {
            bs.statusTwo.left = 0;
            bs.statusTwo.top = 0;
        }
        return changed;
    }

    /**
     * The same five-slot cursor as stepBattleTurn, but confirm builds candidateIndices for the
     * chosen slot and returns 1. It returns 2 on cancel and 250 to 254 for touch buttons. Moving
     * down past slot 4 does nothing here.
     */
    final int stepAlternateTurn() {
        BattleState bs = getCurrentCharacter();
        SpriteSlot ctrl = getMainWidget();
        int changed = 0;
        Rect sel = bs.statusThree;
        int prevColor = sel.left;
        int trigger = InputState.trigger;

        switch (trigger) {
            case 64:
            case 80:
            case 96:
                if (sel.left > 0) {
                    sel.left--;
                }
                if (sel.left == 0) {
                    sel.top = 0;
                }
                break;
            case 128:
            case 144:
            case 160:
                if (sel.left < 4) {
                    sel.left++;
                }
                if (sel.left == 2) {
                    sel.top = 1;
                }
                break;
            case 16:
                if (sel.left == 0) {
                    sel.left = 2;
                    sel.top = 1;
                } else if (sel.left == 1) {
                    sel.left = 3;
                    sel.top = 1;
                }
                break;
            case 32:
                if (sel.left == 2) {
                    sel.left = 0;
                    sel.top = 0;
                    break;
                }
                if (sel.left == 3) {
                    sel.left = 1;
                    sel.top = 0;
                    break;
                }
                if (sel.left == 4) {
                    sel.left = 1;
                    sel.top = 0;
                }
                break;
            default:
                break;
        }

        int modalActive = 1;
        int mcBase;
        int phaseHint = 0;
        // 1 = move the cursor to (mcBase, phaseHint), 2 = hide it
        int cursorMode;

        if (this.actionState != null) {
            int inputBits = this.actionState.getInputState();
            int inputKind = this.actionState.getKind();
            switch (inputKind) {
                case 0:
                    if ((inputBits & 4) != 0) {
                        changed = 254;
                    }
                    mcBase = GlStateSetup.divideByTwo((int) BattleUiLayouts.timerLayouts[0].size.posX);
                    phaseHint = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.timerLayouts[0].size.posY);
                    cursorMode = 1;
                    break;
                case 1:
                    if ((inputBits & 4) != 0) {
                        changed = 253;
                    }
                    mcBase = GlStateSetup.divideByTwo((int) BattleUiLayouts.timerLayouts[1].size.posX);
                    phaseHint = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.timerLayouts[1].size.posY);
                    cursorMode = 1;
                    break;
                case 4:
                    boolean canUse = (statusFlags & 2) != 0;
                    if ((inputBits & 4) != 0) {
                        if (canUse) {
                            SoundEffects.playSe(102);
                        } else {
                            changed = 252;
                        }
                    }
                    mcBase = 0;
                    phaseHint = 0;
                    cursorMode = 2;
                    break;
                // Touch kind 5 returns 251 here, where stepBattleTurn only plays a sound.
                case 5:
                    boolean denied = (statusFlags & 16) != 0;
                    if ((inputBits & 4) != 0) {
                        if (denied) {
                            SoundEffects.playSe(102);
                        } else {
                            changed = 251;
                        }
                    }
                    mcBase = 0;
                    phaseHint = 0;
                    cursorMode = 2;
                    break;
                case 6:
                    if ((inputBits & 4) != 0) {
                        SoundEffects.playSe(101);
                    }
                    changed = 0;
                    mcBase = 0;
                    phaseHint = 0;
                    cursorMode = 2;
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15: {
                    int idx = this.actionState.getPendingIndex();
                    if ((inputBits & 4) != 0) {
                        if (idx == -1) {
                            this.actionState.setPhase(inputKind);
                            changed = 0;
                            mcBase = 0;
                            phaseHint = 0;
                            cursorMode = 0;
                            break;
                        }
                        if (prevColor == idx) {
                            prevColor = 255;
                        }
                        sel.left = idx;
                        this.actionState.setPaused(true);
                        mcBase = computeX(sel.left, 8);
                        phaseHint = computeY(sel.left, 8);
                        changed = 0;
                        trigger = 64;
                        cursorMode = 1;
                        break;
                    }
                    if (idx == -1) {
                        changed = 0;
                        mcBase = 0;
                        phaseHint = 0;
                        cursorMode = 2;
                        break;
                    }
                    changed = 0;
                    mcBase = 0;
                    phaseHint = 0;
                    cursorMode = 0;
                    break;
                }
                case 18:
                    changed = 0;
                    mcBase = 0;
                    phaseHint = 0;
                    cursorMode = 2;
                    break;
                default: {
                    int phase = this.actionState.getPhase();
                    if (phase != -1) {
                        if (this.actionState.hasSelectedTarget() == 0) {
                            switch (phase) {
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                    trigger = 1;
                                    break;
                                default:
                                    break;
                            }
                            this.actionState.setPhase(-1);
                        }
                    } else if (this.actionState.getPendingIndex() == -1 && this.actionState.getSavedKind() == -1) {
                        changed = 0;
                        mcBase = 0;
                        phaseHint = 0;
                        cursorMode = 2;
                        break;
                    }
                    changed = 0;
                    mcBase = 0;
                    phaseHint = 0;
                    cursorMode = 0;
                    break;
                }
            }

            if (this.actionState.getPendingIndex() == -1 && this.actionState.getPhase() == -1) {
                if (this.actionState.isPaused()) {
                    BattleSystem.get().setStatus(1, 5);
                    this.actionState.setPaused(false);
                }
                modalActive = 0;
            }

            this.actionState.resetKind();
        } else {
            mcBase = 0;
            cursorMode = 0;
            changed = 0;
            modalActive = 1;
        }

        this.updateAttackRoll(sel, this.currentIndex);

        // The detail is drawn at itemIconPositions[0], the spot drawEquipment uses, rather than
        // the ability panel spot.
        if ((trigger & 240) != 0) {
            BattleSystem.get().setStatus(1, 5);
            if (modalActive != 0) {
                drawBuffer.setFrame(1, renderer.getValue(1), 5, -1);
                GameState.showSpriteDelayed((int) BattleUiLayouts.itemIconPositions[0].size.posX, (int) BattleUiLayouts.itemIconPositions[0].size.posY, 1, drawBuffer, sel.right, sel.bottom);
            }
            if (prevColor != sel.left) {
                SoundEffects.playSe(100);
            } else {
                SoundEffects.playSe(102);
            }
        }

        if ((trigger & 1) != 0) {
            // Bit of the current entry's type in column 1 of the tables
            int memberMask;
            // Example: race 3 gives 0x8 and race 6 gives 0x100; any race above 11 gives 255.
            switch (actionEntries[currentIndex].race) {
                case 0x0:
                    memberMask = 1;
                    break;
                case 0x1:
                    memberMask = 0x2;
                    break;
                case 0x2:
                    memberMask = 0x4;
                    break;
                case 0x3:
                    memberMask = 0x8;
                    break;
                case 0x4:
                    memberMask = 0x10;
                    break;
                case 0x5:
                    memberMask = 0x20;
                    break;
                case 0x6:
                    memberMask = 0x100;
                    break;
                case 0x7:
                    memberMask = 0x200;
                    break;
                case 0x8:
                    memberMask = 0x400;
                    break;
                case 0x9:
                    memberMask = 0x800;
                    break;
                case 0xa:
                    memberMask = 0x1000;
                    break;
                case 0xb:
                    memberMask = 0x2000;
                    break;
                default:
                    memberMask = 255;
                    break;
            }

            int filterIdx = 0;
            // All 64 entries are cleared to empty before the list is rebuilt, so a shorter list
            // leaves no stale entries.
            for (int k = 0; k < 64; k++) {
                this.candidateIndices[k] = 255;
            }
            this.candidateCount = 0;
            activeSlot = sel.left;

            switch (sel.left) {
                // Slot 0 lists weapons (kind 2). Slot 3 lists armor ids 1-30, and slots 1, 2 and 4
                // list armor ids 31-45, 46-62 and 63-75. A cell counts only when it has a free
                // count and column 1 of its table row shares the member's bit.
                case 0:
                    // Entries of kind 2 matching the mask
                    for (int i = 0; i < 186; i++) {
                        int v = countFreeSlots(i, 0);
                        if (v != 0) {
                            int ci = cellTargets[i].x;
                            int ri = cellTargets[i].y;
                            if (ci == 2) {
                                if ((StatTables.equipMasks[ri][1] & memberMask) != 0) {
                                    candidateIndices[candidateCount++] = i;
                                }
                            }
                        }
                    }
                    break;

                case 3:
                    // Entries of kind 3 with rows 1 to 30 matching the mask
                    for (int i = 0; i < 186; i++) {
                        int v = countFreeSlots(i, 0);
                        if (v != 0) {
                            int ci = cellTargets[i].x;
                            int ri = cellTargets[i].y;
                            if (ci == 3) {
                                if (ri <= 0 || ri > 0x1e) {
                                    continue;
                                }
                                int idx = cellTargets[i].y;
                                if ((StatTables.spellMasks[idx][1] & memberMask) != 0) {
                                    candidateIndices[candidateCount++] = i;
                                }
                            }
                        }
                    }
                    break;

                default:
                    // Entries of kind 3 within the row range of the selected category
                    switch (sel.left) {
                        case 0x1:
                            filterIdx = 0x18;
                            break;
                        case 0x2:
                            filterIdx = 0x19;
                            break;
                        case 0x4:
                            filterIdx = 0x1a;
                            break;
                        default:
                            break;
                    }

                    for (int i = 0; i < 186; i++) {
                        int v = countFreeSlots(i, 0);
                        if (v != 0) {
                            int ci = cellTargets[i].x;
                            int ri = cellTargets[i].y;
                            if (ci == 3) {
                                switch (filterIdx) {
                                    case 0x18:
                                        if (ri < 0x1f || ri > 0x2d) {
                                            continue;
                                        }
                                        break;

                                    case 0x19:
                                        if (ri < 0x2e || ri > 0x3e) {
                                            continue;
                                        }
                                        break;

                                    case 0x1a:
                                        if (ri < 0x3f || ri > 0x4b) {
                                            continue;
                                        }
                                        break;

                                    default:
                                        break;
                                }

                                int idx = cellTargets[i].y;
                                if ((StatTables.spellMasks[idx][1] & memberMask) != 0) {
                                    candidateIndices[candidateCount++] = i;
                                }
                            }
                        }
                    }
                    break;
            }

            // Exchange sort: each later entry that ranks higher is swapped into position i. ci is
            // read again for every j because a swap replaces entry i.
            if (sel.left == 0) {
                /*
                 * Sort by:
                 * - column 2 (desc)
                 * - column 3 (desc)
                 * - column 0 (asc)
                 */
                int[][] attackData = StatTables.equipMasks;
                for (int i = 0; i < candidateCount; i++) {
                    for (int j = i + 1; j < candidateCount; j++) {
                        int ci = this.cellTargets[this.candidateIndices[i]].y;
                        int cj = this.cellTargets[this.candidateIndices[j]].y;
                        boolean swapped = false;

                        if (attackData[cj][2] > attackData[ci][2]) swapped = true;
                        else if (attackData[cj][2] == attackData[ci][2]) {
                            if (attackData[cj][3] > attackData[ci][3]) {
                                swapped = true;
                            } else if (attackData[cj][3] == attackData[ci][3]) {
                                if (attackData[cj][0] < attackData[ci][0]) swapped = true;
                            }
                        }
                        if (swapped) {
                            int temp = candidateIndices[j];
                            candidateIndices[j] = candidateIndices[i];
                            candidateIndices[i] = temp;
                        }
                    }
                }
            } else {
                /*
                 * Sort by:
                 * - column 2 (desc)
                 * - column 3 (asc)
                 * - column 0 (asc)
                 */
                int[][] mag = StatTables.spellMasks;
                // Armor uses the same exchange sort, but column 3 ascends here where weapons
                // descend.
                for (int i = 0; i < candidateCount; i++) {
                    for (int j = i + 1; j < candidateCount; j++) {
                        int ci = this.cellTargets[this.candidateIndices[i]].y;
                        int cj = this.cellTargets[this.candidateIndices[j]].y;
                        boolean swapped = false;

                        if (mag[cj][2] > mag[ci][2]) swapped = true;
                        else if (mag[cj][2] == mag[ci][2]) {
                            if (mag[cj][3] < mag[ci][3]) {
                                swapped = true;
                            } else if (mag[cj][3] == mag[ci][3]) {
                                if (mag[cj][0] < mag[ci][0])
                                    swapped = true;
                            }
                        }
                        if (swapped) {
                            int temp = candidateIndices[j];
                            candidateIndices[j] = candidateIndices[i];
                            candidateIndices[i] = temp;
                        }
                    }
                }
            }
            // Closing entry after the candidates
            candidateIndices[candidateCount++] = 240;

            if (candidateCount == 0) {
                SoundEffects.playSe(102);
                changed = 0;
            } else {
                SoundEffects.playSe(101);
                changed = 1;
            }
        }

        if ((trigger & 2) != 0) {
            SoundEffects.playSe(111);
            changed = 2;
        }

        switch (cursorMode) {
            default:
                break;
            case 1:
                ctrl.activate();
                ctrl.setCurX(mcBase);
                ctrl.setCurY(phaseHint);
                break;
            case 2:
                ctrl.deactivate();
                break;
        }

        return changed;
    }

    public final CharacterStats getActionEntry(int unitType) {
        return this.actionEntries[unitType];
    }

    private static ByteRecord[] statusCompareRecords;
    private static ByteRecord[] statsPanelRecords;
    private static ByteRecord[] enemyGridRecords;
    private static byte[][] byteTable;
    private static int[] accuracyGrowth;
    private static int[] luckGrowth;
    public ActionSlot battleInput;
    public int selectedX;
    public int selectedY;
    public int cursorState;

    /**
     * Steps the cursor over the six visible candidates, two rows of three, in statusThree. On
     * confirm it swaps the chosen item into activeSlot, returns the old one to the inventory, and
     * returns 1. It returns 2 on cancel and 250 to 254 for touch buttons.
     */
    final int advanceWalk() {
        BattleState gState = getCurrentCharacter();
        SpriteSlot mainSlot = getMainWidget();
        int result = 0;

        //Store the cursor rect
        Rect cursorRect = gState.statusThree;
        int y  = cursorRect.top,
            x = cursorRect.left;

        // get the maximum y cursor position
        int yMax            = getColumnOffset(candidateCount, 2);

        int key = InputState.trigger;
        switch(key)
        {
            case 16:
                //if the x cursor is not on the last visible cell then just increment it
                if(cursorRect.left < 5)
                    cursorRect.left++;

                //Else we might want to change the row
                else if(cursorRect.top < yMax)
                {
                    //Increment to the next row
                    cursorRect.top++;

                    //And move the column back by one row of the page
                    cursorRect.left -= 2;
                }
                break;
            case 32:
                //if the x cursor is more than 0 then just decrement it
                if(cursorRect.left > 0)
                    cursorRect.left--;

                //Else we might want to change the row
                else if(cursorRect.top > 0)
                {
                    //Goto the previous row
                    cursorRect.top--;

                    //And move the column forward by one row of the page
                    cursorRect.left += 2;
                }
                break;
            case 64:
            case 80:
            case 96:
                if(cursorRect.left > 2)
                    cursorRect.left -= 3;
                else if(cursorRect.top > 0)
                    cursorRect.top--;
                break;
            case 128:
            case 144:
            case 160:
                if(cursorRect.left < 3)
                    cursorRect.left += 3;
                else if(cursorRect.top < yMax)
                    cursorRect.top++;
                break;
        }

        PageScroller scroller = pageScroller;
        // in stays null without a controller; only touch kind 16 reads it.
        TouchPoint in = actionState != null ? actionState.getInput() : null;
        int pageChanged = 0;
        int redrawDetail = 1;
        int redrawList = 1;
        int world = 0,
            mouseX  = 0,
            mouseY  = 0;

        if(actionState != null)
        {
            final int inputState    = actionState.getInputState();
            final int processedKind = actionState.getKind();
            switch(processedKind)
            {
                case 0:
                    if((inputState & 4) != 0)
                        result = 254;
                    mouseX  = GlStateSetup.divideByTwo((int)BattleUiLayouts.timerLayouts[0].size.posX);
                    mouseY  = GlStateSetup.divideByTwoOffset((int)BattleUiLayouts.timerLayouts[0].size.posY);
                    world   = 1;
                    break;
                case 1:
                    if((inputState & 4) != 0)
                        result = 253;
                    mouseX  = GlStateSetup.divideByTwo((int)BattleUiLayouts.timerLayouts[1].size.posX);
                    mouseY  = GlStateSetup.divideByTwoOffset((int)BattleUiLayouts.timerLayouts[1].size.posY);
                    world   = 1;
                    break;
                case 2:
                    if((inputState &  4096) != 0 || (inputState &  1) != 0)
                    {
                        cursorRect.top = cursorRect.top > 1 ? cursorRect.top - 1 : 0;
                        key = 64;
                    }
                    world = 2;
                    break;
                case 3:
                    if((inputState &  4096) != 0 || (inputState &  1) != 0)
                    {
                        cursorRect.top++;
                        if(cursorRect.top > yMax)
                            cursorRect.top = yMax;

                        key = 128;
                    }
                    world = 2;
                    break;
                case 4:
                    if((inputState & 4) != 0)
                    {
                        if((statusFlags & 2) != 0)
                            SoundEffects.playSe(102);
                        else
                            result = 252;
                    }
                    world = 2;
                    break;
                case 5:
                    if((inputState & 4) != 0)
                    {
                        if((statusFlags & 16) != 0)
                            SoundEffects.playSe(102);
                        else
                            result = 251;
                    }
                    world = 2;
                    break;
                case 6:
                    if((inputState & 4) != 0)
                        SoundEffects.playSe(101);
                    world = 2;
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                {
                    //Get the pending item index
                    final int pendingIndex = actionState.getPendingIndex();

                    //If this is a regular selection then process the current selection for this inventory type
                    if((inputState &  4) != 0)
                    {
                        //If the pending index is -1 then this is the start of the selection
                        if(pendingIndex == -1)
                        {
                            actionState.setPhase(processedKind);
                            world = 0;
                        }
                        else
                        {
                            //Take this item and move the cursor onto it
                            x = (x == pendingIndex) ? (255) : (x);
                            cursorRect.left   = pendingIndex;
                            actionState.setPaused(true);

                            world = 1;
                            mouseX  = computeX(cursorRect.left, 10);
                            mouseY  = computeY(cursorRect.left, 10);

                            //Now set the key press
                            key = 64;
                        }
                    }
                    else if(pendingIndex == -1)
                        world = 2;
                    else
                        world = 0;

                    // Cell taps skip the enemy layout refresh and draw the comparison panel
                    // instead.
                    redrawList = 0;
                    break;
                }
                case 16:
                    //If the page was scrolled to another page then move the cursor row there
                    if(scroller.onTouchEvent((int)in.posX, (int)in.posY, in.flags) > 0 && scroller.getCurrentPage() != cursorRect.top)
                    {
                        cursorRect.top = scroller.getCurrentPage();
                        key = 128;
                        pageChanged = 1;
                    }
                    world = 2;
                    break;
                case 18:
                    world = 2;
                    break;
                default:
                {
                    final int phase = actionState.getPhase();
                    if(phase != -1)
                    {
                        //Once the phase has finished, confirm the item selection
                        if(actionState.getPhaseStep() == 0)
                        {
                            switch(phase)
                            {
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                    key = 1;
                                    break;
                            }
                            actionState.setPhase(-1);
                        }
                        world = 0;
                    }
                    else if(actionState.getPendingIndex() == -1 && actionState.getHeldIndex() == -1)
                        world = 2;
                    else
                        world = 0;
                    break;
                }
            }

            if(actionState.getPendingIndex() == -1 && actionState.getPhase() == -1)
            {
                if(actionState.isPaused())
                {
                    //Set the state
                    BattleSystem.get().setStatus(1, 5);

                    //And clear the hold
                    actionState.setPaused(false);
                }
                redrawDetail = 0;
            }
            actionState.resetKind();
        }

        //Update the arrow cursors
        arrowWindows[0].setPosition(BattleUiLayouts.itemIconPositions[65].size.posX, BattleUiLayouts.itemIconPositions[65].size.posY);
        arrowWindows[1].setPosition(BattleUiLayouts.itemIconPositions[66].size.posX, BattleUiLayouts.itemIconPositions[66].size.posY);

        //If a key press was found then we process from the initial switch
        if((key & 240) != 0)
        {
            //Ensure that the cursor is not on an empty cell
            Rect cursor       = getCurrentCharacter().statusThree;
            // Example: with 8 list entries, top 1 and left 5 read entry 8, which is empty, so left
            // steps back to 4.
            while(candidateIndices[cursor.left + (cursor.top * 3)] == 255)
                cursor.left--;

            //Update the arrow cursors
            if(cursorRect.top == 0)                           arrowWindows[0].setActive(false);
            else if(cursorRect.top > 0)                       arrowWindows[0].setActive(true);

            //Update the arrow cursors
            if(cursorRect.top == yMax)                        arrowWindows[1].setActive(false);
            else if(cursorRect.top < yMax)                    arrowWindows[1].setActive(true);

            //Redraw the stuff
            if(redrawList != 0)                               actionState.layoutEnemies();
            // The grid is redrawn on every move; redrawList and redrawDetail decide what is drawn
            // around it.
            drawEnemyGrid();
            if(redrawList == 0)                               drawStatusCompare();
            if(redrawDetail != 0)                             drawEquipment();

            //Play sounds
            if(y != cursorRect.top)
            {
                if(pageChanged == 0)
                {
                    SoundEffects.playSe(100);
                    scroller.setPage(cursorRect.top);
                }
            }
            else if(x != cursorRect.left)
                SoundEffects.playSe(100);
            else
                SoundEffects.playSe(102);
        }

        //Or we had a selection, so lets do that
        if((key & 1) != 0)
        {
            Rect cursor = getCurrentCharacter().statusThree;
            // The member's stats are changed in place, so the new item takes effect as soon as it
            // is written below.
            CharacterStats gr           = getEquipEntry();
            int     mValue  = candidateIndices[cursor.left + (cursor.top * 3)];
            byte    oValue	= 0;
            switch(activeSlot)
            {
                case 0:
                    oValue	= gr.weapon; break;
                case 1:
                    oValue	= gr.helmet; break;
                case 2:
                    oValue	= gr.armor ; break;
                case 3:
                    oValue	= gr.shield; break;
                case 4:
                    oValue	= gr.accessory; break;
            }

            int eValue;

            //If this is an unequip command then process it
            if(mValue == 240)
            {
                //Play unequip sound
                SoundEffects.playSe(115);

                //Set the inventory type
                int itemType = (activeSlot == 0) ? (2) : (3);
                //Give the old item back
                if(oValue != 0)
                    GameState.getInstance().addItem(itemType, oValue, 1);

                eValue = 0;
            }
            else
            {
                //Play equip selection sound
                SoundEffects.playSe(114);

                //Remove this item and give the old one back
                int itemType = cellTargets[mValue].x;
                // The chosen item leaves the inventory before the old one is returned under the
                // same kind.
                eValue = cellTargets[mValue].y;
                GameState.getInstance().removeItem(itemType, eValue, 1);
                if(oValue != 0)
                    GameState.getInstance().addItem(itemType, oValue, 1);
            }

            //Set the new value
            switch(activeSlot)
            {
                case 0:
                    gr.weapon = (byte)eValue; break;
                case 1:
                    gr.helmet = (byte)eValue; break;
                case 2:
                    gr.armor = (byte)eValue	; break;
                case 3:
                    gr.shield = (byte)eValue; break;
                case 4:
                    gr.accessory = (byte)eValue; break;
            }

            //Update the stats for this character
            this.recalculateStats(currentIndex);

            //Finally lets select this slot again
            cursor.left = activeSlot;
            result = 1;
        }

        //Close this menu if thats what we want
        if((key & 2) != 0)
        {
            SoundEffects.playSe(111);
            result = 2;
        }

        switch(world)
        {
            case 0:
                break;
            case 1:
                mainSlot.activate();
                mainSlot.setCurX(mouseX);
                mainSlot.setCurY(mouseY);
                break;
            case 2:
                mainSlot.deactivate();
                break;
        }

        return result;
    }

    /**
     * Raises actionEntries[idx] by one level when exp has reached the threshold for its level.
     * It returns false, with nothing changed, when level is 99 or more or the threshold is not
     * met. Only one step is applied per call.
     */
    final boolean growStats(int idx) {
        CharacterStats gState = actionEntries[idx];
        // gState and gr refer to the same object as actionEntries[idx].
        CharacterStats gr	  = actionEntries[idx];
        boolean enoughExp   = gr.level < 99
            ? ExpTable.expThresholds[gr.level] <= gr.experience
            : false;

        if(!enoughExp)
            return false;

        // mType is the new level. race selects the accuracy and luck growth rows.
        int mType       = actionEntries[idx].level + 1;
        byte mLock       = actionEntries[idx].race;

        //Get the stat increase rates
        int saK  = StatGrowthTable.calculateStatGain(actionEntries[idx], mType, 0),
            saBl = StatGrowthTable.calculateStatGain(actionEntries[idx], mType, 1),
            saV  = StatGrowthTable.calculateStatGain(actionEntries[idx], mType, 2),
            saW  = StatGrowthTable.calculateStatGain(actionEntries[idx], mType, 3),
            saMp = StatGrowthTable.calculateStatGain(actionEntries[idx], mType, 4),
            saG  = StatGrowthTable.calculateStatGain(actionEntries[idx], mType, 5),
            saR  = StatGrowthTable.calculateStatGain(actionEntries[idx], mType, 6),
            saQ  = StatGrowthTable.calculateStatGain(actionEntries[idx], mType, 7);

        //Apply all those increases
        actionEntries[idx].level            = mType;
        actionEntries[idx].hpMultiplier    += saK          ;
        actionEntries[idx].mpMultiplier    += saBl         ;
        actionEntries[idx].defense          += saV          ;
        actionEntries[idx].agility          += saW          ;
        actionEntries[idx].intelligence     += saMp         ;
        actionEntries[idx].magicDefense      += saG          ;
        actionEntries[idx].spirit           += saR          ;
        actionEntries[idx].attack           += saQ          ;

        //Now apply acc/lck/evd, capped at 255
        int m = gState.accuracy + accuracyGrowth[mLock];
        gState.accuracy    = (short)(m > 255 ? 255 : m);
        m               = gState.luck       + luckGrowth[mLock];
        gState.luck        = (short)(m > 255 ? 255 : m);
        // Evade grows by the same gain as agility, saW.
        m               = gState.evade      +       saW;
        gState.evade       = (short)(m > 255 ? 255 : m);

        // Gains go to counts 0, 1 and 5 to 10 for the level-up messages; counts 2 to 4 keep
        // whatever they held.
        commandMenu.counts[0] = saK;
        commandMenu.counts[1] = saBl;
        commandMenu.counts[5] = saV;
        commandMenu.counts[6] = saW;
        commandMenu.counts[7] = saMp;
        commandMenu.counts[8] = saG;
        commandMenu.counts[9] = saR;
        commandMenu.counts[10] = saQ;

        return true;
    }

    public EffectManager positionB;
    /**
     * Id of the script that runScript executes, 255 when idle; setState starts one.
     */
    public int brightness;

    public EffectManager2 effectBank;
    public int selectedSlot;
    /**
     * fadeStep is the position in the script, wipeStep the frames still to wait, and blendLevel
     * the variant some opcodes branch on.
     */
    private int fadeStep;
    private int wipeStep;
    private int blendLevel;
    public int lastTileY;

    private static ByteRecord[] formationRecords;
    private static ByteRecord[] magicSlotRecords;

    /**
     * Each member's effect sprite index in battleLog, -1 for none.
     */
    public int[] baseTimers;
    public SpriteEffect[] actorSlots;
    public int maxSlots;
    private static int[] intTableA;
    private static int[] intTableB;
    public Vector3[] vectors;
    public int[] rowValues;

    // Moves the cursor over the 3x3 slot grid (left = cell, top = scrolled row) and handles touch controls.
    final int stepMovement() {
        BattleState currentCharacterState = getCurrentCharacter();
        SpriteSlot mainWidget = getMainWidget();
        int resultCode = 0;

        // Twenty-four packed ability ids in rows of three, read at top * 3 + left with top 0 to 5
        // and left 0 to 8.
        byte[] tileTable = getCharacterStats().packTable();
        Rect pos = currentCharacterState.statusOne;
        int prevTop = pos.top;
        int prevLeft = pos.left;

        int triggerButtons = InputState.trigger;

        // Page jumps here also reset the cell to 0, unlike stepItemMenu.
        switch (triggerButtons) {
            case 16:
                if (pos.left < 8) {
                    pos.left++;
                } else if (pos.top < 5) {
                    pos.top++;
                    pos.left -= 2;
                }
                break;
            case 32:
                if (pos.left > 0) {
                    pos.left--;
                } else if (pos.top > 0) {
                    pos.top--;
                    pos.left += 2;
                }
                break;
            case 64:
            case 80:
            case 96:
                if (pos.left > 2) {
                    pos.left -= 3;
                } else if (pos.top > 0) {
                    pos.top--;
                }
                // Arrow states are updated here on pad moves and again in the movement block
                // below, which also covers touch moves.
                if (pos.top == 4) {
                    arrowWindows[1].setActive(true);
                }
                if (pos.top == 0) {
                    arrowWindows[0].setActive(false);
                }
                break;
            case 128:
            case 144:
            case 160:
                if (pos.left < 6) {
                    pos.left += 3;
                } else if (pos.top < 5) {
                    pos.top++;
                }
                if (pos.top == 5) {
                    arrowWindows[1].setActive(false);
                }
                if (pos.top == 1) {
                    arrowWindows[0].setActive(true);
                }
                break;
            case 256:
                pos.top += 3;
                if (pos.top > 5) {
                    pos.top = 5;
                }
                triggerButtons = 128;
                pos.left = 0;
                break;
            case 512:
                pos.top -= 3;
                if (pos.top < 0) {
                    pos.top = 0;
                }
                triggerButtons = 64;
                pos.left = 0;
                break;
        }

        PageScroller pageScroller = this.pageScroller;
        TouchPoint activeTouch = actionState != null ? actionState.getInput() : null;
        boolean restoreWindowVisible = true;
        int mode = 0;
        boolean highlightsBlockTouch = false;
        int buttonX = 0;
        int buttonY = 0;

        if (actionState != null) {
            int integerAction = actionState.getInputState();
            int n = actionState.getKind();
            switch (n) {
                default:
                    int startIndex = actionState.getPhase();
                    // A finished cell tap on cell kinds 7 to 15 becomes a confirm.
                    if (startIndex != -1) {
                        if (actionState.hasSelectedTarget() == 0) {
                            switch (startIndex) {
                                default:
                                    break;
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15: {
                                    triggerButtons = 1;
                                    break;
                                }
                            }
                            actionState.setPhase(-1);
                            mode = 0;
                            resultCode = 0;
                            buttonX = 0;
                            buttonY = 0;
                            break;
                        }
                        break;
                    } else if ((actionState.getPendingIndex() == -1) && (actionState.getSavedKind() == -1)) {
                        mode = 2;
                        break;
                    }
                    break;
                case 0:
                    if ((integerAction & 4) != 0) {
                        resultCode = 254;
                    }
                    mode = 1;
                    buttonX = GlStateSetup.divideByTwo((int) BattleUiLayouts.timerLayouts[0].size.posX);
                    buttonY = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.timerLayouts[0].size.posY);
                    break;
                case 1:
                    if ((integerAction & 4) != 0) {
                        resultCode = 253;
                    }
                    mode = 1;
                    buttonX = GlStateSetup.divideByTwo((int) BattleUiLayouts.timerLayouts[1].size.posX);
                    buttonY = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.timerLayouts[1].size.posY);
                    break;
                case 2:
                    // Mask 4097 accepts either of two input bits as a press on the scroll arrow.
                    if ((integerAction & 4097) != 0) {
                        pos.top--;
                        if (pos.top < 0) {
                            pos.top = 0;
                        }
                        triggerButtons = 64;
                    }
                    mode = 2;
                    break;
                case 3:
                    if ((integerAction & 4097) != 0) {
                        pos.top++;
                        if (pos.top > 5) {
                            pos.top = 5;
                        }
                        triggerButtons = 128;
                    }
                    mode = 2;
                    break;
                case 16:
                    // A scroller touch that lands on another page moves the top row there and
                    // suppresses the sound and scroller update below.
                    if (pageScroller.onTouchEvent((int) activeTouch.posX, (int) activeTouch.posY, activeTouch.flags) > 0) {
                        if (pageScroller.getPage() != pos.top) {
                            pos.top = pageScroller.getPage();
                            triggerButtons = 128;
                            highlightsBlockTouch = true;
                        }
                    }
                    mode = 2;
                    break;
                case 4:
                    if ((integerAction & 4) != 0) {
                        if ((statusFlags & 0x2) != 0) {
                            SoundEffects.playSe(102);
                        } else {
                            SoundEffects.playSe(101);
                        }
                    }
                    mode = 2;
                    break;
                case 5:
                    if ((integerAction & 4) != 0) {
                        if ((statusFlags & 0x10) != 0) {
                            SoundEffects.playSe(102);
                        } else {
                            resultCode = 251;
                        }
                    }
                    mode = 2;
                    break;
                case 6:
                    if ((integerAction & 4) != 0) {
                        resultCode = 250;
                    }
                    mode = 2;
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15: {
                    int targetIndex = actionState.getPendingIndex();
                    if ((integerAction & 4) != 0) {
                        if (targetIndex == -1) {
                            actionState.setPhase(n);
                            mode = 0;
                            resultCode = 0;
                            buttonX = 0;
                            buttonY = 0;
                        } else {
                            if (prevLeft == targetIndex) {
                                prevLeft = 255;
                            }
                            pos.left = targetIndex;
                            actionState.setPaused(true);
                            triggerButtons = 64;
                            buttonX = computeX(pos.left, 6);
                            buttonY = computeY(pos.left, 6);
                            mode = 1;
                        }
                    } else if (targetIndex == -1) {
                        mode = 2;
                        resultCode = 0;
                        buttonX = 0;
                        buttonY = 0;
                    } else {
                        mode = 0;
                        resultCode = 0;
                        buttonX = 0;
                        buttonY = 0;
                    }
                    break;
                }
                case 18:
                    mode = 2;
                    break;
            }
            if ((actionState.getPendingIndex() == -1) && (actionState.getPhase() == -1)) {
                if (actionState.isPaused()) {
                    BattleSystem.get().setStatus(1, 5);
                    actionState.setPaused(false);
                }
                restoreWindowVisible = false;
            }
            actionState.resetKind();
        }

        // tileIndex tracks the ability under the cursor every frame, and confirm checks it with
        // canUseAbility. Example: top 2 and left 4 read entry 10.
        currentCharacterState.tileIndex = tileTable[(pos.top * 3) + pos.left];

        // any cursor movement: refresh the scroll arrows and the panels
        if ((triggerButtons & 240) != 0) {
            if (pos.top == 5) {
                arrowWindows[1].setActive(false);
            } else if (pos.top < 5) {
                arrowWindows[1].setActive(true);
            }
            if (pos.top == 0) {
                arrowWindows[0].setActive(false);
            } else if (pos.top > 0) {
                arrowWindows[0].setActive(true);
            }

            // A row change redraws the ability grid. A pad move also plays the sound and moves the
            // scroller; a scroller touch already moved it.
            if (prevTop != pos.top) {
                drawMagicSlots();
                if (!highlightsBlockTouch) {
                    SoundEffects.playSe(100);
                    pageScroller.setPage(pos.top);
                }
            } else if (prevLeft != pos.left) {
                SoundEffects.playSe(100);
            } else {
                SoundEffects.playSe(102);
            }
            drawStatsPanel();
            if (restoreWindowVisible) {
                drawTimers();
            }
        }

        // Confirm is refused with sound 102 when canUseAbility denies the tile. The result then
        // stays as the touch handling left it.
        if ((triggerButtons & 1) != 0) {
            if (!canUseAbility(currentCharacterState.tileIndex)) {
                SoundEffects.playSe(102);
            } else {
                SoundEffects.playSe(101);
                resultCode = 1;
            }
        }

        if ((triggerButtons & 2) != 0) {
            SoundEffects.playSe(111);
            resultCode = 2;
        }
        switch (mode) {
            case 1:
                mainWidget.activate();
                mainWidget.setCurX(buttonX);
                mainWidget.setCurY(buttonY);
                break;
            case 2:
                mainWidget.deactivate();
                break;
        }
        return resultCode;
    }

    /**
     * Draws each member's HP over max HP at x 398 and 436, in rows 10 pixels apart from y 270. A
     * row is gray when HP is 0 and cyan when HP is at most a tenth of max. Example: max 95 turns
     * cyan at 9 or less.
     */
    public final void drawHpBars() {
        battleTimer.configure(0, 24);
        BattleSystem.get().setStatus(0, 24);
        for (int i = 0; i < 4; i++) {
            BattleUnit ch = actors[i];
            int c = -1;
            if (ch.hp == 0) {
                c = -6250336;
            } else if (ch.hp <= ch.maxHp / 10) {
                c = -16711681;
            }
            battleTimer.setLayer(0);
            renderer.setSlot(0);
            battleTimer.restart();
            battleTimer.setSpeed(1);
            renderer.setLayer(24);
            renderer.createSpriteCommand(ch.hp, 398, 270 + (i * 10), c,
                    (short) 3, (short) 9, (short) 0);
            renderer.createImageCommand(17, 398, 270 + (i * 10), c);
            renderer.createSpriteCommand(ch.maxHp, 436, 270 + (i * 10), c,
                    (short) 3, (short) 9, (short) 0);
        }
    }

    /**
     * Draws each member's MP at x 470 on the same rows, colored by HP just as drawHpBars colors
     * it.
     */
    public final void drawMpBars() {
        BattleSystem.get().setStatus(0, 25);
        renderer.setSlotValue((short) 0, 25);
        for (int i = 0; i < 4; i++) {
            BattleUnit ch = actors[i];
            int c = -1;
            if (ch.hp == 0) {
                c = -6250336;
            } else if (ch.hp <= ch.maxHp / 10) {
                c = -16711681;
            }

            battleTimer.setLayer(0);
            renderer.setSlot(0);
            battleTimer.restart();
            battleTimer.setSpeed(1);
            renderer.setLayer(25);
            renderer.createSpriteCommand(ch.mp, 470, 270 + (i * 10), c,
                    (short) 3, (short) 9, (short) 0);
        }
    }

    public final void resetEvents() {
        drawPartyMenu(255);
    }

    final void resetSprites() {
        drawSlotNames(255);
    }

    // Runs one opcode of the current UI script; opcode 254 waits six frames, 255 ends the script.
    final void runScript() {
        // 255 means no script. One opcode runs per call, once any wait from opcode 254 has counted
        // down.
        if (brightness != 255) {
            if (wipeStep > 0) {
                wipeStep--;
            } else {
                // fadeStep advances before the opcode runs. The 255 entry resets it, so a script
                // must run to its end for the next one to start at position 0.
                switch (ScriptTables.spriteGroups[brightness][fadeStep++]) {
                    case 255:
                        fadeStep = 0;
                        wipeStep = 0;
                        brightness = 255;
                        break;
                    case 8:
                        drawHpBars();
                        break;
                    case 9:
                        drawMpBars();
                        break;
                    case 10:
                        drawPartyMenu(255);
                        break;
                    case 11:
                        drawSlotNames(255);
                        break;
                    case 35:
                        drawEquipment();
                        refreshPartyPanel();
                        playCue(11);
                        showTargetWindow(13);
                        playCue(19);
                        break;
                    case 22:
                        drawPartyMenu(255);
                        drawHpBars();
                        drawMpBars();
                        drawSlotNames(255);
                        break;
                    case 21:
                        getEffectWidget().deactivate();
                        getFlashWidget().deactivate();
                        getMainWidget().deactivate();
                        getExtraWidget().deactivate();
                        // Opcode 21 hides every cursor widget, the page scroller and both arrows.
                        this.pageScroller.setEnabled(false);
                        arrowWindows[0].setActive(false);
                        arrowWindows[1].setActive(false);
                        break;
                    case 26:
                        playCue(11);
                        showTargetWindow(11);
                        break;
                    case 29:
                        playCue(11);
                        if (blendLevel == 0) {
                            showTargetWindow(12);
                        } else {
                            showTargetWindow(13);
                        }
                        break;
                    case 32:
                        playCue(11);
                        showTargetWindow(13);
                        break;
                    case 34:
                        playCue(11);
                        switch (blendLevel) {
                            case 0: {
                                showTargetWindow(14);
                                break;
                            }
                            case 1: {
                                showTargetWindow(15);
                                break;
                            }
                            case 2: {
                                showTargetWindow(17);
                                break;
                            }
                            case 3: {
                                showTargetWindow(16);
                                break;
                            }
                            case 4: {
                                showTargetWindow(18);
                                break;
                            }
                        }
                        break;
                    case 23:
                        playCue(11);
                        playCue(19);
                        playCue(5);
                        break;
                    case 254:
                        wipeStep = 6;
                        break;
                    case 19:
                        showTargetWindow(19);
                        break;
                    case 20:
                        playCue(19);
                        getMainWidget().deactivate();
                        break;
                    // Opcode 33 opens the candidate list at its first cell. The arrows go to
                    // positions 24 and 25, with the down arrow only when more than six candidates
                    // exist, and the scroller spans every candidate row.
                    case 33: {
                        BattleState currentCharacterState =
                                getCurrentCharacter();
                        Rect pos = currentCharacterState.statusThree;
                        PageScroller pageScroller = this.pageScroller;

                        pos.left = 0;
                        pos.top = 0;
                        arrowWindows[0].setPosition(BattleUiLayouts.itemIconPositions[24].size.posX, BattleUiLayouts.itemIconPositions[24].size.posY);
                        arrowWindows[1].setPosition(BattleUiLayouts.itemIconPositions[25].size.posX, BattleUiLayouts.itemIconPositions[25].size.posY);
                        getMainWidget().setCurX(computeX(0, 10));
                        getMainWidget().setCurY(computeY(0, 10));
                        if (candidateCount > 6) {
                            arrowWindows[1].setActive(true);
                            arrowWindows[1].notifyFrameBegin();
                        } else {
                            arrowWindows[1].setActive(false);
                        }
                        arrowWindows[0].setActive(false);
                        if (BattleInputController.isSaveAllowed()) {
                            getMainWidget().activate();
                        } else {
                            getMainWidget().deactivate();
                        }
                        if (BattleInputController.isSaveAllowed()) {
                            drawItemList();
                        }
                        Vector4 bounds =
                                BattleUiLayouts.summaryPanelLayouts[2].position;
                        pageScroller.setEnabled(true);
                        pageScroller.setOffset(bounds.xValue, bounds.yValue);
                        pageScroller.setScale(bounds.wValue);
                        pageScroller.setColumns(getColumnOffset(candidateCount, 2) + 1);
                        pageScroller.setHitArea(0, 0, (int) bounds.zValue,
                                (int) bounds.wValue);
                        pageScroller.setPage(pos.top);
                        pageScroller.refresh();

                        if (BattleInputController.isSaveAllowed()) {
                            actionState.setPaused(true);
                            actionState.setPendingIndex(pos.left);
                        } else {
                            actionState.setPaused(false);
                        }
                        drawEnemyGrid();
                        drawStatusCompare();
                        break;
                    }
                    // Opcode 31 returns to the slot cursor on selectedSlot and redraws its detail.
                    case 31: {
                        BattleState currentCharacterState =
                                getCurrentCharacter();
                        Rect pos = currentCharacterState.statusThree;
                        applySlotPosition(pos, selectedSlot);
                        getMainWidget().setCurX(computeX(pos.left, 8));
                        getMainWidget().setCurY(computeY(pos.left, 8));
                        arrowWindows[0].setPosition(BattleUiLayouts.itemIconPositions[24].size.posX, BattleUiLayouts.itemIconPositions[24].size.posY);
                        arrowWindows[1].setPosition(BattleUiLayouts.itemIconPositions[25].size.posX, BattleUiLayouts.itemIconPositions[25].size.posY);
                        if (BattleInputController.isSaveAllowed()) {
                            getMainWidget().activate();
                        } else {
                            getMainWidget().deactivate();
                        }
                        BattleSystem.get().setStatus(1, 5);
                        if (BattleInputController.isSaveAllowed()) {
                            drawBuffer.setSprite(1, renderer.getValue(1), 5, -1);
                            GameState.showSpriteDelayed(
                                    (int) BattleUiLayouts.itemIconPositions[0].size.posX,
                                    (int) BattleUiLayouts.itemIconPositions[0].size.posY,
                                    1, drawBuffer,
                                    pos.right, pos.bottom);
                        }
                        if (BattleInputController.isSaveAllowed()) {
                            actionState.setPaused(true);
                            actionState.setPendingIndex(pos.left);
                        } else {
                            actionState.setPaused(false);
                        }
                        drawEquipment();
                        playCue(19);
                        break;
                    }
                    // Opcode 28 with blendLevel 0 opens the inventory grid on statusTwo, with the
                    // scroller over all 60 rows (59 + 1). Any other level redraws the slot view
                    // instead.
                    case 28: {
                        if (blendLevel == 0) {
                            BattleState currentCharacterState =
                                    getCurrentCharacter();
                            Rect pos = currentCharacterState.statusTwo;
                            Vector4 bounds;
                            int maxRow = getColumnOffset(186, 3);
                            PageScroller pageScroller = this.pageScroller;
                            arrowWindows[0].setPosition(BattleUiLayouts.abilityIconPositions[45].position.posX, BattleUiLayouts.abilityIconPositions[45].position.posY);
                            arrowWindows[1].setPosition(BattleUiLayouts.abilityIconPositions[46].position.posX, BattleUiLayouts.abilityIconPositions[46].position.posY);
                            getMainWidget().setCurX(computeX(pos.left, 7));
                            getMainWidget().setCurY(computeY(pos.left, 7));
                            arrowWindows[0].setActive(true);
                            arrowWindows[0].notifyFrameBegin();
                            if (pos.top == maxRow) {
                                arrowWindows[1].setActive(false);
                            } else {
                                arrowWindows[1].setActive(true);
                                arrowWindows[1].notifyFrameBegin();
                            }

                            if (BattleInputController.isSaveAllowed()) {
                                getMainWidget().activate();
                            } else {
                                getMainWidget().deactivate();
                            }
                            applyTilePosition(pos);
                            drawFormationGrid();
                            DamageCalc miscBit = BattleSystem.get().getFirstPanel();

                            int spellPresence = GameState.getSpellSecondary(pos.right, pos.bottom);
                            if (miscBit.countAt(pos.right + 3, spellPresence) >= 2) {
                                com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect drawArea = new com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect(UiLayouts.textRects[6].rect.xValue, UiLayouts.textRects[6].rect.yValue, UiLayouts.textRects[6].rect.zValue, UiLayouts.textRects[6].rect.wValue);
                                renderer.drawRect(1, 5, drawArea);
                                miscBit.clearAt(pos.right + 3);
                                miscBit.setAt(GameState.getSpellSecondary(pos.right, pos.bottom), true);
                            } else {
                                com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect drawArea = new com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect(UiLayouts.textRects[6].rect.xValue, UiLayouts.textRects[6].rect.yValue, UiLayouts.textRects[6].rect.zValue, UiLayouts.textRects[6].rect.wValue);
                                renderer.drawRect(1, 5, drawArea);
                            }
                            BattleSystem.get().setStatus(1, 5);
                            if (BattleInputController.isSaveAllowed()) {
                                drawBuffer.setSprite(1, renderer.getValue(1), 5, -1);
                                GameState.showSpriteDelayed(
                                        (int) BattleUiLayouts.abilityIconPositions[0].position.posX,
                                        (int) BattleUiLayouts.abilityIconPositions[0].position.posY,
                                        1, drawBuffer, pos.right, pos.bottom);
                            }
                            bounds =
                                    BattleUiLayouts.summaryPanelLayouts[1].position;
                            pageScroller.setEnabled(true);
                            pageScroller.setOffset(bounds.xValue,
                                    bounds.yValue);
                            pageScroller.setScale(bounds.wValue);
                            pageScroller.setColumns(getColumnOffset(186, 3) + 1);
                            pageScroller.setHitArea(0, 0, (int) bounds.zValue,
                                    (int) bounds.wValue);
                            pageScroller.setPage(pos.top);
                            pageScroller.refresh();
                            if (BattleInputController.isSaveAllowed()) {
                                actionState.setPaused(true);
                                actionState.setPendingIndex(pos.left);
                            } else {
                                actionState.setPaused(false);
                            }
                        } else {
                            drawEquipment();
                            refreshPartyPanel();
                        }
                        playCue(19);
                        break;
                    }
                    // Opcode 25 opens the ability page on statusOne. Its six scroller columns
                    // match its six row positions, top 0 to 5.
                    case 25: {
                        BattleState currentCharacterState =
                                getCurrentCharacter();
                        byte[] activeSlots =
                                getCharacterStats().packTable();
                        Rect pos = currentCharacterState.statusOne;
                        Vector4 bounds;
                        PageScroller pageScroller = this.pageScroller;

                        arrowWindows[0].setPosition(BattleUiLayouts.statusIconPositions[50].position.posX, BattleUiLayouts.statusIconPositions[50].position.posY);
                        arrowWindows[1].setPosition(BattleUiLayouts.statusIconPositions[51].position.posX, BattleUiLayouts.statusIconPositions[51].position.posY);
                        getMainWidget().setCurX(computeX(pos.left, 6));
                        getMainWidget().setCurY(computeY(pos.left, 6));
                        if (pos.top == 0) {
                            arrowWindows[0].setActive(false);
                        } else {
                            arrowWindows[0].setActive(true);
                            arrowWindows[0].notifyFrameBegin();
                        }
                        if (pos.top == 5) {
                            arrowWindows[1].setActive(false);
                        } else {
                            arrowWindows[1].setActive(true);
                            arrowWindows[1].notifyFrameBegin();
                        }
                        if (BattleInputController.isSaveAllowed()) {
                            getMainWidget().activate();
                        } else {
                            getMainWidget().deactivate();
                        }
                        try {
                            currentCharacterState.tileIndex =
                                    activeSlots[(pos.top * 3) + pos.left];
                            bounds =
                                    BattleUiLayouts.summaryPanelLayouts[0].position;
                            pageScroller.setEnabled(true);
                            pageScroller.setOffset(bounds.xValue,
                                    bounds.yValue);
                            pageScroller.setScale(bounds.wValue);
                            pageScroller.setColumns(6);
                            pageScroller.setHitArea(0, 0, (int) bounds.zValue,
                                    (int) bounds.wValue);
                            pageScroller.setPage(pos.top);
                            pageScroller.refresh();
                            if (BattleInputController.isSaveAllowed()) {
                                actionState.setPaused(true);
                                actionState.setPendingIndex(pos.left);
                            } else {
                                actionState.setPaused(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        drawMagicSlots();
                        drawStatsPanel();
                        if (BattleInputController.isSaveAllowed()) {
                            drawTimers();
                        }
                        playCue(19);
                        break;
                    }
                }
            }
        }
    }

// Handles battle layout setup, target selection, and per-slot sprite and effect bookkeeping.

	// Cursor route tables, picked by formation type
	private static ByteRecord[] drawStatusCompare;
	private static ByteRecord[] drawMagicSlots;
	private static ByteRecord[] drawEnemyGrid;
	public int statusValue;
	public int activeCount2;
	public int activeCount;
	private TaskList battleRandom;
	public int phase;
	public Vector3[] colorTargets;
	public int formationType;
	private EnemySprite[] enemyBackup;
	public BattleEffect[] damageB;
	private RenderQueue graphicsState;
	public EffectManager effectManager2;
	private StatusPanel statusPanel;
	private CommandPanel commandPanel;
	private MessagePanel messagePanel;
	private TargetPanel targetPanel;
	private EquipPanel equipPanel;
	private ItemPanel itemPanel;
	private InfoBlock infoBlock;
	private EffectPlayer[] effectPlayersB;
	private AnimFrame[] animFramesA;
	private FrameSet[] animFramesB;
	public int[] hitCounts;
	public int depthA;
	public int depthB;
	public int enemyCursor;
	public int[] delayValues;
	public int[] rightIds;
	public int offsetU;
	public int offsetV;
	public int offsetX;
	public int offsetY;
	public int extraOffset;
	public int partySpriteBase;
	public int selectedTarget;
	public int commandCount;
	private int fadeFrames;
	private boolean animating;
	public int displayMode;

	/** Draws the current member's equipment and derived stats. */
	final void setupLayout() {
		CharacterStats stats = getCurrentStats();

		byte itemId = 0;
		BattleSystem.get().setStatus(1, 4);
		BattleSystem.get().getItemWindow().clear();

		renderer.setSlotValue((short) 1, 4);
		battleTimer.setSpan(1, 4);
		battleTimer.setMode(1);
		renderer.setSlot(1);
		battleTimer.isReady();
		battleTimer.setOrder(1);
		renderer.setLayer(4);

		BattleSystem.get().getItemWindow().reset();
		BattleSystem.get().getItemWindow().setSpacing(
				BattleUiLayouts.itemIconPositions[10].size.posX - BattleUiLayouts.itemIconPositions[9].size.posX);

		// Slot 0 is the weapon (kind 2) and slots 1 to 4 are armor (kind 3). Each slot draws its
		// icon at position 9 + 3 * slot and its label at 11 + 3 * slot.
		for (int slot = 0; 5 > slot; slot = (byte) (slot + 1)) {
			int index = slot == 0 ? 2 : 3;

			switch (slot) {
			case 0:
				itemId = stats.weapon;
				break;
			case 1:
				itemId = stats.helmet;
				break;
			case 2:
				itemId = stats.armor;
				break;
			case 3:
				itemId = stats.shield;
				break;
			case 4:
				itemId = stats.accessory;
				break;
			}

			// Only an empty weapon slot gets the empty image 19; empty armor slots show just their
			// label.
			if (0 == itemId && 0 == slot)
				renderer.createImageCommand(19, (int) BattleUiLayouts.itemIconPositions[9].size.posX,
						(int) BattleUiLayouts.itemIconPositions[9].size.posY, -1);

			if (itemId > 0) {
				drawBuffer.configure(1, renderer.getValue(1), 4, -1);
				GameState.showSpriteEffect((int) BattleUiLayouts.itemIconPositions[9 + 3 * slot].size.posX,
						(int) BattleUiLayouts.itemIconPositions[9 + 3 * slot].size.posY, 1, drawBuffer, index, itemId,
						0);
			}

			int eventType = 0;
			switch (slot) {
			case 0:
				eventType = 27;
				break;
			case 1:
				eventType = 30;
				break;
			case 2:
				eventType = 29;
				break;
			case 3:
				eventType = 28;
				break;
			case 4:
				eventType = 31;
				break;
			}

			renderer.drawEffect(eventType, (int) BattleUiLayouts.itemIconPositions[11 + slot * 3].size.posX,
					(int) BattleUiLayouts.itemIconPositions[11 + slot * 3].size.posY, 0);
		}

		renderer.createImageCommand(5, (int) BattleUiLayouts.itemIconPositions[1].size.posX,
				(int) BattleUiLayouts.itemIconPositions[1].size.posY, -1);
		renderer.createImageCommand(6, (int) BattleUiLayouts.itemIconPositions[3].size.posX,
				(int) BattleUiLayouts.itemIconPositions[3].size.posY, -1);
		renderer.createImageCommand(7, (int) BattleUiLayouts.itemIconPositions[5].size.posX,
				(int) BattleUiLayouts.itemIconPositions[5].size.posY, -1);
		renderer.createImageCommand(8, (int) BattleUiLayouts.itemIconPositions[7].size.posX,
				(int) BattleUiLayouts.itemIconPositions[7].size.posY, -1);

		// These four values are the ones drawStatusCompare compares against.
		renderer.createSpriteCommand(StatCalculator.calcAttack(stats),
				(int) BattleUiLayouts.itemIconPositions[2].size.posX,
				(int) BattleUiLayouts.itemIconPositions[2].size.posY, -1, (short) 3, (short) 9, (short) 1);
		renderer.createSpriteCommand(StatCalculator.calcHit(stats),
				(int) BattleUiLayouts.itemIconPositions[4].size.posX,
				(int) BattleUiLayouts.itemIconPositions[4].size.posY, -1, (short) 3, (short) 9, (short) 1);
		renderer.createSpriteCommand(StatCalculator.calcMagicPower(stats),
				(int) BattleUiLayouts.itemIconPositions[6].size.posX,
				(int) BattleUiLayouts.itemIconPositions[6].size.posY, -1, (short) 3, (short) 9, (short) 1);
		renderer.createSpriteCommand(StatCalculator.calcEvasion(stats),
				(int) BattleUiLayouts.itemIconPositions[8].size.posX,
				(int) BattleUiLayouts.itemIconPositions[8].size.posY, -1, (short) 3, (short) 9, (short) 1);
	}

	/** Resets the color state of the current member. */
	final void resetSelectedColor() {
		Vector3 color = colorStates[currentIndex];
		// x 255 and z 255 mean no pick. z 255 matches no cell, so the member's reserved count is
		// released.
		color.x = 255;
		color.y = 0;
		color.z = 255;
	}

	/** Resets the color state of all four party members. */
	final void resetAllColors() {
		Vector3 color;
		for (int slot = 0; 4 > slot; slot++) {
			color = colorStates[slot];
			color.x = 255;
			color.y = 0;
			color.z = 255;
		}
	}

	/** Compacts the enemy kind list, keeping only kinds still present, with their counts. */
	final void compactSlots() {
		// Writes back in place: actorIdx never passes slot, so each kind is read before its
		// position can be overwritten. Example: kinds {3, 5, 255, 255} with index 3 on two enemies
		// and no 5 give kinds {3, 255, 255, 255} and counts {2, 0, 0, 0}.
		int actorIdx = 0;

		for (int slot = 0; 4 > slot; slot++) {
			int kind = delayValues[slot];
			delayValues[slot] = 255;
			rightIds[slot] = 0;

			int idx = 0;

			for (int enemyIdx = 0; 9 > enemyIdx; enemyIdx++)
				if (kind == enemies[enemyIdx].index)
					idx++;

			if (0 < idx) {
				delayValues[actorIdx] = kind;
				rightIds[actorIdx] = idx;
				actorIdx++;
			}

		}

		// Window 20 redraws the enemy names from the compacted list.
		handleBattleStep(20);
	}

	final void resetEventCount() {
		alphaLevel = 0;
	}

	/** Removes the recorded sprite batch and re-links active party job widgets. */
	final void flushPending() {
		battleLog.removeSprites(angle, batchCount);
		angle = 0;
		batchCount = 0;

		// Members whose state bit 1 is set and whose job widget is active get their effect sprite
		// linked to them again.
		for (int slot = 0; 4 > slot; slot = (byte) (slot + 1))
			if ((1 & getUnit(slot).state) != 0 && getJobWidget(slot).isActive())
				battleLog.moveSprite(slot, baseTimers[slot], false);
	}

	/**
	 * Adds a batch of five sprites (an effect or damage digits) above the target
	 * and returns the sprite count before the batch.
	 */
	public final int addEffectSprites(int slot, int effectFlags, int value) {
		byte[] valueArray = new byte[5];
		for (int i = 0; 5 > i; i++)
			valueArray[i] = -1;

		int x = computeX(slot, 3);
		int y = computeY(slot, 3);

		int animeCount = battleLog.getCount();
		int recordIndex = 0;

		int count = 0;

		// Bit 0x10 adds five copies of the menu widget at the target, with only the first visible.
		// Otherwise the value is drawn as up to five digits.
		if ((0x10 & effectFlags) != 0) {
			for (int part = 0; 5 > part; part++) {
				SpriteSlot node = getMenuWidget();
				AnimEntry anim = new AnimEntry(x, y, 0);

				count = baseZ + batchCount;

				battleLog.addSprite(node.getTexture(), node.getOrigin(), node.getTarget(), anim, 11);

				battleLog.getSprite(count).activate();
				battleLog.getSprite(count).setCurX(x);
				battleLog.getSprite(count).setCurY(y);

				if (part != 0)
					battleLog.getSprite(count).deactivate();

				if (0x4 > slot)
					battleLog.moveSprite(partySpriteBase + slot, count, true);

				batchCount++;
			}

			// Each call adds five sprites, so the record index is the batch number. Example: a
			// second batch ends at 10, which selects record 1.
			recordIndex = batchCount / 5 - 1;

		} else {
			int digitBase;
			if ((0x20 & effectFlags) != 0)
				digitBase = 0 + 40;
			else
				digitBase = 0 + 20;

			// packDigits returns the digit count, and enemy targets shift left more for fewer
			// digits. Example: three digits move x by -10. Party targets always move by -4.
			value = ColorMath.packDigits(valueArray, value);

			if (4 <= slot) {
				switch (value) {
				case 1:
					x -= 13;
					break;
				case 2:
					x -= 12;
					break;
				case 3:
					x -= 10;
					break;
				case 4:
					x -= 8;
					break;
				}
				y -= 8;
			} else {
				y -= 8;
				x = x - 16 + 4 + 8;
			}

			for (value = 0; 5 > value; value++) {
				// Digits are read from the end of valueArray. Entries still at -1 become hidden
				// sprites.
				byte digit = valueArray[4 - value];
				SpriteSlot node = getMenuWidget();
				AnimEntry anim = new AnimEntry(value * 4 + x, y, 0);

				count = baseZ + batchCount;

				battleLog.addSprite(node.getTexture(), node.getOrigin(), node.getTarget(), anim, 23);

				if (0 > digit)
					battleLog.getSprite(count).deactivate();
				else {
					battleLog.getSprite(count).activate();
					battleLog.getSprite(count).setDataOffset(digitBase + digit);

					if ((0x20 & effectFlags) != 0)
						battleLog.getSprite(count).setBaseY(digit + 10);
					else
						battleLog.getSprite(count).setBaseY(digit - 10);
				}

				if (0x4 > slot)
					battleLog.moveSprite(partySpriteBase + slot, count, true);

				batchCount++;
			}

			recordIndex = batchCount / 5 - 1;
		}

		// The record rises 2 pixels a step for 50 steps, starting from the batch's last position.
		effects[recordIndex].speedY = -2;
		effects[recordIndex].lifetime = 50;
		effects[recordIndex].y = y;
		effects[recordIndex].x = x;
		effects[recordIndex].active = 1;
		effects[recordIndex].join(effects[recordIndex].active, effects[recordIndex].speedY, effects[recordIndex].lifetime);

		return animeCount;
	}

	/**
	 * Moves the enemy cursor from touch and key input. Returns 1 when a target is
	 * confirmed, 2 on cancel, else 0.
	 */
	final int selectTarget(int[] array) {
		SpriteSlot node = getExtraWidget();

		// array[0] holds a unit slot (4-12), while the route tables work on enemy indices 0-8.
		int index = array[0] - 4;
		int value = InputState.trigger;
		int[] flagPtr = new int[] { -1 };

		int hit = actionState.findHitCell(flagPtr);

		int phase = actionState.getPhase();

		// Touch: bit 4 confirms, bits 1 and 2 move the highlight to the touched enemy, and no hit
		// clears the highlight.
		if ((hit & 0x4) != 0) {
			value = 1;
			actionState.setPhase(-1);

		} else if ((hit & 0x3) != 0) {
			if (flagPtr[0] != -1) {
				actionState.setSlotValue(index, 0);
				actionState.setSlotValue(flagPtr[0], 2);

				if (phase != flagPtr[0]) {
					actionState.setPhase(flagPtr[0]);

					SoundEffects.playSe(100);

					if (flagPtr[0] == index)
						drawSlotNames(enemies[flagPtr[0]].index);
				}

				if (flagPtr[0] != index) {
					index = flagPtr[0];
					drawSlotNames(enemies[flagPtr[0]].index);
				}
			}

		} else {
			if (phase != -1) {
				actionState.setSlotValue(phase, 0);
				drawSlotNames(255);
			}

			actionState.setPhase(-1);
		}

		ByteRecord[] routeTable = null;

		switch (activeCount2) {
		case 4:
			routeTable = drawStatusCompare;
			break;
		case 6:
			routeTable = drawStatusCompare;
			break;
		case 3:
			routeTable = drawStatusCompare;
			break;
		case 5:
			routeTable = drawMagicSlots;
			break;
		case 2:
			routeTable = drawEnemyGrid;
			break;
		case 0:
			routeTable = drawFormationGrid;
			break;
		case 1:
			routeTable = drawStatsPanel;
			break;

		default:
		}

		// A move follows the route byte again until it reaches a targetable enemy, skipping
		// defeated ones. Without a move, the index steps down and wraps from 0 to 8. The loop ends
		// only on a targetable enemy, so one must exist. Example: in the nine-slot grid, trigger
		// 16 from 2 leads to 4 and, if 4 is gone, on to 3.
		do {
			switch (value) {
			case 96:
				index = routeTable[index].thirdByte;
				break;

			case 80:
				index = routeTable[index].thirdByte;
				break;

			case 160:
			case 144:
			case 128:
				index = routeTable[index].fourthByte;
				break;

			case 16:
				index = routeTable[index].secondByte;
				break;

			case 32:
				index = routeTable[index].firstByte;
				break;
			case 64:
				index = routeTable[index].thirdByte;
				break;

			default:
				break;
			}

			if (isEnemyTargetable(index))
				break;

			if ((value & 0xf0) == 0) {
				if (0 < index)
					index--;
				else
					index = 8;
			}

		} while (true);

		if (0 != value)
			drawSlotNames(enemies[index].index);

		index += 4;
		array[0] = index;

		int intStatus = 0;

		// Confirm stores the unit slot as the current member's target.
		if ((value & 0x1) != 0) {
			getCurrentCharacter().targetSlot = array[0];
			intStatus = 1;

		} else if ((value & 0x2) != 0) {
			SoundEffects.playSe(111);
			intStatus = 2;

		} else {
			if ((value & 0xf0) != 0) {
				SoundEffects.playSe(100);
			}
		}

		node.setCurX(computeX(array[0], 2));
		node.setCurY(computeY(array[0], 2));

		return intStatus;
	}

	/**
	 * Resets and drops the managers, timers and sprite arrays, then clears the references. The
	 * constructor reassigns the five route fields from the shared link records, so a later
	 * instance gets them back.
	 */
	public final void release() {
		if (null != positionA) {
			positionA.reset();
			positionA = null;
		}

		if (null != positionB) {
			positionB.reset();
			positionB = null;
		}

		if (null != effectManager2) {
			effectManager2.clear();
			effectManager2 = null;
		}

		if (null != battleTimer) {
			battleTimer.release();
			battleTimer = null;
		}

		if (null != drawRequest) {
			drawRequest.detach();
			drawRequest = null;
		}

		if (null != effectFrames) {
			for (int i = 0; 3 > i; i++) {
				if (null != effectFrames[i]) {
					effectFrames[i].release();
					effectFrames[i] = null;
				}
			}
		}

		if (null != effectPlayersB) {
			for (int i = 0; 6 > i; i++) {
				if (null != effectPlayersB[i]) {
					effectPlayersB[i].release();
					effectPlayersB[i] = null;
				}
			}
		}

		drawFormationGrid = null;
		drawMagicSlots = null;
		drawStatsPanel = null;
		drawEnemyGrid = null;
		drawStatusCompare = null;
		enemySprites = null;
		enemyBackup = null;
		actors = null;
		colorStates = null;
		itemIds = null;
		delayValues = null;
		rightIds = null;
		enemies = null;
		damageA = null;
		damageB = null;
		commandMenu = null;
		focus = null;
		graphicsState = null;
		statusPanel = null;
		commandPanel = null;
		messagePanel = null;
		targetPanel = null;
		equipPanel = null;
		animator = null;
		itemPanel = null;
		infoBlock = null;
		effectFrames = null;
		effectPlayersB = null;
		animFramesA = null;
		animFramesB = null;
		backgroundSlots = null;
		backgroundTiles = null;
		overlaySlots = null;
		arrowWindows = null;
		battleInput = null;
	}

	/**
	 * Starts script slot with variant 0.
	 */
	public final void setSlot(int slot) {
		setState(slot, 0);
	}

	/**
	 * Stores a member's tint factors; stepAnimation multiplies them by the pulse counter.
	 */
	public final void setColor(int slot, float r, float g, float b) {
		colorParams[slot].x = r;
		colorParams[slot].y = g;
		colorParams[slot].z = b;
	}

	/**
	 * Starts a runScript script. fadeStep and wipeStep keep their values, so the previous script
	 * must have reached its end.
	 */
	public final void setState(int brightness, int blend) {
		this.brightness = brightness;
		blendLevel = blend;
	}

	/**
	 * Takes a unit slot (4-12) and flips both damage effects of that enemy.
	 */
	public final void setEnabled(int slot, boolean flipped) {
		slot -= 4;
		if (flipped) {
			damageA[slot].setFlipped(true);
			damageB[slot].setFlipped(true);
		} else {
			damageA[slot].setFlipped(false);
			damageB[slot].setFlipped(false);
		}
	}

	/**
	 * Picks a random target: flag 0 picks a party member (0-3), weighted toward
	 * the front; flag 1 picks an enemy and returns it as 4 + enemy index.
	 */
	final void pickRandom(int flag, int[] ary) {

		// Party picks are weighted. randomInt(200) of 100 or more gives 0, half the time; 50 to 99
		// gives 1, 25 to 49 gives 2, and the rest 3. The draw repeats until isReady, so some
		// member must be ready.
		if (flag == 0) {
			do {
				ary[0] = randomInt(200);
				if (ary[0] >= 100)
					ary[0] = 0;
				else if (ary[0] >= 50)
					ary[0] = 1;
				else if (ary[0] >= 25)
					ary[0] = 2;
				else
					ary[0] = 3;
			} while (!isReady(ary[0]));

		} else if (flag == 1) {

			// Enemy picks are uniform over 0 to 8 and repeat until one is targetable.
			do {
				ary[0] = randomInt(9);
			} while (!isEnemyTargetable(ary[0]));

			ary[0] += 4;
		}
	}

	public final void setBattleInput(BattleInputController api) {
		actionState = api;
	}

	/**
	 * Binds the renderer, task list and save data, reseeds the generator from its own next value,
	 * and rebuilds the per-battle arrays. It must run before any stepper or draw method.
	 */
	final void initialize(WindowLayoutRenderer ctx, TaskList random) {
		battleLog.reset();
		actionEntries = GameState.getInstance().saveData.slots;

		cellTargets = GameState.getInstance().saveData.directory.entries;
		MersenneTwister.seed(MersenneTwister.nextInt());
		currentIndex = 0;

		renderer = ctx;
		battleRandom = random;
		depthB = depthA = 0;
		columnCount = enemyCursor = 0;
		maxCount = 8;
		maxSlots = 8;

		focus = new ExtendedRecord();
		enabledFlags = new boolean[9];
		hitCounts = new int[9];
		initDefaults();
		initTables();
		initSlots();

		phase = 0;
		activeCount = 0;
		activeCount2 = 0;
	}

	/**
	 * Fills right with the kind (2 weapon, 3 armor) and bottom with the item id of equipment slot
	 * query.left. left values outside 0 to 4 leave the rect unchanged.
	 */
	final void updateAttackRoll(Rect query, int slot) {
		CharacterStats stats = actionEntries[slot];

		switch (query.left) {
		case 0:
			query.right = 2;
			query.bottom = stats.weapon;
			break;

		case 1:
			query.right = 3;
			query.bottom = stats.helmet;
			break;

		case 2:
			query.right = 3;
			query.bottom = stats.armor;
			break;

		case 3:
			query.right = 3;
			query.bottom = stats.shield;
			break;

		case 4:
			query.right = 3;
			query.bottom = stats.accessory;
			break;

		default:
			break;
		}
	}

	/**
	 * true adds the white blend state to task group 2 and the depth state as pending. false
	 * removes both and resets, so the calls must come in pairs.
	 */
	final void setBlend(boolean flag) {

		TaskManager tm = GameContext.getInstance().getSpriteSystem();
		if (flag) {
			graphicsState.setColor(255.0F, 255.0F, 255.0F);
			graphicsState.setBlendMode(1);

			tm.addTaskToGroup(2, graphicsState.getBlendState());
			tm.addPending(graphicsState.getDepthState());

		} else {
			graphicsState.setMode(1);

			tm.removeTaskFromGroup(2, graphicsState.getBlendState());
			tm.removePending(graphicsState.getDepthState());
			graphicsState.reset();
		}
	}

	/**
	 * Maps speed to priority: 1 gives 1, below 8 gives 2, below 17 gives 3, below 33 gives 4, and
	 * anything else 5. Example: speed 20 gives 4. It then sets array1 from the actor's weapon or,
	 * for an enemy, from its kind plus 45.
	 */
	final void getSpriteIndex(int[] array1, int[] array2) {
		int heroIndex = partyMembers[0].from;
		int speed = partyMembers[0].speed;

		if (speed == 1) {
			partyMembers[0].priority = 1;
		} else if (speed < 8) {
			partyMembers[0].priority = 2;
		} else if (speed < 17) {
			partyMembers[0].priority = 3;
		} else if (speed < 33) {
			partyMembers[0].priority = 4;
		} else {
			partyMembers[0].priority = 5;
		}

		if (heroIndex < 4) {
			byte weapon = actionEntries[heroIndex].weapon;

			array1[0] = BattleTables.indices[weapon];

		} else {
			array1[0] = BattleTables.counts[enemies[heroIndex - 4].index];
			array1[0] += 45;

			int pc = enemies[heroIndex - 4].targetSlot;

			// When an enemy targets a party member with flag 0x40, array2 becomes 293, or 307 if
			// that member wears one of the three listed helmets. Otherwise array2 is left as
			// passed.
			if (pc < 4) {
				if ((partyMembers[0].flags & 0x40) != 0) {
					byte helmet = actionEntries[pc].helmet;
					array2[0] = 293;
					if (helmet == 0x27 || helmet == 0x2B || helmet == 0x2C)
						array2[0] = 307;
				}
			}
		}
	}

	// ------------------
	// UI / Rendering
	// ------------------

	public final void hideAll() {
		for (int slot = 0; 13 > slot; slot = (byte) (slot + 1)) {
			getDetailWidget(slot).deactivate();
		}
	}

	/**
	 * Units with a count above 0 get their detail widget shown at full alpha and looping; the
	 * others are hidden.
	 */
	public final void updateVisibility() {
		for (int slot = 0; 13 > slot; slot = (byte) (slot + 1))
			if (0 < getUnit(slot).count) {
				getDetailWidget(slot).activate();
				getDetailWidget(slot).showWith(255, false);
				getDetailWidget(slot).playLoop();

			} else
				getDetailWidget(slot).deactivate();
	}

	/**
	 * Ticks status recovery for all 13 units, skipping one pass for units with skipUpdate set.
	 * Flag 0x20 clears when timer minus a roll of 0 to 80 stays positive, and flag 0x10 clears on
	 * a roll below 25 of 100. Party members then reset their marker and pick their pose again, and
	 * the status column is redrawn.
	 */
	final void updateTimers() {
		BattleUnit ch;

		for (int slot = 0; 13 > slot; slot = (byte) (slot + 1)) {
			ch = getUnit(slot);

			if (ch.skipUpdate)
				ch.skipUpdate = false;
			else {
				if ((0x20 & ch.flags) != 0) {

					if (ch.timer - randomInt(81) > 0) {
						ch.flags &= ~0x20;
						updateTarget(slot, 32);
					}

				} else if ((0x10 & ch.flags) != 0 && randomInt(100) < 25) {
					ch.flags &= ~0x10;

					updateTarget(slot, 16);
				}

				if (slot < 4) {
					resetTarget(slot);
					chooseAction(slot);
				}
			}
		}

		drawPartyMenu(255);
	}

	/**
	 * Marks the current sprite count so endRecording can remove exactly the sprites added after
	 * it.
	 */
	public final void beginRecording() {
		batchCount = 0;
		angle = battleLog.getCount();
	}

	public final void endRecording() {
		battleLog.removeSprites(angle, batchCount);

		batchCount = 0;
		angle = 0;

		for (int slot = 0; 4 > slot; slot = (byte) (slot + 1))
			if ((1 & getUnit(slot).state) != 0 && getJobWidget(slot).isActive())
				battleLog.moveSprite(slot, baseTimers[slot], false);
	}

	/**
	 * True when no enemy has its enabledFlags entry set.
	 */
	final boolean allDone() {
		int count = 0;

		for (int enemyIdx = 0; 9 > enemyIdx; enemyIdx++) {
			if (!enabledFlags[enemyIdx])
				count++;
		}

		return count == 9;
	}

	/**
	 * 255 / 100 rounds down, so the pulse steps by 2.
	 */
	public final void setSpeed() {
		fadeFrames = 100;
		animStep = 255 / fadeFrames;
	}

	/**
	 * Ends the pulse once. Members with flags bit 2 get their tint blended fully, and job widgets
	 * of state bit 1 members are hidden. Calls made while not pulsing do nothing.
	 */
	public final void applyPendingColors() {
		if (animating) {
			animating = false;

			for (int slot = 0; 4 > slot; slot++) {
				SpriteEffect pal = getPartyWidget(slot).getTexture();

				if ((getUnit(slot).flags & 2) != 0)
					pal.lerpTint(1.0F);

				if ((1 & getUnit(slot).state) != 0)
					getJobWidget(slot).deactivate();
			}
		}
	}

    public UnitData[] unitData;
    private SpriteManager battleLog;
    private RowTask drawRequest;
    public boolean autoBattle;
    public boolean escapeFlag;
    public int partyIndex;
    public int mainIndex;
    public int hpIndex;
    public int itemIndex;
    public int extraIndex;
    public int headerIndex;
    public int countIndex;
    public int menuIndex;
    public int flashIndex;
    private int animCounter;
    private int animPhase;
    public int effectIndex;
    private com.valvirio.android.finalfantasy.ff1.src.battle.action.Vector3[] colorParams;

    /**
     * Resets all 13 slots to alpha 255 and state 1.
     */
    public final void resetSlots() {
        for (int i = 0; i < 13; i++) {
            partyMembers[i].reset();
            partyMembers[i].alpha = 255;
            partyMembers[i].state = 1;
        }
    }

    // ---- Sprite slot accessors ------------------------------------------------

    public final SpriteSlot getPartyWidget(int i) {
        return battleLog.getSprite(partyIndex + i);
    }

    public final SpriteSlot getDetailWidget(int i) {
        return battleLog.getSprite(baseIndex + i);
    }

    public final SpriteSlot getJobWidget(int i) {
        return battleLog.getSprite(activeIndex + i);
    }

    public final SpriteSlot getStatusWidget(int i) {
        return battleLog.getSprite(columnIndex + i);
    }

    public final SpriteSlot getMainWidget() {
        return battleLog.getSprite(mainIndex);
    }

    public final SpriteSlot getHpWidget() {
        return battleLog.getSprite(hpIndex);
    }

    public final SpriteSlot getExtraWidget() {
        return battleLog.getSprite(extraIndex);
    }

    public final SpriteSlot getMenuWidget() {
        return battleLog.getSprite(menuIndex);
    }

    public final SpriteSlot getFlashWidget() {
        return battleLog.getSprite(flashIndex);
    }

    public final SpriteSlot getLabelWidget() {
        return battleLog.getSprite(frameIndex + 0);
    }

    public final SpriteSlot getSubCursor() {
        return getLabelWidget();
    }

    public final SpriteSlot getTargetWidget() {
        return battleLog.getSprite(targetIndex);
    }

    public final SpriteSlot getCountWidget(int i) {
        return battleLog.getSprite(countIndex + i);
    }

    public final SpriteSlot getItemWidget(int i) {
        return battleLog.getSprite(itemIndex + i);
    }

    public final SpriteSlot getHeaderWidget() {
        return battleLog.getSprite(headerIndex);
    }

    public final SpriteSlot getEffectWidget() {
        return battleLog.getSprite(effectIndex);
    }

    // ---- Lookup methods -------------------------------------------------------

    public final BattleState getCurrentCharacter() {
        return actors[currentIndex];
    }

    public final BattleState getPlayer(int i) {
        return actors[i];
    }

    /**
     * Slots 0 to 3 are party members and 4 to 12 enemies; anything from 13 up gives null.
     */
    public final BattleUnit getUnit(int i) {
        if (i < 4) return actors[i];
        if (i < 13) return enemies[i - 4];
        return null;
    }

    /**
     * Takes a unit slot, so valid arguments are 4 to 12.
     */
    public final SpriteSize getEnemy(int i) {
        return enemies[i - 4];
    }

    public final SpriteManager getWidgetTable() {
        return battleLog;
    }

    public final int getSelectedIndex() {
        return currentIndex;
    }

    public final void setSelectedIndex(int i) {
        currentIndex = i;
    }

    /**
     * Only party slots have pose entries, so slots from 4 up are ignored. The set starts at its
     * first record, active and not reversed.
     */
    public final void setAction(int actorSlot, int actionId) {
        if (actorSlot >= 4) return;
        EnemySprite entry = enemySprites[actorSlot];
        BattleRecord[] records = SpriteTables.getSpriteSet(actionId);
        entry.kind = actionId;
        entry.running = false;
        entry.frame = 0;
        entry.firstValue = records[0].firstValue;
        entry.secondValue = records[0].secondValue;
        entry.thirdValue = records[0].thirdValue;
        entry.fourthValue = records[0].fourthValue;
        entry.enabled = records[0].enabled;
        entry.active = true;
        entry.reversed = false;
        entry.step = 0;
    }

    // ---- Layout coordinate calculators ---------------------------------------

    public final int computeX(int actorSlot, int index) {
        int result;
        switch (index) {
            case 5:
                result = 54;
                break;
            case 6:
                result = GlStateSetup.divideByTwo((int) (BattleUiLayouts.statusIconPositions[6].position.posX - 32.0F + actorSlot % 3 * 136));
                break;
            case 7:
                result = GlStateSetup.divideByTwo((int) (BattleUiLayouts.abilityIconPositions[10].position.posX - 32.0F + actorSlot % 3 * 140));
                break;
            case 8:
                result = GlStateSetup.divideByTwo((int) (BattleUiLayouts.itemIconPositions[actorSlot * 3 + 10].size.posX - 32.0F));
                break;
            case 10:
                result = GlStateSetup.divideByTwo((int) (BattleUiLayouts.itemIconPositions[42].size.posX - 32.0F + actorSlot % 3 * 140));
                break;
            case 11:
                result = GlStateSetup.divideByTwo((int) BattleUiLayouts.statusIconPositions[50].position.posX);
                break;
            case 12:
                result = GlStateSetup.divideByTwo((int) BattleUiLayouts.abilityIconPositions[45].position.posX);
                break;
            case 13:
                result = GlStateSetup.divideByTwo((int) BattleUiLayouts.itemIconPositions[24].size.posX);
                break;
            case 15:
                result = GlStateSetup.divideByTwo((int) BattleUiLayouts.itemIconPositions[65].size.posX);
                break;
            default: {
                // Party members are placed from their sprite, enemies from their own layout data
                int halfWidth;
                if (actorSlot < 4) {
                    result = getPartyWidget(actorSlot).getCurX();
                    halfWidth = 12;
                } else {
                    SpriteSize enemy = enemies[actorSlot - 4];
                    result = enemy.originX;
                    halfWidth = enemy.width >> 1;
                }
                switch (index) {
                    case 0:
                        if (actorSlot >= 4) {
                            result = GlStateSetup.divideByTwo(result);
                        }
                        break;
                    case 1:
                        if (actorSlot >= 4) {
                            result = GlStateSetup.divideByTwo(result);
                        }
                        break;
                    case 2:
                        if (actorSlot < 4) {
                            result = result - halfWidth - 16;
                            break;
                        }
                        result = GlStateSetup.divideByTwo(result + halfWidth);
                        break;
                    case 3:
                        if (actorSlot < 4) {
                            result -= halfWidth;
                            break;
                        }
                        result = GlStateSetup.divideByTwo(result);
                        break;
                    case 4:
                        if (actorSlot < 4) {
                            result = result - 24 - halfWidth;
                            break;
                        }
                        result = GlStateSetup.divideByTwo(result);
                        break;
                    case 9: {
                        if (actorSlot < 4) {
                            result = result - halfWidth + 8;
                            break;
                        }
                        // Layout 9 keeps enemies at least 32 in from the edge, and category 7
                        // actions add 32 more.
                        int adjustedX = result - halfWidth + 8;
                        if (adjustedX < 32) {
                            adjustedX = 32;
                        }
                        result = GlStateSetup.divideByTwo(getActionCategory() == 7 ? adjustedX + 32 : adjustedX);
                        break;
                    }
                    case 14:
                        if (actorSlot < 4) {
                            result -= halfWidth;
                            break;
                        }
                        result = GlStateSetup.divideByTwo(result - halfWidth);
                        break;
                    default:
                        result = 255;
                        break;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Screen y for the same layouts. For layouts 11, 12, 13 and 15, slot 0 takes the second arrow
     * position and any other slot the first. Layouts 1 and 3 lift enemies further for some
     * category 7 and 8 action ids. Example: layout 1 with action 256 lifts y by 70.
     */
    public final int computeY(int actorSlot, int index) {
        int result;
        switch (index) {
            case 5:
                result = GlStateSetup.divideByTwoOffset(actorSlot * 10 + 262);
                break;
            case 6:
                result = GlStateSetup.divideByTwoOffset((int) (BattleUiLayouts.statusIconPositions[6].position.posY + actorSlot / 3 * 58));
                break;
            case 7:
                result = GlStateSetup.divideByTwoOffset((int) (BattleUiLayouts.abilityIconPositions[10].position.posY + actorSlot / 3 * 58));
                break;
            case 8:
                result = GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.itemIconPositions[actorSlot * 3 + 10].size.posY);
                break;
            case 10:
                result = GlStateSetup.divideByTwoOffset((int) (BattleUiLayouts.itemIconPositions[42].size.posY + actorSlot / 3 * 58));
                break;
            case 11:
                result = actorSlot != 0 ? GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.statusIconPositions[50].position.posY)
                        : GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.statusIconPositions[51].position.posY);
                break;
            case 12:
                result = actorSlot != 0 ? GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.abilityIconPositions[45].position.posY)
                        : GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.abilityIconPositions[46].position.posY);
                break;
            case 13:
                result = actorSlot != 0 ? GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.itemIconPositions[24].size.posY)
                        : GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.itemIconPositions[25].size.posY);
                break;
            case 15:
                result = actorSlot != 0 ? GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.itemIconPositions[65].size.posY)
                        : GlStateSetup.divideByTwoOffset((int) BattleUiLayouts.itemIconPositions[66].size.posY);
                break;
            default: {
                // Party members are placed from their sprite, enemies from their own layout data
                int enemyHalfHeight;
                int enemyType;
                int y;
                if (actorSlot < 4) {
                    y = getPartyWidget(actorSlot).getCurY();
                    enemyHalfHeight = 12;
                    enemyType = 255;
                } else {
                    SpriteSize enemy = enemies[actorSlot - 4];
                    y = enemy.originY;
                    enemyHalfHeight = enemy.height >> 1;
                    enemyType = enemy.type;
                }
                switch (index) {
                    case 0:
                        result = actorSlot < 4 ? y : GlStateSetup.divideByTwoOffset(y);
                        break;
                    case 1:
                        if (actorSlot < 4) {
                            result = y + enemyHalfHeight;
                            break;
                        }
                        if (getActionCategory() == 7) {
                            switch (actionId) {
                                case 256:
                                    y -= 70;
                                    break;
                                case 258:
                                    y -= 40;
                                    break;
                                case 263: case 269:
                                    y -= 20;
                                    break;
                                case 264:
                                    y -= 10;
                                    break;
                                case 272:
                                    y -= 50;
                                    break;
                                default:
                                    break;
                            }
                        }
                        result = GlStateSetup.divideByTwoOffset(y + enemyHalfHeight);
                        break;
                    case 2:
                        if (actorSlot < 4) {
                            result = y - 4;
                            break;
                        }
                        // Layout 2 depends on the enemy type: types 0 and 1 sit 8 higher, types 2
                        // and 3 at the origin, and other types give 255.
                        switch (enemyType) {
                            case 0:
                            case 1:
                                result = GlStateSetup.divideByTwoOffset(y - 8);
                                break;
                            case 2:
                            case 3:
                                result = GlStateSetup.divideByTwoOffset(y);
                                break;
                            default:
                                result = 255;
                                break;
                        }
                        break;
                    case 3: {
                        if (actorSlot < 4) {
                            result = y + enemyHalfHeight;
                            break;
                        }
                        int type = getActionCategory();
                        switch (type) {
                            case 0: case 1: case 2: case 3: case 4:
                                y -= 8;
                                break;
                            case 7:
                                switch (actionId) {
                                    case 256: case 264: case 268:
                                        y -= 20;
                                        break;
                                    case 258: case 267: case 271:
                                        y -= 12;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 8:
                                switch (actionId) {
                                    case 608: case 609: case 610: case 611:
                                    case 612: case 613: case 614: case 615:
                                        y -= 15;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        result = GlStateSetup.divideByTwoOffset(y + enemyHalfHeight);
                        break;
                    }
                    case 4:
                        result = actorSlot < 4 ? y - 8 - enemyHalfHeight : GlStateSetup.divideByTwoOffset(y - enemyHalfHeight);
                        break;
                    case 9: {
                        if (actorSlot < 4) {
                            result = y - enemyHalfHeight;
                            break;
                        }
                        int centered = y - enemyHalfHeight;
                        if (centered < 16) {
                            centered = 16;
                        }
                        if (getActionCategory() == 7) {
                            centered += 15;
                        }
                        result = GlStateSetup.divideByTwoOffset(centered);
                        break;
                    }
                    case 14:
                        result = actorSlot < 4 ? y - enemyHalfHeight : GlStateSetup.divideByTwoOffset(y - enemyHalfHeight);
                        break;
                    default:
                        result = 255;
                        break;
                }
                break;
            }
        }
        return result;
    }

    /**
     * The command menu that the turn code binds to the renderer and clears: the two-column list
     * (AttackAnimation) that the main piece named CommandMenu. Its stat counts, which the pieces
     * also kept under the name commandMenu, are the CounterArray that getLevelUpResult returns.
     */
    final AttackAnimation getCommandMenu() {
        return attackAnimation;
    }

    // ---- Display mode controls -----------------------------------------------

    public final void setTarget(int slot, int value) {
        setFacing(slot, value, true);
    }

    /**
     * Starts the pulse from 0. Job widgets of state bit 1 members show, and flags bit 2 members
     * get their tint and saved frame blended fully.
     */
    public final void resetAnimation() {
        animating = true;
        animCounter = 0;
        animPhase = 0;
        for (int i = 0; i < 4; i++) {
            if ((getUnit(i).state & 1) != 0) {
                getJobWidget(i).activate();
            }
            if ((getUnit(i).flags & 2) != 0) {
                getPartyWidget(i).getTexture().lerpTint(1.0f);
                getPartyWidget(i).getTexture().blendToSavedFrame(1.0f);
            }
        }
    }

    final void render() {
        battleLog.render(battleRandom);
    }

    /**
     * Applies one pulse step while animating. Tints come from colorParams times the counter,
     * capped at 255, and are skipped for flags bit 2 members.
     */
    final void stepAnimation() {
        if (animating) {
            int clamped = animCounter < 255 ? animCounter : 255;
            for (int i = 0; i < 4; i++) {
                com.valvirio.android.finalfantasy.ff1.src.battle.action.Vector3 color = colorParams[i];
                SpriteEffect texture = getPartyWidget(i).getTexture();
                if ((getUnit(i).flags & 2) != 2) {
                    texture.setTint((long) (color.z * clamped), (long) (color.y * clamped), (long) (color.x * clamped));
                }
                if ((getUnit(i).state & 1) != 0) {
                    int alpha = IoUtils.clamp(clamped + 100, 154);
                    getJobWidget(i).getTexture().setAlpha(alpha);
                }
            }
            // Pulse the counter up to 255 and back down to animStep
            switch (animPhase) {
                case 0:
                    // Example with step 2: 254 goes to 256, which becomes 253 and counts down; at
                    // 1 it is set to 2 and climbs again.
                    animCounter += animStep;
                    if (animCounter >= 255) {
                        animCounter = 255 - animStep;
                        animPhase = 1;
                    }
                    break;
                case 1:
                    if (animCounter <= animStep) {
                        animCounter = animStep;
                        animPhase = 0;
                    } else {
                        animCounter -= animStep;
                    }
                    break;
            }
        }
    }

    /**
     * Groups action ids into the categories that computeX, computeY and the sound methods branch
     * on. Any id not listed is category 6.
     */
    public final int getActionCategory() {
        int result;
        switch (actionId) {
            case 115: case 122: result = 2; break;
            case 116: case 121: result = 3; break;
            case 117: case 120: result = 1; break;
            case 118: case 119: result = 4; break;
            case 123:          result = 0; break;
            case 124: case 125: case 127: result = 5; break;
            case 256: case 257: case 258: case 259:
            case 260: case 261: case 262: case 263:
            case 264: case 265: case 266: case 267:
            case 268: case 269: case 270: case 271:
            case 272:          result = 7; break;
            case 608: case 609: case 610: case 611:
            case 612: case 613: case 614: case 615:
                                result = 8; break;
            default:           result = 6; break;
        }
        return result;
    }

    /**
     * Plays the category's sound; categories 5 and 7 share one.
     */
    final void playActionSound() {
        switch (getActionCategory()) {
            case 0: case 8: SoundEffects.playSe(26); break;
            case 1: case 2: SoundEffects.playSe(24); break;
            case 3: case 4: SoundEffects.playSe(25); break;
            case 5: case 7: SoundEffects.playSe(23); break;
            case 6: SoundEffects.playSe(17); break;
        }
    }

    /**
     * Queues four rows on the task list. drawRequest is one object reused by both icon methods, so
     * each call replaces the rows the previous one set.
     */
    final void showMenuIcons() {
        BufferRef entry0 = new BufferRef(MemoryUtils.refAt64(), 0xf8);
        BufferRef entry1 = new BufferRef(MemoryUtils.refAt68(), 0x78a0);
        BufferRef entry2 = new BufferRef(MemoryUtils.refAt74(), 0x3f);
        BufferRef entry3 = new BufferRef(MemoryUtils.refAt72(), 0x3f0d);
        BufferRef[] records = {entry0, entry1, entry2, entry3};
        drawRequest.rows = records;
        drawRequest.count = 4;
        battleRandom.add(drawRequest);
    }

    final void showTargetIcons() {
        BufferRef iconOn = new BufferRef(MemoryUtils.refAt64(), 0);
        BufferRef iconOff = new BufferRef(MemoryUtils.refAt68(), 0);
        BufferRef[] records = {iconOn, iconOff};
        drawRequest.rows = records;
        drawRequest.count = 2;
        battleRandom.add(drawRequest);
    }

    /**
     * Shifts a party widget by delta on x; y is rewritten unchanged.
     */
    final void adjustStat(int statIndex, int delta) {
        int index = partyIndex + statIndex;
        battleLog.getSprite(index).setCurX(battleLog.getSprite(index).getCurX() + delta);
        battleLog.getSprite(index).setCurY(battleLog.getSprite(index).getCurY() + 0);
    }

    /**
     * Adds experience, capped at 2,000,000. Example: 1,999,990 plus 50 gives 2,000,000.
     */
    final void addGauge(int entryIndex, int amount) {
        int resolved = actionEntries[entryIndex].experience + amount;
        if (resolved > 2000000) {
            resolved = 2000000;
        }
        actionEntries[entryIndex].experience = resolved;
    }

    /**
     * Stores a pose set id that applyPassive starts; 255 means none.
     */
    final void setBaseStat(int actorSlot, int stat) {
        actors[actorSlot].magicPoints = stat;
    }

    /**
     * Value 0, or a unit with none of flags 0x7e set, hides the detail widget. Otherwise the pose
     * changes only when value equals effectId, and the highest set flag from 64 down picks it.
     * Example: flags 0x30 with effectId and value both 32 shows the 0x20 pose.
     */
    final void updateTarget(int slot, int value) {
        BattleUnit unit = getUnit(slot);
        int flags = unit.effectId;
        if (value == 0 || (unit.flags & 0x7e) == 0) {
            getDetailWidget(slot).deactivate();
            unit.effectId = 0;
        } else if (flags == value) {
            if ((unit.flags & 64) != 0) {
                setFacing(slot, 64, false);
                return;
            }
            if ((unit.flags & 32) != 0) {
                setFacing(slot, 32, false);
                return;
            }
            if ((unit.flags & 16) != 0) {
                setFacing(slot, 16, false);
                return;
            }
            if ((unit.flags & 8) != 0) {
                setFacing(slot, 8, false);
                return;
            }
            if ((unit.flags & 4) != 0) {
                setFacing(slot, 4, false);
                return;
            }
            if ((unit.flags & 2) != 0) {
                setFacing(slot, 2, false);
                return;
            }
            setFacing(slot, 0, false);
        }
    }

    /**
     * Picks a party member's pose set by precedence: flag 1, flag 2, an explicit target set, kind
     * 5, any of flags 0x7c, HP at most a tenth of max, then kind. Example: HP 9 of 95 with no
     * flags, no target and kind 3 gives set 1.
     */
    final void chooseAction(int slot, int targetSlot) {
        if (slot >= 4) return;
        int maxHp = actors[slot].maxHp;
        int curHp = actors[slot].hp;
        int flags = actors[slot].flags;
        int mode = actors[slot].kind;
        if ((flags & 1) != 0) {
            setAction(slot, 2);
        } else if ((flags & 2) != 0) {
            setAction(slot, 1);
        } else if (targetSlot != 255) {
            setAction(slot, targetSlot);
        } else if (mode == 5) {
            setAction(slot, 11);
        } else if ((flags & 0x7c) != 0) {
            setAction(slot, 1);
        } else if (curHp <= maxHp / 10) {
            setAction(slot, 1);
        } else {
            switch (mode) {
                case 1: setAction(slot, 8); break;
                case 4: setAction(slot, 0); break;
                case 255: setAction(slot, 0); break;
                default: setAction(slot, 3); break;
            }
        }
    }

    /**
     * Moves the party target cursor in outMode[0] (0 to 3, wrapping both ways), with touch hover
     * and confirm. Returns 1 after storing the target, 2 on cancel, else 0.
     */
    final int handleSelection(int[] outMode) {
        SpriteSlot targetSlot = getTargetWidget();
        int characterIndex = currentIndex;
        int trigger = InputState.trigger;
        int[] physicalSlot = {-1};
        int hit = actionState.findHitSlot(physicalSlot);
        int oldPhysical = actionState.getPhase();
        if ((hit & 4) != 0) {
            trigger = 1;
            actionState.setPhase(-1);
        }
        else if ((hit & 3) != 0) {
            if (physicalSlot[0] != -1) {
                actionState.setBarValue(outMode[0], 0);
                actionState.setBarValue(physicalSlot[0], 2);
                if (oldPhysical != physicalSlot[0]) {
                    actionState.setPhase(physicalSlot[0]);
                    SoundEffects.playSe(100);
                    if (physicalSlot[0] == outMode[0]) {
                        drawPartyMenu(outMode[0]);
                    }
                }
                if (physicalSlot[0] != outMode[0]) {
                    outMode[0] = physicalSlot[0];
                    drawPartyMenu(outMode[0]);
                }
            }
        }
        else {
            if (oldPhysical != -1) {
                actionState.setBarValue(oldPhysical, 0);
                drawPartyMenu(255);
            }
            actionState.setPhase(-1);
        }
        int direction = trigger;
        switch (direction) {
            case 64:
            case 80:
            case 96:
                outMode[0] = outMode[0] == 0 ? 3 : outMode[0] - 1;
                drawPartyMenu(outMode[0]);
                SoundEffects.playSe(100);
                break;
            case 128:
            case 144:
            case 160:
                outMode[0] = outMode[0] == 3 ? 0 : outMode[0] + 1;
                drawPartyMenu(outMode[0]);
                SoundEffects.playSe(100);
                break;
            default:
                break;
        }
        int result;
        if ((trigger & 1) != 0) {
            actors[characterIndex].targetSlot = outMode[0];
            result = 1;
        } else {
            result = 0;
        }
        if ((trigger & 2) != 0) {
            SoundEffects.playSe(111);
            result = 2;
        }
        targetSlot.setCurX(computeX(outMode[0], 2));
        targetSlot.setCurY(computeY(outMode[0], 2));
        return result;
    }

// Battle state: party and enemy units, their poses and status,
// and drawing of the battle windows.
    public QueuedAction[] queuedActions;
    public int turnIndex;
    public QueuedAction[] pendingActions;
    public PlatformController controller;
    public PlatformView view;

    private AnimatedSprite animatedSprite;

    private BattleUiLayouts uiLayouts;

    private BattleRenderer battleRenderer;

    private BattleScene battleScene;

    private SpriteRenderer spriteRenderer;

    private ActionSprite[] actionSprites;

    private AnimationStep[] backgroundSlots;

    public final AnimatedSprite getAnimatedSprite() {
        return animatedSprite;
    }

    public final BattleUiLayouts getUiLayouts() {
        return uiLayouts;
    }

    public final BattleRenderer getBattleRenderer() {
        return battleRenderer;
    }

    public final BattleScene getBattleScene() {
        return battleScene;
    }

    public final SpriteRenderer getSpriteRenderer() {
        return spriteRenderer;
    }

    /** The effect widgets that getEffects hands out (one piece named them effects, as the records above are). */
    private Effect[] effectWidgets;

    public final Effect[] getEffects() {
        return effectWidgets;
    }

    public final ActionSprite[] getActionSprites() {
        return actionSprites;
    }

    public final AnimationStep[] getBackgroundSlots() {
        return backgroundSlots;
    }

    /** Get the frame counter */
    public final int getTurnCount() {
        return spawnA;
    }

    /** Advance the frame counter, wrapping back to 0 after 30000 */
    final void tickFrameCounter() {
        // Counts 0 to 30000 inclusive; the call after 30000 gives 0.
        if (spawnA < 30000) {
            spawnA++;
        } else {
            spawnA = 0;
        }
    }

    /** Start a delay of 4 ticks */
    public final void startEffects() {
        delayCounter = 4;
    }

    /** Get the remaining delay */
    final int getDelay() {
        return delayCounter;
    }

    /** Count the delay down to 0 */
    final void tickDelay() {
        if (delayCounter > 0) {
            delayCounter--;
        }
    }
    public int phaseStep;
    public int currentActor;
    public int commandIndex;
    public int waitFrames;
    /**
     * spawnA is the counter that getTurnCount reads, and delayCounter the 4-tick delay.
     */
    private int scrollA;
    private int spawnA;
    private int delayCounter;
    public OverlayContext overlayContext;

    /** Open the window with the given id */
    final void openWindow(int windowId) {
        switch (windowId) {
        case 0xB:
            this.renderer.showWindow((short) 1, 0xB);
            this.battleTimer.beginWindow(1, 0xB);
            return;
        case 0x13:
            this.renderer.showWindow((short) 2, 0x13);
            this.battleTimer.beginWindow(2, 12);
            return;
        case 5:
            this.renderer.showWindow((short) 1, 5);
            return;
        default:
            return;
        }
    }

    /** Draw the frame of the window with the given id */
    final void drawWindow(int windowId) {
        switch (windowId) {
        default:
            showMessageWindow(windowId, 0);
            return;
        case 5:
            com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect headerFrame = new com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect(0, 0, 480, 28);
            this.renderer.openWindow((short) 1, (short) 5, GameState.getInstance().saveData.record.params, headerFrame);
            return;
        case 6:
            com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect frame3 = new com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect(BattleUiLayouts.buttonRects[3].bounds.x, BattleUiLayouts.buttonRects[3].bounds.y, BattleUiLayouts.buttonRects[3].bounds.width, BattleUiLayouts.buttonRects[3].bounds.height);
            this.renderer.openWindow((short) 1, (short) 5, GameState.getInstance().saveData.record.params, frame3);
            openWindow(11);
            openSubWindow(windowId);
            return;
        case 7:
            com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect frame6 = new com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect(BattleUiLayouts.buttonRects[6].bounds.x, BattleUiLayouts.buttonRects[6].bounds.y, BattleUiLayouts.buttonRects[6].bounds.width, BattleUiLayouts.buttonRects[6].bounds.height);
            this.renderer.openWindow((short) 1, (short) 5, GameState.getInstance().saveData.record.params, frame6);
            openWindow(11);
            openSubWindow(windowId);
            return;
        case 8:
            com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect frame8 = new com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect(BattleUiLayouts.buttonRects[8].bounds.x, BattleUiLayouts.buttonRects[8].bounds.y, BattleUiLayouts.buttonRects[8].bounds.width, BattleUiLayouts.buttonRects[8].bounds.height);
            this.renderer.openWindow((short) 1, (short) 5, GameState.getInstance().saveData.record.params, frame8);
            openWindow(11);
            openSubWindow(windowId);
            return;
        case 0xB:
        case 0xC:
        case 0xD:
        case 0xE:
        case 0xF:
        case 0x10:
        case 0x11:
        case 0x12:
            openSubWindow(windowId);
            return;
        case 0x13:
            com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect fixedFrame = new com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect(128, 256, 112, 64);
            this.renderer.openWindow((short) 2, (short) 19, GameState.getInstance().saveData.record.params, fixedFrame);
            return;
        }
    }

    /** Draw the status column of the four party members; 254 highlights all of them */
    final void drawPartyMenu(int highlighted) {
        this.battleTimer.beginWindow(0, 0x17);
        BattleSystem.getInstance().beginWindow(0, 0x17);
        int next = 0;
        while (true) {
            int member = next;
            if (member < 4) {
                int displayStatus = this.actors[member].displayStatus;
                this.battleTimer.setLayer(0);
                this.renderer.setPalette(0);
                this.battleTimer.resetTransform();
                this.battleTimer.setPriority(2);
                this.renderer.selectWindow(23);
                int color = highlighted == member ? -16711681 : highlighted == 254 ? -16711681 : -1;
                if (!isSlotUsable(member)) {
                    color = -6250336;
                }
                int notFlagged = member >= 13 ? 0 : (getUnit(member).status & 2) != 0 ? 0 : 1;
                if (notFlagged == 0) {
                    displayStatus = 2;
                }
                if (displayStatus != 0) {
                    color = -16711681;
                }
                // Without a status the text is drawn, otherwise the matching status icon
                switch (displayStatus) {
                case 0:
                    drawBuffer.set(513, this.renderer.getFont(0), 23, -1, 10);
                    drawBuffer.frameIndex = color;
                    BattleSystem.getInstance().drawText(302, (member * 10) + 270, 0, 0, this.actionEntries[member].exp, 0, drawBuffer);
                    break;
                case 2:
                    this.renderer.drawStatusIcon(0, 302, (member * 10) + 270, color);
                    break;
                case 4:
                    this.renderer.drawStatusIcon(1, 302, (member * 10) + 270, color);
                    break;
                case 8:
                    this.renderer.drawStatusIcon(2, 302, (member * 10) + 270, color);
                    break;
                case 16:
                    this.renderer.drawStatusIcon(3, 302, (member * 10) + 270, color);
                    break;
                case 32:
                    this.renderer.drawStatusIcon(4, 302, (member * 10) + 270, color);
                    break;
                case 64:
                    this.renderer.drawStatusIcon(5, 302, (member * 10) + 270, color);
                    break;
                }
                next = member + 1;
            } else {
                return;
            }
        }
    }

    /** Draw the names and counts of the enemy groups; 254 highlights all of them */
    final void drawSlotNames(int highlighted) {
        this.battleTimer.beginWindow(0, 0x16);
        this.renderer.showWindow((short) 0, 0x16);
        BattleSystem.getInstance().beginWindow(0, 0x16);
        this.attackAnimation.clearLabels();
        int row = 0;
        for (int group = 0; group < 4; group++) {
            int groupId = this.delayValues[group];
            int count = this.rightIds[group];
            if (groupId != 255) {
                int color = highlighted == groupId ? -16711681 : highlighted == 254 ? -16711681 : 0;
                this.battleTimer.setLayer(0);
                this.renderer.setPalette(0);
                this.battleTimer.resetTransform();
                this.battleTimer.setPriority(3);
                this.renderer.selectWindow(22);
                SpriteActor nameLabel = this.renderer.drawName(groupId, (int) BattleUiLayouts.leftMarkerPos.posX, ((int) BattleUiLayouts.leftMarkerPos.posY) + 48 + (row * 10), color);
                this.attackAnimation.setNameLabel(group, nameLabel);
                SpriteActor countLabel = this.renderer.drawNumber(count, (int) BattleUiLayouts.rightMarkerPos.posX, (((int) BattleUiLayouts.rightMarkerPos.posY) + 48) + (row * 10), 0, (short) 1, (short) 0, (short) 0);
                this.attackAnimation.setCountLabel(group, countLabel);
                row++;
            }
        }
    }

    /** Redraw the windows belonging to the given window id */
    final void refreshWindows(int windowId) {
        switch (windowId) {
        case 0:
            drawPartyMenu(255);
            drawSlotNames(255);
            redrawCommandWindow();
            redrawMessageWindow();
            return;
        case 20:
            drawSlotNames(255);
            return;
        case 25:
            redrawMessageWindow();
            return;
        default:
            return;
        }
    }

    /** Remove one item from the inventory if the pending action of the slot uses an item */
    final void consumeItem(int slot) {
        int type = this.pendingActions[slot].type;
        int id = this.pendingActions[slot].id;
        if (type == 1) {
            GameState.getInstance().removeItem(type, id, 1);
        }
    }

    /**
     * True only when HP is above 0 and status bits 1, 2, 16 and 32 are all clear.
     */
    final boolean isDisabled(int slot) {
        BattleUnit unit = getUnit(slot);
        int hp = unit.hp;
        int status = unit.status;
        if (hp == 0) {
            return false;
        }
        if ((status & 1) != 0) {
            return false;
        }
        if ((status & 32) != 0) {
            return false;
        }
        if ((status & 16) != 0) {
            return false;
        }
        return (status & 2) == 0;
    }

    public final void clearCommand(int slot) {
        setCommand(slot, 255);
    }

    /** Choose the party member's pose from status, HP and command */
    public final void updatePose(int slot) {
        int maxHp = this.actors[slot].maxHp;
        int hp = this.actors[slot].hp;
        int status = this.actors[slot].status;
        int command = this.actors[slot].command;
        if ((status & 1) != 0) {
            setPose(slot, 2);
            return;
        }
        if ((status & 2) != 0) {
            setPose(slot, 0);
            return;
        }
        if (command == 5) {
            setPose(slot, 11);
            return;
        }
        if ((status & 0x7C) == 0) {
            if (hp <= maxHp / 10) {
                setPose(slot, 1);
                return;
            }
            switch (command) {
            case 1:
                setPose(slot, 8);
                return;
            case 4:
                setPose(slot, 0);
                return;
            case 5:
                setPose(slot, 11);
                return;
            case 255:
                setPose(slot, 0);
                return;
            default:
                setPose(slot, 3);
                return;
            }
        }
        setPose(slot, 1);
    }

    /** Mark the enemy as defeated; enemy units follow the four party slots */
    final void resetEnemy(int slot) {
        SpriteSize enemy = this.enemies[slot];
        this.enabledFlags[slot] = true;
        this.hitCounts[slot] = 0;
        enemy.status = 1;
        enemy.hp = 0;
        setUnitState(slot + 4, 0);
    }

    public final boolean isSlotUsable(int slot) {
        if (slot >= 13) {
            return false;
        }
        // An enemy slot whose index is 255 is empty.
        if (slot >= 4 && this.enemies[slot - 4].index == 255) {
            return false;
        }
        // Only HP and status bits 1 and 2 count here, unlike isDisabled, which also checks bits 16 and
        // 32.
        BattleUnit unit = getUnit(slot);
        if (unit.hp == 0) {
            return false;
        }
        if ((unit.status & 1) != 0) {
            return false;
        }
        return (unit.status & 2) == 0;
    }

    /**
     * Party only: true while HP is above 0 and status bits 1 and 2 are clear.
     */
    final boolean isReady(int slot) {
        BattleState member = this.actors[slot];
        if ((member.status & 1) != 0) {
            return false;
        }
        if (member.hp == 0) {
            return false;
        }
        return (member.status & 2) == 0;
    }

    /**
     * Takes an enemy index 0 to 8; empty slots (index 255) are never targetable.
     */
    public final boolean isEnemyTargetable(int slot) {
        SpriteSize enemy = this.enemies[slot];
        if (enemy.index == 255) {
            return false;
        }
        if ((enemy.status & 1) != 0) {
            return false;
        }
        if (enemy.hp == 0) {
            return false;
        }
        return (enemy.status & 2) == 0;
    }

    /** Reset the unit's battle values after status changes and drop commands it can no longer carry out */
    public final void updateStatus(int slot) {
        BattleUnit unit = getUnit(slot);
        int status = unit.status;
        if ((status & 1) != 0) {
            unit.status = 1;
            unit.tempStatus = 0;
            unit.statusTurns = 0;
            unit.displayStatus = 0;
            unit.hitMultiplier = 1;
            // Only status 1 sets HP to 0; status 2 keeps it.
            unit.hp = 0;
            unit.attackBonus = 0;
            unit.defenseBonus = 0;
            unit.evadeBonus = 0;
            unit.accuracyBonus = 0;
            unit.magicDefenseBonus = 0;
            unit.hitCountBonus = 0;
            unit.targetSlot = 12;
            unit.command = 255;
            unit.commandParam = 0;
            if (slot < 4) {
                getMemberSprite(slot).setDeadPose();
                resetMemberSprite(slot);
                if (this.baseTimers[slot] != -1) {
                    getEffectSprite(slot).stop();
                    return;
                }
                return;
            }
            return;
        }
        if ((status & 2) != 0) {
            unit.status = 2;
            unit.tempStatus = 0;
            unit.statusTurns = 0;
            unit.displayStatus = 0;
            unit.hitMultiplier = 1;
            unit.attackBonus = 0;
            unit.defenseBonus = 0;
            unit.evadeBonus = 0;
            unit.accuracyBonus = 0;
            unit.magicDefenseBonus = 0;
            unit.hitCountBonus = 0;
            unit.targetSlot = 12;
            unit.command = 255;
            unit.commandParam = 0;
            if (slot < 4) {
                resetMemberSprite(slot);
                getMemberSprite(slot).setFrame(0);
                getMemberSprite(slot).setStonePose();
                if (this.baseTimers[slot] != -1) {
                    getEffectSprite(slot).stop();
                    return;
                }
                return;
            }
            return;
        }
        // Status 16 or 32 drops any command. Status 64 drops command 1, and command 10 with a
        // parameter below 65.
        if ((status & 48) != 0) {
            unit.command = 255;
        } else if ((status & 64) != 0) {
            if (unit.command == 1) {
                unit.command = 255;
                clearCommand(slot);
            } else if (unit.command == 10 && unit.commandParam < 65) {
                unit.command = 255;
            }
        }
    }

    // ---- Names BattleSceneController calls ---------------------------------------
    // Widget bases that BattleSceneController.loadBattleResources sets before each widget.
    public int getMessageBox;
    /**
     * moveA and hpDelta hold sprite indices like the other base fields. The getters below read
     * them, and also cursorX, cursorY, maxZ, offsetB, offsetC and hitCount, as indices.
     */
    public int moveA;
    public int hpDelta;

    public final SpriteSlot getCommandCursor() {
        return battleLog.getSprite(getMessageBox);
    }

    public final SpriteSlot getTargetCursor() {
        return battleLog.getSprite(hitCount);
    }

    public final SpriteSlot getIconWidget() {
        return battleLog.getSprite(cursorY);
    }

    public final SpriteSlot getPointerWidget() {
        return battleLog.getSprite(moveA);
    }

    public final SpriteSlot getBlackMagicWidget() {
        return battleLog.getSprite(maxZ);
    }

    public final SpriteSlot getWhiteMagicWidget() {
        return battleLog.getSprite(offsetB);
    }

    public final SpriteSlot getMarkerWidget(int i) {
        return battleLog.getSprite(offsetC + i);
    }

    public final SpriteSlot getSelectionFrame() {
        return battleLog.getSprite(hpDelta);
    }

    public final SpriteSlot getTargetFrame() {
        return battleLog.getSprite(cursorX);
    }

    public final BattleRenderer getSpriteSheet() {
        return getBattleRenderer();
    }

    public final BattleScene getTextures() {
        return getBattleScene();
    }

    public final Effect[] getItemIcons() {
        return getEffects();
    }

    public final ActionSprite[] getStatusIcons() {
        return getActionSprites();
    }

    public final AnimationStep[] getMessages() {
        return getBackgroundSlots();
    }

    public final AnimationStep[] getEnemyLabels() {
        return getBackgroundTiles();
    }

    public final AnimationStep[] getPartyLabels() {
        return getOverlaySlots();
    }

    public final ActorSprite[] getInfoPanels() {
        return getArrowWindows();
    }

    public final SpriteGroup2 getWindowGroup() {
        return getAnimator();
    }

    public final BaseScene getDialog() {
        return getCurrentWindow();
    }

    // ---- Names BattleActionController and BattleTurnController call ---------------

    /** With no explicit target (255), chooseAction falls back to the flag, HP and kind rules. */
    final void chooseAction(int slot) {
        chooseAction(slot, 255);
    }

    public final void resetTarget(int slot) {
        resetFrame(slot);
    }

    /**
     * The end of an item's action (BattleActionController, command 3; chooseAction, just before it,
     * sets the member's pose) takes the item used: consumeItem reads the member's pick, colorStates
     * (x the kind, y the id, as stepItemMenu stores them), as pendingActions (cross-part join).
     */
    final void resetTarget2(int slot) {
        pendingActions[slot].type = colorStates[slot].x;
        pendingActions[slot].id = colorStates[slot].y;
        consumeItem(slot);
    }

    final void setPartyPose(int slot, int pose) {
        setAction(slot, pose);
    }

    // The cue ids (11, 19) are the windows that openWindow opens; the target ids (12, 13) are
    // message windows that drawWindow draws.
    final void showTargetWindow(int windowId) {
        drawWindow(windowId);
    }

    final void playCue(int windowId) {
        openWindow(windowId);
    }

    final void handleBattleStep(int windowId) {
        refreshWindows(windowId);
    }

    /** Battle end code that BattleActionController sets and reads (0 none, 1-4 how it ended). */
    public int bonusC;
    /** Escape roll of the round that BattleActionController sets and reads (0-2). */
    public int chanceLevel;

    // Fields that BattleTurnController (and BattleScene for leaderIndex) read and write.
    public int[] leaderIndex = new int[2];
    public boolean launchRequested;
    public boolean battleOver;
    public int maxAlpha;
    public int hitCount2;

    /** Name updatePose calls: the party member's pose is the sprite set that setAction starts. */
    final void setPose(int slot, int pose) {
        setAction(slot, pose);
    }

    /** The two scroll arrows of the item list (stepItemMenu shows and hides them). */
    final ActorSprite[] getCursorState() {
        return getArrowWindows();
    }

    /** The stat gains growStats stores for the level-up messages. */
    final CounterArray getLevelUpResult() {
        return commandMenu;
    }

    /** The button sprite that BattleSceneController sets up from getAnimatedSprite. */
    final AnimatedSprite getSoundEffects() {
        return getAnimatedSprite();
    }

    // ---- Names BattleController's own code calls, delegating to the members that do the work ----
    /** The sub windows 6-8 and 11-18 are the status window that showStatusIcons draws. */
    private void openSubWindow(int windowId) {
        showStatusIcons(windowId);
    }

    /** Any other window id is one of the fixed layouts that the renderer builds on slot 0. */
    private void showMessageWindow(int windowId, int slot) {
        this.renderer.showWindowLayout((short) windowId, GameState.getInstance().saveData.record.params);
    }

    /** Window 24: the party's HP rows. */
    private void redrawCommandWindow() {
        drawHpBars();
    }

    /** Window 25: the party's MP rows. */
    private void redrawMessageWindow() {
        drawMpBars();
    }

    /** The three set-up steps initialize runs are the ones the constructor runs. */
    private void initDefaults() {
        initLayout();
    }

    private void initTables() {
        initSprites();
    }

    private void initSlots() {
        initWindows();
    }

    /** The equipment entry is the current member's stats. */
    private CharacterStats getEquipEntry() {
        return getCurrentStats();
    }

    /** A page change redraws the nine-cell grid from statusTwo.top. */
    private void refreshFormation() {
        drawFormationGrid();
    }

    /** The six-cell list from statusThree.top. */
    private void drawItemList() {
        drawEnemyGrid();
    }

    /** Fills the cursor rect with the slot's equipment kind and item id. */
    private void applySlotPosition(Rect pos, int slot) {
        updateAttackRoll(pos, slot);
    }

    /** Sets the unit's command; clearCommand passes 255 (none), as updateStatus clears it. */
    private void setCommand(int slot, int command) {
        getUnit(slot).command = command;
    }

    /** A defeated enemy's unit is hidden with its target and action reset. */
    private void setUnitState(int unitSlot, int value) {
        updateTarget(unitSlot, value);
    }

    /** A party member's sprite is its party widget. */
    private SpriteSlot getMemberSprite(int slot) {
        return getPartyWidget(slot);
    }

    /** A party member's effect sprite is the battle log sprite at its base timer (-1: none). */
    private SpriteSlot getEffectSprite(int slot) {
        return battleLog.getSprite(this.baseTimers[slot]);
    }

    // Names the battle effect script (battle.effect.BattleEffect) calls (cross-part additions).
    public final void resetTarget(short slot) {
        resetTarget((int) slot);
    }

    /** Restarts the 4-tick delay. */
    public final void resetDelay() {
        startEffects();
    }

    /** Drops the models of the battle's effect bank. */
    public final void clearEffects() {
        if (effectBank != null) {
            effectBank.clear();
        }
    }
    // ---- Names BattleSceneController and BattleActionController call (battle4) ----

    /** One header widget a party member, like getMarkerWidget. */
    public final SpriteSlot getHeaderWidget(int i) {
        return battleLog.getSprite(headerIndex + i);
    }

    /** The equipment's share of a member's battle values is rebuilt with the rest. */
    final void applyEquipment(int slot) {
        recalculateStats(slot);
    }

    final void updateActorWidget(int slot) {
        updatePose(slot);
    }

    final void updateActorPosition(int slot) {
        refreshPosition(slot);
    }

    final void changeState(int state) {
        phase = state;
    }

    // Battle start steps BattleTurnController.startBattle runs before it queues the members.
    /** Restarts the member pulse and shows the job widgets of the members who can act. */
    final void prepareBattle() {
        resetAnimation();
    }

    /** Clears the per-target outcomes of the last round. */
    final void clearQueue() {
        resetSlots();
    }

    /** Clears the drops that the defeated enemies left (cellArray, read by the result phase). */
    final void clearTargets() {
        for (int i = 0; i < 9; i++) {
            cellArray[i].x = 0;
            cellArray[i].y = 0;
            cellArray[i].z = 0;
        }
    }

    // ---- Names BattleScene calls (battle4) ----
    /** The status rows after drawHpBars: the mp column. */
    final void refreshStatus() {
        drawMpBars();
    }

    /** One more turn on the counter that getTurnCount reads. */
    final void advanceTurn() {
        tickFrameCounter();
    }

    final SpriteSlot getCommandWidget() {
        return getMenuWidget();
    }

    final AnimatedSprite getMenuWindow() {
        return getSoundEffects();
    }

    final BattleInputController getCursor() {
        return getActionState();
    }

    /** Frames the battle scene has rendered. */
    public int bonusB;

    /** The four-quad button renderer BattleSceneController loads with ButtonIcon.png. */
    private com.valvirio.android.finalfantasy.battle.SpriteBatchRenderer fontRenderer = new com.valvirio.android.finalfantasy.battle.SpriteBatchRenderer();

    public final com.valvirio.android.finalfantasy.battle.SpriteBatchRenderer getFonts() {
        return fontRenderer;
    }

    // ---- Names the battle input controller calls (cross-part addition) ----------------
    /** The nine enemy cells' markers are the enemy labels that BattleSceneController creates. */
    public final AnimationStep[] getCellMarkers() {
        return getEnemyLabels();
    }

    /** The four party windows' markers are the party labels. */
    public final AnimationStep[] getWindowMarkers() {
        return getPartyLabels();
    }

    /** The window cursor is the single message sprite (only cursor 0 is used). */
    public final AnimationStep[] getWindowCursors() {
        return getMessages();
    }

    /** An enemy cell takes touches while its enemy can be targeted. */
    public final boolean isCellActive(int cell) {
        return isEnemyTargetable(cell);
    }

    /** The target button is the button sprite that BattleSceneController sets up. */
    public final AnimatedSprite getTarget() {
        return getAnimatedSprite();
    }

    /** A party window takes its position from that member's sprite. */
    public final SpriteSlot getWindowSource(int window) {
        return getPartyWidget(window);
    }

    /**
     * The mode stack the input controller dispatches on: modes[1] the battle stage (0 commands,
     * 1 actions, 2 results), modes[2] its step, modes[3] the command step (1 slots, 2 lists).
     * Nothing in the tree writes it yet.
     */
    public int[] modes = new int[4];

    // ---- The battle-entry steps BattleSceneController.enter runs, after it has set up the enemy
    // groups and loaded the battle's sprites ----
    /** The enemy kinds present, with their counts, in list order (the names window redraws). */
    final void arrangeEnemies() {
        compactSlots();
    }

    /** The battle's fixed windows: party list, enemy names, HP and MP rows. */
    final void setupWindows() {
        refreshWindows(0);
    }

    /** Each party member's sprite at its home position, in the pose its status and HP give. */
    final void setupPartyDisplay() {
        for (int slot = 0; slot < 4; slot++) {
            refreshPosition(slot);
            updatePose(slot);
        }
    }

    /** The status widgets of the units present (count above 0) shown, the others hidden. */
    final void setupEnemyDisplay() {
        updateVisibility();
    }

    /** The message window (19) opened and its frame drawn. */
    final void setupMessages() {
        // The window is opened on slot 2 and then its frame is drawn on the same slot.
        openWindow(0x13);
        drawWindow(0x13);
    }
}
