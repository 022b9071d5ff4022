/*
 * Extracts a short descriptive title for each source file from its leading comment block and
 * stores it in a TfpTextExtract singleton item keyed by the file's short path. getTitle passes
 * comment lines through sanatizeLine and a small state machine, which waits for a purpose or
 * function cue and then gathers text up to the first sentence end. When the last file is
 * processed, the whole singleton is printed as JSON and its extraction coverage is logged.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.lang.tpf.nlp.TfpTextExtract;
import com.midadex.lang.tpf.nlp.TfpTextExtractItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;

public class ExtractTextualContentImpl implements IStandaloneTask {

    /**
     * UNKNOWN means no cue has been seen, BASIC_FUNCTION_FOUND means a cue was seen and the title
     * should follow, INITAL_TITLE_FOUND means a partial title is being collected, and
     * FULL_TITLE_FOUND means collection is finished.
     */
    enum ParserState {
        UNKNOWN, BASIC_FUNCTION_FOUND, INITAL_TITLE_FOUND, FULL_TITLE_FOUND
    };

    private static final String _PROGRAM_DESCRIPTION_ = "program description";
    private static final String _PURPOSE_OF_PROGRAMS_ = "purpose of programs";
    private static final String _BASIC_FUNCTION_ = "basic function";

    private final TfpTextExtract tte = TfpTextExtract.getInstance();

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {

        String fileName = support.getFileName();
        String lcFileName = fileName.toLowerCase();
        String shortFilePath = support.getShortFilePath();

        TfpTextExtractItem ttei = tte.setFileName(shortFilePath);
        ttei.setInitialTitle(getTitle(support, lcFileName, shortFilePath));

        // Output waits for the last file because the singleton collects items from every earlier
        // call.
        if (support.isLastFile()) {
            support.getPrintWriter().print(GsonHelper.toJsonFormatted(tte));
            CoreLogger.showStatus("Extraction Coverage", tte.getExtractionCoverage());
        }

        return new TaskStatus();
    }

    /**
     * Only comment lines, whose first non-blank character is '*', are read. Code lines are passed
     * over until a cue or title is seen, and after that the first code line ends the scan.
     * Example: "* PURPOSE:", then "* edits the pnr and", then "* sends a reply. see below" gives
     * "edits the pnr and sends a reply".
     */
    public String getTitle(ITaskSupport support, String lcFileName, String shortFilePath)
            throws UnsupportedEncodingException, IOException {

        StringBuffer sb = new StringBuffer();

        ParserState parserState = ParserState.UNKNOWN;

        FileWalker fw = new FileWalker(support.getSource().getStream());

        while (fw.hasNext()) {
            String line = fw.next();

            if (line.trim().startsWith("*")) {
                // strip the comment marker and noise characters
                String lineFinal = sanatizeLine(line);

                if (lineFinal.matches("[-]{3,}.*") || lineFinal.matches("[_]{3,}.*")) {
                    continue; // we're seeing a comment delimiter
                }

                switch (parserState) {
                case BASIC_FUNCTION_FOUND:
                    if (!lineFinal.isEmpty()) {
                        // A sentence end is ". " with a following space; a period at the end of a
                        // trimmed line does not match, so collection goes on into the next line.
                        if (lineFinal.contains(". ")) {
                            parserState = ParserState.FULL_TITLE_FOUND;
                            sb.append(StringUtils.substringBefore(lineFinal, ". ").trim());
                        } else {
                            parserState = ParserState.INITAL_TITLE_FOUND;
                            sb.append(lineFinal);
                        }
                    }
                    break;

                case INITAL_TITLE_FOUND:
                    // Continuation lines are added until one contains the sentence end, and
                    // they are joined to the earlier text with a space.
                    if (lineFinal.contains(". ")) {
                        sb.append(' ').append(StringUtils.substringBefore(lineFinal, ". ").trim());
                        parserState = ParserState.FULL_TITLE_FOUND;
                    } else if (!lineFinal.isEmpty()) {
                        sb.append(' ').append(lineFinal);
                    }
                    break;

                case FULL_TITLE_FOUND:
                    // already got a full contiguous title
                    break;

                default:
                    // IF the fileName is at start of line and not equal to the line than consider it
                    // ELSE IF contains a function look ahead multiline
                    if (lineFinal.contains(_PURPOSE_OF_PROGRAMS_)) {
                        parserState = ParserState.BASIC_FUNCTION_FOUND;
                    } else if (lineFinal.contains(_BASIC_FUNCTION_)) {
                        parserState = ParserState.BASIC_FUNCTION_FOUND;
                    } else if (lineFinal.contains("purpose")) {
                        parserState = ParserState.BASIC_FUNCTION_FOUND;
                    } else if (lineFinal.contains(_PROGRAM_DESCRIPTION_)) {
                        parserState = ParserState.BASIC_FUNCTION_FOUND;
                    } else if (lineFinal.startsWith(lcFileName) && !lineFinal.equals(lcFileName)
                            || lineFinal.startsWith("this ") || lineFinal.contains("function ")) {

                        if (lineFinal.contains(". ")) {
                            parserState = ParserState.FULL_TITLE_FOUND;
                            sb.append(StringUtils.substringBefore(lineFinal, ". ").trim());
                        } else {
                            parserState = ParserState.INITAL_TITLE_FOUND;
                            sb.append(lineFinal);
                        }

                    }

                }

            } else {
                if (parserState != ParserState.UNKNOWN) {
                    break; // we found the first text lines and the comment lines are done
                } 
                // if ran into a line of code we had not reached the first true and targeted comment
                parserState = ParserState.UNKNOWN;
                
            }

        } // while has data

        // A cue with no title after it leaves the state past UNKNOWN, so no warning is logged and
        // an empty string is returned.
        if (parserState == ParserState.UNKNOWN) {
            CoreLogger.showWarning("Unmatched Textual Content", shortFilePath);
        }

        return sb.toString();
    }

    /**
     * Keeps the text after the first '*' and drops a final whitespace-led token of exactly two
     * letters or digits, but only when nothing follows that token. It removes : > < = | * + and
     * runs of two or more lowercase 'v', before lowercasing, then collapses whitespace and
     * lowercases. Example: "* BASIC FUNCTION: ==" becomes "basic function".
     */
    public String sanatizeLine(String line) {

        String line1 = StringUtils.substringAfter(line, "*");
        String line2 = line1.replaceAll("\\s[A-Za-z0-9]{2}$", "").replaceAll("[\\:\\>\\<=\\|\\*\\+]", "")
                .replaceAll("[v]{2,}", "").trim();
        String line3 = StringUtils.normalizeSpace(line2).toLowerCase();
        String line4;
        if (line3.endsWith("*")) {
            line4 = StringUtils.substringBefore(line3, "*").trim();
        } else {
            line4 = line3;
        }
        return line4;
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
