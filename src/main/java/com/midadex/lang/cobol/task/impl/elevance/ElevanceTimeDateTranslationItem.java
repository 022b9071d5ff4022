/*
 * Holds one row of the translation table: its index, the two operation names, the two date or
 * number variable names, the output parameter and the template. Each field carries Gson's @Expose
 * annotation, so the row can be written out when the chosen pattern map is serialized to JSON.
 */
package com.midadex.lang.cobol.task.impl.elevance;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ElevanceTimeDateTranslationItem
{
	@Expose
	final int index;

	@Expose
	final List<String> operations;

	@Expose
	final String timeDate1;

	@Expose
	final String timeDate2;

	@Expose
	final String outputParameters;

	@Expose
	final String outputTranslation;

	public ElevanceTimeDateTranslationItem(int index, String op1, String op2, String startDateName, String endDateName, String outputParameters, String outputTranslation)
	{
		// Keeps op1 before op2; lookups only test membership, so the order does not affect
		// matching.
		List<String> operations = new ArrayList<String>();

		operations.add(op1);
		operations.add(op2);

		this.index = index;
		this.operations = operations;
		this.timeDate1 = startDateName;
		this.timeDate2 = endDateName;
		this.outputParameters = outputParameters;
		this.outputTranslation = outputTranslation;
	}

	public List<String> getOperations()
	{
		return operations;
	}

	public int getIndex()
	{
		return index;
	}

	public String getTimeDate1()
	{
		return timeDate1;
	}

	public String getTimeDate2()
	{
		return timeDate2;
	}

	/**
	 * Returns the outputParameters field despite the singular getter name.
	 */
	public String getOutputParameter()
	{
		return outputParameters;
	}

	public String getOutputTranslation()
	{
		return outputTranslation;
	}
}
