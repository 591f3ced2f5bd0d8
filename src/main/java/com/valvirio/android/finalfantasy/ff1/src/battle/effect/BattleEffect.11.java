package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.engine.RenderQueue;
import com.valvirio.android.finalfantasy.ff1.src.engine.animation.AnimationEntry;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectNames;
import com.valvirio.android.finalfantasy.ff1.src.engine.animation.EffectSet;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectTimelineNode;
import com.valvirio.android.finalfantasy.ff1.src.animation2.Linkable;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleSprite;
import com.valvirio.android.finalfantasy.ff1.src.engine.battle.scene.logic.actor.action.EffectPlacement;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset.SpriteOffsets;
import com.valvirio.android.finalfantasy.ff1.src.animation.ScriptTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.a.g.trig.SineTable;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.DrawState;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.RowTask;
import com.valvirio.android.finalfantasy.math.Vector2;

import msf.core.ByteCursor;

import java.io.IOException;

public final class BattleEffect extends ScriptTable implements BufferSizes, TableDefinitions, EffectNames {
    /**
     * Static, so every instance shares it and each castSpell call overwrites it.
     */
    private static int targetSlot;
    public long scaleX;
    public long scaleY;
    public long scaleZ;
    private ByteCursor currentSprite;
    private SpriteEffect mainSprite;
    private SpriteEffect pendingGraphic;
    private long frameId;
    private boolean blendDirty;
    private int activeId;
    private int formation;
    private int lastIndex;
    private int[] script;
    private int currentStep;
    private int activeSlot;
    private short actorCount;
    private SpriteManager spriteSet;
    private short activeSlot2;
    private short activeCount;
    private short actorIndex;
    private short column;
    private int roundCount;
    private int frameCounter;
    private short baseOffset;
    private int counterB;
    private int counterC;
    private SpriteEffect currentGraphic;
    private RowTask graphicPool = new RowTask();
    private BufferRef[] blendLayers = new BufferRef[8];
    private ActiveCommand[] effectSlots = new ActiveCommand[255];
    /**
     * Free entries have spriteId 255. castSpell searches them from the highest index down.
     */
    private SubEffectState[] slots = new SubEffectState[128];
    private SpriteCache spriteCache = new SpriteCache();
    private BattleController battle;

    /**
     * 让单位沿旋转的轨道移动，64 帧后结束该轨道。
     */
    private void stepActorAnimation(int slot) {
        // work[2] counts frames. On frame 0 the actor's current position becomes the orbit centre,
        // and the starting angle is copied from work[1].
        if (effectSlots[slot].work[2] == 0) {
            Vector2 pos = getActorPosition(effectSlots[slot].work[0]);
            effectSlots[slot].work[3] = (int) pos.x;
            effectSlots[slot].work[4] = (int) pos.y;
            findActorSlot(effectSlots[slot].work[0]).timeline.setLifetime(64);
            effectSlots[slot].work[5] = effectSlots[slot].work[1];
            // (slot & 7) * 32 gives eight orientations, 0, 32, ..., 224, so slots 1 and 9 follow
            // the same rotated path.
            effectSlots[slot].work[6] = SineTable.cos((short) ((slot & 7) * 32));
            effectSlots[slot].work[7] = SineTable.sin((short) ((slot & 7) * 32));
        }
        short[] col = {0};
        short[] row = {0};
        SpriteOffsets.computeOrbit(col, row, 0, 0, (short) effectSlots[slot].work[5], 48, 20);
        short col2;
        short row2;
        // Rotates the orbit offset by this slot's angle. The shift by 8 treats the stored cos and
        // sin values as 8-bit fixed point.
        col2 = (short) ((col[0] * effectSlots[slot].work[6] + row[0] * effectSlots[slot].work[7]) >> 8);
        row2 = (short) ((row[0] * effectSlots[slot].work[6] - col[0] * effectSlots[slot].work[7]) >> 8);
        // 低 8 位按有符号字节扩展
        if ((row2 & 0x80) != 0) {
            row2 = (short) (row2 | 0xff00);
        }
        if ((col2 & 0x80) != 0) {
            col2 = (short) (col2 | 0xff00);
        }
        col[0] = (short) (col2 + effectSlots[slot].work[3]);
        row[0] = (short) ((row2) + effectSlots[slot].work[4]);
        moveActor((short) effectSlots[slot].work[0], col[0], row[0]);
        // The cast compares the raw running angle, so each sound fires only when work[5], stepping
        // by 8, lands exactly on 128 or 0.
        if ((short) effectSlots[slot].work[5] == 128) {
            playEffectSound((short) findActorSlot(effectSlots[slot].work[0]).timeline.slot, (short) 1);
        } else if ((short) effectSlots[slot].work[5] == 0) {
            playEffectSound((short) findActorSlot(effectSlots[slot].work[0]).timeline.slot, (short) 0);
        }
        effectSlots[slot].work[5] += 8;
        effectSlots[slot].work[2]++;
        // Over 64 frames the angle advances by 512 in total, which matches the 64-frame lifetime
        // set on the first frame.
        if (effectSlots[slot].work[2] >= 64) {
            resetTrack(slot);
        }
    }

