/*
 * Reads the source line by line and writes one "field->module" line to the task writer for each
 * input line, echoing it to standard output. For a line that does not start with "*" and is longer
 * than 60 characters, the field is characters 7 to 15 and the module is characters 58 to at most
 * 65, each trimmed. Every other line still produces an output line, "->" with both parts empty.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

/**
 * This is to get raw subprogram (SysIn).
 */
public class ParseSysInImpl implements CoreConstants, IStandaloneTask {

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {
        TaskStatus taskStatus = new TaskStatus();

        FileWalker fw = new FileWalker(support.getSource().getStream());
        PrintWriter pw = support.getPrintWriter();

        while (fw.hasNext()) {
            String line = fw.next();
            
            // Field 1 project name
            StringBuffer sbVariable = new StringBuffer();
            // Subprogram
            StringBuffer sbModule = new StringBuffer();
            
            // Requiring more than 60 characters keeps both substring starts in range; Math.min
            // caps the module's end, so a 62-character line yields characters 58 to 62.
            if (!line.startsWith("*") && line.length()>60) { 
                String substring2 = line.substring(6, 15);
                sbVariable.append(substring2.trim());
                sbModule.append(line.substring(57, Math.min(65, line.length())).trim());
            }
            
            // The console copy uses " ->> " as its separator, while the written line uses "->".
            System.out.println(sbVariable.toString()+" ->> "+sbModule.toString());
            pw.println(sbVariable.toString()+"->"+sbModule.toString());
            
        }
        // The writer is not closed here, and the status is returned without checks.
        return taskStatus;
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
