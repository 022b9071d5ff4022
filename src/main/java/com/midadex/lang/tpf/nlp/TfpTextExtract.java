/*
 * Keeps one shared registry that maps a lower-cased file name to its TfpTextExtractItem, held in a
 * TreeMap so keys stay sorted. setFileName registers an item, getEntry looks it up ignoring case,
 * and getExtractionCoverage reports how many registered items have an initial title.
 */
package com.midadex.lang.tpf.nlp;

import com.google.gson.annotations.Expose;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class TfpTextExtract {
    
    private static final TfpTextExtract _this = new TfpTextExtract(); 
    
    @Expose
    private final Map<String,TfpTextExtractItem> mapContent = new TreeMap<>();

    private TfpTextExtract() {
        
    }
    
    public static TfpTextExtract getInstance() {
        return _this;
    }

    public TfpTextExtractItem setFileName(String shortFilePath) {
        String fileName;
        if(shortFilePath.contains("/")) {
            fileName = StringUtils.substringAfterLast(shortFilePath, "/");
        } else {
            fileName = shortFilePath;
        }
        TfpTextExtractItem ttei = new TfpTextExtractItem();
        ttei.setShortFilePath(shortFilePath);
        // The key is the part after the last slash, lower-cased; a second path with the same file
        // name replaces the earlier item.
        mapContent.put(fileName.toLowerCase(), ttei);
        return ttei;
    }
    
    public String getExtractionCoverage() {
        int matchCount = 0;
        for(String key : mapContent.keySet()) {
            if( mapContent.get(key).getInitialTitle() != null) {
                matchCount++;
            }
        }
        int size = mapContent.size();
        // For example, 3 titled items out of 4 give "75.00% [3/4)".
        return String.format("%.2f",100.0 * matchCount / size) + "% [" + matchCount + "/" + size + ")";
    }

    public TfpTextExtractItem getEntry(String member) {
        return mapContent.get(member.toLowerCase());
    }
}
