/*
 * Builds one spreadsheet per title in the CRUD input, marking which programs import which macros.
 * The macro usage graph is loaded from "source-rdf-2" only for the first file and kept in
 * SingletonGraph for later files. For each title, two header rows list macros and their
 * descriptions. Programs are gathered from each macro vertex's IMPORTED_BY edges. Each program
 * gets a row with "X" under every macro it imports, and the result is written as an xlsx named
 * after the title.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.SingletonGraph;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;
import com.midadex.lang.tpf.model.CRUDInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class GenerateCrudReportImpl implements CoreConstants, IStandaloneTask {

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {
        CRUDInput crudInput = support.getOrCreateSupplementalJsonSource( "source-path",  CRUDInput.class);

        SingletonGraph singletonGraph = SingletonGraph.getInstance();

        // Later files read the graph stored here, so they depend on the first file having been
        // processed earlier in the same run.
        if( support.isFirstFile() ) {
            Graph macroUsageGraph = support.getSource().loadAsGraph( "calls",
                    support.getSupplementalFileInputStream( "source-rdf-2" ) );
            singletonGraph.setGraph(macroUsageGraph);
        }
        Graph macroUsageGraph = singletonGraph.getGraph();

        Set<String> titles = crudInput.getTitles();
        for( String title0 : titles ) {
            XlsxContent csvContent = new XlsxContent();

            Map<String, String> macros = crudInput.getMacrosFromTitle(title0);

            // Header rows: macro names and their descriptions

            XlsxContentRow titleRow = csvContent.addRow();
            XlsxContentRow subTitleRow = csvContent.addRow();

            titleRow.add("Module");
            subTitleRow.add("");

            Map<String, Set<String>> programSetMap = new HashMap<String, Set<String>>();

            // macroList fixes the column order from macros.keySet(), and the program rows walk the
            // same list so each X lands under its header.
            List<String> macroList = new ArrayList<String>();
            for( String macro : macros.keySet()) {
                macroList.add(macro);
                titleRow.add(macro);
                subTitleRow.add(macros.get(macro));
            }

            // Collect the programs importing each macro

            for( String cMacro : macroList ) {
                Set<String> programSet = new TreeSet<String>();

                // A macro missing from the graph is logged and left out of programSetMap, so its
                // column stays blank in every row; TreeSet keeps program base names sorted and
                // without duplicates.
                Vertex vMacro = macroUsageGraph.findVertex(OntClass.MODULEFRAGMENT, cMacro);
                if( vMacro != null ) {
                    for( Edge e : vMacro.getEdges(OntProperty.IMPORTED_BY) ) {
                        Vertex vProgram = e.getTargetVertex();
                        programSet.add(vProgram.getBaseName());
                    }
                    programSetMap.put(cMacro, programSet);
                }
                else {
                    CoreLogger.showError("Macro not found", cMacro);
                }
            }

            // If no macro was found, only the two header rows are written. Example: macro A
            // imported by P1 and P2 and macro B by P2 give row P1 with X under A only and row P2
            // with X under both.
            if( !programSetMap.isEmpty() ) {
                Set<String> allPrograms = new TreeSet<String>();
                for( String cMacro : macroList ) {
                    Set<String> cSet = programSetMap.get(cMacro);
                    if( cSet != null ) {
                        allPrograms.addAll(cSet);
                    }
                }

                // Once have programs, build up the report

                for( String program : allPrograms ) {

                    XlsxContentRow cProgramRow = csvContent.addRow();
                    cProgramRow.add(program);

                    for( String cMacro : macroList ) {
                        if( programSetMap.containsKey(cMacro) ) {
                            if( programSetMap.get(cMacro).contains(program)  ) {
                                cProgramRow.add("X");
                            } else {
                                cProgramRow.add("");
                            }
                        } else {
                            cProgramRow.add("");
                        }
                    }
                }
            }

            Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
            csv2Xlsx.generateXSSFExcel( csvContent.getContent(), support.getNamedSupplementalFileCanonicalPath("target-xlsx", title0 ), new ExcelParameters(title0) );
        }

        return new TaskStatus();
    }

    @Override
    public boolean isRunOnce() {
        return false;
    }

    @Override
    public boolean isAlwaysExecute() {
        return false;
    }
}
