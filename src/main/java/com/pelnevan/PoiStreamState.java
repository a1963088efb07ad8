package com.pelnevan;

/**
 * Section states of the PPGPOI.ini reader in PapagoJNI.parserDataStatus: each section (two POI
 * layers and the icon mapping table) has a header line, data lines and an ending blank line.
 */
enum PoiStreamState {
	em_poi_layer1_start,
	em_poi_layer1_data,
	em_poi_layer1_end,
	em_poi_layer2_start,
	em_poi_layer2_data,
	em_poi_layer2_end,
	em_poi_icon_start,
	em_poi_icon_data,
	em_poi_icon_end
}
