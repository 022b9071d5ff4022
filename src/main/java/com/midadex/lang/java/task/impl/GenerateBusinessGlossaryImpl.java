/*
 * Builds a business glossary from two JSON sources. Every key of the data dictionary is split on
 * underscores, each piece is looked up as an abbreviation in the business-meanings source, and the
 * looked-up names are joined with spaces. transformString then moves a leading qualifier such as
 * Identifier to the end. Each resulting pair goes into a name/value container, written as
 * formatted JSON, and into a two-column bordered HTML table, which is printed only after all keys
 * are processed.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;

import java.io.PrintWriter;

/**
 * The Class GenerateBusinessGlossary, builds the basic data dictionary
 * table based on short name, business meaning mapping in another file.
 */
public class GenerateBusinessGlossaryImpl implements IStandaloneTask, CoreConstants
{
    
    /** The enum words to end. */
    enum WordsToEnd {ADDRESS, AMOUNT, CODE, DATE, ID, IDENTIFIER};
    
    /**
     * Instantiates a new generate business glossary.
     */
    public GenerateBusinessGlossaryImpl()
    {
        super();
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#execute(com.midadex.framework.metrics.ITaskSupport)
     */
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception
    {
        NameValueListPairData nvpd = new NameValueListPairData();
        NameValueListPairData dataDictionary = support.getOrCreateSupplementalJsonSource("source-json",
                NameValueListPairData.class);
        NameValueListPairData businessMeanings = support.getOrCreateSupplementalJsonSource("source-json-1",
                NameValueListPairData.class);
        PrintWriter outJson = support.getSupplementalPrintWriter("target-path");
        PrintWriter outHtml = support.getSupplementalPrintWriter("target-path-1");
        HtmlRoot html = HtmlHelper.getRoot("Business Glossary", outHtml);
        HtmlBorderedTable table = html.addTable("Variable Name", "Business Name");
        
        // Rows come out in the order getKeys returns them, and a key without underscores yields a
        // single lookup. For example, a key CUST_ID whose parts map to Customer and Identifier
        // gives Customer Identifier, which transformString leaves unchanged because it does not
        // start with a listed word.
        for (String businessName : dataDictionary.getKeys())
        {
            StringBuffer businessMeaning = new StringBuffer();
            String[] splits = businessName.split("_");
            for (String abbr : splits)
            {
                businessMeaning.append(businessMeanings.getBusinessName(abbr));
                businessMeaning.append(" ");
            }
            // The space appended after the last part is removed by this trim before
            // transformString sees the text.
            String bm = transformString(businessMeaning.toString().trim());
            nvpd.addNameValuePair(businessName, bm);
            HtmlRow row = table.addRow();
            row.addCell().addContent(businessName);
            row.addCell().addContent(bm);
        }
        html.print();
        outJson.print(GsonHelper.toJsonFormatted(nvpd));
        return new TaskStatus();
    }

    /**
     * Transform string, moves a leading word listed in WordsToEnd
     * to the end of the natural language output.
     * For example Identifier Customer becomes Customer Identifier.
     * @param string the string
     * @return the string
     */
    private String transformString(String string)
    {
        String output = string;
        // Every word is tested against the original string, not the current output, so when
        // several words match, the last in enum order wins. Identifier Customer matches ID, giving
        // Customer Id, and then IDENTIFIER, giving Customer Identifier.
        for (WordsToEnd word : WordsToEnd.values())
        {
            String wordString = word.toString().toLowerCase();
            if (string.toLowerCase().startsWith(wordString))
            {
                // The leading word is dropped by taking the text after the first space, and the
                // enum name is appended with only its first letter capitalized, so the matched
                // word's original casing is not reused.
                output = StringUtilities.substringAfter(string, " ").trim() + " " +
                    StringUtilities.capitalizeFirstLetter(wordString);
            }
        }
        return output.trim();
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#isRunOnce()
     */
    @Override
    public boolean isRunOnce()
    {
        return true;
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
