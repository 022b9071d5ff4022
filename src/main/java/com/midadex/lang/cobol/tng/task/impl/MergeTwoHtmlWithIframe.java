/*
 * Builds an HTML page for the current file with one table row that holds two iframes side by side.
 * Each iframe points, by a relative path, to an HTML rendering of the same file name. The page is
 * printed only when a named "source-text" supplemental file exists for that name. Otherwise an
 * error carrying the file name is logged, no page is printed, and the writer is left open.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.html.HtmlCell;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.util.Date;

/**
 * This Merdge Two HTML files with Iframe tag
 */
public class MergeTwoHtmlWithIframe implements CoreConstants, IStandaloneTask {

    public MergeTwoHtmlWithIframe() {
        super();
    }

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {
        PrintWriter outHtmlWriter = support.getPrintWriter();
        String fileName = support.getFileName();

        // The page title is the file name followed by the current time as Date.toString renders
        // it.
        HtmlRoot htmlRoot = HtmlHelper.getRoot(fileName + " " + new Date(), outHtmlWriter);
        // The single table spans the full width, so the two cells in its row share that width.
        HtmlTable flowTable = htmlRoot.addTable().setAttribute("width", "100%");
        HtmlRow row = flowTable.addRow();
        HtmlCell leftCodeCell = row.addCell();

        String cpPath = support.getSupplementalFileCanonicalPath("source-path");

        // The existence check is by file name, so each call decides only for the current file.
        if (support.namedSupplimentantalFileExists("source-text", fileName)) {
            String cpSrc = support.getSupplementalFileCanonicalPath("source-text");

            // Both src paths are relative, so they resolve against wherever this page is written;
            // each frame gets a distinct id and name so that HTML links can target one frame by
            // name.
            leftCodeCell.addIframe().setAttribute("src", "../../15-htmlsource/" + fileName + ".html")
                    .setAttribute("id", "iframe_left").setAttribute("name", "iframe_left").setAttribute("width", "100%")
                    .setAttribute("height", "512");

            // The second cell is created only in this branch, so the row has two cells only when
            // the page is printed.
            HtmlCell rightMacroCodeCell = row.addCell();

            rightMacroCodeCell.addIframe().setAttribute("src", "../../13_logic-pseudo-code/full-html/" + fileName + ".html")
                    .setAttribute("id", "iframe_right").setAttribute("name", "iframe_right").setAttribute("width", "100%")
                    .setAttribute("height", "512");

            // The whole tree built above is written in one step.
            htmlRoot.print();
            // Flushing and closing happen only after printing, in this branch.
            support.flushAndClose(outHtmlWriter);
        } else {
            CoreLogger.showError(fileName, "");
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
