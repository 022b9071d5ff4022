/*
 * Reads an .xlsx workbook into a StructuredDocument and exports that document as HTML. Each sheet
 * becomes one page holding one container named after the sheet, with a table sized to the sheet's
 * used area. Before scanning, process copies the first sheet, logs the cells of its second row,
 * and writes placeholder cells into a new third row. It then saves the whole workbook to a
 * temporary file and removes the copy. buildStructuredModel walks such a document and feeds its
 * tables into the inherited structuredContent lists: row 0 of each table gives column headings and
 * each later row gives one work product. It then prints the result as JSON.
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.mining.StructuredCommon;
import com.midadex.framework.mining.StructuredContainer;
import com.midadex.framework.mining.StructuredDocument;
import com.midadex.framework.mining.StructuredList;
import com.midadex.framework.mining.StructuredPage;
import com.midadex.framework.mining.StructuredTable;
import com.midadex.framework.mining.StructuredTableCell;
import com.midadex.framework.mining.StructuredText;
import com.midadex.framework.mining.StructuredWorkProduct;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * structuredContent and showDuplicates come from StructuredCommon, and in this class only
 * buildStructuredModel uses them.
 */
public class ExcelScanner extends StructuredCommon implements CoreConstants, TransitionalConstants {

	public ExcelScanner() {

	}

