/*
 * Holds one called program and the parameter passed to it as an immutable pair, with both fields
 * marked for Gson.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.google.gson.annotations.Expose;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ExternalReference
{
	@Expose
	private final String calledProgram;
	
	@Expose 
	private final String passedParameter;
	
	public ExternalReference(String calledProgram, String passedParameter) 
	{
		super();
		this.calledProgram = calledProgram;
		this.passedParameter = passedParameter;
	}
	
	public String getCalledProgram()
	{
		return calledProgram;
	}
	
	public String getPassedParameter()
	{
		return passedParameter;
	}

	/**
	 * Hashes both fields, so references that are equal under equals share a hash code and work as
	 * hash keys.
	 */
	@Override
	public int hashCode()
	{
		final HashCodeBuilder builder = new HashCodeBuilder();
		
		builder.append(calledProgram);
		builder.append(passedParameter);
		
		return builder.toHashCode();
	}
	
	@Override
	public boolean equals(final Object obj)
	{
		// Equal only to another ExternalReference with the same program and parameter. Any other
		// type falls to Object.equals and compares unequal.
		if (obj instanceof ExternalReference)
		{
			final ExternalReference item = (ExternalReference)obj;
			
			if (!item.calledProgram.equals(calledProgram))    return false;
			if (!item.passedParameter.equals(passedParameter))   return false;
			
			return true;
		}
		else 
			return super.equals(obj);
		
	}
	
}
