/*
 * Holds either one captured business rule or a bare label marker. A rule carries its layout, macro
 * details, rule text, optional target and line number. Fields marked @Expose are the ones Gson
 * serializes when exposure filtering is on.
 */
package com.midadex.lang.tpf;

import com.google.gson.annotations.Expose;
import com.midadex.framework.container.MacroDetails;
import com.midadex.lang.assembler.Layout;

import java.util.List;

public class BusinessRuleCapture {
	@Expose
	private String label;
	
	@Expose
	private final Layout layout;
	
	@Expose
	private final List<MacroDetails> macroDetailsList;
	
	@Expose
	private String ruleText;
	
	@Expose
	private String target;
	
	@Expose
	private Integer lineNumber;
	
	public BusinessRuleCapture (Layout layout, List<MacroDetails> macroDetailsList, String ruleText, String target, Integer lineNumber) {
		this.layout	= layout;
		this.macroDetailsList = macroDetailsList;
		this.ruleText = ruleText;
		this.target = target;
		this.label = null;
		this.lineNumber = lineNumber;
	}
	
	/**
	 * Marker form: the label also becomes the rule text, which is what isMarker checks, and no
	 * target, layout or macro details are set.
	 */
	public BusinessRuleCapture (String label, Integer lineNumber) {
		this.layout	= null;
		this.macroDetailsList = null;
		this.ruleText = label;
		this.target = null;
		this.label = label;
		this.lineNumber = lineNumber;
	}
	
	
	public Integer getLineNumber() {
		return lineNumber;
	}
	
	public void setLineNumber (Integer lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getRuleText() {
		return ruleText;
	}
	
	public void setRuleText (String ruleText) {
		this.ruleText = ruleText;  
	}

	
	public Layout getLayout() {
		return layout;
	}

	public List<MacroDetails> getMacroDetailsList() {
		return macroDetailsList;
	}

	public String getTarget() {
		return target;
	}

	/**
	 * A rule counts as a condition only when it holds a non-null target, which the marker
	 * constructor never sets.
	 */
	public boolean isCondition() {
		return (target!=null);
	}

	/**
	 * True only while ruleText still equals a non-null label; setRuleText with another value ends
	 * it.
	 */
	public boolean isMarker() {
		return (label!=null&&label.equals(ruleText));
	}
}
