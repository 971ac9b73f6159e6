/*
 * Holds a finished string as a request body, reporting its byte length and content type and
 * writing its characters to a given stream.
 */
package nl.obrorex.services.form;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import nl.obrorex.services.http.RequestBody;

public class StringBody implements RequestBody {

    private final String content;
    private final String contentType;

    public StringBody(String body, String contentType) {
        this.content = body;
        this.contentType = contentType;
    }


    @Override
    public long getContentLength() {
        return content.getBytes().length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        DataOutputStream writer = new DataOutputStream(out);
        writer.writeBytes(content);
        // Closing the wrapper also closes out, so the caller's stream is finished after one write.
        writer.flush();
        writer.close();
    }

    @Override
    public String getContentType() {
        return contentType;
    }
}
