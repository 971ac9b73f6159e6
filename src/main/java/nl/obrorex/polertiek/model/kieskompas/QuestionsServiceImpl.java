/*
 * Fetches background and popup questions and posts background answers through the kieskompas API
 * service, which Spork injects. Each call builds a request for a relative endpoint ending in a
 * slash, with the auth flag set. It then runs the request through executeForJsonArrayWithAuth. For
 * the two fetches, QuestionsFactory turns the returned JSON array into a question list.
 */
package nl.obrorex.polertiek.model.kieskompas;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.google.gson.Gson;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindComponent;

import java.util.List;

import nl.obrorex.polertiek.model.QuestionsFactory;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorage;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorageSecureImpl;
import nl.obrorex.polertiek.services.api.ApiServiceKieskompas;

import org.json.JSONArray;

import rx.Observable;

/**
 * The service for downloading questions
 */
public class QuestionsServiceImpl implements QuestionService {
    /**
     * Content type for the POST body of answers: JSON encoded as UTF-8.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    private static final String API_ENDPOINT_BGR_QUESTION = "background-questions";
    private static final String API_ENDPOINT_BGR_QUESTION_ANSWERS = "background-question-answers";
    private static final String API_ENDPOINT_POPUP_QUESTION = "popup-questions";
    @BindComponent
    private ApiServiceKieskompas mApiService;
    @BindComponent(UserSessionStorageSecureImpl.class)
    private UserSessionStorage mUserSessionStorage;

    public QuestionsServiceImpl() {
        // This must run before any request method, because every one of them uses mApiService.
        Spork.bind(this);
    }

    @Override
    public Observable<List<QuestionKK>> getBackgroundQuestions() {
        Request request
                = mApiService.generateRequest(API_ENDPOINT_BGR_QUESTION + "/", null, true, "GET");

        // flatMap replaces each returned JSONArray with the Observable of the question list that
        // QuestionsFactory builds from it.
        return mApiService
                .executeForJsonArrayWithAuth(request)
                .flatMap(array -> QuestionsFactory.createQuestionsListObservable(array));
    }

    @Override
    public Observable<List<QuestionKK>> getPopupQuestions() {
        Request request
                = mApiService.generateRequest(API_ENDPOINT_POPUP_QUESTION + "/", null, true, "GET");

        return mApiService
                .executeForJsonArrayWithAuth(request)
                .flatMap(array -> QuestionsFactory.createQuestionsListObservable(array));
    }

    @Override
    public Observable<JSONArray> sendBackgroundQuestionAnswer(List<BgrQuestionAnswer> answerList) {
        // Gson writes each answer as an object with question and value keys, for example
        // [{"question":3,"value":"yes"}]; with default settings a null value is left out of its
        // object.
        String serverFormatString = new Gson().toJson(answerList);
        RequestBody serverFormatBody = RequestBody.create(JSON, serverFormatString);
        Request request =
                mApiService.generateRequest(API_ENDPOINT_BGR_QUESTION_ANSWERS + "/", serverFormatBody, true, "POST");

        // asObservable hides the concrete Observable type and passes the server's JSON array
        // response through unchanged.
        return mApiService
                .executeForJsonArrayWithAuth(request)
                .asObservable();
    }
}
