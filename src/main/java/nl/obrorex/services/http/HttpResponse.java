/*
 * Captures a connection's status code at construction, so it stays readable after disconnect.
 */
package nl.obrorex.services.http;

import java.io.IOException;
import java.net.HttpURLConnection;

public class HttpResponse
{
	private final int statusCode;

	public HttpResponse(HttpURLConnection urlConnection) throws IOException {
		statusCode = urlConnection.getResponseCode();
	}
	
	public int getStatusCode() {
		return statusCode;
	}
}