	/**
	 * The workbook is opened from the given path, so a missing or unreadable file throws before
	 * any page is added; the returned document is the same object handed to the HTML emitter.
	 */
	public StructuredDocument process(String fileName) throws IOException, Exception, FileNotFoundException {
		StructuredDocument doc = new StructuredDocument(fileName);

		XSSFWorkbook workbook = new XSSFWorkbook(fileName);
		
		// Create a new sheet by copying the first sheet
	     XSSFSheet clone = workbook.cloneSheet(0);

	     // Row 1 may be absent in the first sheet; getRow then returns null and the loop below
	     // is skipped.
	     XSSFRow row = clone.getRow(1);
	     
	     // Row 2 is created in the copy whether or not row 1 exists.
	     XSSFRow row2 = clone.createRow(2);
	     
	        
	     // Retrieving the number of cells in the Row 
	     short minColIx = row == null ? -1 : row.getFirstCellNum(); 
	      // When row 1 is absent, both bounds are -1 and the loop runs zero times, so the null row
	      // is never used. getLastCellNum is one past the last cell: cells in columns B to D give
	      // 1 and 4, so columns 1, 2 and 3 are visited.
	      short maxColIx = row == null ? -1 : row.getLastCellNum(); 
	        
	      // fetching out the cells of the row
	         for(short colIx=minColIx; colIx<maxColIx; colIx++) { 
	            XSSFCell cell = row.getCell(colIx); 
	            // A missing cell logs "null"; other cells log their text form.
	            CoreLogger.println(String.valueOf(cell)); 
	            // Each visited column of row 1 gets a matching placeholder string cell in row 2 of
	            // the copy.
	            XSSFCell createCell = row2.createCell(colIx);
	            createCell.setCellValue("XXXX");
	         }
	     
		//Write the workbook in file system
	      FileOutputStream os = new FileOutputStream(File.createTempFile("test", ".xlsx"));
	      // The saved file includes the copied sheet and its new row, because the copy is removed
	      // only after writing.
	      workbook.write(os);
	      os.flush();
	      os.close();
	      // The copy's index is looked up, so the removal targets the copy wherever it sits among
	      // the sheets.
	      workbook.removeSheetAt(workbook.getSheetIndex(clone));
	      
		// The copied sheet has been removed, so only the original sheets are scanned.
		for (int p = 0; p < workbook.getNumberOfSheets(); p++) {
			workbook.getSheetAt(p);

			// Pages are numbered from 1 in sheet order, and each holds exactly one container
			// tagged XSLFTable and named after its sheet.
			StructuredPage page = doc.addPage();
			page.setPageNumber(p + 1);
			StructuredContainer sc = page.addStructuredComtainer();
			sc.setClassType("XSLFTable");

			// rows and cols end as one past the highest row and column index of any non-blank
			// cell. For example, a sheet whose only value is in D3 (row 2, column 3) gives rows 3
			// and cols 4, and the table then spans A1 to D3.
			int rows = 0;
			int cols = 0;
			XSSFSheet xssfSheet = workbook.getSheetAt(p);
			
			sc.setName(xssfSheet.getSheetName());

			// find # of rows and cols
			Iterator<Row> iterator = xssfSheet.iterator();
			while (iterator.hasNext()) {
				 Row currentRow = iterator.next();
				 Iterator<Cell> cellIterator = currentRow.iterator();

				 while (cellIterator.hasNext()) {
					 Cell currentCell = cellIterator.next();

					 // Blank-typed cells, such as formatted but empty ones beyond the data, do not
					 // extend the bounds.
					 if (!currentCell.getCellType().equals(CellType.BLANK)) {

						 cols = Math.max(cols, currentCell.getColumnIndex() + 1);
						 rows = Math.max(rows, currentCell.getRowIndex() + 1);
						 
					 }
				 }
			} // end of while

			xssfSheet = workbook.getSheetAt(p);
			// A sheet with no non-blank cells gets a 0 by 0 table, and the fill loop below does
			// nothing.
			StructuredTable st = sc.addStructuredTable(rows, cols);

			for (int rowNo = 0; rowNo < rows; rowNo++) {
				XSSFRow xssfRow = xssfSheet.getRow(rowNo);
				// Rows absent from the sheet add no table cells at all, so the table can have
				// whole rows missing.
				if (xssfRow != null) {
					int heightCell = xssfRow.getHeight();

					for (int colNo = 0; colNo < cols; colNo++) {
						// Width and height are raw POI units (column width in 1/256 of a character
						// width, row height in twips), placed in a rectangle at origin 0,0.
						int widthCell = xssfSheet.getColumnWidth(colNo);

						StructuredTableCell stc = st.addCell(rowNo, colNo);
						stc.setClassType("XSLFTableCell");
						Rectangle2D anchor = new java.awt.Rectangle(widthCell, heightCell);
						stc.setAnchor(anchor);
						// A cell absent within a present row still gets a table cell and anchor,
						// but no fill color and no text.
						Cell currentCell = xssfRow.getCell(colNo);

						if (currentCell != null) {
							stc.setFillColor(getFillColorHex(currentCell));

							// Strings add their text and blanks add nothing. Numbers add
							// Double.toString output, so 5 becomes "5.0". Any other type, such as
							// BOOLEAN or ERROR, is only logged.
							CellType cellType = currentCell.getCellType();
							
							if (cellType.equals(CellType.STRING)) {
								stc.setClassType("XSLFTableCell");
								stc.addText(currentCell.getStringCellValue());
							} else

							if (cellType.equals(CellType.BLANK)) {

							} else

							if (cellType.equals(CellType.FORMULA)) {
								// Only formulas whose cached result is a string or a number produce
								// text; other formula results add no text to the cell.
								CellType cachedFormulaResultType = currentCell.getCachedFormulaResultType();
								
								if (cachedFormulaResultType.equals(CellType.STRING) || cachedFormulaResultType.equals(CellType.NUMERIC)) {
									
									if (cachedFormulaResultType.equals(CellType.STRING)) {

										stc.addText(currentCell.getStringCellValue());
									} else
									if (cachedFormulaResultType.equals(CellType.NUMERIC)) {
										// A cached numeric formula result is printed the same way
										// as a NUMERIC cell, for example 2.5 gives "2.5".
										stc.addText(Double.toString(currentCell.getNumericCellValue()));
									}
								}

							} else

							if (cellType.equals(CellType.NUMERIC)) {
								stc.addText(Double.toString(currentCell.getNumericCellValue()));
							} else {
								CoreLogger.println("Unknown Type : " + cellType.name());
							}
						}
					}
				}
			}

		}

		// The workbook is closed before the export; the document holds only the values copied out
		// of it.
		workbook.close();

		HtmlEmitter htmlEmitter = new HtmlEmitter();

		Map<Integer, StructuredPage> mapMaster = new HashMap<Integer, StructuredPage>();

		// mapMaster is passed empty, and the output path is relative, so it resolves against the
		// working directory.
		htmlEmitter.exportAsHtml("../data/html/regen/", doc, mapMaster);

		return doc;

	}

