/*
 * Builds the table of default values for the common module's parameters, keyed by the constants of
 * the nested enumeration. getDefaultValueKeyMap writes each default through the private setDefault
 * helper into one static map that every instance shares. It then hands the caller a fresh HashMap
 * holding those entries. Most values are path templates that begin with a {$project-root}
 * placeholder: inputs mostly sit under a source/ prefix, while outputs sit directly under the
 * project root. Several enumeration constants get no setDefault call here, so the calls in this
 * class add no entry for them.
 */
package com.midadex.lang.common.utilities;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Definition of the parameters for the common module
 */
public class CommonUtilitiesParameters implements IValidatingParameters {

	 /**
	  * Path template in the same {$project-root} form as the defaults below; it is a public
	  * constant and getDefaultValueKeyMap does not write it into the default map.
	  */
	 public static final String _$PROJECT_ROOT_DATA_DICTIONARY_TERMS_JSON_TERM_BREAKDOWN_JSON =
	      "{$project-root}/data-dictionary-terms/json/term-breakdown.json";

 
  
  
  /**
   * An enumeration to allow for compile checks
   */
  public enum CommonUtilitiesEnum implements StandAloneEnum {

    /**
     * Keys for the module's parameters; getDefaultValueKeyMap gives a default to every constant
     * except CLIENT_NAME, PARAMETER_RUN_SINGLE_STEP, PARAMETER_SOURCE_FILTER, PROJECT_ROOT and
     * ROOT. Because the map is keyed by these constants, a misspelt key fails at compile time
     * rather than at lookup.
     */
    EXCLUSION_PATHS, CLIENT_NAME, PARAMETER_RUN_SINGLE_STEP,
    PARAMETER_SOURCE_FILTER, PROJECT_ROOT, ROOT, SOURCE_SCAN_PATH,
    VERTEX_FIELD_UDDI_NAME, PARAMETER_MEMORY_DB,

    TARGET_UUID_DEFINITION_SCAN_RDF, TARGET_UUID_REFERENCE_SCAN_RDF,
    TARGET_UUID_REFERENCE_SCAN_GRAPHML, TARGET_UUID_REFERENCE_ONLY_SCAN_GRAPHML,

    TARGET_FILENAME_DEFINITION_SCAN_RDF, TARGET_FILENAME_REFERENCE_SCAN_RDF,
    TARGET_FILENAME_REFERENCE_SCAN_GRAPHML, TARGET_FILENAME_REFERENCE_ONLY_SCAN_GRAPHML,

    VERTEX_FIELD_FILE_NAME, TARGET_GENERATED_ODM_BASE_JAVA, SOURCE_SCAN_ROOT,
    SOURCE_ODM_META_DATA_JSON, TARGET_WORKSPACE_ROOT,
    TARGET_GENERATED_ODM_CONSTANTS_JAVA,
    TARGET_GENERATED_ODM_DOT_PACKAGE_JAVA, TARGET_GENERATED_ODM_BOM_JAVA,
    TARGET_GENERATED_ODM_B2XA_JAVA, TARGET_GENERATED_ODM_VOC_JAVA,
    TARGET_GENERATED_ODM_BRL_JAVA, TARGET_GENERATED_ODM_VAR_JAVA,
    TARGET_GENERATED_ODM_DEP_JAVA, TARGET_GENERATED_ODM_DOP_JAVA,
    TARGET_GENERATED_ODM_DOT_PROJECT_JAVA, TARGET_GENERATED_ODM_RFL_JAVA,
    TARGET_GENERATED_ODM_EMITTER_ROOT_JAVA,
    TARGET_GENERATED_DOT_PROJECT_JAVA,

    TARGET_METADATA_DOCUMENTATION, TARGET_METADATA_DETAIL_DOCUMENTATION,
    TARGET_METADATA_BY_TYPE_DOCUMENTATION,

