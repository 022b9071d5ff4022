package com.midadex.framework.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.log.CoreLogger;

/**
 * Common ground of the steps that turn a program's AST into an object model: the program's file
 * name, the classes it instantiates, the classes shared between programs, and the clean-up that
 * ends every model.
 */
public class ModelProgramLogicBase {

	private static final String LOOP_STACK = "loop-stack";

	protected String _fileName;
	protected final Set<String> _sharedResources = new HashSet<String>();
	protected final List<String> _instanceClasses = new ArrayList<String>();
	private final boolean validation;

	public ModelProgramLogicBase(ASTDocument model, boolean validation) {
		this.validation = validation;
	}

	public boolean isValidating() {
		return validation;
	}

	/** A block, then or else part left without statements gets a no-operation. */
	protected void processEmptyElements(ASTDocument ast) {
		// Each empty part gets a no-operation, so every body, then and else holds at least one
		// statement.
		for (ASTElement elem : ast.getDescendantsOrSelf("body", "then", "else")) {
			if (elem.getFirstChild() == null) {
				elem.createAndAppend("no-operation");
			}
		}
	}

	/**
	 * Every method (transfer target) must have a name, and no name may be used twice with the same
	 * parameter types (constructors are overloads of the program name).
	 */
	protected void validateTransferTargets(ASTElement root) {
		Set<String> names = new HashSet<String>();
		for (ASTElement elem : root.getDescendantsOrSelf("transfer-target")) {
			String name = elem.getAttribute("text");
			// The signature is the name plus one "|type" per parameter. calc(int, untyped) gives
			// "calc|int|".
			StringBuilder signature = new StringBuilder(name);
			for (ASTElement parameter : elem.getChildren("parameter")) {
				ASTElement type = parameter.getFirstChild("type-definition");
				signature.append('|').append(type == null ? "" : type.getAttribute("text"));
			}
			// A nameless method is only logged and is not added to the set of signatures.
			if (name.isEmpty()) {
				CoreLogger.error("validateTransferTargets/Method without name : " + _fileName);
			} else if (!names.add(signature.toString())) {
				CoreLogger.error("validateTransferTargets/Method defined twice : " + name);
			}
		}
	}

	/**
	 * A call that closes a loop becomes a signal to the loop stack: "loop-stack.signal(name)", so
	 * the loop around the called method runs it again instead of a recursive call.
	 */
	protected void convertToLoopSignal(ASTElement call) {
		// The name must be read before the text is changed to "signal".
		String name = call.getAttribute("text");
		// The call is wrapped first, so the loop-stack identifier can become the receiver placed
		// before it.
		ASTElement dot = call.wrap("dot");
		ASTElement var = dot.createElement("identifier");
		var.setAttribute("text", LOOP_STACK);
		var.setAttribute("type", "at.vaeb.hausprg.common.base." + LOOP_STACK);
		dot.appendAsFirstChild(var);
		// The old arguments are dropped, so the only parameter left is the name string added
		// below.
		for (ASTElement child : call.getChildren()) {
			child.detachFromParent();
		}
		call.setAttribute("text", "signal");
		call.createAndAppend("parameter").createAndAppend("string").setAttribute("text", name);
	}
}
