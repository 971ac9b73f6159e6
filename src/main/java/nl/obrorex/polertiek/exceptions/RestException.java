package nl.obrorex.polertiek.exceptions;

import java.util.List;

/**
 * Exception to be thrown in cases where the server reported an error.
 */
public class RestException extends Exception {

    /**
     * Defaults to NONE when built through the single-argument constructor.
     */
    private Action mAction;
    private List<String> mErrorMessages;

    public RestException(List<String> errorMessages) {
        this(errorMessages, Action.NONE);
    }

    public RestException(List<String> errorMessages, Action action) {
        // A single error becomes the message as is. Any other count, zero included, goes through
        // the compound form, so an empty list gives an empty message.
        super(errorMessages.size() == 1 ? errorMessages.get(0) : getCompoundMessage(errorMessages));

        mAction = action;
        mErrorMessages = errorMessages;
    }

    /**
     * Puts each error on its own line as a dash-prefixed bullet, e.g. ["a", "b"] gives "- a\n-
     * b\n".
     */
    private static String getCompoundMessage(List<String> errorMessages) {
        StringBuilder messageBuilder = new StringBuilder();
        for (String errorMessage : errorMessages) {
            messageBuilder.append("- ").append(errorMessage).append("\n");
        }
        return messageBuilder.toString();
    }

    public Action getAction() {
        return mAction;
    }

    /**
     * Get the list of errors from the server.
     *
     * @return a list of server error messages.
     */
    public List<String> getErrorMessages() {
        // Returns the list passed to the constructor, not a copy.
        return mErrorMessages;
    }

    public enum Action {
        UNKNOWN,
        NONE,
        VERSION_OUT_OF_DATE,
        WRONG_TOKEN
    }

}
