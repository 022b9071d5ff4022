/*
 * Turns a JSON description of CICS transactions into an HTML page with one table per transaction
 * name. The whole input is read into one string, which Gson parses into CicsTransactions. Each
 * table gives every parameter used by any transaction in the group a pair of columns, Variable and
 * Possible Values, sorted by parameter name. Below the header there is one row per transaction,
 * showing its code reference and its quoted possible values, or dashes where the parameter is
 * absent.
 */
package com.midadex.lang.cobol.task;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.code.CicsParameter;
import com.midadex.framework.code.CicsTransaction;
import com.midadex.framework.code.CicsTransactions;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class GenerateHtmlGrid implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws IOException {
		TaskStatus result = new TaskStatus();

		StringBuffer sb = new StringBuffer();
		
		FileWalker fw = new FileWalker(source.getStream());
		
		while (fw.hasNext()) {
			sb.append(fw.next());		
		}
		
		Gson gson = new GsonBuilder().create();
		
		String json = sb.toString();

		CicsTransactions cicsTransactions = gson.fromJson(json, CicsTransactions.class);

		PrintWriter out = target.getPrintWriter();
		
		out.println("<html>");
		out.println("<body>");
		
		out.println("<h1 align='center'>" + source.getFileName()+ "</h1>");

		for (String transactionName : cicsTransactions.getTransactions()) {
			out.println("<h2 align='left'>" + transactionName.toUpperCase().replaceAll("-"," ")+ "</h2>");

			out.println("<table border='1' width='100%'>");

			// A TreeSet merges the parameter names of the whole group and fixes one sorted column
			// order that all rows share.
			SortedSet<String> setParameters = new TreeSet<String>();
			List<CicsTransaction> transactionList = cicsTransactions.getTransactionList(transactionName);

			for (CicsTransaction cicsTransaction : transactionList) {
				setParameters.addAll(cicsTransaction.getParameters());
			}

			out.println("<tr bgcolor='lightblue'>");
			// Half of the page width is split over the parameters with integer division; for
			// example, 3 parameters give 16%. Math.max keeps the divisor at least 1 when there are
			// no parameters.
			String width = Integer.toString(50 / Math.max(1, setParameters.size())) + "%";
			for (String name : setParameters) {
				out.println("<th colspan='2'>" + name.toUpperCase().replaceAll("-"," ") + "</th>");
			}
			out.println("</tr>");
			
			out.println("<tr bgcolor='lightblue'>");
			for (String name : setParameters) {
				out.println("<th width='" + width + "' >Variable</th>");
				out.println("<th width='" + width + "' >Possible Values</th>");

			}
			out.println("</tr>");

			for (CicsTransaction cicsTransaction : transactionList) {
				out.println("<tr>");

				for (String name : setParameters) {
					CicsParameter cicsParameter = cicsTransaction.get(name);
					if (cicsParameter == null) {
						// A parameter the transaction lacks still fills both of its columns, so
						// the row stays aligned with the header.
						out.println("<td>-</td><td>-</td>");
					}	else {
						if (cicsTransaction.contains(name) ) {
							String codeReference = cicsParameter.getCodeReference();
							// The escaped used marker gets a single cell spanning both columns.
							// That is why the value cell further down is skipped for it.
							if("&lt;&lt;used&gt;&gt;".equals(codeReference)) {
								out.println("<td bgcolor='#FA8072' colspan='2' align='center'>Used</td>");								
							} else {
								out.println("<td>" + codeReference + "</td>");
							}
						} else {
							addEmptyCell(out);
						}
						
						String codeReference = cicsParameter.getCodeReference();						
						if(codeReference != null && !codeReference.equals("&lt;&lt;used&gt;&gt;") ) {	
							SortedSet<String> possibleValues = cicsParameter.getPossibleValues();
							if (possibleValues != null && !possibleValues.isEmpty()) {
								out.println("<td align='center'>");								
								// Each value is printed on its own line, with a quote line before
								// and after it.
								for (String value : possibleValues) {
									out.println("\"");
									out.println(value);
									out.println("\"");
								}
								out.println("</td>");
								
							} else {
								addEmptyCell(out);
							}	
							
						} 
					} 

				}
				out.println("</tr>");
			}

			out.println("</table>");
		}

		out.println("</body>");
		out.println("</html>");
		return result;
	}

	private void addEmptyCell(PrintWriter out) {
		out.println("<td align='center'>-</td>");

	}

}
