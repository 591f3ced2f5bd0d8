package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.IntMath;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.engine.audio.SoundPlayer;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DataTables;
import com.valvirio.android.finalfantasy.ff1.src.map.field.DoorLink;
import com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap;
import com.valvirio.android.finalfantasy.ff1.src.map.field.IndexMath;
import com.valvirio.android.finalfantasy.ff1.src.map.field.ItemList;
import com.valvirio.android.finalfantasy.ff1.src.codes.DataProvider;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.a.g.trig.SineTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.render.AnimatedRegion;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.render.BitFlags;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.render.DrawCommandBuffer;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.DrawState;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.render.FrameSettings;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TileMath;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.render.TileRegionTable;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.render.text.TextBox;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.render.text.TextLabel;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.game.render.text.TextStyle;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.ff1.src.engine.core.graphics.Sprite;
import com.valvirio.android.finalfantasy.texture.Texture;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TextCursor;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;
import com.valvirio.android.finalfantasy.battle.FieldInputHandler;
import com.valvirio.android.finalfantasy.battle.UiLayouts;
import msf.gfx.ImageInfo;
import msf.gfx.Rect;

/**
 * Scene renderer that, once per frame, fills one draw command buffer from the map view, sky
 * strips, cursors, player, attached sprites, characters, map objects and particles, then submits
 * it.
 */
