package com.midadex.framework.jpa;

import com.google.gson.annotations.Expose;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.db.DbUtils;
import com.midadex.framework.vertex.exception.TaskException;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

public abstract class DbBase implements CoreConstants {

	@Column(name = "PK")
	@Expose
	public transient Long id = 0L;

	private final SortedMap<String, Field> mapNameField = new TreeMap<String, Field>();
	private final Map<String, Map<String, RangeData>> rangeDataMap = new HashMap<String, Map<String, RangeData>>();

	private List<String> keys = new ArrayList<String>();
	private List<Field> fieldList = new ArrayList<Field>();

	private List<String> keyList = new ArrayList<String>();

	private final String tableName;
	protected Connection conn;

	public List<String> getKeyList() {
		return keyList;
	}

	public abstract boolean isValid();

	/**
	 * Standard constructor for {@link DbBase} object
	 * 
	 * @param tableName
	 */
	public DbBase(String tableName) {
		// getKeys is called from the constructor, so subclass overrides run before the subclass
		// fields are set.
		keys = getKeys();
		this.tableName = tableName;
	}

	/**
	 * Increments the DB "ID" value
	 */
	public void incrementId() {
		this.id = this.id + 1l;
	}

	/**
	 * Standard constructor for {@link DbBase} object
	 */
	public DbBase() {
		// Without a @Table annotation the table name is null, and the SQL built later names table
		// "null".
		Table table = getClass().getAnnotation(Table.class);
		if (table != null) {
			tableName = table.name();
		} else {
			tableName = null;
		}
	}

	public Map<String, Map<String, RangeData>> getRangeData() {
		return rangeDataMap;
	}

	/**
	 * Returns list<String> of the DB key fields
	 * 
	 * @return empty list
	 */
	protected List<String> getKeys() {
		return new ArrayList<String>();
	}

	/**
	 * Returns the list of variable names that map to the <code>table</code> column
	 * names
	 * 
	 * @return the column names
	 */
	public Set<String> getFieldNames() {
		verifyMaps();
		return mapNameField.keySet();
	}

	/**
	 * Returns the table name
	 * 
	 * @return {@link DbBase#tableName}
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * Adds a summary of the data based on the <code>keys</code>
	 * 
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public void addToSummary() throws IllegalArgumentException, IllegalAccessException {
		StringBuffer sb = new StringBuffer();
		for (String name : keys) {
			Field field = mapNameField.get(name);
			if (field != null) {
				sb.append("_");
				Object obj = mapNameField.get(name).get(this);
				// Time values like "12:34:56.789" lose their fraction, so "12:34:56.1" and
				// "12:34:56.9" share one summary key. A null key value throws here.
				if (obj.toString().matches("[0-2][0-9][\\:][0-9][0-9][\\:][0-9][0-9][\\.]\\d+")) {
					sb.append(StringUtils.substringBefore(obj.toString(), "."));
				} else {
					sb.append(obj);
				}
			}
		}

		// For keys {"A","B"} with values 1 and "x", the summary key is "_1_x".
		String key = sb.toString();

		for (String name : mapNameField.keySet()) {
			Field field = mapNameField.get(name);
			if (field != null) {
				if (!rangeDataMap.containsKey(key)) {
					rangeDataMap.put(key, new HashMap<String, RangeData>());
				}
				if (!rangeDataMap.get(key).containsKey(name)) {
					rangeDataMap.get(key).put(name, new RangeData());
				}
				RangeData rangeData = rangeDataMap.get(key).get(name);
				field.setAccessible(true);

				if (rangeDataMap != null) {
					// Any field that is not Integer is added as its String form.
					if (field.getType().equals(Integer.class)) {
						Integer value = (Integer) mapNameField.get(name).get(this);
						rangeData.addIntegerData(value);
					} else {
						Object raw = mapNameField.get(name).get(this);
						String value = raw == null ? null : raw.toString();
						rangeData.addStringData(value);
					}
				}
			}
		}
	}

	/**
	 * Maps the values from <code>varNames</code> into the class fields
	 * 
	 * @param varNames
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public void mapContent(Map<String, String> varNames) throws IllegalArgumentException, IllegalAccessException {
		// Names without a mapped column are ignored silently.
		for (String name : varNames.keySet()) {
			Field field = mapNameField.get(name);
			if (field != null) {
				field.setAccessible(true);
				if (field.getType().equals(Integer.class)) {
					field.set(this, IntegerUtilities.getIntegerValue(varNames.get(name)));
				} else if (field.getType().equals(Long.class)) {
					String value = varNames.get(name);
					field.set(this, StringUtils.isBlank(value) ? null : Long.valueOf(value.trim()));
				} else {
					field.set(this, varNames.get(name));
				}
			}
		}
	}

	/**
	 * Sets the maps for fields
	 */
	public void verifyMaps() {
		// Maps are built once per instance. Only the class and its direct superclass are scanned;
		// deeper ancestors are not.
		if (mapNameField.isEmpty()) {
			for (Field field : getClass().getDeclaredFields()) {
				Column colunn = field.getAnnotation(Column.class);
				if (colunn != null) {
					mapNameField.put(colunn.name(), field);
					// Only the subclass's own columns go into fieldList, so the inherited PK is
					// left out of CREATE and INSERT, which add PK themselves.
					fieldList.add(field);
				}
			}
			for (Field field : getClass().getSuperclass().getDeclaredFields()) {
				Column colunn = field.getAnnotation(Column.class);
				if (colunn != null) {
					mapNameField.put(colunn.name(), field);
				}
			}
		}
		// keyList is rebuilt on every call and follows the sorted column names.
		keyList = new ArrayList<String>(mapNameField.keySet());
	}

