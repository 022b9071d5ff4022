/*
 * Merges the per-file function scope maps read from the "source-path" JSON into one map, written
 * as formatted JSON after the last file. Both fields persist across calls, so one instance must
 * see every file, and isLastFile triggers the final step. For non-external scopes, the first one
 * seen for a key is kept. External scopes only fill keys that no non-external scope defines.
 * Before writing, validateRcg pads callee parameter lists so that call argument indices have
 * matching parameters.
 */
package com.midadex.lang.java.task.impl;

import com.ibm.quantumsafe.sca.reporting.qs.QsArguements;
import com.ibm.quantumsafe.sca.reporting.qs.QsCall;
import com.ibm.quantumsafe.sca.reporting.qs.QsFunctions;
import com.ibm.quantumsafe.sca.reporting.qs.QsParameter;
import com.ibm.quantumsafe.sca.reporting.qs.QsScope;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MergeImplementedMethodsImpl implements IStandaloneTask, CoreConstants {

	/**
	 * Non-external scopes by key, gathered across files; later duplicates are logged and ignored.
	 */
	final QsFunctions qsFunctionsGlobal;
	/**
	 * External scopes by key; a later file's external scope replaces an earlier one under the same
	 * key.
	 */
	final Map<String, QsScope> mapExternal;

	public MergeImplementedMethodsImpl() {
		qsFunctionsGlobal = new QsFunctions();
		mapExternal = new HashMap<>();
	}

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		QsFunctions rcg = support.getOrCreateSupplementalJsonSource("source-path", QsFunctions.class);

		String fileName = support.getFileName() ;		
		for (String key : rcg.keySet()) {
			QsScope scope = rcg.get(key);
			support.showDebug("External Flag " + key, scope.getExternal());
			if (!scope.getExternal()) {
				if (qsFunctionsGlobal.containsKey(key)) {
					support.showDebug("Duplicate key " + key, fileName);
				} else {
					support.showDebug("Merging into Global " + key, fileName);
					qsFunctionsGlobal.put(key, scope);
				}
			} else {
				support.showDebug("Adding to Empty " + key, fileName);
				mapExternal.put(key, scope);
			}
		}

		// Externals are merged only now, after every file. A non-external definition in any file,
		// even a later one, therefore takes precedence.
		if (support.isLastFile()) {
			for (String key : mapExternal.keySet()) {
				if (!qsFunctionsGlobal.containsKey(key)) {
					support.showDebug("Merging Empty " + key, fileName);
					qsFunctionsGlobal.put(key, mapExternal.get(key));
				}
			}

			validateRcg(qsFunctionsGlobal, support);

			// -----Write it to File
			PrintWriter out = support.getPrintWriter();
			out.print(GsonHelper.toJsonFormatted(qsFunctionsGlobal));
			support.flushAndClose(out) ;
		}
		return new TaskStatus();
	}

	/**
	 * Looks up the callee scope of every call by its target id; missing targets are reported and
	 * skipped. If the callee lists fewer parameters than the call passes arguments, each argument
	 * index not yet present is appended as a bare parameter to the list from getParameters.
	 * Example: parameter indices {0} and argument pIndex 0, 1, 2 give sizes 1 < 3, so parameters 1
	 * and 2 are added. Lists of equal or greater size are left alone.
	 */
	private void validateRcg(QsFunctions rcg, ITaskSupport support) {

		for (String key : rcg.keySet()) {
			QsScope qs = rcg.get(key);
			for (QsCall qsCall : qs.getCalls()) {
				String idTarget = qsCall.getTarget();

				QsScope qsTarget = rcg.get(idTarget);
				if (qsTarget == null) {
					support.showError("No Target Signature defined", idTarget);
					continue;
				}
				List<QsParameter> parameters = qsTarget.getParameters();
				List<QsArguements> arguements = qsCall.getArguments();

				if ( parameters.size() < arguements.size() ) {
					for( QsArguements qsa : arguements ) {
						int indexArg = qsa.getpIndex() ;
						// Mutable flag set when some parameter already carries this argument's
						// index.
						ContentContainer<Boolean> ccContains = new ContentContainer<Boolean>(false);
						for( QsParameter qsp : parameters ) {
							if( qsp.getIndex() == indexArg ) {
								ccContains.setValue(true);
								break ;
							}
						}
						if( ! ccContains.getValue() ) {
							QsParameter param = new QsParameter() ;
							param.setIndex(indexArg);
							parameters.add(param) ;
						}
					}					
				}		
			}
		}

	}

	// ======================================================================================================
	// CommandLineToolsMetaData
	// ======================================================================================================
	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
