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
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * Simple batch process for analyzing a SMF dataset and returning results for
 * agent process per subsystem or job.
 *
 * To configure this, use file smf-config.json in directory config (or the
 * location of the Java system property smf.config). If the file does not
 * exist, then a template will be created.
 */
public abstract class BatchSmfAnalysisRdw {
    /**
     * Read once by process(); a null path skips the scan, but configuration and flushFiles still
     * run.
     */
    private final String            filePath;
    protected final LocalLogger     logger;

    public BatchSmfAnalysisRdw(final String filePath) throws FileNotFoundException {
        this.filePath = filePath;
        this.logger = new LocalLogger(PrintStatus.FILE_ECHO);
    }

    public void process() throws Exception {
        // One results object is shared by every file in a directory, so counts and output files
        // build up across files. They are flushed once at the end.
        final SmfContentResults results = new SmfContentResults();
        final SmfContentParameters parms = this.getParameters(results);
        results.getSidSet().addAll(parms.getSidSet());
        // The Excel map is copied from the parameters once, before any file is loaded.
        results.setExcelMap(parms.getExcelMap());

        if (this.filePath != null) {
            final String pathname = this.filePath.replace("\\", "/");
            final File file = new File(pathname);
            if (file.isDirectory()) {
                for (final String name : file.list()) {
                    final String name2 = pathname + "/" + name;
                    this.setResultFileName(results, name2);
                    results.loadContent(new File(name2));
                    final BatchSmfRdbContent smfContent = new BatchSmfRdbContent(this.logger, parms);
                    this.process(results, parms, smfContent);
                }
            } else {
                this.setResultFileName(results, pathname);
                results.loadContent(file);
                final BatchSmfRdbContent smfContent = new BatchSmfRdbContent(this.logger, parms);
                this.process(results, parms, smfContent);
            }
        }

        // This runs even when no file was processed, so any output the results object buffers is
        // written exactly once per run.
        results.flushFiles();
    }

    /**
     * setupProcessor runs after the template maps are loaded and before the scan. It runs once per
     * file, because this method runs once per file.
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
        this.setupProcessor(parms, results);

        this.discoverContent(parms, results, conn);
        this.showDiscoveredResults(parms, results);

        this.logger.println("Results : \n" + GsonHelper.toJsonFormatted(results));

        // The summary goes next to the config folder through "/../". A file with the same result
        // file name overwrites the earlier summary.
        final String summaryFolder = results.getConfigFolder() + "/../" + parms.getSummaryFolder();
        new File(summaryFolder).mkdirs();
        final String summaryFile = summaryFolder + "/" + results.getResultFileName() + ".json";
        final PrintWriter outResults = new PrintWriter(new File(summaryFile));
        outResults.print(GsonHelper.toJsonFormatted(results));
        outResults.flush();
        outResults.close();

        conn.close();
    }

    /**
     * Initialise the processing engine
     *
     * @param parms
     * @param results
     */
    abstract void setupProcessor(SmfContentParameters parms, SmfContentResults results) throws Exception;

    public void setResultFileName(final SmfContentResults results, final String pathname) throws IOException {
        results.setPathNames(pathname);
    }

    /**
     * Creates every missing parent folder and returns the canonical absolute path. The results
     * argument is not used.
     */
    public String createFolder(final SmfContentResults results, final String targetFilePathCsv) throws IOException {
        final File f = new File(targetFilePathCsv);
        f.mkdirs();
        return f.getCanonicalPath();
    }

