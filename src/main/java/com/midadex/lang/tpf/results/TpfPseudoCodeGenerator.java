/*
 * Specializes CodeGenerator with a PseudoCodeGenerator, a fixed table of routine descriptions and
 * a text translation that keeps the text as written. The table is built once when the class loads
 * and handed to the base class through getMapTitles.
 */
package com.midadex.lang.tpf.results;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.enumeration.EncodingType;
import com.midadex.framework.enumeration.VariableResolution;
import com.midadex.framework.generation.CodeGenerator;
import com.midadex.framework.generation.CodeItem;
import com.midadex.framework.generation.pseudocode.PseudoCodeGenerator;
import com.midadex.framework.metrics.ITaskSupport;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class TpfPseudoCodeGenerator extends CodeGenerator {

    public TpfPseudoCodeGenerator(final ASTDocument ast, final ITaskSupport support) {
        // The AST and support object go straight to the base class, along with a new
        // PseudoCodeGenerator for each instance.
        super(ast, new PseudoCodeGenerator(), support);
    }

    /**
     * Declared before the static block because static initializers run in text order; add would
     * otherwise find the map still null.
     */
    private static final SortedMap<String, String> mapTitles = new TreeMap<>();
    static {
        // Keys are stored upper-cased by add, so a lookup must use upper case. Names that differ
        // in suffix, as LFValAddBill and LFValAddBil, are separate keys, while a name added twice,
        // as SRSndMsgQ, keeps the later description.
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

    private static void add(final String name, final String description) {
        // TreeMap keeps keys sorted; put replaces any earlier value under the same upper-cased
        // name.
        mapTitles.put(name.toUpperCase(), description);

    }

    @Override
    protected Map<String, String> getMapTitles() {
        // The shared static map itself is returned, not a copy, so every instance sees the same
        // entries.
        return mapTitles;
    }

    /**
     * Specific action for the TPF generator.
     *
     * @param lhsText
     * @param htmlEncoding
     * @return
     */
    @Override
    protected CodeItem translateText(final String lhsText, final EncodingType htmlEncoding) {
        // No translation takes place: the item holds the given text once under ORIGINAL, and the
        // encoding argument is not used.
        CodeItem codeItem = new CodeItem();
        codeItem.add(VariableResolution.ORIGINAL, lhsText);
        return codeItem;

    }

}
