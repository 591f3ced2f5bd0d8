/*
 * Keeps a fixed pool of 128 sprite slots and an optional linked draw order over them, and turns
 * the slots in use into draw commands. The add methods always fill the slot at index count and
 * then raise it, while removeSprites lowers count by the number removed whatever start is.
 * moveSprite edits the link list, which only counts once reset has set linked. render flattens
 * that list into order, visits every slot from position 127 down to 0 through drawSprite, and then
 * drawSprite's enqueued commands reach the OamEncoder. If that produced any words, a reused
 * CopyTask is added to the caller's task list; flush takes it off again, and after release the
 * manager can't be used.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.animation2.Linkable;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.CommandQueue;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.CopyTask;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.DrawState;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.OamEncoder;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TaskList;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TextureTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TileCursor;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import msf.core.ByteCursor;
import msf.core.ShortAccessor;

public final class SpriteManager
{
  /**
   * The draw loop in render starts from the literal 0x7f, so that must stay one below
   * this.
   */
  private static final int MAX_SPRITES = 128;
  
  /**
   * Set by render only when the link list was flattened; it picks order[i] over the raw index i.
   */
  private boolean useOrder;
  /**
   * False until reset; gates list flattening in render and the link rebuild in removeSprites.
   */
  private boolean linked;
  /**
   * Set by every relink in moveSprite and cleared only by reset, so once set every later
   * removeSprites restores the identity order while linked holds.
   */
  private boolean dirty;
  private SpriteSlot[] sprites;
  private LinkNode[] links;
  private OamEncoder drawList;
  private CommandQueue builder;
  /**
   * Node index where render starts walking the link list.
   */
  private int head;
  /**
   * Number of slots in use, which is also the slot the next add fills; adding with 128 in use runs
   * past the arrays.
   */
  private int count;
  /**
   * Scratch filled by render: order[i] is the slot drawn at position i.
   */
  private int[] order;
  /**
   * Built by the first render that produces words and reused after that.
   */
  private CopyTask batch;

  public SpriteManager()
  {
    this.drawList = new OamEncoder();
    this.sprites = new SpriteSlot[MAX_SPRITES];
    for (int i = 0; i < MAX_SPRITES; i++)
    {
      this.sprites[i] = new SpriteSlot();
    }
    // The nodes keep Java's default zeros until reset runs; linked stays false meanwhile, so
    // render ignores them.
    this.links = new LinkNode[MAX_SPRITES];
    for (int i = 0; i < MAX_SPRITES; i++)
    {
      this.links[i] = new LinkNode();
    }
    this.order = new int[MAX_SPRITES];
    this.builder = new CommandQueue();
    this.count = 0;
    this.useOrder = false;
  }

  /**
   * Only kind-0 slots change here. curX and curY grow by stepX and stepY once per FrameTimer.scale
   * tick, so a scale of 2 adds each step twice, and the result goes into the draw state's width
   * and height. A ready slot then advances its tile cursor.
   */
  private void updateSprite(int slot)
  {
    SpriteSlot sprite = this.sprites[slot];
    DrawState state = sprite.getData();
    TileCursor track = sprite.getControl();
    
    if (sprite.getKind() == 0)
    {
      // Read before pushScale, so the loop count is the scale current on entry even if pushScale
      // changes it.
      int iterations = FrameTimer.scale;
      
      FrameTimer.pushScale();
      for (int step = 0; step < iterations; step++)
      {
        sprite.setCurX(sprite.getCurX() + sprite.getStepX());
        sprite.setCurY(sprite.getCurY() + sprite.getStepY());
      }
      FrameTimer.popScale();
      
      state.width = sprite.getCurX();
      state.height = sprite.getCurY();
      
      if (sprite.isReady())
      {
        track.advance();
        // Animation finished: drop the sprite
        if (sprite.getMotionState() == 0)
        {
          sprite.deactivate();
          sprite.clearReady();
        }
        else
        {
          // Rewraps the cursor's current secondary copy so the draw state shows the frame the
          // cursor just reached.
          state.texture = new ShortAccessor(track.copySecondary());
        }
      }
    }
  }

  /**
   * Kinds 1 and 2 are enqueued with no effect or palette, layer -1, their pattern link and the
   * kind itself. They are never updated, active or not. An active kind-0 slot is updated and then
   * enqueued with its effect and palette. A paused inactive one is only updated, so its animation
   * moves on unseen. Inactive, unpaused kind-0 slots, which removed and never-used slots are,
   * produce nothing.
   */
  private void drawSprite(int slot)
  {
    SpriteSlot sprite = this.sprites[slot];
    DrawState state = sprite.getData();
    SpriteEffect effect = sprite.getTexture();
    ByteCursor palette = sprite.getOrigin();
    TileCursor track = sprite.getControl();
    int screenX;
    int screenY;
    
    if (sprite.getKind() == 1)
    {
      screenX = sprite.getBaseX() + sprite.getOffset();
      screenY = sprite.getBaseY();
      this.builder.enqueue(state, null, null, screenX, screenY, 
          sprite.isFlipped(), -1, 1, 
          sprite.getPattern(), sprite.getFrame(), 0, false, 0);
    }
    else if (sprite.getKind() == 2)
    {
      screenX = sprite.getBaseX() + sprite.getOffset();
      screenY = sprite.getBaseY();
      this.builder.enqueue(state, null, null, screenX, screenY, 
          sprite.isFlipped(), -1, 2, 
          sprite.getPattern(), sprite.getFrame(), 0, false, 0);
    }
    else if (sprite.isActive())
    {
      updateSprite(slot);
      // With no table on the tile cursor, the slot sits at baseX plus offset.
      if (track.getTable() == null)
      {
        this.builder.enqueue(state, effect, palette, 
            sprite.getBaseX() + sprite.getOffset(), sprite.getBaseY(), 
            sprite.isFlipped(), sprite.getLayer(), 0, 
            null, sprite.getFrame(), sprite.getPixelY(), 
            sprite.isVisible(), sprite.getPixelX());
      }
      else
      {
        // The tile cursor's offset replaces the base X position
        this.builder.enqueue(state, effect, palette, 
            track.getOffset() + sprite.getOffset(), sprite.getBaseY(), 
            sprite.isFlipped(), sprite.getLayer(), 0, 
            null, sprite.getFrame(), sprite.getPixelY(), 
            sprite.isVisible(), sprite.getPixelX());
      }
    }
    else if (sprite.isPaused())
    {
      updateSprite(slot);
    }
  }

  /**
   * Fills the slot at count. The tile cursor isn't begun and ready is cleared, so updateSprite
   * never advances this slot. Its texture is one frame copied from the slot's own table at baseX,
   * and the returned value is the slot index.
   */
  public final int addSprite(SpriteEffect effect, ByteCursor pal, ByteCursor buffer, AnimEntry anim, int baseX)
  {
    int slot = this.count;
    SpriteSlot sprite = this.sprites[slot];
    DrawState state = sprite.getData();
    sprite.getBuffer().setBuffer(buffer);
    sprite.clearReady();
    sprite.setCurX(anim.startX);
    sprite.setCurY(anim.startY);
    sprite.activate();
    sprite.resume();
    sprite.resetStepX();
    sprite.resetStepY();
    sprite.setBaseX(baseX);
    state.width = sprite.getCurX();
    state.height = sprite.getCurY();
    state.offsetX = 0;
    state.angle = 0;
    state.offsetY = 0;
    state.zoom = anim.zoom;
    state.texture = new ShortAccessor(
        sprite.getBuffer().copyFrame(baseX));
    sprite.setEffect(effect);
    sprite.setOrigin(pal);
    sprite.setTarget(buffer);
    return this.count++;
  }

  /**
   * With parentSlot 255 the slot loads buffer into its own table. Otherwise it shares the parent's
   * table and loads buffer only if the parent isn't pending yet. For example, slots 3 and 4 with
   * parent 2: slot 3 loads the table and marks 2 pending, and slot 4 just shares it.
   */
  public final int addSpriteWithParent(SpriteEffect effect, ByteCursor pal, ByteCursor buffer, AnimEntry anim, int baseX, int parentSlot, boolean flipped)
  {
    TextureTable table;
    int newSlot = this.count;
    SpriteSlot sprite = this.sprites[newSlot];
    DrawState state = sprite.getData();
    TileCursor track = sprite.getControl();
    
    // 255 means the sprite uses its own texture table
    if (parentSlot == 255)
    {
      table = sprite.getBuffer();
      table.setBuffer(buffer);
      sprite.markPending();
    }
    else
    {
      table = this.sprites[parentSlot].getBuffer();
      if (!this.sprites[parentSlot].isPending())
      {
        table.setBuffer(buffer);
        this.sprites[parentSlot].markPending();
      }
    }
    // The cursor starts on the chosen table at baseX, and the texture below is read from it.
    track.begin(table, baseX, 1);
    // Ready makes the first updateSprite advance the cursor.
    sprite.markReady();
    sprite.setCurX(anim.startX);
    sprite.setCurY(anim.startY);
    sprite.activate();
    sprite.resume();
    sprite.resetStepX();
    sprite.resetStepY();
    state.width = sprite.getCurX();
    state.height = sprite.getCurY();
    state.offsetX = 0;
    state.angle = 0;
    state.offsetY = 0;
    state.zoom = anim.zoom;
    state.texture = new ShortAccessor(track.copySecondary());
    sprite.setEffect(effect);
    sprite.setOrigin(pal);
    sprite.setTarget(buffer);
    sprite.setFlipped(flipped);
    return this.count++;
  }

  /**
   * Returns the live slot, not a copy; any index from 0 to 127 works, even past count.
   */
  public final SpriteSlot getSprite(int index)
  {
    return this.sprites[index];
  }

  /**
   * Detaches the batch before dropping it. After this the arrays, queue and encoder are null, so
   * any method touching them fails.
   */
  public final void release()
  {
    if (this.batch != null)
    {
      this.batch.detach();
    }
    this.drawList = null;
    this.batch = null;
    this.sprites = null;
    this.links = null;
    this.order = null;
    this.builder = null;
  }

  /**
   * Resets slots start to start+count-1. The parameter count shadows the field, and the field
   * drops by that amount whatever start is.
   */
  public final void removeSprites(int start, int count)
  {
    for (int i = 0; i < count; i++)
    {
      SpriteSlot sprite = this.sprites[(start + i)];
      sprite.deactivate();
      sprite.resume();
      sprite.setEffect((SpriteEffect) null);
      sprite.setTarget((ByteCursor) null);
      sprite.setOrigin((ByteCursor) null);
      sprite.setOffset(0);
      sprite.setLayer(-1);
      sprite.setBaseX(0);
      sprite.setFlipped(false);
      sprite.setSlot(-1);
      sprite.setBaseY(0);
      sprite.setVisible(false);
      sprite.setPixelX(0);
      sprite.setPixelY(0);
      if (sprite.getKind() != 0)
      {
        // setPattern writes the kind field.
        sprite.setPattern(0);
        sprite.setPatternLink((Linkable) null);
      }
      sprite.reset();
    }
    // A relinked list is thrown away and rebuilt as 0→1→…→127 with head 0.
    if ((this.dirty) && (this.linked))
    {
      for (int i = 0; i < MAX_SPRITES; i++)
      {
        this.links[i].start = i;
        this.links[i].next = (i + 1);
      }
      this.head = 0;
    }
    this.count -= count;
  }

  // Relinks node b in the draw order list, either behind node a or at the position given by a
  public final void moveSprite(int a, int b, boolean before)
  {
    if (!before)
    {
      // Not before and a is 0: b becomes the new head. The scan finds the node pointing to b,
      // which is unlinked, and b then points at the old head.
      if (a == 0)
      {
        if (this.head == b)
        {
          return;
        }
        int next = 0;
        for (int i = 0; i < MAX_SPRITES; i++)
        {
          if (this.links[i].next == b)
          {
            next = i;
          }
        }
        this.links[next].next = this.links[b].next;
        this.links[b].next = this.head;
        this.head = b;
      }
      else
      {
        // Otherwise b goes right after the node holding slot a-1. From the identity list, a=3 and
        // b=7 find node 2 and predecessor 6, giving 0,1,2,7,3,4,5,6,8.
        int next = 0;
        int nextBefore = 0;
        
        for (int i = 0; i < MAX_SPRITES; i++)
        {
          if (this.links[i].next == b)
          {
            nextBefore = i;
          }
          if (this.links[i].start == a - 1)
          {
            next = i;
          }
        }
        // When b is head, the head passes to b's successor before b is spliced in.
        if (this.head == b)
        {
          this.head = this.links[b].next;
          this.links[b].next = this.links[next].next;
          this.links[next].next = b;
        }
        else
        {
          this.links[nextBefore].next = this.links[b].next;
          this.links[b].next = 255;
          this.links[b].next = this.links[next].next;
          this.links[next].next = b;
        }
      }
    }
    else if (this.head != b)
    {
      // Before: b is spliced right after node a, with its predecessor found by a linear scan from
      // node 0. From the identity list, a=3 and b=7 give 0,1,2,3,7,4,5,6,8.
      int prev = 0;
      while (this.links[prev].next != b)
      {
        prev++;
      }
      this.links[prev].next = this.links[b].next;
      this.links[b].next = this.links[a].next;
      this.links[a].next = b;
    }
    else
    {
      // b is the head, so the head moves on to b's successor.
      this.head = this.links[b].next;
      this.links[b].next = this.links[a].next;
      this.links[a].next = b;
      this.dirty = true;
      return;
    }
    this.dirty = true;
  }

  /**
   * With no slots in use nothing is drawn and no task is added.
   */
  public final void render(TaskList tasks)
  {
    if (this.count != 0)
    {
      this.useOrder = false;
      int current = this.head;
      // Flatten the linked draw order into an index array
      if (this.linked)
      {
        // Walks exactly 128 nodes from head, so order is a full slot permutation only while the
        // list links all nodes.
        int idx = 0;
        while (true)
        {
          this.order[(idx++)] = this.links[current].start;
          current = this.links[current].next;
          if (idx == MAX_SPRITES)
          {
            this.useOrder = true;
            break;
          }
        }
      }
      // Visits all 128 positions from the last to the first; slots past count were reset inactive
      // and unpaused, so they draw nothing.
      for (int i = 0x7f; i >= 0; i--)
      {
        if (this.useOrder)
        {
          drawSprite(this.order[i]);
        }
        else
        {
          drawSprite(i);
        }
      }
      
      // The queued commands go into the encoder, and finish gives the number of words written.
      this.builder.flush(this.drawList);
      int wordCount = this.drawList.finish();
      if (wordCount > 0)
      {
        if (this.batch == null)
        {
          this.batch = new CopyTask();
        }
        // The batch is set to copy wordCount words, with the tertiary buffer as source and the
        // encoder buffer as target.
        this.batch.source = MemoryUtils.tertiaryBufferRef();
        this.batch.target = this.drawList.buffer;
        this.batch.count = wordCount;
        tasks.add(this.batch);
      }
    }
  }

  public final int getCount()
  {
    return this.count;
  }

  /**
   * Adds a slot with no texture, effect or palette and a zoom of 1. pattern becomes its kind, so 1
   * or 2 sends it down drawSprite's kind branches.
   */
  public final int addBlankSprite(int pattern)
  {
    int newSlot = this.count;
    SpriteSlot sprite = this.sprites[newSlot];
    DrawState state = sprite.getData();
    sprite.clearReady();
    sprite.setCurX(0);
    sprite.setCurY(0);
    sprite.activate();
    sprite.resume();
    sprite.resetStepX();
    sprite.resetStepY();
    sprite.setBaseX(0);
    sprite.setPattern(pattern);
    state.texture = null;
    state.width = sprite.getCurX();
    state.height = sprite.getCurY();
    state.offsetX = 0;
    state.angle = 0;
    state.offsetY = 0;
    state.zoom = 1;
    return this.count++;
  }

  public final int addSpriteUnparented(SpriteEffect effect, ByteCursor pal, ByteCursor buffer, AnimEntry anim, int baseX)
  {
    // 255 gives the slot its own texture table, and it is never flipped.
    return addSpriteWithParent(effect, pal, buffer, anim, baseX, 255, false);
  }

  /**
   * Takes the batch off the task list; the object is kept for the next render.
   */
  public final void flush(TaskList tasks)
  {
    if (this.batch != null)
    {
      tasks.unlink(this.batch);
    }
  }

  /**
   * Builds the identity order, in which node i holds slot i and points to i+1, so node 127 points
   * past the list. This must run before moveSprite or render's flattening mean anything.
   */
  public final void reset()
  {
    for (int i = 0; i < MAX_SPRITES; i++)
    {
      this.links[i].start = i;
      this.links[i].next = (i + 1);
    }
    this.linked = true;
    this.head = 0;
    this.dirty = false;
  }

  // The names below are the ones this class's callers use for the members above.

  public final SpriteSlot get(int index)
  {
    return getSprite(index);
  }

  public final int add(SpriteEffect effect, ByteCursor pal, ByteCursor buffer, AnimEntry anim, int baseX)
  {
    return addSprite(effect, pal, buffer, anim, baseX);
  }

  public final int setupSprite(SpriteEffect effect, ByteCursor pal, ByteCursor buffer, AnimEntry anim, int baseX, int parentSlot, boolean flipped)
  {
    return addSpriteWithParent(effect, pal, buffer, anim, baseX, parentSlot, flipped);
  }

  /**
   * The slot index the next add will return.
   */
  public final int nextIndex()
  {
    return getCount();
  }

  public final void draw(TaskList tasks)
  {
    render(tasks);
  }

  // Name BattleSceneController calls to link a job widget to its base sprite (cross-part
  // addition), as BattleController relinks them.
  public final void bindSlot(int a, int b, boolean before)
  {
    moveSprite(a, b, before);
  }

  // Name the battle effect script (battle.effect.BattleEffect) calls (cross-part addition).
  public final void release(int start, int count)
  {
    // Unlike release(), this only removes slots and keeps the manager usable.
    removeSprites(start, count);
  }

  // Name the battle scene calls (cross-part addition): relinks a job widget to its base sprite,
  // as BattleController.endRecording does.
  public final void setTimerState(int a, int b, boolean before)
  {
    moveSprite(a, b, before);
  }
}
