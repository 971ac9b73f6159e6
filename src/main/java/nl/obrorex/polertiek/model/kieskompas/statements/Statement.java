package nl.obrorex.polertiek.model.kieskompas.statements;

/**
 * Read-only view of one kieskompas statement. There are no setters, so every value comes from
 * construction. The answer type is returned as an object, not as the raw form the implementation
 * stores.
 */
public interface Statement {

    /**
     * The axis of the statement.
     */
    String getAxis();

    /**
     * The explanation of the stance in this statement.
     */
    String getExplanation();

    int getId();

    /**
     * The type of an optional source that explains the stance.
     */
    String getMetaDataType();

    /**
     * The supporting meta data url. See metaDataType
     */
    String getMetaDataUrl();

    /**
     * The name.
     */
    String getName();

    /**
     * The order in which the statement must appear.
     */
    int getOrder();

    /**
     * The statement itself.
     */
    String getStatement();

    /**
     * The type of answer that should be made.
     */
    StatementAnswerType getStatementAnswerType();

    /**
     * If answers should be inverted for this statement.
     */
    boolean isInverse();

    /**
     * If the statement should be used in the calculation of the kieskompas ranking.
     */
    boolean isUseInCalculation();

}
