package com.midadex.lang.smf.batch;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.smf.SmfContentParameters;
import com.midadex.framework.smf.SmfContentResults;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.framework.utilities.db.DbUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.util.Map;
import java.util.SortedMap;

/**
 * Simple batch process for analyzing a SMF dataset and returning results for
 * agent process per subsystem or job.
 *
 * To configure this, use file smf-config.json in directory config (or the
 * location of the Java system property smf.config). If the file does not exist,
 * then a template will be created.
 */
public abstract class BatchSmfAnalysis {
    /**
     * Read once by process(); a null path makes process() do nothing.
     */
    private final String            filePath;
    protected final LocalLogger     logger;

    public BatchSmfAnalysis(final String filePath) throws FileNotFoundException {
        this.filePath = filePath;
        this.logger = new LocalLogger(PrintStatus.FILE_ECHO);
    }

    /**
     * Each file in a directory gets its own results and parameters, so no counts carry over
     * between files. Only the top level of the directory is listed; a subdirectory entry is passed
     * to loadContent like any other name.
     */
    public void process() throws Exception {
        if (this.filePath != null) {
            final String pathname = this.filePath.replace("\\", "/");
            final File file = new File(pathname);
            if (file.isDirectory()) {
                for (final String name : file.list()) {
                    final SmfContentResults results = new SmfContentResults();
                    final SmfContentParameters parms = this.getParameters(results);
                    // The configured SID set is copied into the results so that it is written out
                    // with the summary.
                    results.getSidSet().addAll(parms.getSidSet());
                    final String name2 = pathname + "/" + name;
                    // This must run before process(), because the summary file name comes from the
                    // result file name set here.
                    this.setResultFileName(results, name2);
                    results.loadContent(new File(name2));
                    final BatchSmfRdbContent smfContent = new BatchSmfRdbContent(this.logger, parms);
                    this.process(results, parms, smfContent);
                }
            } else {
                final SmfContentResults results = new SmfContentResults();
                final SmfContentParameters parms = this.getParameters(results);
                results.getSidSet().addAll(parms.getSidSet());
                this.setResultFileName(results, pathname);
                results.loadContent(file);
                final BatchSmfRdbContent smfContent = new BatchSmfRdbContent(this.logger, parms);
                this.process(results, parms, smfContent);
            }
        }
    }

    /**
     * The connection is opened before any work and closed only on the success path. The summary
     * JSON goes to the summary folder, which is a sibling of the config folder through "/../". The
     * file is named after the result file name plus ".json", and a file with the same name is
     * replaced.
     */
    public void process(final SmfContentResults results, final SmfContentParameters parms, final BatchSmfRdbContent smfContent) throws Exception {
        final Connection conn = DbUtils.getMySqlConnection(parms.getUserName(), parms.getPassword(), parms.getUrl());

        String configJson = GsonHelper.toJsonFormatted(parms);
        final String password = parms.getPassword();
        if ((password != null) && !password.isEmpty()) {
            configJson = configJson.replace(GsonHelper.toJsonFormatted(password), "\"****\"");
        }
        this.logger.println("Configuration : \n" + configJson);

        results.loadSmfTemplateMaps(smfContent);
        this.discoverContent(parms, results, conn);
        this.showDiscoveredResults(parms, results);

        this.logger.println("Results : \n" + GsonHelper.toJsonFormatted(results));

        final String summaryFolder = results.getConfigFolder() + "/../" + parms.getSummaryFolder();
        new File(summaryFolder).mkdirs();
        final String summaryFile = summaryFolder + "/" + results.getResultFileName() + ".json";
        final PrintWriter outResults = new PrintWriter(new File(summaryFile));
        outResults.print(GsonHelper.toJsonFormatted(results));
        outResults.flush();
        outResults.close();

        conn.close();
    }

    public void setResultFileName(final SmfContentResults results, final String pathname) throws IOException {
        results.setPathNames(pathname);
    }

