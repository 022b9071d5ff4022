/*
 * Runs a fixed chain of Java, model and SQL tasks through the Chain subclass of StandaloneTask,
 * giving each task its parameters as name and value pairs, and checks what reaches the end. The
 * tasks share nothing but files below the temporary root. Each reads paths written by earlier
 * ones, so the order in execute is required. The test copies two example sources in, runs the
 * chain once and inspects the class catalog, the CBOM report, the filtered model, the extracted
 * SQL and the database RDF.
 */
package com.midadex.lang.java.standalone.bre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.ibm.quantumsafe.sca.java.task.impl.ExternalizeNestedCallsmpl;
import com.ibm.quantumsafe.sca.java.task.impl.JavaPreprocessImpl;
import com.ibm.quantumsafe.sca.java.task.impl.JavaStructureImpl;
import com.ibm.quantumsafe.sca.java.task.impl.JavaTokenizeImpl;
import com.midadex.common.legacy.tools.reports.task.impl.BuildRcgSummaryAndCBOMFromModelImpl;
import com.midadex.common.task.impl.BuildLocalClassCatalogImpl;
import com.midadex.common.task.impl.CollapseConstantsImpl;
import com.midadex.common.task.impl.CompleteDependenciesImpl;
import com.midadex.common.task.impl.IsolateDependenciesImpl;
import com.midadex.common.task.impl.JavaBuildGraphModelImpl;
import com.midadex.common.task.impl.MergeDependenciesImpl;
import com.midadex.common.task.impl.PropagateConstantsImpl;
import com.midadex.common.task.impl.RemoveNonConstantsImpl;
import com.midadex.common.task.impl.RetainFilteredImpl;
import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.token.task.impl.AddLineNumbersImpl;
import com.midadex.lang.java.task.impl.ExtractSqlImpl;
import com.midadex.lang.sql.task.impl.ModelSqlImpl;
import com.midadex.lang.sql.task.impl.SqlCRUDReport;
import com.midadex.lang.sql.task.impl.SqlExtractBreImpl;
import com.midadex.lang.sql.task.impl.SqlPreprocessImpl;
import com.midadex.lang.sql.task.impl.SqlStructureImpl;
import com.midadex.lang.sql.task.impl.SqlTokenizeImpl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JavaBre's parser, model analysis and SQL extraction (steps PARSER, PROCESS_MODEL, EXTRACT_SQL),
 * task by task with JavaBre's parameter names, while JavaBre itself waits for
 * GenerateLogicPathsImpl.
 */
class JavaBreChainTest {

	/**
	 * The single configuration key, named root, which Chain's container supplies as root=<folder>.
	 */
	enum Keys implements StandAloneEnum {
		ROOT;

		public String getName() {
			return "root";
		}
	}

	static class Chain extends StandaloneTask<Keys> {
		Chain(final String root) throws Exception {
			// Only root is configured; every other path comes from the local parameters that each
			// run call passes.
			super(Keys.class, new ConfigContainer(new String[] { "root=" + root }), HashMap::new);
		}

		/**
		 * pairs alternates name and value, so its length must be even. The anonymous
		 * LocalParameterList adds each pair to the task's LocalParameters through
		 * addLocalPrameters.
		 */
		private void run(final Class<? extends IStandaloneTask> task, final String... pairs) {
			runTask(task, new LocalParameterList() {
				@Override
				public void addLocalPrameters(final LocalParameters lparms) {
					for (int i = 0; i < pairs.length; i += 2) {
						lparms.addParm(pairs[i], pairs[i + 1]);
					}
				}
			});
		}

