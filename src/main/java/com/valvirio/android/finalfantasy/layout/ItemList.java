/*
 * Keeps the touchable sprites of one screen and decides on each poll which of them the current
 * touch selects. loadScreen appends sprites built from LayoutTable, plus a 50-cell grid for screen
 * 21. setTarget and clearItems pass the stored TaskManager and index to each sprite through
 * notifyPrimary and notifySecondary. switchScreen chains clear, load and re-notify in that order.
 * chooseItem reads touch buffer 0, runs each sprite's touch test by its type, and carries
 * selectedId, previousSelectedId and a hold bit in flags from one call to the next. Per-sprite
 * state is kept in each sprite's own flag word.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;
import com.valvirio.android.finalfantasy.battle.Buffers;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;
import java.util.ArrayList;

/**
 * Entries are stored in a raw ArrayList and every method casts them to AnimatedSprite, so only
 * AnimatedSprite objects may be put in the list. The value 16777216 (0x1000000) in selectedId and
 * previousSelectedId stands for nothing selected: chooseItem writes it when a sprite deselects or
 * when the touch hits nothing. In flags, bit 0x01 records setActive's lock, and bit 0x02 is the
 * hold that makes chooseItem skip its scan.
 */
public final class ItemList {
    /**
     * アイテムリスト.
     */
    private ArrayList items = new ArrayList();

    /**
     * 画面ID.
     */
    private int screenId = 0;

    /**
     * ターゲット.
     */
    private TaskManager target = null;

    /**
     * ターゲットインデックス.
     */
    private int targetIndex = 0;

    /**
     * 選択中のID.
     */
    private int selectedId = 16777216;

    /**
     * 前回選択ID.
     */
    private int previousSelectedId = 16777216;

    /**
     * 状態フラグ.
     */
    private int flags = 0;

    /**
     * フラグ設定.
     */
    private void setFlag(int flagValue) {
        // OR keeps the other bits, so setting 0x02 leaves an existing 0x01 in place.
        flags |= flagValue;
    }

    /**
     * フラグ解除.
     */
    private void clearFlag(int flagValue) {
        // Clears only the given bits; for example, clearFlag(0x02) on flags 0x03 leaves 0x01.
        flags &= ~flagValue;
    }

    /**
     * アイテムリスト 取得.
     *
     * @return アイテムリスト
     */
    public final ArrayList getItems() {
        // The caller gets the list object itself, not a copy, so entries it adds or removes are
        // seen by chooseItem and every other scan.
        return items;
    }

    /**
     * アイテム無効 設定.
     *
     * @param id       アイテムID
     * @param disabled 無効(true:無効、タッチを受けない、false：有効)
     */
    public final void setItemDisabled(int id, boolean disabled) {

        // アイテムなし
        if (items.isEmpty()) {
            return;
        }

        // アイテム無効設定
        int index;
        // Only the first sprite whose id matches is changed, and then the method returns. A later
        // duplicate id keeps its old bit, and an unknown id changes nothing.
        for (index = 0; index < items.size(); index++) {
            // アイテム取得
            AnimatedSprite item = (AnimatedSprite) items.get(index);

            // アイテムID不一致
            if (item.getSpriteId() != id) {
                continue;
            }

            if (disabled) {
                // Sets bit 0x10000000 and touches no other bit, so focus and the other bits stay
                // as they were.
                item.addFlags(268435456);
                return;
            } else {
                item.clearFlags(268435456);
                return;
            }
        }
    }

    /**
     * ターゲット 設定.
     *
     * @param task  ターゲット(TaskManager)
     * @param index ターゲットインデックス
     */
    public final void setTarget(TaskManager task, int index) {

        // アイテムなし又は通知なし
        if (items.isEmpty() || task == null) {
            // With an empty list or a null task, nothing is stored and target and targetIndex keep
            // their earlier values, which switchScreen passes on later.
            return;
        }

        // 設定
        target = task;
        targetIndex = index;

        // 一次通知
        int i;
        // Each current sprite gets notifyPrimary in list order. Sprites added later by loadScreen
        // are notified only by another setTarget call, which switchScreen makes.
        for (i = 0; i < items.size(); i++) {
            ((AnimatedSprite) items.get(i)).notifyPrimary(target, targetIndex);
        }
    }

