/*
 * Sends GET and POST requests over connections from a ConnectionFactory and wraps each one in an
 * HttpResponse2. Headers from the map become request properties, and a POST body is written and
 * closed. handleResponse then validates the status, so callers get an HttpStatusException for
 * codes of 400 or more instead of a response.
 */
package com.android.appshopping.c;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.Map;

public class HttpClient2 {

	private ConnectionFactory connectionFactory = new DefaultConnectionFactory();

	private HttpResponse2 handleResponse(HttpURLConnection connection)
			throws HttpStatusException {

		HttpResponse2 response = new HttpResponse2(connection);
		response.validate();
		return response;

	}

	public HttpResponse2 post(String url, String body) throws IOException {
		// Delegates with no extra headers.
		return post(url, body, null);
	}

	public HttpResponse2 post(String url, String body, Map headerMap) throws IOException {
		HttpURLConnection connection = connectionFactory.openConnection(url);

		if (headerMap != null) {
			for (Object keyObject : headerMap.keySet()) {
				String key = keyObject.toString();
				// Each value's toString is sent; a null value in the map throws
				// NullPointerException.
				connection.setRequestProperty(key, headerMap.get(key).toString());
			}
		}

		connection.setDoOutput(true);

		// The writer uses the platform default charset, and the body is closed before
		// handleResponse reads the status.
		OutputStreamWriter out = new OutputStreamWriter(connection
				.getOutputStream());
		out.write(body);
		out.flush();
		out.close();

		return handleResponse(connection);
	}
	
	public HttpResponse2 get(String url, Map headerMap) throws IOException {
		HttpURLConnection connection = connectionFactory.openConnection(url);

		if (headerMap != null) {
			for (Object keyObject : headerMap.keySet()) {
				String key = keyObject.toString();
				connection.setRequestProperty(key, headerMap.get(key).toString());
			}
		}
		
		// No body is written, so the status check in handleResponse is what makes the request.
		connection.setDoInput(true);
		connection.setDoOutput(false);

		return handleResponse(connection);
	}
	
	
}
