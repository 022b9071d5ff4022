package com.midadex.framework.schema;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

/**
 * Finds the XML schemas of programs in a schema folder ("name.xsd") and the items in them.
 */
public class XMLSchemaFinder extends XMLSchemaBase {

	public XMLSchemaFinder(ASTDocument xsd) {
		super(xsd);
	}

	/** The schema of that program in the folder, or null when there is none. */
	public ASTDocument retrieveXMLSchema(String schemaName, String schemaDir) throws IOException {
		File file = new File(schemaDir, schemaName + ".xsd");
		// A missing file or a directory gives null; a read error throws IOException.
		return file.isFile() ? new ASTDocument(FileUtilities.getByteArrayInputStream(file)) : null;
	}

	/** The top level element of that name, else the type of that name. */
	public ASTElement retrieveSchemaElement(ASTDocument xsd, String name) {
		// Only top level items are searched, and simple types never.
		ASTElement xsElement = xsd.getDocumentElement().getFirstNamedChild("element", "name", name);
		if (xsElement == null) {
			xsElement = xsd.getDocumentElement().getFirstNamedChild("complexType", "name", name);
		}
		return xsElement;
	}

	/**
	 * The schema elements of the compound types the vertex leads to, each looked up in the schema
	 * of the vertex's program.
	 */
	public List<ASTElement> getDependentCompondTypes(Vertex vertex, String schemaDir) throws IOException {
		List<ASTElement> result = new ArrayList<ASTElement>();
		// The schema is named after the vertex itself; without one the list is empty.
		ASTDocument xsd = retrieveXMLSchema(vertex.getBaseName(), schemaDir);
		if (xsd != null) {
			for (Edge edge : vertex.getEdges()) {
				Vertex target = edge.getTargetVertex();
				// Only direct edges to compound types count. A type reached by two edges appears
				// twice, and names missing from the schema are skipped.
				if (target.getType() == OntClass.COMPOUNDTYPE) {
					ASTElement xsElement = retrieveSchemaElement(xsd, target.getBaseName());
					if (xsElement != null) {
						result.add(xsElement);
					}
				}
			}
		}
		return result;
	}
}
