package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.EffectBatch;
import com.valvirio.android.finalfantasy.battle.FieldInputHandler;
import com.valvirio.android.finalfantasy.battle.HighlightCursor;
import com.valvirio.android.finalfantasy.battle.MenuSprite;
import com.valvirio.android.finalfantasy.battle.PartyStatusPanel;
import com.valvirio.android.finalfantasy.battle.SpriteDrawer;
import com.valvirio.android.finalfantasy.battle.SpriteGroup;
import com.valvirio.android.finalfantasy.ff1.src.animation2.RenderParams;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TextCursor;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TileSource;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.AnimationController;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.CopyTask;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.OamEncoder;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TextureTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TileCursor;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.CommandEffect;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.render.action.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.AdpcmPlayer;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.ScreenEffect;
import com.valvirio.android.finalfantasy.ff1.src.constants.effect.scene.field.event.PaletteFader;
import com.valvirio.android.finalfantasy.ff1.src.codes.DataProvider;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DataTables;
import com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.a.g.trig.SineTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.LowerPanel;
import msf.core.BufferPool;
import msf.core.ByteCursor;

/**
 * Battle scene renderer. The constructor builds every slot array and derives the scene limits from
 * the sine table. It registers its input handler only at the very end.
 */
public final class BattleScene extends EffectRenderer implements DataProvider, BattleLayouts, EffectTables, DataTables, ExpTable, ByteTableHolder
{
	private static RenderParams battleState;
	private static float clipLimit = -21.5f;
	/**
	 * Static and shared by all instances. Each of the 48 entries is created once here, and every
	 * constructor call clears item and count again, so a new scene wipes whatever the previous one
	 * left.
	 */
	private static SlotEntry[] actorSlots2 = new SlotEntry[48];

	static
	{
		for (int i = 0; i < 48; i++) actorSlots2[i] = new SlotEntry();
	}

	public static TileSource soundPlayer2 = null;

	private static SpriteState emptyTable = new SpriteState();

