/*
 * Counts SMF records per system identifier and, within each identifier, per record type, reading
 * the type from the single byte at offset 5 of the record; main takes the input file path as its
 * first argument.
 */
package com.midadex.lang.smf.batch;

import com.midadex.framework.smf.SmfContentParameters;
import com.midadex.framework.smf.SmfContentResults;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class BatchSmfFindSystemId extends BatchSmfAnalysis {
	public BatchSmfFindSystemId(String filePath) throws FileNotFoundException {
		super(filePath);
	}

	public static void main(String[] args) throws Exception {
		BatchSmfAnalysis bsa = new BatchSmfFindSystemId(args[0]);
		bsa.process();
	}

	/**
	 * A new identifier gets its counters and is registered first; each record with a positive type
	 * then bumps the hit total, the identifier count and its type count, so the third type 30
	 * record under one identifier leaves that type at 3.
	 */
	public long processContent(long position, String sid, SmfContentParameters parms, SmfContentResults results, Connection conn) {
		Map<String, Integer> mapSidCount = results.getMapSidCount();
		Map<String, SortedMap<Integer, Integer>> mapSidTypes = results.getMapSidTypes();
		ILargeByteArray byteArray = results.getByteArray();		
		int type = getInteger(byteArray, position + 5, 1);
		
		if (type > 0) {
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
	
}
