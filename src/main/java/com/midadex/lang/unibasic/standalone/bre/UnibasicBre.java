/*
 * Runs the UniBasic conversion pipeline as a standalone task: execute logs the parameters, splits
 * the run-single-step value on commas and dispatches each entry through selectStep. Every step is
 * a runTask call whose anonymous LocalParameterList maps uparms paths onto named parameters. The
 * steps are chained by those paths: sources are retrieved, then preprocessed, tokenized, numbered
 * and structured, and finally turned into a call graph and into Python. Two shared vertex graphs
 * are set up through VertexSharedGraphImpl before tokenizing and structuring, and later steps pass
 * the same vertex fields.
 */
package com.midadex.lang.unibasic.standalone.bre;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.refactor.VertexSharedGraphImpl;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.token.task.impl.AddLineNumbersImpl;
import com.midadex.lang.cobol.standalone.gather.dependencies.GDParameters;
import com.midadex.lang.unibasic.task.impl.GeneratePythonImpl;
import com.midadex.lang.unibasic.task.impl.UnibasicCallGraphImpl;
import com.midadex.lang.unibasic.task.impl.UnibasicPreprocessImpl;
import com.midadex.lang.unibasic.task.impl.UnibasicRetriveSourceImpl;
import com.midadex.lang.unibasic.task.impl.UnibasicStructureImpl;
import com.midadex.lang.unibasic.task.impl.UnibasicTokenizeImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * UniBasic project.
 * <br>
 * BRE (BATCH Runner)
 * <br><br>
 */
public class UnibasicBre extends StandaloneTask<UnibasicBreParameters.UnibasicBreEnum> implements CoreConstants {
    /**
     * Hands StandaloneTask the parameter enum class, the parsed configuration and a new
     * UnibasicBreParameters.
     */
    public UnibasicBre(ConfigContainer cc) throws FileNotFoundException, IOException {
        super(UnibasicBreParameters.UnibasicBreEnum.class, cc, new UnibasicBreParameters());
    }

    public static void main(String[] args) throws Exception {
        UnibasicBre process = new UnibasicBre(new ConfigContainer(args));
        process.execute();
    }

    @Override
    public DriverStatus execute() throws Exception {
        DriverStatus ds = getDriverStatus();
        // Prints the whole parameter container as formatted JSON before any step runs, which puts
        // the resolved settings of each run in the log.
        CoreLogger.println(GsonHelper.toJsonFormatted(uparms));

        // The step list is read with the key GDParameters.GDEnums.PARAMETER_RUN_SINGLE_STEP.
        // Example: "TOKENIZE,CALL_GRAPH" runs tokenize and then callGraph, while the empty first
        // entry of ",CALL_GRAPH" selects the full pipeline.
        String singleStepList = uparms.getValue(GDParameters.GDEnums.PARAMETER_RUN_SINGLE_STEP);
        if (singleStepList.contains(",")) {
            for (String singleStep : singleStepList.split(",")) {
                selectStep(singleStep);
            }
        } else {
            selectStep(singleStepList);
        }
        return ds;
    }

    private void selectStep(final String singleStep) throws Exception {
        UniBasicBreSingelStepEnum sse;
        // Empty entries map to DEFAULT; other entries are trimmed before the lookup through
        // EnumUtilities.getEnum.
        if (singleStep.isEmpty()) {
            sse = UniBasicBreSingelStepEnum.DEFAULT;
        } else {
            sse = UniBasicBreSingelStepEnum.DEFAULT.getEnum(singleStep.trim());
        }
        switch (sse) {
            case GET_SOURCES: {
                getSources();
                break;
            }
            case PREPROCESS: {
                preprocess();
                break;
            }
            case TOKENIZE: {
                tokenize();
                break;
            }
            // STRUCTURE sets up the shared vertex graphs first, because structure passes both
            // vertex fields. It does not rerun tokenize, so it reads whatever an earlier TOKENIZE
            // run left at TARGET_UNIBASIC_TOKENIZE.
            case STRUCTURE: {
                setupGlobalGraphs();
                structure();
                break;
            }
            // CALL_GRAPH and GENERATE_PYTHON read TARGET_UNIBASIC_STRUCTURE without running
            // structure first, and CALL_GRAPH does not set up the shared graphs.
            case CALL_GRAPH: {
                callGraph();
                break;
            }
            case GENERATE_PYTHON: {
                generatePython();
                break;
            }
            // DEFAULT runs the whole pipeline, and so does every constant without its own case,
            // including HEADER_SCAN and CLONE_DETECTION.
            case DEFAULT:
            default: {
                processUnibasic();
                break;
            }
        }
    }

