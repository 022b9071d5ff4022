/*
 * Builds a job-to-data-set graph from type 42 SMF records and writes it as GraphML. Only the job
 * name and data set name fields are requested; each record's values reach captureResults, which
 * links the job vertex to the data set vertex and drops data sets used by many jobs. saveResults
 * then prunes data sets with few links and writes the graph by base name.
 */
package com.midadex.lang.smf.batch;

import com.midadex.framework.batch.FileSystemAdapter;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.EbcdicExtractionStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.jpa.DbBase;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.smf.Smf42Dsn;
import com.midadex.lang.smf.SmfTemplates;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public class BatchSmfGraph extends BatchSmfScanBase {

	private static final String _SMF42DSNAM = "SMF42DSNAM";
	private static final String _SMF42JDJNM = "SMF42JDJNM";
	private Graph graph = new Graph("job-dataset");
	private Set<String> blackList = new HashSet<String>();

	public BatchSmfGraph(LocalLogger logger, SmfContent smfContent) {
		super(logger, smfContent);
	}
	
	public DbBase getDbBase() {
		return new Smf42Dsn();
	}

	@Override
	public void setupSearch(SortedMap<Integer, List<SmfTemplates>> smfTemplateList,
			List<String> varSequence) throws Exception {
		varSequence.add(_SMF42JDJNM);
		varSequence.add(_SMF42DSNAM);
	}

	@Override
	public void saveResults(String fileName, FileSystemAdapter fsa) throws Exception {
		CoreLogger.println();

		for (String name : blackList) {
			CoreLogger.println(name);
		}
		

		
		for (Vertex v : graph.getVertexList(OntClass.COMPOUNDTYPE)) {
			// Runs after the black list is printed, so data sets pruned here for fewer than 2
			// ACCESSED_BY edges are not printed.
			if (v.getEdgeCount(OntProperty.ACCESSED_BY) < 2) {
				blackList.add(v.getBaseName());
				v.deactivate();
			}
		}
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, 
				fsa.getPrintWriter(fileName, ""), filter);
	}

	@Override
	public void captureResults(int hitCount, List<String> varSequence, Map<String, String> varNames, long p) {
		Vertex vJob=null;
		Vertex vDsn=null;
		// Either vertex stays null when its field is missing or, for data sets, when the name is
		// black-listed, and then no edge is added.
		for (String name : varNames.keySet()) {
			String value = varNames.get(name).trim();
			if (name.contentEquals(_SMF42JDJNM)) {
				vJob = graph.findOrCreateVertex(OntClass.ASSEMBLY, value);
			} else if (name.contentEquals(_SMF42DSNAM)
					&& !blackList.contains(value)) {
				vDsn = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, value);
			}
		}
		if (vJob != null && vDsn != null) {
			vJob.addEdge(OntProperty.ACCESSES, vDsn);

		// Optimize by detecting high-demand DSNs
			if (vDsn.getEdgeCount(OntProperty.ACCESSED_BY) > 50) {
				blackList.add(vDsn.getBaseName());
				CoreLogger.println();
				CoreLogger.println(vDsn.getBaseName());
				vDsn.deactivate();
			}
		}
	}

	@Override
	int getStartByte() {
		return 0;
	}

	@Override
	EbcdicExtractionStatus getEbcdicExtractionStatus() {
		return EbcdicExtractionStatus.SILENT;
	}

	@Override
	int getRecordType() {
		return 42;
	}

}
