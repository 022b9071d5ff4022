/*
 * Holds the label, op, operand and comment that TpfParser.getTpfLine splits out of one source
 * line, together with the raw line and its number.
 */
package com.midadex.lang.tpf;

public class TpfLine
{
    private final String label;
    private final String op;
    private String operand;
    private final String comment;
    private final int lineNumber;
    private final String line;

    public TpfLine(String label, String op, String operand, String comment, int lineNumber, String line)
    {
        super();
        this.label = label;
        this.op = op;
        this.operand = operand;
        this.comment = comment;
        this.lineNumber = lineNumber;
        this.line = line;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the op
     */
    public String getOp() {
        return op;
    }

    /**
     * @return the operand
     */
    public String getOperand() {
        return operand;
    }

    /**
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @return the lineNumber
     */
    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * @return the line
     */
    public String getLine() {
        return line;
    }

	/**
	 * Concatenates text onto the stored operand; operand is the only field that can change after
	 * construction.
	 */
	public void appendToOperand(String text)
	{
		operand += text;
	}

    @Override
    public String toString()
    {
        // Omits lineNumber and the raw line, and prints any null part as "null".
        StringBuffer sb = new StringBuffer();
        sb.append("Label:");
        sb.append(label);
        sb.append(", Op:");
        sb.append(op);
        sb.append(", Operand:");
        sb.append(operand);
        sb.append(", Comment:");
        sb.append(comment);
        return sb.toString();
    }
}
