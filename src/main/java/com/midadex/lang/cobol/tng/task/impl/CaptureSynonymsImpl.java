/*
 * Flattens each level-01 COBOL data structure of a file into offset, length and name rows, and
 * saves them as JSON and as a spreadsheet per structure. On the last file it walks READ edges
 * between compound types in a sequence graph and reloads the two saved lists for each pair. It
 * merges them and groups fields that have the same offset and length. Groups that span two or more
 * modules become rows of a common-names spreadsheet and CONTAINS/USES edges in a shared summary
 * graph, written as GraphML and RDF. The final pass reads the per-file JSON back by
 * program/structure name, so the per-file pass must run for every file first.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.GraphSingleton;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.data.DataStructureItem;
import com.midadex.lang.cobol.data.DataStructureList;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;
import com.midadex.lang.poi.utils.ExcelUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class CaptureSynonymsImpl implements IStandaloneTask, CoreConstants {

	/**
	 * The summary graph comes from the singleton under the name "summary", so vertices and edges
	 * added for one structure pair stay for later pairs and are included each time it is written.
	 */
	private final GraphSingleton		graphSingleton	= GraphSingleton.getInstance();

	@Override
	public TaskStatus execute( ITaskSupport support )
			throws Exception {

		DataDivisionModelList ddml = support.getOrCreateSupplementalJsonSource( "source-path",
				DataDivisionModelList.class );

		String fileName = support.getFileName();

		for ( String structure : ddml.getVariableList() ) {
			List<DataDivisionModel> ddm = ddml.getModelList( structure );
			// Only variables whose first model is level 1 get their own list, JSON and
			// spreadsheet; other variables are skipped.
			if ( ddm.get( 0 ).getLevel().intValue() == 1 ) {

				DataStructureList dsl = new DataStructureList();

				walkAndCaptureSynonyms( structure, fileName, dsl, ddml );

				// The name fileName/structure is the same key the last-file pass uses to reload
				// this list, with the program name taken from the graph vertex.
				PrintWriter outJson = support
						.getNamedSupplementalPrintWriter( "target-json", fileName + "/" + structure );
				outJson.print( GsonHelper.toJsonFormatted( dsl ) );
				support.flushAndClose( outJson );

				generateExcel( support, fileName, structure, dsl, "target-xlsx-1" );
			}
		}

		// The cross-program pass runs only on the last file, so it can reload the JSON written for
		// earlier files.
		if ( support.isLastFile() ) {
			Graph graph = support.getOrCreateSupplementalGraph( "source-rdf", "sequence" );

			for ( Vertex vPart1 : graph.getVertexList( OntClass.COMPOUNDTYPE ) ) {
				String part1 = vPart1.getBaseName();
				// The program is the text before the first dot and the structure the text after
				// the last dot, so "PGMA.WS.CUSTREC" gives "PGMA" and "CUSTREC".
				String structure1 = StringUtils.substringAfterLast( part1, "." );
				String program1 = StringUtils.substringBefore( part1, "." );

				DataStructureList dsl1 = support.getOrCreateNamedSupplementalJsonSource(
						"target-json",
						DataStructureList.class,
						program1 + "/" + structure1 );

				// Each READ edge to another compound type yields one pair, and the output names
				// join both sides with "-", e.g. "PGMA-PGMB" and "CUSTREC-INREC".
				for ( Edge e : vPart1.getEdges( OntProperty.READ, OntClass.COMPOUNDTYPE ) ) {
					Vertex vPart2 = e.getTargetVertex();
					String part2 = vPart2.getBaseName();
					String program2 = StringUtils.substringBefore( part2, "." );
					String structure2 = StringUtils.substringAfterLast( part2, "." );

					DataStructureList dsl2 = support.getOrCreateNamedSupplementalJsonSource(
							"target-json",
							DataStructureList.class,
							program2 + "/" + structure2 );

					// we have two DataStructureList's to work with...
					String combinedProgramName = program1 + "-" + program2;
					String combinedStructureName = structure1 + "-" + structure2;

					DataStructureList dsl = new DataStructureList();

					// Items of the first structure are added before those of the second; a null
					// list adds nothing.
					buildCombinedMapping( dsl1, dsl );
					buildCombinedMapping( dsl2, dsl );

					generateExcel( support, combinedProgramName, combinedStructureName, dsl, "target-xlsx-2" );

					SortedMap<String, SortedSet<String>> mapCommon = new TreeMap<>();
					for ( DataStructureItem dsi : dsl.getList() ) {
						// Keys are zero-padded to four digits, so offset 12 and length 8 give
						// "0012_0008", and the sorted map orders groups by offset, then length,
						// while both fit in four digits. Each set holds distinct "module.field"
						// names occupying exactly the same bytes.
						String key = pad( dsi.getOffset(), 4 ) + "_" + pad( dsi.getLength(), 4 );
						String value = dsi.getModuleName() + "." + dsi.getFieldName();

						if ( !mapCommon.containsKey( key ) ) {
							mapCommon.put( key, new TreeSet<>() );
						}

						mapCommon.get( key ).add( value );
					}

					isolateCommonNames( support, combinedProgramName, combinedStructureName, mapCommon );

				}
			}
		}

		return new TaskStatus();
	}

	/**
	 * Left-pads the decimal form with zeros to pad characters; a longer number is returned whole,
	 * not truncated.
	 */
	private String pad( Integer value, int pad ) {
		return StringUtils.leftPad( Integer.toString( value ), pad, "0" );
	}

	private void isolateCommonNames( ITaskSupport support,
			String combinedProgramName,
			String combinedStructureName,
			SortedMap<String, SortedSet<String>> mapCommon )
			throws IOException {

		Graph graphSummary = graphSingleton.getGraph( "summary", support );

		XlsxContent csvContent = new XlsxContent();

		XlsxContentRow title = csvContent.addRow();
		title.add( "Offset" );
		title.add( "Length" );
		title.add( "Module Name" );
		title.add( "Field Name" );

		ContentContainer<Boolean> ccPopulated = new ContentContainer<>( false );

		for ( String key : mapCommon.keySet() ) {
			Integer offset = IntegerUtilities.getValue( StringUtils.substringBefore( key, "_" ) );
			Integer length = IntegerUtilities.getValue( StringUtils.substringAfter( key, "_" ) );

			List<String> moduleList = new ArrayList<>();
			List<String> fieldList = new ArrayList<>();
			for ( String value : mapCommon.get( key ) ) {
				// Splits the value at its first dot into module and field, and drops fields whose
				// names start with "filler" in any letter case, so filler never counts as a
				// synonym.
				String field = StringUtils.substringAfter( value, "." );
				if ( !field.toLowerCase().startsWith( "filler" ) ) {
					fieldList.add( field );
					moduleList.add( StringUtils.substringBefore( value, "." ) );
				}
			}

			SortedSet<String> moduleSet = new TreeSet<>( moduleList );

			// we have different modules
			SortedSet<Vertex> rhsSet = new TreeSet<>();
			SortedSet<Vertex> lhsSet = new TreeSet<>();
			// A group whose remaining names come from one module or none is not a cross-module
			// synonym, so it adds no edges and no row.
			if ( moduleSet.size() > 1 ) {

				if ( moduleList.size() == fieldList.size() ) {
					for ( int p = 0; p < moduleList.size(); p++ ) {
						String module = moduleList.get( p );
						String field = fieldList.get( p );

						Vertex vModule = graphSummary.findOrCreateVertex( OntClass.CLUSTER, module );
						Vertex vField = graphSummary.findOrCreateVertex( OntClass.VARIABLE, module + "." + field );
						vModule.addEdge( OntProperty.CONTAINS, vField );

						// Fields of the alphabetically first module form the left side and fields
						// of all other modules the right side. The group {"PGMA.CUST-ID",
						// "PGMB.CUSTOMER-ID"} yields PGMA.CUST-ID USES PGMB.CUSTOMER-ID, and each
						// field also gets a CONTAINS edge from its module's cluster.
						if ( moduleSet.first().equals( module ) ) {
							lhsSet.add( vField );
						}
						else {
							rhsSet.add( vField );
						}
					}
				}
				else {
					CoreLogger.showError( "Module List and Field List are expected to be the same length",
							moduleList + "/" + fieldList );
				}

				for ( Vertex vLhs : lhsSet ) {
					for ( Vertex vRhs : rhsSet ) {
						vLhs.addEdge( OntProperty.USES, vRhs );
					}
				}

				// Records that a data row exists, so the spreadsheet below is written only when it
				// has more than the title row.
				ccPopulated.setValue( true );

				XlsxContentRow row = csvContent.addRow();
				row.add( offset );
				row.add( length );
				row.add( ExcelUtils.formatMultiline( moduleList ) );
				row.add( ExcelUtils.formatMultiline( fieldList ) );
			}
		}

		if ( ccPopulated.getValue() ) {
			String pathXlsx = support.getNamedSupplementalFileCanonicalPath(
					"target-xlsx-3",
					combinedProgramName + "/" + combinedStructureName );
			Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
			csv2Xlsx.generateXSSFExcel(
					csvContent.getContent(),
					pathXlsx,
					new ExcelParameters( combinedStructureName ) );
		}

		// The whole summary graph, including vertices from earlier pairs, is written on every
		// call, labelled by base name.
		PrintWriter outGraphml = support.getSupplementalPrintWriter( "target-graphml" );
		PrintWriter outRdf = support.getSupplementalPrintWriter( "target-rdf" );
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode( ViewMode.BASE_NAME );
		GraphmlUtils.buildGraphmlForwardFromGraph( graphSummary, outGraphml, filter );
		graphSummary.toRDF( outRdf );
		support.flushAndClose( outGraphml );
		support.flushAndClose( outRdf );

	}

	private void buildCombinedMapping( DataStructureList dsl1,
			DataStructureList dsl ) {

		if ( dsl1 != null ) {
			for ( DataStructureItem dsi1 : dsl1.getList() ) {
				dsl.addEntry( dsi1 );
			}
		}
	}

	private void generateExcel( ITaskSupport support,
			String fileName,
			String structure,
			DataStructureList dsl,
			String targetXlsx )
			throws IOException {

		XlsxContent csvContent = new XlsxContent();

		XlsxContentRow title = csvContent.addRow();
		title.add( "Offset" );
		title.add( "Length" );
		title.add( "Field Name" );
		title.add( "Level" );
		title.add( "Top Structure Name" );
		title.add( "Module Name" );

		// rows are written in order of offset
		List<DataStructureItem> list = new ArrayList<>( dsl.getList() );
		// Sorts a copy, so the caller's list is left unchanged; the sort is stable, so items with
		// equal offsets, such as a group and its first child at offset 0, keep their list order.
		Collections.sort( list, new Comparator<DataStructureItem>() {

			@Override
			public int compare( DataStructureItem o1,
					DataStructureItem o2 ) {

				return o1.getOffset().compareTo( o2.getOffset() );
			}

		} );

		for ( DataStructureItem dsi : list ) {
			Integer offset = dsi.getOffset();

			XlsxContentRow row = csvContent.addRow();
			row.add( offset );
			row.add( dsi.getLength() );
			row.add( dsi.getFieldName() );
			row.add( dsi.getLevel() );
			row.add( dsi.getTopStructureName() );
			row.add( dsi.getModuleName() );
		}

		String pathXlsx = support.getNamedSupplementalFileCanonicalPath( targetXlsx, fileName + "/" + structure );
		Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
		csv2Xlsx.generateXSSFExcel( csvContent.getContent(), pathXlsx, new ExcelParameters( "Data Set Summary" ) );
	}

	private void walkAndCaptureSynonyms( String structure,
			String fileName,
			DataStructureList dsl,
			DataDivisionModelList ddml ) {

		for ( DataDivisionModel ddm : ddml.getModelList( structure ) ) {
			walkAndCaptureSynonyms( structure, fileName, dsl, ddm );
		}
	}

	/**
	 * Records each node before its children (pre-order) and tags it with the top structure name
	 * and file name, so merged lists still show where each item came from.
	 */
	private void walkAndCaptureSynonyms( String structure,
			String fileName,
			DataStructureList dsl,
			DataDivisionModel ddm ) {

		Integer offset = ddm.getByteOffset();
		Integer length = ddm.getByteLength();
		String fieldName = ddm.getName();
		Integer level = ddm.getLevel();

		dsl.addEntry( offset, length, fieldName, level, structure, fileName );

		for ( DataDivisionModel ddmChild : ddm.getChildren() ) {
			walkAndCaptureSynonyms( structure, fileName, dsl, ddmChild );
		}
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