    /**
     * アクティブ設定.
     *
     * @param locked ロック(true:全アイテム無効、タッチを受けない、false：全アイテム有効)
     */
    public final void setActive(boolean locked) {

        // 状態設定
        if (locked) {
            // The lock is recorded in bit 0x01 even when the list is empty.
            setFlag(1);
        } else {
            clearFlag(1);
        }

        // アイテムなし
        if (items.isEmpty()) {
            return;
        }

        // アイテム非アクティブ化
        for (int i = 0; i < items.size(); i++) {
            // Every present sprite gets or loses bit 0x10000000, overwriting any per-item setting
            // made by setItemDisabled. loadScreen does not read bit 0x01, so sprites loaded after
            // this call start without the bit.
            AnimatedSprite item = (AnimatedSprite) items.get(i);

            if (locked) {
                item.addFlags(268435456);
            } else {
                item.clearFlags(268435456);
            }
        }
    }

    /**
     * 画面ロード.
     *
     * @param id 画面ID
     * @return  true：成功
     */
    public final boolean loadScreen(int id) {
        // 画面ID設定
        screenId = id;

        // 画面ID判定
        if (screenId == 21) {
            // 資料構造初期化
            Cell[] ranks = new Cell[50];

            // 資料構造インスタンス化
            for (int index = 0; index < ranks.length; index++) {
                // Each of these cells gets a new Rect in the next loop, replacing the one made
                // here.
                ranks[index] = new Cell();
            }

            // セル矩形割り当て
            for (int index = 0; index < 2; index++) {
                // There are two blocks of 25 cells, so index * 25 + j covers 0 to 49 without gaps.
                for (int j = 0; j < 25; j++) {
                    // The column j % 5 steps 38 pixels and the row j / 5 steps 34 pixels for 30x30
                    // cells, leaving gaps of 8 and 4; the second block is shifted 210 to the
                    // right. For example, index 1 and j 7 give x = 2*38+18+210 = 304 and y =
                    // 1*34+104 = 138, and the last cell (index 1, j 24) starts at (380, 240).
                    ranks[index * 25 + j].rect = new Rect(
                            j % 5 * 38 + 18 + index * 210, j / 5 * 34 + 104, 30, 30);
                    ranks[index * 25 + j].mode = 1;
                }
            }

            // アイテムテーブル割り当て
            int indexL;
            // The grid sprites get ids 10000 to 10049 and are appended before the section sprites,
            // so chooseItem's ordered scan tests them first.
            for (indexL = 0; indexL < ranks.length; indexL++) {
                // アイテム生成
                AnimatedSprite sprite = new AnimatedSprite(
                        indexL + 10000, ranks[indexL]);

                // アイテム設定
                sprite.setOwner(this);
                items.add(sprite);
            }

            // 一次ロード
            ColorRange space = LayoutTable.sections[screenId];
            // Screen 21 reads LayoutTable.sections directly, while the general path goes through
            // getSection; the first count entries of colors are each used as a sprite id.
            for (indexL = 0; indexL < space.count; indexL++) {
                // アイテムID
                int spriteId = space.colors[indexL];

                Cell rect = LayoutTable.getRect(spriteId);

                // アイテム生成
                AnimatedSprite sprite = new AnimatedSprite(spriteId, rect);

                // アイテム設定
                sprite.setOwner(this);

                items.add(sprite);
            }

            // Returns before the general path, so screen 21 gets only the grid plus its own
            // section.
            return true;
        }

        // 一次ロード
        ColorRange space = LayoutTable.getSection(screenId);
        // The list is appended to, never cleared here. A second loadScreen, init or load call
        // without clearItems lists each id again, and the lookups by id then stop at the first
        // copy.
        for (int i = 0; i < space.count; i++) {
            // アイテムID
            int spriteId = space.colors[i];

            Cell rect = LayoutTable.getRect(spriteId);

            // アイテム生成
            AnimatedSprite sprite = new AnimatedSprite(spriteId, rect);

            // アイテム設定
            sprite.setOwner(this);

            items.add(sprite);
        }
        // Both branches return true.
        return true;
    }

    /**
     * 選択中のID 取得.
     *
     * @return 選択中のID
     */
    public final int getSelectedId() {
        return selectedId;
    }

