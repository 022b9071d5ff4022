/*
 * Loads a pipe-separated field layout, in the shape Asm2Text writes, into the database, taking the
 * record type from the file name. The line after an opening "+++" marker is a title; it is looked
 * up in SMF_DESCRIPTIONS and inserted if absent, and its key is attached to each following field
 * row. Each seven-column row becomes an SmfTemplates committed through SmfContent. ParserStatus
 * runs as a small state machine: NORMAL, then TITLE_START on an opening marker, TITLE_CAPTURED
 * once the title line is read, and NORMAL again on the closing marker.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.JdbcConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.enumeration.ParserStatus;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.smf.SmfRdbContent;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.time.TimeRange;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.db.DbUtils;
import com.midadex.lang.smf.DatabaseLoader;
import com.midadex.lang.smf.SmfTemplates;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DbLoadSmfTemplates implements IFrameworkGraphene, CobolConstants, JdbcConstants {

	@SuppressWarnings("unused")
	private static final int _GAP_THREASHOLD_ = 2000;
	@SuppressWarnings("unused")
	private static final int _DELAY_THRESHOLD_ = 500;

	private static final String START_DATE = "OCTOBER_31__2019";
	private static final String END_DATE = "NOVEMBER_1__2019";
	private static final String START_TIME = "";
	private static final String END_TIME = "";

	private final Map<String, TimeRange> mapTimeRange = new HashMap<>();

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		Integer recordType;

		ParserStatus status = ParserStatus.NORMAL;

		TaskSupportImpl support = new CobolSupport(source, target);

		String fileName = StringUtils.substringAfter(support.getFileName(), "");
		// For a name like "30_jobs", the part before the first underscore, "30", is the record
		// type; without an underscore the whole name is parsed.
		if (fileName.contains("_")) {
			recordType = IntegerUtilities.getIntegerValue(StringUtils.substringBefore(fileName, "_"));
		} else {
			recordType = IntegerUtilities.getIntegerValue(fileName);
		}

		SmfContentScanParameters parms = new SmfContentScanParameters();
		parms.setUserName(source.getParameterValue("user"));
		parms.setPassword(source.getParameterValue("password"));
		parms.setUrl(source.getParameterValue("url"));
		parms.setDriver(source.getParameterValue("driver"));

		LocalLogger logger = new LocalLogger(PrintStatus.PASSIVE);

		SmfContent smfContent = new SmfRdbContent(logger, parms);

		// Used for the raw SQL against SMF_DESCRIPTIONS, while field rows go through smfContent.
		DatabaseLoader dbl = new DatabaseLoader("BPI_DATA", "RECORD_TYPE", DbUtils.getTableName("SCHEDULER"));

		// Stays null until the first title, so rows before any title are committed with a null
		// description key. If the re-select after an insert finds nothing, the previous title's
		// key is kept.
		Integer titleKey = null;

		Map<String, Integer> mapKey = new HashMap<>();

		FileWalker fw = new FileWalker(source.getStream());
		String line;

		while (fw.hasNext()) {

			line = fw.next();

			// Tested before the marker check, so the line right after an opening marker is always
			// taken as the title.
			if (status == ParserStatus.TITLE_START) {

				status = ParserStatus.TITLE_CAPTURED;

				String sqlSelect;
				String subTypeVar;
				String title = line.trim();

				// For example, "Job end (SubType: 5)" yields the quoted literal "5"; a title
				// without a sub-type stores an empty quoted literal.
				if (title.contains("(SubType:")) {
					subTypeVar = "\"" + escapeSql(StringUtils.substringBefore(StringUtils.substringAfter(title, "(SubType:"), ")").trim()) + "\"";
				} else {
					subTypeVar = "\"\"";
				}

				// *****************************************************************************************
				// ^^^ Find the Title If it Exists
				// *****************************************************************************************
				sqlSelect = "SELECT PK FROM SMF_DESCRIPTIONS WHERE DESCRIPTION=\"" + escapeSql(title) + "\"";
				// Select, insert if missing, then select again, to obtain the key of the title
				// row; values sit inside double-quoted literals, which escapeSql keeps intact.
				ResultSet rs = dbl.select(sqlSelect);
				if (!rs.next()) {

					// *****************************************************************************************
					// vvv If NOT found, then Create the Title in the DB
					// *****************************************************************************************
					String sqlInsert = "INSERT INTO SMF_DESCRIPTIONS (RECORD_TYPE, DESCRIPTION,SUB_TYPE_VAR) VALUES (" + recordType + ",\"" + escapeSql(title) + "\"," + subTypeVar + ")";
					dbl.execute(sqlInsert);

					// *****************************************************************************************
					// ^^^ Select the new Title Back from the DB
					// *****************************************************************************************
					ResultSet rs2 = dbl.select(sqlSelect);
					if (rs2.next()) {
						titleKey = rs2.getInt(1);
					}
				} else {
					titleKey = rs.getInt(1);
				}

			} else if (line.trim().startsWith("+++++++++++++++++++++")) {
				if (status == ParserStatus.NORMAL) {
					// ^^^ Opening marker: the next line is the title.
					status = ParserStatus.TITLE_START;
				} else if (status == ParserStatus.TITLE_CAPTURED) {
					// ^^^ Closing marker after the title.
					status = ParserStatus.NORMAL;
				}
			} else if (status == ParserStatus.NORMAL) {
				// A row such as " | 8 | 8 | NAME | 4 | fmt | text" splits into 7 items with
				// items[0] blank: 1 is the decimal offset, 3 the name, 4 the length, 5 the format
				// and 6 the description; the hex offset in items[2] is not used.
				String[] items = line.split("\\|");
				if (items.length == 7) {

					String varDesc = items[6].trim();
					String varName = items[3].trim();

					SmfTemplates smfTemplates = new SmfTemplates();

					// A field whose description starts with "offset to " is linked to the first
					// title whose text contains the field name, or to -1 when none matches.
					if (varDesc.toLowerCase().startsWith("offset to ")) {
						String sqlSelect = "SELECT PK FROM SMF_DESCRIPTIONS WHERE DESCRIPTION LIKE \"%" + escapeSql(varName) + "%\"";
						ResultSet rs = dbl.select(sqlSelect);
						if (rs.next()) {
							smfTemplates.setSubDescKey(rs.getInt(1));
						} else {
							smfTemplates.setSubDescKey(-1);
						}
					}

					smfTemplates.setRecordType(recordType);
					smfTemplates.setDescKey(titleKey);
					smfTemplates.setVarLength(IntegerUtilities.getIntegerValue(items[4].trim()));
					smfTemplates.setVarOffset(IntegerUtilities.getIntegerValue(items[1].trim()));
					smfTemplates.setVarType(EbcdicDataType.getMatchingString(items[5].trim()).toString());
					smfTemplates.setVarDesc(varDesc);
					smfTemplates.setVarName(varName);

					// Each row is committed on its own as soon as it is parsed.
					smfContent.commit(smfTemplates);

				} else if (items.length == 3) {
					continue;
				} else {
					CoreLogger.warning("Invalid Record : " + line);
				}

			}

		}

		return new TaskStatus();
	}

	// Doubles embedded double quotes so the value stays inside its quoted SQL literal.
	private static String escapeSql(String text) {
		return text.replace("\"", "\"\"");
	}
}
