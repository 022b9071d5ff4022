/*
 * Rewrites fixed-format COBOL source into one logical line per statement. It drops comment and
 * debugging lines, cuts inline *> comments, puts six spaces in place of the sequence area,
 * discards text past column 72 and joins continuation lines onto the line they continue. execute
 * keeps a one-line lookahead from getNextNonCommentLine, which also counts the lines it skipped.
 * It writes that many blank lines, so each written code line keeps its source line number.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileWalker;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class PreprocessClassicImpl implements CoreConstants, IStandaloneTask {

    /**
     * Stands in for columns 1 to 6, the sequence area, on every written line.
     */
    private static final String _INDENTATION_ = "      ";

    public TaskStatus execute(ITaskSupport support) throws IOException {
        TaskStatus result = new TaskStatus();

        if (support.processSource()) {
            InputStream isSource = support.getSource().getStream();

            PrintWriter out = support.getPrintWriter();

            FileWalker fw = new FileWalker(isSource);

            // These hold the lines skipped just before the current line and just before the
            // lookahead line. The second count is copied into the first before the next lookahead
            // call resets it.
            ContentContainer<Integer> skipBeforeCurrent = new ContentContainer<Integer>(0);
            ContentContainer<Integer> skipBeforeNext = new ContentContainer<Integer>(0);

            String currentLine = getNextNonCommentLine(fw, skipBeforeCurrent);
            String nextLine = getNextNonCommentLine(fw, skipBeforeNext);

            while (currentLine != null) {
                if (currentLine.contains("*>")) {
                    currentLine = StringUtils.substringBefore(currentLine, "*>");
                }
                // Column 7 exists on every returned line because shorter lines are skipped; any
                // indicator other than a hyphen means the current line stands alone.
                if (nextLine == null || (nextLine.charAt(6) != '-')) {
                    for (int p = 0; p < skipBeforeCurrent.getCount(); p++) {
                        out.println();
                    }
                    String line = getActiveCode(currentLine);
                    out.println(line);
                    currentLine = nextLine;
                    skipBeforeCurrent.setValue(skipBeforeNext.getCount());
                    nextLine = getNextNonCommentLine(fw, skipBeforeNext);
                } else {
                    StringBuffer sb = new StringBuffer();
                    sb.append(getActiveCode(currentLine));
                    int consumed = 0;

                    while (nextLine != null && (nextLine.charAt(6) == '-')) {
                        String activeCode = getActiveCode(nextLine);
                        String contentCode = StringUtils.substring(activeCode, 7);
                        // For example, the current text MOVE 'ABC ends inside an open literal and
                        // the next line holds 'DEF'. after the hyphen: the leading quote is
                        // dropped, giving MOVE 'ABCDEF'.
                        if (hasUnbalancedQuote(sb.toString())
                                && (contentCode.trim().startsWith("'") || contentCode.trim().startsWith("\""))) {
                            sb.append(StringUtils.substring(contentCode.trim(), 1));
                        } else {
                            // Otherwise the text after column 7 is appended with its leading
                            // spaces kept.
                            sb.append(contentCode);
                        }
                        // Each continuation line and the lines skipped before it are counted, so
                        // that blank lines can be written for them.
                        consumed += skipBeforeNext.getCount() + 1;
                        nextLine = getNextNonCommentLine(fw, skipBeforeNext);
                    }
                    for (int p = 0; p < skipBeforeCurrent.getCount(); p++) {
                        out.println();
                    }
                    currentLine = sb.toString();
                    out.println(currentLine);
                    // These blank lines take the place of the lines that were consumed by the join.
                    for (int p = 0; p < consumed; p++) {
                        out.println();
                    }
                    currentLine = nextLine;
                    skipBeforeCurrent.setValue(skipBeforeNext.getCount());
                    nextLine = getNextNonCommentLine(fw, skipBeforeNext);
                }
            }
            fw.close();
            support.flushAndClose(out);
        }

        return result;
    }

    /**
     * Tracks the quote that opened a literal and ignores the other kind inside it; e.g. MOVE 'A"B
     * leaves the single quote open and returns true, while 'AB' returns false.
     */
    private boolean hasUnbalancedQuote(String text) {
        char open = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (open == 0) {
                if (c == '\'' || c == '"') {
                    open = c;
                }
            } else if (c == open) {
                open = 0;
            }
        }
        return open != 0;
    }

    /**
     * Resets ccSkip and then counts each line that is shorter than 7 characters or has *, D or /
     * in column 7. It returns the first other line, or null at the end of input.
     */
    private String getNextNonCommentLine(FileWalker fw, ContentContainer<Integer> ccSkip) throws IOException {
        ccSkip.setValue(0);
        if (fw.hasNext()) {
            do {
                String line = fw.next();
                if (line.length() < 7) {
                    line = null;
                } else {
                    char c7 = line.charAt(6);
                    if (c7 != '*' && c7 != 'D' && c7 != '/') {
                        return line;
                    }
                    line = null;
                }
                if (line == null) {
                    ccSkip.increment();
                }
            } while (fw.hasNext());

            return null;
        }
        return null;
    }

    /**
     * Keeps columns 7 to 72 with the indicator included; e.g. an 80-character line yields 6 spaces
     * plus 66 characters, and a 40-character line yields 6 spaces plus 34.
     */
    private String getActiveCode(String line) {
        if (line.length() > 72) {
            return _INDENTATION_ + line.substring(6, 72);
        }
        return _INDENTATION_ + line.substring(6);
    }

    @Override
    public boolean isAlwaysExecute() {
        return false;
    }

    @Override
    public boolean isRunOnce() {
        return false;
    }
}
