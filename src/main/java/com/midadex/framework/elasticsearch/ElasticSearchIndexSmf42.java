package com.midadex.framework.elasticsearch;

import com.midadex.lang.smf.Smf30Base;

/**
 * 
 * SMF42 implementation for {@link ElasticSearchIndex}
 *
 */
public class ElasticSearchIndexSmf42 extends ElasticSearchIndexImpl {

	public ElasticSearchIndexSmf42() {
	}

	/**
	 * Standard constructor for {@link ElasticSearchIndexSmf42} object
	 * @param smf
	 */
	public ElasticSearchIndexSmf42(Smf30Base smf) {
		// This takes an Smf30Base rather than an Smf42Base and passes it straight to the parent.
		super(smf);
	}

}
