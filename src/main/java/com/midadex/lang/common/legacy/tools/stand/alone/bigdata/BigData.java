/*
 * Runs Tika-based document extraction steps chosen by the comma-separated
 * PARAMETER_RUN_SINGLE_STEP value. execute splits that value and hands each name, in the order
 * given, to selectStep, which maps it to one or more runTask calls. An empty name, DEFAULT, or any
 * step without its own case runs processAll. Every task takes its paths from the shared user
 * parameters, and many steps read a file another step wrote. For example,
 * RUN_SAX_TIKA,EXTRACT_DATA_DICTIONARY builds TARGET_TIKA_XML before the dictionary step reads it.
 */
package com.midadex.lang.common.legacy.tools.stand.alone.bigdata;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.refactor.VertexSharedGraphImpl;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.common.legacy.tools.stand.alone.bigdata.BigDataParameters.BigDataEnum;
import com.midadex.lang.poi.task.ExcelXSSF2JsonImpl;
import com.midadex.lcommon.legacy.tools.tika.task.impl.CaptureDocumentLinksImpl;
import com.midadex.lcommon.legacy.tools.tika.task.impl.ExtractDataDictionaryImpl;
import com.midadex.lcommon.legacy.tools.tika.task.impl.ExtractPackageDescriptionImpl;
import com.midadex.lcommon.legacy.tools.tika.task.impl.ExtractTableDetailsImpl;
import com.midadex.lcommon.legacy.tools.tika.task.impl.MergeBitsQualiifiers;
import com.midadex.lcommon.legacy.tools.tika.task.impl.MergeTableContentsImpl;
import com.midadex.lcommon.legacy.tools.tika.task.impl.RemoveUnwantedTableContentsImpl;
import com.midadex.lcommon.legacy.tools.tika.task.impl.Tika2HtmlImpl;
import com.midadex.lcommon.legacy.tools.tika.task.impl.TikaParserImpl;
import com.midadex.lcommon.legacy.tools.tika.task.impl.TikaSaxParserImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Run the Application Conversion Processes.
 */
public class BigData extends StandaloneTask<BigDataParameters.BigDataEnum> implements CoreConstants {

   public BigData(final ConfigContainer cc) throws FileNotFoundException, IOException {

      super(BigDataParameters.BigDataEnum.class, cc, new BigDataParameters());
      // Called in the constructor, so it runs before execute reads PARAMETER_RUN_SINGLE_STEP;
      // DEFAULT is passed as the step enum constant.
      validate(BigDataEnum.PARAMETER_RUN_SINGLE_STEP, BigDataSingelStepEnum.DEFAULT);
   }

   /**
    * Create an instance and then execute it.
    * 
    * @param args
    *           collection of strings that can define parameter locations, etc
    * @throws Exception
    */
   public static void main(final String[] args) throws Exception {

      BigData process = new BigData(new ConfigContainer(args));
      process.execute();
   }

   @Override
   public DriverStatus execute() throws Exception {

      DriverStatus ds = getDriverStatus();

      String singleStepList = uparms.getValue(BigDataEnum.PARAMETER_RUN_SINGLE_STEP);
      // Steps run one after another in list order. For "RUN_TIKA, DOCS_TO_XHTML" the split gives
      // "RUN_TIKA" and " DOCS_TO_XHTML", and selectStep trims the second. An empty piece, as in
      // "RUN_TIKA,,DOCS_TO_XHTML", becomes DEFAULT and runs processAll between the two.
      if (singleStepList.contains(",")) {
         for (String singleStep : singleStepList.split(",")) {
            selectStep(singleStep);
         }
      } else {
         selectStep(singleStepList);
      }

      return ds;
   }

   private void selectStep(String singleStep) throws Exception {

      BigDataSingelStepEnum sse;
      // An empty value is not looked up; it selects DEFAULT and so processAll.
      if (singleStep.isEmpty()) {
         sse = BigDataSingelStepEnum.DEFAULT;
      } else {
         // DEFAULT only serves as the receiver of the instance lookup; the name is trimmed first
         // so spaces after commas are dropped.
         sse = BigDataSingelStepEnum.DEFAULT.getEnum(singleStep.trim());
      }

      switch (sse) {

      case RUN_TIKA:
         runTika();
         break;

      // The shared graph is set up first, then the SAX parse writes TARGET_TIKA_XML, which
      // captureDocumentLinks reads right after.
      case RUN_SAX_TIKA:
         setupGlobalGraphs();
         runSaxTika();
         captureDocumentLinks();
         break;

      // Without the SAX parse, this reads the TARGET_TIKA_XML left by an earlier RUN_SAX_TIKA
      // step.
      case CAPTURE_DOCUMENT_LINKS:
         setupGlobalGraphs();
         captureDocumentLinks();
         break;

      case DOCS_TO_XHTML:
         tikaToHtml();
         break;

      // Reads TARGET_TIKA_XHTML, which DOCS_TO_XHTML writes, so list DOCS_TO_XHTML first when
      // running both.
      case EXTRACT_PACKAGE_DESCRIPTION:
         extractPackageDescription();
         break;

      case EXTRACT_DATA_DICTIONARY:
         extractDataDictionary();
         break;

      // Catches DEFAULT and every step constant that has no case above.
      default:
         processAll();
         break;
      }

   }

