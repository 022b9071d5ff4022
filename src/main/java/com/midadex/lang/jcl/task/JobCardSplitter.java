/*
 * Splits a listing into one ".jcl" output per job. A line whose first trimmed token is "1" starts
 * a job named by the text after "//" up to the next space. Each such job is recorded as an
 * ASSEMBLY vertex contained in a CONTAINER vertex named after the input file. Lines before the
 * first such line go to the default writer.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class JobCardSplitter implements IFrameworkGraphene
{
	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
	{
		TaskSupportImpl support = new CobolSupport(source, target);
		Graph graph = support.getGraphMain();

		FileWalker fw = new FileWalker(source.getStream());

		PrintWriter out = target.getPrintWriter();

		String line;
		while (fw.hasNext())
		{
			line = fw.next();
			// a line starting with "1" begins a new job; its lines go to a file of its own
			if (StringUtils.substringBefore(line.trim(), " ").equals("1"))
			{
				String fileName = StringUtils.substringBefore(StringUtils.substringAfter(line, "//"), " ");
				// Names with a slash, backslash or colon are rejected, so the name cannot point
				// the output file outside the target location.
				if (StringUtils.containsAny(fileName, '/', '\\', ':'))
				{
					throw new IllegalArgumentException("Invalid job name: " + fileName);
				}
				Vertex vAssembly = graph.findOrCreateVertex(OntClass.ASSEMBLY,  fileName);
				Vertex vContaioner = graph.findOrCreateVertex(OntClass.CONTAINER,  support.getFileName());
				vContaioner.addEdge(OntProperty.CONTAINS, vAssembly);
				// The switch happens before the println below, so the job's first line goes into
				// its own new file.
				out = target.getPrintWriter(fileName + ".jcl");
			}

			out.println(line);
		}

		return new TaskStatus();
	}
}
