/*
 * Supplies a request body's content type, length and bytes for HttpRequest to send.
 */
package nl.obrorex.services.http;

import java.io.IOException;
import java.io.OutputStream;

public interface RequestBody
{
	public String getContentType();
	public long getContentLength();
	public void writeTo(OutputStream outputStream) throws IOException;
}
