/*
 * Fetches collections from the API's collections endpoint and maps them into Collection objects.
 * The injected ApiService builds and runs an authenticated GET request. The response's data array
 * is then extracted, and CollectionsFactory parses it into a list on the computation scheduler.
 */
package nl.obrorex.polertiek.model.collections;

import com.squareup.okhttp.Request;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindComponent;

import java.util.List;

import nl.obrorex.polertiek.services.api.ApiService;
import nl.obrorex.polertiek.utils.JsonMappers;

import rx.Observable;

public class CollectionServiceImpl implements CollectionService {

    private static final String COLLECTIONS_API_ENDPOINT = "collections";

    @BindComponent
    private ApiService mApiService;

    public CollectionServiceImpl() {
        // Spork.bind fills the @BindComponent ApiService field, and getCollections depends on it
        // being set.
        Spork.bind(this);
    }

    @Override
    public Observable<List<Collection>> getCollections() {
        Request request = mApiService.generateRequest(
                COLLECTIONS_API_ENDPOINT,
                null,
                true,
                "GET");
        return mApiService.executeForJsonWithAuth(request)
                .flatMap(responseObject -> JsonMappers.getChildJsonArrayObservable(responseObject, "data"))
                .flatMap(CollectionsFactory::createCollectionsListObservable);
    }
}
