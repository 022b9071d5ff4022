package com.midadex.framework.schema;

import com.midadex.framework.helper.NamingFrameworkDef;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.encoding.ReplicationWriterArray;
import com.midadex.framework.vertex.Graph;

/**
 * Common ground of the steps that turn XML schemas into SQL: the SQL writer, the graph, the target
 * database type and the database naming, an instance of the custom naming class when one is
 * named, else of the default naming class.
 */
public class DataReplicationSql {
	protected ReplicationWriterArray _outSql;
	protected NamingFrameworkDef _naming;
	protected Graph _graph;
	protected String _dbType;
	protected DataReader _reader;
	protected String _encoding;

	public DataReplicationSql(ReplicationWriterArray outSql, String defaultNaming, String customNaming, Graph graph,
			String dbType, DataReader reader, String encoding) {
		_outSql = outSql;
		_graph = graph;
		_dbType = dbType;
		_reader = reader;
		_encoding = encoding;
		String className = customNaming == null || customNaming.trim().isEmpty() ? defaultNaming : customNaming.trim();
		try {
			_naming = (NamingFrameworkDef) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			CoreLogger.warning("DataReplicationSql/Unable to create naming : " + className);
		}
	}
}
