package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;

public final class Cell {

    /**
     * 矩形範囲.
     */
    public Rect rect;

    /**
     * 動作タイプ.
     */
    public int mode;

    /**
     * 空の矩形で初期化.
     */
    public Cell() {
        // rect is never null after either constructor; this form leaves mode at 0.
        rect = new Rect();
    }

    /**
     * 矩形と動作タイプで初期化.
     * @param x  X座標
     * @param y  Y座標
     * @param width  幅
     * @param height 高さ
     * @param type_  動作タイプ
     */
    public Cell(final int x, final int y, final int width,
            final int height, final int type_) {
        rect = new Rect(x, y, width, height);
        mode = type_;
    }
}
