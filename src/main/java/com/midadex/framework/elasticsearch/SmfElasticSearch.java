package com.midadex.framework.elasticsearch;

import com.google.gson.Gson;
import com.midadex.framework.batch.LocalLogger;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * 
 * Writes an SMF index entry and body as JSON lines
 */
public class SmfElasticSearch {

	/**
	 * The index object follows the body: the SMF42 kind for a type 42 body, else the SMF30 kind.
	 */
	private final ElasticSearchIndex index;
	private final ElasticSearchBody body;
	private final LocalLogger logger;

	/**
	 * Standard constructor for {@link SmfElasticSearch} object
	 * 
	 * @param body
	 * @param logger
	 */
	public SmfElasticSearch(ElasticSearchBody body, LocalLogger logger) {
		this.index = body instanceof ElasticSearchBodySmf42 ? new ElasticSearchIndexSmf42() : new ElasticSearchIndexSmf30();
		this.body = body;
		this.logger = logger;
	}

	/**
	 * Saves <code>index</code> and <code>body</code> via <code>out</code>
	 * 
	 * @param out
	 * @throws IOException
	 */
	public void saveIndexAndBody(PrintWriter out) throws IOException {
		Gson gson = new Gson();
		StringBuffer sb = new StringBuffer();
		// The output is two JSON lines, index then body, in the Elasticsearch bulk order; println
		// adds a third, empty line after the trailing newline.
		sb.append(gson.toJson(index));
		sb.append("\n");
		sb.append(gson.toJson(body));
		sb.append("\n");
		String json = sb.toString();
		out.println(json);
	}

}
