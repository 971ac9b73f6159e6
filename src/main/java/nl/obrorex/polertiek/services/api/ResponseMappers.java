package nl.obrorex.polertiek.services.api;

import com.squareup.okhttp.Response;

import java.io.IOException;
import java.nio.charset.Charset;

import nl.obrorex.polertiek.exceptions.RestException;
import nl.obrorex.polertiek.exceptions.RestExceptionFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Collection of methods that map response objects into other objects
 */
public final class ResponseMappers
{
    // Fields ======================================================================================

    /**
     * Prevent instantiation
     */
    private ResponseMappers()
    {
    }

    // Stuff ======================================================================================

    /**
     * Converts the response body to a JSON array
     *
     * @return The JSON array
     */
    public static JSONArray toJsonArray(Response response) throws IOException, JSONException
    {
        // An empty body is not valid JSON, so org.json throws a JSONException here.
        return new JSONArray(toString(response));
    }

    /**
     * Converts the response body to a JSON array observable. If the conversion fails the observable will have the conversion exception
     * as it's error.
     *
     * @return The JSON array observable
     */
    public static Observable<JSONArray> toJsonArrayObservable(final Response response)
    {
        // subscribeOn(io) moves the body read and the parse onto the io scheduler, and neither
        // runs before subscription.
        return Observable.just(response)
                                              .subscribeOn(Schedulers.io())
                                              .flatMap(ignore ->
                                                       {
                                                           Observable<JSONArray> observable;

                                                           try
                                                           {
                                                               // Try to map to the JSON array
                                                               observable = Observable.just(toJsonArray(response));
                                                           }
                                                           catch (Exception e)
                                                           {
                                                               // The parse exception is passed on unwrapped. The
                                                               // JSONObject variant wraps it instead, so the two
                                                               // give callers different error types.
                                                               observable = Observable.error(e);
                                                           }

                                                           return observable;
                                                       });
    }

    /**
     * Converts the response body to a JSON object
     *
     * @return The JSON object
     */
    public static JSONObject toJsonObject(Response response) throws IOException, JSONException
    {
        return new JSONObject(toString(response));

    }

    /**
     * Converts the response body to a JSON object observable. If the conversion fails the observable will have the conversion exception
     * as it's error.
     *
     * @return The JSON object observable
     */
    public static Observable<JSONObject> toJsonObjectObservable(final Response response)
    {
        return Observable.just(response)
                                               .subscribeOn(Schedulers.io())
                                               .flatMap(ignore ->
                                                        {
                                                            Observable<JSONObject> observable;

                                                            try
                                                            {
                                                                // Try to map to the JSON object
                                                                observable = Observable.just(toJsonObject(response));
                                                            }
                                                            catch (Exception e)
                                                            {
                                                                // The cause is kept, so the underlying parse or read
                                                                // exception stays reachable through getCause().
                                                                observable = Observable.error(new Exception("Failed to read server response (JSON parsing error)", e));
                                                            }

                                                            return observable;
                                                        });
    }

    /**
     * Converts a response with an error status code to an exception
     *
     * @return The response as an exception
     */
    public static RestException toRestException(Response response) throws IOException, JSONException
    {
        JSONObject jsonResponse = toJsonObject(response);

        return RestExceptionFactory.create(jsonResponse);
    }

    /**
     * Converts a response with an error status code to an exception observable
     *
     * @return The response as an exception observable
     */
    public static <T> Observable<T> toRestExceptionObservable(final Response response)
    {
        // Unlike the JSON observables, this parses at call time on the calling thread and is not
        // deferred to subscription.
        Observable<T> ret;

        try
        {
            // Try to parse the response as a rest exception
            ret = Observable.error(toRestException(response));
        }
        catch (Exception e)
        {
            // But if something goes wrong, return a default error
            String message = response.message() != null ? response.message() : "without a message";
            // If message() is null and code() is 500, this gives: Server responded with "without a message"
            // (500), but no reason was given because JSON parsing failed.
            ret = Observable.error(new Exception("Server responded with \"" + message + "\" (" + Integer.toString(response.code()) + "), but no reason was given because JSON parsing failed.", e));
        }

        return ret;
    }

    /**
     * Converts the response body to a string
     *
     * @return The response body as a string
     */
    public static String toString(Response response) throws IOException
    {
        // The body is always decoded as UTF-8.
        return response.body().source().readString(Charset.forName("UTF-8"));
    }

}
