package com.midadex.lang.rpg;

import java.util.ArrayList;

/**
 * Has no source line and starts with an empty item list, so content is added afterwards.
 */
public class FreeFormStatement extends Statement {

	public FreeFormStatement() {
		super(null, new ArrayList<>());
	}
}
