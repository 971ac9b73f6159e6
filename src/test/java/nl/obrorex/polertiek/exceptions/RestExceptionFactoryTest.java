/*
 * Checks how error responses become RestException. A JSON "errors" array gives the message list
 * plus a text with one "- " line per entry, a single entry gives its bare text, and an empty
 * object gives no messages. A body that is not JSON yields an error naming the HTTP status.
 */
package nl.obrorex.polertiek.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.util.Arrays;

import nl.obrorex.polertiek.services.api.ResponseMappers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestExceptionFactoryTest {

    /**
     * Every response is a 403 "Forbidden" for the same request; only the JSON-typed body differs.
     */
    private static Response response(String body) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/kk/x").build())
                .protocol(Protocol.HTTP_1_1).code(403).message("Forbidden")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    @Test
    public void carriesTheServersErrors() throws Exception {
        RestException exception = ResponseMappers.toRestException(response("{\"errors\":[\"Token ongeldig\",\"Sessie verlopen\"]}"));
        assertEquals(Arrays.asList("Token ongeldig", "Sessie verlopen"), exception.getErrorMessages());
        assertEquals("- Token ongeldig\n- Sessie verlopen\n", exception.getMessage());
        assertEquals("Fout", RestExceptionFactory.create(new JSONObject("{errors:['Fout']}")).getMessage());
        assertTrue(RestExceptionFactory.create(new JSONObject("{}")).getErrorMessages().isEmpty());

        Throwable[] error = new Throwable[1];
        // The error is read right after subscribe, so the check relies on the observable
        // signalling on the calling thread.
        ResponseMappers.toRestExceptionObservable(response("<html>")).subscribe(o -> { }, e -> error[0] = e);
        assertTrue(error[0].getMessage().startsWith("Server responded with \"Forbidden\" (403)"));
    }
}