    REFERENCE_RULE_PROJECT, REFERENCE_RULE_FLOW_PROJECT, REFERENCE_BOM_PROJECT,
    REFERENCE_XOM_PROJECT, TARGET_ODM_GENERATED_PROJECT_META_DATA_JSON,
    TARGET_ODM_GENERATED_XOM_PROJECT_META_DATA_JSON,
    TARGET_ODM_EXTENDED_PROJECT_META_DATA_JSON, REFERENCE_XOM_PROJECT_SOURCE,

    SOURCE_ODM_CATALOG_LIST_XLSX, TARGET_ODM_CATALOG_LIST_JSON,
    PARAMETER_EXCEL_ODM_CATALOG_COLUMN_DATA_SHEET_NAME,
    PARAMETER_EXCEL_ODM_CATALOG_COLUMN_DATA_TITLE_ROW,

    TARGET_STRUCTURE_PATH, SOURCE_GLOSSARY_CONSTRAINT_TEXT,
    TARGET_VARIABLE_DEPENDENCY_HTML,
    TARGET_VARIABLE_DEPENDENCY_REDUCED_HTML, SOURCE_UNBIFRUCATED_RDF,
    TARGET_BIFRUCATED_GRAPHML, TARGET_BIFRUCATED_RDF,
    SOURCE_CURRENT_LIST_TXT, SOURCE_ORIGINAL_LIST_TXT,
    TARGET_COMPARISON_XLSX, TARGET_DATABASE_STRUCTURE_RDF,
    TARGET_FILTERED_DATABASE_STRUCTURE_RDF,  TARGET_JSP_TO_HTML_JSON,
    TARGET_FILTERED_XOM_JAVA, SOURCE_LOG, TARGET_TIMING_CSV;
    
    @Override
    public String getName() {
  
      // The printable name is derived by StandAloneUtils from the constant itself, so adding a
      // constant needs no extra name code here.
      return StandAloneUtils.getName(this);
    }
  }

  
  
  /**
   * Every call repeats all the setDefault writes into the shared static map before copying it; the
   * order of the calls does not affect the result's keys, since each call targets a distinct
   * constant.
   */
  @Override
  public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
 
    // Both the log input and the timing output use * in place of a file name, so each names a set
    // of files in one folder rather than a single file.
    setDefault(CommonUtilitiesEnum.SOURCE_LOG, "source/{$project-root}/*.log");
    setDefault(CommonUtilitiesEnum.TARGET_TIMING_CSV, "{$project-root}/timing/*.csv");
    
    setDefault(CommonUtilitiesEnum.TARGET_JSP_TO_HTML_JSON, "{$project-root}/java-jsp/html-ui/ui-glossary.json");
    
    setDefault(CommonUtilitiesEnum.TARGET_DATABASE_STRUCTURE_RDF,
        "{$project-root}/java/database-structure/rdf/database-structure.rdf");
    setDefault(CommonUtilitiesEnum.TARGET_FILTERED_DATABASE_STRUCTURE_RDF,
        "{$project-root}/java/filtered-database-structure/rdf/database-structure.rdf");
    setDefault(CommonUtilitiesEnum.SOURCE_CURRENT_LIST_TXT,
        "source/{$project-root}/list-compare/current-list/*.txt");
    setDefault(CommonUtilitiesEnum.SOURCE_ORIGINAL_LIST_TXT,
        "source/{$project-root}/list-compare/original-list/original-list.txt");
    setDefault(CommonUtilitiesEnum.TARGET_COMPARISON_XLSX,
        "{$project-root}/excel/list-comparison/*.xlsx");

    // Input RDF files come from the source/ tree, while both outputs, RDF and GraphML, share the
    // bifrucated-graph folder with a * file name.
    setDefault(CommonUtilitiesEnum.SOURCE_UNBIFRUCATED_RDF,
        "source/{$project-root}/unbifrucated-graph/rdf/*.rdf");
    setDefault(CommonUtilitiesEnum.TARGET_BIFRUCATED_RDF,
        "{$project-root}/bifrucated-graph/rdf/*.rdf");
    setDefault(CommonUtilitiesEnum.TARGET_BIFRUCATED_GRAPHML,
        "{$project-root}/bifrucated-graph/graphml/*.graphml");

