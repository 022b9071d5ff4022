/*
 * Parses one line of quoted, comma-separated fields into a logic rule: the first ten fields fill
 * fixed slots, and every field after them becomes an action. Lines with ten or fewer fields leave
 * every slot null and no actions. Rules can then be nested. addLhsCdSubGroup and addRhsCdSubGroup
 * attach a list of child rules to a parent and point each child back at it. isFirstInSubGroup and
 * isLastInSubGroup read those back-links to find a child's place among its siblings.
 */
package com.midadex.lang.cts;

import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;

import java.util.ArrayList;
import java.util.List;

public class LogicParameters {

	final int actionSize;
	final String sub;
	final String seq;
	final String lhs;
	final String logicOp;
	final String rhs;
	final String logicOp2;
	final String arg2;
	final String cd1;
	final String cd2;
	final String cd3;
	
	final List<String> actions = new ArrayList <>();
	
	final boolean hasAction;
			
	private final transient List<LogicParameters>cdLhsSubGroup = new ArrayList <>();
	private final transient List<LogicParameters>cdRhsSubGroup = new ArrayList <>();
	
	private transient LogicParameters lhsSubGroupOf;
	private transient LogicParameters rhsSubGroupOf;
	
	public LogicParameters(String s) {
		// Split between the quoted fields, so a comma inside a field (Unresolved(' ','0')) stays
		// in it.
		String [] values = s.split("\",\"");
		int length = values.length;
		
		
		// Exactly ten fields also take the else branch, so a line must carry at least one action
		// column to be parsed at all.
		if(length > 10) {
			
			// For example, 13 split fields give an actionSize of 3, read from indices 10, 11 and
			// 12.
			actionSize = length - 10;
			
			
			sub = getValue(values[0]);
			seq = getValue(values[1]);
			
			lhs = getValue(values[2]);
			logicOp = getValue(values[3]);
			rhs = getValue(values[4]);
			logicOp2 = getValue(values[5]);
			arg2= getValue(values[6]);
			cd1 = getValue(values[7]);
			cd2 =getValue(values[8]);
			cd3 = getValue(values[9]);
			
			boolean hasAction = false;
			
			for(int i=0; i<actionSize; i++) {
				String actionValue = getValue(values[10+i]);
				// Becomes true when any action value is left after quotes and spaces are removed.
				hasAction = hasAction | !actionValue.isEmpty() ;
				// Index i always equals the current list size here, so this appends the actions in
				// column order.
				actions.add(i, actionValue);
			}
			this.hasAction = hasAction;
		}else {
			actionSize=0;
			sub=null;
			seq=null;
			lhs=null;
			logicOp=null;
			rhs=null;
			logicOp2=null;
			arg2=null;
			cd1=null;
			cd2=null;
			cd3=null;
			hasAction=false;
		}
		
	}

	public static String getValue(String value) {
		// Removes every double quote, not only those at the ends, then trims. Splitting
		// "\"A\",\"B\"" leaves "\"A" and "B\"", and both become plain A and B.
		return value.replace("\"","").trim();
	}

	public int getActionSize() {
		return actionSize;
	}

	public String getSub() {
		return sub;
	}

	public String getSeq() {
		return seq;
	}

	public String getLhs() {
		return lhs;
	}

	public String getLogicOp() {
		return logicOp;
	}

	public String getRhs() {
		return rhs;
	}

	public String getLogicOp2() {
		return logicOp2;
	}

	public String getArg2() {
		return arg2;
	}

	public String getCd1() {
		return cd1;
	}

	public String getCd2() {
		return cd2;
	}

	public String getCd3() {
		return cd3;
	}

	/**
	 * The live list is returned, so changes made by callers show up in this rule.
	 */
	public List<String> getActions() {
		return actions;
	}

	public boolean isHasAction() {
		return hasAction;
	}

	public void addLhsCdSubGroup(List<LogicParameters> subGroup) {
		
		// A second call on a parent that already has a left subgroup only logs the parent as JSON
		// and attaches nothing. An empty list leaves the group empty, so a later call is still
		// accepted.
		if(!cdLhsSubGroup.isEmpty()) {
			CoreLogger.showError("Invalid Subgroup", GsonHelper.toJsonFormatted(this));
		}else {
			for(LogicParameters lp : subGroup) {
				lp.setLhsSubGroupOf(this);
			}
			cdLhsSubGroup.addAll(subGroup);
		}
	}

	private void setLhsSubGroupOf(LogicParameters subGroupOf) {
		this.lhsSubGroupOf = subGroupOf;
		
	}

	public void addRhsCdSubGroup(List<LogicParameters> subGroup) {
		if(!cdRhsSubGroup.isEmpty()) {
			CoreLogger.showError("Invalid Subgroup", GsonHelper.toJsonFormatted(this));
		}else {
			for(LogicParameters lp : subGroup) {
				lp.setRhsSubGroupOf(this);
			}
			cdRhsSubGroup.addAll(subGroup);
		}
	}

	private void setRhsSubGroupOf(LogicParameters subGroupOf) {
		this.rhsSubGroupOf = subGroupOf;
		
	}

	public boolean hasLhsCdSubGroup() {
		return !cdLhsSubGroup.isEmpty();
	}

	public boolean isFirstInSubGroup() {
		// The left group is checked before the right, and a one-member group answers false at
		// once. A child at index 2 of a left group falls through to the right-group checks and,
		// with no right parent, gets false.
		if((lhsSubGroupOf != null) && (lhsSubGroupOf.cdLhsSubGroup.size() == 1)) {
			return false;
		}else if (lhsSubGroupOf != null && (lhsSubGroupOf.cdLhsSubGroup.indexOf(this) == 0)) {
			return true;
		}else if((rhsSubGroupOf != null) && (rhsSubGroupOf.cdRhsSubGroup.size() == 1)){
			return false;
		}else if (rhsSubGroupOf != null && (rhsSubGroupOf.cdRhsSubGroup.indexOf(this) == 0)) {
			return true;
		}else {
			return false;
		}
	}
	
	public boolean isLastInSubGroup() {
		// Mirrors isFirstInSubGroup but tests for the last index. In a group of three, only the
		// child at index 2 answers true, and a group of one always answers false.
		if((lhsSubGroupOf != null) && (lhsSubGroupOf.cdLhsSubGroup.size() == 1)) {
			return false;
		}else if (lhsSubGroupOf != null && (lhsSubGroupOf.cdLhsSubGroup.indexOf(this) == lhsSubGroupOf.cdLhsSubGroup.size()-1)) {
			return true;
		}else if((rhsSubGroupOf != null) && (rhsSubGroupOf.cdRhsSubGroup.size() == 1)){
			return false;
		}else if (rhsSubGroupOf != null && (rhsSubGroupOf.cdRhsSubGroup.indexOf(this) == rhsSubGroupOf.cdRhsSubGroup.size()-1)) {
			return true;
		}else {
			return false;
		}
	}
}
