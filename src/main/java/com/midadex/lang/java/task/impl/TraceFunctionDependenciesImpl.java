/*
 * Builds a dataflow graph and a call and argument report for one Java source file, centred on
 * calls into the classes named by the filter-methods parameter. execute parses the source, hoists
 * nested calls into temporary assignments with updateAst, records import aliases and gives each
 * assigned variable and declared parameter an SSA name. traceFunctions then links calls,
 * receivers, parameters, assignments and literals as vertices in the dependency1 graph through
 * graphAstMap. generateRCG reads that graph and the AST back to produce scopes, calls and argument
 * values. The steps must run in this order, since each reads attributes and map entries written by
 * the one before.
 */
package com.midadex.lang.java.task.impl;

import com.ibm.quantumsafe.sca.reporting.qs.QsArguements;
import com.ibm.quantumsafe.sca.reporting.qs.QsCall;
import com.ibm.quantumsafe.sca.reporting.qs.QsFunctions;
import com.ibm.quantumsafe.sca.reporting.qs.QsLocation;
import com.ibm.quantumsafe.sca.reporting.qs.QsParameter;
import com.ibm.quantumsafe.sca.reporting.qs.QsScope;
import com.midadex.common.analysis.JavaConstants;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.VariableType;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlHelper;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.ssa.SSAGenerator;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.core.ast.TypedVariable;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * A standalone task whose per-run state lives in instance fields; execute clears only graphAstMap
 * at the start, so mapImports, parameters and ssaGenerator keep what an earlier run of the same
 * instance left in them.
 */
public class TraceFunctionDependenciesImpl implements JavaConstants, IStandaloneTask {
	/**
	 * Hands out a new versioned name each time a variable name is written (see
	 * tagMutatedVarables); the resulting ssa attribute is what ties definitions to uses in the
	 * graph.
	 */
	private final SSAGenerator ssaGenerator = new SSAGenerator();
	/**
	 * Maps a simple class name to its qualified name, built from the imports in execute and used
	 * to qualify method paths, symbol arguments and vertices.
	 */
	private final Map<String, String> mapImports = new HashMap<>();
	/**
	 * For each call or declaration element, the argument value found at each zero-based position;
	 * filled by the first pass of generateRCG and by getLiterals, and read when calls are
	 * reported.
	 */
	final Map<ASTElement, SortedMap<Integer, TypedVariable>> parameters = new HashMap<>();
	/**
	 * Creates graph vertices for AST elements and records which OntClass kinds were used;
	 * serialized to target-json-1 and read for the HTML color key.
	 */
	final GraphAstMap graphAstMap = new GraphAstMap();
	/**
	 * Element names that count as a value or operand when collecting arguments, parameters and
	 * right-hand sides.
	 */
	static final Set<String> validVariableTypes = new HashSet<>();

	static {
		validVariableTypes.add("identifier");
		validVariableTypes.add("executable-identifier");
		validVariableTypes.add("number");
		validVariableTypes.add("single-quoted-string");
		validVariableTypes.add("double-quoted-string");
	}
	/**
	 * Renders a subtree back to program text, used for parameter types and right-hand side names.
	 */
	TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		graphAstMap.clear();

		// Each entry is a qualified method such as javax.crypto.Cipher.getInstance; its class
		// part, javax.crypto.Cipher, becomes a root for the dependency walk and a candidate for
		// wildcard imports. Entries without a dot are ignored.
		List<String> filterMethods = support.getParameterValueAsCommaSeparatedList("filter-methods");
		Set<String> cryptoClasses = new TreeSet<>();
		for (String path : filterMethods) {
			if (path.contains(".")) {
				cryptoClasses.add(StringUtils.substringBeforeLast(path, "."));
			}
		}

		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTElement firstDescendantOrSelf = ast.getDocumentElement().getFirstDescendantOrSelf("package");
		String packageName;
		// Without a package declaration the package is named default, so clazzPath becomes default
		// followed by the class name.
		if (firstDescendantOrSelf != null) {
			packageName = firstDescendantOrSelf.getFirstChildText();
		} else {
			packageName = "default";
		}

		// Must run before getElementList and every later pass: it rewrites nested calls into
		// separate temp-var statements and refreshes the element list, so all later passes see the
		// flattened tree. The counter starts at 0, so the first temporary is temp-var_1.
		updateAst(ast, new ContentContainer<Integer>(0));

		ASTList initialList = ast.getElementList();
		// Only the first class, interface or enum is used; when there is none, className is null
		// and clazzPath ends in .null.
		ASTElement classElem = initialList.retain("class", "interface", "enum").getFirstElement();
		String className;
		if (classElem != null && classElem.hasChild("identifier")) {
			className = classElem.getFirstChild("identifier").getAttribute("text");
		} else {
			className = null;
		}
		String clazzPath = packageName + "." + className;

		// A wildcard import such as javax.crypto.* maps only the filtered classes under that
		// prefix, e.g. Cipher to javax.crypto.Cipher; an explicit import maps its last segment to
		// the full name. A later import with the same simple name replaces the earlier one.
		for (String imp : initialList.retain("import").getFirstChild("identifier").getAttribute("text")) {
			if (imp.endsWith("*")) {
				String search = StringUtils.substringBeforeLast(imp, "*");
				for (String cryptoClass : cryptoClasses) {
					if (cryptoClass.startsWith(search) && cryptoClass.contains(".")) {
						mapImports.put(StringUtils.substringAfterLast(cryptoClass, "."), cryptoClass);
					}
				}
			} else {
				if (imp.contains(".")) {
					mapImports.put(StringUtils.substringAfterLast(imp, "."), imp);
				}
			}
		}

		Graph graph = support.getLocalGraph("dependency1");
		// Reset so that vertices left from a previous source file are not mixed into this one.
		graph.reset();

		// SSA names must exist before tracing, because traceFunctions links parameters and
		// variables only when both sides carry an ssa attribute.
		tagMutatedVarables(initialList);

