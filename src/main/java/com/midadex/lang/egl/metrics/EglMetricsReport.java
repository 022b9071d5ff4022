/*
 * Holds every metrics row collected during a run in one static instance and renders the rows as an
 * HTML table or a CSV file. Callers add a row through addRow and fill it afterwards, since the
 * list keeps that same object. Each generate method reads whatever rows exist when it is called,
 * in insertion order.
 */
package com.midadex.lang.egl.metrics;

import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class EglMetricsReport {
	private static final EglMetricsReport _this = new EglMetricsReport();
	
	public final static EglMetricsReport getInstance() {
		return _this;
	}
	
	private List<EglMerticsRow> list = new ArrayList<EglMerticsRow>();
	
	public EglMerticsRow addRow(){
		EglMerticsRow mr = new EglMerticsRow();
		list.add(mr);
		return mr;
	}
	
	/**
	 * Returns the live list, so changes made by callers affect later output.
	 */
	public List<EglMerticsRow> getRows(){
		return list;
	}

	public void generateHtml(PrintWriter outHtml) {
		HtmlRoot html= HtmlHelper.getRoot("Metrics Summary",outHtml);
		HtmlBorderedTable table = html.addTable(new String[] {"Case Name","Name", "Type Of Program","Lines Of Code","Instructions","Assignments","Conditionals","Cyclomatic Complexity","Normalized Complexity"});
		
		for (EglMerticsRow mr : list) {
			HtmlRow row = table.addRow();
			row.addCell().addContent(mr.getCaseName());
			row.addCell().addContent(mr.getName());
			row.addCell().addContent(mr.getTypeOfProgram());
			row.addCell().addContent(mr.getLinesOfCode());
			row.addCell().addContent(mr.getInstructions());
			row.addCell().addContent(mr.getAssignments());
			row.addCell().addContent(mr.getConditions());
			row.addCell().addContent(mr.getCyclomaticComplexity());
			row.addCell().addContent(mr.getNormalizedComplexity());
		}
		
		html.print();
	}

	public void generateCsv(PrintWriter outCsv) {
		// The CSV carries only five of the nine HTML columns, and an unclassified program type
		// prints as null.
		outCsv.println("ApplicationName,ProgramName,ProgramType,LOC,CyclomaticComplexity");
		
		for (EglMerticsRow mr : list)
			outCsv.println(mr.getCaseName()+","+mr.getName()+","+mr.getTypeOfProgram()+","+mr.getLinesOfCode()+","+mr.getCyclomaticComplexity());
	}

}