	private static final short[][] tileTable = {
		{1,20},{-1,-1},{-1,-1},{23,-1},{-1,-1},{16,-1},{-1,-1},{-1,-1},{2,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{2,-1},{15,-1},{2,-1},{-1,-1},{-1,-1},{-1,-1},{2,-1},{16,-1},{-1,-1},{15,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{22,-1},{-1,-1},{-1,-1},{26,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{16,-1},{8,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{16,-1},{-1,-1},{2,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{2,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{2,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{2,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,7},{2,-1},{-1,-1},{-1,-1},{-1,-1},{2,-1},{17,-1},{17,-1},{17,-1},{-1,-1},{-1,-1},{-1,-1},{24,-1},{11,-1},{11,-1},{11,-1},{10,-1},{18,-1},{-1,-1},{-1,-1},{-1,-1},{17,-1},{17,-1},{17,-1},{17,-1},{16,17},{9,-1},{25,-1},{2,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{2,-1},{-1,-1},{2,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{3,-1},{13,-1},{10,-1},{10,-1},{10,-1},{10,-1},{-1,-1},{2,-1},{2,-1},{17,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{2,-1},{17,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{17,-1},{17,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{1,-1},{-1,-1},{-1,-1},{17,-1},{17,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{17,-1},{-1,-1},{-1,-1},{17,-1},{17,-1},{-1,-1},{17,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{8,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{7,-1},{17,-1},{17,-1},{17,-1},{17,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1},{1,-1},{1,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},{200,-1},
	};

	private static ListNode actionQueue = new ListNode();

	private static SpriteState spriteTableA = new SpriteState();

	private static SpriteState spriteTableB = new SpriteState();
	private static SpriteState battleState2 = new SpriteState();

	private static short currentAnimId = 0;

	private int         stateTimer;
	private short poisonTimer;
	private short battleStartDelay;
	private int lastHitByType;
	private int lastHitByIdx;
	private int scrollX;
	private short cursorX;
	private short cursorY;
	private short cursorFrame;
	private byte phase;
	private boolean runningInBox;
	private SpriteEffect currentEffect;
	private ByteCursor  currentTimer;
	private short originX;
	private short originY;
	private boolean boxReady;
	private boolean frameReady;
	private byte subPhase;
	private int scrollY;
	private boolean isRunning;
	private int tintTimer;
	private int countdownTimer;
	private boolean pendingCommands;
	private int delayCounter;
	private int messageIdx;
	private boolean needClear;
	private short messageId;
	private int fadeTimerA;
	private int fadeTimerB;
	private boolean canRun;
	private boolean stateFlag;
	private boolean stateFlag2;
	public int fadeTimerC;

	private OamEncoder commandBuffer = new OamEncoder();
	private CopyTask eventQueue = new CopyTask();
	private ActorRecord pendingCommand = new ActorRecord();
	private EffectQueue commandMenu = new EffectQueue();
	public FieldMap mapData = new FieldMap();
	private BufferRef[] enemySprites = new BufferRef[7];
	private SceneState fadeState = new SceneState();
	private PaletteFader effects = new PaletteFader();
	private SoundState airshipRig = new SoundState();
	private EffectState cameraState = new EffectState();
	private TextureTable cursorA = new TextureTable((byte) 0);
	private TextureTable cloudTable = new TextureTable((byte) 0);
	private HostedRecord[] actorArray = new HostedRecord[6];
	private TextureTable clock = new TextureTable((byte) 0);
	private TileCursor checkBattleCondition = new TileCursor();
	private TextureTable actorBuffer = new TextureTable((byte) 0);
	private EffectTable objectList = new EffectTable();
	private PositionState[] effectSlots = new PositionState[64];
	private FieldSpriteManager animData = new FieldSpriteManager();
	private BattleMover playerState = new BattleMover();
	private Point2 callStack = new Point2();

	private Reserved2[] damageNumbers = new Reserved2[BattleScene.group.length];

	private CharacterState[] actorSlots = new CharacterState[38];
	private BattleSlot[] actors = new BattleSlot[32];

	private AnimationController[] mapSprites = new AnimationController[6];
	private AnimationController[] statusIcons = new AnimationController[2];
	private int[] moveCounts = new int[2];
	
	private LowerPanel actionBuffer = new LowerPanel();
	private LowerPanel soundPlayer = new LowerPanel();
	private LowerPanel bgLayer2 = new LowerPanel();
	private LowerPanel bgLayer3 = new LowerPanel();
	private CommandEffect cameraTrack = new CommandEffect();

	private SpriteWrapper cmnLayer = new SpriteWrapper();
	private SpriteWrapper animMap = new SpriteWrapper();
	private SpriteWrapper battleEvent = new SpriteWrapper();
	private SpriteWrapper cmnLayer18 = new SpriteWrapper();
	private SpriteWrapper[] mapLayers = new SpriteWrapper[2];
	private LowerPanel auxPanelA = new LowerPanel();
	private LowerPanel auxPanelB = new LowerPanel();
	private AnimationController[] barSprites = new AnimationController[2];
	private AnimationController barLeft = new AnimationController();
	private AnimationController barRight = new AnimationController();
	private AnimationController barTop = new AnimationController();
	private AnimationController barBottom = new AnimationController();
	public SpriteGroup audioConfig = new SpriteGroup();
	public PartyStatusPanel inputHandler = new PartyStatusPanel();
	private EffectBatch effectBatch = new EffectBatch();
	public SpriteDrawer colorFader = new SpriteDrawer();
	private MenuSprite menuState = new MenuSprite();
	public HighlightCursor animationPlayer = new HighlightCursor();

	public  PlayerState context;
	private FieldInputHandler eventHandler;

	private int battleResult;
	private int lastOp;
	private int battleMode;
	private ScreenEffect animTask;
	private AdpcmPlayer battleResult2;
	private boolean animating;

	private int fieldPck;
	private int cloudPck;
	private TextCursor renderer;
	private int chaosPck;
	private SpriteEffect actorA;
	private ByteCursor  actorB;
	private SpriteEffect actorC;
	private SpriteEffect actorD;
	private ByteCursor  actorE;

	private int opResult;
	private int activeCount;

	private SpriteEffect barTextureA;
	private SpriteEffect barTextureB;
	private SpriteEffect barTextureC;
	private SpriteEffect barTextureD;
	private SpriteEffect fogSprite;
	private int pendingCount;

	/**
	 * context, battleResult and battleMode are stored exactly as passed in.
	 */
	public BattleScene(PlayerState context, int battleResult, int battleMode)
	{
		// Runs before anything else, so the pool is emptied ahead of all setup below.
		BufferPool.getInstance().clear();

		this.context = context;

		// The handler receives this scene before construction has finished. It is pushed to
		// InputState only at the end of the constructor.
		this.eventHandler = new FieldInputHandler(this);

		for (int i = 0; i < this.enemySprites.length; ++i)
		{
			this.enemySprites[i] = new BufferRef();
		}

		for (int i = 0; i < this.actorArray.length; ++i)
		{
			this.actorArray[i] = new HostedRecord();
		}
		
		for (int i = 0; i < this.effectSlots.length; ++i)
			this.effectSlots[i] = new PositionState();
		
		for (int i = 0; i < this.damageNumbers.length; ++i)
		{
			this.damageNumbers[i] = new Reserved2();
		}
		
		for (int i = 0; i < this.actorSlots.length; ++i)
		{
			this.actorSlots[i] = new CharacterState();
		}

		for (int i = 0; i < this.actors.length; ++i)
		{
			this.actors[i] = new BattleSlot();
		}

		for (int i = 0; i < this.mapSprites.length; ++i)
		{
			this.mapSprites[i] = new AnimationController();
		}

		for (int i = 0; i < this.statusIcons.length; ++i)
		{
			this.statusIcons[i] = new AnimationController();
		}

		for (int i = 0; i < this.mapLayers.length; ++i)
		{
			this.mapLayers[i] = new SpriteWrapper();
		}

		for (int i = 0; i < this.barSprites.length; ++i)
		{
			this.barSprites[i] = new AnimationController();
		}

		this.battleResult = battleResult;
		this.lastOp = 0;
		this.battleMode = battleMode;
		this.animTask = null;
		this.battleResult2 = null;

		this.eventQueue.source = MemoryUtils.refAtD();
		this.eventQueue.target = this.commandBuffer.buffer;

		SceneState state = this.fadeState;

		// Derive the scene limits from the table values at index 36
		int s = SineTable.sin(36);
		int c = SineTable.cos(36) * 160;
		// Integer division truncates. c - s * 80 and s * 80 + c must both be nonzero, or the
		// constructor throws ArithmeticException.
		int nearLimit = 3276800 / (c - s * 80);
		int farLimit = -3276800 / (s * 80 + c);
		// The chained assignment stores the same value in state.timer and in the local used for
		// scrollY.
		int timer = state.timer = c * 120 / (c - s * 80);
		state.scrollX = nearLimit;
		// scrollY is always twice timer. The clamp below keeps that relation.
		state.scrollY = timer * 2;
		// The span from the far limit to the near one. scrollX - sceneIndex equals farLimit.
		state.sceneIndex = nearLimit - farLimit;

		// Reset every entry of both tables to its default values
		PartyStatus[] partyStatuses = state.currentSprites;
		PartyStatus[] partyStatuses2 = state.nextSprites;
		// j and k move in step with i. Both arrays must hold at least 228 constructed entries, or
		// this throws.
		for (int i = 0, j = 0, k = 0; i < 228; i++, j++, k++) {
			partyStatuses[j].hp = 256;
			partyStatuses[j].mp = 0;
			partyStatuses[j].level = 0;
			partyStatuses[j].exp = 256;
			partyStatuses[j].gold = 0;
			partyStatuses[j].steps = 0;
			partyStatuses[j].attack = 256;
			partyStatuses[j].defense = 0;
			partyStatuses[j].magicDefense = 0;
			partyStatuses[j].agility = 256;
			partyStatuses[j].maxHp = 0;
			partyStatuses[j].maxMp = 0;

			partyStatuses2[k].hp = 256;
			partyStatuses2[k].mp = 0;
			partyStatuses2[k].level = 0;
			partyStatuses2[k].exp = 256;
			partyStatuses2[k].gold = 0;
			partyStatuses2[k].steps = 0;
			partyStatuses2[k].attack = 256;
			partyStatuses2[k].defense = 0;
			partyStatuses2[k].magicDefense = 0;
			partyStatuses2[k].agility = 256;
			partyStatuses2[k].maxHp = 0;
			partyStatuses2[k].maxMp = 0;
		}

		state.boxA = false;
		state.skipRender = false;
		state.clearBg = false;
		state.effectTimer = 0;
		
		// Clamp both limits to 496
		if (this.fadeState.scrollY > 496)
		{
			// 248 is half of 496, so scrollY stays equal to timer * 2.
			this.fadeState.timer = 248;
			this.fadeState.scrollY = 496;
		}
		
		if (this.fadeState.sceneIndex > 496)
		{
			// Keeps scrollX - sceneIndex, the far limit, unchanged and moves the near limit
			// instead. Example: scrollX 100 and sceneIndex 600 give scrollX -4 and sceneIndex 496,
			// with the difference still -500.
			this.fadeState.scrollX = 496 - (this.fadeState.sceneIndex - this.fadeState.scrollX);
			this.fadeState.sceneIndex = 496;
		}
			
		this.animating = false;
			
		this.fieldPck = -1;
		this.cloudPck = -1;
			
		this.renderer = null;
		this.chaosPck = -1;

		this.actorA = null;
		this.actorB = null;
		this.actorC = null;
		this.actorD = null;
		this.actorE = null;
			
		// Both counters start at -1 rather than 0 on every construction.
		for(int i = 0; i < moveCounts.length; ++i)
			moveCounts[i] = -1;
		
		this.opResult = -1;

		this.activeCount = 0;
		// This clears the static slots shared with any earlier scene, not a per-instance copy.
		for (int i = 0; i < actorSlots2.length; ++i) {
			actorSlots2[i].item = null;
			actorSlots2[i].count = 0;
		}

		this.barTextureA = null;
		this.barTextureB = null;
		this.barTextureC = null;
		this.barTextureD = null;
		this.fogSprite = null;
		this.pendingCount = 0;
			
		GameState gameState = GameState.getSharedInstance();

		// Only ever clears the flag. Above 211 the current value is kept; it is never set to true
		// here.
		if(gameState.inventory.data.value <= 211)
		{
			gameState.party.active = false;
		}
		
		// Pushed last, after every field above is set, so the handler never sees a partly built
		// scene through InputState.
		InputState.push(this.eventHandler);
	}

	/**
	 * Scales movement speed to two thirds, truncating toward zero.
	 */
	private void scaleDamageDown()
	{
		// The multiply happens first in int arithmetic, so no precision is lost before dividing.
		// For 100 this gives 200 / 3 = 66, for 5 it gives 10 / 3 = 3 where 5 / 3 * 2 would give 2,
		// and for -100 it gives -66. The int intermediate cannot overflow for any short input.
		playerState.movement.speed = (short)(playerState.movement.speed * 2/3);
	}

}
