/*
 * Turns a JSON array of questions into QuestionKK objects with Gson, either directly or wrapped in
 * an RxJava Observable. The observable path emits the array on the computation scheduler and then
 * calls the synchronous parser, so the parsing runs off the subscribing thread.
 */
package nl.obrorex.polertiek.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import nl.obrorex.polertiek.model.kieskompas.QuestionKK;
import nl.obrorex.polertiek.model.kieskompas.QuestionKKImpl;

import org.json.JSONArray;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class QuestionsFactory {
    private static final String TAG = "QuestionsFactory";

    private QuestionsFactory() {

    }

    public static List<QuestionKK> createQuestionsList(JSONArray questionsArray) {
        // Gson must be given the concrete QuestionKKImpl element type to build objects; the list
        // is then handed out under the QuestionKK interface type.
        Type listType = new TypeToken<List<QuestionKKImpl>>() {
        }.getType();
        List<QuestionKK> questions = new Gson().fromJson(questionsArray.toString(), listType);
        Log.i(TAG, "createQuestionsList(ALL): elements #" + questions.size());
        return questions;
    }

    public static Observable<List<QuestionKK>> createQuestionsListObservable(JSONArray questionsArray) {
        // Observable.from(...).toList() re-emits the parsed elements as a single list item.
        return Observable.just(questionsArray)
                .subscribeOn(Schedulers.computation())
                .flatMap(questionsJsonArray -> Observable.from(createQuestionsList(questionsJsonArray)).toList());
    }
}
