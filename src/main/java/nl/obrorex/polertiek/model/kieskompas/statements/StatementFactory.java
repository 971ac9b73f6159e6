/*
 * Turns the statements JSON array into Statement objects, either directly or on RxJava's
 * computation scheduler.
 */
package nl.obrorex.polertiek.model.kieskompas.statements;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class StatementFactory {

    private static final String TAG = "StatementFactory";

    private StatementFactory() {}

    public static List<Statement> createStatementList(JSONArray jsonArray) {
        Type listType = new TypeToken<List<StatementImpl>>() {}.getType();
        // The array is written back to a string and parsed again by Gson into StatementImpl
        // instances. An empty array gives an empty list.
        List<Statement> statements = new Gson().fromJson(jsonArray.toString(), listType);
        Log.i(TAG, "createStatementList(ALL): elements #" + statements.size());
        return statements;
    }

    public static Observable<List<Statement>> createStatementListObservable(final JSONArray jsonArray) {
        return Observable.just(jsonArray)
                    .subscribeOn(Schedulers.computation())
                    .flatMap(array -> Observable.from(createStatementList(array)).toList());
    }

}
