/*
 * Creates a MySQL database and table whose columns follow a list of DatabaseField definitions,
 * then inserts rows into that table from three kinds of input: a list of strings addressed by each
 * field's index, fixed-width text lines cut by each field's start and end columns, and a plain
 * array of values. The constructor opens the single connection that every later call shares,
 * checks field indexes, and runs CREATE DATABASE, USE and CREATE TABLE as needed, so it must
 * finish before any load. Row values pass through buildInsert, which formats them by field type
 * and marks rows to drop. Dropped lines are logged once each, through a set shared by all
 * instances.
 */
package com.midadex.lang.smf;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.db.DatabaseField;
import com.midadex.framework.enumeration.DbType;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.db.DbUtils;
import com.midadex.framework.vertex.exception.TaskException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Build a MySQL database from a COBOL Copybook definition.
 */
public class DatabaseLoader implements CoreConstants {

	private final String userName;
	private final String password;
	private final String url;

	private final String tableName;
	private final String dbName;
	/**
	 * Shared by every instance and never cleared, so a given skipped line is logged once no matter
	 * which loader meets it.
	 */
	private static final Set<String> setMessages = new HashSet<>();

	/**
	 * This order sets both the CREATE TABLE column order and the order in which values are written
	 * in every insert.
	 */
	private final List<DatabaseField> fields = new ArrayList<>();

	private final String catagory;
	protected final Connection conn;

	/**
	 * Assemble and Initialize the database to contain the original S/M files.
	 * 
	 * @param dbName   DatabaseName
	 * @param catagory Column for Catagory
	 * @param tableName
	 * @param parameters
	 * @throws SQLException
	 */
	public DatabaseLoader(String dbName, String catagory, String tableName, DatabaseField... parameters)
			throws SQLException {
		this.dbName = dbName;
		this.tableName = tableName;
		this.catagory = catagory;
		// Connection settings come from the system properties smf.user, smf.password and smf.url,
		// each with a default when it is unset.
		this.userName = System.getProperty("smf.user", "dev");
		this.password = System.getProperty("smf.password", "<db-password>");
		this.url = System.getProperty("smf.url", "jdbc:mysql://localhost:3306/mysql");

		conn = DbUtils.getMySqlConnection(userName, password, url);
		fields.addAll(Arrays.asList(parameters));

		// Validate Indexes
		for (int p = 0; p < fields.size(); p++) {
			// Each field that carries an index must sit at that same position in the list, so a
			// field with index 2 must be the third one. Fields with no index are not checked.
			// load(List, String) relies on this mapping.
			Integer index = fields.get(p).getIndex();
			if (index != null) {
				if (index != p) {
					throw new TaskException("Field Index Mismatch " + p + "/" + index);
				}
			}
		}

		// Create Database and Table
		Statement stmt = conn.createStatement();
		// The database is created only when the catalog names from connection metadata lack it.
		// The USE that follows makes later unqualified table names resolve to it.
		if (!dbExists(dbName))
			stmt.executeUpdate("CREATE DATABASE " + dbName + ";");

		// Create Table
		stmt.execute("USE " + dbName + ";");
		if (!tableExists(dbName, tableName, stmt)) {
			// Column pk is an auto-incremented primary key, so inserts never supply it. The
			// optional category column comes next, then one column per field.
			StringBuffer sb = new StringBuffer("CREATE TABLE " + tableName + " (" + "pk INTEGER not NULL AUTO_INCREMENT, ");
			if (catagory != null) {
				sb.append(catagory + " VARCHAR(255),");
			}
			for (DatabaseField dbField : fields) {
				DbType type = dbField.getType();
				String typeName;
				// DATE_TIME_SINCE_MIDNIGHT is stored as DATETIME. Every other type uses its enum
				// name as the SQL type.
				if (type == DbType.DATE_TIME_SINCE_MIDNIGHT) {
					typeName = "DATETIME";
				} else {
					typeName = type.toString();
				}

				String size;
				// VARCHAR columns get length 255 and DECIMAL gets 10 digits with 4 decimal places,
				// so values run up to 999999.9999. Other types get no size.
				if (type == DbType.VARCHAR) {
					size = "(255)";
				} else if (type == DbType.DECIMAL) {
					size = "(10,4)";
				} else {
					size = "";
				}

				sb.append(" " + dbField.getName() + " " + typeName + size + ", ");
			}
			sb.append(" PRIMARY KEY ( pk ))");

			String sql = sb.toString();
			CoreLogger.println(sql);

			stmt.executeUpdate(sql);
		}
	}

