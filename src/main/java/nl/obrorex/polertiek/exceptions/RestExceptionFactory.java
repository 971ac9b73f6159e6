package nl.obrorex.polertiek.exceptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Factory class that turns a JSON error response into a RestException.
 */
@SuppressWarnings("WeakerAccess")
public final class RestExceptionFactory {

    /**
     * Holds only static factory methods.
     */
    private RestExceptionFactory() {
        //prevent instantiation of this class
    }

    /**
     * Creates a RestException with the default NONE action.
     */
    public static RestException create(JSONObject json) {
        JSONArray errorsJsonArray = json.optJSONArray("errors");
        List<String> errors = new ArrayList<>();
        for (int i = 0; errorsJsonArray != null && i < errorsJsonArray.length(); i++) {
            errors.add(errorsJsonArray.optString(i));
        }

        return new RestException(errors);
    }
}
