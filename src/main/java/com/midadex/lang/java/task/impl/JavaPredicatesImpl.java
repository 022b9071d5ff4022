/*
 * Links classes to the interfaces they implement and to the interface constants they refer to, in
 * a local graph named "predicate". Each class element followed by an "implements" element yields
 * its name and the set of identifiers under that clause. For every interface already present as a
 * CLASSIFIER vertex, the class gets an IMPLEMENTS edge. It also gets at most one USES edge to a
 * VARIABLE vertex named "Interface.CONSTANT", matched from the upper-case identifiers in its body.
 * The graph is reset before parsing and removed from the support once the file is done.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.common.analysis.ASTJava;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Set;

public class JavaPredicatesImpl implements IStandaloneTask, CoreConstants {

	public JavaPredicatesImpl() {
	}

	@Override
	public TaskStatus execute(ITaskSupport support) {
		TaskStatus result = new TaskStatus();

		Graph graph = support.getLocalGraph("predicate") ;			
		graph.reset();

		ASTJava ast = new ASTJava(support.getSource().getStream());

		for (ASTElement clazz : ast.getDescendantsOrSelf("class")) {
			if ( ! clazz.hasNextElement("implements") ) {
				continue ;
			}
			ASTElement clazzName = clazz.getFirstChild("identifier") ;
			if( clazzName == null )
				continue ;
			String nameClass = clazzName.getAttribute("text") ;
			// Every identifier below the implements element is a candidate interface name. The set
			// holds each name once, so a repeated name yields one pass of the loop below.
			Set<String> ifaceNameSet = clazz.getNext("implements").getDescendants("identifier").getTextAttributeSet() ;				
			ASTElement bodyElem = clazz.getFirstChild("body")  ;
			if(bodyElem == null ) {
				support.showError("Unable to find class name", clazz);
				continue ;
			}

			for( String iFaceName : ifaceNameSet ) {
				// The class vertex is created before the interface lookup, so it exists even when
				// none of its interfaces is found.
				Vertex classifier = graph.findOrCreateVertex(OntClass.CLASSIFIER, nameClass);
				// findVertex rather than findOrCreateVertex, so an interface with no vertex in
				// this graph is skipped and never added.
				Vertex iFace  = graph.findVertex(OntClass.CLASSIFIER, iFaceName);
				if( iFace == null )
					continue ;
				classifier.addEdge(OntProperty.IMPLEMENTS, iFace) ;
				for( ASTElement elem : bodyElem.getDescendants("identifier")) {
					String name = elem.getAttribute("text") ;
					// Keeps only identifiers equal to their own upper-case form: MAX_SIZE passes,
					// maxSize does not. Names with no letters at all also pass.
					if(  ! name.toUpperCase().contentEquals(name) ) {
						continue ;
					}					
					// Example: for class Foo implements Bar whose body mentions MAX_SIZE, an
					// existing VARIABLE vertex "Bar.MAX_SIZE" gives the edge Foo USES
					// Bar.MAX_SIZE.
					Vertex constant = graph.findVertex(OntClass.VARIABLE, iFaceName+"."+name);
					if( constant == null )
						continue ;
					classifier.addEdge(OntProperty.USES, constant); // Approximation: where the field is defined is not well determined
					// Stopping at the first match caps this at one constant edge per interface,
					// whichever matching identifier comes first in the body.
					break ;
				}
			}
		}
		
		support.removeGraph(graph);
		return result;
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
