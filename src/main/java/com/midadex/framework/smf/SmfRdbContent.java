/*
 * Reads and writes SMF tables in the BPI_DATA MySQL schema over JDBC, as the relational
 * implementation of SmfContent. The constructor opens one connection and most methods reuse it.
 * The two populate methods open their own connection from scan parameters, and
 * getRecordsFromTypeByDescKey uses the one it is passed. Template, description, decision and link
 * rows are loaded into caller-owned sorted maps, and each load fills a map only when it is empty.
 * Type 30 and type 42 rows are filtered, reduced to one record per job or per job and dataset, and
 * written back through the reflective insert, while other methods emit Elasticsearch
 * index-and-body text, CSV reports and hourly CPU and EXCP profiles. getUsageReportContent closes
 * the shared connection, so it must be the last call made on an instance.
 */
package com.midadex.framework.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.SmfConstants;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.elasticsearch.ElasticSearchBodySmf30;
import com.midadex.framework.elasticsearch.ElasticSearchBodySmf42;
import com.midadex.framework.elasticsearch.SmfElasticSearch;
import com.midadex.framework.jpa.DbBase;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.utilities.db.DbUtils;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.exception.TaskException;
import com.midadex.lang.smf.DbHelper;
import com.midadex.lang.smf.Smf30;
import com.midadex.lang.smf.Smf42;
import com.midadex.lang.smf.Smf42Dsn;
import com.midadex.lang.smf.SmfDecision;
import com.midadex.lang.smf.SmfDescriptions;
import com.midadex.lang.smf.SmfLinkOnCompletion;
import com.midadex.lang.smf.SmfTemplates;
import com.midadex.lang.smf.task.GenerateDbSmfScanBase;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Support RDB access to On-Fly SMF content
 *
 */

public class SmfRdbContent implements SmfContent, SmfConstants, CoreConstants {

	/**
	 * Batch logger used for progress dots, row counts and messages; it is also handed to DbHelper
	 * and to each SmfElasticSearch writer.
	 */
	private final LocalLogger logger;
	/**
	 * Connection opened by either constructor and used by every query here except those in
	 * populateSmf30, populateSmf42 and getRecordsFromTypeByDescKey.
	 */
	private final Connection conn;
	/**
	 * Per-instance cache for getSmfDescription, from description PK to text; misses are stored
	 * too, as "UNKNOWN", so each key is queried at most once.
	 */
	private final Map<Integer, String> mapDescriptions = new HashMap<>();
	/**
	 * Holds the last statement built by buildSelectStatement; it stays null until that method
	 * runs.
	 */
	private String select = null;

	/**
	 * Opens the MySQL connection from user, password and URL; any failure is logged and rethrown
	 * as TaskException, so an instance never exists without a connection.
	 */
	public SmfRdbContent(LocalLogger logger, SmfContentParameters parms) {
		this.logger = logger;
		try {
			this.conn = DbUtils.getMySqlConnection(parms.getUserName(),parms.getPassword(),parms.getUrl());
		} catch (Exception e) {
			CoreLogger.captureException(e);
			throw new TaskException(e);
		} 
	}

	/**
	 * Same connection setup, taking the scan parameter type; populateSmf30 and populateSmf42 read
	 * the driver and credentials from this kind of object again.
	 */
	public SmfRdbContent(LocalLogger logger, SmfContentScanParameters parms) {
		this.logger = logger;
		try {
			this.conn = DbUtils.getMySqlConnection(parms.getUserName(),parms.getPassword(),parms.getUrl());
		} catch (Exception e) {
			CoreLogger.captureException(e);
			throw new TaskException(e);
		} 
	}

	/**
	 * Fills the caller's map from DESC_KEY to the set of SUB_DESC_KEY values found for one record
	 * type, skipping rows whose sub key is NULL; the map argument carries the output.
	 */
	@Override
	public SmfExtractionContentSummary getExtractionContentSummary(int type, Map<Integer, Set<Integer>> mapSuptypes) {

		SmfExtractionContentSummary result = new SmfExtractionContentSummary();

		try {
			// The int type is concatenated into the text, so only digits can reach the WHERE
			// clause.
			String sqlSelectSubTypes = "SELECT DISTINCT DESC_KEY,SUB_DESC_KEY FROM BPI_DATA.SMF_TEMPLATES WHERE RECORD_TYPE="+type+" AND SUB_DESC_KEY IS NOT NULL";
			PreparedStatement ps = this.conn.prepareStatement(sqlSelectSubTypes);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				int descKey = rs.getInt("DESC_KEY");
				int subDescKey = rs.getInt("SUB_DESC_KEY");

				// The first time a DESC_KEY is seen it gets an empty set; DISTINCT and the set
				// together keep each pair once, and keys already in the map from earlier calls are
				// extended, not replaced.
				if (!mapSuptypes.containsKey(descKey)) {
					mapSuptypes.put(descKey, new HashSet<Integer>());
				}
				mapSuptypes.get(descKey).add(subDescKey);
				
			}
		} catch (Exception e) {
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}	

