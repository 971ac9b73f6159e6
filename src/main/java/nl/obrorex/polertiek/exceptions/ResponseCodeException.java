package nl.obrorex.polertiek.exceptions;

import java.util.Locale;

/**
 * Exception denoting that a requested http call failed with the given status code.
 */
public class ResponseCodeException extends Exception {
    /**
     * Formats with the default locale, so the digits may follow that locale's numbering.
     */
    public ResponseCodeException(int responseCode) {
        super(String.format(Locale.getDefault(), "Request failed with status code %d", responseCode));
    }
}
