/*
 * Selection filter that accepts every job and every combination of dataset and job.
 */
package com.midadex.lang.smf.batch;

import com.midadex.framework.smf.SmfSelectionFilter;

public class SmfDefaultFilter implements SmfSelectionFilter
{

	@Override
	public boolean isCombinationUsed(String dsn, String jobName) 
	{
		return true;
	}

	@Override
	public boolean isJobUsed(String jobName) 
	{
		return true;
	}

}
