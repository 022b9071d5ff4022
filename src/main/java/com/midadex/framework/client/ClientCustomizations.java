package com.midadex.framework.client;

import com.midadex.framework.ast.ASTList;

/**
 * Changes a client's programs need before the common steps run.
 */
public interface ClientCustomizations {

	/**
	 * Edits the list in place before the common steps run.
	 */
	void supressLabel(ASTList initialList);
}
