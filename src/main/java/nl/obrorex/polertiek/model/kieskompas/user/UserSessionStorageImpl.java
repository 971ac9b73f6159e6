/*
 * Keeps the session token as plain text in private SharedPreferences, using the same resource
 * string as both the preferences file name and the entry key. Writes go through apply(), so they
 * reach disk asynchronously but are visible to later reads in this process.
 * UserSessionStorageSecureImpl uses the same file and key but stores ciphertext there, so a value
 * written by one is not the token the other expects.
 */
package nl.obrorex.polertiek.model.kieskompas.user;

import android.content.Context;
import android.content.SharedPreferences;

import nl.obrorex.polertiek.ApplicationContext;
import nl.obrorex.polertiek.R;

import rx.Observable;
import rx.Subscriber;

public class UserSessionStorageImpl implements UserSessionStorage {

    private final SharedPreferences preferences;

    private final String storageName;

    public UserSessionStorageImpl() {
        final Context context = ApplicationContext.get();
        this.storageName = context.getString(R.string.user_session_storage_name);
        this.preferences = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
    }

    @Override
    public void clear() {
        preferences.edit().remove(storageName).apply();
    }

    @Override
    public String get() {
        return preferences.getString(storageName, null);
    }

    @Override
    public Observable<String> getObservable() {
        // The token is read when this method is called, not at subscription, so a later put or
        // clear does not change what this Observable emits. A missing token yields an error
        // Observable.
        final String token = preferences.getString(storageName, null);
        return token != null ?
                Observable.create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(Subscriber<? super String> subscriber) {
                                try {
                                    subscriber.onNext(token);
                                    subscriber.onCompleted();
                                } catch (Throwable ex) {
                                    subscriber.onError(ex);
                                }
                            }
                        }) :
                Observable.error(new IllegalStateException("no user session data in storage"));
    }

    @Override
    public boolean hasToken() {
        final String token = preferences.getString(storageName, null);
        return token != null;
    }

    @Override
    public void put(final String token) {
        preferences.edit().putString(storageName, token).apply();
    }
}
