/*
 * Declares a single callback, onAnswerClick, which takes no arguments and returns nothing.
 */
package nl.obrorex.polertiek.features.questions.interfaces;

public interface StatementAnswerClickInterface {
    void onAnswerClick();
}
