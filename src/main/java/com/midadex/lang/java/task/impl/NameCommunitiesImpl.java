/*
 * Names each cluster of a supplemental graph after the package its members share, links the named
 * components by calls, and writes the result as GraphML, RDF and a spreadsheet. A cluster's name
 * comes from the package parts of its member names: they are filtered to the most frequent first
 * segment, then reduced to their common prefix. Calls between TRANSFERTARGET vertices in different
 * named components become CALLS edges between components in a separate result graph. The
 * spreadsheet lists each component name with the sorted base names of every member of the clusters
 * mapped to it.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;
import com.midadex.lang.poi.utils.ExcelUtils;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class NameCommunitiesImpl  implements CoreConstants, IStandaloneTask {

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {
    	
    	// Maps each cluster vertex to its component vertex in the result graph. Clusters left with
    	// no names get no entry, which keeps them out of the call step and has them reported when
    	// the spreadsheet is filled.
    	Map<Vertex, Vertex> mapCommunities = new HashMap<Vertex, Vertex>();
    	
    	// --- Name Communities 
    	Graph graph = support.getOrCreateSupplementalGraph("source-path", "graph") ;
    	Graph graphResult =  support.getLocalGraph("result") ;
    	for( Vertex vCluster : graph.getVertexList(OntClass.CLUSTER)) {
    		Set<String> names = new HashSet<String>();
    		for( Edge e : vCluster.getEdgeList(OntProperty.CONTAINS)) {
    			String name = e.getTargetBaseName() ;
    			// Only member names with a dot count, minus their last segment:
    			// "com.acme.util.Parser" gives "com.acme.util", while a bare "Parser" contributes
    			// nothing.
    			if( name.contains(".")) {
    				names.add(StringUtils.substringBeforeLast(name, "."));
    			} 
    		}
    		Map<String, Integer> mapFrequency = new HashMap<String, Integer>();
    		Set<String> dropList1 = new HashSet<String>() ;
    		// Counts distinct packages per first segment. A package with no dot, e.g. "com", is
    		// counted nowhere and is dropped.
    		for( String name : names) {
    			if( name.contains(".")) {
    				String prefix = StringUtils.substringBefore(name,".") ;
    				if( ! mapFrequency.containsKey(prefix)) {
    					mapFrequency.put(prefix, 0) ;
    				}
    				Integer count = mapFrequency.get(prefix) ;
    				mapFrequency.put(prefix, ++count) ;
    			} else {
    				dropList1.add(name);
    			}
    		}
    		names.removeAll(dropList1);
    		
    		String prefixMax = null ;
    		// A prefix is chosen only when there are at least two distinct first segments; with
    		// one, every remaining name already starts with it. Ties go to whichever comes first
    		// in HashMap iteration order.
    		if( mapFrequency.size() > 1 ) {
        		int  maxFrequency = Integer.MIN_VALUE;
        		for( String name : mapFrequency.keySet() ) {
        			Integer count = mapFrequency.get(name) ;
        			if( count > maxFrequency ) {
        				maxFrequency  = count ;
        				prefixMax = name ;
        			}
        		}
    		}
    		
    		if( prefixMax != null  ) {
    			Set<String> dropList2 = new HashSet<String>() ;
        		for( String name : names) {
        			// startsWith compares characters, not segments, so prefix "com" also keeps a
        			// name such as "community.x".
        			if( ! name.startsWith(prefixMax)) {
        				dropList2.add(name);
        			}
        		}        		
        		names.removeAll(dropList2);
    		}
    		
    		// A cluster left with no name gets no component at all, not even "unknown",
    		// and is reported later as missing; one left with a single name is named after it.
    		if( names.size() > 1 ) {
    			int pos = 0 ;
    			boolean maxFound = false ; 
    			String basis = names.iterator().next() ;
    			// Common-prefix scan. basis is one of the names, and pos advances while every name
    			// has the same character there. When a mismatch or an end is hit, pos is still
    			// incremented once more, so it leaves the loop as the common length plus one. The
    			// scan always stops, because the set's names are distinct.
    			while ( !  maxFound ) {
    				for( String name : names) {
    					if( basis.length() <= pos ) {
    						maxFound = true ;
    						break ;
    					}
    					if( name.length() <= pos ) {
    						maxFound = true ;
    						break ;
    					}
    					
    					if( basis.charAt(pos)  !=   name.charAt(pos)  ) {
    						maxFound = true ;
    						break ;
    					}
   					
    				}
    				pos++ ;
    			}
    			
    			// Example: "com.acme.a" and "com.acme.b" share 9 characters ("com.acme."). pos
    			// ends at 10 and maxPos is 8, giving "com.acme", with the trailing dot dropped. A
    			// common prefix shorter than two characters names the component "unknown".
    			if( pos > 2 ) {
    				int maxPos = pos-2;
    				String name = basis.substring(0, maxPos) ;
                    Vertex vComponent = graphResult.findOrCreateVertex(OntClass.COMPONENT, name) ;
                    mapCommunities.put(vCluster, vComponent) ;
                    continue ;
    			}
                Vertex vComponent = graphResult.findOrCreateVertex(OntClass.COMPONENT, "unknown") ;
                mapCommunities.put(vCluster, vComponent) ;
    		} else if( names.size() == 1 ) {
                Vertex vComponent = graphResult.findOrCreateVertex(OntClass.COMPONENT, names.iterator().next()) ;
                mapCommunities.put(vCluster, vComponent) ;
    		}
    	}
    	
    	// --- Determine Inter-Community Calls
    	SortedMap< String, SortedSet<String>>  mapCommunityMembers = new TreeMap<String, SortedSet<String>> () ;
    	// A transfer target's first CONTAINED_BY vertex is taken as its cluster. A call counts
    	// only when both ends belong to named components and those components differ, so calls
    	// inside one component add no self-edge.
    	for( Vertex vSource : graph.getVertexList(OntClass.TRANSFERTARGET)) {
    		Vertex vSourceCluster = vSource.getFirstVertex(OntProperty.CONTAINED_BY) ;
    		Vertex vComponentSource = mapCommunities.get(vSourceCluster) ;
    		if( vComponentSource != null ) {
    			for( Edge e : vSource.getEdgeList(OntProperty.CALLS)) {
    				Vertex vTarget = e.getTargetVertex() ;
    				Vertex vTargetCluster = vTarget.getFirstVertex(OntProperty.CONTAINED_BY) ;
    				Vertex vComponentTarget = mapCommunities.get( vTargetCluster) ;
    				if( (vComponentTarget != null ) && ( vComponentSource !=  vComponentTarget  ) ) {
    					vComponentSource.addEdge(OntProperty.CALLS, vComponentTarget);
    				}
    			}
    		}
    	}
    	
        // RDF goes to the main print writer and GraphML to the "target-graphml" writer; both
        // describe only the component result graph.
        PrintWriter outRdf = support.getPrintWriter() ;
        PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml") ;
        
        GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.BASE_NAME);
        GraphmlUtils.buildGraphmlForwardFromGraph(graphResult, outGraphml, filter) ;
        graphResult.toRDF(outRdf);
        
        support.flushAndClose(outGraphml) ;
        support.flushAndClose(outRdf) ;
        
        support.removeGraph(graph);
        support.removeGraph(graphResult) ;

        // Spreadsheet with a header row, then one row per component name.
        XlsxContent csvContent = new XlsxContent() ;
        XlsxContentRow title = csvContent.addRow();
		title.add("Commenity Name");
		title.add("Program Names");

		for( Vertex v : graph.getVertexList(OntClass.CLUSTER) ) {
			Vertex vCommunity = mapCommunities.get(v);
			if( vCommunity != null ) {
				String name = vCommunity.getBaseName() ;
				// Several clusters can map to the same component vertex, e.g. two reduced to
				// "unknown". Their members are merged under one name into a sorted set.
				if( ! mapCommunityMembers.containsKey(name)) {
					mapCommunityMembers.put(name, new TreeSet<String>()) ;
				}
				for( Edge e : v.getEdgeList(OntProperty.CONTAINS)) {
					String member = e.getTargetBaseName() ;
					if( member != null ) {
						mapCommunityMembers.get(name).add(member) ;
					}
				}
			} else {
				support.showError("Unable to find Community", v.getName()) ;
			}
		}
		
		// The TreeMap orders rows by community name; each row's members are joined into one cell
		// by formatMultiline.
		for( String communityName : mapCommunityMembers.keySet()) {
			XlsxContentRow row = csvContent.addRow() ;
			row.add(communityName);
			row.add(ExcelUtils.formatMultiline(mapCommunityMembers.get(communityName)));
		}
    	String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx") ;
    	Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl() ;
		// Written as a sheet named "Community Members" to the canonical path of the "target-xlsx"
		// supplemental file.
		csv2Xlsx.generateXSSFExcel(csvContent.getContent(),	pathXlsx, new ExcelParameters("Community Members")) ;

		return new TaskStatus() ;
    }

    // ======================================================================================================
    // CommandLineToolsMetaData
    // ======================================================================================================
    @Override
    public boolean isRunOnce() {
        return false;
    }

    @Override
    public boolean isAlwaysExecute() {
        return false;
    }
}
