/*
 * Constants shared by implementers, taken from MapDataTables when the interface is initialized.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public interface DataTables {

	MapDefinition[] bundles = MapDataTables.mapDefs;

	ScreenDefinition[] definitions = MapDataTables.mapChunks;
}
