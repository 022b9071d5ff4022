/*
 * Counts RDW-format SMF records per system identifier and per record type like the non-RDW
 * variant, but takes the type from the caller and reads the four-character identifier at offset 14
 * in the configured encoding.
 */
package com.midadex.lang.smf.batch;

import com.midadex.framework.smf.SmfContentParameters;
import com.midadex.framework.smf.SmfContentResults;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class BatchSmfFindSystemIdRdw extends BatchSmfAnalysisRdw {
	public BatchSmfFindSystemIdRdw(String filePath) throws FileNotFoundException {
		super(filePath);
	}

	public static void main(String[] args) throws Exception {
		BatchSmfAnalysisRdw bsa = new BatchSmfFindSystemIdRdw(args[0]);
		bsa.process();
	}

	/**
	 * Records with type 0 or below are skipped before any identifier is read; a new identifier's
	 * counters exist before the first increment.
	 */
	@Override
	public long processContent(long position, int type, SmfContentParameters parms, SmfContentResults results, Connection conn, boolean isFirstRecord) throws UnsupportedEncodingException {
		Map<String, Integer> mapSidCount = results.getMapSidCount();
		Map<String, SortedMap<Integer, Integer>> mapSidTypes = results.getMapSidTypes();
		
		if (type > 0) {
			String sid = getString(results.getByteArray(), position + 14, 4, parms.getEncoding());		
			if (!mapSidCount.containsKey(sid)) {
				mapSidCount.put(sid, 0);
				mapSidTypes.put(sid, new TreeMap<Integer, Integer>());
				results.addSid(sid);
			}
			results.addHit();
			mapSidCount.put(sid, mapSidCount.get(sid)+1);
			SortedMap<Integer, Integer> mapTypes = mapSidTypes.get(sid);
			if (!mapTypes.containsKey(type))
				mapTypes.put(type, 0);
			mapTypes.put(type, mapTypes.get(type)+1);
		}
		
		return position;
	}

	/**
	 * No setup is needed, since counting uses only maps already held in the results.
	 */
	@Override
	void setupProcessor(SmfContentParameters parms, SmfContentResults results) {
	}
	
}
