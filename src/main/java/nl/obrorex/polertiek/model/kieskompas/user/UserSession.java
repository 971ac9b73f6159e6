/*
 * Read-only session data: its start string and its token.
 */
package nl.obrorex.polertiek.model.kieskompas.user;

public interface UserSession {

    String getSessionStart();

    String getToken();

}