    /**
     * アイテムフォーカス 設定.
     *
     * @param id    アイテムID
     * @param state 状態(true:選択、false：選択解除)
     */
    public final void setItemFocused(int id, boolean state) {

        // アイテムなし
        if (items.isEmpty()) {
            return;
        }

        // アイテムフォーカス設定解除
        int index;
        // As in setItemDisabled, only the first sprite with a matching id is changed.
        for (index = 0; index < items.size(); index++) {
            // アイテム取得
            AnimatedSprite item = (AnimatedSprite) items.get(index);

            // アイテムID判定
            if (item.getSpriteId() != id) {
                continue;
            }

            if (state) {
                // Bit 32 (0x20) is the same bit that chooseItem clears on every unselected sprite
                // after a selection.
                item.addFlags(32);

                // タイプ2のアイテムはカウント設定
                if (item.getType() == 2) {
                    // Type 2 sprites, which chooseItem tests with onTouchDrag, also get a tap
                    // count of 1 here and 0 when unfocused.
                    item.setTapCount(1);
                }
            } else {
                item.clearFlags(32);

                // タイプ2のアイテムはカウント消去
                if (item.getType() == 2) {
                    item.setTapCount(0);
                }
            }

            return;
        }
    }

    /**
     * 画面遷移.
     *
     * @param id 画面ID
     * @return 処理結果(true:成功)
     */
    public final boolean switchScreen(int id) {
        // アイテムクリア
        clearItems();

        // 画面ロード
        loadScreen(id);

        // ターゲット設定
        setTarget(target, targetIndex);

        // The order above matters. Clearing first sends notifySecondary to the old sprites and
        // avoids duplicates. setTarget after loading sends notifyPrimary with the stored target to
        // the new sprites; if no target was ever set, that call does nothing. loadScreen's result
        // is not checked.
        return true;
    }

    /**
     * 前回選択ID 取得.
     *
     * @return 前回選択ID
     */
    public final int getPreviousId() {
        return previousSelectedId;
    }

    /**
     * 指定IDを検索.
     *
     * @param id 指定ID
     * @return 返値は以下のとおりである｡
     *          0 以上：一致インデックス
     *          -1：一致アイテムなし
     */
    public final int indexOfItem(int id) {

        // アイテムなし
        if (items.isEmpty()) {
            return -1;
        }

        // 指定IDを検索
        int index;
        // A linear scan that returns the first index whose sprite id matches, so later duplicates
        // are never found; it returns -1 for an empty list or no match.
        for (index = 0; index < items.size(); index++) {
            // アイテム取得
            AnimatedSprite item = (AnimatedSprite) items.get(index);

            // アイテムID
            if (item.getSpriteId() == id) {
                return index;
            }
        }

        // 一致アイテムなし
        return -1;
    }