    /**
     * Loads the SMF content parameters from the configuration file; if the
     * file does not exist, a default template is written first
     *
     * @param results  - receives the name of the config folder
     *
     * @return the SMF content parameters loaded from the configuration file
     *
     * @throws FileNotFoundException - if the configuration file cannot be
     *                                 written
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

        final long threshold = (1L * hits) / 1000L;
        final Map<String, Integer> mapSidCount = results.getMapSidCount();
        final Map<String, SortedMap<Integer, Integer>> mapSidTypes = results.getMapSidTypes();

        for (final String sid : mapSidCount.keySet()) {
            final int count = mapSidCount.get(sid);
            if (count > threshold) {
                this.logger.println("SID :  " + sid + "\t" + (100.00 * count / hits) + "% Certainty \nTypes Found : " +
                               (mapSidTypes.get(sid)));
            }
        }
    }

    /**
     * Approach :
     * - Process Record Descriptor Word (RDW)
     * - Use the record type to select the processing of the record
     *
     * @param parms
     * @param results
     * @param conn
     * @throws Exception
     */
    public void discoverContent(final SmfContentParameters parms, final SmfContentResults results, final Connection conn) throws Exception {
        final ILargeByteArray fc = results.getByteArray();

        long p = 0;
        long records = 0;
        final Set<Integer> processedTypes = new HashSet<Integer>();

        try {
            while (fc.isValid(p)) {
                this.logStatus(records);

                // Signed big-endian short. A length of 0 ends the scan, since the cursor could not
                // advance otherwise. A negative length, from 0x8000 and above, moves the cursor
                // backwards.
                final int length = this.getInteger(fc, p, 2);
                if (length == 0) {
                    return;
                }

                // A signed byte, so types 128 to 255 arrive as negative numbers.
                final int recordType = this.getInteger(fc, p + 5, 1);
                // The type is added to the set only after processContent, so isFirstRecord is true
                // only on the first record of each type.
                final boolean isFirstRecord = !processedTypes.contains(recordType);
                // The position returned is ignored. The next record is always found from the
                // length in the descriptor.
                this.processContent(p, recordType, parms, results, conn, isFirstRecord);
                processedTypes.add(recordType);

                p += length;
                records += 1;
            }
        } catch (final java.lang.IndexOutOfBoundsException e) {
            return;
        }
    }

    public int getInt(final ILargeByteArray fc, final long p, final int size) {
        final byte[] ba = this.getByteArray(fc, p, size);
        final ByteBuffer bbuf = ByteBuffer.allocate(size);
        bbuf.put(ba);
        bbuf.flip();
        return bbuf.getInt();
    }

    /**
     * Intended to be implemented by subclasses
     *
     * @param p - the position pointer offset
     * @param recordType 
     * @param parms 
     * @param results 
     * @param conn   
     * @param isFirstRecord set true if this is the first time this record type has been encountered
     * @return a position; not used by discoverContent
     * @throws Exception 
     */
    public abstract long processContent(long p, int recordType, SmfContentParameters parms, SmfContentResults results, Connection conn, boolean isFirstRecord) throws Exception;

    /**
     *
     * @param p - the number of records processed so far
     */
    public void logStatus(final long p) {
        // Progress is tracked by record count: a dot every 1000 records and a new line every
        // 100,000 records, which gives 100 dots per line.
        if (p % 100000 == 0) {
            this.logger.println();
        }
        if (p % 1000 == 0) {
            this.logger.print(".");
        }
    }

    /**
     * Decodes length bytes from position p in the named charset. An unknown charset name throws
     * UnsupportedEncodingException.
     */
    public String getString(final ILargeByteArray fc, final long p, final int length, final String encoding) throws UnsupportedEncodingException {
        final byte[] arr = this.getByteArray(fc, p, length);
        return new String(arr, encoding);
    }

    public int getInteger(final ILargeByteArray fc, final long p, final int length) {
        if (length == 1) {
            return fc.getByte(p);
        }

        final byte[] arr = this.getByteArray(fc, p, length);
        final ByteBuffer wrapped = ByteBuffer.wrap(arr);
        try {
            // Only the first two bytes are read, as a signed big-endian short.
            return wrapped.getShort();
        } catch (final Exception e) {
            // catches any EOF exception, and treats as non-match
            return 0;
        }
    }

    private final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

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
        // The 4 bytes at offset 10 must read as 0cyydddF, for example "0124045F". Century 0 with
        // year 00, and day 000, are both rejected below.
        final String hex = this.getHexString(fc, p + 10, 4);
        final byte lastByte = fc.getByte(p + 13);

        if ((lastByte & 0xF) != 0xF) {
            return false;
        }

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
        // True when value has a bit set outside mask.
        return (((value & mask) != value));
    }
}
