package nl.obrorex.polertiek.model.kieskompas.statements;

/**
 * Read-only answer option. getId and getValue are separate numbers.
 */
public interface StatementAnswer {

    int getId();

    /**
     * The text value, shown to the user
     */
    String getTextContent();

    /**
     * The value that is used server side and serves as the number value for the answer
     */
    int getValue();

    /**
     * Whether this answer is to be used for skipping a question.
     */
    boolean isSkip();

}
