/*
 * Builds one DataField tree for a positional record from calls made in declaration order. It owns
 * the shared name map, the root and a cursor on the last added field. Every add method creates the
 * new node through that cursor, so the level-based parent search starts from the previous
 * declaration, and the new node then becomes the cursor. Once all fields are added, initialize
 * places the redefinitions and computes offsets and group sizes, and getXmlStructure renders the
 * result.
 */
package com.midadex.lang.cobol.reference.java.framework;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds a tree of data fields describing a positional record layout.
 */
public class FieldArray
{
	protected DataContent _dataContent;

	/**
	 * Names are the keys, so a repeated name replaces the earlier field for REDEFINES lookups.
	 */
	private final ConcurrentHashMap<String, DataField> _map = new ConcurrentHashMap<String, DataField>();
	private final DataField _rootDataField = new DataField(_map);
	/**
	 * Starts at the root, so the first added field, at any level from 1 up, becomes a child of the
	 * root.
	 */
	private DataField _lastDataField = _rootDataField;

	public DataField addDataContainer(int level, String name)
	{
		// null only fits the DataUsage overload, so this adds a group without usage or occurs. The
		// returned node also becomes the cursor.
		return _lastDataField = _lastDataField.createAndAppendDataContainer(_map, level, name, null);
	}

	public DataField addDataContainer(int level, String name, DataField parent)
	{
		// Placement comes from the level relative to the last added field, just as in the
		// two-argument form.
		return _lastDataField = _lastDataField.createAndAppendDataContainer(_map, level, name, null);
	}

	/**
	 * Adds a data field with all attributes given.
	 */
	public DataField addDataField(int level, String name, DataField parent, int size, int occurs, String initialValue, DataType dataType, DataUsage dataUsage, String format)
	{
		// Arguments are passed in DataField's order, with format before usage, unlike this
		// method's own parameter order.
		return _lastDataField = _lastDataField.createAndAppendDataField(_map, level, name, size, occurs, initialValue, dataType, format, dataUsage);
	}

	/**
	 * Adds a data field with only a size; all other attributes default to null.
	 */
	public DataField addDataField(int level, String name, Integer size)
	{
		// Taking an Integer allows a null size, which leaves the field unsized until initialize
		// sums its children.
		return _lastDataField = _lastDataField.createAndAppendDataField(_map, level, name, size, null, null, null, null, null);
	}

	public DataField addDataField(int level, String name, DataField parent, int size, DataUsage dataUsage, String initialValue)
	{
		return _lastDataField = _lastDataField.createAndAppendDataField(_map, level, name, size, null, initialValue, null, null, dataUsage);
	}

	/**
	 * Adds a data field with only a size; all other attributes default to null.
	 */
	public DataField addDataField(int level, String name, int size)
	{
		return _lastDataField = _lastDataField.createAndAppendDataField(_map, level, name, size, null, null, null, null, null);
	}

	public DataField addDataField(int level, String name, DataField parent, int size, int occurs, DataType dataType)
	{
		return _lastDataField = _lastDataField.createAndAppendDataField(_map, level, name, size, occurs, null, dataType, null, null);
	}

	public DataField addDataField(int level, String name, DataField parent, int size, DataUsage dataUsage)
	{
		return _lastDataField = _lastDataField.createAndAppendDataField(_map, level, name, size, null, null, null, null, dataUsage);
	}

	public DataField addDataField(int level, String name, DataField parent, int size, DataUsage dataUsage, String initialValue, DataType dataType)
	{
		return _lastDataField = _lastDataField.createAndAppendDataField(_map, level, name, size, null, initialValue, dataType, null, dataUsage);
	}

	public DataField addDataField(int level, String name, DataField parent, int size, DataUsage dataUsage, int occurs, DataType dataType)
	{
		return _lastDataField = _lastDataField.createAndAppendDataField(_map, level, name, size, occurs, null, dataType, null, dataUsage);
	}

	public DataField addDataField(int level, String name, DataField parent, int size, String initialValue, DataType dataType)
	{
		return _lastDataField = _lastDataField.createAndAppendDataField(_map, level, name, size, null, initialValue, dataType, null, null);
	}

	public DataField addDataField(int level, String name, DataField parent, int size, DataUsage dataUsage, DataType dataType)
	{
		return _lastDataField = _lastDataField.createAndAppendDataField(_map, level, name, size, null, null, dataType, null, dataUsage);
	}

	public DataField addRedefines(int level, String name, String targetName)
	{
		// The target is looked up by name only during initialize, so it must have been added by
		// then, before or after this call.
		return _lastDataField = _lastDataField.createAndAppendRedefines(_map, level, name, targetName);
	}

	/**
	 * Adds a container that occurs the given number of times.
	 */
	public DataField addDataContainer(int level, String name, DataField parent, int occurs)
	{
		// The occurs count multiplies this group's size when the offsets of later siblings are
		// computed.
		return _lastDataField = _lastDataField.createAndAppendDataContainer(_map, level, name, occurs);
	}

	public DataField addDataField(int level, String name, DataField parent, int size)
	{
		return _lastDataField = _lastDataField.createAndAppendDataField(_map, level, name, size, null, null, null, null, null);
	}

	public DataField addDataField(int level, String name, DataField parent, int size, int occurs)
	{
		return _lastDataField = _lastDataField.createAndAppendDataField(_map, level, name, size, occurs, null, null, null, null);
	}

	public DataField addDataField(int level, String name, DataField parent, int size, DataType dataType)
	{
		return _lastDataField = _lastDataField.createAndAppendDataField(_map, level, name, size, null, null, dataType, null, null);
	}

	public DataField addDataField(int level, String name, DataField parent, int size, String initialValue)
	{
		return _lastDataField = _lastDataField.createAndAppendDataField(_map, level, name, size, null, initialValue, null, null, null);
	}

	/**
	 * Adds a container with the given data usage.
	 */
	public DataField addDataContainer(int level, String name, DataField parent, DataUsage dataUsage)
	{
		return _lastDataField = _lastDataField.createAndAppendDataContainer(_map, level, name, dataUsage);

	}

	/**
	 * Moves redefines under their targets and calculates start positions and sizes.
	 */
	public void initialize()
	{
		// Call this after the last add. Before it runs, all offsets are 0 and groups without a
		// declared size have none.
		_rootDataField.initialize();
	}

	/**
	 * Positional access to the content; not implemented.
	 */
	public void writePositionalContent(DataField dataField, String data)
	{
	}

	public String readPositionalContentString(DataField bilddefinitonen)
	{
		return null;
	}

	public TransferObject getTransferObject(DataField dataField)
	{
		return null;
	}

	public void writePositionalContent(DataField dataField, int data)
	{
	}

	public int readPositionalContentInt(DataField dataField)
	{
		return 0;
	}

	public void writePositionalContent(DataField dataField, double data)
	{
	}

	public double readPositionalContentDouble(DataField dataField)
	{
		return 0;
	}

	public long readPositionalContentLong(DataField dataField)
	{
		return 0;
	}

	/**
	 * Returns the XML structure of all fields.
	 */
	public String getXmlStructure()
	{
		return _rootDataField.getXmlStructure();
	}
}
