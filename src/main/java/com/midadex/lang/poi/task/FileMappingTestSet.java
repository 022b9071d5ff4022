/*
 * For each name yielded by the source stream, follows one data item through a chain of program
 * file accesses and records where it sits on each side. The chain comes from a supplemental JSON
 * list. The root name is looked up in the first program's read structure, and processWriteSide
 * finds where that value is written. Each later program is matched by the byte offset and length
 * carried forward from the previous write side, and "sort" steps pass that position through
 * unchanged. saveResults then writes the collected chain as formatted JSON and as a CSV table,
 * each named after the root variable.
 */
package com.midadex.lang.poi.task;

import com.midadex.common.file.FileAccess;
import com.midadex.common.file.FileAccessList;
import com.midadex.common.file.FileConnect;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

public class FileMappingTestSet implements IStandaloneTask,
        CoreConstants {

    /**
     * Runs one pass per entry from the FileWalker. Each pass starts a new result list, so entries
     * for one root variable never mix with another's.
     */
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {

        FileWalker fw = new FileWalker(support.getSource().getStream());
        while (fw.hasNext()) {

            // Holds one FileAccess per chain step, in the same order as the input chain, starting
            // with the root program.
            FileAccessList falResult = new FileAccessList();

            // Base Program Information
            FileAccess faResult = new FileAccess();
            // The first entry is added before the root variable is resolved, so a failed lookup
            // still saves one row with empty read and write sides.
            falResult.addFileAccess(faResult);
            FileConnect readResult = new FileConnect();
            FileConnect writeResult = new FileConnect();
            faResult.setRead(readResult);
            faResult.setWrite(writeResult);

            // Root Variable
            String readVariableName = fw.next();

            // Master Data Structures
            FileAccessList fal = support.getOrCreateSupplementalJsonSource(
                    "source-json-5",
                    FileAccessList.class);

            // Base Program Information
            FileAccess fa = fal.getItem(0);
            // Item 0 is the program where the root variable is defined; every later item is
            // handled by the loop below in list order.
            String program0 = fa.getProgram();
            FileConnect read = fa.getRead();
            FileConnect write = fa.getWrite();

            // Get Source File
            DataDivisionModelList listModels = support.getOrCreateNamedSupplementalJsonSource(
                    "source-json-4",
                    DataDivisionModelList.class,
                    program0);
            // Only the first model listed for the read structure is searched.
            List<DataDivisionModel> mlRead = listModels.getModelList(read.getDataStructure());
            DataDivisionModel modelRead = mlRead.get(0);
            // A null result means the name is not a child of that model; the error branch below
            // logs it and skips the whole chain.
            DataDivisionModel readVar = modelRead.findChild(readVariableName);
            if (readVar != null) {

                faResult.setProgram(program0);
                String nameRead = readVar.getName();
                readResult.setFileName(fa.getRead().getFileName());
                readResult.setFileID(fa.getRead().getFileID());
                readResult.setDataStructure(fa.getRead().getDataStructure());
                readResult.setVariableName(nameRead);
                // These byte coordinates identify the field independently of its name, which is
                // what lets later programs be matched by position.
                readResult.setOffset(readVar.getByteOffset());
                readResult.setLength(readVar.getByteLength());

                // Process Write Side
                processWriteSide(support, readResult, writeResult, fa, program0, write, listModels, nameRead);
                // Carries the write-side position forward. When processWriteSide found no write
                // variable, these hold whatever writeResult already had, because nothing was set.
                Integer lastOffset = writeResult.getOffset();
                Integer lastLength = writeResult.getLength();

                // Starts at 1 because item 0 was handled above; with a one-item chain the loop
                // does not run.
                for (int p = 1; p < fal.getList().size(); p++) {

                    // Each step's entry is added before matching, so a step that fails to match
                    // still appears as a row, without even its program name.
                    FileAccess faResult2 = new FileAccess();
                    falResult.addFileAccess(faResult2);
                    FileConnect readResult2 = new FileConnect();
                    FileConnect writeResult2 = new FileConnect();
                    faResult2.setRead(readResult2);
                    faResult2.setWrite(writeResult2);

                    // Next Program Information
                    FileAccess fa2 = fal.getItem(p);
                    String program = fa2.getProgram();
                    // Lowercasing sends "SORT", "Sort" and "sort" to the same branch.
                    switch (program.toLowerCase()) {

                        case "sort":

                            // Note that no change to lastOffset
                            faResult2.setProgram(program);

                            // Read Side
                            readResult2.setFileName(fa2.getRead().getFileName());
                            readResult2.setFileID(fa2.getRead().getFileID());
                            readResult2.setDataStructure(fa2.getRead().getDataStructure());

                            // Write Side
                            writeResult2.setFileName(fa2.getWrite().getFileName());
                            writeResult2.setFileID(fa2.getWrite().getFileID());
                            writeResult2.setDataStructure(fa2.getWrite().getDataStructure());
                            break;

                        default:

                            // Get Source File
                            DataDivisionModelList listModels2 = support.getOrCreateNamedSupplementalJsonSource(
                                    "source-json-4",
                                    DataDivisionModelList.class,
                                    program);
                            List<DataDivisionModel> mlRead2 = listModels2.getModelList(fa2.getRead().getDataStructure());
                            DataDivisionModel modelRead2 = mlRead2.get(0);
                            // Matches by byte position rather than by name, since the same bytes
                            // can have different names in different programs. Only a single
                            // unambiguous match continues the trace. With zero or several matches
                            // the row stays empty and lastOffset and lastLength are kept, so later
                            // steps search for the earlier position.
                            List<DataDivisionModel> readVar2 = modelRead2.findChildByOffsetAndLength(lastOffset, lastLength);

                            // Set lastOffset and lastLength for next iteration
                            if (readVar2 != null && readVar2.size() == 1) {

                                faResult2.setProgram(program);
                                readResult2.setFileName(fa2.getRead().getFileName());
                                readResult2.setFileID(fa2.getRead().getFileID());
                                readResult2.setDataStructure(fa2.getRead().getDataStructure());
                                DataDivisionModel dataDivisionModel = readVar2.get(0);
                                readResult2.setVariableName(dataDivisionModel.getName());
                                readResult2.setOffset(dataDivisionModel.getByteOffset());
                                readResult2.setLength(dataDivisionModel.getByteLength());

                                // Process Write Side
                                writeResult2.setFileName(fa2.getWrite().getFileName());
                                writeResult2.setFileID(fa2.getWrite().getFileID());
                                writeResult2.setDataStructure(fa2.getWrite().getDataStructure());
                                // The file fields just set are overwritten by processWriteSide
                                // when it copies the read side or finds the AST target; otherwise
                                // they remain without a variable or position.
                                processWriteSide(support, readResult2, writeResult2, fa2, program, fa2.getWrite(), listModels2, dataDivisionModel.getName());
                                // The position handed to the next step, which is what links the
                                // chain from one program to the next.
                                lastOffset = writeResult2.getOffset();
                                lastLength = writeResult2.getLength();
                            }
                            break;
                    }
                }
            } else {
                // Logged rather than thrown, so the loop moves on; the single empty row is still
                // saved below.
                CoreLogger.showError("Unable to Find Root Variable", readVariableName);
            }
            // Called for every root variable, found or not, so each one gets its own JSON and CSV
            // output.
            saveResults(support, falResult, readVariableName);
        }
        return new TaskStatus();
    }

    /**
     * Fills writeResult, using a readResult that the caller must already have filled, and returns
     * the resulting offset. execute reads the offset and length back from writeResult instead. If
     * the step reads and writes the same structure, the value passes through in place and all six
     * read fields are copied. Otherwise the write variable is found in the program's AST.
     */
    public Integer processWriteSide(ITaskSupport support, FileConnect readResult, FileConnect writeResult, FileAccess fa, String program, FileConnect write, DataDivisionModelList listModels, final String nameRead) throws Exception {

        // Check if Read matches Write
        if (fa.getRead().getDataStructure().equals(fa.getWrite().getDataStructure())) {

            // Write Side
            writeResult.setFileName(readResult.getFileName());
            writeResult.setFileID(readResult.getFileID());
            writeResult.setDataStructure(readResult.getDataStructure());
            writeResult.setVariableName(readResult.getVariableName());
            writeResult.setOffset(readResult.getOffset());
            writeResult.setLength(readResult.getLength());

        } else {

            // Get Source File
            List<DataDivisionModel> mlWrite = listModels.getModelList(write.getDataStructure());
            // Only the first model of the write structure is searched for the target name.
            final DataDivisionModel modelWrite = mlWrite.get(0);

            // Create AST and Structures
            ASTDocument astModule = new ASTDocument(
                    support.getNamedSupplementalFileInputStream(
                            "source-ast",
                            program));
            // The chain below keeps elements whose text equals the read name and climbs to the
            // nearest "rhs" ancestor. It then moves to that ancestor's parent and takes the first
            // child of its "lhs" child: the target of an assignment whose right-hand side mentions
            // the read variable.
            ASTList initialList = astModule.getElementList();

            // Get Write Variable
            initialList
                    .retainWithAttributes("text", nameRead)
                    .getFirstAncestor("rhs")
                    .getParent()
                    .getFirstChild("lhs")
                    .getFirstChild()
                    .process(new ASTCustomProcessor() {
                        @Override
                        public void process(ASTElement elem) {
                            // A name not found in the write structure leaves writeResult
                            // unchanged. If more than one element reaches this processor, a later
                            // match overwrites an earlier one.
                            DataDivisionModel var = modelWrite.findChild(elem.getAttribute("text"));
                            if (var != null) {

                                // Write Side
                                writeResult.setFileName(fa.getWrite().getFileName());
                                writeResult.setFileID(fa.getWrite().getFileID());
                                writeResult.setDataStructure(fa.getWrite().getDataStructure());
                                writeResult.setVariableName(var.getName());
                                writeResult.setOffset(var.getByteOffset());
                                writeResult.setLength(var.getByteLength());
                            }
                        }
                    });
        }
        return writeResult.getOffset();
    }

    /**
     * Writes the whole chain twice: as formatted JSON to "target-json-1" and as a comma-separated
     * table to "target-path", both named by the root variable.
     */
    public void saveResults(ITaskSupport support, FileAccessList falResult, String readVariableName) throws IOException {

        // Save List
        PrintWriter outJson = support.getNamedSupplementalPrintWriter("target-json-1", readVariableName);
        outJson.print(GsonHelper.toJsonFormatted(falResult));

        // Create Formatted List
        PrintWriter out = support.getNamedSupplementalPrintWriter("target-path", readVariableName);
        // Header of 13 columns: program, then six read-side columns and six write-side columns.
        // Structure, Variable, Offset and Length each appear once per side.
        out.print("Program");
        out.print(",");
        out.print("Input File Name");
        out.print(",");
        out.print("Input File ID");
        out.print(",");
        out.print("Structure");
        out.print(",");
        out.print("Variable");
        out.print(",");
        out.print("Offset");
        out.print(",");
        out.print("Length");
        out.print(",");
        out.print("Output File Name");
        out.print(",");
        out.print("Output File ID");
        out.print(",");
        out.print("Structure");
        out.print(",");
        out.print("Variable");
        out.print(",");
        out.print("Offset");
        out.print(",");
        out.print("Length");
        out.println();

        // Loop Through Touple Structure
        for (FileAccess fa : falResult.getList()) {
            // One row per chain step, in the header's column order. Values go through print, so
            // unset fields become empty cells and the columns stay aligned.
            FileConnect read = fa.getRead();
            FileConnect write = fa.getWrite();

            print(out, fa.getProgram());
            out.print(",");
            print(out, read.getFileName());
            print(out, ",");
            print(out, read.getFileID());
            print(out, ",");
            print(out, read.getDataStructure());
            print(out, ",");
            print(out, read.getVariableName());
            print(out, ",");
            print(out, read.getOffset());
            print(out, ",");
            print(out, read.getLength());
            print(out, ",");

            print(out, write.getFileName());
            print(out, ",");
            print(out, write.getFileID());
            print(out, ",");
            print(out, write.getDataStructure());
            print(out, ",");
            print(out, write.getVariableName());
            print(out, ",");
            print(out, write.getOffset());
            print(out, ",");
            print(out, write.getLength());
            out.println();
        }
        // Both writers are closed only after every row has been written.
        support.flushAndClose(outJson);
        support.flushAndClose(out);
    }

    /**
     * PrintWriter.print(Object) writes "null" for a null argument, so nulls are mapped to an empty
     * string here.
     */
    private void print(PrintWriter out, Object text) {
        if (text == null) {
            out.print("");
        } else {
            out.print(text);
        }
    }

    @Override
    public boolean isRunOnce() {
        return false;
    }

    @Override
    public boolean isAlwaysExecute() {
        return false;
    }
}
