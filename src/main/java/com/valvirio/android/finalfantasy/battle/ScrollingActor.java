/*
 * Slides a screen element and a companion camera sprite toward target positions in fixed steps.
 * Each QuadCoords keeps the accumulated movement in start and the per-step move in end: rightState
 * drives this sprite's offset and leftState drives the camera's. setTarget works out the step from
 * the distance still left and resets progress, and advance adds the step times move to both
 * offsets while the run is going. load places the camera from a tile-map effect, but only after
 * setTileMap has supplied a map.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.math.Vector2;

public final class ScrollingActor extends ScreenState {
  public ScrollingActor() {
    // Both trackers start at zero, so setTarget(1) computes a zero step and the element stays at
    // its origin.
    rightState.start.posX = 0.0F;
    rightState.start.posY = 0.0F;
    rightState.end.posX = 0.0F;
    rightState.end.posY = 0.0F;
    setTarget(1);
    setValue(0);
    leftState.start.posX = 0.0F;
    leftState.start.posY = 0.0F;
    leftState.end.posX = 0.0F;
    leftState.end.posY = 0.0F;
  }
  
  @Override
  public final void advance(int move) {
    int type = getTarget();
    // A target of -1, a stopped run or a finished run leave both offsets untouched.
    if ((type != -1) && (isRunning()) && (!isDone())) {
      super.advance(move);
      switch (type) {
      case 0: 
      case 1: 
        Position position = getOffset();
        // The step is the per-step delta scaled by move; the same amount goes into
        // rightState.start, so the next setTarget sees how far the element has already gone.
        Vector2 newMove = new Vector2(rightState.end.posX, rightState.end.posY);
        newMove.posX *= move;
        newMove.posY *= move;
        
        rightState.start.posX += newMove.posX;
        rightState.start.posY += newMove.posY;
        position.offsetX += newMove.posX;
        position.offsetY += newMove.posY;
        setOffset(position.offsetX, position.offsetY);
        
        newMove.posX = leftState.end.posX;
        newMove.posY = leftState.end.posY;
        newMove.posX *= move;
        newMove.posY *= move;
        
        leftState.start.posX += newMove.posX;
        leftState.start.posY += newMove.posY;
        // The camera moves by leftState's own step, so it can travel a different distance from the
        // element.
        Position cameraPosition = camera.getOffset();
        cameraPosition.offsetX += newMove.posX;
        cameraPosition.offsetY += newMove.posY;
        camera.setOffset(cameraPosition.offsetX, cameraPosition.offsetY);
      }
    }
  }
  
  public final void load(int mapId, int tileId, int tileY, SpriteState position)
  {
    if (tileMap != null) {
      // One-element arrays let the actor's getPosition write new values back in place.
      int[] layerX = new int[1];
      int[] layerY = new int[1];
      layerX[0] = mapId;
      layerY[0] = tileId;
      tileMap.update();
      tileMap.setEffectsEnabled(1);
      tileMap.createEffect(layerX[0], layerY[0], MemoryUtils.packIntBytes(tileY), position);
      camera.setListener(position.actor);
      position.actor.getPosition(layerX, layerY);
      // The camera goes to the actor's position as returned, without this sprite's offset added.
      camera.setOffset(layerX[0], layerY[0]);
      camera.setActive(isActive());
    }
  }
  
  public final void setTileMap(SpriteWrapper map) {
    tileMap = map;
  }
  
  @Override
  public final void setActive(boolean active) {
    super.setActive(active);
    camera.setActive(active);
  }
  
  @Override
  public final boolean containsPoint(int x, int y) {
    Rect2 rect = new Rect2((byte)0);
    Position base = new Position();
    Rect2 textRegion = getBounds();
    computeOffset(base);
    rect.x = textRegion.x + base.offsetX;
    rect.y = base.offsetY + textRegion.y;
    // The hit box is the bounds moved by computeOffset and shrunk by shadowOffset, with inclusive
    // edges: x 10, width 100, base 5 and shadow 4 accept x from 15 to 111.
    rect.width = textRegion.width - BattleUiLayouts.shadowOffset.posX;
    rect.height = textRegion.height - BattleUiLayouts.shadowOffset.posY;
    return (rect.x <= x) && (rect.x + rect.width >= x) && (rect.y <= y) && (rect.height + rect.y >= y);
  }
  
  @Override
  public final void setTarget(int target) {
    // A negative target is ignored completely, including the progress reset.
    if (target >= 0) {
      super.setTarget(target);
      switch (target) {
      case 0: 
        // Target 0 aims the element at the window-to-title gap and the camera at the gauge
        // fill-to-shadow gap.
        float y = BattleUiLayouts.windowRect.yValue - BattleUiLayouts.titleRect.yValue;
        limit = 1;
        rightState.end.posX = 0.0F;
        // With limit 1, the whole remaining distance is covered in one step. A target of 40
        // with start 10 gives 30 per step.
        rightState.end.posY = ((y - rightState.start.posY) / limit);
        y = BattleUiLayouts.gaugeFillRect.yValue - BattleUiLayouts.gaugeShadowRect.yValue;
        leftState.end.posX = 0.0F;
        leftState.end.posY = ((y - leftState.start.posY) / limit);
        break;
      case 1: 
        // Target 1 aims both back at zero, undoing whatever has built up in start.
        y = 0.0F;
        limit = 1;
        rightState.end.posX = 0.0F;
        rightState.end.posY = ((y - rightState.start.posY) / limit);
        leftState.end.posX = 0.0F;
        leftState.end.posY = ((y - leftState.start.posY) / limit);
        break;
      }
      // Progress restarts from zero for the new target.
      setValue(0);
    }
  }
  
  public final void setColor(int color) {
    // Passes the value on to the camera's setPriority.
    camera.setPriority(color);
  }
  
  private ForwardingSprite camera = new ForwardingSprite();
  /**
   * The step here moves the camera; rightState moves this sprite.
   */
  private QuadCoords leftState = new QuadCoords(this);
  private QuadCoords rightState = new QuadCoords(this);
  /**
   * Null until setTileMap is called; load checks it.
   */
  private SpriteWrapper tileMap = null;

  /** The text wrapper the button draws its label with (BattleSceneController). */
  public final void setStyle(SpriteWrapper map) {
    setTileMap(map);
  }

  // Names the battle input controller calls.
  public final void setSize(int width, int height) {
    // Both values reach setPosition unchanged.
    setPosition(width, height);
  }

  public final void setIcon(int x, int y, int icon, SpriteState table) {
    load(x, y, icon, table);
  }

  // Names BattleSceneController calls while it sets up the button,
  // in TitleScene's order for its windows: the window id first (drawWindow), then the shown item
  // cleared (the camera forwards to no actor until setIcon), then a target and run.
  public final void setCapacity(int windowId) {
    drawWindow(windowId);
  }

  public final ForwardingSprite getText() {
    return camera;
  }

  public final void setLines(int target) {
    setTarget(target);
  }

  public final void refresh() {
    // Only calls start.
    start();
  }
}
