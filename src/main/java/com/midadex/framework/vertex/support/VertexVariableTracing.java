package com.midadex.framework.vertex.support;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.client.settings.naming.DefaultDatabaseCustomNaming;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.helper.NamingFrameworkDef;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.tracing.VertexNameGenerator;
import com.midadex.framework.vertex.tracing.VertexNameGeneratorImpl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Base of the populations that trace variables between a main graph and a local graph: the root
 * classifier of the program, its fields and methods, and the computational directives that
 * calculate the values of its variables.
 */
public abstract class VertexVariableTracing
{
	private final Graph _mainGraph;
	private final Graph _localGraph;
	private PrintWriter _logWriter;
	private Vertex _containingClassifier;

	/**
	 * This stays null until a subclass sets it. addLocalField needs it, and so does addMethods for
	 * targets not found in _mapClassifier.
	 */
	protected Vertex _mainClassVertex = null;
	/**
	 * Keyed by type name. resolveClassifier, findTypeReference and addMethods search it before the
	 * graphs.
	 */
	protected HashMap<String, Vertex> _mapClassifier = new HashMap<String, Vertex>();
	protected NamingFrameworkDef _customCodeNaming = null;
	protected NamingFrameworkDef _customDatabaseNaming = new DefaultDatabaseCustomNaming();
	protected final Set<String> errorMessages = new HashSet<String>();

	public VertexVariableTracing(Graph mainGraph, Graph localGraph, Object trace, Object logger)
	{
		_mainGraph = mainGraph;
		_localGraph = localGraph;
	}

	public Graph getMainGraph()
	{
		return _mainGraph;
	}

	public Graph getLocalGraph()
	{
		return _localGraph;
	}

	public void setLogWriter(PrintWriter logWriter)
	{
		_logWriter = logWriter;
	}

	protected Vertex getRootClassVertex()
	{
		return _mainClassVertex;
	}

	protected Vertex getContainingClassifier()
	{
		return _containingClassifier;
	}

	protected void setContainingClassifier(Vertex classifier)
	{
		_containingClassifier = classifier;
	}

	/** The items joined by commas, as a MODIFIER property holds several modifiers. */
	protected String makeCSV(String... items)
	{
		// For example, ("protected", "predefined") gives "protected,predefined".
		return String.join(",", items);
	}

	/** Imports the custom views of the source graph, with all they reach, into the target graph. */
	protected void copyCustomViews(Graph source, Graph target)
	{
		Iterator<Vertex> iter = source.getIterator(OntClass.CUSTOMVIEW);
		while (iter.hasNext())
		{
			target.importVertex(iter.next(), false, true);
		}
	}