		@Override
		public DriverStatus execute() throws Exception {
			// Preprocess, tokenize, number lines and build structure trees. The structure XML
			// feeds both the class catalog and, later, SQL extraction.
			run(JavaPreprocessImpl.class, "source-path", "source/*.java", "target-path", "pre/*.java", "target-json", "pre/files.json");
			run(JavaTokenizeImpl.class, "source-path", "pre/*.java", "target-path", "token/*.xml");
			run(AddLineNumbersImpl.class, "source-path", "token/*.xml", "target-path", "lines/*.xml");
			run(JavaStructureImpl.class, "source-path", "lines/*.xml", "target-path", "structure/*.xml", "target-json", "structure/*.json",
				"source-json-2", "metrics/summary.json");
			run(BuildLocalClassCatalogImpl.class, "source-path", "structure/*.xml", "target-json-1", "catalog/local.json", "target-json-2", "catalog/status.json");
			// Nested calls are externalized against the local catalog before the graph model is
			// built; that model step writes combined.rdf and calls.rdf for later steps.
			run(ExternalizeNestedCallsmpl.class, "source-path", "structure/*.xml", "source-json", "catalog/local.json", "target-path", "resolved/*.xml");
			run(JavaBuildGraphModelImpl.class, "source-path", "resolved/*.xml", "target-path", "ssa/*.xml", "target-rdf-3", "model/combined.rdf", "target-rdf-2", "model/calls.rdf");
			run(MergeDependenciesImpl.class, "source-path", "model/combined.rdf", "source-json", "catalog/local.json", "target-path", "model/01.rdf");
			// The model steps pass numbered files along, 01 through 07; CompleteDependencies and
			// PropagateConstants also read combined.rdf.
			run(CompleteDependenciesImpl.class, "source-path", "model/combined.rdf", "source-rdf", "model/01.rdf", "target-rdf", "model/02.rdf");
			// The same println filter is given here, to RetainFiltered and to the report.
			run(IsolateDependenciesImpl.class, "source-path", "model/02.rdf", "target-rdf", "model/03.rdf", "parameter-filter", "println");
			run(PropagateConstantsImpl.class, "source-path", "model/03.rdf", "source-rdf", "model/combined.rdf", "target-rdf", "model/04.rdf");
			run(CollapseConstantsImpl.class, "source-path", "model/04.rdf", "target-rdf", "model/05.rdf");
			run(RemoveNonConstantsImpl.class, "source-path", "model/05.rdf", "target-rdf", "model/06.rdf");
			run(RetainFilteredImpl.class, "source-path", "model/06.rdf", "target-rdf", "model/07.rdf", "parameter-filter", "println");
			// The report reads 04.rdf, the model right after constant propagation, together with
			// the local catalog.
			run(BuildRcgSummaryAndCBOMFromModelImpl.class, "source-path", "model/04.rdf", "source-json-1", "catalog/local.json",
				"target-path", "report/rcg.json", "target-json-1", "report/cbom.json", "target-json-2", "report/dashboard.json",
				"parameter-filter", "println", "parameter-root", "shop", "parameter-external-target", "parameter-external-target");
			// SQL is extracted from the structure trees using calls.rdf, then preprocessed,
			// tokenized and structured as SQL.
			run(ExtractSqlImpl.class, "source-path", "structure/*.xml", "target-text-1", "sql/sql.txt", "target-text-2", "sql/formatted.txt",
				"source-rdf", "model/calls.rdf", "vertex-field", "main");
			run(SqlPreprocessImpl.class, "source-path", "sql/sql.txt", "target-path", "sql/pre/*.sql");
			run(SqlTokenizeImpl.class, "source-path", "sql/pre/*.sql", "target-path", "sql/token/*.xml");
			run(SqlStructureImpl.class, "source-path", "sql/token/*.xml", "target-path", "sql/ast/*.xml", "target-rdf", "sql/crud.rdf", "vertex-field", "main");
			run(SqlExtractBreImpl.class, "source-path", "sql/ast/*.xml", "target-path", "sql/bre/*.txt", "target-path-1", "sql/bre/business.txt",
				"source-rdf", "model/calls.rdf", "target-rdf", "sql/database.rdf", "vertex-field-crud", "crud");
			// Source and target are the same data-model.rdf, which SqlCRUDReport then reads as its
			// second source.
			run(ModelSqlImpl.class, "source-path", "sql/ast/*.xml", "source-rdf", "sql/data-model.rdf", "target-rdf", "sql/data-model.rdf");
			run(SqlCRUDReport.class, "source-path", "sql/ast/*.xml", "source-rdf", "model/calls.rdf", "source-rdf-2", "sql/data-model.rdf",
				"target-xlsx", "sql/crud.xlsx", "target-rdf", "sql/sql-crud.rdf");
			return getDriverStatus();
		}
	}

	@Test
	void theParsedSourcesGiveTheCatalogTheConstantsThatReachTheFilteredCallAndTheSql(@TempDir final Path root) throws Exception {
		Files.createDirectories(root.resolve("source"));
		for (final String name : new String[] { "Order.java", "OrderService.java" }) {
			Files.copy(Path.of("examples/java/src", name), root.resolve("source/" + name));
		}
		new Chain(root.toString()).execute();

		// Order.java was copied in, so shop.model.Order should be local; java.util.List has no
		// source here and should be unresolved.
		final String status = Files.readString(root.resolve("catalog/status.json"), StandardCharsets.UTF_8);
		assertTrue(status.contains("\"shop.model.Order\": \"local\"") && status.contains("\"java.util.List\": \"unresolved\""), status);
		// The first CBOM component is the println call, reached only from audit, with the SQL text
		// among the constants that reach it.
		final JsonObject component = JsonParser.parseString(Files.readString(root.resolve("report/cbom.json"), StandardCharsets.UTF_8))
			.getAsJsonObject().getAsJsonArray("components").get(0).getAsJsonObject();
		assertEquals("System.out.println", component.get("name").getAsString());
		assertEquals("[\"audit\"]", component.get("callers").toString());
		assertTrue(component.get("constants").toString().contains("select id, amount from orders"), component.toString());
		// The filtered model keeps audit as a transfer target, and the database RDF knows the
		// AMOUNT column of ORDERS.
		assertTrue(Files.readString(root.resolve("model/07.rdf"), StandardCharsets.UTF_8).contains("Transfertarget:audit"));
		final String sql = Files.readString(root.resolve("sql/sql.txt"), StandardCharsets.UTF_8);
		assertTrue(sql.contains("FIND_OPEN") && sql.contains("select id, amount from orders where status = 'OPEN'"), sql);
		assertTrue(Files.readString(root.resolve("sql/database.rdf"), StandardCharsets.UTF_8).contains("Field:ORDERS.AMOUNT"));
	}
}
