package com.midadex.framework.mining;

/**
 * An activity of a process description, filled while its page is read: the column and the left
 * cell text of the table row being read tell under which heading a text belongs.
 */
public class StructuredActivity extends StructuredWorkProduct {
	/**
	 * Transient: kept only while the page is read, and left out when the activity is serialized.
	 */
	private transient Integer activeColumn;
	private transient String leftCellText;

	public Integer getActiveColumn() {
		return activeColumn;
	}

	public void setActiveColumn(Integer activeColumn) {
		this.activeColumn = activeColumn;
	}

	public String getLeftCellText() {
		return leftCellText;
	}

	public void setLeftCellText(String leftCellText) {
		// Trimmed on the way in; null stays null.
		this.leftCellText = leftCellText == null ? null : leftCellText.trim();
	}

	/**
	 * The enumeration fills the inherited activity field, so isActivityPopulated then returns
	 * true.
	 */
	public void setStructuredEnumeration(StructuredEnumeration activity) {
		this.activity = activity;
	}

	/** Whether the page named an activity. */
	public boolean isActivityPopulated() {
		return activity != null;
	}
}
