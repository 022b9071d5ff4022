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

import org.apache.commons.lang3.StringUtils;

public class ParseComments implements IFrameworkGraphene {

    /**
     * Later lines are handled differently only when the state is TEXT_DELIMITER_START_FOUND; the
     * other states all lead to the same handling.
     */
    private enum Status {
        START, //
        COMMENT_FOUND, //
        END_OF_COMMENT_BLOCK_FOUND, //
        TEXT_DELIMITER_START_FOUND, //
        TEXT_DELIMITER_END_FOUND, //
    }

    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm)
        throws Exception {

        final TaskSupportImpl support = new CobolSupport(source, target);
        final Graph graph = support.getGraphMain();
        final FileWalker fw = new FileWalker(source.getStream());
        Status status = Status.START;
        final StringBuffer sb = new StringBuffer();

        while (fw.hasNext()) {
            String line = fw.next();
            // Lines longer than 84 characters are cut to their first 83 characters; a line of
            // exactly 84 characters is kept whole.
            if (line.length() > 84) {
                line = line.substring(0, 83);
            }
            if (line.length() > 16) {
                line = line.substring(11);
                // a second delimiter line closes the text block and ends parsing
                if (line.startsWith("//*")) {
                    // The six banner tests have the same effect: each opens a block when none is
                    // open, or sets the end state and leaves the loop when one is open.
                    if (line.contains("*********************")) {
                        if (status == Status.TEXT_DELIMITER_START_FOUND) {
                            status = Status.TEXT_DELIMITER_END_FOUND;
                            break;
                        }
                        status = Status.TEXT_DELIMITER_START_FOUND;
                    } else if (line.contains("* * * * * * * * * * * * * * * * * * * * * * * * * * * * *")) {
                        if (status == Status.TEXT_DELIMITER_START_FOUND) {
                            status = Status.TEXT_DELIMITER_END_FOUND;
                            break;
                        }
                        status = Status.TEXT_DELIMITER_START_FOUND;
                    } else if (line.contains("##########")) {
                        if (status == Status.TEXT_DELIMITER_START_FOUND) {
                            status = Status.TEXT_DELIMITER_END_FOUND;
                            break;
                        }
                        status = Status.TEXT_DELIMITER_START_FOUND;
                    } else if (line.contains("<<<<<<<<<<<<<<<<<<<")) {
                        if (status == Status.TEXT_DELIMITER_START_FOUND) {
                            status = Status.TEXT_DELIMITER_END_FOUND;
                            break;
                        }
                        status = Status.TEXT_DELIMITER_START_FOUND;
                    } else if (line.contains("==========================")) {
                        if (status == Status.TEXT_DELIMITER_START_FOUND) {
                            status = Status.TEXT_DELIMITER_END_FOUND;
                            break;
                        }
                        status = Status.TEXT_DELIMITER_START_FOUND;
                    } else if (line.contains("-----------------------------------------")) {
                        if (status == Status.TEXT_DELIMITER_START_FOUND) {
                            status = Status.TEXT_DELIMITER_END_FOUND;
                            break;
                        }
                        status = Status.TEXT_DELIMITER_START_FOUND;
                    } else {
                        // A plain comment line marks a comment as found; inside an open banner
                        // block the state is kept, so the next banner closes the block.
                        if (status != Status.TEXT_DELIMITER_START_FOUND) {
                            status = Status.COMMENT_FOUND;
                        }

                        String result =
                            StringUtils.normalizeSpace(line.replace(":", "") //
                                .replace("|", "") //
                                .replace("*", "") //
                                .replace("+", "") //
                                .replace("//", "") //
                                .replace("- -", "") //
                                .replace("--", "") //
                                .trim());

                        // Drops text shaped like uppercase JCL, such as "STEP1 EXEC PGM=X", "NAME
                        // DD ...", "NAME KEY=..." or "KEY=...", and text containing the fixed
                        // marker or starting with the fixed prefix; lowercase text never matches
                        // these patterns.
                        if (result.matches("^[A-Z0-9]+ [A-Z0-9]+=.*") //
                            || result.matches("^[A-Z0-9\\.]+ EXEC [A-Z0-9]+=.*") //
                            || result.matches("^[A-Z0-9\\.]+ DD [A-Z0-9]+.*") //
                            || result.matches("^[A-Z0-9]+=.*") //
                            || result.contains("$ACFJ219") //
                            || result.startsWith("DPPLIB.")) {
                            // ignore
                        } else {
                            // Every kept line, including an empty one, is echoed to the log before
                            // the empty check.
                            CoreLogger.println(result);
                            if (result.length() != 0) {
                                // A line starting with "TO " or "OR " is appended after a space
                                // with no line break of its own; a line ending in " TO" or " OF"
                                // gets a trailing space instead of a newline. So "COPY FILE TO"
                                // followed by "TAPE" gives "COPY FILE TO TAPE".
                                if (result.startsWith("TO ")) {
                                    sb.append(" ");
                                    sb.append(result);
                                } else if (result.startsWith("OR ")) {
                                    sb.append(" ");
                                    sb.append(result);
                                } else if (result.endsWith(" OF")) {
                                    sb.append(result);
                                    sb.append(" ");
                                } else if (result.endsWith(" TO")) {
                                    sb.append(result);
                                    sb.append(" ");
                                } else {
                                    sb.append(result);
                                    sb.append("\n");
                                }

                            }
                        }

                    }
                } else {
                    // A non-comment line ends a plain comment run; inside an open banner block the
                    // state is left as it is.
                    if (status == Status.COMMENT_FOUND) {
                        status = Status.END_OF_COMMENT_BLOCK_FOUND;
                    }
                }
            }
            // Once any text exists, the whole trimmed buffer is written again after every line, so
            // the final value is the text gathered up to the last line read; the vertex is created
            // if it is missing.
            if (sb.length() != 0) {
                graph.findOrCreateVertex(OntClass.ASSEMBLY, support.getFileName()).setProperty(
                    VertexProperty.ATTRIBUTES, sb.toString().trim());
            }

        }

        return new TaskStatus();
    }

}
