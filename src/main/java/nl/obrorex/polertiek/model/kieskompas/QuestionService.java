package nl.obrorex.polertiek.model.kieskompas;

import java.util.List;

import org.json.JSONArray;

import rx.Observable;

/**
 * The service for downloading questions
 */
public interface QuestionService {

    /**
     * Retrieves background question list
     *
     * @return the list of background questions
     */
    Observable<List<QuestionKK>> getBackgroundQuestions();

    /**
     * Retrieves popup question list
     *
     * @return the list of popup questions
     */
    Observable<List<QuestionKK>> getPopupQuestions();

    /**
     * Sends the filled background question answers.
     *
     * @param answerList answer list
     * @return array representing response
     */
    Observable<JSONArray> sendBackgroundQuestionAnswer(List<BgrQuestionAnswer> answerList);
}
