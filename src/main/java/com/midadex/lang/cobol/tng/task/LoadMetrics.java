/*
 * Turns line-count records into CSV rows for known modules. It reads each line from the support
 * object's file walker and keeps only lines that carry both a name='…' and a loc='…' attribute.
 * This is the shape of the records LocExtractor writes. For each such line whose name matches a
 * MODULE vertex in the main graph, it prints the quoted name, a quoted COBOL tag and the bare loc
 * value.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.file.SingletonWriter;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;

import org.apache.commons.lang3.StringUtils;

public class LoadMetrics implements IFrameworkGraphene {

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        CobolSupport support = new CobolSupport(source, target);
        SingletonWriter out = SingletonWriter.getInstance();
        FileWalker fw = support.getFileWalker();
        Graph graph = support.getGraphMain();

        int count = 0;
        while (fw.hasNext()) {

            String line = fw.next();
            // Both markers must be present, each with a leading blank; any other line is skipped
            // and does not advance the counter.
            if (line.contains(" name='") && line.contains(" loc='")) {

                // The name runs up to the next apostrophe. The loc value is looked for only after
                // the name, so loc must follow name: <parent name='PAY01' loc='120' /> gives PAY01
                // and 120.
                String rest = StringUtils.substringAfter(line, " name='");
                String name = StringUtils.substringBefore(rest, "'");

                rest = StringUtils.substringAfter(rest, " loc='");
                String value = StringUtils.substringBefore(rest, "'");

                // Names with no matching module vertex are still counted but produce no row.
                if (graph.findVertex(OntClass.MODULE, name) != null) {
                    out.print("\"" + name + "\"");
                    out.print(",");
                    out.print("\"COBOL\"");
                    out.print(",");
                    out.println(value);
                    out.flush();
                }

                /* Logging */
                if (count % 100 == 0) {
                    // The counter is tested before it is incremented, so a progress dot appears
                    // for the 1st, 101st, 201st, … matching line.
                    CoreLogger.print(".");
                }

                count++;
            }

        }

        return new TaskStatus();

    }

}
