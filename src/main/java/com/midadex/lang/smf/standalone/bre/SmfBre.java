/*
 * Runs the SMF batch pipeline as a standalone task. main builds a ConfigContainer from the
 * command-line arguments, and execute splits the run-single-step parameter on commas and hands
 * each entry to selectStep. Each step calls runTask with a task class and an anonymous
 * LocalParameterList that copies paths from uparms into named local parameters. The steps share
 * files through those paths: loadTemplates writes the template JSON and loadScheduler writes the
 * scheduler RDF, and scanSmf then reads both, so the full run keeps that order.
 */
package com.midadex.lang.smf.standalone.bre;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.smf.tng.scan.ScanSmfImpl;
import com.midadex.lang.smf.tng.scan.SchedulerScanImpl;
import com.midadex.lang.smf.tng.scan.task.impl.LoadTemplateImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * SMF project.
 * <br>
 * BRE (BATCH Runner)
 * <br><br>
 */
public class SmfBre extends StandaloneTask<SmfBreParameters.SmfBreEnum> implements CoreConstants {
    /**
     * Hands StandaloneTask the parameter enum class, the parsed configuration and a new
     * SmfBreParameters that supplies the default paths.
     */
    public SmfBre(ConfigContainer cc) throws FileNotFoundException, IOException {
        super(SmfBreParameters.SmfBreEnum.class,cc, new SmfBreParameters());
    }

    public static void main(String[] args) throws Exception {
        // The DriverStatus returned by execute is not used here.
        SmfBre process = new SmfBre(new ConfigContainer(args));
        process.execute();
    }

    @Override
    public DriverStatus execute() throws Exception {
        // ds is fetched before any step runs and returned as is; this method does not change it
        // itself.
        DriverStatus ds = getDriverStatus();

        String singleStepList = uparms.getValue(SmfBreParameters.SmfBreEnum.PARAMETER_RUN_SINGLE_STEP);
        // Example: "LOAD_TEMPLATES,SCAN_SMF" runs those two steps in that order. ",SCAN_SMF"
        // yields an empty first entry, which selectStep treats as DEFAULT, so the full pipeline
        // runs before SCAN_SMF runs again. String.split drops trailing empty entries, so
        // "SCAN_SMF," runs SCAN_SMF once.
        if(singleStepList.contains(",")) {
            for(String singleStep : singleStepList.split(",")) {
                selectStep(singleStep);
            }
          } else {
                selectStep(singleStepList);
            }
        return ds;
    }

    private void selectStep(final String singleStep) throws Exception {
        SmfBreSingelStepEnum sse;
        // An empty entry selects DEFAULT. Other entries are trimmed before the EnumUtilities
        // lookup, so the " SCAN_SMF" taken from "LOAD_TEMPLATES, SCAN_SMF" still matches.
        if(singleStep.isEmpty()) {
            sse = SmfBreSingelStepEnum.DEFAULT;
        } else {
            sse =  SmfBreSingelStepEnum.DEFAULT.getEnum(singleStep.trim());
        }
        switch (sse) {
            case LOAD_TEMPLATES: {
                loadTemplates();
                break;
            }
            case SCAN_SMF: {
                scanSmf();
                break;
            }
            case LOAD_SCHEDULER: {
                loadScheduler();
                break;
            }
            // DEFAULT and any other constant run all three steps. scanSmf comes last because it
            // reads TARGET_TEMPLATE_JSON and TARGET_SCHEDULER_RDF, which the first two steps
            // write.
            case DEFAULT:
            default: {
                loadTemplates();
                loadScheduler();
                scanSmf();
                break;
            }
        }
    }

    /**
     * Create scheduler for predecessor and successor
     */
    private void loadScheduler() {
        // There are two SchedulerScanImpl runs, predecessor first and successor second. Both pass
        // the same GraphML and RDF targets and differ only in the source CSV path and the
        // parameter-direction value.
        runTask(SchedulerScanImpl.class, new LocalParameterList() {
            @Override
            public void addLocalPrameters(final LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(SmfBreParameters.SmfBreEnum.SOURCE_SCHEDULER_PREDECESSOR));
                lparms.addParm("target-path", uparms.getValue(SmfBreParameters.SmfBreEnum.TARGET_SCHEDULER_GRAPHML));
                lparms.addParm("target-rdf", uparms.getValue(SmfBreParameters.SmfBreEnum.TARGET_SCHEDULER_RDF));
                lparms.addParm("parameter-direction", "predecessor");
            }
        });

        runTask(SchedulerScanImpl.class, new LocalParameterList() {
            @Override
            public void addLocalPrameters(final LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(SmfBreParameters.SmfBreEnum.SOURCE_SCHEDULER_SUCCESSOR));
                lparms.addParm("target-path", uparms.getValue(SmfBreParameters.SmfBreEnum.TARGET_SCHEDULER_GRAPHML));
                lparms.addParm("target-rdf", uparms.getValue(SmfBreParameters.SmfBreEnum.TARGET_SCHEDULER_RDF));
                lparms.addParm("parameter-direction", "successor");
            }
        });
    }

    /**
     * Main SMF processing
     * @throws Exception
     */
    public void scanSmf() throws Exception {
        // Combines the SMF binaries with three other inputs: the template JSON from loadTemplates,
        // the scheduler RDF from loadScheduler and the report field list. Its outputs are the
        // time-annotated scheduler RDF and GraphML, the text and XLSX analyses and the job start
        // JSON.
        runTask(ScanSmfImpl.class, new LocalParameterList() {
            @Override
            public void addLocalPrameters(final LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(SmfBreParameters.SmfBreEnum.SOURCE_SMF_FILES));
                lparms.addParm("source-json", uparms.getValue(SmfBreParameters.SmfBreEnum.TARGET_TEMPLATE_JSON));
                lparms.addParm("source-text", uparms.getValue(SmfBreParameters.SmfBreEnum.SOURCE_REPORT_FIELDS_TXT));
                lparms.addParm("source-rdf", uparms.getValue(SmfBreParameters.SmfBreEnum.TARGET_SCHEDULER_RDF));
                lparms.addParm("target-rdf", uparms.getValue(SmfBreParameters.SmfBreEnum.TARGET_SCHEDULER_WITH_TIME_RDF));
                lparms.addParm("target-graphml", uparms.getValue(SmfBreParameters.SmfBreEnum.TARGET_SCHEDULER_WITH_TIME_GRAPHML));
                lparms.addParm("target-path", uparms.getValue(SmfBreParameters.SmfBreEnum.TARGET_SMF_ANALYSIS_TXT));
                lparms.addParm("target-xlsx", uparms.getValue(SmfBreParameters.SmfBreEnum.TARGET_SMF_ANALYSIS_XLSX));
                lparms.addParm("target-json", uparms.getValue(SmfBreParameters.SmfBreEnum.TARGET_SMF_JOB_START_JSON));
            }
        });
    }

    /**
     * Convert text based templates to json
     * @throws Exception
     */
    public void loadTemplates() throws Exception {
        // target-path here is the same TARGET_TEMPLATE_JSON value that scanSmf passes as
        // source-json.
        runTask(LoadTemplateImpl.class, new LocalParameterList() {
            @Override
            public void addLocalPrameters(final LocalParameters lparms) {
                lparms.addParm("source-path", uparms.getValue(SmfBreParameters.SmfBreEnum.SOURCE_TEMPLATES));
                lparms.addParm("target-path", uparms.getValue(SmfBreParameters.SmfBreEnum.TARGET_TEMPLATE_JSON));
            }
        });
    }
}
