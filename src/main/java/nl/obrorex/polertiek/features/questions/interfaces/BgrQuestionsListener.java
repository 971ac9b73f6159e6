/*
 * Callbacks from BgrQuestionView: the terms link was tapped, or proceed was pressed with the
 * collected answers.
 */
package nl.obrorex.polertiek.features.questions.interfaces;

import java.util.List;

import nl.obrorex.polertiek.model.kieskompas.BgrQuestionAnswer;

public interface BgrQuestionsListener {
    void onDisclaimer();

    void onProceed(List<BgrQuestionAnswer> answers);
}
