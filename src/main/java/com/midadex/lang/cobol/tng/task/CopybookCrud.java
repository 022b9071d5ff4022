/*
 * Collects variable definitions from a parsed COBOL tree into a map sorted by name and writes the
 * map out as JSON. It also gathers the identifiers written on left-hand sides in the procedure
 * division, including those reached through chains of of elements, and looks each name up in the
 * definition map.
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
import com.midadex.framework.gson.GsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class CopybookCrud
        implements IFrameworkGraphene, CoreConstants {
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
            throws Exception {

        ASTDocument ast = new ASTDocument(source.getStream());

        ASTList initialList = ast.getElementList();

        // Built first, so the lookups below see every definition in the document.
        final SortedMap<String, List<ASTElement>> mapVars = getVarList(initialList);
        ASTList subList = new ASTList();
        // Takes the identifier and of children of left-hand sides. The processor follows each of
        // chain to its end and adds the identifiers found at every depth to subList, and the final
        // retain keeps only the direct identifiers.
        final ASTList list = initialList.retain("procedure-division").retain("lhs").getChildren("identifier", "of").process(new ASTCustomProcessor() {
            public void process(ASTElement elem) {
                ASTList item = elem.getChildren("of");
                while (!item.isEmpty()) {
                    subList.addAll(item.getChildren("identifier"));
                    item = item.getChildren("of");
                }
            }
        }).retain("identifier");
        // Identifiers found inside of chains are appended after the direct ones.
        list.addAll(subList);
        list.process(new ASTCustomProcessor() {
            public void process(ASTElement elem) {
                String name = elem.getAttribute("text");
                List<ASTElement> listWrite = mapVars.get(name);
                if (listWrite == null) {
                } else if (listWrite.size() == 1) {
                }
            }
        });

        target.getPrintWriter().print(GsonHelper.toJsonFormatted(mapVars));

        return new TaskStatus();
    }

    public SortedMap<String, List<ASTElement>> getVarList(ASTList initialList) {
        // A TreeMap keeps the names sorted in the JSON output; a name defined more than once keeps
        // all its definitions in order of appearance.
        final SortedMap<String, List<ASTElement>> mapVars = new TreeMap<String, List<ASTElement>>();
        // Only the first identifier child of each definition is used as its name.
        initialList.retain("definition").getFirstChild("identifier").process(new ASTCustomProcessor() {
            public void process(ASTElement elem) {
                String name = elem.getAttribute("text");
                if (!mapVars.containsKey(name)) {
                    mapVars.put(name, new ArrayList<ASTElement>());
                }
                mapVars.get(name).add(elem);
            }
        });
        return mapVars;
    }
}
