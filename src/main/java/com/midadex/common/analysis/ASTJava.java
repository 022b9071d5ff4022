package com.midadex.common.analysis;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AST of a Java source, with the helpers the Java tasks share.
 */
public class ASTJava extends ASTDocument implements JavaConstants {

	public ASTJava(final InputStream inputStream) {
		super(inputStream);
	}

	/**
	 * Builds the structure from the tokens: dotted names joined, package and imports named, class
	 * bodies and parentheses nested, declarations typed ("data-type", resolved through the imports),
	 * methods declared ("transfer-target") and called ("executable-identifier"). Each type declared
	 * here becomes a classifier of the graph that uses its imports.
	 */
	public void buildAst(final String fileName, final Graph graph) {
		// Whitespace and comments go first, so getNext and getPrevious below see adjacent tokens.
		getDocumentElement().getDescendants(_WHITESPACE).detachFromParent();
		// Joined before imports are read, so "java.util.List" is a single identifier.
		joinDottedNames();

		final Map<String, String> imports = new HashMap<>();
		String packageName = "default";
		for (ASTElement elem : getDocumentElement().getDescendants("package", "import")) {
			ASTElement name = elem.getNext();
			// In "import static a.b.C.m", the "static" token is dropped and the name after it is
			// used.
			if (name != null && name.testName("identifier", "static")) {
				if (name.testName("static")) {
					name.detachFromParent();
					name = elem.getNext();
				}
				// For "java.util.*", the joined name ends in "." and "mult" follows it, so the
				// text becomes "java.util.*".
				String text = name.getAttribute("text") + (name.hasNextElement("mult") ? "*" : "");
				elem.setAttribute("text", text);
				name.detachFromParent();
				if (elem.testName("package")) {
					packageName = text;
				} else {
					// A single-type import is keyed by its simple name, so "java.util.List" is
					// stored under "List". A wildcard import is keyed by its whole text, so it
					// never matches a head below.
					imports.put(text.endsWith("*") ? text : text.substring(text.lastIndexOf('.') + 1), text);
				}
			}
		}

		final List<ASTElement> types = new ArrayList<>();
		// Type names are read before nesting, while the name is still the token right after the
		// keyword.
		for (ASTElement elem : getDocumentElement().getDescendants("class", "interface", "enum")) {
			ASTElement name = elem.getNext();
			if (name != null && name.testName("identifier")) {
				elem.setAttribute("text", name.getAttribute("text"));
				name.detachFromParent();
				types.add(elem);
			}
		}

		// After nesting, a body or a parenthesised group is one element, so getNext steps over it
		// whole.
		nest("body", "end-body");
		nest("left-parens", "right-parens");

		for (ASTElement elem : getDocumentElement().getDescendants("identifier")) {
			ASTElement next = elem.getNext();
			// Two identifiers in a row make a declaration "Type name", and the first becomes the
			// data type. An identifier after a dot is skipped.
			if (next != null && next.testName("identifier") && !elem.hasPrevious("dot")) {
				String text = elem.getAttribute("text");
				// For "Map.Entry" the head is "Map". With "import java.util.Map" this resolves to
				// "java.util.Map.Entry".
				String head = text.contains(".") ? text.substring(0, text.indexOf('.')) : text;
				elem.renameElement("data-type");
				elem.setAttribute("text", imports.containsKey(head) ? imports.get(head) + text.substring(head.length()) : text);
			}
		}

		// This runs after the data-type renaming, because declaringTypes includes "data-type".
		for (ASTElement elem : getDocumentElement().getDescendants("identifier")) {
			if (elem.hasNextElement("left-parens")) {
				ASTElement previous = elem.getPrevious();
				// getNext() is the nested left-parens, so the element after it is the token after
				// the closing parenthesis.
				ASTElement afterParens = elem.getNext().getNext();
				// "void run() {", "String get() throws ..." and "int size();" are declarations.
				// Any other name before "(" is a call, except after "new".
				if (previous != null && previous.testName(declaringTypes()) && afterParens != null && afterParens.testName("body", "throws", "semicolon")) {
					elem.renameElement("transfer-target");
				} else if (previous == null || !previous.testName("new")) {
					elem.renameElement("executable-identifier");
				}
			}
		}

		for (ASTElement type : types) {
			// A file without a package gives classifiers named "default.Name".
			Vertex vClassifier = graph.findOrCreateVertex(OntClass.CLASSIFIER, packageName + "." + type.getAttribute("text"));
			vClassifier.setProperty(VertexProperty.TYPE, type.getName());
			// Every type declared in the file gets the same uses edges, one for each import.
			for (String path : imports.values()) {
				vClassifier.addEdge(OntProperty.USES, graph.findOrCreateVertex(OntClass.CLASSIFIER, path));
			}
		}
		updateElementList();
	}

