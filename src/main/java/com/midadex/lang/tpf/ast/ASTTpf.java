package com.midadex.lang.tpf.ast;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.log.CoreLogger;
import com.midadex.lang.rpg.RpgSemanticProcessor;
import com.midadex.lang.tpf.Statement;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * Base document for building a TPF <I>AST</I>, with a helper for
 * <I>tokenizing</I> embedded expressions.
 */
public abstract class ASTTpf extends ASTDocument {

	/**
	 * Create an <CODE>ASTDocument</CODE>.
	 * 
	 * @param rootName
	 *            <I>name of the root element</I> for this <CODE>ASTDocument</CODE>&nbsp;[<EM>required</EM>].
	 */
	public ASTTpf(final String rootName) {
		super(rootName);
	}

	/**
	 * Mechanism for a {@code StatementsList} to be processed into a an XML
	 * Document structure.
	 * 
	 * @param opsList
	 *            defined in the entire module
	 * @param binderName
	 *            name to assign as the <I>ProgramId</I>
	 */
	abstract public void buildAst(List<Statement> opsList, final String binderName);

	/**
	 * Load the content into the <code>eval</code> element. This runs the
	 * <CODE>text</CODE> through the semantic processor and appends the
	 * resulting elements under <code>eval</code>.
	 * 
	 * @param eval
	 *            element to receive the <CODE>child</CODE>
	 * @param text
	 *            to tokenize
	 */
	protected void tokenize(final ASTElement eval, final String text) {

		// Do not attempt to add a blank "eval" element
		if (null != text && !text.trim().isEmpty()) {
			// Parse failures are captured and logged; the element then keeps no tokenized
			// children.
			try {
				final ByteArrayInputStream bais = new ByteArrayInputStream(text.getBytes("UTF-8"));

				// Parse the "factor" here while preserving the original format... 
				final StringWriter sw = new StringWriter();
				final PrintWriter out = new PrintWriter(sw);
				// The processor writes its output document to the PrintWriter, which is read back
				// below.
				new RpgSemanticProcessor(bais, out, "tpf");
				sw.flush();
				out.flush();

				// Read the parser output back as a document
				ASTDocument astLine = new ASTDocument(new ByteArrayInputStream(sw.toString().getBytes("UTF-8")));
				// The children of its root element are imported into "eval"
				for (final ASTElement elem : astLine.getDocumentElement().getChildren(new String[] {  }) ) {
					// Elements are imported into this document before appending, since they belong
					// to the parsed line document.
					eval.appendChild(eval.importElement(elem, true));
				}
				
			} catch (final Exception e) {
				CoreLogger.captureException(e);
			}
		}
	}
}