    /**
     * Runs VertexSharedGraphImpl twice, once for the main-name vertex field and once for the
     * CRUD-name field, each time with overwrite false and memory-db true. structure later passes
     * both fields, and callGraph passes the main one.
     */
    private void setupGlobalGraphs() throws Exception {
        runTask(VertexSharedGraphImpl.class, new LocalParameterList() {
            @Override
            public void addLocalPrameters(final LocalParameters lparms) {
                lparms.addParm("vertex-field", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.VERTEX_FIELD_MAIN_NAME));
                lparms.addParm("overwrite", "false");
                lparms.addParm("memory-db", "true");
            }
        });
        runTask(VertexSharedGraphImpl.class, new LocalParameterList() {
            @Override
            public void addLocalPrameters(final LocalParameters lparms) {
                lparms.addParm("vertex-field", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.VERTEX_FIELD_CRUD_NAME));
                lparms.addParm("overwrite", "false");
                lparms.addParm("memory-db", "true");
            }
        });
    }

    /**
     * The order follows the data. getSources fills TARGET_UNIBASIC for preprocess, and tokenize
     * writes TARGET_UNIBASIC_TOKENIZE for structure. structure then writes
     * TARGET_UNIBASIC_STRUCTURE and the external-calls RDF that callGraph and generatePython read.
     * setupGlobalGraphs runs here and again inside tokenize, both times with overwrite false, and
     * preprocess runs only inside tokenize.
     */
    private void processUnibasic() throws Exception {
        getSources();
        setupGlobalGraphs();
        tokenize();
        structure();
        callGraph();
        generatePython();
    }

    /**
     * Passes one source path and three numbered targets. Of these, only target-content-1
     * (TARGET_UNIBASIC) is read by a later step in this class, namely preprocess.
     */
    private void getSources() {
        runTask(UnibasicRetriveSourceImpl.class, new LocalParameterList() {
            @Override
            public void addLocalPrameters(final LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.SOURCE_UNIBASIC));
                lparms.addParm("target-content-1", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC));
                lparms.addParm("target-content-2", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_SCRIPT));
                lparms.addParm("target-content-3", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_BINARY));
            }
        });
    }

    /**
     * Reads the structure output together with the comments path written by preprocess, and writes
     * to TARGET_UNIBASIC_PYTHON.
     */
    private void generatePython() {
        runTask(GeneratePythonImpl.class, new LocalParameterList() {
            @Override
            public void addLocalPrameters(final LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_STRUCTURE));
                lparms.addParm("target-path", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_PYTHON));
                lparms.addParm("source-comments", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_COMMENTS));
            }
        });
    }

    /**
     * Tokenize to create line number record for mapping error processing
     *
     * @throws Exception
     */
    public void tokenize() throws Exception {
        // Graph setup and preprocess run first, so selecting TOKENIZE alone also rewrites
        // TARGET_UNIBASIC_PREPROCESS and TARGET_UNIBASIC_COMMENTS from TARGET_UNIBASIC.
        setupGlobalGraphs();
        preprocess();

        // Tokenizing writes to an intermediate path, TARGET_UNIBASIC_TOKENIZE_NO_LINE_COUNT. The
        // AddLineNumbersImpl run that follows reads that path and writes TARGET_UNIBASIC_TOKENIZE,
        // so the two runs must stay in this order.
        runTask(UnibasicTokenizeImpl.class, new LocalParameterList() {
            @Override
            public void addLocalPrameters(final LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_PREPROCESS));
                lparms.addParm("target-path", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_TOKENIZE_NO_LINE_COUNT));
            }
        });
        runTask(AddLineNumbersImpl.class, new LocalParameterList() {
            @Override
            public void addLocalPrameters(final LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_TOKENIZE_NO_LINE_COUNT));
                lparms.addParm("target-path", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_TOKENIZE));
            }
        });
    }

    public void preprocess() {
        // Writes both the preprocessed source and the comments path; structure and generatePython
        // later read those comments as source-comments.
        runTask(UnibasicPreprocessImpl.class, new LocalParameterList() {
            @Override
            public void addLocalPrameters(final LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC));
                lparms.addParm("target-path", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_PREPROCESS));
                lparms.addParm("target-comments", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_COMMENTS));
            }
        });
    }

    public void callGraph() {
        // The external-calls RDF is passed as both source-rdf and target-rdf: structure writes it
        // as target-rdf-2, and this run reads that path and names the same path as its target.
        runTask(UnibasicCallGraphImpl.class, new LocalParameterList() {
            @Override
            public void addLocalPrameters(final LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_STRUCTURE));
                lparms.addParm("source-rdf", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_EXTERNAL_CALLS_RDF));
                lparms.addParm("target-graphml", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_EXTERNAL_CALLS_GRAPHML));
                lparms.addParm("target-rdf", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_EXTERNAL_CALLS_RDF));
                lparms.addParm("vertex-field", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.VERTEX_FIELD_MAIN_NAME));
            }
        });
    }

    public void structure() {
        // Produces the main structure output along with errors, identifier JSON, call GraphML and
        // RDF, the external-calls RDF and three XLSX reports. Its tokenized source and comments
        // inputs come from earlier steps; SOURCE_FILE_STRUCTURE_TEXT is the only input that no
        // step in this class writes.
        runTask(UnibasicStructureImpl.class, new LocalParameterList() {
            @Override
            public void addLocalPrameters(final LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_TOKENIZE));
                lparms.addParm("source-comments", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_COMMENTS));
                lparms.addParm("source-text", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.SOURCE_FILE_STRUCTURE_TEXT));
                lparms.addParm("target-path", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_STRUCTURE));
                lparms.addParm("target-errors", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_STRUCTURE_ERROR_PATH));
                lparms.addParm("target-json-1", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_STRUCTURE_IDENTIFIERS_JSON));
                lparms.addParm("target-graphml-1", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_STRUCTURE_CALLS_GRAPHML));
                lparms.addParm("target-rdf-1", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_STRUCTURE_CALLS_RDF));
                lparms.addParm("target-rdf-2", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_EXTERNAL_CALLS_RDF));
                lparms.addParm("target-xlsx-1", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_METRICS_XLSX));
                lparms.addParm("target-xlsx-2", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_MODULE_CRUD_XLSX));
                lparms.addParm("target-xlsx-3",uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.TARGET_UNIBASIC_TABLE_CRUD_XLSX));
                lparms.addParm("vertex-field", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.VERTEX_FIELD_MAIN_NAME));
                lparms.addParm("vertex-field-crud", uparms.getValue(UnibasicBreParameters.UnibasicBreEnum.VERTEX_FIELD_CRUD_NAME));
            }
        });
    }
}