    /**
     * 当前运行的脚本编号。
     *
     * @return 0 表示没有脚本在运行。
     */
    public final int getState() {
        return activeId;
    }

    /**
     * 创建效果时间线节点并为其分配精灵槽。
     *
     * @return 新节点的 ID；效果载入失败时返回 0。
     */
    public final int castSpell(int spell, int source, int slot, int layer, float x, float y, int frame, int alpha, int mode, int blend, int lifetime) {
        EffectPlacement placement = new EffectPlacement(MemoryUtils.getEffectResource(spell), x, y, frame);
        EffectTimelineNode node = new EffectTimelineNode();
        // Spell 8 takes its variant from the target unit of the command slot now executing and is
        // drawn at 0.7 scale. Spell 3 also gets 0.7 below.
        if (spell == 8) {
            targetSlot = battle.units[effectSlots[activeSlot].targetIndex].variant;
        } else {
            targetSlot = -1;
        }
        EffectSet effectSet = battle.positionA.find(spell);
        // On a miss the set is loaded and looked up again. Either failure returns 0 before any
        // node is linked.
        if (effectSet == null) {
            if (!battle.positionA.load(source, spell)) {
                return 0;
            }
            effectSet = battle.positionA.find(spell);
            if (effectSet == null) {
                return 0;
            }
        }
        battle.positionA.setMode(1);
        node.kind = 1;
        if (targetSlot >= 0) {
            battle.positionA.setVariant(targetSlot);
            node.timeline.resetScale();
            node.timeline.setScale(0.7F);
        } else {
            battle.positionA.setVariant(slot);
        }
        if (spell == 3) {
            node.timeline.resetScale();
            node.timeline.setScale(0.7F);
        }
        ByteCursor palette = effectSet.data.getPalette(battle.positionA.getIndex());
        node.timeline.setPalette(palette, false);
        for (int i = 0; i < effectSet.data.getTextureCount(battle.positionA.getIndex()); i++) {
            ByteCursor texture = effectSet.data.getTexture(effectSet.data.getTextureId(battle.positionA.getIndex(), i));
            int textureId = effectSet.data.getTextureId(battle.positionA.getIndex(), i);
            effectSet.data.markUsed(effectSet.data.getTextureId(battle.positionA.getIndex(), i));
            TextureEntry entry = spriteCache.load(texture, spell, source, textureId);
            node.timeline.setTexture(i, entry.texture);
        }
        applyPlacement(placement, layer);
        // Bit 30 suppresses flipping. The both-axes case (0x30000000) is tested first because it
        // also matches each single-bit test.
        if ((placement.flags & 0x40000000) != 0x40000000) {
            if ((placement.flags & 0x30000000) == 0x30000000) {
                node.timeline.setFlip(-1.0F, -1.0F);
            } else if ((placement.flags & 0x10000000) == 0x10000000) {
                node.timeline.setFlip(-1.0F, 1.0F);
            } else if ((placement.flags & 0x20000000) == 0x20000000) {
                node.timeline.setFlip(1.0F, -1.0F);
            }
        }
        // 转换到以屏幕中心为原点的坐标
        placement.x = placement.x * 2.0F - 240.0F;
        placement.y = placement.y * 2.0F - 160.0F;
        node.timeline.setPosition(placement.x, placement.y);
        node.timeline.setAlpha(alpha, 0.0F);
        node.timeline.blendMode = blendModeOf(mode);
        int fade = fadeLevelOf(mode);
        if (fade == 0 && node.timeline.blendMode != 2) {
            node.timeline.setFadeSpeed(0.0F);
        } else {
            node.timeline.setFadeSpeed(0.0F);
            node.timeline.setFadeTarget(fade);
        }
        if (lifetime > 0) {
            node.timeline.setLifetime(lifetime);
        } else {
            node.timeline.setLifetime(0);
        }
        node.timeline.begin();
        node.timeline.addFlag(9);
        // Blend values 4, 5 and 6 each add a timeline flag and are remapped to 2, 0 and 0 before
        // reaching playEffectSound.
        if (blend == 4) {
            node.timeline.addFlag(11);
            blend = 2;
        } else if (blend == 5) {
            node.timeline.addFlag(2);
            blend = 0;
        } else if (blend == 6) {
            node.timeline.addFlag(21);
            blend = 0;
        }
        node.timeline.setState(0);
        if (source == 27 && spell == 185 && slot == 1) {
            node.timeline.markSpecial();
        }
        // 新节点取链表中最大 ID 加一，并追加到链表末尾
        int maxId = 0;
        // The scan never reads head's own ID. With only head linked, the new node gets ID 1.
        EffectTimelineNode last = battle.positionA.head;
        while (last.next != null) {
            last = last.next;
            if (last.timeline.id > maxId) {
                maxId = (short) last.timeline.id;
            }
        }
        maxId++;
        node.timeline.id = maxId;
        node.prev = last;
        last.next = node;
        // Slots are scanned from 127 down. A never-used slot (spriteId 255) gets a freshly
        // allocated sprite. Otherwise a stopped slot (state 0, depth 64) has its existing sprite
        // reset and reused.
        int index = 127;
        while (index >= 0) {
            if (slots[index].spriteId == 255) {
                slots[index].spriteId = (short) spriteSet.allocate(1);
                slots[index].state = 1;
                slots[index].depth = 64;
                slots[index].timer = lifetime;
                slots[index].enabled = 1;
                playEffectSound((short) index, (short) blend);
                node.timeline.slot = index;
                spriteSet.get(slots[index].spriteId).bind(node);
                spriteSet.get(slots[index].spriteId).start();
                activeSlot2 = (short) index;
                break;
            }
            // Slots still running, or whose depth differs from 64, are passed over.
            if (slots[index].state != 0 || slots[index].depth != 64) {
                index--;
                continue;
            }
            // 复用已停止的槽
            BattleSprite sprite = spriteSet.get(slots[index].spriteId);
            DrawState drawState = sprite.getDrawState();
            sprite.reset();
            sprite.setFrame(0);
            sprite.setCounter(0);
            sprite.hold();
            sprite.resetPosition();
            sprite.clearScale();
            sprite.clearRotation();
            sprite.setColor(0);
            sprite.setLoop(1);
            drawState.source = null;
            drawState.x = sprite.getX();
            drawState.y = sprite.getY();
            drawState.timer = 0;
            drawState.frame = 0;
            drawState.step = 0;
            drawState.active = 1;
            slots[index].state = 1;
            playEffectSound((short) index, (short) blend);
            slots[index].timer = lifetime;
            slots[index].enabled = 1;
            node.timeline.slot = index;
            spriteSet.get(slots[index].spriteId).bind(node);
            spriteSet.get(slots[index].spriteId).start();
            activeSlot2 = (short) index;
            break;
        }
        RenderQueue.getInstance().add(node.timeline.getRenderable());
        // IDs start at 1, so a return of 0 always means the effect could not be loaded.
        return node.timeline.id;
    }

