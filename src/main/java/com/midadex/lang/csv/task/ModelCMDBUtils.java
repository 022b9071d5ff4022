/*
 * Reads the whole input stream of an adapter source into one string, then deserialises it with
 * Gson as a single ModelCMDB JSON document.
 */
package com.midadex.lang.csv.task;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.csv.ModelCMDB;
import com.midadex.framework.utilities.FileWalker;

import java.io.IOException;

public class ModelCMDBUtils
{
   public static ModelCMDB getCMDB(IAdapterInput source) throws IOException
   {
      ModelCMDB modelCMDB;
      StringBuffer sb = new StringBuffer();
      FileWalker fw = new FileWalker(source.getStream());
      while (fw.hasNext())
      {
         sb.append(fw.next());
      }

      Gson gson = new GsonBuilder().create();
      String json = sb.toString();
      // Gson returns null rather than an object when the collected text is empty.
      modelCMDB = gson.fromJson(json, ModelCMDB.class);
      return modelCMDB;
   }
}
