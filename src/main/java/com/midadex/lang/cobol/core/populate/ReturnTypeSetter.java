/*
 * Makes fields that contain other vertices private and routes their reads and writes through
 * generated getter and setter calls, then fills in result data types for variables and coerces
 * right-hand sides whose type differs from their target. resolve first walks FIELD vertices of the
 * local graph, editing the "logic-model" XML stored on the code vertices that use or overwrite
 * each field and relinking sequence edges around the variable vertices it replaces. It then walks
 * VARIABLE vertices, typing the left-hand side before the right-hand side, because the coercion
 * compares against the target's type. Each XML edit takes effect only once the tree is serialized
 * back onto its vertex.
 */
package com.midadex.lang.cobol.core.populate;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.support.VertexVariableTracing;
import com.midadex.framework.vertex.walker.OverwritesWalker;
import com.midadex.framework.vertex.walker.VertexWalker;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class ReturnTypeSetter
	extends VertexVariableTracing
	implements CoreConstants
{
	private static final String KEYWORD_ONLY = "keyword-only";
	public 		ReturnTypeSetter(Graph mainField,Graph localField) 
	{
		super(mainField, localField, null, null);
	}
	public void resolve(Graph graph, PrintWriter logWriter) throws
		ClassNotFoundException
	{
		Iterator<Vertex> iter;
		Vertex vertex;

		iter = getLocalGraph().getIterator(OntClass.FIELD);
		while(iter.hasNext()) {
			vertex = iter.next();
			
			// Only fields with at least one CONTAINS link are converted; all others are left
			// untouched.
			if (vertex.getFirstVertex(OntProperty.CONTAINS)==null)
				continue;
			
			vertex.addProperty(VertexProperty.MODIFIER, "private");
			if (vertex.getFirstVertex(OntProperty.USED_BY)!=null) {
				// Replace reads of the field by getter calls
				String name = vertex.getProperty(VertexProperty.VARIABLE_NAME);
				for(Edge edge : vertex.getEdges(OntProperty.USED_BY)) {
					Vertex vertexCD = edge.getTargetVertex();
					// A user without a logic-model is skipped and nothing is changed for it.
					ASTElement elem = vertexCD.getXMLDescription("logic-model");
					
				    if (elem==null)
				        continue;
					
					// Every resolved-field node whose text equals the field name becomes a method
					// node named "get-" plus the name, e.g. a read of FOO becomes a method
					// FOO-getter named "get-FOO".
					for(ASTElement child : elem
							.getDescendantsOrSelf(new String[]{"resolved-field"})) {
						if (child.getAttribute("text").equals(name)) {
							child.setAttribute("text", "get-"+name);
							child.renameElement("method");
						}
					}
					
					// The edits were made on a parsed tree, so it must be serialized back onto the
					// vertex to be kept.
					vertexCD.setXMLDescription("logic-model", elem.serialize());
				}
			}
			if (vertex.getFirstVertex(OntProperty.OVERWRITEN_BY)!=null) {
				// Replace writes to the field by setter calls
				String name = vertex.getProperty(VertexProperty.VARIABLE_NAME);
				for(Edge edge : vertex.getEdges(OntProperty.OVERWRITEN_BY)) {
					Vertex vertexVar = edge.getTargetVertex();
					// A write is reached through the overwriting variable vertex, whose
					// VALUE_CALCULATED_BY edge leads to the code vertex holding the assignment.
					Edge    relCD    = vertexVar.getFirstEdge(OntProperty.VALUE_CALCULATED_BY);
					Vertex vertexCD  = relCD.getTargetVertex();
					ASTElement elem  = vertexCD.getXMLDescription("logic-model");
					
					
				    if (elem==null)
				        continue;
					
					// The root is kept so the whole tree is serialized later, because elem moves
					// down to the root's first child.
					ASTElement root = elem;
					elem = elem.getFirstChild();
					if (elem == null)
						continue;
					
					// The statement's first child, the assigned value, is detached and placed
					// inside a parameter of a new "set-"+name method, so assigning X to FOO
					// becomes set-FOO with parameter X.
					ASTElement child = elem.getFirstChild();
					if (child!=null) {
						child.detachFromParent();
						
						ASTElement method    = elem.createElement("method");
						ASTElement parameter = method.createAndAppend("parameter");
						method.setAttribute("text","set-"+name);
						elem.appendChild(method);
						parameter.appendChild(child);
							
						// Keep the sequence links consistent
						Edge relPrev = vertexVar.getFirstEdge(OntProperty.PREVIOUS_IN_SEQUENCE);
						Edge relNext = vertexVar.getFirstEdge(OntProperty.NEXT_IN_SEQUENCE);
						// The code vertex takes the variable's place in the sequence chain: the
						// predecessor now points forward to it and the successor back to it, and
						// only then are the variable's own links removed and the variable
						// deactivated.
						if (relPrev != null) {
							relPrev.getTargetVertex().addEdge(OntProperty.NEXT_IN_SEQUENCE,vertexCD);
							vertexVar.deleteEdgeAndInverse(relPrev);
						}
						if (relNext != null) {
							relNext.getTargetVertex().addEdge(OntProperty.PREVIOUS_IN_SEQUENCE,vertexCD);
							vertexVar.deleteEdgeAndInverse(relNext);
						}
						vertexVar.deactivate();
					}

					// The tree is serialized even when no child was moved, which writes back
					// unchanged content.
					vertexCD.setXMLDescription("logic-model", root.serialize());
				}
			}
		}
		iter = getLocalGraph().getIterator(OntClass.VARIABLE);
		while(iter.hasNext()) {
			vertex  = iter.next();
			
			setLHSType(vertex);

			// A right-hand type is only derived when a calculating vertex exists.
			Vertex vertexRHS = vertex.getFirstVertex(OntProperty.VALUE_CALCULATED_BY);
			if (vertexRHS != null)
				setRHSType(vertexRHS,vertex);
		}
	}
	/**
	 * Takes the RHS type from the vertex property, or else from the first child of the rhs node in
	 * the logic-model, inferring it bottom-up when blank. If the target's type differs and is int
	 * or java.lang.String, the expression is wrapped in a "value" or "text" method call and the
	 * new type recorded.
	 */
	private void setRHSType(Vertex vertex, Vertex vertexTarget) 
	{
		ASTElement root = null;
		ASTElement elem = null;
		String type = vertex.getProperty(VertexProperty.RESULTANT_DATATYPE);
		if ( type == null) {
			root = vertex.getXMLDescription("logic-model");
			if (root != null) {
				elem = root.getFirstDescendantOrSelf(new String[]{"rhs"});
				if (elem != null) {
					elem = elem.getFirstChild();
					if (elem != null) {
						type = elem.getAttribute("type"); 
						// An empty type attribute starts bottom-up inference over the expression;
						// if it is still empty afterwards, the failure is logged with the
						// serialized expression.
						if (type.length()==0) {
							setRHSType(elem);
							type = elem.getAttribute("type"); 
						}
						if (type.length()!=0)
							vertex.addProperty(VertexProperty.RESULTANT_DATATYPE, type);
						else
							CoreLogger.info(
									"setRHSType/Unable to find data type "+vertex+" \n"+elem.serialize(true));
					}
				}
			}
		}
		
		String typeTarget = vertexTarget.getProperty(VertexProperty.RESULTANT_DATATYPE);
		if (	(typeTarget!=null)&&
				(type!=null)&&
				(!type.equals(typeTarget))) {
			// When the type came from the property, the tree was never loaded above, so it is
			// fetched here for wrapping.
			if (root==null) {
				root = vertex.getXMLDescription("logic-model");
				if (root != null) {
					elem = root.getFirstDescendantOrSelf(new String[]{"rhs"});
					if (elem != null) {
						elem = elem.getFirstChild();
					}
				}
			}
			if (elem != null) {
				// Example: target int and RHS java.lang.String gives method(text="value") holding
				// parameter holding the original expression; any other target type leaves the tree
				// as it is.
				if (typeTarget.equals("int")) {
					ASTElement parm = elem.wrap("parameter");
					ASTElement method = parm.wrap("method");
					method.setAttribute("text", "value");
					vertex.addProperty(VertexProperty.RESULTANT_DATATYPE, "int");
					vertex.setXMLDescription("logic-model", root.serialize());
				} else
				if (typeTarget.equals("java.lang.String")) {
					ASTElement parm = elem.wrap("parameter");
					ASTElement method = parm.wrap("method");
					method.setAttribute("text", "text");
					vertex.addProperty(VertexProperty.RESULTANT_DATATYPE, "java.lang.String");
					vertex.setXMLDescription("logic-model", root.serialize());
				}
			}
		}
	}
	/**
	 * Works post-order, so children are typed before their parent and an operator node can copy
	 * its first child's type. Keyword-only markers are removed first so they count as untyped.
	 */
	private void setRHSType(ASTElement elem) 
	{
		for(ASTElement child : elem.getChildren()) {
			setRHSType(child);
		}
		if (elem.getAttribute("type").equals(KEYWORD_ONLY))
			elem.removeAttribute("type");
		
		if (	(elem.getAttribute("type").length() == 0) &&
				elem.testName("plus","minus","divide","asterisk","left-parens","slash")) {
			
			List<ASTElement> children = elem.getChildren();
			if (children.size()==0)
				return;
			
			// Only the first child is consulted: a plus whose first operand is typed int becomes
			// int whatever the second operand is.
			if (children.get(0).getAttribute("type").length() != 0) {
				elem.setAttribute("type", children.get(0).getAttribute("type"));
			}
		}
	}
	/**
	 * Walks the overwrite chain from the variable and uses the base name of the data type defined
	 * on the last vertex reached; a variable that already has a type is left alone.
	 */
	private void setLHSType(Vertex vertex) {
		if (vertex.getProperty(VertexProperty.RESULTANT_DATATYPE)==null) {
			VertexWalker walker = new VertexWalker(
					new OverwritesWalker(this), vertex, null);
			Vertex[]     as = walker.getVertices();
			if (as.length != 0) {
				Vertex type = as[as.length-1].getFirstVertex(
						OntProperty.DATA_TYPE_DEFINED_BY);
				if (type != null) 
					vertex.addProperty(VertexProperty.RESULTANT_DATATYPE, type.getBaseName());
			}
		}
	}
	/**
	 * Wraps any expression not typed int in a "value" method call and reports whether it did so.
	 */
	private boolean isNonNumeric(ASTElement elem) {
		boolean result = false;
		if (!elem.getAttribute("type").equals("int")) {
			ASTElement parm = elem.wrap("parameter");
			ASTElement method = parm.wrap("method");
			method.setAttribute("text", "value");
			result = true;
		} 
		return result;
	}
}