   /**
    * Entry point for DOCS_TO_XHTML; it only delegates to docs2Html.
    */
   private void tikaToHtml() {

      docs2Html();

   }

   /**
    * The three steps are chained by path: runTika writes TARGET_TIKA_TXT, getTableDetails reads it
    * and writes TARGET_TABLE_JSON, and mergeTableDetails starts from that file, so the order must
    * not change.
    */
   public void processAll() throws Exception {

      CoreLogger.println(GsonHelper.toJsonFormatted(uparms));

      runTika();
      getTableDetails();
      mergeTableDetails();
   }

   /**
    * Builds the shared vertex graph for the VERTEX_FIELD_CALLS_NAME field with the
    * PARAMETER_MEMORY_DB setting. Both cases that call captureDocumentLinks run this first, and
    * captureDocumentLinks passes the same field name.
    */
   private void setupGlobalGraphs() throws Exception {

      runTask(VertexSharedGraphImpl.class, new LocalParameterList() {
         public void addLocalPrameters(LocalParameters lparms) {

            lparms.addParm("vertex-field", uparms.getValue(BigDataEnum.VERTEX_FIELD_CALLS_NAME));
            lparms.addParm("memory-db", uparms.getValue(BigDataEnum.PARAMETER_MEMORY_DB));
         }
      });
   }

   /**
    * Plain text parse of SOURCE_PATH into TARGET_TIKA_TXT, the input of getTableDetails.
    */
   private void runTika() {

      runTask(TikaParserImpl.class, new LocalParameterList() {
         public void addLocalPrameters(LocalParameters lparms) {

            lparms.addParm("source-path", uparms.getValue(BigDataEnum.SOURCE_PATH));
            lparms.addParm("target-path", uparms.getValue(BigDataEnum.TARGET_TIKA_TXT));
         }
      });
   }

   /**
    * Converts DOCUMENTATION_PATH, not SOURCE_PATH, into XHTML under TARGET_TIKA_XHTML.
    */
   private void docs2Html() {

      runTask(Tika2HtmlImpl.class, new LocalParameterList() {
         public void addLocalPrameters(LocalParameters lparms) {

            lparms.addParm("source-path", uparms.getValue(BigDataEnum.DOCUMENTATION_PATH));
            lparms.addParm("target-path", uparms.getValue(BigDataEnum.TARGET_TIKA_XHTML));
         }
      });
   }

   /**
    * Reads the same SOURCE_PATH as runTika but writes XML to TARGET_TIKA_XML, the input of
    * captureDocumentLinks and extractDataDictionary.
    */
   private void runSaxTika() {

      runTask(TikaSaxParserImpl.class, new LocalParameterList() {
         public void addLocalPrameters(LocalParameters lparms) {

            lparms.addParm("source-path", uparms.getValue(BigDataEnum.SOURCE_PATH));
            lparms.addParm("target-path", uparms.getValue(BigDataEnum.TARGET_TIKA_XML));
         }
      });
   }

   /**
    * Two tasks in order. The first turns the corrections spreadsheet into
    * TARGET_CORRECTIONS_DATA_DICTIONARY_JSON using the given sheet, title row and name columns.
    * The second reads that JSON as source-json together with TARGET_TIKA_XML, so TARGET_TIKA_XML
    * must already exist from RUN_SAX_TIKA.
    */
   private void extractDataDictionary() {

      runTask(ExcelXSSF2JsonImpl.class, new LocalParameterList() {
         public void addLocalPrameters(LocalParameters lparms) {

            lparms.addParm("source-path", uparms.getValue(BigDataEnum.SOURCE_CORRECTIONS_DATA_DICTIONARY_XLSX));
            lparms.addParm("target-path", uparms.getValue(BigDataEnum.TARGET_CORRECTIONS_DATA_DICTIONARY_JSON));
            lparms.addParm("sheet-name", uparms.getValue(BigDataEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_SHEET_NAME));
            lparms.addParm("title-row", uparms.getValue(BigDataEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_TITLE_ROW));
            lparms.addParm("variable-name-column", uparms.getValue(BigDataEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_VARIABLE_NAME_COLUMN));
            lparms.addParm("business-name-column", uparms.getValue(BigDataEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_BUSINESS_NAME_COLUMN));
         }
      });

      runTask(ExtractDataDictionaryImpl.class, new LocalParameterList() {
         public void addLocalPrameters(LocalParameters lparms) {

            lparms.addParm("source-path", uparms.getValue(BigDataEnum.TARGET_TIKA_XML));
            lparms.addParm("source-json", uparms.getValue(BigDataEnum.TARGET_CORRECTIONS_DATA_DICTIONARY_JSON));
            lparms.addParm("source-text", uparms.getValue(BigDataEnum.TARGET_KEEP_TOGETHER_DATA_DICTIONARY_TXT));
            lparms.addParm("target-xlsx-1", uparms.getValue(BigDataEnum.TARGET_DATA_DICTIONARY_XLSX));
            lparms.addParm("target-xlsx-2", uparms.getValue(BigDataEnum.TARGET_DATA_DICTIONARY_STRUCTURE_XLSX));
            lparms.addParm("target-graphml-1", uparms.getValue(BigDataEnum.TARGET_DATA_DICTIONARY_LONG_TERMS_GRAPHML));
            lparms.addParm("target-graphml-2", uparms.getValue(BigDataEnum.TARGET_DATA_DICTIONARY_TERMS_GRAPHML));
            lparms.addParm("target-json-1", uparms.getValue(BigDataEnum.TARGET_DATA_DICTIONARY_STRUCTURE_JSON));

         }
      });
   }

