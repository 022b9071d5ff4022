package com.midadex.framework.csv;

/**
 * Level 3 of the CMDB model, grouping its records by the column of level 4.
 */
public class Level3 extends ModelRoot<Level4> {

	public Level3(String childGroup) {
		// childGroup names the column whose values key this level's children.
		this.childGroup = childGroup;
	}
}
