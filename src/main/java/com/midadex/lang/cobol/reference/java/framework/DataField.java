/*
 * Models one node of a record layout tree built from level-numbered declarations. Each node has
 * parent, first-child and sibling links and a name map shared by every node of one tree. New
 * fields are created through the last added node, which walks up by level to find the parent and
 * appends the field as its last child. After all fields exist, initialize moves each REDEFINES
 * node under the field it names, then computes zero-based start positions and missing group sizes.
 * getXmlStructure renders the subtree below a node as nested elements named after each node's
 * DataFieldType.
 */
package com.midadex.lang.cobol.reference.java.framework;

import com.midadex.framework.log.CoreLogger;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class DataField
{
	private static final String _INDENT = "   ";

	private DataField _parent = null;
	private DataField _firstChild = null;
	private DataField _previous = null;
	private DataField _next = null;

	/**
	 * Not final, because initialize fills in the size of groups declared without one.
	 */
	private Integer _size;
	private final int _level;
	private final String _name;
	private final Integer _occurs;
	private final String _initialValue;
	private final DataType _dataType;
	private final String _format;
	private final DataUsage _dataUsage;
	private final DataFieldType _dataFieldType;

	/**
	 * Offset from the start of the record; it stays 0 until initialize has run.
	 */
	private Integer _startPosition = 0;
	private String _comment;

	/**
	 * Name index shared by the whole tree; REDEFINES targets are looked up here by name.
	 */
	private final ConcurrentHashMap<String, DataField> _map;
	private final String _targetName;

	/**
	 * Creates a field and registers it in the map under its name.
	 */
	public DataField(ConcurrentHashMap<String, DataField> map, int level, String name, Integer size, Integer occurs, String initialValue, DataType dataType, String format, DataUsage usage, DataFieldType dataFieldType, String targetName)
	{
		_map = map;

		_level = level;
		_name = name;
		_size = size;
		_occurs = occurs;
		_initialValue = initialValue;
		_dataType = dataType;
		_format = format;
		_dataUsage = usage;
		_dataFieldType = dataFieldType;
		_targetName = targetName;

		// A later field with the same name replaces the earlier one in the map, so REDEFINES
		// lookups find the latest one. ConcurrentHashMap rejects a null name with a
		// NullPointerException.
		_map.put(_name, this);
	}

	/**
	 * Creates the root field of the tree.
	 */
	public DataField(ConcurrentHashMap<String, DataField> map)
	{
		_map = map;

		// For any field of level 1 or higher, the parent search stops at this root at the latest.
		_level = 0;
		_name = "__ROOT__";
		_size = null;
		_occurs = null;
		_initialValue = null;
		_dataType = null;
		_format = null;
		_dataUsage = null;
		_dataFieldType = DataFieldType.DATAROOT;
		_targetName = null;

		_map.put(_name, this);
	}

	public String getTestResults()
	{
		return null;
	}

	/**
	 * Generic function to create a node of the field-tree. To be called externally for creating a data-container
	 * (struct, class...).
	 */
	public DataField createAndAppendDataContainer(ConcurrentHashMap<String, DataField> map, int level, String name, DataUsage dataUsage)
	{
		return appendByLevel(new DataField(map, level, name, null, null, null, null, null, dataUsage, DataFieldType.DATACONTAINER, null));
	}

	/**
	 * Generic function to create a data field with it's parameters.
	 */
	public DataField createAndAppendDataField(ConcurrentHashMap<String, DataField> map, int level, String name, Integer size, Integer occurs, String initialValue, DataType dataType, String format, DataUsage dataUsage)
	{
		return appendByLevel(new DataField(map, level, name, size, occurs, initialValue, dataType, format, dataUsage, DataFieldType.DATAPOINT, null));
	}

	private DataField appendByLevel(DataField dataField)
	{
		// The search starts from this node, which FieldArray keeps as the last added field, so
		// declaration order decides the nesting.
		DataField parentField = findParent(dataField);
		if (parentField == null)
		{
			CoreLogger.println("ERROR - Unable to find parent of : " + dataField.getName());
		}
		else
		{
			parentField.append(dataField);
		}
		return dataField;
	}

	private void append(DataField dataField)
	{
		if (_firstChild == null)
		{
			_firstChild = dataField;
		}
		else
		{
			// Walks the sibling chain to its end, so the new field becomes the last child and
			// children keep declaration order.
			DataField next = _firstChild;
			while (next._next != null)
			{
				next = next._next;
			}

			next._next = dataField;
			dataField._previous = next;
		}
		dataField._parent = this;
	}

	private String getName()
	{
		return _name;
	}

	/**
	 * Walks up from this field to the first ancestor with a lower level than the given field.
	 */
	private DataField findParent(DataField dataField)
	{
		// Example: the last field is at level 5 under a level 1 group. A new level 5 field climbs
		// to the group (5 <= 5 holds, then 5 <= 1 fails), while a new level 10 field keeps this
		// node as its parent.
		DataField parentField = this;
		int childLevel = dataField.getLevel();
		int currentLevel = getLevel();

		while (childLevel <= currentLevel)
		{
			if (parentField.getParent() == null)
			{
				CoreLogger.println("");
				CoreLogger.println("ERROR - Unable to find parent of : " + dataField.getName());
			}

			parentField = parentField.getParent();
			currentLevel = parentField.getLevel();
		}

		return parentField;
	}

	private int getLevel()
	{
		return _level;
	}

	public DataField createAndAppendRedefines(ConcurrentHashMap<String, DataField> map, int level, String name, String targetName)
	{
		return appendByLevel(new DataField(map, level, name, null, null, null, null, null, null, DataFieldType.REDEFINES, targetName));
	}

	public DataField createAndAppendDataContainer(ConcurrentHashMap<String, DataField> map, int level, String name, int occurs)
	{
		return appendByLevel(new DataField(map, level, name, null, Integer.valueOf(occurs), null, null, null, null, DataFieldType.DATACONTAINER, null));
	}

	public DataField getParent()
	{
		return _parent;
	}

	public DataField getFirstChild()
	{
		return _firstChild;
	}

	public DataField getPrevious()
	{
		return _previous;
	}

	public DataField getNext()
	{
		return _next;
	}

	public void setNext(DataField next)
	{
		_next = next;
	}

	public Integer getSize()
	{
		return _size;
	}

	public Integer getOccurs()
	{
		return _occurs;
	}

	public String getInitialValue()
	{
		return _initialValue;
	}

	public DataType getDataType()
	{
		return _dataType;
	}

	public String getFormat()
	{
		return _format;
	}

	public DataUsage getDataUsage()
	{
		return _dataUsage;
	}

	public DataFieldType getDataFieldType()
	{
		return _dataFieldType;
	}

	/**
	 * Creates a XML formated structure of the complete storage.
	 */
	public String getXmlStructure()
	{
		StringBuilder sb = new StringBuilder();
		walkAndBuildStructure(sb, this, _INDENT);
		return sb.toString();
	}

	/**
	 * Appends the XML representation of the given field and all fields below it.
	 */
	private void walkAndBuildStructure(StringBuilder sb, DataField dataField, String indent)
	{
		sb.append("\n" + indent);
		// Nodes with children get an opening and a closing tag, and each child is indented three
		// more spaces; leaves get a single self-closing tag.
		if (dataField.getFirstChild() != null)
		{
			sb.append("<" + dataField.getDataFieldType() + dataField.getAttributes(dataField) + " >");
			sb.append(indent);
			for (DataField field : dataField.getChildFields())
			{
				walkAndBuildStructure(sb, field, indent + _INDENT);
			}
			sb.append("\n" + indent);
			sb.append("</" + dataField.getDataFieldType() + ">");
		}
		else
		{
			sb.append("<" + dataField.getDataFieldType() + dataField.getAttributes(dataField) + " />");
		}
	}

	/**
	 * Returns the direct children of this field in order.
	 */
	private DataField[] getChildFields()
	{
		// Copies the sibling chain into an array, so callers may detach or move children while
		// looping over it.
		Vector<DataField> list = new Vector<DataField>();
		DataField next = getFirstChild();
		while (next != null)
		{
			list.add(next);
			next = next.getNext();
		}
		return list.toArray(new DataField[0]);
	}

	/**
	 * Builds the XML attribute list of this field.
	 */
	private String getAttributes(DataField dataField)
	{
		StringBuilder sb = new StringBuilder();

		// Each name carries a leading tab, so every attribute is written as a space, a tab and
		// name="value". Null values are left out, and start is always written because it is never
		// null.
		addAttribute(sb, "	start", getStartPosition());

		addAttribute(sb, "	size", getSize());

		addAttribute(sb, "	occurs", getOccurs());

		addAttribute(sb, "	name", getName());

		addAttribute(sb, "	data-type", getDataType());

		addAttribute(sb, "	data-usage", getDataUsage());

		addAttribute(sb, "	format", getFormat());

		addAttribute(sb, "	comment", getComment());

		addAttribute(sb, "	initial-value", getInitialValue());

		addAttribute(sb, "	redefines", getTargetName());

		return sb.toString();
	}

	private String getComment()
	{
		return _comment;
	}

	private void addAttribute(StringBuilder sb, String name, Object value)
	{
		if (value != null)
		{
			sb.append(" ");
			sb.append(name);
			sb.append("=\"");
			if (value instanceof Integer)
			{
				Integer integer = (Integer)value;
				sb.append(integer.intValue());
			}
			else
			{
				sb.append(value.toString());
			}
			sb.append("\"");
		}
	}

	public void initialize()
	{
		// Redefines are moved first, so the position pass already sees them under their targets
		// and starts them at the target's offset.
		walkAndProcessRedefines(this);
		walkAndCalculateStartPosition(this);
	}

	private void walkAndProcessRedefines(DataField dataField)
	{
		for (DataField field : dataField.getChildFields())
		{
			if (field.getDataFieldType() == DataFieldType.REDEFINES)
			{
				// Detaching clears the node's sibling links. append keeps an existing next link,
				// so without this the old siblings would be spliced into the target's child list.
				field.detachFromParent();
				DataField targetDataField = _map.get(field.getTargetName());
				// The redefinition becomes the last child of its target, not its sibling.
				targetDataField.append(field);
			}
			// Recurses after the move, so redefinitions nested inside this node are handled too.
			walkAndProcessRedefines(field);
		}
	}

	private String getTargetName()
	{
		return _targetName;
	}

	private void detachFromParent()
	{
		DataField parent = _parent;
		DataField previous = _previous;
		DataField next = _next;
		// A first child has no previous node, so the parent's head pointer moves instead of a
		// sibling link.
		if (parent._firstChild == this)
		{
			parent._firstChild = next;
			if (next != null)
			{
				next._previous = null;
			}
		}
		else
		{
			previous._next = next;
			if (next != null)
			{
				next._previous = previous;
			}
		}
		_parent = null;
		_previous = null;
		_next = null;
	}

	@Override
	public String toString()
	{
		return getXmlStructure();
	}

	private void walkAndCalculateStartPosition(DataField dataField)
	{
		// Children are laid out one after another from the parent's start. For example, a group at
		// 0 with A (size 3) and B (size 2, occurs 4) puts A at 0 and B at 3, and the group's size
		// becomes 11.
		int start = dataField.getStartPosition();
		for (DataField field : dataField.getChildFields())
		{
			if (field.getDataFieldType() == DataFieldType.REDEFINES)
			{
				// A redefinition restarts at its parent's offset. After the redefines pass the
				// parent is its target, so the redefinition overlays the target's bytes.
				start = dataField.getStartPosition();
			}
			field.setStartPosition(start);
			// Recursing before advancing lets the child's own size be filled from its children
			// first, so the advance below can use it.
			walkAndCalculateStartPosition(field);
			if (field.getSize() != null)
			{
				start += field.getSizeTimesOccurs();
			}
			else
			{
				int size = 0;
				for (DataField child : field.getChildFields())
				{
					if ((child.getSize() != null) && (child.getDataFieldType() != DataFieldType.REDEFINES))
					{
						size += child.getSizeTimesOccurs();
					}
				}
				
				if (size != 0)
				{
					field._size = size;
				}
			}
		}
		// A group declared without a size gets the sum of size times occurs of its direct
		// children, leaving out redefinitions and unsized children. A sum of 0 leaves the size
		// null.
		if (dataField.getSize() == null)
		{
			int size = 0;
			for (DataField child : dataField.getChildFields())
			{
				if ((child.getSize() != null) && (child.getDataFieldType() != DataFieldType.REDEFINES))
				{
					size += child.getSizeTimesOccurs();
				}
			}

			if (size != 0)
			{
				dataField._size = size;
			}
		} 
	}

	private int getSizeTimesOccurs()
	{
		// Size times effective occurs; for example, size 2 with occurs 4 gives 8. Callers check
		// that the size is non-null first.
		return getSize().intValue() * getEffectiveOccurs().intValue();
	}

	private Integer getEffectiveOccurs()
	{
		int occurs;
		// A field without occurs counts once.
		if (getOccurs() == null)
		{
			occurs = 1;
		}
		else
		{
			occurs = getOccurs();
		}
		return Integer.valueOf(occurs);
	}

	private void setStartPosition(int start)
	{
		_startPosition = start;
	}

	private int getStartPosition()
	{
		return _startPosition;
	}

	public void setComment(String comment)
	{
		_comment = comment;
	}
}
