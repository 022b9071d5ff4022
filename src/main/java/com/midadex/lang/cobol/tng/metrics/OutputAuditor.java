/*
 * Gathers, in one shared instance, which files are missing from or extra in each output, plus
 * every source file seen. Callers register entries through the add methods and read the collected
 * maps and set afterwards. Every set is a TreeSet, so file names come back sorted and a file added
 * twice for the same output appears once.
 */
package com.midadex.lang.cobol.tng.metrics;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class OutputAuditor {
	private Map<String, TreeSet<String>> auditorMissingMap = new HashMap<String, TreeSet<String>>();
	private Map<String, TreeSet<String>> auditorExtraMap = new HashMap<String, TreeSet<String>>();
	private TreeSet<String> sourceFileSet = new TreeSet<String>();
	
	/**
	 * Created lazily by getInstance; the private constructor leaves that method as the only way to
	 * obtain an auditor.
	 */
	private static OutputAuditor outputAuditor;
	
	private OutputAuditor(){
		
	}
	
	public static OutputAuditor getInstance(){
		if(outputAuditor == null){
			outputAuditor = new OutputAuditor();
		}
		
		return outputAuditor;
	}
	
	/**
	 * Groups files by output: the first file for an output creates its set and later ones join it,
	 * e.g. adding "b" then "a" for output "X" gives X -> [a, b].
	 */
	public void addMissingFile(String file, String output){
		if(auditorMissingMap.containsKey(output)){
			auditorMissingMap.get(output).add(file);
			
		} else {
			TreeSet<String> filesSet = new TreeSet<String>();
			filesSet.add(file);
			auditorMissingMap.put(output, filesSet);
		}
	}
	
	public void addExtraFile(String file, String output){
		if(auditorExtraMap.containsKey(output)){
			auditorExtraMap.get(output).add(file);
			
		} else {
			TreeSet<String> filesSet = new TreeSet<String>();
			filesSet.add(file);
			auditorExtraMap.put(output, filesSet);
		}
	}
	
	public void addSourceFile(String file){
		sourceFileSet.add(file);
	}
	
	/**
	 * Returns the live map rather than a copy, so anything a caller changes in it shows up in the
	 * auditor.
	 */
	public Map<String, TreeSet<String>> getMissingFilesMap(){
		return auditorMissingMap;
	}
	
	public Map<String, TreeSet<String>> getExtraFilesMap(){
		return auditorExtraMap;
	}
	
	public TreeSet<String> getSourceFilesSet(){
		return sourceFileSet;
	}

}
