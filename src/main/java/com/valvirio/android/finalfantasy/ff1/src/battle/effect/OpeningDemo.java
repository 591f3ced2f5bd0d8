/*
 * Plays a frame-stepped sequence of scenes. The scenes are scrolling cloud bands with random
 * lightning sprites, a desert, a sea, a ground view with palette cross-fades, flying crystals with
 * trailing particles, and a burst of light sprites. Each scene is loaded from an inflated resource
 * pack and shows a caption that fades in, holds and fades out. prepare binds the sixteen layers
 * and loads the first scene, afterPass loops once per frame over the stage switch, and finishPass
 * and reset tear everything down. Shared state drives it: stage selects the scene, phaseTimer
 * counts its frames, and transitionMode blocks most scene logic. The end of a mode-2 transition
 * advances stage, so transitions and stages must stay in step.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.WaitState;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.ScreenSprite;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.SpriteArrays;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.SpriteSlots;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.CopyTask;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.DrawState;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.OamEncoder;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.RowTask;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TileCursor;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TransferTask;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.DrawRequest;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.UpperPanel;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.AnimEntry;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.ActionEffect;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.StatBlock;
import com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset.SpriteOffsets;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectInfo;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectLoader;
import com.valvirio.android.finalfantasy.ff1.src.constants.EffectUtil;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.Rect;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.ending.EndingScene;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.render.address.TileAddress;
import com.valvirio.android.finalfantasy.ff1.src.main;
import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.texture.ModelComponent;
import com.valvirio.android.finalfantasy.texture.ResourceCache;
import com.valvirio.android.finalfantasy.texture.Sprite;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import msf.core.BufferPool;
import msf.core.ByteCursor;
import msf.core.IoUtils;
import msf.core.ShortAccessor;

import java.io.IOException;
import java.lang.reflect.Array;

public final class OpeningDemo extends EffectRenderer {
   /**
    * Sparkle motion for the light scene in 8.8 fixed point: left and top hold the per-frame
    * velocity, right and bottom the accumulated position, whose integer part is copied into
    * sparkleStates each frame.
    */
   private Rect4[] motionStates;
   /**
    * Loader slot for the main pack: counter is the id from loadFile, active marks that it must be
    * released, and handles hold the inflated sub-pack buffers that loadImage reads from.
    */
   private ScriptFrame fileSet;
   /**
    * Sixteen targets bound to fixed memory refs in prepare; scenes write their count fields and
    * renderList submits all of them on every pass.
    */
   private BufferRef[] layers;
   /**
    * Spawn data for 4 crystals by 10 trail particles used by animateRipples: pan counts up from a
    * negative delay, while pitch, volume, tempo and length keep the radius, angle and spawn
    * centre.
    */
   private ChannelState[][] particleGrid;
   /**
    * Only their flags are read here: a zero flag lets scrollLayers request a lightning strike on
    * the matching thunder sprite.
    */
   private TileCursor[] soundChannels;
   /**
    * Index 0 is the countdown to the next lightning flash; indices 1 and 2 are one-shot requests
    * to launch thunder sprite 0 or 1.
    */
   private short shootTimers[];
   /**
    * Copy of lineBuffer taken when the stage 9 caption starts, so waveTable can be restored from
    * it when that caption ends.
    */
   private short[] waveSource;
   /**
    * Wrap positions, 0 to 511, of the two scrolling desert layers.
    */
   private short scrollPos[];
   private short[] paletteCopy;
   /**
    * Cloud band scroll positions in 8.8 fixed point; the integer part is the pixel shift of a
    * band.
    */
   private int[] scrollOffsets;
   private boolean running;
   /**
    * Frames spent in the current stage; most stages do their setup on the call where it is still 0
    * and put it back to 0 when they finish.
    */
   private int phaseTimer;
   /**
    * Case index of the afterPass switch; reaching 15 ends the loop and makes runOpening return
    * true.
    */
   private short stage;
   private ActionEffect textLayout;
   private ScreenSprite[] layerSprites;
   /**
    * Animated tile grid of the sea scene; its tile indices are cycled every eighth frame.
    */
   private TileGridRenderer tileMap;
   /**
    * Two saved 256-entry palettes of the ground scene, kept untouched so each cross-fade step
    * blends from the originals rather than from colours already blended.
    */
   private Rect[][] colorTable;
   private OamEncoder timer;
   private short frameIndex;
   /**
    * Calls made into the current caption; playStep sets it back to 0 only once the caption has
    * fully faded out, which callers test with <= 0.
    */
   private int stepCounter;
   // Caption timings per step: hold length and start delay.
   private static Offset[] stepTable;
   /**
    * Colour depth, colour and mode captured in prepare and restored when the sequence stops.
    */
   private EffectSlot savedState;
   private TransferTask streamConfig;
   /**
    * Task that submits all sixteen layers; queued in prepare and again on every pass of afterPass.
    */
   private RowTask renderList;
   private DrawState[] channelBuffers;
   /**
    * Current pixel position of each trail particle, width as x and height as y; the old value is
    * also the starting input of computeOffsets.
    */
   private DrawState[][] spriteBuffers;
   /**
    * Pixel positions of the 64 light sprites, width as x and height as y.
    */
   private DrawState[] sparkleStates;
   private DrawState[] trailBuffers;
   /**
    * Caption style shared by all instances; playStep overwrites it before every caption it
    * creates.
    */
   private static SpriteState fadeLayer;
   /**
    * Gates sprites.render in afterPass; set once a scene has added its sprites and cleared when
    * the thunder sprites are hidden for a closing transition.
    */
   private boolean spritesReady;
   /**
    * True while the stage 9 caption owns the running transition, so that the transition's end does
    * not advance stage.
    */
   private boolean transitioning;
   private float scrollOffset;
   private float animAccum;
   private float animSpeed;
   /**
    * When set, afterPass queues backgroundOverlay once and clears the flag.
    */
   private boolean pendingRefresh;
   /**
    * Pushed onto InputState in the constructor and popped again by reset.
    */
   private WaitState scheduler;
   /**
    * 0 when idle; mode 1 is started as a scene begins and mode 2 as one ends. Only the end of a
    * mode-2 transition can advance stage.
    */
   private short transitionMode;
   /**
    * Transition progress in 8.8 fixed point; its integer part, 0 to 32, is the level passed to
    * ColorMath.blendRows.
    */
   private short transitionPos;
   private short transitionStep;
   /**
    * Passed with lineBuffer and the current level to ColorMath.blendRows on each transition frame.
    */
   private short[] waveTable;
   private short[] waveTarget;
   private CopyTask backgroundOverlay;
   /**
    * Caption opacity from 0 to 16 as computed by playStep.
    */
   private int fadeLevel;
   /**
    * Full-screen panel used for flashes in the sea scene and in stage 9; its visibility is toggled
    * frame by frame.
    */
   private UpperPanel audioMixer;
   private int frameCount;
   /**
    * Pixels per frame added to the desert layer scrolls; it drops from 5 to 1 while the desert
    * layers fade.
    */
   private int scrollSpeed;
   /**
    * Four screen points around (240,158): crystals fly from that centre toward them, trail sprites
    * start on them, and ripples measure the crystals' distance from them.
    */
   private static int[][] anchorPoints;
   /**
    * Static counters cycling 0 to 9, so a looping sound's speed is re-applied every tenth call;
    * being static, they carry their value between runs.
    */
   private static short desertTimer;
   private static short groundTimer;
   /**
    * Keeps the stage 1 sound to one play, because runPhase puts phaseTimer back to 0 while the
    * stage's closing transition is still running.
    */
   private boolean sceneStarted;
   /**
    * Two 480 by 24 bars at y 0 and y 296; they move between task groups 25 and 26 as the sequence
    * starts and as the light scene begins.
    */
   private Sprite[] letterboxBars;
   /**
    * Owns every animated effect sprite; each scene's indices follow the order of its addSprite
    * calls.
    */
   private SpriteManager sprites;
   /**
    * Per-animation effect data: the sprite effect plus the .oti and .aob cursors loaded next to
    * it.
    */
   private SpriteSlots[] effectSlots;
   /**
    * Cursors into the inflated packs, one per loaded image; spriteSheets below are built from
    * them, and resetScene clears both.
    */
   private ByteCursor[] textures;
   private Sprite[] spriteSheets;
   private SpriteWrapper painter;
   /**
    * 1280-byte destination of streamConfig, which copies from row buffer 30.
    */
   private byte[] audioBuffer;

   static {
      // Caption timings, some scaled: scale192(330) is 63360>>8 = 247 frames and scale160(240) is
      // 150. The holds come out as 247, 120, 120, 150, 262, 243, 270 and 225 frames, and the
      // delays as 205, 0, 0, 0, 30, 0, 0 and 30.
      OpeningDemo.stepTable = new Offset[] { new Offset(scale192(330), 205), new Offset(120, 0), new Offset(120, 0), new Offset(scale160(240), 0), new Offset(scale160(420), 30), new Offset(scale160(390), 0), new Offset(scale192(360), 0), new Offset(scale192(300), 30) };
      OpeningDemo.fadeLayer = new SpriteState();
      OpeningDemo.desertTimer = 0;
      OpeningDemo.groundTimer = 0;
      OpeningDemo.anchorPoints = new int[][] { { 240, 58 }, { 420, 158 }, { 240, 258 }, { 60, 158 } };
   }

   /**
    * Allocates every array and its elements up front so later stages only reuse them; prepare
    * replaces fileSet, effectSlots and textures with fresh objects again.
    */
   public OpeningDemo() {
      this.layers = new BufferRef[16];
      int i = 0;
      while (i < this.layers.length) {
         this.layers[i] = new BufferRef();
         ++i;
      }

      this.renderList = new RowTask();
      this.soundChannels = new TileCursor[2];
      i = 0;
      while (i < this.soundChannels.length) {
         this.soundChannels[i] = new TileCursor();
         ++i;
      }

      this.channelBuffers = new DrawState[4];
      i = 0;
      while (i < this.channelBuffers.length) {
         this.channelBuffers[i] = new DrawState();
         ++i;
      }

      this.spriteBuffers = ((DrawState[][]) Array.newInstance(DrawState.class, new int[] { 4, 10 }));
      i = 0;
      while (i < this.spriteBuffers.length) {
         int j = 0;
         while (j < this.spriteBuffers[i].length) {
            this.spriteBuffers[i][j] = new DrawState();
            ++j;
         }

         ++i;
      }

      this.sparkleStates = new DrawState[64];
      i = 0;
      while (i < this.sparkleStates.length) {
         this.sparkleStates[i] = new DrawState();
         ++i;
      }

      this.trailBuffers = new DrawState[2];
      i = 0;
      while (i < this.trailBuffers.length) {
         this.trailBuffers[i] = new DrawState();
         ++i;
      }

      this.timer = new OamEncoder();
      this.audioBuffer = new byte[1280];
      this.streamConfig = new TransferTask();
      this.waveTable = new short[512];
      this.waveTarget = new short[512];
      this.waveSource = new short[512];
      this.paletteCopy = new short[32];
      this.backgroundOverlay = new CopyTask();
      this.shootTimers = new short[3];
      this.scrollOffsets = new int[3];
      this.particleGrid = ((ChannelState[][]) Array.newInstance(ChannelState.class, new int[] { 4, 10 }));
      i = 0;
      while (i < 4) {
         int j2 = 0;
         while (j2 < 10) {
            this.particleGrid[i][j2] = new ChannelState();
            ++j2;
         }

         ++i;
      }

      this.motionStates = new Rect4[64];
      i = 0;
      while (i < 64) {
         this.motionStates[i] = new Rect4();
         ++i;
      }

      this.fileSet = new ScriptFrame();
      this.sprites = new SpriteManager();
      this.effectSlots = new SpriteSlots[8];
      i = 0;
      while (i < this.effectSlots.length) {
         this.effectSlots[i] = new SpriteSlots();
         ++i;
      }

      this.textures = new ByteCursor[8];
      this.spriteSheets = new Sprite[4];
      i = 0;
      while (i < this.spriteSheets.length) {
         this.spriteSheets[i] = new Sprite();
         ++i;
      }

      this.layerSprites = new ScreenSprite[6];
      i = 0;
      while (i < this.layerSprites.length) {
         this.layerSprites[i] = new ScreenSprite();
         ++i;
      }

      this.scrollPos = new short[2];
      this.tileMap = new TileGridRenderer();
      this.colorTable = ((Rect[][]) Array.newInstance(Rect.class, new int[] { 2, 256 }));
      i = 0;
      while (i < this.colorTable.length) {
         int j3 = 0;
         while (j3 < this.colorTable[i].length) {
            this.colorTable[i][j3] = new Rect();
            ++j3;
         }

         ++i;
      }

      this.stage = 0;
      this.painter = new SpriteWrapper();
      this.textLayout = new ActionEffect();
      this.audioMixer = new UpperPanel();
      this.scheduler = new WaitState();
      this.letterboxBars = new Sprite[2];
      i = 0;
      while (i < this.letterboxBars.length) {
         this.letterboxBars[i] = new Sprite();
         ++i;
      }

      this.savedState = new EffectSlot(this);
      // The scheduler stays on the InputState stack until reset pops it, so every instance needs a
      // matching reset.
      InputState.push(this.scheduler);
   }

   /**
    * Integer multiply by 160/256 with truncation: 420 gives 67200>>8 = 262.
    */
   private static int scale160(final int n) {
      return n * 160 >> 8;
   }

   // Looks up a file inside a loaded package and returns a cursor positioned at its data.
   private static ByteCursor loadImage(final String fileName, final ByteCursor byteCursor, final int[] lengthOut) {
      // The value returned by EffectLoader.hash and the name it writes into resolvedName are both
      // needed by findEntry to locate the entry in the package.
      final String[] resolvedName = { null };
      final int nameLength = EffectLoader.hash(fileName, resolvedName);
      final EffectInfo info = EffectLoader.findEntry(resolvedName[0], nameLength, byteCursor);
      // lengthOut is optional and receives the entry size when given; the returned cursor wraps
      // the package data starting at the entry's offset.
      if (lengthOut != null) {
         lengthOut[0] = info.size;
      }
      return new ByteCursor(byteCursor.getData(), info.offset);
   }

   /**
    * Pushes a caption backdrop colour to the painter. The dark flag picks one of two RGB bases,
    * and a nonzero level adds alpha level*16-1 in the top byte: 16 gives 255 and 1 gives 15, while
    * level 0 leaves alpha 0.
    */
   private void drawFade(final int level, final boolean dark) {
      int color;
      if (!dark) {
         color = 16777215;
      }
      else {
         color = 3158064;
      }
      if (level != 0) {
         color |= (level * 16 - 1 << 24);
      }
      this.painter.applyEffectUpdate(0, new StatBlock(0, 0, 0, color, 4));
   }

   /**
    * Advances one caption by one frame. The first call creates the text at opacity 0; later calls
    * wait originY frames, fade in over 42, hold for originX, fade out over 42, then drop the text
    * and reset stepCounter to 0. For Offset(120, 0) the fade-in ends at 42, the hold at 162 and
    * the caption at 204.
    */
   private void playStep(final Offset step, final int index, final boolean dark) {
      final int fadeInEnd = step.originY + 42;
      final int holdEnd = step.originX + fadeInEnd;
      final int fadeOutEnd = holdEnd + 42;
      final int previousStep = this.stepCounter++;
      if (previousStep == 0) {
         // Text is centred at x 240 and raised 18 pixels for each count above one returned by
         // countHitsAt: a count of 3 gives y 151 - 36 = 115.
         final short textY = (short)(151 - (this.painter.countHitsAt(0, index) - 1) * 18);
         int fillColor = -1;
         int textFlags = 16449;
         if (dark) {
            fillColor = -13619152;
            textFlags = 540737;
         }
         OpeningDemo.fadeLayer.set(textFlags, 10, 0, fillColor);
         this.painter.createEffect(240, textY, MemoryUtils.packIntBytes(index), OpeningDemo.fadeLayer);
         this.drawFade(0, dark);
         this.fadeLevel = 0;
      }
      else {
         // Before the delay has passed nothing is written, so the layers keep their previous
         // values.
         if (this.stepCounter < step.originY) {
            return;
         }
         if (this.stepCounter < fadeInEnd) {
            // Two frames per opacity step: 10 frames past the delay gives level 5, and from 32
            // frames on the clamp holds 16.
            this.fadeLevel = (this.stepCounter - step.originY) / 2;
            if (this.fadeLevel > 16) {
               this.fadeLevel = 16;
            }
            this.drawFade(this.fadeLevel, dark);
         }
         else if (this.stepCounter < holdEnd) {
            this.fadeLevel = 16;
            this.drawFade(this.fadeLevel, dark);
         }
         else {
            // Clearing bit 0x100 of layer 12 undoes the bit set below on every active caption
            // frame.
            if (this.stepCounter >= fadeOutEnd) {
               this.painter.update();
               final BufferRef bufferRef = this.layers[12];
               bufferRef.count &= 0xFEFF;
               this.stepCounter = 0;
               return;
            }
            // Mirror of the fade-in; from 34 frames past holdEnd the result is negative, and small
            // negative ints such as -1 have bit 0x8000 set, so it becomes 0.
            this.fadeLevel = 16 - (this.stepCounter - holdEnd) / 2;
            if ((this.fadeLevel & 0x8000) != 0x0) {
               this.fadeLevel = 0;
            }
            this.drawFade(this.fadeLevel, dark);
         }
      }
      // Every active frame sets bit 0x100 of layer 12 and writes layer 14 as (16-level)<<8 |
      // level: level 16 gives 16, level 5 gives 2821 and level 0 gives 4096.
      final BufferRef bufferRef2 = this.layers[12];
      bufferRef2.count |= 0x100;
      this.layers[13].count = 15937;
      this.layers[14].count = (16 - this.fadeLevel << 8 | this.fadeLevel << 0);
   }

   /**
    * Arms a screen transition. transitionStep is 8192/frames in 8.8 fixed point, so 85 frames
    * gives 96, and afterPass ends it once transitionPos>>8 exceeds 32, after 88 passes (96*88 =
    * 8448). The colour is split into its three bytes for setCameraPosition.
    */
   private void startTransition(final short transitionMode, final int frames, final int color) {
      this.transitionMode = transitionMode;
      this.transitionPos = 0;
      this.transitionStep = (short)(8192 / frames);
      GameContext.getInstance().setCameraPosition(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF);
      // Mode 2 goes to setPrimaryCameraX and every other mode to releasePrimary, both with the
      // frame count.
      if (transitionMode == 2) {
         GameContext.getInstance().setPrimaryCameraX(frames);
      }
      else {
         GameContext.getInstance().releasePrimary(frames);
      }
   }

   /**
    * Shared body of the cloud-scene caption stages, idle while a transition runs. Its first frame
    * resets layers and the lightning countdown, then reloads clouds with a fade-in or clears block
    * buffer 0. It then plays caption stepIndex. When the caption ends, fadeOut starts a closing
    * transition and hides the thunder sprites, leaving the stage advance to afterPass; otherwise
    * stage advances at once.
    */
   private void runPhase(final boolean reload, final boolean fadeOut, final int stepIndex) {
      if (this.transitionMode == 0) {
         if (this.phaseTimer++ == 0) {
            this.layers[12].count = 7744;
            this.layers[0].count = 7168;
            this.layers[1].count = 7431;
            this.layers[2].count = 7687;
            this.layers[3].count = 7943;
            this.layers[13].count = 255;
            this.layers[15].count = 0;
            this.layers[8].count = 0;
            this.layers[9].count = 0;
            this.layers[10].count = 0;
            this.layers[11].count = 0;
            this.layers[4].count = 0;
            this.layers[7].count = 0;
            this.stepCounter = 0;
            // First lightning countdown of 3 to 66 frames: 3 plus the low six random bits.
            this.shootTimers[0] = (short)(3L + (MersenneTwister.nextInt() & 0x3FL));
            if (reload) {
                this.scrollOffsets[2] = 0;
                this.scrollOffsets[1] = 0;
                this.scrollOffsets[0] = 0;
                // Step 4 resets the scene before the reload, and loadCloudScene resets it once
                // more itself.
                if (stepIndex == 4) {
                   this.resetScene();
                }
                this.loadCloudScene();
                this.startTransition((short)1, 85, 0);
            }
            else {
               BlendOps.cpuClear(0, TileAddress.getBlockBuffer(0), 16384, 16);
            }
         }
         // An index of 255 skips the caption, so phaseTimer is never put back and the stage never
         // advances from here.
         if (stepIndex != 255) {
            this.playStep(OpeningDemo.stepTable[stepIndex], stepIndex, false);
            // The delay phase keeps stepCounter positive and only the end of the fade-out sets it
            // to 0, so this branch runs once per caption.
            if (this.stepCounter <= 0)  {
               if (fadeOut) {
                   this.startTransition((short)2, 85, 0);
                   for (int i = 0; i <= 1; ++i) {
                      this.sprites.getSprite(i).hide();
                   }
                   this.spritesReady = false;
               }
               else {
                  ++this.stage;
               }
               this.phaseTimer = 0;
            }
         }
      }        
   }

   /**
    * Integer multiply by 192/256 with truncation: 330 gives 63360>>8 = 247.
    */
   private static int scale192(int n) {
      return n * 192 >> 8;
   }

   /**
    * Builds a fresh instance on an emptied buffer pool, runs it through runFade, then tears it
    * down with reset. The result is true only when the sequence reached stage 15; stage is read
    * before memory is collected.
    */
   public static boolean runOpening() throws IOException {
      BufferPool.getInstance().clear();      
      final OpeningDemo opening = new OpeningDemo();
      opening.runFade();
      opening.reset();
      final short stage = opening.stage;
      main.collectMemory();
      return stage >= 15;
   }

   /**
    * Full teardown. resetScene drops scene data and pool buffers, then the main pack's loader flag
    * is cleared only while prepare's active mark is set; the mark is dropped here, so a second
    * call skips that part.
    */
   private void releaseResources() {
      this.resetScene();
      for (int i = 0; i < 4; ++i) {
         this.spriteSheets[i].clear();
      }
      this.tileMap.clear();
      if (this.fileSet.active) {
         this.releaseAudio();
         GameContext.getInstance().setLoaderFlag(this.fileSet.counter, false);
         this.fileSet.counter = 0;
         this.fileSet.active = false;
      }
      this.painter.release();
   }

   /**
    * Clears each slot's sprite effect and drops its two data cursors, then removes every sprite
    * from the manager before the next scene adds its own.
    */
   private void releaseEffects() {
      for (int i = 0; i < 8; ++i) {
         if (this.effectSlots[i].sprite != null) {
             this.effectSlots[i].sprite.clear();
             this.effectSlots[i].sprite = null;
         }
         this.effectSlots[i].texture = null;
         this.effectSlots[i].cursorTexture = null;
      }
      if (this.sprites.getCount() != 0) {
          this.sprites.removeSprites(0, this.sprites.getCount());
      }
   }

   /**
    * Drops the references to both inflated sub-pack buffers in fileSet.handles; the pool memory is
    * cleared separately by resetScene.
    */
   private void releaseAudio() {
      for (int i = 0; i < 2; ++i) {
         if (this.fileSet.handles[i] != null) {
            this.fileSet.handles[i] = null;
         }
      }
   }

   /**
    * Empties the scene before a new pack is loaded. Sheets, tile map and texture cursors are
    * cleared, and the six layer sprites are reset with texture id -1. Effects and pack handles are
    * dropped, and the buffer pool is cleared last, once nothing here refers to it.
    */
   private void resetScene() {
      for (int i = 0; i < 4; ++i) {
         this.spriteSheets[i].clear();
      }
      this.tileMap.clear();
      for (int j = 0; j < 8; ++j) {
         this.textures[j] = null;
      }
      for (int k = 0; k < 6; ++k) {
         this.layerSprites[k].reset();
         this.layerSprites[k].setTextureId(-1);
      }
      this.releaseEffects();
      this.releaseAudio();
      BufferPool.getInstance().clear();
   }

   /**
    * Scrolls the three cloud bands and runs the lightning. Bands of 112, 80 and 128 rows (320 in
    * all) move 1.5, 0.75 and 0.375 pixels per call (384, 192 and 96 in 8.8). Each band is drawn as
    * two sprites, so the 512-wide texture wraps without a gap.
    */
   private void scrollLayers() {
      this.scrollOffsets[0] += 384;
      this.scrollOffsets[1] += 192;
      this.scrollOffsets[2] += 96;
      final int[] bandHeights = { 112, 80, 128 };
      short top = 0;
      for (int i = 0; i < 6; i += 2) {
         // When the shift reaches 512 the integer part is dropped and only the fraction kept,
         // restarting the wrap.
         int shift = this.scrollOffsets[i >> 1] >> 8;
         if (shift >= 512) {
            this.scrollOffsets[i >> 1] &= 0xFF;
            shift = 0;
         }
         // With shift 100 the first sprite covers x 0 to 412 from texture column 100 on, and the
         // second covers x 412 to 512 from columns 0 to 100.
         this.layerSprites[i].setBounds(0, top, 512 - shift, bandHeights[i >> 1]);
         this.layerSprites[i].setTexCoords(shift, top, 512 - shift, bandHeights[i >> 1]);
         this.layerSprites[i + 1].setBounds(512 - shift, top, shift, bandHeights[i >> 1]);
         this.layerSprites[i + 1].setTexCoords(0, top, shift, bandHeights[i >> 1]);
         top += bandHeights[i >> 1];
      }
      // Layers 5 to 7 receive the same pixel shifts as the bands.
      this.layers[5].count = this.scrollOffsets[0] >> 8;
      this.layers[6].count = this.scrollOffsets[1] >> 8;
      this.layers[7].count = this.scrollOffsets[2] >> 8;
      // Lightning starts after 85 frames of the stage and never runs in stage 9. While a
      // transition is active, a pending countdown is cleared and paletteCopy is copied into
      // waveTarget.
      if (this.phaseTimer >= 85 && this.stage != 9) {
         if (this.transitionMode != 0) {
            if (this.shootTimers[0] > 0) {
               this.shootTimers[2] = (this.shootTimers[1] = (this.shootTimers[0] = 0));
               MemoryUtils.copyHalfShorts(this.paletteCopy, this.waveTarget, 32);
            }
         }
         else {
            // At 0 a new delay of 3 to 66 is picked and the band texture ids are restored; the
            // decrement at the end of this call still applies.
            if (this.shootTimers[0] == 0) {
               this.shootTimers[0] = (short)(3L + (MersenneTwister.nextInt() & 0x3FL));
               for (int j = 0; j <= 5; ++j) {
                  this.layerSprites[j].setTextureId(-1);
               }
            }
            else if (this.shootTimers[0] - 2 <= 3) {
               for (int k = 0; k <= 5; ++k) {
                  this.layerSprites[k].setTextureId(-4411);
               }
               if (this.shootTimers[0] == 3) {
                  if (this.soundChannels[0].getFlags() == 0 && (MersenneTwister.nextInt() & 0x7L) == 0x0L) {
                      this.shootTimers[1] = 1;
                  }
                  if (this.soundChannels[1].getFlags() == 0 && (MersenneTwister.nextInt() & 0x7L) == 0x0L) {
                      this.shootTimers[2] = 1;
                  }
               }
            }
            // Launches thunder sprite 0 from x divideByTwo(0). It jumps right by divideByTwo(288)
            // when sprite 1 is active with curX below 240, or on a coin flip when sprite 1 is
            // idle. It then gains a random 32 to 158 (32 plus twice the low six bits). Height is
            // fixed at 158, the data frame is random, and sound 319 plays.
            if (this.shootTimers[1] != 0) {
               this.shootTimers[1] = 0;
               this.sprites.getSprite(0).setCurX(GlStateSetup.divideByTwo(0));
               if (this.sprites.getSprite(1).isActive()) {
                  if (this.sprites.getSprite(1).getCurX() < 240) {
                     final short x = (short)this.sprites.getSprite(0).getCurX();
                     this.sprites.getSprite(0).setCurX(x + GlStateSetup.divideByTwo(288));
                  }
               }
               else if ((MersenneTwister.nextInt() & 0x1L) != 0x0L) {
                  final short x = (short)this.sprites.getSprite(0).getCurX();
                  this.sprites.getSprite(0).setCurX(x + GlStateSetup.divideByTwo(288));
               }
               final short x = (short)this.sprites.getSprite(0).getCurX();
               this.sprites.getSprite(0).setCurX(x + GlStateSetup.divideByTwo((int)(32L + ((MersenneTwister.nextInt() & 0x3FL) << 1))));
               this.sprites.getSprite(0).setCurY(GlStateSetup.divideByTwoOffset(158));
               if ((MersenneTwister.nextInt() & 0x1L) != 0x0L) {
                   this.sprites.getSprite(0).setDataFrame(1);
               }
               else {
                   this.sprites.getSprite(0).setDataFrame(268435457);
               }
               this.sprites.getSprite(0).showWith(0, false);
               this.sprites.getSprite(0).activate();
               SoundEffects.playSe(319);
            }
            // Same launch for thunder sprite 1, checked against sprite 0.
            if (this.shootTimers[2] != 0) {
               this.shootTimers[2] = 0;
               this.sprites.getSprite(1).setCurX(GlStateSetup.divideByTwo(0));
               if (this.sprites.getSprite(0).isActive()) {
                  if (this.sprites.getSprite(0).getCurX() < 240) {
                     final short x = (short)this.sprites.getSprite(1).getCurX();
                     this.sprites.getSprite(1).setCurX(x + GlStateSetup.divideByTwo(288));
                  }
               }
               else if ((MersenneTwister.nextInt() & 0x1L) != 0x0L) {
                  final short x = (short)this.sprites.getSprite(1).getCurX();
                  this.sprites.getSprite(1).setCurX(x + GlStateSetup.divideByTwo(288));
               }
               final short x = (short)this.sprites.getSprite(1).getCurX();
               this.sprites.getSprite(1).setCurX(x + GlStateSetup.divideByTwo((int)(32L + ((MersenneTwister.nextInt() & 0x3FL) << 1))));
               this.sprites.getSprite(1).setCurY(GlStateSetup.divideByTwoOffset(158));
               if ((MersenneTwister.nextInt() & 0x1L) != 0x0L) {
                   this.sprites.getSprite(1).setDataFrame(1);
               }
               else {
                   this.sprites.getSprite(1).setDataFrame(268435457);
               }
               this.sprites.getSprite(1).showWith(1, false);
               this.sprites.getSprite(1).activate();
               SoundEffects.playSe(319);
            }
            --this.shootTimers[0];
         }
      }
   }

   /**
    * Loads the cloud scene. The cloud pack is inflated into a pool buffer sized by the int at
    * offset 4 of the packed data. Its image backs six band sprites whose bounds stay zero until
    * scrollLayers sets them. The thunder pack goes into a plain byte array, and its image, .oti
    * and .aob data back two hidden thunder sprites at indices 0 and 1.
    */
   private void loadCloudScene() {
      this.resetScene();
      final int[] sizeOut = { 0 };
      final ByteCursor cloudPack = GameContext.getInstance().loadSlotResource(this.fileSet.counter, "opdemo_cloud.pck", sizeOut);
      final int cloudSize = cloudPack.getInt(4);
      this.fileSet.handles[0] = BufferPool.getInstance().allocate(cloudSize);
      EffectUtil.inflate(cloudPack, this.fileSet.handles[0]);
      final int[] lengthOut = { 0 };
      this.textures[0] = loadImage("cloud.png", this.fileSet.handles[0], lengthOut);
      this.spriteSheets[0].loadTextureFrom(this.textures[0], 2);
      byte depthOffset = 0;
      for (int i = 0; i < 6; i += 2) {
         this.layerSprites[i].setLayer(GameContext.getInstance().getSpriteSystem());
         this.layerSprites[i].setLayerIndex(depthOffset + 8);
         this.layerSprites[i].setBuffer(this.spriteSheets[0]);
         this.layerSprites[i].setBounds(0, 0, 0, 0);
         this.layerSprites[i].setTexCoords(0, 0, 0, 0);
         this.layerSprites[i].setTextureId(-1);
         this.layerSprites[i].attach();
         this.layerSprites[i + 1].setLayer(GameContext.getInstance().getSpriteSystem());
         this.layerSprites[i + 1].setLayerIndex(depthOffset + 8);
         this.layerSprites[i + 1].setBuffer(this.spriteSheets[0]);
         this.layerSprites[i + 1].setBounds(0, 0, 0, 0);
         this.layerSprites[i + 1].setTexCoords(0, 0, 0, 0);
         this.layerSprites[i + 1].setTextureId(-1);
         this.layerSprites[i + 1].attach();
         // Each pair shares a layer index: 8 for the top band, then 7 and 6.
         --depthOffset;
      }
      final ByteCursor thunderPack = GameContext.getInstance().loadSlotResource(this.fileSet.counter, "opdemo_Thunder.pck", sizeOut);
      final int thunderSize = thunderPack.getInt(4);
      this.fileSet.handles[1] = new ByteCursor(new byte[thunderSize], 0);
      EffectUtil.inflate(thunderPack, this.fileSet.handles[1]);
      lengthOut[0] = 0;
      final ByteCursor thunderImage = loadImage("Thunder.png", this.fileSet.handles[1], lengthOut);
      this.effectSlots[0].sprite = new SpriteEffect(thunderImage, 3, 3);
      this.effectSlots[0].texture = loadImage("Thunder.oti", this.fileSet.handles[1], null);
      this.effectSlots[0].cursorTexture = loadImage("Thunder.aob", this.fileSet.handles[1], null);
      final AnimEntry[] entries = { new AnimEntry(0, 0, 1), new AnimEntry(0, 0, 1) };
      for (int j = 0; j <= 1; ++j) {
         this.sprites.addSprite(this.effectSlots[0].sprite, this.effectSlots[0].texture, this.effectSlots[0].cursorTexture, entries[j], j - 0);
         this.sprites.getSprite(j).setEffect(this.effectSlots[0].sprite);
         this.sprites.getSprite(j).setOrigin(this.effectSlots[0].texture);
         this.sprites.getSprite(j).setTarget(this.effectSlots[0].cursorTexture);
         this.sprites.getSprite(j).hide();
         this.sprites.getSprite(j).resume();
         this.sprites.getSprite(j).setLayer(1);
      }
      // Only from here on may afterPass render the sprites.
      this.spritesReady = true;
   }

   /**
    * Moves the four crystals from (240,158) toward their anchors, each direction being the anchor
    * offset divided by 265, so at frame 265 a crystal sits on its anchor. For anchor (240,58) at
    * frame 132, y is 158 + (int)(-100/265*132) = 158 - 49 = 109. Sound 308 plays at frame 205, and
    * frameCount stops at 265.
    */
   private void moveSprites() {
      final float[][] directions = { { (OpeningDemo.anchorPoints[0][0] - 240) / 265.0f, (OpeningDemo.anchorPoints[0][1] - 158) / 265.0f }, { (OpeningDemo.anchorPoints[1][0] - 240) / 265.0f, (OpeningDemo.anchorPoints[1][1] - 158) / 265.0f }, { (OpeningDemo.anchorPoints[2][0] - 240) / 265.0f, (OpeningDemo.anchorPoints[2][1] - 158) / 265.0f }, { (OpeningDemo.anchorPoints[3][0] - 240) / 265.0f, (OpeningDemo.anchorPoints[3][1] - 158) / 265.0f } };
      if (this.frameCount == 205) {
         SoundEffects.playSe(308);
      }
      int row = 0;
      for (int i = 0; i <= 3; ++i) {
         if (this.frameCount < 265) {
            this.sprites.getSprite(i).setCurX(GlStateSetup.divideByTwo((int)(directions[row][0] * this.frameCount) + 240));
            this.sprites.getSprite(i).setCurY(GlStateSetup.divideByTwoOffset((int)(directions[row][1] * this.frameCount) + 158));
         }
         ++row;
      }
      if (this.frameCount < 265) {
          ++this.frameCount;
      }
   }

   /**
    * Crystals 0 to 3 go to (240,158); trail sprites 4 to 43 go to anchor (j-4)%4, so sprite 9 uses
    * anchor 1 at (420,158).
    */
   private void resetSprites() {
      for (int i = 0; i <= 3; ++i) {
         this.sprites.getSprite(i).setCurX(GlStateSetup.divideByTwo(240));
         this.sprites.getSprite(i).setCurY(GlStateSetup.divideByTwoOffset(158));
      }
      for (int j = 4; j <= 43; ++j) {
         this.sprites.getSprite(j).setCurX(GlStateSetup.divideByTwo(OpeningDemo.anchorPoints[(j - 4) % 4][0]));
         this.sprites.getSprite(j).setCurY(GlStateSetup.divideByTwoOffset(OpeningDemo.anchorPoints[(j - 4) % 4][1]));
      }
   }

   /**
    * Stage 13, for 90 frames. The crystals spiral around a centre moving from x 240 to 360 at y
    * 118, each radius shrinking linearly from that crystal's anchor distance to 0. Each crystal's
    * ten trail particles spawn in turn and circle their own spawn point. After frame 90 the stage
    * advances.
    */
   private void animateRipples() {
      if (this.phaseTimer++ == 0) {
         // The generator is reseeded from its own output, and particle delays are set to
         // (j+1)*-10, so particle 0 appears after 10 frames and particle 9 after 100.
         MersenneTwister.seed(MersenneTwister.nextInt());
         for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 10; ++j) {
               this.particleGrid[i][j].pan = (short)((j + 1) * -10);
            }
         }
         SoundEffects.playSe(153);
      }
      else {
         if (this.phaseTimer > 90) {
            this.phaseTimer = 0;
            ++this.stage;
            return;
         }
         final float progress = this.phaseTimer / 90.0f;
         final int centerX = (int)(120.0f * progress) + 240;
         for (int k = 0; k < 4; ++k) {
            final int anchorX = OpeningDemo.anchorPoints[k][0];
            final int anchorY = OpeningDemo.anchorPoints[k][1];
            // At phaseTimer 45: progress is 0.5 and the centre x is 300. Anchor 0 at (240,58) is
            // sqrt(3600+3600) = 84 away, so the radius is 42, and the angle is 45*728>>8 = 127
            // plus 192 before wrapping.
            final int distance = (int)MatrixMath.sqrt((anchorX - centerX) * (anchorX - centerX) + (anchorY - 118) * (anchorY - 118));
            final int radius = (int)(distance * (1.0f - progress));
            final short angle = (short)IoUtils.wrapIndex((this.phaseTimer * 728 >> 8) + (k * 64 + 192), 255);
            final short[] outX = new short[1];
            final short[] outY = new short[1];
            SpriteOffsets.computeOffsets(outX, outY, centerX, 118, angle, radius);
            this.sprites.getSprite(k).setCurX(GlStateSetup.divideByTwo(outX[0]));
            this.sprites.getSprite(k).setCurY(GlStateSetup.divideByTwoOffset(outY[0]));
            this.sprites.getSprite(k).activate();
            for (int l = 0; l < 10; ++l) {
               final ChannelState particleState = this.particleGrid[k][l];
               // Crystal k owns trail sprites k*10+4 to k*10+13, so k 1 and l 2 use sprite 16.
               final int spriteIndex = k * 10 + (l + 4);
               ++particleState.pan;
               // On spawn the particle keeps radius and angle with small random jitter and the
               // current centre, so it circles where it was born.
               if (particleState.pan == 0) {
                  particleState.pitch = MersenneTwister.nextInt() % 8 - 4 + radius;
                  particleState.volume = (short)IoUtils.wrapIndex(MersenneTwister.nextInt() % 10 - 5 + angle, 255);
                  particleState.tempo = centerX;
                  particleState.length = 118;
                  this.sprites.getSprite(spriteIndex).activate();
               }
               else if (particleState.pan > 0) {
                  ++particleState.volume;
                  particleState.volume = (short)IoUtils.wrapIndex(particleState.volume, 255);
                  final short[] trailX = new short[1];
                  final short[] trailY = new short[1];
                  trailX[0] = (short)this.spriteBuffers[k][l].width;
                  trailY[0] = (short)this.spriteBuffers[k][l].height;
                  SpriteOffsets.computeOffsets(trailX, trailY, particleState.tempo, particleState.length, particleState.volume, particleState.pitch);
                  this.spriteBuffers[k][l].width = trailX[0];
                  this.spriteBuffers[k][l].height = trailY[0];
                  final int firstIndex = (short)k * 10 + 4;
                  int doneCount = 0;
                  for (int m = 0; m < 10; ++m) {
                     if (!this.sprites.getSprite(firstIndex + m).isActive()) {
                        ++doneCount;
                     }
                  }
                  // Once all ten sprites of the group report inactive, the particle is rearmed
                  // with a 10-frame delay and hidden.
                  if (doneCount >= 10) {
                     particleState.pan = -10;
                     this.sprites.getSprite(spriteIndex).hide();
                  }
                  else {
                     // One animation frame per 10 frames of age, applied only while below the
                     // buffer's readCount.
                     final int frame = particleState.pan / 10;
                     if (frame < this.sprites.getSprite(spriteIndex).getBuffer().readCount()) {
                        this.sprites.getSprite(spriteIndex).setSlot(frame);
                     }
                     this.sprites.getSprite(spriteIndex).setCurX(GlStateSetup.divideByTwo(this.spriteBuffers[k][l].width));
                     this.sprites.getSprite(spriteIndex).setCurY(GlStateSetup.divideByTwoOffset(this.spriteBuffers[k][l].height));
                  }
               }
            }
         }
      }
   }

   /**
    * Stage 14, run only with no transition active. The first call returns the letterbox bars to
    * group 25 and starts a closing transition. It builds the final scene from the crystal pack
    * still in handles[0]: a 192 by 192 image at (256,40) and 64 light sprites at (365,123). A
    * later idle call with id 152 inactive stops the loop and advances stage.
    */
   private void setupLightScene() {
      if (this.transitionMode == 0) {
         if (this.phaseTimer++ == 0) {
            this.layers[12].count = 4672;
            this.layers[1].count = 7428;
            this.layers[2].count = 0;
            this.layers[13].count = 8784;
            this.layers[15].count = 0;
            this.layers[14].count = 4112;
            this.layers[4].count = 0;
            this.layers[8].count = 0;
            this.layers[5].count = 0;
            this.layers[9].count = 0;
            this.layers[6].count = 0;
            this.layers[10].count = 0;
            this.layers[7].count = 0;
            this.layers[11].count = 0;
            SoundEffects.playSe(152);
            final TaskManager taskManager = GameContext.getInstance().getSpriteSystem();
            for (int i = 0; i < this.letterboxBars.length; ++i) {
               taskManager.removeTaskFromGroup(26, this.letterboxBars[i].getPosition());
               taskManager.addTaskToGroup(25, this.letterboxBars[i].getPosition());
            }
            this.startTransition((short)2, 85, 524287);
            this.releaseEffects();
            final int[] lengthOut = { 0 };
            this.textures[0] = loadImage("hikari.png", this.fileSet.handles[0], lengthOut);
            this.spriteSheets[0].loadTextureFrom(this.textures[0], 2);
            this.layerSprites[0].setLayerIndex(1);
            this.layerSprites[0].setLayer(GameContext.getInstance().getSpriteSystem());
            this.layerSprites[0].setBuffer(this.spriteSheets[0]);
            this.layerSprites[0].setBounds(256, 40, 192, 192);
            this.layerSprites[0].setTexCoords(0, 0, 192, 192);
            this.layerSprites[0].attach();
            lengthOut[0] = 0;
            final ByteCursor lightImage = loadImage("light.png", this.fileSet.handles[0], lengthOut);
            this.effectSlots[0].sprite = new SpriteEffect(lightImage, 3, 3);
            this.effectSlots[0].texture = loadImage("light.oti", this.fileSet.handles[0], null);
            this.effectSlots[0].cursorTexture = loadImage("light.aob", this.fileSet.handles[0], null);
            final AnimEntry[] entries = { new AnimEntry(0, 0, 0) };
            // All 64 sprites share effect slot 0 and start active on frame slot 0.
            for (int j = 0; j <= 63; ++j) {
               this.sprites.addSprite(this.effectSlots[0].sprite, this.effectSlots[0].texture, this.effectSlots[0].cursorTexture, entries[0], 0);
               this.sprites.getSprite(j).setEffect(this.effectSlots[0].sprite);
               this.sprites.getSprite(j).setOrigin(this.effectSlots[0].texture);
               this.sprites.getSprite(j).setTarget(this.effectSlots[0].cursorTexture);
               this.sprites.getSprite(j).setSlot(0);
               this.sprites.getSprite(j).resume();
               this.sprites.getSprite(j).activate();
               this.sprites.getSprite(j).setOffset(0);
               this.sparkleStates[j].width = 365;
               this.sparkleStates[j].height = 123;
               // Velocities in 8.8 fixed point. For a non-negative random value, x gets
               // (-624..527)*2 = -1248..1054, about -4.9 to 4.1 pixels per frame, and y gets
               // -1024..1278.
               this.motionStates[j].left = (MersenneTwister.nextInt() % 1152 + 128 - 752 << 1);
               this.motionStates[j].top = (MersenneTwister.nextInt() % 1152 + 128 - 640 << 1);
               this.motionStates[j].right = this.sparkleStates[j].width << 8;
               this.motionStates[j].bottom = this.sparkleStates[j].height << 8;
               this.sprites.getSprite(j).setCurX(GlStateSetup.divideByTwo(this.sparkleStates[j].width));
               this.sprites.getSprite(j).setCurY(GlStateSetup.divideByTwoOffset(this.sparkleStates[j].height));
            }
            this.effectSlots[0].sprite.copyPaletteCell(4);
            this.spritesReady = true;
         }
         else if (!GameContext.getInstance().isSpriteActive(152)) {
            this.running = false;
            this.phaseTimer = 0;
            ++this.stage;
         }
      }
   }

   /**
    * From the third frame on, each sparkle moves by its velocity while strictly inside 480 by 320.
    * Once outside it is hidden and stays put, since the bounds check keeps failing. With x
    * velocity -1248 it loses 4.875 pixels per frame and is past the left edge after 75 moves.
    */
   private void moveLightSprites() {
      ++this.phaseTimer;
      if (this.phaseTimer >= 3) {
         for (int i = 0; i <= 63; ++i) {
            if (this.sparkleStates[i].width > 0 && this.sparkleStates[i].width < 480 && this.sparkleStates[i].height > 0 && this.sparkleStates[i].height < 320) {
                this.motionStates[i].right += this.motionStates[i].left;
                this.motionStates[i].bottom += this.motionStates[i].top;
                this.sparkleStates[i].width = this.motionStates[i].right >> 8;
                this.sparkleStates[i].height = this.motionStates[i].bottom >> 8;
                this.sprites.getSprite(i).setCurX(GlStateSetup.divideByTwo(this.sparkleStates[i].width));
                this.sprites.getSprite(i).setCurY(GlStateSetup.divideByTwoOffset(this.sparkleStates[i].height));
            }
            else {
               this.sprites.getSprite(i).hide();
            }
         }
      }
   }

   /**
    * Opening transition of 85 frames with colour 0.
    */
   private void startFadeIn() {
      this.startTransition((short)1, 85, 0);
   }

   /**
    * Pops the scheduler pushed by the constructor, releases all scene data and detaches the three
    * tasks; runOpening calls it after runFade returns.
    */
   @Override
   public final void reset() {
      InputState.pop();
      this.releaseResources();
      this.streamConfig.detach();
      this.backgroundOverlay.detach();
      this.renderList.detach();
      this.audioMixer.reset();
   }

   /**
    * Sets up the first scene. The current colour depth, colour and mode are saved for the end. The
    * sixteen layers get memory refs and start values, and fresh fileSet, effectSlots and textures
    * replace the old ones. The main pack is opened, captions are loaded into painter, and the
    * cloud scene is loaded before the opening transition starts.
    */
   @Override
   public final void prepare() throws IOException {
      GameContext.getInstance().hideSprite(4);
      this.sceneStarted = false;
      this.savedState.x = this.getColorDepth();
      this.savedState.y = this.getColor();
      this.savedState.z = this.getMode();
      BlendOps.cpuClear(0, MemoryUtils.secondaryBufferRef(), 98304, 16);
      this.phaseTimer = 0;
      this.stepCounter = 0;
      this.frameCount = 0;
      this.running = true;
      this.layers[0].buffer = MemoryUtils.refAt8();
      this.layers[1].buffer = MemoryUtils.refAt10();
      this.layers[2].buffer = MemoryUtils.refAt12();
      this.layers[3].buffer = MemoryUtils.refAt14();
      this.layers[12].buffer = MemoryUtils.refAt0();
      this.layers[13].buffer = MemoryUtils.refAt80();
      this.layers[14].buffer = MemoryUtils.refAt82();
      this.layers[15].buffer = MemoryUtils.refAt84();
      this.layers[4].buffer = MemoryUtils.refAt16();
      this.layers[8].buffer = MemoryUtils.refAt18();
      this.layers[5].buffer = MemoryUtils.refAt20();
      this.layers[9].buffer = MemoryUtils.refAt22();
      this.layers[6].buffer = MemoryUtils.refAt24();
      this.layers[10].buffer = MemoryUtils.refAt26();
      this.layers[7].buffer = MemoryUtils.refAt28();
      this.layers[11].buffer = MemoryUtils.refAt30();
      this.layers[12].count = 3648;
      this.layers[0].count = 7168;
      this.layers[1].count = 7431;
      this.layers[2].count = 7687;
      this.layers[3].count = 7943;
      this.layers[13].count = 255;
      this.layers[15].count = 0;
      this.layers[4].count = 0;
      this.layers[8].count = 0;
      this.layers[5].count = 0;
      this.layers[9].count = 0;
      this.layers[6].count = 0;
      this.layers[10].count = 0;
      this.layers[7].count = 0;
      this.layers[11].count = 0;
      this.scrollPos = new short[2];
      this.fileSet = new ScriptFrame();
      this.effectSlots = new SpriteSlots[8];
      for (int i = 0; i < this.effectSlots.length; ++i) {
         this.effectSlots[i] = new SpriteSlots();
      }
      this.textures = new ByteCursor[8];
      this.frameIndex = 0;
      this.animSpeed = 0.0f;
      this.animAccum = 0.0f;
      this.spritesReady = false;
      this.fileSet.counter = GameContext.getInstance().loadFile(3, "opdemo.pck");
      // A zero counter means no slot was opened, so releaseResources skips clearing the loader
      // flag.
      if (this.fileSet.counter != 0) {
         this.fileSet.active = true;
      }
      for (int j = 0; j < 256; ++j) {
         this.colorTable[0][j].left = 0;
         this.colorTable[0][j].top = 0;
         this.colorTable[0][j].right = 0;
         this.colorTable[0][j].bottom = 0;
      }
      final String[] messageFiles = { "opening.msg" };
      SpriteArrays.loadSpritePack(this.painter, "fm_op_demo", messageFiles, (short)1);
      this.textLayout.setSpeedBonus(36);
      this.painter.setEffect(this.textLayout);
      this.transitioning = false;
      final TaskManager taskManager = GameContext.getInstance().getSpriteSystem();
      // Bars of 480 by 24 at y 0 and y 296 cover the top and bottom of the 320-row screen.
      this.letterboxBars[0].setRect(0.0f, 0.0f, 480.0f, 24.0f);
      this.letterboxBars[1].setRect(0.0f, 296.0f, 480.0f, 24.0f);
      for (int k = 0; k < this.letterboxBars.length; ++k) {
         this.letterboxBars[k].setTextureId(-16777216);
         taskManager.addTaskToGroup(25, this.letterboxBars[k].getPosition());
      }
      GameContext.getInstance().clearDrawList();
      this.setMode(-1);
      this.loadCloudScene();
      // Copies 512 shorts of the primary buffer into lineBuffer, the rows that transitions blend.
      final ShortAccessor shortAccessor = new ShortAccessor(MemoryUtils.primaryBufferRef());
      for (int l = 0; l < 512; ++l) {
         this.lineBuffer[l] = (short)shortAccessor.getValue(l);
      }
      this.startTransition((short)1, 85, 16777215);
      // streamConfig copies row buffer 30 into the 1280-byte audioBuffer; stage 4 sets the same
      // fields again.
      this.streamConfig.source = TileAddress.getRowBuffer(30);
      this.streamConfig.target = new ByteCursor(this.audioBuffer, 0);
      this.streamConfig.count = this.audioBuffer.length;
      this.renderList.rows = this.layers;
      this.renderList.count = this.layers.length;
      this.taskList.add(this.renderList);
      this.stage = 0;
   }

   @Override
   public final void onSuspend() {
      super.onSuspend();
   }

   // Runs the opening sequence; each stage advances once per elapsed frame.
   @Override
   public final void afterPass() throws IOException {
      // One pass per frame: the stage logic runs FrameTimer.scale times so the sequence keeps its
      // pace when frames are skipped, then any transition advances once, rendering is queued, and
      // the loop suspends.
      while (true) {
         this.painter.isReady();
         this.painter.setQueueIndex(0);
         this.timer.reset();
         // advance is read before pushScale, and popScale after the loop restores the scale.
         int advance = FrameTimer.scale;
         FrameTimer.pushScale();
         int i = 0;
         while (i < advance) {
            switch (this.stage) {
               case 0: {
                  // Stage 0 waits for the opening transition started in prepare, then moves the
                  // letterbox bars from group 25 to 26 and moves on while the clouds scroll.
                  if (this.transitionMode == 0) {
                     final TaskManager taskManager = GameContext.getInstance().getSpriteSystem();
                     for (int j = 0; j < this.letterboxBars.length; ++j) {
                        taskManager.removeTaskFromGroup(25, this.letterboxBars[j].getPosition());
                        taskManager.addTaskToGroup(26, this.letterboxBars[j].getPosition());
                     }
                     ++this.stage;
                  }
                  this.scrollLayers();
                  break;
               }
               case 1: {
                  // sceneStarted keeps sound 27 to one play, because runPhase puts phaseTimer back
                  // to 0 while this stage's closing transition still runs.
                  if (this.phaseTimer == 0 && !this.sceneStarted) {
                      this.sceneStarted = true;
                      SoundEffects.playSe(27);
                  }
                  // Caption 0, delayed 205 frames with a 247-frame hold, followed by a closing
                  // transition whose end moves to stage 2.
                  this.runPhase(false, true, 0);
                  this.scrollLayers();
                  break;
               }
               case 2: {
                  if (this.transitionMode == 0) {
                     // Desert setup on the first idle frame. The background goes on sprite 0 at
                     // index 1, and the parallax image on sprites 1 to 4 at indices 3 to 6.
                     // Even-numbered sprites start with zero width at x 480 until the scroll code
                     // below sizes them.
                     if (this.phaseTimer++ == 0) {
                        this.layers[12].count = 32576;
                        this.layers[12].count = 3648;
                        this.layers[2].count = 15621;
                        this.layers[3].count = 7942;
                        this.layers[13].count = 255;
                        this.layers[15].count = 0;
                        this.resetScene();
                        final int[] sizeOut = { 0 };
                        final ByteCursor desertPack = GameContext.getInstance().loadSlotResource(this.fileSet.counter, "opdemo_desert.pck", sizeOut);
                        final int desertSize = desertPack.getInt(4);
                        this.fileSet.handles[0] = BufferPool.getInstance().allocate(desertSize);
                        EffectUtil.inflate(desertPack, this.fileSet.handles[0]);
                        final int[] lengthOut = { 0 };
                        this.textures[0] = loadImage("desert.png", this.fileSet.handles[0], lengthOut);
                        this.spriteSheets[0].loadTextureFrom(this.textures[0], 2);
                        lengthOut[0] = 0;
                        this.textures[1] = loadImage("desert_pd.png", this.fileSet.handles[0], lengthOut);
                        this.spriteSheets[1].loadTextureFrom(this.textures[1], 2);
                        this.layerSprites[0].setLayer(GameContext.getInstance().getSpriteSystem());
                        this.layerSprites[0].setLayerIndex(1);
                        this.layerSprites[0].setBuffer(this.spriteSheets[0]);
                        this.layerSprites[0].setTextureId(-1);
                        this.layerSprites[0].attach();
                        this.layerSprites[0].setBounds(0, 0, 512, 320);
                        this.layerSprites[0].setTexCoords(0, 0, 512, 320);
                        this.scrollOffset = 0.0f;
                        int depthOffset = 0;
                        for (int k = 1; k <= 4; ++k) {
                           this.layerSprites[k].setLayer(GameContext.getInstance().getSpriteSystem());
                           this.layerSprites[k].setLayerIndex(depthOffset + 3);
                           this.layerSprites[k].setBuffer(this.spriteSheets[1]);
                           this.layerSprites[k].setTextureId(-1);
                           this.layerSprites[k].attach();
                           if ((k & 0x1) == 0x0) {
                              this.layerSprites[k].setBounds(480, 0, 0, 320);
                              this.layerSprites[k].setTexCoords(0, 0, 512, 320);
                           }
                           else {
                              this.layerSprites[k].setBounds(0, 0, 512, 320);
                              this.layerSprites[k].setTexCoords(0, 0, 512, 320);
                           }
                           ++depthOffset;
                           depthOffset = (byte)depthOffset;
                        }
                        this.frameCount = 0;
                        this.scrollSpeed = 5;
                        SoundEffects.playSe(155);
                        this.startFadeIn();
                     }
                     // At frame 60 looping sound 155 gets speed 360; afterwards desertTimer
                     // re-applies it every tenth call while it stays active.
                     if (this.phaseTimer == 60) {
                        GameContext.getInstance().setSpriteSpeed(155, 360.0f);
                     }
                     else if (this.phaseTimer > 60) {
                        if (OpeningDemo.desertTimer++ == 0 && GameContext.getInstance().isSpriteActive(155)) {
                           GameContext.getInstance().setSpriteSpeed(155, 360.0f);
                        }
                        OpeningDemo.desertTimer %= 10;
                     }
                     // Until frame 180 the parallax layers fade out: progress = ((t-60)<<8)/120,
                     // fade = (256-progress)*16>>8, and scrollSpeed = ((256-progress)*4>>8)+1. At
                     // t 120 that gives progress 128, fade 8, speed 3 and layer 14 = 8<<8|8 =
                     // 2056. Before frame 60 progress is negative.
                     if (this.phaseTimer <= 240) {
                        final int fadeProgress = (this.phaseTimer - 60 << 8) / 120;
                        if (fadeProgress < 256) {
                           final int remaining = 256 - fadeProgress;
                           final short fade = (short)(remaining * 16 >> 8);
                           this.scrollSpeed = (remaining * 4 >> 8) + 1;
                           this.layers[13].count = 2118;
                           this.layers[14].count = (16 - fade << 8 | fade << 0);
                           for (int l = 1; l <= 4; ++l) {
                              if (fade != 0) {
                                 this.layerSprites[l].setTextureId(0xFFFFFF | (fade << 4 << 24) - 1);
                              }
                              else {
                                 this.layerSprites[l].setTextureId(16777215);
                              }
                           }
                        }
                        else {
                           // Between frames 180 and 240 the row buffer is cleared and layers 13
                           // and 14 are zeroed.
                           BlendOps.cpuClear(671, TileAddress.getRowBuffer(29), 2048, 16);
                           this.layers[13].count = 0;
                           this.layers[14].count = 0;
                        }
                     }
                     else {
                        // After frame 240 caption 1 runs with a 120-frame hold, then the closing
                        // transition starts.
                        GameContext.getInstance().setSpriteState(155);
                        this.playStep(OpeningDemo.stepTable[1], 1, false);
                        if (this.stepCounter <= 0) {
                            this.startTransition((short)2, 85, 0);
                            this.phaseTimer = 0;
                        }
                     }
                  }
                  // Scrolling continues during transitions for 300 frames. The background slides
                  // left by up to 32 pixels (32/300 = 0.10666667 per frame). The two parallax
                  // layers wrap at 512 by splitting each across two sprites, the second layer one
                  // pixel per frame slower.
                  ++this.frameCount;
                  if (this.frameCount <= 300) {
                     final int scroll = (int)(this.frameCount / 300.0f * 32.0f);
                     this.scrollOffset += 0.10666667f;
                     if (this.scrollOffset > 32.0f) {
                        this.scrollOffset = 32.0f;
                     }
                     this.layers[5].count += this.scrollSpeed;
                     this.layers[9].count = 0;
                     this.layers[6].count += this.scrollSpeed - 1;
                     this.layers[10].count = 0;
                     this.layers[7].count = scroll;
                     this.layers[11].count = 0;
                     this.layerSprites[0].setBounds((int)(-this.scrollOffset), 0, 512, 320);
                     this.layerSprites[0].setTexCoords(0, 0, 512, 320);
                     this.scrollPos[0] += this.scrollSpeed;
                     this.scrollPos[1] += this.scrollSpeed - 1;
                     // Layer 0 drives sprites 1 and 2, and layer 1 drives sprites 3 and 4.
                     for (int layer = 0; layer < 2; ++layer) {
                        if (this.scrollPos[layer] >= 512) {
                           this.scrollPos[layer] -= 512;
                        }
                        this.layerSprites[(layer << 1) + 1].setBounds(0, 0, 512 - this.scrollPos[layer], 320);
                        this.layerSprites[(layer << 1) + 1].setTexCoords(this.scrollPos[layer], 0, 512 - this.scrollPos[layer], 320);
                        this.layerSprites[(layer << 1) + 1 + 1].setBounds(512 - this.scrollPos[layer], 0, this.scrollPos[layer], 320);
                        this.layerSprites[(layer << 1) + 1 + 1].setTexCoords(0, 0, this.scrollPos[layer], 320);
                     }
                  }
                  break;
               }
               // Stages 3, 5 and 7 only bump stage and fall through, so the next scene's setup
               // starts on the first pass after the previous closing transition.
               case 3: {
                  ++this.stage;
               }
               case 4: {
                  if (this.transitionMode == 0) {
                     // Sea setup: sea.png on sprite 2 at index 3 and the tile map from
                     // sea_chip.png on sprite 1 at index 1, plus sound 318. audioMixer is loaded
                     // with a full-screen 480 by 320 draw request and kept hidden until the
                     // flashes.
                     if (this.phaseTimer++ == 0) {
                        this.layers[12].count = 1600;
                        this.layers[1].count = 7429;
                        this.layers[2].count = 7686;
                        this.layers[13].count = 255;
                        this.layers[15].count = 0;
                        this.layers[6].count = 0;
                        this.layers[10].count = 0;
                        this.layers[5].count = 0;
                        this.layers[9].count = 0;
                        this.streamConfig.source = TileAddress.getRowBuffer(30);
                        this.streamConfig.target = new ByteCursor(this.audioBuffer, 0);
                        this.streamConfig.count = this.audioBuffer.length;
                        this.frameCount = 0;
                        this.resetScene();
                        final int[] sizeOut = { 0 };
                        final ByteCursor seaPack = GameContext.getInstance().loadSlotResource(this.fileSet.counter, "opdemo_sea.pck", sizeOut);
                        final int seaSize = seaPack.getInt(4);
                        this.fileSet.handles[0] = BufferPool.getInstance().allocate(seaSize);
                        EffectUtil.inflate(seaPack, this.fileSet.handles[0]);
                        final int[] lengthOut = { 0 };
                        this.textures[2] = loadImage("sea.png", this.fileSet.handles[0], lengthOut);
                        this.spriteSheets[2].loadTextureFrom(this.textures[2], 2);
                        this.layerSprites[2].setLayer(GameContext.getInstance().getSpriteSystem());
                        this.layerSprites[2].setLayerIndex(3);
                        this.layerSprites[2].setBuffer(this.spriteSheets[2]);
                        this.layerSprites[2].setTextureId(-1);
                        this.layerSprites[2].attach();
                        this.layerSprites[2].setBounds(0, 0, 512, 320);
                        this.layerSprites[2].setTexCoords(0, 0, 512, 320);
                        this.scrollOffset = 0.0f;
                        lengthOut[0] = 0;
                        this.textures[1] = loadImage("sea_chip.png", this.fileSet.handles[0], lengthOut);
                        this.tileMap.loadTextureFrom(this.textures[1], 2);
                        this.layerSprites[1].setLayer(GameContext.getInstance().getSpriteSystem());
                        this.layerSprites[1].setLayerIndex(1);
                        this.layerSprites[1].setTextureId(-1);
                        this.layerSprites[1].setBuffer(this.tileMap);
                        this.layerSprites[1].attach();
                        this.layerSprites[1].setBounds(0, 0, 480, 320);
                        this.layerSprites[1].setTexCoords(0, 0, 480, 320);
                        SoundEffects.playSe(318);
                        final DrawRequest drawBatch = new DrawRequest();
                        final int[] color = { -1, -1, -1, -1 };
                        DrawRequest.initWithData(drawBatch, null, 10, new com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect(0, 0, 480, 320), color, 2);
                        this.audioMixer.load(drawBatch, 1, 1);
                        this.audioMixer.register();
                        this.audioMixer.setVisible(false);
                        this.startFadeIn();
                     }
                     // Flash timeline: nothing until frame 66, then two-frame flashes at 66-67,
                     // 126-127, 130-131 and 306-307. Each plays sound 319 on its second frame and
                     // sets layer 15 to 16 while visible.
                     if (this.phaseTimer < 66) {
                        this.layers[13].count = 191;
                        this.layers[15].count = 0;
                     }
                     else if (this.phaseTimer < 68) {
                        if (this.phaseTimer == 67) {
                           SoundEffects.playSe(319);
                        }
                        this.audioMixer.setVisible(true);
                        this.layers[15].count = 16;
                     }
                     else if (this.phaseTimer < 126) {
                        this.audioMixer.setVisible(false);
                        this.layers[15].count = 0;
                     }
                     else if (this.phaseTimer < 128) {
                        if (this.phaseTimer == 127) {
                           SoundEffects.playSe(319);
                        }
                        this.audioMixer.setVisible(true);
                        this.layers[15].count = 16;
                     }
                     else if (this.phaseTimer < 130) {
                        this.audioMixer.setVisible(false);
                        this.layers[15].count = 0;
                     }
                     else if (this.phaseTimer < 132) {
                        if (this.phaseTimer == 131) {
                           SoundEffects.playSe(319);
                        }
                        this.audioMixer.setVisible(true);
                        this.layers[15].count = 16;
                     }
                     else if (this.phaseTimer < 306) {
                        this.audioMixer.setVisible(false);
                        this.layers[15].count = 0;
                     }
                     else if (this.phaseTimer < 308) {
                        if (this.phaseTimer == 307) {
                           SoundEffects.playSe(319);
                        }
                        this.audioMixer.setVisible(true);
                        this.layers[15].count = 16;
                     }
                     else if (this.phaseTimer < 310) {
                        this.audioMixer.setVisible(false);
                        this.layers[15].count = 0;
                     }
                     // From frame 344 caption 2 runs; at its end the sea sound is sped up, the
                     // panel reset and the closing transition started.
                     if (this.phaseTimer != 343 && this.phaseTimer > 343) {
                        this.playStep(OpeningDemo.stepTable[2], 2, false);
                        if (this.stepCounter <= 0) {
                            GameContext.getInstance().setSpriteSpeed(318, 360.0f);
                            this.audioMixer.reset();
                            this.startTransition((short)2, 85, 0);
                            this.phaseTimer = 0;
                        }
                     }
                  }
                  // For 428 frames the sea texture pans from column 32 to 0 while the tile map
                  // moves from x -32 to 0, 32/428 = 0.07476635 per frame.
                  ++this.frameCount;
                  if (this.frameCount <= 428) {
                     final int scroll = (int)(this.frameCount / 428.0f * 32.0f);
                     this.scrollOffset += 0.07476635f;
                     if (this.scrollOffset > 32.0f) {
                        this.scrollOffset = 32.0f;
                     }
                     this.layers[5].count = scroll;
                     this.layers[6].count = scroll;
                     this.layerSprites[2].setBounds(0, 0, 512, 320);
                     this.layerSprites[2].setTexCoords((int)(32.0f - this.scrollOffset), 0, 512, 320);
                     this.layerSprites[1].setBounds((int)(-(32.0f - this.scrollOffset)), 0, 512, 320);
                     this.layerSprites[1].setTexCoords(0, 0, 512, 320);
                  }
                  // Every 8 frames each of the 18 by 32 tiles steps 3 ahead modulo 20, so 19
                  // becomes 2. Since 3 and 20 share no factor, each tile passes through all 20
                  // values every 160 frames.
                  if (this.frameCount % 8 == 0) {
                     final TileGridRenderer tileMap = this.tileMap;
                     for (int row = 0; row < 18; ++row) {
                        for (int column = 0; column < 32; ++column) {
                           tileMap.tileIndices[row][column] = (short)((tileMap.tileIndices[row][column] + 3) % 20);
                        }
                     }
                  }
                  break;
               }
               case 5: {
                  ++this.stage;
               }
               case 6: {
                  // Re-applies the speed of sound 318, started in the sea stage, every tenth call
                  // while it is active.
                  if (OpeningDemo.groundTimer++ == 0 && GameContext.getInstance().isSpriteActive(318)) {
                     GameContext.getInstance().setSpriteSpeed(318, 360.0f);
                  }
                  OpeningDemo.groundTimer %= 10;
                  if (this.transitionMode == 0) {
                     // Ground setup: ground_ch.png on sprite 0 at index 3 and ground.png on sprite
                     // 1 at index 10. Each starting palette is saved into colorTable, and the _af
                     // images go into sheets 2 and 3 as blend targets.
                     if (this.phaseTimer++ == 0) {
                        this.layers[12].count = 32576;
                        this.layers[1].count = 7429;
                        this.layers[2].count = 7686;
                        this.layers[13].count = 255;
                        this.layers[15].count = 0;
                        this.layers[5].count = 0;
                        this.layers[9].count = 0;
                        this.layers[6].count = 0;
                        this.layers[10].count = 0;
                        this.layers[7].count = 0;
                        this.layers[11].count = 0;
                        this.resetScene();
                        final int[] sizeOut = { 0 };
                        final ByteCursor groundPack = GameContext.getInstance().loadSlotResource(this.fileSet.counter, "opdemo_ground.pck", sizeOut);
                        final int groundSize = groundPack.getInt(4);
                        this.fileSet.handles[0] = BufferPool.getInstance().allocate(groundSize);
                        EffectUtil.inflate(groundPack, this.fileSet.handles[0]);
                        final int[] lengthOut = { 0 };
                        this.textures[0] = loadImage("ground_ch.png", this.fileSet.handles[0], lengthOut);
                        this.spriteSheets[0].loadTextureFrom(this.textures[0], 2);
                        this.layerSprites[0].setLayer(GameContext.getInstance().getSpriteSystem());
                        this.layerSprites[0].setLayerIndex(3);
                        this.layerSprites[0].setBuffer(this.spriteSheets[0]);
                        this.layerSprites[0].setBounds(0, 0, 512, 320);
                        this.layerSprites[0].setTexCoords(0, 0, 512, 320);
                        this.layerSprites[0].setTextureId(-1);
                        this.layerSprites[0].attach();
                        // The palette read from level 0 replaces colorTable[0], which prepare had
                        // zeroed.
                        final Rect[] characterPalette = EndingScene.loadRgbPalette(this.spriteSheets[0].getLevel(0));
                        this.colorTable[0] = characterPalette;
                        this.textures[2] = loadImage("ground_ch_af.png", this.fileSet.handles[0], lengthOut);
                        this.spriteSheets[2].loadTextureFrom(this.textures[2], 2);
                        lengthOut[0] = 0;
                        this.textures[1] = loadImage("ground.png", this.fileSet.handles[0], lengthOut);
                        this.spriteSheets[1].loadTextureFrom(this.textures[1], 2);
                        this.layerSprites[1].setLayer(GameContext.getInstance().getSpriteSystem());
                        this.layerSprites[1].setLayerIndex(10);
                        this.layerSprites[1].setBuffer(this.spriteSheets[1]);
                        this.layerSprites[1].setBounds(0, 0, 512, 320);
                        this.layerSprites[1].setTexCoords(0, 0, 512, 320);
                        this.layerSprites[1].setTextureId(-1);
                        this.layerSprites[1].attach();
                        final Rect[] groundPalette = EndingScene.loadRgbPalette(this.spriteSheets[1].getLevel(0));
                        this.colorTable[1] = groundPalette;
                        lengthOut[0] = 0;
                        this.textures[3] = loadImage("ground_af.png", this.fileSet.handles[0], lengthOut);
                        this.spriteSheets[3].loadTextureFrom(this.textures[3], 2);
                        this.frameCount = 0;
                        this.scrollOffset = 0.0f;
                        this.startFadeIn();
                     }
                     // Cross-fades both palettes toward their "after" versions.
                     if (this.phaseTimer >= 160 && this.phaseTimer < 256 && (this.phaseTimer - 160) % 8 == 0) {
                        // Twelve updates at frames 160, 168 and so on to 248. blendStep is
                        // (t-160)/6, so frame 208 gives 8 and blend 0.5, and frame 248 gives 14,
                        // or 0.875. At 0.5 an entry of 200 with target 100 becomes 150.
                        byte blendStep = (byte)((this.phaseTimer - 160) / 6);
                        final String extension = ".png".toUpperCase();
                        // ".PNG" never equals ".tga", so entries are 3 bytes apart.
                        final int bytesPerPixel = (extension.compareTo(".tga") == 0) ? 4 : 3;
                        final ByteCursor characterPixels = this.spriteSheets[0].getLevel(0);
                        final ByteCursor characterTarget = this.spriteSheets[2].getLevel(0);
                        if (blendStep > 16) {
                            blendStep = 16;
                        }
                        final float blend = blendStep / 16.0f;
                        for (int entry = 0; entry < 256; ++entry) {
                           final int offset = entry * bytesPerPixel;
                           characterPixels.setValue(offset + 0, (int)(characterTarget.getValue(offset + 0) * blend + this.colorTable[0][entry].left * (1.0f - blend)));
                           characterPixels.setValue(offset + 1, (int)(characterTarget.getValue(offset + 1) * blend + this.colorTable[0][entry].top * (1.0f - blend)));
                           characterPixels.setValue(offset + 2, (int)(characterTarget.getValue(offset + 2) * blend + this.colorTable[0][entry].right * (1.0f - blend)));
                        }
                        // The new bytes take effect only after the sheet goes through
                        // ResourceCache.update and is rebound to the returned handle.
                        final ModelComponent characterModel = ResourceCache.peekInstance().update(this.spriteSheets[0]);
                        this.spriteSheets[0].setHandle(characterModel);
                        final ByteCursor groundPixels = this.spriteSheets[1].getLevel(0);
                        final ByteCursor groundTarget = this.spriteSheets[3].getLevel(0);
                        for (int entry = 0; entry < 256; ++entry) {
                           final int offset = entry * bytesPerPixel;
                           groundPixels.setValue(offset + 0, (int)(groundTarget.getValue(offset + 0) * blend + this.colorTable[1][entry].left * (1.0f - blend)));
                           groundPixels.setValue(offset + 1, (int)(groundTarget.getValue(offset + 1) * blend + this.colorTable[1][entry].top * (1.0f - blend)));
                           groundPixels.setValue(offset + 2, (int)(groundTarget.getValue(offset + 2) * blend + this.colorTable[1][entry].right * (1.0f - blend)));
                        }
                        final ModelComponent groundModel = ResourceCache.peekInstance().update(this.spriteSheets[1]);
                        this.spriteSheets[1].setHandle(groundModel);
                     }
                     // From frame 352 caption 3 runs with a 150-frame hold, then the closing
                     // transition starts.
                     if (this.phaseTimer != 351 && this.phaseTimer > 351) {
                        this.playStep(OpeningDemo.stepTable[3], 3, false);
                        if (this.stepCounter <= 0) {
                            this.startTransition((short)2, 85, 0);
                            this.phaseTimer = 0;
                        }
                     }
                  }
                  // For 436 frames both ground sprites slide left together by up to 32 pixels,
                  // 32/436 = 0.07339449 per frame.
                  ++this.frameCount;
                  if (this.frameCount <= 436) {
                     final int scroll = (int)(this.frameCount / 436.0f * 32.0f);
                     this.scrollOffset += 0.07339449f;
                     if (this.scrollOffset > 32.0f) {
                        this.scrollOffset = 32.0f;
                     }
                     this.layers[5].count = scroll;
                     this.layers[6].count = scroll;
                     for (int layer = 0; layer < 2; ++layer) {
                        this.layerSprites[layer].setBounds((int)(-this.scrollOffset), 0, 512, 320);
                        this.layerSprites[layer].setTexCoords(0, 0, 512, 320);
                     }
                  }
                  break;
               }
               case 7: {
                  ++this.stage;
               }
               case 8: {
                  // Clouds return: the scene is reset and reloaded with an opening transition.
                  // Caption 4 runs with a 30-frame delay and a 262-frame hold, and the stage then
                  // advances without a closing transition.
                  this.runPhase(true, false, 4);
                  this.scrollLayers();
                  break;
               }
               case 9: {
                  // Dark caption stage. Its first frame saves lineBuffer into waveSource, fills
                  // waveTable with 32767 and starts a 128-frame mode-2 transition flagged by
                  // transitioning, whose end leaves stage alone. This body waits for
                  // transitionMode 0, so the caption begins after that transition, with audioMixer
                  // shown from then on.
                  if (this.transitionMode == 0) {
                     GameContext.getInstance().clearDrawList();
                     if (!this.transitioning && this.phaseTimer != 0) {
                        ++this.stage;
                        this.phaseTimer = 0;
                     }
                     else {
                        if (this.transitioning && this.phaseTimer != 0) {
                            this.audioMixer.setVisible(true);
                        }
                        if (this.phaseTimer++ == 0) {
                           this.layers[12].count = 3648;
                           this.layers[0].count = 7168;
                           this.layers[1].count = 7429;
                           this.layers[2].count = 7686;
                           this.layers[3].count = 7943;
                           this.layers[13].count = 255;
                           this.layers[15].count = 0;
                           this.layers[8].count = 0;
                           this.layers[9].count = 0;
                           this.layers[10].count = 0;
                           this.layers[11].count = 0;
                           this.layers[4].count = 0;
                           this.layers[7].count = 0;
                           this.stepCounter = 0;
                           BlendOps.cpuClear(0, TileAddress.getBlockBuffer(0), 16384, 16);
                           MemoryUtils.copyHalfShorts(this.lineBuffer, this.waveSource, 1024);
                           MemoryUtils.fillShorts(32767, this.waveTable);
                           this.transitioning = true;
                           this.startTransition((short)2, 128, 16777215);
                           final DrawRequest flashBatch = new DrawRequest();
                           final int[] colors = { -1, -1, -1, -1 };
                           DrawRequest.initWithData(flashBatch, null, 8, new com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect(0, 0, 480, 320), colors, 2);
                           this.audioMixer.load(flashBatch, 1, 1);
                           this.audioMixer.register();
                           this.audioMixer.setVisible(false);
                           this.scrollOffset = 0.0f;
                        }
                        // Caption 5 in the dark style, with a 243-frame hold. Its end restores
                        // waveTable from waveSource and starts a 128-frame opening transition; the
                        // next idle frame sees transitioning false and phaseTimer nonzero, and
                        // advances.
                        this.playStep(OpeningDemo.stepTable[5], 5, true);
                        if (this.stepCounter <= 0) {
                            this.audioMixer.reset();
                            MemoryUtils.copyHalfShorts(this.waveSource, this.waveTable, 1024);
                            this.startTransition((short)1, 128, 16777215);
                            this.transitioning =  false;
                        }
                     }
                  }
                  this.scrollLayers();
                  break;
               }
               case 10: {
                  // Caption 6 (270-frame hold) advances directly; the next stage's caption 7
                  // (30-frame delay, 225-frame hold) ends with a closing transition.
                  this.runPhase(false, false, 6);
                  this.scrollLayers();
                  break;
               }
               case 11: {
                  this.runPhase(false, true, 7);
                  this.scrollLayers();
                  break;
               }
               case 12: {
                  // Crystal setup: eight effect slots come from the crystal pack, four crystal
                  // animations and four copies of light. Sprites 0 to 3 are the crystals at
                  // (240,158), and 40 hidden trail sprites follow at indices 4 to 43.
                  if (this.transitionMode == 0) {
                     if (this.phaseTimer++ == 0) {
                        this.layers[12].count = 5184;
                        this.layers[13].count = 0;
                        this.layers[2].count = 7685;
                        this.layers[15].count = 0;
                        this.layers[6].count = 0;
                        this.layers[10].count = 0;
                        this.frameCount = 0;
                        this.resetScene();
                        final int[] sizeOut = { 0 };
                        final ByteCursor crystalPack = GameContext.getInstance().loadSlotResource(this.fileSet.counter, "opdemo_clystal.pck", sizeOut);
                        final int crystalSize = crystalPack.getInt(4);
                        this.fileSet.handles[0] = BufferPool.getInstance().allocate(crystalSize);
                        EffectUtil.inflate(crystalPack, this.fileSet.handles[0]);
                        final String[] names = { "cli_l_b", "cli_l_y", "cli_l_p", "cli_l_g", "light", "light", "light", "light" };
                        final int[] lengthOut = { 0 };
                        for (int slot = 0; slot < 8; ++slot) {
                           final ByteCursor image = loadImage(String.valueOf(names[slot]) + ".png", this.fileSet.handles[0], lengthOut);
                           this.effectSlots[slot].sprite = new SpriteEffect(image, 3, 3);
                           final String otiName = String.valueOf(names[slot]) + ".oti";
                           this.effectSlots[slot].texture = loadImage(otiName, this.fileSet.handles[0], null);
                           final String aobName = String.valueOf(names[slot]) + ".aob";
                           this.effectSlots[slot].cursorTexture = loadImage(aobName, this.fileSet.handles[0], null);
                        }
                        final AnimEntry[] entries = { new AnimEntry(0, 0, 0), new AnimEntry(0, 0, 1), new AnimEntry(0, 0, 1), new AnimEntry(0, 0, 1), new AnimEntry(0, 0, 2) };
                        for (int slot = 0; slot <= 3; ++slot) {
                           this.sprites.addSprite(this.effectSlots[slot].sprite, this.effectSlots[slot].texture, this.effectSlots[slot].cursorTexture, entries[slot], 0);
                           this.sprites.getSprite(slot).setEffect(this.effectSlots[slot].sprite);
                           this.sprites.getSprite(slot).setOrigin(this.effectSlots[slot].texture);
                           this.sprites.getSprite(slot).setTarget(this.effectSlots[slot].cursorTexture);
                           this.sprites.getSprite(slot).resume();
                           this.sprites.getSprite(slot).activate();
                           this.sprites.getSprite(slot).setCurX(GlStateSetup.divideByTwo(240));
                           this.sprites.getSprite(slot).setCurY(GlStateSetup.divideByTwoOffset(158));
                           this.sprites.getSprite(slot).setOffset(0);
                        }
                        final SpriteSlots[] slots = this.effectSlots;
                        int slotIndex = 4;
                        int count = 0;
                        // Ten trail sprites per crystal, each group using its own light slot.
                        for (int spriteIndex = 4; spriteIndex <= 43; ++spriteIndex) {
                           this.sprites.addSprite(slots[slotIndex].sprite, slots[slotIndex].texture, slots[slotIndex].cursorTexture, entries[4], 0);
                           this.sprites.getSprite(spriteIndex).setEffect(slots[slotIndex].sprite);
                           this.sprites.getSprite(spriteIndex).setOrigin(slots[slotIndex].texture);
                           this.sprites.getSprite(spriteIndex).setTarget(slots[slotIndex].cursorTexture);
                           this.sprites.getSprite(spriteIndex).hide();
                           this.sprites.getSprite(spriteIndex).resume();
                           ++count;
                           if (count == 10) {
                              ++slotIndex;
                              count = 0;
                           }
                        }
                        // Each light slot takes its own palette cell, 0 to 3, so the four trail
                        // groups differ.
                        for (int k = 0; k < 4; ++k) {
                           this.effectSlots[k + 4].sprite.copyPaletteCell(k);
                        }
                        this.spritesReady = true;
                        this.animSpeed = 4.0f;
                        this.resetSprites();
                        this.startFadeIn();
                     }
                     else if (this.phaseTimer > 180) {
                        this.phaseTimer = 0;
                        ++this.stage;
                     }
                  }
                  // Crystal frames are animAccum/30 modulo readCount-1, so they range from 0 to
                  // readCount-2. animAccum grows by animSpeed, 4, each call; with animAccum 95 and
                  // readCount 5 the frame is 3.
                  this.moveSprites();
                  for (int k = 0; k <= 3; ++k) {
                     this.frameIndex = (short)(this.animAccum / 30.0f);
                     this.frameIndex %= (short)(this.sprites.getSprite(k).getBuffer().readCount() - 1);
                     this.sprites.getSprite(k).setSlot(this.frameIndex);
                  }
                  this.animAccum += this.animSpeed;
                  this.animSpeed += 0.0f;
                  if (this.animSpeed > 7.0f) {
                      this.animSpeed = 7.0f;
                  }
                  break;
               }
               case 13: {
                  this.animateRipples();
                  for (int k = 0; k <= 3; ++k) {
                     this.frameIndex = (short)(this.animAccum / 30.0f);
                     this.frameIndex %= (short)(this.sprites.getSprite(k).getBuffer().readCount() - 1);
                     this.sprites.getSprite(k).setSlot(this.frameIndex);
                  }
                  this.animAccum += this.animSpeed;
                  break;
               }
               case 14: {
                  // Stage 14 setup, then the sparkles move on every call.
                  this.setupLightScene();
                  this.moveLightSprites();
                  break;
               }
               case 15: {
                  // The restore after the loop is skipped for stage 15, and finishPass restores
                  // the same values.
                  this.setMode(-1);
                  this.running = false;
                  break;
               }
               default:
                  break;
            }
            // With running false the remaining logic steps of this pass are skipped.
            if (!this.running) {
               break;
            }
            ++i;
         }
         FrameTimer.popScale();
         // Transitions advance once per pass, not per logic step. Past level 32 the transition
         // ends, and a mode-2 end advances stage unless transitioning is set. Otherwise lineBuffer
         // is blended at the current level, and the position grows by transitionStep.
         if (this.transitionMode != 0) {
            final short fade = (short)(this.transitionPos >> 8);
            if (fade > 32) {
               if (this.transitionMode == 2 && !this.transitioning) {
                   ++this.stage;
               }
               this.transitionPos = 0;
               this.transitionMode = 0;
            }
            else {
               ColorMath.blendRows(this.lineBuffer, this.waveTable, this.waveTarget, fade);
               this.transitionPos += this.transitionStep;
            }
         }
         this.taskList.add(this.renderList);
         if (this.pendingRefresh) {
            this.pendingRefresh = false;
            this.taskList.add(this.backgroundOverlay);
         }
         // Sprites are drawn only once a scene has built them.
         if (this.spritesReady) {
            this.sprites.render(this.taskList);
         }
         InputState.update();
         // suspend is called once per pass before the loop repeats.
         this.suspend();
         if (this.running) {
            continue;
         }
         break;
      }
      // Leaving before stage 15 restores the colour state captured in prepare.
      if (this.stage < 15) {
         this.setColorDepth(this.savedState.x);
         this.setColor(this.savedState.y);
         this.setMode(this.savedState.z);
      }
    }

    /**
     * Removes the letterbox bars from both groups 25 and 26, since their group depends on how far
     * the sequence got. It then disables sprites, releases scene data, and restores the saved
     * colour depth, colour and mode.
     */
    @Override
    public final void finishPass() {
      final TaskManager taskManager = GameContext.getInstance().getSpriteSystem();
      for (int i = 0; i < this.letterboxBars.length; ++i) {
         taskManager.removeTaskFromGroup(25, this.letterboxBars[i].getPosition());
         taskManager.removeTaskFromGroup(26, this.letterboxBars[i].getPosition());
      }
      GameContext.getInstance().disableSprites();
      this.releaseResources();
      this.setColorDepth(this.savedState.x);
      this.setColor(this.savedState.y);
      this.setMode(this.savedState.z);
      GameContext.getInstance().setSpriteLayer(4);
    }

}