	/**
	 * Each class, interface and enum takes in its name and its body and becomes, with what it
	 * extends and implements, a "statement"; each "=" in it gets the assigned name as "lhs" and the
	 * value up to the ";" as "rhs"; each double-quoted literal becomes a "string" of its text
	 * without the quotes. Returns the classifications.
	 */
	public ASTList processClassification() {
		getDocumentElement().getDescendants(_WHITESPACE).detachFromParent();
		joinDottedNames();
		nest("body", "end-body");
		// Quotes are stripped from string literals here, so later passes see the bare text.
		getDocumentElement().getDescendants("double-quoted-string").renameElement("string").removeDoubleQuotes();
		ASTList classifications = getDocumentElement().getDescendants("class", "interface", "enum");
		for (ASTElement elem : classifications) {
			// The keyword element takes its name identifier as a child.
			elem.adoptFollowingSibling("identifier");
			ASTElement statement = elem.wrap("statement");
			// "class A extends B implements C, D" makes one statement holding the extends and
			// implements clauses.
			while (statement.hasNextElement("extends", "implements", "identifier", "comma")) {
				statement.appendChild(statement.getNext());
			}
			// The body goes under the keyword element, not under the statement.
			if (statement.hasNextElement("body")) {
				elem.appendChild(statement.getNext());
			}
		}
		for (ASTElement eq : getDocumentElement().getDescendants("eq")) {
			ASTElement lhs = eq.getPrevious("identifier");
			// Only "=" with a following ";" is split. This check is what lets the loop below
			// terminate.
			if (lhs != null && eq.getNext("semicolon") != null) {
				// In "int x = 1;", the nearest identifier before "=" is "x".
				eq.appendChild(lhs.wrap("lhs"));
				ASTElement rhs = eq.createElement("rhs");
				while (!eq.hasNextElement("semicolon")) {
					rhs.appendChild(eq.getNext());
				}
				eq.appendChild(rhs);
			}
		}
		updateElementList();
		return classifications;
	}

	/**
	 * Static single assignment: each assignment to a name gives it a new version, and each later use
	 * of the name in the same method body reads that version ("ssa" attribute, e.g. "sum#2").
	 */
	public void buildSSA() {
		getDocumentElement().getDescendants(_WHITESPACE).detachFromParent();
		for (ASTElement method : getDocumentElement().getDescendants("transfer-target")) {
			// Each method body is versioned on its own, so numbering starts again in every method.
			if (method.getNext("body") != null) {
				versionBody(method.getNext("body"));
			}
		}
		// A source with no method declarations, such as a snippet, is versioned as a whole.
		if (getDocumentElement().getDescendants("transfer-target").isEmpty()) {
			versionBody(getDocumentElement());
		}
		updateElementList();
	}

	private void versionBody(final ASTElement body) {
		final Map<String, Integer> versions = new HashMap<>();
		for (ASTElement elem : body.getDescendants("identifier")) {
			String name = elem.getAttribute("text");
			// For "sum = 0; sum += x; use(sum)" the three uses get sum#1, sum#2 and sum#2. A name
			// read before its first assignment gets no "ssa" attribute.
			if (elem.hasNextElement(_ASSIGNMENT_OPERATORS) || elem.hasNextElement("increment", "decrement")) {
				versions.merge(name, 1, Integer::sum);
			}
			if (versions.containsKey(name)) {
				elem.setAttribute("ssa", name + "#" + versions.get(name));
			}
		}
	}

	/** runs of blanks and tabs become one blank */
	public void normalizeWhitespace() {
		for (ASTElement elem : getDocumentElement().getDescendants("blank-character", "tab")) {
			// Tokens already removed as part of an earlier run are skipped.
			if (elem.getParent() != null) {
				elem.renameElement("blank-character").setAttribute("text", " ");
				while (elem.hasNextElement("blank-character", "tab")) {
					elem.getNext().detachFromParent();
				}
			}
		}
		updateElementList();
	}

	/** each element by its id */
	public Map<String, ASTElement> getElementMap() {
		Map<String, ASTElement> map = new HashMap<>();
		for (ASTElement elem : getDocumentElement().getDescendants()) {
			// If two elements share an id, the later one in document order wins.
			if (elem.hasAttribute("id")) {
				map.put(elem.getAttribute("id"), elem);
			}
		}
		return map;
	}

