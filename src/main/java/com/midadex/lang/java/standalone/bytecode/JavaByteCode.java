/*
 * Runs a fixed Java pipeline from the command line. It sets up a shared vertex graph, tokenizes
 * Java source, and builds ASTs with their JSON, GraphML and pseudo-code outputs from the tokens.
 * It then captures classes and packages from those ASTs. Each stage is started by runTask with an
 * anonymous LocalParameterList that maps named task parameters to values read from uparms, keyed
 * by JavaBreEnum. The stages run in sequence, and each later stage reads a path an earlier one
 * wrote, so their order carries the data.
 */
package com.midadex.lang.java.standalone.bytecode;

import com.ibm.quantumsafe.sca.java.task.impl.JavaTokenizeImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.refactor.VertexSharedGraphImpl;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.java.standalone.bre.JavaBreParameters.JavaBreEnum;
import com.midadex.lang.java.task.impl.CaptureClassAndPackagesImpl;
import com.midadex.lang.java.task.impl.JavaASTBuilderImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

public class JavaByteCode extends StandaloneTask<JavaBreEnum> implements CoreConstants {

	public JavaByteCode(ConfigContainer cc) throws FileNotFoundException, IOException {
		super(JavaBreEnum.class, cc, new JavaBytecodeParameters());
	}

	public static void main(String[] args) throws Exception {
		// The ConfigContainer is built from the raw command-line arguments, and the DriverStatus
		// that execute returns is dropped here.
		JavaByteCode process = new JavaByteCode(new ConfigContainer(args));
		process.execute();
	}

	@Override
	public DriverStatus execute() throws Exception {
		DriverStatus ds = getDriverStatus();
		// Logs the whole parameter set as formatted JSON before any task runs, so a run's inputs
		// are in the log even when a later stage fails.
		CoreLogger.println(GsonHelper.toJsonFormatted(uparms));
		
		{
			// Runs before any parsing stage. vertex-field and memory-db come from uparms, while
			// overwrite is always passed as the string false.
			runTask(VertexSharedGraphImpl.class, new LocalParameterList() {
				@Override public void addLocalPrameters(LocalParameters lparms) {
					lparms.addParm("vertex-field", uparms.getValue(JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
					lparms.addParm("overwrite", "false");
					lparms.addParm("memory-db", uparms.getValue(JavaBreEnum.PARAMETER_MEMORY_DB));
				}
			});

		}
		
		// Reads JAVA_SOURCE and writes to TARGET_TOKENIZE_AST, the path the AST builder reads
		// next.
		runTask(JavaTokenizeImpl.class, new LocalParameterList() {
			@Override public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreEnum.JAVA_SOURCE));
				lparms.addParm("target-path", uparms.getValue(JavaBreEnum.TARGET_TOKENIZE_AST));
			}
		});
		
		// Writes the structure AST to TARGET_STRUCTURE_AST along with three side outputs. Of
		// these, only the structure AST path is read again, by the capture step below.
		runTask(JavaASTBuilderImpl.class, new LocalParameterList() {
			@Override public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreEnum.TARGET_TOKENIZE_AST));
				lparms.addParm("target-path", uparms.getValue(JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("target-json-1", uparms.getValue(JavaBreEnum.STRUCTURE_IDENTIFIERS_JSON_TARGET));
				lparms.addParm("target-graphml", uparms.getValue(JavaBreEnum.TARGET_STRUCTURE_LOCAL_DATA_DEPENDENCIES_GRAPHML));
				lparms.addParm("target-pseudo-code", uparms.getValue(JavaBreEnum.STRUCTURE_CALLS_PSEUDO_CODE_TARGET));

			}
		});
		
		// Reads the AST that the builder writes, as JavaBre's classAndPackage does, and writes its
		// resolved form over the tokens, which are no longer read.
		runTask(CaptureClassAndPackagesImpl.class, new LocalParameterList() {
			@Override public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(JavaBreEnum.TARGET_STRUCTURE_AST));
				lparms.addParm("target-path", uparms.getValue(JavaBreEnum.TARGET_TOKENIZE_AST));
				// Gets the same VERTEX_FIELD_MAIN_NAME value that the shared-graph step was given.
				lparms.addParm("vertex-field", uparms.getValue(JavaBreEnum.VERTEX_FIELD_MAIN_NAME));
			}
		});
		
		// ds is fetched at the start and returned as is; nothing in this method changes it.
		return ds;
	}
}
