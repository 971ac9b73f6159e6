/*
 * Turns poll JSON held in org.json objects into Poll objects by converting it to text and parsing
 * it with Gson into PollImpl. The Observable variants wrap the same parsing so that it runs on
 * RxJava's computation scheduler when subscribed.
 */
package nl.obrorex.polertiek.model.poll;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class PollsFactory {

    private static final String TAG = "PollsFactory";

    private PollsFactory() {
    }

    public static Poll createPollResult(JSONObject json) {

        final Type pollType = new TypeToken<PollImpl>() {
        }.getType();
        final Gson gson = new Gson();

        // The JSON is round-tripped through a string because Gson cannot read org.json objects
        // directly. The resulting PollImpl keeps its questions as a raw JsonArray.
        return gson.fromJson(json.toString(), pollType);
    }

    public static Observable<Poll> createPollResultObservable(final JSONObject json) {
        // subscribeOn moves the Gson parse off the subscribing thread, and a parse exception
        // thrown inside flatMap reaches the subscriber as onError.
        return Observable.just(json)
            .subscribeOn(Schedulers.computation())
            .flatMap(obj -> {
                return Observable.just(createPollResult(obj));
            });

    }

    public static List<Poll> createPollsList(JSONArray json) {

        final Type pollsType = new TypeToken<List<PollImpl>>() {
        }.getType();
        final Gson gson = new Gson();

        // Gson builds a list of PollImpl elements, and this assignment views that list as
        // List<Poll>.
        final List<Poll> polls = gson.fromJson(json.toString(), pollsType);
        Log.i(TAG, "createPollsList(ALL): elements #" + polls.size());

        return polls;
    }

    public static Observable<List<Poll>> createPollsListObservable(JSONArray json) {
        return Observable.just(json).subscribeOn(Schedulers.computation())
            .flatMap(pollsJson -> Observable.from(createPollsList(pollsJson)).toList());

    }
}
