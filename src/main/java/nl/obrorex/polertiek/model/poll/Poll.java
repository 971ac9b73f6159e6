/*
 * Read-only view of a poll: its texts, state flags and questions.
 */
package nl.obrorex.polertiek.model.poll;

import java.util.List;

public interface Poll {
    String getDescription();

    int getId();

    List<Question> getQuestions();

    String getTitle();

    boolean isEnabled();

    boolean isFinished();

    boolean isParticipated();

    boolean isStarted();
}
