/*
 * Rewrites a source file line by line, replacing words with business text from a JSON name/value
 * data dictionary. Each result line is written to the supplemental "target-path" writer, named by
 * the file's short path. In each line, href='...' attributes are first swapped for numbered
 * placeholders so the word pass leaves them alone, and they are put back before the line is
 * printed.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.StringUtilities;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Apply the Name/Value data dictionary to customize the output
 */
public class ApplyDataDictionaryImpl implements CoreConstants, IStandaloneTask
{
    // Define a pattern to capture URLs in the line.
    final Pattern urlPattern = Pattern.compile("href='[A-Za-z0-9_\\-\\+@%\\./\\\\]+'");

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception
    {
        String path = support.getShortFilePath();

        TreeResolverConfig trc  = new TreeResolverConfig(DisplayType.BUSINESS_TEXT);
        NameValueListPairData dataDictionaryList = support.getOrCreateSupplementalJsonSource("source-json", NameValueListPairData.class);
        trc.setDataDictionary(dataDictionaryList);

        PrintWriter out = support.getNamedSupplementalPrintWriter("target-path", path);

        FileWalker fw = new FileWalker(support.getSource().getStream());

        while (fw.hasNext())
        {
            // A fresh map for each line restarts placeholder numbering at 0.
            Map<String,String> map = new HashMap<String,String>();

            String line = fw.next();

            // Replace the urls with placeholders so their text is not translated

            Matcher matcher = urlPattern.matcher(line);

            while (matcher.find())
            {
                String match = matcher.group();

                // Keys are numbered by the current map size, so the first href in a line becomes
                // "$$$$0$$$$" and the second "$$$$1$$$$".
                String key = "$$$$" + map.size() + "$$$$";

                map.put(key, match);

                // replace swaps every occurrence in the line. A repeated href is therefore already
                // gone when the matcher, which still scans the original text, finds it again, and
                // its extra key is never present when the placeholders are restored.
                line = line.replace(match, key);
            }

            // Terms split on non-word characters, so "CUST-NAME" gives "CUST" and "NAME";
            // each whole term is replaced once, in place.
            Matcher termMatcher = Pattern.compile("\\w+").matcher(line);
            StringBuffer sb = new StringBuffer();

            while (termMatcher.find())
            {
                String term = termMatcher.group();
                String replacement = term;
                String cc = StringUtilities.getCamelCase(term);
                String bt = trc.getBusinessText(term);

                // A term is kept unless its business text differs from its camel-case form and
                // also differs from the term when case is ignored. For example, business text that
                // equals the term in another case leaves the term unchanged.
                if (!cc.equals(bt))
                {
                    if (!term.toUpperCase().equals(bt.toUpperCase()))
                    {
                        replacement = bt;
                    }
                }

                // quoteReplacement keeps any $ or \ in the business text literal, and
                // appendReplacement copies the non-word text between matches into sb.
                termMatcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
            }

            termMatcher.appendTail(sb);
            line = sb.toString();

            // Restoring after the word pass puts each original href back.
            for (String key : map.keySet())
            {
                String href = map.get(key);

                if (href != null)
                {
                    line = line.replace(key, href);
                }
            }

            out.println(line);
        }

        // The writer is flushed and closed once, after every line has been written.
        support.flushAndClose(out);

        return new TaskStatus();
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
