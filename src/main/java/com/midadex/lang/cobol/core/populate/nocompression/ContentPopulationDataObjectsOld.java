/*
 * Turns an XML-schema tree, whose element nodes carry vi: attributes, into graph vertices that
 * describe generated data classes. Each non-local, non-filler element gets a classifier with its
 * package, an import from the root class, a local field built by a new-class logic model, a
 * constructor that calls setters for initial values, set-/get-/ref- accessors over a positional
 * content buffer, and xml- methods that build tagged text in a string buffer. Logic models are
 * small AST trees stored as "logic-model" descriptions on computational-directive vertices, and
 * NEXT_IN_SEQUENCE edges put them in order. Each class uses its own VertexNameGenerator to give
 * directive IDs. processAccessors then rewrites member identifiers in a logic tree into
 * TOP.set-/get-/ref- method calls that match those accessors.
 */
package com.midadex.lang.cobol.core.populate.nocompression;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.tracing.VertexNameGenerator;
import com.midadex.framework.vertex.tracing.VertexNameGeneratorImpl;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds on the graph, AST and naming helpers of the abstract populator: the local graph, the base
 * and root class vertices, _ast, _xsd, _customDatabaseNaming, addInstanceVariable, buildModel and
 * getLocalLogicXMLAndAssignRelations.
 */
public class ContentPopulationDataObjectsOld extends AbstractContentPopulationOld 
{
	/**
	 * Longest initial value that goes inline into a setter call. A longer value is split into
	 * chunks of this size and appended to a buffer; for example, a 250-character value gives two
	 * full chunks plus a 50-character remainder.
	 */
	private static final int 			_INITAL_VALUE_MAX_LENGTH_ 	= 100;		
	/**
	 * Identifier text of the buffer variable in xml- methods; buffers for chunked initial values
	 * are named "sb-" plus the field name instead.
	 */
	private static final String			SB 							= "sb";
	/**
	 * Name of the call that leaf xml- methods use to read a field's text from the content buffer.
	 */
	private static final String			GET_XML_VALUE 				= "get-xml-value";	
	
	/*---------------------------------------------------------------------------------------*/

	public ContentPopulationDataObjectsOld
		(
		Graph 		mainField,
		Graph 		localField,
		ASTDocument	doc, 
		ASTDocument	xsd
		) 
		throws Exception
	{
		super(mainField, localField, doc, xsd);
	}
	
	/*---------------------------------------------------------------------------------------*/

