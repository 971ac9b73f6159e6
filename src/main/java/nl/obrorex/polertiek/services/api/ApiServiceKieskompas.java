/*
 * Sends Kieskompas API requests through the WebService base class and turns the responses into
 * JSON or errors. generateRequest builds each request with a fixed authorization header taken from
 * resources, and can also add the session token held in mUserSessionStorage. execute treats status
 * codes 200 to 399 as success, stores any new session token sent in a response header, and maps
 * every other status to an error. The JSON helpers parse the body once the status check passes.
 * overrideAction can force every response in these paths to become an error.
 */
package nl.obrorex.polertiek.services.api;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.ComponentScope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.exceptions.RestException;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorage;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorageSecureImpl;
import nl.obrorex.polertiek.services.network.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

/**
 * Service that implements Kieskompas specific API functionality.
 */
@ComponentScope(ComponentScope.Scope.SINGLETON)
public class ApiServiceKieskompas extends WebService
{
    // Fields ======================================================================================

    public static final String                  TAG                                  = "ApiServiceKieskompas";
    /**
     * Header that generateRequest fills from a string resource on every request it builds,
     * whatever the value of withAuthTokenHeader.
     */
    public static final String AUTHORIZATION_HEADER_KEY         = "Authorization";
    /**
     * Used in both directions: execute reads this header from successful responses and stores its
     * value, and generateRequest sends the stored value back when withAuthTokenHeader is true.
     */
    public static final String SESSION_AUTHORIZATION_HEADER_KEY = "X-KK-Session";
    /**
     * Assigned only through this annotation during Spork.bind; it holds the one session token that
     * getApiKey reads and execute overwrites.
     */
    @BindComponent(UserSessionStorageSecureImpl.class)
    protected            UserSessionStorage     mUserSessionStorage;

    // Stuff for testing
    private String versionName;
    /**
     * Any value other than NONE or UNKNOWN makes execute and both WithAuth methods replace every
     * response with a generated RestException. The default NONE lets real responses through.
     */
    private RestException.Action overrideAction = RestException.Action.NONE;

    // Setup =======================================================================================

    public ApiServiceKieskompas()
    {
        // Fills the annotated component fields, mUserSessionStorage among them, so it has to run
        // before any request reads or stores a token.
        Spork.bind(this);
    }

    // Stuff ======================================================================================

    @Override
    public Observable<Response> execute(final Request request)
    {
        // For each response from the base class, the flatMap returns either a one-item observable
        // or an error observable, so a subscriber gets the response or an exception, never both.
        return super.execute(request)
                    .flatMap(response ->
                             {
                                 Observable<Response> ret;

                                 // This check comes before the status check, so a forced error
                                 // hides even a 200 response.
                                 if (!overrideAction.equals(RestException.Action.NONE) && !overrideAction.equals(RestException.Action.UNKNOWN))
                                 {
                                     ret = Observable.error(new RestException(Collections.singletonList("generated error: " + overrideAction.toString())));
                                 }
                                 else
                                 {
                                     // The range 200 to 399 counts as success, so a 302 passes
                                     // through and can also set the session token. Codes of 400
                                     // and above go to the error mapper instead.
                                     if (response.code() >= 200 && response.code() < 400)
                                     {
                                         // Look for new session configuration values
                                         String newApiKey = response.header(SESSION_AUTHORIZATION_HEADER_KEY);
                                         // Only responses with code() from 200 to 399 may set the
                                         // session value, and a new one overwrites the stored one.
                                         // Error responses never change it.
                                         if (newApiKey != null)
                                         {
                                             Log.d(TAG, "Received new session token");

                                             // Replaces any earlier token. Later requests built
                                             // with withAuthTokenHeader send this new value.
                                             mUserSessionStorage.put(newApiKey);
                                         }

                                         // Pass along the result
                                         ret = Observable.just(response);
                                     }
                                     else
                                     {
                                         // Create a suitable error (we know there will be an error, but trying to parse the JSON might fail)
                                         ret = ResponseMappers.toRestExceptionObservable(response);
                                     }
                                 }

                                 return ret;
                             });
    }

    /**
     * Goes through execute, so token capture and status mapping happen before the body is parsed
     * as a JSON object. A body that is not JSON ends as an error that wraps the parse exception.
     */
    public Observable<JSONObject> executeForJson(Request request)
    {
        return execute(request).flatMap(response -> ResponseMappers.toJsonObjectObservable(response));
    }