    /**
     * アイテム選択.
     *
     * @return 選択アイテム(存在しない場合はnull)
     */
    public final AnimatedSprite chooseItem() {

        // 結果
        AnimatedSprite result = null;

        // アイテムなし
        if (items.isEmpty()) {
            return null;
        }

        // タッチ入力取得
        TouchPoint touch = Buffers.getInstance().getBuffer(0);

        // アイテム選択ロックなし
        int touchState = 0;
        // itemId keeps the 0x1000000 value unless some sprite's touch test reports a hit, and the
        // reset step below depends on that.
        int itemId = 0x1000000;
        // While the hold bit 0x02 is set, the whole scan is skipped: no touch test runs and
        // selectedId stays as it is.
        if ((flags & 0x02) == 0) {
            // フラグ0x80リセット
            for (int i = 0; i < items.size(); i++) {
                AnimatedSprite item = (AnimatedSprite) items.get(i);

                // 状態なし
                int flags = item.getFlags();
                // This local flags shadows the field and holds the sprite's bits. Because 0x80 is
                // cleared on every sprite first, any 0x80 seen after a touch test below was set
                // again during this call.
                if ((flags & 0x80) == 0) {
                    continue;
                }

                // 状態リセット
                item.clearFlags(128);
            }

            // タイプ別に選択判定
            for (int index = 0; index < items.size(); index++) {
                // アイテム取得
                AnimatedSprite item = (AnimatedSprite) items.get(index);

                boolean selected = false;

                // タイプ判定
                switch (item.getType()) {
                    // For types 1 and 2, a hit with 0x40 on the sprite selects it and sets the
                    // hold bit. A hit without 0x40 selects only a different id. A hit on the id
                    // already selected falls through with itemId set, and the scan moves on.
                    case 1:
                        if (item.onTouchTap(touch)) {
                            itemId = item.getSpriteId();
                            if ((item.getFlags() & 0x40) != 0) {
                                // ホールド : 選択ロック
                                previousSelectedId = selectedId;
                                selectedId = itemId;
                                setFlag(0x02);
                                result = item;
                                selected = true;
                                // This break leaves the switch, not the loop; the selected check
                                // after the switch ends the loop.
                                break;
                            } else if (itemId != selectedId) {
                                // アイテム選択 : 選択ID不一致
                                previousSelectedId = selectedId;
                                selectedId = itemId;
                                result = item;
                                selected = true;
                                break;
                            }
                        }
                        break;
                    case 2:
                        if (item.onTouchDrag(touch)) {
                            itemId = item.getSpriteId();
                            if ((item.getFlags() & 0x40) != 0) {
                                // ホールド : 選択ロック
                                previousSelectedId = selectedId;
                                selectedId = itemId;
                                setFlag(0x02);
                                result = item;
                                selected = true;
                                break;
                            } else if (itemId != selectedId) {
                                // アイテム選択 : 選択ID不一致
                                previousSelectedId = selectedId;
                                selectedId = itemId;
                                result = item;
                                selected = true;
                                break;
                            }
                        }
                        break;
                    // Types 3 and 4 share onTouchMove. Here 0x80 after the test means deselection:
                    // selectedId goes back to 0x1000000 while the sprite is still returned.
                    case 3:
                    case 4:
                        if (item.onTouchMove(touch)) {
                            itemId = item.getSpriteId();
                            if ((item.getFlags() & 0x80) != 0) {
                                // 選択解除
                                previousSelectedId = selectedId;
                                selectedId = 16777216;
                                result = item;
                                selected = true;
                                break;
                            } else if (itemId != selectedId) {
                                // アイテム選択 : 選択ID不一致
                                previousSelectedId = selectedId;
                                selectedId = itemId;
                                result = item;
                                selected = true;
                                break;
                            }
                        }
                        break;
                    // The same rules as types 3 and 4, tested with onTouchRelease.
                    case 5:
                        if (item.onTouchRelease(touch)) {
                            itemId = item.getSpriteId();
                            if ((item.getFlags() & 0x80) != 0) {
                                // 選択解除
                                previousSelectedId = selectedId;
                                selectedId = 16777216;
                                result = item;
                                selected = true;
                                break;
                            } else if (itemId != selectedId) {
                                // アイテム選択 : 選択ID不一致
                                previousSelectedId = selectedId;
                                selectedId = itemId;
                                result = item;
                                selected = true;
                                break;
                            }
                        }
                        break;
                    // Type 6 selects on every hit, even a repeat of the same id, and unlike the
                    // other types it leaves previousSelectedId unchanged.
                    case 6:
                        if (item.onTouchDown(touch)) {
                            itemId = item.getSpriteId();
                            selectedId = itemId;
                            result = item;
                            selected = true;
                        }
                        break;
                    // Sprites of any other type never take a touch.
                    default:
                        break;
                }

                // 選択成功
                if (selected) {
                    // 選択外アイテムのフォーカス除去
                    for (int i = 0; i < items.size(); i++) {
                        AnimatedSprite focus = (AnimatedSprite) items.get(i);
                        // After a deselection selectedId is 0x1000000, so every sprite loses bit
                        // 32.
                        if (focus.getSpriteId() != selectedId) {
                            focus.clearFlags(32);
                        }
                    }
                    // The first sprite in list order that gets selected ends the scan, and later
                    // sprites are not tested in this call.
                    break;
                }
            }
        }

        // アイテム選択リセット
        if (itemId == 16777216 && (flags & 0x02) == 0) {
            // 前回選択ID更新
            if (selectedId != 16777216) {
                // Reached when no sprite reported a hit and no hold is active. For example,
                // selectedId 10003 and a touch on empty space give previousSelectedId 10003 and
                // selectedId 0x1000000; a second empty touch keeps previousSelectedId at 10003
                // because of this check.
                previousSelectedId = selectedId;
            }
            selectedId = 16777216;
        }

        // フラグ0x80のアイテム判定
        int i;
        // Runs even when the hold skipped the scan. Any sprite carrying 0x80 releases the hold,
        // sets previousSelectedId to 0x1000000 and becomes the result; if several carry it, the
        // last one in the list wins and replaces any sprite chosen above.
        for (i = 0; i < items.size(); i++) {
            AnimatedSprite item = (AnimatedSprite) items.get(i);

            if ((item.getFlags() & 0x80) == 0) {
                continue;
            }

            // ホールド解除
            clearFlag(0x02);

            // 前回選択IDクリア
            previousSelectedId = 16777216;

            result = item;
        }

        // ホールド中アイテム判定
        for (i = 0; i < items.size(); i++) {
            AnimatedSprite item = (AnimatedSprite) items.get(i);

            // The hold survives only while at least one sprite has 0x40; otherwise it is cleared
            // below, so the next call scans again.
            if ((item.getFlags() & 0x40) != 0) {
                touchState = 1;
                break;
            }
        }

        // ホールド解除
        if (touchState == 0) {
            clearFlag(0x02);
        }

        // 選択アイテムを返す
        return result;
    }


