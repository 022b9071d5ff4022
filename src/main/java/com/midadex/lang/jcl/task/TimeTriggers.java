/*
 * A line longer than ten characters whose first nine columns hold more than five non-space
 * characters starts a new job, named by its first token. Other long lines add to the current job.
 * Each job is recorded in a BatchTimeTrigger, and its name is marked in the graph once the next
 * job header appears, or after the loop for the last job.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.jcl.BatchTimeTrigger;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads a fixed-layout schedule listing, designates each job found "time-trigger" and links it
 * to a shared "time-trigger" provenance vertex.
 */
public class TimeTriggers implements IFrameworkGraphene, CobolConstants {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, 
			IEnvironment parm) throws Exception {

		final TaskSupportImpl support = new CobolSupport(source, target);
		final Graph graph = support.getGraphMain();
		
		final FileWalker fw = new FileWalker(source.getStream());
		BatchTimeTrigger btt = null;
		String jobPrev = null;
		while (fw.hasNext()) {
			final String line = fw.next();
			// Shorter lines are ignored, which also keeps substring(0, 9) in range.
			if (line.length()>10) {
				// Splitting on a single space turns runs of spaces into empty tokens, which reach
				// addContent as plain content.
				List<String> items = Arrays.asList(line.trim().split(" "));
				if (line.substring(0, 9).trim().length()>5) {
					String job = items.get(0);
					btt = new BatchTimeTrigger(job);
					if (jobPrev!=null) {
						final Vertex v = graph.findOrCreateVertex (OntClass.ASSEMBLY, jobPrev);
						final Vertex vTrigger = graph.findOrCreateVertex(OntClass.PROVENANCE, "time-trigger");
						v.addEdge(OntProperty.PROVENANCE, vTrigger);
						v.setProperty(VertexProperty.DESIGNATION, "time-trigger");
					}
					jobPrev = job;
					captureContent(btt, items);
				}
				else if (btt!=null) {
					captureContent(btt, items);
				}
			}
		}
		
		if (jobPrev!=null) {
			final Vertex v = graph.findOrCreateVertex (OntClass.ASSEMBLY, jobPrev);
			final Vertex vTrigger = graph.findOrCreateVertex(OntClass.PROVENANCE, "time-trigger");
			v.addEdge(OntProperty.PROVENANCE, vTrigger);
			v.setProperty(VertexProperty.DESIGNATION, "time-trigger");
		}
		return new TaskStatus();
		
	}


	private void captureContent(BatchTimeTrigger btt, List<String> items) {
		for (String item : items) {
			if (item.contains("=")) {
				// Splits at the first equals sign, e.g. "A=B=C" gives name "A" and value "B=C".
				String name = StringUtils.substringBefore(item, "=");
				String value = StringUtils.substringAfter(item, "=");
				btt.addNameValuePair(name, value);
			}
			else {
				btt.addContent(item);
			}
		}
	}
	
}
