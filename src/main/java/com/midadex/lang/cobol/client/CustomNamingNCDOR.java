/*
 * Rewrites a relation name into a slash-separated file path. Names containing "SQL Expression--"
 * become prefix/table/keyword+tail. The prefix is the text before the first "/". The table is the
 * text inside the first square brackets, or "cursor" when there are none. The keyword and tail
 * come from the first access word found. All other names become prefix/variables/rest, and the
 * indicator getters return three of the keywords such a path can carry.
 */
package com.midadex.lang.cobol.client;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.file.ICustomFileNaming;

import org.apache.commons.lang3.StringUtils;

public class CustomNamingNCDOR implements ICustomFileNaming, CoreConstants {

	@Override
	public String getFileName( final String fName ) {
		
		if ( fName.contains( "SQL Expression--" ) ) {
			// verarbeite SQL-Expression
			final String part1 = StringUtils.substringBefore(fName, "/");
			final String part2 = StringUtils.substringBetween(fName,"[","]");
			final String part3;
			final String part4;
			// The tests run in this order and the first hit wins, so a name containing both
			// "update" and "select" gets "update". For example, "P/SQL Expression--[T] select x"
			// gives part1 "P", part2 "T", part3 " x" and the path "P/T/select x".
			if      ( fName.contains("triggers") ) {
				part3 = StringUtils.substringAfterLast(fName, "triggers");
				part4 = "executes";
			}
			else if ( fName.contains("triggered-by") ) {
				part3 = StringUtils.substringAfterLast(fName, "triggered-by");
				part4 = "composes";
			}
			else if ( fName.contains("update") ) {
				part3 = StringUtils.substringAfterLast(fName, "update");
				part4 = "update";
			}
			else if ( fName.contains("select") ) {
				part3 = StringUtils.substringAfterLast(fName, "select");
				part4 = "select";
			}
			else if ( fName.contains("insert") ) {
				part3 = StringUtils.substringAfterLast(fName, "insert");
				part4 = "insert";
			}
			else if ( fName.contains("delete") ) {
				part3 = StringUtils.substringAfterLast(fName, "delete");
				part4 = "delete";
			}
			else if ( fName.contains("declare") ) {
				part3 = StringUtils.substringAfterLast(fName, "declare");
				part4 = "declare";
			}
			else {
				// With no access word there is no tail, and the keyword falls back to "db-access".
				part3 = "";
				part4 = "db-access";				
			}
			// substringBetween yields null when the name has no square brackets, which is why
			// "cursor" stands in as the middle segment.
			if (part2 == null)
				 return part1+"/cursor/"+part4+part3;
			else
			     return part1+"/"+part2+"/"+part4+part3;
		}
		else { // verarbeite Variablen-Relations
			// With no "/" in the name, the prefix is the whole name and the rest is empty, giving
			// "name/variables/".
			final String part1 = StringUtils.substringBefore(fName, "/");
			final String part3 = StringUtils.substringAfter(fName, "/");
			return part1+"/variables/"+part3;			
		}		
		
	}
	
	@Override
	public String getWriteIndicator() {
		return "executes";
	}
	
	@Override
	public String getReadIndicator() {
		return "composes";
	}
	
	@Override
	public String getDeleteIndicator() {
		return "delete";
	}
}
