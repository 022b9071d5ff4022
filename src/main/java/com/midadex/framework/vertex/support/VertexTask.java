package com.midadex.framework.vertex.support;

import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.GraphContainer;

import java.io.PrintWriter;
import java.io.Writer;

/** Base of the tasks that work on the vertex fields of a workflow. */
public abstract class VertexTask
{
	/** The vertex field of the id, shared with the other steps of the workflow. */
	protected Graph getGraph(String fieldID)
	{
		return GraphContainer.getInstance().getGraph(fieldID);
	}

	/**
	 * Whether the parameter that the name parameter names has the value the value parameter
	 * gives; false when no name is given.
	 */
	protected boolean testParameters(IAdapterInput source, String nameParameter, String valueParameter)
	{
		String name = source.getParameterValue(nameParameter);
		if (name == null || name.isEmpty())
		{
			return false;
		}
		String value = source.getParameterValue(valueParameter);
		// This takes two lookups. The name parameter holds the name of a third parameter, and that
		// third parameter's value must equal the value parameter's. For example, if the name
		// parameter holds "mode", the result is true when "mode" equals the value parameter's
		// value. A missing value is never equal.
		return value != null && value.equals(source.getParameterValue(name));
	}

	/** An instance of the naming class of the name; null when no name is given. */
	@SuppressWarnings("unchecked")
	protected <T> T getCustomNaming(String className) throws ReflectiveOperationException
	{
		if (className == null || className.trim().isEmpty())
		{
			return null;
		}
		// The class needs an accessible no-argument constructor, and reflection failures go to the
		// caller. The cast is unchecked, so a class of the wrong kind fails only where the result
		// is used.
		return (T) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
	}

	/** The log of the source file: a ".log" file of its name below the target folder. */
	protected PrintWriter getLogWriter(IAdapterInput source, IAdapterOutput target)
	{
		return target.getPrintWriter(FileUtilities.removeExtension(source.getRelativePath()) + ".log");
	}

	/** A writer that drops what it is given. */
	protected PrintWriter getNullPrintWriter()
	{
		return new PrintWriter(Writer.nullWriter());
	}
}
