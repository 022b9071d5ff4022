package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.IOException;
import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

/**
 * This outputs a cobol file that is ready for the rest of the processing,
 * with "-INC" includes rewritten as COPY statements.
 */
public class ClientPreprocessImpl implements CoreConstants, IStandaloneTask
{
    private final static String _INC_ = "-INC";

    /**
     * Default constructor.
     */
    public ClientPreprocessImpl()
    {
        super();
    }

    @Override
    public TaskStatus execute(ITaskSupport support) throws IOException
    {
        TaskStatus result = new TaskStatus();

        // Without source processing nothing is written and an empty status is returned.
        if (support.processSource())
        {
            try
            {
                PrintWriter out = support.getTarget().getPrintWriter();

                FileWalker fw = new FileWalker(support.getSource().getStream());

                while (fw.hasNext())
                {
                    String line = fw.next();

                    // Blank out the sequence area when it contains a comma

                    String pre = "      ";

                    // If a comma appears in columns 1 to 6, those columns become six spaces and
                    // the rest of the line is kept in place.
                    if ((line.length() >= 6) && line.substring(0, 6).contains(","))
                    {
                        line = pre + line.substring(6);
                    }

                    // Leading spaces are ignored, so "-INC" may start in any column.
                    if (line.trim().startsWith(_INC_))
                    {
                        String rest = StringUtils.substringAfter(line, _INC_).trim();

                        // Only the first word after "-INC" is kept as the copybook name, e.g.
                        // "-INC ABC X" gives "COPY ABC".
                        if (rest.contains(" "))
                        {
                            // The eight-column indent starts COPY in Area B.
                            out.println("       COPY " + StringUtils.substringBefore(rest, " ").trim());
                        }
                        else
                        {
                            out.println("       COPY " + rest.trim());
                        }
                    }
                    else
                    {
                        out.println(line);
                    }
                }

                out.flush();
                out.close();

                fw.close();

            }
            catch (Exception e)
            {
                // Errors are logged and swallowed, so the task still returns a normal status and
                // the target may be partly written.
                CoreLogger.captureException(e);
            }
        }

        return result;
    }

    @Override
    public boolean isRunOnce()
    {
        return false;
    }

    @Override
    public boolean isAlwaysExecute()
    {
        return false;
    }
}
