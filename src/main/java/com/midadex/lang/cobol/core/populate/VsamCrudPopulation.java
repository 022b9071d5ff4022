/*
 * Records create, read, update, delete and call relations found in a parsed source document onto a
 * module vertex in the main graph. resolve finds or creates the module by its upper-cased name,
 * then makes three passes over the same document: record statements and literal calls, SQL text
 * held in parenthesized string clauses, and calls whose target is not a literal. Every relation is
 * added as a traced relation carrying the nearest trace of the statement it came from.
 */
package com.midadex.lang.cobol.core.populate;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.support.VertexVariableTracing;

import java.io.PrintWriter;

public class VsamCrudPopulation
	extends VertexVariableTracing
	implements CoreConstants
{
	/**
	 * Parsed tree searched by all three passes; set once by the constructor.
	 */
	private ASTDocument _dom = null;
	public 		VsamCrudPopulation(Graph mainField,Graph localField,ASTDocument document) 
	{
		super(mainField, localField, null, null);
		_dom = document;
	}
	public void resolve(PrintWriter logWriter, String moduleName) 
	{
		Vertex vertexModule = getMainGraph().findOrCreateVertex( 
				OntClass.MODULE, moduleName.toUpperCase());
		
		crudVsam(vertexModule);
		crudSWT(vertexModule);
		getCalls(vertexModule);
	}
	private void getCalls(Vertex vertexModule) 
	{
		// Only calls whose first child is not a quoted literal are handled here, with the child's
		// text naming a COMPOUNDTYPE target; literal targets are handled in crudVsam.
		for(ASTElement elem : _dom.getDescendantsOrSelf(new String[]{"call"})) {
			ASTElement child = elem.getFirstChild();
			if (child != null && !child.testName("single-quoted-string")) {
				Vertex targetVertex = getMainGraph().findOrCreateVertex( 
						OntClass.COMPOUNDTYPE, child.getAttribute("text"));
				vertexModule.addTracedRel(
						OntProperty.CALLS,
						targetVertex,
						elem.getNearestTrace());
			}
		}
	}
	private void crudSWT(Vertex vertexModule) 
	{
		for(ASTElement elem : _dom
				.getDescendantsOrSelf(new String[]{"clause"})) {
			ASTElement parens = elem.getFirstChild("left-parens");
			if (parens != null) {
				StringBuffer sb = new StringBuffer();
				for(ASTElement string : parens
						.getChildren("single-quoted-string")) 
				{
					sb.append(StringUtilities
							.removeSingleQuotes(string.getAttribute("text")));
				}
				// Each pair of spaces becomes one, e.g. four spaces become two, so the
				// single-space markers below can match.
				String result = sb.toString().trim().replace("  ", " ");
				OntProperty prop = null;
				Vertex table = null;
				// The statement kind is matched case-insensitively, but the markers "INTO ", "FROM
				// " and "UPDATE " are searched as written; the table is the word after the marker,
				// e.g. "INSERT INTO ORDERS VALUES" yields ORDERS.
				if (result.toLowerCase().startsWith("insert")) {
					prop = OntProperty.CREATE;
					String name = 
						StringUtilities.substringAfter(result, "INTO ");
					name = StringUtilities.substringBefore(name, " ");
					table = getMainGraph().findOrCreateVertex(
							OntClass.COMPOUNDTYPE, name);
				} else
				if (result.toLowerCase().startsWith("select")) {
					prop = OntProperty.READ;
					String name = 
						StringUtilities.substringAfter(result, "FROM ");
					name = StringUtilities.substringBefore(name, " ");
					table = getMainGraph().findOrCreateVertex(
							OntClass.COMPOUNDTYPE, name);
				} else
				if (result.toLowerCase().startsWith("update")) {
					prop = OntProperty.UPDATE;
					String name = 
						StringUtilities.substringAfter(result, "UPDATE ");
					name = StringUtilities.substringBefore(name, " ");
					table = getMainGraph().findOrCreateVertex(
							OntClass.COMPOUNDTYPE, name);
				} else
				if (result.toLowerCase().startsWith("delete")) {
					prop = OntProperty.DELETE;
					String name = 
						StringUtilities.substringAfter(result, "FROM ");
					name = StringUtilities.substringBefore(name, " ");
					table = getMainGraph().findOrCreateVertex(
							OntClass.COMPOUNDTYPE, name);
				}
				// A clause starting with any other text adds no relation.
				if ((prop !=null) && (table != null)) {
					vertexModule.addTracedRel(
							prop,
							table,
							elem.getNearestTrace());
				}
			}
		}
	}
	/**
	 * For write the target is the element after the from child; for read, rewrite and delete it is
	 * the identifier child; for call it is the quoted literal, and the target is a MODULE rather
	 * than a COMPOUNDTYPE.
	 */
	private void crudVsam(Vertex vertexModule) {
		for(ASTElement elem : _dom.getDescendantsOrSelf(
				new String[]{	"write","read","rewrite",
								"delete","call"})) 
		{
			ASTElement elemName = null;
			OntProperty prop = null;
			OntClass occ	 = OntClass.COMPOUNDTYPE;
			if (elem.testName("write")) {
				ASTElement elemFrom =elem.getFirstChild("from");
				if (elemFrom!=null) {
					elemName = elemFrom.getNext();
					prop     = OntProperty.CREATE;
				}
			} else
			if (elem.testName("read")) {
				elemName = elem.getFirstChild("identifier");
				prop     = OntProperty.READ;
			} else 
			if (elem.testName("rewrite")) {
				elemName = elem.getFirstChild("identifier");
				prop     = OntProperty.UPDATE;
			} else
			if (elem.testName("delete")) {
				elemName = elem.getFirstChild("identifier");
				prop     = OntProperty.DELETE;
			} else
			if (elem.testName("call")) {
				elemName = elem.getFirstChild("single-quoted-string");
				prop     = OntProperty.CALLS;
				occ		 = OntClass.MODULE;
			}

			if (elemName != null) {
				// The name is upper-cased before lookup, so names that differ only in case share
				// one vertex.
				String target = elemName.getAttribute("text").toUpperCase();
				target = StringUtilities.removeDoubleQuotes(target);
				target = StringUtilities.removeSingleQuotes(target);
				Vertex vertexTable = getMainGraph().findOrCreateVertex(
						occ, target);
				vertexModule.addTracedRel(
						prop,
						vertexTable,
						elem.getNearestTrace());
			} else { 
				CoreLogger.info("Identifier not forund "+
								" : "+elem);
			}
		}
	}

}
