package com.valvirio.android.finalfantasy.layout;

import msf.core.ByteCursor;

/**
 * 描画タスクの生成.<br>
 */
public final class TaskRunner {

    /**
     * 描画タスクを生成して登録する.
     *
     * @param kparam  ByteCursor
     * @param base   DrawParams
     * @param result Sprite
     * @return boolean 常にtrue
     */
    public static boolean runTask(final ByteCursor kparam,
            final DrawParams base, final Sprite result) {
        // 描画設定
        Panel prim = new GaugeDrawer();
        // Each call gets its own GaugeDrawer, configured before it is wrapped and attached.
        prim.apply(kparam, base);
        StateHolder task = new StateHolder(prim);
        result.onAnimation(task);
        // Always true.
        return true;
    }


}
