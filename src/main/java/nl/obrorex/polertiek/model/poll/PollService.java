/*
 * Poll API operations, each returning an RxJava Observable of fetched polls or the server's reply
 * to a submitted answer.
 */
package nl.obrorex.polertiek.model.poll;

import java.util.List;

import org.json.JSONObject;

import rx.Observable;

public interface PollService {
    Observable<Poll> getPoll(int pollId);

    Observable<Poll> getPollResult(int pollId);

    Observable<List<Poll>> getPolls();

    Observable<JSONObject> sendPollAnswer(int questionId, int pollAnswerId);
}
