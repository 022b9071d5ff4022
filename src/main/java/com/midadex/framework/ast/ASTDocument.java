/*
 * Builds an in-memory tree of ASTElement from XML through a SAX handler, or starts an empty tree
 * under a named root, and keeps the root that every whole-document operation starts from. Most
 * restructuring methods collect matching elements with root.getDescendantsOrSelf and hand that
 * list to an ASTList operation, so they act on a snapshot taken before any change. getElementList
 * caches such a snapshot until updateElementList is called. Output goes through the static write
 * and escape, which ASTElement.serialize also uses, and yields XML text, a PrintWriter print or a
 * UTF-8 stream.
 */
package com.midadex.framework.ast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.midadex.framework.core.IAdapterInput;

/**
 * XML document as a tree of ASTElement: read from a stream or file, changed in place and serialized back.
 */
public class ASTDocument implements ASTDocumentBehaviour {

	/**
	 * Set by the first start tag during parsing, by the name constructors, and replaced by copy()
	 * with the imported tree.
	 */
	private ASTElement root;
	private ASTList elementList;
	/**
	 * Set through setLineCount and carried over by copy. getLineCount(ASTList) works its answer
	 * out from the list instead of reading this field.
	 */
	private int lineCount;
	private boolean debug;
	private boolean immutable;

	public ASTDocument() {
		this("root");
	}

	public ASTDocument(String rootName) {
		root = createElement(rootName);
	}

