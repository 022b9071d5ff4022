package com.midadex.lang.smf.batch;

import com.midadex.framework.batch.FileSystemAdapter;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicExtractionStatus;
import com.midadex.framework.jpa.DbBase;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.lang.smf.DbHelper;
import com.midadex.lang.smf.Smf42Dsn;
import com.midadex.lang.smf.SmfTemplates;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * Direct the populating of SMF 42 records into the database.
 *
 */
public class BatchLoadSmf42Dsn extends BatchSmfScanBase {
	
	/**
	 * Database integration layer object representing
	 * SMF 42 data set name records.
	 * 
	 * @var Smf42Dsn
	 */
	private final Smf42Dsn smf42Dsn = new Smf42Dsn(); 
	
	/**
	 * The base class uses this object as the database target for SMF 42 data set rows.
	 */
	@Override
	public DbBase getDbBase() {
		return this.smf42Dsn;
	}

	public BatchLoadSmf42Dsn(SmfContentScanParameters parms, LocalLogger logger, SmfContent smfContent) throws Exception {
		super(logger, smfContent);
		
		// The data set table is emptied when the object is built, so each run fully replaces its
		// contents.
		DbHelper dbh = new DbHelper(parms, logger);
		
		dbh.clearTable("BPI_DATA.TYPE_42_DSN");
	}

	/**
	 * Collect all the symbolic names associated with the
	 * SMF 42 data set name records.
	 */
	@Override
	public void setupSearch(
			SortedMap<Integer, List<SmfTemplates>> smfTemplateList, 
			List<String> varSequence)
					throws Exception {

		// The field names of the data set object fix the order in which values are extracted from
		// each record.
		for (String name : smf42Dsn.getFieldNames()) {
			varSequence.add(name);
		}
	}
	
	@Override
	public void saveResults(
			String fileName,
			FileSystemAdapter fsa) 
					throws Exception {

		//Nothing to post process in this instance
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
		smf42Dsn.mapContent(varNames);
		
		smfContent.insert(smf42Dsn);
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
		return 42;
	}
}
