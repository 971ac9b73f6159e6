package nl.obrorex.polertiek.exceptions;

/**
 * Exception to be thrown in case of network related issue.
 */
public class NetworkException extends Exception {
    /**
     * Carries only a text message, with no cause or status code.
     */
    public NetworkException(String message) {
        super(message);
    }
}
