package nl.obrorex.polertiek.model.kieskompas;

/**
 * PartyAnswer is the json object of the answer, coming as a response from kieskompas party question.
 * Using {@link AnswerKKImpl} answer with different types can be recognized and converted to easily use.
 */
public interface PartyAnswerKK {
    /**
     * May build a new answer object on every call, so keep the result if it is reused.
     */
    AnswerKK getAnswer();

    int getStatement();
}
