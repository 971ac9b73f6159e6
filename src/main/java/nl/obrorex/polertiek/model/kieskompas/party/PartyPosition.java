/*
 * Read-only view of a party's short name and its list of user-position entries.
 */
package nl.obrorex.polertiek.model.kieskompas.party;

import java.util.List;

import nl.obrorex.polertiek.model.kieskompas.user.UserPosition;

public interface PartyPosition {
    public List<UserPosition> getPositions();
    public String getShortName();
}
