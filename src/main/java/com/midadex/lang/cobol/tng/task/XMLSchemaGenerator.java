/*
 * Builds an XML Schema document from an AST of COBOL data definitions and passes it on as the
 * target's stream. A callback runs for each element kept by retain("level"). Any level with a
 * named definition becomes a global schema element. A level that has nested levels also gets a
 * complexType of the same name, whose sequence refers to each direct child by name.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;

public class XMLSchemaGenerator implements IFrameworkGraphene, CoreConstants {

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        ASTDocument xsd = getXMLSchemaRoot();
        final ASTElement xsdRoot = xsd.getDocumentElement();

        ASTDocument ast = new ASTDocument(source.getStream());
        ASTList initialList = ast.getElementList();
        initialList.retain("level").process(new ASTCustomProcessor() {

            @Override
            public void process(ASTElement elem) {

                // The element is appended to the schema root even for leaf levels, so every named
                // field is declared globally and the refs below can resolve.
                ASTElement xsdElement = getXsdElement(xsdRoot, elem);

                // A group CUSTOMER with no level above it and children NAME and ADDR gives element
                // AAA-TOP-LEVEL-CUSTOMER of its own type. It also gives complexType
                // AAA-TOP-LEVEL-CUSTOMER with refs to NAME and ADDR.
                if (xsdElement != null && elem.hasChild("level")) {

                    xsdElement.setAttribute("type", xsdElement.getAttribute("name"));

                    ASTElement xsComplexType = xsdRoot.createAndAppend("complexType");
                    xsComplexType.setAttribute("name", xsdElement.getAttribute("name"));
                    ASTElement xsSequence = xsComplexType.createAndAppend("sequence");

                    for (ASTElement elemLevel : elem.getChildren("level")) {
                        getXsdChildElement(xsSequence, elemLevel);
                    }

                }

            }

            // Adds a ref to the child's name. A child level lacking a definition, or whose
            // definition has no first child, adds nothing.
            private void getXsdChildElement(ASTElement xsParent, ASTElement elem) {

                ASTElement def = elem.getFirstChild("definition");
                if (def != null) {

                    ASTElement elemName = def.getFirstChild();
                    if (elemName != null) {

                        String elemText = elemName.getAttribute("text");
                        ASTElement xsElem = xsParent.createAndAppend("element");
                        xsElem.setAttribute("ref", elemText);

                    }
                }

            }

            public ASTElement getXsdElement(ASTElement xsdRoot, ASTElement elem) {

                ASTElement def = elem.getFirstChild("definition");
                if (def != null) {

                    ASTElement elemName = def.getFirstChild();
                    if (elemName != null) {

                        String elemText = elemName.getAttribute("text");
                        ASTElement xsElem = xsdRoot.createAndAppend("element");
                        // Only levels with no level ancestor get the prefix. vi:field-level takes
                        // the level element's own text, and vi:trace takes its id.
                        if (!elem.hasAncestor("level")) {
                            xsElem.setAttribute("name", "AAA-TOP-LEVEL-" + elemText);
                        }
                        else {
                            xsElem.setAttribute("name", elemText);
                        }
                        xsElem.setAttribute("vi:field-level", elem.getAttribute("text"));
                        xsElem.setAttribute("vi:trace", elem.getAttribute("id"));
                        return xsElem;

                    }

                }

                // Returning null makes the caller skip the complexType for this element.
                return null;
            }
        });

        // The schema is only handed on as a stream; writing it anywhere is left to whatever
        // consumes the target.
        target.setStream(xsd.toInputStream());

        return new TaskStatus();
    }

    /**
     * Creates the root "schema" element with the XML Schema namespace as default. The unprefixed
     * element, complexType and sequence names added later then belong to it, while the vi prefix
     * is declared for the extra attributes.
     */
    private static ASTDocument getXMLSchemaRoot() {
        ASTDocument xsd = new ASTDocument("schema");
        ASTElement elem = xsd.getDocumentElement();
        elem.setAttribute("xmlns", "http://www.w3.org/2001/XMLSchema");
        elem.setAttribute("xmlns:vi", "http://tooling.example/tooling-instance#");
        elem.setAttribute("targetNamespace", "http://www.w3.org/2001/XMLSchema");
        return xsd;
    }
}
