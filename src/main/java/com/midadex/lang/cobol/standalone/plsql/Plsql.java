/*
 * Runs a PL/SQL processing pipeline as a standalone command-line task. main builds a
 * ConfigContainer from the arguments, and the constructor hands it and a new PlsqlParameters to
 * StandaloneTask. execute logs the user parameters and then calls runParser, which runs four tasks
 * in a fixed order: preprocess, tokenize, re-tokenize and structure. Each task reads from the path
 * the previous task was given as its target, so the parameter values chain the steps together.
 */
package com.midadex.lang.cobol.standalone.plsql;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.plsql.task.impl.PlsqlStructureImpl;
import com.midadex.lang.plsql.task.impl.PreprocessImpl;
import com.midadex.lang.plsql.task.impl.ReTokenizeImpl;
import com.midadex.lang.plsql.task.impl.TokenizeImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Plsql extends StandaloneTask<PlsqlParameters.PlsqlEnum>
		implements CoreConstants {

	public Plsql (ConfigContainer cc)
			throws FileNotFoundException, IOException {
		// Gives the base class the key enum and a new PlsqlParameters, whose constructor fills in
		// the default path patterns.
		super (PlsqlParameters.PlsqlEnum.class, cc, new PlsqlParameters ());
	}

	public static void main (String[] args) throws Exception {
		Plsql process = new Plsql (new ConfigContainer (args));
		process.execute ();
	}

	@Override
	public DriverStatus execute ()
			throws Exception {
		DriverStatus ds = this.getDriverStatus ();
		// Prints the user parameter values as formatted JSON before any task starts, so the log
		// shows which paths the run used.
		CoreLogger.println (GsonHelper.toJsonFormatted (uparms));
		runParser ();
		return ds;
	}

	public void runParser ()
			throws Exception {
		// Step order matters: TokenizeImpl reads TARGET_PREPROCESS, which this step is given as
		// its target, so reordering or dropping a step breaks the chain.
		runTask (PreprocessImpl.class, new LocalParameterList () {
			@Override
			public void addLocalPrameters (LocalParameters lparms) {
				lparms.addParm ("source-path", uparms.getValue (
						PlsqlParameters.PlsqlEnum.SOURCE_PLSQL));
				lparms.addParm ("target-path", uparms.getValue (
						PlsqlParameters.PlsqlEnum.TARGET_PREPROCESS));
			}
		});

		runTask (TokenizeImpl.class, new LocalParameterList () {
			@Override
			public void addLocalPrameters (LocalParameters lparms) {
				lparms.addParm ("source-path", uparms.getValue (
						PlsqlParameters.PlsqlEnum.TARGET_PREPROCESS));
				lparms.addParm ("target-path", uparms.getValue (
						PlsqlParameters.PlsqlEnum.TARGET_TOKENIZE));
			}
		});

		// Besides the path the next step reads, this step gets a second target, target-json, whose
		// default pattern ends in .json.
		runTask (ReTokenizeImpl.class, new LocalParameterList () {
			@Override
			public void addLocalPrameters (LocalParameters lparms) {
				lparms.addParm ("source-path", uparms.getValue (
						PlsqlParameters.PlsqlEnum.TARGET_TOKENIZE));
				lparms.addParm ("target-path", uparms.getValue (
						PlsqlParameters.PlsqlEnum.TARGET_RE_TOKENIZE));
				lparms.addParm ("target-json", uparms.getValue (
						PlsqlParameters.PlsqlEnum.TARGET_RE_TOKENIZE_JSON));
			}
		});
		
		// Last step: it reads the re-tokenized output and gets two targets, one for the structure
		// AST and a separate one for errors.
		runTask (PlsqlStructureImpl.class, new LocalParameterList () {
			@Override
			public void addLocalPrameters (LocalParameters lparms) {
				lparms.addParm ("source-path", uparms.getValue (
						PlsqlParameters.PlsqlEnum.TARGET_RE_TOKENIZE));
				lparms.addParm ("target-path", uparms.getValue (
						PlsqlParameters.PlsqlEnum.TARGET_STRUCTURE_AST));
				lparms.addParm ("target-errors", uparms.getValue (
						PlsqlParameters.PlsqlEnum.TARGET_STRUCTURE_AST_ERRORS));
			}
		});
	}
}
