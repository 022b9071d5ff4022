package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentResults;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.smf.SmfRdbContent;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.lang.smf.SmfDecision;
import com.midadex.lang.smf.SmfDescriptions;
import com.midadex.lang.smf.SmfTemplates;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

public class DocumentSmfTemplates implements IFrameworkGraphene, CoreConstants {

    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        new CobolSupport(source, target);
               
        // Setup the record parameters used to obtain the smf content instance
        SmfContentScanParameters parms = new SmfContentScanParameters(source);
       
        // Create the logger
        LocalLogger logger = new LocalLogger(PrintStatus.PASSIVE);
       
        // Create an instance to access the smf content
        SmfContent smfContent = new SmfRdbContent(logger, parms);
       
        // Create an instance of class that contains the extracted SMF information
        SmfContentResults results = new SmfContentResults();
       
        // Load the maps with information obtained from the smf content
        results.loadSmfTemplateMaps(smfContent);
       
        // Build the catalog like html from the smf information
        this.buildMainHtml(results, target);
                
        return new TaskStatus();
    }

    public void buildMainHtml(SmfContentResults results, IAdapterOutput target) throws IOException {
        PrintWriter out = target.getPrintWriter("index.html");
        
        List<String> names = new ArrayList<String>();
        names.add("Key");
        names.add("Record Type");
        names.add("Description");
        
        HtmlHelper.openHtml1("SMF Template Browser", out);
        
        HtmlHelper.openTable(names, out);
        
        
        SortedMap<Integer,SortedMap<Integer,SmfDescriptions>> mapSmfDescription = results.getMapSmfDescriptions();
        
        /*
         * From the map of the smf description information, invoke the builder for the
         * first occurrence of the record type.  It is assumed that SMF description for the first
         * occurrence is always the top level entry and sub types actually follow that
         * main template.
         */
        for (Integer recordType : mapSmfDescription.keySet()) {
            SortedMap<Integer,SmfDescriptions> mapSmfSubTypes = mapSmfDescription.get(recordType);
            // firstKey throws NoSuchElementException when a record type maps to an empty subtype
            // map, so every record type present must have at least one subtype entry.
            Integer pk = mapSmfSubTypes.firstKey();
            SmfDescriptions smfDescriptions = mapSmfSubTypes.get(pk);
            // name/path of the html page for this specific detail
            String subTypeFileName = "detail/" +pk+ ".html";
            // The detail page and the pages it links to are all written before this row is
            // printed, so each row's link points to a file already produced.
            this.buildSubType(subTypeFileName, recordType, target, results);
            // the description will have a link that navigates to the subtype detail.
            out.println("<tr><td>" +pk+ "</td><td>" +recordType+ "</td><td><a href='" +subTypeFileName+ "'>" +smfDescriptions.getDescription()+ "</a></td></tr>"); 
        }
        
        HtmlHelper.closeTable(out);
        
        HtmlHelper.closeHtml(out);
    }
    
    /*
     * Build the page listing all subtypes of a record type together with their
     * decision conditions.
     */
    private void buildSubType(String subTypeFileName, Integer recordType, IAdapterOutput target, SmfContentResults results) throws IOException {
        // The file name already carries the "detail/" prefix, so this page sits beside the
        // template pages that buildSubTypeVariables writes into the same folder.
        PrintWriter out = target.getPrintWriter(subTypeFileName);
        
        List<String> names = new ArrayList<String>();
        names.add("Key");
        names.add("Record Type");
        names.add("Desc Key");
        names.add("Variable Name 1");
        names.add("Variable State 1");
        names.add("Variable Name 2");
        names.add("Variable State 2");
        names.add("Variable Name 3");
        names.add("Variable State 3");
        names.add("Insert Offset");
        names.add("Offset Variable");
        names.add("Description");
        
        HtmlHelper.openHtml1("SMF Template Browser (Record Type " +recordType+ ")", out);
        
        HtmlHelper.openTable(names, out);
        
        SortedMap<Integer,SortedMap<Integer,SmfDescriptions>> mapSmfDescription = results.getMapSmfDescriptions();
                 
        // Grab the handle to the set of subtypes for the record type
        SortedMap<Integer,SmfDescriptions> mapSmfSubTypes = mapSmfDescription.get(recordType);
        
        // Use the handle to process all the subtype variations for the record type
        for(Integer pk : mapSmfSubTypes.keySet()) {
            SmfDescriptions smfDescriptions = mapSmfSubTypes.get(pk);
            // Create the page for the subtype first.
            String subTypeVariables = "template-" +pk+ ".html";
            this.buildSubTypeVariables(subTypeVariables, pk, recordType, target, results);
            
            // Setup the default values for the decision conditions
            SortedMap<Integer,List<SmfDecision>> mapRecordType = results.getMapSmfDecisions().get(recordType);
            String descKey = "-";
            String varName1 = "-";
            String varValue1 = "-";
            String varName2 = "-";
            String varValue2 = "-";
            String varName3 = "-";
            String varValue3 = "-";
            String insertOffset = "-";
            String offsetVariable = "-";
            // Define the values for the decision condition if there is a decision point for the primary key
            String hrefDescKeyOpen = "";
            String hrefInsertAfterClose = "";
            if(mapRecordType != null) {
                for(Integer key : mapRecordType.keySet()) {
                    for(SmfDecision smfDecision : mapRecordType.get(key)) {
                        // A decision applies to this row when its result is the current subtype
                        // key; the inner break stops at the first match in a group, but later
                        // groups are still scanned and can overwrite the values.
                        if(smfDecision.getResult().equals(pk)) {
                            // A descKey of 0 means the decision has no parent template, so no link
                            // is built and the Desc Key and Insert Offset columns stay "-".
                            if(smfDecision.getDescKey() != 0) {
                                descKey = Integer.toString(smfDecision.getDescKey());
                                insertOffset = Integer.toString(smfDecision.getInsertOffset());
                                // The target page "template-<descKey>.html" is relative to
                                // detail/, matching the name used when buildSubTypeVariables wrote
                                // it.
                                hrefDescKeyOpen = "<a href=" + "'" + "template-" +descKey+ ".html" + "'" + ">";
                                hrefInsertAfterClose = "</a>";
                            }
                            if(smfDecision.getVarName1() != null) {
                               descKey = Integer.toString(smfDecision.getDescKey());
                               varName1 = smfDecision.getVarName1(); 
                               varValue1 = smfDecision.getState1();
                            }
                            if(smfDecision.getVarName2() != null) {
                                varName2 = smfDecision.getVarName2(); 
                                varValue2 = smfDecision.getState2();
                            }
                            if(smfDecision.getVarName2() != null) {
                                varName2 = smfDecision.getVarName2(); 
                                varValue2 = smfDecision.getState2();
                            }
                            if(smfDecision.getVarName3() != null) {
                                varName3 = smfDecision.getVarName3(); 
                                varValue3 = smfDecision.getState3();
                            }
                            if(smfDecision.getOffsetVar() != null) {
                               offsetVariable = smfDecision.getOffsetVar(); 
                            }
                            break;
                        }
                    }
                }
            }
               
            // Add the row information to the table
            out.println("<tr><td><a href='" +subTypeVariables+ "'>" +pk+ "</a></td><td>" +recordType+ "</td><td>" +hrefDescKeyOpen+descKey+hrefInsertAfterClose+ "</td><td>" +varName1+ "</td><td>" +varValue1+ "</td><td>" +varName2+ "</td><td>" +varValue2+ "</td><td>" +varName3+ "</td><td>" +varValue3+ "</td><td>" +insertOffset+ "</td><td>" +offsetVariable+ "</td><td>" +smfDescriptions.getDescription()+ "</td></tr>");
        }
        
        HtmlHelper.closeTable(out);
        
        HtmlHelper.closeHtml(out);                
    }
    
    /*
     * Build the detail page of a specific subtype: its template variables and the
     * templates that are dynamically loaded from it.
     */
    private void buildSubTypeVariables(String subTypeVariables, Integer pk, Integer recordType, IAdapterOutput target, SmfContentResults results) throws IOException {
        // The prefix places this page in detail/ so that its "template-" links resolve against the
        // pages written for the sibling subtypes.
        PrintWriter out = target.getPrintWriter("detail/"+ subTypeVariables);       
        
        List<String> names = new ArrayList<String>();
        names.add("Record Type");
        names.add("Desc Key");
        names.add("Variable Offset");
        names.add("Variable Length");
        names.add("Variable Type");
        names.add("Sub Offset");
        names.add("Sub Occurs");
        names.add("Sub Length");
        names.add("Description");
        names.add("Variable Name");
        names.add("Sub Desc Key");
        names.add("Variable Class");
       
        HtmlHelper.openHtml1("SMF Template Browser (Record Type " +recordType+ ", Key " +pk+ ")", out);        
       
        SortedMap<Integer,SortedMap<Integer,SmfDescriptions>> mapSmfDescription = results.getMapSmfDescriptions();
                 
        // Grab the handle to the set of subtypes for the record type
        SortedMap<Integer,SmfDescriptions> mapSmfSubTypes = mapSmfDescription.get(recordType);
        // This is the description that is displayed at the top of the table
        SmfDescriptions smfDescriptions = mapSmfSubTypes.get(pk);
       
        // From the subtype, get the subcomponent that contains the template variable data
        SortedMap<Integer,List<SmfTemplates>> mapRecordType = results.getMapSmfTemplates().get(recordType);
        // Subtypes without template variables get null here, and the heading and variable rows are
        // then left out.
        List<SmfTemplates> templates = mapRecordType.get(pk);
       
        if(templates != null) {
            out.println("<h3>" +smfDescriptions.getDescription()+ "</h3>");
           
            HtmlHelper.openTable(names, out);   
        
            for(SmfTemplates smfTemplate : templates) {
                // A sub description key of 0 renders as "-", so the link then targets
                // "template--.html".
                String subDescText = this.getText(smfTemplate.getSubDescKey());
                out.println("<tr><td>" +recordType+ "</td><td>" +smfTemplate.getDescKey()+ "</td><td>" +smfTemplate.getVarOffset()+ "</td><td>" +smfTemplate.getVarLength()+ "</td><td>" +smfTemplate.getVarType()+ "</td><td>" +this.getText(smfTemplate.getSubOffset())+ "</td><td>" +this.getText(smfTemplate.getSubOccurs())+ "</td><td>" +this.getText(smfTemplate.getSubLength())+ "</td><td>" +smfTemplate.getVarDesc()+ "</td><td>" +smfTemplate.getVarName()+ "</td><td><a href='template-" +subDescText+ ".html" + "'" + ">" +subDescText+ "</a></td><td>" +this.getText(smfTemplate.getVarClass())+ "</td></tr>");
            }
        }
       
       
        HtmlHelper.closeTable(out);
       
        
        // Create a table for the Dynamic templates consisting of links
        StringBuffer sb = new StringBuffer();
        SortedMap<Integer,SmfDescriptions> mapDescriptions = results.getMapSmfDescriptions().get(recordType);
        SortedMap<Integer,SortedMap<Integer,List<SmfDecision>>> mapSmfDecisions = results.getMapSmfDecisions();
        SortedMap<Integer,List<SmfDecision>> sortedMap = mapSmfDecisions.get(recordType);
        if(sortedMap != null) {
            for(Integer groupId : sortedMap.keySet()) {
                for(SmfDecision smf : sortedMap.get(groupId)) {
                    // This is the reverse of the match in buildSubType: here decisions whose
                    // descKey is this page's key are collected, which lists the templates that
                    // this one loads dynamically.
                    if(smf.getDescKey().equals(pk)) {
                        Integer fk = smf.getResult();
                        // The insert offset is taken from the decision, not from the loaded
                        // template, so one template can appear once per offset at which it is
                        // inserted.
                        String offset = Integer.toString(smf.getInsertOffset());
                        // The result key must have a description under the same record type, or
                        // getDescription fails on null.
                        SmfDescriptions smfDescription = mapDescriptions.get(fk);
                        String description = smfDescription.getDescription();
                        sb.append("<tr><td><a href='template-" +fk+ ".html" +"'>" +fk+ "<td>" +offset+ "<td>" +description+ "</td></tr>");  
                    }
                }
            }
        }
                
        // The heading and table are written only when at least one dynamic template matched, so
        // pages without decisions show no empty section.
        if (sb.length() != 0) {
            out.println("<h3>Dynamically Loaded Templates</h3>");
            List<String> headerNames = new ArrayList<String>();
            headerNames.add("Key");
            headerNames.add("Offset");
            headerNames.add("Description");

            HtmlHelper.openTable(headerNames, out);
            out.println(sb.toString());
            HtmlHelper.closeTable(out);
        }
        
        HtmlHelper.closeHtml(out);
    }
    
    /**
     * Turns 0 into "-" so that unset numeric fields read as blank in the tables; value must not be
     * null because the comparison unboxes it.
     */
    private String getText(Integer value) {
        if(value == 0) return "-";
        return Integer.toString(value);
    }
}
