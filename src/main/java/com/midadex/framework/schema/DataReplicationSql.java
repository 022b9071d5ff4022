package com.midadex.framework.schema;

import com.midadex.framework.utilities.encoding.ReplicationWriterArray;
import com.midadex.framework.vertex.Graph;

/**
 * Common ground of the steps that turn XML schemas into SQL. The one step that stands on it
 * (XMLSchemaTableExtractor) uses none of what it is given, so nothing is kept.
 */
public class DataReplicationSql {

	/**
	 * Every argument, null included, is accepted and dropped, so a subclass has to keep whatever
	 * it needs itself.
	 */
	public DataReplicationSql(ReplicationWriterArray outSql, String defaultNaming, String customNaming, Graph graph,
			String dbType, DataReader reader, String encoding) {
	}
}
