package com.midadex.lang.egl.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.lang.egl.constants.EglConstants;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class EglPreprocessImpl implements IStandaloneTask, EglConstants {

    public boolean isRunOnce() {
        return false;
    }

    public boolean isAlwaysExecute() {
        return false;
    }

    public TaskStatus execute(ITaskSupport support) throws Exception {

        FileWalker fw = new FileWalker(support.getSource().getStream());
        boolean blockComment = false;
        String packageName = "";
        List<String> results = new ArrayList<String>();

        while (fw.hasNext()) {
            String lineUnaltered = fw.next();
            // Capture package name
            if (support.getParameterValue("use-package-name-in-file-name").equalsIgnoreCase("true") && lineUnaltered.startsWith("package")) {
                // Takes the second space-separated word without its semicolon, so package a.b;
                // gives a.b; when the parameter is not true the name stays empty and the output
                // file name gets an empty middle part.
                packageName = lineUnaltered.split(" ")[1].replace(";", "");
            }
            Map<String, String> mapSq = new HashMap<String, String>();
            // Isolate the double-quotes
            String lineInitial1 = isolateQuotedText(lineUnaltered, mapSq, "\"");
            // Isolate the single-quotes
            String lineInitial2 = isolateQuotedText(lineInitial1, mapSq, "'");

            // If in block comment, check to see if it ends ...
            String lineStart2;
            if (blockComment) {
                if (lineInitial2.contains("*/")) {
                    blockComment = false;
                    lineStart2 = StringUtils.substringAfter(lineInitial2, "*/");
                } else {
                    // Ignore the line
                    lineStart2 = "";
                }
            } else {
                lineStart2 = lineInitial2;
            }
            // Remove inline comments
            String lineNoComments = lineStart2.replaceAll("/\\*.*\\*/", "");

            // Check for a trailing line comment
            String lineFinal;
            if (lineNoComments.contains("//")) {
                lineFinal = StringUtils.substringBefore(lineNoComments, "//");
            } else if (lineNoComments.contains("/*")) {
                // An opener with no closer left on this line starts a block comment that a later
                // line must end.
                blockComment = true;
                lineFinal = StringUtils.substringBefore(lineNoComments, "/*");
            } else if (lineNoComments.contains(";")) {
                // Return after semicolon
                lineFinal = StringUtils.substringBefore(lineNoComments, ";") + ";";
            } else {
                lineFinal = lineNoComments;
            }

            String lineOut;
            // Remove sequence numbers
            if (lineFinal.length() > 6 && StringUtils.isNumeric(lineFinal.subSequence(0, 5))) {
                // If the first five characters are digits, the first six columns become spaces:
                // 00010 move x; becomes six spaces and move x;.
                lineOut = "      " + lineFinal.substring(6);
            } else {
                lineOut = lineFinal;
            }

            // Remove comment line
            String result;
            // A star in the seventh column, checked after any sequence number was blanked, marks a
            // whole comment line, which is still added as an empty line so the output keeps one
            // line per input line.
            if (lineOut.length() > 6 && lineOut.charAt(6) == '*') {
                result = "";
            }
            // Remove comment
            else if (lineOut.contains("**")) {
                result = StringUtils.substringBefore(lineOut, "**");
            }
            // Remove embedded comments
            else if (lineOut.contains("##\\")) {
                // The marker is ##\ and everything from it onward is dropped.
                String substringBefore = StringUtils.substringBefore(lineOut, "##\\");
                String substringAfter = StringUtils.substringAfter(lineOut, "##\\");
                if (substringAfter.contains(";")) {
                }
                result = substringBefore;
            } else {
                result = lineOut;
            }

            // Restore the quoted text
            for (String key : mapSq.keySet()) {
                // Placeholders are restored from this line's map only, since mapSq is rebuilt for
                // every line.
                if (result.contains(key)) {
                    result = result.replace(key, mapSq.get(key));
                }
            }

            results.add(result);
        }

        // An empty source writes no file, as before
        if (!results.isEmpty()) {
            // Creates a unique filename like this
            // caseName-packageName-fileName (dashes in case and file name become underscores)
            String fileName = support.getCaseName().replace("-", "_") + "-" + packageName + "-" + support.getFileName().replace("-", "_");
            PrintWriter out = support.getNamedSupplementalPrintWriter("target-global-path", fileName);
            for (String line : results) {
                out.println(line);
            }
        }

        return new TaskStatus();
    }

    /**
     * Repeatedly takes the text between the first two delimiters, records it in mapSq under a
     * numbered key and replaces every copy, until no pair is left; with an empty map, say "hi"
     * becomes say $$$$&0$$$$. The map is shared by both calls for a line, so single-quoted keys
     * continue the numbering, and an unpaired delimiter stays in the line.
     */
    public String isolateQuotedText(String lineInitial, Map<String, String> mapSq, String del) {

        String sq = StringUtils.substringBetween(lineInitial, del, del);
        while (sq != null) {
            String orig = del + sq + del;
            String key = "$$$$&" + mapSq.size() + "$$$$";
            mapSq.put(key, orig);
            lineInitial = lineInitial.replace(orig, key);
            sq = StringUtils.substringBetween(lineInitial, del, del);
        }
        return lineInitial;
    }
}
