/*
 * Parses comma-separated KEY=VALUE parameter strings, one map per call, and answers lookups on
 * them: every NAME value and the first usable PARENT. Quoted and parenthesised segments are hidden
 * behind placeholders before the split so their commas stay inside one value. Each value then has
 * its original text restored.
 */
package com.midadex.lang.cobol.tng.mfs;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class DbdContent {
	@Expose
	private String name;
	
	@Expose
	private StringBuffer sb = new StringBuffer();
	
	@Expose
	private List<Map<String, String>> params = new ArrayList<Map<String, String>>();
	
	/**
	 * Placeholder counter kept across calls on this object, so placeholder IDs never repeat
	 * between successive appendParameters calls.
	 */
	int count = 0;
	
	public void setName(String name){
		this.name = name;
	}
	
	/**
	 * The map joins params before it is filled, and pieces without "=" are skipped. For example,
	 * "NAME=SEG1,BYTES=(10,20)" gives NAME -> SEG1 and BYTES -> (10,20), with the parentheses
	 * kept.
	 */
	public void appendParameters(String paramString){
		paramString = paramString.trim();
		
		String text;
		Map<String, String> map = new HashMap<String, String>();
		text = paramString;
		
		params.add(map);
		
		String textLast;
		Map<String, String> mapSub = new HashMap<String, String>();
		
		// replace quoted and parenthesised parts by placeholders so their commas survive the split
		do{
			textLast = text;

			text = substituteDelimitedText(text, "'([^']*)'", mapSub, "'", "'");
			text = substituteDelimitedText(text, "\"([^\"]*)\"", mapSub, "\"", "\"");
			text = substituteDelimitedText(text, "\\(([^)^(]+)\\)", mapSub, "(", ")");
			
			
		} while (!textLast.equals(text));
		
		String arr[] = text.split(",");
		for(String param: arr){
			if(param.contains("=")){
				String name = StringUtils.substringBefore(param, "=").trim();
				String value = StringUtils.substringAfter(param, "=").trim();
				
				map.put(name, replaceSub(value, mapSub).trim());
			}
			
		}
	}
	
	public String getName(){
		return this.name;
	}
	
	/**
	 * Repeats until nothing changes, so a placeholder that reappears inside restored text from
	 * nested parentheses is expanded too. The trailing ### stops ID###1### from matching inside
	 * ID###12###.
	 */
	private String replaceSub(String item, Map<String, String> mapSub){
		String lastText;
		do{
			lastText = item;
			
			for(String name : mapSub.keySet()){
				while(true){
					if(item.contains(name)){
						item = item.replace(name, mapSub.get(name));	
					} else {
						break;
					}
				}

			}
			
		} while (!item.equals(lastText));
		
		return item;
	}
	
	
	/**
	 * Each match becomes "ID###n###" with the next count. String.replace swaps every occurrence of
	 * that delimited text, and mapSub keeps the text with its delimiters. For example, "A='x,y'"
	 * becomes "A=ID###1###" with ID###1### -> 'x,y'.
	 */
	public String substituteDelimitedText(String text, String pattern,
			Map<String, String> mapSub, String open, String close) {
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(text);
		while (m.find() == true) {
			String id;
			count++;

			id = "ID###" + count + "###";
			String quoted;

			quoted = open + m.group(1) + close;
			text = text.replace(quoted, id);

			mapSub.put(id, quoted);
		}

		return text;
	}
	
	
	public List<String> getNameMap(){
		List<String> results = new ArrayList<String>();
		for(Map<String, String> map : params){
			if(map.containsKey("NAME")){
				String name = map.get("NAME");
				results.add(name);
			}
		}
		
		return results;
	}


	public String getString() {
		
		return sb.toString();
	}

	/**
	 * Only the first map holding PARENT decides the result: "0" or a blank value give null, as
	 * does a missing key.
	 */
	public String getParent() {
	
		for(Map<String, String> map: this.params){
			if(map.containsKey("PARENT")){
				String nameParent = map.get("PARENT");
				if(nameParent.equals("0")){
					return null;
				}
				if(nameParent.trim().length() == 0){
					return null;
				}
				
				return nameParent;
				
			}
			
			
		}

		return null;
	}
	

}
