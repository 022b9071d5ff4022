package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This class takes the REDUCED AST from the ReducedDataDivisionGenerator and merges
 * the fields of the referenced copybooks into it.
 */
public class ReducedDataDivisionMerger extends AnalyzeLegacyStructureBase {
	private final Graph			_graph;
	private final String 		_pathCopybook;
	
	public ReducedDataDivisionMerger(final Graph graph, final String pathCopybook) throws Exception {
		super();
		
		_graph = graph;
		_pathCopybook = pathCopybook;
	}
	
    /**
     * Parses the reduced AST, splices in the copybook fields and returns the result. Errors during
     * the merge are logged, and the document is returned as far as it got.
     */
    public InputStream reduce(final InputStream isSource, final String fileName, final boolean testParameters) throws ParserConfigurationException, SAXException, IOException {
		final ASTDocument           dom1 = new ASTDocument(isSource);						
		final Vector<ASTElement>	list = new Vector<ASTElement>();

		try {
			// dom and domRef start as the same document, which marks the top level of the
			// recursion.
			retrieveCopyElements(list, dom1, dom1, null);
		}
		catch(final Exception e) {
			CoreLogger.captureException(e);
		}
		
		return (dom1.toInputStream());
	}
			
	/**
	 * This function will move the fields of all encountered copybooks to the source AST, inserting them
	 * in front of the copy tags, which are removed afterwards.
	 * 
	 * @param list         Vector<Element>	This list is used to hold new fields before they are merged.  The list
	 *                     is cleared after each merge.
	 * @param dom          Document          The document whose copy and field elements are processed.
	 * @param domRef       Document          The source document that receives all merged fields.
	 * @param nameCopybook String            Name of the first copybook, null on the top level
	 */
	private void retrieveCopyElements(final Vector<ASTElement> list, 
	                                  final ASTDocument dom, 
	                                  final ASTDocument domRef, 
	                                  final String nameCopybook) throws IOException {
		final List<ASTElement>	listDataDefs = dom.getDescendantsOrSelf(new String[] {"class"});
		
		for (final ASTElement classElem : listDataDefs)
    		for (final ASTElement item : classElem.getChildren(new String[] {"copy", "field"})) {
    			if (item.testName(new String[] {"copy"})) {
    				final String name = item.getAttribute("name");
					// Each "?" in the copybook path pattern is replaced by the copy name. For
					// example, "/cb/?.xml" with ACCT gives "/cb/ACCT.xml".
					final File file = new File(_pathCopybook.replace("?", name));
				
					/*
					 *	Add the results so they can be further reduced.
					 */
					
					if (!file.exists())
						CoreLogger.error("Copybook not found : " + file.getCanonicalPath());
					
					try {
					    final ByteArrayInputStream bais = FileUtilities.getByteArrayInputStream(file);
					    final ASTDocument          dom2 = new ASTDocument(bais);
					    
					    // Nested copybooks keep the outermost copybook name, so every merged field
					    // is attributed to the top-level copy.
					    retrieveCopyElements(list, dom2, domRef, (nameCopybook == null)? name : nameCopybook);
						
						// Only the top level inserts the collected fields; nested levels just add
						// to the shared list.
						if (dom == domRef) {
							// we are on the top of the stack
						    
							list.get(0).setAttribute("copy", (nameCopybook == null)? name : nameCopybook);	
							
							for (final ASTElement insert : list) {
								try {
									// Each field is inserted before the copy tag, so the fields
									// keep their copybook order.
									item.getParent(new String[] {}).insertBefore(insert, item);
								} // try
								catch(final Exception e) {
									CoreLogger.error(e.getMessage());
								} // catch
							} // for
							list.clear();
					    }
						item.detachFromParent();
					}
					catch (Exception e) {
						CoreLogger.error(e.getMessage());
					}
				} // if Copy
				else
					// If it is a field, we need to add the element to the give list
					// In case we move anything from a copybook, we need to set the copybook name
					if (dom != domRef) {
						final ASTElement field = domRef.importElement(item, false);
											
						if (nameCopybook != null)
							field.setAttribute("copybook", nameCopybook);
							
						list.add(field);
					}
			} // for
	} // function
} // class
