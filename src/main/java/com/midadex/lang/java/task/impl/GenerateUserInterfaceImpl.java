package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The Class GenerateUserInterface, prints a framed HTML version of the source code
 * in which the left hand Navigation Menu/index is scrollable and the right hand detail panel
 * shows the file with details displayed in tool tips and colored according to QuantumSafe risk profile.
 * This class relies upon the information
 * already built by another task and stored as a supplemental JSON resource with the same name.
 */
public class GenerateUserInterfaceImpl implements CoreConstants, IStandaloneTask
{
    
    /** The title text. */
    private static final String _TITLE_TEXT_ = "This Field is for information returned from the Quantum Safe Knowledege Base relating to ";
    
    
    /**
     * Instantiates a new generate user interface implementation.
     */
    public GenerateUserInterfaceImpl()
    {
        super();
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#execute(com.midadex.framework.metrics.ITaskSupport)
     */
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception
    {
        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        ASTList initialList = ast.getElementList();
        String shortFilePath = support.getFileName();
        // The coloring data is looked up by the file name without its extension.
        GraphAstMap graphAstMap = support.getOrCreateNamedSupplementalJsonSource(
                "source-json", GraphAstMap.class, StringUtils.substringBeforeLast(shortFilePath, "."));
        PrintWriter outFrame = support.getNamedSupplementalPrintWriter("target-html", shortFilePath);
        PrintWriter outNav = support.getNamedSupplementalPrintWriter("target-html", "navigation/" + shortFilePath);
        PrintWriter outDetail = support.getNamedSupplementalPrintWriter("target-html", "detail/" + shortFilePath);
        buildFramelHtml(initialList, shortFilePath, graphAstMap, outFrame);
        support.flushAndClose(outFrame);
        buildNavHtml(initialList, shortFilePath, graphAstMap, outNav);
        support.flushAndClose(outNav);
        buildDetailHtml(initialList, shortFilePath, graphAstMap, outDetail);
        support.flushAndClose(outDetail);        
        return new TaskStatus();
    }

    /**
     * Builds the frame html.
     *
     * @param initialList the initial list
     * @param shortFilePath the short file path
     * @param map the map
     * @param out the out
     */
    private void buildFramelHtml(ASTList initialList, String shortFilePath,
            GraphAstMap map, PrintWriter out)
    {
        out.println("<html>");
        out.println("<!DOCTYPE html>");
        out.println("<html>");
        out.println("<body>");
        out.println("");
        out.println("<h1>Cryptological Analysis -" + shortFilePath + "</h1>");
        out.println("");
        // The frame page links to the navigation and detail pages by relative paths with .html
        // appended; these must agree with the names the writers use.
        out.println("<iframe src=\"navigation/" + shortFilePath + ".html\" frameborder=\"0\" scrolling=\"yes\"                           ");
        out.println("                                style=\"height: 100%; \"");
        out.println("                                            width: 29%; float: left; \" height=\"100%\" width=\"29%\"");
        out.println("                               align=\"left\">");
        out.println("                              </iframe>  ");
        out.println("");
        // The name 'detail' is the target of the navigation links in buildNavHtml.
        out.println(" <iframe name='detail' src=\"detail/" + shortFilePath + ".html\" frameborder=\"0\" scrolling=\"yes\"  ");
        out.println("                                    style=\"overflow: hidden; height: 100%;\"");
        out.println("");
        out.println("                                    width: 69%; \" height=\"100%\" width=\"69%\"");
        out.println("                                     align=\"right\">");
        out.println("                                    </iframe>");
        out.println("</body>");
        out.println("</html>");
    }

    /**
     * Builds the nav html.
     *
     * @param initialList the initial list
     * @param shortFilePath the short file path
     * @param map the map
     * @param out the out
     */
    private void buildNavHtml(ASTList initialList, String shortFilePath,
            GraphAstMap map, PrintWriter out)
    {
        //no left-parens, lf, comma, eol
        out.println("<html>");
        out.println("<ul>");
        for (ASTElement elem : initialList)
        {
            switch (elem.getName())
            {
                // Punctuation and line-break tokens are left out of the index.
                case "left-parens":
                case "lf":
                case "comma":
                case "eol":
                    break;
   
                default:
                {
           
                    String id = elem.getAttribute("id");
                    String color = map.getColor(id);
                    String text = StringEscapeUtils.escapeHtml4(elem.getAttribute("text"));
                    // Only tokens that have a color in the map get an index entry.
                    if (color != null)
                    {
                        String message = "<li title=\"" + _TITLE_TEXT_ + text +
                            "\" style=\"color:" + color + ";\">" +
                            "<a target='detail' href='../detail/" + shortFilePath + ".html#" + sanatizeHref(id) +
                            "'>" + text + "</a></li>";
                        out.println(message);
                    }
                    break;
                }
            }

        }
        out.println("</ul>");
        out.println("</html>");
    }

    /**
     * Builds the detail html.
     *
     * @param initialList the initial list
     * @param shortFilePath the short file path
     * @param map the map
     * @param out the out
     */
    private void buildDetailHtml(ASTList initialList, String shortFilePath,
            GraphAstMap map, PrintWriter out)
    {
        out.println("<html>");
        out.println("<pre>");
        for (ASTElement elem : initialList)
        {
            // Line-break tokens become real newlines inside the pre block; all other text is
            // HTML-escaped.
            if (elem.testName("eol", "lf"))
            {
                out.println();
            }
            else
            {
                String id = elem.getAttribute("id");
                String color = map.getColor(id);
                String text = StringEscapeUtils.escapeHtml4(elem.getAttribute("text"));
                if (color != null)
                {
                    String message = "<a title=\"" + _TITLE_TEXT_ + text +
                        "\"  id='" + sanatizeHref(id) + "' href='#' style=\"color:" + color + ";\">" + text + "</a>";
                    out.print(message);
                }
                else
                {
                    out.print(text);
                }
            }
        }
        out.println("</pre>");
        out.println("</html>");
    }
 
    /**
     * Sanatize the id for use in HTML.
     *
     * @param string the string
     * @return the string
     */
    private String sanatizeHref(String string)
    {
        // Removes colons, dots and hash signs, so for example a:b.c#d becomes abcd. Different ids
        // can collapse to the same anchor.
        return string.replaceAll("[\\:\\.\\#]", "");
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#isRunOnce()
     */
    @Override
    public boolean isRunOnce()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#isAlwaysExecute()
     */
    @Override
    public boolean isAlwaysExecute()
    {
        return false;
    }

}