    // Both variable-dependency targets share one folder and a * name, and the reduced output
    // differs only by its -reduced.html ending, so a plain *.html glob would match reduced file
    // names too.
    setDefault(CommonUtilitiesEnum.TARGET_VARIABLE_DEPENDENCY_REDUCED_HTML,
        "{$project-root}/business rules/variable-dependency/html/*-reduced.html");
    setDefault(CommonUtilitiesEnum.TARGET_VARIABLE_DEPENDENCY_HTML,
        "{$project-root}/business rules/variable-dependency/html/*.html");
    setDefault(CommonUtilitiesEnum.SOURCE_GLOSSARY_CONSTRAINT_TEXT,
        "source/{$project-root}/bre-root-variables/constrained-list.txt");
    setDefault(CommonUtilitiesEnum.TARGET_STRUCTURE_PATH,
        "{$project-root}/java/02_structure/01-ast/*.java-ast-xml");

    // Numeric and boolean settings are stored as text, such as the title row "0" here and "true"
    // for the memory database below, so readers of the map must parse them themselves.
    setDefault(CommonUtilitiesEnum.PARAMETER_EXCEL_ODM_CATALOG_COLUMN_DATA_TITLE_ROW, "0");

    setDefault(CommonUtilitiesEnum.PARAMETER_EXCEL_ODM_CATALOG_COLUMN_DATA_SHEET_NAME,
        "Sheet1");

    // Reference project names are plain labels containing spaces and no placeholder.
    setDefault(CommonUtilitiesEnum.REFERENCE_RULE_PROJECT, "Rule Project");
    setDefault(CommonUtilitiesEnum.REFERENCE_RULE_FLOW_PROJECT, "Rule Flow Project");
    setDefault(CommonUtilitiesEnum.REFERENCE_BOM_PROJECT, "Bom Project");
    setDefault(CommonUtilitiesEnum.REFERENCE_XOM_PROJECT, "Xom Project");
    // This default embeds a {$reference-xom-project} placeholder instead of {$project-root}, so
    // its final value depends on how that placeholder is replaced, not on the project root.
    setDefault(CommonUtilitiesEnum.REFERENCE_XOM_PROJECT_SOURCE, "{$reference-xom-project}/src");
    setDefault(CommonUtilitiesEnum.EXCLUSION_PATHS, "");
    setDefault(CommonUtilitiesEnum.SOURCE_SCAN_ROOT, "root");
    setDefault(CommonUtilitiesEnum.SOURCE_ODM_CATALOG_LIST_XLSX,
        "source/{$project-root}/variable-verbalisation/*.xlsx");
    setDefault(CommonUtilitiesEnum.TARGET_ODM_CATALOG_LIST_JSON,
        "{$project-root}/variable-verbalisation/json/*.json");

    // The source metadata file sits in a reference-workspace folder, whereas the generated project
    // metadata target below sits one folder up in the same source/ tree rather than under the
    // output root.
    setDefault(CommonUtilitiesEnum.SOURCE_ODM_META_DATA_JSON,
        "source/{$project-root}/Rule Designer Metadata/reference-workspace/metadata.json");
    setDefault(CommonUtilitiesEnum.TARGET_ODM_GENERATED_PROJECT_META_DATA_JSON,
        "source/{$project-root}/Rule Designer Metadata/metadata.json");
    setDefault(CommonUtilitiesEnum.TARGET_ODM_GENERATED_XOM_PROJECT_META_DATA_JSON,
        "{$project-root}/Rule Designer Metadata/XOM/json/*.json");
    setDefault(CommonUtilitiesEnum.TARGET_FILTERED_XOM_JAVA,
        "{$project-root}/Rule Designer Metadata/XOM/java/*.java");
    setDefault(CommonUtilitiesEnum.TARGET_ODM_EXTENDED_PROJECT_META_DATA_JSON,
        "{$project-root}/Rule Designer Metadata/extended-metadata.json");

