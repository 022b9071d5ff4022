/*
 * Cuts a document of field elements into one template-parameters document per top-level level-1
 * field that sits inside a class. Each result holds shallow copies of the enclosing package and
 * class, the class taking the field's name and original-name, plus deep copies of the field and
 * every following field up to the next top-level one. Targets are named by the directory part of
 * fileName plus the field's original-name, and confirmImports then marks copybook origins inside
 * each result.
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

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.SAXException;

public class TopLevelDataStructureIsolationPass2 implements CoreConstants {
    public TaskTarget[] isolate(InputStream isSource,String fileName,boolean testParameters) throws ParserConfigurationException,SAXException,IOException {
        // For a/b/prog.xml path becomes a/b/; for a name without a slash it stays empty, so the
        // target name is the original-name alone.
        String path = fileName.contains("/") ? StringUtils.substringBeforeLast(fileName,"/") : "";
        if (path.length() != 0) {
            path += "/";
        }

        Vector<TaskTarget> results = new Vector<>();
        ASTDocument ast = new ASTDocument(isSource);
        for (ASTElement elem:ast.getDescendantsOrSelf("field")) {
            if (isTopLevel(elem)) {
                ASTElement clazz = elem.getFirstAncestor("class");
                ASTElement packageElem = clazz != null ? clazz.getFirstAncestor("package") : null;

                ASTDocument resultAst = new ASTDocument("template-parameters");
                if (ast.getDocumentElement().hasAttribute("decimal-point-is-comma")) {
                    resultAst.getDocumentElement().setAttribute("decimal-point-is-comma",ast.getDocumentElement().getAttribute("decimal-point-is-comma"));
                }
                ASTElement resultRoot = resultAst.getDocumentElement();
                // A field with no class ancestor yields no target.
                if (clazz != null) {
                    ASTElement resultClazz = resultAst.importElement(clazz,false),resultParent,resultPackage = resultAst.importElement(packageElem,false);
                    resultRoot.appendChild(resultPackage);
                    resultPackage.appendChild(resultClazz);

                    resultParent = resultClazz;

                    String name = elem.getAttribute("original-name");

                    resultClazz.setAttribute("name",elem.getAttribute("name"));
                    resultClazz.setAttribute("original-name",elem.getAttribute("original-name"));

                    // Unlike the first pass, an 01 filler or an 01 with a redefines attribute
                    // simply stays in the preceding record; no entry is renumbered.
                    do {
                        ASTElement importedElem = resultAst.importElement(elem,true);

                        resultParent.appendChild(importedElem);
                        elem = elem.getNext("field");
                    } while (elem != null && !isTopLevel(elem));

                    results.add(new TaskTarget(path + name,resultAst));
                    // Runs after the target is added but edits the same resultAst object that was
                    // handed to it.
                    confirmImports(resultAst);
                }
            }
        }

        return results.toArray(new TaskTarget[0]);
    }

    /**
     * Only the first field per copybook value in document order gets a copy attribute, and only if
     * it has none: with X and Y both from copybook C, X gets copy=C and Y is left alone.
     */
    private void confirmImports(ASTDocument ast) {
        Vector<String> list = new Vector<>();
        for (ASTElement elem:ast.getDescendantsOrSelf("field")) {
            if (elem.hasAttribute("copybook")) {
                String name = elem.getAttribute("copybook");
                if (!list.contains(name)) {
                    list.add(name);
                    if (!elem.hasAttribute("copy")) {
                        elem.setAttribute("copy",name);
                    }
                }
            }
        }
    }

    private boolean isTopLevel(ASTElement elem) {
        boolean result = false;

        if (IntegerUtilities.getValue(elem.getAttribute("level")) == 1) {
            if (elem.hasAttribute("redefines")) {
                // Keine Redefines hin oder her
                result = false;
            } else if (elem.getAttribute("sub-type").equals("filler")) {
                result = false;
            } else {
                // Neues top-level gefunden
                result = true;
            }
        }
        return result;
    }
}
