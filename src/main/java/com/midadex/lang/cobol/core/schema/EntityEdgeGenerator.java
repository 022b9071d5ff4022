/*
 * Builds an entity-model schema from the source schema held by XMLSchemaBase and writes it out.
 * The result is a new root element with the given name and an "int" POS column. It then walks the
 * source tree and copies element and choice nodes into nested complexType/sequence structures,
 * each annotated with documentation text. Elements get a varchar length, and choices get their
 * condition or "else". Each source node's name is passed through the custom naming filter and
 * written back to the source tree before copying.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.client.settings.naming.DefaultDatabaseCustomNaming;
import com.midadex.framework.schema.XMLSchemaBase;

import java.io.PrintWriter;

public class EntityEdgeGenerator extends XMLSchemaBase {

	private DefaultDatabaseCustomNaming _customNaming = new DefaultDatabaseCustomNaming();

	public EntityEdgeGenerator(ASTDocument xsd) {
		super(xsd);
	}

	public void generate(PrintWriter out,String name ) {

		// root

		ASTDocument erm = getXMLSchemaRoot();
		// The new root element is appended under the schema document's root.
		ASTElement  ermRoot = erm.getDocumentElement().createAndAppend("element");

		ermRoot.setAttribute("name",name);

		// complexType

		ASTElement ermComplexType = ermRoot.findOrCreateAndAppend("complexType");

		ASTElement ermSequence = ermComplexType.findOrCreateAndAppend("sequence");
		ASTElement ermElem =  ermSequence.findOrCreateAndAppend("element");
		ermElem.setAttribute("name", "POS");

		ASTElement annotation = ermElem.findOrCreateAndAppend("annotation");
		ASTElement documentation = annotation.findOrCreateAndAppend("documentation");

		documentation.setText("int");

		// The walk starts at the source root and attaches results under the new root element.
		walkAndBuildERM(_xsd.getDocumentElement(),ermRoot);
		erm.serialize(out);
	}

	private void walkAndBuildERM(ASTElement xsdElem, ASTElement ermParent) {

		// Runs for every node and changes the source tree itself, so the copy made below already
		// carries the filtered name.
		xsdElem.setAttribute("name", _customNaming.filterFieldName(null, xsdElem.getAttribute("name")));

		// Elements

		if (xsdElem.testName("element")) {
			ASTElement ermElement = ermParent.importElement(xsdElem, false);

			// Under a choice the element is appended directly. Otherwise it goes into the parent's
			// complexType/sequence, which is found or created, so siblings share one sequence.
			if (!ermParent.testName("choice")) {
				ASTElement ermComplexType = ermParent.findOrCreateAndAppend("complexType");
				ASTElement ermSequence = ermComplexType.findOrCreateAndAppend("sequence");

				ermSequence.appendChild(ermElement);
			} else {
				ermParent.appendChild(ermElement);
			}

			ASTElement annotation = ermElement.findOrCreateAndAppend("annotation");
			ASTElement documentation = annotation.findOrCreateAndAppend("documentation");

			// A vi:physical-field-length of 8 gives "varchar (8)".
			documentation.setText("varchar (" + xsdElem.getAttribute("vi:physical-field-length") + ")");

			// The children are walked with the copied element as their parent, so the nesting of
			// the copy follows the source.
			for (ASTElement child : xsdElem.getChildren()) {
				walkAndBuildERM(child,ermElement);
			}

		// Choice

		} else if (xsdElem.testName("choice")) {
				ASTElement ermElement = ermParent.importElement(xsdElem, false);

				// The choice's variable and value are moved to vi:choice and vi:choice-mode, and
				// its name is dropped.
				ermElement.removeAttribute("name");

				ermElement.setAttribute("vi:choice",ermElement.getAttribute("variable"));
				ermElement.setAttribute("vi:choice-mode",ermElement.getAttribute("value"));
				ermElement.removeAttribute("value");
				ermElement.removeAttribute("variable");

				ASTElement ermComplexType = ermParent.findOrCreateAndAppend("complexType");
				ASTElement ermSequence = ermComplexType.findOrCreateAndAppend("sequence");

				ermSequence.appendChild(ermElement);

				ASTElement annotation = ermElement.findOrCreateAndAppend("annotation");
				ASTElement documentation = annotation.findOrCreateAndAppend("documentation");

				// An empty value marks the default branch. Otherwise the text is variable=value,
				// for example variable REC-TYPE and value A give "REC-TYPE=A".
				if (xsdElem.getAttribute("value").length() == 0) {
					documentation.setText("else");
				} else {
					documentation.setText(xsdElem.getAttribute("variable") + "=" + xsdElem.getAttribute("value"));
				}

				for (ASTElement child : xsdElem.getChildren()) {
					walkAndBuildERM(child,ermElement);
				}

		// Others

		} else {
			// Nodes that are neither elements nor choices are not copied; their children attach to
			// the current parent, which flattens source wrappers such as complexType and sequence.
			for (ASTElement child : xsdElem.getChildren()) {
				walkAndBuildERM(child,ermParent);
			}
		}
	}
}
