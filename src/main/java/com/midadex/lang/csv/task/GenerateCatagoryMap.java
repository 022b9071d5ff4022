/*
 * Groups application names and functions by category from a CMDB model and writes the grouping as
 * formatted JSON. Nothing happens unless the model's child group is exactly Category, and no file
 * is written when no leaf carries a Category value.
 */
package com.midadex.lang.csv.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.ModelCMDB;
import com.midadex.framework.csv.ModelConstants;
import com.midadex.framework.csv.NameFunction;
import com.midadex.framework.gson.GsonHelper;

import java.io.PrintWriter;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class GenerateCatagoryMap implements IFrameworkGraphene, CoreConstants, ModelConstants {

	@Override
	public TaskStatus execute(final IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		ModelCMDB modelCMDB = ModelCMDBUtils.getCMDB(source);

		if (modelCMDB.getChildGroup().equals("Category")) {

			SortedMap<String, SortedSet<NameFunction>> map = new TreeMap<String, SortedSet<NameFunction>>();

			for (SortedMap<String, String> leaf : modelCMDB.getLeafList()) {

				String category = leaf.get("Category");

				// Leaves without a Category value are skipped; within a category the TreeSet keeps
				// entries in NameFunction order and merges any that compare equal.
				if (category != null) {

					String name = leaf.get("Application Name");

					String function = leaf.get("Application Function");

					if (!map.containsKey(category)) {

						map.put(category, new TreeSet<NameFunction>());

					}

					map.get(category).add(new NameFunction(name, function));

				}

			}

			if (!map.isEmpty()) {

				// The JSON file is named after the input file and placed under its root directory.
				PrintWriter out = target.getPrintWriter(source.getRootDirectory() + "/" + source.getFileName() + ".json");

				out.println(GsonHelper.toJsonFormatted(map));

			}

		}
		return new TaskStatus();
	}

}
