/*
 * Rebuilds the flat token document from the tokenize step into a nested syntax tree, validates it,
 * and writes graph, JSON and pseudo-code outputs. The rewrite is a fixed sequence of ASTList
 * queries in two phases. The first groups parentheses, merges percent-prefixed tokens, nests do
 * and select blocks, then groups statements, assignments and conditions. After the element list is
 * rebuilt, the second shapes dots, function calls, arithmetic, loops and select branches. Later
 * steps match names that earlier ones create, so reordering them changes the tree.
 */
package com.midadex.lang.sas.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.ASTValidator;
import com.midadex.framework.ast.graph.AstVertexMap;
import com.midadex.framework.ast.utils.ASTUtilities;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.emitter.ModelEmitter;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ValidationMode;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.task.TaskErrorState;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.sas.constants.SasConstants;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class SasStructureImpl implements IStandaloneTask, SasConstants {

	/**
	 * Element names that each collect the siblings after them, up to the next listed name. "then"
	 * and "else" are in this list so that an if stops at them.
	 */
	private final String[] instructions = new String[] { "macro-call", "infile", "input", "if", "output", "proc", "by",
			"then", "else", "sort", "delete", "format", "options", "length" };

	/**
	 * Element names turned into executable identifiers in the second phase. infile, input and
	 * length are also in instructions, so they first gather their statement and are renamed
	 * afterwards.
	 */
	private final String[] functions = new String[] { "put", "infile", "input", "sqrt", "max", "min", "dim", "left",
			"right", "substr", "reverse", "length", "today", "juldate", "mdy", "intck", "timepart", "mort", "npv",
			"saving", "log", "exp", "poisson", "probch", "normal", "uniform", "substr", "upcase", "lowcase" };

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		TaskStatus result = new TaskStatus();

		// Parse out the flat document
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTUtilities astUtils = new ASTUtilities();
		ModelEmitter emitter = new ModelEmitter(support, ast.getDocumentElement());

		ASTList initialList = ast.getElementList();

		// initial clean up
		initialList.balanceInstruction("body", "end-body");
		// Line ends and blanks are removed before any neighbour-based step, so checks such as an
		// end directly followed by eq are not broken by whitespace.
		initialList.retain(new String[] { "eol", "lf", "blank-character" }).removeElement();

		// group by parentheses
		initialList.balanceInstruction("left-parens", "right-parens").adoptByPreviousSibling();

		// Merges pct followed by identifier, macro or mend into macro-call, macro and macro-end,
		// and merges vsam followed by key into identifier. The percent sign stays in the merged
		// text and is stripped from macro-call later.
		initialList.combineToSingleToken("identifier", "vsam", "key")
			.combineToSingleToken("macro-call", "pct", "identifier")
			.combineToSingleToken("macro", "pct", "macro")
			.combineToSingleToken("macro-end", "pct", "mend");

		// An 'end' followed by '=' is a variable, not a block end
		initialList.retain(new String[] { "end" }).getNext().retain(new String[] { "eq" }).getFirstPrevious()
				.renameElement("identifier");

		// Nest the elements between a do / select and its matching end
		// under the opening keyword and drop the end

		// Do and select start and end
		Set<String> namesStart = new HashSet<String>();
		namesStart.add("select");
		namesStart.add("do");
		Set<String> namesCombined = new HashSet<String>(namesStart);
		namesCombined.add("end");

		Stack<ASTElement> stack = new Stack<ASTElement>();

		// Pairs each do or select with the next end using a stack. In do; select; x; end; end; the
		// first end closes select and the second closes do. A matched end is detached once its
		// opener has adopted everything before it. An end met with an empty stack is left where it
		// is.
		initialList.retain(namesCombined).process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				String name = elem.getName();
				if (namesStart.contains(name)) {
					stack.push(elem);
					return;
				}
				if (!stack.isEmpty()) {
					ASTElement top1  = stack.pop();
					top1.adoptFollowingSiblingsToElement(elem);
					elem.detachFromParent();
					top1.setAttribute("balanced", name);
				}
			}
		});

		// these are for loops
		initialList.retain(new String[] { "to", "by" }).getParent().renameElement("for");

		// Balance instructions
		initialList.balanceInstruction("macro", "macro-end");

		// group statements
		initialList.groupBy("statement", "semicolon");

		// With then and else acting as stoppers, if a eq b then c gives an if holding a eq b,
		// followed by a then holding c.
		initialList.retain(instructions).adoptFollowingSiblingsToStopper(instructions);

		// Comparisons inside if and when are renamed first, so the assignment step below only
		// picks up the eq tokens that remain.
		initialList.retain(new String[] { "if", "when" }).getDescendants(new String[] {"eq"}).renameElement("eq-compare");

		// Any eq left after that rename is treated as an assignment. It is renamed eq-assign and
		// adopts the sibling before it, and the result is wrapped in lhs.
		initialList.retain(new String[] { "eq" }).renameElement("eq-assign").adoptPreviousSibling().getParent()
		.wrapAllChildren("lhs");

		// Appends an rhs under each eq-assign and moves the tokens that follow the assignment into
		// it.
		initialList.retain(new String[] { "eq-assign" }).createAndAppend("rhs").getParent().adoptFollowingSiblings().getParent()
		.getFirstChild(new String[] { "rhs" }).adoptFollowingSiblings();


		// data and sum take the identifiers that follow them
		initialList.retain(new String[] { "data", "sum" }).adoptFollowingSiblings();

		// Group out the parameters
		initialList.groupBy("parameter", "comma");

		// remove statement tags
		initialList.retain(new String[] { "statement" }).removeElementPreserveChildren();

		// make macro calls executable identifiers and remove percent sign
		initialList.retain(new String[] { "macro-call" }).renameElement("executable-identifier")
				.process(new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						// Strips everything up to the first percent sign and trims the rest, so
						// "%load_data " becomes "load_data". Text without a percent sign is left
						// as it was.
						String name = elem.getAttribute("text");
						if (name.contains("%")) {
							elem.setAttribute("text", StringUtils.substringAfter(name, "%").trim());
						}
					}
				});

		// adopt before if statements then / else clauses go under the statement 
		initialList.retain(new String[] { "if" }).getNext().retain(new String[] { "then", "else" }).adoptByPreviousSibling();

		// adopt before if statements then / else clauses go under the statement group
		initialList.retain(new String[] { "if" }).getNext().retain(new String[] { "then", "else" }).adoptByPreviousSibling();

		// if MSRP > 25000 and TYPE is not 'SUV' then 
		initialList.retain(new String[] { "if" }).createAndAppendAsFirstChild("condition").adoptFollowingSiblingsToStopper(new String[] { "then", "else" });


		// For if statements, when -- parent, eq-compare 
		initialList.retain(new String[] { "if", "when"}).getDescendants(new String[] { "eq-compare", "ne", "lt", "le", "gt", "ge" })
		.groupOperator(new String[] { "eq-compare", "ne", "lt", "le", "gt", "ge" });
		// and/or are grouped after the comparisons, so the comparison groups already exist when
		// and/or are grouped around them.
		initialList.retain(new String[] { "if", "when"}).getDescendants(new String[] { "and", "or" }).groupOperator(new String[] { "and", "or" });


		// do loop
		initialList.retain(new String[] { "do" }).removeElementPreserveChildren();

		// The tree has changed shape, so the element list is rebuilt. The second phase queries
		// initialList2, which includes elements created above such as rhs, condition and
		// parameter.
		ast.updateElementList();
		ASTList initialList2 = ast.getElementList();

		// Drop dots directly under parameters
		initialList2.retain(new String[] { "parameter" }).getChildren(new String[] { "dot" }).detachFromParent();

		// A dot in rhs and conditions is a missing value
		initialList2.retain(new String[] { "rhs", "condition" }).getDescendants(new String[] { "dot" })
				.renameElement("null");

		// Group the remaining dots as operators
		initialList2.retain(new String[] { "dot" }).groupOperator();

		// functions become executable identifiers holding their arguments directly
		initialList2.retain(functions).renameElement("executable-identifier")
		.getFirstChild(new String[] { "left-parens" }).removeElementPreserveChildren();

		// Ensure that each immediate child of executable identifier is wrapped in a parameter tag.
		initialList2.retain(new String[] { "executable-identifier"}).ensureEachChildWrapping("parameter");

		initialList2.getDescendants(new String[] { "plus", "minus", "divide", "mult" })
		.groupOperator(new String[] { "plus", "minus", "divide", "mult" });

		// In a for element, the first eq-assign holds the loop variable. It becomes loop, and a
		// then element inserted right after it takes everything that follows it within the for.
		initialList2.retain(new String[] { "for" }).getFirstChild(new String[] { "eq-assign" }).renameElement("loop")
				.process(new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) {
						 elem.createElement("then").insertAfter(elem).adoptFollowingSiblings();
					}
				});

		// select statement
		initialList2.retain(new String[] { "select" }).renameElement("switch").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {

				// Only a select with a parenthesised expression is restructured, and its first
				// parentheses group becomes the reference. A bare select keeps its children as
				// they are.
				if (elem.hasChild(new String[] { "left-parens" }) ) {

					elem.getFirstChild(new String[] { "left-parens" }).renameElement("reference");


					// For each when, the first parentheses group becomes the condition and a then
					// element is appended. The returned list holds one then per when.
					ASTList then = elem.getChildren(new String[] { "when" }).getFirstChild(new String[] { "left-parens"}).renameElement("condition")
							.getParent().createAndAppend("then");

					// move the component parts
					elem.getChildren(new String[] { "when" }).adoptFollowingSiblingsToStopper(new String[] { "when", "otherwise" });
					// Runs after each when has adopted its branch up to the next when or
					// otherwise, so each then takes only the statements of its own branch.
					then.adoptFollowingSiblings();
				}
			}
		});

		astUtils.expandSwitch(initialList2);


		// validate the tree
		TaskErrorState tes = new TaskErrorState();
		// Errors go into tes, which is checked only after every output below has been written.
		ASTValidator validator = new ASTValidator(initialList, ValidationMode.VALIDATING, tes);
		validator.validate(ast.getDocumentElement(), new HashSet<String>());

		emitter.addIdMarkers();


		AstVertexMap astVertexMap = new AstVertexMap();
		TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
		Graph graphLogic = emitter.ast2Graph(support, ast.getDocumentElement(), astVertexMap, trc);

		PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml-1");
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graphLogic, outGraphml, filter);
		support.flushAndClose(outGraphml);

		// The identifiers used, the calls made (macros and executables) and the pseudo code.
		PrintWriter outJson = support.getSupplementalPrintWriter("target-json-1");
		// A TreeSet sorts the identifier texts and removes duplicates, so identifiers y, x, y are
		// written as ["x","y"].
		outJson.print(GsonHelper.toJsonFormatted(new TreeSet<String>(ast.getDocumentElement().getDescendants("identifier").getAttribute("text"))));
		support.flushAndClose(outJson);
		Graph graphCalls = support.getGraphLocalCall();
		Vertex vModule = graphCalls.findOrCreateVertex(OntClass.MODULE, support.getFileName());
		// Each executable identifier or macro-call text adds a CALLS edge from the module vertex,
		// keyed by file name, to a transfer-target vertex for that name.
		for (String name : ast.getDocumentElement().getDescendants("executable-identifier", "macro-call").getAttribute("text")) {
			vModule.addEdge(OntProperty.CALLS, graphCalls.findOrCreateVertex(OntClass.TRANSFERTARGET, name));
		}
		PrintWriter outCalls = support.getSupplementalPrintWriter("target-graphml-2");
		GraphmlUtils.buildGraphmlForwardFromGraph(graphCalls, outCalls, filter);
		support.flushAndClose(outCalls);
		PrintWriter outPseudo = support.getSupplementalPrintWriter("target-pseudo-code");
		outPseudo.print(emitter.ast2PseudoCode(support, ast.getDocumentElement(), trc, null));
		support.flushAndClose(outPseudo);

		// Only a tree that passed validation is set on the target; otherwise the serialized tree
		// goes to target-errors. The returned status is the same fresh TaskStatus in both cases.
		if (tes.isValid()) {
			support.getTarget().setStream(ast);
		} else {
			PrintWriter outErrors = support.getSupplementalPrintWriter("target-errors");
			outErrors.print(ast.serialize(true));
			support.flushAndClose(outErrors);
		}
		return result;
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
