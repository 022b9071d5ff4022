/*
 * Splits an assignment with several left-hand targets into several assignments: each target after
 * the first is detached and moved into its own deep clone of the enclosing eq-assign, with the
 * clones placed right after the original.
 */
package com.midadex.lang.cobol.core.ast.custon;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.log.CoreLogger;

public class ASTCustomProcessorMultiLhs implements ASTCustomProcessor {
	@Override
	public void process(ASTElement elem) {
		ASTElement base = elem.getFirstAncestorOrSelf("eq-assign");
		if (elem.hasChild()) {
			ASTList list = elem.getFirstChild().getNextElements();
			if (list.size() != 0) {
				// Items are taken in reverse because every clone is inserted directly after base,
				// so the last one inserted ends up first and source order is kept.
				for(ASTElement item : list.reverseOrder().detachFromParent()) {
					ASTElement clone = base.clone(true);
					clone.insertAfter(base);
					ASTElement lhs = clone.getFirstChild("lhs");
					lhs.removeChildElements();
					lhs.appendChild(item);
				}
			}
		} else {
			CoreLogger.warning("Invalid Structure : " + elem);
		}
	}
}
