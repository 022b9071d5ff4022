/*
 * Reads an original and a current text list and merges them into a sorted set that holds each
 * distinct item once. A first pass over the set counts the items in each category, because the
 * title row that shows these counts must be written before the item rows. A second pass emits one
 * five-cell row per item. The rows go through Csv2XlsxImpl into the "target-xlsx" file.
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Compare an original and a current list and report the differences in an XLSX file <br>
 */
public class GenerateListComparisonImpl implements IStandaloneTask, CoreConstants {

    /**
     * Build XLSX Comparison of Original and Current Lists
     *
     * @param support Task Message System
     * @return Task Status
     */
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {

        //
        // Get File Lists
        //
        List<String> listCurrent = support.getSupplementalTextAsList("source-path");
        // "source-path" supplies the current list and "source-text" the original.
        List<String> listOriginal = support.getSupplementalTextAsList("source-text");

        //
        // Managed Sorted Set
        //
        SortedSet<String> combinedSet = new TreeSet<>();
        // TreeSet orders items naturally and drops repeats, so an item repeated within a list
        // counts once. Example: current [b, a, a] and original [a, c] give a, b, c, with combined
        // 3, original 2, current 2, added 1 (b) and removed 1 (c).
        combinedSet.addAll(listCurrent);
        combinedSet.addAll(listOriginal);
        int countCombined = 0;
        int countOriginal = 0;
        int countCurrent = 0;
        int countAdded = 0;
        int countRemoved = 0;

        //
        // Loop Through Sorted Version
        //
        for (String item : combinedSet) {
            // List.contains scans the whole list, so each pass does one linear search per distinct
            // item and list.
            boolean isInCurrent = listCurrent.contains(item);
            boolean isInOriginal = listOriginal.contains(item);
            countCombined++;
            if (isInOriginal) {
                countOriginal++;
            }
            if (isInCurrent) {
                countCurrent++;
            }
            if (isInCurrent && !isInOriginal) {
                countAdded++;
            }
            if (!isInCurrent && isInOriginal) {
                countRemoved++;
            }
        }

        //
        // Generate CSV Output
        //

        //
        // Title Line
        //
        XlsxContent csvContent = new XlsxContent();
        // The counts from the first pass go into this title row, which is why counting must finish
        // before any item rows are added.
        XlsxContentRow title = csvContent.addRow();
        title.add("Combined List (" + countCombined + ")");
        title.add("Original List (" + countOriginal + ")");
        title.add("Current List (" + countCurrent + ")");
        title.add("Added To Current List(" + countAdded +")");
        title.add("Removed From Current List(" + countRemoved +")");

        //
        // Create Report
        //
        for (String item : combinedSet) {
            boolean isInCurrent = listCurrent.contains(item);
            boolean isInOriginal = listOriginal.contains(item);

            //
            // Generate Row
            //
            XlsxContentRow row = csvContent.addRow();
            // Every row has five cells: item, original, current, added, removed. Empty strings
            // keep absent entries in their columns.
            row.add(item);

            // Original Version
            if (isInOriginal) {
                row.add(item);
            }
            else {
                row.add("");
            }

            // Current Version
            if (isInCurrent) {
                row.add(item);
            }
            else {
                row.add("");
            }

            // Added Item
            if (isInCurrent && !isInOriginal) {
                // Added items are shown in green and removed items in red; items in both lists get
                // neither.
                row.addColor(item, "green");
            } else {
                row.add("");
            }

            // Removed Item
            if (!isInCurrent && isInOriginal) {
                row.addColor(item, "red");
            }
            else {
                row.add("");
            }
        }

        //
        // Create XLSX File
        //
        String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx");
        // "Version Comparison" is passed as the ExcelParameters argument.
        Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
        csv2Xlsx.generateXSSFExcel(
                csvContent.getContent(),
                pathXlsx,
                new ExcelParameters("Version Comparison"));

        // Return Success
        return new TaskStatus();
    }

    /**
     * Task No Repeat
     *
     * @return False
     */
    @Override

    public boolean isRunOnce() {
        return false;
    }

    /**
     * Task Always Invoked
     *
     * @return False
     */
    @Override

    public boolean isAlwaysExecute() {
        return false;
    }
}