    /**
     * Loads the SMF content parameters from the configuration file; if the file
     * does not exist, a default template is written first
     *
     * @param results  - receives the name of the config folder
     *
     * @return the SMF content parameters loaded from the configuration file
     *
     * @throws FileNotFoundException - if the configuration file cannot be written
     */
    public SmfContentParameters getParameters(final SmfContentResults results) throws FileNotFoundException, IOException {
        String configFolderName = System.getProperty("smf.config");
        if ((configFolderName == null) || configFolderName.isEmpty()) {
            configFolderName = "config";
        }

        results.setConfigFolderName(configFolderName);

        final File folderConfig = new File(configFolderName);
        folderConfig.mkdirs();

        final String configFileName = configFolderName + "/smf-config.json";
        final File fConfig = new File(configFileName);
        if (!fConfig.exists()) {
            final PrintWriter out = new PrintWriter(fConfig);
            final SmfContentParameters parms = new SmfContentParameters();
            out.println(GsonHelper.toJsonFormatted(parms));
            out.flush();
            out.close();
        }

        return ParamHelper.geSmfContentParameters(configFileName);
    }

    /**
     * Logs every SID found in more than 0.1% of the hits
     *
     * @param parms
     * @param results
     */
    public void showDiscoveredResults(final SmfContentParameters parms, final SmfContentResults results) {
        this.logger.println();

        final long hits = results.getHits();

        // Integer division, so with 250000 hits the threshold is 250 and a SID needs at least 251
        // hits. With fewer than 1000 hits the threshold is 0, and any SID seen at least once is
        // logged.
        final long threshold = (1L * hits) / 1000L;
        final Map<String, Integer> mapSidCount = results.getMapSidCount();
        final Map<String, SortedMap<Integer, Integer>> mapSidTypes = results.getMapSidTypes();

        for (final String sid : mapSidCount.keySet()) {
            final int count = mapSidCount.get(sid);
            if (count > threshold) {
                // The percentage is count over all hits. For example, 300 of 250000 prints 0.12.
                this.logger.println("SID :  " + sid + "\t" + (100.00 * count / hits) + "% Certainty \nTypes Found : " + (mapSidTypes.get(sid)));
            }
        }
    }

    /**
     * Approach :
     * - Look for a packed date 10 bytes after the cursor
     * - Check the time field 6 bytes after the cursor
     * - Read the SID 14 bytes after the cursor and, if it is active, hand the record over to processContent
     *
     * @param parms
     * @param results
     * @param conn
     * @throws Exception
     */
    public void discoverContent(final SmfContentParameters parms, final SmfContentResults results, final Connection conn) throws Exception {
        final ILargeByteArray fc = results.getByteArray();

        long p = 0;
        while (fc.isValid(p)) {
            this.logStatus(p);

            if (!this.isPackedDate(fc, p)) {
                p += 1;
                continue;
            }

            // cursor points to plausible place for the record time
            // test record time to be sure
            if (!this.isValidTime(fc, p)) {
                p += 1;
                continue;
            }

            final String encoding = parms.getEncoding();
            // The SID is the 4 bytes at offset 14, decoded with the configured character encoding.
            final byte[] arr = this.getByteArray(fc, p + 14L, 4);
            final String sid = new String(arr, encoding);

            if (this.isActiveSid(sid, parms)) {
                // the subclass returns the position to continue from
                p = this.processContent(p, sid, parms, results, conn);
            }

            p += 1;
        }
    }

    public abstract long processContent(long position, String sid, SmfContentParameters parms, SmfContentResults results, Connection conn) throws Exception;

    /**
     *
     * @param sid  - the SMF value to test
     * @return true if the SMF should be processed
     */
    private boolean isActiveSid(final String sid, final SmfContentParameters parms) {
        if (sid.trim().isEmpty()) {
            return false;
        }

        if (!parms.getSidSet().isEmpty()) {
            return parms.getSidSet().contains(sid);
        }

        if (sid.replaceAll(parms.getValidSidPattern(), "").length() == 0) {
            return true;
        }

        return false;
    }

