package com.midadex.lang.training.task.impl;

import com.midadex.framework.log.CoreLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Client of the generative service that answers keyword prompts. The service address comes from
 * the system property genai.url or the environment variable GENAI_URL; without either it is
 * http://localhost:8089/generate. The prompt is posted as plain text and the reply text is
 * returned, or null when the service cannot be reached (getKeywords() then gives an empty object).
 */
public class KeywordsGenAppAI {

	private static final String DEFAULT_URL = "http://localhost:8089/generate";

	private static final String VB_KEYWORDS_PROMPT = "Provide in json format the list of KEYWORDS of Visual Basic, each keyword a key with the value true";

	private final String url;

	public KeywordsGenAppAI() {
		// The system property takes precedence over the environment variable. An empty value
		// counts as unset.
		String value = System.getProperty("genai.url", System.getenv("GENAI_URL"));
		url = (value == null || value.isEmpty()) ? DEFAULT_URL : value;
	}

	/**
	 * The Visual Basic keywords as a JSON object whose keys are the keywords; an empty object when
	 * the service cannot be reached.
	 */
	public String getKeywords() {
		String reply = ask(VB_KEYWORDS_PROMPT);
		return reply == null ? "{}" : reply;
	}

	/**
	 * The reply to the given prompt; the caller writes it to its own output.
	 */
	public String getKeywords(String prompt, PrintWriter out) {
		// Unlike getKeywords(), this returns null rather than "{}" when the service fails. The
		// writer is not used here.
		return ask(prompt);
	}

	private String ask(String prompt) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// A connection attempt that takes longer than 5000 ms ends in the IOException branch.
			connection.setConnectTimeout(5000);
			connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			try (OutputStream os = connection.getOutputStream()) {
				os.write(prompt.getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200, including other 2xx codes, is treated as failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				CoreLogger.showError("Keyword service answered", String.valueOf(connection.getResponseCode()));
				return null;
			}
			try (InputStream is = connection.getInputStream()) {
				// The reply is decoded as UTF-8 whatever charset the response declares.
				return new String(is.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			// A malformed genai.url also lands here, since MalformedURLException is an
			// IOException. Only the URL is logged, not the exception.
			CoreLogger.showError("Keyword service not reachable", url);
			return null;
		}
	}
}
