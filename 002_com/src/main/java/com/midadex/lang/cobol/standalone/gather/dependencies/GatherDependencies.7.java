package com.midadex.lang.cobol.standalone.gather.dependencies;

import com.midadex.common.legacy.tools.reports.task.impl.GenerateMetricsImpl;
import com.midadex.common.legacy.tools.task.impl.ReportDuplicatesImpl;
import com.midadex.common.legacy.tools.task.impl.ReverseTokenizeImpl;
import com.midadex.common.task.impl.AbstractLogicImpl;
import com.midadex.common.task.impl.CopyImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.OutputLevel;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneConnector;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.token.task.impl.AddLineNumbersImpl;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.vertex.exception.FatalTaskException;
import com.midadex.lang.cobol.task.impl.ClientPreprocessImpl;
import com.midadex.lang.cobol.task.impl.CobolTokenizeImpl;
import com.midadex.lang.cobol.task.impl.FrequencyAnalysisImpl;
import com.midadex.lang.cobol.task.impl.ProcessReplacingImpl;
import com.midadex.lang.cobol.tng.task.impl.ExtendPossibleValuesImpl;
import com.midadex.lang.cobol.tng.task.impl.ExtractLogicFlowImpl;
import com.midadex.lang.cobol.tng.task.impl.LoadSelectedSourceImpl;
import com.midadex.lang.cobol.tng.task.impl.PreprocessImpl;
import com.midadex.lang.cobol.tng.task.impl.VerifyModuleNameImpl;
import java.util.SortedMap;

public class GatherDependencies extends StandaloneTask<GDParameters.GDEnums> implements CoreConstants {

