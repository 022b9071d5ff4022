/*
 * Turns the SQL statements of one parsed source into an HTML report that pairs each SELECT's WHERE
 * clause, written as program text, with the same clause reworded as a business precondition.
 * execute parses the source into an AST, opens the page and a two-column table, walks the
 * statement elements and prints one row per WHERE clause, then closes the table and page before
 * saving the training set. The two static keyword maps go to the rule extractor, which picks one
 * wording for each display type.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.jpa.BusinessAbbreviationsList;
import com.midadex.framework.jpa.RuleExtractor;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtractSqlRulesImpl implements IStandaloneTask, CoreConstants {
    // SQL keyword renderings for program text and for business text
    private static Map<String, String> mapProgramatic = new HashMap<String, String>();
    private static Map<String, String> mapBusiness = new HashMap<String, String>();
    static {
        // Each value carries its own spacing so the extractor can join them directly; for example
        // "not-in" becomes " NOT IN " with a space on both sides, while "and" gets only a trailing
        // space.
        mapProgramatic.put("as", "AS ");
        mapProgramatic.put("case", "CASE ");
        mapProgramatic.put("when", "WHEN "); 
        mapProgramatic.put("then", "THEN ");
        mapProgramatic.put("else", "ELSE ");
        mapProgramatic.put("and", "AND ");
        mapProgramatic.put("or", "OR ");
        mapProgramatic.put("in", " IN ");
        mapProgramatic.put("not-in", " NOT IN ");
        mapProgramatic.put("like", " LIKE ");
        mapProgramatic.put("not-like", " NOT LIKE ");
        mapProgramatic.put("between", " BETWEEN ");
        mapProgramatic.put("not-between", " NOT BETWEEN ");
        mapProgramatic.put("le", " <= ");
        mapProgramatic.put("lt", " < ");
        mapProgramatic.put("ge", " >= ");
        mapProgramatic.put("gt", " > ");
        mapProgramatic.put("eq", " = ");
        mapProgramatic.put("ne", " <> ");
        mapProgramatic.put("asterisk", " * ");
        mapProgramatic.put("slash", " / ");
        mapProgramatic.put("plus", " + ");
        mapProgramatic.put("minus", " - ");
        mapProgramatic.put("is", "is");
        // Putting the same key again replaces the earlier entry with an identical value, so the
        // map still holds one "as".
        mapProgramatic.put("as", "AS ");
        
        // The business map has no "as" entry, and comparisons are spelled out as phrases, so "eq"
        // reads " IS EQUAL TO " rather than " = ".
        mapBusiness.put("case", "CASE ");
        mapBusiness.put("when", "WHEN ");
        mapBusiness.put("then", "THEN ");
        mapBusiness.put("else", "ELSE ");
        mapBusiness.put("and", "AND ");
        mapBusiness.put("in", " IS A MEMBER OF ");
        mapBusiness.put("not-in", " IS NOT A MEMBER OF ");
        mapBusiness.put("like", " IS LIKE ");
        mapBusiness.put("not-like", " IS NOT LIKE ");
        mapBusiness.put("between", " IS BETWEEN ");
        mapBusiness.put("not-between", " IS NOT BETWEEN ");
        mapBusiness.put("or", "OR ");
        mapBusiness.put("le", " IS LESS THAN_OR_EQUAL TO ");
        mapBusiness.put("lt", " IS LESS THEN ");
        mapBusiness.put("ge", " IS GREATER THAN_OR_EQUAL TO ");
        mapBusiness.put("gt", " IS GREATER THAN ");
        mapBusiness.put("eq", " IS EQUAL TO ");
        mapBusiness.put("ne", " IS NOT EQUALS TO ");
        mapBusiness.put("asterisk", " * ");
        mapBusiness.put("slash", " / ");
        mapBusiness.put("plus", " + ");
        mapBusiness.put("minus", " - ");
        mapBusiness.put("is", " IS ");
    }
    
    public TaskStatus execute(ITaskSupport support) throws IOException {
        BusinessAbbreviationsList ba = BusinessAbbreviationsList.getInstance();
        
        // ruleExtractor and out are used inside the anonymous processors below, so they must stay
        // effectively final.
        RuleExtractor ruleExtractor = new RuleExtractor(support, mapProgramatic, mapBusiness, ba);

        
        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        
        ASTList initialList =  ast.getElementList();
        
       
        PrintWriter out = support.getPrintWriter();
        
        
        // The title includes the current date and time, so two runs over the same file give
        // different headings.
        HtmlHelper.openHtml1("Rule Extraction for " +support.getFileName()+ "<br />" + new Date(), out);
        
        
        List<String> names = new ArrayList<String>();
        names.add("Stored Procedure (Where Clause)");
        names.add("Extracted Rule (Precondition)");
        
        out.println("<h5 align='center'>Provisional Not Yet Fully Validated</h5>");
        HtmlHelper.openTable(names, out);
                
                
        
        // Only elements that test as select write rows, so insert, update, delete and exec
        // statements are matched here but produce no output.
        initialList.retain(new String[] {"insert","select","update","delete","exec"})
        .getLastAncestorOrSelf(new String[] {"insert","select","update","delete","exec"})
        .process(new ASTCustomProcessor() {


            public void process(ASTElement elem) {
                
                // For selects if a where clause is present then build a condition related to it
                if(elem.testName(new String[] {"select"} )) {
                    
                    // A select nested inside another select is visited too, in reverse of the
                    // order getDescendantsOrSelf returns, and each one with its own where child
                    // gets its own row.
                    elem.getDescendantsOrSelf(new String[] {"select"}).reverseOrder().process(new ASTCustomProcessor() {

                        public void process(ASTElement elem) {           
                            if(elem.hasChild(new String[] {"where"} )) {
                                
                                // Both columns format the same first where child and differ only
                                // in DisplayType, so each row describes one clause.
                                String guardCondition = ruleExtractor.getFormattedCode(elem.getFirstChild(new String[] {"where"}), DisplayType.PROGRAM_TEXT);
                                
                                String businessCondition = ruleExtractor.getFormattedCode(elem.getFirstChild(new String[] {"where"}), DisplayType.BUSINESS_TEXT);
                                
                                // The formatted text is placed into the cells without escaping, as
                                // returned by the extractor.
                                out.println("<tr><td valign='top'>" +guardCondition+ "</td><td valign='top'>" +businessCondition+ "</td></tr>");   
                            }
                        }                       
                    });
                }
                
            }
            
        });
        
        HtmlHelper.closeTable(out);
        
        HtmlHelper.closeHtml(out);
        
        // The training set is saved only after the page has been closed, and only if processing
        // reached this point without an exception.
        support.saveTrainingSet();        
        return new TaskStatus();
       
    }
    /**
     * Both flags return false, so the task is neither limited to one run nor forced to execute.
     */
    public boolean isRunOnce() {
        return false;
    }
    public boolean isAlwaysExecute() {
        return false;
    }
}
