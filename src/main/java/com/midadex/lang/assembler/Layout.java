package com.midadex.lang.assembler;

/**
 * One parsed source line; the parsed list of these is the key set of the layout-to-vertex map used
 * when building the AST.
 */
public interface Layout {

	/**
	 * @return the line number
	 */
	int getLineNumber();
	

	/**
	 * @return the label
	 */
	String getLabel();
	

	/**
	 * @return the op
	 */
	String getOp();
	
	
	/**
	 * @return the comment
	 */
	String getComment();
	

	/**
	 * @return the operand
	 */
	String getOperand();
	
	
	/**
	 * @return setsConditionCode
	 */
	Boolean getSetsConditionCode();
	
	
	/**
	 * @return testName
	 */
	String getTestName();
	
	
	/**
	 * @return testValue
	 */
	String getTestValue();
		
	
	
	/**
	 * @return the sanitized comment
	 */
	String getSanatizedComment();
	
	
}