	/**
	 * Returns the {@link Field} associated with <code>name</code>
	 * 
	 * @param name
	 * @return the field, or null if none is mapped
	 */
	public Field getField(String name) {
		return mapNameField.get(name);
	}

	/**
	 * Sets the connection to the DB - <code>conn</code>
	 * 
	 * @param support
	 */
	public void connectToDb(ITaskSupport support) {
		try {
			IAdapterInput source = support.getSource();
			conn = DbUtils.getMySqlConnection(source.getParameterValue("user"), source.getParameterValue("password"),
					source.getParameterValue("url"));
		} catch (Exception e) {
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}
	}

	/**
	 * Removes the table from <code>conn</code>
	 */
	public void deleteTable() {
		try {
			String sql = "DROP TABLE " + tableName;
			PreparedStatement stmt = conn.prepareStatement(sql);
			// All errors, including a missing table, are swallowed, so a drop can fail without
			// notice.
			stmt.execute();
		} catch (Exception e) {
		}

	}

	/**
	 * Creates table <code>tableName</code> based on field mappings
	 * 
	 * @return {@link PreparedStatement#execute()}
	 * @throws SQLException
	 */
	public boolean createTable() throws SQLException {
		try {
			verifyMaps();
			StringBuffer sb = new StringBuffer();
			String keyDefinition = "";

			for (Field field : fieldList) {
				Id id = field.getAnnotation(Id.class);
				if (id != null) {
					// Only the last @Id field becomes the primary key; column names come from Java
					// field names, not from @Column.
					keyDefinition = ",\tPRIMARY KEY (" + field.getName() + ")";
				}
				if (sb.length() != 0) {
					sb.append(",");
				}
				sb.append(field.getName().toUpperCase() + " " + getDefinition(field));
			}

			// PK is always declared INT here, in addition to any @Id field.
			String sql = "CREATE TABLE " + tableName + " (" + "PK" + " INT," + sb.toString() + keyDefinition + ")";
			PreparedStatement stmt = conn.prepareStatement(sql);
			// For DDL, execute normally returns false, so false does not by itself mean failure.
			return stmt.execute();
		} catch (Exception e) {
			CoreLogger.captureException(e);
			return false;
		}

	}

