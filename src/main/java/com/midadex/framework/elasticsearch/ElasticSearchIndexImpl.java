package com.midadex.framework.elasticsearch;

import com.midadex.lang.smf.Smf30Base;

/**
 * 
 * Base implementation of {@link ElasticSearchIndex}: the action line of a bulk request, such as
 * {"index":{"_index":"smf30"}}, the index named after the class
 *
 */
public class ElasticSearchIndexImpl implements ElasticSearchIndex {

	private final IndexAction index;

	protected ElasticSearchIndexImpl() {
		index = new IndexAction(getIndexName(), null);
	}

	/**
	 * Standard constructor for {@link ElasticSearchIndexImpl} object; the job name and start
	 * time give the document id
	 * @param smf
	 */
	protected ElasticSearchIndexImpl(Smf30Base smf) {
		index = new IndexAction(getIndexName(), smf.getJobName() + "_" + smf.getJobStartTime());
	}

	private String getIndexName() {
		return getClass().getSimpleName().substring("ElasticSearchIndex".length()).toLowerCase();
	}

	private static class IndexAction {
		private final String _index;
		private final String _id;

		IndexAction(String _index, String _id) {
			this._index = _index;
			this._id = _id;
		}
	}
}
