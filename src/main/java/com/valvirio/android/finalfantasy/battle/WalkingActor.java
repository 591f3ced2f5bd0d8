package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.math.Vector4;

/**
 * Drives a ForwardingSprite camera, which is placed at this actor's stored position plus the
 * offset last set.
 */
public final class WalkingActor extends ScreenState {
  public WalkingActor() {
    setTarget(1);
    setValue(0);
    position = new Position();
    position.offsetX = 0.0F;
    position.offsetY = 0.0F;
  }
  
  private void setColor(int color) {
    camera.setPriority(color);
  }
  
  @Override
  public final void setOffset(float x, float y) {
    super.setOffset(x, y);
    // With stored position (16, 8) and offset (100, 50), the camera goes to (116, 58).
    camera.setOffset(position.offsetX + x, position.offsetY + y);
  }
  
  @Override
  public final void advance(int move) {
    int type = getTarget();
    if ((type != -1) && (isRunning()) && (!isDone())) {
      // Elapsed time is scaled by battle speed. Speed 6 with move 2 advances by 8, because of the
      // cap.
      int unit = GameContext.getInstance().getBattleSpeed();
      // Speed multiplier is capped at 4
      super.advance(((unit <= 4) ? unit : 4) * move);
      switch (type) {
      case 0: 
        // When running ends, mode 0 switches the actor on and mode 1 switches it off.
        if (!isRunning()) {
          setActive(true);
        }
        break;
      case 1: 
        if (!isRunning()) {
          setActive(false);
        }
        break;
      }
    }
  }
  
  /**
   * Does nothing until setTileMap has supplied a map. The one-element arrays let the actor's
   * getPosition() replace the values in place. The adjusted values become both the camera offset and the
   * stored position.
   */
  public final void jumpTo(int mapId, int tileY, int tileX, SpriteState pos) {
    if (tileMap != null) {
      Position position = getOffset();
      int[] layerX = new int[1];
      int[] layerY = new int[1];
      layerX[0] = mapId;
      layerY[0] = tileY;
      tileMap.update();
      tileMap.setEffectsEnabled(1);
      tileMap.createEffect(layerX[0], layerY[0], MemoryUtils.packIntBytes(tileX), pos);
      camera.setListener(pos.actor);
      pos.actor.getPosition(layerX, layerY);
      camera.setOffset(position.offsetX + layerX[0], position.offsetY + layerY[0]);
      camera.setActive(isActive());
      
      this.position.offsetX = layerX[0];
      this.position.offsetY = layerY[0];
    }
  }
  
  public final void setTarget(BaseSprite2 target) {
    target3 = target;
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
  public final void apply() {
    if (isActive()) {
      if (target3 != null) {
        Position position = target3.getOffset();
        // While following a target, the actor sits at the target's offset plus the tail offset,
        // recomputed before every draw.
        float x = BattleUiLayouts.tailOffset.posX + position.offsetX;
        float y = BattleUiLayouts.tailOffset.posY + position.offsetY;
        setOffset(x, y);
      }
      super.apply();
    }
  }
  
  @Override
  public final void setTarget(int target) {
    if (target >= 0) {
      super.setTarget(target);
      switch (target) {
      case 0: 
        limit = 10;
        break;
      case 1: 
        limit = 1;
        break;
      }
      setValue(0);
    }
  }
  
  @Override
  public final void setVisible(boolean visible) {
    super.setVisible(visible);
    if (visible) {
      setColor(-1);
    } else {
      setColor(-6250336);
    }
  }
  
  @Override
  public final void drawWindow(int i) {
    Vector4 rect = BattleUiLayouts.buttonRects[14].rect;
    super.drawWindow(i);
    // Clearing the offset also moves the camera back to the stored position alone.
    setOffset(0.0F, 0.0F);
    setPosition((int) rect.zValue, (int) rect.wValue);
  }
  
  private ForwardingSprite camera = new ForwardingSprite();
  private Position position;
  private BaseSprite2 target3 = null;
  private SpriteWrapper tileMap = null;

  /** The text wrapper the label draws with (BattleSceneController). */
  public final void setStyle(SpriteWrapper map) {
    setTileMap(map);
  }

  // Names the battle input controller calls: the actor follows the slot's effect and shows an
  // icon from the tile map.
  public final void follow(Effect effect) {
    setTarget(effect);
  }

  public final void setIcon(int x, int y, int icon, SpriteState table) {
    jumpTo(x, y, icon, table);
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
}
