package nl.obrorex.polertiek.features.questions.interfaces;

import nl.obrorex.polertiek.model.kieskompas.statements.StatementAnswer;

/**
 * Receives the chosen answer and a skip flag. StatementQuestionsFragment ignores the flag.
 */
public interface StatementClickInterface {
    void onStatementCallback(StatementAnswer answerObject, boolean skipped);
}
