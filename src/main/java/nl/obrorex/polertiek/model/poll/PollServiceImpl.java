/*
 * Fetches polls and posts answers through ApiService, executing each request with authentication.
 * Read calls build a GET request under the "polls" path, take the "data" member of the JSON reply,
 * and hand it to PollsFactory, which turns it into Poll objects on the computation scheduler. The
 * injected components are set by Spork.bind in the constructor, so they stay null until that call
 * returns.
 */
package nl.obrorex.polertiek.model.poll;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindComponent;

import java.util.List;

import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorage;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorageSecureImpl;
import nl.obrorex.polertiek.services.api.ApiService;
import nl.obrorex.polertiek.utils.JsonMappers;

import org.json.JSONObject;

import rx.Observable;

public class PollServiceImpl implements PollService {


    private static final String API_ENDPOINT = "polls";


    @BindComponent
    private ApiService apiService;

    @BindComponent(UserSessionStorageSecureImpl.class)
    private UserSessionStorage userSessionStorage;


    public PollServiceImpl() {
        // This must finish before any method below runs, since each one dereferences apiService.
        Spork.bind(this);
    }


    @Override
    public Observable<Poll> getPoll(final int pollId) {
        // For pollId 12 this yields "polls/12".
        final String path = API_ENDPOINT + "/" + pollId;
        final Request request = apiService.generateRequest(path, null, true, "GET");

        return apiService.executeForJsonWithAuth(request)
            .flatMap(apiResult -> JsonMappers.getChildJsonObjectObservable(apiResult, "data"))
            .flatMap(json -> PollsFactory.createPollResultObservable(json));
    }

    @Override
    public Observable<Poll> getPollResult(int pollId) {
        // For pollId 12 the path is "polls/12/result".
        final String path = API_ENDPOINT + "/" + pollId + "/result";

        final Request request = apiService.generateRequest(path, null, true, "GET");

        // getPoll and getPollResult share this mapping and differ only in path, so both emit a
        // PollImpl parsed from the "data" object.
        return apiService.executeForJsonWithAuth(request)
            .flatMap(apiResult -> JsonMappers.getChildJsonObjectObservable(apiResult, "data"))
            .flatMap(json -> PollsFactory.createPollResultObservable(json));
    }

    @Override
    public Observable<List<Poll>> getPolls() {
        // The list uses the bare endpoint path "polls", with no id appended.
        final Request request = apiService.generateRequest(API_ENDPOINT, null, true, "GET");

        // Unwraps the "data" array. createPollsListObservable emits a List<Poll>.
        return apiService.executeForJsonWithAuth(request)
            .flatMap(apiResult -> JsonMappers.getChildJsonArrayObservable(apiResult, "data"))
            .flatMap(json -> PollsFactory.createPollsListObservable(json));
    }

    @Override
    public Observable<JSONObject> sendPollAnswer(int questionId, int pollAnswerId) {
        // The answer is sent as multipart form data with both ids as decimal strings; for example,
        // questionId 3 and answer 7 become the fields "3" and "7".
        final RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
            .addFormDataPart("questionId", Integer.toString(questionId))
            .addFormDataPart("pollAnswers", Integer.toString(pollAnswerId)).build();

        // Answers are posted to the list path "polls", not to a per-poll path, so the questionId
        // field in the body is what identifies the target.
        final Request request = apiService.generateRequest(API_ENDPOINT, body,
            true, "POST");

        // The raw JSON reply is emitted as is, without unwrapping "data".
        return apiService.executeForJsonWithAuth(request).asObservable();
    }
}