    /**
     * アイテム更新.
     */
    public final void updateItems() {

        // アイテムなし
        if (items.isEmpty()) {
            return;
        }

        // アイテム更新
        for (int i = 0; i < items.size(); i++) {
            ((AnimatedSprite) items.get(i)).update();
        }
    }

    /**
     * アイテムクリア.
     */
    public final void clearItems() {

        // アイテムなし
        if (items.isEmpty()) {
            return;
        }

        // 二次通知
        if (!items.isEmpty()) {
            // Each sprite gets notifySecondary with the current target and index before the list
            // is emptied; if setTarget never stored a target, target is still null here.
            for (int i = 0; i < items.size(); i++) {
                ((AnimatedSprite) items.get(i)).notifySecondary(target, targetIndex);
            }
        }

        // アイテムクリア
        items.clear();
    }

    /**
     * アイテム初期化(管理状態).
     */
    public final void resetItems() {

        // アイテムなし
        if (items.isEmpty()) {
            // When sprites are present, the loop below calls setFlags(0) on each, wiping every
            // sprite bit including 0x10000000 and 32. The list's own flags, selectedId and
            // previousSelectedId are left unchanged.
            return;
        }

        // 状態初期化
        for (int i = 0; i < items.size(); i++) {
            // 状態初期化
            ((AnimatedSprite) items.get(i)).setFlags(0);
        }
    }

    // Names the scenes call.

    public final void attach(TaskManager task, int index) {
        setTarget(task, index);
    }

    public final void dispose() {
        // Sends notifySecondary to each sprite and then empties the list; target and targetIndex
        // are kept.
        clearItems();
    }

    public final ArrayList getButtons() {
        // Returns the same live list as getItems.
        return getItems();
    }

    public final int getTouchedId() {
        return getSelectedId();
    }

    public final boolean init(int id) {
        // Both init and load append without clearing; switchTo and setLayout clear first.
        return loadScreen(id);
    }

    public final boolean load(int id) {
        return loadScreen(id);
    }

    public final boolean switchTo(int id) {
        return switchScreen(id);
    }

    public final boolean setLayout(int id) {
        return switchScreen(id);
    }

    public final AnimatedSprite poll() {
        // Returns null when the touch selects nothing new; a repeat hit on the selected id of
        // types 1 to 5 also gives null.
        return chooseItem();
    }

    public final void resetState() {
        resetItems();
    }

    public final void update() {
        updateItems();
    }

    /** Item id takes no part (true) or takes part (false) in the touch selection. */
    public final void setDisabled(int id, boolean disabled) {
        setItemDisabled(id, disabled);
    }

    /** A hidden item takes no touch: setItemDisabled(id, true) sets its disabled bit (0x10000000). */
    public final void setHidden(int id, boolean hidden) {
        setItemDisabled(id, hidden);
    }

    public final void setSelected(int id, boolean state) {
        setItemFocused(id, state);
    }

    /** Locked: no item takes a touch (setActive(true) sets every item's disabled bit). */
    public final void setLocked(boolean locked) {
        setActive(locked);
    }

    // Name the new-game screen calls.
    public final void release() {
        // Same as dispose: notifySecondary to each sprite, then an empty list.
        clearItems();
    }
}
