/*
 * Reads saved game data through the menu save manager and loads it into game state, reporting the
 * result through three one-element arrays. The load step is pumped frame by frame until the
 * manager is idle, and repeated while the Buff reports state 2 with a non-zero code. The bytes are
 * parsed into a SaveFile. State is then rebuilt either from that file or from a reset, and the
 * color page is held at 1 for the duration.
 */
package com.valvirio.android.finalfantasy.ff1.src.audio.script;

import com.valvirio.android.finalfantasy.battle.SaveDataAccessor;
import com.valvirio.android.finalfantasy.battle.SaveManager;
import com.valvirio.android.finalfantasy.ff1.src.constants.EngineControl;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveFile;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveHeader;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveSlot;
import com.valvirio.android.finalfantasy.ff1.src.constants.component.Buff;
import com.valvirio.android.finalfantasy.ff1.src.constants.component.Buffer2;

import java.io.IOException;

import msf.core.ByteCursor;

public final class ScriptLoader {
    public static boolean load(int[] loaded, int[] flagged, int[] ended) throws IOException {
        boolean success;
        ColorMath.setPage(1);

        SaveFile saveFile = new SaveFile();

        Buff param = new Buff();
        byte[] data;
        // Each attempt restarts the manager, so a retry repeats the whole read.
        do {
            new Buffer2();

            SaveManager saveManager = GameContext.getInstance().getMenuState();
            saveManager.prepare(2, null);
            saveManager.begin();

            // Keep the engine running until the save manager has finished
            boolean completed = false;
            // Ticking the engine and waiting a frame on each pass keeps the game running while the
            // manager works in steps.
            while (!completed) {
                EngineControl.tick();
                EngineControl.waitNextFrame();

                saveManager.process();
                if (saveManager.isIdle()) {
                    completed = true;
                }
            }

            data = saveManager.getData();
            success = true;
            if (param.getState() == 2 && param.getCode() != 0) {
                success = false;
            }
        } while (!success);

        // With no data the SaveFile keeps its defaults, and it is still checked below.
        if (data != null) {
            saveFile.load(new ByteCursor(data, 0));
        }

        loaded[0] = 0;
        flagged[0] = 0;
        int resultCode = GameContext.getInstance().getMenuState().getResult();

        // Proceeds only when the manager's result is 0 and verify() returns false.
        if (resultCode == 0 && !new SaveDataAccessor(saveFile).verify()) {
            SaveHeader saveHeader = saveFile.header;
            saveHeader.setBytes(data);
            GameState.reloadState();
            // Copies the header's getVersion() value into stepCount after reloadState, so the
            // reload does not overwrite it.
            GameState.getInstance().stepCount = saveHeader.getVersion();
            flagged[0] = 0;

            SaveSlot[] slots = saveFile.slots;
            // loaded and flagged become 1 as soon as any of the first three slots has its flag
            // set.
            for (int k = 0; k < 3; k++) {
                if (slots[k].flag) {
                    loaded[0] = 1;
                    flagged[0] = 1;
                    break;
                }
            }

            // Runs once, checking slot 0 through a fresh accessor. ended is written only when that
            // flag is set, so callers must initialise it.
            for (int m = 0; m <= 0; m++) {
                boolean slotFlag = new SaveDataAccessor(saveFile).getSlot(0).flag;
                if (slotFlag) {
                    ended[0] = 1;
                    success = true;
                    break;
                }
            }
            // Reaching this branch always returns true, whatever the slot flags were.
            success = true;
        } else {
            // On failure the outputs stay 0, modes are reset and the level is taken from the
            // engine mode before the state reload.
            success = false;
            loaded[0] = 0;
            flagged[0] = 0;
            GameState.getInstance().resetModes();
            IndexCounter.setLevel(EngineControl.getMode());
            GameState.reloadState();
        }

        // The page goes back to 0 only on a normal return.
        ColorMath.setPage(0);
        return success;
    }
}
