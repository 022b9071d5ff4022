package com.midadex.lang.cobol.core.ast.custon;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;

import java.util.List;
import java.util.Stack;

/**
 * Expands conditional expressions to avoid shorthand notation in expressions such as 
 * <code>
 * IF A = B OR C
 * </code>
 * and 
 * <code>
 * IF A = B OR = C
 * </code>
 * This causes these expressions to be expanded to:
 * <code>
 * IF (A = B) OR (A = C) 
 * </code>
 *
 */
public class ASTCustomProcessorCondition implements ASTCustomProcessor {
	private final DataDivisionModelList ddml;

	public ASTCustomProcessorCondition(DataDivisionModelList ddml) {
		this.ddml = ddml;
	}
	
	public void process1(ASTElement elem) {
	}
	
	/**
	 * Expands shorthand conditions and groups the operators of the condition
	 * 
	 * @param elem
	 */
	public void process(ASTElement elem) {
		/**
		 * Abbreviated relational operator, e.g. IF A = B OR = C
		 */
		ASTList lv88s = elem.getDescendantsOrSelf("or","and").getNext()
			.retain("eq","ne","lt","le","gt","ge");
		for (ASTElement complexCondition : lv88s) {
			/**
			 * Locate Previous Relational Condition
			 */
			ASTElement relCondition = complexCondition.getPrevious("eq","ne","lt","le","gt","ge");
			if (relCondition != null) {
				/**
				 * Locate the preceding operand to the relational condition
				 */
				ASTElement rcOperand = relCondition.getPrevious();
				if (rcOperand != null) {					
					/**
					 * Insert the operand before the second relational expression
					 */
					rcOperand.clone(true).insertBefore(relCondition.getNext("eq","ne","lt","le","gt","ge"));
				}
			}
		}
		
		/**
		 * Locate shorthand simple expressions and expand them
		 */
		ASTList scList = elem.getDescendantsOrSelf("or","and").getLastSibling()
			.retain("single-quoted-string","double-quoted-string","number","identifier")
			;
		// Walks backwards from each trailing operand of an OR/AND chain, collecting operand and
		// connector pairs until the previous sibling is no longer such a pair.
		for (ASTElement shortCut : scList) {
			Stack<ASTElement> stack = new Stack<>();
			ASTList var = shortCut.asList();
			stack.push(var.getFirstElement());
			do {
				ASTList op = shortCut.asList().getFirstPrevious().retain("or","and");
				var = op.getFirstPrevious().retain("single-quoted-string","double-quoted-string","number","identifier");
				if (!var.isEmpty()) {
					stack.push(op.getFirstElement());
					stack.push(var.getFirstElement());
					shortCut = var.getFirstElement();
				}
			} while (!var.isEmpty());
			// An odd count of at least three means operand, operator, operand, ... with an operand
			// on top, e.g. C, OR, B gives three entries.
			if (stack.size() > 2 && stack.size()%2 == 1) {
				ASTElement opCode = null;
				ASTElement item = stack.peek();
				opCode = item.getPrevious();
				if (   opCode == null 
					&& item.getParent("left-parens") != null ) {
					opCode = item.getParent("left-parens").getPrevious();
				}
				// Only relational operators are expanded; any other predecessor leaves the chain
				// untouched.
				if (opCode != null && opCode.testName("eq-compare","eq","gt","ge","lt","le","ne")) {
					ASTElement varElem = opCode.getPrevious();
					if (varElem != null) {
						// Everything after the operator is removed and rebuilt from the stack, so
						// the original operand order is restored by popping.
						opCode.getNextElements().detachFromParent();
						ASTElement parent = opCode.getParent();
						parent.appendChild(stack.pop());
						while (!stack.isEmpty()) {
							// The connector and the operand after it are examined together before
							// either is popped; the loop relies on the stack holding pairs after
							// the first pop.
							ASTElement m1 = stack.get(stack.size()-1);
							ASTElement m2 = stack.get(stack.size()-2);
							/**
							 * Repeat subject and operator unless the operand is a level-88 condition name
							 */
							if (   m1.testName("and","or") 
								&& !isLevel88(m2)) {
								parent.appendChild(stack.pop());
								parent.appendChild(varElem.clone(true));
								parent.appendChild(opCode.clone(true));
								parent.appendChild(stack.pop());
							} else {
								parent.appendChild(stack.pop());
								parent.appendChild(stack.pop());
							}
						}
					}
				}
			}
			
		}
		
		/**
		 * Remove commas directly preceding OR
		 */
		elem.getDescendants("or").getFirstPrevious().retain("comma").detachFromParent();

		/**
		 * Process sign and class test terminals
		 */
		elem.getDescendantsOrSelf("positive","negative","zero","zeros","zeroes","not-zero","numeric","not-numeric","alphabetic","not-alphabetic")
			.renameElement("executable-identifier")
			.retainChildless()
			.process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {
					// Sign and class tests take the following identifier or parenthesised group as
					// their operand.
					if (elem.hasNextElement() && elem.getNext().testName("identifier","executable-identifier","left-parens")) {
						elem.adoptFollowingSibling();
					}
				}
			})
		;

		/**
		 * Group arithmetic operators
		 * Additive Operator : + |- 
		 * Multiplicative Operator : * | / 
		 */
		elem.getDescendantsOrSelf("divide","mult","asterisk","slash").groupOperator();
		elem.getDescendantsOrSelf("plus","minus").groupOperator();
		
		/**
		 * Handle recursion on expression with NOT as the prefix
		 * 
		 */
		elem.getDescendantsOrSelf("not").retainChildless().process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if (elem.getNextElements().size() == 1) {
					elem.adoptFollowingSibling();
				} else if (elem.hasNextElement("and","or") && ! elem.getNext().testName("and","or")) { 
					elem.adoptFollowingSibling();
				}
			}
		});
		
		/**
		 * Rename eq to eq-compare
		 */
		elem.getDescendantsOrSelf("eq").renameElement("eq-compare");

		/**
		 * Fold the preceding identifier into POSITIVE, NEGATIVE, ZERO and NUMERIC tests
		 * and wrap them as a parameter
		 */
		elem.getDescendantsOrSelf("positive","negative","zero","numeric")
			.renameElement("executable-identifier")
			.adoptPreviousSibling("identifier")
			.wrap("parameter")
		;
				
		/**
		 * Group other binary operators
		 * 
		 */
		elem.getDescendantsOrSelf("eq-compare","eq","ne","lt","gt","le","ge","of").groupOperator("eq-compare","eq","ne","lt","gt","le","ge","of");

		/**
		 * Group binary logical operators
		 */
		elem.getDescendantsOrSelf("pipe","bang","or","and").groupOperator("pipe","bang","or","and");

		/**
		 * Handle recursion on expression with NOT as the prefix
		 * 
		 */
		elem.getDescendantsOrSelf("not").retainChildless().adoptFollowingSibling();
		
		/**
		 * Handle ("A" OR "B")
		 * 
		 */
		elem.getDescendantsOrSelf("left-parens").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elemParens) {
				ASTList children = elemParens.getChildren();
				if (children.size()>1) {
					children.process(new ASTCustomProcessor() {
						@Override
						public void process(ASTElement elem) {
							// Adjacent items in a parenthesised list are joined by OR, so ("A"
							// "B") is treated like ("A" OR "B").
							if (elem.hasPrevious()) {
								/**
								 * Group groupOperator in the following step
								 */
								elem.createElement("or").insertBefore(elem);
							}
						}
					});
					elemParens.getChildren("or").groupOperator();
				}
			}
		});
	}
	
	/**
	 * Returns true when any data item with this element's text is declared at level 88; null
	 * elements and unknown names return false.
	 */
	private boolean isLevel88(ASTElement elem) {
		if (elem != null) {
			List<DataDivisionModel> modelList = ddml.getModelList(elem.getAttribute("text"));
			if (modelList != null) {
				for (DataDivisionModel ddm : modelList) {
					if (ddm.getLevel() == 88) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
