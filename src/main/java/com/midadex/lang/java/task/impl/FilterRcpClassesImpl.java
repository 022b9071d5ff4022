package com.midadex.lang.java.task.impl;

import com.midadex.common.task.impl.CopyImpl;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.util.HashSet;
import java.util.Set;

/**
 * The Class FilterRcpClassesImpl, searches the input text file and
 * runs the standard copy command if the JAVA is an SWT classs.
 */
public class FilterRcpClassesImpl implements CoreConstants, IStandaloneTask
{
    
    /** The set of strings which, if encountered, identify this as SWT code. */
    private static final Set<String> setSearch;
    
    static
    {
        // Only exact, whole import lines match: the line is trimmed and compared for equality, so
        // wildcard imports such as org.eclipse.swt.widgets.* or other SWT classes never trigger a
        // copy.
        setSearch = new HashSet<>();
        setSearch.add("import org.eclipse.swt.widgets.Button;");
        setSearch.add("import org.eclipse.swt.widgets.Composite;");
        setSearch.add("import org.eclipse.swt.widgets.Control;");
        setSearch.add("import org.eclipse.swt.widgets.Display;");
        setSearch.add("import org.eclipse.swt.widgets.Label;");
        setSearch.add("import org.eclipse.swt.widgets.Shell;");
    }
    
    /**
     * Instantiates a new filter RCP classes implementation.
     */
    public FilterRcpClassesImpl()
    {
        super();
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#execute(com.midadex.framework.metrics.ITaskSupport)
     */
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception
    {
        FileWalker fw = new FileWalker(support.getSource().getStream());
        while (fw.hasNext())
        {
            String line = fw.next();
            String lineAdj = line.trim();
            // The first matching import copies the whole source once and stops scanning; a file
            // that has none of these imports produces no copy.
            if (setSearch.contains(lineAdj))
            {
                CopyImpl task = new CopyImpl();
                task.execute(support);
                break;
            }
        }
        // Reached on both paths; an exception from the copy skips this close.
        fw.close();
        return new TaskStatus();
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#isRunOnce()
     */
    @Override
    public boolean isRunOnce()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#isAlwaysExecute()
     */
    @Override
    public boolean isAlwaysExecute()
    {
        return false;
    }

}
