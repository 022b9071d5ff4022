package com.midadex.lang.jcl.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.StreamUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.jcl.JCLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Implementation of JCL markup
 * 
 */
public class JclParserImpl implements IStandaloneTask, CoreConstants {

    @Override
    public TaskStatus execute(ITaskSupport task) throws UnsupportedEncodingException, IOException {
        // All later parsing works on this comment-free text, not on the raw source.
        String text1 = removeBlockComments(task);
        PrintWriter outText = task.getSupplementalPrintWriter("target-text");
        outText.print(text1);
        task.flushAndClose(outText);
        FileWalker w0 = new FileWalker(StreamUtilities.stringToInputStream(text1));
        // Maps each placeholder key to its original quoted literal, including the quotes.
        Map<String, String> mapQuoted = new HashMap<>();
        String fileName = task.getFileName();
        // Created lazily from the first card, so the output name can come from the JCL itself.
        PrintWriter out = null;
        int lineNumber = 0;
        StringBuffer sb = new StringBuffer();
        while (w0.hasNext()) {
            // The inner loop collects one logical statement: it keeps appending cards while the
            // accumulated text ends with a comma.
            StringBuffer sbLocal = new StringBuffer();
            while (w0.hasNext()) {
                String line = w0.next().trim();
                // replace quoted literals with placeholder keys, restored on output
                while (line.contains("'") && StringUtils.substringAfter(line, "'").contains("'")) {
                    String s1 = "'" + StringUtils.substringBetween(line, "'") + "'";
                    String s2 = "$$$map$$$" + mapQuoted.size() + "$$$";
                    mapQuoted.put(s2, s1);
                    // replace swaps every copy of the same literal on the line, so the loop ends
                    // when no quote pair is left.
                    line = line.replace(s1, s2);
                }
                if (out == null) {
                    // First JCL card
                    if (line.startsWith("//")) {
                        String card = StringUtils.substringAfter(line, "//").trim();
                        // For a first card such as "//PAYJOB JOB (ACCT)", the name is "PAYJOB". A
                        // card of just "//" yields an empty name and falls back to the file name.
                        String name = StringUtils.substringBefore(card, " ");
                        if (!name.isEmpty()) {
                            out = task.getNamedSupplementalPrintWriter("target-path", name);
                        } else {
                            CoreLogger.showError("Unable to extract JCL name from control card", line);
                            out = task.getNamedSupplementalPrintWriter("target-path", fileName);
                        }
                    } else {
                        CoreLogger.showError("Unable to extract JCL name from first control card", line);
                        out = task.getNamedSupplementalPrintWriter("target-path", fileName);
                    }
                }
                if (!line.startsWith("//*")) {
                    if (sbLocal.length() == 0) {
                        sbLocal.append(line);
                    } else if (line.startsWith("//")) {
                        sbLocal.append(StringUtils.substringAfter(line, "//").trim());
                    } else {
                        CoreLogger.showError("Unexpected Line", line);
                    }
                }
                if (!sbLocal.toString().endsWith(",")) {
                    break;
                }
            }
            String line = sbLocal.toString();
            // Counts logical statements, not physical cards.
            lineNumber++;
            if (!line.startsWith("//*")) {
                // If the first 11 characters are all digits after trimming, they are taken as a
                // listing sequence number. A blank prefix is not numeric, so no LINE marker is
                // written.
                String s0 = StringUtils.substring(line, 0, 11);
                String lineNo;
                if (StringUtils.isNumeric(s0.trim())) {
                    lineNo = s0;
                } else {
                    lineNo = "";
                }
                if (!lineNo.trim().isEmpty()) {
                    if (sb.length() != 0) {
                        String statement = sb.toString();
                        out.println(statement);
                    }
                    sb = new StringBuffer();
                }
                if (!lineNo.trim().isEmpty()) {
                    out.println("####LINE####" + lineNo.trim());
                }
                // Every logical statement gets this marker, whether or not it carried a sequence
                // number.
                out.println("####LINE_NUMBER#### " + lineNumber);
                String lineCheck = line.replace("'", "");
                int quoteDiff = line.length() - lineCheck.length();
                // Any quote still present after placeholder substitution has no partner. With an
                // odd count, the last one is removed, so X='ABC becomes X=ABC and the comment
                // removal that follows never sees an open literal.
                if (quoteDiff % 2 != 0) {
                    line = StringUtils.substringBeforeLast(line, "'") + StringUtils.substringAfterLast(line, "'");
                }
                line = JCLUtils.removeComment(line);
                if (line.contains("IEFC653I SUBSTITUTION JCL -")) {
                    // Substitution lines are restored and written without their first two
                    // characters.
                    out.println(StringUtils.substring(restoreQuotes(line, mapQuoted), 2));
                } else {
                    out.println(restoreQuotes(line, mapQuoted));
                }
            }
        }
        task.flushAndClose(out);
        return new TaskStatus();
    }

    /**
     * remove comment cards and block comments
     * @param task the task
     * @return the processed text
     * @throws UnsupportedEncodingException if unsupported encoding received 
     * @throws IOException some other IO error
     */
    private String removeBlockComments(ITaskSupport task) throws UnsupportedEncodingException, IOException {
        // Comment cards are dropped here before the block-comment pass. The check uses the
        // untrimmed line, so only cards starting in column 1 are removed.
        StringBuffer sb0 = new StringBuffer();
        FileWalker w0 = new FileWalker(task.getSource().getStream());
        while (w0.hasNext()) {
            String line = w0.next();
            if (line.startsWith("//*")) {
                continue;
            }
            sb0.append(line);
            sb0.append("\n");
        }
        // Lines are rejoined with newlines so the block-comment removal can span cards.
        return StringUtilities.removeBlockComments(sb0.toString(), "/*", "*/");
    }

