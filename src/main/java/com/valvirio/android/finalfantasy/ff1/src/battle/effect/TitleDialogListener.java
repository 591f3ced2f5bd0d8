/*
 * Turns a dialog's button press into opening a link: button 0 opens MemoryUtils.contentTopUrl and
 * button 1 opens MemoryUtils.topUrl, while other buttons and other result types do nothing.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.MemoryUtils;
import msf.lib.storage.UrlLauncher;

final class TitleDialogListener implements msf.lib.disp.dialog.DialogResultListener {
    private TitleScene owner;

    TitleDialogListener(TitleScene owner) {
        this.owner = owner;
    }

    /**
     * i is the index of the pressed button; any exception from UrlLauncher.openUrl is caught, so
     * none leaves the listener.
     */
    @Override
    public final void onDialogResult(msf.lib.disp.dialog.DialogResult dialogResult, int i) {
        switch (dialogResult) {
            case DIALOG_RESULT_BUTTON:
                if (i != 0) {
                    if (1 == i) {
                        try {
                            UrlLauncher.openUrl(MemoryUtils.topUrl);
                            break;
                        } catch (Exception e) {
                            String s = "appli CFFTitle connect error=" + e;
                            break;
                        }
                    }
                } else {
                    try {
                        UrlLauncher.openUrl(MemoryUtils.contentTopUrl);
                        return;
                    } catch (Exception e) {
                        String s = "appli CFFTitle connect error=" + e;
                        return;
                    }
                }
                break;
        }
    }
}