   private void captureDocumentLinks() {

      runTask(CaptureDocumentLinksImpl.class, new LocalParameterList() {
         public void addLocalPrameters(LocalParameters lparms) {

            // Reads the XML that RUN_SAX_TIKA has just produced.
            lparms.addParm("source-path", uparms.getValue(BigDataEnum.TARGET_TIKA_XML));
            lparms.addParm("target-path", uparms.getValue(BigDataEnum.TARGET_MODIFICATION_XML));
            lparms.addParm("target-json-1", uparms.getValue(BigDataEnum.TARGET_DOCUNENT_LINKS_JSON));
            lparms.addParm("target-graphml", uparms.getValue(BigDataEnum.TARGET_DOCUNENT_LINKS_GRAPHML));
            // Same field name that setupGlobalGraphs uses for the shared graph.
            lparms.addParm("vertex-field-calls", uparms.getValue(BigDataEnum.VERTEX_FIELD_CALLS_NAME));

         }
      });
   }

   private void getTableDetails() {

      runTask(ExtractTableDetailsImpl.class, new LocalParameterList() {
         public void addLocalPrameters(LocalParameters parms) {

            parms.addParm("source-path", uparms.getValue(BigDataEnum.TARGET_TIKA_TXT));
            parms.addParm("target-json-1", uparms.getValue(BigDataEnum.TARGET_TABLE_JSON));

         }
      });
   }

   /**
    * Reads TARGET_TIKA_XHTML from docs2Html and writes TARGET_PACKAGE_DESCRIPTION_JSON.
    */
   private void extractPackageDescription() {

      runTask(ExtractPackageDescriptionImpl.class, new LocalParameterList() {
         public void addLocalPrameters(LocalParameters parms) {

            parms.addParm("source-path", uparms.getValue(BigDataEnum.TARGET_TIKA_XHTML));
            parms.addParm("target-json-1", uparms.getValue(BigDataEnum.TARGET_PACKAGE_DESCRIPTION_JSON));

         }
      });
   }

   /**
    * A three-task chain. TARGET_TABLE_JSON is merged into TARGET_MERGE_JSON, MergeBitsQualiifiers
    * turns that into TARGET_BIT_MERGE_JSON, and unwanted contents are then removed into JSON and
    * HTML; each task's source is the previous task's target.
    */
   private void mergeTableDetails() {

      runTask(MergeTableContentsImpl.class, new LocalParameterList() {
         public void addLocalPrameters(LocalParameters parms) {

            parms.addParm("source-path", uparms.getValue(BigDataEnum.TARGET_TABLE_JSON));
            parms.addParm("target-json-1", uparms.getValue(BigDataEnum.TARGET_MERGE_JSON));

         }
      });

      runTask(MergeBitsQualiifiers.class, new LocalParameterList() {
         public void addLocalPrameters(LocalParameters parms) {

            parms.addParm("source-path", uparms.getValue(BigDataEnum.TARGET_MERGE_JSON));
            parms.addParm("target-json-2", uparms.getValue(BigDataEnum.TARGET_BIT_MERGE_JSON));

         }
      });

      runTask(RemoveUnwantedTableContentsImpl.class, new LocalParameterList() {
         public void addLocalPrameters(LocalParameters parms) {

            parms.addParm("source-path", uparms.getValue(BigDataEnum.TARGET_BIT_MERGE_JSON));
            parms.addParm("target-json-3", uparms.getValue(BigDataEnum.TARGET_REMOVE_UNWANTED_JSON));
            parms.addParm("target-html-1", uparms.getValue(BigDataEnum.TARGET_REMOVE_UNWANTED_HTML));

         }
      });
   }

}
