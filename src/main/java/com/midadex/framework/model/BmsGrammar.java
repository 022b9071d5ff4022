package com.midadex.framework.model;

/**
 * BMS maps: a map set (DFHMSD) holds maps (DFHMDI), a map holds fields (DFHMDF).
 */
public class BmsGrammar extends GrammarDefinition {

	public BmsGrammar() {
		// The levels nest a field (DFHMDF) under the latest map (DFHMDI), and a map under the
		// latest map set (DFHMSD).
		addDirective("dfhmsd", 0);
		addDirective("dfhmdi", 1);
		addDirective("dfhmdf", 2);
	}
}
