/*
 * Loads, animates and frees the presentation of a battle: the background, the enemies of the
 * encounter, the party's job sprites and the icon, magic and window widgets, all registered with
 * the parent BattleController. enter loads everything in a fixed order and then calls
 * changeState(5); animateSprites is the per-frame hook; releaseAll undoes every load. Pack handles
 * hold -1 when nothing is open, and each release clears the loader flag before storing -1, so a
 * repeated release skips it. Enemy slots are animated through the parent's per-slot hitCounts step
 * counter. The sequence state (subStep, stepCounter, phase, phaseTimer, fadeAlpha, tickA, tickB,
 * soundPlayed) is a single set on this object that every slot shares.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.battle.ActionSprite;
import com.valvirio.android.finalfantasy.battle.ActorSprite;
import com.valvirio.android.finalfantasy.battle.AnimationStep;
import com.valvirio.android.finalfantasy.battle.AttackAnimation;
import com.valvirio.android.finalfantasy.battle.BaseScene;
import com.valvirio.android.finalfantasy.battle.BattleRenderer;
import com.valvirio.android.finalfantasy.battle.BattleScene;
import com.valvirio.android.finalfantasy.battle.Effect;
import com.valvirio.android.finalfantasy.battle.SpriteRenderer;
import com.valvirio.android.finalfantasy.battle.PageScroller;
import com.valvirio.android.finalfantasy.battle.ScrollingActor;
import com.valvirio.android.finalfantasy.battle.AnimatedSprite;
import com.valvirio.android.finalfantasy.battle.SpriteBatchRenderer;
import com.valvirio.android.finalfantasy.battle.SpriteGroup2;
import com.valvirio.android.finalfantasy.battle.WalkingActor;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectManager;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectNames;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectTimelineNode;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.StatCalculator;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Tables;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.BattleEffect;
import com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset.BattleTables;
import com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset.Vector3;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.layout.UiResources;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import msf.core.ByteCursor;

import java.io.IOException;

/**
 * 戦闘演出コントローラ: 敵スプライト・背景・各種エフェクトを制御する
 */
public final class BattleSceneController implements BufferSizes, Tables, ExpTable, ByteTableHolder, EffectNames {

    /* ===================================================================== */
    /* 定数                                                                   */
    /* ===================================================================== */

    private static final byte[] attackOrderA = {
            31, 29, 27, 30, 25, 28, 23, 26, 21, 24, 19, 22, 17, 20, 15, 18,
            13, 16, 11, 14, 9, 12, 7, 10, 5, 8, 3, 6, 1, 4, 2, 0
    };
    /**
     * With attackOrderA, one of these tables feeds category 5 of animateSprites. The entry at
     * stepValue >> 2 is the effect level, so each entry lasts four frames. attackOrderA is used
     * when actionId is 124 and this table otherwise. The table length sets the last step, (length
     * - 1) << 2: 188 for these 48 entries and 124 for the 32 of attackOrderA.
     */
    private static final byte[] attackOrderB = {
            47, 45, 43, 46, 41, 44, 39, 42, 37, 40, 35, 38, 33, 36, 31, 34,
            29, 32, 27, 30, 25, 28, 23, 26, 21, 24, 19, 22, 17, 20, 15, 18,
            13, 16, 11, 14, 9, 12, 7, 10, 5, 8, 3, 6, 1, 4, 2, 0
    };
    /**
     * Effect levels for type 0 enemies in the default category of animateSprites, read at
     * stepValue one per frame. That step's limit comes from the enemy's height, so a type 0 enemy
     * needs height / 2 of at most 32 to stay within these 32 entries.
     */
    private static final byte[] magicOrder = {
            17, 10, 27, 3, 22, 7, 14, 1, 25, 30, 5, 20, 12, 24, 8, 0,
            16, 29, 19, 31, 4, 15, 28, 11, 2, 18, 26, 6, 21, 9, 23, 13
    };
    /**
     * The same role for type 1 enemies in the default category, with 48 entries, so height / 2
     * must be at most 48.
     */
    private static final byte[] itemOrder = {
            22, 25, 20, 27, 17, 30, 15, 32, 12, 35, 10, 37, 7, 40, 5, 42,
            2, 45, 0, 47, 23, 24, 19, 28, 14, 33, 9, 38, 4, 43, 1, 46,
            3, 44, 8, 39, 13, 34, 18, 29, 21, 26, 6, 41, 11, 36, 16, 31
    };
    /**
     * Frames to wait in the blink phases, read at phase >> 1: phase 0 waits 16, phase 3 waits 20
     * and phase 5 waits 10 (5 >> 1 = 2).
     */
    private static final int[] victoryDelays = {16, 20, 10};

    // === 親参照 ===
    private BattleController gameState;      // 親コントローラへの参照

    // === シーン制御状態フラグ ===
    private int subStep;
    /**
     * Set to 0 when category 0 starts, to 255 when categories 1-4, 7 and 8 start, and to 59
     * (category 7) or 47 when the blink phases finish.
     */
    private int holdFrame;
    /**
     * Frame count within the current subStep, reset to 0 whenever subStep advances. Category 0
     * also uses it to time its effect spawns.
     */
    private int stepCounter;
    /**
     * Category 0 divider: fadeAlpha drops by 1 each time this reaches 7, so once every seven
     * frames.
     */
    private int tickA;
    /**
     * Category 0 divider for the sinking motion: after stepCounter 220, the slot's windows move
     * down 2 every seventh frame.
     */
    private int tickB;
    /**
     * Effect level passed to placeSlotByType while a slot fades. It starts at 112 (category 0),
     * 120 (categories 1-4 and 7) or 128 (category 8) and counts down to 0.
     */
    private int fadeAlpha;
    /**
     * 0/1 latch that limits moveSpriteX(277, 2.0f) to one call once stepCounter passes 300.
     */
    private int soundPlayed;
    /**
     * Step of the blink-and-flash sequence, 0 to 7. Java leaves it 0 until a category start resets
     * it.
     */
    private int phase;
    /**
     * Frames spent in the current phase. Each phase compares ++phaseTimer with its length using
     * ==, so the timer must be 0 when a phase begins.
     */
    private int phaseTimer;

    // === 共有可能リソース ===
    private BattleEffect battleState;

    // 背景
    private SpriteEffect bgSprite;     // 背景スプライト
    /**
     * Handle of the bg_XX.pck opened in enter, or -1.
     */
    private int bgPackHandle;             // 背景PCKハンドル
    /**
     * Id that addSprite returned for the background. releaseBackground passes it to removeSprite.
     */
    private int bgAnimHandle;             // 背景アニメーションハンドル

    // 戦闘アイコン
    private SpriteEffect battleIconSprite;
    private SpriteEffect battleIconFrame;
    /**
     * Handle of BattleIcon.pck, or -1. It supplies the icon sheet and its aob/oti tables.
     */
    private int battleIconHandle;
    /**
     * Frame and animation tables read from BattleIcon.pck for every widget drawn with
     * battleIconFrame.
     */
    private ByteCursor battleIconAob;
    private ByteCursor battleIconOti;

    // ジョブマジック
    private int jobMagicHandle;
    private SpriteEffect kuroSprite;
    private SpriteEffect siroSprite;
    private ByteCursor kuroAob;
    private ByteCursor kuroOti;
    private ByteCursor siroAob;
    private ByteCursor siroOti;

    // ジョブスプライト
    private SpriteEffect[] jobSpritesSmall;
    /**
     * The four party sprites (JOBxx.png), one per member. jobSpritesSmall holds the _s versions
     * used by the status widgets.
     */
    private SpriteEffect[] jobSprites;
    private ByteCursor jobAob;
    private ByteCursor jobOti;

    // 敵スロットスプライト
    private SpriteEffect[] slotSprites;
    /**
     * Shadow sprites (_s.png) of the nine enemy slots. An entry stays null when the pack has no
     * shadow for that enemy.
     */
    private SpriteEffect[] slotShadowSprites;
    /**
     * A single pack handle serves all nine slots. Each enemy load clears the previous handle's
     * loader flag before opening the next, so only the most recent pack stays flagged.
     */
    private int backgroundHandle;     // 敵スプライトパックハンドル

    /** 共有ベースリソースのうち本モジュールが読み込んだもの */
    private ByteCursor baseAob;
    private ByteCursor baseOti;


    /**
     * Starts with every handle at -1 and every sprite and table null, so the release methods see
     * nothing to free. Job arrays get four entries and slot arrays nine. phase, phaseTimer and
     * soundPlayed keep Java's default of 0.
     */
    public BattleSceneController(BattleController controller) {
        gameState = controller;
        subStep = 0;
        holdFrame = 0;
        stepCounter = 0;
        tickA = 0;
        tickB = 0;
        fadeAlpha = 0;
        battleIconSprite = null;
        baseAob = null;
        baseOti = null;
        bgPackHandle = -1;
        bgAnimHandle = -1;
        bgSprite = null;
        battleIconHandle = -1;
        battleIconFrame = null;
        battleIconOti = null;
        battleIconAob = null;
        jobMagicHandle = -1;
        kuroSprite = null;
        kuroOti = null;
        kuroAob = null;
        siroSprite = null;
        siroOti = null;
        siroAob = null;
        jobOti = null;
        jobAob = null;
        jobSprites = new SpriteEffect[4];
        jobSpritesSmall = new SpriteEffect[4];
        slotSprites = new SpriteEffect[9];
        slotShadowSprites = new SpriteEffect[9];
        backgroundHandle = -1;
    }

    /**
     * スロットをリセットする。ダメージウィンドウをクリアし、有効フラグを0にし、敵インデックスを無効化する。
     *
     * @param slot スロットID (0-8)
     */
    private void resetSlot(int slot) {
        // Clears the sprite window and the shadow window, zeroes the slot's step counter and
        // clears its enabled flag so animateSprites stops stepping it. Index 255 is the empty
        // marker that setupEnemyGroups also writes.
        gameState.damageA[slot].clear();
        gameState.damageB[slot].clear();
        gameState.hitCounts[slot] = 0;
        gameState.enabledFlags[slot] = false;
        gameState.enemies[slot].index = 255;
    }

    /**
     * 敵スロットを初期化する。モンスターテーブルからデータをコピーし、ランダムオフセットを設定する。
     *
     * @param slot    スロットID (0-8)
     * @param enemyId 敵ID
     */
    private void setupSlot(int slot, int enemyId) {
        // Copies the monster record into the slot's SpriteSize and counts it in
        // gameState.enemyCount. setupEnemyGroups zeroes that count before its first call.
        SpriteSize enemy = gameState.enemies[slot];
        StatusBlock statusBlock = MonsterTable.getRecord(enemyId);
        enemy.reset();
        enemy.moveX = 0;
        enemy.moveY = 0;
        enemy.animX = 0;
        enemy.animY = 0;
        enemy.attack = statusBlock.attack;
        enemy.count = 1;
        enemy.hitRate = statusBlock.hitRate;
        enemy.hitRateBase = statusBlock.hitRate;
        enemy.posX = statusBlock.posX;
        enemy.posY = statusBlock.posY;
        enemy.sizeA = statusBlock.sizeA;
        enemy.scaleA = statusBlock.scaleA;
        enemy.scaleB = statusBlock.scaleB;
        enemy.spriteX = statusBlock.spriteX;
        enemy.spriteY = statusBlock.spriteY;
        enemy.frame = 0;
        enemy.hp = statusBlock.hp;
        enemy.mp = statusBlock.mp;
        enemy.defense = statusBlock.defense;
        enemy.flags = statusBlock.flags;
        enemy.magicDefense = statusBlock.magicDefense;
        enemy.evade2 = statusBlock.evade2;
        enemy.agility2 = statusBlock.agility2;
        // randomInt(48) plus 2, with 20 more added below unless the action category is 6.
        enemy.randomOffset = BattleController.randomInt(48) + 2;
        enemy.statusFlag = statusBlock.statusFlag;
        // The record's morale, which prepareEnemyTurns reads as threat (cross-part addition).
        enemy.threat = statusBlock.fieldD;
        // The bonus and mask fields are zeroed and then applied, so at setup they leave the copied
        // values unchanged: += 0 and |= 0 add nothing, and &= ~0 keeps every bit.
        enemy.scaleBBonus = 0;
        enemy.scaleABonus = 0;
        enemy.posYBonus = 0;
        enemy.posXBonus = 0;
        enemy.flagMask = 0;
        enemy.flagClear = 0;
        enemy.scaleB += enemy.scaleBBonus;
        enemy.scaleA += enemy.scaleABonus;
        enemy.posY += enemy.posYBonus;
        enemy.posX += enemy.posXBonus;
        enemy.flags |= enemy.flagMask;
        enemy.flags &= ~enemy.flagClear;
        // A real enemy id here marks the slot as occupied. 255 means empty.
        enemy.index = enemyId;
        // BattleTables.flags gives the enemy's type. placeSlotByType switches on it, and the mixed
        // layout uses it to choose between the small and large slots.
        enemy.type = BattleTables.flags[enemyId];
        gameState.enemyCount++;
        if (gameState.getActionCategory() != 6) {
            enemy.randomOffset += 20;
        }
    }

