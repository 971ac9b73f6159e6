/*
 * Contract for fetching the user's session and position as Observables.
 */
package nl.obrorex.polertiek.model.kieskompas.user;

import rx.Observable;

public interface UserService {

    Observable<UserPosition> getUserPosition();

    Observable<UserSession> getUserSession();

}
