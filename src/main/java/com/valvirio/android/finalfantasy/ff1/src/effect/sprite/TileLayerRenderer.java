/*
 * Draws one background layer, either as a scrolling tile map built from the render stage's sheet
 * or as a single image with fade and colour tint passes. The setters only record state. apply()
 * reads that state each frame and returns early unless the node is enabled, has a nonzero state
 * and has a sheet with a first sprite. The tile map path fills native vertex buffers in batches: a
 * base batch, a deferred batch for tiles on another page, two overlay layers and an optional extra
 * plane, each issued with at most one draw call. The two slot pools and the decoded animation
 * index are static and shared by every instance, and saveTint must run before lerpTint or
 * restoreTint read the saved values.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import com.valvirio.android.finalfantasy.math.Matrix;
import com.valvirio.android.finalfantasy.math.Vector3;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.texture.SceneNode;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.map.field.FieldMap;
import msf.core.ByteCursor;
import msf.core.IdTable;
import msf.core.NativeCursor;
import javax.microedition.khronos.opengles.GL10;

public final class TileLayerRenderer extends SceneNode {
  /**
   * Static pool of overlay entries recorded during one tile-map frame; overlays counts the live
   * ones, so its 552 entries bound what one frame can record.
   */
  private static SpriteSlot[] spritesA; // 552 slots
  /**
   * Static pool of tiles, in transformed mode, whose attribute page differs from the batch page;
   * they are replayed after the base batch.
   */
  private static SpriteSlot[] spritesB; // 276 slots
  /**
   * Animation lookup decoded from sheet.positionB and cached across frames and instances; it is
   * rebuilt only when positionB is a different object from paletteSource.
   */
  private static SpriteIndex palettes;
  private static ByteCursor paletteSource; // source data of palettes, for identity check

  /**
   * Tile id and frame count pairs; in untransformed mode a matching tile with no animation entry
   * on an even page goes through drawSpriteCell with that many frames, e.g. tile 194 with 3.
   */
  private static final int[][] tilePairs = {
      { 146, 3 }, { 147, 3 }, { 148, 2 }, { 160, 2 }, { 161, 2 },
      { 194, 3 }, { 195, 3 }, { 196, 3 }, { 197, 2 }, { 213, 2 },
      { 214, 2 }, { 217, 3 }, { 224, 2 }, { 225, 2 }
  };

  /**
   * Current attribute record, replaced by setCell; getCell reports its mode field.
   */
  private AttributeFlags cell;
  private int kind;
  /**
   * 0 means apply draws nothing; 2 forces blend 256 and allows a fallback to the sheet of the
   * layer below.
   */
  private int state;
  private int blend;
  private int slot;
  private int offsetX;
  private int offsetY;
  private boolean enabled;
  /**
   * Render-stage slot for cell.layer, looked up in setCell; apply draws nothing while it is null.
   */
  private ObjectData sheet;
  private float translateX;
  private float translateY;
  private float angle;
  private float scale;
  /**
   * Passed to GlState.setColor at the start of each apply; the constructor's -1 has every bit set.
   */
  private int layerId;
  private float savedFade;
  private float fade;
  private int savedR;
  private int savedG;
  private int savedB;
  /**
   * Signed per-channel tint in -255..255; positive channels feed the brightening pass in apply and
   * negative ones the darkening pass.
   */
  private int tintR;
  private int tintG;
  private int tintB;


  public TileLayerRenderer() {
    // The first instance creates the static pools, so later instances reuse slots that were built
    // with that first instance.
    if (spritesA == null) {
      spritesA = new SpriteSlot[552];
      for (int i = 0; i < spritesA.length; i++)
        spritesA[i] = new SpriteSlot(this);
    }
    if (spritesB == null) {
      spritesB = new SpriteSlot[276];
      for (int i = 0; i < spritesB.length; i++)
        spritesB[i] = new SpriteSlot(this);
    }

    cell = new AttributeFlags((short) 0);
    kind = -1;
    state = 0;

    AttributeFlags cellFlags = cell;
    cellFlags.mode = 0;
    cellFlags.layer = 0;
    cellFlags.priority = 0;
    cellFlags.flipX = 0;
    cellFlags.flipY = 0;
    cellFlags.palette = 0;
    cellFlags.blend = 0;
    cellFlags.palette = 0;

    blend = 0;
    slot = -1;
    offsetX = 0;
    offsetY = 0;
    enabled = false;
    sheet = null;
    // Default image position; apply adds offsetX and offsetY to it only for the first image draw.
    translateX = -16.0F;
    translateY = -16.0F;
    angle = 0.0F;
    scale = 0.0F;
    layerId = -1;
    savedFade = 0.0F;
    fade = 0.0F;
    savedR = 0;
    savedG = 0;
    savedB = 0;
    tintR = 0;
    tintG = 0;
    tintB = 0;
  }

  public final int getCell() {
    return cell.mode;
  }

  public final void setFade(float f) {
    // Clamped to 0..1; apply treats exactly 0 as no fade.
    if (f > 1.0F)
      f = 1.0F;
    if (f < 0.0F)
      f = 0.0F;
    fade = f;
  }

  public final void setTranslation(float f, float f1) {
    translateX = f;
    translateY = f1;
  }

  public final void setOffset(int x, int y) {
    offsetX = x;
    offsetY = y;
  }

  public final void setTint(int r, int g, int b) {
    // Each channel is clamped on its own, e.g. (300, -400, 10) becomes (255, -255, 10).
    if (r > 255)
      r = 255;
    if (r < -255)
      r = -255;
    if (g > 255)
      g = 255;
    if (g < -255)
      g = -255;
    if (b > 255)
      b = 255;
    if (b < -255)
      b = -255;
    tintR = r;
    tintG = g;
    tintB = b;
  }

  public final void blendTint(int r, int g, int b, float f) {
    if (f > 1.0F)
      f = 1.0F;
    if (f < 0.0F)
      f = 0.0F;
    // Linear mix from the current tint toward (r, g, b): tintR 100, r -100 and f 0.25 give
    // 0.75*100 + 0.25*-100 = 50; the int cast truncates toward zero.
    float t0 = 1.0F - f;
    int oldR = tintR;
    int oldG = tintG;
    int oldB = tintB;
    int newR = (int) (t0 * oldR + f * r);
    int newG = (int) (t0 * oldG + f * g);
    int newB = (int) (t0 * oldB + f * b);

    if (newR > 255)
      newR = 255;
    if (newR < -255)
      newR = -255;
    if (newG > 255)
      newG = 255;
    if (newG < -255)
      newG = -255;
    if (newB > 255)
      newB = 255;
    if (newB < -255)
      newB = -255;

    tintR = newR;
    tintG = newG;
    tintB = newB;
  }

  public final void setCell(int kind, int state, AttributeFlags newCell, ConfigState config) {
    this.kind = kind;

    // kind is recorded even while disabled, but state, blend, cell and sheet change only when
    // enabled.
    if (!enabled)
      return;

    this.state = state;
    // State 0 returns before the cell or sheet changes, so the old sheet stays but apply will not
    // draw.
    if (this.state == 0)
      return;

    // Reads flipY from the cell about to be replaced, because cell is reassigned only after this.
    blend = (cell.flipY == 1) ? 256 : 16;
    if (this.state == 2) {
      blend = 256;
    }

    cell = newCell;
    sheet = GameContext.getInstance().getRenderStage().getSlotByKind(cell.layer);

    // In state 2 a missing sheet falls back to the layer below; layer 0 has no fallback.
    if (sheet == null && this.state == 2 && cell.layer > 0) {
      sheet = GameContext.getInstance().getRenderStage().getSlotByKind(cell.layer - 1);
    }

    int mode = config.getMode();
    // Modes 2 and 3 drop to 0 unless config flags this kind for that phase; any other mode passes
    // through unchanged.
    switch (mode) {
      case 1:
      default:
        break;
      case 2:
        if (!config.isPhase2Flag(this.kind)) {
          mode = 0;
        }
        break;
      case 3:
        if (!config.isPhase3Flag(this.kind)) {
          mode = 0;
        }
        break;
    }

    // Pushes the chosen mode and brightness to every non-null sprite of the sheet, for the next
    // apply to use.
    if (sheet != null) {
      int i;
      for (i = 0; i < sheet.spritesA.length; i++) {
        if (sheet.spritesA[i] != null) {
          sheet.spritesA[i].setMode(mode, config.getBrightness());
        }
      }
      for (i = 0; i < sheet.spritesB.length; i++) {
        if (sheet.spritesB[i] != null) {
          sheet.spritesB[i].setMode(mode, config.getBrightness());
        }
      }
    }
  }

  public final void setSlot(int slot, TaskManager mgr) {
    // Moves the front state from the old task group to the new one; the same slot is a no-op and a
    // negative old slot skips removal.
    if (slot != this.slot) {
      if (this.slot >= 0) {
        mgr.removeTaskFromGroup(this.slot, getFrontState());
      }
      this.slot = -1;
      this.slot = slot;
      mgr.addTaskToGroup(slot, getFrontState());
    }
  }

  /**
   * setCell ignores state and cell while disabled, so enable before calling it.
   */
  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Early returns cover state 0, a null sheet or first sprite, and the disabled case; a first
   * sprite of type other than 2 takes the tile map path and returns, while type 2 takes the image
   * path.
   */
  @Override
  public final void apply() {
    SpriteEffect spriteA = null;
    if (sheet != null)
      spriteA = sheet.spritesA[0];

    if (state == 0)
      return;
    if (spriteA == null)
      return;
    if (!enabled)
      return;
    GlStateSetup.setupGl();

    GlState.setColor(layerId);

    if (spriteA.getType() != 2) {
      // tile map rendering
      boolean transformed = sheet.count != 0;
      // A nonzero sheet.count selects transformed mode: a scaled view matrix goes to matrix slot
      // 2, the drawn area widens by margins, and quads use 80 bytes instead of 48.
      if (transformed) {
        GlStateSetup.enableFog();
        Matrix matrix = new Matrix();
        MatrixMath.identity(matrix);
        MatrixMath.multiplyMatrix(matrix, matrix, GameContext.getInstance().getSpriteSystem().getViewMatrix());
        Vector3 mapScale = GameContext.getInstance().getRenderStage().getColor();
        // Only the x and y axes are scaled, by the x and y components of the getColor vector; the
        // z axis is left as the view matrix gives it.
        matrix.xAxis.xValue *= mapScale.xComponent;
        matrix.xAxis.yValue *= mapScale.xComponent;
        matrix.xAxis.zValue *= mapScale.xComponent;
        matrix.yAxis.xValue *= mapScale.yComponent;
        matrix.yAxis.yValue *= mapScale.yComponent;
        matrix.yAxis.zValue *= mapScale.yComponent;
        GlState.setMatrix(2, matrix);
      }

      Selection scroll = GameContext.getInstance().getRenderStage().getCursor();
      // Four 256-byte windows into positionA at offsets 0, 256, 512 and 768; a nonzero byte for a
      // tile on a page lets that tile be drawn.
      ByteCursor[] attrPages = new ByteCursor[4];
      for (int i = 0; i < attrPages.length; i++) {
        attrPages[i] = new ByteCursor(sheet.positionA);
        attrPages[i].advance(i * 256);
      }
      // Page is 2 with a visible cursor, else 0, and always 0 when transformed; kind 2 then moves
      // to the odd page and uses alpha 0.4 instead of 0.6.
      int page = scroll.visible ? 2 : 0;
      if (transformed) {
        page = 0;
      }
      float alpha;
      if (kind == 2) {
        page++;
        alpha = 0.4F;
      } else {
        alpha = 0.6F;
      }
      SpriteEffect baseSprite = sheet.spritesA[page];
      baseSprite.invalidateFrame();
      ByteCursor tiles = new ByteCursor(sheet.imageA);
      int mapWidth = sheet.width;
      int mapHeight = sheet.height;

      // wrap the scroll position into the map
      if (scroll.row < 0) {
        // A negative scroll adds one map span, then the modulo keeps it in range; with mapWidth 64
        // the span is 1024, so -20 becomes 1004 and 1030 becomes 6. The result is written back
        // into the cursor object.
        scroll.row = mapWidth * 16 + scroll.row;
      }
      scroll.row %= mapWidth << 4;
      if (scroll.column < 0) {
        scroll.column = mapHeight * 16 + scroll.column;
      }
      scroll.column %= mapHeight << 4;

      // A tile is 16 scroll units and 32 screen units, so the remainder is doubled; row 1004 gives
      // tileX 62, subX 12 and startX -24.
      int tileX = scroll.row / 16;
      int subX = scroll.row % 16;
      int tileY = scroll.column / 16;
      int subY = scroll.column % 16;
      int startX = -subX * 2;
      int startRow;
      int endX;
      if (transformed) {
        // Starts 2 tiles higher and 4 tiles further left, and moves the right edge out by the same
        // 128 screen units.
        tileY -= 2;
        tileX -= 4;
        startX -= 128;
        startRow = -32;
        endX = 480 + 128;
      } else {
        startRow = 0;
        endX = 480;
      }
      int shiftY = subY * 2;
      short[] remap = GameContext.getInstance().getRenderStage().getScriptData();
      // Subtraction binds before the shift, so rows is 12 normally and 14 when startRow is -32;
      // startX -24 gives cols 16, so 12 * 16 * 48 = 9216 bytes.
      int rows = (176 - startRow >> 4) + 1;
      int cols = (endX - startX) / 32 + 1;
      NativeCursor vertices = new NativeCursor();
      NativeCursor writer = new NativeCursor();
      int bufferSize;
      int format;
      if (transformed) {
        bufferSize = rows * (cols * 80);
        format = 387;
      } else {
        bufferSize = rows * (cols * 48);
        format = 10486019;
      }
      NativeCursor buffer = GlState.allocBuffer(bufferSize);
      // vertices keeps the buffer start for the draw call while writer advances one quad at a
      // time.
      vertices.copyFrom(buffer);
      writer.copyFrom(buffer);

      // rebuild the index when the sheet's data changed
      if (paletteSource != sheet.positionB) {
        paletteSource = sheet.positionB;
        palettes = null;
        if (sheet.positionB != null) {
          // positionB begins with an entry count followed by that many ints from byte 4; a zero or
          // negative count, or a null positionB, leaves palettes null so no animation lookups
          // happen.
          int count = sheet.positionB.getInt(0);
          if (count > 0) {
            ByteCursor entries = new ByteCursor(sheet.positionB, 4);
            palettes = new SpriteIndex();
            for (int i = 0; i < count; i++) {
              palettes.add(sheet.positionB, entries.getInt(i * 4));
            }
            palettes.rebuildIndex();
          }
        }
      }

      int row = startRow;
      int mapY = tileY;
      boolean firstRow = true;
      int drawn = 0;
      int deferred = 0;
      int overlays = 0;
      while (row < 176) {
        // Screen y is twice the map row minus the doubled sub-tile offset; rows starting at 320 or
        // lower on screen are not drawn.
        int screenY = (row << 1) - 0 - shiftY;
        if (screenY >= 320) {
          break;
        }
        // In transformed mode, the first row starting below 160 drops the extra margins for itself
        // and every later row.
        if (transformed && firstRow && screenY > 160) {
          startX += 128;
          endX -= 128;
          tileX += 4;
          firstRow = false;
        }
        int mapX = tileX;
        int screenX = startX;
        while (screenX < endX) {
          // Negative rows add one map height before the modulo; negative columns add one map
          // width, e.g. width 64 and mapX -1 give column 63.
          int rowBase = (mapY < 0 ? mapHeight + mapY : mapY) % mapHeight * mapWidth;
          int index;
          if (mapX < 0) {
            index = rowBase + (mapWidth + mapX);
          } else {
            index = rowBase + mapX % mapWidth;
          }
          // Tiles are 16-bit, hence index * 2; the remap table, when present, replaces the tile
          // number.
          int tile = tiles.getShort(index * 2);
          if (remap != null) {
            tile = remap[tile];
          }
          int tileId;
          // Short-circuiting means IdTable is consulted only in transformed mode, where a result
          // other than -1 overrides the tile number.
          if (!transformed || (tileId = IdTable.lookupByCode(index)) == -1) {
            tileId = tile;
          }
          ImageHeader anim = null;
          if (palettes != null && sheet.positionB != null) {
            anim = palettes.find(tileId, page);
          }

          if (transformed) {
            // Ids below 256 use pages 0 and 1, higher ids pages 2 and 3, with kind 2 on the odd
            // page; pageTile is the id within its 256-entry page.
            int tilePage = tileId < 256 ? 0 : 2;
            if (kind == 2) {
              tilePage++;
            }
            int pageTile = tileId % 256;
            if (attrPages[tilePage].getUnsignedByte(pageTile) != 0) {
              // The base tile is drawn when there is no animation entry or the entry is
              // compressed.
              if (anim == null || anim.isCompressed()) {
                if (page == tilePage) {
                  baseSprite.fillVertices(screenX, screenY, pageTile, writer, alpha);
                  writer.skip(80);
                  drawn++;
                } else {
                  // drawn later with the sprite of its own page
                  spritesB[deferred].set(screenX, screenY, pageTile, tilePage);
                  deferred++;
                }
              }
              if (anim != null) {
                // Up to two animation frames become overlay entries, and a negative size stops
                // early; each frame's first value plus a running offset, advanced by its second
                // value, gives the recorded tile.
                int offset = anim.getOffsetX();
                for (int n = 0; n < 2; n++) {
                  if (anim.getSize(n) < 0) {
                    break;
                  }
                  ShortPair frame = sheet.shape.slots[anim.getSize(n)];
                  spritesA[overlays].set(screenX, screenY, frame.first + offset, anim.getOffsetY());
                  offset += frame.second;
                  overlays++;
                }
              }
            }
          } else {
            // Here the attribute byte is read by tileId directly, without the modulo used in
            // transformed mode.
            if ((anim == null || anim.isCompressed()) && attrPages[page].getUnsignedByte(tileId) != 0) {
              int frameCount = 0;
              if (anim == null && sheet.frames != null && (page & 1) == 0) {
                for (int[] pair : tilePairs) {
                  if (pair[0] == tileId) {
                    frameCount = pair[1];
                    break;
                  }
                }
              }
              if (frameCount > 0) {
                baseSprite.drawSpriteCell(screenX, screenY, tileId, sheet.frames[0].index, frameCount);
              } else if (baseSprite.fillCellVertices(screenX, screenY, tileId, writer)) {
                writer.skip(48);
                drawn++;
              }
            }
            if (anim != null) {
              int offset = anim.getOffsetX();
              for (int n = 0; n < 2 && anim.getSize(n) >= 0; n++) {
                ShortPair frame = sheet.shape.slots[anim.getSize(n)];
                spritesA[overlays].set(screenX, screenY, frame.first + offset, anim.getOffsetY());
                offset += frame.second;
                overlays++;
              }
            }
          }
          screenX += 32;
          mapX++;
        }
        row += 16;
        mapY++;
      }

      // All base-page quads go out in one draw with nearest filtering.
      if (drawn > 0) {
        GlState.setTextureFilter(9728, 9728); // NEAREST
        GlState.drawRepeated(5, format, 4, drawn, vertices);
      }

      if (transformed) {
        // Page is 0 or 1 in transformed mode, so deferred tiles are always on page 2 or 3; the
        // sprite at index 2, or 3 for kind 2, draws them.
        SpriteEffect deferredSprite = sheet.spritesA[kind == 2 ? 2 + 1 : 2];
        deferredSprite.invalidateFrame();
        vertices.copyFrom(GlState.allocBuffer(deferred * 80));
        writer.copyFrom(vertices);
        int count = 0;
        for (int i = 0; i < deferred; i++) {
          deferredSprite.fillVertices(spritesB[i].x, spritesB[i].y, spritesB[i].tile, writer, alpha);
          writer.skip(80);
          count++;
        }
        if (count > 0) {
          GlState.setTextureFilter(9728, 9728); // NEAREST
          GlState.drawRepeated(5, 387, 4, count, vertices);
        }
      }

      // Overlay entries are drawn in two passes, layer 0 then layer 1, each with its own sheet
      // sprite; a null sprite ends the passes.
      for (int layer = 0; layer < 2; layer++) {
        SpriteEffect layerSprite = sheet.spritesB[layer];
        if (layerSprite == null) {
          break;
        }
        layerSprite.invalidateFrame();
        // Sized for every overlay, although each pass writes only its own layer's entries.
        vertices.copyFrom(GlState.allocBuffer(transformed ? overlays * 80 : overlays * 48));
        writer.copyFrom(vertices);
        int count = 0;
        for (int i = 0; i < overlays; i++) {
          if (spritesA[i].layer == layer) {
            if (transformed) {
              layerSprite.fillVertices(spritesA[i].x, spritesA[i].y, spritesA[i].tile, writer, alpha);
              writer.skip(80);
              count++;
            } else if (layerSprite.fillCellVertices(spritesA[i].x, spritesA[i].y, spritesA[i].tile, writer)) {
              writer.skip(48);
              count++;
            }
          }
        }
        if (count > 0) {
          GlState.setTextureFilter(9728, 9728); // NEAREST
          GlState.drawRepeated(5, format, 4, count, vertices);
        }
      }

      // The extra plane is drawn last when either frame exists; the cursor's visible flag picks
      // the side, and the other frame stands in when that one is null.
      if (sheet.buffers != null && (sheet.buffers.frames[0] != null || sheet.buffers.frames[1] != null)) {
        Selection overlayScroll = GameContext.getInstance().getRenderStage().getCursor();
        int count = 0;
        // On map 47, tile 1 is skipped as well as tile 0.
        boolean skipFirstTile = FieldMap.getInstance().getMapId() == 47;
        int side = overlayScroll.visible ? 1 : 0;
        ByteCursor overlayTiles = kind == 2
            ? new ByteCursor(sheet.buffers.spritesB[side], 8)
            : new ByteCursor(sheet.buffers.spritesA[side], 8);
        SpriteEffect overlaySprite = sheet.buffers.frames[side];
        if (overlaySprite == null) {
          overlaySprite = sheet.buffers.frames[1 - side];
        }
        overlaySprite.invalidateFrame();
        // 12288 bytes hold 256 quads of 48 bytes.
        NativeCursor overlayBuffer = GlState.allocBuffer(12288);
        NativeCursor overlayVertices = new NativeCursor();
        NativeCursor overlayWriter = new NativeCursor();
        overlayVertices.copyFrom(overlayBuffer);
        overlayWriter.copyFrom(overlayBuffer);
        // startRow and tileY serve as loop counters here; the base pass looped over copies, so
        // both still hold their starting values.
        while (startRow < 176) {
          int screenY = (startRow << 1) - 0 - shiftY;
          if (screenY >= 320) {
            break;
          }
          int screenX = startX;
          int mapX = tileX;
          while (screenX < endX) {
            int rowBase = (tileY < 0 ? mapHeight + tileY : tileY) % mapHeight * mapWidth;
            // Entries are 16-bit values starting 8 bytes into the chosen data; e.g. 0x0305 gives
            // tile 5 with both flip flags set.
            int value = overlayTiles.getShort((mapX < 0 ? rowBase + (mapWidth + mapX) : rowBase + mapX % mapWidth) << 1);
            // low byte is the tile, bits 8 and 9 are flip flags
            TileAttr.tile = value & 0xff;
            TileAttr.flipX = (value >> 8 & 1) != 0;
            TileAttr.flipY = (value >> 9 & 1) != 0;
            // fillCell takes flipY before flipX.
            if (TileAttr.tile != 0 && (!skipFirstTile || TileAttr.tile != 1)
                && overlaySprite.fillCell(overlayWriter, screenX, screenY, TileAttr.tile, TileAttr.flipY, TileAttr.flipX)) {
              overlayWriter.skip(48);
              count++;
            }
            screenX += 32;
            mapX++;
          }
          startRow += 16;
          tileY++;
        }
        if (count > 0) {
          GlState.setTextureFilter(9728, 9728); // NEAREST
          GlState.drawRepeated(5, 10486019, 4, count, overlayVertices);
        }
      }
      return;
    }

    boolean doFade = (fade != 0.0F);
    if (doFade) {
      // Full-screen quad at depth 0; the middle vertices copy coordinates from the outer ones,
      // giving corners (0,0), (0,320), (480,0), (480,320).
      NativeCursor buf = GlState.allocBuffer(96);
      buf.putFloat(0, 0.0F);
      buf.putFloat(4, 0.0F);
      buf.putFloat(8, 0.0F);
      buf.putFloat(36, 480.0F);
      buf.putFloat(40, 320.0F);
      buf.putFloat(44, 0.0F);
      buf.putFloat(12, buf.getFloat(0));
      buf.putFloat(16, buf.getFloat(40));
      buf.putFloat(20, buf.getFloat(44));
      buf.putFloat(24, buf.getFloat(36));
      buf.putFloat(28, buf.getFloat(4));
      buf.putFloat(32, buf.getFloat(8));
      GlState.disable(3553); // TEXTURE_2D
      GlState.enable(3042); // BLEND
      // The fade byte is copied into all four colour bytes, e.g. fade 0.5 gives 127 and colour
      // 0x7F7F7F7F, which colours the image draw below.
      int r2 = (int) (255.0F * fade);
      int r3 = r2 | (r2 << 8);

      GlState.setColor(-1);
      GlState.setBlendFunc(770, 771);
      GlState.drawBuffer(5, 8388992, 4, buf);

      GlState.enable(3553); // TEXTURE_2D
      int v2 = r3 | (r3 << 16);
      GlState.setColor(v2);
      GlState.setBlendFunc(770, 1);
    }

    spriteA.invalidateFrame();
    // Only this draw adds offsetX and offsetY; the fade redraw at the end uses the plain
    // translation.
    spriteA.drawTiledRegion(translateX + offsetX, translateY + offsetY, angle, scale, spriteA.getWidth(), spriteA.getHeight());

    // Builds an opaque colour with each positive channel in its byte and 0 elsewhere, e.g. tintR
    // 200 and tintB 50 give 0xFFC80032.
    if (tintR > 0 || tintG > 0 || tintB > 0) {
      NativeCursor buf = GlState.allocBuffer(96);
      buf.putFloat(0, 0.0F);
      buf.putFloat(4, 0.0F);
      buf.putFloat(8, 0.0F);
      buf.putFloat(36, 480.0F);
      buf.putFloat(40, 320.0F);
      buf.putFloat(44, 0.0F);
      buf.putFloat(12, buf.getFloat(0));
      buf.putFloat(16, buf.getFloat(40));
      buf.putFloat(20, buf.getFloat(44));
      buf.putFloat(24, buf.getFloat(36));
      buf.putFloat(28, buf.getFloat(4));
      buf.putFloat(32, buf.getFloat(8));
      GlState.disable(3553); // TEXTURE_2D
      GlState.enable(3042); // BLEND
      GlState.setBlendFunc(770, 1);
      int r2 = -16777216;
      if (tintB > 0) {
        r2 = 0xff000000 | (tintB & 0xff);
      }
      if (tintG > 0) {
        r2 |= (tintG & 0xff) << 8;
      }
      if (tintR > 0) {
        r2 |= (tintR & 0xff) << 16;
      }
      GlState.setColor(r2);
      GlState.drawBuffer(5, 8388992, 4, buf);
      GlState.setBlendFunc(770, 771);
      GlState.enable(3553); // TEXTURE_2D
    }

    // Each negative channel's byte is the low 8 bits of 255 minus the tint; tints with mixed signs
    // run both passes.
    if (tintR < 0 || tintG < 0 || tintB < 0) {
      NativeCursor buf = GlState.allocBuffer(96);
      buf.putFloat(0, 0.0F);
      buf.putFloat(4, 0.0F);
      buf.putFloat(8, 0.0F);
      buf.putFloat(36, 480.0F);
      buf.putFloat(40, 320.0F);
      buf.putFloat(44, 0.0F);
      buf.putFloat(12, buf.getFloat(0));
      buf.putFloat(16, buf.getFloat(40));
      buf.putFloat(20, buf.getFloat(44));
      buf.putFloat(24, buf.getFloat(36));
      buf.putFloat(28, buf.getFloat(4));
      buf.putFloat(32, buf.getFloat(8));
      GlState.disable(3553); // TEXTURE_2D
      GlState.enable(3042); // BLEND
      GlState.setBlendFunc(GL10.GL_ZERO, GL10.GL_ONE_MINUS_SRC_COLOR);
      int r2 = -16777216;
      if (tintB < 0) {
        r2 = 0xff000000 | ((255 - tintB) & 0xff);
      }
      if (tintG < 0) {
        r2 |= ((255 - tintG) & 0xff) << 8;
      }
      if (tintR < 0) {
        r2 |= ((255 - tintR) & 0xff) << 16;
      }
      GlState.setColor(r2);
      GlState.drawBuffer(5, 8388992, 4, buf);
      // Both tint passes restore the 770, 771 blend factors and texturing before the next step.
      GlState.setBlendFunc(770, 771);
      GlState.enable(3553); // TEXTURE_2D
    }

    // Redraws the image with a colour built from 1 - fade, e.g. fade 0.25 gives byte 191 and
    // colour 0xBFBFBFBF.
    if (fade != 0.0F) {
      GlState.enable(3042); // BLEND
      GlState.enable(3553); // TEXTURE_2D
      int r2 = (int) (255.0F * (1.0F - fade));
      r2 &= 0xff;
      r2 = r2 | (r2 << 8);
      int v2 = r2 | (r2 << 16);
      GlState.setColor(v2);
      GlState.setBlendFunc(770, 771);
      spriteA.drawTiledRegion(translateX, translateY, angle, scale, spriteA.getWidth(), spriteA.getHeight());
      return;
    }
  }


  /**
   * Moves from the values saved by saveTint toward zero, ignoring the current tint: f 0 restores
   * them and f 1 clears them, e.g. savedR 200 and f 0.5 give 100.
   */
  public final void lerpTint(float f) {
    if (f > 1.0F)
      f = 1.0F;
    if (f < 0.0F)
      f = 0.0F;
    float t0 = 1.0F - f;
    fade = savedFade * t0;

    int oldR = savedR;
    int oldG = savedG;
    int oldB = savedB;
    int newR = (int) (0.0F * f + t0 * oldR);
    int newG = (int) (0.0F * f + t0 * oldG);
    int newB = (int) (0.0F * f + t0 * oldB);

    if (newR > 255)
      newR = 255;
    if (newR < -255)
      newR = -255;
    if (newG > 255)
      newG = 255;
    if (newG < -255)
      newG = -255;
    if (newB > 255)
      newB = 255;
    if (newB < -255)
      newB = -255;

    tintR = newR;
    tintG = newG;
    tintB = newB;
  }


  public final int getLayerId() {
    return layerId;
  }

  /**
   * Leaves the saved snapshot intact, so restoreTint can bring the cleared values back.
   */
  public final void clearTint() {
    fade = 0.0F;
    tintR = 0;
    tintG = 0;
    tintB = 0;
  }

  public final void restoreTint() {
    tintR = savedR;
    tintG = savedG;
    tintB = savedB;
    fade = savedFade;
  }

  public final void saveTint() {
    // Snapshot read by restoreTint and lerpTint; each call overwrites the previous one.
    savedR = tintR;
    savedG = tintG;
    savedB = tintB;
    savedFade = fade;
  }
}
