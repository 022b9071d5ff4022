/*
 * Creates a MySQL database and table when they are absent, then inserts rows written as literal
 * SQL text from four sources: string lists, fixed-column text lines, SMF binary records and plain
 * object arrays. The field list given to the constructor drives every path, because its order sets
 * both the column list and the value order of each insert. Values are checked and formatted by
 * buildInsert and quote. A row that fails a check is dropped, and a message is logged once per
 * distinct line through a static set. The connection opened in the constructor serves every call
 * until close is called.
 */
package com.midadex.framework.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.db.DatabaseField;
import com.midadex.framework.enumeration.DbType;
import com.midadex.framework.enumeration.EbcdicExtractionStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.framework.utilities.db.DbUtils;
import com.midadex.framework.vertex.exception.TaskException;

import java.io.IOException;
import java.io.PrintWriter;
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

public class SmfDatabaseLoader implements CoreConstants {
	private final String userName;
	private final String password;
	private final String url;
	private final String tableName;
	private final String dbName;
	/**
	 * Static, so it is shared by every instance; a line is added the first time it is skipped and
	 * is never removed, so each distinct line is logged once per JVM.
	 */
	private static final Set<String> setMessages = new HashSet<String>();
	/**
	 * The order here is the column order used by the CREATE TABLE and by every INSERT.
	 */
	private final List<DatabaseField> fields = new ArrayList<DatabaseField>();
	/**
	 * When non-null, this names an extra leading VARCHAR column that only load(List, String)
	 * fills.
	 */
	private final String catagory;
	protected final Connection conn;

	// ===================================================================================
	public SmfDatabaseLoader(final String dbName,
			final String catagory,
			final String tableName,
			final DatabaseField... parameters)
			throws SQLException {
		this.dbName = dbName;
		this.tableName = tableName;
		this.catagory = catagory;
		// Connection settings come from the smf.user, smf.password and smf.url system properties
		// and fall back to the defaults given here.
		this.userName = System.getProperty("smf.user", "dev");
		this.password = System.getProperty("smf.password", "<password>");
		this.url = System.getProperty("smf.url", "jdbc:mysql://localhost:3306/mysql");
        this.conn = DbUtils.getMySqlConnection(userName, password, url);
        fields.addAll(Arrays.asList(parameters));

        // A field's declared index, when set, must equal its position; for example, a second field
        // declaring index 3 throws "Field Index Mismatch 1/3". A null index passes this check.
        for(int p=0; p < fields.size(); p++) {
        	final Integer index = fields.get(p).getIndex();
        	if(index != null && index.intValue() != p) {
        		throw new TaskException("Field Index Mismatch " + p + "/" + index);
        	}
        }

		// Create database if needed. 
		final Statement stmt = conn.createStatement();
		if(!dbExists(dbName)) {
			stmt.executeUpdate("CREATE DATABASE " + dbName + ";");
		}
		// Selecting the database makes the unqualified table names in later INSERT statements
		// resolve inside it.
		stmt.execute("USE " + dbName +";");

		// Create the table if needed.
		if(!tableExists(dbName,tableName,stmt)) {
			final StringBuffer sb = new StringBuffer(
					"CREATE TABLE " + tableName + " (pk INTEGER not NULL AUTO_INCREMENT, ");
			if(catagory != null) {
				sb.append(catagory + " VARCHAR(255),");
			}

			for(final DatabaseField dbField : fields) {
				final DbType type = dbField.getType();
				final String typeName; 
				// DATE_TIME_SINCE_MIDNIGHT columns are stored as DATETIME; every other type uses
				// its enum name as the SQL type.
				if(type == DbType.DATE_TIME_SINCE_MIDNIGHT) {
					typeName = "DATETIME";
				} else {
					typeName = type.toString();
				}
				// For example, a VARCHAR field named job becomes "job VARCHAR(255)" and a DECIMAL
				// field becomes DECIMAL(10,4).
				final String size = (type == DbType.VARCHAR) ? "(255)" : (type == DbType.DECIMAL) ? "(10,4)" : "";
				sb.append(" " + dbField.getName() + " " + typeName  + size + ", " );
			}
			sb.append(" PRIMARY KEY ( pk ))");
			
			final String sql = sb.toString();
	    	CoreLogger.println(sql);
			stmt.executeUpdate(sql);
		}
	}

