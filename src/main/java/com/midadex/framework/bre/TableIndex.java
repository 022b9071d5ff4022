package com.midadex.framework.bre;

/**
 * The table (OCCURS item) that an index variable indexes, and the index name.
 */
public class TableIndex {
	private final String tableName;
	private final String indexName;

	public TableIndex(String tableName, String indexName) {
		this.tableName = tableName;
		this.indexName = indexName;
	}

	public String getTableName() {
		return tableName;
	}

	public String getIndexName() {
		return indexName;
	}
}