    setDefault(CommonUtilitiesEnum.SOURCE_SCAN_PATH, "source/{$project-root}/Rule Designer/*");

    // These generated Java targets carry no placeholder and start with ../, so they are relative
    // paths that step up to a sibling business-rules tree. The base, root and test-variables
    // classes go under src/main, and the emitter tests go under src/test.
    setDefault(CommonUtilitiesEnum.TARGET_GENERATED_ODM_BASE_JAVA,
        "../business-rules/src/main/java/com/midadex/business/rules/emitter/odm/generated/ODMEmitterBase.java");


    setDefault(CommonUtilitiesEnum.TARGET_GENERATED_DOT_PROJECT_JAVA,
        "../business-rules/src/test/java/com/midadex/business/rules/emitter/odm/rule/ODMEmitterDotProjectTest.java");


    setDefault(CommonUtilitiesEnum.TARGET_GENERATED_ODM_EMITTER_ROOT_JAVA,
        "../business-rules/src/main/java/com/midadex/business/rules/emitter/odm/generated/ODMEmitterRoot.java");
    setDefault(CommonUtilitiesEnum.TARGET_GENERATED_ODM_CONSTANTS_JAVA,
        "../business-rules/src/main/java/com/midadex/business/rules/emitter/odm/generated/ODMTestVariables.java");
    setDefault(CommonUtilitiesEnum.TARGET_GENERATED_ODM_DOT_PACKAGE_JAVA,
        "../business-rules/src/test/java/com/midadex/business/rules/emitter/odm/rule/ODMEmitterDotRulePackageTest.java");
    setDefault(CommonUtilitiesEnum.TARGET_GENERATED_ODM_DOT_PROJECT_JAVA,
        "../business-rules/src/test/java/com/midadex/business/rules/emitter/odm/rule/ODMEmitterDotRuleProjectTest.java");
    setDefault(CommonUtilitiesEnum.TARGET_GENERATED_ODM_B2XA_JAVA,
        "../business-rules/src/test/java/com/midadex/business/rules/emitter/odm/rule/ODMEmitterB2XaTest.java");
    setDefault(CommonUtilitiesEnum.TARGET_GENERATED_ODM_BOM_JAVA,
        "../business-rules/src/test/java/com/midadex/business/rules/emitter/odm/rule/ODMEmitterBomTest.java");
    setDefault(CommonUtilitiesEnum.TARGET_GENERATED_ODM_VOC_JAVA,
        "../business-rules/src/test/java/com/midadex/business/rules/emitter/odm/rule/ODMEmitterVocTest.java");
    setDefault(CommonUtilitiesEnum.TARGET_GENERATED_ODM_BRL_JAVA,
        "../business-rules/src/test/java/com/midadex/business/rules/emitter/odm/rule/ODMEmitterBrlTest.java");
    setDefault(CommonUtilitiesEnum.TARGET_GENERATED_ODM_VAR_JAVA,
        "../business-rules/src/test/java/com/midadex/business/rules/emitter/odm/rule/ODMEmitterVarTest.java");
    setDefault(CommonUtilitiesEnum.TARGET_GENERATED_ODM_DEP_JAVA,
        "../business-rules/src/test/java/com/midadex/business/rules/emitter/odm/rule/ODMEmitterDepTest.java");
    setDefault(CommonUtilitiesEnum.TARGET_GENERATED_ODM_DOP_JAVA,
        "../business-rules/src/test/java/com/midadex/business/rules/emitter/odm/rule/ODMEmitterDopTest.java");
    setDefault(CommonUtilitiesEnum.TARGET_GENERATED_ODM_RFL_JAVA,
        "../business-rules/src/test/java/com/midadex/business/rules/emitter/odm/rule/ODMEmitterRflTest.java");

