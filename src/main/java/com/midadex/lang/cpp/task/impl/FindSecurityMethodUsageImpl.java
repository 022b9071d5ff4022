/*
 * Scans one parsed C++ source for names listed in two JSON maps and reports each hit as an HTML
 * table row and a CSV line. execute builds the AST, loads the function-pointer map and the
 * direct-call map, and takes the directory part of the source path. It then runs the pointer scan
 * before the direct-call scan. Both scans reshape each hit with mapToMethod, render it as program
 * text through trc and append a SecurityScanResult to resultList, which saveResults writes out in
 * that order.
 */
package com.midadex.lang.cpp.task.impl;

import com.midadex.lang.cpp.CppConstants;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.cpp.SecurityMethodMap;
import com.midadex.lang.cpp.results.SecurityScanResult;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FindSecurityMethodUsageImpl implements CppConstants, IStandaloneTask {

  private static final String _DIRECT_CALL = "Direct Call";

  private static final String _FUNCTION_POINTER = "Function Pointer";

  private static final String _MATCH_TYPE = "Match Type";

  /**
   * Shared by both scans in resolveBinaryTree, so the Source Usage column shows each hit as
   * program text.
   */
  private final TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);


  /**
   * Filled by both capture methods and read by saveResults; its order is the output row order.
   */
  final List<SecurityScanResult> resultList = new ArrayList<SecurityScanResult>();


  @Override
  public TaskStatus execute(final ITaskSupport support) throws Exception {

    final ASTDocument ast = new ASTDocument(support.getSource().getStream());
    final ASTList initialList = ast.getElementList();

    // The first JSON source feeds the function-pointer scan and the second the direct-call scan;
    // their keys are the names searched for, their values are reported as Search filename.
    final SecurityMethodMap securityMethodPointerMap = support
            .getOrCreateSupplementalJsonSource("source-json-1", SecurityMethodMap.class);

    final SecurityMethodMap securityMethodMap = support
    		.getOrCreateSupplementalJsonSource("source-json-2", SecurityMethodMap.class);


    final File originalSource = support.getSupplementalFile("source-text");

    //take the full path and filename from the file we are processing and split them into two values
    final String filePath = StringUtils.substringAfter(originalSource.getCanonicalPath(), "/source/");
    //at this point the "filePath" is <dir>/<filename> 
    final String dirPath = StringUtils.substringBeforeLast(filePath, "/");
    // Worked path: /work/source/lib/ssl.h gives filePath lib/ssl.h, dirPath lib and fullFileName
    // ssl.h; with no /source/ in the path all three are empty, and with no slash after it dirPath
    // is the whole remainder and fullFileName is empty.
    final String fullFileName = StringUtils.substringAfterLast(filePath, "/");
    // Both scans receive this framework-supplied name as Source filename.
    final String fileName = support.getFileName();
    String displayFileName;
    if (fullFileName.isEmpty()) {
        displayFileName = support.getFileName();
    } else {
      displayFileName = fullFileName;
    }
    
    // Pointer hits are collected first, so they come before direct calls in resultList and in both
    // outputs.
    captureFunctionPointers(initialList, securityMethodPointerMap, dirPath, fileName);

    captureDirectCalls(initialList, securityMethodMap, dirPath, fileName);

    //print the results
    saveResults(support);

    return new TaskStatus();
  }

  /**
   * Keeps elements whose text matches a map key and that are identifiers or method declarations,
   * takes the first previous pointer-reference of each and uses the element after it as the hit.
   * Hits with an lhs ancestor are skipped, so a name being assigned to is not reported.
   */
  private void captureFunctionPointers(final ASTList initialList, final SecurityMethodMap securityMethodMap, final String dirPath, final String displayFileName) {

    initialList
      .retainWithAttributesContaining("text", securityMethodMap.keySet())
      .retain(new String[]{"identifier", "method-declaration"})
      .getFirstPrevious(new String[]{"pointer-reference"})
      .getNext()
      .process(new ASTCustomProcessor() {

        @Override
        public void process(final ASTElement elem) {

          if (!elem.hasAncestor(new String[]{"lhs"})) {

            //normalize out the "pointer-dereference" special case
            elem.getDescendants(new String[]{"pointer-dereference"})
              .getParent(new String[]{"identifier", "method-declaration"})
              .process(new ASTCustomProcessor() {

              @Override
              public void process(final ASTElement elem) {

                // A dereferenced form is rewritten as an address-of so that both spellings print
                // the same way; the text gains "&" before the map lookup below, which drops that
                // prefix so the lookup is done with the plain name.
                elem.setAttribute("text", "&" + elem.getAttribute("text"));
                // Detaching the pointer-dereference child keeps it out of the rendered usage,
                // leaving the added & as the only mark of that form.
                elem.getChildren(new String[]{"pointer-dereference"}).detachFromParent();
              }
            });

            //normalize the discovered method to have a method invocation style
            mapToMethod(elem);

            // render the parse tree of the element as program text
            final String resolveBinaryTree = elem.resolveBinaryTree(trc);

            final SecurityScanResult results = new SecurityScanResult();
            results.setSourceFilename(displayFileName);
            results.setSourceLineNumber(elem.getAttribute("line-count"));
            results.setSourceUsage(resolveBinaryTree);
            results.setMatchType(FindSecurityMethodUsageImpl._FUNCTION_POINTER);
            // the method name as held in the element's text attribute
			final String methodName = elem.getAttribute("text");
			// Example: a dereferenced foo is stored with text &foo and reported as Search Method
			// Name &foo, while the map is searched under foo.
			results.setSearchMethodName(methodName);
			// dirPath, the directory below /source/, fills Search Name for every hit.
			results.setSearchName(dirPath);
            // look up the file recorded for the mapped method
			results.setSearchFilename(securityMethodMap.get(StringUtils.removeStart(methodName, "&")));
            // The searched definition has no known line, so a dash fills that column in both
            // scans.
            results.setSearchLineNumber("-");
            resultList.add(results);            
          }
        }
      });
  }

  /**
   * Renames the element to an executable identifier and, when it has a
   * left-parens child, unwraps that child, renames its items to parameters
   * and wraps any remaining children into a single parameter.
   *
   * @param elem the element to normalize
   */
  private void mapToMethod(final ASTElement elem) {

    elem.renameElement("executable-identifier");

    if (elem.hasChild("left-parens")) {

      elem.getFirstChild("left-parens").removeElementPreserveChildren();

      elem.getChildren("item").renameElement("parameter");

      // Wrapping happens only when children remain and none is a parameter; if at least one
      // parameter exists, any other children stay unwrapped, and an element with no children is
      // left as is.
      if (elem.hasChild() && !elem.hasChild("parameter")) {
        elem.wrapAllChildren("parameter");
      }
    }
  }

  /**
   * Keeps identifiers whose text matches a map key and that have a left-parens child; the parent
   * of that child is the identifier itself, so the hit is the called name with its argument list.
   * As in the pointer scan, hits under an lhs ancestor are skipped.
   */
  private void captureDirectCalls(final ASTList initialList, final SecurityMethodMap securityMethodMap, final String dirPath, final String displayFileName) {

    initialList
      .retainWithAttributesContaining("text", securityMethodMap.keySet())
      .retain(new String[]{"identifier"})
      .getFirstChild(new String[]{"left-parens"})
      .getParent()
      .process(new ASTCustomProcessor() {

        @Override
        public void process(final ASTElement elem) {

          if (!elem.hasAncestor(new String[]{"lhs"})) {

            mapToMethod(elem);

            final String resolveBinaryTree = elem.resolveBinaryTree(trc);

            final SecurityScanResult results = new SecurityScanResult();
            results.setSourceFilename(displayFileName);
            results.setSourceLineNumber(elem.getAttribute("line-count"));
            results.setSourceUsage(resolveBinaryTree);
            results.setMatchType(FindSecurityMethodUsageImpl._DIRECT_CALL);
            // No & is added on this path, so the text is used unchanged as the map key.
            final String methodName = elem.getAttribute("text");
            results.setSearchMethodName(methodName);
            results.setSearchName(dirPath);
            // look up the file recorded for the mapped method

            results.setSearchFilename(securityMethodMap.get(methodName));
            results.setSearchLineNumber("-");
            resultList.add(results);
          }
        }
      });

  }

  /**
   * Writes one HTML page titled with the current time and one CSV file from resultList. The eight
   * CSV header fields, the eight HTML columns and the per-row writes below use the same order, so
   * any column change must be made in all three places.
   */
  private void saveResults(final ITaskSupport support) throws IOException {
    
    PrintWriter outHtml = support.getPrintWriter();
    PrintWriter outCsv = support.getSupplementalPrintWriter("target-csv");
    
    HtmlRoot htmlRoot = HtmlHelper.getRoot("Function Table Calls -- Security Method Usage : " + new Date(), outHtml);

     /*
     Print headers to file
     */
    
    outCsv.print(quote("Source filename"));
    outCsv.print(",");
    
    outCsv.print(quote("Source line number"));
    outCsv.print(",");
    
    outCsv.print(quote("Source Usage")); 
    outCsv.print(",");
    
    outCsv.print(quote("Match Type"));
    outCsv.print(",");
    
    outCsv.print(quote("Search Method Name"));
    outCsv.print(",");
    
    outCsv.print(quote("Search Name (ex. GSKit, Openssl etc \u2013 taken from the directory of the files)"));
    outCsv.print(",");
    
    outCsv.print(quote("Search filename (generally header file with definition of Search Method)"));
    outCsv.print(",");
    
    outCsv.print(quote("Search line number"));
    outCsv.println();
    
    HtmlBorderedTable table = htmlRoot.addTable(new String[]{
    		"Source filename",
    		"Source line number",
            "Source Usage",
    		"Match Type",
            "Search Method Name",
            "Search Name (ex. GSKit, Openssl etc \u2013 taken from the directory of the files)",
            "Search filename (generally header file with definition of Search Method)",
            "Search line number"
    });
    
    
    // write each collected result as an HTML table row and a CSV line
    for (SecurityScanResult results : resultList) {
      final HtmlRow htmlRow = table.addRow();
      htmlRow.addCell().addContent(results.getSourceFilename());
      htmlRow.addCell().addContent(results.getSourceLineNumber());
      // Usage and match type go in pre blocks so the rendered text keeps its spacing and line
      // breaks.
      htmlRow.addCell().addPre().addContent(results.getSourceUsage());
      htmlRow.addCell().addPre().addContent(results.getMatchType());
      htmlRow.addCell().addContent(results.getSearchMethodName());
      htmlRow.addCell().addContent(results.getSearchName());
      htmlRow.addCell().addContent(results.getSearchFilename());
      htmlRow.addCell().addContent(results.getSearchLineNumber());
      
      outCsv.print(quote(results.getSourceFilename()));
      outCsv.print(",");
      
      outCsv.print(quote(results.getSourceLineNumber()));
      outCsv.print(",");
      
      outCsv.print(quote(results.getSourceUsage())); 
      outCsv.print(",");
      
      outCsv.print(quote(results.getMatchType()));
      outCsv.print(",");
      
      outCsv.print(quote(results.getSearchMethodName()));
      outCsv.print(",");
      
      outCsv.print(quote(results.getSearchName()));
      outCsv.print(",");
      
      outCsv.print(quote(results.getSearchFilename()));
      outCsv.print(",");
      
      outCsv.print(quote(results.getSearchLineNumber()));
      outCsv.println();
    }
    
    
    // The HTML is written only here, after all rows are added; both writers are then closed
    // through support.
    htmlRoot.print();
    support.flushAndClose(outHtml);
    support.flushAndClose(outCsv);
    
  }
  
  // embedded quotes are doubled so the CSV field stays intact
  private String quote(String s) {
      // String.valueOf turns a null field into the text null. Example: a"b becomes "a""b".
      return "\"" + String.valueOf(s).replace("\"", "\"\"") + "\"";
  }

  @Override
  public boolean isRunOnce() {
    return false;
  }

  @Override
  public boolean isAlwaysExecute() {
    return false;
  }

}
