package com.midadex.lang.jsf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTAttributes;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.helpers.ASTFilter;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.ModelConstants;

/**
 * XHtmlParser.java - Used for debugging and displaying xhtml JSF page contents.
 */
public class XHtmlParser implements IFrameworkGraphene, CoreConstants, ModelConstants {

    /**
     * Parses an xhtml file and generates a table from the DOM. Intended for debugging/translation purposes.
     * 
     * @param source IAdapterInput
     * @param target IAdapterOutput
     * @param parm IEnvironment
     * @throws Exception
     */
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        ASTDocument ast = new ASTDocument(source.getStream());
        ASTFilter filter = new ASTFilter(parm.getParameterValue("include"), parm.getParameterValue("exclude"));
        // Only pages whose root has a ui:composition or pui:page child produce output. For any
        // other page the target stream is never set, though a status is still returned.
        if(ast.getDocumentElement().hasChild("ui:composition") || ast.getDocumentElement().hasChild("pui:page")) {
            ASTDocument result = new ASTDocument("html");
            walkAndScan(ast.getDocumentElement(), result.getDocumentElement().createAndAppend("body"), filter);
            target.setStream(result.dom2InputStream(true));
        }

        return new TaskStatus();
    }

    /**
     * Walks the DOM for the current node and its children recursively, skipping nodes rejected by the filter.
     * 
     * Nodes without a ":" in the name are copied to the target; copied tables get a red border. Each node with a ":" in the
     * name is shown as a new blue-bordered table with a single cell holding a table of its attributes and its name, and its
     * children are appended to that cell.
     * 
     * @param source ASTElement
     * @param target ASTElement
     * @param filter ASTFilter
     */
    private void walkAndScan(ASTElement source, ASTElement target, ASTFilter filter) {
        // The lowercased element name is checked for the exclude text as given, so the exclude
        // value must be lowercase to match. An excluded element drops its whole subtree.
        if(!filter.getExclude().isEmpty() && source.getName().toLowerCase().contains(filter.getExclude())) { return; }

        if(!filter.getInclude().isEmpty()) {
            // An element is kept if it or any ancestor matches, or if it or any descendant
            // matches. This keeps the path from the root down to each match, plus everything
            // beneath the match.
            if(!source.matchesAncestorOrSelf(filter) && !source.matchesDescendantOrSelf(filter)) { return; }
        }
        String elementName = source.getName();
        // Plain HTML elements are copied so the page keeps its layout. Prefixed elements such as
        // h:inputText are boxed instead, so the component tree shows up.
        if(!elementName.contains(":")) {
            // The import is shallow, so children are not copied here. They are added by the
            // recursive walk below, which lets the filter apply to each child.
            ASTElement clone = target.importElement(source, false);
            target.appendChild(clone);
            // Copied tables get a red border so they can be told apart from the blue component
            // boxes.
            if(elementName.equals("table")) {
                clone.setAttribute("border", "2");
                clone.setAttribute("width", "100%");
                clone.setAttribute("bordercolor", "red");
            }

            for(ASTElement sourceChild : source.getChildren()) {
                walkAndScan(sourceChild, clone, filter);
            }
        } else {
            ASTElement table = target.createAndAppend("table");
            table.setAttribute("border", "2");
            table.setAttribute("width", "100%");
            table.setAttribute("bordercolor", "blue");
            ASTElement tr = table.createAndAppend("tr");
            ASTElement td = tr.createAndAppend("td");
            addAttributes(source, td);
            // This runs after addAttributes, so the element name follows the attribute table
            // inside the cell.
            td.setText(getContent(source));

            for(ASTElement sourceChild : source.getChildren()) {
                walkAndScan(sourceChild, td, filter);
            }
        }
    }


    /**
     * @param source ASTElement
     * @param td ASTElement
     */
    private void addAttributes(ASTElement source, ASTElement td) {
        ASTAttributes attributes = source.getAttributes();
        // Elements without attributes get no nested table. Only the name is shown for them.
        if(attributes.size() != 0) {
            ASTElement table = td.createAndAppend("table");
            table.setAttribute("border", "1");
            for(String name : attributes.keySet()) {
                ASTElement tr = table.createAndAppend("tr");
                tr.createAndAppend("td").setText(name);
                tr.createAndAppend("td").setText(attributes.get(name));
            }
        }

    }

    /**
     * @param source ASTElement
     * @return String
     */
    private String getContent(ASTElement source) {
        StringBuffer sb = new StringBuffer();
        sb.append(source.getName());
        return sb.toString();
    }


}
