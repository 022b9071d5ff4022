package com.midadex.framework.csv;

import java.util.ArrayList;
import java.util.SortedMap;

/**
 * The leaf level of the CMDB model: the records that share the values of all four levels.
 */
public class Level4 extends ModelRoot<Level4> {

	public Level4() {
		this.mapValuesList = new ArrayList<>();
	}

	void addRecord(SortedMap<String, String> record) {
		mapValuesList.add(record);
		// Each record counts once here; ModelCMDB.add counts it on every level above.
		descendantCount++;
	}
}
