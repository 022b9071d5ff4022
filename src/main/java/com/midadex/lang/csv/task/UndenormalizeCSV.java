/*
 * Builds configuration models from a CSV file under each of the 24 orderings of four category
 * levels, and writes each model as formatted JSON under a directory path made from its ordering.
 * An optional category map comes from the "server-categories" JSON. If that JSON is absent, the
 * map is taken from the first model that produces a non-empty one, and it is also written once to
 * a catalog file. An HTML overview table gets one link row per ordering. Any exception stops the
 * run and is reported through the returned status.
 */
package com.midadex.lang.csv.task;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.CmdbConfiguration;
import com.midadex.framework.csv.MapCategory;
import com.midadex.framework.csv.ModelCMDB;
import com.midadex.framework.csv.ModelConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.utilities.json.JsonUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class UndenormalizeCSV implements IFrameworkGraphene, ModelConstants, TransitionalConstants
{
	/**
	 * Nothing is thrown from here; failures are logged and show up only as the EXCEPTION result
	 * state.
	 */
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
	{
		TaskStatus result= new TaskStatus();
		
		MapCategory mapCategory= null;
		
		try
		{
			String json= JsonUtils.getJsonAsText(source, parm, "server-categories");
			// With no JSON, mapCategory stays null until a built model supplies one.
			if (json != null)
			{
				Gson gson= new GsonBuilder().create();
				mapCategory= gson.fromJson(json, MapCategory.class);
				// initalize runs before the map is handed to any ModelCMDB.
				mapCategory.initalize();
			}
			
			// Every ordering of the four category levels
			List<String[]> listCases= new ArrayList<String[]>();
			
			listCases.add(new String[] {"TYPE OF SYSTEMS", "Asset Type", "Operating System", "Role"});
			listCases.add(new String[] {"TYPE OF SYSTEMS", "Asset Type", "Role", "Operating System"});
			listCases.add(new String[] {"TYPE OF SYSTEMS", "Operating System", "Asset Type", "Role"});
			listCases.add(new String[] {"TYPE OF SYSTEMS", "Operating System", "Role", "Asset Type"});
			listCases.add(new String[] {"TYPE OF SYSTEMS", "Role", "Asset Type", "Operating System"});
			listCases.add(new String[] {"TYPE OF SYSTEMS", "Role", "Operating System", "Asset Type"});
			
			listCases.add(new String[] {"Asset Type", "TYPE OF SYSTEMS", "Operating System", "Role"});
			listCases.add(new String[] {"Asset Type", "TYPE OF SYSTEMS", "Role", "Operating System"});
			listCases.add(new String[] {"Asset Type", "Operating System", "TYPE OF SYSTEMS", "Role"});
			listCases.add(new String[] {"Asset Type", "Operating System", "Role", "TYPE OF SYSTEMS"});
			listCases.add(new String[] {"Asset Type", "Role", "TYPE OF SYSTEMS", "Operating System"});
			listCases.add(new String[] {"Asset Type", "Role", "Operating System", "TYPE OF SYSTEMS"});
			
			listCases.add(new String[] {"Operating System", "Asset Type", "TYPE OF SYSTEMS", "Role"});
			listCases.add(new String[] {"Operating System", "Asset Type", "Role", "TYPE OF SYSTEMS"});
			listCases.add(new String[] {"Operating System", "TYPE OF SYSTEMS", "Asset Type", "Role"});
			listCases.add(new String[] {"Operating System", "TYPE OF SYSTEMS", "Role", "Asset Type"});
			listCases.add(new String[] {"Operating System", "Role", "Asset Type", "TYPE OF SYSTEMS"});
			listCases.add(new String[] {"Operating System", "Role", "TYPE OF SYSTEMS", "Asset Type"});
			
			listCases.add(new String[] {"Role", "Asset Type", "Operating System", "TYPE OF SYSTEMS"});
			listCases.add(new String[] {"Role", "Asset Type", "TYPE OF SYSTEMS", "Operating System"});
			listCases.add(new String[] {"Role", "Operating System", "Asset Type", "TYPE OF SYSTEMS"});
			listCases.add(new String[] {"Role", "Operating System", "TYPE OF SYSTEMS", "Asset Type"});
			listCases.add(new String[] {"Role", "TYPE OF SYSTEMS", "Asset Type", "Operating System"});
			listCases.add(new String[] {"Role", "TYPE OF SYSTEMS", "Operating System", "Asset Type"});
			
			// The overview lives in a sibling html folder, and its links are relative to it, using
			// the same four-level directories as the JSON output.
			PrintWriter outOverview= target.getPrintWriter("../html/undenormalize/" + source.getFileName() + ".html");
			outOverview.println("<html>");
			outOverview.println("<h1 align='center'>" + source.getFileName() + "</h1>");
			outOverview.println("<table border='1' width='100%'>");
			outOverview.println("<tr>");
			outOverview.println("<th>Level1</th>");
			outOverview.println("<th>Level2</th>");
			outOverview.println("<th>Level3</th>");
			outOverview.println("<th>Level4</th>");
			outOverview.println("</tr>");
			
			for (String[] levels : listCases)
			{
				// The shared configuration is reset before each ordering, so getFilterCMDB is read
				// from a freshly reset instance for every model.
				CmdbConfiguration.getInstance().reset();

				// For example, the ordering Role, Asset Type, Operating System, TYPE OF SYSTEMS
				// with file name "x" gives "Role/Asset Type/Operating System/TYPE OF
				// SYSTEMS/x.json".
				String path= levels[0] + "/" + levels[1] + "/" + levels[2] + "/" + levels[3] + "/" + source.getFileName() + ".json";
				// Each row holds a single cell whose link text is only the first level.
				outOverview.println("<tr><td><a href='" + levels[0] + "/" + levels[1] + "/" + levels[2] + "/" + levels[3] + "/" + source.getFileName() + ".html" + "'>" + levels[0] + "</a></td></tr>");
	
				// The source file is read again for every ordering, with mapCategory still null on
				// early passes when no JSON was given.
				ModelCMDB modelCMDB= new ModelCMDB(source.getFullPath(), CmdbConfiguration.getInstance().getFilterCMDB(), levels, mapCategory);
				
				// Once assigned, mapCategory is non-null, so the catalog is written at most once
				// and later orderings pass that map into their models.
				if (mapCategory == null && !modelCMDB.getMapCategory().isEmpty())
				{
					mapCategory= modelCMDB.getMapCategory();
					PrintWriter out= target.getPrintWriter("catalog/" + source.getFileName() + ".json");
					out.println(GsonHelper.toJsonFormatted(mapCategory));
				}
				
				PrintWriter out= target.getPrintWriter(path);
				out.println(GsonHelper.toJsonFormatted(modelCMDB));
			}
			
			// The closing tag is reached only when every ordering succeeded.
			outOverview.println("</html>");
		}
		catch (Exception e)
		{
			// Files written for earlier orderings stay in place; only the status and the log
			// record the failure.
			result.setResult(TaskResultState.EXCEPTION);
			CoreLogger.error(e);
		}
		
		//
		// Create result
		//
		return result;
	}
}