    /**
     * 敵タイプに応じて描画エフェクトの種別と値を両スプライトへ設定する。
     *
     * @param slot    スロットID (4以上)
     * @param value   エフェクト値
     * @param kind    エフェクト種別 (タイプ2/3の敵で使用)
     */
    private void placeSlotByType(int slot, int value, int kind) {
        // The slot is an index from 4 to 12, as used by animateSprites, so index 7 addresses enemy
        // 3. The sprite window and the shadow window always get the same type and level, so the
        // shadow tracks the sprite. Types 0 and 1 use effect type 1. Types 2 and 3 use 8, 4 or 2
        // for kind 2, 1 or anything else. Other types leave both windows as they are.
        int enemyIndex = slot - 4;
        switch (gameState.enemies[enemyIndex].type) {
            case 0:
                gameState.damageA[enemyIndex].setEffectType(1);
                gameState.damageA[enemyIndex].setEffectLevel(value);
                gameState.damageB[enemyIndex].setEffectType(1);
                gameState.damageB[enemyIndex].setEffectLevel(value);
                break;
            case 1:
                // Type 1 enemies take only levels 0 to 130. A level of 131 or a negative one
                // leaves the windows at their last setting.
                if (value >= 0 && value <= 130) {
                    gameState.damageA[enemyIndex].setEffectType(1);
                    gameState.damageA[enemyIndex].setEffectLevel(value);
                    gameState.damageB[enemyIndex].setEffectType(1);
                    gameState.damageB[enemyIndex].setEffectLevel(value);
                    break;
                }
                break;
            case 2:
            case 3:
                if (kind == 2) {
                    gameState.damageA[enemyIndex].setEffectType(8);
                    gameState.damageA[enemyIndex].setEffectLevel(value);
                    gameState.damageB[enemyIndex].setEffectType(8);
                    gameState.damageB[enemyIndex].setEffectLevel(value);
                    return;
                } else if (kind == 1) {
                    gameState.damageA[enemyIndex].setEffectType(4);
                    gameState.damageA[enemyIndex].setEffectLevel(value);
                    gameState.damageB[enemyIndex].setEffectType(4);
                    gameState.damageB[enemyIndex].setEffectLevel(value);
                    return;
                } else {
                    gameState.damageA[enemyIndex].setEffectType(2);
                    gameState.damageA[enemyIndex].setEffectLevel(value);
                    gameState.damageB[enemyIndex].setEffectType(2);
                    gameState.damageB[enemyIndex].setEffectLevel(value);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * 敵スプライトをロードする。パックファイルからPNGとそれに対応するシャドウPNGを読み込み、
     * SpriteEffectを生成してスロットに設定する。
     *
     * @param spriteId 敵のスプライトID (0-127=通常敵, 128-144=ボス)
     * @param slot     対象スロットID (0-8)
     * @param offsetX  X座標オフセット
     * @param offsetY  Y座標オフセット
     * @param layer    シャドウのレイヤー
     * @throws IOException ファイル読み込みに失敗した場合
     */
    private void loadEnemySprite(int spriteId, int slot, int offsetX, int offsetY, int layer) throws IOException {
        // Plain load: the shadow keeps the caller's Y offset (shiftDown false).
        loadEnemySpriteWithOffset(spriteId, slot, offsetX, offsetY, layer, false);
    }

    /**
     * 敵スプライトをロードする (オフセット調整対応版)。
     * 通常のロードに加え、敵ごとに異なるY座標オフセットを適用する。
     *
     * @param spriteId   敵のスプライトID (0-127=通常敵, 128-144=ボス)
     * @param slot       対象スロットID (0-8)
     * @param offsetX    X座標オフセット
     * @param offsetY    Y座標オフセット
     * @param layer      シャドウのレイヤー
     * @param shiftDown  trueの場合、シャドウのYオフセットを12加算する
     * @throws IOException ファイル読み込みに失敗した場合
     */
    private void loadEnemySpriteWithOffset(int spriteId, int slot, int offsetX, int offsetY, int layer,
                                            boolean shiftDown) throws IOException {
        ByteCursor spriteCursor;
        ByteCursor shadowCursor;
        // Only one enemy pack is kept open, so the previous handle is released before the new pack
        // is opened.
        if (backgroundHandle >= 0) {
            GameContext.getInstance().setLoaderFlag(backgroundHandle, false);
            backgroundHandle = -1;
        }
        // One-element arrays that loadSlotResource fills with the size of the resource it reads.
        int[] size = new int[1];
        int[] size1 = new int[1];
        // Sprite ids split three ways. Ids 128-144 read boss_XX files. Ids below 128 read ms_XX
        // from the ms2_ pack chosen by gameState.actionId. Ids above 144 subtract 17 and read
        // ms_XX from that same pack. For example, id 200 gives index 183 and "ms_b7.png".
        if (spriteId >= 128 && spriteId <= 144) {
            int bossIndex = spriteId - 128;
            // Lowercase two-digit hex of the boss index. Boss 15 gives "boss_0f.pck",
            // "boss_0f.png" and "boss_0f_s.png".
            String bossPckName = "boss_" + String.format("%02x", Integer.valueOf(bossIndex)) + ".pck";
            backgroundHandle = GameContext.getInstance().loadFile(4, bossPckName);
            String bossPngName = "boss_" + String.format("%02x", Integer.valueOf(bossIndex)) + ".png";
            spriteCursor = GameContext.getInstance().loadSlotResource(backgroundHandle, bossPngName, size);
            String bossShadowPngName = "boss_" + String.format("%02x", Integer.valueOf(bossIndex)) + "_s.png";
            shadowCursor = GameContext.getInstance().loadSlotResource(backgroundHandle, bossShadowPngName, size1);
            // For bosses this switch always replaces the caller's offsets. Boss 0 sits 3 up, 11
            // and 12 sit 16 up, 15 sits 20 left and 5 up, and the rest sit at 0,0 whatever
            // position was passed in.
            switch (bossIndex) {
                case 0:
                    offsetX = 0;
                    offsetY = -3;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 13:
                case 14:
                case 16:
                    offsetX = 0;
                    offsetY = 0;
                    break;
                case 11:
                case 12:
                    offsetX = 0;
                    offsetY = -16;
                    break;
                case 15:
                    offsetX = -20;
                    offsetY = -5;
                    break;
                default:
                    offsetX = 0;
                    offsetY = 0;
                    break;
            }
        } else if (spriteId < 128) {
            // The pack is named by the three-digit hex action id (actionId 42 gives
            // "ms2_02a.pck"). The image is named by the sprite id, so every enemy of one encounter
            // comes from the same pack.
            String enemyPckName = "ms2_" + String.format("%03x", Integer.valueOf(gameState.actionId)) + ".pck";
            backgroundHandle = GameContext.getInstance().loadFile(4, enemyPckName);
            String enemyPngName = "ms_" + String.format("%02x", Integer.valueOf(spriteId)) + ".png";
            spriteCursor = GameContext.getInstance().loadSlotResource(backgroundHandle, enemyPngName, size);
            String enemyShadowPngName = "ms_" + String.format("%02x", Integer.valueOf(spriteId)) + "_s.png";
            shadowCursor = GameContext.getInstance().loadSlotResource(backgroundHandle, enemyShadowPngName, size1);
        } else {
            // Only indexes 178-185 (sprite ids 195-202) move: up 19, 24 or 27 with X set to 0. Any
            // other index keeps the caller's offsets. For example, id 195 gives index 178,
            // "ms_b2.png" and an offset of 0,-19.
            int msIndex = spriteId - 17;
            String ms2PckName = "ms2_" + String.format("%03x", Integer.valueOf(gameState.actionId)) + ".pck";
            backgroundHandle = GameContext.getInstance().loadFile(4, ms2PckName);
            String ms2PngName = "ms_" + String.format("%02x", Integer.valueOf(msIndex)) + ".png";
            spriteCursor = GameContext.getInstance().loadSlotResource(backgroundHandle, ms2PngName, size);
            String ms2ShadowPngName = "ms_" + String.format("%02x", Integer.valueOf(msIndex)) + "_s.png";
            shadowCursor = GameContext.getInstance().loadSlotResource(backgroundHandle, ms2ShadowPngName, size1);
            switch (msIndex) {
                case 178:
                case 180:
                    offsetX = 0;
                    offsetY = -19;
                    break;
                case 179:
                case 181:
                case 183:
                    offsetX = 0;
                    offsetY = -24;
                    break;
                case 182:
                case 184:
                case 185:
                    offsetX = 0;
                    offsetY = -27;
                    break;
                default:
                    break;
            }
        }
        // The main sprite goes into the slot's damageA window at the chosen offset. Its pivot is
        // copied into the enemy record for code that places effects on the enemy.
        slotSprites[slot] = new SpriteEffect(spriteCursor, 3, 4);
        gameState.damageA[slot].setSprite(slotSprites[slot], 8);
        gameState.damageA[slot].setOffset(offsetX, offsetY);
        SpriteSize enemy = gameState.enemies[slot];
        enemy.pivotX = slotSprites[slot].getPivotX();
        enemy.pivotY = slotSprites[slot].getPivotY();
        // With no shadow image the damageB window gets no sprite, offset or layer. Otherwise the
        // shadow gets the layer from the layout.
        if (shadowCursor != null) {
            slotShadowSprites[slot] = new SpriteEffect(shadowCursor, 3, 4);
            gameState.damageB[slot].setSprite(slotShadowSprites[slot], 3);
            // Added after the main offset is set, so only the shadow moves. setupEnemyGroups
            // passes posY - 12 with shiftDown true, so the sprite is raised 12 while the shadow
            // stays at the layout's posY.
            if (shiftDown) {
                offsetY += 12;
            }
            // Regular sprites 125 and 126 lower their shadow by a further 8.
            if (spriteId < 128) {
                switch (spriteId) {
                    case 125:
                    case 126:
                        offsetY += 8;
                        break;
                }
            }
            gameState.damageB[slot].setOffset(offsetX, offsetY);
            gameState.damageB[slot].setLayer(layer);
        }
    }

    /**
     * プレイヤーのジョブスプライトをロードする。転職済みかどうかでパックを切り替え、
     * 各ジョブのPNGとOTI/AOBから4人分のスプライトを生成する。ステータスウィンドウ用の
     * 小サイズ版と、バトル用の個別スロットも同時に生成し、各キャラの戦闘ステータスも
     * 初期化する。
     *
     * @throws IOException ファイル読み込みに失敗した場合
     */
    private void loadJobSprites() throws IOException {
        // Member 0's race alone chooses the pack for the whole party: 6 or more opens
        // Job_Change.pck. The handle is kept in gameState.selectedSlot, and releaseAll closes it.
        if (6 <= gameState.actionEntries[0].race) {
            gameState.selectedSlot = GameContext.getInstance().loadFile(4, "Job_Change.pck");
        } else {
            gameState.selectedSlot = GameContext.getInstance().loadFile(4, "Job_Normal.pck");
        }
        SpriteManager widgets = gameState.getWidgetTable();
        // The aob/oti pair is shared by all four members and by all three widget sets built below.
        jobAob = GameContext.getInstance().loadData(gameState.selectedSlot, "Job.aob");
        jobOti = GameContext.getInstance().loadData(gameState.selectedSlot, "Job.oti");
        int member = 0;
        while (member < 4) {
            byte jobId = gameState.actionEntries[member].race;
            int[] size = new int[1];
            // A fresh array of four start points is built each pass: X 392, 406, 420, 434 (14
            // apart) and Y 76, 118, 160, 202 (42 apart), both passed through GlStateSetup. Only
            // entries[member] is used.
            AnimEntry[] entries = {new AnimEntry(GlStateSetup.divideByTwo(392), GlStateSetup.divideByTwoOffset(76), 1), new AnimEntry(GlStateSetup.divideByTwo(406), GlStateSetup.divideByTwoOffset(118), 1), new AnimEntry(GlStateSetup.divideByTwo(420), GlStateSetup.divideByTwoOffset(160), 1), new AnimEntry(GlStateSetup.divideByTwo(434), GlStateSetup.divideByTwoOffset(202), 1)};
            // Two hex digits of the race, so race 3 reads "JOB03.png".
            String pngName = "JOB" + String.format("%02x", Integer.valueOf(jobId)) + ".png";
            ByteCursor spriteCursor = GameContext.getInstance().loadSlotResource(gameState.selectedSlot, pngName, size);
            jobSprites[member] = new SpriteEffect(spriteCursor, 3, 3);
            // Party widgets sit at gameState.offsetU + member, one per member in member order.
            widgets.addSpriteWithParent(jobSprites[member], jobOti, jobAob, entries[member], 0, gameState.offsetU + member, true);
            gameState.getPartyWidget(member).setEffect(jobSprites[member]);
            gameState.getPartyWidget(member).setOrigin(jobOti);
            gameState.getPartyWidget(member).setTarget(jobAob);
            gameState.getPartyWidget(member).setAnimation(0);
            gameState.getPartyWidget(member).play();
            gameState.getPartyWidget(member).show();
            int baseX = entries[member].startX;
            int baseY = entries[member].startY;
            BattleState actor = gameState.actors[member];
            CharacterStats stats = gameState.actionEntries[member];
            Rect savedX = new Rect();
            Rect savedU = new Rect();
            Rect savedV = new Rect();
            Rect savedY = new Rect();
            Rect savedW = new Rect();
            // When the save record's category bit is set, the five status Rects are held across
            // reset() and put back afterwards. Otherwise statusTwo to statusFive are cleared and
            // statusOne is left as reset() leaves it.
            if (StatCalculator.isBitSet1(GameState.getInstance().saveData.record.category)) {
                savedX = actor.statusOne;
                savedU = actor.statusTwo;
                savedV = actor.statusThree;
                savedY = actor.statusFour;
                savedW = actor.statusFive;
            }
            // reset() runs after the Rects are saved and before the fields are filled, so each
            // battle starts from the save data and the StatCalculator results rather than from the
            // last battle.
            actor.reset();
            actor.status = stats.status;
            actor.command = 0;
            actor.target = 0;
            actor.targetGroup = 0;
            actor.actionSlot = 255;
            actor.unitCount = 1;
            actor.hp = stats.hp;
            actor.maxHp = StatCalculator.calcMaxHp(stats);
            actor.mp = stats.mp;
            actor.maxMp = StatCalculator.calcMaxMp(stats);
            actor.evasion = StatCalculator.calcEvasion(stats);
            actor.magicPower = StatCalculator.calcMagicPower(stats);
            actor.hitRate = StatCalculator.calcHit(stats);
            actor.attack = StatCalculator.calcAttack(stats);
            actor.intelligence = StatCalculator.calcIntelligence(stats);
            actor.agility = StatCalculator.calcAgility(stats);
            actor.magicDefense = StatCalculator.calcMagicDefenseRaw(stats);
            actor.resistance = stats.resistance;
            actor.damageTaken = 0;
            actor.healReceived = 0;
            actor.resistMask = 0;
            // A zero id means the slot is empty. Each worn item ORs column 6 of its equipTable row
            // into the mask, so a helmet with 0x04 and armor with 0x10 give 0x14.
            if (stats.helmet != 0) {
                actor.resistMask |= equipTable[stats.helmet][6];
            }
            if (stats.armor != 0) {
                actor.resistMask |= equipTable[stats.armor][6];
            }
            if (stats.shield != 0) {
                actor.resistMask |= equipTable[stats.shield][6];
            }
            if (stats.accessory != 0) {
                actor.resistMask |= equipTable[stats.accessory][6];
            }
            actor.immunity = stats.luck;
            actor.bonusAttack = 0;
            actor.bonusHit = 0;
            actor.bonusMagic = 0;
            actor.bonusDefense = 0;
            actor.setMask = 0;
            actor.clearMask = 0;
            actor.pendingDamage = 0;
            actor.pendingHeal = 0;
            // The bonuses were just set to 0, so these lines leave attack, hit, magic, evasion and
            // the mask as computed above.
            actor.attack += actor.bonusAttack;
            actor.hitRate += actor.bonusHit;
            actor.magicPower += actor.bonusMagic;
            actor.evasion += actor.bonusDefense;
            actor.resistMask |= actor.setMask;
            actor.resistMask &= ~actor.clearMask;
            // Integer division: a hitRate of 70 gives 70 / 32 + 1 = 3. An unarmed member of race 2
            // or 8 then doubles it to 6.
            actor.hitFactor = (actor.hitRate / 32) + 1;
            actor.defending = false;
            if (stats.weapon == 0) {
                // 素手: ジョブ2/8はレベル依存の攻撃力と2倍の攻撃回数
                if (stats.race == 2 || stats.race == 8) {
                    // Unarmed members of races 2 and 8 get twice their level as equipRank (level
                    // 10 gives 20). Other unarmed members get 0. Unarmed members also have frames
                    // A, B and C at 0.
                    actor.equipRank = stats.level << 1;
                    actor.hitFactor <<= 1;
                } else {
                    actor.equipRank = 0;
                }
                actor.frameB = 0;
                actor.frameA = 0;
                actor.frameC = 0;
            } else {
                // An armed member's equipRank is the weapon id, and frames A and B come from
                // columns 6 and 7 of its weaponTable row.
                actor.equipRank = stats.weapon;
                actor.frameB = weaponTable[stats.weapon][7];
                actor.frameA = weaponTable[stats.weapon][6];
                actor.frameC = 0;
            }
            actor.baseX = baseX;
            actor.baseY = baseY;
            // The battle reads the member's place as its home (refreshPosition, isOffscreen, the
            // effects), which nothing set: after a hit the member's sprite, and the target window
            // that a touch on it hits, went to 0,0 (cross-part join).
            actor.homeX = baseX;
            actor.homeY = baseY;
            actor.motionFrame = 0;
            actor.motionTarget = 255;
            actor.motion = 0;
            actor.turnOrder = 0;
            actor.fadeRed = 12;
            actor.fadeGreen = 12;
            actor.fadeBlue = 12;
            if (StatCalculator.isBitSet1(GameState.getInstance().saveData.record.category)) {
                actor.statusOne = savedX;
                actor.statusTwo = savedU;
                actor.statusThree = savedV;
                actor.statusFour = savedY;
                actor.statusFive = savedW;
            } else {
                actor.statusTwo.clear();
                actor.statusThree.clear();
                actor.statusFive.clear();
                actor.statusFour.clear();
            }
            // Runs once every field above is filled, so equipment, widget and position are worked
            // out from this battle's values.
            gameState.applyEquipment(member);
            gameState.updateActorWidget(member);
            gameState.updateActorPosition(member);
            member++;
        }
        // The next widget index becomes the base for the status sprites, so member n's small
        // sprite is widget columnIndex + n. The same pattern with activeIndex places the third
        // set.
        gameState.columnIndex = widgets.getCount();
        // Extra Y offset for each member's small status sprite, from -70 for member 0 to -45 for
        // member 3.
        int[] offsets = {-70, -60, -52, -45};
        int member2 = 0;
        while (member2 < 4) {
            byte jobId2 = gameState.actionEntries[member2].race;
            int[] size2 = new int[1];
            AnimEntry[] entries2 = {new AnimEntry(GlStateSetup.divideByTwo(392), GlStateSetup.divideByTwoOffset(76), 2), new AnimEntry(GlStateSetup.divideByTwo(406), GlStateSetup.divideByTwoOffset(118), 2), new AnimEntry(GlStateSetup.divideByTwo(420), GlStateSetup.divideByTwoOffset(160), 2), new AnimEntry(GlStateSetup.divideByTwo(434), GlStateSetup.divideByTwoOffset(202), 2)};
            String format = "JOB" + String.format("%02x", Integer.valueOf(jobId2)) + "_s.png";
            ByteCursor spriteCursor2 = GameContext.getInstance().loadSlotResource(gameState.selectedSlot, format, size2);
            jobSpritesSmall[member2] = new SpriteEffect(spriteCursor2, 3, 3);
            widgets.addSpriteWithParent(jobSpritesSmall[member2], jobOti, jobAob, entries2[member2], 0, gameState.columnIndex + member2, true);
            gameState.getStatusWidget(member2).setEffect(jobSpritesSmall[member2]);
            gameState.getStatusWidget(member2).setOrigin(jobOti);
            gameState.getStatusWidget(member2).setTarget(jobAob);
            gameState.getStatusWidget(member2).setAnimation(0);
            jobSpritesSmall[member2].setOffsetY(offsets[member2]);
            gameState.getStatusWidget(member2).show();
            gameState.getStatusWidget(member2).play();
            member2++;
        }
        gameState.activeIndex = widgets.getCount();
        int member3 = 0;
        while (member3 < 4) {
            byte jobId3 = gameState.actionEntries[member3].race;
            int[] size3 = new int[1];
            // This third set starts 12 to the right of the party sprites (404 against 392) on the
            // same rows. It is drawn at alpha 154 and bound to its member by bindSlot.
            AnimEntry[] entries3 = {new AnimEntry(GlStateSetup.divideByTwo(404), GlStateSetup.divideByTwoOffset(76), 1), new AnimEntry(GlStateSetup.divideByTwo(418), GlStateSetup.divideByTwoOffset(118), 1), new AnimEntry(GlStateSetup.divideByTwo(432), GlStateSetup.divideByTwoOffset(160), 1), new AnimEntry(GlStateSetup.divideByTwo(446), GlStateSetup.divideByTwoOffset(202), 1)};
            String format2 = "JOB" + String.format("%02x", Integer.valueOf(jobId3)) + ".png";
            ByteCursor spriteCursor3 = GameContext.getInstance().loadSlotResource(gameState.selectedSlot, format2, size3);
            // baseTimers keeps each member's widget index here, and bindSlot uses it in the same
            // pass.
            gameState.baseTimers[member3] = gameState.activeIndex + member3;
            gameState.actorSlots[member3] = new SpriteEffect(spriteCursor3, 3, 3);
            widgets.addSpriteWithParent(gameState.actorSlots[member3], jobOti, jobAob, entries3[member3], 0, gameState.activeIndex + member3, true);
            gameState.getJobWidget(member3).setEffect(gameState.actorSlots[member3]);
            gameState.getJobWidget(member3).setOrigin(jobOti);
            gameState.getJobWidget(member3).setTarget(jobAob);
            gameState.getJobWidget(member3).setAnimation(0);
            gameState.getJobWidget(member3).play();
            gameState.getJobWidget(member3).getColorState().setAlpha(154);
            gameState.getJobWidget(member3).setFixed();
            gameState.getJobWidget(member3).show();
            widgets.bindSlot(member3, gameState.baseTimers[member3], false);
            member3++;
        }
    }

    /**
     * 現在ロードされている背景リソースを解放する。パックハンドルのクローズと
     * 背景スプライトの登録解除・メモリ解放を行う。
     */
    private void releaseBackground() {
        // Safe to call when nothing is loaded: the -1 and null checks skip each step. enter calls
        // it before opening a new background.
        if (bgPackHandle >= 0) {
            GameContext.getInstance().setLoaderFlag(bgPackHandle, false);
            bgPackHandle = -1;
        }
        if (bgSprite != null) {
            GameContext.getInstance().getRenderStage().removeSprite(bgAnimHandle);
            bgSprite.clear();
            bgSprite = null;
        }
    }

    /**
     * 戦闘スロットで使用した敵スプライトリソースをすべて解放する。全9スロットの
     * SpriteEffect・ダメージウィンドウ・シャドウスプライトをクローズし、
     * パックハンドルもクリアする。
     */
    private void releaseBattleSprites() {
        // Frees every enemy slot's windows and sprites. It is called before new groups are built
        // and again from releaseAll, and the null checks make a second call skip what is already
        // freed. Each window is released before its sprite is cleared.
        int slot;
        if (backgroundHandle >= 0) {
            GameContext.getInstance().setLoaderFlag(backgroundHandle, false);
            backgroundHandle = -1;
        }
        for (slot = 0; slot < 9; slot++) {
            if (gameState.damageA[slot] != null) {
                gameState.damageA[slot].release();
            }
            if (slotSprites[slot] != null) {
                slotSprites[slot].clear();
                slotSprites[slot] = null;
            }
            if (gameState.damageB[slot] != null) {
                gameState.damageB[slot].release();
            }
            if (slotShadowSprites[slot] != null) {
                slotShadowSprites[slot].clear();
                slotShadowSprites[slot] = null;
            }
        }
    }

    /**
     * 戦闘演出用のバトルリソースを一括ロードする。戦闘アイコン、
     * ジョブマジックスプライト(黒/白)、各種ウィンドウを読み込み、
     * 各ウィジェット/エフェクトテーブルに登録する。
     */
    private void loadBattleResources() throws IOException {
        // getButtons fills the two out arrays with the shared button sprite and its frame table.
        // This class never clears that sprite: releaseAll only drops its reference. The icon frame
        // loaded below is cleared there.
        SpriteEffect[] spriteOut = new SpriteEffect[1];
        ByteCursor[] cursorOut = new ByteCursor[1];
        GameContext.getInstance().getButtons(spriteOut, cursorOut);
        battleIconSprite = spriteOut[0];
        baseAob = cursorOut[0];
        baseOti = new ByteCursor(baseOtiData, 0);
        int[] size = new int[1];
        battleIconHandle = GameContext.getInstance().loadFile(4, "BattleIcon.pck");
        ByteCursor iconCursor;
        // Levels 0 and 1 load the _Jpn sheet, and every other level loads the _Eng sheet.
        switch (IndexCounter.getLevel()) {
            case 0:
            case 1:
                iconCursor = GameContext.getInstance().loadSlotResource(battleIconHandle, "BattleIcon_Jpn.png", size);
                break;
            case 2:
                iconCursor = GameContext.getInstance().loadSlotResource(battleIconHandle, "BattleIcon_Eng.png", size);
                break;
            default:
                iconCursor = GameContext.getInstance().loadSlotResource(battleIconHandle, "BattleIcon_Eng.png", size);
                break;
        }
        battleIconFrame = new SpriteEffect(iconCursor, 3, 3);
        battleIconAob = GameContext.getInstance().loadData(battleIconHandle, "BattleIcon.aob");
        battleIconOti = GameContext.getInstance().loadData(battleIconHandle, "BattleIcon.oti");
        jobMagicHandle = GameContext.getInstance().loadFile(4, "JobMagic.pck");
        int[] size1 = new int[1];
        ByteCursor kuroCursor = GameContext.getInstance().loadSlotResource(jobMagicHandle, "kuro0001.png", size1);
        kuroSprite = new SpriteEffect(kuroCursor, 3, 3);
        kuroAob = GameContext.getInstance().loadData(jobMagicHandle, "kuro0001.aob");
        kuroOti = GameContext.getInstance().loadData(jobMagicHandle, "kuro0001.oti");
        int[] size2 = new int[1];
        ByteCursor siroCursor = GameContext.getInstance().loadSlotResource(jobMagicHandle, "siro0001.png", size2);
        siroSprite = new SpriteEffect(siroCursor, 3, 3);
        siroAob = GameContext.getInstance().loadData(jobMagicHandle, "siro0001.aob");
        siroOti = GameContext.getInstance().loadData(jobMagicHandle, "siro0001.oti");
        // Start points for the widgets added below. Index 0 is the icon frame's spot, 1 is the
        // cursor and window spot, and 2 and 3 are the black and white magic widgets.
        AnimEntry[] entries = {new AnimEntry(264, GlStateSetup.divideByTwoOffset(248), 0), new AnimEntry(48, 124, 0), new AnimEntry(110, 20, 0), new AnimEntry(110, 80, 0), new AnimEntry(0, 0, 1), new AnimEntry(0, 0, 0), new AnimEntry(0, 0, 0)};
        SpriteManager widgets = gameState.getWidgetTable();
        // Each index field is set to getCount() just before an add, so it names the widget that
        // the add creates next.
        gameState.getMessageBox = widgets.getCount();
        widgets.addSpriteUnparented(battleIconSprite, baseAob, baseOti, entries[1], 6);
        // The show-then-hide pair leaves the cursor hidden but initialised. The target and sub
        // cursors follow the same pattern, all fixed at priority 24.
        gameState.getCommandCursor().show();
        gameState.getCommandCursor().hide();
        gameState.getCommandCursor().setFixed();
        gameState.getCommandCursor().setPriority(24);
        // The cursor of the commands and the lists (BattleController's main widget, which the
        // list steps move and show; cross-part join, nothing set mainIndex, so sprite 0, member
        // 0's, moved with the lists).
        gameState.mainIndex = gameState.getMessageBox;
        gameState.hitCount = widgets.getCount();
        // The target cursor: selectTarget puts BattleController's extra widget beside the enemy
        // picked, and the command steps hide it with the command cursor (cross-part join, nothing
        // set extraIndex, so sprite 0, member 0's, went to the enemies).
        gameState.extraIndex = gameState.hitCount;
        widgets.addSpriteUnparented(battleIconSprite, baseAob, baseOti, entries[1], 7);
        gameState.getTargetCursor().show();
        gameState.getTargetCursor().hide();
        gameState.getTargetCursor().setFixed();
        gameState.getTargetCursor().setPriority(24);
        gameState.frameIndex = widgets.getCount();
        widgets.addSpriteUnparented(battleIconSprite, baseAob, baseOti, entries[1], 9);
        gameState.getSubCursor().show();
        gameState.getSubCursor().hide();
        gameState.getSubCursor().setFixed();
        gameState.getSubCursor().setPriority(24);
        gameState.cursorY = widgets.getCount();
        // The lone widget of the BattleIcon sheet: addEffectSprites copies the menu widget's
        // picture for the damage digits (cells 11 and 23 of this sheet, as the markers' 23), and
        // the turn hides it when no member picks a command (cross-part join, nothing set menuIndex).
        gameState.menuIndex = gameState.cursorY;
        widgets.addSprite(battleIconFrame, battleIconOti, battleIconAob, entries[0], 12);
        gameState.getIconWidget().setFixed();
        gameState.getIconWidget().setPriority(24);
        gameState.moveA = widgets.getCount();
        widgets.addSprite(battleIconSprite, baseAob, baseOti, entries[1], 4);
        gameState.getPointerWidget().setSprite(battleIconSprite);
        gameState.getPointerWidget().setFrameTable(baseAob);
        gameState.getPointerWidget().setAnimationData(baseOti);
        gameState.getPointerWidget().setX(GlStateSetup.divideByTwo(384));
        gameState.getPointerWidget().setY(GlStateSetup.divideByTwoOffset(244));
        gameState.getPointerWidget().setFixed();
        gameState.getPointerWidget().setPriority(24);
        gameState.baseIndex = widgets.getCount();
        // Thirteen detail widgets on the icon sheet at computeX/computeY(i, 9). animateSprites
        // moves the first four after the party members each frame.
        for (int i = 0; i < 13; i++) {
            widgets.addSpriteUnparented(battleIconFrame, battleIconOti, battleIconAob, entries[0], 0);
            gameState.getDetailWidget(i).show();
            gameState.getDetailWidget(i).setFixed();
            gameState.getDetailWidget(i).setCurX(gameState.computeX(i, 9));
            gameState.getDetailWidget(i).setCurY(gameState.computeY(i, 9));
            gameState.getDetailWidget(i).setRepeat(1);
        }
        gameState.maxZ = widgets.getCount();
        // Both magic sprites are stopped at creation and drawn with blend mode 1. They stay
        // stopped until other code starts them.
        widgets.addSpriteUnparented(kuroSprite, kuroOti, kuroAob, entries[2], 0);
        gameState.getBlackMagicWidget().stop();
        gameState.getBlackMagicWidget().setFixed();
        gameState.getBlackMagicWidget().setBlendMode(1);
        // The cast's aura for action codes 33 and up (BattleActionController's magic step reads it
        // as the target widget; cross-part join, nothing set targetIndex).
        gameState.targetIndex = gameState.maxZ;
        gameState.offsetB = widgets.getCount();
        widgets.addSpriteUnparented(siroSprite, siroOti, siroAob, entries[3], 0);
        gameState.getWhiteMagicWidget().stop();
        gameState.getWhiteMagicWidget().setFixed();
        gameState.getWhiteMagicWidget().setBlendMode(1);
        // The aura for codes below 33, read as the header widget (cross-part join, as above).
        gameState.headerIndex = gameState.offsetB;
        gameState.offsetC = widgets.getCount();
        // The three markers are the count widgets (updateDisplayLayout: widget 0 a sign, 1 and 2
        // digits of cell 23; nothing set countIndex, so members 0-2's sprites were hidden and moved).
        gameState.countIndex = gameState.offsetC;
        // Three markers use frame 10, 23 and 23, each with repeat 2, as sign and two digits.
        widgets.addSprite(battleIconFrame, battleIconOti, battleIconAob, entries[0], 10);
        gameState.getMarkerWidget(0).setFixed();
        gameState.getMarkerWidget(0).setRepeat(2);
        widgets.addSprite(battleIconFrame, battleIconOti, battleIconAob, entries[0], 23);
        gameState.getMarkerWidget(1).setFixed();
        gameState.getMarkerWidget(1).setRepeat(2);
        widgets.addSprite(battleIconFrame, battleIconOti, battleIconAob, entries[0], 23);
        gameState.getMarkerWidget(2).setFixed();
        gameState.getMarkerWidget(2).setRepeat(2);
        gameState.hpDelta = widgets.getCount();
        widgets.addSprite(battleIconSprite, baseAob, baseOti, entries[1], 20);
        gameState.getSelectionFrame().setSprite(battleIconSprite);
        gameState.getSelectionFrame().setFrameTable(baseAob);
        gameState.getSelectionFrame().setAnimationData(baseOti);
        gameState.getSelectionFrame().setFixed();
        gameState.getSelectionFrame().setPriority(24);
        // The selection and target frames share one packed color constant.
        gameState.getSelectionFrame().setColor(-1593835521);
        gameState.cursorX = widgets.getCount();
        widgets.addSprite(battleIconSprite, baseAob, baseOti, entries[1], 24);
        gameState.getTargetFrame().setSprite(battleIconSprite);
        gameState.getTargetFrame().setFrameTable(baseAob);
        gameState.getTargetFrame().setAnimationData(baseOti);
        gameState.getTargetFrame().setFixed();
        gameState.getTargetFrame().setPriority(24);
        gameState.getTargetFrame().setColor(-1593835521);
        AnimatedSprite soundView = gameState.getAnimatedSprite();
        SpriteRenderer menus = gameState.getSpriteRenderer();
        BattleRenderer spriteSheet = gameState.getSpriteSheet();
        BattleScene textures = gameState.getTextures();
        SpriteBatchRenderer fonts = gameState.getFonts();
        Effect[] effects = gameState.getItemIcons();
        ActionSprite[] statusIcons = gameState.getStatusIcons();
        AnimationStep[] messages = gameState.getMessages();
        AnimationStep[] enemyLabels = gameState.getEnemyLabels();
        AnimationStep[] partyLabels = gameState.getPartyLabels();
        ActorSprite[] infoPanels = gameState.getInfoPanels();
        SpriteGroup2 windowGroup = gameState.getWindowGroup();
        AttackAnimation spriteTable = gameState.getSpriteTable();
        PageScroller battleStats = gameState.getBattleStats();
        ScrollingActor[] effectFrames = gameState.getEffectFrames();
        WalkingActor[] equipFrames = gameState.getEquipFrames();
        // From here the renderers and widget arrays belong to gameState. This method initialises
        // them and registers them with the sprite system, and releaseAll unregisters them in turn.
        soundView.init();
        soundView.setTaskManager(GameContext.getInstance().getSpriteSystem());
        soundView.setLayer(24);
        soundView.setVisible(false);
        soundView.register();
        menus.init();
        // Six item effects from the menu renderer, each wrapped in a window.png frame. Frame and
        // effect both join windowGroup, which is shown on layer 24 below.
        for (int i = 0; i < 6; i++) {
            effects[i] = menus.create(i);
            effects[i].setVisible(true);
            effects[i].setIndex(i);
        }
        spriteSheet.setTexture(GameContext.getInstance().loadSlotDefault("window.png"));
        for (int i = 0; i < 6; i++) {
            statusIcons[i] = spriteSheet.createFrame();
            statusIcons[i].setVisible(true);
            statusIcons[i].setIndex(i);
            statusIcons[i].setContent(effects[i]);
            windowGroup.add(statusIcons[i]);
            effects[i].setParent(windowGroup);
        }
        textures.init();
        // Nine hidden enemy labels (create(1)), four party labels (create(2)) and one message
        // (create(0)), all on layer 2. The single-pass loop writes messages[0] directly.
        for (int i = 0; i < 9; i++) {
            enemyLabels[i] = textures.create(1);
            enemyLabels[i].setTaskManager(GameContext.getInstance().getSpriteSystem());
            enemyLabels[i].setLayer(2);
            enemyLabels[i].setVisible(false);
            enemyLabels[i].activate();
            enemyLabels[i].register();
        }
        for (int i = 0; i < 4; i++) {
            partyLabels[i] = textures.create(2);
            partyLabels[i].setTaskManager(GameContext.getInstance().getSpriteSystem());
            partyLabels[i].setLayer(2);
            partyLabels[i].setVisible(false);
            partyLabels[i].activate();
            partyLabels[i].register();
        }
        for (int i = 0; i <= 0; i++) {
            messages[0] = textures.create(0);
            messages[0].setTaskManager(GameContext.getInstance().getSpriteSystem());
            messages[0].setLayer(2);
            messages[0].setVisible(false);
            messages[0].activate();
            messages[0].register();
        }
        battleStats.setup(3, 1);
        battleStats.setTaskManager(GameContext.getInstance().getSpriteSystem());
        battleStats.setLayer(24);
        battleStats.setVisible(false);
        battleStats.register();
        // The label font uses the second entry of UiResources.buttonSprites. Both info panels are
        // created from it, left-aligned with a shadow.
        fonts.setup(GameContext.getInstance().loadSlotDefault(UiResources.buttonSprites[1].name), 3);
        for (int i = 0; i < 2; i++) {
            infoPanels[i] = fonts.createLabel(i + 0);
            infoPanels[i].setTaskManager(GameContext.getInstance().getSpriteSystem());
            infoPanels[i].setLayer(24);
            infoPanels[i].setVisible(false);
            infoPanels[i].activate();
            infoPanels[i].register();
            infoPanels[i].setAlignment(0);
            infoPanels[i].setShadow(true);
            infoPanels[i].refresh();
        }
        // Unlike the label arrays, these elements are not created here. The loop sets up objects
        // already in gameState's arrays: three effect frames (capacity 15, layer 16) and then six
        // equip frames (capacity 21, layer 21).
        for (int i = 0; i < 3; i++) {
            effectFrames[i].setCapacity(15);
            effectFrames[i].setTaskManager(GameContext.getInstance().getSpriteSystem());
            effectFrames[i].setLayer(16);
            effectFrames[i].setVisible(false);
            effectFrames[i].getText().clear();
            effectFrames[i].activate();
            effectFrames[i].register();
            effectFrames[i].setStyle(gameState.battleTimer);
            effectFrames[i].setLines(1);
            effectFrames[i].refresh();
        }
        for (int i = 0; i < 6; i++) {
            equipFrames[i].setCapacity(21);
            equipFrames[i].setTaskManager(GameContext.getInstance().getSpriteSystem());
            equipFrames[i].setLayer(21);
            equipFrames[i].setVisible(false);
            equipFrames[i].getText().clear();
            equipFrames[i].activate();
            equipFrames[i].register();
            equipFrames[i].setStyle(gameState.battleTimer);
        }
        windowGroup.setTaskManager(GameContext.getInstance().getSpriteSystem());
        windowGroup.setLayer(24);
        windowGroup.setVisible(true);
        windowGroup.activate();
        windowGroup.register();
        // The sprite table draws from gameState.renderer on layer 2.
        spriteTable.setSource(gameState.renderer);
        spriteTable.setTaskManager(GameContext.getInstance().getSpriteSystem());
        spriteTable.setLayer(2);
        spriteTable.setVisible(true);
        spriteTable.activate();
    }

    /**
     * エンカウントテーブルを読み、遭遇グループを構成する敵を生成して
     * 配置テーブルに従ってスロットへ配置する。
     */
    private void setupEnemyGroups() throws IOException {
        // Old enemy sprites are freed first so that entering again does not stack slots. Each
        // group's id returns to 255 (none) and its placed count to 0, and each enemy record to
        // index 255.
        releaseBattleSprites();
        for (int i = 0; i < 4; i++) {
            gameState.delayValues[i] = 255;
            gameState.rightIds[i] = 0;
        }
        for (int i = 0; i < 9; i++) {
            gameState.enemies[i].reset();
            gameState.enemies[i].index = 255;
        }
        // The encounter's header selects the layout and the slot cap: 0 and 5 hold 9, 2 holds 4,
        // and 3, 4 and 6 hold 1. Layout 1 (mixed) sets its own caps below. Any other header leaves
        // vectors null and places no enemy.
        gameState.activeCount2 = TableData.getEncounter(gameState.actionId).headerFirst;
        gameState.enemyCount = 0;
        Vector3[] vectors;
        int maxEnemies = 0;
        switch (gameState.activeCount2) {
            case 0:
                vectors = BattleTables.toPositions(BattleTables.smallLayout);
                maxEnemies = 9;
                break;
            case 1:
                vectors = BattleTables.toPositions(BattleTables.mixedLayout);
                break;
            case 2:
                vectors = BattleTables.toPositions(BattleTables.largeLayout);
                maxEnemies = 4;
                break;
            case 3:
                vectors = BattleTables.toPositions(BattleTables.bossLayout);
                maxEnemies = 1;
                break;
            case 4:
                vectors = BattleTables.toPositions(BattleTables.fiendLayout);
                maxEnemies = 1;
                break;
            case 5:
                vectors = BattleTables.toPositions(BattleTables.altSmallLayout);
                maxEnemies = 9;
                break;
            case 6:
                vectors = BattleTables.toPositions(BattleTables.chaosLayout);
                maxEnemies = 1;
                break;
            default:
                vectors = null;
                break;
        }
        switch (gameState.activeCount2) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                int enemyCount = 0;
                for (int group = 0; group < 4; group++) {
                    AnimationSet row = TableData.getEncounter(gameState.actionId);
                    int enemyId = row.frames[group].startX;
                    int maxCount = row.frames[group].startY;
                    int minCount = row.frames[group].zoom;
                    if (enemyId != 255) {
                        // The count is min plus the upper bits of the generator's value modulo the
                        // range. With min 2, max 4 and a shifted value of 7, that is 2 + 7 % 3 =
                        // 3.
                        int count = minCount + ((int) (((long) MersenneTwister.nextInt()) >> 16)) % ((maxCount - minCount) + 1);
                        // A group's id is recorded only if at least one of its enemies will be
                        // placed.
                        if (count > 0 && enemyCount < maxEnemies) {
                            gameState.delayValues[group] = enemyId;
                        }
                        // Slots are filled in order across groups. Once maxEnemies is reached,
                        // later groups place nothing. rightIds[group] counts what each group
                        // actually placed.
                        while (count > 0 && enemyCount < maxEnemies) {
                            setupSlot(enemyCount, enemyId);
                            int posX = vectors[enemyCount].xOffset;
                            int posY = vectors[enemyCount].yOffset;
                            int layer = vectors[enemyCount].zOffset;
                            // Special codes are raised 12 for both the record and the sprite, and
                            // their shadow is pushed back down by shiftDown.
                            if (BattleController.isSpecialCode(enemyId)) {
                                gameState.enemies[enemyCount].setPosition(posX, posY - 12);
                                loadEnemySpriteWithOffset(enemyId, enemyCount, posX, posY - 12, layer, true);
                            } else {
                                gameState.enemies[enemyCount].setPosition(posX, posY);
                                loadEnemySprite(enemyId, enemyCount, posX, posY, layer);
                            }
                            gameState.rightIds[group]++;
                            count--;
                            enemyCount++;
                        }
                    }
                }
                return;
            }
            // The mixed layout splits its slots by enemy type. Type 0 enemies fill slots 2 to 7
            // (at most six), and other types fill slots 0 and 1. Each slot takes the layout
            // position at its own index.
            case 1: {
                int enemyCount = 2;
                int groupCount = 0;
                for (int group = 0; group < 4; group++) {
                    AnimationSet row = TableData.getEncounter(gameState.actionId);
                    int enemyId = row.frames[group].startX;
                    int maxCount = row.frames[group].startY;
                    int minCount = row.frames[group].zoom;
                    if (enemyId != 255) {
                        // The raw generator value is used here, without the shift above.
                        int count = minCount + (MersenneTwister.nextInt() % ((maxCount - minCount) + 1));
                        if (BattleTables.flags[enemyId] == 0) {
                            if (count > 0 && enemyCount < 8) {
                                gameState.delayValues[group] = enemyId;
                            }
                            while (true) {
                                if (count > 0 && enemyCount < 8) {
                                    setupSlot(enemyCount, enemyId);
                                    int posX = vectors[enemyCount].xOffset;
                                    int posY = vectors[enemyCount].yOffset;
                                    int layer = vectors[enemyCount].zOffset;
                                    if (BattleController.isSpecialCode(enemyId)) {
                                        gameState.enemies[enemyCount].setPosition(posX, posY - 12);
                                        loadEnemySpriteWithOffset(enemyId, enemyCount, posX, posY - 12, layer, true);
                                    } else {
                                        gameState.enemies[enemyCount].setPosition(posX, posY);
                                        loadEnemySprite(enemyId, enemyCount, posX, posY, layer);
                                    }
                                    gameState.rightIds[group]++;
                                    count--;
                                    enemyCount++;
                                } else {
                                    break;
                                }
                            }
                        } else {
                            if (count > 0 && groupCount < 2) {
                                gameState.delayValues[group] = enemyId;
                            }
                            while (count > 0 && groupCount < 2) {
                                setupSlot(groupCount, enemyId);
                                int posX = vectors[groupCount].xOffset;
                                int posY = vectors[groupCount].yOffset;
                                // Large enemies load first and then take their position, with no
                                // raising for special codes.
                                loadEnemySprite(enemyId, groupCount, posX, posY, vectors[groupCount].zOffset);
                                gameState.enemies[groupCount].setPosition(posX, posY);
                                gameState.rightIds[group]++;
                                count--;
                                groupCount++;
                            }
                        }
                    }
                }
                return;
            }
            default:
                return;
        }
    }
    /* ===================================================================== */
    /* 出現演出フェーズ                                                          */
    /* ===================================================================== */

    /**
     * 出現演出のフェーズを1フレーム進める。
     * 全フェーズ完了後、状態を初期化して true を返す。
     */
    private boolean tickVictoryPhase() {
        // Calls 0 to 6 and returns true on the call that handles phase 7, after resetting the
        // phase state and setting holdFrame. Phases 0 and 3 wait 16 and 20 frames, then turn the
        // blend on and play sound 322 (category 0) or 321. Phases 1 and 4 turn it off after 6
        // frames. Phase 2 waits 20 frames and moves the sprite. Phase 5 waits 10 frames and turns
        // on the ambient light. Phase 6 fades it over 30 frames. Altogether this is
        // 16+6+20+20+6+10+30+1 = 109 calls.
        int actionCategory = gameState.getActionCategory();
        switch (phase) {
            case 0:
            case 3:
                if (++phaseTimer == victoryDelays[phase >> 1]) {
                    gameState.setBlend(true);
                    if (actionCategory == 0) {
                        SoundEffects.playSe(322);
                    } else {
                        SoundEffects.playSe(321);
                    }
                    phaseTimer = 0;
                    phase++;
                }
                return false;
            case 1:
            case 4:
                if (++phaseTimer == 6) {
                    gameState.setBlend(false);
                    phaseTimer = 0;
                    phase++;
                }
                return false;
            case 2:
                if (++phaseTimer == 20) {
                    GameContext.getInstance().moveSpriteX(-1, 0.5f);
                    if (actionCategory != 0) {
                        SoundEffects.playSe(277);
                    }
                    phaseTimer = 0;
                    phase++;
                }
                return false;
            case 5:
                if (++phaseTimer == victoryDelays[phase >> 1]) {
                    TaskManager taskManager = GameContext.getInstance().getSpriteSystem();
                    battleState.ambientLight.setColor(1.0f, 1.0f, 1.0f);
                    battleState.ambientLight.setMode(1);
                    // The light is added to layer 20 and its task to the sprite system here. Phase
                    // 6 removes both, so the pair must stay matched.
                    taskManager.addLayer(20, battleState.ambientLight.getLayer());
                    taskManager.addTask(battleState.ambientLight.getTask());
                    if (actionCategory == 0) {
                        SoundEffects.playSe(322);
                    } else {
                        SoundEffects.playSe(321);
                    }
                    phaseTimer = 0;
                    phase++;
                    if (actionCategory == 0) {
                        gameState.positionB.spawn(8, 1, -116.0f, 60.0f, 144, 11);
                        EffectTimelineNode node;
                        // Searches the effect list for the timeline with handle 1 and starts it.
                        // If no node has that handle the method returns early, but phase has
                        // already moved to 6, so the sequence carries on.
                        for (node = gameState.positionB.head; node.timeline.handle != 1; node = node.next) {
                            if (node.next == null) {
                                return false;
                            }
                        }
                        node.timeline.start();
                    } else if (actionCategory == 8 && gameState.damageA[0].hasAnimation()) {
                        gameState.damageA[0].getAnimation().setSpeed(1.0f);
                    }
                }
                return false;
            case 6:
                // Set before the increment, so the intensity steps 30, 29 and so on down to 1 over
                // the 30 frames of this phase.
                battleState.ambientLight.setIntensity(30 - phaseTimer);
                if (++phaseTimer == 30) {
                    TaskManager taskManager = GameContext.getInstance().getSpriteSystem();
                    taskManager.removeLayer(20, battleState.ambientLight.getLayer());
                    taskManager.removeTask(battleState.ambientLight.getTask());
                    battleState.ambientLight.reset();
                    phaseTimer = 0;
                    phase++;
                }
                return false;
            case 7:
                if (gameState.getActionCategory() == 7) {
                    holdFrame = 59;
                } else {
                    holdFrame = 47;
                }
                stepCounter = 0;
                phaseTimer = 0;
                phase = 0;
                return true;
            default:
                return false;
        }
    }

    /**
     * 全スプライトリソースを解放する。描画インタフェースを解放し、
     * 各種エフェクト・テクスチャ・スプライトシートを閉じる。
     */
    public final void releaseAll() {
        // Tears down in reverse of loading. Each widget is unregistered and deactivated before it
        // is released, and released entries are set to null so a second call skips them. The
        // effect and equip frames belong to gameState, so they are only unregistered and
        // deactivated.
        AnimatedSprite soundView = gameState.getAnimatedSprite();
        SpriteRenderer menus = gameState.getSpriteRenderer();
        BattleRenderer spriteSheet = gameState.getSpriteSheet();
        BattleScene textures = gameState.getTextures();
        SpriteBatchRenderer fonts = gameState.getFonts();
        Effect[] effects = gameState.getItemIcons();
        ActionSprite[] statusIcons = gameState.getStatusIcons();
        AnimationStep[] messages = gameState.getMessages();
        AnimationStep[] enemyLabels = gameState.getEnemyLabels();
        AnimationStep[] partyLabels = gameState.getPartyLabels();
        ActorSprite[] infoPanels = gameState.getInfoPanels();
        SpriteGroup2 windowGroup = gameState.getWindowGroup();
        AttackAnimation spriteTable = gameState.getSpriteTable();
        BaseScene dialog = gameState.getDialog();
        PageScroller battleStats = gameState.getBattleStats();
        ScrollingActor[] effectFrames = gameState.getEffectFrames();
        WalkingActor[] equipFrames = gameState.getEquipFrames();
        spriteTable.unregister();
        spriteTable.deactivate();
        spriteTable.clear();
        windowGroup.unregister();
        windowGroup.deactivate();
        windowGroup.clear();
        for (int i = 0; i < 6; i++) {
            equipFrames[i].unregister();
            equipFrames[i].deactivate();
        }
        for (int i = 0; i < 3; i++) {
            effectFrames[i].unregister();
            effectFrames[i].deactivate();
        }
        for (int i = 0; i < 2; i++) {
            if (infoPanels[i] != null) {
                infoPanels[i].unregister();
                infoPanels[i].deactivate();
                infoPanels[i].release();
                infoPanels[i] = null;
            }
        }
        battleStats.unregister();
        battleStats.release();
        // The dialog is the one component that may be null here, so it is checked first.
        if (dialog != null) {
            dialog.unregister();
            dialog.deactivate();
        }
        for (int i = 0; i < 4; i++) {
            if (partyLabels[i] != null) {
                partyLabels[i].unregister();
                partyLabels[i].deactivate();
                partyLabels[i].release();
                partyLabels[i] = null;
            }
        }
        for (int i = 0; i < 9; i++) {
            if (enemyLabels[i] != null) {
                enemyLabels[i].unregister();
                enemyLabels[i].deactivate();
                enemyLabels[i].release();
                enemyLabels[i] = null;
            }
        }
        for (int i = 0; i <= 0; i++) {
            if (messages[0] != null) {
                messages[0].unregister();
                messages[0].deactivate();
                messages[0].release();
                messages[0] = null;
            }
        }
        for (int i = 0; i < 6; i++) {
            if (statusIcons[i] != null) {
                statusIcons[i].unregister();
                statusIcons[i].deactivate();
                statusIcons[i].release();
                statusIcons[i] = null;
            }
        }
        for (int i = 0; i < 6; i++) {
            if (effects[i] != null) {
                effects[i].unregister();
                effects[i].deactivate();
                effects[i].release();
                effects[i] = null;
            }
        }
        soundView.unregister();
        soundView.deactivate();
        fonts.release();
        textures.release();
        spriteSheet.release();
        menus.release();
        soundView.release();
        releaseBackground();
        // The button sprite came from getButtons and is not loaded here, so it is only dropped,
        // not cleared.
        if (battleIconSprite != null) {
            battleIconSprite = null;
        }
        if (battleIconHandle >= 0) {
            GameContext.getInstance().setLoaderFlag(battleIconHandle, false);
            battleIconHandle = -1;
        }
        if (battleIconFrame != null) {
            battleIconFrame.clear();
            battleIconFrame = null;
        }
        if (jobMagicHandle >= 0) {
            GameContext.getInstance().setLoaderFlag(jobMagicHandle, false);
            jobMagicHandle = -1;
        }
        if (kuroSprite != null) {
            kuroSprite.clear();
            kuroSprite = null;
        }
        if (siroSprite != null) {
            siroSprite.clear();
            siroSprite = null;
        }
        // The job pack's handle lives in gameState.selectedSlot because loadJobSprites stores it
        // there.
        if (gameState.selectedSlot >= 0) {
            GameContext.getInstance().setLoaderFlag(gameState.selectedSlot, false);
            gameState.selectedSlot = -1;
        }
        for (int i = 0; i < 4; i++) {
            if (jobSprites[i] != null) {
                jobSprites[i].clear();
                jobSprites[i] = null;
            }
            if (jobSpritesSmall[i] != null) {
                jobSpritesSmall[i].clear();
                jobSpritesSmall[i] = null;
            }
            if (gameState.actorSlots[i] != null) {
                gameState.actorSlots[i].clear();
                gameState.actorSlots[i] = null;
            }
        }
        jobOti = null;
        jobAob = null;
        // Last step: frees the enemy windows and sprites and also closes the enemy pack handle.
        releaseBattleSprites();
    }

    /* ===================================================================== */
    /* 戦闘ループへのフック                                                      */
    /* ===================================================================== */

    /**
     * 戦闘状態に入る。背景・敵スプライト・ジョブスプライトを読み込み、
     * 各描画コンポーネントを初期化する。
     */
    final void enter(BattleEffect battleState) throws IOException {
        // Kept for tickVictoryPhase, which drives battleState's ambient light.
        this.battleState = battleState;
        // gameState.lastTileY picks the background. A value of 5 reads "bg_05.pck" and
        // "bg_05.png".
        int bgId = gameState.lastTileY;
        if (bgPackHandle >= 0) {
            releaseBackground();
        }
        int[] size = new int[1];
        String bgPckName = "bg_" + String.format("%02x", Integer.valueOf(bgId)) + ".pck";
        bgPackHandle = GameContext.getInstance().loadFile(4, bgPckName);
        String bgPngName = "bg_" + String.format("%02x", Integer.valueOf(bgId)) + ".png";
        ByteCursor bgCursor = GameContext.getInstance().loadSlotResource(bgPackHandle, bgPngName, size);
        bgSprite = new SpriteEffect(bgCursor, 3, 2);
        bgAnimHandle = GameContext.getInstance().getRenderStage().addSprite(bgSprite);
        // The order matters. Enemies are built before arrangeEnemies reads them. Job sprites load
        // before the battle widgets, and since both take widget indexes from getCount(), the job
        // widgets get the lower indexes. changeState(5) runs only once everything is loaded.
        setupEnemyGroups();
        gameState.arrangeEnemies();
        loadJobSprites();
        loadBattleResources();
        gameState.setupWindows();
        gameState.setupPartyDisplay();
        gameState.setupEnemyDisplay();
        gameState.setupMessages();
        gameState.changeState(5);
    }

    /**
     * 全スプライトをアニメーション更新する。パーティ各員の再生情報・
     * ジョブアイコンを経過フレーム分進め、続いて敵スロットの出現/消滅演出を進める。
     */
    final void animateSprites() {
        // Each member runs FrameTimer.scale frames, read before pushScale. Every exit from the
        // loop pops the scale once, so pushes and pops stay paired.
        for (int partyIndex = 0; partyIndex < 4; partyIndex++) {
            EnemySprite enemyAnim = gameState.enemySprites[partyIndex];
            SpriteSlot slot1 = gameState.getPartyWidget(partyIndex);
            SpriteSlot slot2 = gameState.getStatusWidget(partyIndex);
            SpriteSlot slot3 = gameState.getJobWidget(partyIndex);
            int frameCount = FrameTimer.scale;
            FrameTimer.pushScale();
            int frame = 0;
            while (true) {
                if (frame >= frameCount) {
                    FrameTimer.popScale();
                    break;
                }
                // The position is read back each frame and firstValue/secondValue are added, so
                // they act as a per-frame step. A firstValue of 2 over three frames moves the
                // sprite 6.
                int x = slot1.getX();
                int y = slot1.getY();
                // A member whose record is neither active nor reversed stops here, for the rest of
                // this call's frames.
                if (!enemyAnim.reversed && !enemyAnim.active) {
                    FrameTimer.popScale();
                    break;
                }
                // fourthValue counts frames down to 0. At 0, advanceAnimation runs each frame, and
                // a negative value does neither.
                if (enemyAnim.fourthValue > 0) {
                    enemyAnim.fourthValue--;
                } else if (enemyAnim.fourthValue == 0) {
                    gameState.advanceAnimation(partyIndex);
                }
                // Runs once per animation, when running is false. All three widgets switch to
                // animation thirdValue * 9 (thirdValue 2 gives 18), and the record is then marked
                // running.
                if (!enemyAnim.running) {
                    slot1.setAnimation(enemyAnim.thirdValue * 9);
                    slot2.setAnimation(enemyAnim.thirdValue * 9);
                    slot3.setAnimation(enemyAnim.thirdValue * 9);
                    if (enemyAnim.kind == 2) {
                        slot1.setDirection(4);
                        slot2.setDirection(4);
                    } else {
                        slot1.setDirection(0);
                        slot2.setDirection(0);
                    }
                    enemyAnim.running = true;
                    if (enemyAnim.enabled) {
                        slot1.flip();
                        slot2.flip();
                        slot3.flip();
                    } else {
                        slot1.unflip();
                        slot2.unflip();
                        slot3.unflip();
                    }
                }
                slot1.setX(enemyAnim.firstValue + x);
                slot1.setY(enemyAnim.secondValue + y);
                // With that flag bit set, the status widget sits 1 to the left and the job widget
                // 10 to the left of the party sprite. Otherwise both sit the same distance to the
                // right.
                if ((slot2.getFlags() & 268435456) != 0) {
                    slot2.setX((enemyAnim.firstValue + x) - 1);
                    // Kind 13 pins the status widget to the member's own row, at the Y of member *
                    // 42 + 76 plus 1 (member 2 gives 160 before GlStateSetup), instead of
                    // following the sprite.
                    if (enemyAnim.kind == 13) {
                        slot2.setY(GlStateSetup.divideByTwoOffset((partyIndex * 42) + 76) + 1);
                    } else {
                        slot2.setY(enemyAnim.secondValue + y + 1);
                    }
                } else {
                    slot2.setX(enemyAnim.firstValue + x + 1);
                    if (enemyAnim.kind == 13) {
                        slot2.setY(GlStateSetup.divideByTwoOffset((partyIndex * 42) + 76) + 1);
                    } else {
                        slot2.setY(enemyAnim.secondValue + y + 1);
                    }
                }
                if ((slot3.getFlags() & 268435456) != 0) {
                    slot3.setX((x + enemyAnim.firstValue) - 10);
                    slot3.setY(enemyAnim.secondValue + y);
                } else {
                    slot3.setX(x + enemyAnim.firstValue + 10);
                    slot3.setY(enemyAnim.secondValue + y);
                }
                // Kinds 7 and 14 count frames. While bit 8 of member 0's flags is set, the blend
                // is on from frame 11 to frame 13, a two-frame flash.
                if (enemyAnim.kind == 7 || enemyAnim.kind == 14) {
                    enemyAnim.frame++;
                    if ((gameState.partyMembers[0].flags & 8) != 0) {
                        if (enemyAnim.frame == 11) {
                            gameState.setBlend(true);
                        } else if (enemyAnim.frame == 13) {
                            gameState.setBlend(false);
                        }
                    }
                }
                frame++;
            }
            // After its frames run, the member's detail widget is placed again from computeX and
            // computeY.
            gameState.getDetailWidget(partyIndex).setCurX(gameState.computeX(partyIndex, 9));
            gameState.getDetailWidget(partyIndex).setCurY(gameState.computeY(partyIndex, 9));
        }
        // Indexes 4 to 12 are enemy slots 0 to 8, the same offset placeSlotByType removes.
        for (int index = 4; index < 13; index++) {
            int frameCount = FrameTimer.scale;
            FrameTimer.pushScale();
            for (int frame = 0; frame < frameCount; frame++) {
                int slotIndex = index - 4;
                int actionId = gameState.actionId;
                // hitCounts is the slot's step. A step of 0 is the first frame of a sequence, so
                // each category does its setup then. The step is written back after the switch.
                int stepValue = gameState.hitCounts[slotIndex];
                int depth = gameState.depthA;
                int actionCategory = gameState.getActionCategory();
                if (gameState.enabledFlags[slotIndex]) {
                    int nextStep;
                    switch (actionCategory) {
                        // Category 0 is the longest sequence: the 109-frame blink and flash, then
                        // 1201 frames of spawned effects while the enemy fades and sinks, then 32
                        // frames before cleanup.
                        case 0:
                            nextStep = stepValue + 1;
                            if (stepValue == 0) {
                                holdFrame = 0;
                                subStep = 0;
                                stepCounter = 0;
                                phase = 0;
                                phaseTimer = 0;
                                tickA = 0;
                                tickB = 0;
                                fadeAlpha = 112;
                                // Start of the category 0 sequence: sound 181 plays and positionB
                                // copies positionA's current entry.
                                GameContext.getInstance().moveSpriteX(26, 2.0f);
                                SoundEffects.playSe(181);
                                gameState.positionB.load(gameState.positionA.getCurrent());
                            }
                            // Once subStep passes 0 the slot shakes. Bit 1 of nextStep flips the
                            // offset every two frames: with depth 0, steps 1 to 4 give +2, -2, -2,
                            // +2. The camera and both windows move with it.
                            if (subStep > 0) {
                                int offsetX;
                                if ((nextStep & 2) != 0) {
                                    offsetX = depth - 2;
                                } else {
                                    offsetX = depth + 2;
                                }
                                GameContext.getInstance().getRenderStage().getCamera().setOffset(-16.0f + offsetX, -16.0f);
                                gameState.damageA[slotIndex].move(offsetX, 0.0f);
                                gameState.damageB[slotIndex].move(offsetX, 0.0f);
                            }
                            switch (subStep) {
                                case 0:
                                    // The handle 1 timeline that phase 5 starts is updated every
                                    // frame while the phases run.
                                    if (tickVictoryPhase()) {
                                        subStep++;
                                    }
                                    for (EffectTimelineNode node = gameState.positionB.head; node != null; node = node.next) {
                                        if (node.timeline.handle == 1) {
                                            node.timeline.update();
                                        }
                                    }
                                    break;
                                case 1:
                                    // Effects are spawned at stepCounter 10, 20, 30, 40 and 50. At
                                    // 100 every timeline other than handle 1 is started at alpha
                                    // 0.
                                    switch (stepCounter) {
                                        case 10:
                                            gameState.positionB.spawn(1, 13, -125.0f, 13.0f, 1200, 2);
                                            gameState.positionB.spawn(3, 14, -154.0f, 15.0f, 1200, 2);
                                            gameState.positionB.spawn(5, 15, -178.0f, 17.0f, 1200, 2);
                                            gameState.positionB.spawn(5, 17, -142.0f, 31.0f, 1200, 2);
                                            break;
                                        case 20:
                                            gameState.positionB.spawn(2, 18, -98.0f, 13.0f, 1200, 2);
                                            gameState.positionB.spawn(1, 19, -80.0f, 56.0f, 1200, 2);
                                            gameState.positionB.spawn(2, 20, -68.0f, 15.0f, 1200, 2);
                                            gameState.positionB.spawn(4, 21, -60.0f, 17.0f, 1200, 2);
                                            gameState.positionB.spawn(3, 22, -38.0f, 17.0f, 1200, 2);
                                            gameState.positionB.spawn(3, 23, -28.0f, 20.0f, 1200, 2);
                                            gameState.positionB.spawn(3, 24, -208.0f, 20.0f, 1200, 2);
                                            break;
                                        case 30:
                                            gameState.positionB.spawn(7, 2, -114.0f, 70.0f, 1200, 2);
                                            gameState.positionB.spawn(0, 3, -98.0f, 50.0f, 1200, 11);
                                            gameState.positionB.spawn(0, 4, -78.0f, 48.0f, 1200, 11);
                                            gameState.positionB.spawn(1, 5, -135.0f, 50.0f, 1200, 11);
                                            break;
                                        case 40:
                                            gameState.positionB.spawn(1, 6, -155.0f, 48.0f, 1200, 11);
                                            gameState.positionB.spawn(2, 7, -175.0f, 46.0f, 1200, 11);
                                            gameState.positionB.spawn(2, 8, -195.0f, 43.0f, 1200, 11);
                                            gameState.positionB.spawn(3, 9, -221.0f, 39.0f, 1200, 11);
                                            break;
                                        case 50:
                                            gameState.positionB.spawn(4, 10, -57.0f, 46.0f, 1200, 11);
                                            gameState.positionB.spawn(5, 11, -37.0f, 45.0f, 1200, 11);
                                            gameState.positionB.spawn(6, 12, -9.0f, 39.0f, 1200, 11);
                                            break;
                                        case 100:
                                            for (EffectTimelineNode node = gameState.positionB.head; node != null; node = node.next) {
                                                if (node.timeline.handle != 1) {
                                                    node.timeline.setAlpha(0.0f);
                                                    node.timeline.start();
                                                }
                                            }
                                            break;
                                    }
                                    // From 100 to 132 those timelines fade in: at 116 the alpha is
                                    // 16 / 32 = 0.5, and at 132 it reaches 1.0.
                                    if (stepCounter >= 100 && stepCounter <= 132) {
                                        float level = (stepCounter - 100) / 32.0f;
                                        for (EffectTimelineNode node = gameState.positionB.head; node != null; node = node.next) {
                                            if (node.timeline.handle != 1) {
                                                node.timeline.setAlpha(level);
                                            }
                                        }
                                    }
                                    // fadeAlpha drops by 1 every seventh frame, so going from 112
                                    // to 0 takes 784 frames.
                                    placeSlotByType(index, this.fadeAlpha, 1);
                                    if (this.fadeAlpha > 0) {
                                        int ticks = this.tickA + 1;
                                        this.tickA = ticks;
                                        if (ticks == 7) {
                                            this.fadeAlpha--;
                                            this.tickA = 0;
                                        }
                                    }
                                    if (this.stepCounter > 220) {
                                        int ticks = this.tickB + 1;
                                        this.tickB = ticks;
                                        if (ticks == 7) {
                                            this.tickB = 0;
                                            gameState.damageA[slotIndex].move(0.0f, 2.0f);
                                            gameState.damageB[slotIndex].move(0.0f, 2.0f);
                                        }
                                    }
                                    // The handle 1 timeline is always updated. The spawned ones
                                    // are updated only after step 100, once they have been
                                    // started.
                                    for (EffectTimelineNode node = gameState.positionB.head; node != null; node = node.next) {
                                        if (node.timeline.handle == 1) {
                                            node.timeline.update();
                                        } else if (stepCounter > 100 && node.timeline.handle != 1) {
                                            node.timeline.update();
                                        }
                                    }
                                    stepCounter++;
                                    // Moves on after 1201 frames of this subStep.
                                    if (stepCounter > 1200) {
                                        subStep++;
                                        stepCounter = 0;
                                        break;
                                    }
                                    break;
                                // After 32 more frames the slot is reset and the camera returns to
                                // -16,-16. Every effect node after the head is stopped,
                                // unregistered, hidden and disposed, and then the head's links and
                                // the manager are cleared.
                                case 2:
                                    int count = this.stepCounter + 1;
                                    this.stepCounter = count;
                                    if (count == 32) {
                                        resetSlot(slotIndex);
                                        GameContext.getInstance().getRenderStage().getCamera().setOffset(-16.0f, -16.0f);
                                        this.gameState.positionB.setTargets(new int[]{-1, -1, -1, -1});
                                        EffectManager manager = gameState.positionB;
                                        EffectTimelineNode node = manager.head.next;
                                        // next is read before the node is disposed, so the walk
                                        // does not depend on the links of a freed node.
                                        while (node != null) {
                                            EffectTimelineNode next = node.next;
                                            node.timeline.stop();
                                            node.timeline.unregister();
                                            node.timeline.hide();
                                            node.timeline.dispose();
                                            node.timeline.setIndex(-1);
                                            node = next;
                                        }
                                        manager.head.next = null;
                                        manager.head.prev = null;
                                        this.gameState.positionB.clear();
                                        break;
                                    }
                                    break;
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 7:
                            // Categories 1-4 and 7 run an 85-frame blink sequence
                            // (16+6+20+20+6+10+6+1), then a 481-frame fade, then 16 frames before
                            // the reset.
                            nextStep = stepValue + 1;
                            if (stepValue == 0) {
                                holdFrame = 255;
                                subStep = 0;
                                stepCounter = 0;
                                soundPlayed = 0;
                                fadeAlpha = 120;
                                phase = 0;
                                phaseTimer = 0;
                            }
                            if (this.subStep > 0) {
                                int offsetX;
                                if ((nextStep & 2) != 0) {
                                    offsetX = depth - 2;
                                } else {
                                    offsetX = depth + 2;
                                }
                                GameContext.getInstance().getRenderStage().getCamera().setOffset(-16.0f + offsetX, -16.0f);
                                gameState.damageA[slotIndex].move(offsetX, 0.0f);
                                gameState.damageB[slotIndex].move(offsetX, 0.0f);
                            }
                            switch (this.subStep) {
                                case 0:
                                    boolean advanced = false;
                                    int actionCategory1 = gameState.getActionCategory();
                                    // The phases here follow tickVictoryPhase's lengths, but phase
                                    // 5 is a plain blink and phase 6 a 6-frame blink off, with no
                                    // ambient light.
                                    switch (this.phase) {
                                        case 0:
                                        case 3:
                                        case 5:
                                            int timer = this.phaseTimer + 1;
                                            this.phaseTimer = timer;
                                            if (timer == victoryDelays[this.phase >> 1]) {
                                                this.gameState.setBlend(true);
                                                if (actionCategory1 == 0) {
                                                    SoundEffects.playSe(322);
                                                } else {
                                                    SoundEffects.playSe(321);
                                                }
                                                this.phaseTimer = 0;
                                                this.phase++;
                                                break;
                                            }
                                            break;
                                        case 1:
                                        case 4:
                                        case 6:
                                            int timer2 = this.phaseTimer + 1;
                                            this.phaseTimer = timer2;
                                            if (timer2 == 6) {
                                                this.gameState.setBlend(false);
                                                this.phaseTimer = 0;
                                                this.phase++;
                                                break;
                                            }
                                            break;
                                        case 2:
                                            int timer3 = this.phaseTimer + 1;
                                            this.phaseTimer = timer3;
                                            if (timer3 == 20) {
                                                GameContext.getInstance().moveSpriteX(-1, 0.5f);
                                                if (actionCategory1 != 0) {
                                                    SoundEffects.playSe(277);
                                                }
                                                this.phaseTimer = 0;
                                                this.phase++;
                                                break;
                                            }
                                            break;
                                        case 7:
                                            if (this.gameState.getActionCategory() == 7) {
                                                this.holdFrame = 59;
                                            } else {
                                                this.holdFrame = 47;
                                            }
                                            this.stepCounter = 0;
                                            this.phaseTimer = 0;
                                            this.phase = 0;
                                            advanced = true;
                                            break;
                                    }
                                    if (advanced) {
                                        this.subStep++;
                                        break;
                                    }
                                    break;
                                case 1:
                                    // Kind 0 gives type 2 and 3 enemies effect type 2. fadeAlpha
                                    // drops on frames where bit 3 of nextStep is set, eight of
                                    // every sixteen, so 120 reaches 0 after about 240 frames.
                                    placeSlotByType(index, this.fadeAlpha, 0);
                                    if (this.fadeAlpha > 0 && (nextStep & 8) != 0) {
                                        this.fadeAlpha--;
                                    }
                                    this.stepCounter++;
                                    if (this.stepCounter > 300 && this.soundPlayed == 0) {
                                        GameContext.getInstance().moveSpriteX(277, 2.0f);
                                        this.soundPlayed = 1;
                                    }
                                    if (this.stepCounter > 480) {
                                        this.subStep++;
                                        this.stepCounter = 0;
                                        break;
                                    }
                                    break;
                                case 2:
                                    int count = this.stepCounter + 1;
                                    this.stepCounter = count;
                                    // After 16 frames the slot is reset, sprite state 277 is set
                                    // and the camera is restored.
                                    if (count == 16) {
                                        resetSlot(slotIndex);
                                        GameContext.getInstance().setSpriteState(277);
                                        // nextStep is zeroed too, because the write-back after the
                                        // switch stores it into hitCounts and would replace the 0
                                        // that resetSlot wrote.
                                        nextStep = 0;
                                        GameContext.getInstance().getRenderStage().getCamera().setOffset(-16.0f, -16.0f);
                                        break;
                                    }
                                    break;
                            }
                            break;
                        case 5: {
                            if (stepValue == 0) {
                                SoundEffects.playSe(276);
                            }
                            // The level comes from the order table at stepValue >> 2, four frames
                            // per entry. With actionId 124 the steps run from 0 to 124, and index
                            // 31 is shown once on step 124 before the slot resets.
                            placeSlotByType(index, actionId == 124 ? (int) attackOrderA[stepValue >> 2] : (int) attackOrderB[stepValue >> 2], 0);
                            int limit;
                            if (actionId == 124) {
                                limit = (attackOrderA.length - 1) << 2;
                            } else {
                                limit = (attackOrderB.length - 1) << 2;
                            }
                            // Starts the sprite move 96 steps before the end: at step 28 for the
                            // 32-entry table and at 92 for the 48-entry one.
                            if (stepValue == limit - 96) {
                                GameContext.getInstance().moveSpriteX(276, 2.0f);
                            }
                            // Category 5 shakes by a fixed ±2 every two steps, without the depth
                            // offset the other categories use.
                            if ((stepValue & 2) != 0) {
                                gameState.damageA[slotIndex].move(-2.0f, 0.0f);
                                gameState.damageB[slotIndex].move(-2.0f, 0.0f);
                            } else {
                                gameState.damageA[slotIndex].move(2.0f, 0.0f);
                                gameState.damageB[slotIndex].move(2.0f, 0.0f);
                            }
                            stepValue++;
                            if (stepValue > limit) {
                                resetSlot(slotIndex);
                                GameContext.getInstance().setSpriteState(276);
                                nextStep = 0;
                                break;
                            } else {
                                nextStep = stepValue;
                                break;
                            }
                        }
                        // Category 8 is like categories 1-4 and 7 but uses tickVictoryPhase, with
                        // its ambient light and animation speed. It starts fadeAlpha at 128 and
                        // uses kind 2, so type 2 and 3 enemies get effect type 8.
                        case 8:
                            nextStep = stepValue + 1;
                            if (stepValue == 0) {
                                holdFrame = 255;
                                subStep = 0;
                                stepCounter = 0;
                                soundPlayed = 0;
                                fadeAlpha = 128;
                                phase = 0;
                                phaseTimer = 0;
                            }
                            if (this.subStep > 0) {
                                int offsetX;
                                if ((nextStep & 2) != 0) {
                                    offsetX = depth - 2;
                                } else {
                                    offsetX = depth + 2;
                                }
                                GameContext.getInstance().getRenderStage().getCamera().setOffset(-16.0f + offsetX, -16.0f);
                                gameState.damageA[slotIndex].move(offsetX, 0.0f);
                                gameState.damageB[slotIndex].move(offsetX, 0.0f);
                            }
                            switch (this.subStep) {
                                case 0:
                                    if (tickVictoryPhase()) {
                                        this.subStep++;
                                        break;
                                    }
                                    break;
                                case 1:
                                    placeSlotByType(index, this.fadeAlpha, 2);
                                    // stepCounter & 17 tests bits 0 and 4. It is zero for 8 of
                                    // every 32 counts, so 128 decrements take about 171 frames.
                                    if (this.fadeAlpha > 0 && (this.stepCounter & 17) != 0) {
                                        this.fadeAlpha--;
                                    }
                                    this.stepCounter++;
                                    if (this.stepCounter > 300 && this.soundPlayed == 0) {
                                        GameContext.getInstance().moveSpriteX(277, 2.0f);
                                        this.soundPlayed = 1;
                                    }
                                    if (this.stepCounter > 480) {
                                        this.subStep++;
                                        this.stepCounter = 0;
                                        break;
                                    }
                                    break;
                                case 2:
                                    int count = this.stepCounter + 1;
                                    this.stepCounter = count;
                                    if (count == 16) {
                                        resetSlot(slotIndex);
                                        GameContext.getInstance().setSpriteState(277);
                                        nextStep = 0;
                                        GameContext.getInstance().getRenderStage().getCamera().setOffset(-16.0f, -16.0f);
                                        break;
                                    }
                                    break;
                            }
                            break;
                        // Categories 6 and any others show one level per step from magicOrder
                        // (type 0) or itemOrder (type 1), or level 0 for other types. The run ends
                        // after height / 2 steps: a height of 40 gives a limit of 19, so 20
                        // frames.
                        default: {
                            int kind = gameState.enemies[slotIndex].type;
                            int limit = (gameState.enemies[slotIndex].height >> 1) - 1;
                            placeSlotByType(index, kind == 0 ? (int) magicOrder[stepValue] : kind == 1 ? (int) itemOrder[stepValue] : 0, 0);
                            nextStep = stepValue + 1;
                            if (nextStep > limit) {
                                resetSlot(slotIndex);
                                nextStep = 0;
                            }
                            break;
                        }
                    }
                    // Write-back of the step. It happens only for enabled slots, so disabled slots
                    // keep their value.
                    gameState.hitCounts[slotIndex] = nextStep;
                }
            }
            // Matches the pushScale before this slot's frame loop, one pair per slot index.
            FrameTimer.popScale();
        }
    }
}