    /**
     * Calls super.execute directly rather than execute. Override and status handling are the same,
     * but a session header in the response is not stored. The body must parse as a JSON array.
     */
    public Observable<JSONArray> executeForJsonArrayWithAuth(Request request)
    {
        return super.execute(request)
                    .flatMap(response ->
                             {
                                 Observable<Response> ret;

                                 if (!overrideAction.equals(RestException.Action.NONE) && !overrideAction.equals(RestException.Action.UNKNOWN))
                                 {
                                     ret = Observable.error(new RestException(Collections.singletonList("generated error: " + overrideAction.toString())));
                                 }
                                 else
                                 {
                                     if (response.code() >= 200 && response.code() < 400)
                                     {
                                         // Pass along the result
                                         ret = Observable.just(response);
                                     }
                                     else
                                     {
                                         // Create a suitable error (we know there will be an error, but trying to parse the JSON might fail)
                                         ret = ResponseMappers.toRestExceptionObservable(response);
                                     }
                                 }

                                 return ret;
                             })
                    .flatMap(response -> ResponseMappers.toJsonArrayObservable(response));
    }

    /**
     * Same flow as executeForJsonArrayWithAuth, but the body is parsed as a JSON object. The
     * stored session token is likewise left untouched.
     */
    public Observable<JSONObject> executeForJsonWithAuth(Request request)
    {
        return super.execute(request)
                    .flatMap(response ->
                             {
                                 Observable<Response> ret;

                                 if (!overrideAction.equals(RestException.Action.NONE) && !overrideAction.equals(RestException.Action.UNKNOWN))
                                 {
                                     ret = Observable.error(new RestException(Collections.singletonList("generated error: " + overrideAction.toString())));
                                 }
                                 else
                                 {
                                     if (response.code() >= 200 && response.code() < 400)
                                     {
                                         // Pass along the result
                                         ret = Observable.just(response);
                                     }
                                     else
                                     {
                                         // Create a suitable error (we know there will be an error, but trying to parse the JSON might fail)
                                         ret = ResponseMappers.toRestExceptionObservable(response);
                                     }
                                 }

                                 return ret;
                             })
                    .flatMap(response -> ResponseMappers.toJsonObjectObservable(response));
    }

    /**
     * Returns null for a null or empty path, so callers must check the result before executing it.
     * Only requestType[0] is read, and any further values are ignored.
     */
    public Request generateRequest(String path, RequestBody body, boolean withAuthTokenHeader, @RequestType String... requestType)
    {
        if (TextUtils.isEmpty(path))
        {
            return null;
        }

        // Create the URL
        path = (!path.startsWith("/") ? "/" + path : path);

        // For example, path "users" has become "/users", and getUrl then puts the base URL
        // resource in front of it.
        Request.Builder builder = requestBuilder().url(getUrl(path));

        // Add the authorization token
        builder.addHeader(AUTHORIZATION_HEADER_KEY, getContext().getString(R.string.kieskompas_authorization_token));
        // With no stored token, getApiKey returns an empty string, so the header is still added,
        // with an empty value.
        if (withAuthTokenHeader)
        {
            builder.addHeader(SESSION_AUTHORIZATION_HEADER_KEY, getApiKey());
        }

        // A non-null body means POST even when requestType says GET or DELETE, because post is
        // tested first in the chain below.
        boolean post = body != null || (requestType != null && requestType.length > 0 && requestType[0].equals(REQUEST_TYPE.POST));

        boolean get = requestType != null && requestType.length > 0 && requestType[0].equals(REQUEST_TYPE.GET);
        boolean delete = requestType != null && requestType.length > 0 && requestType[0].equals(REQUEST_TYPE.DELETE);


        if (post)
        {
            builder.post(body);
        }
        else if (get)
        {
            builder.get();
        }
        else if (delete)
        {
            builder.delete();
        }
        // If no type matches and body is null, none of the three builder calls is made before build().
        return builder.build();
    }

    public String getApiKey()
    {
        String apiKey = mUserSessionStorage.get();
        // Maps null to an empty string, so addHeader in generateRequest always receives a non-null
        // value.
        return apiKey == null ? "" : apiKey;
    }

    public String getUrl(String path)
    {
        // Adds no separator between the base URL and the path. generateRequest makes sure the path
        // starts with "/".
        return getContext().getString(R.string.kieskompas_server_api_url) + path;
    }

    // Getters and setters =========================================================================

    @Override
    public Request.Builder requestBuilder()
    {
        // Delegates to WebService unchanged.
        return super.requestBuilder();
    }

    public void setOverrideAction(RestException.Action overrideAction)
    {
        // Applies to every later response handled by this instance. Set it back to NONE to restore
        // normal handling.
        this.overrideAction = overrideAction;
    }

    // Classes and interfaces ======================================================================

    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestType
    {
    }

    /**
     * These values are compared with requestType[0] using equals, so matching is case-sensitive:
     * "post" matches none of them.
     */
    public static class REQUEST_TYPE
    {
        public static final String POST   = "POST";
        public static final String GET    = "GET";
        public static final String DELETE = "DELETE";
    }
}
