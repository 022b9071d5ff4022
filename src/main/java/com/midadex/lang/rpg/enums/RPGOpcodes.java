/*
 * Maps each RPG operation code, alternate spellings such as CHECKR and CHEKR included, to one
 * constant. findEnum resolves a source opcode through a lazily built static map of trimmed
 * spellings. getXmlName gives the hyphenated lower-case element name that the AST processors
 * search for, and getProgramName gives a camel-cased name used as the text of an
 * executable-identifier. Spellings are case-sensitive and kept exactly as listed.
 */
package com.midadex.lang.rpg.enums;

import com.midadex.framework.utilities.StringUtilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public enum RPGOpcodes {

	ACQUIRE("ACQ"),
	ADD("ADD"),
	ADD_DURATION("ADDDUR"),
	ALLOCATE_STORAGE("ALLOC"),
	AND("AND"),
	AND_EQ("ANDEQ"),
	AND_NE("ANDNE"),
	AND_GT("ANDGT"),
	AND_GE("ANDGE"),
	AND_LT("ANDLT"),
	AND_LE("ANDLE"),
	BEGINNING_OF_SUBROUTINE("BEGSR"),
	BEGINNING_OF_SELECT_GROUP("SELEC"),
	/**
	 * Its empty spelling means that, after trimming, a blank or all-space opcode resolves to BLANK
	 * rather than null.
	 */
	BLANK(""),
	SET_BITS_OFF("BITOFF"),
	SET_BITS_ON("BITON"),
	COMPARE_AND_BRANCH("CAB"),
	COMPARE_AND_BRANCH_EQ("CABEQ"),
	COMPARE_AND_BRANCH_NE("CABNE"),
	COMPARE_AND_BRANCH_GT("CABGT"),
	COMPARE_AND_BRANCH_GE("CABGE"),
	COMPARE_AND_BRANCH_LT("CABLT"),
	COMPARE_AND_BRANCH_LE("CABLE"),
	CALL_A_PROGRAM("CALL"),
	CALL_A_BOUND_PROCEDURE("CALLB"),
	CALL_A_PROTOTYPED_PROCEDURE_OR_PROGRAM("CALLP"),
	CONDITIONALLY_INVOKE_SUBROUTINE("CAS"),
	CONDITIONALLY_INVOKE_SUBROUTINE_EQ("CASEQ"),
	CONDITIONALLY_INVOKE_SUBROUTINE_NE("CASNE"),
	CONDITIONALLY_INVOKE_SUBROUTINE_GT("CASGT"),
	CONDITIONALLY_INVOKE_SUBROUTINE_GE("CASGE"),
	CONDITIONALLY_INVOKE_SUBROUTINE_LT("CASLT"),
	CONDITIONALLY_INVOKE_SUBROUTINE_LE("CASLE"),
	CONCATENATE_TWO_STRINGS("CAT"),
	RANDOM_RETRIEVAL_FROM_A_FILE("CHAIN"),
	CHECK_CHARACTERS("CHECK"),
	/**
	 * Both spellings land in names and map to this one constant, so findEnum finds either.
	 */
	CHECK_REVERSE("CHECKR", "CHEKR"),
	CLEAR("CLEAR"),
	CLOSE_FILES("CLOSE"),
	COMMIT("COMMIT"),
	COMPARE("COMP"),
	PARSE_A_DOCUMENT_INTO_A_VARIABLE("DATA-INTO"),
	FREE_STORAGE("DEALLOC"),
	FIELD_DEFINITION("DEFINE", "DEFN"),
	DELETE_RECORD("DELETE", "DELET"),
	DIVIDE("DIV"),
	DO("DO"),
	DO_UNTIL("DOU"),
	DO_UNTIL_EQ("DOUEQ"),
	DO_UNTIL_NE("DOUNE"),
	DO_UNTIL_GT("DOUGT"),
	DO_UNTIL_GE("DOUGE"),
	DO_UNTIL_LT("DOULT"),
	DO_UNTIL_LE("DOULE"),
	DO_WHILE("DOW"),
	DO_WHILE_EQ("DOWEQ"),
	DO_WHILE_NE("DOWNE"),
	DO_WHILE_LT("DOWLT"),
	DO_WHILE_LE("DOWLE"),
	DO_WHILE_GT("DOWGT"),
	DO_WHILE_GE("DOWGE"),
	DISPLAY_MESSAGE("DSPLY"),
	PROGRAM_DUMP("DUMP"),
	ELSE("ELSE"),
	ELSE_IF("ELSEIF"),
	END("END"),
	END_CONDITIONALLY_INVOKE_SUBROUTINE("ENDCS"),
	END_IF("ENDIF"),
	END_DO("ENDDO"),
	END_SELECT("ENDSL"),
	END_OF_SUBROUTINE("ENDSR"),
	EVALUATE_EXPRESSION("EVAL"),
	EVALUATE_EXPRESSION_RIGHT_ADJUST("EVALR"),
	ASSIGN_CORRESPONDING_SUBFIELDS("EVAL-CORR"),
	CALCULATION_TIME_OUTPUT("EXCEPT", "EXCPT"),
	WRITE_THEN_READ_FORMAT("EXFMT"),
	INVOKE_SUBROUTINE("EXSR"),
	EXTRACT_DATE_TIME_TIMESTAMP("EXTRCT"),
	FORCE_END_OF_DATA("FEOD"),
	FOR("FOR"),
	FORCE_A_CERTAIN_FILE_TO_BE_READ_NEXT_CYCLE("FORCE"),
	GO_TO("GOTO"),
	IF("IF"),
	IF_EQ("IFEQ"),
	IF_NE("IFNE"),
	IF_GT("IFGT"),
	IF_GE("IFGE"),
	IF_LT("IFLT"),
	IF_LE("IFLE"),
	RETRIEVE_A_DATA_AREA("IN"),
	ITERATE("ITER"),
	DEFINE_PARTS_OF_A_KEY("KFLD"),
	DEFINE_A_COMPOSITE_KEY("KLIST"),
	LEAVE_A_DO_FOR_GROUP("LEAVE"),
	LEAVE_A_SUBROUTINE("LEAVESR"),
	LOOK_UP_A_TABLE_OR_ARRAY_ELEMENT("LOKUP", "LOOKUP"),
	MOVE_HIGH_TO_HIGH_ZONE("MHHZO"),
	MOVE_HIGH_TO_LOW_ZONE("MHLZO"),
	MOVE_LOW_TO_HIGH_ZONE("MLHZO"),
	MOVE_LOW_TO_LOW_ZONE("MLLZO"),
	BEGIN_A_MONITOR_GROUP("MONITOR"),
	MOVE("MOVE"),
	MOVE_ARRAY("MOVEA"),
	MOVE_LEFT("MOVEL"),
	MULTIPLY("MULT"),
	MOVE_REMAINDER("MVR"),
	NEXT("NEXT"),
	SET_GET_OCCURRENCE_OF_A_DATA_STRUCTURE("OCCUR", "OCUR"),
	ON_ERROR("ON-ERROR"),
	ON_EXIT("ON-EXIT"),
	OPEN_FILE_FOR_PROCESSING("OPEN"),
	OR("OR"),
	OR_EQ("OREQ"),
	OR_NE("ORNE"),
	OR_GT("ORGT"),
	OR_GE("ORGE"),
	OR_LT("ORLT"),
	OR_LE("ORLE"),
	OTHERWISE_SELECT("OTHER"),
	WRITE_A_DATA_AREA("OUT"),
	IDENTIFY_PARAMETERS("PARM"),
	IDENTIFY_A_PARAMETER_LIST("PLIST"),
	POST("POST"),
	READ_A_RECORD("READ"),
	READ_NEXT_CHANGED_RECORD("READC"),
	READ_EQUAL_KEY("READE"),
	READ_PRIOR_RECORD("READP"),
	READ_PRIOR_EQUAL("READPE", "REDPE"),
	REALLOCATE_STORAGE_WITH_NEW_LENGTH("REALLOC"),
	RELEASE("REL"),
	RESET("RESET"),
	RETURN_TO_CALLER("RETURN", "RETRN"),
	ROLL_BACK("ROLBK"),
	SCAN_STRING("SCAN"),
	BEGIN_A_SELECT_GROUP("SELECT"),
	SET_RECORD_GREATER_THAN("SETGT"),
	SET_RECORD_LOWER_LIMIT("SETLL"),
	/**
	 * SETOF is an alternate spelling; RpgSetIndicatorProcessor checks only the names of
	 * SET_INDICATOR_ON, so both spellings here give *OFF there.
	 */
	SET_INDICATOR_OFF("SETOFF", "SETOF"),
	SET_INDICATOR_ON("SETON"),
	SHUT_DOWN("SHTDN"),
	SORT_AN_ARRAY("SORTA"),
	SQUARE_ROOT("SQRT"),
	SUBTRACT("SUB"),
	SUBTRACT_DURATION("SUBDUR"),
	SUBSTRING("SUBST"),
	TAG("TAG"),
	TEST_DATE_TIME_TIMESTAMP("TEST"),
	TEST_BIT("TESTB"),
	TEST_NUMERIC("TESTN"),
	TEST_ZONE("TESTZ"),
	RETRIEVE_TIME_AND_DATE("TIME"),
	UNLOCK_A_DATA_AREA_OR_RELEASE_A_RECORD("UNLOCK", "UNLCK"),
	MODIFY_EXISTING_RECORD("UPDATE", "UPDAT"),
	WHEN_TRUE_THEN_SELECT("WHEN"),
	WHEN_TRUE_THEN_SELECT_EQ("WHEQ"),
	WHEN_TRUE_THEN_SELECT_NE("WHNE"),
	WHEN_TRUE_THEN_SELECT_GT("WHGT"),
	WHEN_TRUE_THEN_SELECT_GE("WHGE"),
	WHEN_TRUE_THEN_SELECT_LT("WHLT"),
	WHEN_TRUE_THEN_SELECT_LE("WHLE"),
	CREATE_NEW_RECORDS("WRITE"),
	SUMMING_THE_ELEMENTS_OF_AN_ARRAY("XFOOT"),
	TRANSLATE("XLATE"),
	PARSE_AN_XML_DOCUMENT_INTO_A_VARIABLE("XML-INTO"),	
	PARSE_AN_XML_DOCUMENT("XML-SAX"),	
	ZERO_AND_ADD("Z-ADD"),
	ZERO_AND_SUBTRACT("Z-SUB");

	/**
	 * Spellings of this constant; getName returns this set itself, so callers test membership
	 * against it directly.
	 */
	private final Set<String> names = new HashSet<String>();
	/**
	 * Shared by all constants and filled on the first findEnum call. It cannot be filled from the
	 * constructor, because the static fields of an enum are initialized only after all its
	 * constants are constructed.
	 */
	private static final Map<String,RPGOpcodes> mapNames = new HashMap<String,RPGOpcodes>();

	/**
	 * Accepts one or more spellings; a repeated spelling is stored once.
	 */
	private RPGOpcodes(final String... names) {
		for (String name : names) {
			this.names.add( name );
		}
	}

	public Set<String> getName() {
		return names;
	}

	/**
	 * Trims the key and looks it up exactly, so case must match: SETON finds SET_INDICATOR_ON,
	 * while seton gives null, as does any unknown spelling. A null name throws
	 * NullPointerException. If two constants shared a spelling, the later one in declaration order
	 * would win.
	 */
	public static RPGOpcodes findEnum( final String name ) {
		// The map is never empty after the first build, since every constant adds at least one
		// spelling, so it is built once.
		if( mapNames.isEmpty( ) ) { // build map if empty
			for( RPGOpcodes code : values() ) {
				for ( String n : code.getName() ) {
					mapNames.put( n.trim(), code );
				}
			}
		}
		return mapNames.get( name.trim() );
	}

	/**
	 * Lower-cases the constant, turns underscores into spaces, title-cases the result and removes
	 * the spaces. With each word capitalized, DEFINE_PARTS_OF_A_KEY yields DefinePartsOfAKey.
	 */
	public String getProgramName() {
		return StringUtilities.toTitleCase(toString().toLowerCase().replace("_", " ")).replace(" ", "");
	}
	/**
	 * IDENTIFY_PARAMETERS becomes identify-parameters, the element name that
	 * RpgCallProgramProcessor and RpgParameterListProcessor look for.
	 */
	public String getXmlName() {
		return toString().toLowerCase().replace("_", "-");
	}

}
