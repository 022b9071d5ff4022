/*
 * Standalone entry point that parses a fixed nested JSON sample into DbExport with Gson and prints
 * the result formatted. Keys with no matching DbExport field are skipped by Gson.
 */
package com.midadex.lang.cobol.core.json;

import com.google.gson.Gson;
import com.midadex.framework.db.DbExport;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;

public class JsonReader {

	public static void main(String[] args) {
		
		// Three levels deep, each with title, id, children and a groups array. The single quotes
		// parse because Gson's fromJson reads leniently.
		String json ="{'title': 'Computing and Information systems',"
				+ "'id' : 1,"
				+ "'children' : 'true',"
				+ "'groups' : ["+ 
					"{'title' : 'Level one CIS',"
					+ "'id' : 2," + 
					"'children' : 'true'," + 
					"'groups' : [" + 
							"{'title' : 'Intro To Computing and Internet'," + 
							"'id' : 3," + 
							"'children': 'false','groups':[]" + 
									"}" + 
				"]" + 
			"}" + 
		"]" + 
	"}" ;

		Gson gson = new Gson(); 
		DbExport response = gson.fromJson(json, DbExport.class);
		
		CoreLogger.println(GsonHelper.toJsonFormatted(response));
	}

}
