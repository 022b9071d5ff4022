/*
 * Carries the settings for one object to be created: a fixed variable name and class name, plus
 * optional instance name, style, parent, column, size and parameter-count values set afterwards.
 * Every field is marked for Gson exposure, and two getters turn unset values into defaults.
 */
package com.midadex.lang.java.rcp.parameters;

import com.google.gson.annotations.Expose;

public class ObjectParameters {
	@Expose
	private final String nameVariable;
	@Expose
	private final String clazzName;
	@Expose
	private String nameInstance;
	@Expose
	private Integer numberOfParameters;
	@Expose
	private String style;
	@Expose
	private String parent;
	/**
	 * Kept as a String rather than a number, so getNumberOfColumns hands back text.
	 */
	@Expose
	private String numberOfColumns; 
	@Expose 
	private String makeColumnsEqualWidth;
	@Expose
	private String width;
	@Expose
	private String heigth;
	
	/**
	 * Only the two identifying names are fixed here; every other field starts null until its
	 * setter runs.
	 */
	public ObjectParameters(final String nameVariable,final String clazzName){
		this.nameVariable=nameVariable;
		this.clazzName=clazzName;
	}

	public void setNumberOfColumns(String numberOfColumns) {
		this.numberOfColumns=numberOfColumns;
	}

	public void setMakeColumnsEqualWidth(String makeColumnsEqualWidth) {
		this.makeColumnsEqualWidth=makeColumnsEqualWidth;
	}

	/**
	 * Returns "0" when never set, so callers always get a numeric string, whereas
	 * getMakeColumnsEqualWidth has no default and can return null.
	 */
	public String getNumberOfColumns(){
		if(numberOfColumns!=null){
			return numberOfColumns;
		}
		return "0";
	}

	public String getMakeColumnsEqualWidth() {
		return makeColumnsEqualWidth;
	}
	public void setStyle(String style) {
		this.style=style;
	}

	public String getStyle() {
		return style;
	}

	public void setParent(String parent) {
		this.parent=parent;
	}

	public String getParent() {
		return parent;
	}

	public String getClazzName() {
		return clazzName;
	}

	public String getNameVariable() {
		return nameVariable;
	}

	public void setNameInstance(String nameInstance) {
		this.nameInstance=nameInstance;
	}

	public String getNameInstance() {
		return nameInstance;
	}

	public void setNumberOfParameters(Integer numberOfParameters) {
		this.numberOfParameters=numberOfParameters;
	}

	/**
	 * Returns 0 when unset, so a null Integer is never unboxed into the int result, which would
	 * throw NullPointerException.
	 */
	public int getNumberOfParameters() {
		if(numberOfParameters==null){
			return 0;
		}
		return numberOfParameters;
	}

	public void setWidth(String width) {
		this.width=width;
	}

	public String getWidth() {
		return width;
	}

	/**
	 * setHeight and setHeigth both write the heigth field, so either name works and the later call
	 * wins.
	 */
	public void setHeight(String heigth) {
		this.heigth=heigth;
	}

	public String getHeigth() {
		return heigth;
	}

	public void setHeigth(String heigth) {
		this.heigth=heigth;
	}
}
