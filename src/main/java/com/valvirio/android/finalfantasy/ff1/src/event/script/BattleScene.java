package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.save.camp.CampScene;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.PaletteUploadTask;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TaskList;
import com.valvirio.android.finalfantasy.battle.ScreenState;
import com.valvirio.android.finalfantasy.battle.FieldInputHandler;
import com.valvirio.android.finalfantasy.battle.HighlightCursor;
import com.valvirio.android.finalfantasy.battle.MenuSprite;
import com.valvirio.android.finalfantasy.battle.PartyStatusPanel;
import com.valvirio.android.finalfantasy.battle.SpriteDrawer;
import com.valvirio.android.finalfantasy.battle.SpriteGroup;
import com.valvirio.android.finalfantasy.ff1.src.animation2.RenderParams;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.RowTask;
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
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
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
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.app.system.SystemState;
import com.valvirio.android.finalfantasy.ff1.src.codes.EffectTable;
import com.valvirio.android.finalfantasy.ff1.src.codes.FourFieldRecord;
import com.valvirio.android.finalfantasy.ff1.src.engine.TextureBank;
import com.valvirio.android.finalfantasy.ff1.src.engine.common.RenderLayer;
import com.valvirio.android.finalfantasy.ff1.src.engine.common.model.ModelSet;
import com.valvirio.android.finalfantasy.ff1.src.engine.scene.window.MenuWindow;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.PaletteColor;
import com.valvirio.android.finalfantasy.ff1.src.render.TextureUploader;
import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.texture.Texture;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryOneValueB;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatCalculator;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.view.text.DigitTable;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.view.text.SpriteRegistry;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.DamageCalc;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SoundPlayer;
import com.valvirio.android.finalfantasy.ff1.src.codes.TextWindowA;
import com.valvirio.android.finalfantasy.ff1.src.codes.PairFieldRecord;
import com.valvirio.android.finalfantasy.ff1.src.codes.SingleFieldRecord;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.state.effect.screen.EncounterEffect;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.EndingScene;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.SirenPlayer;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryFourFields;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.state.event.script.command.EntryFourFieldsB;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryFourInts;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryOneIntAlt;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryThreeIntsB;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryThreeValuesB;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryThreeValuesC;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryThreeMixedB;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt12F;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryTwoInts;
import com.valvirio.android.finalfantasy.ff1.src.codes.OneFieldRecordC;
import com.valvirio.android.finalfantasy.ff1.src.codes.FieldWithWideRecord;
import com.valvirio.android.finalfantasy.ff1.src.codes.PairFieldRecordB;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordSummaryView;
import com.valvirio.android.finalfantasy.ff1.src.codes.ThreeFieldRecordB;
import com.valvirio.android.finalfantasy.ff1.src.codes.ThreeFieldSixRecord;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import msf.core.ShortAccessor;
import java.io.IOException;
import com.valvirio.android.finalfantasy.battle.UiLayouts;
import com.valvirio.android.finalfantasy.ff1.src.game.control.SceneController;
import com.valvirio.android.finalfantasy.ff1.src.codes.MagicCommand;
import com.valvirio.android.finalfantasy.ff1.src.codes.MapIndexReader;
import com.valvirio.android.finalfantasy.ff1.src.codes.MoveCommand;
import com.valvirio.android.finalfantasy.ff1.src.codes.StepCommand;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordQ;
import com.valvirio.android.finalfantasy.ff1.src.codes.WarpCommand;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteHolder;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;
import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.ActorMotionCommand;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt123F;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt12D;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt1B;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt1C;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt1A;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt1D;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordP;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt1E;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt1F;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.SelectTargetCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.SetAnimationCommand;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt123E;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt12E;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.DrawState;
import com.valvirio.android.finalfantasy.ff1.src.game.view.ViewState;
import com.valvirio.android.finalfantasy.ff1.src.platform.service.PlatformEvents;
import msf.core.ShortAccessor;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.resources.tables.world.map.WorldMapData;
import com.valvirio.android.finalfantasy.ff1.src.codes.CodeLookupTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TileMath;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt12C;
import com.valvirio.android.finalfantasy.ff1.src.codes.BattleEntryRecord;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt12;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt1H;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryFlagPair;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryFourMixed;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryFourValuesB;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryIntAndShort;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryThreeMixed;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryThreeValues;
import com.valvirio.android.finalfantasy.ff1.src.codes.EventCommand;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command.FadeCommand;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordO;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordC;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordInt4;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryFlagged;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordF;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordJ;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt123D;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordN;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordM;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordBodyView;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordHeaderView;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt12B;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordI;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordB;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt123C;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt123B;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordK;
import com.valvirio.android.finalfantasy.ff1.src.codes.ThreeFieldRecord;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordD;
import com.valvirio.android.finalfantasy.ff1.src.codes.RecordAt1G;
import com.valvirio.android.finalfantasy.battle.StatusWindow;
import com.valvirio.android.finalfantasy.ff1.src.main;
import com.valvirio.android.finalfantasy.ff1.src.game.Game;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.common.Backdrop;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.data.world.names.table.WorldNameTable;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.base.SceneTask;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.base.motion.CameraPan;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.base.motion.PathWalker;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.FieldSession;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.map.BackgroundLayer;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.sound.ambient.loop.AmbientLoop;
import com.valvirio.android.finalfantasy.ff1.src.game.graphics.SpriteAnimation;
import com.valvirio.android.finalfantasy.ff1.src.game.graphics.SpriteSheet;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveSlot;
import com.valvirio.android.finalfantasy.texture.AssetReader;
import com.valvirio.android.finalfantasy.text.message.MessageIds;
import com.valvirio.android.finalfantasy.ui.HelpWindow;
import com.valvirio.android.finalfantasy.ui.LocationWindow;
import com.valvirio.android.finalfantasy.ui.MessageWindow;
import com.valvirio.android.finalfantasy.ui.ScreenOverlay;
import com.valvirio.android.finalfantasy.ui.TextLabel;
import msf.core.IntAccessor;
import com.valvirio.android.finalfantasy.SystemBridge;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.field.map.GameData;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.Renderer;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DoorLink;
import com.valvirio.android.finalfantasy.ff1.src.map.field.IndexMath;
import com.valvirio.android.finalfantasy.ff1.src.map.field.ItemList;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.DrawState;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.render.text.TextBox;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.battle.EffectLayer;
import com.valvirio.android.finalfantasy.battle.FadeEffect;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectInfo;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectLoader;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectUtil;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.ff1.src.render.address.TileAddress;
import com.valvirio.android.finalfantasy.ff1.src.ending.scene.ObserveScene;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryOneInt;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryThreeIntsA;
import com.valvirio.android.finalfantasy.ff1.src.codes.PairFieldRecordC;
import com.valvirio.android.finalfantasy.ff1.src.engine.game.world.gamestate.field.event.codes.PositionEntry;
import com.valvirio.android.finalfantasy.ff1.src.codes.EntryOneIntC;
import com.valvirio.android.finalfantasy.ff1.src.bittables.Assets;
import com.valvirio.android.finalfantasy.ff1.src.minimap.MiniMapScreen;
import com.valvirio.android.finalfantasy.ff1.src.shop.ScriptRunner;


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
	private WorldStateList objectList = new WorldStateList();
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
	private ScreenState effectBatch = new ScreenState();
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
	private SpriteWrapper renderer;
	private static short[][] tileRows;
	private int stepCount;
	public PartyStatusPanel statusPanel = new PartyStatusPanel();
	private EffectLayer effectLayer = new EffectLayer();
	private SpriteGroup spriteGroup = new SpriteGroup();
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

		for (int i = 0; i < this.eventTriggers.length; ++i)
		{
			this.eventTriggers[i] = new EventTrigger();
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

		this.eventQueue.source = MemoryUtils.tertiaryBufferRef();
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

		state.isActive = false;
		state.isLocked = false;
		state.isReady = false;
		state.angle = 0;
		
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
			
		this.renderer = new SpriteWrapper();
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
		if(gameState.inventory.info.x <= 211)
		{
			gameState.party.active = false;
		}
	}

	/**
	 * Scales movement speed to two thirds, truncating toward zero.
	 */
	private void scaleDamageDown()
	{
		// The multiply happens first in int arithmetic, so no precision is lost before dividing.
		// For 100 this gives 200 / 3 = 66, for 5 it gives 10 / 3 = 3 where 5 / 3 * 2 would give 2,
		// and for -100 it gives -66. The int intermediate cannot overflow for any short input.
		playerState.movement.duration = (short)(playerState.movement.duration * 2/3);
	}
    private int damageTotal;
    private short lastTarget;
    private short lastAttacker;
    private boolean autoBattle;
    private boolean commandDirty;
    public int state;
    private TouchInput touchInput = new TouchInput();
    private RenderLayer renderLayer = new RenderLayer();
    private FieldSpriteManager animationBank = animData;
    private BattleSlot[] objects = this.actors; // the 32 object slots, under piece 2's name
    private SystemState systemState = new SystemState();
    private ModelSet modelSet = new ModelSet();

    /** Counts down the player's entry animation, then checks the tile the player stands on. */
    private boolean updateFadeIn() {
        GameState gs = GameState.getSharedInstance();
        // Until the counter reaches 0 the entry animation plays; then the tile under the player
        // decides between the landing path and the fallback.
        if (fadeState.angle == 0) {
            // Pixel offsets become tile coordinates, 16 pixels per tile.
            short x = (short) (gs.inventory.info.extra.header.xOffset / 16);
            short y = (short) (gs.inventory.info.extra.header.yOffset / 16);
            int tile = mapData.getTileAt(x, y);
            if ((mapData.getTileValue(tile) & 0xff) == 3) {
                CharacterState occupant = findEntity(x, y);
                // Landing needs either no actor on the tile or one whose bit 2 is clear.
                if (occupant == null || (occupant.flags & 2) == 0) {
                    loadPlayerSprite(indexMap[gs.saveData.slots[0].race]);
                    // The view origin is 120 and 80 pixels up and left of the player, so the
                    // player sits at that point in the view.
                    mapData.setView(spriteRenderer, 0, gs.inventory.info.extra.header.xOffset - 120,
                            gs.inventory.info.extra.header.yOffset - 80);
                    fadeState.isActive = false;
                    touchInput.setEnabled(false);
                    paletteRequest.palette = defaultPalette;
                    paletteRequest.count = defaultPalette.length;
                    spriteRenderer.submit(paletteRequest);
                    gs.inventory.hp = 0;
                    playerState.cursor.setAnimation(animationBank, playerState.animationId);
                    playerState.cursor.setAnimation(gs.inventory.info.extra.value, 3);
                    // Slot 37 is placed on the player's tile and marked with bit 2.
                    CharacterState marker = actorSlots[37];
                    marker.place(x, y, gs.inventory.info.extra.value);
                    marker.spriteState.setAnimation(gs.inventory.info.extra.value, 3);
                    marker.flags |= 2;
                    // Only map 0 records the player's location as a return point.
                    if (mapData.getMapId() == 0) {
                        gs.inventory.inventory.slots[gs.inventory.inventory.count++].copyFrom(gs.inventory.info);
                    }
                    state = 7;
                    return false;
                }
            }
            // Fallback when the tile attribute is not 3 or the tile is occupied.
            SoundEffects.playSe(120);
            playerState.cursor.setAnimation(animationBank, 174);
            playerState.cursor.setAnimation(gs.inventory.info.extra.value, 3);
            state = 5;
        } else {
            fadeState.angle--;
            // The frame moves forward as the counter falls from 36; at 18 it shows half the frame
            // count.
            playerState.cursor.animation.seek(
                    playerState.cursor.animation.copyPrimary().getUnsignedShort(4) * (36 - fadeState.angle) / 36);
        }
        // Every path returns false; progress is reported through state.
        return false;
    }

    private void flushPendingMessages() {
        GameState gs = GameState.getSharedInstance();
        // Only the first pending item is pushed; setting count to 0 drops the rest.
        if (gs.inventory.inventory.count <= 0) return;
        callStack.copyFrom(gs.inventory.inventory.slots[0]);
        gs.inventory.inventory.count = 0;
    }

    /** Reloads the field textures when needed and resets the view and palette. */
    private void resetFieldView() {
        GameState gs = GameState.getSharedInstance();
        // autoBattle skips the texture uploads and only resets state and palette.
        if (!autoBattle) {
            TextureUploader.upload(511, TextureBank.get(21), 2048, 16);
            Texture texture = TextureBank.create(2);
            texture.setFormat(16352);
            TextureUploader.upload(0, texture, 32, 32);
        }
        damageTotal = 5387;
        lastTarget = 0;
        lastAttacker = 0;
        resetView();
        CharacterState[] actors = this.actorSlots;
        for (int i = 0; i < 38; i++) {
            // Only actors with both bit 1 and bit 0x800 set get their effect intensity reset to 1.
            if ((actors[i].flags & 1) != 0 && (actors[i].flags & 0x800) != 0) {
                actors[i].spriteState.texture.setFade(1.0F);
            }
        }
        // moveMode 3 selects altPalette; every other mode uses defaultPalette.
        if (gs.inventory.hp != 3) {
            paletteRequest.palette = defaultPalette;
            paletteRequest.count = defaultPalette.length;
        } else {
            paletteRequest.palette = altPalette;
            paletteRequest.count = altPalette.length;
        }
        spriteRenderer.submit(paletteRequest);
    }

    /** Steps the scripted palette fade, or the player's flash tint when no fade runs. */
    private void updateScreenEffects() {
        if ((context.runner.flags & 0x10) != 0) {
            if ((context.runner.flags & 0x60) != 0) {
                switch (context.effect.mode) {
                    case 0: {
                        short[] tmp = new short[32];
                        context.effect.step++;
                        int j = 1;
                        for (int i = 0; i < 32; i++, j <<= 1) {
                            if ((context.effect.mask & j) != 0) {
                                // Each bit of mask selects one of the 32 entries; selected entries
                                // move linearly from their value to base. For a value of 32, base
                                // 0 and duration 8, step 4 gives 32 - 32*4/8 = 16.
                                int diff = context.effect.values[i] - context.effect.base;
                                tmp[i] = (short) (context.effect.values[i] - diff * context.effect.step / context.effect.duration);
                            } else tmp[i] = context.effect.values[i];
                        }
                        renderLine(context.effect.group, context.effect.slot, tmp);
                        // On the last step the selected entries take base for good, so later
                        // frames start from the faded values.
                        if (context.effect.step == context.effect.duration) {
                            j = 1;
                            for (int i = 0; i < 32; i++, j <<= 1)
                                if ((context.effect.mask & j) != 0)
                                    context.effect.values[i] = context.effect.base;
                            context.effect.mask = 0;
                            if (context.effect.base == 0 && context.effect.mask == -1) {
                                context.runner.flags &= -113;
                                return;
                            }
                            break;
                        }
                        return;
                    }
                    case 1: {
                        short[] tmp = new short[32];
                        context.effect.step++;
                        int j = 1;
                        for (int i = 0; i < 32; i++, j <<= 1) {
                            if ((context.effect.mask & j) != 0) {
                                // The same linear blend as mode 0, written as value + (base -
                                // value) * step / duration.
                                tmp[i] = (short) ((context.effect.base - context.effect.values[i]) * context.effect.step
                                        / context.effect.duration + context.effect.values[i]);
                            } else tmp[i] = context.effect.values[i];
                        }
                        renderLine(context.effect.group, context.effect.slot, tmp);
                        if (context.effect.step == context.effect.duration) {
                            j = 1;
                            for (int i = 0; i < 32; i++, j <<= 1)
                                if ((context.effect.mask & j) != 0)
                                    context.effect.values[i] = context.effect.base;
                            context.effect.mask = 0;
                            if (context.effect.base == 32 && context.effect.mask == -1) {
                                context.runner.flags &= -65;
                                return;
                            }
                            break;
                        }
                        return;
                    }
                    case 2:
                        renderLine(context.effect.group, context.effect.slot, context.effect.values);
                        break;
                    default:
                        break;
                }
                // After a fade completes: if every entry is zero the fade flags 0x70 are cleared;
                // otherwise mode 2 keeps redrawing the stored values each frame.
                short bits = 0;
                for (int i = 0; i < 32; i++) bits |= context.effect.values[i];
                if (bits == 0) { context.runner.flags &= -113; return; }
                context.effect.mode = 2;
                context.runner.flags |= 0x70;
                return;
            }
        } else {
            /* Flash: tint rises for 10 frames and falls for the next 10. */
            if ((playerState.flags & 0x38) != 0) {
                if (++playerState.timer < 20) {
                    // The tint climbs to 32 at timer 10 and falls back; timers 5 and 15 both give
                    // 16.
                    short tempDarkness = playerState.timer < 10
                            ? (short) (playerState.timer * 32 / 10)
                            : (short) ((20 - playerState.timer) * 32 / 10);
                    PaletteColor color = new PaletteColor();
                    // Flag bits 0x30 give a yellow tint; bit 0x08 alone gives green.
                    if ((playerState.flags & 0x30) != 0) {
                        color.red = 197; color.green = 197; color.blue = 0; color.alpha = 255;
                    } else {
                        color.red = 0; color.green = 197; color.blue = 0; color.alpha = 255;
                    }
                    playerState.cursor.texture.setOverlay(color, tempDarkness);
                    return;
                }
                // After 20 frames the flash bits 0x38 are cleared and the tint is removed below.
                playerState.timer = 0;
                playerState.flags &= -57;
            }
            playerState.cursor.texture.clearTint();
            GameContext.getInstance().flush();
        }
    }

    private void updateActors() {
        EffectRecord[] recs = GameState.getSharedInstance().inventory.slots;
        CharacterState[] actors = this.actorSlots;
        // j advances with i, so actor slot i is always driven by record i of the inventory
        // records; actors without bit 1 set are skipped entirely.
        for (int i = 0, j = 0; i < 38; i++, j++) {
            if ((actors[i].flags & 1) == 0) continue;

            if ((actors[i].flags & 4) != 0) {
                if ((actors[i].flags & 512) != 0) {
                    if (!actors[i].moveState.advance()) {
                        // Clears bits 4 and 512 and restarts the idle delay for the actor's speed
                        // class.
                        actors[i].flags &= -517;
                        actors[i].timer = (short) thresholds[actors[i].direction];
                    }
                } else if (!actors[i].moveState.stepPath(recs[j].header, mapData)) {
                    // When the step finishes, bits 4, 256 and 1024 are cleared and the idle delay
                    // restarts.
                    actors[i].flags &= -1285;
                    actors[i].timer = (short) thresholds[actors[i].direction];
                }
            } else if ((actors[i].flags & 32960) == 0) {
                if (actors[i].direction != 0) {
                    if (actors[i] != context.runner.script) {
                        if ((actors[i].flags & 4096) != 0) {
                            byte direction = -1;
                            short x = (short) (recs[j].header.xOffset / 16);
                            short y = (short) (recs[j].header.yOffset / 16);
                            // direction stays -1 unless a case below sets it, for example when a
                            // pattern 0 or 1 actor stands off the edges of its x0,y0 / x1,y1
                            // rectangle.
                            SWITCH:
                            switch (actors[i].movePattern) {
                                // Patterns 0 and 1 walk the rectangle's edges, turning at the
                                // corners, and run in opposite directions.
                                case 0:
                                    if (x == actors[i].x0) { direction = (byte) (y == actors[i].y0 ? 2 : 1); }
                                    else if (x == actors[i].x1) { direction = (byte) (y == actors[i].y1 ? 3 : 0); }
                                    else if (y == actors[i].y0) { direction = (byte) (x == actors[i].x1 ? 0 : 2); }
                                    else if (y == actors[i].y1) { direction = (byte) (x == actors[i].x0 ? 1 : 3); }
                                    break;
                                case 1:
                                    if (x == actors[i].x0) { direction = (byte) (y == actors[i].y1 ? 2 : 0); }
                                    else if (x == actors[i].x1) { direction = (byte) (y == actors[i].y0 ? 3 : 1); }
                                    else if (y == actors[i].y0) { direction = (byte) (x == actors[i].x0 ? 0 : 3); }
                                    else if (y == actors[i].y1) { direction = (byte) (x == actors[i].x0 ? 1 : 2); }
                                    break;
                                // Pattern 2 paces horizontally between x0 and x1; lane remembers
                                // the last heading, so the actor keeps going that way between the
                                // ends.
                                case 2:
                                    if (x == actors[i].x0) { direction = 2; actors[i].lane = 2; }
                                    else if (x == actors[i].x1) { direction = 3; actors[i].lane = 3; }
                                    else {
                                        switch (actors[i].lane) {
                                            case 2:
                                            case 3:
                                                direction = actors[i].lane;
                                                // Leaves the outer pattern switch, not just this
                                                // inner one.
                                                break SWITCH;
                                            default:
                                                direction = 2; actors[i].lane = 2;
                                                break SWITCH;
                                        }
                                    }
                                    break;
                                // Pattern 3 is the vertical form of pattern 2, pacing between y0
                                // and y1 with lane holding 0 or 1.
                                case 3:
                                    if (y == actors[i].y0) { direction = 0; actors[i].lane = 0; }
                                    else if (y == actors[i].y1) { direction = 1; actors[i].lane = 1; }
                                    else {
                                        switch (actors[i].lane) {
                                            case 0:
                                            case 1:
                                                direction = actors[i].lane;
                                                break;
                                            default:
                                                direction = 0; actors[i].lane = 0;
                                                break;
                                        }
                                    }
                                    break;
                            }
                            // The stored facing changes only while it is below 4, and only when it
                            // differs, so the sprite animation is not restarted every frame.
                            if (recs[j].value < 4 && recs[j].value != direction) {
                                recs[j].value = direction;
                                actors[i].spriteState.setAnimation(direction, 3);
                            }
                            if (tryMove(new ShortPoint(), direction, recs[j].header, actors[i])) {
                                actors[i].moveState.startMove(recs[j].header, direction, speedSteps[actors[i].direction], 1, mapData);
                                actors[i].flags |= 4;
                            }
                        } else if (actors[i].timer == 0) {
                            /* Random direction when idle. */
                            int len = actors[i].spriteState.animation.copyPrimary().getUnsignedShort(4);
                            if (len > 4) len = 4;
                            // Picks a facing from 0 to len-1 by splitting a 0..99 roll into equal
                            // bands; with 4 frames each band is 100/4 = 25 wide, so a roll of 60
                            // gives facing 2.
                            int index = (int) (MersenneTwister.nextInt() % 100L / (100 / len));
                            // On map 233 the facing and sprite are reset on every roll, even when
                            // the facing is unchanged.
                            if (mapData.getMapId() == 233) {
                                recs[j].value = index;
                                actors[i].spriteState.setAnimation(index, 3);
                            } else if (recs[j].value != index) {
                                recs[j].value = index;
                                actors[i].spriteState.setAnimation(index, 3);
                            }

                            // Flag 1024 uses speedSteps[4] for this one attempt; it is cleared
                            // below whether or not the move starts.
                            byte moveDir = (actors[i].flags & 1024) != 0 ? 4 : actors[i].direction;
                            if (tryMove(new ShortPoint(), index, recs[j].header, actors[i])) {
                                actors[i].moveState.startMove(recs[j].header, index, speedSteps[moveDir], 1, mapData);
                                actors[i].flags |= 4;
                            } else if (mapData.getMapId() == 236) {
                                actors[i].timer = 0;
                            } else {
                                actors[i].timer = (short) thresholds[moveDir];
                            }
                            actors[i].flags &= -1025;
                        } else {
                            actors[i].timer--;
                        }
                    } else {
                        actors[i].timer = (short) thresholds[actors[i].direction];
                    }
                } else if ((actors[i].flags & 2) != 0 && (actors[i].flags & 4096) != 0) {
                    switch (actors[i].movePattern) {
                        case 8: {
                            // The first step of a sequence waits the actor's own delay; later
                            // steps wait 10 ticks each.
                            short threshold = actors[i].seqIndex == 0 ? actors[i].delay : 10;
                            if (actors[i].tick++ >= threshold) {
                                actors[i].tick = 0;
                                int[][] dirs = {
                                        {2, 3, 2, 1, 0},
                                        {2, 1, 2, 3, 0},
                                        {2, 3, 2, 3, 0},
                                        {2, 3, 1, 2, 0},
                                        {2, 1, 3, 2, 0},
                                };
                                // cycle must be 1 to 5 to select a row; seqIndex wraps to 0 after
                                // the fifth entry.
                                int dir = dirs[actors[i].cycle - 1][actors[i].seqIndex++];
                                if (recs[j].value != dir) {
                                    recs[j].value = dir;
                                    actors[i].spriteState.setAnimation(dir, 3);
                                }
                                if (actors[i].seqIndex >= 5) actors[i].seqIndex = 0;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }

            /* Sprite animation advance (bit6 clear). */
            if ((actors[i].flags & 64) == 0) {
                if ((actors[i].flags & 256) != 0) {
                    // The frame follows the move's progress, moveState.direction out of
                    // moveState.speed; halfway through a move the sprite shows half of its frame
                    // count.
                    int frameIdx = actors[i].spriteState.animation.copyPrimary().getUnsignedShort(4) * actors[i].moveState.direction
                            / actors[i].moveState.duration;
                    actors[i].spriteState.animation.seek(frameIdx);
                } else if (!actors[i].spriteState.flipped) {
                    actors[i].spriteState.animation.advance();
                    actors[i].spriteState.flipped = true;
                } else {
                    actors[i].spriteState.flipped = false;
                }
            }

            /* Arc movement (bit13). */
            if ((actors[i].flags & 8192) != 0) {
                if (actors[i].stepIndex < actors[i].stepCount) {
                    actors[i].stepIndex++;
                    switch (actors[i].moveMode) {
                        case 0: {
                            // t grows linearly with stepIndex; x moves t/256 pixels, so a stepSize
                            // of 256 at step 4 is 4 pixels from the origin, while y is lifted by
                            // MatrixMath.sqrt of t << 8, shifted down 8.
                            int t = actors[i].stepSize * actors[i].stepIndex;
                            actors[i].moveState.delta.xOffset = (short) (actors[i].origin.xOffset + t / 256);
                            actors[i].moveState.delta.yOffset = (short) (actors[i].origin.yOffset
                                    - ((int) MatrixMath.sqrt(t << 8) >> 8));
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    // The arc ends once stepIndex reaches stepCount.
                    actors[i].flags &= -8193;
                }
            }
        }
    }

    /** Advances object sprites and releases finished ones. */
    private void updateProjectiles() {
        for (int i = 0; i < 32; i++) {
            BattleSlot item = objects[i];
            // Slots with bit 1 clear or bit 4 set are skipped.
            if ((item.flags & 1) == 0 || (item.flags & 4) != 0) continue;
            // A sprite keeps advancing while playing; once it stops, the slot is released only if
            // bit 8 is set.
            if ((item.state.animation.getFlags() & 1) != 0) item.state.animation.advance();
            else if ((item.flags & 8) != 0) releaseObject(i);
        }
    }

    private void refreshScreen() {
        updateCommandWindow();
    }

    /** Runs one flag command from the script queue; conditional ones jump when the test fails. */
    private boolean runScriptCommand() {
        GameState gs = GameState.getSharedInstance();
        FourFieldRecord rec = new FourFieldRecord(context.runner.cursor);

        // The third field is the opcode, the second a flag or bit index, and the wide fourth field
        // the effect to jump to.
        switch (rec.readThird()) {
            case 0: EffectUtils.setFlag(rec.readSecond(), true); break;
            case 1: EffectUtils.setFlag(rec.readSecond(), false); break;
            case 2:
                if (!EffectUtils.getFlag(rec.readSecond())) {
                    // A taken jump enqueues the target and returns without calling end, so the
                    // current command is not finished here.
                    context.runner.cursor.setOffset(EffectTable.toOffset(rec.readFourthWide()));
                    return true;
                }
                break;
            case 3:
                if (EffectUtils.getFlag(rec.readSecond())) {
                    context.runner.cursor.setOffset(EffectTable.toOffset(rec.readFourthWide()));
                    return true;
                }
                break;
            case 4: setCursor(rec.readSecond(), true); break;
            case 5: setCursor(rec.readSecond(), false); break;
            case 6:
                if (!checkPartyFlag(rec.readSecond())) {
                    context.runner.cursor.setOffset(EffectTable.toOffset(rec.readFourthWide()));
                    return true;
                }
                break;
            case 7:
                if (checkPartyFlag(rec.readSecond())) {
                    context.runner.cursor.setOffset(EffectTable.toOffset(rec.readFourthWide()));
                    return true;
                }
                break;
            case 12: ColorMath.setBit(gs.party.partyBits, rec.readSecond(), true); break;
            case 13: ColorMath.setBit(gs.party.partyBits, rec.readSecond(), false); break;
            case 14:
                if (!ColorMath.getBit(gs.party.partyBits, rec.readSecond())) {
                    context.runner.cursor.setOffset(EffectTable.toOffset(rec.readFourthWide()));
                    return true;
                }
                break;
            case 15:
                if (ColorMath.getBit(gs.party.partyBits, rec.readSecond())) {
                    context.runner.cursor.setOffset(EffectTable.toOffset(rec.readFourthWide()));
                    return true;
                }
                break;
            // Opcodes 8 to 11 and any unlisted value do nothing and fall through to end.
            default:
                break;
        }
        // Every command that does not jump finishes here, and the method always returns true.
        context.runner.cursor.advance(rec.readFirst());
        return true;
    }
	/**
	 * Draws scripted message text into a window one character per step. Control codes in the text
	 * insert numbers and other texts, break lines and pages, and pause for input. All progress lives
	 * in context.script and context.battle, so each call can resume exactly where the previous one
	 * returned.
	 */

    private TileCursor actorQueue = new TileCursor();

    /**
     * Returns true after the first-call setup and after drawing a character that starts a delay.
     * Returns false while a delay counts down, while a full window waits for input, and when the
     * text has ended and the battle cursor has moved on.
     */
    private boolean advanceScript() {
        boolean scriptContinues;

        int alignmentMode;
        // alignmentMode is the extra spacing added after each character: 0 at levels 2 and 3, and
        // 2 otherwise.
        if (IndexCounter.getLevel() != 2 && IndexCounter.getLevel() != 3) {
            alignmentMode = 2;
        } else {
            alignmentMode = 0;
        }

        // targetOffset and panelHeight are added to every draw position; loadWidth is the width
        // that lines are centred in.
        byte targetOffset = 52;
        byte rowHeight = 20;
        int loadWidth = 480;

        // Built from the battle cursor; its getValueAt1() is how far the cursor advances when the
        // text ends.
        EntryOneValueB refTable = new EntryOneValueB(context.runner.cursor);

        GameState gameState;
        gameState = GameState.getSharedInstance();

        // Flag bit 1 marks that setup has run. The first call only resets phase and delay and
        // returns true, without drawing anything.
        if ((context.runner.flags & 1) == 0) {
            context.script.phase = 0;
            context.script.delay = 0;
            context.runner.flags |= 1;

            BattleState party = GameState.getSharedInstance().party;
            int eventId = GameState.getSharedInstance().inventory.info.x;
            // This arms line centring for the first line of this layer and event.
            if (context.script.layerIndex == 5 && eventId == 243) {
                party.alive = true;
            }
            scriptContinues = true;
        } else {
            int panelHeight;
            // Flag bit 4 selects the vertical origin of the window.
            if ((context.runner.flags & 4) != 0) {
                panelHeight = 252;
            } else {
                panelHeight = 10;
            }

            // Drawing happens only once the delay has run out. Otherwise the block after this one
            // counts the delay down.
            if (context.script.delay <= 0) {
                // The sprite tables are set up again on every resume, before any character of this
                // step is drawn.
                spriteTableA.set(131080, 22, 1, -1, 2, 1);
                spriteTableB.set(131080, 22, 1, -1, 2, 1);
                battleState2.set(131088, 22, 1, -1, 2);
                SpriteRegistry.getInstance().register(battleState2);
                SpriteWrapper layer;
                // mainLayer selects cmnLayer; otherwise the text comes from the mapLayers entry at
                // activeCount.
                if (context.script.mainLayer) {
                    layer = cmnLayer;
                } else {
                    layer = mapLayers[activeCount];
                }

                // A delay return may have left an insertion half drawn, so the read point is
                // rebuilt from the active flag: the inserted text's id and its own count. With no
                // insertion active, the read point is the main text and position.
                int textId = context.script.layerIndex;
                if (context.script.useItemsA) {
                    textId = context.script.itemsA[context.script.indexA];
                } else if (context.script.useItemsC) {
                    textId = context.script.itemsC[context.script.indexB];
                } else if (context.script.useSlotQ) {
                    textId = GameState.getSharedInstance().party.countA;
                } else if (context.script.useSlotR) {
                    textId = GameState.getSharedInstance().party.countB;
                } else if (context.script.useAltLayer) {
                    textId = context.script.altLayer;
                }

                layer.isReady();
                layer.setTargetIndex(0);
                // frameCount always measures the main text, even while an insertion is active. The
                // end-of-text test compares position against it.
                int frameCount = layer.countTargets(context.script.layerIndex);
                // Character codes from here on are control codes
                int codeBase = layer.getCount();
                layer.seekTarget(textId);
                if (context.script.useItemsA) {
                    layer.seekTo(context.script.count);
                } else if (context.script.useItemsC) {
                    layer.seekTo(context.script.count);
                } else if (context.script.useSlotQ) {
                    layer.seekTo(context.script.count);
                } else if (context.script.useSlotR) {
                    layer.seekTo(context.script.count);
                } else if (context.script.useAltLayer) {
                    layer.seekTo(context.script.count);
                } else {
                    layer.seekTo(context.script.position);
                }

                // Loops until a return. A continue restarts it at once and skips the delay check.
                // A break out of the inner switch falls through to that check.
                while (true) {
                    switch (context.script.phase) {
                        case 0:
                            // Work is picked in this order: trailing state-3 text, a number in
                            // progress (seqIndex >= 0), an inserted text in progress (count >= 0),
                            // and only then the next main-text character. A main-text code never
                            // runs while an insertion is still unfinished.
                            if (context.script.state == 3) {
                                layer = cmnLayer;
                                layer.isReady();
                                layer.setTargetIndex(0);
                                // count < 0 marks that the trailing text has not started yet. Its
                                // length is taken and reading begins at its first character.
                                if (context.script.count < 0) {
                                    context.script.limit = (short) layer.countTargets(4);
                                    context.script.count = 0;
                                }

                                layer.seekTarget(4);
                                // The read position is set from count on every step rather than
                                // kept in the layer, so it survives returns.
                                layer.seekTo(context.script.count++);
                                int charCode = layer.readNext(true);
                                int width = layer.getSpanAt(charCode) + alignmentMode;
                                layer.createEffect(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                context.script.x += width;
                                // When the trailing text ends, the state machine goes back to
                                // state 0 and the read point returns to the main text at position.
                                if (context.script.count >= context.script.limit) {
                                    context.script.count = -1;
                                    context.script.state = 0;
                                    if (context.script.mainLayer) {
                                        layer = cmnLayer;
                                    } else {
                                        layer = mapLayers[activeCount];
                                    }

                                    layer.isReady();
                                    layer.setTargetIndex(0);
                                    frameCount = layer.countTargets(context.script.layerIndex);
                                    layer.seekTarget(context.script.layerIndex);
                                    layer.seekTo(context.script.position);
                                }
                            } else if (context.script.seqIndex >= 0) {
                                // On these three maps the digits come from altSequenceId instead
                                // of sequenceId.
                                if (mapData.getMapId() != 218 && mapData.getMapId() != 235 && mapData.getMapId() != 241) {
                                    int charCode = DigitTable.digitAt(context.runner.counter, context.script.seqLength, context.script.seqIndex);
                                    GameState.showSpriteLate(charCode, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                    context.script.x += BattleSystem.get().getPanel(1).calcTotalDamage(charCode, 1);
                                    context.script.seqIndex++;
                                    // A state-2 number continues with the state-3 trailing text.
                                    // Other numbers end here by clearing useAltMap and stepping
                                    // both item indices.
                                    if (context.script.seqIndex >= context.script.seqLength) {
                                        context.script.seqIndex = -1;
                                        if (context.script.state == 2) {
                                            context.script.state = 3;
                                            context.script.count = -1;
                                        } else {
                                            context.script.useAltMap = false;
                                            context.script.indexA++;
                                            context.script.indexB++;
                                        }
                                    }
                                } else {
                                    int charCode = DigitTable.digitAt(context.runner.altSequenceId, context.script.seqLength, context.script.seqIndex);
                                    GameState.showSpriteLate(charCode, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                    context.script.x += BattleSystem.get().getPanel(1).calcTotalDamage(charCode, 1);
                                    context.script.seqIndex++;
                                    if (context.script.seqIndex >= context.script.seqLength) {
                                        context.script.seqIndex = -1;
                                        if (context.script.state == 2) {
                                            context.script.state = 3;
                                            context.script.count = -1;
                                        } else {
                                            context.script.useAltMap = false;
                                            context.script.indexA++;
                                            context.script.indexB++;
                                        }
                                    }
                                }
                            } else if (context.script.count >= 0) {
                                // State 1 continues a text taken from panel 1 with subIndex and
                                // subOffset, as started by control code 4.
                                if (context.script.state == 1) {
                                    DamageCalc panel = BattleSystem.get().getPanel(1);
                                    panel.setTargetIndex(context.script.subIndex);
                                    panel.seekTarget(context.script.subOffset);
                                    panel.seekTo(context.script.count++);
                                    int charCode = panel.readNext(true);
                                    int width = panel.getSpanAt(charCode) + alignmentMode;
                                    panel.createEffect(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                    context.script.x += width;
                                    if (context.script.count >= context.script.limit) {
                                        context.script.count = -1;
                                        context.script.state = 0;
                                    }
                                } else if (context.script.useItemsA) {
                                    layer.seekTarget(context.script.itemsA[context.script.indexA]);
                                    layer.seekTo(context.script.count++);
                                    int charCode = layer.readNext(true);
                                    int width = layer.getSpanAt(charCode) + alignmentMode;
                                    layer.createEffect(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                    context.script.x += width;
                                    if (context.script.count >= context.script.limit) {
                                        context.script.count = -1;
                                        context.script.useItemsA = false;
                                        frameCount = layer.countTargets(context.script.layerIndex);
                                        layer.seekTarget(context.script.layerIndex);
                                        layer.seekTo(context.script.position);
                                    }
                                } else if (context.script.useItemsC) {
                                    layer.seekTarget(context.script.itemsC[context.script.indexB]);
                                    layer.seekTo(context.script.count++);
                                    int charCode = layer.readNext(true);
                                    // A line-break code inside this inserted text moves to the
                                    // next row and draws nothing.
                                    if (charCode - codeBase == 1) {
                                        context.script.x = 0;
                                        context.script.y += rowHeight;
                                        continue;
                                    }

                                    int width = layer.getSpanAt(charCode) + alignmentMode;
                                    layer.createEffect(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                    context.script.x += width;
                                    if (context.script.count >= context.script.limit) {
                                        context.script.count = -1;
                                        context.script.useItemsC = false;
                                        frameCount = layer.countTargets(context.script.layerIndex);
                                        layer.seekTarget(context.script.layerIndex);
                                        layer.seekTo(context.script.position);
                                    }
                                } else if (context.script.useSlotQ) {
                                    layer.seek(GameState.getSharedInstance().party.countA);
                                    layer.seekTo(context.script.count++);
                                    int charCode = layer.readNext(true);
                                    int width = layer.getSpanAt(charCode) + alignmentMode;
                                    layer.createEffect(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                    context.script.x += width;
                                    if (context.script.count >= context.script.limit) {
                                        context.script.count = -1;
                                        context.script.useSlotQ = false;
                                        frameCount = layer.countTargets(context.script.layerIndex);
                                        layer.seekTarget(context.script.layerIndex);
                                        layer.seekTo(context.script.position);
                                    }
                                } else if (context.script.useSlotR) {
                                    layer.seek(GameState.getSharedInstance().party.countB);
                                    layer.seekTo(context.script.count++);
                                    int charCode = layer.readNext(true);
                                    int width = layer.getSpanAt(charCode) + alignmentMode;
                                    layer.createEffect(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                    context.script.x += width;
                                    if (context.script.count >= context.script.limit) {
                                        context.script.count = -1;
                                        context.script.useSlotR = false;
                                        frameCount = layer.countTargets(context.script.layerIndex);
                                        layer.seekTarget(context.script.layerIndex);
                                        layer.seekTo(context.script.position);
                                    }
                                } else if (context.script.useAltLayer) {
                                    layer.seekTarget(context.script.altLayer);
                                    layer.seekTo(context.script.count++);
                                    int charCode = layer.readNext(true);
                                    int width = layer.getSpanAt(charCode) + alignmentMode;
                                    layer.createEffect(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                    context.script.x += width;
                                    if (context.script.count >= context.script.limit) {
                                        context.script.count = -1;
                                        context.script.useAltLayer = false;
                                        frameCount = layer.countTargets(context.script.layerIndex);
                                        layer.seekTarget(context.script.layerIndex);
                                        layer.seekTo(context.script.position);
                                    }
                                } else {
                                    battleState2.set(131088, 22, 1, -1, 2);
                                    SpriteHolder textLayer = BattleSystem.get().getLayer(1);
                                    // actionIndex selects the save entry whose id names the
                                    // message text.
                                    int messageId = GameState.getInstance().saveData.slots[context.runner.actionIndex].exp;
                                    textLayer.setTargetIndex(0);
                                    textLayer.seekTarget(messageId);
                                    textLayer.seekTo(context.script.count++);
                                    int charCode = textLayer.readNext(true);
                                    int width = textLayer.getSpanAt(charCode) + alignmentMode;
                                    textLayer.createEffect(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                    context.script.x += width;
                                    // Only count is reset here; the next step goes back to reading
                                    // the main text.
                                    if (context.script.count >= context.script.limit) {
                                        context.script.count = -1;
                                    }
                                }
                            } else {
                                // The main text is finished. The skip flag is cleared and the
                                // battle cursor moves past this command by refTable's value.
                                if (context.script.position >= frameCount) {
                                    context.runner.flags &= ~0x400;
                                    context.runner.cursor.advance(refTable.getValueAt1());
                                    return false;
                                }

                                int eventId = GameState.getSharedInstance().inventory.info.x;
                                BattleState party = GameState.getSharedInstance().party;
                                // The whole line is measured before anything is drawn so that x
                                // can be centred. party.alive is cleared below, so this runs once
                                // per line. The first call and the line and page breaks re-arm it
                                // for the same layer and event. Position and layerIndex are saved
                                // and restored because measuring walks the same read position as
                                // drawing.
                                if (context.script.layerIndex == 5 && eventId == 243 && party.alive) {
                                    // Measure the whole line first so that it can be drawn centred
                                    short savedPosition = context.script.position;
                                    int savedLayer = context.script.layerIndex;
                                    int totalWidth = 0;
                                    int done = 0;
                                    while (done == 0) {
                                        int charCode = layer.readNext(true);
                                        // playTime is divided by 60 to give seconds. Example:
                                        // 216000 gives 3600 seconds, 60 minutes and 1 hour.
                                        int totalSeconds = (int) (GameState.getInstance().playTime / 60L);
                                        int totalMinutes = totalSeconds / 60;
                                        int hours = totalMinutes / 60;
                                        int shownHours = hours;
                                        int shownMinutes;
                                        int shownSeconds;
                                        // Past 99 hours the time is shown as 99:59:59. Example:
                                        // 22,500,000 gives 375,000 seconds and 104 hours, which is
                                        // capped.
                                        if (hours > 99) {
                                            shownHours = 99;
                                            shownMinutes = 59;
                                            shownSeconds = 59;
                                        } else {
                                            shownMinutes = totalMinutes % 60;
                                            shownSeconds = totalSeconds % 60;
                                        }

                                        // Measuring advances position past every character it
                                        // reads. The saved value is restored afterwards.
                                        context.script.position++;
                                        // Codes 1 and 3 end the measured line. Number and text
                                        // codes add the width of what they will insert, and other
                                        // codes add nothing.
                                        if (charCode >= codeBase) {
                                            switch (charCode - codeBase) {
                                                case 1:
                                                    done = 1;
                                                    break;
                                                case 3:
                                                    done = 1;
                                                    break;
                                                case 49:
                                                    context.runner.counter = shownHours;
                                                    context.script.seqIndex = 0;
                                                    context.script.seqLength = 2;
                                                    // Play-time fields are always two digits wide,
                                                    // matching how codes 49 to 51 draw them.
                                                    for (int n = 0; n < context.script.seqLength; n++) {
                                                        int digitChar = DigitTable.digitAt(context.runner.counter, context.script.seqLength, context.script.seqIndex);
                                                        totalWidth += BattleSystem.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                                        context.script.seqIndex++;
                                                    }
                                                    break;
                                                case 50:
                                                    context.runner.counter = shownMinutes;
                                                    context.script.seqIndex = 0;
                                                    context.script.seqLength = 2;
                                                    for (int n = 0; n < context.script.seqLength; n++) {
                                                        int digitChar = DigitTable.digitAt(context.runner.counter, context.script.seqLength, context.script.seqIndex);
                                                        totalWidth += BattleSystem.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                                        context.script.seqIndex++;
                                                    }
                                                    break;
                                                case 51:
                                                    context.runner.counter = shownSeconds;
                                                    context.script.seqIndex = 0;
                                                    context.script.seqLength = 2;
                                                    for (int n = 0; n < context.script.seqLength; n++) {
                                                        int digitChar = DigitTable.digitAt(context.runner.counter, context.script.seqLength, context.script.seqIndex);
                                                        totalWidth += BattleSystem.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                                        context.script.seqIndex++;
                                                    }
                                                    break;
                                                case 52:
                                                    context.runner.counter = party.battleInfo.count;
                                                    context.script.seqIndex = 0;
                                                    // The party battleInfo id uses as many digits as it
                                                    // has.
                                                    context.script.seqLength = (short) DigitTable.digitCount(context.runner.counter);
                                                    for (int n = 0; n < context.script.seqLength; n++) {
                                                        int digitChar = DigitTable.digitAt(context.runner.counter, context.script.seqLength, context.script.seqIndex);
                                                        totalWidth += BattleSystem.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                                        context.script.seqIndex++;
                                                    }
                                                    break;
                                                case 53: {
                                                    short slotText = party.countA;
                                                    context.script.limit = (short) layer.countTargets(slotText);
                                                    layer.seekTarget(slotText);
                                                    // Only the first limit - 1 characters of the
                                                    // inserted text are measured.
                                                    for (int n = 0; n < context.script.limit - 1; n++) {
                                                        int charWidth = layer.getSpanAt(layer.readNext(true));
                                                        // Zero-width characters add no spacing to the
                                                        // measurement.
                                                        if (charWidth != 0) {
                                                            totalWidth += charWidth + alignmentMode;
                                                        }
                                                    }
                                                    // Measuring an inserted text moves the layer's read
                                                    // point, so it is put back at the main text.
                                                    layer.seekTarget(context.script.layerIndex);
                                                    layer.seekTo(context.script.position);
                                                    break;
                                                }
                                                case 54:
                                                    // With countB at 0, code 54 draws nothing, so
                                                    // nothing is measured.
                                                    if (party.countB != 0) {
                                                        short slotText = party.countB;
                                                        context.script.limit = (short) layer.countTargets(slotText);
                                                        layer.seekTarget(slotText);
                                                        for (int n = 0; n < context.script.limit - 1; n++) {
                                                            int charWidth = layer.getSpanAt(layer.readNext(true));
                                                            if (charWidth != 0) {
                                                                totalWidth += charWidth + alignmentMode;
                                                            }
                                                        }
                                                    }
                                                    layer.seekTarget(context.script.layerIndex);
                                                    layer.seekTo(context.script.position);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else {
                                            int charWidth = layer.getSpanAt(charCode);
                                            if (charWidth != 0) {
                                                totalWidth += charWidth + alignmentMode;
                                            }
                                        }

                                        // Measurement also stops at the end of the main text when
                                        // no break code follows.
                                        if (context.script.position >= frameCount) {
                                            done = 1;
                                        }
                                    }

                                    context.script.position = savedPosition;
                                    context.script.layerIndex = savedLayer;
                                    // Centres the measured line in loadWidth and removes
                                    // targetOffset, which every draw adds back. totalWidth
                                    // includes a trailing alignmentMode gap after the last
                                    // character, so that gap is subtracted first. Example:
                                    // totalWidth 200, alignmentMode 2 gives (480 - 198) / 2 - 52 =
                                    // 89, and the line is drawn from 141.
                                    context.script.x = (loadWidth - (totalWidth - alignmentMode)) / 2 - targetOffset;
                                    // Clearing this stops the line from being measured again on
                                    // later steps.
                                    party.alive = false;
                                    layer.seekTarget(context.script.layerIndex);
                                    layer.seekTo(context.script.position);
                                }

                                int charCode = layer.readNext(true);
                                context.script.position++;
                                // Any character at or above codeBase is a control code, numbered
                                // from codeBase.
                                if (charCode >= codeBase) {
                                    switch (charCode - codeBase) {
                                        // Line break; a full window waits for input
                                        case 1: {
                                            BattleState currentParty = GameState.getSharedInstance().party;
                                            int currentEvent = GameState.getSharedInstance().inventory.info.x;
                                            // This re-arms centring so that the next line is
                                            // measured before it is drawn.
                                            if (context.script.layerIndex == 5 && currentEvent == 243) {
                                                currentParty.alive = true;
                                            }

                                            // pendingSkip is set by a page break. It makes any
                                            // line breaks that directly follow it do nothing, so a
                                            // new page does not start with an empty row. Only a
                                            // drawn character or another control code clears it.
                                            if (!context.script.pendingSkip) {
                                                context.script.pendingSkip = false;
                                                context.script.x = 0;
                                                context.script.y += rowHeight;
                                                // Rows are rowHeight apart, so y values 0, 20 and 40
                                                // fit and reaching 60 means the window is full. The
                                                // window is cleared to the top and input is awaited.
                                                if (context.script.y >= 60) {
                                                    context.script.y = 0;
                                                    context.runner.flags |= 8;
                                                    // This starts actorQueue, which phase 1 steps on
                                                    // each call while it waits for input.
                                                    actorQueue.begin(clock, 7, 3);
                                                    context.script.phase = 1;
                                                    // The skip flag is cleared here so that the next
                                                    // page is revealed with normal delays again.
                                                    context.runner.flags &= ~0x400;
                                                    return false;
                                                }
                                            }
                                            continue;
                                        }
                                        // Page break
                                        case 3: {
                                            BattleState currentParty = GameState.getSharedInstance().party;
                                            int currentEvent = GameState.getSharedInstance().inventory.info.x;
                                            if (context.script.layerIndex == 5 && currentEvent == 243) {
                                                currentParty.alive = true;
                                            }

                                            context.script.x = 0;
                                            context.script.y = 0;
                                            // pendingSkip makes the line breaks that directly
                                            // follow this page break do nothing.
                                            context.script.pendingSkip = true;
                                            context.runner.flags |= 8;
                                            actorQueue.begin(clock, 7, 3);
                                            context.script.phase = 1;
                                            context.runner.flags &= ~0x400;
                                            return false;
                                        }
                                        case 4:
                                            context.script.pendingSkip = false;
                                            // Code 4 inserts what the current state has prepared.
                                            // State 1 inserts a panel text, and state 2 inserts a
                                            // number followed by the state-3 trailing text. States
                                            // 0 and 3 draw nothing.
                                            switch (context.script.state) {
                                                case 0:
                                                case 3: {
                                                    String errorMsg = "TAKARA control code, but itemState illegal " + context.script.state + "\n";
                                                    break;
                                                }
                                                case 1: {
                                                    DamageCalc panel = BattleSystem.get().getPanel(1);
                                                    panel.setTargetIndex(context.script.subIndex);
                                                    panel.seekTarget(context.script.subOffset);
                                                    int itemChar = panel.readNext(true);
                                                    // With subIndex above 0, the first character is
                                                    // skipped. count is then set to 2 so that the
                                                    // continuation stays aligned with what has already
                                                    // been read.
                                                    if (context.script.subIndex > 0) {
                                                        itemChar = panel.readNext(true);
                                                    }

                                                    int width = panel.getSpanAt(itemChar) + alignmentMode;
                                                    panel.createEffect(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(itemChar), battleState2);
                                                    context.script.x += width;
                                                    context.script.limit = (short) panel.countTargets(context.script.subOffset);
                                                    // If the text is no longer than what was just drawn,
                                                    // the insertion ends at once and the state returns
                                                    // to 0.
                                                    context.script.count = (short) (context.script.subIndex > 0 ? 2 : 1);
                                                    if (context.script.count >= context.script.limit) {
                                                        context.script.count = -1;
                                                        context.script.state = 0;
                                                    }
                                                    break;
                                                }
                                                case 2: {
                                                    // The first digit is drawn now and the rest on later
                                                    // steps. A one-digit number moves straight on to
                                                    // state 3.
                                                    context.script.seqIndex = 0;
                                                    context.script.seqLength = (short) DigitTable.digitCount(context.runner.counter);
                                                    int digitChar = DigitTable.digitAt(context.runner.counter, context.script.seqLength, context.script.seqIndex);
                                                    GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                                    context.script.x += BattleSystem.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                                    context.script.seqIndex++;
                                                    if (context.script.seqIndex >= context.script.seqLength) {
                                                        context.script.seqIndex = -1;
                                                        context.script.state = 3;
                                                        context.script.count = -1;
                                                    }
                                                    break;
                                                }
                                                default:
                                                    break;
                                            }
                                            break;
                                        case 5: {
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = (short) DigitTable.digitCount(context.runner.counter);
                                            // Every number code draws its first digit at once.
                                            // seqIndex then holds the next digit, or -1 if the
                                            // number was a single digit.
                                            int digitChar = DigitTable.digitAt(context.runner.counter, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                            context.script.x += BattleSystem.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                            }
                                            break;
                                        }
                                        case 6: {
                                            context.script.state = 0;
                                            // Codes 6 and 8 onward reset the state to 0, so any
                                            // pending code-4 state is dropped.
                                            battleState2.set(131088, 22, 1, -1, 2);
                                            context.script.pendingSkip = false;
                                            SpriteHolder textLayer = BattleSystem.get().getLayer(1);
                                            // The inserted message is the text of the save entry
                                            // at actionIndex.
                                            int messageId = GameState.getInstance().saveData.slots[context.runner.actionIndex].exp;
                                            textLayer.setTargetIndex(0);
                                            textLayer.seekTarget(messageId);
                                            int startId = textLayer.readNext(true);
                                            int width = textLayer.getSpanAt(startId) + alignmentMode;
                                            textLayer.createEffect(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(startId), battleState2);
                                            context.script.x += width;
                                            // count starts at 1 because the first character has
                                            // already been drawn.
                                            context.script.limit = (short) textLayer.countTargets(messageId);
                                            context.script.count = 1;
                                            if (context.script.count >= context.script.limit) {
                                                context.script.count = -1;
                                            }
                                            break;
                                        }
                                        case 7: {
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            // useAltMap chooses mapIdA over mapIdB. It is cleared
                                            // once the number is finished.
                                            context.runner.counter = context.script.useAltMap ? context.script.mapIdA : context.script.mapIdB;
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = (short) DigitTable.digitCount(context.runner.counter);
                                            int digitChar = DigitTable.digitAt(context.runner.counter, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                            context.script.x += BattleSystem.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                                context.script.useAltMap = false;
                                            }
                                            break;
                                        }
                                        case 8: {
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.script.useItemsA = true;
                                            // The item text is chosen by indexA, which numbers
                                            // ending through the digit path also advance.
                                            int itemText = context.script.itemsA[context.script.indexA];
                                            layer.seekTarget(itemText);
                                            int startId = layer.readNext(true);
                                            int width = layer.getSpanAt(startId) + alignmentMode;
                                            layer.createEffect(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(startId), battleState2);
                                            context.script.x += width;
                                            context.script.limit = (short) layer.countTargets(itemText);
                                            context.script.count = 1;
                                            // A text of one character or fewer ends the insertion
                                            // right away and re-seeks the main text at position.
                                            if (context.script.count >= context.script.limit) {
                                                context.script.count = -1;
                                                context.script.useItemsA = false;
                                                layer.seekTarget(context.script.layerIndex);
                                                layer.seekTo(context.script.position);
                                            }
                                            break;
                                        }
                                        case 9: {
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            // The number at indexA in itemsB is inserted. A
                                            // single-digit value steps indexA here.
                                            context.runner.counter = context.script.itemsB[context.script.indexA];
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = (short) DigitTable.digitCount(context.runner.counter);
                                            int digitChar = DigitTable.digitAt(context.runner.counter, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                            context.script.x += BattleSystem.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                                context.script.indexA++;
                                            }
                                            break;
                                        }
                                        case 10:
                                        case 11:
                                        case 12:
                                        case 13: {
                                            String errorMsg = "制御コード:" + (charCode - codeBase) + " 未処理\n";
                                            break;
                                        }
                                        case 44: {
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = (short) DigitTable.digitCount(context.runner.altSequenceId);
                                            int digitChar = DigitTable.digitAt(context.runner.altSequenceId, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                            context.script.x += BattleSystem.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                            }
                                            break;
                                        }
                                        case 45: {
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.script.useAltLayer = true;
                                            int altText = context.script.altLayer;
                                            layer.seekTarget(altText);
                                            int startId = layer.readNext(true);
                                            int width = layer.getSpanAt(startId) + alignmentMode;
                                            layer.createEffect(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(startId), battleState2);
                                            context.script.x += width;
                                            context.script.limit = (short) layer.countTargets(altText);
                                            context.script.count = 1;
                                            if (context.script.count >= context.script.limit) {
                                                context.script.useAltLayer = false;
                                                context.script.count = -1;
                                                layer.seekTarget(context.script.layerIndex);
                                                layer.seekTo(context.script.position);
                                            }
                                            break;
                                        }
                                        case 46: {
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.script.useItemsC = true;
                                            // Code 46 uses indexB for the text, and code 47 uses
                                            // it for the matching number.
                                            int itemText = context.script.itemsC[context.script.indexB];
                                            layer.seekTarget(itemText);
                                            int startId = layer.readNext(true);
                                            int width = layer.getSpanAt(startId) + alignmentMode;
                                            layer.createEffect(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(startId), battleState2);
                                            context.script.x += width;
                                            // The last character of this text is not drawn,
                                            // because its limit is one short of the text length.
                                            context.script.limit = (short) (layer.countTargets(itemText) - 1);
                                            context.script.count = 1;
                                            if (context.script.count >= context.script.limit) {
                                                context.script.count = -1;
                                                context.script.useItemsC = false;
                                                layer.seekTarget(context.script.layerIndex);
                                                layer.seekTo(context.script.position);
                                            }
                                            break;
                                        }
                                        case 47: {
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.runner.counter = context.script.itemsD[context.script.indexB];
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = (short) DigitTable.digitCount(context.runner.counter);
                                            int digitChar = DigitTable.digitAt(context.runner.counter, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                            context.script.x += BattleSystem.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                                context.script.indexB++;
                                            }
                                            break;
                                        }
                                        // Play time: hours
                                        case 49: {
                                            // Hours are capped at 99, and codes 50 and 51 show 59
                                            // once the hours pass 99. Example: playTime 18,000,000
                                            // gives 83 hours, so the minutes and seconds show
                                            // their real values.
                                            int hours = (int) (GameState.getInstance().playTime / 60L) / 60 / 60;
                                            if (hours > 99) {
                                                hours = 99;
                                            }

                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.runner.counter = hours;
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = 2;
                                            int digitChar = DigitTable.digitAt(context.runner.counter, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableB);
                                            context.script.x += BattleSystem.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                                context.script.pendingCount++;
                                            }
                                            break;
                                        }
                                        // Play time: minutes
                                        case 50: {
                                            int totalMinutes = (int) (GameState.getInstance().playTime / 60L) / 60;
                                            // Example: 5,000 total minutes is 83 hours, so 5,000 %
                                            // 60 = 20 is shown.
                                            int minutes = totalMinutes / 60 > 99 ? 59 : totalMinutes % 60;
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.runner.counter = minutes;
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = 2;
                                            int digitChar = DigitTable.digitAt(context.runner.counter, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableB);
                                            context.script.x += BattleSystem.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                                context.script.pendingCount++;
                                            }
                                            break;
                                        }
                                        // Play time: seconds
                                        case 51: {
                                            int totalSeconds = (int) (GameState.getInstance().playTime / 60L);
                                            // The cap tests hours derived from the same total, so
                                            // all three fields switch to their capped values
                                            // together.
                                            int seconds = totalSeconds / 60 / 60 > 99 ? 59 : totalSeconds % 60;
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.runner.counter = seconds;
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = 2;
                                            int digitChar = DigitTable.digitAt(context.runner.counter, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableB);
                                            context.script.x += BattleSystem.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                                context.script.pendingCount++;
                                            }
                                            break;
                                        }
                                        // Inserts the party battleInfo id, with as many digits as
                                        // it has.
                                        case 52: {
                                            BattleState currentParty = GameState.getSharedInstance().party;
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.runner.counter = currentParty.battleInfo.count;
                                            context.script.seqIndex = 0;
                                            context.script.seqLength = (short) DigitTable.digitCount(context.runner.counter);
                                            int digitChar = DigitTable.digitAt(context.runner.counter, context.script.seqLength, context.script.seqIndex);
                                            GameState.showSpriteLate(digitChar, context.script.x + targetOffset, context.script.y + panelHeight, spriteTableA);
                                            context.script.x += BattleSystem.get().getPanel(1).calcTotalDamage(digitChar, 1);
                                            context.script.seqIndex++;
                                            if (context.script.seqIndex >= context.script.seqLength) {
                                                context.script.seqIndex = -1;
                                                context.script.pendingCount++;
                                            }
                                            break;
                                        }
                                        case 53: {
                                            BattleState currentParty = GameState.getSharedInstance().party;
                                            context.script.state = 0;
                                            context.script.pendingSkip = false;
                                            context.script.useSlotQ = true;
                                            // The text id comes from party.countA. Code 54 uses
                                            // countB the same way.
                                            short slotText = currentParty.countA;
                                            layer.seekTarget(slotText);
                                            int startId = layer.readNext(true);
                                            int width = layer.getSpanAt(startId) + alignmentMode;
                                            layer.createEffect(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(startId), battleState2);
                                            context.script.x += width;
                                            context.script.limit = (short) layer.countTargets(slotText);
                                            context.script.count = 1;
                                            if (context.script.count >= context.script.limit) {
                                                context.script.count = -1;
                                                context.script.useSlotQ = false;
                                                layer.seekTarget(context.script.layerIndex);
                                                layer.seekTo(context.script.position);
                                            }
                                            break;
                                        }
                                        case 54: {
                                            BattleState currentParty = GameState.getSharedInstance().party;
                                            // countB of 0 means there is nothing to insert; this
                                            // code then changes no state.
                                            if (currentParty.countB != 0) {
                                                context.script.state = 0;
                                                context.script.pendingSkip = false;
                                                context.script.useSlotR = true;
                                                short slotText = currentParty.countB;
                                                layer.seekTarget(slotText);
                                                int startId = layer.readNext(true);
                                                int width = layer.getSpanAt(startId) + alignmentMode;
                                                layer.createEffect(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(startId), battleState2);
                                                context.script.x += width;
                                                context.script.limit = (short) layer.countTargets(slotText);
                                                context.script.count = 1;
                                                if (context.script.count >= context.script.limit) {
                                                    context.script.count = -1;
                                                    context.script.useSlotR = false;
                                                    layer.seekTarget(context.script.layerIndex);
                                                    layer.seekTo(context.script.position);
                                                }
                                            }
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                } else {
                                    // A drawn character ends any pendingSkip, so line breaks after
                                    // it count again.
                                    context.script.pendingSkip = false;
                                    int width = layer.getSpanAt(charCode) + alignmentMode;
                                    layer.createEffect(context.script.x + targetOffset, context.script.y + panelHeight, MemoryUtils.packIntBytes(charCode), battleState2);
                                    context.script.x += width;
                                }
                            }

                            // Unless skipping (flag 0x400), every step sets a delay from
                            // TEXT_DELAYS, indexed by six bits of the save record id. A positive
                            // delay returns here, and drawing resumes once it has counted down. A
                            // zero delay keeps drawing within this call.
                            if ((context.runner.flags & 0x400) == 0) {
                                context.script.delay = TEXT_DELAYS[StatCalculator.getBits6(gameState.saveData.record.category)];
                                if (context.script.delay > 0) {
                                    return true;
                                }
                            }
                            continue;
                        case 1:
                            // Phase 1 waits at a full window. A press redraws the screen, clears
                            // flag 8 and resumes drawing; otherwise actorQueue steps. Every call
                            // in this phase returns false.
                            if (InputState.pressed == 1) {
                                refreshScreen();
                                context.runner.flags &= ~8;
                                context.script.phase = 0;
                            } else {
                                actorQueue.advance();
                            }
                            return false;
                        default:
                            continue;
                    }
                }
            }

            // A press during a countdown sets the skip flag and zeroes the delay. The next call
            // then draws everything up to the next window wait or the text end with no pauses.
            if (InputState.pressed == 1) {
                context.runner.flags |= 0x400;
                context.script.delay = 0;
            } else {
                --context.script.delay;
            }
            // A call that only counts the delay down, or that only notes a press, reports false.
            scriptContinues = false;
        }

        return scriptContinues;
    }
	/**
	 * Script command handlers: each reads a record at runner.cursor and then advances by its length
	 * from readFirst or jumps to a target; returning false leaves the cursor on the current record.
	 */

	private int frameCounter;
	private short minX;
	private short minY;

	private boolean runPlaceEntity() {
		com.valvirio.android.finalfantasy.ff1.src.codes.TwoFieldRecord payload = new com.valvirio.android.finalfantasy.ff1.src.codes.TwoFieldRecord(context.runner.cursor);
		// Two-phase command: the first call picks the destination and sets bit 1 plus bit 0x10,
		// which checkStepGate waits on; only the next call advances the cursor.
		if((context.runner.flags & 1) == 0) {
			context.runner.flags |= 0x10;
			Offset off = ENTRY_POINTS[payload.readSecond()];
			if(payload.readSecond() == 37) {
				com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
				BattleState battleState = gameState.party;
				// Entry 37 is offset by the battle variant, e.g. variant 2 reads ENTRY_POINTS[39].
				off = ENTRY_POINTS[payload.readSecond() + battleState.amdIndex];
			}
			pendingCommand.params.level = off.amount;
			pendingCommand.params.flags = off.kind;
			pendingCommand.state = 3;
			state = 3;
			context.runner.flags |= 1;
		} else {
			context.runner.cursor.advance(payload.readFirst());
		}
		return true;
	}

	private boolean runUpdateObject() {
		com.valvirio.android.finalfantasy.ff1.src.codes.EntrySixValues d = new com.valvirio.android.finalfantasy.ff1.src.codes.EntrySixValues(context.runner.cursor);
		PositionState[] ctrlgroup = new PositionState[1];

		int x = 0;
		// 255 selects the first free slot
		if(d.getValueAt4() == 255) {
			ctrlgroup = effectSlots;
			// With no free slot the scan stops at x == 64; in the direct case ctrlgroup holds only
			// the chosen slot and x stays 0, so both branches write through ctrlgroup[x].
			for (x = 0;(x < 64)&&(ctrlgroup[x].position.z != 255); ++x);
		} else {
			ctrlgroup[0] = effectSlots[d.getValueAt4()];
		}
		setTurnState(ctrlgroup[x].position, d.getValueAt7(), d.getValueAt2());
		ctrlgroup[x].y = (short) d.getValueAt5();
		ctrlgroup[x].z = (short) d.getValueAt6();

		context.runner.cursor.advance(d.getValueAt1());
		return true;
	}

	private boolean runUpdateEntityFlags() {
		com.valvirio.android.finalfantasy.ff1.src.codes.MultiFieldRecord d = new com.valvirio.android.finalfantasy.ff1.src.codes.MultiFieldRecord(context.runner.cursor);
		CharacterState s = actorSlots[d.readThird()];
		boolean isActive = s.flags != 0;
		// An inactive slot (flags 0) ignores the command, but the cursor still advances.
		if(isActive) {
			switch(d.readSecond()) {
				case 0:
					s.direction = (byte) d.readFourth();
					break;
				case 9:
					// Speed doubles per step, e.g. 1 gives 32768 and 2 gives 65536.
					s.spriteState.animation.setScale(16384 << d.readFourth());
					break;
				case 1:
					setTurnState(s.turnState, s.turnState.x, d.readFourthHalf());
					break;
				case 2:
					s.flags &= ~2;
					break;
				case 3:
					s.flags |= 2;
					break;
				case 4:
					s.flags &= ~0x20;
					break;
				case 5:
					s.flags |= 0x20;
					break;
				case 7:
					s.visible = true;
					s.boundsX = (short) d.view.getValueAt4();
					s.boundsY = (short) d.view.getValueAt5();
					s.boundsWidth = (short) d.view.getValueAt6();
					s.boundsHeight = (short) d.view.getValueAt7();
					break;
				case 10:
					// Swaps bits 0x08 and 0x10 only when exactly one is set, e.g. 0x28 becomes
					// 0x30; with both or neither set the flags are left unchanged.
					switch(s.flags & 0x0018) {
						case 8:
							s.flags = (short)(s.flags & ~8 | 0x10);
							break;
						case 16:
							s.flags = (short)(s.flags & ~0x10 | 8);
							break;
						default:
							break;
					}
					break;
			}
		}
		context.runner.cursor.advance(d.readFirst());
		return true;
	}

	private boolean runResetBattleFlags() {
		com.valvirio.android.finalfantasy.ff1.src.codes.OneFieldRecordB d = new com.valvirio.android.finalfantasy.ff1.src.codes.OneFieldRecordB(context.runner.cursor);
		animating = false;
		effects.setRunning(false);
		clearTargetState();
		context.runner.cursor.advance(d.readFirst());
		return true;
	}

	private boolean runClearEntities() {
		com.valvirio.android.finalfantasy.ff1.src.codes.PairFieldRecord d = new com.valvirio.android.finalfantasy.ff1.src.codes.PairFieldRecord(context.runner.cursor);
		CharacterState f;
		PositionState s;
		while(( s = findActorAt(d.readSecond())) != null) {
			// Kind 255 is the free marker that runUpdateObject scans for.
			s.position.x = 255;
			s.position.y = 0;
			s.position.z = 0;
		}
		while((f = findEffectAt(d.readSecond())) != null) {
			applyStatus(f.slot);
		}
		context.runner.cursor.advance(d.readFirst());
		return true;
	}

	private boolean runSetMapTile() {
		com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
		com.valvirio.android.finalfantasy.ff1.src.codes.MultiFieldRecord d = new com.valvirio.android.finalfantasy.ff1.src.codes.MultiFieldRecord(context.runner.cursor);
		int i = d.readThird();
		int x = ITEM_PAIRS[i][0];
		int y = ITEM_PAIRS[i][1];
		// The top bit of the operation byte is ignored.
		switch(d.readSecond() & 0x7F) {
			case 0:
				gameState.addItem(x, y, 1);
				context.window.rewardId = x;
				context.window.rewardRange = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSpellRange(x, y);
				context.window.rewardType = 1;
				break;
			case 1:
				gameState.removeItem(x, y, 1);
				break;
			case 2:
				// Jumps without advancing when the item is absent; otherwise falls through to the
				// normal advance.
				if(gameState.countItem(x, y) <= 0) {
					context.runner.cursor.setOffset(EffectTable.toOffset(d.readFourth()));
					return true;
				}
				break;
			default:
				break;
		}
		context.runner.cursor.advance(d.readFirst());
		return true;
	}

	private boolean runSetBattleCosts() {
		TextWindowA d = new TextWindowA(context.runner.cursor);
		com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
		switch(d.getValueAt2()) {
			case 2:
				int[] hpValues = { 999, 999, 200, 100 };
				int[] mpValues = { 999, 999, 100, 0 };
				// readThird indexes both tables, e.g. 2 heals 200 HP and restores 100 MP; members
				// with status bit 0x01 or 0x02 set are skipped.
				for(int i = 0; i < 4; ++i) {
					if(((gameState.saveData.slots[i].status & 0x03) == 0)) {
						gameState.healCharacter(i, hpValues[d.getValueAt3()]);
						gameState.restoreMagic(i, mpValues[d.getValueAt3()]);
					}
				}
				break;
			case 4:
				switch(d.getValueAt3()) {
					case 0:
						for(int i = 0; i < 4; ++i) {
							if((gameState.saveData.slots[i].status & 0x03) == 0) {
								gameState.healCharacter(i, 999);
							}
						}
						break;
					case 1:
						for(int i = 0; i < 4; ++i) {
							if((gameState.saveData.slots[i].status & 0x03) == 0) {
								gameState.restoreMagic(i, 999);
							}
						}
						break;
					case 2:
						for(int i = 0; i < 4; ++i) {
							if((gameState.saveData.slots[i].status & 0x03) == 0) {
								gameState.revertHp(i);
							}
						}
						break;
					case 3:
						for(int i = 0; i < 4; ++i) {
							if((gameState.saveData.slots[i].status & 0x03) == 0) {
								gameState.resetCharacterValue(i);
							}
						}
						break;
					default:
						break;
				}
				break;
			case 3:
				// 255 targets the running member without the status check; any other index is
				// revived only while its status bit 0x01 is set.
				if(d.getValueAt3() != 255) {
					if((gameState.saveData.slots[d.getValueAt3()].status & 1) != 0)
						gameState.reviveCharacter(d.getValueAt3());
				} else
					gameState.reviveCharacter(context.runner.x);
				break;
			case 5:
				for(int i = 0; i < 4; ++i)
					if((gameState.saveData.slots[i].status & 0x03) == 0)
						gameState.halveCounter(i);
				break;
			case 6:
				// Clears status for all four members regardless of prior state, then fills HP and
				// MP.
				for(int i = 0; i < 4; ++i) {
					gameState.saveData.slots[i].status = 0;
					gameState.healCharacter(i, 999);
					gameState.restoreMagic(i, 999);
				}
				break;
		}
		context.runner.cursor.advance(d.getValueAt1());
		return true;
	}

	private boolean runHoldWhileFlag() {
		com.valvirio.android.finalfantasy.ff1.src.codes.OneFieldRecordB d = new com.valvirio.android.finalfantasy.ff1.src.codes.OneFieldRecordB(context.runner.cursor);
		boolean result;
		// While bit 0x4000 is set this returns false and leaves the cursor on the record.
		if((context.runner.flags & 0x4000) != 0) {
			result = false;
		} else {
			context.runner.cursor.advance(d.readFirst());
			result = true;
		}
		return result;
	}

	private boolean runRefreshSprites() {
		com.valvirio.android.finalfantasy.ff1.src.codes.OneFieldRecordB d = new com.valvirio.android.finalfantasy.ff1.src.codes.OneFieldRecordB(context.runner.cursor);
		int s;
		animData.release(playerState.spriteId);
		playerState.cursor.release();
		CharacterState[] actorSlots = this.actorSlots;
		int idx = 32;
		// All old sprites are released before any new one is set up.
		for(s = 0; s < 4; ++s) {
			if((actorSlots[idx].flags & 1) != 0) {
				animData.release(actorSlots[idx].spriteState.animId);
				actorSlots[idx].spriteState.release();
			}
			++idx;
		}
		com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
		com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats[] members = gameState.saveData.slots;
		actorSlots = this.actorSlots;
		s = 0;
		idx = 32;
		// Slots 32 to 35 mirror party members 0 to 3. The job class is rewritten in save data each
		// run; CLASS_UPGRADES keeps a changed class (6-11), so a second run changes nothing.
		for(int i = 0; i < 4; ++i) {
			byte jobClass = CLASS_UPGRADES[members[s].race];
			members[s].race = jobClass;
			short spriteId = CLASS_SPRITES[jobClass];
			if(i == 0) {
				playerState.spriteId = spriteId;
				// Member 0's sprite is always loaded but only set up on the player sprite when
				// partyMode is 0.
				if(gameState.inventory.hp == 0) {
					playerState.cursor.setup(animData, spriteId);
					playerState.cursor.setAnimation(playerState.cursor.animIndex, playerState.cursor.animationMode);
				} else animData.acquire(spriteId);
			}
			if((actorSlots[idx].flags & 1) != 0) {
				actorSlots[idx].spriteState.setup(animData, spriteId);
				actorSlots[idx].spriteState.setAnimation(actorSlots[idx].spriteState.animIndex, actorSlots[idx].spriteState.animationMode);
			}
			++s;
			++idx;
		}
		context.runner.cursor.advance(d.readFirst());
		return true;
	}

	private boolean checkStepGate() {
		com.valvirio.android.finalfantasy.ff1.src.codes.OneFieldRecordB d = new com.valvirio.android.finalfantasy.ff1.src.codes.OneFieldRecordB(context.runner.cursor);
		boolean result;
		// Passes when bit 0x10 is clear or the timer has reached its limit.
		if(((context.runner.flags & 0x10) == 0) || (context.tracker.timer >= context.tracker.limit)) {
			context.runner.cursor.advance(d.readFirst());
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	private boolean runJumpByState() {
		com.valvirio.android.finalfantasy.ff1.src.codes.MultiFieldRecord d = new com.valvirio.android.finalfantasy.ff1.src.codes.MultiFieldRecord(
				context.runner.cursor);
		com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
		// Vehicles 1 to 3 each pick their own jump target; any other value continues with the next
		// record.
		switch(gameState.inventory.hp) {
			case 1:
				context.runner.cursor.setOffset(EffectTable.toOffset(d.readSecond()));
				break;
			case 2:
				context.runner.cursor.setOffset(EffectTable.toOffset(d.readThird()));
				break;
			case 3:
				context.runner.cursor.setOffset(EffectTable.toOffset(d.readFourth()));
				break;
			default:
				context.runner.cursor.advance(d.readFirst());
				break;
		}
		return true;
	}

	private boolean runSetEntityFrame() {
		com.valvirio.android.finalfantasy.ff1.src.codes.RecordUnsigned1To6 d = new com.valvirio.android.finalfantasy.ff1.src.codes.RecordUnsigned1To6(context.runner.cursor);
		// The same index selects both the live actor and its saved record.
		CharacterState actor = actorSlots[d.getValueAt2()];
		com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
		EffectRecord record = gameState.inventory.slots[d.getValueAt2()];
		actor.setPosition((short)d.getValueAt4(), (short)d.getValueAt6());
		// A facing of 0 leaves facing and animation unchanged; the animation is restarted only
		// when the facing actually changes.
		if((d.getValueAt3() != 0) && (record.value != d.getValueAt3())) {
			record.value = d.getValueAt3();
			actor.spriteState.setAnimation(d.getValueAt3(), 3);
		}
		context.runner.cursor.advance(d.getValueAt1());
		return true;
	}

	private boolean branchOnMapId() {
		com.valvirio.android.finalfantasy.ff1.src.codes.ThreeFieldRecord d = new com.valvirio.android.finalfantasy.ff1.src.codes.ThreeFieldRecord(context.runner.cursor);
		com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
		// Compares the current map id; a mismatch jumps to the given target.
		if(gameState.inventory.info.x == d.readSecond()) {
			context.runner.cursor.advance(d.readFirst());
		} else {
			context.runner.cursor.setOffset(EffectTable.toOffset(d.readThird()));
		}
		return true;
	}

	private boolean runPushReturn() {
		com.valvirio.android.finalfantasy.ff1.src.codes.PairWideRecord d = new com.valvirio.android.finalfantasy.ff1.src.codes.PairWideRecord(context.runner.cursor);
		// The saved cursor points just past this record, so returning resumes after it.
		context.runner.cursors[context.runner.timeout++] = new msf.core.ByteCursor(context.runner.cursor.getData(), (context.runner.cursor.getOffset() + d.readFirst()));
		context.runner.cursor.setOffset(EffectTable.toOffset(d.readSecondWide()));
		return true;
	}

	private boolean runMenuCall() {
		PairFieldRecord d = new PairFieldRecord(context.runner.cursor);
		boolean result;
		// Two-phase command: the first call saves state, sets bit 1 and returns false without
		// advancing; the second call undoes the mode change and advances. Both calls must read the
		// same record.
		if((context.runner.flags & 1) == 0) {
			com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
			switch(d.readSecond()) {
				case 1:
					context.savedCursor = captureCursor();
					setCursor(-1);
					break;
			}
			// Only the top menu-stack entry is moved onto callStack, and only when the stack is
			// not empty.
			if(gameState.inventory.inventory.count > 0) callStack.copyFrom(gameState.inventory.inventory.slots[--gameState.inventory.inventory.count]);
			state = 4;
			lastOp = 1;
			context.runner.flags |= 1;
			result = false;
		} else {
			switch(d.readSecond()) {
				case 1:
					setCursor(context.savedCursor);
					break;
				default:
					break;
			}
			context.runner.cursor.advance(d.readFirst());
			result = true;
		}
		return result;
	}

	private boolean checkNearbyObject() {
		com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
		SingleFieldRecord d = new SingleFieldRecord(context.runner.cursor);
		// Pixel position to 16-pixel tile, e.g. 40 becomes tile 2.
		int x = gameState.inventory.info.extra.header.xOffset / 16;
		int y = gameState.inventory.info.extra.header.yOffset / 16;
		if(findSprite(x, y, 0) != null) {
			PositionState[] slots = effectSlots;
			int i = 0;
			do {
				if(i >= 64) {
					i = -1;
					break;
				}
				if((slots[i].position.x != 255) &&
						(slots[i].y == x) &&
						(slots[i].z == y)) {
					break;
				}
				++i;
			} while(true);
			// the slot after the matching one is run; with no match this is slot 0
			++i;
			// On success with state 2 the cursor is not advanced, so this record stays current.
			if(executeAction(effectSlots[i].position) && (state == 2))
				return true;
		}
		context.runner.cursor.advance(d.readFirst());
		return true;
	}

	public static int computeDamage(int baseDamage) {
		// Truncates toward zero, e.g. 7 gives 10 and -3 gives -4.
		float d = (baseDamage * 1.5f);
		return (int)(d);
	}

	private BattleSlot spawnSprite(int id, int type, int x, int y, int anim, int flags, int mode, CharacterState nextInstr) {
		BattleSlot save = actors[id];
		save.position.xOffset = (short) x;
		save.position.yOffset = (short) y;
		save.state.setup(animData, type);
		// Type 184 sprites carry their slot id in the renderer tag.
		if(type == 184) {
			save.state.node.slot = id;
		}
		if(mode == 1) {
			int animMode = 1;
			if((flags & 0x10) != 0) {
				animMode = 3;
			}
			save.state.setAnimation(anim, animMode);
		}
		save.state.node.drawState.angle = 0;
		// Bit 0x80 puts the sprite on layer 0; on maps 121, 122, 123 and 23 a type 184 sprite gets
		// 65536 instead of 65537.
		if((flags & 0x80) != 0) {
			save.state.node.layer = 0;
			save.state.node.drawState.zoom = 65537;
			com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
			int mapId = gameState.inventory.info.x;
			if(
					((mapId == 121) ||
							(mapId == 122) ||
							(mapId == 123) ||
							(mapId == 23)
					) && (type == 184)
					) {
				save.state.node.drawState.zoom = 65536;
			}
		} else {
			save.state.node.layer = 2;
			save.state.node.drawState.zoom = 65536 | ((mapData.getMapType() == 0) ? 1 : 2);
		}
		// Base value 3; flag bit 0x08 adds 0x08 and mode 0 adds 4, e.g. flags 0x08 with mode 0
		// gives 15.
		save.flags = 3;
		if((flags & 0x08) != 0) {
			save.flags |= 0x08;
		}
		// In mode 0 the anim argument is stored as screenX instead of starting an animation.
		if(mode == 0) {
			save.screenX = anim;
			save.flags |= (1 << 2);
		}
		save.sprite = nextInstr;
		return save;
	}

	private CharacterState initEntity(int slot, int spriteType, int x, int y, int flag1, int direction, int position, int visible) {
		CharacterState leader = actorSlots[slot];
		com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState gameState = com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState.getSharedInstance();
		EffectRecord p = gameState.inventory.slots[slot];
		// Tile to pixel position at the middle of a 16-pixel tile, e.g. tile 3 gives 56.
		p.header.xOffset = (short) (x * 2 * 8 + 8);
		p.header.yOffset = (short) (y * 2 * 8 + 8);
		p.value = flag1;
		// prev and moveState.offset are the same object, so both lines clear one point.
		ShortPoint prev = leader.moveState.delta;
		leader.moveState.delta.yOffset = 0;
		prev.xOffset = 0;
		leader.moveState.previous.xOffset = leader.moveState.target.xOffset = (short) x;
		leader.moveState.previous.yOffset = leader.moveState.target.yOffset = (short) y;
		leader.spriteState.setup(animData, spriteType);
		leader.spriteState.setAnimation(p.value, 3);
		leader.spriteState.node.drawState.angle = 0;
		leader.spriteState.node.drawState.zoom = 65536 | ((mapData.getMapType() == 0) ? 1 : 2);
		leader.spriteState.node.layer = 2;
		setTurnState(leader.turnState, 2, direction);
		// Base flags 0x23; position adds 0x08, 0x10 or both, and values above 3 add neither.
		leader.flags = 35;
		switch(position) {
			case 0:
				leader.flags |= 8;
				break;
			case 1:
				leader.flags |= 0x10;
				break;
			case 2:
				leader.flags |= 0x18;
				break;
			case 3:
				// Position 3 depends on the map: type 1 uses layer 0 for 0x10 and other layers for
				// 0x08, and any other type sets both bits.
				if(mapData.getMapType() == 1) {
					if(mapData.getLayerIndex() == 0) {
						leader.flags |= 0x10;
					} else leader.flags |= 8;
				} else {
					leader.flags |= 0x18;
				}
				break;
		}
		// The visible argument sets both direction and hp through DIRECTION_VALUES.
		leader.direction = (byte) visible;
		leader.slot = (byte) slot;
		leader.hp = (short) DIRECTION_VALUES[visible];
		leader.visible = false;
		leader.reserved = null;
		leader.waitCount = 0;
		leader.stepCount = 0;
		return leader;
	}

	/**
	 * The field menu cursor's index, which two-phase commands save before hiding the cursor (-1,
	 * kept as 255) and restore afterwards.
	 */
	private int captureCursor() {
		return this.context.cursor.index;
	}

	private void setCursor(int index) {
		this.context.cursor.index = (short) (index & 0xff);
	}

	private void setCursor(int shiftAmount, boolean x) {
		com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath.setBit(context.runner.data, shiftAmount, x);
	}

	public static void registerCallback(com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect sObject) {
		// Takes the first slot with no effect and resets its timer; when every slot is taken the
		// effect is dropped. The slots are static and shared by all instances.
		for(int i = 0; i < actorSlots2.length; i++) {
			if(actorSlots2[i].effect == null) {
				actorSlots2[i].effect = sObject;
				actorSlots2[i].timer = 0;
				break;
			}
		}
	}
    private static final short[][] tables;

    private ActorRecord actorRecord = new ActorRecord();

    // The field's map (mapData, the one enterMap loads), which the moves, the object actions' map id
    // (executeAction: a battle's zone, a transfer) and the sea test read under this name; a FieldMap
    // of its own here was never entered (map id 260, no tiles).
    public com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap fieldMap = mapData;

    private com.valvirio.android.finalfantasy.ff1.src.constants.effect.scene.field.event.PaletteFader paletteFader = new com.valvirio.android.finalfantasy.ff1.src.constants.effect.scene.field.event.PaletteFader();

    private FieldSpriteManager spriteManager = new FieldSpriteManager();

    private BattleMover mover = new BattleMover();

    private EventRunner eventRunner = new EventRunner();

    private CharacterState characters[] = this.actorSlots; // the 38 actor slots, under piece 5's name

    private int coords[] = new int[2];

    private com.valvirio.android.finalfantasy.ff1.src.engine.util.EventQueue pendingEvents = new com.valvirio.android.finalfantasy.ff1.src.engine.util.EventQueue();

    private com.valvirio.android.finalfantasy.ff1.src.engine.util.EventQueue queuedEvents = new com.valvirio.android.finalfantasy.ff1.src.engine.util.EventQueue();

    private int pendingStep;

    private boolean syncPlayerPalette;

    private com.valvirio.android.finalfantasy.ff1.src.engine.animation.Animator animator;

    private byte encounterStep;

    private int stepCounter;

    private short areaMinX;

    private short areaMinY;

    private short areaMaxX;

    private short areaMaxY;

    private boolean areaLimited;

    private boolean eventsStarted;

    /** Encode action type to command struct. */
    private static void encodeAction(Vec3 v, int actionType, int rawCode)
    {
        byte actionByte;
        short encoded;

        v.z = (byte) actionType;

        // Codes 4000-4499 and 5000 and up fall to kind 4 with the raw value; codes below 4000
        // other than the four listed become kind 2 with value rawCode - 1, so 10 gives 9.
        if(rawCode < 4000)
        {
            switch (rawCode)
            {
                case 0:
                {
                    actionByte = 0;
                    encoded = 0;
                    break;
                }
                case 3997:
                {
                    actionByte = 7;
                    encoded = 0;
                    break;
                }
                case 3998:
                {
                    actionByte = 6;
                    encoded = 0;
                    break;
                }
                case 3999:
                {
                    actionByte = 1;
                    encoded = 0;
                    break;
                }
                default:
                {
                    actionByte = 2;
                    encoded = (short) (rawCode - 1);
                    break;
                }
            }

            v.x = actionByte;
            v.y = encoded;
        }
        else if (rawCode >= 4500 && rawCode < 5000)
        {
            v.x = 3;
            v.y = (short) (rawCode - 4500);
        }
        else
        {
            v.x = 4;
            v.y = (short) rawCode;
        }
    }

    private void applyStatus(short entityId)
    {
        CharacterState state = this.characters[entityId];
        // Only entities with bit 0x01 set are touched; all their flags are cleared and the sprite
        // is removed and hidden together.
        if((state.flags & 0x01) != 0)
        {
            state.flags = 0x00;
            this.spriteManager.remove(state.spriteState.animId);
            state.spriteState.release();
        }
    }

    private void enqueueEvent(short x, short y, short w, short h)
    {
        com.valvirio.android.finalfantasy.ff1.src.engine.util.QueuedEvent ev = new com.valvirio.android.finalfantasy.ff1.src.engine.util.QueuedEvent();
        ev.x = x;
        ev.y = y;
        ev.width = w;
        ev.height = h;
        this.queuedEvents.add(ev);

        // The first event queued while eventsStarted is false clears target and item state and
        // starts the queue; later events only append.
        if (!this.eventsStarted)
        {
            clearTargetState();
            clearItemUsage();
            this.eventsStarted = true;
            this.queuedEvents.start();
        }
    }

    public static void updateViewport(boolean immediate)
    {
        GameState ctx = GameState.getSharedInstance();
        BattleState battle = ctx.party;

        int activeCount = 0;
        // Only the first 13 slots are counted; no active slot gives 96, and three or more give
        // 240.
        for (int i = 0; i < 13; i++)
        {
            if (battle.slots[i].active)
                activeCount++;
        }

        float[] sizes = {96.0f, 144.0f, 192.0f, 240.0f};
        float rowHeight = sizes[activeCount >= sizes.length ? sizes.length - 1 : activeCount];

        // This reduces to rowHeight / 118, so a row of 240 gives a scale of about 2.03, and
        // viewHeight = 118 * scale restores the row height.
        battle.targetScale = 128.0f / 118.0f * rowHeight / 128.0f;

        if (immediate)
        {
            battle.scale = battle.targetScale;
            battle.viewHeight = rowHeight;
        }
        else
        {
            if (battle.targetScale > battle.scale)
            {
                // Gradual mode moves 0.1 per call and clamps, so the scale settles exactly on the
                // target without overshoot.
                battle.scale += 0.1f;
                if (battle.scale > battle.targetScale)
                    battle.scale = battle.targetScale;
            }
            else if (battle.targetScale < battle.scale)
            {
                battle.scale -= 0.1f;
                if (battle.targetScale > battle.scale)
                    battle.scale = battle.targetScale;
            }

            battle.viewHeight = 118.0f * battle.scale;
        }

        if (FieldSpriteManager.viewports[0] != null)
        {
            GameState gameCtx = GameState.getSharedInstance();
            BattleState bs = gameCtx.party;
            boolean fullscreen = bs.splitScreen;

            com.valvirio.android.finalfantasy.ff1.src.event.script.Rect[] rects = new com.valvirio.android.finalfantasy.ff1.src.event.script.Rect[4];
            for (int n = 0; n < rects.length; n++)
                rects[n] = new com.valvirio.android.finalfantasy.ff1.src.event.script.Rect();

            rects[0].top = 0.0f;
            // The four rects frame a viewHeight-sized square centred at x 158 and y 240; with
            // viewHeight 118 the top band is 181 high, the bottom starts at 299, and the side
            // bands are 99 and 103 wide.
            rects[0].height = 240.0f - bs.viewHeight / 2.0f + 0.0f;
            rects[0].left = 0.0f;
            rects[0].width = 320.0f;

            rects[1].top = 240.0f + bs.viewHeight / 2.0f + 0.0f;
            rects[1].height = rects[0].height - 0.0f;
            rects[1].left = 0.0f;
            rects[1].width = 320.0f;

            rects[2].top = rects[0].height;
            rects[2].height = bs.viewHeight;
            rects[2].left = 0.0f;
            rects[2].width = 158.0f - bs.viewHeight / 2.0f;

            rects[3].top = rects[2].top;
            rects[3].height = rects[2].height;
            rects[3].left = bs.viewHeight / 2.0f + 158.0f;
            rects[3].width = 320.0f - rects[3].left;

            int i = 0;
            // Viewport i takes rect i; i and j advance together, so each of the four rects goes to
            // the viewport at the same index, with setBounds taking top, left, height, width in
            // that order.
            for(int j = 0; i < FieldSpriteManager.viewports.length; j++)
            {
                FieldSpriteManager.viewports[i].setBounds(rects[j].top, rects[j].left, rects[j].height, rects[j].width);
                // Viewports are enabled only while splitScreen is set.
                if (fullscreen)
                    FieldSpriteManager.viewports[i].setEnabled(true);
                else
                    FieldSpriteManager.viewports[i].setEnabled(false);
                i++;
            }
        }

        FieldSpriteManager.camera.setZoom(battle.scale);
        FieldSpriteManager.camera.setOffset(0.0f, -4.0f);
    }

    private void blendPalette(short[] outputBuf, short blendWeight, short[] bpTable)
    {
        short[] hi = this.paletteBuffer;
        int targetOffset = 0;
        int sourceOffset = 0;

        // The palette is 32 rows of 16 entries; rows with a positive weight blend both buffers in
        // place, other rows are copied straight from paletteBuffer.
        for (int row = 0; row < 32; row++)
        {
            short alpha = bpTable[row];

            if (alpha > 0)
            {
                short r[] = new short[16];
                short dst[] = new short[16];

                for (int k = 0; k < 16; k++)
                {
                    r[k] = outputBuf[targetOffset + k];
                    dst[k] = hi[sourceOffset + k];
                }

                com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath.blendFade(r, blendWeight, dst, 16, alpha);

                for (int k = 0; k < 16; k++)
                {
                    outputBuf[targetOffset + k] = r[k];
                    hi[sourceOffset + k] = dst[k];
                }

                // Row 27 also drives the player's own palette fade when syncPlayerPalette is set,
                // keeping it at the same weight.
                if (row == 27 && this.syncPlayerPalette)
                    playerState.cursor.texture.setFade(alpha / 16.0F);
            }
            else
            {
                for (int k = 0; k < 16; k++)
                    outputBuf[targetOffset + k] = hi[sourceOffset + k];
            }

            targetOffset += 16;
            sourceOffset += 16;
        }
    }

    /** Check if coordinate is within rectangle. */
    private static boolean isInsideRect(int x, int y, Point4 rect)
    {
        if(!MemoryUtils.inIntRange(x, rect.first, rect.third))
        {
            return false;
        }
        else
        {
            return MemoryUtils.inIntRange(y, rect.second, rect.fourth);
        }
    }

    /** Try to move entity — validates tile collision, entity overlap, party blocking, area bounds. */
    private boolean tryMove(ShortPoint dest, int dir, ShortPoint src, CharacterState entity)
    {
        // Positions arrive in pixels and are turned into 16-pixel tiles, so a pixel x of 40 is
        // tile 2; dest is written in tile units and only when every check passes.
        int curX = src.xOffset / 16;
        int curY = src.yOffset / 16;

        int curTile = fieldMap.getTileAt(curX, curY);
        int curData = fieldMap.getTileValue(curTile);
        int destX = curX + directionOffsets[dir].xOffset;
        int destY = curY + directionOffsets[dir].yOffset;
        int destTile = fieldMap.getTileAt(destX, destY);
        int destData = fieldMap.getTileValue(destTile);

        // On layer 0, a tile whose low attribute byte is 0x0F only leads to another 0x0F tile, and
        // that path skips the exit and entry mask checks.
        if (fieldMap.getLayerIndex() == 0 && (curData & 0xFF) == 0x0F)
        {
            if ((destData & 0xFF) != 0x0F)
            {
                return false;
            }
        }
        else if ((curData & directionBits[dir]) != 0)
        {
            return false;
        }
        else if ((directionBitsAlt[dir] & destData) != 0)
        {
            return false;
        }


        // The follower's tile blocks movement only while state is 1.
        if (this.playerState.movement.target.xOffset == destX && this.playerState.movement.target.yOffset == destY)
        {
            return false;
        }
        else if (this.state == 1 && this.playerState.movement.previous.xOffset == destX && this.playerState.movement.previous.yOffset == destY)
        {
            return false;
        }

        CharacterState collidingEntity = findEntity(destX, destY);
        // An entity on the destination blocks only when its 0x20 flag is set.
        if (collidingEntity != null && (collidingEntity.flags & 0x20) != 0)
            return false;
        // Tile ids 2 through 15 always block, whatever their attributes.
        if (2 <= destTile && destTile < 16)
            return false;
        if (entity.visible)
        {
            // Entity and area limits are inclusive, so a destination exactly on minX or maxX is
            // still allowed.
            if (destX < entity.boundsX || destX > entity.boundsWidth || destY < entity.boundsY || destY > entity.boundsHeight)
                return false;
        }
        if (this.areaLimited)
        {
            if (destX < this.areaMinX || destX > this.areaMaxX || destY < this.areaMinY || destY > this.areaMaxY)
                return false;
        }

        if (findSprite(destX, destY, 10) != null)
            return false;

        dest.xOffset = (short) destX;
        dest.yOffset = (short) destY;
        return true;
    }

    /** Execute a decoded event script action. Returns whether the action was handled. */
    private boolean executeAction(Vec3 action)
    {
        GameState ctx = GameState.getSharedInstance();
        boolean result;

        switch (action.x)
        {
            case 4:
            {
                // Values above 20000 carry the same id with an extra input mode switch
                if(action.y < 20000)
                {
                    spawnEffectForId(action.y);
                }
                else
                {
                    spawnEffectForId(action.y - 20000);
                }

                // Success depends on the spawn having set event data on the player; without it the
                // state stays as it was.
                if(this.context.runner.cursor != null)
                {
                    this.state = 2;
                    if(action.y > 20000)
                    {
                        this.eventHandler.trigger(1);
                    }

                    result = true;
                }
                else
                {
                    result = false;
                }
                break;
            }
            // Kinds 6 and 7 count as handled without changing state; kind 0 falls to the default
            // and is reported unhandled.
            case 6:
            {
                result = true;
                break;
            }
            case 7:
            {
                result = true;
                break;
            }
            case 3:
            {
                BattleState battle = ctx.party;
                // Kind 3 is refused only on maps with id 212 or more while the battle is
                // restricted.
                if(ctx.inventory.info.x < 212 || !battle.encountersOff)
                {
                    this.pendingCommand.params.flags = this.actorCodes[this.fieldMap.getMapId()];
                    this.pendingCommand.params.level = action.y;
                    this.pendingCommand.state = 3;
                    this.state = 3;
                    result = true;
                }
                else
                {
                    result = false;
                }
                break;
            }
            case 1:
            {
                flushPendingMessages();
                // Kinds 1 and 2 both set pendingStep to 1 along with state 4.
                this.state = 4;
                this.pendingStep = 1;
                result = true;
                break;
            }
            case 5:
            {
                this.pendingCommand.state = 1;
                if(action.y != 65535)
                {
                    this.pendingCommand.target = action.y;
                }

                this.state = 3;
                result = true;
                break;
            }
            case 2:
            {
                TurnEntry entry = turnTables[this.fieldMap.getMapId()].find(action.y);
                this.callStack.copyFrom(entry.action);
                // Short.MAX_VALUE marks an entry with no link; a negative link pops that many
                // scripts, and a non-negative one pushes the linked entry's script.
                if(entry.target != Short.MAX_VALUE)
                {
                    if(entry.target < 0)
                    {
                        SlotPool party = ctx.inventory.inventory;
                        int count = party.count;
                        party.count = entry.target + count;
                        // The pop is clamped at zero, so a count of 3 with a link of -5 leaves 0.
                        if(ctx.inventory.inventory.count < 0)
                        {
                            ctx.inventory.inventory.count = 0;
                        }
                    }
                    else
                    {
                        entry = turnTables[entry.action.extra.value].find(entry.target);
                        ctx.inventory.inventory.slots[ctx.inventory.inventory.count++] = entry.action;
                    }
                }

                this.state = 4;
                this.pendingStep = 1;
                result = true;
                break;
            }
            default:
            {
                result = false;
                break;
            }
        }

        return result;
    }

    /** Random trigger whose chance out of 1024 comes from the table entry for the current step count. */
    private boolean rollChance(short[] patterns)
    {
        // The step counter saturates at 15 and is raised before the roll, so patterns is read at
        // index 0-14 and needs at least 15 entries.
        if(this.encounterStep < 15)
        {
            this.encounterStep++;
        }

        // A table value of 32 gives a 32-in-1024 chance, one in 32; a hit resets the counter so
        // the next chance starts from the first entry.
        if((int)(MersenneTwister.nextInt() % 1024L) < patterns[this.encounterStep - 1])
        {
            this.encounterStep = 0;
            return true;
        }
        return false;
    }

	private int healTotal;
	private int loopCount;
	private short fieldSeed;
	private byte bitIndex;
	private SpriteEffect cameraFocus;
	private boolean battleFlag;

	private boolean applyEffectFlag() {
		EntryFourInts entry = new EntryFourInts(context.runner.cursor);
		// Sets frame bit 0x400 on the chosen slot and returns false after advancing past the
		// command.
		actorSlots[entry.getValueAt2()].spriteState.node.drawState.zoom |= 0x400;
		context.runner.cursor.advance(entry.getValueAt1());
		battleFlag = true;
		scrollX = entry.getValueAt3();
		scrollY = entry.getValueAt4();
		return false;
	}


	private boolean runAnimation() throws IOException {
		EntryThreeMixedB entry = new EntryThreeMixedB(context.runner.cursor);
		short kind = (short)entry.getValueAt2();
		short slot = (short)entry.getValueAt4();
		CharacterState actor = actorSlots[slot];

		// The effect only plays when actor bit 0x1 is set; otherwise the command is skipped, but
		// the cursor still advances.
		if ((actor.flags & 0x1) != 0) {
			actor.flags = actor.flags & ~0x2;
			animTask = new ScreenEffect();
			new ShortAccessor();

			animTask.start(taskList, kind, actor.spriteState.node.drawState, animData.getPackIndex(), actor.spriteState.texture);


			while (true) {
				InputState.update();
				// Covers all 38 slots, the size of actorSlots.
				for (int i = 0; i < 38; i++) {
					actorSlots[i].spriteState.drawn = false;
				}

				// FrameTimer.scale logic steps run per drawn frame; pushScale and popScale bracket
				// them so the steps themselves run unscaled.
				int steps = FrameTimer.scale;
				FrameTimer.pushScale();
				for (int i = 0; i < steps; i++) {
					updateActors();
					updateProjectiles();
					InputState.tick();
				}
				FrameTimer.popScale();
				updateScreenEffects();
				drawFrame();
				int status = animTask.update();

				// Status 1 sets actor bit 0x2 and status 2 ends the effect with one final update,
				// draw and render before release.
				if (status == 1) {
					actor.flags = actor.flags | 0x2;
				}

				suspend();
				if (status == 2) {
					updateActors();
					updateProjectiles();
					updateScreenEffects();
					drawFrame();
					animTask.render();
					suspend();
					animTask.release();
					animTask = null;
					break;
				}
			}
		}

		context.runner.cursor.advance(entry.getValueAt1());
		return true;
	}


	private boolean runMovementScript() throws IOException {
		EntryThreeIntsB entry = new EntryThreeIntsB(context.runner.cursor);
		short kind = (short)entry.getValueAt2();
		short slot = (short)entry.getValueAt3();
		CharacterState actor = actorSlots[slot];

		if ((actor.flags & 0x1) != 0) {
			switch(kind) {
			case 0:
				battleResult2 = new EncounterEffect();
				break;

			case 1:
				battleResult2 = new SirenPlayer();
				break;
			}

			battleResult2.start(taskList, lineBuffer, actor.spriteState.flags.frame, animData.getPackIndex());

			while (true) {
				InputState.update();
				int steps = FrameTimer.scale;
				FrameTimer.pushScale();
				for (int i = 0; i < steps; i++) {
					updateActors();
					updateProjectiles();
					updateScreenEffects();
				}
				FrameTimer.popScale();
				drawFrame();
				int status = battleResult2.getState();

				// The switch compares the whole low byte, so a combined status such as 0x22 runs
				// no case here, though bit 0x20 below still ends the loop.
				switch (status & 0xff) {
				case 2:
					actor.flags = actor.flags | 0x2;
					break;

				case 4:
					actor.flags = actor.flags & ~0x2;
					break;

				case 8:
					// bytes 1 and 2 hold signed 8-bit offsets
					short dx = (short)((status >> 8) & 0xff);
					short dy = (short)((status >> 16) & 0xff);

					// Sign-extend each byte by hand, e.g. 0xFE becomes 0xFFFE, which is -2 as a
					// short.
					if ((dx & 0x80) != 0) {
						dx |= 0xff00;
					}
					if ((dy & 0x80) != 0) {
						dy |= 0xff00;
					}

					actor.moveState.delta.xOffset += dx;
					actor.moveState.delta.yOffset += dy;
					break;

				case 0x10:
					actor.spriteState.node.drawState.zoom &= ~0x3;
					actor.spriteState.node.drawState.zoom |= (status >> 8) & 0x3;
					break;

				case 0x40:
					context.runner.flags |= 0x10;
					break;

				case 0x80:
					context.runner.flags &= ~0x10;
					break;
				}


				suspend();
				// On the end bit one last update and draw runs before the effect renders and is
				// released.
				if ((status & 0x20) != 0) {
					updateActors();
					updateProjectiles();
					updateScreenEffects();
					drawFrame();
					battleResult2.render();
					suspend();
					battleResult2.release();
					animTask = null;
					break;
				}
			}
		}

		context.runner.cursor.advance(entry.getValueAt1());
		return true;
	}



	private boolean endScriptStep() {
		EntryOneIntAlt entry = new EntryOneIntAlt(context.runner.cursor);
		context.runner.cursor.advance(entry.getValueAt1());
		return true;
	}


	private boolean showWindow() {
		EntryFourFields entry = new EntryFourFields(context.runner.cursor);
		ShortPoint row = new ShortPoint();
		// Tiles are 16 pixels, plus 8 to reach the tile centre, e.g. tile 3 gives 56.
		row.xOffset = (short)(entry.getValueAt4()*2*8+8);
		row.yOffset = (short)(entry.getValueAt6()*2*8+8);
		playerState.start(row, entry.getValueAt2(), mapData);
		context.runner.cursor.advance(entry.getValueAt1());
		return true;
	}


	private boolean setColorFade() {
		ThreeFieldSixRecord entry = new ThreeFieldSixRecord(context.runner.cursor);

		// Kind 1 fades in from black, 2 fades out to white, 3 fades in from white, and any other
		// kind fades out to black.
		switch(entry.readSecond()) {
		case 1:
			GameContext.getInstance().setCameraPosition(0,0,0);
			GameContext.getInstance().releasePrimary(entry.readThird());
			break;

		case 2:
			GameContext.getInstance().setCameraPosition(1,1,1);
			GameContext.getInstance().setPrimaryCameraX(entry.readThird());
			break;

		case 3:
			GameContext.getInstance().setCameraPosition(1,1,1);
			GameContext.getInstance().releasePrimary(entry.readThird());
			break;

		default:
			GameContext.getInstance().setCameraPosition(0,0,0);
			GameContext.getInstance().setPrimaryCameraX(entry.readThird());
			break;
		}

		// Fade is in 32nds, e.g. 16 gives a level of 0.5.
		float level = entry.readSixth() / 32.0F;
		GameContext.getInstance().setCameraX(level);

		context.runner.cursor.advance(entry.readFirst());
		return true;
	}


	private boolean clearFadeOrWait() {
		PairFieldRecordB entry = new PairFieldRecordB(context.runner.cursor);

		// Flag 1 clears the fade and moves on; any other flag returns false without advancing
		// until the fade finishes, so the same command is retried.
		if (entry.readSecond() == 1) {
			GameContext.getScreen().clearFade();
		}
		else if (!GameContext.getInstance().isPrimaryReady()) {
			return false;
		}

		context.runner.cursor.advance(entry.readFirst());
		return true;
	}


	private boolean moveActor() {
		EntryThreeValuesC entry = new EntryThreeValuesC(context.runner.cursor);
		GameState gameState = GameState.getSharedInstance();
		ShortPoint target = new ShortPoint();
		boolean result = false;

		// Bit 0x1 of the script flags splits the move into a setup call and per-call steps; the
		// cursor only advances once the last step is placed.
		if ((context.runner.flags & 0x1) == 0) {
			// first call: set up a straight-line move to the target tile
			target.xOffset = (short)(entry.getValueAt4() * 2*8+8);
			target.yOffset = (short)(entry.getValueAt6() * 2*8+8);

			context.moveTrack.targetX = target.xOffset;
			context.moveTrack.targetY = target.yOffset;
			context.moveTrack.startX = gameState.inventory.info.extra.header.xOffset;
			context.moveTrack.startY = gameState.inventory.info.extra.header.yOffset;

			int distX = Math.abs(target.xOffset - gameState.inventory.info.extra.header.xOffset);
			int distY = Math.abs(target.yOffset - gameState.inventory.info.extra.header.yOffset);
			int steps;

			if (distX > distY) {
				steps = distX;
			}
			else {
				steps = distY;
			}

			// Steps is the larger axis distance, so a move onto the current position finishes at
			// once without setting the phase bit.
			if (steps <= 0) {
				context.runner.cursor.advance(entry.getValueAt1());
				result = true;
			}
			else {
				// Integer division truncates, so a short axis can get a zero step: from (8,8) to
				// (56,24) gives 48 steps, stepX 1 and stepY 0, and y only reaches 24 when the last
				// step snaps to the target.
				context.moveTrack.stepX = (target.xOffset - gameState.inventory.info.extra.header.xOffset)/steps;
				context.moveTrack.stepY = (target.yOffset - gameState.inventory.info.extra.header.yOffset)/steps;
				context.moveTrack.stepCount = steps;
				context.moveTrack.step = 0;
				context.runner.flags |= 0x1;
			}
		}
		else {
			context.moveTrack.step++;

			if (context.moveTrack.step >= context.moveTrack.stepCount) {
				target.xOffset = (short)context.moveTrack.targetX;
				target.yOffset = (short)context.moveTrack.targetY;
			}
			else {
				target.xOffset = (short)(context.moveTrack.startX + context.moveTrack.stepX * context.moveTrack.step);
				target.yOffset = (short)(context.moveTrack.startY + context.moveTrack.stepY * context.moveTrack.step);
			}

			playerState.start(target, gameState.inventory.info.extra.value, mapData);

			if (context.moveTrack.step >= context.moveTrack.stepCount) {
				context.runner.cursor.advance(entry.getValueAt1());
				result = true;
			}
		}

		return result;
	}


	private boolean branchIfFacingBlocked() {
		RecordAt12F entry = new RecordAt12F(context.runner.cursor);

		// Jumps only when the party's current facing is blocked; otherwise it moves to the next
		// command.
		if (isBlockedFor(GameState.getSharedInstance().inventory.info.extra.value)) {
			context.runner.cursor.setOffset(EffectTable.toOffset(entry.getValueAt2()));
		}
		else {
			context.runner.cursor.advance(entry.getValueAt1());
		}

		return true;
	}


	private boolean setActorGraphic() {
		EntryFourFieldsB entry = new EntryFourFieldsB(context.runner.cursor);
		int index = entry.actorIndex();
		GameState gameState = GameState.getSharedInstance();
		CharacterState actor = actorSlots[index];
		EffectRecord record = gameState.inventory.slots[entry.actorIndex()];

		actor.moveState.startMove(record.header,
			gameState.inventory.info.extra.value,
			speedSteps[entry.moveIndex()],
			entry.duration(), mapData);
		actor.flags = actor.flags | 0x104;

		int turn;
		// On maps 220 and 240 the actor keeps its stored facing instead of turning to the party
		// direction.
		switch(GameState.getSharedInstance().inventory.info.x) {
		case 220:
		case 240:
			turn = 0;
			break;

		default:
			turn = 1;
			break;
		}

		// The frame is only reset when the stored facing differs, and the record is updated to
		// match.
		if (turn != 0 && record.value != gameState.inventory.info.extra.value) {
			record.value = gameState.inventory.info.extra.value;
			actor.spriteState.setAnimation(gameState.inventory.info.extra.value, 3);
		}

		context.runner.cursor.advance(entry.size());
		return true;
	}


	private boolean setPriority() {
		RecordSummaryView entry = new RecordSummaryView(context.runner.cursor);
		int index = entry.getField2();
		CharacterState actor = actorSlots[index];

		// Bit 0x1000 with a 12-frame wait.
		actor.flags = actor.flags|0x1000;
		actor.waitFrames = 12;

		context.runner.cursor.advance(entry.getField1());
		return true;
	}


	private boolean checkBattleCondition() {
		int currentMap = mapData.getMapId();
		opResult = getSlotCommand(currentMap);

		boolean mapChanged = currentMap != battleMode;

		if (mapChanged) {
			// A previous mode of 0 or 260 always counts as a change; maps 125 and 175 count as one
			// area, as do 127 with 172 or 128.
			if ((battleMode == 0) || (battleMode == 260)) {
				mapChanged = true;
			}
			else if ((battleMode == 125) && (currentMap == 175)) {
				mapChanged = false;
			}
			else if ((battleMode == 175) && (currentMap == 125)) {
				mapChanged = false;
			}
			else if (battleMode == 125) {
				mapChanged = true;
			}
			else if ((battleMode == 127) && ((currentMap == 172) || (currentMap == 128))) {
				mapChanged = false;
			}
			else if (battleMode == 127) {
				mapChanged = true;
			}
			else if (battleMode < 135) {
				mapChanged = getSlotCommand(battleMode) >= 0;
			}
			else {
				mapChanged = true;
			}
		}

		// Both the current map must have a slot command and the move must count as a change.
		return (opResult >= 0) && mapChanged;
	}


	private boolean checkSpecialAttack() {
		// Type 2 tests flag 106 and type 3 flag 107; other types only test flag 133, and only on
		// map 87. A set flag gets its value set to 1.0 before returning true.
		switch(GameState.getSharedInstance().inventory.hp) {
		case 0x02:
			if (GameContext.getInstance().isSpriteActive(106)) {
				GameContext.getInstance().moveSpriteX(106, 1.0F);
				return true;
			}
			break;

		case 0x03:
			if (GameContext.getInstance().isSpriteActive(107)) {
				GameContext.getInstance().moveSpriteX(107, 1.0F);
				return true;
			}
			break;

		default:
			if (mapData.getMapId() == 87) {
				if (GameContext.getInstance().isSpriteActive(133)) {
					GameContext.getInstance().moveSpriteX(133, 1.0F);
					return true;
				}
			}
		}


		return false;
	}


	private boolean turnPlayerToActor() {
		EntryTwoInts entry = new EntryTwoInts(context.runner.cursor);
		int direction = sideOffsets[context.runner.script.direction];
		GameState gameState = GameState.getSharedInstance();

		// Facing comes from sideOffsets indexed by the actor's direction; the frame is reset only on an
		// actual change.
		if (gameState.inventory.info.extra.value != direction) {
			gameState.inventory.info.extra.value = direction;
			playerState.cursor.setAnimation(direction, 3);
		}

		context.runner.cursor.advance(entry.getValueAt1());
		return true;
	}


	private boolean branchOnParty() {

		GameState gameState = GameState.getSharedInstance();
		EntryThreeValuesB entry = new EntryThreeValuesB(context.runner.cursor);
		boolean matches;

		switch(entry.getValueAt2()) {
		case 0:
			matches = (gameState.inventory.hp == 0);
			break;

		case 1:
			// Kinds 1 and 2 map to encounter types 2 and 1; they are crossed, not equal to the
			// kind. Any kind above 3 always matches.
			matches = (gameState.inventory.hp == 2);
			break;

		case 2:
			matches = (gameState.inventory.hp == 1);
			break;

		case 3:
			matches = (gameState.inventory.hp == 3);
			break;

		default:
			matches = true;
			break;
		}

		// A match falls through to the next command; a mismatch jumps through the jump table.
		if (matches) {
			context.runner.cursor.advance(entry.getValueAt1());
		}
		else {
			context.runner.cursor.setOffset(EffectTable.toOffset(entry.getValueAt4()));
		}

		return true;
	}


	private boolean updateSprites() {
		ThreeFieldRecordB entry = new ThreeFieldRecordB(context.runner.cursor);

		if ((context.runner.flags & 0x1) != 0) {

			BattleSlot[] slots = actors;
			int slotIndex = 0;

			// spin active slots inward around their centre until the radius drops below 30
			for (int i = 0; i < 32; i++) {
				if (((slots[slotIndex].flags & 0x1) != 0) && ((slots[slotIndex].flags & 0x40) != 0)) {
					// Angle width wraps to 0..255 and radius height scales a sine value divided by
					// 0x100, so a radius of 0x40 places the slot at most about 0x40 from its
					// centre.
					slots[slotIndex].position.xOffset = (short)((SineTable.cos((slots[slotIndex].width & 0xff)) * slots[slotIndex].height) / 0x100);
					slots[slotIndex].position.yOffset = (short)((SineTable.sin((slots[slotIndex].width & 0xff)) * slots[slotIndex].height) / 0x100);
					slots[slotIndex].width += 1;

					// Slots whose radius has fallen below 30 are released instead of shrinking
					// further.
					if (slots[slotIndex].height < 0x1e) {
						releaseObject(i);
					}
					else {
						slots[slotIndex].height -= entry.readSecondHalf();
					}
				}
				slotIndex++;
			}

			// The decrement runs before the test, so a starting value of 0 does not end after one
			// pass.
			context.waitFrames--;

			if (context.waitFrames == 0) {
				context.runner.cursor.advance(entry.readFirst());
			}

			return false;
		}

		// First call only stores the pass count and sets bit 0x1; the spin starts on the next
		// call.
		context.waitFrames = (short)entry.readFourth();
		context.runner.flags |= 0x1;
		return true;
	}


	private boolean setSpriteFlag() {
		FieldWithWideRecord entry = new FieldWithWideRecord(context.runner.cursor);

		// A null actor skips the flag change but the command is still consumed.
		if (context.runner.script != null) {
			switch(entry.readSecond()) {
			case 0:
				// Clearing bit 0x4000 restores the frame from the actor's effect record; kind 1
				// only sets the bit.
				if ((context.runner.script.flags & 0x4000) != 0) {
					context.runner.script.flags = context.runner.script.flags & ~0x4000;
					EffectRecord record = GameState.getSharedInstance().inventory.slots[context.runner.script.slot];
					context.runner.script.spriteState.setAnimation(record.value, 3);
				}
				break;

			case 1:
				context.runner.script.flags = context.runner.script.flags | 0x4000;
				break;
			}
		}

		context.runner.cursor.advance(entry.readFirst());
		return true;
	}


	private boolean initScene() {
		OneFieldRecordC entry = new OneFieldRecordC(context.runner.cursor);
		boolean result = false;

		// Bit 0x1 splits this into two calls; with bit 0x10 set, the first call saves a value and
		// picks with -1, and the second picks again with the saved value.
		if ((context.runner.flags & 0x1) == 0) {

			if ((context.runner.flags & 0x10) != 0) {
				context.savedCursor = captureCursor();
				setCursor(-1);
			}

			state = 4;
			lastOp = 0x02;
			context.runner.flags |= 0x1;
		}
		else {
			if ((context.runner.flags & 0x10) != 0) {
				setCursor(context.savedCursor);
			}

			context.runner.cursor.advance(entry.readFirst());
			result = true;
		}

		return result;
	}
	private SceneController controller;
	private boolean panelInitialized;

	/**
	 * Loads the field map for the current map index. Indices 6 and 7 pick
	 * one of several EX map variants and store the choice in
	 * {@link BattleState#mapVariant}; index 8 resets it.
	 */
	private boolean loadRandomMap() {
		String[] baseNames = { "map_1a_00_01_amd.bin", "map_1a_00_02_amd.bin",
				"map_1a_00_03_amd.bin", "map_1a_00_04_amd.bin",
				"map_05_00_99_amd.bin", "map_05_00_00_amd.bin", null, null,
				"EX_map004_amd.bin" };
		String[] mapDirs = { "map_1a_00_01", "map_1a_00_02", "map_1a_00_03",
				"map_1a_00_04", "map_05_00", "map_05_00", null, null, null };
		String[] bossMaps = { "EX_map006_amd.bin", "EX_map006_2_amd.bin",
				"EX_map006_3_amd.bin" };
		String[] wizardMaps = { "EX_map004_amd.bin", "EX_map004_2_amd.bin",
				"EX_map004_3_amd.bin", "EX_map004_4_amd.bin" };

		MapIndexReader idxReader = new MapIndexReader(context.runner.cursor);
		String mapFileName = baseNames[idxReader.getValueAt2()];

		switch (idxReader.getValueAt2()) {
		case 6: {
			BattleState bs = GameState.getSharedInstance().party;
			// For a non-negative draw this yields 0..2. For example, 75 % 90 = 75 and 75 / 30 = 2,
			// so every bossMaps entry can be picked.
			int rnd = (int) (MersenneTwister.nextInt() % 90L / 30L);
			bs.amdIndex = (short) rnd;
			mapFileName = bossMaps[rnd];
			break;
		}
		case 7: {
			BattleState bs = GameState.getSharedInstance().party;
			// The +1 moves the range to 1..3, so wizardMaps[0] is never picked here. That entry is
			// the same file index 8 loads, and index 8 stores variant 0 to match.
			int rnd = (int) (MersenneTwister.nextInt() % 90L / 30L + 1L);
			bs.amdIndex = (short) rnd;
			mapFileName = wizardMaps[rnd];
			break;
		}
		case 8:
			GameState.getSharedInstance().party.amdIndex = 0;
			break;
		}

		// mapDirs holds null for indices 6 to 8, so those maps load with a null directory. An
		// index above 8 already throws at the baseNames lookup.
		mapData.loadMapBundle(mapFileName, mapDirs[idxReader.getValueAt2()]);
		mapData.updateSubTile();
		context.runner.cursor.advance(idxReader.getValueAt1());
		return false;
	}

	/**
	 * Shows a two-option window and continues with the command's frame for
	 * the first option or with its effect target for the second.
	 */
	private boolean runTwoOptionChoice() {
		MoveCommand cmd = new MoveCommand(context.runner.cursor);

		// Bit 1 of visible marks this command's window as set up. The first call draws the window
		// and returns; later calls run the phases below.
		if ((context.runner.flags & 1) == 0) {
			emptyTable.set(1, 0x16, 2);

			int[][] numTable = { { 0, 1 }, { 2, 3 }, { 5, 6 } };
			int mod = cmd.getValueAt2();
			int maxWidth = 0;

			for (int i = 0; i < 2; i++) {
				// The low seven flag bits pick a row of numTable, so they must be 0..2. The high
				// bit is read separately in phase 2 as the default choice.
				int sprW = animMap.countEffects(numTable[mod & 0x7F][i]);
				if (sprW > maxWidth)
					maxWidth = sprW;
			}

			// Centers the wider label in a 0x46 (70) pixel column: a widest label of 30 gives an
			// offset of 20 from the anchor.
			int offsetX = (int) (UiLayouts.windowRects[0].rect.xValue + (0x46 - maxWidth) / 2);

			for (int i = 0; i < 2; i++) {
				int numIdx = numTable[mod & 0x7F][i];
				animMap.createEffect(offsetX, (int) (UiLayouts.windowRects[0].rect.yValue + i * 48),
						MemoryUtils.packIntBytes(numIdx), emptyTable);
			}
			enqueueEvent((short) (int) UiLayouts.textRects[6].rect.xValue,
					(short) (int) UiLayouts.textRects[6].rect.yValue, (short) (int) UiLayouts.textRects[6].rect.zValue,
					(short) (int) UiLayouts.textRects[6].rect.wValue);
			context.turn.timer = 0;
			// Bit 0x80 stays set while the window is open and is cleared in phase 5.
			context.runner.flags |= 0x80;
			context.turn.phase = 0;
			context.runner.flags = (short) (context.runner.flags | 1);
			return false;
		} else {
			switch (context.turn.phase) {
			case 0:
				context.turn.phase = 1;
				break;
			case 1:
				break;
			case 2:
				if ((cmd.getValueAt2() & 0x80) != 0) {
					context.turn.choice = 1;
				} else {
					context.turn.choice = 0;
				}
				context.turn.phase = 3;
				eventHandler.setupButtons(0);
				return false;
			case 3:
				int action = InputState.pressed;
				int inputKey = eventHandler.getTouchFlags();
				int touchState = eventHandler.getLastAction();
				int timerVal = 0;

				// Touches 0..4 move the choice to the touched option, and 5 leaves it unchanged.
				// Either one triggers an action only when input flag 4 is also set.
				switch (touchState) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					context.turn.choice = (short) (touchState - 0);
					timerVal = 1;
					if ((inputKey & 4) != 0)
						action = 1;
					break;
				case 5:
					timerVal = 1;
					if ((inputKey & 4) != 0)
						action = 2;
					break;
				default:
					// If neither this touch nor the previous one produced an action, input is
					// disabled again.
					if (eventHandler.getPreviousAction() == -1)
						timerVal = 2;
					break;
				}

				eventHandler.clearLastAction();

				if (timerVal == 1)
					eventHandler.setEnabled(true);
				if (timerVal == 2)
					eventHandler.setEnabled(false);

				switch (action) {
				case 1:
					eventHandler.setSelection(101);
					context.turn.phase = 4;
					break;

				case 2:
					// Action 2 counts only when the low flag bits are 0. Otherwise the call
					// returns and phase 3 runs again on the next call.
					if ((cmd.getValueAt2() & 0x7F) == 0) {
						eventHandler.setSelection(111);
						context.turn.choice = 1;
						context.turn.phase = 4;
						break;
					} else {
						return false;
					}

				default:
					// Both direction groups flip the choice, since this window has exactly two
					// options.
					switch (InputState.held & 0xF0) {
					case 0x40:
					case 0x50:
					case 0x60:
						SoundEffects.playSe(100);
						context.turn.choice = (short) (context.turn.choice != 0 ? 0
								: 1);
						return false;

					case 0x80:
					case 0x90:
					case 0xA0:
						SoundEffects.playSe(100);
						context.turn.choice = (short) (context.turn.choice != 0 ? 0
								: 1);
						return false;
					}
					return false;
				}

				context.turn.phase = 4;
				context.turn.timer = 8;
				return false;
			case 4:
				// Phase 4 waits while the handler still reports a running target. The pending mode
				// sound plays once, then the mode resets to -1. After 8 calls the phase moves to
				// 5.
				if (eventHandler.getTargetBusy() != 0) {
					return false;
				}
				if (eventHandler.getSelection() != -1) {
					SoundEffects.playSe(eventHandler.getSelection());
					eventHandler.setSelection(-1);
				}
				if (--context.turn.timer <= 0) {
					context.turn.phase = 5;
					eventHandler.detachButtons();
					eventHandler.clearTarget();
					eventHandler.setEnabled(false);
					return false;
				}
				return false;
			case 5:
				context.runner.flags &= (short) ~0x80;
				clearEffects();

				// Choice 0 continues at the command's frame; any other choice continues at its
				// effect target.
				if (context.turn.choice == 0) {
					context.runner.cursor.advance(cmd.getValueAt1());
				} else {
					context.runner.cursor.setOffset(EffectTable.toOffset(cmd.getValueAt4()));
				}

				effectBatch.setActive(false);
				return false;
			default:
				return false;
			}

			// Only phases 0 and 1 reach this counter, since every other phase returns first. Phase
			// 2 starts after 8 calls.
			if (++context.turn.timer >= 8) {
				context.turn.phase = 2;
			}
			return false;
		}
	}

	/**
	 * On the first call with flags set, shows the warp panel. On the next call it returns true
	 * while flags are still set; otherwise it clears bit 0x100 and effects and returns false. Both
	 * paths continue at the command's frame.
	 */
	private boolean updateWarp() {
		WarpCommand cmd = new WarpCommand(context.runner.cursor);

		if ((context.runner.flags & 1) == 0) {
			if (cmd.getValueAt2() != 0) {
				GameState state = GameState.getSharedInstance();
				resetSprites();

				emptyTable.set(0x1108, 0x16, 3, -1, 0, 6);
				GameState.showSprite(state.saveData.directory.fileCount, 396, 296,
						emptyTable);

				emptyTable.set(1, 0x16, 3);
				int imgIdx = 4;
				renderer.drawSprite(396, 296,
						MemoryUtils.packIntBytes(imgIdx), emptyTable);

				// Bit 0x100 stops the panel bounds from being set again while the panel is up.
				// Only the no-flags branch below clears it.
				if ((context.runner.flags & 0x100) == 0) {
					short x = (short) (int) UiLayouts.textRects[3].rect.xValue;
					short y = (short) (int) UiLayouts.textRects[3].rect.yValue;
					short w = (short) (int) UiLayouts.textRects[3].rect.zValue;
					short h = (short) (int) UiLayouts.textRects[3].rect.wValue;

					Rect rect = new Rect();
					rect.x = x;
					rect.y = y;
					rect.width = w;
					rect.height = h;

					bgLayer3.setRect(rect);

					// These methods only ever set panelInitialized, never clear it. The target and
					// item state are therefore cleared, and the panel rendered, once per
					// BattleScene.
					if (!panelInitialized) {
						clearTargetState();
						clearItemUsage();
						panelInitialized = true;
						bgLayer3.apply();
					}
				}

				context.runner.flags |= 0x100;
			}

			context.runner.flags = (short) (context.runner.flags | 1);
			return false;
		} else {
			if (cmd.getValueAt2() != 0) {
				context.runner.cursor.advance(cmd.getValueAt1());
				return true;
			} else {
				context.runner.flags = (short) (context.runner.flags & ~0x100);
				clearEffects();
				context.runner.cursor.advance(cmd.getValueAt1());
				return false;
			}
		}
	}

	/**
	 * Chooses the target from party members with flag bit 1. Exactly one such member puts its
	 * index in actor.hp and goes to the first effect. Several put -1 there and go to the second
	 * effect. None put -1 there and go to the command's frame. Always returns true.
	 */
	private boolean updateItemTarget() {
		int[] activeCharIndices = new int[4];
		RecordQ cmd = new RecordQ(context.runner.cursor);
		GameState gameState = GameState.getSharedInstance();
		int activeCount = 0;

		for (int i = 0; i < 4; i++) {
			if ((gameState.saveData.slots[i].status & 1) != 0) {
				// Active indices are packed in order: members 0 and 2 active give {0, 2} with
				// activeCount 2.
				activeCharIndices[activeCount] = i;
				activeCount++;
			}
		}

		if (activeCount > 0) {
			if (activeCount > 1) {
				context.runner.x = -1;
				context.runner.cursor.setOffset(EffectTable.toOffset(cmd.getValueAt8()));
			} else {
				context.runner.x = (byte) activeCharIndices[0];
				context.runner.cursor.setOffset(EffectTable.toOffset(cmd.getValueAt4()));
			}
		} else {
			context.runner.x = -1;
			context.runner.cursor.advance(cmd.getValueAt1());
		}
		return true;
	}

	/**
	 * Lets the player pick one of the active party members; a choice of 255
	 * stands for the window's last option instead of a member.
	 */
	private boolean updateMagicTarget() {
		int[] spellIndices = new int[4];
		MagicCommand cmd = new MagicCommand(context.runner.cursor);
		GameState gameState = GameState.getSharedInstance();
		int spellCount = 0;

		for (int i = 0; i < 4; i++) {
			if ((gameState.saveData.slots[i].status & 1) != 0) {
				spellIndices[spellCount] = i;
				spellCount++;
			}
		}

		if ((context.runner.flags & 1) == 0) {

			// Only two or three members get the extra frame; with one or four members none is
			// queued.
			if (spellCount == 2) {
				enqueueEvent((short) (int) UiLayouts.textRects[7].rect.xValue,
						(short) (int) UiLayouts.textRects[7].rect.yValue, (short) (int) UiLayouts.textRects[7].rect.zValue,
						(short) (int) UiLayouts.textRects[7].rect.wValue);
				effectBatch.setActive(true);
				effectBatch.setOffset(UiLayouts.textRects[4].rect.xValue, UiLayouts.textRects[4].rect.yValue);
			}
			if (spellCount == 3) {
				enqueueEvent((short) (int) UiLayouts.textRects[8].rect.xValue,
						(short) (int) UiLayouts.textRects[8].rect.yValue, (short) (int) UiLayouts.textRects[8].rect.zValue,
						(short) (int) UiLayouts.textRects[8].rect.wValue);
				effectBatch.setActive(true);
				effectBatch.setOffset(UiLayouts.textRects[4].rect.xValue, UiLayouts.textRects[4].rect.yValue);
			}

			SpriteHolder layer = BattleSystem.get().getLayer(1);
			layer.setPriority(0);

			for (int i = 0; i < spellCount; i++) {
				int srcIndex = spellIndices[i];
				// Each row shows a member's slot sprite, 48 pixels below the previous one, in
				// party order.
				int charSlot = GameState.getSharedInstance().saveData.slots[srcIndex].exp;
				layer.setSpriteIndex(charSlot);
				emptyTable.set(1, 0x16, 2);
				layer.createEffect((int) UiLayouts.windowRects[2].rect.xValue,
						(int) (UiLayouts.windowRects[2].rect.yValue + i * 48),
						MemoryUtils.packIntBytes(charSlot), emptyTable);
			}

			emptyTable.set(65, 0x16, 2);
			renderer.drawSprite((int) UiLayouts.windowRects[20].rect.xValue, (int) UiLayouts.windowRects[20].rect.yValue,
					MemoryUtils.packIntBytes(23), emptyTable);
			context.turn.timer = 0;
			context.runner.flags |= 0x200;
			context.turn.phase = 0;
			context.runner.flags = (short) (context.runner.flags | 1);
			return false;
		} else {
			switch (context.turn.phase) {
			case 0:
				context.turn.phase = 1;
				break;
			case 1:
				break;
			case 2:
				context.turn.choice = 0;
				context.turn.phase = 3;
				eventHandler.setupButtons(1);
				return false;
			case 3:
				int action = InputState.pressed;
				int dpadState = eventHandler.getTouchFlags();
				int touchState = eventHandler.getLastAction();
				int timerVal = 0;

				switch (touchState) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					context.turn.choice = (short) (touchState - 0);
					timerVal = 1;
					if ((dpadState & 4) != 0)
						action = 1;
					break;
				case 5:
					// Touch 5 selects the extra option, stored as 255 instead of a member
					// position.
					context.turn.choice = 255;
					timerVal = 1;
					if ((dpadState & 4) != 0)
						action = 2;
					break;
				default:
					if (eventHandler.getPreviousAction() == -1)
						timerVal = 2;
					break;
				}

				eventHandler.clearLastAction();

				if (timerVal == 1)
					eventHandler.setEnabled(true);
				if (timerVal == 2)
					eventHandler.setEnabled(false);

				switch (action) {
				case 1:
					eventHandler.setSelection(101);
					context.turn.phase = 4;
					break;

				case 2:
					eventHandler.setSelection(111);
					context.turn.choice = 255;
					context.turn.phase = 4;
					break;

				default:
					switch (InputState.held & 0xF0) {
					case 0x40:
					case 0x50:
					case 0x60: {
						// When leaving the 255 option, the step starts from the last member
						// position.
						if (context.turn.choice == 255) {
							context.turn.choice = (short) (spellCount - 1);
						}
						SoundEffects.playSe(100);
						context.turn.choice = (short) ColorMath.wrapIndex(
								context.turn.choice, spellCount, -1);
						return false;
					}
					case 0x80:
					case 0x90:
					case 0xA0: {
						if (context.turn.choice == 255) {
							context.turn.choice = (short) (spellCount - 1);
						}
						SoundEffects.playSe(100);
						context.turn.choice = (short) ColorMath.wrapIndex(
								context.turn.choice, spellCount, 1);
						return false;
					}
					default:
						return false;
					}
				}

				context.turn.phase = 4;
				context.turn.timer = 8;
				return false;
			case 4:
				if (eventHandler.getTargetBusy() != 0) {
					return false;
				}
				if (eventHandler.getSelection() != -1) {
					SoundEffects.playSe(eventHandler.getSelection());
					eventHandler.setSelection(-1);
				}
				if (--context.turn.timer <= 0) {
					context.turn.phase = 5;
					eventHandler.detachButtons();
					eventHandler.clearTarget();
					eventHandler.setEnabled(false);
					return false;
				}
				return false;
			case 5:
				// Clears the 0x200 bit set during setup.
				context.runner.flags &= (short) ~0x200;
				clearEffects();

				if (context.turn.choice != 255) {
					// Here choice indexes spellIndices, so it must be below spellCount. actor.hp
					// receives the member index: choice 1 with members {0, 2} active gives 2.
					int selIdx = spellIndices[context.turn.choice];
					context.runner.x = (byte) selIdx;
					context.runner.cursor.advance(cmd.getValueAt1());
				} else {
					context.runner.x = -1;
					context.runner.cursor.setOffset(EffectTable.toOffset(cmd.getValueAt4()));
				}

				effectBatch.setActive(false);
				return false;
			default:
				return false;
			}

			if (++context.turn.timer >= 8) {
				context.turn.phase = 2;
			}
			return false;
		}
	}

	/**
	 * The first call queues a type 4 command carrying the step and switches state to 3. The next
	 * call continues at the command's frame. Returns true both times.
	 */
	private boolean updateStep() {
		StepCommand cmd = new StepCommand(context.runner.cursor);

		if ((context.runner.flags & 1) == 0) {
			pendingCommand.state = 4;
			pendingCommand.subState = cmd.getValueAt2(); // the scene the type 4 command runs (updateState reads subState)
			state = 3;

			context.runner.flags = (short) (context.runner.flags | 1);
		} else {
			context.runner.cursor.advance(cmd.getValueAt1());
		}
		return true;
	}
	private static SpriteCacheEntry[] slotCache = new SpriteCacheEntry[48];

	static
	{
		for (int i = 0; i < slotCache.length; ++i)
		{
			slotCache[i] = new SpriteCacheEntry();
		}
	}
	private boolean bounded;
	private boolean frameLoaded;
	private int dirtyFlags;
	private int buttonFlags;
	private boolean needsLock;
	private AudioState soundState = new AudioState();
	private ViewState viewState;

	/**
	 * Always returns false; the script moves on only through runner.cursor.advance when the chosen style's
	 * last step ends. Style 0 runs steps 3-5, style 1 runs 0-2, style 2 jumps from 6 to 9-12, and
	 * style 3 runs 7-12 with extra sound and a counter.
	 */
	private boolean hasEnded() {
		RecordAt123E cmd = new RecordAt123E(this.context.runner.cursor);

		// Bit 1 of the command flags marks setup as done. The first call only picks the starting
		// step and returns, so animation starts on the next frame.
		if((this.context.runner.flags & 1) == 0) {
			switch(cmd.getValueAt2()) {
				case 0:
					this.context.transition.step = 3;
					break;

				case 1:
					this.context.transition.step = 0;
					break;

				case 2:
					this.context.transition.step = 6;
					break;

				case 3:
					this.context.transition.step = 7;
					break;
			}

			// actorIndex 255 means the player. An entity is spawned in slot 32 at the player's
			// tile (pixel position / 16), using the first party member's job sprite.
			if(cmd.getValueAt3() == 255) {
				GameState gameState = GameState.getInstance();
				int tileX = gameState.inventory.info.extra.header.xOffset / 16;
				int tileY = gameState.inventory.info.extra.header.yOffset / 16;
				CharacterState spawned = initEntity(32, jobSpriteIds[gameState.saveData.slots[0].race], tileX, tileY, 0, 0, 3, 2);
				{
					spawned.flags |= 32792;
					spawned.flags &= ~2;
				}
			}

			this.context.runner.flags |= 1;
		}
		else {
			// Slot 32 is where the first call spawned the entity for actorIndex 255.
			short slot = 32;

			if(cmd.getValueAt3() != 255) {
				slot = (short)cmd.getValueAt3();
			}

			switch(this.context.transition.step) {
				case 0:
					SoundEffects.playSe(301);
					spawnSprite(0, 184, 0, 0, 8, 128, 1, actorSlots[slot]);
					this.context.transition.step = 1;
					break;

				case 1:
					if((this.actors[0].state.animation.getFlags() & 1) == 0) {
						this.playerState.flags &= ~1;
						this.actors[0].state.setAnimation(9, 1);
						this.context.transition.step = 2;
					}

					break;

				case 2:
					if((this.actors[0].state.animation.getFlags() & 1) == 0) {
						releaseObject(0);
						this.context.runner.cursor.advance(cmd.getValueAt1());
					}

					break;

				case 3:
					SoundEffects.playSe(302);
					spawnSprite(0, 184, 0, 0, 0, 128, 1, actorSlots[slot]);
					this.context.transition.step = 4;
					break;

				case 4:
					if((this.actors[0].state.animation.getFlags() & 1) == 0) {
						this.playerState.flags &= ~1;
						this.actors[0].state.setAnimation(7, 1);
						this.context.transition.step = 5;
					}

					break;

				case 5:
					if((this.actors[0].state.animation.getFlags() & 1) == 0) {
						releaseObject(0);
						this.context.runner.cursor.advance(cmd.getValueAt1());
					}

					break;

				case 6:
					spawnSprite(0, 184, 0, 0, 0, 128, 1, actorSlots[slot]);
					this.context.transition.step = 9;
					return false;

				case 7:
					this.context.transition.radius = 250;
					short angle = 0;
					short j;

					// Steps of 21, 22 and 21 add 64 per group. The twelve angles are therefore 0,
					// 21, 43, 64, 85, 107, 128 ... 235, spread over the 0..255 range the mask
					// keeps them in.
					for(j = 0; j < 4; ++j) {
						this.context.transition.angles[j * 3 + 0] = (short)(angle & 255);
						angle += 21;
						this.context.transition.angles[j * 3 + 1] = (short)(angle & 255);
						angle += 22;
						this.context.transition.angles[j * 3 + 2] = (short)(angle & 255);
						angle += 21;
					}

					for(j = 0; j < 12; ++j) {
						spawnSprite(j, 184, 0, 0, 6, 128, 1, actorSlots[slot]);
					}

					this.context.transition.step = 8;

					if(cmd.getValueAt2() == 3) {
						SoundEffects.playSe(363);
					}

					// falls through: the ring starts shrinking on the same frame

				case 8:
					// The radius drops 5 per frame from 250 and reaches 0 after 50 frames. Each
					// actor's position is the cos/sin of its angle scaled by radius/256.
					if(this.context.transition.radius > 0) {
						this.context.transition.radius -= 5;
						int x = 0;
						BattleSlot[] slots = this.actors;

						for(int i = 0; i < 12; ++i) {
							slots[x].position.xOffset = (short)(SineTable.cos(this.context.transition.angles[i])
								* this.context.transition.radius / 256);
							slots[x].position.yOffset = (short)(SineTable.sin(this.context.transition.angles[i])
								* this.context.transition.radius / 256);
							// Adding 2 to every angle each frame turns the ring while it closes;
							// the mask wraps 256 back to 0.
							this.context.transition.angles[i] = (short)(this.context.transition.angles[i] + 2 & 255);
							++x;
						}

						return false;
					}

					// Actor 0 is kept for the steps that follow, so only 1 to 11 are released.
					for(int i = 1; i < 12; ++i) {
						releaseObject(i);
					}

					this.actors[0].flags &= ~4;
					this.actors[0].state.setAnimation(0, 1);
					spawnSprite(15, 184, 0, 0, 2, 136, 1, actorSlots[slot]);
					this.context.transition.timer = 0;
					this.context.transition.counter = 0;

					if(cmd.getValueAt2() != 3) {
						SoundEffects.playSe(297);
					}

					this.context.transition.step = 9;
					return false;

				case 9:
					if((this.actors[0].state.animation.getFlags() & 1) == 0) {
						this.actors[0].state.setAnimation(1, 1);
						this.context.transition.step = 10;
					}

					break;

				case 10:
					if((this.actors[0].state.animation.getFlags() & 1) == 0) {
						if(cmd.getValueAt3() == 255) {
							// For the player the flag is cleared on playerState; otherwise it is
							// cleared on the scripted entity.
							this.playerState.flags &= ~1;
						}
						else {
							actorSlots[slot].flags &= ~2;
						}

						this.actors[0].state.setAnimation(10, 1);
						this.context.transition.step = 11;
					}

					break;

				case 11:
					if((this.actors[0].state.animation.getFlags() & 1) != 0) {
						this.actors[0].position.yOffset -= 8;
					}
					else {
						// When the rising animation ends, actor 0 is detached from its owner and
						// set at (120, -16), and six more actors are spawned around it.
						this.actors[0].position.xOffset = 120;
						this.actors[0].position.yOffset = -16;
						this.actors[0].state.setAnimation(4, 3);
						this.actors[0].sprite = null;
						spawnSprite(1, 184, 108, 0, 4, 144, 1, null);
						spawnSprite(2, 184, 136, 0, 3, 144, 1, null);
						spawnSprite(3, 184, 120, -16, 3, 144, 1, null);
						spawnSprite(4, 184, 124, -16, 5, 128, 1, null);
						spawnSprite(5, 184, 112, 0, 5, 128, 1, null);
						spawnSprite(6, 184, 120, 0, 5, 128, 1, null);
						this.context.transition.timer = 40;
						SoundEffects.playSe(298);
						this.context.transition.step = 12;
						return false;
					}

					break;

				case 12:
					// Runs for 40 frames. With the fixed per-frame steps, actor 0 ends 40 left of
					// and 80 below (120, -16).
					if(this.context.transition.timer > 0) {
						if(this.context.transition.timer <= 10) {
							// Dividing by 11 rather than 10 keeps the ratio below 1: timer 10
							// gives about 0.91, timer 1 about 0.09.
							float ratio = (float)this.context.transition.timer / (float)(10 + 1);

							for(int i = 0; i < 7; ++i) {
								this.actors[i].state.texture.setFade(ratio);
							}
						}

						--this.context.transition.timer;
						--this.actors[0].position.xOffset;
						this.actors[0].position.yOffset += 2;
						this.actors[1].position.xOffset += 0;
						++this.actors[1].position.yOffset;
						this.actors[2].position.xOffset += 0;
						this.actors[2].position.yOffset += 2;
						++this.actors[3].position.xOffset;
						++this.actors[3].position.yOffset;
						--this.actors[4].position.xOffset;
						++this.actors[4].position.yOffset;
						this.actors[5].position.xOffset += 0;
						this.actors[5].position.yOffset += 2;
						++this.actors[6].position.xOffset;
						this.actors[6].position.yOffset += 2;
						return false;
					}

					// All seven actors, 0 to 6, were spawned for this step, so all are released
					// before the jump.
					for(int i = 0; i < 7; ++i) {
						releaseObject(i);
					}

					this.context.runner.cursor.advance(cmd.getValueAt1());
					return false;
			}

			// Only steps that break out of the switch reach this. Once the timer is positive, the
			// counter cycles 0..15.
			if(cmd.getValueAt2() == 3) {
				if(this.context.transition.timer <= 0) {
					++this.context.transition.timer;
				}
				else {
					this.context.transition.counter = (byte)(++this.context.transition.counter & 15);
				}
			}
		}

		return false;
	}

	private boolean waitForUnitIdle() {
		RecordAt12E cmd = new RecordAt12E(this.context.runner.cursor);
		boolean flag;
		BattleSlot unit = this.actors[cmd.getValueAt2()];
		flag = false;

		if((unit.flags & 1) != 0) {
			int flags = unit.state.animation.getFlags();

			// Waits only while the unit is active, its animation flag bit 1 is set and bit 2 is
			// clear. Any other case, an inactive unit included, advances at once.
			if(((flags & 2) == 0) && ((flags & 1) != 0)) {
				flag = true;
			}

		}

		if(!flag) {
			this.context.runner.cursor.advance(cmd.getValueAt1());
			return true;
		}

		return false;
	}

	private boolean applyItemEffect() {
		RecordAt123F cmd = new RecordAt123F(this.context.runner.cursor);
		GameState gameState = GameState.getInstance();
		gameState.applyItem(cmd.getValueAt2(), cmd.getValueAt3());
		this.context.runner.cursor.advance(cmd.getValueAt1());
		return true;
	}

	private boolean animateHpGauge() {
		RecordP cmd = new RecordP(this.context.runner.cursor);
		boolean flag;
		CharacterState actor = this.actorSlots[cmd.getValueAt2()];

		if((this.context.runner.flags & 1) == 0) {
			actor.flags |= 2048;
			this.context.gauge.savedAlpha = (byte)actor.spriteState.texture.getAlpha();
			this.context.gauge.remaining = (byte)cmd.getValueAt3();
			this.context.runner.flags |= 1;
		}

		if(cmd.getValueAt3() > 0) {
			// The ratio rises from 0 to 1 as remaining counts down. With duration 20 it is 0 on
			// the first frame, 0.5 at remaining 10 and 1 at 0, so the command takes duration + 1
			// frames. Duration 0 goes straight to 1.
			float ratio = (float)(cmd.getValueAt3() - this.context.gauge.remaining) / (float)cmd.getValueAt3();
			actor.spriteState.texture.setFade(ratio);
		}
		else {
			actor.spriteState.texture.setFade(1.0F);
		}

		// Bits 32 and 64 are set together, so status mode switches to 2 only once per command.
		if((this.context.runner.flags & 16) != 0 && (this.context.runner.flags & 96) == 0) {
			this.context.status.mode = 2;
			this.context.runner.flags |= 96;
		}

		if(this.context.gauge.remaining > 0) {
			--this.context.gauge.remaining;
			flag = false;
		}
		else {
			this.context.runner.cursor.advance(cmd.getValueAt1());
			flag = true;
		}

		return flag;
	}

	private boolean runEnemyTurn() {
		RecordAt1A cmd = new RecordAt1A(this.context.runner.cursor);
		boolean flag;

		// Two-phase command. The first call hides the cursor, hands control to state 4 with lastOp
		// 4, and stays on this command. The next call restores the cursor and advances. The
		// restore needs bit 16 on that call as well.
		if((this.context.runner.flags & 1) == 0) {
			if((this.context.runner.flags & 16) != 0) {
				this.context.savedCursor = captureCursor();
				setCursor(-1);
			}

			this.state = 4;
			this.lastOp = 4;
			this.context.runner.flags |= 1;
			flag = false;
			return false;
		}

		if((this.context.runner.flags & 16) != 0) {
			setCursor(this.context.savedCursor);
		}

		this.context.runner.cursor.advance(cmd.getValueAt1());
		flag = true;

		return flag;
	}

	private boolean runCommandAnimation() {
		RecordAt1B cmd = new RecordAt1B(this.context.runner.cursor);
		boolean flag;

		// Same two-phase pattern as runEnemyTurn, with lastOp 5.
		if((this.context.runner.flags & 1) == 0) {
			if((this.context.runner.flags & 16) != 0) {
				this.context.savedCursor = captureCursor();
				setCursor(-1);
			}

			this.state = 4;
			this.lastOp = 5;
			this.context.runner.flags |= 1;
			flag = false;
		}
		else {
			if((this.context.runner.flags & 16) != 0) {
				setCursor(this.context.savedCursor);
			}

			this.context.runner.cursor.advance(cmd.getValueAt1());
			flag = true;
		}

		return flag;
	}

	private boolean endScene() {
		RecordAt1C cmd = new RecordAt1C(this.context.runner.cursor);
		this.context.runner.cursor.advance(cmd.getValueAt1());
		return true;
	}

	private boolean fadeScreen() {
		RecordAt1D cmd = new RecordAt1D(this.context.runner.cursor);
		boolean flag;

		if((this.context.runner.flags & 1) == 0) {
			this.animData.acquire(196);
			this.animData.loadFrom(this.context.picture.image, 196);
			this.context.picture.phase = 0;
			this.context.picture.timer = 0;
			this.cursorA.load(this.context.picture.image.data);
			this.enemySprites[0].buffer = MemoryUtils.refAt82();
			this.enemySprites[0].count = 4096;
			this.enemySprites[1].buffer = MemoryUtils.refAt80();
			this.enemySprites[1].count = 256;
			this.textCursor.rows = this.enemySprites;
			this.textCursor.count = 2;
			this.taskList.submit(this.textCursor);
			this.context.runner.flags |= 1;
			flag = false;
			return false;
		}
		else {
			switch(this.context.picture.phase) {
				case 0:

					if(++this.context.picture.timer < 60) {
						int blend = this.context.picture.timer * 16 / 60;
						// The weights always sum to 16: the high byte is 16 - blend and the low
						// byte is blend. At timer 30, blend is 8 and count is 0x0808. The starting
						// 4096 is the blend-0 case, 16 << 8.
						this.enemySprites[0].count = 16 - blend << 8 | blend;
					}
					else {
						// Weight 0 in the high byte and 16 in the low byte, the end point of the
						// ramp above.
						this.enemySprites[0].count = 16;
						this.context.picture.phase = 1;
						this.context.picture.timer = 0;
					}

					break;

				case 1:

					// Holds the fully blended picture for 120 frames before phase 2.
					if(++this.context.picture.timer == 120) {
						this.context.picture.phase = 2;
						this.context.picture.timer = 0;
					}

					break;

				case 2:

					if(++this.context.picture.timer < 60) {
						// The same 60-frame ramp with the bytes swapped, running the blend back
						// the other way.
						int blend = this.context.picture.timer * 16 / 60;
						this.enemySprites[0].count = blend << 8 | 16 - blend;
					}
					else {
						// Reached on frame 60 of phase 2. It releases what the first call loaded
						// and returns before a draw command is queued for that texture.
						this.cursorA.load(null);
						this.animData.release(196);
						this.context.runner.cursor.advance(cmd.getValueAt1());
						return true;
					}

				default:
					break;
			}

			this.textCursor.rows = this.enemySprites;
			// Both layers are submitted only on the first call; each later frame submits layer 0
			// alone.
			this.textCursor.count = 1;
			this.taskList.submit(this.textCursor);
			DrawState drawState = new DrawState(this.context.picture.image.width, this.context.picture.image.height,
				new ShortAccessor(this.cursorA.copyFrame(0)));
			this.commandBuffer.encode(drawState);
			flag = false;
		}

		return flag;
	}

	private boolean updateMapData() {
		RecordAt1F cmd = new RecordAt1F(this.context.runner.cursor);
		this.mapData.markDirty();
		this.context.runner.cursor.advance(cmd.getValueAt1());
		return true;
	}

	private boolean runMagicAnimation() {
		RecordAt1E cmd = new RecordAt1E(this.context.runner.cursor);
		boolean flag;

		// Same two-phase pattern as runEnemyTurn, with lastOp 6.
		if((this.context.runner.flags & 1) == 0) {
			if((this.context.runner.flags & 16) != 0) {
				this.context.savedCursor = captureCursor();
				setCursor(-1);
			}

			this.state = 4;
			this.lastOp = 6;
			this.context.runner.flags |= 1;
			flag = false;
			return false;
		}

		if((this.context.runner.flags & 16) != 0) {
			setCursor(this.context.savedCursor);
		}

		this.context.runner.cursor.advance(cmd.getValueAt1());
		flag = true;

		return flag;
	}

	private boolean startActorMotion() {
		ActorMotionCommand cmd = new ActorMotionCommand(this.context.runner.cursor);
		CharacterState actor = this.actorSlots[cmd.actorIndex()];
		actor.motionType = (byte)cmd.motionType();

		// Motion type 2 starts at phase 2; every other type starts at 0.
		switch(cmd.motionType()) {
			case 2:
				actor.motionPhase = 2;
				break;

			case 3:
				actor.motionPhase = 0;
				break;

			default:
				actor.motionPhase = 0;
				break;
		}

		actor.startX = (short)cmd.startX();
		actor.startY = (short)cmd.startY();
		actor.endX = (short)cmd.endX();
		actor.endY = (short)cmd.endY();
		actor.flags |= 4096;
		this.context.runner.cursor.advance(cmd.size());
		return true;
	}

	private boolean playBattleSound() {
		RecordAt12D cmd = new RecordAt12D(this.context.runner.cursor);

		// The event fires only for map ids in the 135..211 range, a non-zero entry count, and
		// battleResult still 0. The script advances either way.
		if(MemoryUtils.inIntRange(this.mapData.getMapId(), 135, 211) && (gameData[cmd.getValueAt2()].count > 0
			&& battleResult == 0)) {
			PlatformEvents.fire();
		}

		this.context.runner.cursor.advance(cmd.getValueAt1());
		return true;
	}

	private boolean resetTileRemap() {
		RecordAt1F cmd = new RecordAt1F(this.context.runner.cursor);
		this.mapData.resetTileRemap();
		this.context.runner.cursor.advance(cmd.getValueAt1());
		return true;
	}

	private boolean setUnitAnimation() {
		SetAnimationCommand cmd = new SetAnimationCommand(this.context.runner.cursor);
		CharacterState actor;

		switch(cmd.source()) {
			case 0:
				actor = this.actorSlots[cmd.index()];
				break;

			case 1:
				actor = this.findEffectAt(cmd.index());
				break;

			default:
				actor = null;
		}

		// The old animation is released before the new one is bound. The model's own coordinates
		// are then passed back so its position is reapplied after the switch.
		this.animData.release(actor.spriteState.animId);
		actor.spriteState.release();
		actor.spriteState.setup(this.animData, cmd.animation());
		actor.spriteState.setAnimation(actor.spriteState.animIndex, actor.spriteState.animationMode);
		this.context.runner.cursor.advance(cmd.size());
		return true;
	}

	private boolean selectTarget() {
		PositionState target;
		SelectTargetCommand cmd = new SelectTargetCommand(this.context.runner.cursor);

		// 65535 means no action id, so the slot is found by position alone.
		if(cmd.actionId() != 65535) {
			int actionData = cmd.actionId();
			short x = (short)cmd.x();
			short y = (short)cmd.y();
			Vec3 encoded = new Vec3();
			encodeAction(encoded, 0, actionData);
			PositionState[] slots = this.effectSlots;
			PositionState slot = null;

			// First match wins. A slot needs the same encoded group and index, the same x and y,
			// and flag 8. Slots whose key flags are 255 are skipped. If nothing matches, no key is
			// written but the script still advances.
			for(int i = 0; i < 64; ++i) {
				if(slots[i].position.z != 255 && ((slots[i].position.x) == (encoded.x) && ((slots[i].position.y) == (encoded.y))
					&& ((slots[i].y) == (x) && (slots[i].z) == (y) && (slots[i].position.z & 8) != 0))) {
					slot = slots[i];
					break;
				}
			}

			target = slot;
		}
		else {
			target = findEventSlot(cmd.x(), cmd.y(), 8);
		}

		if(target != null) {
			encodeAction(target.position, 8, cmd.value());
		}

		this.context.runner.cursor.advance(cmd.size());
		return true;
	}

	/**
	 * Shifts power by one range toward elem when the two are more than half a range apart, so the
	 * result lies within half a range of elem. With range 256: power 10, elem 250 gives d = -240,
	 * beyond 128, so 266; power 250, elem 10 gives -6. A gap of exactly range/2 leaves power
	 * unchanged.
	 */
	private static int calcHitChance(int power, int elem, int range) {
		int d = power - elem;
		return d < 0 ? (-d > range / 2 ? power + range : power)
			: (d > range / 2 ? (power - range) : power);
	}

	private static void releaseSpriteSlots(boolean force) {
		for(int i = 0; i < BattleScene.slotCache.length; ++i) {
			// Without force, a handle is disposed only on its second pass. The first pass bumps
			// idleFrames from 0 to 1 and keeps the handle. A null handle short-circuits the test,
			// so empty entries are never counted.
			if(force ||
				BattleScene.slotCache[i].handle != null && BattleScene.slotCache[i].idleFrames++ > 0) {
				if(BattleScene.slotCache[i].handle != null) {
					BattleScene.slotCache[i].handle.dispose();
					BattleScene.slotCache[i].handle = null;
				}

				BattleScene.slotCache[i].idleFrames = 0;
			}
		}
	}
	private static final short[][] SHORT_TABLES;

	private short sectionCount;
	private ByteCursor mouse;
	private boolean bgmActive;
	private SpriteWrapper cmnLayer12 = new SpriteWrapper();

	private LowerPanel bufferG = new LowerPanel();
	private LowerPanel bufferK = new LowerPanel();

	private SpriteEffect entitySprite;
	private ByteCursor cameraTarget;
	private SpriteEffect entitySprite2;

	private int animationLeft;

	/**
	 * Loads the current map's event layers, packs, textures and optional cloud scenery. The flag
	 * is passed to loadMap and also decides whether existing sprites are rebound to the new map.
	 */
	private void drawScene(boolean flag) throws IOException {
		GameContext.getInstance().setClearColor(0xFF000000);
		int mapId = GameState.getSharedInstance().inventory.info.x;
		ByteCursor h;
		SpriteEffect[] map = new SpriteEffect[1];
		ByteCursor[] cur = new ByteCursor[1];
		GameContext.getInstance().getButtons(map, cur);
		actorD = map[0];
		actorE = cur[0];

		clock.setBuffer(new ByteCursor(sourceData, 0));
		animData.loadMap(mapIndexTable[mapId], flag);
		int ua = 0;
		int t = IndexCounter.getLevel();

		switch(t) {
		case 0:
			ua = 0;
			break;
		case 1:
			ua = 1;
			break;
		case 2:
			ua = 2;
			break;
		case 3:
			ua = 3;
			break;
		case 4:
			ua = 4;
			break;
		case 5:
			ua = 5;
			break;
		}

		// The level picked above selects the prefix for each event pack name. A level outside 0..5
		// leaves the index at 0.
		String[] ts = { "", "J2", "us", "fr", "kt", "ht" };
		for (int i = 0; i < mapLayers.length; i++) {
			if (definitions[mapId].labels[i] != null) {
				String mnp = ts[ua] + "evm"
						+ definitions[mapId].labels[i] + ".pck";
				String mnpi;
				String msg;
				String fif;
				// From map 212 up, the file names drop the first three characters of the map code
				// and use the ext prefix. A code of "abc07" yields "_ext07.png", "_ext07.fif" and
				// "ext07.msg". A code shorter than three characters throws
				// StringIndexOutOfBoundsException.
				if (mapId >= 212) {
					mnpi = "_ext"
							+ definitions[mapId].labels[i].substring(3)
							+ ".png";
					fif = "_ext"
							+ definitions[mapId].labels[i].substring(3)
							+ ".fif";
					msg = "ext"
							+ definitions[mapId].labels[i].substring(3)
							+ ".msg";
				} else {
					mnpi = "_map" + definitions[mapId].labels[i]
							+ ".png";
					fif = "_map"
							+ definitions[mapId].labels[i]
							+ ".fif";
					msg = "map" + definitions[mapId].labels[i]
							+ ".msg";
				}

				if (!mapLayers[i].load(2, mnp, mnpi, fif, new String[] { msg }, 1)) {
					String s = mnp + " 読み込み失敗";
				}
				mapLayers[i].attach(cameraTrack);
				// After the loop this holds the highest layer index that had a map code.
				activeCount = i;
			} else {
				mapLayers[i].clear();
			}
		}

		loadSoundIds();

		String pckName = ts[ua] + "evmcmn.pck";
		if (!animMap.load(2, pckName, "_cmnmsg.png",
				"_cmnmsg.fif", new String[] { "cmnmsg.msg" }, 1)) {
			String s2 = pckName + " 読み込み失敗\n";
		}
		animMap.attach(cameraTrack);
		
		pckName = ts[ua] + "evmcmn12.pck";
		if (!battleEvent.load(2, pckName, "_cmnmsg12.png",
				"_cmnmsg12.fif", new String[] { "cmnmsg12.msg" }, 1)) {
			String s2 = pckName + " 読み込み失敗\n";
		}
		battleEvent.attach(cameraTrack);

		pckName = ts[ua] + "evmcmn12.pck";
		if (!cmnLayer12.load(2, pckName, "_cmnmsg12.png",
				"_cmnmsg12.fif", new String[] { "cmnmsg12.msg" }, 1)) {
			String s2 = pckName + " 読み込み失敗\n";
		}

		pckName = ts[ua] + "evmcmn18.pck";
		if (!cmnLayer18.load(2, pckName, "_cmnmsg18.png",
				"_cmnmsg18.fif", new String[] { "cmnmsg18.msg" }, 1)) {
			String s2 = pckName + " 読み込み失敗\n";
		}

		if (mapId == 31) {
			chaosPck = GameContext.getInstance().loadFile(2, "chaos.pck");
			int[] size = new int[1];
			h = GameContext.getInstance().loadSlotResource(chaosPck, "shoki.ana", size);
			
			battleState = new RenderParams(h, size[0]);
			battleState.load(7);
		}

		
		fieldPck = GameContext.getInstance().loadFile(2, "field.pck");
		int[] takaraSize = new int[1];
		h = GameContext.getInstance().loadSlotResource(fieldPck, "takara.png", takaraSize);

		entitySprite = new SpriteEffect(h, 3, 3);
		cameraTarget = GameContext.getInstance().loadSlotSimple(fieldPck, "takara.oti");
		actorBuffer.setBuffer(GameContext.getInstance().loadSlotSimple(fieldPck, "takara.aob"));

		// The sky, cloud and fog textures are created only for layout type 0. On other layouts
		// they stay null, and releaseMap checks for that.
		if (definitions[mapId].height == 0) {
			int[] skySize = new int[1];
			h = GameContext.getInstance().loadSlotResource(fieldPck, "sky.png", skySize);
			barTextureA = new SpriteEffect(h, 3, 3);
			h = GameContext.getInstance().loadSlotResource(fieldPck, "cloud_a.png", skySize);
			barTextureB = new SpriteEffect(h, 3, 3);
			h = GameContext.getInstance().loadSlotResource(fieldPck, "cloud_b.png", skySize);
			barTextureC = new SpriteEffect(h, 3, 3);
			h = GameContext.getInstance().loadSlotResource(fieldPck, "cloud_c.png", skySize);
			barTextureD = new SpriteEffect(h, 3, 3);
			h = GameContext.getInstance().loadSlotResource(fieldPck, "wm_fog.png", skySize);
			fogSprite = new SpriteEffect(h, 3, 3);
		}

		int[] size = new int[1];
		h = GameContext.getInstance().loadSlotResource(fieldPck, "terepo.ana", size);
		soundPlayer2 = new TileSource(h, size[0]);

		// All 30 tiles of the terepo animation start with the same values (0, 9).
		for(int i5 = 0; i5 < 30; i5++) {
			soundPlayer2.activate(i5, 0, 9);
		}

		// Cloud scenery is set up only for scene type 33 and for maps 169 and 198. Map 198 uses
		// image 195 and flip mode 1; the others use image 194 and no flip.
		autoBattle = definitions[mapId].width == 33 || mapId == 169 || mapId == 198;
		if (autoBattle) {
			ActorStatus cs = new ActorStatus();
			int imgi = mapId == 198 ? 195 : 194;
			animData.acquire(imgi);
			animData.getSprite(cs, imgi);
			cloudTable.setBuffer(cs.sprite);
			sectionCount = (short) cs.frame;
			bitIndex = (byte) cs.delay;
			cursor = cs.sequence;
			mouse = cs.effect;

			for(int id1 = (byte) 0; id1 < 6; id1++) {
				// width = (r >> 23) * 256 and height = ((r >> 16) % 160) * 256. With r >> 16 equal
				// to 1000, the height is 40 * 256 = 10240. Because >> and % keep the sign, a
				// negative r gives negative offsets.
				long timeNow = MersenneTwister.nextInt();
				HostedRecord cbb = actorArray[id1];
				cbb.width = (int) ((timeNow >> 23) * 256);
				long y = (timeNow >> 16) % 160;
				y *= 256;
				cbb.height = (int) y;

				cbb.content.angle = 0;
				cbb.content.offsetX = bitIndex;
				cbb.content.offsetY = sectionCount;
				cbb.content.zoom = 1 | 2 | 0x10000;
				cbb.content.texture = new ShortAccessor(cloudTable.copyFrame(ANIM_DATA_BASE[id1]));
			}

			cloudPck = GameContext.getInstance().loadFile(2, "fieldhkumo.pck");
			size = new int[]{0};
			h = GameContext.getInstance().loadSlotResource(cloudPck, "hkumobg.png", size);
			entitySprite2 = new SpriteEffect(h, 3, 3);
			entitySprite2.setFlipMode(mapId == 198 ? 1 : 0);

			for(int f = 0; f < mapSprites.length; f++) {
				mapSprites[f].setFrames(entitySprite2);
				mapSprites[f].setCurrentId(1);
			}

			layoutScrollLayers();
		}

		// When flag is set, the player cursor and every actor whose low flag bit is set are
		// rebound to the newly loaded map data and moved back to their base position.
		if (flag) {
			playerState.cursor.setup(animData, playerState.cursor.animId);
			playerState.cursor.setAnimation(playerState.cursor.animIndex, playerState.cursor.animationMode);

			CharacterState[] o = this.actorSlots;
			for(int id1 = 0, _id = 0; id1 < 38; id1++, _id++) {
				if ((o[_id].flags & 1) != 0) {
					o[_id].spriteState.setup(animData, o[_id].spriteState.animId);
					o[_id].spriteState.setAnimation(o[_id].spriteState.animIndex, o[_id].spriteState.animationMode);
				}
			}

			BattleSlot[] p = this.actors;
			for(int id1 = 0, _id = 0; id1 < 32; id1++, _id++) {
				if ((p[_id].flags & 1) != 0) {
					p[_id].state.setup(animData, p[_id].state.animId);
					p[_id].state.setAnimation(p[_id].state.animIndex, p[_id].state.animationMode);
				}
			}
		}

		// Panels are reset after loading so nothing queued under the previous map is carried over.
		actionBuffer.reset();
		soundPlayer.reset();

		bgLayer2.reset();
		bgLayer3.reset();
		bufferG.reset();
		bufferK.reset();
		inputHandler.getRenderer().reset();
		inputHandler.setListener(cmnLayer12);

		effectBatch.getRenderer().reset();
	}

	/**
	 * Returns whether tile (x, y) is an event tile on the current map. Only maps 139 and 225 have
	 * any.
	 */
	public static boolean isEventTile(int x, int y) {
		BattleState ma = GameState.getSharedInstance().party;
		int mapId = GameState.getSharedInstance().inventory.info.x;

		switch(mapId) {
		case 139:
			// Each entry is an {x, y} tile pair. The {-1, -1} entry ends the scan, so it has to
			// stay last or the loop reads past the end of the array.
			int[][] tiles = {
					{55, 30}, {59, 29}, {60, 29}, {61, 29},
					{12, 10}, {14, 12}, {16, 10}, {36, 23}, {29, 31},
					{14, 45}, {14, 49}, {17, 47}, {40, 47}, {42, 49}, {44, 47},
					{22, 61},
					{53, 11}, {56, 9}, {56, 13}, {62, 8}, {62, 12}, {65, 10},
					{82, 21}, {85, 54}, {82, 56}, {85, 58}, {88, 69},
					{58, 55}, {56, 57}, {60, 57},
					{55, 69},
					{40, 89}, {43, 91}, {40, 93},
					{81, 90}, {79, 92}, {83, 92},
					{90, 35}, {91, 35}, {92, 35},
					{-1, -1}
			};

			int index = 0;
			do {
				if (tiles[index][0] == -1) {
					break;
				} else if (x == tiles[index][0] && y == tiles[index][1]) {
					return true;
				} else {
					index++;
				}
			} while (true);

			// A miss on map 139 does not return here. It falls through to the hidden-party check,
			// which has no case for 139, so the result is false.
			break;
		}

		// The map 225 check applies only while the party is hidden and not active. Otherwise every
		// tile except the listed map 139 tiles returns false.
		if (ma.hidden && !ma.active) {
			switch(mapId) {
			case 225:
				// Map 225 uses an inclusive rectangle from (14,30) to (30,37). A tile inside it
				// counts as an event tile unless it is in the exclusion list. For example, (20,33)
				// returns true, (30,31) returns false, and (13,30) is outside the rectangle and
				// returns false.
				int[][] bounds = {{14, 30}, {30, 37}};
				int[][] exclusions = {{30, 31}, {30, 32}, {30, 34}, {30, 35}, {14, 32}, {14, 34}, {-1, -1}};

				int x1 = bounds[0][0];
				int x2 = bounds[1][0];
				int y1 = bounds[0][1];
				int y2 = bounds[1][1];
				if (x1 <= x && x <= x2 && y1 <= y && y <= y2) {
					int k = 0;

					while(true) {
						if (exclusions[k][0] == -1)
							return true;
						else if (exclusions[k][0] == x && exclusions[k][1] == y)
							return false;

						k++;
					}
				}
				break;
			}
		}

		return false;
	}

	/**
	 * Tears down what drawScene built. Pack handles and static renderers are set to -1 or null
	 * after release, so the checks in a later call skip them.
	 */
	private void releaseMap(boolean flag) {
		inputHandler.setActive(false);

		BattleSystem.get().resetLayers();
		battleEvent.clearByType(6);
		BattleSystem.get().setStatus(0, 6);
		clearItemUsage();
		clearMagicState();
		clearTargetState();
		startRound();
		mapLayers[0].clear();
		mapLayers[1].clear();

		battleEvent.clear();
		cmnLayer12.clear();
		cmnLayer18.clear();
		animMap.clear();

		int id;
		for(id = 0; id < mapSprites.length; id++) {
			mapSprites[id].releaseCurrent();
			mapSprites[id].release();
		}

		// Sprites are reactivated before releaseSpriteSlots runs and before animData unloads the
		// map.
		playerState.cursor.setActive(true);

		CharacterState[] o = this.actorSlots;
		for(id = 0; id < 38; id++) {
			o[id].spriteState.setActive(true);
		}

		BattleSlot[] p = this.actors;
		for(id = 0; id < 32; id++) {
			p[id].state.setActive(true);
		}

		releaseSpriteSlots(true);
		animData.unloadMap(flag);

		if (battleState != null) {
			battleState.release();
			battleState = null;
		}

		if (chaosPck >= 0) {
			GameContext.getInstance().setLoaderFlag(chaosPck, false);
			chaosPck = -1;
		}

		releaseSoundIds();

		if (soundPlayer2 != null) {
			soundPlayer2.release();
			soundPlayer2 = null;
		}

		if (entitySprite2 != null) {
			entitySprite2.clear();
			entitySprite2 = null;
		}

		if (entitySprite != null) {
			entitySprite.clear();
			entitySprite = null;
		}

		barSprites[0].releaseCurrent();
		barSprites[0].release();
		barSprites[1].releaseCurrent();
		barSprites[1].release();


		barLeft.releaseCurrent();
		barLeft.release();
		barRight.releaseCurrent();
		barRight.release();
		barTop.releaseCurrent();
		barTop.release();
		barBottom.releaseCurrent();
		barBottom.release();

		if (barTextureA != null) {
			barTextureA.clear();
			barTextureA = null;
		}

		if (barTextureB != null) {
			barTextureB.clear();
			barTextureB = null;
		}

		if (barTextureC != null) {
			barTextureC.clear();
			barTextureC = null;
		}

		if (barTextureD != null) {
			barTextureD.clear();
			barTextureD = null;
		}

		if (fogSprite != null) {
			fogSprite.clear();
			fogSprite = null;
		}

		animationLeft = 0;

		if (fieldPck >= 0) {
			GameContext.getInstance().setLoaderFlag(fieldPck, false);
			fieldPck = -1;
		}

		if (cloudPck >= 0) {
			GameContext.getInstance().setLoaderFlag(cloudPck, false);
			cloudPck = -1;
		}
	}

	/**
	 * Returns whether the slot 36 record stands on tile (x, y).
	 */
	private boolean isAtPosition(int x, int y) {
		GameState ft = GameState.getSharedInstance();

		switch(mapData.getMapType()) {
		case 0:
			// Only map type 0 is checked, and only when bit 0x2 of slot 36 is set. Every other
			// case returns false.
			if ((actorSlots[36].flags & 0x2) != 0) {
				EffectRecord eib = ft.inventory.slots[36];
				// Record coordinates are divided by 16 to get tile coordinates, so x = 487 gives
				// tile 30. Integer division truncates toward zero.
				int targetX = eib.header.xOffset / 16;
				int targetY = eib.header.yOffset / 16;

				if (targetX == x && targetY == y) {
					return true;
				}
			}
			break;
		}

		return false;
	}
	private short maxX;
	private short maxY;
	private SpriteEffect cursor;

	private boolean pickEncounter(boolean force) {
		GameState gs = GameState.getSharedInstance();
		int mapID = mapData.getMapId();
		short x = playerState.movement.target.xOffset;
		short y = playerState.movement.target.yOffset;
		if (mapID == 0) {
			HeaderReader worldMap = new HeaderReader(WorldMapData.DATA);
			int tile = (short) worldMap.getValue(worldMap.firstValue * y + x);
			if (tile <= 0 || tile > 12) {
				return false;
			}
			OffsetPair[] zones = TERRAIN_ZONES;
			// World tiles 1 and 2 map to zone slots 2 and 4, and tiles 3 to 12 map to slots 6 to
			// 15.
			if (tile < 3) {
				tile <<= 1;
			} else {
				tile += 3;
			}
			OffsetPair entry = zones[tile];
			pendingCommand.params.flags = (byte) (entry.zone);
			// The zone is written before the roll, so it changes even when no battle follows.
			// Passing force skips the roll.
			if (!force && !rollChance(ZONE_RATES[entry.zone])) {
				return false;
			}
			// the world map is split into 32x32 areas, 8 per row
			short area = (short) ((x + 7 >> 5) + (y + 7 >> 5) * 8);
			short[] table;
			switch (entry.tableKind) {
			case 0:
				table = AREA_GROUPS[area];
				break;
			case 1:
				table = SEA_GROUPS[0];
				break;
			case 2:
				table = RIVER_GROUPS[0];
				break;
			case 3:
				table = AREA_GROUPS_ALT[area];
				break;
			case 4:
				table = AREA_GROUPS_EXTRA[area];
				break;
			default:
				table = null;
				break;
			}
			// For a non-negative roll this picks entry 0 to 63 of SLOT_ROLLS.
			final int encounterID = (int) (MersenneTwister.nextInt() % 128L / 2L);
			pendingCommand.params.level = table[SLOT_ROLLS[encounterID]];
		} else if (mapID > 211) {
			int mapId = mapData.getMapId();
			boolean encountered;
			check: {
				// Maps from 242 up never start a random battle.
				if (mapId < 242) {
					// Safe spots only apply while encounterLevel is above 0. Otherwise every cell
					// goes straight to the rate roll.
					if (GameState.getSharedInstance().settings.encounterLevel > 0) {
						int px = playerState.movement.target.xOffset;
						int py = playerState.movement.target.yOffset;
						// Wraps the cell into 0..width-1 before the safe-spot lookup. With width
						// 64, -70 becomes 58, -5 becomes 59 and 70 becomes 6. Rows are wrapped the
						// same way below.
						if (px < 0) {
							if (px < -mapData.getMapWidth()) {
								px %= mapData.getMapWidth();
							}
							px = (px + mapData.getMapWidth()) % mapData.getMapWidth();
						} else if (px >= mapData.getMapWidth()) {
							px %= mapData.getMapWidth();
						}
						short cx = (short) px;
						if (py < 0) {
							if (py < -mapData.getMapHeight()) {
								py %= mapData.getMapHeight();
							}
							py = (py + mapData.getMapHeight()) % mapData.getMapHeight();
						} else if (py >= mapData.getMapHeight()) {
							py %= mapData.getMapHeight();
						}
						short cy = (short) py;

						// spots of each map where no random battle starts
						boolean safe;
						// mapId is 212 to 241 here, so the offset is 0 to 29 and each of those
						// maps has its own case.
						switch (mapId - 212) {
						case 0:
							safe = isInsideRect(cx, cy, new Point4(10, 17, 32, 27));
							break;
						case 1:
							safe = isInsideRect(cx, cy, new Point4(7, 7, 34, 37)) || cx == 35 && cy < 15;
							break;
						case 2: {
							final Point4 p0 = new Point4(15, 13, 52, 49);
							final Point4 p1 = new Point4(15, 13, 41, 53);
							final Point4 p2 = new Point4(8, 26, 17, 38);
							safe = isInsideRect(cx, cy, p0) || isInsideRect(cx, cy, p1) || isInsideRect(cx, cy, p2);
							break;
						}
						case 3:
							safe = isInsideRect(cx, cy, new Point4(20, 11, 66, 72));
							break;
						case 4:
							safe = cx >= 41 || cx == 40 && cy == 21;
							break;
						case 5:
							safe = cx >= 22 || cx >= 20 && cy < 17 || cx == 19 && cy == 16;
							break;
						case 6:
							safe = cx >= 31;
							break;
						case 7:
							safe = isInsideRect(cx, cy, new Point4(15, 15, 26, 31))
									|| cy == 14 && MemoryUtils.inIntRange(cx, 19, 22);
							break;
						case 8:
							safe = isInsideRect(cx, cy, new Point4(15, 16, 33, 35));
							break;
						case 9: {
							final Point4 p0 = new Point4(11, 30, 27, 41);
							final Point4 p1 = new Point4(16, 27, 18, 29);
							safe = isInsideRect(cx, cy, p0) || isInsideRect(cx, cy, p1) || cx == 16 && cy == 26;
							break;
						}
						case 10:
							safe = isInsideRect(cx, cy, new Point4(13, 23, 23, 36));
							break;
						case 11: {
							final Point4 p0 = new Point4(19, 13, 23, 16);
							final Point4 p1 = new Point4(16, 19, 30, 38);
							final Point4 p2 = new Point4(22, 40, 26, 45);
							safe = isInsideRect(cx, cy, p0) || isInsideRect(cx, cy, p1) || isInsideRect(cx, cy, p2);
							break;
						}
						case 12: {
							final Point4 p0 = new Point4(8, 40, 40, 47);
							final Point4 p1 = new Point4(23, 29, 25, 39);
							safe = isInsideRect(cx, cy, p0) || isInsideRect(cx, cy, p1);
							break;
						}
						case 13:
							safe = isInsideRect(cx, cy, new Point4(15, 30, 33, 36));
							break;
						case 14: {
							final Point4 p0 = new Point4(14, 18, 34, 38);
							final Point4 p1 = new Point4(12, 23, 13, 33);
							final Point4 p2 = new Point4(22, 12, 25, 17);
							safe = isInsideRect(cx, cy, p0) || isInsideRect(cx, cy, p1) || isInsideRect(cx, cy, p2);
							break;
						}
						case 15:
							safe = isInsideRect(cx, cy, new Point4(23, 15, 43, 35)) || cx == 33 && cy == 14;
							break;
						case 16:
							safe = isInsideRect(cx, cy, new Point4(4, 22, 19, 34))
									&& !ColorMath.getBit(GameState.getInstance().settings.flags, 2);
							break;
						case 17:
							safe = isInsideRect(cx, cy, new Point4(17, 17, 71, 72));
							break;
						case 18:
							safe = isInsideRect(cx, cy, new Point4(15, 10, 39, 22))
									|| MemoryUtils.inIntRange(cx, 20, 39);
							break;
						case 19:
							safe = isInsideRect(cx, cy, new Point4(0, 9, 27, 56));
							break;
						case 20:
							safe = isInsideRect(cx, cy, new Point4(10, 9, 44, 47));
							break;
						case 21:
							safe = isInsideRect(cx, cy, new Point4(14, 16, 36, 34));
							break;
						case 22:
							safe = isInsideRect(cx, cy, new Point4(12, 16, 42, 40));
							break;
						case 23:
							safe = isInsideRect(cx, cy, new Point4(14, 19, 34, 38));
							break;
						case 24:
							safe = MemoryUtils.inIntRange(cx, 18, 64) || cx == 17 && cy > 10;
							break;
						case 25:
							safe = isInsideRect(cx, cy, new Point4(20, 31, 34, 63));
							break;
						case 26:
							safe = isInsideRect(cx, cy, new Point4(26, 7, 46, 40));
							break;
						case 27:
							safe = false;
							break;
						case 28:
							safe = isInsideRect(cx, cy, new Point4(33, 7, 59, 36));
							break;
						case 29:
							safe = cx > 27;
							break;
						default:
							safe = true;
							break;
						}
						if (safe) {
							encountered = false;
							break check;
						}
					}
					// These maps all roll against the fixed MAP_RATES[3], not their MAP_INFO rate.
					if (force || rollChance(MAP_RATES[3])) {
						pendingCommand.params.flags = MAP_ZONES[mapId];
						final int[] v0s = new int[] { 18000, 36000, 54000, 72000, 90000, 108000, 126000 };
						long playTime = GameState.getSharedInstance().playTime;
						int v0 = 0;
						for (int i = 0; i < v0s.length; i++) {
							if (playTime <= v0s[i]) {
								break;
							}
							v0++;
						}
						final int v1 = (int) (MersenneTwister.nextInt() % 80L / 10L);
						// Group ids here run from 512 to 575. v0 counts the play-time thresholds
						// already passed (0 to 7; a value equal to a threshold does not count) and
						// v1 is 0 to 7. Play time 40000 with v1 of 3 gives 512 + 2 * 8 + 3 = 531.
						pendingCommand.params.level = v0 * 8 + v1 + 512;
						encountered = true;
					} else {
						encountered = false;
					}
				} else {
					encountered = false;
				}
			}
			if (!encountered) {
				return false;
			}
		} else if (mapData.getMapType() == 0) {
			final int tm = mapData.getTileAt(x, y);
			final short tile = (short) (mapData.getTileValue(tm) & 0xff);
			// Unlike on the world map, raw tiles 2 to 15 index TERRAIN_ZONES directly.
			if (tile < 2 || tile > 15) {
				return false;
			}
			final OffsetPair entry = TERRAIN_ZONES[tile];
			if (!force && !rollChance(ZONE_RATES[entry.zone])) {
				return false;
			}
			short[] table;
			switch (mapID) {
			case 149:
			case 210:
			case 211:
				pendingCommand.params.flags = (byte) (entry.zone);
				// tableKind 2 selects the second floor table, and every other kind selects the
				// first.
				table = FLOOR_GROUPS[entry.tableKind != 2 ? 0 : 1];
				break;
			case 198:
				pendingCommand.params.flags = (byte) (ALT_TERRAIN_ZONES[tile].zone);
				table = null;
				break;
			default:
				table = null;
				break;
			}
			pendingCommand.params.level = table[SLOT_ROLLS[(int) (MersenneTwister.nextInt() % 128L / 2L)]];
		} else {
			final int count = MAP_INFO[mapID].encounterRate();
			// A rate of 0 or less turns random battles off for the map. Rates from 1 up index
			// MAP_RATES from 0.
			if (count <= 0) {
				return false;
			}
			final int tm = mapData.getTileAt(x, y);
			final int oldValue = mapData.getTileValue(tm) & 0xff;
			// Raw tiles 0 to 5 are halved and raw tiles 6 to 15 drop by 3, so only raw 2 to 15
			// pass the 1..12 check. Raw 7 becomes 4.
			final short tile = (short) (oldValue < 6 ? oldValue >> 1 : oldValue - 3);
			if (tile <= 0 || tile > 12) {
				return false;
			}
			if (!force && !rollChance(MAP_RATES[count - 1])) {
				return false;
			}
			if (mapID != 174) {
				pendingCommand.params.flags = MAP_ZONES[mapID];
			} else {
				// Other modes keep whatever zone was set before.
				switch (gs.inventory.hp) {
				case 0:
					pendingCommand.params.flags = (byte) (26);
					break;
				case 1:
					pendingCommand.params.flags = (byte) (16);
					break;
				default:
					break;
				}
			}
			byte actor = SLOT_ROLLS[(int) (MersenneTwister.nextInt() % 128L / 2L)];
			// From map 135 up, the group id keeps its previous value.
			if (mapID < 135) {
				pendingCommand.params.level = MAP_GROUPS[mapID][actor];
			}
		}

		// Reached only when a battle was picked.
		pendingCommand.state = 3;
		state = 3;
		return true;
	}

	/**
	 * The result is truncated toward zero: 3 gives 4, 5 gives 7 and -3 gives -4.
	 */
	public static int scaleUp(int value) {
		return (int) (value * 1.5f);
	}

	private PositionState findActorAt(int x) {
		PositionState s = null;
		Vec3 pos = new Vec3();
		encodeAction(pos, 0, x);
		PositionState[] arr = effectSlots;
		for (int i = 0; i < arr.length; i++) {
			// A position.x of 255 marks a free slot. Only y and z are compared, the first match
			// wins, and null is returned when nothing matches.
			if (arr[i].position.x != 255 && arr[i].position.y == pos.y
					&& arr[i].position.z == pos.z) {
				s = arr[i];
				break;
			}
		}
		return s;
	}

	public static void updateBgm() {
		if (GameState.getSharedInstance().settings.maskEnabled) {
			FieldSpriteManager.maskData.enable();
		} else {
			FieldSpriteManager.maskData.disable();
		}
	}

	private void layoutScrollLayers() {
		// For a non-negative lastTarget, x is 1 to 256. lastTarget 300 gives x 212 and w 268, so
		// layers 4 and 5 cover the last 12 columns and w is capped at 256. lastTarget 0 gives x
		// 256 and w 224, and layers 4 and 5 are switched off.
		int x = (256 - lastTarget % 256);
		int w = 480 - x;
		if (w >= 256) {
			mapSprites[4].setBounds(x + 256, 0, 0, 0, 480 - (x + 256), 256);
			mapSprites[4].setRunning(true);
			mapSprites[5].setBounds(x + 256, 256, 0, 0, 480 - (x + 256), 64);
			mapSprites[5].setRunning(true);
			w = 256;
		} else {
			mapSprites[4].setRunning(false);
			mapSprites[5].setRunning(false);
		}
		mapSprites[0].setBounds(x, 0, 0, 0, w, 256);
		mapSprites[0].setRunning(true);
		mapSprites[1].setBounds(x, 256, 0, 0, w, 64);
		mapSprites[1].setRunning(true);
		mapSprites[2].setBounds(0, 0, 256 - x, 0, x, 256);
		mapSprites[2].setRunning(true);
		mapSprites[3].setBounds(0, 256, 256 - x, 0, x, 64);
		mapSprites[3].setRunning(true);
	}

	private void spawnEffectForId(int slot) {
		ByteCursor cursor = null;
		// Id ranges are 4000-4499, 5000-7999, 8000-8999 and 9000 up, each entry 4 bytes long. Ids
		// below 4000 and in 4500-4999 load nothing and leave stateFlags unchanged.
		if (slot < 9000) {
			if (slot < 8000) {
				if (slot < 5000) {
					if (slot >= 4000 && slot < 4500) {
						cursor = new ByteCursor(EffectTable.cursor1);
						cursor.advance((slot - 4000) * 4);
						context.loadFromBuffer(cursor);
						context.runner.flags |= 32768;
					}
				} else {
					cursor = new ByteCursor(EffectTable.cursor2);
					cursor.advance((slot - 5000) * 4);
					context.loadFromBuffer(cursor);
					context.runner.flags |= 32768;
				}
			} else {
				cursor = new ByteCursor(EffectTable.cursor3);
				cursor.advance((slot - 8000) * 4);
				context.loadFromBuffer(cursor);
				context.runner.flags |= 32768;
			}
		} else {
			cursor = new ByteCursor(EffectTable.cursor4);
			cursor.advance((slot - 9000) * 4);
			context.loadFromBuffer(cursor);
			context.runner.flags |= 32768;
		}
	}

	private void loadSoundIds() {
		final int localMapID = GameState.getSharedInstance().inventory.info.x;
		for (int i = 0; i < moveCounts.length; i++) {
			// There is one id per moveCounts entry. A negative id means no sound and is stored as
			// it is, so releaseSoundIds skips it.
			final short id = tileTable[localMapID][i];
			if (id >= 0) {
				GameContext.getInstance().hideSprite(id);
			}
			moveCounts[i] = id;
		}
	}

	// true when the party may step two tiles toward the given direction
	private boolean isBlockedFor(int direction) {
		int tx, ty, ttile;
		{
			final GameState gs = GameState.getSharedInstance();

			tx = gs.inventory.info.extra.header.xOffset / 16;
			ty = gs.inventory.info.extra.header.yOffset / 16;

			final int addr = mapData.getTileAt(tx, ty);

			ttile = mapData.getTileValue(addr);
		}

		tx += directionOffsets[direction].xOffset;
		// The step is applied twice, so the checked tile is two tiles away.
		tx += directionOffsets[direction].xOffset;
		ty += directionOffsets[direction].yOffset;
		ty += directionOffsets[direction].yOffset;

		int fromAddr = mapData.getTileAt(tx, ty);

		int tile = mapData.getTileValue(fromAddr);

		// On map type 0, standing on tile 15 only requires tile 15 at the target, and the exit and
		// entry masks are not checked.
		if (mapData.getMapType() == 0 && (ttile & 0xff) == 15) {
			if ((tile & 0xff) != 15) {
				return false;
			}
		} else {
			if ((ttile & directionBits[direction]) != 0) {
				return false;
			}
			if ((directionBitsAlt[direction] & tile) != 0) {
				return false;
			}
		}

		CharacterState object = findEntity(tx, ty);

		if (object != null && 0 != (object.flags & 32)) {
			return false;
		}

		// This compares the tile address, not the tile value.
		if (2 <= fromAddr && fromAddr < 16) {
			return false;
		}

		// The bound box is inclusive on all four sides.
		if (bounded && !(tx >= minX && tx <= maxX && ty >= minY && ty <= maxY)) {
			return false;
		}

		PositionState otherEvent = findSprite(tx, ty, 10);
		if (otherEvent != null) {
			return false;
		}

		return true;
	}

	private void applyPendingAction(int mapID) {

		final GameState gs = GameState.getSharedInstance();

		switch (gs.inventory.hp) {
			case 0: {
				// Without a vehicle nothing changes, not even the direction or the music.
				return;
			}
			case 2: {
				// The vehicle position is saved only on the world map.
				if(mapData.getMapId() == 0) {
					gs.inventory.primary.copyFrom(gs.inventory.info.extra);
				}
				CharacterState object = actorSlots[36];
				object.flags |= 2;
				object.mp = (short) (gs.inventory.info.extra.value * 2);
				object.setPositionOnLayer(
					(short) (gs.inventory.info.extra.header.xOffset / 16),
					(short) (gs.inventory.info.extra.header.yOffset / 16),
					gs.inventory.info.extra.value);
				object.spriteState.setAnimation(gs.inventory.info.extra.value, 3);
				// Only the ship plays a sound when left.
				GameContext.getInstance().setSpriteIndex(106);
				break;
			}
			case 3: {
				if(mapData.getMapId() == 0) {
					gs.inventory.secondary.copyFrom(gs.inventory.info.extra);
				}
				CharacterState object = actorSlots[37];
				object.flags |= 2;
				object.setPositionOnLayer(
					(short) (gs.inventory.info.extra.header.xOffset / 16),
					(short) (gs.inventory.info.extra.header.yOffset / 16),
					gs.inventory.info.extra.value);
				object.spriteState.setAnimation(gs.inventory.info.extra.value, 3);
				break;
			}
			default:
				break;
		}
		gs.inventory.hp = 0;
		// The parameter is stored as the facing direction.
		gs.inventory.info.extra.value = mapID;
		playerState.cursor.setup(animData, playerState.speed);
		playerState.cursor.setAnimation(mapID, 3);
		changeMapMusic(MAP_INFO[gs.inventory.info.x].bgm());
	}

	private CharacterState findEffectAt(int px) {
		CharacterState closest = null;
		Vec3 pos = new Vec3();
		CharacterState[] arr = actorSlots;
		encodeAction(pos, 0, px);
		for (int i = 0; i < 38; i++) {
			// Only slots with bit 1 of mapX set are matched. The loop bound of 38 equals the
			// actorSlots length.
			if (0 != (arr[i].flags & 1) && arr[i].turnState.x != 255
					&& arr[i].turnState.y == pos.y && arr[i].turnState.z == pos.z) {
				closest = arr[i];
				break;
			}
		}
		return closest;
	}

	private void releaseSoundIds() {
		for (int i = 0; i < moveCounts.length; i++) {
			if (moveCounts[i] >= 0) {
				GameContext.getInstance().setSpriteLayer(moveCounts[i]);
				// Resetting to -1 makes a second release unload nothing.
				moveCounts[i] = -1;
			}
		}
	}

	private void releaseObject(int x) {
		BattleSlot object = actors[x];
		// Bit 1 of screenY marks a live object, and zeroing the field clears its other bits too.
		if (0 != (object.flags & 1)) {
			object.flags = 0;
			animData.release(object.state.animId);
			object.state.release();
		}
	}

	private boolean checkPartyFlag(int id2) {
		return ColorMath.getBit(context.runner.data, id2);
	}

	private void changeMapMusic(int id2) {
		// While bit 4096 of the runner flags is set, nothing plays and bgmId keeps its old value.
		if ((context.runner.flags & 4096) == 0) {
			GameContext.getInstance().setSpriteIndex(id2);
			context.status.bgmId = (short) id2;
			context.runner.layer = (byte) id2; // the track that a battle, a vehicle and a map exit fade and bring back
		}
	}
	
	private boolean dirtyBk;
	
	private int countdown;
	
	private boolean dirtyBp;
	
	private boolean dirtyBq;
	
	private boolean dirtyBr;
	
	/**
	 * アクション番号に応じて実行レコードを初期化する.
	 * サブモードが設定されているときはアクションコードを置き換え、サブモードを解除する.
	 */
	private void prepareAction(int actionId)
	{
		context.record.actionCode = CodeLookupTable.findCodeValue(actionId, mapData.getMapId());
		context.record.step = 0;
		context.record.targetIndex = -1;
		context.record.consumed = false;
		
		switch (actionId)
		{
			case 240:
			case 241:
			case 242:
			case 1052:
			case 1137:
			case 1157:
			case 1197:
			case 1198:
			case 1199:
			case 1201:
			case 1285:
			case 1286:
			case 1300:
			case 1372:
			case 1373:
			case 1374:
			case 1375:
			case 1376:
			case 1377:
			case 1378:
			case 1379:
			case 1380:
			case 1381:
			case 1382:
			case 1383:
			case 1384:
			case 1385:
			case 1386:
			case 1387:
			case 1388:
			case 1447:
			case 1451:
				
				context.record.specialAction = true;
				break;
			default:
		
				context.record.specialAction = false;
				break;		
		}//switch
		
		
		// These flags are reset on every call so nothing carries over from the previous action.
		context.record.secondaryTarget = -1;
		context.record.blocked = false;
		context.record.countered = false;
		context.record.areaInUse = false;
		context.record.evaded = false;
		context.record.skipKnockout = false;
		context.record.reflected = false;
		
		// The remap works on the code already looked up for this map. It happens once: the sub
		// mode is reset to -1, so the next call keeps the plain code.
		if ( eventHandler.getSubSelection() != -1 )
		{
			switch( context.record.actionCode )
			{
				case 0x1f:
					context.record.actionCode = 0x33;
					break;
				case 0x20:
					context.record.actionCode = 0x34;
					break;
				case 0x21:
					context.record.actionCode = 0x37;
					break;
				case 0x22:
					context.record.actionCode = 0x38;
					break;
				case 0x23:
					context.record.actionCode = 0x35;
					break;
				case 0x24:
					context.record.actionCode = 0x36;
					break;
				default:
					break;	
			}
				
			eventHandler.setSubSelection( -1 );
		}
		// The code is the message's number in the map's table, which the message printer
		// (advanceScript) draws as context.script.layerIndex, read there and set nowhere else; a new
		// message is drawn from its first letter at the window's first row (nothing else puts the
		// printer's position back).
		context.script.layerIndex = context.record.actionCode;
		context.script.position = 0;
		context.script.x = 0;
		context.script.y = 0;
	}
	
	
	private static int getSlotCommand(int slot) {
		return definitions[slot].firstIndex;
	}


	private void clearItemUsage() {
		this.bufferK.release();
		this.dirtyBk = false;
		this.cmnLayer.clearByType(5);
	}


	// 対象選択値から対象ビットマスクを作る (bit16 以降がキャラクタースロット、~ 付きの値は反転)
	private int buildTargetMask(final int selector) {
		int mask;
		switch (selector) {
			case 0xFFFF:
				mask = 0xFFFFFFFF;
				break;
			case ~0x8000:
			case 0x8000:
				final CharacterState marker = actorSlots[15];
				// The marker adds its bit only while its status bit 0 is set; otherwise mask stays
				// 0, and the ~0x8000 form then becomes all ones. Character bits start at bit 16,
				// so slotIndex 2 gives 1 << 18 = 0x40000. slotIndex must stay below 16, because
				// Java masks shift counts to five bits and 16 + 16 would wrap to bit 0.
				mask = (marker.flags & 0x1) != 0 ? 1 << (marker.spriteState.node.drawState.offsetX + 0x10) : 0;
				if (selector == ~0x8000) {
					mask = ~mask;
				}
				break;
			case ~0x7100:
			case 0x7100:
				// The player's bit is always set; slots 32 to 35 add theirs only when their status
				// bit 0 is set.
				mask = 1 << (playerState.cursor.node.drawState.offsetX + 0x10);
				for (int i = 0; i < 4; i++) {
					final CharacterState partySlot = actorSlots[32 + i];
					if ((partySlot.flags & 0x1) != 0) {
						mask |= 1 << (partySlot.spriteState.node.drawState.offsetX + 0x10);
					}
				}
				if (selector == ~0x7100) {
					mask = ~mask;
				}
				break;
			case 0x00FF:
			case 0xFF00:
				if (autoBattle) {
					// With autoBattle on, the bit for character bitIndex is added to the 16 low
					// bits. 0xFF00 then inverts the whole result, so those bits end up cleared.
					mask = 0xFFFF | (1 << (bitIndex + 0x10));
				} else {
					mask = 0xFFFF;
				}
				if (selector == 0xFF00) {
					mask = ~mask;
				}
				break;
			default:
				mask = 0x0;
				break;
		}
		return mask;
	}


	/**
	 * Does nothing unless dirtyBr is set. clearMagicState clears it first, so a repeated call
	 * renders nothing until the flag is set again.
	 */
	private void refreshDirty() throws IOException {
		if (this.dirtyBr) {
			this.clearMagicState();
			this.drawFrame();
			this.suspend();
			this.drawFrame();
			this.suspend();
		}
	}


	private void clearMagicState() {
		this.bufferG.release();
		this.dirtyBr = false;
		this.animMap.clearByType(4);
		BattleSystem.get().setStatus(0, 4);
	}


	private void clearTargetState() {
		this.actionBuffer.release();
		this.countdown = -1;
		this.mapLayers[0].clearByType(0);
	}


	/**
	 * The window and effect calls report status 1, 2 and 3 to BattleSystem in this order.
	 */
	private void startRound() {
		this.soundPlayer.release();
		this.commandDirty = false;
		this.updateCommandWindow();
		this.clearEffects();
		this.bgLayer3.release();
		this.dirtyBq = false;
		this.updateSpellWindow();
	}




	private void updateCommandWindow() {
		// activeCount indexes the two-element mapLayers, so it must be 0 or 1.
		this.mapLayers[this.activeCount].clearByType(1);
		this.cmnLayer.clearByType(1);
		BattleSystem.get().setStatus(0, 1);
	}


	private void clearEffects() {
		this.bgLayer2.release();
		this.dirtyBp = false;
		this.animMap.clearByType(2);
		this.cmnLayer18.clearByType(2);
		BattleSystem.get().setStatus(0, 2);
	}


	private void updateSpellWindow()
	{
		this.animMap.clearByType(3);
		BattleSystem.get().setStatus(0, 3);
	}
	/**
	 * Scene that steps the event script one command at a time over actor slots, sprites, fades,
	 * windows and sound, keeping per-command progress in the runner flags.
	 */

    private static float arpCounter = -21.5F;
    private static ItemEntry[] attackingActor = new ItemEntry[48];
    private byte frameIndex;
    private int fadeTimer;

    // Runs the event script command at the cursor; returns true when the script may go on with the next one.
    private boolean runNextCommand() throws IOException {
        // The command's start position is kept so that the step after the switch can tell whether
        // the cursor moved.
        EventCommand cmd = new EventCommand(this.context.runner.cursor);
        // Stays false unless a handler finishes its command. The caller sees false as "call again
        // next frame with the same cursor".
        boolean advance1 = false;
        switch (cmd.getValueAt0()) {
        case 0:
            // Returns whatever popState reports, so the end of a script may or may not let the
            // runner continue.
            advance1 = this.popState();
            break;
        case 1: {
            RecordAt1H stepCmd = new RecordAt1H(this.context.runner.cursor);
            this.context.runner.cursor.advance(stepCmd.getValueAt1());
            break;
        }
        case 2: {
            RecordHeaderView args = new RecordHeaderView(this.context.runner.cursor);
            // Runner flag bit 1 means this command has already done its setup. The first call does
            // the work and sets it; a later call, with the cursor still here, finishes the
            // command.
            if ((this.context.runner.flags & 1) == 0) {
                this.flushPendingMessages();
                this.state = 4;
                this.lastOp = 1;
                this.context.runner.flags |= 1;
            } else {
                this.context.runner.cursor.advance(args.getField1());
                advance1 = true;
            }
            break;
        }
        case 3: {
            RecordK effect = new RecordK(this.context.runner.cursor);
            // Same two-pass pattern as case 2. Setup fills in the call target and switches to
            // state 4; the return pass restores what mode 1 saved.
            if ((this.context.runner.flags & 1) == 0) {
                switch (effect.getValueAt2()) {
                case 1:
                    // Mode 1 saves the current slot and forces encounter mode -1 until the return
                    // pass.
                    this.context.savedCursor = this.captureCursor();
                    this.setCursor(-1);
                    break;
                default:
                    break;
                }
                this.callStack.x = effect.getValueAt3();
                this.callStack.y = effect.getValueAt4();
                this.callStack.extra.value = effect.getValueAt5();
                // Tile to pixel: each tile is 16 pixels and 8 moves to its centre. For example,
                // tile 5 becomes 8 + 5 * 16 = 88.
                this.callStack.extra.header.xOffset = (short) (8 +
                    effect.getValueAt6() * 2 * 8);
                this.callStack.extra.header.yOffset = (short) (8 +
                    effect.getValueAt7() * 2 * 8);
                this.state = 4;
                this.lastOp = 1;
                this.context.runner.flags |= 1;
            } else {
                switch (effect.getValueAt2()) {
                case 1:
                    this.setCursor(this.context.savedCursor);
                    break;
                default:
                    break;
                }
                this.context.runner.cursor.advance(effect.getValueAt1());
                advance1 = true;
            }
            break;
        }
        case 4: {
            RecordAt1G waitCmd = new RecordAt1G(this.context.runner.cursor);
            boolean busy = false;
            // Blocks until no actor slot has both bit 1 and 0x100 set. Case 11 sets 0x100 but case
            // 8 sets 0x200, so only case 11 moves are waited for.
            for (int i = 0; i < 38; i++) {
                if ((this.actorSlots[i].flags & 1) != 0 && (this.actorSlots[i].flags & 0x100) != 0) {
                    busy = true;
                    break;
                }
            }
            // The cursor is left in place while busy, so this check repeats on every call.
            if (!busy) {
                this.context.runner.cursor.advance(waitCmd.getValueAt1());
                advance1 = true;
            }
            break;
        }
        case 5: {
            EntryThreeValues use = new EntryThreeValues(
                this.context.runner.cursor);
            if ((this.context.runner.flags & 1) == 0) {
                // An action id of 65535 opens the window without preparing any action.
                if (use.getValueAt2() != 65535) {
                    this.prepareAction(use.getValueAt2());
                }
                this.context.window.offsetY = 0;
                this.context.window.offsetX = 0;
                this.context.window.phase = 1;
                this.context.window.counter = 0;
                // Bit 2 marks the window open and bit 4 its lower placement. Case 6 clears both
                // with ~6 when the window closes.
                this.context.runner.flags |= 2;
                if (use.getValueAt4() != 0) {
                    this.context.runner.flags |= 4;
                }
                this.refreshScreen();
                // A non-zero placement puts the 78-pixel-high panel at y = 242 instead of at the
                // top.
                short var = (short) ((use.getValueAt4() != 0) ? 242 : 0);
                Rect hpb = new Rect();
                hpb.x = 24;
                hpb.y = var;
                hpb.width = 432;
                hpb.height = 78;
                this.soundPlayer.setRect(hpb);
                // Target and item state are cleared only once until commandDirty is reset
                // elsewhere, so a second window in a row keeps them.
                if (!this.commandDirty) {
                    this.clearTargetState();
                    this.clearItemUsage();
                    this.commandDirty = true;
                    this.soundPlayer.refresh();
                }
                this.animating = false;
                this.context.runner.flags |= 1;
            } else {
                // Opening animation: phase 1 counts 4 calls, phase 2 consumes the command. Any
                // other phase returns true without moving the cursor.
                switch (this.context.window.phase) {
                case 1:
                    if (++this.context.window.counter >= 4) {
                        this.context.window.phase = 2;
                    }
                    break;
                case 2:
                    this.context.runner.cursor.advance(use.getValueAt1());
                    advance1 = true;
                    break;
                default:
                    advance1 = true;
                    break;
                }
            }
            break;
        }
        case 6: {
            EntryFlagPair jmpCmd = new EntryFlagPair(
                this.context.runner.cursor);
            if ((this.context.runner.flags & 1) == 0) {
                // Bit 8 holds the script on the cursor animation until a key press clears it.
                if (jmpCmd.isFlagAt2()) {
                    this.context.runner.flags |= 8;
                    this.actorQueue.begin(this.clock, 7, 3);
                    this.context.runner.flags |= 8;
                }
                this.context.window.phase = 0;
                this.context.runner.flags |= 1;
            } else if ((this.context.runner.flags & 8) != 0) {
                // Only a pressed value of exactly 1 ends the wait; any other value keeps the
                // cursor animating.
                if (InputState.pressed == 1) {
                    this.context.runner.flags &= ~8;
                } else {
                    this.actorQueue.advance();
                }
            } else {
                // Closing: phase 0 loads a 4-call countdown, phase 1 counts it down and releases
                // the palette fader, and phase 2 removes the window bits and starts the round.
                switch (this.context.window.phase) {
                case 0:
                    this.context.window.phase = 1;
                    this.context.window.counter = 4;
                    break;
                case 1:
                    if (--this.context.window.counter <= 0) {
                        this.context.window.phase = 2;
                        this.effects.setPending(false);
                    }
                    break;
                case 2:
                    // Returns false even after skipping. Because the cursor moved, bit 1 is
                    // cleared below and the next command starts on the next call.
                    this.context.runner.flags &= ~6;
                    this.context.runner.cursor.advance(jmpCmd.getValueAt1());
                    this.startRound();
                    break;
                default:
                    break;
                }
            }
            break;
        }
        case 7:
        case 10:
        case 14:
        case 15:
        case 23:
        case 26:
        case 30:
        case 34:
        case 36:
        case 37:
        case 44:
        case 49:
        case 50:
        case 51:
        case 53:
        case 56:
        case 58:
        case 60:
        case 62:
        case 64:
        case 65:
        case 68:
        case 71:
        case 74:
        case 75:
        case 79:
        case 81:
        case 82:
        case 83:
        case 84:
        case 85:
        case 86:
        case 87:
        case 88:
        case 89:
        case 90:
        case 91:
        case 92:
        case 93:
        case 94:
        case 95:
        case 126:
        case 127:
            // These opcodes do nothing in this scene beyond what skipCommand does.
            advance1 = this.skipCommand();
            break;
        case 8: {
            EntryFourValuesB entryValues = new EntryFourValuesB(this.context.runner.cursor);
            CharacterState localSlot = this.actorSlots[entryValues.getValueAt2()];
            localSlot.moveState.startDelay((short) entryValues.getValueAt4(), entryValues.getValueAt3());
            // 516 sets 0x200 and 4, leaving 0x100 clear, so case 4 does not wait on this move.
            localSlot.flags |= 516;
            this.context.runner.cursor.advance(entryValues.getValueAt1());
            advance1 = true;
            break;
        }
        case 9: {
            RecordN jmp = new RecordN(this.context.runner.cursor);
            if ((this.context.runner.flags & 1) == 0) {
                // A frame count of 0 still costs one extra call: the first decrement takes
                // waitFrames to -1 and then the command advances.
                this.context.waitFrames = (short) jmp.getValueAt2();
                this.context.runner.flags |= 1;
            } else if (--this.context.waitFrames <= 0) {
                this.context.runner.cursor.advance(jmp.getValueAt1());
                advance1 = true;
            }
            break;
        }
        case 11: {
            RecordF npc = new RecordF(this.context.runner.cursor);
            int idx = npc.getValueAt2();
            CharacterState slot = this.actorSlots[idx];
            EffectRecord item = GameState.getSharedInstance().inventory.slots[idx];
            // The NPC's stored position is the path's origin; offsetTable supplies the path for
            // pathIndex.
            slot.moveState.startMove(item.header, npc.getValueAt3(), speedSteps[npc.getValueAt4()], npc.getValueAt8(), this.mapData);
            // 260 sets 0x100 and 4, so case 4 waits for this move to end.
            slot.flags |= 260;
            // A fixedFacing value other than 0 moves the NPC without turning its sprite.
            if (npc.getValueAt9() == 0 && item.value != npc.getValueAt3()) {
                item.value = npc.getValueAt3();
                slot.spriteState.setAnimation(npc.getValueAt3(), 3);
            }
            this.context.runner.cursor.advance(npc.getValueAt1());
            advance1 = true;
            break;
        }
        case 12: {
            RecordInt4 jump = new RecordInt4(this.context.runner.cursor);
            // Labels go through EffectTable.toOffset; the cursor is placed there directly and the
            // command is not skipped.
            this.context.runner.cursor.setOffset(EffectTable.toOffset(jump.getValueAt4()));
            advance1 = true;
            break;
        }
        case 13: {
            GameState state = GameState.getSharedInstance();
            RecordB worldSpawn = new RecordB(
                this.context.runner.cursor);
            // Only the low 15 bits of the event id pick the treasure flag and the spellCodes
            // entry.
            int index = this.context.runner.id & 32767;
            switch (worldSpawn.getValueAt2()) {
            case 0:
                // An already opened chest branches to openedLabel instead of giving the reward
                // again.
                if (ColorMath.getBit(state.inventory.itemData, index)) {
                    this.context.runner.cursor.setOffset(EffectTable.toOffset(worldSpawn.getValueAt4()));
                    break;
                }
                ColorMath.setBit(state.inventory.itemData, index, true);
                int data = spellCodes[index];
                // High bit set: item kind and id in the low bytes; otherwise an amount of gold.
                if ((0x80000000 & data) != 0) {
                    // For example, data 0x80000305 gives id 5 and kind 3.
                    short br = (short) (data & 0xff);
                    short sr = (short) (data >> 8 & 0xff);
                    this.context.window.rewardId = br;
                    this.context.window.rewardRange = GameState.getSpellRange(br, sr);
                    this.context.window.rewardType = 1;
                    // An item already at 99 is not added. The script branches to fullLabel when
                    // that is non-zero, and otherwise the cursor stays where it is.
                    if (state.countItem(br, sr) >= 99) {
                        if (worldSpawn.getValueAt8() != 0) {
                            this.context.runner.cursor
                                .setOffset(EffectTable
                                    .toOffset(worldSpawn
                                        .getValueAt8()));
                        }
                        break;
                    }
                    state.addItem(br, sr, 1);
                } else {
                    this.context.window.rewardType = 2;
                    // The gold amount is also stored in runner.amount, where later commands can
                    // read it.
                    this.context.runner.counter = data;
                    state.addGold(data);
                }
                this.context.runner.cursor.advance(worldSpawn.getValueAt1());
                break;
            case 1:
                // Mode 1 clears the chest's flag so it can be opened again.
                ColorMath.setBit(state.inventory.itemData, index, false);
                this.context.runner.cursor.advance(worldSpawn.getValueAt1());
                break;
            default:
                break;
            }
            // Every mode reports done, including unknown ones that leave the cursor unmoved.
            advance1 = true;
            break;
        }
        case 16: {
            // Generic header read only to learn the size, so this opcode is skipped.
            EventCommand tmp = new EventCommand(
                this.context.runner.cursor);
            this.context.runner.cursor.advance(tmp.getValueAt1());
            advance1 = true;
            break;
        }
        case 17: {
            BattleEntryRecord timeout = new BattleEntryRecord(
                this.context.runner.cursor);
            boolean waiting = false;
            switch (timeout.readSecond()) {
            case 0:
                short id = (short) timeout.readThirdHalf();
                SoundEffects.playSe(id);
                // The id is kept so that ops 9, 14 and 15 can later refer to the last sound effect
                // played.
                this.context.runner.soundId = id;
                break;
            case 1:
                this.changeMapMusic((short) timeout.readThirdHalf());
                break;
            case 2:
                // Op 2 saves the current music and op 3 brings it back. -1 then marks the slot
                // empty, and a second op 3 would pass -1 to changeMapMusic.
                this.context.runner.savedMusic = this.context.status.bgmId;
                this.changeMapMusic((short) timeout.readThirdHalf());
                break;
            case 3:
                this.changeMapMusic(this.context.runner.savedMusic);
                this.context.runner.savedMusic = -1;
                break;
            case 4:
                (GameContext.getInstance()).setSpriteIndex(this.context.status.bgmId);
                break;
            case 5:
                (GameContext.getInstance()).setSpriteIndex(this.context.status.bgmId);
                break;
            case 6:
            // Ops 6 and 10 hold the script until the music stops, ops 9 until the last effect
            // stops, by leaving the cursor in place.
            case 10:
                if ((GameContext.getInstance()).isSpriteActive(this.context.status.bgmId)) {
                    waiting = true;
                }
                break;
            case 9:
                if ((GameContext.getInstance()).isSpriteActive(this.context.runner.soundId)) {
                    waiting = true;
                }
                break;
            case 12:
                this.context.runner.flags |= 4096;
                break;
            case 13:
                // -4097 is ~4096, which clears the bit that op 12 sets.
                this.context.runner.flags &= -4097;
                break;
            case 14:
                // 65535 means "stop the last played sound effect" instead of a literal id.
                if (timeout.readThirdHalf() == 65535) {
                    (GameContext.getInstance()).setSpriteState(this.context.runner.soundId);
                    break;
                }
                (GameContext.getInstance()).setSpriteState(timeout.readThirdHalf());
                break;
            case 15:
                (GameContext.getInstance()).setSoundVolume(this.context.runner.soundId,
                    timeout.readFourthHalf());
                break;
            default:
                break;
            }
            if (!waiting) {
                this.context.runner.cursor.advance(timeout.readFirst());
                advance1 = true;
            }
            break;
        }
        case 18: {
            RecordBodyView def = new RecordBodyView(
                this.context.runner.cursor);
            GameState state3 = GameState.getSharedInstance();
            short y;
            short x;
            // Mode 0 uses the given tile, mode 1 the player's tile and facing, and any other mode
            // tile 0,0 facing 0.
            switch (def.getField2()) {
            case 0:
                x = (short) def.getField6();
                y = (short) def.getField8();
                break;
            case 1:
                x = (short) (state3.inventory.info.extra.header.xOffset / 16);
                y = (short) (state3.inventory.info.extra.header.yOffset / 16);
                break;
            default:
                y = 0;
                x = 0;
                break;
            }
            // Party member n is spawned into actor slot n + 32, with the sprite chosen by that
            // member's job.
            this.initEntity(def.getField3() + 32,
                spriteIndexTable[state3.saveData.slots[def.getField3()].race], x,
                y, (def.getField2() == 0) ? 0
                    : state3.inventory.info.extra.value, 0, 3, 2).flags |= 32792;
            // If a fade is running (bit 16) but neither its 32 nor its 64 bit is set, mode 2 is
            // forced and both bits are set. This happens once per fade, so later spawns leave the
            // mode alone.
            if ((this.context.runner.flags & 16) != 0 &&
                (this.context.runner.flags & 96) == 0) {
                this.context.fade.mode = 2;
                this.context.runner.flags |= 96;
            }
            this.context.runner.cursor.advance(def.getField1());
            advance1 = true;
            break;
        }
        case 19: {
            ShortPoint shortPoint = new ShortPoint();
            GameState gst = GameState.getSharedInstance();
            RecordM args = new RecordM(this.context.runner.cursor);
            switch (args.getValueAt2()) {
            // Anchor 253 reads the NPC's live tile only when battleResult is 1; otherwise it falls
            // back to the fixed tile in the command.
            case 253:
                if (this.battleResult == 1) {
                    EffectRecord inv = gst.inventory.slots[args.getValueAt3()];
                    shortPoint.xOffset = (short) (inv.header.xOffset / 16);
                    shortPoint.yOffset = (short) (inv.header.yOffset / 16);
                } else {
                    shortPoint = args.getPosition();
                }
                break;
            case 254:
                shortPoint.xOffset = (short) (gst.inventory.info.extra.header.xOffset / 16);
                shortPoint.yOffset = (short) (gst.inventory.info.extra.header.yOffset / 16);
                break;
            // Anchor 254 uses the player's tile, 255 the fixed tile, and any other value is an NPC
            // index whose tile is used.
            case 255:
                shortPoint = args.getPosition();
                break;
            default:
                EffectRecord inv = gst.inventory.slots[args.getValueAt2()];
                shortPoint.xOffset = (short) (inv.header.xOffset / 16);
                shortPoint.yOffset = (short) (inv.header.yOffset / 16);
                break;
            }
            this.initEntity(args.getValueAt3(), args.getValueAt4(), shortPoint.xOffset,
                shortPoint.yOffset, 0, args.getValueAt6(), 3, args.getValueAt7());
            if ((this.context.runner.flags & 16) != 0 &&
                (this.context.runner.flags & 96) == 0) {
                this.context.fade.mode = 2;
                this.context.runner.flags |= 96;
            }
            this.context.runner.cursor.advance(args.getValueAt1());
            advance1 = true;
            break;
        }
        case 20: {
            RecordAt123B status = new RecordAt123B(
                this.context.runner.cursor);
            switch (status.getValueAt2()) {
            case 0:
                this.applyStatus((short) status.getValueAt3());
                break;
            case 1:
                // Kind 1 targets the party range of actor slots, which starts at 32.
                this.applyStatus((short) (status.getValueAt3() + 32));
                break;
            default:
                break;
            }
            this.context.runner.cursor.advance(status.getValueAt1());
            advance1 = true;
            break;
        }
        case 21: {
            RecordD cmd2 = new RecordD(
                this.context.runner.cursor);
            BattleMover charB = this.playerState;
            GameState state2 = GameState.getSharedInstance();
            // Moves the player, not an actor slot, using playerOffsetTable for the path.
            charB.movement.startMove(state2.inventory.info.extra.header, cmd2.getValueAt2(),
                speedSteps[cmd2.getValueAt3()], cmd2.getValueAt4(), this.mapData);
            if (state2.inventory.info.extra.value != cmd2.getValueAt2()) {
                state2.inventory.info.extra.value = cmd2.getValueAt2();
                charB.cursor.setAnimation(cmd2.getValueAt2(), 3);
            }
            // Bit 16384 tells the step at the end of this method to watch the player's move until
            // it stops.
            this.context.runner.flags |= 16384;
            this.context.runner.cursor.advance(cmd2.getValueAt1());
            advance1 = true;
            break;
        }
        case 22: {
            RecordO jmp2 = new RecordO(this.context.runner.cursor);
            if (jmp2.getValueAt2() != 0) {
                this.playerState.direction |= 1;
            } else {
                // -2 is ~1: only bit 0 of playerState.direction is changed.
                this.playerState.direction &= -2;
            }
            this.context.runner.cursor.advance(jmp2.getValueAt1());
            advance1 = true;
            break;
        }
        case 24: {
            RecordJ pos = new RecordJ(
                this.context.runner.cursor);
            CharacterState ent = this.actorSlots[pos.getValueAt2()];
            switch (pos.getValueAt3()) {
            case 0:
                // The delta is added in pixels to the actor's current position, and does not snap
                // it to a tile.
                GameState.getSharedInstance().inventory.slots[pos.getValueAt2()].header.xOffset += pos.getValueAt4();
                break;
            case 1:
                GameState.getSharedInstance().inventory.slots[pos.getValueAt2()].header.yOffset += pos.getValueAt4();
                break;
            default:
                break;
            }
            this.context.runner.cursor.advance(pos.getValueAt1());
            advance1 = true;
            break;
        }
        case 25: {
            EntryFourMixed arg = new EntryFourMixed(this.context.runner.cursor);
            boolean jumped = false;
            switch (arg.getValueAt2()) {
            case 0:
                // The count is stored in a byte. Values above 127 turn negative, so mode 1's first
                // decrement fails and the body runs once.
                this.context.runner.loopCount = (byte) arg.getValueAt3();
                break;
            case 1:
                // With count 3 the body runs 3 times: the jump back is taken at 2 and 1, and falls
                // through at 0. A count of 0 also runs the body once.
                if (--this.context.runner.loopCount > 0) {
                    this.context.runner.cursor.setOffset(EffectTable.toOffset(arg.getValueAt4()));
                    jumped = true;
                }
                break;
            default:
                break;
            }
            // After a jump the cursor is already at the label and must not be skipped past it.
            if (!jumped) {
                this.context.runner.cursor.advance(arg.getValueAt1());
            }
            advance1 = true;
            break;
        }
        case 27: {
            FadeCommand fadeCmd = new FadeCommand(this.context.runner.cursor);
            if ((this.context.runner.flags & 1) == 0) {
                this.context.fade.elapsed = 0;
                // Duration is doubled with a minimum of 1. For example, 5 gives 10 and 0 gives 1.
                this.context.fade.duration = (short) (fadeCmd.duration() * 8 / 4 > 0 ? fadeCmd.duration() * 8 / 4 : 1);
                // Per-slot levels start from 0 only when no fade is already active, so a running
                // fade keeps its levels.
                if ((this.context.runner.flags & 16) == 0) {
                    for (int i = 0; i < 32; i++) {
                        this.context.fade.levels[i] = 0;
                    }
                }
                // A mask of 65535 fades the whole screen.
                boolean global = fadeCmd.mask() == 65535;
                this.context.fade.mask = this.buildTargetMask(fadeCmd.mask());
                if ((fadeCmd.options() & 1) != 0) {
                    // Option bit 1 is a fade-out. The level is stored inverted against 32, so
                    // level 8 is stored as 24.
                    this.context.fade.level = (byte) (32 - fadeCmd.level());
                    this.context.fade.mode = 0;
                    this.context.runner.flags |= 32;
                    if (global) {
                        GameContext.getInstance().fadeOut(this.context.fade.duration);
                    }
                } else {
                    this.context.fade.level = (byte) fadeCmd.level();
                    this.context.fade.mode = 1;
                    this.context.runner.flags |= 64;
                    if (global) {
                        GameContext.getInstance().fadeIn(this.context.fade.duration);
                    }
                }
                // Option bit 2 fades to white, otherwise to black.
                if ((fadeCmd.options() & 2) != 0) {
                    this.context.fade.color = (short) TileAddress.packTile(31, 31, 31);
                    if (global) {
                        GameContext.getInstance().setCameraPosition(1.0F, 1.0F, 1.0F);
                    }
                } else {
                    this.context.fade.color = (short) TileAddress.packTile(0, 0, 0);
                    if (global) {
                        GameContext.getInstance().setCameraPosition(0.0F, 0.0F, 0.0F);
                    }
                }
                if (global) {
                    // Speed is 32 / level, so level 8 gives 4.0. Level 0 gives an infinite float
                    // rather than an exception.
                    float f1 = 32.0F / fadeCmd.level();
                    GameContext.getInstance().setFadeSpeed(f1);
                }
                this.context.runner.flags |= 16;
                // Option bit 4 starts the fade and moves on without waiting for it.
                if ((fadeCmd.options() & 4) != 0) {
                    this.context.runner.cursor.advance(fadeCmd.size());
                    advance1 = true;
                    break;
                }
                this.context.runner.flags |= 1;
                // The setup call never checks elapsed, so a waited fade takes at least one more
                // call.
                break;
            }
            // elapsed is not advanced here; the command only checks it against duration.
            if (this.context.fade.elapsed >= this.context.fade.duration) {
                this.context.runner.cursor.advance(fadeCmd.size());
                advance1 = true;
            }
            break;
        }
        case 28: {
            ThreeFieldRecord dw2 = new ThreeFieldRecord(
                this.context.runner.cursor);
            CharacterState fl = this.actorSlots[dw2.readSecond()];
            if (dw2.readThird() == 1) {
                // Only the low two attribute bits are replaced: 1 or 2, chosen by pose or map
                // layer mode.
                fl.spriteState.node.drawState.zoom = fl.spriteState.node.drawState.zoom & ~3 | 1;
                fl.spriteState.pose = 0;
            } else if (dw2.readThird() == 4) {
                // Pose 4 changes the attribute bits only when bit 4 of the player's direction is
                // set; otherwise it changes the pose alone.
                if ((this.playerState.direction & 0x4) != 0) {
                    fl.spriteState.node.drawState.zoom = fl.spriteState.node.drawState.zoom & ~3 | 2;
                    fl.spriteState.pose = 2;
                } else {
                    fl.spriteState.pose = 2;
                }
            } else {
                fl.spriteState.node.drawState.zoom = fl.spriteState.node.drawState.zoom & ~3 | ((this.mapData.getMapType() == 0) ? 1
                    : 2);
                switch (dw2.readThird()) {
                case 0:
                    fl.spriteState.pose = 2;
                    break;
                case 2:
                    fl.spriteState.pose = 1;
                    break;
                case 3:
                    fl.spriteState.pose = 3;
                    break;
                default:
                    break;
                }
            }
            this.context.runner.cursor.advance(dw2.readFirst());
            advance1 = true;
            break;
        }
        case 29: {
            EntryThreeMixed args = new EntryThreeMixed(
                this.context.runner.cursor);
            // Bit 7 of the level chooses the colour: -1 sets every colour bit and 0 clears them.
            this.context.fade.color = (short) (((args.getValueAt2() & 0x80) != 0)
                ? -1 : 0);
            // The mask keeps every bit except bit 7, so 0x88 gives level 8.
            this.context.fade.level = (byte) (args.getValueAt2() & 0xFFFFFF7F);
            this.context.fade.mask = 0;
            int bl = this.buildTargetMask(args.getValueAt4());
            int bits = 1;
            // Slots in the mask get the new level at once. Other slots are zeroed only when no
            // fade is active, so a running fade keeps its other levels.
            for (int i = 0; i < 32; ++i, bits <<= 1) {
                if ((bl & bits) != 0) {
                    this.context.fade.levels[i] = this.context.fade.level;
                } else if ((this.context.runner.flags & 16) == 0) {
                    this.context.fade.levels[i] = 0;
                }
            }
            this.context.fade.mode = 2;
            // 112 sets 16, 32 and 64 together, marking an immediate fade in mode 2 as active.
            this.context.runner.flags |= 112;
            this.context.runner.cursor.advance(args.getValueAt1());
            advance1 = true;
            break;
        }
        case 31: {
            RecordAt123C flag = new RecordAt123C(
                this.context.runner.cursor);
            CharacterState characterState2 = this.actorSlots[flag.getValueAt2()];
            characterState2.fixedFrame = (short) flag.getValueAt3();
            // Bit 64 is the one that case 32 clears with -65 (~64).
            characterState2.flags |= 64;
            this.context.runner.cursor.advance(flag.getValueAt1());
            advance1 = true;
            break;
        }
        case 32: {
            RecordAt12 bsCreate = new RecordAt12(
                this.context.runner.cursor);
            this.actorSlots[bsCreate.getValueAt2()].flags &= -65;
            this.context.runner.cursor.advance(bsCreate.getValueAt1());
            advance1 = true;
            break;
        }
        case 33: {
            RecordAt123D done2 = new RecordAt123D(
                this.context.runner.cursor);
            CharacterState done3 = this.actorSlots[done2.getValueAt2()];
            EffectRecord cs = GameState.getSharedInstance().inventory.slots[done2.getValueAt2()];
            if (cs.value != done2.getValueAt3()) {
                cs.value = done2.getValueAt3();
                done3.spriteState.setAnimation(done2.getValueAt3(), 3);
            }
            this.context.runner.cursor.advance(done2.getValueAt1());
            advance1 = true;
            break;
        }
        case 35: {
            short slotIdx;
            RecordI sprite = new RecordI(
                this.context.runner.cursor);
            // Slot 255 means "first slot whose bit 1 is clear". If none is clear, the index
            // becomes 32.
            if (sprite.getValueAt2() == 255) {
                // First free sprite slot.
                int c = 0;
                for (BattleSlot bs : this.actors) {
                    if (c < 32 && (bs.flags & 1) != 0) {
                        ++c;
                    } else {
                        break;
                    }
                }
                slotIdx = (short) c;
            } else {
                slotIdx = (short) sprite.getValueAt2();
            }
            CharacterState follow;
            // Anchor 254 follows the actor running this script, 255 follows nothing, and any other
            // value is an actor slot index.
            switch (sprite.getValueAt3()) {
            case 254:
                follow = this.context.runner.script;
                break;
            case 255:
                follow = null;
                break;
            default:
                follow = this.actorSlots[sprite.getValueAt3()];
                break;
            }
            // Kinds 0 and 1 create an entity at x,y. Higher kinds create a sprite at 0,0 that uses
            // x as its target, with a 250 timer.
            if (sprite.getValueAt8() < 2) {
                this.initEntity(slotIdx, (short) sprite.getValueAt9(),
                    (short) sprite.getValueAt4(),
                    (short) sprite.getValueAt6(), sprite.getValueAt10(),
                    (short) sprite.getValueAt11(),
                    (short) sprite.getValueAt8(), follow);
            } else {
                BattleSlot bsSprite = this.spawnSprite(slotIdx,
                    sprite.getValueAt9(), 0, 0,
                    sprite.getValueAt10(), sprite.getValueAt11(), 1, follow);
                bsSprite.target = sprite.getValueAt4();
                bsSprite.timer = 250;
                bsSprite.flags |= 64;
            }
            if ((this.context.runner.flags & 16) != 0 &&
                (this.context.runner.flags & 96) == 0) {
                this.context.fade.mode = 2;
                this.context.runner.flags |= 96;
            }
            this.context.runner.cursor.advance(sprite.getValueAt1());
            advance1 = true;
            break;
        }
        case 38: {
            RecordAt12B tut = new RecordAt12B(this.context.runner.cursor);
            GameState rs = GameState.getSharedInstance();
            if (rs.inventory.info.extra.value != tut.getValueAt2()) {
                rs.inventory.info.extra.value = tut.getValueAt2();
                this.playerState.cursor.setAnimation(tut.getValueAt2(), 3);
            }
            this.context.runner.cursor.advance(tut.getValueAt1());
            advance1 = true;
            break;
        }
        case 39:
            advance1 = this.isEnabledCheck();
            break;
        case 40: {
            RecordAt12C boss = new RecordAt12C(this.context.runner.cursor);
            this.triggerActor(boss.getValueAt2());
            this.context.runner.cursor.advance(boss.getValueAt1());
            advance1 = true;
            break;
        }
        case 41: {
            EntryFlagged change = new EntryFlagged(this.context.runner.cursor);
            if ((this.context.runner.flags & 1) == 0) {
                // Same key wait as case 6, but the key press itself ends the call with true. The
                // cursor has not moved, so bit 1 stays set and the next call does the map part.
                if (change.isFlagAt4()) {
                    this.context.runner.flags |= 8;
                    this.actorQueue.begin(this.clock, 7, 3);
                    this.context.runner.flags |= 8;
                }
                this.context.runner.flags |= 1;
                break;
            }
            if ((this.context.runner.flags & 8) != 0) {
                if (InputState.pressed == 1) {
                    this.context.runner.flags &= ~8;
                    advance1 = true;
                    break;
                }
                this.actorQueue.advance();
                break;
            }
            // A runner actor that has moved more than 20000 fires event handler 1 before the
            // action is prepared.
            if (this.context.runner.script != null && this.context.runner.script.turnState.y > 20000) {
                this.eventHandler.trigger(1);
            }
            this.prepareAction(change.getValueAt2());
            this.context.window.offsetY = 0;
            this.context.window.offsetX = 0;
            this.refreshScreen();
            // Returns false after skipping; the next command starts on the next call.
            this.context.runner.cursor.advance(change.getValueAt1());
            break;
        }
        case 42: {
            RecordC item2 = new RecordC(
                this.context.runner.cursor);
            boolean jumped = false;
            switch (item2.getValueAt2()) {
            case 0:
                // Mode 0 sets a price from the command. Modes 1 and 2 pick one by current map id,
                // and any map not listed gives 0.
                this.context.runner.counter = item2.getValueAt3();
                break;
            case 1:
                switch (GameState.getSharedInstance().inventory.info.x) {
                case 8:
                    this.context.runner.counter = 100;
                    break;
                case 18:
                    this.context.runner.counter = 300;
                    break;
                case 48:
                    this.context.runner.counter = 200;
                    break;
                case 59:
                    this.context.runner.counter = 30;
                    break;
                case 72:
                    this.context.runner.counter = 500;
                    break;
                case 99:
                    this.context.runner.counter = 50;
                    break;
                case 107:
                    this.context.runner.counter = 100;
                    break;
                case 125:
                    this.context.runner.counter = 1000;
                    break;
                case 134:
                    this.context.runner.counter = 1000;
                    break;
                default:
                    this.context.runner.counter = 0;
                    break;
                }
                break;
            case 2:
                switch (GameState.getSharedInstance().inventory.info.x) {
                case 16:
                    this.context.runner.counter = 200;
                    break;
                case 22:
                    this.context.runner.counter = 750;
                    break;
                case 54:
                    this.context.runner.counter = 400;
                    break;
                case 65:
                    this.context.runner.counter = 40;
                    break;
                case 76:
                    this.context.runner.counter = 750;
                    break;
                case 105:
                    this.context.runner.counter = 80;
                    break;
                case 126:
                    this.context.runner.counter = 1000;
                    break;
                default:
                    this.context.runner.counter = 0;
                    break;
                }
                break;
            case 3:
                // Mode 3 branches to failLabel when the party cannot pay runner.counter. Modes 4
                // and 5 do not check and just spend or add the amount.
                if ((GameState.getSharedInstance()).saveData.directory.fileCount < this.context.runner.counter) {
                    this.context.runner.cursor.setOffset(EffectTable.toOffset(item2.getValueAt4()));
                    jumped = true;
                }
                break;
            case 4:
                (GameState.getSharedInstance()).spendGold(this.context.runner.counter);
                break;
            case 5:
                (GameState.getSharedInstance()).addGold(this.context.runner.counter);
                break;
            default:
                break;
            }
            // A taken branch has already placed the cursor, so the command must not be skipped.
            if (!jumped) {
                this.context.runner.cursor.advance(item2.getValueAt1());
            }
            advance1 = true;
            break;
        }
        case 43:
            advance1 = this.checkBattleCondition();
            break;
        case 45:
            advance1 = this.runUpdateEntityFlags();
            break;
        case 46: {
            EntryIntAndShort g2 = new EntryIntAndShort(
                this.context.runner.cursor);
            // A match from findActorAt is tinted pure red; otherwise an effect with that id takes
            // the damage path.
            PositionState sprite2 = this.findActorAt(g2.getValueAt2());
            if (sprite2 != null) {
                sprite2.tint.red = 255;
                sprite2.tint.green = 0;
                sprite2.tint.blue = 0;
            } else {
                CharacterState ent2 = this.findEffectAt(g2.getValueAt2());
                if (ent2 != null) {
                    this.computeDamage(ent2.id);
                }
            }
            this.context.runner.cursor.advance(g2.getValueAt1());
            advance1 = true;
            break;
        }
        case 47:
            advance1 = this.runAnimation();
            break;
        case 48:
            advance1 = this.runMovementScript();
            break;
        case 52:
            advance1 = this.endScriptStep();
            break;
        case 54:
            advance1 = this.runJumpByState();
            break;
        case 55:
            advance1 = this.runSetEntityFrame();
            break;
        case 57:
            advance1 = this.runPushReturn();
            break;
        case 59:
            advance1 = this.runMenuCall();
            break;
        case 61:
            advance1 = this.runRefreshSprites();
            break;
        case 63:
            advance1 = this.checkNearbyObject();
            break;
        case 66:
            advance1 = this.runSetMapTile();
            break;
        // runSetBattleCosts (the party's HP/MP restore, revive and status commands) is a handler that
        // no opcode reached; it takes 67, beside 66 whose handler it follows (a guess).
        case 67:
            advance1 = this.runSetBattleCosts();
            break;
        case 69:
            advance1 = this.runPlaceEntity();
            break;
        case 70:
            advance1 = this.runUpdateObject();
            break;
        case 72:
            advance1 = this.checkStepGate();
            break;
        case 73:
            advance1 = this.runClearEntities();
            break;
        case 76:
            advance1 = this.branchOnMapId();
            break;
        case 77:
            advance1 = this.turnPlayerToActor();
            break;
        case 78:
            advance1 = this.branchOnParty();
            break;
        case 80:
            advance1 = this.updateSprites();
            break;
        case 96:
            advance1 = this.setSpriteFlag();
            break;
        case 97:
            advance1 = this.initScene();
            break;
        case 98:
            advance1 = this.loadRandomMap();
            break;
        case 99:
            advance1 = this.runTwoOptionChoice();
            break;
        case 100:
            advance1 = this.updateWarp();
            break;
        case 101:
            advance1 = this.updateItemTarget();
            break;
        case 102:
            advance1 = this.updateMagicTarget();
            break;
        case 103:
            advance1 = this.advanceScript();
            break;
        case 104:
            advance1 = this.hasEnded();
            break;
        case 105:
            advance1 = this.waitForUnitIdle();
            break;
        case 106:
            advance1 = this.applyItemEffect();
            break;
        case 107:
            advance1 = this.animateHpGauge();
            break;
        case 108:
            advance1 = this.runEnemyTurn();
            break;
        case 109:
            advance1 = this.runCommandAnimation();
            break;
        case 110:
            advance1 = this.endScene();
            break;
        case 111:
            advance1 = this.fadeScreen();
            break;
        case 112:
            // Opcode 112 never advances, so the script stays on it until something else moves the
            // cursor.
            advance1 = false;
            break;
        case 113:
            advance1 = this.updateMapData();
            break;
        case 114:
            advance1 = this.runMagicAnimation();
            break;
        case 115:
            advance1 = this.startActorMotion();
            break;
        case 116:
            advance1 = this.playBattleSound();
            break;
        case 117:
            advance1 = this.resetTileRemap();
            break;
        case 118:
            advance1 = this.setUnitAnimation();
            break;
        case 119:
            advance1 = this.selectTarget();
            break;
        case 120:
            advance1 = this.startTurn();
            break;
        case 121:
            advance1 = this.fadeEffect();
            break;
        case 122:
            advance1 = this.setActorStatus();
            break;
        case 123:
            advance1 = this.queueAction();
            break;
        case 124:
            advance1 = this.handleMenuAction();
            break;
        case 125:
            advance1 = this.applyEffectFlag();
            break;
        case 170:
            advance1 = this.playAnimation();
            break;
        case 171:
            advance1 = this.stopAnimation();
            break;
        case 186:
            advance1 = this.showWindow();
            break;
        case 187:
            advance1 = this.setColorFade();
            break;
        case 188:
            advance1 = this.clearFadeOrWait();
            break;
        case 189:
            advance1 = this.moveActor();
            break;
        case 190:
            advance1 = this.branchIfFacingBlocked();
            break;
        case 191:
            advance1 = this.setActorGraphic();
            break;
        case 211:
            advance1 = this.runSpecialEvent();
            break;
        case 239:
            advance1 = this.setPriority();
            break;
        // Unknown opcodes leave the cursor in place, so the same byte is read again on the next
        // call.
        default:
            break;
        }
        // A moved or dropped cursor means a new command is next, so its setup bit is cleared. A
        // handler that kept the cursor keeps bit 1, and its command resumes in its waiting phase.
        if (this.context.runner.cursor == null ||
            cmd.getOffset() != this.context.runner.cursor.getOffset()) {
            this.context.runner.flags &= -2;
        }
        // While a case 21 move is active and the command is not done, bit 16384 is kept until the
        // player stops moving.
        if ((this.context.runner.flags & 16384) != 0 && !advance1) {
            GameState rs = GameState.getSharedInstance();
            if (!this.playerState.move(rs.inventory.info.extra.header,
                this.mapData)) {
                this.context.runner.flags &= -16385;
            }
        }
        return advance1;
    }
	/**
	 * Battle scene renderer that owns fixed pools of 64 positions, 38 characters and 32 battle slots.
	 * The lookups and reset walk every entry, so all pool elements must be filled before use.
	 */

	private static float initialOffset = -21.5f;
	private static ItemEntry[] itemEntries = new ItemEntry[48];
	private static final short[][] frameTable;
	public int mode;
	private CopyTask copyTask = new CopyTask();
	private EffectQueue effectQueue = new EffectQueue();
	private PositionState[] positions = this.effectSlots; // the 64 object slots, under the lookups' name
	private Point2 anchorPoint = new Point2();
	private BattleSlot[] battleSlots = this.actors; // the 32 object slots, under piece 13's name
	private LowerPanel basePanel = new LowerPanel();
	private LowerPanel mapPanel = new LowerPanel();
	private LowerPanel eventPanel = new LowerPanel();
	private LowerPanel menuPanel = new LowerPanel();
	private CommandEffect commandEffect = new CommandEffect();
	private SpriteWrapper spriteWrapper = new SpriteWrapper();
	private LowerPanel effectPanel = new LowerPanel();
	private LowerPanel overlayPanel = new LowerPanel();
	public PartyStatusPanel partyStatusPanel = new PartyStatusPanel();
	private StatusWindow statusWindow = new StatusWindow();
	public SpriteDrawer spriteDrawer = new SpriteDrawer();
	private MenuSprite menuSprite = new MenuSprite();
	public HighlightCursor highlightCursor = new HighlightCursor();
	private int callbackId;
	private boolean fading;
	private RowTask textCursor = new RowTask();
	
	/**
	 * Moves the current script past its current command. This needs context.runner.cursor to be
	 * non-null, and it always returns true.
	 */
	private boolean skipCommand()
	{
		EventCommand cursor = new EventCommand(this.context.runner.cursor);
		this.context.runner.cursor.advance(cursor.getValueAt1());
		return true;
	}
	
	/**
	 * Resumes the calling script if the stack holds one. Otherwise it ends script execution. It
	 * always returns false.
	 */
	private boolean popState()
	{
		if (this.context.runner.timeout > 0)
		{
			// runner.timeout is the stack depth, so the top entry sits at timeout - 1, and the
			// pre-decrement pops it.
			this.context.runner.cursor = this.context.runner.cursors[--this.context.runner.timeout];
		}
		else
		{
			this.context.runner.cursor = null;
			if (this.context.runner.script != null)
			{
				// The owner's frame is restored from its inventory entry only when bit 0x4000 is
				// set. The bit is cleared as part of the restore.
				if ((this.context.runner.script.flags & 0x4000) != 0)
				{
					this.context.runner.script.flags &= ~0x4000;
					EffectRecord rec = GameState.getSharedInstance().inventory.slots[this.context.runner.script.slot];
					this.context.runner.script.spriteState.setAnimation(rec.value, 3);
				}
				this.context.runner.script = null;
			}
			// Flags are reset only when the stack empties, so returning from a nested script keeps
			// them.
			this.context.runner.flags = 0;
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
			if ((entry.position.z == 255) || (entry.y != x))
				continue;
			if (entry.z != y)
				continue;
			if (priority == 0)
				return entry;
			PositionState match = this.positions[index];
			if ((match.position.z & priority) != 0)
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
			if ((this.characters[index].flags & 1) == 0)
				continue;
			if (this.characters[index].moveState.target.xOffset == x && this.characters[index].moveState.target.yOffset == y)
				return this.characters[index];
			if ((this.characters[index].flags & 4) != 0 && this.characters[index].moveState.target.xOffset == x && this.characters[index].moveState.target.yOffset == y)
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
					level = (short) (32 - step * 32 / EffectRenderer.getColorDepth());
					break;
				case 1:
					level = (short) (step * 32 / EffectRenderer.getColorDepth());
					break;
				default:
					level = (short) 0;
					break;
			}
			this.paletteFader.loadPalette(EffectRenderer.getColor(), level);
		}
		// Actors and projectiles move before drawing, so the frame shows this step's positions.
		this.updateActors();
		this.updateProjectiles();
		this.drawFrame();
		if ((this.context.runner.flags & 0x10) != 0 && (this.context.runner.flags & 0x60) != 0)
		{
			this.renderLine(buffer, this.context.pair.x, this.context.pair.y);
		}
	}

	/**
	 * Searches only the first count slots and returns the first one where both x and y
	 * match, or null.
	 */
	public final Trigger findTrigger(int tt, int fg)
	{
		Trigger[] slotList = this.triggers.entries;
		for (int index = 0; index < this.triggers.count; index++)
		{
			if (slotList[index].x != tt)
				continue;
			if (slotList[index].y != fg)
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
		this.statusWindow.release();
		this.partyStatusPanel.release();
		// releaseMap takes the button off screen (inputHandler.setActive), so it is dropped after.
		this.releaseMap(false);
		this.inputHandler = null;
		// Owner is dropped here without popState's frame restore.
		this.context.runner.script = null;
		this.mover.reset();
		for (int index = 0; index < this.battleSlots.length; index++)
		{
			this.battleSlots[index].state.release();
		}
		for (int index = 0; index < this.characters.length; index++)
		{
			this.characters[index].spriteState.release();
		}
		this.basePanel.release();
		this.mapPanel.release();
		this.eventPanel.release();
		this.menuPanel.release();
		this.effectPanel.release();
		this.overlayPanel.release();
		// Runs last, after all references have been dropped.
		main.collectMemory();
	}
    private int screenControl;
    private boolean mapChanged;
    private int framesSinceRefresh;
    private boolean windowEnabled;
    private int windowEnd;
    private int windowBegin;
    private boolean rightIndicatorShown;
    private boolean confirmIndicatorShown;
    private short cancelIndicatorFrame;
    private int selectedIndex;
    private boolean upIndicatorShown;
    private boolean downIndicatorShown;
    private boolean leftIndicatorShown;
    private AffineLayer affineLayer = new AffineLayer();
    private BackgroundLayer backgroundLayer = new BackgroundLayer();
    private BlendEffect blendEffect = new BlendEffect();
    private BrightnessEffect brightnessEffect = new BrightnessEffect();
    private SceneTask sceneTask = new SceneTask();
    private TriggerList triggers = new TriggerList();
    private Player player = new Player();
    private EventTrigger[] eventTriggers = new EventTrigger[32];
    private SpriteAnimation upIndicator = new SpriteAnimation();
    private SpriteAnimation downIndicator = new SpriteAnimation();
    private SpriteAnimation leftIndicator = new SpriteAnimation();
    private SpriteAnimation rightIndicator = new SpriteAnimation();
    private PathWalker pathWalker = new PathWalker();
    private CameraPan cameraPan = new CameraPan();
    private SpriteAnimation confirmIndicator = new SpriteAnimation();
    private SpriteAnimation cancelIndicator = new SpriteAnimation();
    public MessageWindow messageWindow = new MessageWindow();
    private HelpWindow helpWindow = new HelpWindow();
    public MenuWindow menuWindow = new MenuWindow();
    private TextLabel messageLabel = new TextLabel();
    public LocationWindow locationWindow = new LocationWindow();
    private ScreenOverlay overlay = new ScreenOverlay();
    private int entryMode;
    private int pendingMode;
    private ScreenEffect screenEffect;
    private boolean backgroundShown;
    private SaveSlot saveSlot;

    @Override
    public final void prepare() throws IOException {
        // The loading screen shows only for entry modes 0 and 1, and is always hidden at the end
        // of this method.
        if (entryMode != 1 && entryMode != 0) {
            GameContext.getInstance().setLoading(false);
        } else {
            GameContext.getInstance().setLoading(true);
        }
        selectedIndex = -1;
        SpriteSheet sheet = new SpriteSheet();
        SpriteSheet.define(sheet, 21, new Rect(24, 0, 432, 38));
        upIndicator.init(sheet, 1, 1);
        upIndicatorShown = false;
        downIndicator.init(sheet, 1, 1);
        downIndicatorShown = false;
        leftIndicator.init(sheet, 1, 1);
        leftIndicatorShown = false;
        rightIndicator.init(sheet, 1, 1);
        rightIndicatorShown = false;
        confirmIndicator.init(sheet, 1, 1);
        confirmIndicatorShown = false;
        cancelIndicator.init(sheet, 1, 1);
        cancelIndicatorFrame = 0;
        // Clear video memory
        ByteCursor vram = MemoryUtils.secondaryBufferRef();
        // This zeroes 98304 bytes, one int at a time (24576 writes).
        for (int offset = 0; offset < 98304; offset += 4) {
            vram.setInt(offset, 0);
        }
        // The field's display set-up (BattleLayouts.initialSpawns: the four layers and the sprites
        // on, scroll, blend and window cleared) is written on the first frame, whatever the scene
        // before left; screenControl keeps its display control for the return from a pending
        // command's screen.
        transfers.rows = initialSpawns;
        transfers.count = initialSpawns.length;
        taskList.add(transfers);
        screenControl = initialSpawns[3].count;
        GameState session = GameState.getSharedInstance();
        int mapId = session.inventory.info.x;
        int category = mapTable[mapId].category;
        if (category == 0) {
            // Map 198 gets its own backdrop colour; every other category-0 map uses 16777215
            // (0xFFFFFF).
            Backdrop.color = mapId == 198 ? 3263999 : 16777215;
        }
        // The collision patch is used only on map 0 while event flag 11 is unset; flag 3 selects
        // the flagged overlay.
        short[] collisionPatch = mapId == 0 && !EffectUtils.getFlag(11) ? EffectUtils.getFlag(3) ? flaggedOverlay : defaultOverlay : null;
        int originX;
        int originY;
        int layer;
        // Both branches put the origin 120 by 80 pixels up and left of the party, matching the
        // fixed player placement below. For example, position (400, 320) gives origin (280, 240).
        // Only vehicle 3 on a category-0 map requests the affine layer with 36 steps and uses
        // layer 1.
        if (category == 0 && session.inventory.hp == 3) {
            originX = session.inventory.info.extra.header.xOffset - 120;
            originY = session.inventory.info.extra.header.yOffset - 80;
            affineLayer.stepCount = 36;
            affineLayer.requested = true;
            blendEffect.setEnabled(true);
            layer = 1;
        } else {
            originX = session.inventory.info.extra.header.xOffset - 120;
            originY = session.inventory.info.extra.header.yOffset - 80;
            layer = 0;
        }
        mapData.enterMap(session.inventory.info.x, session.party.amdIndex, layer, originX, originY, collisionPatch);
		// Pushed last, after every field above is set, so the handler never sees a partly built
		// scene through InputState.
		InputState.push(this.eventHandler);
        mapChanged = false;
        animData.reset();
        update(false);
        GameState entrySession = GameState.getSharedInstance();
        int entryMapId = entrySession.inventory.info.x;
        stepCounter = 0;
        GameState spawnSession = GameState.getSharedInstance();
        // Pixel to tile is a divide by 16, for example 400 gives tile 25.
        int tileX = spawnSession.inventory.info.extra.header.xOffset / 16;
        int tileY = spawnSession.inventory.info.extra.header.yOffset / 16;
        playerState.spriteId = classSprites[spawnSession.saveData.slots[0].race];
        animData.acquire(playerState.spriteId);
        playerState.position.xOffset = 0;
        playerState.position.yOffset = 0;
        playerState.flags = 1;
        if (mapData.getMapType() == 0) {
            animData.acquire(161);
            animData.acquire(163);
            animData.acquire(164);
            animData.acquire(166);
            animData.acquire(172);
            animData.acquire(173);
            animData.acquire(174);
            animData.acquire(175);
            switch (spawnSession.inventory.hp) {
                case 0:
                case 1:
                case 2:
                    // Vehicles 0 to 2 are corrected from the attribute of the tile under the
                    // player: 9 to 11 give 1, 15 gives 2, and 17 keeps the current vehicle,
                    // setting player flag 4 if it is 2. Any other attribute gives 0. Vehicle 3 is
                    // never changed here.
                    switch (mapData.getTileValue(mapData.getTileAt(tileX, tileY)) & 0xff) {
                        case 9:
                        case 10:
                        case 11:
                            spawnSession.inventory.hp = 1;
                            break;
                        case 15:
                            spawnSession.inventory.hp = 2;
                            break;
                        case 17:
                            if (spawnSession.inventory.hp == 2) {
                                playerState.flags |= 4;
                            }
                            break;
                        default:
                            spawnSession.inventory.hp = 0;
                            break;
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (mapData.getTilesetId()) {
                case 123:
                    {
                        animData.acquire(161);
                        animData.acquire(163);
                        if ((mapData.getTileValue(mapData.getTileAt(tileX, tileY)) & 0xff) == 19) {
                            spawnSession.inventory.hp = 1;
                            break;
                        }
                        spawnSession.inventory.hp = 0;
                        break;
                    }
                case 161:
                    {
                        animData.acquire(161);
                        animData.acquire(163);
                        spawnSession.inventory.hp = 1;
                        break;
                    }
                case 174:
                    {
                        animData.acquire(161);
                        animData.acquire(163);
                        // Tileset 174 tests the raw tile index, not its attribute.
                        switch (mapData.getTileAt(tileX, tileY)) {
                            case 1:
                            case 18:
                            case 19:
                                spawnSession.inventory.hp = 1;
                                break;
                            default:
                                spawnSession.inventory.hp = 0;
                                break;
                        }
                        break;
                    }
                default:
                    spawnSession.inventory.hp = 0;
                    break;
            }
        }
        // Current and previous tiles start equal, so the spawn itself does not register as a move.
        playerState.movement.target.xOffset = playerState.movement.previous.xOffset = (short) (spawnSession.inventory.info.extra.header.xOffset / 16);
        playerState.movement.target.yOffset = playerState.movement.previous.yOffset = (short) (spawnSession.inventory.info.extra.header.yOffset / 16);
        // A vehicle value outside 0 to 3 leaves the player sprite unset.
        switch (spawnSession.inventory.hp) {
            case 0:
                playerState.cursor.setup(animData, playerState.spriteId);
                break;
            case 1:
                playerState.cursor.setup(animData, 161);
                break;
            case 2:
                playerState.cursor.setup(animData, 164);
                break;
            case 3:
                playerState.cursor.setup(animData, 173);
                break;
            default:
                break;
        }
        playerState.cursor.setAnimation(spawnSession.inventory.info.extra.value, 3);
        playerState.cursor.node.drawState.width = 120;
        playerState.cursor.node.drawState.height = 77;
        playerState.cursor.node.drawState.angle = 0;
        playerState.cursor.node.drawState.zoom = 65536 | (mapData.getMapType() == 0 ? 1 : 2);
        playerState.cursor.node.layer = 2;
        if (mapData.isBlocked(mapData.getTileAt(tileX, tileY))) {
            playerState.flags |= 2;
        }
        player.state = 0;
        GameState objectSession = GameState.getSharedInstance();
        triggers.count = 0;
        // Every object slot is reset to sprite type 255 before the layout fills slots from 0
        // upward.
        for (int index = 0; index < 64; index++) {
            this.effectSlots[index].position.z = 255;
        }
        for (int index = 0; index < 38; index++) {
            actorSlots[index].flags = 0;
        }
        for (int index = 0; index < 32; index++) {
            eventTriggers[index].state = 0;
        }
        int actorIndex = 0;
        // Walk the map's layout commands until the -1 terminator
        short[] layout = objectLayouts[objectSession.inventory.info.x];
        int pos = 0;
        int objectSlot = 0;
        while (true) {
            short command = layout[pos];
            if (command == -1) {
                break;
            }
            // Layout commands: 0 sets the scroll bounds (5 words), 2 spawns an actor (8 words),
            // and 1, 3, 4 and 5 take 4 words each. Commands 1, 3, 4 and 5 each consume one object
            // slot, including trigger command 3, which never uses it.
            switch (command) {
                case 0:
                    minX = layout[pos + 1];
                    minY = layout[pos + 2];
                    maxX = layout[pos + 3];
                    maxY = layout[pos + 4];
                    // Bounds apply only when min is strictly below max on both axes; an empty or
                    // inverted box leaves the map unbounded.
                    bounded = minX < maxX && minY < maxY;
                    pos += 5;
                    continue;
                case 2:
                    {
                        int direction;
                        short y;
                        short x;
                        // Entry mode 1 takes actor positions from the saved objects in actor
                        // order, converting pixels to tiles. Other modes use the layout's tile
                        // values.
                        if (entryMode == 1) {
                            EffectRecord saved = objectSession.inventory.slots[actorIndex];
                            x = (short) (saved.header.xOffset / 16);
                            y = (short) (saved.header.yOffset / 16);
                            direction = saved.value;
                        } else {
                            x = layout[pos + 2];
                            y = layout[pos + 3];
                            direction = layout[pos + 6];
                        }
                        initEntity(actorIndex, layout[pos + 4], x, y, direction, layout[pos + 1], layout[pos + 7], layout[pos + 5]);
                        pos += 8;
                        actorIndex++;
                        continue;
                    }
                default:
                    {
                        PositionState[] objects = this.effectSlots;
                        int nextSlot = objectSlot + 1;
                        PositionState object = objects[objectSlot];
                        switch (command) {
                            case 1:
                                encodeAction(object.position, 8, layout[pos + 1]);
                                object.y = layout[pos + 2];
                                object.z = layout[pos + 3];
                                pos += 4;
                                objectSlot = nextSlot;
                                continue;
                            case 3:
                                {
                                    Trigger trigger = triggers.entries[triggers.count++];
                                    trigger.x = layout[pos + 1];
                                    trigger.y = layout[pos + 2];
                                    trigger.eventId = layout[pos + 3];
                                    pos += 4;
                                    objectSlot = nextSlot;
                                    continue;
                                }
                            case 4:
                                encodeAction(object.position, 2, layout[pos + 1]);
                                object.y = layout[pos + 2];
                                object.z = layout[pos + 3];
                                pos += 4;
                                objectSlot = nextSlot;
                                continue;
                            case 5:
                                object.position.z = 2;
                                object.position.x = 5;
                                object.position.y = layout[pos + 1];
                                object.y = layout[pos + 2];
                                object.z = layout[pos + 3];
                                pos += 4;
                                objectSlot = nextSlot;
                                continue;
                            default:
                                objectSlot = nextSlot;
                                continue;
                        }
                    }
            }
        }
        // Run the map's entry script to completion, then restore the previous script state
        PlayerState savedScript = new PlayerState();
        savedScript.copyFrom(context);
        ByteCursor scriptData = new ByteCursor(EffectTable.cursor0);
        // Each map has one 4-byte entry in the script table, so map 5 seeks to byte 20.
        scriptData.advance(objectSession.inventory.info.x * 4);
        context.loadFromBuffer(scriptData);
        do {
            runNextCommand();
        } while (context.runner.cursor != null);
        context.copyFrom(savedScript);
        objectSession.status.busy = false;
        if (entryMapId == 0) {
            // Actor slots 36 and 37 are used for the ship and airship on map 0, so layout actors
            // there must stay below index 36. Facing is the direction doubled, for example
            // direction 3 gives 6.
            CharacterState ship = initEntity(36, 164, (short) (entrySession.inventory.primary.header.xOffset / 16), (short) (entrySession.inventory.primary.header.yOffset / 16), entrySession.inventory.primary.value, 0, 2, 0);
            ship.spriteState.node.layer = 3;
            ship.flags &= ~0x20;
            ship.flags |= 0x40;
            ship.fixedFrame = (short) (entrySession.inventory.primary.value * 2);
            // Bit 2 is cleared while the party is aboard the ship (vehicle 2) or event flag 5 is
            // unset. For the airship the conditions are vehicle 3 and flag 21.
            if (entrySession.inventory.hp == 2) {
                ship.flags &= ~2;
            }
            if (!EffectUtils.getFlag(5)) {
                ship.flags &= ~2;
            }
            CharacterState airship = initEntity(37, 172, entrySession.inventory.secondary.header.xOffset / 16, entrySession.inventory.secondary.header.yOffset / 16, entrySession.inventory.secondary.value, 0, 2, 0);
            airship.spriteState.node.layer = 3;
            airship.flags &= ~0x20;
            if (entrySession.inventory.hp == 3) {
                airship.flags &= ~2;
            }
            if (!EffectUtils.getFlag(21)) {
                airship.flags &= ~2;
            }
        }
        // This tests the restored script, so mode 2 means a script was already in progress before
        // entry.
        if (context.runner.cursor == null) {
            mode = 0;
        } else {
            mode = 2;
        }
        // The battle backdrop layer is considered only for entry mode 0.
        if (entryMode == 0) {
            backgroundShown = shouldShowBackground();
            if (backgroundShown) {
                backgroundLayer.load(entrySession.party.backdrop.id);
                backgroundLayer.reset();
                backgroundLayer.setVisible(true);
            }
        }
        // Ambient loops stop only on tilesets below 124.
        if (mapData.getTilesetId() < 124) {
            AmbientLoop.stop();
        }
        // Script flag 0x1000 keeps the current music. Otherwise the ship and airship override the
        // map's own track.
        if ((context.runner.flags & 0x1000) == 0) {
            switch (entrySession.inventory.hp) {
                case 2:
                    changeMapMusic(10);
                    SoundEffects.playSe(106);
                    break;
                case 3:
                    changeMapMusic(14);
                    SoundEffects.playSe(107);
                    break;
                default:
                    changeMapMusic(mapMusic[entrySession.inventory.info.x].trackId());
                    break;
            }
        }
        locationWindow.clear();
        locationWindow.setFont(Game.getInstance().getFont());
        locationWindow.setLayer(15);
        locationWindow.setVisible(false);
        locationWindow.refresh();
        // Map 0 hides the HUD instead of showing a location title.
        if (entryMapId != 0) {
            locationWindow.setTitle(FieldSession.getHud().getLocationName());
        } else {
            FieldSession.getHud().setVisible(false);
        }
        menuWindow.clear();
        menuWindow.setFont(Game.getInstance().getFont());
        menuWindow.setLayer(15);
        menuWindow.setVisible(false);
        menuWindow.refresh();
        statusWindow.clear();
        statusWindow.setFont(Game.getInstance().getFont());
        statusWindow.setLayer(15);
        statusWindow.setVisible(false);
        statusWindow.refresh();
        messageWindow.setStyle(21);
        messageWindow.setFont(Game.getInstance().getFont());
        messageWindow.setLayer(18);
        messageWindow.setVisible(false);
        messageWindow.resetText();
        messageWindow.refresh();
        messageWindow.setLabel(messageLabel);
        messageLabel.setText(Game.getInstance().getText(MessageIds.FIELD_MESSAGE));
        messageLabel.setFont(Game.getInstance().getFont());
        messageLabel.setLayer(18);
        messageLabel.setVisible(false);
        messageLabel.setAlignment(0);
        messageLabel.setWrap(true);
        messageLabel.layout();
        helpWindow.setStyle(21);
        helpWindow.setFont(Game.getInstance().getFont());
        helpWindow.setLayer(21);
        helpWindow.setVisible(false);
        helpWindow.refresh();
        overlay.reset();
        setupHud();
        // The world name table is loaded only once
        if (WorldNameTable.bytes == null) {
            AssetReader reader = new AssetReader();
            reader.open("worldBnm.bin");
            int size = reader.length();
            WorldNameTable.bytes = new byte[size];
            reader.read(WorldNameTable.bytes, 0, size);
            reader.close();
        }
        GameContext.getInstance().setLoading(false);
    }

    /**
     * Pushes buffered display state to the hardware each frame. Pending values move into the
     * active ones only on a refresh frame; on other frames the active values are sent again
     * unchanged.
     */
    @Override
    public final void onSuspend() {
        super.onSuspend();
        if (!affineLayer.active && !affineLayer.requested) {
            backgroundLayer.update(this.paused);
        } else {
            AffineLayer layer = affineLayer;
            boolean refresh = this.paused;
            // Two masked writes. The first clears bits 9, 11, 12 and 13 of display control; the
            // second also clears bit 15.
            int control = MemoryUtils.refAt186().getUnsignedShort(0);
            MemoryUtils.refAt186().setShort(0, control & 0xc5ff);
            int updatedControl = MemoryUtils.refAt186().getUnsignedShort(0);
            MemoryUtils.refAt186().setShort(0, updatedControl & 0x45ff);
            if (refresh) {
                // A requested affine layer becomes active only on a refresh frame.
                layer.active = layer.requested;
            }
            if (layer.active) {
                IntAccessor dma = new IntAccessor(MemoryUtils.refAt176());
                // Pending parameters are copied only when a refresh coincides with a change, and
                // clearing dirty stops the copy repeating.
                if (refresh && layer.dirty) {
                    for (int index = 0; index < layer.current.length; index++) {
                        layer.current[index].copyFrom(layer.pending[index]);
                    }
                    layer.dirty = false;
                }
                // Read back the live affine parameters of both rotation backgrounds
                IntAccessor params = new IntAccessor(MemoryUtils.refAt32());
                layer.current[0].bg2Pa = params.getShort(0);
                layer.current[0].bg2Pb = params.getShort(2);
                layer.current[0].bg2Pc = params.getShort(4);
                layer.current[0].bg2Pd = params.getShort(6);
                layer.current[0].bg2X = params.getInt(8);
                layer.current[0].bg2Y = params.getInt(12);
                layer.current[0].bg3Pa = params.getShort(16);
                layer.current[0].bg3Pb = params.getShort(18);
                layer.current[0].bg3Pc = params.getShort(20);
                layer.current[0].bg3Pd = params.getShort(22);
                layer.current[0].bg3X = params.getInt(24);
                layer.current[0].bg3Y = params.getInt(28);
                dma.setValue(0, 1);
                dma.setValue(1, MemoryUtils.refAt32().getOffset());
                // The DMA destination combines a fixed control word with the buffer address given
                // in 4-byte units.
                dma.setValue(2, 0xa6600000 | AffineBuffer.address / 4);
            }
        }
        BlendEffect blend = blendEffect;
        boolean blendRefresh = this.paused;
        if (blendRefresh) {
            blend.active.enabled = blend.pending.enabled;
        }
        if (blend.active.enabled) {
            // Same latch rule as the affine layer: enable state moves on any refresh, values only
            // on a refresh with dirty set.
            if (blendRefresh && blend.dirty) {
                blend.active.control = blend.pending.control;
                MemoryUtils.copyBytes(blend.pending.values, blend.active.values, blend.pending.values.length);
                blend.dirty = false;
            }
            MemoryUtils.refAt80().setShort(0, blend.active.control);
            MemoryUtils.refAt82().setShort(0, blend.active.values[0]);
            BlendEffect.currentValues = blend.active.values;
            ByteCursor flags = MemoryUtils.refAt512();
            // Bit value 2 of the update flags is raised whenever blend or brightness registers
            // were written this frame.
            flags.setInt(0, flags.getInt(0) | 2);
        }
        BrightnessEffect brightness = this.brightnessEffect;
        boolean brightnessRefresh = this.paused;
        if (brightnessRefresh) {
            brightness.active.enabled = brightness.pending.enabled;
        }
        if (brightness.active.enabled) {
            if (brightnessRefresh && brightness.dirty) {
                brightness.active.count = brightness.pending.count;
                brightness.active.control = brightness.pending.control;
                MemoryUtils.copyBytes(brightness.pending.entries, brightness.active.entries, brightness.pending.entries.length);
                brightness.dirty = false;
            }
            // Brightness writes the same blend control register after the blend step above, so
            // when both effects are enabled the brightness control value is the one that stays.
            MemoryUtils.refAt80().setShort(0, brightness.active.control);
            // The brightness level is written only when there is at least one entry and the first
            // has type 0.
            if (brightness.active.count > 0 && brightness.active.entries[0].type == 0) {
                MemoryUtils.refAt84().setShort(0, brightness.active.entries[0].level);
            }
            ByteCursor flags = MemoryUtils.refAt512();
            flags.setInt(0, flags.getInt(0) | 2);
        }
        if (screenEffect != null) {
            screenEffect.apply();
        }
        if (this.paused) {
            MemoryUtils.refAt0().setShort(0, screenControl);
            MemoryUtils.refAt16().setShort(0, scrollX);
            MemoryUtils.refAt18().setShort(0, scrollY);
            if (windowEnabled) {
                MemoryUtils.refAt72().setShort(0, 3072);
                // Begin goes in the high byte and end in the low byte, for example 16 and 144 give
                // 4240. An end above 255 would spill into the begin byte.
                MemoryUtils.refAt68().setShort(0, windowBegin << 8 | windowEnd);
            }
            framesSinceRefresh = 0;
            FrameTimer.resetElapsed();
        } else {
            // This counts frames since the last refresh and returns to 0 on each refresh.
            framesSinceRefresh++;
        }
        GameState.getSharedInstance().flush();
    }
	/**
	 * Field state machine. 0 reads input, 1 steps, 2 runs scripts, 3 runs the command menu, 4 leaves
	 * the map, 5 lifts off, 6 lands, 7 waits for a choice, 8 pauses and 9 waits for a button.
	 */

	private static RenderParams renderParams;
	private int lastState;
	private boolean cursorMoved;
	private short cooldown;
	private int encounterId;
	private CommandEffect vignetteHandle = new CommandEffect();
	private SpriteWrapper vignette = new SpriteWrapper();
	private SpriteWrapper[] vignetteParts = new SpriteWrapper[2];

	/** Runs the field state machine for every pending frame, then redraws. */
	@Override
	public final void afterPass() throws IOException {
		// Each pass clears the drawn marks, runs every pending frame, then draws once; state 4 is
		// the only exit.
		while (true) {
			releaseSpriteSlots(false);
			InputState.update();
			CharacterState[] slots = this.actorSlots;
			for (int i = 0; i < 38; i++) {
				slots[i].spriteState.drawn = false;
			}
			ShortPoint playerPos = GameState.getSharedInstance().inventory.info.extra.header;
			// Baseline for the scroll offset computed after each frame.
			short startX = playerPos.xOffset;
			short startY = playerPos.yOffset;
			int run = FrameTimer.scale;
			FrameTimer.pushScale();
			lastState = state;
			for (int frame = 0; frame < run; frame++) {
				InputState.beginFrame();
				boolean brk;
				// Each pass with brk true reruns the switch in the same frame, so a transition set
				// by one state is handled by the next state without waiting a frame.
				do {
					// The cooldown counts down once per pass of the switch, so reruns within one
					// frame shorten it too.
					if (cooldown > 0) {
						cooldown--;
					}
					switch (state) {
						case 0: {
							switch (GameState.getSharedInstance().inventory.hp) {
								case 0:
								case 1:
									// currentAnimId is static and runs 0 to 4, so these volumes
									// are reset on one pass out of every five in state 0. Vehicles
									// 0 and 1 reset both sounds, vehicle 2 only 107, and vehicle 3
									// only 106.
									if (currentAnimId++ == 0) {
										if (GameContext.getInstance().isSpriteActive(106)) {
											GameContext.getInstance().setSpriteSpeed(106, 1.0F);
										}
										if (GameContext.getInstance().isSpriteActive(107)) {
											GameContext.getInstance().setSpriteSpeed(107, 1.0F);
										}
									}
									break;
								case 2:
									if (currentAnimId++ == 0 && GameContext.getInstance().isSpriteActive(107)) {
										GameContext.getInstance().setSpriteSpeed(107, 1.0F);
									}
									break;
								case 3:
									if (currentAnimId++ == 0 && GameContext.getInstance().isSpriteActive(106)) {
										GameContext.getInstance().setSpriteSpeed(106, 1.0F);
									}
									break;
								default:
									break;
							}
							// Wraps the counter back to 0 after it reaches 5, so the reset above
							// runs again on the next pass.
							currentAnimId %= 5;

							GameState game = GameState.getSharedInstance();
							BattleState events = GameState.getSharedInstance().party;
							BattleState events2 = GameState.getSharedInstance().party;
							boolean special;
							if (events2.enabled && !events2.suspended) {
								switch (GameState.getSharedInstance().inventory.info.x) {
									case 234:
									case 238:
									case 240: {
										boolean solved;
										// The puzzle is unsolved while any checked slot has flag 4
										// set. On maps 234 and 238 it is also unsolved while a
										// slot lacks flag 2. Map 234 checks slots 1 to 13, 238
										// checks 12 to 15, and 240 checks 7 to 24. While unsolved,
										// the whole input and trigger handling below is skipped.
										scan: switch (GameState.getSharedInstance().inventory.info.x) {
											case 234:
												for (int i = 0; i < 13; i++) {
													CharacterState entity = this.actorSlots[i + 1];
													if ((entity.flags & 4) != 0) {
														solved = false;
														break scan;
													}
													if ((entity.flags & 2) == 0) {
														solved = false;
														break scan;
													}
												}
												solved = true;
												break;
											case 238:
												for (int i = 0; i < 4; i++) {
													CharacterState entity = this.actorSlots[i + 12];
													if ((entity.flags & 4) != 0) {
														solved = false;
														break scan;
													}
													if ((entity.flags & 2) == 0) {
														solved = false;
														break scan;
													}
												}
												solved = true;
												break;
											case 240:
												for (int i = 0; i < 18; i++) {
													if ((this.actorSlots[i + 7].flags & 4) != 0) {
														solved = false;
														break scan;
													}
												}
												solved = true;
												break;
											default:
												solved = true;
												break;
										}
										special = !solved;
										break;
									}
									default:
										special = false;
										break;
								}
							} else {
								special = false;
							}

							// Leaving through "break idle" reaches the brk = false below and ends
							// this frame's state work; "break finish" keeps whatever brk was set,
							// so a new state runs again in the same frame.
							finish: {
								idle: {
									if (!special) {
										int mapId = mapData.getMapId();
										switch (mapId) {
											case 31:
											case 244:
											case 245:
											case 246:
											case 247:
											case 248:
												if (events.menuRequested) {
													state = 9;
													audioConfig.setVisible(false);
													animationPlayer.setVisible(false);
													brk = true;
													break finish;
												}
												break;
											case 222:
												// Flag 5 makes the step effect fire once. The
												// handlers on maps 223 and 224 clear it again.
												if (!ColorMath.getBit(game.party.flags, 5)
														&& 9 <= events.stepIndex && events.stepIndex <= 16) {
													switch (events.stepIndex) {
														case 9: spawnEffectForId(9722); break;
														case 10: spawnEffectForId(9723); break;
														case 11: spawnEffectForId(9724); break;
														case 12: spawnEffectForId(9725); break;
														case 13: spawnEffectForId(9754); break;
														case 14: spawnEffectForId(9755); break;
														case 15: spawnEffectForId(9756); break;
														case 16: spawnEffectForId(9757); break;
														default: break;
													}
													state = 2;
													ColorMath.setBit(game.party.flags, 5, true);
													brk = true;
													break finish;
												}
												// values[1] == 255 is checked before pendingMessage.
												// A pendingMessage of -1 means none, and any other
												// value is offset, so message 2 spawns effect 9768.
												break;
											case 223:
												if (events.enabled && !events.suspended) {
													// Flags are checked in order and all of them are
													// cleared, so only the first set flag plays its
													// effect.
													if (ColorMath.getBit(game.party.flags, 5)) {
														spawnEffectForId(9714);
														state = 2;
														ColorMath.setBit(game.party.flags, 5, false);
														ColorMath.setBit(game.party.flags, 6, false);
														brk = true;
														break finish;
													}
													if (ColorMath.getBit(game.party.flags, 6)) {
														spawnEffectForId(9707);
														state = 2;
														ColorMath.setBit(game.party.flags, 5, false);
														ColorMath.setBit(game.party.flags, 6, false);
														brk = true;
														break finish;
													}
												}
												break;
											case 224:
												if (events.enabled && !events.suspended) {
													if (ColorMath.getBit(game.party.flags, 5)) {
														spawnEffectForId(9732);
														state = 2;
														ColorMath.setBit(game.party.flags, 5, false);
														ColorMath.setBit(game.party.flags, 6, false);
														ColorMath.setBit(game.party.flags, 7, false);
														brk = true;
														break finish;
													}
													if (ColorMath.getBit(game.party.flags, 6)) {
														spawnEffectForId(9731);
														state = 2;
														ColorMath.setBit(game.party.flags, 5, false);
														ColorMath.setBit(game.party.flags, 6, false);
														ColorMath.setBit(game.party.flags, 7, false);
														brk = true;
														break finish;
													}
													if (ColorMath.getBit(game.party.flags, 7)) {
														spawnEffectForId(9730);
														state = 2;
														ColorMath.setBit(game.party.flags, 5, false);
														ColorMath.setBit(game.party.flags, 6, false);
														ColorMath.setBit(game.party.flags, 7, false);
														brk = true;
														break finish;
													}
												}
												break;
											case 225:
												if (events.enabled && !events.suspended) {
													events.counter--;
												}
												break;
											case 229:
												if (events.enabled && !events.suspended) {
													if (events.values[1] == 1) {
														spawnEffectForId(9632);
														state = 2; events.values[1] = 0; brk = true;
														break finish;
													}
													if (events.values[1] == 2) {
														spawnEffectForId(9633);
														state = 2; events.values[1] = 0; brk = true;
														break finish;
													}
													if (events.values[1] == 3) {
														spawnEffectForId(9634);
														state = 2; events.values[1] = 0; brk = true;
														break finish;
													}
												}
												break;
											case 233:
												if (events.enabled && !events.suspended) {
													if (events.values[1] == 255) {
														spawnEffectForId(9599);
														state = 2; events.values[1] = 0; brk = true;
														break finish;
													}
													if (events.pendingMessage != -1) {
														spawnEffectForId(events.pendingMessage + 9766);
														state = 2; events.pendingMessage = -1; brk = true;
														break finish;
													}
												}
												break;
											case 237:
												if (state == 2) {
													brk = true;
													break finish;
												}
												break;
											case 238:
												if (events.enabled && !events.suspended) {
													if (events.values[1] == 1) {
														spawnEffectForId(9692);
														state = 2; events.values[1] = 0; brk = true;
														break finish;
													}
													if (events.values[1] == 2) {
														spawnEffectForId(9693);
														state = 2; events.values[1] = 0; brk = true;
														break finish;
													}
													if (events.values[1] == 3) {
														spawnEffectForId(9694);
														state = 2; events.values[1] = 0; brk = true;
														break finish;
													}
												}
												break;
											default:
												break;
										}

										// Maps 212 to 241 index switchStates at mapId - 212, which
										// is 0 to 29 and fits the 30 entries. For example, map 217
										// is index 5 and goes back to 0, while map 218 is index 6
										// and goes to 2.
										if (212 <= mapId && mapId <= 241 && events.switchStates[mapId - 212] == 1) {
											spawnEffectForId(9736);
											state = 2;
											// Switches marked here go back to 0, the others to 2.
											byte[] resetToOff = new byte[30];
											resetToOff[5] = 1;
											resetToOff[7] = 1;
											resetToOff[9] = 1;
											resetToOff[11] = 1;
											resetToOff[16] = 1;
											resetToOff[18] = 1;
											resetToOff[19] = 1;
											resetToOff[22] = 1;
											resetToOff[23] = 1;
											resetToOff[25] = 1;
											resetToOff[26] = 1;
											resetToOff[28] = 1;
											resetToOff[29] = 1;
											if (resetToOff[mapId - 212] == 0) {
												events.switchStates[mapId - 212] = 2;
											} else {
												events.switchStates[mapId - 212] = 0;
											}
											brk = true;
											// This plain break leaves the state switch directly
											// with brk still true, skipping the brk = false that
											// "break idle" would reach; the same holds for the
											// breaks in the interaction checks below.
											break;
										}

										eventHandler.update();
										switch (InputState.pressed) {
											case 1:
												break;
											case 2:
												break idle;
											case 4:
												if ((InputState.held & 2) != 0) {
													if (GameState.getSharedInstance().party.locked) {
														spawnEffectForId(9679);
														state = 2;
														brk = true;
														break finish;
													}
													state = 3;
													pendingCommand.state = 2;
													brk = true;
													break finish;
												}
												break;
											case 8:
											case 1024:
											case 2048: {
												int wanted = game.getConfig(1);
												// Config 1 picks which of the three buttons opens
												// the menu: 0 picks 1024, 1 picks 2048 and 2 picks
												// 8. Any other config value is compared as it
												// stands.
												switch (wanted) {
													case 0: wanted = 1024; break;
													case 1: wanted = 2048; break;
													case 2: wanted = 8; break;
													default: break;
												}
												if (InputState.pressed == wanted && cooldown <= 0) {
													cooldown = 0;
													SoundEffects.playSe(162);
													state = 3;
													pendingCommand.state = 0;
													brk = true;
													break finish;
												}
												break idle;
											}
											default: {
												int dir;
												// Only the upper four held bits steer. 16 alone
												// gives 2 and 32 alone gives 3. When 64 or 128 is
												// held, alone or with 16 or 32, it wins, so 80 (64 |
												// 16) gives 1. Any other mix, such as 64 | 128,
												// gives -1 and no move.
												switch (InputState.held & 0xf0) {
													case 16: dir = 2; break;
													case 32: dir = 3; break;
													case 64:
													case 80:
													case 96:
														dir = 1; break;
													case 128:
													case 144:
													case 160:
														dir = 0; break;
													default:
														dir = -1; break;
												}
												if (dir != -1) {
													ShortPoint movePos = new ShortPoint();
													GameState current = GameState.getSharedInstance();
													int vehicle = current.inventory.hp;
													int mapId2 = mapData.getMapId();
													int tileKind = mapData.getMapType();
													int tileX = current.inventory.info.extra.header.xOffset / 16;
													int tileY = current.inventory.info.extra.header.yOffset / 16;
													int fromAttr = mapData.getTileValue(mapData.getTileAt(tileX, tileY));
													int nextX = directionOffsets[dir].xOffset + tileX;
													int nextY = directionOffsets[dir].yOffset + tileY;
													int nextIndex = mapData.getTileAt(nextX, nextY);
													int nextAttr = mapData.getTileValue(nextIndex);
													boolean ok;
													check: {
														CharacterState actor3;
														// The airship ignores entities. A solid entity (flag
														// 0x20) with a talkId is flagged 0x400 even when the
														// move is refused.
														if (vehicle != 3 && (actor3 = findEntity(nextX, nextY)) != null
																&& (actor3.flags & 0x20) != 0) {
															if (actor3.talkId != 0) {
																actor3.flags |= 0x400;
															}
															CharacterState[] all = this.actorSlots;
															// Finds the slot whose mover starts on the next
															// tile, or whose flag-4 mover is headed there. The
															// result is -1 when none matches, and -1 is never
															// pushable.
															int select = 0;
															while (true) {
																if (select >= 38) {
																	select = -1;
																	break;
																}
																if ((all[select].flags & 1) != 0) {
																	if (all[select].moveState.previous.xOffset == nextX && all[select].moveState.previous.yOffset == nextY) {
																		break;
																	}
																	if ((all[select].flags & 4) != 0 && all[select].moveState.target.xOffset == nextX
																			&& all[select].moveState.target.yOffset == nextY) {
																		break;
																	}
																}
																select++;
															}
															// Pushing is allowed only for slots 2 to 9 on map
															// 223 and slots 1 to 8 on map 233.
															boolean pushable;
															switch (GameState.getSharedInstance().inventory.info.x) {
																case 223:
																	pushable = 2 <= select && select <= 9;
																	break;
																case 233:
																	pushable = select > 0 && select <= 8;
																	break;
																default:
																	pushable = false;
																	break;
															}
															if (pushable && isBlockedFor(dir)) {
																if (mapId2 == 233 || mapId2 == 223) {
																	BattleState bs3 = GameState.getSharedInstance().party;
																	if (!bs3.enabled) {
																		ok = false;
																	} else {
																		ShortPoint dest = new ShortPoint();
																		dest.xOffset = (short) TileMath.toPixel(nextX);
																		dest.yOffset = (short) TileMath.toPixel(nextY);
																		actor3.moveState.startMove(dest, dir, speedSteps[4], 1, mapData);
																		actor3.flags |= 0x104;
																		// values[0] = 1 turns off dashing on maps 223 and
																		// 233 while it stays set; see the dash checks in
																		// states 0 and 1.
																		bs3.values[0] = 1;
																		ok = true;
																	}
																} else {
																	ok = true;
																}
															} else {
																ok = false;
															}
														} else {
															// On foot, event tiles can always be entered. A wall
															// on the current tile blocks only off an event tile.
															// A wall on the next tile blocks except on map type
															// 0, where low bytes 9 to 11 need item 18 and 15
															// needs isAtPosition plus a current low byte of 0.
															switch (vehicle) {
																case 0:
																	if (isEventTile(nextX, nextY)) {
																		ok = true;
																		break check;
																	}
																	if ((directionBits[dir] & fromAttr) != 0 && !isEventTile(tileX, tileY)) {
																		ok = false;
																		break check;
																	}
																	if ((directionBitsAlt[dir] & nextAttr) != 0) {
																		if (tileKind != 0) {
																			ok = false;
																			break check;
																		}
																		switch (nextAttr & 0xff) {
																			case 9:
																			case 10:
																			case 11:
																				if (Inventory.has(18)) {
																					break;
																				}
																				ok = false;
																				break check;
																			case 15:
																				if (isAtPosition(nextX, nextY) && (fromAttr & 0xff) == 0) {
																					break;
																				}
																				ok = false;
																				break check;
																			default:
																				ok = false;
																				break check;
																		}
																	}
																	if (findSprite(nextX, nextY, 2) != null) {
																		ok = false;
																		break check;
																	}
																	if (findTrigger(nextX, nextY) != null) {
																		ok = false;
																		break check;
																	}
																	// Flag 2 is cleared when the next tile is not hidden
																	// and set again in state 1 after stepping onto a
																	// hidden one.
																	if (!mapData.isBlocked(nextIndex)) {
																		playerState.flags &= ~2;
																	}
																	break;
																// In vehicle 1 on map type 0, tiles 9 to 11 keep the
																// vehicle; any other tile it can enter calls
																// releaseMap. On other maps, leaving the 19-tiles of
																// map 123, or tiles 1, 18 and 19 of map 174, calls
																// releaseMap; stepping onto them in state 1 sets
																// vehicle 1.
																case 1:
																	if (tileKind == 0) {
																		switch (nextAttr & 0xff) {
																			case 9:
																			case 10:
																			case 11:
																				break;
																			case 15:
																				if (isAtPosition(nextX, nextY)) {
																					releaseMap(dir);
																					break;
																				}
																				ok = false;
																				break check;
																			default:
																				if ((directionBitsAlt[dir] & nextAttr) != 0) {
																					ok = false;
																					break check;
																				}
																				releaseMap(dir);
																				break;
																		}
																		break;
																	}
																	if ((directionBits[dir] & fromAttr) != 0) {
																		ok = false;
																		break check;
																	}
																	if ((directionBitsAlt[dir] & nextAttr) != 0) {
																		ok = false;
																		break check;
																	}
																	if (findSprite(nextX, nextY, 2) != null) {
																		ok = false;
																		break check;
																	}
																	if (findTrigger(nextX, nextY) != null) {
																		ok = false;
																		break check;
																	}
																	switch (mapId2) {
																		case 123:
																			if ((nextAttr & 0xff) != 19) {
																				releaseMap(dir);
																			}
																			break;
																		case 174:
																			switch (nextIndex) {
																				case 1:
																				case 18:
																				case 19:
																					break;
																				default:
																					releaseMap(dir);
																					break;
																			}
																			break;
																		default:
																			break;
																	}
																	break;
																// In vehicle 2 on map type 0, low byte 0 calls
																// releaseMap, 9 to 11 need item 18, 15 stays aboard
																// and 17 sets flag 4; anything else blocks. Other
																// map types apply no checks.
																case 2:
																	if (tileKind == 0) {
																		switch (nextAttr & 0xff) {
																			case 0:
																				releaseMap(dir);
																				break;
																			case 9:
																			case 10:
																			case 11:
																				if (Inventory.has(18)) {
																					releaseMap(dir);
																					break;
																				}
																				ok = false;
																				break check;
																			case 15:
																				break;
																			case 17:
																				playerState.flags |= 4;
																				break;
																			default:
																				ok = false;
																				break check;
																		}
																	}
																	break;
																default:
																	break;
															}
															if (tileKind == 1) {
																boolean startedBridge = (fromAttr & 0xf00) == 0 && (nextAttr & 0xf00) != 0;
																if (startedBridge) {
																	current.field.location.bridge = 0;
																}
																// This equals cursorMoved XOR startedBridge: true
																// and true give false, and any other pair gives
																// their OR.
																cursorMoved = cursorMoved && startedBridge ? false : cursorMoved || startedBridge;
															}
															movePos.xOffset = (short) nextX;
															movePos.yOffset = (short) nextY;
															ok = true;
														}
													}
													if (ok) {
														ItemList icon = mapData.getMapEvents();
														if (icon != null) {
															DoorLink[] markers = icon.entries;
															for (int j = 0; j < icon.count; j++) {
																if (markers[j].tileX == movePos.xOffset && markers[j].tileY == movePos.yOffset) {
																	SoundEffects.playSe(103);
																	break;
																}
															}
														}
														switch (game.inventory.hp) {
															case 1:
																if (playerState.cursor.animId != 163) {
																	playerState.cursor.setup(animData, 163);
																}
																break;
															case 2:
																if (playerState.cursor.animId != 166) {
																	playerState.cursor.setup(animData, 166);
																}
																break;
															default:
																break;
														}
														playerState.movement.startMove(game.inventory.info.extra.header, dir,
																speedSteps[game.inventory.hp], 1, mapData);
														// A dash needs held bit 2, a nonzero map and travel
														// on foot. It is refused on maps above 211 when
														// option 0x100 is set, and on maps 223 and 233 while
														// a push holds values[0] at 1.
														if ((InputState.held & 2) != 0) {
															int currentMap = mapData.getMapId();
															if (currentMap != 0) {
																boolean dash = true;
																if (currentMap > 211 && (game.party.options & 0x100) != 0) {
																	dash = false;
																}
																if ((currentMap != 233 && currentMap != 223
																		|| GameState.getSharedInstance().party.values[0] != 1) && dash
																		&& game.inventory.hp == 0) {
																	scaleDamageDown();
																}
															}
														}
														// Without party flag 1 or held bit 2, the airship
														// moves at two thirds of the on-foot speed; a base
														// of 16 gives 32 / 3 = 10.
														if (game.inventory.hp == 3 && (game.party.status.flags & 1) == 0
																&& (InputState.held & 2) == 0) {
															playerState.movement.duration = (short) (speedSteps[0] * 2 / 3);
														}
														// The target wraps around the map in tiles. Java's %
														// keeps the sign of a negative operand, so a
														// negative remainder gets the size added. With a
														// width of 1024, xTile is 64 and a target x of -1
														// becomes 63.
														int xTile = mapData.getPixelWidth() / 16;
														int xMod = playerState.movement.target.xOffset % xTile;
														ShortPoint target = playerState.movement.target;
														if (xMod < 0) {
															xMod += xTile;
														}
														target.xOffset = (short) xMod;
														int yTile = mapData.getPixelHeight() / 16;
														int yMod = playerState.movement.target.yOffset % yTile;
														playerState.movement.target.yOffset = (short) (yMod < 0 ? yTile + yMod : yMod);
														state = 1;
													}
													// Facing is updated even when the move is refused,
													// so pushing against a wall still turns the player.
													if (game.inventory.info.extra.value != dir) {
														game.inventory.info.extra.value = dir;
														playerState.cursor.setAnimation(dir, 3);
													}
												}
												// When no move started, the boat and canoe fall back
												// from their moving animations (163, 166) to their
												// standing ones (161, 164).
												if (state != 1) {
													switch (game.inventory.hp) {
														case 1:
															if (playerState.cursor.animId != 161) {
																playerState.cursor.setup(animData, 161);
																playerState.cursor.setAnimation(game.inventory.info.extra.value, 3);
															}
															break;
														case 2:
															if (playerState.cursor.animId != 164) {
																playerState.cursor.setup(animData, 164);
																playerState.cursor.setAnimation(game.inventory.info.extra.value, 3);
															}
															break;
														default:
															break;
													}
												}
												break idle;
											}
										}

										// Reached only when InputState.pressed is 1, or is 4 without
										// held bit 2; every other press has already left through
										// idle or finish.
										int facing = game.inventory.info.extra.value;
										if (mapData.getMapType() == 0) {
											switch (game.inventory.hp) {
												case 0:
													if ((this.actorSlots[37].flags & 2) != 0) {
														EffectRecord airship = game.inventory.slots[37]; // actor slot 37's record, where the airship stands
														short airshipX = airship.header.xOffset;
														short airshipY = airship.header.yOffset;
														short playerX = game.inventory.info.extra.header.xOffset;
														short playerY = game.inventory.info.extra.header.yOffset;
														if (playerX == airshipX && playerY == airshipY) {
															animating = false;
															GameContext.getInstance().setSpriteSpeed(context.runner.layer, 2.25F);
															SoundEffects.playSe(120);
															mapData.setView(spriteRenderer, 1, game.inventory.info.extra.header.xOffset - 120,
																	game.inventory.info.extra.header.yOffset - 80);
															fadeState.isLocked = true;
															airshipRig.setEnabled(true);
															paletteRequest.palette = altPalette;
															paletteRequest.count = altPalette.length;
															spriteRenderer.submit(paletteRequest);
															state = 7;
															break idle;
														}
													}
													break;
												case 3:
													GameContext.getInstance().setSpriteSpeed(context.runner.layer, 2.25F);
													if (GameContext.getInstance().isSpriteActive(107)) {
														GameContext.getInstance().setSpriteState(107);
													}
													SoundEffects.playSe(112);
													playerState.cursor.setup(animData, 175);
													playerState.cursor.setAnimation(game.inventory.info.extra.value, 3);
													state = 6;
													break idle;
												default:
													break;
											}
										}
										int tileX = game.inventory.info.extra.header.xOffset / 16;
										int tileY = game.inventory.info.extra.header.yOffset / 16;
										int fromAttr = mapData.getTileValue(mapData.getTileAt(tileX, tileY));
										int frontX = directionOffsets[facing].xOffset + tileX;
										int frontY = directionOffsets[facing].yOffset + tileY;
										int frontAttr = mapData.getTileValue(mapData.getTileAt(frontX, frontY));
										// Interaction with the front tile needs no wall between
										// the two tiles. That check is waived in a vehicle, on
										// maps 231, 218 and 239, and at tile (38, 13) on map 31
										// when facing 1.
										if (game.inventory.hp != 0 || mapData.getMapId() == 231 || mapData.getMapId() == 218
												|| mapData.getMapId() == 239
												|| mapData.getMapId() == 31 && tileX == 38 && tileY == 13 && facing == 1
												|| ((fromAttr & directionBits[facing]) == 0 || isEventTile(tileX, tileY))
												&& (directionBitsAlt[facing] & frontAttr) == 0) {
											// Priority order: a kind-2 sprite callback, then a
											// trigger, then a non-moving solid entity, then the
											// map-218 fallback. The first one that takes over ends
											// the search.
											PositionState sprite = findSprite(frontX, frontY, 2);
											if (sprite != null && sprite.position.x == 2) {
												Trigger spriteTrigger = findTrigger(frontX, frontY);
												if (spriteTrigger != null) {
													context.runner.id = spriteTrigger.eventId;
												}
												if (registerCallback(sprite.position)) {
													brk = true;
													break;
												}
											}
											Trigger trigger = findTrigger(frontX, frontY);
											if (trigger != null) {
												context.runner.id = trigger.eventId;
												spawnEffectForId(5000);
												state = 2;
												brk = true;
												break;
											}
											// The entity is turned to face the player and marked
											// with 0x4000 before it becomes the session target.
											CharacterState entity = findEntity(frontX, frontY);
											if (entity != null && (entity.flags & 4) == 0 && (entity.flags & 0x20) != 0
													&& registerCallback(entity.turnState)) {
												entity.cellIndex = directionFacings[facing];
												entity.flags |= 0x4000;
												context.runner.script = entity;
												brk = true;
												break;
											}
											if (game.inventory.info.x == 218 && game.party.enabled && !game.party.suspended) {
												spawnEffectForId(9473);
												state = 2;
												brk = true;
												break;
											}
										}
									}
								}
								brk = false;
							}
							break;
						}

						case 1: {
							GameState gs3 = GameState.getSharedInstance();
							if ((InputState.held & 2) != 0) {
								boolean dash = true;
								if (gs3.inventory.hp != 0) {
									dash = false;
								}
								// Dashing applies only from the normal speed of 16.
								if (playerState.movement.duration != 16) {
									dash = false;
								}
								if ((gs3.inventory.info.x == 233 || gs3.inventory.info.x == 223)
										&& gs3.party.values[0] == 1) {
									dash = false;
								}
								int currentMap = mapData.getMapId();
								if (currentMap == 0) {
									dash = false;
								}
								if (currentMap > 211 && (gs3.party.options & 0x100) != 0) {
									dash = false;
								}
								if (dash) {
									// This keeps a dash from jumping the step forward. The
									// fraction done before the call is kept by lowering progress
									// until progress / speed no longer exceeds it. For example, if
									// the speed after the call is 8 with progress 8, the fraction
									// falls from 1.0 to the old 0.5 at progress 4. Progress is
									// only ever lowered here, then clamped below speed.
									float before = (float) playerState.movement.frame / playerState.movement.duration;
									scaleDamageDown();
									if (playerState.movement.frame > 0) {
										short progress = playerState.movement.frame;
										float after = (float) progress / playerState.movement.duration;
										int steps = progress;
										for (; before < after; after = (float) steps / playerState.movement.duration) {
											steps--;
										}
										playerState.movement.frame = (short) steps;
										if (playerState.movement.frame >= playerState.movement.duration) {
											playerState.movement.frame = (short) (playerState.movement.duration - 1);
										}
									}
								}
							}
							// A true result means the step is still in progress; the rest runs
							// once the step ends.
							if (playerState.move(gs3.inventory.info.extra.header, mapData)) {
								brk = false;
							} else {
								int mapId = mapData.getMapId();
								int previousVehicle = gs3.inventory.hp;
								short x3 = (short) (playerState.movement.origin.xOffset / 16);
								short y3 = (short) (playerState.movement.origin.yOffset / 16);
								short px = (short) (gs3.inventory.info.extra.header.xOffset / 16);
								short py = (short) (gs3.inventory.info.extra.header.yOffset / 16);
								int tileIndex = mapData.getTileAt(px, py);
								int tileAttr = mapData.getTileValue(tileIndex);
								gs3.onStep();
								if (mapData.getMapType() == 1) {
									cursorMoved = (mapData.getTileValue(mapData.getTileAt(x3, y3)) & 0xf00) != 0
											&& (tileAttr & 0xf00) == 0;
									if (cursorMoved) {
										gs3.field.location.bridge = 1;
									}
								}
								ItemList icon3 = mapData.getMapEvents();
								if (icon3 != null) {
									DoorLink[] markers = icon3.entries;
									int k = 0;
									for (int j = 0; j < icon3.count; j++) {
										if (markers[k].tileX == x3 && markers[k].tileY == y3) {
											SoundEffects.playSe(103);
											break;
										}
										k++;
									}
								}
								done: {
									if (gs3.inventory.hp != 3) {
										int tileKind = mapData.getMapType();
										terrain: {
											if (tileKind == 0) {
												switch (tileAttr & 0xff) {
													case 9:
													case 10:
													case 11:
														if (gs3.inventory.hp != 1) {
															gs3.inventory.hp = 1;
															playerState.cursor.setup(animData, 161);
															playerState.cursor.setAnimation(gs3.inventory.info.extra.value, 3);
														}
														break;
													// Boarding needs isAtPosition; it hides slot 36 and
													// takes the ship's facing. Already aboard, it clears
													// flag 4, which was set when moving onto attribute
													// 17.
													case 15:
														if (gs3.inventory.hp != 2) {
															if (isAtPosition(px, py)) {
																CharacterState ship = this.actorSlots[36];
																ship.flags = (short) (ship.flags & ~2);
																gs3.inventory.hp = 2;
																EffectRecord shipState = gs3.inventory.slots[36]; // actor slot 36's record (vehicles[36])
																gs3.inventory.info.extra.value = shipState.value;
																playerState.cursor.setup(animData, 164);
																playerState.cursor.setAnimation(shipState.value, 3);
																changeMapMusic(10);
																SoundEffects.playSe(106);
															}
															break;
														}
														if ((playerState.flags & 4) != 0) {
															playerState.flags = (byte) (playerState.flags & ~4);
														}
														break;
													default:
														if (mapData.isBlocked(tileIndex)) {
															playerState.flags = (byte) (playerState.flags | 2);
														}
														break;
												}
											} else {
												switch (mapId) {
													case 123:
														if ((tileAttr & 0xff) == 19 && gs3.inventory.hp != 1) {
															gs3.inventory.hp = 1;
															playerState.cursor.setup(animData, 161);
															playerState.cursor.setAnimation(gs3.inventory.info.extra.value, 3);
														}
														break;
													case 142:
														break;
													case 174:
														switch (tileIndex) {
															case 1:
															case 18:
															case 19:
																if (gs3.inventory.hp != 1) {
																	gs3.inventory.hp = 1;
																	playerState.cursor.setup(animData, 161);
																	playerState.cursor.setAnimation(gs3.inventory.info.extra.value, 3);
																}
																break;
															default:
																break;
														}
														break terrain;
													default:
														break terrain;
												}
												// Only maps 123 and 142 reach this; map 174 and all
												// other non-zero types leave through "break
												// terrain". "break done" skips the checks below but
												// still sets the next state.
												if (9 <= tileIndex && tileIndex <= 14) {
													pickEncounter(true);
													break done;
												}
											}
										}
										// A sprite callback that is not mode 3 reruns the switch
										// at once, unless state is 4. Both breaks here skip the
										// state assignment below.
										PositionState sp2 = findSprite(px, py, 8);
										if (sp2 != null && registerCallback(sp2.position)) {
											if (state != 4 && sp2.position.x != 3) {
												brk = true;
												break;
											}
											if (lastOp == 1 && mapId == 0 && gs3.inventory.hp == 2) {
												gs3.inventory.inventory.slots[gs3.inventory.inventory.count++].copyFrom(gs3.inventory.info);
											}
											brk = false;
											break;
										}
										// Leaving the bounded rectangle ends the map through state
										// 4 with lastOp 1.
										if (bounded && (px < minX || px > maxX || py < minY || py > maxY)) {
											flushPendingMessages();
											state = 4;
											lastOp = 1;
											brk = false;
											break;
										}
										BattleState bs = gs3.party;
										// Encounters are skipped on map 142, and on maps from 212
										// up while encountersOff is set.
										if (!(gs3.inventory.info.x >= 212 && bs.encountersOff) && mapId != 142
												&& pickEncounter(false)) {
											brk = false;
											break;
										}
										// On foot, tile low byte 19 hurts each member whose
										// condition bits 0 and 1 are clear, except on map 123 and
										// on map type 0. Condition bit 2 hurts members likewise.
										// Either one sets a flag that can trigger sound 108.
										if (gs3.inventory.hp == 0) {
											if (tileKind != 0 && mapId != 123 && (tileAttr & 0xff) == 19) {
												playerState.flags |= 0x10;
												for (int i = 0; i < 4; i++) {
													if ((gs3.saveData.slots[i].status & 3) == 0) {
														gs3.tickStatusTimer(i);
													}
												}
											}
											for (int i = 0; i < 4; i++) {
												if ((gs3.saveData.slots[i].status & 4) != 0
														&& (gs3.saveData.slots[i].status & 3) == 0) {
													playerState.flags |= 8;
													gs3.tickStatusTimer(i);
												}
											}
											if ((playerState.flags & 0x20) == 0 && playerState.stepCounter == 0
													&& (playerState.flags & 0x18) != 0) {
												SoundEffects.playSe(108);
												playerState.stepCounter = 0;
											}
										}
									}
									// Stepping off on foot into any vehicle parks in state 8 with
									// encounterId 8. State 8 spends one frame per decrement and
									// one more to return, so nine frames pass before input is read
									// again.
									if (previousVehicle == 0 && previousVehicle != gs3.inventory.hp) {
										state = 8;
										encounterId = 8;
									} else {
										state = 0;
									}
								}
								brk = true;
							}
							break;
						}

						case 2: {
							short beforeX = playerPos.xOffset;
							short beforeY = playerPos.yOffset;
							boolean locked = (context.runner.flags & 0x4000) != 0;
							brk = runNextCommand();
							if (context.runner.cursor == null) {
								state = 0;
							}
							// Without session flag 0x4000, a scripted move shifts the baseline, so
							// scrollOffset stays 0 and the view jumps instead of scrolling.
							if (!locked && (playerPos.xOffset != beforeX || beforeY != playerPos.yOffset)) {
								startX = playerPos.xOffset;
								startY = playerPos.yOffset;
							}
							break;
						}

						case 3:
							brk = updateState(new boolean[1]);
							startX = playerPos.xOffset;
							startY = playerPos.yOffset;
							// Setting frame to run ends this pass's remaining frames after the
							// menu update.
							frame = run;
							break;

						// The only way out of afterPass; this pass draws nothing. Unless session
						// flag 0x1000 is set, music volume is restored, but on lastOp 1 only when
						// the next map's track differs.
						case 4: {
							if ((context.runner.flags & 0x1000) == 0) {
								switch (lastOp) {
									case 1:
										beginTransition(8);
										setColor(TileAddress.packTile(0, 0, 0));
										if (mapTracks[callStack.x].getMusicId() != context.runner.layer) {
											GameContext.getInstance().setSpriteSpeed(context.runner.layer, 1.0F);
										}
										break;
									default:
										GameContext.getInstance().setSpriteSpeed(context.runner.layer, 1.0F);
										break;
								}
							}
							leaveMap();
							return;
						}

						// The boarding lift lasts 36 frames. The offset is size * frame / 36, so
						// frame 18 lifts by half the frame size.
						case 5: {
							GameState gs4 = GameState.getSharedInstance();
							if (fadeState.angle == 36) {
								playerState.cursor.setup(animData, 173);
								playerState.cursor.setAnimation(gs4.inventory.info.extra.value, 3);
								changeMapMusic(14);
								SoundEffects.playSe(107);
								state = 0;
							} else {
								fadeState.angle++;
								playerState.cursor.animation.seek(
										playerState.cursor.animation.copyPrimary().getUnsignedShort(4) * fadeState.angle / 36);
							}
							brk = false;
							break;
						}

						case 6:
							brk = checkEncounter();
							break;

						case 7: {
							GameState gs5 = GameState.getSharedInstance();
							// 0 declines, 1 boards the airship and hides slot 37; any other value
							// keeps waiting in state 7.
							switch (mapData.getChoice()) {
								case 0:
									state = 0;
									break;
								case 1: {
									gs5.inventory.hp = 3;
									EffectRecord airship = gs5.inventory.slots[37]; // actor slot 37's record (vehicles[37])
									gs5.inventory.info.extra.value = airship.value;
									playerState.cursor.setup(animData, 174);
									playerState.cursor.setAnimation(gs5.inventory.info.extra.value, 3);
									this.actorSlots[37].flags &= ~2;
									state = 5;
									break;
								}
								default:
									break;
							}
							brk = false;
							break;
						}

						case 8:
							if (encounterId > 0) {
								encounterId--;
							} else {
								state = 0;
							}
							brk = false;
							break;

						// Waits for a press with bit 1, then restores the hidden vignette.
						case 9: {
							GameState gs6 = GameState.getSharedInstance();
							if ((InputState.pressed & 1) != 0) {
								gs6.party.menuRequested = false;
								state = 0;
								soundPlayer.stop();
								vignetteParts[0].setMode(5);
								vignetteParts[0].attach(vignetteHandle);
							}
							brk = false;
							break;
						}

						default:
							brk = true;
							break;
					}
					if (state == 7) {
						lastState = state;
					}
				} while (brk);
				updateProjectiles();
				updateActors();
				// Offset is the player's movement since the baseline taken at the start of this
				// pass, or as moved by states 2 and 3.
				playerState.position.xOffset = (short) (playerPos.xOffset - startX);
				playerState.position.yOffset = (short) (playerPos.yOffset - startY);
				InputState.endFrame();
			}
			FrameTimer.popScale();
			drawFrame();
			updateScreenEffects();
			updateWindows();
		}
	}

	@Override
	public final void endFrame() throws IOException {
		// While a script runs with flag 0x10, bits 0x20 and 0x40 are cleared each frame.
		if (context.runner.script != null && (context.runner.flags & 0x10) != 0) {
			context.runner.flags &= ~0x60;
		}
		if (effects.isRunning()) {
			startRound();
			effects.setPending(false);
			updateWindows();
		}
		if (fadeState.isReady) {
			fadeState.isLocked = false;
			airshipRig.setEnabled(false);
			updateWindows();
		}
		SystemBridge.flush();
		SystemBridge.flush();
		AudioManager.getInstance().update();
		GameData.getSession().update(animationPlayer.getCursor());
	}
	/**
	 * Scene renderer that, once per frame, fills one draw command buffer from the map view, sky
	 * strips, cursors, player, attached sprites, characters, map objects and particles, then submits
	 * it.
	 */

   private static final short[][] lookupTables;
   private static ListNode playerOverlaySprite = new ListNode();
   private byte particleBlend;
   private int fadeTimer2;
   private SoundPlayer effectPlayer = new SoundPlayer();
   private TextBox textPanel = new TextBox();
   private TextLabel secondaryLabel = new TextLabel();
   private int sceneCounter;
   private SpriteEffect barImage;
   private SpriteEffect barLeftImage;
   private SpriteEffect barRightImage;
   private SpriteEffect barTopImage;
   private SpriteEffect barBottomImage;

   /**
    * Order matters: sprites are collected into commandMenu and flushed before the player overlay
    * and objects are encoded, and finish() must come last before the queue is submitted.
    */
   public final void drawFrame() {
      DrawState rect = new DrawState();
      ListNode cc;
      GameState gameState = GameState.getSharedInstance();

      int mapType = this.mapData.getMapId();
      int layout = this.mapData.getScrollMode();
      int bpI = MAP_INFO[mapType].perspective;

      // On frame 7 the pending move is left untouched, so it is applied on a later frame instead
      // of being lost.
      if(this.frameCounter != 7) {
         this.mapData.moveView(this.taskList,
               this.playerState.position.xOffset,this.playerState.position.yOffset,this.cursorMoved);
         // Moving right lowers pendingCount and moving left raises it, by 4 per frame; the sky and
         // cloud scroll below read it.
         if(this.playerState.position.xOffset > 0)
            this.pendingCount -= 4;
         else if(this.playerState.position.xOffset < 0)
            this.pendingCount += 4;

         // Cleared here so the same move is applied to the view only once.
         this.playerState.position.xOffset = 0;
         this.playerState.position.yOffset = 0;
         this.cursorMoved = false;
      }

      if(layout == 1) {
         float yaw = this.fadeState.angle / 36.0f;
         float frontBackRot;
         if(yaw > 0.0f) {
            // 0.17453294 is 10 degrees in radians, so each 36 units of angle tilt 10 degrees more
            // past clipLimit; at angle 36 the rotation is -31.5 degrees.
            frontBackRot = -0.17453294f * yaw
               + clipLimit / 180.0f * 3.1415927f;
         } else {
            frontBackRot = clipLimit / 180.0f * 3.1415927f;
         }
         GameContext.getInstance().getCamera().setRotation(frontBackRot,yaw);

         SceneState __obj1 = this.fadeState;
         int borderPos = 0;
         // screen row where the ground plane starts.
         int span = SineTable.sin(__obj1.angle); // sin(rotate angle z)
         // With a sine of zero or less, no border is computed and borderPos stays 0.
         if(span > 0) {
            int cos = SineTable.cos(__obj1.angle); // and cos(rotate angle z)
            borderPos = 80 - (
                  (cos * ((__obj1.scrollX - 120) * 160) << 8)
                  / (span * __obj1.scrollX) >> 8);
         }
         SoundState __obj2 = this.airshipRig;
         int spriteHeightMax = (__obj1.angle * 80) / 36;
         // Start row in the high byte (clamped at 0) and 160 in the low byte; borderPos 40 packs
         // to 40<<8|160 = 10400.
         __obj2.trackA.volume = (short) (((borderPos < 0) ? 0 : borderPos) << 8 | 160);
         short[] materialRow = __obj2.trackA.samples;
         // Angle 36 gives spriteHeightMax 80, half of the 160 rows.
         if(spriteHeightMax > 0) {
            // Rows above the border rise to 15 on the last row before it; with borderPos 40 they
            // run 16-40 = -24 up to 15.
            int rLimit = 16 - borderPos;
            int i = 0;
            int j = 0;
            while(i < borderPos) {
               materialRow[j++] = (short) (rLimit+(i++));
            } // end of while

            // quadratic fade down to 0, scaled by 16.
            int fadeLen = spriteHeightMax - borderPos;
            // Starts at 16 on the border row; with borderPos 40 and spriteHeightMax 80, row 60
            // gets 20*20*16/1600 = 4.
            int shm = fadeLen * fadeLen;
            for(; i<spriteHeightMax;i++) {
               int rest = spriteHeightMax - i;
               materialRow[j++] = (short) (rest * rest * 16 / shm);
            }
            // Rows past spriteHeightMax are zeroed so no stale values from earlier frames remain.
            for(;i<160;i++)
               materialRow[j++] = 0;
         } else {
            for(int i=0;i<160;i++)
               materialRow[i] = 0;
         } // end of if span > 0

         affineLayer.dirty = true;
         if(borderPos < 0)
            borderPos = 0;

         // Positions are taken modulo 1024 before being used as scan origins.
         int __x =
            (this.mapData.getSubTileX()+__obj1.scrollX)%1024;
         int __y =
            (this.mapData.getSubTileY()+__obj1.scrollY)%1024;

         // States 0 and 1 keep the existing scan lines and only mark them changed.
         if(this.state != 0 && this.state != 1) {

            // re-materialize the table here.
            SceneState rig = this.fadeState;

            span = SineTable.sin(rig.angle); // sin(rotate angle z)
            int cos = SineTable.cos(rig.angle) * 160;
            // borderPos is advanced with i, so lines[borderPos] is always the row being computed.
            for(int i=borderPos;i<160;i++) {
               AffineParams lBat = affineLayer.pending[borderPos];
               int vDists = 80 - i;

               // Row 80 has vDists 0, so alpha is cos<<8 / cos = 256, a scale of 1.0 in 8.8 fixed
               // point.
               int pitch = cos - (vDists * span);
               int alpha = (cos << 8) / pitch;

               // 120 is half the 240-pixel screen width, so the row is centered on __x.
               int loi = (__x << 8) - alpha * 120;
               int loj = (__y << 8) - ((vDists << 8) * 160 << 8) / pitch;

               lBat.bg2Pa = (short) alpha;
               lBat.bg2X = loi;
               lBat.bg2Y = loj;

               lBat.bg3Pa = (short) alpha;
               lBat.bg3X = loi;
               lBat.bg3Y = loj;
               borderPos++;
            }

            affineLayer.dirty = true;
         } else {
            this.affineLayer.dirty = true;
         }

         // draw sky map.
         int xOfs = (this.pendingCount >> 3)&0x1ff;
         int yOfs = (int) (yaw*26);
         this.barSprites[0].setFrames(this.barImage);
         this.barSprites[0].setBounds(xOfs,yOfs-32,0,0,512,32);
         this.barSprites[0].setCurrentId(10);
         this.barSprites[0].setRunning(true);
         // The second strip sits 512 pixels to the left, so the two strips cover the width at any
         // wrap offset.
         this.barSprites[1].setFrames(this.barImage);
         this.barSprites[1].setBounds(xOfs-512,yOfs-32,0,0,512,32);
         this.barSprites[1].setCurrentId(10);
         this.barSprites[1].setRunning(true);

         // Clouds scroll at 1/4 speed over a 1024-pixel cycle; the three are spaced 240 pixels
         // apart.
         xOfs = ((this.pendingCount >> 2)&0x3ff)-88;
         this.barLeft.setFrames(this.barLeftImage);
         this.barLeft.setCurrentId(10);
         this.barLeft.setBounds(xOfs,yOfs-20,0,0,88,16);
         this.barLeft.setRunning(true);
         xOfs = (((this.pendingCount >> 2)+240)&0x3ff)-80;
         this.barRight.setFrames(this.barRightImage);
         this.barRight.setCurrentId(10);
         this.barRight.setBounds(xOfs,yOfs-32,0,0,88,24);
         this.barRight.setRunning(true);
         xOfs = (((this.pendingCount >> 2)+480)&0x3ff)-80;
         this.barTop.setFrames(this.barTopImage);
         this.barTop.setCurrentId(10);
         this.barTop.setBounds(xOfs,yOfs-8,0,0,88,16);
         this.barTop.setRunning(true);
         this.barBottom.setFrames(this.barBottomImage);
         this.barBottom.setCurrentId(11);
         this.barBottom.setBounds(0,yOfs-22,0,0,512,64);
         // The top byte is yOfs*9 and the low 24 bits are all ones; yOfs 26 gives 234.
         this.barBottom.setTextureId(
               (short)(yOfs*9)<<24 | 0x00ffffff);
         this.barBottom.setRunning(true);

      } else {
         GameContext.getInstance().getCamera().setRotation(
               clipLimit / 180.0f * 3.1415927f,0.0f);
      } // end of if

      // Cursor markers are drawn only in state 2, and only while the handler is ready and cursor
      // mode is 3 (except the flag-8 marker).
      if(this.state == 2) {
         if((this.context.status.flags&8)!=0) {
            rect.width = GlStateSetup.divideByTwo(434);
            rect.height = GlStateSetup.divideByTwoOffset(
                  (this.context.status.flags&4)!=0? 300:58);
            rect.angle = 0; rect.offsetX = 14;
            rect.offsetY = 928; rect.zoom = 0;
            rect.texture = new ShortAccessor(this.actorQueue.copySecondary());
            this.commandBuffer.encodeAtSlot(rect,
                  this.actorD,this.actorE,this.actorQueue.getOffset());
         }

         if((this.context.status.flags&128)!=0 && this.context.cursor.mode==3 && this.eventHandler.isEnabled()) {
            rect.width = GlStateSetup.divideByTwo(308);
            rect.height = GlStateSetup.divideByTwoOffset(
                  this.context.cursor.index==0?92:140);
            rect.angle = 0; rect.offsetX = 14;
            rect.offsetY = 928; rect.zoom = 0;
            rect.texture = new ShortAccessor(this.clock.copyFrame(20));
            this.commandBuffer.encodeAtSlot(rect,
                  this.actorD,this.actorE,20);
         }

         if((this.context.status.flags&512)!=0 && this.context.cursor.mode==3 && this.eventHandler.isEnabled()) {
            short[] tableE = { 47, 0x47, 0x5f,
               (short) (UiLayouts.windowRects[0].rect.yValue/2.0f) };
            // Index 255 picks entry 3, the row taken from half the first panel's origin y.
            short idx = (this.context.cursor.index!=255?this.context.cursor.index:(short) 3);
            rect.width = 145;
            rect.height = tableE[idx];
            rect.angle = 0; rect.offsetX = 14;
            rect.offsetY = 928; rect.zoom = 0;
            rect.texture = new ShortAccessor(this.clock.copyFrame(20));
            this.commandBuffer.encodeAtSlot(rect,
                  this.actorD,this.actorE,20);
         }

         if((this.context.status.flags&65536)!=0 && this.context.cursor.mode==3 && this.eventHandler.isEnabled()) {
            rect.width = 155;
            short idx = this.context.cursor.index;
            // Only cursor indices 0 to 4 have a row here.
            rect.height = (new short[] { 47,66,85,104,123 })[idx];
            rect.angle = 0; rect.offsetX = 14;
            rect.offsetY = 928; rect.zoom = 0;
            rect.texture = new ShortAccessor(this.clock.copyFrame(20));
            this.commandBuffer.encodeAtSlot(rect,
                  this.actorD,this.actorE,20);
         }

         if((this.context.status.flags&131072)!=0 && this.context.cursor.mode==3 && this.eventHandler.isEnabled()) {
            short[] tableE = { 92,140,
               (short) UiLayouts.windowRects[0].rect.yValue,
               (short) UiLayouts.windowRects[1].rect.yValue };
            rect.width = GlStateSetup.divideByTwo(308);

            // Indices -2 and -1 pick the second and first panel rows; any other index must be 0 or
            // 1.
            switch(this.context.cursor.index) {
               case -2: rect.height = GlStateSetup.divideByTwoOffset(tableE[3]); break;
               case -1: rect.height = GlStateSetup.divideByTwoOffset(tableE[2]); break;
               default: rect.height = GlStateSetup.divideByTwoOffset(tableE[this.context.cursor.index]); break;
            }

            rect.angle = 0; rect.offsetX = 14;
            rect.offsetY = 928; rect.zoom = 0;
            rect.texture = new ShortAccessor(this.clock.copyFrame(20));
            this.commandBuffer.encodeAtSlot(rect,
                  this.actorD,this.actorE,20);
         }
      }

      if(this.dirtyBk) {
         this.clearTargetState();

         // Counts up to 180 frames; the message shows for 20 frames out of every 40, so it blinks
         // four and a half times before being cleared.
         this.fadeTimer2++;
         if(this.fadeTimer2 >= 180) {
            this.clearItemUsage();

         } else {
            this.cmnLayer.setLayer(5);

            // blinking message.
            if((this.fadeTimer2%40) < 20) {
               emptyTable.set(65,22,5);
               this.cmnLayer.draw(240,10,MemoryUtils.packIntBytes(this.messageId),emptyTable);
            }
         }
      }

      if(this.animating) {
         // countdown is -1 only on the first frame after a reset, so the sound and result are
         // produced once per run.
         if(this.countdown < 0 && this.opResult >= 0) {
            this.clearItemUsage();
            this.soundPlayer.play();

            emptyTable.set(65,22,0);
            int result = this.opResult;
            this.mapLayers[0].draw(240,10,MemoryUtils.packIntBytes(result),emptyTable);
         }

         // One run lasts from -1 up to 120, after which the animation stops.
         this.countdown++;
         if(this.countdown >= 120) {
            this.countdown = -1;
            this.animating = false;
         }
      } else {
         this.clearTargetState();
      }

      this.playerState.frameCount++;

      // overlay drawn with the player sprite, and its frame.
      boolean dummyFlag;
      int overlayFrame;
      if((this.playerState.flags&1)!=0) {
         if(gameState.inventory.hp!=0) {
            this.playerState.cursor.animation.advance();
         }

         this.playerState.cursor.node.right =
            gameState.inventory.info.extra.header.yOffset;
         int p = this.playerState.cursor.animation.getOffset();
         // In field mode 0 with flag 2, the drawn frame is shifted by 8 and the overlay keeps the
         // unshifted frame.
         if(gameState.inventory.hp==0 && (this.playerState.flags&2)!=0) {
            dummyFlag = true;
            overlayFrame = p;
            p += 8;
         } else {
            overlayFrame = 0;
            dummyFlag = false;
         }
         this.playerState.cursor.node.middle = p;
         this.playerState.cursor.node.drawState.texture = new ShortAccessor(this.playerState.cursor.frames.copyFrame(p));

         gameState = GameState.getSharedInstance();
         // On map 237, while the party cursor is stepping, the player is placed from fixed origins
         // 376 and 872 rather than the live camera.
         if(gameState.inventory.info.x == 237) {
            BattleState party = GameState.getSharedInstance().party;
            if(party.enabled && !party.suspended && party.stepIndex!=0) {
               this.playerState.cursor.node.drawState.width = 120;
               this.playerState.cursor.node.drawState.width +=
                  this.playerState.movement.delta.xOffset +
                        (gameState.inventory.info.extra.header.xOffset-376);
               this.playerState.cursor.node.drawState.height = 77;
               this.playerState.cursor.node.drawState.height +=
                  this.playerState.movement.delta.yOffset +
                        (gameState.inventory.info.extra.header.yOffset-872);
            }
         }

         // In field mode 2 with flag 4, the player is not added to the list; its rect is copied
         // with the low two flag bits set to 2 and encoded after the flush.
         if(gameState.inventory.hp==2 && (this.playerState.flags&4)!=0) {
            rect.copyFrom(this.playerState.cursor.node.drawState);
            rect.zoom = (rect.zoom&0xfffffffc)|2;
            rect.texture = new ShortAccessor(this.playerState.cursor.frames.copyFrame(p));
            dummyFlag = true;
            overlayFrame = p;
         } else {
            this.commandMenu.add(this.playerState.cursor.node,this.playerState.cursor.texture);
            if(dummyFlag) {
               // playerOverlaySprite is static, so every instance shares one overlay node and
               // overwrites it each frame.
               cc = BattleScene.playerOverlaySprite;
               ListNode node = this.playerState.cursor.node;
               cc.drawState.copyFrom(node.drawState);
               cc.effect = node.effect;
               cc.data = node.data;
               cc.tileSource = node.tileSource;
               cc.x = node.x;
               cc.y = node.y;
               cc.state = node.state;
               cc.layer = node.layer;
               cc.slot = node.slot;
               cc.z = node.z;
               cc.renderParams = node.renderParams;
               cc.left = node.left;
               cc.middle = node.middle;
               cc.right = node.right;
               cc.prevNode = node.prevNode;
               cc.nextNode = node.nextNode;
               BattleScene.playerOverlaySprite.middle = overlayFrame;
               BattleScene.playerOverlaySprite.state = -2130706433;
               this.commandMenu.add(BattleScene.playerOverlaySprite,
                     this.playerState.cursor.texture);
               dummyFlag = false;
            }

         } // end of if
      } else {
         overlayFrame = 0;
         dummyFlag = false;
      } // end of if


      BattleSlot[] ps = this.actors;
      int psI = 0;
      // Only actors with both flag 1 and flag 2 set are drawn.
      for(int m=0;m<32;m++) {
         if((ps[psI].flags&1)!=0 &&
               (ps[psI].flags&2)!=0) {
            int posX = ps[psI].position.xOffset;
            int posY = ps[psI].position.yOffset;

            ps[psI].state.node.drawState.width = posX;
            ps[psI].state.node.drawState.height = posY;

            if(ps[psI].sprite!=null) {
               // positioned relative to the record it is attached to.
               EffectRecord datum = gameState.
                  inventory.slots[ps[psI].sprite.recordIndex];

               // 120 and 80 center the record on the 240x160 screen; the extra -3 lifts the
               // sprite.
               ps[psI].state.node.drawState.width += datum.header.xOffset -
                  gameState.inventory.info.extra.header.xOffset + 120;
               ps[psI].state.node.drawState.height += datum.header.yOffset -
                  gameState.inventory.info.extra.header.yOffset + 80 - 3;

               ps[psI].state.node.right = datum.header.yOffset;
            } else {
               // Without an owner, the screen y is turned back into a world y so depth sorts with
               // the other sprites.
               ps[psI].state.node.right = posY +
                  gameState.inventory.info.extra.header.yOffset - 80;
            }

            if((ps[psI].flags&4)!=0) {
               ps[psI].state.node.drawState.texture = new
                  ShortAccessor(ps[psI].state.frames.copyFrame(ps[psI].frame));
               ps[psI].state.node.middle = ps[psI].frame;
            } else {
               ps[psI].state.node.drawState.texture = new
                  ShortAccessor(ps[psI].state.animation.copySecondary());
               ps[psI].state.node.middle = ps[psI].state.animation.getOffset();
            }
            this.commandMenu.add(ps[psI].state.node,
                  ps[psI].state.texture);
         }
         psI++;
      } // end of for actors



      // Here we determine the entry flag.
      int layerMask;
      // Layer 16 is the upper layer, 8 the lower one, and 24 takes both.
      if(this.mapData.getMapType()==1) {
         if(this.mapData.getLayerIndex()==0)
            layerMask = 16; // upper layer.
         else
            layerMask = 8; // lowered layer
      } else {
         // entry of upper and lowered layer
         layerMask = 24;
      } // end of if
      int _ofsX,_ofsY,mX,mY;
      _ofsX = gameState.inventory.info.extra.header.xOffset;
      _ofsY = gameState.inventory.info.extra.header.yOffset;

      gameState = GameState.getSharedInstance();
      // Same map 237 case as for the player: fixed origins 440 and 840 replace the camera.
      if(gameState.inventory.info.x == 237) {
         BattleState party = GameState.getSharedInstance().party;
         if(party.enabled && !party.suspended && party.stepIndex!=0) {
            _ofsX = 440;
            _ofsY = 840;
         }
      }
      mX = this.mapData.getPixelWidth();
      mY = this.mapData.getPixelHeight();

      EffectRecord[] recs = gameState.inventory.slots;
      CharacterState[] chars = this.actorSlots;
      ListNode u;
      cc = null;
      int recsI = 0;
      int charsI = 0;
      // recs and chars share one index, so character slot n is always drawn from record n.
      for(int m=0;m<38;m++,recsI++,charsI++) {
         if((chars[charsI].flags&1)!=0 && (chars[charsI].flags&2)!=0 && (chars[charsI].flags&layerMask)!=0) {
            // calculate pixel position difference.
            int posX = calcHitChance(
                  recs[recsI].header.xOffset,_ofsX,mX);
            int posY = calcHitChance(
                  recs[recsI].header.yOffset,_ofsY,mY);

            chars[charsI].spriteState.node.right = posY;

            // transfer to tile screen coordinate.
            chars[charsI].spriteState.node.drawState.width = posX +
               chars[charsI].animOffsetX - _ofsX + 120;
            chars[charsI].spriteState.node.drawState.height = posY +
               chars[charsI].animOffsetY - _ofsY + 80 - 3;

            // Kinds 97 to 99 always have bits 8 and 9 cleared; other kinds have both set only in
            // layout 1 or when the perspective is 0.
            if(layout == 1 || bpI == 0) {
               switch(chars[charsI].spriteState.animId) {
                  case 97:
                  case 98:
                  case 99:
                     chars[charsI].spriteState.node.drawState.zoom &= ~(3<<8);
                     break;
                  default:
                     chars[charsI].spriteState.node.drawState.zoom |= 3<<8;
                     break;
               }
            } else {
               chars[charsI].spriteState.node.drawState.zoom &= ~(3<<8);
            } // end of if

            int p;
            // Frame source in priority order: flag 64 gives a fixed frame, flag 16384 reads a tile
            // index from a cell, otherwise the animation is used.
            if((chars[charsI].flags&64)!=0) {
               p = chars[charsI].fixedFrame;
               chars[charsI].spriteState.node.drawState.texture = new
                  ShortAccessor(chars[charsI].spriteState.frames.copyFrame(chars[charsI].fixedFrame));
            } else if((chars[charsI].flags&16384)!=0) {
               p = TileMath.readTileIndex(
                     chars[charsI].spriteState.frames.copyBlock(
                        chars[charsI].cellIndex),0,0);

               chars[charsI].spriteState.node.drawState.texture = new
                  ShortAccessor(chars[charsI].spriteState.frames.copyFrame(p));
            } else {
               p = chars[charsI].spriteState.animation.getOffset();
               chars[charsI].spriteState.node.drawState.texture = new
                  ShortAccessor(chars[charsI].spriteState.animation.copySecondary());
            } // end of if

            chars[charsI].spriteState.node.middle = p;

            // grouped sprites are chained under the first one.
            if((chars[charsI].flags&(16384*2))!=0) {
               if(cc==null) {
                  cc = chars[charsI].spriteState.node;
                  this.commandMenu.add(chars[charsI].spriteState.node,
                        chars[charsI].spriteState.texture);
               } else {
                  u = chars[charsI].spriteState.node;
                  if(cc.prevNode == null) {
                     cc.prevNode = u;
                  } else {
                     ListNode first = cc.prevNode;
                     while(first.nextNode != null)
                        first = first.nextNode;
                     first.nextNode = u;
                     u.nextNode = null;
                  } // end of if

               } // end of if
            } else {
               this.commandMenu.add(chars[charsI].spriteState.node,
                     chars[charsI].spriteState.texture);
            } // end of if
         } // end of if
      } // end of for

      // Must follow all list additions; the player overlay is encoded afterwards from rect, which
      // is overwritten just below.
      this.commandMenu.flushTo(this.commandBuffer);
      if(dummyFlag) {
         ListNode ni = this.playerState.cursor.node;
         this.commandBuffer.encodeFrame(rect,
               ni.effect,ni.tileSource,ni.data,overlayFrame,ni.left);
      } // end of if

      rect.angle = 0; rect.offsetX = 12;
      // Objects take the player's low two flag bits plus 65536.
      rect.offsetY = 864; rect.zoom = (this.playerState.cursor.node.drawState.zoom&3)|65536;

      ItemList ri = this.mapData.getMapEvents();
      if(ri != null) {
         DoorLink cs[] = ri.entries;
         DoorLink bk;
         int cur = 0;
         for(int m=0;m<ri.count;m++) {
            // objects on the player's tiles are not drawn.
            int offTile = (this.playerState.movement.target.xOffset == cs[cur].tileX &&
                  this.playerState.movement.target.yOffset == cs[cur].tileY) ? 0 : 1;
            int offPreviousTile = (this.playerState.movement.previous.xOffset == cs[cur].tileX &&
                  this.playerState.movement.previous.yOffset == cs[cur].tileY) ? 0 : 1;
            int isShown = 1;
            // On map 31 the last object stays hidden until flag 46 is set.
            if(mapType == 31 && m == ri.count - 1 && !EffectUtils.getFlag(46))
               isShown = 0;
            // do rendering...
            if(offTile != 0 && offPreviousTile != 0 && isShown != 0) {
               bk = cs[cur];
               rect.width =
                  calcHitChance(IndexMath.
                                 toPixelX(bk.tileX),_ofsX,mX)
                     -_ofsX+120;
               rect.height =
                  calcHitChance(IndexMath.
                                 toPixelY(bk.tileY),_ofsY,mY)
                     -_ofsY+80;

               rect.texture = new ShortAccessor(
               this.mapData.getTileBuffer().
                     copyFrame(bk.cell));

               this.commandBuffer.encodeFromCell(
                  rect,this.mapData.getObjectPicture(),
                  this.mapData.getObjectTable(),bk.cell);
            } // end of if
            cur++;
         } // end of for
      } // end of if

      // Parse display flags.
      int p = mapType == 0 ? 1 : (layout != 1 && bpI != 0 ? 0 : 2);

      // Drawn when the upper layer is included or the map type is above 211; frame 1 if the
      // entry's flag is set, else 0.
      if((layerMask&16)!=0 || mapType>211) {
         rect.offsetX = 15; rect.offsetY = 1000;
         WorldState[] _dl = this.objectList.entries;
         int _dlI = 0;
         for(short m=0;m<this.objectList.count;m++) {
            rect.width =
               calcHitChance(IndexMath.toPixelX(_dl[_dlI].tileX),_ofsX,mX)
                  -_ofsX+120;
            rect.height =
               calcHitChance(IndexMath.toPixelY(_dl[_dlI].tileY),_ofsY,mY)
                  -_ofsY+80;

            boolean _isTrue =
               ColorMath.getBit(
                  gameState.inventory.flags,_dl[_dlI].flagId);
            rect.texture = new ShortAccessor(this.actorBuffer.copyFrame(_isTrue?1:0));
            this.commandBuffer.encodeFromCellAt(
                  rect,this.actorA,this.actorB,_isTrue?1:0,p);
            _dlI++;
         }
      } // end of if

      if(this.autoBattle) {
         // Grows by 33 each frame, so lastTarget goes up by one about every 7.8 frames; loopCount
         // never changes.
         this.healTotal += 33;
         this.loopCount += 0;

         this.lastTarget = (short) (this.healTotal / 256);
         this.lastAttacker = (short) (this.loopCount / 256);

         HostedRecord[] records = this.actorArray;
         for(int i=0;i<6;i++) {
            HostedRecord q = records[i];
            q.width -= PARTICLE_SPEEDS[i];
            // -10240 is -40 pixels after the /256; the particle restarts at 6*(16<<10) = 98304,
            // which is pixel 384.
            if(q.width < -10240) {
               // wrap around to the right edge at a random row.
               q.width = (6) * (16 << 10);
               // The row comes from the high bits of a random int modulo 160, stored in the same
               // 8-bit fixed point; the particle is not drawn on the frame it wraps.
               q.height = (int) ((
                        ((long)MersenneTwister.nextInt()) >> 16) %
                        160L * 256L);
            } else {
               q.content.width = q.width / 256;
               q.content.height = q.height / 256;
               this.commandBuffer.encodeFrame(q.content,
                     this.cameraFocus,null,
                     this.currentTimer,
                     PARTICLE_FRAMES[i],this.particleBlend);
            } // end of if
         } // end of for
         this.releaseSoundIds();
      } // end of if

      // end command buffer.
      this.commandBuffer.finish();
      // The limit is set after finish() and before submit.
      this.eventQueue.count = 1024;
      this.taskList.add
            (this.eventQueue);
   }
	/**
	 * Returns true only when a battle leaves the event thread with priority 0. That path skips
	 * restoring the fade speed, color and mode saved below. Every other path restores them and
	 * returns false. hasContinuation is always cleared here.
	 */
	private boolean updateState(final boolean[] hasContinuation) throws IOException {
		hasContinuation[0] = false;

		GameState gs = GameState.getInstance();
		int lvlidx = this.mapData.getMapId();

		gs.layer = this.context.runner.layer;

		switch (this.pendingCommand.state) {
		case 3:
		case 5: {
			this.refreshDirty();  
			GameContext.getInstance().startTrack(this.context.runner.layer, 1.0f, true);
			break;
		}
		case 0:
		case 6:
		case 7:
			this.refreshDirty();
		}

		boolean soundon = this.checkSpecialAttack();  
		// These three values are saved here and restored at the end, so the fade settings each
		// case changes only last for this command.
		int savcsr = this.getColorDepth();
		int savcsg = this.getColor();
		int savcsb = this.getMode();

		// State 3 runs the whole encounter transition inside this switch, including suspending and
		// releasing the map. That is why the common suspend below skips state 3.
		switch (this.pendingCommand.state) {
		case 1:
			this.refreshDirty();
			stopMotion();
			this.animating = false;
			this.clearTargetState();
			this.startRound();
			menuSprite.setActive(false);
			spriteGroup.setActive(false);
			spriteDrawer.setActive(false);
			statusPanel.setActive(false);
			highlightCursor.setActive(false);
			effectLayer.setActive(false);
			break;
		case 5:
		case 7:
			setColorDepth(8);
			setColor(TileAddress.packTile(31, 31, 31));
			setMode(0x00000000);
			renderPass(1);
			break;
		case 2:
			setColorDepth(8);
			setColor(TileAddress.packTile(31, 31, 31));
			setMode(0x00000000);
			renderPass(1);
			break;
		case 4:
			switch (this.pendingCommand.subState) {
			case 2:
				setColorDepth(60);
				setColor(TileAddress.packTile(31, 31, 31));
				setMode(0x00000000);
				break;
			default:
				setColorDepth(60);
				setColor(TileAddress.packTile(0, 0, 0));
				setMode(0x00000000);
				break;
			}
			break;
		case 0:
		case 6:
			menuSprite.setActive(false);
			spriteGroup.setActive(false);
			spriteDrawer.setActive(false);
			statusPanel.setActive(false);
			highlightCursor.setActive(false);
			effectLayer.setActive(false);
			break;
		case 3: {
			// Encounter transition
			com.valvirio.android.finalfantasy.ff1.src.effect.sprite.BattleState gsBattle = GameContext.getInstance().getRenderStage();
			if (this.dirtyBr) {
				this.clearMagicState();
			}

			stopMotion();
			this.animating = false;
			this.clearTargetState();
			this.startRound();
			menuSprite.setActive(false);
			spriteGroup.setActive(false);
			spriteDrawer.setActive(false);
			statusPanel.setActive(false);
			highlightCursor.setActive(false);
			effectLayer.setActive(false);

			int[] indi = new int[1];
			ByteCursor encountPck = GameContext.getInstance().loadSlotByName("encount.pck", indi);
			int unpackedSize = encountPck.getInt(4);
			main.collectMemory();
			// The buffer size is the int at offset 4 of the pack. collectMemory runs first so this
			// allocation sees the freed heap.
			byte[] unpacked = new byte[unpackedSize];
			ByteCursor encountData = new ByteCursor(unpacked, 0);
			EffectUtil.inflate(encountPck, encountData);
			String[] infoName = new String[1];
			int infoIndex = EffectLoader.hash("encount.ana", infoName);
			EffectInfo ep = EffectLoader.findEntry(infoName[0], infoIndex, encountData);
			// Moves the cursor past the info block so the render params read the data that follows
			// it.
			encountData.setOffset(ep.offset);
			RenderParams asset = new RenderParams(encountData, ep.size, false);
			asset.setFrames(25);
			asset.setOffset(0.0f, 0.0f);
			// Uses the low random bit to pick a scale of 0 or 1, each equally likely.
			asset.setScale((MersenneTwister.nextInt() & 1L) != 0L ? 0.0f : 1.0f);
			asset.setAlpha(1.0f);
			asset.begin();
			int k = GameContext.getInstance().getCurrentFrameRate();
			// The frame step is held at no less than 2, so k >> 1 gives a speed of at least 1.
			if (k < 2) k = 2;
			asset.setSpeed(k >> 1);
			asset.finish();

			GameContext.getInstance().loadData("effect01.pck");
			GameContext.getInstance().loadData("effect02.pck");
			GameContext.getInstance().loadData("effect03.pck");
			GameContext.getInstance().loadData("weapon.pck");
			GameContext.getInstance().loadData("JobMagic.pck");
			GameContext.getInstance().loadData("BattleIcon.pck");

			GameContext.getInstance().setPaused(true);
			SoundEffects.playSe(105);

			boolean fadeStarted = false;
			FadeEffect trailEff = new FadeEffect();
			trailEff.advance(GameContext.getInstance().getCurrentFrameRate());
			trailEff.setDuration(25);
			trailEff.setActive(true);
			trailEff.begin();
			trailEff.prepare();
			trailEff.setOffset(0.0f, 0.0f);
			trailEff.setPosition(480, 320);
			trailEff.setTint(16777215);
			trailEff.resetDuration();
			trailEff.setTarget(1);
			int elapsed = 0;
			int frame = 0;
			// Runs the encounter animation for 15 frames
			for (;;) {
				// frame counts 1 to 15. Frames 1 to 14 just draw. On frame 15 running is false and
				// the teardown branch runs, then the loop exits.
				boolean running = ++frame < 15;
				int step = GameContext.getInstance().getCurrentFrameRate();
				if (step < 2) {
					step = 2;
				}
				asset.setSpeed(step);
				// The fade is triggered on the first pass where elapsed > 0, which is the second
				// pass. After that it steps by 3x once elapsed passes 5 and by 4x once it passes
				// 10. Example with step 2: elapsed 2 triggers, 4 does nothing, 6 and 8 step 6, 12
				// and later step 8.
				if (elapsed > 0) {
					if (!fadeStarted) {
						fadeStarted = true;
						trailEff.trigger();
					} else if (elapsed > 10) {
						trailEff.step(step * 4);
					} else if (elapsed > 5) {
						trailEff.step(step * 3);
					}
				}
				elapsed += step;
				if (!running) {
					GameContext.getInstance().setCameraPosition(1.0f, 1.0f, 1.0f);
					GameContext.getInstance().setTransition(1);
					drawFrame();
					suspend();
					trailEff.prepareFrame();
					trailEff.resetFade();
					for (int i = 0; i < 4; i++) {
						gsBattle.setEnabled(i, true);
					}
					asset.update();
					this.mapData.unloadMap();
					this.releaseMap(true);
					this.restoreField();
					break;
				}
				drawFrame();
				suspend();
			}
			break;
		}
		}

		// Running effects are paused while the command's screen is up. They are resumed at the
		// end, or restarted with the party tint in state 0.
		boolean savedFlag = this.effects.isRunning();
		if (savedFlag) {
			this.effects.setRunning(false);
		}

		if (this.pendingCommand.state != 3) {
			if (this.pendingCommand.state == 4) {
				switch (this.pendingCommand.subState) {
				case 2:
				case 3:
					GameContext.getInstance().setSpriteIndex(139);
					break;
				}
			}

			// The shop (state 1) keeps the map attached. At the end it gets the effect batch
			// listener instead of a redraw.
			if (this.pendingCommand.state != 1) {
				this.mapData.unloadMap();
				this.releaseMap(true);
			}
		}
		menuSprite.setActive(false);
		spriteGroup.setActive(false);
		spriteDrawer.setActive(false);
		statusPanel.setActive(false);
		this.eventHandler.reset();
		highlightCursor.setActive(false);
		effectLayer.setActive(false);
		highlightCursor.setListener((ScreenState) null);
		if (this.pendingCommand.state != 1) {
			this.mapData.unloadMap();
		}

		switch (this.pendingCommand.state) {
		case 0: {
			// While active, the lock is cleared and the rig disabled around the dialog, then both
			// are restored afterward.
			boolean has_airship = this.fadeState.isActive;
			if (has_airship) {
				this.fadeState.isLocked = false;
				this.airshipRig.setEnabled(false);
			}

			// Bit 0: area id from 124 up, bit 1: area id above 211
			int li;
			if (lvlidx < 124) {
				li = 0;
			} else {
				li = 1;
			}
			int landFlags = lvlidx > 211 ? li | 2 : li;

			CampScene land_dat = new CampScene((short) landFlags);
			land_dat.runFade();
			short choice = land_dat.getResult();
			land_dat.reset();
			main.collectMemory();

			switch (choice) {
			case 1: spawnEffectForId(5046); break;
			case 2: spawnEffectForId(5050); break;
			case 3: spawnEffectForId(5015); break;
			case 4: spawnEffectForId(5061); break;
			case 5: spawnEffectForId(5060); break;
			}

			if (savedFlag) {
				this.effects.start(gs.party.tint.value);
			}

			if (has_airship) {
				this.fadeState.isLocked = true;
				this.airshipRig.setEnabled(true);
			}

			GameContext.getInstance().setLoading(true);
			break;
		}
		case 1: {
			ScriptRunner.runScript(this.pendingCommand.target, this);
			GameContext.getInstance().setLoading(true);
			break;
		}
		case 2: {
			boolean has_airship = this.fadeState.isActive;
			if (has_airship) {
				this.fadeState.isLocked = false;
				this.airshipRig.setEnabled(false);
				this.suspend();
			}

			MiniMapScreen map_dialog = new MiniMapScreen();
			map_dialog.runFade();
			map_dialog.reset();

			if (has_airship) {
				this.fadeState.isLocked = true;
				this.airshipRig.setEnabled(true);
				this.suspend();
			}
			break;
		}
		case 3: {
			boolean[] heal_flags = new boolean[4];
			for (int hi = 0; hi < 4; hi++) {
				heal_flags[hi] = (gs.saveData.slots[hi].status & 0x01) == 0;
			}

			int level = gs.progress.level;
			// 0xd3 is 211, so the progress level is passed only for areas above 211, matching bit
			// 1 of landFlags.
			int map_vflag = lvlidx <= 0xd3 ? 0 : level;

			MapObject mo = this.context.runner;
			byte p0 = this.pendingCommand.params.flags;
			int p1 = this.pendingCommand.params.level;

			main.collectMemory();
			BufferPool.getInstance().clear();

			com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleScene battle = new com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleScene(p0, p1, map_vflag);
			battle.runFade();
			battle.reset();

			// The battle's phase is kept as the thread priority. Priority 0 ends the event here.
			mo.group = (byte) battle.phase;

			if (this.context.runner.group == 0) {
				// Range 124 to 211 inclusive, the areas where landFlags is exactly 1. Only there
				// is the script dropped and the party's status and HP reset.
				if (lvlidx >= 124 && lvlidx <= 211) {
					this.context.runner.facing = 0;
					this.context.runner.script = null;
					this.popState();
					for (int i = 0; i < 4; i++) {
						gs.saveData.slots[i].status = 0;
						gs.revertHp(i);
					}
				}
				this.state = 4;
				this.lastOp = 3;
				EffectRenderer.setMode(-1);
				// The map stays unloaded (no reload below): its tile animation stops, or the last
				// pass's frame steps it on the released layers (FieldMap.stopAnimating, called by
				// nothing else).
				this.mapData.stopAnimating();
				return true;
			}
			break;
		}
		case 4: {
			switch (this.pendingCommand.subState) {
			case 0:
				ObserveScene.launch(3);
				break;
			case 1:
				ObserveScene.launch(4);
				break;
			case 2:
				ObserveScene.launch(2);
				break;
			case 3:
				ObserveScene.launch(1);
				break;
			case 4:
				ObserveScene.launch(0);
				break;
			}
			break;
		}
		default:
			break;
		}

		if (savedFlag) {
			this.effects.setRunning(true);
		}

		if (this.pendingCommand.state != 1) {
			GameState gRef = GameState.getInstance();

			BlendOps.cpuClear(0, MemoryUtils.secondaryBufferRef(), 0x18000, 16);
			this.mapData.reloadMap();
			this.drawScene(true);
			short facing = indexMap[gRef.saveData.slots[0].race];
			// The facing is looked up from the lead member's graphic. The old entry is released
			// before speed is overwritten, or its index would be lost.
			if (facing != this.playerState.speed) {
				this.animData.release(this.playerState.speed);
				this.playerState.speed = facing;
				if (gRef.inventory.hp == 0) {
					this.playerState.cursor.release();
					this.playerState.cursor.setup(this.animData, facing);
					this.playerState.cursor.setAnimation(gRef.inventory.info.extra.value, 3);
				} else {
					this.animData.acquire(facing);
				}
			}
			this.prepareBattle();
		} else {
			this.highlightCursor.setListener(this.effectBatch);
		}

		GameContext.getInstance().setLoading(false);
		// Thread flag 0x1000 suppresses both the track resume and the follow-up sound effect.
		if ((this.context.runner.flags & 0x1000) == 0) {
			switch (this.pendingCommand.state) {
			case 0:
			case 3:
			case 5:
			case 7:
				GameContext.getInstance().resumeTrack(this.context.runner.layer, 1.0f);
				break;
			}
			if (soundon) {
				switch (gs.inventory.hp) {
				case 2: SoundEffects.playSe(106); break;
				case 3: SoundEffects.playSe(107); break;
				default: SoundEffects.playSe(133); break;
				}
			}
		}

		// The screen that ran (the menu, the shop) ended with its own fade out (runFade's pass 1),
		// which the field's reloaded palette undoes; the overlay that stands in for it is cleared.
		GameContext.getScreen().clearFade();
		// Flag 0x8000 sets every one of the 32 fade levels to 32 and hands off to state 2.
		// Otherwise states 0, 1 and 6 wait a cooldown of 2 and the rest render at once.
		if ((this.context.runner.flags & 0x8000) != 0) {
			this.context.runner.flags |= 0x10;
			for (int i = 0; i < 32; i++) {
				this.context.fade.color = (short) this.getColor();
				this.context.fade.levels[i] = 32;
			}
			this.state = 2;
		} else {
			switch (this.pendingCommand.state) {
			case 0:
			case 1:
			case 6:
				this.cooldown = 2;
				break;
			default:
				this.renderPass(0);
				break;
			}
			this.state = 0;
		}

		this.setColorDepth(savcsr);
		this.setColor(savcsg);
		this.setMode(savcsb);
		return false;
	}

	/**
	 * Runs in two calls. The first, with flag bit 0 clear, picks an encounter and queues state 3.
	 * The next advances the script. It always returns true.
	 */
	private boolean startTurn() {
		EntryOneIntC statusOp = new EntryOneIntC(this.context.runner.cursor);
		if ((this.context.runner.flags & 0x0001) == 0) {
			this.context.runner.flags |= 0x10;
			this.pickEncounter(true);
			this.pendingCommand.state = 3;
			this.state = 3;
			this.context.runner.flags |= 0x0001;
		} else {
			this.context.runner.cursor.advance(statusOp.getValueAt1());
		}
		return true;
	}

	/**
	 * The first call saves the 16-entry palette at index * 16 + 0x100 and sends a mode 2 transfer.
	 * Each later call advances the fade one step until the counter reaches the duration (value 3).
	 */
	private boolean fadeEffect() {
		EntryThreeIntsA fadeOp = new EntryThreeIntsA(this.context.runner.cursor);
		CharacterState spChar = this.actorSlots[fadeOp.getValueAt2()];
		short[] lineBuffer = this.lineBuffer;
		if ((this.context.runner.flags & 0x0001) == 0) {
			this.context.fade.counter = 0;
			System.arraycopy(lineBuffer, spChar.spriteState.node.drawState.offsetX * 0x10 + 0x100,
					this.context.fade.buffer, 0, 0x10);
			spChar.spriteState.node.drawState.zoom |= 0x400;
			enemySprites[0].buffer = MemoryUtils.refAt82();
			enemySprites[0].count = 16;
			enemySprites[1].buffer = MemoryUtils.refAt80();
			enemySprites[1].count = 0xc00;
			transfers.rows = enemySprites;
			transfers.count = 2;
			taskList.add(transfers);
			this.context.runner.flags |= 0x0001;
		}
		else {
			// A duration of 0 or 1 ends on the first step, so neither divide by it below.
			if (++this.context.fade.counter
					< fadeOp.getValueAt3()) {
				// level runs 0 to 16. Example: duration 8 and counter 4 give level 8, so value is
				// 0x808 and the blend amount is 16 of 32.
				int level = this.context.fade.counter
						* 0x10 / fadeOp.getValueAt3();
				// Shift binds tighter than OR and minus tighter than shift, so this is (level <<
				// 8) | (16 - level). The pair always sums to 16.
				enemySprites[0].count = level << 8 | 16 -
						level;
				short[] temp = new short[16];
				System.arraycopy(lineBuffer, spChar.spriteState.node.drawState.offsetX * 0x10 + 0x100,
						temp, 0, 0x10);
				// A copy of the live palette is blended toward 32767 (all 15 bits set) by counter
				// * 32 / duration, then written back.
				ColorMath.blendFade(temp, (short) 32767,
						this.context.fade.buffer, 16, this.context.fade.counter
						* 32 / fadeOp.getValueAt3());
				System.arraycopy(temp, 0, lineBuffer, spChar.spriteState.node.drawState.offsetX * 0x10 + 0x100,
						0x10);
			} else {
				// 0x1000 is 16 << 8 | 0, the end of the ramp computed above.
				enemySprites[0].count = 0x1000;
				spChar.flags &= ~2;
				spChar.spriteState.node.drawState.zoom &= ~0x400;
				this.context.runner.cursor.advance(
						fadeOp.getValueAt1());
			}
			transfers.rows = enemySprites;
			transfers.count = 1;
			taskList.add(transfers);
		}
		return false;
	}

	private boolean setActorStatus() {
		PositionEntry moveOp = new PositionEntry(this.context.runner.cursor);
		CharacterState spChar = this.actorSlots[moveOp.getSlot()];
		spChar.stepCount = (byte) moveOp.getX();
		spChar.stepSize = (short) moveOp.getY();
		spChar.stepIndex = 0;
		spChar.moveMode = (short) moveOp.getFlagByte();
		spChar.origin.copyFrom(spChar.moveState.delta);
		spChar.flags |= 0x2000;
		this.context.runner.cursor.advance(moveOp.getCode());
		return true;
	}

	private boolean queueAction() {
		EntryOneInt playOp = new EntryOneInt(this.context.runner.cursor);
		GameState gs = GameState.getInstance();
		// History holds at most 0x40 entries. Further entries are dropped, but the script still
		// advances.
		if (gs.inventory.inventory.count < 0x40) {
			gs.inventory.inventory.slots[gs.inventory.inventory.count++].copyFrom(gs.inventory.info);
		}
		this.context.runner.cursor.advance(playOp.getValueAt1());
		return true;
	}

	private boolean handleMenuAction() {
		GameState gs
		= GameState.getInstance();
		PairFieldRecordC interactOp
		= new PairFieldRecordC(this.context.runner.cursor);
		switch (interactOp.readSecond()) {
		case 0:
			gs.inventory.primary.copyFrom(gs.inventory.slots[36]);
			break;
		case 1:
			// Pixel position / 16 gives tile coordinates. Integer division truncates toward zero.
			this.actorSlots[36].setPositionOnLayer(
					(short) (gs.inventory.primary.header.xOffset / 16),
					(short) (gs.inventory.primary.header.yOffset / 16),
					gs.inventory.info.extra.value);
			break;
		}
		// Values other than 0 and 1 change nothing but still advance the script.
		this.context.runner.cursor.advance(interactOp.readFirst());
		return true;
	}


	/** The field loop's state 6: the airship's landing descent (piece 15 calls it by this name). */
	private boolean checkEncounter() {
		return updateFadeIn();
	}

	/** Entering a map loads its event layers; nothing is rebound on a fresh entry. */
	private void update(boolean flag) throws IOException {
		drawScene(flag);
	}

	/** The view is set at once to the scale that the active slots ask for. */
	private void resetView() {
		updateViewport(true);
	}

	/** runFade's last hook; piece 15 wrote it as endFrame. */
	@Override
	protected final void finishPass() throws IOException {
		endFrame();
	}

	/** Piece 13's positions are the 64 event slots that the constructor fills as effectSlots. */
	{
		positions = effectSlots;
	}

	/** selectTarget's name for findSprite: the first slot at (x, y) with the given flag bits. */
	private PositionState findEventSlot(int x, int y, int flags) {
		return findSprite(x, y, flags);
	}

   /** drawFrame under the name ShopScene calls to draw the field behind the shop. */
   public final void render() {
      drawFrame();
   }
	// ---- Names the field input handler reads ----
	/** The dash button (MenuAssets.dButton), under the name FieldInputHandler reads. */
	public HighlightCursor idleTimer = animationPlayer;
	/** The marker (MenuAssets.menuMark) shown over the tile ahead, under the name FieldInputHandler reads. */
	public MenuSprite mapMarker = menuState;
	/**
	 * Piece 2's palette write: the effect's values go to palette group (0 background, 1 sprites)
	 * at row slot in the line buffer, the 512 entries that the palette upload sends.
	 */
	private void renderLine(int group, int slot, short[] values) {
		int start = group * 256 + slot * 16;
		int count = Math.min(values.length, lineBuffer.length - start);
		if (start >= 0 && count > 0) {
			System.arraycopy(values, 0, lineBuffer, start, count);
		}
	}

	/** Pieces 2 and 10 queue palette uploads and map frames on the scene's task list under this name. */
	private TaskList spriteRenderer = taskList;

	/** The palette upload the landing and the field view reset queue (to palette memory). */
	private PaletteUploadTask paletteRequest = new PaletteUploadTask();
	{
		paletteRequest.buffer = MemoryUtils.primaryBufferRef();
	}

	/** blendPalette's source: the scene's 32 rows of 16 palette entries. */
	private short[] paletteBuffer = lineBuffer;

	/** Piece 6's name for encodeAction (the Vec3, the action kind, the raw code). */
	private static void setTurnState(Vec3 v, int kind, int code) {
		encodeAction(v, kind, code);
	}

	// The source lacks these tables; each stands empty under the name the code reads.
	private static final short[] defaultPalette = {};
	private static final short[] altPalette = {};
	private static final short[] group = {};

	/** An entity turned to talk faces the side opposite the player's facing. */
	private static final int[] directionFacings = sideOffsets;

	/** The message delay of each text speed (bits 6-7 of the settings byte); the source lacks the values, so text draws without delay. */
	private static final int[] TEXT_DELAYS = new int[4];
	// The source lacks the tables below. CLASS_UPGRADES (the class change, script command 61) maps
	// class c (0-5) to c + 6 and keeps every other class; the others read by job (a byte) hold a 0
	// for each value a byte can hold (sprite 0 serves every class), those read by map id a plain
	// entry for each map, and each map's object layout is the bare -1 terminator; the rest stand empty.
	private static final byte[] CLASS_UPGRADES = new byte[256];
	static {
		for (int c = 0; c < 256; c++) CLASS_UPGRADES[c] = (byte) (c < 6 ? c + 6 : c);
	}
	private static final short[] CLASS_SPRITES = new short[256];
	private static final short[] jobSpriteIds = new short[256];
	private static final short[] spriteIndexTable = new short[256];
	private static final short[] classSprites = new short[256];
	private static final short[] indexMap = new short[256];
	private static final MapInfo[] MAP_INFO = new MapInfo[definitions.length];
	private static final short[][] objectLayouts = new short[definitions.length][];
	static {
		for (int i = 0; i < MAP_INFO.length; i++) {
			MAP_INFO[i] = new MapInfo();
			objectLayouts[i] = new short[] { -1 };
		}
		// fieldmaps.py: begin (written by tools/fieldmaps.py from its OBJECTS section)
		objectLayouts[0] = new short[] { 1, 5001, 0, 3, 1, 5010, 2, 5, 1, 5011, 6, 5, 1, 5012, 3, 0, 1, 5020, 6, 1, 1, 5021, 7, 1, 1, 5022, 8, 1, 1, 5023, 9, 1, 1, 5024, 10, 1, 1, 5025, 11, 1, 1, 5026, 12, 1, 1, 4503, 5, 3, 1, 5030, 3, 3, -1 };
		objectLayouts[1] = new short[] { 2, 5003, 4, 6, 0, 0, 0, 0, 3, 10, 6, 1, 2, 5004, 7, 2, 0, 0, 0, 0, 1, 5002, 7, 14, 2, 5005, 4, 10, 0, 0, 0, 0, 2, 5006, 10, 10, 0, 0, 0, 0, 1, 0, 10, 11, 5, 2, 10, 10, 2, 5007, 12, 10, 0, 0, 0, 0, 1, 0, 12, 11, 5, 4, 12, 10, 2, 5006, 11, 3, 0, 0, 0, 0, 1, 0, 11, 4, 5, 41, 11, 3, 2, 5006, 13, 3, 0, 0, 0, 0, 1, 0, 13, 4, 5, 38, 13, 3, -1 };
		// fieldmaps.py: end
	}
	private static final MapInfo[] mapTable = MAP_INFO;
	private static final MapInfo[] mapMusic = MAP_INFO;
	private static final MapInfo[] mapTracks = MAP_INFO;
	private static final int[] mapIndexTable = new int[definitions.length];
	// Tables read by index hold a 0 for each index their readers use: DIRECTION_VALUES by a byte,
	// the cloud and particle tables by their six records. The world map's flagged tile patch is
	// none (null: FieldMap.enterMap takes null as no remap). sourceData, the table 'clock' reads,
	// is all zeros: every frame and animation offset is 0, an empty frame with no columns.
	private static final int[] DIRECTION_VALUES = new int[256];
	private static final int[] ANIM_DATA_BASE = new int[6];
	private static final int[] PARTICLE_SPEEDS = new int[6];
	private static final int[] PARTICLE_FRAMES = new int[6];
	private static final short[] flaggedOverlay = null;
	// The world map's tile patch while event flag 11 is unset (the canal closed): tile 5, the canal
	// (tools/fieldmaps.py, VEHICLES), reads as tile 4, the ridge; every other tile as itself.
	private static final short[] defaultOverlay = new short[256];
	static {
		for (int i = 0; i < defaultOverlay.length; i++) defaultOverlay[i] = (short) i;
		defaultOverlay[5] = 4;
	}
	private static final byte[] sourceData = new byte[64];


	/** Leaving vehicle 1 onto a tile it cannot keep: the party goes on foot facing dir (applyPendingAction). */
	private void releaseMap(int dir) {
		applyPendingAction(dir);
	}

	/** Touching or talking to a map object or actor runs its encoded action (executeAction); true when the action took over. */
	private boolean registerCallback(Vec3 action) {
		return executeAction(action);
	}

	// The opcode switch calls four handlers under names that no piece wrote; by what they do they
	// are the four handlers that nothing else calls.
	/** Opcode 39: the flag command (set, clear or test a flag, jump when the test fails). */
	private boolean isEnabledCheck() {
		return runScriptCommand();
	}

	/** Opcode 170: holds the script while runner flag 0x4000 (an animation playing) is set. */
	private boolean playAnimation() {
		return runHoldWhileFlag();
	}

	/** Opcode 171: stops the running animation and effects. */
	private boolean stopAnimation() {
		return runResetBattleFlags();
	}

	/** Opcode 211: queues pending command 4 (a special scene) and waits for it. */
	private boolean runSpecialEvent() {
		return updateStep();
	}

	/** After a pending command the map is reloaded; the field textures, view and palette are then restored. */
	private void prepareBattle() {
		resetFieldView();
	}

	/** Leaving a map fades over this many frames, as updateState sets its fades (setColorDepth). */
	private void beginTransition(int frames) {
		setColorDepth(frames);
	}

	/**
	 * Leaving the map: runFade's pass 1, which follows afterPass, fades the screen out (mode 0).
	 * What GameFlow then reads through registerCallback(Transform) is what the state-4 command
	 * set: the transform id (lastOp) and, for a map change, the point to enter (callStack).
	 */
	private void leaveMap() {
		setMode(0x00000000);
		callbackId = lastOp;
		anchorPoint.copyFrom(callStack);
	}


	/** The landing's walking sprite: the id the player cursor is set up with next (playerState.animationId). */
	private void loadPlayerSprite(int spriteId) {
		playerState.animationId = spriteId;
	}

	/** The warp panel's gold window is drawn with base value 3; the previous one is removed first, as the other windows do. */
	private void resetSprites() {
		BattleSystem.get().setStatus(0, 3);
	}

	/** Opcode 40: runs the encoded action of actor slot index, as talking to it does (registerCallback). */
	private void triggerActor(int index) {
		executeAction(actorSlots[index].turnState);
	}

	/** Kinds 0 and 1 of the spawn command place an entity that faces as its anchor actor does (none: direction 0). */
	private CharacterState initEntity(int slot, int spriteType, int x, int y, int flag1, int direction, int position, CharacterState follow) {
		return initEntity(slot, spriteType, x, y, flag1, direction, position, follow == null ? 0 : follow.direction);
	}

	/** A backdrop shows behind the field only when the party's backdrop id names one. */
	private boolean shouldShowBackground() {
		return GameState.getSharedInstance().party.backdrop.id >= 0;
	}

	/**
	 * After the windows are set up, the HUD shows on every map but map 0. The touch pad (its
	 * pictures give the size that FieldInputHandler measures a drag against), the input handler's
	 * buttons and the message window are laid out with it; nothing else lays them out.
	 */
	private void setupHud() {
		FieldSession.getHud().setVisible(mapData.getMapId() != 0);
		audioConfig.layout();
		inputHandler.drawWindow(22);
		eventHandler.initLayout();
		// The message window's frame (window.png in the save's window colours); the message
		// command places it (setRect) and draws it (refresh).
		com.valvirio.android.finalfantasy.ff1.src.constants.window.DrawRequest window = new com.valvirio.android.finalfantasy.ff1.src.constants.window.DrawRequest();
		com.valvirio.android.finalfantasy.ff1.src.constants.window.DrawRequest.initWindow(window, 22, new Rect(24, 0, 432, 78));
		soundPlayer.load(window, 1, 1);
	}

	/** Redraws the field windows that are showing. */
	private void updateWindows() throws IOException {
		if (locationWindow.isVisible()) locationWindow.refresh();
		if (menuWindow.isVisible()) menuWindow.refresh();
		if (statusWindow.isVisible()) statusWindow.refresh();
		if (messageWindow.isVisible()) messageWindow.refresh();
		if (helpWindow.isVisible()) helpWindow.refresh();
		// The frame step: each pass of afterPass (and endFrame's changes) waits here for its frame drawn, as the menu's suspend() does.
		suspend();
	}

	/** Before a pending command's screen the player's walk stops on its first (standing) frame, as BattleMover.start sets it. */
	private void stopMotion() {
		playerState.cursor.animation.seek(0);
	}

	/** The encounter transition pauses the game context (setPaused(true)); once the field is released the pause is undone for the battle. */
	private void restoreField() {
		GameContext.getInstance().setPaused(false);
	}

	/** Per-entry counts that playBattleSound tests; the source lacks the table, so every count is 0. */
	private final Counter[] gameData = new Counter[256];
	{
		for (int i = 0; i < gameData.length; i++) {
			gameData[i] = new Counter();
		}
	}

	// Four pieces declare a table without its data (nothing reads them); the source lacks it, so
	// each stands empty.
	static {
		tables = new short[0][];
		SHORT_TABLES = new short[0][];
		frameTable = new short[0][];
		lookupTables = new short[0][];
	}
}
