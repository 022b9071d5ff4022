/*
 * Tokenizes source as case-insensitive text of type "Function". Its keyword list comes from a JSON
 * object passed in as a string.
 */
package com.midadex.lang.training.task.impl;

import com.google.gson.Gson;
import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.token.MainFrameSemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;

public class VBSemanticProcessor extends MainFrameSemanticProcessor
{
   public VBSemanticProcessor(InputStream inputStream, PrintWriter out, final String prefix, final String tokens) throws Exception
   {
       super(inputStream, WhitespaceProcessing.DEFAULT, CaseSensitivity.INSENSITIVE, "Function", out, prefix, tokens);
   }

   @Override
   protected void defineKeywordsAI(final String tokens){

       Gson gson = new Gson();
       // The JSON object is parsed into a map, and only its keys are used; the values are never
       // read.
       HashMap<String, String> jsonMap = gson.fromJson(tokens, HashMap.class);

       /* Every key of the JSON object is registered as a keyword */
       for( String key : jsonMap.keySet() )
       {
           // Each key is lower-cased and flagged KEYWORD_ONLY_FLAG, so tokens matching it get
           // token-type="keyword-only".
           this.addKeyword(key.toLowerCase(), KEYWORD_ONLY_FLAG);
       }
   }

   @Override
   protected void defineKeywords()
   {

   }

   @Override
   protected void addTokens(){
   }


}
