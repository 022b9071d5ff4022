package com.midadex.lang.smf;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.JdbcConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.db.DatabaseField;
import com.midadex.framework.enumeration.DbType;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.db.DbUtils;

import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/*************
 * 
 * Collect the data set names from the IEFC653I substitution JCL lines
 * of the input and load them per job into the JCL_DSN table.
 * 
 * Usage:
 * Input is the JCL output of a job; its file name is taken as job name
 *
 */
public class ScanJclCrud implements IFrameworkGraphene, CobolConstants, JdbcConstants {


	public ScanJclCrud() {
	}

	/**
	 * Standard adapter call
	 */
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		CobolSupport support = new CobolSupport(source, target);

		// Column widths are 8 for the job name and 44 for the data set name.
		DatabaseLoader dbl = new DatabaseLoader("BPI_DATA", null, DbUtils.getTableName("JCL_DSN")
				, new DatabaseField("JOB_NAME", DbType.VARCHAR , 84, 8) 
				, new DatabaseField("DATA_SET_NAME", DbType.VARCHAR , 152, 44) 
				);

		// A TreeSet drops repeated names and keeps them sorted, so each data set is loaded once
		// per job, in name order.
		Set<String> set = new TreeSet<String>();

		String jobName = support.getFileName();
		FileWalker fw = new FileWalker(source.getStream());
		while (fw.hasNext()) {
			String line = fw.next().trim();
			if (line.startsWith("IEFC653I SUBSTITUTION JCL")) {
				// Lines without "DSN=" yield an empty string and are dropped below. Example:
				// "DSN=A.B(M1),DISP=SHR" becomes "A.B(M1)" after the comma cut, then "A.B" after
				// the parenthesis cut.
				String dsn = StringUtils.substringAfter(line, "DSN=");
				if (dsn.contains(",")) dsn = StringUtils.substringBefore(dsn, ",");
				if (dsn.contains(" ")) dsn = StringUtils.substringBefore(dsn, " ");
				if (dsn.contains("(")) dsn = StringUtils.substringBefore(dsn, "(");
				// skip empty names and unresolved symbolic names
				if (!dsn.isEmpty() & !dsn.startsWith("&")) {
					set.add(dsn.trim());
				}
			}
		}

		for (String dsn : set) {
			dbl.loadData(jobName, dsn);
		}


		// Called after all rows are passed to the loader, so nothing is written after close.
		dbl.close();
		return new TaskStatus();
	}
}
