/*
 * Checks that ids of recognized AST elements in a source document also appear in the target
 * document, printing any that are missing. Callers run buildSourceSet, then buildTargetSet, then
 * validate: the target is read only when the source was detected as XML, and validate does nothing
 * unless both were. Source ids are filtered by element name while target ids come from any element
 * carrying an id. Id sets live in ThreadLocals, whereas the two XML flags are plain instance
 * fields.
 */
package com.midadex.runner.quality.gate;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.log.TrackingLogger;
import com.midadex.framework.utilities.FileWalker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Validates that every ast element id in the source is present on the target.
 */
public class AstQualityGate implements CoreConstants {
	/**
	 * Passed to testName on source elements only; an id on a source element that does not match is
	 * not checked against the target.
	 */
	private final String[] AST_ELEMENT_NAMES = { "and", "all", "break", "bitwise-and", "bang", "catch", "class",
			"condition", "continue", "divide", "data-definition", "do", "dot", "do-while", "enum", "eq-assign",
			"eq-compare", "else", "else-if", "executable-identifier", "extend", "exponentiation", "for", "finally",
			"ge", "gt", "increment", "interface", "if", "identifier", "initializer", "instanceof", "implements",
			"left-bracket", "body", "left-parens", "le", "lhs", "lt", "minus", "minus-minus", "minus-equals", "mult",
			"ne", "new-class", "number", "not", "or", "plus", "plus-plus", "plus-equals", "package", "parameter",
			"return", "return-type", "rhs", "string", "transfer-target", "then", "throw", "type-cast",
			"type-definition", "type-declaration", "template-declaration", "try", "until" };

	private final IAdapterInput _sourceAdapter;
	private final IAdapterOutput _targetAdapter;

	private boolean _isSourceXml = false;
	private boolean _isTargetXml = false;

	/**
	 * Each thread gets its own empty set on first use; nothing here clears it, so repeated builds
	 * on one thread keep adding to the same set.
	 */
	private final ThreadLocal<Set<String>> _sourceSet = new ThreadLocal<Set<String>>() {
		@Override
		protected Set<String> initialValue() {
			return new HashSet<>();
		}
	};

	private final ThreadLocal<Set<String>> _targetSet = new ThreadLocal<Set<String>>() {
		@Override
		protected Set<String> initialValue() {
			return new HashSet<>();
		}
	};

	public AstQualityGate(IAdapterInput sourceAdapter, IAdapterOutput targetAdapter, TrackingLogger logger) {
		_sourceAdapter = sourceAdapter;
		_targetAdapter = targetAdapter;
	}

	/**
	 * The source stream is requested twice, once for the first-line check and again for parsing.
	 * Any exception leaves _isSourceXml false, which makes buildTargetSet and validate skip their
	 * work.
	 */
	public void buildSourceSet() {
		try {
			if (isXmlDocument(_sourceAdapter.getStream())) {
				ASTDocument ast = new ASTDocument(_sourceAdapter.getStream());
				if (ast != null) {
					_isSourceXml = true;
					for (ASTElement elem : ast.getDescendantsOrSelf()) {
						if (elem.hasAttribute("id") && elem.testName(AST_ELEMENT_NAMES)) {
							_sourceSet.get().add(elem.getAttribute("id"));
						}
					}
				}
			}
		} catch (Exception e) {
			_isSourceXml = false;
		}
	}

	public void buildTargetSet() {
		try {
			// Skipped entirely unless the source was parsed as XML.
			if (_isSourceXml && isXmlDocument(_targetAdapter.getTargetStream())) {
				ASTDocument ast = new ASTDocument(_targetAdapter.getTargetStream());
				if (ast != null) {
					_isTargetXml = true;
					for (ASTElement elem : ast.getDescendantsOrSelf()) {
						if (elem.hasAttribute("id")) {
							_targetSet.get().add(elem.getAttribute("id"));
						}
					}
				}
			}
		} catch (Exception e) {
			_isTargetXml = false;
		}
	}

	/**
	 * Reports source ids absent from the target; for source {a, b, c} and target {a, c} it prints
	 * the message followed by [b]. Extra target ids are ignored, and output order follows HashSet
	 * iteration.
	 */
	public void validate() {
		if (_isSourceXml && _isTargetXml) {
			ArrayList<String> list = new ArrayList<>();
			Iterator<String> iter = _sourceSet.get().iterator();
			while (iter.hasNext()) {
				String sourceId = iter.next();
				if (!_targetSet.get().contains(sourceId)) {
					list.add(sourceId);
				}
			}
			if (list.size() != 0) {
				CoreLogger.println("AstQualityGate/missing IDs in target!" + serialize(list));
			}
		}
	}

	/**
	 * Treats a stream as XML when its first line, trimmed, starts with "<"; a null first line
	 * counts as not XML.
	 */
	private boolean isXmlDocument(InputStream iStream) throws Exception {
		String line = new FileWalker(iStream).next();
		return (line != null) && (line.trim().startsWith("<"));
	}

	private String serialize(ArrayList<String> list) {
		return Arrays.toString(list.toArray(new String[0]));
	}
}
