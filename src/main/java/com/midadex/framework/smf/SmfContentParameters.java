/*
 * Holds scan settings as Gson-exposed fields with defaults for database access, filters, output
 * folder, text encoding and hex display. The constructor seeds the Excel template map. The getters
 * hand out the fields themselves, so the two collections returned are the live ones stored here
 * and changes a caller makes to them persist.
 */
package com.midadex.framework.smf;

import com.google.gson.annotations.Expose;

import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class SmfContentParameters
{
   /**
    * Maps an integer to a workbook file name; the constructor puts entries 30 and 42, and
    * setExcelMap replaces the whole map, dropping those entries unless the new map has them.
    */
   @Expose
   private SortedMap<Integer, String> excelMap = new TreeMap<Integer, String>();
   /**
    * No setter exists; callers add entries through the set returned by getSidSet.
    */
   @Expose
   private SortedSet<String> sidSet = new TreeSet<String>();
   @Expose
   private String dsnFilter;
   @Expose
   private String jobFilter;
   @Expose
   private String userName = "dev";
   @Expose
   private String password = "<password>";
   @Expose
   private String url = "jdbc:mysql://localhost:3306/mysql";
   @Expose
   private int threshold = 100;
   @Expose
   private String driver = "com.mysql.jdbc.Driver";
   @Expose
   private String summaryFolder = "results/json";
   @Expose
   private String fileSystemRoot = "/";
   /**
    * Cp1047 is the Java charset name of an EBCDIC code page; no setter exists for it.
    */
   @Expose
   private String encoding = "Cp1047";
   /**
    * Regex for one or more ASCII letters, digits, underscores or hyphens, with the hyphen escaped
    * inside the class; under a whole-string match, A_1-B matches and A.1 does not.
    */
   @Expose
   private String validSidPattern = "[A-Za-z0-9_\\-]+";
   /**
    * Boxed Boolean, so the setter accepts null and the getter returns it unchanged.
    */
   @Expose
   private Boolean showInvalidValuesAsHex = true;
   @Expose
   private Boolean dumpRecordsAsHex = true;

   public Boolean getDumpRecordsAsHex()
   {
      return dumpRecordsAsHex;
   }

   public void setDumpRecordsAsHex(Boolean dumpRecordsAsHex)
   {
      this.dumpRecordsAsHex = dumpRecordsAsHex;
   }

   public Boolean getShowInvalidValuesAsHex()
   {
      return showInvalidValuesAsHex;
   }

   public void setShowInvalidValuesAsHex(Boolean showInvalidValuesAsHex)
   {
      this.showInvalidValuesAsHex = showInvalidValuesAsHex;
   }

   public String getSummaryFolder()
   {
      return summaryFolder;
   }

   public void setSummaryFolder(String summaryFolder)
   {
      this.summaryFolder = summaryFolder;
   }

   public SortedSet<String> getSidSet()
   {
      return sidSet;
   }

   public String getFileSystemRoot()
   {
      return fileSystemRoot;
   }

   public String getDsnFilter()
   {
      return dsnFilter;
   }

   public String getJobFilter()
   {
      return jobFilter;
   }

   public String getUserName()
   {
      return userName;
   }

   public String getPassword()
   {
      return password;
   }

   public String getUrl()
   {
      return url;
   }

   public int getThreshold()
   {
      return threshold;
   }

   public void setDsnFilter(String dsnFilter)
   {
      this.dsnFilter = dsnFilter;
   }

   public void setJobFilter(String jobFilter)
   {
      this.jobFilter = jobFilter;
   }

   public void setUserName(String userName)
   {
      this.userName = userName;
   }

   public void setPassword(String password)
   {
      this.password = password;
   }

   public void setUrl(String url)
   {
      this.url = url;
   }

   public void setThreshold(int threshold)
   {
      this.threshold = threshold;
   }

   public String getDriver()
   {
      return driver;
   }

   public void setDriver(String driver)
   {
      this.driver = driver;
   }

   public String getEncoding()
   {
      return encoding;
   }

   public String getValidSidPattern()
   {
      return validSidPattern;
   }

   public SmfContentParameters()
   {
      excelMap.put(30, "SMF-Template-Type-30.xlsx");
      excelMap.put(42, "SMF-Template-Type-42.xlsx");
   }

   public SortedMap<Integer, String> getExcelMap()
   {
      return excelMap;
   }

   /**
    * Stores the given reference as is; a null argument makes getExcelMap return null.
    */
   public void setExcelMap(SortedMap<Integer, String> excelMap)
   {
      this.excelMap = excelMap;
   }
}