	/**
	 * Returns the fill foreground color as lowercase #rrggbb. It returns "none" for a null cell,
	 * for a style with no foreground color, for an XSSF color without ARGB bytes, or for a color
	 * that is neither XSSF nor HSSF.
	 */
	private static String getFillColorHex(Cell cell) throws Exception {
		String fillColorString = "none";
		if (cell != null) {

			CellStyle cellStyle = cell.getCellStyle();

			Color color = cellStyle.getFillForegroundColorColor();

			if (color instanceof XSSFColor) {
				XSSFColor xssfColor = (XSSFColor) color;
				// getARGB puts alpha first, so indices 1 to 3 are red, green and blue; masking
				// with 0xFF turns signed bytes into 0 to 255, so byte -1 prints as ff.
				byte[] argb = xssfColor.getARGB();
				if (argb == null) {
					return fillColorString;
				}
				// skip the alpha byte
				return String.format("#%02x%02x%02x", argb[1] & 0xFF, argb[2] & 0xFF, argb[3] & 0xFF);

			} else

			if (color instanceof HSSFColor) {
				HSSFColor hssfColor = (HSSFColor) color;
				short[] rgb = hssfColor.getTriplet();
				// HSSF triplets are already 0 to 255, so they format directly: {255, 0, 0} gives
				// #ff0000.
				return String.format("#%02x%02x%02x", rgb[0], rgb[1], rgb[2]);

			}

		}
		return fillColorString;
	}


/**
 * Matches each container name, ignoring case, to the Roles, Artefacts or Tools list of
 * structuredContent; any other name goes to the other list. After all pages, duplicates are
 * reported to outLog and all of structuredContent is printed to out as formatted JSON.
 */
public void buildStructuredModel(StructuredDocument doc, PrintWriter out, PrintWriter outLog) {

  for (StructuredPage page: doc.getPages() ) {
	
    for (StructuredContainer container: page.getContainers() ) {
    	   
    		  StructuredList<? extends StructuredWorkProduct> wpList = null;
    		  
    	      if (container.getName().equalsIgnoreCase("Roles")) {
    	    	 wpList = structuredContent.getStructuredRoleList();    
    	      } else
    	      if (container.getName().equalsIgnoreCase("Artefacts")) {
    	    	  wpList = structuredContent.getStructuredArtefactList();    
    	      } else
    	      if (container.getName().equalsIgnoreCase("Tools")) {
    	    	 wpList = structuredContent.getStructuredToolList();    
    	      }  else
    	      {
    	    	  wpList = structuredContent.getStructuredOtherList();   
    	      }
    	      
    	for (StructuredTable table: container.getTables()) {
    		
          // convert to WorkProducts()
    	  
    	  for (StructuredTableCell cell: table.getCells()) {
              int rowNumber = cell.getRow();
              int colNumber = cell.getCol();

              List<StructuredText> testList = cell.getTestList();
              
              // Row 0 cells add column definitions in the order the table returns its cells. Later
              // rows depend on their column 0 cell arriving first, because that cell opens the
              // work product that the row's values are set on.
              if (rowNumber == 0) {
            	  // Process Column Headings
            	  for (StructuredText textItem: testList) {
            		  
            		  // normalizeSpace collapses whitespace runs and trims, so "  Role   Name "
            		  // becomes "Role Name".
            		  String strValue = StringUtils.normalizeSpace(textItem.getText());

            		  wpList.addColumnDefinition(strValue.trim());            		
            	  }
            	  continue;
              }

            // A row with no column 0 cell opens no work product, so its values go to whichever
            // work product was opened last.
            if (cell.getCol() == 0) {
            	  wpList.addWorkProduct();
              }

              if (testList != null) {
            	  for (StructuredText textItem: testList) { 
            		  // When a cell holds several text items, each is set at the same column index
            		  // in turn.
            		  wpList.setCellValue(colNumber, textItem.getText());
            	  }
              }
    	  }
      }

    }
  }
  
  showDuplicates(outLog);
  
  	out.println(GsonHelper.toJsonFormatted(this.structuredContent) );
  
}}