    /**
     * 通过 ID 查找活动效果节点。
     *
     * <p>遍历活动链表，返回时间线 ID 等于指定值的第一个节点。
     *
     * @param id 时间线 ID。
     * @return 匹配的节点，未找到则 null。
     */
    public final EffectTimelineNode findActorSlot(int id) {
        EffectTimelineNode node;
        // The head node is compared too, not only the nodes after it.
        for (node = battle.positionA.head; node != null; node = node.next) {
            if (node.timeline.id == id) {
                return node;
            }
        }
        node = null;
        return node;
    }

    /**
     * 释放单位的精灵及其关联对象。
     *
     * @param slot 单位索引。
     */
    public final void releaseSlot(short slot) {
        // A negative entry means nothing is held. Setting it to -1 makes a repeated call do
        // nothing.
        if (battle.baseTimers[slot] >= 0) {
            spriteSet.release(battle.baseTimers[slot], 1);
            if (battle.actorSlots[slot] != null) {
                battle.actorSlots[slot].dispose();
                battle.actorSlots[slot] = null;
            }
            battle.baseTimers[slot] = -1;
        }
    }

    /**
     * 启动效果脚本。
     *
     * <p>重置计数器、精灵槽数组和混合层缓冲区，并载入脚本。
     *
     * @param id 脚本编号。
     * @param actor 单位索引。
     * @param col 目标索引。
     * @param formationId 脚本表组编号。
     * @return true 如果启动成功；已有脚本运行时返回 false。
     */
    public final boolean beginScript(int id, short actor, short col, int formationId) {
        // activeId 0 means idle, so a new script starts only after the current one reaches opcode
        // 0. Passing id 0 leaves the effect idle.
        if (activeId == 0) {
            activeId = id;
            actorIndex = actor;
            column = col;
            formation = formationId;
            roundCount = 0;
            frameCounter = 0;
            activeCount = 0;
            lastIndex = -1;
            baseOffset = 0;
            counterB = 0;
            counterC = 0;
            // spriteId 255 marks a free slot and rate 128 is normal speed. Depth 64 is the value
            // castSpell requires before reusing a stopped slot.
            for (int i = 0; i < 128; i++) {
                slots[i].spriteId = 255;
                slots[i].flags = 0;
                slots[i].timer = 0;
                slots[i].phase = 0;
                slots[i].rate = 128;
                slots[i].state = 0;
                slots[i].depth = 64;
                slots[i].enabled = 0;
            }
            blendLayers[0].flags = MemoryUtils.mainLayer().getFlags() | 0x200;
            // Clears the low two bits of the sub layer flags and sets bit 0. Opcode 0 restores the
            // same value.
            blendLayers[1].flags = (MemoryUtils.subLayer().getFlags() & 0xfffc) | 0x1;
            blendLayers[2].flags = MemoryUtils.bgLayer().getFlags();
            blendLayers[3].flags = MemoryUtils.fgLayer().getFlags();
            blendLayers[5].flags = 0;
            blendLayers[4].flags = 0;
            blendLayers[6].flags = 0;
            blendLayers[7].flags = 0;
            resetTrack(-1);
            // SCRIPTS is indexed by formation group, then by script number.
            script = TableDefinitions.SCRIPTS[formation][activeId].code;
            currentStep = 0;
            // 255 means no sprite slot has been assigned by castSpell yet.
            activeSlot2 = 255;
            blendDirty = true;
            return true;
        }
        return false;
    }