    private String restoreQuotes(String line, Map<String, String> mapQuoted) {
        // Each stored key is tried in turn; keys not on this line are skipped.
        for (String key : mapQuoted.keySet()) {
            if (line.contains(key)) {
                line = line.replace(key, mapQuoted.get(key));
            }
        }
        return line;
    }

    /**
     * Process PGM
     * @param graph the graph
     * @param vAssembly vertex assembly
     * @param statement the JCL statement
     */
    private void processPgm(Graph graph, Vertex vAssembly, String statement) {
        String name = null;
        // Turning "&" into "," makes a symbolic parameter end the extracted name, just as a comma
        // does.
        String pgm = statement.replace("&", ",");
        // Each pass moves past one "PGM" occurrence, so the loop ends. Text after "PGM" that does
        // not start with "=" leaves name unchanged.
        while (pgm.contains("PGM")) {
            pgm = StringUtils.substringAfter(pgm, "PGM").trim();
            if (pgm.startsWith("=")) {
                pgm = StringUtils.substringAfter(pgm, "=").trim();
                if (pgm.contains(",")) {
                    name = StringUtils.substringBefore(pgm, ",").trim();
                } else {
                    name = pgm;
                }
            }
            if ((name != null) && (!exclude.contains(name))) {
                name = null;
            }
        }
    }

    /**
     * Process DSN
     * @param graph the graph
     * @param vAssembly vertex Assembly
     * @param statement the JCL statement
     */
    private void processDsn(Graph graph, Vertex vAssembly, String statement) {
        String name = null;
        String pgm = statement.replace("&", ",");
        // "DSN" also matches inside words such as DSNAME. After the cut, "AME=..." does not start
        // with "=", so that occurrence sets no name.
        while (pgm.contains("DSN")) {
            pgm = StringUtils.substringAfter(pgm, "DSN").trim();
            if (pgm.startsWith("=")) {
                pgm = StringUtils.substringAfter(pgm, "=").trim();
                if (pgm.contains(",")) {
                    // For example, "DSN=PROD.PAY.FILE,DISP=SHR" gives PROD.PAY.FILE.
                    name = StringUtils.substringBefore(pgm, ",").trim();
                } else {
                    name = pgm;
                }
            }
            // Empty names and names ending in "." are skipped. For example, "DSN=&HLQ..DATA"
            // becomes "DSN=,HLQ..DATA", which yields an empty name and no edge.
            if ((name != null) && (!name.isEmpty()) && (!name.endsWith(".")) && (!exclude.contains(name))) {
                // findOrCreateVertex reuses one vertex per name, so repeated references from the
                // same statement point to it again.
                Vertex vModule = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, name);
                vAssembly.addEdge(OntProperty.CALLS, vModule);
                name = null;
            }
        }
    }

    /**
     * Static and shared by every instance; processPgm and processDsn check extracted names against
     * it.
     */
    static Set<String> exclude = new HashSet<String>();

    static {
        exclude.add("ACFRPTPP");
        exclude.add("ALTSEQ");
        exclude.add("ADRDSSU");
        exclude.add("COUNT");
        exclude.add("DFSORT");
        exclude.add("DGADBATC");
        exclude.add("DSNMTV01");
        exclude.add("DUMP");
        exclude.add("ENTRIES");
        exclude.add("EMCSNAP");
        exclude.add("FTP");
        exclude.add("ICETOOL");
        exclude.add("IDAEFT01");
        exclude.add("IDCAMS");
        exclude.add("IEBGENER");
        exclude.add("IEBPTPCH");
        exclude.add("IEFBR14");
        exclude.add("IKJEFT01");
        exclude.add("INCLUDE");
        exclude.add("INDATASET");
        exclude.add("INDEXED");
        exclude.add("INFILE");
        exclude.add("INFOPAC");
        exclude.add("INREC");
        exclude.add("IRXJCL");
        exclude.add("ISRSUPC");
        exclude.add("KEYS");
        exclude.add("LASTCC");
        exclude.add("LEVEL");
        exclude.add("LISTCAT");
        exclude.add("MAXCC");
        exclude.add("MERGE");
        exclude.add("MFIRXJCL");
        exclude.add("MFJAMS");
        exclude.add("MFJBR14");
        exclude.add("MFJGENER");
        exclude.add("MFJIMS");
        exclude.add("MFJSORT");
        exclude.add("NOFORCE");
        exclude.add("NONINDEXED");
        exclude.add("NONUNIQUEKEY");
        exclude.add("NOREPLACE");
        exclude.add("NUMBERED");
        exclude.add("OMIT");
        exclude.add("OUTDATASET");
        exclude.add("OUTFIL");
        exclude.add("OUTFILE");
        exclude.add("OUTREC");
        exclude.add("PARM");
        exclude.add("PARM-DATA");
        exclude.add("PRINT");
        exclude.add("RECORD");
        exclude.add("RECORD-FLAGS");
        exclude.add("RECORDSIZE");
        exclude.add("RELATE");
        exclude.add("REPLACE");
        exclude.add("REPRO");
        exclude.add("SET");
        exclude.add("SKIP");
        exclude.add("SORT");
        exclude.add("SORTIN");
        exclude.add("SORTOF");
        exclude.add("SUM");
        exclude.add("SYSEXEC");
        exclude.add("SYSIN");
        exclude.add("SYSPRINT");
        exclude.add("SYSTEM");
        exclude.add("SYSTSIN");
        exclude.add("SYSTSPRT");
        exclude.add("SYSUT1");
        exclude.add("SYSUT2");
        exclude.add("UNIQUEKEY");
        exclude.add("UNUSED-ENTRY");
        exclude.add("VERIFY");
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
