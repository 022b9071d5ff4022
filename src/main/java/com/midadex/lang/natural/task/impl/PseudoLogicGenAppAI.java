package com.midadex.lang.natural.task.impl;

import com.midadex.framework.log.CoreLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Client of the generative service that summarizes pseudo code. The prompt is posted as plain text
 * to the given URL, with the module as the "model" header and the access and security tokens as
 * bearer and "x-security-token" headers where given. Returns the reply text, or "" when the
 * service cannot be reached or refuses the prompt.
 */
public class PseudoLogicGenAppAI {

	public String pseudoLogic(String prompt, String module, String url, String accessToken, String securityToken) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Five seconds are allowed to connect; a timeout raises an IOException and so returns
			// "".
			connection.setConnectTimeout(5000);
			connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			if (module != null && !module.isEmpty()) {
				connection.setRequestProperty("model", module);
			}
			if (accessToken != null && !accessToken.isEmpty()) {
				connection.setRequestProperty("Authorization", "Bearer " + accessToken);
			}
			if (securityToken != null && !securityToken.isEmpty()) {
				connection.setRequestProperty("x-security-token", securityToken);
			}
			try (OutputStream os = connection.getOutputStream()) {
				// Encoded as UTF-8 to match the charset in the Content-Type header.
				os.write(prompt.getBytes(StandardCharsets.UTF_8));
			}
			// Only 200 counts as success. Any other status, including other 2xx codes, is logged
			// and returns "".
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				CoreLogger.showError("Prompt service answered", String.valueOf(connection.getResponseCode()));
				return "";
			}
			try (InputStream is = connection.getInputStream()) {
				return new String(is.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException | IllegalArgumentException e) {
			// Only the URL is logged, not the tokens.
			CoreLogger.showError("Prompt service not reachable", url);
			return "";
		}
	}
}
