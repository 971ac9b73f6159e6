/*
 * Sends one HTTP request through HttpURLConnection, writing a RequestBody along with its content
 * type and length. executeSync blocks and returns an HttpResponse that holds only the status code.
 * executeAsync runs executeSync on an AsyncTask and passes the outcome to a ResponseCallback.
 */
package nl.obrorex.services.http;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpRequest
{

	private final URL url;
	private final Map<String, String> headers;
	private final String method;
	private final RequestBody body;
	
	public HttpRequest(URL url, String method, Map<String, String> headers, RequestBody body) {
		this.url = url;
		this.headers = headers;
		this.method = method;
		this.body = body;
	}

	public interface ResponseCallback {
		public void onResponse(HttpResponse response);
		public void onFailure(Throwable error);
	}

	public HttpResponse executeSync() throws IOException {
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod(method);
			urlConnection.setRequestProperty("Content-Type", body.getContentType());
			// Headers from the map are set after these two, so a map entry with the same name
			// replaces them.
			urlConnection.setRequestProperty("Content-Length", Long.toString(body.getContentLength()));
			
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
			}
			
			OutputStream outputStream = urlConnection.getOutputStream();
			body.writeTo(outputStream);
			
			// HttpResponse reads the status code in its constructor, before the finally block
			// disconnects.
			return new HttpResponse(urlConnection);
			
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}


	public void executeAsync(final ResponseCallback callback) {

		AsyncTask<Void, Void, HttpResponse> task = new AsyncTask<Void, Void, HttpResponse>() {
			@Override
			protected HttpResponse doInBackground(Void... params) {
				try {
					return executeSync();
				} catch (Throwable e) {
					// This onFailure runs on the background thread. Returning null makes
					// onPostExecute skip the status check.
					callback.onFailure(
						new Exception("request failed", e)
					);
					return null;
				}
			}

			@Override
			protected void onPostExecute(HttpResponse response) {
				if (response == null) {
					return;
				}

				// Only 2xx is success: 204 reaches onResponse, while 404 reaches onFailure with
				// the code in the message.
				if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
					// execute callback
					callback.onResponse(response);
				} else {
					callback.onFailure(
						new Exception("request failed: status code " + Integer.toString(response.getStatusCode()))
					);
				}
			}
		};
		
		task.execute();
	}
}
