/*
 * Parses screen-format parameter text with the same placeholder-and-split scheme as JclContent:
 * appendParameters accumulates text and seal builds one map per item. The lookups then read POS,
 * LTH, PFK and positional TEXT items.
 */
package com.midadex.lang.cobol.tng.mfs;

import com.google.gson.annotations.Expose;
import com.midadex.framework.utilities.IntegerUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class MfsContent {
	@Expose
	private String name;

	@Expose
	private String operation;
	
	@Expose
	private StringBuffer sb = new StringBuffer();
	
	@Expose
	private List<Map<String, List<String>>> params = new ArrayList<Map<String, List<String>>>();
	
	/**
	 * Placeholder counter shared by every substitution on this object, keeping IDs unique.
	 */
	int count = 0;
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setOperation(String operation){
		this.operation = operation;
	}
	
	/**
	 * Appends the whole trimmed text with no separator and without cutting at a space, so pieces
	 * must carry their own commas.
	 */
	public void appendParameters(String params){
		sb.append(params.trim());
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getOperation(){
		return this.operation;
	}
	
	/**
	 * Adds to params on each call, so it should run once, after all appendParameters calls.
	 */
	public void seal(){
		String text = sb.toString();
		
		String textLast;
		Map<String, String> mapSub = new HashMap<String, String>();
		
		// replace quoted and parenthesised parts by placeholders so their commas survive the split
		do{
			textLast = text;
	
			text = substituteDelimitedText(text, "'([^']*)'", mapSub, "'", "'");
			text = substituteDelimitedText(text, "\"([^\"]*)\"", mapSub, "\"", "\"");
			// This pattern allows "(" inside the match, so with nested parentheses it spans from
			// the outer "(" to the first ")". For example, "(A,(B,C))" hides "(A,(B,C)" and leaves
			// the final ")" in the text.
			text = substituteDelimitedText(text, "\\(([^)]+)\\)", mapSub, "(", ")");
			
			
		} while (!textLast.equals(text));
		
		if(text.trim().length() == 0){
			return;
		}
		
		
		String arr[] = text.split(",");
		for(String item : arr){
			String itemText = item.trim();
			
				Map<String, List<String>> map = new HashMap<String, List<String>>();
				this.params.add(map);
				
				List<String> list = new ArrayList<String>();
				
				if(itemText.contains("=")){
					
				
				String key = StringUtils.substringBefore(itemText, "=");
				String value = StringUtils.substringAfter(itemText, "=");
				value = this.replaceSub(value, mapSub);
				
				// Here all leading "(" are removed first, then all trailing ")". For example,
				// PFK=(F,'A','B') becomes "F,'A','B'" and then [F, A, B] after the split and
				// unquoting.
				if(!value.startsWith("'")){
					while(value.startsWith("(")){
						value = StringUtils.substring(value, 1);
					}
					while(value.endsWith(")")){
						value = StringUtils.substring(value, 0, value.length()-1);
					}
					
					String arr2[] = value.split(",");
					for(String itemSub : arr2){
						if(itemSub.startsWith("'") && itemSub.endsWith("'")){
							itemSub = StringUtils.substring(itemSub, 1,itemSub.length()-1);
						}
						list.add(itemSub);
					}
					
					
				} else {
					list.add(value);
				}
				
				map.put(key, list);
			} else {
				
				// An item without "=" is stored under TEXT, restored and with one pair of
				// enclosing quotes removed.
				String replaceSub = replaceSub(itemText, mapSub);
				if(replaceSub.startsWith("'") && replaceSub.endsWith("'")){
					replaceSub = StringUtils.substring(replaceSub, 1, replaceSub.length()-1);
				}
				list.add(replaceSub);
				map.put("TEXT", list);
			}
			
		}

	}
	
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

	/**
	 * p counts all items, keyed or not. It gives null unless the item at p is a TEXT item, and
	 * List.get throws IndexOutOfBoundsException when p is past the end.
	 */
	public String getTextAt(int p) {
		Map<String, List<String>> map = this.params.get(p);
		if(map == null){
			return null;
		}
		
		List<String> list = map.get("TEXT");
		if(list == null){
			return null;
		}
		
		if(list.size() == 0){
			return null;
		}
		
		return list.get(0);
	}


	/**
	 * Reads the first two-value POS, the first value being Y, e.g. POS=(5,20) gives 5; otherwise
	 * 0.
	 */
	public int getYPos() {
		for(Map<String, List<String>> map: this.params){
			if(map.containsKey("POS")){
				List<String> list = map.get("POS");
				if(list.size() == 2){
					return IntegerUtilities.getValue(list.get(0));
				}
			}
		}
		return 0;
	}

	/**
	 * Returns the stored list itself for the first PFK, so a caller's changes alter this object;
	 * null when no PFK exists.
	 */
	public List<String> getPfk() {
		for(Map<String, List<String>> map: this.params){
			if(map.containsKey("PFK")){
				return map.get("PFK");
			}
		}
		return null;
	}

	/**
	 * Second value of the first two-value POS, e.g. POS=(5,20) gives 20; otherwise 0.
	 */
	public int getXPos() {
		for(Map<String, List<String>> map: this.params){
			if(map.containsKey("POS")){
				List<String> list = map.get("POS");
				if(list.size() == 2){
					return IntegerUtilities.getValue(list.get(1));
				}
			}
		}
		return 0;
	}

	/**
	 * Needs exactly one LTH value; otherwise the result is 0, not null.
	 */
	public Integer getLength() {
		for(Map<String, List<String>> map: this.params){
			if(map.containsKey("LTH")){
				List<String> list = map.get("LTH");
				if(list.size() == 1){
					return IntegerUtilities.getValue(list.get(0));
				}
			}
		}
		return 0;
	}
	


}
