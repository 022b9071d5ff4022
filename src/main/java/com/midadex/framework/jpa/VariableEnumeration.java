/*
 * JPA entity mapped to table VARIABLE_ENUMERATION with two public columns, a string value and a
 * Long key column, each marked @Expose so Gson can include it; the id it reads and writes is
 * inherited from DbBaseKey.
 */
package com.midadex.framework.jpa;

import com.google.gson.annotations.Expose;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "VARIABLE_ENUMERATION")
public class VariableEnumeration extends DbBaseKey
{
	@Expose
	@Column(name = "VARIABLE_ENUMERATION")
	public String VARIABLE_ENUMERATION;
	@Expose
	@Column(name = "FK_VARIABLE")
	public Long FK_VARIABLE;

	/**
	 * Accepts every instance, with no checks on either column.
	 */
	@Override
	public boolean isValid()
	{
		return true;
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getVARIABLE_ENUMERATION()
	{
		return VARIABLE_ENUMERATION;
	}

	public void setVARIABLE_ENUMERATION(String vARIABLE_ENUMERATION)
	{
		VARIABLE_ENUMERATION = vARIABLE_ENUMERATION;
	}

	public Long getFK_VARIABLE()
	{
		return FK_VARIABLE;
	}

	public void setFK_VARIABLE(Long fK_VARIABLE)
	{
		FK_VARIABLE = fK_VARIABLE;
	}
}
