/*
 * Named group of job records. Equality and hashing use only the name, so Netz objects can be
 * looked up and deduplicated by name. Each addJob call appends a new single-entry sorted map keyed
 * by the job name. Repeated job names therefore stay as separate entries, in the order they were
 * added.
 */
package com.midadex.lang.csv.task;

import com.google.gson.annotations.Expose;
import com.midadex.lang.csv.JobRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class Netz
{
   @Expose
   private final String name;
   @Expose
   private final List<SortedMap<String, JobRecord>> jobScriptList = new ArrayList<>();

   public Netz(String name)
   {
      this.name = name;
   }

   @Override
   public int hashCode()
   {
      return name.hashCode();
   }

   @Override
   public boolean equals(Object obj)
   {
      if (obj instanceof Netz) {
         Netz item = (Netz) obj;
         return name.equals(item.name);
      }
      // For any object that is not a Netz, this falls back to identity comparison, which is always
      // false here.
      return super.equals(obj);
   }

   public void addJob(String jobName, SortedMap<String, String> annotateList)
   {
      SortedMap<String, JobRecord> map = new TreeMap<>();
      map.put(jobName, new JobRecord(annotateList));
      // A fresh one-entry map is added per call instead of reusing a shared map, so a repeated job
      // name never overwrites an earlier record.
      jobScriptList.add(map);
   }

   public String getName()
   {
      return name;
   }

   /**
    * Returns the field itself, so callers see, and can change, the live list.
    */
   public List<SortedMap<String, JobRecord>> getJobScriptList()
   {
      return jobScriptList;
   }

}
