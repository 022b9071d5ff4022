package com.midadex.framework.csv;

/**
 * Level 2 of the CMDB model, grouping its records by the column of level 3.
 */
public class Level2 extends ModelRoot<Level3> {

	public Level2(String childGroup) {
		// childGroup names the column whose values key this level's children.
		this.childGroup = childGroup;
	}
}
