/*
 * Wraps an HttpURLConnection and turns HTTP error statuses into HttpStatusException. validate and
 * handleError both go through checkStatus, which reads the code from the "Status" header and, for
 * 400 or above, uses the error stream body as the message. getInputStream returns the response
 * body and rethrows failures after that status check.
 */
package com.android.appshopping.c;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class HttpResponse2 {

	private HttpURLConnection connection;

	public HttpResponse2(HttpURLConnection connection) {
		this.connection = connection;
	}
	
	private static String readStream(InputStream is) throws IOException {
	    BufferedReader in = new BufferedReader(new InputStreamReader(is));
	    String result = "";
	    String line;
	    while ((line = in.readLine()) != null) {
	        // readLine drops line endings, so each line gets a "\n" back; a body of "a" returns
	        // "a\n".
	        result += (line + "\n");
	    }
	    in.close();
	    return result;
	} 
	
	private void handleError(IOException ioe) throws IOException {
		if (connection != null) {
			// An HTTP error status is reported in preference to the raw IOException.
			checkStatus(ioe.getMessage());
		}

		throw ioe;
	}
	
	private void checkStatus(String message) throws HttpStatusException {
		int statusCode = getStatusCode();

		if (statusCode >= 400) {
			try {
				// The error body replaces any earlier message, even when it is empty.
				message = getErrorBody();
			} catch (IOException ioe) {
				// The generic text with the code is used only when the body can't be read and no
				// message was given.
				if (message == null) {
					message = "There was a connection error.  The server responded with status code "
							+ statusCode + ".";
				}
			}

			throw new HttpStatusException(statusCode, message);
		}
	}
	
	public void validate() throws HttpStatusException {
		checkStatus(null);
	}
	
	public InputStream getInputStream() throws IOException {
		InputStream is = null;
		try {
			is = connection.getInputStream();
		} catch (IOException ioe) {
			handleError(ioe);
		}
		
		return is;
	}
	
	public int getStatusCode() {
		// Stays 0 when there is no "Status" header, which checkStatus treats as success.
		int status = 0;
		String statusText = connection.getHeaderField("Status");

		if (statusText != null) {
			// Only the first three characters are parsed, e.g. "404 Not Found" gives 404; shorter
			// or non-numeric text throws.
			status = Integer.parseInt(statusText.substring(0, 3));
		}

		return status;
	}	
	
	public String getErrorBody() throws IOException {
		InputStream is = connection.getErrorStream();
		return (is != null ? readStream(is) : "");
	}
	
}
