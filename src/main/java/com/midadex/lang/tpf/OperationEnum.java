package com.midadex.lang.tpf;

/**
 * Operations.
 *
 */
public enum OperationEnum {
    /**
     * Expressions are padded with spaces; getInverse trims both sides before comparing.
     */
    EQUALS(" = "),
    LT(" < "),
    LE(" <= "),
    GT(" > "),
    /**
     * The inverse of LT returns this expression text, so LT maps to " >= ".
     */
    GE(" >= "),
    NE(" != "),
    DOES_NOT_MATCH(" does not match "),
    MATCHES(" matches ");

    private final String expression;

    /**
     * Private constructor, used to establish the String equivalent of each
     * enum.
     *
     * @param expression Expression value for this enum
     */
    private OperationEnum(String expression) {
        this.expression = expression;
    }

    /**
     * Get the value of expression.
     *
     * @return value of expression
     */
    String getExpression() {
        return expression;
    }

    /**
     * Get the inverse expression for this enum.
     *
     * @return inverse value
     */
    OperationEnum getInverseExpression() {
        // Each operation maps to its logical negation, for example LT to GE and EQUALS to NE.
        switch (this) {
        case EQUALS:
            return NE;

        case LT:
            return GE;

        case LE:
            return GT;

        case GT:
            return LE;

        case GE:
            return LT;

        case NE:
            return EQUALS;

        case DOES_NOT_MATCH:
            return MATCHES;

        case MATCHES:
            return DOES_NOT_MATCH;

        default:
            return null;
        }
    }

    /**
     * Get the inverse of a String.
     * 
     * @return the inverse String, or null if the operation is not recognized.
     */
    public static String getInverse(String operation) {
        // A null operation argument throws on trim; unknown text falls through to null.
        for (OperationEnum oe : values()) {
            if (oe.getExpression().trim().equals(operation.trim())) {
                return oe.getInverseExpression().getExpression();
            }
        }

        return null;
    }
}
