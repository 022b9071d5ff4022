/*
 * Turns each COBOL-style declare element whose children are numbered items into an XML Schema
 * fragment nested inside that declare. resolve first builds an in-memory graph with one vertex per
 * declare and one per numbered item. The vertices are linked by CONTAINS and NEXT_IN_SEQUENCE
 * edges chosen from the level numbers, while _leftMap records which AST element each vertex name
 * came from. It then walks the graph depth-first from each top-level compound vertex, appending
 * xs:element, xs:complexType and xs:sequence elements under a midadex:schema-fragment and
 * detaching each item element once converted. Both passes share _graph and _leftMap, so buildGraph
 * has to run before the restructuring.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class StructureResolver implements CoreConstants
{
	/**
	 * Created anew by each resolve call; the walking helpers below read it, so they only work
	 * after resolve has built it.
	 */
	private Graph _graph=null;
	/**
	 * Maps an upper-cased id to the declare or item element it was read from; a later element with
	 * the same id replaces the earlier entry, while findOrCreateVertex hands back the same vertex.
	 */
	private HashMap<String,ASTElement> _leftMap=new HashMap<>();
	private ASTDocument _dom=null;
	
	public StructureResolver(ASTDocument document, String fullName) throws Exception
	{
		super();
		this._dom=document;
	}
	
	public void resolve() throws Exception
	{
		// A fresh graph per call, so vertices from an earlier resolve are not mixed into this one.
		_graph=VertexFactory.getInstance().createGraph(VertexPersistence.MEMORY_BASED_VERTEX, "DECLARE");
		
		// xs - namespace - XMLSchema
		_dom.getDocumentElement().setAttribute("xmlns:xs","http://www.w3.org/2001/XMLSchema");
		_dom.getDocumentElement().setAttribute("xmlns:midadex","http://com.midadex/midadex#");

		// Has to come before the restructuring, which reads the edges and _leftMap entries this
		// creates.
		buildGraph(_dom);
		
		// descend and rebuild
		
		resturctureUsingGraph();
		
	}

	private void resturctureUsingGraph() throws Exception
	{
		Iterator<Vertex> iter=_graph.getIterator();
		while (iter.hasNext()) { 
			Vertex vertex=iter.next();
			
			// Only compound vertices without a CONTAINED_BY edge start a walk.
			if (vertex.getType()==OntClass.COMPOUNDTYPE && vertex.getFirstEdge(OntProperty.CONTAINED_BY)==null)
			{
				restructureCompondType(vertex);
			}
		}
	}

	private void restructureCompondType(Vertex startVertex) throws Exception
	{
		Vertex vertex=startVertex;
		
		HashMap<String,ASTElement> anchorMap=new HashMap<>();
		
		ASTElement decl=_leftMap.get(vertex.getName());
		// The new fragment is registered as the anchor of the declare's own vertex, so items whose
		// container is that vertex are appended to it.
		ASTElement contains=decl.createAndAppend("midadex:schema-fragment");
		
		anchorMap.put(vertex.getName(),contains);;	
		
		// getNextVertex follows CONTAINS before NEXT_IN_SEQUENCE, so a group is visited, and its
		// xs:sequence stored in anchorMap, before any of its children look up their anchor.
		vertex=getNextVertex(vertex);
		
		while (vertex!=null)
		{
			ASTElement elem=_leftMap.get(vertex.getName());
			
			ASTElement child=elem.getFirstChild("identifier");
			
			// Items with no identifier child still get an element, named UNKNOWN.
			String name="UNKNOWN";

			if (child!=null)
			{
				name=child.getAttribute("text");
			}
			
			ASTElement anchor=getAnchor(vertex,anchorMap);
			
			ASTElement element=anchor.createAndAppend("xs:element");
			if (element!=null)
			{
				element.setAttribute("name",name);
				
				// get value data-type
				String dataType=getDataType(elem);// caution - may not be specified || redefined anomalies.
				if (dataType!=null)
				{
					element.setAttribute("type",dataType);
				}
				
				String initalValue=getInitialValue(elem);// caution - may not be specified || redefined anomalies.
				if (initalValue!=null)
				{
					element.setAttribute("midadex:initial-value",initalValue);
				}
				
				// A vertex with children becomes a complex type: its scalar type is dropped, and
				// the new xs:sequence becomes the anchor its children find through getAnchor.
				if (vertex.getFirstEdge(OntProperty.CONTAINS)!=null)
				{
					// complex 
					element.removeAttribute("type");
					contains=element.createAndAppend("xs:complexType");
					contains=contains.createAndAppend("xs:sequence");
					anchorMap.put(vertex.getName(),contains);
				}
				// The converted item leaves the source tree but keeps its _leftMap entry.
				elem.detachFromParent();
			}
			vertex=getNextVertex(vertex);
		}
	}

	private String getDataType(ASTElement elem)
	{
		// The name is the local name of the data-type's first child, extended by each number under
		// its left-parens; a first child named t holding numbers 5 and 2 gives t_5_2. Null when
		// there is no data-type or it has no child.
		String type=null;
		
		ASTElement dataType=elem.getFirstChild("data-type");
		ASTElement typeElem=(dataType!=null)?dataType.getFirstChild():null;
		if (typeElem!=null)
		{
			type=typeElem.getLocalName();
			ASTElement parens=typeElem.getFirstChild("left-parens");
			if (parens!=null)
			{
				List<ASTElement> lengths=parens.getDescendantsOrSelf("number");
				for (ASTElement length:lengths) {
					type=type.concat("_").concat(length.getAttribute("text"));
				}
			}
		}
		return type;
	}
	
	private String getInitialValue(ASTElement elem)
	{
		String iv=null;
		// Null unless an initial child exists; when it does, a left-parens child under it is
		// expected.
		ASTElement initialTag=elem.getFirstChild("initial");
		if (initialTag!=null)
		{
			ASTElement parens=initialTag.getFirstChild("left-parens");
			StringBuffer sb=new StringBuffer();
			detokenize(parens.getChildren(),sb);
			iv=sb.toString();
		}
		
		return iv;
	}

	private void detokenize(List<ASTElement> elements, StringBuffer sb)
	{
		// Appends in pre-order, parent before children, with nothing between tokens, so children
		// with texts 1 and 2 yield 12.
		for (ASTElement elem:elements) {
			sb.append(elem.getAttribute("text"));
			detokenize(elem.getChildren(),sb);
		}
	}

	/**
	 * Walks back through earlier siblings until one has a CONTAINED_BY edge, then returns the
	 * anchor stored for that container; null when the chain runs out first or the container has no
	 * anchor yet.
	 */
	private ASTElement getAnchor(Vertex startVertex, HashMap<String, ASTElement> anchorMap) throws Exception
	{
		Vertex vertex=startVertex;
		ASTElement result=null;
		
		while (vertex!=null)
		{
			Edge edge=vertex.getFirstEdge(OntProperty.CONTAINED_BY);
			if (edge!=null)
			{
				vertex=edge.getTargetVertex();
				break;
			}

			// CONTAINED_BY was just checked, so this step goes through PREVIOUS_IN_SEQUENCE.
			vertex=getPreviousVertex(vertex);
		}
		if (vertex!=null)
		{
			result=anchorMap.get(vertex.getName());
		}
		
		return(result);
	}

	private Vertex getPreviousVertex(Vertex vertex) throws Exception
	{
		Vertex result=null;
		
		// A containment link takes priority over the previous sibling.
		Edge edge=vertex.getFirstEdge(OntProperty.CONTAINED_BY);
		if (edge==null) 
		{
			edge=vertex.getFirstEdge(OntProperty.PREVIOUS_IN_SEQUENCE);
		}
		
		if (edge!=null)
		{
			result=edge.getTargetVertex();
		}
		
		return result;
	}

	/**
	 * Depth-first successor: first child if any, else next sibling, else the next sibling of the
	 * nearest enclosing container that has one; null ends the walk.
	 */
	private Vertex getNextVertex(Vertex vertex) throws Exception
	{
		Vertex result=null;
		
		Edge edge=vertex.getFirstEdge(OntProperty.CONTAINS);
		if (edge==null)
		{
			edge=vertex.getFirstEdge(OntProperty.NEXT_IN_SEQUENCE);
		}
		
		if (edge!=null)
		{
			result=edge.getTargetVertex();
		}
		else
		{
			Vertex parent=getContainer(vertex);
			// Climbs container by container until one has a next sibling; a container with none
			// and nothing above it ends the walk with null.
			while (parent!=null && result==null)
			{
				Edge next=parent.getFirstEdge(OntProperty.NEXT_IN_SEQUENCE);
				if (next!=null)
				{
					result=next.getTargetVertex();
				}
				else
				{
					parent=getContainer(parent);
				}
			}
		}
		
		return result;
	}

	/**
	 * Steps back over PREVIOUS_IN_SEQUENCE until a vertex has a CONTAINED_BY edge and returns that
	 * edge's target; null if the chain runs out first.
	 */
	private Vertex getContainer(Vertex vertex) throws Exception
	{
		while (vertex!=null)
		{
			Edge edge=vertex.getFirstEdge(OntProperty.CONTAINED_BY);
			if (edge!=null)
			{
				return edge.getTargetVertex();
			}
			edge=vertex.getFirstEdge(OntProperty.PREVIOUS_IN_SEQUENCE);
			vertex=(edge!=null)?edge.getTargetVertex():null;
		}
		return null;
	}

	// a vertex per declare.
	private void buildGraph(ASTDocument dom) throws Exception
	{
		// Only declares with at least one item child become compound vertices; each gets its own
		// stack and starts from a container at position 0 holding the declare's vertex.
		for (ASTElement decl:dom.getDescendantsOrSelf("declare")) {
			if (decl.getFirstChild("item")!=null)
			{
				Stack<VertexContainer> stack=new Stack<>();
				Integer pos=0; 
				Vertex vertex=createVertex(OntClass.COMPOUNDTYPE,decl); 
				VertexContainer container=new VertexContainer(vertex,pos);
				
				for (ASTElement item:decl.getChildren("item")) 
				{
					// The first child has to be, or be renamed to, number for the item to enter
					// the graph; other items are skipped.
					ASTElement number=item.getFirstChild(); 
					number=confirmNumber(number);
					if (number.testName("number"))
					{
						container=process(item,stack,number,container);
					}
				}
			}
		}
		// Runs after every item is processed, so all data-type markers inserted by process exist
		// when this call handles them.
		dom.adoptFollowingNamedSiblings("data-type");// some variables are listed in designer like blah pic xx(1). (on own line)
	}

	private Vertex createVertex(OntClass type, ASTElement elem) throws Exception
	{
		Vertex vertex=null;
		
		// Ids are trimmed and upper-cased, so ids differing only in case or surrounding blanks
		// share one vertex; an empty id gives null and no _leftMap entry.
		String id=elem.getAttribute("id").trim();
		if (id.length()!=0)
		{
			vertex=_graph.findOrCreateVertex(type,id.toUpperCase());
			_leftMap.put(vertex.getName(),elem);
		}
		return vertex;
	}


	private ASTElement confirmNumber(ASTElement number)
	{
		// A token whose text parses as an int is renamed number; a parse failure is swallowed and
		// the token comes back unchanged.
		if (!number.testName("number"))
		{
			try
			{
				Integer.parseInt(number.getAttribute("text"));
				number.renameElement("number");
			}
			catch (Exception ignore) {}
		}
		return number;
	}

	private VertexContainer process(ASTElement item, Stack<VertexContainer> stack, ASTElement number, VertexContainer initialContainer) throws Exception
	{
		VertexContainer previousContainer=initialContainer;
		ASTElement identifier=number.getNext();
		ASTElement type=identifier.getNext();
		
		try 
		{
			// The item's level number; a non-integer throws, is logged below, and the item stays
			// out of the graph with the current container unchanged.
			Integer pos=Integer.parseInt(number.getAttribute("text"));
			Vertex vertex=createVertex(OntClass.CONTAINER,item); 
			// A null vertex, from a blank id, skips linking and renaming but still returns the
			// current container.
			if (vertex!=null)
			{
				VertexContainer container=new VertexContainer(vertex,pos);
				
				// tidy the stack.
				while (!stack.empty() && previousContainer.compareTo(container)>0 ) { previousContainer=stack.pop(); }
				
				// Comparing less means the new item nests under the previous container and is
				// pushed so later items can pop back to it; otherwise it follows as the next
				// sibling.
				if (previousContainer.compareTo(container)<0)
				{
					previousContainer.getVertex().addEdge(OntProperty.CONTAINS,container.getVertex());
					stack.push(container);
					previousContainer=container;
				}
				else
				{
					previousContainer.getVertex().addEdge(OntProperty.NEXT_IN_SEQUENCE,container.getVertex());
					previousContainer=container;
				}
				
				if (!identifier.testName("identifier"))
				{
					// restructureCompondType reads the name through getFirstChild("identifier").
					identifier.renameElement("identifier");
				}
				
				if (type!=null) {
					// An empty data-type element is placed before the token after the identifier;
					// getDataType later reads it by that name.
					item.insertBefore(type.createElement("data-type"),type);
				}
			}
		}
		catch (Exception e) {
			CoreLogger.captureException(e);
		}
		
		return previousContainer;
	}


}
