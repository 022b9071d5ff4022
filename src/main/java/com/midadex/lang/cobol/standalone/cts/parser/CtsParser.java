/*
 * Runs a four-step CTS processing chain as one standalone task. main builds the task from
 * command-line arguments and calls execute, which logs the parameters and then calls runTask for
 * an element description map, a rule literal map, a literal parser and a rule parser, in that
 * order. Each step gets its input and output paths as named local parameters read from uparms with
 * CtsParserEnum keys. Both parser steps read the map steps' target paths as their global JSON
 * sources, so the chain relies on this call order.
 */
package com.midadex.lang.cobol.standalone.cts.parser;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.cobol.standalone.cts.parser.CtsParserParameters.CtsParserEnum;
import com.midadex.lang.cts.task.impl.CtsElementDescriptionMapImpl;
import com.midadex.lang.cts.task.impl.CtsLiteralParserImpl;
import com.midadex.lang.cts.task.impl.CtsRuleLiteralMapImpl;
import com.midadex.lang.cts.task.impl.CtsRuleParserImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

public class CtsParser extends StandaloneTask<CtsParserParameters.CtsParserEnum> implements CoreConstants {
	
	/**
	 * Passes the enum class, the configuration and a fresh CtsParserParameters to StandaloneTask;
	 * execute later reads every path from uparms with CtsParserEnum keys.
	 */
	public CtsParser(ConfigContainer cc) throws FileNotFoundException, IOException {
		super(CtsParserParameters.CtsParserEnum.class, cc, new CtsParserParameters());
	}
	
	/**
	 * The DriverStatus that execute returns is discarded here, and an exception from construction
	 * or from any step propagates out of main.
	 */
	public static void main(String[] args) throws Exception {
		CtsParser process = new CtsParser(new ConfigContainer(args));
		process.execute();
	}
	
	public DriverStatus execute() throws Exception {
		// The status is fetched before any step runs and is returned unchanged at the end; nothing
		// in this method sets it.
		final DriverStatus ds = getDriverStatus();
		// Logs every parameter value as formatted JSON before the first step, so the log records
		// which paths this run used.
		CoreLogger.println(GsonHelper.toJsonFormatted(uparms));
		// build the element description map
		runTask(CtsElementDescriptionMapImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				// The target path set on the next line is read again by both parser steps as
				// source-global-json-1, so the two uses must keep the same key.
				lparms.addParm("source-path", uparms.getValue(CtsParserEnum.CTS_ELEMENT_DESCRIPTION_MAP_SOURCE));
				lparms.addParm("target-path", uparms.getValue(CtsParserEnum.CTS_ELEMENT_DESCRIPTION_MAP_TARGET));
			}
		});
		// build the rule literal map
		runTask(CtsRuleLiteralMapImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				// The target path set on the next line becomes source-global-json-2 for both
				// parser steps.
				lparms.addParm("source-path", uparms.getValue(CtsParserEnum.CTS_RULE_LITERAL_MAP_SOURCE));
				lparms.addParm("target-path", uparms.getValue(CtsParserEnum.CTS_RULE_LITERAL_MAP_TARGET));
			}
		});
		// parse literals, using the outputs of both map phases
		runTask(CtsLiteralParserImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(CtsParserEnum.CTS_LITERAL_PARSER_SOURCE));
				lparms.addParm("target-path", uparms.getValue(CtsParserEnum.CTS_LITERAL_PARSER_TARGET));
				// Same key as the first step's target-path, so the literal parser reads the
				// element description map that the first step wrote.
				lparms.addParm("source-global-json-1", uparms.getValue(CtsParserEnum.CTS_ELEMENT_DESCRIPTION_MAP_TARGET));
				// Same key as the second step's target-path, so the rule literal map is an input
				// here.
				lparms.addParm("source-global-json-2", uparms.getValue(CtsParserEnum.CTS_RULE_LITERAL_MAP_TARGET));
				lparms.addParm("source-json-3", uparms.getValue(CtsParserEnum.CTS_LITERAL_PARSER_JSON_TARGET));
				lparms.addParm("target-text", uparms.getValue(CtsParserEnum.CTS_LITERAL_PARSER_TEXT_TARGET));
				lparms.addParm("target-csv-1", uparms.getValue(CtsParserEnum.CTS_LITERAL_PARSER_CSV_TARGET_1));
				lparms.addParm("target-csv-2", uparms.getValue(CtsParserEnum.CTS_LITERAL_PARSER_CSV_TARGET_2));
				lparms.addParm("target-csv-3", uparms.getValue(CtsParserEnum.CTS_LITERAL_PARSER_CSV_TARGET_3));
				lparms.addParm("target-json-1", uparms.getValue(CtsParserEnum.CTS_LITERAL_PARSER_JSON_TARGET));
				// This uses the rule parser's catalog key, so the literal parser and the rule
				// parser write target-json-2 to the same path.
				lparms.addParm("target-json-2", uparms.getValue(CtsParserEnum.CTS_RULE_PARSER_CATALOG_JSON_TARGET));
				lparms.addParm("target-html", uparms.getValue(CtsParserEnum.CTS_LITERAL_PARSER_HTML_TARGET));
				lparms.addParm("target-graphml", uparms.getValue(CtsParserEnum.CTS_LITERAL_PARSER_GRAPHML_TARGET));
			}
		});
		// parse rules, using the outputs of the map phases and the literal parser's JSON
		runTask(CtsRuleParserImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", uparms.getValue(CtsParserEnum.CTS_RULE_PARSER_SOURCE));
				lparms.addParm("target-path", uparms.getValue(CtsParserEnum.CTS_RULE_PARSER_TARGET));
				lparms.addParm("source-global-json-1", uparms.getValue(CtsParserEnum.CTS_ELEMENT_DESCRIPTION_MAP_TARGET));
				lparms.addParm("source-global-json-2", uparms.getValue(CtsParserEnum.CTS_RULE_LITERAL_MAP_TARGET));
				// The literal parser's JSON target is an input here as source-json-3, which is why
				// this step comes after the literal parser.
				lparms.addParm("source-json-3", uparms.getValue(CtsParserEnum.CTS_LITERAL_PARSER_JSON_TARGET));
				lparms.addParm("target-text", uparms.getValue(CtsParserEnum.CTS_RULE_PARSER_TEXT_TARGET));
				lparms.addParm("target-csv-1", uparms.getValue(CtsParserEnum.CTS_RULE_PARSER_CSV_TARGET_1));
				lparms.addParm("target-csv-2", uparms.getValue(CtsParserEnum.CTS_RULE_PARSER_CSV_TARGET_2));
				lparms.addParm("target-csv-3", uparms.getValue(CtsParserEnum.CTS_RULE_PARSER_CSV_TARGET_3));
				lparms.addParm("target-json-1", uparms.getValue(CtsParserEnum.CTS_RULE_PARSER_JSON_TARGET));
				lparms.addParm("target-json-2", uparms.getValue(CtsParserEnum.CTS_RULE_PARSER_CATALOG_JSON_TARGET));
				lparms.addParm("target-html", uparms.getValue(CtsParserEnum.CTS_RULE_PARSER_HTML_TARGET));
				lparms.addParm("target-graphml", uparms.getValue(CtsParserEnum.CTS_RULE_PARSER_GRAPHML_TARGET));
			}
		});
		return ds;
	}
}
