package com.android.appshopping.c;

import java.io.IOException;

/**
 * Subclass of IOException for HTTP Status Codes >= 400
 */
@SuppressWarnings("serial")
public class HttpStatusException extends IOException {

	private int statusCode;

	/**
	 * Create an Http Status Exception
	 * 
	 * @param statusCode
	 * @param message
	 */
	public HttpStatusException(int statusCode, String message) {
		// The message is usually the server's error body, as read by HttpResponse2.
		super(message);
		this.statusCode = statusCode;
	}
}