    setDefault(CommonUtilitiesEnum.TARGET_WORKSPACE_ROOT, "{$project-root}/generated-workspace/*");

    setDefault(CommonUtilitiesEnum.TARGET_METADATA_DOCUMENTATION,
        "{$project-root}/metadata-documentation/index.html");
    setDefault(CommonUtilitiesEnum.TARGET_METADATA_BY_TYPE_DOCUMENTATION,
        "{$project-root}/metadata-documentation/index-by-type.html");
    setDefault(CommonUtilitiesEnum.TARGET_METADATA_DETAIL_DOCUMENTATION,
        "{$project-root}/metadata-documentation/detail/*.html");
    // The UUID scan and the file-name scan below use parallel layouts: one definition RDF, one
    // reference RDF and two reference GraphML files, each group in its own scan-path folder.
    setDefault(CommonUtilitiesEnum.TARGET_UUID_DEFINITION_SCAN_RDF,
        "{$project-root}/uuid-scan-path/uuid-scan-definition-path.rdf");
    setDefault(CommonUtilitiesEnum.TARGET_UUID_REFERENCE_SCAN_RDF,
        "{$project-root}/uuid-scan-path/uuid-scan-reference-path.rdf");
    setDefault(CommonUtilitiesEnum.TARGET_UUID_REFERENCE_SCAN_GRAPHML,
        "{$project-root}/uuid-scan-path/uuid-scan-reference-path.graphml");
    setDefault(CommonUtilitiesEnum.TARGET_UUID_REFERENCE_ONLY_SCAN_GRAPHML,
        "{$project-root}/uuid-scan-path/uuid-scan-reference-only-path.graphml");

    setDefault(CommonUtilitiesEnum.TARGET_FILENAME_DEFINITION_SCAN_RDF,
        "{$project-root}/file-name-scan-path/file-name-scan-definition-path.rdf");
    setDefault(CommonUtilitiesEnum.TARGET_FILENAME_REFERENCE_SCAN_RDF,
        "{$project-root}/file-name-scan-path/file-name-scan-reference-path.rdf");
    setDefault(CommonUtilitiesEnum.TARGET_FILENAME_REFERENCE_SCAN_GRAPHML,
        "{$project-root}/file-name-scan-path/file-name-scan-reference-path.graphml");
    setDefault(CommonUtilitiesEnum.TARGET_FILENAME_REFERENCE_ONLY_SCAN_GRAPHML,
        "{$project-root}/file-name-scan-path/file-name-scan-reference-only-path.graphml");

    // The vertex-field values are bare graph names, not paths, so they carry no placeholder.
    setDefault(CommonUtilitiesEnum.VERTEX_FIELD_UDDI_NAME, "uudi-graph");
    setDefault(CommonUtilitiesEnum.VERTEX_FIELD_FILE_NAME, "file-name-graph");
    setDefault(CommonUtilitiesEnum.PARAMETER_MEMORY_DB, "true");



    // Returns a copy, so a caller that adds or removes entries changes only its own map and not
    // the shared static one. The copy is shallow, which does not matter for enum keys and String
    // values.
    return new HashMap<>(map);
  }
 
  /**
   * Set the default value
   * 
   * @param key the key
   * @param value the value
   */
  private void setDefault(StandAloneEnum key, String value) {

    // Every default goes into the one static map; ParameterUtils.setDefault decides what happens
    // when a key already holds a value.
    ParameterUtils.setDefault(key, value, map);
  }

  /**
   * Static, so all instances and all calls of getDefaultValueKeyMap fill and read the same map. It
   * is package-visible and is created when the class is initialised, before any method runs.
   */
  static Map<StandAloneEnum, String> map = new HashMap<StandAloneEnum, String>();

}