    /**
     *
     * @param p - the current file pointer position
     */
    public void logStatus(final long p) {
        // Progress is tracked by byte offset: a dot every 1,000,000 bytes and a new line every
        // 100,000,000 bytes, which gives 100 dots per line.
        if (p % 100000000L == 0) {
            this.logger.println();
        }
        if (p % 1000000 == 0) {
            this.logger.print(".");
        }
    }

    /**
     * Tests for a valid time (specified as 1/100 seconds in current day)
     *
     * @param fc - the byte array
     * @param p - the file position pointer
     * @return true if the time value can be the time of day
     */
    private boolean isValidTime(final ILargeByteArray fc, final long p) {
        final int num = this.getInteger(fc, p + 6L, 4);

        // 8640000 is 24 * 60 * 60 * 100, the number of hundredths of a second in a day. Zero is
        // rejected, so midnight exactly never counts as a valid time.
        if ((num > 0) && (num <= 8640000)) {
            return true;
        }

        return false;
    }

    public int getInteger(final ILargeByteArray fc, final long p, final int length) {
        // A length of 1 returns the signed byte, so values 0x80 to 0xFF come back as -128 to -1.
        if (length == 1) {
            return fc.getByte(p);
        }

        final byte[] arr = this.getByteArray(fc, p, length);
        final ByteBuffer wrapped = ByteBuffer.wrap(arr);
        try {
            // Big-endian (the ByteBuffer default) and signed. For example, bytes 00 00 01 2C give 300.
            return wrapped.getInt();
        } catch (final Exception e) {
            // catches any EOF exception, and treats as non-match
            return 0;
        }
    }

    private final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Two uppercase hex digits per byte, most significant nibble first. For example, {0x0F, 0xA0}
     * gives "0FA0".
     */
    public String bytesToHex(final byte[] bytes) {
        final StringBuffer sb = new StringBuffer();
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            sb.append(this.HEX_ARRAY[v >>> 4]);
            sb.append(this.HEX_ARRAY[v & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Tests for a packed decimal date (0cyydddF) 10 bytes after the position pointer
     *
     * @param fc - the byte array
     * @param p - the file position pointer
     * @return true if the position pointer is at the timestamp for the SMF record
     */
    public boolean isPackedDate(final ILargeByteArray fc, final long p) {
        // The 4 bytes at offset 10 become 8 hex digits in the form 0cyydddF, for example
        // "0124045F". The day digits are at index 4 to 6, which gives "045" in that example.
        final String hex = this.getHexString(fc, p + 10, 4);
        final byte lastByte = fc.getByte(p + 13);

        // The low nibble of the last date byte must be the F sign nibble. The pattern below checks
        // this again through the trailing "F".
        if ((lastByte & 0xF) != 0xF) {
            return false;
        }

        // The character class [0-3] on the first day digit only limits the day to 0 to 399. A day
        // such as 399 still passes.
        if (hex.matches("[0][0-1][0-9][0-9][0-3][0-9][0-9][F]")) {
            final String days = hex.substring(4, 7);

            // reject century 0 with year 00
            if (hex.startsWith("0000")) {
                return false;
            }

            if (days.equals("000")) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     *
     * @param fc - the byte array
     * @param start - the position pointer offset
     * @param length
     * @return a hex string
     */
    public String getHexString(final ILargeByteArray fc, final long start, final int length) {
        return this.bytesToHex(this.getByteArray(fc, start, length));
    }

    /**
     *
     * @param fc - the byte array
     * @param start - the position pointer offset
     * @param length
     * @return the bytes read from the given position
     */
    public byte[] getByteArray(final ILargeByteArray fc, final long start, final int length) {
        final byte[] ba = new byte[length];
        for (int offset = 0; offset < length; offset++) {
            ba[offset] = fc.getByte(start + offset);
        }
        return ba;
    }

    public boolean match(final byte value, final byte mask) {
        // True when value has at least one bit set outside mask.
        return (((value & mask) != value));
    }
}
