package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.map.field.MapDataTables;
import msf.core.ByteCursor;

/** The field session's HUD: the name of the place the party is in, and whether it shows. */
public final class FieldSession {
    private static final Hud hud = new Hud();

    public static Hud getHud() {
        return hud;
    }

    public static final class Hud {
        private boolean visible = true;

        /** The text id of the current map's location name, as the text renderers take it. */
        public ByteCursor getLocationName() {
            int mapId = GameState.getSharedInstance().inventory.info.x;
            return MemoryUtils.packIntBytes(MapDataTables.mapChunks[mapId].firstIndex);
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }
}
