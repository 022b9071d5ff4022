package com.midadex.lang.smf.batch;

import com.midadex.framework.batch.FileSystemAdapter;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicExtractionStatus;
import com.midadex.framework.jpa.DbBase;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.lang.smf.DbHelper;
import com.midadex.lang.smf.Smf30Timings;
import com.midadex.lang.smf.SmfTemplates;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * <p>This class directs the population of the table
 * of SMF 30 timing records.</p>
 * 
 */
public class BatchLoadSmf30Timings extends BatchSmfScanBase {

	/**
	 * Database integration layer object representing
	 * SMF 30 timing records.
	 * 
	 * @var Smf30Timings
	 */
	private final Smf30Timings smf30Timings = new Smf30Timings(); 

	/**
	 * The base class uses this object as the database target for SMF 30 timing rows.
	 */
	@Override
	public DbBase getDbBase() {
		return this.smf30Timings;
	}

	/**
	 * Create the object and clear out the
	 * table prior to adding records.
	 * 
	 * @param parms Site specific configuration information
	 * @param logger Controls writing of text
	 * @param smfContent Specifies where to fetch SMF records.
	 */
	public BatchLoadSmf30Timings(SmfContentScanParameters parms, LocalLogger logger, SmfContent smfContent) 
			throws Exception {
		super(logger, smfContent);

		// The timing table is emptied when the object is built, so each run fully replaces its
		// contents.
		DbHelper dbh = new DbHelper(parms, logger);

		dbh.clearTable("BPI_DATA.TYPE_30_TIMINGS");
	}
	
	/**
	 * Set the variable sequence used for data capture.
	 * 
	 * @param smfTemplateList used to extract fields from the SMF record.
	 * @param varSequence used to keep the extracted fields in the proper order.
	 */
	@Override
	public void setupSearch(
			SortedMap<Integer, List<SmfTemplates>> smfTemplateList, 
			List<String> varSequence)
					throws Exception {

		// The field names of the timing object fix the order in which values are extracted from
		// each record.
		for (String name : smf30Timings.getFieldNames()) {
			varSequence.add(name);
		}
	}

	/**
	 * Nothing is held back for a final save, since every record is inserted as it is captured.
	 */
	@Override
	public void saveResults(String fileName, FileSystemAdapter fsa) 
			throws Exception {

		//No post processing in the instance
	}

	@Override
	public void captureResults(
			int hitCount,
			List<String> varSequence,
			Map<String, String> varNames,
			long p)
					throws Exception {

		// One object is reused for all records, so each record's fields overwrite the previous
		// ones before the insert.
		smf30Timings.mapContent(varNames);

		smfContent.insert(smf30Timings);
	}

	@Override
	int getStartByte() {
		return 0;
	}

	@Override
	EbcdicExtractionStatus getEbcdicExtractionStatus() {
		return EbcdicExtractionStatus.SILENT;
	}

	@Override
	int getRecordType() {
		return 30;
	}
}