public final class BattleScene extends EffectRenderer
      implements DataProvider,BattleLayouts,EffectTables,DataTables,ExpTable,ByteTableHolder {
   private static float clipLimit = -21.5F;
   private static TextStyle emptyTable;
   private static final short[][] lookupTables;
   private static ListNode playerOverlaySprite;
   private int frameCounter;
   private int healTotal;
   private int loopCount;
   private short lastTarget;
   private short lastAttacker;
   private byte particleBlend;
   private boolean autoBattle;
   private Texture cameraFocus;
   private ImageInfo currentTimer;
   private boolean cursorMoved;
   private int fadeTimer2;
   private int messageId;
   private boolean dirtyBk;
   private int countdown;
   private boolean paused;
   public int state;
   private DrawCommandBuffer commandBuffer = new DrawCommandBuffer();
   private FrameSettings eventQueue = new FrameSettings();
   private SpriteList commandMenu = new SpriteList();
   public FieldMap mapData = new FieldMap();
   private SceneState fadeState = new SceneState();
   private SoundState airshipRig = new SoundState();
   private HostedRecord[] actorArray = new HostedRecord[6];
   private TileRegionTable clock = new TileRegionTable((byte) 0);
   private AnimatedRegion actorQueue = new AnimatedRegion();
   private TileRegionTable actorBuffer = new TileRegionTable((byte) 0);
   private WorldStateList objectList = new WorldStateList();
   private PlayerState playerState = new PlayerState();
   private CharacterState[] actorSlots = new CharacterState[38];
   private AttachedSprite[] actors = new AttachedSprite[32];
   private SoundPlayer soundPlayer = new SoundPlayer();
   private SoundPlayer effectPlayer = new SoundPlayer();
   private TextBox textPanel = new TextBox();
   private TextLabel actionBuffer = new TextLabel();
   private TextLabel secondaryLabel = new TextLabel();
   private TextLabel[] mapLayers = new TextLabel[2];
   private Sprite[] barSprites = new Sprite[2];
   private Sprite barLeft = new Sprite();
   private Sprite barRight = new Sprite();
   private Sprite barTop = new Sprite();
   private Sprite barBottom = new Sprite();
   public BattleContext context;
   private FieldInputHandler eventHandler;
   private boolean animating;
   private int sceneCounter;
   private TextCursor textCursor;
   private Texture actorA;
   private ImageInfo actorB;
   private Texture actorD;
   private ImageInfo actorE;
   private int opResult;
   private Texture barImage;
   private Texture barLeftImage;
   private Texture barRightImage;
   private Texture barTopImage;
   private Texture barBottomImage;
   private int pendingCount;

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
               this.playerState.move.x,this.playerState.move.y,this.cursorMoved);
         // Moving right lowers pendingCount and moving left raises it, by 4 per frame; the sky and
         // cloud scroll below read it.
         if(this.playerState.move.x > 0)
            this.pendingCount -= 4;
         else if(this.playerState.move.x < 0)
            this.pendingCount += 4;

         // Cleared here so the same move is applied to the view only once.
         this.playerState.move.x = 0;
         this.playerState.move.y = 0;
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
                  (cos * ((__obj1.originX - 120) * 160) << 8)
                  / (span * __obj1.originX) >> 8);
         }
         SoundState __obj2 = this.airshipRig;
         int spriteHeightMax = (__obj1.angle * 80) / 36;
         // Start row in the high byte (clamped at 0) and 160 in the low byte; borderPos 40 packs
         // to 40<<8|160 = 10400.
         __obj2.gradient.range = (short) (((borderPos < 0) ? 0 : borderPos) << 8 | 160);
         short[] materialRow = __obj2.gradient.values;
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

         __obj2.dirty = true;
         if(borderPos < 0)
            borderPos = 0;

         // Positions are taken modulo 1024 before being used as scan origins.
         int __x =
            (this.mapData.getSubTileX()+__obj1.originX)%1024;
         int __y =
            (this.mapData.getSubTileY()+__obj1.originY)%1024;

         // States 0 and 1 keep the existing scan lines and only mark them changed.
         if(this.state != 0 && this.state != 1) {

            // re-materialize the table here.
            SceneState rig = this.fadeState;

            span = SineTable.sin(rig.angle); // sin(rotate angle z)
            int cos = SineTable.cos(rig.angle) * 160;
            // borderPos is advanced with i, so lines[borderPos] is always the row being computed.
            for(int i=borderPos;i<160;i++) {
               ScanLine lBat = rig.lines[borderPos];
               int vDists = 80 - i;

               // Row 80 has vDists 0, so alpha is cos<<8 / cos = 256, a scale of 1.0 in 8.8 fixed
               // point.
               int pitch = cos - (vDists * span);
               int alpha = (cos << 8) / pitch;

               // 120 is half the 240-pixel screen width, so the row is centered on __x.
               int loi = (__x << 8) - alpha * 120;
               int loj = (__y << 8) - ((vDists << 8) * 160 << 8) / pitch;

               lBat.scale = (short) alpha;
               lBat.x = loi;
               lBat.y = loj;

               lBat.nextScale = (short) alpha;
               lBat.nextX = loi;
               lBat.nextY = loj;
               borderPos++;
            }

            rig.dirty = true;
         } else {
            this.fadeState.dirty = true;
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
            rect.x = GlStateSetup.divideByTwo(434);
            rect.y = GlStateSetup.divideByTwoOffset(
                  (this.context.status.flags&4)!=0? 300:58);
            rect.offset = 0; rect.layer = 14;
            rect.depth = 928; rect.flags = 0;
            rect.region = new Rect(this.actorQueue.currentRegion());
            this.commandBuffer.encodeAtSlot(rect,
                  this.actorD,this.actorE,this.actorQueue.currentFrame());
         }

         if((this.context.status.flags&128)!=0 && this.context.cursor.mode==3 && this.eventHandler.isReady()) {
            rect.x = GlStateSetup.divideByTwo(308);
            rect.y = GlStateSetup.divideByTwoOffset(
                  this.context.cursor.index==0?92:140);
            rect.offset = 0; rect.layer = 14;
            rect.depth = 928; rect.flags = 0;
            rect.region = new Rect(this.clock.regionAt(20));
            this.commandBuffer.encodeAtSlot(rect,
                  this.actorD,this.actorE,20);
         }

         if((this.context.status.flags&512)!=0 && this.context.cursor.mode==3 && this.eventHandler.isReady()) {
            short[] tableE = { 47, 0x47, 0x5f,
               (short) (UiLayouts.panels[0].origin.y/2.0f) };
            // Index 255 picks entry 3, the row taken from half the first panel's origin y.
            short idx = (this.context.cursor.index!=255?this.context.cursor.index:(short) 3);
            rect.x = 145;
            rect.y = tableE[idx];
            rect.offset = 0; rect.layer = 14;
            rect.depth = 928; rect.flags = 0;
            rect.region = new Rect(this.clock.regionAt(20));
            this.commandBuffer.encodeAtSlot(rect,
                  this.actorD,this.actorE,20);
         }

         if((this.context.status.flags&65536)!=0 && this.context.cursor.mode==3 && this.eventHandler.isReady()) {
            rect.x = 155;
            short idx = this.context.cursor.index;
            // Only cursor indices 0 to 4 have a row here.
            rect.y = (new short[] { 47,66,85,104,123 })[idx];
            rect.offset = 0; rect.layer = 14;
            rect.depth = 928; rect.flags = 0;
            rect.region = new Rect(this.clock.regionAt(20));
            this.commandBuffer.encodeAtSlot(rect,
                  this.actorD,this.actorE,20);
         }

         if((this.context.status.flags&131072)!=0 && this.context.cursor.mode==3 && this.eventHandler.isReady()) {
            short[] tableE = { 92,140,
               (short) UiLayouts.panels[0].origin.y,
               (short) UiLayouts.panels[1].origin.y };
            rect.x = GlStateSetup.divideByTwo(308);

            // Indices -2 and -1 pick the second and first panel rows; any other index must be 0 or
            // 1.
            switch(this.context.cursor.index) {
               case -2: rect.y = GlStateSetup.divideByTwoOffset(tableE[3]); break;
               case -1: rect.y = GlStateSetup.divideByTwoOffset(tableE[2]); break;
               default: rect.y = GlStateSetup.divideByTwoOffset(tableE[this.context.cursor.index]); break;
            }

            rect.offset = 0; rect.layer = 14;
            rect.depth = 928; rect.flags = 0;
            rect.region = new Rect(this.clock.regionAt(20));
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
            this.actionBuffer.setLayer(5);

            // blinking message.
            if((this.fadeTimer2%40) < 20) {
               emptyTable.set(65,22,5);
               this.actionBuffer.draw(240,10,IntMath.packIntBytes(this.messageId),emptyTable);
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
            this.mapLayers[0].draw(240,10,IntMath.packIntBytes(result),emptyTable);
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
         if(gameState.field.mode!=0) {
            this.playerState.sprite.animation.advance();
         }

         this.playerState.sprite.node.depth =
            gameState.field.map.camera.position.y;
         int p = this.playerState.sprite.animation.currentFrame();
         // In field mode 0 with flag 2, the drawn frame is shifted by 8 and the overlay keeps the
         // unshifted frame.
         if(gameState.field.mode==0 && (this.playerState.flags&2)!=0) {
            dummyFlag = true;
            overlayFrame = p;
            p += 8;
         } else {
            overlayFrame = 0;
            dummyFlag = false;
         }
         this.playerState.sprite.node.frame = p;
         this.playerState.sprite.node.rect.region = new Rect(this.playerState.sprite.frames.regionAt(p));

         gameState = GameState.getSharedInstance();
         // On map 237, while the party cursor is stepping, the player is placed from fixed origins
         // 376 and 872 rather than the live camera.
         if(gameState.field.map.id == 237) {
            SpriteCursor party = GameState.getSharedInstance().cursor;
            if(party.active && !party.suspended && party.step!=0) {
               this.playerState.sprite.node.rect.x = 120;
               this.playerState.sprite.node.rect.x +=
                  this.playerState.location.offset.x +
                        (gameState.field.map.camera.position.x-376);
               this.playerState.sprite.node.rect.y = 77;
               this.playerState.sprite.node.rect.y +=
                  this.playerState.location.offset.y +
                        (gameState.field.map.camera.position.y-872);
            }
         }

         // In field mode 2 with flag 4, the player is not added to the list; its rect is copied
         // with the low two flag bits set to 2 and encoded after the flush.
         if(gameState.field.mode==2 && (this.playerState.flags&4)!=0) {
            rect.copyFrom(this.playerState.sprite.node.rect);
            rect.flags = (rect.flags&0xfffffffc)|2;
            rect.region = new Rect(this.playerState.sprite.frames.regionAt(p));
            dummyFlag = true;
            overlayFrame = p;
         } else {
            this.commandMenu.add(this.playerState.sprite.node,this.playerState.sprite.texture);
            if(dummyFlag) {
               // playerOverlaySprite is static, so every instance shares one overlay node and
               // overwrites it each frame.
               cc = BattleScene.playerOverlaySprite;
               ListNode node = this.playerState.sprite.node;
               cc.rect.copyFrom(node.rect);
               cc.image = node.image;
               cc.palette = node.palette;
               cc.layout = node.layout;
               cc.offsetX = node.offsetX;
               cc.offsetY = node.offsetY;
               cc.color = node.color;
               cc.scaleX = node.scaleX;
               cc.scaleY = node.scaleY;
               cc.rotation = node.rotation;
               cc.blend = node.blend;
               cc.mode = node.mode;
               cc.frame = node.frame;
               cc.depth = node.depth;
               cc.firstChild = node.firstChild;
               cc.nextSibling = node.nextSibling;
               BattleScene.playerOverlaySprite.frame = overlayFrame;
               BattleScene.playerOverlaySprite.color = -2130706433;
               this.commandMenu.add(BattleScene.playerOverlaySprite,
                     this.playerState.sprite.texture);
               dummyFlag = false;
            }

         } // end of if
      } else {
         overlayFrame = 0;
         dummyFlag = false;
      } // end of if


      AttachedSprite[] ps = this.actors;
      int psI = 0;
      // Only actors with both flag 1 and flag 2 set are drawn.
      for(int m=0;m<32;m++) {
         if((ps[psI].flags&1)!=0 &&
               (ps[psI].flags&2)!=0) {
            int posX = ps[psI].offset.x;
            int posY = ps[psI].offset.y;

            ps[psI].sprite.node.rect.x = posX;
            ps[psI].sprite.node.rect.y = posY;

            if(ps[psI].owner!=null) {
               // positioned relative to the record it is attached to.
               EffectRecord datum = gameState.
                  field.records[ps[psI].owner.recordIndex];

               // 120 and 80 center the record on the 240x160 screen; the extra -3 lifts the
               // sprite.
               ps[psI].sprite.node.rect.x += datum.position.x -
                  gameState.field.map.camera.position.x + 120;
               ps[psI].sprite.node.rect.y += datum.position.y -
                  gameState.field.map.camera.position.y + 80 - 3;

               ps[psI].sprite.node.depth = datum.position.y;
            } else {
               // Without an owner, the screen y is turned back into a world y so depth sorts with
               // the other sprites.
               ps[psI].sprite.node.depth = posY +
                  gameState.field.map.camera.position.y - 80;
            }

            if((ps[psI].flags&4)!=0) {
               ps[psI].sprite.node.rect.region = new
                  Rect(ps[psI].sprite.frames.regionAt(ps[psI].frame));
               ps[psI].sprite.node.frame = ps[psI].frame;
            } else {
               ps[psI].sprite.node.rect.region = new
                  Rect(ps[psI].sprite.animation.currentRegion());
               ps[psI].sprite.node.frame = ps[psI].sprite.animation.currentFrame();
            }
            this.commandMenu.add(ps[psI].sprite.node,
                  ps[psI].sprite.texture);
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
      _ofsX = gameState.field.map.camera.position.x;
      _ofsY = gameState.field.map.camera.position.y;

      gameState = GameState.getSharedInstance();
      // Same map 237 case as for the player: fixed origins 440 and 840 replace the camera.
      if(gameState.field.map.id == 237) {
         SpriteCursor party = GameState.getSharedInstance().cursor;
         if(party.active && !party.suspended && party.step!=0) {
            _ofsX = 440;
            _ofsY = 840;
         }
      }
      mX = this.mapData.getPixelWidth();
      mY = this.mapData.getPixelHeight();

      EffectRecord[] recs = gameState.field.records;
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
                  recs[recsI].position.x,_ofsX,mX);
            int posY = calcHitChance(
                  recs[recsI].position.y,_ofsY,mY);

            chars[charsI].sprite.node.depth = posY;

            // transfer to tile screen coordinate.
            chars[charsI].sprite.node.rect.x = posX +
               chars[charsI].placement.offset.x - _ofsX + 120;
            chars[charsI].sprite.node.rect.y = posY +
               chars[charsI].placement.offset.y - _ofsY + 80 - 3;

            // Kinds 97 to 99 always have bits 8 and 9 cleared; other kinds have both set only in
            // layout 1 or when the perspective is 0.
            if(layout == 1 || bpI == 0) {
               switch(chars[charsI].sprite.kind) {
                  case 97:
                  case 98:
                  case 99:
                     chars[charsI].sprite.node.rect.flags &= ~(3<<8);
                     break;
                  default:
                     chars[charsI].sprite.node.rect.flags |= 3<<8;
                     break;
               }
            } else {
               chars[charsI].sprite.node.rect.flags &= ~(3<<8);
            } // end of if

            int p;
            // Frame source in priority order: flag 64 gives a fixed frame, flag 16384 reads a tile
            // index from a cell, otherwise the animation is used.
            if((chars[charsI].flags&64)!=0) {
               p = chars[charsI].fixedFrame;
               chars[charsI].sprite.node.rect.region = new
                  Rect(chars[charsI].sprite.frames.regionAt(chars[charsI].fixedFrame));
            } else if((chars[charsI].flags&16384)!=0) {
               p = TileMath.readTileIndex(
                     chars[charsI].sprite.frames.cellAt(
                        chars[charsI].cellIndex),0,0);

               chars[charsI].sprite.node.rect.region = new
                  Rect(chars[charsI].sprite.frames.regionAt(p));
            } else {
               p = chars[charsI].sprite.animation.currentFrame();
               chars[charsI].sprite.node.rect.region = new
                  Rect(chars[charsI].sprite.animation.currentRegion());
            } // end of if

            chars[charsI].sprite.node.frame = p;

            // grouped sprites are chained under the first one.
            if((chars[charsI].flags&(16384*2))!=0) {
               if(cc==null) {
                  cc = chars[charsI].sprite.node;
                  this.commandMenu.add(chars[charsI].sprite.node,
                        chars[charsI].sprite.texture);
               } else {
                  u = chars[charsI].sprite.node;
                  if(cc.firstChild == null) {
                     cc.firstChild = u;
                  } else {
                     ListNode first = cc.firstChild;
                     while(first.nextSibling != null)
                        first = first.nextSibling;
                     first.nextSibling = u;
                     u.nextSibling = null;
                  } // end of if

               } // end of if
            } else {
               this.commandMenu.add(chars[charsI].sprite.node,
                     chars[charsI].sprite.texture);
            } // end of if
         } // end of if
      } // end of for

      // Must follow all list additions; the player overlay is encoded afterwards from rect, which
      // is overwritten just below.
      this.commandMenu.flushTo(this.commandBuffer);
      if(dummyFlag) {
         ListNode ni = this.playerState.sprite.node;
         this.commandBuffer.encodeFrame(rect,
               ni.image,ni.layout,ni.palette,overlayFrame,ni.mode);
      } // end of if

      rect.offset = 0; rect.layer = 12;
      // Objects take the player's low two flag bits plus 65536.
      rect.depth = 864; rect.flags = (this.playerState.sprite.node.rect.flags&3)|65536;

      ItemList ri = this.mapData.getObjectTable();
      if(ri != null) {
         DoorLink cs[] = ri.entries;
         DoorLink bk;
         int cur = 0;
         for(int m=0;m<ri.count;m++) {
            // objects on the player's tiles are not drawn.
            int offTile = (this.playerState.location.tile.x == cs[cur].tileX &&
                  this.playerState.location.tile.y == cs[cur].tileY) ? 0 : 1;
            int offPreviousTile = (this.playerState.location.previousTile.x == cs[cur].tileX &&
                  this.playerState.location.previousTile.y == cs[cur].tileY) ? 0 : 1;
            int isShown = 1;
            // On map 31 the last object stays hidden until flag 46 is set.
            if(mapType == 31 && m == ri.count - 1 && !EffectUtils.getFlag(46))
               isShown = 0;
            // do rendering...
            if(offTile != 0 && offPreviousTile != 0 && isShown != 0) {
               bk = cs[cur];
               rect.x =
                  calcHitChance(IndexMath.
                                 toPixelX(bk.tileX),_ofsX,mX)
                     -_ofsX+120;
               rect.y =
                  calcHitChance(IndexMath.
                                 toPixelY(bk.tileY),_ofsY,mY)
                     -_ofsY+80;

               rect.region = new Rect(
               this.mapData.getTileBuffer().
                     regionAt(bk.cell));

               this.commandBuffer.encodeFromCell(
                  rect,this.mapData.getObjectPicture(),
                  this.mapData.getObjectLayout(),bk.cell);
            } // end of if
            cur++;
         } // end of for
      } // end of if

      // Parse display flags.
      int p = mapType == 0 ? 1 : (layout != 1 && bpI != 0 ? 0 : 2);

      // Drawn when the upper layer is included or the map type is above 211; frame 1 if the
      // entry's flag is set, else 0.
      if((layerMask&16)!=0 || mapType>211) {
         rect.layer = 15; rect.depth = 1000;
         WorldState[] _dl = this.objectList.entries;
         int _dlI = 0;
         for(short m=0;m<this.objectList.count;m++) {
            rect.x =
               calcHitChance(IndexMath.toPixelX(_dl[_dlI].tileX),_ofsX,mX)
                  -_ofsX+120;
            rect.y =
               calcHitChance(IndexMath.toPixelY(_dl[_dlI].tileY),_ofsY,mY)
                  -_ofsY+80;

            boolean _isTrue =
               BitFlags.isSet(
                  gameState.field.flags,_dl[_dlI].flagId);
            rect.region = new Rect(this.actorBuffer.regionAt(_isTrue?1:0));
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
            q.fixedX -= PARTICLE_SPEEDS[i];
            // -10240 is -40 pixels after the /256; the particle restarts at 6*(16<<10) = 98304,
            // which is pixel 384.
            if(q.fixedX < -10240) {
               // wrap around to the right edge at a random row.
               q.fixedX = (6) * (16 << 10);
               // The row comes from the high bits of a random int modulo 160, stored in the same
               // 8-bit fixed point; the particle is not drawn on the frame it wraps.
               q.fixedY = (int) ((
                        ((long)MersenneTwister.nextInt()) >> 16) %
                        160L * 256L);
            } else {
               q.rect.x = q.fixedX / 256;
               q.rect.y = q.fixedY / 256;
               this.commandBuffer.encodeParticle(q.rect,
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
      this.eventQueue.limit = 1024;
      this.taskList.submit
            (this.eventQueue);
   }

}
