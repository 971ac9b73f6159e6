/*
 * Receives a chosen poll answer, or a skip signalled by isSkip.
 */
package nl.obrorex.polertiek.features.opinion.interfaces;

import nl.obrorex.polertiek.model.poll.Answer;

public interface PollQuestionClickInterface {
    void onPollQuestionCallback(Answer answer, boolean isSkip);
}
