/*
 * Builds a graph of UI screens and the modules they trigger from the first sheet of the source
 * .xlsx workbook, then writes it as RDF and GraphML. Every row except index 0 is read cell by
 * cell. Odd columns hold a UI name and even columns hold space-separated module names. Each module
 * gets a TRIGGERS edge from the UI found earlier in the same row, and each UI from column 3 on
 * gets a CONTAINS edge from the UI last seen two columns to its left. A failing cell is logged and
 * skipped; any other failure only logs a warning, and a new TaskStatus is returned either way.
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
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelLoadIbcUI implements IFrameworkGraphene, CoreConstants {

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        // CobolSupport supplies both the main graph that collects the vertices and the base file
        // name used in the output paths.
        CobolSupport support = new CobolSupport(source, target);

        Graph graph = support.getGraphMain();
        String fileName = support.getFileName();

        try {

            XSSFWorkbook workbook = new XSSFWorkbook(OPCPackage.open(source.getFullPath(), PackageAccess.READ));

            // The workbook is open read-only, so sheet 0 is read as it is (a clone would need a
            // write).
            XSSFSheet worksheet = workbook.getSheetAt(0);

            // Holds the last UI vertex seen in each column index and lives across rows, so a UI in
            // column 5 can attach to a column-3 parent set on an earlier row.
            Map<Integer, Vertex> mapAncestors = new HashMap<Integer, Vertex>();

            int minRowIx = worksheet.getFirstRowNum();
            int maxRowIx = worksheet.getLastRowNum();

            // getLastRowNum() is the index of the last row, so it is included
            for (int rowIx = minRowIx; rowIx <= maxRowIx; rowIx++) {

                XSSFRow row = worksheet.getRow(rowIx);

                if (row != null) {

                    // POI's getLastCellNum() is one past the last cell index, so the column loop
                    // below uses < rather than <=.
                    int minColIx = row.getFirstCellNum();
                    int maxColIx = row.getLastCellNum();

                    // Reset for each row so TRIGGERS edges never link a module to a UI from
                    // another row.
                    Vertex vUI = null;
                    Vertex vTarget = null;

                    for (int colIx = minColIx; colIx < maxColIx; colIx++) {

                        try {

                            XSSFCell cell = row.getCell(colIx);

                            if (cell != null) {

                                // POI throws on a numeric or formula cell here; the catch below
                                // logs it and moves on to the next cell.
                                String stringCellValue = cell.getStringCellValue();

                                if (cell != null) {

                                    String value = StringUtilities.normalizeSpace(stringCellValue.trim());

                                    if (!value.isEmpty()) {

                                        // Row index 0 builds no vertices, but its non-empty cells
                                        // are still logged below.
                                        if (rowIx > 0) {

                                            // Even columns are modules; column 0 is even but vUI
                                            // is still null there, so modules in it get vertices
                                            // without TRIGGERS edges.
                                            if (colIx % 2 == 0) {

                                                // For example "PGMA PGMB" in column 2 gives two
                                                // MODULE vertices, each triggered by the column-1 UI
                                                // of that row.
                                                for (String name : value.split(" ")) {

                                                    vTarget = graph.findOrCreateVertex(OntClass.MODULE, name);

                                                    if (vUI != null) {

                                                        vUI.addEdge(OntProperty.TRIGGERS, vTarget);

                                                    }

                                                }

                                            }

                                            else {

                                                // The UI name is stored with & written as &amp;, so
                                                // "Save & Exit" becomes the vertex "Save &amp;
                                                // Exit"; module names are not changed this way.
                                                vUI = graph.findOrCreateVertex(OntClass.UI, value.replace("&", "&amp;"));
                                                mapAncestors.put(colIx, vUI);

                                                Vertex vParentUI;

                                                // Column 1 is the only odd column below 3, so it is
                                                // the top level and gets no parent.
                                                if (colIx < 3) {

                                                    vParentUI = null;

                                                }

                                                else {

                                                    // The parent is the UI two columns left, the nearest
                                                    // odd column, taken from this row or the last row
                                                    // that filled it; with no such UI, no CONTAINS edge
                                                    // is added.
                                                    vParentUI = mapAncestors.get(colIx - 2);

                                                    if (vParentUI != null) {

                                                        vParentUI.addEdge(OntProperty.CONTAINS, vUI);

                                                    }

                                                }

                                            }

                                        }

                                        CoreLogger.println(rowIx + ",\t" + colIx + "\t" + stringCellValue);

                                    }

                                }

                            }

                        }
                        catch (Throwable e) {

                            // Catching Throwable per cell keeps one bad cell from stopping the
                            // rest of the row and the sheet.
                            CoreLogger.captureException(e);

                        }

                    }

                }

            }

            PrintWriter outRdf = target.getPrintWriter("../rdf/ui-" + fileName + ".rdf");
            PrintWriter outGraphml = target.getPrintWriter("../graphml/ui-" + fileName + ".graphml");

            GraphFilter filter = new GraphFilterDefault();

            // The filter affects only the GraphML output; the RDF is written from the full graph.
            filter.setViewMode(ViewMode.BASE_NAME);

            graph.toRDF(outRdf);

            GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

            workbook.close();

        }
        catch (Throwable e) {

            // Any failure opening or reading the workbook or writing outputs ends up here; it is
            // logged by file name and not rethrown.
            CoreLogger.warning("Error Processing : " + fileName);

        }

        return new TaskStatus();
    }

}
