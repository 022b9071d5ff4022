/*
 * Prepares a schema for table extraction and writes it out formatted. The constructor hands only
 * the custom naming and database type to the DataReplicationSql base; _xsd holds the tree that
 * extract changes. First, top-level filler elements that wrap a single child element are replaced
 * by that child. Then each filler's initial value is merged into the initial value of its nearest
 * named ancestor at the filler's column offset. Both steps must run before saving, because the
 * saved output reflects them.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.client.settings.naming.DefaultDatabaseCustomNaming;
import com.midadex.framework.schema.DataReplicationSql;
import com.midadex.framework.utilities.encoding.ReplicationWriterArray;
import com.midadex.framework.vertex.Graph;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class XMLSchemaTableExtractor extends DataReplicationSql {

	private ASTDocument _xsd = null;

	public XMLSchemaTableExtractor(ASTDocument xsd,
			ReplicationWriterArray outSql, String customNaming,
			Graph graph, String dbType) {
		super(null, DefaultDatabaseCustomNaming.class.getName(), customNaming,
				null, dbType, null, null);

		_xsd = xsd;

	}// constructor

	/**
	 * extract
	 * 
	 * @param targetPath
	 * @param out
	 * 
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	public void extract(String targetPath, PrintWriter out)
			throws UnsupportedEncodingException, IOException {

		removeTopLevelFillers();

		moveInitialValuesToVariables();

		_xsd.saveFormattedDom(out);
	}// extract

	/**
	 * removeTopLevelFillers
	 * 
	 */
	private void removeTopLevelFillers() {
		// Only direct children of the schema root are examined; nested fillers are left for
		// moveInitialValuesToVariables.
		for (ASTElement xsElement : _xsd.getDocumentElement().getChildren(
				new String[] { "element" })) {
			if (xsElement.getAttribute("vi:field-type").equals("filler")) {
				ASTElement complexType = xsElement
						.getFirstChild(new String[] { "complexType" });
				if (complexType != null) {
					ASTElement xsSequence = complexType
							.getFirstChild(new String[] { "sequence" });
					if (xsSequence != null) {
						// The filler is dropped only when its sequence has exactly one child and
						// that child is an element; the child is inserted where the filler stood,
						// so top-level order is kept.
						if (xsSequence.getChildren(new String[] {}).size() == 1) {
							ASTElement xsDecsendant = xsSequence
									.getFirstChild(new String[] { "element" });
							if (xsDecsendant != null) {
								xsDecsendant.detachFromParent();
								_xsd.getDocumentElement().insertBefore(
										xsDecsendant, xsElement);
								xsElement.detachFromParent();
							}// if
						}// if
					}// if
				}// if
			}// if
		}// for
	}// removeTopLevelFillers

	/**
	 * moveInitialValuesToVariables
	 * 
	 */
	private void moveInitialValuesToVariables() {
		for (ASTElement xsElement : _xsd.getDescendantsOrSelf(new String[] {
				"element", })) {
			if (xsElement.getAttribute("vi:field-type").equals("filler")) {
				if (xsElement.hasAttribute("vi:initial-value")) {
					// Fillers without a qualifying ancestor keep their initial value unchanged.
					ASTElement xsVariable = findFirstAncestorVariable(xsElement);
					if (xsVariable != null) {
						appendInitialValue(xsElement, xsVariable);
					}// if
				}// if
			}// if
		}// for
	}// moveInitialValuesToVariables

	/**
	 * appendInitialValue
	 * 
	 * @param xsElement
	 * @param xsVariable
	 */
	private void appendInitialValue(ASTElement xsElement, ASTElement xsVariable) {
		String text;
		int startSource;
		int startTarget;
		int startOffset;
		int sourceLength;

		startSource = xsElement.getIntegerAttribute("vi:alignment-col");
		startTarget = xsVariable.getIntegerAttribute("vi:alignment-col");
		// For example, a filler at alignment column 15 inside a variable at column 11 gets offset
		// 4 into the variable's value.
		startOffset = startSource - startTarget;

		sourceLength = xsElement.getIntegerAttribute("vi:physical-field-length");

		text = insertText(xsVariable.getAttribute("vi:initial-value"), xsElement
				.getAttribute("vi:initial-value"), startOffset, sourceLength);

		// Removing the value from the filler means it appears only once, in the merged value of
		// the variable.
		xsElement.removeAttribute("vi:initial-value");
		xsVariable.setAttribute("vi:initial-value", text);
	}// appendInitialValue

	/**
	 * insertText
	 * 
	 * @param targetText
	 * @param sourceText
	 * @param startOffset
	 * @param sourceLength
	 * 
	 * @return
	 */
	private String insertText(String targetText, String sourceText, int startOffset,
			int sourceLength) {
		// Pads the target with spaces up to offset plus length, then overwrites from the offset.
		// For example, target AB, source XY, offset 4 and length 2 pad to six characters and give
		// AB followed by two spaces and XY. startOffset must not be negative, or replace throws.
		StringBuffer sb = new StringBuffer(targetText);
		for (int p = sb.length(); p < startOffset + sourceLength; p++) {
			sb.append(" ");
		}// for
		sb.replace(startOffset, startOffset + sourceText.length(), sourceText);
		return sb.toString();
	}// insertText

	/**
	 * findFirstAncestorVariable
	 * 
	 * @param xsElement
	 * 
	 * @return
	 */
	private ASTElement findFirstAncestorVariable(ASTElement xsElement) {
		ASTElement result = null;
		for (ASTElement xsAncestor : xsElement
				.getAncestorsOrSelf(new String[] { "element" })) {
			// Returns the first entry that is neither a filler nor named with an -ORIG suffix; the
			// element itself is in the list but never matches, since it is always a filler here.
			if (!xsAncestor.getAttribute("vi:field-type").equals("filler")
					&& !xsAncestor.getAttribute("name").endsWith("-ORIG")) {
				result = xsAncestor;
				break;
			}// if
		}// for
		return result;
	}// findFirstAncestorVariable

}// XMLSchemaTableExtractor
