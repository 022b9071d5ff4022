/*
 * Left-pads numeric literals with zeros to a width from the schema, then writes the document out.
 * The schema document goes to XMLSchemaBase, whose mapSchemaElements is looked up by identifier
 * text. Only identifiers whose schema element carries vi:physical-inflation are affected, and
 * their literal is padded to vi:physical-total-size.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.schema.XMLSchemaBase;
import com.midadex.framework.utilities.IntegerUtilities;

import java.io.PrintWriter;

public class ASTInflator extends XMLSchemaBase {
	
	private ASTDocument _ast;
	
	public ASTInflator(final ASTDocument schema,final ASTDocument ast) {
		super( schema );
		_ast = ast;
	}
	
	/**
	 * Assignments are processed before compares, and both change the AST in place before serialize
	 * writes it, so the output shows the padded literals.
	 */
	public void inflate( final PrintWriter writer ) {
		processAssignments();
		processCompares();
		_ast.serialize( writer );
	}
	
	/**
	 * For each eq-compare, the first child and its next sibling are the operands. The identifier
	 * side and literal side are chosen by which operand has a string or number child, and nothing
	 * changes when neither choice applies.
	 */
	private void processCompares() {
		for ( final ASTElement eq: _ast.getDescendantsOrSelf( new String[] { "eq-compare" } ) ) {	
			final ASTElement lhs = eq.getFirstChild( new String[] {  } );
			if ( lhs != null ) {
				final ASTElement rhs = lhs.getNext( new String[] {  } );
				final ASTElement constantRHS = rhs.getFirstChild( new String[] { "string","number"  } );
				final ASTElement constantLHS = lhs.getFirstChild( new String[] { "string","number" } );	
				ASTElement identifier = null;
				ASTElement constant = null;
				if ( constantRHS == null ) {
					identifier = lhs;
					constant   = rhs;
				}
				else {
					if ( constantLHS == null ) {
						identifier = rhs;
						constant   = lhs;
					}
				}
				if ( identifier != null && constant != null ) {
					final ASTElement xsElement = mapSchemaElements.get(identifier.getAttribute("text"));
					if (xsElement != null) {
						if (xsElement.hasAttribute("vi:physical-inflation")) {
							String value = constant.getAttribute("text");
							// Zero, blank and non-numeric literals are left unchanged.
							if ( ! value.trim().equals("0") ) {
								if ( value.trim().length() != 0 ) {
									if ( IntegerUtilities.isNumeric(value) ) { // Behebe Error-Output-Anomalien (numerischer Fall)
										int l = xsElement.getIntegerAttribute("vi:physical-total-size");
										// Example: literal 42 with total size 5 becomes 00042; a
										// literal already at or beyond the size stays as it is.
										while (value.length() < l) {
											value = "0".concat(value);
										}
										constant.setAttribute("text", value);
									}
								}
							}
						}	
					}
				}
			}
		}
	}
	
	private void processAssignments() {
		// Behebe Error-Output-Anomalien (fuehrende Nullen)
		// Follow ASSIGNS
		for ( final ASTElement rhs: _ast.getDescendantsOrSelf( new String[] { "rhs" } ) ) {	
			// Climbs from each rhs with a string or number child to its enclosing eq-assign, then
			// uses the identifier under that assignment's lhs for the schema lookup.
			final ASTElement constant = rhs.getFirstChild( new String[] { "string","number"  } );
			if (constant != null) {
				final ASTElement parent = rhs.getParent( new String[] {  "eq-assign"  } );
				if (parent != null) {
					final ASTElement lhs = parent.getFirstChild( new String[] {  "lhs" } );
					if (lhs != null) {
						final ASTElement identifier = lhs.getFirstChild( new String[] {  "identifier" } );
						if (identifier != null) {
							final ASTElement xsElement = mapSchemaElements.get(identifier.getAttribute("text"));
							if (xsElement != null) {
								if (xsElement.hasAttribute("vi:physical-inflation")) {
									String value = constant.getAttribute("text");
									if ( ! value.trim().equals("0") ) {
										if ( value.trim().length() != 0 ) {
											if ( IntegerUtilities.isNumeric(value) ) { // Behebe Error-Output-Anomalien (numerischer Fall)
												int l = xsElement.getIntegerAttribute("vi:physical-total-size");
												while (value.length() < l) {
													value = "0".concat(value);
												}
												constant.setAttribute("text", value);
											}
										}
									}
								}	
							}
						}
					}
				}
			}
		}
	}
}