	/**
	 * Returns the field definition
	 * 
	 * @param field
	 * @return the SQL column type
	 */
	private String getDefinition(Field field) {
		if (field.getAnnotation(Id.class) != null) {
			return "INT" + getAttributes(field);
		}
		if (field.getType() == Integer.class) {
			return "INT";
		}
		return "TEXT";
	}

	private String getAttributes(Field field) {
		if (field.getName().equals("id")) {
			// Only a field named "id" gets AUTO_INCREMENT.
			return " NOT NULL" + " AUTO_INCREMENT";
		}
		return "";
	}

	/**
	 * Commits the values to the database table<br>
	 * Assigned the "ID" value from {@link DbBase#id}
	 */
	public void commit() {
		String sql = null;
		try {
			verifyMaps();
			StringBuffer sbNames = new StringBuffer();
			StringBuffer sbValues = new StringBuffer();
			List<Object> params = new ArrayList<Object>();
			for (Field field : fieldList) {
				Id id = field.getAnnotation(Id.class);
				if (id == null) {
					if (sbNames.length() != 0) {
						sbNames.append(",");
					}
					if (sbValues.length() != 0) {
						sbValues.append(",");
					}
					sbNames.append(field.getName().toUpperCase());
					// Only String, Long and Integer fields add a placeholder; a field of any other
					// type adds its name but no value, so the column and value counts no longer match.
					if (field.getType() == Integer.class) {
						params.add(field.get(this));
						sbValues.append("?");
					}
					if (field.getType() == String.class) {
						String string = (String) field.get(this);
						if (string != null) {
							// Double quotes are turned into single quotes before they are stored.
							params.add(string.replace("\"", "'"));
						} else {
							params.add("");
						}
						sbValues.append("?");
					}
					if (field.getType() == Long.class) {
						Long long2 = (Long) field.get(this);
						if (long2 != null) {
							params.add(long2);
						} else {
							params.add(0L);
						}
						sbValues.append("?");
					}
				}
			}
			// The id value is joined directly into the SQL text; the other values are bound.
			sql = "INSERT INTO " + tableName + " (" + "PK" + "," + sbNames.toString() + ") VALUES (" + id + ","
					+ sbValues.toString() + ")";
			PreparedStatement stmt = conn.prepareStatement(sql);
			try {
				// values are bound as parameters in column order
				for (int i = 0; i < params.size(); i++) {
					stmt.setObject(i + 1, params.get(i));
				}
				stmt.executeUpdate();
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			// The SQL is logged on failure, and the error is passed back to the caller.
			CoreLogger.println(sql);
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}
	}

	/**
	 * SQL query used to return a String<br>
	 * <code>retrieveStringValue</code> assumes first field in result set is
	 * required result
	 * 
	 * @param sql
	 * @return rs.getString(1)
	 * @throws SQLException
	 */
	public String retrieveStringValue(String sql) throws SQLException {
		ResultSet rs;
		if (conn != null) {
			PreparedStatement stmt = conn.prepareStatement(sql);
			rs = stmt.executeQuery();
			// Only the first column of the first row is read; an empty result gives null. The
			// statement is not closed here.
			if (rs.next()) {
				return rs.getString(1);
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Same as {@link #retrieveStringValue(String)}, binding <code>params</code>
	 * to the '?' placeholders of <code>sql</code> in order
	 * 
	 * @param sql
	 * @param params
	 * @return rs.getString(1)
	 * @throws SQLException
	 */
	protected String retrieveStringValue(String sql, String... params) throws SQLException {
		if (conn != null) {
			PreparedStatement stmt = conn.prepareStatement(sql);
			try {
				for (int i = 0; i < params.length; i++) {
					stmt.setString(i + 1, params[i]);
				}
				ResultSet rs = stmt.executeQuery();
				if (rs.next()) {
					return rs.getString(1);
				}
			} finally {
				stmt.close();
			}
		}
		return null;
	}

	/**
	 * Closes the database connection : {@link DbBase#conn}
	 */
	public void closeDb() {
		try {
			// This throws NullPointerException if connectToDb was never called.
			conn.close();
		} catch (SQLException e) {
			throw new TaskException(e);
		}

	}

}
