/*
 * Sums CPU time figures from a two-column comma-separated input into the TOP property of ASSEMBLY
 * vertices in the main graph. The first column names the assembly and the second holds the value;
 * the header row is skipped. Rows with an unknown name are skipped silently, and rows that do not
 * split into exactly two fields are logged. Repeated names add up, so the rows "JOBA,1.5" and
 * "JOBA,2" leave TOP as "3.5".
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

public class LoadCpuTimes implements IFrameworkGraphene {
    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm)
        throws Exception {
        final TaskSupportImpl support = new CobolSupport(source, target);
        final Graph graph = support.getGraphMain();
        final FileWalker fw = new FileWalker(source.getStream());

        // The header row is consumed here and never parsed.
        fw.next(); // skip first line
        while (fw.hasNext()) {
            final String[] line = fw.next().split(",");
            // String.split drops trailing empty fields, so a row such as "JOBA," yields one field
            // and is logged as invalid, as is any row with a third field.
            if (line.length == 2) {
                final Vertex v = graph.findVertex(OntClass.ASSEMBLY, line[0]);
                if (v != null) {
                    final String value = line[1];
                    if (v.hasProperty(VertexProperty.TOP)) {
                        // Both the stored text and the new text are parsed as doubles; a
                        // non-numeric value throws NumberFormatException and ends the task.
                        final Double d0 = Double.parseDouble(v.getProperty(VertexProperty.TOP));
                        final Double d1 = Double.parseDouble(value);
                        v.setProperty(VertexProperty.TOP, Double.toString(d0.doubleValue() + d1.doubleValue()));
                    } else {
                        // The first value for a name is stored as raw text, so it is not checked
                        // as a number until a second row for the same name arrives.
                        v.setProperty(VertexProperty.TOP, value);
                    }
                }
            } else {
                CoreLogger.warning("Invalid Row : " + String.join(",", line));
            }
        }

        return new TaskStatus();
    }

}
