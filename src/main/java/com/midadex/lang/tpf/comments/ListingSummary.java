package com.midadex.lang.tpf.comments;

import com.google.gson.annotations.Expose;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.lang.tpf.list.ListFileSegments;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Collects the segments, labels, comments and developer markers of a listing.
 */
public class ListingSummary implements TpfConstants {

	/** The Constant _MARKER_THRESHOLD. */
	private final static Integer _MARKER_THRESHOLD = 5;

	/** The dev markers. */
	@Expose
	private final SortedSet<String> devMarkers = new TreeSet<>();

	/** The set dev marker regex. */
	@Expose
	private final SortedSet<String> setDevMarkerRegex = new TreeSet<>();

	/** The map dev marker frequency. */
	@Expose
	private final SortedMap<String, Integer> mapDevMarkerFrequency = new TreeMap<>();

	/** The comments. */
	@Expose
	private final SortedMap<Integer, String> comments = new TreeMap<>();

	/** The sanitized comments. */
	@Expose
	private final SortedMap<Integer, String> sanitizedComments = new TreeMap<>();

	/** The m list file segments. */
	@Expose
	private final SortedMap<Integer, ListFileSegments> mapListFileSegments = new TreeMap<>();

	/** The labels. */
	@Expose
	final Set<String> labels = new HashSet<>();

	/** The cc start. */
	@Expose
	final ContentContainer<Integer> ccStart = new ContentContainer<Integer>(null);

	/**
	 * Adds a listing line.
	 * 
	 * @param lineNumber the line number
	 * @param lfs        the LFS
	 */
	public void add(Integer lineNumber, ListFileSegments lfs) {
		// Remembers the line of the last CSECT seen, so a later CSECT overwrites an earlier one;
		// setStart uses this line to place the START entry.
		if (lfs.getOpCode().equals("CSECT")) {
			ccStart.setValue(lineNumber);
		}
		lfs.getSource();
		String label = lfs.getLabel();
		String opCode = lfs.getOpCode();
		// Labels on DS and ORG lines are left out of the label set; every other label that is
		// non-empty is kept, and a repeated label is stored once.
		if (!opCode.equals("DS") && !opCode.equals("ORG")) {
			// ignore the DSxx opCode in mapping label offset
			if (label != null && !label.isEmpty()) {
				labels.add(label);
			}
		}

		// A second call with the same line number replaces the earlier segments for that line.
		mapListFileSegments.put(lineNumber, lfs);

		String comment = lfs.getComment();
		String marker = lfs.getDevMarker();
		if (comment != null) {
			comments.put(lineNumber, comment);
			// A comment without a developer marker is still recorded; only the frequency and
			// pattern bookkeeping is skipped.
			if ((marker == null) || marker.isEmpty()) {
				return;
			}
			if (!mapDevMarkerFrequency.containsKey(marker)) {
				mapDevMarkerFrequency.put(marker, 0);
			}
			Integer count = mapDevMarkerFrequency.get(marker);
			mapDevMarkerFrequency.put(marker, count + 1);
			// Matches an uppercase letter, three to five digits and an optional uppercase letter,
			// e.g. "A1234" or "B123C"; such markers count as developer markers whatever their
			// frequency.
			if (marker.matches("^[A-Z]\\d{3,5}[A-Z]?$")) {
				setDevMarkerRegex.add(marker);
			}
		}

	}

	/**
	 * Sanitize.
	 */
	public void sanitize() {
		// Rebuilt on each call from the pattern matches plus every marker seen more than five
		// times, so six uses qualify and five do not.
		devMarkers.clear();
		devMarkers.addAll(setDevMarkerRegex);

		for (String key : mapDevMarkerFrequency.keySet()) {
			if (mapDevMarkerFrequency.get(key) > _MARKER_THRESHOLD) {
				devMarkers.add(key);
			}
		}
		// Sanitize comments
		for (Integer key : comments.keySet()) {
			String comment = comments.get(key);
			ContentContainer<Boolean> ccHit = new ContentContainer<Boolean>(false);
			for (String marker : devMarkers) {
				// The first matching marker in sorted order wins; only a trailing marker is cut,
				// along with the text after its last occurrence, and the rest is trimmed.
				if (comment.trim().endsWith(marker)) {
					sanitizedComments.put(key, StringUtils.substringBeforeLast(comment, marker).trim());
					ccHit.setValue(true);
					break;
				}
			}
			// Comments with no trailing marker are copied unchanged, so after this loop every
			// comment key has a sanitized entry.
			if (ccHit.getValue() == false) {
				sanitizedComments.put(key, comment);
			}
		}
	}

	/**
	 * Line numbers.
	 * 
	 * @return the sets the
	 */
	public Set<Integer> lineNumbers() {
		// Returns the live key view in ascending line order, so changes to the map show through
		// it.
		return mapListFileSegments.keySet();
	}

	/**
	 * Gets the list file segments.
	 * 
	 * @param key the key
	 * @return the list file segments
	 */
	public ListFileSegments getListFileSegments(Integer key) {
		return mapListFileSegments.get(key);
	}

	/**
	 * Gets the comments.
	 * 
	 * @return the comments
	 */
	public SortedMap<Integer, String> getComments() {
		return comments;
	}

	/**
	 * Gets the sanatized comments.
	 * 
	 * @return the sanatized comments
	 */
	public SortedMap<Integer, String> getSanatizedComments() {
		return sanitizedComments;
	}

	public SortedMap<String, Integer> getMapDevMarkerFrequency() {
		return mapDevMarkerFrequency;
	}

	/**
	 * Gets the m list file segments.
	 * 
	 * @return the m list file segments
	 */
	public SortedMap<Integer, ListFileSegments> getMapListFileSegments() {
		return mapListFileSegments;
	}

	/**
	 * Size.
	 * 
	 * @return the integer
	 */
	public Integer size() {
		return mapListFileSegments.size();
	}

	public List<Integer> getLineNumbers() {
		// Unlike lineNumbers, this returns an ascending copy that later adds do not change.
		return new ArrayList<Integer>(mapListFileSegments.keySet());
	}

	public Set<String> getLabels() {
		return labels;
	}

	public void setStart() {

		// Adds a synthetic "START EQU *" line at the CSECT line, replacing the segments stored
		// there; if no CSECT line is known, only an error is logged.
		if (ccStart.getCount() != null) {
			Integer lineCount = ccStart.getCount();
			ListFileSegments lfs = new ListFileSegments(
					"                         00000000           00000 START    EQU  *");
			mapListFileSegments.put(lineCount, lfs);
		} else {
			CoreLogger.showError("CSECT is not SET", "null");
		}
	}

}
