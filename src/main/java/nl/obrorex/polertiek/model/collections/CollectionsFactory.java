/*
 * Parses a JSON array of collections into Collection objects with Gson. The public observable
 * entry point moves the parsing onto the computation scheduler and emits the result as one list.
 * The synchronous parser is private, so the observable is the only way in.
 */
package nl.obrorex.polertiek.model.collections;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

import rx.Observable;
import rx.schedulers.Schedulers;

public class CollectionsFactory {
    private static final String TAG = "CollectionsFactory";

    private CollectionsFactory() {

    }

    public static Observable<List<Collection>> createCollectionsListObservable(JSONArray collectionsArray) {
        return Observable.just(collectionsArray)
                .subscribeOn(Schedulers.computation())
                .flatMap(collectionsJsonArray -> Observable.from(createCollectionsList(collectionsJsonArray)).toList());
    }

    private static List<Collection> createCollectionsList(JSONArray collectionsArray) {
        // Gson creates a CollectionImpl for each element and fills its @SerializedName fields from
        // the array's JSON string.
        Type listType = new TypeToken<List<CollectionImpl>>() {
        }.getType();
        List<Collection> collectionList = new Gson().fromJson(collectionsArray.toString(), listType);
        Log.i(TAG, "createCollectionsList(ALL): elements #" + collectionList.size());
        return collectionList;
    }
}
