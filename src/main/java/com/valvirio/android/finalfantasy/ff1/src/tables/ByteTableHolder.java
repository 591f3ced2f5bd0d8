package com.valvirio.android.finalfantasy.ff1.src.tables;

import com.valvirio.android.finalfantasy.ff1.src.tables.data.ByteTableData;

/**
 * Exposes the same array object as ByteTableData.table under a second name, so a write made
 * through either name is visible through the other.
 */
public interface ByteTableHolder {
    /**
     * Reading this field first initializes ByteTableData. A class implementing both interfaces
     * cannot use the simple name table, because the reference is ambiguous and fails to compile.
     */
    byte[] table = ByteTableData.table;

    /**
     * The same array under the name BattleSceneController reads for its base .oti cursor, as
     * TitleScene and MiniMapScreen read table (cross-part addition).
     */
    byte[] baseOtiData = ByteTableData.table;
}
