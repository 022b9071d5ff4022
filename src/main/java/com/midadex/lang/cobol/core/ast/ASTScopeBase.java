/*
 * Renames the descendants of an element with a namespace prefix so elements from one scope can be
 * told apart, leaving names in the symbol set untouched. The namespace comes in through the
 * constructor. setTokens lists identifier texts that give the new name instead of the element
 * name.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTScope;
import com.midadex.framework.constants.CoreConstants;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class ASTScopeBase implements ASTScope {

	private final String namespace;
	protected final Set<String> setTokens = new HashSet<String>();
	private final Set<String> symbols = new HashSet<String>(Arrays.asList(CoreConstants._SYMBOLS));
	
	public ASTScopeBase(final String namespace) {
		this.namespace = namespace;
	}
	
	@Override
	public String getNamespace() {
		return namespace;
	}
	
	/**
	 * Example with namespace sql, when neither name nor text is in the symbol set: an identifier
	 * with text CURSOR, where cursor is in setTokens, becomes sql-cursor, and a move element
	 * becomes sql-move. Every descendant loses its token-type attribute, whether renamed or not.
	 */
	public void rescope( final ASTElement scopingList ) {
		scopingList.getDescendants(new String[] {}).process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement e) {
				final String name = e.getName();
				final String text;
				if ( e.testName( new String[] { "identifier" } ) ) {
					text = e.getAttribute("text").toLowerCase();
				}
				else {
					text = name;
				}
				e.removeAttribute("token-type");
				if ( ! symbols.contains(text) ) {
					if ( ! symbols.contains(name) ) {
						if (setTokens.contains(text)) {
							e.renameElement(getNamespace()+"-"+text);							
						}
						else {
							e.renameElement(getNamespace()+"-"+name);
						}
					}
				}
			}
		});
	}
	
}
