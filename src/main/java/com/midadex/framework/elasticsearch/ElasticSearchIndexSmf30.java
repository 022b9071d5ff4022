package com.midadex.framework.elasticsearch;

import com.midadex.lang.smf.Smf30Base;

/**
 * 
 * SMF30 implementation for {@link ElasticSearchIndex}
 *
 */
public class ElasticSearchIndexSmf30 extends ElasticSearchIndexImpl {

	public ElasticSearchIndexSmf30() {
	}

	/**
	 * Standard constructor for {@link ElasticSearchIndexSmf30} object
	 * @param smf
	 */
	public ElasticSearchIndexSmf30(Smf30Base smf) {
		super(smf);
	}

}