	/**
	 * The classifier of the type name: a classifier of the containing classifier, one already
	 * populated or known to the local graph, else a new predefined one.
	 */
	protected Vertex resolveClassifier(String name, Vertex containingClassifier)
	{
		Vertex result = null;
		if (containingClassifier != null)
		{
			// A nested classifier is named outer.inner, so it is tried first: "B" inside "A" looks
			// up "A.B".
			result = getLocalGraph().findVertex(OntClass.CLASSIFIER, containingClassifier.getBaseName() + "." + name);
		}
		if (result == null)
		{
			result = _mapClassifier.get(name);
		}
		// Any other name becomes a local classifier marked predefined, so this never returns null.
		if (result == null)
		{
			result = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, name);
			result.addProperty(VertexProperty.MODIFIER, "predefined");
		}
		return result;
	}

	/** The classifier the type element names, from the local or the main graph; null if unknown. */
	protected Vertex findTypeReference(ASTElement typeElem)
	{
		String name = getTypeName(typeElem);
		// The search goes through the populated classifiers, then the local graph, then the main
		// graph. Unlike resolveClassifier, it never creates a vertex.
		Vertex result = _mapClassifier.get(name);
		if (result == null)
		{
			result = getLocalGraph().findVertex(OntClass.CLASSIFIER, name);
		}
		// The main graph may be null, and the search then ends at the local graph.
		if (result == null && getMainGraph() != null)
		{
			result = getMainGraph().findVertex(OntClass.CLASSIFIER, name);
		}
		return result;
	}

	/** A classifier for a type that no graph knows, marked unresolved and written to the log. */
	protected Vertex addUnresolvedType(ASTElement typeElem)
	{
		String name = getTypeName(typeElem);
		Vertex result = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, name);
		result.addProperty(VertexProperty.MODIFIER, "unresolved-classifier");
		// Nothing is logged until setLogWriter is given a writer.
		if (_logWriter != null)
		{
			_logWriter.println("Unresolved type : " + name);
		}
		return result;
	}

	private String getTypeName(ASTElement typeElem)
	{
		String name = typeElem.getAttribute("text");
		// An empty text attribute falls back to the type attribute.
		return name.length() != 0 ? name : typeElem.getAttribute("type");
	}

	/** The name of a variable given as an identifier or a dotted expression, as in "a.b.c". */
	protected String extractToNonBinaryTreeType(ASTElement elem)
	{
		return elem.resolveDottedExtression();
	}

	/** The element as program text. */
	protected String getDisplayText(ASTElement elem)
	{
		return elem == null ? "" : elem.resolveBinaryTree(new TreeResolverConfig(DisplayType.PROGRAM_TEXT));
	}

	protected void addComment(Vertex result, ASTElement elem)
	{
		String comment = elem.getAttribute("comment").trim();
		if (comment.length() != 0)
		{
			// The comment is encoded before it goes into the attribute of the XML description.
			result.setXMLDescription("source-text", "<comment text=\"" + StringUtilities.internalEncode(comment) + "\" />");
		}
	}

	/** The element, without comments, serialized below a variable_calculation element. */
	protected String getLocalLogicXMLAndAssignRelations(ASTElement elem, Vertex vertex)
	{
		if (elem == null)
		{
			return "<variable_calculation />";
		}
		// The edits below apply to the clone under the new wrapper, not to elem.
		ASTElement clone = elem.createElement("variable_calculation");
		clone.appendChild(elem.clone(true));
		for (ASTElement var : clone.getDescendantsOrSelf())
		{
			var.removeAttribute("comment");
		}
		// In the output, executable-identifier elements appear as method elements.
		for (ASTElement var : clone.getDescendantsOrSelf("executable-identifier"))
		{
			var.renameElement("method");
		}
		return clone.serialize();
	}

	/** A protected field of the root classifier, of the named type. */
	protected Vertex addLocalField(String name, String typeName)
	{
		// Only "string", in any case, maps to java.lang.String. Other type names pass as given.
		String type = typeName.equalsIgnoreCase("string") ? "java.lang.String" : typeName;
		// The field is named root.name, so root "Prog" with name "x" gives "Prog.x". A root
		// classifier must be set before this runs.
		Vertex varVertex = getLocalGraph().findOrCreateVertex(OntClass.FIELD, getRootClassVertex().getBaseName().concat(".").concat(name));
		varVertex.addProperty(VertexProperty.MODIFIER, makeCSV("protected", "predefined"));
		varVertex.addProperty(VertexProperty.VARIABLE_NAME, name);
		getRootClassVertex().addEdge(OntProperty.DEFINES_VARIABLE, varVertex);
		varVertex.addEdge(OntProperty.DATA_TYPE_DEFINED_BY, resolveClassifier(type, null));
		return varVertex;
	}

	/** A variable vertex for the identifier of the element, with a fresh ID of the generator. */
	protected Vertex getVarName(ASTElement target, VertexNameGenerator nameGenerator)
	{
		Vertex result = null;
		// Without an identifier child, no vertex is made and the result is null.
		ASTElement elem = target == null ? null : target.getFirstChild("identifier");
		if (elem != null)
		{
			String name = elem.getAttribute("text");
			result = getLocalGraph().findOrCreateVertex(OntClass.VARIABLE, nameGenerator.getNextID(name));
			result.addProperty(VertexProperty.VARIABLE_NAME, name);
			result.setXMLDescription("logic-model", getLocalLogicXMLAndAssignRelations(elem, result));
			result.setXMLDescription("display-text", getDisplayText(elem));
		}
		return result;
	}

	/**
	 * The variable (OntClass.VARIABLE) or field (OntClass.FIELD) that the declaring assignment
	 * elem defines; its initial value (rhs) becomes the directive that calculates it.
	 */
	protected Vertex addInstanceVariable(ASTElement elem, OntClass occ, VertexNameGenerator nameGenerator)
	{
		Vertex vertexVar = null;
		ASTElement lhs = elem.getFirstChild("lhs");
		ASTElement type = lhs == null ? null : lhs.getFirstChild("type-declaration");
		ASTElement identifier = type == null ? null : type.getNext("identifier");
		// If lhs, its type declaration or the identifier after it is missing, nothing is added and
		// the result is null.
		if (identifier != null)
		{
			if (occ == OntClass.FIELD)
			{
				vertexVar = addLocalField(identifier.getAttribute("text"), type.getAttribute("text"));
			}
			else
			{
				vertexVar = getVarName(lhs, nameGenerator);
				// Here only the lower-case "string" maps to java.lang.String.
				Vertex vertexType = resolveClassifier(type.getAttribute("type").equals("string") ? "java.lang.String" : type.getAttribute("type"), null);
				// A type marked resolved-classifier passes that mark on to its classifier vertex.
				if (type.getAttribute("data-type").equals("resolved-classifier"))
				{
					vertexType.addProperty(VertexProperty.MODIFIER, "resolved-classifier");
				}
				vertexVar.addEdge(OntProperty.DATA_TYPE_DEFINED_BY, vertexType);
			}
			// The rhs becomes the directive that calculates the variable. A declaration with no
			// rhs gets no directive.
			buildModel(elem.getFirstChild("rhs"), vertexVar, new VertexNameGeneratorImpl(vertexVar));
		}
		return vertexVar;
	}

	protected Vertex buildModel(ASTElement elem, Vertex vertexVariable, VertexNameGenerator nameGenerator)
	{
		return buildComputationalDirective(elem, vertexVariable, nameGenerator);
	}

	/**
	 * The computational directive of the expression: named after the variable it calculates and
	 * linked to it, or, without a variable, named by the generator.
	 */
	protected Vertex buildComputationalDirective(ASTElement elem, Vertex vertexVariable, VertexNameGenerator nameGenerator)
	{
		Vertex vertexCD = null;
		if (elem != null)
		{
			// The directive takes the variable's base name, so a second directive for the same
			// variable reuses that vertex.
			String name = vertexVariable != null ? vertexVariable.getBaseName() : nameGenerator.getNextID(elem.getName());
			vertexCD = getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, name);
			vertexCD.setXMLDescription("logic-model", getLocalLogicXMLAndAssignRelations(elem, vertexCD));
			vertexCD.setXMLDescription("display-text", getDisplayText(elem));
			// Only fields, variables, throw directives and returns can be calculated. Any other
			// target gets no edge and is only logged.
			if (vertexVariable != null && (vertexVariable.getType() == OntClass.FIELD || vertexVariable.getType() == OntClass.VARIABLE
					|| vertexVariable.getType() == OntClass.THROWDIRECTIVE || vertexVariable.getType() == OntClass.RETURN))
			{
				vertexCD.addTracedRel(OntProperty.CALCULATES_VALUE_OF, vertexVariable, elem.getNearestTrace());
			}
			else if (vertexVariable != null)
			{
				CoreLogger.uniqueInfo("buildComputationalDirective/Invalid target type : " + vertexVariable, errorMessages);
			}
		}
		return vertexCD;
	}

	/**
	 * The transfer targets of the procedure division become methods of their entry's classifier,
	 * or of the root classifier, with their return type and their statements in sequence.
	 */
	protected void addMethods(ASTElement procDiv, VertexNameGenerator nameGenerator)
	{
		// Without a procedure division, no methods are added.
		if (procDiv == null)
		{
			return;
		}
		for (ASTElement child : procDiv.getChildren("transfer-target"))
		{
			// A transfer target whose name is a populated classifier belongs to that classifier.
			// All others go to the root classifier.
			Vertex classifier = _mapClassifier.get(child.getAttribute("text"));
			if (classifier == null)
			{
				classifier = getRootClassVertex();
			}
			// For example, root "Prog" with target "init" gives abstract target "Prog.init" and
			// transfer target "Prog.init()".
			String abstractMethodName = classifier.getBaseName() + "." + child.getAttribute("text");
			Vertex vertexAbstractMethod = getLocalGraph().findOrCreateVertex(OntClass.ABSTRACTTARGET, abstractMethodName);
			classifier.addEdge(OntProperty.DEFINES, vertexAbstractMethod);
			Vertex vertexMethod = getLocalGraph().findOrCreateVertex(OntClass.TRANSFERTARGET, abstractMethodName + "()", child.getNearestTrace());
			vertexAbstractMethod.addTracedRel(OntProperty.DEFINES, vertexMethod, child.getNearestTrace());
			// Without a modifier attribute, the method is public.
			vertexMethod.addProperty(VertexProperty.MODIFIER, child.hasAttribute("modifier") ? child.getAttribute("modifier") : "public");
			String type = child.getAttribute("type");
			// An empty type attribute means the return type is void.
			vertexMethod.addEdge(OntProperty.HAS_RETURN_TYPE, resolveClassifier(type.length() == 0 ? "void" : type, null));
			addComment(vertexMethod, child);
			Vertex vertexCurrent = vertexMethod;
			ASTElement body = child.getFirstChild("body");
			// A target without a body still gets its method vertex, but with no sequence.
			for (ASTElement statement : body != null ? body.getChildren() : new ArrayList<ASTElement>())
			{
				ASTElement lhs = statement.getFirstChild("lhs");
				// Only an eq-assign with a type declaration in its lhs defines a variable. Every
				// other statement becomes a directive.
				Vertex vertexNext = statement.testName("eq-assign") && lhs != null && lhs.getFirstChild("type-declaration") != null
						? addInstanceVariable(statement, OntClass.VARIABLE, nameGenerator)
						: buildComputationalDirective(statement, null, nameGenerator);
				// A statement that gives no vertex, or gives the current vertex again, is left out
				// of the chain. This way no NEXT_IN_SEQUENCE edge links a vertex to itself.
				if (vertexNext != null && vertexNext != vertexCurrent)
				{
					addComment(vertexNext, statement);
					vertexCurrent.addTracedRel(OntProperty.NEXT_IN_SEQUENCE, vertexNext, statement.getNearestTrace());
					// The chain starts at the method and runs method, s1, s2, and so on, in body
					// order.
					vertexCurrent = vertexNext;
				}
			}
		}
	}
}
