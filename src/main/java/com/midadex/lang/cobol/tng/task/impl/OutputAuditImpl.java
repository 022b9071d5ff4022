/*
 * Records each processed file name in the shared OutputAuditor instance. On the last file, it
 * checks five output folders for files whose base name matches each recorded source name. For each
 * OutputEnum constant, in declaration order, it lists the folder that holds a named supplemental
 * file and notes source names that have no matching output in the auditor's missing map. It then
 * adds a spreadsheet row with a serial number, the report name and the missing names. The workbook
 * is generated at "target-xlsx" on every call; before the last file it holds only the header row.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.cobol.tng.metrics.OutputAuditor;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.io.File;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Audits the generated outputs for missing files; the audit itself runs only on the last file.
 */
public class OutputAuditImpl implements IStandaloneTask, CoreConstants {

    /**
     * Declaration order sets the row order and the serial numbers, 1 to 5.
     */
    enum OutputEnum {

        TOKENIZE, STRUCTURE, FLOW_GRAPH, PSEUDO_CODE, VARIABLE_TRACING;
    }

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {

        XlsxContent csvContent = new XlsxContent();
        XlsxContentRow title = csvContent.addRow();
        title.add("Sr no");
        title.add("Report");
        title.add("Missing files");
        title.add("Extra Files");

        String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx");
        // The auditor is obtained through getInstance, so source names added on earlier calls are
        // still there when the last file arrives.
        OutputAuditor outputAuditor = OutputAuditor.getInstance();

        // collect source file list
        outputAuditor.addSourceFile(support.getFileName());

        if (support.isLastFile()) {

            File[] outputFileList = null;

            int i = 1;
            for (OutputEnum out : OutputEnum.values()) {
                switch (out) {

                case TOKENIZE:
                    // The folder audited is the parent directory of the named supplemental file;
                    // every file in it is a candidate output.
                    File outputFile = support.getSupplementalFile("source-text").getParentFile();
                    // File.listFiles returns null when the path is not a directory or cannot be
                    // read, and that is handled below.
                    outputFileList = outputFile.listFiles();
                    break;
                case STRUCTURE:
                    outputFile = support.getSupplementalFile("source-ast").getParentFile();
                    outputFileList = outputFile.listFiles();
                    break;
                case FLOW_GRAPH:
                    outputFile = support.getSupplementalFile("source-rdf").getParentFile();
                    outputFileList = outputFile.listFiles();
                    break;
                case PSEUDO_CODE:
                    outputFile = support.getSupplementalFile("source-text-1").getParentFile();
                    outputFileList = outputFile.listFiles();
                    break;
                case VARIABLE_TRACING:
                    outputFile = support.getSupplementalFile("source-rdf-1").getParentFile();
                    outputFileList = outputFile.listFiles();
                    break;
                default:
                    break;

                }

                TreeSet<String> outputFileNameSet = new TreeSet<>();

                // Stage: Find Missing
                if (outputFileList != null) {
                    for (File file : outputFileList) {
                        // file name without extension
                        String fileName = StringUtils.substringBefore(file.getName(), ".");
                        outputFileNameSet.add(fileName);

                    }
                }

                for (String sourceFile : outputAuditor.getSourceFilesSet()) {
                    if (!outputFileNameSet.contains(sourceFile)) {
                        // Missing names are stored under the report's enum name, which is the key
                        // read back below.
                        outputAuditor.addMissingFile(sourceFile, out.name());
                    }
                }

                Map<String, TreeSet<String>> missingMap = outputAuditor.getMissingFilesMap();

                XlsxContentRow row = csvContent.addRow();
                StringBuffer sbOutputMissing = new StringBuffer();
                // A report with no entry in the map gets "No missing files"; otherwise the names
                // are joined with a comma after each, for example "A,B,".
                if (missingMap.get(out.name()) != null) {

                    TreeSet<String> missingFilesSet = missingMap.get(out.name());
                    for (String missingFile : missingFilesSet) {
                        sbOutputMissing.append(missingFile);
                        sbOutputMissing.append(",");
                    }
                } else {
                    sbOutputMissing.append("No missing files");
                }

                // The row holds the serial number, the report name and the missing list, in that
                // order.
                row.add(i);
                row.add(out.name());
                row.add(sbOutputMissing);

                i++;
            }

        }

        Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
        // Generation runs on every call, including calls that added no report rows.
        csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("Missing files Output wise"));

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