    /**
     * 刷新缓冲图形队列。
     */
    public final void flushGraphics() {
        graphicPool.flush();
    }

    /**
     * 清空精灵缓存。
     */
    public final void resetEffects() {
        spriteCache.clear();
    }

    /**
     * 记录当前系统时间。
     */
    public final void markStartTime() {
        frameId = System.currentTimeMillis();
    }

    /**
     * 初始化技能动画执行环境。
     *
     * <p>取得精灵管理器，绑定混合层缓冲区，
     * 将缩放重置为 128 并清空图形引用。
     */
    public final void initialize() {
        spriteSet = battle.getSpriteManager();
        activeId = 0;
        // Points the row task at all eight layer refs so flushGraphics covers every layer.
        graphicPool.rows = blendLayers;
        graphicPool.count = 8;
        blendLayers[0].buffer = MemoryUtils.mainLayer();
        blendLayers[1].buffer = MemoryUtils.subLayer();
        blendLayers[2].buffer = MemoryUtils.bgLayer();
        blendLayers[3].buffer = MemoryUtils.fgLayer();
        blendLayers[4].buffer = MemoryUtils.spriteLayer();
        blendLayers[5].buffer = MemoryUtils.effectLayer();
        blendLayers[6].buffer = MemoryUtils.overlayLayer();
        blendLayers[7].buffer = MemoryUtils.windowLayer();
        // 128 is also the value the scales return to when a script ends.
        scaleZ = scaleX = scaleY = 128;
        currentGraphic = null;
        currentSprite = null;
        mainSprite = null;
        pendingGraphic = null;
    }

