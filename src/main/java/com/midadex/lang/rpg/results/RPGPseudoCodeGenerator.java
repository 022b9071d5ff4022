/*
 * Generates RPG pseudo-code by handing the AST and support object to the framework CodeGenerator
 * together with a PseudoCodeGenerator. It supplies a fixed table of routine descriptions keyed by
 * uppercased name, which the base class can reach through getMapTitles. It also turns source text
 * into a CodeItem that keeps the text unchanged. RPGGraphGeneration uses one instance to turn
 * routine names into descriptions for the call graph.
 */
package com.midadex.lang.rpg.results;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.enumeration.EncodingType;
import com.midadex.framework.enumeration.VariableResolution;
import com.midadex.framework.generation.CodeGenerator;
import com.midadex.framework.generation.CodeItem;
import com.midadex.framework.generation.pseudocode.PseudoCodeGenerator;
import com.midadex.framework.metrics.TaskSupportImpl;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class RPGPseudoCodeGenerator extends CodeGenerator {

	public RPGPseudoCodeGenerator(ASTDocument ast, TaskSupportImpl support) {
		super(ast, new PseudoCodeGenerator(), support);
	}

	/**
	 * A static map shared by every instance and filled once when the class loads; keys are kept
	 * sorted.
	 */
	private final static SortedMap<String, String> mapTitles = new TreeMap<>();
	static {
		// Routines not listed here have no description entry in this map.
		add("*INZSR", "Subroutine to inialize all the screen variables");
		add("LFAddDtl", "Procedure to Add a bill no.");
		add("LFAddUpd", "Procedure to Add/update a bill");
		add("LFDelEnProc", "Procedure to delete/enquire a bill");
		add("LFDelProc", "Procedure to open a screen for selection of a bill");
		add("LFDelRec", "Procedure to delete a bill");
		add("LFUpdDtl", "Procedure to update a bill details");
		add("LFValAddBill", "Procedure to Validate a window screen");
		add("LFValAddBil", "Procedure to Validate a window screen");
		add("LFValAddUpd", "Procedure to Validate a add/updtae screen");
		add("LFValOption", "Procedure to Validate a option field");
		add("LFValScrn1", "Procedure to Validate screen 1");
		add("LFValScrn3", "Procedure to Validate a screen 3");
		add("LFValScrn4", "Procedure to Validate a delete screen");
		add("SRAddDlt", "Subroutine to add a bill number");
		add("SRAddUpd", "Subroutine to add/update a bill no.");
		add("SRClearSF", "Subroutine to clear a delete/enquire screen");
		add("SRClrAddSF", "Subroutine to clear a add/update screen");
		add("SRCLRMQ", "Subroutine to clear a message queue");
		add("SRCLRMQ1", "Subroutine to clear a message queue");
		add("SRCmdCheck", "Subroutine to check the key pressed in delete screen");
		add("SRCtlFldMove", "Subroutine to populate Display file fields and Interface fields");
		add("SRDspSF", "Subroutine to display a enquire/delete bill number");
		add("SRDspSF1", "Subroutine to display a screen");
		add("SRINIT", "Subroutine to initialize all local variables");
		add("SRSndMsgQ", "Subroutine to clear a message queue");
		// A repeated key replaces the earlier value, so SRSndMsgQ ends up with the "write a error
		// message" description.
		add("SRSndMsgQ", "Subroutine to write a error message");
		add("SRSndMsgQ1", "Subroutine to send a message a pgm queue");
		add("SRUpdDta", "Subroutine to update a bill details");
		add("SRWrtSF", "Subroutine to populate a display file variables");
		add("SRWrtSF1", "Subroutine to populate a display file variables");
		add("SRWrtSF2", "Subroutine to populate a local variables");
		add("SRWrtSF3", "Subroutine to populate a display file variables");
		add("SRWrtSF4", "Subroutine to populate a GDS variable");
		add("SRWrtSF5", "Subroutine to populate a GDS variable");
		add("SRWrtSF9", "Subroutine used to capture the screen values");

	}

	private static void add(String name, String description) {
		// Keys are uppercased, so "LFAddDtl" is stored as "LFADDDTL" and a lookup must use
		// uppercase names, as RPGGraphGeneration does.
		mapTitles.put(name.toUpperCase(), description);

	}

	@Override
	protected Map<String, String> getMapTitles() {
		// This returns the shared map itself, so a caller that changes it changes it for all
		// instances.
		return mapTitles;
	}

	@Override
	protected CodeItem translateText(String lhsText, EncodingType htmlEncoding) {
		// The encoding argument is ignored; the text is stored under ORIGINAL exactly as given.
		CodeItem codeItem = new CodeItem();
		codeItem.add(VariableResolution.ORIGINAL, lhsText);
		return codeItem;
	}

}
