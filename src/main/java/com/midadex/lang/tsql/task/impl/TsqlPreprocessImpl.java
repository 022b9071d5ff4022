/*
 * Strips T-SQL comments from the task's source and prints what remains, line by line, to the
 * task's writer. The whole source is first joined into one string, so a character pass can remove
 * nested block comments even where they span lines. A per-line pass then masks quoted literals,
 * cuts each line at the first remaining "--", and puts the literals back.
 */
package com.midadex.lang.tsql.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TsqlPreprocessImpl implements IStandaloneTask
  {
    @Override
    public TaskStatus execute(final ITaskSupport support) throws UnsupportedEncodingException, IOException
      {
        final FileWalker fw = new FileWalker(support.getSource()
                .getStream());
        final PrintWriter out = support.getPrintWriter();
        final StringBuffer sb = new StringBuffer();
        while (fw.hasNext())
          {
            sb.append(fw.next());
            // Every line, the last included, ends in "\n", so an open line comment is always
            // closed at the line's end.
            sb.append("\n");
          }

        final String text0 = sb.toString();
        // Removes block comments, which nest, and drops any unmatched closing marker; quoted
        // literals and "--" line comments are kept as they are, markers included.
        final StringBuilder code = new StringBuilder();
        int depth = 0;
        boolean literal = false;
        boolean lineComment = false;
        for (int i = 0; i < text0.length(); i++)
          {
            final char c = text0.charAt(i);
            if (depth == 0 && !lineComment && c == '\'')
              {
                literal = !literal;
                code.append(c);
              }
            else if (literal)
              {
                code.append(c);
              }
            else if (lineComment || depth == 0 && text0.startsWith("--",
                    i))
              {
                lineComment = c != '\n';
                code.append(c);
              }
            else if (text0.startsWith("/*",
                    i))
              {
                depth++;
                i++;
              }
            else if (text0.startsWith("*/",
                    i))
              {
                depth = Math.max(depth - 1,
                        0);
                i++;
              }
            else if (depth == 0)
              {
                code.append(c);
              }
          }
        final String text = code.toString();
        // String.split drops trailing empty strings, so blank lines at the end of the text are not
        // printed.
        for (String line : text.split("\n"))
          {
            String quoted = line;
            final Map<String, String> map = new HashMap<String, String>();
            // mask quoted literals so that "--" inside them is not taken as a comment
            while (quoted != null)
              {
                // Each pass takes the first quoted text still in the line, e.g. "'a--b'" becomes
                // "######0#####", so its "--" is not cut.
                quoted = StringUtils.substringBetween(line,
                        "'");
                if (quoted == null)
                  {
                    break;
                  }
                // Keys are numbered by map size, so each distinct literal gets its own key, and
                // replace masks every copy of that literal in the line.
                final String key = "######" + map.size() + "#####";
                final String value = "'" + quoted + "'";
                line = line.replace(value,
                        key);
                map.put(key,
                        value);
              }
            // Text after "--" is dropped, then the quoted literals are put back.
            if (line.contains("--"))
              {
                line = StringUtils.substringBefore(line,
                        "--");
                for (final String key : map.keySet())
                  {
                    line = line.replace(key,
                            map.get(key));
                  }
                out.println(line);
              }
            else
              {
                // Literals were masked on every line, so they must be restored here too.
                for (final String key : map.keySet())
                  {
                    line = line.replace(key,
                            map.get(key));
                  }
                out.println(line);
              }
          }
        // A new TaskStatus is returned however much text was stripped.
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
