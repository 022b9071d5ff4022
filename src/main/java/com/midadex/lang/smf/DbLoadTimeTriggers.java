/*
 * Splits a text stream into events and writes the tokens of each event as one row to the
 * TIME_TRIGGERS table through DatabaseLoader, tagged with the input file name. A line opens a new
 * event when its first nine raw characters, trimmed, are longer than five characters; that flushes
 * the tokens gathered so far. Every other line adds its tokens to the open event. The final event
 * is flushed after the stream ends.
 */
package com.midadex.lang.smf;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.JdbcConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.db.DatabaseField;
import com.midadex.framework.enumeration.DbType;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.db.DbUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DbLoadTimeTriggers implements IFrameworkGraphene, CoreConstants, JdbcConstants {

	/**
	 * Width of the row: JOB_NAME at index 0, followed by COLUMN_2 through COLUMN_50 at indexes 1
	 * to 49.
	 */
	private static final int _COLUMN_COUNT_ = 50;
	
	public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm) throws Exception {

		final CobolSupport    support       = new CobolSupport(source, target);
		final String          fileName      = support.getFileName();
		final String          tableName     = "TIME_TRIGGERS";
		final String          catagoryValue = fileName;

		// Registers the JDBC driver named by the "driver" parameter before the loader runs.
		Class.forName(source.getParameterValue("driver"));
		
		DatabaseField[] fields = new DatabaseField[_COLUMN_COUNT_];
		fields[0] = new DatabaseField("JOB_NAME ",DbType.VARCHAR,0);
		for (int p = 1; p < _COLUMN_COUNT_; p++) {
			fields[p] = new DatabaseField("COLUMN_"+(p+1),DbType.VARCHAR,p);
		}
		
		DatabaseLoader dbl = new DatabaseLoader("BPI_DATA", "FILE_NAME", DbUtils.getTableName("TIME_TRIGGERS"),fields);
		
		FileWalker fw = new FileWalker(source.getStream());
		List<String> items = new ArrayList<String>();
		while (fw.hasNext()) {
			String   line = fw.next(); 
			// Runs of whitespace collapse to single spaces, so splitting gives one token per word,
			// and a blank line still gives one empty token. For example, "JOBA1234  08:00" has
			// "JOBA1234" (8 characters) in its first nine and opens an event, while "   X Y" trims
			// to "X Y" and is appended.
			String   tline = StringUtils.normalizeSpace(line).trim();
			String[] split = tline.split(" ");
			List<String>  asList = Arrays.asList(split);

			// The header test reads the raw line, not the normalized one. A line shorter than nine
			// characters is tested on the columns it has.
			if (StringUtils.left(line,9).trim().length()>5) {
				// new event
				if (!items.isEmpty()) {
					// output current data to db
					dbl.load(items, catagoryValue);
				}
				items = new ArrayList<String>();
				items.addAll(asList);
				continue;
			}
			items.addAll(asList);				
		}
		// output the last event
		if (!items.isEmpty()) {
			// No later header line exists to flush the last event, so it is loaded here.
			dbl.load(items, catagoryValue);
		}
		return new TaskStatus();
	}
}
