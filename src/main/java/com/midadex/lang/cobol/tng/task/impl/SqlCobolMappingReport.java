/*
 * Finds the SQL statements inside each EXEC SQL block of a parsed source file and pairs their
 * table columns with COBOL host variables by position, recording every pair in the shared graph.
 * execute parses the file and calls extractSqlCobolMapping, which hangs each pair off the file's
 * MODULE vertex as a combined "sql:cobol" vertex plus one vertex for each side. Only when the last
 * file is processed does execute call generateResults, which reads every MODULE vertex in the
 * graph. The CSV therefore covers the modules of all files processed before it, together with
 * those of the last file.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.PossibleValueMap;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.MetricsReport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.poi.XlsxContent;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public class SqlCobolMappingReport implements CoreConstants, IStandaloneTask
{

	/**
	 * Wraps an identifier that the value map cannot resolve in getTargetSet, so an unknown name X
	 * comes out as "$$X$$" and stays apart from resolved values.
	 */
	private static final String _UNDEFINED_DELIMITER_ = "$$";
	private static final String _CBLTDLI = "CBLTDLI";

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception
	{
		support.getGraphMain();
		// Mapping vertices added here are read again by the report step on the last file, so the
		// graph carries state from one file to the next.
		Graph graphDb = support.getGraphAPI();

		MetricsReport mr = MetricsReport.getInstance();
		XlsxContent xlxs = new XlsxContent();

		mr.addRow();
		List<List<String>> values = new ArrayList<>();
		List<List<String>> values_insert = new ArrayList<>();


		ASTDocument ast;
		// The pass number makes the name unique per pass; for example, pass 2 gives
		// "summary-pass-2".
		String targetFileName = "summary-pass-" + support.getPassNumber();

		// The writer is opened for every file, but rows are written to it only on the last file.
		PrintWriter outDbCsv = support.getNamedSupplementalPrintWriter("target-db-csv", targetFileName);
		TaskStatus taskStatus = new TaskStatus();
		try
		{
			// If the source cannot be parsed, the task reports FAILURE and records no mappings for
			// this file.
			ast = new ASTDocument(support.getSource().getStream());
		}
		catch (Exception e)
		{
			taskStatus.setResult(TaskResultState.FAILURE);
			return taskStatus;
		}

		ASTList initialList = ast.getElementList();

		@SuppressWarnings("unused")
		PossibleValueMap pvm = support.getOrCreateSupplementalJsonSource("source-global-json-1", PossibleValueMap.class);
		// Mappings are added before the report step, so the last file's own statements appear in
		// the CSV.
		extractSqlCobolMapping(support, graphDb, initialList);

		// Writing only once, on the last file, lets a single CSV list every module collected so
		// far.
		if (support.isLastFile())
		{
			generateResults(graphDb, outDbCsv);
		}

		support.flushAndClose(outDbCsv);

		return null;
	}

	/**
	 * For each INSERT, SELECT or UPDATE found below an exec-sql block, builds a list of SQL
	 * columns and a list of host variables and pairs them by index. Each pair
	 * "TABLE.COL:STRUCT.FIELD" becomes a COMPOUNDTYPE vertex linked by MAPPING, and its two halves
	 * get SQLMAPPING and COBOLMAPPING edges. For INSERT, SELECT and UPDATE, an exception is
	 * printed and only that statement is skipped.
	 */
	@SuppressWarnings("unused")
	public void extractSqlCobolMapping(ITaskSupport support, Graph graphDb, ASTList initialList)
	{
		// findOrCreate reuses the vertex when a file name repeats, so edges from both runs gather
		// on one module.
		Vertex vDbModule = graphDb.findOrCreateVertex(OntClass.MODULE, support.getFileName());
		// Keep only the EXEC SQL blocks
		initialList.retain("exec-sql").process(new ASTCustomProcessor()
		{
			@Override
			public void process(ASTElement elem)
			{
				// A descendant search finds a statement at any depth inside the block.
				elem.getDescendants("sql-insert","sql-select", "sql-update","sql-delete").process(new ASTCustomProcessor()
				{

					@Override
					public void process(ASTElement elem)
					{
						String name = elem.getName();
	                  elem.getNextElements("sql-from");

						switch (name) {
                       case "sql-insert":
                       {
                       	// As for SELECT, an exception is printed and the case ends at the break.
                       	try {
 							// The table name is the first identifier of the INTO clause, and the
 							// columns are the identifiers inside its bracket. For table EMP with
 							// EMPNO and ENAME, list1 becomes EMP.EMPNO and EMP.ENAME.
 							ASTElement parent = elem.getParent("exec-sql");
 							ASTElement into = parent.getFirstChild("sql-into");
 							String tableName = into.getFirstChild("sql-identifier").getAttribute("text");
 							ASTList sqlIden = into.getDescendants("sql-identifier");
 							ASTList child1 = sqlIden.getFirstChild("left-bracket");
 							ASTList child2 = child1.getChildren("sql-identifier");
 							List<String> listsql3 = child2.getAttribute("text");
 							ArrayList<String> list1 = new ArrayList<>();
 							
 	                        for (int i = 0; i < listsql3.size(); i++) {
 	                            list1.add(tableName + "." + listsql3.get(i));   //Table Name.Variable name "EMPNO,ENAME"
 	                        }
 	                       System.out.println("new insert list into start:::::::");
 		       		      list1.forEach(System.out::println);
 					      System.out.println("new insert list into end:::::::");
 							
 					      // Every host field is prefixed with the struct name of the first dotted
 					      // value only. Struct WS with fields NO and NAME gives WS.NO and WS.NAME.
 					      ASTElement sqlval = parent.getFirstChild("sql-values");
 					     ASTList paren = sqlval.getChildren("left-parens");
 					     ASTList dot = paren.getChildren("sql-dot");
 					     
 					    List<String> cobolstruct=dot.getChildren("sql-executable-identifier").getFirstChild("sql-identifier").getAttribute("text");
 	                   String cobolstructName = cobolstruct.get(0);
 					     ASTList iden=dot.getChildren("sql-identifier");
 					     List<String> cobolVaraible=iden.getAttribute("text");
 	                    ArrayList<String> list2 = new ArrayList<>();
 	                          
 	                    for (int i = 0; i < cobolVaraible.size(); i++) {
 	                        list2.add(cobolstructName + "." + cobolVaraible.get(i));     //Struct name.Variable name
 	                    }
 	              		System.out.println("new insert cobol struct values start:::::::");
 	           		    list2.forEach(System.out::println);
 	           		    System.out.println("new insert cobol struct end:::::::");

 	                    // Pairing is driven by the column count. If there are fewer host variables
 	                    // than columns, list2.get throws, and the catch below drops the whole
 	                    // INSERT. Extra host variables are ignored. For example, EMP.EMPNO is
 	                    // paired with WS.NO to give "EMP.EMPNO:WS.NO".
 	                    ArrayList<String> mergedlist = new ArrayList<>();
 	                    for (int i = 0; i < list1.size(); i++) {
 	                    	String processedData = String.format("%s:%s", list1.get(i),list2.get(i));
 						mergedlist.add(processedData);
 	            	    }
 						System.out.println("merged list insert ");
 						mergedlist.forEach(System.out::println);
 						
							
 						// findOrCreate lets the same pair coming from several statements or
 						// modules share one vertex, while each module gets its own edge to it.
 						for(int i=0; i<mergedlist.size();i++) {
 							String mapping =mergedlist.get(i);
 							Vertex vTarget = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE,mapping);
 							vDbModule.addEdge(OntProperty.MAPPING, vTarget);
 							
 							// Splitting at ':' gives the SQL side in result[0] and the COBOL side
 							// in result[1].
 							String[] result = mapping.split(":");
 							String sqlVar=result[0];
 							String cobolVar=result[1];
 							
 							Vertex vTargetSql = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE,sqlVar);
 							Vertex vTargetCob = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE,cobolVar);
 							vDbModule.addEdge(OntProperty.SQLMAPPING, vTargetSql);
 						    vDbModule.addEdge(OntProperty.COBOLMAPPING, vTargetCob);
 							
 						}
                       	}
                       	catch(Exception e)
                       	{e.printStackTrace();}
 	break;
                       }

                case "sql-select":
                	try {
                
                
                	// This branch handles a select list whose columns are qualified
                	// (alias.column). Only the last identifier of each dotted entry is kept, so
                	// the SQL side is a bare column name such as ENAME, with no table prefix.
                	ASTList dotList = elem.getChildren("sql-select-list").getChildren("sql-dot");
	                if (!dotList.isEmpty()) {
	                	ASTList lastIdentifiers = dotList.getLastChild("sql-identifier");
	         		   List<String> sqlVraibleList = lastIdentifiers.getAttribute("text");
	         		  System.out.println("sql select with alias list start");
	      		      sqlVraibleList.forEach(System.out::println);
	      		      System.out.println("insert with alias list into end:::::::");
	 				
	         		 // The FROM clause is used here only for printing; it does not enter the
	         		 // pairs.
	         		 ASTList into = elem.getChildren("sql-into");
	         		 ASTList fromtable = elem.getChildren("sql-from");
	         		 // Without an INTO clause, a qualified select list records nothing, because
	         		 // the break below still ends the case.
	         		 if(!into.isEmpty()) {

	         			 ASTList p = into.getDescendants("sql-dot");
	         			 ASTList cobolVariable=p.getLastChild("sql-identifier");
	         			 ASTList cobolStructure = p.getChildren("sql-executable-identifier");
	         			 ASTList cobolStructureName=cobolStructure.getChildren("sql-identifier");
	         	       	 ASTList fromtableIden=fromtable.getLastChild("sql-identifier");
	         			 List<String> tableName = fromtableIden.getAttribute("text");
	         			
	         			 
	         			 System.out.println("table name start");
	      		         tableName.forEach(System.out::println);
	      		         System.out.println("table name end:::::::");

	         			 List<String> cobolList=cobolVariable.getAttribute("text");
	         			 List<String> cobolStructurList = cobolStructureName.getAttribute("text");
	         			 System.out.println("cobol Structure list");
	      				 cobolStructurList.forEach(System.out::println);
	      				ArrayList<String> list2 = new ArrayList<>();
	      				 // The i-th struct name is joined with the i-th field, so each host
	      				 // variable carries its own struct.
	      				 for (int i = 0; i < cobolVariable.size(); i++) {
	         				 String processedData = String.format("%s.%s", cobolStructurList.get(i),cobolList.get(i));
	         				list2.add(processedData);	         			 }
	         			 
	         			System.out.println("second list");
	      				 list2.forEach(System.out::println);

	         			 ArrayList<String> mergedlist = new ArrayList<>();
	         			// The loop runs over the select-list size; host variables beyond that
	         			// count are ignored.
	         			for(int i =0; i<sqlVraibleList.size();i++) {	
	         			String	processedData=	String.format("%s:%s",sqlVraibleList.get(i),list2.get(i));
	         			mergedlist.add(processedData);
	         				
	         			}
	    				System.out.println("merged list");
	    		         mergedlist.forEach(System.out::println);
	       						
	    				
						for(int i=0; i<mergedlist.size();i++) {
							String it =mergedlist.get(i);
							Vertex vTarget = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE,it);
							vDbModule.addEdge(OntProperty.MAPPING, vTarget);
							
							String[] result = it.split(":");
							String sqlVar=result[0];
							String cobolVar=result[1];
							
							Vertex vTargetSql = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE,sqlVar);
							Vertex vTargetCob = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE,cobolVar);
							vDbModule.addEdge(OntProperty.SQLMAPPING, vTargetSql);
						    vDbModule.addEdge(OntProperty.COBOLMAPPING, vTargetCob);
							
						}
	         		 }
	         	
     			// Because of this break, the unqualified path below runs only when the select list
     			// has no dotted entries.
     			break;}

	                // Unqualified columns: prefix each with the table name
	                List<String> sqllist = elem.getChildren("sql-select-list").getChildren("sql-identifier").getAttribute("text");
                     
                     // Only the first FROM identifier becomes the prefix. With no FROM identifier,
                     // get(0) throws and the statement is skipped.
                     ASTList sqlfrom = elem.getChildren("sql-from");
                     List<String>table=sqlfrom.getChildren("sql-identifier").getAttribute("text");
                     String tableName = table.get(0);
                     ArrayList<String> list1 = new ArrayList<>();
                     for (int i = 0; i < sqllist.size(); i++) {
                         list1.add(tableName + "." + sqllist.get(i));          //Table Name.Variable name "EMPNO,ENAME"
                     }
                     
                     System.out.println("non alais sql list start");
                     list1.forEach(System.out::println);
                     
                     System.out.println("non alais sql list end");
                     // Host variables take the form STRUCT.FIELD when the INTO clause has dotted
                     // entries, and bare identifiers otherwise.
                     ASTList p = elem.getChildren("sql-into");
                     ASTList dotItems = p.getDescendants("sql-dot");
                     ArrayList<String> list2 = new ArrayList<>();
                     if (!dotItems.isEmpty()) 
                     {
                    	 List<String> cobollist = dotItems.getChildren("sql-identifier").getAttribute("text");
                    	 System.out.println("cobol variable list #########");
      				     System.out.println(cobollist.size());
                    	 cobollist.forEach(System.out::println);

                    	 System.out.println("cobol variable list *******");

           				System.out.println("inside if statement");
           				List<String> cobolStructure = dotItems.getChildren("sql-executable-identifier").getChildren("sql-identifier").getAttribute("text");
                        System.out.println("cobol struct list #########");


        				System.out.println(cobolStructure.size());

        				cobolStructure.forEach(System.out::println);
        				System.out.println("cobol struct list *******");

                        for (int i = 0; i < cobollist.size(); i++) {
                        	 System.out.println("cobollist size++"+cobollist.size());
                        	 System.out.println("cobolStructure size++"+cobolStructure.size());
                        	
                        	String processedData = String.format("%s.%s", cobolStructure.get(i),cobollist.get(i));
                        	list2.add(processedData);
                         }
                      
                     } else 
                     {

                         // The cast succeeds only if the returned list is an ArrayList. Otherwise
                         // a ClassCastException reaches the catch below.
                         List<String> cobolListWithoutStruct = p.getDescendants("sql-identifier").getAttribute("text");
                         list2 = (ArrayList<String>) cobolListWithoutStruct;                   //EMPNO,ENAME,Job,Sal
                     }
                     ArrayList<String> mergedlist = new ArrayList<>();
                     
                     // A mismatch in counts records nothing for this statement. For example,
                     // SELECT EMPNO, ENAME INTO :WS.NO, :WS.NAME FROM EMP gives two lists of two,
                     // producing "EMP.EMPNO:WS.NO" and "EMP.ENAME:WS.NAME".
                     if(list1.size()==list2.size()) {
                    	 for (int i = 0; i < list1.size(); i++) {
                    		 String processedData = String.format("%s:%s", list1.get(i),list2.get(i));
                    		 mergedlist.add(processedData);
                    	 }
     					System.out.println("*****megred list*** ");
     					mergedlist.forEach(System.out::println);
							
     					for(int i=0; i<mergedlist.size();i++) {
     							String it =mergedlist.get(i);
     							Vertex vTarget = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE,it);
     							vDbModule.addEdge(OntProperty.MAPPING, vTarget);
     							
     							String[] result = it.split(":");
     							String sqlVar=result[0];
     							String cobolVar=result[1];
     							
     							Vertex vTargetSql = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE,sqlVar);
     							Vertex vTargetCob = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE,cobolVar);
     							vDbModule.addEdge(OntProperty.SQLMAPPING, vTargetSql);
     						    vDbModule.addEdge(OntProperty.COBOLMAPPING, vTargetCob);
     							
     						}
                     }
                     else
                     {
                    	 System.out.println("not same ");
                     }
                     
        break;}
                   catch(Exception e)
                	{e.printStackTrace();}
        // Reached after a caught exception, so one bad SELECT does not stop the remaining
        // statements.
        break;

                       case "sql-update":
                       {
                       	// As for SELECT and INSERT, an exception is printed and the case ends at the break.
                       	try {
 	        // Table name is the first identifier
 	        List<String> updateIdent = elem.getChildren("sql-identifier").getAttribute("text");
 	        // An empty identifier list makes get(0) throw, and the UPDATE is then skipped by the
 	        // catch below.
 	        String tableName = updateIdent.get(0);
 	        
 	       
 	       ASTElement parent = elem.getParent("exec-sql");
			// The SET clause is taken from the enclosing exec-sql block rather than from the
			// update node itself.
			ASTElement child = parent.getFirstChild("sql-set");
 	        ASTList pp=child.getChildren("eq").getChildren("sql-identifier");
 	       List<String> listsql3 = pp.getAttribute("text");

 	        ArrayList<String> list1 = new ArrayList<>();
 	        for (int i = 0; i < listsql3.size(); i++) {
 	            list1.add(tableName + "." + listsql3.get(i));   //Table Name.Variable name "EMPNO,ENAME"
 	        }
 	       System.out.println("new update list sql start:::::::");
 	       list1.forEach(System.out::println);
		      System.out.println("new update list sql end:::::::");
				
		      // The host values come from the dotted operands of the same eq nodes that supplied
		      // the columns.
		      ASTList dot = child.getChildren("eq").getChildren("sql-dot");
 	        List<String> coboStruct=dot.getChildren("sql-executable-identifier").getChildren("sql-identifier").getAttribute("text");
		      System.out.println("update list cobol struct start:::::::");
		      coboStruct.forEach(System.out::println);

		      System.out.println("update list cobol struct end:::::::");
		      ASTList yy=dot.getChildren("sql-identifier");
		      List<String> cobolVariable= yy.getAttribute("text");
		      System.out.println("update list cobol start:::::::");
			  cobolVariable.forEach(System.out::println);
			  System.out.println("update list cobol end:::::::");

			  
 	        ArrayList<String> list2 = new ArrayList<>();
 	       
 	        for (int i = 0; i < cobolVariable.size(); i++) {
 	        	System.out.println("*****cobollist size++"+cobolVariable.size());
             	System.out.println("*****sqllist size++"+list1.size());
             	System.out.println("cobolStructure size++"+coboStruct.size());
             	// All fields use the first struct name, coboStruct.get(0), even if several structs
             	// appear.
             	String processedData = String.format("%s.%s", coboStruct.get(0),cobolVariable.get(i));
             	list2.add(processedData);
             }

 	        ArrayList<String> mergedlist = new ArrayList<>();

 	        // For example, SET SAL = :WS.SAL on table EMP gives "EMP.SAL:WS.SAL". If there are
 	        // fewer host values than columns, the statement throws and is skipped.
 	        for (int i = 0; i < list1.size(); i++) {
 	            String processedData = String.format("%s:%s", list1.get(i),list2.get(i));
				mergedlist.add(processedData);
 	        }
 	     System.out.println("merged list update ");
 			mergedlist.forEach(System.out::println);

 							
 			for(int i=0; i<mergedlist.size();i++) {
 							String it =mergedlist.get(i);
 							Vertex vTarget = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE,it);
 							vDbModule.addEdge(OntProperty.MAPPING, vTarget);
 							
 							String[] result = it.split(":");
 							String sqlVar=result[0];
 							String cobolVar=result[1];
 							
 							Vertex vTargetSql = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE,sqlVar);
 							Vertex vTargetCob = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE,cobolVar);
 							vDbModule.addEdge(OntProperty.SQLMAPPING, vTargetSql);
 						    vDbModule.addEdge(OntProperty.COBOLMAPPING, vTargetCob);
 							
 						}
                       	}
                       	catch(Exception e)
                       	{e.printStackTrace();}
 	break;
                       }

                // DELETE only prints the first WHERE identifier and host struct; it adds no
                // vertices or edges.
                case "sql-delete":
                {
                	// Extract SQL identifier and variables from the WHERE clause

     	           ASTList where = elem.getChildren("sql-where");
     	           List<String> list11 = where.getFirstChild("sql-identifier").getAttribute("text");
     	           System.out.println("del list sql start:::::::");
     				list11.forEach(System.out::println);
     				System.out.println("del list sql end:::::::");
     					
     				List<String> list21=where.getFirstChild("sql-executable-identifier").getFirstChild("sql-identifier").getAttribute("text");
     				System.out.println("del list cobol start:::::::");
     				list21.forEach(System.out::println);
     				System.out.println("del list cobol end:::::::");
     			
      				ASTList and = where.getChildren("sql-and");

      				ArrayList<String> list = new ArrayList<>();
      				if (!and.isEmpty())
      				{
      					
      					
      				}
      				break;
                }

                default:
                	break;
                }
        }
    });
}
});
}

		/**
		 * Runs once, from the last file, over all modules in the graph.
		 */
		private void generateResults(Graph graphDb, PrintWriter outDbCsv)
		{
			buildDbAndUiCrud(graphDb, outDbCsv);
		}

		@SuppressWarnings("unused")
		private Set<String> getTargetSet(PossibleValueMap pvm, ASTElement elem, String tag, String text)
		{
			Set<String> set = new HashSet<>();

			switch (tag)
			{
				case "identifier":
				{
					if (pvm.containsKey(text))
					{
						set.addAll(pvm.getValue(text));
					}
					else
					{
						set.add(_UNDEFINED_DELIMITER_ + text + _UNDEFINED_DELIMITER_);
					}
				}
				break;

				case "single-quoted-string":
				{
					set.add(StringUtilities.removeSingleQuotes(text));
				}
				break;

				case "double-quoted-string":
				{
					set.add(StringUtilities.removeDoubleQuotes(text));
				}
				break;

				default:
				{
					CoreLogger.showError("Unprocessed UI Parameter", elem.getElementLocator());
				}
				break;
			}

			return set;
		}

		/**
		 * Writes one block of rows per module, in the graph's sorted order. Each edge set fills
		 * one column by index, and shorter sets leave empty cells.
		 */
		private void buildDbAndUiCrud(Graph graphDb, PrintWriter outDbCsv)
		{
			// Each row below prints the module, the MAPPING target, the COBOLMAPPING target, the
			// USES UI target and the READ UI target, in that order.
			outDbCsv.println("Module,SQLVaraible:COBOLVariable,COBOLVariable,BMSScreen,BMSInput");

			for (Vertex v : graphDb.getSortedSet(OntClass.MODULE))
			{
				SortedSet<Edge> setSQlVaraible = v.getSortedEdges(OntProperty.MAPPING, OntClass.COMPOUNDTYPE);
				SortedSet<Edge> setCobolVaraible = v.getSortedEdges(OntProperty.COBOLMAPPING, OntClass.COMPOUNDTYPE);

				SortedSet<Edge> setRecieve = v.getSortedEdges(OntProperty.READ, OntClass.UI);
				
				SortedSet<Edge> setExecutes = v.getSortedEdges(OntProperty.USES, OntClass.UI);

				// For example, a module with 3 MAPPING edges, 3 COBOLMAPPING edges, 1 USES edge
				// and 0 READ edges gets 3 rows. Its BMSScreen cell is filled only in the first
				// row.
				int rowCount = getRowCount(setSQlVaraible.size(), setCobolVaraible.size(), setRecieve.size(), setExecutes.size());

				for (int p = 0; p < rowCount; p++)
				{
					outDbCsv.print(v.getBaseName());
					outDbCsv.print(",");
					outDbCsv.print(getCellValue(setSQlVaraible, p));
					outDbCsv.print(",");
					outDbCsv.print(getCellValue(setCobolVaraible, p));
					outDbCsv.print(",");
					outDbCsv.print(getCellValue(setExecutes, p));
					outDbCsv.print(",");
					outDbCsv.print(getCellValue(setRecieve, p));
					outDbCsv.println();
				}
			}
		}

		@SuppressWarnings("unused")
		private void buildDbAndUiCrudtest(Graph graphDb, PrintWriter outDbCsv)
		{
			outDbCsv.println("Module,SQLVaraible1,COBOLVariable1,BMSScreen,BMSInput");

			for (Vertex v : graphDb.getVertexList(OntClass.MODULE))
			{
				Edge[] setSQlVaraible = v.getEdges(OntProperty.SQLMAPPING,OntClass.COMPOUNDTYPE);
				Edge[] setCobolVaraible = v.getEdges(OntProperty.COBOLMAPPING, OntClass.COMPOUNDTYPE);

				int rowCount = getRowCount(setSQlVaraible.length, setCobolVaraible.length);

				for (int p = 0; p < rowCount; p++)
				{
					outDbCsv.print(v.getBaseName());
					outDbCsv.print(",");
					outDbCsv.print(getCellValuetest(setSQlVaraible, p));
					outDbCsv.print(",");
					outDbCsv.print(getCellValuetest(setCobolVaraible, p));
					outDbCsv.println();
				}
			}
		}


	/**
	 * Returns the target name of the p-th edge in the set's sort order, or an empty string once p
	 * is past the end. The set is copied into a list on each call so it can be indexed.
	 */
	private String getCellValue(SortedSet<Edge> set, int p)
	{
		if (set.size() > p)
		{
			List<Edge> list = new ArrayList<>(set);
			return list.get(p).getTargetBaseName();
		}
		return "";
	}


	/**
	 * Same as getCellValue, but for an array in its stored order.
	 */
	private String getCellValuetest(Edge[] setSQlVaraible, int p) {

		if (setSQlVaraible.length > p)
		{
			
	     return((setSQlVaraible[p]).getTargetBaseName());
		} 
		return "";
	}
				
	
	

	/**
	 * Returns the largest size, or 0 when every set is empty. For example, sizes 3, 3, 1 and 0
	 * give 3.
	 */
	private int getRowCount(int... sizes)
	{
		int result = 0;
		for (int count : sizes)
		{
			result = Math.max(result, count);
		}
		return result;
	}


	@SuppressWarnings("unused")
	private void generateReport()
	{

	}

	@Override
	public boolean isRunOnce()
	{
		return false;
	}

	@Override
	public boolean isAlwaysExecute()
	{
		return false;
	}

}