	// ===================================================================================
	private boolean tableExists(final String dbName,
			final String tableName,
			final Statement stmt) {
		try {
			// Any exception from the probe query, not only a missing table, makes the method
			// report the table as absent.
			stmt.execute("SELECT 1 FROM " + dbName +"." + tableName + ";");
		} catch (final Exception e ) {
			return false;
		}
		return true;
	}

	// ===================================================================================
	private boolean dbExists(final String dbName) throws SQLException {
		final ResultSet resultSet = conn.getMetaData().getCatalogs();
		while (resultSet.next()) {
			final String databaseName = resultSet.getString(1);
			// The catalog name must match exactly, case included.
			if(databaseName.equals(dbName)){
				resultSet.close();
				return true;
			}
		}
		resultSet.close();
		return false;
	}

	// ===================================================================================
	public String getDbName() {
		return dbName;
	}

	// ===================================================================================
	public String getTableName() {
		return tableName;
	}

	// ===================================================================================
	public String getUserName() {
		return userName;
	}

	// ===================================================================================
	public String getPassword() {
		return password;
	}

	// ===================================================================================
	public String getCatagory() {
		return catagory;
	}

	// ===================================================================================
	public void load(final List<String> items, final String catagoryValue) throws SQLException {
		final StringBuffer fieldsBuilder = new StringBuffer();
		if(catagory != null) {
			fieldsBuilder.append(catagory);
		}
		for(final DatabaseField field : fields) {
			if(fieldsBuilder.length() != 0) {
				fieldsBuilder.append(",");
			}
			fieldsBuilder.append(field.getName());
		}

		final String sql1 = "INSERT INTO " +
				tableName + " (" + fieldsBuilder.toString() + ") VALUES (";

		final StringBuffer sb = new StringBuffer();
		boolean isValid = true;

		if(catagory != null) {
			sb.append(quote(catagoryValue));
		}

		// Each field reads the list element at its own index. An index past the end of the list
		// yields an empty quoted string.
		for(final DatabaseField field : fields) {
			if(field.getIndex() < items.size()) {
				final String value = items.get(field.getIndex());
				// buildInsert re-parses a date only for the exact format "YYYY-MM-dd HH:mm:ss", so
				// DATETIME values on this path are quoted as they stand.
				isValid = buildInsert(isValid, items.toString(), sb, field, value, "EEE MMM d HH:mm:ss zzz yyyy");
			} else {
				sb.append(",\"\"");
			}
		}

		// If any field failed its check, the whole row is dropped and only the skip message
		// records it.
		if(isValid) {
			final String sql = sql1 + sb.toString() + ");";
			final Statement stmt = conn.createStatement();
			try {
				stmt.executeUpdate(sql);
			} finally {
				stmt.close();
			}
		}
    }

	// ===================================================================================
	public void load(final IAdapterInput source, final String dateSourceFormat) throws IOException, SQLException {
		final FileWalker fw = new FileWalker(source.getStream());
		// The first line of the stream is taken as a heading and is never inserted.
		fw.next(); // skip heading

		// maxCol is the largest start offset among the fields. For starts of 0, 10 and 25, lines
		// shorter than 25 characters are skipped, because a substring from offset 25 would fail on
		// them.
		int maxCol = 0;
		for(final DatabaseField field : fields) {
			maxCol = Math.max(maxCol, field.getStart());
		}

		final StringBuffer sb1 = new StringBuffer();
		for(final DatabaseField field : fields) {
			if(sb1.length() != 0) {
				sb1.append(",");
			}
			sb1.append(field.getName());
		}

		while (fw.hasNext()) {
			boolean isValid = true;
			// Offsets count from the trimmed line, so leading blanks in the input shift every
			// column.
			final String line = fw.next().trim();
			if(line.length() < maxCol) {
				skipMessage(line);
				continue;
			}

			final StringBuffer sb = new StringBuffer();
			for(final DatabaseField field : fields) {
				final String value;
				// A field whose end lies beyond the line is cut short. For example, field 25..40
				// on a 30-character line reads substring(25).
				if(line.length() > field.getEndOrSize()) {
					value = line.substring(field.getStart(), field.getEndOrSize()).trim();
				} else {
					value = line.substring(field.getStart()).trim();
				}
				// buildInsert returns false on a failed check and otherwise passes isValid
				// through, so one bad field marks the row invalid while the later fields are still
				// processed.
				isValid = buildInsert(isValid, line, sb, field, value, dateSourceFormat);
			}

			if(isValid) {
				final String fieldsString = sb1.toString();
				final String valuesString = sb.toString();
				exectteInsert(fieldsString, valuesString);
			}
	    }
	}

