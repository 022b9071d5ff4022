package com.midadex.lang.smf.batch;

import com.midadex.framework.batch.FileSystemAdapter;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicExtractionStatus;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.jpa.DbBase;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.lang.smf.Smf42InputOutput;
import com.midadex.lang.smf.SmfTemplates;
import com.midadex.lang.smf.task.HourlyIO;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>This class is used as a batch utility to accumulate
 * hourly IO and read counts from SMF 42 records.</p>
 *
 */
public class BatchCaptureHourlyIO extends BatchSmfScanBase {

    /**
     * Delimiter used to create map key.
     * 
     * @var String
     */
    private static final String _DELIMITER_ = "____";
    
    /**
     * Key of SMF 42 date field.
     * 
     * @var String
     */
    private static final String _SMF42DTE = "SMF42DTE";
    
    /**
     * Key of SMF 42 time field.
     * 
     * @var String
     */
    private static final String _SMF42TME = "SMF42TME";
    
    /**
     * Key of SMF 42 IO count field.
     * 
     * @var String
     */
    private static final String _SMF42DSION = "SMF42DSION";
    
    /**
     * Key of SMF 42 Read count field.
     * 
     * @var String
     */
    private static final String _SMF42DSRDT = "SMF42DSRDT";

    /**
     * HourlyIO records keyed by composite of SMF 42 date and time fields.
     * 
     * @var Map&lt;String, HourlyIO&gt;
     */
    private final Map<String, HourlyIO> smf42HourlyIO = new TreeMap<>();

    /**
     * The scan parameters are accepted but not used here; only the logger and content source reach
     * the base class.
     */
    public BatchCaptureHourlyIO(SmfContentScanParameters parms, SmfContent smfContent)
            throws ClassNotFoundException, FileNotFoundException {
        super(new LocalLogger(PrintStatus.PASSIVE), smfContent);
    }
    
    /**
     * 
     * Establish a dependency on the SMF 42 date, time, IO, and read
     * count fields.  Utilize them later to accumulate the number of IO
     * operations and reads occurring during the hour.
     */
    @Override
    public void setupSearch(
        final SortedMap<Integer, List<SmfTemplates>> smfTemplateList, 
        final List<String> varSequence)
        throws Exception { 

        buildDependencies(varSequence, _SMF42DTE);
        buildDependencies(varSequence, _SMF42TME);
        buildDependencies(varSequence, _SMF42DSION);
        buildDependencies(varSequence, _SMF42DSRDT);
    }

    /**
     * Retrieve the date, time, IO and read counts from the SMF 42 record and
     * accumulate the totals during the hour based upon the composite of 
     * date and time.
     */
    @Override
    public void captureResults(
        final int hitCount,
        final List<String> varSequence,
        final Map<String, String> varNames,
        final long p) throws Exception {

        String date = varNames.get(_SMF42DTE);
        String time = varNames.get(_SMF42TME);
        String ioCount = varNames.get(_SMF42DSION);
        String readCount = varNames.get(_SMF42DSRDT);

        // Only the text before the first colon is read as the hour, so "07:15:30" gives 7; a time
        // with no colon is parsed whole.
        Integer hour = Integer.parseInt(StringUtils.substringBefore(time, ":"));
        // A blank or non-numeric count throws NumberFormatException and stops processing of this
        // record.
        Integer ioCountInt = Integer.parseInt(ioCount);
        Integer readCountInt = Integer.parseInt(readCount);

        String key;
        // Hours below ten are padded to two digits so the sorted map orders "09" before "10" for
        // the same date.
        if (hour > 9) {
            key = date + _DELIMITER_ + hour;
        } else {
            key = date + _DELIMITER_ + "0" + hour;
        }

        // The first record for a date and hour creates its accumulator; later records for that key
        // add to it.
        if (!smf42HourlyIO.containsKey(key)) {
            smf42HourlyIO.put(key, new HourlyIO());
        }

        HourlyIO hourlyIO = smf42HourlyIO.get(key);

        hourlyIO.setHour(hour);

        // When the trimmed date still holds a space, only the part after the first space is kept,
        // so "MON 2021123" stores "2021123".
        if (date.trim().contains(" ")) {
            hourlyIO.setSMF42DTE(StringUtils.substringAfter(date, " ").trim());
        } else {
            hourlyIO.setSMF42DTE(date);
        }

        // IO and read counts are summed across every record that falls in the same date and hour.
        hourlyIO.appendSMF42DSION(ioCountInt);
        hourlyIO.appendSMF42DSRDT(readCountInt);
    }

    @Override
    /**
     * Return 0 to indicate that the analysis should begin at the start of the selected record.
     * 
     * @return int start byte
     */
    int getStartByte() {
        return 0;
    }

    @Override
    /**
     * Indicate that we do not wish to display the SMF 42 record in EBCDIC.
     * 
     * @return Silent status
     */
    EbcdicExtractionStatus getEbcdicExtractionStatus() {
        return EbcdicExtractionStatus.SILENT;
    }

    @Override
    /**
     * Return 42 as the record type.
     * 
     * @return int record type
     */
    int getRecordType() {
        return 42;
    }

    /**
     * Persist each of the summarized SMF 42 records.
     */
    @Override
    public void saveResults(String fileName, FileSystemAdapter fsa) throws Exception {

        // Keys come out in sorted date then hour order, so one row per hour is inserted in that
        // order.
        for (String key : smf42HourlyIO.keySet()) {
            Smf42InputOutput smf42InputOutput = new Smf42InputOutput();
            // Each hour gets a fresh object so no field carries over from the previous insert.
            smf42InputOutput.verifyMaps();

            HourlyIO hourlyIO = smf42HourlyIO.get(key);

            smf42InputOutput.setIoCount(hourlyIO.getIoCount());
            smf42InputOutput.setReadCount(hourlyIO.getReadCount());
            smf42InputOutput.setHour(hourlyIO.getHour());
            smf42InputOutput.setFileName(fileName);
            smf42InputOutput.setSMF42DTE(hourlyIO.getSMF42DTE());

            smfContent.insert(smf42InputOutput);
        }
    }

    /**
     * Returns null because rows are built per hour in saveResults rather than through a shared
     * database object.
     */
    @Override
    public DbBase getDbBase() {
        return null;
    }
}
