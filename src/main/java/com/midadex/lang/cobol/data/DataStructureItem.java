/*
 * Describes one field of a data structure by its offset, length, level, field name, owning module
 * and top-level structure name. Ordering, equality and hashing all use the same five values and
 * leave out level. Items that differ only in level therefore count as the same entry.
 */
package com.midadex.lang.cobol.data;

import com.google.gson.annotations.Expose;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DataStructureItem implements Comparable<DataStructureItem>
{
	@Expose private final Integer offset;
	@Expose private final Integer length;
	@Expose private final Integer level;
	@Expose private final String fieldName;
	/**
	 * Not final, so module and top structure name can be set after construction. Both feed
	 * compareTo and hashCode, so change them before the item goes into a sorted or hashed
	 * collection.
	 */
	@Expose private String moduleName;
	@Expose private String topStructureName;

	public DataStructureItem(Integer offset, Integer length, String fieldName, Integer level, String topStructureName, String moduleName)
	{
		this.offset = offset;
		this.length = length;
		this.fieldName = fieldName;
		this.level = level;
		this.moduleName = moduleName;
		this.topStructureName = topStructureName;
	}

	public Integer getOffset()
	{
		return offset;
	}

	public Integer getLength()
	{
		return length;
	}

	public String getFieldName()
	{
		return fieldName;
	}

	public String getModuleName()
	{
		return moduleName;
	}

	public String getTopStructureName()
	{
		return topStructureName;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Every compared field of the other item must be non-null, because equals is called on it.
		if (obj instanceof DataStructureItem)
		{
			DataStructureItem item = (DataStructureItem)obj;
			if (item.length.equals(length) == false)
			{
				return false;
			}
			if (item.moduleName.equals(moduleName) == false)
			{
				return false;
			}
			if (item.topStructureName.equals(topStructureName) == false)
			{
				return false;
			}
			if (item.fieldName.equals(fieldName) == false)
			{
				return false;
			}
			if (item.offset.equals(offset) == false)
			{
				return false;
			}
			if (item.length.equals(length) == false)
			{
				return false;
			}
			return true;
		}
		// For any object that is not a DataStructureItem, including null, this falls back to
		// identity and so returns false.
		return super.equals(obj);
	}

	@Override
	public int hashCode()
	{
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(offset);
		builder.append(length);
		builder.append(moduleName);
		builder.append(topStructureName);
		builder.append(fieldName);
		return builder.toHashCode();
	}

	@Override
	public int compareTo(DataStructureItem o)
	{
		// Sort order is module, then top structure, then offset, then length, then field name. For
		// example, two items of one structure at offsets 0 and 4 sort by offset.
		int result = moduleName.compareTo(o.moduleName);
		if (result != 0)
		{
			return result;
		}
		int result1 = topStructureName.compareTo(o.topStructureName);
		if (result1 != 0)
		{
			return result1;
		}
		int result2 = offset.compareTo(o.offset);
		if (result2 != 0)
		{
			return result2;
		}
		int result3 = length.compareTo(o.length);
		if (result3 != 0)
		{
			return result3;
		}
		int result4 = fieldName.compareTo(o.fieldName);
		if (result4 != 0)
		{
			return result4;
		}
		return 0;
	}

	public Integer getLevel()
	{
		return level;
	}

	public void setModuleName(String moduleName)
	{
		this.moduleName = moduleName;
	}

	public void setTopStructureName(String topStructureName)
	{
		this.topStructureName = topStructureName;
	}
}
