/*
 * Names the categories an assembler source line can be sorted into, including several specific
 * opcodes and IF, ELSE and END_IF structure.
 */
package com.midadex.lang.tpf.enums;

public enum AsmLineType {
  COMMENT,
  DSECT,
  INSTRUCTION,
  ENTRC,
	IF,
	END_IF,
	ELSE,
	NI,
	OI,
	MVI,
	PERF,
	CALL,
	ISPLINK,
	LINK,
	LOAD
  
}
