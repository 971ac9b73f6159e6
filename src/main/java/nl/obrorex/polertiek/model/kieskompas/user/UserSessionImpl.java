package nl.obrorex.polertiek.model.kieskompas.user;

import com.google.a.a.c_2;

public class UserSessionImpl implements UserSession {

    @c_2(a = "token")
    private final String mToken;

    @c_2(a = "session_start")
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
