/*
 * Extends a possible-value map with values found in called programs. For each variable in the
 * UninitializedVariableMap read from "source-json", it loads the PossibleValueMap named after each
 * called program in that variable's ExternalReferences. That program's values for the same
 * variable name are then added to the map read from "source-path". The merged map is written as
 * formatted JSON to the task's print writer, which is then flushed and closed, even when nothing
 * was added.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.data.PossibleValueMap;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.util.Set;

public class ExtendPossibleValuesImpl implements IStandaloneTask, CoreConstants
{
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception
	{
		// A missing source-json gives a warning and skips the merge, but the source-path map is
		// still written.
		final UninitializedVariableMap uvm  = support.getOrCreateSupplementalJsonSource("source-json", UninitializedVariableMap.class);

		if (uvm != null)
			CoreLogger.showStatus("UninitializedVariableMap Size", uvm.size());
		else
			CoreLogger.showWarning("UninitializedVariableMap is NULL", "source-json");

		final PossibleValueMap pvm = support.getOrCreateSupplementalJsonSource("source-path", PossibleValueMap.class);
		// uvm is only dereferenced here when it is not null.
		if (uvm != null && uvm.size() > 0)
		{
			CoreLogger.showStatus("PossibleValueMap Size", pvm.size());
			
			// Loop for Each Variable
			for (final String varName : uvm.getVariableNames())
			{
				CoreLogger.showStatus(varName, "Begin Unresolved Variable Search");
				
				// Fetch All Potential Program References
				for (final ExternalReference er : uvm.getValue(varName))
				{
					final String calledProgram = er.getCalledProgram();
					CoreLogger.showStatus(calledProgram, "Possible Called Program");
					
					// A called program with no map, or whose map lacks the variable, adds nothing.
					// Values are matched by the caller's variable name.
					final PossibleValueMap pvmChild = support.getOrCreateNamedSupplementalJsonSource("source-path", PossibleValueMap.class, calledProgram);
					if (pvmChild != null)
					{
						final Set<String> pvSet = pvmChild.getValue(varName);
						if (pvSet != null) 
							for (final String value : pvSet)
							{
								CoreLogger.showStatus(value, "Propulated Value Found");
								pvm.addPair(varName, value);
							}
					}
				}
			}
		}
		else CoreLogger.showStatus("NO Undefined Valiables", uvm == null ? 0 : uvm.size());

		final PrintWriter out  = support.getPrintWriter();
		out.print(GsonHelper.toJsonFormatted(pvm));
		support.flushAndClose(out );
		
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() 
	{
		return false;
	}

	@Override
	public boolean isAlwaysExecute() 
	{
		return true;
	}

}
