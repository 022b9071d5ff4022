/*
 * Parses a source stream into an AST, resolves its structure for the named file, logs the
 * document's history and returns it serialized as a stream.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.log.CoreLogger;

import java.io.InputStream;

public class DataSchema {
	
	public static InputStream addSchema(InputStream isSource, final String fileName) throws Exception {
		ASTDocument dom = new ASTDocument(isSource);
		
		StructureResolver resolver = new StructureResolver(dom, fileName);
		resolver.resolve();

		CoreLogger.updateHistory(dom);

		return dom.toInputStream();
	}

}
