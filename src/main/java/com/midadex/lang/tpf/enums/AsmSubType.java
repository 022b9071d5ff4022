/*
 * Lists five line categories, sharing COMMENT, DSECT and INSTRUCTION with AsmLineType and adding
 * SEGMENT_ACTIVITIES and UNKNOWN.
 */
package com.midadex.lang.tpf.enums;

public enum AsmSubType {
  COMMENT,
  DSECT,
  INSTRUCTION,
  SEGMENT_ACTIVITIES,
  UNKNOWN
  
}