		traceFunctions(support, initialList, graph);

		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);

		Set<Vertex> vSet = new HashSet<>();
		// Collects every vertex reachable by forward edges from each filtered class that appears
		// in the graph as a CLASSIFIER; classes that never occur are skipped.
		for (String crc : cryptoClasses) {
			Vertex vRoot = graph.findVertex(OntClass.CLASSIFIER, crc);
			if (vRoot != null) {
				walkAndFindDependencies(vRoot, vSet, new HashSet<Edge>(), support);
			}
		}

		// Re-adds each edge between the vertices that findVertex resolves for its two ends,
		// falling back to a TECHNICALSERVICE vertex with the same base name; when either end
		// resolves to nothing, an error is shown and that edge is not copied.
		Iterator<Vertex> iter = graph.getIterator();
		while (iter.hasNext()) {
			Vertex vSource = iter.next();
			for (Edge e : vSource.getEdges()) {
				Vertex vTarget = e.getTargetVertex();
				Vertex vSource2 = findVertex(vSource, graph);
				Vertex vTarget2 = findVertex(vTarget, graph);
				if (vSource2 != null && vTarget2 != null) {
					vSource2.addEdge(e.getEdgeType(), vTarget2);
				} else {
					support.showError("Source/Target Expected", vSource.getName());
				}
			}
		}

		// Runs after the graph is complete, because its first pass reads USES edges from method
		// vertices to recover argument values.
		QsFunctions rcg = generateRCG(initialList, graph, support, clazzPath, className, mapImports);

		PrintWriter outJson1 = support.getSupplementalMirroredPrintWriter("target-json-1");
		PrintWriter outJson2 = support.getSupplementalMirroredPrintWriter("target-json-2");

		PrintWriter outGraphml1 = support.getSupplementalMirroredPrintWriter("target-graphml-1");
		PrintWriter outRdf1 = support.getSupplementalMirroredPrintWriter("target-rdf-1");
		PrintWriter outHtml = support.getSupplementalMirroredPrintWriter("target-html");

		PrintWriter outAst = support.getMirroredPrintWriter();
		PrintWriter outAst2 = support.getSupplementalMirroredPrintWriter("target-ast");

		// Written after tracing, so the key lists only the OntClass kinds that graphAstMap
		// actually created for this source.
		saveColorKey(outHtml);

		outAst.print(ast.serialize(true));

		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml1, filter);
		graph.toRDF(outRdf1);
		outJson1.print(GsonHelper.toJsonFormatted(graphAstMap));
		outJson2.print(GsonHelper.toJsonFormatted(rcg));

		// The graph is released before the writers are closed; everything it contributes has
		// already been printed by this point.
		support.removeGraph(graph);

		support.flushAndClose(outGraphml1);
		support.flushAndClose(outRdf1);
		support.flushAndClose(outAst);
		support.flushAndClose(outAst2);
		support.flushAndClose(outHtml);
		support.flushAndClose(outJson1);
		support.flushAndClose(outJson2);

		return new TaskStatus();
	}

	/**
	 * Produces the report in three passes over method declarations and calls: argument values are
	 * first recovered from the graph into parameters, then the paths of declared methods are
	 * collected, then one scope per declaration or external call is added with its parameters and
	 * the calls inside it.
	 */
	private QsFunctions generateRCG(ASTList initialList, Graph graph, ITaskSupport support, String clazzPath,
			String className, Map<String, String> mapImports) {
		QsFunctions functions = new QsFunctions();
		// First pass: every method and call gets a parameters entry even when no value is found;
		// the entry is filled only for elements that carry a non-empty vertex attribute.
		initialList.retain("method", "executable-identifier").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elemMethod) {
				SortedMap<Integer, TypedVariable> list;
				if (!parameters.containsKey(elemMethod)) {
					list = new TreeMap<>();
					parameters.put(elemMethod, list);
				} else {
					list = parameters.get(elemMethod);
				}
				ContentContainer<TypedVariable> ccLiteral = new ContentContainer<TypedVariable>(null);

				String nameVertex = elemMethod.getAttribute("vertex");
				if (!nameVertex.isEmpty()) {
					ASTList paramList = elemMethod.getChildren("left-parens");

					ASTList varList;
					// Several arguments sit inside item wrappers, in which case the first child of
					// each item is taken; otherwise the single argument is a direct child of the
					// parens.
					if (paramList.hasFirstChild("item")) {
						varList = paramList.getChildren("item").getFirstChild();
					} else {
						varList = paramList.getFirstChild();
					}
					varList.process(new ASTCustomProcessor() {
						@Override
						public void process(ASTElement elem) {
							String name = elem.getAttribute("text");
							// The position is the number of siblings before the element's parent,
							// so with item wrappers the argument in the third item gets 2.
							int pos = elem.getParent().getPreviousElements().size();

							Vertex v = graph.findVertex(nameVertex);
							if (v != null) {
								// An identifier without its own SSA name is resolved to its
								// nearest definition; when that definition has an SSA name, the
								// method vertex gains a USES edge to that variable so that the
								// loop below can see it.
								if (elem.testName("identifier") && !elem.hasAttribute("ssa")) {
									ContentContainer<ASTElement> ccDefinition = new ContentContainer<ASTElement>(null);
									ASTElement statement = elemMethod.getFirstAncestorOrSelf("statement");
									reverseWalkAndFindDefinition(statement, name, ccDefinition, new HashSet<ASTElement>(), support);
									ASTElement def = ccDefinition.getValue();
									if (def != null && def.hasAttribute("ssa")) {
										Vertex vVar = graph.findOrCreateVertex(OntClass.VARIABLE, def.getAttribute("ssa"));
										v.addEdge(OntProperty.USES, vVar);
									}
								}
								// Every USES target whose base name starts with the argument text
								// supplies a value; when several match, the last one processed
								// decides the entry at this position.
								for (Edge e : v.getEdgeList(OntProperty.USES)) {
									if (e.getTargetBaseName().startsWith(name)) {
										Vertex v1 = e.getTargetVertex();

										// Dotted identifiers such as Cipher.ENCRYPT_MODE are kept
										// as symbols, numbers and double-quoted strings are taken
										// directly, and anything else is resolved by following
										// USES edges to a leaf, which may store null at this
										// position.
										if (elem.testName("identifier") && name.contains(".")) {
											list.put(pos, new TypedVariable(elem.getAttribute("text"), VariableType.SYMBOL));
										} else {
											switch (elem.getName()) {
											case "number":
												list.put(pos, new TypedVariable(elem.getAttribute("text"), VariableType.NUMBER));
												break;
											case "double-quoted-string":
												list.put(pos, new TypedVariable(StringUtilities.removeDoubleQuotes(elem.getAttribute("text")), VariableType.LITERAL));
												break;
											default:
												ccLiteral.setValue(null);
												walkAndGetValue(v1, ccLiteral, new HashSet<Edge>());
												list.put(pos, ccLiteral.getValue());
											}
										}
									}
								}
							}
						}
					});
				} else {
					support.showWarning("TraceFunctionDependenciesImpl/Unable to find Vertex", elemMethod.getElementLocator());
				}
			}
		});

		// Second pass: the resolved paths of declared methods, used to tell calls into this class
		// apart from external calls.
		Set<String> definedMethods = new HashSet<>();
		initialList.retain("method").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				String name = elem.getAttribute("text");

				String methodPath = resolveMethodPath(mapImports, elem, name, className, clazzPath, support);
				definedMethods.add(methodPath);
			}
		});

		initialList.retain("method", "executable-identifier").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elemMethod) {
				String name = elemMethod.getAttribute("text");
				String methodPath = resolveMethodPath(mapImports, elemMethod, name, className, clazzPath, support);
				String source = getFunctionId(methodPath, elemMethod);
				if (source.equals("fid_cipher_getinstance")) {
					int i = 1;
				}

				boolean isDefinedMethod = definedMethods.contains(methodPath);

				// A call to a method declared here adds no scope of its own, because the
				// declaration's scope covers it; the call itself is still recorded from the
				// caller's descendants.
				if (isDefinedMethod && elemMethod.testName("executable-identifier")) {
					return;
				}

				QsScope fid_method = functions.addScope(source, methodPath);
				fid_method.setExternal(!isDefinedMethod);

				// Only paths inside this class get a file and position here; external scopes are
				// left without them.
				if (methodPath.startsWith(clazzPath)) {
					QsLocation location = fid_method.getLocation();
					location.setFile(support.getShortFilePath() + ".java");
					setPositionalInformation(elemMethod, location);
				}

				// Unwrapped arguments are wrapped in an item so that params below has one child
				// per argument; this changes the AST that is serialized later.
				ASTElement parens = elemMethod.getFirstChild("left-parens");
				if (parens != null && parens.hasChild() && !parens.hasChild("item")) {
					parens.wrapAllChildren("item");
				}
				ASTList params = parens != null ? parens.getChildren() : new ASTList();

				// Instance methods get an extra parameter at index -1 whose type is the owning
				// class path, e.g. javax.crypto.Cipher.init gets javax.crypto.Cipher;
				// constructors, static methods and System calls do not get one.
				if (!isConstructor(methodPath) && !isStatic(elemMethod) && !isSystemMethod(methodPath)) {
					QsParameter parameter0 = fid_method.addParameter();
					parameter0.setIndex(-1);
					parameter0.setType(StringUtils.substringBeforeLast(methodPath, "."));
				}

				int baseParmSize = params.size();
				int paramSize;
				// updateAst appended the receiver name as an extra argument to inline methods, so
				// that argument is not counted: k.getEncoded() has one child here and zero
				// parameters.
				if (elemMethod.testAttribute("sub-type", "inline-method")) {
					paramSize = baseParmSize - 1;
				} else {
					paramSize = baseParmSize;
				}
				for (int p = 0; p < paramSize; p++) {
					ASTElement elemParameter = params.get(p);

					QsParameter parameter = fid_method.addParameter();
					parameter.setIndex(p);

					// Only declarations reach this point, since calls to declared methods returned
					// earlier. The name is the last child beside the first identifier, and the
					// type is its preceding sibling rendered as program text.
					if (isDefinedMethod || elemMethod.testName("method")) {
						ASTElement firstDescendant = elemParameter.getFirstDescendantOrSelf("identifier");
						if (firstDescendant != null) {
							ASTElement elemParm = firstDescendant.getParent().getLastChild();
							if (elemParm != null) {
								parameter.setName(elemParm.getAttribute("text"));
								if (elemParm.hasPrevious()) {
									parameter.setType(elemParm.getPrevious().resolveBinaryTree(trc));
								}
							}
						}
					}
				}

				// Every call nested anywhere inside this element becomes a QsCall from this scope,
				// located in this source file.
				elemMethod.getDescendants("executable-identifier").process(new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						String methodName = elem.getAttribute("text");
						String methodPath = resolveMethodPath(mapImports, elem, methodName, className, clazzPath, support);

						String target = getFunctionId(methodPath, elem);
						if (target.contains("fid_javax_crypto_cipher_getinstance")) {
							int i = 1;
						}
						QsCall calls = fid_method.addCall();
						calls.setSource(source);
						calls.setTarget(target);

						QsLocation location = calls.getLocation();
						location.setFile(support.getShortFilePath() + ".java");
						setPositionalInformation(elem, location);

						// args is null for a call that the first pass never recorded. Both
						// getLiterals and args.containsKey need a map there.
						SortedMap<Integer, TypedVariable> args = parameters.get(elem);

						// Literal arguments written directly in the call are stored by item index,
						// or at 0 for a single unwrapped argument, over whatever the first pass
						// stored there.
						if (elem.hasChild("left-parens")) {
							ASTElement prms = elem.getFirstChild("left-parens");
							if (prms.hasChild("item")) {
								ASTList items = prms.getChildren("item");
								for (int p = 0; p < items.size(); p++) {
									ASTElement item = items.get(p);
									getLiterals(args, item, p);
								}
							} else {
								getLiterals(args, prms, 0);
							}
						}

						int baseParamSize = elem.getChildren("left-parens").getChildren().size();
						// A receiver argument at index -1 is added on the same conditions as the
						// receiver parameter, and is also skipped when the call directly follows a
						// new keyword.
						if (!isStatic(elem) && !isConstructor(methodPath) && !isConstructorElement(elem) && !isSystemMethod(methodPath)) {
							if (elem.testAttribute("sub-type", "inline-method")) {
								QsArguements arguements = calls.addArguements();
								arguements.setpIndex(-1);
							} else {
								QsArguements arguements = calls.addArguements();
								arguements.setpIndex(-1);
							}
						}

						int paramSize;
						if (elem.testAttribute("sub-type", "inline-method")) {
							paramSize = baseParamSize - 1;
						} else {
							paramSize = baseParamSize;
						}
						for (int p = 0; p < paramSize; p++) {
							QsArguements arguements = calls.addArguements();
							arguements.setpIndex(p);
							// Only positions with a recorded value get values, and only symbols
							// get a type. A symbol whose class part is an imported simple name is
							// qualified, e.g. Cipher.ENCRYPT_MODE becomes
							// javax.crypto.Cipher.ENCRYPT_MODE; one whose class part already
							// contains a dot is kept as written.
							if (args.containsKey(p)) {
								TypedVariable typedVariable = args.get(p);
								if (typedVariable != null) {
									String varName = typedVariable.getName();
									if (typedVariable.getType() == VariableType.SYMBOL) {
										String source1 = StringUtils.substringBeforeLast(varName, ".");
										String var = StringUtils.substringAfterLast(varName, ".");

										if (source1.contains(".")) {
											arguements.setValues(varName);
										} else if (mapImports.containsKey(source1)) {
											arguements.setValues(mapImports.get(source1) + "." + var);
										} else {
											arguements.setValues(varName);
										}
										arguements.setType(typedVariable.getType());
									} else {
										arguements.setValues(varName);
									}
								}
							}
						}
					}
				});
			}

			// Line, start and end come from the element's own attributes; the scoped start and end
			// are derived from its whole subtree.
			final void setPositionalInformation(ASTElement elem, QsLocation location) {
				String lineNumber = elem.getAttribute("line-count");
				String start = elem.getAttribute("start-position");
				String end = elem.getAttribute("end-position");

				location.setLine(IntegerUtilities.getValue(lineNumber));
				location.setStart(IntegerUtilities.getValue(start));
				location.setEnd(IntegerUtilities.getValue(end));

				location.setStartScoped(findStartPosition(elem));
				location.setEndScoped(findEndPosition(elem));
			}

			// Smallest start-position among the element and its descendants on the same line-count
			// as the element, or null when none has one. E.g. starts 12, 4 and 9 on that line give
			// 4.
			private Integer findStartPosition(ASTElement elem) {
				String lineCount = elem.getAttribute("line-count");
				ContentContainer<Integer> ccValue = new ContentContainer<Integer>(Integer.MAX_VALUE);

				List<String> starts = elem.getDescendantsOrSelf().retainWithAttributes("line-count", lineCount).retainWithAttribute("start-position").getAttribute("start-position");
				for (String pos : starts) {
					int p = IntegerUtilities.getValue(pos);
					ccValue.setValue(Math.min(p, ccValue.getCount()));
				}

				Integer result = ccValue.getCount();

				if (result == Integer.MAX_VALUE) {
					return null;
				} else {
					return result;
				}
			}

			// Largest end-position in the whole subtree, plus one when any element there,
			// including the element itself, is a method or call; null when no end-position exists.
			// E.g. ends 10, 25 and 31 under a call give 32.
			private Integer findEndPosition(ASTElement elem) {
				ContentContainer<Integer> ccOffset = new ContentContainer<Integer>(0);
				ContentContainer<Integer> ccValue = new ContentContainer<Integer>(Integer.MIN_VALUE);

				for (ASTElement item : elem.getDescendantsOrSelf().retainWithAttribute("end-position")) {
					if (item.testName("method", "executable-identifier")) {
						ccOffset.setValue(1);
					}

					String pos = item.getAttribute("end-position");
					int p = IntegerUtilities.getValue(pos);
					ccValue.setValue(Math.max(p, ccValue.getCount()));
				}

				Integer result = ccValue.getCount();

				if (result == Integer.MIN_VALUE) {
					return null;
				} else {
					return result + ccOffset.getCount();
				}
			}

			// Only the method path decides the id: it is lower-cased, dots become underscores and
			// fid_ is prefixed, so javax.crypto.Cipher.getInstance gives
			// fid_javax_crypto_cipher_getinstance and overloads share one id.
			final String getFunctionId(String methodPath, ASTElement elem) {
				String signature;
				if (elem.hasChild("left-parens")) {
					ASTElement parens = elem.getFirstChild("left-parens");
					if (parens.hasChild("item")) {
						signature = Integer.toString(parens.getChildren("item").size());
					} else if (parens.hasChild()) {
						signature = "1";
					} else {
						signature = "unknown";
					}
				} else {
					signature = "unknown";
				}

				return "fid_" + methodPath.toLowerCase().replace(".", "_");
			}
		});
		return functions;
	}

	/**
	 * Records a leading double-quoted string, without its quotes, or a number as a LITERAL at
	 * position p; any other first child, or no child, leaves the map unchanged. Numbers are stored
	 * as LITERAL here, although the first pass stores them as NUMBER.
	 */
	final void getLiterals(SortedMap<Integer, TypedVariable> args, ASTElement prms, int p) {
		ASTElement firstChild = prms.getFirstChild();
		if (firstChild != null) {
			switch (firstChild.getName()) {
			case "double-quoted-string": {
				String value = firstChild.getAttribute("text");
				args.put(p, new TypedVariable(StringUtilities.removeDoubleQuotes(value), VariableType.LITERAL));
				break;
			}
			case "number": {
				String value = firstChild.getAttribute("text");
				args.put(p, new TypedVariable(value, VariableType.LITERAL));
				break;
			}
			}
		}
	}

	/**
	 * Treats the element two siblings back as the modifier list, in the order modifiers, return
	 * type, method; an element without two preceding siblings counts as non-static.
	 */
	final boolean isStatic(ASTElement elem) {
		ASTElement returnType = elem.getPrevious();
		if (returnType != null) {
			ASTElement modifiers = returnType.getPrevious();
			if (modifiers != null) {
				return modifiers.hasChild("static");
			}
		}
		return false;
	}

	/**
	 * Matches only the unqualified System prefix as written in the source, e.g.
	 * System.out.println.
	 */
	final boolean isSystemMethod(String methodPath) {
		return methodPath.startsWith("System.");
	}

	/**
	 * True when the element directly follows a new keyword, as in new Foo(...).
	 */
	final boolean isConstructorElement(ASTElement elem) {
		if (elem.hasPrevious()) {
			return elem.getPrevious().testName("new");
		}
		return false;
	}

	/**
	 * True when the last two path segments are equal, e.g. com.a.Foo.Foo; com.a.Foo.bar and
	 * undotted names are not constructors.
	 */
	final boolean isConstructor(String text) {
		if (text.contains(".")) {
			String method = StringUtils.substringAfterLast(text, ".");
			String rest = StringUtils.substringBeforeLast(text, ".");
			String clazz = StringUtils.substringAfterLast(rest, ".");
			if (clazz.equals(method)) {
				return true;
			}

			return false;
		} else {
			return false;
		}
	}

	/**
	 * Turns a method or call name into a qualified path. String and Integer map into java.lang,
	 * Cipher.getInstance becomes javax.crypto.Cipher.getInstance through the imports, cipher.init
	 * becomes the declared type of cipher plus .init, an imported bare name maps to its import,
	 * and any other bare name is placed in this class. A receiver that cannot be resolved leaves
	 * the name unchanged.
	 */
	final String resolveMethodPath(Map<String, String> mapImports, ASTElement elemMethod, String methodName, String className, String clazzPath, ITaskSupport support) {
		String methodPath;
		switch (methodName) {
		case "String":
			methodPath = "java.lang.String";
			break;
		case "Integer":
			methodPath = "java.lang.Integer";
			break;
		default:
			if (methodName.contains(".")) {
				// Splits at the first dot, so a.b.c gives receiver a and method b.c.
				String instance = StringUtils.substringBefore(methodName, ".");
				String method = StringUtils.substringAfter(methodName, ".");
				if (instance.contains(".")) {
					methodPath = methodName;
				} else if (mapImports.containsKey(instance)) {
					methodPath = mapImports.get(instance) + "." + method;
				} else {
					ContentContainer<ASTElement> ccDefinition = new ContentContainer<ASTElement>(null);
					ASTElement statement = elemMethod.getFirstAncestorOrSelf("statement");
					reverseWalkAndFindDefinition(statement, instance, ccDefinition, new HashSet<ASTElement>(), support);
					ASTElement def = ccDefinition.getValue();
					// The type comes from the type attribute of the sibling before the defining
					// identifier, which for a declaration is its type element.
					if (def != null && def.hasPrevious()) {
						ASTElement type = def.getPrevious();
						String instance2 = type.getAttribute("type");
						methodPath = instance2 + "." + method;
					} else {
						methodPath = methodName;
					}
				}
			} else if (mapImports.containsKey(methodName)) {
				methodPath = mapImports.get(methodName);
			} else if (!methodName.contains(".")) {
				methodPath = clazzPath + "." + methodName;
			} else {
				methodPath = methodName;
			}
			break;
		}
		return methodPath;
	}

	/**
	 * Follows USES edges depth-first and records the value of each leaf reached; a later leaf
	 * overwrites an earlier one, so the last leaf visited wins. Transfer points stop the walk, the
	 * shared visited edge set prevents cycles, and a leaf that is neither a VALUE nor a dotted
	 * VARIABLE leaves the current value as it is.
	 */
	private void walkAndGetValue(Vertex v, ContentContainer<TypedVariable> ccLiteral, HashSet<Edge> visited) {
		if (v.getType() == OntClass.TRANSFERPOINT) {
			return;
		}

		Edge[] edgeList = v.getEdgeList(OntProperty.USES);
		if (edgeList.length == 0) {
			String value = StringUtilities.removeDoubleQuotes(v.getBaseName());
			if (v.getType() == OntClass.VALUE) {
				ccLiteral.setValue(new TypedVariable(value, VariableType.LITERAL));
			} else if (v.getType() == OntClass.VARIABLE && v.getBaseName().contains(".")) {
				ccLiteral.setValue(new TypedVariable(value, VariableType.SYMBOL));
			}
		} else {
			for (Edge e : edgeList) {
				if (!visited.contains(e)) {
					visited.add(e);
					walkAndGetValue(e.getTargetVertex(), ccLiteral, visited);
				}
			}
		}
	}

	/**
	 * Hoists calls nested in another call into their own statements, repeating until a pass
	 * changes nothing or 100 passes have run. E.g. c.doFinal(k.getBytes()) gains a preceding
	 * statement temp-var_1 = k.getBytes() and becomes c.doFinal(temp-var_1).
	 */
	private void updateAst(ASTDocument ast, ContentContainer<Integer> ccCount) {
		int pass = 0;
		final ContentContainer<Boolean> ccChanged = new ContentContainer<Boolean>(false);

		while (++pass <= 100) {
			System.out.println("Pass " + pass);
			ccChanged.setValue(false);
			// Selects, for each outermost call, the first call nested inside it, so each pass
			// hoists at most one nested call per outermost call.
			ast.getDescendantsOrSelf("executable-identifier").getLastAncestor("executable-identifier").getFirstDescendant("executable-identifier").process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {
					String id = elem.getAttribute("id");

					ASTElement function = elem.getFirstAncestor("statement");

					ASTElement parent = elem.getParent();
					ccCount.increment();
					// The shared counter keeps temporary names unique across all passes and calls.
					String varName = "temp-var_" + ccCount.getCount();
					// The placeholder identifier is appended as the parent's last child, not
					// placed where the call stood.
					parent.createAndAppend("identifier").setAttribute("id", id + "-var").setAttribute("text", varName);

					// The new assignment is placed before the statement that contains the call, so
					// the temporary is defined before it is used.
					ASTElement assign = parent.createElement("eq-assign").setAttribute("id", id + "_ea").insertBefore(function);

					assign.wrap("statement").setAttribute("id", id + "_statement");
					ASTElement lhs = assign.createAndAppend("lhs").setAttribute("id", id + "_lhs");
					lhs.createAndAppend("identifier").setAttribute("id", id + "_var_2").setAttribute("text", varName);
					ASTElement rhs = assign.createAndAppend("rhs").setAttribute("id", id + "_rhs");

					// A dotted call with empty parens becomes an inline method: its receiver name
					// is appended as an argument, its text becomes the receiver's declared type
					// plus the method name when that type is known, and the old text is kept in
					// original-text. E.g. k.getEncoded() becomes the declared type of k followed
					// by .getEncoded, with k as its argument.
					if (elem.getDescendants().size() < 2 && elem.hasChild("left-parens") && elem.getAttribute("text").contains(".")) {
						String text = elem.getAttribute("text");
						String instance = StringUtils.substringBeforeLast(text, ".");
						ContentContainer<ASTElement> ccDefinition = new ContentContainer<ASTElement>(null);
						reverseWalkAndFindDefinition(elem.getFirstAncestor("statement"), instance, ccDefinition, new HashSet<ASTElement>(), null);
						ASTElement var = ccDefinition.getValue();
						String typeDef;
						if (var != null) {
							if (var.hasPrevious()) {
								ASTElement type = var.getPrevious();
								String typeValue = type.getAttribute("type");
								typeDef = typeValue + ".";
							} else {
								typeDef = "";
							}
						} else {
							typeDef = "";
						}

						String method = StringUtils.substringAfterLast(text, ".");

						elem.getFirstChild().createAndAppend("identifier").setAttribute("id", id + "_func_2").setAttribute("text", instance);
						elem.setAttribute("original-text", text);
						elem.setAttribute("text", typeDef + method);
						elem.setAttribute("sub-type", "inline-method");
					}

					// Moving the call under rhs removes it from its old parent, so the next pass
					// finds the next nested call.
					rhs.detachAndAppendAsChild(elem);
					ccChanged.setValue(true);
				}
			});

			if (ccChanged.getValue()) {
				// Continue Loop
			} else {
				break;
			}
		}
		// Refreshes the flat element list so that later getElementList calls include the new
		// statements.
		ast.updateElementList();
	}

	/**
	 * Looks the vertex up by identity first, then by base name as a TECHNICALSERVICE vertex; null
	 * when neither exists.
	 */
	private Vertex findVertex(Vertex v, Graph graph) {
		if (graph.findVertex(v) != null) {
			return graph.findVertex(v);
		} else {
			return graph.findVertex(OntClass.TECHNICALSERVICE, v.getBaseName());
		}
	}

	/**
	 * Adds every vertex reachable through forward edges to vSet; the shared visited edge set keeps
	 * cycles from recursing forever.
	 */
	private void walkAndFindDependencies(Vertex v, Set<Vertex> vSet, HashSet<Edge> visited, ITaskSupport support) {
		if (v != null) {
			vSet.add(v);
			for (Edge e : v.getForwardEdges()) {
				if (!visited.contains(e)) {
					visited.add(e);
					walkAndFindDependencies(e.getTargetVertex(), vSet, visited, support);
				}
			}
		} else {
			support.showError("Vertex is NULL", v);
		}
	}

	/**
	 * Writes an HTML table with one row per OntClass used, its name cell colored by GraphmlHelper
	 * and followed by its description.
	 */
	private void saveColorKey(PrintWriter outHtml) {
		HtmlRoot htmlRoot = HtmlHelper.getRoot("Class Color Key", outHtml);
		HtmlBorderedTable table = htmlRoot.addTable("Name/Color", "Description");

		for (OntClass occ : graphAstMap.getUsedOntClassSet()) {
			HtmlRow row = table.addRow();
			row.addCell().setAttribute("style", "background-color:" + GraphmlHelper.getColor(occ) + ";").addContent(occ.getName());
			row.addCell().addContent(GraphmlHelper.getDescription(occ));
		}
		htmlRoot.print();
	}

	/**
	 * Gives each assignment target, the last identifier under an lhs, and each declared parameter
	 * name an ssa attribute holding a fresh version of its name. Assignment targets are numbered
	 * before parameters, because they come first in the list.
	 */
	private void tagMutatedVarables(ASTList initialList) {
		ASTList mutatedVariables = initialList.retain("lhs").getLastChild("identifier");
		mutatedVariables.addAll(initialList.retain("method").getFirstChild("left-parens").getChildren("item").getLastChild("identifier"));
		mutatedVariables.addAll(initialList.retain("method").getFirstChild("left-parens").getLastChild("identifier"));

		mutatedVariables.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				String name = elem.getAttribute("text");
				elem.setAttribute("ssa", ssaGenerator.incrementName(name));
			}
		});
	}

	/**
	 * Adds graph edges in two steps: calls named by parameter-filter are traced back to their
	 * receivers, types and arguments, then each unqualified call to a method declared here links
	 * its arguments to the parameters of the matching declaration.
	 */
	private void traceFunctions(ITaskSupport support, ASTList initialList, Graph graph) {
		List<String> searchPatterns = support.getParameterValueAsCommaSeparatedList("parameter-filter");

		for (String searchPattern : searchPatterns) {

			// Only the method name after the last dot is matched, so javax.crypto.Cipher.init
			// matches every call ending in .init, whatever its receiver type.
			if (searchPattern.contains(".")) {
				StringUtils.substringBeforeLast(searchPattern, ".");
				final String functionName = StringUtils.substringAfterLast(searchPattern, ".");

				initialList.retain("executable-identifier").process(new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						processMethod(elem, functionName, graph, support);
					}
				});
			}
		}

		// Declarations are grouped by name so that overloads are tried in document order.
		Map<String, ASTList> mapMethods = new HashMap<>();
		initialList.retain("method").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				String name = elem.getAttribute("text");
				if (!mapMethods.containsKey(name)) {
					mapMethods.put(name, new ASTList());
				}
				mapMethods.get(name).add(elem);
			}
		});

		initialList.retain("executable-identifier").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				String name = elem.getAttribute("text");

				ContentContainer<ASTElement> ccDefinition = new ContentContainer<ASTElement>(null);
				String thisPath = getThisPath(initialList);
				String instancePath;
				String instanceName;
				String instanceTarget;

				if (name.contains(".")) {
					instanceName = StringUtils.substringBeforeLast(name, ".");
					instanceTarget = StringUtils.substringAfterLast(name, ".");

					reverseWalkAndFindDefinition(elem.getFirstAncestor("statement"), instanceName, ccDefinition, new HashSet<ASTElement>(), support);
					ASTElement definition = ccDefinition.getValue();
					if (definition != null && definition.hasAttribute("type")) {
						instancePath = definition.getAttribute("type");
					} else {
						instancePath = thisPath;
					}
				} else {
					// Default to thisPath
					instanceName = thisPath;
					instancePath = thisPath;
					instanceTarget = name;

					// Unqualified calls are matched against declarations of the same name, using
					// the first overload with the same argument count; dotted calls add no edges
					// in this step.
					if (instancePath.equals(thisPath) && mapMethods.containsKey(instanceTarget)) {
						ASTList list = mapMethods.get(instanceTarget);
						ContentContainer<Boolean> ccMatch = new ContentContainer<Boolean>(false);
						for (ASTElement elemMethod : list) {
							if (processMethod(graph, elem, ccDefinition, elemMethod)) {
								ccMatch.setValue(true);
								break;
							}
						}
						if (!ccMatch.getValue()) {
							support.showDebug("No Match Found For This Parameter List", elem.getElementLocator());
						}
						return;
					}
				}
			}

			// Links a call to one declaration when both have the same argument count. The SSA
			// version of each identifier argument, taken from the argument or its nearest
			// definition, becomes a vertex that the parameter's vertex USES, with a 1-based
			// POSITION set on the parameter. Returns true on any count match, even if some
			// arguments lack SSA data, so no further overload is tried.
			private boolean processMethod(Graph graph, ASTElement elem, ContentContainer<ASTElement> ccDefinition, ASTElement methodDef) {
				ASTList methodDefParameterList = getParameterList(methodDef);
				ASTList methodParameterList = getParameterList(elem);

				if (methodDefParameterList.size() == methodParameterList.size()) {
					for (int p = 0; p < methodParameterList.size(); p++) {
						ASTElement src = methodParameterList.get(p);
						if (src.testName("identifier")) {
							ASTElement source;
							String text = src.getAttribute("text");

							// For a dotted argument such as key.bytes, the definition of the
							// receiver key is used as the source.
							if (text.contains(".")) {
								String instanceName2 = StringUtils.substringBeforeLast(text, ".");

								ContentContainer<ASTElement> ccDefinition2 = new ContentContainer<ASTElement>(null);
								ASTElement statement = elem.getFirstAncestor("statement");
								reverseWalkAndFindDefinition(statement, instanceName2, ccDefinition2, new HashSet<ASTElement>(), support);

								ASTElement definition = ccDefinition2.getValue();
								if (definition != null) {
									source = definition;
								} else {
									support.showFixMe("No SSA data", elem.getElementLocator());
									source = src;
								}
							} else {
								source = src;
							}
							ASTElement target = methodDefParameterList.get(p);

							// The definition's SSA name is copied onto the source element, which
							// changes the AST for later lookups.
							if (!source.hasAttribute("ssa")) {
								ccDefinition.setValue(null);
								reverseWalkAndFindDefinition(source.getFirstAncestor("statement"), source.getAttribute("text"), ccDefinition, new HashSet<ASTElement>(), support);
								if (ccDefinition.getValue() != null) {
									source.setAttribute("ssa", ccDefinition.getValue().getAttribute("ssa"));
								}
							}

							if (source.hasAttribute("ssa") && target.hasAttribute("ssa")) {
								Vertex vSource = buildVariable(graph, source, "ssa");
								Vertex vTarget = buildVariable(graph, target, "ssa");
								vTarget.addEdge(OntProperty.USES, vSource);
								vTarget.setProperty(VertexProperty.POSITION, p + 1);
							} else {
								if (!source.hasAttribute("ssa")) {
									support.showWarning("No SSA source data", source.getElementLocator());
								}
								if (!target.hasAttribute("ssa")) {
									support.showWarning("No SSA target data", target.getElementLocator());
								}
							}
						}
					}
					return true;
				}
				return false;
			}

			// One element per argument: the last child of each item, or the last child of
			// unwrapped parens as a single argument; empty when there are no parens or they are
			// empty.
			private ASTList getParameterList(ASTElement elem) {
				ASTList result = new ASTList();
				if (elem.hasChild("left-parens")) {
					ASTElement parens = elem.getFirstChild("left-parens");
					if (parens.hasChild("item")) {
						return parens.getChildren("item").getLastChild();
					} else {
						ASTElement lastChild = parens.getLastChild();
						if (lastChild != null) {
							return lastChild.asList();
						} else {
							return new ASTList();
						}
					}
				} else {
					return result;
				}
			}

			// Builds package.ClassName from the first package and class elements, using default
			// and unknown when either is missing.
			private String getThisPath(ASTList initialList) {
				ASTList pkg = initialList.retain("package");
				String packageName;
				if (!pkg.isEmpty()) {
					packageName = pkg.getFirstElement().getFirstChildText();
				} else {
					packageName = "default";
				}
				ASTList clazz = initialList.retain("class");
				String className;
				if (!clazz.isEmpty()) {
					className = clazz.getFirstElement().getFirstChildText();
				} else {
					className = "unknown";
				}
				return packageName + "." + className;
			}
		});
	}

	/**
	 * For a dotted call whose last segment equals functionName, records the call as a transfer
	 * point and, when that vertex has an EXECUTED_BY receiver, links the receiver to its
	 * assignment, its declared type to it with DEFINES, and the call to each argument's traced
	 * definition with USES.
	 */
	private void processMethod(ASTElement elem, String functionName, Graph graph, ITaskSupport support) {

		String text = elem.getAttribute("text");
		if (text.contains(".")) {
			String instanceName;
			String instanceTarget = StringUtils.substringAfterLast(text, ".");

			if (instanceTarget.equals(functionName)) {
				Vertex vTargetMethod = buildTransferPoint(graph, elem, "isolate-method");

				Vertex vTargetInstance;
				// The receiver comes from an EXECUTED_BY edge on the transfer point; without one,
				// nothing further is traced and an error is shown.
				if (vTargetMethod.hasEdge(OntProperty.EXECUTED_BY)) {
					vTargetInstance = vTargetMethod.getFirstVertex(OntProperty.EXECUTED_BY);
					instanceName = vTargetInstance.getBaseName();
				} else {
					instanceName = "";
					vTargetInstance = null;
				}
				final ASTElement containingStatement = elem.getFirstAncestor("statement");

				if (containingStatement != null && vTargetInstance != null) {
					ASTElement definition1 = getVariableDefinition(containingStatement, instanceName, support);

					processAssignment(graph, definition1, vTargetInstance, support);

					ContentContainer<ASTElement> ccDefinition = new ContentContainer<ASTElement>(null);
					reverseWalkAndFindDefinition(containingStatement, instanceName, ccDefinition, new HashSet<ASTElement>(), support);

					final ASTElement definition = ccDefinition.getValue();
					if (definition != null) {
						if (definition.hasPrevious("identifier")) {
							ASTElement type = definition.getPrevious();
							if (type.hasAttribute("type")) {
								Vertex vTypeDefinition = buildClassifier(graph, type, "type");
								vTypeDefinition.addEdge(OntProperty.DEFINES, vTargetInstance);

								// Arguments are gathered both as direct value children of the
								// parens and as value children of items, which covers calls with
								// one and with several arguments.
								ASTList parameters = elem.getFirstChild("left-parens").getChildren(validVariableTypes);
								ASTList parameters2 = elem.asList().getFirstChild("left-parens").getChildren("item").getChildren().retain(validVariableTypes);
								parameters.addAll(parameters2);
								parameters.process(new ASTCustomProcessor() {
									@Override
									public void process(ASTElement elem) {
										Vertex vParameter = traceDefinition(graph, containingStatement, elem, support);
										vTargetMethod.addEdge(OntProperty.USES, vParameter);
									}
								});
							} else {
								support.showFixMe("TraceFunction/Type expected", definition.getElementLocator());
							}
						} else {
							support.showDebug("Unimplemented Pattern/find type", definition.getElementLocator());
						}
					} else {
						support.showDebug("Unimplemented Pattern/find instance", elem.getElementLocator());
					}
				} else {
					support.showError("Statement Expected", elem.getElementLocator());
				}
			}
		}
	}

	/**
	 * Returns the variable vertex for an argument. A dotted name is looked up by its part before
	 * the last dot; the definition's SSA name is used when present, otherwise the argument's own
	 * text. When a definition is found, its assignment is followed unless its type attribute is
	 * non-empty and ends with its text.
	 */
	final Vertex traceDefinition(Graph graph, ASTElement containingStatement, ASTElement elem, ITaskSupport support) {
		Vertex vParameter;
		String name = elem.getAttribute("text");
		String varName;
		if (name.contains(".")) {
			varName = StringUtils.substringBeforeLast(name, ".");
		} else {
			varName = name;
		}

		ASTElement definition = getVariableDefinition(containingStatement, varName, support);

		if (definition != null) {
			if (definition.hasAttribute("ssa")) {
				vParameter = buildVariable(graph, definition, "ssa");
			} else {
				vParameter = buildVariable(graph, elem, "text");
			}
			String text = definition.getAttribute("text");
			String type = definition.getAttribute("type");
			if (type.isEmpty() || !type.endsWith(text)) {
				processAssignment(graph, definition, vParameter, support);
			}
		} else {
			vParameter = buildVariable(graph, elem, "text");
		}
		return vParameter;
	}

	/**
	 * Acts only on an identifier under an lhs: every value on the matching rhs becomes a
	 * dependency that vParameter USES. Identifiers are traced to their definitions, double-quoted
	 * strings become VALUE vertices, calls become TRANSFERTARGET vertices with their own
	 * arguments, and any other value type becomes an EXTERNALRESOURCE.
	 */
	final void processAssignment(Graph graph, ASTElement elem, Vertex vParameter, ITaskSupport support) {
		if (elem != null && elem.hasParent("lhs")) {
			ASTElement parent = elem.getParent().getParent();
			final ASTElement rhs = parent.getFirstChild("rhs");
			if (rhs != null) {
				ASTList list = rhs.getChildren(validVariableTypes);
				list.process(new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						Vertex vDependency;
						String name = elem.resolveBinaryTree(trc);
						switch (elem.getName()) {
						case "identifier":
							vDependency = resolveVariable(graph, vParameter, elem, name);
							break;
						case "double-quoted-string":
							vDependency = buildValue(graph, elem, "resolved-path");
							break;
						case "executable-identifier":
							final Vertex vTransferTarget = buildTransferTarget(graph, elem, "resolved-path");
							vDependency = vTransferTarget;
							ASTList parameterList = elem.getChildren("left-parens").getChildren().retain(validVariableTypes);
							parameterList.addAll(elem.getChildren("left-parens").getChildren("item").getChildren().retain(validVariableTypes));
							// Positions are 1-based and advance only when an argument resolves;
							// e.g. with arguments a and b where only b resolves, b gets position
							// 1.
							final ContentContainer<Integer> ccCount = new ContentContainer<Integer>(0);
							parameterList.process(new ASTCustomProcessor() {
								@Override
								public void process(ASTElement elem) {
									String name = elem.getAttribute("text");
									Vertex vParameter = resolveVariable(graph, vTransferTarget, elem, name);
									if (vParameter != null) {
										vTransferTarget.addEdge(OntProperty.USES, vParameter);
										vParameter.setProperty(VertexProperty.POSITION, ccCount.getCount() + 1);
										ccCount.increment();
									} else {
										support.showFixMe("Variable Unresolvable", name);
									}
								}
							});
							break;
						default:
							vDependency = buildExternalResource(graph, elem, "resolved-path");
							break;
						}

						if (vDependency != null) {
							vParameter.addEdge(OntProperty.USES, vDependency);
						}
					}

					// Searches from the statement before the one holding elem, so the assignment
					// being processed cannot match its own target. At the first statement of a
					// block it falls back to initialized class fields and traces their
					// assignments, returning null when none matches.
					final Vertex resolveVariable(Graph graph, Vertex vParameter, ASTElement elem, String name) {
						Vertex vDependency;
						ASTElement statement = elem.getFirstAncestor("statement").getPrevious("statement");
						if (statement != null) {
							vDependency = traceDefinition(graph, statement, elem, support);
						} else {
							ContentContainer<ASTElement> ccDefinition = new ContentContainer<ASTElement>(null);
							searchInFields(elem, name, ccDefinition, new HashSet<ASTElement>(), support);
							ASTElement field = ccDefinition.getValue();
							if (field != null) {
								vDependency = buildVariable(graph, field, "ssa");
								processAssignment(graph, field, vDependency, support);
							} else {
								vDependency = null;
							}
						}
						return vDependency;
					}
				});
			}
		}
	}

	/**
	 * Nearest definition of varName found by walking back from containingStatement, or null when
	 * there is none.
	 */
	private ASTElement getVariableDefinition(ASTElement containingStatement, String varName, ITaskSupport support) {
		ASTElement definition;
		ContentContainer<ASTElement> ccDefinition = new ContentContainer<ASTElement>(null);

		reverseWalkAndFindDefinition(containingStatement, varName, ccDefinition, new HashSet<ASTElement>(), support);

		definition = ccDefinition.getValue();
		return definition;
	}

	/**
	 * Each builder creates or looks up a vertex of one OntClass through graphAstMap, named by the
	 * given attribute of the element and given mapImports.
	 */
	private Vertex buildClassifier(Graph graph, ASTElement elem, String attrName) {
		return graphAstMap.buildVertex(graph, elem, attrName, OntClass.CLASSIFIER, mapImports);
	}

	final Vertex buildTransferTarget(Graph graph, ASTElement elem, String attrName) {
		return graphAstMap.buildVertex(graph, elem, attrName, OntClass.TRANSFERTARGET, mapImports);
	}

	private Vertex buildTransferPoint(Graph graph, ASTElement elem, String attrName) {
		return graphAstMap.buildVertex(graph, elem, attrName, OntClass.TRANSFERPOINT, mapImports);
	}

	final Vertex buildExternalResource(Graph graph, ASTElement elem, String attrName) {
		return graphAstMap.buildVertex(graph, elem, attrName, OntClass.EXTERNALRESOURCE, mapImports);
	}

	final Vertex buildValue(Graph graph, ASTElement elem, String attrName) {
		return graphAstMap.buildVertex(graph, elem, attrName, OntClass.VALUE, mapImports);
	}

	/**
	 * Variables with a dotted base name are also marked as symbols, matching the SYMBOL handling
	 * in walkAndGetValue.
	 */
	final Vertex buildVariable(Graph graph, ASTElement elem, String attrName) {
		Vertex v = graphAstMap.buildVertex(graph, elem, attrName, OntClass.VARIABLE, mapImports);
		if (v.getBaseName().contains(".")) {
			v.setProperty(VertexProperty.TYPE, "symbol");
		}
		return v;
	}

	/**
	 * Finds the nearest earlier definition of instanceName: assignment targets anywhere inside
	 * elem, then, when elem is a method, its parameter names, the first candidate in that order
	 * winning. Otherwise it moves to the previous sibling statement; at the first statement of a
	 * block it jumps to the enclosing method, and at a method or outside any method it searches
	 * class fields. The result is left in ccDefinition.
	 */
	private void reverseWalkAndFindDefinition(ASTElement elem, String instanceName, ContentContainer<ASTElement> ccDefinition, Set<ASTElement> visited, ITaskSupport support) {
		if (elem != null && !visited.contains(elem)) {
			ASTList candidates = elem.getDescendants("lhs").getChildren("identifier").retainWithAttributes("text", instanceName);
			candidates.addAll(elem.asList().retain("method")
					.getFirstChild("left-parens")
					.getLastChild()
					.retain(validVariableTypes)
					.retainWithAttributes("text", instanceName));
			candidates.addAll(elem.asList().retain("method")
					.getFirstChild("left-parens")
					.getChildren("item")
					.getLastChild()
					.retain(validVariableTypes)
					.retainWithAttributes("text", instanceName));

			if (!candidates.isEmpty()) {
				ccDefinition.setValue(candidates.getFirstElement());
			} else {
				ASTElement prevStatement = elem.getPrevious("statement");
				if (prevStatement == null) {
					if (elem.testName("method")) {
						searchInFields(elem, instanceName, ccDefinition, visited, support);
					} else {
						ASTElement method = elem.getFirstAncestor("method");
						if (method != null) {
							if (!visited.contains(method)) {
								reverseWalkAndFindDefinition(method, instanceName, ccDefinition, visited, support);
							}
						} else {
							searchInFields(elem, instanceName, ccDefinition, visited, support);
						}
					}
				} else {
					reverseWalkAndFindDefinition(prevStatement, instanceName, ccDefinition, visited, support);
				}
			}
		} else {
			// Null or already visited
		}
	}

	/**
	 * Looks for an initialized field of the enclosing class whose assigned name equals
	 * instanceName, finding the class body directly, under a statement, or under the first item
	 * that has a body. Sets ccDefinition to the match or to null; fields declared without an
	 * assignment are not found.
	 */
	final void searchInFields(ASTElement elem, String instanceName, ContentContainer<ASTElement> ccDefinition, Set<ASTElement> visited, ITaskSupport support) {
		ASTElement clazz = elem.getFirstAncestor("class");
		if (clazz != null) {
			final ASTElement body;
			if (clazz.hasChild("body")) {
				body = clazz.getFirstChild("body");
			} else if (clazz.hasChild("statement")) {
				body = clazz.getFirstChild("statement").getFirstChild("body");
			} else if (clazz.hasChild("item")) {
				body = clazz.getChildren("item").getFirstChild("body").getFirstElement();
			} else {
				body = null;
			}
			if (body != null) {
				ASTElement field = body.getChildren("statement").getChildren("eq-assign").getChildren("lhs").getLastChild().retainWithAttributes("text", instanceName).getFirstElement();
				ccDefinition.setValue(field);
			} else {
				support.showFixMe("TraceFunction/Body Expected", elem.getElementLocator());
			}
		} else {
			support.showFixMe("TraceFunction/Class Expected", elem.getElementLocator());
		}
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
