/*
 * Read-only view of one poll question, its media and its answers.
 */
package nl.obrorex.polertiek.model.poll;

import java.util.List;

public interface Question {
    List<Answer> getAnswers();

    String getDescription();

    int getId();

    String getMedia();

    int getMediaType();

    int getOrderNumber();

    String getQuestion();
}
