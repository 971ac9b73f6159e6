package nl.obrorex.polertiek.model.kieskompas;

/**
 * QuestionKK interface for access to the {@link QuestionKKImpl} fields.
 */
public interface QuestionKK {
    String getAnswerType();

    /**
     * Returns the answers as a raw JSON string, not as parsed objects.
     */
    String getAnswers();

    int getId();

    String getName();

    String getQuestion();
}
