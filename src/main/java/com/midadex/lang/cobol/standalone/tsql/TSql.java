/*
 * Runs the T-SQL steps as one standalone task: main builds the task from the command-line
 * arguments and executes it, execute logs the user parameters and calls runParser, and runParser
 * chains three tasks in a fixed order. Each task's target path is the next task's source path, so
 * preprocess output under TARGET_PREPROCESS feeds tokenizing, and tokenizer output under
 * TARGET_TOKENIZE feeds structuring.
 */
package com.midadex.lang.cobol.standalone.tsql;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.cobol.standalone.tsql.TSqlParameters.TSqlEnum;
import com.midadex.lang.tsql.task.impl.TsqlPreprocessImpl;
import com.midadex.lang.tsql.task.impl.TsqlStructureImpl;
import com.midadex.lang.tsql.task.impl.TsqlTokenizeImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Run the T-SQL preprocess, tokenize and structure steps.
 */
public class TSql extends StandaloneTask<TSqlParameters.TSqlEnum> implements CoreConstants {

    public TSql(final ConfigContainer cc) throws FileNotFoundException, IOException {

        super(TSqlParameters.TSqlEnum.class, cc, new TSqlParameters());
    }

    /**
     * Create an instance and then execute it.
     * 
     * @param args
     *            collection of strings that can define parameter locations, etc
     * @throws Exception
     */
    public static void main(final String[] args) throws Exception {

        TSql process = new TSql(new ConfigContainer(args));
        process.execute();
    }

    @Override
    public DriverStatus execute() throws Exception {

        DriverStatus ds = getDriverStatus();

        // Prints every user parameter as formatted JSON before any task runs, so the log shows the
        // paths each step was given.
        CoreLogger.println(GsonHelper.toJsonFormatted(uparms));
        runParser();

        return ds;
    }

    /**
     * The three runTask calls must keep this order, because each later step reads the directory
     * the step before it wrote.
     */
    public void runParser() throws Exception {

        runTask(TsqlPreprocessImpl.class, new LocalParameterList() {
            public void addLocalPrameters(LocalParameters lparms) {

                // Raw input comes from the key named SOURCE_EGL.
                lparms.addParm("source-path", uparms.getValue(TSqlEnum.SOURCE_EGL));
                lparms.addParm("target-path", uparms.getValue(TSqlEnum.TARGET_PREPROCESS));
            }

        });

        runTask(TsqlTokenizeImpl.class, new LocalParameterList() {
            public void addLocalPrameters(LocalParameters lparms) {

                lparms.addParm("source-path", uparms.getValue(TSqlEnum.TARGET_PREPROCESS));
                lparms.addParm("target-path", uparms.getValue(TSqlEnum.TARGET_TOKENIZE));
            }

        });

        // The last step writes two outputs from the tokens: an AST under TARGET_STRUCTURE_AST and
        // a logic graph in GraphML.
        runTask(TsqlStructureImpl.class, new LocalParameterList() {
            public void addLocalPrameters(LocalParameters lparms) {

                lparms.addParm("source-path", uparms.getValue(TSqlEnum.TARGET_TOKENIZE));
                lparms.addParm("target-path", uparms.getValue(TSqlEnum.TARGET_STRUCTURE_AST));
                lparms.addParm("target-graphml", uparms.getValue(TSqlEnum.TARGET_STRUCTURE_LOGIC_GRAPHML));
            }

        });

    }

}
