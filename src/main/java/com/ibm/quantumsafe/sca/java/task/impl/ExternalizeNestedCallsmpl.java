/*
 * Rewrites a parsed Java AST so that nested calls, lambdas and returned `new` expressions are each
 * hoisted into their own temporary-variable assignment, giving a flat form for the SSA model.
 * execute loads the class catalog, parses the source and builds SSA, then runs ordered passes over
 * the same element list: lambdas become generated methods, `return new ...` is split, `this.`
 * prefixes are dropped, and nested calls are externalized in a loop until a pass changes nothing.
 * In extended-lifecycle mode it then re-versions receivers of mutating calls before the AST is
 * saved. externalizeElement, decorateTempVar and collapseDottedExpression are the shared rewrite
 * steps these passes call.
 */
package com.ibm.quantumsafe.sca.java.task.impl;

import com.midadex.common.ssa.SSAGraphModelImpl;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.ClassProperties;
import com.midadex.framework.ast.ImportFilterSelection;
import com.midadex.framework.ast.MethodDeclaration;
import com.midadex.framework.ast.TypeDeclaration;
import com.midadex.framework.ast.TypeDefinition;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ProcessingMode;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Each hoisted value gets a fresh name from getTempVarName and a fresh SSA name from ssaGenerator,
 * so no two temporaries collide.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ExternalizeNestedCallsmpl extends SSAGraphModelImpl implements IStandaloneTask, CoreConstants {
	/*
	 * return statement is broken into three parts
	 * 
	 * return var Assign statement new call return statement (reuse return
	 * statement)
	 */

	final TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// Kept only so error messages can name the file being processed.
		final String fileName = support.getFileName();
		final ClassProperties cp = new ClassProperties();
		cp.setSourceAvailable(true);

		// An empty parameter selects DEFAULT; an unrecognized value is reported but execution
		// continues with UNKNOWN, which matches no later mode check.
		final String processingModeText = support.getParameterValue("parameter-processing-mode");
		final ProcessingMode processingMode;
		if (!processingModeText.isEmpty()) {
			processingMode = ProcessingMode.getEnum(processingModeText);
			if (processingMode == ProcessingMode.UNKNOWN) {
				support.showError("Unknown Processing Mode", processingModeText);
			}
		} else {
			processingMode = ProcessingMode.DEFAULT;
		}

		final ContentContainer<Integer> ccTempVarNumber = new ContentContainer<>(0);

		// The catalog is loaded first because the path selection filter and imported classes are
		// computed against it, and every later type lookup goes through getClassCatalog() with
		// that filter.
		loadClassCatalog(support, "source-json");

		ASTDocument ast = new ASTDocument(support.getSource().getStream());

		final ASTList initialList = ast.getElementList();

		pathSelectionFilter = ImportFilterSelection.getDart(initialList, getClassCatalog(), cp);
		addImportsToCatalog(initialList, cp);

		buildSSA(ast, null);

		/*
		 * Handle Lambda Functions before the general processing
		 */

		ASTList retain = initialList.retain("pointer-reference");
		retain.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				/* Only lambda functions in methods should be handled */
				if (elem.hasAncestor("method")) {
					// A pointer-reference is expected to hold the variable as its first child and
					// the function as its last; any other shape is reported and left unchanged.
					if (elem.getChildren().size() == 2) {
						final ASTElement varElem = elem.getFirstChild();
						final ASTElement functionElem = elem.getLastChild();
						final Map<String, String> mapTypes = new HashMap<>();
						// Every identifier in the function that resolves to a definition with a
						// non-empty type becomes a parameter; the map key removes duplicates, and
						// unresolved or untyped names are left out.
						ASTList vars = functionElem.getDescendantsOrSelf("identifier");
						vars.process(new ASTCustomProcessor() {
							@Override
							public void process(ASTElement elem) {

								String varName = elem.getAttribute("text");
								TypeDeclaration def = reverseFindDefinition(elem, varName, elem, support);
								if (def != null) {
									if (def.getElem() != null) {
										if (!def.getElem().getAttribute("type").isEmpty()) {
											mapTypes.put(varName, def.getElem().getAttribute("type"));
										}
									}
								}
							}
						});
						// The lambda variable is added last with a placeholder type, overwriting
						// any type found for the same name above.
						mapTypes.put(varElem.getAttribute("text"), "$lambda.type.later");
						String methodName = getTempVarName();
						/* <executable-identifier @text='$method'/> */
						ASTElement callElem = elem.createElement("executable-identifier").setAttribute("text",
								methodName);
						// The call is inserted before elem so it takes the lambda's place once
						// elem is unwrapped at the end.
						callElem.insertBefore(elem);

						functionElem.detachFromParent();

						/* <method @text='$method'/> */
						ASTElement methodElem = elem.createElement("method").setAttribute("text", methodName);
						// The generated method is placed as a sibling right after the enclosing
						// method, so it lands in the same class.
						methodElem.insertAfter(elem.getFirstAncestor("method"));

						ASTElement paramElem = methodElem.createAndAppend("left-parens");
						// Parameter order follows HashMap iteration, not the order of first use in
						// the source.
						for (String varName : mapTypes.keySet()) {
							ASTElement itemElem = paramElem.createAndAppend("item");
							String type = mapTypes.get(varName);
							/* <identifier @text='$type' @type='$type'/> */
							itemElem.createAndAppend("identifier").setAttribute("text", type)
									.setAttribute("type", type);
							/* <identifier @text='$varName' @type='$type'/> */
							itemElem.createAndAppend("identifier").setAttribute("text", varName)
									.setAttribute("type", type);
						}
						/* <body> */
						methodElem.createAndAppend("body").detachAndAppendAsChild(functionElem);

						ContentContainer<Boolean> ccFound = new ContentContainer<>(false);
						ContentContainer<Boolean> ccChanged = new ContentContainer<>(false);
						// The flags are local and discarded, so hoisting the call here does not
						// restart the nested-call loop.
						externalizeElement(callElem, ccChanged, ccFound, processingModeText, "$lambda.type.later");
						varElem.detachFromParent();
						// Unwrapping keeps whatever children remain in the pointer-reference in
						// its position.
						elem.removeElementPreserveChildren();
					} else {
						support.showError("Invalid Lambda Function", elem.getElementLocator());
					}
				} else {
					support.showError("Lambda Function Outside of Method", elem.getElementLocator());
				}
			}
		});
		/*
		 * Handle "new" statements after return, Keep original return statement Assign
		 * to temporary variable, return temporary variable
		 */

		retain = initialList.retain("return");
		// Only returns with a `new` child are visited, so `return new Foo(x)` becomes `tmp = new
		// Foo(x); return tmp;`.
		retain.getFirstChild("new").getParent().process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				String varName = getTempVarName();
				String lineCount;
				// With no line-count, decorateTempVar reports an error for each generated element
				// because support is passed.
				if (elem.hasAttribute("line-count")) {
					lineCount = elem.getAttribute("line-count");
				} else {
					lineCount = null;
				}

				// The return's whole expression moves into an rhs wrapped in eq-assign, still
				// inside the return until it is moved out below.
				ASTElement assign = elem.wrapAllChildren("rhs").wrap("eq-assign");
				assign.createAndAppendAsFirstChild("lhs").createAndAppend("identifier").setAttribute("text",
						varName);

				/* <identifier/> */
				elem.createAndAppendAsFirstChild("identifier").setAttribute("text", varName)
						.setAttribute("line-count", elem.getAttribute("line-count"));

				// The identifier was added as the return's first child before the assignment is
				// moved ahead of the return, leaving the temp as the returned value.
				assign.detachFromParent();
				assign.insertBefore(elem);
				decorateTempVar(lineCount, assign, support);
			}
		});
		/* Remove "this." references */

		retain = initialList.retain("identifier", "executable-identifier");
		retain.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				String name = elem.getAttribute("text");
				// substringAfter cuts at the first occurrence, so `this.a.b` becomes `a.b`, which
				// the dotted-name handling below then sees.
				if (name.startsWith("this.")) {
					elem.setAttribute("text", StringUtils.substringAfter(name, "this."));
				}
			}
		});
		ContentContainer<Boolean> ccChanged = new ContentContainer<>(false);

		// Each pass hoists calls; any externalization sets ccChanged and forces another pass over
		// a fresh element list, ending once a pass rewrites nothing.
		do {
			ccChanged.setValue(false);
			// Reverse document order visits inner calls before their enclosing calls, so for
			// a(b(c())) c is handled before b, and one pass may unwind several levels.
			retain = initialList.retain("executable-identifier").reverseOrder();
			retain.process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {

					String name = elem.getAttribute("text");
					ASTElement parent = elem.getParent();
					// Calls that still contain another call are skipped until their inner calls
					// have been hoisted.
					if (!elem.hasDescendant("executable-identifier")) {
						// Only the innermost link of a dotted chain qualifies, the dot that has no
						// nested dot child.
						if (parent.testName("dot") && parent.hasChild("dot") == false) {
							/*
							 * Externalize leftmost path item
							 */

							if (elem.hasPrevious() == true) {
								/*
								 * Leftmost path item is some other expression. Externalize that expression but
								 * remove nesting on "foo()"
								 */
								ASTElement prev = elem.getParent().getFirstChild();
								// prev is the receiver at the left of the dot.
								String text = prev.getAttribute("text");
								if (prev.testName("identifier") == true) {
									// An indexed identifier receiver such as arr[i].m() is hoisted
									// into a typed temp; a receiver that already has a type is
									// skipped, and a plain identifier receiver is reported.
									if (prev.hasChild("left-bracket") == true) {
										if (!prev.hasAttribute("type")) {
											String instance = prev.getAttribute("text");
											// The resolved type is stored on prev, so this
											// receiver is never resolved twice.
											TypeDeclaration def = reverseFindDefinition(elem, instance, elem, support);
											if (def != null) {
												String type = def.getElem().getAttribute("type");
												prev.setAttribute("type", type);
											} else {
												support.showError("Unable to resolve type", elem.getElementLocator());
											}

											String returnType = prev.getAttribute("type");

											String varName = getTempVarName();

											/* <identifier @text='tmp13'/> */
											ASTElement var = prev.createElement("identifier")
													.setAttribute("text", varName);
											// The temp is inserted before prev is detached so it
											// occupies the receiver's exact position.
											var.insertBefore(prev);

											prev.detachFromParent();

											/* <assign/> */
											ASTElement assign = prev.createElement("eq-assign");
											ASTElement lhs = assign.createAndAppend("lhs");
											ASTElement rhs = assign.createAndAppend("rhs");

											/* <identifier @text='java.util.List'/> */
											lhs.createAndAppend("identifier")
													.setAttribute("text", returnType)
													.setAttribute("type", returnType);
											/*
											 * <identifier @text='tmp13' @ssa='tmp13_6' @type='java.util.List'/>
											 */
											lhs.createAndAppend("identifier")
													.setAttribute("text", varName)
													.setAttribute("ssa", ssaGenerator.getName(varName))
													.setAttribute("type", returnType);

											// Both generated pieces inherit the receiver's
											// line-count; support is passed, so a missing one is
											// reported.
											String lineCount = prev.getAttribute("line-count");
											decorateTempVar(lineCount, assign, support);
											decorateTempVar(lineCount, var, support);

											rhs.appendChild(prev);
											// This branch does not set ccChanged, so it alone
											// never causes another pass; collapse turns `tmp .
											// m()` into one executable-identifier `tmp.m`.
											assign.insertBefore(parent);
											collapseDottedExpression(var, support);
										}
									} else {
										support.showError("Unprocessed Dotted Construct", parent.getElementLocator());
									}
								} else {
									// Non-identifier receivers such as string literals go through
									// moveToTempVar.
									moveToTempVar(ccTempVarNumber, initialList, ccChanged, prev, text);
								}
							} else {
								moveToTempVar(ccTempVarNumber, initialList, ccChanged, elem, name);
							}
						}

						else if (elem.hasAncestor("executable-identifier")) {
							// A dotted call nested in another call's arguments gets a
							// qualified-name, from the catalog when the prefix is a known class,
							// otherwise from the prefix variable's declared type; e.g. `list.size`
							// with list declared java.util.List gives java.util.List.size.
							if (name.contains(".")) {
								String clazz = StringUtils.substringBeforeLast(name, ".");
								String method = StringUtils.substringAfterLast(name, ".");
								String path = getClassCatalog().getClassPath(clazz, pathSelectionFilter);
								if (path != null) {
									elem.setAttribute("qualified-name", path + "." + method);
								} else {
									TypeDeclaration def = reverseFindDefinition(elem, clazz, elem, support);
									if (def != null) {
										String type = def.getElem().getAttribute("type");
										elem.setAttribute("qualified-name", type + "." + method);
									} else {
										support.showError("Invalid Dotted Expression", elem.getElementLocator());
									}
								}

								// A dotted argument call is hoisted only when it also sits in a
								// dot; otherwise only its qualified-name is recorded.
								if (elem.hasParent("dot")) {
									moveToTempVar(ccTempVarNumber, initialList, ccChanged, elem, name);
								}
							} else {
								// Argument calls with undotted names are always hoisted.
								moveToTempVar(ccTempVarNumber, initialList, ccChanged, elem, name);
							}
						}
					}
				}

				private void moveToTempVar(final ContentContainer<Integer> ccTempVarNumber, final ASTList initialList,
						final ContentContainer<Boolean> ccChanged, ASTElement elem, String name) {
					// Only a string literal that is the receiver of a dot is hoisted, e.g.
					// `"abc".trim()` becomes a java.lang.String temp followed by `tmp.trim`; other
					// literals are ignored.
					if (elem.testName("double-quoted-string")) {
						if (elem.hasParent("dot") && !elem.hasPrevious()) {
							String returnType = "java.lang.String";
							ContentContainer<Boolean> ccFound = new ContentContainer<>(false);
							ASTElement assignVar = externalizeElement(elem, ccChanged, ccFound, processingModeText,
									"java.lang.String");
							if (assignVar != null) {
								collapseDottedExpression(assignVar, support);
							} else {
								ASTElement parent = elem.getParent();
								support.showError("Unable to find static method 5", parent.getElementLocator());
							}
						}

					} else if (name.contains(".")) {
						// The name is split at its last dot; a receiver that still contains a dot
						// is reported and left as is.
						String instance = StringUtils.substringBeforeLast(name, ".");
						String method = StringUtils.substringAfterLast(name, ".");
						if (instance.contains(".")) {
							support.showError("Instance path unprocessed", instance);
						} else {
							TypeDeclaration def = reverseFindDefinition(elem, instance, elem, support);
							if ((def != null)) {
								ASTElement typeElem = def.getElem();
								String path = def.getPath();
								// For a static definition the method is looked up at path.method
								// and the first overload's resolved return type is used; it is
								// hoisted only when inside a dot.
								if (def.getType() == TypeDefinition.STATIC_METHOD) {
									String qname = path + "." + method;
									List<MethodDeclaration> md = getClassCatalog().getMethod(qname, support);
									if (md != null && !md.isEmpty()) {
										String returnType = md.get(0).getReturnType().getResolvedName();
										if (elem.hasParent("dot")) {
											ASTElement assignVar = removeNesting(ccTempVarNumber, elem, method,
													returnType, ccChanged);
											if (assignVar != null) {
												collapseDottedExpression(assignVar, support);
											} else {
												ASTElement parent = elem.getParent();
												support.showError("Unable to find static method 1",
														parent.getElementLocator());
											}
										}
									} else {
										support.showError("Unable to find static method 2/" + fileName, qname);
									}
								} else {

									// For a variable receiver its declared type drives the lookup,
									// and collapse runs only when the new temp sits in a dot.
									if (typeElem != null) {
										if (typeElem.hasAttribute("type")) {
											String type = typeElem.getAttribute("type");
											ASTElement assignVar = removeNesting(ccTempVarNumber, elem, method, type,
													ccChanged);
											if (assignVar != null) {
												if (assignVar.hasParent("dot")) {
													collapseDottedExpression(assignVar, support);
												}
											} else {
												support.showError("assign is NULL/" + fileName,
														elem.getElementLocator());
											}
										} else {
											/* TODO: Is this is a function() ? */
											support.showStatus("Workaround - Resolved Variable does not have type",
													instance);
											// When the declaration lacks a type, its own
											// definition is looked up and that type is written
											// back onto it so later lookups find it directly.
											def = reverseFindDefinition(typeElem, instance, typeElem, support);
											if (def != null) {
												ASTElement resolvedElem = def.getElem();
												if (resolvedElem.hasAttribute("type")) {
													String type = resolvedElem.getAttribute("type");
													typeElem.setAttribute("type", type);
													ASTElement assignVar = removeNesting(ccTempVarNumber, elem, method,
															type, ccChanged);
													// A null result reaches collapseDottedExpression,
													// which reports it itself.
													collapseDottedExpression(assignVar, support);
												} else {
													support.showError("Unable to resolve type (workaround)", instance);
												}
											}

										}
									} else {
										support.showError("Type is NULL", elem.getElementLocator());
									}
								}
							}
						}
					}

					else {
						// An undotted call is taken as a method of the current class, e.g. package
						// com.x and class Foo turn bar() into a lookup of com.x.Foo.bar.
						String packagePath = getPackagePath(initialList);
						String className = getClassName(elem, fileName);
						String classPath = packagePath + "." + className;
						removeNesting(ccTempVarNumber, elem, name, classPath, ccChanged);
					}
				}

				// Picks the return type in priority order: qualified-name lookup, constructor
				// after `new`, then type.method lookup; on success returns the temp identifier
				// left in elem's place, otherwise null.
				private ASTElement removeNesting(final ContentContainer<Integer> ccTempVarNumber, ASTElement elem,
						String method, String type, final ContentContainer<Boolean> ccChanged) {

					ASTElement parent;
					ContentContainer<Boolean> ccFound = new ContentContainer<>(false);
					String lineCount;
					if (elem.hasAttribute("line-count")) {
						lineCount = elem.getAttribute("line-count");
					} else {
						lineCount = null;
					}
					String returnType;
					String text = elem.getAttribute("text");
					/*
					 * If the dotted expression was not handled (or should not have been handled)
					 * then pick up that dotted expression now.
					 */
					if (text.contains(".") && !elem.hasAttribute("qualified-name")) {
						String instance = StringUtils.substringBeforeLast(text, ".");
						String methodName = StringUtils.substringAfterLast(text, ".");
						String typeName = getClassCatalog().getClassPath(instance, pathSelectionFilter);
						if (typeName != null) {
							elem.setAttribute("qualified-name", typeName + "." + methodName);
						}
					}

					if (elem.hasAttribute("qualified-name")) {
						String qname = elem.getAttribute("qualified-name");
						List<MethodDeclaration> mdSet = getClassCatalog().getMethod(qname, support);
						// No declarations means falling through to the not-found error below.
						if (mdSet.size() == 0) {

						} else if (mdSet.size() == 1) {
							returnType = getReturnType(mdSet.get(0), support);
							return externalizeElement(elem, ccChanged, ccFound, lineCount, returnType);
						} else {
							// For overloads, a single shared return type is used directly;
							// otherwise the mismatch is reported as a status and the first
							// overload's type is used anyway, e.g. int and long overloads give
							// int.
							Set<String> returnTypes = new HashSet<>();
							for (MethodDeclaration md : mdSet) {
								returnTypes.add(md.getReturnType().getResolvedName());
							}
							if (returnTypes.size() == 1) {
								returnType = getReturnType(mdSet.get(0), support);
								return externalizeElement(elem, ccChanged, ccFound, lineCount, returnType);
							} else {
								support.showStatus("Multiple Method Declarations", qname);
							}
							returnType = getReturnType(mdSet.get(0), support);
							return externalizeElement(elem, ccChanged, ccFound, lineCount, returnType);
						}
					} else if (elem.hasPrevious("new")) {
						// Before `new`, the method name is the class name, resolved to its catalog
						// path as the temp's type.
						returnType = getClassCatalog().getClassPath(method, pathSelectionFilter);
						if (returnType != null) {
							return externalizeElement(elem, ccChanged, ccFound, lineCount, returnType);
						} else {
							support.showError("Unable to from class path", method);
						}
					} else {
						List<MethodDeclaration> methods = getClassCatalog().getMethod(type + "." + method, support);
						if (methods != null) {
							for (MethodDeclaration md : methods) {
								// The first declaration whose name matches exactly decides the
								// return type.
								if (md.getName().equals(method)) {
									returnType = getReturnType(md, support);
									return externalizeElement(elem, ccChanged, ccFound, lineCount, returnType);
								}
							}
						}
					}

					parent = elem.getParent();
					// ccFound is set only inside externalizeElement, which returns at once, so
					// every path reaching here reports the error.
					if (ccFound.getValue() == false) {
						support.showError("Method Definition Not Found/" + support.getFileName(),
								parent.getName() + ":" + type + "." + method);
					}
					return null;

				}
			});
		} while (ccChanged.getValue() == true);

		if (processingMode == ProcessingMode.EXTENDED_LIFECYCLE) {
			/*
			 * Sequence is
			 * 
			 * 1. a.toString() 2. String ssa1_a = a.toString or String a = a.toString (code
			 * modification) 3. Update SSA index
			 */
			retain = initialList.retain("executable-identifier");
			retain.process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {
					String text = elem.getAttribute("text");
					String instance = StringUtils.substringBeforeLast(text, ".");
					String method = StringUtils.substringAfterLast(text, ".");
					// Only single-dot calls qualify, e.g. `sb.append` gives instance sb and method
					// append.
					if (text.contains(".") && !instance.contains(".")) {
						/*
						 * Ensure that the receiver is a variable. Don't process static method invoke
						 */
						if (!getClassCatalog().hasClass(instance)) {
							TypeDeclaration def = reverseFindDefinition(elem, instance, elem, support);
							if ((def != null)) {
								String classPath = def.getAttribute("type");
								if (!classPath.isEmpty()) {
									List<MethodDeclaration> methods = getClassCatalog()
											.getMethod(classPath + "." + method, support);
									if (methods.size() != 0) {
										MethodDeclaration methodDef = methods.get(0);
										// Mutability is judged from the first overload only.
										if (!methodDef.isImutable()) {
											/*
											 * Force the capture of original object and create a version
											 */

											String returnType = def.getElem().getAttribute("text");
											String resolvedReturnType = def.getElem().getAttribute("type");
											ASTElement assign = elem.createElement("eq-assign");
											ASTElement lhs = assign.createAndAppend("lhs");
											ASTElement rhs = assign.createAndAppend("rhs");
											lhs.createAndAppend("identifier").setAttribute("text", returnType)
													.setAttribute("type", resolvedReturnType);
											lhs.createAndAppend("identifier").setAttribute("text", instance)
													.setAttribute("ssa", ssaGenerator.getName(instance))
													.setAttribute("type", resolvedReturnType);
											rhs.createAndAppend("identifier").setAttribute("text", instance);
											ASTElement anchor;
											// The anchor is the statement owning the nearest rhs,
											// so the re-versioning follows the whole assignment
											// rather than landing inside it.
											if (elem.hasAncestor("rhs")) {
												anchor = elem.getFirstAncestor("rhs").getParent();
											} else {
												anchor = elem;
											}
											assign.insertAfter(anchor);
										}
									}
								}
							}
						}
					}
				}
			});
		}

		/*
		 * Generate output
		 */
		saveAstAsClassPath(support, ast, "target-path");
		return new TaskStatus();
	}

	// Replaces elem with a fresh temp identifier and inserts `returnType temp = elem` ahead of the
	// enclosing expression; returns that identifier so callers can collapse the surrounding dot.
	private ASTElement externalizeElement(ASTElement elem, final ContentContainer<Boolean> ccChanged,
			ContentContainer<Boolean> ccFound, String lineCount, String returnType) {
		// top must be found before elem is detached, because a detached element no longer has
		// ancestors.
		ASTElement top = elem.getLastAncestorOrSelf("executable-identifier", "eq-assign", "dot");
		String varName = getTempVarName();

		/* <identifier @text='tmp698'/> */
		ASTElement var = elem.createElement("identifier").setAttribute("text", varName);
		// The temp is inserted first so it keeps elem's position in the expression.
		var.insertBefore(elem);
		elem.detachFromParent();

		/* <assign/> */
		ASTElement assign = elem.createElement("eq-assign");
		ASTElement lhs = assign.createAndAppend("lhs");
		ASTElement rhs = assign.createAndAppend("rhs");

		/* <identifier @text='void'/> */
		lhs.createAndAppend("identifier").setAttribute("text", returnType)
				.setAttribute("type", returnType);
		/*
		 * <identifier @text='tmp698' @ssa='tmp698_2' @type='void' />
		 */
		lhs.createAndAppend("identifier").setAttribute("text", varName)
				.setAttribute("ssa", ssaGenerator.getName(varName))
				.setAttribute("type", returnType);
		// A null support means a missing line count is ignored here instead of reported.
		decorateTempVar(lineCount, assign, null);
		decorateTempVar(lineCount, var, null);

		rhs.appendChild(elem);
		// Inserting before top defines the temp ahead of the expression that reads it.
		assign.insertBefore(top);

		/* Process the AST again for further nesting */
		ccChanged.setValue(true);
		ccFound.setValue(true);
		return var;
	}

	// Falls back to java.lang.Object, with an error, when the declaration's return type did not
	// resolve.
	private String getReturnType(MethodDeclaration md, ITaskSupport support) {
		String returnType;
		if (md.getReturnType().getResolvedName() == null) {
			support.showError("Unable to find return type", md.getName());
			returnType = "java.lang.Object";
		} else {
			returnType = md.getReturnType().getResolvedName();
		}
		return returnType;
	}

	// Marks every element of the generated subtree as a temp variable and fills in a missing
	// line-count without overwriting existing ones.
	private void decorateTempVar(String lineCount, ASTElement assign, ITaskSupport support) {
		assign.getDescendantsOrSelf().process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if (lineCount != null) {
					if (elem.hasAttribute("line-count") == false) {
						elem.setAttribute("line-count", lineCount);
					}
				} else if (support != null) {
					support.showError("No Line Count Found", elem.getElementLocator());
				}
				elem.setAttribute("sub-type", "temp-var");
			}
		});
	}

	// Merges a dot whose left side is an identifier and right side a call into one call; e.g.
	// `tmp863 . get(1)` becomes `tmp863.get(1)`.
	private void collapseDottedExpression(ASTElement elem, ITaskSupport support) {

		/* tmp864 = tmp863.get(1) --> tmp864 -----> tmp863.get(1) */

		if (elem != null) {
			ASTElement parent = elem.getParent();
			if (parent.testName("dot")) {
				ASTElement firstChild = parent.getFirstChild();
				ASTElement lastChild = parent.getLastChild();

				if (firstChild.testName("identifier")
						&& lastChild.testName("executable-identifier")) {
					String nameVar = firstChild.getAttribute("text");
					String nameMethod = lastChild.getAttribute("text");
					String combinedName = nameVar + "." + nameMethod;
					// The bare method name is kept in original-text since text now carries the
					// receiver prefix.
					lastChild.setAttribute("original-text", nameMethod);
					lastChild.setAttribute("text", combinedName);
					firstChild.detachFromParent();
					parent.removeElementPreserveChildren();
				} else {
					support.showError("Identifier first child expected", elem.getElementLocator());
				}

			} else {
				support.showError("Non Dotted Expression passed", elem.getElementLocator());
			}
		} else {
			support.showError("collapseDottedExpression/NULL Element passed", "");
		}
	}

	// The task neither runs once nor forces execution; both framework flags are false.
	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