    /**
     * 执行效果脚本，直到脚本结束或需要等待下一帧。
     */
    public final void runScript() throws IOException {
        while (activeId != 0) {
            // 回收已播放完毕的时间线节点
            if (battle.positionA.getStatus() == 1) {
                // The walk starts after head, so head is never unlinked and node.prev is always
                // non-null when a node is removed.
                EffectTimelineNode node = battle.positionA.head.next;
                battle.positionA.update();
                while (node != null) {
                    if (node.timeline.getStatus() == 1 && node.timeline.getRemaining() <= 0) {
                        // Kind 1 nodes are only stopped and promoted to kind 2 here. They are
                        // unlinked and their sprite slot is freed on a later pass.
                        if (node.kind == 1) {
                            node.timeline.stopSound();
                            node.timeline.stop();
                            node.kind++;
                            node = node.next;
                            continue;
                        }
                        spriteSet.get(slots[node.timeline.slot].spriteId).reset();
                        spriteSet.get(slots[node.timeline.slot].spriteId).advance();
                        spriteSet.get(slots[node.timeline.slot].spriteId).setLoop(0);
                        spriteSet.get(slots[node.timeline.slot].spriteId).bind((Linkable) null);
                        spriteSet.get(slots[node.timeline.slot].spriteId).getDrawState().active = 0;
                        slots[node.timeline.slot].state = 0;
                        node.timeline.stop();
                        node.timeline.stopSound();
                        node.timeline.release();
                        node.timeline.clearFlags();
                        node.timeline.setState(-1);
                        // A middle node is unlinked and the walk continues from its successor. The
                        // last node is cut off by clearing its predecessor's next.
                        if (node.next != null) {
                            node.prev.next = node.next;
                            node.next.prev = node.prev;
                            node = node.next;
                            continue;
                        }
                        node.prev.next = null;
                        break;
                    }
                    node = node.next;
                }
            }
            if (battle.animationSet.getStatus() == 1) {
                for (AnimationEntry entry = battle.animationSet.getList().first; entry != null; entry = entry.next) {
                    if ((entry.item.getFlags() & 1) != 0 && !entry.item.isFinished()) {
                        entry.item.finish();
                    }
                }
            }
            switch (script[currentStep]) {
                case 0:
                    // 脚本结束：释放所有效果并恢复混合层
                    if (battle.positionA.getStatus() == 1) {
                        battle.positionA.update();
                        battle.positionA.setMode(0);
                        battle.positionA.clear();
                    }
                    if (battle.animationSet.getStatus() == 1) {
                        battle.animationSet.clear();
                        battle.animationSet.reset();
                    }
                    scaleZ = scaleX = scaleY = 128;
                    activeId = 0;
                    spriteCache.clear();
                    battle.clearEffects();
                    for (int i = 0; i < 128; i++) {
                        if (slots[i].spriteId != 255) {
                            spriteSet.release(slots[i].spriteId, 1);
                            slots[i].spriteId = 255;
                            slots[i].flags = 0;
                            slots[i].timer = 0;
                            slots[i].phase = 0;
                            slots[i].rate = 128;
                            slots[i].state = 0;
                            slots[i].depth = 64;
                            slots[i].enabled = 0;
                        }
                    }
                    for (int i = 0; i < 4; i++) {
                        // For the first four actors, bit 0 reattaches the base sprite only while
                        // the job widget is visible, and bit 1 plays animation 154.
                        if ((battle.getActorState(i).flags & 1) != 0 && battle.getJobWidget(i).isVisible()) {
                            spriteSet.attach(i, battle.baseTimers[i], false);
                        }
                        if ((battle.getActorState(i).flags & 2) != 0) {
                            battle.getPartyWidget(i).getAnimator().play(154);
                        }
                    }
                    blendLayers[1].flags = (MemoryUtils.subLayer().getFlags() & 0xfffc) | 0x1;
                    blendLayers[2].flags = blendLayers[2].flags | 0x202;
                    blendLayers[3].flags = blendLayers[3].flags | 2;
                    blendLayers[4].flags = 255;
                    blendLayers[5].flags = 255;
                    blendLayers[6].flags = 0;
                    blendLayers[7].flags = 0;
                    blendDirty = true;
                    resetDirty();
                    break;
                case 1: {
                    // 等待：推进所有效果，全部结束后才继续脚本
                    activeSlot = 0;
                    while (activeSlot < actorCount) {
                        if (effectSlots[activeSlot].commands != null) {
                            executeCommand(effectSlots[activeSlot].commands[0], activeSlot);
                        }
                        activeSlot++;
                    }
                    roundCount++;
                    frameCounter++;
                    activeCount = 0;
                    for (int i = 0; i < 128; i++) {
                        if (slots[i].spriteId != 255 && slots[i].state != 0) {
                            activeCount++;
                            BattleSprite sprite = spriteSet.get(slots[i].spriteId);
                            // Rate 0 freezes the sprite and 128 advances it every frame. Values in
                            // between skip frames: rate 64 adds 64 to phase each frame, so every
                            // second frame holds, giving half speed. A negative rate neither holds
                            // nor advances.
                            if (slots[i].rate == 0) {
                                sprite.hold();
                            } else if (slots[i].rate != 128) {
                                if (slots[i].rate > 0) {
                                    slots[i].phase += 128 - slots[i].rate;
                                    if (slots[i].phase >= 128) {
                                        slots[i].phase &= 0x7f;
                                        sprite.hold();
                                    } else {
                                        sprite.advance();
                                    }
                                }
                            } else {
                                sprite.advance();
                            }
                            switch (slots[i].state) {
                                case 1:
                                    if (!sprite.isPlaying()) {
                                        slots[i].state = 0;
                                        sprite.advance();
                                        activeCount--;
                                    }
                                    break;
                                case 3:
                                case 4:
                                    // The timer is checked before it is decremented, so a timer of
                                    // 2 ends the slot on the third waiting frame.
                                    if (slots[i].timer == 0) {
                                        slots[i].state = 0;
                                        sprite.advance();
                                        activeCount--;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (slots[i].timer > 0) {
                                slots[i].timer--;
                            }
                        }
                    }
                    // The wait ends only when no sprite slot is running, no timeline node is
                    // linked after head, and no command slot has pending commands.
                    int busy;
                    if (activeCount > 0) {
                        busy = 1;
                    } else if (battle.positionA.head.next == null) {
                        busy = 0;
                        for (int i = 0; i < actorCount; i++) {
                            if (effectSlots[i].commands != null) {
                                busy = 1;
                                break;
                            }
                        }
                        if (busy == 0) {
                            frameCounter = 0;
                        }
                    } else {
                        busy = 1;
                    }
                    if (busy == 0) {
                        resetTrack(-1);
                        // COMMAND_SIZES holds byte sizes; shifting by 2 converts them to int
                        // entries of script.
                        currentStep += TableDefinitions.COMMAND_SIZES[1] >> 2;
                        continue;
                    }
                    // Leaving through break returns from runScript with currentStep unchanged, so
                    // the same wait runs again on the next call.
                    resetDirty();
                    break;
                }
                case 2: {
                    // 条件分支：3 为 else，4 为结束
                    OffsetView view = OffsetView.of(script, currentStep);
                    currentStep += TableDefinitions.COMMAND_SIZES[2] >> 2;
                    if (checkCondition((short) view.getVariable(), (short) view.getValue())) {
                        // When the condition holds, the then part is executed and the else part is
                        // stepped over by size without running it.
                        while ((script[currentStep] != 4) && (script[currentStep] != 3)) {
                            currentStep += loadSlotData(script, currentStep);
                        }
                        if (script[currentStep] == 3) {
                            currentStep += TableDefinitions.COMMAND_SIZES[4] >> 2;
                            while (script[currentStep] != 4) {
                                currentStep += TableDefinitions.COMMAND_SIZES[script[currentStep]] >> 2;
                            }
                        }
                    } else {
                        // When the condition fails, the then part is stepped over by size and the
                        // else part, if present, is executed.
                        while ((script[currentStep] != 4) && (script[currentStep] != 3)) {
                            currentStep += TableDefinitions.COMMAND_SIZES[script[currentStep]] >> 2;
                        }
                        if (script[currentStep] == 3) {
                            currentStep += TableDefinitions.COMMAND_SIZES[4] >> 2;
                            while (script[currentStep] != 4) {
                                currentStep += loadSlotData(script, currentStep);
                            }
                        }
                    }
                    currentStep += TableDefinitions.COMMAND_SIZES[4] >> 2;
                    continue;
                }
                case 5: {
                    // 对每个满足条件的单位重复执行后续指令
                    IndexedStatsView loop = IndexedStatsView.of(script, currentStep);
                    currentStep += TableDefinitions.COMMAND_SIZES[5] >> 2;
                    short[] ids = new short[9];
                    short counter;
                    // Columns below 4 select from units 0 to 3. Otherwise units 4 to 12 are used,
                    // at most 9, which fits ids.
                    if (column < 4) {
                        counter = 0;
                        for (int i = 0; i < 4; i++) {
                            if (checkCondition((short) loop.getWord1(), (short) i)) {
                                ids[counter] = (short) i;
                                counter++;
                            }
                        }
                    } else {
                        counter = 0;
                        for (int i = 4; i < 13; i++) {
                            if (checkCondition((short) loop.getWord1(), (short) i)) {
                                ids[counter] = (short) i;
                                counter++;
                            }
                        }
                        // 按 X 降序、X 相同时按 Y 升序排列
                        for (int i = 0; i < counter - 1; i++) {
                            for (int j = i + 1; j < counter; j++) {
                                short first = ids[i];
                                short firstX = (short) battle.getPositionX(ids[i], 0);
                                short firstY = (short) battle.getPositionY(ids[i], 0);
                                short secondX = (short) battle.getPositionX(ids[j], 0);
                                short secondY = (short) battle.getPositionY(ids[j], 0);
                                if (firstX < secondX) {
                                    ids[i] = ids[j];
                                    ids[j] = first;
                                } else if (firstX == secondX && firstY > secondY) {
                                    ids[i] = ids[j];
                                    ids[j] = first;
                                }
                            }
                        }
                    }
                    // The body of getCount commands runs once per selected unit. Each time,
                    // targetIndex is preset on command slot actorCount before loading.
                    for (int i = 0; i < counter; i++) {
                        int step = currentStep;
                        for (int k = 0; k < loop.getCount(); k++) {
                            effectSlots[actorCount].targetIndex = ids[i];
                            step += loadSlotData(script, step);
                        }
                        // Opcode 7 with word2 runs between units but not after the last one.
                        if (i < counter - 1) {
                            loadSlotData(new int[]{7, loop.getWord2()}, 0);
                        }
                    }
                    // The body is then stepped over once so execution continues after it. With no
                    // selected units the body never runs.
                    for (int i = 0; i < loop.getCount(); i++) {
                        currentStep += TableDefinitions.COMMAND_SIZES[script[currentStep]] >> 2;
                    }
                    continue;
                }
                default:
                    // loadSlotData returns the number of int entries the command occupied.
                    currentStep += loadSlotData(script, currentStep);
                    continue;
            }
            break;
        }
    }
}
