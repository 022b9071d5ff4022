/*
 * Splits the data division of a parsed COBOL AST into separate documents, one per top-level record
 * and one per section-level COPY with no data entry before it. isolate parses the stream, tags the
 * data division with the file name and runs processDDEs before processTopLevelCopybooks; both
 * append TaskTarget objects named fileName/base to one shared result vector. Each result document
 * gets a shallow copy of the data division and of the enclosing working-storage or linkage
 * section, with deep copies of the isolated elements under it. isTopLevel decides where a record
 * starts and can renumber the entry after an 01 filler, which changes what later checks see.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.TaskTarget;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.utilities.IntegerUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class TopLevelDataStructureIsolation implements CoreConstants {
    public TaskTarget[] isolate(InputStream isSource,String fileName,boolean testParameters) throws ParserConfigurationException,SAXException,IOException {
        Vector<TaskTarget> results = new Vector<>();
        ASTDocument ast = new ASTDocument(isSource);
        ASTElement dataDiv = ast.getFirstDescendantOrSelf("data-division");
        // The source attribute is set before either pass imports the data division, so every
        // result's data-division copy is made from the tagged element.
        dataDiv.setAttribute("source",fileName);

        // Each pass keeps its own name list, so a record and a copybook with the same name get no
        // suffix against each other.
        processDDEs(ast,dataDiv,fileName,results);
        processTopLevelCopybooks(ast,dataDiv,fileName,results);

        return results.toArray(new TaskTarget[0]);
    }

    /******************************************************************
     * Auf Ebene der COPY-Verweise                                    *
     ******************************************************************/

    private void processTopLevelCopybooks(ASTDocument ast,ASTElement dataDiv,String fileName,Vector<TaskTarget> results) {
        Vector<String> list = new Vector<>();
        // elem starts at the section element and then follows the data-description-entry and copy
        // elements reached through getNext, collecting the copy children of each.
        for (ASTElement section:ast.getDescendantsOrSelf("working-storage-section","linkage-section")) {
            ASTElement elem = section;
            while (elem != null) {
                for (ASTElement child: elem.getChildren("copy")) {
                    ASTElement identifier = child.getFirstChild("identifier");
                    if (identifier != null) {
                        // Fremdes COPY?
                        if (child.getPrevious("data-description-entry") == null) {
                            ASTElement secElem = elem.getFirstAncestor("working-storage-section","linkage-section");
                            ASTDocument resultAst = new ASTDocument("result");
                            ASTElement resultRoot = resultAst.getDocumentElement();
                            ASTElement resultDataDiv = resultAst.importElement(dataDiv,false);
                            ASTElement resultParent;
                            resultRoot.appendChild(resultDataDiv);
                            if (secElem != null) {
                                ASTElement resultWorkingStorage = resultAst.importElement(secElem,false);
                                resultDataDiv.appendChild(resultWorkingStorage);
                                resultParent = resultWorkingStorage;
                            } else {
                                resultParent = resultDataDiv;
                            }

                            // Name für den Eintrag finden
                            String baseName0 = identifier.getAttribute("text"),baseName;

                            int count = 0;
                            baseName = baseName0;

                            // Duplicate names get a counter: with ABC and ABC1 already taken, the
                            // loop tries ABC1, then settles on ABC2 and writes it into field-name
                            // of the identifier.
                            while (list.contains(baseName)) {
                                count++;
                                baseName = baseName0 + count;
                                identifier.setAttribute("field-name",baseName);
                            }

                            list.add(baseName);

                            String name = fileName + "/" + baseName;
                            ASTElement importedElem = resultAst.importElement(child,true);
                            resultParent.appendChild(importedElem);
                            results.add(new TaskTarget(name,resultAst));
                        }
                    }
                }
                elem = elem.getNext("data-description-entry","copy");
            }
        }
    }

    /****************************************************************
     * Alle Descendants-or-self von type data-description-entries    *
     * müssen erfaßt werden.                                         *
     ****************************************************************/

    private void processDDEs(ASTDocument ast,ASTElement dataDiv,String fileName,Vector<TaskTarget> results) {
        Vector<String> list = new Vector<>();

        // Elemente sind im Original erhalten
        for (ASTElement elem:ast.getDescendantsOrSelf("data-description-entry")) {
            if (elem.hasAttribute("field-level") && isTopLevel(elem)) {
                ASTElement secElem = elem.getFirstAncestor("working-storage-section","linkage-section");
                ASTDocument resultAst = new ASTDocument("result");
                ASTElement resultRoot = resultAst.getDocumentElement();
                ASTElement resultDataDiv = resultAst.importElement(dataDiv,false);
                ASTElement resultParent;
                resultRoot.appendChild(resultDataDiv);
                if (secElem != null) {
                    ASTElement resultWorkingStorage = resultAst.importElement(secElem,false);
                    resultDataDiv.appendChild(resultWorkingStorage);
                    resultParent = resultWorkingStorage;
                } else {
                    resultParent = resultDataDiv;
                }

                String baseName0 = elem.getAttribute("field-name"),baseName;

                int count = 0;
                baseName = baseName0;

                while (list.contains(baseName)) {
                    count++;
                    baseName = baseName0 + count;
                    // The rename is written back into the source entry, so the parsed AST itself
                    // carries the suffixed name.
                    elem.setAttribute("field-name",baseName);
                }

                list.add(baseName);
                String name = fileName + "/" + baseName;

                // The record takes its own entry and every following entry or COPY up to the next
                // top-level entry: for 01 A, 05 B, 01 C REDEFINES A, 01 D the target A holds A, B
                // and C, and D starts the next target.
                do {
                    ASTElement importedElem = resultAst.importElement(elem,true);
                    resultParent.appendChild(importedElem);
                    elem = elem.getNext("data-description-entry","copy");
                } while (elem != null && (!isTopLevel(elem) || elem.testName("copy")));

                results.add(new TaskTarget(name,resultAst));
            }
        }
    }

    /**
     * An entry starts a record only at level 1, with no redefines element anywhere inside it and
     * without the filler sub-type.
     */
    private boolean isTopLevel(ASTElement elem) {
        boolean result = false;

        if (IntegerUtilities.getValue(elem.getAttribute("field-level")) == 1) {
            if (elem.getFirstDescendantOrSelf("redefines") != null) {
                // Keine Redefines hin oder her
                result = false;
            } else if (elem.getAttribute("sub-type").equals("filler")) {
                // "01 filler" geliefert => darauffolgende DDE wird auf Level 01 gesetzt
                ASTElement next = elem.getNext("data-description-entry");
                // For 01 FILLER followed by 05 X, X's number text becomes 01 and its field-level
                // is set to 01 too, so the filler stays in the record being collected while X
                // passes this check and opens its own; without a number child nothing is changed.
                if (next != null) {
                    ASTElement number = next.getFirstChild("number");
                    if (number != null) {
                        number.setAttribute("text","01");
                        if (IntegerUtilities.getValue(next.getAttribute("field-level")) != 1) {
                            next.setAttribute("field-level","01");
                        }
                    }
                }
            } else {
                // Neues top-level gefunden
                result = true;
            }
        }
        return result;
    }
}
