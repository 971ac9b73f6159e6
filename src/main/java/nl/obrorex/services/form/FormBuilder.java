/*
 * Collects form fields and turns them into a URL-encoded request body: callers chain addParam
 * calls, then build encodes each key and value with the given charset and wraps the joined text in
 * a form-typed StringBody.
 */
package nl.obrorex.services.form;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import nl.obrorex.services.http.RequestBody;

@SuppressWarnings("UnusedDeclaration")
public class FormBuilder {

    /**
     * Keyed by field name, so adding a key twice keeps only its last value; as a HashMap it yields
     * pairs in no fixed order.
     */
    Map<String, String> params = new HashMap<String, String>();
    private final String charset;

    public FormBuilder(String charset) {
        this.charset = charset;
    }

    public FormBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestBody build() {
        boolean first = true;
        // build request params
        StringBuilder urlParameters = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                // The flag puts '&' only between pairs, so one pair gives "a=1" and no pairs give
                // an empty body.
                if (!first) {
                    urlParameters.append('&');
                } else {
                    first = false;
                }
                urlParameters.append(URLEncoder.encode(entry.getKey(), charset))
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), charset));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(charset + " encoding not supported");
            }
        }
        return new StringBody(urlParameters.toString(), "application/x-www-form-urlencoded");
    }
}
