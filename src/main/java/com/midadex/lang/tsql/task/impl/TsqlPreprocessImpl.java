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
            sb.append("\n");
          }

        String text = sb.toString();
        // Removes block comments with an atomic regex that does not backtrack, innermost first
        // since they nest, then drops any unmatched closing marker.
        for (String text0 = null; !text.equals(text0);)
          {
            text0 = text;
            text = text0.replaceAll("/\\*(?>(?:(?>[^*/]+)|\\*(?!/)|/(?!\\*))*)\\*/",
                    "");
          }
        text = text.replace("*/",
                "");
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
                for (final String key : map.keySet())
                  {
                    line = line.replace(key,
                            map.get(key));
                  }
                out.println(line);
              }
          }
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
