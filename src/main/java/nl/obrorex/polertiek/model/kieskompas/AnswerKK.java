package nl.obrorex.polertiek.model.kieskompas;

/**
 * AnswerKK interface for access to the {@link AnswerKKImpl} fields.
 */
public interface AnswerKK {

    /**
     * Read-only view. The shown implementation has no setters.
     */
    String getTextContent();

    int getValue();

    boolean isSkip();
}
