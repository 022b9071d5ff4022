/*
 * Holds what was extracted for one source file: its short path and an initial title.
 * getShortDescription derives a shorter description from that title by repeatedly stripping
 * leading filler phrases and then applying name-value substitutions.
 */
package com.midadex.lang.tpf.nlp;

import com.google.gson.annotations.Expose;
import com.midadex.framework.container.NameValuePairData;

public class TfpTextExtractItem {
    
    @Expose
    private String shortFilePath;

    @Expose
    private String initialTitle;
    
    public void setInitialTitle(final String text) {
        // Blank or whitespace-only text is ignored, so an earlier title is kept.
        if(!text.trim().isEmpty()) {
            this.initialTitle = text;
        }
    }
    
    public void appendInitialTitle(final String text) {
        // Joins with a single space, e.g. "Add a" plus "bill" gives "Add a bill".
        this.initialTitle += " " + text;
    }
    
    public String getInitialTitle() {
        return initialTitle;
    }

    public String getShortFilePath() {
        return shortFilePath;
    }

    public void setShortFilePath(String shortFilePath) {
        this.shortFilePath = shortFilePath;
    }
    
    public String getShortDescription(String name, final NameValuePairData dvpd) {
        if(initialTitle != null) {
            boolean changed = false;
            String result = initialTitle;
            // strip leading filler phrases until nothing more changes
            do {
                // Each pass removes one prefix, and the loop repeats until a whole pass leaves the
                // text unchanged. For example, "this program is used to update" loses "this
                // program ", "is used " and "to " in one pass, giving "update". The name is used
                // as a regular expression, lower-cased here and as given at pass8.
                String pass1 = result.replace(", ", " ").replaceAll("^" + name.toLowerCase() + " ", "");
                String pass2 = pass1.replaceAll("^this segment ", "");
                String pass3 = pass2.replaceAll("^this program ", "");
                String pass4 = pass3.replaceAll("^will be ", "");
                String pass5 = pass4.replaceAll("^for the ", "");
                String pass6 = pass5.replaceAll("^is used ", "");
                String pass7 = pass6.replaceAll("^to ", "");
                String pass8 = pass7.replaceAll("^" + name + " ", "");
                String pass9 = pass8.replaceAll("^is ", "");
                String pass10 = pass9.replaceAll("^is ", "");
                String pass11 = pass10.replaceAll("^entered to ", "");
                String pass12 = pass11.replaceAll("^-", "").trim();
                changed = !result.equals(pass12);
                result = pass12;
            } while(changed);
            if(dvpd != null) {
                // Every key found in the result is replaced by its value, in the order getKeys
                // yields the keys.
                for(String key : dvpd.getKeys()) {
                    if(result.contains(key)) {
                        result = result.replace(key, dvpd.getValue(key));
                    }
                }
            }
           return result;
        } else {
            return null;
        }
    }
}
