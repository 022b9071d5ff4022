package com.midadex.framework.ast;

import java.io.PrintWriter;

import org.xml.sax.Attributes;

import com.midadex.framework.utilities.ContentContainer;

/**
 * Writes a token stream while it is read by SAX: the root element at depth 0 stays open until its end, tokens below
 * it are written as empty elements, indented by depth.
 */
public abstract class SaxTokenBase {

	protected void addIndentation(StringBuffer sb, ContentContainer<Integer> depth) {
		// Four spaces per level, so depth 2 gives eight spaces.
		for (int i = 0; i < depth.getCount(); i++)
			sb.append("    ");
	}

	protected void openElement(String qName, StringBuffer sb) {
		sb.append('<').append(qName);
	}

	protected void addAttribute(Attributes attributes, StringBuffer sb) {
		for (int i = 0; i < attributes.getLength(); i++)
			sb.append(' ').append(attributes.getQName(i)).append("=\"")
					.append(ASTDocument.escape(attributes.getValue(i), true)).append('"');
	}

	protected void closeElement(StringBuffer sb, ContentContainer<Integer> depth) {
		// Depth 0 is the root. It stays open for the tokens below it and is closed by
		// closeRootElement, while deeper tokens close themselves.
		sb.append(depth.getCount() == 0 ? ">" : "/>");
	}

	protected void closeRootElement(PrintWriter out, String qName, ContentContainer<Integer> depth) {
		if (depth.getCount() == 0)
			out.println("</" + qName + ">");
	}
}
