/*
 * Builds a tree of data items through addChild, which records the parent's name in the child.
 * findChild searches the tree depth-first and stops at the first match, while
 * findChildByOffsetAndLength and getDescendantOrSelfNames gather results across the whole subtree.
 * Level, occurs, offset and lengths are boxed so that null means not set, and each has* method
 * tests for that null.
 */
package com.midadex.framework.data;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * One level item of a COBOL data division: name, level, picture lengths, byte offset, redefines,
 * occurs and its child items. The parent is kept by name so the model serializes to JSON.
 */
public class DataDivisionModel {
	@Expose
	private String name;
	@Expose
	private Integer level;
	@Expose
	private int depth;
	@Expose
	private String parent;
	@Expose
	private String topRoot;
	@Expose
	private String redefines;
	@Expose
	private Integer occurs;
	@Expose
	private Integer byteOffset;
	@Expose
	private Integer byteLength;
	@Expose
	private Integer dataLength;
	@Expose
	private Integer byteLengthSingle;
	@Expose
	private Integer dataLengthSingle;
	@Expose
	private Integer decimalNumberPortion;
	@Expose
	private String fieldCompression;
	@Expose
	private List<String> values = new ArrayList<String>();
	@Expose
	private final List<String> indexes = new ArrayList<String>();
	@Expose
	private final List<DataDivisionModel> children = new ArrayList<DataDivisionModel>();

	public void addChild(DataDivisionModel child) {
		// The parent is stored as the name this item has now; a later setName here does not update
		// children already added.
		child.parent = name;
		children.add(child);
	}

	public List<DataDivisionModel> getChildren() {
		return children;
	}

	/**
	 * Each child is matched by name, then its own subtree is searched, before the next sibling is
	 * tried. The result is null when nothing below matches, and this item itself is never
	 * compared.
	 */
	public DataDivisionModel findChild(String childName) {
		for (DataDivisionModel child : children) {
			if (childName.equals(child.getName())) {
				return child;
			}
			DataDivisionModel found = child.findChild(childName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public List<DataDivisionModel> findChildByOffsetAndLength(Integer offset, Integer length) {
		List<DataDivisionModel> result = new ArrayList<DataDivisionModel>();
		for (DataDivisionModel child : children) {
			// Both arguments must be non-null and equal to the child's values, so a null offset or
			// length yields an empty list.
			if (offset != null && offset.equals(child.byteOffset) && length != null && length.equals(child.byteLength)) {
				result.add(child);
			}
			// The search descends even after a match, so a group and a nested item sharing offset
			// and length both appear, parent first.
			result.addAll(child.findChildByOffsetAndLength(offset, length));
		}
		return result;
	}

	public List<String> getDescendantOrSelfNames() {
		List<String> result = new ArrayList<String>();
		// Starts with this item's own name, which may be null, followed by every descendant in
		// depth-first order.
		result.add(name);
		for (DataDivisionModel child : children) {
			result.addAll(child.getDescendantOrSelfNames());
		}
		return result;
	}

	public void addIndex(String index) {
		indexes.add(index);
	}

	public List<String> getIndexes() {
		return indexes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public String getParent() {
		return parent;
	}

	public boolean hasParent() {
		return parent != null;
	}

	public void setTopRoot(String topRoot) {
		this.topRoot = topRoot;
	}

	public String getRedefines() {
		return redefines;
	}

	public void setRedefines(String redefines) {
		this.redefines = redefines;
	}

	public boolean hasRedefines() {
		return redefines != null;
	}

	public Integer getOccurs() {
		return occurs;
	}

	public void setOccurs(int occurs) {
		this.occurs = occurs;
	}

	public boolean hasOccurs() {
		return occurs != null;
	}

	public Integer getByteOffset() {
		return byteOffset;
	}

	public void setByteOffset(Integer byteOffset) {
		this.byteOffset = byteOffset;
	}

	public Integer getByteLength() {
		return byteLength;
	}

	public void setByteLength(Integer byteLength) {
		this.byteLength = byteLength;
	}

	public Integer getDataLength() {
		return dataLength;
	}

	public void setDataLength(Integer dataLength) {
		this.dataLength = dataLength;
	}

	public boolean hasDataLength() {
		return dataLength != null;
	}

	/**
	 * True when any descendant, at any depth, has a data length set; this item's own length is not
	 * considered.
	 */
	public boolean hasChildLength() {
		for (DataDivisionModel child : children) {
			if (child.hasDataLength() || child.hasChildLength()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A new object is built on each call, so changing it does not alter this item's lengths.
	 */
	public FieldLength getFieldLength() {
		return new FieldLength(byteLength, dataLength);
	}

	public void setFieldLength(FieldLength fieldLength) {
		byteLength = fieldLength.getByteLength();
		dataLength = fieldLength.getDataLength();
	}

	public void setByteLengthSingle(Integer byteLengthSingle) {
		this.byteLengthSingle = byteLengthSingle;
	}

	public void setDataLengthSingle(Integer dataLengthSingle) {
		this.dataLengthSingle = dataLengthSingle;
	}

	public void setDecimalNumberPortion(int decimalNumberPortion) {
		this.decimalNumberPortion = decimalNumberPortion;
	}

	public String getFieldCompression() {
		return fieldCompression;
	}

	public void setFieldCompression(String fieldCompression) {
		this.fieldCompression = fieldCompression;
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		// Stores the given list itself; passing null makes hasInitialValue false and
		// getInitialValue return "".
		this.values = values;
	}

	public boolean hasInitialValue() {
		return values != null && !values.isEmpty();
	}

	public String getInitialValue() {
		// Only the first value is returned, and with none the result is "" rather than null.
		return hasInitialValue() ? values.get(0) : "";
	}
}
