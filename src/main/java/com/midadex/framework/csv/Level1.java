package com.midadex.framework.csv;

/**
 * Level 1 of the CMDB model, grouping its records by the column of level 2.
 */
public class Level1 extends ModelRoot<Level2> {

	public Level1(String childGroup) {
		// childGroup names the column whose values key this level's children.
		this.childGroup = childGroup;
	}
}
