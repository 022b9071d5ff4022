package com.midadex.framework.elasticsearch;

/**
 * 
 * Marker for Elasticsearch index entries
 */
public interface ElasticSearchIndex {
	
}
