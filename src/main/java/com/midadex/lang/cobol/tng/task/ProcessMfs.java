/*
 * Parses one MFS source file, a screen definition, into a list of MfsContent items by fixed
 * columns, then produces three outputs. It writes the items as JSON and renders an HTML picture of
 * the screen with a PF-key table into the default output. It then adds CALLS edges from the file's
 * UI vertex to the screens and modules reached by PF keys and writes the main graph as RDF.
 * buildUI runs before buildGraph and removes the title item from the shared list, so the graph
 * step sees the list without it.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.tng.mfs.MfsContent;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ProcessMfs implements IFrameworkGraphene, CoreConstants {

    /**
     * Prefix that marks a PF-key entry naming another screen rather than a module.
     */
    private static final String _FOR = "/FOR";

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        CobolSupport support = new CobolSupport(source, target);
        FileWalker fw = new FileWalker(source.getStream());
        List<MfsContent> list = new ArrayList<MfsContent>();

        MfsContent mfs = new MfsContent();
        list.add(mfs);
        while (fw.hasNext()) {

            String line = fw.next();
            // Padding to 72 lets the fixed slices below work on short lines. Name is columns 1-9,
            // operation is 10-15 and parameters are 16-71, so column 72 is never read.
            String lineFull = StringUtils.rightPad(line, 72, " ");

            String name = lineFull.substring(0, 9).trim();
            String op = lineFull.substring(9, 15).trim();
            String params = lineFull.substring(15, 71);

            // A blank operation field makes the line a continuation whose parameters join the
            // current item. A new item starts only when the current one already has an operation.
            if (op.length() != 0) {
                if (mfs.getOperation() != null) {
                    mfs = new MfsContent();
                    list.add(mfs);
                }
                mfs.setName(name);
                mfs.setOperation(op);
            }

            // The parameter slice is appended as cut, trailing blanks included, for every line.
            mfs.appendParameters(params);
        }

        for (MfsContent mfsItem : list) {

            mfsItem.seal();

        }

        //
        // JSON output
        //
        String fileName = support.getFileName();
        PrintWriter outJson = target.getPrintWriter("../json/" + fileName + ".json");
        outJson.print(GsonHelper.toJsonFormatted(list));

        //
        // HTML UI output
        //
        PrintWriter out = target.getPrintWriter();
        buildUI(fileName, out, list);

        //
        // RDF (with UI integration and access)
        //
        Graph graph = support.getGraphMain();
        PrintWriter outRdf = target.getPrintWriter("../rdf/" + fileName + ".rdf");
        buildGraph(fileName, list, graph);
        graph.toRDF(outRdf);

        return new TaskStatus();

    }

    /**
     * Uses a fresh pair of maps for each item, so PF-key positions from one item do not overwrite
     * those of another. Each screen name becomes a UI vertex and each program name a MODULE
     * vertex, both called from the uppercased file name's UI vertex.
     */
    private void buildGraph(String fileName, List<MfsContent> list, Graph graph) {

        Vertex vSourceUI = graph.findOrCreateVertex(OntClass.UI, fileName.toUpperCase());

        for (MfsContent mfs : list) {

            Map<Integer, String> setScreens = new HashMap<Integer, String>();
            Map<Integer, String> setModules = new HashMap<Integer, String>();
            getLinksUI(setScreens, setModules, mfs.getPfk());

            for (Integer pos : setScreens.keySet()) {

                String item = setScreens.get(pos);
                Vertex vTargetUI = graph.findOrCreateVertex(OntClass.UI, item);
                vSourceUI.addEdge(OntProperty.CALLS, vTargetUI);

            }

            for (Integer pos : setModules.keySet()) {

                String item = setModules.get(pos);
                Vertex vTargetUI = graph.findOrCreateVertex(OntClass.MODULE, item);
                vSourceUI.addEdge(OntProperty.CALLS, vTargetUI);

            }

        }

    }

    /**
     * Sorts PF-key entries into screen targets and module targets keyed by position. The position
     * advances once per entry, blank ones included. With ["PFKEY", "/FOR MENU1O.", "PAYROLL"],
     * PFKEY takes position 0, MENU1 is stored as screen 1 and PAYROLL as module 2. Positions thus
     * match the PFKEY, PF1, PF2 … labels that addPfCell prints. A null list leaves both maps
     * untouched.
     */
    public void getLinksUI(Map<Integer, String> setScreens, Map<Integer, String> setModules, List<String> pfkList) {

        if (pfkList == null) {
            return;
        }

        int count = 0;
        for (String item : pfkList) {

            item = StringUtils.normalizeSpace(item.toUpperCase().trim());
            if (item.equals("PFKEY")) {
                count++;
                continue;
            }

            if (item.startsWith(_FOR)) {

                // get rid of /FOR...
                item = StringUtils.substringAfter(item, _FOR).trim();

                if (item.contains(".")) {
                    item = StringUtils.substringBefore(item, ".");
                }

                if (item.endsWith("O")) {
                    item = StringUtils.substringBeforeLast(item, "O");
                }
                else if (item.endsWith("I")) {
                    item = StringUtils.substringBeforeLast(item, "I");
                }

                // If nothing is left, such as for a bare /FOR, no screen is stored but the
                // position still moves on.
                if (item.length() != 0) {
                    setScreens.put(count, item);
                }

            }
            else if (item.length() == 0) {
                // nothing
            }
            else {

                if (item.length() == 0) {
                    // Ignore when PF-key is defined but not assigned
                }
                else {
                    // Only the first word is kept as the module name: "PAYROLL X" gives PAYROLL.
                    if (item.contains(" ")) {
                        item = StringUtils.substringBefore(item, " ");
                    }

                    setModules.put(count, item);
                }
            }

            count++;

        }
    }

    /**
     * Renders the screen as absolutely positioned HTML boxes under a PF-key table. The link maps
     * are shared across items and filled until the first item that yields any screen, so later
     * positions overwrite earlier ones. Only the screen map is used for links here.
     */
    private void buildUI(String name, PrintWriter out, List<MfsContent> list) {

        Map<Integer, String> setScreens = new HashMap<Integer, String>();
        Map<Integer, String> setModules = new HashMap<Integer, String>();

        // extract links from PFKEY definition
        for (MfsContent mfs : list) {
            getLinksUI(setScreens, setModules, mfs.getPfk());
            if (!setScreens.isEmpty()) {
                break;
            }
        }

        // extract TITLE
        String title = "";
        // The first item whose operation is title, in any case, supplies the page title and is
        // removed from the list. The break right after the removal keeps the for-each loop from
        // moving on over the changed list. The JSON written earlier still contains this item.
        for (MfsContent mfs : list) {
            if ("title".equalsIgnoreCase(mfs.getOperation())) {
                title = mfs.getTextAt(0);
                list.remove(mfs);
                break;
            }
        }

        HtmlHelper.openHtml3("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + title + " [Input Screen " + name
            + "]", out);

        // Current Layout

        out.println("<table border='1' align='right'><tr>");
        // Twenty-five rows, one cell each: position 0 as PFKEY, then PF1 to PF24.
        for (int p = 0; p < 25; p++) {
            addPfCell(out, setScreens, p);
            out.println("</tr><tr>");
        }
        out.println("</tr></table><br />");

        String color0 = "#000000";

        int left0 = 90;
        int width0 = 1000;
        int top0 = 90;
        int height0 = 620;
        out.println("<div style='position: fixed; top: 90px; left: 90; height: 620; width: 1000px; border: 3px solid "
            + color0 + ";'>");

        out.println("<table align='center'>");

        out.println("<div style='position: fixed; top: 90px; left: 90; height: 620; width: 1000px; border: 3px solid "
            + color0 + ";'>");

        // Each column is 12 px and each row 25 px, offset 100 px left and 75 px top. An item at
        // row 3, column 10 lands at top 150 and left 220.
        int step = 12;
        int topDocument = 75;

        for (MfsContent mfs : list) {

            int top = topDocument + 25 * mfs.getYPos();
            int left = 100 + step * mfs.getXPos();

            if ("DFLD".equals(mfs.getOperation())) {

                String textinhalt = mfs.getTextAt(0);
                if (textinhalt != null) {

                    String color = "#FFFFFF";
                    // Middle dots in the literal become non-breaking spaces, and the box is 12 px
                    // per character, so "NAME:" is 60 px wide.
                    String text = textinhalt.replace("·", "&nbsp;").trim();
                    int width = step * text.length();
                    out.println("<div style='position: fixed; top: " + top + "px; left: " + left + "; width: " + width
                        + "px; border: 3px solid " + color + ";'>" + text + "</div>");

                }
            }

            // Every item with a non-zero length, DFLD or not, gets a blue box whose width in
            // pixels is the raw length, not scaled by the column step.
            Integer length = mfs.getLength();
            if (length != 0) {
                int width = length;
                String color = "#0000FF";
                out.println("<div style='position: fixed; top: " + top + "px; left: " + left + "; width: " + width
                    + "px; border: 3px solid " + color + ";'>&nbsp;</div>");
            }

        }
        out.println("</div>");

        HtmlHelper.closeHtml(out);
    }

    /**
     * Writes one table cell for position p, linked to <screen>.html when a screen is stored there.
     * Position 1 holding MENU1 gives <a href='MENU1.html' >PF1</a>.
     */
    public void addPfCell(PrintWriter out, Map<Integer, String> setScreens, int p) {
        String link = setScreens.get(p);

        String pfk;
        if (p == 0) {
            pfk = "PFKEY";
        }
        else {
            pfk = "PF" + p;
        }

        if (link != null) {
            out.print("<td><a href='" + link + ".html' >" + pfk + "</a></td>");
        }
        else {
            out.print("<td>" + pfk + "</td>");
        }

    }
}
