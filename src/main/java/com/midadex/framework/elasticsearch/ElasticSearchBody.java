package com.midadex.framework.elasticsearch;

/**
 * 
 * Marker for Elasticsearch document bodies
 */
public interface ElasticSearchBody {
	
}
