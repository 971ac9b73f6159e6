/*
 * Fetches the session and the position from the "user-session" API endpoint and parses them with
 * UserFactory. Fetching a session also stores its token through the injected storage.
 */
package nl.obrorex.polertiek.model.kieskompas.user;

import com.squareup.okhttp.Request;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindComponent;

import nl.obrorex.polertiek.services.api.ApiServiceKieskompas;

import rx.Observable;

public class UserServiceImpl implements UserService {

    private static final String API_ENDPOINT = "user-session";

    @BindComponent
    private ApiServiceKieskompas apiService;

    /**
     * Bound to the encrypting storage implementation, so tokens put here are stored as Base64
     * ciphertext.
     */
    @BindComponent(UserSessionStorageSecureImpl.class)
    private UserSessionStorage userSessionStorage;

    public UserServiceImpl() {
        // Fills the @BindComponent fields; both methods dereference them, so this must run before
        // either method is called.
        Spork.bind(this);
    }

    @Override
    public Observable<UserPosition> getUserPosition() {
        final Request request = apiService.generateRequest(
                API_ENDPOINT + "/position", null, true, "GET");
        return apiService.executeForJsonWithAuth(request)
                .flatMap(jsonObject -> UserFactory.createUserPositionObservable(jsonObject));
    }

    @Override
    public Observable<UserSession> getUserSession() {
        final Request request = apiService.generateRequest(
                API_ENDPOINT, null, false, "GET");
         return apiService.executeForJson(request)
                .flatMap(jsonObject -> UserFactory.createObservable(jsonObject))
                .doOnNext(userSession -> userSessionStorage.put(userSession.getToken()));
    }
}
