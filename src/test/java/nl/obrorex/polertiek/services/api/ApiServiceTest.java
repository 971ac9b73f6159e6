package nl.obrorex.polertiek.services.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;

import nl.obrorex.polertiek.ApplicationContext;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorageSecureImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiServiceTest {

    @Test
    public void eachServiceBuildsRequestsOnItsOwnBaseUrl() {
        ApplicationContext.set(RuntimeEnvironment.getApplication());
        Request polls = new ApiService().generateRequest("polls", null, true, "GET");
        assertEquals("http://127.0.0.1/api/polls", polls.urlString());
        assertEquals("GET", polls.method());
        assertEquals("Token stub-kieskompas-token", polls.header(ApiServiceKieskompas.AUTHORIZATION_HEADER_KEY));
        assertEquals("", polls.header(ApiServiceKieskompas.SESSION_AUTHORIZATION_HEADER_KEY));

        // the session token is stored encrypted and sent as it was received
        new UserSessionStorageSecureImpl().put("sessie-1");
        Request answer = new ApiServiceKieskompas().generateRequest("statement-user-answer/",
                new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("statement", "7").build(), true, "GET");
        assertEquals("http://127.0.0.1/kk/statement-user-answer/", answer.urlString());
        assertEquals("POST", answer.method());
        assertEquals("sessie-1", answer.header(ApiServiceKieskompas.SESSION_AUTHORIZATION_HEADER_KEY));
    }
}
