/*
 * Rewrites Java tokens in place, using a parsed tree whose element ids index token elements in
 * mapTokens. The final-modifier pass finds names a method body changes, renames mutated parameters
 * and re-declares the old name as a local copy, then puts final before parameters and unchanged
 * local declarations and resets the line breaks after the body token. The string pass matches
 * string literals and identifiers against public CoreConstants field names, records graph edges,
 * and rewrites matches as CoreConstants references.
 */
package com.midadex.lang.java;

import com.midadex.common.analysis.JavaConstants;
import com.midadex.common.analysis.JavaPredicates;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.TokenUtils;
import com.midadex.framework.ast.predicate.IPredicate;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class SelfhealingPatterns implements JavaConstants {
	final JavaPredicates javaPredicates;

	public SelfhealingPatterns() {
		this.javaPredicates = new JavaPredicates();
	}

	/**
	 * Order matters per method: the rename-and-copy step precedes addFinalToParameters so the
	 * renamed parameter, whose name is not a mutated one, can take final, and addNewLineAfterBody
	 * runs last so it replaces the text-less eol tokens the copy step leaves right after the body
	 * token.
	 */
	public void applyFinalModifierPattern(Map<String, ASTElement> mapTokens, ASTList methods, ASTList classifier) {
		for (ASTElement elem : methods) {
			ASTElement bodyElem = elem.getFirstChild("body");
			if (bodyElem != null) {
				// Type tokens whose text is exactly HashMap become Map.
				normalizeType(methods.getFirstChild("parameter").getFirstChild("data-type", "identifier"), mapTokens);
				Set<String> mutatedNames = getMutatedVariableNames(bodyElem);
				// Yields nothing unless elem is a transfer-target or constructor; keeps parameter
				// type or name children whose text is among the mutated names.
				ASTList boundryVariables = elem.asList().retain("transfer-target", "constructor").getChildren("parameter")
						.getChildren("data-type", "identifier").retain(javaPredicates.hasTextValue(), mutatedNames);
				addMutatedAssignment(mapTokens, bodyElem, mutatedNames, boundryVariables);
				ASTElement methodToken = mapTokens.get(elem.getAttribute("id"));
				addFinalToParameters(mapTokens, elem, methodToken);
				addFinalToAssignments(mapTokens, elem, methodToken, mutatedNames);
				addNewLineAfterBody(mapTokens, elem);
			}
		}
	}

	/**
	 * Left-hand identifiers of assignment operators, skipping those right after a data-type
	 * element (declarations with initializers), plus operands of ++ and --; as a set of texts,
	 * duplicates collapse.
	 */
	private Set<String> getMutatedVariableNames(ASTElement bodyElem) {
		ASTList mutatedVariables = bodyElem.getDescendantsOrSelf(_ASSIGNMENT_OPERATORS)
				.exclude(javaPredicates.hasPreviousNamedElement(), "data-type").getFirstChild("lhs")
				.getFirstChild("identifier");
		mutatedVariables.addAll(bodyElem.getDescendantsOrSelf("decrement", "increment").getFirstChild("identifier"));
		return mutatedVariables.getTextAttributeSet();
	}

	private void addNewLineAfterBody(Map<String, ASTElement> mapTokens, ASTElement elem) {
		for (ASTElement body : elem.asList().getFirstChild("body")) {
			ASTElement insertPointToken = mapTokens.get(body.getAttribute("id"));
			if (insertPointToken != null) {
				// Drops every eol token directly after the body token before adding exactly two,
				// so reruns keep two line breaks instead of piling them up.
				while (!insertPointToken.asList().getNext().retain("eol").detachFromParent().isEmpty())
					;
				insertPointToken.createElement("eol").setAttribute("text", "\n").insertAfter(insertPointToken);
				insertPointToken.createElement("eol").setAttribute("text", "\n").insertAfter(insertPointToken);
			}
		}
	}

	/**
	 * Selects lhs elements whose identifier is not in mutatedNames, then steps to their parent and
	 * its preceding data-type, so only unchanged local declarations get final.
	 */
	private void addFinalToAssignments(Map<String, ASTElement> mapTokens, ASTElement elem, ASTElement methodToken, final Set<String> mutatedNames) {
		for (ASTElement dataType : elem.asList().getFirstChild("body").getDescendantsOrSelf("lhs").retain(new IPredicate() {
			public boolean apply(ASTElement elem, String... names) {
				ASTElement var = elem.getFirstChild("identifier");
				if (var != null && !mutatedNames.contains(var.getAttribute("text"))) {
					return true;
				}
				return false;
			}
		}).getParent().getFirstPrevious("data-type")) {
			ASTElement insertPointToken = mapTokens.get(dataType.getAttribute("id"));
			List<ASTElement> insertPatternToken = TokenUtils.ensurePattern(insertPointToken,
					TokenUtils.capturePattern("eol", "white-space"),
					TokenUtils.insertionPattern("capture-pattern", "final", "blank-character"));

			// Removes preceding tokens whose name matches any pattern entry, one per pass until
			// none match, so an earlier final or spacing is cleared and rerunning does not
			// duplicate it.
			for (;;) {
				boolean changed = false;
				for (ASTElement itemToken : insertPatternToken) {
					ASTElement previousToken = insertPointToken.getPrevious();
					if (previousToken.testName(itemToken.getName())) {
						previousToken.detachFromParent();
						changed = true;
						break;
					}
				}
				if (!changed) {
					break;
				}
			}
			for (ASTElement item : insertPatternToken) {
				insertPointToken.getParent().insertBefore(item.clone(false), insertPointToken);
			}
		}
	}

	/**
	 * Builds the insertion pattern once from the method token and places clones of it before each
	 * parameter's first type or name token, with the same strip-then-insert loop as
	 * addFinalToAssignments.
	 */
	private void addFinalToParameters(Map<String, ASTElement> mapTokens, ASTElement elem, ASTElement methodToken) {
		List<ASTElement> insertPatternToken = TokenUtils.ensurePattern(methodToken,
				TokenUtils.capturePattern("eol", "white-space"), TokenUtils.insertionPattern("blank-character",
						"comment", "capture-pattern", "white-space", "final", "blank-character"));
		for (ASTElement parameter : elem.getChildren("parameter")) {
			ASTElement firstChild = parameter.getFirstChild("data-type", "identifier");
			if (firstChild != null) {
				ASTElement insertPointToken = mapTokens.get(firstChild.getAttribute("id"));
				for (;;) {
					boolean changed = false;
					for (ASTElement itemToken : insertPatternToken) {
						ASTElement previousToken = insertPointToken.getPrevious();
						if (previousToken.testName(itemToken.getName())) {
							previousToken.detachFromParent();
							changed = true;
							break;
						}
					}
					if (!changed) {
						break;
					}
				}
				for (ASTElement item : insertPatternToken) {
					insertPointToken.getParent().insertBefore(item.clone(false), insertPointToken);
				}
			}
		}
	}

	/**
	 * Renames each mutated parameter to origName_N with the smallest N from 1 not among the
	 * mutated names, e.g. count becomes count_1, or count_2 if count_1 is also mutated. A comment
	 * and a declaration copying the parameter's type tokens, Type count = count_1;, go right after
	 * the body token; each insertAfter(body) lands directly after it, so tokens are added in
	 * reverse of their final order.
	 */
	private void addMutatedAssignment(Map<String, ASTElement> mapTokens, ASTElement bodyElem, Set<String> mutatedNames,
			ASTList boundedVariables) {
		for (ASTElement item : boundedVariables) {
			ASTElement itemToken = mapTokens.get(item.getAttribute("id"));
			ASTElement typeToken = mapTokens.get(item.getPrevious().getAttribute("id"));
			ASTList listToken = itemToken.getOwnerDocument().getTokenSet(typeToken, itemToken.getPrevious());

			String origName = itemToken.getAttribute("text");
			int count = 0;
			String newName = null;
			do {
				count++;
				newName = origName + "_" + count;
			} while (mutatedNames.contains(newName));

			itemToken.setAttribute("text", newName);

			ASTElement body = mapTokens.get(bodyElem.getAttribute("id"));
			if (body != null) {
				body.createElement("eol").insertAfter(body);
				body.createElement("semicolon").setAttribute("text", ";").insertAfter(body);
				body.createElement("identifier").setAttribute("text", newName).insertAfter(body);
				body.createElement("white-space").setAttribute("text", " ").insertAfter(body);
				body.createElement("eq").setAttribute("text", "=").insertAfter(body);
				body.createElement("white-space").setAttribute("text", " ").insertAfter(body);
				body.createElement("identifier").setAttribute("text", origName).insertAfter(body);
				// Reversed so that, each clone going straight after body, the type tokens end up
				// in source order.
				for (ASTElement insert : listToken.reverseOrder()) {
					insert.clone(true).insertAfter(body);
				}
				body.createElement("white-space").setAttribute("text", "         ").insertAfter(body);
				body.createElement("eol").insertAfter(body);
				body.createElement("comment").setAttribute("text", "// Passed Parameter Value Changed within Method")
						.insertAfter(body);
				body.createElement("white-space").setAttribute("text", "         ").insertAfter(body);
				body.createElement("eol").insertAfter(body);
				body.createElement("eol").insertAfter(body);
			}
		}
	}

	private void normalizeType(ASTList list, Map<String, ASTElement> mapTokens) {
		for (ASTElement elem : list) {
			ASTElement token = mapTokens.get(elem.getAttribute("id"));
			String name = token.getAttribute("text");
			if (name.equals("HashMap")) {
				token.setAttribute("text", "Map");
			}
		}
	}

	/**
	 * Each public CoreConstants field whose name neither starts nor ends with an underscore
	 * becomes a VARIABLE vertex contained in the class's CLASSIFIER vertex; the TreeSet keeps the
	 * names unique for the lookups below.
	 */
	public void applyExternalizeStrings(final Map<String, ASTElement> mapTokens, ASTList classifier,
			final Graph graph) {
		final Set<String> set = new TreeSet<>();
		final Class<?> constantsClass = CoreConstants.class;
		final Vertex vConstantClassifier = graph.findOrCreateVertex(OntClass.CLASSIFIER, constantsClass.getName());
		for (Field field : constantsClass.getFields()) {
			String name = field.getName();
			if (!name.startsWith("_") && !name.endsWith("_")) {
				set.add(name);
				Vertex vConstant = graph.findOrCreateVertex(OntClass.VARIABLE, name);
				vConstantClassifier.addEdge(OntProperty.CONTAINS, vConstant);
			}
		}

		classifier.getDescendantsOrSelf("string").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				String origName = elem.getAttribute("text");
				// Hyphens become underscores and the text is upper-cased: max-size gives MAX_SIZE.
				String newName = origName.replace("-", "_").toUpperCase();
				if (set.contains(newName)) {
					if (mapTokens.containsKey(elem.getAttribute("id"))) {
						ASTElement item = mapTokens.get(elem.getAttribute("id"));
						// The reverse mapping must give back the original text, so only lower-case
						// hyphenated literals match; max_size also gives MAX_SIZE but maps back to
						// max-size and is skipped.
						if (newName.replace("_", "-").toLowerCase().equals(origName)) {
							logDependency(graph, constantsClass, elem, newName, item);
						}
					}
				}
			}
		});
		
		classifier.getDescendantsOrSelf("identifier").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				String rawName = elem.getAttribute("text");
				String origName;
				// A qualified CoreConstants.NAME is cut to NAME, so bare and qualified uses are
				// both found.
				if (rawName.startsWith(constantsClass.getSimpleName() + ".")) {
					origName = StringUtils.substringAfterLast(rawName, ".");
				} else {
					origName = rawName;
				}
				if (set.contains(origName)) {
					if (mapTokens.containsKey(elem.getAttribute("id"))) {
						ASTElement item = mapTokens.get(elem.getAttribute("id"));
						logDependency(graph, constantsClass, elem, origName, item);
					}
				}
			}
		});
	}

	private void logDependency(final Graph graph, final Class<?> constantsClass, ASTElement elem, String newName,
			ASTElement item) {
		String clazzPath = elem.getFirstAncestor("class", "interface", "enum").getAttribute("text");
		// Keeps the first four dot-separated parts of the enclosing class text: a.b.c.d.e.F gives
		// a.b.c.d. With fewer than five parts the nested substringAfter calls give an empty
		// string, the separator is a lone dot, and a.b.C gives a.
		String container = StringUtils.substringBefore(clazzPath, "."
				+ StringUtils.substringAfter(StringUtils.substringAfter(StringUtils.substringAfter(StringUtils.substringAfter(clazzPath, "."), "."), "."), "."));

		Vertex vContainer = graph.findOrCreateVertex(OntClass.CONTAINER, container);
		Vertex vConstant = graph.findOrCreateVertex(OntClass.VARIABLE, newName);
		vContainer.addEdge(OntProperty.USES, vConstant);

		// The token becomes an identifier reading CoreConstants.NAME, so a matched string literal
		// is replaced by the constant reference.
		item.setAttribute("text", constantsClass.getSimpleName() + "." + newName);
		item.renameElement("identifier");
	}

}
