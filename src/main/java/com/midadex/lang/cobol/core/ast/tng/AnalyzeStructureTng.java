/*
 * Filters a COBOL token stream and saves it as supplemental fragment files. structureDocument
 * drops the token names listed in removeUnneededTokens, saves the whole filtered stream under
 * base, then rewinds it and splits it at the four division tokens. Each division piece is saved
 * under its own division folder, and timing is printed after each stage.
 */
package com.midadex.lang.cobol.core.ast.tng;

import com.midadex.framework.ast.TokenMutator;
import com.midadex.framework.ast.TokenSet;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.task.TaskErrorState;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Graph;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.compress.utils.IOUtils;

/**
 * This class refactors an existing token stream by performing the following actions
 * <ol>
 * <li> remove hidden token nodes
 * <li> split the filtered tokens into one fragment file per division
 * </ol>
 */

public class AnalyzeStructureTng implements CobolConstants {
	public void structureDocument(ITaskSupport support, Graph graph, TaskErrorState tes) throws Exception {		
		TimingUtilities tu = new TimingUtilities(true);
	
		TokenMutator tmMain = removeUnneededTokens();
		
		InputStream isFiltered = tmMain.filter(support.getSource().getStream());
		
		OutputStream out = support.getNamedSupplementalFileOutputStream("target-ast-fragments","base"+"/"+support.getFileName());
		IOUtils.copy(isFiltered,out);
		// The stream is rewound after the copy so fragmenting reads it again from its start, which
		// relies on reset returning to the beginning.
		isFiltered.reset();
		
		tu.printElapsedTime("Filter Tokens");
		tmMain.getStreamStatistics();
		
		splitDivisionsIntoTokenFiles(support, tu, isFiltered);
		
		// The base output is closed only after all the fragment files have been written.
		support.flushAndClose(out);		
	}

	/**
	 * Fragments the stream at each division token into streams grouped by division name, and
	 * returns that map.
	 */
	private Map<String, List<InputStream>> splitDivisionsIntoTokenFiles(ITaskSupport support, TimingUtilities tu,
			InputStream isFiltered) throws IOException {
		TokenMutator tmFragment = new TokenMutator(new TokenSet() {
			@Override
			public void nameSet(Set<String> set) {
				set.add("identification-division");
				set.add("environment-division");
				set.add("data-division");
				set.add("procedure-division");
			}		
		});
		Map<String, List<InputStream>> mapStreams = tmFragment.fragment(isFiltered);
		tu.printElapsedTime("Fragment Tokens");
		
		for (String key : mapStreams.keySet()) {
			int count = 0;
			List<InputStream> streamList = mapStreams.get(key);
			for (InputStream is : streamList) {
				String name;
				// A key with one stream is saved as key/file, while several streams get a suffix
				// that counts from 1; for example, three procedure-division pieces of prog become
				// procedure-division/prog-1 through prog-3.
				if (streamList.size() > 1) {
					count += 1;
					name = key + "/" + support.getFileName() + "-" + count;
				} else {
					name = key + "/" + support.getFileName();
				}
				OutputStream fragmentOut = support.getNamedSupplementalFileOutputStream("target-ast-fragments",name);
				IOUtils.copy(is, fragmentOut);
				// Each fragment is rewound after saving, so the streams in the returned map can be
				// read again from the start.
				is.reset();
				support.flushAndClose(fragmentOut);
			}
		}
		tu.printElapsedTime("Save Fragmented Tokens");
		return mapStreams;
	}

	/**
	 * Builds the mutator used for filtering, whose token set lists the token names dropped from
	 * the stream, such as line ends, tabs, line numbers and comments.
	 */
	private TokenMutator removeUnneededTokens() {
		TokenMutator tmMain = new TokenMutator(new TokenSet() {
			@Override
			public void nameSet(Set<String> set) {
				set.add("eol");
				set.add("lf");
				set.add("tab");
				set.add("line-number");
				set.add("blank-character");
				set.add("eject");
				set.add("skip1");
				set.add("skip2");
				set.add("skip3");
				set.add("partial-line-comment");
				set.add("block-comment");
				set.add("line-comment");
				set.add("no-operation");
				set.add("suppress");
				set.add("trace-id");
			}			
		});
		return tmMain;
	}	
}