  private void preprocessCopybooks() throws Exception {
    // All nine include paths are copied in a fixed order, 1 to 9, into the single
    // TARGET_COPY_INCLUDE folder. Every later copybook step reads only that merged folder.
    for (GDParameters.GDEnums name : new GDParameters.GDEnums [] {
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_1,
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_2,
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_3,
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_4,
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_5,
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_6,
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_7,
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_8,
        GDParameters.GDEnums.SOURCE_INCLUDE_PATH_9}) {
      runTask(CopyImpl.class, new LocalParameterList() {
        @Override
        public void addLocalPrameters(LocalParameters lparms) {
          // The loop variable can be captured by the anonymous class because the enhanced for
          // gives each iteration an effectively final name.
          lparms.addParm("source-path", uparms.getValue(name));
          lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_COPY_INCLUDE));
        }
      });
    }

    // This first run of the chain has to happen before the loop. ProcessReplacing takes its source
    // from the numbered token output that this chain writes.
    processCopybooksPart1();

    ContentContainer<Boolean> ccFurtherProcessingRequired = new ContentContainer<Boolean>(false);
    ContentContainer<Integer> ccPassNumber = new ContentContainer<Integer>(1);
    // The maximum is taken from the user parameters as a string and converted here. The same key
    // also bounds collectDependencies.
    Integer maxRecursions = IntegerUtilities.getIntegerValue(uparms.getValue(GDParameters.GDEnums.PARAMETER_MAX_RECURSIONS));
    SortedMap<String, StandaloneConnector> connectorMap = null;

    // Passes are counted from 1 and the bound is inclusive, so a PARAMETER_MAX_RECURSIONS of 3
    // allows passes 1, 2 and 3. The bound is read once, before the first pass.
    while (ccPassNumber.getCount().intValue() <= maxRecursions.intValue()) {

      connectorMap = runTask(ProcessReplacingImpl.class, new LocalParameterList() {
        @Override
        public void addLocalPrameters(LocalParameters lparms) {
          lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_INCLUDE_BEFORE_REPLACE));
          lparms.addParm("source-copybook", uparms.getValue(GDParameters.GDEnums.TARGET_COPY_INCLUDE));
          lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_INCLUDE));
          lparms.addParm("source-type", "import");
          lparms.addParm("vertex-field-import", uparms.getValue(GDParameters.GDEnums.VERTEX_FIELD_IMPORT_NAME));
        }
      });

      // ProcessReplacing must report exactly one connector. This check also protects the firstKey
      // call below, which would throw NoSuchElementException on an empty map.
      if (connectorMap.size() != 1) {
        throw new FatalTaskException("Only Single Connector Expected");
      }

      StandaloneConnector connector = connectorMap.get(connectorMap.firstKey());

      // When the connector asks for more work, the preprocessing chain is rerun on the copy
      // folder. This refreshes TARGET_TOKENIZE_INCLUDE_BEFORE_REPLACE before the next
      // ProcessReplacing pass reads it again.
      if (connector.isFurtherProcessingRequired()) {
        ccPassNumber.increment();
        processCopybooksPart1();
      }

      if (!ccFurtherProcessingRequired.getValue()) {
        break;
      }
    }
  }

  /**
   * This is a four-step copybook chain. Each step's target path is the next step's source path, so
   * the steps cannot be reordered. The last step writes TARGET_TOKENIZE_INCLUDE_BEFORE_REPLACE,
   * which ProcessReplacing consumes.
   */
  public void processCopybooksPart1() throws Exception {
    runTask(ClientPreprocessImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_COPY_INCLUDE));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_CLIENT_PREPROCESSOR_INCLUDE));
      }
    });

    runTask(PreprocessImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_CLIENT_PREPROCESSOR_INCLUDE));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_PREPROCESSOR_INCLUDE));
      }
    });

    runTask(CobolTokenizeImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_PREPROCESSOR_INCLUDE));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_INCLUDE_BEFORE_NO_LINE_NUMBER_REPLACE));
      }
    });

    // Line numbers are added only after tokenizing, because they are applied to the token output.
    // Despite its name, the result is the input to replacing, not its output.
    runTask(AddLineNumbersImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_INCLUDE_BEFORE_NO_LINE_NUMBER_REPLACE));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_INCLUDE_BEFORE_REPLACE));
      }
    });
  }

  /**
   * The selected-source loader takes a config path together with the source and target main
   * folders.
   */
  private void getSelectedSourceFiles() throws Exception {
    runTask(LoadSelectedSourceImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.SOURCE_CONFIG_PATH));
        lparms.addParm("source-main", uparms.getValue(GDParameters.GDEnums.SOURCE_MAIN));
        lparms.addParm("target-main", uparms.getValue(GDParameters.GDEnums.TARGET_MAIN));
      }
    });
  }

  /**
   * The module-name check copies from SOURCE_MAIN to TARGET_MAIN, applying the user's source
   * filter.
   */
  private void getSourceFiles() throws Exception {
    runTask(VerifyModuleNameImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.SOURCE_MAIN));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_MAIN));
        lparms.addParm(PARAMETER_SOURCE_FILTER, uparms.getValue(GDParameters.GDEnums.PARAMETER_SOURCE_FILTER));
      }
    });
  }

  /**
   * The copy has to come first, because processCode reads the source from the target tree.
   */
  private void processAllSource() throws Exception {
    copyCobolSource();
    processCode();
  }

  private void copyCobolSource() {
    runTask(CopyImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.SOURCE_MAIN));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_MAIN));
      }
    });
  }

  private void collectDependencies() throws Exception {
    ContentContainer<Integer> ccPassNumber = new ContentContainer<Integer>(1);
    Integer maxRecursions = IntegerUtilities.getIntegerValue(uparms.getValue(GDParameters.GDEnums.PARAMETER_MAX_RECURSIONS));
    // Dependency collection repeats under the same inclusive pass bound as the copybook loop.
    // isStatus is checked before pulling, after pulling and after processing, so a false status
    // stops the loop at whichever checkpoint sees it first.
    while (ccPassNumber.getCount().intValue() <= maxRecursions.intValue()) {
      if (!isStatus()) {
        CoreLogger.showStatusHeading("Skipping Collection Processing Complete");
        break;
      }
      pullSource();
      // Checking status right after pullSource lets processing be skipped when the pull ends
      // collection.
      if (!isStatus()) {
        CoreLogger.showStatusHeading("Collection Processing Complete");
        break;
      }
      processCode();
      // The pass is counted only after processCode has run. A pass that breaks early therefore
      // never advances the counter.
      ccPassNumber.increment();

      if (!isStatus()) {
        break;
      }
    }
  }

  /**
   * This path copies the source itself and preprocesses copybooks before tokenizing. It stops once
   * both divisions are structured, so no tracing, possible-value or call-graph output is produced.
   */
  private void processCobolOnly() throws Exception {
    copyCobolSource();
    clientPreprocess();
    preprocessClassic();
    preprocessCopybooks();
    tokenize();
    processReplacing();
    mergeTokens();
    isolateTokenStreams();
    structureDataDivision();
    structureProcedureDivision();
  }

  /**
   * processCode does not copy source or preprocess copybooks. Callers must have placed the source
   * in TARGET_MAIN and prepared the includes first, as processAllSource and collectDependencies
   * do.
   */
  private void processCode() throws Exception {

    clientPreprocess();
    preprocessClassic();
    tokenize();
    processReplacing();
    mergeTokens();
    isolateTokenStreams();
    structureDataDivision();
    structureProcedureDivision();
    // The three extraction steps run after structuring because they depend on the structured
    // divisions.
    extractVariableTracing();
    // This reads the possible-values and undefined-variables JSON written by variable tracing, so
    // it must run after extractVariableTracing.
    extractPossibleVariables();
    extractCallGraph();
  }

  /**
   * The logic-flow extraction reads the structured code, the merged tokens and the possible values
   * extended by extractPossibleVariables. It also reads data-dictionary and abbreviation JSON, so
   * every one of those outputs must exist before it runs.
   */
  private void extractFlowLogic() throws Exception {
    runTask(ExtractLogicFlowImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
        lparms.addParm("source-ast-1", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_MERGED));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_RDF));

        lparms.addParm("source-global-json-1", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_VARIABLE_DATA_DICTIONARY_JSON));
        lparms.addParm("source-global-json-2", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_DATA_DIVISION_SYNOMYM_JSON));
        lparms.addParm("source-json-3", uparms.getValue(GDParameters.GDEnums.TARGET_EXTEND_POSSIBLE_VALUES_JSON_POSSIBLE_VALUES));

        lparms.addParm("source-json-4", uparms.getValue(GDParameters.GDEnums.TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON));
        lparms.addParm("source-json-5", uparms.getValue(GDParameters.GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON));

        lparms.addParm("target-graphml-1", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_GRAPHML));
        lparms.addParm("target-graphml-2", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_ISOLATE_PATH));
        lparms.addParm("target-graphml-3", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_ISOLATE_PATH_SINGLE));
        lparms.addParm("target-graphml-4", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_GRAPHML));
        lparms.addParm("target-rdf-4", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_RDF));

        lparms.addParm("target-pseudo-code", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_PSEUDO_CODE));

        lparms.addParm("target-graphml-5", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_REDUCED_GRAPHML));
        lparms.addParm("target-rdf-5", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_REDUCED_RDF));

        lparms.addParm("target-pseudo-code-reduced", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_PSEUDO_CODE_REDUCED));

        lparms.addParm("target-debug", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_DEBUG_NAME));
        lparms.addParm("target-html-1", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_HTML));
        lparms.addParm("target-html-2", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_ISOLATED_LOGIC_HTML_NAME));
        lparms.addParm("target-html-3", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_ISOLATED_LOGIC_FLAT_HTML_NAME));
        lparms.addParm("target-json-1", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_ISOLATED_LOGIC_JSON_NAME));

        lparms.addParm("selection", uparms.getValue(GDParameters.GDEnums.PARAMETER_ISOLATE_PATH_SELECTION));
        lparms.addParm("resolver-type", uparms.getValue(GDParameters.GDEnums.PARAMETER_ISOLATE_EXTRACTLOGICFLOW_RESOLVER_TYPE));
        lparms.addParm("show-clustering", uparms.getValue(GDParameters.GDEnums.PARAMETER_EXTRACTLOGICFLOW_SHOW_CLUSTERING));
        lparms.addParm("target-csv", uparms.getValue(GDParameters.GDEnums.TARGET_EXTRACTLOGICFLOW_VARIABLE_ABBREVIATIONS));

      }
    });
  }

  private void gererateMetrics() throws Exception {
    runTask(GenerateMetricsImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_MERGED));
        lparms.addParm("target-xlsx", uparms.getValue(GDParameters.GDEnums.TARGET_METRICS_XLSX));
        // The plain output is written at LEVEL_1 and the CSV at LEVEL_2, so the level setting
        // decides which of the two files appear.
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_METRICS), OutputLevel.LEVEL_1);
        lparms.addParm("target-csv", uparms.getValue(GDParameters.GDEnums.TARGET_METRICS_CSV), OutputLevel.LEVEL_2);
      }
    });

    // AbstractLogic writes TARGET_ABSTRACT_CODE_RDF, and ReportDuplicates below reads it as its
    // source. Keep this order.
    runTask(AbstractLogicImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_ABSTRACT_CODE), OutputLevel.LEVEL_2);
        lparms.addParm("target-json-1", uparms.getValue(GDParameters.GDEnums.TARGET_ABSTRACT_CODE_JSON));

        lparms.addParm("target-rdf", uparms.getValue(GDParameters.GDEnums.TARGET_ABSTRACT_CODE_RDF));
        lparms.addParm("vertex-field-group", uparms.getValue(GDParameters.GDEnums.VERTEX_FIELD_GROUP_NAME));
      }
    });

    // Clone and copy reports use the same group vertex field as AbstractLogic, so that groups line
    // up between the two steps.
    runTask(ReportDuplicatesImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_ABSTRACT_CODE_RDF));
        lparms.addParm("target-xlsx-1", uparms.getValue(GDParameters.GDEnums.TARGET_REPORT_CLONED_CODE_XLSX));
        lparms.addParm("target-xlsx-2", uparms.getValue(GDParameters.GDEnums.TARGET_REPORT_COPIED_CODE_XLSX));

        lparms.addParm("vertex-field-group", uparms.getValue(GDParameters.GDEnums.VERTEX_FIELD_GROUP_NAME));
      }
    });
  }

  /**
   * Frequency analysis needs both the structured code and the variable-tracing RDF, so it can only
   * follow a processCode run.
   */
  private void frequencyAnalysis() throws Exception {
    runTask(FrequencyAnalysisImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_STRUCTURE_INITIAL_PATH));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_FREQUENCY_ANALYSIS_HTML));

        lparms.addParm("source-rdf", uparms.getValue(GDParameters.GDEnums.TARGET_VARIABLE_TRACING_RDF));
        lparms.addParm("source-json", uparms.getValue(GDParameters.GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_JSON));
        lparms.addParm("target-html-1", uparms.getValue(GDParameters.GDEnums.TARGET_FREQUENCY_ANALYSIS_SUMMARY_HTML));
        lparms.addParm("target-graphml", uparms.getValue(GDParameters.GDEnums.TARGET_FREQUENCY_ANALYSIS_INTEGRATED_GRAPHML));
      }
    });

  }

  /**
   * Reverse tokenizing rebuilds text from the merged token output. It requires mergeTokens to have
   * run.
   */
  private void reverseTokenize() throws Exception {
    runTask(ReverseTokenizeImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_TOKENIZE_MERGED));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_REVERSETOKENIZE));
        lparms.addParm("use-sax-processing", uparms.getValue(GDParameters.GDEnums.PARAMETER_USE_SAX_PROCESSING));
      }
    });
  }

  private void extractPossibleVariables() throws Exception {
    runTask(ExtendPossibleValuesImpl.class, new LocalParameterList() {
      @Override
      public void addLocalPrameters(LocalParameters lparms) {
        lparms.addParm("source-path", uparms.getValue(GDParameters.GDEnums.TARGET_VARIABLE_TRACING_JSON_POSSIBLE_VALUES));
        lparms.addParm("target-path", uparms.getValue(GDParameters.GDEnums.TARGET_EXTEND_POSSIBLE_VALUES_JSON_POSSIBLE_VALUES));
        lparms.addParm("source-json", uparms.getValue(GDParameters.GDEnums.TARGET_VARIABLE_TRACING_JSON_UNDEFINED_VARIABLES));
      }
    });
  }
}
