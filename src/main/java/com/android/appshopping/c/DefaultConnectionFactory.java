package com.android.appshopping.c;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Default factory for creating connections
 */
public class DefaultConnectionFactory implements ConnectionFactory {

	/**
	 * Opens a connection to the given URL
	 * 
	 * @param requestURL
	 * @return connection
	 * @throws IOException
	 */
	@Override
	public HttpURLConnection openConnection(String requestURL)
			throws IOException {
		// An unparsable URL throws MalformedURLException, an IOException. The cast assumes an http
		// or https URL.
		URL url = new URL(requestURL);
		return (HttpURLConnection) url.openConnection();
	}
}
