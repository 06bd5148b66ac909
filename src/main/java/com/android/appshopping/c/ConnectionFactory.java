package com.android.appshopping.c;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Interface used to create connections.
 */
public interface ConnectionFactory {

	/**
	 * Creates an HttpURLConnection for the given URL
	 * 
	 * @param url
	 * @return HttpURLConnection
	 * @throws IOException
	 */
	public HttpURLConnection openConnection(String url) throws IOException;

}