	// ===================================================================================
	public void exectteInsert(final String fieldsString, final String valuesString) throws SQLException {
		final Statement stmt = conn.createStatement();
		String sql = null;
		try {
			final String sql1 = "INSERT INTO " +
					tableName + " (" + fieldsString + ") VALUES (";
	 	    sql = sql1 + valuesString + ");";

			// Exclude bad records containing '------'
			if(!sql.contains("------")) {
				stmt.executeUpdate(sql);
			}
		}
		catch(final Exception e) {
			CoreLogger.println("SQL Error " + sql);
		} finally {
			stmt.close();
		}
	}

	// ===================================================================================
	private boolean buildInsert(final boolean isValid,
			final String line,
			final StringBuffer sb,
			final DatabaseField field,
			final String value,
			final String dateSourceFormat) {
		// A comma is added only when sb already holds a value. INTEGER must be digits or minus
		// signs, so "-42" passes and "4.2" fails. DECIMAL also accepts dots and E, so "1.5E3"
		// passes. An empty value fails both checks, because the patterns need at least one
		// character.
		final DbType type = field.getType();
		if(type == DbType.INTEGER) {
			if(!value.matches("[\\-\\d]+")) {
				skipMessage(line);
				return false;
			} else {
				if(sb.length() != 0) {
					sb.append(",");
				}
				sb.append(value);
			}
		} else if(type == DbType.DECIMAL) {
			if(!value.matches("[\\-\\.\\dE]+")) {
				skipMessage(line);
				return false;
			} else {
				if(sb.length() != 0) {
					sb.append(",");
				}
				sb.append(value);
			}
		} else if(type == DbType.VARCHAR) {
			if(sb.length() != 0) {
				sb.append(",");
			}
			sb.append(quote(value));
		} else if(type == DbType.DATETIME) {
			if(sb.length() != 0) {
				sb.append(",");
			}
			// Only this exact format string triggers a parse; the value is then rewritten as
			// yyyy-MM-dd HH:mm:ss, and a parse failure is captured by CoreLogger.
			if(dateSourceFormat.equals("YYYY-MM-dd HH:mm:ss")) {
				final SimpleDateFormat parserSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				final SimpleDateFormat parserTarget = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					final Date dateTime = parserSource.parse(value);
					final String insertValue = parserTarget.format(dateTime);
					sb.append(quote(insertValue));
				} catch (final ParseException e) {
					CoreLogger.captureException(e);
				}
			} else {
				sb.append(quote(value));
			}
		} else {
			CoreLogger.error("Unmapped Data Type : " +
					type);
			skipMessage(line);
			return false;
		}
		return isValid;
	}

	// ===================================================================================
	private static String quote(final String value) {
		// A null value becomes the quoted text "null", not SQL NULL.
		if(value == null) {
			return "\"null\"";
		}
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again. For example, a"b becomes "a\"b" and a\b becomes "a\\b".
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	// ===================================================================================
	private void skipMessage(final String line) {
		if(!setMessages.contains(line)) {
			setMessages.add(line);
			CoreLogger.info("Skipping : " + line);
		}
	}

	// ===================================================================================
	public ResultSet select(final String sql) throws SQLException {
		// A new prepared statement is created on each call, and the caller receives the open
		// result set.
		return conn.prepareStatement(sql).executeQuery();
	}

	// ===================================================================================
	public int loadSmf(final PrintWriter out,
			final ILargeByteArray largeArray,
			final boolean[] mapped,
			final int position, 
			final LocalLogger logger,
			final SmfContentParameters parms) throws SQLException {

		// The record is read starting at position. Each field's start is an offset from the record
		// start, and getEndOrSize is used here as a byte length, not as an end column as in the
		// text load.
		final SmfEbcdicExtraction ebcdicExtraction =
				new SmfEbcdicExtraction(5,out,largeArray,position,"Type 42", EbcdicExtractionStatus.SILENT, parms);
		final StringBuffer listFields = new StringBuffer();
		final StringBuffer listVaues = new StringBuffer();
		for(final DatabaseField db : fields) {
			final String name = db.getName();
			final int offset = db.getStart();
			final int size = db.getEndOrSize();
			final DbType type = db.getType();
			final long pos = ebcdicExtraction.getRecordStart() + offset;
			final String value = ebcdicExtraction.getValue(pos, size, type, "UNKNOWN", logger);
			// The comma check uses the values buffer, so the field and value lists stay aligned.
			if(listVaues.length() != 0) {
				listFields.append(",");
				listVaues.append(",");
			}
			listFields.append(name);
			if(db.getType() == DbType.VARCHAR) {
				// VARCHAR and DATE_TIME_SINCE_MIDNIGHT values are trimmed and quoted; all other
				// types are inserted as returned.
				listVaues.append(quote(value.trim()));
			} else if(db.getType() == DbType.DATE_TIME_SINCE_MIDNIGHT) {
				listVaues.append(quote(value.trim()));
			} else {
				listVaues.append(value);
			}
		}
		exectteInsert(listFields.toString(), listVaues.toString());
		// Returns 1 for the record whether or not the insert succeeded.
		return 1;
	}

	// ===================================================================================
	public void loadData(final Object... data) throws SQLException,
			InterruptedException {
		// The data values are matched to the fields by position; an empty call does nothing.
		if(data.length > 0) {
			final StringBuffer sb = new StringBuffer();
			for(final DatabaseField field : fields) {
				if(sb.length() != 0) {
					sb.append(",");
				}
				sb.append(field.getName());
			}

			final StringBuffer valuesBuilder = new StringBuffer();
			for(final Object datum : data) {
				if(valuesBuilder.length() != 0) {
					valuesBuilder.append(",");
				}
				// Strings are quoted, while other objects are appended through their text form.
				// For example, an Integer 5 gives 5, and a null datum gives a bare null, which SQL
				// reads as NULL, unlike quote(null).
				if(datum instanceof String) {
					valuesBuilder.append(quote(datum.toString()));
				} else {
					valuesBuilder.append(datum);
				}
			}
			// The closing ");" is appended here, so sql1 ends the statement without further text.
			valuesBuilder.append(");");
			final String sql1 = "INSERT INTO " + tableName +
					" (" + sb.toString() + ") VALUES (" +
					valuesBuilder.toString();
			Statement stmt = null;
			try {
				stmt = conn.createStatement();
				stmt.executeUpdate(sql1);
				stmt.close();
			} catch (final Exception e) {
				CoreLogger.println("Error Loading : " + sql1);
			} finally {
				stmt.close();
			}
		}
	}

	// ===================================================================================
	public void close() throws SQLException {
		// The loader cannot run statements after this call, since every method uses this one
		// connection.
		if(conn != null) {
			conn.close();
		}
	}

	// ===================================================================================
	public void execute(final String sql) {
    	// Errors are logged together with the statement text and are not rethrown to the caller.
    	try {
    		final Statement stmt = conn.createStatement();
    		stmt.execute(sql);
    	} catch(final Exception e) {
			CoreLogger.println(sql);
    		CoreLogger.captureException(e);
    	}
    }

}
