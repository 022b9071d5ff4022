package com.midadex.framework.elasticsearch;

/**
 * 
 * SMF30 implementation for {@link ElasticSearchIndex}
 *
 */
public class ElasticSearchIndexSmf30 extends ElasticSearchIndexImpl {

}