		return result;
	}

	/**
	 * Links a variable to the selection vertex of the template that declares it, so the graph
	 * records which subtype uses which variable.
	 */
	@Override
	public void validateVarName(Graph graph, String varName) {
		String sqlSelectDescKey = "SELECT DISTINCT DESC_KEY FROM BPI_DATA.SMF_TEMPLATES WHERE VAR_NAME=?";
		try {
			PreparedStatement ps = this.conn.prepareStatement(sqlSelectDescKey);
			ps.setString(1, varName);
			ResultSet rs = ps.executeQuery();
			// Only the first matching DESC_KEY is used; a name in no template row leaves the graph
			// untouched.
			if (rs.next()) {
				int typeValue = rs.getInt(1);
				// Selection vertices are named "K" plus the key, so key 7 is looked up as "K7";
				// the graph must have been built with every key first, or the call fails.
				Vertex vKey = graph.findVertex(OntClass.SELECTION,"K"+typeValue);
				if (vKey == null) {
					throw new TaskException("Incomplete Subtype Graph! : "+typeValue); 
				}
				// Marks the selection used, then finds or creates the variable vertex and adds a
				// CONTAINS edge from the selection to it.
				vKey.setProperty(VertexProperty.USED,"true");
				Vertex vVariable = graph.findOrCreateVertex(OntClass.VARIABLE,varName);
				vKey.addEdge(OntProperty.CONTAINS, vVariable);
			}
			
		} catch (Exception e) {
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}

	}
	
	/**
	 * Adds the description text for one sub-description key to the caller's map; a null key or a
	 * key already present makes no query.
	 */
	@Override
	public void populateKeySubDesc(Integer keySubDesc,Map<Integer, String> mapDescription) {
		try {
			if (keySubDesc != null) {
				if (!mapDescription.containsKey(keySubDesc)) {
					String sqlSelect = "SELECT DESCRIPTION FROM BPI_DATA.SMF_DESCRIPTIONS WHERE PK="+keySubDesc;
					PreparedStatement ps = this.conn.prepareStatement(sqlSelect);
					ResultSet rs = ps.executeQuery();
					String name = null;
					// Only a hit is cached; for a PK with no row nothing is stored, so a later
					// call with the same key queries again.
					if (rs.next()) {
						name = rs.getString(1);
						mapDescription.put(keySubDesc, name);
					}else {
						name = "UNKNOWN";
					}
					rs.close();
					ps.close();
				}

			}
		} catch (Exception e) {
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}
	}

	/**
	 * Loads type 30 timing rows for the jobs the filter accepts, keeps one record per job name in
	 * the caller's map, then inserts each kept record.
	 */
	@Override
	public void populateSmf30(
			SmfSelectionFilter smfSelectionFilter,
			TimingUtilities tu, 
			SmfContentScanParameters parms, 
			Map<String,Smf30> mapSmf30Join42) {

		try {
			// Loads the JDBC driver class named in the parameters before opening a second
			// connection from the same credentials.
			Class.forName(parms.getDriver()); 				 
			Connection conn = DbUtils.getMySqlConnection(parms.getUserName(),parms.getPassword(),parms.getUrl());
			DbHelper dbh= new DbHelper(parms,this.logger);
			// TYPE_30 is emptied before any reading, so it ends up holding only the records this
			// run inserts.
			dbh.clearTable("BPI_DATA.TYPE_30");

			String sql = "SELECT * FROM BPI_DATA.TYPE_30_TIMINGS";
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM BPI_DATA.TYPE_30_TIMINGS");
			ResultSet rs = ps.executeQuery();

			int count = 0;

			while (rs.next()) {
				count++;
				this.logger.showProgress(count);

				String jobName = rs.getString("SMF30JBN");

				// Rows for jobs the selection filter rejects are never converted or kept.
				if (smfSelectionFilter.isJobUsed(jobName)) {

					Smf30 smf = new Smf30();
					smf.setSMF30SID(rs.getString("SMF30SID"));
					smf.setSMF30WID(rs.getString("SMF30WID"));
					smf.setSMF30CPS(rs.getString("SMF30CPS"));
					smf.setSMF30CPT(rs.getString("SMF30CPT"));
					smf.setSMF30CPU(rs.getString("SMF30CPU"));
					smf.setSMF30DTE(rs.getString("SMF30DTE"));
					smf.setSMF30ET1(rs.getString("SMF30ET1"));
					smf.setSMF30HPT(rs.getString("SMF30HPT"));
					smf.setSMF30ICU(rs.getString("SMF30ICU"));
					smf.setSMF30IIP(rs.getString("SMF30IIP"));
					smf.setSMF30ISB(rs.getString("SMF30ISB"));
					smf.setSMF30JBN(jobName);
					smf.setSMF30RCT(rs.getString("SMF30RCT"));
					smf.setSMF30RST(rs.getString("SMF30RST"));
					smf.setSMF30STD(rs.getString("SMF30STD"));
					smf.setSMF30TEP(rs.getString("SMF30TEP"));
					smf.setSMF30TME(rs.getString("SMF30TME"));
					smf.setSMF30STM(rs.getString("SMF30STM"));
					smf.setSMF30RET(rs.getString("SMF30RET"));
					smf.setSMF30RET(rs.getString("SMF30SRV"));
					smf.setSMF30SRV(rs.getString("SMF30SRV"));
					smf.setSMF30RET(rs.getString("SMF30RET"));
					smf.setSMF30ARB(rs.getInt("SMF30ARB"));
					smf.setSMF30EAR(rs.getInt("SMF30EAR"));
					smf.setSMF30URB(rs.getInt("SMF30URB"));
					smf.setSMF30EUR(rs.getInt("SMF30EUR"));
					smf.setSMF30RGN(rs.getInt("SMF30RGN"));

					// keep the record with the highest CPU time per job
					String key = smf.getSMF30JBN();
					// The first record for a job is stored, and a later one replaces it only when
					// its total CPU is strictly greater; with 4.0 s then 4.0 s the first stays,
					// with 4.0 s then 6.5 s the second wins.
					if (!mapSmf30Join42.containsKey(key)) {
						mapSmf30Join42.put(key, smf);
					}else {
						if (smf.getTotalCpuTimeSeconds() > mapSmf30Join42.get(key).getTotalCpuTimeSeconds()) {
							mapSmf30Join42.put(key, smf);
						}
					}
				}
			}
			this.logger.println();

			tu.printElapsedTime("Total Records  "+mapSmf30Join42.size());

			rs.close();
			ps.close();

			// The insert happens only after the whole result set is reduced, so each job name gets
			// at most one row per call; insert logs a failure and moves on.
			for (String key : mapSmf30Join42.keySet()) {
				Smf30 smf = mapSmf30Join42.get(key);
				smf.verifyMaps();
				insert(smf);
			}


		} catch (Exception e) {
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}
	}

    /**
     * Loads type 42 dataset rows for the job and dataset pairs the filter accepts, merges them to
     * one record per pair in the caller's map, then inserts each one.
     */
    @Override
	public void populateSmf42(
			TimingUtilities tu, 
			SmfSelectionFilter smfSelectionFilter,
			SmfContentScanParameters parms, 
			Map<String,Smf42> mapSmf42) {

		try {

			Class.forName(parms.getDriver()); 				 
			Connection conn = DbUtils.getMySqlConnection(parms.getUserName(),parms.getPassword(),parms.getUrl());

			String sql = "SELECT * FROM BPI_DATA.TYPE_42_DSN";
			PreparedStatement  ps = conn.prepareStatement("SELECT * FROM BPI_DATA.TYPE_42_DSN");
			ResultSet rs =ps.executeQuery(); 
			tu.printElapsedTime("ps.executeQuery");
			int count = 0;

			while (rs.next()) {
				count++;
				this.logger.showProgress(count);

				String dsn = rs.getString("SMF42DSNAM");
				String jobName = rs.getString("SMF42JDJNM");

				// The filter checks the dataset and job together, so a dataset used by another job
				// is skipped.
				if (smfSelectionFilter.isCombinationUsed(dsn, jobName)) {
					Smf42 smf = new Smf42();
					smf.setSMF42SID(rs.getString("SMF42SID"));
					smf.setSMF42SSI(rs.getString("SMF42SSI"));
					smf.setSMF42AMDRB(rs.getInt("SMF42AMDRB"));
					smf.setSMF42AMDRR(rs.getInt("SMF42AMDRR"));
					smf.setSMF42AMDWB(rs.getInt("SMF42AMDWB"));
					smf.setSMF42AMSRB(rs.getInt("SMF42AMSRB"));
					smf.setSMF42AMSRR(rs.getInt("SMF42AMSRR"));
					smf.setSMF42AMSWB(rs.getInt("SMF42AMSWB"));
					smf.setSMF42AMSWR(rs.getInt("SMF42AMSWR"));
					smf.setSMF42DSBSZ(rs.getInt("SMF42DSBSZ"));
					smf.setSMF42DSDEV(rs.getString("SMF42DSDEV"));
					smf.setSMF42DSFL1(rs.getString("SMF42DSFL1"));
					smf.setSMF42DSIOC(rs.getInt("SMF42DSIOC"));
					smf.setSMF42DSIOD(rs.getInt("SMF42DSIOD"));
					smf.setSMF42DSION(rs.getInt("SMF42DSION"));
					smf.setSMF42DSIOP(rs.getInt("SMF42DSIOP"));
					smf.setSMF42DSIOR(rs.getInt("SMF42DSIOR"));
					smf.setSMF42DSNAM(dsn);
					smf.setSMF42AMDWR(rs.getInt("SMF42AMDWR"));
					smf.setSMF42DSSC(rs.getString("SMF42DSSC"));
					smf.setSMF42DSTYP(rs.getString("SMF42DSTYP"));
					smf.setSMF42DSVOL(rs.getString("SMF42DSVOL"));
					smf.setSMF42DTE(rs.getString("SMF42DTE"));
					smf.setSMF42JDJNM(jobName);
					smf.setSMF42JDRSD(rs.getString("SMF42JDRSD"));
					smf.setSMF42JDRST(rs.getString("SMF42JDRST"));
					smf.setSMF42TME(rs.getString("SMF42TME"));				
					smf.setSMF42DSSEQ(rs.getInt("SMF42DSSEQ"));

					// keep the latest record per job and dataset, accumulating the counters
					String key = smf.getSMF42JDJNM()+smf.getSMF42DSNAM();
					// Key is job name followed directly by dataset name. When the pair repeats,
					// the record with the later timestamp is kept and the counters of the other
					// are added into it: DSION 5 then a later 7 leaves the later record with 12.
					if (!mapSmf42.containsKey(key)) {
						mapSmf42.put(key, smf);
					}else {
						Smf42 smf42Last = mapSmf42.get(key);
						// With equal timestamps the stored record stays and takes the new record's
						// counters.
						if (smf.getTimeStamp()>smf42Last.getTimeStamp()) {
							addFieldFromTo(smf42Last,smf);
							mapSmf42.put(key,smf);
						}else {
							addFieldFromTo(smf,smf42Last);
						}
					}				
				}
			}
			this.logger.println();

			tu.printElapsedTime("Total Records  "+mapSmf42.size());

			rs.close();
			ps.close();
			// Each merged record is inserted after reading ends, so its counters cover every
			// matching row for the pair.
			for (String key : mapSmf42.keySet()) {
				Smf42 smf = mapSmf42.get(key);
				smf.verifyMaps();
				insert(smf);
			}

		} catch (Exception e) {
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}
	}


	/**
	 * Adds the ten counter fields of the first record into the second; every other field of the
	 * second, such as times and device, is kept as it was.
	 */
	private static void addFieldFromTo(Smf42 smf42From,Smf42 smf42To) {

		smf42To.setSMF42DSION(smf42To.getSMF42DSION()+smf42From.getSMF42DSION());
		smf42To.setSMF42AMSRB(smf42To.getSMF42AMSRB()+smf42From.getSMF42AMSRB());
		smf42To.setSMF42AMSRR(smf42To.getSMF42AMSRR()+smf42From.getSMF42AMSRR());
		smf42To.setSMF42AMSWB(smf42To.getSMF42AMSWB()+smf42From.getSMF42AMSWB());
		smf42To.setSMF42AMSWR(smf42To.getSMF42AMSWR()+smf42From.getSMF42AMSWR());
		smf42To.setSMF42AMDRB(smf42To.getSMF42AMDRB()+smf42From.getSMF42AMDRB());
		smf42To.setSMF42AMDRR(smf42To.getSMF42AMDRR()+smf42From.getSMF42AMDRR());
		smf42To.setSMF42AMDWB(smf42To.getSMF42AMDWB()+smf42From.getSMF42AMDWB());
		smf42To.setSMF42AMDWR(smf42To.getSMF42AMDWR()+smf42From.getSMF42AMDWR());
		smf42To.setSMF42DSSEQ(smf42To.getSMF42DSSEQ()+smf42From.getSMF42DSSEQ());

	}


	/**
	 * Reads every template row of one record type and groups them by DESC_KEY; the TreeMap gives
	 * ascending key order, and each list keeps the order the rows came back in.
	 */
	@Override
	public SortedMap<Integer,List<SmfTemplates>> getRecordsFromType(int recordType) {

		SortedMap<Integer,List<SmfTemplates>> map = new TreeMap<>();

		String sql = "SELECT\n"
				+"PK,\n"
				+"RECORD_TYPE,\n"
				+"DESC_KEY,\n"
				+"VAR_LENGTH,\n"
				+"VAR_OFFSET,\n"
				+"VAR_TYPE,\n"
				+"SUB_OFFSET,\n"
				+"SUB_OCCURS,\n"
				+"SUB_LENGTH,\n"
				+"VAR_DESC,\n"
				+"VAR_NAME,\n"
				+"SUB_DESC_KEY,\n"
				+"VAR_CLASS\n"
				+" FROM BPI_DATA.SMF_TEMPLATES WHERE RECORD_TYPE="+recordType+"";
		try {
			PreparedStatement ps = this.conn.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				SmfTemplates smfTemplates = new SmfTemplates();
				smfTemplates.setId(rs.getInt(1));
				smfTemplates.setRecordType(rs.getInt(2));
				smfTemplates.setDescKey(rs.getInt(3));
				smfTemplates.setVarLength(rs.getInt(4));
				smfTemplates.setVarOffset(rs.getInt(5));
				smfTemplates.setVarType(rs.getString(6));
				smfTemplates.setSubOffset(rs.getInt(7));
				smfTemplates.setSubOccurs(rs.getInt(8));
				smfTemplates.setSubLength(rs.getInt(9));
				smfTemplates.setVarDesc(rs.getString(10));
				smfTemplates.setVarName(rs.getString(11));
				// getInt returns 0 for a SQL NULL, so a template with no sub-description key gets
				// 0 here rather than null.
				smfTemplates.setSubDescKey(rs.getInt(12));
				smfTemplates.setVarClass(rs.getInt(13));

				Integer descKeyValue = smfTemplates.getDescKey();
				if (!map.containsKey(descKeyValue)) {
					map.put(descKeyValue, new ArrayList<SmfTemplates>());
				}
				map.get(descKeyValue).add(smfTemplates);
			}
		} catch (Exception e) {
			CoreLogger.println(sql);
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}	

		return map;
	}

	/**
	 * Inserts one template row into SMF_TEMPLATES, leaving out PK and VAR_CLASS; a template with a
	 * null offset is skipped with no write.
	 */
	@Override
	public void commit(SmfTemplates smfTemplates) {


		try {
			if (smfTemplates.getVarOffset()!=null) {
				PreparedStatement ps = null;
				String sql = "INSERT INTO `BPI_DATA`.`SMF_TEMPLATES`\n"
						+"(`RECORD_TYPE`,\n"
						+"`DESC_KEY`,\n"
						+"`VAR_LENGTH`,\n"
						+"`VAR_OFFSET`,\n"
						+"`VAR_TYPE`,\n"
						+"`SUB_OFFSET`,\n"
						+"`SUB_OCCURS`,\n"
						+"`SUB_LENGTH`,\n"
						+"`VAR_DESC`,\n"
						+"`VAR_NAME`,\n"
						+"`SUB_DESC_KEY`)\n"
						+"VALUES\n"
						+"(?,?,?,?,?,?,?,?,?,?,?);";

				// The inner catch only logs, so a failing insert neither throws nor stops the
				// caller; the outer catch handles a failure of close.
				try {
					ps = this.conn.prepareStatement(sql);
					bind(ps, 1, smfTemplates.getRecordType(), Types.INTEGER);
					bind(ps, 2, smfTemplates.getDescKey(), Types.INTEGER);
					bind(ps, 3, smfTemplates.getVarLength(), Types.INTEGER);
					bind(ps, 4, smfTemplates.getVarOffset(), Types.INTEGER);
					// Text fields pass through quote, so they are stored trimmed and with double
					// quotes replaced.
					bind(ps, 5, quote(smfTemplates.getVarType()), Types.VARCHAR);
					bind(ps, 6, smfTemplates.getSubOffset(), Types.INTEGER);
					bind(ps, 7, smfTemplates.getSubOccurs(), Types.INTEGER);
					bind(ps, 8, smfTemplates.getSubLength(), Types.INTEGER);
					bind(ps, 9, quote(smfTemplates.getVarDesc()), Types.VARCHAR);
					bind(ps, 10, quote(smfTemplates.getVarName()), Types.VARCHAR);
					bind(ps, 11, smfTemplates.getSubDescKey(), Types.INTEGER);
					ps.execute();
				}catch (Exception e){
					CoreLogger.captureException(e);
				} finally {
					if (ps != null) {
						ps.close();
					}
				}
			}
		} catch (Exception e) {
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}	
	}

	/**
	 * Trims the value and turns each double quote into a single quote; null passes through as null
	 * so bind can write a typed NULL.
	 */
	private String quote(String value) {
		if (value != null) {
			return value.trim().replace("\"", "'");
		}else {
			return null;
		}
	}

	/**
	 * Null values go through setNull with the given JDBC type, and others through setObject, which
	 * lets the driver choose the mapping from the Java type.
	 */
	private static void bind(PreparedStatement ps, int index, Object value, int sqlType) throws SQLException {
		if (value == null) {
			ps.setNull(index, sqlType);
		} else {
			ps.setObject(index, value);
		}
	}

	/**
	 * Runs over all TYPE_42_DSN rows and calls the scan once per row with the running 1-based
	 * count; the row itself is not passed, and varNames starts empty on each call.
	 */
	@Override
	public void captureType42Results(List<String> varSequence, GenerateDbSmfScanBase gScan) {

		String sql = "SELECT * FROM BPI_DATA.TYPE_42_DSN;";
		try {
			Map<String, List<String>> varNames = new HashMap<>();

			PreparedStatement ps = this.conn.prepareStatement("SELECT * FROM BPI_DATA.TYPE_42_DSN;");
			int hitCount = 0;

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				hitCount++;
				gScan.captureResults(hitCount, varSequence, varNames); 
			}
			rs.close();
			ps.close();

		} catch (Exception e) {
			CoreLogger.println("SELECT * FROM BPI_DATA.TYPE_42_DSN;");
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}
	}

	/**
	 * Looks up the description key stored for an offset and returns its text, using the instance
	 * cache first.
	 */
	@Override
	public String getSmfDescription(SortedMap<Integer,Integer> mapTriggers, Integer pOffset) {

		String sql;
		Integer key = mapTriggers.get(pOffset);

		if (mapDescriptions.containsKey(key)) {
			return mapDescriptions.get(key);
		}

		// The key is concatenated into the SQL text; it comes from a map of Integer values.
		sql = "SELECT DESCRIPTION FROM BPI_DATA.SMF_DESCRIPTIONS WHERE PK="+key;

		try {
			PreparedStatement ps = this.conn.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();
			String name = null;
			if (rs.next()) {
				name = rs.getString(1);
			}else {
				// A PK with no row yields "UNKNOWN", and that is cached like a real description.
				name = "UNKNOWN";
			}
			rs.close();
			ps.close();
			mapDescriptions.put(key, name);
			return name; 

		} catch (Exception e) {
			CoreLogger.println(sql);
			CoreLogger.captureException(e);
			throw new TaskException(e);
		} 

	}

	/**
	 * Makes sure both caller maps hold an empty entry for every record type present in
	 * SMF_DESCRIPTIONS; entries already there are left alone, and the PK column is read by the
	 * query but not used.
	 */
	@Override
	public void buildTempates(Map<Integer, Set<String>> subTypeVarSet,Map<Integer, Map<Integer, Integer>> subTypeVarMap) {
		String sql = "SELECT PK,RECORD_TYPE FROM BPI_DATA.SMF_DESCRIPTIONS";
		try {
			PreparedStatement ps = this.conn.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Integer recordType = rs.getInt(2);

				if (!subTypeVarSet.containsKey(recordType)) {
					subTypeVarSet.put(recordType, new HashSet<String>());
				}

				if (!subTypeVarMap.containsKey(recordType)) {
					subTypeVarMap.put(recordType, new HashMap<Integer,Integer>());
				}
			}
		} catch (Exception e) {
			CoreLogger.println(sql);
			CoreLogger.captureException(e);
			throw new TaskException(e);
		} 
	}

	/**
	 * Builds and runs an INSERT for any DbBase entity by reflection; objects that report invalid
	 * are skipped with no write.
	 */
	@Override
	public <T extends DbBase> void insert(T dbBase) {

		if (dbBase.isValid()) {

			StringBuffer sb1 = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			List<Object> values = new ArrayList<>();
			List<Integer> sqlTypes = new ArrayList<>();
			PreparedStatement ps = null;
			String sql = "UNDEFINED";
			try {
				// The key list sets the column order, PK is never written, and names with no
				// matching field are left out of both the column list and the placeholders.
				for (String name : dbBase.getKeyList()) {
					if (!name.equals("PK")) {
						Field field = dbBase.getField(name);
						if (field != null) {

							if (sb1.length() != 0) {
								sb1.append(",");
							}
							sb1.append(name);

							field.setAccessible(true);

							if (sb2.length() != 0) {
								sb2.append(",");
							}
							sb2.append("?");
							Object value = field.get(dbBase);
							// Integer fields bind as INTEGER, and every other type is stored as
							// its String.valueOf text; nulls of either kind become typed NULLs.
							if (field.getType().equals(java.lang.Integer.class)) {
								values.add(value);
								sqlTypes.add(Types.INTEGER);
							} else {
								values.add(value == null ? null : String.valueOf(value));
								sqlTypes.add(Types.VARCHAR);
							}
						}
					}
				}

				sql = "INSERT INTO BPI_DATA."
						+dbBase.getTableName()
						+"(" 
						+sb1.toString() 
						+") VALUES("
						+sb2.toString() 
						+");";

				ps = this.conn.prepareStatement(sql);
				for (int i = 0; i < values.size(); i++) {
					bind(ps, i + 1, values.get(i), sqlTypes.get(i));
				}
				ps.executeUpdate();

			} catch (Exception e) {
				CoreLogger.captureException(e);
				CoreLogger.error("FAILURE : "+e.getClass().getName());
				CoreLogger.error("FAILURE : "+e.getMessage());
				CoreLogger.error("FAILURE : "+sql);
			} finally {
				if (ps != null) {
					try {
						ps.close();
					} catch (SQLException e) {
						CoreLogger.captureException(e);
					}
				}
			}			
		}
	}

	/**
	 * Builds a CPU-by-time grid for jobs whose names contain CICS, filling a row per start
	 * date-time and collecting the job names and times seen.
	 */
	@Override
	public void getCicsContent(SortedMap<String,SmfCpuRow> mapResult, SortedSet<String> jobs, SortedSet<String> times){
		
		// The pattern matches CICS anywhere in the job name, not only at its start.
		String sql = "SELECT * FROM BPI_DATA.TYPE_30_TIMINGS WHERE SMF30JBN LIKE '%CICS%'";
		try {
			PreparedStatement ps = this.conn.prepareStatement("SELECT * FROM BPI_DATA.TYPE_30_TIMINGS WHERE SMF30JBN LIKE '%CICS%'");
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				String jobName = rs.getString("SMF30JBN");

					Smf30 smf = new Smf30();
					smf.setSMF30SID(rs.getString("SMF30SID"));
					smf.setSMF30WID(rs.getString("SMF30WID"));
					smf.setSMF30CPS(rs.getString("SMF30CPS"));
					smf.setSMF30CPT(rs.getString("SMF30CPT"));
					smf.setSMF30CPU(rs.getString("SMF30CPU"));
					smf.setSMF30DTE(rs.getString("SMF30DTE"));
					smf.setSMF30ET1(rs.getString("SMF30ET1"));
					smf.setSMF30HPT(rs.getString("SMF30HPT"));
					smf.setSMF30ICU(rs.getString("SMF30ICU"));
					smf.setSMF30IIP(rs.getString("SMF30IIP"));
					smf.setSMF30ISB(rs.getString("SMF30ISB"));
					smf.setSMF30JBN(jobName);
					smf.setSMF30RCT(rs.getString("SMF30RCT"));
					smf.setSMF30RST(rs.getString("SMF30RST"));
					smf.setSMF30STD(rs.getString("SMF30STD"));
					smf.setSMF30TEP(rs.getString("SMF30TEP"));
					smf.setSMF30TME(rs.getString("SMF30TME"));
					smf.setSMF30STM(rs.getString("SMF30STM"));
					smf.setSMF30RET(rs.getString("SMF30RET"));
					smf.setSMF30RET(rs.getString("SMF30SRV"));
					smf.setSMF30SRV(rs.getString("SMF30SRV"));
					smf.setSMF30RET(rs.getString("SMF30RET"));
					smf.setSMF30ARB(rs.getInt("SMF30ARB"));
					smf.setSMF30EAR(rs.getInt("SMF30EAR"));
					smf.setSMF30URB(rs.getInt("SMF30URB"));
					smf.setSMF30EUR(rs.getInt("SMF30EUR"));
					smf.setSMF30RGN(rs.getInt("SMF30RGN"));

					jobs.add(jobName);
					// Each row is bucketed by its start date-time text, and a bucket is created
					// the first time that value appears.
					String delimitedStartDateTime = smf.getDelimitedStartDateTime();
					
					if (!mapResult.containsKey(delimitedStartDateTime)) {
						mapResult.put(delimitedStartDateTime, new SmfCpuRow());
					}
					SmfCpuRow cpuRow = mapResult.get(delimitedStartDateTime);
					// The time and the job are recorded even when the CPU check below drops the
					// value, so the job and time sets can list cells with no value.
					times.add(delimitedStartDateTime);
					Double totalCpuTimeSeconds = smf.getTotalCpuTimeSeconds();
					// Only totals under 900 seconds are added to the grid.
					if (totalCpuTimeSeconds <900D) {
						cpuRow.addItem(jobName,totalCpuTimeSeconds);
					}
			}
			rs.close();
			ps.close();
		} catch (Exception e) {
			CoreLogger.println(sql);
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}
	}

	/**
	 * Writes every TYPE_30 row, PK included, to the given writer as Elasticsearch index and body
	 * text, then closes the writer.
	 */
	@Override
	public void getElasticsearchContent30(PrintWriter out) {
		String sql = "SELECT * FROM BPI_DATA.TYPE_30";
		try {
			PreparedStatement ps = this.conn.prepareStatement("SELECT * FROM BPI_DATA.TYPE_30");
			ResultSet rs = ps.executeQuery();
		
			int count = 0;
			
			while (rs.next()) {
				count++;
				this.logger.showProgress(count);
				Smf30 smf = new Smf30();
				populate(smf, rs, true);

				SmfElasticSearch smf30es = new SmfElasticSearch(new ElasticSearchBodySmf30(smf),this.logger);
                smf30es.saveIndexAndBody(out);
			}
			// The caller's writer is flushed and closed here, so it cannot be reused after this
			// call.
			out.flush();
			out.close();
			rs.close();
			ps.close();
			logger.println(sql+" returned "+count+" Records");
		} catch (Exception e) {
			CoreLogger.println(sql);
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}

		
	}

	/**
	 * Same export for TYPE_42 rows, through the type 42 body builder; it also closes the writer it
	 * is given.
	 */
	@Override
	public void getElasticsearchContent42(PrintWriter out) {
		String sql = "SELECT * FROM BPI_DATA.TYPE_42";
		try {
			PreparedStatement ps = this.conn.prepareStatement("SELECT * FROM BPI_DATA.TYPE_42");
			ResultSet rs = ps.executeQuery();
		
			int count = 0;
			
			while (rs.next()) {
				count++;
				this.logger.showProgress(count);
				Smf42 smf = new Smf42();
				populate(smf, rs, true);
				SmfElasticSearch smf42es = new SmfElasticSearch(new ElasticSearchBodySmf42(smf),this.logger);
                smf42es.saveIndexAndBody(out);
			}
			out.flush();
			out.close();
			rs.close();
			ps.close();
			logger.println(sql+" returned "+count+" Records");
		} catch (Exception e) {
			CoreLogger.println(sql);
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}
	}

	
	/**
	 * Copies the columns the query selected into fields by name through reflection. A name with
	 * no field is skipped. Integer fields use getInt, so a SQL NULL becomes 0.
	 */
	private <T extends DbBase> void populate(T dbBase, ResultSet rs, boolean includePK) {
		try {
			dbBase.verifyMaps();
			// Columns are matched by label, so an alias in the select decides which field a value
			// goes to.
			for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
				String name = rs.getMetaData().getColumnLabel(c);
				if (!includePK && name.equals("PK")) {continue;}
				Field field = dbBase.getField(name);
				if (field != null) {
					field.setAccessible(true);
					if (field.getType().equals(java.lang.Integer.class)) {
						field.set(dbBase, rs.getInt(name));
					} else {
						field.set(dbBase, rs.getString(name));
					}
				}
			}
		} catch (Exception e) {
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}					

	}
 
	/**
	 * Builds the select text from the entity's key list and table, e.g. keys A,B on table T give
	 * "SELECT A,B FROM BPI_DATA.T;", and stores it in the select field.
	 */
	public <T extends DbBase> void buildSelectStatement(T dbBase) {
		StringBuffer sb = new StringBuffer();
		for (String name : dbBase.getKeyList()) {
			if (sb.length() != 0) {
				sb.append(",");
			}
			sb.append(name);
		}
		sb.append(" FROM BPI_DATA.");
		sb.append(dbBase.getTableName());
		select = "SELECT "+sb.toString()+";";
	}

	/**
	 * Writes a CSV of the TYPE_30 and TYPE_42 join on job name: a quoted title row, a quoted row
	 * of variable names, then one line per joined row in varSequence order.
	 */
	@Override
	public void getUsageReportContent(String targetName, TimingUtilities tu, List<String> varSequence, List<String> titleSequence,XSSFWorkbook workbook) {
		String sql = "SELECT SMF42DSNAM,SMF42JDJNM,SMF42JDRSD,SMF42JDRST,SMF42DTE,SMF42TME,'SMF42DSFL1',SMF42DSTYP,SMF42DSION,SMF30JBN,SMF30STD,SMF30DTE,SMF30RST,SMF30TME,SMF30ET1,SMF30CPT,SMF30CPS,SMF30ICU,SMF30ISB,SMF30IIP,SMF30RCT,SMF30HPT,'SMF30CPU',SMF30TEP,SMF42DSSC,SMF42DSVOL,SMF42DSDEV,SMF42DSIOR,SMF42DSIOC,SMF42DSIOP,SMF42DSIOD,SMF42DSBSZ,SMF42AMSRB,SMF42AMSRR,SMF42AMSWB,SMF42AMSWR,SMF42AMDRB,SMF42AMDRR,SMF42AMDWB,SMF42AMDWR,SMF42DSSEQ FROM BPI_DATA.TYPE_30 JOIN  BPI_DATA.TYPE_42 ON SMF30JBN=SMF42JDJNM";
		try {
			// The target file is created or truncated here, before the query runs.
			PrintWriter out = new PrintWriter(targetName);
			printStaticContent(titleSequence, out);
			printStaticContent(varSequence, out);

			tu.printElapsedTime("Start Query");

			PreparedStatement ps = this.conn.prepareStatement("SELECT SMF42DSNAM,SMF42JDJNM,SMF42JDRSD,SMF42JDRST,SMF42DTE,SMF42TME,'SMF42DSFL1',SMF42DSTYP,SMF42DSION,SMF30JBN,SMF30STD,SMF30DTE,SMF30RST,SMF30TME,SMF30ET1,SMF30CPT,SMF30CPS,SMF30ICU,SMF30ISB,SMF30IIP,SMF30RCT,SMF30HPT,'SMF30CPU',SMF30TEP,SMF42DSSC,SMF42DSVOL,SMF42DSDEV,SMF42DSIOR,SMF42DSIOC,SMF42DSIOP,SMF42DSIOD,SMF42DSBSZ,SMF42AMSRB,SMF42AMSRR,SMF42AMSWB,SMF42AMSWR,SMF42AMDRB,SMF42AMDRR,SMF42AMDWB,SMF42AMDWR,SMF42DSSEQ FROM BPI_DATA.TYPE_30 JOIN  BPI_DATA.TYPE_42 ON SMF30JBN=SMF42JDJNM");
			ResultSet rs = ps.executeQuery();
			int count = 0;

			tu.printElapsedTime("Process Query Results");

			while (rs.next()) {
				count++;
				// Prints a dot every 1000 rows and the running count every 100000 rows.
				if ( count % 1000 == 0 ){
					this.logger.print(".");
				}
				if ( count % 100000 == 0 ){
					this.logger.println();
					this.logger.println(count);
				}
				Map<String,String> values = new HashMap<>();

				// Empty names are skipped; a name that is not a result column is reported and left
				// out, so its cell comes out blank.
				for (String name :varSequence) {
					if (name.isEmpty()) {continue;} 
					try {
						String varValue = rs.getString(name);
						values.put(name, varValue);
					} catch (Exception e){
						this.logger.println("Unable to read : "+name);
					}
				}
				// SMF30ET1 and SMF30CPU are replaced with values SmfTimeDateUtils derives from the
				// map just read, so those two columns show computed duration and total CPU.
				values.put("SMF30ET1",SmfTimeDateUtils.getJobDuration(values));
				values.put("SMF30CPU",SmfTimeDateUtils.getTotalCpu(values));

				boolean started = false;

				// A comma goes before every column but the first, even when the value is missing,
				// so every line has the same number of fields as varSequence.
				for (String name :varSequence) {
					if (!started) {
						started = true;
					}else {
						out.print(",");
					}
					String varValue = values.get(name);
					if (varValue != null) {
						int columnIndex = varSequence.indexOf(name);
						if (columnIndex != -1) {

							// Values holding a comma are wrapped in double quotes so the CSV
							// column count stays right.
							if (varValue.contains(",")) {
								out.print("\"");
								out.print(varValue);
								out.print("\"");
							} else {
								out.print(varValue);
							}
						}
					}
				}
				out.println();
			}
			rs.close();
			ps.close();
			// This closes the instance's shared connection, so later calls on this object cannot
			// query.
			conn.close();
			workbook.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			CoreLogger.println("SELECT SMF42DSNAM,SMF42JDJNM,SMF42JDRSD,SMF42JDRST,SMF42DTE,SMF42TME,'SMF42DSFL1',SMF42DSTYP,SMF42DSION,SMF30JBN,SMF30STD,SMF30DTE,SMF30RST,SMF30TME,SMF30ET1,SMF30CPT,SMF30CPS,SMF30ICU,SMF30ISB,SMF30IIP,SMF30RCT,SMF30HPT,'SMF30CPU',SMF30TEP,SMF42DSSC,SMF42DSVOL,SMF42DSDEV,SMF42DSIOR,SMF42DSIOC,SMF42DSIOP,SMF42DSIOD,SMF42DSBSZ,SMF42AMSRB,SMF42AMSRR,SMF42AMSWB,SMF42AMSWR,SMF42AMDRB,SMF42AMDRR,SMF42AMDWB,SMF42AMDWR,SMF42DSSEQ FROM BPI_DATA.TYPE_30 JOIN  BPI_DATA.TYPE_42 ON SMF30JBN=SMF42JDJNM");
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}
	}

	/**
	 * Writes one CSV line with every name in double quotes, separated by commas; an empty list
	 * gives a blank line.
	 */
	public void printStaticContent(List<String> titleSequence, PrintWriter out) {
		boolean started;
		// Print Titles
		started = false;

		for (String name :titleSequence) {
			if (!started) {
				started = true;
			}else {
				out.print(",");
			}
			out.print("\"");
			out.print(name);
			out.print("\"");
		}
		out.println();

	}

	/**
	 * Collects every job named in any of the five SCHEDULER job columns into one sorted set, so a
	 * job that appears only as a trigger, successor or requirement is included too.
	 */
	public void getSchedulerJobs(SortedSet<String> jobs) throws SQLException {
		PreparedStatement ps = this.conn.prepareStatement("SELECT JOB_NAME,TRGD_JOB,TRGD_BY,SUCC_JOB,RQMT_JOB FROM BPI_DATA.SCHEDULER");
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			addJob(jobs, rs, 1);
			addJob(jobs, rs, 2);
			addJob(jobs, rs, 3);
			addJob(jobs, rs, 4);
			addJob(jobs, rs, 5);
		}
		rs.close();
		ps.close();
	}

	public void addJob(SortedSet<String> jobs, ResultSet rs, int columnIndex) throws SQLException {
		// Slashes and surrounding spaces are removed, and empty results are skipped, so padded or
		// blank scheduler columns never add a job. A SQL NULL in any of the five columns is
		// treated as blank.
		String job = StringUtils.defaultString(rs.getString(columnIndex)).replace("/","").trim();
		if (!job.isEmpty()) {
			jobs.add(job);
		}            	
	}

	/**
	 * Builds hourly CPU and EXCP profiles and an active-jobs CSV for TYPE_30 records whose job
	 * appears in the scheduler table, and collects the dates seen.
	 */
	@Override
	public void getSchedulerJobs(
			IAdapterOutput target, 
			SmfContent smfContent, 
			SortedSet<String> jobs, 
			SortedMap<String,Double> cpuProfileMap, 
			SortedMap<String,Integer> excpProfileMap,
			Set<String> dates) {
		
		try {
			
			getSchedulerJobs(jobs);

			// Rows come in ascending SMF30RST order, so CSV lines follow start time as text.
			PreparedStatement ps = this.conn.prepareStatement("SELECT * FROM BPI_DATA.TYPE_30 ORDER BY SMF30RST ASC;");

			PrintWriter outCsv = null;

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Smf30 smf30 = new Smf30();
				// PK is skipped, and each row fills a new Smf30.
				populate(smf30, rs, false);

				// Jobs missing from the scheduler set add nothing to the profiles, the dates or
				// the CSV.
				if (jobs.contains(smf30.getSMF30JBN())) {

					String startTime = smf30.getSMF30RST();
					String endTime   = smf30.getSMF30TME();
					
					

					String startHour = StringUtils.substringBefore(startTime,":");
					String endHour   = StringUtils.substringBefore(endTime,":");

					Double totalCpuTime = smf30.getTotalCpuTimeSeconds();
					Integer totalExcp   = IntegerUtilities.getIntegerValue(smf30.getSMF30TEP());
					String  date       = smf30.getSMF30DTE();
					dates.add(date);
					
					// Hourly profile. A job that crosses hours is split evenly over every hour it
					// touches, both end hours included. Example: from 10 to 12, diff is 2, and
					// hours 10, 11 and 12 each get a third of the CPU. An end hour before the
					// start hour wraps past midnight. Integer
					// division drops the EXCP remainder. Both maps must already hold a value for
					// every two-digit hour key, because unboxing a missing key throws.
					if (!startTime.isEmpty()) {
						if (!startHour.equals(endHour)) {
							int start = Integer.parseInt(startHour);
							int end   = Integer.parseInt(endHour);
							// Example of the wrap: start 22, end 01 becomes 25, diff 3, so hours
							// 22, 23, 00 and 01 each get a quarter of the CPU and EXCP.
							if (end < start) {
								end += 24;
							}
							int diff  = end - start;
							double partCpu = totalCpuTime/(diff+1);
							Integer partExcp = totalExcp/(diff+1);
							for (int p=start;p<=end;p++) {
								String key = String.format("%02d", p % 24);
								cpuProfileMap.put(key, cpuProfileMap.get(key)+partCpu);
								excpProfileMap.put(key, excpProfileMap.get(key)+partExcp);
							}
						}else {
							cpuProfileMap.put(startHour, cpuProfileMap.get(startHour)+totalCpuTime);
							excpProfileMap.put(startHour, excpProfileMap.get(startHour)+totalExcp);
						}
					}

					// The CSV opens at the first matching row, when dates holds only that row's
					// date, so the file name carries that date; with no matching row no file is
					// created.
					if (outCsv == null) {
						outCsv = target.getPrintWriter("../profile/"+getName(dates)+"active-jobs.csv");
					}

					// Columns are job, date, end time, SMF30STD, start time and total CPU seconds,
					// with no header row.
					outCsv.print(smf30.getSMF30JBN());
					outCsv.print(",");
					outCsv.print(date);
					outCsv.print(",");
					outCsv.print(endTime);
					outCsv.print(",");
					outCsv.print(smf30.getSMF30STD());
					outCsv.print(",");
					outCsv.print(startTime);
					outCsv.print(",");
					outCsv.print(totalCpuTime);
					outCsv.println();
				}
			}
			rs.close();
			ps.close();
		} catch (Exception e) {
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}
		
	}

	/**
	 * Joins the dates into a file name prefix, each followed by an underscore; a date holding a
	 * space keeps only the trimmed text after its first space, so "X Y" and "Z" give "Y_Z_", and
	 * an empty set gives "".
	 */
	@Override
	public String getName(Set<String> dates) {
		StringBuffer sb = new StringBuffer();
		for (String date : dates) {
			if (date.contains(" ")) {
				date= StringUtils.substringAfter(date, " ").trim();
			}
			sb.append(date);
			sb.append("_");
		}
		return sb.toString();
	}

	/**
	 * Sums large VSAM dataset activity from TYPE_42_DSN into one Smf42Dsn: only rows with more
	 * than 1000 EXCPs, a type containing VSAM and a date ending with a fixed value, taken in
	 * descending EXCP order.
	 */
	@Override
	public Smf42Dsn groupSmf42() {

		Smf42Dsn smf42Dsn = new Smf42Dsn();

		try {

			PreparedStatement ps = this.conn.prepareStatement("SELECT "
					+ "	SMF42DSNAM,"
					+"SMF42JDJNM,"
					+"SMF42JDRSD,"
					+"SMF42JDRST,"
					+"SMF42DTE,"
					+"SMF42TME,"
					+"SMF42DSFL1,"
					+"SMF42DSTYP,"
					+"SMF42DSION,"
					+"SMF42DSIOR,"
					+"SMF42DSIOC,"
					+"SMF42DSIOP,"
					+"SMF42DSIOD,"
					+"SMF42DSBSZ,"
					+"SMF42AMSRB,"
					+"SMF42AMSRR,"
					+"SMF42AMSWB,"
					+"SMF42AMSWR,"
					+"SMF42AMDRB,"
					+"SMF42AMDRR,"
					+"SMF42AMDWB,"
					+"SMF42AMDWR\n"
					+" FROM BPI_DATA.TYPE_42_DSN WHERE SMF42DSION >1000 AND SMF42DSTYP LIKE \"%VSAM%\"  AND SMF42DTE LIKE \"%04.02.2020\" ORDER BY SMF42DSION DESC\n");

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				// The same object is refilled for each row, so addToSummary must take what it
				// needs from the current field values before the next populate overwrites them.
				populate(smf42Dsn, rs, false);
				smf42Dsn.addToSummary();
			}

			rs.close();
			ps.close();

		} catch (Exception e) {
			CoreLogger.captureException(e);
			throw new TaskException(e);
		}



		return smf42Dsn;
	}

	/**
	 * Same template read and DESC_KEY grouping as getRecordsFromType, but it runs on the
	 * connection passed in and reports errors through the batch logger.
	 */
	@Override
	public SortedMap<Integer, List<SmfTemplates>> getRecordsFromTypeByDescKey(int recordType, Connection conn) {

		SortedMap<Integer,List<SmfTemplates>> map = new TreeMap<>();

		String sql = "SELECT\n"
				+"PK,\n"
				+"RECORD_TYPE,\n"
				+"DESC_KEY,\n"
				+"VAR_LENGTH,\n"
				+"VAR_OFFSET,\n"
				+"VAR_TYPE,\n"
				+"SUB_OFFSET,\n"
				+"SUB_OCCURS,\n"
				+"SUB_LENGTH,\n"
				+"VAR_DESC,\n"
				+"VAR_NAME,\n"
				+"SUB_DESC_KEY,\n"
				+"VAR_CLASS\n"
				+" FROM BPI_DATA.SMF_TEMPLATES WHERE RECORD_TYPE="+recordType+"";
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				SmfTemplates smfTemplates = new SmfTemplates();
				smfTemplates.setId(rs.getInt(1));
				smfTemplates.setRecordType(rs.getInt(2));
				smfTemplates.setDescKey(rs.getInt(3));
				smfTemplates.setVarLength(rs.getInt(4));
				smfTemplates.setVarOffset(rs.getInt(5));
				smfTemplates.setVarType(rs.getString(6));
				smfTemplates.setSubOffset(rs.getInt(7));
				smfTemplates.setSubOccurs(rs.getInt(8));
				smfTemplates.setSubLength(rs.getInt(9));
				smfTemplates.setVarDesc(rs.getString(10));
				smfTemplates.setVarName(rs.getString(11));
				smfTemplates.setSubDescKey(rs.getInt(12));
				smfTemplates.setVarClass(rs.getInt(13));

				Integer descKeyValue = smfTemplates.getDescKey();
				if (!map.containsKey(descKeyValue)) {
					map.put(descKeyValue, new ArrayList<SmfTemplates>());
				}
				map.get(descKeyValue).add(smfTemplates);
			}
		} catch (Exception e) {
			this.logger.println(sql);
			this.logger.reportException(e);
			throw new TaskException(e);
		}	

		return map;
	}

	/**
	 * Loads all SMF_DESCRIPTIONS rows into a map by record type and then PK; a map that already
	 * has any entry is left unchanged, so it acts as a one-time cache.
	 */
	@Override
	public void loadSmfDescriptions(SortedMap<Integer, SortedMap<Integer, SmfDescriptions>> map) {
		
		if (map.isEmpty()) {
			try {
				String sqlSelect = "SELECT PK, RECORD_TYPE, DESCRIPTION FROM BPI_DATA.SMF_DESCRIPTIONS";
				PreparedStatement ps = conn.prepareStatement(sqlSelect);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					SmfDescriptions smf = new SmfDescriptions();
					int pk = rs.getInt(1);
					int recordType = rs.getInt(2);
					String description = rs.getString(3);
					smf.setId(pk);
					smf.setRecordType(recordType);
					smf.setDescription(description);
					
					if (!map.containsKey(recordType)) {
						map.put(recordType, new TreeMap<Integer,SmfDescriptions>());
					}
					// A repeated PK within one record type replaces the earlier entry.
					map.get(smf.getRecordType()).put(pk, smf);
				}
				rs.close();
				ps.close();
			} catch (Exception e) {
				CoreLogger.captureException(e);
				throw new TaskException(e);
			}					
		}
		
	}

	/**
	 * Loads all SMF_TEMPLATES rows into a map by record type, then by DESC_KEY, with lists in row
	 * order; it runs only when the map is empty.
	 */
	@Override
	public void loadSmfTemplates(SortedMap<Integer, SortedMap<Integer, List<SmfTemplates>>> map) {
		if (map.isEmpty()) {
			try {
				String sqlSelect = "SELECT PK, RECORD_TYPE, DESC_KEY, VAR_OFFSET, VAR_LENGTH, VAR_TYPE, SUB_OFFSET, SUB_OCCURS, SUB_LENGTH, VAR_DESC, VAR_NAME, SUB_DESC_KEY, VAR_CLASS FROM BPI_DATA.SMF_TEMPLATES";
				PreparedStatement ps = conn.prepareStatement(sqlSelect);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					SmfTemplates smf = new SmfTemplates();
					Integer pk = rs.getInt(1);
					Integer recordType = rs.getInt(2);
					Integer descKey = rs.getInt(3);
					// This select lists VAR_OFFSET before VAR_LENGTH, the reverse of
					// getRecordsFromType, so indexes 4 and 5 are read in that order here.
					Integer varOffset = rs.getInt(4);
					Integer varLength = rs.getInt(5);
					String  varType = rs.getString(6);
					Integer subOffset = rs.getInt(7);
					Integer subOccurs = rs.getInt(8);
					Integer subLength = rs.getInt(9);
					String varDesc = rs.getString(10);
					String varName = rs.getString(11);
					Integer subDescKey = rs.getInt(12);
					Integer varClass   = rs.getInt(13);
					smf.setId(pk);
					smf.setRecordType(recordType);
					smf.setDescKey(descKey);
					smf.setVarOffset(varOffset);
					smf.setVarLength(varLength);
					smf.setVarType(varType);
					smf.setSubOffset(subOffset);
					smf.setSubOccurs(subOccurs);
					smf.setSubLength(subLength);
					smf.setVarDesc(varDesc);
					smf.setVarName(varName);
					smf.setSubDescKey(subDescKey);
					smf.setVarClass(varClass);
					
					if (!map.containsKey(recordType)) {
						map.put(recordType, new TreeMap<Integer,List<SmfTemplates>>());
					}
					SortedMap<Integer,List<SmfTemplates>> sortedMap = map.get(recordType);
					if (!sortedMap.containsKey(descKey)) {
						sortedMap.put(descKey, new ArrayList<SmfTemplates>());
					}
					sortedMap.get(descKey).add(smf);
				}
				rs.close();
				ps.close();
			} catch (Exception e) {
				CoreLogger.captureException(e);
				throw new TaskException(e);
			}					
		}
	}

	/**
	 * Loads all SMF_DECISION rows grouped by record type and then DESC_KEY, only when the map is
	 * empty; NULL numeric columns become 0 through getInt.
	 */
	@Override
	public void loadSmfDecisions(SortedMap<Integer, SortedMap<Integer, List<SmfDecision>>> map) {
		if (map.isEmpty()) {
			try {
				String sqlSelect = "SELECT PK, RECORD_TYPE, DESC_KEY, VAR_NAME_1, STATE_1, VAR_NAME_2, STATE_2, VAR_NAME_3, STATE_3,INSERT_OFFSET,OFFSET_VAR, RESULT FROM BPI_DATA.SMF_DECISION";
				PreparedStatement ps = conn.prepareStatement(sqlSelect);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					SmfDecision smf = new SmfDecision();
					Integer pk = rs.getInt(1);
					Integer recordType = rs.getInt(2);
					Integer descKey = rs.getInt(3);
					String varName1 = rs.getString(4);
					String state1 = rs.getString(5);
					String varName2 = rs.getString(6);
					String state2 = rs.getString(7);
					String varName3 = rs.getString(8);
					String state3 = rs.getString(9);
					Integer insertOffset = rs.getInt(10);
					String  offsetVar = rs.getString(11);
					Integer result = rs.getInt(12);
					smf.setId(pk);
					smf.setRecordType(recordType);
					smf.setDescKey(descKey);
					smf.setVarName1(varName1);
					smf.setState1(state1);
					smf.setVarName2(varName2);
					smf.setState2(state2);
					smf.setVarName3(varName3);
					smf.setState3(state3);
					smf.setInsertOffset(insertOffset);
					smf.setOffsetVar(offsetVar);
					smf.setResult(result);

					if (!map.containsKey(recordType)) {
						map.put(recordType, new TreeMap<Integer,List<SmfDecision>>());
					}
					SortedMap<Integer,List<SmfDecision>> sortedMap = map.get(recordType);
					if (!sortedMap.containsKey(descKey)) {
						sortedMap.put(descKey, new ArrayList<SmfDecision>());
					}
					sortedMap.get(descKey).add(smf);
				}
				rs.close();
				ps.close();
			} catch (Exception e) {
				CoreLogger.captureException(e);
				throw new TaskException(e);
			}					
		}
	}

	/**
	 * Loads all SMF_LINK_ON_COMPLETION rows grouped by record type and then ACTION, only when the
	 * map is empty.
	 */
	@Override
	public void loadSmfLinkOnCompletions(SortedMap<Integer, SortedMap<Integer, List<SmfLinkOnCompletion>>> map) {

		if (map.isEmpty()) {
			try {
				String sqlSelect = "SELECT PK, RECORD_TYPE, SUB_OFFSET,SUB_STRIDE,VAR_NAME,SUB_TYPE,STATE_VAR_NAME,VAR_STATE,ACTION FROM BPI_DATA.SMF_LINK_ON_COMPLETION";
				PreparedStatement ps = conn.prepareStatement(sqlSelect);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					SmfLinkOnCompletion smf = new SmfLinkOnCompletion();
					Integer pk = rs.getInt(1);
					Integer recordType = rs.getInt(2);
					Integer subOffset = rs.getInt(3);
					Integer subStride = rs.getInt(4);
					String varName = rs.getString(5);
					Integer subType = rs.getInt(6);
					String  stateVarName = rs.getString(7);
					String varState = rs.getString(8);
					Integer action = rs.getInt(9);
					smf.setId(pk);
					smf.setRecordType(recordType);
					smf.setSubOffset(subOffset);
					smf.setSubStride(subStride);
					smf.setVarName(varName);
					smf.setSubType(subType);
					smf.setStateVarName(stateVarName);
					smf.setVarState(varState);
					smf.setAction(action);
					if (!map.containsKey(recordType)) {
						map.put(recordType, new TreeMap<Integer,List<SmfLinkOnCompletion>>());
					}
					SortedMap<Integer,List<SmfLinkOnCompletion>> sortedMap = map.get(recordType);
					// The inner key is the action code, not a description key, so each list holds
					// every link of one action for the record type.
					if (!sortedMap.containsKey(action)) {
						sortedMap.put(action, new ArrayList<SmfLinkOnCompletion>());
					}
					sortedMap.get(action).add(smf);
				}
				rs.close();
				ps.close();
			} catch (Exception e) {
				CoreLogger.captureException(e);
				throw new TaskException(e);
			}					
		}

	}

}
