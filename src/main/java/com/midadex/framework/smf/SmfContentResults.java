/*
 * Holds the settings and working state of an SMF content scan: connection and path settings, the
 * loaded source bytes, the template, description, decision and completion-link maps filled from an
 * SmfContent, and output writers opened on demand. loadSmfTemplateMaps must run before the writer
 * and decision methods. It fills mapDescription, which names each dump and hex file, and the
 * decision map that addTargetsByDecisions reads. Decisions are tested through testVar and
 * evaluateVar against a map of variable values. Each passing decision adds a sub type at an offset
 * to a trigger map the caller supplies. Writers are cached per key in three maps (CSV dump, hex
 * text, report), so each file is created once and then reused.
 */
package com.midadex.framework.smf;

import com.google.gson.annotations.Expose;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.framework.utilities.array.LargeByteArrayChunker;
import com.midadex.lang.smf.SmfDecision;
import com.midadex.lang.smf.SmfDescriptions;
import com.midadex.lang.smf.SmfLinkOnCompletion;
import com.midadex.lang.smf.SmfTemplates;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class SmfContentResults {
	/**
	 * Longest file-name part taken from a description; confirmWriterExists cuts longer names at
	 * the first space at or after this length.
	 */
	private static final int _MAX_FILE_NAME_LENGTH_ = 60;

	/**
	 * Sorted set filled by addSid, so a repeated SID is kept once.
	 */
	@Expose
	private SortedSet<String> sidSet = new TreeSet<String>();
	@Expose
	private final SortedMap<Integer, String> excelMap = new TreeMap<>();
	@Expose
	private String dsnFilter;
	@Expose
	private String jobFilter;
	@Expose
	private String userName;
	@Expose
	private String password;
	@Expose
	private String url;
	@Expose
	private String path;

	@Expose
	private String extension;
	@Expose
	private String contextRoot;
	@Expose
	private String rootDirectory;
	@Expose
	private String fullPath;
	@Expose
	private String targetFilePath;
	@Expose
	private String hexFilePath;
	@Expose
	private String reportFilePath;
	@Expose
	private String driver;
	@Expose
	final Map<String, Integer> mapSidCount = new HashMap<>();
	@Expose
	final Map<String, SortedMap<Integer, Integer>> mapSidTypes = new HashMap<>();

	/**
	 * Holds the source file content once loadContent has run.
	 */
	private final ILargeByteArray byteArray = LargeByteArrayChunker.getInstance();
	/**
	 * Counter bumped only by addHit.
	 */
	@Expose
	private long hits = 0l;
	@Expose
	private String sourceFilePath;
	@Expose
	private String templateFilePath;
	@Expose
	private String configFolderName;
	@Expose
	private String resultFileName;
	/**
	 * Per record type, maps each decision state to the resulting sub type.
	 */
	private final SortedMap<Integer, Map<String, Integer>> subTypeVarMap = new TreeMap<>();
	/**
	 * A set, so containsMessage lets callers act on a given message only the first time it is
	 * added.
	 */
	private final Set<String> messages = new HashSet<>();
	/**
	 * Description per sub-type key, across all record types, filled by loadSmfTemplateMaps; a key
	 * with no entry here gets no dump or hex writer.
	 */
	private final Map<Integer, String> mapDescription = new HashMap<>();
	/**
	 * Cached writers; entries are only ever added, so each key opens its file once per instance.
	 */
	private final Map<Integer, PrintWriter> mapPrintWriter = new HashMap<>();
	private final Map<Integer, PrintWriter> mapPrintWriterHex = new HashMap<>();
	private final Map<Integer, PrintWriter> mapPrintWriterReport = new HashMap<>();
	private final SortedMap<Integer, SortedMap<Integer, SmfDescriptions>> mapSmfDescriptions = new TreeMap<>();
	private final SortedMap<Integer, SortedMap<Integer, List<SmfTemplates>>> mapSmfTemplates = new TreeMap<>();
	private final SortedMap<Integer, SortedMap<Integer, List<SmfDecision>>> mapSmfDecisions = new TreeMap<>();
	private final SortedMap<Integer, SortedMap<Integer, List<SmfLinkOnCompletion>>> mapSmfLinkOnCompletion = new TreeMap<>();
	/**
	 * Variable names used by decisions, per record type; a set exists only for record types that
	 * had templates when loadSmfTemplateMaps ran.
	 */
	private final SortedMap<Integer, Set<String>> mapSubTypeVars = new TreeMap<>();
	private final SortedMap<Integer, List<String>> mapTitleSequence = new TreeMap<>();
	private final SortedMap<Integer, List<String>> mapVarSequence = new TreeMap<>();
	/**
	 * Next value handed out by getNewKey, starting at 0.
	 */
	private Integer key = 0;

	public String getHexFilePath() {
		return hexFilePath;
	}

	public String getReportFilePath() {
		return reportFilePath;
	}

	public String getTemplateFilePath() {
		return templateFilePath;
	}

	public void setTemplateFilePath(String templateFilePath) {
		this.templateFilePath = templateFilePath;
	}

	public void setReportFilePath(String reportFilePath) {
		this.reportFilePath = reportFilePath;
	}

	public void setHexFilePath(String hexFilePath) {
		this.hexFilePath = hexFilePath;
	}

	public Map<String, Integer> getMapSidCount() {
		return mapSidCount;
	}

	public Map<String, SortedMap<Integer, Integer>> getMapSidTypes() {
		return mapSidTypes;
	}

	public SortedSet<String> getSidSet() {
		return sidSet;
	}

	public String getDsnFilter() {
		return dsnFilter;
	}

	public String getJobFilter() {
		return jobFilter;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}

	public void setDsnFilter(String dsnFilter) {
		this.dsnFilter = dsnFilter;
	}

	public void setJobFilter(String jobFilter) {
		this.jobFilter = jobFilter;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Sets the same field as setExtension.
	 */
	public void setSourceExtension(String extension) {
		this.extension = extension;
	}

	public void setContextRoot(String contextRoot) {
		this.contextRoot = contextRoot;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getContextRoot() {
		return contextRoot;
	}

	/**
	 * Sets the same field as setRootDirectory.
	 */
	public void setSourceRootDirectory(String rootDirectory) {
		this.rootDirectory = rootDirectory;
	}

	/**
	 * Sets the same field as setFullPath.
	 */
	public void setSourceFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public void setTargetFilePath(String targetFilePath) {
		this.targetFilePath = targetFilePath;
	}

	public String getRootDirectory() {
		return rootDirectory;
	}

	public void setRootDirectory(String rootDirectory) {
		this.rootDirectory = rootDirectory;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getTargetFilePath() {
		return targetFilePath;
	}

	public ILargeByteArray getByteArray() {
		return byteArray;
	}

	public long getHits() {
		return hits;
	}

	public void addHit() {
		hits++;
	}

	/**
	 * The canonical path is recorded before loading, so it is set even if the load then throws.
	 */
	public void loadContent(File file) throws IOException {
		this.sourceFilePath = file.getCanonicalPath();
		ILargeByteArray ba = getByteArray();
		ba.loadContent(file);
		CoreLogger.println(ba.getLengthText() + " Bytes Read");
	}

	public void addSid(String sid) {
		sidSet.add(sid);
	}

	public String getConfigFolder() {
		return configFolderName;
	}

	public void setConfigFolderName(String configFolderName) {
		this.configFolderName = configFolderName;
	}

	public void setResultFileName(String resultFileName) {
		this.resultFileName = resultFileName;

	}

	public String getResultFileName() {
		return resultFileName;
	}

	/**
	 * Returns null for a record type that had no templates when loadSmfTemplateMaps ran.
	 */
	public Set<String> getSubTypeVarSetMap(int recordType) {
		return mapSubTypeVars.get(recordType);
	}

	public Map<Integer, Map<String, Integer>> getSubTypeVarMap() {
		return subTypeVarMap;
	}

	public boolean containsMessage(String message) {
		return messages.contains(message);
	}

	public void addMessage(String message) {
		messages.add(message);
	}

	public Map<Integer, String> getMapDescription() {
		return mapDescription;
	}

	/**
	 * On first use of a key, opens a .txt file under hexFilePath/resultFileName/type<type>.
	 * Returns null when the key has no description, because no writer is stored then.
	 */
	public PrintWriter getPrintWriterHex(Integer keySubDesc, int type) throws IOException {
		confirmWriterExists(keySubDesc, type, this.mapPrintWriterHex, getHexFilePath(), "txt", resultFileName);
		return this.mapPrintWriterHex.get(keySubDesc);
	}

	/**
	 * Only record types listed in excelMap get a writer, at
	 * reportFilePath/resultFileName/type<type>/<type>_report.csv; other types yield null.
	 */
	public PrintWriter getReportPrintWriter(int type) throws IOException {
		if (this.excelMap.containsKey(type)) {
			confirmWriterExists(type, this.mapPrintWriterReport, getReportFilePath(), "csv", resultFileName);
			return this.mapPrintWriterReport.get(type);
		}
		return null;
	}

	/**
	 * The header row is written only on the call that creates the writer, because only then does
	 * confirmWriterExists return true; later calls for the same key just return the cached writer.
	 */
	public PrintWriter getCsvDumpPrintWriter(Integer keySubDesc, List<String> varList, int type) throws IOException {
		if (confirmWriterExists(keySubDesc, type, this.mapPrintWriter, getTargetFilePath(), "csv", resultFileName)) {
			PrintWriter out = this.mapPrintWriter.get(keySubDesc);
			if (out != null) {
				// For varList [A, B] the header is "KEY","A","B", with every name quoted.
				StringBuffer sb = new StringBuffer();
				sb.append("\"");
				sb.append("KEY");
				sb.append("\"");
				for (String var : varList) {
					sb.append(",");
					sb.append("\"");
					sb.append(var);
					sb.append("\"");
				}
				out.println(sb.toString());
			}
		}
		// Null when the key has no description, since nothing was put in the map.
		return this.mapPrintWriter.get(keySubDesc);
	}

	/**
	 * Returns true whenever the key had no writer on entry, even when there is no description and
	 * nothing was opened, so callers must still check the map for null. Returns false when a
	 * writer was already cached.
	 */
	public boolean confirmWriterExists(Integer keySubDesc, int type, Map<Integer, PrintWriter> map, String root,
			String ext, String folder) throws IOException {

		if (!map.containsKey(keySubDesc)) {
			String description = this.mapDescription.get(keySubDesc);
			if (description != null) {
				// Characters outside the allowed class become spaces, then normalizeSpace trims
				// the name and collapses whitespace runs into single spaces.
				String name = StringUtils.normalizeSpace(description.replaceAll("[^0-9^A-Z^a-z^ ]", " "));
				// For a 75-character name with its first space at or after 60 at index 63, the
				// name is cut to 63 characters. If no space follows 60, it is cut to exactly 60.
				if (name.length() > _MAX_FILE_NAME_LENGTH_) {
					int index = name.indexOf(" ", _MAX_FILE_NAME_LENGTH_);
					if (index != -1) {
						name = name.substring(0, index);
					} else {
						name = name.substring(0, _MAX_FILE_NAME_LENGTH_);
					}
				}
				// mkdirs creates any missing parents, and its result is ignored. If the directory
				// still cannot be used, the PrintWriter constructor throws FileNotFoundException,
				// an IOException.
				String path = root + "/" + folder + "/type" + type;
				File f = new File(path);
				f.mkdirs();
				// For key 12 and description "Job end", the file becomes "12_Job end.csv" inside
				// the type folder.
				String filePath = f.getCanonicalPath() + "/" + keySubDesc + "_" + name + "." + ext;
				PrintWriter out = new PrintWriter(filePath);
				map.put(keySubDesc, out);
			} else {
				CoreLogger.println("No Description for key " + keySubDesc);
			}
			return true;
		}
		return false;
	}

	/**
	 * Same caching as the keyed overload, but the map key is the record type and the file is
	 * always named <type>_report.<ext>.
	 */
	public boolean confirmWriterExists(int type, Map<Integer, PrintWriter> map, String root, String ext, String folder)
			throws IOException {

		if (!map.containsKey(type)) {
			String path = root + "/" + folder + "/type" + type;
			File f = new File(path);
			f.mkdirs();
			String filePath = f.getCanonicalPath() + "/" + type + "_report." + ext;
			PrintWriter out = new PrintWriter(filePath);
			map.put(type, out);
			return true;
		}
		return false;
	}

	/**
	 * Post-increment: the first call returns 0, the next 1, and so on.
	 */
	public Integer getNewKey() {
		Integer key = this.key;
		this.key++;
		return key;
	}

	public static int getMaxFileNameLength() {
		return _MAX_FILE_NAME_LENGTH_;
	}

	public String getSourceFilePath() {
		return sourceFilePath;
	}

	public String getConfigFolderName() {
		return configFolderName;
	}

	public Set<String> getMessages() {
		return messages;
	}

	public Map<Integer, PrintWriter> getMapPrintWriter() {
		return mapPrintWriter;
	}

	public Map<Integer, PrintWriter> getMapPrintWriterHex() {
		return mapPrintWriterHex;
	}

	public SortedMap<Integer, SortedMap<Integer, SmfDescriptions>> getMapSmfDescriptions() {
		return mapSmfDescriptions;
	}

	public SortedMap<Integer, SortedMap<Integer, List<SmfTemplates>>> getMapSmfTemplates() {
		return mapSmfTemplates;
	}

	public SortedMap<Integer, SortedMap<Integer, List<SmfDecision>>> getMapSmfDecisions() {
		return mapSmfDecisions;
	}

	public SortedMap<Integer, SortedMap<Integer, List<SmfLinkOnCompletion>>> getMapSmfLinkOnCompletion() {
		return mapSmfLinkOnCompletion;
	}

	public Integer getKey() {
		return key;
	}

	/**
	 * Templates load first because the ancillary sets below are created only for template record
	 * types, and the decision pass then adds to those sets.
	 */
	public void loadSmfTemplateMaps(SmfContent smfContent) {
		smfContent.loadSmfTemplates(getMapSmfTemplates());
		smfContent.loadSmfDescriptions(getMapSmfDescriptions());
		smfContent.loadSmfDecisions(getMapSmfDecisions());
		smfContent.loadSmfLinkOnCompletions(getMapSmfLinkOnCompletion());
		/*
		 * Build ancillary maps
		 */
		for (Integer recordType : mapSmfTemplates.keySet()) {
			if (!this.mapSubTypeVars.containsKey(recordType)) {
				this.mapSubTypeVars.put(recordType, new HashSet<>());
			}
			if (!subTypeVarMap.containsKey(recordType)) {
				subTypeVarMap.put(recordType, new HashMap<>());
			}
		}
		// Every record type with decisions must also have templates, because mapSubTypeVars.get
		// and subTypeVarMap.get are used here without a null check.
		for (Integer recordType : mapSmfDecisions.keySet()) {
			SortedMap<Integer, List<SmfDecision>> sortedMap = mapSmfDecisions.get(recordType);
			for (Integer groupId : sortedMap.keySet()) {
				for (SmfDecision smf : sortedMap.get(groupId)) {
					String varName1 = smf.getVarName1();
					if (varName1 != null) {
						mapSubTypeVars.get(recordType).add(varName1);
						// Keyed by state value, so when two decisions share a state, the one read
						// later sets the result.
						subTypeVarMap.get(recordType).put(smf.getState1(), smf.getResult());
					}
					String varName2 = smf.getVarName2();
					if (varName2 != null) {
						mapSubTypeVars.get(recordType).add(varName2);
						subTypeVarMap.get(recordType).put(smf.getState2(), smf.getResult());
					}
				}
			}
		}
		// Descriptions are keyed by pk alone, so the same pk under a later record type overwrites
		// an earlier one.
		for (Integer recordType : mapSmfDescriptions.keySet()) {
			SortedMap<Integer, SmfDescriptions> mapSmfSubTypes = mapSmfDescriptions.get(recordType);
			for (Integer pk : mapSmfSubTypes.keySet()) {
				SmfDescriptions desc = mapSmfSubTypes.get(pk);
				this.mapDescription.put(pk, desc.getDescription());
			}
		}
	}

	/**
	 * Looks up the decisions for the record type and description key. A decision passes when all
	 * three of its variable tests pass, and a test with no variable name always passes. Each
	 * passing decision puts its result sub type into mapTriggers at insertOffset plus an optional
	 * offset read from a variable.
	 */
	public void addTargetsByDecisions(int recordType, Integer descKey, SortedMap<Integer, Integer> mapTriggers,
			Map<String, String> varValues, Set<Integer> processedSubType) {
		SortedMap<Integer, List<SmfDecision>> mapSmfDecisionByDescKey = this.mapSmfDecisions.get(recordType);
		if (mapSmfDecisionByDescKey != null) {
			List<SmfDecision> decisionsByTarget = mapSmfDecisionByDescKey.get(descKey);
			if (decisionsByTarget != null) {
				for (SmfDecision decisions : decisionsByTarget) {
					if (testVar(varValues, decisions.getVarName1(), decisions.getState1())) {
						if (testVar(varValues, decisions.getVarName2(), decisions.getState2())) {
							if (testVar(varValues, decisions.getVarName3(), decisions.getState3())) {
								String offsetVar = decisions.getOffsetVar();
								Integer varOffset;
								// A null or empty offset variable means no extra offset.
								if (offsetVar == null) {
									varOffset = 0;
								} else {
									if (offsetVar.isEmpty()) {
										varOffset = 0;
									} else {
										// A named offset variable with no value skips this
										// decision entirely.
										if (!varValues.containsKey(offsetVar)) {
											continue;
										}
										varOffset = IntegerUtilities.getValue(varValues.get(offsetVar));
									}
								}
								Integer nextSubType = decisions.getResult();
								// Sub types already processed are not queued again, and a later
								// decision at the same offset replaces an earlier one in
								// mapTriggers.
								if (!processedSubType.contains(nextSubType)) {
									// insertOffset 40 with an offset variable holding "8" puts the
									// sub type at offset 48.
									mapTriggers.put(decisions.getInsertOffset() + varOffset, nextSubType);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A null or empty variable name passes without looking at state. A state containing "|" passes
	 * if any trimmed part matches. A state containing "&" passes only if every part matches, so
	 * "!1&!2" means the value is neither 1 nor 2.
	 */
	public boolean testVar(Map<String, String> varValues, String varName, String state) {
		if (varName == null) {
			return true;
		} else {
			if (varName.isEmpty()) {
				return true;
			}
		}
		// "|" is checked first, so a state holding both separators is split only on "|", and each
		// piece keeps its "&" for evaluateVar.
		if (state.contains("|")) {
			for (String item : state.split("\\|")) {
				item = item.trim();
				if (evaluateVar(varValues, varName, item)) {
					return true;
				}
			}
			return false;
		} else if (state.contains("&")) {
			for (String item : state.split("\\&")) {
				item = item.trim();
				if (!evaluateVar(varValues, varName, item)) {
					return false;
				}
			}
			return true;
		} else {
			return evaluateVar(varValues, varName, state);
		}
	}

	/**
	 * Only the state is upper-cased, so a value must already be in upper case to match letters.
	 */
	public boolean evaluateVar(Map<String, String> varValues, String varName, String state0) {
		String state = state0.toUpperCase();
		boolean negate;
		if (state.startsWith("!")) {
			negate = true;
			state = state.substring(1).trim();
		} else {
			negate = false;
		}
		boolean hexTest;
		// "X'0F'" becomes the state "0F" and marks a hex test. "X''" has length 3 and is compared
		// as a literal.
		if (state.startsWith("X'") && state.endsWith("'") && state.length() > 3) {
			state = StringUtils.substringBeforeLast(state.substring(2), "'");
			hexTest = true;
		} else {
			hexTest = false;
		}

		if (varValues.containsKey(varName)) {
			String value = varValues.get(varName);
			// Leading zeros are stripped from numeric values unless testing hex: "007" becomes "7"
			// and "000" becomes "0".
			if (!hexTest && StringUtils.isNumeric(value)) {
				value = value.replaceAll("^([0]+)([\\d]+)", "$2");
			}
			if (state.equals(value)) {
				return evaluateLogic(true, negate);
			} else {
				return evaluateLogic(false, negate);
			}
		}
		// A missing variable fails the test even when the state is negated with "!".
		return false;
	}

	private boolean evaluateLogic(boolean b, boolean negate) {
		if (negate) {
			return !b;
		} else {
			return b;
		}
	}

	public void flushFiles() {
	}

	/**
	 * Copies entries into the existing map, so earlier entries survive unless overwritten by the
	 * same key; null is ignored.
	 */
	public void setExcelMap(SortedMap<Integer, String> excelMap) {
		if (excelMap != null) {
			for (Integer key : excelMap.keySet()) {
				this.excelMap.put(key, excelMap.get(key));
			}
		}
	}

	public SortedMap<Integer, String> getExcelMap() {
		return excelMap;
	}

	/**
	 * The list is created on first request and returned live, so callers fill it in place.
	 */
	public List<String> getTitleSequence(Integer recordType) {
		if (!this.mapTitleSequence.containsKey(recordType)) {
			this.mapTitleSequence.put(recordType, new ArrayList<>());
		}
		return this.mapTitleSequence.get(recordType);
	}

	public List<String> getVarSequence(int recordType) {
		if (!this.mapVarSequence.containsKey(recordType)) {
			this.mapVarSequence.put(recordType, new ArrayList<>());
		}
		return this.mapVarSequence.get(recordType);
	}
	
	/**
	 * For "/data/in/run1.smf" the result file name is "run1.smf", and the csv, report, templates
	 * and hex folders are created as siblings of "in", for example "/data/csv". A name without "/"
	 * sets only the result file name and leaves those paths unset.
	 */
	public void setPathNames(String pathname) throws IOException {
		if (pathname.contains("/")) {	//Disk file
			setResultFileName(StringUtils.substringAfterLast(pathname,"/"));
			if (pathname.contains("/")) {
				String targetFilePathCsv = StringUtils.substringBeforeLast(pathname, "/") + "/../csv";
				setTargetFilePath(createFolder(targetFilePathCsv));
				String reportFilePath = StringUtils.substringBeforeLast(pathname, "/") + "/../report";
				setReportFilePath(createFolder(reportFilePath));
				String templateFilePath = StringUtils.substringBeforeLast(pathname, "/") + "/../templates";
				setTemplateFilePath(createFolder(templateFilePath));
				String targetFilePathHex = StringUtils.substringBeforeLast(pathname, "/") + "/../hex";
				setHexFilePath(createFolder(targetFilePathHex));
			}
		} else {
			setResultFileName(pathname);
		}
	}

	/**
	 * Creates the folder and any parents if missing, then returns the canonical path, which
	 * resolves "..", so "/data/in/../csv" becomes "/data/csv".
	 */
	public String createFolder(String targetFilePathCsv) throws IOException {
		File f = new File(targetFilePathCsv);
		f.mkdirs();
		return f.getCanonicalPath();
	}

}