	/** the source text again, from the text of the tokens in order */
	public String reconstructTokenSource() {
		StringBuilder sb = new StringBuilder();
		for (ASTElement elem : getDocumentElement().getDescendants()) {
			// Only tokens with text contribute. Whitespace and comments removed by the passes
			// above do not come back.
			if (elem.hasAttribute("text")) {
				sb.append(StringUtilities.internalDecode(elem.getAttribute("text")));
			}
		}
		return sb.toString();
	}

	public void tokenStream2Text(final PrintWriter out) {
		out.print(reconstructTokenSource());
		out.flush();
	}

	private String[] declaringTypes() {
		// a constructor follows its modifier, a generic return type its closing ">"
		String[] names = new String[_PRIMITIVE_TYPES.length + 5];
		System.arraycopy(_PRIMITIVE_TYPES, 0, names, 0, _PRIMITIVE_TYPES.length);
		System.arraycopy(new String[] { "data-type", "gt", "public", "protected", "private" }, 0, names, _PRIMITIVE_TYPES.length, 5);
		return names;
	}

	/** identifier, dot, identifier ... becomes one identifier with the dotted text */
	private void joinDottedNames() {
		for (ASTElement elem : getDocumentElement().getDescendants("identifier")) {
			// Skips parts already removed and names that follow an "identifier." pair.
			if (elem.getParent() == null || elem.hasPrevious("dot") && elem.getPrevious().hasPrevious("identifier")) {
				continue;
			}
			StringBuilder text = new StringBuilder(elem.getAttribute("text"));
			ASTElement dot = elem.getNext();
			// "a.b.c" becomes a single identifier with the text "a.b.c".
			while (dot != null && dot.testName("dot") && dot.hasNextElement("identifier")) {
				ASTElement part = dot.getNext();
				text.append('.').append(part.getAttribute("text"));
				dot.detachFromParent();
				dot = part.getNext();
				part.detachFromParent();
			}
			// In "java.util.*", the trailing dot is kept and the "mult" token is left after it.
			if (dot != null && dot.testName("dot") && dot.hasNextElement("mult")) {
				text.append('.');
				dot.detachFromParent();
			}
			elem.setAttribute("text", text.toString());
		}
	}

	/** the innermost opener first, so that each one takes in its siblings up to its own closer, which goes */
	private void nest(final String open, final String close) {
		ASTList opens = getDocumentElement().getDescendants(open);
		for (int i = opens.size() - 1; i >= 0; i--) {
			ASTElement elem = opens.get(i);
			// An opener without a closer after it is left flat, with no "balanced" attribute.
			if (elem.getNext(close) != null) {
				elem.adoptFollowingSiblingsToStopper(close).setAttribute("balanced", "true");
				// After adoption, the next sibling is the closer itself.
				elem.getNext().detachFromParent();
			}
		}
	}

	/** Each declaration takes the modifiers before it (public, static, final ...) into its "modifiers" attribute. */
	public void catpureModifiers() {
		final String[] modifiers = { "public", "protected", "private", "static", "final", "abstract", "synchronized", "transient", "volatile", "native" };
		for (ASTElement elem : getDocumentElement().getDescendants(modifiers)) {
			ASTElement next = elem.getNext();
			// In "public static final int x", each modifier adds its name to the same element, the
			// first non-modifier after the run.
			while (next != null && next.testName(modifiers)) {
				next = next.getNext();
			}
			if (next != null) {
				next.addAttribute("modifiers", elem.getName());
			}
		}
	}

	/** Each element of the name moves into its previous sibling, if that has one of the names, as last child. */
	public ASTList adoptByPreviousSibling(final String name, final String... previousNames) {
		return getDescendantsOrSelf(name).adoptByPreviousSibling(previousNames);
	}

	/**
	 * Each assignment operator becomes an "eq-assign" holding the target before it ("lhs") and the
	 * value after it ("rhs"); the operator stays in its text.
	 */
	public void processAssigns() {
		for (final ASTElement elem : getDescendantsOrSelf(_ASSIGNMENT_OPERATORS)) {
			// An operator with nothing before it is left unchanged.
			if (elem.hasPrevious()) {
				final ASTElement lhs = elem.createElement("lhs");
				final ASTElement rhs = elem.createElement("rhs");
				// lhs and rhs are placed around the operator, take all siblings before and after
				// it, and are then adopted by the operator. "a = b + c" gives eq-assign(lhs a, rhs
				// b + c).
				elem.getParent().insertBefore(lhs, elem);
				elem.getParent().insertBefore(rhs, elem.getNext());
				lhs.adoptPreviousSiblings();
				rhs.adoptFollowingSiblings();
				elem.renameElement("eq-assign");
				elem.adoptPreviousSibling();
				elem.adoptFollowingSibling();
			}
		}
	}
}