	@Override
	protected Vertex defineDataMethodVertex
		(
		String		abstractMethodName, 
		Vertex		classifier, 
		String 		type,
		int			dimension
		)  
	{
		// Stays null when no classifier is given, and callers check the setter, getter and ref
		// results for null before using them.
		Vertex vertexMethod = null;
		if (classifier != null)
		{
			// The abstract vertex is keyed by the bare name, while the concrete TRANSFERTARGET is
			// keyed by name plus parameter list, so one name used with different dimensions gets
			// several signatures under the same abstract method.
			Vertex vertexAbstractMethod = 
				getLocalGraph().findOrCreateVertex(OntClass.ABSTRACTTARGET, abstractMethodName);
					vertexAbstractMethod.addProperty(VertexProperty.MODIFIER, "public");
					classifier.addEdge(OntProperty.DEFINES, vertexAbstractMethod);

					// Example: "get-AMT" with dimension 2 becomes "get-AMT(int,int)", "set-AMT"
					// with dimension 1 becomes "set-AMT(String,int)", and a constructor with
					// dimension 0 gets "()".
					vertexMethod = 
						getLocalGraph().findOrCreateVertex
							(OntClass.TRANSFERTARGET, abstractMethodName + "(" + getParmList(dimension,abstractMethodName) + ")");	
							vertexMethod.addProperty(VertexProperty.MODIFIER, "public");
							vertexAbstractMethod.addEdge(OntProperty.DEFINES, vertexMethod); 

							// Constructors pass a null type, so they get no HAS_RETURN_TYPE edge.
							if (type != null)
							{
								Vertex vertexReturnType =
									getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, type);
										// Return types such as "void", "string" or a
										// schema-derived type are marked as predefined, resolved
										// classifiers.
										vertexReturnType.addProperty(VertexProperty.MODIFIER, "predefined");
										vertexReturnType.addProperty(VertexProperty.MODIFIER, "resolved-classifier");
										vertexMethod.addEdge(OntProperty.HAS_RETURN_TYPE,vertexReturnType);							
							}				
		}
		else
		{
			CoreLogger.info("defineDataMethod/Classifier is NULL");
		}	
		return vertexMethod; 	
	}	
	
	/*---------------------------------------------------------------------------------------*/ 
	
	private String getParmList (int dimension, String abstractMethodName)
	{
		// Setters (any name starting with "set") take the value first and then one int per
		// repeating dimension; other methods get only the ints.
		StringBuffer sb = new StringBuffer();
		if (abstractMethodName.startsWith("set")) { sb.append("String "); }
		for (int p = 0; p < dimension; p++)
		{
			// The comma goes only between ints; the space after "String" is turned into a comma at
			// the end.
			if (p != 0) {sb.append(",");}
			sb.append("int");
		}		
		// Trace: "set-X" with dimension 0 gives "String " and trims to "String"; with dimension 2
		// it gives "String int,int", which the replace makes "String,int,int".
		return sb.toString().trim().replace(" ", ",");
	}	
	
	/*---------------------------------------------------------------------------------------*/

	@Override
	protected void addDataInterfaces
		(
		ASTElement	elem,
		Vertex		clazz
		) 
	{
		// Declarations only: the false flag adds accessor signatures to the classifier without
		// content field or positional-access bodies.
		if (elem.testName("element"))
		{
			addAccessMethods(clazz,elem,false);
		}
		else
		{
			CoreLogger.info("addDataInterfaces/element expected :" + elem);
		}
	}

	/*---------------------------------------------------------------------------------------*/

	private Vertex addInterface
		(
		ASTElement elem, 
		Vertex clazz
		)
	{
		Vertex result = null;
		// Example: classifier "a.b.Rec" and element name "X" give the interface "a.b.Rec.IX".
		String name= clazz.getBaseName().concat(".I").concat(elem.getAttribute("name"));
		result = getLocalGraph().findOrCreateVertex(OntClass.INTERFACE,name);
			result.addProperty(VertexProperty.MODIFIER, "public");
			// The interface gets accessor declarations only, then the root class imports it like a
			// data class.
			addAccessMethods(result,elem,false);
			getRootClassVertex().addEdge(OntProperty.IMPORTS,result);
		return result;
	}
	
	/*---------------------------------------------------------------------------------------*/

	@Override
	protected Vertex addDataClass
		(
		String			name,
		ASTElement elem
		)
	{
		Vertex result = null;
	
		// Local-scope and filler elements get no class, and the method returns null for them.
		if ( (!elem.getAttribute("vi:data-scope").equals("local")) && (!elem.getAttribute("vi:field-type").equals("filler")) )
		{
			// Every data class extends the shared base class vertex.
			result = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER,name);
				result.addEdge(OntProperty.EXTENDS,getBaseClassVertex());
				result.addProperty(VertexProperty.MODIFIER, "public");
				
				// The package is the class name up to its last dot, e.g. "a.b.Rec" lands in
				// package "a.b".
				Vertex packageVertex = 
					getLocalGraph().findOrCreateVertex(OntClass.PACKAGE, StringUtils.substringBeforeLast(result.getBaseName(), "."));
						packageVertex.addEdge(OntProperty.CONTAINS,result);
 						 
				result.addProperty(VertexProperty.MODIFIER, "public");
				getRootClassVertex().addEdge(OntProperty.IMPORTS,result);

				// The local field takes the simple name (text after the last dot) and is typed by
				// the full class name.
				String localName = StringUtilities.substringAfterLast(name, ".");
				Vertex localField = addLocalField(localName,name);
 				// The directive, keyed by the class name, computes the local field; its model is a
 				// new-class expression of that type, and the call also assigns the model's
 				// relations to the field.
 				Vertex cdVertex = getLocalGraph().findOrCreateVertex 
 					(OntClass.COMPUTATIONALDIRECTIVE, result.getBaseName());
        			localField.addEdge(OntProperty.VALUE_CALCULATED_BY,cdVertex);
        		//Logic_Model
 				ASTElement elemNew = elem.createElement("new-class");
 					elemNew.setAttribute("text", localName);
 					elemNew.setAttribute("type", name);
     				cdVertex.setXMLDescription("logic-model", getLocalLogicXMLAndAssignRelations(elemNew, localField));		    					
        			//end logic-model

        		VertexNameGenerator nameGenerator = new VertexNameGeneratorImpl(result);
				// Builds the constructor with its initial-value setter calls first, then the full
				// accessors over the content field, then the xml- methods.
				addConstructor(result,elem,nameGenerator);			
				addAccessMethods(result,elem,true);
				addXMLMethods(result,elem);  										
		}
		return result;
	}
	
	/*---------------------------------------------------------------------------------------*/

	private void addXMLMethods(
		Vertex		vertexClassifier,
		ASTElement	elem) 
	{
		// A separate generator for the xml- method directives, started from the same classifier.
		VertexNameGenerator nameGenerator = new VertexNameGeneratorImpl(vertexClassifier);
		walkAndBuildXmlMethods(vertexClassifier,elem,nameGenerator);
	}

	/*---------------------------------------------------------------------------------------*/

	private void walkAndBuildXmlMethods(Vertex vertexClassifier, ASTElement elem, VertexNameGenerator nameGenerator) 
	{	
		// Repeating (field-occurs) and filler elements get no xml- method, but their children are
		// still visited by the loop below.
		if (   (elem.testName("element")) 
			&& (!elem.hasAttribute("vi:field-occurs")) 
			&& (!elem.getAttribute("vi:field-type").equals("filler")))
		{
			String name = elem.getAttribute("name");
			
			// Each such element gets a parameterless "xml-NAME" method returning "string", named
			// with the raw schema name.
			Vertex method = defineDataMethodVertex("xml-"+ name, vertexClassifier, "string", 0);
					
				// if we are in a middle branch of the tree					
				if (elem.getFirstChild(new String[] { "complexType" }) != null)
				{
					//start calculating elements until the logic-model section is complete.    				
    				Vertex lastVertex = buildChildSum(elem,nameGenerator,method);
  
    				Vertex ret = getLocalGraph().findOrCreateVertex(OntClass.RETURN,method.getBaseName()); 
    					lastVertex.addEdge(OntProperty.NEXT_IN_SEQUENCE, ret);					    				
   					// A branch method returns sb.to-string() of the buffer filled by that chain.
   					ret.addEdge(OntProperty.VALUE_CALCULATED_BY,getStringBufferToString(nameGenerator));
				}					
				// if we are at a leaf element
				else
				{
			      // A leaf method returns its value straight away: "<name>" +
			      // get-xml-value(content, column, length) + "</name>".
			      Vertex ret = getLocalGraph().findOrCreateVertex(OntClass.RETURN,method.getBaseName()); 	
			      	method.addEdge(OntProperty.NEXT_IN_SEQUENCE, ret);					    				  	
				  		ret.addEdge(OntProperty.VALUE_CALCULATED_BY,buildChildLeaf(elem,nameGenerator));		
				}
		}					

		// Recursing here gives every nested element its own xml- method; since all share one
		// generator, their directive IDs stay distinct. Dynamic choices and everything below them
		// are skipped.
		for (ASTElement child: elem.getChildren())
		{
			if (!child.getAttribute("vi:choice-mode").equals("dynamic")) 
			{
				walkAndBuildXmlMethods(vertexClassifier,child,nameGenerator);
			}
		}
	}	
	
	/*---------------------------------------------------------------------------------------*/
	
	private Vertex getStringBufferToString(VertexNameGenerator nameGenerator) 
	{
		// logic-model: Dot: sb ---- to-string
		// Referenced by: Method xml-0000-record
		Vertex directive = 
			getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID("sb-to-string"));

		// The model is sb.to-string(), built on a fresh element from the shared _ast document; the
		// directive ID comes from "sb-to-string".
		ASTElement elem = _ast.createElement("variable_calculation"); 
  		ASTElement assignSb = elem.createAndAppend("dot"); 	 
  				
   			ASTElement elemVarSb = assignSb.createAndAppend("identifier");
   			ASTElement method    = assignSb.createAndAppend("method");    			
   			   			   	   		
   			elemVarSb.setAttribute("text",SB);					  													
   			elemVarSb.setAttribute("type", StringBuffer.class.getName());
   			method.setAttribute("text","to-string");
   		
        	//store the code here
        	directive.setXMLDescription("logic-model", elem.serialize());
		
		return directive;
	}
	
	/*---------------------------------------------------------------------------------------*/

	private Vertex buildChildLeaf(ASTElement xsElement, VertexNameGenerator nameGenerator) 
	{
		// The tag name is the filtered, lowercased schema name; unlike the branch tags,
		// underscores are kept here.
		String nameSql = _customDatabaseNaming.filterMethodName(null,xsElement.getAttribute("name")).toLowerCase();			
		Vertex directive = 
			getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID(nameSql));
		
		// The wraps nest into ((string "<n>" plus get-xml-value(...)) plus string "</n>") under
		// rhs, so the result is the tagged field text.
		ASTElement elem = xsElement.createElement("variable_calculation"); 			
  		ASTElement rhs = elem.createAndAppend("rhs"); 	   		
  		ASTElement tagOpen  = rhs.createAndAppend("string");
   				tagOpen.setAttribute("text","<".concat(nameSql).concat(">"));
   		ASTElement plus		= tagOpen.wrap("plus");
   		ASTElement method	= plus.createAndAppend("method");
   				method.setAttribute("text",GET_XML_VALUE);
   		ASTElement parameter1= method.createAndAppend("parameter");
   		ASTElement parameter2= method.createAndAppend("parameter");
   		ASTElement parameter3= method.createAndAppend("parameter");
   		
   		// The arguments are the content buffer, the field's alignment column and its physical
   		// field length.
   		ASTElement identifier = parameter1.createAndAppend("identifier");
   			identifier.setAttribute("text","content");
   		ASTElement start = parameter2.createAndAppend("number");
   			start.setAttribute("text",xsElement.getAttribute("vi:alignment-col"));
   		ASTElement length = parameter3.createAndAppend("number");
   			length.setAttribute("text",xsElement.getAttribute("vi:physical-field-length"));
   		plus = plus.wrap("plus");
   		ASTElement tagClose = plus.createAndAppend("string");
   				tagClose.setAttribute("text","</".concat(nameSql).concat(">"));  		   		
   						   
   		directive.setXMLDescription("logic-model", elem.serialize());				
		
		return directive;
	} 
	
	/*---------------------------------------------------------------------------------------*/
	
	private Vertex buildChildSum
		(
		ASTElement 			xsElement, 
		VertexNameGenerator nameGenerator,
		Vertex 				prevVertex
		)
	{  
		// Models the declaration "StringBuffer sb = new StringBuffer()"; the type and new-class
		// are both named by StringBuffer's class name.
		ASTElement elem = xsElement.createElement("eq-assign");  	
  		ASTElement lhsSb   =  elem.createAndAppend("lhs");
  		ASTElement rhsSb   =  elem.createAndAppend("rhs");   			
   			
   			ASTElement elemTypeSb = lhsSb.createAndAppend("type-declaration");
   				elemTypeSb.setAttribute("text",StringBuffer.class.getName());
   				elemTypeSb.setAttribute("type",StringBuffer.class.getName());
   				
   			// Each append made later deep-clones this identifier, so every append model targets
   			// the same sb and holds its own copy of the node.
   			ASTElement elemVarSb = lhsSb.createAndAppend("identifier");  	
   				elemVarSb.setAttribute("text",SB);
   				elemVarSb.setAttribute("type", StringBuffer.class.getName());   			
  			
   			ASTElement elemSb = rhsSb.createAndAppend("new-class");			 													
	  			elemSb.setAttribute("text",StringBuffer.class.getName());
	  			elemSb.setAttribute("type", StringBuffer.class.getName());
	  			elemSb.setAttribute("data-type", "resolved-classifier");
   					   			
		Vertex lastVertex = null;
    	//start calculating elements until the logic-model section is complete.
    	Vertex vertexVar = addInstanceVariable(elem,prevVertex,OntClass.VARIABLE,nameGenerator);
   		if (vertexVar != null)
   		{
   			// The declaration follows the xml- method vertex (prevVertex) in sequence, and the
   			// appends follow the declaration.
   			prevVertex.addEdge(OntProperty.NEXT_IN_SEQUENCE, vertexVar);
   			buildModel(rhsSb, vertexVar, nameGenerator);	   			
   			lastVertex = walkAndBuildChldSum(xsElement,elemVarSb,nameGenerator,vertexVar,"");
   		}	
   		return lastVertex;
	}

	/*---------------------------------------------------------------------------------------*/
	
	private Vertex walkAndBuildChldSum
		(	
		ASTElement 			xsElement, 
		ASTElement 			elemVarSb,
		VertexNameGenerator nameGenerator,
		Vertex 				prevVertex,
		String				indent
		) 
	{	 
		// Returns the last vertex of the chain built so far, so the caller or an outer recursion
		// can continue the sequence from it; nodes that add nothing return prevVertex itself.
		Vertex result = prevVertex;
		if ( (xsElement.testName("element")) 
			&& (!xsElement.hasAttribute("vi:field-occurs")) 
			&& (!xsElement.getAttribute("vi:field-type").equals("filler")) )
		{			
			// Tag name: the filtered schema name lowercased, with underscores turned into dashes,
			// e.g. a filtered "CUST_NAME" becomes "cust-name".
			String nameSql = _customDatabaseNaming.filterMethodName(null,xsElement.getAttribute("name")).toLowerCase().replace("_", "-");

			// if this is a branch    				
			if (xsElement.getFirstChild("complexType") != null)
			{							
      			ASTElement elem = xsElement.createElement("variable_calculation");	 
    			Vertex directive1 = 
    				getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID(nameSql));
    				prevVertex.addEdge(OntProperty.NEXT_IN_SEQUENCE,directive1);
				
	  				ASTElement appendSb    = elem.createAndAppend("dot");	  					   
	   				appendSb.appendChild(elemVarSb.clone(true));
 	   			ASTElement methodSb   = appendSb.createAndAppend("method");
		   			methodSb.setAttribute("text","append");
		   		ASTElement methodSbParameter = methodSb.createAndAppend("string");
	   				// Example: indent "   " and tag "rec" give the argument "   <rec>&nl;".
	   				methodSbParameter.setAttribute("text",indent.concat("<").concat(nameSql).concat(">&nl;")); 
	   			methodSbParameter.wrap("parameter"); 
	   			
         		directive1.setXMLDescription("logic-model", elem.serialize());	
         		result = directive1; 
	  			
	   			for (ASTElement xsDescendant: xsElement.getChildren())
    			{
     				// skip dynamically resolved choices
     				if (!xsDescendant.getAttribute("vi:choice-mode").equals("dynamic"))
     				{
     					// Each child starts its chain from the previous child's last vertex, so
     					// the appends follow document order.
     					result = walkAndBuildChldSum(xsDescendant,elemVarSb,nameGenerator,result,indent.concat("   "));
     				}
    			}
     			
   				ASTElement elem1 = xsElement.createElement("variable_calculation");	 
     				Vertex directive2 = 
     					getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID(nameSql));
       					// The closing tag is linked after whatever the children appended last, or
       					// after the opening tag when they added nothing.
       					result.addEdge(OntProperty.NEXT_IN_SEQUENCE, directive2);
     					ASTElement appendSb2    = elem1.createAndAppend("dot");	
     						appendSb2.appendChild(elemVarSb.clone(true)); // deep clone of the lhs sb -- as a parameter
     					ASTElement methodSb2   = appendSb2.createAndAppend("method");
       						methodSb2.setAttribute("text","append");
       					ASTElement methodSbParameter2 = methodSb2.createAndAppend("string");
       						methodSbParameter2.setAttribute("text",indent.concat("</").concat(nameSql).concat(">&nl;"));
       					methodSbParameter2.wrap("parameter");
       							        		
          			directive2.setXMLDescription("logic-model", elem1.serialize());	  				   			
          			result = directive2;	     						
			}		
			else
			{
      			// A leaf appends indent + xml-NAME() + "&nl;", calling the leaf's own xml- method,
      			// so it reuses the raw schema name exactly as walkAndBuildXmlMethods defined it.
      			ASTElement elem = xsElement.createElement("variable_calculation");	 	
	   				Vertex directive1 = 
	   					getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID(nameSql));
		    				prevVertex.addEdge(OntProperty.NEXT_IN_SEQUENCE, directive1);
		    					ASTElement appendSb    = elem.createAndAppend("dot");	  					   
		    		   				appendSb.appendChild(elemVarSb.clone(true));
		    	   			ASTElement methodSb   = appendSb.createAndAppend("method");
		    			   		methodSb.setAttribute("text","append");
		    			   	ASTElement methodSbParameter = methodSb.createAndAppend("string");
		    		   		  methodSbParameter.setAttribute("text",indent); 
		    		   		methodSbParameter.wrap("parameter");
		    					
		    		   		// The wraps turn the indent string into (indent plus xml-NAME()) and
		    		   		// then into that sum plus the "&nl;" string, inside the append
		    		   		// parameter.
		    		   		ASTElement plus = methodSbParameter.wrap("plus");
              					ASTElement call    = plus.createAndAppend("executable-identifier"); 	
              					plus = call.wrap("plus");
              					ASTElement string    = plus.createAndAppend("string"); 	              								                   				
           				    		call.setAttribute("text","xml-".concat(xsElement.getAttribute("name")));
				    		string.setAttribute("text","&nl;");
				directive1.setXMLDescription("logic-model", elem.serialize());
				result = directive1;		    		
			}								
		}
		else if (xsElement.testName("choice"))
		{			
  			ASTElement elem = xsElement.createElement("variable_calculation"); 			
  			Vertex directive = 
  				getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID("choice"));
  				result = directive;
     			prevVertex.addEdge(OntProperty.NEXT_IN_SEQUENCE, directive);

     			ASTElement appendSb    = elem.createAndAppend("dot");	 	   									
     				appendSb.appendChild(elemVarSb.clone(true));
	   			ASTElement methodSb   = appendSb.createAndAppend("method");
	  				methodSb.setAttribute("text","append");
	  			ASTElement methodSbParameter = methodSb.createAndAppend("string");
        			methodSbParameter.setAttribute("text","<choice>&nl;"); 
        		methodSbParameter.wrap("parameter");
        		directive.setXMLDescription("logic-model", elem.serialize());
      		
     			for (ASTElement xsDescendant: xsElement.getChildren())
				{
     				// skip dynamically resolved choices
     				if (!xsDescendant.getAttribute("vi:choice-mode").equals("dynamic"))
     				{
     					result = walkAndBuildChldSum(xsDescendant,elemVarSb,nameGenerator,result,indent.concat("   "));
     				}
				}
     				
   				ASTElement elem1 = xsElement.createElement("variable_calculation");	 			
   	   			Vertex directive1 = 
					getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID("choice"));
   	   			result.addEdge(OntProperty.NEXT_IN_SEQUENCE, directive1);
    						
				ASTElement appendSb2 = elem1.createAndAppend("dot");
	    			appendSb2.appendChild(elemVarSb.clone(true));
    			ASTElement methodSb2 = appendSb2.createAndAppend("method");
    				methodSb2.setAttribute("text","append");
    			ASTElement methodSbParameter2 = methodSb2.createAndAppend("string");
        			methodSbParameter2.setAttribute("text","</choice>&nl;");
        		methodSbParameter2.wrap("parameter");
   				
    			directive1.setXMLDescription("logic-model", elem1.serialize());
    			result = directive1;
	 		}
		else // walk down but do not create code
		{
			// Sequences, complexTypes, and repeating or filler elements add no code; their
			// children keep the current indent, so these layers do not deepen the nesting.
			for (ASTElement xsDescendant: xsElement.getChildren())
  			{
   				// skip dynamically resolved choices
   				if (!xsDescendant.getAttribute("vi:choice-mode").equals("dynamic"))
   				{
   					result = walkAndBuildChldSum(xsDescendant,elemVarSb,nameGenerator,result,indent);
   				}
  			}
		}
		return result;
	}     
	
	/*---------------------------------------------------------------------------------------*/
	
	protected Vertex addConstructor
		(
		Vertex				vertexClassifier,
		ASTElement			elem,
		VertexNameGenerator	nameGenerator
		) 
	{
		// The constructor is a method named after the class, with no return type and no
		// parameters; the classifier calls it on construction.
		Vertex vertexConstructor = defineDataMethodVertex(vertexClassifier.getBaseName(), vertexClassifier,null,0);
				vertexClassifier.addEdge(OntProperty.CALLS_ON_CONSTRUCTION,vertexConstructor);				
		// Returns the last setter-call vertex, or the constructor itself when no element has an
		// initial value.
		return walkAndAddConstructorMethodCalls(elem,vertexConstructor,nameGenerator);
	}	
	
	/*---------------------------------------------------------------------------------------*/ 
	
	private Vertex walkAndAddConstructorMethodCalls
		(
		ASTElement			xsElement,
		Vertex				startVertex,
		VertexNameGenerator	nameGenerator
		) 
	{	
		Vertex vertexPrev = startVertex;			
		
		// Only named, non-filler elements with a vi:initial-value get a setter call; names ending
		// in "-ORIG" are left out because their accessors are shared with the stripped name.
		if ( (xsElement.testName("element")) 
			& (!xsElement.getAttribute("vi:field-type").equals("filler")) 
			&& (!xsElement.getAttribute("name").endsWith("-ORIG"))
			&& (xsElement.hasAttribute("vi:initial-value")) )
		{
    		// Models the call set-NAME(value); its single parameter is filled below.
    		ASTElement assignment = _ast.createElement("variable_calculation");
    	    	ASTElement method = assignment.createAndAppend("method");
    	    		ASTElement paramter= method.createAndAppend("parameter");
				    		method.setAttribute("text","set-"+xsElement.getAttribute("name"));
			ASTElement value;
			String initialValue	= xsElement.getAttribute("vi:initial-value");
			// Example: a 250-character value first builds sb-NAME and its appends in the chain,
			// then passes sb-NAME.to-string() as the argument.
			if (initialValue.length() > _INITAL_VALUE_MAX_LENGTH_)
			{	
				String varName = xsElement.getAttribute("name");	
				vertexPrev = chunkVertexString(initialValue,vertexPrev,varName,nameGenerator);
				
				ASTElement dot = paramter.createAndAppend("dot");	   
				ASTElement identifier = dot.createAndAppend("identifier");
				ASTElement methodSb = dot.createAndAppend("method");   
					   							
					identifier.setAttribute("text",SB.concat("-").concat(varName));					  													
					methodSb.setAttribute("text","to-string");
   			}
			else
			{
         		value = null;
         		// int and double fields take the initial value as a number literal; every other
         		// type takes it as a string literal.
         		if (xsElement.getAttribute("vi:field-type").equals("int"))
         		{
           				value = paramter.createAndAppend("number");
         		}					        			
         		else if (xsElement.getAttribute("vi:field-type").equals("double"))
         		{
           				value = paramter.createAndAppend("number");
         		}        
         		else
         		{
           				value = paramter.createAndAppend("string");
         		}
         		value.setAttribute("text",initialValue);
        	}
			// The directive gets a fresh ID derived from the setter name, so two elements with the
			// same name get their own vertex.
			Vertex cdVertex = getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE,nameGenerator.getNextID(method.getAttribute("text")));
  				// The directive receives this call as its model, and the call assigns the model's
  				// relations to the directive itself.
  				cdVertex.setXMLDescription("logic-model", getLocalLogicXMLAndAssignRelations(assignment,cdVertex));
			vertexPrev.addEdge(OntProperty.NEXT_IN_SEQUENCE, cdVertex);
			vertexPrev = cdVertex;
		}
		
		// Visiting children in order and threading vertexPrev keeps the setter calls in document
		// order within the constructor's sequence.
		for (ASTElement child: xsElement.getChildren())
		{
			if (!child.getAttribute("vi:choice-mode").equals("dynamic")) 
			{
				vertexPrev = walkAndAddConstructorMethodCalls(child,vertexPrev,nameGenerator);
			}
		}
		return vertexPrev;   		
	}	
	
	/*---------------------------------------------------------------------------------------*/ 	
	
	private Vertex chunkVertexString
		(
		String				initialValue,
		Vertex				startVertex,
		String				varName,
		VertexNameGenerator	nameGenerator
		)
	{
		// The buffer declaration comes first in the chain, and each chunk append follows it.
		Vertex vertexPrev = startVertex;
		vertexPrev = addStringBufferInitializer(vertexPrev,varName,nameGenerator);		
		
		// Integer division gives the number of full chunks, e.g. 250 / 100 = 2.
		int rows = (initialValue.length() / _INITAL_VALUE_MAX_LENGTH_);
		String text;
		for (int row = 0; row < rows; row++)
		{
			// Row 0 takes [0,100) and row 1 takes [100,200).
			text = initialValue.substring(row * _INITAL_VALUE_MAX_LENGTH_,(row+1) * _INITAL_VALUE_MAX_LENGTH_);
			vertexPrev = addInitialValueConcatVertex(row,text,vertexPrev,varName,nameGenerator);			
		}
		// The remainder goes last, e.g. [200,250) for 250 characters. For a length that is an
		// exact multiple, such as 200, the remainder is empty and an empty string is appended.
		text = initialValue.substring(rows * _INITAL_VALUE_MAX_LENGTH_);		
		vertexPrev = addInitialValueConcatVertex(rows + 1,text,vertexPrev,varName,nameGenerator);		
		return vertexPrev;		
	}

	/*---------------------------------------------------------------------------------------*/
	
	private Vertex addStringBufferInitializer(Vertex startVertex, String varName, VertexNameGenerator nameGenerator)
	{
		Vertex vertexPrev = startVertex;		
		// Models "StringBuffer sb-NAME = new StringBuffer()" for one field's initial value.
		ASTElement elem = _ast.createElement("eq-assign");  	
  	   		ASTElement lhsSb   =  elem.createAndAppend("lhs");
      		ASTElement rhsSb   =  elem.createAndAppend("rhs");

   			ASTElement elemTypeSb = lhsSb.createAndAppend("type-declaration");
   				elemTypeSb.setAttribute("text",StringBuffer.class.getName());
   				elemTypeSb.setAttribute("type",StringBuffer.class.getName());

   			ASTElement elemVarSb = lhsSb.createAndAppend("identifier");
   				elemVarSb.setAttribute("text",SB.concat("-").concat(varName)); 
   				elemVarSb.setAttribute("type", StringBuffer.class.getName());   			
  			
   			ASTElement elemSb = rhsSb.createAndAppend("new-class");			 													
	  			elemSb.setAttribute("text",StringBuffer.class.getName());
	  			elemSb.setAttribute("type", StringBuffer.class.getName());
	  			elemSb.setAttribute("data-type", "resolved-classifier");
   					   			
  			
  			// When addInstanceVariable yields no vertex, the chain is left as it was and the start
  			// vertex is returned.
  			Vertex vertexVar = addInstanceVariable(elem,vertexPrev,OntClass.VARIABLE,nameGenerator);
   			if (vertexVar != null)
   			{
   				vertexPrev.addEdge(OntProperty.NEXT_IN_SEQUENCE, vertexVar); 
   				buildModel(rhsSb, vertexVar, nameGenerator);
   				vertexPrev = vertexVar;
   			}
   			
   		return vertexPrev;			
	}
	
	/*---------------------------------------------------------------------------------------*/
	
	private Vertex addInitialValueConcatVertex
		(
		int					row,
		String				text, 
		Vertex				startVertex,
		String				varName,
		VertexNameGenerator	nameGenerator
		)
	{ 			
		Vertex vertexPrev = startVertex;
		Vertex directive = 
			getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID(SB + varName ));
				vertexPrev.addEdge(OntProperty.NEXT_IN_SEQUENCE, directive);			
		
			
   		// Models sb-NAME.append("chunk") for one slice of the initial value.
   		ASTElement elem = _ast.createElement("variable_calculation");
   	   	ASTElement dot = elem.createAndAppend("dot");
   	   		ASTElement elemVarSb = dot.createAndAppend("identifier");
   	   		ASTElement method 	= dot.createAndAppend("method");

   	   			elemVarSb.setAttribute("text",SB.concat("-").concat(varName));
   	   			method.setAttribute("text","append");   			
   			ASTElement paranmeter = method.createAndAppend("parameter");
   				ASTElement string = paranmeter.createAndAppend("string");
   					string.setAttribute("text",text);
   					directive.setXMLDescription("logic-model", elem.serialize());
   					// Setting the local variable has no effect outside the method; callers
   					// continue the chain from the returned directive.
   					vertexPrev = directive;
   					
   		 return directive;
   				
	}
		
	/*---------------------------------------------------------------------------------------*/

	private void addAccessMethods(Vertex classifier, ASTElement xsStart, boolean addImplementation) 
	{
		// With the implementation, the class gets a StringBuffer field "content", keyed
		// "<class>.content", that all positional accessors read and write.
		if (addImplementation)
		{
			Vertex field 	= getLocalGraph().findOrCreateVertex(OntClass.FIELD,classifier.getBaseName() + '.' + "content");			
				field.addProperty(VertexProperty.VARIABLE_NAME, "content");
				
				Vertex buffer	= getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER,StringBuffer.class.getName());				
					buffer.addProperty(VertexProperty.MODIFIER, "predefined");
					buffer.addProperty(VertexProperty.MODIFIER, "resolved-classifier");
					field.addEdge(OntProperty.DATA_TYPE_DEFINED_BY,buffer);									
					field.addEdge(OntProperty.VARIABLE_DEFINED_BY,classifier);
					
					Vertex cdInit = getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE,field.getBaseName());				
						field.addEdge(OntProperty.VALUE_CALCULATED_BY,cdInit);												
						// The field's value comes from initialize-Field(size), where size is the
						// element's vi:physical-total-size.
						cdInit.setXMLDescription("logic-model", getStringInitializer(xsStart.getAttribute("vi:physical-total-size")));
		}
		
		// add the accessors of all elements belonging to this top element
		String top = xsStart.getAttribute("name");
		// Scans every element of the whole schema, not just xsStart's subtree, and keeps those
		// whose vi:top-element equals xsStart's name.
		for (ASTElement xsDescendant: _xsd.getDocumentElement().getDescendantsOrSelf(new String[] { "element" }))
		{
			if (xsDescendant.getAttribute("vi:top-element").equals(top))
			{
				// A fresh list is passed on each call.
				addAccessMethods(xsDescendant,classifier,addImplementation,new ArrayList<String>());					
			}
		}
	}
	
	/*---------------------------------------------------------------------------------------*/	

	private void addAccessMethods
		(
		ASTElement 			xsElement, 
		Vertex 				classifier, 
		boolean 			addImplementation,
		ArrayList<String>	accessorList
		)
	{		 
		// Every named, non-filler element qualifies, including repeating ones; their repetition
		// shows up as extra int parameters.
		if ( (xsElement.testName("element")) 
			&& (xsElement.hasAttribute("name"))
			&& (!xsElement.getAttribute("vi:field-type").equals("filler")))
		{
			// The dimension counts the repeating levels at and above the element, e.g. a plain
			// field inside one occurs group has dimension 1.
			ASTElement[] xsFields = getAncestorFields(xsElement);
   			int dimension = xsFields.length;
   			String baseName = xsElement.getAttribute("name");	
   				// "-ORIG" is stripped so that, for example, "AMT-ORIG" maps to the same
   				// set-/get-/ref-AMT accessors as "AMT".
   				if (baseName.endsWith("-ORIG"))
   				{
   					baseName = StringUtils.substringBeforeLast(baseName,"-ORIG");
   				}
   						
   				
 			// if the key is not in the list create the getter
 			if (!accessorList.contains(baseName + dimension))
 			{				 				
				// The key joins name and dimension, e.g. "AMT1", so the same name at another depth
				// counts as a different entry.
				accessorList.add(baseName + dimension);
				String type = getJavaTypeFromSchema(xsElement);       			
											
  				// The setter returns void and takes a parameter vertex "<setter>.data" typed by
  				// the schema-derived type.
  				Vertex setter	 = defineDataMethodVertex("set-"+baseName, classifier,"void",dimension);
				if (setter != null)
				{
           			Vertex parameter = getLocalGraph().findOrCreateVertex
           				(OntClass.PARAMETER, setter.getBaseName() + ".data");
           			Vertex vertexType = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, type);           	   		
   						   
   						vertexType.addProperty(VertexProperty.MODIFIER, "resolved-classifier");
           		   		parameter.addEdge(OntProperty.DATA_TYPE_DEFINED_BY,vertexType); 
   						parameter.addProperty(VertexProperty.MODIFIER, "predefined");
           		   		parameter.addProperty(VertexProperty.VARIABLE_NAME, "data");
           		   		setter.addEdge(OntProperty.NEXT_PARAMETER,parameter);					
					
   					Vertex getter 	= null;
   					Vertex ref		= null;
   					
					// The getter returns the schema type, and ref returns the TransferObject type;
					// both use the same dimension.
					getter = defineDataMethodVertex("get-"+baseName, classifier,type,dimension);			
					ref	   = defineDataMethodVertex("ref-"+baseName, classifier,"at.vaeb.hausprg.common.base.TransferObject",dimension);

  			  		addParameterList(ref,dimension);    
 					addParameterList(getter,dimension);          		   		
           			addParameterList(setter,dimension);
       		
					// Bodies are added only for data classes; interface and declaration-only calls
					// stop at the signatures.
					if (addImplementation)	
					{ 			
						if (ref != null)
						{
             				// ref returns the result of a get-transfer-object positional access on
             				// content.
             				Vertex ret = getLocalGraph().findOrCreateVertex(OntClass.RETURN,ref.getBaseName()); 	
                 				ref.addEdge(OntProperty.NEXT_IN_SEQUENCE, ret);					    				  	
   			                	Vertex cdRef = addPositionalContentAccessVertex(ret,"get-transfer-object",xsElement,xsFields);
   			                	ret.addEdge(OntProperty.VALUE_CALCULATED_BY,cdRef);
						}
							           				     							
           				if (getter != null)
           				{
           					// This logging step returns the same vertex, so the getter is
           					// unchanged.
           					getter = addDatabaseLogging(xsElement,getter,"log-Database-Read-Access");			       				
           		   				
   			           	   	Vertex ret = getLocalGraph().findOrCreateVertex(OntClass.RETURN,getter.getBaseName()); 
   			           		    getter.addEdge(OntProperty.NEXT_IN_SEQUENCE, ret);					    				  	
 			       		           		    	// The getter's return is computed by
 			       		           		    	// read-positional-content; the directive is keyed by
 			       		           		    	// and held by the getter.
 			       		           		    	Vertex cdGetter = addPositionalContentAccessVertex(getter,"read-positional-content",xsElement,xsFields);
 			       		           		    		ret.addEdge(OntProperty.VALUE_CALCULATED_BY,cdGetter);
           				 }
     						
   				   		// The setter body is one write-positional-content directive that follows
   				   		// the setter in sequence.
   				   		Vertex cdSetter = addPositionalContentAccessVertex(setter,"write-positional-content",xsElement,xsFields);
      						setter.addEdge(OntProperty.NEXT_IN_SEQUENCE, cdSetter);					    				  	
   	       				cdSetter = addDatabaseLogging(xsElement,cdSetter,"log-Database-Write-Access");							
            		}	   					
   				}
  				else
  				{
  					CoreLogger.info("addAccessMethods/setter returned null : " + xsElement);
  				}
 			}			 			
 		} 		
	}

	/*---------------------------------------------------------------------------------------*/	
	
	// database logging is disabled: the given vertex is returned unchanged
	private Vertex addDatabaseLogging(ASTElement xsElement, Vertex prevVertex,String name) 
	{
		return prevVertex;
	}

	/*---------------------------------------------------------------------------------------*/
	
	private Vertex addPositionalContentAccessVertex
		(
		Vertex 		methodVertex, 
		String 		methodName, 
		ASTElement 	xsElement,
		ASTElement[]	xsFields
		) 
	{
	 	// The directive is keyed by the given vertex's base name and held by it, so the method, or
	 	// ref's return vertex, owns its access model.
	 	Vertex cdAccessor = getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, methodVertex.getBaseName());
 	 		cdAccessor.setXMLDescription("logic-model", getVsamAccessor(xsElement,methodName,xsFields));
			cdAccessor.addEdge(OntProperty.HELD_BY,methodVertex);
		return cdAccessor;
	}
	
	/*---------------------------------------------------------------------------------------*/	

	private String getJavaTypeFromSchema
		(
		ASTElement xsElement
		)
	{
		// Maps vi:field-type to a parameter or return type: int and double map to primitives,
		// IDataObject and Transfer-Object to the base types, and anything else to
		// java.lang.String.
		String type = "java.lang.String"; 
    	if (xsElement.getAttribute("vi:field-type").equals("int"))
    	{        		
       	    type = "int";
    	}
    	else if (xsElement.getAttribute("vi:field-type").equals("double"))
    	{
     	  	type = "double";
    	}
    	else if (xsElement.getAttribute("vi:field-type").equals("IDataObject"))
    	{
      	  	type = "at.vaeb.hausprg.common.base.IDataObject";
    	}
    	else if (xsElement.getAttribute("vi:field-type").equals("Transfer-Object"))
    	{
      	  	type = "at.vaeb.hausprg.common.base.TransferObject";
    	}
		return type;
	}
	
	/*---------------------------------------------------------------------------------------*/ 	

	private ASTElement getStringInitializer(String size)
	{
		// Builds a standalone model initialize-Field(size) that sets up the content buffer.
		ASTDocument dom = new ASTDocument("variable_calculation");
  			ASTElement elem = dom.getDocumentElement();
 	  		ASTElement method = elem.createAndAppend("method");
 	  				method.setAttribute("text","initialize-Field");
 	  				ASTElement param2 = method.createAndAppend("parameter");
 	  					ASTElement start = param2.createAndAppend("number");
 	  						start.setAttribute("text",size);	
 		return elem;
	}	
	
	/*---------------------------------------------------------------------------------------*/
	
	private ASTElement getVsamLogAccessor(ASTElement xsRootElement, ASTElement xsElement, String logName, ASTElement[] xsFields) 
	{
 		// Builds logName(label, name, read accessor): the label is vi:database-read for reads,
 		// otherwise vi:database-create or vi:database-update taken from the root element, chosen
 		// by which attribute xsElement has; if neither applies, the string gets no text.
 		ASTDocument dom = new ASTDocument("variable_calculation");
 		
 			ASTElement elem = dom.getDocumentElement();
 	  		ASTElement method = elem.createAndAppend("method");
 	  				method.setAttribute("text",logName);
 	  		ASTElement logParam = method.createAndAppend("parameter");
 	  			logParam = logParam.createAndAppend("string");
 	  				if (logName.equals("log-Database-Read-Access"))
 	  				{
 	  					logParam.setAttribute("text", xsRootElement.getAttribute("vi:database-read"));
 	  				}
 	  				else if (xsElement.hasAttribute("vi:database-create"))
 	  				{
 	  					logParam.setAttribute("text", xsRootElement.getAttribute("vi:database-create"));
 	  				}
 	  				else if (xsElement.hasAttribute("vi:database-update"))
 	  				{
 	  					logParam.setAttribute("text", xsRootElement.getAttribute("vi:database-update"));
 	  				}
  	  		
 	  		ASTElement nameParam = method.createAndAppend("parameter");
 	  			nameParam = nameParam.createAndAppend("string");
 	  				nameParam.setAttribute("text", xsElement.getAttribute("name"));
 	  
 	  		ASTElement accessorParam = method.createAndAppend("parameter");
 	  			ASTElement accessor = getVsamAccessor(xsElement,"read-positional-content",xsFields);
 	  			int arrayMethod = 0;
 	  			if (accessor != null)
 	  			{
 	  				// For int fields the read call sits inside value(...), so the named call is
 	  				// looked up before its initializers are counted.
 	  				accessor = accessor.getFirstNamedDescendantOrSelf("text","read-positional-content");
 	  				if (accessor != null)
 	  				{
 	  					// getVsamAccessor adds exactly two initializers when the element has
 	  					// repeating levels, so this count is 1 then and 0 otherwise.
 	  					arrayMethod = accessor.getDescendantsOrSelf(new String[] {"initializer"}).size()/2; // two initializers
 	  					accessorParam.appendChild(accessorParam.importElement(accessor,true));
 	  				}
 	  			}
 			
 		for (int p = 0; p < arrayMethod; p++)		 			
 		{			 			
			// Each pass builds for (int pN = 0; pN < occurs; pN++) using xsFields[p], the
			// innermost repeating level first, and moves the method into its body.
			ASTElement forElement = generateFor(method,"p" + (p + 1) ,xsFields[p].getAttribute("vi:field-occurs"));
		 	// The loop goes in the method's old place: it is inserted first, then the method is
		 	// detached, appended to the loop and wrapped in a body element.
		 	method.getParent(new String[0]).insertBefore(forElement,method);
		 	method.detachFromParent();
		 	forElement.appendChild(method);
		 	method.wrap("body");
	 	}
 		 							
 		return elem;				 	  		
	}

	/*---------------------------------------------------------------------------------------*/
	
	private ASTElement getVsamAccessor(ASTElement xsElement, String name, ASTElement[] xsFields) 
	{
 		// Builds name(content[, data], column, length, index and stride initializers, usage); the
 		// data argument appears only for write-positional-content.
 		ASTDocument dom = new ASTDocument("variable_calculation");
 		
  			ASTElement elem = dom.getDocumentElement();
 	  		ASTElement method = elem.createAndAppend("method");
 	  			method.setAttribute("text",name);
 	  			ASTElement contentParam = method.createAndAppend("parameter");
 	  				contentParam = contentParam.createAndAppend("identifier");
 	  					contentParam.setAttribute("text","content"); 	  
 
 	  		ASTElement identifier = null;		 	  
 	  		if (name.equals("write-positional-content"))
 	  		{
 		 	  	ASTElement dataParam = method.createAndAppend("parameter");
 	  				identifier = dataParam.createAndAppend("identifier");
 	  					identifier.setAttribute("text","data");
 	  		}
 	  					
 	  		// An int read or transfer-object access is wrapped as value(...) typed int, and an int
 	  		// write passes text(data, physical length) instead of the raw data.
 	  		if (xsElement.getAttribute("vi:field-type").equals("int"))
 	  		{
 	  			if (name.equals("read-positional-content") || name.equals("get-transfer-object"))
 	  			{
  	  				ASTElement method2 = method.wrap("parameter");
 	  					method2 = method2.wrap("method");
 	  						method2.setAttribute("text","value");
 	  						method2.setAttribute("type","int");
 	  			}
 	  			else if (name.equals("write-positional-content"))
 	  			{
 	  				identifier = identifier.wrap("parameter");	  					
 	  					identifier = identifier.wrap("method");
 	  					identifier.setAttribute("text","text");
 	  					identifier.setAttribute("type","java.lang.String");
 	  					identifier.setAttribute("data-type", "resolved-classifier");
 	  				ASTElement paramSize= identifier.createAndAppend("parameter");
 						ASTElement size = paramSize.createAndAppend("number");
 	  						size.setAttribute("text",xsElement.getAttribute("vi:physical-field-length"));
 	  			} 	   			
 	  		}	 
 	  		else if (xsElement.getAttribute("vi:field-type").equals("double"))
 	  		{ 	  			
  	  			// A double read is wrapped as real-Value(...). A double write passes format(data,
  	  			// vi:field-print-format); the data sits inside two parameter layers.
  	  			if (name.equals("read-positional-content"))
 	  			{
  	  				ASTElement method2 = method.wrap("parameter");
 	  					method2 = method2.wrap("method");
 	  						method2.setAttribute("text","real-Value");
 	  						method2.setAttribute("type","double");
 	  			}
 	  			else if (name.equals("write-positional-content"))
 	  			{
 	  				identifier = identifier.wrap("parameter");	  					
	  					identifier = identifier.wrap("parameter").wrap("method");  					
		  					identifier.setAttribute("text","format");
		  				ASTElement parm2 = identifier.createAndAppend("parameter");
		  					ASTElement format = parm2.createAndAppend("string");
		  						format.setAttribute("text", xsElement.getAttribute("vi:field-print-format"));
 			}	   			
 	  		} 	  			 	  				 	  		
	
 		ASTElement startParam = method.createAndAppend("parameter");
 			ASTElement start = startParam.createAndAppend("number");
 				start.setAttribute("text",xsElement.getAttribute("vi:alignment-col"));

 		// With no repeating levels, the length is the element's physical total size and no
 		// initializers follow.
 		if (xsFields.length == 0) // this has no parent fields 
 		{		 			
 			ASTElement sizeParam = method.createAndAppend("parameter");
 			ASTElement size = sizeParam.createAndAppend("number");
 				size.setAttribute("text",xsElement.getAttribute("vi:physical-total-size"));
 		}

 		// now add the initializer
 		if (xsFields.length != 0)
 		{ 	
 	 		// With repeating levels, the length is one occurrence's physical field length,
 	 		// followed by an index array and a stride array.
 	 		ASTElement size = method.createAndAppend("parameter").createAndAppend("number");
 	 		size.setAttribute("text",xsElement.getAttribute("vi:physical-field-length"));
         		
         	ASTElement initializerIndex = null;	 
         	ASTElement initializerStride = null;
         	
         	initializerIndex = getInitializerAndAppendParameter(method,"int",1);
         	initializerStride = getInitializerAndAppendParameter(method,"int",1);          	
		 	
         	// The loop runs from the outermost level inward. Example with xsFields = [inner of
         	// length 10, outer of length 50]: the indexes are {p1, p2} and the strides {50, 10}.
         	for (int p = xsFields.length - 1; p >= 0; p--)
         	{
         		ASTElement ident = initializerIndex.createAndAppend("identifier");
		 	 		ident.wrap("parameter");
		 	 			ident.setAttribute("text","p" + (xsFields.length - p));	    			
				ASTElement length = initializerStride.createAndAppend("number");    			
				    length.wrap("parameter");
				    length.setAttribute("text",xsFields[p].getAttribute("vi:physical-field-length"));
         	}
 		}			 			 		
 	 		
 		// The vi:data-usage string is appended last, and only when the element has that attribute.
 		if (xsElement.hasAttribute("vi:data-usage"))
 		{
 			ASTElement usageParam = method.createAndAppend("parameter");
 	 		ASTElement usage = usageParam.createAndAppend("string");
 	 			usage.setAttribute("text",xsElement.getAttribute("vi:data-usage"));
 		}
 			 	
 	return elem;	
	}
	
	/*---------------------------------------------------------------------------------------*/
	
	private ASTElement generateFor(ASTElement method,String name, String end) 
	{
		// Models for (int name = 0; name < end; name++): initializer, condition and increment all
		// sit under left-parens, and the caller supplies the body.
		ASTElement result = method.createElement("for");
		ASTElement parens = result.createAndAppend("left-parens");
 			
			ASTElement initializer = parens.createAndAppend("type-declaration");
 				initializer.setAttribute("text","int");
 				initializer.setAttribute("type","int");
			initializer = initializer.wrap("lhs");
			ASTElement identifier = initializer.createAndAppend("identifier");
				identifier.setAttribute("text",name);
 			initializer = initializer.wrap("eq-assign");
 			ASTElement rhs = initializer.createAndAppend("number");
 				rhs.setAttribute("text","0");
 			rhs = rhs.wrap("rhs");
 		initializer = initializer.wrap("initializer");
 		
 		ASTElement condition = parens.createAndAppend("identifier");
 			condition.setAttribute("text",name);
		
 		condition = condition.wrap("lt");  
 			condition.createAndAppend("number").setAttribute("text",end);
		condition = condition.wrap("condition");
 		
		ASTElement increment = parens.createAndAppend("identifier");
 			increment.setAttribute("text",name);
  		increment = increment.wrap("plus-plus");  			
		increment = increment.wrap("increment");
			
		return result;		
	}
	
	/*---------------------------------------------------------------------------------------*/
	
	private ASTElement getInitializerAndAppendParameter(ASTElement method, String type, int dimension)
	{
		// Models an int[] array, with the initializer placed in a new-class marked by left-bracket
		// inside a parameter. It returns the initializer so the caller can append the array's
		// elements.
		ASTElement paramIndexes = method.createAndAppend("initializer");
    		ASTElement elem = paramIndexes.wrap("new-class");
    			elem.setAttribute("text",type);
    			elem.setAttribute("type",type);    			
	    		elem.createAndAppend("left-bracket");
    			elem = elem.wrap("parameter");
		return paramIndexes;
	}		   

	/*---------------------------------------------------------------------------------------*/ 

	private ASTElement[] getAncestorFields(ASTElement xsElement)
	{
		// Collects the repeating levels from the element itself up through its element ancestors,
		// innermost first. Example: a plain field in an occurs group nested in another occurs
		// group gives [inner group, outer group]; with no repeating level the array is empty.
		ArrayList<ASTElement> list = new ArrayList<>();
		ASTElement ancestor = xsElement;
		while (ancestor != null)
		{
			if (ancestor.hasAttribute("vi:field-occurs"))
			{
				list.add(ancestor); 
			}
			ancestor = ancestor.getFirstAncestor("element");
		}		
		
		return list.toArray(new ASTElement[0]);
	}

	/*---------------------------------------------------------------------------------------*/

	@Override
	protected void processAccessors(ASTElement root) 
	{
		// iterate through identifiers
		for (ASTElement elem : root.getDescendantsOrSelf(new String[] { "identifier" }))
		{
			// exclude data types
			if (elem.getParent(new String[] { "type-definition" }) != null)
			{
				continue;
			}
			
			// lookup and validate the member
			ASTElement xsElement = getSchemaElement(elem.getAttribute("text"));
			if (xsElement != null && !xsElement.getAttribute("vi:field-type").equals("filler") && !xsElement.getAttribute("vi:data-scope").equals("local"))
			{
				// A write: "X[i] = expr" becomes set-X(expr, i). The rhs is renamed to parameter
				// and moved to the end, the lhs is removed, and the brackets are added after the
				// value, matching the setter's value-first signature.
				if (elem.getParent(new String[] { "lhs" }) != null)
				{
					ASTElement lhs = elem.getParent(new String[] { "lhs" });
					if (lhs != null)
					{
						ASTElement assignment = lhs.getParent(new String[] { "eq-assign" });
						if (assignment != null)
						{
							ASTElement rhs = assignment.getFirstChild(new String[] { "rhs" });
							if (rhs != null)
							{
								rhs.renameElement("parameter");
								assignment.renameElement("method");
								assignment.setAttribute("text", "set-" + elem.getAttribute("text"));
								rhs.detachFromParent();
								assignment.appendChild(rhs);
								lhs.detachFromParent();
								
    		    	  	   	    moveBracesToParameters(elem,assignment);
								
	    	    	  	   	    addAccessorMethod (assignment,xsElement);
							}
						}
					}
				}
				else
				{
					// move braces to parameter list
					moveBracesToParameters(elem,elem);
					
					// wrap in method
					elem.renameElement("method");
					if (isExternalParameter(elem))
					{
						elem.setAttribute("text", "ref-".concat(elem.getAttribute("text")));
					}
					else
					{
						elem.setAttribute("text", "get-".concat(elem.getAttribute("text")));
					}  	    	    	  	   	    						
	    	    	addAccessorMethod (elem,xsElement);
				}			
			}
		}
		
	}

	/*---------------------------------------------------------------------------------------*/

	private boolean isExternalParameter(ASTElement startElem) 
	{
		// Returns true when the identifier's nearest parameter is by-reference, sits in an
		// initializer of a new TransferObject, or belongs to a method under a dot whose text is
		// "call" in any case.
		ASTElement elem = startElem;
		boolean result = false;
		
		// call(..) --- session.get(..) --- TransferObject (..)
		elem = elem.getParent(new String[] { "parameter" });
		if (elem != null)
		{
			if (elem.getAttribute("type").equals("by-reference"))
			{
				result = true;
			}
			else if (elem.getParent(new String[] { "initializer" }) != null)
			{
				ASTElement newClass = elem.getParent(new String[] { "initializer" }).getParent(new String[] { "new-class" });
				elem = (newClass != null) ? newClass : elem;
				if (newClass != null && elem.getAttribute("type").equals("at.vaeb.hausprg.common.base.TransferObject"))
				{
					result = true;
				}
			}
			if (result == false)
			{
				// If the initializer lookup found no new-class, elem still holds the parameter here.
				elem = elem.getParent(new String[] { "method", "executable-identifier" });
				if (elem != null)
				{
					elem = elem.getParent(new String[] { "dot" });
					if (elem != null)
					{
						result = elem.getAttribute("text").equalsIgnoreCase("call");
					}
				}
			}
		}
		return result;
	}

	/*---------------------------------------------------------------------------------------*/

	private void addAccessorMethod(ASTElement elem, ASTElement xsElement) 
	{
		// The receiver is the element's vi:top-element; when that is null, the name of its topmost
		// element ancestor is used instead.
		String topElement = xsElement.getAttribute("vi:top-element");
		if (topElement == null) 
		{
			ASTElement top = xsElement.getTopAncestor(new String[] { "element" });
			if (top != null)
			{
				topElement = top.getAttribute("name");
			}
		}
		
		// The call is wrapped in a dot that takes over the call's type and its comment, and the
		// top-element identifier is put first, giving TOP.get-X(...).
		ASTElement dot = elem.wrap("dot");
		if (elem.hasAttribute("type"))
		{
			dot.setAttribute("type", elem.getAttribute("type"));
		}
		if (elem.hasAttribute("comment")) 
		{
			dot.setAttribute("comment",elem.getAttribute("comment"));
			elem.removeAttribute("comment");
		}  	    	    			
		
		if (topElement != null)
		{
		 	ASTElement identifier = dot.createElement("identifier");
			dot.appendAsFirstChild(identifier);
			identifier.setAttribute("text", topElement);
		}
	}		

	/*---------------------------------------------------------------------------------------*/

	private void moveBracesToParameters(ASTElement elem, ASTElement assignment) 
	{
		// Every left-bracket child becomes a parameter appended to the target in its original
		// order, so the indexes follow any value already there.
		for (ASTElement brace : elem.getChildren(new String[] { "left-bracket" }))  	    	    	  	   	    		 
	       {
	       	brace.renameElement("parameter");
	    	brace.detachFromParent();
	    	assignment.appendChild(brace);
	       }
	}		
}
