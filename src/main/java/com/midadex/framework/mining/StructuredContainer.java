package com.midadex.framework.mining;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

/**
 * A shape of a page (named by the class of its source shape): its anchor, colours, text, tables,
 * pictures and the shapes grouped under it.
 */
public class StructuredContainer {
	@Expose
	private String classType;
	@Expose
	private String name;
	@Expose
	private StructuredRectangle2D anchor;
	@Expose
	private String fillColor;
	@Expose
	private String lineColor;
	@Expose
	private String verticalAlignment;
	/**
	 * This stays null until the first text arrives, which keeps "no text" apart from empty text.
	 */
	@Expose
	private List<StructuredText> testList;
	@Expose
	private final List<StructuredTable> tables = new ArrayList<StructuredTable>();
	@Expose
	private final List<StructuredPicture> pictures = new ArrayList<StructuredPicture>();
	@Expose
	private final List<StructuredContainer> subContainerList = new ArrayList<StructuredContainer>();

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public StructuredRectangle2D getAnchor() {
		return anchor;
	}

	public void setAnchor(Rectangle2D anchor) {
		// The numbers are copied, so later changes to the source rectangle do not show here. A
		// null anchor stays null.
		this.anchor = anchor == null ? null : new StructuredRectangle2D(anchor);
	}

	public String getFillColor() {
		return fillColor;
	}

	public void setFillColor(String fillColor) {
		this.fillColor = fillColor;
	}

	public String getLineColor() {
		return lineColor;
	}

	public String getVerticalAlignment() {
		return verticalAlignment;
	}

	/** The text runs, or null when the shape holds no text. */
	public List<StructuredText> getTestList() {
		return testList;
	}

	public void addText(String text) {
		// The list is created on the first text, so getTestList and getText return null until
		// then.
		if (testList == null) {
			testList = new ArrayList<StructuredText>();
		}
		testList.add(new StructuredText(text));
	}

	/** The text runs joined by newlines; null when there is no text. */
	public String getText() {
		if (testList == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (StructuredText st : testList) {
			// The newline goes in only once something has been appended. Runs "" and "a" give "a",
			// while runs "a" and "" give "a\n".
			if (sb.length() != 0) {
				sb.append("\n");
			}
			sb.append(st.getText());
		}
		return sb.toString();
	}

	public StructuredTable addStructuredTable(int rows, int cols) {
		StructuredTable table = new StructuredTable(rows, cols);
		// The table is appended in creation order, and the caller fills it through the returned
		// object.
		tables.add(table);
		return table;
	}

	public List<StructuredTable> getTables() {
		// This is the live list, so callers add to it directly.
		return tables;
	}

	public List<StructuredPicture> getPictures() {
		return pictures;
	}

	public List<StructuredContainer> getSubContainerList() {
		return subContainerList;
	}
}
