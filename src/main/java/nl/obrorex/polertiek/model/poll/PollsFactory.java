package nl.obrorex.polertiek.model.poll;

import android.util.Log;

import com.google.a.c.a_2;
import com.google.a.e;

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

        final Type pollType = new a_2<PollImpl>() {
        }.getType();
        final e gson = new e();

        // The object goes through toString(), so it is serialized to text again before conversion.
        final Poll poll = gson.a(json.toString(), pollType);

        return poll;
    }

    public static Observable<Poll> createPollResultObservable(final JSONObject json) {
        // subscribeOn moves parsing onto the computation scheduler, off the subscribing thread.
        return Observable.just(json)
            .subscribeOn(Schedulers.computation())
            .flatMap(obj -> {
                final Poll result = createPollResult(obj);

                return Observable.just(result);
            });

    }

    public static List<Poll> createPollsList(JSONArray json) {

        final Type pollsType = new a_2<List<PollImpl>>() {
        }.getType();
        final e gson = new e();

        final List<Poll> polls = gson.a(json.toString(), pollsType);
        // Logs the element count at info level on every list parse.
        Log.i(TAG, "createPollsList(ALL): elements #" + polls.size());

        return polls;
    }

    public static Observable<List<Poll>> createQuestionsListObservable(JSONArray json) {
        return Observable.just(json).subscribeOn(Schedulers.computation())
            .flatMap(aJson -> Observable.from(createPollsList(aJson)).toList());

    }
}
