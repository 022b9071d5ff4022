/*
 * Carries the parameters of an SMF content scan, with fields marked @Expose for Gson. Two
 * constructors copy only the user name, password, URL and driver: one reads them by parameter name
 * from an IAdapterInput, the other from an SmfContentParameters. All other values come through
 * setters. setFileName appends the file name to fullPath and targetFilePath, so those two must be
 * set before it is called.
 */
package com.midadex.framework.smf;

import com.google.gson.annotations.Expose;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;

public class SmfContentScanParameters implements CoreConstants {
	@Expose
	private String dsnFilter;
	@Expose
	private String jobFilter;
	@Expose
	private String typeFilter;
	@Expose
	private String userName;
	@Expose
	private String password;
	@Expose
	private String url;
	@Expose
	private String path;
	@Expose
	private int threshold;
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
	private String driver;
	@Expose
	private String fileName;
	@Expose
	private String templatePath;
	@Expose
	private String rowsToCopy;
	@Expose
	private String vertexField;
	/**
	 * Defaults to "/" unless changed by deserialisation, since no setter is shown.
	 */
	@Expose
	private String fileSystemRoot = "/";
	/**
	 * Kept in gigabytes; getMinimumStorageThreshold converts it to bytes.
	 */
	@Expose
	private long minimumStorageThresholdGB = 40l;

	public SmfContentScanParameters() {
	}

	/**
	 * Reads the parameters named "user", "password", "url" and "driver".
	 */
	public SmfContentScanParameters(IAdapterInput source) {
		this.setUserName(source.getParameterValue("user"));
		this.setPassword(source.getParameterValue("password"));
		this.setUrl(source.getParameterValue("url"));
		this.setDriver(source.getParameterValue("driver"));
	}

	public SmfContentScanParameters(SmfContentParameters parms) {

		this.setUserName(parms.getUserName());
		this.setPassword(parms.getPassword());
		this.setUrl(parms.getUrl());
		this.setDriver(parms.getDriver());

	}

	public String getFileSystemRoot() {
		return fileSystemRoot;
	}

	/**
	 * The long literals keep the arithmetic in long: the default 40 gives 40 × 1024³ =
	 * 42,949,672,960 bytes, which would overflow int.
	 */
	public long getMinimumStorageThreshold() {
		return minimumStorageThresholdGB * 1024l * 1024l * 1024l;
	}

	public String getDsnFilter() {
		return dsnFilter;
	}

	public String getJobFilter() {
		return jobFilter;
	}

	public String getTypeFilter() {
		return typeFilter;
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

	public int getThreshold() {
		return threshold;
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

	public void setThreshold(int threshold) {
		this.threshold = threshold;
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

	public String getFileName() {
		return fileName;
	}

	/**
	 * Also appends the name to fullPath and targetFilePath after turning backslashes into "/" and
	 * trimming. For example, "C:\data\" with "a.smf" becomes "C:/data/a.smf", and "C:/data"
	 * becomes the same. A null path stays null. Calling it again appends the name a second time.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
		if (fullPath != null) {
			fullPath = fullPath.replace("\\", "/").trim();
			if (fullPath.endsWith("/")) {
				fullPath = fullPath + fileName;
			} else {
				fullPath = fullPath + "/" + fileName;
			}
		}
		if (targetFilePath != null) {
			targetFilePath = targetFilePath.replace("\\", "/").trim();
			if (targetFilePath.endsWith("/")) {
				targetFilePath = targetFilePath + fileName;
			} else {
				targetFilePath = targetFilePath + "/" + fileName;
			}
		}
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public String getRowsToCopy() {
		return rowsToCopy;
	}

	public void setRowsToCopy(String rowsToCopy) {
		this.rowsToCopy = rowsToCopy;
	}

	public String getVertexField() {
		return vertexField;
	}

	public void setVertexField(String vertexField) {
		this.vertexField = vertexField;
	}

	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}

	public void setTypeFilter(String typeFilter) {
		this.typeFilter = typeFilter;
	}

}
