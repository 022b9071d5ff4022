package com.midadex.common.analysis;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.InputStream;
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
		getDocumentElement().getDescendants(_WHITESPACE).detachFromParent();
		joinDottedNames();

		final Map<String, String> imports = new HashMap<>();
		String packageName = "default";
		for (ASTElement elem : getDocumentElement().getDescendants("package", "import")) {
			ASTElement name = elem.getNext();
			if (name != null && name.testName("identifier", "static")) {
				if (name.testName("static")) {
					name.detachFromParent();
					name = elem.getNext();
				}
				String text = name.getAttribute("text") + (name.hasNextElement("mult") ? "*" : "");
				elem.setAttribute("text", text);
				name.detachFromParent();
				if (elem.testName("package")) {
					packageName = text;
				} else {
					imports.put(text.substring(text.lastIndexOf('.') + 1), text);
				}
			}
		}

		final List<ASTElement> types = new ArrayList<>();
		for (ASTElement elem : getDocumentElement().getDescendants("class", "interface", "enum")) {
			ASTElement name = elem.getNext();
			if (name != null && name.testName("identifier")) {
				elem.setAttribute("text", name.getAttribute("text"));
				name.detachFromParent();
				types.add(elem);
			}
		}

		nest("body", "end-body");
		nest("left-parens", "right-parens");

		for (ASTElement elem : getDocumentElement().getDescendants("identifier")) {
			ASTElement next = elem.getNext();
			if (next != null && next.testName("identifier") && !elem.hasPrevious("dot")) {
				String text = elem.getAttribute("text");
				String head = text.contains(".") ? text.substring(0, text.indexOf('.')) : text;
				elem.renameElement("data-type");
				elem.setAttribute("text", imports.containsKey(head) ? imports.get(head) + text.substring(head.length()) : text);
			}
		}

		for (ASTElement elem : getDocumentElement().getDescendants("identifier")) {
			if (elem.hasNextElement("left-parens")) {
				ASTElement previous = elem.getPrevious();
				ASTElement afterParens = elem.getNext().getNext();
				if (previous != null && previous.testName(declaringTypes()) && afterParens != null && afterParens.testName("body", "throws", "semicolon")) {
					elem.renameElement("transfer-target");
				} else if (previous == null || !previous.testName("new")) {
					elem.renameElement("executable-identifier");
				}
			}
		}

		for (ASTElement type : types) {
			Vertex vClassifier = graph.findOrCreateVertex(OntClass.CLASSIFIER, packageName + "." + type.getAttribute("text"));
			vClassifier.setProperty(VertexProperty.TYPE, type.getName());
			for (String path : imports.values()) {
				vClassifier.addEdge(OntProperty.USES, graph.findOrCreateVertex(OntClass.CLASSIFIER, path));
			}
		}
		updateElementList();
	}

	/** Each declaration takes the modifiers before it (public, static, final ...) into its "modifiers" attribute. */
	public void catpureModifiers() {
		final String[] modifiers = { "public", "protected", "private", "static", "final", "abstract", "synchronized", "transient", "volatile", "native" };
		for (ASTElement elem : getDocumentElement().getDescendants(modifiers)) {
			ASTElement next = elem.getNext();
			while (next != null && next.testName(modifiers)) {
				next = next.getNext();
			}
			if (next != null) {
				next.addAttribute("modifiers", elem.getName());
			}
		}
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
			if (elem.getParent() == null || elem.hasPrevious("dot") && elem.getPrevious().hasPrevious("identifier")) {
				continue;
			}
			StringBuilder text = new StringBuilder(elem.getAttribute("text"));
			ASTElement dot = elem.getNext();
			while (dot != null && dot.testName("dot") && dot.hasNextElement("identifier")) {
				ASTElement part = dot.getNext();
				text.append('.').append(part.getAttribute("text"));
				dot.detachFromParent();
				dot = part.getNext();
				part.detachFromParent();
			}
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
			if (elem.getNext(close) != null) {
				elem.adoptFollowingSiblingsToStopper(close).setAttribute("balanced", "true");
				elem.getNext().detachFromParent();
			}
		}
	}
}
