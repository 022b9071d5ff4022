/*
 * Generates one XML Schema per compound-type vertex of the graph and writes it as
 * <target>/<name>.xsd. For each vertex, buildSchema collects the FIELD edge triples reached from
 * it and opens the zipped schema named after each target. From each schema it copies every element
 * whose create, read, update or delete attribute mentions the vertex, placing the copies under a
 * new element, complexType and choice. writeSchema then has XMLSchemaExpander mark locations and
 * sizes, and addSchemaRules merges an optional .xsr rule file that marks choice selectors and
 * exclusions. The inherited _xsd is the shared working tree: buildSchema replaces it and every
 * later step edits it, so a vertex must be built before it is written.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.schema.StaticVsamData;
import com.midadex.framework.schema.XMLSchemaBase;
import com.midadex.framework.schema.XMLSchemaExpander;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.walker.AbstractVertexWalkSelector;
import com.midadex.framework.vertex.walker.VertexWalker;
import com.midadex.framework.vertex.walker.WalkerContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SchemaGeneratorFromFlatFile extends XMLSchemaBase {
	private Graph _graph = null;
	private String _xsdSourceDirectory = null;
	private String _xsdTargetDirectory = null;
	private String _schemaRulesDir = null;
	private TimingUtilities tu = new TimingUtilities(false);
	

	public SchemaGeneratorFromFlatFile(Graph graph,String _xsdSourceDirectory,String _xsdTargetDirectory,String _schemaRulesDir){
		super(getXMLSchemaRoot());
		_graph = graph;
		this._xsdSourceDirectory = _xsdSourceDirectory;
		this._xsdTargetDirectory = _xsdTargetDirectory;
		this._schemaRulesDir = _schemaRulesDir;
	}
	
	
	/**
	 * Vertices whose build imported no fragment are not written.
	 */
	public void generate() throws ParserConfigurationException, SAXException, IOException{
		Iterator<Vertex> iter = _graph.getIterator(OntClass.COMPOUNDTYPE);
		while(iter.hasNext()){
			Vertex vertex = iter.next();
			tu.printElapsedTime("Processing VSAM Structure: "+vertex.getBaseName());
			if(buildSchema(vertex)){
				writeSchema(vertex);
			}
		}
	}
	
	private void addSchemaRules(Vertex vertex) throws FileNotFoundException, ParserConfigurationException, SAXException, IOException{
		if(_schemaRulesDir != null){
			// The name is appended straight to the directory, so the directory must end with a
			// separator: "rules/" and CUSTFILE give rules/CUSTFILE.xsr.
			File file = new File(_schemaRulesDir+vertex.getBaseName()+".xsr");
			ASTDocument schemaRulesDOM = null;
			if(file.exists()){
				schemaRulesDOM = new ASTDocument(new FileInputStream(file));
				ASTElement elem = schemaRulesDOM.getDocumentElement();
				if(elem != null){
					ASTElement xsSchema = _xsd.getDocumentElement();
					ASTElement xsElement = xsSchema.getFirstNamedChild("name",vertex.getBaseName(),"element");
					if(xsElement != null){
						ASTElement annotation = xsElement.createElement("annotation");
						ASTElement documentation = annotation.createAndAppend("documentation");
						// The rules tree is imported into documentation inside an annotation
						// placed first in the wrapper, so the written schema carries the rules,
						// and the choices are then read from that imported copy.
						xsElement.appendAsFirstChild(annotation);
						ASTElement viSchema = documentation.importElement(schemaRulesDOM.getDocumentElement(),true);
						documentation.appendChild(viSchema);
						ASTElement[] exclusionList = getExclusionList(viSchema);
						// Nested choices are found too, since descendants are searched and each is
						// handled separately.
						for(ASTElement viChoice : viSchema.getDescendantsOrSelf("vi:choice")){
							addDynamicVariableSelection(viChoice,exclusionList);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * For each vi:exclude under vi:exclusions, collects the alias names of the schema element
	 * whose vi:field-name equals its variable. A variable with no such element adds nothing, and
	 * no vi:exclusions gives an empty array.
	 */
	private ASTElement[] getExclusionList(ASTElement viSchema){
		ArrayList<ASTElement> list = new ArrayList<ASTElement>();
		ASTElement viExclusions = viSchema.getFirstChild("vi:exclusions");
		if(viExclusions != null){
			for(ASTElement viExclusion : viExclusions.getChildren("vi:exclude")){
				String name = viExclusion.getAttribute("variable");
				ASTElement xsElement = null;
				for(ASTElement xsItem : _xsd.getDescendantsOrSelf("element")){
					// The variable must match the field name exactly; only the first element
					// found is used.
					if(xsItem.getAttribute("vi:field-name").equals(name)){
						xsElement = xsItem;
						break;
					}
				}
				if(xsElement != null){
					for(ASTElement xsAlias : getAliasNames(xsElement)){
						list.add(xsAlias);
					}
				}
			}
		}
		return list.toArray(new ASTElement[0]);
	}
	
	
	/**
	 * Finds the schema element for the choice's variable and passes the choice to its
	 * copyAbsentAttributes. It then marks the tree once for each innermost case or otherwise,
	 * passing that case with its enclosing cases; allSelects holds the include names of the whole
	 * choice, gathered at any depth.
	 */
	private void addDynamicVariableSelection(ASTElement viChoice,ASTElement[] exclusionList){
		String name = viChoice.getAttribute("variable");
		ASTElement xsSelection = null;
		ArrayList<String> list = new ArrayList<String>();
		for(ASTElement viSelect : viChoice.getDescendantsOrSelf("vi:include")){
			list.add(viSelect.getAttribute("element"));
		}
		String[] allSelects = list.toArray(new String[0]);
		for(ASTElement xsDescendant : _xsd.getDescendantsOrSelf("element")){
			// As with exclusions, the choice variable must match the field name exactly.
			if(xsDescendant.getAttribute("vi:field-name").equals(name)){
				xsSelection = xsDescendant;
				xsDescendant.copyAbsentAttributes(viChoice);
				break;
			}
		}
		if(xsSelection != null){
			for(ASTElement viCase : viChoice.getDescendantsOrSelf("vi:case","vi:otherwise")){
				// Only cases that contain no further case or otherwise are processed; outer cases
				// reach walkAndMarkElements through the ancestor list.
				if(viCase.getFirstDescendant("vi:case","vi:otherwise") == null){
					addDynamicBehaviour(viCase.getAncestorsOrSelf("vi:case","vi:otherwise"),xsSelection,allSelects,exclusionList);
				}
			}
		}else{
			CoreLogger.warning("addDynamicVariableSelection/Unable to find selection : "+name);
		}
	}
	
	/**
	 * The first case in the list supplies the include names searched for, and an empty list does
	 * nothing. The walk always starts at the schema root, so the whole tree is visited for each
	 * case.
	 */
	private void addDynamicBehaviour(List<ASTElement> viCases,ASTElement xsSelection,String[] allSelects,ASTElement[] exclusionList){
		if(viCases.size() != 0){
			ArrayList<String> list = new ArrayList<String>();
			for(ASTElement viSelect : viCases.get(0).getDescendantsOrSelf("vi:include")){
				list.add(viSelect.getAttribute("element"));
			}
			String[] selects = list.toArray(new String[0]);
			
			walkAndMarkElements(_xsd.getDocumentElement(),selects,allSelects, null, viCases, null, exclusionList);
		}
	}
	
	/**
	 * Walks the subtree depth first. select and choiceValue are parameters, so a selection found
	 * on one element passes to its descendants only, never to its siblings or to later parts of
	 * the walk.
	 */
	private void walkAndMarkElements(ASTElement xsElement,String[] selects,String[] allSelects,String select,List<ASTElement> viCases,String choiceValue,ASTElement[] exclusionList){
		if(containedInList(xsElement,exclusionList)){
			xsElement.setAttribute("vi:exclude", "true");
		}
		if(xsElement.testName("element")){
			String name = xsElement.getAttribute("vi:field-name");
			// Matching is by substring: with selects {"REC-A"} a field named WS-REC-A-DATA
			// matches, and so would REC-AB.
			if(containsText(name,selects)){
				select = name;
				choiceValue = buildSelectString(viCases);
			}
		}
		if(choiceValue != null){
			// When an element was marked by a different selector in an earlier pass, its old
			// choice items are dropped first, so items from two selectors are not mixed.
			if(xsElement.hasAttribute("vi:choice-selector") && !xsElement.getAttribute("vi:choice-selector").equals(select)){
				xsElement.removeAttribute("vi:choice-items");
			}
			xsElement.setAttribute("vi:choice-selector", select);
			xsElement.addAttribute("vi:choice-items", choiceValue);
			for(ASTElement xsChild : xsElement.getChildren()){
				walkAndMarkElements(xsChild,selects,allSelects,select,viCases,choiceValue,exclusionList);
			}
		}else{
			for(ASTElement xsChild : xsElement.getChildren()){
				walkAndMarkElements(xsChild,selects,allSelects,select,viCases,choiceValue,exclusionList);
			}
		}
	}
	
	private boolean containedInList(ASTElement xsParent,ASTElement[] exclusionList){
		boolean result = false;
		for(ASTElement xsElement : exclusionList){
			if(xsElement.equals(xsParent)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	private boolean containsText(String name,String[] list){
		boolean result = false;
		for(String test : list){
			if(name.contains(test)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Sizes and start locations are marked before the rules are added, so the annotation added by
	 * addSchemaRules is not part of that walk.
	 */
	private void writeSchema(Vertex vertex) throws ParserConfigurationException, SAXException, IOException{
		File file = new File(_xsdTargetDirectory.concat("/").concat(vertex.getBaseName()).concat(".xsd"));
		FileUtilities.confirmParentFolderExists(file);
		PrintWriter out = new PrintWriter(file,"UTF-8");

		XMLSchemaExpander expander = new XMLSchemaExpander(_xsd);
		expander.markStartingLocationsAndSize(_xsd.getDocumentElement());
		addSchemaRules(vertex);
		_xsd.serialize(out);
		out.flush();
		out.close();		
	}
	
	/**
	 * Returns true only if at least one fragment was imported. With no triples, _xsd is not
	 * replaced and nothing is built.
	 */
	private boolean buildSchema(Vertex vertex) throws IOException{
		boolean found = false;
		VertexTriple[] triples = getHandle(vertex);
		if(triples.length != 0){
			_xsd = getXMLSchemaRoot();
			
			ASTElement xsElement = _xsd.getDocumentElement().createAndAppend("element");
			xsElement.setAttribute("name",vertex.getBaseName());
			ASTElement xsCompoundType = xsElement.createAndAppend("complexType");
			ASTElement xsChoice = xsCompoundType.createAndAppend("choice");
			ArrayList<String> list = new ArrayList<String>();
			// Several triples can lead to the same target, so names are kept once, in first-seen
			// order.
			for(VertexTriple triple : triples){
				Vertex targetVertex = triple.getTargetVertex();
				String fullName = targetVertex.getBaseName();
				if(!list.contains(fullName)){
					list.add(fullName);
				}
			}
			
			for(String fileName : list){
				// Dots in the name become folders: a.b.C is read from <source>/a/b/C.zip.
				File file = new File(_xsdSourceDirectory.concat("/").concat(fileName.replace(".","/")).concat(".zip"));
				try{
					tu.printElapsedTime("  Reading XML Schema : "+fileName);
					ZipInputStream zip = new ZipInputStream(FileUtilities.getByteArrayInputStream(file));
					// Only the first entry of the archive is parsed.
					zip.getNextEntry();
					ASTDocument xsd = new ASTDocument(zip);
					ASTElement[] xsFragments = getSchemaFragment(xsd,vertex.getBaseName(),fileName);
					if(xsFragments != null){
						for(ASTElement xsFragment : xsFragments){
							xsChoice.appendChild(xsChoice.importElement(xsFragment, true));
							found = true;
						}
					}else{
						CoreLogger.warning("SchemaGeneratorFromFlatFile/Unable to find schema fragment : "+vertex.getBaseName()+"::"+fileName);
					}
				}catch (Exception e) {
					CoreLogger.warning("SchemaGeneratorFromFlatFile/Unable to open : "+file.getCanonicalPath());
				}
			}
			
			if(!xsElement.hasAttribute("vi:physical-field-length")){
				ASTElement xsComplexType = xsElement.getFirstChild("complexType");
				if(xsComplexType != null){
					ASTElement xsChoice2 = xsComplexType.getFirstChild("choice");
					if(xsChoice2 != null){
						// The record size is taken only when the first element inside the choice
						// carries a physical field length. It is then written to the wrapper,
						// complexType and choice.
						ASTElement xsDescendant = xsChoice2.getFirstDescendantOrSelf("element"); 
						if(xsDescendant != null && xsDescendant.hasAttribute("vi:physical-field-length")){
							int recordSize = getFileSize(vertex.getBaseName(),xsDescendant);
							if(xsElement.hasAttribute("vi:physical-field-length")){
								xsElement.setAttribute("vi:physical-field-length",recordSize);
							}
							xsComplexType.setAttribute("vi:physical-field-length",recordSize);
							xsElement.setAttribute("vi:physical-total-size",recordSize);
							xsComplexType.setAttribute("vi:physical-total-size",recordSize);
							xsChoice2.setAttribute("vi:physical-total-size",recordSize);
							xsChoice2.setAttribute("vi:physical-total-size",recordSize);
						}
					}
				}
			}
		}
		return found;
	}
	
	/**
	 * Prefers the record length known to StaticVsamData and writes it over the element's total
	 * size so both agree. Otherwise the element's own vi:physical-total-size is used and a warning
	 * logged.
	 */
	private int getFileSize(String baseName,ASTElement xsElement){
		Integer result = StaticVsamData.getRecordLength(baseName);
		if(result == null){
			CoreLogger.warning("getFileSize/estimating file size from schema : "+baseName);
			result = xsElement.getIntegerAttribute("vi:physical-total-size");
		}else{
			xsElement.removeAttribute("vi:physical-total-size");
			xsElement.setAttribute("vi:physical-total-size",result.intValue());
		}
		return result;
	}

	/**
	 * Collects every element, at any depth, whose vi:database-create, -read, -update or -delete
	 * attribute contains the second argument followed by a colon, as in "CUSTFILE:". Each element
	 * found and its descendants have their names prefixed with the third argument and two dashes,
	 * so fragments from different sources keep distinct names.
	 */
	private ASTElement[] getSchemaFragment(ASTDocument xsd,String fileName,String moduleName){
		ASTElement result = null;
		String baseTest = fileName.concat(":");
		ArrayList<ASTElement> list = new ArrayList<ASTElement>();
		for(ASTElement xsElement : xsd.getDescendantsOrSelf("element")){
			// An element naming the file in several CRUD attributes is added and renamed once.
			for(String prop : new String[]{"vi:database-create","vi:database-read","vi:database-update","vi:database-delete"}){
				if(xsElement.hasAttribute(prop) && xsElement.getAttribute(prop).contains(baseTest)){
					result = xsElement;
					for(ASTElement xsDescendant : xsElement.getDescendantsOrSelf("element")){
						xsDescendant.setAttribute("name",moduleName.concat("--").concat(xsDescendant.getAttribute("name")));
					}
					list.add(result);
					break;
				}
			}
		}
		return list.toArray(new ASTElement[0]);
	}
	
	
	/**
	 * Walks from compound types through REFERENCES edges, from variables through DEFINES,
	 * DEFINED_BY, ASSIGNED_TO and EXTENDED_BY, and from fields through DEFINES. Other vertex types
	 * yield null, and every vertex lets the walk continue; the result is the walker's edge triples
	 * for FIELD.
	 */
	private VertexTriple[] getHandle(Vertex vertexStart){
		VertexWalker vertexWalker = new VertexWalker(new AbstractVertexWalkSelector(){
			@Override
			public Edge[] getRelatonships(Vertex vertex) {
				Edge[] result = null;
				if(vertex.getType() == OntClass.COMPOUNDTYPE){
					result = vertex.getEdgeList(OntProperty.REFERENCES);
				}else if(vertex.getType() == OntClass.VARIABLE){
					result = vertex.getEdgeList(
							OntProperty.DEFINES,
							OntProperty.DEFINED_BY,
							OntProperty.ASSIGNED_TO,
							OntProperty.EXTENDED_BY
					);
				}else if(vertex.getType() == OntClass.FIELD){
					result = vertex.getEdgeList(OntProperty.DEFINES);
				}
				return result;
			}
			@Override
			public VertexWalkerStatus setWalkerStatus(Vertex vertex) {
				return VertexWalkerStatus.CONTINUE;
			}
			@Override
			public void setStack(WalkerContent stackWrapper) {}
		
		},vertexStart);
		return vertexWalker.getEdgeTriples(OntClass.FIELD);
	}
	
}
