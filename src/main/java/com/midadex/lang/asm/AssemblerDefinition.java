package com.midadex.lang.asm;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.lang.assembler.Layout;
import com.midadex.lang.tpf.TpfInstruction;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class AssemblerDefinition implements TpfConstants, CoreConstants {

	/**
	 * Keyed by mnemonic and kept sorted. Each mnemonic holds exactly one entry.
	 */
	private static final SortedMap<String, TpfInstruction> tpfInstructionMap = new TreeMap<>();

	static {
		// Entries are read as (description, mnemonic, hex opcode, operand pattern). "?" or "??"
		// marks an opcode or pattern that is not given.
		addInstruction("Add", "A", "5A", "R1,D2(X2,B2)");
		addInstruction("Add Halfword", "AH", "4A", "R1,D2(X2,B2)");
		addInstruction("Add Halfword Immediate", "AHI", "?", "R1,D2(X2,B2)");
		addInstruction("Add Logical", "AL", "5E", "R1,D2(X2,B2)");
		addInstruction("Add Logical Registers", "ALR", "1E", "R1,R2");
		addInstruction("Add Packed (Decimal)", "AP", "FA", "D1(L1,B1),D2(L2,B2)");
		addInstruction("Add Registers", "AR", "1A", "R1,R2");
		addInstruction("Branch and Link", "BAL", "45", "R1,D2(X2,B2)");
		addInstruction("Branch and Link Register", "BALR", "05", "R1,R2");
		addInstruction("Branch and Save", "BAS", "4D", "R1,D2(X2,B2)");
		addInstruction("Branch and Save Register", "BASR", "0D", "R1,R2");
		addInstruction("Branch, Save and Set Mode", "BASSM", "0C", "R1,R2");
		addInstruction("Branch on Condition", "BC", "47", "M1,D2(X2,B2)");
		addInstruction("Branch on Condition Register", "BCR", "07", "M1,R2");
		addInstruction("Branch on Count", "BCT", "46", "R1,D2((X2,B2)");
		addInstruction("Branch on Count Register", "BCTR", "06", "R1,R2");
		addInstruction("Branch and Set Mode", "BSM", "0B", "R1,R2");
		addInstruction("Branch on Index High", "BXH", "86", "R1,R3,D2(B2)");
		addInstruction("Branch on Index Low/Equal", "BXLE", "87", "R1,R3,D2(B2)");
		addInstruction("Compare", "C", "59", "R1,D2(X2,B2)");
		addInstruction("Compare Double and Swap", "CDS", "BB", "R1,R3,D29B2)");
		addInstruction("Compare Halfword", "CH", "49", "R1,D2(X2,B2)");
		addInstruction("Compare Halfword Immediate", "CHI", "49", "R1,D2(X2,B2)");
		addInstruction("Compare Logical", "CL", "55", "R1,D2(X2,B2)");
		addInstruction("Compare Logical Characters", "CLC", "D5", "D1(L,B1),D2(B2)");
		addInstruction("Compare Logical Characters Long", "CLCL", "0F", "R1,R2");
		addInstruction("Compare Logical Immediate", "CLI", "95", "D1(B1),I2");
		addInstruction("Compare Logical Using Mask", "CLM", "BD", "R1,M3,D2(B2)");
		addInstruction("Compare Logical Registers", "CLR", "15", "R1,R2");
		addInstruction("Compare Packed (Decimal)", "CP", "F9", "D1(L1,B1),D2(L2,B2)");
		addInstruction("Compare Registers", "CR", "19", "R1,R2");
		addInstruction("Compare and Swap", "CS", "BA", "R1,R3,D2(B2)");
		addInstruction("Convert to Binary", "CVB", "4F", "R1,D2((X2,B2)");
		addInstruction("Convert to Decimal", "CVD", "4E", "R1,D2((X2,B2)");
		addInstruction("Divide", "D", "5D", "R1,D2((X2,B2)");
		addInstruction("Divide Packed (Decimal)", "DP", "FD", "D1(L1,B1),D2(L2,B2)");
		addInstruction("Divide Registers", "DR", "1D", "R1,R2");
		addInstruction("Edit", "ED", "DE", "D1(L1,B1),D2(B2)");
		addInstruction("Edit and Mark", "EDMK", "DF", "D1(L1,B1),D2(B2)");
		addInstruction("External Call No Return", "ENTDC", "??", "??");
		addInstruction("External Call No Return", "ENTNC", "??", "??");
		addInstruction("External Call No Return", "ENTRC", "??", "??");
		addInstruction("Label", "EQU", "??", "");
		addInstruction("Execute", "EX", "44", "R1,D2(X2,B2)");
		addInstruction("If", "if", "??", "??");
		addInstruction("Insert Character", "IC", "43", "R1,D2(X2,B2)");
		addInstruction("Insert Character Using Mask", "ICM", "BF", "R1,M3,D2(B2)");
		addInstruction("Load", "L", "58", "R1,D2(X2,B2)");
		addInstruction("Load Address", "LA", "41", "R1,D2(X2,B2)");
		addInstruction("Load Complement Registers", "LCR", "13", "R1,R2");
		addInstruction("Load Halfword", "LH", "48", "R1,D2(X2,B2)");
		addInstruction("Load Halfword Immediate", "LHI", "??", "R1,D2(X2,B2)");
		addInstruction("Load Multiple", "LM", "98", "R1,R3,D2(B2)");
		addInstruction("Load Negative", "LNR", "11", "R1,R2");
		addInstruction("Load Postive", "LPR", "10", "R1,R2");
		addInstruction("Load Register", "LR", "18", "R1,R2");
		addInstruction("Load and Test Register", "LTR", "12", "R1,R2");
		addInstruction("Allocate Memory", "MALOC", "5C", "R1,D2(X2,B2)");
		addInstruction("Multiply", "M", "5C", "R1,D2(X2,B2)");
		addInstruction("Multiply Halfword", "MH", "4C", "R1,D2(X2,B2)");
		addInstruction("Multiply Halfword Immediate", "MHI", "??", "R1,D2(X2,B2)");
		addInstruction("Multiply Packed (Decimal)", "MP", "FC", "D1(L1,B1),D2(L2,B2)");
		addInstruction("Multiply Registers", "MR", "1C", "R1,R2");
		addInstruction("Move Characters", "MVC", "D2", "D1(L,B1),D2(B2)");
		addInstruction("Move Inverse", "MVCIN", "E8", "D1(L,B1),D2(B2)");
		addInstruction("Move Characters Long", "MVCL", "0E", "R1,R2");
		addInstruction("Move Immediate", "MVI", "92", "D1(B1),I2");
		addInstruction("Move Numerics", "MVN", "D1", "D1(L,B1),D2(B2)");
		addInstruction("Move with Offset", "MVO", "F1", "D1(L1,B1),D2(L2,B2)");
		addInstruction("Move Zones", "MVZ", "D3", "D1(L,B1),D2(B2)");
		addInstruction("aNd", "N", "54", "R1,D2(X2,B2)");
		addInstruction("aNd Characters", "NC", "D4", "D1(L,B1),D2(B2)");
		addInstruction("aNd Immediate", "NI", "94", "D1(B1),I2");
		addInstruction("aNd Registers", "NR", "14", "R1,R2");
		addInstruction("Or", "O", "56", "R1,D2(X2,B2)");
		addInstruction("Or Characters", "OC", "D6", "D1(L,B1),D2(B2)");
		addInstruction("Or Immediate", "OI", "96", "D1(B1),I2");
		addInstruction("Or Registers", "OR", "16", "R1,R2");
		addInstruction("Pack", "PACK", "F2", "D1(L1,B1),D2(L2,B2)");
		addInstruction("Subtract", "S", "5B", "R1,D2(X2,B2)");
		addInstruction("Subtract Halfword", "SH", "4B", "R1,D2(X2,B2)");
		addInstruction("Subtract Logical", "SL", "5F", "R1,D2(X2,B2)");
		addInstruction("Shift Left Single", "SLA", "8B", "R1,D2(B2)");
		addInstruction("Shift Left Double", "SLDA", "8F", "R1,D2(B2)");
		addInstruction("Shift Left Double Logical", "SLDL", "8D", "R1,D2(B2)");
		addInstruction("Shift Left Single Logical", "SLL", "89", "R1,D2(B2)");
		addInstruction("Subtract Logical Registers", "SLR", "1F", "R1,R2");
		addInstruction("Subtract Packed (Decimal)", "SP", "FB", "D1(L1,B1),D2(L2,B2)");
		addInstruction("Subtract Registers", "SR", "1B", "R1,R2");
		addInstruction("Shift Right Single", "SRA", "8A", "R1,D2(B2)");
		addInstruction("Shift Right Double", "SRDA", "8E", "R1,D2(B2)");
		addInstruction("Shift Right Double Logical", "SRDL", "8C", "R1,D2(B2)");
		addInstruction("Shift Right Single Logical", "SRL", "88", "R1,D2(B2)");
		addInstruction("Shift and Round Decimal", "SRP", "F0", "D1(L1,B1),D2(B2),I3");
		addInstruction("Store", "ST", "50", "R1,D2(X2,B2)");
		addInstruction("Store Character", "STC", "42", "R1,D2(X2,B2)");
		addInstruction("Store Character Using Mask", "STCM", "BE", "R1,M3,D2(B2)");
		addInstruction("Store Halfword", "STH", "40", "R1,D2(X2,B2)");
		addInstruction("Store Multiple", "STM", "90", "R1,R3,D2(B2)");
		addInstruction("Supervisor Call", "SVC", "0A", "I1");
		addInstruction("Test Using Mask", "TM", "91", "D1(B1),I2");
		addInstruction("Translate", "TR", "DC", "D1(L1,B1),D2(B2)");
		addInstruction("Translate and Test", "TRT", "DD", "D1(L1,B1),D2(B2)");
		addInstruction("Unpack", "UNPK", "F3", "D1(L1,B1),D2(L2,B2)");
		addInstruction("eXclusive Or", "X", "57", "R1,D2(X2,B2)");
		addInstruction("eXclusive Or Characters", "XC", "D7", "D1(L,B1),D2(B2)");
		addInstruction("eXclusive Or Immediate", "XI", "97", "D1(B1),I2");
		addInstruction("eXclusive Or Registers", "XR", "17", "R1,R2");
		addInstruction("Zero Add Packed", "ZAP", "F8", "D1(L1,B1),D2(L2,B2)");

		// Many extended mnemonics below restate BC and BCR with a fixed mask. Such a line does not
		// replace the base-table BC or BCR entry, which keeps its mask operand.
		addInstruction("Go Back", "BACKC", "??", "");
		addInstruction("Branch if Mixed", "BC", "??", "4,D2(X2,B2)");
		addInstruction("Branch if Mixed", "BM", "??", "D2(X2,B2)");
		addInstruction("Branch if Not Ones", "BC", "??", "14,D2(X2,B2)");
		addInstruction("Branch if Not Ones", "BCR", "??", "14,R2");
		addInstruction("Branch if Not Ones", "BNO", "??", "D2(X2,B2)");
		addInstruction("Branch if Not Ones", "BNOR", "??", "R2");
		addInstruction("Branch if Not Zero", "BC", "??", "7,D2(X2,B2)");
		addInstruction("Branch if Not Zero", "BCR", "??", "7,R2");
		addInstruction("Branch if Not Zero", "BNZ", "??", "D2(X2,B2)");
		addInstruction("Branch if Not Zero", "BNZR", "??", "R2");
		addInstruction("Branch if Ones", "BC", "??", "1,D2(X2,B2)");
		addInstruction("Branch if Ones", "BCR", "??", "1,R2");
		addInstruction("Branch if Ones", "BO", "??", "D2(X2,B2)");
		addInstruction("Branch if Ones", "BOR", "??", "R2");
		addInstruction("Branch if Zero", "BC", "??", "8,D2(X2,B2)");
		addInstruction("Branch if Zero", "BCR", "??", "8,R2");
		addInstruction("Branch if Zero", "BZ", "??", "D2(X2,B2)");
		addInstruction("Branch if Zero", "BZR", "??", "R2");
		addInstruction("Branch on Equal", "BC", "??", "8,D2(X2,B2)");
		addInstruction("Branch on Equal", "BCR", "??", "4,R2");
		addInstruction("Branch on Equal", "BCR", "??", "8,R2");
		addInstruction("Branch on Equal", "BE", "??", "D2(X2,B2)");
		addInstruction("Branch on Equal", "BER", "??", "R2");
		addInstruction("Branch on Equal", "BMR", "??", "R2");
		addInstruction("Branch on High", "BC", "??", "2,D2(X2,B2)");
		addInstruction("Branch on High", "BCR", "??", "2,R2");
		addInstruction("Branch on High", "BH", "??", "D2(X2,B2)");
		addInstruction("Branch on High", "BHR", "??", "R2");
		addInstruction("Branch on Low", "BC", "??", "4,D2(X2,B2)");
		addInstruction("Branch on Low", "BCR", "??", "4,R2");
		addInstruction("Branch on Low", "BL", "??", "D2(X2,B2)");
		addInstruction("Branch on Low", "BLR", "??", "R2");
		addInstruction("Branch on Minus", "BC", "??", "4,D2(X2,B2)");
		// BM, BNO, BO, BZ and BNZ also appear twice, and the later entry wins. Changing
		// the order of these lines changes which description and pattern getInstruction returns.
		addInstruction("Branch on Minus", "BM", "??", "D2(X2,B2)");
		addInstruction("Branch on No Overflow", "BC", "??", "14,D2(X2,B2)");
		addInstruction("Branch on No Overflow", "BNO", "??", "D2(X2,B2)");
		addInstruction("Branch on Not Equal", "BC", "??", "7,D2(X2,B2)");
		addInstruction("Branch on Not Equal", "BCR", "??", "7,R2");
		addInstruction("Branch on Not Equal", "BNE", "??", "D2(X2,B2)");
		addInstruction("Branch on Not Equal", "BNER", "??", "R2");
		addInstruction("Branch on Not High", "BC", "??", "13,D2(X2,B2)");
		addInstruction("Branch on Not High", "BCR", "??", "13,R2");
		addInstruction("Branch on Not High", "BNH", "??", "D2(X2,B2)");
		addInstruction("Branch on Not High", "BNHR", "??", "R2");
		addInstruction("Branch on Not Low", "BC", "??", "11,D2(X2,B2)");
		addInstruction("Branch on Not Low", "BCR", "??", "11,R2");
		addInstruction("Branch on Not Low", "BNL", "??", "D2(X2,B2)");
		addInstruction("Branch on Not Low", "BNLR", "??", "R2");
		addInstruction("Branch on Not Minus", "BC", "??", "11,D2(X2,B2)");
		addInstruction("Branch on Not Minus", "BCR", "??", "11,R2");
		addInstruction("Branch on Not Minus", "BNM", "??", "D2(X2,B2)");
		addInstruction("Branch on Not Minus", "BNMR", "??", "R2");
		addInstruction("Branch on Not Plus", "BC", "??", "13,D2(X2,B2)");
		addInstruction("Branch on Not Plus", "BCR", "??", "13,R2");
		addInstruction("Branch on Not Plus", "BNP", "??", "D2(X2,B2)");
		addInstruction("Branch on Not Plus", "BNPR", "??", "R2");
		addInstruction("Branch on Not Zero", "BC", "??", "7,D2(X2,B2)");
		addInstruction("Branch on Not Zero", "BNZ", "??", "D2(X2,B2)");
		addInstruction("Branch on Overflow", "BC", "??", "1,D2(X2,B2)");
		addInstruction("Branch on Overflow", "BO", "??", "D2(X2,B2)");
		addInstruction("Branch on Plus", "BC", "??", "2,D2(X2,B2)");
		addInstruction("Branch on Plus", "BCR", "??", "2,R2");
		addInstruction("Branch on Plus", "BP", "??", "D2(X2,B2)");
		addInstruction("Branch on Plus", "BPR", "??", "R2");
		addInstruction("Branch on Zero", "BC", "??", "8,D2(X2,B2)");
		addInstruction("Branch on Zero", "BZ", "??", "D2(X2,B2)");
		addInstruction("Branch", "BCR", "??", "15,R2");
		addInstruction("Branch", "BR", "??", "R2");
		addInstruction("No Operation", "BC", "??", "0,D2(X2,B2)");
		addInstruction("No Operation", "BCR", "??", "0,R2");
		addInstruction("No Operation", "NOP", "??", "D2(X2,B2)");
		addInstruction("No Operation", "NOPR", "??", "R2");
		addInstruction("Unconditional Branch", "B", "??", "D2(X2,B2)");
		addInstruction("Unconditional Branch", "BC", "??", "15,D2(X2,B2)");
	}

	/**
	 * Called only from the static initializer. A repeated mnemonic silently overwrites the entry
	 * stored before it, unless its operands start with a fixed mask.
	 */
	private static void addInstruction(String description, String instruction, String hexOp, String codes) {
		if (!codes.matches("\\d+,.*") || !tpfInstructionMap.containsKey(instruction)) {
			tpfInstructionMap.put(instruction, new TpfInstruction(instruction, description, hexOp, codes));
		}
	}

	/**
	 * Returns a sorted copy, so callers can change the result without touching the shared table.
	 */
	public SortedMap<String, TpfInstruction> getTpfInstructionMap() {
		return new TreeMap<>(tpfInstructionMap);
	}

	/**
	 * Takes an exact, case-sensitive mnemonic and returns null when none is registered. Where a
	 * mnemonic was registered more than once, the last registration is returned, except that BC
	 * and BCR keep their base-table entries.
	 */
	public TpfInstruction getInstruction(String op) {
		return tpfInstructionMap.get(op);
	}

	/**
	 * Turns each source line into a layout and numbers lines from 1.
	 */
	public List<Layout> parse(ITaskSupport support) throws UnsupportedEncodingException, IOException {
		List<Layout> list = new ArrayList<>();
		int lineCount = 0;
		FileWalker walker = new FileWalker(support.getSource().getStream());
		while (walker.hasNext()) {
			// The counter goes up before the skip check, so skipped lines still use up a number.
			// Layout line numbers therefore match the source file's own line numbers.
			lineCount++;
			String rawLine = walker.next();
			// The check is case-sensitive and looks only at the start of the trimmed line.
			// Lowercase "space" and "eject" lines are dropped, but "SPACE" or "EJECT" still become
			// layouts.
			if (!rawLine.trim().startsWith("space") && !rawLine.trim().startsWith("eject")) {
				Layout layout = new AssemblerLayout(rawLine, lineCount);
				list.add(layout);
			}
		}

		return list;
	}

}
