/*
 * Restructures a tokenised SQL source into a nested tree and records which tables and procedures
 * it touches. Layout tokens are removed, multi-word keywords are merged, blocks and brackets are
 * balanced, and each keyword becomes the parent of its clause. The graph steps then read FROM,
 * INTO and target identifiers from that shape to add CRUD edges from the module vertex to table
 * vertices, and CALLS edges for EXEC, before the tree is saved and the graph written out.
 */
package com.midadex.lang.sql.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.sql.SqlConstants;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class SqlStructureImpl implements IStandaloneTask, SqlConstants { 

    /**
     * Each of these keywords adopts the siblings after it up to the next one; name-delimiter is
     * included so a clause never runs past a delimiter.
     */
    private final String [] INSTRUCTIONS = { "close", "create", "cursor", "deallocate", "delete", "declare", 
    		"exec", "fetch", "for", "from", "if", "into", "insert", "join", "open", "select", "set", "update", 
    		"where", "while", "name-delimiter"};

	@Override
	public TaskStatus execute(ITaskSupport support) throws IOException, ClassNotFoundException {
		Graph graph = support.getSingletonGraph("vertex-field");
        TaskStatus result = new TaskStatus();
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();

	    // Layout tokens are detached first so the sibling-based steps below see only SQL tokens.
	    initialList.retain(new String[] {"eol", "blank-character", "tab", "lf"}).detachFromParent();

	    // Order matters: "left outer" must become left-outer before left-outer plus "join" can
	    // collapse, so LEFT OUTER JOIN ends as one join token; "select distinct" likewise becomes
	    // select.
	    initialList.combineToSingleToken("not-exists","not","exists")
		     	 .combineToSingleToken("left-outer","left","outer")
		     	 .combineToSingleToken("right-outer","right","outer")
		     	 .combineToSingleToken("left-inner","left","inner")
		     	 .combineToSingleToken("right-inner","right","inner")
		     	 .combineToSingleToken("select", "select", "distinct")
		     	 .combineToSingleToken("join", "left-outer","join")
		     	 .combineToSingleToken("join", "left-inner","join")
		     	 .combineToSingleToken("join", "right-outer","join")
		     	 .combineToSingleToken("join", "right-inner","join");
	    
	    int begins=initialList.retain(new String[] {"begin"}).size();
	    int ends=initialList.retain(new String[] {"end"}).size();
        // When BEGIN and END counts differ, e.g. three begins and two ends, commit is also
        // accepted as a closer.
        if (begins!=ends) {
		    initialList.retain(new String[] {"begin"}).balanceWith(new String[] {"end","commit"});	    	
        }
        else {
        	initialList.retain(new String[] {"begin"}).balanceWith(new String[] {"end"});
        }
        
	    ASTList list3 = new ASTList();
	    // For each create followed by procedure, the create token is detached and procedure is
	    // renamed method. Each method then adopts the following siblings up to the next method, so
	    // every procedure body sits under its own node.
	    initialList.retain(new String[] {"create"}).getNext(new String[] {}).retain(new String[] {"procedure"}).process(new ASTCustomProcessor() {
		    	@Override
		    	public void process(ASTElement elem) {
		    		list3.add(elem);
		    		elem.getPrevious(new String[] {}).detachFromParent();
		    		elem.renameElement("method");
		    	}});
	    
	    list3.adoptFollowingSiblingsToStopper(new String[] {"method"});
		
	    initialList.retain(new String[] {"left-parens"}).balanceWith(new String[] {"right-parens"});
	    initialList.retain(new String[] {"left-bracket"}).balanceWith(new String[] {"right-bracket"});
        initialList.groupOperator(new String [] {"dot"});
        
        initialList.retain(INSTRUCTIONS).adoptFollowingSiblingsToStopper(INSTRUCTIONS);
        // For a left-parens preceded by an identifier or not, that parenthesis is adopted by its
        // previous sibling, so an argument list hangs under the name before it.
        initialList.retain(new String[] {"left-parens"}).getFirstPrevious(new String [] {})
        		   .retain(new String[] {"identifier","not"}).getNext(new String[] { }).adoptByPreviousSibling(new String[] {});
        ast.isolateCommaSeparatedFields();
        
	    initialList.retain(new String[] {"and","or","eq","ne","ge","gt","le","lt","in"}).groupOperators();
	    initialList.retain(new String[] {"as"}).adoptFollowingSibling(new String[] {});
	    initialList.retain(new String[] {"update"}).adoptFollowingSibling(new String[] {"set"});
	    
	    // Making FROM and INTO children of their statement is what the getFirstChild lookups in
	    // the graph steps below rely on.
	    initialList.retain(new String[] {"select","delete","update"}).adoptFollowingSibling(new String[] {"from"});
	    initialList.retain(new String[] {"insert"}).adoptFollowingSibling(new String[] {"into"});
	    
        String moduleName = support.getFileName();
        // There is one MODULE vertex per file, named by the file name, and every edge below starts
        // from it.
        Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, moduleName);

        initialList.retain(new String[] {"insert"}).getFirstChild(new String[] {"into"}).getFirstChild(new String[] {"identifier","variable"}).process(new ASTCustomProcessor() {
           @Override
           public void process(ASTElement elem) {
        	   addDatabaseEdge(graph, vModule, elem, OntProperty.CREATE);	        	   
           }
        });        
                	
        ASTList elemSelectList=initialList.retain(new String[] {"select"});
        for (ASTElement select : elemSelectList) {
	        ASTElement elemFrom=select.getFirstChild(new String[] {"from"});
	        if (elemFrom!=null) {
	        	ASTList elemQualifiedTable = elemFrom.getChildren(new String[] {"dot"});
	        	List<String> tableNameParts= new ArrayList<>();
	        	if (elemQualifiedTable!=null) {
	        		// Parts of a qualified name such as dbo.orders are written back as one text
	        		// into the first table identifier, so the vertex and the saved tree carry the
	        		// full name; only that identifier gets a READ edge.
	        		for (ASTElement part : elemQualifiedTable.getDescendants(new String[] {"identifier","variable"})) {
	        			tableNameParts.add(part.getAttribute("text"));
	        		}
	        	}
	
	        	ASTElement elemTable=elemFrom.getDescendants(new String[] {"identifier","variable"}).getFirstElement();
	        	if (elemTable!=null) {
	        		if (!tableNameParts.isEmpty()) {
	        			elemTable.setAttribute("text", String.join(".",tableNameParts));
	        		}
	        		elemTable.asList().process(new ASTCustomProcessor() {
	        			@Override
	        			public void process(ASTElement elem) {
	        				addDatabaseEdge(graph, vModule, elem, OntProperty.READ);
	        			}
	        		});
	        	}
	        }
        }
       
        initialList.retain(new String[] {"update"}).process(new ASTCustomProcessor() {
           @Override
           public void process(ASTElement elem) {
        	   // An UPDATE with a FROM takes its target from there; otherwise the first identifier
        	   // or variable directly under UPDATE is the target.
        	   if (elem.hasChild(new String[] {"from"})) {
        		   ASTElement target = elem.asList().getFirstChild(new String[] {"from"}).getFirstChild(new String[] {"identifier","variable"}).getFirstElement();
        		   if (target != null) {
        			   addDatabaseEdge(graph, vModule, target, OntProperty.UPDATE);
        		   }
        	   }
        	   else {
        		   ASTElement target = elem.asList().getFirstChild(new String[] {"identifier","variable"}).getFirstElement();
        		   addDatabaseEdge(graph, vModule, target, OntProperty.UPDATE);
        	   }
           }
        });
        
        initialList.retain(new String[] {"delete"}).getFirstChild(new String[] {"from"}).getFirstChild(new String[] {"identifier","variable"}).process(new ASTCustomProcessor() {
           @Override
           public void process(ASTElement elem) {
        	   addDatabaseEdge(graph, vModule, elem, OntProperty.DELETE);	        	   
           }
        });
        
        initialList.retain(new String[] {"exec"}).process(new ASTCustomProcessor() {
    	   @Override
    	   public void process(ASTElement elem) {
    		   // The last identifier of EXEC is used as the callee. An EXEC with no identifier
    		   // is skipped.
    		   ASTElement lastElem = elem.getDescendants(new String[] {"identifier"}).getLastElement();
    		   if (lastElem == null) {
    			   return;
    		   }
    		   String name = lastElem.getAttribute("text");
    		   // The callee is a MODULE vertex found by name, the same kind as the file's own
    		   // module vertex.
    		   Vertex vTarget = graph.findOrCreateVertex(OntClass.MODULE, name);
    		   vModule.addEdge(OntProperty.CALLS, vTarget);
    	   }
    	});
		
		// Each DML statement adopts the siblings after it up to the next name-delimiter, and that
		// is the shape saved below.
		initialList.retain(new String[] {"insert", "select", "update", "delete"}).adoptFollowingSiblingsToStopper(new String[] {"name-delimiter"});
		
        support.getTarget().save(ast);
        PrintWriter outRdf   = support.getSupplementalPrintWriter("target-rdf");
        PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
        graph.toRDF(outRdf);
        GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.BASE_NAME);
        GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
        support.flushAndClose(outGraphml);
        support.flushAndClose(outRdf);
		return result;
	}

	/**
	 * Adds a prop edge from the module to a COMPOUNDTYPE vertex named by the element's text,
	 * unless hasPrevious finds a left-parens before the element.
	 */
	public void addDatabaseEdge(Graph graph, Vertex vModule, ASTElement elem, OntProperty prop) {
	    if (!elem.hasPrevious(new String[] {"left-parens"})) {
	    	Vertex vTable = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, elem.getAttribute("text"));
		    vModule.addEdge(prop, vTable);
	    }
	}
	
	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}	
}
