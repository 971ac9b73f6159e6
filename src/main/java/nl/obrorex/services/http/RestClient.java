/*
 * Registers a device with a push server. registerDevice builds a FormBuilder body from the device
 * token, the optional alias, the receiving state and the valid tags. It adds a Basic Authorization
 * header from Credentials and posts the body asynchronously through HttpRequest, logging only
 * success or failure. isValidTag is the single tag rule, and joinTags uses it to drop bad tags.
 */
package nl.obrorex.services.http;

import android.util.Base64;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import nl.obrorex.services.form.FormBuilder;

public class RestClient {

	private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(RestClient.class); 

	public static class Credentials {
		
		private final String username;
		private final String password;

		public Credentials(String username, String password) {
			this.username = username;
			this.password = password;
		}

		protected String toAuthorizationHeader() {
			// For username "u" and password "p", the text "u:p" is Base64-encoded and prefixed
			// with "Basic ". NO_WRAP keeps the header on one line with no trailing newline.
			return String.format("Basic %s", Base64.encodeToString(String.format("%s:%s", username, password).getBytes(), Base64.NO_WRAP));
		}
	}

	private URL serverUrl;

	public RestClient() {
		try {
			// setServerUrl replaces this default. The constructor turns a MalformedURLException
			// into a RuntimeException.
			this.serverUrl = new URL("https://services.example/api");
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new RuntimeException("failed to create server URL");
		}
	}

	/**
	 * Example: ["a", "b c", "d"] gives "a;d", and "b c" is reported on stderr. Empty input, or
	 * input where every tag is invalid, gives "".
	 */
	public String joinTags(Iterable<String> tags) {
		StringBuilder sb = new StringBuilder();
		
		for (String tag : tags) {
			if (isValidTag(tag)) {
				if (sb.length() != 0) {
					sb.append(';');
				}
				
				sb.append(tag);
			} else {
				System.err.print(String.format("RestClient found and ignored an invalid tag: \"%s\"", tag));
			}
		}
		
		return sb.toString();
	}

	public void setServerUrl(URL newServerUrl)
	{
		this.serverUrl = newServerUrl;
	}
	
	public void registerDevice(Credentials credentials, String deviceToken, String deviceAlias, boolean receiving, Iterable<String> tags) {

		URL endpoint = null;
		try {
			endpoint = new URL(serverUrl.getProtocol(), serverUrl.getHost(), "/api/notifications/registration");
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}

		RequestBody body = null;
		
		FormBuilder form = new FormBuilder("UTF-8")
			.addParam("id", deviceToken)
			.addParam("type", "GCM")
			.addParam("state", receiving ? "ACTIVE" : "INACTIVE");

		if (deviceAlias != null)
			form.addParam("alias", deviceAlias);
			
		if (tags != null) {
			String tagsStr = joinTags(tags);
			
			// The tags parameter is sent only when at least one valid tag remains after joining.
			if (tagsStr != null && tagsStr.length() > 0) {
				form.addParam("tags", tagsStr);
			}
		}
		
		body = form.build();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", credentials.toAuthorizationHeader());
		
		HttpRequest request = new HttpRequest(endpoint, "POST", headers, body);
		// The call returns at once, and the server's answer is only logged.
		request.executeAsync(new HttpRequest.ResponseCallback() {
				
				@Override
				public void onResponse(HttpResponse response) {
					LOG.debug("request success");
				}
				
				@Override
				public void onFailure(Throwable error) {
					LOG.debug("request failure");
					error.printStackTrace();
				}
			});
	}
	
	/**
	 * Validates a tag.
	 * 
	 * The following rules are used:
	 * - The <code>tag</code> cannot be <code>null</code> or empty.
	 * - The <code>tag</code> cannot be longer than 32 characters.
	 * - The <code>tag</code> must *only* contain alphanumeric or underscore characters (a-z, A-Z, 0-9, _).
	 * 
	 * @param tag The tag.
	 * @return Boolean value indicating whether the tag is valid.
	 */
	public boolean isValidTag(String tag) {
		// The length check rejects the empty string, which the regex alone would accept. "news_1"
		// passes, "news-1" fails on the hyphen, and a 33-character tag fails on length.
		return tag != null && tag.length() > 0 && tag.length() <= 32 && tag.matches("^[a-zA-Z0-9_]*$");
	}
	
}
