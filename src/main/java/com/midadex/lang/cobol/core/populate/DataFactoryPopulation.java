/*
 * Builds a synthetic public factory classifier with a static get-instance(name) method, expressed
 * as graph vertices. The method body is a chain of statement vertices. First comes result
 * initialised to null. Then comes one if-branch per XML file under _path, which compares name with
 * the file's base name and assigns a new instance of that type. A return whose value is computed
 * from result ends the chain. Every directive's logic-model XML is built from elements of a
 * scratch ASTDocument. Vertex IDs come from a name generator that populateClassifier creates, so
 * that call must precede any helper that asks for an ID.
 */
package com.midadex.lang.cobol.core.populate;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.ClientDefinitions;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.ProjectEnvironmentSettings;
import com.midadex.framework.utilities.FileIterator;
import com.midadex.framework.utilities.FileIteratorImpl;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.tracing.VertexNameGeneratorImpl;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class DataFactoryPopulation implements CoreConstants
{
	/**
	 * Directory scanned for .xml files, one branch per file.
	 */
	private String                      _path;
	private Graph                       _graph;
	/**
	 * Null until populateClassifier runs. The helpers that call getNextID depend on it.
	 */
	private VertexNameGeneratorImpl     _vertexNameGenerator;
	/**
	 * Used only to create the elements that are serialized into logic-model descriptions.
	 */
	private ASTDocument                 _dom;

	public DataFactoryPopulation(Graph graph, String path)
	{
		_vertexNameGenerator = null;
		_dom                 = new ASTDocument("content" );
		
		// Save Input Parameters Locally
		_graph = graph;
		_path = path;
	}

	public void populate() throws Exception
	{
		// Add Resolved Classifiers
		addResolvedClassifiers(ProjectEnvironmentSettings.getRunTime().get(ClientDefinitions.CUSTOM_JAVA_GENERATED_ROOT));
		// Both types are marked predefined and resolved before they are used as return or variable
		// types.
		addResolvedClassifiers("at.vaeb.hausprg.common.base.TransferObject");

		// Define Data-Object Factory
		Vertex rootDataVertex = populateClassifier();

		// Define Factory Method for Data-Object Factory
		Vertex method = defineMethodVertex("get-instance", rootDataVertex, ProjectEnvironmentSettings.getRunTime().get(ClientDefinitions.CUSTOM_JAVA_GENERATED_ROOT), 0);
		Vertex parameter = getMethodParameter(method, "name", "string", 0);		
		method.addEdge(OntProperty.NEXT_PARAMETER, parameter);

		// 1st Statement / Variable Definition
		Vertex resultStatement = getInitializedVariable("result", ProjectEnvironmentSettings.getRunTime().get(ClientDefinitions.CUSTOM_JAVA_GENERATED_ROOT));
		method.addEdge(OntProperty.NEXT_IN_SEQUENCE, resultStatement);
		
		// Following statements are chained after this one
		Vertex prevVertex = resultStatement;
		
		// Instantiate Iterator
		FileIterator fileIterator = new FileIteratorImpl(_path, "xml");
	
		// Insert one IF-Branch per XML file
		while (fileIterator.hasNext())
		{
			File     file = (File) fileIterator.next();

			// Calculate [FilteredName] + [BaseName]
			String nameFiltered = StringUtils.substringBeforeLast(file.getName(), ".").replace(".", "_");
			String name         = StringUtils.substringBeforeLast(file.getName(), ".").replace(".", "_");

			// Create IF-Statement
			Vertex elseIf = getElseIfStatement("name", name);

			// Add Assignment in Branch
			Vertex newClass = getNewClass("result", nameFiltered);
	
			// Add CondBranch to Method
			elseIf.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, newClass);
			prevVertex.addEdge(OntProperty.NEXT_IN_SEQUENCE, elseIf);
			prevVertex = elseIf;
		}

		// Retval
		Vertex vertexReturn = _graph.findOrCreateVertex(OntClass.RETURN, method.getBaseName());
		
		// Link Return after the last statement
		prevVertex.addEdge(OntProperty.NEXT_IN_SEQUENCE, vertexReturn);
		
        // Wrap
        vertexReturn.addEdge(OntProperty.VALUE_CALCULATED_BY, wrapInComputationalDirective(resultStatement));
	}

    /**
     * Creates a directive whose logic-model holds one identifier element naming the vertex's
     * VARIABLE_NAME. FIELD, PARAMETER and VARIABLE all take that path. Any other type is warned
     * about, and the variable_calculation is left empty.
     */
    private Vertex wrapInComputationalDirective(Vertex vertex)
    {
    	Vertex directive = _graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, _vertexNameGenerator.getNextID("wrap"));
    	ASTElement     elem      = _dom.createElement("variable_calculation");
    	
    	if (vertex.getType() == OntClass.FIELD)
    	{
    		ASTElement    child = elem.createAndAppend("identifier");
    		child.setAttribute("text", vertex.getProperty(VertexProperty.VARIABLE_NAME));
    	}
    	else if (vertex.getType() == OntClass.PARAMETER)
    	{
    		ASTElement    child = elem.createAndAppend("identifier");
    		child.setAttribute("text", vertex.getProperty(VertexProperty.VARIABLE_NAME));
    	}
    	else if (vertex.getType() == OntClass.VARIABLE)
    	{
    		ASTElement    child = elem.createAndAppend("identifier");
    		child.setAttribute("text", vertex.getProperty(VertexProperty.VARIABLE_NAME));
    	}    		
    	else
    	{
    		CoreLogger.warning("wrapInComputationalDirective/Unknown type : " + vertex);
    	}
    	 
    	directive.setXMLDescription("logic-model", elem.serialize());

    	return directive;
    }

	/**
	 * Returns the assigned variable, not the directive; the branch's true edge points to it. The
	 * variable is scoped under the directive's generated name, so each branch gets its own result
	 * vertex. Its type is null, so it carries no DATA_TYPE_DEFINED_BY edge.
	 */
	private Vertex getNewClass(String varName, String name)
	{
		Vertex directive = _graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, _vertexNameGenerator.getNextID(name));
		ASTElement     elem = _dom.createElement("variable_calculation");
		
		ASTElement identifier = elem.createAndAppend("new-class");
		identifier.setAttribute("type", name);
		
		directive.setXMLDescription("logic-model", elem.serialize());
		
		Vertex lhs = getVariable(directive, varName, null, 0);
		lhs.addEdge(OntProperty.VALUE_CALCULATED_BY, directive);
		
		return lhs;
	}

	/**
	 * Builds an if condition comparing the identifier name with the identifier null.
	 */
	private Vertex getIfStatement(String name)
	{
		Vertex directive = _graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, _vertexNameGenerator.getNextID("null"));
		directive.addProperty(VertexProperty.TYPE, "if");
		ASTElement     elem = _dom.createElement("variable_calculation");

		// Wrap values in conditional statements
		ASTElement condition = elem.createAndAppend("condition");
		ASTElement compare = condition.createAndAppend("eq-compare");
		ASTElement identifier1 = compare.createAndAppend("identifier");
		identifier1.setAttribute("text", name);
		ASTElement identifier2 = compare.createAndAppend("identifier");
		identifier2.setAttribute("text", "null");
		
		directive.setXMLDescription("logic-model", elem.serialize());
		return directive;
	}
	
	/**
	 * The second operand is a string element, so the name is compared with a literal value rather
	 * than an identifier.
	 */
	private Vertex getElseIfStatement(String name1, String name2)
	{
		Vertex directive = _graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, _vertexNameGenerator.getNextID("null"));
		directive.addProperty(VertexProperty.TYPE, "if");
		ASTElement     elem = _dom.createElement("variable_calculation");

		// Wrap values in conditional statements
		ASTElement condition = elem.createAndAppend("condition");
		ASTElement compare = condition.createAndAppend("eq-compare");
		ASTElement identifier1 = compare.createAndAppend("identifier");
		identifier1.setAttribute("text", name1);
		ASTElement identifier2 = compare.createAndAppend("string");
		identifier2.setAttribute("text", name2);
		
		directive.setXMLDescription("logic-model", elem.serialize());
		return directive;
	}

	/**
	 * The directive's logic-model is just the identifier null. The returned variable is named from
	 * the directive ID plus name, and its type is type.
	 */
	private Vertex getInitializedVariable(String name, String type)
	{
		Vertex directive = _graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, _vertexNameGenerator.getNextID(name));
		ASTElement     elem = _dom.createElement("variable_calculation");
		
		ASTElement identifier = elem.createAndAppend("identifier");
		identifier.setAttribute("text", "null");
		
		directive.setXMLDescription("logic-model", elem.serialize());
		
		Vertex lhs = getVariable(directive, name, type, 0);
		lhs.addEdge(OntProperty.VALUE_CALCULATED_BY, directive);
		
		return lhs;
	}

	/**
	 * Looks up the variable as "<classifier base name>.<name>". VARIABLE_NAME and the type edge
	 * are set only when the vertex is new, so an existing vertex keeps its first type.
	 */
	private Vertex getVariable(Vertex classifier, String name, String type, int dimension)
	{
		Vertex field = _graph.findVertex(OntClass.VARIABLE, classifier.getBaseName().concat(".").concat(name));
		
		if (field == null)
		{
			field = _graph.findOrCreateVertex(OntClass.VARIABLE, classifier.getBaseName().concat(".").concat(name));		
			field.addProperty(VertexProperty.VARIABLE_NAME, name);

			if (type != null)
			{
				Vertex vertexType = _graph.findOrCreateVertex(OntClass.CLASSIFIER, type);

				vertexType.addProperty(VertexProperty.MODIFIER, "predefined");				
				field.addEdge(OntProperty.DATA_TYPE_DEFINED_BY, vertexType);
			}
		}
	
		return field;
	}

	/**
	 * The classifier's base name is the package name followed by ".data-object-factory". Seeding
	 * the name generator with it gives every generated ID in this run a common owner.
	 */
	private Vertex populateClassifier()
	{
		// Create Package Vertex
		Vertex vertexPackage = _graph.findOrCreateVertex(OntClass.PACKAGE, "at.vaeb.hausprg.common.data");
		Vertex rootDataVertex  = _graph.findOrCreateVertex(OntClass.CLASSIFIER, "at.vaeb.hausprg.common.data".concat(".").concat("data-object-factory"));
		
		// Instantiate VertexNameGenerator
		_vertexNameGenerator = new VertexNameGeneratorImpl(rootDataVertex);
		
		// Add Modifier
		rootDataVertex.addProperty(VertexProperty.MODIFIER, "public");

		// Add Module to Package
		vertexPackage.addEdge(OntProperty.CONTAINS, rootDataVertex);

		return rootDataVertex;
	}	
	
	/**
	 * Creates an ABSTRACTTARGET that the classifier DEFINES. That target DEFINES a static public
	 * TRANSFERTARGET named abstractMethodName + "(name)", which the classifier HOLDS. The return
	 * type is optional. A null classifier is logged and yields null.
	 */
	protected Vertex defineMethodVertex(String abstractMethodName, Vertex classifier, String type, int dimension)
	{
		Vertex vertexMethod = null;

		if (classifier != null)
		{
			Vertex vertexAbstractMethod = _graph.findOrCreateVertex(OntClass.ABSTRACTTARGET, abstractMethodName);
			vertexAbstractMethod.addProperty(VertexProperty.MODIFIER, "public");			
			classifier.addEdge(OntProperty.DEFINES, vertexAbstractMethod);
			
			vertexMethod = _graph.findOrCreateVertex(OntClass.TRANSFERTARGET, abstractMethodName + "(name)");
			vertexMethod.addProperty(VertexProperty.MODIFIER, "static");
			vertexMethod.addProperty(VertexProperty.MODIFIER, "public");
			vertexAbstractMethod.addEdge(OntProperty.DEFINES, vertexMethod);
			classifier.addEdge(OntProperty.HOLDS, vertexMethod);
			
			if (type != null)
			{
				Vertex vertexReturnType = _graph.findOrCreateVertex(OntClass.CLASSIFIER, type);
				
				vertexReturnType.addProperty(VertexProperty.MODIFIER, "predefined");					
				vertexMethod.addEdge(OntProperty.HAS_RETURN_TYPE, vertexReturnType);
			}
		}
		else
		{
			CoreLogger.info("defineDataMethod/Classifier is NULL");
		}
		
		return vertexMethod;
	}

	/**
	 * The parameter is named "<method base name>.<name>" and typed by type. An empty name instead
	 * gets a generated "unknown" ID with no type edge or VARIABLE_NAME, and a warning.
	 */
	private Vertex getMethodParameter(Vertex method, String name, String type, int dimension)
	{
		Vertex vertexParameter = null;

		if (name.length() != 0)
		{
			vertexParameter = _graph.findOrCreateVertex(OntClass.PARAMETER, method.getBaseName().concat(".").concat(name));
			Vertex vertexType = _graph.findOrCreateVertex(OntClass.CLASSIFIER, type);

			vertexType.addProperty(VertexProperty.MODIFIER, "predefined");			
			vertexParameter.addEdge(OntProperty.DATA_TYPE_DEFINED_BY, vertexType);
			
			vertexParameter.addProperty(VertexProperty.VARIABLE_NAME, name);
		}
		else
		{
			vertexParameter = _graph.findOrCreateVertex(OntClass.PARAMETER, _vertexNameGenerator.getNextID("unknown"));
			CoreLogger.warning("getMethodParameter/name is BLANK : " + method);
		}

		return vertexParameter;
	}
	
	/**
	 * Tags the classifier with both the predefined and resolved-classifier modifiers.
	 * findOrCreateVertex lets repeated calls reuse the same vertex.
	 */
	private void addResolvedClassifiers(String name)
	{
		// Resolved Classifiers
		Vertex vertexType1 = _graph.findOrCreateVertex(OntClass.CLASSIFIER, name);
		
		vertexType1.addProperty(VertexProperty.MODIFIER, "predefined");		
		vertexType1.addProperty(VertexProperty.MODIFIER, "resolved-classifier");				
	}
}
