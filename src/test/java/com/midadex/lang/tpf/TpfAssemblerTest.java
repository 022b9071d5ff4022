/*
 * Runs the TPF and plain assembler pipelines on sample sources and checks the files they write
 * below the temporary folder. Both take key=value arguments: root is the temporary folder,
 * project-root names the out subfolder beneath it, and the two source globs select .asm programs
 * and .mac macros. Tests that need a narrower input or a changed file name copy single sample
 * files into their own src folder and pass the keys directly.
 */
package com.midadex.lang.tpf;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.lang.cobol.standalone.assembler.Assembler;
import com.midadex.lang.cobol.standalone.tpf.Tpf;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TpfAssemblerTest
{
	@TempDir
	Path dir;

	/**
	 * Builds the six common arguments for a sample folder under examples, with the source root
	 * made absolute so it does not depend on the working directory, and appends any extra pairs
	 * after them; args("tpf", "x=1") gives seven entries.
	 */
	private String[] args(String sample, String... more)
	{
		String src = Path.of("examples/" + sample + "/src").toAbsolutePath().toString();
		String[] base = { "root=" + dir, "project-root=out", "client-name=T", "source-root=" + src,
			"source-full-source=" + src + "/*.asm", "source-full-macro-source=" + src + "/*.mac" };
		String[] all = new String[base.length + more.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(more, 0, all, base.length, more.length);
		return all;
	}

	@Test
	void tpfRunsAllStepsOnTheSample() throws Exception
	{
		Tpf.main(args("tpf"));

		// TPF results for QZZ1 go under out/tpf, while macro data structures go to
		// out/data-structures, the same place as in the assembler run.
		String pseudo = Files.readString(dir.resolve("out/tpf/psedocode-reduced/QZZ1.txt"));
		assertTrue(pseudo.contains("Call Method QZZ2") && pseudo.contains("Jump To CANCEL"), pseudo);
		assertTrue(Files.readString(dir.resolve("out/data-structures/json/processed/ORDREC.json")).contains("ORDQTY"));
		assertTrue(Files.readString(dir.resolve("out/tpf/cluster-log/cluster.txt")).startsWith("level 0"));
	}

	@Test
	void tpfRunsOnASourceWhoseNameHoldsADot() throws Exception
	{
		Path src = Files.createDirectories(dir.resolve("src"));
		// The copy adds a second dot to the name; the result file LIB.QZZ1.txt shows that only the
		// last extension is replaced.
		Files.copy(Path.of("examples/tpf/src/QZZ1.asm"), src.resolve("LIB.QZZ1.asm"));
		Files.copy(Path.of("examples/tpf/src/ORDREC.mac"), src.resolve("ORDREC.mac"));
		Tpf.main(new String[] { "root=" + dir, "project-root=out", "client-name=T", "source-root=" + src,
			"source-full-source=" + src + "/*.asm", "source-full-macro-source=" + src + "/*.mac" });

		String pseudo = Files.readString(dir.resolve("out/tpf/psedocode-reduced/LIB.QZZ1.txt"));
		assertTrue(pseudo.contains("Call Method QZZ2"), pseudo);
	}

	@Test
	void tpfParseReadsTheDataDictionaryBesideTheMergedTitles() throws Exception
	{
		Path src = Files.createDirectories(dir.resolve("src"));
		Files.copy(Path.of("examples/tpf/src/QZZ1.asm"), src.resolve("QZZ1.asm"));
		Files.copy(Path.of("examples/tpf/src/ORDREC.mac"), src.resolve("ORDREC.mac"));
		// The dictionary maps field ORDQTY to a description, and the merged titles give group QZZ
		// a title; the checks expect "Seats Requested (ORDQTY)" in the register JSON and the title
		// in the functional cluster graph.
		Path dd = Files.writeString(dir.resolve("dd.json"), "{\"data\":{\"ORDQTY\":[\"Seats Requested\"]}}");
		Path merged = Files.writeString(dir.resolve("merged.json"), "{\"content\":{\"QZZ\":{\"title\":\"Seat Checks\"}}}");
		Tpf.main(new String[] { "root=" + dir, "project-root=out", "client-name=T", "source-root=" + src,
			"source-full-source=" + src + "/*.asm", "source-full-macro-source=" + src + "/*.mac",
			"source-extract-code-block-data-dictionary=" + dd,
			"target-excel-load-functional-assignments-title-desc-merged-json=" + merged });

		String registers = Files.readString(dir.resolve("out/tpf/json/registers/QZZ1.json"));
		assertTrue(registers.contains("Seats Requested (ORDQTY)"), registers);
		assertTrue(Files.readString(dir.resolve("out/tpf/functional-cluster/functional-cluster.graphml")).contains("Seat Checks"));
	}

	@Test
	void dataStructuresBeforeTheFirstDsectAreKept() throws Exception
	{
		Path src = Files.createDirectories(dir.resolve("src"));
		Files.copy(Path.of("examples/asm/src/PAYCALC.asm"), src.resolve("PAYCALC.asm"));
		// The macro defines PAXMAX and PAXHDR before its DSECT line and PAXCNT after it, and all
		// three must appear in the raw structure.
		Files.writeString(src.resolve("PAXREC.mac"), "         MACRO\n         PAXREC\n"
			+ "PAXMAX   EQU   9                  MOST PASSENGERS\nPAXHDR   DS    CL4                PASSENGER HEADER\n"
			+ "PAXREC   DSECT\nPAXCNT   DS    F                  PASSENGER COUNT\n         MEND\n");
		Assembler.main(new String[] { "root=" + dir, "project-root=out", "client-name=T", "source-root=" + src,
			"source-full-source=" + src + "/*.asm", "source-full-macro-source=" + src + "/*.mac" });

		String raw = Files.readString(dir.resolve("out/data-structures/json/raw/PAXREC.json"));
		assertTrue(raw.contains("PAXMAX") && raw.contains("PAXHDR") && raw.contains("PAXCNT"), raw);
	}

	@Test
	void assemblerParsesProgramAndMacro() throws Exception
	{
		// Runs on examples/asm, whose sources include the ORDREC macro as well as the PAYCALC
		// program.
		Assembler.main(args("asm"));

		String ast = Files.readString(dir.resolve("out/asm/ast-2/PAYCALC.ast-xml"));
		assertTrue(ast.contains("operation=\"ST\"") && ast.contains("<identifier text=\"TOTAL\"/>"), ast);
		assertTrue(Files.readString(dir.resolve("out/data-structures/json/raw/ORDREC.json")).contains("ORDNUM"));
		// detail results: the pseudo code is written, and the call graph keeps every file
		assertTrue(Files.readString(dir.resolve("out/asm/psedocode/PAYCALC.txt")).contains("Store R3 Into TOTAL"));
		String calls = Files.readString(dir.resolve("out/asm/global-call-graph/global-call-graph.csv"));
		assertTrue(calls.contains("ORDREC") && calls.contains("PAYCALC"), calls);
	}
}
