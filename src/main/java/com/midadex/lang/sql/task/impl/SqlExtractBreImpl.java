/*
 * Turns each SQL statement's WHERE condition into an indented "If" rule with one term per line,
 * and records which table columns a SELECT reads. A first pass over insert/select/update/delete
 * elements finds the statement's name. It prints the formatted condition to the main output, and a
 * copy with business names from the "source-json" data to "target-path-1", each followed by an
 * Outcome and Business Name footer. A second pass over select elements maps FROM aliases to tables
 * and adds table, field and variable vertices to the "vertex-field-crud" graph, which is written
 * as RDF only when the last file is processed.
 */
package com.midadex.lang.sql.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.sql.SqlConstants;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class SqlExtractBreImpl implements IStandaloneTask, SqlConstants {
	
	/**
	 * These are the words that pass 2 puts on lines of their own. They are stored uppercase and
	 * indexOfTerm matches case-sensitively, so only the uppercase forms made at the rewrite step
	 * split a line.
	 */
	static Set<String> lineBreaks = new HashSet<>();
	static {
		lineBreaks.add("and".toUpperCase());
		lineBreaks.add("or".toUpperCase());
		lineBreaks.add("not".toUpperCase());
	}

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();
		PrintWriter out=support.getPrintWriter();
		PrintWriter out1=support.getSupplementalPrintWriter("target-path-1");
		TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
		// The helpers below check this for null and then fall back to uppercasing the identifier.
		NameValueListPairData nvpd = support.getOrCreateSupplementalJsonSource("source-json", NameValueListPairData.class);
		Graph graph = support.getSingletonGraph("vertex-field-crud");
        initialList.retain(new String[] {"insert","select","update","delete"})
	       .process(new ASTCustomProcessor() {
	    	  @Override
	    	  public void process(ASTElement elem) {
	    		  // Climbs to the outermost enclosing insert/select/update/delete, steps back over
	    		  // two name-delimiter markers and takes the identifier there as the statement
	    		  // name; without one, the statement is skipped entirely.
	    		  ASTList nameElem = elem.asList()
	    				  .getLastAncestorOrSelf(new String[] {"insert","select","update","delete"})
	    				  .getFirstPrevious(new String[] {"name-delimiter"})
	    				  .getFirstPrevious(new String[] {"name-delimiter"})
	    				  .getFirstChild(new String[] {"identifier"});
	    		  ASTElement firstElement = nameElem.getFirstElement();
	    		  if (firstElement != null) {
	    			  String name = firstElement.getAttribute("text");
    				  String bn = getBusinessName(name);

	    			  // Only the first WHERE found under the statement is formatted.
	    			  elem.asList().getFirstDescendant(new String[] {"where"}).getFirstChild(new String[] {}).process(new ASTCustomProcessor() {
	    				@Override
	    				public void process(ASTElement elem) {
	    					out.println(); out.println("+++++++++++++++++++++++++");
	    					out1.println(); out1.println("+++++++++++++++++++++++++");
	    					// Empty "()" is hidden behind a placeholder so that pass 1, which
	    					// nests at every "(", opens no level for it; it comes back as
	    					// "(~Selection~)". The other rewrites give the uppercase AND/OR/NOT
	    					// that pass 2 looks for, and force a space after AND and OR, e.g. "A>1
	    					// AND(B)" becomes "A>1 AND (B)".
	    					String text = elem.resolveBinaryTree(trc)
	    							.replace("()","@@@@@")
	    							.replace("not","NOT")
	    							.replace("or", "OR")
	    							.replace("&&","AND")
	    							.replaceAll(" AND\\b"," AND ")
	    							.replaceAll(" OR\\b"," OR ");	    					
	    					StringBuffer sb1 = new StringBuffer();
	    					walkAndFormatPass1(text, sb1, "");
	    															
	    					StringBuffer sb2 = new StringBuffer();
	    					walkAndFormatPass2(sb1,sb2);
	    					
	    					String result2 = sb2.toString().replace("@@@@@", "(~Selection~)");
	    					out.println("If " + result2);
	    					
	    					StringBuffer sb4 = new StringBuffer();
	    					replacewithBusinessNames(nvpd,result2,sb4);

							out1.println("If "+ sb4.toString());
	    				}
						// Rebuilds the text word by word. A word with an underscore is looked up,
						// TABLE.COLUMN pairs through extractBusinessName, and is appended with no
						// leading space; any other word gets one space before it. Indentation
						// survives because splitting "    A" on spaces yields empty words, each
						// written as one space.
						private void replacewithBusinessNames(NameValueListPairData nvpd, String result2, StringBuffer sb4) {
	    					for (String line : result2.split("\n")) {
	    						for (String word : line.split(" ")) {
	    							if (word.contains("_")) {
	    								if (word.contains(".")) {
		    								String tableName = StringUtils.substringBefore(word, ".");
		    								String columnName = StringUtils.substringAfter(word, ".");
											sb4.append(extractBusinessName(nvpd, tableName, columnName));
	    								}
	    								else if (nvpd!=null) {
	    									sb4.append(nvpd.getBusinessName(word.toUpperCase()));
	    								}
	    								else {
	    									sb4.append(word.toUpperCase());
	    								}
	    							}
	    							else {
	    								sb4.append(" " + word);
	    							}
	    						}
	    						sb4.append("\n");
	    					}
						}
						// Looks up table and column separately and joins them with a dot,
						// flattening line breaks in the looked-up names so the rule stays on one
						// line; without mapping data ord_hdr.cust_id simply gives ORD_HDR.CUST_ID.
						private String extractBusinessName(NameValueListPairData nvpd, String tableName, String columnName) {
							String name;
							String name2;
							if (nvpd!=null) {
								name=nvpd.getBusinessName(tableName.toUpperCase());
								name2 = nvpd.getBusinessName(columnName.toUpperCase());
								
							}
							else {
								name=tableName.toUpperCase();
								name2 = columnName.toUpperCase();
							}
							return name.replace("\n", " ").replace("\r", "") + "." + name2.replace("\n", " ").replace("\r", "");
						}
	    				// Recursive: the text before the first "(" goes on its own line, then "("
	    				// alone at the same indent, and the rest is formatted four spaces deeper,
	    				// with ")" left as is. E.g. "X = 1 AND Y IN (SELECT Z)" gives "X = 1 AND Y
	    				// IN ", "(" and "    SELECT Z)".
	    				private void walkAndFormatPass1(String text, StringBuffer sb, String indent) {
	    					if (text.contains("(")) {
		    					String part1 = StringUtils.substringBefore(text,"(");
		    					String part2 = StringUtils.substringAfter(text,"(");
		    					sb.append(indent); sb.append(part1); sb.append("\n");
		    					sb.append(indent); sb.append("("); sb.append("\n");
		    					walkAndFormatPass1(part2,sb,indent + "    ");
	    					}
	    					else {
	    						sb.append(indent);
		    					sb.append(text);	    						
	    					}
	    				}
						// Position of " " + term where term is a whole word, or -1.
						private int indexOfTerm(String text, String term) {
							Matcher m = Pattern.compile(" " + term + "\\b").matcher(text);
							return m.find() ? m.start() : -1;
						}
						// A line with no space-preceded AND, OR or NOT is copied unchanged.
						// Otherwise it is cut at the earliest such term, again and again, with
						// each piece and each operator on its own line under the original indent.
						// E.g. "    A = 1 AND B = 2 OR C" gives "    A = 1", "    AND", "    B =
						// 2", "    OR", "    C".
						private void walkAndFormatPass2(StringBuffer sbSource,StringBuffer sb) {
	    					try {
		    					FileWalker fw = new FileWalker(sbSource);
		    					while (fw.hasNext()) {
			    					String text = fw.next();
			    					boolean containsBreak=false;
			    					
			    					for (String term : lineBreaks) {
			    						if (indexOfTerm(text, term) != -1) {
			    							containsBreak=true;
			    						}
			    					}
			    					if (!containsBreak) {
		    							sb.append(text); sb.append("\n");
			    					}
			    					else {
			    						// locate next token
				    					String indent = StringUtils.substringBefore(text,text.stripLeading());

				    					int index;
				    					do {
					    					// MAX_VALUE means no term found yet; taking the
					    					// smallest position makes splits follow the text
					    					// order, whatever order the HashSet yields the terms
					    					// in.
					    					index = Integer.MAX_VALUE;
					    					String termName=null;
					    					
					    					for (String term : lineBreaks) {
					    						int p = indexOfTerm(text, term);
					    						if (p!=-1 && p<index) {
					    							index=p;
					    							termName = term;
					    						}
					    					}
					    					if (index==Integer.MAX_VALUE) {
												sb.append(indent);
						    					sb.append(text);
						    					sb.append("\n");
				    							break;
					    					}
					    					else {
					    						String part1 = StringUtils.substring(text,0,index);
				    							// index points at the space before the term, so
				    							// part2 begins with the term and substringAfter
				    							// drops it; trimming removes the spaces that
				    							// followed it.
				    							String part2 = StringUtils.substring(text, index+1);
		
		    									if (indent.isEmpty()) {
		    									}
		    									
						    					sb.append(indent);
		    									sb.append(part1.trim());
		    									sb.append("\n");
		    									sb.append(indent);
		    									sb.append(termName); 
		    									sb.append("\n");
	
		    									text = StringUtils.substringAfter(part2, termName).trim();				    								
					    					}					    					
				    					} while (index!=Integer.MAX_VALUE);
			    					}    							
		    					}
	    					}
	    					catch (Exception e) {
	    						
	    					}
	    					
	    				}
	    			 });
	    			 // This footer comes after the If blocks of the statement.
	    			 out1.println("Outcome       : " + name);
	    			 out1.println("Business Name : " + bn);
        			 out.println("Outcome       : " + name);
        			 out.println("Business Name : " + bn);
	    		  }
	    	  }

			// Builds a readable name from a camel-case statement name: the first letter is
			// capitalised, a trailing "SQL" plus optional digits is cut, and a space goes before
			// each later capital. E.g. "getCustomerOrderSQL2" gives "Get Customer Order", "ABC"
			// gives "A B C", and an empty name gives "".
			private String getBusinessName(String name) {
				StringBuffer sb = new StringBuffer();
				
				String text;
				if (name.matches("^.*SQL\\d*$")) {
					text = StringUtils.substringBeforeLast(StringUtils.capitalize(name), "SQL");
				}
				else {
					text = StringUtils.capitalize(name);
				}
				
				boolean found=false;
				while (!text.isEmpty()) {
					found=false;
					for (int p = 1; p < text.length(); p++) {
						if (Character.isUpperCase(text.charAt(p))) {
							String part1 = StringUtils.substring(text,0,p);
							String part2 = StringUtils.substring(text,p);
							sb.append(part1);
							sb.append(" ");
							text = part2;
							found = true;
							break;						
						}						
					}
					if (!found) {
						sb.append(text);
						break;
					}
				}	
				
				return sb.toString();
			}
	       });
        // For each SELECT, mapTables maps every alias, or the table name itself, to the table
        // name, so qualified columns can be resolved to their table.
        initialList.retain(new String[] {"select"})
        	       .process(new ASTCustomProcessor() {
        	    	  @Override
        	    	  public void process(ASTElement elem) {
        	    		  Map<String,String> mapTables = new HashMap<>();
        	    		  Map<String,String> mapColumns = new HashMap<>();
        	    		  ASTElement from = elem.getFirstChild(new String[] {"from"});
        	    		  // A missing FROM leaves mapTables empty, so this case also logs the From
        	    		  // Element Expected error below.
        	    		  if (from == null) {
        	    			  CoreLogger.showError("FROM Expected", elem.getElementLocator());
        	    		  }
        	    		  else if (from.getChildren(new String[] {"identifier","dot"}).size()==1) {
        	    			  String name = from.getFirstChild(new String[] {}).resolveBinaryTree(trc);
        	    			  mapTables.put(name, name);
        	    			  if (from.hasChild(new String[] {"as"})) {
        	    				  mapTables.put(from.getFirstChild(new String[] {"as"}).getFirstChildText(), name);
        	    			  }
        	    		  }
        	    		  else if (from.hasChild(new String[] {"item"})) {
        	    			  from.getChildren(new String[] {"item"})
        	    			  	.process(new ASTCustomProcessor() {
          	    	    		@Override
          	    			    public void process(ASTElement elem) {
          	    	        		String name = elem.getFirstChild(new String[] {}).resolveBinaryTree(trc); 
          	    	        		if (elem.hasChild(new String[] {"as"})) {
          	    	        			String alias=elem.getFirstChild(new String[] {"as"}).getFirstChildText();
                 	    	        	mapTables.put(alias,name);
          	    	        		}
          	    	        		else {
                 	    	        	mapTables.put(name,name);
          	    	        		}
          	    			    }
       	    			     });
	    			      }
	    				  
	    				  if (mapTables.isEmpty()) {
 	    	    			  CoreLogger.showError("From Element Expected", elem.getElementLocator());
	    				  }
        	    		  else if (elem.hasChild(new String[] {"item"})) {
        	    			  
        	    	    	  elem.getChildren(new String[] {"item"})
        	    	    	  	.process(new ASTCustomProcessor() {
        	    	    		@Override
        	    			    public void process(ASTElement elem) {
        	    			    	String name;
        	    			    	Vertex vField;
        	    			    	// A qualified column takes its table from the alias map, or
        	    			    	// from the qualifier itself when that is no alias. E.g.
        	    			    	// o.cust_id with FROM orders AS o gives field ORDERS.CUST_ID
        	    			    	// under table ORDERS.
        	    			    	if (elem.hasChild(new String[] {"dot"})) {
        	    			    		String qualifier = elem.getFirstChild(new String[] {"dot"}).getFirstChildText();
        	    			    		String table = mapTables.getOrDefault(qualifier, qualifier).toUpperCase();
        	    			    		name = elem.getFirstChild(new String[] {"dot"}).getLastChildText().toUpperCase();
        	    			    		if (isValid(name)) {
                	    			    	Vertex vTable = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, table);
                	    			    	vField = graph.findOrCreateVertex(OntClass.FIELD, table + "." + name);
                	    			    	vTable.addEdge(OntProperty.CONTAINS, vField);
        	    			    		}
        	    			    		else {
        	    			    			vField=null;
        	    			    		}
        	    			    	}
        	    			    	else {
        	    			    		// An unqualified column goes to the first key HashMap
        	    			    		// iteration returns, which is the single table when FROM
        	    			    		// names only one.
        	    			    		String alias = mapTables.keySet().iterator().next();
        	    			    		String table = mapTables.get(alias).toUpperCase();
        	    			    		name = elem.getFirstChildText().toUpperCase();
        	    			    		if (isValid(name)) {
                	    			    	Vertex vTable = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, table);
                	    			    	vField = graph.findOrCreateVertex(OntClass.FIELD, table + "." + name);
                	    			    	vTable.addEdge(OntProperty.CONTAINS, vField);
        	    			    		}
        	    			    		else {
        	    			    			vField=null;
        	    			    		}
        	    			    	}
        	    			    	
        	    			    	// Each valid column is linked to a VARIABLE vertex named by
        	    			    	// its uppercased AS alias, or by the column name when there is
        	    			    	// none.
        	    			    	if (vField!=null) {
            	    			    	if (elem.hasChild(new String[] {"as"})) {
            	    			    		String alias=elem.getFirstChild(new String[] {"as"}).getFirstChildText().toUpperCase();
                 	    	        		mapColumns.put(alias,name);
                	    			    	Vertex vAlias = graph.findOrCreateVertex(OntClass.VARIABLE, alias);
                	    			    	vField.addEdge(OntProperty.ASSIGNED_TO, vAlias);
            	    			    	}
            	    			    	else {
                 	    	        		mapColumns.put(name,name);
                	    			    	Vertex vAlias = graph.findOrCreateVertex(OntClass.VARIABLE, name);
                	    			    	vField.addEdge(OntProperty.ASSIGNED_TO, vAlias);
            	    			    	}        	    			    		
        	    			    	}
        	    			    }
        	    			    
								// Rejects blanks, tokens containing a quote, "&" or "(", and
								// digit-only strings such as "42", so no field vertex is made for
								// them.
								private boolean isValid(String name) {
									if (name.trim().isEmpty()) {
										return false;
									}
									
									if (name.contains("\'")) {
										return false;
									}
									
									if (name.contains("&")) {
										return false;
									}

									if (name.contains("(")) {
										return false;
									}
									
									if (StringUtils.isNumeric(name)) {
										return false;
									}
									
									return true;
								}
        	    		  	 });
        	    		  }
        	    		  else {
        	    			  String name = elem.getFirstChildText();
      	    	        	  mapColumns.put(name,name);

        	    		  }
        	    	  }
        	    	  });
        support.flushAndClose(out);
        support.flushAndClose(out1);
        // The named singleton graph is written out only when the last file is processed, so one
        // RDF export covers what every run added.
        if (support.isLastFile()) {
            PrintWriter outRdf   = support.getSupplementalPrintWriter("target-rdf");
            graph.toRDF(outRdf);
            support.flushAndClose(outRdf);
        }
		return new TaskStatus();
	}

	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}
}
