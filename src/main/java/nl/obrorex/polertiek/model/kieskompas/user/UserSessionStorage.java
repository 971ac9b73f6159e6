/*
 * Single-slot holder for the session token: read it, observe it, test for it, write it and clear
 * it.
 */
package nl.obrorex.polertiek.model.kieskompas.user;

import rx.Observable;

public interface UserSessionStorage {

    void clear();

    String get();

    Observable<String> getObservable();

    boolean hasToken();

    void put(String token);

}
