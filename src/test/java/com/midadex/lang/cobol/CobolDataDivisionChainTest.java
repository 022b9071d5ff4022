/*
 * Runs the COBOL tokenize, division-split and data-division structure tasks in sequence on the
 * sample PAYROLL program, driving them from a StandaloneTask subclass instead of a batch
 * definition file. Each task's target path becomes the next task's source path, and the last task
 * reads only the data-division folder among the split fragments. One of the structure task's JSON
 * outputs is then parsed with Gson. The assertions check the layout values the structure step
 * derives: shared offsets for redefines, fields that follow each other, lengths, initial values,
 * occurs counts and index fields.
 */
package com.midadex.lang.cobol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.cobol.task.impl.CobolTokenizeImpl;
import com.midadex.lang.cobol.task.impl.IsolateTokenStreamsImpl;
import com.midadex.lang.cobol.task.impl.StructureDataDivisionImpl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The COBOL chain as GatherDependencies joins it: tokenize, split the divisions, structure the data division. */
class CobolDataDivisionChainTest
{
	enum Keys implements StandAloneEnum
	{
		/**
		 * ROOT's name, "root", is the same key the Chain constructor passes in its "root="
		 * argument.
		 */
		ROOT;

		@Override
		public String getName()
		{
			return "root";
		}
	}

	/**
	 * Its execute method runs the three tasks one after another against the directory given as
	 * root, and returns the collected driver status.
	 */
	static class Chain extends StandaloneTask<Keys>
	{
		Chain(final String root) throws Exception
		{
			super(Keys.class, new ConfigContainer(new String[] { "root=" + root }), HashMap::new);
		}

		/**
		 * Turns a plain map into the LocalParameterList callback that runTask expects, adding each
		 * entry as one local parameter.
		 */
		private void run(final Class<? extends com.midadex.framework.standalone.IStandaloneTask> task, final Map<String, String> parms) throws Exception
		{
			runTask(task, new LocalParameterList()
			{
				@Override
				public void addLocalPrameters(final LocalParameters lparms)
				{
					parms.forEach(lparms::addParm);
				}
			});
		}

		@Override
		public DriverStatus execute() throws Exception
		{
			run(CobolTokenizeImpl.class, Map.of("source-path", "src/*.cbl", "target-path", "tokens/*.xml"));
			// The fragments folder is given both as target-path and as target-ast-fragments. The
			// next step expects a data-division subfolder inside it.
			run(IsolateTokenStreamsImpl.class, Map.of("source-path", "tokens/*.xml", "target-path", "fragments/*.xml",
					"target-ast-fragments", "fragments/*.xml"));
			final Map<String, String> parms = new HashMap<>();
			parms.put("source-path", "fragments/data-division/*.xml");
			parms.put("target-path", "structure/*.xml");
			// Ten target parameters are set, each pointing to its own folder under out. Only
			// out/json-2 is read back by the test.
			for (final String name : new String[] { "json-1", "json-2", "json-3", "json-4", "html", "graphml-1", "graphml-2", "rdf-1", "rdf-2", "ast" })
			{
				parms.put("target-" + name, "out/" + name + "/*.out");
			}
			run(StructureDataDivisionImpl.class, parms);
			// The test ignores this status. If the chain fails, the problem shows up when reading
			// the expected JSON file throws.
			return getDriverStatus();
		}
	}

	@Test
	void dataDivisionOfTheSampleProgramGetsLengthsOffsetsAndRedefines(@TempDir final Path root) throws Exception
	{
		Files.createDirectories(root.resolve("src"));
		// The sample program is copied, not referenced, so all outputs stay inside the temporary
		// root.
		Files.copy(Path.of("examples/cobol/src/PAYROLL.cbl"), root.resolve("src/PAYROLL.cbl"));

		new Chain(root.toString()).execute();

		final DataDivisionModelList ddml = new Gson().fromJson(
				Files.readString(root.resolve("out/json-2/PAYROLL.out"), StandardCharsets.UTF_8), DataDivisionModelList.class);
		// getModelList returns a list for each name, and the test takes the first entry.
		final DataDivisionModel date = ddml.getModelList("WS-DATE").get(0);
		final DataDivisionModel parts = ddml.getModelList("WS-DATE-PARTS").get(0);
		// Because WS-DATE-PARTS redefines WS-DATE, both must start at the same byte offset.
		assertEquals("WS-DATE", parts.getRedefines());
		assertEquals(date.getByteOffset(), parts.getByteOffset());
		final DataDivisionModel year = ddml.getModelList("WS-YEAR").get(0);
		// WS-MONTH must begin exactly where WS-YEAR ends. For example, if WS-YEAR were at offset 0
		// with length 4, WS-MONTH would be at offset 4.
		assertEquals(year.getByteOffset() + year.getByteLength(), (int) ddml.getModelList("WS-MONTH").get(0).getByteOffset());
		// END-OF-FILE is expected to share WS-EOF's offset rather than come after it.
		assertEquals(ddml.getModelList("WS-EOF").get(0).getByteOffset(), ddml.getModelList("END-OF-FILE").get(0).getByteOffset());
		assertEquals(5, ddml.getModelList("EMP-ID").get(0).getByteLength());
		assertEquals(5, ddml.getModelList("EMP-RATE").get(0).getByteLength());
		assertEquals("N", ddml.getModelList("WS-EOF").get(0).getInitialValue());
		// WS-ENTRY must carry an occurs count of 10, and the index WS-IDX must resolve back to
		// WS-ENTRY.
		assertEquals(10, ddml.getModelList("WS-ENTRY").get(0).getOccurs());
		assertEquals("WS-ENTRY", ddml.getIndexedField("WS-IDX").getName());
		assertTrue(ddml.getVariableListSubset("WS-DATE-PARTS").contains("WS-DAY"));
	}
}
