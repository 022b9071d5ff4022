/*
 * Parses a COBOL source stream into an AST and, only when it contains a picture element, returns a
 * serialized copy that keeps just the data division and what follows it up to the next other
 * division; otherwise it returns null. The DECIMAL-POINT IS COMMA setting is detected first and
 * copied onto the data division as an attribute, because the detaching pass drops the tokens where
 * it appears.
 */
package com.midadex.lang.cobol.token;

import com.midadex.framework.ast.ASTElement;
import com.midadex.lang.cobol.core.ast.ASTCobol;
import com.midadex.lang.cobol.core.ast.AnalyzeLegacyStructureBase;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DataDivisionIsolation extends AnalyzeLegacyStructureBase {

	public DataDivisionIsolation() throws FileNotFoundException {
		super();
	}
	
	public InputStream isolate(InputStream in, String fileName, boolean testParameters) throws IOException, ParserConfigurationException, SAXException {
		InputStream out = null;
		ASTCobol doc = new ASTCobol(in);
		ASTElement de = doc.getFirstDescendantOrSelf("picture");
		if (de != null) {
			ASTElement root = doc.getDocumentElement();
			ASTElement son = root.getFirstChild();
			boolean isComma = false;
			de = null;
			// look for "DECIMAL-POINT IS COMMA", skipping blanks and line ends
			for (ASTElement tmp : doc.getDescendantsOrSelf("decimal-point")) {
				// From each decimal-point token, skip blanks and line ends to "is", then again to
				// "comma"; once set, isComma is never reset by a later occurrence.
				de = tmp.getNext();
				while (de != null) {
					if (de.testName("is")) {
						de = de.getNext();
						while (de != null) {
							if (de.testName("comma")) {
								isComma = true;
								break;
							}
							if (de.testName("blank-character", "eol")) {
								de = de.getNext();
							} else {
								break;
							}
						}
					}
					if (de.testName("blank-character", "eol")) {
						de = de.getNext();
					} else {
						break;
					}
				}
			}
			// keep only the data division, detach everything else
			boolean isDataDivision = false;
			while (son != null) {
				// The next sibling is read before detaching so the walk can go on after son is
				// removed.
				de = son.getNext();
				if (son.testName("data-division")) {
					son.setAttribute("source", "main");
					if (isComma)
						son.setAttribute("decimal-point-is-comma", "true");
					isDataDivision = true;
				} else if (son.testName("identification-division", "environment-division", "procedure-division")) {
					isDataDivision = false;
				}
				// Everything before the first data division is removed, while siblings after it
				// are kept until an identification, environment or procedure division header
				// switches keeping off.
				if (!isDataDivision)
					son.detachFromParent();
				son = de;
			}
			out = doc.toInputStream();
		}
		return out;
	}
	
}