	public ASTDocument(File file) {
		// An unreadable file becomes an IllegalStateException naming the file. A malformed one
		// fails in parse the same way.
		try (InputStream stream = new FileInputStream(file)) {
			parse(stream);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file + ": " + e.getMessage(), e);
		}
	}

	public ASTDocument(InputStream stream) {
		parse(stream);
	}

	public ASTDocument(IAdapterInput source) {
		this(source.getStream());
	}

	public ASTDocument(InputStream stream, boolean debug) {
		// The debug flag is set only after parsing has finished.
		this(stream);
		this.debug = debug;
	}

	private void parse(InputStream stream) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness is off, so qName keeps any prefix, e.g. "x:item", which is the
			// form getDescendantsOrSelfNS builds. The external DTD is not loaded.
			factory.setNamespaceAware(false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(stream, new DefaultHandler() {
				// These are parallel stacks: the innermost open element and the text gathered for
				// it so far.
				final Deque<ASTElement> open = new ArrayDeque<>();
				final Deque<StringBuilder> texts = new ArrayDeque<>();

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					ASTElement elem = createElement(qName);
					for (int i = 0; i < attributes.getLength(); i++)
						elem.attributes.put(attributes.getQName(i), attributes.getValue(i));
					// The first start tag becomes the document element. Later tags are appended to
					// the element still open.
					if (open.isEmpty())
						root = elem;
					else
						open.peek().appendChild(elem);
					open.push(elem);
					texts.push(new StringBuilder());
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					// The guard skips character data reported while no element is open.
					if (!texts.isEmpty())
						texts.peek().append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					// All text directly inside an element ends in its one buffer, even when it is
					// split around children.
					String text = texts.pop().toString();
					ASTElement elem = open.pop();
					// Whitespace-only text is dropped, so "<a>\n  <b>x</b>\n</a>" leaves a.text
					// null and b.text "x". Text beside children is stripped, while the text of a
					// leaf is kept as read.
					if (!text.isBlank())
						elem.text = elem.hasChild() ? text.strip() : text;
				}

				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Any external entity resolves to an empty source, so nothing outside the
					// stream is read.
					return new InputSource(new StringReader(""));
				}
			});
		} catch (SAXException | IOException | javax.xml.parsers.ParserConfigurationException e) {
			// SAX, I/O and parser configuration failures all surface as one unchecked exception.
			throw new IllegalStateException("Document is not well-formed: " + e.getMessage(), e);
		}
	}

	// ------------------------------------------------------------ elements

	public ASTElement getDocumentElement() {
		return root;
	}

	public ASTElement createElement(String name) {
		return new ASTElement(this, name);
	}

	/** A copy of the element (with its descendants when deep) that belongs to this document, not yet placed. */
	public ASTElement importElement(ASTElement source, boolean deep) {
		// The copy takes the name, attributes and text. The deep recursion follows each level's
		// sibling links, and appendChild sets each copy's parent.
		ASTElement copy = createElement(source.name);
		copy.attributes.putAll(source.attributes);
		copy.text = source.text;
		if (deep)
			for (ASTElement c = source.first; c != null; c = c.next)
				copy.appendChild(importElement(c, true));
		return copy;
	}

	public ASTDocument copy() {
		// The new document's own root is discarded and replaced by a deep import. lineCount is
		// carried over.
		ASTDocument doc = new ASTDocument(root.name);
		doc.root = doc.importElement(root, true);
		doc.lineCount = lineCount;
		return doc;
	}

	boolean isAttached(ASTElement elem) {
		// Climbs to the topmost ancestor and returns true only when that is this document's root,
		// so a detached subtree gives false.
		while (elem.parent != null)
			elem = elem.parent;
		return elem == root;
	}

	/** All elements below the document element in document order, taken once and kept until updateElementList. */
	public ASTList getElementList() {
		// Elements added or removed after the first call are not seen until updateElementList
		// rebuilds the list.
		if (elementList == null)
			updateElementList();
		return elementList;
	}

	public ASTList updateElementList() {
		// getDescendants leaves out the root itself.
		elementList = root.getDescendants();
		return elementList;
	}

	public ASTList getDescendantsOrSelf(String... names) {
		return root.getDescendantsOrSelf(names);
	}

	public ASTElement getFirstDescendantOrSelf(String... names) {
		return root.getFirstDescendantOrSelf(names);
	}

	/** Elements whose attribute has one of the values. */
	public ASTList getNamedDescendantsOrSelf(String key, String... values) {
		// Giving getDescendantsOrSelf no names matches every element, root included.
		return getDescendantsOrSelf().retainWithAttributes(key, values);
	}

	public ASTElement getFirstNamedDescendant(String name, String key, String value) {
		return root.getFirstDescendantByNamedAttribute(name, key, value);
	}

	/** The siblings from the first element to the last one, both included. */
	public ASTList getTokenSet(ASTElement from, ASTElement to) {
		ASTList list = new ASTList();
		// Walks the following siblings from the first element. When the last element is not among
		// them, the list runs to the end of the sibling chain. A null start gives an empty list.
		for (ASTElement elem = from; elem != null; elem = elem.getNext()) {
			list.add(elem);
			if (elem == to)
				break;
		}
		return list;
	}

	// ------------------------------------------------------------ changes over the whole document

	public ASTList adoptFollowingSiblings(String... names) {
		return getDescendantsOrSelf(names).adoptFollowingSiblings();
	}

	/** Each element of the name takes its next sibling when that has one of the names (any with none). */
	public ASTList adoptFollowingNamedSiblings(String name, String... nextNames) {
		// The elements are gathered before any sibling moves.
		ASTList list = getDescendantsOrSelf(name);
		for (ASTElement elem : list)
			elem.adoptFollowingSibling(nextNames);
		return list;
	}

	public ASTList adoptByFollowingSibling(String name, String... nextNames) {
		ASTList list = new ASTList();
		// Only elements whose immediate next sibling has one of the names reach
		// ASTList.adoptByFollowingSibling.
		for (ASTElement elem : getDescendantsOrSelf(name))
			if (elem.hasNextElement(nextNames))
				list.add(elem);
		return list.adoptByFollowingSibling();
	}

	public ASTList balanceByStopper(String... stoppers) {
		return getDescendantsOrSelf(stoppers).balanceByStopper(stoppers);
	}

	public ASTList balanceInstruction(String open, String close) {
		return getDescendantsOrSelf(open, close).balanceInstruction(open, close);
	}

	/** As balanceInstruction; with instruction set, the balanced open elements are marked as instructions. */
	public ASTList balanceInstruction(String open, String close, boolean instruction) {
		ASTList list = balanceInstruction(open, close);
		// retain(open) narrows the result before setInstruction sets token-type to "instruction".
		if (instruction)
			list.retain(open).setInstruction();
		return list;
	}

	public ASTList defineCombinedTokens(String name, String... sequence) {
		return getDescendantsOrSelf(sequence).combineToSingleToken(name, sequence);
	}

	public ASTList groupOperators(String... names) {
		return getDescendantsOrSelf(names).groupOperator(names);
	}

	public ASTList isolateStatements(String terminator) {
		return getDescendantsOrSelf(terminator).isolateStatements(terminator);
	}

	public ASTList isolateDelimitedFields(String delimiter, String name) {
		return getDescendantsOrSelf(delimiter).groupBy(name, delimiter);
	}

	public ASTList isolateCommaSeparatedFields() {
		return getDescendantsOrSelf("comma").isolateByDelimiter("comma", "item");
	}

	public ASTDocument removeAllAttributes(String... keys) {
		// With no keys nothing is removed, unlike ASTElement.removeAttributes, which then clears
		// all attributes.
		for (ASTElement elem : getDescendantsOrSelf())
			for (String key : keys)
				elem.attributes.remove(key);
		return this;
	}

	public ASTList removeAllElementsOfType(String... names) {
		return getDescendantsOrSelf(names).detachFromParent();
	}

	public ASTList removeAllElementsPreserveChildren(String... names) {
		return getDescendantsOrSelf(names).removeElementPreserveChildren();
	}

	public ASTList removeEmptyElements(String... names) {
		ASTList list = new ASTList();
		for (ASTElement elem : getDescendantsOrSelf(names))
			if (!elem.hasChild() && elem != root)
				list.add(elem.detachFromParent());
		return list;
	}

	/** Numbers all elements in document order in the "index" attribute. */
	public ASTDocument indexDocument() {
		// Numbers in pre-order from 0, so the root gets index 0 and its first child gets 1.
		int index = 0;
		for (ASTElement elem : getDescendantsOrSelf())
			elem.setAttribute("index", index++);
		return this;
	}

	/** Keeps the current ids in the given attribute and numbers all elements anew. */
	public ASTDocument generateNewIds(String originalKey) {
		int id = 0;
		for (ASTElement elem : getDescendantsOrSelf()) {
			// An element without an id gets only the new one. For example, ids "r7" and "r9"
			// become "1" and "2", with the old ids kept under originalKey.
			if (elem.hasAttribute("id"))
				elem.setAttribute(originalKey, elem.getAttribute("id"));
			elem.setAttribute("id", ++id);
		}
		return this;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setImmutable(boolean immutable) {
		this.immutable = immutable;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	/** Number of distinct source lines ("line-count") among the elements. */
	public int getLineCount(ASTList list) {
		// Counts the distinct values of the list's "line-count" attributes, not the lineCount
		// field.
		return new java.util.HashSet<>(list.getAttribute("line-count")).size();
	}

	/**
	 * Validates the element against an XSD file: false when the schema cannot be read, or when the element breaks it,
	 * with the reason in the element's "error" attribute.
	 */
	boolean validate(ASTElement elem, String schemaPath) {
		javax.xml.validation.Validator validator;
		try {
			// The schema is loaded anew on each call. When it cannot be built, false is returned
			// without setting "error".
			validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new File(schemaPath))
					.newValidator();
		} catch (SAXException e) {
			return false;
		}
		try {
			// Only the element is validated, serialized compactly and without an XML declaration.
			validator.validate(new StreamSource(new StringReader(elem.serialize(false))));
			return true;
		} catch (SAXException | IOException e) {
			elem.setAttribute("error", e.getMessage());
			return false;
		}
	}

	// ------------------------------------------------------------ output

	public String serialize(boolean formatted) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		if (formatted)
			sb.append('\n');
		// Indent 0 gives formatted output, and -1 gives compact output with no line breaks or
		// tabs. For example, a root holding b with text x becomes "<root>\n\t<b>x</b>\n</root>" or
		// "<root><b>x</b></root>".
		write(sb, root, formatted ? 0 : -1);
		return sb.toString();
	}

	public void serialize(PrintWriter out) {
		out.print(serialize(true));
		out.flush();
	}

	public void saveFormattedDom(PrintWriter out) {
		serialize(out);
	}

	public InputStream toInputStream() {
		return dom2InputStream(false);
	}

	public InputStream dom2InputStream(boolean formatted) {
		// The bytes are UTF-8, matching the declaration that serialize writes.
		return new ByteArrayInputStream(serialize(formatted).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String toString() {
		return serialize(true);
	}

	static void write(StringBuilder sb, ASTElement elem, int indent) {
		// At depth 0 no tabs are written, and a negative depth is passed down unchanged.
		if (indent > 0)
			sb.append("\t".repeat(indent));
		sb.append('<').append(elem.name);
		for (Map.Entry<String, String> entry : elem.attributes.entrySet())
			sb.append(' ').append(entry.getKey()).append("=\"").append(escape(entry.getValue(), true)).append('"');
		// The tag is self-closing only when there are neither children nor text. Text that is an
		// empty string gives "<a></a>".
		if (elem.first == null && elem.text == null) {
			sb.append("/>");
		} else {
			sb.append('>');
			// All of an element's text is written before its first child.
			if (elem.text != null)
				sb.append(escape(elem.text, false));
			if (elem.first != null) {
				for (ASTElement c = elem.first; c != null; c = c.next) {
					if (indent >= 0)
						sb.append('\n');
					write(sb, c, indent >= 0 ? indent + 1 : -1);
				}
				if (indent >= 0)
					sb.append('\n').append("\t".repeat(indent));
			}
			sb.append("</").append(elem.name).append('>');
		}
	}

	static String escape(String value, boolean attribute) {
		StringBuilder sb = new StringBuilder(value.length());
		for (char ch : value.toCharArray()) {
			switch (ch) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			// Quotes, newlines and tabs are escaped only in attribute values, where XML attribute
			// normalization would otherwise turn the whitespace into spaces. A carriage return is
			// escaped everywhere, so that line-end normalization keeps it.
			case '"': sb.append(attribute ? "&quot;" : "\""); break;
			case '\n': sb.append(attribute ? "&#10;" : "\n"); break;
			case '\r': sb.append("&#13;"); break;
			case '\t': sb.append(attribute ? "&#9;" : "\t"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}
}
