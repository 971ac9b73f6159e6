/*
 * Immutable UserSession that Gson fills from the JSON keys token and session_start, or that is
 * built directly.
 */
package nl.obrorex.polertiek.model.kieskompas.user;

import com.google.gson.annotations.SerializedName;

public class UserSessionImpl implements UserSession {

    /**
     * The token that UserServiceImpl hands to storage after every session fetch.
     */
    @SerializedName("token")
    private final String mToken;

    @SerializedName("session_start")
    private final String mSessionStart;

    public UserSessionImpl(String token, String sessionStart) {
        this.mToken = token;
        this.mSessionStart = sessionStart;
    }

    @Override
    public String getSessionStart() {
        return mSessionStart;
    }

    @Override
    public String getToken() {
        return mToken;
    }
}
