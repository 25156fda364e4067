/*
 * Holds the status code, status message, content type and raw body of one response as filled in by
 * HttpClient.performRequest, and decodes the body into UTF-8 text or JSON on demand.
 */
package com.tallara.adtalos;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class HttpResponse {

	private static final Charset utf8Charset = Charset.forName("UTF-8");

	private int statusCode;

	private String contentType;

	private String statusMessage;

	private byte[] body;

	int getStatusCode() {
		return statusCode;
	}

	String getContentType() {
		return contentType;
	}

	void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	String getBodyString() {
		// Decodes as UTF-8 whatever the Content-Type says; a null body gives null.
		return body == null ? null : new String(body, utf8Charset);
	}

	JSONObject getBodyJson() throws JSONException {
		String s = getBodyString();
		// A null body yields null rather than an exception; text that is not a JSON object makes
		// the JSONObject constructor throw JSONException.
		return s == null ? null : new JSONObject(s);
	}

	String getStatusMessage() {
		return statusMessage;
	}

	void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	byte[] getBody() {
		return body;
	}

	void setBody(byte[] body) {
		this.body = body;
	}

	void setContentEncoding(String contentEncoding) {

	}

	void setContentType(String contentType) {
		this.contentType = contentType;
	}

	void setHeaders(Map<String, List<String>> headers) {
	}

	void setExpiration(long expiration) {
	}

	void setLastModified(long lastModified) {

	}

	void setDate(long date) {

	}
}
