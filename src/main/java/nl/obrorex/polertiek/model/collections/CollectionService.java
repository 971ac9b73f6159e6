/*
 * Contract for fetching all collections asynchronously, emitted as one list.
 */
package nl.obrorex.polertiek.model.collections;

import java.util.List;

import rx.Observable;

public interface CollectionService {
    Observable<List<Collection>> getCollections();
}
