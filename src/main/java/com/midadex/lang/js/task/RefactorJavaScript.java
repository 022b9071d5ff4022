/*
 * Splits a parsed JavaScript file into fragment documents, written under a folder per file and per
 * transfer target. Top-level elements other than transfer targets form fragment 0 under "main".
 * After that, each target's body children are copied in order, and the current fragment is written
 * out whenever a new target starts or an "if" element is met. The fragment counter runs across the
 * whole file. Because save returns a fresh empty document, the caller must use that document from
 * then on.
 */
package com.midadex.lang.js.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.lang.js.ASTJavaScript;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class RefactorJavaScript implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		int count							= 0;

		// Drops only the last extension: "app.min.js" gives "app.min".
		String nameFile						= StringUtils.substringBeforeLast(source.getFileName(), ".");
		ASTJavaScript ast					= new ASTJavaScript(source.getStream());

		ASTDocument astRefactor				= new ASTDocument("result");

		String nameTT						= "main";

		// Load Global elements
		for(ASTElement elem : ast.getDocumentElement().getChildren()) {

			if (! elem.testName("transfer-target")) {
				// import
				astRefactor.getDocumentElement().appendChild(astRefactor.importElement(elem, true)) ;
			}
		}
		// Save the global elements
		astRefactor							= save(target, count, astRefactor, nameTT, nameFile);

		count++;

		// Stays false until the first target, so the fragment just written for the globals is not
		// written again empty.
		boolean pending						= false;

		for(ASTElement elemTT : ast.getDocumentElement().getDescendantsOrSelf("transfer-target")) {

			// Save the remaining content of the previous function
			if (pending) {
				astRefactor					= save(target, count, astRefactor, nameTT, nameFile);
				count						++;
			}
			pending							= true;

			nameTT							= elemTT.getAttribute("text");
			ASTElement elemBody;

			// A target without a body child has its own children copied instead.
			if (elemTT.hasChild("body")) {
				elemBody					= elemTT.getFirstChild("body");
			} else {
				elemBody					= elemTT;
			}

			for(ASTElement elem : elemBody.getChildren()) {

				// an "if" element starts a new fragment
				if (elem.testName("if")) {
					// The fragment is written before the "if" is copied, so the "if" opens the
					// next fragment; an "if" first in a body writes a fragment holding only the
					// empty root.
					astRefactor				= save(target, count, astRefactor, nameTT, nameFile);
					count					++;
				}

				// import
				astRefactor.getDocumentElement().appendChild(astRefactor.importElement(elem, true)) ;
			}
		}

		// Save end
		save(target, count, astRefactor, nameTT, nameFile);
		return new TaskStatus();
	}

	private ASTDocument save(IAdapterOutput target, int count,
			ASTDocument astRefactorIn, String nameTT, String nameFile)
					throws Exception {

		ASTDocument astRefactor			= astRefactorIn;

		// Each fragment goes to nameFile/nameTT/Fragent-count with the target's extension, so
		// fragments of one target share a folder.
		PrintWriter out 				= target.getPrintWriter(nameFile + "/" + nameTT + "/Fragent-" + count + "." + target.getExtension());
		out.println(astRefactor.getDocumentElement().serialize(true));
		// Start a new document
		astRefactor						= new ASTDocument("result");

		return astRefactor;
	}

}
