/*
 * Scans an HTML page for character entity references, records each name as an entity vertex in a
 * shared graph looked up in GraphContainer by the vertex-field parameter, and then writes that
 * graph out as RDF.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.GraphContainer;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindEntityInHtml 
implements IFrameworkGraphene, CoreConstants {
	/*
	 * Find all of the entities identified within a web page
	 */

	@Override
	public TaskStatus execute(IAdapterInput source, 
			IAdapterOutput target, 
			IEnvironment parm)
					throws IOException {
		
		TaskStatus result = new TaskStatus();
		
		Graph graph = 
				GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));

		FileWalker fw = new FileWalker(source.getStream());
		StringBuffer sb = new StringBuffer();
		while (fw.hasNext()) {
			sb.append(fw.next());
		}
		
		// Only upper-case letters between & and ; match, so &CUSTNO; yields CUSTNO while &amp; is
		// not matched; each match is passed to findOrCreateVertex, repeats included.
		Pattern ENTITY_PATTERN =
			Pattern.compile("\\&([A-Z]+)\\;");
		
		Matcher m = ENTITY_PATTERN.matcher(sb.toString());
		
		while (m.find()) {
			graph.findOrCreateVertex(OntClass.ENTITY, m.group(1).toUpperCase());
		}
		
		graph.toRDF(target.getPrintWriter());

		return result;
	}

}