	/**
	 * Any exception from the select, whatever its cause, is read as the table being absent.
	 */
	private boolean tableExists(String dbName, String tableName, Statement stmt) {
		try {
			stmt.execute("SELECT 1 FROM " + dbName + "." + tableName + ";");
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Catalog names are compared with equals, so the match is case-sensitive.
	 */
	private boolean dbExists(String dbName) throws SQLException {
		ResultSet resultSet = conn.getMetaData().getCatalogs();
		while (resultSet.next()) {
			String databaseName = resultSet.getString(1);
			if (databaseName.equals(dbName)) {
				resultSet.close();
				return true;
			}
		}
		resultSet.close();
		return false;
	}

	/**
	 * @return the dbName
	 */
	public String getDbName() {
		return dbName;
	}

	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return the catagory
	 */
	public String getCatagory() {
		return catagory;
	}

	/**
	 * Load a single Simple Line record based upon list of values.
	 * 
	 * @param items
	 * @param catagoryValue Optional
	 * @throws SQLException
	 */
	public void load(List<String> items, String catagoryValue) throws SQLException {
		// The category column comes first when one is set, matching the order in which values are
		// appended below.
		StringBuffer fieldNames = new StringBuffer();
		if (catagory != null) {
			fieldNames.append(catagory);
		}
		for (DatabaseField field : fields) {
			if (fieldNames.length() != 0) {
				fieldNames.append(",");
			}
			fieldNames.append(field.getName());
		}

		String sqlHead = "INSERT INTO " + tableName + " (" + fieldNames.toString() + ") VALUES (";
		StringBuffer sb = new StringBuffer();
		boolean isValid = true;
		if (catagory != null) {
			sb.append(quote(catagoryValue));
		}

		for (DatabaseField field : fields) {
			// When the list is too short for a field's index, an empty quoted string is written
			// for that column. For example, with three items, a field at index 4 gets "".
			if (field.getIndex() < items.size()) {
				String value = items.get(field.getIndex());
				// The pattern passed here is not the one pattern that buildInsert parses, so date
				// values are written quoted exactly as given.
				isValid = buildInsert(isValid, items.toString(), sb, field, value, "EEE MMM d HH:mm:ss zzz yyyy");
			} else {
				if (sb.length() != 0) {
					sb.append(",");
				}
				sb.append("\"\"");
			}
		}

		// One field failing its type check drops the whole row silently: nothing is inserted and
		// no error is raised.
		if (isValid) {
			String sql = sqlHead + sb.toString() + ");";
			Statement stmt = conn.createStatement();
			try {
				stmt.executeUpdate(sql);
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * Load File into Database based Upon Copybook Definition
	 * 
	 * @param source
	 * @param dateSourceFormat
	 * @throws IOException
	 * @throws SQLException
	 */
	public void load(IAdapterInput source, String dateSourceFormat) throws IOException, SQLException {
		FileWalker fw = new FileWalker(source.getStream());

		// The first line is treated as a header and discarded.
		fw.next(); // Skip Header Line
		int maxCol = 0;
		for (DatabaseField field : fields) {
			// maxCol is the largest start column. A line shorter than that cannot reach the start
			// of every field, so it is skipped whole.
			maxCol = Math.max(maxCol, field.getStart());
		}

		StringBuffer fieldNames = new StringBuffer();
		for (DatabaseField field : fields) {
			if (fieldNames.length() != 0) {
				fieldNames.append(",");
			}
			fieldNames.append(field.getName());
		}

		// Process Lines
		while (fw.hasNext()) {
			boolean isValid = true;
			String line = fw.next();
			if (line.length() < maxCol) {
				skipMessage(line);
			} else {
				StringBuffer values = new StringBuffer();
				String value;
				for (DatabaseField field : fields) {
					// A field ending past the line's end is cut from its start to the end of the
					// line, so short trailing fields still load.
					if (line.length() > field.getEndOrSize()) {
						value = line.substring(field.getStart(), field.getEndOrSize()).trim();
					} else {
						value = line.substring(field.getStart()).trim();
					}

					isValid = buildInsert(isValid, line, values, field, value, dateSourceFormat);
				}

				if (isValid) {
					String fieldsString = fieldNames.toString();
					String valuesString = values.toString();
					exectteInsert(fieldsString, valuesString);
				}
			}
		}
	}

	public void exectteInsert(String fieldsString, String valuesString) throws SQLException {
		Statement stmt = conn.createStatement();
		String sql = null;
		try {
			String sqlHead = "INSERT INTO " + tableName + " (" + fieldsString + ") VALUES (";
			sql = sqlHead + valuesString + ");";
			// A statement whose text holds six dashes in a row is not executed. Execution errors
			// are logged with the SQL and not rethrown.
			if (!sql.contains("------")) {
				stmt.executeUpdate(sql);
			}
		} catch (Exception e) {
			CoreLogger.println("SQL Error " + sql);
		} finally {
			stmt.close();
		}
	}

	/**
	 * Appends one value in the form its type needs, with a leading comma when sb already holds
	 * text. Once isValid is false it stays false, because the incoming flag is returned unless
	 * this value clears it. INTEGER accepts only digits and minus signs, such as -42. DECIMAL also
	 * allows dot and E, such as 1.5E3.
	 */
	private boolean buildInsert(boolean isValid, String line, StringBuffer sb, DatabaseField field, String value, String dateSourceFormat) {
		DbType type = field.getType();
		if (type == DbType.INTEGER) {
			if (value.matches("[\\-\\d]+")) {
				if (sb.length() != 0) {
					sb.append(",");
				}
				sb.append(value);
			} else {
				isValid = false;
				skipMessage(line);
			}
		} else if (type == DbType.DECIMAL) {
			if (value.matches("[\\-\\.\\dE]+")) {
				if (sb.length() != 0) {
					sb.append(",");
				}
				sb.append(value);
			} else {
				isValid = false;
				skipMessage(line);
			}
		} else if (type == DbType.VARCHAR) {
			if (sb.length() != 0) {
				sb.append(",");
			}
			sb.append(quote(value));
		} else if (type == DbType.DATETIME || type == DbType.DATE_TIME_SINCE_MIDNIGHT) {
			if (sb.length() != 0) {
				sb.append(",");
			}
			// Only this exact pattern string triggers parse-and-reformat; any other pattern quotes
			// the raw text. A value that fails to parse is logged and nothing follows the comma,
			// while the row stays valid.
			if (dateSourceFormat.equals("YYYY-MM-dd HH:mm:ss")) {
				SimpleDateFormat parserSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat parserTarget = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date dateTime = parserSource.parse(value);
					String insertValue = parserTarget.format(dateTime);
					sb.append(quote(insertValue));
				} catch (ParseException e) {
					CoreLogger.captureException(e);
				}
			} else {
				sb.append(quote(value));
			}
		} else {
			CoreLogger.error("Unmapped Data Type : " + type);
			isValid = false;
			skipMessage(line);
		}
		return isValid;
	}

	/**
	 * Doubles backslashes and double quotes inside the text, so He said "hi" becomes "He said
	 * ""hi""". A null value becomes the text null.
	 */
	private static String quote(String value) {
		String text = String.valueOf(value);
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\"\"") + "\"";
	}

	/**
	 * Logs each distinct line once; repeats of a line are silent.
	 */
	private void skipMessage(String line) {
		if (!setMessages.contains(line)) {
			setMessages.add(line);
			CoreLogger.info("Skipping : " + line);
		}
	}

	/**
	 * Perform a select
	 * 
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	public ResultSet select(String sql) throws SQLException {
		// Each call prepares a new statement, and the result set is returned open.
		return conn.prepareStatement(sql).executeQuery();
	}

	/**
	 * Load a Record into the database table
	 * 
	 * @param data
	 * @throws SQLException
	 * @throws InterruptedException
	 */
	public void loadData(Object... data) throws SQLException, InterruptedException {
		// Values are matched to fields by position. Strings are quoted and any other value is
		// written in its string form. A call with no values does nothing.
		if (data.length > 0) {
			StringBuffer fieldNames = new StringBuffer();
			for (DatabaseField field : fields) {
				if (fieldNames.length() != 0) {
					fieldNames.append(",");
				}
				fieldNames.append(field.getName());
			}

			// Assemble record Values
			StringBuffer valueList = new StringBuffer();
			for (Object datum : data) {
				if (valueList.length() != 0) {
					valueList.append(",");
				}
				if (datum instanceof String) {
					valueList.append(quote(datum.toString()));
				} else {
					valueList.append(datum);
				}
			}
			valueList.append(");");

			// Create SQL Statement
			String sql = "INSERT INTO " + tableName + " (" + fieldNames.toString() + ") VALUES (" + valueList.toString();

			// Execute Sql
			Statement stmt = null;
			try {
				stmt = conn.createStatement();
				stmt.executeUpdate(sql);
				stmt.close();
			} catch (Exception e) {
				CoreLogger.println("Error Loading : " + sql);
			} finally {
				stmt.close();
			}
		}
	}

	/**
	 * Close the Database Connection
	 * 
	 * @throws SQLException
	 */
	public void close() throws SQLException {
		// Every load and query goes through this connection, so the loader cannot be used after it
		// is closed.
		if (conn != null) {
			conn.close();
		}
	}

	/**
	 * Generic Execute of Sql
	 * 
	 * @param sql
	 */
	public void execute(String sql) {
		// Failures are logged with the SQL and swallowed, so the caller gets no sign that an
		// execution failed.
		try {
			Statement stmt = conn.createStatement();
			stmt.execute(sql);
		} catch (Exception e) {
			CoreLogger.println(sql);
			CoreLogger.captureException(e);
		}
	}

}
