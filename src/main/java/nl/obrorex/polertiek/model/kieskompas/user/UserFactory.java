/*
 * Turns JSON objects from the session endpoints into UserSession and UserPosition values by
 * converting them to a string and parsing that with Gson into the concrete Impl classes. Each
 * plain method parses synchronously and logs one field. Each Observable variant wraps the same
 * parse so that it runs on the computation scheduler when subscribed.
 */
package nl.obrorex.polertiek.model.kieskompas.user;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class UserFactory {

    private static final String TAG = "UserFactory";

    private UserFactory() {}

    public static UserSession create(JSONObject jsonObject) {
        // Gson fills the concrete class through its @SerializedName fields; any key missing from
        // the JSON leaves that field null.
        final Type type = new TypeToken<UserSessionImpl>() {}.getType();
        final UserSession userSession = new Gson().fromJson(jsonObject.toString(), type);
        Log.i(TAG, "create(created: " + userSession.getSessionStart() + ")");
        return userSession;
    }

    public static Observable<UserSession> createObservable(JSONObject jsonObject) {
        // Parsing happens inside flatMap after subscribeOn, so it runs on a computation thread and
        // a Gson exception reaches the subscriber as onError instead of being thrown to the
        // caller.
        return Observable.just(jsonObject)
         .subscribeOn(Schedulers.computation())
         .flatMap(object -> Observable.just(create(object)));
    }

    public static UserPosition createUserPosition(JSONObject jsonObject) {
        final Type type = new TypeToken<UserPositionImpl>() {}.getType();
        final UserPosition userPosition = new Gson().fromJson(jsonObject.toString(), type);
        Log.i(TAG, "create(x_pos: " + userPosition.getXPos() + ", "
                + "y_pos: " + userPosition.getYPos() + ")");
        return userPosition;
    }

    public static Observable<UserPosition> createUserPositionObservable(JSONObject jsonObject) {
        return Observable.just(jsonObject)
                .subscribeOn(Schedulers.computation())
                .flatMap(object -> Observable.just(createUserPosition(object)));
    }

}
